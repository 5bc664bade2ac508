package com.torrovo.nxj.awebServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * The servlet every web.xml the make writes starts with the web application (load-on-startup 1,
 * NXJMake.getWebXml), with the init parameter waspport from the project's environment property
 * of that name. Nothing in the code says more of it than its name, that declaration and that
 * parameter, so this is its plainest working form: at start it gives the web application the
 * port of the WASP server its look-ups go to, as the context attribute "waspport" (absent when
 * the project sets none).
 */
public class WaspLookupHandler extends HttpServlet
{
    public void init() throws ServletException
    {
        String port = getInitParameter("waspport");
        // The attribute is set only when the parameter is there; otherwise readers of "waspport"
        // get null.
        if (port != null)
            getServletContext().setAttribute("waspport", port);
    }
}
