package com.torrovo.nxj.security;

/**
 * The groups of one extended (named) group category that the user belongs to.
 */
public class NXJSecurityGroupList extends AbstractInternedList {

    /**
     * Passes the group names of the category on to AbstractInternedList unchanged.
     */
    public NXJSecurityGroupList(String[] groups) {
        super(groups);
    }
}
