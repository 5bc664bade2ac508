/*
 * Shows compiler messages as a scrolling list, one row per CompilerError, and lets the user jump
 * to their source locations. addError appends to the ErrorListModel, which notifies the list, and
 * then scrolls to the new row. Clicks, first/next/previous navigation and the popup's Clear item
 * all act on that same model. Only messages with a non-empty path are chosen by navigation, which
 * calls their select method. The copy action is enabled only while the list has rows, and copies
 * the selected row to the system clipboard.
 */
package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class CompilerErrorList extends JList implements ClipboardOwner, ActionListener {
   /**
    * The system clipboard; copySelection places text here with this list as owner, so
    * lostOwnership is called back when another owner replaces it.
    */
   private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
   /**
    * Text last placed on the clipboard by this list; reset to null once ownership is lost.
    */
   private Object clipboardContents;
   private JPopupMenu popup = new UJPopupMenu();
   private AbstractAction copyAction = new CopyAction(this);   
   /**
    * Holds the most recently constructed list, set at the end of the constructor.
    */
   public static CompilerErrorList theList;

   CompilerErrorList() {
      super(new ErrorListModel());
      // CopyAction enables itself when built; it is switched off here until addError adds the
      // first row.
      copyAction.setEnabled(false);
      JMenuItem clear = new JMenuItem(IDEMsg.getMessage("Clear"));
      clear.addActionListener(this);
      popup.add(clear);       
      popup.add(new JMenuItem(copyAction));
      setCellRenderer(new ErrorRenderer());
      addMouseListener(new ErrorMouseListener(this));
      theList = this;
   }
   
   /**
    * Handles the popup's Clear item: empties the visible list, then calls CompilerError.clear.
    */
   public void actionPerformed(ActionEvent event) {
      clear();
      CompilerError.clear();
   }   
      
   /**
    * Appends the error, scrolls so the new last row (size - 1) is visible, and enables copying now
    * that a row exists.
    */
   public void addError(CompilerError e) {
      ErrorListModel model = (ErrorListModel)getModel();
      model.add(e);
      synchronized(this) {
         ensureIndexIsVisible(model.getSize() - 1);
      }
      copyAction.setEnabled(true);
   }
   
   public void clear() {
      ErrorListModel model = (ErrorListModel)getModel();
      copyAction.setEnabled(false);
      model.clear();
   }
      
   /**
    * Clamping to size - 1 keeps a stale selection inside the model. With no selection,
    * getSelectedIndex gives -1 and nothing is copied. A row whose name is null is copied as its
    * message alone; otherwise it is copied as "name: message".
    */
   private void copySelection() {
      ErrorListModel model = (ErrorListModel)getModel();
      int index = getSelectedIndex();
      index = Math.min(index, model.getSize() - 1);
      if (index < 0) return;
      CompilerError e = (CompilerError)model.getElementAt(index);
      String s;
      if (e.name == null) 
         s = e.message;
      else
         s = e.name + ": " + e.message; 
      clipboard.setContents(new StringSelection(s), this);
      clipboardContents = s;
   }
   
   /**
    * Selects and opens the first message that has a non-empty path, skipping entries without a
    * source location; if none has one, nothing happens.
    */
   public void firstMessage() {
      ListModel model = getModel();  
      for (int i = 0; i < model.getSize(); i++) {
         CompilerError e = (CompilerError)model.getElementAt(i);
         if (e.path == null || e.path.length() == 0) 
            continue;
         setSelectedIndex(i);
         synchronized(this) {
            e.select();
         }

         return;
      }   
   }  
   
   /**
    * Called by the clipboard when another owner replaces the copied text.
    */
   public void lostOwnership(Clipboard clipboard, Transferable contents) {
      clipboardContents = null;
   }
   
   /**
    * Moves forward from the selection to the next message with a path. With 3 rows and row 0
    * selected, rows 1 and 2 are tried; if neither has a path, or the last row is already selected,
    * the loop ends and the toolkit beeps. With no selection (-1), row 0 is tried first.
    */
   void nextMessage() {
      ListModel model = getModel();  
      int index = getSelectedIndex();
      for (int i = index; i < model.getSize() - 1; i++) {
         index++;
         CompilerError e = (CompilerError)model.getElementAt(index);
         if (e.path == null || e.path.length() == 0) 
            continue;
         setSelectedIndex(index); 
         e.select();
         return;         
      }
      getToolkit().beep();
   }
   
   /**
    * Mirror of nextMessage going backwards. From row 2 it tries rows 1 and 0; from row 0, or with
    * no selection, the loop does not run and the toolkit beeps.
    */
   void previousMessage() {
      ListModel model = getModel();  
      int index = getSelectedIndex();
      for (int i = index; i > 0; i--) {
         index--;
         CompilerError e = (CompilerError)model.getElementAt(index);
         if (e.path == null || e.path.length() == 0) 
            continue;
         setSelectedIndex(index);
         e.select();
         return;
      }
      getToolkit().beep();
   }
   
   /**
    * The copy keystroke comes from the IDE preferences. It copies on KEY_PRESSED only, and its
    * other key events are consumed here, never reaching JList's own key handling.
    */
   public void processKeyEvent(KeyEvent e) {
      if (KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()).equals(IDEPreferences.getKeyStroke(IDE.COPY_ACTION))) {
         if (e.getID() == KeyEvent.KEY_PRESSED) 
            copySelection();
      } else
         super.processKeyEvent(e);
   }
   
   /**
    * AWT also sets the meta modifier for a right-button click, so a right-button release opens the
    * Clear/Copy popup instead of going to normal list handling.
    */
   public void processMouseEvent(MouseEvent e) {
      if (e.isMetaDown() && (e.getID() == MouseEvent.MOUSE_RELEASED)) {
         popup.show(this, e.getX(), e.getY());
      } else
         super.processMouseEvent(e);
   }
      

   /**
    * Menu action whose label is IDE.COPY_ACTION; it copies the owning list's current selection.
    */
   static class CopyAction extends AbstractAction {
      private final CompilerErrorList list;
      
      CopyAction(CompilerErrorList theList) {
         super(IDE.COPY_ACTION);
         this.list = theList;
         setEnabled(true);
      }
      
      public void actionPerformed(ActionEvent event) {
         list.copySelection();
      }
   }
   
   /**
    * Append-only backing store for the list. It fires a single-row insert per add and one range
    * removal on clear.
    */
   static class ErrorListModel extends AbstractListModel {
      private ArrayList data = new ArrayList();
            
      void add(CompilerError e) {
         data.add(e);
         int pos = data.size() - 1;
         super.fireIntervalAdded(this, pos, pos);
      }
      
      void clear() {
         int size = data.size();
         data.clear();
         // Firing is skipped for an empty list, since the range 0..size-1 would be 0..-1.
         if (size > 0)
            fireIntervalRemoved(this, 0, size - 1);
      }
      
      public int getSize() {
         return data.size();
      }  
    
      public Object getElementAt(int index) {
         return data.get(index);
      }
   }

   
   /**
    * One RendererPanel is reused for every row, filled in anew on each call.
    */
   static class ErrorRenderer extends DefaultListCellRenderer {
      private RendererPanel panel = new RendererPanel();
   
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
         CompilerError e = (CompilerError)value;
         // An empty name gives no "name: " prefix.
         String fileName = e.name.length() == 0 ? "" : e.name + ": ";
         panel.setFileName(fileName);
         panel.setMessage(e.message);
         Color fg;
         if (isSelected) {
            panel.setBackground(Color.gray);
            panel.setForeground(list.getSelectionForeground());
         } else {
            // Unselected warnings use the list's normal foreground, errors are drawn in red, and
            // selected rows get a gray background.
            if (e.warning)
               fg = list.getForeground();
            else
               fg = Color.red;
            panel.setBackground(list.getBackground());
            panel.setForeground(fg);
         }
         panel.setEnabled(list.isEnabled());
         panel.setFont(list.getFont());
         return panel;
      }
   }
   
   
   static class ErrorMouseListener extends MouseAdapter {
      private final CompilerErrorList list;
      
      ErrorMouseListener(CompilerErrorList theList) {
         this.list = theList;
      }
      
      /**
       * JList.locationToIndex returns the nearest row, or -1 for an empty list. So a press below
       * the last row opens the last message, while the bounds check covers the empty case.
       */
      public void mousePressed(MouseEvent event) {
         Point p = event.getPoint();
         int index = list.locationToIndex(p);
         ListModel model = list.getModel();
         if (index < 0 || index >= model.getSize()) return;
         CompilerError e = (CompilerError)model.getElementAt(index);
         e.select();
      }
   }
   

   /**
    * Lays out the file-name field and the message area side by side, with no layout manager.
    */
   static class RendererPanel extends JPanel {
      private JTextField filename = new MyTextField(this);
      private JTextArea message = new JTextArea();
      private static final int GAP=20;
      
      RendererPanel() {
         setLayout(null);
         
         add(filename);
         add(message);
         Font font = getFont();
         filename.setBorder(null);
         filename.setFont(font);
         message.setFont(font);
      }
      
      /**
       * The name gets its preferred size at the left; the message starts GAP pixels after it and
       * fills the rest. Example: name width 80 in a 500-wide panel puts the message at x=100,
       * width 380.
       */
      public void doLayout() {
         Dimension pref1 = filename.getPreferredSize();
         Dimension actual = getSize();
         filename.setBounds(0, 0, pref1.width, pref1.height);
         message.setBounds(pref1.width + GAP, 0, actual.width - pref1.width - GAP, actual.height);
      }
      
      /**
       * Width is name + GAP + message; height is the taller of the two.
       */
      public Dimension getPreferredSize() {
         Dimension pref1 = filename.getPreferredSize();
         Dimension pref2 = message.getPreferredSize();
         return new Dimension(pref1.width + GAP + pref2.width, Math.max(pref1.height, pref2.height));
      }
      
      /**
       * The null check covers calls made while the fields are still unset, as happens if the
       * superclass constructor invokes this before field initializers run.
       */
      public void setBackground(Color color) {
         if (filename != null && message != null) {
            filename.setBackground(color);
            message.setBackground(color);
         }
      }
      
      void setMessage(String text) {
         message.setText(text);
      }
      
      void setFileName(String text) {         
         filename.setText(text);
      }
      
      /**
       * Same null guard as setBackground.
       */
      public void setForeground(Color color) {
         if (filename != null && message != null) {
            filename.setForeground(color);
            message.setForeground(color);
         }
      }
      
      static class MyTextField extends JTextField {
         private final RendererPanel panel;
         
         MyTextField(RendererPanel thePanel) {
            this.panel = thePanel;
            setUI(new BasicTextFieldUI());
         }
      }
   }
}
