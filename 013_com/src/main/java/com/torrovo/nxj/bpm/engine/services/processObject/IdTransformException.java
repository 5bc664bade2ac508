/*
 * Checked exception with no-argument, message and message-plus-cause constructors, each passed
 * straight to Exception.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

public class IdTransformException extends Exception {

  public IdTransformException()
  {
    super();
  }

  public IdTransformException(String msg) 
  {
    super(msg);
  }

  public IdTransformException(String msg, Throwable cause) 
  {
    super(msg, cause);
  }

}
