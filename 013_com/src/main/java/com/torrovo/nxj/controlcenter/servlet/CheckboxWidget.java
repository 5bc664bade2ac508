/*
 * Builds a checkbox input with the given name and value, adds the checked attribute when asked,
 * and writes optional text after the box.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class CheckboxWidget extends InputWidget {

   private String text = null;	// text next to check box if not null

   /**
    * Always throws, so every checkbox must be created with a name and value.
    */
   protected CheckboxWidget() {
      throw new IllegalStateException();
   }

   public CheckboxWidget(String name, String value) {
      this(name, value, null, false);
   }

   public CheckboxWidget(String name, String value, String text) {
      this(name, value, text, false);
   }

   public CheckboxWidget(String name, String value, boolean checked) {
      this(name, value, null, checked);
   }

   public CheckboxWidget(String name, String value, String text, boolean checked) {
      super("checkbox");
      this.addAttribute("name", name);
      this.addAttribute("value", value);
      this.text = text;
      if (checked) {
         this.addAttribute("checked");
      }
   }

   /**
    * When text is set, a non-breaking space and then the text are written after the input; with no
    * text nothing follows it.
    */
   public void emitBody(HttpServletRequest request, HttpServletResponse response)
          throws IOException {

      if (text != null) {
         nbspWidget.emitHtml(request, response);
         response.getWriter().println(text);
      }
   }
}
