package com.torrovo.nxj.bpm.engine.scheduling.basic;

/**
 * Thrown when a timer's schedule, repeat or end expression cannot be read.
 */
public class ExpressionFormatException extends Exception {
    /**
     * Checked, so code building a trigger must handle an unreadable expression.
     */
    public ExpressionFormatException(String message) {
        super(message);
    }
}
