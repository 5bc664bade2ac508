package com.torrovo.nxj.jaslayer.wl7;

import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.WaspConfig;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer;
import com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayerMsg;
import com.torrovo.util.Trace;
import com.torrovo.util.VendorVersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.management.InstanceNotFoundException;
import javax.xml.transform.TransformerException;

import weblogic.management.MBeanHome;
import weblogic.management.ManagementException;
import weblogic.management.NoAccessRuntimeException;
import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.deploy.DeployerRuntime;
import weblogic.management.deploy.DeploymentData;
import weblogic.management.runtime.DeployerRuntimeMBean;
import weblogic.management.runtime.DeploymentTaskRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * BEA WebLogic J2EE operations for WL7.
 *
 * The operations for the WL7 JAS product are written so they can also execute on the WL8 JAS
 * products.
 */
public class WL7JASLayer extends WebLogicJASLayer
{
    /**
     * Location of your WebLogic product files.
     */
    protected final String webLogicProductDir;

    /** Holds WebLogic's version.  Should only be accessed through getVendorVersionInfo() */
    private VendorVersionInfo versionInfo = null;


    /**
     * Create a JAS layer instance.
     *
     * @param unifyHome Directory containing all of UnifyEJB's executables and property files.
     * @param unifyWork Directory to which properties and temporary files may be written.  The
     * files in this directory need to survive being stopped and restarted (e.g. the
     * server.xml files for JAS servers and the files needed for
     * sessions and d0).
     * @param jasId Unique identifier for the JAS server instance with which this JAS layer
     * instance is associated with.
     * @param properties Contains properties specific to the JAS layer implementation.  Null is
     * acceptable (defaults to empty Properties instance).
     * @param locale Localization included in JAS layer exceptions.  Null is acceptable (default
     * Locale is used).
     * @throws JASLayerException
     * @throws TransformerException
     */
    public WL7JASLayer(
       final String unifyHome, final String unifyWork, final String jasId,
       final Properties properties, final Locale locale)
       throws JASLayerException, TransformerException
    {
        super(unifyHome, unifyWork, jasId, properties, locale);

        // The super class guarantees that the properties Properties won't be null.
        final String productDir =
           properties.getProperty("unify.nxj.jaslayer.wl7.product.dir");
        if (productDir == null)
        {
            // The message names both the missing property and unifyHome, where the properties are
            // expected to come from.
            final String s = JASLayerMsg.getMessage(locale, "jasPropertyNotFound",
               new Object[] {"unify.nxj.jaslayer.wl7.product.dir", unifyHome});
            throw new JASLayerException(s);
        }

        webLogicProductDir = productDir;

        return;
    } // ctor


    // Inherited.
    public boolean canCallerManageDeployments(final Locale locale)
        throws JASLayerException
    {
        // The probe below relies on failure types: a ManagementException means the caller has
        // rights, while a NoAccessRuntimeException or a failed admin login means it does not.
        try
        {
            // Horrible hack to determine if it is possible to manage deployments on this
            // WebLogic server.  Start by getting the DeployerRuntime.  For WebLogic's managed
            // clusters, this method works and get this MBean only if the caller is authenticated
            // as the same user that started the managed server.

            final MBeanHome adminHome = this.getAdminMBeanHome(locale);
            // For managed clusters this lookup succeeds only when the caller authenticated as the
            // user that started the managed server.
            final DeployerRuntimeMBean deployerRuntime = DeployerRuntime.getDeployerRuntime(adminHome);

            // Once I have DeployerRuntime, try removing an application that is very likely not
            // to exist.  If we get a Management exception, this is a sure sign that things should
            // be OK.  Otherwise, life is very much not good.

            final long now = System.currentTimeMillis();

            // The time suffix makes the application name unlikely to exist, so the remove fails
            // rather than deleting a real deployment.
            try
            {
                // This exception should get thrown before null is dereferenced.
                deployerRuntime.remove("unifyTestDeployCredentials"
                                         + String.valueOf(now), null, null, false);
                // Reached only if the remove returns normally; deployment rights are assumed to be
                // present.
                return true;
            }
            catch (ManagementException me)
            {
                // A ManagementException here is the expected result and shows the caller may
                // manage deployments.
                return true;
            }
        }
        catch (NoAccessRuntimeException nare)
        {
            // Exit this try block.
        }
        catch (JASLayerAccessException jlae)
	{
	    // Thrown by getAdminMBeanHome().
	    // Exit this try block.
	}

        catch (InstanceNotFoundException infe)
        {
            // A missing deployer MBean is a real failure, not a lack of rights, so it is reported
            // rather than answered with false.
            throw new JASLayerException("", infe, locale);
        }

        // Reached only after an access failure from getAdminMBeanHome() or the deployer.
        return false;
    } // canCallerManageDeployments()


    /**
     * Deploys an application to the WebLogic container.
     * @param adminHome Admin MBeanHome
     * @param sourcePath
     * @param applicationName
     * @param options
     * @param componentTargetMap
     * @param locale Locale used to internationalize exception messages.
     * @param isWasp Is this deployment the Wasp deployment.
     * @throws Exception
     */
    protected void weblogicDeploy(final MBeanHome adminHome,
       final String applicationName, final String sourcePath,
       final JASLayerDeploymentOptions options,
       final HashMap componentTargetMap, final Locale locale, final boolean isWasp)
       throws Exception
    {
        final JASLayerEjbJarOptions[] ejbArray = options.getEjbJarOptionsArray();
        final ArrayList ejbComponentTargetList = new ArrayList(ejbArray.length);
        for (int i = 0; i < ejbArray.length; i++)
        {
            // If the targetNames Map didn't have an entry for the EJB, it won't be in the target
            //  list.
            final String targetName = (String)componentTargetMap.get(ejbArray[i].getName());
            // EJBs without an entry in componentTargetMap are left out of the target list rather
            // than failing the deploy.
            if (targetName != null)
            {
                ejbComponentTargetList.add(targetName);
            }
        }

        final DeploymentData deploymentData = new DeploymentData();

        // For the Wasp deployment no EJB target is added; only the web application is deployed.
        if (!isWasp)
        {
            deploymentData.addTarget(options.getEjbJarTargetServer(),
                (String[])ejbComponentTargetList.
                    toArray(new String[ejbComponentTargetList.size()]));
        }

        // Both flags depend on the cached WebLogic version; for example 7.0.4 up to 8.1.4 gives a
        // context path with a leading slash, and 8.1.4 or later drops it.
        boolean useContextPathForWebModule = this.useContextPathForWebModule(adminHome);
        boolean useLeadingSlashForWebModule = this.useLeadingSlashForWebModule(adminHome);

        // Deploy the Wasp web application whether wasp or not.  If !wasp, the  wasp web
        // application will be the NXJWasp.war not the Wasp.war.
        final JASLayerWarOptions[] warArray = options.getWarOptionsArray();
        final ArrayList warComponentTargetList = new ArrayList(warArray.length);
        for (int i = 0; i < warArray.length; i++)
        {
            final JASLayerWarOptions warOptions = warArray[i];

            // If the targetNames Map didn't have an entry for the WAR, it won't be in the target
            //  list.
            final String targetName = (String)componentTargetMap.get(warOptions.getName());
            if (targetName != null)
            {
                // XOR selects core Wasp WARs (ending "Wasp.war" but not "NXJWasp.war") only when
                // isWasp, and all other WARs only when not.
                if (!isWasp ^   // same as isWasp == isWaspWar
                    (targetName.endsWith("Wasp.war")    // core wasp app so deploy iff isWasp
                     && !targetName.endsWith("NXJWasp.war")))
                {
                    String newTargetName = null;
                    if (useContextPathForWebModule)
                    {
                        newTargetName = warOptions.getContextPath();
                        if (!useLeadingSlashForWebModule)
                        {
                            // Removes the first character; this expects the context path to start
                            // with "/", e.g. "/app" becomes "app".
                            newTargetName = newTargetName.substring(1);
                        }
                    }
                    else
                    {
                        newTargetName = targetName;
                    }
                    warComponentTargetList.add(newTargetName);
                }
            }
       }

        deploymentData.addTarget(options.getWarTargetServer(),
           (String[])warComponentTargetList.
              toArray(new String[warComponentTargetList.size()]));

        final DeployerRuntimeMBean runtime = DeployerRuntime.getDeployerRuntime(adminHome);

        final DeploymentTaskRuntimeMBean task =
           runtime.activate(applicationName, sourcePath, "nostage", deploymentData, null);

        // Activation runs asynchronously; this polls once a second until the task finishes, with
        // no timeout.
        while (task.isRunning())
        {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch (InterruptedException ie)
            {
                // Ignore and check isRunning() again.
            }
        }
        final Exception e = task.getError();
        if (e != null)
        {
            // A failed task is rethrown as its own exception rather than wrapped.
            throw e;
        }
        return;
  } // weblogicDeploy()


    /**
     * Removes an application from WebLogic container.
     */
    protected void weblogicRemove(final MBeanHome adminHome,
       final String applicationName, final Locale locale)
       throws Exception
    {
        final DeployerRuntimeMBean deployerRuntime = DeployerRuntime.getDeployerRuntime(adminHome);
        final DeploymentTaskRuntimeMBean deploymentTask;

        try
        {
            deploymentTask = deployerRuntime.remove(applicationName, null, null, false);
        }
        catch (ManagementException me)
        {
            // Treated as nothing to remove.  Exit silently.
            return;
        }

        // Unlike activate() in weblogicDeploy(), the removal task must be started explicitly
        // before polling.
        deploymentTask.start();
        while (deploymentTask.isRunning())
        {
            try
            {
                Thread.sleep(1 * 1000);
            }
            catch (InterruptedException ie)
            {
                // Ignore and check isRunning() again.
            }
        }

        final Exception e = deploymentTask.getError();
        if (e != null)
        {
            throw e;
        }

        return;
    } // weblogicRemove()


    // Inherited.
    public boolean isServerRunning(final String webLogicManagedServerName, final Locale locale)
        throws JASLayerException
    {
        final MBeanHome adminHome = this.getAdminMBeanHome(locale);
        final Iterator serverRuntimes = adminHome.getMBeansByType("ServerRuntime").iterator();
        while (serverRuntimes.hasNext())
        {
            final ServerRuntimeMBean serverRuntime = (ServerRuntimeMBean)serverRuntimes.next();
            if (serverRuntime.getName().equals(webLogicManagedServerName))
            {
                // Only the exact state "RUNNING" counts; starting or shutting down servers report
                // false.
                return "RUNNING".equals(serverRuntime.getState());
            }
        }

        // An unknown server name is treated as not running rather than as an error.
        return false;
    } // isServerRunning()


    /**
     * WebLogic still iterates over the managed server listen ports to restart the
     * server when necessary.  Do we still call these <managed_server_name>_HTTP or do we use
     * <managed_server_name>_HTTP-<http_port>?
     */
    protected boolean jasUsesExtensionInComponentName(
       final MBeanHome adminHome)
       throws Exception
    {
        return true;
    }


    /**
     * Is the Web Module name composited from the component name and the string from ctxPath or
     * from a WebContextPathOverlay MBean?
     */
    protected boolean useContextPathForWebModule(final MBeanHome adminHome)
       throws Exception
    {
        // Context paths name web modules from WebLogic 7.0.4 on; earlier versions use the
        // component name.
        return this.getVendorVersionInfo(adminHome).compareTo(
            new VendorVersionInfo(new int[]{7,0,4})) >= 0;
    }


    /**
     * Should the composited Web Module name contain a leading slash?
     */
    protected boolean useLeadingSlashForWebModule(final MBeanHome adminHome)
       throws Exception
    {
        // Versions before 8.1.4 expect the leading slash kept on the context path.
        return this.getVendorVersionInfo(adminHome).compareTo(
            new VendorVersionInfo(new int[]{8,1,4})) < 0;
    }


    /**
     * If ?Restart deployer's restartServerEnv() in the application module isn't found, should we
     * throw "restartServerDriverNotFound" exception, which attributes this to being pre-8 WebLogic;
     * or should we throw "restartServerDriverNotFoundWL8" to imply that the driver jar should have
     * been provided, but wasn't.
     * @return the restartServerDriverNotFound message key.
     */
    protected String getRestartExceptionMessage(final MBeanHome adminHome)
    {
        try
        {
            // Versions before 8 get the pre-8 message key; the WL8 key is used from 8 on.
            return this.getVendorVersionInfo(adminHome).compareTo(
                new VendorVersionInfo(new int[]{8})) < 0 ?
                "restartServerDriverNotFound" : "restartServerDriverNotFoundWL8";
        }
        catch (Exception e)
        {
            // If the version cannot be read, the pre-8 message key is used.
            return "restartServerDriverNotFound";
        }
    }


    // Inherited.
    public VendorVersionInfo getVendorVersionInfo(final Locale locale)
       throws JASLayerException
    {
        final MBeanHome adminHome = getAdminMBeanHome(locale);
        try
        {
            return getVendorVersionInfo(adminHome);
        }
        catch (JASLayerException jle)
        {
            // Rethrown as is so a JASLayerException is not wrapped again by the generic catch
            // below.
            throw jle;
        }
        catch (Exception e)
        {
            throw new JASLayerException("", e, locale);
        }
    } // getVendorVersionInfo()


    /**
     * Get the WebLogic version reported by the active domain's configuration.  The value is
     * cached after the first lookup.
     * @param adminHome Admin MBeanHome
     * @return WebLogic version reported in WebLogic configuration.
     */
    private VendorVersionInfo getVendorVersionInfo(final MBeanHome adminHome)
       throws Exception
    {
        // The version is read once per instance and then reused, even if a different adminHome is
        // passed later.
        if (this.versionInfo == null)
        {
            final String wlsVersion = adminHome.getActiveDomain().getConfigurationVersion();
            this.versionInfo = new VendorVersionInfo(wlsVersion);
        }
        return this.versionInfo;
    }


    // Inherited.
    public JASLayerWaspConfig getWaspConfig(
       String serverName, final Locale locale)
       throws JASLayerException
    {
        // Backslashes become forward slashes so the path prints the same way on every platform.
        final String waspHome = WaspWarGenerator.getWaspHome(this.getUnifyHome()).replace('\\', '/');

        final ArrayList extraLines = new ArrayList();
        extraLines.add(WebLogicJASLayerMsg.getMessage(locale, "waspConfigIntro"));
        extraLines.add(WebLogicJASLayerMsg.getMessage(locale, "waspConfigClasspath",
                                                      new Object[] {waspHome}));
        extraLines.add(WebLogicJASLayerMsg.getMessage(locale, "waspConfigJaasProperty",
                                                      new Object[] {waspHome}));
        // Only the explanatory lines are supplied; the first two WaspConfig values are null.
        return new WaspConfig(null, null, extraLines);
    } // getWaspConfig()


    /**
     * Hook method that allows WL7 and WL8 JASLayer implementations to supply the desired
     * WebLogic version specific WaspWarGenerator subclass.
     * @return a paltform-specific WaspWarGenerator subclass
     */
    protected WaspWarGenerator getWaspWarGenerator(
       final String serverName, final Locale locale)
       throws JASLayerException
    {
        // To transmit the server's ports to the WaspWarGenerator, we need create the
        // WL7WaspWarGenerator here.
        int httpPort = 0;
        // Zero for either port means it was not found; zero for httpsPort also means SSL is
        // disabled, and the generator leaves the argument out.
        int httpsPort = 0;

        final MBeanHome adminHome = getAdminMBeanHome(locale);
        final Iterator serverRuntimes = adminHome.getMBeansByType("ServerRuntime").iterator();
        while (serverRuntimes.hasNext())
        {
            final ServerRuntimeMBean serverRuntime = (ServerRuntimeMBean)serverRuntimes.next();
            final String requestedServerName = serverRuntime.getName();
            if (requestedServerName.equals(serverName))
            {
                httpPort = serverRuntime.getListenPort();

                try
                {
                    final SSLMBean sslBean = ((ServerMBean)adminHome.getMBean(requestedServerName,
                                               "Server")).getSSL();
                    if (sslBean.isEnabled())
                    {
                        httpsPort = sslBean.getListenPort();
                    }
                }
                catch (InstanceNotFoundException infe)
                {
                    // A missing Server MBean only loses the HTTPS port; generation continues with
                    // httpsPort of 0.
                    Trace.trace((short) 29, 2,
                       "WL7JASLayer::getWaspWarGenerator(): failed to get https port for "
                       + requestedServerName, infe);
                }

                // Only the first matching server is used.
                break;
            }
        }

        return new WL7WaspWarGenerator(
           this.getUnifyHome(), this.getUnifyWork(), httpPort, httpsPort, locale);
    } // getWaspWarGenerator

} // WL7JASLayer
