/*
 * Displays the product serial number and license key in a form, lists the attributes of the
 * current license, and posts new values to the EJB for update. A GET and a successful POST both go
 * through the three-argument emitPage, which fetches the license info and passes it on with no
 * override values. Failed posts call the six-argument emitPage directly. An invalid license
 * redisplays the DisplayLicense carried by the exception. Any other validation failure clears the
 * data and echoes the typed key and serial. No state widget is kept, so the update receives only
 * the new values.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidLicenseException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayLicense;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.pub.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* AdminLicensePage
*/


public final class AdminLicensePage extends PageHandler {

    /**
     * Parameter name of the key input and the message key for its label; the literal passed to
     * setFocus below must stay equal to it.
     */
    private static final String licenseKey  = "licenseKey";
    /**
     * Parameter name of the serial number input and the message key for its label.
     */
    private static final String serialNumber = "serialNumber";
    /**
     * Display width given to both text inputs.
     */
    private static final int fieldSize = 35;

    AdminLicensePage() {
        super("/admin/license");
    }

    protected final void handleGet(
            HttpServletRequest request,
            HttpServletResponse response)

                throws Exception

        {
           // The cast selects the three-argument overload, which fetches the stored license.
           this.emitPage(request, response, (Widget)null);
    }

    protected final void handlePost(
            HttpServletRequest request,
            HttpServletResponse response)

                throws Exception

        {
          
           // Get the session data.
           ControlCenterServlet.SessionData sessionData =
                      ControlCenterServlet.getSessionData(request);
          
           // Get the new values.
           String newLicenseKey  = request.getParameter(this.licenseKey);
           // Neither value is trimmed or checked here; both go to the update exactly as received.
           String newSerialNumber = request.getParameter(this.serialNumber);
           
           try {
               // The EJB call is this page's only validation, and the type of exception it throws
               // decides which redisplay follows.
               sessionData.getEJB(request).updateProductLicense(
                             sessionData.getSSOCookie(),
                             request.getLocale(),
                             newSerialNumber,
                             newLicenseKey);
           } catch (ControlCenterInvalidLicenseException e) {

               // Don't pass along any licence key that could not be 
               // verified.
               DisplayResponse dr = sessionData.getEJB(request).getDisplayState(
                                    sessionData.getKey(),
                                    this.getPageName());
               // The form then shows the serial and key held by the exception's DisplayLicense,
               // along with that license's attributes.
               dr.setObject(e.getDisplayLicense());
               emitPage(request, response,
                      new MessageWidget(
                             ServletMsg.getMessage(
                                    request.getLocale(),
                                    "validationError",
                                    new Object[]{e.getMessage()}),
                             "ErrorMessage"),
                             dr, null, null);
               return;

           } catch (ControlCenterValidationException e) {

               // Preserve any serial number previously entered.
               DisplayResponse dr = sessionData.getEJB(request).getDisplayState(
                                    sessionData.getKey(),
                                    this.getPageName());
               // With a null object there is no attribute table, and both form fields are filled
               // from the key and serial passed in below.
               dr.setObject(null);
               emitPage(request, response,
                      new MessageWidget(
                             ServletMsg.getMessage(
                                    request.getLocale(),
                                    "validationError",
                                    new Object[]{e.getMessage()}),
                             "ErrorMessage"),
                             dr, newLicenseKey, newSerialNumber);
               return;
           }

           MessageWidget successMessage = new MessageWidget(
                        ServletMsg.getMessage(
                               request.getLocale(), "updateLicenseSuccess"),
                        "SuccessMessage");
           this.registerPostSuccess(request, successMessage);
           // Redisplays from freshly fetched license info, so the form and the attribute list
           // reflect the update.
           this.emitPage(request, response, successMessage);
    }

    final void emitPage(
            HttpServletRequest request,
            HttpServletResponse response,
            Widget messageWidget)

                throws IOException, ControlCenterException

        {

           ControlCenterServlet.SessionData sessionData =
                      ControlCenterServlet.getSessionData(request);
           // Fetches the stored license; its DisplayLicense supplies both fields and the attribute
           // list.
           DisplayResponse dr = sessionData.getEJB(request).getDisplayLicenseInfo(
                                sessionData.getKey());
           DisplayLicense data =
                  (DisplayLicense)dr.getObject();
           // A null key and serial tell the builder to take both fields from the fetched
           // DisplayLicense.
           this.emitPage(request, response, messageWidget, dr, null, null);
    }

    /**
     * key acts as the switch. When it is null, both inputs are filled from dr's DisplayLicense.
     * Otherwise both come from key and serial, so a posted serial is echoed only together with a
     * key.
     */
    final void emitPage(
            HttpServletRequest request,
            HttpServletResponse response,
            Widget messageWidget,
            DisplayResponse dr,
            String key,
            String serial)

                throws IOException, ControlCenterException

        {
           DisplayLicense data =
                  (DisplayLicense)dr.getObject();
           FormWidget formWidget = new FormWidget(this.getURL(request));

           // Serial Number
           formWidget.addRow(
                  new StaticTextWidget(
                         ServletMsg.getMessage(
                                request.getLocale(), this.serialNumber)),
                  new TextInputWidget(
                         this.serialNumber,
                         key == null ?
                                data.getSerialNumber():
                                serial,
                         this.fieldSize));

           // Product Key
           formWidget.addRow(
                  new StaticTextWidget(
                         ServletMsg.getMessage(
                                request.getLocale(), this.licenseKey)),
                  new TextInputWidget(
                         this.licenseKey,
                         key == null ?
                                 data.getLicenseKey():
                                 key,
                         this.fieldSize));

           // Create a collection of widgets to eventually create a compound
           // widget.
           ArrayList widgets = new ArrayList();
           // The input form is added first, so the attribute table, when present, renders beneath
           // it.
           widgets.add(formWidget);

           // Add the name/value pairs associated with the Product Key
           // (if they exist)
           if (data != null) {
               // A second FormWidget with no URL and a localized title lists the attributes as
               // plain text, not inputs.
               FormWidget valueWidget = new FormWidget(
                      null,
                      ServletMsg.getMessage(
                             request.getLocale(), "licenseAttributes"));
               NameValuePair[] values = data.getLicenseAttributes();
               for (int i = 0; i < values.length; i++) {
                   // The same two cell emitters are set on every pass. The first cell adds a colon
                   // after the name, so a pair named Users renders as "Users:" next to its value,
                   // and each cell uses 8pt text.
                   valueWidget.setColumnCellEmitters(
                          new CellEmitter[]{
                              (CellEmitter)new CellEmitter().setBodySuffix(
                                  new StaticTextWidget(":")).
                                         addClass("FormLabel").
                                         addStyle("font-size", "8pt").
                                         addStyle("width", "50%"),
                              (CellEmitter)new CellEmitter().
                                         addClass("FormValue").
                                         addStyle("font-size", "8pt")});
                   valueWidget.addRow(
                          new StaticTextWidget(values[i].getName()),
                          new StaticTextWidget(values[i].getValue())
                   );
               }
               widgets.add(valueWidget);
           }

           // Add the buttons.
           formWidget.addButton(new SubmitButtonWidget(request));
           formWidget.addButton(new ResetButtonWidget(request));

           // The content widget is given the list built above, which holds one or two widgets.
           ControlCenterPageWidget pw = new ControlCenterPageWidget(
                  dr,
                  new ControlCenterPageContentWidget(widgets, messageWidget));
           // The literal must equal the licenseKey parameter name for the focus to land on the key
           // input.
           pw.setFocus("licenseKey");
           pw.emitHtml(request, response);
    }
}
