package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.nxj.security.NXJHttpAuthenticator;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the /login page. GET shows the form and POST authenticates.
 */
public final class LoginPage
  extends PageHandler
{
  private static final String org = "org";

  private static final String username = "uname";

  private static final String password = "pword";

  LoginPage()
  {
    super("/login");
  }


  /**
   * Handles submission of the login form.
   *
   * Makes sure all critical fields are present.  Sends, if not, a bad
   * request error.  Then, authenticates username/password.  If ok, redirects
   * to the initial request or, if none, to the control center home page.  If
   * bad, sends login page complaining that supplied credentials were wrong.
   */
  protected final void handlePost(HttpServletRequest request, HttpServletResponse response) throws Exception
  {

    // Make sure the entries exist...
    String orgName = request.getParameter(LoginPage.org);
    String uname = request.getParameter(LoginPage.username);
    String pword = request.getParameter(LoginPage.password);
    // All three fields must be present, though they may be empty. A missing one means the form was
    // not submitted properly, so the request is rejected with 400.
    if ((orgName == null) || (uname == null) || (pword == null))
    {
      ControlCenterServlet.sendError(response, 400);
      return;
    }

    ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);

    // Let EJB try to authenticate us...  Note: We're not authenticated yet...
    String ssoCookieData = sd.getEJB(request).authenticate(orgName, uname, pword, request.getLocale());
    // A null cookie from authenticate means the credentials were rejected. The form is shown again
    // with the error.
    if (ssoCookieData == null)
    {
      // Authentication failed...
      emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidCredentials"), "ErrorMessage"));
      return;
    }
    
    // Save the single-sign-on cookie.
    sd.setSSOCookie(ssoCookieData);
    NXJHttpAuthenticator.addSSOCookie(response, ssoCookieData);

    // Get back to where we want to be...
    String location = sd.getOriginalUrl();
    // With no saved original request, the user is sent to the static root page.
    if (location == null)
    {
      location = Util.getStaticURL(request, "");
    }

    // Don't need this any more...
    sd.setOriginalUrl(null);
    sd.setOriginalMethod(null);

    Util.sendRedirect(request, response, location);
  }


  /**
   * Handles displaying the login page.
   *
   * If already logged in, returns message saying so.  Otherwise, displays the
   * login page.
   */
  protected final void handleGet(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
      ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);

      // Are we already logged in?
      if (sd.getSSOCookie() != null)
      {
        // Yep...
        emitAlreadyLoggedInReponse(request, response);
        return;
      }
      
      emitPage(request, response, null);
  }


  private final void emitAlreadyLoggedInReponse(HttpServletRequest request, HttpServletResponse response) throws IOException, ControlCenterException
  {
    ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);

    // Get contents for the ControlCenterPageWidget...
    DisplayResponse cdr = sd.getEJB(request).getDisplayState(sd.getKey());

    // Let's go ahead and generate the page...
    new ControlCenterPageWidget(cdr, new ControlCenterPageContentWidget(new Widget[]
    { new MessageWidget(ServletMsg.getMessage(request.getLocale(), "alreadyLoggedInText"), "InfoMessage") })).emitHtml(request, response);
  }


  private final void emitPage(HttpServletRequest request, HttpServletResponse response, Widget messageWidget) throws IOException, ControlCenterException
  {
    String orgDefault = ControlCenterServlet.getSessionData(request).getEJB(request).getDefaultOrganization();

    // Get contents for the ControlCenterPageWidget...
    FormWidget contents = new FormWidget("login");
    Widget orgInput = new TextInputWidget(LoginPage.org, orgDefault, 20);
    Widget usernameInput = new TextInputWidget(LoginPage.username, 20);

    // Default the fields if unable to authenticate through servlet
    if (! SecurityProxy.supportsSecurity())
    {
      orgInput.addAttribute("readonly");
      orgInput.addAttribute("value", "default");

      usernameInput.addAttribute("readonly");
      usernameInput.addAttribute("value", "admin");
    }

    contents.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "organization")), orgInput);
    contents.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "username")), usernameInput);
    contents.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "password")), new PasswordWidget(LoginPage.password, 20));

    if (showPasswordWarning(request))
    {
      contents.addRow(new Widget[]{new MessageWidget(ServletMsg.getMessage(request.getLocale(), "loginPasswordWarning"), "AlertMessage")}, new CellEmitter().suppressColumnCellEmitter().setColspan(2));
    }

    contents.addButton(new SubmitButtonWidget(request));
    contents.addButton(new ResetButtonWidget(request));

    ControlCenterPageWidget cc = new ControlCenterPageWidget(new ControlCenterPageContentWidget(ServletMsg.getMessage(request.getLocale(), "_ucc_login_title"), new Widget[]
    { contents }, messageWidget), 1);

    // Set the focus...
    if (SecurityProxy.supportsSecurity())
    {
      cc.setFocus(username);
    }
    else
    {
      cc.setFocus(password);
    }

    cc.emitHtml(request, response);
  }

  /**
   * Returns whether we should let a user know that their password will travel
   * 'in the clear'.
   */
  private final static boolean showPasswordWarning(HttpServletRequest request)
  {
    // With an SSL connection, warning is not required. 
    if (request.isSecure())
    {
      return false;
    }

    // Only the IPv4 loopback literal is matched here. Other loopback forms fall through to the
    // host lookups below.
    final String remoteIPAddress = request.getRemoteAddr();

    // Loopback connections need no warning.
    if (remoteIPAddress.equals("127.0.0.1"))
    {
      return false;
    }
    
    // Get addresses associated with local host name...
    try
    {
      // A remote address that matches any local host address means the browser runs on this
      // machine.
      InetAddress[] localAddresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
    	for (int i = 0; i < localAddresses.length; ++i)
      {
        if (remoteIPAddress.equals(localAddresses[i].getHostAddress()))
        {
          return false;
        }
      }
    }
    catch (UnknownHostException e)
    {
      // No address for the machine's host name, keep going.
      Trace.trace((short) 26, 1, "", e);
    }


    // Get addresses associated with the server name...
    try
    {
      // The server name as the client addressed it is also checked against the remote address.
      InetAddress[] serverAddresses = InetAddress.getAllByName(request.getServerName());
      for (int i = 0; i < serverAddresses.length; ++i)
      {
        if (remoteIPAddress.equals(serverAddresses[i].getHostAddress()))
        {
          return false;
        }
      }
    }
    catch (UnknownHostException e)
    {
      // No address found for server name, keep going...
      Trace.trace((short) 26, 1, "", e);
    }

    // User is not on the same host, so warning IS needed.
    return true;
  }
}
