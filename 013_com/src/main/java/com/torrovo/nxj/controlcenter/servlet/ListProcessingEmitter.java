/*
 * Writes a sequence of widgets as a prefix, the items joined by a separator, and then a suffix.
 * The caller invokes it once per item with the item's index and the list size. When a tag is set,
 * each item is wrapped in that tag. The static presets are shared instances, so calling a setter
 * on one changes the output for every user of that preset.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Control Center list processing emitter class.
 *
 * Used for list output with <prefix><item>[<separator><item>...]<suffix>
 *
 */
public final class ListProcessingEmitter
  extends Widget
  implements WidgetEmitter
{

  private String listPrefix;

  private String listSuffix;

  private String listItemSeperator;

  /**
   * These presets only separate items. They have no prefix or suffix.
   */
  private static final ListProcessingEmitter singletonDoubleLineBreakEmitter = new ListProcessingEmitter("<BR><BR>");

  private static final ListProcessingEmitter singletonLineBreakEmitter = new ListProcessingEmitter("<BR>");

  private static final ListProcessingEmitter singletonNonbreakingSpaceEmitter = new ListProcessingEmitter("&nbsp;");

  /**
   * Has no separators and wraps each item in its own p element instead.
   */
  private static final ListProcessingEmitter singletonParagraphEmitter = (ListProcessingEmitter) new ListProcessingEmitter().setTag("p").setNewlineMask(3);

  public ListProcessingEmitter()
  {
  }


  public ListProcessingEmitter(String itemSeperator)
  {
    listItemSeperator = itemSeperator;
  }


  public ListProcessingEmitter(String prefix, String itemSeperator, String suffix)
  {
    listPrefix = prefix;
    listItemSeperator = itemSeperator;
    listSuffix = suffix;
  }


  public ListProcessingEmitter setPrefix(String prefix)
  {
    listPrefix = prefix;
    return this;
  }


  public ListProcessingEmitter setItemSeperator(String itemSeperator)
  {
    listItemSeperator = itemSeperator;
    return this;
  }


  public ListProcessingEmitter setSuffix(String suffix)
  {
    listSuffix = suffix;
    return this;
  }


  /**
   * With prefix "[", separator "," and suffix "]", three items print "[a", then ",b", then ",c]".
   * A single item (index 0, size 1) gets both the prefix and the suffix. Null pieces are skipped,
   * and items must arrive in index order.
   */
  public void emitWidget(HttpServletRequest request, HttpServletResponse response, Widget widget, int index, int size) throws IOException
  {
    // Handle payload...
    if (index == 0)
    {
      if (listPrefix != null)
      {
        response.getWriter().print(listPrefix);
      }
    }
    else
    {
      if (listItemSeperator != null)
      {
        response.getWriter().print(listItemSeperator);
      }
    }

    // Handle possible tag...
    emitTag(request, response);

    // Handle contents...
    widget.emitHtml(request, response);

    // Handle end tag...
    emitEndTag(request, response);

    // Handle payload...
    if (index + 1 == size)
    {
      if (listSuffix != null)
      {
        response.getWriter().print(listSuffix);
      }
    }
  }


  public static ListProcessingEmitter getLineBreakEmitter()
  {
    return singletonLineBreakEmitter;
  }


  public static ListProcessingEmitter getDoubleLineBreakEmitter()
  {
    return singletonDoubleLineBreakEmitter;
  }


  public static ListProcessingEmitter getSingletonNonbreakingSpaceEmitter()
  {
    return singletonNonbreakingSpaceEmitter;
  }


  public static ListProcessingEmitter getParagraphEmitter()
  {
    return singletonParagraphEmitter;
  }

}
