package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.jboss.JBossSansConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * The adapter the installer uses before any control center exists ("sans" control center): set
 * up servers, deploy and remove a control center by name, and read server data sources.
 */
public interface SansJASLayer {

    /**
     * When proxied through SansJASLayerInvocationHandler, every method runs with the vendor's
     * class loader as the context loader.
     */
    String getUnifyWork();
    String getUnifyHome();
    JBossSansConfig getJBossSansConfig(String serverName, Locale locale) throws JASLayerException;
    String getWebServerURL(String serverName) throws JASLayerException;
    String getJNDIProviderURL(String serverName) throws JASLayerException;
    Properties getServerProperties(String serverName) throws JASLayerException;
    void setServerProperties(String serverName, Properties props) throws JASLayerException;
    void validateServerProperties(String serverName, Properties props) throws JASLayerException;
    String[] getLocalServerList() throws JASLayerException;
    String[] getControlCenterAvailServerList() throws JASLayerException;
    /**
     * dataSourceNames is a raw Set. The scheme and the HTTP port are passed separately, not as one
     * URL.
     */
    void deployControlCenter(String ccName, String serverName, Set dataSourceNames, String scheme, int httpPort, String groupName) throws JASLayerException;
    /**
     * The only method here that throws IOException instead of JASLayerException.
     */
    String getDeployTempDir(Locale locale) throws IOException;
    void removeControlCenter(String ccName) throws JASLayerException;
    boolean isJASInUse() throws JASLayerException;
    String getBPMFrontDeskURL(Locale locale) throws JASLayerException;
    void migrate(int currentMajorVersion, int currentMinorVersion) throws JASLayerException;
    DataSourceDescriptor getDataSource(String serverName, String dsName) throws JASLayerException;
    String[] getDataSourceNames(String serverName) throws JASLayerException;
}
