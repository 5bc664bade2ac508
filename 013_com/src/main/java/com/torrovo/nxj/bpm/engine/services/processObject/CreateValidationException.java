/*
 * Checked exception that CreateValidator throws when a set of objects to create fails a check,
 * optionally wrapping a cause.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

public class CreateValidationException extends Exception {

  public CreateValidationException()
  {
    super();
  }

  public CreateValidationException(String msg) 
  {
    super(msg);
  }

  public CreateValidationException(String msg, Throwable cause) 
  {
    super(msg, cause);
  }

}
