package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static text widget.  This widget can be used to create widgets whose body is static.
 * A mechanism is provided giving the ability to sub-class this widget type in order to
 * create type-safe widgets.
 */
public class StaticTextWidget extends Widget {
  static final long serialVersionUID = 664625902907986598L;
  
  /**
   * Contains the text for the body.
   */
  private String text;
  
  /**
   * Constructor for derived classes.
   */
  public StaticTextWidget() { }

  /**
   * Creates a static text widget with the specified string as its body. 
   * 
   * @param text - The body text for this widget.
   */
  public StaticTextWidget(String text) { this.text = text; }

  /**
   * Emits the body set in the <code>text</code> fields or the non-breaking space string
   * if no text has been set.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @throws IOException - Thrown if an I/O error occurs.
   */
  protected void emitBody(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException {
    // If we have no text, we will emit a non-breaking space so the area
    // the widget would occupy will still be visible.
    if (text == null || text.length() == 0) {
      // The shared nbspWidget keeps an empty cell from collapsing; an empty string is treated the
      // same as null.
      nbspWidget.emitHtml(request, response);
    }
    else {
      // Text is printed as is, with no HTML escaping, so callers may pass markup and must escape
      // any user data themselves.
      response.getWriter().print(text);
    }
  }
  
  /**
   * Retrieves the body text for this widget.
   * 
   * @return The body text for this widget.
   */
  public final String getText() { return text; }
  
  /**
   * Sets the body of this widget and returns a reference
   * to the widget.
   * 
   * @param text - The body text for this widget
   * @return This widget.
   */
  public final StaticTextWidget setText(String text) {
    // Setting null or "" is allowed and makes emitBody fall back to the non-breaking space.
    this.text = text;
    // Returning this lets a subclass or caller chain the setter after construction.
    return this;
  }
}
