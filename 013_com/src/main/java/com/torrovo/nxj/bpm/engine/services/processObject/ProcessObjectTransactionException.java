package com.torrovo.nxj.bpm.engine.services.processObject;

/**
 *  Exception thrown by Process Object Service Transaction
 *
 */
public class ProcessObjectTransactionException extends Exception {

    /** Constructs a new exception with no detail message and no parent. */
    public ProcessObjectTransactionException() {
        super();
    }

    /** Constructs a new exception with the given detail message.
     * @param msg the detail message
     */
    public ProcessObjectTransactionException(String msg) {
        // Only a message is kept; no constructor takes a cause, so the original exception has to
        // be described in the message.
        super(msg);
    }
}
