// Stand-in for Systinet WASP's com.systinet.transport.servlet.server.Servlet: the servlet that hosts the WASP server in a web
// application. The SOAP engine is a host not rebuilt here: the servlet starts and answers that no
// web service is deployed on it.
package com.systinet.transport.servlet.server;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Servlet extends HttpServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no web service is deployed at " + req.getRequestURI());
    }
}
