/*
 * Renders a span whose text comes from the value attribute. appendTag resolves that text into
 * contents, and appendBody writes it, so appendTag must run first.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TextBoxWidget extends Widget
{
  /**
   * Set by appendTag and read by appendBody; null means the span has no body.
   */
  private String contents = null;
  public TextBoxWidget()
  {
    setTag("span");
    setNewlineMask(0xff);
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    // check for dynamics field here
    contents = getAttributeAsString("value");
    if (contents != null)
    {
      addStyle("word-wrap", "break-word");
      suppressAttrSet.add("value");  
      if (contents.length() > 0)
      {
        if (translatePage)
        {
          if (request != null)
            contents = com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, contents);
          else
    	    contents = (new StringBuffer()).append("<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, \"")
                         .append(contents).append("\")%>").toString();
        }
        else if (contents.startsWith("="))
        {
          String id = getAttributeAsString("id");
          if (id == null)
            id = getAttributeAsString("name");
          contents = getDynamicAttrValue(request, contents, id, "innerHTML");
        }
     }
    }
    super.appendTag(sb,translatePage, request,response);
  }

  protected void appendBody(StringBuffer sb, boolean translatePage,
                       ServletRequest request, ServletResponse response)
  {
    if (contents != null)
    {
      char ch[] = contents.toCharArray();
      for (int i=0; i<ch.length; i++)
      {
        // Example: "a\r\nb" is written as "a<br>b"; other characters go through escapeSymbol.
        if (ch[i] == '\n')
          sb.append("<br>");
        else if (ch[i] != '\r')
          sb.append(escapeSymbol(ch[i]));
      }
    }
  }
}
