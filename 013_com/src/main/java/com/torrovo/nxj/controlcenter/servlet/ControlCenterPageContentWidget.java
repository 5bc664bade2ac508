/*
 * Renders the main content cell of a control center page: a td with id ContentTitleAndBody holding
 * a nested table with a title row, an optional location, and a padded body cell. The body cell
 * shows, in order, a one-time message left in the session by setRedirectMessage, the message
 * widget, the header widget, and then the child widgets from CompoundWidget. Every constructor
 * ends in init, which stores the title, message and header. Focus and location are set afterwards
 * through the setters, and focus settings are only stored here and read back through the getters.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

final class ControlCenterPageContentWidget extends CompoundWidget {
   private DisplayMenu contextMenu = null;
   private String title = null;
   private Widget locationWidget = null;
   private Widget headerWidget = null;
   private Widget messageWidget = null;
   private String focusInputName = null;
   private int focusInputIndex = 0;
   /**
    * Session key shared by setRedirectMessage, which stores a widget, and emitBody, which writes
    * and removes it.
    */
   private static final String REDIRECT_MESSAGE_WIDGET = "unify.cc.redirect.message";

   /**
    * Always throws, so this widget is only built through the constructors that take its children.
    */
   protected ControlCenterPageContentWidget() {
      throw new IllegalStateException();
   }

   ControlCenterPageContentWidget(Widget[] widgets) {
      this(null, widgets, null, null);
   }

   ControlCenterPageContentWidget(String title, Widget[] widgets) {
      this(title, widgets, null, null);
   }

   ControlCenterPageContentWidget(String title, ArrayList widgets) {
      this(title, widgets, null, null);
   }

   ControlCenterPageContentWidget(Widget[] widgets, Widget messageWidget) {
      this(widgets, messageWidget, null);
   }

   ControlCenterPageContentWidget(String title, Widget[] widgets, Widget messageWidget) {
      this(title, widgets, messageWidget, null);
   }

   ControlCenterPageContentWidget(Widget[] widgets, Widget messageWidget, Widget headerWidget) {
      super(widgets);
      init(null, messageWidget, headerWidget);
   }

   ControlCenterPageContentWidget(String title, Widget[] widgets, Widget messageWidget, Widget headerWidget) {
      super(widgets);
      init(title, messageWidget, headerWidget);
   }

   ControlCenterPageContentWidget(ArrayList widgets, Widget messageWidget) {
      this(widgets, messageWidget, null);
   }

   ControlCenterPageContentWidget(String title, ArrayList widgets, Widget messageWidget) {
      this(title, widgets, messageWidget, null);
   }

   ControlCenterPageContentWidget(ArrayList widgets, Widget messageWidget, Widget headerWidget) {
      super(widgets);
      init(null, messageWidget, headerWidget);
   }

   ControlCenterPageContentWidget(String title, ArrayList widgets, Widget messageWidget, Widget headerWidget) {
      super(widgets);
      init(title, messageWidget, headerWidget);
   }

   /**
    * A header without a tag is given a span so the ContentText class has an element to attach to.
    */
   private void init(String title, Widget messageWidget, Widget headerWidget) {
      if (headerWidget != null) {
         if (headerWidget.getTag() == null) {
            headerWidget.setTag("span");
         }
         headerWidget.addClass("ContentText");
      }
      setTag("td").
         addAttribute("id", "ContentTitleAndBody").
         setNewlineMask(3);

      this.title = title;
      this.messageWidget = messageWidget;
      this.headerWidget = headerWidget;
   }

   protected void emitBody(HttpServletRequest request, HttpServletResponse response)
       throws IOException {

      PrintWriter out = response.getWriter();

      out.println("<table class=NoBorder cellspacing=0>");
         out.println("<tr>");
            // Without a title, the message key comes from the path info: /users/list becomes
            // users_list_title, looked up for the request locale.
            String ltitle = (title != null) ? title :
                  ServletMsg.getMessage(request.getLocale(),
                                        Util.getPathInfo(request).substring(1).replace('/', '_') + "_title" );
            out.println("<td id=ContentTitle>" + ltitle);
            if (locationWidget != null) {
               out.println("<br><span id=ContentLocation>");
               locationWidget.emitHtml(request, response);
               out.println("</span>");
            }
            out.println("</td>");
         out.println("</tr>");
         out.println("<tr>");
            out.println("<table class=NoBorder><tr><td style='width: 5%'>&nbsp;</td>");
            out.println("<td id=ContentCell style='width: 90%'>");
               out.println("<br>");
               // getSession(false) avoids creating a session just to look for a message, and the
               // widget is removed before it is written so it appears on one page only.
               HttpSession session = request.getSession(false);
               if (session != null) {
                  Widget lwidget = (Widget)session.getAttribute(REDIRECT_MESSAGE_WIDGET);
                  if (lwidget != null) {
                     session.removeAttribute(REDIRECT_MESSAGE_WIDGET);
                     lwidget.emitHtml(request, response);
                     out.println("<br>");
                  }
               }
               if (messageWidget != null) {
                  messageWidget.emitHtml(request, response);
                  out.println("<br>");
               }
               if (headerWidget != null) {
                  headerWidget.emitHtml(request, response);
                  // A table header gets one break after it, while any other header gets two.
                  if (headerWidget instanceof HtmlTableWidget) {
                     out.println("<br>");
                  } else {
                     out.println("<br><br>");
                  }
               }
               super.emitBody(request, response);
            out.println("</td>");
            out.println("<td style='width: 5%'>&nbsp;</td></tr></table>");
         out.println("</tr>");
      out.println("</table>");
   }

   public final DisplayMenu getContextMenu() {
      return contextMenu;
   }

   public final String getFocusInputName() {
      return focusInputName;
   }

   public final int getFocusInputIndex() {
      return focusInputIndex;
   }

   public final String getTitle() {
      return title;
   }

   public final ControlCenterPageContentWidget setFocus(String name) {
      return setFocus(name, 0);
   }

   public final ControlCenterPageContentWidget setFocus(String name, int index) {
      focusInputName = name;
      focusInputIndex = index;
      return this;
   }

   public final ControlCenterPageContentWidget setLocation(Widget locationWidget) {
      this.locationWidget = locationWidget;
      return this;
   }

   /**
    * Stores the widget in the session, creating one if needed, so the next page rendered by this
    * class shows it once; a second call before that page replaces the earlier widget.
    */
   public final static void setRedirectMessage(HttpServletRequest request, Widget widget) {
      HttpSession session = request.getSession();
      session.setAttribute(REDIRECT_MESSAGE_WIDGET, widget);
   }
}
