/*
 * Shows a modal Yes/No/Cancel dialog, owned by the IDE frame, that names a data source alias and
 * its JDBC connection and then lists the connection's driver, URL, user and a masked password. The
 * static display method builds the dialog and blocks in setVisible until one of the three inner
 * actions stores an answer in the static status field and disposes the dialog. display then
 * returns 0 for Yes, 1 for No, or 2 for Cancel, window close or Escape. Because the dialog
 * reference and status are static, a second dialog opened before the first closes would overwrite
 * both.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.util.UnifyButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This Dialog is used to ask a User if a DatabaseInfo object should automatically
 * result in 'Create Runtime DataSource' is checked.
 */
public class CreateRTDataSource extends JDialog
{
	private JTextArea ta = new JTextArea();
	private JPanel taPanel = new JPanel();
	private JPanel connectionPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private int minHeight;
	private int minWidth;
	/**
	 * Set by display; the inner actions dispose whatever dialog this refers to, not necessarily
	 * their own enclosing instance.
	 */
	private static CreateRTDataSource dialog;
	/**
	 * Written by the actions just before dispose and read by display after setVisible returns.
	 */
	private static int status;
	private boolean allowVerticalResize = true;

	private CreateRTDataSource()
	{
		// don't allow no-arg ctor ..
		throw new IllegalStateException();
	}

	public CreateRTDataSource(DatabaseConnection dbInfo, String alias)
	{
		// The dialog is modal, so setVisible in display does not return until an action disposes
		// it.
		super(IDE.theFrame, IDEMsg.getMessage("CreateRuntimeDataSourceTitle"), true);
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		Insets insets = new Insets(5,5,5,5);

		// now add the text area
		ta.setRequestFocusEnabled(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setEditable(false);
		ta.setFont(taPanel.getFont());
		// Matching the dialog background makes the read-only, non-focusable text area read like a
		// wrapped label.
		ta.setBackground(getBackground());
		String jdbcName = dbInfo.getName();
		// A null or empty alias falls back to the connection name, so the message and the data
		// source row both show the JDBC name.
		if ((alias == null) || (alias.length() == 0))
		{
			alias = jdbcName;
		}
		String str = IDEMsg.getMessage("CREATE_RUNTIME_DS_MSG", new Object[] {alias, jdbcName});
		StringBuilder sb = new StringBuilder(str);
		sb.append("\n\n");
		sb.append(IDEMsg.getMessage("CREATE_RUNTIME_DS_QUESTION"));
		ta.setText(sb.toString());
		Dimension initialSize = new Dimension(380, 20);
		ta.setSize(initialSize);
		
		// now add the Labels for the values
		JLabel dsLbl = new JLabel(IDEMsg.getMessage("DataSourceLabel"), SwingConstants.LEFT);
		JLabel dmLbl = new JLabel(IDEMsg.getMessage("DriverClassLabel"), SwingConstants.LEFT);
		JLabel dbLbl = new JLabel(IDEMsg.getMessage("DatabaseLabel"), SwingConstants.LEFT);
		JLabel usLbl = new JLabel(IDEMsg.getMessage("UserLabel"), SwingConstants.LEFT);
		JLabel pwLbl = new JLabel(IDEMsg.getMessage("PasswordLabel"), SwingConstants.LEFT);
		
		JLabel dsValueLbl = new JLabel(alias, SwingConstants.LEFT);
		JLabel dmValueLbl = new JLabel(dbInfo.driverName, SwingConstants.LEFT);
		JLabel dbValueLbl = new JLabel(dbInfo.url, SwingConstants.LEFT);
		JLabel usValueLbl = new JLabel(dbInfo.user, SwingConstants.LEFT);
		// The mask is always six characters whatever the real password length, and it is blanked
		// when there is no password.
		JLabel pwValueLbl = new JLabel("******", SwingConstants.LEFT);
		if ((dbInfo.password == null) || (dbInfo.password.length() == 0))
		{
			pwValueLbl.setText("");
		}
		
		// add the textarea to the text panel
		taPanel.setLayout(new GridBagLayout());
		GridBagConstraints tac = new GridBagConstraints();
		tac.gridx = 0;
		tac.gridy = 0;
		tac.gridwidth = GridBagConstraints.REMAINDER;
		// A gridheight of 0 equals GridBagConstraints.REMAINDER, so the text area takes the rest
		// of the panel's rows.
		tac.gridheight = 0;
		tac.weightx = 1.0;
		tac.weighty = 1.0;
		tac.fill = GridBagConstraints.HORIZONTAL;
		tac.insets = insets;
		taPanel.add(ta, tac);

		c.gridx = 0;
		// A RELATIVE gridy stacks each panel added to the content pane below the previous one in a
		// single column.
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = insets;
		getContentPane().add(taPanel, c);
		
		// add the labels to the connection panel
		connectionPanel.setLayout(new GridBagLayout());
		tac.gridx = 0;
		tac.gridy = 0;
		tac.gridwidth = 1;
		tac.gridheight = 1;
		tac.fill = GridBagConstraints.NONE;
		tac.weightx = 0.0;
		tac.weighty = 0.0;
		tac.anchor = GridBagConstraints.WEST;
		tac.insets = new Insets(0,5,5,5);
		connectionPanel.add(dsLbl, tac);
		// After the first label is placed at row 0, RELATIVE puts each following label in the next
		// row. The value labels below repeat this in column 1, so each label lines up with its
		// value.
		tac.gridy = GridBagConstraints.RELATIVE;
		connectionPanel.add(dmLbl, tac);
		connectionPanel.add(dbLbl, tac);
		connectionPanel.add(usLbl, tac);
		connectionPanel.add(pwLbl, tac);
		
		tac.gridx = 1;
		tac.gridy = 0;
		// Only the value column gets horizontal weight, so long URLs take the extra width, and the
		// left inset of 25 separates values from labels.
		tac.weightx = 1.0;
		tac.insets = new Insets(0,25,5,5);
		connectionPanel.add(dsValueLbl, tac);
		tac.gridy = GridBagConstraints.RELATIVE;
		connectionPanel.add(dmValueLbl, tac);
		connectionPanel.add(dbValueLbl, tac);
		connectionPanel.add(usValueLbl, tac);
		connectionPanel.add(pwValueLbl, tac);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		getContentPane().add(connectionPanel, c);
		
		// now, you have to deal with the Buttons
		MnemonicMessage yMM = IDEMsg.getMnemonicMessage("YesMM");
		MnemonicMessage nMM = IDEMsg.getMnemonicMessage("No");
		MnemonicMessage cMM = IDEMsg.getMnemonicMessage("CancelMM");

		JButton yesBtn = new JButton(yMM.getText());
		JButton noBtn = new JButton(nMM.getText());
		JButton cancelBtn = new JButton(cMM.getText());

		// The plain JButtons are used only to measure. Each UnifyButton gets the widest of the
		// three preferred widths and the Yes button's height, so all three are the same size.
		Dimension ybS = yesBtn.getPreferredSize();
		int w = ybS.width;
		int h = ybS.height;
		w = Math.max(noBtn.getPreferredSize().width, w);
		w = Math.max(cancelBtn.getPreferredSize().width, w);
		UnifyButton yesButton = new UnifyButton(w, h);
		UnifyButton noButton = new UnifyButton(w, h);
		UnifyButton cancelButton = new UnifyButton(w, h);
		
		YesAction yesAction = this.new YesAction();
		NoAction noAction = this.new NoAction();
		CancelAction cancelAction = this.new CancelAction();
		
		yesButton.setText(yMM.getText());
		yesButton.setMnemonic(yMM.getMnemonic());
		yesButton.addActionListener(yesAction);
		
		noButton.setText(nMM.getText());
		noButton.setMnemonic(nMM.getMnemonic());
		noButton.addActionListener(noAction);
		
		cancelButton.setText(cMM.getText());
		cancelButton.setMnemonic(cMM.getMnemonic());
		cancelButton.addActionListener(cancelAction);
		
		buttonPanel.setLayout(new GridBagLayout());
		c.gridy = 0;
		c.gridx = GridBagConstraints.RELATIVE;
		c.insets = insets;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		// The empty label in column 0 takes all the extra width, which pushes the buttons to the
		// right edge.
		buttonPanel.add(new JLabel(""), c);
		c.weightx = 0.0;
		buttonPanel.add(yesButton, c);
		buttonPanel.add(noButton, c);
		buttonPanel.add(cancelButton, c);

		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(5,5,5,5);
		getContentPane().add(buttonPanel, c);
		
		// adjust this dialog's size & position, etc.
		Dimension dlgSize = getMinDialogSize();
		minWidth = dlgSize.width;
		minHeight = dlgSize.height;
		
		Rectangle parentBounds = IDE.theFrame.getBounds();
		setLocationRelativeTo(IDE.theFrame);
		// The dialog is centred on the parent using the computed minimum size, and the result is
		// clamped at 0. For example, a parent at x=100 with width 800 and minWidth 400 gives x =
		// 100 + 200 = 300. This replaces the position set by setLocationRelativeTo.
		int x = Math.max(0, parentBounds.x + ((parentBounds.width - minWidth) / 2));
		int y = Math.max(0, parentBounds.y + ((parentBounds.height - minHeight) / 2));		
		setLocation(new Point(x, y));
		pack();
		
		// Closing from the title bar is treated like Cancel, so display returns 2.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				(new CancelAction()).actionPerformed(null);
			}
		});

		// the yes Button will be given the focus !
		yesButton.setRequestFocusEnabled(true);
		yesButton.requestFocus();
		
		// test for Escape key
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		InputMap inputMap = buttonPanel.getInputMap(condition);
		// The final true binds Escape to key release, and only while focus is inside the button
		// panel.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "escAction");
		buttonPanel.getActionMap().put("escAction", cancelAction);
	}

	/**
	 * Height is the sum of the three panels' preferred heights plus 40 for gaps, and width is the
	 * widest panel plus 10; the dialog insets are then added to both. For example, heights 51, 100
	 * and 30 with zero insets give 221. The text area is first sized to the dialog width minus 20
	 * so that its preferred height follows wrapping at that width.
	 */
	private Dimension getMinDialogSize()
	{
		Dimension result = null;
		// get the default size
		Dimension dlgSize = this.getSize();

		// set the textarea to the width of the dialog
		ta.setSize(dlgSize.width-20, 51);
		
		// get the sizes of the panels
		Dimension tPS = ta.getPreferredSize();
		Dimension cpps = connectionPanel.getPreferredSize();
		Dimension bps = buttonPanel.getPreferredSize();

		// now fix the Height of the dialog
		int height = tPS.height + cpps.height + bps.height;
		height += 10 + 10 + 10 + 10; // for the panel gaps
		
		// now fix the Width of the dialog
		int width = Math.max(tPS.width, cpps.width);
		width = Math.max(width, bps.width);
		width += 10;
		
		// adjust the width and height from the inset values
		Insets dlgIns = this.getInsets();
		if (dlgIns != null)
		{
			height += dlgIns.top + dlgIns.bottom;
			width += dlgIns.left + dlgIns.right;
		}
		
		// create the initial dialog size
		result = new Dimension(width, height);
		return result;
	}

	// override doLayout so that the minimum size can be obtained
	public void doLayout()
	{
		super.doLayout();
		// adjust the size of the Dialog
		Dimension dlgSize = this.getSize();
		// Width is only raised to the stored minWidth, but height is always reset to the newly
		// computed height, so any vertical resize by the user is undone. After a correction,
		// setSize and validate lay the dialog out again at the adjusted size.
		Dimension minSize = this.getMinDialogSize();
		boolean resize = false;
		if (dlgSize.width < minWidth)
		{
			dlgSize.width = minWidth;
			resize = true;
		}
		if (dlgSize.height != minSize.height)
		{
			dlgSize.height = minSize.height;
			resize = true;
		}
		if (resize)
		{
			this.setSize(dlgSize);
			this.validate();				
		}
	}
	
	/**
	 * Returns 0, 1 or 2 once the modal dialog has been disposed.
	 */
	public static int display(DatabaseConnection dbInfo, String alias)
	{
		dialog = new CreateRTDataSource(dbInfo, alias);
		dialog.setVisible(true);
		return status;
	}

    class YesAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// Yes is 0, No is 1 and Cancel is 2, and callers of display compare against these
			// values.
			status = 0;
			dialog.dispose();
		}
	}

    class NoAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			status = 1;
			dialog.dispose();
		}
	}

    class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			status = 2;
			dialog.dispose();
		}
	}

}
