/*
 * Answers GET on one node by redirecting to another node, carrying over the request's node info
 * and query string.
 */
package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class RedirectNode extends NodeHandler
{
    private final String newNodeName;

    private RedirectNode () {newNodeName = null; throw new UnsupportedOperationException ();}

    RedirectNode (String normalNodeName, String newNodeName)
    {
        super (normalNodeName);
        this.newNodeName = newNodeName;
    }

    protected final void handleGet (HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        final String path = getNodeInfo (request);
        final String query = request.getQueryString ();
        // Example: context path "/cc", newNodeName "/b", node info "x/y" and query "p=1" give
        // "/cc/b/x/y?p=1". An empty node info adds no slash and an absent query adds no question
        // mark.
        final StringBuffer newURL = new StringBuffer (256).append (request.getContextPath ()).
            append (newNodeName);
        if (path.length () != 0)
            newURL.append ('/').append (path);
        if (query != null)
            newURL.append ('?').append (query);
        Util.sendRedirect (request, response, newURL.toString ());
    }
}
