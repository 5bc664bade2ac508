package com.torrovo.nxj.security;

import java.io.Serializable;

/**
 * A role list ("role1;role2") with the time it was last changed.
 */
public class RoleStampPair implements Serializable {

    public String roleList;
    /**
     * Change time of roleList, kept beside it so both travel together.
     */
    public long timeStamp;

    public RoleStampPair(String roleList, long timeStamp) {
        this.roleList = roleList;
        this.timeStamp = timeStamp;
    }
}
