package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.StyleSheet;

/**
 * The graphical widget for displaying and editing text.
 */
public class TextPane extends JEditorPane implements DocumentListener {

   private LayoutPanel layoutPanel;
   private String className;

   private Color background;

   /**
    * Whether this is editing text (True), or moving (False).
    */
   private boolean editingText = false; // true if editing text False if moving
                                        // control

   private Border normalBorder; // the border while moving

   /**
    * Where to undo to for ESC typed while editing.
    */
   private Object undoMarker;

   private static StyleSheet cachedStyleSheet;
   private static String[] cachedStyleNames;

   private javax.swing.AbstractAction deleteAction;
   private static TextPane editingPane;

   private static final int MODE_KEY = 'E';
   private static final int ESCAPE_KEY = 0x1b;

   private static boolean isWindows = System.getProperty("os.name").startsWith(
         "Windows");

   /**
    * The border of the TextPane when it is being edited.
    */
   final static Border EDITOR_BORDER = new BevelBorder(BevelBorder.LOWERED,
         Color.white, Color.black);

   private static final boolean TRACE = false;
   private static final boolean AUTO_RESIZE = false;

   TextPane() {
      setEditable(false);
   }

   /**
    * Create a TextPane from the supplied HTML.
    * 
    * @param initialHTML
    *           the basic HTML of this TextPane.
    */
   TextPane(LayoutPanel layoutPanel, String initialHTML) {
      setEditable(false);
      this.layoutPanel = layoutPanel;
      Action[] actions = getActions();
      for (int ii = 0; ii < actions.length; ii++) {
         Action action = actions[ii];
         // The action is found by name. If none is named "delete-next", deleteAction stays null
         // and delete() has nothing to invoke.
         if (((String) action.getValue(Action.NAME)).equals("delete-next"))
            deleteAction = (javax.swing.AbstractAction) action;
      }
      try {
         // The fragment is wrapped in a full html/head/body skeleton so the kit parses a complete
         // document. setClassAttribute depends on the body being the root's second child.
         String html = "<html><head></head>" + "<body>" + initialHTML
               + "</body></html>";
         Reader reader = new CharArrayReader(html.toCharArray());
         MyHTMLEditorKit kit = new MyHTMLEditorKit();

         // Get the shared style sheet.
         StyleSheet styleSheet = getStyleSheet(kit);

         // Every pane's document is built on the shared cached style sheet, so project styles
         // apply the same way everywhere.
         HTMLDocument htmlDoc = new HTMLDocument(styleSheet);
         kit.read(reader, htmlDoc, 0);
         setEditorKit(kit);
         setDocument(htmlDoc);
         reader.close();
         htmlDoc.addDocumentListener(this);
      } catch (Exception e) {
         UDebug.log(e);
         // On any read failure the pane shows a fixed message instead of the HTML.
         setText("Bad file");
      }
   }

   /*
    * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
      handleChange();
   }

   /**
    * Discard the cached style sheet so it is rebuilt on next use.
    */
   public static void clearCachedStyleSheet() {
      cachedStyleSheet = null;
   }

   public void delete() {
      deleteAction.actionPerformed(new ActionEvent(this, 0, ""));
   }

   /**
    * Retrieve the value of the specified attribute for all of the selected text
    * If the value is different for any of the characters, a null value is
    * returned. The attribute is retrieved from the character attribute set.
    * 
    * @param attributeName
    *           the attribute to retrieve
    * @return the attribute value or null
    */
   Object getAttributeForSelection(Object attributeName) {
      HTMLDocument document = (HTMLDocument) getDocument();
      int startPos = getSelectionStart();
      int endPos = getSelectionEnd();
      Object currentValue = null;
      Object attr;
      boolean first = true;

      // This walks the character runs that overlap the selection, in order; an empty selection
      // reads the run at the caret. Each step moves to the current run's end, clipped to endPos.
      // With the selection at 2..8 and a run ending at 5, the next index is 5.
      for (int index = startPos; index < endPos || first; index = Math.min(endPos,
            document.getCharacterElement(index).getEndOffset())) {
         Element element = document.getCharacterElement(index);
         int count = 1 + Math.min(endPos, element.getEndOffset()) - index;
         attr = element.getAttributes().getAttribute(attributeName);
         // The first run sets the reference value. Any later run that differs, including null
         // against non-null, makes the whole answer null.
         if (first) {
            first = false;
            currentValue = attr;
         } else {
            if (currentValue == null) {
               if (attr != null)
                  return null;
            } else {
               if (!currentValue.equals(attr))
                  return null;
            }
         }
      }
      return currentValue;
   }

   /**
    * Return the body of this, wrapped in a span if it has attributes.
    * 
    * @return the body as HTML.
    */
   String getBody() {
      return getBody(true);
   }

   /**
    * @param wantSpan
    *           whether to wrap the entire body in a span.
    * 
    * @return the body as HTML.
    */
   String getBody(boolean wantSpan) {
      try {
         CharArrayWriter writer = new CharArrayWriter();
         String html;

         NXJAttributeSet attributes = LayoutPanel.thePanel
               .getAttributes(this);

         write(writer);
         writer.close();
         html = writer.toString();

         // Only the body's inner HTML is kept. If there is no body tag, the result is empty.
         int start = html.indexOf("<body>");
         int end = html.indexOf("</body>");
         if (start == -1)
            html = "";
         else
            html = html.substring(start + "<body>".length(), end).trim();
         char[] chars = html.toCharArray();
         StringBuilder buf = new StringBuilder();
         // Interior newlines become <br>, but a newline in the last position stays as it is.
         // "a\nb\n" becomes "a<br>b\n".
         for (int ii = 0; ii < chars.length; ii++) {
            if (chars[ii] == '\n' && ii != chars.length - 1)
               buf.append("<br>");
            else
               buf.append(chars[ii]);
         }
         html = buf.toString();

         String attributesString = "";
         if (className != null && className.length() != 0)
            attributesString = "class=\"" + className + "\"";

         // Any ID
         String id = (String) attributes.getAttribute(HTML.Attribute.ID);
         if (id != null && id.length() != 0)
            attributesString += " id=\"" + id + "\"";

         if (background != null)
            attributesString += " style=\"background-color: "
                  + ColorChooser.colorToString(background) + "\"";

         // Nothing to wrap means the bare body is returned, even when wantSpan is true.
         if (attributesString.length() == 0)
            return html;
         // Wrap in span with style=
         return (wantSpan) ? "<span " + attributesString + ">" + html
               + "</span>" : html;
      } catch (IOException e) {
         UDebug.log(e);
         return "";
      }
   }

   /*
    * @see java.awt.Component#getPreferredSize()
    */
   @Override
   public Dimension getPreferredSize() {
      // The returned HTML is discarded. The call is made only for the write it performs before the
      // size is measured.
      getBody(false); // force document to be synchronized
      return super.getPreferredSize();
   }

   /**
    * Get the style sheet for the class loader, updating as necessary.
    */
   private static StyleSheet getStyleSheet(HTMLEditorKit editorKit) {
      // The sheet and cachedStyleNames are built once and reused until clearCachedStyleSheet sets
      // the sheet back to null.
      if (cachedStyleSheet != null)
         return cachedStyleSheet;

      // Create style sheet for the NXJ document.
      cachedStyleSheet = Project.getStyleSheet();
      StyleSheet defaultStyleSheet = editorKit.getStyleSheet();
      // The editor kit's default rules are linked beneath the project sheet. The loops below then
      // separate project names from default ones.
      cachedStyleSheet.addStyleSheet(defaultStyleSheet);

      HashSet defaultStyleNames = new HashSet();
      Enumeration enu = defaultStyleSheet.getStyleNames();
      for (; enu.hasMoreElements();)
         defaultStyleNames.add((String) enu.nextElement());

      // Collect the style names not defined by the default style sheet
      ArrayList<String> names = new ArrayList<String>();
      enu = cachedStyleSheet.getStyleNames();
      for (; enu.hasMoreElements();) {
         String name = (String) enu.nextElement();
         if (cachedStyleSheet.getStyle(name) != null && (!defaultStyleNames.contains(name)))
            names.add(name.substring(1));
      }
      cachedStyleNames = names.toArray(new String[names.size()]);

      return cachedStyleSheet;
   }

   /**
    * Hook for tracing document changes.
    */
   private void handleChange() {
      if (TRACE) {
         try {
            String html = getText();
            int start = html.indexOf("<body>");
            int end = html.indexOf("</body>");
            if (start != -1)
               html = html.substring(start, end);
            System.out.println(html);
         } catch (Exception e) {
            UDebug.log(e);
            return;
         }
      }
   }

   /**
    * True when this is editing rather than moving.
    * 
    * @return whether editing
    */
   boolean isEditing() {
      return editingText;
   }

   /*
    * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
    */
   @Override
   public void insertUpdate(DocumentEvent e) {
      handleChange();
   }

   /*
    * @see java.awt.Component#processKeyEvent(java.awt.event.KeyEvent)
    */
   @Override
   public void processKeyEvent(KeyEvent e) {
      int keyCode = e.getKeyCode();
      int id = e.getID();
      // Escape is handled before dispatch. It rolls back every edit logged since the marker set in
      // startEditing, then leaves edit mode. The same Escape event then falls through to the
      // moving branch below and reaches contentPane.keyPressed.
      if (editingText && id == KeyEvent.KEY_PRESSED && keyCode == ESCAPE_KEY) {
         boolean canUndo = layoutPanel.undoLog.undoToMarker(undoMarker);
         layoutPanel.saveAction.setEnabled(canUndo);
         layoutPanel.undoAction.setEnabled(canUndo);
         stopEditing();
      }
      if (editingText)
         super.processKeyEvent(e);
      else if (id == KeyEvent.KEY_PRESSED)
         LayoutPanel.thePanel.contentPane.keyPressed(e);
   }

   /*
    * @see java.awt.Component#processMouseEvent(java.awt.event.MouseEvent)
    */
   @Override
   public void processMouseEvent(MouseEvent e) {
      int id = e.getID();
      int clickCount = e.getClickCount();
      // A double-click starts editing, but the first press of that click has already gone to
      // contentPane as an ordinary press.
      if (editingText)
         super.processMouseEvent(e);
      else if (id == MouseEvent.MOUSE_PRESSED && clickCount == 2)
         startEditing();
      else if (id == MouseEvent.MOUSE_PRESSED)
         LayoutPanel.thePanel.contentPane.mousePressed(e);
      else if (id == MouseEvent.MOUSE_RELEASED)
         LayoutPanel.thePanel.contentPane.mouseReleased(e);
   }

   /*
    * @see java.awt.Component#processMouseMotionEvent(java.awt.event.MouseEvent)
    */
   @Override
   public void processMouseMotionEvent(MouseEvent e) {
      int id = e.getID();
      if (editingText)
         super.processMouseMotionEvent(e);
      else if (id == MouseEvent.MOUSE_DRAGGED)
         LayoutPanel.thePanel.contentPane.mouseDragged(e);
      else // for tool tips
         super.processMouseEvent(e);
   }

   /*
    * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
    */
   @Override
   public void removeUpdate(DocumentEvent e) {
      handleChange();
   }

   /**
    * Set the value of the specified attribute.
    * 
    * @param key
    *           the attribute key, such as:
    *           {@link StyleConstants#StrikeThrough}, {@link StyleConstants#Bold},
    *           {@link StyleConstants#Underline}, {@link StyleConstants#Italic}
    *           and {@link StyleConstants#Background}
    * @param valueObject
    *           the value for the key: a Boolean or an Integer (point size) or
    *           an array of font names (as Strings) Note that the exact objects
    *           are used so the same object should be used to turn on and off
    *           the attribute.
    */
   void setAttribute(Object key, Object valueObject) {
      HTMLDocument document = (HTMLDocument) getDocument();
      if (document == null)
         return;
      // The background is kept in a field so getBody can emit it as a background-color style on
      // the wrapping span.
      if (key == StyleConstants.Background) {
         background = (Color) valueObject;
         setBackground(background);
      }

      int startPos;
      int endPos;

      // Outside edit mode the attribute is applied to the whole text, not just the selection.
      if (editingText) {
         startPos = getSelectionStart();
         endPos = getSelectionEnd();
      } else {
         startPos = 0;
         endPos = document.getLength();
      }

      // Each step covers the current run clipped to endPos. For 3..10 with a run ending at 6,
      // count is 3 and the next index is 6. An empty range (start equals end) changes nothing.
      for (int index = startPos; index < endPos; index = Math.min(endPos,
            document.getCharacterElement(index).getEndOffset())) {
         int count = Math.min(endPos, document.getCharacterElement(index)
               .getEndOffset())
               - index;
         AttributeSet attributeSet = document.getCharacterElement(index)
               .getAttributes();
         SimpleAttributeSet newAttributeSet = new SimpleAttributeSet(
               attributeSet);
         // Only the new set is trimmed of these CSS keys. Because replace is false, the call below
         // merges the set into each run.
         newAttributeSet.addAttribute(key, valueObject);
         newAttributeSet.removeAttribute(CSS.Attribute.FONT_SIZE);
         newAttributeSet.removeAttribute(CSS.Attribute.FONT_STYLE);
         newAttributeSet.removeAttribute(CSS.Attribute.FONT_WEIGHT);
         newAttributeSet.removeAttribute(CSS.Attribute.FONT_FAMILY);
         newAttributeSet.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
         newAttributeSet.removeAttribute(CSS.Attribute.COLOR);
         document.setCharacterAttributes(index, count, newAttributeSet, false);
      }
      requestFocus();
   }

   /**
    * Overridden to track our own border means.
    * 
    * @param border
    *           the new border (which will be used when moving)
    */
   @Override
   public void setBorder(Border border) {
      // The border is always remembered so stopEditing can restore it. It is shown right away only
      // outside edit mode, where EDITOR_BORDER is not in use.
      normalBorder = border;
      if (!editingText)
         super.setBorder(border);
   }

   /**
    * Set the class attribute.
    * 
    * @param className
    *           the className or null if none set
    */
   void setClassAttribute(String className) {
      // A repeat of the same non-null name is ignored. A null name always goes on to update the
      // document.
      if (this.className != null && this.className.equals(className))
         return;
      HTMLDocument document = (HTMLDocument) getDocument();
      // This takes the attributes of the body's first child as the base for every paragraph.
      AttributeSet attributeSet = document.getDefaultRootElement()
            .getElement(1).getElement(0).getAttributes();
      SimpleAttributeSet newAttributeSet = new SimpleAttributeSet(attributeSet);
      if (className != null && className.length() != 0)
         newAttributeSet.addAttribute(HTML.Attribute.CLASS, className);
      else
         newAttributeSet.removeAttribute(HTML.Attribute.CLASS);
      // Replace is true, so each paragraph gets exactly this set and loses any class attribute
      // when none is given.
      document.setParagraphAttributes(0, document.getLength(), newAttributeSet,
            true);
      this.className = className;
   }

   /**
    * Start editing this text.
    */
   void startEditing() {
      // editingPane is static, so only one pane is tracked as being edited at a time.
      editingText = true;
      editingPane = this;
      // The marker is placed before the undo listener is attached. Escape therefore undoes only
      // edits made in this session.
      undoMarker = layoutPanel.undoLog.addMarker();
      super.setBorder(EDITOR_BORDER);
      setEditable(true);
      ((AbstractDocument) getDocument())
            .addUndoableEditListener(layoutPanel.undoLog);
   }

   /**
    * Stop the editing of the TextPane if a TextPane is being edited.
    */
   public static void stopEditingCurrentTextPane() {
      if (editingPane != null)
         editingPane.stopEditing();
   }

   /**
    * Stop editing this text.
    */
   private void stopEditing() {
      ((AbstractDocument) getDocument())
            .removeUndoableEditListener(layoutPanel.undoLog);
      // The listener was removed first, so the selection reset and border change below are not
      // recorded as edits of this session.
      editingText = false;
      editingPane = null;
      super.setBorder(this.normalBorder);
      setEditable(false);
      // Collapsing the selection leaves no highlight behind once the pane returns to moving mode.
      select(0, 0); // Remove the highlight from the selected text.
   }

   /**
    * Editor kit that writes documents with {@link MyHTMLWriter}.
    */
   public class MyHTMLEditorKit extends HTMLEditorKit {
      private Writer writer;

      @Override
      public void write(Writer out, Document doc, int pos, int len)
            throws IOException, BadLocationException {
         (new MyHTMLWriter(out, (HTMLDocument) doc, pos, len)).write();
      }
   }

   public class MyHTMLWriter extends HTMLWriter {
      private Writer writer;

      public MyHTMLWriter(Writer w, HTMLDocument doc) {
         this(w, doc, 0, doc.getLength());
      }

      public MyHTMLWriter(Writer w, HTMLDocument doc, int pos, int len) {
         super(w, doc, pos, len);
         writer = w;
      }

      /**
       * Writes the attributes of an element as formatted by
       * {@link HTMLParser}.
       * 
       * @param attr
       *           attributes inside an Element
       * @exception IOException
       *               on any I/O error
       */
      @Override
      protected void writeAttributes(AttributeSet attr) throws IOException {
         // Attribute text for each tag is produced by HTMLParser and written as is, replacing the
         // default HTMLWriter formatting.
         Object tagName = attr.getAttribute(StyleConstants.NameAttribute);
         StringBuilder attrString = new StringBuilder();
         HTMLParser.addAttributesToBuffer(TextPane.this, attrString, tagName,
               attr, false, false);

         writer.write(attrString.toString());
      }
   }
}
