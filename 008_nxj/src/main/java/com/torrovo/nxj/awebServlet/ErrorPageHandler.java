package com.torrovo.nxj.awebServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The error pages of the browser client, which web.xml names for the client's exceptions:
 * /NXJTimeout, /NXJStartupError and /NXJAwebError (AccellWebException). The page gives the
 * client's message for the page and the message of the exception that led to it.
 */
public class ErrorPageHandler extends HttpServlet
{
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        // The container sets this when an exception led here; it is null when the page is asked
        // for directly.
        Throwable t = (Throwable)req.getAttribute("javax.servlet.error.exception");
        StringBuffer buf = new StringBuffer("<html><head><title>Unify NXJ</title></head><body><p id=\"nxjError\">");
        // The servlet path without its leading '/' is the message key, e.g. /NXJTimeout gives
        // "NXJTimeout".
        buf.append(AccellManager.escapeHtml(AccellManager.getErrorMessage(req.getServletPath().substring(1),
            req.getLocale(), new Object[0]))).append("</p>");
        // Both texts are escaped, since an exception message can hold '<' or '&'.
        if (t != null && t.getMessage() != null)
            buf.append("<p id=\"nxjMessage\">").append(AccellManager.escapeHtml(t.getMessage())).append("</p>");
        buf.append("</body></html>");
        AccellJsp.writeResponse(resp, buf, "UTF-8");
    }
}
