/*
 * Transforms an application EAR for JBoss and writes the result into one or two server deploy
 * directories. deploy makes a single pass when the EJB and WAR target servers match; otherwise it
 * makes two passes of transformAndDeployEar, each skipping one kind of archive. Each pass builds
 * the EAR in the callback's temp directory when one is given and then renames it into the deploy
 * directory. For control-center deploys it may also rewrite the server's login-config.xml first.
 * JBossJASLayer calls initTransformerMaps before deploy, which registers the JBoss descriptor
 * transformers in the inherited maps.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory;
import com.torrovo.nxj.jaslayer.impl.XSLTransformer;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Locale;

/**
 * JBoss deployer.
 * <p>
 * When the EJB and WAR target servers differ, the EJB and WAR archives are
 * deployed separately (Plan #2).
 */
public class JBossDeployer extends EarTransformer {
   private final JBossDeployerCallback callback;

   // names within the EAR module
   public static final String JBOSS_APP_XML_ENTRY = "META-INF/jboss-app.xml";
   public static final String JBOSS_XML_ENTRY = "META-INF/jboss.xml";
   public static final String JBOSS_WEB_XML_ENTRY = "WEB-INF/jboss-web.xml";

   // Jar files already in the JBoss classpath; these are skipped in the EAR.
   private static final HashSet jarsInJBossClasspathSet;
   static {
      String[] jarNamesInJBossClasspath = {
         "commons-logging",                 // Note: These are the names without
         "xmlParserAPIs",                   //       the version suffix and
         "xercesImpl"                       //       ".jar" extension.
      };
      int capacity = UMath.calculateHashCapacity(jarNamesInJBossClasspath.length);
      HashSet set = new HashSet(capacity);
      for (int i = 0; i < jarNamesInJBossClasspath.length; i++) {
         set.add(jarNamesInJBossClasspath[i]);
      }
      jarsInJBossClasspathSet = set;
   }

   /**
    * Cached Class for this deployer, filled lazily by the first classForName call in
    * initTransformerMaps.
    */
   static Class jbossDeployerClass;

   /**
    * Class constructor.
    */
   JBossDeployer(DeployData data, JBossDeployerCallback callback)
   throws Exception {
      // The callback goes to both the transformer factory and the field, so descriptor
      // transformers and this deployer query the same JAS layer.
      super(data, new JASLayerTransformerFactory(callback));

      this.callback = callback;
   }

   /**
    * Initialize transformer maps.
    */
   protected void initTransformerMaps() throws Exception {
      // The base maps are filled first, so the JBoss entries below are added after the inherited
      // ones.
      super.initTransformerMaps();

      // This conditional stores the class in jbossDeployerClass, so the EJB-jar and web.xml
      // entries can pass the field directly without a null check.
      xformEarMap.put(JBOSS_APP_XML_ENTRY, new XSLTransformer(this, jbossDeployerClass == null ? jbossDeployerClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossDeployer") : jbossDeployerClass, "jboss-app.xsl", "<!DOCTYPE jboss-app PUBLIC '-//JBoss//DTD J2EE Application 1.3V2//EN' 'http://www.jboss.org/j2ee/dtd/jboss-app_3_2.dtd'>"));
      xformEjbMap.put(JBOSS_XML_ENTRY, new XSLTransformer(this, jbossDeployerClass == null ? jbossDeployerClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossDeployer") : jbossDeployerClass, "jboss.xsl", "<!DOCTYPE jboss PUBLIC '-//JBoss//DTD JBOSS 3.2//EN' 'http://www.jboss.org/j2ee/dtd/jboss_3_2.dtd'>"));
      // the standard descriptors get the environment entry values of the deployment options (JBoss has no binding file for them)
      xformEjbMap.put(EJB_JAR_XML_ENTRY, new XSLTransformer(this, jbossDeployerClass, "jboss-env.xsl", "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>"));
      // This relies on an earlier put in this method having already set jbossDeployerClass.
      xformWarMap.put(WEB_XML_ENTRY, new XSLTransformer(this, jbossDeployerClass, "jboss-env.xsl", "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>"));
      xformWarMap.put(JBOSS_WEB_XML_ENTRY, new XSLTransformer(this, jbossDeployerClass == null ? jbossDeployerClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossDeployer") : jbossDeployerClass, "jboss-web.xsl", "<!DOCTYPE jboss-web PUBLIC '-//JBoss//DTD Web Application 2.3V2//EN' 'http://www.jboss.org/j2ee/dtd/jboss-web_3_2.dtd'>"));
   }

   /**
    * Getter for callback.
    */
   JBossDeployerCallback getCallback() {
      return callback;
   }

   /**
    * Transform and deploy the EAR file.
    * If the EJB and WAR target servers are the same, the whole EAR is
    * deployed to that server's deploy directory; otherwise the EJB and WAR
    * archives are deployed separately to their respective servers.
    */
   void deploy() throws Exception {

      JASLayerDeploymentOptions jasOptions = deployData.jasOptions;
      Locale locale = deployData.locale;

      // A null WAR target server would throw a NullPointerException here, because equals is called
      // on it.
      if (jasOptions.getWarTargetServer().equals(jasOptions.getEjbJarTargetServer())) {
         transformAndDeployEar(
            callback.getJBossSansConfig(jasOptions.getWarTargetServer(), locale).getDeployDir(locale),
            false, // skipEjbArchives
            false  // skipWarArchives
         );
      }
      else {
         // use PLAN 2 (separate EJB and WAR)
         JBossSansConfig jbossConfig =
            callback.getJBossSansConfig(jasOptions.getEjbJarTargetServer(), locale);
         // Both configs are fetched before either pass, so a failed lookup for the WAR server
         // stops the deploy before the EJB pass writes anything.
         JBossSansConfig warConfig =
            callback.getJBossSansConfig(jasOptions.getWarTargetServer(), locale);

         // EJB
         transformAndDeployEar(
            jbossConfig.getDeployDir(locale),
            false, // skipEjbArchives
            true   // skipWarArchives
         );

         // WAR
         transformAndDeployEar(
            warConfig.getDeployDir(locale),
            true, // skipEjbArchives
            false // skipWarArchives
         );
      }
   }

   private void transformAndDeployEar(
      String deployDir, boolean skipEjbArchives, boolean skipWarArchives)
   throws Exception {

      String earName = JASLayerUtil.getEarName(deployData.appPrefix);
      // Example: with deployDir "/srv/deploy" and an earName of "App.ear", the final location is
      // "/srv/deploy/App.ear".
      String deployEarPath = deployDir + File.separator + earName;
      String earOutputPathTmp = callback.getDeployTempDir(getLocale());
      File earOutputFile;
      // With no temp directory, the EAR is written straight to its final deploy path and the
      // rename step below is skipped.
      if(earOutputPathTmp != null) {
         earOutputFile = new File(earOutputPathTmp + File.separator + earName);
      }
      else {
         earOutputFile = new File(deployEarPath);
      }
      File ccEarFile;
      File earOutputFileForTransform;

      // Null out the directory that is not applicable for this transformation.
      if (isControlCenterDeploy()) {
         // Control-center output goes through the second transformEar argument and the first is
         // null, so only one of the two outputs is produced.
         ccEarFile = earOutputFile;
         earOutputFileForTransform = null;

         // The Wasp WAR directory lies inside the EAR path as a subdirectory named appPrefix +
         // "Wasp.war".
         deployData.jasSpecificWaspWarDir = new File(
            deployEarPath + File.separator + deployData.appPrefix + "Wasp.war");

         // The server login config is only touched when a Wasp.war module is mapped for this
         // application.
         if (mapModuleName("Wasp.war") != null) {
            transformJBossLoginConfig();
         }
      }
      else {
         earOutputFileForTransform = earOutputFile;
         ccEarFile = null;
      }

      transformEar(
         earOutputFileForTransform,
         ccEarFile,
         skipEjbArchives, skipWarArchives);

      if(earOutputPathTmp != null) {
         File copyFile = new File(deployEarPath);
         // File.renameTo reports failure by returning false rather than throwing, so the failure
         // is turned into a JASLayerException here.
         if (! earOutputFile.renameTo(copyFile)) {
            throw new JASLayerException(
               JASLayerMsg.getMessage(getLocale(), "cantRename",
                                      new Object[]{earOutputFile, copyFile}));
         }
      }
   }

   // Swaps the login module named in the server's conf/login-config.xml,
   // keeping the previous file as login-config.xml.sav.
   private void transformJBossLoginConfig() throws Exception {
      String targetConfig;
      String currentConfig;
      // With NXJ security the idoox login module is replaced by the NXJ one; otherwise the swap
      // runs the other way. The quotes are part of the searched text, so only a quoted occurrence
      // matches.
      if (useNxjSecurity()) {
         currentConfig = "\"com.idoox.security.jaas.NamePasswordLoginModule\"";
         targetConfig = "\"com.torrovo.nxj.security.wasp.jaas.NXJNamePasswordLoginModule\"";
      }
      else {
         targetConfig = "\"com.idoox.security.jaas.NamePasswordLoginModule\"";
         currentConfig = "\"com.torrovo.nxj.security.wasp.jaas.NXJNamePasswordLoginModule\"";
      }

      // The login config is taken from the WAR target server's directory.
      JBossSansConfig jbossConfig =
         callback.getJBossSansConfig(deployData.jasOptions.getWarTargetServer(), getLocale());
      String loginConfigFilePath =
         jbossConfig.getServerDir() + "/conf/login-config.xml";
      File loginConfigFile = new File(loginConfigFilePath);
      // The temp file is created under the server directory rather than the system temp directory,
      // so the later rename stays within the server's tree.
      File tmpFile = File.createTempFile(
         "tmp", "xml", new File(jbossConfig.getServerDir()));
      FileInputStream in = null;
      FileOutputStream out = null;

      try {
         in = new FileInputStream(loginConfigFile);
         out = new FileOutputStream(tmpFile);

         transformLiteral(in, out, currentConfig, targetConfig);

         // The streams are closed and nulled before the renames, so the finally block does not
         // close them again.
         in.close();  in = null;
         out.close(); out = null;

         // Keep the old config as a backup
         File saveFile = new File(loginConfigFilePath + ".sav");
         // The result of delete is ignored; the exists check is what detects a backup that could
         // not be removed.
         saveFile.delete();
         if (saveFile.exists()) {
            throw new JASLayerException(JASLayerMsg.getMessage(
               getLocale(), "cantDelete", new Object[]{saveFile}));
         }

         // The backup rename must come first. If the next rename fails, the original content then
         // sits only in the .sav file.
         if (! loginConfigFile.renameTo(saveFile)) {
            throw new JASLayerException(JASLayerMsg.getMessage(
               getLocale(), "cantRename", new Object[]{loginConfigFile, saveFile}));
         }

         if (! tmpFile.renameTo(loginConfigFile)) {
            // keep the temporary file so the new config is not lost
            File keptTmpFile = tmpFile;
            // Nulling tmpFile stops the finally block from deleting the only copy of the new
            // config.
            tmpFile = null;
            throw new JASLayerException(JASLayerMsg.getMessage(
               getLocale(), "cantRename", new Object[]{keptTmpFile, loginConfigFile}));
         }
      }
      finally {
         try {
            if (out != null) out.close();
         }
         catch (Exception ignore) {}

         try {
            if (in != null) in.close();
         }
         catch (Exception ignore) {}

         // After a successful swap tmpFile names a path that no longer exists, so this delete only
         // removes leftovers from an earlier failure.
         if (tmpFile != null) tmpFile.delete();
      }

   }

   //--- Various specializations follow

   /**
    * Plan #2 is used when either the EJB or the WAR archives are skipped.
    */
   public final boolean usePlanTwo() {
      // Reads the skip flags held by the inherited transformer state.
      return skipEjbArchives || skipWarArchives;
   }

   public String getEjbServerJndiUrl() throws Exception {
      // The JNDI URL always comes from the EJB target server's config, even when the WAR server
      // differs.
      String jndiTarget = getEjbJarTargetServer();
      JBossSansConfig jbossConfig =
         callback.getJBossSansConfig(jndiTarget, getLocale());
      return jbossConfig.getJndiProviderUrl();
   }

   public String getBPMFrontDeskURL() throws Exception {
      return callback.getBPMFrontDeskURL(getLocale());
   }

   public String getJndiFactory() {
      return "org.jnp.interfaces.NamingContextFactory";
   }

   /**
    * Example: "lib/xercesImpl-2.6.2.jar" becomes "xercesImpl-2.6.2.jar", then "xercesImpl" because
    * a digit follows the last dash, and it matches the set. For "commons-logging.jar" a letter
    * follows the dash, so only ".jar" is removed, giving "commons-logging".
    */
   protected boolean skipFileInEar (String jarName)
   {
      int lastSlash = jarName.lastIndexOf('/');
      if (lastSlash >= 0) {
         jarName = jarName.substring(lastSlash + 1);
      }

      // strip a version suffix such as "-1.2.jar"
      int lastDash = jarName.lastIndexOf('-');
      // A dash at the very end, or one followed by a non-digit, is kept as part of the name.
      if (lastDash >= 0 &&
          lastDash + 1 < jarName.length() &&
          Character.isDigit(jarName.charAt(lastDash + 1))) {
         jarName = jarName.substring(0, lastDash);
      }

      boolean hasDotJar = jarName.endsWith(".jar");
      if (hasDotJar) {
         jarName = jarName.substring(0, jarName.length() - ".jar".length());
      }

      boolean res;

      // log4j is excluded only for control-center deploys; otherwise only the three listed jars
      // are skipped.
      if (isControlCenterDeploy() && "log4j".equals(jarName)) {
         res = true;
      }
      else {
         res = jarsInJBossClasspathSet.contains(jarName);
      }

      return res;
   }

   protected String getWaspServletConfXmlName() {
      return "conf/jboss-servletconf.xml";
   }

   public String getJndiNameForNXJCCDS() {
      return "java:/NXJCCDS";
   }

   public String getHibernateTransactionFactoryClass() {
      return "net.sf.hibernate.transaction.JTATransactionFactory";
   }

   public String getHibernateTransactionManagerLookupClass() {
      return "net.sf.hibernate.transaction.JBossTransactionManagerLookup";
   }

   // Loads a class by name, turning a missing class into an unchecked error.
   static Class classForName(String s) {
      try {
         // A missing class is rethrown as the unchecked NoClassDefFoundError, so the
         // initTransformerMaps expressions need no try block.
         return Class.forName(s);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
