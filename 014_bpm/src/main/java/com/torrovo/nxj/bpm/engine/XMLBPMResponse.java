package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.xml.XMLEncoder;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import org.jdom.Element;

/**
 * Represents BPM server success and failure response(s).
 * <P>
 * While this object still supports including return objects in it for compatibility with
 * the BPMResponse class, very few methods are present because infomation is accessed via
 * selection criteria (e.g., XPath).
 * @see XMLObject
 * @see BPMResponse
 */
public class XMLBPMResponse extends XMLObject implements Serializable {

  /****************************************************************************
   * Constructors:
   ****************************************************************************/
  /**
   * Single parameter constructor.  Builds a response with the given code,
   * no debug info and an empty return value element.
   * 
   * @param _code contains the status of the request.
   */
  public XMLBPMResponse(int _code) {

    // A null message leaves debug_info empty, and a null element produces an empty return_values
    // element.
    this(_code, null, null);
  }

  /**
   * Constructor that will take an exception and make the XMLBPMResponse.
   * This just calls the other constructor with the code number and
   * debug info of the exception.
   * @see FailedRequestException
   * 
   * @param fre contains the exception.
   */
  public XMLBPMResponse(FailedRequestException fre) {

    // The FailedRequestException's debug info becomes this response's debug_info. The user message
    // still comes from the standard table for its code.
    this(fre.getCodeNumber(), fre.getDebugInfo(), null);
  }
  
  /**
   * Two parameter constructor.
   * This is intended to allow one to set the response
   * code (which is really a standard error code) and use the
   * optional "unique response message" to describe the
   * interpretation for this particular error report
   * (recall that the standard error codes have a standard
   * message associated with them).
   * 
   * This method can take a null for the _message to make the message null.
   * 
   * @param _code contains the status of the request.
   * @param _message The specific error message relating to the problem encountered.
   */
  public XMLBPMResponse(int _code, String _message) {

    this(_code, _message, null);
  }

  /**
   * Two parameter constructor.
   * <p>
   * This is constructor uses the relevant error code and a throwable to create
   * the request information
   * <p>
   * 
   * @param code The relevant error code
   * @param throwable A throwable whose stack trace is used as the debug info
   */
  public XMLBPMResponse(int code, Throwable throwable) {

    // The stack trace is placed in debug_info. A null throwable throws NullPointerException in
    // stackTrace.
    this(code, XMLBPMResponse.stackTrace(throwable), null);
  }

  /**
   * Master (Three parameter) constructor.
   * <P>
   * This method takes the response code in _code which is a standard error
   * code as well as a supplied unique message used as debug info. The "return value" is
   * set in the "element" parameter; if that is null, an empty return value
   * element is added.
   * 
   * @param _code Serves to indicate the success or failure of the request processing.
   * @param _message A unique description of the nature of the error (if any).
   * @param _element An element that contains the return value for the response.
   */
  public XMLBPMResponse(int _code, String _message, Element _element) {
    
    // The parent starts with no element, and jdomElement is filled in at the end once the tree is
    // built.
    super((Element) null);
    
    StringBuffer strBuff = new StringBuffer();
    Element responseEl = new Element("response");
    Element resultCodeEl = new Element("result_code");
    Element codeNumberEl = new Element("code_number");
    Element userMessageEl = new Element("user_message");
    Element debugInfoEl = new Element("debug_info");
    String userMsg = null;

    codeNumberEl.setText(Integer.toString(_code));
    // A code with no standard message, such as 440, gives an empty user_message element instead of
    // leaving it out.
    userMsg = Responses.getMessage(_code);
    if (userMsg != null)
      userMessageEl.setText(userMsg);
    if (_message != null) {
      // The debug text is XML-encoded before it is stored.
      debugInfoEl.setText(XMLEncoder.encode(_message));
    }
    // The resulting structure is response/result_code/{code_number,user_message,debug_info}
    // followed by one return element. Anything that queries the response by XPath depends on this
    // layout.
    resultCodeEl.addContent(codeNumberEl);
    resultCodeEl.addContent(userMessageEl);
    resultCodeEl.addContent(debugInfoEl);
    responseEl.addContent(resultCodeEl);
    // The given element is attached as is, not wrapped in return_values.
    if (_element != null)
      responseEl.addContent(_element);
    else
      responseEl.addContent(new Element("return_values"));
    
    jdomElement = responseEl;
  }

  /****************************************************************************
   * Utility Methods:
   ****************************************************************************/
  /**
   * Utility method to get the stack trace of the throwable
   * as a String.  It is called from the constructor taking a throwable.
   * 
   * @param throwable To base the response on
   * @return Stack trace as a String
   */
  private static String stackTrace(Throwable throwable) {

    StringWriter sWriter = new StringWriter();

    throwable.printStackTrace(new PrintWriter(sWriter));

    return (sWriter.toString());
  }

}
