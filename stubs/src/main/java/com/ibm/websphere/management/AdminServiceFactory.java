// Stand-in for IBM WebSphere's com.ibm.websphere.management.AdminServiceFactory: the admin service of the server
// this code runs in (LocalServer, the stand-alone server of this JVM).
package com.ibm.websphere.management;

public class AdminServiceFactory {

    public static AdminService getAdminService() {
        // Never null here; WebSphere's gives null outside a server process.
        return LocalServer.getInstance();
    }
}
