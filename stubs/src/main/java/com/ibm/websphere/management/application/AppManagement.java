// Stand-in for IBM WebSphere's com.ibm.websphere.management.application.AppManagement: installs and uninstalls
// applications; the outcome comes as a notification of the AppManagement MBean (AppNotification).
package com.ibm.websphere.management.application;

import java.util.Hashtable;

import com.ibm.websphere.management.exception.AdminException;

public interface AppManagement {

    void installApplication(String earPath, String appName, Hashtable preferences, String workspaceId)
        throws AdminException;

    void uninstallApplication(String appName, Hashtable preferences, String workspaceId) throws AdminException;
}
