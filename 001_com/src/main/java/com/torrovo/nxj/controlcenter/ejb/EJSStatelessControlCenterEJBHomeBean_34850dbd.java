/*
 * Creates a remote reference for the stateless control-center bean by asking the EJSHome base for
 * a wrapper keyed by a BeanId with a null key, and reports to the base through createFailure(null)
 * whenever that step throws.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.BeanId;
import com.ibm.ejs.container.CreateFailureException;

public class EJSStatelessControlCenterEJBHomeBean_34850dbd
       extends com.ibm.ejs.container.EJSHome
{
  public EJSStatelessControlCenterEJBHomeBean_34850dbd()
    throws java.rmi.RemoteException
  {
  }

  public ControlCenterEJBRemote create()
    throws java.rmi.RemoteException, javax.ejb.CreateException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException
  {
    boolean createFailure = false;
    ControlCenterEJBRemote result = null;
    try
    {
      result = (ControlCenterEJBRemote) super.createWrapper(new BeanId(this, null));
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
      // Throwables other than CreateException and RemoteException are wrapped in
      // CreateFailureException; the flag set just before still triggers the cleanup in finally.
      throw new CreateFailureException(ex);
    }
    finally
    {
      if (createFailure)
      {
        super.createFailure(null);
      }
    }
    return result;
  }

}
