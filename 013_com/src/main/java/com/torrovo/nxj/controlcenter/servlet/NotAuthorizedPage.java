/*
 * Emits the not-authorized error page. The caller's widget becomes the only content, under a
 * localized title, wrapped in a ControlCenterPageWidget whose help link points at the
 * errorNotAuthorized page.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class NotAuthorizedPage
{
    NotAuthorizedPage () { throw new IllegalStateException(); } // PREVENT


    static final void
    emitPage (HttpServletRequest request, HttpServletResponse response, Widget mainContentWidget)
      throws IOException, ServletException
        {
        ControlCenterPageContentWidget ccPageContentWidget =
            new ControlCenterPageContentWidget (
                ServletMsg.getMessage(request.getLocale(), "error_notAuthorized_title"),
                new Widget[] {mainContentWidget});
        // Unlike the menu page, this one is built without a DisplayResponse.
        ControlCenterPageWidget ccPageWidget =
            new ControlCenterPageWidget (ccPageContentWidget, 1);
        ccPageWidget.setHelpUrl(HelpNode.getHelpUrl(request, Page.errorNotAuthorized));
        ccPageWidget.emitHtml (request, response);
        }


}
