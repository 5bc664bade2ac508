package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * A name (JNDI name, context root) is taken by another deployment.
 */
public class JASLayerNameSpaceCollisionException extends JASLayerException {

    public JASLayerNameSpaceCollisionException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message.
     */
    public JASLayerNameSpaceCollisionException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
