package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The control center is not set up right (data directory, environment, files it needs).
 */
public class ControlCenterConfigurationException extends ControlCenterException {

    public ControlCenterConfigurationException(String msg) {
        super(msg);
    }

    /**
     * Passes the locale on with the message and the root cause.
     */
    public ControlCenterConfigurationException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
