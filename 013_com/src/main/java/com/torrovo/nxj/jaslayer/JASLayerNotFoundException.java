package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The application server, control center or component named does not exist.
 */
public class JASLayerNotFoundException extends JASLayerException {

    public JASLayerNotFoundException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerNotFoundException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
