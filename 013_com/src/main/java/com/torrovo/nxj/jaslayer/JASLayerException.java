package com.torrovo.nxj.jaslayer;

import java.util.Locale;

/**
 * Failure of an application-server adapter operation. Keeps the exception it was raised for and
 * the locale of its message.
 */
public class JASLayerException extends Exception {

    private Throwable rootCause;
    private Locale locale;

    public JASLayerException(String msg) {
        super(msg);
    }

    public JASLayerException(String msg, Throwable rootCause, Locale locale) {
        super(msg);
        this.rootCause = rootCause;
        this.locale = locale;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * Overridden so standard chaining, such as stack traces, reaches the root cause without
     * initCause.
     */
    public Throwable getCause() {
        return rootCause;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * A null or empty message falls back to the root cause's message, which may itself be null.
     */
    public String getMessage() {
        String msg = super.getMessage();
        if ((msg == null || msg.length() == 0) && rootCause != null) {
            return rootCause.getMessage();
        }
        return msg;
    }
}
