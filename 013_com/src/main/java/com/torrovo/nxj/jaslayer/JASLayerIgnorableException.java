package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * A failure the operation went past; reported as a warning.
 */
public class JASLayerIgnorableException extends JASLayerException {

    public JASLayerIgnorableException(String msg) {
        super(msg);
    }

    /**
     * Callers can tell warnings from failures by catching this subtype before JASLayerException.
     */
    public JASLayerIgnorableException(String msg, Throwable rootCause, Locale locale) {
        super(msg, rootCause, locale);
    }
}
