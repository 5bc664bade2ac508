/*
 * Runs a modal find-in-files dialog that searches source files for a text string and reports each
 * match to the shared GlobalFindTree. The static display() method creates one dialog on first use
 * and reuses it. It centers the dialog over the IDE frame, fills the inner panel's fields from
 * IDEPreferences and shows it. The Find button is enabled only while there is search text. Find
 * saves the entries back to IDEPreferences, clears the results tree, hides the dialog and then
 * walks the start directory. When that directory is the project's source directory, each library's
 * source directory is walked as well, and every accepted file is scanned line by line for matches
 * with their character offsets.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the class that handles the search dialog.
 *
 */
public class GlobalFindDialog extends JDialog
		implements WindowListener {
	/**
	 * Pixel spacings shared by InnerPanel.doLayout and getPreferredSize, which must agree;
	 * COMBO_WIDTH gives every combo box the same fixed width whatever its content.
	 */
	static private final int LABEL_GAP = 10;
	static private final int CHECKBOX_GAP = 50;
	static private final int LH_GAP = 10;
	static private final int RH_GAP = 10;
	static private final int ROW_GAP = 10;
	static private final int COMBO_WIDTH = 320;
	static private final int BUTTON_GAP = 15;
	static private final int TOP_BOTTOM_GAP = 5;
	/**
	 * The single shared instance, created by the first display() call and reused afterwards, so
	 * control state carries over between showings until loadPreferences overwrites it.
	 */
	static private GlobalFindDialog dialog = null;

	/**
	 * Holds every control, positions them by hand and owns the Find and Cancel actions; as a
	 * DocumentListener it keeps the Find button enabled only while the search text is non-empty.
	 */
	public class InnerPanel extends JPanel implements DocumentListener {
		private JLabel startDirLabel = new JLabel();
		private EditableComboBox startDir = new EditableComboBox();
		private JLabel fileLabel = new JLabel();
		private EditableComboBox filePattern = new EditableComboBox();
		private JLabel keyLabel = new JLabel();
		private EditableComboBox searchKey = new EditableComboBox();
		private JButton findButton = new JButton();
		private EditableComboBox direction = new EditableComboBox();
		private JLabel directionLabel = new JLabel();
		private JCheckBox wholeWord = new JCheckBox();
		private JCheckBox matchCase = new JCheckBox();
		private JCheckBox patternMatch = new JCheckBox();
		private JButton cancelButton = new JButton();
		private JCheckBox searchSubdirs = new JCheckBox();

		/**
		 * Each label takes its text and mnemonic from a localized MnemonicMessage and is tied to
		 * its combo box's editor text field, so the label's shortcut moves focus into that field.
		 */
		InnerPanel() {
			MnemonicMessage startDirLabelMM = IDEMsg.getMnemonicMessage("SearchDir");
			MnemonicMessage fileLabelMM = IDEMsg.getMnemonicMessage("SearchFiles");
			MnemonicMessage keyLabelMM = IDEMsg.getMnemonicMessage("SearchWhat");
			MnemonicMessage findButtonMM = IDEMsg.getMnemonicMessage("SearchFind");
			MnemonicMessage wholeWordMM = IDEMsg.getMnemonicMessage("SearchWholeWord");
			MnemonicMessage matchCaseMM = IDEMsg.getMnemonicMessage("SearchMatchCase");
			MnemonicMessage directionMM = IDEMsg.getMnemonicMessage("SearchDirection");
			MnemonicMessage patternMM = IDEMsg.getMnemonicMessage("SearchPatternMatch");
			MnemonicMessage subdirsMM = IDEMsg.getMnemonicMessage("SearchSubdirs");
			MnemonicMessage cancelButtonMM = IDEMsg.getMnemonicMessage("CancelMM");
			CancelAction cancelAction = new CancelAction();
			FindAction findAction = new FindAction();
			
			// With no layout manager, the children get their bounds only from doLayout below.
			setLayout(null);
			startDirLabel.setText(startDirLabelMM.getText());
			startDirLabel.setDisplayedMnemonic(startDirLabelMM.getMnemonic());
			startDirLabel.setLabelFor(startDir.getTextField());
			fileLabel.setText(fileLabelMM.getText());
			fileLabel.setDisplayedMnemonic(fileLabelMM.getMnemonic());
			fileLabel.setLabelFor(filePattern.getTextField());
			keyLabel.setText(keyLabelMM.getText());
			keyLabel.setDisplayedMnemonic(keyLabelMM.getMnemonic());
			keyLabel.setLabelFor(searchKey.getTextField());
			findButton.setText(findButtonMM.getText());
			findButton.setRequestFocusEnabled(false);
			findButton.setMnemonic(findButtonMM.getMnemonic());
			// The direction list holds three localized entries, is made non-editable and starts on
			// the "down" entry.
			direction.addItem(IDEMsg.getMessage("SearchAll"));
			direction.addItem(IDEMsg.getMessage("SearchDown"));
			direction.addItem(IDEMsg.getMessage("SearchUp"));
			direction.setEditable(false);
			direction.setSelectedItem(IDEMsg.getMessage("SearchDown"));
			directionLabel.setText(directionMM.getText());
			directionLabel.setDisplayedMnemonic(directionMM.getMnemonic());
			directionLabel.setLabelFor(direction.getTextField());
			wholeWord.setText(wholeWordMM.getText());
			wholeWord.setMnemonic(wholeWordMM.getMnemonic());
			matchCase.setText(matchCaseMM.getText());
			matchCase.setMnemonic(matchCaseMM.getMnemonic());
			patternMatch.setText(patternMM.getText());
			// Pattern matching is shown disabled, yet its saved state is still loaded and stored
			// with the other options.
			patternMatch.setEnabled(false);
			patternMatch.setMnemonic(patternMM.getMnemonic());
			searchSubdirs.setText(subdirsMM.getText());
			searchSubdirs.setMnemonic(subdirsMM.getMnemonic());
			cancelButton.setText(cancelButtonMM.getText());
			cancelButton.setMnemonic(cancelButtonMM.getMnemonic());
			add(matchCase);
			add(wholeWord);
			add(patternMatch);
			add(keyLabel);
			add(searchKey);
			add(directionLabel);
			add(direction);
			add(findButton);
			add(cancelButton);
			add(fileLabel);
			add(filePattern);
			add(searchSubdirs);
			add(startDirLabel);
			add(startDir);
			findButton.addActionListener(findAction);
			cancelButton.addActionListener(cancelAction);
			// Enter anywhere inside the panel runs the same FindAction as the button; that action
			// checks the button's enabled state itself, so Enter with empty search text does
			// nothing.
			registerKeyboardAction(findAction, "",
								   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComboBox.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			filePattern.getTextField().addActionListener(findAction);
			// Edits to either field's document trigger a recheck, but the check reads only the
			// search text.
			filePattern.getTextField().getDocument().addDocumentListener(this);
			searchKey.getTextField().addActionListener(findAction);
			searchKey.getTextField().getDocument().addDocumentListener(this);
			// Escape hides the dialog; the same binding is also registered on the searchKey combo
			// box itself, besides this panel.
			registerKeyboardAction(cancelAction, "",
								   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComboBox.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			searchKey.registerKeyboardAction(cancelAction, "",
											 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComboBox.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

		/**
		 * Attribute changes leave the text as it is, so the Find button state needs no update.
		 */
		public void changedUpdate(DocumentEvent e) {
		}

		/**
		 * Places four label and combo rows down the left, two rows of two check boxes beneath
		 * them, and Find above Cancel on the right edge; label and button widths come from the
		 * widest preferred sizes found by the scan.
		 */
		public void doLayout() {
			int labelWidth = 0;
			int labelHeight = 0;
			int buttonWidth = 0;
			int buttonHeight = 0;
			int listWidth = COMBO_WIDTH;
			int listHeight = 0;
			int startY = 0;
			Dimension size = getSize();
			Component[] child = getComponents();
			Dimension dim;

			// Scan the sub-components to get some idea of how big things are.
			for (int i = 0 ; i < child.length ; i++) {
				dim = child[i].getPreferredSize();
				if (child[i] instanceof JLabel) {
					labelWidth = Math.max(labelWidth, dim.width);
					labelHeight = Math.max(labelHeight, dim.height);
				} else if (child[i] instanceof JButton) {
					buttonWidth = Math.max(buttonWidth, dim.width);
					// The button height is taken from the last button scanned rather than the
					// largest, and both buttons use it.
					buttonHeight = dim.height;
				} else if (child[i] instanceof EditableComboBox) {
					listHeight = Math.max(listHeight, dim.height);
				}
			}
			// Each row advances by the combo height plus ROW_GAP, and label height plays no part;
			// with 24-pixel combos the rows start at y 5, 39, 73 and 107, and the check boxes at
			// 141.
			startY = startY + TOP_BOTTOM_GAP;
			startDirLabel.setBounds(LH_GAP, startY, labelWidth, labelHeight);
			startDir.setBounds(LH_GAP + labelWidth + LABEL_GAP, startY, listWidth, listHeight);
			startY = startY + listHeight + ROW_GAP;
			fileLabel.setBounds(LH_GAP, startY, labelWidth, labelHeight);
			filePattern.setBounds(LH_GAP + labelWidth + LABEL_GAP, startY, listWidth, listHeight);
			startY = startY + listHeight + ROW_GAP;
			keyLabel.setBounds(LH_GAP, startY, labelWidth, labelHeight);
			searchKey.setBounds(LH_GAP + labelWidth + LABEL_GAP, startY, listWidth, listHeight);
			startY = startY + listHeight + ROW_GAP;
			directionLabel.setBounds(LH_GAP, startY, labelWidth, labelHeight);
			direction.setBounds(LH_GAP + labelWidth + LABEL_GAP, startY, listWidth, listHeight);
			startY = startY + listHeight + ROW_GAP;
			int cw1 = wholeWord.getPreferredSize().width;
			int ch1 = wholeWord.getPreferredSize().height;
			int cw2 = matchCase.getPreferredSize().width;
			int cw3 = patternMatch.getPreferredSize().width;
			int cw4 = searchSubdirs.getPreferredSize().width;
			// The second check box column starts past the wider of the two left-hand boxes plus
			// CHECKBOX_GAP, so both check box rows line up.
			int maxcw = Math.max(cw1, cw3);
			int col2x = LH_GAP + maxcw + CHECKBOX_GAP;
			wholeWord.setBounds(LH_GAP, startY, cw1, ch1);
			matchCase.setBounds(col2x, startY, cw2, ch1);
			// Both check box rows use the height of the wholeWord box.
			startY = startY + ch1;
			patternMatch.setBounds(LH_GAP, startY, cw3, ch1);
			searchSubdirs.setBounds(col2x, startY, cw4, ch1);
			// Buttons are right-aligned against the panel's current width, so a wider panel moves
			// them right while the combos keep their fixed width.
			int buttonX = size.width - RH_GAP - buttonWidth;
			// Find starts level with the file pattern row, not the first row.
			startY = filePattern.getBounds().y;
			findButton.setBounds(buttonX, startY, buttonWidth, buttonHeight);
			startY = startY + buttonHeight + BUTTON_GAP;
			cancelButton.setBounds(buttonX, startY, buttonWidth, buttonHeight);
		}

		/**
		 * Get the preferred size based on the layout from doLayout, above.
		 */
		public Dimension getPreferredSize() {
			// Width adds the left gap, widest label, LABEL_GAP, fixed combo width, right gap,
			// widest button and BUTTON_GAP; with 90-pixel labels and 80-pixel buttons that is
			// 10+90+10+320+10+80+15 = 535.
			int labelWidth = 0;
			int labelHeight = 0;
			int buttonWidth = 0;
			int buttonHeight = 0;
			int listWidth = COMBO_WIDTH;
			int listHeight = 0;
			int checkHeight = 0;
			int startY = 0;
			Dimension size = getSize();
			Component[] child = getComponents();
			Dimension dim;

			// Scan the sub-components to get some idea of how big things are.
			for (int i = 0 ; i < child.length ; i++) {
				dim = child[i].getPreferredSize();
				if (child[i] instanceof JLabel) {
					labelWidth = Math.max(labelWidth, dim.width);
					labelHeight = Math.max(labelHeight, dim.height);
				} else if (child[i] instanceof JButton) {
					buttonWidth = Math.max(buttonWidth, dim.width);
					buttonHeight = dim.height;
				} else if (child[i] instanceof EditableComboBox) {
					listHeight = Math.max(listHeight, dim.height);
				} else if (child[i] instanceof JCheckBox) {
					// Takes the last check box's height; all check boxes are assumed equally tall.
					checkHeight = dim.height;
				}
			}
			startY = LH_GAP + labelWidth + LABEL_GAP + listWidth + RH_GAP + buttonWidth + BUTTON_GAP;
			// Height is five gaps, four combo rows and two check box rows; with 24-pixel combos
			// and 22-pixel check boxes that is 50+96+44 = 190.
			return new Dimension(startY, 5 * ROW_GAP + listHeight * 4 + checkHeight * 2);
		}

		/**
		 * Document elements have been inserted. The only one that counts is the text box.
		 */
		public void insertUpdate(DocumentEvent e) {
			boolean isEnabled;
			// Same test as removeUpdate: Find is enabled exactly when the search field holds at
			// least one character.
			isEnabled = searchKey.getText().length() != 0;
			findButton.setEnabled(isEnabled);
		}

		/**
		 * Replaces the items of the three editable combos with the remembered lists, then selects
		 * the saved values and options; the Find button state here follows the saved search
		 * string.
		 */
		private void loadPreferences() {
			searchKey.removeAllItems();
			String[] contents = IDEPreferences.rememberedSearches;
			for (int i = 0 ; i < contents.length ; i++) {
				searchKey.addItem(contents[i]);
			}
			contents = IDEPreferences.rememberedDirectories;
			startDir.removeAllItems();
			for (int i = 0 ; i < contents.length ; i++) {
				startDir.addItem(contents[i]);
			}
			contents = IDEPreferences.rememberedPatterns;
			filePattern.removeAllItems();
			for (int i = 0 ; i < contents.length ; i++) {
				filePattern.addItem(contents[i]);
			}
			// Without a remembered start directory, default to the project's native source directory.
			if (IDEPreferences.startDir.length() == 0) {
				// The native source directory is added as an item as well as selected, so it also
				// appears in the list that savePreferences writes back.
				startDir.addItem(Project.currentProject.getNativeSourceDir());
				startDir.setSelectedItem(Project.currentProject.getNativeSourceDir());
			} else {
				startDir.setSelectedItem(IDEPreferences.startDir);
			}
			// These selections set each editor's text to the saved value even when it is not among
			// the list items.
			filePattern.setSelectedItem(IDEPreferences.filePattern);
			searchKey.setSelectedItem(IDEPreferences.searchString);
			direction.setSelectedItem(IDEPreferences.direction);
			matchCase.setSelected(IDEPreferences.matchCase);
			patternMatch.setSelected(IDEPreferences.patternMatch);
			wholeWord.setSelected(IDEPreferences.wholeWord);
			searchSubdirs.setSelected(IDEPreferences.searchSubdirs);
			boolean isEnabled;
			isEnabled = IDEPreferences.searchString.length() != 0;
			findButton.setEnabled(isEnabled);
		}

		/**
		 * Document elements have been removed. The only one that counts is the text box.
		 */
		public void removeUpdate(DocumentEvent e) {
			boolean isEnabled;
			isEnabled = searchKey.getText().length() != 0;
			findButton.setEnabled(isEnabled);
		}

		/**
		 * Builds each remembered list in item order, dropping duplicates through a HashSet and
		 * stopping at MAX_LIST_SIZE entries; the typed search text goes first, so text "foo" with
		 * items ["bar","foo"] gives ["foo","bar"].
		 */
		private void savePreferences() {
			ArrayList searches = new ArrayList();
			ArrayList startDirs = new ArrayList();
			ArrayList filePatterns = new ArrayList();
			HashSet found = new HashSet();
			searches.add(searchKey.getText());
			found.add(searchKey.getText());
			int count = searchKey.getItemCount();
			for (int i = 0 ; i < count && searches.size() < MAX_LIST_SIZE ; i++) {
				Object o = searchKey.getItemAt(i);
				if (!found.contains(o)) {
					searches.add(o);
					found.add(o);
				}
			}
			// toArray is given a String array, so every collected item must be a String.
			IDEPreferences.rememberedSearches = (String[]) searches.toArray(new String[searches.size()]);
			found.clear();
			// Unlike searches, directories and patterns are remembered only from the list items;
			// the typed pattern is kept separately in IDEPreferences.filePattern.
			count = startDir.getItemCount();
			for (int i = 0 ; i < count && startDirs.size() < MAX_LIST_SIZE ; i++) {
				Object o = startDir.getItemAt(i);
				if (!found.contains(o)) {
					startDirs.add(o);
					found.add(o);
				}
			}
			IDEPreferences.rememberedDirectories = (String[]) startDirs.toArray(new String[startDirs.size()]);
			found.clear();
			count = filePattern.getItemCount();
			for (int i = 0 ; i < count && filePatterns.size() < MAX_LIST_SIZE ; i++) {
				Object o = filePattern.getItemAt(i);
				if (!found.contains(o)) {
					filePatterns.add(o);
					found.add(o);
				}
			}
			IDEPreferences.rememberedPatterns = (String[]) filePatterns.toArray(new String[filePatterns.size()]);
			IDEPreferences.filePattern = filePattern.getText();
			IDEPreferences.searchString = searchKey.getText();
			IDEPreferences.direction = (String) direction.getSelectedItem();
			IDEPreferences.matchCase = matchCase.isSelected();
			IDEPreferences.patternMatch = patternMatch.isSelected();
			IDEPreferences.wholeWord = wholeWord.isSelected();
			IDEPreferences.searchSubdirs = searchSubdirs.isSelected();
			IDEPreferences.store();
		}

		class CancelAction extends AbstractAction {
			/**
			 * Only hides the dialog; the instance and its field contents stay for the next
			 * display().
			 */
			public void actionPerformed(ActionEvent e) {
				GlobalFindDialog.this.setVisible(false);
			}
		}

		class FindAction extends AbstractAction {
			/**
			 * Search the matching files for the text of the search field and add
			 * each occurrence to the search results tree.
			 */
			public void actionPerformed(ActionEvent e) {
				// Enter and the text field listeners reach this action even when the button is
				// disabled, so the empty-text case is rejected here.
				if (!findButton.isEnabled()) return;
				// The entered values are saved before any searching starts.
				savePreferences();
				ArrayList fileSearchPattern = new ArrayList();
				int pos;
				String searchString = searchKey.getText();
				// Patterns are split on commas and not trimmed, so "*.java, *.h" gives "*.java"
				// and " *.h"; empty text gives no patterns.
				StringTokenizer tokenizer = new StringTokenizer(filePattern.getText(), ",");
				while (tokenizer.hasMoreTokens()) {
					String s = tokenizer.nextToken();
					fileSearchPattern.add(s);
				}
				String[] filePatterns = (String[]) fileSearchPattern.toArray(new String[fileSearchPattern.size()]);
				String searchDir = startDir.getText();
				// The results tree is cleared and named after the search string before any file is
				// read, and the dialog is hidden before the search, which then runs on this same
				// thread.
				GlobalFindTree.theTree.clear();
				GlobalFindTree.theTree.setRootName(searchString);
				GlobalFindTree.theTree.setSearchOptions(searchString, matchCase.isSelected(),
														patternMatch.isSelected(), wholeWord.isSelected());
				OutputPanel.theOutputPanel.activateSearchPanel();
				GlobalFindDialog.this.setVisible(false);
				searchDir(searchDir, filePatterns, searchSubdirs.isSelected());
				// Libraries are searched only when the start directory is the project's source
				// directory, each with the same patterns and subdirectory setting.
				if (Project.isSamePath(searchDir, Project.currentProject.getSourceDir())) {
					Project[] libs = Project.currentProject.getLibraries();
					for (pos = 0 ; pos < libs.length ; pos++) {
						searchDir(libs[pos].getSourceDir(), filePatterns, searchSubdirs.isSelected());
					}
				}
			}

			/**
			 * Search a directory tree, searching the files.
			 */
			private void searchDir(String searchDir, String[] filePatterns, boolean searchSubdirs) {
				// Entries come from the filter built from the patterns and the subdirectory flag;
				// accepted directories are walked recursively and all other entries are searched
				// as files.
				File dir = new File(searchDir);
				String[] contents = dir.list(WildCardFilter.createFilenameFilter(filePatterns, searchSubdirs));
				if (contents == null) return; // Not a readable directory.
				for (int i = 0 ; i < contents.length ; i++) {
					File entry = new File(dir, contents[i]);
					if (entry.isDirectory()) {
						searchDir(entry.getAbsolutePath(), filePatterns, searchSubdirs);
					} else {
						searchFile(entry);
					}
				}
			}

			/**
			 * Search a single source file for matches.
			 */
			private void searchFile(File caller) {
				InputStreamReader inReader = null;
				String path = caller.getPath();
				int pos;
				int patternLen;
				String lineKey;
				String searchString = searchKey.getText();
				// Case-insensitive matching upper-cases both the search string and each line
				// before indexOf; patternLen is taken before the change.
				boolean caseInsensitive = !matchCase.isSelected();
				patternLen = searchString.length();
				if (caseInsensitive) searchString = searchString.toUpperCase();
				try {
					String text;
					int totalCharsRead = 0;
					StringBuilder currentLine = new StringBuilder();

					FileInputStream inStream = new FileInputStream(caller);
					BufferedInputStream inBuffer = new BufferedInputStream(inStream);
					// The file is decoded as UTF-8 and read one character at a time.
					inReader = new InputStreamReader(inBuffer, "UTF8");
					int newCh;
					// After end of file the loop runs once more while text is buffered; the next
					// read returns -1 again, and the now-empty buffer ends the loop.
					while ((newCh = inReader.read()) != -1 || currentLine.length() > 0) {
						// A '\n' or the end of the file ends a line, and a line is searched when
						// either is reached. Text after the last '\n' is searched at end of file.
						if (newCh == '\n' || newCh == -1) {
							text = currentLine.toString();
							int thisLineLength = text.length();
							lineKey = text;
							if (caseInsensitive) lineKey = lineKey.toUpperCase();
							// An empty line skips the scan, and patternLen is never zero here
							// because Find needs non-empty text, so startPos always advances.
							for (int startPos = 0 ; startPos < thisLineLength ; ) {
								pos = lineKey.indexOf(searchString, startPos);
								if (pos == -1) break;
								// Offsets count from the start of the file; with line one "ab" and
								// line two "xfoo", searching "foo" gives totalCharsRead 3 and pos
								// 1, so the match spans 4 to 7.
								int endPos = totalCharsRead + pos + patternLen;
								// The tree receives the original line text, not the upper-cased
								// key.
								GlobalFindTree.theTree.addOccurrence(path, text,
																	 totalCharsRead + pos, endPos);
								// The next search starts at the end of this match,
								// so matches on a line never overlap.
								startPos = pos + patternLen;
							}
							// The added one accounts for the '\n', which is never stored in
							// currentLine.
							totalCharsRead = totalCharsRead + thisLineLength + 1;
							currentLine.setLength(0);
							continue;
						}
						// Each tab becomes a single space, so the line keeps one character per
						// position.
						if (newCh == '\t') {
							currentLine.append(' ');
							continue;
						}
						currentLine.append((char) newCh);
					}
				} catch (IOException caught) {
					// A read error reports the file's path; matches already added from that file
					// stay in the tree, and the caller goes on with the next file.
					IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorSearching", new Object[] {path}));
				} finally {
					try {
						// Any failure while closing is ignored, including one from a reader that
						// was never opened.
						inReader.close();
					} catch (Throwable t) {};
				}
				return;
			}
		}
	}

	private InnerPanel innerPanel;
	private boolean newSearch;
	/**
	 * Resolved once, when the class is loaded.
	 */
	private static String TITLE = IDEMsg.getMessage("GlobalFindTitle");
	/**
	 * Cap on each remembered list built by savePreferences.
	 */
	private static final int MAX_LIST_SIZE = 50;

	GlobalFindDialog() {
		// Modal and owned by the IDE frame.
		super(IDE.theFrame, TITLE, true);
		BoxLayout boxout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		// The dialog can be resized only when the OS name is exactly "Linux".
		if (!System.getProperty("os.name").equals("Linux")) {
			setResizable(false);
		}
		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);
		// The content pane stacks its single inner panel with a vertical BoxLayout.
		getContentPane().setLayout(boxout);
		addWindowListener(this);
	}

	/**
	 * Hide the dialog, in case it is displayed already.
	 */
	static public void clear() {
		// Does nothing if display() has never created the dialog.
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void doLayout() {
		Dimension size = getSize();
		// Re-applies the current size before the standard layout runs.
		setSize(size.width, size.height);
		super.doLayout();
	}

	/**
	 * What is needed is the combination of the border and the inner panel.
	 */
	public Dimension getPreferredSize() {
		Insets borders = getInsets();
		Dimension innerContentSize = innerPanel.getPreferredSize();
		// When no top inset is reported, fixed top and bottom values of 24 and 4 are used; left
		// and right stay as reported.
		if (borders.top == 0) {
			borders.top = 24;
			borders.bottom = 4;
		}
		return new Dimension(innerContentSize.width + borders.left + borders.right,
							 innerContentSize.height + borders.top + borders.bottom);
	}

	/**
	 * Show the dialog.
	 */
	static public void display() {
		Rectangle bounds = IDE.theFrame.getBounds();
		Dimension dim;
		if (dialog == null) {
			dialog = new GlobalFindDialog();
		}
		dim = dialog.getPreferredSize();
		// Centers the dialog over the frame, clamped so it never starts left of or above the
		// screen origin; a frame at x 100 and 800 wide with a 535-wide dialog gives x 232.
		dialog.setBounds(Math.max(0, bounds.x + (bounds.width - dim.width) / 2),
						 Math.max(0, bounds.y + (bounds.height - dim.height) / 2),
						 dim.width, dim.height);
		dialog.newSearch = true;
		// Preferences are reloaded on every showing, replacing edits that were never saved by a
		// Find.
		dialog.innerPanel.loadPreferences();
		// windowOpened fires only on the first showing, so this call selects the search text on
		// every later showing.
		dialog.innerPanel.searchKey.selectAll();
		dialog.validate();
		// The dialog is modal, so this call blocks until Find or Cancel hides it.
		dialog.setVisible(true);
	}

	/**
	 * The other window events need no handling.
	 */
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	/**
	 * Requests focus on the search field when the window is opened.
	 */
	public void windowOpened(WindowEvent e) {
		// The search field gets focus with its text selected, so typing replaces the previous
		// search.
		JTextField component = (JTextField) innerPanel.searchKey.getEditor().getEditorComponent();
		component.requestFocus();
		component.selectAll();
	}

	/**
	 * Subclass JComboBox to be editable and provide easy access to the text
	 * in the edit component. Provide an easy select method.
	 */
	static class EditableComboBox extends JComboBox {
		/**
		 * Always editable, so getText and getTextField read the editor field, whose text can
		 * differ from the selected item until it is committed.
		 */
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

		void selectAll() {
			((JTextField) getEditor().getEditorComponent()).selectAll();
		}
	}
}
