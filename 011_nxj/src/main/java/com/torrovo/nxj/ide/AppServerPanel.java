package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This is the panel to set the target server type.
 */
public class AppServerPanel extends PropertyDialogPanel{
	/**
	 * Label above the server combo; its text and mnemonic come from the "AppServer" message.
	 */
	private JLabel svrListComboLabel = new JLabel();
	private JLabel additionalSvrPropsLbl = new JLabel();
	private JButton additionalSvrPropsBtn = new JButton();
	/**
	 * Stays null until the properties dialog is confirmed with OK, and apply() only writes to the
	 * prefs once it is non-null.
	 */
	private Properties additionalProps = null;
	private UnfocusableTextArea msgLabel = new UnfocusableTextArea();
	/**
	 * Set only outside populate(), so loading values from the prefs never counts as a user edit in
	 * isPanelValid().
	 */
	private boolean panelModified = false;
	private static final int LABEL_GAP = 10;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int LABEL_FIELD_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LOGIN_PANEL_WIDTH = 170;
	private static final int PANEL_GAP = 50;
	/**
	 * True while populate() runs, so that setModified calls fired by setSelectedItem leave
	 * panelModified unchanged.
	 */
	private boolean populating = false;
	/**
	 * Static, so every new AppServerPanel replaces this array for all instances.
	 */
	protected static String[] targetServers;
	protected JComboBox<String> svrListCombo;
	/**
	 * The panel that allows selection of the p-code JDBC connection.
	 */
	private ConnectionPanel connectionPanel;
	/**
	 * Not read by any code in this class.
	 */
	private static final String SRV_PROPS_CMD = "srv_props";


	/**
	 * Creates a new AppServerPanel.
	 */
	public AppServerPanel() {
		super();
		MnemonicMessage serverLabel = IDEMsg.getMnemonicMessage ("AppServer");
		MnemonicMessage propsBtn = IDEMsg.getMnemonicMessage ("AppServerProps");

		// Null layout: every child is placed by hand in doLayout(), so adding a component also
		// needs a setBounds call there.
		setLayout (null);

		targetServers = new String[] {"JBoss", "Oracle", "Weblogic", "WebSphere"};
		svrListCombo = new JComboBox<String>(targetServers);
		svrListComboLabel.setText(serverLabel.getText());
		svrListComboLabel.setDisplayedMnemonic(serverLabel.getMnemonic());
		svrListComboLabel.setLabelFor(svrListCombo);
		additionalSvrPropsBtn.setText(propsBtn.getText());
		additionalSvrPropsBtn.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// Walks up the container chain to the nearest Frame; if none is found, parent ends
				// as null and the dialog gets no owner frame.
				Container parent = AppServerPanel.this.getParent();

				// find foremost parent being (or subclass of) a Frame
				while ((parent != null) && (!(parent instanceof Frame))) {
					parent = parent.getParent();
				}
				ServerPropertiesDialog dialog = new ServerPropertiesDialog((Frame)parent);
				dialog.setVisible (true);
			}
		});

		// Button events also reach itemStateChanged; its JButton branch opens a second way to the
		// same dialog.
		additionalSvrPropsBtn.addItemListener (this);
		msgLabel.setText(IDEMsg.getMessage ("AppServerPanelDefaultMsg"));
		msgLabel.setLineWrap (true);
		msgLabel.setWrapStyleWord (true);
		msgLabel.setOpaque (false);
		msgLabel.setEditable (false);
		msgLabel.setFont (getFont());
		DatabaseConnection connection = IDEPreferences.appServerConnection;
		// Fallback order: saved prefs, then the default data source connection, then a fixed
		// SQLBase connection built here.
		if (connection == null) {
			connection = DatabaseConnection.getDefaultDSConnection();
			if (connection == null) {
				connection = new DatabaseConnection("NXJDS", "",
					"SQLBase", ConnectionPanel.getJarForDBType("SQLBase"),
					"", "",
					"jdbc.gupta.sqlbase.SqlbaseDriver", "jdbc:sqlbase://localhost:2155/repository", "", true);
			}
		}
		connectionPanel = new ConnectionPanel(connection);

		add (svrListComboLabel);
		add (svrListCombo);
		add (msgLabel);
		add (additionalSvrPropsBtn);
		add (connectionPanel);

		// Added after populate-free setup, so constructing the combo does not fire
		// itemStateChanged.
		svrListCombo.addItemListener (this);
		/*
		 * Need to register the combo with the ToolTipManager
		 */
		ToolTipManager.sharedInstance().registerComponent (svrListCombo);
	}
	/**
	 * Shows the selection as the combo's tooltip only if it does not fit in the combo.
	 */
	private void setComboToolTip (JComboBox combo) {
		String selection = (String)combo.getSelectedItem();

		// The combo's height roughly stands in for the arrow button's width; if the text fits in
		// the rest, the tooltip is cleared.
		if ((selection != null) && (combo.getFontMetrics (combo.getFont()).stringWidth (selection) < (combo.getWidth() - combo.getHeight()))) {
			selection = null;
		}
		combo.setToolTipText (selection);
	}
	/**
	 * Overridden to intercept the call.  We needed to know when the connection has been modified.
	 *
	 * @param modified True if the panel has been modified, false otherwise.
	 */
	protected void setModified (boolean modified) {
		// The superclass is always told; only the local flag is held back while populating.
		super.setModified (modified);
		if (!populating) {
			this.panelModified = modified;
		}
	}

	/**
	 * Called when the OK button is pressed.
	 * In this implementation, we write to the prefs.
	 */
	public void apply() {
		Object svrName = svrListCombo.getSelectedItem();

		if (svrName != null) {
			IDEPreferences.appServerType = svrName.toString();
		}

		// The connection is read once here, then again inside the test branch for its name.
		DatabaseConnection oraConn = connectionPanel.getConnection();

		if (oraConn != null) {
			IDEPreferences.appServerConnection = oraConn;
		}
		if (additionalProps != null) {
			IDEPreferences.appServerProperties = additionalProps;
		}
		// The data source is created or updated only when the connection test passes; the false
		// argument is passed through unchanged.
		if (ConnectionPanel.test(oraConn, false)) {
			oraConn.createUpdateDataSource (connectionPanel.getConnection().name);
		}
	}

	/**
	 * Formats the layout.
	 */
	public void doLayout() {
		Dimension size = this.getSize();
		int nextY;
		int leftX = LH_GAP;
		int topY = TOP_BOTTOM_GAP;
		Dimension svrLabelSize = svrListComboLabel.getPreferredSize();
		int svrLabelHeight = svrLabelSize.height;
		int svrLabelWidth = svrLabelSize.width;
		int svrListComboHeight = svrListCombo.getPreferredSize().height;
		// The combo takes about half the usable width; for example a 400 px panel gives
		// (400-20-10)/2-10 = 175.
		int svrListComboWidth = ((size.width - RH_GAP - LABEL_GAP) / 2) - LABEL_GAP;

		Dimension msgDim = msgLabel.getPreferredSize();
		msgLabel.setBounds (leftX, topY, (size.width - RH_GAP), msgDim.height);
		nextY = topY + msgDim.height + LABEL_FIELD_GAP;
		svrListComboLabel.setBounds (leftX, nextY, svrLabelWidth, svrLabelHeight);

		nextY +=  svrLabelHeight + LABEL_FIELD_GAP;
		svrListCombo.setBounds (leftX, nextY, svrListComboWidth, svrListComboHeight);
		// Must follow setBounds, because the tooltip check measures the combo's width as laid out.
		setComboToolTip (svrListCombo);

		nextY +=  svrListComboHeight + ROW_GAP;
		Dimension dim = additionalSvrPropsBtn.getPreferredSize();
		int cancelHeight = dim.height;
		int cancelWidth = dim.width;
		additionalSvrPropsBtn.setBounds (leftX, nextY, cancelWidth, cancelHeight);

		nextY += cancelHeight;
		Dimension panelDim = connectionPanel.getPreferredSize();
		// The connection panel starts at x 0 rather than leftX, and is then laid out at once so it
		// fits its new bounds.
		connectionPanel.setBounds (0, nextY, (size.width - RH_GAP), panelDim.height);
		connectionPanel.doLayout();
	}

	/**
	 * Overrides the <code>Component</code> method
	 * to return the size of this panel
	 *
	 * @return The dimension that the p-code connection panel needs.
	 */
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		// compute widest element
		Dimension l1 = svrListComboLabel.getPreferredSize();
		int lhWidth = l1.width;
		int lhHeight = l1.height;
		Dimension l2= svrListCombo.getPreferredSize();
		int rhWidth = l2.width;
		int rhHeight = l2.height;
		// Sets a minimum width from the combo plus a fixed login allowance; with a 100 px combo:
		// 20+100+10+120+20 = 270.
		int svrSelectWidth = LH_GAP + l2.width + LABEL_GAP + (LOGIN_PANEL_WIDTH - PANEL_GAP) + RH_GAP;
		// Computed but not used in the returned size.
		int rhMinWidth =  Math.max (rhWidth, svrSelectWidth - lhWidth - LABEL_GAP);
		// sum up heights
		int dlgHeight = TOP_BOTTOM_GAP + msgLabel.getPreferredSize().height + LABEL_FIELD_GAP + lhHeight + LABEL_FIELD_GAP + rhHeight + ROW_GAP
			+ additionalSvrPropsBtn.getPreferredSize().height + connectionPanel.getPreferredSize().height + TOP_BOTTOM_GAP;
		// make sure of mimimum width

		int w1 = Math.max (svrSelectWidth, LH_GAP + lhWidth + LABEL_GAP + LH_GAP + RH_GAP);
		return (new Dimension (w1 + insets.left + insets.right, dlgHeight + insets.top + insets.bottom));
	}
	/**
	 * Called as another panel in the dialog deems it time to close.
	 * This allows us one last chance to keep the dialog from closing.
	 * In this implementation, an unmodified panel is always valid; otherwise
	 * the connection panel decides.
	 *
	 * @return true if the panel allows the dialog to close
	 */
	public boolean isPanelValid(boolean ok) {
		// Unmodified panels never block closing, even if the stored connection would fail
		// validation.
		if (!panelModified) {
			return true;
		}
		return connectionPanel.isPanelValid();

	}
	/**
	 * Populates the targets and server location of this panel from the prefs.
	 */
	public void populate () {
		populating = true;
		// The button is disabled by default and enabled only when the stored server type is
		// exactly "Oracle".
		additionalSvrPropsBtn.setEnabled(false);
		if (IDEPreferences.appServerType != null)
		{
			if (IDEPreferences.appServerType.equals("Oracle"))
			{
				additionalSvrPropsBtn.setEnabled(true);
			}
			svrListCombo.setSelectedItem (IDEPreferences.appServerType);
		}
		// Reset on the normal path only; an exception in between would leave populating set to
		// true.
		populating = false;
	}
	/**
	 * Overridden to enable the properties button only for the Oracle server.
	 *
	 * @param e The ItemEvent representing the user action
	 */
	public void itemStateChanged(ItemEvent e) {
		// The superclass handler runs first, so its modified tracking still sees every combo
		// change.
		super.itemStateChanged(e);
		Object src = e.getSource();

		if (src instanceof JComboBox) {
			// Case-sensitive match; a null selection also disables the button.
			if (!"Oracle".equals((String)((JComboBox)src).getSelectedItem())) {
				additionalSvrPropsBtn.setEnabled(false);
			} else {
				additionalSvrPropsBtn.setEnabled(true);
			}
		}
		else if (src instanceof JButton) {
			// Here the direct parent is cast to Frame without walking up the chain, unlike the
			// action listener.
			Container parent = AppServerPanel.this.getParent();

			new ServerPropertiesDialog ((Frame)parent).setVisible (true);

		}
	}

	/**
	 * Keeps the read-only message out of the tab order.
	 */
	class UnfocusableTextArea extends JTextArea {

		/**
		 * Returns <code>false</code> to indicate that this text area cannot have focus.
		 *
		 * @return <code>false</code> to indicate that the text area cannot have focus
		 */
		public boolean isFocusTraversable() {
			return (false);
		}
	}
	/**
	 * We need a dialog here to allow specifications of further properties
	 * to be passed to the Oracle server.
	 */
	private class ServerPropertiesDialog extends JDialog{
		private JButton okButton, cancelButton;
		/**
		 * The table that represents the JNDI properties passed to the Oracle server.
		 */
		private ServerPropertiesTable propsTable = new ServerPropertiesTable (additionalProps);

		/**
		 * Creates a new ServerPropertiesDialog.
		 *
		 * @param owner The parent frame.
		 */
		public ServerPropertiesDialog (Frame owner) {
			super (owner, true);

			okButton = new JButton (IDEMsg.getMessage ("OK"));
			okButton.addActionListener (
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					saveProps();
				}
			});
			cancelButton = new JButton (IDEMsg.getMessage ("Cancel"));
			cancelButton.addActionListener (
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					ServerPropertiesDialog.this.setVisible(false);
				}
			});

			Rectangle bounds = owner.getBounds();
			int w = 400;
			int h = 175;
			// center on parent
			this.setLocation ((bounds.width-w)/2, (bounds.height-h)/2);
			this.setSize (w, h);

			JPanel northPanel = new JPanel();
			northPanel.setLayout (new BoxLayout (northPanel, BoxLayout.Y_AXIS));
			northPanel.add (Box.createRigidArea (new Dimension(0, 5)));
			northPanel.add (new JLabel (IDEMsg.getMessage ("JndiProperties")), BorderLayout.WEST);
			northPanel.add (Box.createRigidArea (new Dimension(0, 10)));

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout (new BoxLayout (centerPanel, BoxLayout.Y_AXIS));
			centerPanel.add (new JScrollPane (propsTable));

			JPanel southPanel = new JPanel();
			southPanel.setLayout (new BoxLayout (southPanel, BoxLayout.X_AXIS));
			southPanel.add (Box.createHorizontalGlue());
			southPanel.add (okButton);
			southPanel.add (Box.createRigidArea (new Dimension (10, 0)));
			southPanel.add (cancelButton);

			Container contentPane = this.getContentPane();
			contentPane.add (northPanel, BorderLayout.PAGE_START);
			contentPane.add (centerPanel, BorderLayout.CENTER);
			contentPane.add (southPanel, BorderLayout.PAGE_END);
		}
		/**
		 * This method collects the properties from the table and marks the
		 * panel as modified.
		 */
		private void saveProps () {
			// Commits any cell still being edited, so its value is included in the model read
			// below.
			propsTable.stopCellEditing();

			TableModel model = propsTable.getModel();
			Properties props = new Properties();

			// A blank or duplicate key in the table makes a later row overwrite an earlier one; a
			// null key or value makes Properties.put throw.
			for (int i = 0; i < propsTable.getRowCount(); i++) {
				props.put((String)model.getValueAt(i,0),
						(String)model.getValueAt(i,1));
			}

			// The properties are replaced as a whole, and the panel is marked modified so that
			// isPanelValid checks the connection.
			additionalProps = props;
			AppServerPanel.this.setModified (true);
			this.setVisible(false);

		}
	}
	/**
	 * This is the table to show the properties that need to be passed to the Oracle server.
	 */
	static class ServerPropertiesTable extends Table {

		/**
		 * The names of the columns in the table.
		 */
		private static final String [] NAMES = {IDEMsg.getMessage ("Property"), IDEMsg.getMessage ("Value")};

		/**
		 * The widths of the columns in the table.
		 */
		private static final int [] WIDTHS = {250, 150};

		/**
		 * Used to store the default Oracle prperties.
		 */
		private static final Properties defaultProps = new Properties();

		/**
		 * Runs once, on first use of the class; the project name is added to the provider URL only
		 * if Project.currentProject is non-null at that moment.
		 */
		static
		{
			defaultProps.put ("java.naming.factory.initial", "oracle.j2ee.rmi.RMIInitialContextFactory");
			defaultProps.put ("java.naming.security.principal", "oc4jadmin");
			defaultProps.put ("java.naming.security.credentials", "secret");
			defaultProps.put ("java.naming.provider.url", "opmn:ormi://localhost:home/");
			if (Project.currentProject != null)
			defaultProps.put ("java.naming.provider.url", "opmn:ormi://localhost:home/" +
																																														Project.currentProject.getName());
		}
		/**
		 * Creates the table.
		 *
		 * @param props the props passed in.
		 */
		ServerPropertiesTable (Properties props) {
			super (NAMES, WIDTHS);

			// A single array is reused for every row; DefaultTableModel.addRow copies its values,
			// so earlier rows are not affected.
			Object[] rowData = new Object[2];
			DefaultTableModel model = new DefaultTableModel (NAMES, 0);

			// Fallback order: the passed properties, then the saved prefs, then the built-in
			// defaults.
			if (props == null) {
				props = IDEPreferences.appServerProperties;

				if (props == null) {
					props = defaultProps;
				}
			}

			// Row order follows the Hashtable's iteration order, not the order of insertion.
			Set entrySet = props.entrySet();

			for (Iterator i = entrySet.iterator(); i.hasNext ();) {
				Map.Entry entry = (Map.Entry)i.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();

				rowData[0] = key;
				rowData[1] = value;

				model.addRow (rowData);
			}

			this.setModel (model);
		}
	}
}
