/*
 * Serves one admin page that creates a control-center menu or edits an existing menu's properties,
 * choosing the mode by the page name given to the constructor. A GET only renders the form, while
 * a POST validates the submitted fields and then creates or updates the menu through the session's
 * EJB. On the edit page, rendering stores the loaded DisplayAdminMenu in a StateWidget under the
 * "sw.AdminMenuEditProperties." prefix, and the POST looks it up with the same prefix so the
 * update can pass both the values the user saw and the edited values. Every failure re-renders the
 * form with the user's own text and a message, or redirects to the menu list.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayAdminMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.pub.NameValuePair;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AdminMenuCreateEditPage extends PageHandler {

    /**
     * Request parameter names shared by the form fields in the twelve-argument emitPage and the
     * reads in handlePost, so a rename must keep both sides matching.
     */
    private static final String menuName = "menuName";
    private static final String menuDefaultLabel = "menuDefaultLabel";
    private static final String menuDefaultShortLabel = "menuDefaultShortLabel";
    private static final String menuItemColumns = "menuItemColumns";
    private static final String menuRegionColumns = "menuRegionColumns";
    private static final String menuItemMaxDisplay = "menuItemMaxDisplay";
    private static final String menuDescription = "menuDescription";
    /**
     * Width of the single-line text inputs; colSize and rowSize below size the description text
     * area.
     */
    private static final int fieldSize = 20;
    private static final int colSize = 40;
    private static final int rowSize = 5;
    /**
     * Request attribute that carries a renamed menu's new moniker from handlePost to getMoniker
     * within the same request.
     */
    private static final String newMonikerAttr = "unify.menuEdit.newMoniker";

    /**
     * The page name decides the mode: "/admin/menuCreate" builds a new menu, and any other name
     * (such as "/admin/menuEditProperties") edits the menu named by the qMenu parameter.
     */
    AdminMenuCreateEditPage(String pageName) {
        super(pageName);
    }

    @Override
    protected final void handleGet(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A null message makes the form show the stored values, or the defaults on the create
        // page.
        emitPage(request, response, null);
    }

    @Override
    protected final void handlePost(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        String originalMoniker = request.getParameter("qMenu");
        // The edit page has no way to find the menu without qMenu, so it rejects the request
        // before reading any field.
        if (getPageName() == "/admin/menuEditProperties" && originalMoniker == null) {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        String newName = request.getParameter(menuName);
        String defaultLabel = request.getParameter(menuDefaultLabel);
        String defaultShortLabel = request.getParameter(menuDefaultShortLabel);
        String itemColumnsText = request.getParameter(menuItemColumns);
        String regionColumnsText = request.getParameter(menuRegionColumns);
        String itemMaxDisplayText = request.getParameter(menuItemMaxDisplay);
        String description = request.getParameter(menuDescription);

        // Only the name and default label are checked for presence here; the numeric fields are
        // trimmed further down without a null check.
        if (newName == null || defaultLabel == null) {
            ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        ControlCenterMenu menu;
        TargetControlDescriptor desc;
        StateWidget stateWidget = null;
        DisplayAdminMenu displayMenu = null;
        ControlCenterMenu origMenu = null;
        TargetControlDescriptor origDesc = null;
        // Create starts from empty objects, while edit rebuilds the menu from the snapshot saved
        // when the form was rendered.
        if (getPageName() == "/admin/menuCreate") {
            menu = new ControlCenterMenu();
            desc = new TargetControlDescriptor();
        }
        else {
            try {
                // The prefix must equal the one passed to StateWidget.create in emitPage, or the
                // saved snapshot will not be found.
                stateWidget = StateWidget.lookup(request, "sw.AdminMenuEditProperties.");
            }
            catch (NoSessionException e) {
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noSessionException"), "ErrorMessage"));
                return;
            }
            catch (TimestampMismatchException e) {
                // A timestamp mismatch re-renders the form from freshly loaded data and drops the
                // user's input.
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueChangedException"), "ErrorMessage"));
                return;
            }
            displayMenu = (DisplayAdminMenu)stateWidget.getData();
            origMenu = displayMenu.getControlCenterMenu();
            origDesc = displayMenu.getTargetControlDescriptor();
            // New objects are built from the snapshot and edited, so origMenu and origDesc keep
            // the values the user saw and can be sent next to the edited ones in
            // updateControlCenterMenu.
            menu = new ControlCenterMenu(origMenu);
            desc = new TargetControlDescriptor(origDesc);
        }

        // The name must not be blank and must not contain ';', '/', '?' or '#'; the name later
        // travels in the qMenu query parameter of form actions and redirects. Blank names get
        // their own message key, and any other failure gets the characters message.
        if (newName.trim().length() == 0 || newName.indexOf(";") >= 0 || newName.indexOf("/") >= 0 || newName.indexOf("?") >= 0 ||
                newName.indexOf("#") >= 0) {
            MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                newName.trim().length() == 0 ? "validationErrorMenuName" : "validationErrorMenuNameCharacters"), "ErrorMessage");
            // A null displayMenu means the create page, where the ten-argument emitPage reloads
            // the defaults. On edit, the saved snapshot is reused instead of reloading the menu,
            // so the form and the next update still refer to what the user first saw.
            if (displayMenu == null) {
                emitPage(request, response, messageWidget, newName, description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText,
                        itemMaxDisplayText);
            }
            else {
                // Fresh display state supplies the page frame, and its object is replaced with the
                // saved snapshot so that the default hints and the StateWidget stay consistent
                // with each other.
                DisplayResponse displayState = sessionData.getEJB(request).getDisplayState(sessionData.getKey(), getPageName());
                displayState.setObject(displayMenu);
                emitPage(request, response, messageWidget, stateWidget, displayState, newName, description, defaultLabel, defaultShortLabel,
                        itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
            return;
        }

        // The same two-way redisplay is used when the default label is only whitespace.
        if (defaultLabel.trim().length() == 0) {
            MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "validationErrorDefaultLabel"), "ErrorMessage");
            if (displayMenu == null) {
                emitPage(request, response, messageWidget, newName, description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText,
                        itemMaxDisplayText);
            }
            else {
                DisplayResponse displayState = sessionData.getEJB(request).getDisplayState(sessionData.getKey(), getPageName());
                displayState.setObject(displayMenu);
                emitPage(request, response, messageWidget, stateWidget, displayState, newName, description, defaultLabel, defaultShortLabel,
                        itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
            return;
        }

        // errorKey is set just before each parse, so the catch reports the field that failed. For
        // example, with item columns "3" and region columns "x", the key is
        // validationErrorMenuRegionColumns when parsing "x" throws; the item columns already
        // written to menu are discarded because the method returns.
        String errorKey = null;
        try {
            // A blank field clears the override flag so the menu falls back to the default value,
            // and any stored number is left in place but unused.
            if (itemColumnsText.trim().length() == 0) {
                menu.setOverrideItemColumns(false);
            }
            else {
                errorKey = "validationErrorMenuItemColumns";
                // Integer.parseInt accepts a leading sign and rejects surrounding spaces, so " 3"
                // fails even though it is not blank.
                menu.setItemColumns(Integer.parseInt(itemColumnsText));
                menu.setOverrideItemColumns(true);
            }
            if (regionColumnsText.trim().length() == 0) {
                menu.setOverrideRegionColumns(false);
            }
            else {
                errorKey = "validationErrorMenuRegionColumns";
                menu.setRegionColumns(Integer.parseInt(regionColumnsText));
                menu.setOverrideRegionColumns(true);
            }
            if (itemMaxDisplayText.trim().length() == 0) {
                menu.setOverrideItemMaxDisplay(false);
            }
            else {
                errorKey = "validationErrorMenuItemMaxDisplay";
                menu.setItemMaxDisplay(Integer.parseInt(itemMaxDisplayText));
                menu.setOverrideItemMaxDisplay(true);
            }
        }
        catch (NumberFormatException e) {
            MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), errorKey), "ErrorMessage");
            if (displayMenu == null) {
                emitPage(request, response, messageWidget, newName, description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText,
                        itemMaxDisplayText);
            }
            else {
                DisplayResponse displayState = sessionData.getEJB(request).getDisplayState(sessionData.getKey(), getPageName());
                displayState.setObject(displayMenu);
                emitPage(request, response, messageWidget, stateWidget, displayState, newName, description, defaultLabel, defaultShortLabel,
                        itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
            return;
        }

        // The description and label are applied only after every numeric field has parsed, so a
        // parse failure returns before desc is changed.
        desc.setDescription(description);
        desc.setMenuItemLabel(new MenuItemLabel(defaultLabel, defaultShortLabel));

        if (getPageName() == "/admin/menuCreate") {
            try {
                // On success the user is redirected to the menu-items editor for the new name,
                // with the success message kept across the redirect by setRedirectMessage.
                sessionData.getEJB(request).createControlCenterMenu(sessionData.getSSOCookie(), request.getLocale(), newName, menu, desc);
                ControlCenterPageContentWidget.setRedirectMessage(request, new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                        "createAdminMenuSuccess", new Object[] {newName}), "SuccessMessage"));
                Util.sendRedirect(request, response, getURL(request, "/admin/menuEditMenuItems") + QueryParam.make("qMenu", newName));
            }
            catch (ControlCenterValidationException e) {
                // Validation and duplicate-name failures from the EJB re-render the create form
                // with the submitted text, and the defaults are reloaded by the ten-argument
                // emitPage.
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "validationError", new Object[] {e.getMessage()}),
                        "ErrorMessage"), newName, description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
            catch (ControlCenterResourceAlreadyExistsException e) {
                emitPage(request, response, new MessageWidget(
                        ServletMsg.getMessage(request.getLocale(), "validationErrorAdminMenuAlreadyExists", new Object[] {newName}), "ErrorMessage"), newName,
                        description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
        }
        else {
            try {
                // The update receives both the original and the new moniker, along with before and
                // after copies of the menu and descriptor.
                sessionData.getEJB(request).updateControlCenterMenu(sessionData.getSSOCookie(), request.getLocale(), originalMoniker, newName, origMenu, menu,
                        origDesc, desc);
                MessageWidget messageWidget = new MessageWidget(ServletMsg.getMessage(request.getLocale(), "updateAdminMenuPropertiesSuccess"),
                        "SuccessMessage");
                registerPostSuccess(request, messageWidget);
                // After a rename, the old qMenu value no longer names a menu, so the attribute
                // makes getMoniker return the new name when emitPage reloads the menu and builds
                // the form action.
                if (!originalMoniker.equals(newName)) request.setAttribute(newMonikerAttr, newName);
                // The three-argument emitPage reloads the menu from the EJB, so the form shows the
                // stored result and a new StateWidget snapshot.
                emitPage(request, response, messageWidget);
            }
            catch (ControlCenterValidationException e) {
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "validationError", new Object[] {e.getMessage()}),
                        "ErrorMessage"), newName, description, defaultLabel, defaultShortLabel, itemColumnsText, regionColumnsText, itemMaxDisplayText);
            }
            catch (ControlCenterResourceNotFoundException e) {
                // The menu disappeared between render and submit, so the user is sent to the menu
                // list with a not-found message naming the old moniker.
                ControlCenterPageContentWidget.setRedirectMessage(request, new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                        "validationErrorAdminMenuNotFound", new Object[] {originalMoniker}), "ErrorMessage"));
                Util.sendRedirect(request, response, getURL(request, "/admin/menus"));
            }
            catch (ControlCenterRereadAndVerifyException e) {
                // The EJB detected that the stored menu differs from origMenu or origDesc, so the
                // form is redrawn from current data and the user's edits are not kept.
                emitPage(request, response, new MessageWidget(ServletMsg.getMessage(request.getLocale(), "valueChangedException"), "ErrorMessage"));
            }
        }
    }

    /**
     * Passing nulls for every field value makes each input fall back to the stored or default
     * value.
     */
    final void emitPage(HttpServletRequest request, HttpServletResponse response, Widget message) throws java.io.IOException, ControlCenterException {
        emitPage(request, response, message, null, null, null, null, null, null, null);
    }

    /**
     * Loads the data behind the form, then hands off to the twelve-argument emitPage for
     * rendering. The non-null strings are the user's submitted text and take precedence over
     * stored values in the form.
     */
    final void emitPage(HttpServletRequest request, HttpServletResponse response, Widget message, String menuName, String description, String menuDefaultLabel,
            String menuDefaultShortLabel, String menuItemColumns, String menuRegionColumns, String menuItemMaxDisplay) throws java.io.IOException,
            ControlCenterException {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        ControlCenterEJB ejb = sessionData.getEJB(request);

        StateWidget stateWidget = null;
        DisplayResponse displayResponse;
        if (getPageName() == "/admin/menuCreate") {
            // For create, the defaults object is wrapped in a blank DisplayAdminMenu carrying the
            // default column, region and max-display values, so the form's default hints work in
            // the same way as on the edit page.
            displayResponse = ejb.getDisplayControlCenterDefaults(sessionData.getKey());
            ControlCenterDefaults defaults = (ControlCenterDefaults)displayResponse.getObject();
            displayResponse.setObject(new DisplayAdminMenu(new ControlCenterMenu(), new TargetControlDescriptor(), new NameValuePair[] {}, false, null, defaults
                    .getMenuItemColumns(), defaults.getMenuRegionColumns(), defaults.getMenuItemMaxDisplay(), defaults.getMenuItemBulletImage()));
        }
        else {
            // The moniker comes from the rename attribute if it is set, otherwise from qMenu;
            // neither being present is a bad request.
            String moniker = getMoniker(request);
            if (moniker == null) {
                ControlCenterServlet.sendError(response, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            try {
                displayResponse = ejb.getDisplayAdminMenu(sessionData.getKey(), moniker);
            }
            catch (ControlCenterResourceNotFoundException e) {
                ControlCenterPageContentWidget.setRedirectMessage(request, new MessageWidget(ServletMsg.getMessage(request.getLocale(),
                        "validationErrorAdminMenuNotFound", new Object[] {moniker}), "ErrorMessage"));
                Util.sendRedirect(request, response, getURL(request, "/admin/menus"));
                return;
            }
            // Saves the loaded menu for the following POST; only the edit page gets a StateWidget.
            stateWidget = StateWidget.create(request, "sw.AdminMenuEditProperties.", (DisplayAdminMenu)displayResponse.getObject());
        }

        emitPage(request, response, message, stateWidget, displayResponse, menuName, description, menuDefaultLabel, menuDefaultShortLabel, menuItemColumns,
                menuRegionColumns, menuItemMaxDisplay);
    }

    /**
     * Renders the form from displayResponse, whose object must be a DisplayAdminMenu. Each field
     * shows the submitted string when it is non-null, and otherwise the stored value.
     */
    final void emitPage(HttpServletRequest request, HttpServletResponse response, Widget message, StateWidget stateWidget, DisplayResponse displayResponse,
            String menuName, String description, String menuDefaultLabel, String menuDefaultShortLabel, String menuItemColumns, String menuRegionColumns,
            String menuItemMaxDisplay) throws java.io.IOException, ControlCenterException {
        String moniker = null;
        DisplayAdminMenu displayMenu = (DisplayAdminMenu)displayResponse.getObject();
        ControlCenterMenu menu = displayMenu.getControlCenterMenu();
        TargetControlDescriptor desc = displayMenu.getTargetControlDescriptor();

        FormWidget form;
        if (getPageName() == "/admin/menuCreate") {
            // The edit form posts back with qMenu so handlePost can identify the menu; this uses
            // the new moniker after a rename.
            form = new FormWidget(getURL(request));
        }
        else {
            moniker = getMoniker(request);
            form = new FormWidget(getURL(request) + QueryParam.make("qMenu", moniker));
        }

        // With no submitted name, the field shows the moniker, which is the menu's current name on
        // the edit page.
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "name")), new CompoundWidget(new Widget[] {
                new TextInputWidget(AdminMenuCreateEditPage.menuName, menuName == null ? moniker : menuName, fieldSize), new StaticTextWidget(" " +
                        ServletMsg.getMessage(request.getLocale(), "menuNameComment")).setTag("span").addStyle("font-size", "smaller") }));
        // A descriptor without a MenuItemLabel shows empty label fields rather than failing.
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuDefaultLabel")), new TextInputWidget(AdminMenuCreateEditPage.menuDefaultLabel,
                menuDefaultLabel == null ? (desc.getMenuItemLabel() == null) ? "" : desc.getMenuItemLabel().getDefaultLabel() : menuDefaultLabel, fieldSize));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuDefaultShortLabel")), new CompoundWidget(new Widget[] {
                new TextInputWidget(AdminMenuCreateEditPage.menuDefaultShortLabel, menuDefaultShortLabel == null ? (desc.getMenuItemLabel() == null) ? "" : desc
                        .getMenuItemLabel().getDefaultShortLabel() : menuDefaultShortLabel, fieldSize),
                new StaticTextWidget(" " + ServletMsg.getMessage(request.getLocale(), "menuDefaultShortLabelComment")).setTag("span").addStyle("font-size",
                        "smaller") }));
        // A stored number appears only when its override flag is set. For example, with
        // getOverrideItemColumns() false and a default of 3, the box is empty and the hint next to
        // it shows 3. Leaving the box empty keeps the default on submit.
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuItemColumns")), new CompoundWidget(new Widget[] {
                new TextInputWidget(AdminMenuCreateEditPage.menuItemColumns, menuItemColumns == null ? menu.getOverrideItemColumns() ? Integer.toString(menu
                        .getItemColumns()) : "" : menuItemColumns, fieldSize),
                new StaticTextWidget(" " + ServletMsg.getMessage(request.getLocale(), "menuItemColumnsDefault", new Object[] {
                    new Integer(displayMenu.getDefaultMenuItemColumns()) })).setTag("span").addStyle("font-size", "smaller") }));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuRegionColumns")), new CompoundWidget(new Widget[] {
                new TextInputWidget(AdminMenuCreateEditPage.menuRegionColumns, menuRegionColumns == null ? menu.getOverrideRegionColumns() ? Integer.toString(menu
                        .getRegionColumns()) : "" : menuRegionColumns, fieldSize),
                new StaticTextWidget(" " + ServletMsg.getMessage(request.getLocale(), "menuRegionColumnsDefault", new Object[] {
                    new Integer(displayMenu.getDefaultMenuRegionColumns()) })).setTag("span").addStyle("font-size", "smaller") }));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuItemMaxDisplay")), new CompoundWidget(new Widget[] {
                new TextInputWidget(AdminMenuCreateEditPage.menuItemMaxDisplay,
                        menuItemMaxDisplay == null ? menu.getOverrideItemMaxDisplay() ? Integer.toString(menu.getItemMaxDisplay()) : "" : menuItemMaxDisplay,
                        fieldSize),
                new StaticTextWidget(" " + ServletMsg.getMessage(request.getLocale(), "menuItemMaxDisplayDefault", new Object[] {
                    new Integer(displayMenu.getDefaultMenuItemMaxDisplay()) })).setTag("span").addStyle("font-size", "smaller") }));
        form.addRow(new StaticTextWidget(ServletMsg.getMessage(request.getLocale(), "menuDescription")), new TextAreaWidget(AdminMenuCreateEditPage.menuDescription,
                description == null ? desc.getDescription() : description, rowSize, colSize), true);
        form.addButton(new SubmitButtonWidget(request));
        form.addButton(new ResetButtonWidget(request));
        // The snapshot is embedded in the form only on edit, and the context menu links get qMenu
        // so that they keep pointing at this menu.
        if (stateWidget != null) {
            form.addStateWidget (stateWidget);
            ControlCenterServlet.addQueryParamToContextMenu(displayResponse, "qMenu", moniker);
        }
        ControlCenterPageWidget page = new ControlCenterPageWidget(displayResponse, new ControlCenterPageContentWidget(new Widget[] {form}, message));
        // Input focus lands on the name field, which is the first field in the form.
        page.setFocus(AdminMenuCreateEditPage.menuName);
        page.emitHtml(request, response);
    }

    /**
     * The request attribute wins over the qMenu parameter, so after a rename in handlePost the
     * same request uses the new name; a null result means neither source has a value.
     */
    private String getMoniker(HttpServletRequest request) {
        Object newMoniker = request.getAttribute(newMonikerAttr);
        if (newMoniker != null) return (String)newMoniker;
        return request.getParameter("qMenu");
    }

}
