package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * A failure the operation could go past; shown to the user as a warning.
 */
public class ControlCenterIgnorableException extends ControlCenterException {

    public ControlCenterIgnorableException(String msg) {
        super(msg);
    }

    /**
     * Keeps the root cause and the locale of msg; the one-argument form leaves both null.
     */
    public ControlCenterIgnorableException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
