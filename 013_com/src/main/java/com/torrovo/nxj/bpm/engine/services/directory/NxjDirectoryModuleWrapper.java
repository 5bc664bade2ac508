package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.util.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NxjDirectoryModule that wraps another DirectoryModule, so that an existing
 * DirectoryModule implementation can be used where an NxjDirectoryModule is expected.
 * 
 * Basic queries are delegated to the wrapped module; application roles and
 * filtered queries are not supported and give empty or negative results.
 * 
 * This implementation adds no protection for use by multiple threads; it is
 * exactly as thread safe as the wrapped DirectoryModule.
 */
public final class NxjDirectoryModuleWrapper implements NxjDirectoryModule {
    
    private DirectoryModule theDirectoryModule;
    
    /**
     * Always throws, so a wrapper cannot be made without a module to delegate to.
     */
    protected NxjDirectoryModuleWrapper() {
        throw new IllegalStateException();
    }
    
    public NxjDirectoryModuleWrapper(DirectoryModule theDirectoryModule) {
        this.theDirectoryModule = theDirectoryModule;
    }
    
    public List getGroupsForUser(String principalName) throws DirectoryException {
        return theDirectoryModule.getGroupsForUser(principalName);
    }

    public List getTitlesForUser(String principalName) throws DirectoryException {
        return theDirectoryModule.getTitlesForUser(principalName);
    }

    public List getUsersInGroup(String group) throws DirectoryException {
        return theDirectoryModule.getUsersInGroup(group);
    }

    public List getUsersWithTitle(String title) throws DirectoryException {
        return theDirectoryModule.getUsersWithTitle(title);
    }

    public void init(String filename) throws DirectoryException {
        theDirectoryModule.init(filename);
    }

    public String lookupEmail(String principalName) throws DirectoryException {
        return theDirectoryModule.lookupEmail(principalName);
    }

    public com.torrovo.nxj.bpm.engine.services.directory.User lookupUser(String userName) throws DirectoryException {
        return theDirectoryModule.lookupUser(userName);
    }

    /**
     * Always gives the shared empty list, whatever applications are passed.
     */
    public List getAppRolesForUser(String principalName, List applicationInstanceSSOAliases) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this.
        // 
        return ImmutableList.EMPTY;
    }

    /**
     * A new empty map is returned on every call, so callers get their own map rather than a shared
     * instance.
     */
    public Map getFiltersForUser(String principalName) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this.
        // 
        return new HashMap();
    }

    /**
     * Only unfiltered queries go to the wrapped module; any filter name gives an empty result even
     * if the filter value is null.
     */
    public List getUsersWithTitle(String title, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this with filters.
        // 
        if (filterName==null) {
            return theDirectoryModule.getUsersWithTitle(title);
        }
        return ImmutableList.EMPTY;
    }

    public List getUsersInGroup(String group, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this with filters.
        // 
        if (filterName==null) {
            return theDirectoryModule.getUsersInGroup(group);
        }
        return ImmutableList.EMPTY;
    }

    public List getUsersInAppRole(String applicationInstanceSSOAlias, String role, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this.
        // 
        return ImmutableList.EMPTY;
    }

    public boolean isUserInAppRole(String userName, String applicationInstanceSSOAlias, String appRole, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this.
        // 
        return false;
    }

    /**
     * Built from the wrapped module's group list, so a null list from it counts as not a member
     * instead of failing.
     */
    public boolean isUserInGroup(String userName, String group, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this with filters.
        // 
        if(filterName!=null){
        	return false;
        }
        List list = getGroupsForUser(userName);
        //if user is in specific group
        if(list!=null&&list.contains(group)){
        	return true;
        }
        return false;
    }

    /**
     * Matches by equals on the wrapped module's title list, so a title must match exactly,
     * including case.
     */
    public boolean isUserInTitle(String userName, String title, String filterName, String filterValue) throws DirectoryException {
        // 
        // Assume a wrapped (basic, existing) module doesn't implement this with filters.
        // 
    	if(filterName!=null){
        	return false;
        }
        List list = getTitlesForUser(userName);
        if(list!=null&&list.contains(title)){
        	return true;
        }
        return false;
    }
}
