/*
 * Base EJB session bean that keeps a process-wide registry of login tokens keyed by cookie and
 * stores per-package security data (packages, roles, environment variables and resource-to-role
 * maps) in the repository database reached through JNDI. Subclasses supply tokens through
 * createToken and invalidateToken, and may add work through staticInit, addPackageInternal and
 * removePackageInternal. Every cookie lookup runs through getAuthToken, which expires tokens idle
 * for more than an hour and refreshes the access time of live ones. The token maps are static,
 * shared by all bean instances and guarded by the class lock; the first ejbCreate fills the guest
 * and system tokens and the last ejbRemove clears everything. Database methods open one connection
 * per call and close it in a jdbcFinally overload, which also marks the container transaction
 * rollback-only when a write fails.
 */
package com.torrovo.nxj.security.ejb;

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

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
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
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.sql.DataSource;

/**
 * Only the batch-support cache and the session context are per instance; all token state below is
 * static and shared across instances.
 */
public abstract class AbstractSecurityBean
implements SecurityBeanProxy
{
   //
   //  Statics
   //
   private static final long maxIdle = 60*60*1000L;             // 1 Hour

   /**
    * Cookie key to AuthToken, kept in access order so its eldest entry is always the least
    * recently looked-up token; see TokenMap for how idle entries leave on insertion.
    */
   private static final TokenMap      tokenMap          = new TokenMap();
   /**
    * Qualified username (user@org) to an ArrayList of that user's registered tokens in
    * registration order, so the last element is the newest; an entry is dropped once its list
    * becomes empty.
    */
   private static final HashMap userTokenMap      = new HashMap(100);
   /**
    * Canonical username to the very same list object held in userTokenMap, so a token added or
    * removed through one map is seen through the other.
    */
   private static final HashMap canonicalTokenMap = new HashMap(100);
   
   /**
    * Number of bean instances created and not yet removed; ejbRemove tears down the shared state
    * when it drops to zero.
    */
   private static int beanCount  = 0;

   /**
    * Shared guest and system tokens; they are never placed in tokenMap, so getAuthToken matches
    * them by cookie first and they never time out.
    */
   protected static AuthToken systemToken;
   protected static AuthToken anonymousToken;

   /**
    * Qualified names set by ejbCreate; a null systemUsername is the signal that the shared state
    * still has to be built.
    */
   protected static String anonymousUsername;
   protected static String systemUsername;
   protected static String defaultOrganization;

   //  Fallback user names when the real guest/system logins are unavailable
   public static final String NXJGUEST  = "nxjguest";
   public static final String NXJSYSTEM = "nxjsystem";

   //
   //  SQL Statements
   //
   private static final String INSERT_SQL = 
      "INSERT INTO    nxjSecurityMap VALUES         (?, ?, ?, ?, ?)";
      
   /**
    * Removes every resource mapping of one package; used alone by deleteSecurityMap and as the
    * first step of storeSecurityMap.
    */
   private static final String DELETE_SQL = 
      "DELETE FROM    nxjSecurityMap WHERE          appPackageName = ?";

   /**
    * Fallback package list for getApplicationPackages when nxjPackages has no rows.
    */
   private static final String SELECT_SQL = 
      "SELECT DISTINCT appPackageName FROM nxjSecurityMap";

   /**
    * One stamp row per package and module, written with a single store time by storeSecurityMap.
    */
   private static final String INSERT_STAMP_SQL = 
      "INSERT INTO    nxjSecurityMapStamps (appPackageName, moduleName, lastUpdate) VALUES         (?, ?, ?)";
   
   private static final String DELETE_STAMP_SQL = 
      "DELETE FROM    nxjSecurityMapStamps WHERE          appPackageName = ?";

   private static final String SELECT_MODULE_MAP_SQL = 
      "SELECT   resourceName, roleList FROM     nxjSecurityMap WHERE    appPackageName = ? AND moduleName = ?";

   /**
    * Returns a row only when the module's stamp is newer than the caller's reference time; the
    * selected constant is never read, only whether a row exists.
    */
   private static final String GET_STAMP = 
      "SELECT   0 FROM     nxjSecurityMapStamps WHERE    appPackageName = ? AND      moduleName = ? AND      lastUpdate > ?";
   
   /**
    * Column positions in SELECT_MODULE_MAP_SQL: resourceName first, roleList second.
    */
   private static final int  RESOURCE_COL = 1;
   private static final int  ROLE_LIST_COL = 2;
   
   
   private static final String INSERT_ROLE_SQL =
      "INSERT INTO nxjPackageRoles (appPackageName, roleName) VALUES (?, ?)";

   private static final String DELETE_ROLES_SQL =
      "DELETE FROM nxjPackageRoles WHERE appPackageName = ?";

   private static final String SELECT_ROLES_SQL =
      "SELECT roleName FROM nxjPackageRoles WHERE appPackageName = ?";

   private static final String INSERT_VAR_SQL =
      "INSERT INTO nxjPackageEnvVars (appPackageName, envVarName, dataType, defaultValue) VALUES (?,?,?,?)";

   private static final String DELETE_VARS_SQL =
      "DELETE FROM nxjPackageEnvVars WHERE appPackageName = ?";

   /**
    * Protected so subclasses can read environment variables with the same query getContextData
    * uses.
    */
   protected static final String SELECT_VARS_SQL =
      "SELECT envVarName, dataType, defaultValue FROM nxjPackageEnvVars WHERE appPackageName = ?";

   private static final String INSERT_APP_SQL =
      "INSERT INTO nxjPackages (appPackageName) VALUES (?)";

   private static final String DELETE_APP_SQL =
      "DELETE FROM nxjPackages WHERE appPackageName = ?";

   /**
    * Existence check that getAppRoles uses to tell an unknown package from one with no roles.
    */
   private static final String SELECT_APP_SQL =
      "SELECT appPackageName FROM nxjPackages WHERE appPackageName = ?";

   private static final String SELECT_APPS_SQL =
      "SELECT appPackageName FROM nxjPackages";

   /**
    * Each package is also written to bpmAppPackages by addPackage and removed from it by
    * removePackage.
    */
   private static final String INSERT_BPMAPP_SQL =
      "INSERT INTO bpmAppPackages (appPackageName) VALUES (?)";

   private static final String DELETE_BPMAPP_SQL =
      "DELETE FROM bpmAppPackages WHERE appPackageName = ?";
   

   
   //
   //  Fields
   //
   private boolean      initialized;
   /**
    * Together with initialized, caches per bean instance whether the driver supports JDBC batches;
    * filled once by supportsBatchUpdates.
    */
   private boolean      supportsBatch;
   
   /**
    * Container session context; the jdbcFinally overloads and getRepositoryConnection use it to
    * mark the transaction rollback-only, so it must be set before any database method runs.
    */
   protected SessionContext      ctx;



   //  ================
   //  EJB Methods
   //  =================
   
   public void setSessionContext(SessionContext ctx)
   {
      this.ctx = ctx;
   }


   /**
    * Counts this instance and, for the first instance since startup or since the last full
    * teardown, builds the shared guest and system tokens and then calls staticInit, all under the
    * class lock so concurrent creates build them only once.
    */
   public void ejbCreate()
   throws CreateException
   {
      synchronized(AbstractSecurityBean.class)
      {
         try
         {
            // systemUsername is set only near the end of this block and cleared by ejbRemove, so
            // it marks whether the shared state exists.
            if(systemUsername == null)
            {
               //
               //  Try the real guest and system logins first, falling back to
               //  nxjguest/default and nxjsystem/default.
               //
               defaultOrganization = "default";

               String org      = defaultOrganization;
               String username = "guest";

               // The first attempt is skipped when the login name is already one of the fallback
               // names; with guest here, createToken runs for guest at the default organization.
               if(!NXJGUEST.equals(username) && !NXJSYSTEM.equals(username))
               {
                  anonymousToken = createToken(org, username, Locale.getDefault());
               }
               if(anonymousToken == null)
               {
                  username  = NXJGUEST;
                  org       = defaultOrganization;
                  if(this instanceof com.torrovo.nxj.security.external.SecurityBean)
                  {
                     anonymousToken = createPseudoToken(defaultOrganization, username, Locale.getDefault());
                  }
                  else if(this instanceof com.torrovo.nxj.security.ejb.NoSecurityBean)
                  {
                     anonymousToken = createToken(defaultOrganization, username, Locale.getDefault());
                  }
               }
               // Example: guest@default when the real login worked, otherwise nxjguest@default;
               // this name appears in the ANON_USER_NOT_FOUND message.
               anonymousUsername = username + "@" + org;

               String systemOrg      = defaultOrganization;
               String systemUser     = "system";

               // Same sequence for the system login: system@default first, then nxjsystem@default
               // chosen by subclass type.
               if(!NXJGUEST.equals(systemUser) && !NXJSYSTEM.equals(systemUser))
               {
                  systemToken = createToken(systemOrg, systemUser, Locale.getDefault());
               }
               if(systemToken == null)
               {
                  systemUser  = NXJSYSTEM;
                  systemOrg   = defaultOrganization;
                  if(this instanceof com.torrovo.nxj.security.external.SecurityBean)
                  {
                     systemToken = createPseudoToken(defaultOrganization, systemUser, Locale.getDefault());
                  }
                  else if(this instanceof com.torrovo.nxj.security.ejb.NoSecurityBean)
                  {
                     systemToken = createToken(defaultOrganization, systemUser, Locale.getDefault());
                  }
               }
               // Set just before staticInit runs, so overrides see systemUsername,
               // defaultOrganization and whatever tokens were obtained.
               systemUsername = systemUser + "@" + systemOrg;
               
               //
               //  Let subclasses initialize shared data ...
               //
               staticInit();
            }
         }
         catch(Exception x)
         {
            // A failure before systemUsername is set leaves it null, so the next ejbCreate retries
            // the whole setup; a failure in staticInit leaves it set and is not retried. beanCount
            // is not incremented either way.
            throw new RuntimeException(x);
         }

         ++beanCount;
      }
   }

   public void ejbActivate()
   {
   }


   public void ejbPassivate()
   {
   }


   /**
    * Decrements the instance count and, when the last instance goes, collects every registered
    * token plus the guest and system tokens, clears all shared state and then invalidates the
    * collected tokens.
    */
   public void ejbRemove()
   {
      List toBeInvalidated = null;

      synchronized(AbstractSecurityBean.class)
      {
         if(--beanCount > 0)
         {
            //
            //  Other bean instances are still active, nothing to shut down ...
            //
         }
         else
         {
            // Reset in case more removes than creates drove the count below zero.
            beanCount = 0;

            Trace.trace((short)8, 4, "AbstractSecurityBean::ejbRemove(): shutdown");

            toBeInvalidated = new ArrayList(tokenMap.values());
            if(anonymousToken != null)
            {
               toBeInvalidated.add(anonymousToken);
               anonymousToken = null;
            }
            if(systemToken != null)
            {
               toBeInvalidated.add(systemToken);
               systemToken = null;
            }
            // Clearing systemUsername makes the next ejbCreate rebuild the guest and system tokens
            // and rerun staticInit; anonymousUsername keeps its old value until then.
            systemUsername    = null;
            defaultOrganization = null;
            tokenMap.clear();
            userTokenMap.clear();
            canonicalTokenMap.clear();
         }
      }

      // invalidateToken runs after the lock is released, so the shared lock is not held while
      // subclass code invalidates the whole batch.
      if(toBeInvalidated != null)
      {
         int size = toBeInvalidated.size();
         for(int i = 0; i < size; ++i)
         {
            invalidateToken((AuthToken)toBeInvalidated.get(i));
         }
      }
   }
   
   
   //
   //  SecurityBeanProxy implementation
   //
   protected void staticInit()
   throws Exception
   {
      //
      //  Override to add props to shared data ...
      //
   }
   
   
   /**
    * This and the following operations throw UnsupportedOperationException here; a subclass that
    * supports them must override them.
    */
   public List getWaspUsernames(String organization) throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public SecurityUserGroupData getExtendedGroupData(String groupName, String organization)
   throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public SecurityUserGroupData getOrgGroupData(String groupName, String organization)
   throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public java.util.HashMap getOrgMap(String locale, String organization)
   throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public Serializable getExtendedUserField(String fieldName, String organization) throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public void updateUser(String cookie, String username, String organization, HashMap user)
   throws NXJSecurityAdminException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public void deleteUser(String cookie, String username, String organization)
   throws NXJSecurityAdminException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public void addUser(String cookie, String username, String organization, HashMap user)
   throws NXJSecurityAdminException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public HashMap getUser(String cookie, String username, String organization, HashSet fields)
   throws NXJSecurityAdminException
   {
      throw new UnsupportedOperationException();
   }
   
   
   /**
    * waspAuthenticate relies on this for real password checks, so without an override any login
    * that cannot reuse a token ends in this exception.
    */
   public String authenticate(String organization, String username, String password, Locale locale) throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public List getNXJUsersInRole(String cookie, String roleName, String filter, String organization)
   throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }
   
   
   public List getNXJUsers(String cookie, String filter) throws NXJSecurityException
   {
      throw new UnsupportedOperationException();
   }



   //  =================
   //  Authorization
   //  =================


   public static abstract class AuthToken
   {
      /**
       * Base of the subclass-created login tokens; lastAccess starts at construction, is refreshed
       * by getAuthToken and is read by the idle checks there and in TokenMap.
       */
      private long lastAccess;

      protected AuthToken()
      {
         lastAccess = System.currentTimeMillis();
      }

      /**
       * equals decides which list element removeTokenFromReportMap removes from a user's token
       * list.
       */
      public abstract boolean equals(Object object);
      public abstract Subject getBPMSubject();
      public abstract String getCanonicalUsername();
      public abstract String getCookie();
      public abstract String getPassword();
      public abstract String getUsername();
      public abstract String getOrganization();

      public final long getLastAccess()
      {
         return lastAccess;
      }

      public final void setLastAccess(long ms)
      {
         lastAccess = ms;
      }

      /**
       * Both forms produce name@organization, for example user1@sales.
       */
      public final String getQualifiedUsername(String organization, String username)
      {
         return AbstractSecurityBean.getQualifiedUsername(organization, username);
      }

      public final String getQualifiedUsername()
      {
         return getQualifiedUsername(getOrganization(), getUsername());
      }
   }


   /**
    * Joins as username@organization; a null part becomes the text null through string
    * concatenation.
    */
   protected static final String getQualifiedUsername(String organization, String username)
   {
      return username + '@' + organization;
   }


   /**
    * Receives tokens that are no longer reachable through the shared maps, so a subclass can
    * release whatever the token holds.
    */
   protected abstract void invalidateToken(AuthToken token);


   /**
    * Caller must hold the class lock. Takes the token out of its user's list and, when the list
    * becomes empty, drops the list from both userTokenMap and canonicalTokenMap; a list must exist
    * for the token's qualified name, as registerCookie creates one for every token it registers.
    */
   private final void removeTokenFromReportMap(AuthToken token)
   {
      String       qualifiedUsername = token.getQualifiedUsername();
      ArrayList userTokenList = (ArrayList)userTokenMap.get(qualifiedUsername);

      userTokenList.remove(token);
      if(userTokenList.size() == 0)
      {
         userTokenMap.remove(qualifiedUsername);
         canonicalTokenMap.remove(token.getCanonicalUsername());
      }
   }



   /**
    * Looks the token up by the raw cookie, detaches it from all maps under the lock, then
    * invalidates it outside the lock; an unknown cookie does nothing.
    */
   private final void unregisterCookie(String cookie)
   {
      AuthToken token;

      synchronized(AbstractSecurityBean.class)
      {
         token = (AuthToken)tokenMap.remove(cookie);
         if(token != null)
         {
            removeTokenFromReportMap(token);
         }
      }

      if(token != null)
      {
         invalidateToken(token);
      }
   }



   /**
    * Adds the token under the sticky key derived from its cookie and appends it to its user's
    * list, creating the list and its canonical alias on first use. TokenMap.put returns an idle
    * token evicted to make room, not a previous value for the key; that token is detached and
    * invalidated. The cookie itself, not the key, is returned.
    */
   protected final String registerCookie(AuthToken authToken)
   {
      String       cookie   = authToken.getCookie();
      String       key      = NXJSecurityContextFactory.getStickyKey(cookie);
      AuthToken replaced;


      synchronized(AbstractSecurityBean.class)
      {
         replaced = (AuthToken)tokenMap.put(key, authToken);
         if(replaced != null)
         {
            removeTokenFromReportMap(replaced);
         }

         String        qualifiedUsername = authToken.getQualifiedUsername();
         ArrayList     userTokenList     = (ArrayList)userTokenMap.get(qualifiedUsername);

         if(userTokenList == null)
         {
            userTokenList = new ArrayList();
            userTokenMap.put(qualifiedUsername, userTokenList);
            // The canonical map shares this list, so later tokens of the same user appended below
            // are seen through either map.
            canonicalTokenMap.put(authToken.getCanonicalUsername(), userTokenList);
         }

         userTokenList.add(authToken);
      }

      if(replaced != null)
      {
         invalidateToken(replaced);
      }

      return cookie;
   }



   /**
    * Returns null when the user cannot get a token; callers turn that into a null cookie and
    * register nothing.
    */
   protected abstract AuthToken createToken(String organization, String username, Locale locale)
   throws Exception;

   /**
    * Form without organization, reached from getBPMCookie through the private createCookie with a
    * canonical username.
    */
   protected abstract AuthToken createToken(String username, Locale locale)
   throws Exception;

   /**
    * Only ejbCreate calls this, and only for external.SecurityBean subclasses.
    */
   protected AuthToken createPseudoToken(String organization, String username, Locale locale)
   throws Exception
   {
      throw new UnsupportedOperationException();
   }


   /**
    * Wraps every exception, runtime ones included, in NXJSecurityException; a null token gives a
    * null cookie.
    */
   private final String createCookie(String username, Locale loc)
   throws NXJSecurityException
   {
      try
      {
         AuthToken authToken = createToken(username, loc);
         if(authToken == null)
         {
            return null;
         }

         return registerCookie(authToken);
      }
      catch(Exception x)
      {
         throw new NXJSecurityException(x);
      }
   }



   /**
    * Public form with an explicit organization; same null and exception handling as the private
    * one.
    */
   public String createCookie(String organization, String username, Locale loc)
   throws NXJSecurityException
   {
      try
      {
         AuthToken authToken = createToken(organization, username, loc);

         if(authToken == null)
         {
            return null;
         }

         return registerCookie(authToken);
      }
      catch(Exception x)
      {
         throw new NXJSecurityException(x);
      }
   }
  
   
   /**
    *    Call this to get the cookie for an existing report context if there is
    *    one.  If there is no valid cookie, null is returned.
    **/
   public String getReportCookie(String qualifiedUsername)
   {
      // Looks only at the user's newest token, the last in the list; if it has timed out the
      // result is null even when an older token is still live. isCookieValid may expire and detach
      // that token here, which works inside this block because Java monitors are reentrant.
      synchronized(AbstractSecurityBean.class)
      {
         ArrayList        userTokenList = (ArrayList)userTokenMap.get(qualifiedUsername);

         if(userTokenList == null)
         {
            return null;
         }

         String cookie = ((AuthToken)userTokenList.get(userTokenList.size() - 1)).getCookie();
         return isCookieValid(cookie) ? cookie : null;
      }
   }
   
   
   /**
    *   Login by username/password (when there's no cookie):
    *   - If the password has length zero, the username is taken to be a cookie;
    *     if it is valid, its qualified username and the cookie are returned.
    *   - If the password ends with ':', the username followed by the password
    *     without the ':' is tried as an existing cookie.
    *   - Otherwise, an active token with the same password is reused, or the
    *     user goes through normal authentication.
    *   <br>
    *   Returns the qualified username and the cookie separated by ':', or null.
    **/
   public String waspAuthenticate(String username, String password)
   throws NXJSecurityException
   {
      //
      //  Username is a cookie ...
      //
      if(password.length() == 0)
      {
         // Empty password: the username itself is the cookie, giving the owner's qualified name, a
         // colon and the cookie for a live token, or null otherwise.
         AuthToken authToken = getAuthToken(username);
         if(authToken == null)
         {
            return null;
         }
         
         return authToken.getQualifiedUsername() + ':' + authToken.getCookie();
      }
      
      //
      //  This is probably a "report*" cookie (i.e. password ends in ':' if retry of previously created)
      //
      if(password.endsWith(":"))
      {
         // Example: username report and password 1234: give the cookie report1234; if no live
         // token has it, the request continues as a normal password with the colon still part of
         // the password.
         String cookie = username + password.substring(0, password.length() - 1);
         AuthToken authToken = getAuthToken(cookie);
         if(authToken != null)
         {
            return authToken.getQualifiedUsername() + ':' + cookie;
         }
         //  Drop to normal pwd handling
      }


      //
      //  Real password, go through real process ...
      //
      String       qualifiedUserName;
      String       organization;
      
      // Example: user1@sales gives organization sales, username user1 and the qualified name
      // unchanged; plain user1 gives user1@ followed by defaultOrganization.
      int atIndex = username.indexOf('@');

      if(atIndex < 0)
      {
         organization      = defaultOrganization;
         qualifiedUserName = username + "@" + organization;
      }
      else
      {
         organization      = username.substring(atIndex + 1);
         qualifiedUserName = username;
         username          = username.substring(0, atIndex);
      }

      synchronized(AbstractSecurityBean.class)
      {
         //
         //  Look for a matching password in our current list of tokens.
         //  If there's a match and the cookie associated with it is still
         //  active, reuse it.  Otherwise, try logging in as if this is a
         //  real password request.  Start with most recent first.
         //
         ArrayList userTokenList = (ArrayList)userTokenMap.get(qualifiedUserName);

         if(userTokenList != null)
         {
            // Newest tokens first, so the most recently registered live token with an equal
            // password wins. Walking down from the end also keeps indices valid if isCookieValid
            // expires the token at index i and removes it from this list, since only later
            // positions shift.
            for(int i = userTokenList.size() - 1  ; i >= 0; --i)
            {
               AuthToken authToken = (AuthToken)userTokenList.get(i);

               if(password.equals(authToken.getPassword()))
               {
                  String cookie = authToken.getCookie();

                  if(isCookieValid(cookie))
                  {
                     return qualifiedUserName + ':' + cookie;
                  }
               }
            }
         }
      }

      //  No reusable token, so the password has to be checked by real authentication ...

      String cookie = authenticate(organization, username, password, Locale.getDefault());
      // authenticate runs outside the lock; its cookie comes back as qualified-name, colon,
      // cookie, or null when it returns null.
      if(cookie == null)
      {
         return null;
      }

      return qualifiedUserName + ':' + cookie;
   }


   /**
    * Unknown or already expired cookies are ignored.
    */
   public void logout(String cookie)
   {
      unregisterCookie(cookie);
   }


   public String getQualifiedUsername(String cookie)
   {
      AuthToken authToken = getAuthToken(cookie);
      if(authToken == null)
      {
         return null;
      }

      return authToken.getQualifiedUsername();
   }


   /**
    * Also expires and invalidates the token as a side effect when it has been idle too long.
    */
   public boolean isCookieValid(String cookie)
   {
      return getAuthToken(cookie) != null;
   }


   /**
    * Throws RuntimeException through getSystemCookie when no system token exists; a null cookie
    * gives false.
    */
   public boolean isSystemCookie(String cookie)
   {
      return getSystemCookie().equals(cookie);
   }


   /**
    * Guest and system tokens are matched first, outside the lock, and never expire. Other cookies
    * are looked up in tokenMap: a token idle longer than maxIdle is detached under the lock and
    * invalidated after it, returning null, while a live token gets its access time set to now.
    * Example: last access 10:00:00.000 and a lookup at 11:00:00.001 exceed the hour and drop the
    * token; a lookup at exactly 11:00:00.000 still counts as live.
    */
   protected final AuthToken getAuthToken(String cookie)
   {
      if(cookie == null)
      {
         return null;
      }
      else if(anonymousToken != null && cookie.equals(anonymousToken.getCookie()))
      {
         return anonymousToken;
      }
      else if(systemToken != null && cookie.equals(systemToken.getCookie()))
      {
         return systemToken;
      }

      AuthToken authToken;
      boolean       timeout = false;

      synchronized(AbstractSecurityBean.class)
      {
         // A get on the access-ordered TokenMap also moves this entry to the newest end, away from
         // eviction.
         Object obj = tokenMap.get(cookie);

         if(obj == null)
         {
            return null;
         }

         authToken = (AuthToken)obj;

         //
         //  Make sure token hasn't been idle for too long
         //
         long now = System.currentTimeMillis();

         if((authToken.getLastAccess() + maxIdle) < now)
         {
            removeTokenFromReportMap(authToken);
            tokenMap.remove(cookie);
            timeout = true;
         }
         else
         {
            authToken.setLastAccess(now);  // Update for next time.
         }
      }

      if(timeout)
      {
         invalidateToken(authToken);
         return null;
      }

      return authToken;
   }




   //  ============
   //  Anon/System
   //  ============

   public String getAnonymousCookie()
   {
      // Throws RuntimeException naming anonymousUsername when ejbCreate obtained no guest token.
      if(anonymousToken == null)
      {
         throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "ANON_USER_NOT_FOUND", new Object[]{ anonymousUsername }));
      }

      return anonymousToken.getCookie();
   }


   public String getSystemCookie()
   {
      if(systemToken == null)
      {
         // Same rule for the system token, naming systemUsername, which is null after a full
         // teardown.
         throw new RuntimeException(SecurityMsg.getMessage(Locale.getDefault(), "SYSTEM_USER_NOT_FOUND", new Object[]{ systemUsername }));
      }

      return systemToken.getCookie();
   }




   //  ================
   //  BPM Interface
   //  ================


   public Subject getBPMSubject(String cookie)
   {
      // Null for an unknown or expired cookie.
      AuthToken authToken = getAuthToken(cookie);

      if(authToken == null)
      {
         return null;
      }

      return authToken.getBPMSubject();
   }


   /**
    * Reuses the newest token of the canonical user when it is still live; otherwise creates and
    * registers a fresh token with the default locale, and returns null if createToken gives none.
    */
   public String getBPMCookie(String canonicalUsername)
   throws NXJSecurityException
   {
      //
      //  Reuse the cookie of the most recent token for this canonical user
      //  if it is still valid, otherwise create a new one.
      //
      synchronized(AbstractSecurityBean.class)
      {
         Object obj = canonicalTokenMap.get(canonicalUsername);

         if(obj != null)
         {
            ArrayList        userTokenList = (ArrayList)obj;
            String           cookie        = ((AuthToken)userTokenList.get(userTokenList.size() - 1)).getCookie();

            if(isCookieValid(cookie))
            {
               return cookie;
            }
         }
      }

      // Creation runs outside the lock; registerCookie takes the lock again to add the new token.
      return createCookie(canonicalUsername, Locale.getDefault());
   }


   public String getBPMUsername(String cookie)
   {
      AuthToken authToken = getAuthToken(cookie);
      if(authToken == null)
      {
         return null;
      }

      return authToken.getCanonicalUsername();
   }


   /**
    * Uses the first user getUsersInRole returns for role Administrator of package
    * UnifyControlCenter, and null when the role has no users; list elements must be BPMUser
    * instances.
    */
   public String getControlCenterAdminCookie()
   throws NXJSecurityException
   {
      List users = getUsersInRole("UnifyControlCenter", "Administrator", null, null);
      if(users.size() == 0)
      {
         return null;
      }

      return getBPMCookie(((BPMUser)users.get(0)).getUsername());
   }




   //  ========================
   //  Application Management
   //  ========================


   public SecurityTask addPackage(
         String cookie,
         String appPackageName,
         String[] orgNames,
         NXJRole[] roleDefs,
         NXJEnvVar[] envVarDefs)
   throws NXJSecurityException
   {
      // The cookie must name a live token, else error 900. The package row, its bpmAppPackages
      // row, its roles and its environment variables are all written on one connection; rollback
      // is cleared only after every statement succeeds, otherwise jdbcFinally marks the
      // transaction rollback-only. The subclass hook runs afterwards, with the connection already
      // closed.
      AuthToken authToken = getAuthToken(cookie);

      if(authToken == null)
      {
         throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
      }


      Connection connection = getRepositoryConnection();
      PreparedStatement pSetRole    = null;
      PreparedStatement pSetVar     = null;
      PreparedStatement pSetApp     = null;
      PreparedStatement pSetBPMApp  = null;
      boolean               rollback   = true;
      // Cached per bean instance after the first call, so later connections reuse the same answer.
      boolean               batchable  = supportsBatchUpdates(connection);


      try
      {
         pSetApp     = connection.prepareStatement(INSERT_APP_SQL);
         pSetApp.setString(1, appPackageName);
         pSetApp.execute();
         pSetApp.close();
         pSetApp = null;

         pSetBPMApp = connection.prepareStatement(INSERT_BPMAPP_SQL);
         pSetBPMApp.setString(1, appPackageName);
         pSetBPMApp.execute();
         pSetBPMApp.close();
         pSetBPMApp = null;

         pSetRole  =  connection.prepareStatement(INSERT_ROLE_SQL);
         for(int i = 0; i < roleDefs.length; ++i)
         {
            NXJRole role = roleDefs[i];
            pSetRole.setString(1, appPackageName);
            pSetRole.setString(2, role.getName());

            // With batching, rows are queued and sent in one executeBatch after the loop; without
            // it each row is executed at once. An empty roleDefs array inserts nothing.
            if(batchable)
            {
               pSetRole.addBatch();
            }
            else
            {
               pSetRole.execute();
            }
         }
         if(batchable)
         {
            pSetRole.executeBatch();
         }
         pSetRole.close();
         pSetRole = null;

         pSetVar = connection.prepareStatement(INSERT_VAR_SQL);
         for(int i = 0; i < envVarDefs.length; ++i)
         {
            NXJEnvVar var = envVarDefs[i];

            pSetVar.setString(1, appPackageName);
            pSetVar.setString(2, var.getName());
            pSetVar.setString(3, var.getDataType());
            pSetVar.setString(4, var.getDefaultValue());

            if(batchable)
            {
               pSetVar.addBatch();
            }
            else
            {
               pSetVar.execute();
            }
         }
         if(batchable)
         {
            pSetVar.executeBatch();
         }
         pSetVar.close();
         pSetVar = null;

         // Reached only after every insert; any SQLException leaves rollback true.
         rollback = false;
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         // Statements already closed were set to null, so only those left open by an exception are
         // closed here; pSetVar is closed together with the connection, before it.
         jdbcFinally(pSetApp);
         jdbcFinally(pSetBPMApp);
         jdbcFinally(pSetRole);
         jdbcFinally(connection, pSetVar, rollback);
      }


      //
      //  Let subclass authority, if any, chime in
      //
      try
      {
         // NXJSecurityException and runtime exceptions from the hook pass through unchanged; other
         // checked exceptions are wrapped. A failure here comes after the rows above were written
         // and the rollback flag was cleared.
         return addPackageInternal(authToken, appPackageName, orgNames, roleDefs, envVarDefs);
      }
      catch(NXJSecurityException x)
      {
         throw x;
      }
      catch(RuntimeException x)
      {
         throw x;
      }
      catch(Exception x)
      {
         throw new NXJSecurityException(x);
      }
   }


   /**
    * Hook for subclasses; the base returns null, so addPackage returns null unless it is
    * overridden.
    */
   protected SecurityTask addPackageInternal(
         AuthToken loginToken,
         String appPackageName,
         String[] orgNames,
         NXJRole[] roleDefs,
         NXJEnvVar[] envVarDefs)
   throws Exception
   {
      return null;
   }


   /**
    * Same token check and rollback handling as addPackage, deleting variables, roles, the
    * nxjPackages row and the bpmAppPackages row in that order; an unknown package affects no rows
    * and still succeeds.
    */
   public SecurityTask removePackage(String cookie, String appPackageName) 
   throws NXJSecurityException
   {
      AuthToken authToken = getAuthToken(cookie);

      if(authToken == null)
      {
         throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
      }

      Connection connection = getRepositoryConnection();
      PreparedStatement pSet  = null;
      boolean               rollback = true;


      try
      {
         pSet = connection.prepareStatement(DELETE_VARS_SQL);
         pSet.setString(1, appPackageName);
         pSet.execute();
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(DELETE_ROLES_SQL);
         pSet.setString(1, appPackageName);
         pSet.execute();
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(DELETE_APP_SQL);
         pSet.setString(1, appPackageName);
         pSet.execute();
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(DELETE_BPMAPP_SQL);
         pSet.setString(1, appPackageName);
         pSet.execute();
         pSet.close();
         pSet = null;

         rollback = false;
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         // One statement variable is reused, so only the one open when an exception occurred needs
         // closing here.
         jdbcFinally(connection, pSet, rollback);
      }


      //
      //  Let subclass authority, if any, chime in
      //
      try
      {
         return removePackageInternal(authToken, appPackageName);
      }
      catch(NXJSecurityException x)
      {
         throw x;
      }
      catch(RuntimeException x)
      {
         throw x;
      }
      catch(Exception x)
      {
         throw new NXJSecurityException(x);
      }
   }


   protected SecurityTask removePackageInternal(AuthToken loginToken, String appPackageName)
   throws Exception
   {
      return null;
   }


   /**
    * Returns the package's role names in query order. An empty role set is ambiguous, so the
    * package table is checked: a known package with no roles gives an empty array, an unknown
    * package gives null.
    */
   public String[] getAppRoles(String appPackageName)
   throws NXJSecurityException
   {
      Connection connection = getRepositoryConnection();
      PreparedStatement pSet   = null;
      ResultSet            rSet   = null;
      ArrayList        roles  = new ArrayList(32);

      try
      {
         pSet = connection.prepareStatement(SELECT_ROLES_SQL);
         pSet.setString(1, appPackageName);
         rSet = pSet.executeQuery();

         while(rSet.next())
         {
            roles.add(rSet.getString(1));
         }

         if(roles.size() == 0)
         {
            rSet.close();
            rSet = null;
            pSet.close();
            pSet = null;

            pSet = connection.prepareStatement(SELECT_APP_SQL);
            pSet.setString(1, appPackageName);
            rSet = pSet.executeQuery();

            // The null return still passes through the finally block, which closes the second
            // result set, statement and connection.
            if(!rSet.next())
            {
               return null;
            }
         }

         return (String[])roles.toArray(new String[roles.size()]);
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         // Read path: this overload closes everything and never marks rollback.
         jdbcFinally(connection, pSet, rSet);
      }
   }



   /**
    * Returns the resource-to-role-list map of one module, or null when refTime is given and no
    * stamp for the module is newer, meaning the caller's copy is current. A null refTime always
    * loads.
    */
   public HashMap loadSecurityMapForModule(String appPackageName, String moduleName, Long refTime, Locale loc)
   throws NXJSecurityException
   {
      Connection connection = getRepositoryConnection();
      PreparedStatement pSet   = null;
      ResultSet            rSet   = null;

      if(refTime != null)
      {
         long refTimeValue = refTime.longValue();
         boolean changed = false;

         try
         {
            pSet = connection.prepareStatement(GET_STAMP);
            pSet.setString(1, appPackageName);
            pSet.setString(2, moduleName);
            pSet.setLong(3, refTimeValue);

            rSet = pSet.executeQuery();

            // Example: stamps written at 5000 and a refTime of 4000 match, so the map is reloaded;
            // a refTime of 5000 finds nothing because the comparison is strictly greater.
            if(rSet.next())
            {
               //
               //  Updated since refTime, reload the map
               //
               changed = true;
            }
         }
         catch(SQLException x)
         {
            throw new NXJSecurityException(SecurityMsg.getMessage(loc, "ERROR_LOADING_DB"), x);
         }
         finally
         {
            try
            {
               if(rSet != null)
               {
                  rSet.close();
               }
               if(pSet != null)
               {
                  pSet.close();
               }
               // On a change the connection stays open for the load below; otherwise it is closed
               // here before null is returned.
               if(!changed)
               {
                  connection.close();
               }
            }
            catch(SQLException x)
            {
               // Close failures are only traced, so they neither hide the query result nor replace
               // its exception.
               Trace.trace((short)8, 1, "", x);
            }
         }

         if(!changed)
         {
            //
            //  No changes, reuse cache
            //
            return null;
         }
      }


      // Resource name to its stored role-list string; a resource listed twice keeps the value of
      // the later row.
      HashMap metaMap = new HashMap(128);

      try
      {
         pSet = connection.prepareStatement(SELECT_MODULE_MAP_SQL);
         pSet.setString(1, appPackageName);
         pSet.setString(2, moduleName);
         rSet = pSet.executeQuery();

         while(rSet.next())
         {
            String resource = rSet.getString(RESOURCE_COL);
            String combo = rSet.getString(ROLE_LIST_COL);
            metaMap.put(resource, combo);
         }
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(SecurityMsg.getMessage(loc, "ERROR_LOADING_DB"), x);
      }
      finally
      {
         try
         {
            if(rSet != null)
            {
               rSet.close();
            }
            if(pSet != null)
            {
               pSet.close();
            }
            // This close ends the connection whether it came straight from getRepositoryConnection
            // or was kept open by the stamp check.
            connection.close();
         }
         catch(SQLException x)
         {
            Trace.trace((short)8, 1, "", x);
         }
      }

      return metaMap;
   }



   /**
    * Removes the map rows of one package and leaves its stamp rows in place; a failure marks the
    * transaction rollback-only.
    */
   public void deleteSecurityMap(String applicationPackage)
   throws NXJSecurityException
   { 
      Connection connection = getRepositoryConnection();
      PreparedStatement pSet = null;

      boolean rollback = true;
      try
      {
         pSet = connection.prepareStatement(DELETE_SQL);
         pSet.setString(1, applicationPackage);
         pSet.execute();
         rollback = false; 
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         jdbcFinally(connection, pSet, rollback);
      }
   }


   /**
    * Replaces a package's security map in one transaction: old map rows and stamps are deleted,
    * each entry is inserted with its own package, module, resource, role list and lastUpdate, and
    * a fresh stamp is written for every module name in NXJSecurityContextFactory.MODULES. Those
    * stamps are what loadSecurityMapForModule compares with a caller's refTime.
    */
   public void storeSecurityMap(String applicationPackage, ArrayList entries)
   throws NXJSecurityException
   { 
      // Taken once, so every module stamp written by this call carries the same time.
      long now = System.currentTimeMillis();

      Connection connection = getRepositoryConnection();
      PreparedStatement pSet = null;

      boolean rollback = true;
      boolean batch = supportsBatchUpdates(connection);
      try
      {
         pSet = connection.prepareStatement(DELETE_SQL);
         pSet.setString(1, applicationPackage);
         pSet.execute();
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(DELETE_STAMP_SQL);
         pSet.setString(1, applicationPackage);
         pSet.execute();
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(INSERT_SQL);
         // Rows are keyed by each entry's own appPackageName, not by applicationPackage; an empty
         // list just clears the map and renews the stamps.
         for(int i = 0; i < entries.size(); ++i)
         {
            NXJSecurityMapEntry entry = (NXJSecurityMapEntry) entries.get(i);
            pSet.setString ( 1, entry.appPackageName);
            pSet.setString ( 2, entry.moduleName);
            pSet.setString ( 3, entry.resourceName);
            pSet.setString ( 4, entry.roleList);
            pSet.setLong   ( 5, entry.lastUpdate);
            if(batch)
            {
               pSet.addBatch();
            }
            else
            {
               pSet.execute();
            }
         }
         if(batch)
         {
            pSet.executeBatch();
         }
         pSet.close();
         pSet = null;

         pSet = connection.prepareStatement(INSERT_STAMP_SQL);
         String[] modules = NXJSecurityContextFactory.MODULES;
         for(int i = 0; i < modules.length; ++i)
         {
            String module = modules[i];
            pSet.setString ( 1, applicationPackage);
            pSet.setString ( 2, module);
            pSet.setLong   ( 3, now);
            if(batch)
            {
               pSet.addBatch();
            }
            else
            {
               pSet.execute();
            }
         }
         if(batch)
         {
            pSet.executeBatch();
         }

         // The stamp statement is left open and closed by jdbcFinally below, before the
         // connection.
         rollback = false; 
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         jdbcFinally(connection, pSet, rollback);
      }
   }


   /**
    * Lists packages from nxjPackages; only when that table is empty does it fall back to the
    * distinct package names in nxjSecurityMap. The list is empty when both have none.
    */
   public ArrayList getApplicationPackages()
   throws NXJSecurityException
   {
      Connection connection = getRepositoryConnection();
      PreparedStatement pSet   = null;
      ResultSet            rSet   = null;
      ArrayList            appPackages = new ArrayList();

      try
      {
         pSet = connection.prepareStatement(SELECT_APPS_SQL);
         rSet = pSet.executeQuery();

         while(rSet.next())
         {
            appPackages.add(rSet.getString(1));
         }

         // Returning here still runs the finally block, which closes the result set, statement and
         // connection.
         if(appPackages.size() > 0)
         {
            return appPackages;
         }

         // Closing the first query is best effort; a failure is traced and the fallback query
         // still runs on the same connection.
         try
         {
            rSet.close();
            rSet = null;
            pSet.close();
            pSet = null;
         }
         catch(Exception x)
         {
            Trace.trace((short)8, 2, "", x);
         }

         pSet = connection.prepareStatement(SELECT_SQL);
         rSet = pSet.executeQuery();
         while(rSet.next())
         {
            appPackages.add(rSet.getString(1));
         }
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         jdbcFinally(connection, pSet, rSet);
      }

      return appPackages;
   }


   /**
    * Needs a live cookie, error 900 otherwise. Roles come from getAppRoles on its own connection
    * and are null for an unknown package; environment variables are read here, each value built by
    * NXJFieldDef.getValueAsObject from its stored data type and default text. Authorities and LDAP
    * roles are always empty.
    */
   public SecurityContextData getContextData(String cookie, String appPackageName)
   throws NXJSecurityException
   {
      AuthToken authToken = getAuthToken(cookie);

      if(authToken == null)
      {
         throw new NXJSecurityException(900, SecurityMsg.getMessage(Locale.getDefault(), "INVALID_AUTH_TOKEN"));
      }


      String[]                      authorities = new String[0];
      String[]                      roles       = getAppRoles(appPackageName);
      HashMap                  ldapRoles   = new HashMap(0);
      HashMap                  vars        = new HashMap   ();
      Connection connection  = getRepositoryConnection();
      PreparedStatement pVars       = null;
      ResultSet            rSet        = null;

      try
      {
         pVars = connection.prepareStatement(SELECT_VARS_SQL);
         pVars.setString(1, appPackageName);
         rSet = pVars.executeQuery();

         while(rSet.next())
         {
            // A variable name that appears twice keeps the later row's value.
            vars.put(rSet.getString(1), NXJFieldDef.getValueAsObject(rSet.getString(2), rSet.getString(3)));
         }
      }
      catch(SQLException x)
      {
         throw new NXJSecurityException(x);
      }
      finally
      {
         jdbcFinally(connection, pVars, rSet);
      }

      return new SecurityContextData(null, null, authorities, roles, ldapRoles, vars, null, null, null, null, null);
   }


   //  ====================
   //  Closure Jurisdiction
   //  ====================


   protected final void jdbcFinally(ResultSet rSet)
   {
      // Close helpers: null arguments are skipped and any close failure is only traced, so cleanup
      // never replaces an exception already in flight.
      try
      {
         if(rSet != null)
         {
            rSet.close();
         }
      }
      catch(Exception x)
      {
         Trace.trace((short)8, 2, "", x);
      }
   }


   protected final void jdbcFinally(Statement pSet)
   {
      try
      {
         if(pSet != null)
         {
            pSet.close();
         }
      }
      catch(Exception x)
      {
         Trace.trace((short)8, 2, "", x);
      }
   }


   /**
    * Closes the connection, then marks the container transaction rollback-only when rollback is
    * true; ctx must already have been set by setSessionContext.
    */
   protected final void jdbcFinally(Connection connection, boolean rollback)
   {
      try
      {
         connection.close();
      }
      catch(Exception x)
      {
         Trace.trace((short)8, 2, "", x);
      }

      if(rollback)
      {
         ctx.setRollbackOnly();
      }
   }

   /**
    * Used by the write paths, which pass their rollback flag through.
    */
   protected final void jdbcFinally(Connection connection, Statement pSet, boolean rollback)
   {
      //
      //  Closes statement before connection.
      //
      jdbcFinally(pSet);
      jdbcFinally(connection, rollback);
   }


   protected final void jdbcFinally(Connection connection, Statement statement, ResultSet rSet)
   {
      //
      //  Closes result set first, then statement, then connection.
      //
      jdbcFinally(rSet);
      jdbcFinally(statement);
      jdbcFinally(connection, false);
   }

   protected final void jdbcFinally(Connection connection, Statement statement, ResultSet rSet, boolean rollback)
   {
      jdbcFinally(rSet);
      jdbcFinally(statement);
      jdbcFinally(connection, rollback);
   }


   /**
    * Looks up the data source java:comp/env/jdbc/NXJDS through JNDI on every call and returns a
    * new connection the caller must close. On failure the transaction is marked rollback-only, any
    * error doing so is ignored, and the cause is wrapped in NXJSecurityException.
    */
   protected final Connection getRepositoryConnection()
   throws NXJSecurityException
   {
      try
      {
         InitialContext ic = new InitialContext();
         DataSource     ds = (DataSource)ic.lookup("java:comp/env/jdbc/NXJDS");

         return ds.getConnection();
      }
      catch(Exception x)
      {
         try
         {
            ctx.setRollbackOnly();
         }
         catch(Exception ignore_me) {}

         throw new NXJSecurityException(x);
      }
   } 



   /**
    * Reads DatabaseMetaData.supportsBatchUpdates only on the first call for this bean instance; a
    * metadata error counts as no batch support and is cached as well.
    */
   protected final boolean supportsBatchUpdates(Connection connection)
   {
      if(!initialized)
      {
         try
         {
            supportsBatch = connection.getMetaData().supportsBatchUpdates();
         }
         catch(SQLException x)
         {
            supportsBatch = false;
         }
         initialized = true;
      }

      return supportsBatch;
   }



   /**
    * Cookie-key map whose iteration order is least recently accessed first, since the third
    * constructor argument selects access order. Each new insertion may evict the single eldest
    * entry, and only when that token has been idle longer than maxIdle; the map has no size cap
    * otherwise.
    */
   private static class TokenMap
   extends LinkedHashMap
   {
      static final long serialVersionUID = 2466631346735114820L;
      /**
       * Token evicted by the latest insertion, or null; reset on every insertion and handed back
       * by put.
       */
      private Object eldestToken = null;

      TokenMap()
      {
         super(1000, .75f, true);
      }

      /**
       * Unlike Map.put, returns the idle token evicted by this insertion instead of a previous
       * value; putting a key that is already present throws IllegalStateException.
       */
      @Override
      public Object put(Object key, Object value)
      {
         if(super.put(key, value) != null) //Shouldn't get here
         {
            throw new IllegalStateException();
         }
         return eldestToken;
      }

      /**
       * LinkedHashMap calls this after each new insertion with its eldest entry. Example: an
       * eldest token last accessed 61 minutes ago is removed and stashed; one accessed 59 minutes
       * ago stays, and no other entry is checked.
       */
      @Override
      protected boolean removeEldestEntry(Map.Entry eldest)
      {
         boolean gotOne;
         /*
          * Here, we will clean up entries that are idle. If we have one, we
          * stash it in eldestToken so that put() above returns it for invalidation.
          */
         AuthToken token = (AuthToken) eldest.getValue();
         if ( token.getLastAccess() + maxIdle < System
               .currentTimeMillis() ) {
            eldestToken = token;
            gotOne = true;
         } else {
            eldestToken = null;
            gotOne = false;
         }
         return gotOne;
      }
   }

   /**
    * Only the single organization default is offered, matching supportsOrganizations returning
    * false.
    */
   @Override
   public String[] getOrgNames()
   throws NXJSecurityException
   {  
      return new String[] { "default" };
   }

   @Override
   public boolean supportsOrganizations()
   {  
      return false;
   }

   @Override
   public boolean supportsSecurity()
   {
      return true;
   }
   
   /**
    * Returns null when the resource is absent or fails to load.
    */
   @Override
   public Properties getNtlmProperties()  // Loads extAuth.properties from the class path, or null
   {
      InputStream stream = AbstractSecurityBean.class.getClassLoader().getResourceAsStream("extAuth.properties");

      if(stream != null)
      {
         Properties props = new Properties();
         
         try
         {
            props.load(stream);
            
            return props;
         }
         catch(Exception ignore) {}
      }
      
      return null;
   }

   public boolean supportsPivotPath()
   {
      return false;
   }
}
