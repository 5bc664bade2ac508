package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The application server could not be reached or refused the credentials.
 */
public class JASLayerAccessException extends JASLayerException {

    public JASLayerAccessException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerAccessException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
