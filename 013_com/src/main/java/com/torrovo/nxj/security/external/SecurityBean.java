/*
 * Implements the security bean on top of a pluggable external provider. The first ejbCreate reads
 * a provider factory class name and its config file from a properties file in the control center's
 * config folder, then initializes that factory once for all instances. Each instance then wraps
 * the factory's provider in a dynamic proxy, and every authentication, user lookup and
 * rule-property call goes through it. Role mappings and application-variable rules are written to
 * and read from repository tables over JDBC, and getAppRules caches them per package name; write
 * paths flush that entry. getContextData matches the cached rules against the token's user
 * property map to choose variable values and mapped roles. User queries turn a role's mapping type
 * into provider queries, and small collector classes build the result objects.
 */
package com.torrovo.nxj.security.external;

import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVarRule;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.BPMUser;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.NXJUser;
import com.torrovo.nxj.security.NullValue;
import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.SecurityTask;
import com.torrovo.nxj.security.SecurityUtil;
import com.torrovo.nxj.security.admin.NXJSecurityAdminException;
import com.torrovo.nxj.security.ejb.AbstractSecurityBean;
import com.torrovo.nxj.security.ejb.SecurityContextData;
import com.torrovo.nxj.security.ejb.SecurityUserGroupData;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.NameCollector;
import com.torrovo.nxj.security.provider.QueryRule;
import com.torrovo.nxj.security.provider.RulePropertyDef;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.SecurityProviderFactory;
import com.torrovo.nxj.security.provider.UserCollector;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory;
import com.torrovo.util.FileHandler;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * A security bean that delegates authentication and user queries to an
 * external security provider.
 * <p>
 * At creation of the first bean instance, a factory of security providers is
 * created from the values specified in the file
 * <code><i>work</i>/controlCenters/<i>ccName</i>/config/externalSecurity.properties</code>
 * (<i>work</i> and <i>ccName</i> are the JNDI environment entries
 * <code>UNIFY_WORK</code> and <code>CONTROL_CENTER_NAME</code>). The
 * properties in the file are:
 * <ul>
 * <li><code>nxj.security.provider.factory</code> - the class name for a
 * security provider factory implementation
 * ({@link SecurityProviderFactory}).</li>
 * <li><code>nxj.security.provider.config.file</code> - the name of the
 * configuration file for the security provider factory. The file is
 * located in the same folder as the
 * <code>externalSecurity.properties</code> file (see above).</li>
 * </ul>
 * <p>
 * The bean class then calls the security provider factory to create a security
 * provider.
 * <p>
 * Role mappings for each application are persisted to tables
 * <code>nxjPackageRoleMappingType</code> and <code>nxjPackageRoleRules</code>.
 * <p>
 * Application property values are read from tables
 * <code>nxjPackageEnvVars</code> and <code>nxjPackageEnvVarRules</code>.
 */
public class SecurityBean extends AbstractSecurityBean {
    private final static Logger log = Logger.getLogger(SecurityBean.class);

    /**
     * Per-instance provider, always the proxy built in ejbCreate, so it is null until ejbCreate
     * has run and every later call goes through SecurityProviderInvocationHandler.
     */
    private SecurityProvider securityProvider;
    
    // cache of rules (mutex by appRulesCache)
    private final static HashMap appRulesCache = new HashMap();
    
    /**
     * Removes the mapping-type rows of every org of a package; removePackageInternal uses it.
     */
    private final static String DELETE_ROLE_MAPPING_TYPES_SQL_FOR_APP = "DELETE FROM nxjPackageRoleMappingType WHERE appPackageName = ?";
    /**
     * Removes one role's mapping-type rows for all orgs of a package; updateControlCenterRole runs
     * it before inserting the role again.
     */
    private final static String DELETE_ROLE_MAPPING_TYPES_SQL_FOR_ROLE = "DELETE FROM nxjPackageRoleMappingType WHERE appPackageName = ? AND roleName = ?";
    /**
     * One row per package, org and role, whose mappingType holds 0 (all users), 1 (no users) or 2
     * (rule based), as Role.toString labels them.
     */
    private final static String INSERT_ROLE_MAPPING_TYPE_SQL = "INSERT INTO nxjPackageRoleMappingType (appPackageName, org, roleName, mappingType) VALUES (?, ?, ?, ?)";
    /**
     * One row per condition field of a role whose mapping type is 2; matchValues holds the joined
     * value list that NXJFieldDef.parseValues later splits.
     */
    private final static String INSERT_ROLE_RULE_SQL = "INSERT INTO nxjPackageRoleRules (appPackageName, org, roleName, conditionField, matchValues) VALUES (?, ?, ?, ?, ?)";
    /**
     * The rank column orders the rules of one variable; sqlInsertEnvVarRules numbers them from 0
     * for each variable.
     */
    private final static String INSERT_VAR_RULE_SQL = "INSERT INTO nxjPackageEnvVarRules (appPackageName, org, envVarName, rank, conditionField, matchValues, envVarValue) VALUES (?, ?, ?, ?, ?, ?, ?)";
    /**
     * The outer join gives one row per rule, or a single row with null condition columns for a
     * role without rules. Ordering by roleName keeps a role's rows adjacent, and getAppRules
     * relies on that to group them.
     */
    private final static String SELECT_ROLE_LOJ_RULES_SQL = "SELECT A.roleName, mappingType, conditionField, matchValues FROM nxjPackageRoleMappingType A LEFT OUTER JOIN nxjPackageRoleRules B ON A.appPackageName = B.appPackageName AND A.org = B.org AND A.roleName = B.roleName WHERE A.appPackageName = ? AND A.org = ? ORDER BY A.roleName";
    /**
     * Rows whose org is null also pass the org filter. Ordering by name and then by ascending rank
     * keeps a variable's rules together and in rank order, so getContextData can stop at the first
     * match.
     */
    private final static String SELECT_VAR_LOJ_RULES_SQL = "SELECT A.envVarName, dataType, defaultValue, rank, conditionField, matchValues, envVarValue FROM nxjPackageEnvVars A LEFT OUTER JOIN nxjPackageEnvVarRules B ON A.appPackageName = B.appPackageName AND A.envVarName = B.envVarName WHERE A.appPackageName = ? AND (org = ? OR org IS NULL) ORDER BY A.envVarName, rank ASC";
    
    // shared by all bean instances, created on first ejbCreate()
    private static SecurityProviderFactory securityProviderFactory;
    
    /**
     * The factory is built only while the static field is still null. Every call then creates this
     * instance's own provider proxy, and the base class is initialized last.
     */
    public void ejbCreate() throws CreateException {
        if (securityProviderFactory == null) {
            String UNIFY_WORK;
            String CONTROL_CENTER_NAME;
            Properties p;
            try {
                // load the config file location from JNDI context
                InitialContext ctx = new InitialContext();
                // A failed JNDI lookup, or a file that cannot be read, lands in the catch below
                // and aborts creation with a RuntimeException.
                UNIFY_WORK = (String) ctx.lookup("java:comp/env/UNIFY_WORK");
                CONTROL_CENTER_NAME = (String) ctx.lookup("java:comp/env/CONTROL_CENTER_NAME");
                // With UNIFY_WORK "/w" and CONTROL_CENTER_NAME "cc" this resolves to
                // /w/controlCenters/cc/config/externalSecurity.properties.
                File config = new File(UNIFY_WORK + File.separator + "controlCenters" + File.separator + CONTROL_CENTER_NAME + File.separator + "config" + File.separator + "externalSecurity.properties");
                p = FileHandler.readProperties(config);
            }
            catch (Exception e) {
                // The original exception is kept as the cause; the message names only the
                // properties file.
                throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "CANT_LOAD_RESOURCE", new Object[] { "externalSecurity.properties" }), e);
            }
                
            // A missing factory class property, or a missing config file property in the next
            // check, stops creation before any class is loaded.
            String factoryClassName = p.getProperty("nxj.security.provider.factory");
            if (factoryClassName == null) {
                throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "CANT_FIND_RESOURCE_PROPERTY", new Object[] { "nxj.security.provider.factory", "externalSecurity.properties" }));
            }
            
            String configFileRef = p.getProperty("nxj.security.provider.config.file");
            if (configFileRef == null) {
                throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "CANT_FIND_RESOURCE_PROPERTY", new Object[] { "nxj.security.provider.config.file", "externalSecurity.properties" }));
            }
            
            // make file reference relative to the config folder
            File configFile = new File(UNIFY_WORK + File.separator + "controlCenters" + File.separator + CONTROL_CENTER_NAME + File.separator + "config" + File.separator + configFileRef);
            
            // instantiate provider factory
            try {
                // Needs a public no-argument constructor. Load or instantiation errors, and the
                // INVALID_PROVIDER_FACTORY exception thrown just below inside this try, all reach
                // the catch at the end and are wrapped again with the factory name and config
                // file.
                Object factoryObj = Class.forName(factoryClassName).newInstance();
                if (!(factoryObj instanceof SecurityProviderFactory)) {
                    throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "INVALID_PROVIDER_FACTORY", new Object[] { factoryClassName }));
                }
                // The static field is set only after init succeeds, so a failed init is tried
                // again by the next creation.
                SecurityProviderFactory factory = (SecurityProviderFactory)factoryObj;
                
                // initialize the factory
                factory.init(configFile);
                securityProviderFactory = factory;
            }
            catch (Exception e) {
                // Reports both the class name and the resolved config file, so a bad class and a
                // bad config path give the same error key.
                throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "CANT_INITIALIZE_SECURITY_PROVIDER_FACTORY", new Object[] { factoryClassName, configFile }), e);
            }
        }
        // Every instance gets a fresh provider from the shared factory. The proxy implements only
        // SecurityProvider, so any cast to the concrete provider type would fail.
        securityProvider = (SecurityProvider)Proxy.newProxyInstance(
            SecurityProvider.class.getClassLoader(), new Class[] { SecurityProvider.class },
            new SecurityProviderInvocationHandler(securityProviderFactory.getInstance()));
        
        // Reached only after the provider field is assigned; if factory setup throws above, the
        // base class is never initialized.
        super.ejbCreate();
    }
    
    /**
     * Runs base cleanup first, then closes this instance's provider through the proxy unless the
     * shared factory is the JDBC one.
     */
    public void ejbRemove() {
        super.ejbRemove();
        if (securityProviderFactory instanceof JdbcProviderFactory) {
            // JDBC provider instances are left open
        }
        else {
            securityProvider.close();
        }
    }
    
    /**
     * Nothing to do when a token is invalidated.
     * 
     * @param authToken token being invalidated
     */
    protected void invalidateToken(AuthToken authToken)
    {}
    
    /**
     * Looks up the token, gets the user property map (cached on the token), and loads the package
     * rules (cached per package). It then picks each variable's value and collects the mapped
     * roles. An unknown token throws error 900.
     */
    public SecurityContextData getContextData(String authToken, String packageName) throws NXJSecurityException {
        NxjAuthToken token = (NxjAuthToken)getAuthToken(authToken);
        if (token != null) {
            // Filled at most once per token, so later calls for other packages reuse the same
            // properties without asking the provider again.
            HashMap userPropMap = getDefaultUserPropMap(token);
            String organization = token.getOrganization();
            
            // The token's organization is passed on, but on a cache hit the stored rules for the
            // package come back whatever the organization is.
            AppRules appRules = getAppRules(packageName, organization);
            
            // figure out env var values
            HashMap envVars = new HashMap();
            EnvVar[] envVarDefs = appRules.envVars;
            for (int x = 0; x < envVarDefs.length; x++) {
                EnvVar envData = envVarDefs[x];
                // The default stays in effect when the variable has no rules (null ruleList) or
                // when none of its rules match.
                String valueValue = envData.defaultValue;
                ArrayList valueRules = envData.ruleList;
                if (valueRules != null) {
                    // Rules arrive in ascending rank, so the first match wins. With rank 0
                    // Group=admin giving "A" and rank 1 UserName=bob giving "B", user bob in group
                    // admin gets "A".
                    for (int y = 0, count = valueRules.size(); y < count; y++) {
                        EnvVarRule valueRule = (EnvVarRule)valueRules.get(y);
                        if (isRuleMatch(userPropMap, valueRule.conditionField, valueRule.matchValues)) {
                            valueValue = valueRule.envVarValue;
                            break;
                        }
                    }
                }
                // The chosen string is converted according to the variable's declared data type
                // before it goes into the result map.
                envVars.put(envData.name, SecurityUtil.getSingleValueAsObject(envData.dataType, valueValue));
            }
            
            // figure out role mappings
            Role[] packageRoles = appRules.roles;
            // Lists every role of the package, mapped or not, alongside the mapped subset.
            String[] packageRoleNames = new String[packageRoles.length];
            ArrayList mappedRoles = new ArrayList();
            for (int i = 0; i < packageRoleNames.length; i++) {
                Role role = packageRoles[i];
                packageRoleNames[i] = role.name;

                // Mapping type 1, and any other value, matches no case, so such a role is listed
                // in packageRoleNames but never mapped.
                switch (role.mappingType) {
                    case 0:
                        // all users: always map the role
                        mappedRoles.add(role.name);
                        break;
                        
                    case 2:
                        // evaluate the role rule conditions vs. the user
                        ArrayList roleRules = role.ruleList;
                        if (roleRules != null) {
                            // Rules for one role are OR'ed: a role with Group=sales and
                            // Title=manager maps for a user who has either.
                            for (int y = 0, count = roleRules.size(); y < count; y++) {
                                RoleRule roleRule = (RoleRule)roleRules.get(y);
                                if (isRuleMatch(userPropMap, roleRule.getConditionField(), roleRule.getMatchValues())) {
                                    // matched
                                    mappedRoles.add(role.name);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
            
            String displayName;
            String canonicalName;
            // A request using the anonymous token's cookie gets null name, organization and
            // canonical name, but still receives the computed roles, properties and variables.
            if (anonymousToken != null && authToken.equals(anonymousToken.getCookie())) {
                displayName = null;
                organization = null;
                canonicalName = null;
            }
            else {
                displayName = token.getUsername();
                canonicalName = token.getCanonicalUsername();
            }
            // First name, last name, email and salutation are read from the property map under key
            // names the provider supplies, with NullValue placeholders turned into null.
            SecurityContextData data = new SecurityContextData(
                organization,
                displayName,
                (String[])mappedRoles.toArray(new String[mappedRoles.size()]),
                packageRoleNames,
                userPropMap,
                envVars,
                canonicalName,
                getUserPropAsString(userPropMap, securityProvider.getFirstNamePropertyName()),
                getUserPropAsString(userPropMap, securityProvider.getLastNamePropertyName()),
                getUserPropAsString(userPropMap, securityProvider.getEmailPropertyName()),
                getUserPropAsString(userPropMap, securityProvider.getSalutationPropertyName()));
            if (log.isDebugEnabled()) {
                log.debug("getContextData(): " + data);
            }
            return data;
        }
        else {
            // Error code 900 with the INVALID_AUTH_TOKEN message, the same result the other
            // token-checked methods give.
            throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }
    }
    
    /**
     * A missing key returns null, because the map yields null and the instanceof test fails. Any
     * other value is cast to String, so property values read here must be strings.
     */
    private final String getUserPropAsString(HashMap map, String key) {
        Object obj = map.get(key);
        return obj instanceof NullValue ? null : (String)obj;
    }
    
    /**
     * Builds the map once per token and stores it on the token. Pseudo users get a small synthetic
     * map, and everyone else gets the provider's properties. A provider failure is wrapped in
     * NXJSecurityException.
     */
    private HashMap getDefaultUserPropMap(NxjAuthToken token) throws NXJSecurityException {
        HashMap userPropMap = token.getDefaultUserPropMap();
        if (userPropMap == null) {
            if (token.isPseudoUser()) {
                userPropMap = new HashMap();
                userPropMap.put("UserName", token.getUsername());
                userPropMap.put("CanonicalName", token.getCanonicalUsername());
                // An empty group array means any Group rule fails for a pseudo user: isRuleMatch
                // loops over zero elements and returns false.
                userPropMap.put("Group", new String[0]);
            }
            else {
                try {
                    userPropMap = securityProvider.getDefaultUserProperties(token.getAuthData());
                }
                catch (Exception e) {
                    throw new NXJSecurityException(e);
                }
            }
            // Added to every map, whether synthetic or from the provider, before it is cached on
            // the token.
            userPropMap.put("nxjMagic", "1");
            token.setDefaultUserPropMap(userPropMap);
        }
        return userPropMap;
    }
    
    /**
     * A property missing from the map gives null, which never matches. For array values any
     * element may match; for example Group ["sales","ops"] against the parsed values ["ops"]
     * returns true.
     */
    private static boolean isRuleMatch(HashMap userPropMap, Object conditionField, String matchValues) {
        Object propValue = userPropMap.get(conditionField);
        String[] values = NXJFieldDef.parseValues(matchValues);

        if (propValue instanceof Object[]) {
            // check all property values against the rule
            Object[] propValues = (Object[])propValue;
            for (int i = 0; i < propValues.length; i++) {
                if (satisfiesMatchValue(values, propValues[i])) {
                    return true;
                }
            }
            return false;
        }
        else {
            // check the single property value against the rule
            return satisfiesMatchValue(values, propValue);
        }
    }
    
    /**
     * Compares with exact, case-sensitive String equality on testValue.toString(), so a numeric
     * property 5 matches the value "5" but not "05".
     */
    private static boolean satisfiesMatchValue(String[] values, Object testValue) {
        if (testValue != null) {
            for (int x = 0; x < values.length; x++) {
                String value = values[x];
                if (value.equals(testValue.toString())) {return true;}
            }
        }
        return false;
    }
    
    /**
     * Return the app rules data structure. If the data are not cached, read
     * them from the repository and cache them.
     */
    private AppRules getAppRules(String packageName, String org) throws NXJSecurityException
    {
        // check the cache
        synchronized (appRulesCache) {
            // Entries are keyed by package name alone, so the org argument only affects the query
            // that first fills the entry.
            Object appRulesObj = appRulesCache.get(packageName);
            if (appRulesObj != null) {
                if (log.isDebugEnabled()) {
                    log.debug("getAppRules(): returning app rules for " + packageName + ":" + org + "\n" + appRulesObj);
                }
                return (AppRules)appRulesObj;
            }
        }
        // Checked only on a miss, after the cache lookup, so a cached package is returned even
        // when org is null.
        if (org == null) {throw new IllegalArgumentException("org is null");}

        // cache miss - query the database - set up the env var data structure
        ArrayList envVars = new ArrayList();
        ArrayList roles = new ArrayList();
        
        // The connection, statement and result set are all released by jdbcFinally in the finally
        // block, on success or failure.
        Connection con = getRepositoryConnection();
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        // the prepared statement is a left outer join - some of these fields
        // may be null if there are no rules
        String lastVarName = null;
        // These trackers let the loops detect when the ordered rows move on to a new variable or
        // role name.
        String lastRoleName = null;
        EnvVar envVar = null;
        Role role = null;
        try {
            // first the vars
            statement = con.prepareStatement(SELECT_VAR_LOJ_RULES_SQL);
            statement.setString(1, packageName);
            statement.setString(2, org);
            rs = statement.executeQuery();
            
            // Adjacent rows with the same name belong to one variable. For example, rows (v1,
            // Group rule), (v1, UserName rule), (v2, null condition) give v1 with two rules and v2
            // with a null ruleList.
            while (rs.next()) {
                String varName = rs.getString(1);
                String dataType = rs.getString(2);
                String defaultValue = rs.getString(3);
                String conditionField = rs.getString(5);
                String matchValues = rs.getString(6);
                String envVarValue = rs.getString(7);
                
                // lastVarName starts null, so the first row always creates a new EnvVar;
                // equals(null) is false.
                if (varName.equals(lastVarName)) {
                    // read another cond/val pair for this var
                    envVar.addRule(new EnvVarRule(conditionField, matchValues, envVarValue));
                }
                else {
                    // read first cond/val pair for this var (or pair's null if no rule)
                    boolean hasCondition = conditionField != null;
                    
                    lastVarName = varName;
                    // hasCondition decides whether the EnvVar gets a rule list at all; only a
                    // first row with a non-null condition column creates one.
                    envVar = new EnvVar(varName, dataType, defaultValue, hasCondition);
                    envVars.add(envVar);
                    
                    if (hasCondition) {
                        envVar.addRule(new EnvVarRule(conditionField, matchValues, envVarValue));
                    }
                }
            }
            // Closed here because the same variables are reused for the role query; jdbcFinally
            // closes only the role statement and result set.
            rs.close();
            statement.close();
            
            // now the roles
            statement = con.prepareStatement(SELECT_ROLE_LOJ_RULES_SQL);
            statement.setString(1, packageName);
            statement.setString(2, org);
            rs = statement.executeQuery();
            
            while (rs.next()) {
                String roleName = rs.getString(1);
                // JDBC getShort returns 0 for SQL NULL, which the switch in getContextData treats
                // as the all-users mapping.
                short mappingType = rs.getShort(2);
                String conditionField = rs.getString(3);
                String matchValues = rs.getString(4);
                
                if (roleName.equals(lastRoleName)) {
                    // read another cond/val pair for this role
                    role.addRule(new RoleRule(conditionField, matchValues));
                }
                else {
                    // read first cond/val pair for this role (or pair's null if no rule)
                    boolean hasCondition = conditionField != null;
                    
                    lastRoleName = roleName;
                    // The Role constructor turns type 2 without any condition into type 1, so a
                    // rule-based role whose first row has no condition maps no one.
                    role = new Role(roleName, mappingType, hasCondition);
                    roles.add(role);
                    
                    if (hasCondition) {
                        role.addRule(new RoleRule(conditionField, matchValues));
                    }
                }
            }
        }
        catch (SQLException e) {
            // SQL failures are wrapped in NXJSecurityException, and nothing is cached, so the next
            // call queries again.
            throw new NXJSecurityException(e);
        }
        finally {
            jdbcFinally(con, statement, rs);
        }

        // Built outside the lock. Two callers missing at the same moment each run the queries, and
        // the later put replaces the earlier entry.
        AppRules rules = new AppRules(
            (EnvVar[])envVars.toArray(new EnvVar[envVars.size()]),
            (Role[])roles.toArray(new Role[roles.size()]));
        if (log.isDebugEnabled()) {
            log.debug("getAppRules(): returning app rules for " + packageName + ":" + org + "\n" + rules);
        }
        synchronized (appRulesCache) {
            // Cached whether or not any rows were found, so a package with no rules is cached as
            // empty arrays.
            appRulesCache.put(packageName, rules);
        }
        return rules;
    }

    /**
     * Remove cached information for a package.
     * 
     * @param packageName cache is flushed for this package
     */
    private void flushAppRulesCacheEntry(String packageName) throws NXJSecurityException {
        // The next getAppRules for this package rereads the tables; the write paths call this in
        // their finally blocks so a partial failure also forces a reload.
        synchronized (appRulesCache) {
            appRulesCache.remove(packageName);
        }
    }
    
    /**
     * Store the role and env var rules of a package.
     */
    protected SecurityTask addPackageInternal(
        AuthToken authToken,
        String packageName,
        String[] defaultRequiredRoles,
        NXJRole[] requiredRoles,
        NXJEnvVar[] envVars) throws Exception
    {
        // Writes role rows and then variable rule rows on one connection, so either both are
        // committed or the rollback in jdbcFinally discards both.
        Connection con = getRepositoryConnection();
        // Decides whether the insert helpers queue rows with addBatch or run executeUpdate per
        // row.
        boolean supportsBatchUpdates = supportsBatchUpdates(con);
        // Only when both inserts complete does the flag become false; any exception leaves it
        // true, so jdbcFinally rolls back. The cache entry is flushed either way, as on removal.
        boolean rollbackNeedsCalled = true;
        try {
            // store roles
            sqlInsertRoleRules(con, packageName, requiredRoles, supportsBatchUpdates);
                
            // store env vars
            sqlInsertEnvVarRules(con, packageName, envVars, supportsBatchUpdates);
            
            rollbackNeedsCalled = false;
        }
        finally {
            jdbcFinally(con, rollbackNeedsCalled);
            flushAppRulesCacheEntry(packageName);
        }
        // No follow-up task is produced; null is returned after a successful store.
        return null;
    }
    
    /**
     * Deletes the package's mapping-type rows for every org on one connection, then flushes the
     * cached rules.
     */
    protected SecurityTask removePackageInternal(AuthToken authToken, String packageName) throws Exception {
        Connection con = getRepositoryConnection();
        boolean rollbackNeedsCalled = true;
        try {
            // remove role mappings for each org of the app
            sqlDeleteAppRoleRules(con, packageName);

            // NOTE: nxjPackageEnvVars and nxjPackageEnvVarRules are not deleted here
            
            rollbackNeedsCalled = false;
        }
        finally {
            jdbcFinally(con, rollbackNeedsCalled);
            flushAppRulesCacheEntry(packageName);
        }
        return null;
    }
    
    /**
     * Replaces one role of the control center package: its old mapping-type rows are deleted and
     * the new role is inserted on the same connection. The token only has to exist, and a failure
     * rolls back both steps.
     */
    public void updateControlCenterRole(String authToken, NXJRole role) throws NXJSecurityException {
        NxjAuthToken token = (NxjAuthToken)getAuthToken(authToken);
        if (token != null) {
            Connection con = getRepositoryConnection();
            boolean supportsBatchUpdates = supportsBatchUpdates(con);
            boolean rollbackNeedsCalled = true;
            // The same fixed package name getControlCenterRole reads from, so a role written here
            // is what that method returns after the cache flush.
            String packageName = "UnifyControlCenter";
            try {
                // remove existing role
                sqlDeleteRoleRules(con, packageName, role.getName());
                
                // add the rules
                sqlInsertRoleRules(con, packageName, new NXJRole[] { role }, supportsBatchUpdates);
                
                rollbackNeedsCalled = false;
            }
            finally {
                jdbcFinally(con, rollbackNeedsCalled);
                flushAppRulesCacheEntry(packageName);
            }
        }
        else {
            throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }
    }
    
    /**
     * The statement is set to null after a successful close, so the finally call receives null and
     * only an unclosed statement reaches it after a failure.
     */
    private void sqlDeleteAppRoleRules(Connection con, String packageName) throws NXJSecurityException {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(DELETE_ROLE_MAPPING_TYPES_SQL_FOR_APP);
            statement.setString(1, packageName);
            statement.execute();
            statement.close();
            statement = null;
        }
        catch (SQLException e) {
            throw new NXJSecurityException(e);
        }
        finally {
            jdbcFinally(statement);
        }
    }
    
    /**
     * Scoped to one package and role name across all orgs; rule rows are not part of this
     * statement.
     */
    private void sqlDeleteRoleRules(Connection con, String packageName, String role) throws NXJSecurityException {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(DELETE_ROLE_MAPPING_TYPES_SQL_FOR_ROLE);
            statement.setString(1, packageName);
            statement.setString(2, role);
            statement.execute();
            statement.close();
            statement = null;
        }
        catch (SQLException e) {
            throw new NXJSecurityException(e);
        }
        finally {
            jdbcFinally(statement);
        }
    }

    /**
     * For each role and each org in its map, inserts one mapping-type row, plus one rule row per
     * condition field when the type is 2. Role R with org A of type 0 and org B of type 2 with
     * Group and Title conditions gives two mapping rows and two rule rows.
     */
    private void sqlInsertRoleRules(
        Connection con,
        String packageName,
        NXJRole[] roles,
        boolean supportsBatchUpdates) throws NXJSecurityException
    {
        PreparedStatement roleMappingStatement = null;
        PreparedStatement roleRuleStatement = null;
        try {
            roleMappingStatement = con.prepareStatement(INSERT_ROLE_MAPPING_TYPE_SQL);
            roleRuleStatement = con.prepareStatement(INSERT_ROLE_RULE_SQL);
            
            for (int i = 0; i < roles.length; i++) {
                NXJRole role = roles[i];
                Iterator roleRules = role.getOrgToRulesMap().entrySet().iterator();
                while (roleRules.hasNext()) {
                    Map.Entry roleCondMappingEntry = (Map.Entry)roleRules.next();
                    String org = (String)roleCondMappingEntry.getKey();
                    NXJRoleRules orgRules = (NXJRoleRules)roleCondMappingEntry.getValue();
                    
                    roleMappingStatement.setString(1, packageName);
                    roleMappingStatement.setString(2, org);
                    roleMappingStatement.setString(3, role.getName());
                    // Stored as a short, matching the getShort read in getAppRules.
                    roleMappingStatement.setShort(4, (short)orgRules.getMappingType());
                    if (supportsBatchUpdates) {
                        roleMappingStatement.addBatch();
                    }
                    else {
                        roleMappingStatement.executeUpdate();
                    }
                    
                    // only the rules mapping type has rule values to persist
                    if (orgRules.getMappingType() == 2) {
                        Iterator conditions = orgRules.getRuleMap().entrySet().iterator();
                        while (conditions.hasNext()) {
                            Map.Entry roleCondValueMappingEntry = (Map.Entry)conditions.next();
                            String condition = (String)roleCondValueMappingEntry.getKey();
                            String matchValues = (String)roleCondValueMappingEntry.getValue();
                            
                            roleRuleStatement.setString(1, packageName);
                            roleRuleStatement.setString(2, org);
                            roleRuleStatement.setString(3, role.getName());
                            roleRuleStatement.setString(4, condition);
                            roleRuleStatement.setString(5, matchValues);
                            if (supportsBatchUpdates) {
                                roleRuleStatement.addBatch();
                            }
                            else {
                                roleRuleStatement.executeUpdate();
                            }
                        }
                    }
                }
            }
            // In batch mode every mapping-type row is executed before any rule row. Without
            // batching, rows are written as the loops reach them, interleaved per role and org.
            if (supportsBatchUpdates) {
                roleMappingStatement.executeBatch();
            }
            roleMappingStatement.close();
            roleMappingStatement = null;
            
            if (supportsBatchUpdates) {
                roleRuleStatement.executeBatch();
            }
            roleRuleStatement.close();
            roleRuleStatement = null;
        }
        catch (SQLException e) {
            throw new NXJSecurityException(e);
        }
        finally {
            // On success both statements are already null; after a failure each one still open is
            // passed here.
            jdbcFinally(roleRuleStatement);
            jdbcFinally(roleMappingStatement);
        }
    }
    
    /**
     * Writes one rule row per variable and org, with rank counting up in the iteration order of
     * the org map and restarting at 0 for each variable. Two orgs A and B give ranks 0 and 1.
     */
    private void sqlInsertEnvVarRules(
        Connection con,
        String packageName,
        NXJEnvVar[] envVars,
        boolean supportsBatchUpdates) throws NXJSecurityException
    {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(INSERT_VAR_RULE_SQL);
            
            for (int i = 0; i < envVars.length; i++) {
                NXJEnvVar envVar = envVars[i];
                Iterator valueRules = envVar.getOrgToRulesMap().entrySet().iterator();
                // A short counter per variable, matching the setShort call and the rank ordering
                // read back in getAppRules.
                short rank = 0;
                while (valueRules.hasNext()) {
                    Map.Entry valueRuleEntry = (Map.Entry)valueRules.next();
                    String org = (String)valueRuleEntry.getKey();
                    NXJEnvVarRule valueRule = (NXJEnvVarRule)valueRuleEntry.getValue();
                    
                    statement.setString(1, packageName);
                    statement.setString(2, org);
                    statement.setString(3, envVar.getName());
                    statement.setShort(4, rank++);
                    statement.setString(5, valueRule.getConditionField());
                    statement.setString(6, valueRule.getConditionMatchValues());
                    statement.setString(7, valueRule.getVarValue());
                    if (supportsBatchUpdates) {
                        statement.addBatch();
                    }
                    else {
                        statement.executeUpdate();
                    }
                }
            }
            if (supportsBatchUpdates) {
                statement.executeBatch();
            }
            statement.close();
            statement = null;
        }
        catch (SQLException e) {
            throw new NXJSecurityException(e);
        }
        finally {
            jdbcFinally(statement);
        }
    }
    
    /**
     * Always uses the default organization. A null result from the provider means a failed login,
     * and the method returns null. On success the token keeps the password and locale and is
     * registered to produce the cookie string.
     */
    public String authenticate(String context, String loginName, String password, Locale locale) throws NXJSecurityException
    {
        String org = SecurityBean.defaultOrganization;
        try {
            AuthData authData = securityProvider.authenticate(loginName, password);
            if (authData != null) {
                return registerCookie(new NxjAuthToken(authData, org, password, locale));
            }
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        return null;
    }
    
    /**
     * Each provider name gets "@" and the default organization appended, so "jdoe" becomes "jdoe@"
     * followed by that organization. The context is passed through to the provider.
     */
    public List getWaspUsernames(String context) throws NXJSecurityException
    {
        try {
            ArrayList usernames = new ArrayList(1024);
            securityProvider.getUsernames(new NameCollector()
                {
                    public void add(String username) {
                        // Called by the provider once per name; the list is filled in the order
                        // the provider reports names.
                        usernames.add(username + '@' + SecurityBean.defaultOrganization);
                    }
                }, context);
            return usernames;
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }

    /**
     * Read straight from the provider on each call rather than from the property map cached on the
     * token.
     */
    public Serializable getExtendedUserField(String authToken, String fieldName) throws NXJSecurityException
    {
        NxjAuthToken token = (NxjAuthToken)getAuthToken(authToken);
        if (token != null) {
            try {
                return securityProvider.getUserProperty(token.getAuthData(), fieldName);
            }
            catch (Exception e) {
                throw new NXJSecurityException(e);
            }
        }
        else {
            throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
        }
    }
    
    /**
     * Organization maps are not kept for external users, so callers always get a new empty map.
     */
    public HashMap getOrgMap(String context, String organization) throws NXJSecurityException
    {
        // return an empty (non-null) map
        return new HashMap(0);
    }
    
    public SecurityUserGroupData getOrgGroupData(String context, String organization) throws NXJSecurityException
    {
        throw new UnsupportedOperationException();
    }
    
    public SecurityUserGroupData getExtendedGroupData(String context, String organization) throws NXJSecurityException
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The two built-in names always exist here without asking the provider; every other name is
     * delegated.
     */
    public boolean userExists(String context, String username) throws NXJSecurityException
    {
        try {
            if ("nxjguest".equals(username) || "nxjsystem".equals(username)) {
                return true;
            }
            return securityProvider.userExists(username);
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
    
    /**
     * Returns null when the provider cannot build auth data for the name. The token has no
     * password and is always in the default organization.
     */
    protected AuthToken createToken(String username, Locale locale) throws Exception {
        // use the default organization
        AuthData authData = securityProvider.createAuthData(username);
        return authData == null ? null : new NxjAuthToken(authData, defaultOrganization, null, locale);
    }

    /**
     * Same as the two-argument form; the context parameter has no effect.
     */
    protected AuthToken createToken(String context, String username, Locale locale) throws Exception {
        // we ignore the context and use the default organization
        AuthData authData = securityProvider.createAuthData(username);
        String org = defaultOrganization;
        return authData == null ? null : new NxjAuthToken(authData, org, null, locale);
    }

    /**
     * The user name serves as both fields of the auth data, and the provider is not consulted. The
     * pseudo flag makes getDefaultUserPropMap build a synthetic property map instead of querying
     * the provider.
     */
    protected AuthToken createPseudoToken(String orgName, String userName, Locale locale) throws Exception {
        // create the pseudo token
        AuthData authData = new AuthData(userName, userName);
        return new NxjAuthToken(authData, orgName, null, true, locale);
    }
    
    public String createCookieFromRemoteUser(String loginName, Locale locale) throws NXJSecurityException
    {
        String newToken = null;

        // strip a "domain\" prefix or an "@domain" suffix
        String shortName = loginName;
        // A backslash prefix is checked first and wins: "DOM\jdoe" becomes "jdoe". Only names
        // without a backslash lose an "@" suffix, so "jdoe@dom" becomes "jdoe" while "DOM\jdoe@x"
        // becomes "jdoe@x".
        int x = shortName.indexOf('\\');
        if (x > -1) {
            shortName = shortName.substring(x + 1);
        }
        else {
            x = shortName.indexOf('@');
            if (x > -1) {
                shortName = shortName.substring(0, x);
            }
        }
        
        // newToken is still null here, so createCookie receives no existing token along with the
        // stripped name.
        return createCookie(newToken, shortName, locale);
    }
    
    /**
     * Copies the provider's rule property definitions one to one. Fields flagged for remote
     * validation carry the flag; all others carry the provider's list of allowed values.
     */
    public NXJRuleFieldDef[] getRuleFieldDefs(String currentOrganization) throws NXJSecurityException
    {
        // get property defs (the organization is not used)
        RulePropertyDef[] propDefs;
        try {
            propDefs = securityProvider.getRulePropertyDefs();
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        
        // copy to NXJ class
        NXJRuleFieldDef[] defs = new NXJRuleFieldDef[propDefs.length];
        for (int x = 0; x < propDefs.length; x++) {
            RulePropertyDef propDef = propDefs[x];
            if (propDef.getMustDoRemoteValidation()) {
                defs[x] = new NXJRuleFieldDef(propDef.getName(), propDef.getDataType(), true);
            }
            else {
                defs[x] = new NXJRuleFieldDef(propDef.getName(), propDef.getDataType(), propDef.getAllowedValues());
            }
        }
        return defs;
    }
    
    /**
     * For UserName and CanonicalName the two built-in names are removed first. If nothing is left,
     * null is returned without calling the provider; "nxjguest" alone gives null, while "nxjguest"
     * with "bob" sends only "bob".
     */
    public String[] validateRuleFieldValues(String currentOrganization, String fieldName, String values) throws NXJSecurityException
    {
        try {
            if ("UserName".equals(fieldName) || "CanonicalName".equals(fieldName)) {
                ArrayList valueList = NXJFieldDef.parseValuesToList(values);
                
                // remove nxjsystem and nxjguest (can't be in any rule)
                valueList.remove("nxjguest");
                valueList.remove("nxjsystem");
                if (valueList.size() == 0) {
                    return null;
                }
                
                Object[] filtered = valueList.toArray();
                values = NXJFieldDef.joinValues(filtered);
            }
            // The provider's array lists the values it rejects, the same meaning
            // filterInvalidRuleValues relies on.
            return securityProvider.validateRulePropertyValues(fieldName, values);
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
    
    /**
     * Returns false when the provider reports nothing invalid, leaving the list untouched.
     * Otherwise it removes each value equal to a reported one and returns true, even if no element
     * was actually removed.
     */
    public boolean filterInvalidRuleValues(String currentOrganization, String fieldName, ArrayList values) throws NXJSecurityException
    {
        String[] invalid;
        try {
            invalid = securityProvider.validateRulePropertyValues(fieldName, NXJFieldDef.joinValues(values.toArray()));
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        if (invalid == null) {
            return false;
        }

        // remove all invalid values
        for (Iterator i = values.iterator(); i.hasNext();) {
            Object value = i.next();
            for (int x = 0; x < invalid.length; x++) {
                // Compared with equals against the provider's strings, so only values equal to a
                // reported string are removed.
                if (value.equals(invalid[x])) {
                    i.remove();
                    break;
                }
            }
        }
        return true;
    }
    
    /**
     * Return a list of users that can resolve this role (or all users if it is
     * an all-users mapping).
     * 
     * @return NXJUser instances
     */
    public List getNXJUsersInRole(final String packageName, String roleName, final String matchPropertyName, final String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        // Only the default organization exists here. Any other organization yields an empty list,
        // and the default one drops the extra property filter by setting propName to null.
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        // Rules come from the cached package entry. A role name the package does not define
        // returns an empty list without querying the provider.
        Role role = getAppRules(packageName, org).getRole(roleName);
        if (role == null) {
            // unknown role
            return new ArrayList(0);
        }
        
        ArrayList users;
        try {
            // Type 1, which includes type 2 roles saved without conditions, falls to default and
            // returns no users. Type 2 passes the role's rules to the provider, and type 0 asks
            // for every user matching the optional property filter.
            switch (role.mappingType) {
                default:
                    // map to no users
                    users = new ArrayList(0);
                    break;
                    
                case 2:
                    // create a collector that adds users to the list iff the user
                    // also matches the role-to-user rule conditions
                    users = new ArrayList(1024);
                    securityProvider.queryUsers(new NXJUserCollector(users), role.ruleList, propName, propValue);
                    break;
                    
                case 0:
                    // map to all users
                    users = new ArrayList(1024);
                    securityProvider.queryUsers(new NXJUserCollector(users), propName, propValue);
                    break;
            }
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        return users;
    }
    
    /**
     * Same organization handling as the role queries, but with no role: every provider user
     * matching the optional property is returned as NXJUser.
     */
    public List getNXJUsers(String matchPropertyName, String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        ArrayList users = new ArrayList(1024);
        try {
            securityProvider.queryUsers(new NXJUserCollector(users), propName, propValue);
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        return users;
    }
    
    /**
     * Same role-to-query logic as getNXJUsersInRole, but results are collected as BPMUser objects.
     */
    public List getUsersInRole(final String packageName, String roleName, final String matchPropertyName, final String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        Role role = getAppRules(packageName, org).getRole(roleName);
        if (role == null) {
            // unknown role
            return new ArrayList(0);
        }
        
        ArrayList users;
        try {
            switch (role.mappingType) {
                default:
                    // map to no users
                    users = new ArrayList(0);
                    break;
                    
                case 2:
                    // create a collector that adds users to the list iff the user
                    // also matches the role-to-user rule conditions
                    users = new ArrayList(1024);
                    securityProvider.queryUsers(new BPMUserCollector(users), role.ruleList, propName, propValue);
                    break;
                    
                case 0:
                    // map to all users
                    users = new ArrayList(1024);
                    securityProvider.queryUsers(new BPMUserCollector(users), propName, propValue);
                    break;
            }
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
        return users;
    }
    
    /**
     * Asks the provider for users whose Group property equals the canonical group name, further
     * narrowed by the optional match property.
     */
    public List getUsersInOrgGroup(String canonicalGroupName, String matchPropertyName, String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        try {
            ArrayList users = new ArrayList(1024);
            securityProvider.queryUsers(new BPMUserCollector(users), "Group", canonicalGroupName, propName, propValue);
            return users;
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
    
    /**
     * Same as the group query, with the Title property set to the given title.
     */
    public List getUsersWithTitle(String title, String matchPropertyName, String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        try {
            ArrayList users = new ArrayList(1024);
            securityProvider.queryUsers(new BPMUserCollector(users), "Title", title, propName, propValue);
            return users;
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
    
    /**
     * The group type is used as the property name, so any property the provider knows can serve as
     * a group.
     */
    public List getUsersInExtendedGroup(String groupType, String canonicalGroupName, String matchPropertyName, String matchPropertyValue) throws NXJSecurityException
    {
        // construct the canonical query
        String propName;
        String propValue;
        String org = defaultOrganization;
        if ("Organization".equals(matchPropertyName)) {
            if (!org.equals(matchPropertyValue)) {
                return new ArrayList(0);
            }
            propName = null;
            propValue = matchPropertyValue;
        }
        else {
            propName = matchPropertyName;
            propValue = matchPropertyValue;
        }
        
        try {
            ArrayList users = new ArrayList(1024);
            securityProvider.queryUsers(new BPMUserCollector(users), groupType, canonicalGroupName, propName, propValue);
            return users;
        }
        catch (Exception e) {
            throw new NXJSecurityException(e);
        }
    }
    
    /**
     * Always returns a type 2 role under the default organization, even for an unknown name, in
     * which case the rule map is left empty. Each stored rule adds its condition field and match
     * values to the map returned by orgRules.getRuleMap().
     */
    public NXJRole getControlCenterRole(String roleName) throws NXJSecurityException {
        // return the rules for the current package role
        Role controlCenterRole = getAppRules("UnifyControlCenter", defaultOrganization).getRole(roleName);
        HashMap orgRulesMap = new HashMap();
        NXJRoleRules orgRules = new NXJRoleRules();
        orgRules.setMappingType(2);
        orgRulesMap.put(defaultOrganization, orgRules);
        NXJRole topLevelRole = new NXJRole();
        topLevelRole.setName(roleName);
        topLevelRole.setOrgToRulesMap(orgRulesMap);
        HashMap rulesMap = orgRules.getRuleMap();
        if (controlCenterRole != null && controlCenterRole.ruleList != null) {
            for (Iterator i = controlCenterRole.ruleList.iterator(); i.hasNext();) {
                RoleRule rule = (RoleRule)i.next();
                // Keyed by condition field, so a later rule with the same field replaces an
                // earlier one in this map.
                rulesMap.put(rule.getConditionField(), rule.getMatchValues());
            }
        }
        return topLevelRole;
    }
    
    /**
     * Not supported.
     */
    public HashMap getUser(String callerAuthToken, String userDN, String memberships, HashSet attributeNames) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Not supported.
     */
    public void addUser(String callerAuthToken, String userDN, String memberships, HashMap attributes) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    public void deleteUser(String callerAuthToken, String userDN, String memberships) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    public void updateUser(String callerAuthToken, String userDN, String memberships, HashMap newValues) throws NXJSecurityAdminException {
        throw new UnsupportedOperationException();
    }

    /**
     * User collector that adds NXJUser instances to a list.
     */
    private static class NXJUserCollector implements UserCollector
    {
        /**
         * The caller's list, filled in place; the collector adds to it and never clears it.
         */
        private final ArrayList users;
        private NXJUserCollector(ArrayList users) {
            this.users = users;
        }
        
        /**
         * Called by the provider once per user found, with every field kept in the NXJUser.
         */
        public void add(String userDN, String userId, String firstName, String lastName, String email, String salutation) {
            NXJUser user = new NXJUser(userDN, userId, firstName, lastName, email, salutation);
            users.add(user);
        }
    }

    /**
     * User collector that adds BPMUser instances to a list.
     */
    private static class BPMUserCollector implements UserCollector
    {
        private final ArrayList users;
        private BPMUserCollector(ArrayList users) {
            this.users = users;
        }
        
        /**
         * Only user id, first name, last name and email are copied; the DN and salutation passed
         * in are not stored.
         */
        public void add(String userDN, String userId, String firstName, String lastName, String email, String salutation) {
            BPMUser user = new BPMUser();
            user.setUsername(userId);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setEmail(email);
            users.add(user);
        }
    }

    /**
     * Rule condition of a role mapping.
     */
    public static class RoleRule extends QueryRule
    {
        /**
         * Subclassing QueryRule lets a role's rule list go directly to securityProvider.queryUsers
         * in the users-in-role methods.
         */
        RoleRule(String conditionField, String matchValues) {
            super(conditionField, matchValues);
        }
        /**
         * The condition field is stored as QueryRule's property name.
         */
        public String getConditionField() {return getPropertyName();}
        public String toString() {return "[RoleRule: " + getConditionField() + ":" + getMatchValues() + "]";}
    }
    
    /**
     * Class to hold roles temporarily.
     */
    private static class Role
    {
        /**
         * Role name, which getAppRules uses to group rows and AppRules uses as its map key.
         */
        private final String name;
        /**
         * After normalization this is 0, 1 or 2 for a type 2 role with conditions, or whatever
         * other short the table holds.
         */
        private final int mappingType;
        /**
         * Null exactly when the role was built without conditions, so code reading it checks for
         * null or relies on type 2 having rules.
         */
        private final ArrayList ruleList;
        
        /**
         * A rule-based role with no conditions becomes type 1; ("admin", 2, false) yields
         * mappingType 1 and a null ruleList.
         */
        Role(String name, short mappingType, boolean hasConditions) {
            // if mapping is tied to rules (2) and there are no rules
            // then normalize mapping to maps-to-no-one (1)
            if (mappingType == 2 && !hasConditions) {
                mappingType = 1;
            }
            this.name = name;
            this.mappingType = mappingType;
            this.ruleList = hasConditions ? new ArrayList() : null;
        }
        
        /**
         * Construction helper method.
         */
        void addRule(RoleRule rule) {
            // Valid only for a role built with hasConditions true; otherwise ruleList is null.
            ruleList.add(rule);
        }
        
        public String toString() {
            StringBuffer out = new StringBuffer(128);
            out.append("[Role: ").append(name).append(' ');
            switch (mappingType) {
                case 0:
                    out.append("ALL USERS");
                    break;
                case 1:
                    out.append("NO USERS");
                    break;
                case 2:
                    // After constructor normalization a type 2 role always has a non-null rule
                    // list, so this loop is reached only when rules exist.
                    for (Iterator i = ruleList.iterator(); i.hasNext();) {
                        RoleRule rule = (RoleRule)i.next();
                        out.append("\n    ").append(rule);
                    }
                    break;
                default:
                    // Flags any mapping type other than 0, 1 or 2 that was read from the table.
                    out.append("***BAD***");
            }
            out.append(']');
            return out.toString();
        }
    }
    
    /**
     * Class to hold env var rule data temporarily.
     */
    private static class EnvVarRule
    {
        /**
         * Property name looked up in the user map; isRuleMatch compares that property's value with
         * the parsed matchValues.
         */
        private final String conditionField;
        private final String matchValues;
        /**
         * Raw string value assigned when the rule matches; getContextData converts it with the
         * variable's data type.
         */
        private final String envVarValue;
        
        EnvVarRule(String conditionField, String matchValues, String envVarValue) {
            this.conditionField = conditionField;
            this.matchValues = matchValues;
            this.envVarValue = envVarValue;
        }
        
        public String toString() {
            return "[EnvVarRule: " + conditionField + ":" + matchValues + '=' + envVarValue + ']';
        }
    }

    /**
     * Class to hold env vars temporarily.
     */
    private static class EnvVar
    {
        /**
         * Key of the variable in the map getContextData returns.
         */
        private final String name;
        /**
         * Passed to SecurityUtil.getSingleValueAsObject to convert the chosen string into a typed
         * value.
         */
        private final String dataType;
        private final String defaultValue;
        /**
         * Holds rules in ascending rank, or is null when the variable has none.
         */
        private final ArrayList ruleList; // EnvVarRule
        
        EnvVar(String name, String dataType, String defaultValue, boolean hasConditions) {
            this.name = name;
            this.dataType = dataType;
            this.defaultValue = defaultValue;
            this.ruleList = hasConditions ? new ArrayList() : null;
        }
        
        /**
         * Construction helper method.
         */
        void addRule(EnvVarRule rule) {
            ruleList.add(rule);
        }
        
        public String toString() {
            StringBuffer out = new StringBuffer(128);
            out.append("[EnvVar: ").append(name).append(" type=").append(dataType).append(" default=").append(defaultValue);
            if (ruleList != null) {
                for (Iterator i = ruleList.iterator(); i.hasNext();) {
                    EnvVarRule rule = (EnvVarRule)i.next();
                    out.append("\n    ").append(rule);
                }
            }
            out.append(']');    
            return out.toString();
        }
    }
    
    /**
     * Class to hold application rules temporarily.
     */
    private static class AppRules
    {
        /**
         * Kept in query order by name; getContextData walks all of them for each call.
         */
        private final EnvVar[] envVars;
        private final Role[] roles;
        /**
         * Built once from roles so getRole is a hash lookup; the arrays are shared as given, not
         * copied.
         */
        private final HashMap roleMap;
        
        AppRules(EnvVar[] envVars, Role[] roles) {
            this.envVars = envVars;
            this.roles = roles;
            
            // construct a role map
            roleMap = new HashMap(UMath.calculateHashCapacity(roles.length));
            // Names are unique here because getAppRules creates one Role per distinct adjacent
            // name.
            for (int x = 0; x < roles.length; x++) {
                Role role = roles[x];
                roleMap.put(role.name, role);
            }
        }
        
        /**
         * Return the named role or null if the role name is not found.
         */
        private Role getRole(String role) {
            // Returns null for an unknown role; the callers then return an empty list or fill an
            // empty rule map.
            return (Role)roleMap.get(role);
        }
        
        public String toString() {
            // Estimates 128 characters per entry plus one; two roles and three variables give 128
            // * 6 = 768.
            int capacity = 128 * (roles.length + envVars.length + 1);
            StringBuffer out = new StringBuffer(capacity);
            out.append("[AppRules");
            for (int x = 0; x < envVars.length; x++) {
                out.append("\n  ").append(envVars[x]);
            }
            for (int x = 0; x < roles.length; x++) {
                out.append("\n  ").append(roles[x]);
            }
            out.append("]");
            return out.toString();
        }
    }
}
