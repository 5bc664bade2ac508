// Stand-in for IBM WebSphere's com.ibm.websphere.management.configservice.ConfigServiceFactory: the config service
// of the server this code runs in.
package com.ibm.websphere.management.configservice;

public class ConfigServiceFactory {

    public static ConfigService getConfigService() {
        return ConfigRepository.getInstance();
    }
}
