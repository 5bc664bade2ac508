/*
 * Shows a modal dialog that asks for a line number and moves the current editor to that line.
 * display builds a new dialog each time, fixes it at WIDTH by HEIGHT plus the vertical insets, and
 * centres it on the IDE frame. Because the dialog is modal, setVisible blocks until OK or Cancel
 * hides it. The OK action parses the field, finds the editor panel of the selected internal frame
 * and calls goToLine.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.InternalNotebookFrame;
import com.torrovo.nxj.ide.NumericTextField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class GoToDialog extends JDialog {

	private static final int WIDTH = 310;

	private static final int BOTTOM_INSET = 20;

	private static final int HEIGHT = 100;

	private static final int DIALOG_TITLE_GAP = 25;

	private static final int LH_GAP = 20;

	private static final int RH_GAP = 20;

	private static final int BOTTOM_GAP = 10;

	private static final int LABEL_GAP = 20;

	private static final int BUTTON_GAP = 20;

	private static final int BUTTON_WIDTH = 90;

	private static final int BUTTON_HEIGHT = 25;

	private static GoToDialog dialog;

	private InnerPanel innerPanel;

	private static String TITLE = IDEMsg.getMessage("GoToTitle");

	GoToDialog() {
		// Modal, so display's setVisible(true) returns only after one of the actions hides the
		// dialog.
		super(IDE.theFrame, TITLE, true);

		// Insets can still be zero here, before the window has a native peer; display applies a
		// fallback for that case.
		Insets insets = getInsets();
		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top
				+ insets.bottom);

		if (!System.getProperty("os.name").equals("Linux")) {
			setResizable(false);
		}

		innerPanel = new InnerPanel();

		getContentPane().add(innerPanel);
		getContentPane().setLayout(layout);
	}

	/**
	 * Forces the fixed size on every layout pass, so a manual resize is undone at the next layout.
	 */
	public void doLayout() {

		Insets insets = getInsets();
		setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top
				+ insets.bottom);

		super.doLayout();
	}

	public static void display() {
		Rectangle rectangle = IDE.theFrame.getBounds();

		// A fresh instance on each call, so the line field always starts empty.
		dialog = new GoToDialog();

		Insets insets = dialog.getInsets();
		// Fall back to typical title bar and border sizes when no insets are known yet
		if (insets.top == 0) {
			insets.top = 24;
			insets.bottom = 4;
		}
		// Horizontal centring uses WIDTH without side insets, while the height adds the vertical
		// insets. For a 1200x800 frame at 0,0: x = 445, y = 350, height = 100 + 24 + 4 = 128.
		dialog
				.setBounds(Math.max(0, rectangle.x
						+ (rectangle.width - WIDTH) / 2), Math.max(0,
						rectangle.y + (rectangle.height - HEIGHT) / 2), WIDTH,
						HEIGHT + insets.top + insets.bottom);

		dialog.validate();
		dialog.setVisible(true);
	}

	class InnerPanel extends JPanel {

		JLabel lineLabel = new JLabel();

		JTextField lineField = new NumericTextField();

		private AbstractAction okAction = new OKAction();

		private AbstractAction cancelAction = new CancelAction();

		private JButton okButton = new JButton();

		private JButton cancelButton = new JButton();

		public InnerPanel() {
			MnemonicMessage mmessage = IDEMsg.getMnemonicMessage("Line");
			MnemonicMessage okButtonMessage = IDEMsg
					.getMnemonicMessage("OkMM");
			MnemonicMessage cancelButtonMessage = IDEMsg
					.getMnemonicMessage("CancelMM");

			// Null layout; positions come from doLayout.
			setLayout(null);

			lineLabel.setDisplayedMnemonic(mmessage.getMnemonic());
			lineLabel.setText(mmessage.getText());

			okButton.setText(okButtonMessage.getText());
			okButton.setMnemonic(okButtonMessage.getMnemonic());
			okButton.addActionListener(okAction);

			cancelButton.setText(cancelButtonMessage.getText());
			cancelButton.setMnemonic(cancelButtonMessage.getMnemonic());
			cancelButton.addActionListener(cancelAction);

			add(lineLabel);
			add(lineField);
			add(okButton);
			add(cancelButton);

			// Enter and Escape run OK and Cancel from any focused child of the panel.
			registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		}

		/**
		 * Puts the label and field on one row at the top, with the field stretched to the right
		 * margin, and puts both buttons at the same width, right-aligned at the bottom. For width
		 * 310 and button width 80, OK sits at x = 310 - 160 - 20 = 130 and Cancel at x = 210.
		 */
		public void doLayout() {

			Dimension size = getSize();
			int width = lineLabel.getPreferredSize().width;

			Dimension pref = okButton.getPreferredSize();
			int okButtonWidth = pref.width;
			int okButtonHeight = pref.height;

			pref = cancelButton.getPreferredSize();
			int buttonWidth = Math.max(okButtonWidth, pref.width);

			int x = LH_GAP + width + LABEL_GAP;

			lineLabel.setBounds(LH_GAP, LH_GAP, width, BUTTON_HEIGHT);
			lineField.setBounds(x, LH_GAP, size.width - LH_GAP - x,
					BUTTON_HEIGHT);
			okButton.setBounds(size.width - 2 * buttonWidth - LH_GAP, size.height
					- okButtonHeight - BOTTOM_GAP, buttonWidth, okButtonHeight);
			cancelButton.setBounds(size.width - buttonWidth - LH_GAP, size.height
					- okButtonHeight - BOTTOM_GAP, buttonWidth, okButtonHeight);
			lineLabel.validate();
			lineField.validate();
			okButton.validate();
			cancelButton.validate();
		}

		class OKAction extends AbstractAction {
			public void actionPerformed(ActionEvent event) {
				// If parsing fails, for example on empty text, line stays 0 and goToLine(0) is
				// still called.
				int line = 0;
				try {
					line = Integer.parseInt(lineField.getText());
				} catch (Exception exception) {
				}
				InternalFrame frame = IDE.theFrame.getSelectedFrame();
				EditorPanel editorPanel;
				// A FormInternalFrame is treated as a notebook, and its selected tab is used as
				// the editor; other frames supply their own editor panel.
				if (frame instanceof FormInternalFrame) {
					InternalNotebookFrame notebook = (InternalNotebookFrame) frame;
					editorPanel = (EditorPanel) notebook.getSelectedComponent();
				} else {
					editorPanel = frame.getEditorPanel();
				}
				editorPanel.goToLine(line);
				// Hidden only after the move, which also ends the blocking setVisible call in
				// display.
				GoToDialog.this.setVisible(false);
			}
		}

		class CancelAction extends AbstractAction {
			public void actionPerformed(ActionEvent event) {
				GoToDialog.this.setVisible(false);
			}
		}
	}
}
