/*
 * Shows a list of strings in a centred dialog and lets the user pick one. Neither the OK button
 * nor the Enter key closes the dialog itself: both hand control to the listener given to the
 * constructor, which then reads getSelectedItem. Callers fill the list with addItems and may
 * preselect with setSelectedItem. Cancel, Escape and the window close box only hide or dispose the
 * dialog.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class ProcessMediationPickerDialog extends JDialog implements EnterEscapeListeningDialog {
	/**
	 * Kept so that doEnterKeyPressed can send Enter to the same handler that the OK button uses.
	 */
	private ActionListener adapter;
	private JScrollPane jScrollPane1;
	private JList jList;
	private JPanel jPanel1;
	private JButton jButtonOK;
	private JButton jButtonCancel;

	/** Creates new form ProcessMediationPickerDialog */
	public ProcessMediationPickerDialog(ActionListener processMediationPickerListener, JDialog parent, boolean modal) {
		super(parent, modal);
		adapter = processMediationPickerListener;
		initComponents();
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// Centres on the screen using the size that pack just computed; for example, a 1920x1080
		// screen and a 320x450 dialog give the location (800, 315).
		this.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		// Registered here because jButtonOK only exists after initComponents.
		jButtonOK.addActionListener(processMediationPickerListener);
	}

	public void addItems(Collection list) {
		// removeAll drops child components, not list entries; setListData replaces the whole model
		// with a Vector built from the collection, so an empty collection leaves an empty list.
		jList.removeAll();
		jList.setListData(new Vector(list));

	}

	public void setSelectedItem(String item) {
		// Passing true scrolls the list so the selected entry is visible; a null item clears the
		// selection.
		jList.setSelectedValue(item, true);
	}

	public String getSelectedItem() {
		// Returns null when nothing is selected; the list must hold only Strings or the cast
		// throws ClassCastException.
		return (String) jList.getSelectedValue();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		jList = new JList();
		jPanel1 = new JPanel();
		jButtonOK = new JButton();
		jButtonCancel = new JButton();

		setTitle(DesignerMsg.getMessage("dialog_processMediationPicker_title"));
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});
		jScrollPane1.setPreferredSize(new Dimension(300, 400));
		jScrollPane1.setViewportView(jList);

		getContentPane().add(jScrollPane1, BorderLayout.CENTER);

		jButtonOK.setText(DesignerMsg.getMessage("dialog_processMediationPicker_btn_ok_txt"));
		// Uses the same command string that doEnterKeyPressed sends, so the listener sees the same
		// command for a click and a key press.
		jButtonOK.setActionCommand("OK");
		getRootPane().setDefaultButton(jButtonOK);
		jPanel1.add(jButtonOK);

		jButtonCancel.setText(DesignerMsg.getMessage("dialog_processMediationPicker_btn_cancel_txt"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		jPanel1.add(jButtonCancel);

		getContentPane().add(jPanel1, BorderLayout.SOUTH);

	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		setVisible(false);
		dispose();
	}

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	public void doEnterKeyPressed() {
		// The event's source is the dialog rather than the button, and its id is 0.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		adapter.actionPerformed(event);
	}

	public void doEscapeKeyPressed() {
		dispose();
	}

	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		// Bindings use WHEN_IN_FOCUSED_WINDOW, so Escape and Enter work whichever child has focus,
		// including the list.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEscapeKeyPressed();
			}
		});
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEnterKeyPressed();
			}
		});
		return rootPane;
	}
}
