/*
 * Creates a local reference for the stateless JAS manager bean through createWrapper_Local(null),
 * using the same failure pattern as the control-center home: any exception sets createFailure,
 * which makes the finally block call super.createFailure(null) before the exception leaves.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.CreateFailureException;

public class EJSStatelessJASManagerEJBHomeBean_4dbc17f5
       extends com.ibm.ejs.container.EJSHome
{
  public EJSStatelessJASManagerEJBHomeBean_4dbc17f5()
    throws java.rmi.RemoteException
  {
  }

  public JASManagerLocal create_Local()
    throws javax.ejb.CreateException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, java.rmi.RemoteException
  {
    boolean createFailure = false;
    JASManagerLocal result = null;
    try
    {
      result = (JASManagerLocal) super.createWrapper_Local(null);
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
      throw new CreateFailureException(ex);
    }
    finally
    {
      if (createFailure)
      {
        // Runs only on a failed create; on success the flag stays false and nothing is reported.
        super.createFailure(null);
      }
    }
    return result;
  }
}
