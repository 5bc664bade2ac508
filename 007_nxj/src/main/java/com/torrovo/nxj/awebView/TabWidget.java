/*
 * Renders one notebook page as a hidden div whose notebook_title attribute is never written to the
 * tag. The first render rewrites nxj_tabselect, unless it starts with "javascript:", by turning
 * dots into colons outside argument lists.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TabWidget extends ContainerWidget
{
  /**
   * Set after the first appendTag, so the nxj_tabselect rewrite runs at most once per instance.
   */
  boolean tabSelectProcessed = false;
  public TabWidget()
  {
    setTag("div");
    setNewlineMask(0xff);
    suppressAttrSet.add("notebook_title");
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    String applet = getAttributeAsString("nxj_tabselect");
    if (applet != null && !tabSelectProcessed)
    {
      if (!applet.startsWith("javascript:"))
      {
        int paren;
        // Example: "a.b" becomes "a:b"; "pkg.f(x.y)" splits into the token "pkg.f(x.y", which
        // becomes "pkg:f" + "(x.y" + ")" = "pkg:f(x.y)".
        if ((paren = applet.indexOf('(')) == -1)
          applet = applet.replace('.', ':');
        else
        {
          StringBuffer newApplet = new StringBuffer();
          String[] tokens = applet.split("\\)");
          for (int i=0; i<tokens.length; i++)
          {
            String token = tokens[i];
            paren = token.indexOf('(');
            if (paren != -1)
            {
              // Only dots before the parenthesis are replaced here, while the arguments are kept.
              newApplet.append(token.substring(0, paren).replace('.',':'));
              newApplet.append(token.substring(paren));
              newApplet.append(')');
            }
            else
              newApplet.append(token.replace('.',':'));
          }
          applet = newApplet.toString();
        }
      }
      addAttribute("nxj_tabselect", applet);
    }
    tabSelectProcessed = true;
    addStyle("display","none");
    super.appendTag(sb,translatePage, request,response);
  }
}
