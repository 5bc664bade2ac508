package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.VersionInfo;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Handle requests for the about page for the Control Center.
*/

public final class AboutPage
    extends PageHandler
{
    AboutPage()
    {
        super("/about");
    }

    protected final void handleGet(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        String versionStr = ControlCenterServlet.getSessionData(req).getEJB(req).getVersion(req.getLocale());

        String pageTitle = ServletMsg.getMessage(req.getLocale(), "controlCenterPageTitle");


        String productVersionStr;
        // When the EJB returns no version, the heading falls back to the localized page title, so
        // the h2 is never built from a null string.
        if (versionStr == null)
        {
            // No version available: show the page title instead.
            productVersionStr = pageTitle;
        }
        else
        {
            productVersionStr = ServletMsg.getMessage(req.getLocale(), "productVersionString", new Object[]{versionStr});
        }

        ArrayList widgetList = new ArrayList();

        widgetList.add((new StaticTextWidget(productVersionStr)).setTag("h2").setNewlineMask(2));

        widgetList.add((new StaticTextWidget("<center><img src='" + Util.getStaticURL(req, "/images/aboutControlCenter.gif") + "' align='middle'></center>"))
                       .setTag("p").setNewlineMask(2));

        CompoundWidget copyrights = createCopyrightWidgetSet();
        copyrights.setTag("p");
        widgetList.add(copyrights);

        Widget contentWidget = new CompoundWidget(widgetList);

        // The html, head and body opening tags are printed straight to the response writer before
        // contentWidget.emitHtml runs, so the widget output lands inside the body; the closing
        // tags must follow that call.
        PrintWriter pw = resp.getWriter();
        pw.println("<html>");
        pw.println("<head>");
        pw.println(new StringBuffer().append("<title>").append(pageTitle).append("</title>").toString());
        pw.println("<meta http-equiv='Content-Type'content='text/html; charset=ISO-8859-1'>");
        pw.println("</head>");
        pw.println("<body bgcolor='#FFFFFF'>");

        contentWidget.emitHtml(req, resp);

        pw.println("</body>");
        pw.println("</html>");
    }


    /*package*/ static CompoundWidget createCopyrightWidgetSet()
    {
        String[] copyrights = VersionInfo.getCopyrights(2);

        CompoundWidget widgetSet = new CompoundWidget();
        for (int i = 0; i < copyrights.length; ++i)
            widgetSet.add((new StaticTextWidget(new StringBuffer().append("&copy; ").append(copyrights[i]).toString()))
                          .setTag("font").addAttribute("size", "-2"));

        // The children are emitted through the list-processing line-break emitter instead of the
        // compound widget's default emitter.
        widgetSet.setWidgetEmitter(ListProcessingEmitter.getLineBreakEmitter());

        return widgetSet;
    }

}
