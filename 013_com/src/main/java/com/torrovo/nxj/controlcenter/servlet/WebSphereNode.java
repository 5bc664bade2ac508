package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A node for a WebSphere installation console.
 */
final class WebSphereNode
extends NodeHandler {
  /**
   * Never called in the code shown; every node is built with a name.
   */
  private WebSphereNode() { }
  
  /**
   * Creates a WAS node.
   * 
   * @param nodeName - The node name (e.g., "/_was4").
   */
  WebSphereNode(String nodeName) { super(nodeName); }

  /**
   * Redirects the request to the static path derived from the node name,
   * keeping the node info and query string.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @throws Exception Thrown if any error occurs.
   */
  protected final void handleGet(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws Exception {
    String info = getNodeInfo(request);
    String query = request.getQueryString();

    StringBuffer url = new StringBuffer(256);
    url
      .append(request.getContextPath())
      .append('_')
      .append(getNodeName().substring(1));
    // The node info is appended only when it is not empty, to avoid a trailing "/".
    if (info.length() != 0)
      url.append('/').append(info);
    if (query != null)
      url.append('?').append(query);

    // The URL starts with the context path, so sendRedirect makes it absolute on this server.
    Util.sendRedirect(request, response, url.toString());
  }
  protected final void handlePost(
    HttpServletRequest request,
    HttpServletResponse response
  ) throws Exception { handleGet(request, response); }
}
