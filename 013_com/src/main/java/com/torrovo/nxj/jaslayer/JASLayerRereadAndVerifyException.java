package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The data on the server changed since it was read.
 */
public class JASLayerRereadAndVerifyException extends JASLayerException {

    public JASLayerRereadAndVerifyException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerRereadAndVerifyException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
