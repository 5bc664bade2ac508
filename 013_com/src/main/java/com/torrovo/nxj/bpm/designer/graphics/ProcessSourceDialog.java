/*
 * Asks how to obtain a subprocess: create a new one, load it from a file, or check it out from the
 * server. The OK button and the Enter key both run doOK. doOK disposes the dialog first and then,
 * for the selected radio button, builds a DrawingPanel through DrawingFactory for the processNode
 * and designerFrameListener stored by the constructor. The new panel is added to the main frame as
 * a tab and selected. Errors while loading are shown in an ErrorDialog with the stack trace, and
 * Cancel, Escape or closing the window just dispose the dialog.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerFileFilter;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.listeners.CheckoutDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.DesignerMenuListener;
import com.torrovo.nxj.bpm.designer.listeners.LoginDialogAdapter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Lets a designer select which object (new process, process from file or server)
 * is to be added as a subprocess.
 */
public class ProcessSourceDialog extends JDialog implements EnterEscapeListeningDialog, ActionListener {
	/**
	 * Sets the button size and also the spacer size and the dialog width derived from it.
	 */
	private static final Dimension btnDimension = new Dimension(80, 24);
	private static final String CMD_OK = "ok";
	private static final String CMD_CANCEL = "cancel";

	private DesignerFrameListener designerFrameListener;
	private DefaultMutableTreeNode processNode;

	private JRadioButton radioBtn_new;
	private JRadioButton radioBtn_fromFile;
	private JRadioButton radioBtn_fromServer;
	private JPanel pane_okCancel;
	private JButton btn_ok;
	private JButton btn_cancel;

	public ProcessSourceDialog(DesignerFrameListener designerFrameListener, boolean modal, DefaultMutableTreeNode processNode) {
		super(DesignerFrameListener.getFrame(), modal);
		initComponents();
		pack();

		// Overrides the packed width with four button widths (80 * 4 = 320) but keeps the packed
		// height.
		setSize((btnDimension.width * 4), getHeight());
		setTitle(DesignerMsg.getMessage("dialog_processSource_title"));
		// group the radioButtons
		ButtonGroup group = new ButtonGroup();
		group.add(radioBtn_new);
		group.add(radioBtn_fromFile);
		group.add(radioBtn_fromServer);

		// select a radio button by default
		radioBtn_new.setSelected(true);

		Dimension dialogSize = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

		// Assigned after the UI is built; doOK is the only code here that reads these fields, and
		// it cannot run before the constructor returns.
		this.processNode = processNode;
		this.designerFrameListener = designerFrameListener;
	}

	private void initComponents() {
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});
		GridBagLayout gbl = new GridBagLayout();
		Container contentPane = getContentPane();
		contentPane.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// add the left spacer panel
		JComponent component = null;
		component = new JPanel();
		// The height of (24 + 6) * 3 = 90 matches the three radio rows this spacer spans in column
		// 0.
		component.setPreferredSize(new Dimension(btnDimension.width, (btnDimension.height + 6) * 3));

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridheight = 3;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 0, 2, 2);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		contentPane.add(component);
		// GridBagLayout.setConstraints stores a copy of gbc, so changing gbc later for the next
		// components does not affect this one.
		gbl.setConstraints(component, gbc);

		// add the radio buttons
		component = radioBtn_new = new JRadioButton();
		radioBtn_new.setText(DesignerMsg.getMessage("dialog_processSource_radio_createNew_txt"));
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 2, 2, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		component = radioBtn_fromFile = new JRadioButton();
		radioBtn_fromFile.setText(DesignerMsg.getMessage("dialog_processSource_radio_loadFromFile_txt"));
		gbc.gridy = 1;
		// Only the first radio row sets horizontal weight. GridBagLayout uses the largest weight
		// in a column, so columns 1 and 2 still take the extra width.
		gbc.weightx = 0.0;
		gbc.insets = new Insets(2, 2, 2, 0);
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		component = radioBtn_fromServer = new JRadioButton();
		radioBtn_fromServer.setText(DesignerMsg.getMessage("dialog_processSource_radio_loadFromServer_txt"));
		gbc.gridy = 2;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// add the button pane
		component = pane_okCancel = new JPanel();
		pane_okCancel.setPreferredSize(new Dimension(250, btnDimension.height + 8));

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 0, 5, 0);
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		gbc.gridy = 3;
		// The button row spans all three columns below the radio rows and takes any extra vertical
		// space.
		gbc.weighty = 1.0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// add the OK button
		btn_ok = new JButton();
		btn_ok.setText(DesignerMsg.getMessage("dialog_processSource_btn_ok_txt"));
		btn_ok.setPreferredSize(btnDimension);
		getRootPane().setDefaultButton(btn_ok);
		btn_ok.setActionCommand(CMD_OK);
		btn_ok.addActionListener(this);
		pane_okCancel.add(btn_ok);

		// add the Cancel button
		btn_cancel = new JButton();
		btn_cancel.setText(DesignerMsg.getMessage("dialog_processSource_btn_cancel_txt"));
		btn_cancel.setPreferredSize(btnDimension);
		btn_cancel.setActionCommand(CMD_CANCEL);
		btn_cancel.addActionListener(this);
		pane_okCancel.add(btn_cancel);
	}

	private void doOK() {
		// Every branch disposes this dialog before doing its work, so the file chooser, login and
		// error dialogs appear without it.
		if (radioBtn_new.isSelected()) {// create a new process
			this.setVisible(false);
			this.dispose();
			/* create the new process */
			DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(designerFrameListener, processNode, DesignerFrameListener.getCurrentDrawingPanel(), true);
			DesignerFrameListener.getFrame().addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
			DesignerFrameListener.getFrame().setSelectedTab(drawingPanel);

		} else if (radioBtn_fromFile.isSelected()) {// create a subprocess from
			boolean useIds = false;
			// file
			try {
				this.setVisible(false);
				this.dispose();
				DesignerFileFilter dff = new DesignerFileFilter();
				JFileChooser fc = new JFileChooser(DesignerMenuListener.getLastAccessedFolder());
				fc.setFileFilter(dff);
				// Any result other than APPROVE_OPTION, such as cancelling the chooser, does
				// nothing and leaves no dialog open.
				int returnValue = fc.showOpenDialog(null);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					File fileToOpen = fc.getSelectedFile();
					BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileToOpen));
					// collect all bytes first so multi-byte characters are not split between reads
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					int bufSize = 8192;
					byte[] b = new byte[bufSize];
					// Reads in 8192-byte chunks until read returns -1, then decodes the whole
					// buffer as UTF-8 at once.
					int bytes = in.read(b, 0, bufSize);
					while (bytes != -1) {
						buf.write(b, 0, bytes);
						bytes = in.read(b, 0, bufSize);
					}
					in.close();
					// Runs only after the file was read, so the next chooser opens in the folder
					// of the last file loaded.
					DesignerMenuListener.setLastAccessedFolder(fileToOpen.getParent());
					DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(designerFrameListener, processNode, DesignerFrameListener.getCurrentDrawingPanel(), buf.toString("UTF8"), useIds);
					DesignerFrameListener.getFrame().addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
					DesignerFrameListener.getFrame().setSelectedTab(drawingPanel);
				}
			} catch (Exception e) {
				ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
				String msg = DesignerMsg.getMessage("ErrorCreatingObject_fmt", new Object[] {DesignerMsg.getMessage("subprocess_txt")});
				errorDialog.setMessage(msg);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				errorDialog.setDetails(sw.toString());
				errorDialog.show();
				return;
			}
		} else {// load from server
			boolean useIds = false;
			setVisible(false);
			dispose();
			// prompt for login
			LoginDialogAdapter loginDlgAdapter = designerFrameListener.getLoginDialogAdapter();
			CheckoutDialogAdapter checkoutDialogAdapter = new CheckoutDialogAdapter(designerFrameListener);
			// The login dialog is shown only when there is no session yet.
			if (!designerFrameListener.getServerMediator().isLoggedIn()) {
				loginDlgAdapter.showDialog(true);
			}
			// Checked again because the user may close or fail the login; in that case nothing is
			// loaded and no message is shown.
			if (!designerFrameListener.getServerMediator().isLoggedIn()) {
				return;
			}
			try {
				String xml = checkoutDialogAdapter.checkout();
				// A null result from checkout adds no panel.
				if (xml != null) {
					DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(designerFrameListener, processNode, DesignerFrameListener.getCurrentDrawingPanel(), xml, useIds);
					DesignerFrameListener.getFrame().addDrawingPanel(drawingPanel.getTitle(), drawingPanel);
					DesignerFrameListener.getFrame().setSelectedTab(drawingPanel);
				}
			} catch (Exception e) {
				ErrorDialog errorDialog = new ErrorDialog(DesignerFrameListener.getFrame(), true);
				String msg = DesignerMsg.getMessage("ErrorCreatingObject_fmt", new Object[] {DesignerMsg.getMessage("subprocess_txt")});
				errorDialog.setMessage(msg);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				errorDialog.setDetails(sw.toString());
				// Unlike the file branch, the server branch also writes the error to the designer
				// log.
				Designer.logger.error(msg, e);
				errorDialog.show();
			}
		}
	}

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Enter runs the same path as clicking OK, whatever radio button is selected.
	 */
	public void doEnterKeyPressed() {
		doOK();
	}

	public void doEscapeKeyPressed() {
		this.dispose();
	}

	/**
	 * Escape and Enter are bound to the whole window, so they work whichever child has focus.
	 */
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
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

	public void actionPerformed(ActionEvent e) {
		String actionCmd = e.getActionCommand();
		// Any command other than CMD_OK, which here can only come from the Cancel button, closes
		// the dialog without loading anything.
		if (actionCmd.equals(CMD_OK))
			doOK();
		else {
			setVisible(false);
			dispose();
		}

	}
}
