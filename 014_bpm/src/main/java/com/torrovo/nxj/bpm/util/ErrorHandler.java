package com.torrovo.nxj.bpm.util;

/**
 * ErrorHandler uses design pattern Citation and Reminder (Renzel and
 * Keller, 1998) to handle Java Errors. It is intended to be used 
 * whenever an adaptable means is needed to receive and process Errors.
 */
  public interface ErrorHandler
  {
     /**
      * Receives Errors, not Exceptions; see ExceptionHandler for those.
      */
     public void handle(Error err);
  }
