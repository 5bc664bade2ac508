package com.torrovo.nxj.security.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The security bean's methods open to remote clients (WASP user store, report server, BPM
 * engine); the remote interface and the generated stubs answer for it.
 */
public interface SecurityRemoteApi extends Remote {
    /**
     * Every method declares RemoteException, as java.rmi.Remote requires.
     * SecurityRemoteInvocationHandler maps each method onto the SecurityLocal method with the same
     * name and parameter types, so the two interfaces must change together.
     */
    boolean isCookieValid(String cookie) throws RemoteException;
    boolean isSystemCookie(String cookie) throws RemoteException;
    boolean supportsPivotPath() throws RemoteException;
    boolean supportsSecurity() throws RemoteException;
    SecurityContextData getContextData(String cookie, String nxjId) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    SecurityUserGroupData getExtendedGroupData(String groupId, String cookie) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    SecurityUserGroupData getOrgGroupData(String orgId, String groupId) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    java.io.Serializable getExtendedUserField(String cookie, String userId) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    String authenticate(String username, String password, String orgId, java.util.Locale lang) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    String getAnonymousCookie() throws RemoteException;
    String getQualifiedUsername(String username) throws RemoteException;
    String waspAuthenticate(String entity, String id) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    java.util.HashMap getOrgMap(String username, String orgId) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    /**
     * User administration calls throw NXJSecurityAdminException, not NXJSecurityException.
     */
    java.util.HashMap getUser(String username, String orgId, String password, java.util.HashSet orgGroups) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException;
    /**
     * timeStamp is a boxed Long; its type must match SecurityLocal's exactly for the reflective
     * lookup.
     */
    java.util.HashMap loadSecurityMapForModule(String username, String cookie, Long timeStamp, java.util.Locale lang) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    java.util.List getNXJUsers(String orgId, String pattern) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    java.util.List getNXJUsersInRole(String domainFilter, String roleId, String domainVal, String attributeString) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    java.util.List getWaspUsernames(String orgId) throws com.torrovo.nxj.security.NXJSecurityException, RemoteException;
    void addUser(String username, String orgId, String password, java.util.HashMap addUserData) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException;
    void deleteUser(String username, String orgId, String password) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException;
    /**
     * logout and the boolean queries declare only RemoteException.
     */
    void logout(String cookie) throws RemoteException;
    void updateUser(String username, String orgId, String password, java.util.HashMap attributeMap) throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException;
}
