package com.torrovo.nxj.bpm.engine.services.authentication;

import com.torrovo.nxj.bpm.engine.FindHibernate;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.util.UniqueId;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.expression.Expression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Issues, resolves and revokes authentication tokens. In "NXJ" mode SecurityProxy does this.
 * Otherwise JAAS authenticates users and the tokens are stored through Hibernate.
 */
public class AuthenticationServiceBean extends UnifyServiceBean
{
   /**
    * A one-line explanation of the initialatlon of this bean failed, of null if
    * the init was OK. If this is a non-null, every request will return an err
    * with this explanation, and not attempt real processing.
    */
   protected String initFailed;


   /**
    * This is the name of the login module to be used to authenticate the user,
    * or if module.is.external is true, the application name to use in the
    * LoginContext.
    */
   protected String module;

   /**
    * This token and systemSubject are set once per bean instance in ejbCreate. In database mode
    * they are taken from the stored system row when one exists.
    */
   private String systemAuthToken;

   private Subject systemSubject;

   private Log log = LogFactory.getLog
   (AuthenticationServiceBean.authenticationServiceBeanClass==null
   ?(AuthenticationServiceBean.authenticationServiceBeanClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationServiceBean")):AuthenticationServiceBean.authenticationServiceBeanClass);
   private SessionFactory hibernate = null;

   private Configuration config;

   private boolean useNxjAuthentication;

   public String getName ()
   {
      return "AuthenticationService";
   }

   /**
    * Expected config params
    * hibernate.jndi.name the name under which the Hibernate session is bound.
    * login.module the name of the login module to be used to authenticate the
    * user, or if module.is.external is true, the application name to use in the
    * LoginContext.
    * module.is.external is this login module an external or internal class?
    * login.config if the module is NOT external, the name of the jaas
    * "LoginPrototype" file to use. This file can be anywhere on the classpath.
    * It will override any "security.config" system property.
    */

   public void ejbCreate ()
   {
      loadConfig();

      // Hibernate is required in both modes, because the system token lookup and the JAAS-mode
      // tokens use it. Without it, init stops.
      hibernate = FindHibernate.getSessionFactory(getConfig("hibernate.jndi.name"));

      if (hibernate == null)
      {
         initFailed = Localizer.localize("BPMErrors",
               "error.hibernateLookup.fmt");
         log.error(initFailed);
         return;
      }

      module = getConfig("login.module");
      if(log.isDebugEnabled()) log.debug("login module ="+this.module);
      if (module == null)
      {
         initFailed = Localizer.localizeWithParams("BPMErrors",
               "error.propertyConfig.fmt", "login.module property",
               "AuthenticationService.properties");
         log.error(initFailed);
         return;
      }

      // NXJ based authentication needs no JAAS configuration
      useNxjAuthentication = module.equalsIgnoreCase("NXJ");

      String external = getConfig("module.is.external");
      // Only the literal value "false", in any case, loads a JAAS file here. A missing property or
      // any other value leaves the JVM-wide JAAS Configuration as it is, and NXJ mode skips this
      // step entirely.
      if (!useNxjAuthentication && external != null && external.equalsIgnoreCase("false"))
      {
         // module not external, now
         // let us read in the login.config file and set it using DefaultConfig

         // first get the name of the file to load, then get the class's classloader
         // and load it as a stream, NOT a file
         String loginFilename = getConfig("login.config");

         Class cls = AuthenticationServiceBean.authenticationServiceBeanClass==null
               ?(AuthenticationServiceBean.authenticationServiceBeanClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationServiceBean")):AuthenticationServiceBean.authenticationServiceBeanClass;
         // The file is loaded as a class loader resource, not from the file system, so
         // login.config names a classpath path. A null stream means the resource was not found,
         // and init stops.
         InputStream loginStream = 
            cls.getClassLoader().getResourceAsStream(loginFilename);

         if (loginStream == null)
         {
            initFailed = Localizer.localizeWithParams("BPMErrors",
                  "error.loginFileNotFound.fmt", loginFilename);
            log.error(initFailed);
            return;
         }

         try
         {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedInputStream in = new BufferedInputStream(loginStream);
            byte[] b = new byte[1024];
            int read = 0;
            int remaining = in.available();

            while (remaining > 0)
            {
               read = in.read(b);
               out.write(b, 0, read);
               remaining = in.available();
            }

            out.flush();
            in.close();
            out.close();

            // The file content is handed to DefaultConfig as raw bytes. The statement below then
            // installs it as the process-wide JAAS Configuration, which affects every LoginContext
            // created without an explicit Configuration.
            config = new DefaultConfig(out.toByteArray());
         }
         catch (IOException e)
         {
            initFailed = "problem reading login.config file: " + e;
            return;
         }

         // now set it as the default config
         Configuration.setConfiguration(config);
      }

      // get the system auth token
      if (systemAuthToken == null)
      {
         // A failure here is only logged and does not set initFailed, so requests are still
         // served. get_system_token then returns whatever systemAuthToken holds, and
         // get_login_info reports a 500 for the system token while systemSubject is null.
         try
         {
            obtainSystemToken();
         }
         catch (AuthTokenException e)
         {
            log.error("Unable to obtain or create system authentication token: ", e);
         }
      }

   }


   /**
    * Dispatches AuthenticationService requests by their request type.
    */
   public ServiceResponseObj handleRequest (ServiceRequestObj request)
   {
      // After a failed ejbCreate, every request type, including ping, gets 502 with the stored
      // reason.
      if (initFailed != null)
      {
         ServiceResponseObj response = new ServiceResponseObj(
               502, initFailed);
         setEJBRollback(response);
         return response;
      }

      String type = request.getType();
      ServiceResponseObj response;

      if (type.equals("authentication_ping"))
      {
         response = new ServiceResponseObj(200);
      }
      else
      {
         if (type.equals("authentication_login"))
         {
            response = handleLoginRequest(request);
         }
         else if (type.equals("authentication_logout"))
         {
            response = handleLogoutRequest(request);
         }
         else if (type.equals("authentication_get_login_info"))
         {
            response = handleGetLoginInfoRequest(request);
         }
         else if (type.equals("authentication_get_system_token"))
         {
            response = handleGetSystemToken(request);
         }
         else if (type.equals("authentication_get_user"))
         {
            response = handleGetUserRequest(request);
         }
         else
         {
            response = new ServiceResponseObj(
                  405,
                  "request_type was " + type);
         }
      }

      setEJBRollback(response);
      return response;
   }

   private ServiceResponseObj handleLoginRequest (ServiceRequestObj request)
   {
      Subject subject = null;

      if(log.isDebugEnabled()) log.debug("login request="+request);

      LoginAttempt login = (LoginAttempt) request.getParameter("login",
            loginAttemptClass==null
            ?(loginAttemptClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt")):loginAttemptClass);

      if (useNxjAuthentication)
      {
         // NXJ mode has no caller-principal fallback and requires a LoginAttempt.
         if (login == null)
            return new ServiceResponseObj(
                  404, "no username was specified for authentication");

         String user = login.getUsername();
         String org;
         // Only the first '@' splits the name, and the rest becomes the organisation. For example,
         // "u@o" gives user "u" and org "o", "u@o@p" gives user "u" and org "o@p", and a name
         // without '@' passes a null org.
         int atSign = user.indexOf('@');
         if (atSign < 0)
         {
            org = null;
         }
         else
         {
            org = user.substring(atSign + 1);
            user = user.substring(0, atSign);
         }

         String ssoCookie;
         try
         {
            ssoCookie = SecurityProxy.authenticate(org, user, login.getPassword(), Locale.getDefault());
         }
         catch (Exception ex)
         {
            return new ServiceResponseObj(500,
                  ex.toString(), ex);
         }

         // A null cookie from SecurityProxy means the credentials were rejected, and this is
         // reported like a JAAS LoginException.
         if (ssoCookie == null)
            return new ServiceResponseObj(411,
                  "Unauthorized");

         ServiceResponseObj response = new ServiceResponseObj(
               200);
         response.setReturnValue("authentication_token", ssoCookie);
         // SecurityProxy does not report an expiry, so NXJ tokens carry the fixed text "unknown".
         response.setReturnValue("token_expiration", "unknown");
         return response;
      }

      // A non-empty username means authentication through JAAS. Otherwise the caller principal of
      // the EJB context is trusted as the identity and no password is checked.
      if (login != null && login.getUsername() != null
            && login.getUsername().length() > 0)
      {
         try
         {
            // NOTE: this will do the authentication and throw an exception if
            // authentication fails. LoginContext.login() is not safe
            // for multiple invocations on the same LoginContext, so we will
            // create a new one every time.

            subject = authenticateUser(login);
            if( log.isDebugEnabled() ) log.debug("got subject:"+subject);
         }
         catch (LoginException err)
         {
            // Only LoginException counts as bad credentials (411). Any other failure, such as a
            // missing module or config, is a 500.
            return new ServiceResponseObj(411,
                  "Unauthorized", err);
         }
         catch (Throwable t)
         {
            t.printStackTrace();
            return new ServiceResponseObj(500,
                  t.toString(), t);
         }
      }
      else
      {
         // without a username, trust the caller identity of the EJB context
         String username = null;
         // With no EJB context, username stays null and the request ends in 404 below.
         if (ejbContext != null)
         {
            try
            {
               username = ((EJBContext) ejbContext).getCallerPrincipal().getName();
            }
            catch (Exception e)
            {
               // Any failure to read the caller principal is reported as a missing username rather
               // than as a server error.
               return new ServiceResponseObj(
                     404, "the username parameter was missing");
            }
         }
         if (username == null || username.length() == 0)
            return new ServiceResponseObj(
                  404, "no username was specified for authentication");

         UserPrincipal up = new UserPrincipal(username);
         Set principals = new HashSet();
         principals.add(up);
         Set pubCredentials = new HashSet();
         Set privCredentials = new HashSet();

         // The Subject is created read-only, so its principal and credential sets cannot be
         // changed afterwards.
         subject = new Subject(true, principals, pubCredentials, privCredentials);
      }

      String token = UniqueId.getId();

      // get the current time and expiration time, for constructing and
      // logging the expiration date
      Calendar tmpCalendar = Calendar.getInstance();
      long startTime = tmpCalendar.getTime().getTime();
      // The doubled single quote prints a literal apostrophe before the two-digit year.
      final String DATE_FORMAT = "EEE, MMM d, ''yy";
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
      String exp = getConfig("token.expiration");
      if (exp == null)
      {
         log.error(Localizer.localizeWithParams("BPMErrors",
               "error.propertyConfig.fmt", "token.expiration",
               "AuthenticationService.properties"));
         // With no token.expiration property, tokens default to 365 days. The missing setting is
         // logged on every login.
         exp = "365";
      }
      if(log.isDebugEnabled()) log.debug("token expiration="+exp);
      // This adds calendar days, not a fixed millisecond count. For example, "30" gives an endTime
      // 30 days later, which is 2,592,000,000 ms unless a daylight-saving change falls in between.
      // The value must parse as an int, or NumberFormatException leaves this method.
      tmpCalendar.add(Calendar.DATE, Integer.parseInt(exp));
      long endTime = tmpCalendar.getTime().getTime();
      log.info("Auth token expiration date set to " +
            sdf.format(tmpCalendar.getTime()));

      // The caller-principal path has no LoginAttempt, so the stored token then carries a null
      // username and password.
      AuthToken myToken = new AuthToken(token,
            login != null ? login.getUsername() : null,
            login != null ? login.getPassword() : null, startTime, endTime);
      myToken.setSubject(subject);
      // The token is persisted before being returned. If the insert fails, the caller gets a 500
      // and no token.
      try
      {
         insertToken(myToken);
      }
      catch (AuthTokenException e)
      {
         return new ServiceResponseObj(500,
               "error on inserttoken attempt: " + e);
      }

      if(log.isDebugEnabled())
         log.debug("Auth token " + token + " expiration date set to " +
            sdf.format(tmpCalendar.getTime()));

      ServiceResponseObj response = new ServiceResponseObj(
            200);
      response.setReturnValue("authentication_token", token);
      response.setReturnValue("token_expiration", sdf.format(tmpCalendar.getTime()));

      return response;
   }


   private ServiceResponseObj handleLogoutRequest (ServiceRequestObj request)
   {
      String token = (String) request.getParameter("authentication_token",
            stringClass==null
            ?(stringClass=classForName("java.lang.String")):stringClass);
      if (token == null)
         return new ServiceResponseObj(400,
                                       "authentication_token is null");

      if(log.isDebugEnabled()) log.debug("HandleLogoutRequst for token " + token);

      // NXJ logout always answers 200, whether or not the token was known.
      if (useNxjAuthentication)
      {
         SecurityProxy.logout(token);
         return new ServiceResponseObj(200);
      }

      boolean removed;
      try
      {
         removed = deleteToken(token);
      }
      catch (AuthTokenException e)
      {
         return new ServiceResponseObj(500,
               "error on deletetoken attempt: " + e);
      }

      ServiceResponseObj response;
      // An unknown token gives 404 rather than an error.
      if (removed)
         response = new ServiceResponseObj(200);
      else
         response = new ServiceResponseObj(404,
               "token not found");

      return response;
   }

   private ServiceResponseObj handleGetUserRequest (ServiceRequestObj request)
   {
      ServiceResponseObj response = new ServiceResponseObj(
            200);
      // The user id comes from the request itself, not from any token.
      response.setReturnValue("userid", request.getUserID());

      return response;
   }

   private ServiceResponseObj handleGetLoginInfoRequest (ServiceRequestObj request)
   {
      String token = (String) request.getParameter("authentication_token",
         stringClass==null
         ?(stringClass=classForName("java.lang.String")):stringClass);
      if (token == null)
         return new ServiceResponseObj(400,
                                       "authentication_token is null");

      if(log.isDebugEnabled()) log.debug("GetLoginInfoRequest for token " + token);

      // the system token maps to the system subject
      if (token.equals(systemAuthToken))
      {
         if (systemSubject == null)
         {
            return new ServiceResponseObj(500,
                                          "System subject is not set properly");
         }

         ServiceResponseObj response = new ServiceResponseObj(
               200);
         response.setReturnValue("subject", systemSubject);
         return response;
      }

      if (useNxjAuthentication)
      {
         Subject subject = SecurityProxy.getBPMSubject(token);
         if (subject == null)
            return new ServiceResponseObj(
                  420,
                  "no login info found for token: " + token);

         ServiceResponseObj response = new ServiceResponseObj(
               200);
         response.setReturnValue("subject", subject);
         return response;
      }

      try
      {
         AuthToken authToken = retrieveToken(token);
         ServiceResponseObj response = new ServiceResponseObj(
               200);
         response.setReturnValue("subject", authToken.getSubject());
         return response;
      }
      catch (AuthTokenException e)
      {
         // don't log errors, since this is the way non-existent tokens are
         // detected
         return new ServiceResponseObj(
               420,
               "no login info found for token: " + token);
      }
   }

   /**
    * given a LoginAttempt (containing a username and password) and the
    * security.config property, will authenticate the user agaist the LoginModule
    * class named in the config file. If using a different login module, you
    * might need to pull in some additional bean classes and/or interfaces for
    * the callbacks passed to your login Module's login method.
    *
    * @param login a LoginAttempt containing the username and password
    * @return a Subject with a valid Principal
    * @throws LoginException if the user couldn't be authenticated
    */
   private Subject authenticateUser (LoginAttempt login)
      throws LoginException
   {
      if(log.isDebugEnabled()) log.debug("loginAttempt:" + login);
      CallbackHandler cbh = new LoginCallbackHandler(login, configProperties);
      if(log.isDebugEnabled()) log.debug("Module when creating login context:" + module);
      LoginContext context = null;
      // The module name is the JAAS application name, looked up in the current default
      // Configuration. The caller builds a fresh context for each attempt.
      context = new LoginContext(module, cbh);
      if(log.isDebugEnabled()) log.debug("created login context" );

      //will throw login exception if user doesn't authenticate
      context.login();
      if(log.isDebugEnabled()) log.debug("created login context and subject is:"+context.getSubject());
      return context.getSubject();
   }

   private void obtainSystemToken () throws AuthTokenException
   {
      if (useNxjAuthentication)
      {
         systemAuthToken = SecurityProxy.getSystemCookie();
         // The NXJ system subject is built from the username SecurityProxy associates with the
         // system cookie.
         String sysUsername = SecurityProxy.getBPMUsername(systemAuthToken);

         Set principals = new HashSet();
         principals.add(new SystemPrincipal(sysUsername));
         systemSubject = new Subject(true, principals, new HashSet(), new HashSet());

         return;
      }

      Session session = null;

      try
      {
         session = hibernate.openSession();

         Criteria crit = session.createCriteria
                         (authTokenClass==null
                         ?(authTokenClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.AuthToken")):authTokenClass);
         // Collecting into a HashSet merges duplicate entries returned by the query. If several
         // system rows exist, the one taken is whichever the set's iterator yields first.
         crit.add(Expression.eq("isSystem",new Boolean(true)));

         Set results = new HashSet();
         results.addAll(crit.list());

         if (results.size() > 0)
         {
            log.debug("found " + results.size() + " system token(s)");
            AuthToken sysToken = (AuthToken)results.iterator().next();
            systemAuthToken = sysToken.getToken();
            systemSubject = sysToken.getSubject();
            log.debug("set my systemAuthToken to " + systemAuthToken);
         }
         else
         {
            systemAuthToken = UniqueId.getId();
            log.debug("no system token yet; creating with id " + systemAuthToken);

            // set the system subject
            Set principals = new HashSet();
            principals.add(new SystemPrincipal());
            systemSubject = new Subject(true, principals, new HashSet(), new HashSet());

            // A start of 0 and an end of Long.MAX_VALUE give the system token no practical expiry,
            // which handleGetSystemToken reports as "never". The row is stored so that later bean
            // instances find and reuse the same token.
            AuthToken sysToken = new AuthToken(systemAuthToken, null, null, 0,
                  Long.MAX_VALUE, true);
            sysToken.setSubject(systemSubject);

            session.save(sysToken);
            session.flush();
         }
      }
      catch (HibernateException e)
      {
         log.error("error in authservice obtainsystemtoken: ", e);
         throw new AuthTokenException("Hibernate error on retrieve.", e);
      }
      finally
      {
         try
         {
            session.close();
         }
         catch (HibernateException ignore)
         {
         }
      }
   }

   private ServiceResponseObj handleGetSystemToken (ServiceRequestObj request)
   {
      if(log.isDebugEnabled()) log.debug("auth service handling get_system_token request");

      log.debug("current system auth token is " + systemAuthToken);
      ServiceResponseObj response = new ServiceResponseObj(
            200);
      response.setReturnValue("authentication_token", systemAuthToken);
      response.setReturnValue("token_expiration", "never");

      return response;
   }

   public void insertToken(AuthToken token)
      throws AuthTokenException
   {
      String error = null;
      if(log.isDebugEnabled()) log.debug("Adding token " + (token == null?"null token":token.getToken()));
      Session session = null;
      Transaction tx = null;

      try
      {
         session = hibernate.openSession();

         session.save(token);
         session.flush();
      }
      catch (HibernateException e)
      {
         if (tx != null)
         {
            try
            {
               tx.rollback();
            }
            catch (HibernateException ignore)
            {
            }
         }

         log.error("error in authservice insert: ", e);
         throw new AuthTokenException("Hibernate error on insert.", e);
      }
      finally
      {
         try
         {
            session.close();
         }
         catch (HibernateException ignore)
         {
         }
      }

      return;
   }

   /**
    * Creates and performs a query to retrieve the token associated with the
    * given id
    * @returns AuthToken the full auth toke representation
    * @throws AuthTokenException if the token is not found or cannot be read
    */
   public AuthToken retrieveToken(String token)
      throws AuthTokenException
   {
      if(log.isDebugEnabled()) log.debug("Getting token " + (token == null?"null token":token));
      Session session = null;

      try
      {
         session = hibernate.openSession();

         // Tokens are looked up by primary key, the token string itself.
         AuthToken ourToken = (AuthToken) session.get(authTokenClass==null
            ?(authTokenClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.AuthToken")):authTokenClass,
            token);

         if (ourToken == null)
         {
            throw new AuthTokenException("Could not find token " + token);

         }

         return ourToken;
      }
      catch (HibernateException e)
      {
         throw new AuthTokenException("Hibernate error on retrieve.", e);
      }
      finally
      {
         try
         {
            session.close();
         }
         catch (HibernateException ignore)
         {
         }
      }
   }

   /**
    * Retrieves the token given by id and, if found, deletes it.
    * @param token a string representation of the token to be deleted
    * @returns boolean true if the deletion occurred, false if the token wasn't found
    */
   public boolean deleteToken (String token) throws AuthTokenException
   {
      if(log.isDebugEnabled()) log.debug("Removing token " + (token==null?"null token":token));
      Session session = null;

      try
      {
         session = hibernate.openSession();

         AuthToken toDelete = (AuthToken) session.get
                              (authTokenClass==null
                              ?(authTokenClass=classForName("com.torrovo.nxj.bpm.engine.services.authentication.AuthToken")):authTokenClass
                              ,token);

         // A missing token is not an error and leaves the transaction untouched.
         if (toDelete == null)
         {
            return false;
         }

         session.delete(toDelete);
         session.flush();

         return true;
      }
      catch (HibernateException e)
      {
         ((EJBContext) ejbContext).setRollbackOnly();

         throw new AuthTokenException("Hibernate error on delete:", e);
      }
      finally
      {
         try
         {
            session.close();
         }
         catch (HibernateException ignore)
         {
         }
      }
   }
   
   
   /**
    * This turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
    * inside field initializers and expressions.
    */
   static Class classForName(String className)
   {
      try {
         return Class.forName(className);
      }
      catch( ClassNotFoundException notFound ) {
         throw new NoClassDefFoundError(notFound.getMessage());
      }
   }
   /**
    * These are lazily filled caches of Class objects. Unsynchronized first use can only repeat the
    * lookup and store the same Class.
    */
   static Class authenticationServiceBeanClass;
   static Class loginAttemptClass;
   static Class stringClass;
   static Class authTokenClass;


}
