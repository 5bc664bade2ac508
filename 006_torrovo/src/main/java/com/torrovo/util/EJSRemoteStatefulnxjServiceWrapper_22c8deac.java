/*
 * Remote component wrapper for the stateful service-wrapper bean. Each of its three business
 * methods takes a support object through getDeployedSupport and calls preInvoke with its index (0,
 * 1 or 2) to obtain the ServiceWrapperImpl instance. It forwards the arguments unchanged, then in
 * a finally block runs postInvoke with the same index and hands the support object back through
 * putDeployedSupport. ServiceWrapperException is recorded as checked and rethrown. Other
 * Throwables become a RemoteException that carries the original as its cause.
 */
package com.torrovo.util;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.torrovo.nxj.mgr.ServiceWrapperImpl;

import java.rmi.RemoteException;

public class EJSRemoteStatefulnxjServiceWrapper_22c8deac extends EJSWrapper
  implements ServiceWrapperEJB
{
  public EJSRemoteStatefulnxjServiceWrapper_22c8deac()
    throws RemoteException
  {
  }

  /**
   * Delegates to the container so that all three business methods get and return the per-call
   * support object the same way.
   */
  public EJSDeployedSupport getDeployedSupport()
  {
    return this.container.getEJSDeployedSupport(this);
  }

  public void putDeployedSupport(EJSDeployedSupport paramEJSDeployedSupport)
  {
    this.container.putEJSDeployedSupport(paramEJSDeployedSupport);
  }

  public Object invokeMethod(String paramString1, Object[] paramArrayOfObject, Class[] paramArrayOfClass, String paramString2)
    throws RemoteException, ServiceWrapperException
  {
    EJSDeployedSupport localEJSDeployedSupport = getDeployedSupport();
    ServiceWrapperImpl localServiceWrapperImpl = null;
    Object localObject = null;
    try {
      localServiceWrapperImpl = (ServiceWrapperImpl)this.container.preInvoke(this, 0, localEJSDeployedSupport);
      // The arrays and both strings go to the bean as given, and the bean's return value is passed
      // back unchanged.
      localObject = localServiceWrapperImpl.invokeMethod(paramString1, paramArrayOfObject, paramArrayOfClass, paramString2);
    } catch (RemoteException localRemoteException) {
      // A RemoteException is only recorded here, so the method returns null unless postInvoke
      // throws.
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (ServiceWrapperException localServiceWrapperException) {
      localEJSDeployedSupport.setCheckedException(localServiceWrapperException);
      throw localServiceWrapperException;
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        // postInvoke must use the same index as preInvoke. Its exceptions propagate after the
        // inner finally has returned the support object.
        this.container.postInvoke(this, 0, localEJSDeployedSupport);
      } finally {
        putDeployedSupport(localEJSDeployedSupport);
      }
    }

    return localObject;
  }

  public void invokeBackgroundTaskMethod(String paramString1, String paramString2)
    throws RemoteException, ServiceWrapperException
  {
    EJSDeployedSupport localEJSDeployedSupport = getDeployedSupport();
    ServiceWrapperImpl localServiceWrapperImpl = null;
    try {
      // Index 1 marks invokeBackgroundTaskMethod for both container calls.
      localServiceWrapperImpl = (ServiceWrapperImpl)this.container.preInvoke(this, 1, localEJSDeployedSupport);
      localServiceWrapperImpl.invokeBackgroundTaskMethod(paramString1, paramString2);
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (ServiceWrapperException localServiceWrapperException) {
      localEJSDeployedSupport.setCheckedException(localServiceWrapperException);
      throw localServiceWrapperException;
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 1, localEJSDeployedSupport);
      } finally {
        putDeployedSupport(localEJSDeployedSupport);
      }
    }
  }

  public void invokeVoidMethod(String paramString1, Object[] paramArrayOfObject, Class[] paramArrayOfClass, String paramString2)
    throws RemoteException, ServiceWrapperException
  {
    EJSDeployedSupport localEJSDeployedSupport = getDeployedSupport();
    ServiceWrapperImpl localServiceWrapperImpl = null;
    try {
      // Index 2 marks invokeVoidMethod. Like invokeMethod, it passes both arrays as given, but it
      // has no result to return.
      localServiceWrapperImpl = (ServiceWrapperImpl)this.container.preInvoke(this, 2, localEJSDeployedSupport);
      localServiceWrapperImpl.invokeVoidMethod(paramString1, paramArrayOfObject, paramArrayOfClass, paramString2);
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (ServiceWrapperException localServiceWrapperException) {
      localEJSDeployedSupport.setCheckedException(localServiceWrapperException);
      throw localServiceWrapperException;
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 2, localEJSDeployedSupport);
      } finally {
        putDeployedSupport(localEJSDeployedSupport);
      }
    }
  }
}
