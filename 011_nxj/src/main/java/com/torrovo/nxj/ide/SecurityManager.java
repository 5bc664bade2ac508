package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.security.RoleStampPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.util.HashMap;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

/**
 * Modal-style editor for role security settings, acting as its own listener for window, document,
 * item, clipboard-ownership and focus events.
 */
public class SecurityManager extends JDialog implements WindowListener,
		DocumentListener, ItemListener, ClipboardOwner, FocusListener {

	/**
	 * Starts pushToExternalDb with true.
	 */
	class PushToServerAction extends AbstractAction {

		PushToServerAction() {
			super(PUSH_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			pushToExternalDb(true);
		}
	}

	class SetToDefaultAction extends AbstractAction {
		SetToDefaultAction() {
			super(SET_DEFAULT_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			// Resets the object panel's values through setDefault.
			objectPanel.setDefault();
		}
	}

	class CloseAction extends AbstractAction {
		CloseAction() {
			super(IDE.CLOSE_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			close();
		}
	}

	class CutAction extends AbstractAction {
		CutAction() {
			super(IDE.CUT_ACTION);
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// The command goes to the role tree or to the text field, depending on which one last
			// had focus.
			if (browserHasFocus) {
				// true cuts the selected role and false deletes it; DeleteAction passes false.
				browser.cutOrDeleteSelectedRole(true);
			} else {
				textCutAction.actionPerformed(actionEvent);
			}
		}
	}

	class CopyAction extends AbstractAction {
		CopyAction() {
			super(IDE.COPY_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			if (browserHasFocus) {
				TreePath path = browser.getTree().getSelectionPath();
				// Nothing is copied when no row is selected or when the selected node is not a
				// RoleNode.
				if (path != null) {
					SecurityNode node = (SecurityNode) path
							.getLastPathComponent();
					if (node instanceof RoleNode) {
						RoleNode roleNode = (RoleNode) node;
						// Editing stops before the copy, so any editing session open on that node
						// is ended first.
						stopEditing();
						roleNode.copyToClipboard();
					}
				}
			} else {
				textCopyAction.actionPerformed(actionEvent);
			}
		}
	}

	class DeleteAction extends AbstractAction {
		DeleteAction() {
			super(IDE.DELETE_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			if (browserHasFocus) {
				browser.cutOrDeleteSelectedRole(false);
			} else {
				textDeleteAction.actionPerformed(actionEvent);
			}
		}
	}

	class PasteAction extends AbstractAction {
		PasteAction() {
			super(IDE.PASTE_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			if (browserHasFocus) {
				// Clipboard contents are passed to the browser without checking them here.
				Transferable transferable = clipboard.getContents(this);
				browser.addRole(transferable);
			} else {
				textPasteAction.actionPerformed(actionEvent);
			}
		}
	}

	class NewRoleAction extends AbstractAction {

		NewRoleAction() {
			super(NEW_ROLE_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			browser.addRole();
		}
	}

	class SaveAction extends AbstractAction {
		SaveAction() {
			super(IDE.SAVE_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			save();
		}
	}

	class RenameAction extends AbstractAction {
		RenameAction() {
			super(IDE.RENAME_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			browser.renameSelectedRole();
		}
	}

	/* end action classes */

	private static SecurityDatabase theDatabase = null;
	private Clipboard clipboard = Toolkit.getDefaultToolkit()
			.getSystemClipboard();
	private Object clipboardContents;
	private Browser browser;
	private ToolBar toolbar;
	private HashMap actions = new HashMap();
	private Desktop desktop = new Desktop();
	private ObjectPanel objectPanel = new ObjectPanel();
	private RolePanel rolePanel = new RolePanel();
	private SecurityNode editNode;
	private boolean modified;
	private SecurityDatabase database;
	private boolean settingPartner;
	private Action textCutAction;
	private Action textCopyAction;
	private Action textDeleteAction;
	private Action textPasteAction;
	private SplitPane splitter;
	private boolean initializeDividerLocation = true;
	private JComponent toolbarComponents[];
	private boolean browserHasFocus;
	private UJPopupMenu popup;
	private UJPopupMenu rolePopup;
	private UJPopupMenu rolesPopup;
	private FindDialog findDialog = new FindDialog();
	private HashMap defaultRoleProperties = null;
	private HashMap ruleFieldDefMap = null;

	private static final int WIDTH = 700;
	private static final int HEIGHT = 500;
	private static final int LH_GAP = 10;
	private static final int BOTTOM_GAP = 10;
	private static final int DEFAULT_FIND_WIDTH = 200;
	private static final int DEFAULT_FIND_HEIGHT = 300;

	private static final int DEFAULT_FACE = Font.PLAIN;
	private static final Color DEFAULT_COLOR = new Color(125, 125, 125);

	private static final int OVERRIDE_FACE = Font.ITALIC;
	private static final Color OVERRIDE_COLOR = Color.black;

	/**
	 * Role clipboard text starts with this prefix, and its parts are split by
	 * ROLE_CLIPBOARD_DELIM.
	 */
	private static final String ROLE_CLIPBOARD_PREFIX = "Role-";
	private static final String ROLE_CLIPBOARD_DELIM = "-";

	private static final Icon TREE_ICON = IconFactory
			.loadIcon("images/TreeClosed.gif"); // $NON-NLS-1$
	private static final boolean TRACE_BLOOM = false;
	private static final boolean TRACE_CHANGED = false;
	private static final boolean TRACE_BASE = false;
	private static final boolean TRACE_SUBC = false;
	private static final boolean TRACE_RUNTIME = false;

	/**
	 * Group and stamp delimiters share the same colon, so a string cannot show which one it used.
	 */
	private static final String GROUP_DELIMITER = ":";
	private static final String STAMP_DELIMITER = ":";
	private static final String ACCESS_GROUP = "Access";
	private static final String COMMANDS_GROUP = "Developer Defined Commands";
	private static final String OPERATIONS_GROUP = "Interactive Operations";
	public static final String NOT_SPECIFIED = IDEMsg
			.getMessage("NotSpecified"); // $NON-NLS-1$

	/**
	 * Created before the static blocks below, which run in text order and would otherwise store
	 * null; every permission map shares this one instance.
	 */
	private static final RoleStampPair emptyRole = new RoleStampPair("", 0L);

	/**
	 * Role property groups for object types.
	 */
	private static final HashMap DEFAULT_PERMISSIONS = new HashMap();

	private static final HashMap FORM_PERMISSIONS = new HashMap();

	private static final HashMap DATA_VIEW_PERMISSIONS = new HashMap();

	private static final HashMap NO_PERMISSIONS = new HashMap();

	private static final HashMap APPLICATION_PERMISSIONS = new HashMap();

	private static final HashMap REPORT_PERMISSIONS = new HashMap();
	private static final HashMap CATALOG_PERMISSIONS = new HashMap();

	private static final HashMap BOX_PERMISSIONS = new HashMap();

	private static final HashMap TAB_SET_PERMISSIONS = new HashMap();

	/**
	 * Role property groupings.
	 */
	private static final HashMap ROLE_TO_GROUP = new HashMap();

	/**
	 * Default role properties for object types by object type
	 */
	private static final HashMap[] defaultPermissions = new HashMap[54];

	static {
		DEFAULT_PERMISSIONS.put("Access", emptyRole);

		FORM_PERMISSIONS.put("Form", emptyRole);
		FORM_PERMISSIONS.put("Add", emptyRole);
		FORM_PERMISSIONS.put("Delete", emptyRole);
		FORM_PERMISSIONS.put("Find", emptyRole);
		FORM_PERMISSIONS.put("Update", emptyRole);

		DATA_VIEW_PERMISSIONS.put("Add", emptyRole);
		DATA_VIEW_PERMISSIONS.put("Delete", emptyRole);
		DATA_VIEW_PERMISSIONS.put("Find", emptyRole);
		DATA_VIEW_PERMISSIONS.put("Update", emptyRole);

		APPLICATION_PERMISSIONS.put("Application", emptyRole);
		APPLICATION_PERMISSIONS.put("Add", emptyRole);
		APPLICATION_PERMISSIONS.put("Delete", emptyRole);
		APPLICATION_PERMISSIONS.put("Find", emptyRole);
		APPLICATION_PERMISSIONS.put("Update", emptyRole);

		REPORT_PERMISSIONS.put("Visible", emptyRole);
		REPORT_PERMISSIONS.put("Execute", emptyRole);
		REPORT_PERMISSIONS.put("Schedule", emptyRole);
		REPORT_PERMISSIONS.put("Read", emptyRole);

		CATALOG_PERMISSIONS.put("Visible", emptyRole);
		CATALOG_PERMISSIONS.put("Execute", emptyRole);
		CATALOG_PERMISSIONS.put("Schedule", emptyRole);
		CATALOG_PERMISSIONS.put("Read", emptyRole);
	}

	static {
		// Both "Access" and "Schedule" go to ACCESS_GROUP; a name with no entry here returns null
		// from get.
		ROLE_TO_GROUP.put("Access", ACCESS_GROUP);
		ROLE_TO_GROUP.put("Form", ACCESS_GROUP);
		ROLE_TO_GROUP.put("Application", ACCESS_GROUP);
		ROLE_TO_GROUP.put("Schedule", ACCESS_GROUP);

		ROLE_TO_GROUP.put("Visible", ACCESS_GROUP);
		ROLE_TO_GROUP.put("Execute", ACCESS_GROUP);
		ROLE_TO_GROUP.put("Read", ACCESS_GROUP);

		ROLE_TO_GROUP.put("Add", OPERATIONS_GROUP);
		ROLE_TO_GROUP.put("Update", OPERATIONS_GROUP);
		ROLE_TO_GROUP.put("Delete", OPERATIONS_GROUP);
		ROLE_TO_GROUP.put("Find", OPERATIONS_GROUP);

	}

	static {
		// All 54 slots start out pointing at the same DEFAULT_PERMISSIONS map, so a change made
		// through one slot shows in every slot not reassigned below.
		for (int i = 0; i < 54; i++) {
			defaultPermissions[i] = DEFAULT_PERMISSIONS;
		}

		// Two indexes share FORM_PERMISSIONS, and the assignments that follow replace the shared
		// default only for the indexes named.
		defaultPermissions[0] = FORM_PERMISSIONS;
		defaultPermissions[47] = FORM_PERMISSIONS;
		defaultPermissions[36] = DATA_VIEW_PERMISSIONS;
		defaultPermissions[3] = REPORT_PERMISSIONS;
		defaultPermissions[51] = CATALOG_PERMISSIONS;
		// BOX_PERMISSIONS and TAB_SET_PERMISSIONS get no entries in the blocks above, so these
		// indexes map to an empty map.
		defaultPermissions[35] = BOX_PERMISSIONS;
		defaultPermissions[38] = TAB_SET_PERMISSIONS;
	}

	/**
	 * Fixed once when the class loads and matched by prefix, so every Windows variant counts.
	 */
	public static final boolean isWindows = System.getProperty("os.name")
			.startsWith("Windows");

	/**
	 * Instance fields start only after all statics are done, so the action names passed to super
	 * are already filled in.
	 */
	private AbstractAction newAction = new NewRoleAction();
	private AbstractAction findAction = new FindAction();
	private AbstractAction saveAction = new SaveAction();
	private AbstractAction closeAction = new CloseAction();
	private AbstractAction cutAction = new CutAction();
	private AbstractAction copyAction = new CopyAction();
	private AbstractAction pasteAction = new PasteAction();
	private AbstractAction renameAction = new RenameAction();
	private AbstractAction deleteAction = new DeleteAction();
	private AbstractAction setToDefaultAction = new SetToDefaultAction();
	private AbstractAction pushAction = new PushToServerAction();

	private static final MnemonicMessage newRoleMM = IDEMsg
			.getMnemonicMessage("NEW_ROLE_ACTION");
	private static final MnemonicMessage findMM = IDEMsg
			.getMnemonicMessage("FindReferencesMM");
	private static final MnemonicMessage pushMM = IDEMsg
			.getMnemonicMessage("PushToServerMM");
	/**
	 * These statics call IDEMsg during class initialization, so they are set before any instance
	 * is built and before the action constructors read them.
	 */
	private static final String FIND_ACTION = findMM.getText();
	private static final String SET_DEFAULT_ACTION = IDEMsg
			.getMessage("DEFAULT_ATTRIBUTE_ACTION");
	private static final String NEW_ROLE_ACTION = newRoleMM.getText();
	private static final String PUSH_ACTION = pushMM.getText();

	/**
	 * This array, toolTips and toolbarImages are read in parallel, so all three keep the same
	 * length and their null entries at the same indexes.
	 */
	private static String toolbarActions[] = { NEW_ROLE_ACTION,
			IDE.SAVE_ACTION, IDE.CLOSE_ACTION, PUSH_ACTION, null,
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
			FIND_ACTION, null, SET_DEFAULT_ACTION };
	private static String toolTips[] = { NEW_ROLE_ACTION, IDE.SAVE_ACTION,
			IDE.CLOSE_ACTION, PUSH_ACTION, null, IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, FIND_ACTION, null,
			SET_DEFAULT_ACTION };
	private static String toolbarImages[] = { "images/New.gif",
			"images/save.gif", "images/close.gif",
			"images/previous_object.gif", null, "images/cut.gif",
			"images/copy.gif", "images/paste.gif", null, "images/search.gif",
			null, "images/go.gif" };
	private static String popupCommands[] = { IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, IDE.RENAME_ACTION, null,
			IDE.DELETE_ACTION };
	private static String rolePopupCommands[] = { IDE.CUT_ACTION,
			IDE.COPY_ACTION, IDE.PASTE_ACTION, null, IDE.RENAME_ACTION, null,
			IDE.DELETE_ACTION, null, FIND_ACTION };
	private static String rolesPopuupCommands[] = { NEW_ROLE_ACTION, null,
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
			IDE.RENAME_ACTION, null, IDE.DELETE_ACTION };
	/**
	 * Holds type indexes for the defaultPermissions table, so each value must be below 54.
	 */
	private static final int types[] = { 0, 47, 36, 50, 6, 11, 10, 3, 51, 35,
			38 };
	/**
	 * A subset of types, holding the indexes that have their own permission map.
	 */
	private static final int containerTypes[] = { 0, 47, 36, 35, 38 };
	/**
	 * Parallel to subdirNames: display names use spaces and directory names use underscores at the
	 * same index.
	 */
	private static final String groupNames[] = { "Classes", "Static Content",
			"Libraries", "Reports" };
	private static final String subdirNames[] = { "Classes",
			"Static_Content", "Libraries", "Reports" };
	private static final String LIBRARIES = "Libraries";
	static final String TITLE = IDEMsg.getMessage("SecurityManagerTitle");
	private static final String defaultRuleFieldNames[] = { "Group",
			"Location", "UserName", "UserTitle", "UserType" };
	/**
	 * Indexed by object type, with null where a type has no image.
	 */
	public static final String objectImages[] = { "images/form_tree.gif",
			null, null, "images/rpt_tree.gif", "images/laf.gif",
			"images/portal.gif", "images/resource.gif", null, null,
			"images/java.gif", "images/html.gif", "images/html.gif",
			"images/datasrctree.gif", "images/property.gif",
			"images/javascript.gif", "images/css.gif", null,
			"images/toolbar.gif", "images/xml.gif", "images/JLabel_tree.gif",
			"images/TextBox_tree.gif", "images/link_tree.gif",
			"images/JTextField_tree.gif", "images/JTextArea_tree.gif",
			"images/DynamicText_tree.gif", "images/JCheckbox_tree.gif",
			"images/JList_tree.gif", "images/JComboBox_tree.gif",
			"images/JButton_tree.gif", "images/JRadioButton_tree.gif",
			"imagebutton_tree.gif", "images/line_tree.gif", "image_tree.gif",
			"images/table_tree.gif", "images/JTable_tree.gif",
			"images/groupbox_tree.gif", "images/dscontrol_tree.gif",
			"images/JOptionPane_tree.gif", "images/JTabbedPane_tree.gif",
			"images/iframe_tree.gif", "images/javascript_tree.gif",
			"images/navbar_tree.gif", "images/filefield_tree.gif",
			"images/javascript_tree.gif", "images/menu_tree.gif",
			"images/JTree_tree.gif", "images/jar_tree.gif",
			"images/process_tree.gif", "images/form_tree.gif",
			"images/calendar_tree.gif", "images/service_tree.gif",
			"images/catalog_tree.gif", "images/command1_tree.gif" };
	static final MnemonicMessage closeMM = IDEMsg
			.getMnemonicMessage("CLOSE_ACTION");
	static final MnemonicMessage saveMM = IDEMsg
			.getMnemonicMessage("SAVE_ACTION");
	static final MnemonicMessage deleteMM = IDEMsg
			.getMnemonicMessage("DELETE_ACTION");
	static final MnemonicMessage renameMM = IDEMsg
			.getMnemonicMessage("RENAME_ACTION");
	static final MnemonicMessage cutMM = IDEMsg
			.getMnemonicMessage("CUT_ACTION");
	static final MnemonicMessage copyMM = IDEMsg
			.getMnemonicMessage("COPY_ACTION");
	static final MnemonicMessage pasteMM = IDEMsg
			.getMnemonicMessage("PASTE_ACTION");
	private static final int BUFFER_SIZE = 4096;
	private static final String XPOS = "xpos";
	private static final String YPOS = "ypos";
	private static final String DIALOG_WIDTH = "width";
	private static final String DIALOG_HEIGHT = "height";
	private static final String SPLITTER = "splitter";
	private static final String EXPANDED = "expanded";
	private static final String FIND_XPOS = "find-xpos";
	private static final String FIND_YPOS = "find-ypos";
	private static final String FIND_WIDTH = "find-width";
	private static final String FIND_HEIGHT = "find-height";

	/** Lays out its first child to fill the whole panel. */
	class Desktop extends JPanel {

		Desktop() {
			setLayout(null);
		}

		public void doLayout() {
			Dimension dim = getSize();
			Component[] comps = getComponents();
			// An empty panel is left as it is.
			if (comps.length != 0) {
				comps[0].setBounds(0, 0, dim.width, dim.height);
			}
		}
	}

	/**
	 * PROPERTY_COL and VALUE_COL index into these names and widths.
	 */
	private static final String roleColumnNames[] = {
			IDEMsg.getMessage("Property"), IDEMsg.getMessage("Value") };
	private static final int roleColumnWidths[] = { 120, 120 };

	/**
	 * The two-character operators come after the one-character ones, so a prefix scan in this
	 * order matches "<" before "<=".
	 */
	private static final String operators[] = { ">", "<", "=", "!=", "<=", ">=" };

	private static final int PROPERTY_COL = 0;
	private static final int VALUE_COL = 1;
	private static final int NAME_COL = 0;
	private static final int ROLES_COL = 1;

	/**
	 * NAME_COL and ROLES_COL index into these names and widths.
	 */
	private static final String commandColumnNames[] = {
			IDEMsg.getMessage("Name"), IDEMsg.getMessage("Roles") };
	private static final int commandColumnWidths[] = { 100, 100 };
	private static final long LARGE_PROJECT = 500000L;
	private static final boolean SHOW_HIDDEN = true;
	private static final boolean SHOW_LIBRARY_ROLES = true;
}
