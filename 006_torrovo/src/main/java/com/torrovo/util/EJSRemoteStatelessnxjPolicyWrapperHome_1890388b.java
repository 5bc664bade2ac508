/*
 * Routes every remote call on the policy wrapper home (create, getEJBMetaData, getHomeHandle and
 * both remove forms) through the container to EJSStatelessnxjPolicyWrapperHomeBean_1890388b. Each
 * method takes an EJSDeployedSupport from the container and calls preInvoke with a fixed method
 * index and that support object, which returns the home bean to call. Exceptions are recorded on
 * the support object as checked or unchecked before they leave. Nested finally blocks then run
 * postInvoke with the same index and hand the support object back. The indices run 0 to 4 in
 * declaration order, and each method passes the same index to preInvoke and postInvoke.
 */
package com.torrovo.util;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * The container field used by every method is inherited from EJSWrapper, not declared here.
 */
public class EJSRemoteStatelessnxjPolicyWrapperHome_1890388b extends EJSWrapper implements com.torrovo.util.PolicyWrapperHome {

    /**
     * Get EJSDeployedSupport instance from the container.
     */
    public EJSDeployedSupport getDeployedSupport()
    {
        // Every support object obtained this way must go back through putDeployedSupport; the
        // methods below call the container directly instead of using these two helpers.
        return container.getEJSDeployedSupport(this);
    }

    /**
     * Return EJSDeployedSupport instance to the container.
     */
    public void putDeployedSupport(EJSDeployedSupport s)
    {
        container.putEJSDeployedSupport(s);
    }

    public EJSRemoteStatelessnxjPolicyWrapperHome_1890388b()
        throws java.rmi.RemoteException
    {
    }

    //----------------------------------------------------------------------
    // Begin Create/Find methods.

    public com.torrovo.util.PolicyWrapperEJB
    create()
        throws javax.ejb.CreateException, java.rmi.RemoteException
    {
        // Taken before the try block, so the finally block can always return it; if this call
        // itself throws, neither preInvoke nor postInvoke runs.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.torrovo.util.PolicyWrapperEJB _EJS_result = null;

        try
        {
            // Index 0 tells the container that create is being invoked. The returned object is
            // cast to the home bean class, so any other type raises ClassCastException, which the
            // Throwable branch wraps.
            _EJS_result = ((EJSStatelessnxjPolicyWrapperHomeBean_1890388b)
                           container.preInvoke(this,
                                               0,
                                               s)).create();

        }
        catch (javax.ejb.CreateException _EJS_ex)
        {
            // CreateException is an application exception: it is marked as checked and rethrown
            // unchanged, so the caller sees the bean's own failure.
            s.setCheckedException(_EJS_ex);

            throw _EJS_ex;

        }
        catch (java.rmi.RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (Throwable _EJS_ex)
        {
            // Any other throwable, including runtime exceptions and errors, is marked unchecked
            // and wrapped in RemoteException with the original as its cause, which keeps to the
            // method's throws clause.
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            // The inner try/finally returns the support object even when postInvoke throws; an
            // exception from postInvoke then replaces any exception leaving the try block.
            try
            {
                container.postInvoke(this,
                                     0,
                                     s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    // End Create/Find methods.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin delegate methods.

    public javax.ejb.EJBMetaData
    getEJBMetaData()
        throws java.rmi.RemoteException
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        EJBMetaData _EJS_result = null;

        try
        {
            // Index 1 identifies getEJBMetaData; postInvoke below must receive the same index.
            _EJS_result = ((EJSStatelessnxjPolicyWrapperHomeBean_1890388b)
                           container.preInvoke(this,
                                               1,
                                               s)).getEJBMetaData();
        }
        catch (java.rmi.RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (Throwable _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this,
                                     1,
                                     s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }


    public javax.ejb.HomeHandle
    getHomeHandle()
        throws java.rmi.RemoteException
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HomeHandle _EJS_result = null;

        try
        {
            // Index 2 identifies getHomeHandle for both preInvoke and postInvoke.
            _EJS_result = ((EJSStatelessnxjPolicyWrapperHomeBean_1890388b)
                           container.preInvoke(this,
                                               2,
                                               s)).getHomeHandle();
        }
        catch (java.rmi.RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (Throwable _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this,
                                     2,
                                     s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }

        return _EJS_result;
    }

    public void
    remove(Object _EJS_primaryKey)
        throws java.rmi.RemoteException,
               javax.ejb.RemoveException
    {
        // This overload removes by primary key and uses index 3.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try
        {
            ((EJSStatelessnxjPolicyWrapperHomeBean_1890388b)
             container.preInvoke(this,
                                 3,
                                 s)).remove(_EJS_primaryKey);
        }
        catch (RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (RemoveException _EJS_ex)
        {
            // RemoveException is marked as checked and rethrown as is, unlike the other
            // exceptions, which are marked unchecked.
            s.setCheckedException(_EJS_ex);

            throw _EJS_ex;
        }
        catch (Throwable _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this,
                                     3,
                                     s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    public void
    remove(Handle handle)
        throws java.rmi.RemoteException,
               javax.ejb.RemoveException
    {
        // The Handle overload uses index 4, so the container can tell it apart from the
        // primary-key form at index 3.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try
        {
            ((EJSStatelessnxjPolicyWrapperHomeBean_1890388b)
             container.preInvoke(this,
                                 4,
                                 s)).remove(handle);
        }
        catch (RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (RemoveException _EJS_ex)
        {
            s.setCheckedException(_EJS_ex);

            throw _EJS_ex;
        }
        catch (Throwable _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this,
                                     4,
                                     s);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    // End delegate methods.
    //----------------------------------------------------------------------

} // end Wrapper
