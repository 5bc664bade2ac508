/*
 * Creates the remote object for the stateless policy wrapper. The method builds a BeanId with no
 * primary key and asks createWrapper for the object, so no bean instance or ejbCreate call is
 * involved here. If anything fails, a flag makes the finally block call createFailure.
 */
package com.torrovo.util;

import com.ibm.ejs.container.BeanId;
import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.EJSHome;

import javax.ejb.CreateException;

public class EJSStatelessnxjPolicyWrapperHomeBean_1890388b extends EJSHome {

    public EJSStatelessnxjPolicyWrapperHomeBean_1890388b()
        throws java.rmi.RemoteException
    {
    }

    // Create method for the stateless session bean.
    public PolicyWrapperEJB
    create()
        throws CreateException, java.rmi.RemoteException
    {
        BeanO beanO = null;
        BeanId beanId = null;

        boolean createFailed = false;

        try
        {
            // Bean id without a primary key.
            beanId = new BeanId(this, null);

            // The cast assumes createWrapper returns an object implementing PolicyWrapperEJB;
            // otherwise ClassCastException reaches the Throwable branch.
            return (PolicyWrapperEJB) super.createWrapper(beanId);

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
            // Throwables other than the two declared types are wrapped, so callers only ever see
            // CreateException or RemoteException.
            throw new com.ibm.ejs.container.CreateFailureException(t);
        }
        finally
        {
            // createFailure runs only after one of the catch blocks has set the flag, and never on
            // a successful return.
            if (createFailed)
                super.createFailure(beanO);
        }
    }

} // end HomeBean
