/*
 * Handles the root path by reading the CONTROL_CENTER_HOME_RESOURCE profile entry through the
 * session's EJB and redirecting to it as a static URL; an empty entry gives a 404.
 */
package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HomePage extends PageHandler {
	HomePage() {
		super("/");
	}

	protected final void handleGet(final HttpServletRequest req, final HttpServletResponse rsp) throws Exception {
		final ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(req);
		final String homePath = sd.getEJB(req).getIProfEntry(sd.getKey(), "CONTROL_CENTER_HOME_RESOURCE");
		if (homePath.length() == 0) {
			ControlCenterServlet.sendError(rsp, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Util.sendRedirect(req, rsp, Util.getStaticURL(req, homePath));
	}
}
