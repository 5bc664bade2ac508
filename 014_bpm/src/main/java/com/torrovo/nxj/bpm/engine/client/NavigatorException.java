package com.torrovo.nxj.bpm.engine.client;

/**
 * Thrown when a Navigator cannot reach or change the process objects it was asked for.
 */
public class NavigatorException extends Exception {
    public NavigatorException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message is the cause's toString(), as in Throwable.
     */
    public NavigatorException(Throwable cause) {
        super(cause);
    }

    public NavigatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
