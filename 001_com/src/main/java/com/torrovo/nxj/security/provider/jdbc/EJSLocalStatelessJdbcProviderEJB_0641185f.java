/*
 * Exposes the JdbcProvider operations by routing every call through the inherited container to a
 * JdbcProviderBean instance. Each method follows one sequence: borrow an EJSDeployedSupport, call
 * preInvoke with the method's fixed index to get the bean, delegate, record any failure on the
 * support object, then call postInvoke with the same index and hand the support object back. The
 * bean reference lives only for one call, and the class keeps no state between calls. Indices run
 * from 0 to 16 in declaration order, one for each method, overloads included.
 */
package com.torrovo.nxj.security.provider.jdbc;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.NameCollector;
import com.torrovo.nxj.security.provider.RulePropertyDef;
import com.torrovo.nxj.security.provider.UserCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Declares no fields of its own; every method works through the container field inherited from
 * EJSLocalWrapper.
 */
public class EJSLocalStatelessJdbcProviderEJB_0641185f
       extends EJSLocalWrapper
       implements JdbcProvider
{
public boolean userExists(String p0)
   throws Exception
  {
    // The support object carries per-call state from preInvoke to postInvoke, and it must go back
    // through putEJSDeployedSupport, which the nested finally below ensures.
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    // Starts at false, so false is what reaches the return if the bean never assigns a value and
    // the unchecked clauses below let control continue.
    boolean result = false;
    try
    {
      // Index 0 names this method to the container; it must match the postInvoke index below and
      // differ from every other method's index in this class.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 0, s);
      // Failures are split in the clauses that follow: RuntimeException, RemoteException and other
      // Throwables go to setUncheckedLocalException and are not rethrown here, while any other
      // Exception is recorded with setCheckedException and rethrown. RemoteException is a subclass
      // of Exception, so its clause must come before the Exception clause or it would not compile.
      result = bean.userExists(p0);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      // postInvoke runs whether the call succeeded or failed, so the container can close the
      // invocation it opened in preInvoke; a RemoteException from it is recorded, not thrown.
      try
      {
        container.postInvoke(this, 0, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        // This inner finally returns the support object even when postInvoke throws something
        // other than RemoteException.
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public AuthData authenticate(String p0, String p1)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    AuthData result = null;
    try
    {
      // Index 1; both strings reach the bean unchanged, and the AuthData it returns is passed back
      // as is.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 1, s);
      result = bean.authenticate(p0, p1);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 1, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public AuthData createAuthData(String p0)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    // Null is returned here if the bean call is cut short by an unchecked failure that the clauses
    // below absorb.
    AuthData result = null;
    try
    {
      // Index 2, matching the postInvoke call in this method's finally block.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 2, s);
      result = bean.createAuthData(p0);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 2, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public RulePropertyDef[] getRulePropertyDefs()
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    // The cast only gives the null start value its array type; this wrapper passes the bean's
    // array back without building or copying one.
    RulePropertyDef[] result = (RulePropertyDef[]) null;
    try
    {
      // Index 3.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 3, s);
      result = bean.getRulePropertyDefs();
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 3, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public Serializable getUserProperty(AuthData p0, String p1)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    Serializable result = null;
    try
    {
      // Index 4; the AuthData and the property name go to the bean untouched.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 4, s);
      result = bean.getUserProperty(p0, p1);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 4, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  /**
   * Declares no checked exceptions, so there is no Exception clause: a RuntimeException lands in
   * the Throwable clause, is recorded as unchecked, and is never rethrown by this method itself.
   */
  public String getEmailPropertyName()
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    String result = null;
    try
    {
      // Index 5.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 5, s);
      result = bean.getEmailPropertyName();
    }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 5, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  /**
   * Same handling as getEmailPropertyName, under index 6; a failed call leaves result at null.
   */
  public String getFirstNamePropertyName()
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    String result = null;
    try
    {
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 6, s);
      result = bean.getFirstNamePropertyName();
    }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 6, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  /**
   * Same handling as getEmailPropertyName, under index 7.
   */
  public String getLastNamePropertyName()
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    String result = null;
    try
    {
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 7, s);
      result = bean.getLastNamePropertyName();
    }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 7, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  /**
   * Same handling as getEmailPropertyName, under index 8.
   */
  public String getSalutationPropertyName()
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    String result = null;
    try
    {
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 8, s);
      result = bean.getSalutationPropertyName();
    }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 8, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public String[] validateRulePropertyValues(String p0, String p1)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    // Declared throws Exception, so unlike the property-name getters it rethrows checked failures
    // after recording them.
    String[] result = (String[]) null;
    try
    {
      // Index 9; both strings go to the bean, and its String array comes back unchanged.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 9, s);
      result = bean.validateRulePropertyValues(p0, p1);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 9, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public HashMap getDefaultUserProperties(AuthData p0)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    // The raw HashMap type is passed straight through from the bean.
    HashMap result = null;
    try
    {
      // Index 10.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 10, s);
      result = bean.getDefaultUserProperties(p0);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 10, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  public HashMap getUserProperties(AuthData p0, String[] p1)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    HashMap result = null;
    try
    {
      // Index 11; the p1 array is handed to the bean as the same reference, not copied.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 11, s);
      result = bean.getUserProperties(p0, p1);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 11, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
    return result;
  }
  /**
   * Returns nothing and declares no checked exceptions, so every failure goes through the
   * unchecked clauses and the caller gets no exception from this method.
   */
  public void close()
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 12; the container still brackets the call with preInvoke and postInvoke.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 12, s);
      bean.close();
    }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 12, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
  }
  /**
   * No return value: whatever the bean produces reaches the caller only through what the bean does
   * with the collector p0.
   */
  public void getUsernames(NameCollector p0, String p1)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 13.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 13, s);
      bean.getUsernames(p0, p1);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 13, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
  }
  /**
   * The three queryUsers overloads share one name, so the distinct indices 14, 15 and 16 are what
   * let the container tell them apart.
   */
  public void queryUsers(UserCollector p0, String p1, String p2)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 14, the three-argument form.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 14, s);
      bean.queryUsers(p0, p1, p2);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 14, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
  }
  public void queryUsers(UserCollector p0, String p1, String p2, String p3, String p4)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 15, the five-argument form; all four strings are passed in their original order.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 15, s);
      bean.queryUsers(p0, p1, p2, p3, p4);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 15, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
  }
  /**
   * Like the other overloads, results come back only through the collector p0; here p1 is an
   * ArrayList, not a String.
   */
  public void queryUsers(UserCollector p0, ArrayList p1, String p2, String p3)
   throws Exception
  {
    EJSDeployedSupport s = container.getEJSDeployedSupport(this);
    try
    {
      // Index 16, the last in this class; a new method would need an index that matches the
      // container's numbering.
      JdbcProviderBean bean = (JdbcProviderBean)container.preInvoke(this, 16, s);
      bean.queryUsers(p0, p1, p2, p3);
    }
    catch (java.lang.RuntimeException ex) { s.setUncheckedLocalException(ex); }
    catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
    catch (java.lang.Exception ex) { s.setCheckedException(ex); throw ex; }
    catch (java.lang.Throwable ex) { s.setUncheckedLocalException(ex); }
    finally
    {
      try
      {
        container.postInvoke(this, 16, s);
      }
      catch (java.rmi.RemoteException ex) { s.setUncheckedLocalException(ex); }
      finally
      {
        container.putEJSDeployedSupport(s);
      }
    }
  }
}
