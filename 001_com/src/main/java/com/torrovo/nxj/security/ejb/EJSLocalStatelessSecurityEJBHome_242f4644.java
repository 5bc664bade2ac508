/*
 * Serves the local home of the security bean, forwarding create and remove(Object) to
 * EJSStatelessSecurityEJBHomeBean_242f4644 between the container's preInvoke and postInvoke, with
 * method indexes 0 and 1. Unlike the remote wrappers, the only exceptions rethrown from within
 * these methods are the declared CreateException and RemoveException. Every other failure,
 * including a RemoteException from the bean call, is recorded with setUncheckedLocalException
 * instead of being thrown here.
 */
package com.torrovo.nxj.security.ejb;

import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessSecurityEJBHome_242f4644
       extends EJSLocalWrapper
       implements SecurityLocalHome
{
  public SecurityLocal create()
    throws javax.ejb.CreateException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    SecurityLocal result = null;
    // Begin create()
    s = container.getEJSDeployedSupport(this);
    try
    {
      // Local callers get the bean's create_Local result, not the remote create.
      result = ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,0,s)).create_Local();
    }
    catch (javax.ejb.CreateException ex)
    {
      s.setCheckedException(ex);
      throw ex;
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedLocalException(ex);
    }
    catch (Throwable ex)
    {
      s.setUncheckedLocalException(ex);
    }
    finally
    {
      try
      {
        container.postInvoke(this,0,s);
      }
      catch (java.rmi.RemoteException ex)
      {
        // create declares no RemoteException, so a RemoteException from postInvoke is recorded
        // rather than thrown; s is still returned by the finally after it.
        s.setUncheckedLocalException(ex);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End create()
    return result;
  }

  public void remove(Object pKey)
    throws javax.ejb.RemoveException, javax.ejb.EJBException
  {
    com.ibm.ejs.container.EJSDeployedSupport s = null;
    // Begin remove(Object)
    s = container.getEJSDeployedSupport(this);
    try
    {
      ((EJSStatelessSecurityEJBHomeBean_242f4644)container.preInvoke(this,1,s)).remove(pKey);
    }
    catch (javax.ejb.RemoveException ex)
    {
      s.setCheckedException(ex);
      throw ex;
    }
    catch (javax.ejb.EJBException ex)
    {
      s.setUncheckedLocalException(ex);
    }
    catch (java.rmi.RemoteException ex)
    {
      s.setUncheckedLocalException(ex);
    }
    catch (Throwable ex)
    {
      s.setUncheckedLocalException(ex);
    }
    finally
    {
      try
      {
        container.postInvoke(this,1,s);
      }
      catch (java.rmi.RemoteException ex)
      {
        s.setUncheckedLocalException(ex);
      }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    // End remove(Object)
  }

}
