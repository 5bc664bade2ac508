/*
 * Lists the configured locales as editable text rows, each with a remove checkbox, plus one blank
 * row for adding a locale, and posts the whole edited list back as a replacement map. emitPage
 * fetches the stored locale map, sorts the locale strings, builds the table and saves the map in a
 * state widget under "sw.AdminLocales.". handlePost recovers that prestate, drops ticked and blank
 * rows, parses each remaining string into a Locale, and sends the prestate and the new map to the
 * EJB. The EJB reports concurrent changes. Every outcome other than a malformed request ends by
 * redisplaying from freshly fetched data.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* AdminLocalesPage is the HTML table display
* and update servlet page class.
*/

public final class AdminLocalesPage extends PageHandler {

    /**
     * Shared name of every locale text input, so the post returns them as one array; also the
     * message key for the column header.
     */
    private static final String locale       = "locale";
    /**
     * Shared name of the remove checkboxes, whose submitted values are row indexes.
     */
    private static final String remove       = "remove";
    /**
     * Display width given to each locale text input.
     */
    private static final int fieldSize       = 25;

    AdminLocalesPage() {
           super("/admin/locales");
    }

    protected final void handleGet(
            HttpServletRequest request,
            HttpServletResponse response)

                throws Exception

   {
           // On a GET, just display the value and don't do a prestate.
           emitPage(request, response, ControlCenterServlet.getSessionData(request), null);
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
           String[] values = request.getParameterValues(locale);

           // Do basic post validation.
           if (values == null) {
              // No locale inputs at all means the post did not come from this form.
              ControlCenterServlet.sendError(
                         response, HttpServletResponse.SC_BAD_REQUEST);
              return;
           }

           // Get the indexes of the values to be removed.
           int size = values.length;
           // One flag per submitted locale input; each stays false unless a ticked checkbox names
           // its index.
           boolean[] toBeRemoved = new boolean[size];
           String[] rm = request.getParameterValues(remove);
           if (rm != null) {
              for (int i = 0; i < rm.length; i++) {
                 try {
                    // Each checkbox value is the row index written by emitPage. A non-numeric
                    // value, or one outside 0 to size-1, throws and the whole post is refused with
                    // 400. The indexes line up with values only while the locale inputs arrive in
                    // form order.
                    toBeRemoved[Integer.parseInt(rm[i])] = true;
                 } catch (Exception e) {
                    ControlCenterServlet.sendError(
                               response, HttpServletResponse.SC_BAD_REQUEST);
                    return;
                 }
              }
           }

           // Get the prestate.
           StateWidget prestate;
           try {
              // The prefix must match the one used when emitPage created the state widget.
              prestate = StateWidget.lookup(request, "sw.AdminLocales.");
           } catch (NoSessionException e) {
              emitPage(request, response, sessionData,
                     new MessageWidget(
                            ServletMsg.getMessage(
                                   request.getLocale(), "noSessionException"),
                            "ErrorMessage"));
              return;
           } catch (TimestampMismatchException e) {
              emitPage(request, response, sessionData,
                     new MessageWidget(
                            ServletMsg.getMessage(
                                   request.getLocale(), "valueChangedException"),
                            "ErrorMessage"));
              return;
           }
           ControlCenterLocaleMap prestateData =
                  (ControlCenterLocaleMap)prestate.getData();
  
           // Construct the new data.
           ControlCenterLocaleMap newData = new ControlCenterLocaleMap();
           // The map is built from scratch, so a stored locale whose row is absent from the post
           // is not carried over.
           for (int i = 0; i < size; i++) {
              if (!toBeRemoved[i]) {
                 String value = values[i].trim();
                 // Skips the trailing blank row and any row the user emptied; because of the trim,
                 // whitespace-only input also counts as empty.
                 if (value.length() != 0) newData.put(getLocale(value));
              }
           }

           // Send it off.
           try {
              // The prestate lets the update compare what was displayed with what is stored.
              sessionData.getEJB(request).updateControlCenterLocaleMap(
                     sessionData.getSSOCookie(),
                     request.getLocale(),
                     prestateData,
                     newData);
           } catch (ControlCenterRereadAndVerifyException e) {

              // Somebody else updated the data since we displayed it.
              emitPage(request, response, sessionData,
                     new MessageWidget(
                             ServletMsg.getMessage(
                                   request.getLocale(), "valueChangedException"),
                             "ErrorMessage"));
              return;
           }

           MessageWidget successMessage = new MessageWidget(
                        ServletMsg.getMessage(
                               request.getLocale(), "updateLocalesSuccess"),
                        "SuccessMessage");
           this.registerPostSuccess(request, successMessage);
           // Redisplays from the stored map, so the sorted list and the new state widget reflect
           // the update.
           emitPage(request, response, sessionData, successMessage);
    }

    final void emitPage(
            HttpServletRequest request,
            HttpServletResponse response,
            ControlCenterServlet.SessionData sessionData,
            Widget messageWidget)

                throws IOException, ControlCenterException

        {

           DisplayResponse dr = sessionData.getEJB(request).getDisplayControlCenterLocaleMap(
                  sessionData.getKey());
           ControlCenterLocaleMap data =
                  (ControlCenterLocaleMap)dr.getObject();

           // Each name is Locale.toString(), for example en_US, which getLocale parses back into a
           // Locale when posted.
           Locale[] locales = data.getList();
           String[] names = new String[locales.length];
           for (int i = 0; i < locales.length; i++)
                   names[i] = locales[i].toString();

           // We sort the string values, not the Locales.  This
           // prevents the possibility of comparing a Locale with
           // no language to one that includes a language (which
           // cannot be done).
           Arrays.sort(names);

           // When there are no stored locales, no checkboxes are drawn, so the Remove header
           // becomes a blank cell.
           TableWidget tableWidget = new TableWidget(
                  this.getURL(request),
                  new String[]{"90%", "10%"},
                  new Widget[]{
                       new StaticTextWidget(
                              ServletMsg.getMessage(request.getLocale(), locale)),
                       names.length == 0 ? Widget.nbspWidget :
                                           new StaticTextWidget(
                                                  ServletMsg.getMessage(request.getLocale(), remove))});
           tableWidget.setColumnCellEmitters(new CellEmitter[]{
                     CellEmitter.leftEmitter,
                     CellEmitter.centerEmitter});

           for (int i = 0; i < names.length; i++) {
              // Checkbox i refers to the i-th sorted name, which is also the position of its text
              // input in the posted locale array.
              tableWidget.addRow(new Widget[]{
                     new TextInputWidget(locale, names[i], fieldSize),
                     new CheckboxWidget(remove, Integer.toString(i))});
           }

           // The extra blank input adds one more entry to the posted array; handlePost ignores it
           // while it is empty.
           tableWidget.addRow(new Widget[]{
                     new TextInputWidget(locale, fieldSize),
                     Widget.nbspWidget});

           // Add the buttons.
           tableWidget.addButton(new SubmitButtonWidget(request));
           tableWidget.addButton(new ResetButtonWidget(request));

           // Add the state.
           tableWidget.addStateWidget(
                  StateWidget.create(request, "sw.AdminLocales.", data));

           ControlCenterPageWidget pw = new ControlCenterPageWidget(
                  dr,
                  new ControlCenterPageContentWidget(
                         new Widget[]{tableWidget}, messageWidget));
           // names.length is the index of the trailing blank input among the locale fields.
           pw.setFocus(locale, names.length);
           pw.emitHtml(request, response);
    }

    /**
     * Splits the string on up to two underscores. "fr" gives language fr with an empty country;
     * "en_US" gives en and US; "en_US_WIN" gives en, US and variant WIN. Any further underscores
     * stay in the variant.
     */
    private Locale getLocale(String str) {
           int count;

           count = str.indexOf('_');
           if (count < 0) return new Locale(str, "");
           String lang = str.substring(0, count);
           str = str.substring(count + 1);
      
           count = str.indexOf('_');
           if (count < 0) return new Locale(lang, str);
           String country = str.substring(0, count);
           String variant = str.substring(count + 1);

           return new Locale(lang, country, variant);
    }
}
