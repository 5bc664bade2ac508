/*
 * Runs a multi-panel web wizard that deploys a new application package or redeploys an existing
 * one, choosing texts, fields and the final EJB call by whether the page name is
 * "/admin/packageDeploy". A GET stores a fresh WizardData in a StateWidget and renders the first
 * panel. Each POST reloads that state, lets the posted panel read its fields, steps currentPanel
 * in the chosen direction and shows the next panel that has content. The main panel gets the
 * archive onto the server and rebuilds the panel list from the returned deployment options. Finish
 * validates the remaining panels before deploying, and cancel, errors or session unbinding abandon
 * the upload.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.CatalogOptions;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.nxj.controlcenter.pub.BackgroundTaskDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVarRule;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.security.SecurityUtil;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

final public class AdminPackageDeployPage extends PageHandler
    {
    /**
     * Submit values of the five wizard buttons. handlePost compares the posted submit value
     * against them. emitPage also uses them as the buttons' name attributes, which the generated
     * submit hook addresses as form.cancel, form.previous, form.next and form.finish, so a value
     * and a name must stay equal.
     */
    private static final String cancel                             = "cancel";
    private static final String previous                           = "previous";
    private static final String next                               = "next";
    private static final String finish                             = "finish";
    private static final String refresh                            = "refresh";
    /**
     * Name given to the wizard's HTML form. Both the submit hook and the avoid-upload script find
     * the form through document.forms by this name, so it must stay equal to the value passed to
     * setName in emitPage.
     */
    private static final String wizardForm                         = "deployWizard";
    /**
     * Name of the file input on the main panel. HtmlFormWidget.getZipArchive reads the upload
     * under this name, and the avoid-upload script reads its value to ask the server whether it
     * can open that path.
     */
    private static final String archive                            = "archive";
    /**
     * Name of the package name text field on the deploy form. MainWizardPanel reads it after the
     * upload, and focuses it while showing a "package already exists" error.
     */
    private static final String packageName                         = "packageName";
    /**
     * Shared name of the data source dropdowns, one per connection. getParameterValues returns
     * their values in row order, so index i of the posted array belongs to connection i of the
     * package's connection list.
     */
    private static final String dataSourceList                     = "dataSourceList";
    private static final String archiveGroup                        = "archiveGroup";
    private static final String doNotUploadArchive                  = "doNotUploadArchive";
    private static final String uploadArchive                       = "uploadArchive";
    /**
     * Names of the catalog option inputs. Each string also serves as the message key for that
     * input's label, both on the catalog panel and in the Finish summary, so renaming one needs a
     * matching message entry.
     */
    private static final String catalogDriverClassName              = "catalogDriverClassName";
    private static final String catalogUrl                          = "catalogUrl";
    private static final String catalogUsername                     = "catalogUsername";
    private static final String catalogPw                           = "catalogPw";
    private static final String catalogConfirmPw                    = "catalogConfirmPw";
    private static final String catalogDateFormat                   = "catalogDateFormat";
    private static final String catalogTimeFormat                   = "catalogTimeFormat";
    private static final String catalogTimestampFormat              = "catalogTimestampFormat";
    private static final String catalogQualifiedNamePattern         = "catalogQualifiedNamePattern";
    private static final String catalogEncodingPattern              = "catalogEncodingPattern";
    private static final String catalogReadOnly                     = "catalogReadOnly";
    private static final String catalogTransactionIsolation         = "catalogTransactionIsolation";
    /**
     * Query parameter that switches a GET from the wizard to the chooser popup. Its value names
     * the rule field whose allowed values are listed.
     */
    private static final String chooser                             = "chooser";
    /**
     * Name of the include/exclude list shown in the chooser popup.
     */
    private static final String chooserList                         = "chooserList";
    /**
     * Prefix for the per-variable default value inputs. The variable's array index is appended, so
     * the first variable's input is "envVarDefaultValue0" and handlePost reads the same names back
     * by index.
     */
    private static final String envVarDefaultValue                  = "envVarDefaultValue";
    /**
     * Name shared by the organization checkboxes. Each checked box posts its organization name, so
     * getParameterValues returns every selection, or null when none is checked.
     */
    private static final String orgName                             = "orgName";
    /**
     * Prefix for the run-as user inputs, followed by the background task index, giving names such
     * as "backgroundTask_0" for the first task.
     */
    private static final String backgroundTaskParam                 = "backgroundTask_";
    /**
     * Prefix for the role rule match value inputs, followed by the index of the rule field
     * definition, such as "roleRuleMatchValues2" for the third field.
     */
    private static final String roleRuleMatchValues                 = "roleRuleMatchValues";
    /**
     * Radio group carrying the role mapping type as "0", "1" or "2", which RoleRulesWizardPanel
     * parses back into an int.
     */
    private static final String roleMappingType                     = "roleMappingType";
    /**
     * Radio group, or hidden field, whose posted value "false" makes EnvVarRulesWizardPanel store
     * a single user property reference instead of reading rule rows.
     */
    private static final String envRuleUseRules                     = "envRuleUseRules";
    /**
     * Dropdown whose posted value is the chosen user property reference, such as "=loginName".
     */
    private static final String envRuleUserProperty                 = "envRuleUserProperty";
    /**
     * Prefixes of the environment rule row inputs. addRow appends a suffix, so row 0 posts
     * "envRuleConditionField_0", "envRuleMatchValues_0" and "envRuleValue_0"; the hidden template
     * rows use the suffixes "" and "-1".
     */
    private static final String envRuleConditionField               = "envRuleConditionField_";
    private static final String envRuleDelete                       = "envRuleDelete_";
    private static final String envRuleMatchValues                  = "envRuleMatchValues_";
    private static final String envRuleValue                        = "envRuleValue_";
    /**
     * Placeholder shown in the catalog password fields when a password is stored. A posted value
     * equal to it leaves the stored password unchanged, so an unedited form keeps the old
     * password.
     */
    private static final String asterisks                           = "******";
    /**
     * Hidden field holding the index of the panel actually rendered, after empty panels were
     * skipped. handlePost reads it back to know which panel is posting.
     */
    private static final String panel                               = "panel";
    /**
     * Hidden field added only when the browser runs on the EJB host. The avoid-upload script fills
     * it with the archive path when the server can read that file, and MainWizardPanel then lets
     * the EJB read the file instead of receiving an upload.
     */
    private static final String hiddenArchive                       = "hiddenArchive";
    /**
     * Value posted by a data source dropdown when its "select from list" entry is still chosen.
     * ConnectionMappingWizardPanel clears that mapping and reports an error.
     */
    private static final String notSpecified                        = "notSpecified";

    /**
     * Display widths passed to the archive, package name and catalog text inputs.
     */
    private static final int    archiveFieldSize                   = 40;
    private static final int    nameFieldSize                      = 20;
    private static final int    catalogFieldSize                   = 40;

    private static final String DEPLOY_TAG                         = "<DeployMsg>";
    private static final String UPLOAD_TAG                         = "<UploadMsg>";

    /**
     * Cell emitter spanning two columns without the column emitter. FinishWizardPanel uses it so
     * its closing message stretches over both the label and value columns of the header.
     */
    private static final CellEmitter colSpan2                      = new CellEmitter().setColspan(2).suppressColumnCellEmitter();

    /*
     * Javascript that lets the server read the archive directly when it can
     * access the file, instead of having the archive uploaded.
     */
    //@formatter:off
    private static final String avoidUploadHookJavascript = 
        "function ccEjbCanAccessFileResultHandler(result)\n" +
        "{\n" +
        "    var form = document.forms['" + wizardForm + "'];\n" +
        "    if ( result )\n" +
        "        {\n" +
        "        var archive = form['" + archive + "'];\n" +
        "        var hiddenArchive = form['" + hiddenArchive + "'];\n" +
        "        hiddenArchive.value = archive.value;\n" +
        "        archive.disabled = true;\n" +
        "        }\n" +
        "    form.submit();\n" +
        "}\n" +
        "function avoidUploadHook()\n" +
        "{\n" +
        "    var form = document.forms['" + wizardForm + "'];\n" +
        "    var archive = form['" + archive + "'];\n" +
        "    ccBackgroundRequest('ccEjbCanAccessFile', archive.value, ccEjbCanAccessFileResultHandler);\n" +
        "}\n" +
        "avoidUploadFunction=avoidUploadHook;\n";

    /**
     * Parallel arrays: label i pairs with value i. The catalog panel renders them as dropdown
     * options, and FinishWizardPanel.getLabel maps a stored int back to its label key by finding
     * the matching value string, so both arrays must keep the same length and order.
     */
    private static final String[] catalogQualifiedNamePatternLabels = {"catalogUnqualifiedNames", "catalogTwoPartNames", "catalogThreePartNames"};
    private static final String[] catalogQualifiedNamePatternValues = {Integer.toString(0),
                                                                       Integer.toString(1), 
                                                                       Integer.toString(2)};
    /**
     * Same pairing for the encoding choice: "0", "1" and "2" go with the automatic, yes and no
     * labels.
     */
    private static final String[] catalogEncodingPatternLabels      = {"catalogEncodingAuto",       "catalogEncodingYes",    "catalogEncodingNo"};
    private static final String[] catalogEncodingPatternValues      = {Integer.toString(0),
                                                                       Integer.toString(1), 
                                                                       Integer.toString(2)};
    /**
     * Read-only choice: "0" goes with the default label, "-1" with read only and "1" with read
     * write, so the stored ints do not follow the labels' visual order.
     */
    private static final String[] catalogReadOnlyLabels              = {"catalogDefault",            "catalogReadOnly",       "catalogReadWrite"};
    private static final String[] catalogReadOnlyValues              = {Integer.toString(0),
                                                                       Integer.toString(-1), 
                                                                       Integer.toString(1)};
    /**
     * Transaction isolation choice. The first value pairs with the catalogDefault label; the rest
     * are the java.sql.Connection isolation constants as strings, so an option holding
     * TRANSACTION_READ_COMMITTED is shown with the catalogReadCommitted label.
     */
    private static final String[] catalogTransactionIsolationLabels  = {"catalogDefault",   "catalogNone",       "catalogReadUncommitted",       "catalogReadCommitted", "catalogRepeatableRead", "catalogSerializable"};
    private static final String[] catalogTransactionIsolationValues  = {Integer.toString(-333221),
                                                                        Integer.toString(Connection.TRANSACTION_NONE), 
                                                                        Integer.toString(Connection.TRANSACTION_READ_UNCOMMITTED), 
                                                                        Integer.toString(Connection.TRANSACTION_READ_COMMITTED), 
                                                                        Integer.toString(Connection.TRANSACTION_REPEATABLE_READ), 
                                                                        Integer.toString(Connection.TRANSACTION_SERIALIZABLE)};
    //@formatter:on

    private static final HashMap conditionFieldToUserPropRefMap;
    /**
     * Inverse of conditionFieldToUserPropRefMap, turning a stored reference such as "=userType"
     * back into the condition field name "UserType" for display.
     */
    private static final HashMap userPropRefToConditionFieldMap;

    /**
     * Fills both maps once per class load. When SecurityProxy.supportsPivotPath() is false both
     * stay empty, so EnvVarRulesWizardPanel builds references as "=" plus the field name, and
     * getMagicUserField just strips the "=".
     */
    static
        {
        conditionFieldToUserPropRefMap = new HashMap();
        userPropRefToConditionFieldMap = new HashMap();

        /*
         * If the security provider supports referencing other properties
         * besides "magic", put the supported properties into these maps. The
         * first maps condition field name to user property reference, the
         * second maps user property reference to condition field name.
         */

        if (SecurityProxy.supportsPivotPath())
            {
            // Condition field to reference, e.g. the "Group" field is referenced as
            // "=departmentName"; these strings become the option values of the user property
            // dropdown.
            conditionFieldToUserPropRefMap.put("Group",     "=departmentName");
            conditionFieldToUserPropRefMap.put("Location",  "=locationName");
            conditionFieldToUserPropRefMap.put("UserName",  "=loginName");
            conditionFieldToUserPropRefMap.put("UserTitle", "=userTitle");
            conditionFieldToUserPropRefMap.put("UserType",  "=userType");

            // Reverse entries. Each pair mirrors an entry above; a reference missing here would
            // display as its raw name without the leading "=".
            userPropRefToConditionFieldMap.put("=departmentName", "Group");
            userPropRefToConditionFieldMap.put("=locationName",   "Location");
            userPropRefToConditionFieldMap.put("=loginName",      "UserName");
            userPropRefToConditionFieldMap.put("=userTitle",      "UserTitle");
            userPropRefToConditionFieldMap.put("=userType",       "UserType");
            }
        }

    /**
     * Passes the page description to PageHandler; getPageName(), which every panel consults to
     * pick deploy or redeploy texts, comes from it.
     */
    AdminPackageDeployPage(String pageInfo)
        {
        super(pageInfo);
        } // end of AdminPackageDeployPage()

    /**
     * A GET carrying the chooser parameter renders the value chooser popup. Any other GET starts
     * the wizard afresh with a new WizardData and no message.
     */
    protected final void handleGet(HttpServletRequest request, HttpServletResponse response) throws Exception
        {
        if (request.getParameter(chooser) != null)
            emitChooser(request, response);
        else
            emitPage(request, response, null);

        } // end of handleGet()

    /**
     * Handles every wizard form POST: it checks the page and state, identifies the button, lets
     * the posted panel process its fields, advances the panel index, and on Finish validates the
     * remaining panels and calls the EJB. Each early return means a response, be it an error, a
     * redirect or a page, has already been written.
     */
    protected final void handlePost(HttpServletRequest request, HttpServletResponse response) throws Exception
        {
        // See if a package specified as a query parameter
        String qPackageName = request.getParameter("qApplicationPackage");
        // A redeploy POST without the package query parameter is rejected before any state is
        // looked up.
        if (getPageName() == "/admin/packageRedeploy" && qPackageName == null)
            {
            // Requests to redeploy must specify a package
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }

        // Determine which button was hit
        final String submitValue = SubmitButtonWidget.getSubmitValue(request, true);

        // Find the state widget holding the wizard data
        StateWidget stateWidget;
        try
            {
            // Finds the WizardData stored under the "sw.AdminPackageDeploy." prefix. A missing
            // session or a timestamp that no longer matches the stored state restarts the wizard
            // with an explanatory error; the second case is reported as a second deploy wizard in
            // the same session.
            stateWidget = StateWidget.lookup(request, "sw.AdminPackageDeploy.", true);
            }
        catch (NoSessionException nse)
            {
            emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noSessionException"),
                                                          "ErrorMessage"));
            return;
            }
        catch (TimestampMismatchException e)
            {
            emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "onlyOneDeployWizardPerSession"),
                                                          "ErrorMessage"));
            return;
            }
        // All panels read and write this one object, so changes a panel makes in handlePost
        // persist into later requests of the same wizard.
        WizardData wizardData = (WizardData) stateWidget.getData();

        // If package in in query param, make sure it matches the package associated
        // with the wizard data (which would only contain an actual value for a
        // redeploy).
        if (qPackageName != null && !qPackageName.equals(wizardData.packageName))
            {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }

        // The panel being submitted may be hidden inside a multi-part form, so try 
        // a simple get-parameter first, then do a new-style multi-part extraction.
        String panelString = request.getParameter(panel);
        // In the multipart form of the main panel the servlet parameters do not include the form
        // fields, so the value is pulled out of the multipart body instead.
        if (panelString == null)
            {
            panelString = HtmlFormWidget.getFormData(request, panel);
            }

        try
            {
            // A missing panel value also ends up in the catch, since Integer.parseInt(null) throws
            // NumberFormatException.
            wizardData.currentPanel = Integer.parseInt(panelString);
            }
        catch (NumberFormatException nfe)
            {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }
        // Rejects indexes outside the current panel array. The array can change length between
        // requests when the main or organization panel rebuilds it.
        if (wizardData.currentPanel < 0 || wizardData.currentPanel >= wizardData.wizardPanels.length)
            {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }

        // direction is kept in WizardData, so a refresh keeps the direction of the preceding
        // request, which emitPage uses when skipping panels with nothing to show.
        boolean finishHit  = false;
        boolean refreshHit = false;
        // Finish moves forward like Next so that, after the posted panel accepts its input,
        // currentPanel points at the first panel not yet validated.
        if (finish.equals(submitValue))
            {
            wizardData.direction = 1;
            finishHit = true;
            }
        else if (next.equals(submitValue))
            {
            if (wizardData.currentPanel == wizardData.wizardPanels.length - 1)
                {
                // Disabled, can't happen
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
                }
            wizardData.direction = 1;
            }
        else if (previous.equals(submitValue))
            {
            if (wizardData.currentPanel == 0)
                {
                // Disabled, can't happen
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
                }
            wizardData.direction = -1;
            }
        else if (cancel.equals(submitValue))
            {
            // Cancel tells the EJB to drop any uploaded package, then redirects to the package
            // list with the deploy or redeploy abort message.
            wizardData.abortPackage();
            ControlCenterPageContentWidget.setRedirectMessage(request,
                                                              new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                      getPageName() == "/admin/packageDeploy" ?
                                                                                                          "abortDeployWizard" :
                                                                                                          "abortRedeployWizard"),
                                                              "InfoMessage"));
            Util.sendRedirect(request, response, getURL(request, "/admin/packages"));
            return;
            }
        else if (refresh.equals(submitValue))
            {
            // Refresh skips the panel's handlePost, so none of the posted fields are stored and
            // currentPanel stays where it was.
            refreshHit = true;
            }
        else
            {
            // Should get here only because somebody tampered with us
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }

        // Let a panel handle the post
        DisplayResponse displayResponse;
        // Only the display state is re-read; ConnectionMappingWizardPanel's refresh button relies
        // on this so its next render fetches the data source list again.
        if (refreshHit)
            {
            // Redisplay the current panel leaving the underlying data as is...
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            displayResponse = ejb.getDisplayState(sessionData.getKey());
            }
        else
            {
            // The panel stores the posted values in WizardData. A null result means it already
            // wrote a response, typically the same panel with an error message, and currentPanel
            // must not move.
            displayResponse = wizardData.wizardPanels[wizardData.currentPanel].handlePost(request, response, stateWidget);
            if (displayResponse == null)
                {
                // Panel did the handling...
                return;
                }
            // Example: posting panel 2 with Next gives 3 and with Previous gives 1; Finish also
            // gives 3, the first panel the validation loop below checks.
            wizardData.currentPanel += wizardData.direction;
            }

        // Finish continues here after the posted panel accepted its input; Next, Previous and
        // Refresh go straight to the final emitPage.
        if (finishHit)
            {
            // If we had any problems, move to the last panel
            int lastPanel = wizardData.wizardPanels.length;

            // Validate all un-validated panels
            while (wizardData.currentPanel < lastPanel)
                {
                // A failing panel renders itself with its error while currentPanel still points at
                // it, so the user lands on the panel to fix. OrganizationsWizardPanel.validate may
                // rebuild wizardPanels meanwhile, but it keeps the earlier indexes, so this loop
                // continues into the new rule panels.
                if (wizardData.wizardPanels[wizardData.currentPanel].validate(request, response, stateWidget, displayResponse) == false)
                    {
                    // Panel handled the display
                    return;
                    }
                ++wizardData.currentPanel;
                }

            // We made it through validation -- try to deploy/redeploy
            try
                {
                ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
                ControlCenterEJB ejb = sessionData.getEJB(request);

                // If an ignorable exception was reported before, redeploy is told to ignore it
                if (getPageName() == "/admin/packageDeploy")
                    {
                    // Simple deploy
                    ejb.deployApplicationPackage(sessionData.getSSOCookie(), request.getLocale(), wizardData.packageHandle, wizardData.ccPackage);

                    // Take user to package list page with info message
                    ControlCenterPageContentWidget.setRedirectMessage(request,
                                                                      new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                              "deployAdminPackageSuccess",
                                                                                                              new Object[]
                                                                                                                  { wizardData.packageName }),
                                                                                        "SuccessMessage"));
                    }
                else 
                    {
                    // RE-deploy
                    final boolean ignorableError = wizardData.ignorableException != null;
                    wizardData.ignorableException = null;        // clear so it doesn't show up on warning page
                    // The flag is true only on the Finish that follows a
                    // ControlCenterIgnorableException, telling the EJB to go ahead despite the
                    // condition it reported before.
                    ejb.redeployApplicationPackage(sessionData.getSSOCookie(), request.getLocale(), wizardData.packageHandle, wizardData.ccPackage, ignorableError);

                    // Take user to package list page with info message
                    ControlCenterPageContentWidget.setRedirectMessage(request,
                                                                      new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                              "redeployAdminPackageSuccess",
                                                                                                              new Object[]
                                                                                                                  { wizardData.packageName }),
                                                                                        "SuccessMessage"));
                    }
                Util.sendRedirect(request, response, getURL(request, "/admin/packages"));
                return;
                }
            catch (ControlCenterIgnorableException e)
                {
                // Keeps the wizard on the Finish panel and stores the exception. Control then
                // falls through to emitPage at the end, where the Finish panel shows the message
                // with only Finish and Cancel buttons, so pressing Finish again redeploys with the
                // ignore flag set.
                wizardData.currentPanel = lastPanel - 1;
                wizardData.ignorableException = e;
                }
            catch (ControlCenterResourceNotFoundException e)
                {
                // Abandon the package and go back to the package list
                wizardData.abortPackage();
                ControlCenterPageContentWidget.setRedirectMessage(request,
                                                                  new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                          "packageNotFound",
                                                                                                          new Object[]
                                                                                                              { wizardData.packageName }),
                                                                                    "ErrorMessage"));
                Util.sendRedirect(request, response, getURL(request, "/admin/packages"));
                return;
                }
            catch (ControlCenterValidationException ccve)
                {
                // Show the error on the last panel
                wizardData.currentPanel = lastPanel - 1;
                // The validation loop left currentPanel at lastPanel, so it was set back to the
                // Finish panel before this render; the message names the uploaded file and the
                // server's reason.
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                    "packageValidationError",
                                                                                    new Object[]
                                                                                        { wizardData.clientFileName, ccve.getMessage() }),
                                                              "ErrorMessage"));
                return;
                }
            }

        // Renders the panel at the new currentPanel with the display response from the panel or
        // the refresh; emitPage moves further in the current direction past panels with nothing to
        // show.
        emitPage(request, response, displayResponse, stateWidget, null);

        } // end of handlePost()

    //--------------------------------------------------
    // Emit package panel
    //--------------------------------------------------

    final void emitPage(HttpServletRequest request, HttpServletResponse response, Widget message) throws IOException,
                                                                                                ControlCenterException
        {
        // Starts a new wizard: builds a WizardData with the caller's EJB, SSO cookie and locale,
        // stores it in a new StateWidget and renders panel 0 with the optional message. Called by
        // handleGet and when handlePost cannot find usable state.
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        ControlCenterEJB ejb = sessionData.getEJB(request);
        DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());

        // Create the object that holds our data across wizard panels
        WizardData wizardData = new WizardData(ejb, sessionData.getSSOCookie(), request.getLocale());

        // See if a package name was specified
        String qPackageName = request.getParameter("qApplicationPackage");
        // For a redeploy the package name comes from the query. MainWizardPanel then does not read
        // a name field, and handlePost later requires the query to match this stored name.
        if (qPackageName != null)
            {
            wizardData.packageName = qPackageName;
            }

        // The state widget is added to the form in the other emitPage, so every later POST and
        // chooser request can find this WizardData through StateWidget.lookup.
        StateWidget stateWidget = StateWidget.create(request, "sw.AdminPackageDeploy.", wizardData);
        emitPage(request, response, displayResponse, stateWidget, message);
        } // end of emitPage()

    /**
     * Renders the page for wizardData.currentPanel after skipping panels without content, adds the
     * wizard buttons according to position and error state, attaches the submit hook script and
     * lets the panel adjust form and page through its hooks.
     */
    final void emitPage(HttpServletRequest request, HttpServletResponse response, DisplayResponse displayResponse, StateWidget stateWidget,
                        Widget message) throws IOException, ControlCenterException
        {
        WizardData wizardData = (WizardData) stateWidget.getData();

        // Create the form 
        HtmlFormWidget formWidget;
        // The redeploy form posts back to a URL carrying the package name, which handlePost
        // compares with the stored name; without a stored name the request is rejected.
        if (getPageName() == "/admin/packageDeploy")
            formWidget = new HtmlFormWidget(getURL(request));
        else
            {
            if (wizardData.packageName == null)
                {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
                }
            formWidget = new HtmlFormWidget(getURL(request) + QueryParam.make("qApplicationPackage", wizardData.packageName));
            }
        formWidget.addStateWidget(stateWidget);
        // The name the submit hook and the avoid-upload script use to find this form.
        formWidget.setName(wizardForm);

        // Skip panels that have nothing to display, moving in the current direction
        WizardPanel wizardPanel;
        HtmlTableWidget htmlTableWidget;
        // The loop ends once a panel returns a table. The main panel and the Finish panel never
        // return null, so moving forward stops at Finish at the latest and moving back stops at
        // the main panel; currentPanel is left at the panel shown.
        for (; true; wizardData.currentPanel += wizardData.direction)
            {
            wizardPanel = wizardData.wizardPanels[wizardData.currentPanel];

            // Search for the first panel that has data to be displayed
            htmlTableWidget = wizardPanel.getHtmlTable(request, response, stateWidget, wizardData);
            if (htmlTableWidget != null)
                {
                htmlTableWidget.setScrollDiv(true);
                // Records the index actually shown, not the one requested, so the next POST is
                // attributed to the right panel.
                formWidget.addHiddenWidget(panel, Integer.toString(wizardData.currentPanel));
                // Panel-specific hidden fields, the enctype and extra widgets are added to the
                // form here, ahead of the table.
                wizardPanel.htmlFormHook(request, formWidget);
                // Only EnvVarRulesWizardPanel supplies one. The panel table is then wrapped in a
                // borderless table with the move arrows in a narrow 25px left column and the panel
                // table beside it.
                Widget moveRowWidget = wizardPanel.getMoveRowWidget(request);
                if (moveRowWidget != null)
                    {
                    HtmlTableWidget tableWidget = new HtmlTableWidget();
                    tableWidget.addClass("NoBorder");
                    tableWidget.setColumnCellEmitters(new CellEmitter[]
                        {
                                (CellEmitter) new CellEmitter().addStyle("width", "25px").addStyle("text-align", "left").addStyle("font-size", "6pt")
                        });
                    tableWidget.addRow(new Widget[]
                                           {
                                                   moveRowWidget, htmlTableWidget
                                           });
                    htmlTableWidget = tableWidget;
                    }
                htmlTableWidget.setHtmlFormWidget(formWidget);
                break;
                }
            }

        // After an ignorable redeploy problem only Finish and Cancel are offered; the submit hook
        // script is built with the same test, so it disables only buttons that exist.
        if (wizardData.ignorableException != null)
            {
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "finish"),
                                                        finish).addAttribute("name", finish));
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "cancel"),
                                                        cancel).addAttribute("name", cancel));
            }
        else
            {
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "cancel"),
                                                        cancel).addAttribute("name", cancel));
            // Previous is disabled on the first panel, Next on the last panel or when the panel
            // asks, Finish only when the panel asks; handlePost also rejects Previous on panel 0
            // and Next on the last panel.
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "previous"),
                                                        previous, wizardData.currentPanel == 0).addAttribute("name",
                                                                                                             previous));
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "next"),
                                                        next,
                                                        wizardPanel.disableNextAndFinish() ||
                                                            wizardData.currentPanel == wizardData.wizardPanels.length -
                                                                1).addAttribute("name", next));
            formWidget.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "finish"),
                                                        finish,
                                                        wizardPanel.disableNextAndFinish()).addAttribute("name",
                                                                                                         finish));
            }

        // May be null, as for MainWizardPanel, which gives a page without the header block.
        WizardHeaderWidget headerWidget = wizardPanel.getHeaderWidget(request, wizardData);

        // Placeholder that the submitHook javascript function fills in with a
        // message when the form is submitted
        Widget submitMsgWidget = new StaticTextWidget().setTag("div")
                                                       .setClass("ContentText")
                                                       .addAttribute("id", "submitMsg")
                                                       .addStyle("margin-top", "1em");

        // The page shows the panel title, the panel table followed by the empty "submitMsg"
        // placeholder, the optional message and the header.
        ControlCenterPageWidget page = new ControlCenterPageWidget(displayResponse,
                                                                   new ControlCenterPageContentWidget(wizardPanel.getTitle(request),
                                                                                                      new Widget[]
                                                                                                          {
                                                                                                                  htmlTableWidget,
                                                                                                                  submitMsgWidget },
                                                                                                      message,
                                                                                                      headerWidget));
        // Each panel supplies its own help page, derived from the page name plus a panel suffix.
        page.setHelpUrl(wizardPanel.getHelpUrl(request));
        // Add javascript that traps the submit request to be able to paste up a message
        String submitHookJavascript = getSubmitHookJavascript(request, wizardData);
        // Built per request because its texts, the buttons it disables and the upload message
        // depend on the locale, on ignorableException and on whether panel 0 is shown.
        page.addHtmlHeaderWidget(new StaticTextWidget(submitHookJavascript)
            .setTag("script")
            .addAttribute("javascript")
            .setNewlineMask(3));

        // Runs last so a panel can set focus and add scripts to the finished page. The
        // avoid-upload script MainWizardPanel adds here assigns avoidUploadFunction, which the
        // submit hook script declares as null, so it must come after it in the head.
        wizardPanel.pageHook(request, page);
        page.emitHtml(request, response);
        } // end of emitPage()

    //--------------------------------------------------
    // Emit chooser
    //--------------------------------------------------

    protected final void emitChooser(HttpServletRequest request, HttpServletResponse response) throws Exception
        {
        // Serves the popup listing a field's allowed values. The field name comes from the chooser
        // parameter and the list from the panel the wizard currently shows, so a field that panel
        // does not know yields 400.
        String what = request.getParameter(chooser);
        if (what == null)
            {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
            }

        MessageWidget messageWidget = null;
        StateWidget stateWidget = null;
        try
            {
            // Same lookup as handlePost; on failure the popup shows the error instead of a list.
            stateWidget = StateWidget.lookup(request, "sw.AdminPackageDeploy.", true);
            }
        catch (NoSessionException nse)
            {
            messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noSessionException"),
                                              "ErrorMessage");
            }
        catch (TimestampMismatchException e)
            {
            messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "onlyOneDeployWizardPerSession"),
                                              "ErrorMessage");
            }

        // Emit page
        ArrayList widgets = new ArrayList();
        if (messageWidget != null)
            widgets.add(messageWidget);

        else
            {
            // stateWidget is set here, since messageWidget stays null only when the lookup
            // succeeded.
            WizardData wizardData = (WizardData) stateWidget.getData();
            // The base WizardPanel returns null, so only the rule panels, which override
            // getAllowedChooserValues, answer chooser requests.
            String[] allowedValues = wizardData.wizardPanels[wizardData.currentPanel].getAllowedChooserValues(what);
            if (allowedValues == null)
                {
                // Should only happen if someone tampered with us
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
                }
            widgets.add(new IncludeExcludeWidget(request, chooserList, allowedValues));
            }
        (new ControlCenterPageWidget(new ControlCenterPageContentWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                              "chooserTitle",
                                                                                              new Object[]
                                                                                                  { what }), widgets),
                                     3)).emitHtml(request, response);
        } // end of emitChooser()

    /*
     * Javascript that runs while the form is submitted and immediate paints up
     * a message telling the user what is currently going on.
     */
    private String getSubmitHookJavascript(HttpServletRequest request, WizardData wizardData)
        {
        // Find the deploy/redeploying message
        String submitMsg;
        // Builds the submitHook function. On submit it disables the visible buttons, picks a
        // "please wait" text for Finish or for Next on panel 0, writes it into the submitMsg div,
        // and, when the avoid-upload script has set avoidUploadFunction, calls it and returns
        // true; otherwise it returns false.
        String key = (getPageName() == "/admin/packageDeploy") ?
                                                                 "deployingPleaseWait" :
                                                                 "redeployingPleaseWait";
        // Looked up in the request's locale and inserted between single quotes in the script.
        submitMsg = ServletMsg.getMessage(request.getLocale(), key);

        // Create the javascript...
        StringBuffer javascript = new StringBuffer(1024);

        //@formatter:off
        javascript.append("var avoidUploadFunction=null;\n" +
                          "function submitHook()\n" +
                          "{\n" +
                          "    var submitMsg = null;\n" +
                          "    var form = document.forms['").append(wizardForm).append("'];\n");

        // Disable showing buttons that don't make sense
        if (wizardData.ignorableException != null)
            {
            // Only Finish and Cancel exist in this state; touching form.previous or form.next
            // would fail in the browser because those buttons are not rendered.
            javascript.append("    form.cancel.disabled=true\n" +
                              "    form.finish.disabled=true\n");
            }
        else
            {
            // All four buttons are rendered in this state, so all four are disabled while the
            // request runs.
            javascript.append("    form.cancel.disabled=true\n" +
                              "    form.previous.disabled=true\n" +
                              "    form.next.disabled=true\n" +
                              "    form.finish.disabled=true\n");
            }

        // Handle finish (deploy)
        javascript.append("    if ( form._submitValue.value == '").append(finish).append("' )\n" +
                          "        {\n" +
                          "        submitMsg = '").append(submitMsg).append("'\n" +
                          "        }\n");

        // Handle next from the first panel (upload)
        if (wizardData.currentPanel == 0)
            {
            // Next on panel 0 is the request that carries the archive upload, so it gets its own
            // waiting text.
            String uploadingMsg = ServletMsg.getMessage(request.getLocale(), "uploadingPleaseWait");
            javascript.append("    else if ( form._submitValue.value == '").append(next).append("' )\n" +
                              "        {\n" +
                              "        submitMsg = '").append(uploadingMsg).append("'\n" +
                              "        }\n");
            }

        // Paste in message, and submit the form
        javascript.append("   if ( submitMsg != null )\n" +
                          "        {\n" +
                          "        var submitMsgEl = window.document.getElementById('submitMsg');\n" +
                          "        submitMsgEl.innerHTML = submitMsg;\n" +
                          "        }\n" +
                          "   if ( avoidUploadFunction != null )\n" +
                          "        {\n" +
                          "        avoidUploadFunction()\n" +
                          "        return true;\n" +
                          "        }\n" +
                          "   return false;\n" +
                          "}\n" +
                          "setSubmitHook(submitHook);\n");
        //@formatter:on
        return javascript.toString();
        } // end of getSubmitHookJavascript()

    /*
     * Returns the "magic" rule, if any, in the given list
     */
    private static NXJEnvVarRule getMagicRule(ArrayList ruleList)
        {
        // If there is just one rule and it refers to magic, we have a "use user propery" option
        if (ruleList != null && ruleList.size() == 1)
            {
            // Example: a list holding only the rule ("nxjMagic", "1", "=loginName") yields that
            // rule; a list of two rules, an empty list or null yields null, even when one of the
            // rules is magic.
            NXJEnvVarRule rule = (NXJEnvVarRule) ruleList.get(0);
            if ("nxjMagic".equals(rule.getConditionField()))
                {
                return rule;
                }
            }
        return null;

        } // end of getMagicRule()

    /*
     * Given a rule that must be for magic, returns the name to use in a form
     * that the user can see.
     */
    private static String getMagicUserField(NXJEnvVarRule magicRule)
        {
        // Requires a varValue of at least one character, since the fallback takes substring(1).
        String userField = magicRule.getVarValue();
        // Example: "=userType" maps to "UserType", while "=costCenter", absent from the map,
        // becomes "costCenter". When the pivot path maps are empty every value takes the second
        // route.
        Object rawUserField = userPropRefToConditionFieldMap.get(userField);
        if (rawUserField != null)
            {
            // Ie. =userType -> "UserType"
            userField = rawUserField.toString();
            }
        else
            {
            // Just strip off the "="
            userField = userField.substring(1);
            }
        return userField;
        } // end of getMagicUserField()

    /**
     * Appends one EnvVarRulesWizardPanel per environment variable and then one
     * RoleRulesWizardPanel per role, repeated for each selected organization; the package's
     * selected organization names must already be set. Example: two organizations, one variable
     * and two roles give six panels: A-var, A-role1, A-role2, B-var, B-role1, B-role2.
     */
    private void addRuleWizardPanels(HttpServletRequest request, WizardData wizardData, ArrayList wizardPanelList) throws Exception
        {
        String[] selectedOrgNames = wizardData.ccPackage.getSelectedOrgNames();
        NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
        NXJRole[] roles = wizardData.ccPackage.getRoles();

        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        ControlCenterEJB ejb = sessionData.getEJB(request);

        for (int orgNum = 0; orgNum < selectedOrgNames.length; ++orgNum)
            {
            String orgName = selectedOrgNames[orgNum];

            // Retrieve field definitions once and pass them off to the rule panels
            NXJRuleFieldDef[] ruleFieldDefs = ejb.getRuleFieldDefs(sessionData.getKey(), orgName);

            final String javascript;
            final String[] conditionFieldNames;

            // Package up constant info for the environment panel for use on the client side
            StringBuffer buf = new StringBuffer(ruleFieldDefs.length * 64);
            // Builds a script that records for each field whether its chooser may be enabled, true
            // when the field needs no remote value checks; e.g. a field "Group" needing remote
            // checks yields "ccEnvEnableChooser['Group']=false;".
            buf.append("var ccEnvEnableChooser = new Object();\n");
            conditionFieldNames = new String[ruleFieldDefs.length];
            for (int j = 0; j < ruleFieldDefs.length; ++j)
                {
                NXJRuleFieldDef ruleFieldDef = ruleFieldDefs[j];
                buf.append("ccEnvEnableChooser['").append(ruleFieldDef.getName()).append("']=").append(!ruleFieldDef.mustDoRemoteValueChecks()).append(";\n");

                // conditionFieldNames[j] stays equal to ruleFieldDefs[j].getName();
                // EnvVarRulesWizardPanel.getCompatibleProperties relies on that index match.
                conditionFieldNames[j] = ruleFieldDef.getName();
                }
            javascript = buf.toString();

            // Add environment variable and role panels
            if (envVars != null)
                {
                for (int i = 0; i < envVars.length; ++i)
                    {
                    // The panels write rules into the org maps of these variable and role objects,
                    // which the Finish summary and the deploy call read through ccPackage.
                    wizardPanelList.add(new EnvVarRulesWizardPanel(orgName, envVars[i], ruleFieldDefs, conditionFieldNames, javascript));
                    }
                }

            if (roles != null)
                {
                for (int i = 0; i < roles.length; ++i)
                    {
                    // Each role panel registers an empty rules object for its organization when
                    // the role has none yet.
                    wizardPanelList.add(new RoleRulesWizardPanel(orgName, roles[i], ruleFieldDefs));
                    }
                }
            }
        } // end of addRuleWizardPanels()

    //----------------------------------------
    private static final class UploadOutputStream extends OutputStream
        {
        /**
         * Connection data for the EJB calls that receive the uploaded archive chunks;
         * packageHandle names the deployment resource created just before the stream.
         */
        private final String     ssoCookie;
        private final Locale     locale;
        private final ControlCenterEJB ejb;
        private final String          packageHandle;

        /**
         * Always throws, so a usable instance can only come from the private four-argument
         * constructor.
         */
        protected UploadOutputStream()
            {
            super();
            ssoCookie = null;
            locale = null;
            ejb = null;
            packageHandle = null;

            throw new IllegalStateException();
            }

        private UploadOutputStream(String ssoCookie, Locale locale, ControlCenterEJB ejb, String packageHandle)
            {
            super();
            this.ssoCookie = ssoCookie;
            this.locale = locale;
            this.ejb = ejb;
            this.packageHandle = packageHandle;
            } // end of UploadOutputStream()

        /**
         * Single-byte writes are refused; only the array overload forwards data to the EJB.
         */
        public void write(int b) throws IOException
            {
            // Only bulk writes are supported
            throw new UnsupportedOperationException();
            } // end of write()

        /**
         * Each chunk goes straight to the EJB under packageHandle with no buffering.
         * MainWizardPanel opens the transfer with initiateDeploymentFileTransfer before the stream
         * is written and closes it afterwards.
         */
        public void write(byte buf[], int off, int len) throws IOException
            {
            try
                {
                ejb.deploymentFileWriteBytes(ssoCookie, locale, packageHandle, buf, off, len);
                }
            catch (ControlCenterException nxne)
                {
                // OutputStream.write may only throw IOException, so the EJB error is wrapped as
                // its cause; MainWizardPanel reports such IOExceptions as "uploadArchiveFailed".
                IOException ioe = new IOException();
                ioe.initCause(nxne);
                throw ioe;
                }
            } // end of write()
        } // end of class UploadOutputStream

    //----------------------------------------
    final private class WizardData implements Serializable, HttpSessionBindingListener
        {
        static final long serialVersionUID = 297730323732173323L;

        //----------
        // Non-transient data
        //----------
        private Locale     locale;
        /**
         * locale and ssoCookie are kept so abortPackage can call the EJB without a request, as
         * when the session unbinds this object.
         */
        private String    ssoCookie;

        // Flow control
        private int currentPanel, direction;

        // Handle of the package deployment resource on the ejb
        private String            packageHandle;

        // Deployment options of the package
        private ControlCenterPackage      ccPackage;

        // These are used for the initial setup
        private String            packageName;    // supplied (deploy) or from query param (redeploy)
        /**
         * Path or file name of the archive: the server-side path from the hidden field, or the
         * name returned by the upload, and "" before either. It appears in validation messages
         * and, on deploy, supplies the default package name.
         */
        private String            clientFileName;

        // Error handling
        private ControlCenterIgnorableException ignorableException;

        // The panels of the wizard; starts with the main and the finish panel
        private WizardPanel[] wizardPanels = {new MainWizardPanel(), new FinishWizardPanel()};

        // Index of the first panel after the organization panel
        private int wizardPanelAfterOrgIdx;

        //----------
        // Transient data, looked up again when needed
        //----------
        private transient ControlCenterEJB ejb;

        /**
         * Leaves every field at its default; abortPackage fetches an EJB when ejb is null.
         */
        public WizardData()
            {
            } // end of WizardData()

        /**
         * direction keeps its default 0 until the first button press sets it.
         */
        public WizardData(ControlCenterEJB ejb, String ssoCookie, Locale locale)
            {
            this.ejb = ejb;
            this.locale = locale;
            this.ssoCookie = ssoCookie;
            this.currentPanel = 0;
            } // end of WizardData()

        // Tells the ejb to abandon the package that has been uploaded     
        public void abortPackage() throws Exception 
            {
            // ejb is transient, so after the session serializes this object it is null and a proxy
            // instance is fetched.
            if (ejb == null)
                ejb = ControlCenterEJBProxy.getInstance();

            // A null handle means nothing was uploaded or it was already abandoned, so repeated
            // calls do nothing.
            if (packageHandle != null)
                {
                ejb.abortDeploymentSession(ssoCookie, locale, packageHandle);
                // Cleared after success so the abort is not sent twice, e.g. once on Cancel and
                // again when the state leaves the session.
                packageHandle = null;
                }
            } // end of abortPackage()

        /**
         * Nothing to do when stored; cleanup happens only on unbinding.
         */
        public void valueBound(HttpSessionBindingEvent event)
            {
            }

        // Abandons the package when the wizard data leaves the session
        public void valueUnbound(HttpSessionBindingEvent event)
            {
            // Runs when the state leaves the session, such as on expiry, so an unfinished upload
            // is abandoned on the server. No caller can handle a failure here, so exceptions are
            // dropped.
            try
                {
                abortPackage();
                }
            catch (Exception ignore)
                {
                }
            finally 
                {
                // Cleared even if the abort threw, so later calls do not retry it.
                packageHandle = null;
                }
            }
        } // end of class WizardData

    //--------------------------------------------------
    // The panels that make up the deploy wizard
    //--------------------------------------------------

    abstract private class WizardPanel implements Serializable
        {
        static final long serialVersionUID = 4806088457880255573L;

        // Returns the display state to go on with, or null if the panel already responded
        abstract protected DisplayResponse handlePost(HttpServletRequest request,
                                                      HttpServletResponse response,
                                                      StateWidget stateWidget) throws Exception;

        // Validate
        protected boolean validate(HttpServletRequest request,
                                   HttpServletResponse response,
                                   StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            // Panels without stored input to recheck pass. Overrides that fail must render the
            // page themselves before returning false, since handlePost returns at once.
            return true;
            }

        // Return html table to display, null if panel has no data to 
        // be displayed and should be skipped by the user
        abstract protected HtmlTableWidget getHtmlTable(HttpServletRequest request,
                                                        HttpServletResponse response,
                                                        StateWidget stateWidget,
                                                        WizardData wizardData) throws IOException,
                                                                           ControlCenterException;

        /**
         * Title shown above the panel; each panel picks a deploy or redeploy message key by page
         * name.
         */
        abstract protected String getTitle(HttpServletRequest request);

        abstract protected String getHelpUrl(HttpServletRequest request);

        // Return the list of allowed values for a given chooser, null if chooser not allowed
        protected String[] getAllowedChooserValues(String chooserName)
            {
            // Null makes emitChooser answer 400, so panels without choosers reject chooser
            // requests.
            return null;
            }

        /**
         * No-op by default; overrides add hidden fields, attributes or extra widgets to the form
         * before it is rendered.
         */
        protected void htmlFormHook(HttpServletRequest request, HtmlFormWidget htmlFormWidget) throws IOException,
                                                                                              ControlCenterException
            {
            }

        // An opportunity to modify the page widget if desired
        protected void pageHook(HttpServletRequest request, ControlCenterPageWidget pageWidget) throws IOException,
                                                                                               ControlCenterException
            {
            }

        // Returns true to disable the next and finish buttons
        public boolean disableNextAndFinish()
            {
            // Read by emitPage after getHtmlTable, so a panel may compute the answer while
            // building its table.
            return false;
            }

        // Header showing the package name...override as needed
        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            // Put package info out up top...
            WizardHeaderWidget headerWidget = new WizardHeaderWidget();
            // Every panel header starts with the package name row; subclasses add their rows after
            // calling this.
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "adminPackageName"), wizardData.packageName);
            return headerWidget;
            }

        protected Widget getMoveRowWidget(HttpServletRequest request)
            {
            // A non-null widget is placed in a column to the left of the panel table.
            return null;
            }
        } // end of class WizardPanel

    //----------------------------------------
    private class MainWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 8109324472021036528L;

        /**
         * Input the page focuses: the archive field, switched to the package name field only while
         * the "already exists" error page is rendered.
         */
        private String     focusField;

        private MainWizardPanel()
            {
            // Starts on the archive input.
            focusField = archive;
            } // end of MainWizardPanel()

        /**
         * Gets the archive to the server, derives the package name on deploy, asks the EJB for the
         * deployment options and rebuilds the panel list from them. On any error it renders panel
         * 0 again with a message, abandons the upload and returns null.
         */
        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            WizardData wizardData = (WizardData) stateWidget.getData();
            MessageWidget messageWidget = null;

            // If the browser runs on the EJB host, the server may read the
            // archive directly instead of having it uploaded.
            wizardData.clientFileName = "";
            if (sessionData.isBrowserRunningOnEjbHost())
                wizardData.clientFileName = HtmlFormWidget.getFormData(request, hiddenArchive);

            // A non-empty value means the avoid-upload script copied the archive path because the
            // EJB reported it can access that file; the browser then did not send the file.
            if (wizardData.clientFileName.length() != 0)
                {
                // Let the ejb read the archive from the file
                try
                    {
                    // The EJB reads the archive from that path itself and returns the handle of
                    // the new deployment resource.
                    wizardData.packageHandle = ejb.createPackageDeploymentResource(sessionData.getSSOCookie(),
                                                                                   request.getLocale(),
                                                                                   wizardData.clientFileName);
                    }
                catch (ControlCenterValidationException e)
                    {
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "packageValidationError", new Object[]
                        { wizardData.clientFileName, e.getMessage() }), "ErrorMessage");
                    }
                } // end of if-block
            else
                { // Send the file from client to server

                // Order matters: the resource is created to obtain a handle, the transfer is
                // opened, the stream writes chunks under that handle, and the transfer is closed
                // only if the upload succeeded.
                wizardData.packageHandle = ejb.createPackageDeploymentResource(sessionData.getSSOCookie(), request.getLocale());

                UploadOutputStream uos = new UploadOutputStream(sessionData.getSSOCookie(), request.getLocale(), ejb, wizardData.packageHandle);
                ejb.initiateDeploymentFileTransfer(sessionData.getSSOCookie(), request.getLocale(), wizardData.packageHandle);

                try
                    {
                    // Copies the uploaded archive into the stream and returns the client's file
                    // name; an upload that is not a valid zip raises InvalidZipArchiveException,
                    // whose file name goes into the message.
                    wizardData.clientFileName = HtmlFormWidget.getZipArchive(request, archive, uos);
                    }
                catch (HtmlFormWidget.InvalidZipArchiveException e)
                    {
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidNxjPackage", new Object[]
                        { e.getFileName() }), "ErrorMessage");
                    } // end of catch-block
                catch (IOException e)
                    {
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "uploadArchiveFailed", new Object[]
                        { e.getMessage() }), "ErrorMessage");
                    } // end of catch-block
                if (messageWidget == null)
                    { // We were able to transfer the file OK.
                    try
                        {
                        // Closing the transfer is where the server checks the received package; a
                        // validation failure is reported like one from the direct read.
                        ejb.closeDeploymentFileTransfer(sessionData.getSSOCookie(), request.getLocale(), wizardData.packageHandle);
                        }
                    catch (ControlCenterValidationException e)
                        {
                        messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "packageValidationError", new Object[]
                            { wizardData.clientFileName, e.getMessage() }), "ErrorMessage");
                        } // end of catch-block
                    } // end of if-block
                } // end of else-block
            // On redeploy the name was set from the query parameter in emitPage and is not read
            // from the form.
            if (getPageName() == "/admin/packageDeploy")
                {
                wizardData.packageName = HtmlFormWidget.getFormData(request, packageName);

                // If no package name was specified, and a client file name
                // was, unpack the name from the file name. Note both file
                // separators used here.
                if (wizardData.packageName.length() == 0 && wizardData.clientFileName != null)
                    {
                    // Derives the name from the file name by cutting at whichever of '/' and '\'
                    // comes last, then dropping the last extension. Example:
                    // "C:\apps\orders.v2.zip" gives "orders.v2", "/tmp/pkg.jar" gives "pkg", and
                    // "readme" stays unchanged.
                    wizardData.packageName = wizardData.clientFileName;
                    int index = wizardData.packageName.lastIndexOf('/');
                    int index2 = wizardData.packageName.lastIndexOf('\\');
                    if (index2 > index)
                        index = index2; // use slashes for multiple OS's.
                    if (index >= 0)
                        wizardData.packageName = wizardData.packageName.substring(index + 1);
                    index = wizardData.packageName.lastIndexOf('.');
                    if (index >= 0)
                        wizardData.packageName = wizardData.packageName.substring(0, index);
                    }
                }
            // The error page is written first and the upload is abandoned afterwards. currentPanel
            // is still 0, because handlePost advances only when a panel returns a display
            // response.
            if (messageWidget != null)
                {
                // Display error
                DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                wizardData.abortPackage();
                return null;
                } // end of if-block

            // Let the ejb read the package's deployment options
            DisplayResponse displayResponse;
            // The EJB returns the package's options as the display response object; a deploy and a
            // redeploy ask for them differently, and the two exceptions below lead back to this
            // panel or to the package list.
            try
                {
                if (getPageName() == "/admin/packageDeploy")
                    {
                    displayResponse = ejb.getDisplayPackageDeploymentOptions(sessionData.getKey(), wizardData.packageHandle, wizardData.packageName);
                    }
                else
                    displayResponse = ejb.getDisplayPackageRedeploymentOptions(sessionData.getKey(), wizardData.packageHandle, wizardData.packageName);
                }
            catch (ControlCenterResourceAlreadyExistsException e)
                {
                // If we already have a package, just reload this page with an appropriate error message...
                DisplayResponse displayResp = ejb.getDisplayState(sessionData.getKey());
                // Focus moves to the name field only for this render and is restored afterwards,
                // so later renders focus the archive input again.
                focusField = packageName;
                emitPage(request, response, displayResp, stateWidget, new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                              "validationErrorPackageAlreadyExists",
                                                                                                              new Object[]
                                                                                                                  { wizardData.packageName }),
                                                                                        "ErrorMessage"));
                wizardData.abortPackage();
                focusField = archive;
                return null;
                }
            catch (ControlCenterResourceNotFoundException e)
                {
                // Abandon the package and go back to the package list
                wizardData.abortPackage();
                ControlCenterPageContentWidget.setRedirectMessage(request,
                                                                  new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                                                                                                          "packageNotFound",
                                                                                                          new Object[]
                                                                                                              { wizardData.packageName }),
                                                                                    "ErrorMessage"));
                Util.sendRedirect(request, response, getURL(request, "/admin/packages"));
                return null;
                }

            // Add "warnings" page if necessary
            wizardData.ccPackage = (ControlCenterPackage) displayResponse.getObject();
            ControlCenterPackage ccPackage = wizardData.ccPackage;
            // The list is rebuilt whenever panel 0 is posted, so going back and posting again
            // replaces all later panels and their stored state with ones made from fresh options.
            // It always starts with this panel and ends with the existing Finish panel instance.
            ArrayList wizardPanelList = new ArrayList(32);
            wizardPanelList.add(wizardData.wizardPanels[0]);
            String[] warningMessages = ccPackage.getWarningMessages();
            // Warnings get their own panel only when the package reports any.
            if (warningMessages != null && warningMessages.length > 0)
                {
                wizardPanelList.add(new WarningsWizardPanel());
                }

            // Add connection mapping page if there are connections
            ConnectionMapping[] connections = wizardData.ccPackage.getConnectionList();
            // One panel maps all of the package's connections to data sources.
            if (connections != null && connections.length > 0)
                {
                wizardPanelList.add(new ConnectionMappingWizardPanel());
                }

            // Add a "Catalog Options" panel for each catalog
            CatalogOptions[] catalogOptionsList = wizardData.ccPackage.getCatalogOptionsList();
            if (catalogOptionsList != null)
                {
                for (int i = 0; i < catalogOptionsList.length; ++i)
                    {
                    // One panel per catalog, each editing its own CatalogOptions object; e.g. two
                    // catalogs add two consecutive panels.
                    wizardPanelList.add(new CatalogOptionsWizardPanel(catalogOptionsList[i]));
                    }
                }

            // Add an "Environment Variables" panel if necessary
            NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
            // One panel edits the defaults of all environment variables.
            if (envVars != null && envVars.length > 0)
                {
                wizardPanelList.add(new EnvironmentVariablesWizardPanel());
                }

            // Add the "Background Tasks" panel if security is supported and some
            // task does not run as the system user
            //@formatter:off
            if (SecurityProxy.supportsSecurity())
                {
                // A single background task panel covers all tasks; it is added once as soon as one
                // task runs as a role other than "<System User>".
                BackgroundTaskDescriptor[] bkServices = wizardData.ccPackage.getBackgroundTasks();
                if (bkServices != null && bkServices.length > 0)
                    {
                    for (int i = 0; i < bkServices.length; ++i)
                        {
                        if (!"<System User>".equals(bkServices[i].runAsRole))
                            {
                            // Need to supply a service user for one or more services
                            wizardPanelList.add(new BackgroundTasksWizardPanel());
                            break;
                            }
                        }
                    }
                }
            //@formatter:on

            if (SecurityProxy.supportsSecurity())
                {
                // Add an "Organization Selection" panel when the login handler supports organziations...
                if (SecurityProxy.supportsOrganizations())
                    {
                    // Rule panels are inserted later, after the user picks organizations, and
                    // wizardPanelAfterOrgIdx records where. Example: with [main, connections,
                    // organizations] the index is 3, the slot right after the organization panel.
                    wizardPanelList.add(new OrganizationsWizardPanel());
                    wizardData.wizardPanelAfterOrgIdx = wizardPanelList.size();
                    }

                // ...otherwise add panel for setting environment variable rules
                else 
                    {
                    // User can't choose a different org name...use the default
                    String defaultOrgName = ejb.getDefaultOrganization();
                    // addRuleWizardPanels iterates the selected organization names, so the default
                    // one must be set first.
                    wizardData.ccPackage.setSelectedOrgNames(new String[]{defaultOrgName});

                    // addRuleWizardPanels needs to run after the org name is set...
                    addRuleWizardPanels(request, wizardData, wizardPanelList);
                    }
                }
                
            // Add the "Finish" page
            wizardPanelList.add(wizardData.wizardPanels[wizardData.wizardPanels.length - 1]);

            // handlePost then adds the direction to currentPanel 0, landing on index 1, the first
            // panel built here, or on the Finish panel when nothing else was added.
            wizardData.wizardPanels = (WizardPanel[]) wizardPanelList.toArray(new WizardPanel[wizardPanelList.size()]);
            return displayResponse;
            } // end of handlePost()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            ejb.callerCanManageDeployments(sessionData.getKey());

            FormWidget formWidget = new FormWidget();

            Widget widget;
            // Prefilled with the last file name so a redisplayed panel shows it.
            FileInputWidget fileInputWidget = new FileInputWidget(archive, wizardData.clientFileName, archiveFieldSize);
            // Deploy shows an extra name field whose focus handler receives the form, archive and
            // name field names; redeploy shows only the archive input.
            if (getPageName() == "/admin/packageDeploy")
                {
                formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "archive")), fileInputWidget);
                widget = (new CompoundWidget(new Widget[]
                    {
                            new TextInputWidget(packageName, wizardData.packageName, nameFieldSize).addAttribute("onfocus",
                                                                                                                 "packageNameOnFocus('" +
                                                                                                                     wizardForm + "','" +
                                                                                                                     archive + "','" +
                                                                                                                     packageName +
                                                                                                                     "')"),
                            new StaticTextWidget(" " + ServletMsg.getMessage(request.getLocale(), "packageNameComment")).setTag("span").addStyle(
                                    "font-size", "smaller") }));
                formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "name")), widget);
                }
            else
                {
                formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "archive")), fileInputWidget);
                }

            return formWidget;
            } // end of getHtmlTable()

        protected String getTitle(HttpServletRequest request)
            {
            // Deploy and redeploy use different titles.
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeploy_title"
                                                                                                       :
                                                                                                       "admin_packageRedeploy_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName());
            }

        protected void htmlFormHook(HttpServletRequest request, HtmlFormWidget htmlFormWidget) throws IOException,
                                                                                              ControlCenterException
            {
            // The file upload needs a multipart body, which is why values on this panel are read
            // with HtmlFormWidget.getFormData and why handlePost falls back to it for the panel
            // index.
            htmlFormWidget.addAttribute("enctype", "multipart/form-data");

            // Filled in by the avoid-upload javascript when the server can read the archive itself
            if (ControlCenterServlet.getSessionData(request).isBrowserRunningOnEjbHost())
                htmlFormWidget.addHiddenWidget(hiddenArchive, "");
            } // end of htmlFormHook()

        /**
         * Null, so the first panel is rendered without the package name header.
         */
        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            return null;
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // The avoid-upload script, on submit, asks the server in a background request whether
            // it can read the chosen path. If so it copies the path to the hidden field and
            // disables the file input so the file is not sent; it submits the form either way.
            pageWidget.setFocus(focusField);

            // If the browser is running from within the app server, add "avoid upload" functionality
            if (ControlCenterServlet.getSessionData(request).isBrowserRunningOnEjbHost())
                pageWidget.addHtmlHeaderWidget((new StaticTextWidget(AdminPackageDeployPage.avoidUploadHookJavascript)).setTag("script")
                                                                                                                       .addAttribute("javascript")
                                                                                                                       .setNewlineMask(3));
            } // end of pageHook()
        } // end of class MainWizardPanel

    //----------------------------------------
    private class WarningsWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 6551388540555015742L;

        /**
         * Set once this panel has been posted. Finish pressed on an earlier panel runs validate
         * here first, which shows the warnings and stops; the user then has to post this panel to
         * continue.
         */
        private boolean    userAcked;

        private WarningsWizardPanel()
            {
            userAcked = false;
            } // end of WarningsWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());

            userAcked = true;
            return displayResponse;
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            // Valid only once the user has moved past the warnings
            if (!userAcked)
                {
                // Show the warnings so the user can acknowledge them
                emitPage(request, response, displayResponse, stateWidget, null);
                }
            // False only before the first post of this panel, in which case the warnings page has
            // already been written.
            return userAcked;
            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            String[] warningMessages = wizardData.ccPackage.getWarningMessages();
            // Without warnings the panel returns null and emitPage skips it in either direction.
            if (warningMessages == null || warningMessages.length == 0)
                {
                return null;
                }

            HtmlTableWidget htmlTableWidget = new HtmlTableWidget();
            // One row per warning, shown as an info message.
            for (int i = 0; i < warningMessages.length; ++i)
                {
                htmlTableWidget.addRow(new Widget[]
                    { new MessageWidget(warningMessages[i], "InfoMessage") });
                htmlTableWidget.addClass("NoBorder");
                }
            return htmlTableWidget;
            } // end of getHtmlTable()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(),
                                         getPageName() == "/admin/packageDeploy" ? "admin_packageDeployWarnings_title" :
                                                                                   "admin_packageRedeployWarnings_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "Warnings");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Focuses the Next button, since the panel has no inputs.
            pageWidget.setFocus(next);
            } // end of pageHook()
        } // end of class WarningsWizardPanel

    //----------------------------------------
    private class ConnectionMappingWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = -1716436407190913392L;

        /**
         * Index of the dropdown to focus; set just before an error render and reset to 0 right
         * after, because pageHook reads it during that render.
         */
        private int        focusIdx;
        /**
         * Set by getHtmlTable on each render to whether the EJB has no data sources. emitPage
         * reads it through disableNextAndFinish after building the table, and pageHook skips
         * focusing then.
         */
        private boolean    disableNextAndFinishFlag;

        private ConnectionMappingWizardPanel()
            {
            this.focusIdx = 0;
            this.disableNextAndFinishFlag = false;
            } // end of ConnectionMappingWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();

            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            // One value per dropdown in row order, or null when the form had no dropdowns.
            String[] names = request.getParameterValues(dataSourceList);

            // Fill in the mapped resource names
            ConnectionMapping[] connectionList = wizardData.ccPackage.getConnectionList();
            // Without connections this panel would not have been built, so a post to it is
            // rejected.
            if (connectionList == null)
                {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }
            int notSpecifiedIdx = -1;
            // When the rendered panel had no dropdowns, as with the refresh view, the mappings
            // stay unchanged.
            if (names != null)
                {
                if (names.length != connectionList.length)
                    {
                    ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                    return null;
                    }
                // Runs from the last row down, so notSpecifiedIdx ends at the first unset row;
                // e.g. values ["ds1", notSpecified, notSpecified] set it to 1. Every row is stored
                // before the error is shown.
                for (int i = names.length; --i >= 0;)
                    {
                    // See if user hasn't selected a value
                    if (names[i].equals(notSpecified))
                        {
                        notSpecifiedIdx = i;
                        connectionList[i].setMappedResourceName("");
                        } // end of if-block 
                    else
                        {
                        connectionList[i].setMappedResourceName(names[i]);
                        } // end of else-block
                    } // end of for-loop
                } // end of if-block

            wizardData.ccPackage.setConnectionList(connectionList);
            DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());

            // Check to see if user didn't choose a connection
            if (notSpecifiedIdx >= 0)
                {
                MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noDataSourceSpecified"),
                                                                "ErrorMessage");
                // The first unset row gets the focus in the error render.
                focusIdx = notSpecifiedIdx;
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                this.focusIdx = 0;
                return null;
                }

            // Reached only when every connection has a data source; the callback lets the package
            // look up each mapped data source through the EJB.
            wizardData.ccPackage.mergeConnectionDataIntoCatalogOptions(new ControlCenterPackageCallback(ejb), request.getLocale());
            return displayResponse;
            } // end of handlePost()

        /**
         * On Finish, fails if any mapping is empty, e.g. when Finish was pressed before this panel
         * was ever posted.
         */
        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();

            ConnectionMapping[] connectionList = wizardData.ccPackage.getConnectionList();
            if (connectionList == null || connectionList.length == 0)
                {
                return true;
                }

            // Make sure a data source has been selected for every connection
            for (int i = 0; i < connectionList.length; ++i)
                {
                if (connectionList[i].getMappedResourceName().length() == 0)
                    {
                    MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noDataSourceSpecified"),
                                                                    "ErrorMessage");
                    // Focus goes to the first empty row.
                    focusIdx = i;
                    emitPage(request, response, displayResponse, stateWidget, messageWidget);
                    this.focusIdx = 0;
                    return false;
                    }
                } // end of for-loop

            return true;
            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            ConnectionMapping[] connectionList = wizardData.ccPackage.getConnectionList();
            if (connectionList == null || connectionList.length == 0)
                {
                return null;
                }

            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            // Fetched on each render, so the refresh button picks up data sources added meanwhile.
            String[] dataSourceNames = ejb.getDataSourceNames(request.getLocale());
            disableNextAndFinishFlag = dataSourceNames.length == 0;
            if (disableNextAndFinishFlag)
                {
                // Nothing selectable, show refresh button
                HtmlTableWidget htmlTableWidget = new HtmlTableWidget();
                // With no data sources the panel shows an error and a refresh button; its value
                // "refresh" makes handlePost redisplay without storing anything, and Next and
                // Finish stay disabled.
                htmlTableWidget.addRow(new Widget[]
                    {
                            new MessageWidget(ServletMsg.getMessage(request.getLocale(), "adminPackageNoDataSourcesErr"),
                                              "ErrorMessage"),
                            new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), refresh), refresh) });
                htmlTableWidget.addClass("NoBorder");
                return htmlTableWidget;
                } // end of if-block

            // Fill in connections with datasource choices
            TableWidget tableWidget = new TableWidget(new String[]
                { "50%", "50%" }, new Widget[]
                { new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "adminPackageConnection")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "adminPackageDataSource")) });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.leftEmitter, CellEmitter.leftEmitter });
            // Each dropdown preselects the current mapping; the prompt entry posts notSpecified.
            for (int i = 0; i < connectionList.length; ++i)
                {
                tableWidget.addRow(new Widget[]
                    { new StaticTextWidget(connectionList[i].getName()),
                            new DropdownListWidget(dataSourceList,
                                                   dataSourceNames,
                                                   connectionList[i].getMappedResourceName(),
                                                   ServletMsg.getMessage(request.getLocale(), "selectFromList"),
                                                   notSpecified) });
                }
            return tableWidget;
            } // end of getHtmlTable()

        public boolean disableNextAndFinish()
            {
            return disableNextAndFinishFlag;
            } // end of disableNextAndFinish()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(),
                                         getPageName() == "/admin/packageDeploy" ? "admin_packageDeployConnection_title" :
                                                                                   "admin_packageRedeployConnection_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "Connection");
            }

        protected void pageHook(HttpServletRequest request, ControlCenterPageWidget pageWidget) throws IOException,
                                                                                               ControlCenterException
            {
            if (disableNextAndFinishFlag)
                return;     // nothing to select, don't focus on anything...
            // Focuses the dropdown of the row the last error named, or the first row.
            pageWidget.setFocus(dataSourceList, focusIdx);
            } // end of pageHook()
        } // end of class ConnectionMappingWizardPanel

    //----------------------------------------
    /*
     * Returns a wizard panel that just displays an overview of deploy options
     */
    private class FinishWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = -6546999386121656448L;

        private FinishWizardPanel()
            {
            } // end of FinishWizardPanel()

        /**
         * Has no inputs to read; it only supplies the display state for the next render.
         */
        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());

            return displayResponse;
            } // end of handlePost()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            final Locale locale = request.getLocale();

            HtmlTableWidget tableWidget = new HtmlTableWidget((CellEmitter) (new CellEmitter()).setClass("ContentText").addClass("ContentShade"));
            tableWidget.addStyle("border-style", "none");
            tableWidget.addAttribute("cellpadding", "4");
            tableWidget.addAttribute("cellspacing", "0");

            // After an ignorable redeploy problem the panel shows only the server's message and a
            // prompt to press Finish again, instead of the summary.
            if (wizardData.ignorableException != null)
                {
                Widget[] widgets = new Widget[]
                    { new StaticTextWidget(wizardData.ignorableException.getMessage()).setTag("p").setNewlineMask(2),
                            new StaticTextWidget(ServletMsg.getMessage(locale, "clickFinishToContinueRedeployMsg")).setTag("p").setNewlineMask(
                                    2) };
                tableWidget.addRow(new Widget[]
                    {
                            new CompoundWidget(widgets)
                    });
                return tableWidget;
                }

            // Builds the summary as nested HTML list markup in one string: connection mappings,
            // each catalog's options, environment variable defaults, then the rules per selected
            // organization.
            ControlCenterPackage ccp = wizardData.ccPackage;
            StringBuffer buf = new StringBuffer(1024);

            // Connection mappings
            buf.append("<ul>");
            ConnectionMapping[] connectionList = ccp.getConnectionList();
            if (connectionList != null && connectionList.length > 0)
                {
                // Each mapping line shows the connection and its data source name.
                buf.append("<li><b>").append(ServletMsg.getMessage(locale, "finishConnectionMapping")).append("</b>");
                buf.append("<ul>");
                for (int i = 0; i < connectionList.length; ++i)
                    {
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishConnectionMappingLI",
                                                                    new Object[]
                                                                        { connectionList[i].getName(), connectionList[i].getMappedResourceName() }));
                    }
                buf.append("</ul>");
                }

            // Catalog options
            CatalogOptions[] catalogOptionsList = ccp.getCatalogOptionsList();
            if (catalogOptionsList != null && catalogOptionsList.length > 0)
                {
                for (int i = 0; i < catalogOptionsList.length; ++i)
                    {
                    CatalogOptions catalogOptions = catalogOptionsList[i];

                    // Each catalog gets its own bold item followed by one line per option,
                    // labelled with the same message keys as the catalog panel.
                    buf.append("<li><b>").append(ServletMsg.getMessage(locale, "finishCatalogOptions", new Object[]
                        { catalogOptions.getName() })).append("</b>");
                    buf.append("<ul>");
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogDriverClassName),
                                                                                catalogOptions.getDriverClassName() }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogUrl), catalogOptions.getUrl() }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogUsername), catalogOptions.getUsername() }));
                    // The password itself is never shown: the line holds the asterisks placeholder
                    // when a password is stored and is empty otherwise.
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogPw),
                                                                                (catalogOptions.getPw().length() == 0) ? "" : asterisks }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogDateFormat), catalogOptions.getDateFormat() }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogTimeFormat), catalogOptions.getTimeFormat() }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogTimestampFormat),
                                                                                catalogOptions.getTimestampFormat() }));
                    // The stored ints are turned back into localized labels through the parallel
                    // value and label arrays.
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogQualifiedNamePattern),
                                                                                getLabel(locale, catalogOptions.getQualifiedNamePattern(),
                                                                                         catalogQualifiedNamePatternLabels,
                                                                                         catalogQualifiedNamePatternValues) }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogEncodingPattern),
                                                                                getLabel(locale, catalogOptions.getEncodingPattern(),
                                                                                         catalogEncodingPatternLabels,
                                                                                         catalogEncodingPatternValues) }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogReadOnly),
                                                                                getLabel(locale, catalogOptions.getReadOnly(), catalogReadOnlyLabels,
                                                                                         catalogReadOnlyValues) }));
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishCatalogOptionsLI",
                                                                    new Object[]
                                                                        { ServletMsg.getMessage(locale, catalogTransactionIsolation),
                                                                                getLabel(locale, catalogOptions.getTransactionIsolation(),
                                                                                         catalogTransactionIsolationLabels,
                                                                                         catalogTransactionIsolationValues) }));
                    buf.append("</ul>");
                    }
                }

            // Environment variables
            NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
            if (envVars != null && envVars.length > 0)
                {
                // Lists each variable's default value; getDisplayValue turns an empty default into
                // null.
                buf.append("<li><b>").append(ServletMsg.getMessage(locale, "finishEnvironmentVariables")).append("</b>");
                buf.append("<ul>");
                for (int i = 0; i < envVars.length; ++i)
                    {
                    NXJEnvVar envVar = envVars[i];
                    buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                    "finishEnvironmentVariablesLI",
                                                                    new Object[]
                                                                        { envVar.getName(), getDisplayValue(envVar.getDefaultValue(), locale) }));
                    }
                buf.append("</ul>");
                }

            // Rules for each selected organization
            NXJRole[] roles = wizardData.ccPackage.getRoles();
            // With organizations each organization gets its own bold item and the variable and
            // role entries nest one level deeper; without them the loop runs over the default
            // organization set in MainWizardPanel, without that extra level.
            boolean supportsOrganizations = SecurityProxy.supportsOrganizations();
            String[] selectedOrgNames = wizardData.ccPackage.getSelectedOrgNames();
            for (int i = 0; i < selectedOrgNames.length; ++i)
                {
                String orgName = selectedOrgNames[i];
                if (supportsOrganizations)
                    buf.append("<li><b>").append(ServletMsg.getMessage(locale, "finishOrganization", new Object[]
                        { orgName })).append("</b>");

                // Environment variable rules
                if (envVars != null)
                    {
                    for (int j = 0; j < envVars.length; ++j)
                        {
                        NXJEnvVar envVar = envVars[j];
                        if (supportsOrganizations)
                            buf.append("<ul>");
                        buf.append("<li>").append(ServletMsg.getMessage(locale, "finishEnvRules", new Object[]
                            { envVar.getName() }));
                        buf.append("<ul>");
                        // Null when no rules were stored for this organization.
                        ArrayList ruleList = (ArrayList) envVar.getOrgToRulesMap().get(orgName);
                        // Three cases: a single magic rule names the user field supplying the
                        // value; no rules means every user gets the default; otherwise the rules
                        // are listed in order followed by the default.
                        NXJEnvVarRule magicRule = getMagicRule(ruleList);
                        if (magicRule != null)
                            {
                            // Set to some user field
                            String field = getMagicUserField(magicRule);
                            buf.append("<li>").append(ServletMsg.getMessage(locale, "finishEnvRuleObtain", new Object[]
                                { getDisplayValue(field, locale) }));
                            }
                        else if (ruleList == null)
                            {
                            // No rules, all users get same value
                            buf.append("<li>").append(ServletMsg.getMessage(locale, "finishEnvRuleNone", new Object[]
                                { getDisplayValue(envVar.getDefaultValue(), locale) }));
                            }
                        else
                            {
                            // Run through the rules getting an env value based on the first matching condition
                            boolean first = true;
                            // Example: two rules produce a "finishEnvRule1" line, a
                            // "finishEnvRule2" line and a closing "finishEnvRule3" line with the
                            // default value.
                            for (Iterator itor = ruleList.iterator(); itor.hasNext();)
                                {
                                NXJEnvVarRule rule = (NXJEnvVarRule) itor.next();
                                buf.append("<li>").append(ServletMsg.getMessage(locale,
                                                                                first ? "finishEnvRule1" :
                                                                                        "finishEnvRule2",
                                                                                new Object[]
                                                                                    { rule.getConditionField(), rule.getConditionMatchValues(),
                                                                                            rule.getVarValue() }));
                                first = false;
                                }
                            buf.append("<li>").append(ServletMsg.getMessage(locale, "finishEnvRule3", new Object[]
                                { getDisplayValue(envVar.getDefaultValue(), locale) }));
                            }
                        buf.append("</ul>");
                        if (supportsOrganizations)
                            buf.append("</ul>");
                        }
                    }

                // Role rules
                if (roles != null)
                    {
                    for (int j = 0; j < roles.length; ++j)
                        {
                        NXJRole role = roles[j];
                        if (supportsOrganizations)
                            buf.append("<ul>");
                        buf.append("<li>")
                           .append(ServletMsg.getMessage(locale, "finishRoleRules", new Object[]
                               { role.getName() }));
                        buf.append("<ul>");
                        // The RoleRulesWizardPanel constructor puts a rules object into this map
                        // for its organization when none exists.
                        NXJRoleRules roleRules = (NXJRoleRules) role.getOrgToRulesMap().get(orgName);
                        // Types 0, 1 and 2 mean all users, no users and rule based; any other
                        // value adds no line.
                        switch (roleRules.getMappingType())
                            {
                            case 0:
                                // All users
                                buf.append("<li>").append(ServletMsg.getMessage(locale, "finishRoleAllUsers"));
                                break;
                            case 1:
                                // No users
                                buf.append("<li>").append(ServletMsg.getMessage(locale, "finishRoleNoUsers"));
                                break;
                            case 2:
                                // Use rules
                                HashMap ruleMap = roleRules.getRuleMap();
                                // One line per field with match values, in HashMap iteration
                                // order.
                                for (Iterator itor = ruleMap.entrySet().iterator(); itor.hasNext();)
                                    {
                                    Map.Entry entry = (Map.Entry) itor.next();
                                    buf.append("<li>").append(ServletMsg.getMessage(locale, "finishRoleRule", new Object[]
                                        { entry.getKey(), entry.getValue() }));
                                    }
                            } // end of switch
                        buf.append("</ul>");
                        if (supportsOrganizations)
                            buf.append("</ul>");
                        }
                    }
                } // end of for-loop

            buf.append("</ul>");

            tableWidget.addRow(new Widget[]
                {
                    new StaticTextWidget(buf.toString())
                });
            return tableWidget;
            } // end of getHtmlTable()

        /*
         * Returns a display value for the given value.
         */
        private String getDisplayValue(String text, Locale locale)
            {
            // Empty and null both become null.
            if (text != null && text.length() != 0)
                {
                return text;
                }
            return null; // empty cell
            } // end of getDisplayValue()

        protected String getTitle(HttpServletRequest request)
            {
            // Deploy and redeploy use different titles.
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployFinish_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployFinish_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "Finish");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Focuses the Finish button, the expected next action.
            pageWidget.setFocus(finish);
            } // end of pageHook()

        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            WizardHeaderWidget headerWidget = super.getHeaderWidget(request, wizardData);
            // While an ignorable error is shown only the package name row is kept.
            if (wizardData.ignorableException != null)
                return headerWidget;

            Locale locale = request.getLocale();
            ControlCenterPackage ccp = wizardData.ccPackage;

            // Put string message up top too...
            String clickFinishMessage = ServletMsg.getMessage(locale,
                                                              getPageName() == "/admin/packageDeploy" ? "clickFinishDeployMsg" :
                                                                                                        "clickFinishRedeployMsg");

            String deployInfo;
            ConnectionMapping[] connectionList = ccp.getConnectionList();
            // The "deploy options" text is used when there are connections or the package version
            // is at least 1; otherwise the "no deploy options" text.
            if ((connectionList != null && connectionList.length > 0) || ccp.getPackageVersion() >= 1)
                {
                deployInfo = ServletMsg.getMessage(locale, "deployWizardFinishMsg");
                }
            else
                {
                deployInfo = ServletMsg.getMessage(locale, "noDeployOptions");
                }

            // A blank row, then the message over both header columns.
            headerWidget.addRow(new Widget[]
                { Widget.nbspWidget });
            headerWidget.addRow(new Widget[]
                { new StaticTextWidget(deployInfo + " " + clickFinishMessage) }, colSpan2);

            return headerWidget;
            } // end of getHeaderWidget()

        /**
         * Finds the label for a stored int by comparing its decimal string with each value.
         * Example: readOnly -1 matches "-1" at index 1 of catalogReadOnlyValues, giving the
         * "catalogReadOnly" label; a value not in the array gives null.
         */
        private String getLabel(Locale locale, int value, String[] labels, String[] values)
            {
            String valueString = Integer.toString(value);
            for (int j = 0; j < values.length; ++j)
                {
                if (valueString.equals(values[j]))
                    return ServletMsg.getMessage(locale, labels[j]);
                }
            return null;

            } // end of getLabel()
        } // end of class FinishWizardPanel

    //----------------------------------------
    private class CatalogOptionsWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 2877954387574896811L;

        /**
         * The catalog's options; handlePost writes the posted values into this object, and
         * getHtmlTable and the header read it.
         */
        private CatalogOptions options;
        /**
         * Input to focus when non-null; otherwise pageHook focuses the driver class field.
         */
        private String         errorField;

        private CatalogOptionsWizardPanel(CatalogOptions options)
            {
            this.errorField = null;
            this.options = options;
            } // end of CatalogOptionsWizardPanel()

        /**
         * Reads all twelve inputs, requires each to be present and the four choices to be
         * integers, checks that both password entries match, and only then updates the options.
         */
        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response,
                                             StateWidget stateWidget) throws Exception
            {
            // Get values from the new page
            String driverClassName = request.getParameter(catalogDriverClassName);
            String url = request.getParameter(catalogUrl);
            String username = request.getParameter(catalogUsername);
            String pw = request.getParameter(catalogPw);
            String confirmPw = request.getParameter(catalogConfirmPw);
            String dateFormat = request.getParameter(catalogDateFormat);
            String timeFormat = request.getParameter(catalogTimeFormat);
            String timestampFormat = request.getParameter(catalogTimestampFormat);
            String qualifiedNamePattern = request.getParameter(catalogQualifiedNamePattern);
            String encodingPattern = request.getParameter(catalogEncodingPattern);
            String readOnly = request.getParameter(catalogReadOnly);
            String transactionIsolation = request.getParameter(catalogTransactionIsolation);

            // Validate that values were supplied -- if not, someone tampered with us...
            if (driverClassName == null ||
                url == null ||
                username == null ||
                pw == null ||
                confirmPw == null ||
                dateFormat == null ||
                timeFormat == null ||
                timestampFormat == null ||
                qualifiedNamePattern == null || encodingPattern == null || readOnly == null || transactionIsolation == null)
                {
                // Any missing input means the form was not this panel's, so the request is
                // rejected.
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }

            int qualifiedNamePatternInt;
            int encodingPatternInt;
            int readOnlyInt;
            int transactionIsolationInt;
            try
                {
                // Non-numeric choice values are rejected as malformed; numeric ones are stored as
                // posted.
                qualifiedNamePatternInt = Integer.parseInt(qualifiedNamePattern);
                encodingPatternInt = Integer.parseInt(encodingPattern);
                readOnlyInt = Integer.parseInt(readOnly);
                transactionIsolationInt = Integer.parseInt(transactionIsolation);
                }
            catch (NumberFormatException nfe)
                {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }

            // Display new page if pw and confirm pw don't match
            DisplayResponse displayResponse;
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            displayResponse = sessionData.getEJB(request).getDisplayState(sessionData.getKey());

            // On mismatch nothing has been updated yet, so the redisplayed form still shows the
            // previous options.
            if (!pw.equals(confirmPw))
                {
                MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "catalogConfirmPwError"),
                                                                "ErrorMessage");
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                return null;
                }

            // Update catalog options
            options.setDriverClassName(driverClassName);
            options.setUrl(url);
            options.setUsername(username);
            options.setDateFormat(dateFormat);
            options.setTimeFormat(timeFormat);
            options.setTimestampFormat(timestampFormat);
            options.setQualifiedNamePattern(qualifiedNamePatternInt);
            options.setEncodingPattern(encodingPatternInt);
            options.setReadOnly(readOnlyInt);
            options.setTransactionIsolation(transactionIsolationInt);

            // Update only if value has been set (ie. if not *****)
            if (!pw.equals(asterisks))
                options.setPw(pw);

            // Clear "focus" field for now, its only used when an error occurs
            if (errorField != null)
                {
                emitPage(request, response, displayResponse, stateWidget, null);
                this.errorField = null;
                return null;
                }
            // The options are updated and the wizard moves on.
            return displayResponse;
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            // Nothing to check
            return true;
            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            Locale locale = request.getLocale();
            FormWidget formWidget = new FormWidget();
            // Labels reuse the input names as message keys.
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogDriverClassName)),
                              new TextInputWidget(catalogDriverClassName, options.getDriverClassName(), catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogUrl)),
                              new TextInputWidget(catalogUrl, options.getUrl(), catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogUsername)),
                              new TextInputWidget(catalogUsername, options.getUsername(), catalogFieldSize));
            // Both fields show the placeholder when a password exists, so posting them unchanged
            // keeps the stored password, while typing into only one fails the match check.
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogPw)),
                              new PasswordWidget(catalogPw, (options.getPw().length() == 0) ? "" : asterisks, catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogConfirmPw)),
                              new PasswordWidget(catalogConfirmPw, (options.getPw().length() == 0) ? "" : asterisks, catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogDateFormat)),
                              new TextInputWidget(catalogDateFormat, options.getDateFormat(), catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogTimeFormat)),
                              new TextInputWidget(catalogTimeFormat, options.getTimeFormat(), catalogFieldSize));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogTimestampFormat)),
                              new TextInputWidget(catalogTimestampFormat, options.getTimestampFormat(), catalogFieldSize));
            // Option values are the value strings, and the current int option is converted with
            // Integer.toString to preselect, so it shows as selected only when it equals one of
            // them.
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogQualifiedNamePattern)),
                              new DropdownListWidget(catalogQualifiedNamePattern, getLabels(locale, catalogQualifiedNamePatternLabels),
                                                     catalogQualifiedNamePatternValues, Integer.toString(options.getQualifiedNamePattern())));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogEncodingPattern)),
                              new DropdownListWidget(catalogEncodingPattern, getLabels(locale, catalogEncodingPatternLabels), catalogEncodingPatternValues,
                                                     Integer.toString(options.getEncodingPattern())));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogReadOnly)),
                              new DropdownListWidget(catalogReadOnly, getLabels(locale, catalogReadOnlyLabels), catalogReadOnlyValues,
                                                     Integer.toString(options.getReadOnly())));
            formWidget.addRow(new StaticTextWidget(ServletMsg.getMessage(locale, catalogTransactionIsolation)),
                              new DropdownListWidget(catalogTransactionIsolation, getLabels(locale, catalogTransactionIsolationLabels),
                                                     catalogTransactionIsolationValues, Integer.toString(options.getTransactionIsolation())));
            return formWidget;
            } // end of getHtmlTable()

        /**
         * Localizes each label key of a choice array, keeping the order that pairs labels with
         * values.
         */
        private String[] getLabels(Locale locale, String[] labels)
            {
            final String[] stringLabels = new String[labels.length];
            for (int j = 0; j < labels.length; ++j)
                stringLabels[j] = ServletMsg.getMessage(locale, labels[j]);

            return stringLabels;
            } // end of getLabels()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployCatalogOptions_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployCatalogOptions_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "CatalogOptions");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Falls back to the first input when no error field is set.
            if (errorField != null)
                pageWidget.setFocus(errorField);
            else
                pageWidget.setFocus(catalogDriverClassName);
            } // end of pageHook()

        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            WizardHeaderWidget headerWidget = super.getHeaderWidget(request, wizardData);
            // Adds the catalog name below the package name.
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "catalog"), options.getName());
            return headerWidget;
            } // end of getHeaderWidget()
        } // end of class CatalogOptionsWizardPanel

    //----------------------------------------
    private class BackgroundTasksWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 0;

        /**
         * Index of the task input to focus; set before an error render and reset to 0 after it.
         */
        private int               focusIdx;

        private BackgroundTasksWizardPanel()
            {
            focusIdx = 0;
            } // end of BackgroundTasksWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget)
                                                                                                                               throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();
            BackgroundTaskDescriptor[] bkServices = wizardData.ccPackage.getBackgroundTasks();
            // Without tasks this panel would not have been built, so a post to it is rejected.
            if (bkServices == null)
                {
                // Should never happen
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }

            MessageWidget messageWidget = null;
            // Every task listed on the panel, system-user ones included, must get a non-blank
            // user. The loop stops at the first error, and earlier tasks keep the users just
            // stored.
            for (int i = 0; i < bkServices.length; ++i)
                {
                BackgroundTaskDescriptor service = bkServices[i];

                String userString = request.getParameter(backgroundTaskParam + i);
                if (userString == null)
                    {
                    // Tampering -- parameter must exist
                    ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                    return null;
                    }
                userString = userString.trim();
                // An input of only spaces counts as empty, since the value is trimmed first.
                if (userString.length() == 0)
                    {
                    // Value is required
                    focusIdx = i;
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueIsRequired", new Object[]
                        { service.serviceName }), "ErrorMessage");
                    break;
                    }

                if (!isUserInRole(service, wizardData.packageName, userString, request.getLocale()))
                    {
                    // Must be a valid login in the given role
                    focusIdx = i;
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                        { service.serviceName, userString }), "ErrorMessage");
                    break;
                    }

                // Supplied value is OK...
                service.runAsUser = userString;
                }

            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            DisplayResponse displayResponse = sessionData.getEJB(request).getDisplayState(sessionData.getKey());

            // The error page shows the panel again with focus on the offending task.
            if (messageWidget != null)
                {
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                focusIdx = 0;
                return null;
                }
            return displayResponse;
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();
            // On Finish, checks the stored runAsUser of each task the same way, which covers tasks
            // whose panel was never posted.
            BackgroundTaskDescriptor[] bkServices = wizardData.ccPackage.getBackgroundTasks();
            if (bkServices == null || bkServices.length == 0)
                {
                return true;
                }

            MessageWidget messageWidget = null;
            for (int i = 0; i < bkServices.length; ++i)
                {
                BackgroundTaskDescriptor service = bkServices[i];
                String userString = service.runAsUser;
                if (userString.length() == 0)
                    {
                    // Value is required
                    focusIdx = i;
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueIsRequired", new Object[]
                        { service.serviceName }), "ErrorMessage");
                    break;
                    }

                if (!isUserInRole(service, wizardData.packageName, userString, request.getLocale()))
                    {
                    // Must be a valid login in the given role
                    focusIdx = i;
                    messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                        { service.serviceName, userString }), "ErrorMessage");
                    break;
                    }
                } // end of for-loop

            if (messageWidget == null)
                {
                // Nothing invalid found
                return true;
                }
            emitPage(request, response, displayResponse, stateWidget, messageWidget);
            focusIdx = 0;
            return false;

            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response,
                                               StateWidget stateWidget, WizardData wizardData) throws IOException, ControlCenterException
            {
            BackgroundTaskDescriptor[] bkServices = wizardData.ccPackage.getBackgroundTasks();
            // Without tasks the panel returns null and is skipped.
            if (bkServices == null || bkServices.length == 0)
                {
                return null;
                }
            // Five columns, the last an input named with the task index and prefilled with the
            // stored user.
            TableWidget tableWidget = new TableWidget(new String[]
                { "20%", "20%", "20%", "20%", "20%" }, new Widget[]
                { new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "bkServiceName")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "bkServiceMethod")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "bkServiceTime")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "bkServiceRole")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "bkServiceUser")) });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter });
            for (int i = 0; i < bkServices.length; ++i)
                {
                BackgroundTaskDescriptor service = bkServices[i];
                tableWidget.addRow(new Widget[]
                    { new StaticTextWidget(service.serviceName),
                            new StaticTextWidget(service.serviceMethod),
                            new StaticTextWidget(service.displayInterval),
                            new StaticTextWidget(service.runAsRole),
                            new TextInputWidget(backgroundTaskParam + i, service.runAsUser, 15) });
                }
            return tableWidget;
            } // end of getHtmlTable()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployBackgroundTask_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployBackgroundTask_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "BackgroundTask");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Focuses the input of the task the last error named, or the first task.
            pageWidget.setFocus(backgroundTaskParam + focusIdx);
            } // end of pageHook()

        // Always accepts the given user
        private boolean isUserInRole(BackgroundTaskDescriptor service, String packageName, String userString, Locale locale)
            {
            return true;
            } // end of isUserInRole()
        } // end of class BackgroundTasksWizardPanel

    //----------------------------------------
    private class EnvironmentVariablesWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 1678717343603337096L;

        /**
         * Index of the variable input to focus after an error.
         */
        private int               focusIdx;

        private EnvironmentVariablesWizardPanel()
            {
            this.focusIdx = 0;
            } // end of EnvironmentVariablesWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response,
                                             StateWidget stateWidget) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();
            NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
            if (envVars == null)
                {
                // Should never happen
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }

            MessageWidget messageWidget = null;
            // Every posted default is stored, valid or not, so the redisplay keeps the user's
            // entries; only the first invalid one produces the message and focus.
            for (int i = 0; i < envVars.length; ++i)
                {
                NXJEnvVar envVar = envVars[i];

                String defaultValue = request.getParameter(envVarDefaultValue + i);
                // Every variable shown on the panel posts its input, so a missing one means a
                // foreign form.
                if (defaultValue == null)
                    {
                    // Tampering -- parameter must exist
                    ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                    return null;
                    }
                // Values are trimmed before storing and checking.
                defaultValue = defaultValue.trim();
                envVar.setDefaultValue(defaultValue);
                if (messageWidget == null && !envVar.isValidValue(defaultValue))
                    {
                    // First error takes presedence
                    focusIdx = i;

                    if (defaultValue == null)
                        {
                        // Value is required
                        messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueIsRequired", new Object[]
                            { envVar.getName() }), "ErrorMessage");
                        } // end of if-block
                    else
                        {
                        // Problem with value that was supplied
                        messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                            { envVar.getName(), defaultValue }), "ErrorMessage");
                        } // end of else-block
                    } // end of if-block
                } // end of for-loop

            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            DisplayResponse displayResponse = sessionData.getEJB(request).getDisplayState(sessionData.getKey());

            if (messageWidget != null)
                {
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                this.focusIdx = 0;
                return null;
                }
            return displayResponse;
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();
            // On Finish, rechecks the stored defaults: an empty value gets the "required" text and
            // any other invalid value the "invalid" text with the data type.
            NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
            if (envVars == null || envVars.length == 0)
                {
                return true;
                }

            MessageWidget messageWidget = null;
            for (int i = 0; i < envVars.length; ++i)
                {
                NXJEnvVar envVar = envVars[i];
                String defaultValue = envVar.getDefaultValue();
                if (!envVar.isValidValue(defaultValue))
                    {
                    focusIdx = i;
                    if (defaultValue == null || defaultValue.length() == 0)
                        {
                        // Value is required
                        messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueIsRequired", new Object[]
                            { envVar.getName() }), "ErrorMessage");
                        } // end of if-block
                    else
                        {
                        // Problem with value that was supplied
                        messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                            { envVar.getDataType(), envVar.getName(), defaultValue }), "ErrorMessage");
                        } // end of else-block

                    break;
                    } // end of if-block
                } // end of for-loop

            if (messageWidget == null)
                {
                return true;
                } // end of if-block
            emitPage(request, response, displayResponse, stateWidget, messageWidget);
            focusIdx = 0;
            return false;
            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response,
                                               StateWidget stateWidget, WizardData wizardData) throws IOException, ControlCenterException
            {
            NXJEnvVar[] envVars = wizardData.ccPackage.getEnvVars();
            if (envVars == null || envVars.length == 0)
                {
                return null;
                }

            // With security the third column is labelled "default value", because rule panels can
            // give users other values; without it the label is "value".
            TableWidget tableWidget = new TableWidget(new String[]
                { "15%", "10%", "25%", "50%" }, new Widget[]
                { new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "variable")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "type")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(),
                                                                   SecurityProxy.supportsSecurity() ? "defaultValue" :
                                                                                                    "value")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "description")) });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter });

            for (int i = 0; i < envVars.length; ++i)
                {
                NXJEnvVar envVar = envVars[i];
                // A multi-valued variable stops rendering with an IllegalStateException.
                if (envVar.isMultiValued())
                    {
                    throw new IllegalStateException("Multi-valued environment variables not supported");
                    }

                final Widget valueWidget;
                // Variables with allowed values get a dropdown preselecting the current default;
                // others get a text input.
                String[] allowedValues = envVar.getAllowedValuesArray();
                if (allowedValues == null || allowedValues.length == 0)
                    {
                    valueWidget = new TextInputWidget(envVarDefaultValue + i, envVar.getDefaultValue(), 15);
                    }
                else
                    {
                    // Only a single default value can be selected when we support a choice among values
                    valueWidget = new DropdownListWidget(envVarDefaultValue + i, allowedValues, envVar.getDefaultValue());
                    }

                tableWidget.addRow(new Widget[]
                    {
                            new StaticTextWidget(envVar.getName()),
                            new StaticTextWidget(envVar.getDataType()),
                            valueWidget,
                            new StaticTextWidget(envVar.getDescription()) });
                }
            return tableWidget;
            } // end of getHtmlTable()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployEnvVar_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployEnvVar_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "EnvVar");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Focuses the input of the variable the last error named, or the first one.
            pageWidget.setFocus(envVarDefaultValue + focusIdx);
            } // end of pageHook()
        } // end of class EnvironmentVariablesWizardPanel

    //----------------------------------------
    private class OrganizationsWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 7636429575922345334L;

        private OrganizationsWizardPanel()
            {
            } // end of OrganizationsWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();
            // Names of the checked boxes, or null when none is checked.
            String[] selectedNames = request.getParameterValues(orgName);

            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            DisplayResponse displayResponse = sessionData.getEJB(request).getDisplayState(sessionData.getKey());

            // If something was selected, remember and go
            if (selectedNames != null)
                {
                // Rebuilds the rule panels at once, so Next lands on the first panel of the chosen
                // organizations.
                wizardData.ccPackage.setSelectedOrgNames(selectedNames);
                updateWizardPanels(request, wizardData);
                return displayResponse;
                }

            // Nothing selected, sorry!
            wizardData.ccPackage.setSelectedOrgNames(new String[0]);
            // The selection was cleared and the panel is shown again with an error.
            MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "orgNotSelected"),
                                                            "ErrorMessage");
            emitPage(request, response, displayResponse, stateWidget, messageWidget);
            return null;
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();

            // On Finish, keeps only selected names that are known organizations and drops the
            // rest. Example: selected [A, X] with known [A, B] becomes [A]; selected [X] alone
            // fails.
            String[] knownNames = wizardData.ccPackage.getOrgNames();

            // Make sure selected names are a subset of known names
            String[] selectedNames = wizardData.ccPackage.getSelectedOrgNames();
            boolean ok = true;
            ArrayList selectedList = null;
            if (selectedNames == null || selectedNames.length == 0)
                {
                ok = false;
                }
            else
                {
                selectedList = new ArrayList();
                for (int i = 0; i < selectedNames.length; ++i)
                    {
                    String selectedName = selectedNames[i];
                    for (int j = 0; j < knownNames.length; ++j)
                        {
                        if (selectedName.equals(knownNames[j]))
                            {
                            selectedList.add(selectedName);
                            break;
                            }
                        }
                    } // end of for-loop

                if (selectedList.size() == 0)
                    ok = false;
                else
                    wizardData.ccPackage.setSelectedOrgNames((String[]) selectedList.toArray(new String[selectedList.size()]));
                }

            // Allow the user to view the next panel
            if (ok)
                {
                // Rebuilding here, inside the Finish loop of handlePost, leaves the panels before
                // the rule panels at the same indexes, so the loop goes on into the new rule
                // panels.
                updateWizardPanels(request, wizardData);
                return true;
                }

            // Nothing selected, sorry!
            wizardData.ccPackage.setSelectedOrgNames(new String[0]);
            MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "orgNotSelected"),
                                                            "ErrorMessage");
            emitPage(request, response, displayResponse, stateWidget, messageWidget);
            return false;
            } // end of validate()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            // No panel when there are no organizations to pick from
            String[] knownNames = wizardData.ccPackage.getOrgNames();
            String[] selectedNames = wizardData.ccPackage.getSelectedOrgNames();
            // Without known organizations the panel returns null and is skipped.
            if (knownNames == null || knownNames.length == 0)
                {
                return null;
                }

            TableWidget tableWidget = new TableWidget(new String[]
                { "5%", "95%" }, new Widget[]
                { Widget.nbspWidget, new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "organization")), });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.rightEmitter, CellEmitter.leftEmitter });
            for (int i = 0; i < knownNames.length; ++i)
                {
                String knownName = knownNames[i];

                // See if selected
                boolean selected = false;
                // A box starts checked when its name is in the stored selection.
                for (int j = 0; j < selectedNames.length; ++j)
                    {
                    if (knownName.equals(selectedNames[j]))
                        {
                        selected = true;
                        break;
                        }
                    }

                // Add to table as either selected or not selected
                tableWidget.addRow(new Widget[]
                    { new CheckboxWidget(orgName, knownName, selected), new StaticTextWidget(knownName) });
                }
            return tableWidget;
            } // end of getHtmlTable()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployOrg_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployOrg_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "Org");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Focuses the organization checkboxes.
            pageWidget.setFocus(orgName);
            } // end of pageHook()

        /**
         * Keeps panels [0, wizardPanelAfterOrgIdx), appends fresh rule panels for the selected
         * organizations and ends with the Finish panel, dropping the old rule panels. Example:
         * [main, env, org, r1, r2, finish] with index 3 and three new panels becomes [main, env,
         * org, n1, n2, n3, finish]. Stored rules survive because new panels read them from the
         * variable and role objects.
         */
        private void updateWizardPanels(HttpServletRequest request, WizardData wizardData) throws Exception
            {
            // Build rule panels for the selected organizations
            ArrayList wizardPanelList = new ArrayList(32);
            addRuleWizardPanels(request, wizardData, wizardPanelList);

            // Copy existing panels up to and including the org panel to a new list
            WizardPanel[] newWizardPanels = new WizardPanel[wizardData.wizardPanelAfterOrgIdx + wizardPanelList.size() + 1];
            System.arraycopy(wizardData.wizardPanels, 0, newWizardPanels, 0, wizardData.wizardPanelAfterOrgIdx);

            // Load up the new list with the new rule panels
            int orgPanelIdx = wizardData.wizardPanelAfterOrgIdx;
            for (Iterator itor = wizardPanelList.iterator(); itor.hasNext();)
                {
                newWizardPanels[orgPanelIdx] = (WizardPanel) itor.next();
                ++orgPanelIdx;
                }

            // Add final panel and make the new list the one in use
            newWizardPanels[orgPanelIdx] = wizardData.wizardPanels[wizardData.wizardPanels.length - 1];
            wizardData.wizardPanels = newWizardPanels;
            } // end of updateWizardPanels()
        } // end of class OrganizationsWizardPanel

    //----------------------------------------
    private class EnvVarRulesWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = -712172160398759340L;

        /**
         * Organization whose rules this panel edits; the rules live in envVar's org map under this
         * key.
         */
        private final String      orgName;
        /**
         * Variable whose per-organization rules are edited.
         */
        private final NXJEnvVar    envVar;

        // From the control center server
        private final NXJRuleFieldDef[] ruleFieldDefs;

        // As represented on the client
        private final String[]    conditionFieldNames;
        /**
         * Per-organization chooser script from addRuleWizardPanels, added to the page in pageHook.
         */
        private final String        javascript;
        /**
         * Condition fields whose type can supply this variable's value; they fill the user
         * property dropdown.
         */
        private final String[]    compatibleProperties;
        /**
         * Parallel to compatibleProperties: the reference string posted for each entry.
         */
        private final String[]    propertyReferences;

        /**
         * Number of rule rows rendered, set in getHtmlTable. emitPage calls getMoveRowWidget after
         * it, so the arrows reflect the current rules.
         */
        private int               envVarRuleCount;
        /**
         * Name of the input with the last validation error, set by validateRule and cleared after
         * the error render.
         */
        private String     focusField;

        EnvVarRulesWizardPanel(String orgName,
                               NXJEnvVar envVar,
                               NXJRuleFieldDef[] ruleFieldDefs,
                               String[] conditionFieldNames,
                               String javascript)
            {
            this.focusField = null;

            this.orgName = orgName;
            this.envVar = envVar;
            this.ruleFieldDefs = ruleFieldDefs;
            this.conditionFieldNames = conditionFieldNames;
            this.javascript = javascript;
            // Must follow the assignments above, since getCompatibleProperties reads envVar,
            // ruleFieldDefs and conditionFieldNames.
            this.compatibleProperties = getCompatibleProperties();

            this.propertyReferences = new String[this.compatibleProperties.length];
            for (int j = 0; j < compatibleProperties.length; ++j)
                {
                String propertyName = compatibleProperties[j];
                Object propertyRef = conditionFieldToUserPropRefMap.get(propertyName);
                // Example: with the pivot path maps filled, "Group" becomes "=departmentName"; a
                // field "Region" not in the map becomes "=Region".
                propertyReferences[j] = (propertyRef != null) ? propertyRef.toString() :
                                                                "=" + propertyName;
                } // end of for-loop

            } // end of EnvVarRulesWizardPanel()

        /*
         * Returns those condition fields that support referencing compatible
         * user properties.
         */
        private String[] getCompatibleProperties()
            {
            // Picks the field type codes compatible with the variable's type code and returns the
            // condition field names of fields with those codes; code 0 gives none and codes not
            // listed give every field.
            final int[] dataTypes;

            // Environment variable property type is compatible with given property types only
            switch (SecurityUtil.getDataTypeFromString(envVar.getDataType()))
                {
                case 0:
                    // Nothing is compatible
                    return new String[0];
                case 1000:
                    dataTypes = new int[]
                        { 1000 };
                    break;
                case 1006:
                    dataTypes = new int[]
                        { 1006 };
                    break;
                case 1007:
                    dataTypes = new int[]
                        { 1000, 1007 };
                    break;
                default:
                    // Environment variable is of some type such that all others are compatible
                    return conditionFieldNames;

                } // end of switch

            // Return fields that match one of the compatible property types
            final ArrayList matchList = new ArrayList(ruleFieldDefs.length);
            // Example: for a variable of type 1007 and fields A (1000), B (1006) and C (1007), the
            // result is [A, C]. The index j is shared with conditionFieldNames.
            for (int j = 0; j < ruleFieldDefs.length; ++j)
                {
                final int dataType = SecurityUtil.getDataTypeFromString(ruleFieldDefs[j].getDataType());
                for (int k = 0; k < dataTypes.length; ++k)
                    {
                    if (dataType == dataTypes[k])
                        {
                        matchList.add(conditionFieldNames[j]);
                        break;
                        }
                    } // end of for-loop
                } // end of for-loop
            return (String[]) matchList.toArray(new String[matchList.size()]);
            } // end of getCompatibleProperties()

        //--------------------------------------------------

        protected DisplayResponse handlePost(HttpServletRequest request,
                                             HttpServletResponse response,
                                             StateWidget stateWidget) throws Exception
            {
            // Reads either the rule rows or the single user property choice, stores the resulting
            // list in the variable's org map, and shows the page again on the first invalid rule.
            WizardData wizardData = (WizardData) stateWidget.getData();
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            MessageWidget messageWidget = null;

            // Save off the rules
            String useRulesString = request.getParameter(envRuleUseRules);
            // Every rendering of this panel posts the field, as a radio group or as a hidden
            // field, so its absence means a foreign form.
            if (useRulesString == null)
                {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }
            ArrayList ruleList = new ArrayList();

            // If we are to use rules, the values will be on the page
            if ("false".equals(useRulesString) == false)
                {
                // Rows are read as 0, 1, 2 and so on until a condition field is missing, so rows
                // posted by the client must be numbered without gaps; the template rows with
                // suffixes "" and "-1" are not read.
                for (int i = 0;; ++i)
                    {
                    String conditionField = request.getParameter(envRuleConditionField + i);
                    if (conditionField == null)
                        break;
                    String conditionMatchValues = request.getParameter(envRuleMatchValues + i);
                    String varValue = request.getParameter(envRuleValue + i);
                    // A row with a condition field must also post its match values and value.
                    if (conditionMatchValues == null || varValue == null)
                        {
                        // The parameter must exist...someone tampered with us
                        ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                        return null;
                        }
                    conditionMatchValues = conditionMatchValues.trim();
                    varValue = varValue.trim();
                    // Invalid rules are stored too, so the redisplay shows what the user entered.
                    ruleList.add(new NXJEnvVarRule(conditionField, conditionMatchValues, varValue));

                    // Verify the value if no other errors
                    if (messageWidget == null)
                        {
                        // Only the first invalid row is reported.
                        messageWidget = validateRule(request, getRuleFieldDef(conditionField), conditionField, conditionMatchValues, varValue, i);
                        }
                    } // end of for-loop
                } // end of if-block

            // Each user gets the property referenced by the "userProperty" field
            else
                {
                // Holds the chosen reference, such as "=departmentName".
                final String userProperty = request.getParameter(envRuleUserProperty);
                if (userProperty == null)
                    {
                    ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                    return null;
                    }
                // getMagicRule recognizes this rule because it is the only one in the list.
                ruleList.add(new NXJEnvVarRule("nxjMagic", "1", userProperty));

                } // end of else-block

            // Add the rule list (or remove if empty)
            if (ruleList.size() == 0)
                {
                // Without the entry the Finish summary reports that every user gets the default
                // value.
                envVar.getOrgToRulesMap().remove(orgName);
                }
            else
                {
                // An existing list for this organization is replaced as a whole.
                envVar.getOrgToRulesMap().put(orgName, ruleList);
                }

            // Return null to indicate we are handling it (emitting the page)
            final DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());
            if (messageWidget != null)
                {
                emitPage(request, response, displayResponse, stateWidget, messageWidget);
                // Cleared after the error render so later renders focus nothing in particular.
                focusField = null;
                return null;
                }
            return displayResponse;
            } // end of handlePost()

        /**
         * On Finish, skips the magic case, drops rules whose condition field no longer exists, and
         * validates the rest with the same checks as handlePost.
         */
        protected boolean validate(HttpServletRequest request,
                                   HttpServletResponse response,
                                   StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            ArrayList ruleList = (ArrayList) envVar.getOrgToRulesMap().get(orgName);
            final NXJEnvVarRule magicRule = getMagicRule(ruleList);
            if (magicRule != null)
                {

                // Nothing to do, and since there are no checks to make, guaranteed to be 
                // valid!
                return true;
                }
            // If no rules, or an erroneous rule (i.e. no longer supported), we're OK
            if (ruleList != null)
                {
                // Counts only kept rules, matching the row numbers getHtmlTable gives, so the
                // focused input is the offending row.
                int i = 0;
                for (Iterator iterator = ruleList.iterator(); iterator.hasNext();)
                    {
                    NXJEnvVarRule rule = (NXJEnvVarRule) iterator.next();
                    NXJRuleFieldDef ruleFieldDef = getRuleFieldDef(rule.getConditionField());
                    if (ruleFieldDef == null)
                        {
                        // Rule refers to a field that no longer exists; drop it
                        iterator.remove();
                        continue;
                        }

                    // Stops at the first invalid rule, rendering it as the current panel.
                    MessageWidget messageWidget = validateRule(request, ruleFieldDef, rule.getConditionField(), rule.getConditionMatchValues(),
                                                               rule.getVarValue(), i++);
                    if (messageWidget != null)
                        {
                        emitPage(request, response, displayResponse, stateWidget, messageWidget);
                        focusField = null;
                        return false;
                        }
                    } // end of for-loop
                } // end of if-block
            return true;
            } // end of validate()

        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            // Put env var info out up top...
            WizardHeaderWidget headerWidget = super.getHeaderWidget(request, wizardData);
            // The organization row appears only when organizations are supported.
            if (SecurityProxy.supportsOrganizations())
                headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "organization"), orgName);
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "variable"), envVar.getName());
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "type"), envVar.getDataType());
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "defaultValue"), envVar.getDefaultValue());
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "description"), envVar.getDescription());
            return headerWidget;
            } // end of getHeaderWidget()

        /**
         * Adds the choice between taking the value from a user property and using rules, then an
         * "Add rule" link.
         */
        protected void htmlFormHook(HttpServletRequest request,
                                    HtmlFormWidget htmlFormWidget) throws IOException, ControlCenterException
            {
            // Output header information
            if (compatibleProperties.length == 0)
                {
                // With no compatible property there is nothing to choose, so a hidden "true" makes
                // handlePost read rule rows.
                htmlFormWidget.addHiddenWidget(envRuleUseRules, Boolean.TRUE.toString());
                }

            // Since we support referencing a user field, output option for choosing this
            else
                {
                HtmlTableWidget tableWidget = new HtmlTableWidget((CellEmitter) (new CellEmitter()).setClass("InfoMessage"));
                tableWidget.addClass("NoBorder");
                final String onclick = "ccDeployEnvRulesChangeRadio(this)";

                // Use "get from user field" or "use rules to determine value" radio button
                boolean isUseRules = true;
                String compatibleProperty = "";
                // An existing magic rule preselects the user property option and its reference;
                // otherwise the rules option is selected and the dropdown disabled.
                NXJEnvVarRule magicRule = getMagicRule((ArrayList) envVar.getOrgToRulesMap().get(orgName));
                if (magicRule != null)
                    {
                    isUseRules = false;
                    compatibleProperty = magicRule.getVarValue();
                    }

                // Labels are field names; posted values are the references.
                DropdownListWidget compatibleWidget = new DropdownListWidget(envRuleUserProperty, compatibleProperties, propertyReferences, compatibleProperty);
                if (isUseRules)
                    compatibleWidget.disable();
                CompoundWidget compoundRow = new CompoundWidget(new Widget[]
                    {
                            new RadioGroupItemWidget(envRuleUseRules, Boolean.FALSE.toString(), ServletMsg.getMessage(request.getLocale(),
                                                                                                                      "envRuleValueFromUserField"), !isUseRules, false).addAttribute("onclick",
                                                                                                                                                                                     onclick),
                            Widget.nbspWidget,
                            compatibleWidget });
                tableWidget.addRow(new Widget[]
                    { compoundRow });
                tableWidget.addRow(new Widget[]
                    {
                            new RadioGroupItemWidget(envRuleUseRules, Boolean.TRUE.toString(), ServletMsg.getMessage(request.getLocale(),
                                                                                                                     "roleUseRules"), isUseRules,
                                                     false).addAttribute("onclick", onclick) });

                // Add to table
                htmlFormWidget.add(new CompoundWidget(new Widget[]
                    { tableWidget }));
                }

            // The "Add rule" link is added in both cases, right-aligned.
            HtmlTableWidget tableWidget = new HtmlTableWidget();
            tableWidget.addClass("NoBorder");
            tableWidget.addAttribute("width", "100%");
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.rightEmitter });
            tableWidget.addRow(new Widget[]
                {
                    new LinkWidget("Add rule", "javascript:ccEnvAddRule()").setClass("MenuLink")
                });

            htmlFormWidget.add(tableWidget);
            } // end of htmlFormHook()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            // Column headers
            TableWidget tableWidget = new TableWidget(new String[]
                { "20%", "48%", "28%", "4%" }, new Widget[]
                { new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "userField")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "matchValues")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "variableValue")), Widget.nbspWidget });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.centerEmitter });

            // The "no rules" row carries an id and is hidden when rules are shown.
            CompoundWidget noRulesWidget =
                new CompoundWidget(new Widget[]
                    { new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noRules"), "InfoMessage") });
            noRulesWidget.addAttribute("id", "ccEnvNoRules");
            tableWidget.addRow(noRulesWidget, (new CellEmitter()).suppressColumnCellEmitter().setColspan(4));
            // A hidden row holding only a non-breaking space.
            tableWidget.addRow((CompoundWidget) new CompoundWidget(new Widget[]
                { Widget.nbspWidget }).addStyle("display", "none"));

            // Display a row representing the default that will be copied to create new rows
            CompoundWidget ruleWidget = addRow(request, stateWidget, tableWidget, "", ruleFieldDefs[0], null);
            // A hidden row with empty values and suffix "" that serves as the template for new
            // rows; it uses the first field definition, so at least one definition must exist.
            ruleWidget.addAttribute("id", "ccEnvRuleTemplate");
            ruleWidget.addStyle("display", "none");

            // Allocate rows one to insert new rules into temporarily
            ruleWidget = addRow(request, stateWidget, tableWidget, "-1", ruleFieldDefs[0], null);
            // A second hidden row with suffix "-1", used as a temporary insertion row.
            ruleWidget.addStyle("display", "none");
            ruleWidget.addAttribute("id", "ccEnvRuleTemp");

            // Display the rules
            int rowCount = 0;
            ArrayList ruleList = (ArrayList) envVar.getOrgToRulesMap().get(orgName);
            if (ruleList != null)
                {
                for (Iterator itor = ruleList.iterator(); itor.hasNext();)
                    {
                    NXJEnvVarRule rule = (NXJEnvVarRule) itor.next();
                    NXJRuleFieldDef ruleFieldDef = getRuleFieldDef(rule.getConditionField());
                    // Rules for fields that no longer exist are not shown and take no row number.
                    if (ruleFieldDef == null)
                        {
                        // Field no longer exists...skip
                        continue;
                        }
                    // Row numbers start at 0, matching the names handlePost reads.
                    ruleWidget = addRow(request, stateWidget, tableWidget, Integer.toString(rowCount), ruleFieldDef, rule);
                    // Clicking a row passes its number to the client script.
                    ruleWidget.addAttribute("onclick", "ccEnvSetSelectedRow(" + rowCount + ")");
                    ++rowCount;
                    } // end of for-loop
                } // end of if-block 

            // Number of rules shown, decides whether the move arrows are visible
            envVarRuleCount = rowCount;

            // Hide the "no rules" message when there are rules
            if (rowCount > 0)
                noRulesWidget.addStyle("display", "none");
            // Every rule row was rendered with its stored values.
            return tableWidget;
            } // end of getHtmlTable()

        /**
         * Builds one rule row of four cells: a condition field dropdown listing every condition
         * field, a match values chooser, a value input and a delete icon. The suffix goes onto
         * every input name, and the row is added to the table.
         */
        private CompoundWidget addRow(HttpServletRequest request,
                                      StateWidget stateWidget,
                                      HtmlTableWidget tableWidget, String suffix, NXJRuleFieldDef ruleFieldDef, NXJEnvVarRule rule)
            {
            final String conditionFieldName = ruleFieldDef.getName();
            final String conditionMatchValues;
            final String varValue;
            if (rule == null)
                {
                conditionMatchValues = "";
                varValue = "";
                }
            else
                {
                conditionMatchValues = rule.getConditionMatchValues();
                varValue = rule.getVarValue();
                }

            // Add row for this rule
            String name = envRuleMatchValues + suffix;
            // The choose button is disabled when the field has no allowed values.
            ButtonWidget buttonWidget = new ButtonWidget(ServletMsg.getMessage(request.getLocale(), "choose"), null, "SmallButton", ruleFieldDef
                    .getAllowedValues() == null);

            buttonWidget.addAttribute("name", name + "_chooser");
            buttonWidget.addAttribute("onfocus", "ccEnvOnFocus(this)");
            // The chooser URL carries the state timestamp so emitChooser can find the wizard
            // state; the chooser parameter is left empty in it.
            final String url = "javascript:ccEnvZoom(this,'" +
                               getURL(request) +
                               QueryParam.make("sw.AdminPackageDeploy.", stateWidget.getTimestamp()) +
                               QueryParam.make(chooser, "", false) +
                               "')";
            final Widget matchValuesWidget = new ChooserWidget(name, conditionMatchValues, 30, buttonWidget, url);
            matchValuesWidget.addAttribute("onfocus", "ccEnvOnFocus(this)");

            // This is the value that the environment variable takes if the conditions apply
            name = envRuleValue + suffix;
            // A value dropdown when the variable has allowed values, otherwise a text input.
            String[] allowedValues = envVar.getAllowedValuesArray();
            final Widget valueWidget;
            if (allowedValues == null || allowedValues.length == 0)
                valueWidget = new TextInputWidget(name, varValue, 20);
            else
                valueWidget = new DropdownListWidget(name, allowedValues, varValue);
            valueWidget.addAttribute("onfocus", "ccEnvOnFocus(this)");

            CompoundWidget compoundWidget =
                new CompoundWidget(
                        new Widget[]
                            {
                                    // Condition field
                                    new DropdownListWidget(envRuleConditionField + suffix, conditionFieldNames, conditionFieldNames,
                                                           conditionFieldName).addAttribute("onfocus",
                                                                                            "ccEnvOnFocus(this)").addAttribute("onchange",
                                                                                                                               "ccEnvConditionOnChange(this)"),
                                    matchValuesWidget,
                                    valueWidget,
                                    new ImageWidget(Util.getStaticURL(request, "/images/icon_delete.gif")).addAttribute("name",
                                                                                                                        envRuleDelete).addAttribute("onclick",
                                                                                                                                                    "ccEnvDeleteRule(this); return false").addStyle(
                                            "cursor",
                                            "pointer") });
            tableWidget.addRow(compoundWidget);
            return compoundWidget;

            } // end of addRow()

        /**
         * Finds the field definition by name; null for unknown names makes emitChooser answer 400.
         */
        protected String[] getAllowedChooserValues(String fieldName)
            {
            for (int i = 0; i < ruleFieldDefs.length; ++i)
                {
                NXJRuleFieldDef ruleFieldDef = ruleFieldDefs[i];
                if (ruleFieldDef.getName().equals(fieldName))
                    return ruleFieldDef.getAllowedValuesArray();
                }
            return null;
            } // end of getAllowedChooserValues()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployEnvVarRules_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployEnvVarRules_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "EnvVarRules");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            // Set only by the last validation error.
            if (focusField != null)
                pageWidget.setFocus(focusField);

            // Adds the per-organization chooser script on every render.
            ControlCenterPageWidget.addJavascript(request, javascript);
            } // end of pageHook()

        /**
         * Checks a rule in order: match values present, each match value valid (remotely or
         * locally), variable value present, variable value valid for the variable. The first
         * failure sets focusField to the row's input, e.g. "envRuleValue_2" for row 2, and returns
         * the message; null means valid.
         */
        private MessageWidget validateRule(HttpServletRequest request,
                                           NXJRuleFieldDef ruleFieldDef,
                                           String conditionField,
                                           String conditionMatchValues,
                                           String varValue,
                                           int i) throws Exception
            {
            if (conditionMatchValues == null || conditionMatchValues.length() == 0)
                {
                // "Condition match values" are required
                focusField = envRuleMatchValues + i;
                return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "envRuleNoMatchValue"), "ErrorMessage");
                }

            // Validate match values
            if (ruleFieldDef.mustDoRemoteValueChecks())
                {
                ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
                ControlCenterEJB ejb = sessionData.getEJB(request);
                // A non-null result lists invalid values; only the first is reported.
                String[] vals = ejb.validateRuleFieldValues(sessionData.getKey(), orgName, ruleFieldDef.getName(), conditionMatchValues);
                if (vals != null)
                    {
                    // Report the first invalid value
                    focusField = envRuleMatchValues + i;
                    return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                        { ruleFieldDef.getName(), vals[0] }), "ErrorMessage");
                    }
                } // end of if-block
            else
                {
                // Quick check of the "values" field for validity
                String[] values = NXJRuleFieldDef.parseValues(conditionMatchValues);
                // Local check of each parsed value against the field definition.
                for (int j = 0; j < values.length; ++j)
                    {
                    if (!ruleFieldDef.isValidValue(values[j]))
                        {
                        focusField = envRuleMatchValues + i;
                        return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                            { ruleFieldDef.getName(), values[j] }), "ErrorMessage");
                        }
                    } // end of for-loop
                } // end of else-block

            // Validate free-format value
            if (varValue == null || varValue.length() == 0)
                {
                // A variable value is required
                focusField = envRuleValue + i;
                // Passes the empty or null value to the message.
                return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "envRuleNoVarValue", new Object[]
                    { varValue }), "ErrorMessage");
                }
            // Checks the value against the variable's own type or allowed values.
            if (!envVar.isValidValue(varValue))
                {
                focusField = envRuleValue + i;
                return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                    { envVar.getName(), varValue }), "ErrorMessage");
                } // end of if-block
            return null;
            } // end of validateRule()

        /**
         * Linear search by name; null when the field is not among this organization's definitions.
         */
        private NXJRuleFieldDef getRuleFieldDef(String fieldName)
            {
            final NXJRuleFieldDef[] ruleDefs = ruleFieldDefs;
            for (int j = 0; j < ruleDefs.length; ++j)
                {
                if (ruleDefs[j].getName().equals(fieldName) == true)
                    return ruleDefs[j];
                } // end of for-loop
            return null;
            } // end of getRuleFieldDef()

        /**
         * Up and down arrows that call the client move function with true or false; hidden when
         * there are fewer than two rules, since there is nothing to reorder.
         */
        protected Widget getMoveRowWidget(HttpServletRequest request)
            {
            Widget upArrow = new ImageWidget(Util.getStaticURL(request, "/images/up_arrow.gif"));
            Widget downArrow = new ImageWidget(Util.getStaticURL(request, "/images/down_arrow.gif"));
            upArrow.addAttribute("id", "ccEnvUpArrow");
            downArrow.addAttribute("id", "ccEnvDownArrow");
            upArrow.addAttribute("onclick", "ccEnvMoveRow(" + Boolean.TRUE + ")");
            downArrow.addAttribute("onclick", "ccEnvMoveRow(" + Boolean.FALSE + ")");
            upArrow.addStyle("cursor", "pointer");
            downArrow.addStyle("cursor", "pointer");
            if (envVarRuleCount <= 1)
                {
                upArrow.addStyle("visibility", "hidden");
                downArrow.addStyle("visibility", "hidden");
                }
            CompoundWidget compoundWidget = new CompoundWidget(new Widget[]
                {
                        upArrow,
                        downArrow
                });
            compoundWidget.setWidgetEmitter(ListProcessingEmitter.getDoubleLineBreakEmitter());
            return compoundWidget;
            } // end of getMoveRowWidget()
        } // end of class EnvVarRulesWizardPanel

    //----------------------------------------
    private class RoleRulesWizardPanel extends WizardPanel
        {
        static final long serialVersionUID = 4582424365825449754L;

        /**
         * Organization and role this panel maps, with the organization's rule fields.
         */
        private final String    orgName;
        private final NXJRole     role;
        private final NXJRuleFieldDef[] ruleFieldDefs;

        /**
         * Shared with the role's org map, so edits here are what the Finish summary and the deploy
         * call see.
         */
        private NXJRoleRules      roleRules;

        /**
         * Index of the match values input to focus.
         */
        private int               focusIdx;

        RoleRulesWizardPanel(String orgName, NXJRole role, NXJRuleFieldDef[] ruleFieldDefs)
            {
            this.orgName = orgName;
            this.role = role;
            // Creates and registers an empty rules object when none exists, so the map has an
            // entry for this organization once the panel is built.
            this.roleRules = (NXJRoleRules) role.getOrgToRulesMap().get(orgName);
            if (this.roleRules == null)
                {
                this.roleRules = new NXJRoleRules();
                this.role.getOrgToRulesMap().put(orgName, this.roleRules);
                } // end of if-block

            this.ruleFieldDefs = ruleFieldDefs;
            } // end of RoleRulesWizardPanel()

        protected DisplayResponse handlePost(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget) throws Exception
            {
            WizardData wizardData = (WizardData) stateWidget.getData();

            // Get type
            String mappingTypeString = request.getParameter(roleMappingType);
            int mappingType;
            try
                {
                // A missing or non-numeric type is treated as a malformed request.
                mappingType = Integer.parseInt(mappingTypeString);
                }
            catch (Throwable t)
                {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return null;
                }
            ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
            ControlCenterEJB ejb = sessionData.getEJB(request);
            // Stored as posted; only type 2 keeps match values.
            roleRules.setMappingType(mappingType);

            if (mappingType != 2)
                {
                // Nothing to save
                roleRules.setRuleMap(new HashMap());
                } // end of if-block
            else
                { // Save rule patterns
                MessageWidget messageWidget = null;
                // The stored map is edited in place.
                final HashMap ruleMap = roleRules.getRuleMap();
                for (int i = 0; i < ruleFieldDefs.length; ++i)
                    {
                    NXJRuleFieldDef fieldDef = ruleFieldDefs[i];
                    // One input per field definition, named by its index.
                    String value = request.getParameter(roleRuleMatchValues + i);
                    if (value == null)
                        {
                        // Tampering -- parameter must exist
                        ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                        return null;
                        }

                    // If value is blank, remove the key or add the new value
                    value = value.trim();
                    // A blank input removes that field from the rules, so only fields with values
                    // constrain the mapping.
                    if (value.length() == 0)
                        {
                        ruleMap.remove(fieldDef.getName());
                        }
                    else
                        {
                        ruleMap.put(fieldDef.getName(), value);

                        // Validate value
                        if (messageWidget == null)
                            messageWidget = validateRule(request, fieldDef, value, i);
                        }
                    } // end of for-loop

                // Error?
                if (messageWidget != null)
                    {
                    DisplayResponse displayResponse = ejb.getDisplayState(sessionData.getKey());
                    emitPage(request, response, displayResponse, stateWidget, messageWidget);
                    // pageHook has already focused the offending input during the render; the
                    // index is reset for the next render.
                    this.focusIdx = 0;
                    return null;
                    }
                }

            // Just show the page
            return ejb.getDisplayState(sessionData.getKey());
            } // end of handlePost()

        protected boolean validate(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                   DisplayResponse displayResponse) throws Exception
            {
            if (roleRules.getMappingType() != 2)
                {
                return true;        // nothing to verify
                }

            // On Finish, rechecks every stored match value with the same validation, removing
            // empty entries on the way.
            final HashMap ruleMap = roleRules.getRuleMap();
            for (int i = 0; i < ruleFieldDefs.length; ++i)
                {
                NXJRuleFieldDef fieldDef = ruleFieldDefs[i];
                String value = (String) ruleMap.get(fieldDef.getName());
                if (value == null || value.length() == 0)
                    {
                    ruleMap.remove(fieldDef.getName());
                    continue;
                    } // end of if-block
                MessageWidget messageWidget = validateRule(request, fieldDef, value, i);
                if (messageWidget != null)
                    {
                    emitPage(request, response, displayResponse, stateWidget, messageWidget);
                    focusIdx = 0;
                    return false;
                    }
                } // end of for-loop
            return true;
            } // end of validate()

        protected WizardHeaderWidget getHeaderWidget(HttpServletRequest request, WizardData wizardData)
            {
            WizardHeaderWidget headerWidget = super.getHeaderWidget(request, wizardData);
            if (SecurityProxy.supportsOrganizations())
                headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "organization"), orgName);
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "role"), role.getName());
            headerWidget.addRow(ServletMsg.getMessage(request.getLocale(), "description"), role.getDescription());
            return headerWidget;
            } // end of getHeaderWidget()

        /**
         * Three radio buttons for the mapping type, the current one preselected.
         */
        protected void htmlFormHook(HttpServletRequest request,
                                    HtmlFormWidget htmlFormWidget) throws IOException, ControlCenterException
            {
            HtmlTableWidget tableWidget = new HtmlTableWidget((CellEmitter) (new CellEmitter()).setClass("InfoMessage"));
            tableWidget.addClass("NoBorder");
            final String onclick = "ccDeployRoleRulesChangeMappingType(this)";
            tableWidget.addRow(new Widget[]
                {
                        Widget.nbspWidget,
                        // Map to all users
                        new RadioGroupItemWidget(roleMappingType, Integer.toString(0), ServletMsg.getMessage(request
                                .getLocale(), "roleAllUsers"), roleRules.getMappingType() == 0, false)
                                .addAttribute("onclick", onclick),
                        // Map no users
                        new RadioGroupItemWidget(roleMappingType, Integer.toString(1), ServletMsg.getMessage(request
                                .getLocale(), "roleNoUsers"), roleRules.getMappingType() == 1, false).addAttribute("onclick",
                                                                                                                   onclick),
                        // Map according to rules
                        new RadioGroupItemWidget(roleMappingType, Integer.toString(2), ServletMsg.getMessage(request
                                .getLocale(), "roleUseRules"), roleRules.getMappingType() == 2, false).addAttribute("onclick",
                                                                                                                    onclick) });

            // Add to table
            htmlFormWidget.add(new CompoundWidget(new Widget[]
                { tableWidget }).setTag("p"));
            } // end of htmlFormHook()

        protected HtmlTableWidget getHtmlTable(HttpServletRequest request, HttpServletResponse response, StateWidget stateWidget,
                                               WizardData wizardData) throws IOException, ControlCenterException
            {
            // Fill in values
            TableWidget tableWidget = new TableWidget(new String[]
                { "30%", "70%" }, new Widget[]
                { new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "userField")),
                        new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "matchValues")) });
            tableWidget.setColumnCellEmitters(new CellEmitter[]
                { CellEmitter.leftEmitter, CellEmitter.leftEmitter });
            // Inputs are prefilled from the stored rules; a field without a rule shows an empty
            // input.
            HashMap ruleMap = roleRules.getRuleMap();
            for (int i = 0; i < ruleFieldDefs.length; ++i)
                {
                NXJRuleFieldDef def = ruleFieldDefs[i];
                String matchValues = (String) ruleMap.get(def.getName());
                final Widget matchValuesWidget;

                // Use text box if no chooser, and put it in a chooser otherwise...
                String name = roleRuleMatchValues + i;
                // A field without allowed values gets a plain text box; otherwise a chooser whose
                // button opens the popup.
                if (def.getAllowedValues() == null)
                    matchValuesWidget = new TextInputWidget(name, matchValues, 30);
                else
                    {
                    ButtonWidget buttonWidget = new ButtonWidget(ServletMsg.getMessage(request.getLocale(), "choose"), null, "SmallButton");
                    buttonWidget.addAttribute("name", name + "_chooser");
                    // The URL names the field in the chooser parameter and carries the state
                    // timestamp, so emitChooser finds this panel and asks it for the field's
                    // allowed values.
                    final String url = getURL(request) +
                                       QueryParam.make(chooser, def.getName()) +
                                       QueryParam.make("sw.AdminPackageDeploy.", stateWidget
                                               .getTimestamp(), false);
                    matchValuesWidget = new ChooserWidget(name, matchValues, 30, buttonWidget, url);
                    }

                // Disable if not selected
                if (roleRules.getMappingType() != 2)
                    matchValuesWidget.disable();
                tableWidget.addRow(new Widget[]
                    {
                            new StaticTextWidget(def.getName()),
                            matchValuesWidget });
                } // end of for-loop
            return tableWidget;
            } // end of getHtmlTable()

        /*
         * Returns the allowed values for the chooser of the given field
         */
        protected String[] getAllowedChooserValues(String fieldName)
            {
            // Returns the allowed values of the named field, or null for an unknown field.
            for (int i = 0; i < ruleFieldDefs.length; ++i)
                {
                NXJRuleFieldDef fieldDef = ruleFieldDefs[i];
                if (fieldDef.getName().equals(fieldName))
                    return fieldDef.getAllowedValuesArray();
                }
            return null;
            } // end of getAllowedChooserValues()

        protected String getTitle(HttpServletRequest request)
            {
            return ServletMsg.getMessage(request.getLocale(), getPageName() == "/admin/packageDeploy" ? "admin_packageDeployRoleRules_title"
                                                                                                       :
                                                                                                       "admin_packageRedeployRoleRules_title");
            }

        protected String getHelpUrl(HttpServletRequest request)
            {
            return HelpNode.getHelpUrl(request, getPageName() + "RoleRules");
            }

        protected void pageHook(HttpServletRequest request,
                                ControlCenterPageWidget pageWidget) throws IOException, ControlCenterException
            {
            if (roleRules.getMappingType() != 2)
                return;     // nothing to focus on
            // Focuses the input of the last reported error, or the first field.
            pageWidget.setFocus(roleRuleMatchValues + focusIdx);
            } // end of pageHook()

        /**
         * Returns null when every value is valid; otherwise records the row index for focus and
         * returns a message naming the field and the first invalid value.
         */
        private MessageWidget validateRule(HttpServletRequest request, NXJRuleFieldDef ruleFieldDef, String value,
                                           int i) throws Exception
            {
            if (ruleFieldDef.mustDoRemoteValueChecks())
                {
                ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
                ControlCenterEJB ejb = sessionData.getEJB(request);
                String[] vals = ejb.validateRuleFieldValues(sessionData.getKey(), orgName, ruleFieldDef.getName(), value);
                if (vals != null)
                    {
                    // Report the first invalid value
                    this.focusIdx = i;
                    return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                        { ruleFieldDef.getName(), vals[0] }), "ErrorMessage");
                    }
                } // end of if-block
            else
                {
                // Quick check of the "values" field for validity
                String[] values = NXJRuleFieldDef.parseValues(value);
                for (int j = 0; j < values.length; ++j)
                    {
                    if (!ruleFieldDef.isValidValue(values[j]))
                        {
                        this.focusIdx = i;
                        return new MessageWidget(ServletMsg.getMessage(request.getLocale(), "invalidValue", new Object[]
                            { ruleFieldDef.getName(), values[j] }), "ErrorMessage");
                        }
                    } // end of for-loop
                } // end of else-block
            return null;
            } // end of validateRule()
        } // end of class RoleRulesWizardPanel

    //----------------------------------------
    private static final class ControlCenterPackageCallback implements ControlCenterPackage.Callback
        {
        /**
         * The EJB used for data source lookups.
         */
        private ControlCenterEJB ejb;

        ControlCenterPackageCallback(ControlCenterEJB ejb)
            {
            this.ejb = ejb;
            } // end of ControlCenterPackageCallback()

        public DataSourceDescriptor getDataSource(String name, Locale locale) throws ControlCenterException,
                                                                              RemoteException
            {
            // Forwards the lookup made by
            // ControlCenterPackage.mergeConnectionDataIntoCatalogOptions to the EJB.
            return ejb.getDataSource(name, locale);
            } // end of getDataSource()
        } // end of class ControlCenterPackageCallback
    }
