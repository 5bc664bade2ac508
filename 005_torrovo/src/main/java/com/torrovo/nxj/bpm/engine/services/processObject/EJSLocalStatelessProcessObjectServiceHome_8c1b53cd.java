/*
 * Gives local clients a home for ProcessObjectService: create hands back a service reference and
 * remove passes a primary key on. Both methods take an EJSDeployedSupport from the container, get
 * the EJSStatelessProcessObjectServiceHomeBean_8c1b53cd target from preInvoke, call it, and close
 * with postInvoke and putEJSDeployedSupport. create uses index 0 and remove uses index 1, the same
 * index going to preInvoke and postInvoke. Declared checked exceptions are flagged and rethrown;
 * the rest are recorded as unchecked local exceptions.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessProcessObjectServiceHome_8c1b53cd extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceHome {
    public EJSLocalStatelessProcessObjectServiceHome_8c1b53cd() {
    }

    public com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService create()
            throws javax.ejb.CreateException {
        // The support object is acquired before the try so that the finally chain can return it
        // even if preInvoke fails.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService result = null;
        try {

            result = ((EJSStatelessProcessObjectServiceHomeBean_8c1b53cd) container.preInvoke(this, 0, s)).create_Local();
        } catch (javax.ejb.CreateException ex) {
            // The declared CreateException is marked as checked and passed back to the caller
            // unchanged.
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Matches preInvoke's index 0 and runs whether or not create_Local succeeded.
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
            ((EJSStatelessProcessObjectServiceHomeBean_8c1b53cd) container.preInvoke(this, 1, s)).remove(primaryKey);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (javax.ejb.EJBException ex) {
            // EJBException, RemoteException and any other Throwable share the unchecked path; only
            // RemoveException is rethrown directly.
            s.setUncheckedLocalException(ex);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                container.postInvoke(this, 1, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                // Returned in the inner finally so a failing postInvoke with index 1 still gives
                // the support object back.
                container.putEJSDeployedSupport(s);
            }
        }
    }

}
