package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The application server credentials were refused.
 */
public class ControlCenterInvalidJASCredentialsException extends ControlCenterException {

    public ControlCenterInvalidJASCredentialsException(String msg) {
        super(msg);
    }

    /**
     * Carries the failure the refusal came from and the locale the message is written in.
     */
    public ControlCenterInvalidJASCredentialsException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
