// Stand-in for IBM WebSphere's com.ibm.websphere.management.application.AppManagementProxy: the AppManagement of the
// server an admin client is connected to, or of the server this code runs in (both: the server of this JVM).
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.LocalServer;
import com.ibm.websphere.management.exception.ConnectorException;

public class AppManagementProxy {

    public static AppManagement getJMXProxyForClient(AdminClient client) throws ConnectorException {
        client.getServerMBean();
        // Calls bypass the client; WebSphere's proxy sends them through it.
        return LocalServer.getInstance();
    }

    public static AppManagement getJMXProxyForServer() {
        return LocalServer.getInstance();
    }
}
