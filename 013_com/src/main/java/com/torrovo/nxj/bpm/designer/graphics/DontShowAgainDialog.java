package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.DontShowAgainDialogAdapter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Dialog box with option for not showing a particular message for any further
 * processes.
 * 
 */
public class DontShowAgainDialog extends JDialog {
	private JCheckBox check_stopShowing = null;
	private String message = null;
	private Dimension btnDimension = new Dimension(70, 24);
	private DontShowAgainDialogAdapter adapter = null;
	private JButton btn_ok = null;
	private JButton btn_cancel = null;

	/**
	 * The adapter receives both button events; the Enter key sends it an "ok" event without a
	 * button click.
	 */
	public DontShowAgainDialog(Frame frame, String title, boolean modal, String message, DontShowAgainDialogAdapter adapter,
			boolean provide_cancel_button) {
		super(frame, title, modal);

		try {
			//-- initialize member variables
			this.message = message;
			this.adapter = adapter;

			//-- initialize components
			initComponents(provide_cancel_button);

			//-- lay out the dialog
			pack();
			// Focus is requested after pack(), once the button is part of a laid-out window.
			btn_ok.grabFocus();
			setResizable(true);

			//-- determine where to place the dialog
			java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			java.awt.Dimension dialogSize = this.getSize();
			// Centred on the whole screen, not on the owner frame.
			setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return;
	}

	private void initComponents(boolean provide_cancel_button) throws Exception {
		//-- initialize layout manager
		java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
		this.getContentPane().setLayout(gbl);
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		JComponent component = null;

		//-- 1) text area showing the message
		JTextArea textArea = new JTextArea(this.message);
		textArea.setEditable(false);
		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 10, 10)));
		// getOwner() must not be null; the text area copies the owner's background colour.
		textArea.setBackground(getOwner().getBackground());
		textArea.setSelectionColor(getBackground());
		textArea.setLineWrap(false);
		textArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		component = textArea;

		gbc.anchor = java.awt.GridBagConstraints.CENTER;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		// REMAINDER gives each component its own row, in the order they are added.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new java.awt.Insets(10, 5, 2, 5);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(component);
		gbl.setConstraints(component, gbc);

		//-- 2) check box for not showing the dialog again
		String title = com.torrovo.nxj.bpm.designer.DesignerMsg.getMessage("dialog_showAgain_txt");
		this.check_stopShowing = new JCheckBox(title);
		component = this.check_stopShowing;

		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(2, 5, 2, 5);
		// Zero weights keep the checkbox and buttons at their natural height; the extra space goes
		// to the message.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		getContentPane().add(component);
		gbl.setConstraints(component, gbc);

		//-- 3) panel containing the ok and cancel buttons
		JPanel pane_okCancel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 4, 4));

		//-- 3.1) the ok button
		this.btn_ok = new JButton(com.torrovo.nxj.bpm.designer.DesignerMsg.getMessage("edit_operand_button_ok_txt"));
		this.getRootPane().setDefaultButton(btn_ok);
		this.btn_ok.setPreferredSize(btnDimension);
		this.btn_ok.setMargin(new java.awt.Insets(2, 2, 2, 2));
		this.btn_ok.setActionCommand("ok");
		this.btn_ok.addActionListener(this.adapter);
		pane_okCancel.add(this.btn_ok);

		//-- 3.2) the cancel button
		if (provide_cancel_button == true) {
			this.btn_cancel = new JButton(
					com.torrovo.nxj.bpm.designer.DesignerMsg.getMessage("edit_operand_button_cancel_txt"));
			this.btn_cancel.setMargin(new java.awt.Insets(2, 2, 2, 2));
			this.btn_cancel.setPreferredSize(btnDimension);
			this.btn_cancel.setActionCommand("cancel");
			this.btn_cancel.addActionListener(this.adapter);
			pane_okCancel.add(this.btn_cancel);
		}

		component = pane_okCancel;

		gbc.insets = new java.awt.Insets(2, 5, 10, 5);
		getContentPane().add(component);
		gbl.setConstraints(component, gbc);

		this.getRootPane().setDefaultButton(this.btn_ok);

		return;
	}

	public boolean stopShowingDialog() {
		// Valid only after construction has run; the box is the only source of the preference.
		return this.check_stopShowing.isSelected();
	}

	/**
	 * invoked when the user presses the enter key.
	 * 
	 */
	public void doEnterKeyPressed() {
		// Sends the same "ok" command the OK button uses, so the adapter cannot tell the two
		// apart.
		this.adapter.actionPerformed(new ActionEvent(this, 0, "ok"));
		return;
	}// doEnterKeyPressed

	/**
	 * invoked when user presses the escape key.
	 * 
	 */
	public void doEscapeKeyPressed() {
		// Escape only disposes the dialog; the adapter is never notified, unlike with Cancel.
		this.dispose();
		return;
	}// doEscapeKeyPressed

	/**
	 * This method is invoked when this {@code JDialog} is created.
	 * {@code JDialog} calls this method whenever it creates a default {@code
	 * JRootPane}. This method creates a {@code JRootPane} with key binds for
	 * ESCAPE and ENTER. When the ESCAPE key is typed, {@code doEscapeKeyPressed}
	 * is triggered; when the ENTER key is typed, {@code doEnterKeyPressed} is
	 * triggered.
	 * 
	 * @return a {@code JRootPane} enabled with ESCAPE and ENTER key processing
	 */
	protected JRootPane createRootPane() {
		// JDialog calls this during its own construction, before this class's fields are set, so
		// the key actions only reach the fields when a key is pressed.
		JRootPane rootPane = new JRootPane();

		// defined escPressed key
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEscapeKeyPressed();
			}
		});

		// defined enterPressed key
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEnterKeyPressed();
			}
		});

		return rootPane;
	}

	/**
	 * This method is called to set the text of the "Cancel" button
	 * 
	 * @param cancelText
	 */
	public void setCancelButtonText(String cancelText) {
		if (this.btn_cancel != null) {
			this.btn_cancel.setText(cancelText);
		}
	}

	/**
	 * This method is called to set the text of the "OK" button
	 * 
	 * @param okText
	 */
	public void setApproveButtonText(String okText) {
		// Requires the constructor to have completed initComponents; otherwise btn_ok is null.
		this.btn_ok.setText(okText);
	}
}
