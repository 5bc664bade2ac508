/*
 * Lets the user pick the current project's timeout, startup-error and servlet-error pages and its
 * login and not-authorized forms from combo boxes, with fields placed by hand in doLayout. The
 * constructor fills the page combos from the project's HTML and JSP names and the form combos from
 * its form names, each list headed by a blank entry. populate copies the project's stored values
 * into the combos, and apply writes the selections back, dropping a leading "*" marker. A static
 * reference to the last panel built lets repopulate run apply then populate from elsewhere in the
 * package. The three page rows each have a choose button whose ChooseResourceAction opens a
 * resource chooser and selects or appends the chosen name.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.PropertyTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CustomPagePropertiesPanel extends PropertyDialogPanel{

	private JLabel timeoutLabel = new JLabel();
	private JLabel startupErrorLabel = new JLabel();
	private JLabel servletErrorLabel = new JLabel();
	private JLabel loginFormLabel = new JLabel();
	private JLabel notAuthorizedFormLabel = new JLabel();
	private JComboBox timeoutPageCombo;
	private JComboBox startupErrorPageCombo;
	private JComboBox servletErrorPageCombo;
	private JComboBox loginFormCombo;
	private JComboBox notAuthorizedFormCombo;
	private JButton chooseTimeoutButton = new JButton();
	private JButton chooseStartupErrorButton = new JButton();
	private JButton chooseServletErrorButton = new JButton();
	/**
	 * Set by each constructor call to the newest panel and read only by repopulate; it stays null
	 * until a panel is built.
	 */
	private static CustomPagePropertiesPanel thePanel;

	/**
	 * Used as the gap between a label and its combo and between a combo and its choose button.
	 */
	private static final int LABEL_GAP = 10;
	/**
	 * Serves as the left margin, the top margin and an extra right inset when field width is
	 * computed.
	 */
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int ROW_HEIGHT = 35;
	private static final int FIELD_WIDTH = 300;

	public CustomPagePropertiesPanel(){
		thePanel = this;
		setLayout(null);

		MnemonicMessage timeoutPageMsg = IDEMsg.getMnemonicMessage("ErrorPageTimeoutMM");
		MnemonicMessage startupErrorPageMsg = IDEMsg.getMnemonicMessage("ErrorPageStartupMM");
		MnemonicMessage servletErrorPageMsg = IDEMsg.getMnemonicMessage("ErrorPageServletMM");
		MnemonicMessage loginFormMsg = IDEMsg.getMnemonicMessage("LoginFormMM");
		MnemonicMessage notAuthorizedFormMsg = IDEMsg.getMnemonicMessage("NotAuthorizedFormMM");
 
		// With no current project an empty map is used, so the page combos hold only the blank
		// entry.
		HashMap htmlAndJspNames = Project.currentProject == null ? new HashMap() : Project.currentProject.getHTMLAndJSPNames();
		// Keys are copied to an array first because removing from the map while iterating its key
		// set directly would throw ConcurrentModificationException.
		String[] keyNames = (String[])htmlAndJspNames.keySet().toArray(new String[htmlAndJspNames.size()]);
		for (int ii=0; ii < keyNames.length; ii++){
            String name = keyNames[ii];
            // Entries whose key ends in ".tbr" are left out; the map values are what the combos
            // show.
            if (name != null && name.endsWith(".tbr")) htmlAndJspNames.remove(name);
		}
		String [] pageNames = (String[])htmlAndJspNames.values().toArray(new String[htmlAndJspNames.size()]);
		// Sorting happens before the blank is prepended, so the blank always stays at index 0.
		Arrays.sort(pageNames);
		String[] pageNames2 = new String[pageNames.length + 1];
		pageNames2[0] = "";  // empty entry: no page selected
		System.arraycopy(pageNames, 0, pageNames2, 1, pageNames.length);
		
		// Each combo builds its own model from the shared array, so an item appended by a choose
		// button shows only in that combo.
		timeoutPageCombo = new JComboBox(pageNames2);
		timeoutPageCombo.addItemListener(this);
		
		startupErrorPageCombo = new JComboBox(pageNames2);
		startupErrorPageCombo.addItemListener(this);
		
		servletErrorPageCombo = new JComboBox(pageNames2);
		servletErrorPageCombo.addItemListener(this);

		HashMap tmpForms = Project.currentProject.getAllFormNames(false);
		// Form names are not sorted and appear in the map's iteration order.
		String[] formNames = (String[])tmpForms.values().toArray(new String[tmpForms.size()]);
		String[] allFormNames = new String[formNames.length + 1];
		allFormNames[0] = new String("");  // empty entry: no form selected
		System.arraycopy(formNames, 0, allFormNames, 1, formNames.length);
		
		// The two form combos get no item listener and no choose button.
		loginFormCombo = new JComboBox(allFormNames);
		
		notAuthorizedFormCombo = new JComboBox(allFormNames);

		chooseTimeoutButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseStartupErrorButton.setText(IDEMsg.getMessage("ChooseLabel"));
		chooseServletErrorButton.setText(IDEMsg.getMessage("ChooseLabel"));
		// One filter, limited to html, htm and jsp, is shared; each action gets its own combo and
		// dialog title.
		ExtensionFileFilter filter = new ExtensionFileFilter(new String[] {"html", "htm", "jsp"}, "Web Page");
		chooseTimeoutButton.addActionListener(new ChooseResourceAction(this, timeoutPageCombo, filter, timeoutPageMsg.getText()));
		chooseStartupErrorButton.addActionListener(new ChooseResourceAction(this, startupErrorPageCombo, filter, startupErrorPageMsg.getText()));
		chooseServletErrorButton.addActionListener(new ChooseResourceAction(this, servletErrorPageCombo, filter, servletErrorPageMsg.getText()));
		
		timeoutLabel.setText(timeoutPageMsg.getText());
		timeoutLabel.setDisplayedMnemonic(timeoutPageMsg.getMnemonic());
		timeoutLabel.setLabelFor(timeoutPageCombo);

		startupErrorLabel.setText(startupErrorPageMsg.getText());
		startupErrorLabel.setDisplayedMnemonic(startupErrorPageMsg.getMnemonic());
		startupErrorLabel.setLabelFor(startupErrorPageCombo);
		
		servletErrorLabel.setText(servletErrorPageMsg.getText());
		servletErrorLabel.setDisplayedMnemonic(servletErrorPageMsg.getMnemonic());
		servletErrorLabel.setLabelFor(servletErrorPageCombo);
		
		loginFormLabel.setText(loginFormMsg.getText());
		loginFormLabel.setDisplayedMnemonic(loginFormMsg.getMnemonic());
		loginFormLabel.setLabelFor(loginFormCombo);
		
		notAuthorizedFormLabel.setText(notAuthorizedFormMsg.getText());
		notAuthorizedFormLabel.setDisplayedMnemonic(notAuthorizedFormMsg.getMnemonic());
		notAuthorizedFormLabel.setLabelFor(notAuthorizedFormCombo);
		
		add(timeoutLabel);
		add(startupErrorLabel);
		add(servletErrorLabel);
		add(loginFormLabel);
		add(notAuthorizedFormLabel);
		add(timeoutPageCombo);
		add(startupErrorPageCombo);
		add(servletErrorPageCombo);
		add(loginFormCombo);
		add(notAuthorizedFormCombo);
		add(chooseTimeoutButton);
		add(chooseStartupErrorButton);
		add(chooseServletErrorButton);


	}

	/**
	 * The label column is as wide as the widest label. For example, with a width of 600, a widest
	 * label of 120 and a button 80 wide: dx = 20+120+10 = 150, fieldWidth = 600-150-20-20-80-10 =
	 * 320, and the button sits at x = 480 and ends at 560.
	 */
	public void doLayout() {
		int maxLabelWidth = 0;
		Dimension size = getSize();

		Component[] components = getComponents();
		for (int ii = 0; ii < components.length; ii++){
			Dimension d = components[ii].getPreferredSize();
			if (components[ii] instanceof JLabel){
				maxLabelWidth = Math.max(maxLabelWidth, d.width);
			}
		}
		int dx = LH_GAP + maxLabelWidth + LABEL_GAP;
		int dy = LH_GAP;
		
		// calculate the width available for text components
		int fieldWidth = size.width - dx - RH_GAP - LH_GAP;
		
		// Every row takes the timeout combo's preferred height, so all five rows are equally tall
		// and each advances by that height plus ROW_GAP.
		Dimension d = timeoutPageCombo.getPreferredSize();
		// The servlet button's width is used for all three buttons.
		int btnWidth = chooseServletErrorButton.getPreferredSize().width;
		fieldWidth = fieldWidth - btnWidth - LABEL_GAP;
		timeoutLabel.setBounds(LH_GAP, dy, maxLabelWidth, d.height);
		timeoutPageCombo.setBounds(dx, dy, fieldWidth, d.height);
		chooseTimeoutButton.setBounds(dx + fieldWidth + LABEL_GAP, dy, btnWidth, d.height);
		dy = dy + d.height + ROW_GAP;

		startupErrorLabel.setBounds(LH_GAP, dy, maxLabelWidth, d.height);
		startupErrorPageCombo.setBounds(dx, dy, fieldWidth, d.height);
		chooseStartupErrorButton.setBounds(dx + fieldWidth + LABEL_GAP, dy, btnWidth, d.height);
		dy = dy + d.height + ROW_GAP;

		servletErrorLabel.setBounds(LH_GAP, dy, maxLabelWidth, d.height);
		servletErrorPageCombo.setBounds(dx, dy, fieldWidth, d.height);
		chooseServletErrorButton.setBounds(dx + fieldWidth + LABEL_GAP, dy, btnWidth, d.height);
		dy = dy + d.height + ROW_GAP;
		
		// Form rows have no button, but their combos keep the same width, so they end where the
		// page combos end.
		loginFormLabel.setBounds(LH_GAP, dy, maxLabelWidth, d.height);
		loginFormCombo.setBounds(dx, dy, fieldWidth, d.height);
		dy = dy + d.height + ROW_GAP;

		notAuthorizedFormLabel.setBounds(LH_GAP, dy, maxLabelWidth, d.height);
		notAuthorizedFormCombo.setBounds(dx, dy, fieldWidth, d.height);
	}

	public void ItemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
	}
	
	public boolean isPanelValid(boolean displayMessages) {
		return true;
	}

	/**
	 * apply runs first so the current selections reach the project before populate reloads them;
	 * nothing happens before any panel exists.
	 */
	static void repopulate() {
		if (thePanel == null) return;
		thePanel.apply();
		thePanel.populate();
	}

	/**
	 * A null or blank stored value leaves that combo's selection as it is, which after
	 * construction is the blank entry.
	 */
	public void populate() {
		String tmp = Project.currentProject.timeoutPage;
		if (tmp != null && ! "".equals(tmp)){
			setCombo(timeoutPageCombo, tmp);
		}
		tmp = Project.currentProject.startupErrorPage;
		if (tmp != null && ! "".equals(tmp)){
			setCombo(startupErrorPageCombo, tmp);
		}
		tmp = Project.currentProject.servletErrorPage;
		if (tmp != null && ! "".equals(tmp)){
			setCombo(servletErrorPageCombo, tmp);
		}
		tmp = Project.currentProject.loginForm;
		if (tmp != null && ! "".equals(tmp)){
			setCombo(loginFormCombo, tmp);
		}
		tmp = Project.currentProject.notAuthorizedForm;
		if (tmp != null && ! "".equals(tmp)){
			setCombo(notAuthorizedFormCombo, tmp);
		}
	}

	/**
	 * An item matches when it equals the value or when it starts with "*" and the rest equals the
	 * value, so "index.jsp" selects "*index.jsp". The first match wins, and no match leaves the
	 * selection unchanged.
	 */
	private void setCombo(JComboBox combo, String value){
		int itemCount = combo.getItemCount();
		for (int ii=0; ii < itemCount; ii++){
			String selected = (String)combo.getItemAt(ii);
			if (value.equals(selected) || (selected.startsWith("*") 
					&& value.equals(selected.substring(1)))){
				combo.setSelectedIndex(ii);
				break;
			}
		}
	}

	/**
	 * Selecting the blank entry stores "" and so clears that project setting; a starred item such
	 * as "*login" is stored as "login".
	 */
	public void apply(){
		String tmp = (String)timeoutPageCombo.getSelectedItem();
		if (tmp != null){
			if (tmp.startsWith("*")) tmp = tmp.substring(1);
			Project.currentProject.timeoutPage = tmp;
		}
		tmp = (String)startupErrorPageCombo.getSelectedItem();
		if (tmp != null){
			if (tmp.startsWith("*")) tmp = tmp.substring(1);
			Project.currentProject.startupErrorPage = tmp;
		}
		tmp = (String)servletErrorPageCombo.getSelectedItem();
		if (tmp != null){
			if (tmp.startsWith("*")) tmp = tmp.substring(1);
			Project.currentProject.servletErrorPage = tmp;
		}
		tmp = (String)loginFormCombo.getSelectedItem();
		if (tmp != null){
			if (tmp.startsWith("*")) tmp = tmp.substring(1);
			Project.currentProject.loginForm = tmp;
		}
		tmp = (String)notAuthorizedFormCombo.getSelectedItem();
		if (tmp != null){
			if (tmp.startsWith("*")) tmp = tmp.substring(1);
			Project.currentProject.notAuthorizedForm = tmp;
		}
	}

	/**
	 * Ties one choose button to one field, which may be a JTextField or a JComboBox; any other
	 * field type makes the action do nothing.
	 */
	public static class ChooseResourceAction extends AbstractAction{

		private ExtensionFileFilter filter;
		private JComponent field;
		private String title;
		private final CustomPagePropertiesPanel owner;

		ChooseResourceAction(CustomPagePropertiesPanel owner, JComponent field, ExtensionFileFilter filter, String title){
			this.owner = owner;
			this.field = field;
			this.filter = filter;
			this.title = title;
		}

		/**
		 * Reads the field's current value, passes it with the project, filter and title to
		 * PropertyTable.doResourceAction, and writes the returned name back into the same field.
		 */
		public void actionPerformed(ActionEvent e) {
			String fileName;
			if (field instanceof JTextField){
				JTextField tf = (JTextField)field;
				fileName = tf.getText();
			}
			else if (field instanceof JComboBox){
				fileName = ((JComboBox)field).getSelectedItem().toString();
			}
			else return;
			
			String newFileName;
			newFileName = PropertyTable.doResourceAction(
					Project.currentProject, 
					fileName, 
					filter, 
					title);
				
			if (field instanceof JTextField){
				JTextField tf = (JTextField)field;
				tf.setText(newFileName);
			}
			else if (field instanceof JComboBox){
				// Matching follows the same starred-or-exact rule as setCombo; a name not found is
				// appended to this combo and then selected.
				JComboBox jCombo = (JComboBox)field;
				boolean found = false;
				int itemCount = jCombo.getItemCount();
				for (int ii=0; ii < itemCount; ii++){
					String selected = (String)jCombo.getItemAt(ii);
					if (selected.equals(newFileName) || (selected.startsWith("*") 
							&& selected.substring(1).equals(newFileName))){
						found = true;
						jCombo.setSelectedIndex(ii);
						break;
					}
				}
				// A listed match, starred or not, was selected by index above.
				if (! found){
					jCombo.addItem(newFileName);
					jCombo.setSelectedItem(newFileName);
				}
			}

		}
	}
}
