/*
 * Edits the match-value rules that the "default" org entry of a Control Center role holds. It
 * serves both the administrators page and the deployers page, depending on the page name passed to
 * the constructor. A GET renders the rule form from a DisplayRole fetched from the EJB and kept in
 * a StateWidget. If the chooser parameter is present, the GET instead renders a popup listing one
 * rule field's allowed values. A POST looks up that StateWidget, writes each
 * roleRuleMatchValues<i> field into the role's rule map and validates the values up to the first
 * error. It then redisplays the form with that error, or sends the role to the EJB and redisplays
 * it. Row index i must line up with the position in getRuleFieldDefs for input names, the chooser
 * and the focus.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.DisplayRole;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handle requests for the administrators page and deployers page of the Control Center.
 */

public final class
AdminAdministratorsPage
    extends PageHandler
{
    /**
     * Width of each match-value input, used for both plain text inputs and chooser inputs.
     */
    private static final int fieldSize = 30;
    
    /**
     * Prefix of each input name; the row index is appended, so the first rule field def is posted
     * as "roleRuleMatchValues0" and handlePost reads the same names back.
     */
    private static final String roleRuleMatchValues = "roleRuleMatchValues";
    /**
     * Query parameter whose presence turns a GET into the chooser popup; its value is the rule
     * field name whose allowed values are listed.
     */
    private static final String chooser = "chooser";
    private static final String chooserList = "chooserList";
    
    /**
     * Only the page name "/admin/administrators" gets the default UserName rule and the
     * administrators success message; any other name is treated as the deployers page.
     */
    AdminAdministratorsPage(String pageName) {
        super(pageName);
    }
    
    protected final void
    handleGet(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        if (req.getParameter(chooser) != null)
        {
            emitChooser(req, resp);
        }
        else
        {
            emitPage(req, resp, null);
        }
    }
    
    protected final void
    handlePost(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);
        ControlCenterEJB ejb = sessionData.getEJB(req);
        
        StateWidget sw = null;
        // Both lookup failures redisplay the page from fresh EJB data with an error message, so
        // none of the posted values are applied.
        try { sw = StateWidget.lookup(req, "sw.AdminAdministrators."); }
        catch (NoSessionException nse)
        {
            emitPage(req, resp,  new MessageWidget(ServletMsg.getMessage(req.getLocale(), "noSessionException"), "ErrorMessage"));
            return;
        }
        catch (TimestampMismatchException tme)
        {
            emitPage(req, resp, new MessageWidget(ServletMsg.getMessage(req.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }
        
        // The role edited below is the one held by the state widget. The same state widget is
        // passed back to emitPage, so a redisplay shows the submitted values.
        DisplayRole drole = (DisplayRole)sw.getData();
        
        NXJRuleFieldDef ruleFieldDefs[] = drole.getRuleFieldDefs();
        NXJRole role = drole.getRole();
        
        HashMap ruleMap = ((NXJRoleRules)role.getOrgToRulesMap().get("default")).getRuleMap();
        
        MessageWidget errMsg = null;
        int idx_err = 0;
        
        for (int i = 0; i < ruleFieldDefs.length; ++i)
        {
            NXJRuleFieldDef def = ruleFieldDefs[i];
            
            String matchValues = req.getParameter(new StringBuffer().append(roleRuleMatchValues).append(i).toString());
            // A missing field for any rule row means the form does not match the role's field
            // defs. The request is answered with 400 and nothing is sent to the EJB.
            if (matchValues == null)
            {
                ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            matchValues = matchValues.trim();
            // A value that is blank after trimming removes the rule; for example, posting "  "
            // deletes the entry, while " x " is stored as "x".
            if (matchValues.length() == 0)
            {
                ruleMap.remove(def.getName());
            }
            else
            {
                ruleMap.put(def.getName(), matchValues);
                // Only the first failing row is reported. Once errMsg is set, later rows are still
                // stored but not validated. idx_err is overwritten for each non-empty row until an
                // error appears, so it ends on the failing row. For example, if rows 0 to 2 are
                // filled and row 1 fails, idx_err is 1 and row 2 is not checked.
                if (errMsg == null)
                {
                    idx_err = i;
                    errMsg = validateRule(req, def, matchValues, i);
                }
            }
        }
        
        // This display state only supplies the page frame for both the error and success
        // redisplays; the form content still comes from the state widget.
        DisplayResponse dresp = ejb.getDisplayState(sessionData.getKey(), getPageName());
        
        // On a local or remote validation error the role is not sent to the EJB, and focus goes to
        // the failing row.
        if (errMsg != null)
        {
            emitPage(req, resp, errMsg, sw, dresp, idx_err);  
            return;
        }
        
        // A validation failure reported by the EJB is shown with its message, and focus returns to
        // the first row, because no row index is known.
        try { ejb.updateControlCenterRole(sessionData.getSSOCookie(), role, req.getLocale()); }
        catch (ControlCenterValidationException cve)
        {
            MessageWidget me =
                new MessageWidget(ServletMsg.getMessage(req.getLocale(), "validationError", new Object[]{cve.getMessage()}), "ErrorMessage");
            emitPage(req, resp, me, sw, dresp, 0);
            return;
        }
        
        MessageWidget errMsg2 = 
            new MessageWidget(
                ServletMsg.getMessage(req.getLocale(),
                                      "/admin/administrators".equals(getPageName()) ? "updateAdministratorsSuccess" : "updateDeployersSuccess"),
                "SuccessMessage"
                );
        // The success message is registered rather than passed to emitPage, which receives null
        // here.
        registerPostSuccess(req, errMsg2);        
        
        
        emitPage(req, resp, null, sw, dresp, 0);
    }
    
    /**
     * Fresh render: fetches the role through getDisplayRole, stores it in a new StateWidget and
     * focuses the first row.
     */
    private final void
    emitPage(HttpServletRequest req, HttpServletResponse resp, Widget messageWidget)
        throws IOException, ControlCenterException
    {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);        
        DisplayResponse dresp = sessionData.getEJB(req).getDisplayRole(sessionData.getKey(), getPageName());
        
        StateWidget sw = StateWidget.create(req, "sw.AdminAdministrators.", (DisplayRole)dresp.getObject());
        
        emitPage(req, resp, messageWidget, sw, dresp, 0);
    }
    
    
    private final void
    emitPage(
        HttpServletRequest req, HttpServletResponse resp, Widget messageWidget, StateWidget stateWidget, DisplayResponse dresp,
        int idx_focus
        )
        throws IOException, ControlCenterException
    {
        // The form content comes from the state widget, while dresp only feeds the page frame. In
        // the three-argument overload both come from the same getDisplayRole response.
        DisplayRole drole = (DisplayRole)stateWidget.getData();

        NXJRuleFieldDef[] ruleFieldDefs = drole.getRuleFieldDefs();
        NXJRole role = drole.getRole();
        
        NXJRoleRules rules = (NXJRoleRules)role.getOrgToRulesMap().get("default");
        if (rules == null)
        {
            throw new IllegalStateException("No rules for default org");
        }
        
        HashMap ruleMap = rules.getRuleMap();
        // When the administrators page has no rules yet, a UserName rule of "admin" is put into
        // the map before rendering, so the form shows it pre-filled.
        if (ruleMap.size() == 0 && "/admin/administrators".equals(getPageName()))
        {
            rules.getRuleMap().put("UserName", "admin");
        }

        
        Widget headers[] =
            {
                new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "userField")),
                new StaticTextWidget(ServletMsg.getMessage(req.getLocale(), "matchValues"))
            };
        
        TableWidget table = new TableWidget(getURL(req), new String[]{"30%", "70%"}, headers);
        table.setColumnCellEmitters(new CellEmitter[]{CellEmitter.leftEmitter, CellEmitter.leftEmitter});
        
        for (int i = 0; i < ruleFieldDefs.length; ++i)
        {            
            NXJRuleFieldDef def = ruleFieldDefs[i];
            
            String value = (String)ruleMap.get(def.getName());
            
            String name = new StringBuffer().append(roleRuleMatchValues).append(i).toString();
            
            TextInputWidget inputWidget;
            
            // Fields without an allowed-values list get a plain text input. All other fields get a
            // ChooserWidget whose button is named after the input with "_chooser" appended.
            if (def.getAllowedValues() == null)
            {
                inputWidget = new TextInputWidget(name, value, fieldSize);
            }
            else
            {
                ButtonWidget button = 
                    new ButtonWidget(ServletMsg.getMessage(req.getLocale(), "choose"), null, "SmallButton");
                button.addAttribute("name", new StringBuffer().append(name).append("_chooser").toString());
                
                // The chooser URL carries the rule field name and the state widget's timestamp, so
                // emitChooser can look up the same stored DisplayRole.
                String url = new StringBuffer()
                    .append(getURL(req))
                    .append(QueryParam.make(chooser, def.getName()))
                    .append(QueryParam.make("sw.AdminAdministrators.", stateWidget.getTimestamp(), false))
                    .toString();
                
                inputWidget = new ChooserWidget(name, value, fieldSize, button, url);
            }
            
            table.addRow(new Widget[]{new StaticTextWidget(def.getName()),inputWidget});
        }

        table.addButton(new SubmitButtonWidget(req));
        table.addButton(new ResetButtonWidget(req));
        table.addStateWidget(stateWidget);

        ControlCenterPageWidget pw = new ControlCenterPageWidget(dresp, new ControlCenterPageContentWidget(new Widget[]{table}, messageWidget));
        // The focus name is built the same way as the input names; for example, idx_focus 2
        // focuses "roleRuleMatchValues2".
        pw.setFocus(new StringBuffer().append(roleRuleMatchValues).append(idx_focus).toString());
        pw.emitHtml(req, resp);
    }
    
    
    protected final void
    emitChooser(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        String ruleName = req.getParameter(chooser);
        if (ruleName == null)
        {
            ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        
        MessageWidget ew = null;
            
        StateWidget sw = null;
        // Unlike handlePost, a lookup failure here does not redisplay the form; it becomes the
        // only content of the popup.
        try { sw = StateWidget.lookup(req, "sw.AdminAdministrators.", true); }
        catch (NoSessionException nse)
        {
            ew = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "noSessionException"), "ErrorMessage");
        }
        catch (TimestampMismatchException tme)
        {
            ew = new MessageWidget(ServletMsg.getMessage(req.getLocale(), "valueChangedException"), "ErrorMessage");
        }
        
        ArrayList widgets = new ArrayList();
        if (ew != null)
        {
            widgets.add(ew);
        }
        else
        {
        
            DisplayRole drole = (DisplayRole)sw.getData();
            
            // If the stored DisplayRole has no allowed values for the requested name, the request
            // is answered with 400.
            String[] allowedValues = drole.getAllowedValues(ruleName);
            if (allowedValues == null)
            {
                ControlCenterServlet.sendError(resp, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            
            Widget iew = new IncludeExcludeWidget(req, chooserList, allowedValues);
            widgets.add(iew);
            
        }

        // The rule name comes from the query string and is passed through LogoffPage.escapeHtml
        // before it goes into the popup title.
        ControlCenterPageContentWidget popW = new ControlCenterPageContentWidget(ServletMsg.getMessage(req.getLocale(), "chooserTitle", new Object[]{LogoffPage.escapeHtml(ruleName)}), widgets);
        ControlCenterPageWidget pw = new ControlCenterPageWidget(popW, 3);
        pw.emitHtml(req, resp);
    }
    
    /**
     * Returns null when matchValues is acceptable, or an error message widget for the first
     * problem found. Fields that need remote checks send the whole string to the EJB, and its
     * first error text is shown. Other fields are split by parseValues and checked one value at a
     * time, and the first rejected value is named in the message.
     */
    private MessageWidget
    validateRule(HttpServletRequest req, NXJRuleFieldDef def, String matchValues, int i)
        throws Exception
    {
        if (def.mustDoRemoteValueChecks())
        {
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(req);                
            ControlCenterEJB ejb = sessionData.getEJB(req);
            
            String[] errors = ejb.validateRuleFieldValues(sessionData.getKey(), "default", def.getName(), matchValues);
            if (errors != null)
            {
                String errMsg = errors[0];
                return new MessageWidget(ServletMsg.getMessage(req.getLocale(), "invalidValue", new Object[]{def.getName(), errMsg}), "ErrorMessage");
            }
        }
        else
        {
            String[] values = NXJRuleFieldDef.parseValues(matchValues);
            for (int j = 0; j < values.length; ++j)
            {
                if (! def.isValidValue(values[j]))
                {
                    return new MessageWidget(ServletMsg.getMessage(req.getLocale(), "invalidValue", new Object[]{def.getName(), values[j]}), "ErrorMessage");
                }
            }
        }
        
        return null;
    }
}
