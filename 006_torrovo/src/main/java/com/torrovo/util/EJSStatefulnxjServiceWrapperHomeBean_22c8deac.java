/*
 * Creates a stateful service wrapper session for a service name. A fresh bean instance object
 * comes from createBeanO, the container's preEjbCreate step runs, the bean's ejbCreate receives
 * serviceName, and postCreate yields the remote object returned to the caller. Two flags record
 * progress so that the finally block can complete or undo the creation.
 */
package com.torrovo.util;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.EJSHome;
import com.torrovo.nxj.mgr.ServiceWrapperImpl;

import javax.ejb.CreateException;

public class EJSStatefulnxjServiceWrapperHomeBean_22c8deac extends EJSHome {

    public EJSStatefulnxjServiceWrapperHomeBean_22c8deac()
        throws java.rmi.RemoteException
    {
    }

    // Create method for the stateful session bean.
    public ServiceWrapperEJB
    create(String serviceName)
        throws CreateException, java.rmi.RemoteException
    {
        BeanO beanO = null;
        ServiceWrapperImpl bean = null;

        boolean createFailed = false;

        // Stays false unless preEjbCreate returns true; afterPostCreateCompletion depends on it.
        boolean preEjbCreateCalled = false;

        try
        {
            beanO = super.createBeanO();

            bean = (ServiceWrapperImpl)beanO.getEnterpriseBean();

            preEjbCreateCalled = super.preEjbCreate(beanO);

            bean.ejbCreate(serviceName);

            return
                (ServiceWrapperEJB) super.postCreate(beanO);

        }
        catch (CreateException ex)
        {
            createFailed = true;
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            createFailed = true;
            throw ex;
        }
        // Any other throwable is wrapped as a create failure.
        catch (Throwable t)
        {
            createFailed = true;
            // Throwables other than CreateException and RemoteException are wrapped so that
            // callers only see the exception types this method declares.
            throw new com.ibm.ejs.container.CreateFailureException(t);
        }
        finally
        {
            // On success with preEjbCreate true, only afterPostCreateCompletion runs; after any
            // caught exception only createFailure runs. On success with preEjbCreate false,
            // neither runs.
            if (preEjbCreateCalled && !createFailed)
            {
                super.afterPostCreateCompletion(beanO);
            }

            if (createFailed)
                super.createFailure(beanO);
        }
    }

} // end HomeBean
