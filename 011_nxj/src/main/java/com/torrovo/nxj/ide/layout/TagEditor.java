/*
 * Shows a modal dialog for choosing or typing a tag name and its value for one or more components
 * under a key. The dialog passes the change to TagManager.handleUpdate and returns the accepted
 * tag, or null. The display overloads wrap a single component in a set and default
 * reloadIfTagsChange to true. Names come from TagManager.getTagNames. A name starting with "*" is
 * locked: the name field, the value field and the New button are disabled. Editing the name text
 * refills the value from TagManager.getLocalizedString. Only OK sets result, so Cancel or closing
 * the window yields null.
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
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TagEditor extends JDialog {

  private static final int WIDTH = 375;
  private static final int HEIGHT = 100;
  private static final int DIALOG_TITLE_GAP = 25;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_BOTTOM_GAP = 20;
  private static final int LABEL_GAP = 20;
  private static final int BUTTON_GAP = 20;
  private static final int BUTTON_WIDTH = 90;
  private static final int BUTTON_HEIGHT = 25;
  private static final int FIELD_WIDTH = 255;
  private static final int ROW_GAP = 30;
  private static final int BOTTOM_INSET = 20;
  private static String TITLE = IDEMsg.getMessage("TagTitle");
  private static TagEditor dialog;
  private static boolean isWindows =
      System.getProperty("os.name").startsWith("Windows");
  private InnerPanel innerPanel;
  private String result;

  /**
   * The initial size set here is replaced by doLayout, which resizes the window to fit the panel's
   * preferred size.
   */
  TagEditor(Collection components, Object key, String oldTag, boolean reloadIfTagsChange) {
    super(IDE.theFrame, TITLE, true);

    Insets insets = getInsets();
    BoxLayout bl = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
    setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);
    if (!System.getProperty("os.name").equals("Linux")) {
      setResizable(false);
    }
    this.innerPanel = new InnerPanel(this, components, key, oldTag, reloadIfTagsChange);
    getContentPane().add(innerPanel);
    getContentPane().setLayout(bl);
  }
  
  /**
   * Sizes the window to the panel's preferred size plus the current insets, then lets the content
   * pane lay out.
   */
  public void doLayout() {
     Insets insets = getInsets();
     Dimension dd = this.innerPanel.getPreferredSize();
     
     this.setSize(dd.width + insets.left + insets.right, dd.height + insets.top + insets.bottom);
       
     super.doLayout();
  }

  public static String display(JComponent component,
      Object key, String oldTag) {
    HashSet components = new HashSet();
    components.add(component);
    return display(components, key, oldTag);
  }

  public static String display(JComponent component,
      Object key, String oldTag, boolean reloadIfTagsChange) {
    HashSet components = new HashSet();
    components.add(component);
    return display(components, key, oldTag, reloadIfTagsChange);
  }

  public static String display(Collection components,
      Object key, String oldTag) {
    return display(components, key, oldTag, true);
  }

  /**
   * Centres a window of WIDTH by HEIGHT plus insets over the IDE frame, with each coordinate
   * clamped at 0. A top inset of 0 is replaced by 24 on top and 4 on the bottom. For example, a
   * frame at x=0 that is 1000 wide gives x = (1000 - 375) / 2 = 312. doLayout later resizes the
   * window to the panel's preferred size.
   */
  public static String display(Collection components, Object key,
      String oldTag, boolean reloadIfTagsChange) {
    Rectangle bounds = IDE.theFrame.getBounds();
    dialog = new TagEditor(components, key, oldTag, reloadIfTagsChange);
    Insets insets = dialog.getInsets();
    if (insets.top == 0) {
      insets.top = 24;
      insets.bottom = 4;
    }
    dialog.setBounds(Math.max(0, bounds.x + (bounds.width - WIDTH) / 2),
        Math.max(0, bounds.y + (bounds.height - HEIGHT) / 2),
        WIDTH, HEIGHT + insets.top + insets.bottom);
    dialog.validate();
    dialog.setVisible(true);
    return dialog.result;
  }

  /**
   * The panel listens to the name combo's selections to apply the "*" lock. It also listens to
   * both text documents so that edits to the name refresh the value.
   */
  static class InnerPanel extends JPanel implements DocumentListener, ActionListener {

    private JLabel nameLabel;
    private EditableComboBox nameField;
    private JLabel valueLabel;
    private JTextField valueField;
    private JButton newButton;
    private JButton cancelButton;
    private JButton okButton;
    private AbstractAction okAction;
    private AbstractAction cancelAction;
    private String oldTag;
    private String oldValue;
    private Collection components;
    private Object key;
    private boolean reloadIfTagsChange;
    private final TagEditor owner;

    public InnerPanel(TagEditor owner, Collection components, Object key, String oldTag,
        boolean reloadIfTagsChange) {
      this.owner = owner;
      this.nameLabel = new JLabel();
      this.nameField = new EditableComboBox();
      this.valueLabel = new JLabel();
      this.valueField = new JTextField();
      this.newButton = new JButton();
      this.cancelButton = new JButton();
      this.okButton = new JButton();
      this.okAction = new OKAction(this);
      this.cancelAction = new CancelAction(this);
      this.components = components;
      this.key = key;
      this.oldTag = oldTag;
      this.reloadIfTagsChange = reloadIfTagsChange;

      MnemonicMessage mm = IDEMsg.getMnemonicMessage("TagNameMM");
      MnemonicMessage valueMM = IDEMsg.getMnemonicMessage("TagValueMM");
      MnemonicMessage newMM = IDEMsg.getMnemonicMessage("TagNewMM");
      MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
      MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

      setLayout(null);
      // This fills the value field with the current value of the incoming tag.
      String oldValue = TagManager.getLocalizedString(oldTag);

      nameLabel.setText(mm.getText());
      nameLabel.setDisplayedMnemonic(mm.getMnemonic());
      nameLabel.setLabelFor(nameField.getTextField());
      add(nameLabel);
      String[] tags = TagManager.getTagNames();
      boolean found = false;
      // Locked entries in the list carry a leading "*". If "*" + oldTag is listed, it is selected
      // and the whole editor is locked. Otherwise oldTag is shown as an editable, unlocked entry.
      String tagName = "*" + oldTag;
      for (int i = 0; i < tags.length; i++) {
        nameField.addItem(tags[i]);
        if (!found && tags[i].equals(tagName)) {
          found = true;
          nameField.setSelectedIndex(i);
        }
      }
      if (!found) {
        nameField.setSelectedItem(oldTag);
      }
      nameField.setEditable(!found);
      valueField.setEditable(!found);
      newButton.setEnabled(!found);
      JTextField tf = nameField.getTextField();
      // The text is set before the document listener is attached, so this call does not trigger
      // handleTextChange and overwrite the initial value.
      tf.setText(oldTag);
      // The action listener is added after the initial selection, so the lock state computed above
      // is not recomputed during construction.
      nameField.addActionListener(this);
      tf.getDocument().addDocumentListener(this);
      add(nameField);
      valueLabel.setText(valueMM.getText());
      valueLabel.setDisplayedMnemonic(valueMM.getMnemonic());
      valueLabel.setLabelFor(nameField);
      add(valueLabel);
      valueField.setText(oldValue);
      valueField.getDocument().addDocumentListener(this);
      add(valueField);
      newButton.setText(newMM.getText());
      newButton.setMnemonic(newMM.getMnemonic());
      newButton.addActionListener(new NewAction(this));
      add(newButton);

      okButton.setText(okMM.getText());
      okButton.setMnemonic(okMM.getMnemonic());
      okButton.addActionListener(okAction);
      okButton.setRequestFocusEnabled(false);
      add(okButton);
      cancelButton.setText(cancelMM.getText());
      cancelButton.setMnemonic(cancelMM.getMnemonic());
      cancelButton.addActionListener(cancelAction);
      cancelButton.addActionListener(cancelAction);
      add(cancelButton);

      registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // Enter is also bound directly on the name text field, so pressing it while typing a name
      // triggers OK.
      tf.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
      registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Attribute-only changes do not alter the text, so only inserts and removals refresh the
     * value.
     */
    public void changedUpdate(DocumentEvent event) {
    }

    /**
     * The name and value fields take whatever width the panel's actual size leaves after the
     * labels, the New button and the gaps. For example, in a panel 500 wide with labels 40 and New
     * 60 wide: x = 80, width = 500 - 80 - 60 - 20 - 20 = 320, and New sits at x = 420, ending at
     * 480. OK and Cancel are anchored BOTTOM_INSET above the bottom edge.
     */
    public void doLayout() {
      Dimension d1 = nameLabel.getPreferredSize();
      Dimension d2 = valueLabel.getPreferredSize();
      int labelWidth = Math.max(d1.width, d2.width);
      int labelHeight = d1.height;
      Dimension d4 = okButton.getPreferredSize();
      Dimension d5 = newButton.getPreferredSize();
      int okButtonWidth = d4.width;
      int okButtonHeight = d4.height;
      int cancelButtonWidth = cancelButton.getPreferredSize().width;

      cancelButtonWidth = Math.max(okButtonWidth, cancelButtonWidth);

      int x = LH_GAP + labelWidth + LABEL_GAP;
      Dimension dd = this.getSize();
      int width = dd.width - x - d5.width - RH_GAP - BUTTON_GAP;
      int newX = x + width + LABEL_GAP;

      int y = TOP_BOTTOM_GAP;

      nameLabel.setBounds(LH_GAP, y, d1.width, d1.height);
      nameField.setBounds(x, y, width, nameField.getPreferredSize().height);
      newButton.setBounds(newX, y, d5.width, d5.height);
      y += ROW_GAP;
      valueLabel.setBounds(LH_GAP, y, d2.width, d2.height);
      valueField.setBounds(x, y, width, nameField.getPreferredSize().height);

      int buttonStartX = dd.width - RH_GAP - 2 * cancelButtonWidth - BUTTON_GAP;
      okButton.setBounds(buttonStartX, dd.height - BOTTOM_INSET - okButtonHeight, cancelButtonWidth, okButtonHeight);
      buttonStartX += cancelButtonWidth + BUTTON_GAP;
      cancelButton.setBounds(buttonStartX, dd.height - BOTTOM_INSET - okButtonHeight, cancelButtonWidth, okButtonHeight);

      nameLabel.validate();
      nameField.validate();
      okButton.validate();
      cancelButton.validate();
    }

    /**
     * Only edits to the name field's document have an effect. Setting the value field here fires
     * the value document's listener, but that event fails the document check and does nothing, so
     * the two handlers do not loop. An empty name clears the value. Otherwise the value comes from
     * TagManager.getLocalizedString, given the name and the current trimmed value, with newlines
     * replaced by underscores.
     */
    public void handleTextChange(DocumentEvent event) {
      JTextField tf = nameField.getTextField();
      String tag = nameField.getText();
      if (tag.length() == 0 && event.getDocument() == tf.getDocument()) {
        valueField.setText("");
      } else {
        String replace;
        String oldReplace = valueField.getText().trim();

        if (event.getDocument() == tf.getDocument()) {
          replace = TagManager.getLocalizedString(tag, oldReplace);
          valueField.setText(replace.replace('\n', '_'));
        }
      }
    }

    /**
     * On a combo selection, a name beginning with "*" locks the name field, the value field and
     * New. Any other name unlocks them.
     */
    public void actionPerformed(ActionEvent event) {
      JTextField tf = nameField.getTextField();
      boolean lock = nameField.getText().startsWith("*");
      nameField.setEditable(!lock);
      valueField.setEditable(!lock);
      newButton.setEnabled(!lock);
    }

    public void insertUpdate(DocumentEvent event) {
      handleTextChange(event);
    }

    public void removeUpdate(DocumentEvent event) {
      handleTextChange(event);
    }

    /**
     * Uses the fixed FIELD_WIDTH rather than the current size. For example, with labels 40 wide,
     * New 60 wide and buttons 25 high: width = 20 + 40 + 20 + 255 + 20 + 60 + 20 = 435, and height
     * = 100 + 25 + 10 = 135.
     */
    public Dimension getPreferredSize() {
      Dimension d1 = nameLabel.getPreferredSize();
      Dimension d2 = valueLabel.getPreferredSize();
      int labelWidth = Math.max(d1.width, d2.width);
      int labelHeight = d1.height;
      Dimension d4 = okButton.getPreferredSize();
      Dimension d5 = newButton.getPreferredSize();
      int okButtonWidth = d4.width;
      int okButtonHeight = d4.height;
      int cancelButtonWidth = cancelButton.getPreferredSize().width;

      cancelButtonWidth = Math.max(okButtonWidth, cancelButtonWidth);

      int x = LH_GAP + labelWidth + LABEL_GAP;

      Dimension dd = this.getSize();
      int width = FIELD_WIDTH;
      x += width + RH_GAP + d5.width + RH_GAP;

      int height = HEIGHT + okButton.getPreferredSize().height + 10;

      return new Dimension(x, height);
    }

    static class CancelAction extends AbstractAction {

      private final InnerPanel panel;

      CancelAction(InnerPanel panel) {
        this.panel = panel;
      }

      /**
       * Hides the dialog without touching result, so display() returns null.
       */
      public void actionPerformed(ActionEvent event) {
        panel.owner.setVisible(false);
      }
    }

    static class NewAction extends AbstractAction {

      private final InnerPanel panel;

      NewAction(InnerPanel panel) {
        this.panel = panel;
      }

      /**
       * Replaces the trimmed name with TagManager.generateUniqueTag's result and unlocks both
       * fields so that a new tag can be given a value.
       */
      public void actionPerformed(ActionEvent event) {
        JTextField tf = panel.nameField.getTextField();
        String tag = tf.getText().trim();
        tf.setText(TagManager.generateUniqueTag(tag));
        panel.nameField.setEditable(true);
        panel.valueField.setEditable(true);
      }
    }

    static class OKAction extends AbstractAction {

      private final InnerPanel panel;

      OKAction(InnerPanel panel) {
        this.panel = panel;
      }

      /**
       * An empty name skips validation and passes empty strings for both tag and value to
       * handleUpdate. When the name combo is locked, the leading "*" is stripped. Otherwise the
       * name must start with a Java letter or "=", and every later character must be a Java
       * letter, digit or underscore. A failed check shows an error and leaves the dialog open.
       */
      public void actionPerformed(ActionEvent event) {
        String tag = panel.nameField.getTextField().getText();
        String value;

        if (tag == null || tag.length() == 0) {
          tag = "";
          value = "";
        } else {
          if (tag.startsWith("*") && !panel.nameField.isEditable()) {
            tag = tag.substring(1);
          }
          value = panel.valueField.getText();
          char[] tagChars = tag.toCharArray();
          if (!Character.isJavaLetter(tagChars[0]) && tagChars[0] != '=') {
            IDE.theFrame.displayError(IDEMsg.getMessage("TagsMustStartWithLetter"));
            return;
          }
          for (int i = 1; i < tagChars.length; i++) {
            if (!Character.isJavaLetterOrDigit(tagChars[i]) && tagChars[i] != '_') {
              IDE.theFrame.displayError(IDEMsg.getMessage("TagInvalid"));
              return;
            }
          }
        }

        boolean ok = TagManager.
            handleUpdate(panel.components, panel.key, panel.oldTag, tag, value,
            panel.reloadIfTagsChange);

        // The tag is returned only when handleUpdate reports success. The dialog closes either
        // way.
        panel.owner.result = ok ? tag : null;
        panel.owner.setVisible(false);
      }
    }
  }
}
