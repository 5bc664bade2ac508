package com.torrovo.nxj.jaslayer;

import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Messages of the application-server adapters, read from the JASLayer bundle of this package.
 */
public final class JASLayerMsg {

    private static MultiLocaleMessageResourceBundle resourceBundle;

    private JASLayerMsg() {
    }

    /**
     * Created on first use. Synchronized so that concurrent first calls build only one bundle.
     */
    private static synchronized MultiLocaleMessageResourceBundle getBundle() {
        if (resourceBundle == null) {
            // Loaded through this class's own loader, not the thread's context loader, which the
            // invocation handlers may have switched.
            resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.jaslayer.JASLayer",
                                                                  JASLayerMsg.class.getClassLoader());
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
