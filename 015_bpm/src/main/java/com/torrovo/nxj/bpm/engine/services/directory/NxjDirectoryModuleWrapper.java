package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.util.ImmutableList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts a plain DirectoryModule to NxjDirectoryModule: the base calls pass straight through, and
 * the filter and application-role calls are answered here from the group and title data.
 */
public final class NxjDirectoryModuleWrapper implements NxjDirectoryModule {

    private DirectoryModule theDirectoryModule;
    
    /**
     * Exists only to stop construction without a module to wrap; every instance must hold a
     * module.
     */
    protected NxjDirectoryModuleWrapper() {
        throw new IllegalStateException();
    }
    
    public NxjDirectoryModuleWrapper(DirectoryModule aDirectoryModule) {
        theDirectoryModule = aDirectoryModule;
    } 

    // Interface DirectoryModule

    public List getGroupsForUser(String aOid) throws DirectoryException {
        return theDirectoryModule.getGroupsForUser(aOid);
    }

    public List getTitlesForUser(String aOid) throws DirectoryException {
        return theDirectoryModule.getTitlesForUser(aOid);
    }

    public List getUsersInGroup(String aGroup) throws DirectoryException {
        return theDirectoryModule.getUsersInGroup(aGroup);
    }

    public List getUsersWithTitle(String aTitle) throws DirectoryException {
        return theDirectoryModule.getUsersWithTitle(aTitle);
    }

    public void init(String aInitString) throws DirectoryException {
        theDirectoryModule.init(aInitString);
    }

    public String lookupEmail(String aOid) throws DirectoryException {
        return theDirectoryModule.lookupEmail(aOid);
    }

    public User lookupUser(String oid) throws DirectoryException {
        return theDirectoryModule.lookupUser(oid);
    }

    // Interface NxjDirectoryModule
    
    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#getAppRolesForUser(java.lang.String, java.util.List)
     */
    public List getAppRolesForUser(String oid, List missionList)
            throws DirectoryException {
        // The wrapped module has no application roles.
        return ImmutableList.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#getFiltersForUser(java.lang.String)
     */
    public Map getFiltersForUser(String oid) throws DirectoryException {
        // The wrapped module has no filters.
        return new HashMap();
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#getUsersWithTitle(java.lang.String, java.lang.String, java.lang.String)
     */
    public List getUsersWithTitle(String title, String filterName, String filterValue)
            throws DirectoryException {
        // A filter cannot be applied by the wrapped module, so any filter name gives an empty
        // result instead of an unfiltered one; filterValue is ignored either way.
        if (filterName == null) {
            return theDirectoryModule.getUsersWithTitle(title);
        }
        return ImmutableList.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#getUsersInGroup(java.lang.String, java.lang.String, java.lang.String)
     */
    public List getUsersInGroup(String groupName, String filterName, String filterValue)
            throws DirectoryException {
        // Same rule as for titles: a non-null filter name yields an empty list, never the
        // unfiltered group members.
        if (filterName == null) {
            return theDirectoryModule.getUsersInGroup(groupName);
        }
        return ImmutableList.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#getUsersInAppRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public List getUsersInAppRole(String nxjPackageOid, String name, String idscriptOid, String filterValue)
            throws DirectoryException {
        // The wrapped module has no application roles.
        return ImmutableList.EMPTY;
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#isUserInAppRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isUserInAppRole(String oid, String nxjPackageOid, String roleName,
            String filterName, String filterValue) throws DirectoryException {
        // Substitute AppRole == Group.
        return isUserInGroup(oid, roleName, filterName, filterValue);
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#isUserInGroup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isUserInGroup(String oid, String groupName, String filterName,
            String filterValue) throws DirectoryException {
        // A false here means only that a filter was given, not that the user was checked and found
        // outside the group.
        if (filterName != null) {
            // The DirectoryModule has no filters; 
            // but if one was specified, the input is rejected.
            return false;
        }
        // Get all groups, to see if the user is in it.
        List groups = getGroupsForUser(oid);
        // A null list from the wrapped module counts as membership in no group.
        return (groups != null) && (groups.contains(groupName));
    }

    /* (non-Javadoc)
     * @see com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModule#isUserInTitle(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isUserInTitle(String oid, String title,
            String filterName, String filterValue) throws DirectoryException {
        // As for groups, any filter name makes the answer false without asking the wrapped module.
        if (filterName != null) {
            // The DirectoryModule has no filters; 
            // but if one was specified, the input is rejected.
            return false;
        }
        // Get all titles, to see if the user is in it.
        List titles = getTitlesForUser(oid);
        // A null title list from the wrapped module counts as holding no title.
        return (titles != null) && (titles.contains(title));
    }
}
