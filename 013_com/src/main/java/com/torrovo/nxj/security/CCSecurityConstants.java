package com.torrovo.nxj.security;

/**
 * Role lists of the control center's own roles.
 */
public interface CCSecurityConstants {

    /**
     * securityCheck passes a user who has any one of the listed roles.
     */
    NXJRoleList ADMINISTRATOR = new NXJRoleList(new String[] { "Administrator" });

    /** Deployers (and administrators) may manage packages and their reports. */
    NXJRoleList DEPLOYER = new NXJRoleList(new String[] { "Deployer", "Administrator" });
}
