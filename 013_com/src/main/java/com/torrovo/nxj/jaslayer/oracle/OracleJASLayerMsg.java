/*
 * Turns the key constants below into localized text through one MultiLocaleMessageResourceBundle
 * that is shared by all callers and created on first use. Each of the three lookup methods first
 * makes sure the bundle exists: it resolves this class's Class object, locks on it, and checks the
 * field again before building the bundle with this class's class loader. The methods then return
 * the plain message, the message looked up together with an argument array, or the message wrapped
 * in a MnemonicMessage.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Resolves message keys in the "com.torrovo.nxj.jaslayer.oracle.OracleJASLayer" bundle; the
 * constants below are those keys and must match entries in that bundle.
 */
final public class OracleJASLayerMsg {
        
    /**
     * Each constant's value equals its name, and that value is the key sent to the bundle, so
     * changing a string breaks the lookup unless the bundle entry changes with it.
     */
    final static public String jasPropertyInvalidInstallDir = "jasPropertyInvalidInstallDir";
    final static public String jasInfoOEM = "jasInfoOEM";
    final static public String unexpectedCommandOutput = "unexpectedCommandOutput";
    final static public String versionNotSupported = "versionNotSupported";
    final static public String commandFailed = "commandFailed";
    final static public String adminCommandFailed = "adminCommandFailed";
    final static public String restartServer = "restartServer";
    final static public String noTargetsForComponent = "noTargetsForComponent";
    final static public String jasInfoOC4J = "jasInfoOC4J";
    final static public String cantFindComponent = "cantFindComponent";
    final static public String accessViolation = "accessViolation";
    final static public String controlCenterCollision = "controlCenterCollision";
    
    /**
     * Stays null until the first call to any of the three lookup methods, which all then reuse the
     * same instance.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;
			
    /**
     * Cached Class object for this class, filled in by classForName on first need; it serves as
     * the lock and supplies the class loader for the bundle.
     */
    static Class ownClass;
    
    static public String getMessage(Locale locale, String key) {
        if (resourceBundle == null) {
            Class localClass;
            if (ownClass == null) {
                localClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg");
                ownClass = localClass;
            } else {
                localClass = ownClass;
            }
            // Two threads can both see a null bundle, so the field is checked again under the
            // class lock and only the first thread to get the lock builds it.
            synchronized (localClass) {
                if (resourceBundle == null) {
                    // Loading through this class's own class loader means the bundle's resources
                    // are searched where this class came from.
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer", (
                        (ownClass == null) ? (ownClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg")) : ownClass)
                            .getClassLoader());	
                }
            }
        }
        return resourceBundle.getMessage(locale, key);
    }
 
    static public String getMessage(Locale locale, String key, Object[] args) {
        if (resourceBundle == null) {
            Class localClass;
            if (ownClass == null) {
                localClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg");
                ownClass = localClass;
            } else {
                localClass = ownClass;
            }
            synchronized (localClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer", (
                        (ownClass == null) ? (ownClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg")) : ownClass)
                            .getClassLoader());	
                }
            }
        }
        // Same lazy setup as the plain lookup, and the argument array is passed to the bundle
        // together with the key.
        return resourceBundle.getMessage(locale, key, args);
    }
 

    static public MnemonicMessage getMnemonicMessage(Locale locale, String key) {
        if (resourceBundle == null) {
            Class localClass;
            if (ownClass == null) {
                localClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg");
                ownClass = localClass;
            } else {
                localClass = ownClass;
            }
            synchronized (localClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer", (
                        (ownClass == null) ? (ownClass = classForName("com.torrovo.nxj.jaslayer.oracle.OracleJASLayerMsg")) : ownClass)
                            .getClassLoader());	
                }
            }
        }
        // The text is fetched after the same lazy setup and is then wrapped as a MnemonicMessage.
        return new MnemonicMessage(resourceBundle.getMessage(locale, key));
    }

    /**
     * A ClassNotFoundException becomes an unchecked NoClassDefFoundError that keeps the original
     * message, so callers need no checked handler.
     */
    static Class classForName(String x) {
        try {
            return Class.forName(x);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
