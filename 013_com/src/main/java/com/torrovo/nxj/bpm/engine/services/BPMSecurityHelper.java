package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Encapsulates the special BPM security-related functionality, such as determining if a user has access
 * to a specific process or what kind of operand access the user should be assigned.
 */
public class BPMSecurityHelper {
	
	//
	// Static members
	//

	private static String systemUsername = null;
		// the username of the system user
	private static final String[] USER_IN_APP_ROLE    = 
					{"directory_is_user_in_app_role", "app", "appRole", "filter", "filterValue"};
	/**
	 * Element 0 of each array is the directory request type; the rest are parameter names in the
	 * same order as the value arrays built below.
	 */
	private static final String[] USER_IN_GROUP       = {"directory_is_user_in_group", "group", "filter", "filterValue"};
	private static final String[] USER_IN_TITLE       = {"directory_is_user_in_title", "title", "filter", "filterValue"};
		// arrays for holding the names of request parameters

	private static Log log = LogFactory.getLog(BPMSecurityHelper.bpmSecurityHelperClass == null ? (BPMSecurityHelper.bpmSecurityHelperClass = loadClass("com.torrovo.nxj.bpm.engine.services.BPMSecurityHelper")) : BPMSecurityHelper.bpmSecurityHelperClass);
	private static final HashMap securedOperandParticipants;
	public static final boolean USE_NXJ_SECURITY;
	public static final String ADMIN_GROUP;
	static {
		HashMap participants = new HashMap();
		// Maps each operand ACE role to the access level it grants: 1 is read, 2 is read-write.
		participants.put("Operand Read", new Short((short) 1));
		participants.put("Operand Read-Write", new Short((short) 2));
		securedOperandParticipants = participants;
		
		Properties props = BPMProperties.getProperties("AuthenticationService.properties");
		// With NXJ login no admin group is read, so ADMIN_GROUP stays null.
		USE_NXJ_SECURITY = "NXJ".equalsIgnoreCase(props.getProperty("login.module"));
		String adminGroup = null;
		if (!USE_NXJ_SECURITY) {
			adminGroup = props.getProperty("bpm.administrator.group");
			if (adminGroup == null)
				log.warn("bpm.administrator.group undefined.  Administrative tasks will be disabled (see AuthenticationService.properties)");
		};
		// ADMIN_GROUP is null when NXJ security is on or the property is missing.
		ADMIN_GROUP = adminGroup;
	}
	

	/**
	 * Returns true if the process can be initiated by the specified user, false otherwise.
	 */
	public static boolean securityCheck(HibProcess process, String userID, String appPackageName) {
		Set ACL = process.getACL();
		// An empty ACL leaves the process open to everyone.
		if (ACL.size() == 0)  // no ACL
			return true;
			
		boolean enforcedActorFound = false;
		Iterator iter = ACL.iterator();
		while (iter.hasNext()) {
			HibACE ace = (HibACE)iter.next();
			// Only "Process Invoker" entries restrict initiation; if the ACL has none of them,
			// anyone may start the process.
			if ("Process Invoker".equals(ace.getRole())) {
				enforcedActorFound = true;
				if (userInActor(ace, userID, appPackageName)) 
					return true;  // an allowed process initiator found
			}				
		}
		return !enforcedActorFound;
	}
	
	
	/**
	 * Sets the value of the operand's accessLevel attribute.
	 */
	public static void setOperandAccessLevel(HibOperand operand, String userID, String appPackageName) {
		Set ACL = operand.getACL();
		// An empty ACL gives full read-write access (level 2).
		if (ACL.size() == 0) {  // no ACL
			operand.setAccessLevel((short) 2);
			return;
		};
			
		boolean enforcedActorFound = false;
		short maxAccess = 0;
		Iterator iter = ACL.iterator();
		while (iter.hasNext()) {
			HibACE ace = (HibACE)iter.next();
			// Roles not in securedOperandParticipants do not count as restrictions.
			Short accessLevel = (Short)securedOperandParticipants.get(ace.getRole());
			if (accessLevel != null) {
				enforcedActorFound = true;
				if (userInActor(ace, userID, appPackageName) && accessLevel.shortValue() > maxAccess) {
					maxAccess = accessLevel.shortValue();
				}				
			}
		}
		
		// The system user always gets read-write access on a restricted operand.
		if (enforcedActorFound && isSystemUser(userID))
			maxAccess = 2;
		// When no operand role entries are found, access falls back to read-write; otherwise the
		// level is maxAccess.
		operand.setAccessLevel(enforcedActorFound ? maxAccess : (short) 2);
	}



	/**
	 * Returns true if the operand is writable by the specified user, false otherwise
	 */
	public static boolean isOperandWritable(HibOperand operand, String userID, String appPackageName) {
		Set ACL = operand.getACL();
		if (ACL.size() == 0)  // no ACL
			return true;
			
		boolean enforcedActorFound = false;
		Iterator iter = ACL.iterator();
		while (iter.hasNext()) {
			HibACE ace = (HibACE)iter.next();
			Short accessLevel = (Short)securedOperandParticipants.get(ace.getRole());
			if (accessLevel != null) {
				enforcedActorFound = true;
				// Only a "Operand Read-Write" entry matching the user grants write; read-only
				// entries still count as restrictions.
				if ("Operand Read-Write".equals(ace.getRole()) && userInActor(ace, userID, appPackageName)) {
					return true;  // an allowed writer found
				}
			}				
		}
		return !enforcedActorFound;
	}
	
	
	private static boolean userInActor(HibACE ace, String userID, String appPackageName) {
		// ACE types: 3 matches the user ID directly, 4 a title, 5 a group, 6 an application role;
		// any other type denies access.
		switch (ace.getType()) {
			case 3:
				return ace.getName().equals(userID);
				
			case 4:
				return isUserInTitle(userID, ace.getName(), ace.getFilterName(), ace.getFilterValue());
			
			case 5:
				return isUserInGroup(userID, ace.getName(), ace.getFilterName(), ace.getFilterValue());
			
			case 6:
				return isUserInRole(userID, ace.getName(), appPackageName, ace.getFilterName(), ace.getFilterValue());
			
			default:
				log.warn("Unkown ACE type: " + ace.getType());
				return false;
		}
	}
	

	///////////////////////////////////////////////////////////////
	//
	// Methods for communicating with the Directory module
	//
	///////////////////////////////////////////////////////////////

	/**
	 * Does a directory query to determine if the given user name is in the role.
	 * The application package name must not be null.
	 */
	public static boolean isUserInRole(String userID, String appRole, String appPackageName, String filterName, String filterValue) {
		// Application roles are scoped to a package, so without one the check cannot be formed.
		if (appPackageName == null)
			throw new IllegalStateException("The \"Application Role\" identity type for actors can only be used for processes associated with an application package");
		String[] values = {userID, appPackageName, appRole, filterName, filterValue};
		return queryDirectoryModule(USER_IN_APP_ROLE, values);
	}


	/**
	 * Does a directory query to determine if the given user name is in the given group.
	 */
	public static boolean isUserInGroup(String userID, String group, String filterName, String filterValue) {
		String[] values = {userID, group, filterName, filterValue};
		return queryDirectoryModule(USER_IN_GROUP, values);
	}


	/**
	 * Does a directory query to determine if the given user name has the given title.
	 */
	private static boolean isUserInTitle(String userID, String title, String filterName, String filterValue) {
		String[] values = {userID, title, filterName, filterValue};
		return queryDirectoryModule(USER_IN_TITLE, values);
	}


	/**
	 * Returns true if the user is the BPM system user.
	 */
	private static boolean isSystemUser(String userID) {
		if (systemUsername == null) {
			// The system username is looked up once and cached; a null result is not cached, so
			// the lookup runs again next time.
			systemUsername = SecurityProxy.getBPMUsername(SecurityProxy.getSystemCookie());
			if (systemUsername == null)
				return false;
		};
		return systemUsername.equals(userID);
	}
	


	private static boolean queryDirectoryModule(String[] paramNames, String[] paramValues) {
		// Name 0 is the request type and value 0 the user ID; the rest are paired by index, so
		// both arrays must have the same length.
		ServiceRequestObj request = new ServiceRequestObj(paramNames[0], paramValues[0]);
		int idx = 1;
		while (idx < paramNames.length) {
			request.setParameter(paramNames[idx], paramValues[idx]);
			idx++;
		};
		ServiceResponseObj response = request.send("DirectoryService");
		if (response.failed()) {
			log.error("could not query directory module: " + response.getMessage());
			// A failed directory query counts as "not a member", so access is denied rather than
			// an error raised.
			return false;
		};
		return ((Boolean)response.getReturnValue("result", (booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass))).booleanValue();
}


        //
	// Class loading infrastructure
	//
	static Class bpmSecurityHelperClass;
	static Class booleanClass;


	/**
	 * Does internal class loading.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
