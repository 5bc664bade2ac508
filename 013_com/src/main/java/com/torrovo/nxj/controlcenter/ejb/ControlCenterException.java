package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * Base of the exceptions the Control Center bean throws to its clients. It keeps the exception
 * it was raised for and the locale its message was written in.
 */
public class ControlCenterException extends Exception {

    private Throwable rootCause;
    private Locale locale;

    public ControlCenterException(String msg) {
        super(msg);
    }

    public ControlCenterException(String msg, Throwable rootCause, Locale locale) {
        super(msg);
        this.rootCause = rootCause;
        this.locale = locale;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * Returns rootCause so chained stack traces show the exception this one was raised for. The
     * one-argument constructor leaves it null.
     */
    public Throwable getCause() {
        return rootCause;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Falls back to the root cause's message only when this one is null or empty. A non-empty own
     * message always wins.
     */
    public String getMessage() {
        String msg = super.getMessage();
        if (rootCause != null && rootCause.getMessage() != null
            && (msg == null || msg.length() == 0)) {
            return rootCause.getMessage();
        }
        return msg;
    }
}
