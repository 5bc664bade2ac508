package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements an HTML unordered list (&lt;ul&gt;).
 */
class UnorderedListWidget
extends CompoundWidget {
  /**
   * Contains the current sub-widget.
   */
  private Widget widget;

  /**
   * Creates an empty unordered list.
   */
  UnorderedListWidget() { 
    // An empty list; contents set later through setWidget.
    setTag("ul"); 
    // The newline mask value is passed through to CompoundWidget as is.
    setNewlineMask(2); 
  }

  /**
   * Creates an unordered list with the provided contents.
   * 
   * @param contents - The body of this widget.
   */
  UnorderedListWidget(Widget contents) { this(); this.widget = contents; }

  /**
   * Set the <code>widget</code> for this widget.
   * 
   * @param widget - The widget to set.
   * @return This widget.
   */
  UnorderedListWidget setWidget(Widget widget) { this.widget = widget; return this; }

  /**
   * Emits the contents, then the children added to the list.
   */
  protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
    if (widget != null) widget.emitHtml(request, response);
    super.emitBody(request, response);
  }
}
