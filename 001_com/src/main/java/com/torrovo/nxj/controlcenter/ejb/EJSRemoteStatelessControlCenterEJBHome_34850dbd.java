/*
 * Serves the remote home of the control-center bean: each home operation borrows an
 * EJSDeployedSupport from the container, brackets the call with preInvoke and postInvoke under a
 * fixed method index, and forwards the work to the object preInvoke returns, cast to
 * EJSStatelessControlCenterEJBHomeBean_34850dbd. Exceptions are sorted before they leave. Those
 * the interface declares are recorded as checked and rethrown unchanged, while any other Throwable
 * is recorded as unchecked and wrapped in a RemoteException. The support object is returned to the
 * container in a nested finally, so it goes back even when postInvoke itself throws.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

public class EJSRemoteStatelessControlCenterEJBHome_34850dbd
       extends EJSWrapper
       implements ControlCenterEJBHome
{
  public EJSRemoteStatelessControlCenterEJBHome_34850dbd()
    throws java.rmi.RemoteException
  {
  }

  /**
   * Hands out a support object from the container; a caller must pass it back through
   * putDeployedSupport, just as each home method below does in its finally block.
   */
  public EJSDeployedSupport getDeployedSupport()
  {
    return container.getEJSDeployedSupport(this);  }

  public void putDeployedSupport(EJSDeployedSupport deployedSupport)
  {
    container.putEJSDeployedSupport(deployedSupport);
  }

  // Home interface create operations for bean EJSStatelessControlCenterEJB

  public ControlCenterEJBRemote create()
    throws java.rmi.RemoteException, javax.ejb.CreateException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException
  {
    // The index 0 given to preInvoke here is repeated in postInvoke below; each home method keeps
    // its own index, 0 for create through 4 for remove(Handle), and the pair must match within a
    // method.
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    ControlCenterEJBRemote result = null;
    // Begin create()
    s = container.getEJSDeployedSupport(this);
    try
    {
      result = ((EJSStatelessControlCenterEJBHomeBean_34850dbd)container.preInvoke(this,0,s)).create();
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (javax.ejb.CreateException ex)
    {
      // CreateException is declared by create, so it is marked as checked and reaches the caller
      // as it is.
      s.setCheckedException(ex);
      throw ex;
    }
    catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex)
    {
      s.setCheckedException(ex);
      throw ex;
    }
    catch (Throwable ex)
    {
      // Anything undeclared, including a ClassCastException from the cast above, is marked
      // unchecked and reaches a remote client only as the cause of a RemoteException.
      s.setUncheckedException(ex);
      throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
    }
    finally
    {
      try
      {
        // postInvoke runs whether the bean call returned or threw; the inner finally makes sure s
        // is put back even if postInvoke fails.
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

  // Home interface non-create operations for bean EJSStatelessControlCenterEJB

  public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    EJBMetaData result = null;
    // Begin getEJBMetaData()
    s = container.getEJSDeployedSupport(this);
    try
    {
      // Metadata is fetched from the home bean under method index 1; only RemoteException is
      // declared, so every other failure is wrapped.
      result = ((EJSStatelessControlCenterEJBHomeBean_34850dbd)container.preInvoke(this,1,s)).getEJBMetaData();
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
      result = ((EJSStatelessControlCenterEJBHomeBean_34850dbd)container.preInvoke(this,2,s)).getHomeHandle();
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
      ((EJSStatelessControlCenterEJBHomeBean_34850dbd)container.preInvoke(this,3,s)).remove(pKey);
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (javax.ejb.RemoveException ex)
    {
      // RemoveException is declared for both remove forms and passes through unwrapped after being
      // marked checked.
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
      ((EJSStatelessControlCenterEJBHomeBean_34850dbd)container.preInvoke(this,4,s)).remove(pHandle);
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedException(ex);
    }
    catch (javax.ejb.RemoveException ex)
    {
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
