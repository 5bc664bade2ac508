// Stand-in for IBM WebSphere's com.ibm.websphere.security.UserRegistry: the users and groups the server
// authenticates against (bound as "UserRegistry" in the server's name space).
package com.ibm.websphere.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Five queries only; WebSphere's adds checkPassword among others.
 */
public interface UserRegistry extends Remote {

    /** Users whose names match the pattern (* any characters); at most limit of them (0: no limit). */
    Result getUsers(String pattern, int limit) throws RemoteException;

    Result getGroups(String pattern, int limit) throws RemoteException;

    String getUserDisplayName(String userSecurityName) throws RemoteException;

    String getGroupDisplayName(String groupSecurityName) throws RemoteException;

    List getGroupsForUser(String userSecurityName) throws RemoteException;
}
