/*
 * Forwards remote runBPMPolicy calls to the PolicyWrapperImpl bean instance that the container's
 * preInvoke returns for index 0. The call is bracketed the same way as in the home wrapper: a
 * support object is taken, exceptions are recorded on it, postInvoke runs, and the support object
 * is returned in nested finally blocks. This class gets and returns the support object through its
 * own helper methods.
 */
package com.torrovo.util;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.torrovo.nxj.mgr.PolicyWrapperImpl;

import java.io.Serializable;

public class EJSRemoteStatelessnxjPolicyWrapper_1890388b extends EJSWrapper implements com.torrovo.util.PolicyWrapperEJB {

    /**
     * Get EJSDeployedSupport instance from the container.
     */
    public EJSDeployedSupport getDeployedSupport()
    {
        return container.getEJSDeployedSupport(this);
    }

    /**
     * Return EJSDeployedSupport instance to the container.
     */
    public void putDeployedSupport(EJSDeployedSupport s)
    {
        container.putEJSDeployedSupport(s);
    }

    public EJSRemoteStatelessnxjPolicyWrapper_1890388b()
        throws java.rmi.RemoteException
    {
    }

    //----------------------------------------------------------------------
    // Begin delegate methods.

    public void
    runBPMPolicy(String policyName,
                 Serializable input,
                 Serializable params,
                 String requestID)
        throws java.rmi.RemoteException,
               com.torrovo.util.ServiceWrapperException
    {
        // Taken through the helper; putDeployedSupport in the innermost finally must return this
        // same object.
        EJSDeployedSupport s = getDeployedSupport();

        try
        {
            ((PolicyWrapperImpl)
             container.preInvoke(this,
                                 0,
                                 s)).runBPMPolicy(policyName,
                                                                  input, params,
                                                                  requestID);
        }
        catch (java.rmi.RemoteException _EJS_ex)
        {
            s.setUncheckedException(_EJS_ex);
        }
        catch (ServiceWrapperException _EJS_ex)
        {
            // ServiceWrapperException is the declared application exception, so it is marked as
            // checked and reaches the caller unchanged.
            s.setCheckedException(_EJS_ex);

            throw _EJS_ex;

        }
        catch (Throwable _EJS_ex)
        {
            // Anything else is marked unchecked and surfaces as RemoteException carrying the
            // original cause.
            s.setUncheckedException(_EJS_ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception",
                                               _EJS_ex);
        }
        finally
        {
            // postInvoke runs on every exit path, and the support object is released even if
            // postInvoke throws.
            try
            {
                container.postInvoke(this,
                                     0,
                                     s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }


    // End delegate methods.
    //----------------------------------------------------------------------

} // end Wrapper
