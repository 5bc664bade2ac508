/*
 * Unchecked exception Operand.setValue uses to wrap an OperandLengthException as its cause, so
 * callers need not declare it.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

public class OperandRuntimeException extends RuntimeException {
    public OperandRuntimeException() {
        super();
    }

    public OperandRuntimeException(String s) {
        super(s);
    }

    public OperandRuntimeException(Throwable cause) {
        super(cause);
    }

    public OperandRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
