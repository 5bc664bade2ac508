package com.torrovo.nxj.security;

/**
 * The groups of the user's organization that the user belongs to.
 */
public class NXJOrgGroupList extends AbstractInternedList {

    /**
     * Null gives an empty list. Names are interned as in every AbstractInternedList.
     */
    public NXJOrgGroupList(String[] groups) {
        super(groups);
    }
}
