/*
 * Modal dialog that asks for a new name for a browser node and returns the accepted name, or null
 * if none is accepted. The static display method builds a new instance, centres it over the IDE
 * frame and blocks in setVisible until OK or Cancel hides it, then reads result back. Typed or
 * pasted text passes through NameField, which rejects characters that cannot appear in a Java
 * identifier. The document listener enables OK only when the trimmed text starts with a Java
 * letter. OKAction then checks the full path against the project, the browser, sibling nodes,
 * libraries and entry point names before storing result.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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

/**
 * RenameDialog presents a user interface that allows the user to rename
 * an object.
 */
public class RenameDialog extends JDialog
{
	/**
	 * Content width and height, without window insets, that display uses when it sizes and centres
	 * the dialog.
	 */
	private static final int WIDTH         = 375;
	private static final int BOTTOM_INSET  = 20;

	private static final int HEIGHT        = 100;

	private static final int DIALOG_TITLE_GAP     = 25;
	/**
	 * Pixel gaps used by InnerPanel's layout and preferred size: LH and RH at the left and right
	 * edges, TOP_BOTTOM above the field and below the buttons, LABEL between label and field, and
	 * BUTTON between the two buttons.
	 */
	private static final int LH_GAP               = 20;
	private static final int RH_GAP               = 20;
	private static final int TOP_BOTTOM_GAP       = 20;
	private static final int LABEL_GAP            = 20;
	private static final int BUTTON_GAP           = 20;
	private static final int BUTTON_WIDTH         = 90;
	private static final int BUTTON_HEIGHT        = 25;
	/**
	 * Minimum width counted for the text field in the panel's preferred size; the field's own
	 * preferred width is used instead when it is larger.
	 */
	private static final int FIELD_WIDTH          = 255;
	private static final int ROW_GAP              = 20;

	/**
	 * Most recently created dialog; each display call replaces it and reads its result once the
	 * modal wait returns.
	 */
	private static RenameDialog dialog;

	private InnerPanel innerPanel;

	/**
	 * Stays null unless OKAction accepts a name, so Cancel, Escape or closing the window makes
	 * display return null.
	 */
	private String result;

	/**
	 * prefix and extension surround the editable name when full paths are built as prefix + "/" +
	 * name + extension; suffix is the current name, shown in the field at start and compared with
	 * the new one.
	 */
	private String prefix;
	private String extension;
	private String suffix;

	/**
	 * Node being renamed; its parent is searched for a sibling with the new name, and its type
	 * decides whether the reserved-folder warning applies.
	 */
	private BrowserNode node;

	private static String RENAME_FILE   = IDEMsg.getMessage("RenameFile");
	private static String RENAME_FOLDER = IDEMsg.getMessage("RenameFolder");

	// we need to make the compare case insensitive on windows boxes
	private static boolean isWindows =
		System.getProperty("os.name").startsWith("Windows");
	
	/**
	 * Lower-case folder names that trigger a confirmation popup in OKAction when a folder is
	 * renamed to one of them.
	 */
	private static final HashSet privateNames = new HashSet();
	
	static
	{
		privateNames.add("private_folder");
	}
	
	/**
	 * The field starts with the current name fully selected, so the first keystroke replaces the
	 * whole name through NameField.replaceSelection.
	 */
	RenameDialog(BrowserNode node_, String prefix_, String extension_, String suffix_, boolean isFolder_)
	{
		super(IDE.theFrame, isFolder_ ? RENAME_FOLDER : RENAME_FILE, true);

		Insets insets = getInsets();

		// Use a vertical BoxLayout on the dialog's content pane.
		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

		// Initial size only; doLayout later resizes the window to the inner panel's preferred
		// size, and display sets explicit bounds.
		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top +
			insets.bottom);

		// The dialog stays resizable on Linux only.
		if (System.getProperty("os.name").equals("Linux") == false)
		{
			setResizable(false);
		}

		node = node_;

		innerPanel = new InnerPanel();

		prefix = prefix_;
		extension = extension_;
		suffix = suffix_;

		innerPanel.nameField.setText(suffix);
		innerPanel.nameField.selectAll();

		getContentPane().add(innerPanel);
		getContentPane().setLayout(boxLayout);
	}
	/**
	 * lay out the panel.
	 */
	public void doLayout()
	{
		// Each layout pass first sizes the window to the inner panel's preferred size plus the
		// window insets, so the window follows the label and button sizes rather than the fixed
		// WIDTH and HEIGHT.
		Insets insets = getInsets();
		Dimension size = innerPanel.getPreferredSize();

		setSize(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
		super.doLayout();
	}
	/**
	 * Holds the label, field and buttons with absolute positions, and listens to the field's
	 * document to keep OK enabled only for acceptable names.
	 */
	class InnerPanel extends JPanel implements DocumentListener
	{
		private JLabel renameLabel = new JLabel();
		private JTextField nameField = new NameField();
		private JButton cancelButton = new JButton();
		private JButton okButton = new JButton();

		private AbstractAction okAction = new OKAction();
		private AbstractAction cancelAction = new CancelAction();

		public InnerPanel()
		{
			MnemonicMessage NAME_TO_MM = IDEMsg.getMnemonicMessage("RenameTo");
			MnemonicMessage OK_MM = IDEMsg.getMnemonicMessage("OkMM");
			MnemonicMessage CANCEL_MM = IDEMsg.getMnemonicMessage("CancelMM");

			// With a null layout, children get no bounds until doLayout below places each one by
			// hand.
			setLayout(null);

			renameLabel.setText(NAME_TO_MM.getText());
			add(renameLabel);

			nameField.getDocument().addDocumentListener(this);

			add(nameField);

			okButton.setText(OK_MM.getText());
			okButton.setMnemonic(OK_MM.getMnemonic());
			okButton.addActionListener(okAction);
			add(okButton);

			cancelButton.setText(CANCEL_MM.getText());
			cancelButton.setMnemonic(CANCEL_MM.getMnemonic());
			cancelButton.addActionListener(cancelAction);
			cancelButton.addActionListener(cancelAction);
			add(cancelButton);

			// Enter and Escape work from any focused descendant and run the same actions as the
			// buttons. Enter reaches OKAction even when the OK button is disabled, which is why
			// OKAction checks the button state first.
			registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		/**
		 * Attribute changes leave the text unchanged, so there is nothing to recheck.
		 */
		public void changedUpdate(DocumentEvent evt)
		{}
		/**
		 * lay out the panel.
		 */
		public void doLayout()
		{
			// The label sits at the top left. The field starts after the label and its gaps and
			// stretches to RH_GAP from the right edge. Both buttons take the wider of the two
			// preferred widths and are right-aligned along the bottom.
			Dimension size = renameLabel.getPreferredSize();

			int renameLabelWidth = size.width;
			int renameLabelHeight = size.height;

			size = okButton.getPreferredSize();

			int okButtonWidth = size.width;
			int okButtonHeight = size.height;

			int cancelButtonWidth = cancelButton.getPreferredSize().width;

			int buttonWidth = Math.max(okButtonWidth, cancelButtonWidth);

			int x = LH_GAP + renameLabelWidth + LABEL_GAP;

			size = getSize();

			int width = size.width - x - RH_GAP;
			int height = nameField.getPreferredSize().height;

			renameLabel.setBounds(LH_GAP, TOP_BOTTOM_GAP, renameLabelWidth, renameLabelHeight);

			nameField.setBounds(x, TOP_BOTTOM_GAP, width, height);

			// Example: a 400-wide panel with 80-wide buttons puts OK at x = 400 - 160 - 20 - 20 =
			// 200 and Cancel at 200 + 80 + 20 = 300, ending 20 pixels from the right edge.
			int buttonX = size.width - (2 * buttonWidth) - BUTTON_GAP - LH_GAP;
			int buttonY = size.height - okButtonHeight - TOP_BOTTOM_GAP;

			okButton.setBounds(buttonX, buttonY, buttonWidth, okButtonHeight);

			buttonX += buttonWidth + BUTTON_GAP;

			cancelButton.setBounds(buttonX, buttonY, buttonWidth, okButtonHeight);

			renameLabel.validate();
			nameField.validate();
			okButton.validate();
			cancelButton.validate();
		}
		public void insertUpdate(DocumentEvent evt)
		{
			// Leading and trailing spaces are ignored by trim; an empty field disables OK.
			String text = nameField.getText().trim();
			boolean enabled;

			if (text.length() == 0)
			{
				enabled = false;
			}
			else
			{
				// it must be a java letter
				enabled = Character.isJavaLetter(text.charAt(0));
			}
			okButton.setEnabled(enabled);
		}
		public void removeUpdate(DocumentEvent evt)
		{
			// Same check as insertUpdate, because a deletion can empty the field or expose a
			// non-letter first character, for example removing the "a" from "a1" leaves "1".
			String text = nameField.getText().trim();
			boolean enabled;

			if (text.length() == 0)
			{
				enabled = false;
			}
			else
			{
				// it must be a java letter
				enabled = Character.isJavaLetter(text.charAt(0));
			}
			okButton.setEnabled(enabled);
		}
		public Dimension getPreferredSize()
		{
			// Width is the field width (at least FIELD_WIDTH) plus the label width and four gaps.
			// Height is the field height plus two TOP_BOTTOM gaps, ROW_GAP, the OK button height
			// and 10. Example: a 60-wide label, a 20-high field and a 25-high button give 255 + 60
			// + 80 = 395 by 20 + 60 + 25 + 10 = 115.
			Dimension size = nameField.getPreferredSize();
			int width = Math.max(FIELD_WIDTH, size.width) + renameLabel.getPreferredSize().width;
			int height = size.height;

			// Calculate width
			width += LH_GAP + LABEL_GAP + RH_GAP + BUTTON_GAP;

			// Calculate height
			height += TOP_BOTTOM_GAP + ROW_GAP + TOP_BOTTOM_GAP + okButton.getPreferredSize().height + 10;

			return new Dimension(width, height);
		}
		/**
		 * Filters each typed or pasted insertion before it reaches the document.
		 */
		class NameField extends JTextField
		{
			public void replaceSelection(String replacement)
			{
				// validate the replacement string - we don't allow / and \.
				// we also have to make sure the first char of the name is
				// a letter.

				int position = getSelectionStart();
				// A null replacement skips the checks and goes straight to the superclass.
				if (replacement != null)
				{
					char[] chars = replacement.toCharArray();
					// position + i is where each character would land. Only a character landing at
					// offset 0 must also be a Java letter, so a digit is refused at the start but
					// accepted after a letter.
					for (int i=0; i < chars.length; ++i)
					{
						char c = chars[i];
						// One bad character rejects the whole replacement with a beep, so pasting
						// "a b" inserts nothing.
						if (c == '/' || c == '\\' || !Character.isJavaIdentifierPart(c))
						{
							getToolkit().beep();
							return;
						}
						// if it's the first character, and it's not a letter
						// that's an error, too.

						if (position+i == 0 && !Character.isJavaLetter(c))
						{
							getToolkit().beep();
							return;
						}
					}
				}
				super.replaceSelection(replacement);
			}
		}
	}
	/**
	 * Hiding the dialog ends the modal wait in display, and result is still null.
	 */
	class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt) {
			setVisible(false);
		}
	}
	class OKAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt) {
			// Stops the Enter binding from accepting a name while OK is disabled.
			if (!innerPanel.okButton.isEnabled())
			{
				return;
			}
			String newName = innerPanel.nameField.getText();
			
			// Renaming a folder to a reserved name asks for confirmation while the preference is
			// on. Ticking the checkbox turns the preference off and stores it, whatever the
			// answer. Choosing the second button leaves the dialog open without renaming.
			if (node instanceof FolderNode && RenameDialog.privateNames.contains(newName.toLowerCase()) &&
					IDEPreferences.showRenameToPrivate)
			{
				PopupWithCheckBox popup = new PopupWithCheckBox(
						IDEMsg.getMessage("CheckinPrivateTitle"),
						IDEMsg.getMessage("RenameFolderWarning", new Object[] {newName}),
						new MnemonicMessage[] { IDEMsg.getMnemonicMessage("YesMM"), IDEMsg.getMnemonicMessage("No") },
						0,
						1,
						1);
				
				popup.display(RenameDialog.this);
				if (popup.getNeverShowAgain())
				{
					IDEPreferences.showRenameToPrivate = false;
					IDEPreferences.store();
				}
				if (popup.getButtonIndex() == 1)
				{
					return;
				}
			}
			
			// Example: prefix "src", name "Main" and extension ".cls" give "src/Main.cls".
			String newName2 = prefix + "/" + newName + extension;
			String oldName = prefix + "/" + suffix + extension;

			// check if this file name matches another file...
			BrowserNode parent = (BrowserNode)node.getParent();

			// Backslashes become forward slashes before the lookups below.
			newName2 = newName2.replace('\\', '/');

			// A name that is unchanged, or on Windows differs only in letter case, is accepted
			// without the duplicate checks, which could otherwise find the object being renamed.
			if (isWindows ? suffix.equalsIgnoreCase(newName) : suffix.equals(newName))  // Name is being changed only in case.
			{
				result = newName;
				setVisible(false);
			}
			else if (Project.currentProject.isFileInProject(newName2) ||
					Browser.theBrowser.hasObject(newName2) ||
					parent.getChild(newName) != null)
			{
				// Each error path leaves the dialog open so the user can try another name.
				IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateObjectNameError",
						new Object[] { newName2 }));
			}
			else if (Project.currentProject.isFileDefinedInLibraries(newName2))
			{
				IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateObjectNameInLibrary",
						new Object[] { newName2 }));
			}
			else
			{
				// If this is an entry point, check that the new name will not create
				// any entry point name clashes
				TargetDescriptor oldEntryPointTD = Project.currentProject.getTargetDescriptor(oldName);
				// Only an old path that has a target descriptor counts as an entry point. A
				// descriptor with its override flag set skips the uniqueness check. A non-null
				// answer is the name that clashes, and it blocks the rename.
				String duplicateName = null;
				if (oldEntryPointTD != null)
				{
					if (oldEntryPointTD.getOverrideFlag() == false)
					{
						duplicateName = Project.currentProject.isEntryPointNameUnique(
								newName, oldEntryPointTD);
					}
					if (duplicateName != null)
					{
						IDE.theFrame.displayError(IDEMsg.getMessage("EntryPointNotUnique",
								new Object[] { duplicateName }));
						return;
					}

				}
				result = newName;
				setVisible(false);
			}
		}
	}
	/**
	 * Returns the name accepted by OKAction, or null if the dialog was cancelled or closed.
	 */
	public static String display(BrowserNode node_, String prefix_, String extension_, String suffix_, boolean isFolder_)
	{
		Rectangle parentBounds =  IDE.theFrame.getBounds();

		dialog = new RenameDialog(node_, prefix_, extension_, suffix_, isFolder_);

		Insets insets = dialog.getInsets();

		// Before the window is shown its insets can still be zero, so fixed top and bottom insets
		// are assumed.
		if (insets.top == 0) // use default insets if none are known yet
		{
			insets.top = 24;
			insets.bottom = 4;
		}

		// Centred on the frame and clamped at 0. Example: a frame at x 100 with width 1000 gives x
		// = 100 + (1000 - 375) / 2 = 412.
		int x = Math.max(0, parentBounds.x + (parentBounds.width - WIDTH) / 2);
		int y = Math.max(0, parentBounds.y + (parentBounds.height - HEIGHT) / 2);

		dialog.setBounds(x, y, WIDTH, HEIGHT + insets.top + insets.bottom);

		dialog.validate();
		// Blocks here, because the dialog is modal, until an action hides it.
		dialog.setVisible(true);

		return dialog.result;
	}
}
