/*
 * Renders a textarea that takes the form's next tab index when a form exists, and suppresses the
 * overflow style.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TextAreaWidget extends Widget
{
  public TextAreaWidget()
  {
    setTag("textarea");
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    if (formObj != null)
      addAttribute("TABINDEX", formObj.tabIndex++);
    // no scroll bars for textarea
    suppressStyle("overflow");
    super.appendTag(sb,translatePage, request,response);
  }
}
