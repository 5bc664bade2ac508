/*
 * Builds local JdbcProvider wrappers through the inherited EJSHome, casting the result of
 * createWrapper_Local; any failure sets createFailed so the finally block reports it through
 * createFailure.
 */
package com.torrovo.nxj.security.provider.jdbc;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatelessJdbcProviderEJBHomeBean_0641185f
       extends EJSHome
{
  public EJSStatelessJdbcProviderEJBHomeBean_0641185f() throws RemoteException { super(); }
  public JdbcProvider create_Local()
    throws CreateException, RemoteException { BeanO beanO = null; boolean createFailed = false; int sRet = 0;
    try { return (JdbcProvider) super.createWrapper_Local(null);  } catch (CreateException ce) { createFailed = true;
    throw ce; } catch (RemoteException re) { createFailed = true; throw re; } catch (Throwable th) { createFailed = true;
    // Throwables other than CreateException and RemoteException are wrapped in
    // CreateFailureException to stay within the throws clause; createFailure then gets beanO,
    // still null.
    throw new CreateFailureException(th); } finally { if (createFailed) { super.createFailure(beanO);  }  } }
}
