package com.torrovo.nxj.bpm.engine.services.processObject;

/**
 * Thrown when a general or work-list query cannot be built or run.
 */
public class QueryException extends Exception {
    public QueryException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that stopped the query as the cause.
     */
    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
