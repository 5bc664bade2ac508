/*
 * Edits five general Control Center properties: the default organization, the anonymous user and
 * organization, and the system user and organization. A GET fetches the general properties from
 * the EJB and keeps them in a StateWidget attached to the form. A POST reads the five fields,
 * copies the stored properties with the new values applied, and sends both the old and the new set
 * to the EJB. A validation error redisplays the submitted values with focus on the reported field.
 * A reread-and-verify failure redisplays fresh data, and success shows a message that says whether
 * anything changed.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayGeneralProperties;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handle requests for the general purpose configuration idem of the
 * Control Center.
 **/

public final class AdminGeneral extends PageHandler
{
    /**
     * Each constant is both a request parameter name and a form field name. The rendering overload
     * declares locals with the same names, so it refers to these constants as
     * AdminGeneral.defaultOrg and so on.
     */
    private static final String defaultOrg = "defaultOrganization";
    private static final String anonUser = "anonymousUsername";
    private static final String anonOrg = "anonymousOrganization";
    private static final String sysUser = "systemUsername";
    private static final String sysOrg = "systemOrganization";

    AdminGeneral()
    {
        super("/admin/general");
    }

    protected final void handleGet(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        emitPage(req, resp, null);
    }

    protected final void handlePost(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        ControlCenterServlet.SessionData data =
            ControlCenterServlet.getSessionData(req);

        String newDefaultOrg = req.getParameter(defaultOrg);
        String newAnonUser = req.getParameter(anonUser);
        String newAnonOrg = req.getParameter(anonOrg);
        String newSysUser = req.getParameter(sysUser);
        String newSysOrg = req.getParameter(sysOrg);

        // All five fields must be present; if any one is missing the request is answered with 400
        // before the stored state is looked up.
        if (newDefaultOrg == null || newAnonUser == null || newAnonOrg == null ||
            newSysUser == null || newSysOrg == null)
        {
            ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        StateWidget oldStateWidget = null;
        try { oldStateWidget = StateWidget.lookup(req, "sw.AdminGeneral."); }
        catch (NoSessionException nse)
        {
            emitPage(req, resp, new MessageWidget(ServletMsg.getMessage(req.getLocale(), "noSessionException"), "ErrorMessage"));
            return;
        }
        catch (TimestampMismatchException tme)
        {
            emitPage(req, resp, new MessageWidget(ServletMsg.getMessage(req.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }

        DisplayGeneralProperties displayProps = (DisplayGeneralProperties)oldStateWidget.getData();
        ControlCenterGeneralProperties oldProps = displayProps.getGeneralProperties();
        // The copy keeps any other properties of the stored set, and only the five posted fields
        // are overwritten on it.
        ControlCenterGeneralProperties newProps = new ControlCenterGeneralProperties(oldProps);
        newProps.setDefaultOrganization(newDefaultOrg);
        newProps.setAnonymousUsername(newAnonUser);
        newProps.setAnonymousOrganization(newAnonOrg);
        newProps.setSystemUsername(newSysUser);
        newProps.setSystemOrganization(newSysOrg);

        // The restart variant of the success message is chosen whenever equals reports a
        // difference from the stored properties. Resubmitting the form unchanged yields the plain
        // success message.
        boolean isRestartRequired = !newProps.equals(oldProps);
        try
        {
            // The stored old values are sent along with the new ones; a
            // ControlCenterRereadAndVerifyException from this call is handled below by reloading
            // the page.
            data.getEJB(req).updateGeneralProperties(data.getKey(), oldProps, newProps);
        }
        catch (ControlCenterValidationException cve)
        {
            // The rendering overload reads the shown values from dresp, so its object is replaced
            // with the submitted properties and the original org list. The old state widget is
            // reused, so the next post is still based on the originally loaded properties.
            DisplayResponse dresp = data.getEJB(req).getDisplayState(data.getKey(), getPageName());
            dresp.setObject(new DisplayGeneralProperties(newProps, displayProps.getOrgNames()));
            // Send back new props so items displayed are correct.
            emitPage(req, resp,
                     new MessageWidget(ServletMsg.getMessage(req.getLocale(), "validationError",
                                                             new Object[]{cve.getMessage()}),
                                       "ErrorMessage"),
                     oldStateWidget, dresp, cve.getField());
            return;
        }
        catch (ControlCenterRereadAndVerifyException vrve)
        {
            // Display a message that something was changed behind our back,
            // reselect and try again.
            emitPage(req, resp,
                     new MessageWidget(ServletMsg.getMessage(req.getLocale(),
                                                             "valueChangedException"),
                                       "ErrorMessage"));
            return;
        }

        MessageWidget updateMsg = new MessageWidget(ServletMsg.getMessage(req.getLocale(),
                                                                          isRestartRequired ? 
                                                                          "updateAdminGeneralSuccessRestart" :
                                                                          "updateAdminGeneralSuccess"),
                                                    "SuccessMessage");
        registerPostSuccess(req, updateMsg);
        emitPage(req, resp, updateMsg);
    }

    /**
     * Fresh render: the same DisplayGeneralProperties object goes into both a new state widget and
     * dresp, and focus starts on the default organization dropdown.
     */
    final void emitPage(HttpServletRequest req, HttpServletResponse resp,
                        Widget messageWidget)
        throws IOException, ControlCenterException
    {
        ControlCenterServlet.SessionData data =
            ControlCenterServlet.getSessionData(req);
        
        DisplayResponse dresp =
            data.getEJB(req).getDisplayGeneralProperties(data.getKey());
        
        emitPage(req, resp, messageWidget,
                 StateWidget.create(req, "sw.AdminGeneral.",
                                    (DisplayGeneralProperties)dresp.getObject()),
                 dresp, defaultOrg);
    }

    final void emitPage(HttpServletRequest req, HttpServletResponse resp,
                        Widget messageWidget,
                        StateWidget stateWidget, DisplayResponse dresp,
                        String focus)
        throws IOException, ControlCenterException
    {
        // The values in the form come from dresp, not from the state widget, which is only
        // attached to the form.
        DisplayGeneralProperties dgp =
            (DisplayGeneralProperties)dresp.getObject();

        ControlCenterGeneralProperties generalProps =
            dgp.getGeneralProperties();

        String[] orgNames = dgp.getOrgNames();
        // These locals hold the current values and shadow the field-name constants, which is why
        // the widgets below qualify names with AdminGeneral.
        String defaultOrg = generalProps.getDefaultOrganization();
        String anonUser = generalProps.getAnonymousUsername();
        String anonOrg = generalProps.getAnonymousOrganization();
        String sysUser = generalProps.getSystemUsername();
        String sysOrg = generalProps.getSystemOrganization();

        FormWidget form = new FormWidget(getURL(req));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "defaultOrg")),
                    new DropdownListWidget(AdminGeneral.defaultOrg, orgNames, defaultOrg));
        // Each user is edited on one row as a username text input, a literal "@", and an
        // organization dropdown built from the same org list.
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "anonymousUser")),
                    new CompoundWidget(new Widget[]{
                        new TextInputWidget(AdminGeneral.anonUser, anonUser, 20), new StaticTextWidget("@"),
                        new DropdownListWidget(AdminGeneral.anonOrg, orgNames, anonOrg)}));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "systemUser")),
                    new CompoundWidget(new Widget[]{
                        new TextInputWidget(AdminGeneral.sysUser, sysUser, 20), new StaticTextWidget("@"),
                        new DropdownListWidget(AdminGeneral.sysOrg, orgNames, sysOrg)}));
        form.addButton(new SubmitButtonWidget(req));
        form.addButton(new ResetButtonWidget(req));
        form.addStateWidget(stateWidget);

        ControlCenterPageWidget pw = new ControlCenterPageWidget(dresp,
                                                                 new ControlCenterPageContentWidget(new Widget[]{form},
                                                                                                    messageWidget));
        // The focus is a form field name: "defaultOrganization" on a normal render, or the field
        // reported by a validation exception.
        pw.setFocus(focus);
        pw.emitHtml(req, resp);
    }
}
