/*
 * Implements the server layer for JBoss on top of two roots: server configurations are read from
 * jboss/server under the home directory, while deploy directories and release files live under the
 * work directory. A single cached JBossSansConfig per most recent server name supplies ports,
 * bindings and data sources to the other methods. Deploying a control center builds deployment
 * options and a module map, may generate a Wasp WAR, and then runs one JBossDeployer for the main
 * EAR and, when a WAR was generated, a second one for the Wasp EAR. Removal undeploys both EARs
 * from each local server, and migration rewrites data source files for versions before 10.3.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.SansJASLayer;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.util.PropertyHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Implementation of SansJASLayer for JBoss.
 */
public class JBossSansJASLayer implements SansJASLayer, JBossDeployerCallback
{
   /**
    * unifyHome holds the installed server configurations and the lib directory with the base EARs;
    * unifyWork holds each server's deploy directory and the release directories.
    */
   private String unifyHome, unifyWork;

   // most recently used JBossSansConfig, used to avoid duplicate work.
   private JBossSansConfig cachedConfig = null;

   // name of control center currently being deployed
   private String controlCenterName = null;

   public JBossSansJASLayer(String unifyHome, String unifyWork, Properties props)
   {
      this.unifyHome = unifyHome;
      this.unifyWork = unifyWork;
   }

   /**
    * Yields <unifyHome>/jboss/server, the directory whose configured servers getLocalServerList
    * reports.
    */
   private String getServerBaseDir()
   {
      return getUnifyHome() + File.separator + "jboss" + File.separator +
                 "server";
   }

   /**
    * This is the installed configuration directory under unifyHome; the deploy directory for the
    * same server sits under unifyWork instead.
    */
   private String getServerDir(String serverName)
   {
      return getUnifyHome() + File.separator + "jboss" + File.separator +
                 "server" + File.separator + serverName;
   }

   private String getServerDeployDir(String serverName)
   {
      return getServerDeployDir(getUnifyWork(), serverName);
   }

   /**
    * With unifyWork "/w" and server "default" on a '/' platform, the result is
    * /w/jboss/server/default/deploy.
    */
   static String getServerDeployDir(String unifyWork, String serverName)
   {
      return unifyWork + File.separator + "jboss" + File.separator +
             "server" + File.separator + serverName + File.separator +
             "deploy";
   }

   public final String getUnifyWork()
   {
      return unifyWork;
   }

   public final String getUnifyHome()
   {
      return unifyHome;
   }

   /**
    * @return a JBossSansConfig object for the specified server;
    * also sets cachedConfig.
    */
   public JBossSansConfig getJBossSansConfig(String serverName, Locale locale)
      throws JASLayerException
   {
      // Only one config is cached, so alternating between two server names rebuilds it on every
      // call. A cache hit ignores the locale argument, which matters only when a new config is
      // built.
      if (cachedConfig != null &&
         serverName.equals(cachedConfig.getServerName()))
      {
         return cachedConfig;
      }

      String dir = getServerDeployDir(serverName);
      JBossSansConfig newConfig = new JBossSansConfig(
         getServerDir(serverName), dir, locale);
      cachedConfig = newConfig;
      return newConfig;
   }

   public String getWebServerURL(String serverName)
      throws JASLayerException
   {
      JBossSansConfig c = getJBossSansConfig(serverName, Locale.getDefault());
      return "http://" + "localhost:" +c.getHttpPort();
   }

   public String getJNDIProviderURL(String serverName)
   throws JASLayerException
   {
      return getJBossSansConfig(serverName, Locale.getDefault())
         .getJndiProviderUrl();
   }

   public Properties getServerProperties(String serverName) throws JASLayerException
   {
      Locale locale = Locale.getDefault();
      try
      {
         return getJBossSansConfig(serverName, locale)
            .getServerBindings(locale);
      }
      catch (JASLayerException e)
      {
         // This is rethrown unchanged so the generic catch below does not wrap it a second time.
         throw e;
      }
      catch (Exception e)
      {
         throw new JASLayerException("", e, locale);
      }
   }

   public void setServerProperties(String serverName, Properties props)
      throws JASLayerException
   {
      Locale locale = Locale.getDefault();
      try
      {
         // The bindings are written through the cached config for this server.
         getJBossSansConfig(serverName, locale)
            .setServerBindings(props, locale);
      }
      catch (JASLayerException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new JASLayerException("", e, locale);
      }
   }

   public void validateServerProperties(String serverName, Properties props)
      throws JASLayerException
   {
      throw new UnsupportedOperationException();
   }

   /**
    * @return a list of server names in the local domain.  These are
    * the servers configured under the jboss/server directory.
    */
   public String[] getLocalServerList() throws JASLayerException
   {
      try
      {
         // Any failure while reading the server base directory is wrapped in a JASLayerException.
         JBossPortBinder pb = JBossPortBinder.getJBossPortBinder(
            new File(getServerBaseDir()));
         return pb.getConfiguredServerNames();
      }
      catch (Exception e)
      {
         throw new JASLayerException("", e, Locale.getDefault());
      }
   }

   public String[] getControlCenterAvailServerList() throws JASLayerException
   {
      String[] ccNames = JASLayerFactory.getControlCenterNames();

      String[] serverNames = getLocalServerList();

      ArrayList retval = new ArrayList(serverNames.length);

      for (int i = 0; i < serverNames.length; i++)
      {
         String serverName = serverNames[i];
         String dir = getServerDeployDir(serverName);

         // if this server doesn't have any CC, add it to the list
         int j;
         // The loop breaks at the first control center EAR found. So j reaches ccNames.length only
         // when the server holds none. With names A and B and only B's EAR present, j stops at 1
         // and the server is left out. With no control center names at all, every server is
         // listed.
         for (j = 0; j < ccNames.length; j++)
         {
            boolean exists = ccEarExistsInDir(dir, ccNames[j]);
            if (exists)
            {
               break;
            }
         }
         if (j == ccNames.length)
         {
            retval.add(serverName);
         }
      }

      return (String[]) retval.toArray(new String[retval.size()]);
   }

   /**
    * Simple function for use in getControlCenterAvailServerList; assumes
    * that the file name of the specified release's EAR is standard.
    */
   private boolean ccEarExistsInDir(String dir, String ccName)
   {
      // Only the standard EAR file name built from the prefix is checked, so an EAR under any
      // other name is not detected.
      String appName = JASLayerUtil.getControlCenterPrefix(ccName);
      String earName = JASLayerUtil.getEarName(appName);
      File earFile = new File(dir, earName);
      return earFile.exists();
   }
   
   public final void deployControlCenter(String ccName,
                                         String serverName,
                                         Set dataSourceNames,
                                         String scheme,
                                         int httpPort,
                                         String groupName)
   throws JASLayerException
   {
      // libPath ends with a separator, so EAR file names are appended to it directly.
      String libPath = unifyHome + File.separator + "lib" + File.separator;
      File baseEarFile = new File(libPath + "ControlCenter.ear");
      String serverHost = serverName;
      String serverURL = getWebServerURL(serverName);

      JASLayerDeploymentOptions deployOptions
         = JASLayerUtil.getControlCenterDeploymentOptions(
                   ccName, unifyHome, unifyWork,
                   serverName, serverHost, dataSourceNames, serverURL,
                   scheme, httpPort, groupName);

      // getDeployTempDir resolves the release directory from this field, so it must be set before
      // the deployers run and before the cleanup paths below use it. It is not cleared afterwards.
      controlCenterName = ccName;

      String ccPrefix = JASLayerUtil.getControlCenterPrefix(ccName);
      HashMap transformerModuleNameMap = JASLayerUtil.getControlCenterModuleNameMap(
         ccPrefix, unifyHome, dataSourceNames, httpPort);

      File wasp = null;

      // A Wasp WAR is generated only when the module map has a "Wasp.war" entry. Otherwise wasp
      // stays null and the second deployment below is skipped.
      if (transformerModuleNameMap.get("Wasp.war") != null)
      {
         Locale locale = Locale.getDefault();
         JBossSansConfig config = getJBossSansConfig(serverName, locale);
         WaspWarGenerator wwg = new JBossWaspWarGenerator(
               config, getUnifyHome(), getUnifyWork(), locale);
         wasp = wwg.generateWaspWar();
      }

      // The first deployment uses ControlCenter.ear under the control center prefix and passes no
      // Wasp WAR.
      DeployData deployData = new DeployData(ccName, ccPrefix, null,
                                       baseEarFile, deployOptions,
                                       transformerModuleNameMap,
                                       unifyHome, unifyWork, true, null,
                                       Locale.getDefault(), httpPort);
      // This lookup runs outside the try block, so if it fails the exception propagates before
      // deployment and without any cleanup.
      deployData.ccDataSourceDescriptor =
         getDataSource(serverName, "NXJCCDS");

      // Any Throwable, including errors, purges <deploy temp dir>/<EAR name> and is rethrown
      // wrapped in a deployControlCenterFailed message.
      try
      {
         JBossDeployer deployer = new JBossDeployer(deployData, this);
         deployer.initTransformerMaps();
         deployer.deploy();
      }
      catch (Throwable t)
      {
         // clean up the temp directory
         try
         {
            File file = new File(getDeployTempDir(Locale.getDefault()) + File.separator
               + JASLayerUtil.getEarName(ccPrefix));
            JASLayerUtil.purgeControlCenterReleaseFiles(ccName, file);
         }
         catch (Throwable t2) {
         }

         // throw an exception
         throw new JASLayerException(JASLayerMsg.getMessage(
            Locale.getDefault(), "deployControlCenterFailed",
            new Object[] { ccName } ), t, Locale.getDefault());
      }

      // This check runs only after the main EAR deployed successfully and before the Wasp EAR is
      // deployed.
      deployData.waspWarReleaseConflictCheck();

      if (wasp != null)
      {
         // The Wasp EAR reuses the same deployment options and module map, but deploys
         // ControlCenterWasp.ear under the Wasp prefix with the generated WAR.
         String waspPrefix = JASLayerUtil.getWaspPrefix(ccName);
         File waspFile = new File(libPath + "ControlCenterWasp.ear");

         deployData = new DeployData(ccName, waspPrefix, null,
            waspFile, deployOptions, transformerModuleNameMap,
            unifyHome, unifyWork, true, wasp, Locale.getDefault(), httpPort);
         deployData.ccDataSourceDescriptor =
            getDataSource(serverName, "NXJCCDS");

         // A failure here purges only the Wasp EAR's temporary files; the main EAR deployed above
         // is not removed.
         try
         {
            JBossDeployer deployer = new JBossDeployer(deployData, this);
            deployer.initTransformerMaps();
            deployer.deploy();
         }
         catch (Throwable t)
         {
            // clean up the temp directory
            try
            {
               File file = new File(getDeployTempDir(Locale.getDefault()) + File.separator
                  + JASLayerUtil.getEarName(waspPrefix));
               JASLayerUtil.purgeControlCenterReleaseFiles(ccName, file);
            }
            catch (Throwable t2) {
            }

            // throw an exception
            throw new JASLayerException(JASLayerMsg.getMessage(
               Locale.getDefault(), "deployControlCenterFailed",
               new Object[] { ccName } ), t, Locale.getDefault());
         }
      }
   }

   /**
    * Gets the directory to use for the generated application when
    * provisioning the current control center.
    */
   public String getDeployTempDir(Locale locale) throws IOException
   {
      // This relies on controlCenterName set by deployControlCenter, which means it refers to the
      // last control center whose deployment was started.
      return JASLayerUtil.getJasAppsDir(unifyWork, controlCenterName, locale);
   }

   public void removeControlCenter(String ccName) throws JASLayerException
   {
      Locale locale = Locale.getDefault();
      try
      {
         // Every exception is wrapped here, including JASLayerException, unlike
         // getServerProperties which passes that type through unchanged.
         removeControlCenter(ccName, locale);
      }
      catch (Exception e)
      {
         throw new JASLayerException("", e, locale);
      }
   }

   private void removeControlCenter(final String ccName, final Locale locale)
      throws Exception
   {
      // Directory holding the release files of the control center.
      File jasAppsDir = new File(JASLayerUtil.getJasAppsDir(
         unifyWork, ccName, locale));

      // Both EAR names are the application names with ".ear" appended, and they match what
      // undeployEar looks for in each deploy directory.
      String ccEarName = JASLayerUtil.getControlCenterAppName(ccName) + ".ear";
      String waspEarName = JASLayerUtil.getWaspAppName(ccName) + ".ear";

      // remove control center from each currently-defined server
      String[] serverNames = getLocalServerList();
      // Both EARs are attempted on each server; undeployEar does nothing for one that is absent.
      // An exception on any server stops the loop and skips the remaining servers.
      for (int i = 0; i < serverNames.length; i++)
      {
         String serverName = serverNames[i];
         undeployEar(ccName, ccEarName, serverName, jasAppsDir, locale);
         undeployEar(ccName, waspEarName, serverName, jasAppsDir, locale);
      }
   }

   /**
    * Helper method for removeControlCenter; removes an EAR and
    * associated release files corresponding to the given release
    * name and server.
    */
   private void undeployEar(String ccName,
      String earName,
      String serverName,
      File jasAppsDir,
      Locale locale)
      throws Exception
   {
      // deployment location, e.g. <unifyWork>/jboss/server/$server/deploy/*.ear
      File deployedEarFile = new File(getServerDeployDir(serverName)
         + File.separator + earName);

      // A missing EAR is a no-op, so a server that never had this control center is passed over.
      if (deployedEarFile.exists())
      {
         if (!deployedEarFile.isDirectory())
         {
            // Not an exploded EAR; treat it as a regular file and delete it.
            deployedEarFile.delete();
         }
         else
         {
            // Move the EAR directory out of the deploy directory into
            // the release directory.
            File targetEarFile = new File(jasAppsDir, earName);
            // If the move fails, cantRename is thrown and the release files for this EAR are not
            // purged.
            if (!deployedEarFile.renameTo(targetEarFile))
            {
               throw new JASLayerException(JASLayerMsg.getMessage(locale,
                  "cantRename", new Object[] {
                     deployedEarFile, targetEarFile } ));
            }

            // The purge runs only after the exploded EAR has left the deploy directory.
            JASLayerUtil.purgeControlCenterReleaseFiles(ccName, targetEarFile);
         }
      }
   }

   /**
    * @return true if any servers in the local domain have a listener
    *    on the naming port which their config files indicate they are
    *    configured to use.
    */
   public boolean isJASInUse() throws JASLayerException
   {
      // The method returns at the first server whose naming port is in use, so later servers are
      // not checked. A failure reading any server's properties propagates.
      String[] serverNames = getLocalServerList();
      for (int i = 0; i < serverNames.length; i++)
      {
         String serverName = serverNames[i];
         Properties props = getServerProperties(serverName);
         String portStr = props.getProperty("jboss.service.naming.port");
         if (PropertyHelper.isPortInUse(portStr))
         {
            return true;
         }
      }

      return false;
   }

   public String getBPMFrontDeskURL(Locale locale)
      throws JASLayerException
   {
      throw new UnsupportedOperationException();
   }

   /**
    * Migrates the data sources of all local servers when coming from
    * a version before 10.3.
    */
   public void migrate(int currentMajorVersion, int currentMinorVersion)
      throws JASLayerException
   {
      try
      {
         // With version 9.5 or 10.2 the data sources are migrated; with 10.3 or 11.0 nothing
         // happens.
         if (currentMajorVersion < 10 || (currentMajorVersion == 10
            && currentMinorVersion < 3))
         {
            String[] serverNames = getLocalServerList();
            for (int i = 0; i < serverNames.length; i++)
            {
               String serverName = serverNames[i];
               // Each server in turn replaces the cached config.
               JBossSansConfig config = getJBossSansConfig(serverName,
                  Locale.getDefault());
               migrateDataSources(config);
            }
         }
      }
      catch (JASLayerException ex)
      {
         throw ex;
      }
      catch (Exception ex)
      {
         throw new JASLayerException("", ex, Locale.getDefault());
      }
   }

   /**
    * Updates the existing data sources found in the server's
    * deploy directory.
    */
   private void migrateDataSources(JBossSansConfig config) throws Exception
   {
      Locale locale = Locale.getDefault();
      JBossDataSourceHandler handler = new JBossDataSourceHandler(config);
      String deployDir = config.getDeployDir(locale);
      String[] files = new File(deployDir).list();
      // File.list returns null when the deploy directory is missing or not a directory, and in
      // that case there is nothing to migrate.
      if (files == null)
      {
         return;
      }
      for (int i = 0; i < files.length; i++)
      {
         // A file from which the handler derives no data source name is skipped.
         String dsName = handler.getDsNameFromFileName(files[i]);
         if (dsName != null)
         {
            // Only not-found and duplicate errors are absorbed per file, so the remaining files
            // are still processed. Any other exception aborts the migration of this server and
            // later ones.
            try
            {
               DataSourceDescriptor df
                  = handler.getDataSource(dsName, locale);
               handler.updateDataSource(df, locale);
            }
            catch (JASLayerNotFoundException ex)
            {
               // deleted, ignore
            }
            catch (JASLayerDuplicateException ex)
            {
               // multiple datasources with same name; leave it as is
            }
         }
      }
   }

   /**
    * Implementation of SansJASLayer.getDataSource()
    */
   public DataSourceDescriptor getDataSource(String serverName, String dsName)
      throws JASLayerException
   {
      Locale locale = Locale.getDefault();
      // A new handler is created on each call, wrapping the cached config for this server.
      JBossSansConfig config = getJBossSansConfig(serverName, locale);
      JBossDataSourceHandler handler = new JBossDataSourceHandler(config);
      return handler.getDataSource(dsName, locale);
   }

   /**
    * Implementation of SansJASLayer.getDataSourceNames()
    */
   public final String[] getDataSourceNames(String serverName)
      throws JASLayerException
   {
      Locale locale = Locale.getDefault();
      JBossSansConfig config = getJBossSansConfig(serverName, locale);
      JBossDataSourceHandler handler = new JBossDataSourceHandler(config);
      // The names come from the same handler and config path that getDataSource uses.
      return handler.getDataSourceNames(locale);
   }


}
