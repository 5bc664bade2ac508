package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A single line element widget.
 *
 */
final class LineItemWidget
  extends Widget
{


  private Widget widget;


  protected LineItemWidget()
  {
    // Blocked so that the contained widget is never null when emitBody runs.
    throw new IllegalStateException();
  }


  LineItemWidget(Widget gadget)
  {
    // Set underlying HTML LI tag...
    setTag("li");
    // Setting the mask to 2 controls where newlines are written around the LI tag.
    setNewlineMask(2);

    widget = gadget;
  }


  LineItemWidget(String item)
  {
    // Set underlying HTML LI tag...
    setTag("li");
    setNewlineMask(2);

    widget = new StaticTextWidget(item);
  }


  /**
   * Emits the contained widget as the body.
   */
  protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    // A null widget set through setWidget would fail here.
    widget.emitHtml(request, response);
  }


  /*
   * Accessors.
   */

  LineItemWidget setWidget(Widget item)
  {
    widget = item;
    return this;
  }
}
