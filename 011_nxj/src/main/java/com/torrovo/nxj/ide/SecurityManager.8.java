package com.torrovo.nxj.ide;
import com.torrovo.nxj.ide.layout.InOutChooser;
import com.torrovo.nxj.security.RoleStampPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class SecurityManager extends JDialog implements WindowListener, DocumentListener, ItemListener, ClipboardOwner, FocusListener
{
	private Browser browser;
	private ObjectPanel objectPanel = new ObjectPanel();
	private SecurityDatabase database;

	private boolean settingPartner;
	private UJPopupMenu rolePopup;

	private static final Color DEFAULT_COLOR = new Color( 125, 125, 125 );
	private static final Color OVERRIDE_COLOR = Color.black;

	private static final HashMap ROLE_TO_GROUP;
	private static final String SET_DEFAULT_ACTION;

	private static final String commandColumnNames[];
	private static final int commandColumnWidths[];

	//-----------------------------------------------------------------
	class PermissionsTable extends Table implements DropTargetListener
	{
		private ObjectNode partner;
		private boolean populated;
		private boolean settingDefault;		// set while a cell is reset to its default, so the change is not counted as an override
		private UJPopupMenu popup;
		private ObjectPanel objectPanel;
		private boolean listenerAdded;
		private boolean overridden[];	// indicates if default was overridden (col 1)
		private RoleStampPair origValues[];

		//---------------------------------------------------------------------
		PermissionsTable( ObjectPanel objectPanel )
		{
			super( commandColumnNames, commandColumnWidths );

			this.objectPanel = objectPanel;
			popup = new UJPopupMenu();
			setSortingEnabled( false );

			popup.add( new SetCellToDefaultAction() );
			setModel( new DefaultTableModel( commandColumnNames, 0 ) );

			// add drop target listener to detect role drops
			new DropTarget( this, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null );
		}

		//---------------------------------------------------------------------
		@Override
		protected void configureCellRenderer( Component component, Object value, int row, int col, boolean isSelected )
		{
			DefaultTableModel model = (DefaultTableModel) getModel();
			col = getModelColumn( col );

			Object localVal = model.getValueAt( row, col );
			if( col == 1 )
			{
				Font font = component.getFont();
				int style;
				Color foreground;
				// An empty stored value means the feature uses its default, drawn plain and grey;
				// any stored value is an override, drawn italic and black.
				if( localVal.equals( "" ) )
				{
					style = Font.PLAIN;
					foreground = DEFAULT_COLOR;
				}
				else
				{
					style = Font.ITALIC;
					foreground = OVERRIDE_COLOR;
				}

				if( isSelected )
					foreground = Color.white;
				component.setForeground( foreground );
				component.setFont( font.deriveFont( style ) );
			}
			else
			{
				Font font = component.getFont();
				String displayedText = (String) value;
				int style;
				int colonPos = displayedText.indexOf( ":" );
				JLabel label = (JLabel) component;
				// Rows without a colon are group titles; feature rows are shown with the group
				// prefix removed and indented under their title.
				if( colonPos == -1 )
				{
					// Group label
					style = Font.BOLD;
				}
				else
				{
					style = Font.PLAIN;
					displayedText = displayedText.substring( colonPos + 1 );
					displayedText = "   " + displayedText;
					label.setText( displayedText );
				}
				component.setFont( font.deriveFont( style ) );
			}
		}

		//---------------------------------------------------------------------
		@Override
		protected void configureEditor( Component component, Object value, int row, int col )
		{
			if( getModelColumn( col ) == 1 )
			{
				UActionTextField actionTextField = (UActionTextField) component;
				JTextField textField = actionTextField.getTextField();

				Font font = textField.getFont();
				int style;
				Color foreground;
				if( overridden[row] )
				{
					style = Font.ITALIC;
					foreground = OVERRIDE_COLOR;
				}
				else
				{
					style = Font.PLAIN;
					foreground = DEFAULT_COLOR;
				}
				textField.setForeground( foreground );
				textField.setFont( font.deriveFont( style ) );

				// The drop target is attached once, because the same editor text field is reused
				// for every edited cell.
				if( !listenerAdded )
				{
					new DropTarget( textField, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null );
					listenerAdded = true;
				}
			}
		}

		//---------------------------------------------------------------------
		@Override
		protected Object doAction( Object lastValue, int row, int col )
		{
			String[] allRoles = browser.getAllRoleNames();
			String newValue;

			if( lastValue.equals( "" ) || lastValue.equals( SecurityDatabase.EMPTY_DISPLAY_NAME ) )
				lastValue = "";

			newValue = InOutChooser.display( IDE.theFrame, IDEMsg.getMessage( "RoleListChooserTitle" ), (String) lastValue, allRoles, false );

			return newValue;
		}

		//---------------------------------------------------------------------
		public void dragEnter( DropTargetDragEvent event )
		{
			if( !isDropValid( event ) )
				event.rejectDrag();
			else
				event.acceptDrag( event.getDropAction() );
		}

		//---------------------------------------------------------------------
		public void dragExit( DropTargetEvent event )
		{
		}

		//---------------------------------------------------------------------
		public void dragOver( DropTargetDragEvent event )
		{
			if( !isDropValid( event ) )
				event.rejectDrag();
			else
				event.acceptDrag( event.getDropAction() );
		}

		//---------------------------------------------------------------------
		public void drop( DropTargetDropEvent event )
		{
			// Accept the drop and find the component it landed on
			JComponent target = (JComponent) event.getDropTargetContext().getComponent();
			event.acceptDrop( DnDConstants.ACTION_COPY );

			// Now process the role: get it, find the dropped at column,  and add it to the cell data
			Transferable transferable = event.getTransferable();
			String roleName;

			try
			{
				// Get the role name or a clipboard string
				String dragString = (String) transferable.getTransferData(DataFlavor.stringFlavor);

				// A dragged role node carries "Role-name-rule-..." (see getClipboardString), so
				// the role name is the text up to the next hyphen; any other string is used as the
				// role name itself. A role name containing a hyphen would be cut short here.
				if( dragString.startsWith( "Role-" ) )
				{
					dragString = dragString.substring( "Role-".length() );
					roleName = dragString.substring( 0, dragString.indexOf( "-" ) );
				}
				else
					roleName = dragString;

				if( target == this )
				{
					// Dropped on table: get the target cell and its contents
					Point point = event.getLocation();
					int newRow = rowAtPoint( point );
					int newCol = columnAtPoint( point );

					DefaultTableModel model = (DefaultTableModel) getModel();
					// Column 1 (data) is the only one which may contain a role
					String val = (String) (model.getValueAt( newRow, 1 ));

					String trimmed = val.trim();
					String newVal;

					// An empty cell takes the role alone; otherwise the role is appended with ";"
					// as the separator that isRoleListValid splits on.
					if( ( trimmed.length() == 0 ) || trimmed.equals( "" ) )
						newVal = roleName;
					else
						newVal = val + ";" + roleName;

					// Assign the new value and select the cell
					model.setValueAt( newVal, newRow, 1 );
					selectCell( newRow, newCol );
				}
				else
				{
					// Dropped on editor component: set cellEditor's value
					JTextField field = (JTextField) target;
					field.requestFocus();

					String oldVal = field.getText();
					String trimmed = oldVal.trim();
					// The empty-role marker is replaced rather than appended to, so it never ends
					// up inside a list.
					if( ( trimmed.length() == 0 ) || trimmed.equals( SecurityDatabase.EMPTY_DISPLAY_NAME ) )
						field.setText( roleName );
					else
						field.setText( oldVal + ";" + roleName );
				}
				event.dropComplete( true );
				setModified( true );

			}
			catch( Exception e )
			{
				UDebug.log( e );
				event.dropComplete( false );
			}
		}

		//---------------------------------------------------------------------
		public void dropActionChanged( DropTargetDragEvent event )
		{
			event.acceptDrag( event.getDropAction() );
		}

		//---------------------------------------------------------------------
		// Returns false if the Drop target is a group
		private boolean isDropValid( DropTargetDragEvent event )
		{
			JComponent target = (JComponent) event.getDropTargetContext().getComponent();
			if( target == this )
			{
				Point point = event.getLocation();
				int col = columnAtPoint( point );
				int newRow = rowAtPoint( point );
				col = getModelColumn( col );
				DefaultTableModel model = (DefaultTableModel) getModel();
				// Drops are only accepted on feature rows in the role column; title rows have no
				// colon in column 0.
				String val = (String) (model.getValueAt( newRow, 0 ));
				int colonPos = val.indexOf( ":" );
				return ( ( colonPos != -1 ) && ( col == 1 ) );
			}
			else
				return true;
		}

		//---------------------------------------------------------------------
		private boolean isRoleListValid( String featureName, String roleList )
		{
			// Each ";"-separated entry must be a known role or the empty-role marker; the first
			// unknown entry stops the check with an error naming the feature without its group
			// prefix.
			StringTokenizer st = new StringTokenizer( roleList.trim(), ";" );
			Set allRoleNamesSet = new HashSet();
			browser.getAllRoleNames( Project.currentProject, allRoleNamesSet );
			String role;
			String message;
			int colonPos;

			while( st.hasMoreTokens() )
			{
				role = st.nextToken().trim();

				if( ( allRoleNamesSet.contains( role ) == false ) && !( role.equals( SecurityDatabase.EMPTY_DISPLAY_NAME ) ) )
				{
					colonPos = featureName.indexOf( ":" );
					featureName = ( colonPos == -1 ) ? featureName : featureName.substring( colonPos + 1 );

					message = IDEMsg.getMessage( "BadRoleList", new Object[]
					{
						featureName, role
					} );
					displayError( message );
					return false;
				}
			}
			return true;
		}

		//---------------------------------------------------------------------
		@Override
		public void editUnchanged( int row, int col, Object value )
		{
			// When the user selected tiny button to edit, but CR
			// or selected other cell, we know he wants override.
			if( ( col == 1 ) && "".equals( value ) )
			{
				overridden[row] = true;
				model.setValueAt( SecurityDatabase.EMPTY_DISPLAY_NAME, row, col );
			}
		}

		//---------------------------------------------------------------------
		@Override
		protected Object getDisplayValue( Object value, int row, int col )
		{
			col = getModelColumn( col );
			String feature = (String) model.getValueAt( row, 0 );
			int colonPos = feature.indexOf( ":" );
			// Empty feature cell in column 1: show the override marker or the inherited default.
			if( ( col == 1 ) && value.equals( "" ) && ( colonPos != -1 ) )
			{
				if( overridden[row] )
					return SecurityDatabase.EMPTY_DISPLAY_NAME;
				String group = feature.substring( 0, colonPos );
				String name = feature.substring( colonPos + 1 );
				// Developer commands take their default from a different lookup than built-in
				// features, keyed by the text after the colon.
				if( group.equals( "Developer Defined Commands" ) )
					return partner.getDefaultCommandValue( name );
				else
					return partner.getDefaultValue( name );
			}
			else
				return value;
		}

		//---------------------------------------------------------------------
		@Override
		protected Object getEditorDisplayValue( Object value, int row, int col )
		{
			return getDisplayValue( value, row, col );
		}

		//---------------------------------------------------------------------
		@Override
		protected JPopupMenu getPopupMenu( int row, int col )
		{
			if( popup == null )
			{
				popup = new UJPopupMenu();
				popup.add( new SetCellToDefaultAction() );
			}

			return popup;
		}

		//---------------------------------------------------------------------
		@Override
		protected int getStyle( int row, int column )
		{
			column = getModelColumn( column );

			// The role column uses a different style code from the name column; the meaning of 13
			// comes from Table.
			return ( column == 0 ) ? 0 : 13;
		}

		//---------------------------------------------------------------------
		@Override
		public boolean isCellEditable( int row, int col )
		{
			DefaultTableModel model = (DefaultTableModel) getModel();
			col = getModelColumn( col );

			// Only feature rows in the role column can be edited; title rows and the name column
			// are read-only.
			if( col == 1 )
				return -1 != ( (String) ( model.getValueAt( row, 0 ) ) ).indexOf( ":" );
			else
				return false;
		}

		//---------------------------------------------------------------------
		@Override
		public boolean isCellValid( Object value, int row, int col )
		{
			// check values for column 1
			col = getModelColumn( col );
			if( col == 1 )
			{
				String featureName = (String) ( (DefaultTableModel) getModel() ).getValueAt( row, 0 );
				String roleList = (String) value;
				return isRoleListValid( featureName, roleList );
			}
			else
				return true;
		}

		//---------------------------------------------------------------------
		void setDefault()
		{
			int row = getSelectedRow();
			int col = getSelectedColumn();

			if( !isCellEditable( row, col ) )
				return;

			// The flag is cleared and editing cancelled before the value is written, so the open
			// editor cannot write its text back over the empty default afterwards.
			overridden[row] = false;
			cancelCellEditing();
			// settingDefault is set only around this single write so tableChanged can tell a reset
			// from an edit.
			settingDefault = true;
			setValueAt( "", row, col );
			settingDefault = false;
		}

		//---------------------------------------------------------------------
		public void setPartner( ObjectNode partner )
		{
			this.partner = partner;

			DefaultTableModel model = (DefaultTableModel) getModel();
			Object[] row = new Object[2];
			Map permMap = this.partner.permissions;
			Map commPermMap = this.partner.commandPermissions;

			HashMap displayMap = new HashMap(); // Display value map per feature, rather than per group.

			model.addTableModelListener( this );
			String role;
			Set keySet = permMap.keySet();
			String key;

			for( Iterator i = keySet.iterator(); i.hasNext(); )
			{

				role = (String) ( i.next() );
				key = (String) ROLE_TO_GROUP.get( role );
				if( key == null )
				{
					// Bad object made it into data base
					UDebug.log( "no group for " + role );
					key = "?";
				}
				// A group title row is stored with an empty role list and stamp 0, so it is never
				// counted as overridden and is skipped by updatePartner because it has no colon.
				displayMap.put( key, new RoleStampPair( "", 0 ) );
				displayMap.put( key + ":" + role, permMap.get( role ) );
			}

			// Add the developer defined commands if any
			if( commPermMap.size() != 0 )
			{
				displayMap.put( "Developer Defined Commands", new RoleStampPair( "", 0 ) );

				keySet = commPermMap.keySet();
				for( Iterator i = keySet.iterator(); i.hasNext(); )
				{
					role = (String) ( i.next() );
					displayMap.put( "Developer Defined Commands" + ":" + role, commPermMap.get( role ) );
				}
			}

			// The array is sized from the command map only; toArray allocates a larger array when
			// displayMap has more keys, so the size here only matters when it is already big
			// enough.
			String[] sortedKeys = new String[commPermMap.size()];
			sortedKeys = (String[]) displayMap.keySet().toArray( sortedKeys );
			// Sorting puts each group title ("Group") directly before its features
			// ("Group:feature"), because the colon sorts after the end of the bare title; the
			// renderer relies on this to show bold titles followed by indented features.
			Arrays.sort( sortedKeys );

			RoleStampPair rolePair;
			int numRows = model.getRowCount();
			// Always removes row 0, since the remaining rows shift up after each removal; numRows
			// is read once before the loop so the count does not shrink underneath it.
			for( int i = 0; i < numRows; i++ )
				this.model.removeRow( 0 );
			// overridden and origValues are indexed by model row, so they are rebuilt together
			// with the rows; sorting or reordering rows would break this match, which is why
			// sorting is turned off in the constructor.
			overridden = new boolean[sortedKeys.length];
			origValues = new RoleStampPair[sortedKeys.length];
			// Now, add the rows one by one
			for( int i = 0; i < sortedKeys.length; i++ )
			{
				key = sortedKeys[i];
				rolePair = (RoleStampPair) ( displayMap.get( key ) );
				row[0] = key;
				row[1] = rolePair.roleList;
				model.addRow( row );
				origValues[i] = rolePair;
				// A row counts as overridden when it was loaded with a non-empty role list; an
				// empty list means the feature inherits its default.
				overridden[i] = !( rolePair.roleList.equals( "" ) );
			}

			populated = true;
		}

		//---------------------------------------------------------------------
		@Override
		public void tableChanged( TableModelEvent event )
		{
			super.tableChanged( event );
			// Changes made while the table is being filled, or while the dialog sets a partner,
			// are not user edits and must not mark anything modified or overridden.
			if( populated && !( settingPartner ) )
			{
				// A reset to default also fires an UPDATE; settingDefault keeps that reset from
				// being recorded as a new override.
				if( ( event.getType() == TableModelEvent.UPDATE ) && !settingDefault )
				{
					int row = event.getFirstRow();
					overridden[row] = true;
				}
				setModified( true );
			}
		}

		//---------------------------------------------------------------------
		public void updatePartner()
		{
			DefaultTableModel model = (DefaultTableModel) getModel();
			int numRows = model.getRowCount();

			HashMap permissions = new HashMap();
			HashMap commandPermissions = new HashMap();

			// go through each element in the table
			for( int i = 0; i < numRows; i++ )
			{
				String localVal = (String) ( model.getValueAt( i, 0 ) );
				String localCol = (String) ( model.getValueAt( i, 1 ) );

				// Empty group title won't have any objects: filtered out here

				int colonPos = localVal.indexOf( ":" );
				if( colonPos != -1 )
				{

					// The part before the colon is the group title, not a role; it decides whether
					// the entry goes to the command map or the permission map.
					String role = localVal.substring( 0, colonPos );
					String feature = localVal.substring( colonPos + 1 );
					// The stamp is kept from the loaded value unless the normalized role list
					// differs from it, so unchanged rows keep their original time.
					localCol = normalizeRoleList( localCol, overridden[i] );
					long theStamp = origValues[i].timeStamp;
					if( !localCol.equals( origValues[i].roleList ) )
						theStamp = System.currentTimeMillis();
					if( role.equals( "Developer Defined Commands" ) )
						commandPermissions.put( feature, new RoleStampPair( localCol, theStamp ) );
					else
						permissions.put( feature, new RoleStampPair( localCol, theStamp ) );
				}
			}
			partner.setPermissions( permissions );
			partner.setCommandPermissions( commandPermissions );
		}

		//---------------------------------------------------------------------
		class SetCellToDefaultAction extends AbstractAction
		{
			//---------------------------------------------------------------------
			public SetCellToDefaultAction()
			{
				super( SET_DEFAULT_ACTION );
			}

			//---------------------------------------------------------------------
			public void actionPerformed( ActionEvent event )
			{
				setDefault();
			}
		}
	}

	//----------------------------------------------------------------------------
	class RoleNode extends SecurityNode
	{
		private Project project;
		private String description = "";
		private HashMap properties = new HashMap();

		private int defaultRule = 1;

		RoleNode( String name )
		{
			super( name, "images/role_tree.gif" );
			setPopupMenu( rolePopup );
		}

		RoleNode( Project project, String name, String description, int defaultRule, HashMap properties )
		{
			super( name, "images/role_tree.gif" );
			this.project = project;
			this.description = description;
			this.defaultRule = defaultRule;
			this.properties = properties;
			setPopupMenu( rolePopup );
		}

		void copyToClipboard()
		{
			setClipboardContents( getClipboardString() );
		}

		/**
		 * Format: "Role-" name "-" defaultRule "-" property count "-" then each key=value followed
		 * by "-", and last the description. The drop handler reads only the part up to the first
		 * hyphen after the prefix.
		 */
		String getClipboardString()
		{
			StringBuilder sb = new StringBuilder();
			// first, the "type" of clipboard
			sb.append( "Role-" );
			// then the role name
			sb.append( getName() );
			// then the default rule, the properties and the description
			sb.append( '-' );
			sb.append( defaultRule );
			sb.append( '-' );
			sb.append( properties.size() );
			sb.append( '-' );
			for( Iterator i = properties.keySet().iterator(); i.hasNext(); )
			{
				String key = (String) i.next();
				String value = (String) properties.get( key );
				sb.append( key );
				sb.append( '=' );
				sb.append( value );
				sb.append( '-' );
			}
			sb.append( description );
			return sb.toString();
		}

		@Override
		boolean isEditable()
		{
			return true;
		}

		void update( String description, int newDefaultRule, HashMap properties )
		{
			this.description = description;
			this.defaultRule = newDefaultRule;
			this.properties = properties;
			// The new values are stored in this node and also written to the database for the
			// project given at construction.
			database.updateRole( project, getName(), description, newDefaultRule, properties );
		}

	}
}
