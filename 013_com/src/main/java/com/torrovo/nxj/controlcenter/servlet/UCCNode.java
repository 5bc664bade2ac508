package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the login pages under the <code>/_ucc</code> node.
 */
public final class UCCNode
extends NodeHandler {
  /**
   * Don't change these or servlet container security will not work!
   */
  private final static String
    username = "j_username",
    password = "j_password";

  /**
   * Creates the <code>/_ucc</code> node.
   */
  UCCNode() { super("/_ucc"); }

  /**
   * Emits the login form, or handles the result of an authentication attempt.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @throws Exception Thrown if any error occurs.
   */
  protected final void handleGet(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws Exception {
    // The text after the node path selects login, loginError or authenticate; anything else
    // returns 404.
    String uccNode = getNodeInfo(request);
    if (uccNode.equals("login")) emitLoginPage(request, response);
    else if (uccNode.equals("loginError") || uccNode.equals("authenticate")) {
      ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);
      String redirectToUrl;
      // A null remote user means container authentication did not succeed.
      if (request.getRemoteUser() == null) {
        // User did not login successfully.
        if (!sd.getDisplayedLoginPageFlag()) {
          // The login page was not shown first. Simply
          // re-direct back to the first landing page ("/").
          ControlCenterPageContentWidget.setRedirectMessage(
            request,
            new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noSecurity"), "AlertMessage"));
          // Reached without the login form having been shown, so the user is sent to the root with
          // a notice instead of an error.
          Util.sendRedirect(request, response, Util.getURL(request, "/"));
          return;
        }
        else {
          ControlCenterPageContentWidget.setRedirectMessage(
            request,
            new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidCredentials"), "ErrorMessage"));
          redirectToUrl = Util.getStaticURL(request, "/_ucc/authenticate");
          sd.setDisplayedLoginPageFlag(false);
        }
      }
      else {
        // User logged in okay. If we are in the process of redirecting back to his original
        // URL and we have run into another problem, it is safer to just stop the login
        // process at this point.
        if (sd.getRedirectedToOriginalUrlFlag()) {
          // The flag shows a redirect to the original URL has already happened, and a second pass
          // through here ends the session instead of looping.
          ControlCenterServlet.logoff(request, response, "badUser" + request.getRemoteUser());
          return;
        }

        // If there was an original URL, go there, otherwise, go
        // to the root directory.
        redirectToUrl = sd.getOriginalUrl();
        if (redirectToUrl == null) redirectToUrl = Util.getStaticURL(request, "");

        // The saved URL and method are cleared so they are used only once.
        sd.setOriginalUrl(null);
        sd.setOriginalMethod(null);
        sd.setRedirectedToOriginalUrlFlag(true);
      }
      Util.sendRedirect(request, response, redirectToUrl);
    }
    else ControlCenterServlet.sendError(response, 404);
  }

  protected final void handlePost(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws Exception { handleGet(request, response); }

  /**
   * Emits the form prompting the user for username and password for the
   * purpose of getting access to the Web Console.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @throws IOException - Thrown if an I/O error occurs.
   * @throws ControlCenterException - Thrown if the EJB call to get the
   * display state response fails.
   */
  final void emitLoginPage(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws IOException, ControlCenterException {
    // Two columns, label and field, so the warning row spans both.
    final int labelItems = 2;
    // The container's form-login action; the field names username and password must match it.
    FormWidget form = new FormWidget("j_security_check");

    form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "username")),
                new TextInputWidget(username, 20));

    form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "password")),
                new PasswordWidget(password, 20));

    if (showPasswordWarning(request))
      form.addRow(
        new Widget[] {
          new MessageWidget(ServletMsg.getMessage(request.getLocale(), "loginPasswordWarning"), "AlertMessage")
        },
        new CellEmitter()
          .suppressColumnCellEmitter()
          .setColspan(labelItems));

    form.addButton(new SubmitButtonWidget(request));
    form.addButton(new ResetButtonWidget(request));
    ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);
    // Set before redirecting so that handleGet can tell a failed login apart from a direct hit on
    // authenticate.
    sd.setDisplayedLoginPageFlag(true);

    // Load display state; the page still works without it if the user
    // is not authorized.
    ControlCenterEJB cc = sd.getEJB(request);
    DisplayResponse dr;
    // An unauthorized user still gets the page; ControlCenterPageWidget receives a null display
    // state.
    try { dr = cc.getDisplayState(sd.getKey()); }
    catch (ControlCenterAuthorizationException e) { dr = null; }

    ControlCenterPageWidget page =
      new ControlCenterPageWidget(
        dr,
        new ControlCenterPageContentWidget(
          ServletMsg.getMessage(request.getLocale(), "_ucc_login_title"),
          new Widget[] { form }),
        1);
    page.setFocus(username);
    page.emitHtml(request, response);
  }

  /**
   * Tries to discover whether the current session is secure.
   * Returns <code>false</code> if the request is secure, or if the client
   * address is the loopback address or one of the addresses of this host
   * or of the requested server name.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @return <code>true</code> if we should warn the user that the password
   * may be sent insecurely.
   */
  static final boolean showPasswordWarning(HttpServletRequest request) {
    // No warning is shown over a secure connection or when the client is on this host.
    if (request.isSecure()) return false;

    String remoteAddr = request.getRemoteAddr();
    // Only the IPv4 loopback literal is matched here; other local addresses are checked by the
    // lookups below.
    if (remoteAddr.equals("127.0.0.1")) return false;

    try {
      // A failed lookup is only traced and the check goes on, so the warning is shown when nothing
      // matches.
      InetAddress[] iaArr = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
      for (int i = 0; i < iaArr.length; ++i)
        if (remoteAddr.equals(iaArr[i].getHostAddress())) return false;
    }
    catch (UnknownHostException uhe) { Trace.trace((short) 26, 1, "", uhe); }

    try {
      // The requested server name can resolve to an address that the local host name does not.
      InetAddress[] iaArr = InetAddress.getAllByName(request.getServerName());
      for (int i = 0; i < iaArr.length; ++i)
        if (remoteAddr.equals(iaArr[i].getHostAddress())) return false;
    }
    catch (UnknownHostException uhe) { Trace.trace((short) 26, 1, "", uhe); }

    return true;
  }
}
