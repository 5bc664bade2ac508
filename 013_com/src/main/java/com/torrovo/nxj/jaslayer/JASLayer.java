package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

/**
 * An application-server adapter of a control center: deploys and removes the control center and
 * application packages, reads and writes server settings, and answers for the server (running,
 * servers, JNDI, web server URL). JASLayerFactory hands one out for a control center, made from
 * its connection.properties by the vendor class named there.
 */
public interface JASLayer {

    /** The name of the adapter's server product (e.g. "JBoss"). */
    String getJASLayerImplementationID();

    String getControlCenterName();
    String getUnifyHome();
    String getUnifyWork();
    boolean prepareFormsApp();
    String getPreparedAppFileName(String appName, Locale locale) throws IOException;
    String getControlCenterJndiPrefix();
    String getControlCenterJndiName();
    /**
     * NameNotFoundException is declared apart from JASLayerException, so callers can tell an
     * unbound name from other adapter failures.
     */
    ControlCenterEJB getControlCenterEJB() throws NameNotFoundException, JASLayerException;
    ControlCenterEJB getControlCenterEJB(Locale locale) throws NameNotFoundException, JASLayerException;
    String getBestGuessForWebServerURL(String serverName) throws JASLayerException;
    String getBestGuessForWebServerURL(String serverName, Locale locale) throws JASLayerException;
    String getWebServerURL(String serverName) throws JASLayerException;
    String getWebServerURL(String serverName, Locale locale) throws JASLayerException;
    String getWebServerURL() throws JASLayerException;
    String getWebServerURL(Locale locale) throws JASLayerException;
    String getPackageContextPathPrefix();
    void deployControlCenter(String controlCenterName, String unifyHome, String unifyWork, String targetServer, Set desiredModules, String additionalClasspath, int maxWaitSeconds, String jasAdmin) throws JASLayerException;
    /**
     * This form adds a data source name as the fourth argument. The arguments after it keep their
     * order, one place later than in the form above.
     */
    void deployControlCenter(String controlCenterName, String unifyHome, String unifyWork, String ccDataSourceName, String targetServer, Set desiredModules, String additionalClasspath, int maxWaitSeconds, String jasAdmin) throws JASLayerException;
    void removeControlCenter() throws JASLayerException;
    void deployPackage(String packageName, File packageArchiveFile, JASLayerDeploymentOptions deploymentOptions, Locale locale) throws JASLayerException;
    void removePackage(String packageName, boolean failIfNotFound) throws JASLayerException;
    void removePackage(String packageName, boolean failIfNotFound, Locale locale) throws JASLayerException;
    String[] getPackagesDependentOnCCDirectory() throws JASLayerException;
    String[] getPackagesDependentOnCCDirectory(Locale locale) throws JASLayerException;
    void validateProposedControlCenterName(String existingName, String proposedName) throws JASLayerException;
    void setCredentials(String username, char[] password);
    boolean callerIsJASAdministrator() throws JASLayerException;
    boolean callerIsJASAdministrator(Locale locale) throws JASLayerException;
    boolean canCallerManageDeployments() throws JASLayerException;
    Properties getServerProperties(String targetServer) throws JASLayerException;
    void setServerProperties(String targetServer, Properties targetProps, Properties sourceProps) throws JASLayerException;
    void validateServerProperties(String targetServer, Properties props) throws JASLayerException;
    void restartServer(String targetServer, int maxWaitSeconds) throws JASLayerException;
    void restartServer(String targetServer, int maxWaitSeconds, Locale locale) throws JASLayerException;
    boolean isServerRunning(String targetServer) throws JASLayerException;
    boolean isServerRunning(String targetServer, Locale locale) throws JASLayerException;
    boolean isServerInUse(String serverName) throws JASLayerException;
    boolean isServerInUse(String serverName, Locale locale) throws JASLayerException;
    String[] getServerList() throws JASLayerException;
    String[] getLocalServerList() throws JASLayerException;
    Context getJndiContextForPackage(String packageName) throws JASLayerException;
    Context getJndiContextForPackage(String packageName, Locale locale) throws JASLayerException;
    String[] getDataSourceNames() throws JASLayerException;
    String getJASInfo() throws JASLayerException;
    String getControlCenterServer() throws JASLayerException;
    String getControlCenterServer(Locale locale) throws JASLayerException;
    String[] getControlCenterAvailServerList() throws JASLayerException;
    String[] getControlCenterAvailServerList(Locale locale) throws JASLayerException;
    String getDefaultUsername();
    char[] getDefaultPassword();
    String getDefaultRealm();
    boolean loginRequiresRealm();
    boolean supportsManagementCredentials();
    boolean supportsSecurityDatabaseQueries();
    boolean supportsDataSourceDescriptors();
    boolean supportsStopServer();
    boolean isBundled();
    /**
     * ComponentJASLayerInvocationHandler calls this after every other call made through its proxy,
     * including failed ones. It must therefore be safe to call many times on one thread.
     */
    void threadCleanup();
    String getBPMFrontDeskURL(Locale locale) throws JASLayerException;
    VendorVersionInfo getVendorVersionInfo() throws JASLayerException;
    JASLayerWaspConfig getWaspConfig(String appName) throws JASLayerException;
    boolean supportsWS4J2EE();
    String getControlCenterJndiProviderUrl(String basePrefix) throws JASLayerException;

    // The locale forms the vendor adapters implement; the forms without a locale call them with
    // the default locale.
    void setCredentials(String username, char[] password, String realm);
    boolean canCallerManageDeployments(Locale locale) throws JASLayerException;
    Properties getServerProperties(String serverName, Locale locale) throws JASLayerException;
    void setServerProperties(String serverName, Properties targetProps, Properties sourceProps, Locale locale) throws JASLayerException;
    void validateServerProperties(String serverName, Properties props, Locale locale) throws JASLayerException;
    String[] getServerList(Locale locale) throws JASLayerException;
    String[] getLocalServerList(Locale locale) throws JASLayerException;
    String[] getDataSourceNames(Locale locale) throws JASLayerException;
    String getJASInfo(Locale locale) throws JASLayerException;
    VendorVersionInfo getVendorVersionInfo(Locale locale) throws JASLayerException;
    JASLayerWaspConfig getWaspConfig(String appName, Locale locale) throws JASLayerException;
    String getControlCenterJndiProviderUrl(String serverName, Locale locale) throws JASLayerException;
}
