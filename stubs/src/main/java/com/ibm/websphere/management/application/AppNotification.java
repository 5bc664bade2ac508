// Stand-in for IBM WebSphere's com.ibm.websphere.management.application.AppNotification: the user data of an
// application management notification (the task, its status and the client's properties).
package com.ibm.websphere.management.application;

import java.util.Properties;

public class AppNotification implements java.io.Serializable {

    public static final String NOTIFICATION_TYPE = "websphere.admin.appmgmt";

    public String taskName;
    /** "InProgress", "Completed" or "Failed" */
    public String taskStatus;
    public String message;
    public Properties props;
}
