/*
 * Renders the exception stored under the request attribute unify.nxj.error.exception as a
 * control-center page titled by the error_title message, with help linked to /error, after tracing
 * it.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Trace;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class ErrorPage extends PageHandler {
	public ErrorPage(){
		super("/error");
	}

	protected void service(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
		final Object caught = req.getAttribute("unify.nxj.error.exception");
		// Without a stored exception the page answers 404; a stored value that is not a Throwable
		// makes the cast below fail.
		if (caught == null) {
			ControlCenterServlet.sendError(rsp, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		final Throwable e = (Throwable)caught;
		Trace.trace((short) 26, 1, "ErrorPage.service : ", e);
		final Widget content = new ExceptionWidget(e);
		final ControlCenterPageWidget page = new ControlCenterPageWidget(
				new ControlCenterPageContentWidget(ServletMsg.getMessage(req.getLocale(), "error_title"), new Widget[]{content}), 1);
		page.setHelpUrl(HelpNode.getHelpUrl(req, "/error"));
		page.emitHtml(req, rsp);
	}
}
