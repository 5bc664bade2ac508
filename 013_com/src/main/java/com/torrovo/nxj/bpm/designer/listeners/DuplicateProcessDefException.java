/*
 * Checked exception for an already existing process definition, always with one fixed message.
 */
package com.torrovo.nxj.bpm.designer.listeners;

public class DuplicateProcessDefException extends Exception {
    public String getMessage() {
        return "Process definition already exist.";
    }
}
