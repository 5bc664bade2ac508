package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The session was ended by the control center; the user is logged off.
 */
public class ControlCenterForceLogoffException extends ControlCenterInvalidSessionException {

    /**
     * Extends the invalid-session exception, so handlers that catch that also catch forced
     * logoffs.
     */
    public ControlCenterForceLogoffException(String msg) {
        super(msg);
    }

    public ControlCenterForceLogoffException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
