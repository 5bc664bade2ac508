/*
 * Redirects GET requests to the documentation base address, with the request's path info appended.
 */
package com.torrovo.nxj.report.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Redirects help requests to the online documentation.
 */
public class NXJReportHelpServlet extends HttpServlet {
    
    static final String UNIFY_REPORT_DOC = "http://docs.example/products/nxj/documentation/nxj11_6doc/NXJ ActiveReporting Manuals/reporting/server";
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String pathInfo = request.getPathInfo();
        // Path info is made to begin with '/' and loses a leading "/en". For example,
        // "/en/index.html" becomes "/index.html", and a missing path gives "/".
        if (pathInfo == null) pathInfo = "/";
        if (pathInfo.charAt(0) != '/') pathInfo = "/" + pathInfo;
        if (pathInfo.startsWith("/en")) pathInfo = pathInfo.substring(3);
        response.sendRedirect(response.encodeRedirectURL(UNIFY_REPORT_DOC + pathInfo));
    }

}
