/*
 * Renders a text input followed by a zoom widget whose onclick handler is produced at render time.
 * setZoomWidget stores the widget and URL and attaches a ValueEmitter to the zoom widget's onclick
 * attribute. When that attribute is written, the inner emitter reads the enclosing chooser's
 * current zoomUrl and prints either the script after a javascript: prefix or a call to zoom with
 * the encoded URL.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChooserWidget extends TextInputWidget {
   private Widget zoomWidget;
   private String zoomUrl;

   protected ChooserWidget(String name) {
      super(name);
   }

   protected ChooserWidget(String name, int size) {
      super(name, size);
   }

   protected ChooserWidget(String name, String value) {
      super(name, value);
   }

   protected ChooserWidget(String name, String value, int size) {
      super(name, value, size);
   }

   /**
    * Always throws, so a chooser can only be made through a constructor that takes a name.
    */
   protected ChooserWidget() {
      throw new IllegalStateException();
   }

   public ChooserWidget(String name, Widget zoomWidget, String zoomUrl) {
      super(name);
      setZoomWidget(zoomWidget, zoomUrl);
   }

   public ChooserWidget(String name, int size, Widget zoomWidget, String zoomUrl) {
      super(name, size);
      setZoomWidget(zoomWidget, zoomUrl);
   }

   public ChooserWidget(String name, String value, Widget zoomWidget, String zoomUrl) {
      super(name, value);
      setZoomWidget(zoomWidget, zoomUrl);
   }

   public ChooserWidget(String name, String value, int size, Widget zoomWidget, String zoomUrl) {
      super(name, value, size);
      setZoomWidget(zoomWidget, zoomUrl);
   }

   /**
    * The zoom widget, if one is set, is written after the input, separated by a non-breaking
    * space.
    */
   public void emitBody(HttpServletRequest request, HttpServletResponse response)
          throws IOException {
      if (zoomWidget != null) {
         nbspWidget.emitHtml(request, response);
         zoomWidget.emitHtml(request, response);
      }
   }

   public Widget disable() {
      super.disable();
      zoomWidget.disable();
      return this;
   }

   public ChooserWidget setZoomWidget(Widget zoomWidget, String zoomUrl) {
      this.zoomWidget = zoomWidget;
      this.zoomUrl = zoomUrl;
      // The emitter reads zoomUrl when the page is written, not now, so a later setZoomWidget call
      // changes the URL it prints.
      zoomWidget.addAttribute("onclick", new ZoomValueEmitter());
      return this;
   }

   class ZoomValueEmitter implements ValueEmitter {

      public void emitValue(HttpServletRequest request, HttpServletResponse response, String attributeName)
                throws IOException {

         // Only the onclick attribute produces output; any other attribute name prints nothing.
         if ("onclick".equals(attributeName)) {
            // zoom() gets the clicked element as its first argument.
            ChooserWidget outer = ChooserWidget.this;

            // Example: zoomUrl "javascript:pick()" prints pick(); zoomUrl "/x" prints
            // zoom(this,'/x') with /x passed through encodeURL, which may add a session id.
            if (outer.zoomUrl.startsWith("javascript:")) {
               response.getWriter().print(outer.zoomUrl.substring("javascript:".length()));
            } else {
               response.getWriter().print(new StringBuffer()
                     .append("zoom(this,'")
                     .append(response.encodeURL(outer.zoomUrl))
                     .append("')")
                     .toString());
            }
         }
      }
   }
}
