/*
 * Adapts an NXJSecurityContext to the report server's SecurityContext interface, so report
 * requests are checked against the same users, roles and groups. Almost every method forwards
 * straight to the wrapped context given at construction. getRoles converts the role list into a
 * Vector once and keeps it, getUserName maps onto getUsername, and getServiceRoleList answers
 * without asking the wrapped context.
 */
package com.torrovo.nxj.report.servlet;

import com.torrovo.nxj.security.NXJOrgGroupList;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityGroupList;

import java.util.Locale;
import java.util.Vector;

import jet.server.api.SecurityContext;

/**
 * Holds only the wrapped context and a role cache, so its answers depend entirely on what the
 * wrapped context returns.
 */
public final class NXJReportSecurityContext implements SecurityContext, NXJSecurityContext {
    /**
     * Receives every delegated call; it is set once by the package-private constructor and never
     * reassigned, so a null passed in surfaces as a NullPointerException on the first delegated
     * call.
     */
    private NXJSecurityContext theNXJSecurityContext;
    /**
     * Cache for getRoles; it stays null until the first call builds it.
     */
    private Vector roles = null;

    /**
     * Always throws IllegalStateException after super(), so no instance can exist without a
     * wrapped context.
     */
    protected NXJReportSecurityContext() {
        super();
        throw new IllegalStateException();
    }

    /**
     * Package-private, so instances are created inside this package, where the report security
     * context factory wraps the context it finds or creates for each request.
     */
    NXJReportSecurityContext(NXJSecurityContext nxjSecurityContext) {
        this.theNXJSecurityContext = nxjSecurityContext;
    }

    public final String getFirstName() {
        return theNXJSecurityContext.getFirstName();
    }

    public final String getLastName() {
        return theNXJSecurityContext.getLastName();
    }

    public final String getEmail() {
        return theNXJSecurityContext.getEmail();
    }

    /**
     * Need to wrap a NXJRoleList in a Vector
     */
    public final Vector getRoles() {
        // Built from getRoleList on first use and reused afterwards, so later calls return the
        // same Vector even if the wrapped context would now return a different role list.
        if (roles == null)
            roles = getRoleList().toVector();
        return roles;
    }

    public final String getSalutation() {
        return theNXJSecurityContext.getSalutation();
    }

    /**
     * Bridges the report API's getUserName spelling to the wrapped getUsername, so both return the
     * same value.
     */
    public final String getUserName() {
        return getUsername();
    }

    public NXJRoleList getRoleList() {
        return theNXJSecurityContext.getRoleList();
    }

    public NXJRoleList getBPMRoleList() {
        return theNXJSecurityContext.getBPMRoleList();
    }

    public NXJOrgGroupList getOrgGroupList() {
        return theNXJSecurityContext.getOrgGroupList();
    }

    public final NXJSecurityGroupList getExtendedGroupList(String nxjGroupListName) {
        return theNXJSecurityContext.getExtendedGroupList(nxjGroupListName);
    }

    public final NXJRoleList getFormRoleList(String formName) {
        return theNXJSecurityContext.getFormRoleList(formName);
    }


    /**
     * Any caller receives null whatever serviceName is, and must handle that before using the
     * result.
     */
    public final NXJRoleList getServiceRoleList(String serviceName) {
        // service role lists are not provided for reports
        return null;
    }

    public final NXJRoleList getCommandRoleList(String objectType, String mainInteger, String commandName) {
        return theNXJSecurityContext.getCommandRoleList(objectType, mainInteger, commandName);
    }

    public final NXJRoleList getInteractiveAddRoleList(String formName, String dialogName) {
        return theNXJSecurityContext.getInteractiveAddRoleList(formName, dialogName);
    }

    public final NXJRoleList getInteractiveUpdateRoleList(String formName, String dialogName) {
        return theNXJSecurityContext.getInteractiveUpdateRoleList(formName, dialogName);
    }

    public final NXJRoleList getStaticContentRoleList(String target) {
        return theNXJSecurityContext.getStaticContentRoleList(target);
    }

    /**
     * This lookup and the read, schedule and visible lookups below supply the role lists that the
     * report user authenticator checks for jrs commands on package-relative resources.
     */
    public final NXJRoleList getExecuteRoleList(String name) {
        return theNXJSecurityContext.getExecuteRoleList(name);
    }

    public final NXJRoleList getReadRoleList(String name) {
        return theNXJSecurityContext.getReadRoleList(name);
    }

    public final NXJRoleList getScheduleRoleList(String name) {
        return theNXJSecurityContext.getScheduleRoleList(name);
    }

    public final NXJRoleList getVisibleRoleList(String name) {
        return theNXJSecurityContext.getVisibleRoleList(name);
    }

    public Object getEnvironmentVariable(String name) {
        return theNXJSecurityContext.getEnvironmentVariable(name);
    }

    public String getOrganization() {
        return theNXJSecurityContext.getOrganization();
    }

    public final Object getOrganizationProperty(String propertyName) {
        return theNXJSecurityContext.getOrganizationProperty(propertyName);
    }

    public final Object getUserProperty(String propertyName) {
        return theNXJSecurityContext.getUserProperty(propertyName);
    }

    public final String getUsername() {
        return theNXJSecurityContext.getUsername();
    }

    public final String getCanonicalUsername() {
        return theNXJSecurityContext.getCanonicalUsername();
    }

    public final boolean isUserInGroup(String group) {
        return theNXJSecurityContext.isUserInGroup(group);
    }

    public final boolean isUserInRole(String role) {
        return theNXJSecurityContext.isUserInRole(role);
    }

    public final boolean isUserInSecurityGroup(String nxjGroupListName, String group) {
        return theNXJSecurityContext.isUserInSecurityGroup(nxjGroupListName, group);
    }

    public final boolean securityCheck(NXJRoleList roleList) {
        return theNXJSecurityContext.securityCheck(roleList);
    }

    /**
     * The only method here that changes state, and it changes the wrapped context rather than this
     * wrapper.
     */
    public final void setLocale(Locale locale) {
        theNXJSecurityContext.setLocale(locale);
    }
}
