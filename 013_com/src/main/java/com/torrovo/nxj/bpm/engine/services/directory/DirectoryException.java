package com.torrovo.nxj.bpm.engine.services.directory;

/**
 * Thrown by directory modules when a look-up or their configuration fails.
 */
public class DirectoryException extends Exception {
    public DirectoryException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so its stack trace stays with this exception.
     */
    public DirectoryException(Throwable cause) {
        super(cause);
    }
}
