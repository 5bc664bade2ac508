/*
 * Provides the server-independent part of an application-server adapter. It derives work-directory
 * paths, JNDI names and module names from the control center name, and sends deploy, remove,
 * lookup and server queries to abstract hooks that a concrete subclass implements for one server.
 * Most overloads without a Locale delegate to the Locale version with Locale.getDefault(). The
 * controlCenterName field is shared state that nearly every helper reads through
 * getControlCenterName, which throws when it is null. deployControlCenter sets the field and
 * clears it only on failure, while validateProposedControlCenterName sets it just for the duration
 * of its check.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerIgnorableException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotControlCenterEJBException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public abstract class JASLayerImpl
  implements JASLayer
{
  /**
   * Null means no control center is bound. In that state getControlCenterName throws, so every
   * path and name helper fails until the constructor, deployControlCenter or
   * validateProposedControlCenterName sets the field.
   */
  private String controlCenterName;
  private String unifyHome;
  private String unifyWork;
  /**
   * Read from properties at construction. When it is non-null it overrides the server-derived
   * default in getWebServerURL(Locale).
   */
  private String webServerURL;
  private String soaHostname;

  /**
   * Always throws, so subclasses must call the four-argument constructor.
   */
  protected JASLayerImpl()
  {
    throw new IllegalStateException();
  }

  /**
   * props must be non-null because a property is read from it. If unify.nxj.jaslayer.webServerURL
   * is absent, webServerURL stays null and the URL is later derived from the control center's
   * server.
   */
  protected JASLayerImpl(String controlCenterName, String unifyHome, String unifyWork, Properties props)
  {
    this.controlCenterName = controlCenterName;
    this.unifyHome = unifyHome;
    this.unifyWork = unifyWork;
    this.webServerURL = props.getProperty("unify.nxj.jaslayer.webServerURL");
  }

  /**
   * After a failed deploy or after name validation the field is null again. Callers then get
   * IllegalStateException instead of paths or names built from a null name.
   */
  public final String getControlCenterName()
  {
    if (this.controlCenterName == null)
      throw new IllegalStateException("controlCenterName is null");

    return this.controlCenterName;
  }

  public final String getUnifyHome()
  {
    return this.unifyHome;
  }

  public final String getUnifyWork()
  {
    return this.unifyWork;
  }

  /**
   * Builds unifyWork/controlCenters/<name>/generatedcode and creates it with its parents if
   * absent. The result of mkdirs is ignored. The isDirectory check afterwards catches both a
   * failed create and a plain file already at that path, and reports either as a localized
   * IOException.
   */
  protected final String getGeneratedCodeDir(Locale locale)
    throws IOException
  {
    String result = this.unifyWork + File.separator + "controlCenters" + File.separator + getControlCenterName() + File.separator + "generatedcode";

    File dir = new File(result);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    if (!dir.isDirectory()) {
      throw new IOException(JASLayerMsg.getMessage(locale, "couldNotCreateDirectory", new Object[] { result }));
    }
    return result;
  }

  protected final String getJasAppsDir(Locale locale)
    throws IOException
  {
    return JASLayerUtil.getJasAppsDir(this.unifyWork, getControlCenterName(), locale);
  }

  /**
   * Returns true only when a regular file named prepareFormsApp.flag exists in the control
   * center's work directory. A directory of that name, or no file at all, gives false, and nothing
   * is created.
   */
  public final boolean prepareFormsApp()
  {
    String result = this.unifyWork + File.separator + "controlCenters" + File.separator + getControlCenterName() + File.separator + "prepareFormsApp.flag";

    File flag = new File(result);
    return flag.isFile();
  }

  /**
   * Ensures the preparedApps directory exists in the same way as getGeneratedCodeDir. It then
   * returns the path of <appName>.ear inside it without creating or checking that file; for
   * appName "Orders" the result ends in preparedApps/Orders.ear.
   */
  public final String getPreparedAppFileName(String appName, Locale locale)
    throws IOException
  {
    String result = this.unifyWork + File.separator + "controlCenters" + File.separator + getControlCenterName() + File.separator + "preparedApps";

    File dir = new File(result);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    if (!dir.isDirectory()) {
      throw new IOException(JASLayerMsg.getMessage(locale, "couldNotCreateDirectory", new Object[] { result }));
    }

    return result + File.separator + appName + ".ear";
  }

  protected final String getControlCenterAppDir(Locale locale)
    throws IOException
  {
    String result = this.unifyWork + File.separator + "controlCenters" + File.separator + getControlCenterName() + File.separator + "app";

    File dir = new File(result);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    if (!dir.isDirectory()) {
      throw new IOException(JASLayerMsg.getMessage(locale, "couldNotCreateDirectory", new Object[] { result }));
    }
    return result;
  }

  /**
   * The .ear path is created as a directory, not a file. It sits inside the directory from
   * getControlCenterAppDir, so calling this also creates that parent.
   */
  protected final String getControlCenterAppEarDir(Locale locale)
    throws IOException
  {
    String result = getControlCenterAppDir(locale) + File.separator + getControlCenterAppName() + ".ear";

    File dir = new File(result);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    if (!dir.isDirectory()) {
      throw new IOException(JASLayerMsg.getMessage(locale, "couldNotCreateDirectory", new Object[] { result }));
    }
    return result;
  }

  /**
   * Resolving the ear directory may create it before the purge runs. The File overload lets a
   * caller that already holds the directory skip that step.
   */
  protected final void purgeControlCenterReleaseFiles(Locale locale)
    throws IOException
  {
    purgeControlCenterReleaseFiles(new File(getControlCenterAppEarDir(locale)));
  }

  protected final void purgeControlCenterReleaseFiles(File appEarDir)
    throws IOException
  {
    JASLayerUtil.purgeControlCenterReleaseFiles(getControlCenterName(), appEarDir);
  }

  public final String getControlCenterJndiPrefix()
  {
    return JASLayerUtil.getControlCenterJndiPrefix(getControlCenterName());
  }

  public final String getControlCenterJndiName()
  {
    return JASLayerUtil.getControlCenterJndiName(getControlCenterName());
  }

  public final ControlCenterEJB getControlCenterEJB()
    throws NameNotFoundException, JASLayerException
  {
    return getControlCenterEJB(Locale.getDefault());
  }

  /**
   * Looks up the EJB home under the remote JNDI prefix plus the control center JNDI name, narrows
   * it to ControlCenterEJBHome and creates a bean. NameNotFoundException passes through unchanged,
   * so callers can tell an undeployed control center from other failures. Other naming errors, a
   * home of the wrong class and a failed create each get their own localized message.
   */
  public final ControlCenterEJB getControlCenterEJB(Locale locale)
    throws NameNotFoundException, JASLayerException
  {
    try
    {
      Context jndiContext = getJndiContext(locale);
      String jndiName = getRemoteJndiPrefix(locale) + getControlCenterJndiName();

      Object object = null;
      try
      {
        object = jndiContext.lookup(jndiName);
      }
      catch (NameNotFoundException nnfx) {
        throw nnfx;
      } catch (NamingException nx) {
        throw new JASLayerException(JASLayerMsg.getMessage(locale, "lookupFailed", new Object[] { jndiName }), nx, locale);
      }

      ControlCenterEJBHome ref = null;
      try {
        ref = (ControlCenterEJBHome)PortableRemoteObject.narrow(object, ControlCenterEJBHome.class);
      }
      catch (ClassCastException cx)
      {
        // The message names the JNDI name looked up, the expected home interface and the class
        // actually bound there.
        Object[] messageArgs = new Object[3]; messageArgs[0] = jndiName; messageArgs[1] = ControlCenterEJBHome.class.getName(); messageArgs[2] = object.getClass().getName();
        throw new JASLayerNotControlCenterEJBException(JASLayerMsg.getMessage(locale, "invalidControlCenterEJBClass", messageArgs));
      }
      try
      {
        return ref.create();
      } catch (Exception ex) {
        throw new JASLayerException(JASLayerMsg.getMessage(locale, "ejbCreateFailed"), ex, locale);
      }
    }
    catch (JASLayerException jlx)
    {
      // Exceptions this layer already produced above are rethrown as they are, so the final
      // Throwable catch only wraps unexpected errors.
      throw jlx;
    } catch (NameNotFoundException nx) {
      throw nx;
    } catch (Throwable tx) {
      throw new JASLayerException(JASLayerMsg.getMessage(locale, "unexpectedErrorObtainingCCEJB"), tx, locale);
    }
  }

  /**
   * Empty by default, so the lookup uses the bare control center JNDI name. Subclasses override
   * this to add a server-specific prefix.
   */
  protected String getRemoteJndiPrefix(Locale locale)
    throws JASLayerException
  {
    return "";
  }

  public final String getBestGuessForWebServerURL(String serverName)
    throws JASLayerException
  {
    return getBestGuessForWebServerURL(serverName, Locale.getDefault());
  }

  /**
   * The default chain runs from this method to getWebServerURL(server, locale) and then to the
   * abstract getDefaultWebServerURL(server, locale). A subclass may override either step.
   */
  public String getBestGuessForWebServerURL(String serverName, Locale locale)
    throws JASLayerException
  {
    return getWebServerURL(serverName, locale);
  }

  public String getWebServerURL(String serverName)
    throws JASLayerException
  {
    return getWebServerURL(serverName, Locale.getDefault());
  }

  public String getWebServerURL(String serverName, Locale locale)
    throws JASLayerException
  {
    return getDefaultWebServerURL(serverName, locale);
  }

  public final String getWebServerURL()
    throws JASLayerException
  {
    return getWebServerURL(Locale.getDefault());
  }

  /**
   * The configured property takes priority. Otherwise the URL is derived from the server hosting
   * the control center web app, which needs a bound control center name.
   */
  public final String getWebServerURL(Locale locale)
    throws JASLayerException
  {
    if (this.webServerURL != null) {
      return this.webServerURL;
    }
    return getDefaultWebServerURL(locale);
  }

  public String getPackageContextPathPrefix()
  {
    // For control center "cc1" this gives "/cc1/packages/".
    return "/" + getControlCenterName() + "/packages/";
  }

  /**
   * Passes targetServer in both positions, so the control center data source is looked up under
   * the server's name.
   */
  public final void deployControlCenter(String controlCenterName, String unifyHome, String unifyWork, String targetServer, Set desiredModules, String additionalClasspath, int maxWaitSeconds, String jasAdmin)
    throws JASLayerException
  {
    deployControlCenter(controlCenterName, unifyHome, unifyWork, targetServer, targetServer, desiredModules, additionalClasspath, maxWaitSeconds, jasAdmin);
  }

  /**
   * Builds the deployment options and the module name map, and generates the Wasp war only when
   * the map has a Wasp.war entry. It then deploys the ControlCenter.ear from unifyHome/lib. The
   * web server URL in the options comes from getWebServerURL(targetServer), which is called before
   * controlCenterName is set.
   */
  public final void deployControlCenter(String controlCenterName, String unifyHome, String unifyWork, String ccDataSourceName, String targetServer, Set desiredModules, String additionalClasspath, int maxWaitSeconds, String jasAdmin)
    throws JASLayerException
  {
    JASLayerDeploymentOptions deployOptions = JASLayerUtil.getControlCenterDeploymentOptions(controlCenterName, unifyHome, unifyWork, ccDataSourceName, targetServer, desiredModules, getWebServerURL(targetServer), additionalClasspath, maxWaitSeconds, jasAdmin);

    String appPrefix = JASLayerUtil.getControlCenterPrefix(controlCenterName);
    HashMap moduleNameMap = JASLayerUtil.getControlCenterModuleNameMap(appPrefix, unifyHome, desiredModules, maxWaitSeconds);

    Locale locale = Locale.getDefault();

    File waspWar = null;
    if (moduleNameMap.get("Wasp.war") != null) {
      WaspWarGenerator waspWarGenerator = getWaspWarGenerator(targetServer, locale);

      waspWar = waspWarGenerator.generateWaspWar();
    }

    String libDir = unifyHome + File.separator + "lib" + File.separator;
    File ccEar = new File(libDir + "ControlCenter.ear");

    // true marks a control center deploy and the package name is null. Package deploys instead
    // pass their package name, false, no Wasp war and zero wait seconds.
    DeployData deployData = new DeployData(controlCenterName, appPrefix, null, ccEar, deployOptions, moduleNameMap, unifyHome, unifyWork, true, waspWar, locale, maxWaitSeconds);
    try
    {
      // The name is set before the data source lookup and jasDeploy because the subclass hooks and
      // the purge below derive names and paths from it. It stays set after success.
      this.controlCenterName = controlCenterName;
      deployData.ccDataSourceDescriptor = getDataSource(ccDataSourceName, "NXJCCDS", locale);

      jasDeploy(deployData);
    }
    catch (Throwable tx) {
      // On any failure the release files under the ear directory are purged, which may itself
      // create that directory. Purge errors are swallowed so the original cause is reported.
      try {
        purgeControlCenterReleaseFiles(locale);
      }
      catch (Throwable purgeTx) {
        // cleanup failures are ignored; the deployment failure is reported below
      }
      // Clearing the name leaves this instance unbound, so later name-based calls throw instead of
      // acting on a control center that failed to deploy.
      this.controlCenterName = null;
      throw new JASLayerException(JASLayerMsg.getMessage(locale, "deployControlCenterFailed", new Object[] { controlCenterName }), tx, locale);
    }

    // Runs only after jasDeploy succeeded. Because it is outside the try, its failures are neither
    // wrapped nor followed by a purge.
    deployData.waspWarReleaseConflictCheck();
  }

  protected abstract WaspWarGenerator getWaspWarGenerator(String targetServer, Locale locale)
    throws JASLayerException;

  /**
   * Removes the control center applications by prefix and fails if they are absent. It then
   * removes the Wasp application only if its ear file exists in the JAS apps directory.
   */
  public final void removeControlCenter()
    throws JASLayerException
  {
    String controlCenterName = getControlCenterName();
    String appPrefix = JASLayerUtil.getControlCenterPrefix(controlCenterName);

    try
    {
      jasRemove(appPrefix, true, Locale.getDefault());

      String expectedEarFileName = JASLayerUtil.getWaspAppName(controlCenterName) + ".ear";

      File earFile = new File(getJasAppsDir(Locale.getDefault()), expectedEarFileName);
      if (earFile.exists()) {
        jasRemove(JASLayerUtil.getWaspPrefix(controlCenterName), true, Locale.getDefault());
      }
    }
    catch (JASLayerIgnorableException ilx) {
      // Ignorable exceptions pass through unwrapped so callers can choose to skip them. Every
      // other exception becomes a localized removal failure.
      throw ilx;
    } catch (Exception ex) {
      throw new JASLayerException(JASLayerMsg.getMessage(Locale.getDefault(), "removeControlCenterFailed", new Object[] { getControlCenterName() }), ex, Locale.getDefault());
    }
  }

  protected final String getControlCenterWebAppName()
  {
    return JASLayerUtil.getControlCenterWebAppName(getControlCenterName());
  }

  protected final String getControlCenterEjbAppName()
  {
    return JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());
  }

  protected final String getControlCenterAppName()
  {
    return JASLayerUtil.getControlCenterAppName(getControlCenterName());
  }

  /**
   * Package names are appended to the control center prefix after an underscore, so package
   * "orders" becomes <prefix>_orders. The web, ejb and app names below are all derived from that
   * combined prefix.
   */
  protected final String getPackageComponentPrefix()
  {
    String controlCenterName = getControlCenterName();

    return JASLayerUtil.getControlCenterPrefix(controlCenterName) + "_";
  }

  protected final String getPackagePrefix(String packageName)
  {
    return getPackageComponentPrefix() + packageName;
  }

  protected final String getPackageWebAppName(String packageName)
  {
    return JASLayerUtil.getWebAppName(getPackagePrefix(packageName));
  }

  protected final String getPackageEjbAppName(String packageName)
  {
    return JASLayerUtil.getEjbAppName(getPackagePrefix(packageName));
  }

  protected final String getPackageAppName(String packageName)
  {
    return JASLayerUtil.getAppName(getPackagePrefix(packageName));
  }

  /**
   * First removes any earlier deployment of the package and does not fail when none exists. The
   * war always goes to the server hosting the control center web app; the ejb jar goes to the
   * control center ejb server only when no ejb target was given. getEjbJarTargetServer must not
   * return null, since its length is read.
   */
  public final void deployPackage(String packageName, File packageArchiveFile, JASLayerDeploymentOptions deploymentOptions, Locale locale)
    throws JASLayerException
  {
    String appPrefix = getPackagePrefix(packageName);
    try
    {
      jasRemove(appPrefix, false, locale);
      deploymentOptions.setWarTargetServer(getControlCenterTargetServer(getControlCenterWebAppName(), locale));

      if (deploymentOptions.getEjbJarTargetServer().length() == 0) {
        deploymentOptions.setEjbJarTargetServer(getControlCenterTargetServer(getControlCenterEjbAppName(), locale));
      }

      // Renames the archive's generic NxjEjb.jar and NxjWebApp.war modules to package-specific
      // names, so several packages can be deployed side by side.
      HashMap moduleNameMap = new HashMap(3);
      moduleNameMap.put("NxjEjb.jar", JASLayerUtil.getEjbJarName(appPrefix));
      moduleNameMap.put("NxjWebApp.war", JASLayerUtil.getWarName(appPrefix));

      DeployData deployData = new DeployData(getControlCenterName(), appPrefix, packageName, packageArchiveFile, deploymentOptions, moduleNameMap, this.unifyHome, this.unifyWork, false, null, locale, 0);

      jasDeploy(deployData);
    } catch (JASLayerException jlx) {
      throw jlx;
    } catch (Exception ex) {
      // Unexpected failures are reported with both the package name and the control center name.
      throw new JASLayerException(JASLayerMsg.getMessage(locale, "deployPackageFailed", new Object[] { packageName, getControlCenterName() }), ex, locale);
    }
  }

  public final void removePackage(String packageName, boolean failIfNotFound)
    throws JASLayerException
  {
    removePackage(packageName, failIfNotFound, Locale.getDefault());
  }

  /**
   * Unlike removeControlCenter, the caller decides whether a missing package is an error.
   */
  public void removePackage(String packageName, boolean failIfNotFound, Locale locale)
    throws JASLayerException
  {
    String appPrefix = getPackagePrefix(packageName);
    try
    {
      jasRemove(appPrefix, failIfNotFound, locale);
    }
    catch (JASLayerIgnorableException ilx) {
      throw ilx;
    } catch (Exception ex) {
      throw new JASLayerException(JASLayerMsg.getMessage(locale, "removePackageFailed", new Object[] { packageName, getControlCenterName() }), ex, locale);
    }
  }

  public final String[] getPackagesDependentOnCCDirectory()
    throws JASLayerException
  {
    return getPackagesDependentOnCCDirectory(Locale.getDefault());
  }

  public String[] getPackagesDependentOnCCDirectory(Locale locale)
    throws JASLayerException
  {
    // By default no package depends on the control center directory.
    return new String[0];
  }

  /**
   * Binds existingName only while the abstract check runs, so that check can use the name-derived
   * helpers. The finally block always clears the field, which leaves the instance unbound even if
   * a name was bound before.
   */
  public final void validateProposedControlCenterName(String existingName, String proposedName)
    throws JASLayerException
  {
    Locale locale = Locale.getDefault();
    try {
      this.controlCenterName = existingName;
      validateProposedControlCenterName(proposedName, locale);
    }
    catch (JASLayerException jlx)
    {
      throw jlx;
    } catch (Exception ex) {
      throw new JASLayerException(JASLayerMsg.getMessage(locale, "couldNotDetermineCCNameValidity", new Object[] { existingName }), ex, locale);
    }
    finally
    {
      this.controlCenterName = null;
    }
  }

  protected abstract void validateProposedControlCenterName(String proposedName, Locale locale)
    throws JASLayerException;

  public final void setCredentials(String username, char[] password)
  {
    setCredentials(username, password, null);
  }

  // The component adapters pass the password they decrypted from the control center's credentials.
  public final void setCredentials(String username, String password, String realm)
  {
    // A null password stays null instead of becoming an empty array.
    setCredentials(username, password == null ? null : password.toCharArray(), realm);
  }

  public final boolean callerIsJASAdministrator()
    throws JASLayerException
  {
    return callerIsJASAdministrator(Locale.getDefault());
  }

  public final boolean callerIsJASAdministrator(Locale locale)
    throws JASLayerException
  {
    // Being a JAS administrator is treated as exactly being able to manage deployments.
    return canCallerManageDeployments(locale);
  }

  public boolean canCallerManageDeployments()
    throws JASLayerException
  {
    return canCallerManageDeployments(Locale.getDefault());
  }

  public final Properties getServerProperties(String targetServer)
    throws JASLayerException
  {
    return getServerProperties(targetServer, Locale.getDefault());
  }

  public final void setServerProperties(String targetServer, Properties targetProps, Properties sourceProps)
    throws JASLayerException
  {
    setServerProperties(targetServer, targetProps, sourceProps, Locale.getDefault());
  }

  public void validateServerProperties(String targetServer, Properties props)
    throws JASLayerException
  {
    validateServerProperties(targetServer, props, Locale.getDefault());
  }

  public final void restartServer(String targetServer, int maxWaitSeconds)
    throws JASLayerException
  {
    restartServer(targetServer, maxWaitSeconds, Locale.getDefault());
  }

  /**
   * When no server is named, it uses the server hosting the control center web app, which needs a
   * bound control center name. jasRestartServer throws UnsupportedOperationException unless a
   * subclass overrides it.
   */
  public void restartServer(String targetServer, int maxWaitSeconds, Locale locale)
    throws JASLayerException
  {
    if (targetServer == null) {
      String appName = JASLayerUtil.getControlCenterWebAppName(getControlCenterName());
      try
      {
        targetServer = getControlCenterTargetServer(appName, locale);
      }
      catch (JASLayerException jlx) {
        throw jlx;
      }
      catch (Exception e) {
        throw new JASLayerException("", e, locale);
      }
    }

    jasRestartServer(targetServer, maxWaitSeconds, locale);
  }

  protected void jasRestartServer(String serverName, int maxWaitSeconds, Locale locale)
    throws JASLayerException
  {
    throw new UnsupportedOperationException();
  }

  public final boolean isServerRunning(String targetServer)
    throws JASLayerException
  {
    return isServerRunning(targetServer, Locale.getDefault());
  }

  /**
   * Unsupported unless a subclass overrides it. isServerInUse below behaves the same way.
   */
  public boolean isServerRunning(String targetServer, Locale locale)
    throws JASLayerException
  {
    throw new UnsupportedOperationException();
  }

  public final boolean isServerInUse(String serverName)
    throws JASLayerException
  {
    return isServerInUse(serverName, Locale.getDefault());
  }

  public boolean isServerInUse(String serverName, Locale locale)
    throws JASLayerException
  {
    throw new UnsupportedOperationException();
  }

  public final String[] getServerList()
    throws JASLayerException
  {
    return getServerList(Locale.getDefault());
  }

  public final String[] getLocalServerList()
    throws JASLayerException
  {
    return getLocalServerList(Locale.getDefault());
  }

  protected final Context getJndiContext()
    throws JASLayerException
  {
    return getJndiContext(Locale.getDefault());
  }

  protected abstract Context getJndiContext(Locale locale)
    throws JASLayerException;

  public final Context getJndiContextForPackage(String packageName)
    throws JASLayerException
  {
    return getJndiContextForPackage(packageName, Locale.getDefault());
  }

  /**
   * By default every package shares the layer's own JNDI context.
   */
  public Context getJndiContextForPackage(String packageName, Locale locale)
    throws JASLayerException
  {
    return getJndiContext(locale);
  }

  public final String[] getDataSourceNames()
    throws JASLayerException
  {
    return getDataSourceNames(Locale.getDefault());
  }

  protected abstract DataSourceDescriptor getDataSource(String dataSourceName, String jndiName, Locale locale)
    throws JASLayerException;

  protected abstract String getControlCenterTargetServer(String appName, Locale locale)
    throws Exception;

  protected abstract void jasDeploy(DeployData deployData)
    throws Exception;

  protected abstract void jasRemove(String appPrefix, boolean failIfNotFound, Locale locale)
    throws JASLayerIgnorableException, Exception;

  /**
   * Finds the server hosting the control center web app and asks the subclass for that server's
   * URL. Failures other than JASLayerException are wrapped.
   */
  private final String getDefaultWebServerURL(Locale locale)
    throws JASLayerException
  {
    String appName = JASLayerUtil.getControlCenterWebAppName(getControlCenterName());
    try
    {
      String targetServer = getControlCenterTargetServer(appName, locale);

      return getDefaultWebServerURL(targetServer, locale);
    } catch (JASLayerException jlx) {
      throw jlx;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  protected abstract String getDefaultWebServerURL(String targetServer, Locale locale)
    throws JASLayerException;

  public String getJASInfo()
    throws JASLayerException
  {
    return getJASInfo(Locale.getDefault());
  }

  public final String getControlCenterServer()
    throws JASLayerException
  {
    return getControlCenterServer(Locale.getDefault());
  }

  /**
   * Resolves through the ejb application, whereas the URL and restart defaults resolve through the
   * web application.
   */
  public String getControlCenterServer(Locale locale)
    throws JASLayerException
  {
    try
    {
      return getControlCenterTargetServer(JASLayerUtil.getControlCenterEjbAppName(getControlCenterName()), locale);
    } catch (JASLayerException jlx) {
      throw jlx;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  public final String[] getControlCenterAvailServerList()
    throws JASLayerException
  {
    return getControlCenterAvailServerList(Locale.getDefault());
  }

  /**
   * Collects the servers hosting the ejb app of every known control center, skipping control
   * centers that are not found. It returns the local servers not in that set, in local-list order;
   * for local servers A, B and C with control centers on A and C, the result is [B].
   */
  public String[] getControlCenterAvailServerList(Locale locale)
    throws JASLayerException
  {
    try {
      String[] ccNames = JASLayerFactory.getControlCenterNames();
      ArrayList ccServers = new ArrayList();
      for (int i = 0; i < ccNames.length; i++) {
        String cc = ccNames[i];
        String appName = JASLayerUtil.getControlCenterEjbAppName(cc);
        try
        {
          ccServers.add(getControlCenterTargetServer(appName, locale));
        }
        catch (JASLayerNotFoundException jlx) {
          // control centers that are not deployed occupy no server
        }
      }
      ArrayList result = new ArrayList();
      // The local list is fetched with the default locale, not the locale passed in.
      String[] servers = getLocalServerList(Locale.getDefault());
      for (int i = 0; i < servers.length; i++) {
        if (!ccServers.contains(servers[i])) {
          result.add(servers[i]);
        }
      }
      return (String[])result.toArray(new String[result.size()]);
    } catch (JASLayerException jlx) {
      throw jlx;
    } catch (Exception e) {
      throw new JASLayerException("", e, locale);
    }
  }

  /**
   * The defaults below describe a server with no credential, realm, data source descriptor or
   * stop-server support. Subclasses override the flags their server supports.
   */
  public String getDefaultUsername()
  {
    return "";
  }

  public char[] getDefaultPassword()
  {
    return new char[0];
  }

  public String getDefaultRealm()
  {
    return "";
  }

  public boolean loginRequiresRealm()
  {
    return false;
  }

  public boolean supportsManagementCredentials()
  {
    return false;
  }

  public boolean supportsSecurityDatabaseQueries()
  {
    return true;
  }

  public boolean supportsDataSourceDescriptors()
  {
    return false;
  }

  public boolean supportsStopServer()
  {
    return false;
  }

  public boolean isBundled()
  {
    return false;
  }

  /**
   * Nothing here keeps per-thread state, so there is nothing to release by default.
   */
  public void threadCleanup()
  {
  }

  public String getBPMFrontDeskURL(Locale locale)
    throws JASLayerException
  {
    // For control center cc1 the result is the web server URL followed by
    // /cc1/BPMServer/FrontDesk.
    return getWebServerURL(locale) + "/" + getControlCenterName() + "/BPMServer/FrontDesk";
  }

  public VendorVersionInfo getVendorVersionInfo()
    throws JASLayerException
  {
    return getVendorVersionInfo(Locale.getDefault());
  }

  public JASLayerWaspConfig getWaspConfig(String appName)
    throws JASLayerException
  {
    return getWaspConfig(appName, Locale.getDefault());
  }

  public boolean supportsWS4J2EE()
  {
    return false;
  }

  public String getControlCenterJndiProviderUrl(String basePrefix)
    throws JASLayerException
  {
    return getControlCenterJndiProviderUrl(basePrefix, Locale.getDefault());
  }
}
