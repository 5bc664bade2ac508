/*
 * Imports a batch of files, asking about each open editor that has unsaved changes before
 * overwriting it. display pairs each object name with its open editor, or Boolean.FALSE, and if no
 * editor is modified it imports every file at once and reloads the open editors. Otherwise one
 * modal dialog is reused: reinit resets the inner panel's index, and advance imports entries up to
 * the first modified editor, whose name the panel shows. The button actions then move index
 * forward or hide the dialog. objectNames, fileNames and frames are parallel lists read with the
 * same index.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ImportAllDialog extends JDialog implements WindowListener {
	private static final int WIDTH = 490;
	private static final int HEIGHT = 125;
	private static final int LH_GAP = 20;
	private static final int GAP = 10;

	/**
	 * Read once, when the class loads, so the title keeps the message text current at that moment.
	 */
	private static String TITLE = IDEMsg.getMessage("ImportObjects");

	/**
	 * One dialog is created on first need and reused by every later display call; reinit replaces
	 * its lists and index each time.
	 */
	private static ImportAllDialog dialog = null;

	private InnerPanel innerPanel;

	ImportAllDialog() {
		super(IDE.theFrame, TITLE, true);

		Insets insets = getInsets();
		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		// Initial size only; display later sets the bounds from getPreferredSize before showing.
		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top
				+ insets.bottom);

		// This dialog cannot be resized, except on Linux.
		if (!(System.getProperty("os.name").equals("Linux")))
			setResizable(false);

		innerPanel = new InnerPanel();

		getContentPane().add(innerPanel);
		getContentPane().setLayout(layout);
	}

	/**
	 * fileNames is walked by the same index as frames, which has one entry per object name, so
	 * fileNames must not be longer than objectNames.
	 */
	public static void display(ArrayList objectNames, ArrayList fileNames) {
		// Get the name of any open, modified, editor windows.

		ArrayList frames = new ArrayList();
		boolean modified = false;

		for (int i = 0, end = objectNames.size(); i < end; i++) {
			String objectName = (String) objectNames.get(i);
			InternalFrame frame = IDE.theFrame.findEditorForPrefix(objectName);

			if (frame == null) {
				frames.add(Boolean.FALSE); // To ensure there is a corresponding frame.
			} else {
				modified |= frame.isModified();
				frames.add(frame);
			}
		}

		// No open editor would lose edits, so every file is imported without asking.
		if (!modified) {
			String fileName = null;
			// Both catch blocks sit outside the loop, so the first failure of either kind stops
			// the remaining imports; the bad-file message names the file being imported when it
			// failed.
			try {
				for (int i = 0, end = fileNames.size(); i < end; i++) {
					Object entry = frames.get(i);
					InternalFrame frame = (entry instanceof InternalFrame) ? (InternalFrame) entry : null;

					fileName = (String) fileNames.get(i);
					ImportExport.importFromFile(fileName);
					if (frame != null) {
						// Reloading makes an open, unmodified editor show the newly imported
						// content.
						frame.reload();
					}
				}
			} catch (ImportExport.ImportExportException e) {
				IDE.theFrame.displayError(e.getMessage());
			} catch (ImportExport.InvalidSourceException e) {
				// The passed program could not be parsed.
				IDE.theFrame.displayError(IDEMsg.getMessage("BadImportFile",
						new Object[] { fileName }));
			}
		} else {
			Rectangle bounds = IDE.theFrame.getBounds();

			if (dialog == null) {
				dialog = new ImportAllDialog();
			}

			// If reinit finds no modified entry it hides the dialog, and setVisible below is
			// skipped.
			dialog.innerPanel.reinit(objectNames, fileNames, frames);

			Dimension d = dialog.getPreferredSize();

			// Centers the dialog over the main frame, clamped so it never starts left of or above
			// the screen origin. Example: frame x 100, width 800, dialog width 500 gives 100 + 150
			// = 250.
			dialog.setBounds(
					Math.max(0, bounds.x + (bounds.width - d.width) / 2),
					Math.max(0, bounds.y + (bounds.height - d.height) / 2),
					d.width, d.height);
			dialog.validate();
			// index equals frames.size() once advance has run out of entries. Because the dialog
			// is modal, setVisible(true) blocks until an action hides it.
			if (dialog.innerPanel.index < frames.size())
				dialog.setVisible(true);
		}
	}

	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension inner = innerPanel.getPreferredSize();

		// A zero top inset is replaced by room for a title bar, 24 above and 4 below. Example: an
		// inner size of 400x150 then gives 400x178.
		if (insets.top == 0) {
			insets.top = 24; // Allow for title bar with close button.
			insets.bottom = 4;
		}

		return new Dimension(inner.width + insets.left + insets.right,
				inner.height + insets.top + insets.bottom);
	}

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

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Lays out its labels and buttons by hand and holds the position, index, of the entry being
	 * asked about.
	 */
	class InnerPanel extends JPanel {
		private JLabel prompt = new JLabel();
		private JLabel name = new JLabel();

		private JButton yesButton = new JButton();
		private JButton yesToAllButton = new JButton();
		private JButton noButton = new JButton();
		private JButton noToAllButton = new JButton();
		private JButton cancelButton = new JButton();

		private ArrayList objectNames, fileNames, frames; // Array of strings - InternalFrame or Boolean.FALSE
		private int index;

		private JButton[] buttons = { yesButton, yesToAllButton, noButton,
				noToAllButton, cancelButton };

		public InnerPanel() {
			MnemonicMessage yesMessage = IDEMsg
					.getMnemonicMessage("YesMM");
			MnemonicMessage yesToAllMessage = IDEMsg
					.getMnemonicMessage("YesToAll");
			MnemonicMessage noMessage = IDEMsg.getMnemonicMessage("No");
			MnemonicMessage noToAllMessage = IDEMsg
					.getMnemonicMessage("NoToAll");
			MnemonicMessage cancelMessage = IDEMsg
					.getMnemonicMessage("CancelMM");

			Action yesAction = new YesAction();
			Action cancelAction = new CancelAction();

			// With no layout manager, component positions come only from doLayout below.
			setLayout(null);

			prompt.setText(IDEMsg.getMessage("ImportAllPrompt"));
			prompt.setHorizontalAlignment(SwingConstants.CENTER);

			yesButton.setText(yesMessage.getText());
			yesButton.setMnemonic(yesMessage.getMnemonic());
			yesButton.addActionListener(yesAction);

			yesToAllButton.setText(yesToAllMessage.getText());
			yesToAllButton.setMnemonic(yesToAllMessage.getMnemonic());
			yesToAllButton.addActionListener(new YesToAllAction());

			noButton.setText(noMessage.getText());
			noButton.setMnemonic(noMessage.getMnemonic());
			noButton.addActionListener(new NoAction());

			noToAllButton.setText(noToAllMessage.getText());
			noToAllButton.setMnemonic(noToAllMessage.getMnemonic());
			noToAllButton.addActionListener(new NoToAllAction());

			cancelButton.setText(cancelMessage.getText());
			cancelButton.setMnemonic(cancelMessage.getMnemonic());
			cancelButton.addActionListener(cancelAction);

			add(name);
			add(prompt);
			add(yesButton);
			add(yesToAllButton);
			add(noToAllButton);
			add(noButton);
			add(cancelButton);

			// Enter runs Yes and Escape runs Cancel while focus is anywhere inside the panel.
			registerKeyboardAction(yesAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

		/**
		 * Placement follows the order of the buttons array, not the order the buttons were added.
		 */
		public void doLayout() {
			Dimension inner = getSize();
			Dimension namePreferred = name.getPreferredSize();
			Dimension promptPreferred = prompt.getPreferredSize();
			int buttonsHeight = 0;
			int buttonsWidth = 0;
			int x;

			// The buttons are all the same height.
			for (int b = 0; b < buttons.length; b++) {
				Dimension preferred = buttons[b].getPreferredSize();

				buttonsHeight = preferred.height;
			}

			// Name at the top left, with the prompt one GAP below it.
			name.setBounds(LH_GAP, LH_GAP, namePreferred.width,
					namePreferred.height);
			prompt.setBounds(LH_GAP, LH_GAP + namePreferred.height + GAP,
					promptPreferred.width, promptPreferred.height);

			for (int b = 0; b < buttons.length; b++) {
				Dimension preferred = buttons[b].getPreferredSize();

				buttonsHeight = preferred.height;
				buttonsWidth += preferred.width;
				if (b < buttons.length - 1)
					buttonsWidth += GAP;
			}

			// Centers the button row. Example: five 80-pixel buttons give 400 + 4 * 10 = 440, so
			// in a 490-wide panel x starts at 25.
			x = (inner.width - buttonsWidth) / 2;
			for (int b = 0; b < buttons.length; b++) {
				Dimension preferred = buttons[b].getPreferredSize();

				// Every button's bottom edge sits LH_GAP above the panel's bottom.
				buttons[b].setBounds(x, inner.height - LH_GAP - buttonsHeight,
						preferred.width, buttonsHeight);
				x += preferred.width + GAP;
			}
		}

		/**
		 * Sizes the panel for the widest and tallest name across all entries, so the dialog does
		 * not change size as it moves from entry to entry. frames must already be set by reinit.
		 */
		public Dimension getPreferredSize() {
			Dimension namePreferred;
			int nameHeight = 0;
			int nameWidth = 0;
			Dimension promptPreferred = prompt.getPreferredSize();
			int buttonsHeight = 0;
			int buttonsWidth;
			int maxHeight;
			int maxWidth;
			int savedIndex;

			// Determine the largest name label over all entries.
			savedIndex = index;
			index = 0;
			for (int i = 0, end = frames.size(); i < end; i++, index++) {
				setName();
				namePreferred = name.getPreferredSize();
				nameHeight = Math.max(nameHeight, namePreferred.height);
				nameWidth = Math.max(nameWidth, namePreferred.width);
			}
			index = savedIndex;
			// Puts the label back to the current entry's name, which the measuring loop overwrote.
			if (index < frames.size())
				setName();

			// Determine the width of the button panel.
			buttonsWidth = LH_GAP;
			for (int b = 0; b < buttons.length; b++) {
				Dimension preferred = buttons[b].getPreferredSize();

				buttonsHeight = preferred.height;
				buttonsWidth += preferred.width;
				if (b < buttons.length - 1)
					buttonsWidth += GAP;
			}
			buttonsWidth += LH_GAP;

			// Width is the largest of the padded name, the prompt line and the button row.
			// Example: five 80-pixel buttons give 20 + 400 + 40 + 20 = 480.
			maxWidth = Math.max(
					Math.max(
							LH_GAP + nameWidth + LH_GAP,
							LH_GAP + nameHeight + GAP + promptPreferred.width),
					buttonsWidth);
			maxHeight = LH_GAP + nameHeight + LH_GAP + promptPreferred.height
					+ LH_GAP + buttonsHeight + LH_GAP;

			return new Dimension(maxWidth, maxHeight);
		}

		/**
		 * Moves past the current entry. Unmodified entries are imported, and their editors
		 * reloaded, without asking; it stops at the next open editor with unsaved changes and
		 * shows its name.
		 */
		private void advance() {
			InternalFrame frame;
			int end = frames.size();

			for (index++; index != end; index++) {
				Object entry = frames.get(index);

				frame = (entry instanceof InternalFrame) ? (InternalFrame) entry
						: null;

				if (frame != null && frame.isModified()) {
					setName();
					break;
				} else {
					String fileName = (String) fileNames.get(index);

					try {
						ImportExport.importFromFile(fileName);
						if (frame != null)
							frame.reload();
					} catch (ImportExport.ImportExportException e) {
						IDE.theFrame.displayError(e.getMessage());
						ImportAllDialog.this.setVisible(false);
						// Setting index to end makes display skip setVisible(true) and keeps the
						// later check closing the dialog.
						index = end;
						break;
					} catch (ImportExport.InvalidSourceException e) {
						// The passed program could not be parsed.
						IDE.theFrame
								.displayError(IDEMsg.getMessage("BadImportFile",
										new Object[] { fileName }));
					}
				}
			}

			// Reaching the end means no modified editor is left to ask about, so the dialog
			// closes; the break on a failed import sets index to end and closes the dialog
			// itself.
			if (index == end)
				ImportAllDialog.this.setVisible(false);
		}

		private void reinit(ArrayList objectNames, ArrayList fileNames,
				ArrayList frames) {
			this.objectNames = objectNames;
			this.fileNames = fileNames;
			this.frames = frames;

			// Starting at -1 makes advance examine entry 0 first.
			index = -1;
			advance();
		}

		/**
		 * Shows the current object name without the project source directory prefix or the
		 * extension. Example: source dir "/p/src" and name "/p/src/a/Foo.x" give "a/Foo".
		 */
		private void setName() {
			String objectName = (String) objectNames.get(index);

			if (Project.currentProject != null) {
				String sourceDir = Project.currentProject.getSourceDir();

				// Backslashes are turned into slashes on both sides, so prefixes written with
				// either separator match.
				if (objectName.replace('\\', '/').startsWith(
						sourceDir.replace('\\', '/'))) {
					// The extra 1 drops the separator that follows the source directory.
					objectName = objectName.substring(sourceDir.length() + 1);
				}
			}
			// Remove extension if present.
			int lastIndexOf = objectName.lastIndexOf('.');
			String simpleName = (lastIndexOf == -1) ? objectName : objectName
					.substring(0, lastIndexOf);

			name.setText(simpleName);
		}

		/*
		 * Action Handlers
		 */
		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Imports nothing further, so the current entry and every later entry are skipped.
				ImportAllDialog.this.setVisible(false);
			}
		}

		class NoAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				advance();
			}
		}

		class NoToAllAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Like Cancel, this hides the dialog at once, so unmodified entries after the
				// current one, which advance would have imported, are not imported either.
				ImportAllDialog.this.setVisible(false);
			}
		}

		class YesAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				String fileName = (String) fileNames.get(index);
				// The cast holds because advance only stops, and the dialog only stays open, on an
				// entry that holds a modified InternalFrame.
				InternalFrame frame = (InternalFrame) frames.get(index);

				try {
					ImportExport.importFromFile(fileName);
					frame.reload();
					advance();
				} catch (ImportExport.ImportExportException e2) {
					IDE.theFrame.displayError(e2.getMessage());
					ImportAllDialog.this.setVisible(false);
				} catch (ImportExport.InvalidSourceException e2) {
					// The passed program could not be parsed.
					IDE.theFrame.displayError(IDEMsg.getMessage(
							"BadImportFile", new Object[] { fileName }));
				}
			}
		}

		class YesToAllAction extends AbstractAction {
			public void actionPerformed(ActionEvent e) {
				// Starts with the current entry and imports it and every later one without asking,
				// even those with unsaved edits.
				for (int end = fileNames.size(); index < end; index++) {
					String fileName = (String) fileNames.get(index);
					Object entry = frames.get(index);
					InternalFrame frame = entry instanceof InternalFrame ? (InternalFrame) entry
							: null;

					try {
						ImportExport.importFromFile(fileName);
						if (frame != null)
							frame.reload();
					} catch (ImportExport.ImportExportException e2) {
						IDE.theFrame.displayError(e2.getMessage());
						// Stops the remaining imports, but the dialog is still hidden below. Parse
						// errors are reported and the loop goes on.
						break;
					} catch (ImportExport.InvalidSourceException e2) {
						// The passed program could not be parsed.
						IDE.theFrame.displayError(IDEMsg.getMessage(
								"BadImportFile", new Object[] { fileName }));
					}
				}
				ImportAllDialog.this.setVisible(false);
			}
		}

	}
}
