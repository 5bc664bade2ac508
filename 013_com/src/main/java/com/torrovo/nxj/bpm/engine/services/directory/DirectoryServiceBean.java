package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 *  Processes Directory Service Requests within an Nxj Container.
 *  <p>Supported Directory Services Requests include:</p>
 *  <ul>
 *    <li> <code>directory_lookup_titles</code>
 *    <li> <code>directory_lookup_groups</code>
 *    <li> <code>directory_lookup_app_roles</code>
 *    <li> <code>directory_lookup_filters</code>
 *    <li> <code>directory_lookup_email</code>
 *    <li> <code>directory_is_user_in_app_role</code>
 *    <li> <code>directory_is_user_in_group</code>
 *    <li> <code>directory_is_user_in_title</code>
 *    <li> <code>directory_users_in_app_role</code>
 *    <li> <code>directory_users_in_group</code>
 *    <li> <code>directory_users_with_title</code>
 *    <li> <code>directory_ping</code>
 *  </ul>
 *
 * <p>All public methods comprise the server side of the Directory Service and should only be called through
 * the <code>handleRequest</code> method.
 *
*/
public class DirectoryServiceBean extends UnifyServiceBean {

    // Use the Commons Logging framework for output:
    private Log log = LogFactory.getLog(DirectoryServiceBean.class);

    /**
     * Always an NxjDirectoryModule; a plain DirectoryModule is wrapped in
     * NxjDirectoryModuleWrapper so the handlers can call the filter and app-role lookups.
     */
    protected NxjDirectoryModule module;
    /**
     * Non-null once any creation step fails; every request is then refused with 502 and this
     * message, so the bean never calls a missing or uninitialized module.
     */
    protected String initFailed;

    // name of this service
    public String getName() { return "DirectoryService"; }

    /**
     * Creates the module.
     * Uses {@link UnifyServiceBean#loadConfig()} and {@link UnifyServiceBean#getConfig(String)}
     * to get the following config properties:
     * <ul>
     * <li>moduleClass</li>
     * <li>directory.config</li>
     * </ul>
     * This will result in instantiating the moduleClass and calling
     * its <code>init(directory.config)</code> method.
     */
    public void ejbCreate() {
        // Configuration must be loaded before getConfig can return moduleClass or
        // directory.config.
        loadConfig ();

        // The class is named in DirectoryService.properties and loaded by name, so any module with
        // a public no-argument constructor can be plugged in.
        String className = getConfig ("moduleClass");
        if (className == null) {
            initFailed = EngineMsg.getMessage("error_propertyConfig_fmt", new Object[] {"'moduleClass'", "DirectoryService.properties"});
            log.error(initFailed);
            return;
        }

        // Instantiate the module class.
        Class moduleClass = null;
        // newInstance either returns an object or throws, so the null check below is only a guard.
        Object obj = null;
        try {
            moduleClass = Class.forName (className);
        } catch (ClassNotFoundException cnfe) {
            initFailed = EngineMsg.getMessage("error_directoryModuleclassNotFound_fmt", new Object[] {className});
            log.error(initFailed);
            return;
        }

        try {
            obj = moduleClass.newInstance();
        } catch(Exception e) {
            initFailed = EngineMsg.getMessage("error_directoryModuleInstantiate_fmt", new Object[] {className, e});
            log.error(initFailed);
            return;
        }
        // Records a failure without the exception argument, unlike the catch above.
        if (obj == null) {
            initFailed = EngineMsg.getMessage("error_directoryModuleInstantiate_fmt", new Object[] {className});
            log.error(initFailed);
            return;
        }

        // If directory module doesn't implement NxjDirectoryModule, use the wrapper to adapt
        // the DirectoryModule to NxjDirectoryModule interface.
        if (! (obj instanceof DirectoryModule)) {
            // The check must come before the casts below; a class with neither interface would
            // otherwise throw ClassCastException.
            initFailed = EngineMsg.getMessage("error_directoryModuleInterfaceMismatch_fmt", new Object[] {className});
            log.error(initFailed);
            return;
        }
        // A native NxjDirectoryModule is used directly; only a plain DirectoryModule gets the
        // adapter.
        if (obj instanceof NxjDirectoryModule) {
            this.module = (NxjDirectoryModule)obj;
        } else {
            this.module = new NxjDirectoryModuleWrapper((DirectoryModule)obj);
        }

        // Init the module with DirectoryService.properties property 'directory.config'
        String configFilename = getConfig("directory.config");
        // The module is already set when this fails, so ping reports its class name alongside the
        // failure message.
        if (configFilename == null) {
            initFailed = EngineMsg.getMessage("error_propertyConfig_fmt", new Object[] {"directory.config", "DirectoryService.properties"});
            log.error(initFailed);
            return;
        }
        try {
            module.init(configFilename);
        } catch (DirectoryException e) {
            // The init exception goes only to the log; the response text carries the localized
            // message alone.
            initFailed = EngineMsg.getMessage("error_directoryServiceFail_fmt");
            log.error(initFailed, e);
        }
    }

    /**
     * Responds to all requests with a valid type by calling the various methods contained in
     * this bean.  Then calls setEJBRollback with the respMsg.
     * @param requestMsg contains the request_type string and other values to fulfil the request
     * @return a values containing results of the requested operation, whether successful or not
     */
    public ServiceResponseObj handleRequest (ServiceRequestObj requestMsg) {
        // Every path below assigns a response before it is passed to setEJBRollback, so the result
        // is never null.
        ServiceResponseObj respMsg = null;

        // Checked first so a failed creation answers every request type, ping included, with 502.
        if (initFailed != null) {
            respMsg = new ServiceResponseObj(502, initFailed);
            setEJBRollback(respMsg);
            return respMsg;
        }
        
        String requestType = requestMsg.getType();

        if (requestType == null) {
            respMsg = new ServiceResponseObj(405, "request type was null");
            setEJBRollback(respMsg);
            return respMsg;
        }

        // The membership checks (is_user_in_*) test this caller id rather than a parameter, so it
        // is required for every request type.
        if(requestMsg.getUserID() == null) {
            respMsg = new ServiceResponseObj(400, "userID was null");
            setEJBRollback(respMsg);
            return respMsg;
        }

        // Request types are matched exactly and with case; an unknown type gets 400 without
        // reaching the module.
        try {
            if (requestType.equals ("directory_lookup_titles")) {
                respMsg = lookupTitles(requestMsg);
            } else if(requestType.equals ("directory_lookup_groups")) {
                respMsg = lookupGroups(requestMsg);
            }
            else if(requestType.equals ("directory_lookup_app_roles")) {
                respMsg = lookupAppRoles(requestMsg);
            }
            else if(requestType.equals ("directory_lookup_filters")) {
                respMsg = lookupFilters(requestMsg);
            }
            else if(requestType.equals ("directory_lookup_email")) {
                respMsg = lookupEmail(requestMsg);
            }
            else if(requestType.equals ("directory_is_user_in_app_role")) {
                respMsg = isUserInAppRole(requestMsg);
            }
            else if(requestType.equals ("directory_is_user_in_group")) {
                respMsg = isUserInGroup(requestMsg);
            }
            else if(requestType.equals ("directory_is_user_in_title")) {
                respMsg = isUserInTitle(requestMsg);
            }
            else if(requestType.equals ("directory_users_in_app_role")) {
                respMsg = lookupUsersInAppRole(requestMsg);
            }
            else if(requestType.equals ("directory_users_in_group")) {
                respMsg = lookupUsersInGroup(requestMsg);
            }
            else if(requestType.equals ("directory_users_with_title")) {
                respMsg = lookupUsersWithTitle(requestMsg);
            }
            else if(requestType.equals ("directory_ping")) {
                respMsg = ping(requestMsg);
            }
            else {
                // unrecognized request
                respMsg = new ServiceResponseObj(400, "Received unrecognized request_type '" + requestType + "'");
            }
        } catch (Exception e) {
            // Catches runtime errors such as a ClassCastException from a parameter of the wrong
            // type, so the caller still gets a 500 response and the transaction is rolled back.
            respMsg = new ServiceResponseObj(500, e);
        }

        // roll back the transaction if it failed.
        setEJBRollback(respMsg);

        // Handlers report failure through the status code, not by throwing.
        return respMsg;
    }

    /**
     * Reports health: 502 with the module class and the failure text when creation failed,
     * otherwise 200 with the module class.
     */
    public ServiceResponseObj ping (ServiceRequestObj requestMsg) {
        // Refuses with 405 when called directly with another request type.
        if (!"directory_ping".equals(requestMsg.getType())) {
            return new ServiceResponseObj(405, "expected: " + "directory_ping" + " got: " + requestMsg.getType());
        }
        String moduleClass = (module == null) ? null : module.getClass().getName();
        // Make sure the module is good to go.
        if (initFailed != null) {
            return new ServiceResponseObj(502, "DirectoryService received ping request, but is not properly initialized.  module= "+moduleClass+"; initFailed= "+initFailed);
        } else {
            return new ServiceResponseObj(200, "Ping request received.  moduleClass="+moduleClass);
        }
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple titles.
     * @param reqMsg filled in with a parameter named "user", a <code>String</code>
     * @return resMsg filled in with "titles", a <code>List</code>
     */
    public ServiceResponseObj lookupTitles (ServiceRequestObj reqMsg) {
        // A missing user parameter gives 404, a user unknown to the module gives 420, and a module
        // error gives 500; the lookup handlers below follow the same scheme.
        String username = (String) reqMsg.getParameter ("user", String.class);

        if (username == null) {
            return new ServiceResponseObj(404, "username was null");
        }

        List titles = null;
        try {
            titles = module.getTitlesForUser (username);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if the module returns null there is no user with username
        if (titles == null) {
            // A null list means the user does not exist; an empty list is still success with no
            // titles.
            return new ServiceResponseObj(420, "user with username: " + username + " was not found.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("titles", titles);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple users in a group.
     * @param reqMsg filled in with a parameter named "group", a <code>String</code>
     * @return resMsg filled in with "users", a <code>List</code>
     */
    public ServiceResponseObj lookupUsersInGroup (ServiceRequestObj reqMsg) {
        String group = (String) reqMsg.getParameter ("group", String.class);
        String filter = (String) reqMsg.getParameter("filter", String.class);
        String filterValue = (String) reqMsg.getParameter("filterValue", String.class);

        if (group == null) {
            return new ServiceResponseObj(404, "group was null for users in group");
        }
        // A filter needs a value to compare against; a value without a filter is passed through
        // unchecked.
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }

        List users = null;
        try {
            // Passes filter and filterValue as given, both null when unfiltered.
            users = module.getUsersInGroup (group, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if Users returns null there is no user in group
        if (users == null) {
            return new ServiceResponseObj(420, "Group: " + group + " has no users.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("users", users);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple users with an Application Role.
     * @param reqMsg filled in with a parameters of "app" and "role" as <code>String</code> objects.
     * @return resMsg filled in with "users", a <code>List</code>
     */
    public ServiceResponseObj lookupUsersInAppRole (ServiceRequestObj reqMsg) {
        // This handler reads the role from "role", while isUserInAppRole reads "appRole".
        String applicationName = (String) reqMsg.getParameter ("app", String.class);
        String appRole = (String) reqMsg.getParameter ("role", String.class);
        String filter = (String) reqMsg.getParameter("filter", String.class);
        String filterValue = (String) reqMsg.getParameter("filterValue", String.class);

        if (applicationName == null) {
            return new ServiceResponseObj(404, "app was null for users in app role");
        }
        if(appRole == null) {
            return new ServiceResponseObj(404, "role was null for users in app role");
        }
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }

        List users = null;
        try {
            users = module.getUsersInAppRole (applicationName, appRole, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if Users returns null there is no such appRole in application
        if (users == null) {
            return new ServiceResponseObj(420, "Role '" + appRole + "' not found in application '" + applicationName +"'");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("users", users);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple users with a title.
     * @param reqMsg filled in with a parameter of "title" a <code>String</code>
     * @return resMsg filled in with "users", a <code>List</code>
     */
    public ServiceResponseObj lookupUsersWithTitle (ServiceRequestObj reqMsg) {
        String title = (String) reqMsg.getParameter ("title", String.class);
        String filter = (String) reqMsg.getParameter("filter", String.class);
        String filterValue = (String) reqMsg.getParameter("filterValue", String.class);

        if (title == null) {
            return new ServiceResponseObj(404, "Title was null for users with Title");
        }
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }

        List users = null;
        try {
            users = module.getUsersWithTitle (title, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if users returns null there is no user with title
        if (users == null) {
            return new ServiceResponseObj(420, "Title: " + title + " has no users.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("users", users);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple groups.
     * @param reqMsg filled in with a parameter of "user" a <code>String</code>
     * @return resMsg filled in with "groups", a <code>List</code>
     */
    public ServiceResponseObj lookupGroups (ServiceRequestObj reqMsg) {
        String username = (String) reqMsg.getParameter ("user", String.class);

        if (username == null) {
            return new ServiceResponseObj(404, "username was null");
        }

        List groups = null;
        try {
            groups = module.getGroupsForUser (username);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if groups returns null there is no user with username
        if (groups == null) {
            return new ServiceResponseObj(420, "user with username: " + username + " was not found.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("groups", groups);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup multiple application roles.
     * @param reqMsg filled in with a parameter of "user" a <code>String</code> and "apps" a <code>List</code>
     * @return resMsg filled in with "appRoles", a <code>List</code>
     */
    public ServiceResponseObj lookupAppRoles (ServiceRequestObj reqMsg) {
        String username = (String) reqMsg.getParameter ("user", String.class);

        if (username == null) {
            return new ServiceResponseObj(404, "username was null");
        }

        // The apps list goes to the module as it is; an empty list is accepted.
        List apps = (List) reqMsg.getParameter("apps", List.class);

        if (apps == null) {
            return new ServiceResponseObj(404, "apps was null");
        }

        List appRoles = null;
        try {
            appRoles = module.getAppRolesForUser(username, apps);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if appRoles returns null there is no user with username
        if (appRoles == null) {
            return new ServiceResponseObj(420, "user with username: " + username + " was not found.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("appRoles", appRoles);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup the filters of a user.
     * @param reqMsg filled in with a parameter of "user" a <code>String</code>
     * @return resMsg filled in with "filters", a <code>Map</code>
     * mapping filter key --> filter value
     */
    public ServiceResponseObj lookupFilters (ServiceRequestObj reqMsg) {
        // Filters come back as a Map of filter key to value, not a List.
        String username = (String) reqMsg.getParameter ("user", String.class);

        if (username == null) {
            return new ServiceResponseObj(404, "username was null");
        }

        Map filters = null;
        try {
            filters = module.getFiltersForUser(username);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // if Filters returns null there is no user with username
        if (filters == null) {
            return new ServiceResponseObj(420, "user with username: " + username + " was not found.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("filters", filters);

        return resMsg;
    }

    /**
     * Called from <code>handleRequest</code> to lookup an email.
     * @param reqMsg filled in with a parameter of "username" a <code>String</code>
     * @return resMsg filled in with "email", a <code>String</code>
     */
    public ServiceResponseObj lookupEmail (ServiceRequestObj reqMsg) {
        // Like ping, refuses a request whose type does not match.
        if (!"directory_lookup_email".equals(reqMsg.getType())) {
            return new ServiceResponseObj(405, "expected: " + "directory_lookup_email" + " got: " + reqMsg.getType());
        }
        // Reads "username", unlike the other user lookups, which read "user".
        String username = (String)reqMsg.getParameter("username", String.class);

        if (username == null) {
            return new ServiceResponseObj(404, "username was null");
        }

        String email = null;
        try {
            email = module.lookupEmail(username);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        // A null address means the user was not found, reported as 420.
        if (email == null) {
            return new ServiceResponseObj(420, "user with username: " + username + " was not found.");
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue("email", email);
        
        return resMsg;
    }

    /**
     * Tests the requesting user from getUserID against the group; the answer is a Boolean "result"
     * with status 200 even when false.
     */
    public ServiceResponseObj isUserInGroup (ServiceRequestObj reqMsg) {
        String group = (String) reqMsg.getParameter ("group", String.class);
        String filter = (String) reqMsg.getParameter ("filter", String.class);
        String filterValue = (String) reqMsg.getParameter ("filterValue", String.class);

        if (group == null) {
            return new ServiceResponseObj(404, "group was null");
        }
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }


        boolean rslt;
        try {
            // There is no not-found case here; the module decides what false means for an unknown
            // user or group.
            rslt = module.isUserInGroup (reqMsg.getUserID(), group, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue ("result", new Boolean(rslt));

        return resMsg;
    }

    /**
     * Tests the requesting user against the title; a false answer is still status 200.
     */
    public ServiceResponseObj isUserInTitle (ServiceRequestObj reqMsg) {
        String title = (String) reqMsg.getParameter("title", String.class);
        String filter = (String) reqMsg.getParameter("filter", String.class);
        String filterValue = (String) reqMsg.getParameter("filterValue", String.class);

        if (title == null) {
            return new ServiceResponseObj(404, "title was null");
        }
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }

        boolean rslt;
        try {
            rslt = module.isUserInTitle (reqMsg.getUserID(), title, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue ("result", new Boolean(rslt));

        return resMsg;
    }

    /**
     * Responds to a <code>ServiceRequestObj</code> of type directory_is_user_in_app_role.
     * @param reqMsg must contain the parameters "app" and "appRole"
     * @return a <code>ServiceResponseObj</code> with a <code>Boolean</code> "result".
     */
    public ServiceResponseObj isUserInAppRole (ServiceRequestObj reqMsg) {
        String app = (String) reqMsg.getParameter ("app", String.class);
        // The role is read from "appRole" here, but lookupUsersInAppRole reads it from "role".
        String appRole = (String) reqMsg.getParameter ("appRole", String.class);
        String filter = (String) reqMsg.getParameter ("filter", String.class);
        String filterValue = (String) reqMsg.getParameter ("filterValue", String.class);

        if (app == null) {
            return new ServiceResponseObj(404, "app was null");
        }
        if (appRole == null) {
            return new ServiceResponseObj(404, "appRole was null");
        }
        if (filter != null && filterValue == null) {
            return new ServiceResponseObj(404, "filterValue was null when filter is not null");
        }


        boolean rslt;
        try {
            // Uses the caller's own id, so membership cannot be checked for another user through
            // this request.
            rslt = module.isUserInAppRole (reqMsg.getUserID(), app, appRole, filter, filterValue);
        } catch (DirectoryException e) {
            return new ServiceResponseObj(500, e);
        }

        ServiceResponseObj resMsg = new ServiceResponseObj(200);
        resMsg.setReturnValue ("result", new Boolean(rslt));

        return resMsg;
    }

    // Create stack trace and place in return object for diagnostics
    protected String createStackTrace(Throwable e) {
        // Writes the whole trace into memory so it can be returned as a String.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        e.printStackTrace(pw);
        return sw.toString();
    }
}
