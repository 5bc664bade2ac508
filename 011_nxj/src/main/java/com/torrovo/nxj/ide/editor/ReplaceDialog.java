/*
 * Provides a single non-modal find-and-replace dialog over the IDE frame, working on one
 * EditorPanel at a time. display() reuses a lazily created instance and hides the find dialog. It
 * then loads remembered searches and options from IDEPreferences and seeds the search key from the
 * editor's selection or from the token at the caret. The inner panel's actions compare the typed
 * key with the last one: a new or changed key runs a fresh editorPanel.find, which first saves
 * preferences, and an unchanged key continues with editorPanel.findNext; the actions then replace
 * one match or all of them. Edits are bracketed by startBatch/endBatch on the editor, guarded by a
 * flag so each start gets one end, and close() ends any open batch.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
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

public class ReplaceDialog extends JDialog implements WindowListener
{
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
	 * Single shared instance, created on the first display() call and reused afterwards; clear()
	 * acts on it only once it exists.
	 */
	private static ReplaceDialog dialog = null;

	private InnerPanel innerPanel;
	/**
	 * The editor panel the dialog currently searches in.
	 */
	private EditorPanel editorPanel;
	/**
	 * True until a search with the current key succeeds; while false, Find Next and Replace
	 * continue with editorPanel.findNext instead of starting over.
	 */
	private boolean newSearch;
	/**
	 * Whether this dialog has called editorPanel.startBatch without a matching endBatch yet;
	 * startBatch and endBatch test it so the editor sees at most one open batch from here.
	 */
	private boolean batchStarted;
	/**
	 * Key used by the last find or replace; a typed key that differs from it forces a new search
	 * even when newSearch is false.
	 */
	private String lastKey;
	/**
	 * One-shot request set by display(); the first shouldGrabFocus() call after it reports true
	 * and clears it.
	 */
	private boolean shouldGrabFocus;

	private static String TITLE = IDEMsg.getMessage("ReplaceDialogTitle");

	/**
	 * Upper bound on the entries kept in each remembered-history list written by savePreferences,
	 * counting the current text.
	 */
	private static final int MAX_LIST_SIZE = 50;

	/**
	 * Builds a non-modal dialog owned by the IDE frame; the window is fixed-size except where
	 * os.name is exactly Linux.
	 */
	ReplaceDialog()
	{
		super(IDE.theFrame,TITLE,false);
		BoxLayout boxLayout = new BoxLayout(getContentPane(),BoxLayout.Y_AXIS);
		if (!(System.getProperty("os.name").equals("Linux")))
		    setResizable(false);
		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);
		getContentPane().setLayout(boxLayout);
	}

	/**
	 * Hides the shared dialog and ends its batch if the dialog has been created; does nothing
	 * otherwise.
	 */
	public static void clear()
	{
		if (dialog != null)
			dialog.close();
	}

	/**
	 * Hides the dialog and ends any open edit batch, so the editor is not left inside one after
	 * the dialog goes away.
	 */
	private void close()
	{
		setVisible(false);
		if (batchStarted)
		{
			editorPanel.endBatch();
			batchStarted = false;
		}
	}

	public void doLayout()
	{
    	Dimension d = getSize();
		setSize(d.width, d.height);
		super.doLayout();
	}

	/**
	 * Sizes the window as the inner panel plus the window insets; when the top inset reads 0, 24
	 * top and 4 bottom are used instead.
	 */
	public Dimension getPreferredSize()
    {
		Insets i = getInsets();
		Dimension childSize = innerPanel.getPreferredSize();
		if (i.top == 0)
		{
			i.top = 24;
			i.bottom = 4;
		}
		return new Dimension(childSize.width+i.left+i.right,childSize.height+i.top+i.bottom);
    }

	/**
	 * Shows the dialog for editorPanel. Any batch still open on the previously used panel is ended
	 * before the panel is swapped. Search state is then reset, so the first action always runs a
	 * fresh find.
	 */
	public static void display(EditorPanel editorPanel)
	{
		FindDialog.clear(); // make sure the find dialog isn't up as well

		Rectangle parentBounds = IDE.theFrame.getBounds();
		if (dialog == null) dialog = new ReplaceDialog();
		dialog.shouldGrabFocus = true;
		Dimension d = dialog.getPreferredSize();
		// Centers on the IDE frame, clamped at 0: an 800-wide frame at x=100 with a 500-wide
		// dialog gives x=100+150=250; a 600-wide dialog over a 400-wide frame at x=0 would give
		// -100, so 0 is used.
		dialog.setBounds(Math.max(0, parentBounds.x + (parentBounds.width - d.width) / 2), Math.max(0, parentBounds.y + (parentBounds.height - d.height) / 2), d.width, d.height);
		dialog.endBatch();
		dialog.editorPanel = editorPanel;
		dialog.newSearch = true;
		dialog.lastKey = null;
		dialog.batchStarted = false;
		// Loading preferences replaces the combo contents and the selected key, so it must run
		// before the key is seeded from the editor below.
		dialog.innerPanel.loadPreferences();

		// Default the search key from the selection, or from the token at the caret.
    	dialog.innerPanel.searchKey.getTextField().selectAll();
		JTextArea activeTextArea = editorPanel.getTextArea();
		EditorDocument activeDocument = (EditorDocument) activeTextArea.getDocument();

		int selectionStart = activeTextArea.getSelectionStart();
		int selectionEnd = activeTextArea.getSelectionEnd();

		try
		{
			// With no selection, the token at the caret becomes the key only for token types 0 and
			// 11; for any other type the remembered key from preferences stays.
			if (selectionStart == selectionEnd)
			{
				Token token = new Token();
				activeDocument.getToken(selectionStart,token);
				if (token.type == 0 || token.type == 11)
				{
					int count = token.endOffset - token.startOffset;
					String tokenString = activeDocument.getText(token.startOffset,count);
    				dialog.innerPanel.searchKey.getTextField().setText(tokenString);
    				dialog.innerPanel.searchKey.getTextField().selectAll();
				}
			}
			else // non-null selection within the current textArea
			{
				// A selection is copied verbatim as the key, whatever it spans.
				String selection = activeDocument.getText(selectionStart,selectionEnd-selectionStart);
				// Setting the text fires the search field's document listener, so the Find and
				// Replace buttons follow the new key rather than the enablement set by
				// loadPreferences.
				dialog.innerPanel.searchKey.getTextField().setText(selection);
				dialog.innerPanel.searchKey.getTextField().selectAll();
			}
		}
		catch (Exception e)
		{
			// A failed text lookup is only logged; the dialog still opens with the remembered key.
			UDebug.log(e);
		}

		dialog.validate();
		dialog.setVisible(true);
	}

	private void endBatch()
	{
		if (batchStarted)
		{
		  batchStarted = false;
		  editorPanel.endBatch();
		}
	}

	/**
	 * Returns true once per display(): the first call clears the flag, so later calls return false
	 * until display() runs again.
	 */
	public boolean shouldGrabFocus()
	{
  		if (shouldGrabFocus)
		{
  			shouldGrabFocus = false;
  			return true;
		}
  		return false;
	}

	/**
	 * Opens an editor batch and logs the current selection only when none is open yet, so repeated
	 * calls from the actions add nothing.
	 */
	private void startBatch()
	{
		if (!batchStarted)
		{
		  batchStarted = true;
		  editorPanel.startBatch();
		  editorPanel.logSelection();
		}
	}

	public void windowActivated(java.awt.event.WindowEvent windowEvent)
	{
	}

	public void windowClosed(java.awt.event.WindowEvent windowEvent)
	{
	}

	public void windowClosing(java.awt.event.WindowEvent windowEvent)
	{

	}

	public void windowDeactivated(java.awt.event.WindowEvent windowEvent)
	{
	}

	public void windowDeiconified(java.awt.event.WindowEvent windowEvent)
	{
	}

	public void windowIconified(java.awt.event.WindowEvent windowEvent)
	{
	}

	/**
	 * Puts keyboard focus in the search field and selects its text, so typing overwrites the key.
	 */
	public void windowOpened(java.awt.event.WindowEvent windowEvent)
	{
		((JTextField) innerPanel.searchKey.getEditor().getEditorComponent()).requestFocus();
    	innerPanel.searchKey.getTextField().selectAll();
	}

	/**
	 * Always-editable combo box whose editor component is treated as a JTextField; the helpers
	 * read and select that field's text.
	 */
	static class EditableComboBox extends JComboBox
	{
		EditableComboBox(){setEditable(true);}

		String getText()
		{
			return (((JTextField)getEditor().getEditorComponent()).getText());
		}

		JTextField getTextField()
		{
			return ((JTextField) getEditor().getEditorComponent());
		}

		void selectAll()
		{
			((JTextField)getEditor().getEditorComponent()).selectAll();
		}
	}

    /**
     * Lays out the controls by hand and listens to the search field's document, keeping Find,
     * Replace and Replace All enabled only while the key is non-empty.
     */
    class InnerPanel extends JPanel implements DocumentListener
    {
		private JLabel keyLabel = new JLabel();
    	private EditableComboBox searchKey = new EditableComboBox();
    	private EditableComboBox replacement = new EditableComboBox();
		private JButton findButton = new JButton();
		private EditableComboBox direction = new EditableComboBox();
		private JLabel directionLabel = new JLabel();
		private JCheckBox wholeWord = new JCheckBox();
		private JCheckBox matchCase = new JCheckBox();
		private JCheckBox patternMatch = new JCheckBox();
		private JCheckBox closeAfterFind = new JCheckBox();
		private JButton cancelButton = new JButton();
		private JButton replaceButton = new JButton();
		private JLabel replaceLabel = new JLabel();
		private JButton replaceAllButton = new JButton();

		InnerPanel()
		{
			FindAction findAction = new FindAction();
			CancelAction cancelAction = new CancelAction();

			// Null layout: every child is positioned by doLayout below.
			this.setLayout(null);
			MnemonicMessage mmsg = IDEMsg.getMnemonicMessage("SearchWhat");
			keyLabel.setText(mmsg.getText());
			keyLabel.setDisplayedMnemonic(mmsg.getMnemonic());
			keyLabel.setLabelFor(searchKey.getTextField());
			mmsg = IDEMsg.getMnemonicMessage("ReplaceWithMM");
			replaceLabel.setText(mmsg.getText());
			replaceLabel.setDisplayedMnemonic(mmsg.getMnemonic());
			replaceLabel.setLabelFor(replacement.getTextField());
			mmsg = IDEMsg.getMnemonicMessage("FindNextMM");
			findButton.setText(mmsg.getText());
			findButton.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("SearchDirection");
			directionLabel.setText(mmsg.getText());
			directionLabel.setDisplayedMnemonic(mmsg.getMnemonic());
			directionLabel.setLabelFor(direction.getTextField());
			direction.addItem(IDEMsg.getMessage("SearchAll"));
			direction.addItem(IDEMsg.getMessage("SearchDown"));
			direction.addItem(IDEMsg.getMessage("SearchUp"));
            // The direction list is fixed to three localized entries and is not editable; the
            // selected string itself is what find() receives and what preferences store.
            direction.setEditable(false);
			direction.setSelectedItem(IDEMsg.getMessage("SearchDown"));
			mmsg = IDEMsg.getMnemonicMessage("SearchWholeWord");
			wholeWord.setText(mmsg.getText());
			wholeWord.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("SearchMatchCase");
			matchCase.setText(mmsg.getText());
			matchCase.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("SearchPatternMatch");
			patternMatch.setText(mmsg.getText());
			// Pattern match is shown but cannot be toggled here; its remembered value is still
			// loaded, saved and passed to find().
			patternMatch.setEnabled(false);
			patternMatch.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("CloseReplaceMM");
			closeAfterFind.setText(mmsg.getText());
			closeAfterFind.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("CancelMM");
			cancelButton.setText(mmsg.getText());
			cancelButton.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("ReplaceMM");
			replaceButton.setText(mmsg.getText());
			replaceButton.setMnemonic(mmsg.getMnemonic());
			mmsg = IDEMsg.getMnemonicMessage("ReplaceAllMM");
			replaceAllButton.setText(mmsg.getText());
			replaceAllButton.setMnemonic(mmsg.getMnemonic());

			add(keyLabel);
			add(replaceLabel);
			add(searchKey);
			add(replacement);
			add(directionLabel);
			add(direction);
			add(wholeWord);
			add(matchCase);
			add(patternMatch);
			add(closeAfterFind);
			add(findButton);
			add(cancelButton);
			add(replaceButton);
			add(replaceAllButton);

			findButton.addActionListener(findAction);
			cancelButton.addActionListener(cancelAction);
			replaceButton.addActionListener(new ReplaceAction());
			replaceAllButton.addActionListener(new ReplaceAllAction());
			// These buttons do not take focus when clicked, so focus stays where it was.
			findButton.setRequestFocusEnabled(false);
			replaceButton.setRequestFocusEnabled(false);
			replaceAllButton.setRequestFocusEnabled(false);

			// Enter anywhere inside the panel runs Find Next; the two text fields also fire it
			// from their own action events.
			registerKeyboardAction(findAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			searchKey.getTextField().addActionListener(findAction);
			searchKey.getTextField().getDocument().addDocumentListener(this);
			replacement.getTextField().addActionListener(findAction);

			// Escape closes the dialog; the binding is also put on the search combo box itself.
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			searchKey.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

		/**
		 * Attribute-only changes do not alter the key text, so button enablement is left as is.
		 */
		public void changedUpdate(DocumentEvent e)
		{

		}

		/**
		 * Places five rows: key, replacement and direction fields, each with a button in a
		 * right-hand column, then two rows of check boxes with Replace All beside the first. Sizes
		 * come from the children's preferred sizes; where several children share a kind, the
		 * height is taken from the last one.
		 */
		public void doLayout()
		{
			Dimension d = getSize();
			int yc = TOP_BOTTOM_GAP;
			int xc = LH_GAP;
			int maxButtonWidth = 0;
			int maxButtonHeight = 0;
			int maxLabelWidth = 0;
			int labelHeight = 0;
			int checkBoxWidth = 0;
			int checkBoxHeight = 0;
			Component[] childList = getComponents();
			for (int i = 0; i < childList.length; i++)
			{
				Component child = childList[i];
				Dimension cd = child.getPreferredSize();
				if (child instanceof JButton)
				{
					maxButtonWidth = Math.max(maxButtonWidth, cd.width);
					maxButtonHeight = cd.height;
				}
				else if (child instanceof JLabel)
				{
					maxLabelWidth = Math.max(maxLabelWidth, cd.width);
					labelHeight = cd.height;
				}
				else if (child instanceof JCheckBox)
				{
					checkBoxWidth = Math.max(maxLabelWidth, cd.width);
					checkBoxHeight = cd.height;
				}
			}
			Dimension wd = wholeWord.getPreferredSize();
			Dimension pd = patternMatch.getPreferredSize();
			int firstColumnWidth = Math.max(wd.width, pd.width);
			Dimension cd = searchKey.getPreferredSize();
			int comboBoxWidth = 0;
			int comboBoxHeight = cd.height;
			// first row
			keyLabel.setBounds(xc, yc, maxLabelWidth, labelHeight);
			xc = LH_GAP + maxLabelWidth + LABEL_FIELD_GAP;
			// Give the combo_box what ever space is left over after the preferred
			// size of the second column labels, buttons and gaps.
			comboBoxWidth = d.width - LH_GAP - maxLabelWidth - LABEL_FIELD_GAP - RH_GAP - maxButtonWidth - BUTTON_GAP;
			searchKey.setBounds(xc, yc, comboBoxWidth, comboBoxHeight);
			xc += comboBoxWidth + BUTTON_GAP;
			findButton.setBounds(xc, yc, maxButtonWidth, maxButtonHeight);
			// second row
			yc += ROW_GAP+maxButtonHeight;
			xc = LH_GAP;
			replaceLabel.setBounds(xc, yc, maxLabelWidth, labelHeight);

			xc = LH_GAP + maxLabelWidth + LABEL_FIELD_GAP;
			replacement.setBounds(xc, yc, comboBoxWidth, comboBoxHeight);
			xc += comboBoxWidth + BUTTON_GAP;
			cancelButton.setBounds(xc, yc, maxButtonWidth, maxButtonHeight);
			// third row
			yc += ROW_GAP+maxButtonHeight;
			xc = LH_GAP;
			directionLabel.setBounds(xc, yc, maxLabelWidth, labelHeight);
			xc = LH_GAP + maxLabelWidth + LABEL_FIELD_GAP;
			direction.setBounds(xc, yc, comboBoxWidth, comboBoxHeight);
			xc += comboBoxWidth + BUTTON_GAP;
			replaceButton.setBounds(xc, yc, maxButtonWidth, maxButtonHeight);
			// fourth row
			yc += ROW_GAP+maxButtonHeight;
			xc = LH_GAP;
			wholeWord.setBounds(xc, yc, firstColumnWidth, checkBoxHeight);
			xc += firstColumnWidth + FIELD_GAP;
			matchCase.setBounds(xc, yc, matchCase.getPreferredSize().width, checkBoxHeight);
			xc += matchCase.getPreferredSize().width;
			// Replace All goes back to the button column used by the rows above, not after Match
			// Case.
			xc = LH_GAP + maxLabelWidth + LABEL_FIELD_GAP + comboBoxWidth + BUTTON_GAP;
			replaceAllButton.setBounds(xc, yc, maxButtonWidth, maxButtonHeight);
			// fifth row
			yc += checkBoxHeight;
			xc = LH_GAP;
			patternMatch.setBounds(xc, yc, firstColumnWidth, checkBoxHeight);
			xc += firstColumnWidth + FIELD_GAP;
			closeAfterFind.setBounds(xc, yc, closeAfterFind.getPreferredSize().width, comboBoxHeight);
			xc += closeAfterFind.getPreferredSize().width;

		}

		/**
		 * Width is the label column, a fixed COMBO_WIDTH field, the button column and gaps; height
		 * is four button rows, three row gaps and one check-box row, plus the top gap.
		 */
		public Dimension getPreferredSize()
		{
			// measure largest height and width in each column or row
			int maxButtonWidth = 0;
			int maxButtonHeight = 0;
			int maxLabelWidth = 0;
			int labelHeight = 0;
			int checkBoxWidth = 0;
			int checkBoxHeight = 0;
			Component[] childList = getComponents();
			for (int i = 0; i < childList.length; i++)
			{
				Component child = childList[i];
				Dimension d = child.getPreferredSize();
				if (child instanceof JButton)
				{
					maxButtonWidth = Math.max(maxButtonWidth, d.width);
					maxButtonHeight = d.height;
				}
				else if (child instanceof JLabel)
				{
					maxLabelWidth = Math.max(maxLabelWidth, d.width);
					labelHeight = d.height;
				}
				else if (child instanceof JCheckBox)
				{
					checkBoxWidth = Math.max(maxLabelWidth, d.width);
					checkBoxHeight = d.height;
				}
			}
			Dimension d = searchKey.getPreferredSize();
			int searchColumnWidth = LH_GAP + maxLabelWidth + LABEL_FIELD_GAP;
			int searchColumnHeight = d.height;
			return new Dimension(LH_GAP + maxLabelWidth + LABEL_FIELD_GAP + COMBO_WIDTH + LH_GAP + maxButtonWidth + RH_GAP + FIELD_GAP, +TOP_BOTTOM_GAP+4*maxButtonHeight+3*ROW_GAP+checkBoxHeight);
		}

		/**
		 * Fired for every insertion into the search field, including setText from code.
		 */
		public void insertUpdate(DocumentEvent e)
		{
			boolean buttonEnabled = searchKey.getText().length() != 0;
			findButton.setEnabled(buttonEnabled);
			replaceButton.setEnabled(buttonEnabled);
			replaceAllButton.setEnabled(buttonEnabled);
		}

		/**
		 * Refills both history combos and all options from IDEPreferences; the buttons start
		 * enabled only when the stored key is non-empty.
		 */
		private void loadPreferences()
		{
			searchKey.removeAllItems();
		    String[] list = IDEPreferences.rememberedSearches;
			for (int i = 0; i < list.length; i++)
				searchKey.addItem(list[i]);
			searchKey.setSelectedItem(IDEPreferences.searchString);
			replacement.removeAllItems();
		    list = IDEPreferences.rememberedReplacements;
			for (int i = 0; i < list.length; i++)
				replacement.addItem(list[i]);
			replacement.setSelectedItem(IDEPreferences.replaceString);
			direction.setSelectedItem(IDEPreferences.direction);
			matchCase.setSelected(IDEPreferences.matchCase);
			patternMatch.setSelected(IDEPreferences.patternMatch);
			wholeWord.setSelected(IDEPreferences.wholeWord);
			closeAfterFind.setSelected(IDEPreferences.closeAfterFind);

			boolean buttonEnabled = IDEPreferences.searchString.length() != 0;
			findButton.setEnabled(buttonEnabled);
			replaceButton.setEnabled(buttonEnabled);
			replaceAllButton.setEnabled(buttonEnabled);
		}

		/**
		 * Writes the current key and replacement to the front of their history lists, followed by
		 * earlier combo entries with duplicates dropped, capped at MAX_LIST_SIZE, and then stores
		 * all options. Example: text foo with items bar, foo, baz gives foo, bar, baz. An empty
		 * text is kept as an entry too.
		 */
		private void savePreferences()
		{
			ArrayList al = new ArrayList();
			HashSet hs = new HashSet();
			String text;

			// first add text field then filter out duplicates from combo-box
			text = searchKey.getText();
			al.add(text);
			hs.add(searchKey.getText());
			for (int i = 0, c = searchKey.getItemCount(); i < c && al.size() < MAX_LIST_SIZE; i++)
			{
				text = (String)searchKey.getItemAt(i);
				if (!(hs.contains(text)))
				{
					al.add(text);
					hs.add(text);
				}
			}
			IDEPreferences.rememberedSearches = (String[]) al.toArray(new String[al.size()]);
			IDEPreferences.searchString = searchKey.getText();
			al.clear();
			hs.clear();

			// first add text field then filter out duplicates from combo-box
			text = replacement.getText();
			al.add(text);
			hs.add(text);
			for (int i = 0, c = replacement.getItemCount(); i < c && al.size() < MAX_LIST_SIZE; i++)
			{
				text = (String)replacement.getItemAt(i);
				if (!(hs.contains(text)))
				{
					al.add(text);
					hs.add(text);
				}
			}
			IDEPreferences.rememberedReplacements = (String[]) al.toArray(new String[al.size()]);
			IDEPreferences.replaceString = replacement.getText();

			IDEPreferences.direction = (String) direction.getSelectedItem();
			IDEPreferences.matchCase = matchCase.isSelected();
			IDEPreferences.patternMatch = patternMatch.isSelected();
			IDEPreferences.wholeWord = wholeWord.isSelected();
			IDEPreferences.closeAfterFind = closeAfterFind.isSelected();
			// Persists the updated preference fields.
			IDEPreferences.store();
		}

		/**
		 * A deletion, including the clearing that setText does first, can empty the key and
		 * disable the buttons.
		 */
		public void removeUpdate(DocumentEvent e)
		{
			boolean buttonEnabled = searchKey.getText().length() != 0;
			findButton.setEnabled(buttonEnabled);
			replaceButton.setEnabled(buttonEnabled);
			replaceAllButton.setEnabled(buttonEnabled);
		}

		/**
		 * Escape and Cancel both route here, ending any open batch on the way out.
		 */
		class CancelAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{
				ReplaceDialog.this.close();
			}
		}

		/**
		 * Runs a fresh find with the current options when the key is new or changed; otherwise it
		 * continues from the last match with findNext.
		 */
		class FindAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{
				// allow the function to be called from the keyboard
				if (!(findButton.isEnabled())) return;

				String currentKey = searchKey.getText();
				// Editing the key after a successful search forces a new search: searching foo and
				// then typing bar calls find, not findNext.
				if (!newSearch && !currentKey.equals(lastKey))
					newSearch = true;
				boolean found;
				if (newSearch)
				{
					savePreferences();
					found = editorPanel.find(currentKey,
											 (String) direction.getSelectedItem(),
											 matchCase.isSelected(),
											 patternMatch.isSelected(),
											 wholeWord.isSelected());
					// The batch opens after the find, so the selection it logs is the match just
					// found.
					ReplaceDialog.this.startBatch();
				}
				else
					found = editorPanel.findNext();
				lastKey = currentKey;

				// Only a hit clears newSearch; a miss leaves it unchanged, so a failed fresh
				// search is run in full again on the next press.
				if (found)
					newSearch = false;
				else
				{
					String message = IDEMsg.getMessage("SearchFailedMessage", new Object[] {currentKey});
					// With close-after-find set, a miss closes the dialog and reports in the
					// status line with a beep; otherwise an error dialog is shown and this dialog
					// stays open.
					if (closeAfterFind.isSelected())
					{
						ReplaceDialog.this.close();
						OutputPanel.theOutputPanel.setStatus(message);
						ReplaceDialog.this.getToolkit().beep();
					}
					else
						IDE.theFrame.displayError(message);
				}
			}
		}

		/**
		 * Replaces the current match and moves to the next one. When no new search is needed,
		 * found stays true and the match from the earlier find or findNext is replaced.
		 */
		class ReplaceAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{
				String currentReplacement = replacement.getText();
				String currentKey = searchKey.getText();
				boolean found = true;
				if (!newSearch && !currentKey.equals(lastKey))
					newSearch = true;
				if (newSearch)
				{
					savePreferences();
					found = editorPanel.find(currentKey, (String) direction.getSelectedItem(), matchCase.isSelected(), patternMatch.isSelected(), wholeWord.isSelected());
					lastKey = currentKey;
					ReplaceDialog.this.startBatch();
				}
				if (found)
				{
					// startBatch does nothing if the fresh search above already opened the batch;
					// ending it right after replace closes the batch around this single
					// replacement, and the next replacement opens a new one.
					ReplaceDialog.this.startBatch();
					editorPanel.replace(currentReplacement);
					ReplaceDialog.this.endBatch();
					newSearch = false;
					// The dialog closes once no further match exists; a fresh search that finds
					// nothing also closes it, without a message.
					if (!editorPanel.findNext()) ReplaceDialog.this.close();
				}
				else ReplaceDialog.this.close();
			}
		}

		/**
		 * Replaces every match in one batch and then always closes the dialog, which ends that
		 * batch. When no new search is needed, found stays true and replaceAll runs on the
		 * editor's existing search state.
		 */
		class ReplaceAllAction extends AbstractAction
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean found = true;
				if (!newSearch && !searchKey.getText().equals(lastKey))
					newSearch = true;
				if (newSearch)
				{
					savePreferences();
					found = editorPanel.find(searchKey.getText(), (String) direction.getSelectedItem(), matchCase.isSelected(), patternMatch.isSelected(), wholeWord.isSelected());
				}
				if (found)
				{
		          	String currentReplacement = replacement.getText();
	            	ReplaceDialog.this.startBatch();
					editorPanel.replaceAll(currentReplacement);
				}
				ReplaceDialog.this.close();
			}
		}
	}
}
