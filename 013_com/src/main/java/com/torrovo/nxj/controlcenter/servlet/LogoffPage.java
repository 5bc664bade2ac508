package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class LogoffPage
  extends PageHandler
{

  /**
   * These are values of the qReason parameter. A badUser value carries the user name after the
   * prefix, as in "badUserjdoe".
   */
  public static final String lForced = "forced";

  public static final String lRestarted = "restarted";

  public static final String lUser = "user";

  public static final String lBadUserPrefix = "badUser";

  public static final String qReason = "qReason";

  LogoffPage()
  {
    super("/logoff");
  }


  /**
   * Handles display of the logoff page.
   *
   * If logged in, logs off.  Otherwise, redirects to the home page with a
   * message giving the reason for the logoff.
   */
  protected final void handleGet(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(request);

    // Are we already logged in?
    if (sd.getSSOCookie() == null)
    {
      // Nope, so let's get back to 'home' page...
      String reason = request.getParameter(qReason);
      MessageWidget singleSignOnMessage = null;
      if (reason == null)
      {
        // No reason given
        singleSignOnMessage = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "logoffUser"), "InfoMessage");
      }
      else if (lForced.equals(reason))
      {
        // User forced to logoff...
        singleSignOnMessage = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "logoffForced"), "ErrorMessage");
      }
      else if (lRestarted.equals(reason))
      {
        // Logged off by a restart...
        singleSignOnMessage = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "logoffRestarted"), "ErrorMessage");
      }
      else if (reason.startsWith(lBadUserPrefix))
      {
        // The user name comes from the query string, so it is escaped before going into the page.
        String user = escapeHtml(reason.substring(lBadUserPrefix.length()));

        singleSignOnMessage = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "userNotInAllAuthenticatedUsers", new Object[]
        { user }), "ErrorMessage");
      }
      else
      {
        // Unknown reason
        ControlCenterServlet.sendError(response, 400);
        return;
      }

      // The message is saved for the home page to show after the redirect.
      ControlCenterPageContentWidget.setRedirectMessage(request, singleSignOnMessage);
      Util.sendRedirect(request, response, getURL(request, "/"));

      return;
    }

    // Explicit request...
    ControlCenterServlet.logoff(request, response, null);
  }


  /**
   * Returns the text with HTML special characters replaced by entities.
   */
  static String escapeHtml(String text)
  {
    // The buffer starts at the input length and grows as entities are added. For example, "a<b"
    // becomes "a&lt;b".
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }
}
