/*
 * Checked exception for process object service operations, carrying an optional message and an
 * optional underlying cause.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

public class ProcessObjectServiceException extends Exception {
    public ProcessObjectServiceException() {
    }

    public ProcessObjectServiceException(String msg) {
        super(msg);
    }

    public ProcessObjectServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
