package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Find dialog used to search the text of the merge dialog.
 */
public class MergeFindDialog extends JDialog implements WindowListener {
   private final static int BOTTOM_INSET = 20;
   private final static int DIALOG_TITLE_GAP = 25;
   private final static int LH_GAP = 10;
   private final static int RH_GAP = 10;
   private final static int TOP_BOTTOM_GAP = 10;
   private final static int LABEL_FIELD_GAP = 10;
   private final static int BUTTON_GAP = 15;
   private final static int BUTTON_WIDTH = 90;
   private final static int BUTTON_HEIGHT = 25;
   private final static int ROW_GAP = 10;
   private final static int FIELD_GAP = 20;
   private final static int COMBO_WIDTH = 320;
   private static MergeFindDialog dialog;
   private InnerPanel innerPanel;
   private boolean newSearch;
   private String lastKey;
   private static String TITLE = IDEMsg.getMessage("EditorFindDialogTitle");
   private static final int MAX_LIST_SIZE = 50;


   /**
    * A BoxLayout manager is used.
    */
   MergeFindDialog() {
      super(IDE.theFrame, TITLE, true);
      BoxLayout boxLayout = new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS);
      // On Linux the dialog stays resizable. Elsewhere it is fixed at its computed size.
      if (!(System.getProperty("os.name").equals("Linux"))) {
         this.setResizable(false);
      }
      innerPanel = new InnerPanel();
      getContentPane().add(innerPanel);
      getContentPane().setLayout(boxLayout);
      addWindowListener(this);
   }

   /**
    * Clear the dialog.
    */
   public static void clear() {
      if (dialog != null) {
         dialog.setVisible(false);
      }
   }

   /**
    * Standard layout of widgets.
    */
   public void doLayout() {
      Dimension d = getSize();
      setSize(d.width, d.height);
      super.doLayout();
   }

   /**
    * Return the preferred size for this panel.
    *
    * @return The preferredSize value
    */
   public Dimension getPreferredSize() {
      Insets insets = getInsets();
      Dimension d = innerPanel.getPreferredSize();

      // Zero top insets mean the frame decorations are not known yet. Fixed values of 24 and 4
      // stand in so the computed height still leaves room for the title bar.
      if (insets.top == 0) {
         insets.top = 24;
         insets.bottom = 4;
      }

      d.width += insets.left + insets.right;
      d.height += insets.top + insets.bottom;

      return d;
   }

   /**
    * Shows the dialog centered on the IDE frame.
    *
    * @param initialSearch the initial search text, may be null
    */
   public static void display(String initialSearch) {
      Rectangle rect = IDE.theFrame.getBounds();
      if (dialog == null) {
         dialog = new MergeFindDialog();
      }
      Dimension d = dialog.getPreferredSize();
      // The dialog is centered on the IDE frame, and each coordinate is clamped at 0 so it never
      // starts off screen to the left or top. For example, a 400-wide frame at x=0 with a 600-wide
      // dialog gives max(0,-100)=0.
      dialog.setBounds(
         Math.max(0, rect.x + (rect.width - d.width) / 2),
         Math.max(0, rect.y + (rect.height - d.height) / 2),
         d.width,
         d.height);

      // A fresh display always starts a new search on the first Find rather than continuing an
      // earlier one.
      dialog.newSearch = true;
      dialog.lastKey = null;
      // The remembered searches and settings are reloaded on every display, so the combo list
      // reflects the last savePreferences.
      dialog.innerPanel.loadPreferences();

      // A non-empty initial text overrides the remembered search string.
      if (initialSearch != null && initialSearch.length() != 0) {
         dialog.innerPanel.searchKey.getTextField().setText(initialSearch);
      }

      dialog.innerPanel.searchKey.selectAll();

      dialog.validate();
      dialog.setVisible(true);
   }

   public void windowActivated(WindowEvent e) {
      ;/* ...Do nothing... */
   }

   public void windowClosed(WindowEvent e) {
      ;/* ...Do nothing... */
   }

   public void windowClosing(WindowEvent e) {
   }

   public void windowDeactivated(WindowEvent e) {
      ;/* ...Do nothing... */
   }

   public void windowDeiconified(WindowEvent e) {
      ;/* ...Do nothing... */
   }

   public void windowIconified(WindowEvent e) {
      ;/* ...Do nothing... */
   }

   /**
    * Gives the search field the focus.
    *
    * @param e
    */
   public void windowOpened(WindowEvent e) {
      ((JTextField) innerPanel.searchKey.getEditor().getEditorComponent()).requestFocus();
   }

   /**
    * Combo box that is editable by default.
    */
   static class EditableComboBox extends JComboBox {
      /**
       * Constructor for the EditableComboBox object
       */
      EditableComboBox() {
         super();
         // The combo must be editable so that getEditor returns the text field that the rest of
         // this class casts to JTextField.
         setEditable(true);
      }

      /**
       * Gets the text attribute of the EditableComboBox object
       *
       * @return The text value
       */
      String getText() {
         return (((JTextField) getEditor().getEditorComponent()).getText());
      }

      /**
       * Returns the editor text field.
       *
       * @return The textField value
       */
      JTextField getTextField() {
         return ((JTextField) getEditor().getEditorComponent());
      }

      /**
       * Selects all text of the editor.
       */
      void selectAll() {
         ((JTextField) getEditor().getEditorComponent()).selectAll();
      }
   }

   public class InnerPanel extends JPanel implements DocumentListener {
      private JLabel keyLabel = new JLabel();
      private EditableComboBox searchKey = new EditableComboBox();
      private JButton findButton = new JButton();
      private EditableComboBox direction = new EditableComboBox();
      private JLabel directionLabel = new JLabel();
      private JCheckBox matchCase = new JCheckBox();
      private JCheckBox closeAfterFind = new JCheckBox();
      private JButton cancelButton = new JButton();

      /**
       * ( Find... ) Pressing the Find button will not collapse the dialog box. Instead, the
       * relevant text in the Editor window will be selected, if available. Pressing the find
       * button again will find the next occurrence of the string.
       */
      InnerPanel() {
         ActionListener cancelAction = new CancelAction();
         ActionListener findAction = new FindAction();

         // -------------------------------------------------------------------
         // Components are placed by hand in doLayout().
         // -------------------------------------------------------------------
         setLayout(null);

         MnemonicMessage msg = IDEMsg.getMnemonicMessage("SearchWhat");
         keyLabel.setText(msg.getText());
         keyLabel.setDisplayedMnemonic(msg.getMnemonic());
         keyLabel.setLabelFor(searchKey.getTextField());

         msg = IDEMsg.getMnemonicMessage("FindNextMM");
         findButton.setText(msg.getText());
         findButton.setMnemonic(msg.getMnemonic());

         // ---------------------------------------------------------------
         // Search direction choices; "down" is the default.
         // ---------------------------------------------------------------
         direction.addItem(IDEMsg.getMessage("SearchAll"));
         // The direction strings go to MergeDialog.find as they stand, so these must be the same
         // messages that the find call compares against.
         direction.addItem(IDEMsg.getMessage("SearchDown"));
         direction.addItem(IDEMsg.getMessage("SearchUp"));
         direction.setEditable(false);
         direction.setSelectedItem(IDEMsg.getMessage("SearchDown"));
         msg = IDEMsg.getMnemonicMessage("SearchDirection");
         directionLabel.setText(msg.getText());
         directionLabel.setDisplayedMnemonic(msg.getMnemonic());
         directionLabel.setLabelFor(direction.getTextField());

         msg = IDEMsg.getMnemonicMessage("SearchMatchCase");
         matchCase.setText(msg.getText());
         matchCase.setMnemonic(msg.getMnemonic());

         msg = IDEMsg.getMnemonicMessage("CloseSearchMM");
         closeAfterFind.setText(msg.getText());
         closeAfterFind.setMnemonic(msg.getMnemonic());

         msg = IDEMsg.getMnemonicMessage("CancelMM");
         cancelButton.setText(msg.getText());
         cancelButton.setMnemonic(msg.getMnemonic());

         add(matchCase);
         add(closeAfterFind);
         add(keyLabel);
         add(searchKey);
         add(directionLabel);
         add(direction);
         add(findButton);
         add(cancelButton);

         // Prevent button from ever having focus, or else hitting enter in the
         // searchKey field won't work.
         findButton.addActionListener(findAction);
         findButton.setRequestFocusEnabled(false);
         cancelButton.addActionListener(cancelAction);

         // Add special keyboard actions to the dialog. They process
         // <Enter> as the Find button, and <Escape> as the Cancel button.
         registerKeyboardAction(findAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         // Enter inside the combo's text field is delivered to the field itself, so Find is
         // attached there as well as to the panel.
         searchKey.getTextField().addActionListener(findAction);
         searchKey.getTextField().getDocument().addDocumentListener(this);
         // Add special keyboard actions for cancelAction
         registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         // Escape is also registered on the combo so it cancels while the combo has focus.
         searchKey.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      }

      public void changedUpdate(DocumentEvent e) {
         ;/* ...Do nothing... */
      }

      /**
       * Places the components by hand.
       */
      public void doLayout() {
         Dimension size = getSize();
         Dimension dim;

         // x and y make it easier to place each component.  They are
         //  initialized to the upper-left corner of the drawing area and then used to
         //  track the next place to put a component.
         int x = LH_GAP;
         int y = TOP_BOTTOM_GAP;

         // buttonWidth is the preferred width of the buttons.
         // buttonHeight is the preferred height of the buttons.
         int buttonWidth;
         int buttonHeight;

         // Labels
         int labelWidth;
         int labelHeight;

         // Fields.
         int fieldWidth;
         int fieldHeight;

         int buttonX;

         // -----------------------------------------------------------------------
         // Compute the size of each component.
         //
         // All buttons are the same width, the widest of them.
         // -----------------------------------------------------------------------
         dim = cancelButton.getPreferredSize();
         buttonWidth = dim.width;
         buttonHeight = dim.height;
         buttonWidth = Math.max(buttonWidth, findButton.getPreferredSize().width);

         dim = keyLabel.getPreferredSize();
         labelWidth = dim.width;
         labelHeight = dim.height;
         labelWidth = Math.max(labelWidth, directionLabel.getPreferredSize().width);

         dim = searchKey.getPreferredSize();
         x += labelWidth + RH_GAP;
         // The field takes the width left after the label column, the gaps and the button column,
         // so it grows and shrinks with the dialog.
         fieldWidth = size.width - x - RH_GAP - buttonWidth - BUTTON_GAP;
         fieldHeight = dim.height;

         // -----------------------------------------------------------------------
         // Now we can place the components, knowing the size of each one.
         // -----------------------------------------------------------------------
         // --------------
         // first row:
         // --------------
         buttonX = x + fieldWidth + BUTTON_GAP;
         keyLabel.setBounds(LH_GAP, y, labelWidth, labelHeight);
         searchKey.setBounds(x, y, fieldWidth, fieldHeight);
         findButton.setBounds(buttonX, y, buttonWidth, buttonHeight);

         // --------------
         // second row
         // --------------
         y = y + buttonHeight + 10;
         directionLabel.setBounds(LH_GAP, y, labelWidth, labelHeight);
         direction.setBounds(x, y, direction.getPreferredSize().width, fieldHeight);
         cancelButton.setBounds(buttonX, y, buttonWidth, buttonHeight);

         // -----------------------------------------------------------------------
         // Check boxes.
         // -----------------------------------------------------------------------
         int checkBoxWidth = matchCase.getPreferredSize().width;
         checkBoxWidth = Math.max(checkBoxWidth, closeAfterFind.getPreferredSize().width);
         // Match Case sits on the direction row, offset by one check box width plus 20 from the
         // left gap, which is past the direction combo.
         matchCase.setBounds(LH_GAP + checkBoxWidth + 20, y, checkBoxWidth, closeAfterFind.getPreferredSize().height);

         x = LH_GAP;
         // Close After Find gets its own third row, below the direction row.
         y += closeAfterFind.getPreferredSize().height + 10;
         closeAfterFind.setBounds(x, y, checkBoxWidth, closeAfterFind.getPreferredSize().height);
      }

      /**
       * Computes the preferred size of the entire layout.
       *
       * @return The preferredSize value
       */
      public Dimension getPreferredSize() {
         // variables used to compute the dimension of the entire layout
         // Simply find Max of each column, and sum total height.
         int width;
         int height;

         Dimension buttonSize = cancelButton.getPreferredSize();
         int buttonWidth = buttonSize.width;
         int buttonHeight = buttonSize.height;
         buttonWidth = Math.max(buttonWidth, findButton.getPreferredSize().width);

         Dimension labelSize = keyLabel.getPreferredSize();
         int labelWidth = labelSize.width;
         int labelHeight = labelSize.height;
         labelWidth = Math.max(labelWidth, directionLabel.getPreferredSize().width);

         height = searchKey.getPreferredSize().height;
         Dimension checkSize = matchCase.getPreferredSize();

         Dimension fieldSize = closeAfterFind.getPreferredSize();

         // .................................................................
         // The width is the widest of the check box rows and the
         // label/combo/button row.
         // .................................................................
         width = LH_GAP + checkSize.width + RH_GAP;
         width = Math.max(width, LH_GAP + fieldSize.width + RH_GAP);
         // The label/combo/button row uses the fixed COMBO_WIDTH of 320, so it normally sets the
         // width.
         width = Math.max(width, LH_GAP + labelWidth + LABEL_FIELD_GAP + COMBO_WIDTH + RH_GAP + buttonWidth + RH_GAP);

         // Two button rows and two check box rows.
         height = TOP_BOTTOM_GAP + 2 * buttonHeight + BOTTOM_INSET + 2 * checkSize.height;
         // Height is the top gap, two button rows, the bottom inset and two check box heights.
         return new Dimension(width, height);
      }

      /**
       * Enables the find button when there is search text.
       *
       * @param e
       */
      public void insertUpdate(DocumentEvent e) {
         // Keeps Find disabled while the field is empty. FindAction checks this flag, so Enter
         // does nothing either.
         boolean searchStringEmpty = searchKey.getText().length() == 0;
         findButton.setEnabled(!searchStringEmpty);
      }

      /**
       * Load preferences.
       */
      private void loadPreferences() {
         searchKey.removeAllItems();
         String[] searches = IDEPreferences.rememberedSearches;

         for (int i = 0; i < searches.length; i++) {
            searchKey.addItem(searches[i]);
         }
         searchKey.setSelectedItem(IDEPreferences.searchString);
         direction.setSelectedItem(IDEPreferences.direction);
         matchCase.setSelected(IDEPreferences.matchCase);
         closeAfterFind.setSelected(IDEPreferences.closeAfterFind);

         // The button state is set here because loading items does not go through the document
         // listener with the final text.
         boolean searchStringEmpty = IDEPreferences.searchString.length() == 0;
         findButton.setEnabled(!searchStringEmpty);
      }

      /**
       * Enables the find button when there is search text.
       *
       * @param e
       */
      public void removeUpdate(DocumentEvent e) {
         boolean searchStringEmpty = searchKey.getText().length() == 0;
         findButton.setEnabled(!searchStringEmpty);
      }

      /**
       * Stash preferences in memory, and on disk.
       */
      private void savePreferences() {
         ArrayList searches = new ArrayList();
         HashSet contents = new HashSet();
         // The current text goes first, so the latest search heads the list.
         searches.add(searchKey.getText());
         contents.add(searchKey.getText());

         int n = searchKey.getItemCount();
         // Remembered items follow in their old order, without duplicates, up to MAX_LIST_SIZE
         // entries in total including the current one. For example, 60 items give at most 50.
         for (int i = 0; i < n && searches.size() < MAX_LIST_SIZE; i++) {
            Object elt = searchKey.getItemAt(i);
            if (!contents.contains(elt)) {
               searches.add(elt);
               contents.add(elt);
            }
         }

         IDEPreferences.rememberedSearches = (String[]) searches.toArray(new String[searches.size()]);
         IDEPreferences.searchString = searchKey.getText();
         IDEPreferences.direction = (String) direction.getSelectedItem();
         IDEPreferences.matchCase = matchCase.isSelected();
         IDEPreferences.closeAfterFind = closeAfterFind.isSelected();

         IDEPreferences.store();
      }

      /**
       * Hides the dialog.
       */
      class CancelAction extends AbstractAction {
         public void actionPerformed(ActionEvent e) {
            MergeFindDialog.this.setVisible(false);
         }
      }

      /**
       * Searches the merge dialog for the entered text.
       */
      class FindAction extends AbstractAction {
         public void actionPerformed(ActionEvent e) {
            // The keyboard and text field actions reach here even when the button is disabled, so
            // the button state acts as the guard.
            if (!findButton.isEnabled()) {
               return;
            }

            boolean displayMessage;

            // When the dialog closes after Find, failure is reported in the status line with a
            // beep instead of an error box.
            if (closeAfterFind.isSelected()) {
               MergeFindDialog.this.setVisible(false);
               displayMessage = false;
            } else {
               displayMessage = true;
            }

            String key = searchKey.getText();
            // Changing the text marks a new search, so find() runs again instead of findNext()
            // continuing the old one.
            if (!newSearch && !key.equals(lastKey)) {
               newSearch = true;
            }

            boolean success;
            // Preferences are stored only when a new search starts, not on each findNext.
            if (newSearch) {
               savePreferences();
               success = MergeDialog.theDialog.find(
                  key,
                  (String) direction.getSelectedItem(),
                  matchCase.isSelected());
               newSearch = false;
            } else {
               success = MergeDialog.theDialog.findNext();
            }

            // The key is recorded after the search, so the next press compares against what was
            // actually searched.
            lastKey = key;
            if (!success) {
               String message = IDEMsg.getMessage("SearchFailedMessage", new Object[]{key});

               if (displayMessage) {
                  IDE.theFrame.displayError(message);
               } else {
                  OutputPanel.theOutputPanel.setStatus(message);
                  MergeFindDialog.this.getToolkit().beep();
               }
            }
         }
      }
   }
}
