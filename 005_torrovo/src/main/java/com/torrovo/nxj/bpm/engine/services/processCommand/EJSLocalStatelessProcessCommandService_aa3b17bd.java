/*
 * Lets local clients call handleRequest on ProcessCommandService. The call takes an
 * EJSDeployedSupport from the container, gets the ProcessCommandServiceBean instance from
 * preInvoke with index 0, and passes the request object through unchanged. It then finishes with
 * postInvoke and putEJSDeployedSupport.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

public class EJSLocalStatelessProcessCommandService_aa3b17bd extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService {
    public EJSLocalStatelessProcessCommandService_aa3b17bd() {
    }

    /**
     * @see com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandService#handleRequest(ServiceRequestObj)
     */
    public ServiceResponseObj handleRequest(com.torrovo.nxj.bpm.engine.services.ServiceRequestObj serviceRequestObj) {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        com.torrovo.nxj.bpm.engine.services.ServiceResponseObj _EJS_result = null;
        try {

            // handleRequest declares no checked exception, so no failure here is flagged as
            // checked; RemoteException and every other Throwable go to setUncheckedLocalException.
            _EJS_result = ((ProcessCommandServiceBean) container.preInvoke(this, 0, s)).handleRequest(serviceRequestObj);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);
        } catch (Throwable ex) {
            s.setUncheckedLocalException(ex);
        } finally {
            try {
                // Runs on every path with the same index 0; the nested finally returns the support
                // object even if this throws.
                container.postInvoke(this, 0, s);
            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

}
