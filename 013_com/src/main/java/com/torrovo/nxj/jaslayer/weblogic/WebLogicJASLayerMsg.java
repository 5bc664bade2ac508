/*
 * Holds the message keys for WebLogic JAS layer text and resolves them to localized strings
 * through one shared resource bundle. The bundle is created lazily by whichever accessor runs
 * first. Each accessor uses the same check, lock and recheck sequence on the class object, so the
 * bundle is built at most once. It is loaded with this class's own class loader.
 */
package com.torrovo.nxj.jaslayer.weblogic;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * This class contains all the message keys used by the WebLogicJASLayer class
 * for multi-locale messages.
 */
public final class WebLogicJASLayerMsg
{
   public static final String invalidConnectionProperties = "invalidConnectionProperties";
   public static final String waspConfigIntro = "waspConfigIntro";
   public static final String restartServerDriverNotFound = "restartServerDriverNotFound";
   public static final String waspConfigClasspath = "waspConfigClasspath";
   public static final String noTargetsForComponent = "noTargetsForComponent";
   public static final String waspConfigJaasProperty = "waspConfigJaasProperty";
   public static final String jasPropertyInvalidPort = "jasPropertyInvalidPort";
   public static final String application = "application";
   public static final String restartServerDriverNotFoundWL8 = "restartServerDriverNotFoundWL8";
   public static final String writeError = "writeError";
   public static final String cantFindComponent = "cantFindComponent";
   public static final String jasInfo = "jasInfo";
   public static final String controlCenterCollision = "controlCenterCollision";


   /**
    * Null until the first getMessage or getMnemonicMessage call; after that, all three accessors
    * share the same instance.
    */
   private static MultiLocaleMessageResourceBundle rb = null;


   /**
    * Return the appropriate translation for the given locale and key.
    */
   public static String getMessage(Locale locale, String key) {
      if (rb == null) {
         synchronized (WebLogicJASLayerMsg.class) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // building a second bundle.
            if (rb == null) {
               rb = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer", WebLogicJASLayerMsg.class.getClassLoader());
            }
         }
      }
      return rb.getMessage(locale, key);
   }

   /**
    * Same as the two-argument form, but the bundle fills the translated text's placeholders from
    * args.
    */
   public static String getMessage(Locale locale, String key, Object[] args) {
      if (rb == null) {
         synchronized (WebLogicJASLayerMsg.class) {
            if (rb == null) {
               rb = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer", WebLogicJASLayerMsg.class.getClassLoader());
            }
         }
      }
      return rb.getMessage(locale, key, args);
   }

   /**
    * Return the appropriate translation for the given locale and key.
    */
   public static MnemonicMessage getMnemonicMessage(Locale locale, String key) {
      if (rb == null) {
         synchronized (WebLogicJASLayerMsg.class) {
            if (rb == null) {
               rb = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer", WebLogicJASLayerMsg.class.getClassLoader());
            }
         }
      }
      // The translated text is wrapped in a new MnemonicMessage on each call; the message object
      // itself is not cached.
      return new MnemonicMessage(rb.getMessage(locale, key));
   }
}
