package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Emit Widgets.
 */
public interface WidgetEmitter {
	/**
	 * Emit the given Widget as HTML to the response.
	 * 
	 * @param  request   HTTP Servlet request
	 * @param  response  HTTP Servlet response
	 * @param  w  Widget to emit
	 * @param  emitMode Emit mode for HTML
	 * @param  i  Additional emit setting
	 * @throws IOException 
	 */
	public void emitWidget(HttpServletRequest request, HttpServletResponse response, Widget w, int emitMode, int i) throws IOException;
}
