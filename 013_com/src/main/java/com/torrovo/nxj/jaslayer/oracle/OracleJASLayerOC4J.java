/*
 * Deploys, removes and inspects applications on OC4J servers through an OracleDomain that the
 * constructor builds from the install directory. Username and credentials stored by setCredentials
 * are passed to most server calls and to the JNDI contexts. Setting or clearing them drops the
 * cached control center context, so the next getJndiContext connects again. oracleDeploy
 * transforms the ear, deploys it to the war target server, and on any failure calls jasRemove to
 * roll the deploy back. The server picked during a control center deploy is cached, and
 * getControlCenterJndiUrl falls back on it when the domain reports no target for the control
 * center web app.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.WaspConfig;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.util.FileHandler;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingSecurityException;

/**
 * The JASLayer for OC4J.
 */
public class OracleJASLayerOC4J extends OracleJASLayer {

  /**
   * Built once in the constructor, and every server lookup in this class goes through it.
   */
  final protected OracleDomain oracleDomain;
  /**
   * Both fields are null until setCredentials is called; an empty string also counts as unset in
   * areCredentialsSet and canCallerManageDeployments.
   */
  protected String username;
  protected String credentials;

  public OracleJASLayerOC4J(String installDir, String workDir, String mergeDir, Properties configProperties, Locale locale) throws Exception {
    super(installDir, workDir, mergeDir, configProperties, locale);
    // Uses the inherited oracleInstallDir and transformerFactory, so it can only run after super
    // has returned.
    oracleDomain = OracleDomain.getDomain(oracleInstallDir, transformerFactory);
  }

  /**
   * Deploys a package.
   *
   * @throws Exception All exception types are delegated from the underlying application server to
   *   provide a uniform interface.
   */
  protected void oracleDeploy(DeployData deployData, boolean deferDeploy) throws Exception {
    String appPrefix = deployData.appPrefix;
    JASLayerDeploymentOptions jasDepOpts = deployData.jasOptions;
    HashMap targetMap = deployData.moduleNameMap;
    Locale locale = deployData.locale;
    String appName = JASLayerUtil.getAppName(appPrefix);
    String webAppServer = jasDepOpts.getWarTargetServer();
    // Only deploys whose EJB jar and war target the same server are accepted; otherwise the try
    // block throws IllegalStateException, which the catch turns into a remove and a
    // JASLayerException.
    boolean bothTargetsAreSame = jasDepOpts.getEjbJarTargetServer().equals(webAppServer);
    OracleServer deploymentServer = oracleDomain.getServerInfo(webAppServer);
    // Remembered so getControlCenterJndiUrl can still build a URL if the domain does not yet
    // report a target for the control center web app.
    if (deployData.deployingControlCenter) {
      cachedControlCenterServer = deploymentServer;
    }
    // The version check sits outside the try, so an unsupported server fails before any transform
    // and without a rollback attempt.
    if (!deploymentServer.isSupportedOc4jVersion(locale)) {
      String message = OracleJASLayerMsg.getMessage(locale, OracleJASLayerMsg.versionNotSupported,
          new Object[] { deploymentServer.getVersionString(locale) });
      throw new JASLayerException(message);
    }
    OracleEarTransformer oracleEarTransformer = new OracleEarTransformer(deployData);
    oracleEarTransformer.initTransformerMaps();
    try {
      String earName = getAppFileName(appName, locale);
      File controlCenterDir = null;
      if (! bothTargetsAreSame) {
        throw new IllegalStateException("Do not support distributed deploys");
      } else if (deployData.deployingControlCenter) {
        // For a control center deploy, the transform also receives this directory, named from the
        // ear name for the prefix; the directory is removed after a successful deploy.
        controlCenterDir = new File(getControlCenterAppDir(locale), JASLayerUtil.getEarName(appPrefix));
      }
      oracleEarTransformer.transformEar(new File(earName), controlCenterDir, false, false);
      deploymentServer.deploy(appName, earName, jasDepOpts, targetMap, username, credentials, true, deferDeploy, locale);
      if (controlCenterDir != null) {
        // The contents are purged first because File.delete removes only an empty directory; the
        // release list file's modification time is then set to now.
        FileHandler.purgeDirectory(controlCenterDir);
        controlCenterDir.delete();
        // Touch the WASP release list file
        File wlFile = JASLayerUtil.getWaspReleaseLstFile(controlCenterDir);
        wlFile.setLastModified(System.currentTimeMillis());
      }
    } catch(Exception e) {
      // Any failure in the transform or the deploy triggers a purging remove of the app. Errors
      // from that cleanup are dropped, so the exception that caused the failure is the one
      // wrapped.
      try {
        jasRemove(appPrefix, true, locale);
      } catch (Exception x) {}
      throw new JASLayerException("", e, locale);
    }
  }

  /**
   * If the app name is the control center's app name then the control center data is saved first.
   *
   * @throws Exception All exception types are delegated from the underlying application server to
   *   provide a uniform interface.
   */
  protected void jasRemove(String appPrefix, boolean purge, Locale locale) throws Exception {
    String appName = JASLayerUtil.getAppName(appPrefix);
    if (appName.equals(getControlCenterAppName())) {
      // Control center data is saved before its application is removed.
      saveControlCenterApplicationData(locale);
    }
    try {
      String webAppName = JASLayerUtil.getWebAppName(appPrefix);
      OracleServer deploymentServer = oracleDomain.getTargetServer(webAppName, locale);
      // A null server means no target hosts the web app, so only the local ear file is deleted.
      if (deploymentServer != null) {
        deploymentServer.remove(appName, username, credentials, locale);
      }
    } catch(Exception e) {
      throw new JASLayerException("", e, locale);
    } finally {
      // The finally block deletes the local ear file whether the server removal worked or threw.
      String earName = getAppFileName(appName, locale);
      new File(earName).delete();
    }
  }

  /**
   * Both values must be non-null and non-empty.
   */
  private boolean areCredentialsSet() {
    if ((username == null) || "".equals(username))
      return false;
    if ((credentials == null) || "".equals(credentials))
      return false;
    return true;
  }

  /**
   * The passwordE argument is not used. A null password is stored as an empty string, which
   * areCredentialsSet treats as not set. Clearing jndiContext makes the next getJndiContext
   * reconnect with the new credentials.
   */
  public void setCredentials(String username_, char[] password_, String passwordE) {
    // ignore passwordE parameter
    this.username = username_;
    this.credentials = (password_ == null) ? "" : new String(password_);
    this.jndiContext = null;
  }

  public void clearCredentials() {
    this.username = null;
    this.credentials = null;
    this.jndiContext = null;
  }

  /**
   * Probes access by running the listSharedLibraries admin command on the home server with these
   * credentials. Success gives true, OC4JException or JASLayerAccessException gives false, and any
   * other exception is wrapped and thrown.
   */
  public boolean canCallerManageDeployments(Locale locale) throws JASLayerException {
    // If credentials aren't set go ahead and return false.
    if ((username == null) || "".equals(username))
      return false;
    if ((credentials == null) || "".equals(credentials))
      return false;
    try {
      String[] cmd = { username, credentials, "-listSharedLibraries" };
      oracleDomain.getServerInfo("home").execute(cmd, null, null, null, null, locale);
      return true;
    } catch (OC4JException e) {
      return false;
    } catch (JASLayerAccessException e) {
      return false;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public String[] getServerList(Locale locale) throws JASLayerException {
    try {
      return oracleDomain.getServerList(username, credentials);
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public String[] getLocalServerList(Locale locale) throws JASLayerException {
    return getServerList();
  }

  final
  public boolean isServerRunning(String serverName, Locale locale) throws JASLayerException {
    String server = serverName;
    // A null name selects the server that hosts the control center EJB application.
    if (server == null) {
      try {
        String controlCenterEjbAppName = JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());
        server = getControlCenterTargetServer(controlCenterEjbAppName, locale);
      } catch (Exception t) {
        throw new JASLayerException("", t, locale);
      }
    }
    return oracleDomain.isServerUp(server, username, credentials);
  }

  final
  public String[] getDataSourceNames(Locale locale) throws JASLayerException {
    try {
      String server = getControlCenterServer(locale);
      return oracleDomain.getServerInfo(server).getDataSourceNames(locale);
    } catch (Throwable e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale)
      throws JASLayerException {
    return getDataSource(getControlCenterServer(locale), dataSourceName, locale);
  }

  protected DataSourceDescriptor getDataSource(String serverName, String dataSourceName, Locale locale)
    throws JASLayerException {
    try {
      DataSourceDescriptor dsd = oracleDomain.getServerInfo(serverName).getDataSource(username, credentials, dataSourceName, locale);
      // A null descriptor becomes a not-found exception carrying the data source name.
      // JASLayerExceptions are rethrown as they are, and all other exceptions are wrapped.
      if (dsd == null) {
        throw new JASLayerNotFoundException(dataSourceName);
      }
      return dsd;
    } catch (JASLayerException e) {
      throw e;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  /**
   * Returns the default web server URL, from the server when stand-alone,
   * otherwise from the OPMN status information.
   */
  protected String getDefaultWebServerURL(String serverName, Locale locale) throws JASLayerException {
    String webServerURL;
    if (oracleDomain.isStandAlone()) {
      webServerURL = oracleDomain.getServerInfo(serverName).getDefaultWebServerURL();
    } else {
      webServerURL = getOPMNStatusInfo(locale).getDefaultWebServerURL();
    }
    return webServerURL;
  }

  public String getJASInfo(Locale locale) throws JASLayerException {
    return OracleJASLayerMsg.getMessage(locale, OracleJASLayerMsg.jasInfoOC4J);
  }

  protected String getControlCenterTargetServer(String webAppName, Locale locale) throws Exception {
    OracleServer controlCenterServer = oracleDomain.getTargetServer(webAppName, locale);
    // A missing target is reported with a localized message that names the web app.
    if (controlCenterServer == null) {
      String message = OracleJASLayerMsg.getMessage(locale, OracleJASLayerMsg.cantFindComponent,
          new Object[] { webAppName });
      throw new JASLayerNotFoundException(message);
    }
    return controlCenterServer.getName();
  }

  private Context jndiContext = null;
  private OracleServer cachedControlCenterServer = null;

  protected Context getJndiContext(Locale locale) throws JASLayerException {
    /* Creates the control center JNDI context on first use, with a dedicated
     * connection. Requires the credentials to be set.
     */
    try {
      // A cached context is returned without checking credentials again; setCredentials and
      // clearCredentials reset it to null so this check runs again.
      if ((jndiContext == null) && !areCredentialsSet()) {
        String message = OracleJASLayerMsg.getMessage(locale, OracleJASLayerMsg.accessViolation);
        throw new JASLayerAccessException(message);
      }
      if (jndiContext == null) {
        Hashtable jndiProvider = new Hashtable();
        jndiProvider.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
        String jndiProviderUrl = getControlCenterJndiUrl(locale);
        jndiProvider.put(Context.PROVIDER_URL, jndiProviderUrl);
        jndiProvider.put(Context.SECURITY_PRINCIPAL, username);
        jndiProvider.put(Context.SECURITY_CREDENTIALS, credentials);
        jndiProvider.put("dedicated.connection", "true");
        jndiContext = new InitialContext(jndiProvider);
         // Do an initial lookup to make sure the context works.
        String controlCenterJndiName = getControlCenterJndiName();
        // If this test lookup fails, the catch closes and clears the new context, so the next call
        // tries again from scratch.
        jndiContext.lookup(controlCenterJndiName);
      }
      return jndiContext;
    } catch (Exception e) {
      if (jndiContext != null) {
        try {
          jndiContext.close();
        } catch (Throwable t) {
        }
        jndiContext = null;
      }
      // Access exceptions pass through unchanged, a NamingSecurityException becomes an access
      // exception, and anything else becomes JASLayerException.
      if (e instanceof JASLayerAccessException) {
        throw (JASLayerAccessException) e;
      } else if (e instanceof NamingSecurityException) {
        throw new JASLayerAccessException("", e, locale);
      } else {
        throw new JASLayerException("", e, locale);
      }
    }
  }

  public Context getJndiContextForPackage(String packageName, Locale locale) throws JASLayerException {
    try {
      String jndiUrl = getControlCenterJndiUrl(locale);
      // Drops the last three characters of the control center URL and appends an underscore, the
      // package name and EAR; for example, a URL ending in abcEAR with package p ends in abc_pEAR.
      // Unlike getJndiContext, each call makes a new context with no test lookup.
      jndiUrl = jndiUrl.substring(0, jndiUrl.length() - 3) + "_" + packageName + "EAR";
      Hashtable jndiProvider = new Hashtable();
      jndiProvider.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
      jndiProvider.put(Context.PROVIDER_URL, jndiUrl);
      jndiProvider.put(Context.SECURITY_PRINCIPAL, username);
      jndiProvider.put(Context.SECURITY_CREDENTIALS, credentials);
      return new InitialContext(jndiProvider);
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public String getControlCenterJndiUrl(Locale locale) throws JASLayerException {
    try {
      String controlCenterBaseName = getControlCenterName();
      String controlCenterWebAppName = JASLayerUtil.getControlCenterWebAppName(controlCenterBaseName);
      OracleServer controlCenterServer = oracleDomain.getTargetServer(controlCenterWebAppName, locale);
      if (controlCenterServer == null) {
        // Falls back on the server cached by oracleDeploy when the domain finds no target.
        controlCenterServer = cachedControlCenterServer;
      }
      String jndiProviderUrl = null;
      if (oracleDomain.isStandAlone()) {
        jndiProviderUrl = "ormi://localhost:" + controlCenterServer.getRmiPort() + "/" +
                          JASLayerUtil.getControlCenterAppName(controlCenterBaseName);
      } else {
        jndiProviderUrl = "opmn:ormi://localhost:" + controlCenterServer.getOpmnRequestPort() + ":" +
                          controlCenterServer.getName()  + "/" +
                          JASLayerUtil.getControlCenterAppName(controlCenterBaseName);
      }
      return jndiProviderUrl;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  protected String getJndiProviderUrl(String serverName) {
    OracleServer oracleServer = oracleDomain.getServerInfo(serverName);
    return oracleServer.getOrmiUrl();
  }

  public String getDefaultUsername() {
    return "oc4jadmin";
  }

  public boolean supportsManagementCredentials() {
    return true;
  }

  protected String getUsername() {
    return username;
  }

  protected String getCredentials() {
    return credentials;
  }

  public VendorVersionInfo getVendorVersionInfo(Locale locale) throws JASLayerException {
    try {
      String[] serverList = getLocalServerList(locale);
      VendorVersionInfo vendorVersionInfo;
      // With no local servers, the version is built from an empty int array; otherwise it comes
      // from the first listed server.
      if (serverList.length == 0) {
        vendorVersionInfo = new VendorVersionInfo(new int[0]);
      } else {
        vendorVersionInfo = oracleDomain.getServerInfo(serverList[0]).getVendorVersionInfo(locale);
      }
      return vendorVersionInfo;
    } catch (JASLayerException e) {
      throw e;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public JASLayerWaspConfig getWaspConfig(String serverName, Locale locale) throws JASLayerException {
    ArrayList configSteps = new ArrayList();
    configSteps.add("TODO: mdm: add oc4j config steps for wasp, see bug 102227");
    return new WaspConfig(null, null, configSteps);
  }

  protected WaspWarGenerator getWaspWarGenerator(String serverName, Locale locale) throws JASLayerException {
    String portNumber = null;
    // The port is the server's HTTP port in stand-alone mode and otherwise comes from the OPMN
    // status info.
    if (oracleDomain.isStandAlone()) {
      portNumber = Integer.toString(oracleDomain.getServerInfo(serverName).getHttpPort());
    } else {
      portNumber = getOPMNStatusInfo(locale).getHttpServerPort();
    }

    return new OracleWaspWarGenerator(getUnifyHome(), getUnifyWork(), portNumber, null, locale);
  }
}
