package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * A lock on a control center resource could not be had in time.
 */
public class ControlCenterLockTimeoutException extends ControlCenterException {

    public ControlCenterLockTimeoutException(String msg) {
        super(msg);
    }

    /**
     * Declared together with the general exception by the data file calls of the defaults,
     * properties and credentials managers.
     */
    public ControlCenterLockTimeoutException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
