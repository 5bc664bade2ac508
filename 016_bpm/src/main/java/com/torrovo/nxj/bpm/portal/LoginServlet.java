package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.client.BPMProxyException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The portal's login page (/Login): a user name and password form. On POST the user logs in to
 * the engine through the portal's engine client; the login (user name and the engine's token) is
 * kept in the session under "engine.authentication" and the browser goes back to the page
 * ServletFacade.forward saved under "login.redirect" (the personal group page if none). A failed
 * login shows the form again with the engine's message.
 */
public class LoginServlet extends PortalServlet {

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        showForm(response, null);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String user = request.getParameter("user");
        String token;
        try {
            // The engine refuses a login with BPMProxyException; its message goes on the form and
            // nothing is put in the session.
            token = engineProxy.login(user, request.getParameter("password"));
        } catch (BPMProxyException e) {
            showForm(response, e.getMessage());
            return;
        }
        // getSession creates a session when there is none, so the login can always be stored.
        HttpSession session = request.getSession();
        session.setAttribute("engine.authentication", new Authentication(user, token));
        // The saved page is used once: removing it keeps a later login from going back to an old
        // page.
        String back = (String) session.getAttribute("login.redirect");
        session.removeAttribute("login.redirect");
        // The fallback is built from the context path, so it works wherever the portal is
        // deployed.
        response.sendRedirect(back != null ? back : request.getContextPath() + "/ShowPersonalGroup");
    }

    /**
     * error is null on GET, and the form then shows no message.
     */
    private void showForm(HttpServletResponse response, String error) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html><head><title>BPM Portal Login</title></head><body>");
        out.println("<h2>BPM Portal Login</h2>");
        if (error != null) {
            out.println("<p class=\"error\">Login failed: " + error + "</p>");
        }
        out.println("<form method=\"post\" action=\"Login\">");
        out.println("User: <input type=\"text\" name=\"user\"><br>");
        out.println("Password: <input type=\"password\" name=\"password\"><br>");
        out.println("<input type=\"submit\" value=\"Log in\">");
        out.println("</form></body></html>");
    }
}
