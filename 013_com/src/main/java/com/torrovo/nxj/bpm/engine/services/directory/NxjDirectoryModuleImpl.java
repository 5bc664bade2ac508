/*
 * Answers directory queries (email, groups, titles, application roles, filters and member lists)
 * by asking security contexts and SecurityProxy, following the settings loaded by init. init must
 * run first. It decides whether groups and titles are used at all. It decides whether each maps to
 * the standard fields or to a named extended security group, where a null extended name means
 * standard. It also sets which filter names getFiltersForUser reports. Per-user lookups obtain a
 * context for the "UnifyControlCenter" application from the user's BPM cookie, while the app-role
 * methods use one context per application name. Most failures are logged and rethrown as
 * DirectoryException, and the boolean checks turn an undefined group, role or filter value into
 * false.
 */
package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.security.AbstractInternedList;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJUndefinedGroupException;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Directory module implementation that supports a choice of using
 * the standard group/title security groups, or any of the extended security groups. 
 */
public final class NxjDirectoryModuleImpl implements NxjDirectoryModule {
    
    private static final Log log = LogFactory.getLog(NxjDirectoryModuleImpl.class);
    /**
     * Filter name that is matched against the context's organization instead of being looked up as
     * an extended security group.
     */
    private static final String ORGANIZATION = "Organization";
    /**
     * False when group.name is absent or blank after trimming; every group method then returns an
     * empty list or false without contacting security.
     */
    private boolean useGroup;
    private boolean useTitle;
    /**
     * Trimmed, non-empty names from filter.names in configured order; set by init, so
     * getFiltersForUser needs init to have run.
     */
    private ArrayList filterNameList;
    /**
     * Extended security group whose members are the group names; null means the standard
     * organization groups are used. Only read when useGroup is true.
     */
    private String extendedGroup;
    /**
     * Extended security group whose members are the title names; null means the single userTitle
     * user property is used. Only read when useTitle is true.
     */
    private String extendedTitle;
        
    /** Reads the group, title and filter configuration from the given properties file. */
    public void init(String configFilename) throws DirectoryException {
        Properties properties = BPMProperties.getProperties(configFilename);
        // A missing or unreadable file is fatal here, so the module is never left half configured.
        if (properties==null) {
            throw new DirectoryException("NxjDirectoryModuleImpl config file: '" 
                + configFilename + "' was not found or malformatted.");
        }
        //
        // Set up group, title, and filters as configured.
        // 
        String groupName = properties.getProperty("group.name");
        if (groupName==null) {
            useGroup = false;
        } else {
            groupName = groupName.trim();
            useGroup = groupName.length()>0;
        }
        if (useGroup) {
            // Only the exact name "Group" selects standard organization groups; any other name,
            // such as "Region", is treated as an extended group category.
            if (groupName.equals("Group")) {
                extendedGroup = null;
            } else {
                extendedGroup = groupName;
            }
        }
        String titleName = properties.getProperty("title.name");
        if (titleName==null) {
            useTitle = false;
        } else {
            titleName = titleName.trim();
            useTitle = titleName.length()>0;
        }
        if (useTitle) {
            // The userTitle property is used only when the name is exactly "Title" and
            // SecurityProxy.supportsPivotPath() is true; otherwise even "Title" is looked up as an
            // extended group.
            if (SecurityProxy.supportsPivotPath() && titleName.equals("Title")) {
                extendedTitle = null;
            } else {
                extendedTitle = titleName;
            }
        }
        String filterNamesStr = properties.getProperty("filter.names", "");
        // Example: " Sales , ,Organization" gives tokens " Sales ", " " and "Organization", which
        // trim to [Sales, Organization] once the blank one is dropped; a missing property gives an
        // empty list.
        StringTokenizer tokenizer = new StringTokenizer(filterNamesStr, ",");
        ArrayList list = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken().trim();
            if (name.length()>0) {
                list.add(name);
            }
        }
        // The field is assigned only after the list is complete, so it never holds a partial
        // result.
        filterNameList = list;
        
        if (log.isDebugEnabled()) {
            log.debug("NxjDirectoryModuleImpl configuration:");
            log.debug("   group.name:   " + groupName);
            log.debug("   title.name:   " + titleName);
            log.debug("   filter.names: " + filterNamesStr);
        }
    }

    /**
     * Creates a NXJSecurityContext equivalent to what ControlCenter would use.
     */
    private final NXJSecurityContext getControlCenterContext(String username) throws Exception {
        // The context is obtained from the user's BPM cookie, the application name ControlCenter
        // uses, and the JVM default locale; every single-context lookup below goes through here.
        return NXJSecurityContextFactory.findOrCreate(
            SecurityProxy.getBPMCookie(username), "UnifyControlCenter", Locale.getDefault());
    }
    
    public final String lookupEmail(String username) throws DirectoryException  {
        try {
            NXJSecurityContext ctx = getControlCenterContext(username);
            // The cast assumes the email property is stored as a String; any failure, including
            // this cast, becomes DirectoryException.
            String rslt = (String) ctx.getUserProperty("email");
            if (log.isDebugEnabled()) {
                log.debug("lookupEmail(\"" + username + "\"): " + rslt);
            }
            return rslt;
        } catch (Exception ex) {
            log.error("Could not look up email for user: " + username, ex);
            throw new DirectoryException(ex);
        }
    }

    public final User lookupUser(String username) throws DirectoryException  {
        // Unlike the other methods, this fails with an unchecked exception rather than
        // DirectoryException.
        throw new UnsupportedOperationException();
    }

    public final List getTitlesForUser(String username) throws DirectoryException  {
        List list;
        if (!useTitle) {
            // Disabled titles give an empty list rather than an error.
            list = new ArrayList(0);
        } else {
            try {
                NXJSecurityContext ctx = getControlCenterContext(username);
                if (extendedTitle==null) {
                    list = new ArrayList();
                    // Standard titles hold at most one value: the userTitle property as a string,
                    // or nothing when it is null.
                    Object title = ctx.getUserProperty("userTitle");
                    if (title!=null) {
                        list.add(title.toString());
                    }
                } else {
                    // The group list is cast to AbstractInternedList so that toList() can turn it
                    // into a plain List.
                    list = ((AbstractInternedList) ctx.getExtendedGroupList(extendedTitle)).toList();
                }
            } catch (Exception ex) {
                log.error("Could not look up titles for user: " + username, ex);
                throw new DirectoryException(ex);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("getTitlesForUser(\"" + username + "\"): " + list);
        }
        return list;
    }

    public final List getGroupsForUser(String username) throws DirectoryException  {
        List list;
        if (!useGroup) {
            list = new ArrayList(0);
        } else {
            try {
                NXJSecurityContext ctx = getControlCenterContext(username);
                if (extendedGroup==null) {
                    // Standard mode returns the user's organization groups.
                    list = ((AbstractInternedList) ctx.getOrgGroupList()).toList();
                } else {
                    list = ((AbstractInternedList) ctx.getExtendedGroupList(extendedGroup)).toList();
                }
            } catch (Exception ex) {
                log.error("Could not look up groups for user: " + username, ex);
                throw new DirectoryException(ex);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("getGroupsForUser(\"" + username + "\"): " + list);
        }
        return list;
    }

    public final List getAppRolesForUser(String username, List apps) throws DirectoryException  {
        // Capacity assumes about four roles per application, e.g. 3 apps gives 12. apps.size()
        // runs before the try, so a null apps list raises NullPointerException unwrapped.
        ArrayList list = new ArrayList(apps.size()*4);
        try {
            // The cookie is fetched once and reused for every application's context.
            String ssoCookie = SecurityProxy.getBPMCookie(username);
            Iterator itr = apps.iterator();
            while (itr.hasNext()) {
                NXJSecurityContext ctx = NXJSecurityContextFactory.findOrCreate(
                    ssoCookie, (String) itr.next(), Locale.getDefault());
                // Roles from all applications are appended in order, so a role held in two
                // applications appears twice.
                list.addAll(((AbstractInternedList) ctx.getBPMRoleList()).toList());
            }
        } catch (Exception ex) {
            log.error("Could not look up app roles for user: " + username, ex);
            throw new DirectoryException(ex);
        }
        if (log.isDebugEnabled()) {
            log.debug("getAppRolesForUser(\"" + username + "\"): " + list);
        }
        return list;
    }

    public final Map getFiltersForUser(String username) throws DirectoryException  {
        HashMap map = new HashMap();
        try {
            NXJSecurityContext ctx = getControlCenterContext(username);
            int filterCount = filterNameList.size();
            for (int idx=0; idx<filterCount; idx++) {
                String filterName = (String) filterNameList.get(idx);
                List valueList;
                // Organization always yields a one-element list, even when the organization is
                // null, so that key is always present.
                if (ORGANIZATION.equals(filterName)) {
                    valueList = new ArrayList(1);
                    valueList.add(ctx.getOrganization());
                } else {
                    valueList = ((AbstractInternedList) ctx.getExtendedGroupList(filterName)).toList();
                }
                // Filters with no values are left out, e.g. a user in no "Region" groups gets no
                // "Region" key.
                if (valueList.size()>0) {
                    map.put(filterName, valueList);
                }
            }
        } catch (Exception ex) {
            log.error("Could not look up filters for user: " + username, ex);
            throw new DirectoryException(ex);
        }
        if (log.isDebugEnabled()) {
            log.debug("getFiltersForUser(\"" + username + "\"): " + map);
        }
        return map;
    }
    
    public List getUsersWithTitle(String title) throws DirectoryException {
        // Unfiltered form: passes null for both filter name and value.
        return getUsersWithTitle(title, null, null); 
    }
    
    public List getUsersInGroup(String group) throws DirectoryException {
        return getUsersInGroup(group, null, null);
    }
    

    public final List getUsersWithTitle(String title, String filterName, String filterValue) throws DirectoryException {
        if (!useTitle) {
            return new ArrayList(0);
        }
        //
        // If using extended titles, query for user names based on the extended title category,
        // otherwise, use the title field as it is in a baseline Nexj system. 
        // 
        try {
            List list;
            if (extendedTitle==null) {
                // Standard mode queries the baseline title field directly.
                list = SecurityProxy.getUsersWithTitle(title, filterName, filterValue);
            } else {
                list = SecurityProxy.getUsersInExtendedGroup(extendedTitle, title, filterName, filterValue);
            }
            return list;
        } catch (Exception ex) {
            log.error("getUsersWithTitle: " + title + ", " + filterName + ", " + filterValue, ex);
            throw new DirectoryException(ex);
        }
    }
    
    public List getUsersInGroup(String group, String filterName, String filterValue) throws DirectoryException {
        if (!useGroup) {
            return new ArrayList(0);
        }
        try {
            List list;
            if (extendedGroup==null) {
                // Standard mode queries organization group membership; extended mode queries
                // members of the named group inside the configured category.
                list = SecurityProxy.getUsersInOrgGroup(group, filterName, filterValue);
            }
            else {
                list = SecurityProxy.getUsersInExtendedGroup(extendedGroup, group, filterName, filterValue);
            }
            return list;
        } catch (Exception ex) {
            log.error("getUsersInGroup: " + group + ", " + filterName + ", " + filterValue, ex);
            throw new DirectoryException(ex);
        }
    }
    
    public List getUsersInAppRole(String appPackageName, String role, String filterName, String filterValue) throws DirectoryException {
        try {
            // Roles do not depend on the group or title settings, so this query is always
            // forwarded.
            return SecurityProxy.getUsersInRole(appPackageName, role, filterName, filterValue);
        } catch (Exception ex) {
            log.error("getUsersInAppRole: " + appPackageName + ", " + role + ", " + filterName + ", " + filterValue, ex);
            throw new DirectoryException(ex);
        }
    }
    
    public boolean isUserInAppRole(String username, String appPackage, String appRole, String filterName, String filterValue) throws DirectoryException {
        boolean rslt;
        try {
            String ssoCookie = SecurityProxy.getBPMCookie(username);
            NXJSecurityContext ctx = NXJSecurityContextFactory.findOrCreate(
                ssoCookie, appPackage, Locale.getDefault());
            try {
                // A role unknown to the package raises IllegalArgumentException, which is reported
                // as false with a warning rather than as an error.
                rslt = ctx.isUserInRole(appRole);
            } catch (IllegalArgumentException ex) {
                log.warn("Query against non-existent role '" + appRole + "' in application package '" + appPackage);
                rslt = false;
            }
            // The filter is checked only after the role matched, and only when a filter name is
            // given.
            if (rslt && filterName!=null) {
                rslt = isUserInFilter(ctx, filterName, filterValue);
            }
        } catch (Exception ex) {
            log.error("Could not look up app role for user: " + username, ex);
            throw new DirectoryException(ex);
        }
        if (log.isDebugEnabled()) {
            log.debug("isUserInAppRole(\"" + appPackage + "\", \"" + appRole + "\", \"" + filterName + "\", \"" + filterValue + "\"): " + rslt);
        }
        return rslt;
    }

    public boolean isUserInGroup(String username, String group, String filterName, String filterValue) throws DirectoryException {
        boolean rslt;
        if (!useGroup) {
            rslt = false;
        } else {
            try {
                NXJSecurityContext ctx = getControlCenterContext(username);
                try {
                    // In extended mode the group is checked as a member of the configured
                    // category, e.g. isUserInSecurityGroup("Region", "East").
                    rslt = (extendedGroup==null) ? ctx.isUserInGroup(group) : ctx.isUserInSecurityGroup(extendedGroup, group);
                } catch (NXJUndefinedGroupException ex) {
                    log.warn("Query against non-existent group '" + group);
                    rslt = false;
                }
                if (rslt && filterName!=null) {
                    rslt = isUserInFilter(ctx, filterName, filterValue);
                }
            } catch (Exception ex) {
                log.error("Could not look up groups for user: " + username, ex);
                throw new DirectoryException(ex); 
            }
            
        }
        if (log.isDebugEnabled()) {
            log.debug("isUserInGroup(\"" + group + "\", \"" + filterName + "\", \"" + filterValue + "\"): " + rslt);
        }
        return rslt;
    }

    public boolean isUserInTitle(String username, String title, String filterName, String filterValue) throws DirectoryException {
        boolean rslt;
        if (!useTitle) {
            rslt = false;
        } else {
            try {
                NXJSecurityContext ctx = getControlCenterContext(username);
                try {
                    // Standard titles need an exact, case-sensitive match with userTitle; a null
                    // title throws here and is wrapped as DirectoryException by the outer catch.
                    rslt = (extendedTitle==null) ?  title.equals(ctx.getUserProperty("userTitle")) : ctx.isUserInSecurityGroup(extendedTitle, title);
                } catch (NXJUndefinedGroupException ex) {
                    log.warn("Query against non-existent title '" + title);
                    rslt = false;
                }
                if (rslt && filterName!=null) {
                    rslt = isUserInFilter(ctx, filterName, filterValue);
                }
            } catch (Exception ex) {
                log.error("Could not look up titles for user: " + username, ex);
                throw new DirectoryException(ex); 
            }
            
        }
        if (log.isDebugEnabled()) {
            log.debug("isUserInTitle(\"" + title + "\", \"" + filterName + "\", \"" + filterValue + "\"): " + rslt);
        }
        return rslt;
    }

    /**
     * Organization compares filterValue with the context's organization; any other name tests
     * membership of filterValue in the extended group of that name. An undefined group or value
     * gives false.
     */
    private static final boolean isUserInFilter(NXJSecurityContext ctx, String filterName, String filterValue) {
        try {
            return  (ORGANIZATION.equals(filterName) ? 
                    filterValue.equals(ctx.getOrganization()) : 
                    ctx.isUserInSecurityGroup(filterName, filterValue));
        } catch (NXJUndefinedGroupException ex) {
            log.warn("Invalid filter value '" + filterValue + "' for filter '" + filterName);
            return false;
        }
    }
}
