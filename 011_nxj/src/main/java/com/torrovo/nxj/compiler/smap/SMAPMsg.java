/*
 * Supplies localized text for the smap package's errors from a single message bundle, which is
 * created on first use and shared by all three lookup methods. Each key constant equals its own
 * name.
 */
package com.torrovo.nxj.compiler.smap;

import com.torrovo.i18n.MessageResourceBundle;
import com.torrovo.i18n.MnemonicMessage;

public final class SMAPMsg {

    /*
     * Constants for message keys.
     */

    public static final String CANT_FIND_SMAP_FILE = "CANT_FIND_SMAP_FILE";

    public static final String EXTRA_DATA_IN_SMAP = "EXTRA_DATA_IN_SMAP";

    public static final String NO_JBIZ_LINE = "NO_JBIZ_LINE";

    public static final String NULL_DEFAULT_STRATUM = "NULL_DEFAULT_STRATUM";

    public static final String EXCEPTION_READING_SMAP = "EXCEPTION_READING_SMAP";

    public static final String NO_SUCH_STRATUM = "NO_SUCH_STRATUM";

    public static final String INVALID_SMAP_FORMAT = "INVALID_SMAP_FORMAT";

    public static final String NO_JAVA_LINE = "NO_JAVA_LINE";

    public static final String NO_JBIZ_STRATUM = "NO_JBIZ_STRATUM";

    /*
     * The resource bundle.
     */
    private static MessageResourceBundle resourceBundle = null;

    /**
     * Creates the bundle lazily; the second null check inside the lock stops two threads that both
     * saw null from each creating one.
     */
    public static String getMessage(String key) {
        if (resourceBundle == null) {
            synchronized (SMAPMsg.class) {
                if (resourceBundle == null) {
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.compiler.smap.SMAP");
                }
            }
        }

        return resourceBundle.getMessage(key);
    }

    /**
     * Passes args with the key to the bundle so they can be inserted into the message; callers
     * supply line numbers, stratum names or file and class names.
     */
    public static String getMessage(String key, Object[] args) {
        if (resourceBundle == null) {
            synchronized (SMAPMsg.class) {
                if (resourceBundle == null) {
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.compiler.smap.SMAP");
                }
            }
        }

        return resourceBundle.getMessage(key, args);
    }

    /**
     * Wraps the looked-up text in a MnemonicMessage instead of returning the plain string.
     */
    public static MnemonicMessage getMnemonicMessage(String key) {
        if (resourceBundle == null) {
            synchronized (SMAPMsg.class) {
                if (resourceBundle == null) {
                    resourceBundle = new MessageResourceBundle(
                        "com.torrovo.nxj.compiler.smap.SMAP");
                }
            }
        }

        return new MnemonicMessage(resourceBundle.getMessage(key));
    }
}
