package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.datasource.DataSourceDescriptor;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * The deployment options of an application package, read from the package file and completed
 * by the deployment wizard: its data connections and the data sources they map to, its report
 * catalogs, environment variables, roles, background tasks, the organizations it is deployed for,
 * and the warnings found while reading it.
 */
public class ControlCenterPackage implements Serializable {

    /** Gives the package the data sources its connections are mapped to. */
    public interface Callback extends Remote {
        /**
         * May return null for a resource it cannot give; the catalog mapped to it then keeps its
         * settings.
         */
        DataSourceDescriptor getDataSource(String name, Locale locale) throws ControlCenterException, RemoteException;
    }

    private String packageName;
    private int packageVersion;
    /**
     * Every list starts empty rather than null. The setters store whatever array they get, null
     * included.
     */
    private String[] warningMessages = new String[0];
    private ConnectionMapping[] connectionList = new ConnectionMapping[0];
    private CatalogOptions[] catalogOptionsList = new CatalogOptions[0];
    private NXJEnvVar[] envVars = new NXJEnvVar[0];
    private NXJRole[] roles = new NXJRole[0];
    private BackgroundTaskDescriptor[] backgroundTasks = new BackgroundTaskDescriptor[0];
    private String[] orgNames = new String[0];
    private String[] selectedOrgNames = new String[0];

    public ControlCenterPackage(String packageName, int packageVersion) {
        this.packageName = packageName;
        this.packageVersion = packageVersion;
    }

    public String getPackageName() { return packageName; }
    public int getPackageVersion() { return packageVersion; }
    public String[] getWarningMessages() { return warningMessages; }
    public void setWarningMessages(String[] a) { warningMessages = a; }
    public ConnectionMapping[] getConnectionList() { return connectionList; }
    public void setConnectionList(ConnectionMapping[] a) { connectionList = a; }
    public CatalogOptions[] getCatalogOptionsList() { return catalogOptionsList; }
    public void setCatalogOptionsList(CatalogOptions[] a) { catalogOptionsList = a; }
    public NXJEnvVar[] getEnvVars() { return envVars; }
    public void setEnvVars(NXJEnvVar[] a) { envVars = a; }
    public NXJRole[] getRoles() { return roles; }
    public void setRoles(NXJRole[] a) { roles = a; }
    public BackgroundTaskDescriptor[] getBackgroundTasks() { return backgroundTasks; }
    public void setBackgroundTasks(BackgroundTaskDescriptor[] a) { backgroundTasks = a; }
    public String[] getOrgNames() { return orgNames; }
    public void setOrgNames(String[] a) { orgNames = a; }
    public String[] getSelectedOrgNames() { return selectedOrgNames; }
    public void setSelectedOrgNames(String[] a) { selectedOrgNames = a; }

    /**
     * Fills each report catalog's JDBC settings (driver, URL, user, password) from the data
     * source its connection is mapped to.
     */
    public void mergeConnectionDataIntoCatalogOptions(Callback callback, Locale locale)
        throws ControlCenterException, RemoteException {
        // Changes the CatalogOptions objects in the list in place. An exception from the callback
        // ends the loop, and catalogs already handled keep their new settings.
        for (int i = 0; i < catalogOptionsList.length; i++) {
            CatalogOptions options = catalogOptionsList[i];
            String resource = null;
            for (int j = 0; j < connectionList.length; j++) {
                // The scan does not stop at a match, so the last connection with the catalog's
                // name wins. Every connection name must be non-null.
                if (connectionList[j].getName().equals(options.getConnectionName())) {
                    resource = connectionList[j].getMappedResourceName();
                }
            }
            // A catalog whose connection is not in the list keeps its settings.
            if (resource == null) {
                continue;
            }
            // One remote call per catalog, repeated for catalogs that share a resource.
            DataSourceDescriptor ds = callback.getDataSource(resource, locale);
            if (ds == null) {
                continue;
            }
            options.setDriverClassName(ds.getDriverClassName());
            options.setUrl(ds.getUrl());
            // A missing user or password is stored as an empty string, never as null.
            options.setUsername(ds.getUser() == null ? "" : ds.getUser());
            options.setPw(ds.getPassword() == null ? "" : ds.getPassword());
        }
    }
}
