/*
 * Renders a tr whose cells keep their given order, and suppresses the overflow style both when
 * built and on each render.
 */
package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TableRowWidget extends ContainerWidget
{
  public TableRowWidget()
  {
    setTag("tr");
    doSort = false;
    setNewlineMask(0xff);
    suppressStyle("overflow");
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    suppressStyle("overflow");
    super.appendTag(sb,translatePage, request,response);
  }

}
