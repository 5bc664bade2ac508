package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A widget that answers the browser's asynchronous requests itself. It registers with the
 * manager (AccellManager.registerAjaxControlHandler) while it is rendered, and the manager hands
 * it every request that names its id.
 */
public interface AjaxWidget
{
    /**
     * Writes the whole answer into response. It is called for requests that name this widget's id,
     * with the manager that dispatched them.
     */
    void handleRequest(HttpServletRequest request, HttpServletResponse response, AccellManager am)
        throws ServletException, IOException;
}
