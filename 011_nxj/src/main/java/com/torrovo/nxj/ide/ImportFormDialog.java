/*
 * Shows a modal dialog that asks for a form name, prefilled with the name passed in, with two
 * check boxes for absolute layout and repeating list. The constructor builds the components, and
 * doLayout places each one by hand because the content pane has no layout manager. The OK, Cancel,
 * close-box and Enter/Escape paths each end by disposing the dialog. Each path records its outcome
 * in isCanceled, which carries the result out with the public fields once the modal dialog
 * returns.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ImportFormDialog extends JDialog implements KeyListener {

	/**
	 * Public fields that hold the user's input once the dialog is closed.
	 */
	public JTextField importFormTextField = new JTextField();
	private JLabel importFormLabel = new JLabel();
	public JCheckBox absLayoutLabel = new JCheckBox();
	public JCheckBox useRepeatingList = new JCheckBox();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();

	private static final int WIDTH = 375;
	private static final int HEIGHT = 180;

	private static final int LABEL_LEFT_POS = 20;
	private static final int LABEL_TOP_POS = 20;
	private static final int TEXT_LEFT_POS = 100;
	private static final int TEXT_WIDTH = 255;
	private static final int LH_GAP = 20;
	private static final int BUTTON_GAP = 20;
	private static final int ITEM_GAP = 5;

	private AbstractAction cancelAction = new CancelAction();
	private AbstractAction okAction = new OkAction();

	/**
	 * Set to true by Cancel, Escape and the close box, and to false by a valid OK; it stays false
	 * if the dialog is never shown.
	 */
	public boolean isCanceled = false;
	private String importFormName = "";

	/**
	 * Creates a modal dialog owned by IDE.theFrame, titled with the ImportForm message and the
	 * form name; a failure in jbInit is printed and the partly built dialog is kept.
	 */
	public ImportFormDialog(String formName) {
		super(IDE.theFrame, IDEMsg.getMessage("ImportForm") + ' ' + formName, true);
		importFormName = formName;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		MnemonicMessage ok = IDEMsg.getMnemonicMessage("OkMM");
		MnemonicMessage cancel = IDEMsg.getMnemonicMessage("CancelMM");
		MnemonicMessage link = IDEMsg.getMnemonicMessage("ImportAbsLabelMM");
		MnemonicMessage repeat = IDEMsg.getMnemonicMessage("ImportRepeatingListLabelMM");
		MnemonicMessage form = IDEMsg.getMnemonicMessage("ImportFormMM");

		importFormLabel.setText(form.getText());
		importFormLabel.setDisplayedMnemonic(form.getMnemonic());
		importFormLabel.setLabelFor(importFormTextField);
		importFormTextField.setText(importFormName);

		// Absolute layout starts checked; repeating list starts unchecked.
		absLayoutLabel.setSelected(true);

		absLayoutLabel.setText(link.getText());
		absLayoutLabel.setMnemonic(link.getMnemonic());

		useRepeatingList.setText(repeat.getText());
		useRepeatingList.setMnemonic(repeat.getMnemonic());

		// With no layout manager nothing is in place until doLayout sets every bound.
		getContentPane().setLayout(null);

		setModal(true);
		cancelButton.addActionListener(cancelAction);
		okButton.addActionListener(okAction);
		addWindowListener(new WindowHandler());
		// Enter and Escape reach keyPressed through this listener on the dialog itself.
		addKeyListener(this);
		// The close box does not dispose the dialog by itself. WindowHandler records the cancel and
		// then disposes the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().add(importFormTextField, null);
		getContentPane().add(importFormLabel);
		getContentPane().add(absLayoutLabel, null);
		getContentPane().add(useRepeatingList, null);
		okButton.setText(ok.getText());
		okButton.setMnemonic(ok.getMnemonic());
		getContentPane().add(okButton);

		cancelButton.setText(cancel.getText());
		cancelButton.setMnemonic(cancel.getMnemonic());
		getContentPane().add(cancelButton);
	}

	/**
	 * Centres the dialog over IDE.theFrame, or over the whole screen when there is none, then
	 * places the children. Example: frame bounds (100, 50, 1000, 700) give x = 100 + (1000 - 375)
	 * / 2 = 412 and y = 50 + (700 - 180) / 2 = 310; Math.max keeps either coordinate from going
	 * below zero.
	 */
	public void doLayout() {

		Rectangle rect;

		if (IDE.theFrame != null)
			rect = IDE.theFrame.getBounds();
		else {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

			rect = new Rectangle(0, 0, size.width, size.height);
		}

		setSize(WIDTH, HEIGHT);

		super.doLayout();

		setBounds(Math.max(0, rect.x + (rect.width - WIDTH) / 2), Math.max(0, rect.y + (rect.height - HEIGHT) / 2),
				WIDTH, HEIGHT);

		int top = LABEL_TOP_POS;
		int left = LABEL_LEFT_POS;
		Dimension size = importFormLabel.getPreferredSize();

		importFormLabel.setBounds(left, top, size.width, size.height);

		left = TEXT_LEFT_POS;
		size = importFormTextField.getPreferredSize();
		// The field starts at x 100 whatever the label's width and is 255 wide, so it ends at x
		// 355 inside the 375-wide dialog.
		importFormTextField.setBounds(left, top, TEXT_WIDTH, size.height);

		// Each check box sits one row lower, ITEM_GAP pixels under the previous item.
		top += size.height + ITEM_GAP;
		left = LABEL_LEFT_POS;
		size = absLayoutLabel.getPreferredSize();
		absLayoutLabel.setBounds(left, top, size.width, size.height);

		top += size.height + ITEM_GAP;
		size = useRepeatingList.getPreferredSize();
		useRepeatingList.setBounds(left, top, size.width, size.height);

		size = cancelButton.getPreferredSize();
		size = okButton.getPreferredSize();

		int buttonWidth = size.width;
		int buttonHeight = size.height;

		// Both buttons get the wider of the two preferred widths, so they match.
		int buttonLength = Math.max(buttonWidth, cancelButton.getPreferredSize().width);

		size = getSize();
		// Buttons are anchored from the bottom right. Example: buttonLength 80 and buttonHeight 26
		// give left = 375 - 160 - 20 - 20 = 175 and top = 180 - 52 - 20 = 108, with Cancel at 175
		// + 80 + 20 = 275.
		left = size.width - 2 * buttonLength - BUTTON_GAP - LH_GAP;
		top = size.height - 2 * buttonHeight - LABEL_TOP_POS;

		okButton.setBounds(left, top, buttonLength, buttonHeight);
		cancelButton.setBounds(left + buttonLength + BUTTON_GAP, top, buttonLength, buttonHeight);

		okButton.validate();
		cancelButton.validate();
	}

	/**
	 * Enter runs OK and Escape runs Cancel, each with a null event, which both actions ignore.
	 */
	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();

		if (code == KeyEvent.VK_ENTER)
			okAction.actionPerformed(null);
		else if (code == KeyEvent.VK_ESCAPE)
			cancelAction.actionPerformed(null);
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	class CancelAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			// The result is marked as cancelled before closing, so isCanceled is already set when
			// the modal call returns.
			isCanceled = true;
			dispose();
		}
	}

	class OkAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {

			// An empty name shows an error and leaves the dialog open with isCanceled unchanged;
			// only a non-empty name closes it as accepted.
			if (importFormTextField.getText().length() == 0)
				IDE.theFrame.displayError(IDEMsg.getMessage("FormNameRequired"));
			else {
				isCanceled = false;
				dispose();
			}
		}
	}

	/**
	 * The close box is set to do nothing, so this handler is what turns a close-box click into a
	 * cancel.
	 */
	class WindowHandler extends WindowAdapter {

		public void windowClosing(WindowEvent event) {
			isCanceled = true;
			dispose();
		}
	}
}
