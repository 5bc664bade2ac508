/*
 * Local home wrapper for the stateful field-manager bean. Each home method asks the container for
 * a per-call support object and calls preInvoke with the method's index to obtain the home bean.
 * It then forwards the call and runs postInvoke with the same index before handing the support
 * object back. Declared exceptions are recorded as checked and rethrown, while other failures are
 * recorded as unchecked local exceptions for the container.
 */
package com.torrovo.nxj.mgrejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

public class EJSLocalStatefulnxjFieldManagerHome_51d08112 extends EJSLocalWrapper
  implements NXJFieldManagerHome
{
  public NXJFieldManager create()
    throws CreateException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjFieldManagerHomeBean_51d08112 localEJSStatefulnxjFieldManagerHomeBean_51d08112 = null;
    NXJFieldManager localNXJFieldManager = null;
    try {
      // Index 0 identifies create to the container, and the postInvoke call below must receive the
      // same index.
      localEJSStatefulnxjFieldManagerHomeBean_51d08112 = (EJSStatefulnxjFieldManagerHomeBean_51d08112)this.container.preInvoke(this, 0, localEJSDeployedSupport);
      localNXJFieldManager = localEJSStatefulnxjFieldManagerHomeBean_51d08112.create_Local();
    } catch (CreateException localCreateException) {
      // CreateException is the declared exception, so it is marked as checked and rethrown to the
      // caller.
      localEJSDeployedSupport.setCheckedException(localCreateException);
      throw localCreateException;
    } catch (RemoteException localRemoteException) {
      // Other failures are only recorded here. The method then goes on to postInvoke and returns
      // localNXJFieldManager, which is still null if create_Local never returned.
      localEJSDeployedSupport.setUncheckedLocalException(localRemoteException);
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedLocalException(localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 0, localEJSDeployedSupport);
      } catch (RemoteException localRemoteException1) {
        localEJSDeployedSupport.setUncheckedLocalException(localRemoteException1);
      } finally {
        // The nested finally returns the support object to the container even when postInvoke
        // throws.
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }

    return localNXJFieldManager;
  }

  public void remove(Object paramObject)
    throws RemoveException, EJBException
  {
    EJSDeployedSupport localEJSDeployedSupport = this.container.getEJSDeployedSupport(this);
    EJSStatefulnxjFieldManagerHomeBean_51d08112 localEJSStatefulnxjFieldManagerHomeBean_51d08112 = null;
    try {
      // Index 1 identifies remove in both the preInvoke and the postInvoke call.
      localEJSStatefulnxjFieldManagerHomeBean_51d08112 = (EJSStatefulnxjFieldManagerHomeBean_51d08112)this.container.preInvoke(this, 1, localEJSDeployedSupport);
      localEJSStatefulnxjFieldManagerHomeBean_51d08112.remove(paramObject);
    } catch (RemoveException localRemoveException) {
      localEJSDeployedSupport.setCheckedException(localRemoveException);
      throw localRemoveException;
    } catch (EJBException localEJBException) {
      localEJSDeployedSupport.setUncheckedLocalException(localEJBException);
    } catch (RemoteException localRemoteException) {
      localEJSDeployedSupport.setUncheckedLocalException(localRemoteException);
    } catch (Throwable localThrowable) {
      localEJSDeployedSupport.setUncheckedLocalException(localThrowable);
    } finally {
      try {
        this.container.postInvoke(this, 1, localEJSDeployedSupport);
      } catch (RemoteException localRemoteException1) {
        localEJSDeployedSupport.setUncheckedLocalException(localRemoteException1);
      } finally {
        this.container.putEJSDeployedSupport(localEJSDeployedSupport);
      }
    }
  }
}
