package com.torrovo.nxj.security;

/**
 * Failure of a security operation (authentication, look-up of users, groups or properties).
 * Carries an error code when the caller gives one (900: invalid authentication token) and the
 * exception it was raised for.
 */
public class NXJSecurityException extends Exception {

    /**
     * 0 when the constructor takes no code.
     */
    private int errorCode;
    private Throwable rootCause;

    public NXJSecurityException(String msg) {
        super(msg);
    }

    public NXJSecurityException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public NXJSecurityException(String msg, Throwable rootCause) {
        super(msg);
        this.rootCause = rootCause;
    }

    public NXJSecurityException(Throwable rootCause) {
        // The message is the cause's message, or its toString when it has none, or null when there
        // is no cause.
        super(rootCause == null ? null : rootCause.getMessage() != null ? rootCause.getMessage() : rootCause.toString());
        this.rootCause = rootCause;
        // A wrapped NXJSecurityException passes its code on, so 900 stays 900 when it is wrapped
        // again.
        if (rootCause instanceof NXJSecurityException) {
            this.errorCode = ((NXJSecurityException) rootCause).errorCode;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * Returning rootCause lets getCause callers and stack traces follow the chain.
     */
    public Throwable getCause() {
        return rootCause;
    }
}
