/*
 * Renders a text input, and serves auto-complete over Ajax. appendTag uses a non-empty expression
 * attribute as the value, suppresses several attributes and registers this widget as the Ajax
 * handler for its id. handleRequest takes the typed text from the "str" parameter and returns the
 * manager's matches joined by semicolons.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellJsp;
import com.torrovo.nxj.awebServlet.AccellManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TextWidget extends InputWidget implements AjaxWidget
{
  public TextWidget()
  {
    super("text");
    setNewlineMask( 0x01);
    suppressAttrSet.add("auto_complete");
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    String expression = getAttributeAsString("expression");
    if (expression != null && expression.length() > 0)
    {
      suppressAttrSet.add("expression");
      addAttribute("value", expression);
    }
    suppressAttrSet.add("fieldheight");
    // if font size is specified, suppress the displayheight attribute
    if (getStyleAsString("font-size") != null)
      suppressAttrSet.add("displayheight");
    // Inside a DivPanelWidget the input is positioned absolutely unless a position is already set.
    if (parentWidget != null && (parentWidget instanceof DivPanelWidget) &&
        getStyleAsString("position") == null)
      addStyle("position","absolute");

    AccellManager manager = AccellManager.findManager(request);
    if (manager != null)
    {
      manager.registerAjaxControlHandler(getId(), this);
    }
    super.appendTag(sb,translatePage, request,response);
  }

  public void handleRequest(HttpServletRequest request,
             HttpServletResponse response, AccellManager am) 
             throws ServletException, IOException
  {
    String inputId = getId();
    // Drops the last dot and what follows: "cust.name" becomes "cust", "a.b.c" becomes "a.b", and
    // an id without a dot stays unchanged.
    int dotPos = inputId.lastIndexOf(".");
    if (dotPos != -1)
      inputId = inputId.substring(0,dotPos);
    String charset = am.getCharset();
    StringBuffer resp = new StringBuffer();
    String inputStr = request.getParameter("str");
    if (inputStr != null)
    {
      // Since this is ajax request we need to manually handle encoding
      try
      {
        // Each character's byte is read as ISO-8859-1 and decoded as UTF-8, so the characters 0xC3
        // 0xA9 become é. If this throws, the value from getParameter is kept.
        inputStr = new String(inputStr.getBytes("ISO8859_1"),"UTF8");
      }
      catch (Exception ex)
      {
      }
      String[] matches = am.getAutoCompleteMatches(inputId, inputStr);
      if (matches != null)
      {
        // Example: matches ["ab", "abc"] give "ab;abc". Null matches or a missing "str" give an
        // empty response.
        for (int i=0; i<matches.length; i++){
          if (i > 0)
            resp.append(";");
          resp.append(matches[i]);
        }
      }
    }
    AccellJsp.writeResponse(response, resp, charset);
  }
}
