/*
 * Looks up the report server's externally authorized user from a bpmAuthToken request parameter.
 * It hands the token to an EJBBPMProxy and returns the user that proxy reports. A missing token,
 * user info that is not a servlet request, or a failed lookup all yield null. Sessions are never
 * asked to be invalidated, unauthenticated requests get true, and logout does nothing.
 */
package com.torrovo.nxj.report.servlet;

import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.UserSession;
import jet.server.api.http.HttpExternalAuthorized;

public final class BPMAuthTokenAuthenticator implements HttpExternalAuthorized {
  BPMAuthTokenAuthenticator()  {}
  
  public boolean askInvalidate(UserSession session) { return false; }

  public String getExternalAuthorizedUser(String role, Object userInfo) {
    // Only a servlet request can carry the token parameter, so any other userInfo is printed to
    // standard output and treated as unauthenticated.
    if (userInfo instanceof HttpServletRequest) return getExternalAuthorizedUser(role, (HttpServletRequest)userInfo);
    System.out.println("Unknown userInfo object: " + userInfo);
    return null;
  }
  
  public String getExternalAuthorizedUser(String role, HttpServletRequest request) {
    // See if we have an auth token in the request here
    String authToken = request.getParameter("bpmAuthToken");
    if (authToken == null) {
        return null;
    } else {
        // We have token. Try to get a user with it
        BPMProxy proxy = new EJBBPMProxy();
        proxy.setAuthToken(authToken);
        
        try {
            return proxy.getUser();
        } catch (BPMProxyException e) {
            e.printStackTrace();
            return null;
        }
    }
  }
  
  public boolean handleUnAuthenticatedRequest (HttpServletRequest request, HttpServletResponse response, String uri, String serverName) throws IOException {
    return true;
  }  
  
  public void notifyLogout (UserSession session) { /* no-op */ }

}
