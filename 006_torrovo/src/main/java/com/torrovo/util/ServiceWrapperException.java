package com.torrovo.util;

/**
 * Thrown by the service and policy wrapper beans when the wrapped call fails.
 */
public class ServiceWrapperException extends Exception
{
    public ServiceWrapperException(String message)
    {
        super(message);
    }

    /**
     * Keeps the failure of the wrapped call as cause, so its stack trace is kept.
     */
    public ServiceWrapperException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
