/*
 * Gives local clients a home for ProcessCommandService: create hands back a service reference and
 * remove passes a primary key on. Each call takes a per-call EJSDeployedSupport from the
 * container, asks preInvoke for the EJSStatelessProcessCommandServiceHomeBean_aa3b17bd target,
 * calls it, then runs postInvoke and returns the support object with putEJSDeployedSupport, in
 * that order. create uses method index 0 and remove uses index 1, and each call sends its index to
 * both preInvoke and postInvoke. Declared checked exceptions are recorded and rethrown; everything
 * else is recorded as an unchecked local exception.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessProcessCommandServiceHome_aa3b17bd extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceHome {
    public EJSLocalStatelessProcessCommandServiceHome_aa3b17bd() {
    }

    public com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService create()
            throws javax.ejb.CreateException {
        // The support object is taken before the try so that the finally chain can always give it
        // back, even when preInvoke itself throws.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        // Stays null unless create_Local returns normally, since it is assigned only inside the
        // try.
        com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService result = null;
        try {

            result = ((EJSStatelessProcessCommandServiceHomeBean_aa3b17bd) container.preInvoke(this, 0, s)).create_Local();
        } catch (javax.ejb.CreateException ex) {
            // CreateException is what create declares, so it is flagged as checked on the support
            // object and rethrown unchanged.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // postInvoke sits in finally so it pairs with preInvoke on every path, with the
                // same index 0 and support object.
                container.postInvoke(this, 0, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return result;
    }

    /**
     * @see javax.ejb.EJBLocalHome#remove(Object)
     */
    public void remove(Object primaryKey)
            throws javax.ejb.RemoveException,
            javax.ejb.EJBException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((EJSStatelessProcessCommandServiceHomeBean_aa3b17bd) container.preInvoke(this, 1, s)).remove(primaryKey);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (javax.ejb.EJBException ex) {
            // EJBException is caught on its own but takes the same unchecked route as
            // RemoteException and Throwable; only RemoveException is rethrown as is.
            s.setUncheckedLocalException(ex);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Index 1 must match the preInvoke call above; the inner finally returns the
                // support object even if postInvoke throws.
                container.postInvoke(this, 1, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }

}
