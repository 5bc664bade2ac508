/*
 * Edits the ordered list of resource paths in one admin menu, chosen by the "qMenu" query
 * parameter. When there are at least two items, each row has a radio button to select it for
 * moving. Every row also has a hidden field with its path, its label and a remove checkbox, and
 * below the rows is a text field for a new path; up and down image buttons swap the selected row
 * with its neighbour. A POST rebuilds the item list from the hidden fields in the submitted order.
 * It applies either a swap, or the removals plus an optional new path, to a copy of the menu
 * stored in the StateWidget, then calls updateControlCenterMenu. Validation failures redraw with
 * the eight-argument emitPage, keeping the entered values, while success and stale-state errors
 * read the menu again through the shorter overloads.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayAdminMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.pub.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AdminMenuEditMenuItemsPage extends PageHandler {
    /**
     * These form parameter names are shared by the widgets in the eight-argument emitPage and the
     * reads in handlePost.
     */
    private static final String resourcePath = "resourcePath";
    private static final String resourcePathList = "resourcePathList";
    private static final String remove = "remove";
    /**
     * The radio value is the selected row index as a decimal string, and upArrow/downArrow are the
     * submit values of the two image buttons, compared against SubmitButtonWidget.getSubmitValue.
     */
    private static final String moveRadioGroup = "moveRadioGroup";
    private static final String upArrow = "moveSelectedRowUp";
    private static final String downArrow = "moveSelectedRowDown";

    private static final int fieldSize = 30;

    /* package */ AdminMenuEditMenuItemsPage() {
        super("/admin/menuEditMenuItems");
    }

    protected final void handleGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws Exception {
        emitPage(httpServletRequest, httpServletResponse, null);
    }

    protected final void handlePost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws Exception {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(httpServletRequest);

        // get the external parameters
        String menuName = httpServletRequest.getParameter("qMenu");
        // The parameters are read before any checks so the error redraws further down can reuse
        // them.
        String strMoveRadioGroup = httpServletRequest.getParameter(AdminMenuEditMenuItemsPage.moveRadioGroup);
        String[] removeObjects = httpServletRequest.getParameterValues(AdminMenuEditMenuItemsPage.remove);
        String[] resourcePathListFormValues = httpServletRequest
                .getParameterValues(AdminMenuEditMenuItemsPage.resourcePathList);
        String resourcePathFormValue = httpServletRequest.getParameter(AdminMenuEditMenuItemsPage.resourcePath);

        Integer moveRadioGroup = null;

        if (menuName == null) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // retrieve the selected row of the moveRadioGroup, if any
        if (strMoveRadioGroup != null) {
            try {
                moveRadioGroup = Integer.valueOf(strMoveRadioGroup);
            } catch (NumberFormatException e) {
                ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
        }

        // The new-path field is always drawn, so its absence means the request did not come from
        // this form; an empty value just means nothing is being added.
        if (resourcePathFormValue == null) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // The number of rows comes from the hidden path fields; it is zero when the menu has no
        // items, because getParameterValues then returns null.
        int originalTableLength = (resourcePathListFormValues == null) ? 0 : resourcePathListFormValues.length;
        // This stays null on the move paths; it is filled only on the add/remove path, where it
        // lets an error redraw keep the ticked boxes.
        boolean removeObject[] = null; // only needed for error messages

        // Get the StateWidget and recreate the DisplayAdminMenu and DisplayResponse
        // from it.
        StateWidget stateWidget;
        try {
            stateWidget = StateWidget.lookup(httpServletRequest, "sw.AdminMenuEditMenuItems.");
        } catch (NoSessionException e) {
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "noSessionException"), "ErrorMessage"));
            return;
        } catch (TimestampMismatchException e) {
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }

        DisplayAdminMenu originalDisplayAdminMenu = (DisplayAdminMenu) stateWidget.getData();
        ControlCenterMenu originalControlCenterMenu = originalDisplayAdminMenu
                .getControlCenterMenu();
        // Changes go into a menu built from the stored one, so the stored menu can be passed as
        // the old value.
        ControlCenterMenu controlCenterMenu = new ControlCenterMenu(originalControlCenterMenu);

        TargetControlDescriptor targetControlDescriptor = originalDisplayAdminMenu
                .getTargetControlDescriptor();

        // This fetches the page frame for redraws, and its object is replaced with the stored
        // DisplayAdminMenu so error pages show the data the form was built from.
        DisplayResponse displayAdminMenuResponse = sessionData.getEJB(httpServletRequest).getDisplayState(
                sessionData.getKey(), getPageName());

        displayAdminMenuResponse.setObject(originalDisplayAdminMenu);

        String submitValue = SubmitButtonWidget.getSubmitValue(httpServletRequest);

        // Moving up with no selection, or from row 0, changes nothing; the page is redrawn without
        // an update call.
        if (submitValue.equals(AdminMenuEditMenuItemsPage.upArrow)) {

            if (moveRadioGroup == null || moveRadioGroup.intValue() == 0) {
                emitPage(httpServletRequest, httpServletResponse, null, stateWidget, displayAdminMenuResponse,
                        moveRadioGroup, resourcePathFormValue, null);
                return;
            }

            // Swaps the selected path with the one above and moves the selection with it. For
            // example, [/a, /b, /c] with row 2 selected becomes [/a, /c, /b] with row 1 selected.
            int index = moveRadioGroup.intValue();
            String temp = resourcePathListFormValues[index];

            resourcePathListFormValues[index] = resourcePathListFormValues[index - 1];
            resourcePathListFormValues[index - 1] = temp;
            controlCenterMenu.setItems(resourcePathListFormValues);

            moveRadioGroup = Integer.valueOf(index - 1);
        } else if (submitValue.equals(AdminMenuEditMenuItemsPage.downArrow)) {

            // Moving down with no selection, or from the last row, is likewise a redraw with no
            // update.
            if (moveRadioGroup == null || moveRadioGroup.intValue() == originalTableLength - 1) {
                emitPage(httpServletRequest, httpServletResponse, null, stateWidget, displayAdminMenuResponse,
                        moveRadioGroup, resourcePathFormValue, null);
                return;
            }

            // For example, [/a, /b, /c] with row 0 selected becomes [/b, /a, /c] with row 1
            // selected.
            int index = moveRadioGroup.intValue();
            String temp = resourcePathListFormValues[index];

            resourcePathListFormValues[index] = resourcePathListFormValues[index + 1];
            resourcePathListFormValues[index + 1] = temp;
            controlCenterMenu.setItems(resourcePathListFormValues);

            moveRadioGroup = Integer.valueOf(index + 1);
        } else {

            // get the 'remove' parameters - the parameters are the row indices
            // as defined in emitPage()
            removeObject = new boolean[originalTableLength];
            if (removeObjects != null) {
                try {
                    for (int i = 0; i < removeObjects.length; i++) {
                        removeObject[Integer.parseInt(removeObjects[i])] = true;
                    }
                } catch (Exception e) {
                    ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
            }

            // A new path starting with '.' or holding any ':' is rejected, and the form is redrawn
            // with the entered text and ticks kept. Any other path without a leading slash gets
            // one, so "reports/x" becomes "/reports/x".
            if (resourcePathFormValue.length() != 0) {
                // see if resourcePathFormValue is a valid servlet resource
                if (resourcePathFormValue.charAt(0) == '.' || resourcePathFormValue.indexOf(':') >= 0) {
                    emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                            httpServletRequest.getLocale(), "validationErrorResourcePath"),
                            "ErrorMessage"), stateWidget, displayAdminMenuResponse,
                            moveRadioGroup, resourcePathFormValue, removeObject);
                    return;
                }
                // if the resourcePath does not have "/" as the first character, add it
                if (resourcePathFormValue.charAt(0) != '/') {
                    resourcePathFormValue = "/" + resourcePathFormValue;
                }
            }

            // Kept rows stay in submitted order. The selection is cleared if its own row is
            // removed, and moves down one for each removed row before it; for example, with row 3
            // selected and row 1 removed, the selection becomes row 2.
            ArrayList<String> list = new ArrayList<String>(originalTableLength + 1); // max possible size

            for (int i = 0; i < originalTableLength; i++) {
                if (removeObject[i] == false) {
                    list.add(resourcePathListFormValues[i]);
                } else {
                    if (moveRadioGroup != null) {
                        if (moveRadioGroup.intValue() == i) {
                            moveRadioGroup = null;
                        } else if (moveRadioGroup.intValue() > i) {
                            moveRadioGroup = Integer.valueOf(moveRadioGroup.intValue() - 1);
                        }
                    }
                }
            }

            // A new path is always added as the last item.
            if (resourcePathFormValue.length() != 0) {
                list.add(resourcePathFormValue);
            }

            controlCenterMenu.setItems(list.toArray(new String[list.size()]));

        }

        // change all values in ControlCenterMenu
        try {
            // The descriptor is passed as both old and new because this page changes only the item
            // list.
            sessionData.getEJB(httpServletRequest).updateControlCenterMenu(sessionData.getSSOCookie(),
                    httpServletRequest.getLocale(), menuName, originalControlCenterMenu, controlCenterMenu,
                    targetControlDescriptor, targetControlDescriptor);
        } catch (ControlCenterValidationException e) {
            // The update rejected the new list; the page is redrawn from the stored menu with the
            // EJB's message, the entered path and the ticked boxes.
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "validationError", new Object[] { e.getMessage() }),
                    "ErrorMessage"), stateWidget, displayAdminMenuResponse, moveRadioGroup,
                    resourcePathFormValue, removeObject);
            return;
        } catch (ControlCenterResourceNotFoundException e) {
            // The menu no longer exists, so the user is sent to the menu list with a message
            // stored in the request for the next page.
            ControlCenterPageContentWidget.setRedirectMessage(httpServletRequest, new MessageWidget(ServletMsg
                    .getMessage(httpServletRequest.getLocale(), "validationErrorAdminMenuNotFound",
                            new Object[] { menuName }), "ErrorMessage"));
            Util.sendRedirect(httpServletRequest, httpServletResponse, getURL(httpServletRequest, "/admin/menus"));
            return;
        } catch (ControlCenterRereadAndVerifyException e) {
            // The stored data no longer matched; the page is drawn from current data with an
            // error, and the submitted changes are dropped.
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }

        MessageWidget successMessage = new MessageWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                "updateAdminMenuMenuItemsSuccess"), "SuccessMessage");

        registerPostSuccess(httpServletRequest, successMessage);

        // Passing moveRadioGroup keeps the radio button on the item that was just moved, at its
        // new index.
        emitPage(httpServletRequest, httpServletResponse, successMessage, moveRadioGroup);
    }

    final void emitPage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Widget messageWidget) throws IOException, ControlCenterException {
        // A plain display starts with no row selected.
        emitPage(httpServletRequest, httpServletResponse, messageWidget, (Integer) null); // do not pass a moveRadioGroup
    }

    /**
     * Reads the menu through the EJB and creates the StateWidget from that same object before
     * drawing. A missing menu redirects to the menu list.
     */
    final void emitPage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Widget messageWidget, Integer moveRadioGroup) throws IOException, ControlCenterException {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(httpServletRequest);

        String menuName = httpServletRequest.getParameter("qMenu");
        if (menuName == null) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        ControlCenterEJB ejb = sessionData.getEJB(httpServletRequest);

        DisplayResponse displayAdminMenuResponse;
        try {
            displayAdminMenuResponse = ejb.getDisplayAdminMenu(sessionData.getKey(), menuName);
        } catch (ControlCenterResourceNotFoundException e) {
            ControlCenterPageContentWidget.setRedirectMessage(httpServletRequest, new MessageWidget(ServletMsg
                    .getMessage(httpServletRequest.getLocale(), "validationErrorAdminMenuNotFound",
                            new Object[] { menuName }), "ErrorMessage"));
            Util.sendRedirect(httpServletRequest, httpServletResponse, getURL(httpServletRequest, "/admin/menus"));
            return;
        }

        StateWidget stateWidget = StateWidget.create(httpServletRequest,
                "sw.AdminMenuEditMenuItems.", (DisplayAdminMenu) displayAdminMenuResponse.getObject());

        emitPage(httpServletRequest, httpServletResponse, messageWidget, stateWidget, displayAdminMenuResponse,
                moveRadioGroup, null, null); // menuName parameter does not change, any checkboxes and resourcePath
                                             // should be reset

    }

    /**
     * Draws the form. resourcePathFormValue and removeObject are non-null only when a failed POST
     * is shown again; null gives an empty new-path field and unticked boxes.
     */
    final void emitPage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Widget messageWidget, StateWidget stateWidget, DisplayResponse displayAdminMenuResponse,
            Integer moveRadioGroup, String resourcePathFormValue, boolean[] removeObject)
            throws IOException, ControlCenterException {
        DisplayAdminMenu displayAdminMenu = (DisplayAdminMenu) displayAdminMenuResponse.getObject();
        displayAdminMenu.getControlCenterMenu();
        // For each pair, the name is the item's resource path and the value is its label, as used
        // in the rows below.
        NameValuePair[] displayItemArray = displayAdminMenu.getDisplayItemList();
        String menuName = httpServletRequest.getParameter("qMenu");

        StaticTextWidget infoWidget = new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                "menuName")
                + ": " + menuName);

        // This borderless outer table puts the up/down arrows in a narrow left column beside the
        // item table; it is used only when there are at least two items.
        HtmlTableWidget infoTable = new HtmlTableWidget();
        infoTable.addClass("NoBorder");
        infoTable.setColumnCellEmitters(new CellEmitter[] { (CellEmitter) new CellEmitter().addStyle("width", "25px")
                .addStyle("text-align", "left").addStyle("font-size", "6pt") });

        CompoundWidget upDownWidgetList = new CompoundWidget(new Widget[] {
                new SubmitImageWidget(Util.getStaticURL(httpServletRequest, "/images/up_arrow.gif"),
                        AdminMenuEditMenuItemsPage.upArrow),
                        new SubmitImageWidget(Util.getStaticURL(httpServletRequest, "/images/down_arrow.gif"),
                                AdminMenuEditMenuItemsPage.downArrow) });
        upDownWidgetList.setWidgetEmitter(ListProcessingEmitter.getDoubleLineBreakEmitter());

        // The move header is blank for fewer than two items, and the label and remove headers are
        // blank when there are none.
        TableWidget displayMenuItemTable = new TableWidget(new String[] { "12%", "48%", "30%", "10%" },
                new Widget[] {
                (displayItemArray.length < 2) ? Widget.nbspWidget : new StaticTextWidget(ServletMsg.getMessage(
                        httpServletRequest.getLocale(), "move")),
                        new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                        "menuResourcePath")),
                        (displayItemArray.length == 0) ? Widget.nbspWidget : new StaticTextWidget(ServletMsg
                                .getMessage(httpServletRequest.getLocale(), "menuLabel")),
                                (displayItemArray.length == 0) ? Widget.nbspWidget : new StaticTextWidget(
                                        ServletMsg.getMessage(httpServletRequest.getLocale(), "remove"))
        });

        displayMenuItemTable.setColumnCellEmitters(new CellEmitter[] { CellEmitter.centerEmitter,
                CellEmitter.leftEmitter, CellEmitter.leftEmitter, CellEmitter.centerEmitter });

        for (int i = 0; i < displayItemArray.length; i++) {
            // The radio and checkbox values are the row index i that handlePost parses back, and
            // the hidden path field gives the list order that handlePost rebuilds. The radio is
            // checked when i equals the selection, and the box is ticked when a failed POST had
            // marked row i.
            displayMenuItemTable.addRow(new Widget[] {
                    (displayItemArray.length < 2) ? Widget.nbspWidget : new RadioGroupItemWidget(
                            AdminMenuEditMenuItemsPage.moveRadioGroup, Integer.toString(i), "",
                            ((moveRadioGroup != null && moveRadioGroup.intValue() == i) ? true : false), false),
                            new CompoundWidget(new Widget[] {
                                    new StaticTextWidget(displayItemArray[i].getName()),
                                    new HiddenInputWidget(AdminMenuEditMenuItemsPage.resourcePathList, displayItemArray[i]
                                            .getName())
                    }),
                    new StaticTextWidget(displayItemArray[i].getValue()),
                    new CheckboxWidget(AdminMenuEditMenuItemsPage.remove, Integer.toString(i),
                            (removeObject != null) && (removeObject[i]))
            });
        }

        // The last row holds the new-path input, filled with the rejected value after a validation
        // error.
        displayMenuItemTable.addRow(new Widget[] { Widget.nbspWidget,
                new TextInputWidget(AdminMenuEditMenuItemsPage.resourcePath, resourcePathFormValue, fieldSize),
                Widget.nbspWidget, Widget.nbspWidget });

        infoTable.addRow(new Widget[] { upDownWidgetList, displayMenuItemTable });

        HtmlTableWidget displayAdminMenuTable;
        // With zero or one item the arrows are useless, so the item table is used alone.
        if (displayItemArray.length > 1) {
            displayAdminMenuTable = infoTable;
        } else {
            displayAdminMenuTable = displayMenuItemTable;
        }

        // The form posts back to this page with qMenu in the query string, where handlePost and
        // emitPage read it.
        displayAdminMenuTable.setHtmlFormWidget(new HtmlFormWidget(getURL(httpServletRequest)
                + QueryParam.make("qMenu", menuName)));

        displayAdminMenuTable.addButton(new SubmitButtonWidget(httpServletRequest));
        displayAdminMenuTable.addButton(new ResetButtonWidget(httpServletRequest));
        // Embedding the StateWidget lets handlePost recover the menu this form was drawn from.
        displayAdminMenuTable.addStateWidget(stateWidget);

        // now emit the page
        ControlCenterServlet.addQueryParamToContextMenu(displayAdminMenuResponse, "qMenu", menuName);

        ControlCenterPageWidget displayAdminMenuPage = new ControlCenterPageWidget(displayAdminMenuResponse,
                new ControlCenterPageContentWidget(new Widget[] { displayAdminMenuTable }, messageWidget, infoWidget));
        // Puts the input focus on the new-path field.
        displayAdminMenuPage.setFocus(AdminMenuEditMenuItemsPage.resourcePath);
        displayAdminMenuPage.emitHtml(httpServletRequest, httpServletResponse);
    }
}
