package com.torrovo.nxj.security.admin;

/**
 * Failure of a user-store administration call (adding, changing or removing users and groups).
 */
public class NXJSecurityAdminException extends Exception {

    private Throwable rootCause;

    public NXJSecurityAdminException(String msg) {
        super(msg);
    }

    public NXJSecurityAdminException(String msg, Throwable rootCause) {
        super(msg);
        this.rootCause = rootCause;
    }

    public NXJSecurityAdminException(Throwable rootCause) {
        // A null root cause also leaves the message null.
        super(rootCause == null ? null : rootCause.toString());
        this.rootCause = rootCause;
    }

    /**
     * Returns the stored root cause, which is null when only a message was given.
     */
    public Throwable getCause() {
        return rootCause;
    }
}
