package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * Files of the release conflict with files already deployed; a warning.
 */
public class JASLayerReleaseFileConflictWarningException extends JASLayerIgnorableException {

    public JASLayerReleaseFileConflictWarningException(String msg) {
        super(msg);
    }

    /**
     * Extends the ignorable exception, so a handler that catches JASLayerIgnorableException treats
     * it as a warning.
     */
    public JASLayerReleaseFileConflictWarningException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
