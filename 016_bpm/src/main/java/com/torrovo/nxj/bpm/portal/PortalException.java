package com.torrovo.nxj.bpm.portal;

/**
 * A failure of the portal: a missing request value, an engine request that failed, a module that
 * could not be set up. Pages show its message; the exception that caused it is its root cause.
 */
public class PortalException extends Exception
{
    public PortalException(String message)
    {
        super(message);
    }

    /**
     * Keeps the exception that caused the failure as its cause.
     */
    public PortalException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }

    /**
     * Same as getCause(); null when made with the message alone.
     */
    public Throwable getRootCause()
    {
        return getCause();
    }
}
