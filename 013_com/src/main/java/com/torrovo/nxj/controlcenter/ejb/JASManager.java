package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;

import java.io.File;
import java.security.Principal;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

/**
 * The JAS manager bean (JASManagerEJB): the control center's access to the application server
 * it runs in, through the component adapter of that server. The adapter is made once per bean
 * from the control center named in the bean's environment (CONTROL_CENTER_NAME, UNIFY_HOME,
 * UNIFY_WORK).
 */
public class JASManager implements SessionBean {

    private SessionContext ctx;
    /**
     * Set in ejbCreate and nulled in ejbRemove. Every business method assumes it is set.
     */
    private ComponentJASLayer jaslayer;

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Builds the adapter with the JVM's default locale. A missing entry, a non-String value or an
     * adapter failure becomes a CreateException, so the instance is not created.
     */
    public void ejbCreate() throws CreateException {
        try {
            InitialContext ic = new InitialContext();
            String ccName = (String) ic.lookup("java:comp/env/CONTROL_CENTER_NAME");
            String unifyHome = (String) ic.lookup("java:comp/env/UNIFY_HOME");
            String unifyWork = (String) ic.lookup("java:comp/env/UNIFY_WORK");
            jaslayer = JASLayerFactory.getComponentJASLayer(ccName, unifyHome, unifyWork, Locale.getDefault());
        }
        catch (Exception e) {
            // CreateException has no cause constructor, so initCause attaches the original
            // exception.
            CreateException ce = new CreateException(e.getMessage());
            ce.initCause(e);
            throw ce;
        }
    }

    /**
     * Nothing is released or rebuilt on activation or passivation; the adapter field is left as it
     * is.
     */
    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
        jaslayer = null;
    }

    public boolean callerCanManageDeployments(Locale locale) throws JASLayerException {
        return jaslayer.canCallerManageDeployments(locale);
    }

    public boolean callerIsJASAdministrator(Locale locale) throws JASLayerException {
        return jaslayer.callerIsJASAdministrator(locale);
    }

    public boolean isBundled() {
        return jaslayer.isBundled();
    }

    public boolean isPackageNameAvail(String packageName, Locale locale) throws JASLayerException {
        return jaslayer.isPackageNameAvail(packageName, locale);
    }

    public boolean isServerRunning(String serverName, Locale locale) throws JASLayerException {
        // A null server name stands for the server the control center runs on.
        return jaslayer.isServerRunning(serverName == null ? jaslayer.getControlCenterServer(locale) : serverName, locale);
    }

    public boolean rolesCanMapToUsers() {
        return jaslayer.rolesCanMapToUsers();
    }

    public boolean supportsManagementCredentials() throws JASLayerException {
        return jaslayer.supportsManagementCredentials();
    }

    public boolean supportsWS4J2EE() {
        return jaslayer.supportsWS4J2EE();
    }

    /**
     * Lets a caller query an adapter other than this bean's own; the other overload passes
     * jaslayer.
     */
    public DataSourceDescriptor getDataSource(ComponentJASLayer layer, String dataSourceName, Locale locale)
        throws JASLayerException {
        return layer.getDataSource(dataSourceName, locale);
    }

    public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale) throws JASLayerException {
        return getDataSource(jaslayer, dataSourceName, locale);
    }

    public String getControlCenterJndiProviderUrl() throws JASLayerException {
        // Uses the JVM's default locale, not a caller's, both to find the server and to get its
        // URL.
        Locale locale = Locale.getDefault();
        return jaslayer.getControlCenterJndiProviderUrl(jaslayer.getControlCenterServer(locale), locale);
    }

    public String getJASLayerImplementationID() {
        return jaslayer.getJASLayerImplementationID();
    }

    public String getPackageContextPathPrefix() {
        return jaslayer.getPackageContextPathPrefix();
    }

    public String getRemoteUser(Principal principal) {
        return jaslayer.getRemoteUser(principal);
    }

    public String getWebServerURL(Locale locale) throws JASLayerException {
        return jaslayer.getWebServerURL(locale);
    }

    public void createDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException {
        jaslayer.createDataSource(descriptor, locale);
    }

    public void updateDataSource(DataSourceDescriptor descriptor, Locale locale) throws JASLayerException {
        jaslayer.updateDataSource(descriptor, locale);
    }

    /**
     * The file and the options are passed straight to the adapter, which does the deploying.
     */
    public void deployPackage(String packageName, File file, JASLayerDeploymentOptions options, Locale locale)
        throws JASLayerException {
        jaslayer.deployPackage(packageName, file, options, locale);
    }

    /**
     * failIfNotFound decides whether a missing package is an error; the adapter handles it.
     */
    public void removePackage(String packageName, boolean failIfNotFound, Locale locale) throws JASLayerException {
        jaslayer.removePackage(packageName, failIfNotFound, locale);
    }

    /**
     * Declares no checked exception. The credentials manager calls it after the credentials file
     * has been saved.
     */
    public void setManagementCredentials(ControlCenterJASCredentials credentials) {
        jaslayer.setManagementCredentials(credentials);
    }

    public String[] getDataSourceNames(Locale locale) throws JASLayerException {
        return jaslayer.getDataSourceNames(locale);
    }

    public String[] getGroups(Locale locale) throws JASLayerException {
        return jaslayer.getGroups(locale);
    }
}
