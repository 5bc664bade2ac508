/*
 * Extends the report server servlet so that, after normal initialisation, an optional
 * HttpExternalAuthorized implementation named in the JNDI environment is loaded and installed on
 * the report server's HTTP user session manager. If no name is bound, or the bound name is blank,
 * the server keeps its default. Any other problem stops initialisation with a ServletException.
 */
package com.torrovo.nxj.report.servlet;

import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUtil;
import jet.server.servlets.JRServlet;

public class NXJReportServlet extends JRServlet {

    public void init(ServletConfig config) throws ServletException {
        // Base initialisation runs first; the custom authorizer is considered only after it
        // completes.
        super.init(config);

        Context initContext;
        try {
            initContext = new InitialContext();
        } catch (NamingException exc) {
            ServletException servletException = new ServletException(exc);
            throw servletException;
        }

        String className;
        try {
            className = (String) initContext.lookup("java:comp/env/unify/report/HttpExternalAuthorized");
        } catch (NamingException exc) {
            // No class configured so leave the default one
            return;
        }
        // A bound value that is empty or only whitespace, such as "  ", is treated like no value
        // and keeps the default.
        if (className == null || className.trim().length() == 0) {
            return;
        }

        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException exc) {
            String msg = NXJReportServletMsg.getMessage(Locale.getDefault(),
                    NXJReportServletMsg.classNotFound, new Object[]{"unify/report/HttpExternalAuthorized", className});
            ServletException servletException = new ServletException(msg, exc);
            throw servletException;
        }

        Object object;
        try {
            // Requires a public no-argument constructor; any failure here, including an exception
            // thrown by that constructor, is reported with the newClassFailed message.
            object = clazz.newInstance();
        } catch (Exception exc) {
            String msg = NXJReportServletMsg.getMessage(Locale.getDefault(),
                    NXJReportServletMsg.newClassFailed, new Object[]{"unify/report/HttpExternalAuthorized", className});
            ServletException servletException = new ServletException(msg, exc);
            throw servletException;
        }

        // The check comes after construction, so the class is instantiated even when it turns out
        // not to implement the interface.
        if (!(object instanceof HttpExternalAuthorized)) {
            String msg = NXJReportServletMsg.getMessage(Locale.getDefault(),
                    NXJReportServletMsg.doesNotImplementClass, new Object[]{"unify/report/HttpExternalAuthorized", className, "jet.server.api.http.HttpExternalAuthorized"});
            ServletException servletException = new ServletException(msg);
            throw servletException;
        }

        // The only place in this servlet that replaces the session manager's authorizer.
        HttpUtil.getHttpRptServer().getHttpUserSessionManager().setHttpExternalAuthorized((HttpExternalAuthorized) object);
    }
}
