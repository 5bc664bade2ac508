// Stand-in for JReport's jet.server.servlets.JRServlet: the report server's servlet. The report server is a host not rebuilt
// here: the servlet starts, and answers requests that no report is served.
package jet.server.servlets;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JRServlet extends HttpServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "no report server runs here");
    }
}
