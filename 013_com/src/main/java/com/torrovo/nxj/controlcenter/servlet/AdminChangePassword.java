/*
 * Renders a two-field password form for the Control Center admin, and on POST sets the admin
 * password through the EJB. Missing fields are rejected with 400. A mismatch between the two
 * fields redisplays the form with an error and makes no EJB call. A successful change registers a
 * success message and also passes it to the redisplayed page.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Handle requests for the change admin password page of the Control Center.
 */

public final class AdminChangePassword
    extends PageHandler
{
    /**
     * These names are used both for the PasswordWidgets in emitPage and for reading the posted
     * values in handlePost.
     */
    private static final String password = "password";
    private static final String confirm = "confirm";

    AdminChangePassword()
    {
        super("/admin/changePassword");
    }

    protected final void handleGet(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        emitPage(req, resp, null);
    }


    protected final void handlePost(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);

        String newPw = req.getParameter(password);
        String confirmPw = req.getParameter(confirm);

        if ((newPw == null) || (confirmPw == null))
        {
            ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // The comparison is exact, with no trimming, so "abc " and "abc" count as a mismatch; two
        // empty strings match and pass this check.
        if (! newPw.equals(confirmPw))
        {
            emitPage(req, resp, new MessageWidget(ServletMsg.getMessage(req.getLocale(), "confirmPasswordError"), "ErrorMessage"));
            return;
        }

        // The password update is authorized with the SSO cookie, while the page display in
        // emitPage uses the session key.
        sessionData.getEJB(req).setAdminPW(sessionData.getSSOCookie(), newPw, req.getLocale());

        MessageWidget errMsg = 
            new MessageWidget(
                ServletMsg.getMessage(req.getLocale(), "updateAdminChangePasswordSuccess"),
                "SuccessMessage"
                );
        registerPostSuccess(req, errMsg);
        emitPage(req, resp, errMsg);
    }


    /*package*/ final void emitPage(HttpServletRequest req, HttpServletResponse resp, Widget messageWidget)
        throws IOException, ControlCenterException
    {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);        
        // No state widget is used on this page; each render rebuilds the form from the current
        // display state, so there is nothing stored to compare on POST.
        DisplayResponse dresp = sessionData.getEJB(req).getDisplayState(sessionData.getKey());

        FormWidget form = new FormWidget(getURL(req));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "password")),new PasswordWidget(password, 20));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "confirmPassword")),new PasswordWidget(confirm, 20));
        form.addButton(new SubmitButtonWidget(req));
        form.addButton(new ResetButtonWidget(req));

        ControlCenterPageWidget pw = new ControlCenterPageWidget(dresp, new ControlCenterPageContentWidget(new Widget[]{form}, messageWidget));
        pw.setFocus(password);
        pw.emitHtml(req, resp);
    }

}
