/*
 * Serves an admin page for editing the role lists in one application package's security XML file.
 * A plain GET draws an outer page with Ok, Apply and Cancel buttons and two iframes: a resource
 * tree on the left, built from the XML, and a resource panel on the right. Each tree link calls
 * the panel frame's moveToPanel script, which posts the node's path and its inherited role lists.
 * The panel handler keeps a SecurityData in a StateWidget and records each edited field in
 * modifiedRoles. Ok or Apply posts through the panel frame, and handleSave then writes those edits
 * into the XML with a timestamp and refreshes the application security map.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.nxj.security.xml.AbstractClassElement;
import com.torrovo.nxj.security.xml.AbstractElement;
import com.torrovo.nxj.security.xml.CatalogElement;
import com.torrovo.nxj.security.xml.CommandElement;
import com.torrovo.nxj.security.xml.DataViewElement;
import com.torrovo.nxj.security.xml.FormElement;
import com.torrovo.nxj.security.xml.NxjAppElement;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.nxj.security.xml.ReportElement;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/** Page for editing the security settings of a package */
final public class AdminPackageSecurityPage extends PageHandler
{    
    /**............................................................... static */
    private static final HashSet bpmCommands;
    /**
     * Command names that fillNode skips, so they never reach a panel as developer-defined
     * commands. The set is filled once when the class loads and is only read afterwards.
     */
    static
    {
       bpmCommands = new HashSet();
       bpmCommands.add("START_PROCESS");
       bpmCommands.add("ACQUIRE_LOCK");
       bpmCommands.add("RELEASE_LOCK");
       bpmCommands.add("CANCEL_ACTIVITY");
       bpmCommands.add("UPDATE_OPERANDS");
    }
    
    /**
     * ok, apply and cancel serve both as request values and as message keys: emitPage passes them
     * to ServletMsg.getMessage to get the localized button labels.
     */
    private static final String ok = "ok";
    private static final String apply = "apply";
    private static final String cancel = "cancel";
    /**
     * Used as a parameter name and also as the value of resourcePanel when an outer button
     * submits. emitResourcePanel compares resourcePanel with this string to tell a save from a
     * tree click.
     */
    private static final String outterFormButtonSubmit = "outterFormButtonSubmit";
    private static final String securityForm = "securityForm";
    /**
     * A GET carrying this parameter is sent to emitChooser. The parameter's value names the panel
     * field the roles are chosen for, for example "cur_roleList".
     */
    private static final String chooser = "chooser";
    /**
     * Name passed to IncludeExcludeWidget for the list on the chooser page.
     */
    private static final String chooserList = "chooserList";
    private static final String resourceName = "resourceName";
    private static final String defaultSortClause = "resourceName";
    /**
     * Any request that carries resourcePanel is served as panel-frame content. GET creates a new
     * state; POST looks up the existing one.
     */
    private static final String reqResourcePanel = "resourcePanel";//parameter name that indicates it will display resource panel
    private static final String reqResourceTree = "resourceTreeReq";//parameter name that indicates it will display resource tree
    /**
     * When resourcePanel has exactly this value, emitResourcePanel draws the empty starting panel
     * instead of a role table.
     */
    private static final String reqResourcePanelBlank = "resourcePanel_blank";//parameter that indicates it will display a blank resource panel
    /**
     * Separates the segments of a modifiedRoles key, and also the role value from its save time.
     * For example, key "Classes:Orders:Add" with value "admin;clerk:12345".
     */
    private static final String STAMP_DELIMITER = ":";//time stamp will be delimited by :

    //java script functions definition
    private static final String doRedirectJavascript = 
    "function doRedirect(url)\n" +
    "{\n" +
    "    window.location=url;\n" +
    "}\n";    
     

    AdminPackageSecurityPage()
    {
        super("/admin/packageSecurity");
    }

    /**
     * Writes a value for use inside a single-quoted JavaScript string
     */
    private static String jsEscape(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || " _-.,;:".indexOf(c) >= 0)
                sb.append(c);
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**............................................................ handleGet */
    protected final void handleGet(HttpServletRequest req,
                                   HttpServletResponse resp)
        throws Exception
    {
        // The order of the checks matters. A request with chooser never reaches the panel branch,
        // and only a request with none of the three parameters gets the full page.
        if (req.getParameter(chooser) != null)
           emitChooser(req, resp);
        else
        if (req.getParameter(reqResourcePanel) != null)
        {
            // This branch runs on the first load of the panel iframe, whose src emitPage built
            // with resourcePanel=resourcePanel_blank. The StateWidget therefore exists before the
            // first tree click posts to it.
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
            ControlCenterEJB ejb = sessionData.getEJB(req);
            SecurityData secData = new SecurityData(ejb, req.getLocale());
            // The package name comes from the iframe src query, which copies qApplicationPackage
            // from the outer page's request.
            secData.packageName = req.getParameter("qApplicationPackage");
            // create a new state widget when display a resource panel for the first time, then emitResourcePanel
            emitResourcePanel(req, resp, StateWidget.create(req, "sw.AdminPackageSecurity.", secData), null);
        }
        else  
        if (req.getParameter(reqResourceTree) != null)
            emitResourceTree(req,resp);
        else
            emitPage(req, resp, null);
    }

    /**........................................................... handlePost */
    protected final void handlePost(HttpServletRequest req,
                                    HttpServletResponse resp)
        throws Exception
    {
        // Every POST first needs the session's display state. If the EJB returns null, nothing is
        // written to the response.
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
        ControlCenterEJB ejb = sessionData.getEJB(req);
        DisplayResponse dr = ejb.getDisplayState(sessionData.getKey());
        if (dr == null)
            return;
        
        // Only posts made through the panel form carry resourcePanel. Any other post redraws the
        // outer page with no state widget and no message.
        if (req.getParameter(reqResourcePanel) != null)
        {    
            Widget msg = null;
            StateWidget sw = null;
            try
            {
                // Gets the SecurityData that handleGet stored under this prefix. A missing session
                // or a timestamp that does not match the stored widget is caught below, and the
                // full page is drawn with an error message in place of the panel.
                sw = StateWidget.lookup(req, "sw.AdminPackageSecurity.", true);
            }
            catch (NoSessionException nsex)
            {
                msg = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "noSessionException"),
                                        "ErrorMessage");
                emitPage(req, resp, msg);
                return;
            }
            catch (TimestampMismatchException tmex)
            {
                msg = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "onlyOneDeployWizardPerSession"),
                                        "ErrorMessage");
                emitPage(req, resp, msg);
                return;
            }

            // Tree clicks post without this parameter and only switch panels. The outer Ok and
            // Apply buttons add it through moveToPanel, which triggers a save.
            String buttonSubmit = req.getParameter(outterFormButtonSubmit);
            String redirectUrl = null;
            if (buttonSubmit != null)//the panel is submitted via ok or apply button on the outter form
            {
                SecurityData secData = (SecurityData)sw.getData();
                if (buttonSubmit.equals(ok))
                {
                    // Ok and Apply both save. Only Ok sets a redirect URL, which emitResourcePanel
                    // turns into an onload call that sends the top window to the packages page.
                    handleSave(req, secData, ejb, sessionData.getSSOCookie());
                    // after clicking the "ok" button, makes sure that the browser goes back to the "packages" page
                    redirectUrl = getURL(req, "/admin/packages");
                }
                else
                if (buttonSubmit.equals(apply))
                    handleSave(req, secData, ejb, sessionData.getSSOCookie());
            }
            
            // The panel is drawn again even after a save. Its own call to
            // getUpdatesFromCurrentPanel finds no differences this time, because handleSave
            // already copied the posted values into the panel. modifiedRoles is never cleared, so
            // each later save in this session writes every earlier change again, stamped with the
            // new time.
            emitResourcePanel(req, resp, sw, redirectUrl);
            return ;
        }
        else
        {
            // when final message is display
            emitPage(req, resp, dr, null, null);
            return;
        }
    }

    /**
     * Emit the page
     */
    final void emitPage(HttpServletRequest req,
                        HttpServletResponse resp,
                        Widget message)
        throws Exception, ControlCenterException
    {
        // The one-argument-shorter overload checks that the package's security file exists before
        // drawing. If it does not, only an error page is sent.
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
        ControlCenterEJB ejb = sessionData.getEJB(req);
        DisplayResponse dr = ejb.getDisplayState(sessionData.getKey());
        SecurityData secData = new SecurityData(ejb, req.getLocale());
        String packageName = req.getParameter("qApplicationPackage");
        // secData is filled here but is not passed on to the page overload called below.
        if (packageName != null)//if it is first time, the package name is passed as parameter
            secData.packageName = packageName;

        // The location comes from the EJB for the package named in the request. It is resolved
        // again on every call, so nothing is cached between requests.
        String fileName = ejb.getSecurityXmlLocation(sessionData.getSSOCookie(), packageName, req.getLocale());
        File secFile = new File(fileName) ;
        if (!secFile.exists())
        {   
            emitErrorPage(req, resp, dr, ServletMsg.getMessage(req.getLocale(), "noSecurityDefined"));
            return;
        }
        
        emitPage(req, resp, dr, null, message);
    }

    /**
     * Emit the page with content widget
     */
    final void emitPage(HttpServletRequest req,
                        HttpServletResponse resp,
                        DisplayResponse dr,
                        StateWidget stateWidget,
                        Widget message)
        throws Exception, ControlCenterException
    {
        ControlCenterServlet.getSessionData(req).getEJB(req);
       
        // form
        HtmlFormWidget form = new HtmlFormWidget(getURL(req));
        form.setName(securityForm);
        // Ok and Apply do not submit the outer form. They call moveToPanel inside the
        // resourcePanelFrame iframe with
        // "outterFormButtonSubmit=ok&resourcePanel=outterFormButtonSubmit". The save therefore
        // posts through the panel form, together with its state widget and the current cur_
        // fields.
        form.addButton(new ButtonWidget(ServletMsg.getMessage(req.getLocale(), ok),
                                    "javascript:resourcePanelFrame.moveToPanel('" + outterFormButtonSubmit + "=" + ok + "&" + reqResourcePanel + "=" + outterFormButtonSubmit + "')"));
        form.addButton(new ButtonWidget(ServletMsg.getMessage(req.getLocale(), apply),
                                    "javascript:resourcePanelFrame.moveToPanel('" + outterFormButtonSubmit + "=" + apply + "&" + reqResourcePanel + "=" + outterFormButtonSubmit + "')"));
        // Cancel is a plain link to the packages page. Nothing is posted, so the unsaved edits in
        // modifiedRoles are never written.
        form.addButton(new ButtonWidget(ServletMsg.getMessage(req.getLocale(), cancel),
                                    getURL(req, "/admin/packages")));
        //table used to maintain the 2 frames
        HtmlTableWidget splitTable = new HtmlTableWidget();
        // Two cells side by side: the tree on the left takes 30% of the width and the panel on the
        // right takes 70%.
        CellEmitter left = new CellEmitter();
        left.addAttribute("width", "30%");//percentage instead of pixel size
        left.addAttribute("height", "100%");//percentage instead of pixel size
        left.addAttribute("align", "left");
        left.addAttribute("valign", "top");
        CellEmitter center = new CellEmitter();
        center.addAttribute("width", "70%");//percentage instead of pixel size
        center.addAttribute("align", "center");
        CellEmitter[] emitter = new CellEmitter[] {left, center};
        splitTable.setColumnCellEmitters(emitter);
        
        String packageName = req.getParameter("qApplicationPackage");
        //contruction of iframe with display tree
        Widget treeFrame = new Widget();
        treeFrame.setTag("iframe");
        treeFrame.setNewlineMask(2);
        treeFrame.addAttribute("name", "resourceTreeFrame");
        // The tree frame loads this same page with resourceTreeReq set, which handleGet sends to
        // emitResourceTree. The package name is passed along with it.
        treeFrame.addAttribute("src", getURL(req) +
              QueryParam.make(reqResourceTree, "display") +
              QueryParam.make("qApplicationPackage", packageName, false));
        treeFrame.addAttribute("height", "100%");
        treeFrame.addAttribute("width", "100%");
        treeFrame.addAttribute("frameborder", "0");
        
        //construction of iframe with display panel
        Widget panelFrame = new Widget();
        panelFrame.setTag("iframe");
        panelFrame.setNewlineMask(2);
        panelFrame.addAttribute("name", "resourcePanelFrame");
        // The panel frame starts as the blank panel. That first GET creates the StateWidget, and
        // every later panel post needs it.
        panelFrame.addAttribute("src", getURL(req) +
                QueryParam.make(reqResourcePanel, reqResourcePanelBlank) +
                QueryParam.make("qApplicationPackage", packageName, false)
                );
        panelFrame.addAttribute("height", "100%");
        panelFrame.addAttribute("width", "100%");
        panelFrame.addAttribute("frameborder", "0");
        
        //set prop in splitTable and add the iframes to it.
        splitTable.addAttribute("id", "TreeCell");
        splitTable.addRow(new Widget[]{treeFrame, panelFrame});
        splitTable.setHtmlFormWidget(form);
        
        ControlCenterPageWidget page = new ControlCenterPageWidget(dr,
                new ControlCenterPageContentWidget
                (new Widget[]{splitTable}, message));
        // Adds doRedirect as a header script, so the panel frame can call parent.doRedirect.
        page.addHtmlHeaderWidget(
            new StaticTextWidget(doRedirectJavascript)
            .setTag("script")
            .addAttribute("javascript")
            .setNewlineMask(3));
        page.emitHtml(req, resp);
    }

    /**
     * Emit the message the error page 
     */
    private void emitErrorPage(HttpServletRequest req,
                               HttpServletResponse resp,
                               DisplayResponse dresp,
                               String msg)
    throws IOException
    {
        // The error page has no content widgets; it shows only the message.
        Widget errMsg = new MessageWidget(msg, "ErrorMessage");//message template
        ControlCenterPageWidget errPage =
            new ControlCenterPageWidget(dresp,
                                        new ControlCenterPageContentWidget
                                        (new Widget[]{}, errMsg));
        errPage.emitHtml(req, resp);
    }
        
    protected final void emitChooser(HttpServletRequest req,
                                     HttpServletResponse resp)
        throws Exception
    {
        // handleGet only calls this when chooser is present, but the method still answers 400 if
        // the parameter is missing.
        String chooserName = req.getParameter(chooser);
        if (chooserName == null)
        {
            ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        Widget msg = null;
        StateWidget sw = null;
        try
        {
            // A lookup failure does not stop the page. The error text is shown where the role list
            // would be.
            sw = StateWidget.lookup(req, "sw.AdminPackageSecurity.", true);
        }
        catch (NoSessionException nsex)
        {
            msg = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "noSessionException"),
                                    "ErrorMessage");
        }
        catch (TimestampMismatchException tmex)
        {
            msg = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "onlyOneDeployWizardPerSession"),
                                    "ErrorMessage");
        }

        ArrayList widgetList = new ArrayList();
        if (msg != null)
            widgetList.add(msg);
        else
        {
            SecurityData secData = (SecurityData)sw.getData();
            // Roles come from SecurityData, which fetches them from the EJB once and caches them.
            // A null result is answered with 400 Bad Request.
            String[] chooseList = secData.getAllowedChooserValues(req);
            if (chooseList == null)
            {
                ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            widgetList.add(new IncludeExcludeWidget(req, chooserList, chooseList));
        }

        ControlCenterPageContentWidget contentWidget =
            new ControlCenterPageContentWidget
             (ServletMsg.getMessage(req.getLocale(), "chooserTitle", new Object[]{ServletMsg.getMessage(req.getLocale(), "role")}), widgetList);

        ControlCenterPageWidget page =
            new ControlCenterPageWidget(contentWidget, 3);
        page.emitHtml(req, resp);
    }
    
    /**
     * Emit the Resource Tree, the tree is displayed in an iframe
     */
    private void emitResourceTree(HttpServletRequest req, HttpServletResponse resp)
    throws Exception
    {
        // The tree is built from the XML file as it is on disk, not from SecurityData. Edits that
        // have not been saved yet do not show up in the tree until Ok or Apply writes them.
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
        ControlCenterEJB ejb = sessionData.getEJB(req);
        String packageName = req.getParameter("qApplicationPackage");

        TreeWidget tree = new TreeWidget(this);
        // init must run before the tree is drawn. It fills the application role lists and the
        // base-class map that the tree's link builders read.
        tree.init(loadSecurityXml(packageName, ejb, sessionData.getSSOCookie(), req.getLocale()), req.getLocale());
        
        //make a table for the tree
        HtmlTableWidget table = new HtmlTableWidget();
        table.addStyle("border", "none");
        CellEmitter emitTreeTable = new CellEmitter();
        emitTreeTable.addAttribute("width", "100%");
        emitTreeTable.addAttribute("height", "100%");
        emitTreeTable.addAttribute("align", "left");
        emitTreeTable.addAttribute("valign", "top");
        table.setColumnCellEmitters(new CellEmitter[] {emitTreeTable});
       
        table.addRow(new Widget[]{tree});
        
        //make the html
        PrintWriter out = resp.getWriter();
        // Writes a full HTML page by hand, with the control-center stylesheet and widget.js,
        // because this response fills the iframe and not the framed outer page.
        out.println("<html>");
        out.println("<head>");
        String urlCSS = Util.getStaticURL(req, "/css/controlcenter.css");
        out.println("<link rel=\"stylesheet\" href=" + "\"" + resp.encodeURL(urlCSS) + "\"" + " type=\"text/css\">");
        out.println("<script language=\"JavaScript\" src=\"" + resp.encodeURL(Util.getStaticURL(req, "/js/widget.js")) + "\"></script>");
        out.println("</head>");
        out.println("<body id='securityPage'>");// use to style the border for page
        
        table.emitHtml(req, resp);
        
        out.println("</body>");
        out.println("</html>");
    }
    
    /**
     * Emit the Resource Panel to the user
     */
    private void emitResourcePanel(HttpServletRequest req, HttpServletResponse resp, StateWidget stateWidget, String redirectUrl)
    throws Exception
    {
        // isBlankPanel is true only for the blank marker. Tree clicks and outer buttons send a
        // path or outterFormButtonSubmit, and those lead to a role table.
        String resourcePanel = req.getParameter(reqResourcePanel);
        boolean isBlankPanel = reqResourcePanelBlank.equals(resourcePanel);
        StringBuffer scriptBuffer = new StringBuffer(500);
        
        // moveToPanel splits its argument on '&' and then on '=', adds each pair as a hidden input
        // to resourcePanelForm, and submits that form. A pair with an empty name, as from a
        // leading or doubled '&', is skipped. Anything after a second '=' in a pair is dropped,
        // because only tokens[1] is kept.
        scriptBuffer.append("<script>\n"); 
        scriptBuffer.append("   function moveToPanel(request)\n");//function is to submit values to iframe defined new location
        scriptBuffer.append("   {\n");
        scriptBuffer.append("       var requestParams = request.split('&');\n");// the parameter in the request string is separated by &
        scriptBuffer.append("       var idx = 0;\n");
        scriptBuffer.append("       while (idx < requestParams.length)\n");
        scriptBuffer.append("           {\n");
        scriptBuffer.append("           var param =     requestParams[idx];\n");
        scriptBuffer.append("           var tokens =    param.split('=');\n");//parameters is also separated by =, such as name=value
        scriptBuffer.append("           var name =      tokens[0];\n");
        scriptBuffer.append("           var value =     tokens[1];\n");
        scriptBuffer.append("           if (name == '')\n");
        scriptBuffer.append("               {\n");
        scriptBuffer.append("               idx++;\n");
        scriptBuffer.append("               continue;\n");
        scriptBuffer.append("               }\n");
        scriptBuffer.append("           var hiddenInput = document.createElement('input');\n");
        scriptBuffer.append("           hiddenInput.type = 'hidden';\n");
        scriptBuffer.append("           hiddenInput.name = name;\n");
        scriptBuffer.append("           hiddenInput.value = value;\n");
        scriptBuffer.append("           document.resourcePanelForm.appendChild(hiddenInput);\n");
        scriptBuffer.append("           idx++;\n");
        scriptBuffer.append("           }\n");
        scriptBuffer.append("       document.resourcePanelForm.submit();\n");
        scriptBuffer.append("   }\n");
        // Lets the panel frame's onload hand a URL to the outer page's doRedirect.
        scriptBuffer.append("   function redirectParent(url)\n");
        scriptBuffer.append("   {\n");
        scriptBuffer.append("       parent.doRedirect(url);\n");
        scriptBuffer.append("   }\n");
        scriptBuffer.append("</script>\n");

        PrintWriter out = resp.getWriter();
        out.println("<html>");
        out.println("<head>");
        
        // The blank panel has no widgets to style, so it gets only the inline script.
        if (!isBlankPanel)//when it is not blank, it will need styles or script from controlcenter.css or js
        {
            String urlCSS = Util.getStaticURL(req, "/css/controlcenter.css");
            out.println("<link rel=\"stylesheet\" href=" + "\"" + resp.encodeURL(urlCSS) + "\"" + " type=\"text/css\">");
            out.println("<script language=\"JavaScript\" src=\"" + resp.encodeURL(Util.getStaticURL(req, "/js/widget.js")) + "\"></script>");
        }
        out.println(scriptBuffer.toString());
        out.println("</head>");

        /* Two kinds of panel will be displayed
         *  one is the blank panel
         *  the other is the resource panel, display list of allowed roles for resource
         */
        if (isBlankPanel)//display empty panel
        {
            // The blank panel still writes resourcePanelForm, holding the state widget, so the
            // first tree click has a form for moveToPanel to fill and post.
            out.println ("<body bgcolor=#COCOCO>");
            HtmlFormWidget form = new HtmlFormWidget(getURL(req), "resourcePanelForm");
            form.addStateWidget(stateWidget);
            form.emitHtml(req, resp);
            out.println("</body>");
        }
        else
        {
            // The redirect URL passes through jsEscape because it sits inside a single-quoted
            // JavaScript string within a double-quoted onload attribute.
            out.println(redirectUrl == null ?
                        "<body id='securityPage'>" :
                        "<body id='securityPage' onload=\"redirectParent('" + jsEscape(redirectUrl) + "')\">"
                    );

            SecurityData secData = (SecurityData)stateWidget.getData();
            ResourceSecurityPanel rsp = null;
            String pathName = null;
            // A save request has no path, so the panel on screen is shown again. A tree click
            // instead looks up the panel for its path parameter.
            if (resourcePanel.equals(outterFormButtonSubmit))
            {
                rsp = (ResourceSecurityPanel)secData.currentPanel; 
                pathName = rsp == null ? null : rsp.panelName;
            }
            else
            {
                pathName = req.getParameter("path");
                rsp = secData.getResourcePanel(pathName);
            }
            
            // A panel is built from the request's role parameters only on the first visit to its
            // path. Later visits show the stored panel and its unsaved edits, and ignore the lists
            // in the link. If a save arrives before any panel was shown, currentPanel and pathName
            // are null, and a panel is created under null from the outer request, which carries no
            // role parameters.
            if (rsp == null)
                rsp = secData.createResourcePanel(pathName, req);
            
            //display the table in panel
            TableWidget table = new TableWidget (
                    new String[]{"40%", "60%"},
                    new Widget[] {new StaticTextWidget( ServletMsg.getMessage(req.getLocale(), "securityPanel_names")),
                                  new StaticTextWidget( ServletMsg.getMessage(req.getLocale(), "securityPanel_roles"))});
            // The left column holds the labels and the right column holds the choosers.
            table.setColumnCellEmitters(new CellEmitter[] {CellEmitter.leftEmitter, CellEmitter.centerEmitter});
            
            // The order matters. The posted cur_ fields belong to the panel that was on screen, so
            // they are folded into currentPanel before currentPanel is switched to rsp. In the
            // reverse order, the old panel's values would be written into the new one.
            getUpdatesFromCurrentPanel(req, secData);
            secData.currentPanel = rsp;
            // When the panel has no role lists, only the form with the state widget is written.
            // moveToPanel still finds resourcePanelForm for the next click.
            boolean haveContent = rsp.appendTableRows(req, resp, stateWidget, secData, table);
            HtmlFormWidget form = new HtmlFormWidget(getURL(req), "resourcePanelForm");
            form.addStateWidget(stateWidget);
            if (haveContent)
            {
                table.setHtmlFormWidget(form);
                table.emitHtml(req, resp);
            }
            else
                form.emitHtml(req, resp);
            out.println("</body>");
        }
        
        out.println("</html>");
    }
    
    /**
     * Update the states of current panel
     * @param req HttpServletRequest
     * @param secData SecurityData
     */
    private void getUpdatesFromCurrentPanel(HttpServletRequest req, SecurityData secData)
    {
        // These names match the ChooserWidget fields written by appendTableRows. A parameter that
        // is absent, because its field was not on the panel, leaves the stored value as it is.
        String roleList = req.getParameter("cur_roleList");
        String readRoleList = req.getParameter("cur_readRoleList");
        String addRoleList = req.getParameter("cur_Add");
        String updateRoleList = req.getParameter("cur_Update");
        String deleteRoleList = req.getParameter("cur_Delete");
        String findRoleList = req.getParameter("cur_Find");
        
        if (secData.currentPanel != null)
        {
            ResourceSecurityPanel rsp = (ResourceSecurityPanel)secData.currentPanel;
            String name = rsp.panelName;
            // Each change is stored in the panel and also in modifiedRoles, under the panel's path
            // plus ":" plus the attribute. For example, path "Classes:Orders" with a new Add list
            // gives the key "Classes:Orders:Add". A repeated edit to the same field replaces the
            // earlier entry.
            if (roleList != null && !roleList.equals(rsp.roleList))
            {
                rsp.roleList = roleList;
                secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "roleList", roleList);
            }
            if (readRoleList != null && !readRoleList.equals(rsp.reportReadRoleList))
            {
                rsp.reportReadRoleList =  readRoleList;
                secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "Read", readRoleList);
            }
            
            // The four interactive commands are only handled when cur_Add was posted. Indexes 0 to
            // 3 hold Add, Delete, Find and Update, in the order that ResourceSecurityPanel.init
            // fills them.
            if (addRoleList != null)
            {   
                if (!rsp.interactiveCommands[0].getValue().equals(addRoleList))
                {    
                    rsp.interactiveCommands[0].setValue(addRoleList);
                    secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "Add", addRoleList);
                }
                if (!rsp.interactiveCommands[1].getValue().equals(deleteRoleList))
                {    
                    rsp.interactiveCommands[1].setValue(deleteRoleList);
                    secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "Delete", deleteRoleList);
                }
                if (!rsp.interactiveCommands[2].getValue().equals(findRoleList))
                {    
                    rsp.interactiveCommands[2].setValue(findRoleList);
                    secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "Find", findRoleList);
                }
                if (!rsp.interactiveCommands[3].getValue().equals(updateRoleList))
                {    
                    rsp.interactiveCommands[3].setValue(updateRoleList);
                    secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "Update", updateRoleList);
                }
            }
            
            if (rsp.customCommands != null)
            {
                // put on a key that already exists does not change the HashMap's structure, so
                // updating values while iterating over keySet does not throw
                // ConcurrentModificationException.
                Iterator it = rsp.customCommands.keySet().iterator();
                while (it.hasNext())
                {
                    String method = (String)it.next();
                    String methodRoles = (String)rsp.customCommands.get(method);
                    // This name matches the chooser field appendTableRows writes for the same
                    // command key.
                    String currentMethodRoles = req.getParameter("cur_developerDefinedCommand_" + method);
                    if (!methodRoles.equals(currentMethodRoles))
                    {
                        rsp.customCommands.put(method, currentMethodRoles);
                        secData.modifiedRoles.put(name + AdminPackageSecurityPage.STAMP_DELIMITER + "developerDefinedCommand_" + method, currentMethodRoles);
                    }
                }
            }
        }
    }
   
    /**
     * Save the security info to the security xml file and update the application security map
     */
    private void handleSave(HttpServletRequest req, SecurityData secData, ControlCenterEJB ejb, String ssoCookie)
        throws Exception
    {        
        // Taken once, so the file's lastModified attribute and every value written in this save
        // carry the same stamp.
        long lastModified = System.currentTimeMillis();
        
        getUpdatesFromCurrentPanel(req, secData);//make sure all the updates have been saved to secData.modifiedRoles HashMap 
        
        
       // read xml security file and update the info and save it back
        NxjAppElement root = loadSecurityXml(secData.packageName, ejb, ssoCookie, req.getLocale());
        root.setLastModified(Long.toString(lastModified));//update the last modified information
        
        Iterator it = secData.modifiedRoles.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry me = (Map.Entry)it.next();
            String key = (String)me.getKey();
            //each value will be stored with a time stamp
            //VALUE:STAMP
            String value = (String)me.getValue();
            // For example, "admin; clerk" becomes "admin;clerk", and the stamp then makes it
            // "admin;clerk:12345". TreeWidget.getRoleList strips that stamp again when the file is
            // next read.
            value = value.replaceAll("; ", ";");//remove spaces
            value = value + AdminPackageSecurityPage.STAMP_DELIMITER + lastModified;
            
            // split takes a regular expression, so the delimiter is escaped. For example,
            // "Classes:Orders:Add" gives ["Classes","Orders","Add"]. keys[0] picks the section of
            // the tree. The Application panel uses the path "application", so its keys look like
            // "application:Add".
            String []keys = key.split("\\"+AdminPackageSecurityPage.STAMP_DELIMITER);
            //some value needs to be set to Classes, some is set to Reports, some is set to Application
            //From the key of this value, we need to find its place in the Security tree            
            if (keys[0].equals("application"))
            {
                if (keys[1].equals("roleList"))
                    root.setRoleList(value);
                else
                if (keys[1].equals("Add"))
                    root.setAddRoleList(value);
                else
                if (keys[1].equals("Find"))
                    root.setFindRoleList(value);
                else
                if (keys[1].equals("Update"))
                    root.setUpdateRoleList(value);
                else
                if (keys[1].equals("Delete"))
                    root.setDeleteRoleList(value);
            }
            else
            if (keys[0].equals("Classes"))
            {
                // The Classes walk starts at the classes element with pos 0. keys[1] onward then
                // name the child elements down to the target.
                AbstractElement children = root.getClassesElement();
                processClassesElement(children, keys, 0, value);
            }
            else
            if (keys[0].equals("Reports"))
            {
                // The Reports walk starts at the "Reports" child, the same element that the tree's
                // Reports branch was built from.
                AbstractElement children = root.getReportsElement().getChild("Reports");
                processReportsElement(children, keys, 0, value);
            }

        }
        
        // The whole file is rewritten first, and only after that is the EJB asked to refresh the
        // application security map.
        saveSecurityXml(root, secData.packageName, ejb, ssoCookie, req.getLocale());

        // update the application security map
        ejb.saveApplicationSecurityMap(ssoCookie, secData.packageName, req.getLocale());
    }
    
    private void processReportsElement(AbstractElement node, String[]keys, int pos, String value)
    {
        // Goes down one child per key. ++pos both advances the index and selects the next child.
        // It stops at the element named by the second-to-last key and always sets its read role
        // list. For example, ["Reports","Sales","Monthly","Read"] moves from pos 0 to Sales (pos
        // 1), then to Monthly (pos 2 == 4 - 2), and sets Monthly's list.
        if (pos == keys.length -2)
        {
            ReportElement reports = (ReportElement)node;
            reports.setReadRoleList(value);
        }
        else
            processReportsElement(node.getChild(keys[++pos]), keys, pos, value);
    }
    private void processClassesElement(AbstractElement node, String[]keys, int pos, String value)
    {
        // Same walk as for reports, but the last key chooses the attribute. "roleList" requires a
        // FormElement. "developerDefinedCommand_X" sets the list on the child CommandElement named
        // X. Names that match nothing are ignored.
        if (pos == keys.length - 2)
        {
            DataViewElement ae = (DataViewElement)node;
            // if the last key startsWith developerDefinedCommand
            String commandName = keys[pos + 1];
            if (commandName.equals("roleList"))
                ((FormElement)ae).setRoleList(value);
            else
            if (commandName.equals("Add"))
                ae.setAddRoleList(value); 
            else
            if (commandName.equals("Find"))
                ae.setFindRoleList(value); 
            else
            if (commandName.equals("Update"))
                ae.setUpdateRoleList(value); 
            else
            if (commandName.equals("Delete"))
                ae.setDeleteRoleList(value); 
            else
            {   
                if (commandName.startsWith("developerDefinedCommand"))
                {
                    CommandElement ce = (CommandElement)ae.getChild(commandName.substring("developerDefinedCommand_".length(), commandName.length()));
                    ce.setRoleList(value);
                }
            }
        }
        else
            processClassesElement(node.getChild(keys[++pos]), keys, pos, value);
    }

    private NxjAppElement loadSecurityXml(String packageName, ControlCenterEJB ejb, 
        String ssoCookie, Locale lcl) throws Exception
    {
        // The path is resolved through the EJB on every load, using the caller's single sign-on
        // cookie and locale.
        String securityFileLocation = ejb.getSecurityXmlLocation(ssoCookie, packageName, lcl);
        File sf = new File(securityFileLocation);
        return NxjAppSecurityDocument.load(sf);
    }
    
    /**
     * Save the content to Security.xml file
     */
    private void saveSecurityXml(NxjAppElement root, String packageName, ControlCenterEJB ejb,  
        String ssoCookie, Locale lcl) throws Exception
    {
        String securityFileLocation = ejb.getSecurityXmlLocation(ssoCookie, packageName, lcl);
        // The element tree is written as UTF-8 over the existing file, replacing its whole
        // contents.
        Writer w = new OutputStreamWriter(new FileOutputStream(securityFileLocation), "UTF8");
        root.emitElement(w);
        w.close();
    }
       
    /**
     * Per-session editing state, held by the StateWidget between the panel requests. ejb is
     * transient, so it is left out when this object is serialized.
     */
    private final class SecurityData implements Serializable, HttpSessionBindingListener
    {
        static final long serialVersionUID = 297730323732173323L;
        /**
         * The panel whose fields are currently on screen. Its edits are read from the next panel
         * post, before it is replaced.
         */
        private SecurityPanel currentPanel;//keeps tracks of the current panel which needs to be updated when next panel is displayed
        /**
         * Keys are panel paths such as "Classes:Orders". Each path has at most one panel, so edits
         * survive moving between nodes.
         */
        private HashMap resourcePanelMap = new HashMap();//holds the map for all the ResourceSecurityPanels
        private String[] packageRoleList;//holds the list of roles allowed for the package
        private transient ControlCenterEJB ejb;
        /**
         * Keys are "path:attribute" and values are the chosen role strings. handleSave writes
         * every entry into the XML.
         */
        private HashMap modifiedRoles = new HashMap();//holds all the roles such as application,classes or reoprt that is modifed thru user input
        private HashMap securityMap; //holds the security information
        private Locale locale;
        private String packageName; //describes the package

        public void valueBound(HttpSessionBindingEvent e) {}

        public void valueUnbound(HttpSessionBindingEvent e) {}

        public SecurityData() {}

        public SecurityData(ControlCenterEJB ejb, Locale lcl)
        {
            this.ejb = ejb;
            this.locale = lcl;
        }
        
        /**.................................................. getResourcePanel */
        /**
         * Get SecurityPanel defined by resourceName
         * @param panelName PanelName of the resource
         * @return the SecurityPanel found
         */
        public ResourceSecurityPanel getResourcePanel(String panelName)
        {
            // Returns null for a path that has not been visited yet in this session.
            return (ResourceSecurityPanel)resourcePanelMap.get(panelName);
        }

        /**............................................ createResourcePanel */
        /**
         * Create new SecurityPanel and register it under its panel name
         * @param panelName PanelName of the resource
         * @param req The HttpServletRequest
         * @return ResourceSecurityPanel
         */
        public ResourceSecurityPanel createResourcePanel(String panelName, HttpServletRequest req)
        {
            // put replaces any panel already registered under the same name.
            ResourceSecurityPanel rsp = new ResourceSecurityPanel(panelName, req);
            resourcePanelMap.put(panelName, rsp);
            return rsp;
        }
        
        /**
         * Gets list of roles in the package
         */
        protected String[] getAllowedChooserValues(HttpServletRequest req)
            throws Exception
        {
            // Fetched from the EJB on first use and kept for later chooser requests. A null result
            // is not kept, so the next call asks the EJB again.
            if (packageRoleList == null)
            {
                ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
                packageRoleList = ejb.getApplicationRoleList(packageName, sessionData.getKey());
            }
            return packageRoleList;
        }
        

    }
    
    private abstract class SecurityPanel implements Serializable
    {
        static final long serialVersionUID = 4806088457880255573L;
        /**
         * Adds this panel's rows to the table and returns whether any were added. The caller uses
         * that result to choose between drawing the table and drawing the bare form.
         */
        protected abstract boolean appendTableRows(HttpServletRequest req,
                                               HttpServletResponse resp,
                                               StateWidget sw,
                                               SecurityData secData,
                                               TableWidget table)
            throws Exception, ControlCenterException;
        /**
         * Holds the path parameter from the tree link. It is also the prefix of this panel's
         * modifiedRoles keys.
         */
        protected String panelName;//id will be the request path
    }


    
    private class ResourceSecurityPanel extends SecurityPanel
    {
        static final long serialVersionUID = 8109324472021036528L;
        /**
         * roleList and reportReadRoleList are null when the tree link did not send them.
         * appendTableRows then leaves out their rows.
         */
        private String roleList;//holds the roleList for the classes
        /**
         * Maps a developer-defined command name to its role string. It is null when the link
         * carried no commands.
         */
        private HashMap customCommands;
        /**
         * Either null or four pairs, in the order Add, Delete, Find, Update.
         */
        private  NameValuePair []interactiveCommands;
        private  NameValuePair[] resourceRolePairs;
        private String reportReadRoleList;//holds the roleList for the reports
        
        private HashMap origRoleListMap;
        private String moduleName;

        public ResourceSecurityPanel(String name, HttpServletRequest req)
        {
            super();
            panelName = name;
            init(name, req);
        }
        
        private void init(String pathName, HttpServletRequest req)
        {
            // Each value has the form "name:roles", for example "Approve:admin;clerk". It is split
            // on ':' and only the first two pieces are kept.
            String []commandNames = req.getParameterValues("developerDefinedCommand");
            if (commandNames != null)
            {      
                customCommands = new HashMap();
                for (int i =0; i < commandNames.length; i++)
                {
                    String []developerDefinedCommand = commandNames[i].split(":");
                    customCommands.put(developerDefinedCommand[0], developerDefinedCommand[1]);
                }
            }
            roleList = req.getParameter("roleList");   
            reportReadRoleList = req.getParameter("readRoleList");
            String addRoleList = req.getParameter("addRoleList");
            String updateRoleList =  req.getParameter("updateRoleList");
            String findRoleList = req.getParameter("findRoleList");
            String deleteRoleList = req.getParameter("deleteRoleList");
            // The interactive group is created only when addRoleList was sent, and then all four
            // pairs are created together. Delete, Find or Update hold null if their own parameter
            // was absent.
            if (addRoleList != null)//these are interative commands
            {
                interactiveCommands = new NameValuePair[4];
                interactiveCommands[0] = new NameValuePair("Add", addRoleList);
                interactiveCommands[1] = new NameValuePair("Delete", deleteRoleList);
                interactiveCommands[2] = new NameValuePair("Find", findRoleList);
                interactiveCommands[3] = new NameValuePair("Update", updateRoleList);
            }
        }
        
        protected boolean appendTableRows(HttpServletRequest req, HttpServletResponse resp,
                                          StateWidget sw,
                                          SecurityData secData,
                                          TableWidget table)
            throws Exception, ControlCenterException
        {   
            // i tracks the rows this method adds, so each setCellEmitter call gets the index of
            // the row just added, counting the header row as 0. With roleList set, the rows are
            // label (1) and chooser (2); a read list then adds label (3) and chooser (4).
            boolean haveContent = false;//indicator to see if the table has rows
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
            
            //relevant roles, access, read
            int i = 0;
            String access = ServletMsg.getMessage(req.getLocale(), "securityPanel_access");
            if (roleList != null)
            {   
                haveContent = true;
                ButtonWidget changeButton = new ButtonWidget(ServletMsg.getMessage(req.getLocale(), "choose"),
                                                      null, "SmallButton");
                 changeButton.addAttribute("name", "cur_roleList_chooser");
                 // The chooser link carries the field name and this state widget's timestamp under
                 // the shared prefix. That lets emitChooser's lookup find the same SecurityData.
                 String url = getURL(req) + QueryParam.make(chooser, "cur_roleList") +
                              QueryParam.make("sw.AdminPackageSecurity.", 
                                              sw.getTimestamp(), false);
                 // The field is named cur_roleList, which is the name getUpdatesFromCurrentPanel
                 // reads back on the next post.
                 ChooserWidget  chooseWid = new ChooserWidget("cur_roleList", roleList,
                                                          40, changeButton, url);
                table.addRow(new Widget[]{new StaticTextWidget(access), Widget.nbspWidget});
                Widget accessWidget = new CompoundWidget(
                    new Widget[]{Widget.nbspWidget, Widget.nbspWidget, new StaticTextWidget(access)});
                table.addRow(new Widget[]{accessWidget, chooseWid});
                i = 2;
                table.setCellEmitter(i, 1, CellEmitter.rightEmitter);
            }
            
            // Report and catalog panels get their own access label row, followed by one "Read"
            // chooser.
            if (reportReadRoleList != null)
            {
                haveContent = true;
                table.addRow(new Widget[]{new StaticTextWidget(access), Widget.nbspWidget});
                i++;
                ButtonWidget changeButton = new ButtonWidget(ServletMsg.getMessage(req.getLocale(), "choose"),
                                                              null, "SmallButton");
                changeButton.addAttribute("name", "cur_readRoleList_chooser");
                String url = getURL(req) + QueryParam.make(chooser, "cur_readRoleList") +
                                        QueryParam.make("sw.AdminPackageSecurity.", sw.getTimestamp(), false);
                ChooserWidget  chooseWid = new ChooserWidget("cur_readRoleList", reportReadRoleList,
                                                       40, changeButton, url);
                
                Widget accessWidget = new CompoundWidget(
                    new Widget[]{Widget.nbspWidget, Widget.nbspWidget, new StaticTextWidget("Read")});                              
                table.addRow(new Widget[]{accessWidget, chooseWid});
                table.setCellEmitter(++i, 1, CellEmitter.rightEmitter);
            }
            
            if (customCommands != null)
            {
                haveContent = true;
                i++;
                table.addRow(new Widget[]{new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "securityPanel_custom")), Widget.nbspWidget});
                // HashMap iteration order decides the order of the custom-command rows, so that
                // order is not fixed.
                Iterator it = customCommands.keySet().iterator();
                Widget customWidget = null;
                while (it.hasNext())
                {              
                    ++i;
                    String key  = (String)it.next();
                    String methodRoleList = (String)customCommands.get(key);
                    ButtonWidget changeButton = new ButtonWidget(ServletMsg.getMessage(req.getLocale(), "choose"),
                                                          null, "SmallButton");
                    // Field and button names follow "cur_developerDefinedCommand_" plus the
                    // command key, matching what getUpdatesFromCurrentPanel reads.
                    changeButton.addAttribute("name", "cur_developerDefinedCommand_" + key + "_chooser");
 
                    String url = getURL(req) + QueryParam.make(chooser, "cur_developerDefinedCommand_" + key) +
                                 QueryParam.make("sw.AdminPackageSecurity.", sw.getTimestamp(), false);
                    ChooserWidget  chooseWid = new ChooserWidget("cur_developerDefinedCommand_" + key, methodRoleList,
                                                           40, changeButton, url);
                    customWidget =  new CompoundWidget(
                                    new Widget[]{Widget.nbspWidget, Widget.nbspWidget, new StaticTextWidget(key)});
                    table.addRow(new Widget[]{customWidget, chooseWid});
                    table.setCellEmitter(i, 1, CellEmitter.rightEmitter);
                }
            }
            
            if (interactiveCommands!=null)
            {
                haveContent = true;
                i++;
                table.addRow(new Widget[]{new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "securityPanel_interactive_command")), Widget.nbspWidget});
                Widget customWidget = null;
                for (int j = 0; j < interactiveCommands.length; j++)
                {
                    ++i;
                    NameValuePair nvp = interactiveCommands[j];
                    ButtonWidget changeButton = new ButtonWidget(ServletMsg.getMessage(req.getLocale(), "choose"),
                                                          null, "SmallButton");
                    // Fields are named cur_Add, cur_Delete, cur_Find and cur_Update, matching the
                    // parameters read back in getUpdatesFromCurrentPanel.
                    changeButton.addAttribute("name", "cur_" + nvp.getName() + "_chooser");
 
                    String url = getURL(req) + QueryParam.make(chooser, "cur_" + nvp.getName()) +
                                 QueryParam.make("sw.AdminPackageSecurity.", sw.getTimestamp(), false);
                    ChooserWidget  chooseWid = new ChooserWidget("cur_" + nvp.getName(), nvp.getValue(),
                                                           40, changeButton, url);
                    customWidget =  new CompoundWidget(
                                    new Widget[]{Widget.nbspWidget, Widget.nbspWidget, new StaticTextWidget(nvp.getName())});
                    table.addRow(new Widget[]{customWidget, chooseWid});
                    table.setCellEmitter(i, 1, CellEmitter.rightEmitter);
                }   
            }
            
            return haveContent;
        }
    }
    
    /**
     * TreeWidget is the widget that will display the tree on the left
     */
     private static final class TreeWidget extends UnorderedListWidget
     {           
         /**
          * Application-level lists with the stamp removed, or the unrestricted label when a list
          * is unset. Lower levels fall back to these when nothing closer is found.
          */
         private HashMap appRoleList;//used to hold the top level role list application, find, add...
         private HashMap staticContentRoleList;
         /**
          * Localized label shown for a role list that is not set.
          */
         private String unRes;
         private final AdminPackageSecurityPage parent;
         /**
          * Maps a base-class name to its class element. The findInherited methods walk it to
          * resolve inherited role lists.
          */
         private Map baseClassMap;
         /**
          * Used by reflection, so one inheritance walk can call any of the four interactive
          * getters.
          */
         private final Class DV_CLASS = DataViewElement.class;
         private static final String STAMP_DELIMITER = ":";
         /**
          * @param page The parent page
          */
         public TreeWidget(AdminPackageSecurityPage page)
         {
             super();
             // appRoleList and baseClassMap stay null until init runs. appendAttributes and the
             // findInherited methods read them, so init must come first.
             parent = page;
             appRoleList = null;
             staticContentRoleList = new HashMap();
             baseClassMap = null;
             setClass("mktree");
             addAttribute("id", "tree1");    
         }
         
         /**
          * Builds the tree from the element tree
          * @param root NxjAppElement
          * @param lcl Locale
          */
         public void init(NxjAppElement root, Locale lcl)
            throws Exception
         {
             // Sized for the five application lists. An unset list becomes unRes, so fallbacks to
             // these entries never see null.
             appRoleList = new HashMap(UMath.calculateHashCapacity(5));
             unRes = ServletMsg.getMessage(lcl, "securityPanel_unrestricted");
             appRoleList.put("roleList", root.getRoleList() == null ? unRes : getRoleList(root.getRoleList()));
             appRoleList.put("findRoleList", root.getFindRoleList() == null ? unRes : getRoleList(root.getFindRoleList()));
             appRoleList.put("addRoleList", root.getAddRoleList() == null ? unRes : getRoleList(root.getAddRoleList()));
             appRoleList.put("updateRoleList", root.getUpdateRoleList() == null ? unRes : getRoleList(root.getUpdateRoleList()));
             appRoleList.put("deleteRoleList", root.getDeleteRoleList() == null ? unRes : getRoleList(root.getDeleteRoleList()));
             baseClassMap = root.getClassesElement().getBaseClassMap();
             
             //three children as root: application, reports, classes
             CompoundWidget applBlock = new CompoundWidget();
             
             UnorderedListWidget subNodes =  new  UnorderedListWidget();       
             // Reports and Classes become the Application node's children, with Classes added
             // first. Each is filled in by fillNode starting from its own element.
             LineItemWidget reportLineItem = (LineItemWidget)(new LineItemWidget(new LinkWidget("Reports",
                              "javascript:parent.resourcePanelFrame.moveToPanel()"))).suppressEndTag();
             fillNode(root.getReportsElement().getChild("Reports"), root, reportLineItem, "Reports", null, "Reports");
             

             LineItemWidget classesLineItem = (LineItemWidget)(new LineItemWidget(new LinkWidget("Classes",
                                   "javascript:parent.resourcePanelFrame.moveToPanel()"))).suppressEndTag();
             fillNode(root.getClassesElement(), root, classesLineItem, "Classes", null, "Classes");
             
             subNodes.add(classesLineItem);
             subNodes.add(reportLineItem);
             
             // The Application link gets path "application" and the five application lists.
             // handleSave matches modifiedRoles keys against that first segment.
             String attrAppl = appendAttributes(root, null, new StringBuffer(), "application");
             applBlock = new CompoundWidget(new Widget[]{new LinkWidget("Application",
                              "javascript:parent.resourcePanelFrame.moveToPanel('resourcePanel=" + "Appliction" + attrAppl + "')"),
                              subNodes});
             
             LineItemWidget applicationLineItem = new LineItemWidget(applBlock);
             applicationLineItem.addClass("liOpen");
             applicationLineItem.suppressEndTag();
             add(applicationLineItem);
         }
         
         /**
          * Helper function that gets only the roleLIst
          * @param value Value of key in hash
          * @return role list only
          */
         private String getRoleList(String value)
         {
             // Strips the save stamp, so "admin;clerk:12345" gives "admin;clerk". A non-null value
             // without ':' makes substring throw StringIndexOutOfBoundsException, so stored values
             // must carry the stamp that handleSave writes.
             return value == null ? null : value.substring(0, value.indexOf(STAMP_DELIMITER));
         }

         /**
          * Contructs the tree
          * @param child The element whose children are added
          * @param parent The parent of the child, used to go back when reaches at the end
          * @param list The LineItemWidget that receives the node
          * @param label Label of the element
          * @param str Request parameters appended to the link of the element
          * @param link The path of the element
          */
        @SuppressWarnings("unchecked")
        private void fillNode(AbstractElement child, 
                              AbstractElement parent,
                              LineItemWidget list,
                              String label,
                              String str, 
                              String link)
        throws Exception
        {
            UnorderedListWidget subQueries = new UnorderedListWidget();
            // An element with no children becomes a single leaf. It gets an empty path, because
            // the suffix string is empty.
            if (child.hasChildren() == false)
            {   //end element
                String suffix = new String();
                createLeaf(child, subQueries, appendAttributes(child, parent, new StringBuffer(), suffix));
            }
            else
            {   
                Iterator it = child.getChildren().iterator();
                while (it.hasNext())
                {
                    AbstractElement subchild = (AbstractElement)it.next();
                    String prefix = new String();//prefix is used to display params for developerdefined methods
                    StringBuffer content = new StringBuffer();//stirng buffer is use to contruct request parameter
                    // Commands are not tree nodes. They appear as custom-command parameters on the
                    // form or data view that owns them.
                    if (subchild instanceof CommandElement)
                        continue;
                    
                    if (subchild instanceof FormElement ||
                          subchild instanceof DataViewElement )//it might have children (commandElements)
                    {
                        if (subchild.hasChildren())
                        {
                            Iterator children = subchild.getChildren().iterator();
                            while (children.hasNext())
                            {
                                AbstractElement grandSubChild = (AbstractElement)children.next();
                                if (grandSubChild instanceof CommandElement)
                                {
                                    CommandElement com = (CommandElement)grandSubChild;
                                    if (bpmCommands.contains(com.getName()))
                                        continue;
                                    // A command's roles are its own list with the stamp removed,
                                    // or else the application role list. An empty result shows as
                                    // the unrestricted label.
                                    String roleList = com.getRoleList() == null ? (String)appRoleList.get("roleList") : getRoleList(com.getRoleList());
                                    if (roleList == null || roleList.length() == 0)
                                        roleList = unRes;
                                    // Each command adds "&developerDefinedCommand=name:roles" to
                                    // content. Several commands become repeated parameters, which
                                    // ResourceSecurityPanel.init reads with getParameterValues.
                                    prefix = "&developerDefinedCommand=" + jsEscape(com.getName()) + ":" + jsEscape(roleList);
                                    content.append(prefix);
                                }
                            }
                        }
                    }
                    
                    if (subchild.hasChildren() == false)//end node for the tree, user will onlyneedtoclick here to get access
                    {                        
                        // A leaf's path is the parent path plus ":" plus its name, for example
                        // "Classes:Orders". That path becomes the panel name and the start of its
                        // modifiedRoles keys.
                        createLeaf(subchild, subQueries, appendAttributes(subchild, child, content, link + ":" + subchild.getName()));
                    }
                    else
                    {
                        String newLink = link + ":" + subchild.getName();
                        LineItemWidget lineItem = (LineItemWidget)(new LineItemWidget(new LinkWidget(subchild.getName(),
                              "javascript:parent.resourcePanelFrame.moveToPanel()"))).suppressEndTag();
                        
                        // The branch's own parameters go into its link through str, so clicking
                        // the branch opens its panel while its children get links of their own.
                        prefix = appendAttributes(subchild, child, content, newLink);                     
                        fillNode(subchild, child, lineItem, subchild.getName(), prefix, newLink);
                        subQueries.add(lineItem);
                        // Cutting ":" plus the name off newLink gives back exactly the link held
                        // before, so the next sibling is built from the same parent path.
                        link = newLink.substring(0, newLink.length() - subchild.getName().length() - 1);
                    }
                }
            }
            // The label is escaped here, while str is already built from escaped names and values
            // joined by plain '&' and '='.
            list.setWidget(
                new CompoundWidget(new Widget[]{
                     new LinkWidget(label,
                              "javascript:parent.resourcePanelFrame.moveToPanel('resourcePanel=" +
                                jsEscape(label) + str + "')"), subQueries}));
        }
        
        /**
         * Children part of function fillNode, makes a leaf out of the subchild
         * @param child AbstractElement
         * @param subQueries The list the leaf is added to
         * @param urlString Completed request string displays in the link
         */
        private void createLeaf(AbstractElement child, UnorderedListWidget subQueries, String urlString)
        {
            // The leaf link starts with resourcePanel set to the escaped element name, followed by
            // the parameters already built in urlString.
            LineItemWidget data = new LineItemWidget(new LinkWidget(child.getName(),
            "javascript:parent.resourcePanelFrame.moveToPanel('resourcePanel=" + jsEscape(child.getName()) + urlString + "')"));
            subQueries.add(data);
        }
        
        /**
         * Appends the path and the role lists of the element as request parameters
         * @param subChild The element
         * @param parent The parent of the element
         * @param sb Buffer the parameters are appended to
         * @param path The path of the element
         * @return String
         */
        private String appendAttributes(AbstractElement subChild, AbstractElement parent,  StringBuffer sb, String path)
            throws Exception
        {
            // path always comes first. The other parameters depend on the element type. Types
            // other than the four handled below get only path.
            ArrayList params = new ArrayList();
            params.add(new NameValuePair("path", path));
            if (subChild instanceof NxjAppElement)
            {
                NxjAppElement root = (NxjAppElement) subChild;
                params.add(new NameValuePair("roleList", (String)appRoleList.get("roleList")));
                params.add(new NameValuePair("addRoleList", (String)appRoleList.get("addRoleList")));   
                params.add(new NameValuePair("updateRoleList", (String)appRoleList.get("updateRoleList")));
                params.add(new NameValuePair("deleteRoleList", (String)appRoleList.get("deleteRoleList")));
                params.add(new NameValuePair("findRoleList", (String)appRoleList.get("findRoleList")));
            }
            else
            if (subChild instanceof DataViewElement)//formElement extends from DataViewEle.
            {
                // The DataViewElement branch also covers FormElement, which the roleList cast in
                // processClassesElement relies on.
                String baseClass = ((AbstractClassElement)subChild).getBaseClass();
                //not all formElements have roleList attribute.
                if (subChild instanceof FormElement)
                {
                    String roleList = getRoleList(((FormElement)subChild).getRoleList());
                    // Each list falls back in the same order: the element's own list, then the
                    // nearest base class that sets it, then the application value. For example,
                    // Orders with no Add list and a base class holding "admin:123" gets "admin".
                    if (roleList == null)//retrieve the parent roleList
                    {
                        roleList = findInheritedRoleList(baseClass);
                        if (roleList == null)
                            roleList = (String)appRoleList.get("roleList");
                    }
                    params.add(new NameValuePair("roleList", roleList));
                }
                
                DataViewElement data = (DataViewElement)subChild;
                String addRoleList = getRoleList(data.getAddRoleList());
                if (addRoleList == null)//retrieve the parent roleList
                {
                    addRoleList = findInheritedInteractiveRoleList(baseClass, "getAddRoleList");
                    if (addRoleList == null)
                        addRoleList = (String)appRoleList.get("addRoleList");
                }
                
                String deleteRoleList = getRoleList(data.getDeleteRoleList());
                if (deleteRoleList == null)//retrieve the parent roleList
                {
                    deleteRoleList = findInheritedInteractiveRoleList(baseClass, "getDeleteRoleList");
                    if (deleteRoleList == null)
                        deleteRoleList = (String)appRoleList.get("deleteRoleList");
                }
                
                String findRoleList = getRoleList(data.getFindRoleList());
                if (findRoleList == null)//retrieve the parent roleList
                {
                    findRoleList = findInheritedInteractiveRoleList(baseClass, "getFindRoleList");
                    if (findRoleList == null)
                        findRoleList = (String)appRoleList.get("findRoleList");
                }
                
                String updateRoleList = getRoleList(data.getUpdateRoleList());
                if (updateRoleList == null)//retrieve the parent roleList
                {
                    updateRoleList = findInheritedInteractiveRoleList(baseClass, "getUpdateRoleList");
                    if (updateRoleList == null)
                        updateRoleList = (String)appRoleList.get("updateRoleList");
                }
                                   
                params.add(new NameValuePair("addRoleList", addRoleList));
                params.add(new NameValuePair("deleteRoleList", deleteRoleList));
                params.add(new NameValuePair("findRoleList", findRoleList));
                params.add(new NameValuePair("updateRoleList", updateRoleList));
            }
            else
            if (subChild instanceof CatalogElement)
            {
                String readRoleList = getRoleList(((CatalogElement)subChild).getReadRoleList());
                if (readRoleList == null)//retrieve the parent roleList
                    readRoleList = (String)appRoleList.get("roleList");
                params.add(new NameValuePair("readRoleList", readRoleList == null ? unRes : readRoleList));
            }
            else
            if (subChild instanceof ReportElement)
            {
                String readRoleList = getRoleList(((ReportElement)subChild).getReadRoleList());
                if (readRoleList == null)//retrieve the parent roleList
                {
                    // A report without its own read list takes the first catalog among its
                    // siblings. The loop stops at that catalog even if its list is null, and then
                    // the application role list is used.
                    Iterator it = parent.getChildren().iterator();
                    while (it.hasNext())
                    {
                        AbstractElement ce = (AbstractElement)it.next();
                        if (ce instanceof CatalogElement)
                        {
                            readRoleList = getRoleList(((CatalogElement)ce).getReadRoleList());
                            break;
                        }
                    }
                    readRoleList = readRoleList == null ? (String)appRoleList.get("roleList") : readRoleList;
                }
                params.add(new NameValuePair("readRoleList", readRoleList == null ?  unRes : readRoleList));
            }
           
            // String.valueOf keeps a null name or value from reaching jsEscape. The parameters are
            // appended to sb, after any command parameters fillNode already put there.
            for (int i = 0; i < params.size(); i++)
            {
                NameValuePair nvp = (NameValuePair)params.get(i);
                sb.append("&").append(jsEscape(String.valueOf(nvp.getName()))).append("=").append(jsEscape(String.valueOf(nvp.getValue())));
            }
            
            return sb.toString();
        }
        
        /**
         * Gets the role list of the base class
         * @param baseClass Bassclass of the current node
         * @return RoleList 
         */
        private String findInheritedRoleList(String baseClass)
        {
            // Follows base-class names through baseClassMap until one sets a role list or a name
            // is not in the map. The base-class chain must end, or the recursion does not stop.
            String roleList = null;
            FormElement base = (FormElement)baseClassMap.get(baseClass);
            if (base != null)
            {
                roleList = getRoleList(base.getRoleList());
                if (roleList == null)
                    roleList = findInheritedRoleList(base.getBaseClass());
            }
            return roleList;
        }
        
        /**
         * Gets the interactive commands of the base class
         * @param baseClass Bassclass of the current node
         * @return RoleList 
         */
        private String findInheritedInteractiveRoleList(String baseClass, String methodName)
            throws Exception
        {
            String roleList = null;
            DataViewElement base = (DataViewElement)baseClassMap.get(baseClass);
            if (base != null)
            {
                // look up the getter by name
                roleList = getRoleList((String)(DV_CLASS.getMethod(methodName, null)).invoke(base, null));
                if (roleList == null)
                 roleList = findInheritedInteractiveRoleList(base.getBaseClass(), methodName);
            }
            return roleList;
        }

    }
     
}
