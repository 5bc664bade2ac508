package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents a submit button.  The current implementation assumes that the button is in the context
 * of an HTML form, which is not necessarily true.
 */
public final class SubmitButtonWidget
extends ButtonWidget {
  private String value;

  /**
   * Shared submit values so that handlers and buttons agree on the strings compared after
   * submission.
   */
  public static final String
    remove = "submitRemove",
    submit = "submit",
    update = "submitUpdate";  

  /**
   * This initializes the button using the localized "submit" label and the "submit" submit value.
   * 
   * @param request - The request.
   */
  public SubmitButtonWidget(HttpServletRequest request) { this(ServletMsg.getMessage(request.getLocale(), submit), submit); }

  /**
   * Creates a submit button with the provided label and submit value.
   * 
   * @param text - The label for the button.
   * @param value - The submit value which will be sent to the server when the form is submitted..
   */
  public SubmitButtonWidget(String text, String value) { this(text, value, "StandardButton"); }

  /**
   * Creates a submit button with the provided label and submit value.
   * 
   * @param text - The label for the button.
   * @param value - The submit value which will be sent to the server when the form is submitted..
   * @param style - The name of the class to use to format this button.
   */
  public SubmitButtonWidget(String text, String value, String style) { this(text, value, style, false); }

  /**
   * Creates a submit button with the provided label and submit value.
   * 
   * @param text - The label for the button.
   * @param value - The submit value which will be sent to the server when the form is submitted..
   * @param disable - Indicates whether the button should be initially disabled (<code>true</code>).
   */
  public SubmitButtonWidget(String text, String value, boolean disable) { this(text, value, "StandardButton", disable); }

  /**
   * Creates a submit button with the provided label and submit value.
   * 
   * @param text - The label for the button.
   * @param value - The submit value which will be sent to the server when the form is submitted..
   * @param style - The name of the class to use to format this button.
   * @param disable - Indicates whether the button should be initially disabled (<code>true</code>).
   */
  public SubmitButtonWidget(String text, String value, String style, boolean disable) {
    // The submit value is kept here, not passed to the superclass; the superclass gets "" in its
    // place.
    super(text, "", style, disable);

    // An empty value could not be told apart from the "no submit value" case in getSubmitValue,
    // which returns null for an empty parameter.
    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("SubmitButtonWidget.init: value is null or the empty string.");
    }
    this.value = value;
  }

  /**
   * For the onclick attribute, emits the Javascript function <code>doSubmit</code> using the 
   * current name of the form and the submit value. If we are outside of a form,
   * we don't print the current form name.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param attr - The attribute name.
   */
  public void emitValue(
    HttpServletRequest request,
    HttpServletResponse response,
    String attr
  ) throws IOException {

    if ("onclick".equals(attr)) {
      // The request attribute holds the name of the enclosing form while it is being emitted; it
      // is null outside a form.
      Object currentForm = request.getAttribute("unify.widget.currentForm");
      // Outside a form the script receives the literal null instead of a quoted name, e.g.
      // doSubmit(null,'submit').
      String currentFormString = (currentForm == null) ? "null" : ("'" + currentForm.toString() + "'");
      // Neither the form name nor the value is escaped, so both must not contain a single quote.
      response
        .getWriter()
          .print("doSubmit(" + currentFormString + ",'" + value + "')");
    }
    else super.emitValue(request, response, attr);
  }
  
  /**
   * Returns the value to submit to the server.
   * 
   * @return The submit value.
   */
  public final String getSubmitValue() { return value; }

  /**
   * Retrieves the submit value from the request. 
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @return The submit value.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public static final String getSubmitValue(HttpServletRequest request) throws IOException { return getSubmitValue(request, false); }

  /**
   * Retrieves the submit value from the request. If the submit value parameter is not present, the submit value
   * stored in the form data (if any) will be used instead.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param mayBeNull - This indicates how to behave in the case where the submit value parameter is not present.
   * If <code>mayBeNull</code> is <code>false</code>, the assertion function
   * <code>ControlCenterServlet.NXJAssert</code> is called first.
   * @return The submit value, or null if the parameter is empty.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public static final String getSubmitValue(HttpServletRequest request, boolean mayBeNull) throws IOException {
    // A present but empty parameter means no value was chosen; a missing one falls back to the
    // stored form data.
    String submitValue = request.getParameter("_submitValue");
    if (submitValue == null) {
      // With mayBeNull false, a missing parameter is treated as unexpected, but the form-data
      // lookup still runs afterwards.
      if (!mayBeNull) ControlCenterServlet.NXJAssert();
      return HtmlFormWidget.getFormData(request, "_submitValue");
    }
    else if (submitValue.length() == 0) {
      // An empty parameter returns null without consulting the form data.
      Trace.trace((short) 26, 2, "SubmitButtonWidget.getSubmitValue: no submit value found, returning null");
      return null;
    }
    return submitValue;
  }
}
