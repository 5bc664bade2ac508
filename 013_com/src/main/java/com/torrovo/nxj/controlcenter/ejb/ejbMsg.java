package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Messages of the Control Center bean, read from the ControlCenterEJB bundle of this package.
 */
final class ejbMsg {

    private static MultiLocaleMessageResourceBundle resourceBundle;

    private ejbMsg() {
    }

    /**
     * The bundle is loaded once, on first use, with this class's loader. The method is
     * synchronized so two first callers cannot both build it.
     */
    private static synchronized MultiLocaleMessageResourceBundle getBundle() {
        if (resourceBundle == null) {
            resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB",
                                                                  ejbMsg.class.getClassLoader());
        }
        return resourceBundle;
    }

    static String getMessage(Locale locale, String msgKey) {
        return getBundle().getMessage(locale, msgKey);
    }

    static String getMessage(Locale locale, String msgKey, Object[] args) {
        return getBundle().getMessage(locale, msgKey, args);
    }
}
