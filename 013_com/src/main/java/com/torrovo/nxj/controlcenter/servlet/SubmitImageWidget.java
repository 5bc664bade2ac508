package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents a submit image.  The current implementation assumes that the image is in the context
 * of an HTML form, which is not necessarily true.
 */
public final class SubmitImageWidget
extends ImageLinkWidget {
  private String value;

  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  public SubmitImageWidget() { throw new IllegalStateException(); }

  /**
   * Creates a submit image with the provided image and submit value.
   * 
   * @param src - The URL to the image.
   * @param value - The submit value which will be sent to the server when the form is submitted..
   */
  public SubmitImageWidget(String src, String value) {
    // The link target is left empty because href is produced by emitValue instead.
    super("", src);

    // The same rule as SubmitButtonWidget applies: an empty value would read back as null on
    // submission.
    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("SubmitImageWidget.init: value is null or the empty string.");
    }
    this.value = value;
  }

  /**
   * For the href attribute, emits the Javascript function <code>doSubmit</code> using the 
   * current name of the form and the submit value. If we are outside of a form,
   * we don't print the current form name.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param attr - The attribute name.
   * @throws IOException - Thrown if an I/O error occurs.
   */
  public void emitValue(
    HttpServletRequest request,
    HttpServletResponse response,
    String attr
  ) throws IOException {
    
    if ("href".equals(attr)) {
      Object currentForm = request.getAttribute("unify.widget.currentForm");
      String currentFormString = (currentForm == null) ? "null" : ("'" + currentForm.toString() + "'");
      // As with the button, but prefixed with "javascript:" because it fills href, not onclick;
      // neither part is escaped.
      response
        .getWriter()
          .print("javascript:doSubmit(" + currentFormString + ",'" + value + "')");
    }
    else super.emitValue(request, response, attr);
  }
  
  /**
   * Returns the value to submit to the server.
   * 
   * @return The submit value.
   */
  public final String getSubmitValue() { return value; }
}
