/*
 * Serves as the home bean behind the local home's create. create_Local asks the EJSHome superclass
 * for a local wrapper and casts it to ProcessCommandService. A flag that is cleared only after
 * createWrapper_Local returns makes the finally block call createFailure on every path that
 * throws.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

public class EJSStatelessProcessCommandServiceHomeBean_aa3b17bd extends EJSHome {
    public EJSStatelessProcessCommandServiceHomeBean_aa3b17bd()
            throws java.rmi.RemoteException {
        super();
    }

    public com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService create_Local()
            throws javax.ejb.CreateException, java.rmi.RemoteException {
        BeanO ivBean = null;

        Object result = null;
        boolean createFailure = true;
        try {
            result = super.createWrapper_Local(null);
            createFailure = false;
        } catch (javax.ejb.CreateException ex) {
            createFailure = true;
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            createFailure = true;
            throw ex;
        } catch (Throwable ex) {
            createFailure = true;
            // Any Throwable other than CreateException or RemoteException is wrapped in
            // CreateFailureException; those two are rethrown unchanged.
            throw new CreateFailureException(ex);
        } finally {
            // True here means createWrapper_Local did not return, because the flag is cleared only
            // after that call.
            if (createFailure)
                super.createFailure(ivBean);
        }

        return (com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService) result;
    }

}
