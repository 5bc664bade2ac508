/*
 * Builds the pages of a browser front end from a servlet and picks the page by the last segment of
 * the request URI. A set of fixed page names (corner, blank, command, upload, header, footer,
 * prompt and info-icon pages) are assembled in memory as HTML and JavaScript. Names ending in .nxj
 * or .nxj2 render the current form. Any other name is handed to a manager that is found or created
 * for the request. Each fixed branch looks up the request's manager, uses its charset or
 * ISO-8859-1 when there is none, fills a StringBuffer and ends in writeResponse. The form branch
 * writes either a whole HTML document or, for .nxj2 without a frameset, bare JavaScript that
 * patches a page that is already loaded.
 */
package com.torrovo.nxj.awebServlet;

import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.model.FormModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * All fields are static, so the only per-request data is the set of locals inside service. The
 * JavaScript templates below are joined into pages that run in several frames or windows, and they
 * talk to each other through window.parent.clientManager.
 */
public class AccellJsp extends HttpServlet
{
    /**
     * doOnLoad for the command1 page. It acts only when the parent has a clientManager that is not
     * zoomed and whose frameset was not refreshed, and when either windowCounter is nonzero or
     * firstFrame is already set. In that case it turns events off and moves the parent history
     * forward, which undoes a browser Back step. The alert is shown only when isIE is false.
     */
    static final String COMMAND1_JS = "    function doOnLoad()    {\tvar\tmgr = window.parent.clientManager;\n\tif (mgr != null\n\t\t&& ! mgr.isZoom\n\t    && (mgr.windowCounter != 0 || mgr.firstFrame)\n\t\t&& !mgr.refreshedFrameset)\n\t    {\n\t    mgr.eventsOK = false;\n\t    window.parent.history.forward();\n\t    if (!mgr.isIE)\n\t    alert(\"You cannot use the browser's Back button with\\n\"\n\t\t   + \"this application.  You must use the Back in\\n\"\n\t\t   + \"the application instead.\");\n\t    }\n    }";

    /**
     * doOnLoad for the command2 page. It clears doingCommand, turns events on and then picks one
     * of three cases. On the first load with windowCounter 0 it sets firstFrame and focuses the
     * current field if bit 32 of its descriptor flags is set (flags 33 focuses, flags 1 does not).
     * On a later load with windowCounter 0 it runs PREVIOUS_FORM with the current field and the
     * row of its data view when that command is enabled; otherwise it shows PrevFormDisabled. Any
     * other load turns events off and moves history forward.
     */
    static final String COMMAND2_JS = "    function doOnLoad()    {\n\tvar\tmgr = window.parent.clientManager;\tif (mgr != null\n\t\t&& ! mgr.isZoom\n\t\t&& !mgr.refreshedFrameset)\n\t    {\t    mgr.doingCommand=false;\t    mgr.eventsOK=true;\t    if (!mgr.firstFrame && mgr.windowCounter==0)\t\t{\t\tmgr.firstFrame=true;\t\tif (mgr.fieldDescriptors && mgr.fieldDescriptors.length)\t\t    {\t\t    mgr.focusType=window.parent.NATURAL_ORDER_TAB;\t\t    var curDesc = mgr.fieldDescriptors[mgr.currentFieldId];\t\t    if (curDesc && (curDesc.flags & 32) != 0)\t\t\tmgr.setFocus(curDesc.field);\t\t    }\t\t}\t    else if (mgr.firstFrame && mgr.windowCounter==0)\t\t{\t\tvar curRow = 0;\t\tvar curDesc = mgr.fieldDescriptors[mgr.currentFieldId];\t\tif (curDesc)\t\t    {\t\t    var curDv = mgr.getDataView(curDesc.dataViewName);\t\t    if (curDv)\t\t\t{\t\t\tcurRow = curDv.currentRow;\t\t\t}\t\t    }\t\tif (mgr.commandStates[\"PREVIOUS_FORM\"])\t\t    {\t\t    try {\t\t\tmgr.doCommandInternal(\"PREVIOUS_FORM\", mgr.currentFieldId, curRow);\t\t\t} catch (e) {}\t\t    }\t\telse\t\t    {\t\t    mgr.messageHandler.alert(\"PrevFormDisabled\");\t\t    }\t\t}\t    else\t\t{\t\tmgr.eventsOK = false;\t\twindow.parent.history.forward();\t\t}\t    }   }";

    /**
     * doUnload for the bottom corner frame, which runs unless the manager is zoomed or already
     * exiting. It saves the manager id in a cookie and builds an exit URL in the parent page's
     * directory: /app/main.jsp gives /app/UnifyNXJ.jsp?commandName=EXIT_UNLOAD&managerId=ID. It
     * opens that URL in a 100x100 window placed at the right screen edge and passes it the cached
     * manager data. When isIE is set the child window closes itself after 5000 ms; otherwise it is
     * closed at once.
     */
    static final String BOTTOMCORNER_JS = "\tfunction doUnload()\t{\tvar par = window.parent;\tvar mgr = par.clientManager;\tif (mgr != null\t    && ! mgr.isZoom\t    && ! mgr.exiting)\t    {           var appTopWin = par;           if (appTopWin.name == '_nxjfirstcommand'){appTopWin = appTopWin.parent;}\t    var mgrid = par.frames.mainFrame.MANAGER_ID;\t    par.document.cookie = \"mgrCookie=\" + mgrid;\t    var contextPath = window.parent.location.pathname;\t    if (contextPath.substring(0,1) != '/')\t\tcontextPath = '/'+contextPath;\t    var lastSlash = contextPath.lastIndexOf('/');\t    contextPath = contextPath.substring(0, lastSlash+1);           var exitURL = contextPath + 'UnifyNXJ.jsp?commandName=EXIT_UNLOAD';           exitURL += '&managerId='+mgrid;\t    var childWindow = par.open(exitURL,'_blank','width=100,height=100,left='+window.screen.width);\t    childWindow.cachedManager = par.cachedManager;\t    childWindow.cachedDataViewDescriptors = par.cachedDataViewDescriptors;\t    childWindow.name = mgrid;\t    appTopWin.opener = childWindow;           if (mgr.isIE)childWindow.setTimeout(\"window.close()\", 5000);           else childWindow.close()\t    }\t}";

    /**
     * First part of getPrompt, which opens an if (!sessionEnded) block that PROMPT_JS_1 or
     * PROMPT_JS_1_NOFRAMES closes. When options is null it uses a native dialog chosen by
     * controlType: 6 or 7 set -1, 3 shows an alert, 5 asks for text, and anything else asks for
     * confirmation. A manager that is loading with a childWindow instead gets -999. When options
     * and url are set, it publishes window.promptObject and opens url as a modal window 400 px
     * wide, offset 200 px and 100 px from the parent. A blocked popup gives -3, and a missing url
     * gives -1.
     */
    static final String PROMPT_JS_0 = "\tif ( !sessionEnded)\n\t    {\n\t    if (window.parent.clientManager){               var cmgr=window.parent.clientManager;\t\tcmgr.doingPrompt=true;\n               cmgr.focusType = 3;               }\t    if (options == null)\n\t\t{\n\t\twindow.promptObject = new Object()\n               if (controlType == 6 || controlType == 7)                   promptResult = -1;\n               else if(cmgr && cmgr.loading && cmgr.childWindow)                   promptResult=-999;               else if (controlType == 3)                   alert(promptStr);\n               else if (controlType == 5)                   promptResult = prompt(promptStr,'');\n               else    \t\t    promptResult = confirm(promptStr);\n               window.promptObject = null;\t\t}\n\t    else if (url)\n\t\t{\n\t\tvar promptObject = new Object();\n\t\tpromptObject.promptStr=promptStr;\n\t\tpromptObject.options = options;\n\t\tpromptObject.defOpt = defOpt;\n\t\tpromptObject.timeout = timeout;\n\t\twindow.promptObject = promptObject;\t\n\t\tvar width=400;\n\t\tvar leftPos = \n\t\t    (window.parent.screenLeft ? window.parent.screenLeft : window.top.screenX) + 200;\n\t\tvar topPos =\n\t\t    (window.parent.screenTop ? window.parent.screenTop : window.parent.screenY) + 100;\n               if(cmgr && cmgr.loading && cmgr.childWindow)                   {promptResult=-999;options=null;}\t\telse if (navigator.appName.indexOf('Microsoft') != -1)\n\t\t    {\n\t\t    promptResult = window.showModalDialog(url,\n\t\t\twindow,\n\t\t\t'help:no;status:no;dialogTop:'+topPos+'px;dialogLeft:'+leftPos+'px;'\n\t\t\t+'dialogWidth:'+width+'px;dialogHeight:100px');\n                   window.promptObject = null;\t\t    }\n\t\telse\n\t\t    {\n\t\t    var prwin=window.open(url, '_blank',\n'modal,dialog=yes,resizable=no,height=100, width=' + width+',top='+topPos+',left='+leftPos);\n                   if (!prwin){promptResult=-3;options=null;}\t\t    }\n\t\t}\n\t    else\n\t\t{\n\t\talert('url not found');\n\t\twindow.promptResult = -1;\n\t\t}\n";

    /**
     * Opens the block that sends promptResult back through the sibling promptFrame. The block runs
     * only when that frame exists and either options was null or the appName test matches.
     * Otherwise the result is sent by the popup page itself, as doButtonPressed does in
     * INFO_ICON_JS.
     */
    static final String PROMPT_JS_0_FRAMES = "\t    var promptFrame = window.parent.frames['promptFrame'];\n\t    if (promptFrame && (options == null\n\t\t|| navigator.appName.indexOf('Microsoft') != -1) )\n\t\t{\n";

    /**
     * Has the same condition as PROMPT_JS_0_FRAMES but does not require a promptFrame. It is used
     * when the prompt script is served as bare JavaScript instead of a frameset page.
     */
    static final String PROMPT_JS_0_NOFRAMES = "\t    if (options == null\n\t\t|| navigator.appName.indexOf('Microsoft') != -1)\n\t\t{\n";

    /**
     * Extends the searchStr that service has already started with managerId. It adds target=prompt
     * and the result, and adds usehtml=true when there is no clientManager. It then turns the
     * prompt frame path into the main page by replacing prompt or prompt1: /app/prompt1.jsp with
     * managerId 7 and result 1 becomes /app/UnifyNXJ.jsp?managerId=7&target=prompt&result=1.
     * location.replace keeps this hop out of the history.
     */
    static final String PROMPT_JS_1 = " \t\tsearchStr += '&target=prompt';\n\t\tsearchStr += '&result='+promptResult;\n               if (!cmgr)searchStr += '&usehtml=true';\n\t\tvar pathname = promptFrame.location.pathname.replace(/prompt(1)?/,'UnifyNXJ');\n\t\tvar url = promptFrame.location.protocol\n\t\t\t+'//' + promptFrame.location.host\n\t\t\t+pathname\n\t\t\t+searchStr;\n\t\tpromptFrame.location.replace(url);\n\t\t}\n\t    }\n\t}\n";

    /**
     * Without frames, the result goes straight to the manager's updatePrompt together with the
     * parent's promptCounter. If there is no manager, the nxj_prompt script element gets its own
     * src assigned again and getPrompt is called once more. The trailing braces close the blocks
     * that PROMPT_JS_0 and PROMPT_JS_0_NOFRAMES opened.
     */
    static final String PROMPT_JS_1_NOFRAMES = " \t\tif (cmgr)cmgr.updatePrompt(window.parent.promptCounter,promptResult);\n               else{                    var script = document.getElementById('nxj_prompt');                   if (script){                        script.src=script.src;getPrompt();}                   }\t\t}\n\t    }\n\t}\n";

    /**
     * Each tag is both the key for the localized lookup and the literal text that is replaced
     * inside UPLOADDIALOG_JS. For that reason, a lookup that returns the key unchanged is treated
     * as having no translation.
     */
    private static final String UPLOAD_TAG = "_NXJUploadDialogTitle";
    private static final String PROGRESS_TAG = "_NXJProgressDialogTitle";
    /**
     * Used only as a lookup key for the chooser heading. It does not appear in any template
     * string.
     */
    private static final String ATTACH_TAG = "_NXJAttachDialogTitle";

	/* kept as a java string in order to be able to
	* replace the localized tags
	*/
	static final String UPLOADDIALOG_JS =
	    "    var isIE;"
	    + "    var clientMgr;"
	    + "    var INC=5;"
	    + "    function checkUpload()"
	    + "    {"
	    + "\tif (clientMgr.doingPrompt)\n"
	    + "\t    {"
	    + "           clientMgr.loading=false;"
	    + "\t    window.close();"
	    + "\t    return;"
	    + "\t    }"
	    + "\tif (clientMgr.doingUpload || clientMgr.loading)"
	    + "\t    {"
            + "var theBar = document.getElementById('progressBar');"
	    + "if (theBar){"
            + "theBar.select();"
            + "var left = parseInt(theBar.style.left);"
            + "if (!theBar.direction || theBar.direction=='right')"
            + "    {"
            + "    theBar.direction='right';"
            + "    left+=INC;"
            + "    if (left > 100)"
            + "        {"
            + "        left -= 2*INC;"
            + "        theBar.direction='left';"
            + "        }"
            + "    }"
            + "else"
            + "    {"
            + "    left -= INC;"
            + "    if (left < 0)"
            + "        {"
            + "        left += 2*INC;"
            + "        theBar.direction='right';"
            + "        }"
            + "    }"
            + "    theBar.style.left = left+'px';"
            + "}"
	    + "\t    window.setTimeout(\"checkUpload()\", 50);"
	    + "\t    }"
	    + "\telse"
	    + "\t    {"
	    + "\t    window.close();"
	    + "\t    }"
	    + "    }"
	    + "    function doOnLoad()"
	    + "    {"
	    + "\tclientMgr = getClientMgr();"
	    + "\tif (clientMgr)"
	    + "\t    {"
	    + "\t    if (isIE)"
	    + "\t\tdocument.onkeydown    = new Function(\"return false;\");"
	    + "\t    else"
	    + "\t\tdocument.onkeypress = new Function(\"return false;\");"
	    + "\t    document.onhelp = function() { return false; };"
	    + "\t    checkUpload();"
            + "           if (clientMgr.uploadForm){"
            + "var chsr=clientMgr.uploadForm.elements.NXJChooser;"
	    + "chsr.disabled=false;"
	    + "try{"
	    + "\t        clientMgr.uploadForm.submit();"
	    + "chsr.disabled=true;"
	    + "}catch(e){"
	    + "clientMgr.enableFileChoosers();"
	    + "clientMgr.doingUpload=false;"
	    + "clientMgr.loading=false;"
	    + "clientMgr.doingCommand=false;"
	    + "clientMgr.eventsOK=true;"
	    + "clientMgr.childWindow=null;"
	    + "clientMgr.setControlStates(false);"
	    + "clientMgr.resetCursor();"
	    + "window.close();"
	    + "clientMgr.messageHandler.alert('BAD_FILE');"
	    + "if (clientMgr.fieldDescriptors && clientMgr.fieldDescriptors.length)"
	    + "{"
	    + "clientMgr.focusType=window.parent.NATURAL_ORDER_TAB;"
	    + "var curDesc = clientMgr.fieldDescriptors[clientMgr.currentFieldId];"
	    + "if (curDesc && (curDesc.flags & 32) != 0)"
	    + "clientMgr.setFocus(curDesc.field);"
	    + "}"
	    + "}"
            + "               document.title='_NXJUploadDialogTitle';"
            + "}"
            + "           else"
            + "               {"
            + "               document.title='_NXJProgressDialogTitle';"
            + "               var h3=document.getElementsByTagName('H3');"
            + "               if (h3)h3[0].innerHTML='_NXJProgressDialogTitle';"
            + "               }"
	    + "\t    }"
	    + "    }"

	    + "    function getClientMgr()"
	    + "    {"
	    + "\tif (navigator.userAgent.indexOf(\"MSIE\") >= 0)"
	    + "\t    isIE = true;"
	    + "\telse"
	    + "\t    isIE = false;"
	    + "\tif (window.name == \"uploadFrame\")"
	    + "\t    return null;"
	    + "\tif (isIE)"
	    + "\t    return window.dialogArguments;"
	    + "\tif (window.opener)"
	    + "\t    return window.opener.parent.clientManager;"
	    + "\treturn null;"
	    + "    }";

	/* kept as a java string in order to be able to
	* replace the MANAGER_ID tag
	*/

	static final String INFO_ICON_JS =
	    "<html><head>" +
	    "<script language=\"javascript\">" +

	    "var isIE;" +

	    "function doOnKeyDown(event)" +
	    "{" +
	    "if (isIE)" +
	    "{" +
	    "event = window.event;" +
	    "if (event == null)" +
	    "return;" +
	    "}" +

	    // 27 = ESC
	    "if (event.keyCode == 27)" +
	    "doButtonPressed();" +
	    "}" +

	    "function doOnLoad()" +
	    "{" +
	    "var promptObject = getPromptObject();" +
	    "var msgPrompt = document.getElementById('NXJMessagePrompt');" +
	    "if (msgPrompt)" +
	    "    msgPrompt.innerHTML = promptObject.promptStr;" +
	    "var\tform = document.forms.NXJForm;" +
	    "if (window.dialogArguments)" +
	    "    {" +
	    "    window.dialogWidth = (form.offsetWidth+20)+'px';" +
	    "    window.dialogHeight = (form.offsetHeight+32)+'px';" +
	    "    }" +
	    "else" +
	    "    {" +

	    "    var tables = document.getElementsByTagName('TABLE');" +
	    // use the larger width of the prompt and OK tables
	    "    var width=Math.max(tables[0].offsetWidth,tables[1].offsetWidth);" +
	    "    window.resizeBy(width+30-window.outerWidth, " +
	    // allow for space for title bar..
	    "        form.offsetHeight+40-window.outerHeight);" +
	    "    }" +
	    "if (isIE)" +
	    "    {" +
	    "    document.onkeydown = new Function('doOnKeyDown();');" +
	    "    }" +
	    "else" +
	    "    {" +
	    "    document.onkeypress = new Function('event','doOnKeyDown(event);');" +
	    "    document.getElementById('ok').focus();" +
	    "    }" +

	    "document.onhelp = function() { return false; };" +

	    "window.buttonPressed  = false;" +
	    "}" +

	    "function getPromptObject()" +
	    "{" +
	    "if (navigator.userAgent.indexOf('MSIE') >= 0)" +
	    "    isIE = true;" +
	    "else" +
	    "    isIE = false;" +

	    "var\topenersWin;" +
	    "if (isIE)" +
	    "    openersWin = window.dialogArguments;" +
	    "else" +
	    "    openersWin = window.opener;" +

	    "return openersWin.promptObject;" +
	    "}" +

	    "function doOnUnload()" +
	    "{" +
	    "if (!window.buttonPressed)" +
	    "    {" +
	    "    doButtonPressed();" +
	    "    }" +
	    "}" +

	    "function doButtonPressed()" +
	    "{" +
	    "window.buttonPressed=true;" +
	    "if (isIE)" +
	    "    window.returnValue=0;" +
	    "else" +
	    "    {" +
	    "    var promptFrame = window.opener.parent.frames['promptFrame'];" +

	    "    var searchStr = '?managerId=MANAGER_ID';" +
	    "    searchStr += '&target=prompt';" +
            "   searchStr += '&result=0';" +

	    "    var pathname = promptFrame.location.pathname.replace(/prompt(1)?/,'UnifyNXJ');" +
	    "    var url = promptFrame.location.protocol" +
	    "            +'//' + promptFrame.location.host" +
	    "            +pathname" +
	    "            +searchStr;" +

	    "    promptFrame.location.replace(url);" +
	    "    }" +
	    "window.close();" +
	    "}" +

	    "</script>" +
	    "</head>" +

	    "<body onLoad=\"doOnLoad()\" onUnload=\"doOnUnload()\" style=\"background-color:menu\">" +

	    "<form name=\"NXJForm\" onSubmit=\"return false\">" +
	    "<table width=\"100%\" border=\"0\" cellspacing=4 cellpadding=3" +
	    " rules=\"none\" style=\"font-family:Arial; font-size:11px;\">" +
	    "<tr><td width=\"48px\"><img src=\"images/infoicon.gif\"></td>" +
	    "<td NOWRAP align=\"left\" valign=\"center\"> " +
	    "<p id=\"NXJMessagePrompt\"></p>" +
	    "</td></tr></table> " +

	    "<table align=\"center\"><tr><td height=5></td></tr>" +
	    "<tr><td valign=\"bottom\">" +
	    "<input id=\"ok\" type=\"button\" onclick=\"doButtonPressed();\"" +
	    " value=\"OK\" style=\"width:78px; height:24px;" +
	    "font-family:Arial; font-size:11px;\">" +
	    "</td></tr></table>" +
	    "</form>" +
	    "</body></html>";

    /**
     * constructor
     */
    public AccellJsp()
    {
    }

    /**
     * Branches form an else-if chain on baseName, so exactly one of them runs and each one writes
     * a single response. The prompt check runs first but returns only for /UnifyNXJ.jsp. With
     * target=prompt, any other name goes on through the chain. Because service itself is
     * overridden, GET and POST are handled the same way.
     */
    public void service(ServletRequest request, ServletResponse response)
	throws ServletException, IOException
    {
	// The casts assume an HTTP container. The HTTP types are needed for getRequestURI, getHeader,
	// getContextPath, setHeader and encodeURL.
	HttpServletRequest httpRequest = (HttpServletRequest)request;
	HttpServletResponse httpResponse = (HttpServletResponse)response;

	String uri = httpRequest.getRequestURI();
	int lastSlash = uri.lastIndexOf('/');
	// substring keeps the slash, so /app/header.jsp gives "/header.jsp", and every comparison
	// below includes that leading slash.
	String baseName = uri.substring(lastSlash);
	// With a path parameter such as /form.nxj;jsessionid=AB, everything from the semicolon on is
	// dropped, giving /form.nxj. Without this, no name test would match and the request would fall
	// through to the manager.
	int sc = baseName.indexOf(';');
	if (sc >= 0)
	    // URL rewriting is being used
	    baseName = baseName.substring(0, sc);

        /*
         * Check for prompt request
         */
	String target = request.getParameter("target");
	// Writing the constant first makes the test false when the target parameter is missing,
	// instead of throwing.
	if ("prompt".equals(target))
	{
	    if (baseName.equals("/UnifyNXJ.jsp"))
		{
		// The prompt reply for the main page is produced by AccellManager. Returning here keeps
		// /UnifyNXJ.jsp from also reaching the final else branch.
		AccellManager.getPromptFrame(request, response);
                	return;
                	}
            }
        if (baseName.equals("/topcorner.jsp"))
        {
            // findManager may return null, and every use below is guarded. The page then has no
            // stylesheet URL and no command form.
            AccellManager manager = AccellManager.findManager(request);
            // Fallback charset used when no manager is found. The same value goes into the
            // Content-Type header and into the byte count in writeResponse.
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html><head><title>");
            buf.append("Unify NXJ Top Corner Frame");
            buf.append("</title>");

            buf.append("<LINK TYPE=\"text/css\" REL=StyleSheet HREF=\"");

            if (manager != null)
            {
                // With no manager the HREF attribute stays empty, because the quotes are written
                // either way.
                buf.append(AccellManager.getDefaultStyleSheetURL(request));
            }

            buf.append("\">");
            buf.append("</head>");

            buf.append("<body class=\"FRAMESET\" topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" >");

            if (manager != null)
            {
                buf.append(Runtime.getCommandForm());
            }

            buf.append("</body></html>");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/blank.jsp") || baseName.equals("/prompt1.jsp"))
        {
            // blank.jsp and prompt1.jsp share one empty, styled page. prompt1.jsp is one of the
            // paths that PROMPT_JS_1 rewrites to the main page.
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html><head><title>");
            buf.append("Blank Frame");
            buf.append("</title>");

            buf.append("<LINK TYPE=\"text/css\" REL=StyleSheet HREF=\"");

            if (manager != null)
            {
                buf.append(AccellManager.getDefaultStyleSheetURL(request));
            }

            buf.append("\">");
            buf.append("</head>");

            buf.append("<body class=\"FRAMESET\" topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" >");

            buf.append("</body></html>");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/command1.jsp"))
        {
            // Unlike the top corner page, the command1 page writes the command form whether or not
            // a manager exists. Only the charset depends on one.
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html><head><title>");
            buf.append("command1.html");
            buf.append("</title>");

            buf.append("<script language=\"javascript\">\n");

	    // The script is placed before the body so that doOnLoad is defined by the time the body's
	    // onLoad calls it.
	    buf.append(COMMAND1_JS);

            buf.append("</script>\n");

            buf.append("</head>");

            buf.append("<body onLoad=\"doOnLoad()\" >\n");

            buf.append(Runtime.getCommandForm());

            buf.append("</body></html>");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/command2.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html><head><title>");
            buf.append("command2.html");
            buf.append("</title>");

            buf.append("<script language=\"javascript\">\n");

	    // command2 differs from command1 only in its title and in loading COMMAND2_JS, which
	    // handles the first-frame and return-to-previous-form cases.
	    buf.append(COMMAND2_JS);

            buf.append("</script>\n");

            buf.append("</head>");
            buf.append("<body onLoad=\"doOnLoad()\" >\n");

            buf.append(Runtime.getCommandForm());

            buf.append("</body></html>");

            writeResponse(response, buf, charsetName);

            return;

        }
        else if (baseName.equals("/bottomcorner.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html><head><title>");
            buf.append("Unify NXJ Bottom Corner Frame");
            buf.append("</title>");

            buf.append("<LINK TYPE=\"text/css\" REL=StyleSheet HREF=\"");

            if (manager != null)
            {
                buf.append(AccellManager.getDefaultStyleSheetURL(request));
            }

            buf.append("\">");

            buf.append("<script language=\"javascript\">\n");

	    // The bottom corner page's only job is the unload handler. Its body is empty apart from
	    // frame margins.
	    buf.append(BOTTOMCORNER_JS);

            buf.append("</script>\n");

            buf.append("</head>");
            // The unload call is wrapped in try/catch, so an error in doUnload, for example when
            // the parent frames are already gone, does not surface in the browser.
            buf.append("<body onunload=\"try{doUnload();}catch(e){}\" class=\"FRAMESET\" topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" >");

            buf.append("</body></html>");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/UploadDialog.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(1024);
            buf.append("<html style=\"cursor:wait\"><head>");

            buf.append("<LINK TYPE=\"text/css\" REL=StyleSheet HREF=\"");

            if (manager != null)
            {
                buf.append(AccellManager.getDefaultStyleSheetURL(request));
            }

            buf.append("\">");
            buf.append("<script language=\"javascript\">\n");

	    /* get localized prompts for upload/progress dialog */
	    String uploadPrompt =
		AccellManager.getLocalizedString(request, UPLOAD_TAG);
	    // Both texts are looked up for each request, so the dialog follows the locale
	    // AccellManager resolves for this request.
	    String progressPrompt = 
		AccellManager.getLocalizedString(request, PROGRESS_TAG);

	    // A missing, empty or unchanged key falls back to the built-in text. Example: a lookup
	    // that returns "_NXJUploadDialogTitle" gives "Uploading".
	    if (uploadPrompt == null
		|| uploadPrompt.equals("")
		|| uploadPrompt.equals(UPLOAD_TAG))
		{
		uploadPrompt = "Uploading";
		}
	    if (progressPrompt == null
		|| progressPrompt.equals("")
		|| progressPrompt.equals(PROGRESS_TAG))
		{
		progressPrompt = "Loading";
		}

            // Both tags are replaced everywhere they occur: in the title set when an upload form
            // exists, and in the title and first H3 set when it does not. replaceAll reads its
            // second argument as replacement syntax, where $ and backslash have a special meaning.
            buf.append(UPLOADDIALOG_JS.replaceAll(UPLOAD_TAG, uploadPrompt).replaceAll(PROGRESS_TAG, progressPrompt));

            buf.append("</script>\n");

            buf.append("<title>Unify NXJ</title>");
            buf.append("</head>");
            buf.append("<body onload=\"doOnLoad()\" class=\"FORM\">\n");
            buf.append("<h3 align=center>");
            // The heading first shows the upload text. The script's doOnLoad rewrites it to the
            // progress text when clientMgr has no uploadForm.
            buf.append(uploadPrompt);
            buf.append("</h3>\n");

            buf.append("<div align=center>");
            buf.append("<div style=\"");
            buf.append("overflow:hidden;text-align:left;height:20px;");
            buf.append("width:120px;border-style:solid;border-width:1\">");
            // checkUpload moves this box 5 px per step every 50 ms and reverses direction at the
            // edges. From left 100 moving right, 105 is over 100, so it becomes 95 and the
            // direction becomes left. Below 0 it reverses the same way. The surrounding 120 px div
            // hides any overflow.
            buf.append("<input id=\"progressBar\" type=text readonly=true");
            buf.append("size=2 value=\"    \" ");
            buf.append("style=\"position:relative;left:0px;border:none;");
            buf.append("background-color:transparent\">");
            buf.append("</div></div>");
            buf.append("</body></html>\n");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/UploadChooser.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            StringBuffer buf = new StringBuffer(2048);

            buf.append("<html><head>");

            buf.append("<LINK TYPE=\"text/css\" REL=StyleSheet HREF=\"");

            if (manager != null)
            {
                buf.append(AccellManager.getDefaultStyleSheetURL(request));
            }

            buf.append("\">");

            buf.append("<script language=\"javascript\">\n");

	    // Here only a null lookup falls back. Unlike the upload texts, an empty or unchanged key
	    // is shown as it is.
	    String attachPrompt =
		AccellManager.getLocalizedString(request,ATTACH_TAG);

	    if (attachPrompt == null)
		attachPrompt = "Attach File:";

            // The attribute names must match, exactly as spelled, the names under which the upload
            // request stores its results. A missing attribute reads as null.
            String errorMessage = (String) request.getAttribute("errorMesssage");
            String fileName = (String) request.getAttribute("fileName");
            String uploadResponse = (String) request.getAttribute("fileUploadResponse");
            // Success is recognised only when the attribute is exactly the string "true". Any
            // other value or null counts as no success and writes no closing code.
            boolean uploadOk = "true".equals(uploadResponse);

            Boolean isUpdate = (Boolean) request.getAttribute("isUpdate");
            String updateFile = request.getParameter("updateFile");
            if (updateFile != null)
                {
                // The file name comes from a request parameter and is shown inside the H3 heading,
                // so it is escaped as HTML. Example: a<b.txt shows as "Update a&lt;b.txt".
                attachPrompt = "Update " + escapeHtml(updateFile);
                }

            buf.append("var dialogInfo;\n")
                .append("function doOnLoad()\n")
                .append("{\n")
                .append("window.returnValue = true;\n");

            // An error message takes priority. It is alerted and the success path is skipped, so
            // the dialog stays open.
            if (errorMessage != null)
            {
                buf.append("alert('").append(escapeJavaScript(errorMessage)).append("');\n");
            }
            else
            {
                // On success a new attachment inserts a link into the editor through
                // window.parent.dialogInfo, and then the parent window is closed. An update only
                // closes the window.
                if (uploadOk)
                {
                    // If it's an update, just close
                    if (!isUpdate)
                    {
                        // The generated call is InsertAttachmentLink('ID',
                        // window.parent.dialogInfo.controlName, 'name'). String.valueOf turns a
                        // null fileName into "null" before escaping, so escapeJavaScript never
                        // receives null.
                        buf.append("window.parent.dialogInfo.editor.FCK.InsertAttachmentLink(")
                            .append("'")
                            .append(manager.getManagerId())
                            .append("', ")
                            .append("window.parent.dialogInfo.controlName, '")
                            .append(escapeJavaScript(String.valueOf(fileName)))
                            .append("');\n");
                    }
                    buf.append("window.parent.close();\n");
                }
            }

            // doUpload takes dialogInfo from window.dialogArguments (in the IE branch) or from the
            // opener's FCKLastDialogInfo. It increments the prompt counter and reports it, then
            // adds hidden fields before the file input. Each field is inserted before the one
            // added just before it, so the form ends up with controlName, promptCounter and
            // managerId ahead of the chooser.
            buf.append("}\n")
                .append("function doUpload()\n")
                .append("{\n")
                .append("   var isIE = false;\n")
                .append("   if ( navigator.userAgent.indexOf(\"MSIE\") >= 0 )\n")
                .append("       isIE = true;\n")
                .append("   if ( isIE )\n")
                .append("       {\n")
                .append("       dialogInfo = window.dialogArguments;\n")
                .append("       }\n")
                .append("   else\n")
                .append("       {\n")
                .append("       dialogInfo = window.opener.FCKLastDialogInfo;\n")
                .append("       }\n")
                .append("   var clientManager = dialogInfo.clientManager;\n")
                .append("   var promptCounter  = dialogInfo.promptCounter + 1;\n")
                .append("   var controlName   = dialogInfo.controlName;\n")
                .append("   clientManager.updatePrompt(promptCounter);\n")
                .append("   var chooser = document.getElementById('RichTextChooser');\n")
                .append("   var managerIdField = document.createElement('INPUT');\n")
                .append("   managerIdField.type = 'hidden';\n")
                .append("   managerIdField.name = 'managerId';\n")
                .append("   managerIdField.value = '")
                .append(manager.getManagerId())
                .append("';\n")
                .append("   document.forms[0].insertBefore(managerIdField, chooser);\n")
                .append("   var promptField = document.createElement('INPUT');\n")
                .append("   promptField.type = 'hidden';\n")
                .append("   promptField.name = 'promptCounter';\n")
                .append("   promptField.value = promptCounter;\n")
                .append("   document.forms[0].insertBefore(promptField, managerIdField);\n")
                .append("   var controlNameField = document.createElement('INPUT');\n")
                .append("   controlNameField.type = 'hidden';\n")
                .append("   controlNameField.name = 'controlName';\n")
                .append("   controlNameField.value = controlName;\n")
                .append("   document.forms[0].insertBefore(controlNameField, promptField);\n");

            // Only updates send fileNameOverride, which is placed ahead of controlNameField. The
            // value is escaped because it sits inside a single-quoted JavaScript string.
            if (updateFile != null)
            {
                buf.append("   var fileNameOverride = document.createElement('INPUT');\n")
                    .append("   fileNameOverride.type = 'hidden';\n")
                    .append("   fileNameOverride.name = 'fileNameOverride';\n")
                    .append("   fileNameOverride.value = '")
                    .append(escapeJavaScript(updateFile))
                    .append("';\n")
                    .append("   document.forms[0].insertBefore(fileNameOverride, controlNameField);\n");
            }

            // The form posts multipart data to FileUploadHandler with the hidden
            // richTextUploadFrame iframe as its target, so the dialog page itself is not replaced.
            // The window.parent references in doOnLoad assume the page runs inside a frame of the
            // dialog window.
            buf
                .append("   document.forms[0].submit();\n")
                .append("   return false;\n")
                .append("}\n")
                .append("</script>\n")
                .append("<title>Unify NXJ</title>\n")
                .append("</head>\n")
                .append("<body class=\"FORM\" onload=\"doOnLoad()\">\n")
                .append("<div style=\"position:relative;left:10px;top:5px\">\n")
                .append("<h3>\n")
                .append(attachPrompt)
                .append(" \n")
                .append("</h3>\n")
                .append("<form target='richTextUploadFrame' method='post' action='")
                .append("FileUploadHandler' enctype=\"multipart/form-data\">\n")
                .append("<input type='hidden' name='isRichText' value='true'>\n")
                .append("<input type='hidden' name='isNew' value='true'>\n")
                .append("<input name='RichTextChooser' id='RichTextChooser' size='35' type='FILE'><br>\n")
                .append("<input type='button' value='Upload' onclick='doUpload();'>\n")
                .append("</form>\n")
                .append("<iframe name='richTextUploadFrame' src='blank.html' ")
                .append("style=\"position:absolute;left:0px;top:0px;width:0px;height:0px;-moz-opacity:0\"></iframe>\n")
                .append("</div></div>\n")

                .append("</body></html>\n");

            writeResponse(response, buf, charsetName);
            return;
        }

        else if (baseName.equals("/footer.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            // The footer page, like the header and form pages, sets an Expires header together
            // with its content type.
            response.setContentType("text/html; charset="+charsetName);

            // The following will force revalidation of the page
            //   while allowing the browser to cache for other purposes.
            httpResponse.setHeader("Expires", "Thu, 7 Jun 2001 00:00:00 PST");

            StringBuffer buf = new StringBuffer(1024);

            buf.append("<html><head><title>");
            buf.append("Unify NXJ Application Footer");
            buf.append("</title>");

            buf.append("<style TYPE=\"TEXT/CSS\">\n");
            buf.append("<!--\n");

            buf.append(".MAINFOOTER { font-family: Verdana, Helvetica, Arial, sans-serif; font-size: 8pt; border-style: none; background-color: #033864; color: White }\n");

            buf.append("-->\n");
            buf.append("</style>\n");

            buf.append("<script src=\"adjustMenuHeight.js\"> </script>\n");

            // adjust the footer height on load
            buf.append("<script language=\"JavaScript\">\n");
            // PREFERRED_HEIGHT is passed as a string to adjustHeaderHeight, which comes from the
            // adjustMenuHeight.js include loaded just before.
            buf.append("var\t\tPREFERRED_HEIGHT = \"22\";\n");

            buf.append("function doOnLoad(){\n");
            buf.append("adjustHeaderHeight(PREFERRED_HEIGHT);");
            buf.append("}\n");

            buf.append("</script>\n");

            buf.append("</head>\n");

            buf.append("<body onLoad=doOnLoad() topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\"");
            buf.append("marginwidth=\"0\" marginheight=\"0\" bgcolor=\"#94AABD\">\n");

            buf.append("<form name=\"footer_form\">\n");

            buf.append("<table width=\"100%\" bgcolor=\"#033864\" cellpadding=\"0\">\n");

            buf.append("<tr ><td width=\"200\"> <font color=\"#FFFFFF\">\n");

            // the text inside the tag is clipped at the maximum width, i.e., 640.
            if (manager != null)
            {
                // The system field is written only when there is a manager. Otherwise the footer
                // cell holds just the font tag and the image.
                buf.append(manager.systemField("fyi_message.", "80", "640", "CLASS=\"MAINFOOTER\" style=\"text-overflow:ellipsis\""));
            }
            buf.append("</font></td><td align=\"right\"><img src=\"images/powered_by.gif\"></img></td>\n");

            buf.append("</tr></table></form></body></html>\n");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/header.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);

            String userAgent = httpRequest.getHeader("User-Agent");
            // The test needs " MSIE " surrounded by spaces, and a missing User-Agent header counts
            // as false. When the flag is true, each data cell below gets valign=top.
            boolean microsoftBrowser = (userAgent != null && userAgent.indexOf(" MSIE ") != -1);
            String charsetName = "ISO-8859-1";
            if (manager != null)
            {
                charsetName = manager.getCharset();
            }
            response.setContentType("text/html; charset="+charsetName);

            // The following will force revalidation of the page
            //   while allowing the browser to cache for other purposes.
            httpResponse.setHeader("Expires", "Thu, 7 Jun 2001 00:00:00 PST");

            StringBuffer buf = new StringBuffer(1024);

            buf.append("<html><head><title>");
            buf.append("Unify NXJ Application Header");
            buf.append("</title>");

            buf.append("<style TYPE=\"TEXT/CSS\">\n");
            buf.append("<!--\n");

            buf.append(".MAINHEADER { font-family: Verdana, Helvetica, Arial, sans-serif; font-size: 8pt; border-style: none; background-color: #033864; color: White }\n");

            buf.append("-->\n");
            buf.append("</style>\n");

            buf.append("<script src=\"adjustMenuHeight.js\"> </script>\n");

            // adjust the header height and update the system fields on load
            buf.append("<script language=\"JavaScript\">\n");
            buf.append("var\t\tPREFERRED_HEIGHT = \"25\";\n");

            buf.append("function doOnLoad(){\n");
            buf.append("adjustHeaderHeight(PREFERRED_HEIGHT);\n");
            // Once the header has loaded, it asks the parent's client manager to fill in the
            // system fields. The guard skips this when the header is loaded outside the manager's
            // frameset.
            buf.append("if (window.parent.clientManager != null)\n");
            buf.append("{window.parent.clientManager.updateSystemFields();}\n");


            buf.append("}\n");

            buf.append("</script>\n");

            buf.append("</head>\n");

            buf.append("<body onLoad=\"doOnLoad()\" topmargin=\"0\" bottommargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" >\n");

            buf.append("<form name=\"header_form\">\n");

            buf.append("<table height=\"100%\" width=\"100%\" border=0 cellspacing=0 cellpadding=0 rowpadding=0 rowspacing=0 bgcolor=\"#033864\">\n");

            buf.append("<tr>\n");

            buf.append("<td width=\"180\" CLASS=\"MAINHEADER\">");
            buf.append("</td>\n");

            /* zoom indicator */
            if (microsoftBrowser)
            {
                buf.append("<td width=\"30\" valign=\"top\">\n");
            }
            else
            {
                buf.append("<td width=\"30\">\n");
            }

            if (manager != null)
            {
                // Each indicator cell has a fixed width and is separated from the next by a 10 px
                // spacer cell. The size arguments are passed to systemField as strings.
                buf.append(manager.systemField("zoom_indicator.", "6", "48", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td>\n");

            /* "buffer" */
            buf.append("<td width=10 CLASS=\"MAINHEADER\">\n");
            buf.append("&nbsp;\n&nbsp;\n");
            buf.append("</td>\n");

            /* record state */
            if (microsoftBrowser)
            {
                buf.append("<td width=\"60\" valign=\"top\">\n");
            }
            else
            {
                buf.append("<td width=\"60\">\n");
            }

            if (manager != null)
            {
                buf.append(manager.systemField("record_state.", "14", "112", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td>\n");

            /* "buffer" */
            buf.append("<td width=10 CLASS=\"MAINHEADER\">\n");
            buf.append("&nbsp;\n&nbsp;\n");
            buf.append("</td>\n");

            /* form mode */
            if (microsoftBrowser)
            {
                buf.append("<td width=\"40\" valign=\"top\">\n");
            }
            else
            {
                buf.append("<td width=\"40\">\n");
            }

            if (manager != null)
            {
                buf.append(manager.systemField("form_mode.", "7", "56", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td>\n");

            /* "buffer" */
            buf.append("<td width=10 CLASS=\"MAINHEADER\">\n");
            buf.append("&nbsp;\n&nbsp;\n");
            buf.append("</td>\n");

            /* Action indicator */
            if (microsoftBrowser)
            {
                buf.append("<td width=100 valign=\"top\"> \n");
            }
            else
            {
                buf.append("<td width=100> \n");
            }

            if (manager != null)
            {
                buf.append(manager.systemField("record_action.", "15", "120", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td>\n");

            /* "buffer" */
            buf.append("<td width=10 CLASS=\"MAINHEADER\">\n");
            buf.append("&nbsp;\n&nbsp;\n");
            buf.append("</td>\n");

            /* record number */
            if (microsoftBrowser)
            {

                buf.append("<td width=\"50\" valign=\"top\">\n");
            }
            else
            {
                buf.append("<td width=\"50\">\n");
            }

            if (manager != null)
            {
                buf.append(manager.systemField("record_number.", "12", "96", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td>\n");

            /* "buffer" */
            buf.append("<td width=10 CLASS=\"MAINHEADER\">\n");
            buf.append("&nbsp;\n&nbsp;\n");
            buf.append("</td>\n");

            /* record count */
            if (microsoftBrowser)
            {
                buf.append("<td width=\"80\" valign=\"top\">\n");
            }
            else
            {
                buf.append("<td width=\"80\">\n");
            }

            if (manager != null)
            {
                buf.append(manager.systemField("record_count.", "15", "120", "CLASS=\"MAINHEADER\""));
            }
            buf.append("</td></tr></table></form></body></html>\n");

            writeResponse(response, buf, charsetName);

            return;
        }
        else if (baseName.equals("/prompt.jsp"))
        {
            AccellManager manager = AccellManager.findManager(request);
            String charsetName = "ISO-8859-1";
            // The frameset decision has three cases. With no manager it is false. With
            // usehtml=true it is true, which is the parameter PROMPT_JS_1 adds when there is no
            // clientManager. Otherwise the manager's useFrameset() decides.
            boolean useFrameset = false;
            if (manager != null)
            {
                charsetName = manager.getCharset();
                if (!"true".equals(request.getParameter("usehtml")))
                    {
                    useFrameset = manager.useFrameset();
                    }
                else
                    {
                    useFrameset = true;
                    }
            }
            response.setContentType("text/html; charset="+charsetName);

            // The following will force revalidation of the page
            //   while allowing the browser to cache for other purposes.
            httpResponse.setHeader("Expires", "Thu, 7 Jun 2001 00:00:00 PST");

            StringBuffer buf = new StringBuffer(1024);

            // Without a frameset the reply is bare JavaScript with no html or script tags. That
            // suits the nxj_prompt script element whose src PROMPT_JS_1_NOFRAMES reloads.
            if (useFrameset)
            {
                buf.append("<html><head><title>");
                buf.append("prompt");
                buf.append("</title>");

                buf.append("<script language=\"javascript\">\n");
            }
            // promptResult starts at 0 for each load and is overwritten by the dialog branches in
            // PROMPT_JS_0.
            buf.append("var promptResult=0;\n");
            buf.append("function getPrompt()\n");
            buf.append("{\n");

            // The fragments that follow use sessionEnded, options, controlType, promptStr, url,
            // defOpt and timeout without declaring them, so this output has to supply them inside
            // getPrompt.
            buf.append(AccellManager.getPromptVars(httpRequest, httpResponse));

	    buf.append(PROMPT_JS_0);

	    // The choice of opening fragment has to match the closing fragment chosen below. Both use
	    // the same useFrameset value, which keeps the braces of getPrompt balanced.
	    if (useFrameset)
		buf.append(PROMPT_JS_0_FRAMES);
	    else
		buf.append(PROMPT_JS_0_NOFRAMES);

	    if (useFrameset)
	    {
            // This unfinished searchStr literal is completed by PROMPT_JS_1, which appends the
            // target and result parameters.
            buf.append("var searchStr = '?managerId=");
            if (manager != null)
                buf.append(manager.getManagerId());
            else
                buf.append("null");
            buf.append("'\n");

	    buf.append(PROMPT_JS_1);
	    }
	    else
	    {
	    buf.append(PROMPT_JS_1_NOFRAMES);
	    }

	    if (useFrameset)
	    {
	    // Only the frameset form gets a page body, whose onLoad calls getPrompt. In the bare
	    // script form, the caller invokes getPrompt itself, as PROMPT_JS_1_NOFRAMES does.
	    buf.append("</script> </head><body onLoad=\"getPrompt()\"></body></html>\n");
            }

            writeResponse(response, buf, charsetName);

            return;
        }
	else if(baseName.equals("/InfoIcon.jsp"))
	{
	// This page is an OK-only message box. Its text comes from the opener's promptObject, pressing
	// ESC acts like OK, and closing the window without a button press still reports result 0.
	AccellManager manager = AccellManager.findManager(request);
	String charsetName = "ISO-8859-1";

	if (manager != null)
	{
	    charsetName = manager.getCharset();
	}
	response.setContentType("text/html; charset="+charsetName);

	StringBuffer buf = new StringBuffer(1024);

	/* set the managerId */
	String managerId = "null";
	if (manager != null)
	    managerId = manager.getManagerId();

	// The template holds MANAGER_ID once, inside searchStr in doButtonPressed, so replaceFirst is
	// enough. Without a manager the literal text null is placed there.
	buf.append(INFO_ICON_JS.replaceFirst("MANAGER_ID", managerId));

	writeResponse(response, buf, charsetName);

	return;
	}
        /*
         * treat *.nxj (and *.nxj2) as special request:
         * if there is a valid AccellManager then render the requested
         * form.  Otherwise an AccellWebException is thrown.
         */
        else if (baseName.endsWith(".nxj") || baseName.endsWith(".nxj2"))
        {
            // A form page cannot be rendered without a manager, so this throws instead of writing
            // a page.
            AccellManager manager = AccellManager.findManager(request);
            if (manager == null)
                throw new AccellWebException(baseName);

            // Three cases: .nxj always gives a full page; .nxj2 with a frameset gives a full page;
            // .nxj2 without a frameset gives a partial update. So partialUpdate is never true when
            // useFrameset() is true.
            boolean partialUpdate = !manager.useFrameset() && baseName.endsWith(".nxj2");

            FxFile fxFile = manager.getCurrentFxFile();
            FormWidget container = fxFile.getFormObject();

            FormModel currentFormModel = manager.runtime.getCurrentForm();

            // Set the visibility of the child containers before rendering.
            String formTitle = null;
			// With no current form model, child visibility is left unchanged and the title is
			// taken from the container below.
			if (currentFormModel != null)
			{
            	container.setVisibilityForChildContainers(currentFormModel);
            	formTitle = currentFormModel.getTitle();
			}

            String charsetName = manager.getCharset();
            response.setContentType("text/html; charset="+charsetName);

            // The following will force revalidation of the page
            //   while allowing the browser to cache for other purposes.
            httpResponse.setHeader("Expires", "Thu, 7 Jun 2001 00:00:00 PST");

            StringBuffer buf = new StringBuffer(1024);

            if (!partialUpdate)
            {
            buf.append("<html><head><title>\n");
            }
            else
            {
            buf.append("window.isCommand = false;\n");
            buf.append("window.skipButtons = false;\n");
            buf.append("window.skipImages = false;\n");
            buf.append("window.idToTree=null;\n");
            buf.append("window.namesToComponents=new Object();\n");
            buf.append("Event.unloadCache();\n");
            buf.append("window.parent.clientManager.saveNotesViewState();\n");
            buf.append("document.title=\"");
            }

            // A title from the form model takes precedence over the one the container derives from
            // the current form name.
            if (formTitle != null)
                buf.append(formTitle);
            else
                buf.append(container.getTitle(request,manager.getCurrentFormName()));

            if (partialUpdate)
                buf.append("\";\n");
            else
                buf.append("</title>\n");

            if (!partialUpdate)
            {
            // Empty script holder that PROMPT_JS_1_NOFRAMES reloads by reassigning its src.
            buf.append("<script id=\"nxj_prompt\"></script>");
            }

            String webappUri = httpRequest.getContextPath();

            // The upload dialog link is needed only by full pages without a frameset. encodeURL
            // lets the container add the session id when cookies are not used.
            if (!manager.useFrameset() && !partialUpdate)
            {
            buf.append("<link type=\"text/html\" id=\"uploadFrame\" ");
            buf.append("href=\"");
            String page = "UploadDialog.jsp";
            if (fxFile != null && fxFile.isLocalized())
            {
                page = manager.getLocalizedResourceName(page, fxFile);
            }

            buf.append(httpResponse.encodeURL(webappUri + "/" + page + "?"
                + "managerId" + "=" + manager.getManagerId()));
	    buf.append("\" >\n");
            }
            // This path is the base for the fixed includes and, in partial mode, for the common
            // links under /unify/.
            String jsCommonPath = manager.getClientJSCommonURL(httpRequest);

            if (!partialUpdate)
            {
            	// Full pages load every entry of JS_INCLUDES in the listed order, each starting
            	// with a slash after jsCommonPath.
            	for (int i=0; i < JS_INCLUDES.length;i++)
            	{
		    buf.append("<script language='javascript' src='");
		    buf.append(jsCommonPath).append(JS_INCLUDES[i]);
		    buf.append("'></script>");
	    	}
			}
            if (partialUpdate)
            {
            // The set removes duplicate hrefs. The generated code then adds only the stylesheets
            // the live page does not already have.
            HashSet hrefs = new HashSet();
            container.getJavaScriptLinkHrefs(request, hrefs);
            if (hrefs.size() > 0)
                appendCodeForLinks(buf, hrefs, "NXJ_LINK_HREFS", null, manager.isIE);

            StringBuffer componentIds = new StringBuffer();
            StringBuffer initFuncBodyBuf = new StringBuffer();
            HashSet srcs = new HashSet();
            HashSet commonLinks = new HashSet();
            // The container fills the init body, the script sources and the common links. These
            // are then emitted as code that loads only missing resources, instead of as tags.
            container.appendInternalJavaScriptCode(request,
                                                   componentIds,
                                                   initFuncBodyBuf,
                                                   srcs,
                                                   commonLinks,
                                                   new HashSet());
            // Common links are given the prefix jsCommonPath + "/unify/". Example: "/js" and
            // grid.css give /js/unify/grid.css.
            if (commonLinks.size() > 0)
                appendCodeForLinks(buf, commonLinks,
                                     "NXJ_CMNLINK_HREFS",
                                     jsCommonPath + "/unify/",
                                     manager.isIE);

            // The collected init code becomes the body of window.initInternalJavaScriptComponents,
            // assigned as a property so that a later update can replace it.
            buf.append("window.initInternalJavaScriptComponents=");
            buf.append("function()\n");
            buf.append("{\n");
            buf.append(initFuncBodyBuf);
            buf.append("}\n");

            // Script sources are resolved under the web app's Static_Content folder before the
            // missing ones are added.
            if (srcs.size() > 0)
                appendCodeForScripts(buf, srcs, "NXJ_SCRIPTS",
                                     webappUri + "/Static_Content/",
                                     manager.isIE);

	    }
            else
            {
            // Full pages embed the link tags and the internal script directly, because there is no
            // loaded page to compare against.
            buf.append(container.getJavaScriptLinks(request));
            buf.append(container.getInternalJavaScriptCode(request));
            }

	    if (!partialUpdate)
		{
		/* this writes out the stylesheets */
		String stylesheets = container.getAttributeAsString("stylesheets");
		if (stylesheets != null
		    && !"".equals(stylesheets))
		    {
		    // The attribute is a semicolon-separated list, and a leading '*' is dropped:
		    // "*main.css;extra.css" gives main.css and extra.css. StringTokenizer skips empty
		    // tokens, so charAt(0) always has a character to read.
		    StringTokenizer stok = new StringTokenizer(stylesheets, ";");
		    while (stok.hasMoreTokens())
			{
			String sheet = stok.nextToken();
			if (sheet.charAt(0) == '*')
			    sheet = sheet.substring(1);
			String href = manager.getLocalizedResourceName(sheet, fxFile);
			buf.append("<link href=\"");
			buf.append(href);
			buf.append("\" rel=\"stylesheet\" type=\"text/css\">\n");
			}
		    }
		else
		    {
		    // The default stylesheet is used when the form names none or the attribute is empty.
		    buf.append("<link href=");
		    buf.append(AccellManager.getDefaultStyleSheetURL(request));
		    buf.append(" rel=\"stylesheet\" type=\"text/css\">\n");
		    }

                buf.append("<STYLE TYPE=\"text/css\">\n");

                // half-transparent look for disabled images
                buf.append(".disabledImage { -moz-opacity:0.50");
                // The same half-opacity is given in two property forms, so that each rendering
                // engine finds one it reads.
                buf.append(
                ";filter: progid:DXImageTransform.Microsoft.Alpha(Opacity=50) ");
                buf.append(";cursor: default }\n");

		buf.append(".UNIFY_DEFAULT_SELECTED_ROW{background-color:blue;color:white}\n");

                buf.append("</STYLE>\n");
		}

	    if (partialUpdate)
		{
		buf.append("document.body.className=\"");
		buf.append(container.getClassString());
		buf.append("\";\n");
		// The second argument asks for the internal code in the form that suits a partial update,
		// without the tags of a full page.
		buf.append(manager.includeInternalCode(request, true));
		}
	    else
		{
                buf.append(manager.includeInternalCode(request));

                buf.append("<script id=\"nxj_command\" language=\"javascript\">\n");
                buf.append("<!--\n");
                // The manager's load code and the container's custom script share the nxj_command
                // script block, so they run while the head is parsed, before nxjOnLoad is called
                // from the body.
                buf.append(manager.onLoad(request, response));
                container.appendCustomJavaScriptCode(request, buf, true);
                buf.append("-->\n");
                buf.append("</script>\n");

                buf.append("</head>\n");

                // nxjOnLoad is not defined anywhere in this servlet's own strings, so it has to
                // come from the included scripts or the internal code.
                buf.append("<body onhelp=\"return false;\" onLoad=\"nxjOnLoad()\" class=\"");
                buf.append(container.getClassString());
                buf.append("\" ");

                // Disable drag-n-drop things for IE
                if (manager.isIE)
                {
                    buf.append("ondragover=\"return false;\" ");
                    buf.append("ondragenter=\"return false;\" ");
                    buf.append("ondrop=\"return false;\" ");
                }

                buf.append(container.getBackgroundWithTag(request,
                    manager.getWallpaper()));
                buf.append(" ");

                buf.append(container.getBackgroundColorStyleWithTag(request));
                buf.append(">\n");

		}
            // A dummy form in a full page gets only an empty NXJForm element. In partial mode the
            // dummy case is handled in the innerHTML assignment further below.
            if (manager.isCurrentFormDummy() && !partialUpdate)
            {
                buf.append("<form name=\"NXJForm\"></form>");
            }

            else if (manager.useFrameset())
            {
	    	// This branch runs only for full pages, because partialUpdate requires that no
	    	// frameset is used. The header, menu and footer then live in other frames.
	    	buf.append(container.getRuntimeHTML(request, response));

		if (manager.isIE())
                {
                // Hidden 10x10 iframe placed off-screen at left -100. It is added only when isIE()
                // is true.
                buf.append("<iframe id=\"nxjMBIframe\" ");
                buf.append("style=\"position:absolute;visibility:hidden;");
                buf.append("top:0;left:-100;width:10;height:10\" src=\"");
                buf.append(webappUri);
                buf.append("/blank.html");
                buf.append("\"></iframe>");
                }
            }
            else
            {
                // Without a frameset, the header, menu, optional vertical menu, main area and
                // footer are stacked in one page by absolute positions. menuTop adds up the
                // heights: header 25 plus menu 20 puts the main div at 45, and a blank menu page
                // puts it at 25.
                boolean vertMenu = false;
                if (manager.getMenuFormat().startsWith("vertical"))
                {
                    vertMenu = true;
                }

		if (!partialUpdate)
		    buf.append("<div style=\"position:absolute;top:0;left:0;width:100%;height;100%\" >");

		int menuTop = 0;

		int menuLeft = 0;
                if (vertMenu)
                {
                    // for iframe menu 70px is width of the vertical menu bar
                    menuLeft = 70;
                }

		/* retrieve the header from this formName */
		String header = manager.getHeaderString(currentFormModel.getFormName());

		// The header object is written only in full pages. A partial update leaves the existing
		// header element in place.
		if (!partialUpdate)
		    {
		buf.append("<div id=\"nxj_header_div\" style=\"position:absolute;");
		buf.append("top:");
		buf.append(menuTop);
		buf.append("px;left:0px;visibility:hidden\">");

                buf.append("<object style=\"width:100%;height:0px\" ");
		buf.append("id=\"nxj_header\" type=\"text/html\" ");
		buf.append("data=\"");
		buf.append(webappUri);
		buf.append("/");
		buf.append(header);
		buf.append("\" >");
		buf.append("</object>");
		buf.append("</div>");

		menuTop+=25;
		    }

		/* retrieve the menu from this formName */
		String menu = manager.getExportedMenuString(currentFormModel.getFormName());

		if (!partialUpdate)
		    {
		/* 20px is a default menu height for now */
		final int MENUHEIGHT=20;

		buf.append("<div id=\"nxj_menu_div\" style=\"position:absolute;");
		buf.append("top:");
		buf.append(menuTop);
		buf.append("px;left:0px;visibility:hidden\">");

		int menuheight = MENUHEIGHT;
		// A menu page ending in blankpage.html gets height 0, so the main area moves up by the
		// default 20 px.
		if (menu.endsWith("blankpage.html"))
		    {
			menuheight = 0;
		    }

                buf.append("<object style=\"width:100%;height:");
		buf.append(menuheight);
		buf.append("px\" ");
		buf.append("id=\"nxj_menu\" type=\"text/html\" ");

		buf.append("data=\"");
		buf.append(webappUri);
		buf.append("/");
		buf.append(menu);
		buf.append("\" >");
		buf.append("</object>");
		buf.append("</div>");

		menuTop+=menuheight;
		    }

                 // 70px is horizontal width of vertical menu bar
                if (vertMenu)
                {
                    String vertMenuUrl = manager.getExportedVertMenuString(currentFormModel.getFormName());
                    // A blank vertical menu takes no width. Otherwise the main and footer divs
                    // start 70 px from the left.
                    if (vertMenuUrl.indexOf("blankmenu.html") !=-1) {
			menuLeft = 0;
		    } else {
                    	menuLeft = 70;
		    }

		    // In a partial update, the existing vertical menu object gets new data only when the
		    // URL differs, so an unchanged menu is not reloaded.
		    if (partialUpdate)
		    {
		    buf.append("var vertmenuObj = document.getElementById('nxj_vertmenu');\n");
		    vertMenuUrl = webappUri + "/" + vertMenuUrl;
		    buf.append("var dataStr=\"");
		    buf.append(vertMenuUrl);
		    buf.append("\";\n");
		    buf.append("if (dataStr != vertmenuObj.data)");
		    buf.append("vertmenuObj.data=dataStr;\n");
		    }
		    else
			{
		    buf.append("<div id=\"nxj_vertmenu_div\" style=\"");

		    buf.append("position:absolute;");
		    buf.append("top:");
		    buf.append(menuTop);
		    buf.append("px;left:0px;visibility:hidden\">");
          
                    buf.append("<object " + 
                                    "id=\"nxj_vertmenu\" type=\"text/html\" ");

		    buf.append("data=\"");
		    buf.append(webappUri);
		    buf.append("/");
		    buf.append(vertMenuUrl);
		    buf.append("\" >");
		    buf.append("</object>");
		    buf.append("</div>");
		    	}
                }

		/* retrieve the footer for this formName */
		String footer = manager.getFooterString(currentFormModel.getFormName());

		// The footer is hidden when there is none or the blank page is used
		boolean hideFooter = false;

		// A footer name starting with blankheader.html is treated the same as no footer. The
		// footer div is then hidden through display rather than visibility.
		if (footer == null || footer.startsWith("blankheader.html"))
			hideFooter = true;

		if (partialUpdate)
		{
		// The IE branch scans the iframes from the end, because removing nodes shrinks the live
		// collection. Hidden iframes and the element id'd nxj_main_div stay, while visible iframes
		// and the old NXJForm are removed before the HTML is replaced.
		buf.append("var mainDiv = document.getElementById('nxj_main_div');\n");
                if (manager.isIE())
                    {
                    // Remove the visible IFRAMEs and the form before the
                    // innerHTML is replaced below.
                    buf.append("var iframes=document.getElementsByTagName(\"IFRAME\");");
                    buf.append("var fr;for(var idx=iframes.length-1; idx>=0; idx--){");
                    buf.append("fr=iframes[idx];");
                    buf.append("if (fr.style.visibility!=\"hidden\")");
                    buf.append("{fr.style.visibility=\"hidden\";fr.parentNode.removeChild(fr);}}");
                    buf.append("mainDiv.removeChild(document.forms[\"NXJForm\"]);\n");
                    // result is not used
                    container.getBackgroundWithTag(request, manager.getWallpaper());
                    }
		// The form HTML is placed inside a double-quoted JavaScript string, so it goes through
		// getEscapedString first. The dummy case uses single quotes so that it needs no escaping.
		buf.append("mainDiv.innerHTML=\"");
		buf.append(manager.isCurrentFormDummy() ? 
			   "<form name='NXJForm'></form>" 
			   :
			   AccellManager.getEscapedString(container.getRuntimeHTML(request, response)));
		buf.append("\";\n");

		buf.append("var footerDiv = document.getElementById('nxj_footer_div');\n");
		// The footer div already exists from the full page, so a partial update only switches its
		// display according to hideFooter.
		buf.append("if (footerDiv)footerDiv.style.display=");
                if (hideFooter)
                    buf.append("'none';");
                else
                    buf.append("'';");
                // In partial mode the load code and the custom script are appended as plain
                // statements, because the whole reply is a script.
                buf.append(manager.onLoad(request, response));
		container.appendCustomJavaScriptCode(request, buf, true);
		}
		else
		    {
		buf.append("<div id=\"nxj_main_div\" style=\"position:absolute;");
		buf.append("top:");
		buf.append(menuTop);
		buf.append("px;left:");
		buf.append(menuLeft);
		buf.append("px\">");

		buf.append(container.getRuntimeHTML(request, response));

		buf.append("</div>");

		buf.append("<div id=\"nxj_footer_div\" style=\"");
		buf.append("position:absolute;left:");
		buf.append(menuLeft);
		buf.append("px;");
                if (hideFooter)
                    buf.append("display:none;");
		buf.append("visibility:hidden\">");

                buf.append("<object style=\"width:100%;height:20px\" " +
                           "id=\"nxj_footer\" type=\"text/html\" ");

		buf.append("data=\"");
		buf.append(webappUri);
		buf.append("/");
		buf.append(footer);
		buf.append("\" >");
		buf.append("</object>");
		buf.append("</div>");
		buf.append("</div>");

                if (manager.isIE())
		{
		    // Two hidden iframes are added when isIE() is true. nxj_backcheck has no position
		    // style, while nxjMBIframe is the same off-screen frame used by the frameset branch.
		    buf.append("<iframe id=\"nxj_backcheck\" ");
		    buf.append("style=\"");
		    buf.append("visibility:hidden\" src=\"");
		    buf.append(webappUri);
		    buf.append("/blank.html");
		    buf.append("\"></iframe>");

                    buf.append("<iframe id=\"nxjMBIframe\" ");
                    buf.append("style=\"");
                    buf.append("position:absolute;visibility:hidden;");
                    buf.append("top:0;left:-100;width:10;height:10\" src=\"");
                    buf.append(webappUri);
                    buf.append("/blank.html");
                    buf.append("\"></iframe>");
                }

		// The progress dialog iframe is added only when the delay is zero or more and the current
		// form is not in zoom mode. Its URL is localized and session-encoded the same way as the
		// uploadFrame link.
		if(manager.getProgressDialogDelay() >= 0)
		    {
		    if (!manager.getCurrentForm().isInZoomMode())
			{
			String page = "UploadDialog.jsp";
			if (fxFile != null && fxFile.isLocalized())
			    {
			    page = manager.getLocalizedResourceName(page, fxFile);
			    }
			buf.append("<iframe id=\"nxj_uploaddlg\" style=\"visibility:hidden\" src=\"");
			buf.append(httpResponse.encodeURL(webappUri + "/" + page + "?"
					+ "managerId" + "=" + manager.getManagerId()));
			buf.append("\"></iframe>");
			}
		    }
                }
            }

	    if (!partialUpdate)
		{
		buf.append("<script language=\"javascript\">\n");
		buf.append("<!--\n");
		}

            // Dynamic attributes go inside a commented script block in full pages and are appended
            // as raw statements in partial updates.
            buf.append(manager.getDynamicAttributes(request, fxFile));

	    if (!partialUpdate)
		{
                buf.append("-->\n");
                buf.append("</script>\n");
                // This overload takes the request, unlike the getCommandForm() calls in the
                // command and corner pages.
                buf.append(Runtime.getCommandForm(request));
                buf.append("</body></html>");
		}

            // Only partial updates are logged, and only when debug is on, because the full text is
            // built just for the log call.
            if (partialUpdate && log.isDebugEnabled())
                log.debug(buf.toString());

            writeResponse(response, buf, charsetName);
        }
        else
        {
            // Every other name, including /UnifyNXJ.jsp without target=prompt, goes to a manager
            // that is found or created with the servlet context.
            ServletContext context = getServletContext();
            AccellManager manager = AccellManager.findOrCreateManager(request, context);
            manager.processRequest(request, response, context);
        }
    }

    /**
     * Writes the finished page and sets the charset again in the Content-Type. The body is then
     * counted in bytes of that charset for Content-Length, because the header needs bytes and not
     * chars: "é" counts 1 byte in ISO-8859-1 but 2 in UTF-8.
     */
    public static void writeResponse(ServletResponse response, StringBuffer buf, String charsetName)
	throws ServletException, IOException
    {
        String text = buf.toString();
        response.setContentType("text/html; charset="+charsetName);
        response.getWriter().write(text);

	byte[] contentBytes;
	try
	    {
	    contentBytes = text.getBytes(charsetName);
	    }
	catch(UnsupportedEncodingException uee)
	    {
	    // An unknown charset name does not fail the request. The byte count falls back to the
	    // platform default charset.
	    contentBytes = text.getBytes();
	    }
	int contentLength = contentBytes.length;
	response.setContentLength(contentLength);
        // flushBuffer commits the status and headers and sends what has been written.
        response.flushBuffer();

    }

    /**
     * Escapes a value for use inside a single or double quoted JavaScript string.
     */
    private static String escapeJavaScript(String value)
    {
        // Each character is mapped separately, so a backslash already in the input is doubled and
        // not read as an escape. O'Neil becomes O\'Neil. < and > become \x3c and \x3e, so a value
        // cannot end a script block. The value must not be null, because value.length() would
        // throw.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a value for use as HTML text.
     */
    private static String escapeHtml(String value)
    {
        // Each character is mapped separately, so an existing &amp; becomes &amp;amp; and is never
        // left unescaped. Example: a<b "c" becomes a&lt;b &quot;c&quot;. Both quote kinds are
        // escaped, so the result can sit inside either kind of attribute quote.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Emits JavaScript that builds an object keyed by each href (after the prefix, when it is not
     * null) with the value 1. It then sets to 0 the entries whose href already matches a
     * stylesheet in the document. Every entry still set to 1 is added with createStyleSheet when
     * isIE is true, or otherwise as a LINK element appended to the document element's first child.
     */
    private void appendCodeForLinks(StringBuffer sb,
                                    HashSet srcs,
                                    String varName,
                                    String prefix,
                                    boolean isIE)
    {
        sb.append("var ");
        sb.append(varName);
        sb.append("=new Object();\n");
        Iterator it = srcs.iterator();
        while (it.hasNext())
        {
            String href = (String)it.next();
            if (prefix != null)
                href = prefix+href;

            // The set has already removed duplicates, but a repeated key in the JavaScript object
            // would only overwrite the same entry with 1.
            sb.append(varName).append("[").append("\"").append(href).append("\"").append("]=1;\n");
        }

        /// skip links that are already loaded
        sb.append("for (var idx=0; idx<document.styleSheets.length;idx++)\n");
        sb.append("{if(document.styleSheets[idx].href&&");
        sb.append(varName);
        sb.append("[document.styleSheets[idx].href])\n");
        sb.append(varName);
        sb.append("[document.styleSheets[idx].href]=0;}\n");

        // Add any links that have not yet been included
        sb.append("for (var href in ");
        sb.append(varName);
        sb.append(")\n");
        sb.append("{if(");
        sb.append(varName);
        sb.append("[href]){\n");
        if (isIE)
        {
        sb.append("document.createStyleSheet(href);\n");
        }
        else
        {
        sb.append("var ssref=document.createElement('LINK');\n");
        sb.append("ssref.href=href;");
        sb.append("ssref.rel=\"stylesheet\";\n");
        sb.append("ssref.type=\"text/css\";\n");
        sb.append("document.documentElement.firstChild.appendChild(ssref);\n");
        }

        sb.append("}}\n");
    }


    /**
     * Works like appendCodeForLinks, but existing scripts are matched by their id rather than
     * their src. Each new SCRIPT element gets an id equal to its src, so the skip loop of a later
     * partial update recognises it and does not load it twice.
     */
    private void appendCodeForScripts(StringBuffer sb,
                                      HashSet srcs,
                                      String varName,
                                      String prefix,
                                      boolean isIE)
    {
        sb.append("var ");
        sb.append(varName);
        sb.append("=new Object();\n");
        Iterator it = srcs.iterator();
        while (it.hasNext())
        {
            String href = (String)it.next();
            if (prefix != null)
                href = prefix+href;

            sb.append(varName).append("[\"");
            sb.append(href).append("\"]=1;\n");
        }
        // The list of existing scripts comes from document.scripts when isIE is true, and
        // otherwise from the script tags under the document element's first child.
        sb.append("var _nxj_").append(varName).append("=");
        if (isIE)
        {
        sb.append("document.scripts;\n");
        }
        else
        {
        sb.append("document.documentElement.firstChild.getElementsByTagName('script');\n");
        }

        /// skip scripts that are already loaded
        sb.append("for (var idx=0; idx<_nxj_").append(varName).append(".length;idx++)\n");
        sb.append("{\n");
        sb.append("if(_nxj_").append(varName).append("[idx].id&&");
        sb.append(varName).append("[_nxj_").append(varName).append("[idx].id])\n{\n");
        sb.append(varName);
        sb.append("[_nxj_").append(varName).append("[idx].id]=0;\n}\n}\n");

        // Add any scripts that have not yet been included
        sb.append("for (var src in ");
        sb.append(varName);
        sb.append(")\n");
        sb.append("{if(");
        sb.append(varName);
        sb.append("[src]){\n");
        sb.append("var ssref=document.createElement('SCRIPT');\n");
        sb.append("ssref.src=src;\n");
        sb.append("ssref.id=src;\n");
        sb.append("document.documentElement.firstChild.appendChild(ssref);\n");
        sb.append("}}\n");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can be used
     * inside the static initializer expression for log.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each entry starts with a slash and is appended to the common script path in this order, so a
     * script that another one depends on has to stay earlier in the list.
     */
    private static final String[] JS_INCLUDES =
	{
	    "/ClientCommon.js",
	    "/unify/NXJCombo.js",
	    "/unify/NXJDatePicker.js",
	    "/unify/NXJDialogField.js",
	    "/unify/NXJGrid.js",
	    "/unify/NXJMenuBar.js",
	    "/unify/NXJNotebook.js",
	    "/unify/NXJTree.js",
	    "/unify/NXJViewGrid.js",
	    "/unify/FCKEditor/fckeditor.js",
	    "/dojo/dojo.js",
	};

    /**
     * Declared before log, so it is still null when log is initialised. That makes the initialiser
     * call classForName and store the result in this field.
     */
    static Class accellJspClass;

    // Log4j-related declarations
    private static final Logger log = Logger.getLogger(
        accellJspClass == null
            ? accellJspClass = classForName("com.torrovo.nxj.awebServlet.AccellJsp")
            : accellJspClass);
}
