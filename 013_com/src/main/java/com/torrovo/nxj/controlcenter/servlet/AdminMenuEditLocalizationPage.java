/*
 * Shows and saves the per-locale labels and short labels of one admin menu, chosen by the "qMenu"
 * query parameter. A GET reads the menu through the EJB, stores the returned DisplayAdminMenu in a
 * StateWidget under the "sw.AdminMenuEditLocalization." prefix, and draws one table row per
 * supported locale: a hidden locale name and two text inputs. A POST reads the three parallel
 * parameter arrays back and takes the menu as it was when the form was drawn from the stored
 * StateWidget. It applies the edits to a descriptor built from that menu's descriptor and passes
 * both the old and new descriptors to updateControlCenterMenu. Every path ends by drawing the page
 * again through emitPage, redirecting to the menu list, or sending a 400 error.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.DisplayAdminMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AdminMenuEditLocalizationPage extends PageHandler {
    /**
     * These form parameter names are written by the row widgets in emitPage and read back in
     * handlePost, so both sides must use the same constant.
     */
    private static final String locales = "locales";
    private static final String localizedLabels = "localizedLabels";
    private static final String localizedShortLabels = "localizedShortLabels";

    /**
     * Character widths of the short-label and label text inputs in each row.
     */
    private static final int shortFieldSize = 20;
    private static final int fieldSize = 30;

    /* package */ AdminMenuEditLocalizationPage() {
        super("/admin/menuEditLocalization");
    }

    protected final void handleGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws Exception {
        emitPage(httpServletRequest, httpServletResponse, null);
    }

    protected final void handlePost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws Exception {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(httpServletRequest);

        // The menu name travels in the query string, not in the form fields, so a request without
        // it cannot be tied to a menu.
        String menuName = httpServletRequest.getParameter("qMenu");
        if (menuName == null) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        String[] locales = httpServletRequest.getParameterValues(AdminMenuEditLocalizationPage.locales);
        String[] labels = httpServletRequest.getParameterValues(AdminMenuEditLocalizationPage.localizedLabels);
        String[] shortLabels = httpServletRequest
                .getParameterValues(AdminMenuEditLocalizationPage.localizedShortLabels);

        // getParameterValues returns null when no field of that name was sent, so all three arrays
        // must be present before they can be paired up.
        if (locales == null || labels == null || shortLabels == null) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        int localesFormLength = locales.length;
        // Row i of the form sends locales[i], labels[i] and shortLabels[i] together, so arrays of
        // different lengths cannot be matched by index and the request is rejected.
        if (localesFormLength != labels.length || localesFormLength != shortLabels.length) {
            ControlCenterServlet.sendError(httpServletResponse, HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        StateWidget stateWidget;
        try {
            // If the stored state cannot be found or no longer matches, nothing is saved; the page
            // is rebuilt from fresh EJB data with an error message, and the user's edits are
            // dropped.
            stateWidget = StateWidget.lookup(httpServletRequest, "sw.AdminMenuEditLocalization.");
        } catch (NoSessionException e) {
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "noSessionException"), "ErrorMessage"));
            return;
        } catch (TimestampMismatchException e) {
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }

        // The stored data is the DisplayAdminMenu that emitPage used to draw the form, so it is
        // the baseline the edits are compared against.
        DisplayAdminMenu originalDisplayAdminMenu = (DisplayAdminMenu) stateWidget.getData();
        ControlCenterMenu originalControlCenterMenu = originalDisplayAdminMenu
                .getControlCenterMenu();
        TargetControlDescriptor originalTargetControlDescriptor = originalDisplayAdminMenu
                .getTargetControlDescriptor();

        // Edits go through a descriptor built from the stored one, so the stored descriptor can
        // still be passed unchanged as the old value in the update call.
        TargetControlDescriptor targetControlDescriptor = new TargetControlDescriptor(originalTargetControlDescriptor);
        MenuItemLabel menuItemLabel = targetControlDescriptor.getMenuItemLabel();

        // Each label is trimmed, and a blank value removes that locale's entry instead of storing
        // an empty one. For example, locale "fr_CA" with label "  Menu " stores "Menu", and a
        // label of "   " removes the fr_CA label.
        for (int i = 0; i < localesFormLength; i++) {
            Locale locale = getLocale(locales[i]);
            String label = labels[i].trim();
            String shortLabel = shortLabels[i].trim();

            if (label.length() == 0) {
                menuItemLabel.removeLabel(locale);
            } else {
                menuItemLabel.setLabel(locale, label);
            }

            if (shortLabel.length() == 0) {
                menuItemLabel.removeShortLabel(locale);
            } else {
                menuItemLabel.setShortLabel(locale, shortLabel);
            }
        }

        try {
            // The menu is passed as both the old and the new value because this page changes only
            // labels; the two descriptors carry the change.
            sessionData.getEJB(httpServletRequest).updateControlCenterMenu(sessionData.getSSOCookie(),
                    httpServletRequest.getLocale(), menuName, originalControlCenterMenu, originalControlCenterMenu,
                    originalTargetControlDescriptor, targetControlDescriptor);
        } catch (ControlCenterResourceNotFoundException e) {
            // The menu no longer exists, so the user is sent to the menu list with a message
            // stored in the request for the next page.
            ControlCenterPageContentWidget.setRedirectMessage(httpServletRequest, new MessageWidget(ServletMsg
                    .getMessage(httpServletRequest.getLocale(), "validationErrorAdminMenuNotFound",
                            new Object[] { menuName }), "ErrorMessage"));
            Util.sendRedirect(httpServletRequest, httpServletResponse, getURL(httpServletRequest, "/admin/menus"));
            return;
        } catch (ControlCenterRereadAndVerifyException e) {
            // The update found the stored data changed since the form was drawn; the page is
            // redrawn from current data and the submitted values are not kept.
            emitPage(httpServletRequest, httpServletResponse, new MessageWidget(ServletMsg.getMessage(
                    httpServletRequest.getLocale(), "valueChangedException"), "ErrorMessage"));
            return;
        }

        MessageWidget successMessage = new MessageWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                "updateAdminMenuLocalizationSuccess"), "SuccessMessage");

        registerPostSuccess(httpServletRequest, successMessage);

        // The three-argument emitPage reads the menu again, so the success page shows the stored
        // labels and carries a new StateWidget for the next POST.
        emitPage(httpServletRequest, httpServletResponse, successMessage);
    }

    /**
     * Reads the menu through the EJB and creates the StateWidget from that same object before
     * drawing, so a later POST works from exactly the data shown. A missing menu redirects to the
     * menu list.
     */
    final void emitPage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Widget messageWidget) throws IOException, ControlCenterException {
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

        StateWidget stateWidget = StateWidget.create(httpServletRequest, "sw.AdminMenuEditLocalization.",
                (DisplayAdminMenu) displayAdminMenuResponse.getObject());

        emitPage(httpServletRequest, httpServletResponse, messageWidget, stateWidget, displayAdminMenuResponse);
    }

    /**
     * Builds the page from an already fetched response and the StateWidget to embed in the form.
     */
    final void emitPage(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Widget messageWidget, StateWidget stateWidget, DisplayResponse displayAdminMenuResponse)
            throws IOException, ControlCenterException {
        DisplayAdminMenu displayAdminMenu = (DisplayAdminMenu) displayAdminMenuResponse.getObject();
        displayAdminMenu.getControlCenterMenu();
        MenuItemLabel menuItemLabel = displayAdminMenu.getTargetControlDescriptor().getMenuItemLabel();

        // The rows come from the control center's list of supported locales, not from the locales
        // that already have labels.
        Locale[] supportedLocales = displayAdminMenu.getControlCenterLocaleMap().getList();

        String menuName = httpServletRequest.getParameter("qMenu");

        ControlCenterServlet.addQueryParamToContextMenu(displayAdminMenuResponse, "qMenu", menuName);

        // The info block links to the locale admin page and shows the menu name and its default
        // labels. The default short label falls back to the default label when it is null or
        // empty; for example, default label "Reports" with short label "" shows "Reports" twice.
        CompoundWidget infoWidget = new CompoundWidget(new Widget[] {
                new LinkWidget("Add To List of Supported Locales", getURL(httpServletRequest, "/admin/locales"))
                        .addClass("ContentText"),
                        new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(), "menuName")
                                + ": " + menuName),
                                new CompoundWidget(new Widget[] {
                                        new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                                                "menuDefaultLabel")
                                                + ": " + menuItemLabel.getDefaultLabel()),
                                                new StaticTextWidget(ServletMsg.getMessage(
                                                        httpServletRequest.getLocale(), "menuDefaultShortLabel")
                                                        + ": "
                                                        + (menuItemLabel.getDefaultShortLabel() != null && menuItemLabel.getDefaultShortLabel().length() != 0
                                                                ? menuItemLabel.getDefaultShortLabel() : menuItemLabel.getDefaultLabel()))
                                }).setWidgetEmitter(ListProcessingEmitter.getLineBreakEmitter())
        });

        infoWidget.setWidgetEmitter(ListProcessingEmitter.getDoubleLineBreakEmitter());

        // With no supported locales, only an info message is shown and no form is drawn, so this
        // page cannot produce a POST.
        if (supportedLocales.length == 0) {
            MessageWidget noSuchMessage = new MessageWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                    "noAdminMenuEditLocalizations"), "InfoMessage");

            new ControlCenterPageWidget(displayAdminMenuResponse,
                    new ControlCenterPageContentWidget(new Widget[] { noSuchMessage }, messageWidget, infoWidget)).emitHtml(
                            httpServletRequest, httpServletResponse);
            return;
        }

        // Locale names are turned into strings and sorted so rows appear alphabetically; for
        // example "fr", "de_DE", "en" become "de_DE", "en", "fr". The row loop below uses these
        // sorted strings, not supportedLocales, and turns each one back into a Locale with
        // getLocale.
        String[] strSupportedLocales = new String[supportedLocales.length];
        for (int i = 0; i < supportedLocales.length; i++) {
            strSupportedLocales[i] = supportedLocales[i].toString();
        }
        Arrays.sort(strSupportedLocales);

        TableWidget displayAdminMenuTable = new TableWidget(getURL(httpServletRequest)
                + QueryParam.make("qMenu", menuName), new String[] { "25%", "35%", "40%" },
                new Widget[] {
                new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(), "locale")),
                new StaticTextWidget(ServletMsg
                        .getMessage(httpServletRequest.getLocale(), "localizedLabel")),
                        new StaticTextWidget(ServletMsg.getMessage(httpServletRequest.getLocale(),
                        "localizedShortLabel"))
        });

        displayAdminMenuTable.setColumnCellEmitters(new CellEmitter[] { CellEmitter.leftEmitter,
                CellEmitter.leftEmitter, CellEmitter.leftEmitter });

        for (int i = 0; i < supportedLocales.length; i++) {
            String label = menuItemLabel.getLabel(getLocale(strSupportedLocales[i]));
            String shortLabel = menuItemLabel.getShortLabel(getLocale(strSupportedLocales[i]));

            // The hidden field sends the row's locale name back under "locales", and each text
            // input starts with the stored value, or empty when that locale has none.
            displayAdminMenuTable.addRow(new Widget[] {
                    new CompoundWidget(new Widget[] { new StaticTextWidget(strSupportedLocales[i]),
                            new HiddenInputWidget(AdminMenuEditLocalizationPage.locales, strSupportedLocales[i]) }),
                            new TextInputWidget(AdminMenuEditLocalizationPage.localizedLabels, (label == null) ? ""
                                    : label, fieldSize),
                                    new TextInputWidget(AdminMenuEditLocalizationPage.localizedShortLabels,
                                            (shortLabel == null) ? "" : shortLabel, shortFieldSize) });
        }

        displayAdminMenuTable.addButton(new SubmitButtonWidget(httpServletRequest));
        displayAdminMenuTable.addButton(new ResetButtonWidget(httpServletRequest));
        // Embedding the StateWidget in the form lets handlePost find the data the form was drawn
        // from.
        displayAdminMenuTable.addStateWidget(stateWidget);

        // now emit the page
        ControlCenterPageWidget displayAdminMenuPage = new ControlCenterPageWidget(displayAdminMenuResponse,
                new ControlCenterPageContentWidget(new Widget[] { displayAdminMenuTable }, messageWidget, infoWidget));
        // Puts the input focus on the first label field.
        displayAdminMenuPage.setFocus(AdminMenuEditLocalizationPage.localizedLabels, 0);
        displayAdminMenuPage.emitHtml(httpServletRequest, httpServletResponse);
    }

    /**
     * Splits a locale string on underscores into at most three parts, reversing Locale.toString
     * for these forms: "en" gives ("en", ""), "en_US" gives ("en", "US"), and "ja_JP_JP" gives
     * ("ja", "JP", "JP"). Everything after the second underscore becomes the variant, so "a_b_c_d"
     * gets variant "c_d".
     */
    private Locale getLocale(String localeName) {
        int index1 = localeName.indexOf('_');
        if (index1 < 0) {
            return new Locale(localeName, "");
        }
        String language = localeName.substring(0, index1);
        localeName = localeName.substring(index1 + 1);
        index1 = localeName.indexOf('_');
        if (index1 < 0) {
            return new Locale(language, localeName);
        }
        String country = localeName.substring(0, index1);
        localeName = localeName.substring(index1 + 1);
        return new Locale(language, country, localeName);
    }
}
