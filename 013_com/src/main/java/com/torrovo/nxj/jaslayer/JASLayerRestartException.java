package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The change was made but the application server must be restarted for it.
 */
public class JASLayerRestartException extends JASLayerException {

    public JASLayerRestartException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerRestartException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
