package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;

import java.security.Principal;
import java.util.Locale;

/**
 * The adapter as the control center's own beans use it from inside the server: besides the
 * JASLayer calls, the server's users and groups, the caller's groups, and its data sources.
 */
public interface ComponentJASLayer extends JASLayer {

    /**
     * When called through ComponentJASLayerInvocationHandler, each of these calls is followed by
     * threadCleanup on the adapter, failed calls too.
     */
    String[] getUsers(Locale locale) throws JASLayerException;

    String[] getGroups(Locale locale) throws JASLayerException;

    boolean isCallerInGroup(String groupName, Locale locale) throws JASLayerException;

    String[] getCallerGroupList(Locale locale) throws JASLayerException;

    /**
     * Unlike the calls around them, these three take no locale and declare no JASLayerException.
     */
    String getRemoteUser(Principal userPrincipal);

    void setManagementCredentials(ControlCenterJASCredentials credentials);

    void createDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException;

    void updateDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException;

    DataSourceDescriptor getDataSource(String dataSourceName, Locale locale) throws JASLayerException;

    String[] getDataSourceNames(Locale locale) throws JASLayerException;

    boolean isPackageNameAvail(String packageName, Locale locale) throws JASLayerException;

    boolean rolesCanMapToUsers();

    String getControlCenterJndiProviderUrl(String targetServer, Locale locale) throws JASLayerException;
}
