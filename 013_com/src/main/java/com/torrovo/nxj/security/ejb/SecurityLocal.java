package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.SecurityTask;
import com.torrovo.nxj.security.admin.NXJSecurityAdminException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.security.auth.Subject;

/**
 * Local interface of the security bean, used by the Control Center and the engine in the same
 * server.
 */
public interface SecurityLocal extends javax.ejb.EJBLocalObject {
    /**
     * SecurityRemoteInvocationHandler finds methods here by the name and parameter types of
     * SecurityRemoteApi. Each remote method needs a twin here, or the call fails with
     * NoSuchMethodException. Local calls also pass maps and lists by reference, so callers share
     * them with the bean.
     */
    public ArrayList getApplicationPackages() throws com.torrovo.nxj.security.NXJSecurityException;
    public HashMap getOrgMap(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    public HashMap getUser(String string, String string1, String string2, HashSet hashset) throws NXJSecurityAdminException;
    public HashMap loadSecurityMapForModule(String string, String string1, Long long1, java.util.Locale locale) throws NXJSecurityException;
    public List getNXJUsers(String string, String string1) throws NXJSecurityException;
    public List getNXJUsersInRole(String string, String string1, String string2, String string3) throws NXJSecurityException;
    public List getUsersInExtendedGroup(String string, String string1, String string2, String string3) throws com.torrovo.nxj.security.NXJSecurityException;
    public List getUsersInOrgGroup(String string, String string1, String string2) throws com.torrovo.nxj.security.NXJSecurityException;
    public List getUsersInRole(String string, String string1, String string2, String string3) throws com.torrovo.nxj.security.NXJSecurityException;
    public List getUsersWithTitle(String string, String string1, String string2) throws NXJSecurityException;
    public List getWaspUsernames(String string) throws NXJSecurityException;
    public NXJRole getControlCenterRole(String string) throws NXJSecurityException;
    public NXJRuleFieldDef[] getRuleFieldDefs(String string) throws NXJSecurityException;
    public SecurityContextData getContextData(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    /**
     * Arguments are cookie, package name, required roles, roles and env vars. The providers return
     * null rather than a task.
     */
    public SecurityTask addPackage(String string, String string1, String[] string2, NXJRole[] nxjrole, NXJEnvVar[] nxjenvvar) throws NXJSecurityException;
    public SecurityTask removePackage(String string, String string1) throws NXJSecurityException;
    public SecurityUserGroupData getExtendedGroupData(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    public SecurityUserGroupData getOrgGroupData(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    /**
     * Declares no checked exception, so SecurityProxy.getBPMSubject needs no throws clause.
     */
    public Subject getBPMSubject(String string);
    public boolean filterInvalidRuleValues(String string, String string1, ArrayList arraylist) throws NXJSecurityException;
    /**
     * Cookie checks answer with a boolean and declare no checked exception.
     */
    public boolean isCookieValid(String string);
    public boolean isSystemCookie(String string);
    public boolean supportsOrganizations();
    public boolean supportsPivotPath();
    public boolean supportsSecurity();
    public boolean userExists(String string, String string1) throws NXJSecurityException;
    public java.io.Serializable getExtendedUserField(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    public String authenticate(String string, String string1, String string2, java.util.Locale locale) throws com.torrovo.nxj.security.NXJSecurityException;
    public String createCookie(String string, String string1, java.util.Locale locale) throws com.torrovo.nxj.security.NXJSecurityException;
    public String createCookieFromRemoteUser(String string, java.util.Locale locale) throws com.torrovo.nxj.security.NXJSecurityException;
    public String getAnonymousCookie();
    public String getBPMCookie(String string) throws com.torrovo.nxj.security.NXJSecurityException;
    public String getBPMUsername(String string);
    public String getControlCenterAdminCookie() throws com.torrovo.nxj.security.NXJSecurityException;
    public String getQualifiedUsername(String string);
    public String getReportCookie(String string);
    public String getSystemCookie();
    public String waspAuthenticate(String string, String string1) throws com.torrovo.nxj.security.NXJSecurityException;
    public String[] getAppRoles(String string) throws com.torrovo.nxj.security.NXJSecurityException;
    public String[] getOrgNames() throws com.torrovo.nxj.security.NXJSecurityException;
    public String[] validateRuleFieldValues(String string, String string1, String string2) throws NXJSecurityException;
    /**
     * User administration methods throw NXJSecurityAdminException rather than
     * NXJSecurityException.
     */
    public void addUser(String string, String string1, String string2, HashMap hashmap) throws NXJSecurityAdminException;
    public void deleteSecurityMap(String string) throws NXJSecurityException;
    public void deleteUser(String string, String string1, String string2) throws NXJSecurityAdminException;
    public void logout(String string);
    public void storeSecurityMap(String string, ArrayList arraylist) throws NXJSecurityException;
    public void updateControlCenterRole(String string, NXJRole nxjrole) throws NXJSecurityException;
    public void updateUser(String string, String string1, String string2, HashMap hashmap) throws NXJSecurityAdminException;
}
