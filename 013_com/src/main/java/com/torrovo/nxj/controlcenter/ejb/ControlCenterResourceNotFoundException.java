package com.torrovo.nxj.controlcenter.ejb;

import java.io.File;
import java.util.Locale;

/**
 * A control center resource (data file, menu, profile, package) does not exist.
 */
public class ControlCenterResourceNotFoundException extends ControlCenterException {

    private String resourcePath;

    public ControlCenterResourceNotFoundException(String msg) {
        super(msg);
    }

    public ControlCenterResourceNotFoundException(String msg, String resourcePath) {
        // Appends the path to the message: msg "Not found" with path "a/b.dat" gives "Not found:
        // a/b.dat". A null path leaves msg unchanged.
        super(resourcePath == null ? msg : msg + ": " + resourcePath);
        this.resourcePath = resourcePath;
    }

    /**
     * file must not be null, because its path is read before anything else.
     */
    public ControlCenterResourceNotFoundException(String msg, File file) {
        this(msg, file.getPath());
    }

    public ControlCenterResourceNotFoundException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
