package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.security.BPMUser;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.NXJSecurityMapEntry;
import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.SecurityTask;
import com.torrovo.nxj.security.admin.NXJSecurityAdminException;
import com.torrovo.util.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.security.auth.Subject;
import javax.sql.DataSource;

public abstract class AbstractSecurityBean implements SecurityBeanProxy {
    // One hour = 60 minutes .... 60 seconds each .... 1000 milliseconds each
    // = 3600000
    private static final long maxIdle = 60 * 60 * 1000;

    /**
     * Maps the cookie key to its token, in access order. This map, userTokenMap and
     * canonicalTokenMap are guarded together by the class monitor.
     */
    private static final TokenMap tokenMap = new TokenMap();
    /**
     * Maps a qualified username "name@org" to that user's tokens in registration order, newest
     * last.
     */
    private static final HashMap userTokenMap = new HashMap(100);
    /**
     * Maps a canonical username to the same list object held in userTokenMap.
     */
    private static final HashMap canonicalTokenMap = new HashMap(100);

    private static int beanCount = 0;

    protected static AuthToken systemToken;
    protected static AuthToken anonymousToken;
    protected static String anonymousUsername;
    protected static String systemUsername;
    protected static String defaultOrganization = null;

    public static final String NXJGUEST = "nxjguest";
    public static final String NXJSYSTEM = "nxjsystem";

    private static final String INSERT_SQL =
        "INSERT INTO    nxjSecurityMap " +
        "VALUES         (?, ?, ?, ?, ?)";

    private static final String DELETE_SQL =
        "DELETE FROM    nxjSecurityMap " +
        "WHERE          appPackageName = ?";

    private static final String SELECT_SQL =
        "SELECT DISTINCT appPackageName " +
        "FROM nxjSecurityMap";

    private static final String INSERT_STAMP_SQL =
        "INSERT INTO    nxjSecurityMapStamps " +
        "(appPackageName, moduleName, lastUpdate) " +
        "VALUES         (?, ?, ?)";

    private static final String DELETE_STAMP_SQL =
        "DELETE FROM    nxjSecurityMapStamps " +
        "WHERE          appPackageName = ?";

    private static final String SELECT_MODULE_MAP_SQL =
        // 1         2
        "SELECT   resourceName, roleList " +
        "FROM     nxjSecurityMap " +
        "WHERE    appPackageName = ? AND " +
        "moduleName = ?";

    private static final String GET_STAMP =
        // 1
        "SELECT   0 " +
        "FROM     nxjSecurityMapStamps " +
        "WHERE    appPackageName = ? AND " +
        "     moduleName = ? AND " +
        "     lastUpdate > ?";

    private static final int RESOURCE_COL = 1;
    private static final int ROLE_LIST_COL = 2;

    private static final String INSERT_ROLE_SQL =
        "INSERT INTO nxjPackageRoles (appPackageName, roleName) VALUES (?, ?)";

    private static final String DELETE_ROLES_SQL =
        "DELETE FROM nxjPackageRoles WHERE appPackageName = ?";

    private static final String SELECT_ROLES_SQL =
        "SELECT roleName FROM nxjPackageRoles WHERE appPackageName = ?";

    private static final String INSERT_VAR_SQL =
        "INSERT INTO nxjPackageEnvVars (appPackageName, envVarName, dataType, " +
            "defaultValue) VALUES (?,?,?,?)";

    private static final String DELETE_VARS_SQL =
        "DELETE FROM nxjPackageEnvVars WHERE appPackageName = ?";

    protected static final String SELECT_VARS_SQL =
        "SELECT envVarName, dataType, defaultValue FROM nxjPackageEnvVars " +
        "WHERE appPackageName = ?";

    private static final String INSERT_APP_SQL = "INSERT INTO nxjPackages " +
        "(appPackageName) VALUES (?)";

    private static final String DELETE_APP_SQL = "DELETE FROM nxjPackages " +
        "WHERE appPackageName = ?";

    private static final String SELECT_APP_SQL = "SELECT appPackageName FROM " +
        "nxjPackages WHERE appPackageName = ?";

    private static final String SELECT_APPS_SQL = "SELECT appPackageName FROM " +
        "nxjPackages";

    private boolean initialized;
    /**
     * Instance fields, not static, so each bean queries the driver once.
     */
    private boolean supportsBatch;

    protected SessionContext ctx;

    public AbstractSecurityBean() {}

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbCreate() throws CreateException {
        // Locks the class object, the same monitor every method here uses for the static token
        // maps and init state. The static systemUsername acts as the initialized flag. It is null
        // before the first bean and again after ejbRemove tears down, so setup runs once per
        // cycle.
        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            try {
                if (systemUsername == null) {
                    // Load control center properties
                    ControlCenterGeneralProperties props =
                        ControlCenterEJBProxy.getInstance().getGeneralProperties();
                    defaultOrganization = props.getDefaultOrganization().toLowerCase();

                    // Create the anonymous token
                    String anonymousOrg = props.getAnonymousOrganization();
                    // This local shadows the static anonymousUsername. The static field is written
                    // explicitly below in the form "name@org".
                    String anonymousUsername = props.getAnonymousUsername();

                    // Configured names equal to the built-in nxjguest or nxjsystem are not looked
                    // up through createToken. They take the built-in path below, as does a null
                    // result from createToken.
                    if (!NXJGUEST.equals(anonymousUsername) &&
                        !NXJSYSTEM.equals(anonymousUsername)) {
                        anonymousToken = createToken(anonymousOrg, anonymousUsername,
                            Locale.getDefault());
                    }

                    // Couldn't find anonymous user?  Use the built-in guest user.
                    if (anonymousToken == null) {
                        anonymousUsername = NXJGUEST;
                        anonymousOrg = defaultOrganization;

                        // Only these two subclasses get a built-in token. For any other subclass
                        // anonymousToken stays null and getAnonymousCookie throws.
                        if (this instanceof com.torrovo.nxj.security.external.SecurityBean) {
                            anonymousToken = createPseudoToken(defaultOrganization,
                                anonymousUsername, Locale.getDefault());
                        } else if (this instanceof NoSecurityBean) {
                            anonymousToken = createToken(defaultOrganization,
                                anonymousUsername, Locale.getDefault());
                        }
                    }

                    // Example: name "nxjguest" with default organization "acme" gives
                    // "nxjguest@acme". After the fallback, both name and organization refer to the
                    // built-in user.
                    AbstractSecurityBean.anonymousUsername = new StringBuffer().append(anonymousUsername)
                        .append('@').append(anonymousOrg).toString();

                    // System token
                    String systemOrg = props.getSystemOrganization();
                    // This local shadows the static systemUsername, which is the init flag and is
                    // written below only after both tokens are set up.
                    String systemUsername = props.getSystemUsername();

                    if (!NXJGUEST.equals(systemUsername) &&
                        !NXJSYSTEM.equals(systemUsername)) {
                        systemToken = createToken(systemOrg, systemUsername,
                            Locale.getDefault());
                    }

                    if (systemToken == null) {
                        systemUsername = NXJSYSTEM;
                        systemOrg = defaultOrganization;

                        if (this instanceof com.torrovo.nxj.security.external.SecurityBean) {
                            systemToken = createPseudoToken(defaultOrganization,
                                systemUsername, Locale.getDefault());
                        } else if (this instanceof NoSecurityBean) {
                            systemToken = createToken(defaultOrganization,
                                systemUsername, Locale.getDefault());
                        }
                    }

                    AbstractSecurityBean.systemUsername = new StringBuffer().append(systemUsername)
                        .append('@').append(systemOrg).toString();

                    // If staticInit throws, systemUsername is already set, so the next ejbCreate
                    // skips setup.
                    staticInit();
                }
            } catch (Exception e) {
                // Any setup failure fails bean creation and beanCount is not incremented.
                throw new RuntimeException(e);
            }

            // Counts live beans. ejbRemove tears down all shared state when the count drops back
            // to zero.
            ++ beanCount;
        }
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
        ArrayList tokensToInvalidate = null;

        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            // Clamped to zero so an extra ejbRemove cannot drive the count negative. The last bean
            // out clears every token. anonymousUsername is left as is, but clearing systemUsername
            // makes the next ejbCreate rebuild everything.
            if (-- beanCount <= 0) {
                beanCount = 0;
                Trace.trace((short) 8, 4,
                    "AbstractSecurityBean::ejbRemove(): shutdown");

                tokensToInvalidate = new ArrayList(tokenMap.values());

                if (anonymousToken != null) {
                    tokensToInvalidate.add(anonymousToken);
                    anonymousToken = null;
                }

                if (systemToken != null) {
                    tokensToInvalidate.add(systemToken);
                    systemToken = null;
                }

                systemUsername = null;
                defaultOrganization = null;

                tokenMap.clear();
                userTokenMap.clear();
                canonicalTokenMap.clear();
            }
        }

        // Invalidation calls into the subclass and runs after the lock is released, so the class
        // monitor is never held during it.
        if (tokensToInvalidate != null) {
            int size = tokensToInvalidate.size();
            for (int i = 0; i < size; ++i) {
                invalidateToken((AuthToken)tokensToInvalidate.get(i));
            }
        }
    }

    protected void staticInit() throws Exception {
    }

    /**
     * This method acquires the WASP usernames for the given organization.
     *
     * @param organization the organization
     * @return the list of bpm userids
     * @throws NXJSecurityException
     */
    public List getWaspUsernames(String organization)
        throws NXJSecurityException {
        // These base versions always throw UnsupportedOperationException. Subclasses that support
        // an operation override it.
        throw new UnsupportedOperationException();
    }

    /**
     * This method gets the extended infomation for the given organization and
     * user group.
     *
     * @param organization the organization to look in
     * @param userGroup the user group to look up
     * @return the extended infomation for the user group
     * @throws NXJSecurityException
     */
    public SecurityUserGroupData getExtendedGroupData(String organization,
        String userGroup) throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    public SecurityUserGroupData getOrgGroupData(String organization,
        String userGroup)
        throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    public HashMap getOrgMap(String organization, String orgMapName)
        throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    public Serializable getExtendedUserField(String organization,
        String fieldName) throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    /**
     * Update the user.
     *
     * @param organization the organization
     * @param oldUsername the old userid
     * @param newUsername the new userid
     * @param userData the new user data
     */
    public void updateUser(String organization, String oldUsername,
        String newUsername, HashMap userData)
        throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Delete the user.
     *
     * @param organization the organization
     * @param username the username
     */
    public void deleteUser(String organization, String username,
        String extendedPath)
        throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Add the user.  This does <b>NOT</b> assign user groups.
     *
     * @param organization the organization
     * @param userGroup the user group for the new user
     * @param userData the new user data
     */
    public void addUser(String organization, String userGroup, String oldUserName,
        HashMap userData) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the user data.<br>
     *
     * This method gets the user data for the given organization and username...
     * in the given user group...<br>
     *
     * If the user group is null then all organizations are searched for the
     * username.  This can be expensive and is not recommended.  If only one
     * organization exists in the system this is not so expensive but still not
     * recommended.
     *
     * @param organization the organization... can be null
     * @param userGroup the user group or email domain... can be null
     * @param username the username to get
     * @return the user data
     */
    public HashMap getUser(String organization, String userGroup, String username,
                           HashSet groups) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Authenticate the user with the given organization, username, and
     * password.<br>
     *
     * This method authenticates the user with the given organization, username,
     * and password.  If the authentication credentials match, the organization
     * and username are returned to the caller.  If they do not match, then null
     * is returned.<br>
     *
     * @param organization the organization that the user claims to be in
     * @param username the username of the user
     * @param password the password of the user
     * @param locale the user's locale for error messages
     * @throws NXJSecurityException <b>ONLY</b> on server errors
     */
    public String authenticate(String organization, String username,
        String password, Locale locale) throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    /**
     * This gets all of the usernames in the given role.
     *
     * @param appName the application to use for role mapping
     * @param roleName the role to return the user data for
     * @param requiredOrg the required organization
     * @return a list of users in the given role for the given organization
     */
    public List getNXJUsersInRole(String appName, String roleName,
        String requiredOrg, String locale) throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    /**
     * This method returns the entire set of NXJFive users
     * for a given organization.  If the organization is null, all users
     * in all organizations are returned.  Can be an expensive call and
     * should be used with caution.
     *
     * @param organization the organziation to get users for
     * @param locale the users locale
     * @return a list of the current NXJUsers that exist within a given
     * organization
     * @throws NXJSecurityException
     */
    public List getNXJUsers(String organization, String locale) throws NXJSecurityException {
        throw new UnsupportedOperationException();
    }

    protected abstract void invalidateToken(AuthToken token);

    private final void removeTokenFromReportMap(AuthToken token) {
        String qualifiedUsername = token.getQualifiedUsername();

        ArrayList userTokens =
            (ArrayList)userTokenMap.get(qualifiedUsername);

        // The list must exist; a token missing from userTokenMap causes a NullPointerException
        // here. Removal goes through the subclass's equals. Once the list is empty both map
        // entries go, so getReportCookie and getBPMCookie never see an empty list. The caller must
        // hold the class monitor.
        userTokens.remove(token);

        if (userTokens.size() == 0) {
            userTokenMap.remove(qualifiedUsername);
            canonicalTokenMap.remove(token.getCanonicalUsername());
        }
    }

    private final void unregisterCookie(final String cookie) {
        // Multi-thread protection
        AuthToken oldToken;

        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            // Removes the entry by the cookie as given. The token is invalidated after the lock is
            // released.
            oldToken = (AuthToken)tokenMap.remove(cookie);

            if (oldToken != null) {
                removeTokenFromReportMap(oldToken);
            }
        }

        if (oldToken != null) {
            invalidateToken(oldToken);
        }
    }

    protected final String registerCookie(AuthToken token) {
        String cookie = token.getCookie();
        String stickyKey = NXJSecurityContextFactory.getStickyKey(cookie);

        AuthToken oldToken;

        // Multi-thread protection
        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            // The token is stored under the sticky key derived from its cookie, while getAuthToken
            // and unregisterCookie look it up by the cookie itself. oldToken is the expired token
            // evicted by this insertion. It is unlinked from the user maps here under the lock and
            // invalidated once the lock is released.
            oldToken = (AuthToken) tokenMap.put(stickyKey, token);

            if (oldToken != null) {
                removeTokenFromReportMap(oldToken);
            }

            String qualifiedUsername = token.getQualifiedUsername();

            ArrayList userTokens =
                (ArrayList)userTokenMap.get(qualifiedUsername);

            // userTokenMap and canonicalTokenMap share this one list instance, so adding or
            // removing a token updates both views. A list stays in the maps only while it holds at
            // least one token.
            if (userTokens == null) {
                userTokens = new ArrayList();
                userTokenMap.put(qualifiedUsername, userTokens);
                canonicalTokenMap.put(token.getCanonicalUsername(), userTokens);
            }

            userTokens.add(token);
        }

        if (oldToken != null) {
            invalidateToken(oldToken);
        }

        return cookie;
    }

    public String waspAuthenticate(String username, String password)
        throws NXJSecurityException {
        // An empty password means the username itself is a cookie. If that cookie is unknown or
        // expired, the call returns null without trying credentials.
        if (password.length() == 0) {
            AuthToken token = getAuthToken(username);

            if (token == null) {
                return null;
            }

            return new StringBuffer(token.getQualifiedUsername()).append(':')
                .append(token.getCookie()).toString();
        } else if (password.endsWith(":")) {
            String maybeCookie = new StringBuffer(username)
                .append(password.substring(0, password.length() - 1)).toString();

            AuthToken token = getAuthToken(maybeCookie);

            if (token != null) {
                return new StringBuffer(token.getQualifiedUsername()).append(':')
                    .append(maybeCookie).toString();
            }
        }

        String organization;
        String name;
        // An unqualified name gets the default organization: "user1" becomes "user1@acme" when the
        // default is "acme". With an '@', the text after the first '@' is the organization.
        int ndx = username.indexOf('@');

        // username becomes the qualified name, name the plain one
        if (ndx < 0) {
            organization = defaultOrganization;
            name = username;
            username = new StringBuffer(name).append('@').append(defaultOrganization).toString();
        } else {
            organization = username.substring(ndx + 1);
            name = username.substring(0, ndx);
        }

        // Multi-thread protection
        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            Object tokens = userTokenMap.get(username);

            if (tokens != null) {
                ArrayList tokenList = (ArrayList)tokens;

                // Start at the end since they are added in order, and the latest
                // one would be the most likely match
                for (int i = tokenList.size() - 1; i >= 0; --i) {
                    AuthToken token = (AuthToken)tokenList.get(i);
                    // This reuses an existing session with the same password. isCookieValid
                    // refreshes the token's idle time or evicts it. The nested lock on the same
                    // monitor is reentrant.
                    if (password.equals(token.getPassword())) {
                        String cookie = token.getCookie();

                        if (isCookieValid(cookie)) {
                            return new StringBuffer(username).append(':').append(cookie).toString();
                        }
                    }
                }
            }
        }

        // The subclass checks credentials only when no cached token matches. Its return value is
        // used as the cookie in the "qualified:cookie" result, and null means the credentials were
        // rejected.
        String cookie = authenticate(organization, name, password,
            Locale.getDefault());

        if (cookie == null) {
            return null;
        }

        return new StringBuffer(username).append(':').append(cookie).toString();
    }

    public void logout(String cookie) {
        unregisterCookie(cookie);
    }

    public String getQualifiedUsername(String cookie) {
        AuthToken token = getAuthToken(cookie);

        if (token == null) {
            return null;
        }

        return token.getQualifiedUsername();
    }

    /**
     * Check to see if the cookie is valid.
     *
     * @param cookie the cookie to check for validity
     * @return true if the cookie is valid
     */
    public boolean isCookieValid(String cookie) {
        return getAuthToken(cookie) != null;
    }

    public boolean isSystemCookie(String cookie) {
        // With no system token this throws RuntimeException rather than returning false.
        return getSystemCookie().equals(cookie);
    }

    protected final AuthToken getAuthToken(final String cookie) {
        if (cookie == null) {
            return null;
        }

        // The anonymous and system tokens are matched before the map. They are not in tokenMap and
        // never expire.
        if (anonymousToken != null && cookie.equals(anonymousToken.getCookie())) {
            return anonymousToken;
        }

        if (systemToken != null && cookie.equals(systemToken.getCookie())) {
            return systemToken;
        }

        boolean invalidate = false;
        AuthToken token;

        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            Object o = tokenMap.get(cookie);

            if (o == null) {
                return null;
            }

            token = (AuthToken)o;
            long now = System.currentTimeMillis();

            // A token last used at time t expires once now exceeds t + 3,600,000 ms. Each
            // successful lookup moves lastAccess to now, so the hour counts from the last use, not
            // from login.
            if (token.getLastAccess() + maxIdle < now) {
                removeTokenFromReportMap(token);
                tokenMap.remove(cookie);
                invalidate = true;
            } else {
                token.setLastAccess(now);
            }
        }

        // The expired token is invalidated outside the lock. The caller sees null, just as for an
        // unknown cookie.
        if (invalidate) {
            invalidateToken(token);
            token = null;
        }

        return token;
    }

    /**
     * Get the anonymous users cookie.
     *
     * @return the anonymous users cookie
     */
    public String getAnonymousCookie() {
        if (anonymousToken == null) {
            // After the fallback, the name in the message is "nxjguest@" followed by the default
            // organization.
            throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "ANON_USER_NOT_FOUND", new Object[] { anonymousUsername }));
        }

        return anonymousToken.getCookie();
    }

    /**
     * Get the system users cookie.  This cookie can be used to run the system
     * when it has no user.
     *
     * @return the system users cookie
     */
    public String getSystemCookie() {
        if (systemToken == null) {
            throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "SYSTEM_USER_NOT_FOUND", new Object[] { systemUsername }));
        }

        return systemToken.getCookie();
    }

    protected abstract AuthToken createToken(String organization, String username,
        Locale locale) throws Exception;

    protected abstract AuthToken createToken(String organization, Locale locale)
        throws Exception;

    protected AuthToken createPseudoToken(String organization, String username,
        Locale locale) throws Exception {
        throw new UnsupportedOperationException();
    }

    private final String createCookie(String organization, Locale locale)
        throws NXJSecurityException {
        try {
            AuthToken token = createToken(organization, locale);

            if (token == null) {
                return null;
            }

            return registerCookie(token);
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    /**
     * This method returns the cookie to use to impersonate the given
     * organization and user.  If for some reason a new cookie cannot be
     * generated for the given organization and user, a null can be returned.
     *
     * @param organization the organization
     * @param username the username in the organization to impersonate
     * @return a cookie for impersonating the given organization and user
     */
    public String createCookie(String organization, String username, Locale locale)
        throws NXJSecurityException {
        try {
            AuthToken token = createToken(organization, username, locale);

            if (token == null) {
                return null;
            }

            return registerCookie(token);
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    public String getReportCookie(String qualifiedUsername) {
        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            Object o = userTokenMap.get(qualifiedUsername);

            if (o == null) {
                return null;
            }

            ArrayList tokenList = (ArrayList)o;

            // Lists are never empty, so the last element, the user's most recently registered
            // token, always exists. isCookieValid may evict it from this list; the nested lock is
            // reentrant.
            String cookie =
                ((AuthToken)tokenList.get(tokenList.size() - 1)).getCookie();

            if (isCookieValid(cookie)) {
                return cookie;
            }

            return null;
        }
    }

    /**
     * This retrieves the BPM subject for the given security token.  If the
     * token is not valid, then null is returned.
     *
     * @param cookie the cookie to get the subject for
     * @return the BPM subject of the cookie, or null if the cookie is invalid
     */
    public Subject getBPMSubject(String cookie) {
        AuthToken token = getAuthToken(cookie);

        if (token == null) {
            return null;
        }

        return token.getBPMSubject();
    }

    /**
     * This returns the cookie to use to impersonate the given user for BPM.
     * If for some reason the cookie cannot be generated, a null can be
     * returned.
     *
     * @param canonicalUsername the canonical username to impersonate
     * @return a cookie for impersonating the given user
     */
    public String getBPMCookie(String canonicalUsername)
        throws NXJSecurityException {
        synchronized (abstractSecurityBeanClass == null ? abstractSecurityBeanClass = loadClass("com.torrovo.nxj.security.ejb.AbstractSecurityBean") : abstractSecurityBeanClass) {
            Object o = canonicalTokenMap.get(canonicalUsername);

            if (o != null) {
                ArrayList tokenList = (ArrayList)o;
                String cookie = ((AuthToken)tokenList.get(tokenList.size() - 1)).getCookie();

                if (isCookieValid(cookie)) {
                    return cookie;
                }
            }
        }

        // When no live token exists, a new one is created and registered outside the lock. This
        // uses the two-argument createToken with the canonical username in its organization
        // argument, and the result may be null.
        return createCookie(canonicalUsername, Locale.getDefault());
    }

    /**
     * This retrieves the canonical BPM username for the given security token.
     * If the token is not valid, then null is returned.
     *
     * @param cookie the cookie to get the user for
     * @return the canonical username of the cookie, or null if the cookie
     *         is invalid
     */
    public String getBPMUsername(String cookie) {
        AuthToken token = getAuthToken(cookie);

        if (token == null) {
            return null;
        }

        return token.getCanonicalUsername();
    }

    /**
     * This method returns the cookie for an administrator of the control
     * center application.
     *
     * @return the cookie of the administrator, or null if there is none
     */
    public String getControlCenterAdminCookie() throws NXJSecurityException {
        // Use the first administrator of the control center application
        List users = getUsersInRole("UnifyControlCenter", "Administrator", null,
            null);

        if (users.size() == 0) {
            return null;
        }

        // The first user returned for the Administrator role is taken, and its username is used as
        // the canonical username.
        return getBPMCookie(((BPMUser)users.get(0)).getUsername());
    }

    /**
     * This sets up the security roles for the given application.  This must be
     * done before any users can be granted access to this application.
     *
     * @param cookie the cookie of the caller
     * @param appPackageName the application package name
     * @param modules the modules info
     * @param appRoles the roles of the application
     * @param envVars the environment variables to set for this application
     * @return the mapping task for this call
     */
    public SecurityTask addPackage(String cookie, String appPackageName,
        String[] modules, NXJRole[] appRoles, NXJEnvVar[] envVars)
        throws NXJSecurityException {
        AuthToken token = getAuthToken(cookie);
        if (token == null) {
            throw new NXJSecurityException(900,
                SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }

        // Store the roles and env vars for this application package in the
        // repository.
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        // rollback stays true until every insert succeeds. jdbcFinally then marks the container
        // transaction rollback-only rather than rolling back the connection, so the whole EJB
        // transaction is discarded.
        boolean rollback = true;
        boolean supportsBatchUpdates = supportsBatchUpdates(conn);

        try {
            stmt = conn.prepareStatement(INSERT_APP_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(INSERT_ROLE_SQL);
            NXJRole appRole;

            for (int i = 0; i < appRoles.length; ++ i) {
                appRole = appRoles[i];
                stmt.setString(1, appPackageName);
                stmt.setString(2, appRole.getName());
                // Rows are batched when the driver reports batch support; otherwise each row
                // executes immediately. A null appRoles or envVars throws NullPointerException.
                if (supportsBatchUpdates) {
                    stmt.addBatch();
                } else {
                    stmt.execute();
                }
            }

            if (supportsBatchUpdates) {
                stmt.executeBatch();
            }

            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(INSERT_VAR_SQL);
            NXJEnvVar envVar;

            for (int i = 0; i < envVars.length; ++i) {
                envVar = envVars[i];
                stmt.setString(1, appPackageName);
                stmt.setString(2, envVar.getName());
                stmt.setString(3, envVar.getDataType());
                stmt.setString(4, envVar.getDefaultValue());

                if (supportsBatchUpdates) {
                    stmt.addBatch();
                } else {
                    stmt.execute();
                }
            }

            if (supportsBatchUpdates) {
                stmt.executeBatch();
            }

            stmt.close();
            stmt = null;
            rollback = false;
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, rollback);
        }

        // The subclass hook runs after the repository connection is closed, and its failure does
        // not mark the transaction rollback-only here. Checked exceptions other than
        // NXJSecurityException are wrapped.
        try {
            return addPackageInternal(token, appPackageName, modules,
                appRoles, envVars);
        } catch (NXJSecurityException nse) {
            throw nse;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    protected SecurityTask addPackageInternal(AuthToken token,
        String appPackageName, String[] modules, NXJRole[] appRoles,
        NXJEnvVar[] envVars) throws Exception {
        // By default no task is needed
        return null;
    }

    /**
     * This removes all security information and data associated with the given
     * application package name.  All roles and environment variables will be
     * deleted for this application package name.
     *
     * @param cookie the cookie of the caller
     * @param appPackageName the application name
     * @return the mapping task for this call
     */
    public SecurityTask removePackage(String cookie, String appPackageName)
        throws NXJSecurityException {
        AuthToken token = getAuthToken(cookie);
        if (token == null) {
            throw new NXJSecurityException(900,
                SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }

        // Delete the roles and env vars for this application package from the
        // repository.
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        boolean rollback = true;

        try {
            // Variables and roles are deleted before the package row, the reverse of the insert
            // order in addPackage.
            stmt = conn.prepareStatement(DELETE_VARS_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(DELETE_ROLES_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(DELETE_APP_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;
            rollback = false;
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, rollback);
        }

        try {
            return removePackageInternal(token, appPackageName);
        } catch (NXJSecurityException nse) {
            throw nse;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    protected SecurityTask removePackageInternal(AuthToken token,
        String appPackageName) throws Exception {
        // By default no task is needed
        return null;
    }

    public String[] getAppRoles(String appPackageName) throws NXJSecurityException {
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        ResultSet result = null;
        ArrayList roleList = new ArrayList(32);

        try {
            stmt = conn.prepareStatement(SELECT_ROLES_SQL);
            stmt.setString(1, appPackageName);
            result = stmt.executeQuery();
            while (result.next()) {
                roleList.add(result.getString(1));
            }

            // With no roles, the nxjPackages row tells the cases apart. An unknown package returns
            // null; a known package without roles returns an empty array.
            if (roleList.size() == 0) {
                result.close();
                result = null;
                stmt.close();
                stmt = null;
                stmt = conn.prepareStatement(SELECT_APP_SQL);
                stmt.setString(1, appPackageName);
                result = stmt.executeQuery();

                if (!result.next()) {
                    return null;
                }
            }

            return (String[])roleList.toArray(new String[roleList.size()]);
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, result);
        }
    }

    /**
     * This method loads and returns the security map for the given security
     * map identifier.  If a last updated time is given, then the security
     * map will not be returned unless a security map with a last updated
     * time newer than the given time exist in the persistence store.
     *
     * @param appPackageName the security map identifier
     * @param moduleName the module name to load
     * @param lastUpdated the last time this security map was updated
     * @param userLocale the user locale for error messages
     * @return the security map for the given identifier
     * @throws NXJSecurityException
     */
    public HashMap loadSecurityMapForModule(String appPackageName,
        String moduleName, Long lastUpdated, Locale userLocale)
        throws NXJSecurityException {

        Connection conn = getRepositoryConnection();

        // A null lastUpdated always loads the map. Otherwise the map loads only if a stamp for
        // this package and module is strictly newer. An equal stamp counts as up to date and
        // returns null.
        if (lastUpdated != null) {
            long time = lastUpdated.longValue();
            PreparedStatement stmt = null;
            ResultSet rs = null;
            boolean closeConn = true;

            try {
                stmt = conn.prepareStatement(GET_STAMP);
                stmt.setString(1, appPackageName);
                stmt.setString(2, moduleName);
                stmt.setLong(3, time);
                rs = stmt.executeQuery();

                if (!rs.next()) {
                    // Nothing newer stored
                    return null;
                }

                // Keep the connection open to load the newer map
                closeConn = false;
            } catch (SQLException e) {
                throw new NXJSecurityException(SecurityMsg.getMessage(userLocale, "ERROR_LOADING_DB"), e);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }

                    if (stmt != null) {
                        stmt.close();
                    }

                    // On the null return or an error the connection is closed here. Otherwise the
                    // same connection is reused below and closed there.
                    if (closeConn) {
                        conn.close();
                    }
                } catch (SQLException e) {
                    Trace.trace((short) 8, 1, "", e);
                }
            }
        }

        HashMap map = new HashMap(128);
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(SELECT_MODULE_MAP_SQL);
            stmt.setString(1, appPackageName);
            stmt.setString(2, moduleName);
            rs = stmt.executeQuery();

            while (rs.next()) {
                // Maps each resource name to its role list string. If a resource appears twice,
                // the later row wins; an empty map means the module has no entries.
                map.put(rs.getString(RESOURCE_COL), rs.getString(ROLE_LIST_COL));
            }
        } catch (SQLException e) {
            throw new NXJSecurityException(SecurityMsg.getMessage(userLocale, "ERROR_LOADING_DB"), e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                if (stmt != null) {
                    stmt.close();
                }

                conn.close();
            } catch (SQLException e) {
                Trace.trace((short) 8, 1, "", e);
            }
        }

        return map;
    }

    /**
     * This deletes the security map of the given application package.
     *
     * @param appPackageName the package to delete the security map for
     * @throws NXJSecurityException
     */
    public void deleteSecurityMap(String appPackageName)
        throws NXJSecurityException {
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        boolean rollback = true;

        try {
            stmt = conn.prepareStatement(DELETE_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            rollback = false;
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, rollback);
        }
    }

    /**
     * This stores the given security map to the persistence store.  The given
     * map in this case will be the entire map for this application package
     * identifier, and therefore all security map identifiers with the same
     * application package name will be deleted before the new map is
     * persisted.
     *
     * @param appPackageName the security map identifier
     * @param securityMap the security map to persist
     * @throws NXJSecurityException
     */
    public void storeSecurityMap(String appPackageName, ArrayList securityMap)
        throws NXJSecurityException {

        // One timestamp, taken before any write, stamps every module. Entries keep their own
        // lastUpdate.
        long lastUpdated = System.currentTimeMillis();
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        boolean supportsBatchUpdates = supportsBatchUpdates(conn);
        boolean rollback = true;

        try {
            // Delete-then-insert replaces the whole map for this package and leaves other packages
            // untouched. Any failure marks the container transaction rollback-only.
            stmt = conn.prepareStatement(DELETE_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(DELETE_STAMP_SQL);
            stmt.setString(1, appPackageName);
            stmt.execute();
            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(INSERT_SQL);

            for (int i = 0; i < securityMap.size(); ++i) {
                NXJSecurityMapEntry entry = (NXJSecurityMapEntry)securityMap.get(i);
                stmt.setString(1, entry.appPackageName);
                stmt.setString(2, entry.moduleName);
                stmt.setString(3, entry.resourceName);
                stmt.setString(4, entry.roleList);
                stmt.setLong(5, entry.lastUpdate);

                if (supportsBatchUpdates) {
                    stmt.addBatch();
                } else {
                    stmt.execute();
                }
            }

            if (supportsBatchUpdates) {
                stmt.executeBatch();
            }

            stmt.close();
            stmt = null;

            stmt = conn.prepareStatement(INSERT_STAMP_SQL);
            // A stamp is written for every module in NXJSecurityContextFactory.MODULES, even
            // modules with no entries. Any caller holding an older time therefore reloads each
            // module; with an empty securityMap, it reloads an empty map.
            String moduleNames[] = NXJSecurityContextFactory.MODULES;

            for (int i = 0; i < moduleNames.length; ++i) {
                String moduleName = moduleNames[i];
                stmt.setString(1, appPackageName);
                stmt.setString(2, moduleName);
                stmt.setLong(3, lastUpdated);

                if (supportsBatchUpdates) {
                    stmt.addBatch();
                } else {
                    stmt.execute();
                }
            }

            if (supportsBatchUpdates) {
                stmt.executeBatch();
            }

            rollback = false;
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, rollback);
        }
    }

    /**
     * This gets the names of all application packages in the repository.
     *
     * @return the application package names
     */
    public ArrayList getApplicationPackages() throws NXJSecurityException {
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        ResultSet result = null;
        ArrayList arr = new ArrayList();

        try {
            stmt = conn.prepareStatement(SELECT_APPS_SQL);
            result = stmt.executeQuery();

            while (result.next()) {
                arr.add(result.getString(1));
            }

            // nxjSecurityMap is consulted only when nxjPackages has no rows. In that case the
            // distinct package names stored in the map are returned.
            if (arr.size() > 0) {
                return arr;
            }

            try {
                result.close();
                result = null;
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                Trace.trace((short) 8, 2, "", e);
            }

            stmt = conn.prepareStatement(SELECT_SQL);
            result = stmt.executeQuery();

            while (result.next()) {
                arr.add(result.getString(1));
            }

            return arr;
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, result);
        }
    }

    public SecurityContextData getContextData(String cookie, String appPackageName)
        throws NXJSecurityException {
        AuthToken token = getAuthToken(cookie);
        if (token == null) {
            throw new NXJSecurityException(900,
                SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }

        String[] modules = new String[0];
        // This is null for a package unknown to nxjPackages, and that null is passed into the
        // context data as the roles.
        String[] roles = getAppRoles(appPackageName);
        HashMap securityMap = new HashMap(0);
        HashMap envVars = new HashMap();
        Connection conn = getRepositoryConnection();
        PreparedStatement stmt = null;
        ResultSet result = null;

        try {
            stmt = conn.prepareStatement(SELECT_VARS_SQL);
            stmt.setString(1, appPackageName);
            result = stmt.executeQuery();

            while (result.next()) {
                // Each value is converted from its stored type name and default value text. A
                // repeated name keeps the later value.
                envVars.put(result.getString(1),
                    NXJFieldDef.getValueAsObject(result.getString(2),
                        result.getString(3)));
            }
        } catch (SQLException se) {
            throw new NXJSecurityException(se);
        } finally {
            jdbcFinally(conn, stmt, result);
        }

        SecurityContextData data = new SecurityContextData(null, null, modules,
            roles, securityMap, envVars, null, null, null, null, null);

        return data;
    }

    protected final void jdbcFinally(ResultSet result) {
        try {
            if (result != null) {
                result.close();
            }
        } catch (Exception e) {
            Trace.trace((short) 8, 2, "", e);
        }
    }

    protected final void jdbcFinally(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception e) {
            Trace.trace((short) 8, 2, "", e);
        }
    }

    /**
     * The connection is closed first and the transaction marked afterwards. A failed close,
     * including on a null connection, is only traced. Read-only paths pass false.
     */
    protected final void jdbcFinally(Connection conn, boolean rollback) {
        try {
            conn.close();
        } catch (Exception e) {
            Trace.trace((short) 8, 2, "", e);
        }

        if (rollback) {
            // Requires ctx to have been set through setSessionContext.
            ctx.setRollbackOnly();
        }
    }

    protected final void jdbcFinally(Connection conn, Statement stmt,
        boolean rollback) {
        jdbcFinally(stmt);
        jdbcFinally(conn, rollback);
    }

    protected final void jdbcFinally(Connection conn, Statement stmt,
        ResultSet result) {
        jdbcFinally(result);
        jdbcFinally(stmt);
        jdbcFinally(conn, false);
    }

    protected final void jdbcFinally(Connection conn, Statement stmt,
        ResultSet result, boolean rollback) {
        jdbcFinally(result);
        jdbcFinally(stmt);
        jdbcFinally(conn, rollback);
    }

    protected final Connection getRepositoryConnection()
        throws NXJSecurityException {
        try {
            Context context = new InitialContext();
            // NXJCCDS = NXJ Control Center Data Source; an application's own security bean (its make's
            // SecurityEJB) names the repository NXJDS
            DataSource ds;
            try {
                ds = (DataSource)context.lookup("java:comp/env/jdbc/NXJCCDS");
            } catch (NameNotFoundException e) {
                ds = (DataSource)context.lookup("java:comp/env/jdbc/NXJDS");
            }
            // Any failure to find the data source or to connect marks the transaction
            // rollback-only before throwing.
            return ds.getConnection();
        } catch (Exception e) {
            ctx.setRollbackOnly();
            throw new NXJSecurityException(e);
        }
    }

    /**
     * Cached per bean instance from the first connection seen. A metadata error is treated as no
     * batch support, and rows then execute one at a time.
     */
    protected final boolean supportsBatchUpdates(Connection conn) {
        if (!initialized) {
            try {
                DatabaseMetaData metaData = conn.getMetaData();
                supportsBatch = metaData.supportsBatchUpdates();
            } catch (SQLException se) {
                supportsBatch = false;
            }

            initialized = true;
        }

        return supportsBatch;
    }

    /**
     * This returns the names of the organizations.  Only the default
     * organization is known here.
     *
     * @returns the organization names
     */
    public String[] getOrgNames() throws NXJSecurityException {
        return new String[] { "default" };
    }

    public boolean supportsOrganizations() {
        return false;
    }

    public boolean supportsSecurity() {
        return true;
    }

    public boolean supportsPivotPath() {
        return false;
    }

    protected static final String getQualifiedUsername(String organization,
        String username) {
        // Username comes first: ("acme", "bob") gives "bob@acme".
        return new StringBuffer().append(username).append('@')
            .append(organization).toString();
    }

    static Class abstractSecurityBeanClass;

    /**
     * A race on the lazy cache is harmless. Class.forName returns the same Class object for this
     * name from this loader, so all threads lock the same monitor.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            /*
             *  Convert the checked exception into an unchecked one.
             *  NoClassDefFoundError doesn't have a constructor that accepts a Throwable,
             *  so only the message is carried through.
             */
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class TokenMap extends LinkedHashMap {
        static final long serialVersionUID = 2466631346735114820L;
        private Object eldestToken = null;

        /**
         * Initial capacity 1000 and load factor 0.75. The true flag selects access order, so every
         * get in getAuthToken moves that token to the young end.
         */
        TokenMap() {
            // This enables LRU with ordering based on access order
            super(1000, .75f, true);
        }

        /**
         * Unlike Map.put, this returns the token that removeEldestEntry evicted during this
         * insertion, or null, never the previous value for the key. registerCookie relies on that
         * to unlink and invalidate an expired token. Putting a key that is already present throws
         * IllegalStateException.
         */
        public Object put(Object key, Object value) {
            if (super.put(key, value) != null) {
                // Keys are expected to be unique
                throw new IllegalStateException();
            }

            return eldestToken;
        }

        /**
         * LinkedHashMap calls this after each new insertion. Because the map is in access order,
         * the eldest entry is the one least recently read or written. It is dropped only if it has
         * been idle longer than maxIdle, so at most one expired token leaves per insertion and the
         * map has no size cap. eldestToken is set on both paths, so put never reports a token from
         * an earlier call.
         */
        protected boolean removeEldestEntry(Map.Entry eldest) {
            AuthToken token = (AuthToken) eldest.getValue();

            if (token.getLastAccess() + maxIdle < System.currentTimeMillis()) {
                eldestToken = token;

                /*
                 *  Returning 'true' makes the map remove the 'eldest' token.
                 */
                return true;
            }

            eldestToken = null;
            return false;
        }
    }

    public static abstract class AuthToken {
        /**
         * The idle clock starts at construction, so a token that is registered and never used
         * still expires an hour later.
         */
        private long lastAccess = System.currentTimeMillis();

        protected AuthToken() {
        }

        /**
         * Required because tokens are removed from per-user lists with ArrayList.remove, which
         * matches by equals.
         */
        public abstract boolean equals(Object obj);

        public abstract Subject getBPMSubject();

        public abstract String getCanonicalUsername();

        public abstract String getCookie();

        public abstract String getPassword();

        public abstract String getUsername();

        public abstract String getOrganization();

        public final long getLastAccess() {
            return this.lastAccess;
        }

        public final void setLastAccess(long time) {
            this.lastAccess = time;
        }

        public final String getQualifiedUsername(String organization,
            String username) {
            return AbstractSecurityBean.getQualifiedUsername(organization, username);
        }

        public final String getQualifiedUsername() {
            return getQualifiedUsername(getOrganization(), getUsername());
        }
    }
}
