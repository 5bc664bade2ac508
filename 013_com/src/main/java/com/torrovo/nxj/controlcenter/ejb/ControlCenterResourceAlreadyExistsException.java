package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * A control center resource that was to be created exists already.
 */
public class ControlCenterResourceAlreadyExistsException extends ControlCenterException {

    /**
     * Set only by the two-string constructor and null otherwise. Unlike the not-found exception,
     * the path is not added to the message.
     */
    private String resourcePath;

    public ControlCenterResourceAlreadyExistsException(String msg) {
        super(msg);
    }

    public ControlCenterResourceAlreadyExistsException(String msg, String resourcePath) {
        super(msg);
        this.resourcePath = resourcePath;
    }

    public ControlCenterResourceAlreadyExistsException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
