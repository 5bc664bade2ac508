/*
 * Writes a table cell (td unless another tag is given) around a body widget, optionally wrapping
 * the body in a span and appending a suffix widget after it. The span and suffix are set through
 * the package-private builder methods. init copies that configuration from another emitter and
 * merge overlays it, so one emitter's settings can be layered onto another's. A flag set by
 * suppressColumnCellEmitter is kept for callers to read, and the shared static emitters carry only
 * align or valign attributes.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class CellEmitter extends Widget { 
   private Widget span = null; 			// span around cell body
   private boolean emitSpan = false; 	// flag to emit span tag
   private boolean ignoreColumnCellEmitter;

   /**
    * These instances are shared by every caller, so adding attributes or a span to one of them
    * changes every cell that uses it; the chained addAttribute result is cast back to CellEmitter.
    */
   public static final CellEmitter 
      // shared emitters for common cell alignments
      centerEmitter = (CellEmitter) (new CellEmitter()).addAttribute("align", "center"),
      leftEmitter = (CellEmitter) (new CellEmitter()).addAttribute("align", "left"),
      rightEmitter = (CellEmitter) (new CellEmitter()).addAttribute("align", "right"),
      middleEmitter = (CellEmitter) (new CellEmitter()).addAttribute("align", "center").addAttribute("valign", "center");

   private Widget bodySuffix; 	// emit after the body of the cell

   public CellEmitter() {
      this("td");
   }

   public CellEmitter(String tag) {
      setTag(tag);
      setNewlineMask(2);
   }

   public void emitCell(HttpServletRequest request,
                      HttpServletResponse response,
                      Widget widget)
         throws IOException {

      // Each field is read once into a local so the whole cell is written from one consistent set
      // of span, flag and suffix.
      boolean lemitSpan = this.emitSpan;
      Widget lspan = this.span;
      Widget lbodySuffix = this.bodySuffix;

      emitTag(request, response);

      if (lemitSpan) lspan.emitTag(request, response);

      widget.emitHtml(request, response);

      // The suffix is skipped when the body is the shared nbsp placeholder, so empty cells get no
      // suffix content.
      if (lbodySuffix != null && widget != Widget.nbspWidget) 
         lbodySuffix.emitHtml(request, response);

      if (lemitSpan) lspan.emitEndTag(request, response);

      emitEndTag(request, response);
   }

   /**
    * The first span call creates the span and turns emitSpan on; later calls, including
    * addSpanStyle, add to that same span.
    */
   CellEmitter addSpanAttribute(String key, String value) {
      if (span == null) {
         span = new Widget().setTag("span");
         emitSpan = true;
      }
      span.addAttribute(key, value);
      return this;
   }
      
   CellEmitter addSpanStyle(String key, String value) {
      if (span == null) {
         span = new Widget().setTag("span");
         emitSpan = true;
      }
      span.addStyle(key, value);
      return this;
   }
      
   CellEmitter setBodySuffix(Widget bodySuffix) {
      this.bodySuffix = bodySuffix;
      return this;
   }

   /**
    * Copies ce's Widget state through super.init, then its span, flag and suffix; an existing span
    * is reused and filled from ce.span, otherwise a new Widget is created first.
    */
   void init(CellEmitter ce) {
      super.init(ce);
      if (ce.emitSpan) {
         if (span == null) span = new Widget();
         span.init(ce.span);
      }
      this.emitSpan = ce.emitSpan;
      this.bodySuffix = ce.bodySuffix;
   }

   /**
    * Overlays ce on this emitter: attributes merge, an existing span merges ce's span attributes,
    * a missing one is built from ce's span, and a non-null suffix in ce replaces this one while a
    * null suffix keeps it.
    */
   void merge(CellEmitter ce) {
      mergeAttributes(ce);
      if (ce.emitSpan) {
         if (emitSpan) {
            span.mergeAttributes(ce.span);
         } else {
            if (span == null) span = new Widget();
            span.init(ce.span);
            emitSpan = true;
         }
      }
      if (ce.bodySuffix != null) {
         bodySuffix = ce.bodySuffix;
      }
   }

   boolean ignoreColumnCellEmitter() {
      return ignoreColumnCellEmitter;
   }
      
   CellEmitter suppressColumnCellEmitter() {
      ignoreColumnCellEmitter = true;
      return this;
   }

   public CellEmitter setColspan(int colspan) {
      addAttribute("colspan", colspan);
      return this;
   }

   /**
    * Returns 1 when no colspan attribute has been set.
    */
   public int getColspan() {
      return getAttributeAsInt("colspan", 1);
   }

}
