package com.torrovo.nxj.awebServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The browser's asynchronous requests (/nxjAjax?managerId=..&amp;ajaxId=..): handed to the user's
 * running application, whose widget of that id answers them (AccellManager, AjaxWidget).
 */
public class AjaxHandler extends HttpServlet
{
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        AccellManager manager = AccellManager.findManager(req);
        // With no manager there is no widget to answer, so the browser is sent to the error page.
        if (manager == null)
            throw new AccellWebException("nxjAjax");
        // Overriding service lets GET and POST requests alike reach the manager.
        manager.processRequest(req, resp, getServletContext());
    }
}
