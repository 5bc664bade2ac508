package com.torrovo.nxj.controlcenter.ejb;

/**
 * A licence key and serial number were refused; carries the licence display data as it stands,
 * without the refused values.
 */
public class ControlCenterInvalidLicenseException extends ControlCenterException {

    /**
     * Set only by the constructor. No root cause or locale is kept, so getCause and getLocale
     * return null.
     */
    private DisplayLicense displayLicense;

    public ControlCenterInvalidLicenseException(String msg, DisplayLicense displayLicense) {
        super(msg);
        this.displayLicense = displayLicense;
    }

    public DisplayLicense getDisplayLicense() {
        return displayLicense;
    }
}
