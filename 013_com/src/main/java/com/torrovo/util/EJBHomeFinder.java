package com.torrovo.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This class deals with the location of the home objects of the nxjServiceWrapper
 * and nxjPolicyWrapper beans. The JNDI name is individualised for each mapped package
 * in the control center, so it can only be located at runtime when the package is known.
 * Homes that are found are cached per package.
 */
public final class EJBHomeFinder {
   private static final String CC_NAME_KEY = "java:comp/env/CONTROL_CENTER_NAME";
   private static final String NXJ_SERVICE_WRAPPER = "nxjServiceWrapper";
   private static final String NXJ_POLICY_WRAPPER = "nxjPolicyWrapper";
   
   /**
    * Static HashMaps guarded by locking on each map; concurrent callers may each look up and store a home.
    */
   private static HashMap packageToHome = new HashMap();
   private static HashMap policyPackageToHome = new HashMap();
   
   public static final ServiceWrapperHome findServiceWrapperHome(String packageName) throws NamingException {
      return findServiceWrapperHome(packageName, null);
   }
   /**
    * Find the ServiceWrapperHome object for the nominated packageName using the env to affect the JNDI lookup.
    * @param packageName the package name of the ServiceWrapperHome ejb to locate.
    * @param env the environment to use when connecting to JNDI, if null the environment is read from the package's properties file next to this class's code source.
    */
   public static final ServiceWrapperHome findServiceWrapperHome(String packageName, Hashtable env) throws NamingException {
      // A cached home is returned whatever env is passed now; the first lookup for a package
      // decides.
      ServiceWrapperHome result;
      synchronized (packageToHome) { result = (ServiceWrapperHome)packageToHome.get(packageName); }
      if (result != null) {
         return result;
      }
      Context ic = null;
      
      if (env == null) {
         if (ejbHomeFinderClass == null) {
            ejbHomeFinderClass = classForName("com.torrovo.util.EJBHomeFinder");
         }
         // The properties file is looked for in a "packages" directory beside the code source
         // location; "file:/a/lib/x.jar" gives "file:/a/lib/packages/<package>.properties".
         String location = ejbHomeFinderClass.getProtectionDomain().getCodeSource().getLocation().toString();
         int index = location.lastIndexOf('/');
         String parent = location.substring(0, index);
         String filePath = parent + "/packages/" + packageName + ".properties";
         Properties props = new Properties();
         try {
            // A missing or unreadable file leaves props empty, so the InitialContext uses its
            // default environment.
            props.load(new URL(filePath).openStream());
         } catch (Exception e) {
            // assume no such file.
         }
         ic = new InitialContext(props);
      } else {
         // use the supplied environment.
         ic = new InitialContext(env);
      }
      String unifyCC  = (String)ic.lookup(CC_NAME_KEY);
      String lookupName = "unify/nxj/controlCenters/" + unifyCC +
                               "/packages/"  + packageName + "/" + 
                               NXJ_SERVICE_WRAPPER;
      Object obj = null;
      try {
         obj = ic.lookup(lookupName);
      } catch (NamingException ne) {
         obj = doPlanTwo(unifyCC, packageName, lookupName, ne);
      }
      // A result that is not an EJBHome is neither cached nor returned; null is returned and the
      // next call looks up again.
      if (obj instanceof EJBHome) {
         result = (ServiceWrapperHome)PortableRemoteObject.narrow(obj, serviceWrapperHomeClass == null ? (serviceWrapperHomeClass = classForName("com.torrovo.util.ServiceWrapperHome")) : serviceWrapperHomeClass);
         synchronized (packageToHome) { packageToHome.put(packageName, result); }
      }
      return result;
   }


   public static final PolicyWrapperHome findPolicyWrapperHome(String packageName) throws NamingException {
      PolicyWrapperHome result;
      synchronized (policyPackageToHome) { result = (PolicyWrapperHome)policyPackageToHome.get(packageName); }
      if (result != null) {
         return result;
      }
      Context ic = new InitialContext();

      String unifyCC  = (String)ic.lookup(CC_NAME_KEY);
      String lookupName = "unify/nxj/controlCenters/" + unifyCC +
                               "/packages/"  + packageName + "/" + 
                               NXJ_POLICY_WRAPPER;
      Object obj = null;
      try {
         obj = ic.lookup(lookupName);
      } catch (NamingException ne) {
         obj = doPlanTwo(unifyCC, packageName, lookupName, ne);
      }
      if (obj instanceof EJBHome) {
         result = (PolicyWrapperHome)PortableRemoteObject.narrow(obj, policyWrapperHomeClass == null ? (policyWrapperHomeClass = classForName("com.torrovo.util.PolicyWrapperHome")) : policyWrapperHomeClass);
         synchronized (policyPackageToHome) { policyPackageToHome.put(packageName, result); }
      }
      return result;
   }

   /**
    * Used only when java:comp/env/UsePlanTwo is bound; otherwise the first lookup's
    * NamingException is rethrown unchanged.
    */
   private static Object doPlanTwo(String unifyCC, String packageName, String lookupName, NamingException ne) throws NamingException {
      Context ic = new InitialContext();
      // Try plan 2 - does this exist?
      try {
         ic.lookup("java:comp/env/UsePlanTwo");
      } catch (NamingException ine) {
         throw ne;
      }
      String jndiProvider = (String)ic.lookup("java:comp/env/ejbJndiUrl");
      String jndiFactory  = (String)ic.lookup("java:comp/env/jndiFactory");
      String jndiPropertiesFile = null;
      try {
         jndiPropertiesFile = (String)ic.lookup("java:comp/env/jndiProperties");
      } catch (NamingException ine) {
         // OK not defined.
      }
      // Modify the url to use the ear name built from the control center and package names.
      int lastSlash = jndiProvider.lastIndexOf('/');
      // Everything after the last '/' of the URL is replaced by a name built from the control
      // center and package names.
      jndiProvider = jndiProvider.substring(0, lastSlash + 1) + "Unify" + unifyCC + "_" + packageName + "EAR";
      Hashtable env = JndiUtil.getPlanTwoEnvironment(jndiFactory, jndiProvider, jndiPropertiesFile);
      ic = new InitialContext(env);
      return ic.lookup(lookupName);
   }

   static Class serviceWrapperHomeClass;
   static Class policyWrapperHomeClass;
   static Class ejbHomeFinderClass;

   static Class classForName(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException cnf) {
         // A missing class is turned into an Error, so callers need not handle
         // ClassNotFoundException.
         throw new NoClassDefFoundError(cnf.getMessage());
      }
   }
}
