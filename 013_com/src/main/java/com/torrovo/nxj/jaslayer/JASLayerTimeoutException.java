package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The application server did not answer in time.
 */
public class JASLayerTimeoutException extends JASLayerException {

    public JASLayerTimeoutException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerTimeoutException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
