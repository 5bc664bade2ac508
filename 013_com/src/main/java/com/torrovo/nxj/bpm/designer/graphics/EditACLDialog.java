/*
 * Edits one access-control entry: a role, an identity type and value, and an optional filter name
 * and value. The constructor builds a GridBag form, packs it, centres it on the screen, then sends
 * role-combo and OK-button events to the given ACLDialogAdapter; the type combo, filter checkbox
 * and filter combo are wired to the same adapter while the form is built. Callers fill and read
 * the form through the setters and getters. Enter sends the adapter an "OK" command like the OK
 * button does, while Cancel, Escape and the window's close box only dispose the dialog.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.ACLDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Dialog that edits an Access Control List (ACL) entry
 */
public class EditACLDialog extends JDialog implements EnterEscapeListeningDialog {
  private JCheckBox check_useFilter;
  private JPanel pane_filterSelection;
  private ACLDialogAdapter   aclDialogAdapter;
  private boolean            isNew;

  /**
   * Public type labels for the identity type; the type combo itself is filled from
   * ACLDialogAdapter.VALID_TYPES.
   */
  public final static String USER_TYPE  = "User";
  public final static String TITLE_TYPE = "Title";
  public final static String GROUP_TYPE = "Group";
	/**
	 * Creates new form EditACLDialog
	 */
	public EditACLDialog(JFrame parent, boolean modal, ACLDialogAdapter aclAdapter) {
		super(parent, modal);
    aclDialogAdapter = aclAdapter;
		initComponents();
    pack();
    // place the dialog in the center of the screen
    Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogDimension = getSize();
    // Centring needs the packed size, so pack() must come first; e.g. a 1280x1024 screen and a
    // 400x300 dialog give the location (440, 362).
    setLocation((screenDimension.width - dialogDimension.width)/2,
                (screenDimension.height - dialogDimension.height)/2);
    // ask the Adapter to handle the events
    jComboBoxRole.addActionListener(aclAdapter);
    jButtonOK.addActionListener(aclAdapter);
    // The button click and doEnterKeyPressed both deliver the command string "OK" to the adapter,
    // though with different event sources.
    jButtonOK.setActionCommand("OK");
	}


  public boolean getIsNew(){
    return isNew;
  }
  public void setIsNew(boolean isNew){
    this.isNew = isNew;
  }

  public String getName() {
    // These override Component's name accessors, so the dialog's name is the ID text; getName
    // returns it trimmed, while setName stores it as given.
    return jTextFieldIdValue.getText().trim();
  }

  public void setName(String name) {
    jTextFieldIdValue.setText(name);
  }
  public void setType(String type){
    // The type combo is not editable, so a type that is not in its list leaves the selection
    // unchanged.
    combo_type.setSelectedItem(type);
  }
  public String getType_2(){
    return (String)combo_type.getSelectedItem();
  }

  public void setRole(String role){
    // The role combo is editable, so any string can be set here, not only one added by addRoles.
    jComboBoxRole.setSelectedItem(role);
  }
  public String getRole(){
    // Returns either a list item or typed text, cast to String, so addRoles should be given
    // Strings.
    return (String)jComboBoxRole.getSelectedItem();
  }

  public void clearRoles(){
    jComboBoxRole.removeAllItems();
  }
  /**
   * Appends in the list's order without removing earlier items; call clearRoles first to replace
   * the choices.
   */
  public void addRoles(List list){
    Iterator iterator = list.iterator();
    while(iterator.hasNext()){
      jComboBoxRole.addItem(iterator.next());
    }
  }


	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints1;

    jLabelType = new JLabel();
    jLabelRole = new JLabel();
    jComboBoxRole = new JComboBox();
    jPanel1 = new JPanel();
    jButtonCancel = new JButton();

    getContentPane().setLayout(new GridBagLayout());

    setTitle("Edit ACL");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jLabelRole.setText(DesignerMsg.getMessage("dialog_acl_role_txt"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    getContentPane().add(jLabelRole, gridBagConstraints1);

    jComboBoxRole.setPreferredSize(new Dimension(180, 20));
    jComboBoxRole.setMinimumSize(new Dimension(126, 20));
    jComboBoxRole.setMaximumSize(new Dimension(32767, 20));
    // Being editable lets the user type a role that is not in the list.
    jComboBoxRole.setEditable(true);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    getContentPane().add(jComboBoxRole, gridBagConstraints1);

    jLabelType.setText(DesignerMsg.getMessage("dialog_acl_type_txt"));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    getContentPane().add(jLabelType, gridBagConstraints1);

		// gbc is the same object as gridBagConstraints1, so each change below carries on to every
		// later add; add() copies the values at that moment.
		GridBagConstraints gbc = gridBagConstraints1;

		// the label for the combo
		JComponent component = null;
		Dimension labelDimension = new Dimension(40,24);
		String text = DesignerMsg.getMessage("dialog_swimlane_id_type_txt");
		component = new JLabel(text);
		component.setPreferredSize(labelDimension);
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		// The type label was placed at row 1, so this row is 2 and the ID value row below becomes
		// 3.
		gbc.gridy++;
		gbc.insets = new Insets(2, 20, 2,2);
		gbc.weightx = 0.0;

		getContentPane().add(component, gbc);

		// the combo for the type
		component = combo_type = new JComboBox(new DefaultComboBoxModel(ACLDialogAdapter.VALID_TYPES));
		combo_type.setActionCommand("type_combo_action");
		combo_type.addActionListener(aclDialogAdapter);

		// The listener is already attached, so this first selection is sent to the adapter; it
		// also needs VALID_TYPES to hold at least one entry.
		combo_type.setSelectedIndex(0);

		gbc.gridwidth = 2;
		gbc.gridx=1;
		gbc.insets = new java.awt.Insets(2, 2, 2, 2);

		getContentPane().add(component, gbc);

		// the label for the text field
		text = DesignerMsg.getMessage("dialog_swimlane_id_value_txt");
		component = new JLabel(text);
		component.setPreferredSize(labelDimension);
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets = new Insets(2, 20, 2,2);
		gbc.weightx = 0.0;

		getContentPane().add(component, gbc);

		// the text field for the ID value
		jTextFieldIdValue = new DesignerTextField();
		jTextFieldIdValue.setPreferredSize(new Dimension(100, 20));
		jTextFieldIdValue.setMinimumSize(new Dimension(100, 20));
		jTextFieldIdValue.setEnabled(true);

		gbc.gridwidth=2;
		gbc.gridx=1;
		gbc.insets = new Insets(2, 2, 2,2);
		gbc.weightx = 0.0;

		getContentPane().add(jTextFieldIdValue, gbc);

    // the checkbox for whether to use a filter
		text = DesignerMsg.getMessage("dialog_swimlane_use_filterCheckText_txt");
		component = check_useFilter = new JCheckBox(text);
    check_useFilter.setActionCommand("useFilter");
    check_useFilter.addActionListener(aclDialogAdapter);

		gbc.gridx=0;
		// Rows 4 to 7 hold nothing, and GridBag gives empty rows no height, so the checkbox sits
		// right under the ID field.
		gbc.gridy=8;
		gbc.insets = new Insets(2,5,2,5);

		getContentPane().add(component, gbc);

		// container stuff for filters
		createPaneFilterSelection();
		component = pane_filterSelection;
		gbc.fill = gbc.BOTH;
		gbc.gridheight = 2;
		// The filter pane spans rows 10 and 11 and, with both weights at 1, takes any extra space
		// when the dialog grows.
		gbc.gridy=10;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		getContentPane().add(component, gbc);


		jButtonOK.setText(DesignerMsg.getMessage("dialog_btn_ok_txt"));
    // createRootPane runs inside the JDialog constructor, before this class's field initialisers
    // create jButtonOK, so the default button is set again here, now that the button exists.
    getRootPane().setDefaultButton(jButtonOK);
    jPanel1.add(jButtonOK);

    jButtonCancel.setText(DesignerMsg.getMessage("dialog_btn_cancel_txt"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonCancelActionPerformed(evt);
      }
    });

    jPanel1.add(jButtonCancel);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    // Places the buttons at row 12, just below the filter pane's two rows; a gridwidth of 0
    // (REMAINDER) makes the panel take the rest of the row.
    gridBagConstraints1.gridy = gbc.gridy + 2;
    gridBagConstraints1.gridwidth = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
    gridBagConstraints1.weightx = 1.0;
    getContentPane().add(jPanel1, gridBagConstraints1);

	}


	/**
	 * Builds a nested panel with its own GridBagLayout; each component is added first and given
	 * its constraints afterwards, which GridBagLayout reads when it lays out.
	 */
	private void createPaneFilterSelection(){
		pane_filterSelection = new JPanel();

		GridBagLayout gbl = new GridBagLayout();
		pane_filterSelection.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// the label for the combo
		JComponent component = null;
		String text = DesignerMsg.getMessage("dialog_swimlane_filter_txt");
		component = new JLabel(text);

		Dimension labelDimension = new Dimension(70,24);
		component.setPreferredSize(labelDimension);
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 20, 2,2);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		pane_filterSelection.add(component);
		gbl.setConstraints(component, gbc);


		// the combo for filter
		component = combo_filter = new JComboBox(new DefaultComboBoxModel(ACLDialogAdapter.FILTER_NAMES));
		// The filter combo starts disabled and the value field read-only (601);
		// setEnableFilterChooser switches both together.
		component.setEnabled(false);
		combo_filter.setActionCommand("operandLabelPathChanged");
		combo_filter.addActionListener(aclDialogAdapter);

		gbc.gridwidth = 2;
		gbc.gridx=1;
		gbc.insets = new Insets(0, 20, 2,25);
		gbc.weighty = 0.0;
		pane_filterSelection.add(component);
		gbl.setConstraints(component, gbc);

		// the label for the text field
		text = DesignerMsg.getMessage("dialog_swimlane_filterValue_txt");
		component = new JLabel(text);
		component.setPreferredSize(labelDimension);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 20, 2,25);
		gbc.weighty = 1.0;
		pane_filterSelection.add(component);
		gbl.setConstraints(component, gbc);

		// the text field for the filter value
		component = text_filterValue = new DesignerTextField("");
		text_filterValue.setEditable(false);

		gbc.gridwidth = gbc.REMAINDER;
		gbc.gridx=1;
		gbc.insets = new Insets(2, 20, 2,25);
		gbc.weightx = 1.0;
		pane_filterSelection.add(component);
		gbl.setConstraints(component, gbc);
	}

	private void setEnabled(String s){
	}

  /**
   * Cancel closes the dialog without telling the adapter anything.
   */
  private void jButtonCancelActionPerformed(ActionEvent evt) {
    setVisible(false);
    dispose();
  }

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
    // Closes the role list's popup before the dialog is hidden, so it is not left open on screen.
    jComboBoxRole.setPopupVisible(false);
    setVisible(false);
    dispose();
  }


  private JLabel jLabelType;
  private JLabel jLabelRole;
  private JComboBox jComboBoxRole;
  private javax.swing.JPanel jPanel1;
  private JButton jButtonOK = new javax.swing.JButton();
  private JButton jButtonCancel;
	private JComboBox combo_filter;
	private DesignerTextField text_filterValue;
	private JComboBox combo_type;
	private DesignerTextField jTextFieldIdValue;

  public void doEnterKeyPressed() {
    // Builds the same "OK" command the OK button sends, but with the dialog as source and id 0.
    ActionEvent e = new ActionEvent(this, 0, "OK");
    aclDialogAdapter.actionPerformed(e);
  }

  public void doEscapeKeyPressed() {
    // Escape behaves like Cancel: it disposes the dialog and sends no event to the adapter.
    dispose();
  }

  protected JRootPane createRootPane() {
    JRootPane rootPane = new JRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    Action actionListener = new AbstractAction("escPressed") {
      public void actionPerformed(ActionEvent actionEvent) {
        doEscapeKeyPressed();
      }
    };

    // WHEN_IN_FOCUSED_WINDOW makes Escape and Enter work whichever component of the dialog has
    // focus.
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "escPressed");
    rootPane.getActionMap().put("escPressed", actionListener);

    KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    Action enterActionListener = new AbstractAction("enterPressed") {
      public void actionPerformed(ActionEvent actionEvent) {
        doEnterKeyPressed();
      }
    };

    InputMap enterInputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    enterInputMap.put(enterStroke, "enterPressed");
    rootPane.getActionMap().put("enterPressed", enterActionListener);

    rootPane.setDefaultButton(jButtonOK);
    return rootPane;
  }
	/**
	 * Reads the checkbox state; setIsUsingFilter changes it through setSelected, which does not
	 * send a "useFilter" action event to the adapter.
	 */
	public boolean getIsUsingFilter(){
		return check_useFilter.isSelected();
	}
  public void setIsUsingFilter(boolean isUsingFilter) {
    check_useFilter.setSelected(isUsingFilter);
  }

  /**
   * Enables the filter combo and makes the filter value field editable together, or turns both
   * off.
   */
  public void setEnableFilterChooser(boolean b){
    combo_filter.setEnabled(b);
    text_filterValue.setEditable(b);
  }
  public void setEnableFilterCheckBox(boolean b){
    check_useFilter.setEnabled(b);
  }

  public void setFilterValue(String value) {
    // A null value is ignored, so the previous filter value stays.
    if(value != null) {
      text_filterValue.setText(value);
    }
  }
  public String getFilterValue() {
    return text_filterValue.getText();
  }

  public void setFilterName(String filterName) {
    // A null name is ignored; the filter combo is not editable, so a name missing from
    // FILTER_NAMES also leaves the selection unchanged.
    if(filterName != null) {
      combo_filter.setSelectedItem(filterName);
    }
  }
  public String getFilterName() {
    return (String)combo_filter.getSelectedItem();
  }
}
