package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The session id names no registered control center session.
 */
public class ControlCenterInvalidSessionException extends ControlCenterException {

    /**
     * Superclass of the forced-logoff exception; catching this also catches that case.
     */
    public ControlCenterInvalidSessionException(String msg) {
        super(msg);
    }

    public ControlCenterInvalidSessionException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
