package com.torrovo.nxj.bpm.engine;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Signals problems that occur during server startup.
 */
public class StartupException extends Exception {

  /****************************************************************************
   * Instance variables:
   ****************************************************************************/
  /**
   * The exception message.
   */
  protected String message                  = null;

  /**
   * Containing exception.
   */
  protected Exception containedException    = null;

  /****************************************************************************
   * Constructor:
   ****************************************************************************/
  /**
   * Initializing constructor.
   * 
   * @param _message A string containing the message.  This can be null
   *                 (not recomended).
   */
  public StartupException(String _message) {

    // The message is stored in this class's own field and is not passed to Exception. getMessage
    // and toString read this field, so getCause() stays null.
    message = _message;
  }
  
  /**
   * Secondary constructor to allow the StartupException to
   * wrap an exception on throw.
   * 
   * @param msg String containing the message.  This should not be null
   *            (good coding practices).
   * @param e Exception that is being wrapped.
   */
  public StartupException(String msg, Exception e) {
    
    message = msg;
    // The wrapped exception is not set as the standard cause. It only shows up through toString.
    containedException = e;
  }
  
  /**
   * Gets the simple exception messages.
   * 
   * @return String The exception message.
   */
  public String getMessage() {

    return (message);
  }

  /**
   * Returns a String representation of the exception.  This includes
   * the information about the wrapped exception if set.
   * 
   * @return String The exception info.
   */
  public String toString() {

    StringBuffer strBuff = new StringBuffer();
    // A null message is printed as "null".
    strBuff.append(this.getClass().getName() + ": " + message);
    if (containedException != null) {
      strBuff.append(Constants.LINESEP);
      strBuff.append("The wrappeded Exception is: ");
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // The full stack trace of the wrapped exception is placed in the string after a line
      // separator.
      containedException.printStackTrace(pw);
      strBuff.append(Constants.LINESEP);
      strBuff.append(sw.toString());
    }
    
    return (strBuff.toString());
  }
  
}
