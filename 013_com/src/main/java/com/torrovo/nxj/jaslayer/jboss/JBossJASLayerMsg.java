/*
 * Supplies localized messages for the JBoss layer from the bundle base name
 * com.torrovo.nxj.jaslayer.jboss.JBossJASLayer, and the public string constants are the keys
 * callers pass in. All three lookup methods share one lazily built
 * MultiLocaleMessageResourceBundle, loaded with this class's class loader. The first call creates
 * it under a lock on this class's Class object, and later calls reuse it.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

public final class JBossJASLayerMsg {
    /**
     * Each key's value equals its own name. JBossPortBinder uses keys such as duplicatePortNumber
     * and noSuchServer for its errors, and JBossSansConfig uses jasInfo.
     */
    public static final String jasInfo = "jasInfo";
    public static final String invalidPortNumber = "invalidPortNumber";
    public static final String cantFindServiceElement = "cantFindServiceElement";
    public final static String noServerDirectory = "noServerDirectory";
    public static final String portNumberCollision = "portNumberCollision";
    public static final String duplicatePortNumber = "duplicatePortNumber";
    public final static String noSuchServer = "noSuchServer";
    public static final String duplicateServiceElement = "duplicateServiceElement";
    public final static String restartServer = "restartServer";
    public final static String cantDeleteFiles = "cantDeleteFiles";
    public static final String jbossServerNotRunning = "jbossServerNotRunning";
    public final static String requiredChildElementNotFound = "requiredChildElementNotFound";
    public final static String dataSourceIsReadOnly = "dataSourceIsReadOnly";
    public final static String serverAlreadyPresent = "serverAlreadyPresent";
    public final static String portNumberInUse = "portNumberInUse";
    public final static String cantFindComponent = "cantFindComponent";
    public final static String jdbcDriverNotOnServerClassPath = "jdbcDriverNotOnServerClassPath";
    public final static String cantParseFile = "cantParseFile";
    public final static String cantDeleteFile = "cantDeleteFile";
    /**
     * Null until the first lookup, then assigned once inside the synchronized block and never
     * reset.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;

    public static String getMessage(Locale locale, String msgKey) {
        if (resourceBundle == null) {
            // The outer null test skips locking once the bundle exists, and the second test inside
            // the lock stops two threads that both saw null from building it twice.
            synchronized (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer", (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass).getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, msgKey);
    }

    /**
     * Uses the same lazy setup. The args are handed to the bundle with the key; JBossPortBinder,
     * for example, passes the server name with noSuchServer.
     */
    public static String getMessage(Locale locale, String msgKey, Object[] args) {
        if (resourceBundle == null) {
            synchronized (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer", (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass).getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, msgKey, args);
    }

    public static MnemonicMessage getMnemonicMessage(Locale locale, String msgKey) {
        if (resourceBundle == null) {
            synchronized (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer", (jaslayerMsgClass == null ? (jaslayerMsgClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossJASLayerMsg")) : jaslayerMsgClass).getClassLoader());
                }
            }
        }
        // Gets the text as getMessage does and wraps it in a new MnemonicMessage on every call.
        return new MnemonicMessage(resourceBundle.getMessage(locale, msgKey));
    }

    /**
     * Filled on first use; it serves both as the lock and as the source of the class loader.
     */
    static Class jaslayerMsgClass;

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is unchecked, so the lookup methods declare no checked
            // exception. Only the message of the ClassNotFoundException is kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
