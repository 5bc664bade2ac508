package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBNotFoundException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The page shown when the Control Center bean cannot be reached: the server is starting or the
 * control center is not deployed.
 */
final class EJBNotFoundPage {

    private EJBNotFoundPage() {
    }

    static void emitPage(HttpServletRequest request, HttpServletResponse response,
                         ControlCenterEJBNotFoundException e) throws IOException {
        final Widget content = new CompoundWidget(new Widget[] {
            new MessageWidget(ServletMsg.getMessage(request.getLocale(), "ejbNotFoundText"), "ErrorMessage"),
            new ExceptionWidget(e)
        });
        final ControlCenterPageWidget page = new ControlCenterPageWidget(
            new ControlCenterPageContentWidget(ServletMsg.getMessage(request.getLocale(), "error_EJBNotFound_title"),
                                               new Widget[] { content }), 1);
        page.setHelpUrl(HelpNode.getHelpUrl(request, Page.errorEJBNotFound));
        // The status is set before emitHtml writes, so the page goes out as 503, service
        // unavailable.
        response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        page.emitHtml(request, response);
    }
}
