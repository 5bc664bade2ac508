/*
 * Checked exception that keeps an optional cause in its own rootCause field.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.Serializable;

public class AuthTokensException extends Exception implements Serializable {
  protected Throwable rootCause;
  public AuthTokensException() {
    super();
	};
  public AuthTokensException(String message) {
    super(message);
	};
  /**
   * The cause goes only into rootCause, since super receives just the message and getCause stays
   * null.
   */
  public AuthTokensException(String message, Throwable t) {
    super(message);
    rootCause = t;
	};
  public Throwable getRootCause() {
    return rootCause;
	};
}
