package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A whole console page: the HTML head (style sheet, scripts, the page's header widgets), the
 * banner with its Home, Help and Logoff links, the quick menu and context menu of the display
 * response, and the content. The page kind decides what frames the content:
 * 0 a normal page, 1 a page without menus (login, errors), 2 a help page, 3 a popup window.
 * Widgets that need script add it for the request they are emitted in (addJavascript...), and
 * the page writes it out.
 */
final class ControlCenterPageWidget extends Widget {

    static final int PAGE_NORMAL = 0;
    static final int PAGE_NO_MENUS = 1;
    static final int PAGE_HELP = 2;
    static final int PAGE_POPUP = 3;

    /**
     * Script for one page is kept in request attributes, so widgets emitted anywhere in the
     * request add to it and nothing carries over to the next request.
     */
    private static final String JS_ATTR = "unify.cc.page.javascript";
    private static final String JS_INIT_ATTR = "unify.cc.page.javascript.init";
    private static final String JS_RESET_ATTR = "unify.cc.page.javascript.reset";
    private static final String NEW_WINDOW_ATTR = "unify.cc.page.newWindowUrl";

    private final DisplayResponse displayResponse;
    private final ControlCenterPageContentWidget content;
    private final int kind;
    private final ArrayList headerWidgets = new ArrayList();
    private String helpUrl;

    ControlCenterPageWidget(ControlCenterPageContentWidget content, int kind) {
        this(null, content, kind);
    }

    ControlCenterPageWidget(DisplayResponse displayResponse, ControlCenterPageContentWidget content) {
        this(displayResponse, content, PAGE_NORMAL);
    }

    ControlCenterPageWidget(DisplayResponse displayResponse, ControlCenterPageContentWidget content, int kind) {
        this.displayResponse = displayResponse;
        this.content = content;
        this.kind = kind;
        setTag("html");
        setNewlineMask(allMask);
    }

    ControlCenterPageWidget setFocus(String name) {
        content.setFocus(name);
        return this;
    }

    ControlCenterPageWidget setFocus(String name, int index) {
        content.setFocus(name, index);
        return this;
    }

    ControlCenterPageWidget setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
        return this;
    }

    /** A widget written into the page's HTML head (styles, scripts of one page). */
    ControlCenterPageWidget addHtmlHeaderWidget(Widget widget) {
        headerWidgets.add(widget);
        return this;
    }

    /**
     * Each attribute holds an ArrayList of statements in the order they were added. The first add
     * creates the list.
     */
    private static void add(HttpServletRequest request, String attr, String script) {
        ArrayList list = (ArrayList) request.getAttribute(attr);
        if (list == null) {
            list = new ArrayList();
            request.setAttribute(attr, list);
        }
        list.add(script);
    }

    /** Script put into the page's head. */
    static void addJavascript(HttpServletRequest request, String script) {
        add(request, JS_ATTR, script);
    }

    /** A statement run when the page has loaded. */
    static void addJavascriptToInit(HttpServletRequest request, String statement) {
        add(request, JS_INIT_ATTR, statement);
    }

    /** A statement run when the page's forms are reset. */
    static void addJavascriptToResetHook(HttpServletRequest request, String statement) {
        add(request, JS_RESET_ATTR, statement);
    }

    /** Makes the page open the URL in a new window when it has loaded. */
    static void setRedirectOpenNewWindowUrl(HttpServletRequest request, String url, String windowName) {
        // A later call replaces an earlier one, so only one window is opened per page. With no
        // name the URL opens in "_blank", a new unnamed window.
        request.setAttribute(NEW_WINDOW_ATTR, new String[] { url, windowName == null ? "_blank" : windowName });
    }

    private static void writeStatements(PrintWriter out, HttpServletRequest request, String attr) {
        ArrayList list = (ArrayList) request.getAttribute(attr);
        // A request with nothing added writes nothing. Each entry is written on its own line
        // followed by ';'.
        for (int i = 0; list != null && i < list.size(); i++) {
            out.print("  ");
            out.print(list.get(i));
            out.println(";");
        }
    }

    public void emitHtml(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The type and cache headers are set before super.emitHtml writes output, since headers
        // set after the response is committed are ignored.
        response.setContentType("text/html; charset=UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        super.emitHtml(request, response);
    }

    protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PrintWriter out = response.getWriter();
        // The title is the content's own, else the display response's label, else the localized
        // "controlCenter" message.
        String title = content.getTitle() != null ? content.getTitle()
            : displayResponse != null && displayResponse.getLabel() != null ? displayResponse.getLabel()
            : ServletMsg.getMessage(request.getLocale(), "controlCenter");

        out.println("<head>");
        out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        out.print("<title>");
        out.print(title);
        out.println("</title>");
        out.println("<link rel=stylesheet type=\"text/css\" href=\"" + Util.getStaticURL(request, "/css/cc.css") + "\">");
        out.println("<script type=\"text/javascript\" src=\"" + Util.getStaticURL(request, "/js/cc.js") + "\"></script>");
        // Header widgets come after the common style sheet and script, so their rules override
        // those and their script can use cc.js.
        for (int i = 0; i < headerWidgets.size(); i++) {
            ((Widget) headerWidgets.get(i)).emitHtml(request, response);
        }
        out.println("<script type=\"text/javascript\">");
        // Head script is written at top level, outside the two functions, so it runs while the
        // head loads.
        writeStatements(out, request, JS_ATTR);
        out.println("function ccPageInit() {");
        // Focus goes to the element at the given index among those with that name, so index 2
        // focuses the third. The length check skips focusing when the page has fewer.
        String focus = content.getFocusInputName();
        if (focus != null) {
            out.println("  var f = document.getElementsByName('" + focus + "');");
            out.println("  if (f.length > " + content.getFocusInputIndex() + ") f[" + content.getFocusInputIndex() + "].focus();");
        }
        // Init statements run after the focus is set, in the order widgets added them. The new
        // window is opened last.
        writeStatements(out, request, JS_INIT_ATTR);
        String[] newWindow = (String[]) request.getAttribute(NEW_WINDOW_ATTR);
        if (newWindow != null) {
            out.println("  window.open('" + newWindow[0] + "', '" + newWindow[1] + "');");
        }
        out.println("}");
        out.println("function ccPageReset() {");
        writeStatements(out, request, JS_RESET_ATTR);
        out.println("}");
        out.println("</script>");
        out.println("</head>");

        // ccPageInit and ccPageReset are always written, even when empty, so these handlers always
        // find them.
        out.println("<body onload=\"ccPageInit()\" onreset=\"ccPageReset()\">");
        // Popups have no banner. Help pages get the banner without links. No-menu pages get Home
        // and Help but no Logoff.
        if (kind != PAGE_POPUP) {
            emitBanner(request, response, out);
        }
        out.println("<table class=NoBorder id=MainTable cellspacing=0 width=\"100%\"><tr>");
        // The menu cell appears only on normal pages whose display response has a quick or a
        // context menu. Either menu may be null.
        if (kind == PAGE_NORMAL && displayResponse != null
            && (displayResponse.getQuickMenu() != null || displayResponse.getContextMenu() != null)) {
            out.println("<td id=QuickMenuCell valign=top>");
            new QuickMenuWidget(displayResponse.getQuickMenu(), displayResponse.getContextMenu()).emitHtml(request, response);
            out.println("</td>");
        }
        // The content is written into the same table row, after the menu cell.
        content.emitHtml(request, response);
        out.println("</tr></table>");
        out.println("</body>");
    }

    private void emitBanner(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws IOException {
        // Links start with the context path plus the servlet path. Home is the servlet's "/" and
        // Logoff its "/logoff".
        String servlet = request.getContextPath() + Util.getServletPath(request);
        out.println("<table class=NoBorder id=BannerTable cellspacing=0 width=\"100%\"><tr>");
        out.println("<td id=BannerTitle>" + ServletMsg.getMessage(request.getLocale(), "controlCenter") + "</td>");
        out.println("<td id=BannerLinks align=right>");
        if (kind != PAGE_HELP) {
            out.println("<a href=\"" + servlet + "/\">" + ServletMsg.getMessage(request.getLocale(), "home") + "</a>");
            // The Help link appears only when a help URL was set, and it opens in a new window.
            if (helpUrl != null) {
                out.println(" | <a href=\"" + helpUrl + "\" target=\"_blank\">" + ServletMsg.getMessage(request.getLocale(), "help") + "</a>");
            }
            if (kind == PAGE_NORMAL) {
                out.println(" | <a href=\"" + servlet + "/logoff\">" + ServletMsg.getMessage(request.getLocale(), "logoff") + "</a>");
            }
        }
        out.println("</td></tr></table>");
    }
}
