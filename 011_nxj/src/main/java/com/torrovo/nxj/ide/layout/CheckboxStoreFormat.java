/*
 * Modal dialog that edits a checkbox's stored true and false values as one "on/off" string. The
 * constructor splits the incoming string into two text fields, doLayout places every child by
 * absolute coordinates, and display centres the dialog on its owner, blocks while it is shown and
 * returns the result field. OK joins the two fields with a slash into that field and Cancel sets
 * it to null. Because the constructor never copies its argument there, closing through the window
 * frame also returns null.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This dialog lets the user edit the "true"/"false" values of a checkbox 
 * widget.
 */
public class CheckboxStoreFormat extends JDialog {

	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton = new JButton();
	String title;
	private AbstractAction okAction = new OKAction();
	private AbstractAction cancelAction = new CancelAction();
	private AbstractAction helpAction = new HelpAction();
	private String result;
	private boolean modified = false;
	private JLabel onValueLabel = new JLabel(
		IDEMsg.getMessage("CHECKBOX_TRUE_VALUE"));
	private JLabel offValueLabel = new JLabel(
		IDEMsg.getMessage("CHECKBOX_FALSE_VALUE"));
	private JTextField onValueTextField = new JTextField();
	private JTextField offValueTextField = new JTextField();

	private static final String HELP_FILE = "CheckboxStoreFormat.html";
	private static final int WIDTH     = 340;
	private static final int HEIGHT    = 90;
	private static final int LH_GAP    = 20;
	private static final int RH_GAP    = 20;
	private static final int TOP_BOTTOM_GAP = 30;
	private static final int LABEL_FIELD_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int BUTTON_GAP = 20;
	private static final int LABEL_GAP = 10;


	/**
	 * Creates a new dialog box.
	 *
	 * @param owner   Owner frame 
	 * @param title   Dialog title
	 * @param result  The current data string 
	 */
	public CheckboxStoreFormat(Frame owner, String title, String result)
	{
		// Passing true makes the dialog modal, so show() in display does not return until the
		// dialog is hidden, and result can be read straight after.
		super(owner, true);

		Container contentPane = getContentPane();

		setTitle(title);
		// With no layout manager, children stay unpositioned until doLayout sets their bounds.
		contentPane.setLayout(null);

		this.title = title;

		Dimension size = getPreferredSize();
		setSize(size.width, size.height);

		MnemonicMessage msg = IDEMsg.getMnemonicMessage("OkMM");

		okButton.setText(msg.getText());
		okButton.setMnemonic(msg.getMnemonic());
		okButton.setActionCommand(msg.getText());
		contentPane.add(okButton);
		okButton.addActionListener(okAction);
		
		msg  = IDEMsg.getMnemonicMessage("CancelMM");
		
		cancelButton.setText(msg.getText());
		cancelButton.setActionCommand(msg.getText());
		cancelButton.setMnemonic(msg.getMnemonic());
		contentPane.add(cancelButton);
		cancelButton.addActionListener(cancelAction);

		msg = IDEMsg.getMnemonicMessage("HelpMM");

		helpButton.setText(msg.getText());
		helpButton.setActionCommand(msg.getText());
		helpButton.setMnemonic(msg.getMnemonic());
		contentPane.add(helpButton);
		helpButton.addActionListener(helpAction);

		addWindowListener(new WindowHandler());
		// The window system never hides the dialog on its own; WindowHandler decides whether to
		// close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		contentPane.add(onValueLabel);
		contentPane.add(offValueLabel);

		// StringTokenizer skips empty tokens, so "Yes/No" fills both fields, while "/No" puts No
		// into the true field and leaves the false field empty; anything past a second slash is
		// ignored.
		StringTokenizer tok = new StringTokenizer(result, "/");

		if (tok.hasMoreTokens()) {
			onValueTextField.setText(tok.nextToken());
		}

		if (tok.hasMoreTokens()) {
			offValueTextField.setText(tok.nextToken());
		}

		contentPane.add(onValueTextField);
		contentPane.add(offValueTextField);
	}
	
	
	/**
	 * Lays out the dialog and its components.
	 */
	public void doLayout()
	{
		int x = LH_GAP;
		int y = TOP_BOTTOM_GAP;

		// Get the containing size.
		Dimension sz = getSize();

		Dimension dim = onValueLabel.getPreferredSize();
		int labelWidth = dim.width;
		int labelHeight = dim.height;

		onValueLabel.setBounds(x, y, labelWidth, labelHeight);

		x += labelWidth + LABEL_GAP;

		// Both text fields start at the same x position.
		int fieldX = x;

		dim = onValueTextField.getPreferredSize();

		// Both rows use the width left after the true label, and the false field starts at the
		// true field's x even if its own label is wider, so a longer false label can overlap its
		// field.
		int fieldWidth = sz.width - LH_GAP - labelWidth - LABEL_GAP - RH_GAP;
		int fieldHeight = dim.height;

		onValueTextField.setBounds(x, y, fieldWidth, fieldHeight);

		x = LH_GAP;
		y += LABEL_FIELD_GAP + fieldHeight;

		dim = offValueLabel.getPreferredSize();
		labelWidth = dim.width;
		labelHeight = dim.height;

		offValueLabel.setBounds(x, y, labelWidth, labelHeight);

		dim = offValueTextField.getPreferredSize();

		fieldHeight = dim.height;

		offValueTextField.setBounds(fieldX, y, fieldWidth,
			fieldHeight);

		dim = okButton.getPreferredSize();
		int okButtonWidth = dim.width;
		int okButtonHeight = dim.height;

		dim = cancelButton.getPreferredSize();

		int cancelButtonWidth = dim.width;
		int cancelButtonHeight = dim.height;

		// All three buttons share the largest preferred width and height so they line up evenly.
		int buttonWidth = Math.max(cancelButtonWidth, okButtonWidth);
		int buttonHeight = Math.max(cancelButtonHeight, okButtonHeight);

		dim = helpButton.getPreferredSize();

		int helpButtonWidth = dim.width;
		int helpButtonHeight = dim.height;

		buttonWidth = Math.max(helpButtonWidth, buttonWidth);
		buttonHeight = Math.max(helpButtonHeight, buttonHeight);

		int buttonY = sz.height - LH_GAP - buttonHeight - TOP_BOTTOM_GAP;
		int buttonX = sz.width - RH_GAP;

		// OK button x, y, width, height
		x = sz.width - (3 * buttonWidth) - (2 * BUTTON_GAP) - RH_GAP;
		y = buttonY + ROW_GAP;
		// Example: a 400-pixel-wide dialog with 80-pixel buttons puts OK at 400 - 240 - 40 - 20 =
		// 100, Cancel at 200 and Help at 300, ending 20 pixels short of the right edge.
		okButton.setBounds(x, y, buttonWidth, buttonHeight);

		x += (buttonWidth + BUTTON_GAP);

		// Cancel button x, y, width, height
		cancelButton.setBounds(x, y, buttonWidth, buttonHeight);

		x += (buttonWidth + BUTTON_GAP);
		helpButton.setBounds(x, y, buttonWidth, buttonHeight);

		super.doLayout();
	}
	
	
	/**
	 * Returns the preferred size.
	 */
	public Dimension getPreferredSize()
	{
		Dimension d = okButton.getPreferredSize();
		int okButtonHeight = d.height;
		Insets ins = getInsets();
		int contentWidth = WIDTH + LH_GAP + RH_GAP + ins.right + ins.left;
		// With zero insets and a 26-pixel OK button this gives 380 by 90 + 60 + 20 + 26 + 20 =
		// 216.
		int contentHeight = HEIGHT + (2 * TOP_BOTTOM_GAP) + LABEL_FIELD_GAP +
			okButtonHeight + ins.top + ins.bottom + BUTTON_GAP;

		return new Dimension(contentWidth, contentHeight);
	}
	
	
	//---------------------------------------------------------------------------
	// Public Interfaces
	// --------------------------------------------------------------------------
	
	/**
	 * Displays a CheckboxStoreFormat dialog.
	 *
	 * @param owner         Owner frame
	 * @param title         Dialog title
	 * @param result        Old string
	 * @return              New string
	 */
	public static String display(Frame owner, String title, String result)
	{
		Rectangle rc = owner.getBounds();
		CheckboxStoreFormat dlg = new CheckboxStoreFormat(owner, title, result);
		Dimension sz = dlg.getSize();
		// Centring is clamped at 0, so a dialog wider than an owner at x = 0 is pinned at x = 0
		// instead of going negative.
		int x = Math.max(0, rc.x + (rc.width - sz.width)/2);
		int y = Math.max(0, rc.y + (rc.height - sz.height)/2);
		
		dlg.setLocation(x, y);
		dlg.show();
		
		return dlg.result;
	}
	
	
	//---------------------------------------------------------------------------
	// Implementation
	// --------------------------------------------------------------------------
	
	/**
	 * Process window close events.
	 */
	class WindowHandler extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			int option = JOptionPane.YES_OPTION;

			// Only a modified dialog asks before closing; otherwise it hides at once and result
			// keeps whatever OK or Cancel last left in it, null if neither ran.
			if (modified)
			{
				option = JOptionPane.showConfirmDialog(CheckboxStoreFormat.this, 
					IDEMsg.getMessage("SaveChangesTitle"),
					IDEMsg.getMessage("SaveChangesTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null);
				
				switch (option)
				{
				// Yes stores the text fields through okAction and then falls through to hide the
				// dialog; Cancel, or closing the prompt, matches no case that hides, so the dialog
				// stays open.
				case JOptionPane.YES_OPTION:
					// Accept the changes, then fall through to hide the dialog.
					//
					okAction.actionPerformed(null);
				case JOptionPane.NO_OPTION:
					setVisible(false);
					break;
				case JOptionPane.CANCEL_OPTION:
					break;
				}
			}
			else
				setVisible(false);
		}
	}
	
	
	/**
	 * Cancels any changes.
	 */
	class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// Null tells the caller of display that nothing should change.
			result = null;
			
			setVisible(false);
			dispose();
		}
	}
	
	
	/**
	 * Invokes the help system to provide help for this dialog.
	 */
	class HelpAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			IDE.theFrame.displayHelp(HELP_FILE);
		}
	}
	
	class OKAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			StringBuilder sb = new StringBuilder();

			sb.append(onValueTextField.getText());
			sb.append("/");
			sb.append(offValueTextField.getText());
			// Empty fields still produce the slash, so an empty true value gives "/No", which the
			// constructor later reads back with No in the true field.
			result = sb.toString();

			setVisible(false);
			dispose();
		}
	}
}
