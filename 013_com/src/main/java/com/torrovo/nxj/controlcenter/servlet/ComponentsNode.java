/*
 * Handles GET requests under /components by turning the rest of the path into an entry-point URL
 * and redirecting there. An empty remainder gives 404, and report/admin is mapped to its index.jsp
 * page.
 */
package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class ComponentsNode extends NodeHandler {

   ComponentsNode() {
      super("/components");
   }

   protected final void handleGet(HttpServletRequest request,
                                 HttpServletResponse response)
         throws Exception {

      String page = getNodeInfo(request);
      if (page.length() == 0) {
         ControlCenterServlet.sendError(response, HttpServletResponse.SC_NOT_FOUND);
      } else {
         if ("report/admin".equals(page)) {
            page = "report/admin/index.jsp";
         }
         String pageUrl = ControlCenterServlet.jaslayer.getEntryPointUrl(
               request, "/"+page
         );

         // The Referer path is taken from the first slash after "://". If it starts with the
         // context path and does not begin with // or /\, the browser goes back to that page and
         // pageUrl is stored through setRedirectOpenNewWindowUrl; otherwise it goes straight to
         // pageUrl.
         String referer = request.getHeader("Referer");
         if (referer != null) {
            int refsl = referer.indexOf("://");
            if (refsl >= 0) {
               refsl = referer.indexOf('/', refsl + 3);
               if (refsl >= 0) {
                  String refererPath = referer.substring(refsl);
                  if (refererPath.startsWith(request.getContextPath())
                        && !refererPath.startsWith("//")
                        && !refererPath.startsWith("/\\")) {
                     ControlCenterPageWidget.setRedirectOpenNewWindowUrl(request, pageUrl, null);
                     Util.sendRedirect(request, response, refererPath);
                     return;
                  }
               }
            }
         }
         Util.sendRedirect(request, response, pageUrl);
      }
   }
}
