/*
 * Resolves a display entry point and redirects the browser to it. The node path after /entry goes
 * with the session key to the control-center EJB. The EJB's response gives the resource path and
 * whether it should open in a new window, and jaslayer turns that path into an entry-point URL.
 * When a new window is wanted and the request came from a page inside this context, the browser is
 * sent back to that page instead, with the target recorded for the new window.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class EntryNode extends NodeHandler {
	EntryNode() {
		super("/entry");
	}

	protected final void handleGet(final HttpServletRequest req, final HttpServletResponse rsp) throws Exception {
		final String nodeInfo = getNodeInfo(req);
		// An empty node path names no entry point, so the request gets a 404 before any EJB call.
		if (nodeInfo.length() == 0) {
			ControlCenterServlet.sendError(rsp, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		final ControlCenterServlet.SessionData sd = ControlCenterServlet.getSessionData(req);
		final ControlCenterEJB ejb = sd.getEJB(req);
		String resourceUri;
		DisplayResponse displayRsp;
		try {
			displayRsp = ejb.getDisplayEntryPointResourcePath(sd.getKey(), nodeInfo);
			resourceUri = (String)displayRsp.getObject();
		} catch (ControlCenterResourceNotFoundException e) {
			ControlCenterServlet.sendError(rsp, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resourceUri = ControlCenterServlet.jaslayer.getEntryPointUrl(req, resourceUri);

		// Handle new windows being targeted
		final String referrer = req.getHeader("Referer");
		if (referrer != null && displayRsp.getOpenNewWindow()) {
			int start = referrer.indexOf("://");
			if (start >= 0) {
				start = referrer.indexOf('/', start+3);
				if (start >= 0 && referrer.substring(start).startsWith(req.getContextPath())) {
					// Show a page refreshing this window and then open a new window to show the content
					ControlCenterPageWidget.setRedirectOpenNewWindowUrl(req, resourceUri, null);
					Util.sendRedirect(req, rsp, referrer);
					return;
				}
			}
		}

		// Redirect to the resource
		Util.sendRedirect(req, rsp, resourceUri);
	}
}
