package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.pub.NameValuePair;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the profiles: profile/default.dat, profile/group/&lt;group&gt;.dat and
 * profile/user/&lt;user&gt;.dat. An entry of the caller's effective profile comes from the
 * caller's own profile, else from the first of the caller's groups (in group order) that has it,
 * else from the default profile. Default and group profiles are for administrators; users keep
 * their own.
 */
final class ProfileManager {

    private ProfileManager() {
    }

    private static String defaultFile() {
        return ControlCenterEJBImp.DIRNAME_PROFILE + File.separator + ControlCenterEJBImp.DEFAULT_PROFILE_FILENAME
            + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    private static String groupFile(String group) {
        return ControlCenterEJBImp.DIRNAME_PROFILE + File.separator + ControlCenterEJBImp.DIRNAME_PROFILE_GROUP
            + File.separator + group + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    private static String userFile(String user) {
        return ControlCenterEJBImp.DIRNAME_PROFILE + File.separator + ControlCenterEJBImp.DIRNAME_PROFILE_USER
            + File.separator + user + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    /** The caller's user name, as the profiles are kept under. */
    private static String caller() throws ControlCenterException {
        // A null user name is refused here. A caller without an SSO cookie never gets this far,
        // because getSecurityContext already throws "not logged in".
        String user = ThreadContext.get().getSecurityContext().getUsername();
        if (user == null) {
            throw new ControlCenterAuthorizationException(ejbMsg.getMessage(ThreadContext.get().getLocale(), "notAuthorized"));
        }
        return user;
    }

    private static ControlCenterProfile read(ControlCenterEJBImp ejb, String file)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        // Missing file gives null, so lookups can fall back to another profile. get below leaves a
        // missing file to getControlCenterDataFile instead, which is why its callers declare
        // ControlCenterResourceNotFoundException.
        if (!ejb.doesControlCenterDataFileExist(file, false, ThreadContext.get().getLocale())) {
            return null;
        }
        return (ControlCenterProfile) ejb.getControlCenterDataFile(file);
    }

    private static ControlCenterProfile get(ControlCenterEJBImp ejb, String file)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        return (ControlCenterProfile) ejb.getControlCenterDataFile(file);
    }

    static ControlCenterProfile getDefaultControlCenterProfile(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ControlCenterProfile p = read(ejb, defaultFile());
        // A missing default profile reads as an empty one, so callers never get null and the
        // effective list always has a last element.
        return p == null ? new ControlCenterProfile() : p;
    }

    static ControlCenterProfile getGroupControlCenterProfile(ControlCenterEJBImp ejb, String group)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        return get(ejb, groupFile(group));
    }

    static ControlCenterProfile getUserControlCenterProfile(ControlCenterEJBImp ejb, String user)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // Reading another user's profile takes an administrator. The no-user overloads skip the
        // check because caller() limits them to the caller's own file.
        ActionManager.checkAdministrator();
        return get(ejb, userFile(user));
    }

    static ControlCenterProfile getUserControlCenterProfile(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // The name comes from the security context, not from an argument, so users can only reach
        // their own profile.
        return get(ejb, userFile(caller()));
    }

    static void createDefaultControlCenterProfile(ControlCenterEJBImp ejb, ControlCenterProfile profile)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        ejb.createControlCenterDataFile(defaultFile(), profile);
    }

    static void createGroupControlCenterProfile(ControlCenterEJBImp ejb, String group, ControlCenterProfile profile)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        ejb.createControlCenterDataFile(groupFile(group), profile);
    }

    static void createUserControlCenterProfile(ControlCenterEJBImp ejb, String user, ControlCenterProfile profile)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        ejb.createControlCenterDataFile(userFile(user), profile);
    }

    static void createUserControlCenterProfile(ControlCenterEJBImp ejb, ControlCenterProfile profile)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        ejb.createControlCenterDataFile(userFile(caller()), profile);
    }

    static void updateDefaultControlCenterProfile(ControlCenterEJBImp ejb, ControlCenterProfile oldProfile,
                                                  ControlCenterProfile newProfile)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        // A default profile that was never created counts as empty. Its first update therefore
        // writes newProfile outright, and oldProfile is not compared.
        if (read(ejb, defaultFile()) == null) {
            ejb.createControlCenterDataFileOverwrite(defaultFile(), newProfile);
            return;
        }
        // oldProfile is what the caller last read; ControlCenterRereadAndVerifyException is
        // declared for this update.
        ejb.updateControlCenterDataFile(defaultFile(), oldProfile, newProfile);
    }

    static void updateGroupControlCenterProfile(ControlCenterEJBImp ejb, String group, ControlCenterProfile oldProfile,
                                                ControlCenterProfile newProfile)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
               ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        ejb.updateControlCenterDataFile(groupFile(group), oldProfile, newProfile);
    }

    static void updateUserControlCenterProfile(ControlCenterEJBImp ejb, String user, ControlCenterProfile oldProfile,
                                               ControlCenterProfile newProfile)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
               ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        ejb.updateControlCenterDataFile(userFile(user), oldProfile, newProfile);
    }

    static void updateUserControlCenterProfile(ControlCenterEJBImp ejb, ControlCenterProfile oldProfile,
                                               ControlCenterProfile newProfile)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
               ControlCenterRereadAndVerifyException {
        ejb.updateControlCenterDataFile(userFile(caller()), oldProfile, newProfile);
    }

    static void removeGroupControlCenterProfile(ControlCenterEJBImp ejb, String group)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        ejb.removeControlCenterDataFile(groupFile(group));
    }

    static void removeUserControlCenterProfile(ControlCenterEJBImp ejb, String user)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        ejb.removeControlCenterDataFile(userFile(user));
    }

    static void removeUserControlCenterProfile(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        ejb.removeControlCenterDataFile(userFile(caller()));
    }

    /** The profiles that apply to the caller, most specific first. */
    private static ControlCenterProfile[] effective(ControlCenterEJBImp ejb, String[] groupOrder)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        java.util.ArrayList list = new java.util.ArrayList();
        // The user profile is only looked up with an SSO cookie. Without one, getSecurityContext
        // would throw, so an anonymous caller gets the group and default entries only.
        if (ThreadContext.get().getSSOCookie() != null) {
            String user = ThreadContext.get().getSecurityContext().getUsername();
            if (user != null) {
                ControlCenterProfile p = read(ejb, userFile(user));
                if (p != null) list.add(p);
            }
        }
        // A null group order means no group profiles; groups without a file are skipped.
        for (int i = 0; groupOrder != null && i < groupOrder.length; i++) {
            ControlCenterProfile p = read(ejb, groupFile(groupOrder[i]));
            if (p != null) list.add(p);
        }
        // The default goes last, so it has the lowest precedence and the array is never empty.
        list.add(getDefaultControlCenterProfile(ejb));
        return (ControlCenterProfile[]) list.toArray(new ControlCenterProfile[list.size()]);
    }

    /** The caller's value of a profile entry, "" when no profile has it. */
    static String getIProfEntry(ControlCenterEJBImp ejb, String[] groupOrder, String name)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ControlCenterProfile[] profiles = effective(ejb, groupOrder);
        // The first profile that has the entry wins. With user a=2, group a=3 and default a=1 the
        // value is "2".
        for (int i = 0; i < profiles.length; i++) {
            String v = profiles[i].getEntry(name);
            if (v != null) {
                return v;
            }
        }
        return "";
    }

    static String getIProfEntry(ControlCenterEJBImp ejb, String name)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        return getIProfEntry(ejb, GroupOrderListManager.getGroupOrderList(ejb), name);
    }

    /** Every entry of the caller's effective profile. */
    static NameValuePair[] getIProfList(ControlCenterEJBImp ejb) throws ControlCenterException, ControlCenterLockTimeoutException {
        ControlCenterProfile[] profiles = effective(ejb, GroupOrderListManager.getGroupOrderList(ejb));
        TreeMap merged = new TreeMap();
        // Walks from least to most specific so each putAll overwrites weaker values. With default
        // {a=1, b=1} and user {a=2} the result is a=2, b=1, sorted by name through the TreeMap.
        for (int i = profiles.length - 1; i >= 0; i--) {
            merged.putAll(profiles[i].getEntries());
        }
        NameValuePair[] result = new NameValuePair[merged.size()];
        int n = 0;
        for (Iterator it = merged.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            result[n++] = new NameValuePair((String) e.getKey(), (String) e.getValue());
        }
        return result;
    }

    /** Whether any profile has an entry whose value is the resource. */
    static boolean isHomeResourceReferenced(ControlCenterEJBImp ejb, String resource)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        return anyProfileHasValue(ejb, resource);
    }

    static boolean isQuickMenuReferenced(ControlCenterEJBImp ejb, String menuName)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        // A menu counts as referenced under either form a profile may hold: the path "/" +
        // DIRNAME_MENU + "/" + name, or the bare name.
        return anyProfileHasValue(ejb, "/" + ControlCenterEJBImp.DIRNAME_MENU + "/" + menuName) || anyProfileHasValue(ejb, menuName);
    }

    private static boolean anyProfileHasValue(ControlCenterEJBImp ejb, String value)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        // Scans every profile on disk, not just the caller's, and matches whole values only, never
        // substrings.
        Locale locale = ThreadContext.get().getLocale();
        java.util.ArrayList files = new java.util.ArrayList();
        files.add(defaultFile());
        String[] dirs = { ControlCenterEJBImp.DIRNAME_PROFILE_GROUP, ControlCenterEJBImp.DIRNAME_PROFILE_USER };
        for (int d = 0; d < dirs.length; d++) {
            String rel = ControlCenterEJBImp.DIRNAME_PROFILE + File.separator + dirs[d];
            // File.list gives null when the directory is missing or unreadable; the loop then adds
            // nothing from it.
            String[] names = new File(ejb.getDataDirectory(locale), rel).list();
            for (int i = 0; names != null && i < names.length; i++) {
                // Only files with the data extension count as profiles.
                if (names[i].endsWith(ControlCenterEJBImp.DATA_FILE_EXT)) {
                    files.add(rel + File.separator + names[i]);
                }
            }
        }
        for (int i = 0; i < files.size(); i++) {
            ControlCenterProfile p = read(ejb, (String) files.get(i));
            // read gives null for a file that disappeared after the listing; it is skipped.
            if (p != null && p.getEntries().containsValue(value)) {
                return true;
            }
        }
        return false;
    }
}
