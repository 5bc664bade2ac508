package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * A security role of a deployed module and the server users and groups it is mapped to.
 */
public class JASLayerRoleMapEntry implements Serializable {

    private final String roleName;
    private final String[] userNames;
    private final String[] groupNames;

    /**
     * The arrays are stored as given, not copied, and either may be null. Callers must not change
     * them afterwards.
     */
    public JASLayerRoleMapEntry(String roleName, String[] userNames, String[] groupNames) {
        this.roleName = roleName;
        this.userNames = userNames;
        this.groupNames = groupNames;
    }

    public String getRoleName() { return roleName; }
    public String[] getUserNames() { return userNames; }
    public String[] getGroupNames() { return groupNames; }
}
