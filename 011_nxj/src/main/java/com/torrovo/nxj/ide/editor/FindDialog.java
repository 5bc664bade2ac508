/*
 * Runs one shared, non-modal find dialog for the editor. display resets the search state, loads
 * remembered settings into InnerPanel, and seeds the key from the editor's selection. InnerPanel
 * places its controls by hand. Its FindAction either starts a fresh search through
 * editorPanel.find, saving settings first, or repeats it with findNext while the key is unchanged.
 * The newSearch and lastKey fields, set by display and read by FindAction, decide which path runs.
 * A failed search is reported in an error dialog, or on the status line with a beep when the
 * dialog has already hidden itself.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FindDialog extends JDialog implements WindowListener {

	private static final int BOTTOM_INSET = 20;

	private static final int DIALOG_TITLE_GAP = 25;

	private static final int LH_GAP = 10;

	private static final int RH_GAP = 10;

	private static final int TOP_BOTTOM_GAP = 10;

	private static final int LABEL_FIELD_GAP = 10;

	private static final int BUTTON_GAP = 15;

	private static final int BUTTON_WIDTH = 90;

	private static final int BUTTON_HEIGHT = 25;

	private static final int ROW_GAP = 10;

	private static final int FIELD_GAP = 20;

	private static final int COMBO_WIDTH = 320;

	/**
	 * Created on the first display call and reused afterwards, so the window object and its
	 * controls persist between openings.
	 */
	private static FindDialog dialog;

	private InnerPanel innerPanel;

	private EditorPanel editorPanel;

	/**
	 * True after display or after the key text changes, which tells FindAction to call find rather
	 * than findNext.
	 */
	private boolean newSearch;

	/**
	 * Key used by the previous find action; display resets it to null along with setting
	 * newSearch.
	 */
	private String lastKey;

	/**
	 * One-shot flag: display sets it and shouldGrabFocus() clears it, so only the first query
	 * after each display sees true.
	 */
	private boolean shouldGrabFocus;

	private static String TITLE = IDEMsg.getMessage("EditorFindDialogTitle");
	
	private static final int MAX_LIST_SIZE = 50;

	FindDialog() {
		super(IDE.theFrame, TITLE, false);

		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		// The dialog stays resizable only when os.name is exactly "Linux".
		if (!System.getProperty("os.name").equals("Linux")) {
			setResizable(false);
		}

		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);

		getContentPane().setLayout(layout);
		addWindowListener(this);
	}

	public static void clear() {
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void doLayout() {

		Dimension size = getSize();

		setSize(size.width, size.height);
		super.doLayout();
	}

	/**
	 * Adds the window insets to the inner panel's preferred size; for example a 500x120 panel with
	 * the fallback insets and zero side insets gives 500x148.
	 */
	public Dimension getPreferredSize() {
		Insets insets = getInsets();

		Dimension size = innerPanel.getPreferredSize();

		// Fall back to typical title bar and border sizes when no insets are known yet
		if (insets.top == 0) {
			insets.top = 24;
			insets.bottom = 4;
		}

		return new Dimension(size.width + insets.left + insets.right,
				size.height + insets.top + insets.bottom);

	}

	public static void display(EditorPanel editorPanel) {
		// A replace dialog that is open is hidden first, so the two search dialogs are never shown
		// together.
		ReplaceDialog.clear();

		Rectangle rectangle = IDE.theFrame.getBounds();

		if (dialog == null) {
			dialog = new FindDialog();
		}
		dialog.shouldGrabFocus = true;

		Dimension size = dialog.getPreferredSize();

		// Centres the dialog over the IDE frame and clamps it to 0; with a frame at x=100 that is
		// 1000 wide and a dialog 500 wide, x = 100 + 250 = 350, while a dialog wider than a frame
		// at x=0 gives a negative value that is clamped.
		dialog.setBounds(Math.max(0, rectangle.x
				+ (rectangle.width - size.width) / 2), Math.max(0,
				rectangle.y + (rectangle.height - size.height) / 2),
				size.width, size.height);

		dialog.editorPanel = editorPanel;
		dialog.newSearch = true;
		dialog.lastKey = null;

		// Loading preferences puts the remembered search string into the key, and a non-empty
		// editor selection then overrides it below.
		dialog.innerPanel.loadPreferences();
		dialog.innerPanel.searchKey.selectAll();

		JTextArea textArea = editorPanel.getTextArea();
		EditorDocument document = (EditorDocument) textArea.getDocument();

		int start = textArea.getSelectionStart();
		int end = textArea.getSelectionEnd();
		try {
			// An empty selection (start == end) keeps the remembered key.
			if (start != end) {
				String selection = document.getText(start, end - start);
				dialog.innerPanel.searchKey.getTextField().setText(selection);
				dialog.innerPanel.searchKey.getTextField().selectAll();
			}
		} catch (Exception exception) {
			// A failure to read the selection is only logged, and the dialog is still shown.
			UDebug.log(exception);
		}
		
		dialog.validate();
		dialog.setVisible(true);
	}
	
	public boolean shouldGrabFocus() {
		if (shouldGrabFocus) {
			shouldGrabFocus = false;
			return true;
		}
		return false;
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowClosing(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	/**
	 * Fires the first time the window is shown and puts the caret in the search key's text field.
	 */
	public void windowOpened(WindowEvent event) {
		((JTextField) innerPanel.searchKey.getEditor().getEditorComponent())
				.requestFocus();
	}

	/**
	 * Editable combo box whose editor component is cast to JTextField by every helper, so it
	 * assumes a text-field editor.
	 */
	static class EditableComboBox extends JComboBox {

		EditableComboBox() {
			super();
			setEditable(true);
		}

		String getText() {
			return ((JTextField) getEditor().getEditorComponent()).getText();
		}

		JTextField getTextField() {
			return (JTextField) getEditor().getEditorComponent();
		}

		/**
		 * Also requests focus, so typing replaces the selected key at once.
		 */
		void selectAll() {
			JTextField textField = ((JTextField) getEditor()
					.getEditorComponent());
			textField.selectAll();
			textField.requestFocus();
		}
	}

	/**
	 * Listens to the key field's document so that the find button is enabled only while the key
	 * text is non-empty.
	 */
	public class InnerPanel extends JPanel implements DocumentListener {

		private JLabel keyLabel = new JLabel();

		private EditableComboBox searchKey = new EditableComboBox();

		private JButton findButton = new JButton();

		private EditableComboBox direction = new EditableComboBox();;

		private JLabel directionLabel = new JLabel();

		private JCheckBox wholeWord = new JCheckBox();

		private JCheckBox matchCase = new JCheckBox();

		private JCheckBox patternMatch = new JCheckBox();

		private JCheckBox closeAfterFind = new JCheckBox();

		private JButton cancelButton = new JButton();

		InnerPanel() {
			AbstractAction cancelAction = new CancelAction();
			AbstractAction findAction = new FindAction();

			// Null layout; every child gets its bounds in doLayout.
			setLayout(null);
			MnemonicMessage mmessage = IDEMsg.getMnemonicMessage("SearchWhat");
			keyLabel.setText(mmessage.getText());
			keyLabel.setDisplayedMnemonic(mmessage.getMnemonic());
			keyLabel.setLabelFor(searchKey.getTextField());

			mmessage = IDEMsg.getMnemonicMessage("FindNextMM");
			findButton.setText(mmessage.getText());
			findButton.setMnemonic(mmessage.getMnemonic());

			direction.addItem(IDEMsg.getMessage("SearchAll"));
			direction.addItem(IDEMsg.getMessage("SearchDown"));
			direction.addItem(IDEMsg.getMessage("SearchUp"));
			// Made non-editable after the three items are added, so the user can only choose among
			// them; loadPreferences later overrides the default below.
			direction.setEditable(false);
			direction.setSelectedItem(IDEMsg.getMessage("SearchDown"));

			mmessage = IDEMsg.getMnemonicMessage("SearchDirection");
			directionLabel.setText(mmessage.getText());
			directionLabel.setDisplayedMnemonic(mmessage.getMnemonic());
			directionLabel.setLabelFor(direction.getTextField());

			mmessage = IDEMsg.getMnemonicMessage("SearchWholeWord");
			wholeWord.setText(mmessage.getText());
			wholeWord.setMnemonic(mmessage.getMnemonic());

			mmessage = IDEMsg.getMnemonicMessage("SearchMatchCase");
			matchCase.setText(mmessage.getText());
			matchCase.setMnemonic(mmessage.getMnemonic());

			mmessage = IDEMsg.getMnemonicMessage("SearchPatternMatch");
			patternMatch.setText(mmessage.getText());
			// Pattern match is shown disabled, though its state is still loaded from and saved to
			// the preferences.
			patternMatch.setEnabled(false);
			patternMatch.setMnemonic(mmessage.getMnemonic());

			mmessage = IDEMsg.getMnemonicMessage("CloseSearchMM");
			closeAfterFind.setText(mmessage.getText());
			closeAfterFind.setMnemonic(mmessage.getMnemonic());

			mmessage = IDEMsg.getMnemonicMessage("CancelMM");
			cancelButton.setText(mmessage.getText());
			cancelButton.setMnemonic(mmessage.getMnemonic());

			add(matchCase);
			add(wholeWord);
			add(patternMatch);
			add(closeAfterFind);

			add(keyLabel);
			add(searchKey);
			add(directionLabel);
			add(direction);
			add(findButton);
			add(cancelButton);

			findButton.addActionListener(findAction);

			// Clicking find does not take focus, so the caret stays in the key field for repeated
			// searches.
			findButton.setRequestFocusEnabled(false);

			cancelButton.addActionListener(cancelAction);
			// Enter anywhere inside the panel runs FindAction, even when focus is not on the find
			// button.
			registerKeyboardAction(findAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			searchKey.getTextField().addActionListener(findAction);
			searchKey.getTextField().getDocument().addDocumentListener(this);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// Escape is also bound on the key combo itself, so it cancels while that combo has
			// focus.
			searchKey.registerKeyboardAction(cancelAction, "", KeyStroke
					.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			
		}

		public void changedUpdate(DocumentEvent event) {
		}

		/**
		 * Lays out two rows of label, field and button, then two rows of check boxes in two equal
		 * columns. With panel width 600, label width 80 and button width 90: col = 10 + 80 + 10 =
		 * 100, field width = 600 - 100 - 10 - 90 - 15 = 385, button column = 100 + 385 + 15 = 500.
		 */
		public void doLayout() {

			Dimension size = getSize();
			int row = LH_GAP;
			int col = LH_GAP;

			Dimension dim = cancelButton.getPreferredSize();
			int cancelButtonWidth = dim.width;
			int buttonHeight = dim.height;
			dim = findButton.getPreferredSize();
			int buttonWidth = Math.max(cancelButtonWidth, dim.width);

			dim = keyLabel.getPreferredSize();
			int labelWidth = dim.width;
			int componentHeight = dim.height;
			dim = directionLabel.getPreferredSize();
			labelWidth = Math.max(labelWidth, dim.width);

			dim = searchKey.getPreferredSize();
			col += labelWidth + LABEL_FIELD_GAP;
			int width = size.width - col - LABEL_FIELD_GAP - buttonWidth
					- BUTTON_GAP;
			int height = dim.height;
			int bcol = col + width + BUTTON_GAP;
			keyLabel.setBounds(LH_GAP, row, labelWidth, componentHeight);
			searchKey.setBounds(col, row, width, height);
			findButton.setBounds(bcol, row, buttonWidth, buttonHeight);

			row += buttonHeight + ROW_GAP;
			directionLabel.setBounds(LH_GAP, row, labelWidth, componentHeight);
			direction.setBounds(col, row, width, height);
			cancelButton.setBounds(bcol, row, buttonWidth, buttonHeight);

			// dim still holds the key combo's preferred size here, so the check boxes start one
			// field height below the direction row.
			row += dim.height + ROW_GAP;
			col = LH_GAP;
			width = Math.max(wholeWord.getPreferredSize().width, matchCase
					.getPreferredSize().width);
			width = Math.max(width, patternMatch.getPreferredSize().width);
			Dimension bpref = closeAfterFind.getPreferredSize();
			width = Math.max(width, bpref.width);
			wholeWord.setBounds(col, row, width, bpref.height);
			matchCase.setBounds(col + width + FIELD_GAP, row, width,
					bpref.height);

			// The second check-box row follows with no gap.
			row += bpref.height;
			patternMatch.setBounds(col, row, width, bpref.height);
			closeAfterFind.setBounds(col + width + FIELD_GAP, row, width,
					bpref.height);

		}

		/**
		 * Height is gap + two button heights + FIELD_GAP + two check-box heights. Width is the
		 * larger of the two check-box rows and the label/combo/button row; for example label 80
		 * and button 90 give 10 + 80 + 10 + 320 + 10 + 90 + 10 = 530.
		 */
		public Dimension getPreferredSize() {

			Dimension dim = cancelButton.getPreferredSize();
			int cancelButtonWidth = dim.width;
			int buttonHeight = dim.height;
			dim = findButton.getPreferredSize();
			int buttonWidth = Math.max(cancelButtonWidth, dim.width);

			dim = keyLabel.getPreferredSize();
			int labelWidth = dim.width;
			int componentHeight = dim.height;
			dim = directionLabel.getPreferredSize();
			labelWidth = Math.max(labelWidth, dim.width);

			dim = searchKey.getPreferredSize();
			int fieldHeight = dim.height;

			Dimension wholePref = wholeWord.getPreferredSize();
			Dimension casePref = matchCase.getPreferredSize();
			Dimension patternPref = patternMatch.getPreferredSize();
			Dimension closePref = closeAfterFind.getPreferredSize();

			int height = TOP_BOTTOM_GAP + 2 * buttonHeight + FIELD_GAP + 2
					* wholePref.height;
			int width = Math.max(LH_GAP + wholePref.width + FIELD_GAP
					+ casePref.width + RH_GAP, LH_GAP + patternPref.width
					+ FIELD_GAP + closePref.width + RH_GAP);

			width = Math.max(width, LH_GAP + labelWidth + LABEL_FIELD_GAP
					+ COMBO_WIDTH + LABEL_FIELD_GAP + buttonWidth + RH_GAP);
			return new Dimension(width, height);
		}

		/**
		 * Insert and remove both recompute the button state from the full text; changedUpdate is
		 * left empty.
		 */
		public void insertUpdate(DocumentEvent event) {
			boolean empty = searchKey.getText().length() == 0;
			findButton.setEnabled(!empty);
		}

		/**
		 * Rebuilds the key list from the remembered searches, then restores every option. The find
		 * button's state follows the stored search string rather than the field text.
		 */
		private void loadPreferences() {

			searchKey.removeAllItems();
			String[] list = IDEPreferences.rememberedSearches;
			for (int idx = 0; idx < list.length; idx++) {
				searchKey.addItem(list[idx]);
			}

			searchKey.setSelectedItem(IDEPreferences.searchString);
			direction.setSelectedItem(IDEPreferences.direction);
			matchCase.setSelected(IDEPreferences.matchCase);
			patternMatch.setSelected(IDEPreferences.patternMatch);
			wholeWord.setSelected(IDEPreferences.wholeWord);
			closeAfterFind.setSelected(IDEPreferences.closeAfterFind);

			boolean enabled = IDEPreferences.searchString.length() != 0;
			findButton.setEnabled(enabled);
		}

		public void removeUpdate(DocumentEvent event) {
			boolean empty = searchKey.getText().length() == 0;
			findButton.setEnabled(!empty);
		}

		/**
		 * Stores the current key first, then the existing items in order without duplicates,
		 * capped at MAX_LIST_SIZE. For key "foo" and items bar, foo, baz the result is foo, bar,
		 * baz. store() is then called to keep the settings.
		 */
		private void savePreferences() {
			ArrayList list = new ArrayList();
			HashSet set = new HashSet();

			list.add(searchKey.getText());
			set.add(searchKey.getText());

			int n = searchKey.getItemCount();
			for (int idx = 0; idx < n && list.size() < MAX_LIST_SIZE; idx++) {
				Object obj = searchKey.getItemAt(idx);
				if (!set.contains(obj)) {
					list.add(obj);
					set.add(obj);
				}
			}
			IDEPreferences.rememberedSearches = (String[]) list
					.toArray(new String[list.size()]);
			IDEPreferences.searchString = searchKey.getText();
			IDEPreferences.direction = (String) direction.getSelectedItem();
			IDEPreferences.matchCase = matchCase.isSelected();
			IDEPreferences.patternMatch = patternMatch.isSelected();
			IDEPreferences.wholeWord = wholeWord.isSelected();
			IDEPreferences.closeAfterFind = closeAfterFind.isSelected();
			IDEPreferences.store();
		}

		class CancelAction extends AbstractAction {
			/**
			 * Only hides the dialog; the shared instance and its state stay for the next display.
			 */
			public void actionPerformed(ActionEvent event) {
				FindDialog.this.setVisible(false);
			}
		}

		class FindAction extends AbstractAction {
			public void actionPerformed(ActionEvent event) {

				// The Enter binding reaches this action even while the button is disabled, so an
				// empty key is rejected here.
				if (!findButton.isEnabled()) {
					return;
				}

				boolean dialogDisposed = false;
				// Hiding first makes a failure go to the status line instead of an error dialog.
				if (closeAfterFind.isSelected()) {
					FindDialog.this.setVisible(false);
					IDE.theFrame.repaint();
					dialogDisposed = true;
				}
				
				String key = searchKey.getText();
				
				// Only a change of key text restarts the search; changing direction or the check
				// boxes alone while the dialog stays open leads to findNext.
				if (!newSearch) {
					if (!key.equals(lastKey)) {
						newSearch = true;
					}
				}

				boolean found;
				if (newSearch) {
					// Preferences are saved only when a fresh search starts, not on each repeat.
					savePreferences();
					found = editorPanel.find(key,
							(String) direction.getSelectedItem(),
							matchCase.isSelected(), patternMatch.isSelected(),
							wholeWord.isSelected());
					newSearch = false;
				} else {
					found = editorPanel.findNext();
				}
				lastKey = key;

				if (!found) {

					String message = IDEMsg.getMessage("SearchFailedMessage",
							new Object[] { key });

					if (!dialogDisposed) {
						IDE.theFrame.displayError(message);
					} else {
						OutputPanel.theOutputPanel.setStatus(message);
						getToolkit().beep();
					}
				}
			}
		}
	}
}
