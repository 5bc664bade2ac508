package com.torrovo.nxj.security;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;

/**
 * A list of role names: the roles a user has, or the roles that may use a resource.
 */
public class NXJRoleList extends AbstractInternedList {

    /**
     * A null array gives an empty list. securityCheck never passes an empty list, while a null
     * list means unrestricted.
     */
    public NXJRoleList(String[] roles) {
        super(roles);
    }

    /** The list written as "role1;role2". */
    public static NXJRoleList parse(String roleList) {
        return new NXJRoleList(NXJFieldDef.parseValues(roleList));
    }
}
