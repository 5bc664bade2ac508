package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The change was made but the application server must be restarted for it.
 */
public class ControlCenterRestartException extends ControlCenterException {

    /**
     * Thrown after the change has been made; it reports the restart that is needed rather than a
     * failure.
     */
    public ControlCenterRestartException(String msg) {
        super(msg);
    }

    public ControlCenterRestartException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
