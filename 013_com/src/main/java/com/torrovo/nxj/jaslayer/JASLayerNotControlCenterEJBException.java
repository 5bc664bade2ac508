package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * The bean found under the control center's JNDI name is not a Control Center bean.
 */
public class JASLayerNotControlCenterEJBException extends JASLayerException {

    public JASLayerNotControlCenterEJBException(String msg) {
        super(msg);
    }

    /**
     * The root cause becomes getCause(); the locale is kept with the message text.
     */
    public JASLayerNotControlCenterEJBException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
