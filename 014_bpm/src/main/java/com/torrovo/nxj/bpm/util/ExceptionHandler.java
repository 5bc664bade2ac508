package com.torrovo.nxj.bpm.util;

/**
 * ExceptionHandler uses design pattern Citation and Reminder (Renzel and
 * Keller, 1998) to handle Java Exceptions. It is intended to be used 
 * whenever an adaptable means is needed to receive and process Exceptions.
 */
public interface ExceptionHandler
{
    /**
     * Receives checked and unchecked Exceptions, but not Errors.
     */
    public void handle(Exception ex);
}
