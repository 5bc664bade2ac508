package com.torrovo.nxj.security;

import com.torrovo.nxj.security.ejb.SecurityContextData;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the security contexts of logged-in users: one per SSO cookie and application package,
 * kept until the cookie is no longer valid. A context reads the user's data and the package's
 * security map from the security bean.
 */
public final class NXJSecurityContextFactory {

    public static final String MODULE_APPLICATION = "application";
    public static final String MODULE_FORMS = "forms";
    public static final String MODULE_SERVICES = "services";
    public static final String MODULE_COMMANDS = "commands";
    public static final String MODULE_REPORTS = "reports";
    public static final String MODULE_STATIC_CONTENT = "staticContent";

    /** The modules an application's security map is divided into. */
    public static final String[] MODULES = {
        MODULE_APPLICATION, MODULE_FORMS, MODULE_SERVICES, MODULE_COMMANDS, MODULE_REPORTS, MODULE_STATIC_CONTENT
    };

    /**
     * Keys are "cookie|package", and all access synchronizes on this map. findOrCreate only puts
     * entries, and nothing here removes them.
     */
    private static final HashMap contexts = new HashMap();

    private NXJSecurityContextFactory() {
    }

    /**
     * The key that identifies a login across requests and servers: the cookie itself, interned,
     * so that two keys of the same login are the same object.
     */
    public static String getStickyKey(String cookie) {
        // Interning makes equal cookies the same String object across requests.
        return cookie == null ? null : cookie.intern();
    }

    public static NXJSecurityContext findOrCreate(String cookie, String appPackageName, Locale locale)
        throws NXJSecurityException {
        // For example, cookie "k1" and package "hr" give the key "k1|hr".
        String key = getStickyKey(cookie) + "|" + appPackageName;
        // Lookup and creation share one lock, so concurrent requests of one login get one context.
        // The bean calls below run while the lock is held.
        synchronized (contexts) {
            Context ctx = (Context) contexts.get(key);
            // A cached context is reused only while the bean still accepts the cookie. Otherwise
            // fresh data is fetched; if that throws, the old entry stays.
            if (ctx != null && SecurityProxy.isCookieValid(cookie)) {
                // One context serves requests of different locales, so each request sets its own.
                ctx.setLocale(locale);
                return ctx;
            }
            SecurityContextData data = SecurityProxy.getContextData(cookie, appPackageName);
            ctx = new Context(cookie, appPackageName, data, locale);
            contexts.put(key, ctx);
            return ctx;
        }
    }

    /** The security context over the data the bean gave for the user, and the package's security map. */
    static final class Context implements NXJSecurityContext {

        private final String cookie;
        private final String appPackageName;
        private final SecurityContextData data;
        private final NXJRoleList roleList;
        private final HashMap modules = new HashMap();
        private Locale locale;

        Context(String cookie, String appPackageName, SecurityContextData data, Locale locale) {
            this.cookie = cookie;
            this.appPackageName = appPackageName;
            this.data = data;
            // Roles are fixed when the context is made. Changes in the bean show only in a new
            // context.
            this.roleList = new NXJRoleList(data.getRoles());
            this.locale = locale;
        }

        public String getFirstName() { return data.getFirstName(); }
        public String getLastName() { return data.getLastName(); }
        public String getEmail() { return data.getEmail(); }
        public String getSalutation() { return data.getSalutation(); }
        public String getUsername() { return data.getUsername(); }
        public String getCanonicalUsername() { return data.getCanonicalUsername(); }
        public String getOrganization() { return data.getOrganization(); }

        public NXJRoleList getRoleList() {
            return roleList;
        }

        public NXJRoleList getBPMRoleList() {
            return roleList;
        }

        public NXJOrgGroupList getOrgGroupList() {
            // Rebuilt from the user property "Group" on every call.
            return new NXJOrgGroupList(toStrings(data.getUserProperties().get("Group")));
        }

        public NXJSecurityGroupList getExtendedGroupList(String nxjGroupListName) {
            return new NXJSecurityGroupList(toStrings(data.getUserProperties().get(nxjGroupListName)));
        }

        /**
         * Null or NullValue gives an empty array. An array gives each element through
         * String.valueOf, so a null element becomes "null". Any other value gives one element,
         * e.g. "Sales" gives {"Sales"}.
         */
        private static String[] toStrings(Object value) {
            if (value == null || value instanceof NullValue) {
                return new String[0];
            }
            if (value instanceof Object[]) {
                Object[] a = (Object[]) value;
                String[] s = new String[a.length];
                for (int i = 0; i < a.length; i++) {
                    s[i] = String.valueOf(a[i]);
                }
                return s;
            }
            return new String[] { value.toString() };
        }

        /** The role list of a resource of a module, or null when the resource is unrestricted. */
        private NXJRoleList lookup(String module, String resource) {
            Map map;
            // Each module's map is loaded once per context, under this lock. A failed load caches
            // nothing, so the next call tries again.
            synchronized (modules) {
                map = (Map) modules.get(module);
                if (map == null) {
                    try {
                        map = SecurityProxy.loadSecurityMapForModule(appPackageName, module, null, locale);
                    }
                    catch (NXJSecurityException e) {
                        // Rethrown unchecked because the interface methods declare no exceptions.
                        throw new IllegalStateException(e.getMessage());
                    }
                    // A missing map is cached as empty, so every resource of that module is
                    // unrestricted and no reload happens.
                    if (map == null) {
                        map = new HashMap();
                    }
                    modules.put(module, map);
                }
            }
            // A resource the map does not list is unrestricted.
            String list = (String) map.get(resource);
            return list == null ? null : NXJRoleList.parse(list);
        }

        public NXJRoleList getFormRoleList(String formName) {
            return lookup(NXJSecurityContextFactory.MODULE_FORMS, formName);
        }

        public NXJRoleList getServiceRoleList(String serviceName) {
            return lookup(NXJSecurityContextFactory.MODULE_SERVICES, serviceName);
        }

        public NXJRoleList getCommandRoleList(String formName, String containerName, String commandName) {
            // For example, form "Orders", container "Main" and command "Delete" give the key
            // "Orders/Main/Delete".
            return lookup(NXJSecurityContextFactory.MODULE_COMMANDS, formName + "/" + containerName + "/" + commandName);
        }

        public NXJRoleList getInteractiveAddRoleList(String formName, String dialogName) {
            // Falls back to the package-wide "Add" entry. The dialog is unrestricted only when
            // both are missing.
            NXJRoleList list = getCommandRoleList(formName, dialogName, "Add");
            return list != null ? list : lookup(NXJSecurityContextFactory.MODULE_APPLICATION, "Add");
        }

        public NXJRoleList getInteractiveUpdateRoleList(String formName, String dialogName) {
            NXJRoleList list = getCommandRoleList(formName, dialogName, "Update");
            return list != null ? list : lookup(NXJSecurityContextFactory.MODULE_APPLICATION, "Update");
        }

        public NXJRoleList getStaticContentRoleList(String target) {
            return lookup(NXJSecurityContextFactory.MODULE_STATIC_CONTENT, target);
        }

        public NXJRoleList getExecuteRoleList(String name) {
            // For example, report "Sales" gives the key "Sales/Execute".
            return lookup(NXJSecurityContextFactory.MODULE_REPORTS, name + "/Execute");
        }

        public NXJRoleList getReadRoleList(String name) {
            return lookup(NXJSecurityContextFactory.MODULE_REPORTS, name + "/Read");
        }

        public NXJRoleList getScheduleRoleList(String name) {
            return lookup(NXJSecurityContextFactory.MODULE_REPORTS, name + "/Schedule");
        }

        public NXJRoleList getVisibleRoleList(String name) {
            return lookup(NXJSecurityContextFactory.MODULE_REPORTS, name + "/Visible");
        }

        public Object getEnvironmentVariable(String name) {
            return data.getEnvVars().get(name);
        }

        public Object getOrganizationProperty(String propertyName) {
            return null;
        }

        public Object getUserProperty(String propertyName) {
            Object value = data.getUserProperties().get(propertyName);
            // The NullValue marker is returned as null.
            return value instanceof NullValue ? null : value;
        }

        public boolean isUserInGroup(String group) {
            return getOrgGroupList().contains(group);
        }

        public boolean isUserInRole(String role) {
            return roleList.contains(role);
        }

        public boolean isUserInSecurityGroup(String nxjGroupListName, String group) {
            // A list the user properties lack throws. A list present with a null value gives an
            // empty list and so false.
            if (!data.getUserProperties().containsKey(nxjGroupListName)) {
                throw new NXJUndefinedGroupException(nxjGroupListName);
            }
            return getExtendedGroupList(nxjGroupListName).contains(group);
        }

        public boolean securityCheck(NXJRoleList required) {
            // Null means unrestricted. An empty list lets nobody through.
            if (required == null) {
                return true;
            }
            for (int i = 0; i < required.size(); i++) {
                if (roleList.contains(required.get(i))) {
                    return true;
                }
            }
            return false;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        public String toString() {
            return "NXJSecurityContext[" + getUsername() + ", " + appPackageName + ", roles=" + Arrays.asList(data.getRoles()) + "]";
        }
    }
}
