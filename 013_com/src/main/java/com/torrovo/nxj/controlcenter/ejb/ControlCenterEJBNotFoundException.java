package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The Control Center bean could not be found through JNDI.
 */
public class ControlCenterEJBNotFoundException extends ControlCenterException {

    public ControlCenterEJBNotFoundException(String msg) {
        super(msg);
    }

    public ControlCenterEJBNotFoundException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
