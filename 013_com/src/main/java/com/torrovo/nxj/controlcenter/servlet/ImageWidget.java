/*
 * Renders an HTML img element with no closing tag. The src attribute is registered with this
 * object as its value emitter, so the current source is written only at output time, after passing
 * through the response's URL encoding.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Control Center image class.
 *
 */
public final class ImageWidget
  extends Widget
  implements ValueEmitter
{

  private String src;

  public ImageWidget()
  {
    // Set underlying HTML IMG tag...
    setTag("img");
    // The img element is void, so no end tag is written.
    suppressEndTag();
    
    // Set attributes that need special handling.
    addAttribute("src", this);
  }


  public ImageWidget(String share)
  {
    this();
    src = share;
  }


  public void emitValue(HttpServletRequest request, HttpServletResponse response, String attribute) throws IOException
  {
    if ("src".equals(attribute))
    {
      // encodeURL may rewrite the path, for example to add the session id.
      response.getWriter().print(response.encodeURL(src));
    }
  }


  public final void setSource(String share)
  {
    src = share;
  }

}
