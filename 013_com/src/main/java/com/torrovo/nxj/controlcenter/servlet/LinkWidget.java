/*
 * Renders an HTML anchor whose body is a contained widget. The href is produced by this object as
 * a value emitter when the page is written. Every constructor chains down to the no-argument one,
 * which sets the tag and registers href, and the setters return this so calls can be chained.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Control Center link class.
 *
 */
public class LinkWidget
  extends Widget
  implements ValueEmitter
{

  private Widget widget;

  private String url;

  public LinkWidget()
  {
    // Set underlying HTML A tag...
    setTag("a");

    // Set attributes that need special handling.
    addAttribute("href", this);
  }


  public LinkWidget(String text, String target)
  {
    this(new StaticTextWidget(text), target);
  }


  public LinkWidget(String text, String target, String targetWindow)
  {
    this(text, target);
    // A null window leaves the target attribute suppressed.
    setTarget(targetWindow);
  }


  public LinkWidget(Widget gadget, String target)
  {
    this();
    widget = gadget;
    url = target;
  }


  public LinkWidget(Widget gadget, String target, String targetWindow)
  {
    this(gadget, target);
    setTarget(targetWindow);
  }


  /**
   * Emits body of the link...
   */
  protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    widget.emitHtml(request, response);
  }


  public void emitValue(HttpServletRequest request, HttpServletResponse response, String attribute) throws IOException
  {
    if ("href".equals(attribute))
    {
      // javascript: URLs are printed unchanged because encodeURL could append session data to the
      // script text. All other URLs are passed through encodeURL.
      if (url.startsWith("javascript:"))
      {
        response.getWriter().print(url);
      }
      else
      {
        response.getWriter().print(response.encodeURL(url));
      }
    }
  }


  protected Widget getWidget()
  {
    return widget;
  }


  /**
   * Reuses an existing text body. Any other body, such as an image, is replaced by new text.
   */
  public final LinkWidget setText(String text)
  {
    // We deal with the possibility that, currently, we have a static text
    // element...
    if (widget instanceof StaticTextWidget)
    {
      ((StaticTextWidget) widget).setText(text);
    }
    else
    {
      widget = new StaticTextWidget(text);
    }

    return this;
  }


  public final LinkWidget setURL(String link)
  {
    url = link;
    return this;
  }


  public final LinkWidget setTarget(String window)
  {
    if (window == null)
    {
      // Passing null removes a target set earlier instead of writing an empty one.
      suppressAttribute("target");
    }
    else
    {
      addAttribute("target", window);
    }

    return this;
  }


  /**
   * Sets link content.
   *
   * Subclasses overriding should call super.setWidget().
   */
  public LinkWidget setWidget(Widget gadget)
  {
    // Subclasses validate the new widget before delegating here.
    widget = gadget;
    return this;
  }
}
