package com.torrovo.nxj.security;

import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Messages of the security classes, read from the Security bundle of this package.
 */
public final class SecurityMsg {

    private static MultiLocaleMessageResourceBundle resourceBundle;

    private SecurityMsg() {
    }

    /**
     * Synchronized so that concurrent first calls build only one bundle, which is then reused for
     * every message.
     */
    private static synchronized MultiLocaleMessageResourceBundle getBundle() {
        if (resourceBundle == null) {
            // Loaded through this class's class loader, so the bundle is found beside these
            // classes.
            resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.security.Security",
                                                                  SecurityMsg.class.getClassLoader());
        }
        return resourceBundle;
    }

    public static String getMessage(Locale locale, String msgKey) {
        return getBundle().getMessage(locale, msgKey);
    }

    public static String getMessage(Locale locale, String msgKey, Object[] args) {
        return getBundle().getMessage(locale, msgKey, args);
    }
}
