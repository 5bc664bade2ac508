package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Class BPM Proxy Exception, extended from Exception (allowing for setting and getting of root
 * exception).
 * <P>
 * Objects of his class can be thrown from methods in objects that act as proxies to the
 * BPM engine.
 * <P>
 * These classes are located in com/torrovo/nxj/bpm/engine/client and their operations are
 * defined in the BPMProxy interface.
 * <P>
 * Exceptions of this type will wrap responses of instances of BPMResponse, as well as
 * other exceptions.
 *
 * @see BPMProxy
 * @see BPMResponse
 */
public class BPMProxyException extends Exception {
  /**
   * The BPMResponse associated with this exception (if applicable)
   */
  protected BPMResponse response;


  /**
   * Construct a new BPMProxyException with the specified cause.
   * 
   * @param cause The cause (which is saved for later retrieval by the {@link #getCause()} method). 
   */
  public BPMProxyException(Throwable cause) {
    // The cause is kept for getRootCause. There is no response, so getBPMResponse builds a code
    // 500 response from this cause.
    super(cause);
  }
  
  /**
   * Default constructor
   *
   */
  public BPMProxyException() {
  }

  /**
   * Constructor specifying a new BPM Proxy exception informally with the
   * specified message and no response.
   * @param msg String consisting of the message to throw.
   */
  public BPMProxyException(String msg) {

    super(msg);
  }

  /**
   * Construct an exception with a supplied message, root
   * cause, but no BPMResponse.  In this case, getBPMResponse()
   * will construct one based on the root cause.
   *
   * @param msg String consisting of the message to throw.
   * @param t Throwable containing the root cause that that should
   * be wrapped/enclosed.
   */
  public BPMProxyException(String msg, Throwable t) {
    super(msg, t);
  }

  /**
   * Construct an exception with a supplied message and
   * BPMResponse but no root cause exception.  In this case,
   * getRootCause() will return null.
   *
   * @param msg String consisting of the message to throw.
   * @param response BPMResponse containing the response
   * which generated the exception.
   */
  public BPMProxyException(String msg, BPMResponse response) {
    // There is no root cause, so getRootCause returns null.
    super(msg);
    this.response = response;
  }

  /**
   * Returns the root cause of the exception or null if no
   * root cause was provided (which will be the case if a
   * BPMResponse was specified instead of a root cause).
   *
   * @return The root cause, or null
   * @see #getBPMResponse()
   * @see #getResponseCodeNbr()
   * @see #getResponseMessage()
   * @see #getResponseDebugInfo()
   */
  public Throwable getRootCause() {
    return (getCause());
  }

  /**
   * Returns the BPMResponse associated with the exception.
   * If none was provided, an internal error BPMResponse
   * is constructed based on the root cause.
   *
   * @return The associated BPMResponse
   * @see #getRootCause()
   */
  public BPMResponse getBPMResponse() {

    // This builds the response lazily and caches it. After this call, getResponseCodeNbr and
    // getMessage see the 500 response too.
    if (this.response == null) {
      // When the exception was built from a message alone, the cause is null and is passed on that
      // way.
      this.response = new BPMResponse(500, this.getCause());
    }
    return (this.response);
  }

  /**
   * Gets the BPM response code number for the underlying
   * BPM response associated with this exception if one
   * was specified or zero if one was not.
   *
   * @return The response code number, or zero
   * @see #getBPMResponse()
   * @see #getRootCause()
   */
  public int getResponseCodeNbr() {

    // Unlike getBPMResponse, this never builds a response. It gives 0 when none is set.
    int retInt = 0;
    if (response != null) {
      retInt = response.getCodeNumber();
    }
    return (retInt);
  }

  /**
   * Gets the BPM response message for the underlying
   * BPM response associated with this exception if one
   * was specified or null if one was not.
   *
   * @return The response message, or null
   * @see #getBPMResponse()
   * @see #getRootCause()
   */
  public String getResponseMessage() {

    String retStr = null;
    if (response != null) {
      retStr = response.getMessage();
    }
    return (retStr);
  }

  /**
   * Gets the BPM response debug info for the underlying
   * BPM response associated with this exception if one
   * was specified or null if one was not.
   *
   * @return The response debug info, or null
   * @see #getBPMResponse()
   * @see #getRootCause()
   */
  public String getResponseDebugInfo() {

    String retStr = null;
    if (response != null) {
      retStr = response.getDebugInfo();
    }
    return (retStr);
  }

  /**
   * Return a concatenation of the message and BPM response (if one
   * was provided with either instantiation).
   */
  public String getMessage() {
    // Four cases: message and response are joined with a space, either one alone is returned, and
    // if both are missing the result is "" rather than null.
    if (super.getMessage() != null) {
      if (response != null) {
        return (super.getMessage() + " " + response.toString());
      }
      else {
        return (super.getMessage());
      }
    }
    else {
      if (response != null) {
        return (response.toString());
      }
      else {
        return ("");
      }
    }
  }
}
