package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.NXJSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Static access to the security bean of the control center for the code running beside it
 * (console, report server, WASP user store, engine): the bean is reached through its local home,
 * bound in the component's environment as SecurityLocalRef. Each call looks it up in the caller's
 * environment, since components with different security beans can share these classes.
 */
public final class SecurityProxy {

    /**
     * Resolved in the caller's java:comp/env, so each component using this class must declare the
     * reference. A missing one surfaces as IllegalStateException.
     */
    public static final String SECURITY_LOCAL_REF = "java:comp/env/SecurityLocalRef";

    private SecurityProxy() {
    }

    /** Whether the caller's control center runs a security provider (false with NoSecurityBean or without a bean). */
    public static boolean supportsSecurity() {
        // Any unchecked failure, including a bean that cannot be found, counts as no security.
        try {
            return getBean().supportsSecurity();
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the caller's provider is the PivotPath one. */
    public static boolean supportsPivotPath() {
        // As in supportsSecurity, a bean that cannot be reached reads as false.
        try {
            return getBean().supportsPivotPath();
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /** A bean instance from the local home of the caller's environment; failures to reach it are unchecked. */
    static SecurityLocal getBean() {
        try {
            // No instance is cached: a cached bean would belong to whichever component called
            // first.
            return ((SecurityLocalHome) new InitialContext().lookup(SECURITY_LOCAL_REF)).create();
        }
        catch (NamingException e) {
            // Lookup and create failures become IllegalStateException, so the static methods need
            // no extra throws clauses.
            throw new IllegalStateException("security bean not found: " + SECURITY_LOCAL_REF + ": " + e);
        }
        catch (javax.ejb.CreateException e) {
            throw new IllegalStateException("security bean could not be created: " + e);
        }
    }

    public static ArrayList getApplicationPackages() throws NXJSecurityException {
        // getBean() runs on every call, so two calls in one method may reach different bean
        // instances.
        return getBean().getApplicationPackages();
    }

    public static HashMap loadSecurityMapForModule(String string, String string1, Long long1, Locale locale) throws NXJSecurityException {
        return getBean().loadSecurityMapForModule(string, string1, long1, locale);
    }

    public static List getUsersInExtendedGroup(String string, String string1, String string2, String string3) throws NXJSecurityException {
        return getBean().getUsersInExtendedGroup(string, string1, string2, string3);
    }

    public static List getUsersInOrgGroup(String string, String string1, String string2) throws NXJSecurityException {
        return getBean().getUsersInOrgGroup(string, string1, string2);
    }

    public static List getUsersInRole(String string, String string1, String string2, String string3) throws NXJSecurityException {
        return getBean().getUsersInRole(string, string1, string2, string3);
    }

    public static List getUsersWithTitle(String string, String string1, String string2) throws NXJSecurityException {
        return getBean().getUsersWithTitle(string, string1, string2);
    }

    public static List getNXJUsers(String string, String string1) throws NXJSecurityException {
        return getBean().getNXJUsers(string, string1);
    }

    public static List getWaspUsernames(String string) throws NXJSecurityException {
        return getBean().getWaspUsernames(string);
    }

    public static NXJRole getControlCenterRole(String string) throws NXJSecurityException {
        return getBean().getControlCenterRole(string);
    }

    public static NXJRuleFieldDef[] getRuleFieldDefs(String string) throws NXJSecurityException {
        return getBean().getRuleFieldDefs(string);
    }

    public static SecurityContextData getContextData(String string, String string1) throws NXJSecurityException {
        return getBean().getContextData(string, string1);
    }

    public static Subject getBPMSubject(String string) {
        return getBean().getBPMSubject(string);
    }

    /**
     * Unlike supportsSecurity, a bean that cannot be reached here throws IllegalStateException
     * instead of returning a default.
     */
    public static boolean isCookieValid(String string) {
        return getBean().isCookieValid(string);
    }

    /**
     * A bean that cannot be reached throws IllegalStateException here too; there is no false
     * fallback.
     */
    public static boolean supportsOrganizations() {
        return getBean().supportsOrganizations();
    }

    public static String authenticate(String string, String string1, String string2, Locale locale) throws NXJSecurityException {
        return getBean().authenticate(string, string1, string2, locale);
    }

    public static String createCookie(String string, String string1, Locale locale) throws NXJSecurityException {
        return getBean().createCookie(string, string1, locale);
    }

    public static String getAnonymousCookie() {
        return getBean().getAnonymousCookie();
    }

    public static String getBPMCookie(String string) throws NXJSecurityException {
        return getBean().getBPMCookie(string);
    }

    public static String getBPMUsername(String string) {
        return getBean().getBPMUsername(string);
    }

    public static String getQualifiedUsername(String string) {
        return getBean().getQualifiedUsername(string);
    }

    public static String getReportCookie(String string) {
        return getBean().getReportCookie(string);
    }

    public static String getSystemCookie() {
        return getBean().getSystemCookie();
    }

    public static String waspAuthenticate(String string, String string1) throws NXJSecurityException {
        return getBean().waspAuthenticate(string, string1);
    }

    public static String[] getAppRoles(String string) throws NXJSecurityException {
        return getBean().getAppRoles(string);
    }

    public static String[] getOrgNames() throws NXJSecurityException {
        return getBean().getOrgNames();
    }

    public static String[] validateRuleFieldValues(String string, String string1, String string2) throws NXJSecurityException {
        return getBean().validateRuleFieldValues(string, string1, string2);
    }

    public static void logout(String string) {
        // Declares no checked exception, but failures to reach the bean are still thrown
        // unchecked.
        getBean().logout(string);
    }

    public static void storeSecurityMap(String string, ArrayList arraylist) throws NXJSecurityException {
        getBean().storeSecurityMap(string, arraylist);
    }

    public static void updateControlCenterRole(String string, NXJRole nxjrole) throws NXJSecurityException {
        getBean().updateControlCenterRole(string, nxjrole);
    }

    public static String getControlCenterAdminCookie() throws NXJSecurityException {
        return getBean().getControlCenterAdminCookie();
    }

    public static com.torrovo.nxj.security.SecurityTask addPackage(String cookie, String appPackageName, String[] requiredRoles,
                                                                 com.torrovo.nxj.controlcenter.pub.NXJRole[] roles,
                                                                 com.torrovo.nxj.controlcenter.pub.NXJEnvVar[] envVars)
        throws NXJSecurityException {
        // Returns the bean's task as it is; the providers give null.
        return getBean().addPackage(cookie, appPackageName, requiredRoles, roles, envVars);
    }

    public static com.torrovo.nxj.security.SecurityTask removePackage(String cookie, String appPackageName)
        throws NXJSecurityException {
        // As with addPackage, the task comes back null from the providers.
        return getBean().removePackage(cookie, appPackageName);
    }
}
