package com.torrovo.nxj.security.ejb;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The groups of an organization (or of an extended group category) with their members: group
 * name to a String[] of user names.
 */
public class SecurityUserGroupData implements Serializable {

    private final HashMap groupToUsers;

    /**
     * Stores the map as given, without copying; getGroupToUsers returns that same map, and a null
     * stays null.
     */
    public SecurityUserGroupData(HashMap groupToUsers) {
        this.groupToUsers = groupToUsers;
    }

    public HashMap getGroupToUsers() {
        return groupToUsers;
    }
}
