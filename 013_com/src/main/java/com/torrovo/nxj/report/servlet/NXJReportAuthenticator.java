/*
 * Gives the report server the user already set by NXJReportAuthFilter in the unify.nxj.auth
 * request attribute. User info that is not a request, or a missing attribute, is traced with a
 * stack trace and yields null. Sessions are never asked to be invalidated, unauthenticated
 * requests get true, and logout does nothing.
 */
package com.torrovo.nxj.report.servlet;

import com.torrovo.util.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.UserSession;
import jet.server.api.http.HttpExternalAuthorized;

public final class NXJReportAuthenticator implements HttpExternalAuthorized {
    NXJReportAuthenticator()  {}
    
    public boolean askInvalidate(UserSession session) { return false; }
    
    public String getExternalAuthorizedUser(String role, Object userInfo) {
	if (userInfo instanceof HttpServletRequest) return getExternalAuthorizedUser(role, (HttpServletRequest)userInfo);
	Trace.trace((short) 8, 2, "\n*** Unknown userInfo object: " + userInfo, new Exception("Stack trace"));
	return null;
    }
    
    public String getExternalAuthorizedUser(String role, HttpServletRequest request) {
	final Object auth = request.getAttribute("unify.nxj.auth");
	if (auth == null) {
	    Trace.trace((short) 8, 2, "\n*** Request attr 'unify.nxj.auth' is null", new Exception("Stack trace"));
	    return null;
	}
	// The cast relies on the attribute holding a String, as NXJReportAuthFilter stores it.
	return (String)auth;
    }
    
    public boolean handleUnAuthenticatedRequest(HttpServletRequest request, HttpServletResponse response, String uri, String serverName) throws IOException { return true; }
    
    public void notifyLogout(UserSession session) {/* no-op */}
}
