/*
 * Shows a modal dialog when a runtime data source descriptor and a database connection disagree,
 * lists both side by side, and returns the user's choice as one of four int codes. display builds
 * the dialog, blocks in setVisible until an action or the window close disposes it, then returns
 * the static status that the action set. The constructor stacks five areas with GridBagLayout and
 * computes a minimum size from their preferred sizes. doLayout reruns that computation to keep the
 * width at least the minimum and to pin the height.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.datasource.DataSourceDescriptor;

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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/** The datasource descriptor and the connection configuration differ
*/
public class UpdateRTDataSource extends JDialog
{
	/**
	 * The instance created by the latest display call; each action disposes this one, which ends
	 * display's modal wait.
	 */
	private static UpdateRTDataSource dialog;

	/**
	 * Holds only the wrapped warning text area, so it can take the spare vertical space in the
	 * content pane.
	 */
	private JPanel textAreaPanel = new JPanel();
	private JPanel dataSourcePanel = new JPanel();
	private JPanel connectionPanel = new JPanel();
	private JPanel actionPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();

	private JTextArea ta = new JTextArea();

	private JTextArea askUpdateDS = new JTextArea();
	private JTextArea askUpdateCon = new JTextArea();

	/**
	 * Widest preferred width of the two action buttons, plus the height of the first one; these
	 * size the ask texts that sit to their right.
	 */
	private int actionButtonWidth;
	private int actionButtonHeight;

	/**
	 * Minimum dialog size computed once in the constructor; doLayout keeps the width at least
	 * minWidth.
	 */
	private int minWidth;
	private int minHeight;

	/**
	 * Result handed back by display; set by whichever action runs last, and CANCEL when the window
	 * is closed.
	 */
	private static int status;

	private int lastMessageAreaHeight;

	/**
	 * Result codes returned by display, one per action.
	 */
	public static final int UPDATE_CONNECTION = 0;
	public static final int UPDATE_DATASOURCE = 1;
	public static final int CONTINUE = 2;
	public static final int CANCEL = 3;

	/**
	 * False here, so doLayout forces the height to the computed minimum whenever it differs.
	 */
	private boolean allowVerticalResize = false;

	/**
	 * Blocks construction without the two inputs; any call fails at once.
	 */
	private UpdateRTDataSource()
	{
		throw new IllegalStateException();
	}

	public UpdateRTDataSource( DatabaseConnection dcc, DataSourceDescriptor dsd, boolean supportedDriver)
	{
		super( IDE.theFrame, IDEMsg.getMessage("UpdateRuntimeDataSourceTitle"), true);

		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		ta.setRequestFocusEnabled(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setEditable(false);
		ta.setFont(textAreaPanel.getFont());
		ta.setBackground(getBackground());

		String dsName = dsd.getName();
		String cName = dcc.getName();
		// A descriptor without a name is titled with the connection's name instead.
		if (dsName == null || dsName.length() == 0)
			dsName = cName;

		// Update the info message

		ta.setText(IDEMsg.getMessage("UpdateDataSourceWarning", new Object[]{dsName, cName}));
		// Initial width for wrapping before the real size is known; getMinDialogSize later
		// reshapes the area.
		Dimension size = new Dimension(580, 40); // assume it's one line by default
		ta.setSize(size);

		askUpdateDS.setRequestFocusEnabled(false);
		askUpdateDS.setBackground(getBackground());
		askUpdateDS.setLineWrap(true);
		askUpdateDS.setWrapStyleWord(true);
		askUpdateDS.setEditable(false);
		askUpdateDS.setFont(actionPanel.getFont());
		askUpdateDS.setText(IDEMsg.getMessage("UpdateDataSourceMsg"));

		askUpdateCon.setRequestFocusEnabled(false);
		askUpdateCon.setBackground(getBackground());
		askUpdateCon.setLineWrap(true);
		askUpdateCon.setWrapStyleWord(true);
		askUpdateCon.setEditable(false);
		askUpdateCon.setFont(actionPanel.getFont());
		askUpdateCon.setText(IDEMsg.getMessage("UpdateConnectionMsg"));

		JLabel dataSourceDriverClassNameDescr = new JLabel(IDEMsg.getMessage("DriverClassLabel"), JLabel.LEFT);
		JLabel dataSourceDatabaseNameDescr = new JLabel (IDEMsg.getMessage("DatabaseLabel"), JLabel.LEFT);
		JLabel dataSourceUserNameDescr = new JLabel (IDEMsg.getMessage("UserLabel"), JLabel.LEFT);
		JLabel dataSourcePasswordDescr = new JLabel (IDEMsg.getMessage("PasswordLabel"), JLabel.LEFT);

		JLabel dataSourceDriverClassNameValue = new JLabel (dsd.getDriverClassName(), JLabel.LEFT);
		JLabel dataSourceDatabaseNameValue = new JLabel (supportedDriver ? dsd.getUrl() : "", JLabel.LEFT);

		JLabel dataSourceUserNameValue = new JLabel (dsd.getUser(), JLabel.LEFT);

		JLabel dataSourcePasswordValue = new JLabel ("******", JLabel.LEFT);

		// The real password is never shown: a set password shows as fixed asterisks, a null or
		// empty one as blank.
		if (dsd.getPassword() == null || dsd.getPassword().length() == 0)
			dataSourcePasswordValue.setText("");		// password not specified

		// unsupported driver, display some 'evasive' information instead

		if (!supportedDriver)
		{
			// For an unsupported driver only this notice is shown; URL, user and password are
			// blanked, which also overrides the asterisks set above.
			dataSourceDriverClassNameValue.setText(IDEMsg.getMessage("DriverNotSupportedLabel"));
			dataSourceDatabaseNameValue.setText("");
			dataSourceUserNameValue.setText("");
			dataSourcePasswordValue.setText("");
		}

		JLabel queryDriverClassNameDescr = new JLabel (IDEMsg.getMessage("DriverClassLabel"), JLabel.LEFT);
		JLabel queryDatabaseNameDescr = new JLabel (IDEMsg.getMessage("DatabaseLabel"), JLabel.LEFT);
		JLabel queryUserNameDescr = new JLabel (IDEMsg.getMessage("UserLabel"), JLabel.LEFT);
		JLabel queryPasswordDescr = new JLabel (IDEMsg.getMessage("PasswordLabel"), JLabel.LEFT);

		JLabel queryDriverClassNameValue = new JLabel (dcc.driverName, JLabel.LEFT);
		JLabel queryDatabaseNameValue = new JLabel (dcc.url, JLabel.LEFT);

		JLabel queryUserNameValue = new JLabel (dcc.user, JLabel.LEFT);
		JLabel queryPasswordValue = new JLabel ("******", JLabel.LEFT);

		if (dcc.password == null || dcc.password.length() == 0)
			queryPasswordValue.setText("");		// password not specified

		// Values are indented 25 pixels from their labels; labels and values get no top inset, so
		// each row is spaced only by its 5-pixel bottom inset.
		Insets basicInsets = new Insets( 5, 5, 5, 5);
		Insets indentedValueInsets = new Insets( 0, 25, 5, 5);
		Insets labelInsets         = new Insets( 0, 5, 5, 5);

		GridBagConstraints tgbc = new GridBagConstraints();

		// layout for the info message

		textAreaPanel.setLayout( new GridBagLayout());
		// REMAINDER in both directions makes the text area the panel's only cell, and HORIZONTAL
		// fill lets it follow the panel's width.
		tgbc.gridx     = 0;
		tgbc.gridy     = 0;
		tgbc.gridwidth = GridBagConstraints.REMAINDER;
		tgbc.gridheight= GridBagConstraints.REMAINDER;

		tgbc.weightx = 1.0;
		tgbc.weighty = 1.0;
		tgbc.anchor = GridBagConstraints.WEST;
		tgbc.fill = GridBagConstraints.HORIZONTAL;
		textAreaPanel.add(ta, tgbc);

		// message area

		gbc.gridx = 0;
		// RELATIVE with gridx 0 stacks each content-pane child below the previous one. Each child
		// gets the 5-pixel basicInsets, because gbc.insets is never changed later.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = basicInsets;
		getContentPane().add(textAreaPanel, gbc);

		// layout for the datasource panel

		String dataSourceTitle = IDEMsg.getMessage("RuntimeDataSource", new Object[]{dsName});
		// Titled with the descriptor name, or with the connection name when the descriptor has
		// none.
		dataSourcePanel.setBorder(new TitledBorder(dataSourceTitle));
 		dataSourcePanel.setOpaque(false);
		dataSourcePanel.setLayout( new GridBagLayout());
		// Labels go in column 0 and values in column 1. RELATIVE gridy puts each add in the next
		// row, so the four label/value pairs line up by insertion order.
		tgbc.gridx     = 0;
		tgbc.gridy     = 0;
		tgbc.gridwidth = 1;
		tgbc.gridheight = 1;
		tgbc.fill      = GridBagConstraints.NONE;
		tgbc.weightx   = 0.0;
		tgbc.weighty   = 0.0;
		tgbc.insets    = labelInsets;
		tgbc.anchor = GridBagConstraints.WEST;
		tgbc.gridy = GridBagConstraints.RELATIVE;
		dataSourcePanel.add( dataSourceDriverClassNameDescr, tgbc);
		dataSourcePanel.add( dataSourceDatabaseNameDescr, tgbc);
		dataSourcePanel.add( dataSourceUserNameDescr, tgbc);
		dataSourcePanel.add( dataSourcePasswordDescr, tgbc);
		tgbc.gridx     = 1;
		tgbc.gridy     = 0;
		tgbc.gridwidth = 1;
		tgbc.weightx   = 1.0;
		tgbc.insets    = indentedValueInsets;
		tgbc.gridy = GridBagConstraints.RELATIVE;
		dataSourcePanel.add( dataSourceDriverClassNameValue, tgbc);
		dataSourcePanel.add( dataSourceDatabaseNameValue, tgbc);
		dataSourcePanel.add( dataSourceUserNameValue, tgbc);
		dataSourcePanel.add( dataSourcePasswordValue, tgbc);

		// datasource panel

		gbc.gridy = GridBagConstraints.RELATIVE;
		// Unlike the message area, this panel has zero weights, so it keeps its preferred height
		// when the dialog grows.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		getContentPane().add(dataSourcePanel, gbc);

		// layout for the connection panel

		String queryTitle = IDEMsg.getMessage("ConnectionMsg", new Object[]{cName});
		connectionPanel.setBorder(new TitledBorder(queryTitle));
		connectionPanel.setOpaque(false);
		connectionPanel.setLayout( new GridBagLayout());
		tgbc.gridx     = 0;
		tgbc.gridy     = 0;
		tgbc.gridwidth = 1;
		tgbc.gridheight = 1;
		tgbc.fill      = GridBagConstraints.NONE;
		tgbc.weightx   = 0.0;
		tgbc.weighty   = 0.0;
		tgbc.insets    = labelInsets;
		tgbc.gridy = GridBagConstraints.RELATIVE;
		connectionPanel.add( queryDriverClassNameDescr, tgbc);
		connectionPanel.add( queryDatabaseNameDescr, tgbc);
		connectionPanel.add( queryUserNameDescr, tgbc);
		connectionPanel.add( queryPasswordDescr, tgbc);
		tgbc.gridx     = 1;
		tgbc.gridy     = 0;
		tgbc.weightx   = 1.0;
		tgbc.insets    = indentedValueInsets;
		// REMAINDER width lets each connection value close its row, while the data source panel
		// keeps a width of 1; both layouts give four rows.
		tgbc.gridwidth = GridBagConstraints.REMAINDER;
		tgbc.gridy = GridBagConstraints.RELATIVE;
		connectionPanel.add( queryDriverClassNameValue, tgbc);
		connectionPanel.add( queryDatabaseNameValue, tgbc);
		connectionPanel.add( queryUserNameValue, tgbc);
		connectionPanel.add( queryPasswordValue, tgbc);

		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		getContentPane().add(connectionPanel, gbc);

		// the buttons panel - need to know the range of the buttons size x size

		MnemonicMessage umsg = IDEMsg.getMnemonicMessage("UpdateDataSourceMM");
		MnemonicMessage cmsg = IDEMsg.getMnemonicMessage("UpdateConnectionMM");
		MnemonicMessage okmsg = IDEMsg.getMnemonicMessage("ContinueMM");
		MnemonicMessage mmsg = IDEMsg.getMnemonicMessage("CancelMM");

		// These buttons are only measured. The widest of the two preferred widths and the OK
		// height give both dialog buttons the same size.
		JButton tempOK     = new JButton(okmsg.getText());
		JButton tempCancel = new JButton(mmsg.getText());
		Dimension okSize = tempOK.getPreferredSize();
		int w = okSize.width;
		int h = okSize.height;

		Dimension cancelSize = tempCancel.getPreferredSize();

		// find the button with larger width
		w = Math.max(cancelSize.width, w);

		JButton updateDataSourceJB = new JButton(umsg.getText());
		JButton updateConnectionJB = new JButton(cmsg.getText());

		// Both constructed with the same width and height taken from the temporary buttons.
		com.torrovo.util.UnifyButton theOK = new com.torrovo.util.UnifyButton( w,h);
		com.torrovo.util.UnifyButton theCancel = new com.torrovo.util.UnifyButton( w,h);
		updateDataSourceJB.setMnemonic(umsg.getMnemonic());
		updateDataSourceJB.addActionListener( new UpdateDSAction(this));

		updateConnectionJB.setMnemonic(cmsg.getMnemonic());
		updateConnectionJB.addActionListener( new UpdateConnectionAction(this));

		theOK.setText(okmsg.getText());
		theOK.setMnemonic(okmsg.getMnemonic());
		theOK.addActionListener( new ContinueAction(this));

		// The same instance serves the Cancel button and the Escape key. The key binding fires
		// only while focus is inside the button panel.
		CancelAction ca = new CancelAction(this);
		theCancel.setText(mmsg.getText());
  		theCancel.setMnemonic(mmsg.getMnemonic());
		theCancel.addActionListener(ca);

		// escape cancels the dialog
		buttonPanel.registerKeyboardAction( ca, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// disable button for unsupported driver

		if (!supportedDriver)
			updateConnectionJB.disable();

		// layout for the action panel

		actionPanel.setLayout( new GridBagLayout());
		// The two action buttons are stacked in column 0, with their ask texts beside them in
		// column 1.
		tgbc.gridx     = 0;
		tgbc.gridy     = 0;
		tgbc.insets    = basicInsets;
		tgbc.fill = GridBagConstraints.HORIZONTAL;
		tgbc.anchor = GridBagConstraints.CENTER;
		tgbc.gridwidth = 1;
		tgbc.gridheight = 1;
		actionPanel.add(updateDataSourceJB, tgbc);
		tgbc.gridy = GridBagConstraints.RELATIVE;
		actionPanel.add(updateConnectionJB, tgbc);

		// find the max width of the buttons

		Dimension d = updateDataSourceJB.getPreferredSize();

		// For example, preferred widths of 140 and 160 give actionButtonWidth 160, while the
		// height comes from the first button only.
		actionButtonWidth = d.width;
		actionButtonHeight = d.height;

		d = updateConnectionJB.getPreferredSize();
		actionButtonWidth = Math.max(actionButtonWidth, d.width);

		// adjust the size of the ask messages so that they flow correctly - have to do this before pack / because otherwise the
		// pref size is used and in this case it's extremely large

		size = new Dimension(580 - actionButtonWidth - 10, actionButtonHeight);
		// Width is 580 minus the button column and 10 pixels of gap, e.g. 580 - 160 - 10 = 420, so
		// the ask texts wrap beside the buttons.
		askUpdateDS.setSize(size);
		askUpdateCon.setSize(size);

		tgbc.gridx = 1;
		tgbc.gridy = 0;
		tgbc.fill = GridBagConstraints.HORIZONTAL;
		tgbc.gridwidth = GridBagConstraints.REMAINDER;
		tgbc.weightx = 1.0;
		tgbc.weighty = 0.0;
		tgbc.gridheight = 1;
		tgbc.anchor = GridBagConstraints.WEST;
		actionPanel.add(askUpdateDS, tgbc);
		tgbc.gridy = GridBagConstraints.RELATIVE;
		actionPanel.add(askUpdateCon, tgbc);

		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		getContentPane().add(actionPanel, gbc);

		// layout for the button panel - use spacers to space the buttons

		buttonPanel.setLayout( new GridBagLayout());
		// An empty label with weight 1 comes first and takes all spare width. With its weight set
		// to 0, OK and Cancel are pushed to the right edge.
		tgbc.gridy = 0;
		tgbc.gridx = GridBagConstraints.RELATIVE;
		tgbc.insets    = basicInsets;
		tgbc.fill = GridBagConstraints.HORIZONTAL;
		tgbc.anchor = GridBagConstraints.EAST;
		tgbc.weightx = 1.0;
		tgbc.weighty = 0.0;
		tgbc.gridwidth = 1;
		tgbc.gridheight = 1;
		buttonPanel.add(new JLabel(""), tgbc);

		tgbc.weightx = 0.0;
		buttonPanel.add(theOK, tgbc);
		buttonPanel.add(theCancel, tgbc);

		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		getContentPane().add(buttonPanel, gbc);

		// Must run after every area is added, since it sums their preferred sizes.
		Dimension minSize = getMinDialogSize();

		minHeight = minSize.height;
		minWidth = minSize.width;

		// Centres on the frame using the minimum size and clamps at 0. For example, frame x 100,
		// width 1000, minWidth 600 gives x = 100 + 200 = 300. This replaces the position set by
		// setLocationRelativeTo.
		Rectangle bounds = IDE.theFrame.getBounds();

		setLocationRelativeTo(IDE.theFrame);

		setLocation(new Point( Math.max(0, bounds.x + (bounds.width - minWidth)/2 ), Math.max(0, bounds.y + (bounds.height - minHeight)/2)));

		// Packing sizes the dialog to its preferred size; the doLayout that follows then enforces
		// the minimum width and the pinned height.
		pack();

	    // Closing the window counts as Cancel, so display returns CANCEL rather than an earlier
	    // value.
	    addWindowListener(new WindowAdapter()
	    {
	      public void windowClosing(WindowEvent we)
	      {
	      new CancelAction(UpdateRTDataSource.this).actionPerformed(null);
	      }
		});
	}

	/**
	 * Blocks until the modal dialog is disposed, then returns one of the four codes. Because
	 * dialog and status are static, calls are meant to be one at a time.
	 */
	public static int display( DatabaseConnection dcc, DataSourceDescriptor dsd, boolean supportedDriver)
	{
		dialog = new UpdateRTDataSource( dcc, dsd, supportedDriver);
	    dialog.setVisible(true);
		return status;
	}

	private Dimension getMinDialogSize()
	{
		// The current dialog size drives how the text areas wrap before they are measured.
		Dimension size = getSize();

		// A wrapped JTextArea reports a preferred height for its current width, so its width is
		// set first. The small fixed height keeps an old, taller height from inflating the result.
		ta.reshape(0, 0, size.width - 20, 34); // remove the actual height as it'll force the dialog to grow in size if it's too high allowing for this height

		Dimension taSize = ta.getPreferredSize();

		Dimension askUpdateDSSize = askUpdateDS.getPreferredSize();

		// The ask texts wrap in the width left after the button column and a 20-pixel margin.
		askUpdateDS.setSize(size.width - actionButtonWidth - 20, 34);
		askUpdateCon.setSize(size.width - actionButtonWidth - 20, 34);

		Dimension dataSourceSize = dataSourcePanel.getPreferredSize();
		Dimension connectionSize = connectionPanel.getPreferredSize();

		Dimension actionSize = actionPanel.getPreferredSize();
		Dimension buttonsSize = buttonPanel.getPreferredSize();

		// get min height

		int h = taSize.height + dataSourceSize.height + connectionSize.height +
				actionSize.height + buttonsSize.height + 10*5;

		// The height adds 10 per stacked area for the five areas, which is each area's 5-pixel top
		// and bottom inset. The width is the widest area plus 10 for the side insets, and then the
		// window frame insets are added.
		int w;

		w = Math.max( taSize.width, dataSourceSize.width);
		w = Math.max(w, connectionSize.width);
		w = Math.max(w, actionSize.width);
		w = Math.max(w, buttonsSize.width);

		w += 10;

		Insets insets = getInsets();

		if (insets != null)
		{
			h += insets.top + insets.bottom;
			w += insets.left + insets.right;
		}

		return new Dimension(w, h);
	}

	/**
	 * Runs on every relayout, including after user resizes, so the text is rewrapped and the
	 * dialog is resized to fit.
	 */
	public void doLayout()
	{
		super.doLayout();

		Dimension size = getSize();
		// Recomputed rather than cached because the height depends on how text wraps at the
		// current width; minWidth, however, stays fixed from construction.
		Dimension minSize = getMinDialogSize();

		boolean adjust = false;

		if (size.width < minWidth)
		{
			size.width = minWidth;
			adjust = true;
		}

		if (!allowVerticalResize)
			if (size.height != minSize.height)
			{
				size.height = minSize.height;
				adjust = true;
			}

		// After setSize, validate lays out again. On that pass the size already matches, so adjust
		// stays false and the resizing stops.
		if (adjust)
		{
			setSize(size);
			validate();
		}
	}

	/**
	 * Each of the four nested actions stores its code in the shared status and disposes the dialog
	 * held by display, ending its modal wait.
	 */
	static class UpdateDSAction extends AbstractAction
	{
		private final UpdateRTDataSource owner;

		UpdateDSAction(UpdateRTDataSource owner)
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e)
		{
			status = UPDATE_DATASOURCE;
			dialog.dispose();
		}
	}

	static class UpdateConnectionAction extends AbstractAction
	{
		private final UpdateRTDataSource owner;

		UpdateConnectionAction(UpdateRTDataSource owner)
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e)
		{
			status = UPDATE_CONNECTION;
			dialog.dispose();
		}
	}

	static class ContinueAction extends AbstractAction
	{
		private final UpdateRTDataSource owner;

		ContinueAction(UpdateRTDataSource owner)
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e)
		{
			status = CONTINUE;
			dialog.dispose();
		}
	}

	static class CancelAction extends AbstractAction
	{
		private final UpdateRTDataSource owner;

		CancelAction(UpdateRTDataSource owner)
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent e)
		{
			status = CANCEL;
			dialog.dispose();
		}
	}
}
