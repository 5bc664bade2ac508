/*
 * Supplies localized strings for the stub servlet from a MultiLocaleMessageResourceBundle that is
 * built once, on first use, with this class's class loader. The bundle's base name is
 * com.torrovo.nxj.stub.security.NXJSecurityStubServlet. Each of the three lookup methods repeats
 * the same lazy setup: it resolves this class and caches it in msgClass, then locks on it and
 * checks the bundle again before building it. Callers pass the public String constants as message
 * keys.
 */
package com.torrovo.nxj.stub.security;

import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

public final class NXJSecurityStubServletMsg {

    /**
     * Each key string equals its constant's name.
     */
    public static final String NotLicensed = "NotLicensed";
    public static final String ResourceNotDeployed = "ResourceNotDeployed";
    public static final String LicenseFileNotFound = "LicenseFileNotFound";
    /**
     * Shared by all three lookup methods; it stays null until the first call builds it.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;


    public static String getMessage(java.util.Locale locale, String key) {

        if (resourceBundle == null) {

          Class cls1 = msgClass ;
          if (cls1 == null) {
                msgClass = (cls1 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
          }

          // Locking on the Class object serializes concurrent first calls, and the second null
          // check inside stops a thread that waited here from building another bundle.
          synchronized (cls1) {
            if (resourceBundle == null) {
               Class cls2 = msgClass ;
               if (cls2 == null) {
                      msgClass = (cls2 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
               }
               resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.stub.security.NXJSecurityStubServlet", cls2.getClassLoader());
            }
          }
        }
        return resourceBundle.getMessage(locale, key);
    }


    /**
     * Works like the two-argument form but also hands args to the bundle's lookup.
     */
    public static String getMessage(java.util.Locale locale, String key, Object[] args) {

      if (resourceBundle == null) {
      
        Class cls1 = msgClass ;
        if (cls1 == null) {
              msgClass = (cls1 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
        }
        
        synchronized (cls1) {
          if (resourceBundle == null) {
             Class cls2 = msgClass ;
             if (cls2 == null) {
                  msgClass = (cls2 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
             }
             resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.stub.security.NXJSecurityStubServlet", cls2.getClassLoader());
          }
        }
      }
      return resourceBundle.getMessage(locale, key, args);
  }


    /**
     * Wraps the plain looked-up text for key in a MnemonicMessage.
     */
    public static com.torrovo.i18n.MnemonicMessage getMnemonicMessage(java.util.Locale locale, String key) {

        if (resourceBundle == null) {
          Class cls1 = msgClass ;
          if (cls1 == null) {
                msgClass = (cls1 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
          }

          synchronized (cls1) {
            if (resourceBundle == null) {
               Class cls2 = msgClass ;
               if (cls2 == null) {
                    msgClass = (cls2 = loadClass("com.torrovo.nxj.stub.security.NXJSecurityStubServletMsg"));
               }
               resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.stub.security.NXJSecurityStubServlet", cls2.getClassLoader());
            }
          }
        }
        return new com.torrovo.i18n.MnemonicMessage(resourceBundle
                .getMessage(locale, key));
    }


    /**
     * Package-private cache of this type's Class, filled through loadClass on the first lookup
     * call.
     */
    static Class msgClass;

    private static Class loadClass(String className) {
        try {
                return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, so the lookup methods declare no checked
            // exception.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
