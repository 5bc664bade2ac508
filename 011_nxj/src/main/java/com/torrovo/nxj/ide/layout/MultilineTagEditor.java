/*
 * Modal dialog for editing one tag name and its multiline value for a single component. display
 * builds a fresh dialog, centres it over IDE.theFrame and blocks in setVisible until OK or Cancel
 * hides it, then returns result. The inner panel listens to both text documents: a change to the
 * name reloads the value from TagManager, and OK is enabled only while both fields hold text. OK
 * checks the tag's characters and passes the component, key, old tag, new tag and value to
 * TagManager.handleUpdate. It stores the tag as result only when that call reports an update,
 * while Cancel leaves result null.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/* ============================================================================
   Description: Pop-up which allows a multiline tag to be edited
   ============================================================================ */

public class MultilineTagEditor extends JDialog {
  /**
   * WIDTH and HEIGHT give the starting dialog size and the centring offset used in display; the
   * gap, FIELD_WIDTH and SCROLLER_HEIGHT values drive InnerPanel's hand-placed bounds and
   * preferred size.
   */
  private static final int WIDTH = 375, BOTTOM_INSET = 20;
  private static final int HEIGHT = 100;
  private static final int DIALOG_TITLE_GAP = 25;
  private static final int LH_GAP = 20, RH_GAP = 20, TOP_BOTTOM_GAP = 20;
  private static final int LABEL_GAP = 20, BUTTON_GAP = 20;
  private static final int BUTTON_WIDTH = 90, BUTTON_HEIGHT = 25;
  private static final int FIELD_WIDTH = 255;
  private static final int ROW_GAP = 30;
  
  private static final int SCROLLER_HEIGHT = 100;
  
  /**
   * Looked up once when the class loads, so every dialog shares this title.
   */
  private static String TITLE = IDEMsg.getMessage("TagTitle");
  
  private InnerPanel innerPanel;
  /**
   * Holds the most recently displayed dialog; display replaces it on each call and reads result
   * from it after the modal call returns.
   */
  private static MultilineTagEditor dialog;
  /**
   * Stays null unless OK succeeds with TagManager reporting an update, so Cancel, Escape and
   * closing the window all make display return null.
   */
  private String result;
  private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
  

  /**
   * Content panel that positions its children by hand and listens to the documents of both the
   * name field and the value area.
   */
  class InnerPanel extends JPanel implements DocumentListener {
    private JLabel nameLabel = new JLabel();
    private EditableComboBox nameField = new EditableComboBox();
    private JTextArea valueField   = new JTextArea();
    private JScrollPane scroller;
    private JButton newButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private AbstractAction okAction = new OKAction();
    private AbstractAction cancelAction = new CancelAction();
    private String oldTag, oldValue;
    private JComponent comp;
    private Object key;

    /**
     * comp, key and oldTag are kept for OKAction; the value area starts with the localized string
     * TagManager returns for oldTag.
     */
    public InnerPanel(JComponent comp, Object key, String oldTag) {
      this.comp = comp;
      this.key = key;
      this.oldTag = oldTag;
      MnemonicMessage m_name = IDEMsg.getMnemonicMessage("TagNameMM");
      MnemonicMessage m_value = IDEMsg.getMnemonicMessage("TagValue");
      MnemonicMessage m_new = IDEMsg.getMnemonicMessage("TagNewMM");
      MnemonicMessage m_ok = IDEMsg.getMnemonicMessage("OkMM");
      MnemonicMessage m_cancel = IDEMsg.getMnemonicMessage("CancelMM");
      // With no layout manager, the doLayout override below sets every child's bounds.
      setLayout(null);
      String text = TagManager.getLocalizedString(oldTag);

      nameLabel.setText(m_name.getText());
      nameLabel.setDisplayedMnemonic(m_name.getMnemonic());
      nameLabel.setLabelFor(nameField.getTextField());
      add(nameLabel);

      JTextField tf = nameField.getTextField();
      tf.setText(oldTag);
      // The listener is added after setText, so filling in the old tag does not run
      // handleTextChange.
      tf.getDocument().addDocumentListener(this);
      add(nameField);

      String[] tags = TagManager.getTagNames();

      for (int i=0; i<tags.length; i++) {
        nameField.addItem(tags[i]);
      }
      nameField.setSelectedItem(oldTag);

      // Likewise the starting value is set before its listener is attached.
      valueField.setText(text);
      valueField.getDocument().addDocumentListener(this);
      scroller = new JScrollPane(valueField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      Border border = new TitledBorder(m_value.getText());
      scroller.setBorder(border);
      add(scroller);

      newButton.setText(m_new.getText());
      newButton.setMnemonic(m_new.getMnemonic());
      newButton.addActionListener(new NewAction());
      add(newButton);

      okButton.setText(m_ok.getText());
      okButton.setMnemonic(m_ok.getMnemonic());
      okButton.addActionListener(okAction);
      add(okButton);

      cancelButton.setText(m_cancel.getText());
      cancelButton.setMnemonic(m_cancel.getMnemonic());
      cancelButton.addActionListener(cancelAction);
      cancelButton.addActionListener(cancelAction);
      add(cancelButton);

      // Enter anywhere in the panel runs OK, except inside the value area, whose own focused Enter
      // binding is checked first and inserts a newline.
      registerKeyboardAction(okAction, "", 
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // Bound on the name text field itself, so Enter typed there runs OK through the field's own
      // focused binding, which is checked before the panel's ancestor binding.
      tf.registerKeyboardAction(okAction, "", 
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_FOCUSED);
      
      // Escape hides the dialog through CancelAction, leaving result null.
      registerKeyboardAction(cancelAction, "", 
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Replaces the trimmed name with TagManager's unique variant; the text change fires
     * handleTextChange, which reloads the value for the new name.
     */
    class NewAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
        JTextField textField = nameField.getTextField();
        String name = textField.getText().trim();
        name = TagManager.generateUniqueTag(name);
        textField.setText(name);
      }
    }

    class CancelAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
        MultilineTagEditor.this.setVisible(false);
      }
    }

    class OKAction extends AbstractAction {

      /**
       * The first character must be a Java letter and each later one a letter, digit or
       * underscore: "2col" fails the first test, "my-tag" fails at '-', and an empty field shows
       * the first error. Any error keeps the dialog open.
       */
      public void actionPerformed(ActionEvent e) {
        JTextField textField = nameField.getTextField();
        String tag = textField.getText();
        char[] chars = tag.toCharArray();
        String value = valueField.getText();
        if (chars.length == 0 || !Character.isJavaLetter(chars[0])) {
          IDE.theFrame.displayError(IDEMsg.getMessage("TagsMustStartWithLetter"));
          return;
        }

        for (int i=1; i<chars.length; i++) {
          char c = chars[i];
          if (!Character.isJavaLetterOrDigit(c) && c != '_') {
            IDE.theFrame.displayError(IDEMsg.getMessage("TagInvalid"));
            return;
          }
        }
        // handleUpdate takes a list of components; here it holds just the one being edited.
        ArrayList list = new ArrayList();
        list.add(comp);
        boolean updated = TagManager.handleUpdate(list, key, oldTag, tag, value, 
          false);
        // A false return still closes the dialog, but display then returns null.
        result = updated ? tag : null;
        MultilineTagEditor.this.setVisible(false);
      }
    }



    public void changedUpdate(DocumentEvent e) {
    }
    /**
     * The name field stretches to fill the width left of New, so New always ends RH_GAP from the
     * right edge: panel width 400, label 60 and New 70 give fieldbase 100, field width 190, and
     * New from 310 to 380.
     */
    public void doLayout() {
      Dimension nameLabelSize  = nameLabel.getPreferredSize();
      int nameLabelXSize  = (int)nameLabelSize.getWidth();
      int nameLabelYSize  = (int)nameLabelSize.getHeight();


      Dimension okButtonSize     = okButton.getPreferredSize();
      Dimension newButtonSize    = newButton.getPreferredSize();

      int okButtonXSize       = (int)okButtonSize.getWidth();
      int okButtonYSize       = (int)okButtonSize.getHeight();

      int cancelButtonXSize   = (int)cancelButton.getPreferredSize().getWidth();


      int unifiedButtonXSize = Math.max(okButtonXSize, cancelButtonXSize);


      int fieldbase = LH_GAP+nameLabelXSize + LABEL_GAP;
      int nameFieldXSize = getSize().width - fieldbase - newButtonSize.width - 2*RH_GAP;

      int nameFieldXEnd = fieldbase + nameFieldXSize + LABEL_GAP;
      int newButtonXStart = nameFieldXEnd;

      int xLoc = LH_GAP;
      int yLoc = TOP_BOTTOM_GAP;

      nameLabel.setBounds(xLoc, yLoc, 
        nameLabelSize.width, nameLabelSize.height);


      nameField.setBounds(fieldbase, yLoc,
        nameFieldXSize, nameField.getPreferredSize().height);

      newButton.setBounds(newButtonXStart, yLoc,
        newButtonSize.width, newButtonSize.height);

      // Second row: the value scroller sits ROW_GAP below the top row at a fixed SCROLLER_HEIGHT.
      yLoc += ROW_GAP;

      scroller.setBounds(LH_GAP, yLoc, 
        getSize().width - LH_GAP - RH_GAP,  SCROLLER_HEIGHT);

      // OK and Cancel both take the wider of their preferred widths and sit at the bottom right:
      // width 400 and button width 80 put OK at 220 and Cancel at 320, ending 20 from the edge.
      xLoc = getSize().width - 2*unifiedButtonXSize - LH_GAP - BUTTON_GAP;
      yLoc = getSize().height - okButtonYSize - TOP_BOTTOM_GAP;

      okButton.setBounds(xLoc, yLoc, 
        unifiedButtonXSize, okButtonYSize);

      xLoc += unifiedButtonXSize + BUTTON_GAP;

      cancelButton.setBounds(xLoc, yLoc, 
        unifiedButtonXSize, okButtonYSize);

      nameLabel.validate();
      nameField.validate();
      okButton.validate();
      cancelButton.validate();

    }


    public void handleTextChange(DocumentEvent e) {
      JTextField textField = nameField.getTextField();
      String name = nameField.getText();
      String value = valueField.getText().trim();

      // Only a change to the name document reloads the value. Setting the value text fires the
      // value document's own events, which re-enter this method but skip this branch and just
      // recompute the OK state.
      if (e.getDocument() == textField.getDocument()) {
        value = TagManager.getLocalizedString(name, value);
        valueField.setText(value);
      }

      // The value is trimmed first, so a whitespace-only value also disables OK.
      boolean canSave = name.length() != 0 && value.length() != 0;
      okButton.setEnabled(canSave);
      okAction.setEnabled(canSave);

    }
    public void insertUpdate(DocumentEvent e) {
      handleTextChange(e);
    }

    public void removeUpdate(DocumentEvent e) {
      handleTextChange(e);
    }



    /**
     * Mirrors doLayout but uses FIELD_WIDTH instead of a stretched field. Height adds up to 20 +
     * 30 + 100 + 20 + OK height + 10, e.g. 205 for a 25-pixel button, leaving the buttons 10
     * pixels below the scroller.
     */
    public Dimension getPreferredSize() {
      Dimension nameLabelSize  = nameLabel.getPreferredSize();
      int nameLabelXSize  = (int)nameLabelSize.getWidth();
      int nameLabelYSize  = (int)nameLabelSize.getHeight();

      Dimension okButtonSize     = okButton.getPreferredSize();
      Dimension newButtonSize    = newButton.getPreferredSize();

      int okButtonXSize       = (int)okButtonSize.getWidth();
      int okButtonYSize       = (int)okButtonSize.getHeight();


      int cancelButtonXSize   = (int)cancelButton.getPreferredSize().getWidth();


      int unifiedButtonXSize = Math.max(okButtonXSize, cancelButtonXSize);

      int fieldbase = LH_GAP+nameLabelXSize + LABEL_GAP;

      int nameFieldXSize = FIELD_WIDTH; 

      int nameFieldXEnd = fieldbase + nameFieldXSize + LABEL_GAP;
      int newButtonXStart = nameFieldXEnd;

      int yLoc = TOP_BOTTOM_GAP;


      Dimension r = new Dimension(newButtonXStart + newButtonSize.width + RH_GAP,
        yLoc + ROW_GAP + SCROLLER_HEIGHT + TOP_BOTTOM_GAP + okButton.getPreferredSize().height + 10); 

      return r;
    }
  }
  
  /**
   * Modal and owned by IDE.theFrame; on systems other than Linux the dialog cannot be resized.
   */
  MultilineTagEditor(JComponent comp, Object key, 
    String oldTag) {
    super(IDE.theFrame, TITLE, true);

    Insets insets = getInsets();
    BoxLayout bl = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    setSize(WIDTH + insets.left + insets.right, 
            HEIGHT + insets.top + insets.bottom);
    if (!System.getProperty("os.name").equals("Linux")) {
      setResizable(false);
    }

    innerPanel = new InnerPanel(comp, key, oldTag);

    getContentPane().add(innerPanel);

     // BoxLayout stacks the single inner panel along the vertical axis of the content pane.
     getContentPane().setLayout(bl);
  }
  
  /**
   * Each layout pass resizes the dialog to the inner panel's preferred size plus the window insets
   * before laying out the children.
   */
  public void doLayout() { 
    Insets insets = getInsets();

    Dimension d = innerPanel.getPreferredSize();

    int width = d.width + insets.left + insets.right;
    int height = d.height + insets.top + insets.bottom;
    setSize(width, height); 
 
    super.doLayout();
  }
  
  
  /**
   * Builds a new dialog on every call and returns only after it has been hidden.
   */
  public static String display(JComponent comp, Object key, 
    String oldTag) {
    Rectangle r = IDE.theFrame.getBounds();
    dialog = new MultilineTagEditor(comp, key, oldTag);
    Insets i = dialog.getInsets();
    // Insets can still be zero before the window is shown; 24 top and 4 bottom are then assumed
    // when computing the height.
    if (i.top == 0) {
      i.top = 24;
      i.bottom = 4;
    }
    // Centred on the frame and clamped at 0: a frame at x 100 with width 775 gives x = 100 + (775
    // - 375) / 2 = 300.
    dialog.setBounds(Math.max(0, r.x + (r.width - WIDTH) / 2),
      Math.max(0, r.y + (r.height - HEIGHT) / 2), WIDTH, HEIGHT + i.top + i.bottom);
    dialog.validate();
    // Being modal, this call blocks until OK, Cancel or Escape hides the dialog.
    dialog.setVisible(true);
    return dialog.result;
  }
  

}
