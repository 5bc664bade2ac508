package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The resource is used by another one and cannot be removed or renamed.
 */
public class ControlCenterResourceInUseException extends ControlCenterException {

    public ControlCenterResourceInUseException(String msg) {
        super(msg);
    }

    /**
     * Keeps the root cause and the message locale; the one-argument form leaves both null.
     */
    public ControlCenterResourceInUseException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
