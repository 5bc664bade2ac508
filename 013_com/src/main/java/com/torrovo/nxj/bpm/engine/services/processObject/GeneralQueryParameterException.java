/*
 * Checked exception with an optional message and an optional underlying cause, built through
 * constructors that pass straight to Exception's.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

public class GeneralQueryParameterException extends Exception {

  public GeneralQueryParameterException()
  {
    super();
  }

  public GeneralQueryParameterException(String msg) 
  {
    super(msg);
  }

  public GeneralQueryParameterException(String msg, Throwable cause) 
  {
    super(msg, cause);
  }

}
