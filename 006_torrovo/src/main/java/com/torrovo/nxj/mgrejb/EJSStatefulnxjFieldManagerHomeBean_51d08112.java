/*
 * Builds a local stateful field-manager instance. create_Local creates the bean holder, runs the
 * bean's ejbCreate and registers the result. Its finally block then either completes or undoes the
 * creation.
 */
package com.torrovo.nxj.mgrejb;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatefulnxjFieldManagerHomeBean_51d08112 extends EJSHome
{
  public EJSStatefulnxjFieldManagerHomeBean_51d08112()
    throws RemoteException
  {
  }

  public NXJFieldManager create_Local()
    throws CreateException, RemoteException
  {
    BeanO localBeanO = null;
    boolean bool = false;
    int i = 0;
    try {
      localBeanO = super.createBeanO();
      NXJFieldManagerBean localNXJFieldManagerBean = (NXJFieldManagerBean)localBeanO.getEnterpriseBean();
      // The flag from preEjbCreate decides whether afterPostCreateCompletion runs; it stays false
      // if createBeanO or preEjbCreate throws.
      bool = super.preEjbCreate(localBeanO);
      localNXJFieldManagerBean.ejbCreate();
      return (NXJFieldManager)super.postCreate_Local(localBeanO);
    } catch (CreateException localCreateException) {
      i = 1;
      throw localCreateException;
    } catch (RemoteException localRemoteException) {
      i = 1;
      throw localRemoteException;
    } catch (Throwable localThrowable) {
      i = 1;
      // Unchecked failures, such as a RuntimeException from ejbCreate, are wrapped as
      // CreateFailureException after i is set, so createFailure still runs.
      throw new CreateFailureException(localThrowable);
    }
    finally
    {
      // The return inside try still passes through here with i at 0. createFailure receives
      // localBeanO, which is null if createBeanO itself threw.
      if ((bool) && (i == 0))
        super.afterPostCreateCompletion(localBeanO);
      if (i != 0)
        super.createFailure(localBeanO);
    }
  }
}
