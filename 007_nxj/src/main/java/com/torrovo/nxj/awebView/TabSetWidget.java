/*
 * Renders a tabbed notebook as a div in which the first child page is written in full, while every
 * later page gets only its opening and closing tags and has its body kept in pageBufferMap under
 * its page id. getJSInitializationCall builds the client script that creates the notebook with one
 * title per page, and it registers this widget as the Ajax control handler for its id. When the
 * client asks for a page by newPageId, handleRequest returns script that fills that page's div
 * from the stored buffer and then runs the page's JavaScript setup, the repeating-area setup and
 * the control-state refresh. A page's body must therefore be buffered by appendBody before
 * handleRequest can serve it.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellJsp;
import com.torrovo.nxj.awebServlet.AccellManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TabSetWidget extends InternalJavaScriptWidget
  implements AjaxWidget
{
  /**
   * Script that handleRequest appends once for each data view of a repeating area. It relies on
   * mgr and dv being declared earlier in the same response. For each field descriptor of dv whose
   * flags have bit 128 set, it looks for dynamic listbox values under the descriptor name plus the
   * current row and falls back to the plain name when that key is absent. It then marks the
   * descriptor page-initialized and creates its field.
   */
  static final String fieldInitCode = "for(var idx=0; idx<mgr.fieldDescriptors.length; idx++){" +
                                      "var desc=mgr.fieldDescriptors[idx];" +
                                      "if( desc.dataViewName == dv.name " +
                                      "    && (desc.flags & 128) != 0){" +
                                      "      var listName=desc.name+dv.currentRow;" +
                                      "      if (!mgr.dynamicListboxValues[listName]){" +
                                      "listName=desc.name;}" +
                                      "      desc.pageInitialized=true;" +
                                      "      desc.field=mgr.initField(desc, '', " +
                                      "desc.values[0], dv," +
                                      "mgr.dynamicListboxValues[listName], true);" +
                                      "}" +
                                      "}";
  /**
   * Body HTML of each page after the first, keyed by page id. appendBody fills it and
   * handleRequest reads it; rendering again replaces entries that have the same id.
   */
  private HashMap pageBufferMap = new HashMap();

  public TabSetWidget()
  {
    setTag("div");
    setNewlineMask(0xff);
  }

  protected void appendTag(StringBuffer sb, boolean translatePage,
      ServletRequest request, ServletResponse response)
  {
    // Takes the form's next tab index and advances the shared counter, so the widgets that follow
    // get later indexes.
    if (formObj != null)
      addAttribute("TABINDEX", formObj.tabIndex++);
    super.appendTag(sb,translatePage, request,response);
  }

  boolean isElevator()
  {
    // Only the value "true", in any letter case, sets the flag; a missing or different value gives
    // false.
    return "true".equalsIgnoreCase(getAttributeAsString("elevator"));
  }
  /**
   * Builds the script that creates the client notebook object, passing one title per child page in
   * page order, the image path twice and the elevator flag.
   */
  protected String getJSInitializationCall(ServletRequest request)
  {
    String id = getAttributeAsString("id");
    StringBuffer sb = new StringBuffer();
    String imagepath = "__NXJ_CONTEXT_PATH__/unify";
    // Example: for id "nb" with pages titled "A" and "B", and no elevator, the result is
    // window.namesToComponents["nb"] = new NXJNotebook("nb", new Array("A","B"),
    // "__NXJ_CONTEXT_PATH__/unify", "__NXJ_CONTEXT_PATH__/unify", false).
    sb.append("window.namesToComponents[\"").append(id).append("\"] = ")
            .append("new NXJNotebook(\"").append(id).append("\", ");
    sb.append("new Array(");
    AccellManager manager = AccellManager.findManager(request);
    if (manager != null)
    {
      manager.registerAjaxControlHandler(getId(), this);
    }
    boolean isLocalized = false;
    if (formObj != null)
            isLocalized = formObj.isLocalized;

    int size = components.size();
    Widget[] comps = (Widget[]) components.toArray(new Widget[size]);
    if(doSort)
      Arrays.sort(comps, POSITION_COMPARATOR);
    for (int i=0; i<size; i++)
    {
      Widget element = comps[i];
      String title = element.getAttributeAsString("notebook_title");
      // A page without a title still gets an empty entry, so the array keeps one slot per page.
      if (title == null)
        title = "";
      if (isLocalized)
      {
	// With a request the title is translated now; without one, a JSP expression is written so the
	// lookup runs when the generated page executes.
	if (request != null)
        {
          title = com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, title.toString());
        }
        else
        {
	  title = (new StringBuffer()).append("<%=com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, \"")
		   .append(title).append("\")%>").toString();
        }
      }
      sb.append("\"");
      sb.append(title);
      sb.append("\"");
      // A comma goes between entries only, never after the last.
      if (i<size-1)
        sb.append(",");
    }
    sb.append("), \"").append(imagepath).
                       append("\", \"").append(imagepath).
                       append("\", ").append(isElevator()?  "true":"false").append(")");
    return sb.toString();
  }

  protected void appendBody(StringBuffer sb, boolean translatePage,
                       ServletRequest request, ServletResponse response)
  {
    Widget[] comps;
    int size = components.size();
    comps = (Widget[]) components.toArray(new Widget[size]);
    // Sorting here gives the same page order that getJSInitializationCall uses for titles.
    if(doSort)
      Arrays.sort(comps, POSITION_COMPARATOR);
    if (size > 0)
    {
      // Only the first page is rendered in full and flagged html_loaded. With zero children
      // nothing is written.
      comps[0].addAttribute("html_loaded", 1); 
      comps[0].appendHtml(sb, translatePage, request, response);
      // save the other pages in a hashmap
      for (int i=1; i<size; i++)
      {
        Widget element = comps[i];
        // Example: for pages p1, p2, p3, the output holds p1 in full and empty tag pairs for p2
        // and p3, whose bodies go into pageBufferMap.
        element.appendTag(sb, translatePage, request, response);
        StringBuffer pBuffer = new StringBuffer();
        element.appendBody(pBuffer, translatePage, request, response);
        String pageId = element.getId();
        pageBufferMap.put(pageId, pBuffer);
        element.appendEndTag(sb);
      }
    }
  }

  public void handleRequest(HttpServletRequest request,
             HttpServletResponse response, AccellManager am) 
             throws ServletException, IOException
  {
    boolean isLocalized = false;
    if (formObj != null)
      isLocalized = formObj.isLocalized;
    String charset = am.getCharset();
    // When newPageId is absent or matches no child, the loop finds nothing and an empty response
    // is written.
    String newPageId = request.getParameter("newPageId");
    response.setContentType("text/html; charset=" + charset);

 
    StringBuffer resp = new StringBuffer(1024);
    int size = components.size();
    for (int i=0; i<size; i++)
    {
      Widget element = (Widget) components.get(i);
      String pageId = element.getId();
      if (pageId.equals(newPageId))
      {
        StringBuffer pBuffer = (StringBuffer)pageBufferMap.get(pageId);

        resp.append("var pageDiv=document.getElementById('").append(pageId).append("');");
        resp.append("pageDiv.innerHTML=\"").append(
                AccellManager.getEscapedString(pBuffer.toString())).append("\";");
        // mgr is the client manager in the parent window; every statement that follows, including
        // fieldInitCode, uses it.
        resp.append("var mgr=window.parent.clientManager;");
        if (element instanceof ContainerWidget)
        {
          ContainerWidget cWidget = (ContainerWidget) element;
          StringBuilder calls = new StringBuilder();
          // Only the calls buffer is kept; the other StringBuilder and the four sets are created
          // fresh and then dropped.
          cWidget.appendInternalJavaScriptCode(request, new StringBuilder(), calls, 
                   new HashSet(),new HashSet(),new HashSet(),new HashSet());
          cWidget.delayedTreeMenuInit(calls);
          resp.append(calls);
          // initialize the dataViews of repeating areas
          HashSet dvSet = new HashSet();
          cWidget.getRepeatingAreaDataViews(dvSet);
          if (dvSet.size() > 0)
          {
            String[] dvNames = (String[]) dvSet.toArray(new String[dvSet.size()]);
            for (int j=0; j<dvSet.size(); j++)
            {
              resp.append("var dv=mgr.getDataView('").append(dvNames[j])
                  .append("');");
              // The client runs these steps only when the data view's repOpt is REP_LIST, in this
              // order: selection mode 4, field setup, area initialization, dynamic element update,
              // population.
              resp.append("if (dv.repOpt == REP_LIST){");
              resp.append("dv.selMode=4;");
              resp.append(fieldInitCode);
              resp.append("mgr.initializeRepeatingArea(dv,'mainFrame');");
              resp.append("mgr.updateDynamicElements();");
              resp.append("mgr.populateRepeatingArea(dv,'mainFrame');");
              resp.append("}");
            }
          }
        }
        resp.append("window.skipButtons=false;");
        resp.append("mgr.setControlStates(false);");
        resp.append("mgr.initDeferredControls();");
        // Only the first child whose id matches is served.
        break;
      }
    }
    AccellJsp.writeResponse(response, resp, charset);
  }
}
