package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents an HTML 'textarea' tag.
 */
final class TextAreaWidget
extends Widget
implements ValueEmitter {
  String value;
  int cols;

  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  protected TextAreaWidget() { throw new IllegalStateException(); }

  /**
   * Creates a textarea of the specified name with the specified width and
   * height.
   * 
   * @param name - The value for the name attribute of the textarea.
   * @param value - THe value to display in the text area.
   * @param rows - The height (in rows) of the text area.
   * @param cols - The width (in columns) of the text area.
   */
  public TextAreaWidget(String name, String value, int rows, int cols) {
    setTag("textarea");
    addAttribute("name", name);
    addAttribute("rows", Integer.toString(rows));
    // Passing this as the value defers cols to emitValue, so it can be adjusted for each request's
    // browser.
    addAttribute("cols", this);
    addAttribute("wrap", "soft");
    // The raw column count is stored here; the emitted value is adjusted per request.
    this.cols = cols;
    this.value = value;
  }

  /**
   * Emits the value of the 'cols' attribute, adjusted for the browser.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param attrName - The attribute name.
   * @throws IOException - Thrown if an I/O error occurs.
   */
  public void emitValue(
    HttpServletRequest request,
    HttpServletResponse response,
    String attrName
  ) throws IOException {
    // Every other attribute name emits nothing here, since this widget is only registered for
    // cols.
    if ("cols".equals(attrName))
      response
        .getWriter()
          .print(Integer.toString(TextInputWidget.adjustSizeAttr(request, cols)));
  }

  protected void emitBody(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException {
    // The body is printed with HTML escaping; a null value gives an empty textarea.
    if (value != null) response.getWriter().print(LogoffPage.escapeHtml(value));
  }
}
