/*
 * Answers every request with a small HTML page whose heading is a localized message chosen from
 * three outcomes. The outcomes are: no key file under the home directory found through JNDI, a key
 * file that fails the CacheBuffer check, or a key file that passes it. The text comes from
 * NXJSecurityStubServletMsg using the request's locale.
 */
package com.torrovo.nxj.stub.security;

import com.torrovo.util.CacheBuffer;

import java.io.File;
import java.io.IOException;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

public class NXJSecurityStubServlet extends HttpServlet {

  public void service(ServletRequest request, ServletResponse response)
      throws ServletException, IOException {

    int licensed = 0;
    int keyfileFound = 0;
    String h = null;
    try {
      // If the lookup throws, h stays null, so the page reports the key file as not found.
      h = (String) new InitialContext().lookup("java:comp/env/unify/home");
    } catch (Exception e) {
      System.out.println("unify home not set");
    }

    if (h != null) {

      File f = new File(h + File.separator + "bin" + File.separator
          + "NXJLicense.key");

      if (f.exists()) {
        keyfileFound = 1;
        CacheBuffer.initialize(f.getPath());
        // This check runs only after initialize has loaded the found file; a false result leaves
        // licensed at 0.
        if (CacheBuffer
            .enumGlobalBuffer(31)) {
          licensed = 1;
        }
      }
    }
    String msg = null;
    // A missing key file takes precedence, and ResourceNotDeployed is chosen only when both flags
    // are 1.
    if (keyfileFound == 0)
      msg = NXJSecurityStubServletMsg.getMessage(request.getLocale(),
          NXJSecurityStubServletMsg.LicenseFileNotFound);
    else if (licensed == 0)
      msg = NXJSecurityStubServletMsg.getMessage(request.getLocale(),
          NXJSecurityStubServletMsg.NotLicensed);
    else
      msg = NXJSecurityStubServletMsg.getMessage(request.getLocale(),
          NXJSecurityStubServletMsg.ResourceNotDeployed);

    HttpServletResponse resp = ((HttpServletResponse) response);

    // The charset is set before getWriter is called, so the writer encodes the page in ISO-8859-1.
    resp.setContentType("text/html; charset=ISO-8859-1");

    StringBuffer buf = new StringBuffer(512);
    buf.append("<html><title>Unify NXJ</title>");
    buf.append("<h2>" + msg + "</h2>");
    buf.append("</html>");

    resp.getWriter().write(buf.toString());
    resp.setContentLength(buf.length());
    resp.flushBuffer();
  }

}
