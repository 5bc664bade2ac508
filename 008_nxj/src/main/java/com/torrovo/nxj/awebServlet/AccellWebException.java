package com.torrovo.nxj.awebServlet;

import javax.servlet.ServletException;

/**
 * Thrown when a form page is asked for without a running application (no AccellManager for the
 * request). web.xml maps it to the /NXJAwebError page.
 */
public class AccellWebException extends ServletException
{
    public AccellWebException(String page)
    {
        // The page name only goes into the message, which ErrorPageHandler shows escaped.
        super("No application is running for the page " + page);
    }
}
