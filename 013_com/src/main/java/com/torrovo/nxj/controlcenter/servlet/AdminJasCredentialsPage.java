/*
 * Displays the stored JAS credentials in an HTML form and applies a posted username and optional
 * new password. A GET renders the current values. A POST reads the form, recovers the prestate
 * saved in a state widget under the "sw.AdminJasCredentials." prefix, builds new data from that
 * prestate and sends both old and new data to the EJB update. Successful posts and stale-state
 * errors go through the three-argument emitPage, which refetches the credentials and creates a
 * fresh state widget. Validation errors call the five-argument form builder directly, reusing the
 * posted prestate and showing the user's edits.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* AdminJasCredentialsPage is the HTML table display and update servlet
* page class.
*/

public final class AdminJasCredentialsPage extends PageHandler {

    /**
     * Request parameter name of the username text input; it is also the message key for that
     * input's label.
     */
    private static final String username        = "username";
    /**
     * Parameter name of the password checkbox; the POST treats its presence, not its value, as the
     * request to change the password.
     */
    private static final String changePassword  = "changePassword";
    /**
     * Parameter name of the password input, and also the message key for its label.
     */
    private static final String newPassword     = "newPassword";
    /**
     * Display width given to both the username input and the password input.
     */
    private static final int    fieldSize       = 20;

    AdminJasCredentialsPage() {
           super("/admin/jasCredentials");
    }

    protected final void handleGet(
            HttpServletRequest request,
            HttpServletResponse response)

                throws Exception

        {
           // On a GET, just display the value and don't do a prestate.
           emitPage(request, response, null);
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
           String newUsername   = request.getParameter(username);
           // An unticked checkbox is not submitted at all, so a non-null parameter means the box
           // was ticked.
           boolean changePw     = request.getParameter(changePassword) != null;
           String pw            = request.getParameter(newPassword);
 
           // Do basic post validation.
           if (newUsername == null) {
              // A missing username parameter means the post did not come from this form, so it is
              // refused with 400 before any state lookup.
              ControlCenterServlet.sendError(
                         response, HttpServletResponse.SC_BAD_REQUEST);
              return;
           }
 
           // Trim off input values.
           newUsername = newUsername.trim();
           if (pw != null) pw = pw.trim();
 
           // Get the state.
           StateWidget prestate;
           try {
              // Recovers the data that was shown when the form was rendered; the prefix must match
              // the one passed to StateWidget.create in emitPage.
              prestate = StateWidget.lookup(request, "sw.AdminJasCredentials.");
           } catch (NoSessionException e) {
              // Without a session the prestate cannot be recovered, so nothing is updated and the
              // page is redrawn from the stored values with an error.
              emitPage(request, response,
                     new MessageWidget(
                            ServletMsg.getMessage(
                                   request.getLocale(), "noSessionException"),
                            "ErrorMessage"));
              return;
           } catch (TimestampMismatchException e) {
              // The saved state no longer matches what was displayed, so the form is reloaded with
              // current values instead of applying the edit over them.
              emitPage(request, response,
                     new MessageWidget(
                            ServletMsg.getMessage(
                                   request.getLocale(), "valueChangedException"),
                            "ErrorMessage"));
              return;
           }
           ControlCenterJASCredentials prestateData =
                  (ControlCenterJASCredentials)prestate.getData();
 
           // Construct our new data.
           ControlCenterJASCredentials newData =
                  new ControlCenterJASCredentials(prestateData);
           // Because newData is built from the prestate, a post that does not change the password
           // sends the prestate's password unchanged, and only the username differs.
           newData.setUsername(newUsername);
           // The cases work like this. An unticked box leaves the password alone. A ticked box
           // with a non-empty username sets the trimmed password. A ticked box with an empty
           // username and an empty password also leaves it alone. A ticked box with an empty
           // username but a password is rejected below.
           if (changePw) {
              if (newUsername.length() == 0) {
                 if (pw.length() != 0) {

                    // Alert the user that a password requires a username
                    DisplayResponse dr = sessionData.getEJB(request).getDisplayState(
                                         sessionData.getKey(),
                                         this.getPageName());
                    // The display state carries the edited data, so the redisplayed form shows the
                    // username the user typed rather than the stored one.
                    dr.setObject(newData);
 
                    // Passes the posted prestate instead of creating a new one, so a corrected
                    // resubmit is still checked against the data first shown.
                    emitPage(request, response,
                           new MessageWidget(
                                  ServletMsg.getMessage(
                                         request.getLocale(), "passwordRequiresUsername"),
                                  "ErrorMessage"),
                           prestate,
                           dr);
                    return;
                 }
              } else newData.setPassword(pw.toCharArray());
           }
 
           try {
              // Both the prestate and the new data go to the update so the stored value can be
              // compared with the prestate; a mismatch surfaces as
              // ControlCenterRereadAndVerifyException below.
              sessionData.getEJB(request).updateControlCenterJASCredentials(
                     sessionData.getSSOCookie(),
                     request.getLocale(),
                     prestateData,
                     newData);
           } catch (ControlCenterValidationException e) {
              // A validation failure keeps the user's edits and the original prestate, as the
              // username check above does, and puts the exception message into the localized
              // validationError text.
              DisplayResponse dr = sessionData.getEJB(request).getDisplayState(
                                   sessionData.getKey(),
                                   this.getPageName());
              dr.setObject(newData);
              emitPage(request, response,
                     new MessageWidget(
                            ServletMsg.getMessage(
                                   request.getLocale(),
                                   "validationError",
                                   new Object[]{e.getMessage()}),
                            "ErrorMessage"),
                     prestate,
                     dr);
              return;
           } catch (ControlCenterRereadAndVerifyException e) {
 
              // Somebody else updated the data since we displayed it.
              emitPage(request, response,
                     new MessageWidget(
                             ServletMsg.getMessage(
                                   request.getLocale(), "valueChangedException"),
                             "ErrorMessage"));
              return;
           }
 
           MessageWidget successMessage = new MessageWidget(
                        ServletMsg.getMessage(
                               request.getLocale(), "updateJasCredentialsSuccess"),
                        "SuccessMessage");
           // Registers the success message with the page handler before the page is written.
           this.registerPostSuccess(request, successMessage);
           // Refetches the stored credentials, so the form shows what was saved and carries a new
           // state widget for the next post.
           emitPage(request, response, successMessage);
    }

    // Emit the page with the currently stored credentials.
    final void emitPage(
            HttpServletRequest request,
            HttpServletResponse response,
            Widget messageWidget)

                throws IOException, ControlCenterException

        {

           ControlCenterServlet.SessionData sessionData =
                      ControlCenterServlet.getSessionData(request);
           // Fetches the current stored credentials; their object becomes both the form data and
           // the new prestate.
           DisplayResponse dr = sessionData.getEJB(request).getDisplayControlCenterJASCredentials(
                         sessionData.getKey()
                  );
           // The state widget and the five-argument builder both read the same DisplayResponse, so
           // the form values and the saved state come from one fetch.
           emitPage(request, response, messageWidget,
                  StateWidget.create(
                         request,
                         "sw.AdminJasCredentials.",
                         (ControlCenterJASCredentials)dr.getObject()),
                  dr);

    }

    /**
     * Builds and writes the form from dr's data, which holds either the stored values or the
     * user's rejected edits; stateWidget is embedded as given so the next post can recover it.
     */
    final void emitPage(
            HttpServletRequest request,
            HttpServletResponse response,
            Widget messageWidget,
            StateWidget stateWidget,
            DisplayResponse dr)

                throws IOException, ControlCenterException

        {

           ControlCenterJASCredentials data =
                  (ControlCenterJASCredentials)dr.getObject();
           FormWidget formWidget = new FormWidget(this.getURL(request));

           // Username entry
           formWidget.addRow(
                  new StaticTextWidget(
                         ServletMsg.getMessage(
                                request.getLocale(), username)),
                  new TextInputWidget(username, data.getUsername(), fieldSize));

           // Password entry
           SubFormWidget pwSubpanel = new SubFormWidget();
           pwSubpanel.addAttribute("cellpadding", "2");
           // The password input gets only a name and a width, never a value, so the existing
           // password is not written into the page.
           pwSubpanel.addRow(
                  new StaticTextWidget(
                         ServletMsg.getMessage(
                                request.getLocale(), newPassword)),
                  new PasswordWidget(newPassword, fieldSize));
           // Produces, for example, checkboxOnClickHandler('<form name>', 'changePassword',
           // 'newPassword'), which names the form and the two fields the script works on.
           String onclick =
                  new StringBuffer().append("checkboxOnClickHandler('").
                            append(formWidget.getHtmlFormWidget().getName(request)).append("', '").
                            append(changePassword).append("', '").
                            append(newPassword).append("')").toString();

           // Add this jscript to the list of things to be executed when
           // the form widget is reset.  Reset will not trigger onClick
           // events.
           ControlCenterPageWidget.addJavascriptToResetHook(request, onclick);
           CheckboxWidget cb = new CheckboxWidget(
                  changePassword, changePassword,
                  ServletMsg.getMessage(request.getLocale(), changePassword));
           // The same script runs on a checkbox click and, through the reset hook above, on a form
           // reset.
           cb.addAttribute("onclick", onclick);
           CompoundWidget pwCompound =
                  new CompoundWidget(new Widget[]{cb, pwSubpanel});
           // The line-break emitter puts the checkbox and the password subpanel on separate lines
           // within one form cell.
           pwCompound.setWidgetEmitter(ListProcessingEmitter.getLineBreakEmitter());
           formWidget.addRow(
                  new StaticTextWidget(ServletMsg.getMessage(
                         request.getLocale(), "password")),
                  pwCompound,
                  true);

           // Add the buttons.
           formWidget.addButton(new SubmitButtonWidget(request));
           formWidget.addButton(new ResetButtonWidget(request));

           // Add the state.
           formWidget.addStateWidget(stateWidget);

           MessageWidget instructions = new MessageWidget(
                  ServletMsg.getMessage(request.getLocale(), "jasCredentialsPrompt"),
                  "InfoMessage");
           // messageWidget is null on a plain GET and otherwise holds the success or error text
           // shown with the instructions and form.
           ControlCenterPageWidget pw = new ControlCenterPageWidget(
                  dr,
                  new ControlCenterPageContentWidget(
                         new Widget[]{instructions, formWidget},
                         messageWidget));
           pw.emitHtml(request, response);
    }
}
