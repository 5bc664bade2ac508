package com.torrovo.nxj.bpm.attachments;

/**
 * A failure to store, read, replace or delete an attachment; the exception that caused it is its
 * root cause.
 */
public class AttachmentException extends Exception
{
    public AttachmentException(String message)
    {
        super(message);
    }

    public AttachmentException(String message, Throwable rootCause)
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
