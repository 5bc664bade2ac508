package com.torrovo.nxj.security;

import java.io.Serializable;

/**
 * One row of an application's security map: the roles that may use a resource of a module, and
 * when that list was last changed.
 */
public class NXJSecurityMapEntry implements Serializable {

    /**
     * Package, module and resource name together identify the row; roleList and lastUpdate belong
     * to that row.
     */
    public String appPackageName;
    public String moduleName;
    public String resourceName;
    public String roleList;
    public long lastUpdate;
}
