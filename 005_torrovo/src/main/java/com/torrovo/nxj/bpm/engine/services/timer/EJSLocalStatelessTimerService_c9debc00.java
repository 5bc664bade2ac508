/*
 * Local business wrapper that routes handleRequest through the container. preInvoke with method
 * index 0 returns the TimerServiceBean, the request object is passed to it, and postInvoke and the
 * return of the support object always follow, whatever the outcome.
 */
package com.torrovo.nxj.bpm.engine.services.timer;

public class EJSLocalStatelessTimerService_c9debc00
       extends com.ibm.ejs.container.EJSLocalWrapper
        implements com.torrovo.nxj.bpm.engine.services.timer.TimerService

{

   
    public com.torrovo.nxj.bpm.engine.services.ServiceResponseObj handleRequest(com.torrovo.nxj.bpm.engine.services.ServiceRequestObj arg0)
           
    {


        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.torrovo.nxj.bpm.engine.services.timer.TimerServiceBean beanO     = null;

        com.torrovo.nxj.bpm.engine.services.ServiceResponseObj result = null;

        try {

            beanO = (com.torrovo.nxj.bpm.engine.services.timer.TimerServiceBean)container.preInvoke(this, 0, s);
            result = beanO.handleRequest(arg0);

        } catch (java.rmi.RemoteException ex) {

            // handleRequest declares no checked exceptions, so every failure is recorded as
            // unchecked. If the bean threw, result stays null, and null is returned once
            // postInvoke completes normally.
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex) {

            s.setUncheckedLocalException(ex);

        } finally {

            try {

                container.postInvoke(this, 0, s);

            } catch (java.rmi.RemoteException ex) {

                s.setUncheckedLocalException(ex);

            } finally {

                container.putEJSDeployedSupport(s);

            }
        }

        return result;

    }

}
