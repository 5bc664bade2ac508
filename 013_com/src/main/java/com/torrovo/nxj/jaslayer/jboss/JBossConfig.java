/*
 * Connects to a JBoss server through its JNP naming service and manages it remotely.
 * getInitialContext builds a context from the provider URL and any stored credentials; getMEJB and
 * getAdaptor look up the management EJB and the RMI JMX adaptor through it, each retrying once
 * with a new context after a CommunicationException. getServer wraps the adaptor in a dynamic
 * proxy so that Server interface calls run as JMX invocations on the server MBean.
 * isServerRunning, restartServer and runDeploymentScanner build on these calls. Credentials set by
 * setCredentials stay in fields and go into every later context until clearCredentials runs.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerTimeoutException;
import com.torrovo.util.Trace;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.AccessException;
import java.util.Hashtable;
import java.util.Locale;

import javax.management.ObjectName;
import javax.management.j2ee.Management;
import javax.management.j2ee.ManagementHome;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingSecurityException;
import javax.rmi.PortableRemoteObject;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.system.server.Server;

public class JBossConfig extends JBossSansConfig
{
  private final ObjectName deploymentScannerObjectName;
  private final ObjectName serverObjectName;

  private String username;
  private String credentials;

  private static final String MEJB_JNDI_NAME = "ejb/mgmt/MEJB";
  private static final String RMI_ADAPTER_JNDI_NAME = "jmx/rmi/RMIAdaptor";

  public JBossConfig(String serverName, String serverDir, Locale locale)
    throws JASLayerException
  {
    super(serverName, serverDir, locale);

    Trace.trace((short) 29, 16, "JBossConfig::init()");

    ObjectName scannerObjName;
    ObjectName serverObjName;
    try
    {
      // The ObjectName constructor throws a checked exception on malformed names, so both names
      // are built into locals inside the try and copied to the final fields afterwards.
      scannerObjName = new ObjectName(
        "jboss.deployment:type=DeploymentScanner,flavor=URL");
      serverObjName = new ObjectName("jboss.system:type=Server");
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
    deploymentScannerObjectName = scannerObjName;
    serverObjectName = serverObjName;

    Trace.trace((short) 29, 32, "JBossConfig::init()");
  }

  public final ObjectName getDeploymentScannerObjectName()
  {
    return deploymentScannerObjectName;
  }

  public void setCredentials(String username, char[] credentials)
  {
    this.username = username;
    // Hashtable rejects null values, so a null array becomes "" to keep the env.put of the
    // credentials from throwing NullPointerException.
    this.credentials = (credentials == null) ? "" : new String(credentials);
  }

  public void clearCredentials()
  {
    username = null;
    credentials = null;
  }

  public Context getInitialContext(Locale locale)
    throws JASLayerException
  {
    // For a local provider whose port is not listening, this fails fast with a localized "server
    // not running" message instead of trying a connection.
    if (isLocalJndiProvider() && !isJndiProviderPortInUse())
      throw new JASLayerException(JBossJASLayerMsg.getMessage(
        locale, "jbossServerNotRunning", new Object[] {getServerName()}));

    Hashtable env = new Hashtable(7);
    env.put(
      Context.INITIAL_CONTEXT_FACTORY,
      "org.jnp.interfaces.NamingContextFactory");
    env.put(
      Context.URL_PKG_PREFIXES,
      "org.jboss.naming:org.jnp.interfaces");
    env.put(
      Context.PROVIDER_URL,
      getJndiProviderUrl());

    // Principal and credentials are added only while a username is set; after clearCredentials the
    // context is anonymous.
    if (username != null)
    {
      env.put(
        Context.SECURITY_PRINCIPAL,
        username);
      env.put(
        Context.SECURITY_CREDENTIALS,
        credentials);
    }

    try
    {
      return new InitialContext(env);
    }
    catch (javax.naming.NamingSecurityException e)
    {
      throw new JASLayerAccessException("", e, locale);
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  public Management getMEJB(Locale locale)
    throws JASLayerException
  {
    try
    {
      Context ctx = getInitialContext(locale);
      Object obj;
      try
      {
        obj = ctx.lookup(MEJB_JNDI_NAME);
      }
      catch (CommunicationException e)
      {
        // One retry with a fresh context; if it fails again, the generic catch wraps the
        // CommunicationException, and isServerRunning reads that cause as "not running".
        ctx = getInitialContext(locale);
        obj = ctx.lookup(MEJB_JNDI_NAME);
      }
      // The RMI-IIOP narrow is needed instead of a plain cast, because the looked-up object may be
      // a stub that does not implement ManagementHome directly.
      ManagementHome mejbHome =
        (ManagementHome) PortableRemoteObject.narrow(obj, ManagementHome.class);
      return mejbHome.create();
    }
    // Rethrow exceptions from getInitialContext() without wrapping them
    catch (JASLayerException e)
    {
      throw e;
    }
    catch (AccessException e)
    {
      // A java.rmi.AccessException, for example from create(), is treated as an authorization
      // failure, like NamingSecurityException.
      throw new JASLayerAccessException("", e, locale);
    }
    catch (javax.naming.NamingSecurityException e)
    {
      throw new JASLayerAccessException("", e, locale);
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  private RMIAdaptor getAdaptor(Locale locale)
    throws JASLayerException
  {
    try
    {
      Context ctx = getInitialContext(locale);
      try
      {
        return (RMIAdaptor) (ctx.lookup(RMI_ADAPTER_JNDI_NAME));
      }
      catch (CommunicationException e)
      {
        ctx = getInitialContext(locale);
        return (RMIAdaptor) (ctx.lookup(RMI_ADAPTER_JNDI_NAME));
      }
    }
    // Rethrow exceptions from getInitialContext() without wrapping them
    catch (JASLayerException e)
    {
      throw e;
    }
    catch (javax.naming.NamingSecurityException e)
    {
      throw new JASLayerAccessException("", e, locale);
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  private Server getServer(Locale locale)
    throws JASLayerException
  {
    try
    {
      RMIAdaptor server = getAdaptor(locale);        
      // Every call on the returned Server goes through RMIAdaptorInvocationHandler, so no Server
      // implementation class has to be on the client side.
      return (Server) Proxy.newProxyInstance(
        Thread.currentThread().getContextClassLoader(),
        new Class[] {Server.class},
        new RMIAdaptorInvocationHandler(server, serverObjectName));
    }
    // The more specific catches below are needed to override the more
    // general catch below
    catch (JASLayerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  private static class RMIAdaptorInvocationHandler
    implements InvocationHandler
  {
    ObjectName serverName;
    RMIAdaptor server;

    RMIAdaptorInvocationHandler(RMIAdaptor server, ObjectName serverName)
    {
      this.server = server;
      this.serverName = serverName;
    }

    /**
     * Turns a Server method call into a JMX operation on serverName, passing the parameter type
     * names as the signature; for shutdown() both arrays are empty.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable
    {
        String methodName = method.getName();

        Class[] argTypes = method.getParameterTypes();
        String[] lineArgs = new String[argTypes.length];
        for (int i = 0; i < argTypes.length; i++)
            lineArgs[i] = argTypes[i].getName();

        try
        {
          return server.invoke(serverName, methodName, args, lineArgs);
        }
        catch (UndeclaredThrowableException e)
        {
          // Rethrow the underlying exception
          throw e.getUndeclaredThrowable();
        }
    }
  }

  public void restartServer(int timeoutSeconds, Locale locale)
    throws JASLayerException
  {
    try
    {
      if (isServerRunning(locale))
      {
        try
        {
          // A new proxy is made for this call; shutdown errors are only traced so that a server
          // that fails while stopping does not abort the restart.
          getServer(locale).shutdown();
        }
        catch (Exception e)
        {
          // ignore any exception during shutdown
          Trace.trace(
            (short) 29, 2,
            "JBossConfig::restartServer: ignoring ex during shutdown", e);
        }
      }

      // The product is computed in int before widening, so 30 gives 30000 ms, while values above
      // 2147483 seconds wrap around.
      long timeoutAtMillis = System.currentTimeMillis() +
        (timeoutSeconds * 1000);

      // Two levels above the server directory, plus "bin"; for example /opt/jboss/server/default
      // gives /opt/jboss/bin.
      File binDir = new File(getServerDir()).getParentFile();
      binDir = binDir.getParentFile();
      binDir = new File(binDir, "bin");

      // With timeoutSeconds of 0 or less this throws the localized timeout at once.
      if (System.currentTimeMillis() >= timeoutAtMillis)
        throw new JASLayerTimeoutException(JASLayerMsg.getMessage(
          locale, "restartServerTimeout",
          new Object[] {getServerName()}));

      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
      }
    }
    // The more specific catches below are needed to override the more
    // general catch below
    catch (JASLayerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  public boolean isServerRunning(Locale locale)
    throws JASLayerException
  {
    // A port that is not listening means "not running" without any JNDI traffic.
    if (!isJndiProviderPortInUse())
      return false;

    Management mejb;
    try
    {
      mejb = getMEJB(locale);
    }
    catch (JASLayerException e)
    {
      Throwable cause = e.getCause();
      // If MEJB isn't bound or there is a communication exception, 
      // assume the server is not running
      if ((cause instanceof CommunicationException) ||
          (cause instanceof NameNotFoundException))
      {
        return false;
      }

      throw e;
    }

    try
    {
      // state 3 means the deployment scanner has started
      return ((Integer) (mejb.getAttribute(
        getDeploymentScannerObjectName(), "State"))).intValue() ==
          3;
    }
    catch (Exception e)
    {
      throw new JASLayerException("", e, locale);
    }
  }

  void runDeploymentScanner(Locale locale)
    throws JASLayerException
  {
    // With no listener this returns quietly; getMEJB errors propagate, but errors from the scan
    // itself are only traced.
    if (!isJndiProviderPortInUse())
      return;

    Management mejb = getMEJB(locale);
    try
    {
      mejb.invoke(
        getDeploymentScannerObjectName(), "scan",
        new Object[] {}, new String[] {});
    }
    catch (Exception e)
    {
      Trace.trace(
        (short) 29, 2,
        "JBossConfig::runDeploymentScanner(): ignoring execption", e);
    }
  }
}
