package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The component to be created exists already on the application server.
 */
public class JASLayerDuplicateException extends JASLayerException {

    public JASLayerDuplicateException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerDuplicateException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
