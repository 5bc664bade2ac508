package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The caller may not do what was asked.
 */
public class ControlCenterAuthorizationException extends ControlCenterException {

    /**
     * Message only, with no root cause and no locale.
     */
    public ControlCenterAuthorizationException(String msg) {
        super(msg);
    }

    public ControlCenterAuthorizationException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
