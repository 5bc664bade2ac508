/*
 * Home bean for the timer service that produces the local TimerService wrapper. It obtains the
 * wrapper from the EJSHome superclass through createWrapper_Local. On any failure it runs
 * createFailure before the exception propagates.
 */
package com.torrovo.nxj.bpm.engine.services.timer;

public class EJSStatelessTimerServiceHomeBean_c9debc00
       extends com.ibm.ejs.container.EJSHome
{

    public EJSStatelessTimerServiceHomeBean_c9debc00()
       throws java.rmi.RemoteException
    {

    }

    public com.torrovo.nxj.bpm.engine.services.timer.TimerService create_Local()
        throws javax.ejb.CreateException, java.rmi.RemoteException
    {
        boolean createSuccessful                = false;
        com.ibm.ejs.container.BeanO beanO      = null;
        java.lang.Object bean       = null;
        try {


            return (com.torrovo.nxj.bpm.engine.services.timer.TimerService)super.createWrapper_Local(beanO);

        } catch (javax.ejb.CreateException createEx) {

            createSuccessful = true;
            throw createEx;

        } catch (java.rmi.RemoteException remoteEx) {

            createSuccessful = true;
            throw remoteEx;

        } catch (Throwable ex) {

            createSuccessful = true;
            throw new com.ibm.ejs.container.CreateFailureException(ex);

        } finally {

           // The flag is true only after an exception was caught, so createFailure runs solely on
           // failed creation.
           if (createSuccessful)
              super.createFailure(beanO);

        }

    }

    

}
