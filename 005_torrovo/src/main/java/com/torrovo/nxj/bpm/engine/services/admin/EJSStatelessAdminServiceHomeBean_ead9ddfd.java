/*
 * Builds local admin service objects for the home. create_Local asks the EJSHome base for a local
 * wrapper and casts it to AdminService. On any failure it tells the base class through
 * createFailure before the exception leaves the method.
 */
package com.torrovo.nxj.bpm.engine.services.admin;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

public class EJSStatelessAdminServiceHomeBean_ead9ddfd extends EJSHome
{
    public EJSStatelessAdminServiceHomeBean_ead9ddfd() throws java.rmi.RemoteException {
        super();
    }

    public com.torrovo.nxj.bpm.engine.services.admin.AdminService create_Local()
        throws javax.ejb.CreateException, java.rmi.RemoteException
    {
        BeanO beanO = null;
        Object result = null;
        boolean createFailure = false;

        try
        {
            // The null argument goes straight to the base class. The object that comes back is the
            // one the caller sees as its AdminService.
            result = super.createWrapper_Local(null);
            // On success, the finally block runs with createFailure still false, so no cleanup
            // happens.
            return (com.torrovo.nxj.bpm.engine.services.admin.AdminService) result;
        }

        catch (javax.ejb.CreateException ex)
        {
            createFailure = true;
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            createFailure = true;
            throw ex;
        }
        catch (Throwable ex)
        {
            createFailure = true;
            // Anything not declared is wrapped, including a ClassCastException from the cast
            // above. So a wrong wrapper type reaches the caller as a CreateFailureException.
            throw new CreateFailureException(ex);
        }
        finally
        {
            // beanO is never assigned in this method, so createFailure always receives null here.
            if (createFailure) { super.createFailure(beanO); }
        } // try/catch/finally

    }// create_Local
    
}// EJSStatelessAdminServiceHomeBean
