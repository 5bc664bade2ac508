package com.torrovo.nxj.controlcenter.ejb;

/**
 * Local interface of the JAS manager bean: the control center's access to its application
 * server through the component adapter (ComponentJASLayer).
 */
public interface JASManagerLocal extends javax.ejb.EJBLocalObject {
    public boolean callerCanManageDeployments(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public boolean callerIsJASAdministrator(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public boolean isBundled();
    public boolean isPackageNameAvail(String packageName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public boolean isServerRunning(String serverName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public boolean rolesCanMapToUsers();
    public boolean supportsManagementCredentials() throws com.torrovo.nxj.jaslayer.JASLayerException;
    public boolean supportsWS4J2EE();
    /**
     * This overload asks the adapter passed in; the overload below takes no adapter.
     */
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(com.torrovo.nxj.jaslayer.ComponentJASLayer layer, String dataSourceName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(String dataSourceName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public String getControlCenterJndiProviderUrl() throws com.torrovo.nxj.jaslayer.JASLayerException;
    public String getJASLayerImplementationID();
    /**
     * PackageManager appends the package name straight to this prefix, so the prefix must carry
     * its own trailing separator. When this call throws a RuntimeException, PackageManager uses
     * "/" instead.
     */
    public String getPackageContextPathPrefix();
    public String getRemoteUser(java.security.Principal principal);
    public String getWebServerURL(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    /**
     * PackageManager passes the EAR it extracted from the uploaded package file, and deletes that
     * EAR when this call throws.
     */
    public void deployPackage(String packageName, java.io.File file, com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions options, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    /**
     * PackageManager always passes false for the flag.
     */
    public void removePackage(String packageName, boolean flag, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    /**
     * Stores the credentials the bean uses when it manages the server;
     * supportsManagementCredentials says whether the adapter uses them.
     */
    public void setManagementCredentials(com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials credentials);
    public void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public String[] getDataSourceNames(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
    public String[] getGroups(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException;
}
