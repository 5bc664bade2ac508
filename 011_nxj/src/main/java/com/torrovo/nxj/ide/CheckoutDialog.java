/*
 * Shows a dialog for checking out the items selected in the browser, letting the user untick items
 * and edit the version of each. Building InnerPanel collects, validates and filters the source
 * control arguments and fills the table. display() then passes the arguments through
 * ModifiedObjectsPopup, refills the table and centres the dialog over the IDE frame. OK copies the
 * ticked rows back into the arguments and runs the checkout in the background through
 * OKAction.run, then reports any failure or reloads editors and closes. The table keeps OK enabled
 * only while at least one row is ticked.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This is the checkout dialog
 *
 */

class CheckoutDialog extends JDialog {

	private static final int TOP_BORDER			= 75;
	private static final int BUTTON_WIDTH       = 80;
	/**
	 * LH_GAP is both the left margin and the starting y of the first component in doLayout, and
	 * getPreferredSize counts it twice in the width.
	 */
	private static final int LH_GAP				= 20;
	private static final int RH_GAP				= 10;
	private static final int BUTTON_GAP			= 10;
	private static final int ROW_GAP			= 10;
	private static final int TOP_BOTTOM_GAP		= 20;
	private static final int LABEL_GAP			= 20;
	private static final int FIELD_WIDTH		= 255;

	/**
	 * display() uses WIDTH as the outer dialog width, but adds the top and bottom insets to
	 * HEIGHT.
	 */
	private static final int WIDTH				= 500;
	private static final int HEIGHT				= 300;
	private static final int MAX_SCROLLER_HEIGHT = 200;
	private static final int MAX_SCROLLER_WIDTH = 500;

    /**
     * Model column indexes; columnNames, styles and the rows built by populate all follow this
     * order, so the three must stay aligned.
     */
    private static final int CHECKOUT_COL = 0;
    private static final int NAME_COL = 1;
    private static final int VERSION_COL = 2;

    private static final String [] columnNames =
        {
            IDEMsg.getMessage("CheckOut"),
            IDEMsg.getMessage("Name"),
            IDEMsg.getMessage("Version")
        };

    // Table styles for the checkout, name and version columns
    private static final int [] styles =
        {
            2,
            0,
            0
        };

	/**
	 * Built as a field initialiser, so the InnerPanel constructor, which reads the browser
	 * selection and fills the table, runs before the body of the CheckoutDialog constructor adds
	 * the panel.
	 */
	private InnerPanel innerPanel = new InnerPanel();

	/**
	 * Create a Non Modal checkout Dialog
	 */
	public CheckoutDialog() {
		super( IDE	.theFrame,
					IDEMsg.getMessage( "CheckOut"));

		getContentPane().add( innerPanel);
	}

	public static void display() {
		Rectangle nxjPos = IDE.theFrame.getBounds();
		CheckoutDialog dialog = new CheckoutDialog();
		Insets insets = dialog.getInsets();

		// If the panel's constructor left args null, nothing is shown.
		if ( dialog.innerPanel.args == null) {
			return;
		}
        // The popup may return a different array; a null or empty result is treated as a cancel
        // below.
        dialog.innerPanel.args = SourceControl.ModifiedObjectsPopup.display( dialog.innerPanel.args);
        // Kept on the panel so that OKAction.run can pass it to checkout.
        dialog.innerPanel.pathsToIgnore = SourceControl.ModifiedObjectsPopup.getPathsToIgnore();

        if ( ( dialog.innerPanel.args ==  null) ||
             ( dialog.innerPanel.args.length == 0) ||
			 dialog.innerPanel.invalidArgs ) {
			/*
			 * User has cancelled the dialog
			 */
			return;
		}

		// Refilled because the popup may have changed args; populate skips folder nodes, so the
		// table can be empty even when args is not, and then nothing is shown.
		dialog.innerPanel.table.populate( dialog.innerPanel.args);
		if ( dialog.innerPanel.table.getRowCount() == 0) {
			return;
		}
		// Centres over the frame, clamped at 0; for example a frame at x=100 with width 900 gives
		// 100 + (900 - 500) / 2 = 300.
		dialog.setBounds(	java.lang.Math.max( 0, nxjPos.x + ( ( nxjPos.width - WIDTH) / 2)),
												java.lang.Math.max( 0, nxjPos.y + ( ( nxjPos.height - HEIGHT) / 2)),
												WIDTH,
												HEIGHT + insets.top + insets.bottom);
		dialog.validate();
		dialog.setVisible( true);
	}

	//=========================
	// The INNER PANEL class - does all the work
	//=========================

	class InnerPanel extends javax.swing.JPanel {
		private javax.swing.JCheckBox lock;
		private MyTable table;
		private ScrollingTable scroller;
		private javax.swing.JPanel holder;
		private javax.swing.border.TitledBorder holderBorder;
		private javax.swing.JButton okButton;
		private javax.swing.JButton cancelButton;
		private javax.swing.AbstractAction okAction;
		private javax.swing.AbstractAction cancelAction;
        /**
         * Shared by the constructor, display() and OKAction; on OK it is replaced by only the
         * ticked rows.
         */
        private SourceControlArgument [] args;
        private Set pathsToIgnore;
		/**
		 * Set when filtering leaves args null; display() then shows nothing.
		 */
		private boolean invalidArgs;

		public InnerPanel() {
			lock = new javax.swing.JCheckBox( IDEMsg.getMessage( "LockFiles"));
			table = new MyTable();
			holder = new javax.swing.JPanel();
			holderBorder = new javax.swing.border.TitledBorder( IDEMsg.getMessage( "Versions"));
			scroller = new ScrollingTable( table);
			okButton = new javax.swing.JButton();
			cancelButton = new javax.swing.JButton();
			okAction = new OKAction();
			cancelAction = new CancelAction();

			MnemonicMessage okMessage			= IDEMsg.getMnemonicMessage( "OkMM");
			MnemonicMessage cancelMessage		= IDEMsg.getMnemonicMessage( "CancelMM");

			// With no layout manager, every child is placed by doLayout.
			setLayout( null);

			holder.setBorder( holderBorder);
			holder.setLayout( null);
			holder.add( scroller);

			// The same supportsLocking test in doLayout and getPreferredSize decides whether space
			// is left for this checkbox.
			if ( SourceControl	.sourceControlSystem
								.supportsLocking())
				add( lock);
			add( holder);

			okButton.setText( okMessage.getText());
			okButton.setMnemonic( okMessage.getMnemonic());
			okButton.addActionListener( okAction);
			add( okButton);

			cancelButton.setText( cancelMessage.getText());
			cancelButton.setMnemonic( cancelMessage.getMnemonic());
			cancelButton.addActionListener( cancelAction);
			cancelButton.addActionListener( cancelAction);
			add( cancelButton);

			registerKeyboardAction( okAction,
									"",
									javax	.swing
											.KeyStroke
											.getKeyStroke(	java	.awt
																	.event
																	.KeyEvent
																	.VK_ENTER,
															0),
									javax	.swing
											.JComponent
											.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			registerKeyboardAction( cancelAction,
									"",
									javax	.swing
											.KeyStroke
											.getKeyStroke(	java.awt
																.event
																.KeyEvent
																.VK_ESCAPE,
															0),
									javax	.swing
											.JComponent
											.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			table.registerKeyboardAction( okAction,
									"",
									javax	.swing
											.KeyStroke
											.getKeyStroke(	java	.awt
																	.event
																	.KeyEvent
																	.VK_ENTER,
															0),
									javax	.swing
											.JComponent
											.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			table.registerKeyboardAction( cancelAction,
									"",
									javax	.swing
											.KeyStroke
											.getKeyStroke(	java.awt
																.event
																.KeyEvent
																.VK_ESCAPE,
															0),
									javax	.swing
											.JComponent
											.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            // Entries with no node are kept; only library nodes are dropped from the validated
            // selection.
            args = Browser	.theBrowser
                            .buildSourceControlArgumentsForSelection(
                                                19);
            args = SourceControl.validateSourceControlArguments( args, "check out");
            List argList = new ArrayList();
            for ( int i = 0; i < args.length; i++) {
                BrowserNode node = args[i].node;
                if (    ( node == null)     ||
                        ( !( node instanceof LibraryNode))) {
                    argList.add( args[i]);
                }
            }
            args = (SourceControlArgument [])argList.toArray
                                                        ( new SourceControlArgument[argList.size()]);

            // Latest versions are fetched here and again when display() refills the table.
            if ( args == null) {
				invalidArgs = true;
			} else {
	            table.populate( args);
			}
        }

        public void doLayout() {
			Dimension lockSize = lock.getPreferredSize();
			Dimension okSize = okButton.getPreferredSize();
			Dimension cancelSize = cancelButton.getPreferredSize();

            int buttonWidth = java.lang.Math.max(   okSize.width,
                                                    cancelSize.width);

			Dimension panelSize = getSize();

			Insets scrollerInsets = holderBorder.getBorderInsets( holder);

			// Example with locking off, a 500x300 panel, 80-wide buttons and 25-high OK: by = 300
			// - 45 = 255, scroller height = 255 - (20 + 20 + 10) = 205, bx = 500 - 170 - 20 = 310,
			// so Cancel ends at 480.
			int currentY = LH_GAP;

			if ( SourceControl	.sourceControlSystem
								.supportsLocking()) {
				lock.setBounds( LH_GAP, currentY, lockSize.width, lockSize.height);
				// With locking on, the holder starts below the checkbox plus 30 pixels.
				currentY += lockSize.height + ( TOP_BOTTOM_GAP + ROW_GAP);
			}

			int bx =	panelSize.width -
						( BUTTON_GAP + ( 2 * buttonWidth)) - LH_GAP;

			int by = 	panelSize.height -
						( TOP_BOTTOM_GAP + okSize.height);

			int scrollerHeight = by - ( currentY + TOP_BOTTOM_GAP + BUTTON_GAP);

			// Holder width leaves a 20-pixel margin on each side; the scroller fills the holder
			// inside its titled border insets.
			holder.setBounds( LH_GAP, currentY, panelSize.width - 40, scrollerHeight);
			scroller.setBounds( scrollerInsets.left,
										scrollerInsets.top,
										holder.getWidth() - scrollerInsets.left - scrollerInsets.right,
										holder.getHeight() - ( scrollerInsets.top + scrollerInsets.bottom));

            okButton.setBounds( bx, by, buttonWidth, okSize.height);
            cancelButton.setBounds( bx + ( buttonWidth + BUTTON_GAP), by,
				buttonWidth, okSize.height);

			scroller.validate();
		}

        public Dimension getPreferredSize() {
			Dimension lockSize = lock.getPreferredSize();
			Dimension okSize = okButton.getPreferredSize();
			Dimension scrollerSize = scroller.getPreferredSize();
			Dimension cancelSize = cancelButton.getPreferredSize();

			int buttonWidth = java.lang.Math.max(   okSize.width,
                                                    cancelSize.width);

            int neededHeight;

            // Despite the names, Math.max makes these floors, so the preferred width is at least
            // 10 + 500 + 30 = 540.
            scrollerSize.width = java.lang.Math.max( scrollerSize.width, MAX_SCROLLER_WIDTH);
            scrollerSize.height = java.lang.Math.max( scrollerSize.height, MAX_SCROLLER_HEIGHT);

			if ( SourceControl	.sourceControlSystem
								.supportsLocking()) {
				neededHeight = TOP_BOTTOM_GAP + ( LABEL_GAP + TOP_BOTTOM_GAP) +
								lockSize.height +
								scrollerSize.height +
								okSize.height;
			} else {
				neededHeight = ( LABEL_GAP + TOP_BOTTOM_GAP) +
								scrollerSize.height +
								okSize.height;
			}

			// Width is the larger of the two buttons with margins and the scroller with margins.
			return ( new Dimension( 	Math.max(	( 2 * buttonWidth) +
														( LH_GAP + LH_GAP + BUTTON_GAP),
													ROW_GAP + scrollerSize.width + LH_GAP + RH_GAP),
										neededHeight));
        }

		/**
		 * Closes the dialog without checking anything out.
		 */
		class CancelAction extends javax.swing.AbstractAction {
			public void actionPerformed( java.awt.event.ActionEvent evt) {
				CheckoutDialog.this.setVisible( false);
				CheckoutDialog.this.dispose();
			}
		}

		/**
		 * Runs on OK: commits the table, runs the checkout in the background, then either reports
		 * an error and stays open or reloads editors and closes.
		 */
		class OKAction	extends javax.swing.AbstractAction
						implements Runnable {
			private SourceControlException exception;

			public void actionPerformed( java.awt.event.ActionEvent evt) {
				// If the pending cell edit cannot be committed, the dialog stays open with nothing
				// done.
				if ( !table.stopCellEditing()) {
					return;
				}
                // args now holds only ticked rows, each carrying the version typed in the table.
                args = table.updateArguments( args);
				CheckoutDialog.this.setCursor( java.awt.Cursor.getPredefinedCursor(
                            java.awt.Cursor.WAIT_CURSOR));
                // doBackground runs this.run with args.length as the item count; false means the
                // work did not finish, and the dialog then stays open.
                boolean completed =  BackgroundHandler.doBackground(
                                this,
                                IDEMsg.getMessage( "CheckOut"),
                                IDEMsg.getMessage( "CheckedOut"),
                                args.length);
				CheckoutDialog.this.setCursor( java.awt.Cursor.getPredefinedCursor(
                            java.awt.Cursor.DEFAULT_CURSOR));

                if ( !completed) {
                    return;
                }
                if ( exception != null) {
					// An authorization error is not shown here; every other exception is shown,
					// and the dialog stays open after any failure.
					if ( !( exception instanceof SourceControlException.AuthorizationError)) {
						if ( exception.isMultiline()) {
							MultilineNoticeBox.display( exception);
						} else {
							IDE.theFrame.displayError( exception.getMessage());
						}
					}
					return;
				}
                SourceControl.reloadEditors( args);
                CheckoutDialog.this.setVisible( false);
                CheckoutDialog.this.dispose();
            }

            /**
             * Clears the previous failure first so that a retried OK is not judged by an old
             * exception; actionPerformed reads the field after doBackground returns.
             */
            public void run() {
                exception = null;
                try {
                    SourceControl.sourceControlSystem
                        .checkout( args, pathsToIgnore);
                } catch ( SourceControlException e) {
                    exception = e;
                }
            }
		}

		//==========================
		// The table manages in place editing of the versions to check out.
		//==========================

		class MyTable extends Table {

			MyTable() {
				super( columnNames, styles);
			}

			/**
			 * Maps the view column to the model column so that style follows content if columns
			 * are reordered.
			 */
			protected int getStyle( int row, int column) {
				int modelColumn = getModelColumn( column);

				return ( styles[modelColumn]);
			}

			/**
			 * The name column is the only one the user cannot edit.
			 */
			public boolean isCellEditable( int row, int column) {
				int modelColumn = getModelColumn( column);
				return  (   ( modelColumn == VERSION_COL) ||
                            ( modelColumn == CHECKOUT_COL));
			}

			/**
			 * Only versions are checked; an invalid one shows an error and returns false.
			 */
			public boolean isCellValid( Object value, int row, int column) {
				if ( getModelColumn( column) == VERSION_COL) {
					String version = (String) value;
					if ( !SourceControl	.sourceControlSystem
										.isVersionNumberValid( version)) {
						IDE	.theFrame
							.displayError( IDEMsg.getMessage( "InvalidVersionNumber"));
						return ( false);
					}
				}
				return ( true);
			}

            /**
             * Builds a fresh model each call; one rowArray can be reused because addRow copies its
             * values into a new row.
             */
            void populate( SourceControlArgument [] argArray) {
				Object [] rowArray = new Object[ 3];
                String [] versionNumbers = null;
				DefaultTableModel model = new DefaultTableModel( columnNames, 0);

                try {
                    versionNumbers = SourceControl	.sourceControlSystem
                                                    .getLatestVersionNumbers( argArray);
                } catch ( Exception e) {
                    UDebug.log( e);
                }

                for ( int i = 0; i < argArray.length; i++) {
                    if ( argArray[i].node instanceof FolderNode) {
                        continue;
                    }
					rowArray[ CHECKOUT_COL] = Boolean.TRUE;
                    rowArray[ NAME_COL] = argArray[i].getDisplayName();
                    // versionNumbers is indexed by argument position, not row, so skipped folders
                    // do not shift versions.
                    rowArray[ VERSION_COL] = ( versionNumbers != null) ? versionNumbers[i] : null;

					model.addRow( rowArray);
				}
				setModel( model);

				// Pins the checkbox column to its preferred width so it does not widen when the
				// dialog resizes.
				javax.swing.table.TableColumn column = getColumnModel().getColumn( CHECKOUT_COL);
				int width = column.getPreferredWidth();
				column.setMinWidth( width);
				column.setMaxWidth( width);
			}

            private SourceControlArgument [] updateArguments( SourceControlArgument [] argArray) {
				Map argMap = new HashMap();
                List resultList = new ArrayList();

                for ( int i = 0; i < argArray.length; i++) {
                    SourceControlArgument arg = argArray[i];

                    // Keyed by display name with backslashes turned into forward slashes so that
                    // rows match by either separator; with duplicate names the last argument wins.
                    argMap.put( arg.getDisplayName().replace( '\\', '/'), arg);
                }
                TableModel model = getModel();
                int count = model.getRowCount();

                for ( int i = 0; i < count; i++) {
                    SourceControlArgument arg = (SourceControlArgument)argMap.get(
                                ( (String)model.getValueAt( i, NAME_COL)).replace( '\\','/'));
					String newVersion = (String) model.getValueAt( i, VERSION_COL);
                    Boolean checkout = (Boolean)model.getValueAt( i, CHECKOUT_COL);

                    // Rows whose name matches no argument, or that are unticked, are dropped from
                    // the result.
                    if (    ( arg != null)  &&
                            checkout.equals( Boolean.TRUE)) {
						arg.version = newVersion;
                        arg.topLevel = true;
                        resultList.add( arg);
					}
				}
                return ( ( SourceControlArgument [])resultList.toArray(
                                                    new SourceControlArgument[resultList.size()]));
			}

            /**
             * Override to set the state of the ok button
             */
            public void tableChanged(   javax.swing.event.TableModelEvent e) {
                // The superclass handles the event first, so the model read below is the current
                // one.
                super.tableChanged( e);
				// okButton is still null if the table reports a change before InnerPanel has built
				// its buttons, because the table is created first.
				if ( ( InnerPanel.this == null) ||
					 ( InnerPanel.this.okButton == null)) {
					return;
				}

                TableModel model = getModel();
                int count = model.getRowCount();
                boolean state = false;

                // Stops at the first ticked row; an empty table or one with no ticked rows
                // disables OK.
                for ( int i = 0; ( i < count) && !state; i++) {
                    state = ( (Boolean)model.getValueAt( i, CHECKOUT_COL)).booleanValue();
                }
                okButton.setEnabled( state);
            }
		}
    }
}
