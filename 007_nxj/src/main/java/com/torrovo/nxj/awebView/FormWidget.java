package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;

import java.util.HashSet;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * The top widget of a form layout. The IDE generates one subclass per layout
 * (nxjLayout.&lt;name&gt;_nxjLayoutAttr) whose constructor builds the widget tree; the browser
 * client renders it with the values of the form the runtime holds.
 */
public class FormWidget extends DataViewWidget
{
    /* next tab index handed out while the page is rendered */
    public int tabIndex = 1;
    /* script sources already written into the page being rendered */
    HashSet javascriptSrcMap = new HashSet();

    public FormWidget()
    {
        setTag("form");
        setNewlineMask(0xff);
    }

    /**
     * The page title: attribute title (localized for a localized layout), else the form name.
     */
    public String getTitle(ServletRequest request, String formName)
    {
        String title = getAttributeAsString("title");
        // An empty title counts as none. The form name is then used and never localized.
        if (title == null || title.length() == 0)
            return formName;
        // Without a request no lookup can be made, so the raw title is returned.
        if (isLocalized && request != null)
            return com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, title);
        return title;
    }

    /** Style sheet links of the JavaScript widgets on the form. */
    public String getJavaScriptLinks(ServletRequest request)
    {
        StringBuilder sb = new StringBuilder();
        appendJavaScriptLinks(request, sb);
        return sb.toString();
    }

    /**
     * The head part for the client-built widgets: their script and style sheet includes, then a
     * script that defines initInternalJavaScriptComponents with their initialization calls.
     */
    public String getInternalJavaScriptCode(ServletRequest request)
    {
        StringBuilder files = new StringBuilder();
        StringBuilder calls = new StringBuilder();
        // Fresh sets, so each head part starts with no scripts, links or constructs recorded.
        appendInternalJavaScriptCode(request, files, calls, new HashSet(), new HashSet(), new HashSet(), new HashSet());
        // Called after the tree walk, so its calls come after all the others inside the function.
        delayedTreeMenuInit(calls);
        files.append("<script language=\"javascript\">\n");
        files.append("function initInternalJavaScriptComponents()\n{\n");
        files.append(calls);
        files.append("}\n</script>\n");
        return files.toString();
    }

    /** Partial-update form of appendInternalJavaScriptCode used by AccellJsp for .nxj2 pages. */
    public void appendInternalJavaScriptCode(ServletRequest request, StringBuffer componentIds, StringBuffer initCalls,
                                             HashSet srcs, HashSet commonLinks, HashSet constructSet)
    {
        StringBuilder files = new StringBuilder();
        StringBuilder calls = new StringBuilder();
        // The caller's sets are shared across calls; only the third set starts empty each time.
        appendInternalJavaScriptCode(request, files, calls, srcs, commonLinks, new HashSet(), constructSet);
        componentIds.append(files);
        initCalls.append(calls);
    }

    public void appendCustomJavaScriptCode(ServletRequest request, StringBuffer sb, boolean topLevel)
    {
        StringBuilder b = new StringBuilder();
        appendCustomJavaScriptCode(request, b, topLevel);
        sb.append(b);
    }

    /** background attribute for the body: the form's wallpaper, else the application's. */
    public String getBackgroundWithTag(ServletRequest request, String wallpaper)
    {
        String bg = getAttributeAsString("background");
        // The form's own background comes first, then the wallpaper. An empty string counts as
        // absent.
        if (bg == null || bg.length() == 0)
            bg = wallpaper;
        if (bg == null || bg.length() == 0)
            return "";
        return "background=\"" + bg + "\"";
    }

    /** style attribute with the form's background colour, or "". */
    public String getBackgroundColorStyleWithTag(ServletRequest request)
    {
        // A background-color style wins over the bgcolor attribute.
        String color = getStyleAsString("background-color");
        if (color == null)
            color = getAttributeAsString("bgcolor");
        if (color == null)
            return "";
        return "style=\"background-color:" + color + "\"";
    }

    /*
     * The generated constructor adds a container to its parent after filling it, so the widgets
     * below the first level do not know their form yet.
     */
    private void linkToForm(ContainerWidget c)
    {
        // Walks recursively, so every descendant gets this form, however deep it is nested.
        for (int i = 0; i < c.components.size(); i++)
        {
            Widget w = (Widget)c.components.get(i);
            w.formObj = this;
            if (w instanceof ContainerWidget)
                linkToForm((ContainerWidget)w);
        }
    }

    /**
     * Renders the form as the NXJForm element with the values of the runtime's current form and
     * the hidden fields a command posts back (managerId, commandName, clickedField, clickedRow).
     */
    public String getRuntimeHTML(ServletRequest request, ServletResponse response)
    {
        // Per-render state: tab indexes restart at 1 and the script set is emptied. Otherwise a
        // second render would continue the numbering of the first.
        tabIndex = 1;
        javascriptSrcMap.clear();
        // Must run before values are set and tags are written, because input and image widgets
        // read formObj for tab indexes and localization.
        linkToForm(this);
        // Without a request or a manager the form keeps its layout values and gets no managerId or
        // windowSynch fields.
        AccellManager manager = request == null ? null : AccellManager.findManager(request);
        if (manager != null && manager.runtime != null)
            setValuesForChildContainers(manager.runtime.getCurrentForm(), request);
        StringBuilder sb = new StringBuilder(4096);
        sb.append("<form name=\"NXJForm\" method=\"post\" action=\"");
        // The action is the context path plus "/UnifyNXJ.jsp"; without a request it is the bare
        // path.
        if (request != null)
            sb.append(((HttpServletRequest)request).getContextPath());
        sb.append("/UnifyNXJ.jsp\"");
        String cls = getClassString();
        if (cls.length() > 0)
            sb.append(" class=\"").append(cls).append('"');
        sb.append(">\n");
        if (manager != null)
        {
            sb.append("<input type=\"hidden\" name=\"managerId\" value=\"").append(manager.getManagerId()).append("\">\n");
            sb.append("<input type=\"hidden\" name=\"windowSynch\" value=\"").append(manager.getWindowSynch()).append("\">\n");
        }
        // These three fields are always written with empty values.
        sb.append("<input type=\"hidden\" name=\"commandName\" value=\"\">\n");
        sb.append("<input type=\"hidden\" name=\"clickedField\" value=\"\">\n");
        sb.append("<input type=\"hidden\" name=\"clickedRow\" value=\"\">\n");
        // The form's isLocalized is passed down as the nls flag.
        appendBody(sb, isLocalized, request, response);
        sb.append("</form>\n");
        return sb.toString();
    }
}
