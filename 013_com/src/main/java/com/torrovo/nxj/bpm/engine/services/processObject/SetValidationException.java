package com.torrovo.nxj.bpm.engine.services.processObject;

/**
 *  
 *  Exception thrown when validating a set of entities.
 *
 */
public class SetValidationException extends Exception {

    /** Constructs a new exception with no detail message and no parent. */
    public SetValidationException() {
        super();
    }

    /** Constructs a new exception with the given detail message.
     * @param msg the detail message
     */
    public SetValidationException(String msg) {
        super(msg);
    }

    /** Constructs a new exception with the given detail message and parent.
     * @param msg the detail message
     * @param t parent exception
     */
    public SetValidationException(String msg, Throwable t) {
        // Keeps the underlying exception as the cause, so a validation failure can carry the
        // lookup error that produced it.
        super(msg, t);
    }
    
}
