/*
 * Home bean for the process-object service that produces the local wrapper handed to callers.
 * create_Local asks the EJSHome superclass for a local wrapper and casts it to
 * ProcessObjectService. Every failure leaves the method only after the superclass's createFailure
 * hook has run.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

public class EJSStatelessProcessObjectServiceHomeBean_8c1b53cd
       extends com.ibm.ejs.container.EJSHome
{

    public EJSStatelessProcessObjectServiceHomeBean_8c1b53cd()
       throws java.rmi.RemoteException
    {

    }

    public com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService create_Local()
        throws javax.ejb.CreateException, java.rmi.RemoteException
    {
        boolean createSuccessful                = false;
        com.ibm.ejs.container.BeanO beanO      = null;
        java.lang.Object bean       = null;
        try {


            return (com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectService)super.createWrapper_Local(beanO);

        } catch (javax.ejb.CreateException createEx) {

            createSuccessful = true;
            throw createEx;

        } catch (java.rmi.RemoteException remoteEx) {

            createSuccessful = true;
            throw remoteEx;

        } catch (Throwable ex) {

            createSuccessful = true;
            // Any other Throwable is wrapped in the container's CreateFailureException, so the
            // method throws only its declared types.
            throw new com.ibm.ejs.container.CreateFailureException(ex);

        } finally {

           // createSuccessful is set to true only on the three exception paths, so createFailure
           // runs exactly when wrapper creation threw, and before that exception propagates.
           if (createSuccessful)
              super.createFailure(beanO);

        }

    }

    

}
