/*
 * Serves the "/sso" page, which moves a browser on after single sign-on. A GET follows the
 * "nxjTarget" parameter, but only when the session already holds an SSO cookie and the target
 * resolves to this server's host. Otherwise it goes to the home page, with an error message when
 * no cookie is held. A POST over HTTPS signs the user in with organisation, user and password,
 * sets the returned cookie and redirects to the "page" parameter as a static URL.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.security.NXJHttpAuthenticator;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SSOPage extends PageHandler
{
    SSOPage ()
    {super ("/sso");}

    protected final void handleGet (HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        String targetURL = request.getParameter ("nxjTarget");
        if (targetURL == null) {
            ControlCenterServlet.sendError (response, response.SC_BAD_REQUEST);
            return;
        }

        // With no SSO cookie in the session, the target is dropped whatever its host.
        if (ControlCenterServlet.getSessionData (request).getSSOCookie () == null) {
            ControlCenterPageContentWidget.setRedirectMessage (request,
                    new MessageWidget (
                            ServletMsg.getMessage (
                                    request.getLocale (), "externalAuthFailed"),
                            "ErrorMessage"));
            targetURL = getURL (request, "/");
        }
        // Only a target on this server is followed; any other goes to the home page.
        else if (!request.getServerName ().equalsIgnoreCase (
                new URL (new URL (request.getRequestURL ().toString ()), targetURL).getHost ())) {
            targetURL = getURL (request, "/");
        }

        // A relative target such as "x/y" resolves against the request URL and so gets this
        // server's host, which passes the check above.
        Util.sendRedirect (request, response, targetURL);
    }

    protected final void handlePost (HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        if (!request.isSecure ()) {
            ControlCenterPageContentWidget.setRedirectMessage (request,
                new MessageWidget (ServletMsg.getMessage (
                    request.getLocale (), "samlRequiresHttps"), "ErrorMessage"));
            Util.sendRedirect (request, response, getURL (request, "/"));
            return;
        }

        final String orgName = request.getParameter ("org");
        final String userName = request.getParameter ("user");
        final String password = request.getParameter ("pw");
        String targetPage = request.getParameter ("page");

        // All three credentials are required even when the session already holds a cookie and they
        // go unused.
        if ((orgName == null) || (userName == null) || (password == null)) {
            ControlCenterServlet.sendError (response, response.SC_BAD_REQUEST);
            return;
        }

        // Credentials are checked only when the session has no cookie yet.
        if (ControlCenterServlet.getSessionData (request).getSSOCookie () == null) {
            final String cookie = SecurityProxy.authenticate (orgName, userName, password,
                                                              request.getLocale ());
            // A null cookie marks a failed sign-in.
            if (cookie == null) {
                ControlCenterPageContentWidget.setRedirectMessage (request,
                    new MessageWidget (ServletMsg.getMessage (
                        request.getLocale (), "ssoFailed"), "ErrorMessage"));
                Util.sendRedirect (request, response, getURL (request, "/"));
                return;
            }
            NXJHttpAuthenticator.addSSOCookie (response, cookie);
        }

        // For example "admin" becomes "/admin", and a missing page becomes "".
        if (targetPage == null)
            targetPage = "";
        else if (!targetPage.startsWith ("/"))
            targetPage = "/" + targetPage;
        Util.sendRedirect (request, response, Util.getStaticURL (request, targetPage));
    }
}
