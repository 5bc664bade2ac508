/*
 * Options panel where the user picks a control center and enters realm, user name and password,
 * which are checked against that control center and then saved into IDEPreferences. populate fills
 * the combo from JASLayerFactory and the fields from IDEPreferences, and the populating flag keeps
 * those programmatic edits from counting as user changes. isPanelValid starts the server if
 * needed, reaches the ControlCenterEJB through a JASLayer, authenticates, and keeps the resulting
 * SSO cookie in ssoCookie. apply then writes the fields and hands that cookie to ControlCenter.
 * Children are placed by hand in doLayout, and getPreferredSize estimates the size from the same
 * gap constants.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

public class ControlCenterPanel extends PropertyDialogPanel {
	/**
	 * Editable, so the selected item can be a typed name that is not in the list; isPanelValid
	 * rejects such names.
	 */
	private JComboBox controlCenterCombo = new EditableComboBox();
	private JTextField controlCenterUserName = new JTextField();
	private JPasswordField controlCenterPassword = new JPasswordField();
	private JTextField controlCenterRealm = new JTextField();
	private JPanel loginPanel = new JPanel();
	private JLabel controlCenterComboLabel = new JLabel();
	private JLabel userLabel = new JLabel();
	private JLabel passwordLabel = new JLabel();
	private JLabel realmLabel = new JLabel();
	private UnfocusableTextArea msgLabel = new UnfocusableTextArea(this);
	private UnfocusableTextArea loginLabel = new UnfocusableTextArea(this);
	private String errorHappened = null;
	/**
	 * Set only by user edits; while false, apply and isPanelValid return at once without touching
	 * preferences or the server.
	 */
	private boolean panelModified = false;
	/**
	 * Pixel gaps shared by doLayout and getPreferredSize, so a change here alters both the real
	 * layout and the size estimate.
	 */
	private static final int LABEL_GAP = 10;
	private static final int LH_GAP = 20; //left pane with entries
	private static final int RH_GAP = 20; //right pane
	private static final int ROW_GAP = 10;
	private static final int LABEL_FIELD_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LOGIN_PANEL_WIDTH= 170;
	private static final int PANEL_GAP = 50;
	/**
	 * True only for the duration of populate, so setText calls made there do not mark the panel
	 * modified.
	 */
	private boolean populating = false;
	/**
	 * Cookie from the last successful authenticate in isPanelValid. It is logged out before
	 * re-authenticating and in finalize, and apply hands it to ControlCenter.
	 */
	private String ssoCookie = null;

	public ControlCenterPanel() {
		MnemonicMessage mm1 = IDEMsg.getMnemonicMessage( "ControlCenter");
		MnemonicMessage mm2 = IDEMsg.getMnemonicMessage( "LOGIN_LABEL_USER");
		MnemonicMessage mm3 = IDEMsg.getMnemonicMessage( "LOGIN_LABEL_PASSWORD");
		MnemonicMessage mm4 = IDEMsg.getMnemonicMessage( "RealmLabelMM");

		// Use absolute positioning; see doLayout()
		setLayout( null);

		// configure label for combo box
		controlCenterComboLabel.setText( mm1.getText());
		controlCenterComboLabel.setDisplayedMnemonic( mm1.getMnemonic());
		controlCenterComboLabel.setLabelFor( controlCenterCombo);

		// Configure JTextArea with the panel message
		msgLabel.setText( IDEMsg.getMessage( "CCPanelDefaultMsg"));
		// Wrapping on word boundaries lets the message take several lines within the width
		// doLayout gives it.
		msgLabel.setLineWrap( true);
		msgLabel.setWrapStyleWord( true);
		// Transparent and read-only so the text area looks like a plain label on the panel
		// background.
		msgLabel.setOpaque( false);
		msgLabel.setEditable( false);
		msgLabel.setFont( getFont());

		// Configure JTextArea with the login message
		loginLabel.setText( IDEMsg.getMessage( "CC_ENTER_CRENDENTIALS"));
		loginLabel.setLineWrap( true);
		loginLabel.setWrapStyleWord( true);
		loginLabel.setOpaque( false);
		loginLabel.setEditable( false);
		loginLabel.setFont( getFont());

		// configure login panel
		loginPanel.setBorder( new TitledBorder( IDEMsg.getMessage( "CCLogin")));
		// Null layout: login children get coordinates relative to loginPanel in doLayout.
		loginPanel.setLayout( null);
		loginPanel.setOpaque( false);
		realmLabel.setText( mm4.getText());
		realmLabel.setDisplayedMnemonic( mm4.getMnemonic());
		realmLabel.setLabelFor( controlCenterRealm);
		loginPanel.add( realmLabel);
		loginPanel.add( controlCenterRealm);
		userLabel.setText( mm2.getText());
		userLabel.setDisplayedMnemonic( mm2.getMnemonic());
		userLabel.setLabelFor( controlCenterUserName);
		loginPanel.add( userLabel);
		loginPanel.add( controlCenterUserName);
		passwordLabel.setText( mm3.getText());
		passwordLabel.setDisplayedMnemonic( mm3.getMnemonic());
		passwordLabel.setLabelFor( controlCenterPassword);
		loginPanel.add( passwordLabel);
		loginPanel.add( controlCenterPassword);
		loginPanel.add( loginLabel);

		// Add the control for the combo and login panel
		add( controlCenterComboLabel);
		add( controlCenterCombo);
		add( loginPanel);

		// Add the message label
		add( msgLabel);

		// Add listeners
		controlCenterCombo.addItemListener( this);
		// a name typed rather than picked raises no item event
		( ( EditableComboBox)controlCenterCombo).getTextField().getDocument().addDocumentListener( this);
		// Each field edit reaches this panel through its document listener, which drives
		// modification tracking.
		controlCenterUserName.getDocument().addDocumentListener( this);
		controlCenterPassword.getDocument().addDocumentListener( this);
		controlCenterRealm.getDocument().addDocumentListener( this);

		// register the control for ToolTips
		ToolTipManager.sharedInstance().registerComponent( controlCenterCombo);
	}

	/**
	 *	Set tool tip text for JComboBox
	 */
	private void setComboToolTip( JComboBox combo) {
		// The cast assumes the combo holds only Strings, which populate and the editable text
		// field supply.
		String text = ( String)combo.getSelectedItem();

		if ( text != null) {
			int widthNeeded = combo.getFontMetrics( combo.getFont()).stringWidth( text);
			// Width minus height leaves roughly the space beside the square arrow button. For
			// example, a 200x24 combo gives 176 px: a 150 px name clears the tooltip, while a 190
			// px name would be cut off and becomes the tooltip.
			int widthAvailable = combo.getWidth() - combo.getHeight();

			if ( widthNeeded < widthAvailable)
				text = null;
		}
		combo.setToolTipText( text);
	}

	/**
	 *	Track user modifications, ignoring changes made while populating.
	 */
	protected void setModified( boolean modified) {
		// The base class is always told; only edits made outside populate are recorded in
		// panelModified.
		super.setModified( modified);
		if ( !populating)
			panelModified = modified;
	}

	/**
	 *	Save settings into IDEPreferences
	 */
	public void apply() {
		// Nothing is saved unless the user actually edited the panel.
		if ( !panelModified)
			return;
		IDEPreferences.controlCenterUserName = controlCenterUserName.getText();
		IDEPreferences.controlCenterPassword = new String( controlCenterPassword.getPassword());
		IDEPreferences.controlCenterRealm = controlCenterRealm.getText();

		// Hand the cookie over to ControlCenter; this panel only holds it temporarily
		ControlCenter.setSSOCookie( ssoCookie);
		ssoCookie = null;

		// A null selection is stored as an empty string. The equals call assumes
		// IDEPreferences.controlCenter is non-null, as populate also does.
		Object name = controlCenterCombo.getSelectedItem();
		// If the new control center is same, do nothing
		if ( !IDEPreferences.controlCenter.equals( name))
			IDEPreferences.controlCenter = ( name == null) ? "" : ( String)name;
	}

	/**
	 *	Perform layout for this control.
	 */
	public void doLayout() {
		// x and y run in this panel's coordinates until the login panel section resets them.
		int x = RH_GAP,
			y = RH_GAP,
			h, 
			yBeforeLoginPanel;
		Dimension sz = getSize(),
				  pref;

		// Layout the msgLabel
		pref = msgLabel.getPreferredSize();
		// Starting at x = RH_GAP, this width makes the message reach the panel's right edge.
		int width = sz.width - RH_GAP;
		msgLabel.setBounds( x, y, width, pref.height);
		y += pref.height + TOP_BOTTOM_GAP;

		// Layout the Label
		pref = controlCenterComboLabel.getPreferredSize();
		int labelWidth = pref.width;
		int lableHeight = pref.height;
		controlCenterComboLabel.setBounds( x, y, labelWidth, lableHeight);
		y += pref.height + LABEL_GAP;

		// Layout the combo
		int comboHeight = controlCenterCombo.getPreferredSize().height;
		// The combo gets about half the width. For example, width 400 gives (400 - 10) / 2 - 10 =
		// 185 px.
		int comboWidth = ( width - LABEL_FIELD_GAP) / 2 - LABEL_FIELD_GAP/*right margin*/;
		controlCenterCombo.setBounds( x, y, comboWidth, comboHeight);
		x += comboWidth + LABEL_FIELD_GAP;
		// The login panel starts two gaps below the combo; this y is kept because y is reused
		// below.
		yBeforeLoginPanel = y = y + comboHeight + TOP_BOTTOM_GAP * 2;

		// Layout the loginPanel
		Insets panelInsets = loginPanel.getInsets();
		// Reset because the login children are positioned inside loginPanel, starting just under
		// its title border's top inset.
		x = RH_GAP;
		y = TOP_BOTTOM_GAP / 2 + panelInsets.top;

		pref = loginLabel.getPreferredSize();
		loginLabel.setBounds( x, y, width - x - panelInsets.right, pref.height);
		y += pref.height + TOP_BOTTOM_GAP / 2;

		pref = userLabel.getPreferredSize();
		Dimension pref1 = passwordLabel.getPreferredSize();
		Dimension pref2 = realmLabel.getPreferredSize();
		// The field column starts after the widest of the three labels, so the realm, user and
		// password fields line up.
		labelWidth = Math.max( pref.width, pref1.width);
		labelWidth = Math.max( labelWidth, pref2.width);
		h = controlCenterUserName.getPreferredSize().height;
		// comboWidth is reused here as the text field width. With width 400 and a widest label of
		// 60 px: 400 - (20 + 60 + 10) - 20 - 20 - 50 = 220 px.
		comboWidth = width - ( x + labelWidth + LABEL_FIELD_GAP) - LH_GAP - RH_GAP - PANEL_GAP;
		
		realmLabel.setBounds( x, y, pref2.width, pref2.height);
		controlCenterRealm.setBounds( x + labelWidth + LABEL_FIELD_GAP, y, comboWidth, h);
		y += h + TOP_BOTTOM_GAP / 2;

		userLabel.setBounds( x, y, pref.width, pref.height);
		controlCenterUserName.setBounds( x + labelWidth + LABEL_FIELD_GAP, y, comboWidth, h);
		y += h + TOP_BOTTOM_GAP/2;
		passwordLabel.setBounds( x, y, pref1.width, pref1.height);
		controlCenterPassword.setBounds( x + labelWidth + LABEL_FIELD_GAP, y, comboWidth, h);
		// After the last row, y holds the full login panel height, including the bottom inset, and
		// is used as its height below.
		y = y + h + TOP_BOTTOM_GAP + panelInsets.bottom;
		// Refreshed here because the combo's width may have just changed, which decides whether
		// the name fits.
		setComboToolTip( controlCenterCombo);
		// Placed LH_GAP / 2 = 10 px from the left, below the combo, spanning the panel width minus
		// RH_GAP.
		loginPanel.setBounds( LH_GAP / 2, yBeforeLoginPanel, sz.width - RH_GAP, y);
	}

	/**
	 *	Return preferred size
	 */
	public Dimension getPreferredSize() {
		int width,
			height = 0;
		Insets insets = getInsets();
		Dimension pref = controlCenterComboLabel.getPreferredSize();
		int labelWidth = pref.width;
		int lableHeight = pref.height;
		Dimension pref1 = controlCenterCombo.getPreferredSize();
		int comboWidth = pref1.width;
		int comboHeight = pref1.height;

		// The starting offset matches the top gap that doLayout uses.
		int y = RH_GAP;

		// height of cc label
		height = y + lableHeight + LABEL_GAP;

		// Height of combo box
		height += comboHeight + LABEL_GAP;
		int width1 = Math.max( labelWidth, comboWidth);

		// width and height for the login panel
		Dimension pref2 = passwordLabel.getPreferredSize();
		Dimension pref3 = controlCenterUserName.getPreferredSize();
		// A fixed 120 px is assumed for the login text fields, rather than their preferred width.
		width = 120; //width of text field
		// Estimated width of one login row: left gap, password label, gap, field, right gap.
		int margin = LH_GAP + pref2.width + LABEL_FIELD_GAP + width + RH_GAP;
		Dimension pref4 = loginLabel.getPreferredSize();
		// Login area height: the message, then three field rows plus the spacing gaps.
		y = TOP_BOTTOM_GAP * 2 + pref4.height;
		y += pref3.height * 3 + TOP_BOTTOM_GAP * 2 + TOP_BOTTOM_GAP;
		width1 = Math.max( comboWidth, margin - labelWidth - LABEL_FIELD_GAP);
		// The wider of the login row and the combo label plus margins decides the preferred width.
		int width2 = Math.max( margin, LH_GAP + labelWidth + LABEL_FIELD_GAP + RH_GAP + RH_GAP);

		// return total width and height
		return new Dimension( width2 + insets.left + insets.right,
				height + y + TOP_BOTTOM_GAP + insets.top + insets.bottom);
	}

	/**
	 *	Check if panel is in valid state.
	 */
	public boolean isPanelValid( boolean displayErrorMessages) {
		// An unmodified panel counts as valid, so no server contact happens when nothing changed.
		if ( !panelModified)
			return true;
		Locale locale = Locale.getDefault();
		boolean controlCenterAuthenticated = false;
		String errorMessage = null;

		/*
		 *	Verify control center entry
		 */
		String controlCenterName = ( String)controlCenterCombo.getSelectedItem();
		// With no name, the user confirms; only Yes accepts the empty choice, and any other answer
		// returns false.
		if ( controlCenterName == null || controlCenterName.length() <= 0) {
			int ch = JOptionPane.showConfirmDialog( IDE.theFrame,
								IDEMsg.getMessage( "CCPanelNoControlCenterWarning"),
								IDEMsg.getMessage( "CCOptions"),
								JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
			switch ( ch) {
				case JOptionPane.YES_OPTION:
					return true;

				default:
					return false;
			}
		}

		/*
		 *	Check whether it's existing name available
		 */
		boolean validName = false;
		// The name counts as valid only if it exactly matches one of the listed control centers.
		for ( int i = 0; i < controlCenterCombo.getItemCount(); i++) {
			if ( controlCenterName.equals( ( String)controlCenterCombo.getItemAt( i)))
				validName = true;
		}
		if ( !validName) {
			errorMessage = IDEMsg.getMessage( "CCPanelInvalidCCName", new Object[] { controlCenterName});
			// The name is rejected only when a message was found; if the lookup yields null, the
			// panel is treated as valid.
			if ( errorMessage != null) {
				if ( displayErrorMessages) {
					IDE.theFrame.displayError( errorMessage);
				}
				return false;
			}
			return true;
		}

		// Start JBoss server, if necessary; only statuses 1, 2 and 4 allow continuing
		switch ( ControlCenter.startJBossServer( controlCenterName, displayErrorMessages)) {
			case 1:
			case 2:
			case 4: {
				break;
			}
			default:
				return false;
		}

		// Wait cursor during the remote calls; every later return path restores the default cursor
		// first.
		IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

		/*
		 *	Verify login credential
		 */
		String realm = controlCenterRealm.getText();
		String userName = controlCenterUserName.getText();
		String password = controlCenterPassword.getText();

		JASLayer jaslayer = null;
		String jasServer = null;
		ControlCenterEJB ccObj = null;

		// Instantiate and connect with JASLayer
		try {
			// Each remote step below logs its failure, restores the cursor, shows the message only
			// when displayErrorMessages is set, and returns false.
			jaslayer = JASLayerFactory.getJASLayer( controlCenterName);
			jasServer = jaslayer.getJASInfo();
		}
		catch ( Exception ex) {
			UDebug.log( ex);
			errorMessage = IDEMsg.getMessage( "ControlCenterFatalError", new Object[]{ ex.getMessage()});
			IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			if ( displayErrorMessages) {
				IDE.theFrame.displayError( errorMessage);
			}
			return false;
		}

		// Look up the Control Center EJB
		try {
			ccObj = jaslayer.getControlCenterEJB( locale);
		}
		catch ( Exception ex) {
			UDebug.log( ex);
			errorMessage = IDEMsg.getMessage( "ControlCenterEJBFailure", new Object[]{ controlCenterName,
																					  jasServer, ex.getMessage()});
			IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
			if ( displayErrorMessages) {
				IDE.theFrame.displayError( errorMessage);
			}
			return false;
		}

		// Authenticate user and make sure the user can manage deployments
		try {
			// An earlier session is logged out before a new one is opened; logout failures are
			// only logged.
			if ( ssoCookie != null) {
				try {
					ccObj.logout( ssoCookie);
				}
				catch ( Exception ex) {
					UDebug.log( ex);
				}
				ssoCookie = null;
			}
			// A null cookie means the login was refused. Otherwise callerCanManageDeployments must
			// not throw, and an authorization exception's own message is shown as is. The cookie
			// stays in ssoCookie even if that check fails, so the next call or finalize logs it
			// out.
			ssoCookie = ccObj.authenticate( realm, userName, password, locale);
			if ( ssoCookie == null) {
				errorMessage = IDEMsg.getMessage( "DeployCCInvalidLoginError");
			}
			else {
				ccObj.callerCanManageDeployments( ssoCookie, locale);
				controlCenterAuthenticated = true;
			}
		}
		catch ( ControlCenterAuthorizationException ext) {
			errorMessage = ext.getMessage();
		}
		catch ( Exception ex) {
			UDebug.log( ex);
			errorMessage = IDEMsg.getMessage( "ControlCenterFatalError", new Object[]{ ex.getMessage()});
		}
		IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));

		// Show error message
		if ( errorMessage != null) {
			if ( displayErrorMessages)
				IDE.theFrame.displayError( errorMessage);
			return false;
		}

		return true;
	}

	/**
	 *	Get the properties from IDEPreferences.
	 */
	public void populate() {
		// Set first so the setText calls below are not recorded as user edits.
		populating = true;
		IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
		// names is used without a null check, so an empty array is the way to say none are
		// available.
		String[] names = JASLayerFactory.getAvailableControlCenters();

		// Remove all items from the combo
		controlCenterCombo.removeAllItems();

		// Populate the combo with the available control centers
		for ( int i = 0; i < names.length; i++)
			controlCenterCombo.addItem( names[ i]);
		controlCenterCombo.setSelectedItem( IDEPreferences.controlCenter);

		msgLabel.setText( IDEMsg.getMessage( "CCPanelDefaultMsg"));

		// The credentials title and text are used only when a control center is saved and at least
		// one is available.
		if ( IDEPreferences.controlCenter.length() > 0 && names.length > 0) {
			try {
				String cclabel = IDEMsg.getMessage( "CC_ENTER_CRENDENTIALS");
				loginPanel.setBorder( new TitledBorder( IDEMsg.getMessage( "CredentialLabel")));
				loginLabel.setText( cclabel);
			}
			catch ( Throwable t) {
			}
		}

		// With no control centers, the default message is replaced by the no-control-center
		// message.
		if ( names.length == 0)
			msgLabel.setText( IDEMsg.getMessage( "CCPanelNoCCMsg"));

		// Populate the Login panels
		controlCenterUserName.setText( IDEPreferences.controlCenterUserName);
		controlCenterPassword.setText( IDEPreferences.controlCenterPassword);
		controlCenterRealm.setText( IDEPreferences.controlCenterRealm);
		IDE.theFrame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
		populating = false;
	}

	/**
	 * Calls from Item Listener to display tool tip
	 */
	public void itemStateChanged( ItemEvent e) {
		// Base handling runs first, then the tooltip is updated for the newly selected name.
		super.itemStateChanged( e);
		Object src = e.getSource();

		// Set tool tip text for combo
		if ( src instanceof JComboBox)
			setComboToolTip( ( JComboBox)src);
	}

	/**
	 *	Formally logout ticket.
	 */
	protected void finalize() {
		// Logs out a cookie that was never handed over by apply; any failure is logged and
		// ignored.
		try {
			if ( ssoCookie != null) {
				ControlCenter.getControlCenterInstance( null).logout( ssoCookie);
				ssoCookie = null;
			}
		}
		catch ( Throwable t) {
			UDebug.log( t);
		}
	}

	/**
	 *	Class to create an unfocusable TextArea.
	 */
	static class UnfocusableTextArea extends JTextArea {

		/**	ControlCenterPanel object */
		private final ControlCenterPanel controlCenterPanel;

		/**
		 *	Constructor. Intialize control center panel.
		 *	@param controlCenterPanel
		 */
		UnfocusableTextArea( ControlCenterPanel controlCenterPanel) {
			this.controlCenterPanel = controlCenterPanel;
		}

		/**
		 *	Return false as textarea is unfocusable.
		 */
		public boolean isFocusTraversable() {
			// Not focus traversable, so tabbing skips the message areas and goes between the combo
			// and the fields.
			return false;
		}
	}

}
