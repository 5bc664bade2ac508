/*
 * Checked exception Operand.setIndexValue throws when a value exceeds 4000 characters, with the
 * actual length as its message.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

public class OperandLengthException extends Exception {
    public OperandLengthException() {
        super();
    }

    public OperandLengthException(String s) {
        super(s);
    }

    public OperandLengthException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public OperandLengthException(Throwable throwable) {
        super(throwable);
    }
}
