package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * The product licence does not allow what was asked.
 */
public class ControlCenterLicenseException extends ControlCenterException {

    public ControlCenterLicenseException(String msg) {
        super(msg);
    }

    /**
     * The locale is that of msg. getMessage falls back to the root cause's text when msg is empty.
     */
    public ControlCenterLicenseException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
