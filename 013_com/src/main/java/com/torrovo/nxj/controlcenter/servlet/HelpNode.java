/*
 * Serves help pages under /help and builds links to them. The node path is mapped to message keys
 * for a title and a help text. Both are looked up for the request locale and emitted inside a
 * control-center page titled by the help message.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class HelpNode extends NodeHandler {
	HelpNode() {
		super("/help");
	}

	protected final void handleGet(final HttpServletRequest req, final HttpServletResponse rsp) throws Exception {
		final String nodeInfo = getNodeInfo(req);
		if (nodeInfo.length() == 0) {
			ControlCenterServlet.sendError(rsp, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Both keys come from the node path with slashes replaced, so admin/users gives
		// admin_users_title and help_admin_users.
		final String titleId = nodeInfo.replace('/', '_')+"_title";
		String helpId = nodeInfo.replace('/', '_');
		helpId = "help_"+helpId;

		// The path for package redeploy doesn't follow the pattern....
		if (helpId.startsWith("help_admin_packageRedeploy") && !helpId.equals("help_admin_packageRedeploy")) {
			// For help_admin_packageRedeployConfirm, x points at "Redeploy"; dropping its first
			// three letters and prefixing D gives help_admin_packageDeployConfirm.
			final int x = helpId.indexOf("Redeploy");
			helpId = helpId.substring(0, x)+"D"+helpId.substring(x+3);
		}
		
		final ArrayList widgets = new ArrayList();
		final String title = ServletMsg.getMessage(req.getLocale(), titleId);
		if (title!=titleId) {
			widgets.add(new StaticTextWidget(title).setTag("p").setClass("HelpTitle"));
		}
		String msg = ServletMsg.getMessage(req.getLocale(), helpId);
		if (msg==helpId) msg = ServletMsg.getMessage(req.getLocale(), "noHelpAvailable");
		widgets.add(new StaticTextWidget(msg).setTag("div").setClass("ContentText"));
		new ControlCenterPageWidget(new ControlCenterPageContentWidget(ServletMsg.getMessage(req.getLocale(), "help"), widgets), 2).emitHtml(req, rsp);
	}
	
	static final String getHelpUrl(final HttpServletRequest req) {
		return req.getContextPath()+Util.getServletPath(req)+"/help"+Util.getPathInfo(req);
	}
	
	/**
	 * With context /cc, servlet path /main and "/error", this yields /cc/main/help/error;
	 * getStaticHelpUrl leaves out the servlet path.
	 */
	static final String getHelpUrl(final HttpServletRequest req, final String pathInfo) {
		return req.getContextPath()+Util.getServletPath(req)+"/help"+pathInfo;
	}
	
	static final String getStaticHelpUrl(final HttpServletRequest req, final String pathInfo) {
		return req.getContextPath()+"/help"+pathInfo;
	}
}
