/*
 * Serves the remote home of the security bean with the same call bracket as the control-center
 * remote home. Each method borrows an EJSDeployedSupport, calls preInvoke with the method's index,
 * and forwards to the EJSStatelessSecurityEJBHomeBean_242f4644 it returns. It then calls
 * postInvoke with the same index and gives the support object back. Declared CreateException and
 * RemoveException are marked checked and rethrown as they are, and any other Throwable is marked
 * unchecked and wrapped in a RemoteException. getDeployedSupport and putDeployedSupport expose the
 * same borrow-and-return pair to callers outside these methods.
 */
package com.torrovo.nxj.security.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

public class EJSRemoteStatelessSecurityEJBHome_242f4644
       extends EJSWrapper
       implements SecurityRemoteHome
{
  public EJSRemoteStatelessSecurityEJBHome_242f4644()
    throws java.rmi.RemoteException
  {
  }

  /**
   * Pair each call with putDeployedSupport, as the home methods do in their finally blocks.
   */
  public EJSDeployedSupport getDeployedSupport()
  {
    return container.getEJSDeployedSupport(this);  }

  public void putDeployedSupport(EJSDeployedSupport deployedSupport)
  {
    container.putEJSDeployedSupport(deployedSupport);
  }

  // Home interface create operations for bean EJSStatelessSecurityEJB

  public SecurityRemote create()
    throws javax.ejb.CreateException, java.rmi.RemoteException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    SecurityRemote result = null;
    // Begin create()
    s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 0 marks create in both preInvoke and postInvoke; getEJBMetaData uses 1,
      // getHomeHandle 2, remove(Object) 3 and remove(Handle) 4.
      result = ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,0,s)).create();
    }
    catch (javax.ejb.CreateException ex)
    {
      s.setCheckedException(ex);
      throw ex;
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (Throwable ex)
    {
      // A cast failure or runtime error in the bean call lands here and reaches the remote client
      // only as the cause of the new RemoteException.
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        // postInvoke runs after every outcome of the bean call, and the inner finally returns s to
        // the container even if postInvoke throws.
        container.postInvoke(this,0,s);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End create()
    return result;
  }

  // Home interface non-create operations for bean EJSStatelessSecurityEJB

  public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    EJBMetaData result = null;
    // Begin getEJBMetaData()
    s = container.getEJSDeployedSupport(this);
    try
    {
      result = ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,1,s)).getEJBMetaData();
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (Throwable ex)
    {
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        container.postInvoke(this,1,s);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End getEJBMetaData()
    return result;
  }

  public HomeHandle getHomeHandle() throws java.rmi.RemoteException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    HomeHandle result = null;
    // Begin getHomeHandle()
    s = container.getEJSDeployedSupport(this);
    try
    {
      // The home handle comes from the home bean; only RemoteException is declared, so any other
      // failure is wrapped.
      result = ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,2,s)).getHomeHandle();
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (Throwable ex)
    {
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        container.postInvoke(this,2,s);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End getHomeHandle()
    return result;
  }

  public void remove(Object pKey) throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    // Begin remove(Object)
    s = container.getEJSDeployedSupport(this);
    try
    {
      ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,3,s)).remove(pKey);
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (javax.ejb.RemoveException ex)
    {
      // RemoveException is declared, so it is marked checked and passed to the caller unwrapped.
      s.setCheckedException(ex);
      throw ex;
    }
    catch (Throwable ex)
    {
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        container.postInvoke(this,3,s);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End remove(Object)
  }

  public void remove(Handle pHandle) throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    // Begin remove(Handle)
    s = container.getEJSDeployedSupport(this);
    try
    {
      ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,4,s)).remove(pHandle);
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (javax.ejb.RemoveException ex)
    {
      // Same handling as remove(Object): the declared RemoveException is rethrown unchanged after
      // being marked checked.
      s.setCheckedException(ex);
      throw ex;
    }
    catch (Throwable ex)
    {
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        // Index 4 here must match the one given to preInvoke above.
        container.postInvoke(this,4,s);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End remove(Handle)
  }

}
