/*
 * Remote home wrapper for the stateful service-wrapper bean. Each home method gets a support
 * object from the container and calls preInvoke with its own index to reach the home bean: 0 for
 * create, 1 for getEJBMetaData, 2 for getHomeHandle, and 3 and 4 for the two remove overloads. It
 * forwards the call, then in a finally block runs postInvoke with the same index and returns the
 * support object. Declared exceptions are recorded as checked and rethrown. Any other Throwable is
 * recorded as unchecked and rethrown as a RemoteException with the original as its cause.
 */
package com.torrovo.util;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

public class EJSRemoteStatefulnxjServiceWrapperHome_22c8deac extends EJSWrapper
  implements ServiceWrapperHome
{
  public EJSRemoteStatefulnxjServiceWrapperHome_22c8deac()
    throws RemoteException
  {
  }

  /**
   * Pairs with putDeployedSupport; the home methods below call the container directly instead of
   * going through these two.
   */
  public EJSDeployedSupport getDeployedSupport()
  {
    return this.container.getEJSDeployedSupport(this);
  }

  public void putDeployedSupport(EJSDeployedSupport paramEJSDeployedSupport)
  {
    this.container.putEJSDeployedSupport(paramEJSDeployedSupport);
  }

  public ServiceWrapperEJB create(String paramString)
    throws CreateException, RemoteException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjServiceWrapperHomeBean_22c8deac localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = null;
    ServiceWrapperEJB localServiceWrapperEJB = null;
    try {
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = (EJSStatefulnxjServiceWrapperHomeBean_22c8deac)this.container.preInvoke(this, 0, localEJSDeployedSupport);
      // The string argument is passed unchanged to the home bean's create.
      localServiceWrapperEJB = localEJSStatefulnxjServiceWrapperHomeBean_22c8deac.create(paramString);
    } catch (CreateException localCreateException) {
      // CreateException is the only declared application exception here, so it alone is marked as
      // checked.
      localEJSDeployedSupport.setCheckedException(localCreateException);
      throw localCreateException;
    } catch (RemoteException localRemoteException) {
      // A RemoteException from the bean is recorded without being rethrown here, which leaves the
      // result null for the return below unless postInvoke throws.
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      // Wrapping keeps the method within its declared RemoteException, with the original Throwable
      // kept as the cause.
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        // Unlike in the local home wrapper, exceptions from postInvoke are not caught here. They
        // propagate to the remote caller after the inner finally has returned the support object.
        this.container.postInvoke(this, 0, localEJSDeployedSupport);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }

    return localServiceWrapperEJB;
  }

  public EJBMetaData getEJBMetaData()
    throws RemoteException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjServiceWrapperHomeBean_22c8deac localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = null;
    EJBMetaData localEJBMetaData = null;
    try {
      // Index 1 must match the postInvoke call below.
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = (EJSStatefulnxjServiceWrapperHomeBean_22c8deac)this.container.preInvoke(this, 1, localEJSDeployedSupport);
      localEJBMetaData = localEJSStatefulnxjServiceWrapperHomeBean_22c8deac.getEJBMetaData();
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 1, localEJSDeployedSupport);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }

    return localEJBMetaData;
  }

  public HomeHandle getHomeHandle()
    throws RemoteException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjServiceWrapperHomeBean_22c8deac localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = null;
    HomeHandle localHomeHandle = null;
    try {
      // getHomeHandle uses index 2; the handle stays null if the bean throws RemoteException and
      // postInvoke does not throw.
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = (EJSStatefulnxjServiceWrapperHomeBean_22c8deac)this.container.preInvoke(this, 2, localEJSDeployedSupport);
      localHomeHandle = localEJSStatefulnxjServiceWrapperHomeBean_22c8deac.getHomeHandle();
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 2, localEJSDeployedSupport);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }

    return localHomeHandle;
  }

  public void remove(Object paramObject)
    throws RemoteException, RemoveException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjServiceWrapperHomeBean_22c8deac localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = null;
    try {
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = (EJSStatefulnxjServiceWrapperHomeBean_22c8deac)this.container.preInvoke(this, 3, localEJSDeployedSupport);
      // The key object is passed to the home bean as received.
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac.remove(paramObject);
    } catch (RemoteException localRemoteException) {
      // RemoteException and RemoveException are unrelated types, so the order of these two catches
      // does not change which one handles a throw; Throwable must stay last.
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (RemoveException localRemoveException) {
      localEJSDeployedSupport.setCheckedException(localRemoveException);
      throw localRemoveException;
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 3, localEJSDeployedSupport);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }
  }

  public void remove(Handle paramHandle)
    throws RemoteException, RemoveException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjServiceWrapperHomeBean_22c8deac localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = null;
    try {
      // Index 4 separates this Handle overload from remove(Object), which uses 3.
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac = (EJSStatefulnxjServiceWrapperHomeBean_22c8deac)this.container.preInvoke(this, 4, localEJSDeployedSupport);
      localEJSStatefulnxjServiceWrapperHomeBean_22c8deac.remove(paramHandle);
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedException(localRemoteException);
    } catch (RemoveException localRemoveException) {
      localEJSDeployedSupport.setCheckedException(localRemoveException);
      throw localRemoveException;
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedException(localThrowable);
      throw new RemoteException("bean method raised unchecked exception", localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 4, localEJSDeployedSupport);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }
  }
}
