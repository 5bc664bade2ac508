/*
 * Shows a form for picking a source control system (none or CVS), entering a repository name and
 * filling in that system's own settings panel, with an optional connection test. The constructor
 * builds one configuration panel per system up front and keeps them in maps keyed by internal
 * name, and each change of the type combo swaps the matching panel into a fixed-size holder.
 * Document, item, change and table events all funnel into setModified, which recomputes whether
 * the wizard, OK and test buttons are enabled. Layout is manual: doLayout and getPreferredSize
 * place every component using the fixed gap constants.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class NewSourceControlOptionsPanel extends JPanel implements DocumentListener, ItemListener, ChangeListener, 
															TableModelListener, ActionListener, ApplyHook, SourceControlSystem.ControlListener {
	private static final int TOP_BORDER = 75;
	private static final int BUTTON_WIDTH = 80;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 10;
	private static final int BUTTON_GAP = 10;
	private static final int ROW_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LABEL_GAP = 20;
	private static final int FIELD_WIDTH = 255;
	
	private static final int WIDTH = 500;
	private static final int HEIGHT = 300;
	
	private static final String TITLE = IDEMsg.getMessage(
		"SourceControlPropertiesTitle");
		
	private JLabel typeLabel = new JLabel();
	private JComboBox type = new JComboBox();
	private SourceControlSystem.ConfigurationPanel currentConfigPanel;
	private JPanel holder;
	private Dimension holderSize;
	private JLabel repositoryLabel = new JLabel();
	private JTextField repositoryField = new RepositoryField(this);
	private JButton testButton;
	private UnfocusableTextArea messageArea = 
		new UnfocusableTextArea(this);
	private Wizard wizard;
	private JButton okButton;
	private boolean showTest;
	private int fieldX;
	private boolean allowNone;
	private boolean extract;
	/**
	 * Parallel to typeTitles by index: entry i is the internal name for display title i, and the
	 * lookups map a selected title back to its name this way.
	 */
	private static final String[] typeNames = new String[] {
		"NONE",
		"CVS",
		};
	private static final String[] typeTitles = new String[] {
		IDEMsg.getMessage("None"),
		IDEMsg.getMessage("CVS"),
		};
	/**
	 * Maps internal system name to its configuration panel; only systems for which SCPreference
	 * returns a non-null system get an entry.
	 */
	private HashMap configPanels = new HashMap();
	/**
	 * Maps internal system name to the tip level name reported by that system, later passed into
	 * the SCPreference built for it.
	 */
	private HashMap defaultLevels = new HashMap();
	
	/** Constructor */
	NewSourceControlOptionsPanel(Wizard wizard, JButton testButton, JButton okButton, boolean allowNone, String message) {
		this.wizard = wizard;
		this.allowNone = allowNone;
		this.okButton = okButton;
		// A null button means the panel shows its own test button; a button passed in is wired up
		// and enabled here but is not added to this panel.
		if (testButton == null) {
			showTest = true;
			this.testButton = new JButton();
		}
		else {
			showTest = false;
			this.testButton = testButton;
		}
		MnemonicMessage mmTypeLabel = 
			IDEMsg.getMnemonicMessage("ConnectionPanelTypeLabelMM");
		MnemonicMessage mmTestButton = 
			IDEMsg.getMnemonicMessage("TestMM");
		MnemonicMessage mmRepo = 
			IDEMsg.getMnemonicMessage("RepositoryMM");
			
		messageArea.setText(message);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setFont(getFont());
		messageArea.setEditable(false);
		add(messageArea);

		typeLabel.setText(mmTypeLabel.getText());
		typeLabel.setDisplayedMnemonic(mmTypeLabel.getMnemonic());
		typeLabel.setLabelFor(type);
		add(typeLabel);
		
		for (int i = 0; i < typeTitles.length; i++) {
			// The NONE entry is listed only when allowNone is set, so without it the combo offers
			// CVS alone.
			if (typeNames[i] != "NONE" || allowNone) {
				type.addItem(typeTitles[i]);
			}
		}
		type.addItemListener(this);
		if (allowNone) {
			type.setSelectedItem(IDEMsg.getMessage("None"));
		}
		else {
			type.setSelectedItem(IDEMsg.getMessage("CVS"));
		}
		add(type);

		repositoryLabel.setText(mmRepo.getText());
		repositoryLabel.setDisplayedMnemonic(mmRepo.getMnemonic());
		repositoryLabel.setLabelFor(repositoryField);
		add(repositoryLabel);
		
		repositoryField.setText("");
		repositoryField.getDocument().addDocumentListener(this);
		repositoryField.setEnabled(!allowNone);
		add(repositoryField);

		this.testButton.setText(mmTestButton.getText());
		this.testButton.setMnemonic(mmTestButton.getMnemonic());
		this.testButton.addActionListener(this);
				
		int holderWidth = 0;
		int holderHeight = 0; 
		int fieldX = 0;
		// Sizes the holder to the largest preferred width and height over all configuration
		// panels, so switching systems never changes the holder's size.
		for (int i = 0; i < typeNames.length; i++) {
			String systemName = typeNames[i];
			SourceControlSystem system = SCPreference.createSourceControlSystem(systemName);
			if (system != null) {
				String defaultLevel = system.getTipLevelName();
				SourceControlSystem.ConfigurationPanel panel = system.getConfigurationPanel(this, false);
				configPanels.put(systemName, panel);
				defaultLevels.put(systemName, defaultLevel);
				Dimension panelSize = panel.getPreferredSize();
				holderWidth = Math.max(holderWidth, panelSize.width);
				holderHeight = Math.max(holderHeight, panelSize.height);
				fieldX = Math.max(fieldX, panel.getFieldX());
			}
		}
		
		holderSize = new Dimension(holderWidth, holderHeight);
		// The widest label offset among the panels, shifted by the left gap, becomes the x at
		// which the type combo and repository field line up with the panel fields.
		this.fieldX = LH_GAP + fieldX - 3;
		
		// When NONE is not offered, the CVS panel is shown from the start, because CVS is the
		// preselected item.
		if (!allowNone) {
			currentConfigPanel = (SourceControlSystem.ConfigurationPanel)configPanels.get("CVS");
		}
		
		holder = new JPanel();
		if (currentConfigPanel != null) {
			holder.add(currentConfigPanel);
			this.testButton.setEnabled(currentConfigPanel.isPanelValid());
		}
		else {
			this.testButton.setEnabled(false);
		}
		if (showTest) {
			add(this.testButton);
		}
		holder.setLayout(null);
		add(holder);
		
	}
	
	/**
	 * Test the connection for the current configuration panel.
	 */
	public void actionPerformed(ActionEvent e) {
		// validate
		if (!validatePanel()) {
			return;
		}
		
		// The wait cursor is restored on success and again in the catch block, so a failing test
		// does not leave it showing.
		try {
			SCPreference sc = getSourceControlPreferences();
			if (sc != null) {    // null == NONE
				SourceControlSystem sourceControl = sc.createSourceControlSystem();
				
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// In extract mode the test runs with showui false.
				boolean showui = !extract;
				boolean result = sourceControl.testConnection(showui);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
				if (result) {
					IDE.theFrame.displayInfo(IDEMsg.getMessage("SourceControlConnectionSuccessMsg"));
				}
			}
		}
		catch (SourceControlException ex) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Authorization errors are not reported from here; other errors go to a multiline
			// notice box or a one-line error depending on isMultiline.
			if (! (ex instanceof SourceControlException.AuthorizationError)) {
				if (ex.isMultiline()) {
					MultilineNoticeBox.display(ex);
				}
				else {
					IDE.theFrame.displayError(ex.getMessage());
				}
			}
		}
	}
	
	public void changedUpdate(DocumentEvent e) {
	}
	
	/**
	 * When NONE is not allowed, the whole form is centred by indenting it half the spare width: a
	 * 600 px wide panel with a 500 px preferred width gives an indent of 50.
	 */
	public void doLayout() {
		Dimension size = getSize();
		getComponents();
		getInsets();
		int space = TOP_BOTTOM_GAP;
		
		int x = LH_GAP;
		int y = space;
		
		// Sizes...
		Dimension typeLabelSize =     typeLabel.getPreferredSize();
		Dimension typeSize =          type.getPreferredSize();
    	Dimension repositoryLabelSize =     repositoryLabel.getPreferredSize();
		Dimension repositorySize =          repositoryField.getPreferredSize();
    	Dimension testButtonSize =  testButton.getPreferredSize();

		int holderRightX = LH_GAP + holderSize.width; 
		
		Dimension messageAreaSize = messageArea.getPreferredSize();
		int indent = allowNone ? 0 : (size.width - getPreferredSize().width) / 2;
		int fieldX = this.fieldX + indent;
		x += indent;
		holderRightX += indent;

		messageArea.setBounds(x, y, size.width - 2 * (LH_GAP + indent), messageAreaSize.height);
		y += messageAreaSize.height + ROW_GAP;
		
		typeLabel.setBounds(x, y, typeLabelSize.width, typeLabelSize.height);
		// The assignment inside the argument advances y to the repository row, and the type combo
		// is then placed one row back up, beside its label.
		repositoryLabel.setBounds(x, y += typeSize.height + ROW_GAP, repositoryLabelSize.width,
								  repositoryLabelSize.height);
		type.setBounds(fieldX, y - (ROW_GAP + typeSize.height), FIELD_WIDTH, typeSize.height);
		repositoryField.setBounds(fieldX, y, FIELD_WIDTH, repositorySize.height);

		y += repositorySize.height + ROW_GAP;
		
		// The width of the holder is the larger of the holderSize width
		// and the space taken up by the label and field.
		int width = Math.max(holderSize.width, fieldX + FIELD_WIDTH - x);
		holder.setBounds(x, y, width, holderSize.height);

		if (currentConfigPanel != null) {
			currentConfigPanel.setBounds(0, 0, width, holderSize.height);
			currentConfigPanel.doLayout();
		}

		if (showTest) {
			// The test button is centred under the holder and sits 2 px above the panel's bottom
			// edge.
			testButton.setBounds(x + (width - testButtonSize.width) / 2, size.height - testButtonSize.height - 2, testButtonSize.width, testButtonSize.height);
		}
	}
	
	/**
	 * Answers the minimum size of the receiver as the preferred size
	 * @return Dimension
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	 * The preferred size is
	 * <br>space
	 * <br>InfoPanel <font size="2">(preferred height)</font>
	 * <br>space
	 * <br>Label  field
	 * <br>    holder
	 * <br>space
	 * <br>label-holder
	 * <br>      button
	 * <br>space
	 */
	public Dimension getPreferredSize() {
		// Top and bottom gaps are both counted here.
		int space = 2 * TOP_BOTTOM_GAP;

		getComponents();
		
		// Sizes...
		Dimension typeLabelSize =     typeLabel.getPreferredSize();
		Dimension typeSize =          type.getPreferredSize();
		Dimension repositorySize =          repositoryField.getPreferredSize();
		Dimension testButtonSize =  testButton.getPreferredSize();
		Dimension messageAreaSize = messageArea.getPreferredSize();
		Dimension repositoryLabelSize =     repositoryLabel.getPreferredSize();

    	int height =
    		+ space
    		+ messageAreaSize.height
    		+ ROW_GAP
  			+ typeSize.height
   			+ ROW_GAP
			+ repositorySize.height
    		+ ROW_GAP
			+ holderSize.height
    		+ ROW_GAP
			+ repositorySize.height
    		+ ROW_GAP;
    	
    	if (showTest) {
    		height += testButtonSize.height;
    	}

		// The width is the larger of the label-plus-field row and the holder: labels 60 px wide
		// give 40 + 60 + 20 + 255 = 375, and a 400 px holder gives 440, so the result is 440.
		int width = Math.max(2 * LH_GAP + Math.max(typeLabelSize.width, repositoryLabelSize.width) + LABEL_GAP + FIELD_WIDTH,
							 2 * LH_GAP + holderSize.width);
		
		return new Dimension(width, height);
	}
	
    /**
     * Returns null when NONE is selected; otherwise builds a preference from the current project
     * path, the internal name, the shown panel's properties, the trimmed repository text and that
     * system's default tip level.
     */
    SCPreference getSourceControlPreferences() {
    	String internalName = "";
		String name = (String)type.getSelectedItem();
		for (int i = 0; i < typeNames.length; i++) {
			if (typeTitles[i].equals(name)) {
				internalName = typeNames[i];
				break;
			}
		}
		if (internalName.equals("NONE")) {
			return null;
		}
		else {
			String label = "";
			String module = repositoryField.getText().trim();
			// Pick up the properties from the config panel
			HashMap properties = currentConfigPanel.getProperties();

			String tipLevel = (String)defaultLevels.get(internalName);
			return new SCPreference(Project.currentProject.path, internalName, properties, module, tipLevel);
		}
	}
	
	/**
	 * Returns the internal name for the selected title, or an empty string when no title matches.
	 */
	public String getType() {
		String name = (String)type.getSelectedItem();
		for (int i = 0; i < typeNames.length; i++) {
			if (typeTitles[i].equals(name)) {
				return typeNames[i];
			}
		}
		return "";
	}
	
	public void insertUpdate(DocumentEvent e) {
		setModified(true);
	}
	
	/**
	 * With no configuration panel (NONE selected) the form counts as valid; otherwise it needs a
	 * non-blank repository name and a valid panel.
	 */
	public boolean isPanelValid() {
		if (currentConfigPanel == null) {
			return true;
		}
		return (repositoryField.getText().trim().length() != 0)
				&& currentConfigPanel.isPanelValid();
	}
	
	/**
	 * A null event is accepted so that setAllowNone can force a resync after rebuilding the combo;
	 * any other source skips the resync but still reaches setModified.
	 */
	public void itemStateChanged(ItemEvent ev) {
		if (ev == null || ev.getSource() == type) {

			
			String theName = "";
			String name = (String)type.getSelectedItem();
			for (int i = 0; i < typeNames.length; i++) {
				if (typeTitles[i].equals(name)) {
					theName = typeNames[i];
					break;
				}
			}
			
			SourceControlSystem.ConfigurationPanel panel = (SourceControlSystem.ConfigurationPanel)configPanels.get(theName);
			// The panel in the holder is swapped only when the selection maps to a different
			// panel; revalidate then lets doLayout size the new one.
			if (panel != currentConfigPanel) {
				if (currentConfigPanel != null) {
					holder.remove(currentConfigPanel);
				}
				
				testButton.setEnabled((panel != null) && panel.isPanelValid());
				if (panel != null) {
					holder.add(panel);
				}
				currentConfigPanel = panel;
				revalidate(); 
				repaint();
			}
			
			// Under allowNone the repository field is enabled only while a real system is
			// selected.
			if (allowNone) {
				repositoryField.setEnabled(currentConfigPanel != null);
			}
			else {
				repositoryField.setEnabled(true);
			}
		}
		setModified(true);
	}
	
	public void removeUpdate(DocumentEvent e) {
		setModified(true);
	}

	/**
	 * Rebuilds the combo for the new setting and keeps the previous title only when NONE is now
	 * excluded and that title is still listed; otherwise the first item is chosen, which is None
	 * when allowed. Switching from true to false with CVS selected keeps CVS.
	 */
	void setAllowNone(boolean allowNone) {
		if (allowNone == this.allowNone) {
			return;
		}
		Object previousTitle = type.getSelectedItem();
		
		boolean select = false;
		this.allowNone = allowNone;
		type.removeAllItems();
		for (int i = 0; i < typeTitles.length; i++) {
			if (typeNames[i] != "NONE" || allowNone) {
				String title = typeTitles[i];
				type.addItem(title);
				select |= title.equals(previousTitle);
			}
		}
		
		if (select && !allowNone) {
			type.setSelectedItem(previousTitle);
		}
		else {
			type.setSelectedIndex(0);
		}
		itemStateChanged(null);
		revalidate();
	}
	
	void setExtract(boolean b) {
		extract = b;
	}
	
	void setMessage(String s) {
		messageArea.setText(s);
		revalidate();
	}
	
	/**
	 * The argument is not read: each call refreshes the wizard buttons, enables OK from
	 * isPanelValid and enables testing only when a panel is shown and valid.
	 */
	public void setModified(boolean modified) {
		if (wizard != null) {
			wizard.setButtonState();
		}
		if (okButton != null) {
			okButton.setEnabled(isPanelValid());
		}
		testButton.setEnabled((currentConfigPanel != null) && currentConfigPanel.isPanelValid());
	}
	
	/**
	 * Uses the file name after the last '/' or '\\' without its extension, so "C:\\work\\demo.prj"
	 * gives "demo"; the path must contain a '.' after its last separator, or substring throws. The
	 * text is set only if it differs, avoiding a needless modification event.
	 */
	public void setProjectPath(String projectPath) {
		int pos = projectPath.replace('\\', '/').lastIndexOf('/');
		String name = projectPath.substring(pos + 1, projectPath.lastIndexOf('.'));
		if (!name.equals(repositoryField.getText())) {
			repositoryField.setText(name);
		}
	}
	
	public void stateChanged(ChangeEvent ev) {
		setModified(true);
	}
	
	public void tableChanged(TableModelEvent ev) {
		setModified(true);
	}
	
	/**
	 * Returns true when NONE is selected; otherwise the shown configuration panel validates the
	 * trimmed repository name.
	 */
	public boolean validatePanel() {
		if (currentConfigPanel == null) {
			return true;
		}
		
		String module = repositoryField.getText().trim();
		boolean result = currentConfigPanel.validatePanel(module);

		return result;
	}
	
	/**
	 * RepositoryTextField
	 */
	static class RepositoryField extends JTextField {
		private final NewSourceControlOptionsPanel owner;

		RepositoryField(NewSourceControlOptionsPanel sourceControlOptionsPanel) {
			owner = sourceControlOptionsPanel;
		}
		/**
		 * Typed or pasted text is accepted only if every character is a letter, digit, '/' or
		 * '\\', and a character landing at position 0 must be a letter; otherwise it beeps and
		 * inserts nothing. Pasting "1abc" at the start or "a-b" anywhere is rejected.
		 */
		public void replaceSelection(String content) {
			int start = getSelectionStart();
			if (content != null) {
				char[] chars = content.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					char ch = chars[i];
					if (ch != '/' && ch != '\\' && !Character.isLetterOrDigit(ch)) {
						getToolkit().beep();
						return;
					}
					if (start + i == 0 && !Character.isLetter(ch)) {
						getToolkit().beep();
						return;
					}
				}
			}
			super.replaceSelection(content);
		}
	}
	
	/**
	 * MessageArea
	 */
	static class UnfocusableTextArea extends JTextArea {
		private final NewSourceControlOptionsPanel owner;
		UnfocusableTextArea(NewSourceControlOptionsPanel owner) {
			this.owner = owner;
		}
		/**
		 * Returning false keeps keyboard focus traversal from stopping on the read-only message
		 * text.
		 */
		public boolean isFocusTraversable() {
			return false;
		}
	}
}
