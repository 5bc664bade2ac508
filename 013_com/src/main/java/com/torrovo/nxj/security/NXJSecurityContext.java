package com.torrovo.nxj.security;

import java.util.Locale;

/**
 * What the runtime knows about the user of a session in one application package: who the user
 * is, the user's properties, groups and roles, the package's environment variables, and the
 * role lists of the package's secured resources (null when a resource is unrestricted).
 */
public interface NXJSecurityContext {

    String getFirstName();
    String getLastName();
    String getEmail();
    String getSalutation();
    String getUsername();
    String getCanonicalUsername();
    String getOrganization();

    /**
     * The factory's contexts return the same list here and from getBPMRoleList.
     */
    NXJRoleList getRoleList();
    NXJRoleList getBPMRoleList();
    NXJOrgGroupList getOrgGroupList();
    NXJSecurityGroupList getExtendedGroupList(String nxjGroupListName);

    /**
     * The role-list getters return null for an unrestricted resource. Hand that to securityCheck
     * rather than calling contains on it.
     */
    NXJRoleList getFormRoleList(String formName);
    NXJRoleList getServiceRoleList(String serviceName);
    NXJRoleList getCommandRoleList(String formName, String containerName, String commandName);
    NXJRoleList getInteractiveAddRoleList(String formName, String dialogName);
    NXJRoleList getInteractiveUpdateRoleList(String formName, String dialogName);
    NXJRoleList getStaticContentRoleList(String target);
    NXJRoleList getExecuteRoleList(String name);
    NXJRoleList getReadRoleList(String name);
    NXJRoleList getScheduleRoleList(String name);
    NXJRoleList getVisibleRoleList(String name);

    Object getEnvironmentVariable(String name);
    Object getOrganizationProperty(String propertyName);
    Object getUserProperty(String propertyName);

    boolean isUserInGroup(String group);
    boolean isUserInRole(String role);
    /**
     * The factory's contexts throw NXJUndefinedGroupException when the user has no property of
     * that name.
     */
    boolean isUserInSecurityGroup(String nxjGroupListName, String group);

    /** Whether the user has one of the roles of the list; a null list (unrestricted) lets everyone through. */
    boolean securityCheck(NXJRoleList roleList);

    /**
     * The factory's contexts use the locale when a module's security map is first loaded. A map
     * already loaded keeps the locale it had.
     */
    void setLocale(Locale locale);
}
