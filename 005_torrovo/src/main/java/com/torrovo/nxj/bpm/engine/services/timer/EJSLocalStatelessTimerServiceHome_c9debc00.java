/*
 * Local home wrapper for the timer service. Each call takes a per-call EJSDeployedSupport from the
 * container, and preInvoke returns the home bean for method index 0 (create) or 1 (remove). The
 * call is delegated to that bean, then postInvoke runs and the support object goes back to the
 * container. Declared checked exceptions are recorded and rethrown; every other failure is only
 * recorded on the support object.
 */
package com.torrovo.nxj.bpm.engine.services.timer;

public class EJSLocalStatelessTimerServiceHome_c9debc00
       extends com.ibm.ejs.container.EJSLocalWrapper
       implements com.torrovo.nxj.bpm.engine.services.timer.TimerServiceHome
{

    public com.torrovo.nxj.bpm.engine.services.timer.TimerService create()
           
           throws javax.ejb.CreateException
    {

        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.torrovo.nxj.bpm.engine.services.timer.EJSStatelessTimerServiceHomeBean_c9debc00 beanO = null;

        // ----------------------------------------------------------------------
        // Perform Local ejbCreate
        // ----------------------------------------------------------------------

        com.torrovo.nxj.bpm.engine.services.timer.TimerService result = null;

        try {

            // Index 0 identifies create to the container. preInvoke and postInvoke must receive
            // the same index and the same support object s.
            beanO = (com.torrovo.nxj.bpm.engine.services.timer.EJSStatelessTimerServiceHomeBean_c9debc00)container.preInvoke(this, 0, s);
            result = beanO.create_Local();

        } catch (javax.ejb.CreateException ex) {

            // CreateException is declared by create, so it is marked as checked and rethrown
            // unchanged.
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {

            // RemoteException and any other Throwable are recorded as unchecked and not rethrown
            // here. If postInvoke then returns normally, the caller receives a null result.
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex) {

            s.setUncheckedLocalException(ex);

        } finally {

            // The nested finally runs postInvoke after every outcome. It also returns s through
            // putEJSDeployedSupport even when postInvoke itself throws.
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

    public void remove(Object primaryKey)
        
        throws javax.ejb.RemoveException, javax.ejb.EJBException
    {

        com.ibm.ejs.container.EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.torrovo.nxj.bpm.engine.services.timer.EJSStatelessTimerServiceHomeBean_c9debc00 beanO = null;
        try {

            // Index 1 identifies remove and must match the postInvoke call below.
            beanO = (com.torrovo.nxj.bpm.engine.services.timer.EJSStatelessTimerServiceHomeBean_c9debc00)container.preInvoke(this, 1, s);
            beanO.remove(primaryKey);

        } catch (javax.ejb.RemoveException ex) {

            s.setCheckedException(ex);
            throw ex;

        } catch (javax.ejb.EJBException ex) {

            // EJBException, RemoteException and other Throwables are only recorded on s. Only
            // RemoveException reaches the caller directly.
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

                container.putEJSDeployedSupport(s);

            }
        }

    }

}
