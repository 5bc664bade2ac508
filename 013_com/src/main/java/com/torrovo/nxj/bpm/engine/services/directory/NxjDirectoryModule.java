package com.torrovo.nxj.bpm.engine.services.directory;

import java.util.List;
import java.util.Map;

/**
 * Extended Directory Module with extra functions required by NXJ.
 */
public interface NxjDirectoryModule extends DirectoryModule
{
	
	/**
	 * Get the list of app roles the given user has.
	 *	@return list of app roles available to the user.
	 */
	public List getAppRolesForUser(String username, List available)
		throws DirectoryException;

	/**
	 * Returns a Map of the filter entries of the given user.
	 */
	public Map getFiltersForUser(String username)
		throws DirectoryException;
	
	/**
	 * return a list of users with the given title for the given application.
	 */
	public List getUsersWithTitle (String titleName, String appName, 
									String appInstance)
		throws DirectoryException;
	/**
	 * return a list of users in the given group for the given application.
	 */
	public List getUsersInGroup (String groupName, String appName, 
									String appInstance)
		throws DirectoryException;

	/**
	 * return a list of users for the given application role.
	 */
	public List getUsersInAppRole (String roleName, String appName, 
									String appInstance, String processType)
		throws DirectoryException;

	/**
	 * Return true if the user is in the given group.
	 */
	public boolean isUserInGroup(String userName, String groupName, 
	                         String appName, String appInstance)
		throws DirectoryException;
	
	/**
	 * Return true if the user has the given title.
	 */
	public boolean isUserInTitle(String userName, String titleName, 
	                             String appName, String appInstance)
		throws DirectoryException;
	
	/**
	 * Return true if the user has the given app role for the given process type.
	 */
	public boolean isUserInAppRole(String userName, String appRoleName, 
	                               String appName, String appInstance, String processType)
		throws DirectoryException;
	
} // NxjDirectoryModule
