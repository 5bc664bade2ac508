/*
 * Holds child widgets as a fixed array, a growable list, or both, since add appends to the list
 * without clearing an array. The body is rendered by handing each child to a WidgetEmitter, which
 * is this widget by default. Children are numbered array entries first, then list entries, and the
 * emitter receives each child's offset and the total count. A modification counter bumped by
 * setWidgets and add lets the iterator fail fast, and toString prints the tree indented two spaces
 * per level.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Pad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompoundWidget extends Widget implements WidgetEmitter {

   protected Widget[] widgetArray = null;
   protected ArrayList widgetArrayList = null;
   /**
    * Defaults to this, whose emitWidget just writes the child; setWidgetEmitter restores that
    * default when given null.
    */
   private WidgetEmitter widgetEmitter = this;
   private int modCount = 0;
   static int INDENT_SIZE = 2;

   public CompoundWidget() {
   }

   public CompoundWidget(Widget []widgets) {
      setWidgets(widgets);
   }

   public CompoundWidget(ArrayList list) {
      setWidgets(list);
   }

   /**
    * Example: an array of 2 and a list of 3 give size 5 and offsets 0 to 4, the list entries
    * getting 2, 3 and 4. Both containers are read into locals once so a single pass works on the
    * same ones throughout.
    */
   protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
      Widget[] widgetArray = this.widgetArray;
      ArrayList widgetArrayList = this.widgetArrayList;
      int size = widgetArrayList != null ? widgetArrayList.size() : 0;
      int jj = 0;
      if (widgetArray != null) {
         int maxSize = widgetArray.length;
         size += maxSize;
         for (; jj < maxSize; ++jj) {
            widgetEmitter.emitWidget(request, response, widgetArray[jj], jj, size);
         }
      }
      if (widgetArrayList != null) {
         Iterator ii = widgetArrayList.iterator();
         while (ii.hasNext()) {
            widgetEmitter.emitWidget(request, response, (Widget) ii.next(), jj, size);
            ++jj;
         }
      }
   }

   public void emitWidget(HttpServletRequest request, HttpServletResponse response, Widget widget, int offset, int size) throws IOException {
      widget.emitHtml(request, response);
   }

   /**
    * Replacing the children drops the list as well as the array, and bumps modCount so open
    * iterators throw on their next call to next.
    */
   public final CompoundWidget setWidgets(Widget[] widgetArray) {
      this.widgetArray = widgetArray;
      this.widgetArrayList = null;
      ++modCount;
      return this;
   }

   public final CompoundWidget setWidgets(ArrayList widgetArrayList) {
      this.widgetArray = null;
      this.widgetArrayList = widgetArrayList;
      ++modCount;
      return this;
   }

   /**
    * Keeps any array set earlier and appends to the list, creating the list on first use.
    */
   public final CompoundWidget add(Widget widget) {
      if (widgetArrayList == null) {
         widgetArrayList = new ArrayList();
      }
      widgetArrayList.add(widget);
      ++modCount;
      return this;
   }

   public final CompoundWidget setWidgetEmitter(WidgetEmitter widgetEmitter) {
      if (widgetEmitter == null) widgetEmitter = this;
      this.widgetEmitter = widgetEmitter;
      return this;
   }

   public final int size() {
      Widget[] widgetArray = this.widgetArray;
      ArrayList widgetArrayList = this.widgetArrayList;
      return (widgetArray != null ? widgetArray.length : 0) + (widgetArrayList != null ? widgetArrayList.size() : 0);
   }

   public final Iterator iterator() {
      return new CompoundWidgetIterator();
   }

   public String toString() {
      StringBuffer buf = new StringBuffer(256);
      toStringWorker(buf, 0);
      return buf.toString();
   }

   /**
    * Compound children recurse at the next level and indent themselves, while leaf children get
    * one line each at that indent. A widget with no tag prints a placeholder comment in place of
    * its own description.
    */
   public void toStringWorker(StringBuffer buf, int level) {
      buf.append(Pad.spaces(level*INDENT_SIZE));
      if (this.getTag() == null) {
         buf.append("<!--compound widget with no tag-->");
      } else {
         buf.append(super.toString());
      }
      level++;
      int indent = level*INDENT_SIZE;
      for (Iterator it = iterator();it.hasNext();) {
         buf.append("\n");
         Widget obj = (Widget) it.next();
         if (obj instanceof CompoundWidget) {
            ((CompoundWidget)obj).toStringWorker(buf, level);
         } else {
            buf.append(Pad.spaces(indent)).append(obj.toString());
         }
      }
   }

   /**
    * Captures modCount, the array length and the total size when created, so hasNext counts
    * against that size while next throws ConcurrentModificationException if setWidgets or add ran
    * since. Changes made directly to a list passed to setWidgets do not bump modCount.
    */
   private final class CompoundWidgetIterator implements Iterator {
      private int expectedModCount = modCount;
      private int arraySize = widgetArray == null ? 0 : widgetArray.length;
      private int size = size();
      private int nextWidget = 0;
      private Iterator iterator = null;

      public boolean hasNext() {
         return nextWidget < size;
      }

      public Object next() {
         if (modCount != expectedModCount) throw new ConcurrentModificationException();
         if (nextWidget < arraySize) {
            return widgetArray[nextWidget++];
         } else {
            // The list iterator is created on the first step past the array entries.
            if (iterator == null) {
               ArrayList widgetArrayList = CompoundWidget.this.widgetArrayList;
               if (widgetArrayList == null) {
                  throw new NoSuchElementException();
               } else {
                  iterator = widgetArrayList.iterator();
               }
            }
            ++nextWidget;
            return iterator.next();
         }
      }

      public void remove() {
         throw new UnsupportedOperationException();
      }  
   }
}
