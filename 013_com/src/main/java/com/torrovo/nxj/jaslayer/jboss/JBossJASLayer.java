package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRereadAndVerifyException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.JASLayerImpl;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.j2ee.Management;
import javax.naming.Context;

/**
 * JBoss implementation of the JAS layer.
 */
public class JBossJASLayer extends JASLayerImpl implements JBossDeployerCallback {

   private static final String PK_j2eeType_JCAConnectionFactory
      = "j2eeType=JCAConnectionFactory";
   private static final String PKV_J2EEServer_DATASOURCE = "Local";

   protected final JBossConfig jbossConfig;
   protected final JBossDataSourceHandler dataSourceHandler;

   /**
    * Class constructor
    */
   public JBossJASLayer(String unifyHome, String unifyWork,
                        String applicationPrefix,
                        Properties props, Locale locale)
   throws JASLayerException {
      super(unifyHome, unifyWork, applicationPrefix, props);

      try {
        String s;

        // This property must always be there.
        s = props.getProperty("unify.nxj.jaslayer.jboss.server.dir");
        // Every other path, including the default deploy dir, is derived from this directory.
        if (s == null) {
           throw new JASLayerException(
              JASLayerMsg.getMessage(locale, "jasPropertyNotFound",
                new Object[]{"unify.nxj.jaslayer.jboss.server.dir", unifyHome}));
        }
        String serverDir = s;

        // This property is optional. The default is derived from the
        // Unify work directory and the name of the JBoss server directory.
        s = props.getProperty("unify.nxj.jaslayer.jboss.deploy.dir");
        String deployDir;
        if (s == null) {
           // The default uses only the last segment of serverDir, e.g. ".../server/default" gives
           // "default".
           deployDir = JBossSansJASLayer.getServerDeployDir(
              this.getUnifyWork(), new File(serverDir).getName());
        }
        else {
           deployDir = s;
        }

        jbossConfig = new JBossConfig(serverDir, deployDir, locale);
        dataSourceHandler = new JBossDataSourceHandler(jbossConfig);
      }
      catch (JASLayerException e) {
         // Rethrown as is so it is not wrapped a second time by the generic handler below.
         throw e;
      }
      catch (Exception ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   /**
    * Get list of server collection names. Same as the local server list.
    */
   public String[] getServerList(Locale locale)
   throws JASLayerException {
      return getLocalServerList(locale);
   }

   /**
    * Get list of local server collection names: the sibling server
    * directories whose JNDI provider port is in use.
    */
   public String[] getLocalServerList(Locale locale)
   throws JASLayerException {

      String fullDir = jbossConfig.getServerDir();
      // Sibling servers are looked up under the parent of the configured server directory.
      String deployParentPathname = new File(fullDir).getParent();
      ArrayList serverNameList = new ArrayList();

      String[] otherServerNames = jbossConfig.getServerList(locale);
      for (int i = 0; i < otherServerNames.length; i++) {
         String serverName = otherServerNames[i];
         String serverDir = deployParentPathname + File.separator + serverName;
         // No deploy dir is passed; this config is only used to probe the JNDI port.
         JBossConfig jbossConfig = new JBossConfig(serverDir, null, locale);

         // Servers whose JNDI port is not in use are left out, so a stopped server does not
         // appear.
         if (jbossConfig.isJndiProviderPortInUse()) {
            serverNameList.add(serverName);
         }
      }

      return (String[])serverNameList.toArray(new String[serverNameList.size()]);
   }

   /**
    * Saves the user name and password used to access the server.
    * The host name is ignored.
    */
   public void setCredentials(String userName, char[] password, String hostName) {
      jbossConfig.setCredentials(userName, password);
   }

   /**
    * Clear the credentials previously set by
    * {@link #setCredentials(String, char[], String) setCredentials(java.lang.String, char[], java.lang.String)}.
    */
   public void clearCredentials() {
      jbossConfig.clearCredentials();
   }

   /**
    * Tests to see if caller can manage deployments by checking that a
    * directory can be created directly in the deploy directory.
    */
   public boolean canCallerManageDeployments(Locale locale)
   throws JASLayerException {
      try {
         // Params
         String dirName = "Unify" + System.currentTimeMillis() + "Dir";
         String deployDirName = jbossConfig.getDeployDir(locale);

         // Local vars
         File unifyDir = new File(deployDirName, dirName);

         boolean result = unifyDir.mkdir();

         // The probe directory is removed whether or not mkdir succeeded.
         unifyDir.delete();

         return result;
      }
      catch (IOException ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   public int getDeployTargetFormat() {
      return 2;
   }

   protected Context getJndiContext(Locale locale)
   throws JASLayerException {
      return jbossConfig.getInitialContext(locale);
   }

   /**
    * Roles cannot map to users in this implementation.
    */
   public boolean rolesCanMapToUsers() {
      return false;
   }

   protected void jasDeploy(DeployData deployData)
   throws Exception {
      JBossDeployer deployer = new JBossDeployer(deployData, this);
      deployer.initTransformerMaps();
      // The scanner runs only after deploy returns, so files from both passes are in place before
      // it looks.
      deployer.deploy();

      // get the server to scan its deploy directory
      jbossConfig.runDeploymentScanner(deployData.locale);
   }

   /**
    * Undeploy an application by deleting its EAR file from the deploy
    * directory.
    *
    * @throws JASLayerException if the EAR file could not be deleted.
    */
   protected void jasRemove(String appPrefix, boolean deleteFiles, Locale locale)
   throws Exception {
      ArrayList notDeletedFiles = new ArrayList();

      // delete EAR
      String earName = JASLayerUtil.getEarName(appPrefix);
      String deployDirName = jbossConfig.getDeployDir(locale);
      File eapFile = new File(deployDirName, earName);
      // The control center is deployed as an exploded EAR directory: its release files go first.
      if (eapFile.isDirectory()) {
         JASLayerUtil.purgeControlCenterReleaseFiles(getControlCenterName(), eapFile);
      }
      eapFile.delete();
      // Success is judged by whether the file still exists; a missing file counts as removed.
      if (eapFile.exists()) {
         notDeletedFiles.add(eapFile);
      }

      // generate error only if we were unable to delete something
      if (notDeletedFiles.size() > 0) {
         if (notDeletedFiles.size() == 1) {
            throw new JASLayerException(
               JBossJASLayerMsg.getMessage(locale, "cantDeleteFile",
                  new Object[]{notDeletedFiles.get(0)}));
         }
         else {
            // Starting capacity of 128 characters per file name keeps the buffer from growing in
            // the usual case.
            StringBuffer files =
               new StringBuffer(notDeletedFiles.size() * 128);
            for (int i = 0; i < notDeletedFiles.size(); i++) {
               files.append("\n  ").append(notDeletedFiles.get(i));
            }
            throw new JASLayerException(
               JBossJASLayerMsg.getMessage(locale, "cantDeleteFiles",
                  new Object[]{files.toString()}));
         }
      }
   }

   /**
    * No packages depend on the control center directory here, so this
    * returns an empty array.
    */
   public String[] getPackagesDependentOnCCDirectory(Locale locale)
   throws JASLayerException {
      return new String[0];
   }

   /**
    * Checks that the control center web application is not already deployed.
    *
    * @throws JASLayerNameSpaceCollisionException
    *    The control center web application name is already in use.
    */
   public void validateProposedControlCenterName(String versionlessPackageName,
                                                 Locale locale)
   throws JASLayerException {

      String ccNameCategoryB = getControlCenterName();
      String ccWebApp = JASLayerUtil.getControlCenterWebAppName(ccNameCategoryB);

      try {
         // Success means the web app is registered, which is a collision;
         // JASLayerNotFoundException is the only non-collision path.
         getTargetServer(ccWebApp, locale);
         // This is a subclass of JASLayerException, so it is thrown out of the try before the
         // generic catch wraps it.
         throw new JASLayerNameSpaceCollisionException(
            JASLayerMsg.getMessage(locale, "thirdPartyAppServerCollision",
            new Object[] {ccNameCategoryB, versionlessPackageName, ccWebApp}));
      }
      catch (JASLayerNotFoundException e) {
         // The control center app is not deployed. Therefore the proposed
         // name does not collide. No work to do.
      }
      catch (JASLayerNameSpaceCollisionException e) {
         throw e;
      }
      catch (Exception ex) {
         // Any other error is caught here and rethrown wrapped.
         throw new JASLayerException("", ex, locale);
      }
   }

   /**
    * Get the data source names.
    *
    * @param locale Locale for error messages.
    * @return String array of the data source names.
    * @throws JASLayerException Error.
    */
   public final String[] getDataSourceNames(Locale locale)
   throws JASLayerException {
      return dataSourceHandler.getDataSourceNames(locale);
   }

   /**
    * Get the descriptor of the specified data source.
    *
    * @param name   The data source name.
    * @param locale Locale for error messages.
    * @throws JASLayerException Error.
    * @return Descriptor for the Data Source.
    */
   public DataSourceDescriptor getDataSource(String name, Locale locale)
   throws JASLayerException {
      return dataSourceHandler.getDataSource(name, locale);
   }

   /**
    * Get the descriptor of the specified data source. The module name is
    * ignored.
    *
    * @param dataSourceName The data source name.
    * @param loc Locale for error messages.
    * @throws JASLayerException Error.
    * @return Descriptor for the Data Source.
    */
   protected DataSourceDescriptor getDataSource(
      String moduleName, String dataSourceName, Locale loc)
   throws JASLayerException {
      return dataSourceHandler.getDataSource(dataSourceName, loc);
   }

   private String getTomcatURL() {
      return "http://localhost:" + jbossConfig.getHttpPort();
   }

   /**
    * Get the web server URL, which is the local Tomcat URL.
    *
    * @param webModName Web module name (ignored).
    * @param locale Locale for error messages.
    * @return URL of the local Tomcat web server.
    */
   public String getBestGuessForWebServerURL(String webModName, Locale locale) {
      return getTomcatURL();
   }

   /**
    * Get the default web server URL, which is the local Tomcat URL.
    *
    * @param webModName Web module name (ignored).
    * @param locale Locale for error messages.
    * @throws JASLayerException Error.
    * @return URL of the local Tomcat web server.
    */
   protected String getDefaultWebServerURL(String webModName, Locale locale)
   throws JASLayerException {
      Management mejb = jbossConfig.getMEJB(locale);
      try {
         // servlet naming:
         //   jboss.web:serverName=server,hostName=localhost,path=/myapp,name=JspServlet
         String mbeanPatternStr = "jboss.web:*,name=ControlCenterServlet,context=/"
            + getControlCenterName();
         // The lookup result is not used; every path below returns the same Tomcat URL.
         Set names = mejb.queryNames(new ObjectName(mbeanPatternStr), null);
         Iterator namesIt = names.iterator();
         if (! namesIt.hasNext()) {
            return getTomcatURL();
         }

         ObjectName webModuleName = (ObjectName)namesIt.next();
         return getTomcatURL();
     }
     catch (Exception ex) {
        throw new JASLayerException("", ex, locale);
     }
   }

   /**
    * Returns the {@link JBossConfig} for the specified server.
    * <p>
    * @param serverName Server collection name. If null, assume same as local.
    * @param locale Locale for error messages.
    * @throws JASLayerException Error
    */
   public JBossConfig getJBossConfig(String serverName, Locale locale)
   throws JASLayerException {
      JBossConfig result;
      // A null or local name reuses the shared config so its credentials are kept; other names get
      // a new config without them.
      if (serverName == null || jbossConfig.getServerName().equals(serverName)) {
         result = jbossConfig;
      }
      else {
         File jbossFile = new File(jbossConfig.getServerDir());
         File jbossParentFile = jbossFile.getParentFile();
         File otherFile = new File(jbossParentFile, serverName);
         // Other servers always use their own "deploy" subdirectory; the configured deploy-dir
         // property applies only to the local server.
         File otherDeployFile = new File(otherFile, "deploy");

         result = new JBossConfig(otherFile.getAbsolutePath(),
                                  otherDeployFile.getAbsolutePath(),
                                  locale);
      }

      return result;
   }

   /**
    * Get the server bindings of a server collection.
    * <p>
    * @param serverName Server collection name. If null, assume same as local.
    * @param locale Locale for error messages.
    * @throws JASLayerException Error
    * @return The server bindings.
    */
   public Properties getServerProperties(String serverName, Locale locale)
   throws JASLayerException {
      try {
         JBossConfig otherConfig = getJBossConfig(serverName, locale);
         return otherConfig.getServerBindings(locale);
      }
      catch (JASLayerException e) {
         throw e;
      }
      catch (Exception ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   public void setServerProperties(
      String serverName, Properties jndiProps,
      Properties locationProps, Locale locale)
   throws JASLayerException, JASLayerRereadAndVerifyException {
      try {
         JBossConfig otherConfig = getJBossConfig(serverName, locale);
         otherConfig.setServerBindings(jndiProps, locale);
      }
      catch (JASLayerException e) {
         throw e;
      }
      catch (Exception ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   /**
    * {@inheritDoc}
    */
   public void validateServerProperties(
      String serverName, Properties jndiProps, Locale locale)
   throws JASLayerException {
      // Any call fails with an unchecked exception.
      throw new UnsupportedOperationException();
   }

   public void jasRestartServer(String serverName, int seconds, Locale locale)
   throws JASLayerException {
      JBossConfig otherConfig = getJBossConfig(serverName, locale);
      otherConfig.restartServer(seconds, locale);
   }

   /**
    * Is a server collection specified by a server name running.
    * <p>
    * @param serverName Server collection name. If null, assume same as local.
    * @param locale Locale for error messages.
    * @throws JASLayerException Error
    * @return Whether or not the server collection is running.
    */
   public boolean isServerRunning(String serverName, Locale locale)
   throws JASLayerException {
     JBossConfig otherConfig;
     if (serverName == null) {
        // A null name is handled here directly, though getJBossConfig would also return the local
        // config for null.
        otherConfig =jbossConfig;
     }
     else {
        otherConfig = getJBossConfig(serverName, locale);
     }
     return otherConfig.isServerRunning(locale);
   }

   /**
    * Is a server collection specified by a server name in use, i.e. is its
    * JNDI provider port in use.
    * <p>
    * @param serverName Server collection name. If null, assume same as local.
    * @param locale Locale for error messages.
    * @throws JASLayerException Error
    */
   public boolean isServerInUse(String serverName, Locale locale)
   throws JASLayerException {
      JBossConfig otherConfig = getJBossConfig(serverName, locale);
      return otherConfig.isJndiProviderPortInUse();
   }

   public boolean isPackageNameAvail(String versionlessPackageName, Locale locale)
   throws JASLayerException {
      String webAppName = getPackageWebAppName(versionlessPackageName);

      try {
         // Registration is the test: a deployed web app means the name is taken.
         getTargetServer(webAppName, locale);

         // It did succeed.  The web application is deployed.
         return false;
      }
      catch (JASLayerNotFoundException ex) {
         // not registered, so the package name is available
         return true;
      }
      catch (Exception ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   /**
    * Gets the server collection name for a component name.
    * <p>
    * @param componentName EJB module name (ending in "EJB") or web module
    *                      name (without ".war").
    * @param locale for messages
    * @return The name of the server collection.
    * @throws JASLayerNotFoundException if the module is not registered.
    */
   protected String getTargetServer(
      String componentName, Locale locale)
   throws Exception {

      String earName = JASLayerUtil.componentNameToEarName(componentName);
      String warOrJarFileName;
      String javaxModuleType;
      // The "EJB" suffix selects a jar module; anything else is treated as a web module, e.g.
      // "AppEJB" gives "AppEJB.jar".
      if (componentName.endsWith("EJB")) {
         warOrJarFileName = componentName + ".jar";
         javaxModuleType = "EJBModule";
      }
      else {
         warOrJarFileName = componentName + ".war";
         javaxModuleType = "WebModule";
      }

      // Builds the JSR-77 module name, e.g. J2EEServer=Local,j2eeType=WebModule,name=App.war.
      String objectNameStr =
         "jboss.management.local:J2EEApplication=" + earName +
         ",J2EEServer=" + PKV_J2EEServer_DATASOURCE +
         ",j2eeType=" + javaxModuleType +
         ",name=" + warOrJarFileName;

      ObjectName objectName = new ObjectName(objectNameStr);
      Management mejb = jbossConfig.getMEJB(locale);

      if (! mejb.isRegistered(objectName)) {
         throw new JASLayerNotFoundException(
            JBossJASLayerMsg.getMessage(locale, "cantFindComponent",
                new Object[]{warOrJarFileName}));
      }

      // A registered module is always reported on the configured local server, as only its MEJB is
      // queried.
      return jbossConfig.getServerName();
   }

   /**
    * Same as {@link #getTargetServer(String, Locale) getTargetServer}.
    * <p>
    * @param wlEjbModuleName Component name.
    * @param locale for messages
    */
   protected String getControlCenterTargetServer(
      String wlEjbModuleName, Locale locale)
   throws Exception {
      return getTargetServer(wlEjbModuleName, locale);
   }

   /**
    * Gets the server collection of the Control Center, which is the
    * configured server.
    * <p>
    * @param locale Error messages locale
    */
   public String getControlCenterServer(Locale locale)
   throws JASLayerException {
      return jbossConfig.getServerName();
   }

   /**
    * Information about the application server.
    */
   public String getJASInfo(Locale locale)
   throws JASLayerException {
      return jbossConfig.getJASInfo(locale);
   }

   public String getJASLayerImplementationID() {
      return "JBoss";
   }

   public boolean supportsSecurityDatabaseQueries() {
      return false;
   }

   public boolean supportsDataSourceDescriptors() {
      return true;
   }

   public boolean supportStopServer() {
      return true;
   }

   public JBossSansConfig getJBossSansConfig(
      String serverCollectionName, Locale locale)
   throws JASLayerException {
      return getJBossConfig(serverCollectionName, locale);
   }

   public String getDeployTempDir(Locale locale) throws IOException {
      // A non-null result makes JBossDeployer build the EAR here and then rename it into the
      // deploy dir.
      return getJasAppsDir(locale);
   }

   public boolean isBundled() {
      return true;
   }

   /**
    * Gets the server version from the J2EEServer MBean, without the build
    * information in parentheses.
    */
   public VendorVersionInfo getVendorVersionInfo(Locale locale)
   throws JASLayerException {
      Management mejb = jbossConfig.getMEJB(locale);
      try {
         String defaultDomain = mejb.getDefaultDomain();

         String objectNameStr = defaultDomain + ":j2eeType=J2EEServer,name="
          + PKV_J2EEServer_DATASOURCE;
         String s = (String) mejb.getAttribute(new ObjectName(objectNameStr), "ServerVersion");
         // e.g. "JBoss 3.0.0 (build: CVSTag=Branch_3_0 date=200208271315)"
          int i = s.indexOf('(');
          if (i >= 0) {
             s = s.substring(0, i).trim();
          }
         return new VendorVersionInfo(s);
      }
      catch (Exception ex) {
         throw new JASLayerException("", ex, locale);
      }
   }

   public JASLayerWaspConfig getWaspConfig(String waspWarName, Locale locale)
   throws JASLayerException {
      throw new UnsupportedOperationException();
   }

   protected WaspWarGenerator getWaspWarGenerator(
      String waspWarFileName, Locale locale) {
      throw new UnsupportedOperationException();
   }

   public String getControlCenterJndiProviderUrl(String serverName, Locale locale)
   throws JASLayerException {
      JBossConfig jbossConfig = getJBossConfig(serverName, locale);
      return jbossConfig.getJndiProviderUrl();
   }
}
