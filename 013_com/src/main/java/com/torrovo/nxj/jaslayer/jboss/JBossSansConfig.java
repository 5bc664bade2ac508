/*
 * Describes one JBoss server: the constructor reads its port bindings once and derives the JNDI
 * URL and the naming, http and https ports. The JBoss config directory is the server directory's
 * parent, and the shared JBossPortBinder for that directory handles all reads and writes. Plain
 * getters return the values cached at construction. getServerList, getServerBindings and
 * setServerBindings reread or rewrite jboss-bindings.xml on every call. Failures are wrapped in
 * JASLayerException with an empty message.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.util.PropertyHelper;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class JBossSansConfig {
    /**
     * For serverDir "/opt/jboss/server/default", the config dir is "/opt/jboss/server" and the
     * server name is "default". If the binder was first created for another config dir,
     * getJBossPortBinder throws IllegalStateException, which the catch below wraps.
     */
    public JBossSansConfig(String serverDir, String initialDeployDir, Locale clientLocale) throws JASLayerException {
        Trace.trace((short) 29, 16, "JBossSansConfig::init()");
        try {
            File jasServerDir = new File(serverDir);
            File jbossConfigDir = jasServerDir.getParentFile();
            String jbossServerName = jasServerDir.getName();
            JBossPortBinder portBinder = JBossPortBinder.getJBossPortBinder(jbossConfigDir);
            // For "default", the values in the file override the hardcoded defaults they are added
            // to. Other servers get only the values found in the file.
            Properties serverBindings = portBinder.getServerBindings(jbossServerName, clientLocale);

            String jbossJNPPort = serverBindings.getProperty("jboss.service.naming.port");
            int jnpPortNum = PropertyHelper.parsePort(jbossJNPPort);
            int httpPortNum = PropertyHelper.parsePort(serverBindings.getProperty("jboss.service.webserver.http.port"));
            int httpsPortNum = PropertyHelper.parsePort(serverBindings.getProperty("jboss.service.webserver.https.port"));

            String jbossProviderHost = "localhost";

            // The final fields are set only after every lookup and parse has succeeded, so no
            // object with partial state is ever created.
            this.serverDir = serverDir;
            this.deployDir = initialDeployDir;
            this.serverName = jbossServerName;
            this.portBinder = portBinder;
            this.serverBindings = serverBindings;
            jndiProviderUrl = "jnp://" + jbossProviderHost + ":" + jbossJNPPort;
            jnpPort = jnpPortNum;
            httpPort = httpPortNum;
            httpsPort = httpsPortNum;
        } catch (Exception e) {
            // Every failure is wrapped, including a JASLayerException such as noSuchServer, unlike
            // getServerBindings below, which rethrows it unchanged.
            throw new JASLayerException("", e, clientLocale);
        }
        // Reached only when construction succeeded, matching the trace call at entry.
        Trace.trace((short) 29, 32, "JBossSansConfig::init()");
    }

    public final String getServerDir() {
        return serverDir;
    }

    /**
     * Creates the directory on demand, including missing parents. clientLocale only selects the
     * language of the error message.
     */
    public final String getDeployDir(Locale clientLocale) throws IOException {
        // The deploy directory may be missing, so re-create it if needed.
        File deploy = new File(deployDir);
        if (!deploy.exists())
            deploy.mkdirs(); // a failed mkdirs is reported by the isDirectory check below
        if (!deploy.isDirectory())
            throw new IOException(JASLayerMsg.getMessage(clientLocale, "couldNotCreateDirectory", new Object[] { deployDir }));
        return deployDir;
    }

    public final String getUnifyHomeDeployDir() {
        // Built from serverDir, not deployDir, so "/opt/jboss/server/default" gives
        // "/opt/jboss/server/default/deploy".
        return serverDir + File.separator + "deploy";
    }

    public final String getJndiProviderUrl() {
        return jndiProviderUrl;
    }

    public final boolean isJndiProviderPortInUse() {
        // Tests the naming port afresh on each call.
        return PropertyHelper.isPortInUse(jnpPort);
    }

    public final boolean isLocalJndiProvider() {
        // Always true, matching the fixed "localhost" host in the JNDI URL.
        return true;
    }

    public final String getServerName() {
        return serverName;
    }

    public final int getHttpPort() {
        return httpPort;
    }

    public final int getHttpsPort() {
        return httpsPort;
    }

    public final String[] getServerList(Locale clientLocale) throws JASLayerException {
        try {
            // Rereads the bindings file on each call, or the bundled jboss-bindings.xml when the
            // file does not exist.
            return portBinder.getConfiguredServerNames();
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }

    /**
     * Returns the server bindings read when this object was constructed.
     */
    public final Properties getCachedServerBindings() {
        // Returns the same Properties instance, so changes made by the caller alter the cached
        // copy.
        return serverBindings;
    }

    public final Properties getServerBindings(Locale clientLocale) throws JASLayerException {
        try {
            return portBinder.getServerBindings(serverName, clientLocale);
        } catch (JASLayerException e) {
            throw e;
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }

    public final void setServerBindings(Properties newBindings, Locale clientLocale) throws JASLayerException {
        try {
            // Rewrites jboss-bindings.xml. The cached bindings, URL and port fields are not
            // updated, so getHttpPort keeps returning the value read at construction.
            portBinder.setServerBindings(serverName, newBindings, clientLocale);
        } catch (JASLayerException e) {
            throw e;
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }

    public String getJASInfo(Locale clientLocale) throws JASLayerException {
        // The server name is the only message argument.
        return JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.jasInfo, new Object[] { getServerName() });
    }

    private final String serverDir;
    private final String serverName;
    private final String deployDir;
    private final JBossPortBinder portBinder;
    private final Properties serverBindings;
    private final String jndiProviderUrl;
    private final int jnpPort;
    private final int httpPort;
    private final int httpsPort;
}
