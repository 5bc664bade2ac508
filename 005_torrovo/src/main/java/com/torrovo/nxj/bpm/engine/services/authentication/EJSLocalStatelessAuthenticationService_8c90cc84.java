/*
 * Exposes the authentication service to local callers. handleRequest obtains the bean through the
 * container, passes the request object to it, and returns its response. The container's preInvoke
 * and postInvoke bracket the call.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessAuthenticationService_8c90cc84 extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationService
{
  public EJSLocalStatelessAuthenticationService_8c90cc84() {
    super();
  }

  public com.torrovo.nxj.bpm.engine.services.ServiceResponseObj handleRequest(com.torrovo.nxj.bpm.engine.services.ServiceRequestObj request) {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    com.torrovo.nxj.bpm.engine.services.ServiceResponseObj r = null;
    try {
        // Method id 0 stands for handleRequest. The cast is to the bean class, not the interface.
        AuthenticationServiceBean beanRef = (AuthenticationServiceBean) container.preInvoke(this, 0, s);
        r = beanRef.handleRequest(request);
    }
    catch (java.rmi.RemoteException ex) {
        // handleRequest declares no exceptions, so every failure is recorded as unchecked and r
        // remains null.
        s.setUncheckedLocalException(ex);
    }
    catch (Throwable ex) {
        s.setUncheckedLocalException(ex);
    }
    finally
        {
            try {
                container.postInvoke(this, 0, s);
            }
            catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            }
            finally {
                // This happens on every path, so the support object is not held past the call.
                container.putEJSDeployedSupport(s);

            }
        } // finally
        return r;
  } // handleRequest

}
