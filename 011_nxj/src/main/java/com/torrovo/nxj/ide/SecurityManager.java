/*
 * Edits the project's security database: roles with rule properties, and per-object permission
 * role lists stamped with edit times. Browser's tree holds application objects and roles. The node
 * passed to startEditing is shown in a PermissionsTable or RolePanel, stopEditing writes the panel
 * back to the node and database, and save stores the file. Construction first resynchronizes the
 * database with project files, requeuing objects whose Bloom filters, read from generated .jsp
 * files, name a changed object. Static helpers follow file renames and deletes, and the same tree
 * yields the runtime security XML and an SQL script.
 */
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
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVarRule;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.MiniHTMLParser;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.security.NXJSecurityMapEntry;
import com.torrovo.nxj.security.external.SecurityBean;
import com.torrovo.nxj.security.xml.ClassesElement;
import com.torrovo.nxj.security.xml.NxjAppElement;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.nxj.security.xml.NxjAppSecurityMapFactory;
import com.torrovo.nxj.security.xml.ReportsElement;
import com.torrovo.nxj.security.xml.StaticContentElement;
import com.torrovo.util.FileHandler;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.util.NewLogger;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.security.xml.AbstractElement;
import com.torrovo.nxj.security.xml.DataViewElement;
import com.torrovo.nxj.security.xml.FolderElement;
import com.torrovo.nxj.security.xml.FormElement;
import com.torrovo.nxj.security.xml.ReportElement;
import java.awt.datatransfer.StringSelection;
import java.util.Collection;
import java.util.StringTokenizer;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.plaf.basic.BasicTreeUI;
import com.torrovo.nxj.security.xml.AbstractClassElement;
import com.torrovo.nxj.security.xml.CatalogElement;
import com.torrovo.nxj.security.xml.CommandElement;
import com.torrovo.nxj.security.xml.ContainerElement;
import com.torrovo.nxj.security.xml.ResourceElement;
import com.torrovo.nxj.security.xml.ServiceElement;
import java.security.Identity;
import java.security.Principal;
import java.util.Properties;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionContext;
import javax.swing.JTextField;
import javax.transaction.UserTransaction;
import com.torrovo.nxj.ide.layout.InOutChooser;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelListener;

/**
 * Modal dialog over the IDE frame. It listens to its own window closing, to the role description
 * document, to item events, to clipboard ownership and to focus on the tree and description area.
 * Together these drive the modified flag, the title and the enabled state of the edit actions.
 */
public class SecurityManager extends JDialog implements WindowListener,
		DocumentListener, ItemListener, ClipboardOwner, FocusListener {

	class PushToServerAction extends AbstractAction {

		PushToServerAction() {
			super(PUSH_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			// Shows a result or failure dialog. The static syncWithExternalDb runs the same push
			// with every message suppressed.
			pushToExternalDb(true);
		}
	}

	class SetToDefaultAction extends AbstractAction {
		SetToDefaultAction() {
			super(SET_DEFAULT_ACTION);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			// Enabled only while an object node is being edited: startEditing turns it on for
			// object nodes and off for role nodes. It clears the override on the selected
			// permission cell so the inherited default shows again.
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
			// browserHasFocus is maintained by focusGained. When the tree has focus the selected
			// role is copied to the clipboard and then deleted. Otherwise the cut is forwarded to
			// the JTextArea text action captured in the constructor, which acts on the focused
			// text component.
			if (browserHasFocus) {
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
				if (path != null) {
					// The cast holds because every node the Browser inserts is a SecurityNode.
					SecurityNode node = (SecurityNode) path
							.getLastPathComponent();
					if (node instanceof RoleNode) {
						RoleNode roleNode = (RoleNode) node;
						// Pending edits in the role panel are pushed into the node first, so the
						// clipboard string carries the description, rule and properties as
						// currently shown.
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
				// With false the role is removed without touching the clipboard. References to it
				// in object permissions are handled by the prompt inside cutOrDeleteSelectedRole.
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
				// The system clipboard may hold any text. addRole ignores strings that do not
				// start with the role prefix and logs non-text contents.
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
			// Creates a role named New1, New2 and so on, then opens it for editing and starts
			// in-place renaming.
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
			// Starts in-place editing of the selected tree node. acceptRename validates the new
			// name when the edit is committed.
			browser.renameSelectedRole();
		}
	}

	/* end action classes */

	private static SecurityDatabase theDatabase = null;
	/**
	 * The dialog itself becomes the owner of whatever it places here, so lostOwnership fires when
	 * another program replaces the contents.
	 */
	private Clipboard clipboard = Toolkit.getDefaultToolkit()
			.getSystemClipboard();
	/**
	 * Last selection this dialog put on the clipboard. It is cleared when ownership is lost.
	 */
	private Object clipboardContents;
	private Browser browser;
	private ToolBar toolbar;
	/**
	 * Maps action names, which are localized menu texts, to action instances. Menus, popups and
	 * the toolbar look actions up here, so the map has to be filled before any of them are built.
	 */
	private HashMap actions = new HashMap();
	/**
	 * Right-hand area. It holds at most one of objectPanel or rolePanel at a time and stretches it
	 * to fill the area.
	 */
	private Desktop desktop = new Desktop();
	private ObjectPanel objectPanel = new ObjectPanel();
	private RolePanel rolePanel = new RolePanel();
	/**
	 * Node whose panel is currently shown on the desktop, or null when no panel is open.
	 */
	private SecurityNode editNode;
	/**
	 * Unsaved-changes flag. setModified keeps the Save action and the trailing * in the title in
	 * step with it.
	 */
	private boolean modified;
	/**
	 * Instance reference to the shared cached database for the current project. ObjectNode,
	 * RoleNode and the tree read and write through it.
	 */
	private SecurityDatabase database;
	/**
	 * True while a panel or table is being filled from a node. Document, item and table-model
	 * events caused by that filling are then not counted as user edits.
	 */
	private boolean settingPartner;
	/**
	 * Standard JTextArea actions captured in the constructor. The edit actions forward to them
	 * when the tree does not have focus.
	 */
	private Action textCutAction;
	private Action textCopyAction;
	private Action textDeleteAction;
	private Action textPasteAction;
	private SplitPane splitter;
	/**
	 * Cleared once a saved divider position has been applied or windowOpened has set the default.
	 * This keeps the default from overriding a restored position.
	 */
	private boolean initializeDividerLocation = true;
	/**
	 * Indexed like toolbarActions. Slots that correspond to separators stay null.
	 */
	private JComponent toolbarComponents[];
	/**
	 * Set by focusGained: true when the tree gained focus, false when the description area did.
	 */
	private boolean browserHasFocus;
	/**
	 * Default popup for nodes without their own menu, see SecurityNode.getPopupMenu. rolePopup is
	 * set on each RoleNode and rolesPopup on the Roles folder.
	 */
	private UJPopupMenu popup;
	private UJPopupMenu rolePopup;
	private UJPopupMenu rolesPopup;
	/**
	 * One modeless find dialog, reused across searches. FindAction repopulates it each time.
	 */
	private FindDialog findDialog = new FindDialog();
	/**
	 * Both maps are loaded lazily and together by loadDefaultRoleProperties. defaultRoleProperties
	 * being null means neither has been loaded yet.
	 */
	private HashMap defaultRoleProperties = null;
	private HashMap ruleFieldDefMap = null;

	/**
	 * Default dialog size used by display before any saved bounds are applied.
	 */
	private static final int WIDTH = 700;
	private static final int HEIGHT = 500;
	private static final int LH_GAP = 10;
	private static final int BOTTOM_GAP = 10;
	/**
	 * Default size of the find dialog when no saved geometry is available.
	 */
	private static final int DEFAULT_FIND_WIDTH = 200;
	private static final int DEFAULT_FIND_HEIGHT = 300;

	private static final int DEFAULT_FACE = Font.PLAIN;
	/**
	 * Gray, plain text marks a permission cell that inherits its default. Black italic marks a
	 * cell the user has overridden, see PermissionsTable.configureCellRenderer.
	 */
	private static final Color DEFAULT_COLOR = new Color(125, 125, 125);

	private static final int OVERRIDE_FACE = Font.ITALIC;
	private static final Color OVERRIDE_COLOR = Color.black;

	/**
	 * Clipboard and drag strings start with this prefix and use this delimiter.
	 * getClipboardString, addRole(Transferable) and PermissionsTable.drop spell the same text as
	 * literals, so all of them must agree.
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
	 * Group headers for PermissionsTable. Rows are keyed as the group, a colon, then the
	 * permission name, and these group texts match the literals used in that table.
	 */
	private static final String GROUP_DELIMITER = ":";
	private static final String STAMP_DELIMITER = ":";
	private static final String ACCESS_GROUP = "Access";
	private static final String COMMANDS_GROUP = "Developer Defined Commands";
	private static final String OPERATIONS_GROUP = "Interactive Operations";
	public static final String NOT_SPECIFIED = IDEMsg
			.getMessage("NotSpecified"); // $NON-NLS-1$

	/**
	 * Placeholder pair with an empty role list and stamp zero. It means no roles have been set for
	 * a permission or command.
	 */
	private static final RoleStampPair emptyRole = new RoleStampPair("", 0L);

	/**
	 * Role property groups for object types.
	 */
	private static final HashMap DEFAULT_PERMISSIONS = new HashMap();

	/**
	 * Permission name sets per object kind, each value starting as emptyRole. BOX_PERMISSIONS,
	 * TAB_SET_PERMISSIONS and NO_PERMISSIONS receive no entries in the static blocks, so objects
	 * given them show no permission rows.
	 */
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
		// Every permission name put here must also appear in ROLE_TO_GROUP. Otherwise
		// PermissionsTable.setPartner logs it and groups it under a ? header.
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
		// Maps a permission name to its table group. For example Add maps to Interactive
		// Operations, so its row key becomes Interactive Operations:Add and it sorts under that
		// header.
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
		// Every type code first gets the Access-only default, then the listed codes get their own
		// sets. The array size must exceed the largest type code that addMissingDatabaseEntries
		// looks up.
		for (int i = 0; i < 54; i++) {
			defaultPermissions[i] = DEFAULT_PERMISSIONS;
		}

		defaultPermissions[0] = FORM_PERMISSIONS;
		defaultPermissions[47] = FORM_PERMISSIONS;
		defaultPermissions[36] = DATA_VIEW_PERMISSIONS;
		defaultPermissions[3] = REPORT_PERMISSIONS;
		defaultPermissions[51] = CATALOG_PERMISSIONS;
		defaultPermissions[35] = BOX_PERMISSIONS;
		defaultPermissions[38] = TAB_SET_PERMISSIONS;
	}

	public static final boolean isWindows = System.getProperty("os.name")
			.startsWith("Windows");

	/**
	 * Instance initializers run before the constructor body, so these actions exist when the
	 * constructor registers them. Their names come from static fields that class initialization
	 * has already set.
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

	/**
	 * The localized texts of these messages double as action names and as keys into actions. Their
	 * mnemonics are used by createMenubar.
	 */
	private static final MnemonicMessage newRoleMM = IDEMsg
			.getMnemonicMessage("NEW_ROLE_ACTION");
	private static final MnemonicMessage findMM = IDEMsg
			.getMnemonicMessage("FindReferencesMM");
	private static final MnemonicMessage pushMM = IDEMsg
			.getMnemonicMessage("PushToServerMM");
	private static final String FIND_ACTION = findMM.getText();
	private static final String SET_DEFAULT_ACTION = IDEMsg
			.getMessage("DEFAULT_ATTRIBUTE_ACTION");
	private static final String NEW_ROLE_ACTION = newRoleMM.getText();
	private static final String PUSH_ACTION = pushMM.getText();

	/**
	 * toolbarActions, toolTips and toolbarImages are parallel arrays of equal length with null in
	 * the same slots. A null action becomes a toolbar separator, and a null image leaves the
	 * action without an icon.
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
	/**
	 * Popup layouts, where a null entry adds a separator. popupCommands serves object nodes,
	 * rolePopupCommands individual roles and rolesPopuupCommands the Roles folder.
	 */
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
	 * Object type codes whose files are added to the tree and synchronized into the database, in
	 * this order.
	 */
	private static final int types[] = { 0, 47, 36, 50, 6, 11, 10, 3, 51, 35,
			38 };
	/**
	 * Type codes treated as containers. Their generated .jsp files are parsed for sub-objects and
	 * searched for Bloom filters. The same codes appear in hex in Browser.populate and as literals
	 * in loadDatabase.
	 */
	private static final int containerTypes[] = { 0, 47, 36, 35, 38 };
	/**
	 * Parallel arrays: subdirNames gives the source subdirectory on disk and groupNames the tree
	 * folder label insertFolder uses for it.
	 */
	private static final String groupNames[] = { "Classes", "Static Content",
			"Libraries", "Reports" };
	private static final String subdirNames[] = { "Classes",
			"Static_Content", "Libraries", "Reports" };
	private static final String LIBRARIES = "Libraries";
	static final String TITLE = IDEMsg.getMessage("SecurityManagerTitle");
	/**
	 * Rule field names offered for a new role when no rule field definitions can be obtained from
	 * a SecurityBean.
	 */
	private static final String defaultRuleFieldNames[] = { "Group",
			"Location", "UserName", "UserTitle", "UserType" };
	/**
	 * Tree icon per object type code, read by the ObjectNode constructor as objectImages[type]. A
	 * null entry means the node gets no icon.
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
	/**
	 * Characters read per pass when scanning a .jsp file for its Bloom filter.
	 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Preference keys under IDEPreferences.securityManagerProperties. close, display, FindAction
	 * and the find dialog's CloseAction use the same texts as literals.
	 */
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
			// With no layout manager, doLayout alone positions the single panel that startEditing
			// places here.
			setLayout(null);
		}

		public void doLayout() {
			Dimension dim = getSize();
			Component[] comps = getComponents();
			if (comps.length != 0) {
				comps[0].setBounds(0, 0, dim.width, dim.height);
			}
		}
	}

	/**
	 * Header and widths for the role property table: the property name, then its value.
	 */
	private static final String roleColumnNames[] = {
			IDEMsg.getMessage("Property"), IDEMsg.getMessage("Value") };
	private static final int roleColumnWidths[] = { 120, 120 };

	/**
	 * Comparison operators returned by RolePropertyTable.getComboValues for every cell.
	 */
	private static final String operators[] = { ">", "<", "=", "!=", "<=", ">=" };

	private static final int PROPERTY_COL = 0;
	private static final int VALUE_COL = 1;
	private static final int NAME_COL = 0;
	private static final int ROLES_COL = 1;

	/**
	 * Header and widths for the permissions table: the feature name, then its role list.
	 */
	private static final String commandColumnNames[] = {
			IDEMsg.getMessage("Name"), IDEMsg.getMessage("Roles") };
	private static final int commandColumnWidths[] = { 100, 100 };
	private static final long LARGE_PROJECT = 500000L;
	private static final boolean SHOW_HIDDEN = true;
	private static final boolean SHOW_LIBRARY_ROLES = true;

    public SecurityManager() {
        // The steps are ordered. loadDatabase runs first because every ObjectNode the Browser
        // creates reads the database field. The actions map must be filled before the popups,
        // toolbar and menu bar look actions up. The popups must exist before Browser, whose
        // constructor assigns rolesPopup to the Roles folder.
        super(IDE.theFrame, true);
        loadDatabase();
        // The field initializer's map is replaced here and filled under the same names that the
        // menus, popups and toolbar use.
        this.actions = new HashMap<>();
        this.actions.put(NEW_ROLE_ACTION, newAction);
        this.actions.put(IDE.SAVE_ACTION, saveAction);
        this.actions.put(IDE.CLOSE_ACTION, closeAction);
        this.actions.put(IDE.CUT_ACTION, cutAction);
        this.actions.put(IDE.COPY_ACTION, copyAction);
        this.actions.put(IDE.PASTE_ACTION, pasteAction);
        this.actions.put(IDE.RENAME_ACTION, renameAction);
        this.actions.put(IDE.DELETE_ACTION, deleteAction);
        this.actions.put(SET_DEFAULT_ACTION, setToDefaultAction);
        this.actions.put(FIND_ACTION, findAction);
        this.actions.put(PUSH_ACTION, pushAction);
        // Save stays off until setModified(true). Set-to-default stays off until an object node is
        // opened.
        saveAction.setEnabled(false);
        setToDefaultAction.setEnabled(false);
        //
        // pick up the standard text editing actions so they can be
        // forwarded to text components
        //
        Action[] textActions = new JTextArea().getActions();
        for (int i = 0; i < textActions.length; i++) {
            Action action = textActions[i];
            String name = (String) action.getValue(Action.NAME);
            if (name.equals("cut-to-clipboard")) {
                textCutAction = action;
            } else if (name.equals("copy-to-clipboard")) {
                textCopyAction = action;
            } else if (name.equals("paste-from-clipboard")) {
                textPasteAction = action;
            } else if (name.equals("delete-previous")) {
                textDeleteAction = action;
            }
        }
        // Built after the actions map is filled, because each entry is looked up by name.
        popup = createPopupMenu(popupCommands);
        rolePopup = createPopupMenu(rolePopupCommands);
        rolesPopup = createPopupMenu(rolesPopuupCommands);
        toolbar = createToolBar();
        browser = new Browser();
        desktop.setBackground(TabbedPane.UNSELECTED_BACKGROUND);
        splitter = new SplitPane(1, browser, desktop);
        setJMenuBar(createMenubar());
        getContentPane().add(toolbar, "North");
        getContentPane().add(splitter, "Center");
        setTitle(TITLE);
        setSize(800, 500);
        validate();
        // Find only applies to a selected role, so it starts disabled until valueChanged or
        // focusGained enables it.
        findAction.setEnabled(false);
        // Proportional location before the dialog is shown. display may replace it with a saved
        // pixel location; if not, windowOpened applies 0.3.
        splitter.setDividerLocation(0.2);
        // Whether focus is on the tree or on the role description decides if cut, copy, paste and
        // delete act on roles or on text.
        browser.tree.addFocusListener(this);
        rolePanel.description.addFocusListener(this);
        // Closing is routed through windowClosing to close, which can ask to save and keep the
        // dialog open on Cancel.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
    }

    public static void resetSecurityDatabase() {
        // The next getSecurityDatabase call then builds or loads a fresh database for
        // Project.currentProject.
        theDatabase = null;
    }

    public void populate() {
        // Rebuilds the tree, then re-expands the nodes that close saved under the expanded key.
        browser.populate();
        String expanded = (String) IDEPreferences.securityManagerProperties.get("expanded");
        if (expanded != null && expanded.length() != 0) {
            browser.tree.restoreExpandedNodes(expanded);
        }
    }

    public static void buildRuntimeXMLFile(Writer writer) throws IOException {
        // Builds a whole dialog without showing it. The constructor loads and resynchronizes the
        // database, and the Browser tree is then walked to produce the XML.
        new SecurityManager().buildRuntimeXMLFileInternal(writer);
    }

    private void buildRuntimeXMLFileInternal(Writer writer) throws IOException {
        // The three section elements have to be attached before the tree walk, because
        // FolderNode.buildRuntimeObjects adds classes, reports and static content into them
        // through the application element.
        NxjAppElement appElement = new NxjAppElement();
        ClassesElement classesElement = new ClassesElement();
        ReportsElement reportsElement = new ReportsElement();
        StaticContentElement staticContentElement = new StaticContentElement();
        appElement.setClassesElement(classesElement);
        appElement.setReportsElement(reportsElement);
        appElement.setStaticContentElement(staticContentElement);
        // Rebuilds the tree so the walk reflects the database as it is now.
        browser.populate();
        browser.buildRuntimeObjects(appElement);
        appElement.emitElement(writer);
    }

    public static void syncWithExternalDb() {
        // Same push as the toolbar action with dialogs suppressed, so failures are only logged.
        new SecurityManager().pushToExternalDb(false);
    }

    /**
     * Writes the roles, environment properties and security map of the current
     * project to an SQL script in the project root and, when a security bean is
     * available, stores them on the server.
     */
    private void pushToExternalDb(boolean showMessages) {
        // Declared outside the try so the finally block can release whatever bean was created.
        SecurityBean bean = null;
        try {
            // Loads the shared database if it is not cached yet, before roles are read.
            getSecurityDatabase();
            // Every role is exported under this single organisation name.
            String org = "default";
            SecurityDatabase.Role[] allRoles = SecurityDatabase.getAllRoles();
            NXJRole[] roles = new NXJRole[allRoles.length];
            for (int i = 0; i < allRoles.length; i++) {
                SecurityDatabase.Role role = allRoles[i];
                NXJRoleRules rules = new NXJRoleRules();
                // The mapping type is the role's default rule index, matching the RolePanel radio
                // buttons: 0 all users, 1 no users, 2 use rules.
                rules.setMappingType(role.defaultRule);
                rules.setRuleMap(role.properties);
                HashMap orgToRules = new HashMap<>();
                orgToRules.put(org, rules);
                NXJRole nxjRole = new NXJRole();
                nxjRole.setName(role.name);
                nxjRole.setDescription(role.description);
                nxjRole.setOrgToRulesMap(orgToRules);
                roles[i] = nxjRole;
            }
            Project.EnvironmentProperty[] properties = Project.currentProject.getAllEnvironmentProperties();
            NXJEnvVar[] vars = new NXJEnvVar[properties.length];
            for (int i = 0; i < properties.length; i++) {
                Project.EnvironmentProperty property = properties[i];
                NXJEnvVar var = new NXJEnvVar();
                var.setName(property.name);
                var.setDescription(property.description);
                var.setDefaultValue(property.defaultValue);
                // The LookAndFeel property takes its allowed values from EnvironmentPanel rather
                // than from the stored property.
                var.setAllowedValues(property.name.equals("LookAndFeel") ? EnvironmentPanel.getLafAllowedValues()
                        : property.allowedValues);
                var.setRequiredFlag(property.required);
                var.setDataType(property.type);
                var.setOrgToRulesMap(new HashMap<>());
                vars[i] = var;
            }
            StringWriter writer = new StringWriter(32000);
            // The runtime XML is generated and parsed straight back to obtain the security map
            // entries for this package.
            buildRuntimeXMLFile(writer);
            String xml = writer.toString();
            StringBuilder errors = new StringBuilder();
            NxjAppSecurityMapFactory mapFactory = NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new StringReader(xml),
                    errors);
            // Parse problems are only logged. The script is still produced from whatever entries
            // the factory yields.
            if (errors.length() != 0) {
                UDebug.log("*** Errors parsing runtime security xml");
                UDebug.log(errors.toString());
            }
            String name = Project.currentProject.getName();
            ArrayList securityMapEntries = mapFactory.getSecurityMapEntries(name);
            // May be null when no bean can be created. The SQL file is still written and only the
            // server update is skipped.
            bean = getSecurityEJB();
            StringBuilder sql = new StringBuilder(1024);
            // The script first deletes this package's rows from five tables and then re-inserts
            // them. For a project named Shop the first statement is DELETE FROM nxjSecurityMap
            // WHERE appPackageName = 'Shop'; followed by a blank line.
            sql.append("DELETE FROM    nxjSecurityMap\n").append("WHERE          appPackageName = '").append(name)
                    .append("';\n\n");
            sql.append("DELETE FROM    nxjPackageRoles\n").append("WHERE          appPackageName = '").append(name)
                    .append("';\n\n");
            sql.append("DELETE FROM    nxjPackageEnvVars\n").append("WHERE          appPackageName = '")
                    .append(name).append("';\n\n");
            sql.append("DELETE FROM    nxjPackages\n").append("WHERE          appPackageName = '").append(name)
                    .append("';\n\n");
            sql.append("DELETE FROM    nxjPackageRoleMappingType\n").append("WHERE          appPackageName = '")
                    .append(name).append("';\n\n");
            // One row per runtime security map entry, carrying module, resource, role list and
            // update stamp as the factory produced them.
            for (NXJSecurityMapEntry entry : (ArrayList<NXJSecurityMapEntry>) securityMapEntries) {
                sql.append("INSERT INTO    nxjSecurityMap (appPackageName, moduleName, resourceName, roleList, lastUpdate)\n")
                        .append("VALUES         ('").append(entry.appPackageName).append("', '")
                        .append(entry.moduleName).append("', '").append(entry.resourceName).append("', '")
                        .append(entry.roleList).append("', '").append(entry.lastUpdate).append("');\n");
            }
            sql.append("\nINSERT INTO    nxjPackages (appPackageName)\n").append("VALUES         ('").append(name)
                    .append("');\n\n");
            // For each role: a package-role row, then one mapping-type row per organisation in its
            // map.
            for (int i = 0; i < roles.length; i++) {
                NXJRole role = roles[i];
                sql.append("INSERT INTO    nxjPackageRoles (appPackageName, roleName)\n")
                        .append("VALUES         ('").append(name).append("', '").append(role.getName()).append("');\n");
                sql.append("\n");
                for (Map.Entry entry : (Set<Map.Entry>) role.getOrgToRulesMap().entrySet()) {
                    String roleOrg = (String) entry.getKey();
                    NXJRoleRules rules = (NXJRoleRules) entry.getValue();
                    sql.append("INSERT INTO    nxjPackageRoleMappingType (appPackageName, org, roleName, mappingType)\n")
                            .append("VALUES         ('").append(name).append("', '").append(roleOrg).append("', '")
                            .append(role.getName()).append("', '").append(rules.getMappingType()).append("');\n");
                    // Rule rows are written only for mapping type 2, the use-rules choice. Each
                    // rule map entry becomes a row with its key as the condition field and its
                    // value as the match values.
                    if (rules.getMappingType() == 2) {
                        sql.append("\n");
                        for (Map.Entry rule : (Set<Map.Entry>) rules.getRuleMap().entrySet()) {
                            String conditionField = (String) rule.getKey();
                            String matchValues = (String) rule.getValue();
                            sql.append("INSERT INTO    nxjPackageRoleRules (appPackageName, org, roleName, matchValues, conditionField)\n")
                                    .append("VALUES         ('").append(name).append("', '").append(roleOrg).append("', '")
                                    .append(role.getName()).append("', '").append(matchValues).append("', '").append(conditionField)
                                    .append("');\n");
                        }
                    }
                }
            }
            sql.append("\n");
            for (int i = 0; i < vars.length; i++) {
                NXJEnvVar var = vars[i];
                sql.append("INSERT INTO    nxjPackageEnvVars (appPackageName, envVarName, dataType, defaultValue)\n")
                        .append("VALUES         ('").append(name).append("', '").append(var.getName()).append("', '")
                        .append(var.getDataType()).append("', '").append(var.getDefaultValue()).append("');\n");
                sql.append("\n");
                Iterator iterator = var.getOrgToRulesMap().entrySet().iterator();
                // Numbers the rules of one variable in iteration order, starting at 0.
                short rank = 0;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String varOrg = (String) entry.getKey();
                    NXJEnvVarRule rule = (NXJEnvVarRule) entry.getValue();
                    sql.append("INSERT INTO    nxjPackageEnvVarRules (appPackageName, org, envVarName, rank, conditionField, matchValues, envVarValue)\n")
                            .append("VALUES         ('").append(name).append("', '").append(varOrg).append("', '")
                            .append(var.getName()).append("', '")
                            .append(rank++).append("', '").append(rule.getConditionField()).append("', '")
                            .append(rule.getConditionMatchValues()).append("', '").append(rule.getVarValue())
                            .append("');\n");
                }
            }
            // Named after the project with the suffix _Security.sql, in the project root
            // directory.
            String sqlPath = Project.currentProject.rootDir + "/" + name + "_Security.sql";
            File file = new File(sqlPath);
            FileHandler.writeStringToFile(file, sql.toString());
            // The file location is reported before any server update is attempted.
            if (showMessages) {
                JOptionPane.showMessageDialog(IDE.theFrame,
                        IDEMsg.getMessage("PushToServerSqlDump", new Object[]{file.getPath()}),
                        IDEMsg.getMessage("PushToServerTitle"), JOptionPane.INFORMATION_MESSAGE);
            }
            // Server update order: store the security map, remove the package, then add it again
            // with every organisation name the bean reports, plus the roles and variables built
            // above.
            if (bean != null) {
                bean.storeSecurityMap(name, securityMapEntries);
                bean.removePackage(bean.getSystemCookie(), name);
                bean.addPackage(bean.getSystemCookie(), name, bean.getOrgNames(), roles, vars);
                if (showMessages) {
                    JOptionPane.showMessageDialog(IDE.theFrame, IDEMsg.getMessage("PushToServerSuccess"),
                            IDEMsg.getMessage("PushToServerTitle"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Throwable e) {
            UDebug.log(e);
            if (showMessages) {
                JOptionPane.showMessageDialog(IDE.theFrame,
                        IDEMsg.getMessage("PushToServerFailure", new Object[]{e.getMessage()}),
                        IDEMsg.getMessage("PushToServerTitle"), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            // Runs on success and on failure. removeSecurityEJB does nothing for a null bean.
            removeSecurityEJB(bean);
        }
    }

    private void close() {
        //
        // remember window geometry and tree state for the next session
        //
        Rectangle bounds = getBounds();
        // Window geometry, divider position and expanded tree nodes are stored before the save
        // prompt, so they are kept even when the user cancels.
        int dividerLocation = splitter.getDividerLocation();
        HashMap properties = IDEPreferences.securityManagerProperties;
        properties.put("xpos", Integer.toString(bounds.x));
        properties.put("ypos", Integer.toString(bounds.y));
        properties.put("width", Integer.toString(bounds.width));
        properties.put("height", Integer.toString(bounds.height));
        properties.put("splitter", Integer.toString(dividerLocation));
        properties.put("expanded", browser.tree.getExpandedNodes());
        IDEPreferences.store();
        // With unsaved changes: Yes saves, then hides and disposes; No discards the changes and
        // closes; Cancel returns with the dialog still open. Closing the prompt without a choice
        // falls to default and also leaves the dialog open.
        if (modified) {
            switch (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("SaveChangesText"),
                    IDEMsg.getMessage("SaveChangesTitle"), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null)) {
                case JOptionPane.YES_OPTION:
                    save();
                    setVisible(false);
                    dispose();
                    break;
                case JOptionPane.NO_OPTION:
                    setVisible(false);
                    dispose();
                    break;
                case JOptionPane.CANCEL_OPTION:
                    return;
                default:
                    break;
            }
        } else {
            setVisible(false);
            dispose();
        }
        // Removes the edit panel after the dialog has been hidden. A Cancel above returns before
        // this line.
        cancelEditing();
    }

    private static void addBaseClassInfo(MiniHTMLParser parser, SecurityDatabase database, Project project, String formName,
            String containerName) {
        // At the top level the method first recurses into every container the parser found, then
        // handles the container's own base class. This gathers base-class information for the
        // whole form.
        if (containerName.equals(".top.")) {
            // Iterates a copy because the recursive calls add containers to the parser's list.
            for (String container : (ArrayList<String>) parser.getContainers().clone()) {
                addBaseClassInfo(parser, database, project, formName, parser.getContainerName(container));
            }
        }
        String baseClass = parser.getBaseClass(containerName);
        if (baseClass != null) {
            baseClass = TagManager.mapAlias(baseClass);
        }
        // Only a base class that resolves to a project contributes. A null or empty one leaves the
        // parser unchanged.
        Project baseProject = (baseClass != null && baseClass.length() != 0)
                ? Project.currentProject.getProject(baseClass) : null;
        if (baseProject != null) {
            // The base class's sub-objects are stored under its path without extension, so
            // Classes/pkg/Base.fx gives the prefix Classes/pkg/Base/.
            int lastDot = baseClass.lastIndexOf('.');
            String prefix = baseClass.substring(0, lastDot).replace('\\', '/') + "/";
            String[] commandNames = database.getCommandNames(baseProject, baseClass);
            String[] objectNames = database.getObjectNamesWithPrefix(baseProject, prefix);
            parser.addCommands(containerName, commandNames);
            String shortBaseClass = LayoutPanel.getShortBaseClass(baseClass);
            for (int i = 0; i < objectNames.length; i++) {
                String objectName = objectNames[i];
                String relativeName = objectName.substring(prefix.length());
                // Top-level entries are named with the short base-class name and a dot, nested
                // ones extend the container with a slash. With short name S, the object
                // Classes/pkg/Base/tab1 becomes S.tab1. at the top level and containerName/tab1
                // inside a container.
                String newContainer = containerName.equals(".top.") ? shortBaseClass + "." + relativeName + "."
                        : containerName + "/" + relativeName;
                String[] objectCommands = database.getCommandNames(baseProject, objectName);
                int objectType = database.getObjectType(baseProject, objectName);
                // A trailing dot is dropped only from the label passed to addContainer, which
                // joins the base class and the relative name with a colon.
                if (relativeName.endsWith(".")) {
                    relativeName = relativeName.substring(0, relativeName.length() - 1);
                }
                parser.addContainer(newContainer, baseClass + ":" + relativeName, objectType, objectCommands);
            }
        }
    }

    /**
     * Adds database entries for project files of every type in types that are not yet recorded,
     * then repeats for each immediate library. Each library in turn visits its own libraries.
     */
    static void addMissingDatabaseEntries(Project project, SecurityDatabase database) {
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            boolean isContainer = false;
            String[] files = project.getFiles(type);
            for (int j = 0; j < containerTypes.length; j++) {
                if (type == containerTypes[j]) {
                    isContainer = true;
                    break;
                }
            }
            for (int j = 0; j < files.length; j++) {
                String file = files[j];
                // Each file is attributed to the project that owns it, which may be a library.
                Project fileProject = Project.currentProject.getProject(file);
                if (database.getObject(fileProject, file) == null) {
                    // Containers get their Bloom filter stored and their parsed sub-objects added.
                    // Other files get the default permission set for their type code.
                    if (isContainer) {
                        database.setBloomFilter(fileProject, file, getBloomFilter(fileProject, file));
                        synchDatabaseFromForm(database, fileProject, file, type);
                    } else {
                        database.addObject(fileProject, file, type, defaultPermissions[type]);
                    }
                }
            }
        }
        Project[] libraries = project.getImmediateLibraries();
        for (int i = 0; i < libraries.length; i++) {
            addMissingDatabaseEntries(libraries[i], database);
        }
    }

    static void createDefaultDatabase(Project project) {
        // Leaves an existing security file untouched. Otherwise a fresh database is filled from
        // the project files and written.
        if (new File(project.getSecurityPath()).exists()) {
            return;
        }
        SecurityDatabase database = new SecurityDatabase(project);
        addMissingDatabaseEntries(project, database);
        database.store();
    }

    private void addPermissionsForStaticContentFolders(Project project, String folderPath, String sourcePath) {
        // Each static content directory, starting at the source path, gets an entry with type 16
        // (the code FolderNode uses) and its own copy of the Access default. Existing entries are
        // kept, and folderPath is only passed down the recursion.
        if (database.getObject(project, sourcePath) == null) {
            database.addObject(project, sourcePath, 16, (HashMap) DEFAULT_PERMISSIONS.clone());
        }
        String fullPath = project.getSourceDir() + "/" + sourcePath;
        File folder = new File(fullPath);
        // File.list returns null when the path is not a readable directory, which ends the
        // recursion for that branch.
        String[] entries = folder.list();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                if (new File(folder, entry).isDirectory()) {
                    addPermissionsForStaticContentFolders(project, folderPath + "/" + entry, sourcePath + "/" + entry);
                }
            }
        }
    }

    private void cancelEditing() {
        // Unlike stopEditing, this discards whatever is in the panel without writing it back to
        // the node.
        if (editNode == null) {
            return;
        }
        if (editNode instanceof RoleNode) {
            desktop.remove(rolePanel);
        } else {
            desktop.remove(objectPanel);
        }
        editNode = null;
        desktop.revalidate();
        desktop.repaint();
        setTitle();
    }

    /**
     * Create the MenuBar.
     */
    private JMenuBar createMenubar() {
        // File gets new role, close, save, push and rename; Edit gets cut, copy, paste, delete
        // and, after a separator, find. Turning lightweight popups off is a global Swing setting
        // that affects popups created afterwards anywhere in the application.
        MnemonicMessage fileMM = IDEMsg.getMnemonicMessage("FileMM");
        MnemonicMessage editMM = IDEMsg.getMnemonicMessage("Edit");

        // Use heavyweight popups.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // SecurityMenu.addAction looks each item up in actions and adds its accelerator from the
        // IDE key preferences.
        SecurityMenu fileMenu = new SecurityMenu(fileMM.getText());
        SecurityMenu editMenu = new SecurityMenu(editMM.getText());

        JMenuBar menuBar = new JMenuBar();

        // Construct the File menu.
        fileMenu.addAction(NEW_ROLE_ACTION, newRoleMM.getMnemonic());
        fileMenu.addAction(IDE.CLOSE_ACTION, closeMM.getMnemonic());
        fileMenu.addAction(IDE.SAVE_ACTION, saveMM.getMnemonic());
        fileMenu.addAction(PUSH_ACTION, pushMM.getMnemonic());
        fileMenu.addAction(IDE.RENAME_ACTION, renameMM.getMnemonic());
        fileMenu.setMnemonic(fileMM.getMnemonic());
        menuBar.add(fileMenu);

        // Construct the Edit menu.
        editMenu.setMnemonic(editMM.getMnemonic());
        editMenu.addAction(IDE.CUT_ACTION, cutMM.getMnemonic());
        editMenu.addAction(IDE.COPY_ACTION, copyMM.getMnemonic());
        editMenu.addAction(IDE.PASTE_ACTION, pasteMM.getMnemonic());
        editMenu.addAction(IDE.DELETE_ACTION, deleteMM.getMnemonic());
        editMenu.addSeparator();
        editMenu.addAction(FIND_ACTION, findMM.getMnemonic());
        menuBar.add(editMenu);

        return menuBar;
    }

    /**
     * Create a popup menu from the given action names.
     *
     * @param menuItemNames the names of the actions to add; a null name adds
     *    a separator.
     * @return the created popup.
     */
    UJPopupMenu createPopupMenu(String[] menuItemNames) {
        // Actions are looked up by name in actions, so each name has to be registered there before
        // this runs.
        UJPopupMenu menu = new UJPopupMenu();
        for (int i = 0; i < menuItemNames.length; i++) {
            if (menuItemNames[i] == null) {
                menu.addSeparator();
            } else {
                String key = menuItemNames[i];
                menu.add((AbstractAction) actions.get(key));
            }
        }
        return menu;
    }

    /**
     * Create the toolbar.
     */
    private ToolBar createToolBar() {
        // Icons are attached to the actions first so that tb.add builds each button with its
        // image. A null image entry is skipped.
        ToolBar tb = new ToolBar();
        for (int i = 0; i < toolbarImages.length; i++) {
            String action = toolbarImages[i];
            if (action != null) {
                ((AbstractAction) actions.get(toolbarActions[i])).putValue(Action.SMALL_ICON, IconFactory.loadIcon(action));
            }
        }

        toolbarComponents = new JComponent[toolbarActions.length];
        // Runs of null entries collapse into a single separator.
        boolean lastWasSep = false;
        for (int i = 0; i < toolbarActions.length; i++) {

            // Don't put out two separators in a row.
            if (toolbarActions[i] == null) {
                if (!lastWasSep) {
                    tb.addSeparator();
                    lastWasSep = true;
                }
            } else {
                AbstractAction act = (AbstractAction) actions.get(toolbarActions[i]);
                lastWasSep = false;
                toolbarComponents[i] = tb.add(act);
                // The tooltip comes from the parallel toolTips array at the same index.
                toolbarComponents[i].setToolTipText(toolTips[i]);
            }
        }
        return tb;
    }

    /**
     * Whether the Bloom filter stored under a key contains the file of an
     * object key.
     *
     * @param roleName the key of the Bloom filter in the map.
     * @param packageName the object key whose file is looked up.
     * @param hashedDependencies map of keys to Bloom filters.
     */
    private boolean dependsOn(String roleName, String packageName, Map hashedDependencies) {
        // Both arguments are object keys of the form project path;file, whatever their names say.
        // The Bloom filter of the first key is tested for the absolute path of the second. A true
        // result may be a false positive, but a false result rules the dependency out.
        BloomFilter dependencies = (BloomFilter) hashedDependencies.get(roleName);
        String fileName = SecurityDatabase.getAbsolutePathFromObjectKey(packageName).replace('\\', '/');
        return dependencies.get(fileName);
    }

    /**
     * Delete all entries in the DB for this path
     * @param proj the project
     * @param name file to delete
     * @param update if the database should be made persistent
     */
    public static void deleteFolder(Project proj, String name, boolean update) {
        SecurityDatabase db = SecurityManager.getSecurityDatabase();
        if (db != null) {
            // Deletes the folder's own entry and every entry under it. For Classes\pkg the prefix
            // is Classes/pkg/, so Classes/pkg/A.fx and anything deeper goes too. Nothing is
            // written unless update is true.
            String key = name.replace('\\', '/') + "/"; // make sure its Unix like
            String[] keys = db.getObjectNamesWithPrefix(proj, key);
            db.removeObject(proj, name);
            for (int i = 0; i < keys.length; i++) {
                db.removeObject(proj, keys[i]);
            }

            if (update) {
                db.store();
            }
        }
    }

    /**
     * Called by the IDE as it deletes a file.  This is so that security
     * information about the deleted item can be removed as well.
     * @param name file to delete
     * @param update if the database should be made persistent
     */
    public static void deleteObject(String name, boolean update) {
        SecurityDatabase db = SecurityManager.getSecurityDatabase();
        if (db != null) {
            // Resolves the owning project, possibly a library, from the file name.
            Project proj = Project.currentProject.getProject(name);
            String unixName = name.replace('\\', '/'); // make sure its Unix like

            // delete object
            int dot = unixName.lastIndexOf('.');
            // Sub-objects of a file are keyed under its path without extension, so deleting
            // Classes/A.fx also removes everything under Classes/A/.
            String key = unixName.substring(0, dot) + "/";
            String[] keys = db.getObjectNamesWithPrefix(proj, key);
            db.removeObject(proj, name);
            for (int i = 0; i < keys.length; i++) {
                db.removeObject(proj, keys[i]);
            }

            if (update) {
                db.store();
            }
        }
    }

    /**
     * Get the security database for the current project.
     *
     * @return the security database.  if it doesn't exist, then one will
     *   be created and set up.  if it does exist, then the one found on the
     *   disk will be returned.
     */
    private static SecurityDatabase getSecurityDatabase() {
        // One database is cached in theDatabase until resetSecurityDatabase clears it.
        if (theDatabase != null) {
            return theDatabase;
        }

        Project project = Project.currentProject;
        SecurityDatabase db = new SecurityDatabase(project);

        // If there was no file on the disk already, set it up for a
        // a new project.
        File theFile = new File(project.getSecurityPath());
        // An existing file is loaded; if loading fails, an error is shown and the database is
        // still cached as it stands. Without a file, the database is built from the project files
        // and written at once.
        if (theFile.exists()) {
            try {
                db.load();
            } catch (SecurityDatabase.LoadException e) {
                IDE.theFrame.displayError(e.getMessage());
            } catch (Exception e) {
                UDebug.log(e);
                IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingSecurityDatabase"));
            }
        } else {
            addMissingDatabaseEntries(project, db);
            db.store();
        }
        theDatabase = db;
        return db;
    }

    /**
     * Display the security manager.
     */
    public static void display() {
        // Nothing is shown unless SaveAllDialog.display(false) returns true.
        if (!SaveAllDialog.display(false)) {
            return;
        }

        Rectangle containerBounds = IDE.theFrame.getBounds();
        SecurityManager mgr = new SecurityManager();

        // Center a default sized window on the IDE frame, then apply the
        // saved bounds if there are any.
        Insets insets = mgr.getInsets();

        HashMap properties = IDEPreferences.securityManagerProperties;
        String xString = (String) properties.get("xpos");
        String yString = (String) properties.get("ypos");
        String wString = (String) properties.get("width");
        String hString = (String) properties.get("height");
        String spString = (String) properties.get("splitter");
        // Default bounds center a 700 by 500 window on the IDE frame, clamped to 0. For a frame at
        // x 100 and width 1000, x is 100 + (1000 - 700) / 2 = 250. The height adds the dialog's
        // top and bottom insets.
        mgr.setBounds(Math.max(0, containerBounds.x + (containerBounds.width - WIDTH) / 2),
                Math.max(0, containerBounds.y + (containerBounds.height - HEIGHT) / 2),
                WIDTH, HEIGHT + insets.top + insets.bottom);
        // Saved bounds replace the default only when all four values parse. A missing or malformed
        // value makes parseInt throw NumberFormatException, and the centered default stays.
        try {
            mgr.setBounds(Integer.parseInt(xString), Integer.parseInt(yString), Integer.parseInt(wString), Integer.parseInt(hString));
            // A blank saved splitter keeps the constructor's proportional location. A saved one
            // also stops windowOpened from applying its default.
            if (spString.trim().length() != 0) {
                mgr.splitter.setDividerLocation(Integer.parseInt(spString));
                mgr.initializeDividerLocation = false;
            }
        } catch (NumberFormatException e) {
        }

        // Fill in the dialog and lay it out.
        mgr.populate();
        mgr.validate();

        // prompt to enable security?
        if (!Project.currentProject.enableSecurity) {
            // When security is off for the project, the user is offered to turn it on. Yes stores
            // the project properties right away.
            if (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("EnableSecurityPrompt"), IDEMsg.getMessage("EnableSecurity"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION) {
                Project.currentProject.enableSecurity = true;
                Project.currentProject.storeProperties();
            }
        }

        // The dialog is modal, so this call blocks until it is closed.
        mgr.setVisible(true);
    }

    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Enable the edit actions according to the component that gained the
     * focus and, for the browser, the selected node.
     */
    public void focusGained(FocusEvent e) {
        // Uses the same rules as Browser.valueChanged. Roles from any project can be copied and
        // searched, but only current-project roles can be cut, deleted or renamed, and paste is
        // offered only on the Roles folder.
        if (e.getSource() == browser.tree) {
            boolean copyState = false;
            boolean cutState = false;
            boolean pasteState = false;
            boolean deleteState = false;
            boolean renameState = false;
            boolean findState = false;

            TreePath path = browser.tree.getSelectionPath();
            if (path != null) {
                SecurityNode current = (SecurityNode) path.getLastPathComponent();
                if (current instanceof RoleNode) {
                    copyState = true;
                    RoleNode selectedRole = (RoleNode) current;
                    renameState = selectedRole.project == Project.currentProject;
                    deleteState = selectedRole.project == Project.currentProject;
                    cutState = selectedRole.project == Project.currentProject;
                    findState = true;
                }
                pasteState = current == browser.rolesFolder;
            }
            copyAction.setEnabled(copyState);
            cutAction.setEnabled(cutState);
            deleteAction.setEnabled(deleteState);
            renameAction.setEnabled(renameState);
            pasteAction.setEnabled(pasteState);
            findAction.setEnabled(findState);
            browserHasFocus = true;
        } else {
            // For the description area, paste is on and find is off. Copy, cut and delete keep
            // their previous state and forward to the text actions.
            pasteAction.setEnabled(true);
            findAction.setEnabled(false);
            browserHasFocus = false;
        }
    }

    public void focusLost(FocusEvent e) {
    }

    static String[] getAllRoles() throws Exception {

        // Load up the roles.
        HashSet roleSet = new HashSet();
        // Reads the security file afresh instead of using the cached database, and lets a load
        // failure propagate. The set merges role names defined by several projects into one entry.
        File theFile = new File(Project.currentProject.getSecurityPath());
        SecurityDatabase db = new SecurityDatabase(Project.currentProject);
        if (theFile.exists()) {
            db.load();
        }
        getAllRoles(roleSet, Project.currentProject, db);
        return (String[]) roleSet.toArray(new String[roleSet.size()]);
    }

    /**
     * Add the names of the roles of the project and, recursively, of its
     * libraries to the set.
     */
    static void getAllRoles(Set set, Project proj, SecurityDatabase rootDB) {
        // Libraries are read through the root database rather than their own files. The recursion
        // follows immediate libraries level by level.
        SecurityDatabase db = proj == Project.currentProject ? rootDB : rootDB.getDatabaseForLibrary(proj);
        SecurityDatabase.Role[] roles = db.getRoles();
        for (int i = 0; i < roles.length; i++) {
            set.add(roles[i].name);
        }
        Project[] libraries = proj.getImmediateLibraries();
        for (int i = 0; i < libraries.length; i++) {
            getAllRoles(set, libraries[i], rootDB);
        }
    }

    /**
     * Get the bloom filter for the given key.
     *
     * @param key the key <code>project;containername</code>.
     * @return the Bloom filter, or an empty string if none was found.
     */
    private String getBloomFilter(String key) {
        // The key must contain a semicolon. C:/p;Classes/A.fx gives the project path C:/p and the
        // file Classes/A.fx, whose project is then resolved.
        int semi = key.indexOf(';');
        String projectPath = key.substring(0, semi);
        String containerName = key.substring(semi + 1);
        return getBloomFilter(Project.currentProject.getProject(projectPath), containerName);
    }

    static String getBloomFilter(Project proj, String fileName) {
        // The filter is read from the generated .jsp beside the object. For Classes/A.fx the
        // absolute path is used with .jsp in place of .fx.
        String jspPathName = proj.getAbsolutePath(fileName);
        int dot = jspPathName.lastIndexOf('.');
        String className = jspPathName.substring(0, dot) + ".jsp";
        int objType = proj.getObjectType(fileName);
        // For type codes other than 0 and 47, the second bloom_filter attribute in the file is
        // used rather than the first.
        boolean useException = objType != 0 && objType != 47;
        boolean foundException = false;
        Reader reader = null;
        File theFile = null;
        try {
            // Open the file, read it up to the bloom_filter and see if its
            // there.  Remove control characters (which might go up the
            // UNICODE escape characters, like that for Esc).
            theFile = new File(className);
            // Capacity is the file's byte length, an estimate of the characters kept.
            StringBuilder sb = new StringBuilder((int) theFile.length());
            FileInputStream fis = new FileInputStream(theFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            char[] buf = new char[BUFFER_SIZE];
            int foundFilter = -1;
            reader = new InputStreamReader(bis, "UTF8");
            int count;
            while ((count = reader.read(buf)) != -1) {
                for (int i = 0; i < count; i++) {
                    char ch = buf[i];
                    // Control characters below U+001F are dropped except newline and tab, so
                    // carriage returns disappear too. U+001F itself is kept.
                    if (ch >= '\u001f' || ch == '\n' || ch == '\t') {
                        sb.append(ch);
                    }
                }

                // Get the index of the bloom filter, if its on
                if (foundFilter == -1) {
                    // The whole text gathered so far is searched after each read, so an attribute
                    // split across two reads is still found.
                    foundFilter = sb.toString().indexOf("bloom_filter=\"");
                }

                // If we haven't found the second one, continue the search.
                if (foundFilter != -1 && useException && !foundException) {
                    // Set only once the second occurrence is found. If it is not yet in the text
                    // read so far, foundFilter drops back to -1 and the next pass searches again
                    // from the first occurrence.
                    foundFilter = sb.toString().indexOf("bloom_filter=\"", foundFilter + 1);
                    foundException = foundFilter != -1;
                }

                // And finally look at the filter.
                if (foundFilter != -1) {
                    String string = sb.toString();
                    int first = foundFilter + "bloom_filter=\"".length();
                    // If the closing quote has not been read yet, the loop reads on and tries
                    // again from the same start index.
                    int last = string.indexOf('"', first);
                    if (last != -1) {
                        reader.close();
                        return string.substring(first, last);
                    }
                }
            }
            reader.close();
            return "";
        } catch (Exception e) {
            UDebug.log(e);
            // When opening the file failed, reader is still null. The Throwable catch absorbs the
            // resulting exception, and the method returns empty text.
            try {
                reader.close();
            } catch (Throwable t) {
            }
            return "";
        }
    }

    /**
     * Get the hash table containing Bloom filters for every file of the
     * current project and its libraries.
     *
     * @return the keys are the path of the project that the file is in, a ;
     *   and then the name of the file.
     */
    private Map getBloomFiltersFromDatabase() {
        // Covers the current project and all of its libraries as getLibraries reports them.
        Project[] libraries = Project.currentProject.getLibraries();
        HashMap ht = new HashMap();

        getBloomFiltersFromDatabase(ht, Project.currentProject);
        for (int i = 0; i < libraries.length; i++) {
            getBloomFiltersFromDatabase(ht, libraries[i]);
        }
        return ht;
    }

    /**
     * Get the Bloom filters out of the definition database from a different
     * project, and add them to the hash table.
     *
     * @param ht Hash table mapping file key (project;filename) to Bloom filters;
     * @param proj which project is being searched at the moment.
     */
    private void getBloomFiltersFromDatabase(Map ht, Project proj) {
        // Only container type codes have Bloom filters stored.
        for (int i = 0; i < containerTypes.length; i++) {
            getBloomFiltersFromDatabase(ht, proj, containerTypes[i]);
        }
    }

    /**
     * Get the Bloom filters out of the definition database from a different
     * project.
     *
     * @param ht Hash table mapping file key (project;filename) to Bloom filters;
     * @param proj which project is being searched at the moment.
     * @param type which container is being examined at the moment.
     */
    private void getBloomFiltersFromDatabase(Map ht, Project proj, int type) {
        String projectPath = proj.path + ";";
        String[] files = proj.getFiles(type);
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            // Files without a stored filter get no map entry.
            String dbEntry = database.getBloomFilter(proj, file);
            if (dbEntry != null) {
                ht.put(projectPath + file, new BloomFilter(dbEntry));
            }
        }
    }

    /**
     * Get the catalog roles of a service.
     *
     * @param serviceKey the key of the service.
     * @return always an empty array.
     */
    private String[] getCatalogRoles(String serviceKey) {
        return new String[0];
    }

    /**
     * Get <code>defaultRoleProperties</code>, loading it if not already loaded.
     */
    private HashMap getDefaultRoleProperties() {
        // The first call may contact a SecurityBean through loadDefaultRoleProperties.
        if (defaultRoleProperties == null) {
            this.loadDefaultRoleProperties();
        }
        return defaultRoleProperties;
    }

    /**
     * Get <code>ruleFieldDefMap</code>, loading it if not already loaded.
     */
    private HashMap getRuleFieldDefMap() {
        // Loading fills both fields together, so the null test on defaultRoleProperties also
        // covers this map. It stays null when no field definitions came from a bean, and both
        // callers in RolePropertyTable check for null.
        if (defaultRoleProperties == null) {
            this.loadDefaultRoleProperties();
        }
        return ruleFieldDefMap;
    }

    /**
     * Loads <code>defaultRoleProperties</code> and <code>ruleFieldDefMap</code>.
     */
    private void loadDefaultRoleProperties() {

        // Field definitions are requested for the organisation named default. Any failure is
        // logged and the fallback names are used.
        NXJRuleFieldDef[] ruleFieldDefs = null;

        // try to get ruleFieldDefs from SecurityBean
        SecurityBean sec = getSecurityEJB();

        if (sec != null) {
            try {
                ruleFieldDefs = sec.getRuleFieldDefs("default");
            } catch (Exception ex) {
                UDebug.log(ex);
            } finally {
                // The bean is released whether or not the request succeeded.
                removeSecurityEJB(sec);
            }
        }

        HashMap properties = new HashMap();
        HashMap fieldDefMap = null;
        // Every property starts with empty text, which RolePropertyTable shows as NOT_SPECIFIED
        // and getProperties leaves out.
        if (ruleFieldDefs == null) {
            // create map of empty values
            for (int i = 0; i < defaultRuleFieldNames.length; i++) {
                properties.put(defaultRuleFieldNames[i], "");
            }
        } else {

            // find all field names
            fieldDefMap = new HashMap();
            for (int i = 0; i < ruleFieldDefs.length; i++) {
                NXJRuleFieldDef fieldDef = ruleFieldDefs[i];
                properties.put(fieldDef.getName(), "");
                fieldDefMap.put(fieldDef.getName(), fieldDef);
            }
        }

        defaultRoleProperties = properties;
        ruleFieldDefMap = fieldDefMap;
    }

    /**
     * Get the localized permission name, looked up under its key prefixed
     * with "ROLE_".
     */
    private static String getLocalizedPermissionName(String string) {
        return IDEMsg.getMessage("ROLE_" + string);
    }

    /**
     * Show an error message box over this dialog.
     *
     * @param message the localized message to show to the user.
     */
    public void displayError(String message) {
        (new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null)).createDialog(this, TITLE).show();
    }

    /**
     * Show an information message box over this dialog.
     *
     * @param message the localized message to show to the user.
     */
    public void displayInfo(String message) {
        (new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null)).createDialog(this, TITLE).show();
    }

    private void dumpFileSet(String title, Set theSet) {
        UDebug.log("\n" + title);
        for (String temp : (Set<String>) theSet) {
            int lastSep = temp.replace('\\', '/').lastIndexOf('/');
            String fName = lastSep == -1 ? temp : temp.substring(lastSep + 1);
            int dot = fName.lastIndexOf('.');
            UDebug.log("\t" + fName.substring(0, dot));
        }
    }

    /**
     * Get the files of the current project and its libraries that are not in
     * the database or were modified after the time specified.
     *
     * @param databaseLastSaved the time that the database last saved.
     * @return set of keys (project;filename) of those files.
     */
    private Set findModifiedFiles(long databaseLastSaved) {
        // Keys are project path;file, the same form used for the Bloom filter maps in
        // loadDatabase.
        HashSet added = new HashSet();
        Project[] libraries = Project.currentProject.getLibraries();
        findModifiedFiles(added, Project.currentProject, databaseLastSaved);
        for (int i = 0; i < libraries.length; i++) {
            findModifiedFiles(added, libraries[i], databaseLastSaved);
        }
        return added;
    }

    /**
     * Get the files of a project that are not in the database or were
     * modified after the given time.
     *
     * @param proj the project being searched.
     * @param lastSaved time that the database was last saved.
     */
    private void findModifiedFiles(Set addedSet, Project proj, long lastSaved) {
        for (int i = 0; i < containerTypes.length; i++) {
            findModifiedFiles(addedSet, proj, lastSaved, containerTypes[i]);
        }
    }

    /**
     * Get the files with a specific type that are not in the database or
     * were modified after the given time.
     *
     * @param proj the project being searched.
     * @param lastSaved time that the database was last saved.
     * @param containerType the type of container being searched.
     */
    private void findModifiedFiles(Set addedSet, Project proj, long lastSaved, int containerType) {
        String projectPath = proj.path + ";";
        String[] files = proj.getFiles(containerType);
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            String containerFile = proj.getAbsolutePath(file);
            File theFile = new File(containerFile);
            // A file counts when it has no database entry or is newer than the last store.
            // File.lastModified returns 0 for a missing file, so such a file only counts when it
            // also lacks an entry.
            if (database.getObject(proj, file) == null || theFile.lastModified() > lastSaved) {
                addedSet.add(projectPath + file);
            }
        }
    }

    /**
     * Find those services that are not in the database or were modified
     * since the specified date.
     */
    private Set findModifiedServices(long databaseLastSaved) {
        // Type 50 files of the whole project set, keyed project path;file like findModifiedFiles.
        HashSet modified = new HashSet();
        String[] services = Project.currentProject.getAllFiles(50, false);
        for (int i = 0; i < services.length; i++) {
            String file = services[i];
            Project proj = Project.currentProject.getProject(file);
            String servicePathName = proj.getAbsolutePath(file);
            File theFile = new File(servicePathName);
            if (database.getObject(proj, file) == null || theFile.lastModified() > databaseLastSaved) {
                modified.add(proj.path + ";" + file);
            }
        }
        return modified;
    }

    /**
     * Typing in the role description marks the dialog modified, except while RolePanel.setPartner
     * is loading the text.
     */
    public void insertUpdate(DocumentEvent e) {
        if (!settingPartner) {
            setModified(true);
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if (!settingPartner) {
            setModified(true);
        }
    }

    /**
     * Get an instance of the <code>SecurityBean</code>, using the stand-alone
     * naming context factory.
     *
     * @return the bean, or null if it could not be created.
     */
    private SecurityBean getSecurityEJB() {
        // The JNDI initial context factory property is set for the whole JVM before the bean is
        // created, so later naming lookups in the process use the same factory. The bean is
        // created directly, with SecurityEjbContext as its session context.
        NewLogger.init();

        System.setProperty("java.naming.factory.initial", "com.torrovo.nxj.ide.StandAloneContextFactory");
        SecurityBean security = null;
        try {
            security = new SecurityBean();
            security.setSessionContext(new SecurityEjbContext());
            security.ejbCreate();
        } catch (Throwable ex) {
            UDebug.log(ex);
            removeSecurityEJB(security);
            security = null;
        }
        return security;
    }

    /**
     * remove securityBean instance
     */
    private void removeSecurityEJB(SecurityBean security) {
        // Accepts null so it can be used in finally blocks. Removal errors are only logged.
        if (security != null) {
            try {
                security.ejbRemove();
            } catch (Exception ex) {
                UDebug.log(ex);
            }
        }
    }

    private void loadDatabase() {
        new HashSet();
        File securityFile = new File(Project.currentProject.getSecurityPath());
        // Without a security file the last store time stays 0, so every existing file counts as
        // modified below.
        long lastStored = 0L;
        if (securityFile.exists()) {
            lastStored = securityFile.lastModified();
        }
        database = getSecurityDatabase();
        // The application itself is stored under the empty object name, with type -1 and its own
        // copy of the application permissions. The Application folder node reads this entry.
        if (database.getObject(Project.currentProject, "") == null) {
            database.addObject(Project.currentProject,
                               "",
                               -1,
                               (HashMap)APPLICATION_PERMISSIONS.clone());
        }
        Project[] libraries = Project.currentProject.getLibraries();
        // Static content folders of the project and of every library get folder entries.
        addPermissionsForStaticContentFolders(Project.currentProject,
                                              "Static Content",
                                              "Static_Content");
        for (int i = 0; i < libraries.length; i++) {
            addPermissionsForStaticContentFolders(libraries[i],
                                                  "Static Content",
                                                  "Static_Content");
        }
        mergeCatalogRoles(lastStored);
        // New files are added before the modified-file scan, so that scan mostly picks up files
        // changed since the last store.
        addMissingDatabaseEntries(Project.currentProject, database);
        // Record the base classes of services that changed since the last store
        for (String serviceKey : (Set<String>)findModifiedServices(lastStored)) {
            // Service keys are project path;file. For Classes/pkg/Svc.fx the class name becomes
            // pkg/Svc, the text between the first slash and the last dot.
            String servicePath = serviceKey.substring(serviceKey.indexOf(';') + 1);
            String className =
                servicePath.substring(servicePath.replace('\\', '/').indexOf('/') + 1,
                                      servicePath.lastIndexOf('.'));
            Project project = Project.currentProject.getProject(servicePath);
            try {
                Class baseClass = DataSourceDescriptor.getBaseClass(className);
                // A base class other than Object or NXJService is recorded as a source path. It is
                // built from the type 50 source prefix, a slash, the class name with dots turned
                // into slashes, and .fx.
                if (baseClass != Object.class && baseClass != NXJService.class) {
                    String baseClassPath =
                        com.torrovo.nxj.ide.Browser.getSourcePrefix(50) + "/" +
                        baseClass.getName().replace('.', '/') + ".fx";
                    database.setBaseClass(project, servicePath, baseClassPath);
                }
            } catch (ClassNotFoundException e) {
                UDebug.log(e);
            }
        }
        // Propagation loop. Each pass re-reads the Bloom filters of the queued containers and
        // synchronizes them. Any container whose filter or structure changed queues every known
        // object whose filter may contain its path, and the next pass handles those.
        Set modifiedFiles = findModifiedFiles(lastStored);
        Map bloomFilters = getBloomFiltersFromDatabase();
        // keySet is a live view, so keys put into bloomFilters during the loop are also scanned
        // when requeuing.
        Set knownObjects = bloomFilters.keySet();
        HashSet processed = new HashSet();
        int pass = 0;
        while (modifiedFiles.size() != 0) {
            HashSet pending = new HashSet();
            processed.addAll(modifiedFiles);
            pending.addAll(modifiedFiles);
            modifiedFiles.clear();
            // Filters of all queued objects are refreshed from disk first, so the ordering below
            // compares current dependencies.
            for (String key : (HashSet<String>)pending) {
                bloomFilters.put(key, new BloomFilter(getBloomFilter(key)));
            }
            while (pending.size() != 0) {
                // Prefer an object that does not depend on any other pending object
                String independent = null;
                // Within a pass, an object that depends on no other queued object is preferred, so
                // an included object is handled before the objects that include it. If every
                // candidate depends on another, the first in array order is taken.
                boolean changed = false;
                String[] keys = (String[])pending.toArray(new String[pending.size()]);
                for (int j = 0; j < keys.length && independent == null; j++) {
                    boolean free = true;
                    for (int k = 0; k < keys.length && free; k++) {
                        if (j != k && dependsOn(keys[j], keys[k], bloomFilters)) {
                            free = false;
                        } else {
                            dependsOn(keys[k], keys[j], bloomFilters);
                        }
                    }
                    if (free) {
                        independent = keys[j];
                    }
                }
                String key = independent == null ? keys[0] : independent;
                String relativePath = SecurityDatabase.getRelativePathFromObjectKey(key);
                SecurityDatabase.getAbsolutePathFromObjectKey(key);
                Project project = SecurityDatabase.getProjectFromObjectKey(key);
                relativePath.substring(relativePath.replace('\\', '/').lastIndexOf('/') + 1,
                                       relativePath.lastIndexOf('.'));
                String absolutePath = project.getAbsolutePath(relativePath).replace('\\', '/');
                int objectType = project.getObjectType(relativePath);
                String bloomFilter = getBloomFilter(project, relativePath);
                pending.remove(key);
                // The stored filter is written only when it differs from the one in the file.
                if (!bloomFilter.equals(database.getBloomFilter(project, relativePath))) {
                    database.setBloomFilter(project, relativePath, bloomFilter);
                    changed = true;
                }
                bloomFilters.put(key, new BloomFilter(bloomFilter));
                // For container type codes, the result of synchronizing the database from the
                // parsed form decides whether dependents are requeued.
                if (objectType == 0 || objectType == 36 || objectType == 35 ||
                    objectType == 38 || objectType == 47) {
                    changed = synchDatabaseFromForm(database, project, relativePath, objectType);
                }
                if (changed) {
                    // Objects that refer to this one have to be checked again
                    for (String other : (Set<String>)knownObjects) {
                        // An object is queued when its filter may contain this object's absolute
                        // path, it is not already queued, and it is not this object. If form B
                        // includes A and A changed, B's filter matches A's path and B runs in the
                        // next pass.
                        if (((BloomFilter)bloomFilters.get(other)).get(absolutePath) &&
                            !modifiedFiles.contains(other) &&
                            !other.equals(key)) {
                            modifiedFiles.add(other);
                        }
                    }
                }
            }
        }
        // Stored once at the end. The file's new modification time becomes the last-stored time
        // checked on the next load.
        database.store();
    }

    public static void saveDatabase() {
        if (theDatabase != null) {
            theDatabase.store();
        }
    }

    private void mergeRoleList(AbstractElement element,
                               String currentName,
                               boolean parentIsDataView) {

        if (element.hasChildren()) {
            boolean isDataView = false;
            if (element instanceof DataViewElement) {
                isDataView = true;
                DataViewElement view = (DataViewElement)element;
                String key = view.getName().replaceAll("\\.", "/");
                key = currentName + "/" + key + ".fx";
                SecurityDatabase.SecuredObject object = database.getObject(key.toLowerCase());

                if (object != null) {
                    if (view instanceof FormElement) {
                        mergeRoleListForElement("Form",
                                                ((FormElement)view).getRoleList(),
                                                object.permissions);
                    }
                    mergeInteractiveRoleListForElement(view, object.permissions);
                }
            }
            for (AbstractElement child : (Collection<AbstractElement>)(Collection)element.getChildren()) {
                String s = null;
                if ((Object)element instanceof FolderElement) {
                    // We don't want two slashes
                    if(currentName.equals(";")) {
                        s = currentName + element.getName();
                    } else {
                      s = currentName + "/" + element.getName();
                    }
                } else {
                    s = element.getName() == null ? currentName : currentName + "/" + element.getName().replaceAll("\\.", "/");
                }
                mergeRoleList(child, s, isDataView);
            }
        } else if (element instanceof DataViewElement) {

            DataViewElement view = (DataViewElement)element;
            String key = view.getName();
            if (!parentIsDataView) {
                key = key.replaceAll("\\.", "/");
                key = currentName + "/" + key + ".fx";
            } else {
                key = currentName + "/" + key;
            }

            SecurityDatabase.SecuredObject object = database.getObject(key.toLowerCase());

            if (object != null) {
                if (view instanceof FormElement) {
                    mergeRoleListForElement("Form",
                                            ((FormElement)view).getRoleList(),
                                            object.permissions);
                }
                mergeInteractiveRoleListForElement(view, object.permissions);
            }
        } else if (element instanceof ReportElement) {

            ReportElement view = (ReportElement)element;
            String key = view.getName();
            key = currentName + "/" + key;

            SecurityDatabase.SecuredObject object = database.getObject(key.toLowerCase());

            if (object != null) {
                mergeRoleListForElement("Read", view.getReadRoleList(), object.permissions);
            }
        }
    }

    private void mergeInteractiveRoleListForElement(AbstractElement dataViewCopy,
                                                    HashMap objectPermissions) {
        if ((Object)dataViewCopy instanceof NxjAppElement) {
            NxjAppElement interActiveObject = (NxjAppElement)(Object)dataViewCopy;

            mergeRoleListForElement("Add",
                                    interActiveObject.getAddRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Update",
                                    interActiveObject.getUpdateRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Find",
                                    interActiveObject.getFindRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Delete",
                                    interActiveObject.getDeleteRoleList(),
                                    objectPermissions);
        } else {
            DataViewElement dataView = (DataViewElement)dataViewCopy;

            mergeRoleListForElement("Add",
                                    dataView.getAddRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Update",
                                    dataView.getUpdateRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Find",
                                    dataView.getFindRoleList(),
                                    objectPermissions);
            mergeRoleListForElement("Delete",
                                    dataView.getDeleteRoleList(),
                                    objectPermissions);
        }
    }

    private void mergeRoleListForElement(String commandName,
                                         String newRoleWithStamp,
                                         HashMap objectPermission) {

        RoleStampPair roleStampPair =
            (RoleStampPair)objectPermission.get(commandName);
        long newStamp = getTimeStamp(newRoleWithStamp);
        String newRole = getRoleList(newRoleWithStamp);
        if (roleStampPair != null) {
            if (newStamp > roleStampPair.timeStamp) {
                roleStampPair.roleList = newRole;
                roleStampPair.timeStamp = newStamp;
            }
        } else {
            if (newRole != null) {
                roleStampPair =
                        new RoleStampPair(newRole, newStamp);
            }
        }
    }

    private long getTimeStamp(String roleWithStamp) {
        if (roleWithStamp == null) {
            return 0;
        }
        return Long.parseLong(roleWithStamp.substring(roleWithStamp.indexOf(":") +
                                                      1, roleWithStamp.length()));
    }

    private String getRoleList(String roleWithStamp) {
        if (roleWithStamp == null) {
            return null;
        }
        return roleWithStamp.substring(0, roleWithStamp.indexOf(":"));
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Another program replaced the clipboard, so the remembered selection is no longer
        // current.
        clipboardContents = null;
    }

    /**
     * Catalog files (type 51) changed since the given time contribute their roles to the current
     * project. Only names that do not exist yet are added.
     */
    private void mergeCatalogRoles(long since) {
        String[] catalogFiles =
            Project.currentProject.getAllFiles(51,
                                               true);

        for (int i = 0; i < catalogFiles.length; i++) {
            String partialCatalogName = catalogFiles[i];
            String fullCatalogName =
                Project.currentProject.getAbsolutePath(partialCatalogName);
            File catalogFile = new File(fullCatalogName);
            if (catalogFile.lastModified() > since) {
                String[] roles = getCatalogRoles(fullCatalogName);
                for (int j = 0; j < roles.length; j++) {
                    String role = roles[j];

                    if (database.getRole(Project.currentProject,
                                         role) ==
                        null) {
                        database.addRole(Project.currentProject,
                                         role);
                    }
                }
            }
        }
    }

    private static String normalizeRoleList(String inputRoleList,
                                            boolean isSetting) {
        // The empty-display marker becomes empty text unless isSetting is true, where it is kept
        // to mean explicitly no roles. The first token is trimmed and joined to the rest with
        // semicolons, and empty tokens vanish. For example, ' Admin; User;;Guest' gives 'Admin;
        // User;Guest'.
        String roleList = inputRoleList.trim();

        if (roleList.equals(SecurityDatabase.EMPTY_DISPLAY_NAME) &&
            !isSetting) {
            return "";
        }

        if (roleList.length() == 0) {
            return roleList;
        }

        StringBuilder roleListBuffer = new StringBuilder();
        StringTokenizer tokenizerRoleList =
            new StringTokenizer(roleList, ";");
        // first role without ';'
        String role = tokenizerRoleList.nextToken().trim();
        roleListBuffer.append(role);
        while (tokenizerRoleList.hasMoreTokens()) {
            roleListBuffer.append(";")
                .append(tokenizerRoleList.nextToken());
        }
        return roleListBuffer.toString();
    }

    public static void removeLibrary(Project removedLibrary) {
        // The removed library's entries are dropped and the file is written at once.
        SecurityDatabase database = getSecurityDatabase();
        if (database != null) {
            database.removeLibrary(removedLibrary);
            database.store();
        }
    }

    public void removeUpdate(DocumentEvent event) {
        if (!settingPartner) {
            setModified(true);
        }
    }

    public static void renameFolder(Project project,
                                    String oldFolderName,
                                    String newFolderName) {
        if (oldFolderName.equals(newFolderName)) {
            return;
        }
        SecurityDatabase database = getSecurityDatabase();
        // Only folders with their own entry are renamed. The folder entry moves first, then each
        // entry under it keeps its suffix: renaming Classes/a to Classes/b moves Classes/a/x.fx to
        // Classes/b/x.fx.
        if ((database != null) &&
            (database.getObject(project, oldFolderName) != null)) {
            // The trailing separator limits the prefix check to entries under the folder, so "a"
            // does not match "ab/x".
            String oldPrefix = oldFolderName.replace('\\', '/') + "/";
            String newPrefix = newFolderName.replace('\\', '/') + "/";
            String[] subObjectList =
                database.getObjectNamesWithPrefix(project,
                                                  oldPrefix);
            renameObjectInternal(database,
                                 project,
                                 oldFolderName,
                                 newFolderName);
            for (int i = 0; i < subObjectList.length; i++) {
                String suffix =
                    subObjectList[i].substring(oldPrefix.length());
                String replacementName = newPrefix + suffix;
                renameObjectInternal(database,
                                     project,
                                     subObjectList[i],
                                     replacementName);
            }
            database.store();
        }
    }

    public static void renameObject(String oldObjectName,
                                    String newObjectName) {
        if (oldObjectName.equals(newObjectName)) {
            return;
        }
        SecurityDatabase database = getSecurityDatabase();
        Project project =
                Project.currentProject.getProject(oldObjectName);
        // Sub-objects are keyed under the path without extension, so renaming Classes/A.fx to
        // Classes/B.fx also moves Classes/A/tab1 to Classes/B/tab1. The change is written at once.
        if ((database != null) &&
            (database.getObject(project, oldObjectName) != null)) {
            String oldPath = oldObjectName.replace('\\', '/');
            int pos = oldPath.lastIndexOf('.');
            String oldPrefix = oldPath.substring(0, pos) + "/";
            String newPath = newObjectName.replace('\\', '/');
            pos = newPath.lastIndexOf('.');
            String newPrefix =
                    newPath.substring(0, pos) + "/";
            String[] subObjectList =
                database.getObjectNamesWithPrefix(project, oldPrefix);
            renameObjectInternal(database,
                                 project,
                                 oldObjectName,
                                 newObjectName);
            for (int i = 0; i < subObjectList.length; i++) {
                String suffix =
                    subObjectList[i].substring(oldPrefix.length());
                String replacementName = newPrefix + suffix;
                renameObjectInternal(database,
                                     project,
                                     subObjectList[i],
                                     replacementName);
            }
            database.store();
        }
    }

    private static void renameObjectInternal(SecurityDatabase database,
                                             Project project,
                                             String oldObjectName,
                                             String newObjectName) {
        // The old entry's type, permissions and command permissions are passed to addObject under
        // the new name before the old entry is removed. The old name must exist.
        SecurityDatabase.SecuredObject object =
            database.getObject(project, oldObjectName);
        database.addObject(project,
                           newObjectName,
                           object.type,
                           object.permissions,
                           object.commandPermissions);
        database.removeObject(project, oldObjectName);
    }

    private void save() {
        // An in-place rename must commit first. If the tree refuses, nothing is saved.
        if (browser.tree.isEditing()) {
            if (!browser.tree.stopEditing()) {
                return;
            }
        }
        // stopEditing writes the open panel into its node and the database. If a cell value is
        // rejected it fails, nothing is stored and the modified flag stays set.
        if (stopEditing()) {
            database.store();
            setModified(false);
        }
    }

    void setClipboardContents(String contents) {
        StringSelection selection = new StringSelection(contents);
        // The dialog becomes the owner, so lostOwnership is called when another program takes the
        // clipboard.
        clipboard.setContents(selection, this);
        clipboardContents = selection;
    }

    private void setModified(boolean b) {
        modified = b;
        // Guards calls made before the action field exists.
        if (saveAction != null) {
            saveAction.setEnabled(modified);
        }
        setTitle();
    }

    private void setTitle() {
        // The title is TITLE, then a space and the edited node's name if there is one, then *
        // while there are unsaved changes.
        StringBuilder title = new StringBuilder();
        title.append(TITLE);
        if (editNode != null) {
            title.append(" ").append(editNode.getName());
        }
        if (modified) {
            title.append("*");
        }
        setTitle(title.toString());
    }

    private static boolean synchDatabaseFromForm(SecurityDatabase database,
                                                 Project project,
                                                 String objectName,
                                                 int objectType) {
        // Returns true when anything in the database changed. An exception while parsing or
        // updating is logged, and the changes made so far are reported.
        boolean result = false;
        objectName.substring(objectName.replace('\\',
                                                '/').lastIndexOf('/') +
                             1,
                             objectName.lastIndexOf('.'));
        try {
            String patternString = ".top.";
            HashSet necessaryChildren = new HashSet();
            HashSet failedAttempts = new HashSet();
            MiniHTMLParser parser = new MiniHTMLParser();
            String pathName =
                project.getAbsolutePath(objectName).replace('\\',
                                                            '/');
            int pos = pathName.lastIndexOf('.');
            // The parser reads the generated .jsp beside the object. Base-class containers and
            // commands are merged into it before the database is compared.
            parser.parse(pathName.substring(0, pos) +
                         ".jsp",
                         objectType);
            String baseClass = parser.getBaseClass();
            addBaseClassInfo(parser,
                             database,
                             project,
                             objectName,
                             patternString);
            ArrayList containers = parser.getContainers();
            SecurityDatabase.SecuredObject alreadyPresentObject =
                database.getObject(project, objectName);
            String databaseBaseClass =
                database.getBaseClass(project, objectName);
            // The object's base class is recorded when the database has none or a different path.
            if (baseClass != null) {
                if (databaseBaseClass == null ||
                    !Project.isSamePath(baseClass,
                                        databaseBaseClass)) {
                    database.setBaseClass(project,
                                          objectName,
                                          baseClass);
                    result = true;
                }
            }
            // A missing object is created with the form permission set.
            if (alreadyPresentObject == null) {
                alreadyPresentObject =
                        database.addObject(project,
                                           objectName,
                                           objectType,
                                           FORM_PERMISSIONS);
                result = true;
            }
            // Sub-objects live under the path without extension, so Classes\A.fx gives Classes/A/.
            int objectPos = objectName.lastIndexOf('.');
            String baseName =
                objectName.substring(0, objectPos).replace('\\',
                                                           '/') +
                "/";
            String[] priorSubObjects =
            database.getObjectNamesWithPrefix(project, baseName);
            for (Iterator i = containers.iterator();
                 i.hasNext();
                 ) {
                String containerKey = (String)i.next();
                String childName =
                    parser.getContainerName(containerKey);
                necessaryChildren.add(baseName + childName);
            }
            // Existing sub-object entries the parser no longer produces are removed. Those still
            // needed are noted in failedAttempts.
            for (int i = 0; i < priorSubObjects.length; i++) {
                String subObjectName = priorSubObjects[i];
                if (necessaryChildren.contains(subObjectName)) {
                    failedAttempts.add(subObjectName);
                } else {
                    if (database.getObject(project,
                                           subObjectName) !=
                        null) {
                        database.removeObject(project,
                                              subObjectName);
                        result = true;
                    }
                }
            }
            int size = necessaryChildren.size();
            for (int i = 0; i < size; i++) {
                String containerKey = (String)containers.get(i);
                String containerName =
                    parser.getContainerName(containerKey);
                int containerType =
                    parser.getContainerType(containerKey);
                // Containers whose names contain < are not stored.
                if ((containerName.indexOf('<') == -1) &&
                    !failedAttempts.contains(containerName)) {
                    HashMap permissions =
                        new HashMap();
                    String[] subCommandNames =
                        parser.getCommands(containerName.replace('\\',
                                                                 '/'));
                    // Each sub-container's commands start with the empty role placeholder.
                    for (int k = 0;
                                                k < subCommandNames.length;
                                                k++) {
                        permissions.put(subCommandNames[k],
                                        emptyRole);
                    }
                    SecurityDatabase.SecuredObject candidate =
                        database.getObject(project,
                                           baseName +
                                           containerName);
                    // A sub-container entry is rewritten when missing or when its command set
                    // differs. Type 36 containers get the data view permission set, others none.
                    if ((candidate == null) ||
                        !candidate.commandPermissions.equals(permissions)) {
                        database.addObject(project,
                                           baseName +
                                           containerName,
                                           containerType,
                                           containerType ==
                                           36 ?
                                           DATA_VIEW_PERMISSIONS :
                                           NO_PERMISSIONS,
                                           permissions);
                        result |= true;
                    }
                    String objectBaseClass =
                        parser.getBaseClass(containerName);
                    String objectDatabaseBaseClass =
                        database.getBaseClass(project,
                                              baseName +
                                              containerName);
                    // The sub-container's base class is recorded, after alias mapping, when it is
                    // new or differs from the stored path.
                    if (objectBaseClass != null) {
                        if (objectDatabaseBaseClass == null ||
                            !Project.isSamePath(objectBaseClass,
                                                objectDatabaseBaseClass)) {
                            String baseClassName =
                                TagManager.mapAlias(parser.getBaseClass(containerName));
                            database.setBaseClass(project,
                                                  baseName +
                                                  containerName,
                                                  baseClassName);
                            result = true;
                        }
                    }
                }
            }
            // Top-level commands are rebuilt. Commands still present keep their role pairs, new
            // ones get the placeholder, and vanished ones drop out: old {Save} with commands
            // [Save, Print] gives {Save with its old roles, Print empty}.
            HashMap oldCommandPermissions =
                alreadyPresentObject.commandPermissions;
            HashMap newCommandPermissions =
                new HashMap();
            String[] newCommands =
                parser.getCommands(patternString);
            for (int i = 0; i < newCommands.length; i++) {
                RoleStampPair permissions =
                    (RoleStampPair)oldCommandPermissions.get(newCommands[i]);
                if (permissions ==
                    null) {
                    permissions = emptyRole;
                }
                newCommandPermissions.put(newCommands[i],
                                          permissions);
            }
            if (!alreadyPresentObject.commandPermissions.equals(newCommandPermissions)) {
                alreadyPresentObject.commandPermissions =
                        newCommandPermissions;
                result = true;
            }
        } catch (Exception e) {
            UDebug.log(e);
        }
        return result;
    }

    private void startEditing(SecurityNode node) {
        // Reselecting the node being edited does nothing.
        if (editNode == node) {
            return;
        }
        // If the open panel rejects its values, the selection returns to the node still being
        // edited and the new node is not opened.
        if (!stopEditing()) {
            browser.select(editNode);
            return;
        }
        if (node instanceof RoleNode) {
            rolePanel.setPartner((RoleNode)node);
            // The new panel is added before the other is removed, so the desktop ends with exactly
            // one child. Set-to-default only applies to object permissions.
            desktop.add(rolePanel);
            desktop.remove(objectPanel);
            setToDefaultAction.setEnabled(false);
        } else {
            objectPanel.setPartner((ObjectNode)node);
            desktop.add(objectPanel);
            desktop.remove(rolePanel);
            setToDefaultAction.setEnabled(true);
        }
        desktop.revalidate();
        desktop.repaint();
        editNode = node;
        setTitle();
    }

    private boolean stopEditing() {
        // Returns false only when the panel rejects its values. Non-editable object nodes have
        // nothing to write back.
        if (editNode == null) {
            return true;
        }
        if (editNode instanceof RoleNode) {
            return rolePanel.updatePartner();
        } else {
            if (editNode.isEditable()) {
                return objectPanel.updatePartner();
            }
        }
        return true;
    }

/**
* LibrariesNode stands for the Libraries pseudo folder that appears under
* Roles in the Security Manager.  It cannot be edited.
*/

class LibrariesNode extends FolderNode {
	LibrariesNode(Project project) {
		// A read-only folder labelled Libraries inside a Roles folder. findRoleFolder descends
		// through such nodes to reach library roles.
		super(project, "", "Libraries");
	}

	@Override
	boolean isEditable() {
		return false;
	}
	
}

/**
* The following are needed in order to satisfy the WindowListener interface.
*/

public void windowActivated(WindowEvent e) {
}

public void windowClosed(WindowEvent e) {
}

public void windowClosing(WindowEvent e) {
	// Takes the same path as the Close action, so the save prompt also appears when the window is
	// closed.
	close();
}

public void windowDeactivated(WindowEvent e) {
}

public void windowDeiconified(WindowEvent e) {
}

public void windowIconified(WindowEvent e) {
}

public void windowOpened(WindowEvent e) {
	// Applies the default divider only when display did not restore a saved position.
	if (initializeDividerLocation) {
		splitter.setDividerLocation(.3);
		validate();
		initializeDividerLocation = false;
	}
}

/**
* Browser is the left hand side of the Security Manager.
*/

class Browser extends ScrollingTree implements TreeSelectionListener, ActionListener,
		DragGestureListener, DragSourceListener, TreeModelListener, DropTargetListener {
	/**
	 * The tree and its three fixed nodes: the root, the Roles folder, and the Application folder
	 * that holds object nodes.
	 */
	private Tree tree;
	private SecurityNode root;
	private SecurityNode rolesFolder; // the Roles folder node
	private FolderNode objectsFolder; // node under root for application object's tree
	private DragSource dragSource = DragSource.getDefaultDragSource();


/**
* Action handler for double-clicking in tree.
*/

class DoubleClickHandler implements ActionListener {
	/**
	 * A double-click opens the node for editing only when the IDE preference asks for it.
	 * Otherwise nothing happens.
	 */
	public void actionPerformed(ActionEvent e) {
		TreePath treePath = tree.getSelectionPath();
		if (treePath != null) {
			SecurityNode node = (SecurityNode)treePath.getLastPathComponent();
			if (IDEPreferences.doubleClickToOpen) {
				SecurityManager.this.startEditing(node);
			}
			else
			if (node instanceof RoleNode) {
			}
		}
	}
	
}

/**
* Constructor
*/

Browser() {
	// The root holds the Application folder, backed by the database entry with the empty name, and
	// Roles with its Libraries node.
	super(new SecurityNode(IDEMsg.getMessage("SecurityPolicy")));
	tree = getTree();
	TreeModel model = tree.getModel();
	root = (SecurityNode)model.getRoot();
	rolesFolder = new SecurityNode("Roles");
	objectsFolder = new FolderNode(Project.currentProject, "", "Application");
	rolesFolder.setPopupMenu(rolesPopup);
	model.addTreeModelListener(this);
	tree.insert(root, objectsFolder);
	tree.insert(root, rolesFolder);
	tree.insert(rolesFolder, new LibrariesNode(Project.currentProject));
	tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
	tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
	tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
	// Double-clicks go to DoubleClickHandler and single clicks to this browser's actionPerformed.
	tree.setDefaultAction(new DoubleClickHandler());
	tree.setClickAction(this);
	tree.addTreeSelectionListener(this);
	tree.setShowsRootHandles(true);
	tree.setAlwaysHighlightSelection(true);
	tree.setEditable(true);
	// Roles can be dragged out as copies. The drop target accepts copy or move, but isDropValid
	// restricts drops to the Roles folder.
	dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY, this);
	new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);
}


/**
* Action handler for normal field clicks in tree.
*/

public void actionPerformed(ActionEvent e) {
	SecurityNode node;
	TreePath treePath = getTree().getSelectionPath();
	if (treePath != null) {
		node = (SecurityNode)treePath.getLastPathComponent();
		// A click on an editable node opens it. A click on anything else closes the current panel
		// if its values are accepted.
		if (node.isEditable())
			SecurityManager.this.startEditing(node);
		else {
			if (SecurityManager.this.stopEditing()) {
				SecurityManager.this.cancelEditing();
			}
		}
	}
}

/**
* Validate a new role name and, if it is acceptable, rename the role.  The
* name must start with a letter and contain only letters, digits and
* underscores, and must not duplicate another role.
*/

@Override
protected boolean acceptRename(NamedTreeNode node, String newName) {
	// A rename to the same name is accepted at once.
	String oldName = node.getName();
	if (oldName.equals(newName))
		return true;

	// Check the syntax of the new name.

	char[] chars = newName.toCharArray();
	if (chars.length == 0) {
		SecurityManager.this.displayError(IDEMsg.getMessage("BlankRoleError"));
		return false;
	}
	// A name must begin with a letter and continue with letters, digits or underscores. Sales_2
	// passes, while 2Sales and Sales-Team fail.
	boolean valid = Character.isLetter(chars[0]);
	for (int i = 1; i < chars.length && valid; i++) {
		char c = chars[i];
		valid = c == '_' || Character.isLetter(c) || Character.isDigit(c);
	}
	if (!valid) {
		SecurityManager.this.displayError(IDEMsg.getMessage("InvalidRole"));
		return false;
	}

	// Reject a name that is already used by another role.

	int childCount = rolesFolder.getChildCount();
	// Only direct children of the Roles folder are compared, so a name used only in a library
	// subfolder does not count as a duplicate.
	for (int i = 0; i < childCount; i++) {
		SecurityNode child = (SecurityNode)rolesFolder.getChildAt(i);
		if (child.getName().equals(newName)) {
			SecurityManager.this.displayError(IDEMsg.getMessage("DuplicateRole", new Object[] { newName }));
			return false;
		}
	}

	// If there are references to the role then ask the user whether
	// they would like to rename them.

	if (objectsFolder.hasRoleReferencesInSubtree(oldName)) {
		// Yes renames every reference. No keeps the old references and still renames the role.
		// Cancel rejects the rename.
		String text = IDEMsg.getMessage("RenameReferencesMsg", new Object[] { oldName });
		String title = IDEMsg.getMessage("RenameReferencesTitle");
		int choice = JOptionPane.showConfirmDialog(IDE.theFrame, text, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
		if (choice == JOptionPane.YES_OPTION) {
			objectsFolder.renameRoleReferences(oldName, newName);
			SecurityManager.this.objectPanel.refresh();
		}
		else
		if (choice == JOptionPane.CANCEL_OPTION)
			return false;
	}

	// The database is renamed before the node. The node is then taken out and reinserted so it is
	// placed again under its new name, and the tree is rebuilt.
	database.renameRole(((RoleNode)node).project, node.getName(), newName);
	node.setName(tree, newName);
	tree.remove(node);
	tree.insert(rolesFolder, node);
	tree.select(node);
	refresh();
	SecurityManager.this.setModified(true);
	SecurityManager.this.setTitle();
	return true;
}

/**
* Add folder nodes for the directories of the specified folder's source
* directory that are not yet in the tree, then do the same for all child
* folder nodes.
*/

void addMissingFolders(FolderNode parent) {
	// Directories on disk are matched to child nodes ignoring case. Each missing one becomes a
	// FolderNode whose relPath extends the parent's.
	String parentPath = parent.project.getSourceDir() + "/" + parent.relPath;
	File parentDir = new File(parentPath);
	String[] list = parentDir.list();
	
	// First add folders that don't exist.
	if (list != null) {
		for (int i = 0; i < list.length; i++) {
			String path = list[i];
			if (new File(parentDir, path).isDirectory()) {
				if (parent.getChildIgnorecase(path) == null) {
					String relPath = parent.relPath + "/" + path;
					FolderNode fnode = new FolderNode(parent.project, relPath, path);
					tree.insert(parent, fnode);
				}					
			}
		}
		
		// Now go through all folders and recursively call add methods for 
		// new folders.
		int childCount = parent.getChildCount();
		// The recursion covers existing and newly added folder children alike.
		for (int i = 0; i < childCount; i++) {	
			SecurityNode node = (SecurityNode)parent.getChildAt(i);
			if (node instanceof FolderNode) {
				addMissingFolders((FolderNode)node);
			}
		}
	}
}

/**
* Called from the "Add Role" option of the roles popup menu.
*/

private void addRole() {
	RoleNode role;
	SecurityNode node;

	String name = null;
	// Picks the first free name among the Roles folder's children: New1, then New2 and so on.
	for (int suffix=1 ;; suffix++) {
		name = "New" + String.valueOf(suffix);
		node = (SecurityNode)rolesFolder.getChild(name);
		if (node == null)
			break;
	}
	// A new role starts with default rule 1, the no-users choice, and the default property names.
	role = new RoleNode(Project.currentProject, name, "", 1, getDefaultRoleProperties());
	database.addRole(role.project, role.getName(), role.description, role.defaultRule, role.properties);
	tree.insert(rolesFolder, role);
	tree.expandNode(role);
	tree.select(role);
	// Opens the role panel and starts in-place renaming so the user can replace the generated
	// name.
	SecurityManager.this.startEditing(role);
	SecurityManager.this.browser.renameSelectedRole();
	setModified(true);
}

/**
* Add the specified role to the roles tree if a role by the name does not
* yet exist.  If such a role already exists, it is added by a name that 
* uniquely identifies it.
*/

private void addRole(String roleName, String description, int rule, HashMap properties) {

// First check whether a role by the name already exists.  If so. we generate 
// a new name.  Otherwise we use the previous name.  The resolution method is
// a bit crude (the name is made unique by appending a number to it) but this
// should be a very rare occurrence.

	String name;
	// A clash is resolved by appending the first free number. With Admin and Admin1 present, the
	// role becomes Admin2.
	if (rolesFolder.getChild(roleName) == null) {
		name = roleName;
	}
	else {
		for (int suffix=1 ;; suffix++) {
			name = roleName + String.valueOf(suffix);
			SecurityNode cnode = (SecurityNode)rolesFolder.getChild(name);
			if (cnode == null)
				break;
		}
	}

// Create the role and update the tree and database.

	RoleNode role = new RoleNode(Project.currentProject, name, description, rule, properties);
	database.addRole(role.project, role.getName(), role.description, role.defaultRule, role.properties);
	tree.insert(rolesFolder, role);
	tree.expandNode(role);
	tree.select(role);
	setModified(true);
}

/**
* Extract roles from the dragged item (a string of the form: Role-RoleName-AllowDeny-PropertyCount-Prop1=Value1-..PropertyCount=ValueCount-description)
*/

public void addRole(Transferable transferable) {
	// The text is Role-, the name, the default rule, the property count, that many key=value
	// entries and the description, joined by -. Role-Sales-2-1-Region=West-Team yields role Sales,
	// rule 2, property Region=West and description Team. Names and values must not contain -, and
	// only the description up to its first - is kept.
	try {
		String str = (String)transferable.getTransferData(DataFlavor.stringFlavor);
		if (str.startsWith("Role-")) {
			HashMap roleProperties = new HashMap();
			str = str.substring("Role-".length());
			StringTokenizer tokenizer = new StringTokenizer(str, "-");
			String roleName = tokenizer.nextToken();
			int allowDeny = Integer.parseInt(tokenizer.nextToken());
			int propCount = Integer.parseInt(tokenizer.nextToken());
			for (int i = 0; i < propCount; i++) {
				String prop = tokenizer.nextToken();
				int index2 = prop.indexOf('=');
				String key = prop.substring(0, index2);
				String value = prop.substring(index2 + 1);
				roleProperties.put(key, value);
			}
			String description = "";
			if (tokenizer.hasMoreTokens()) {
				description = tokenizer.nextToken();
			}
			SecurityManager.this.browser.addRole(roleName, description, allowDeny, roleProperties);
			SecurityManager.this.browser.refresh();
		}
	}
	catch (Exception e) {
		// Non-text contents, a malformed string or a missing token are logged, and nothing is
		// added.
		UDebug.log(e);
	}
}

private void buildRuntimeObjects(NxjAppElement application) {
	// Objects are added first. The Application folder's own permissions then become the
	// application element's role lists.
	objectsFolder.buildRuntimeObjects(application);
	Map permMap = objectsFolder.permissions;
	String library = null;
	for (Iterator iter = permMap.keySet().iterator(); iter.hasNext();) {
		String permission = (String)iter.next();
		RoleStampPair pair = (RoleStampPair)permMap.get(permission);
		library = objectsFolder.getLibraryValue(permission);
		// A null list means nothing is set here and no library value applies, so that attribute is
		// left unset.
		String rolesList = objectsFolder.buildRuntimeRoleList(pair, library);
		if (rolesList == null)
			continue;
		// Add, Delete, Update and Find, matched ignoring case, go to their own setters. Any other
		// permission, such as Application, sets the general role list.
		if (permission.equalsIgnoreCase("Add"))
			application.setAddRoleList(rolesList);
		else
		if (permission.equalsIgnoreCase("Delete"))
			application.setDeleteRoleList(rolesList);
		else
		if (permission.equalsIgnoreCase("Update"))
			application.setUpdateRoleList(rolesList);
		else
		if (permission.equalsIgnoreCase("Find"))
			application.setFindRoleList(rolesList);
		else
			application.setRoleList(rolesList);
	}
}

/**
* Called from the "Cut" or "Delete" option of a role's popup menu.
*/

private void cutOrDeleteSelectedRole(boolean cut) {
	TreePath treePath = getTree().getSelectionPath();
	if (treePath != null) {
		// The cast holds because cut and delete are enabled only when a role is selected.
		RoleNode role = (RoleNode)treePath.getLastPathComponent();
		String roleName = role.getName();
		// Pending panel edits must be accepted first; otherwise nothing is removed.
		if (!SecurityManager.this.stopEditing())
			return;

		// If there are references to the role then ask the user whether
		// they would like to delete them.

		if (objectsFolder.hasRoleReferencesInSubtree(roleName)) {
			String title = IDEMsg.getMessage("DeleteReferencesTitle");
			String text = IDEMsg.getMessage("DeleteReferencesMsg", new Object[] { roleName });
			int choice = JOptionPane.showConfirmDialog(IDE.theFrame, text, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
			// Yes strips the role from every permission list. No leaves references in place and
			// still deletes. Cancel stops.
			if (choice == JOptionPane.YES_OPTION) {
				objectsFolder.deleteRoleReferences(roleName);
				SecurityManager.this.objectPanel.refresh();
			}
			else
			if (choice == JOptionPane.CANCEL_OPTION)
				return;
		}

		// If the role is being cut, copy it to the clipboard before
		// deleting it.

		if (cut) {
			role.copyToClipboard();
		}

		// The role is deleted from the database, its node removed, and the tree rebuilt.
		database.deleteRole(role.project, roleName);
		remove(role);
		refresh();
	}
}

/**
* Called when an item drag action is completed.
*/

public void dragDropEnd(DragSourceDropEvent e) {
}

/**
* Called when an item drag action enters the viewing area; it sets the cursor
* image.
*/

public void dragEnter(DragSourceDragEvent e) {
	DragSourceContext ctxt = e.getDragSourceContext();
	// Shows the copy cursor while the drag is over a drop site.
	ctxt.setCursor(DragSource.DefaultCopyDrop);
}

public void dragEnter(DropTargetDragEvent e) {
	// Accepts the drag only over the Roles folder.
	if (!isDropValid(e))
		e.rejectDrag();
	else
		e.acceptDrag(e.getDropAction());
}

public void dragExit(DragSourceEvent e) {
}

public void dragExit(DropTargetEvent e) {
}

/**
* Called when a drag action is started (e.g., by clicking and holding a mouse button).
* Only roles can be dragged.
*/

public void dragGestureRecognized(DragGestureEvent e) {
	try {
		// Only a role can be dragged. If it is the node being edited, its panel must accept its
		// values first so the dragged text is current.
		TreePath treePath = tree.getLeadSelectionPath();
		if (treePath == null)
			return;
		SecurityNode node = (SecurityNode)treePath.getLastPathComponent();
		if (!(node instanceof RoleNode))
			return;
		if (node == editNode && !SecurityManager.this.stopEditing())
			return;
		RoleNode role = (RoleNode)node;
		// The drag carries the same text as a copy, so the Roles folder's drop and
		// PermissionsTable.drop can parse it.
		String external = role.getClipboardString();
		StringSelection selection = new StringSelection(external);
		// Starts with the no-drop cursor; dragEnter and dragOver switch to the copy cursor.
		e.startDrag(DragSource.DefaultCopyNoDrop, selection, this);
	}
	catch (Exception ex) {
		UDebug.log(ex);
	}
}

/**
* Called continuously during an item drag action; it reflects the action type
* in the cursor image.
*/

public void dragOver(DragSourceDragEvent e) {
	DragSourceContext ctxt = e.getDragSourceContext();
	Cursor cursor = ctxt.getCursor();
	Cursor copy = DragSource.DefaultCopyDrop;	
	if (!copy.equals(cursor))
		ctxt.setCursor(copy);	
}

public void dragOver(DropTargetDragEvent e) {
	if (!isDropValid(e))
		e.rejectDrag();
	else
		e.acceptDrag(e.getDropAction());
}

public void drop(DropTargetDropEvent e) {
	Transferable transferable = e.getTransferable();
	// The dropped text is handled exactly like a paste.
	e.acceptDrop(e.getDropAction());
	addRole(transferable);
	e.dropComplete(false);
}

public void dropActionChanged(DragSourceDragEvent e) {
}

public void dropActionChanged(DropTargetDragEvent e) {
	e.acceptDrag(e.getDropAction());
}

/**
* Find the Role folder for the specified project.  If the project is in the
* Libraries folder, the appropriate libname subfolder of Roles is returned.
* The Roles folder is returned for a non-library project.
*/

private SecurityNode findRoleFolder(Project project) {
	
// Get the library names.

	String libname = Project.currentProject.getLibraryName(project.path);
	// getLibraryName gives the chain of library names separated by semicolons, so LibA;LibB leads
	// to Roles/Libraries/LibA/Libraries/LibB. Missing library folders are created along with their
	// own Libraries node. A project that is not a library yields the Roles folder.
	SecurityNode parent = rolesFolder;
	if (libname != null) {
		SecurityNode newParent;
		StringTokenizer tokenizer = new StringTokenizer(libname, ";");
		while (tokenizer.hasMoreTokens()) {
			libname = tokenizer.nextToken();
			SecurityNode libraries = (SecurityNode)parent.getChild("Libraries");
			newParent = (SecurityNode)libraries.getChild(libname);
			if (newParent == null) {
				newParent = new FolderNode(project, "", libname);
				LibrariesNode node = new LibrariesNode(project);
				tree.insert(libraries, newParent);
				tree.insert(newParent, node);
			}
			parent = newParent;
		}
	}
	return parent;
}

/**
* Locate the specified role under the appropriate "Roles" folder.
* Return null if the role is not found.
*/

private RoleNode findRoleNode(Project project, String roleName) {
	SecurityNode parent = findRoleFolder(project);
	// Returns null when the role is not among that folder's children.
	return parent == null ? null : (RoleNode)parent.getChild(roleName);
}

/**
* Return all the object nodes that reference the specified role.
*/

private ObjectNode[] findRoleReferences(String roleName) {
	ArrayList list = new ArrayList();
	// Searches depth-first from the Application folder, collecting object nodes whose permissions
	// or command permissions list the role.
	findRoleReferences(list, roleName, objectsFolder);
	return (ObjectNode[])list.toArray(new ObjectNode[list.size()]);
}

private void findRoleReferences(ArrayList list, String roleName, SecurityNode node) {
	if (node instanceof ObjectNode) {
		ObjectNode onode = (ObjectNode)node;
		if (onode.hasRoleReferences(roleName))
			list.add(onode);
	}
	int childCount = node.getChildCount();
	for (int i = 0; i < childCount; i++) {
		SecurityNode cnode = (SecurityNode)node.getChildAt(i);
		findRoleReferences(list, roleName, cnode);
	}
}

/**
* Return an array of the names of all roles of the current project and its
* libraries, sorted in alphabetical order.
*/

private String[] getAllRoleNames() {
	HashSet roleSet = new HashSet();
	// The set removes names repeated across projects, and the result is sorted for the chooser.
	getAllRoleNames(Project.currentProject, roleSet);
	String[] roleNames = (String[])roleSet.toArray(new String[roleSet.size()]);
	Arrays.sort(roleNames);
	return roleNames;
}

private void getAllRoleNames(Project project, Set roleSet) {

	// Load the security database for the specified project.

	SecurityDatabase tempDatabase = null;
	// The current project's roles come from the shared database, and each library's from its own
	// security file. A library whose file is missing or fails to load adds none of its own roles,
	// though its libraries are still visited.
	if (project == Project.currentProject)
		tempDatabase = SecurityManager.this.database;
	else {
		String securityXmlPath = project.getSecurityPath();
		File file = new File(securityXmlPath);
		if (file.exists()) {
			tempDatabase = new SecurityDatabase(project);
			try {
				tempDatabase.load();
			}
			catch (Exception ex) {
				tempDatabase = null; // security file could not be loaded
			}
		}
	}

// Get the roles for the specified project and add them to the set.

	if (tempDatabase != null) {
		SecurityDatabase.Role[] roles = tempDatabase.getRoles();
		for (int i = 0; i < roles.length; i++) {
			roleSet.add(roles[i].name);
		}
	}

// Get the roles for libraries recursively and add them to the set.

	Project[] libraries = project.getImmediateLibraries();
	for (int i = 0; i < libraries.length; i++) {
		getAllRoleNames(libraries[i], roleSet);
	}
}

/**
* Return all the roles found under the Roles folder, including those in
* library subfolders.
*/

private SecurityDatabase.Role[] getAllRoles() {
	ArrayList roles = new ArrayList();
	// Builds role records from the tree nodes, so unsaved edits held in the nodes are included.
	// Non-role children such as Libraries folders are searched recursively.
	getAllRoles(roles, rolesFolder);
	return (SecurityDatabase.Role[])roles.toArray(new SecurityDatabase.Role[roles.size()]);
}

private void getAllRoles(ArrayList allRoles, SecurityNode parent) {
	int childCount = parent.getChildCount();
	for (int i = 0; i < childCount; i++) {
		SecurityNode child = (SecurityNode)parent.getChildAt(i);
		if (child instanceof RoleNode) {
			RoleNode roleNode = (RoleNode)child;
			SecurityDatabase.Role role = new SecurityDatabase.Role(roleNode.project, roleNode.getName(), roleNode.description, roleNode.defaultRule, roleNode.properties);
			allRoles.add(role);
		}
		else
			getAllRoles(allRoles, child);
	}
}

/**
* Get the currently selected object in the tree.
*/

private SecurityNode getSelection() {
	return (SecurityNode)tree.getSelectedNode();
}

/**
* Insert the specified object in the tree in its correct location.
*/

private SecurityNode insertFile(Project project, String path, int action) {
	ObjectNode node, parent;
	String folders, name, normalizedPath;
	int i;
	
	// action is the object type code. 16 is the folder code and inserts only the folder chain.
	if (action == 16)
		return insertFolder(project, path);
	else {
		// Classes/pkg/A.fx splits into the folder chain Classes/pkg and the name A.fx, which
		// becomes A below. The path must contain a slash.
		normalizedPath = path.replace('\\', '/');
		i = normalizedPath.lastIndexOf('/');
		folders = normalizedPath.substring(0, i);
		name = normalizedPath.substring(i+1);
		
		// Except for object kinds 6, 10 and 11, drop the suffix from the
		// object name.  For example, the name Object.mdl becomes Object.
		if (action != 6 && action != 11 && action != 10) {
		    i = name.lastIndexOf('.');
		    if (i != -1)
		        name = name.substring(0, i);
		}
		
		// We need to go through the directories in the path, checking for
		// nonexistent directories and creating them if necessary.
		parent = insertFolder(project, folders);
	
		// One at last.  Create the new file and return its node.
		node = new ObjectNode(project, path, name, action);
		tree.insert(parent, node);
		return node;
	}
}

        /**
        * Utility method that inserts a chain of folders so that
        * the nested directory is represented correctly.
        */
        private ObjectNode insertFolder(Project project, String path) {
            // Walks the path tokens from the Application folder, creating any nodes that are
            // missing.
            StringTokenizer stk = new StringTokenizer(path, "\\/");
            int i, num = stk.countTokens();
            SecurityNode folder = objectsFolder;

            // if this is a library, descend the project tree.
            //
            ObjectNode child = null;
            // For a library, the walk starts at its folder inside the chain of Libraries nodes.
            // populate inserts that folder before descending into the library.
            String libName = Project.currentProject.getLibraryName(project.rootDir);
            if (libName != null) {
                // this must be in a library...traverse the tree
                //
                StringTokenizer stk2 = new StringTokenizer(libName, File.pathSeparator);
                while (stk2.hasMoreTokens()) {
                    String curLibName = stk2.nextToken();
                    folder = (FolderNode)((FolderNode)folder.getChild("Libraries")).getChildIgnorecase(curLibName);
                }
            }

            for (i = 0; i < num; i++) {
                String str = stk.nextToken();
                // The first token is mapped from its disk name to its display label, so
                // Static_Content becomes Static Content. An unknown first token becomes the empty
                // label.
                if (i == 0) { // top level node
                    String root = "";
                    for (int j = 0; j < groupNames.length; j++) {
                        if (Project.isSamePath(subdirNames[j], str) == true) {
                            root = groupNames[j];
                            break;
                        }
                    }
                    str = root;
                }
                // Matching ignores case. Under an object node, such as the node A for
                // Classes/A.fx, a missing step becomes a TabSetNode, so sub-objects like
                // Classes/A/tab1 hang below their file's node.
                if ((child = (ObjectNode)folder.getChildIgnorecase(str)) == null) { // need to add a node!
                    child = (folder instanceof FolderNode) ?
                        new FolderNode(project, path, str) :
                            new TabSetNode(project, path, str);
                    tree.insert(folder, child);
                }
                folder = child;
            }
            return child;
        }

        /**
        * Register the role.  Return null if a matching role is already registered.
        */
        private SecurityNode insertRole(SecurityDatabase.Role role) {
            SecurityNode roleFolder, child;
            roleFolder = findRoleFolder(role.project);
            // Returns null when a role of that name is already in the folder.
            if (roleFolder.getChild(role.name) == null) {
                child = new RoleNode(role.project, role.name, role.description,
                    role.defaultRule, role.properties);
                tree.insert(roleFolder, child);
            } else {
                child = null;
            }
            return child;
        }

        /**
        * Return true if the target on drag is the roles folder.
        */
        private boolean isDropValid(DropTargetDragEvent event) {
            Point ptDragOrigin = event.getLocation();
            BasicTreeUI bui = (BasicTreeUI)tree.getUI();
            // Uses the closest row, so a drop below the last row counts as a drop on that row.
            TreePath dropPath = bui.getClosestPathForLocation(tree, ptDragOrigin.x, ptDragOrigin.y);
            SecurityNode node = dropPath == null ? null : (SecurityNode)dropPath.getLastPathComponent();
            return node == rolesFolder ? true : false;
        }

        /**
        * Return true if the path ends in a role that can be edited.
        */
        public boolean isPathEditable(TreePath path) {
            NamedTreeNode node = (NamedTreeNode)path.getLastPathComponent();
            /* if it's a Role, then return true provided it's not in a library.
            */
            if (node instanceof RoleNode) {
                // Only roles of the current project can be renamed in place.
                return ((RoleNode)node).project == Project.currentProject;
            }
            return false;
        }

        /**
        * For each {@link Project} closure, create nodes in nested fashion
        * for <code>File</code> and <code>TabSet</code> objects, and add
        * the roles of each project to the <code>Browser</code>.
        */
        void populate() {
            // Rebuilds the whole tree from the database. The Libraries node is added again because
            // removeChildren also removed it.
            tree.removeChildren(objectsFolder);
            tree.removeChildren(rolesFolder);

            // get the roles for the current project, plus immediate libraries
            //
            tree.insert(rolesFolder, new LibrariesNode(Project.currentProject));
            populate(Project.currentProject, objectsFolder, new HashSet(), new HashSet(), new HashSet());
        }

        void populate(Project project, SecurityNode folder, HashSet fileNamesAdded, HashSet roleNamesAdded, HashSet pathsVisited) {
            // return if we've been here before
            //
            String normalizedPath = Project.getNormalizedFileName(project.path);
            // Visits each project once, even when several libraries lead to it.
            if (pathsVisited.contains(normalizedPath) == true) return;
            pathsVisited.add(normalizedPath);

            // first insert appropriate folders for this descendent...
            //
            for (int i = 0; i < subdirNames.length; i++) {
                // Every fixed subdirectory gets its folder. All but Libraries are then filled with
                // the directories found on disk.
                FolderNode node = (FolderNode)insertFolder(project, subdirNames[i]);
                if (subdirNames[i].equals("Libraries") == false) {
                    addMissingFolders(node);
                }
            }

            // insert files and their related files
            //
            for (int i = 0; i < types.length; i++) {
                int type = types[i];
                String[] fileNames = project.getFiles(type);
                for (int j = 0; j < fileNames.length; j++) {
                    String normalizedFileName = Project.getNormalizedFileName(fileNames[j]);

                    // check if a file with the same name has already been added - hide if it is
                    //
                    boolean hidden = fileNamesAdded.contains(normalizedFileName);
                    // A file whose normalized name was already added by an earlier project is
                    // shown hidden. The current project is visited first, so its files win over
                    // library files of the same name.
                    insertFile(project, fileNames[j], type).setHidden(hidden);

                    // handle odd cases were there are object files below as well as the file
                    //
                    if (type == 0x0 || type == 0x24 || type == 0x23 || type == 0x26 || type == 0x2f) {
                        // For container codes 0, 36 (0x24), 35 (0x23), 38 (0x26) and 47 (0x2f),
                        // the stored sub-objects are inserted too. Sorting puts parents before
                        // their children, so each parent node exists first.
                        int extensionIndex = normalizedFileName.lastIndexOf('.');
                        String pathPrefix = normalizedFileName.substring(0, extensionIndex).replace('\\', '/') + "/";
                        String[] relatedObjects = database.getObjectNamesWithPrefix(project, pathPrefix);
                        Arrays.sort(relatedObjects);
                        for (int k = 0; k < relatedObjects.length; k++) {
                            String str = relatedObjects[k];
                            int subtype = database.getObject(project, str).type;
                            insertFile(project, str, subtype).setHidden(hidden);
                        }
                    }
                    // add this to fileNamesAdded
                    fileNamesAdded.add(normalizedFileName);
                }
            }

            // Roles come from this project's database. A role is inserted only if this project
            // defines it, and is hidden when an earlier project already used the name.
            SecurityDatabase.Role[] roles = (project == Project.currentProject ?
                database: database.getDatabaseForLibrary(project)).getRoles();
            for (int i = 0; i < roles.length; i++) {

                // check if a role with the same name has already been added - hide if it is
                //
                SecurityDatabase.Role role = roles[i];
                boolean hidden = roleNamesAdded.contains(role.name);

                // add the roles defined in this project to the browser
                //
                if (role.project == project) {
                    insertRole(role).setHidden(hidden);
                    roleNamesAdded.add(role.name);
                }
            }

            // insert nested children to the libraries and roles nodes
            //
            Project[] libraries = project.getImmediateLibraries();
            // Library folders go under this folder's Libraries child, and each library is
            // populated recursively with the shared sets.
            SecurityNode librariesFolder = (SecurityNode)folder.getChild("Libraries");
            for (int i = 0; i < libraries.length; i++) {
                String libName = libraries[i].getLibraryName();
                FolderNode node = new FolderNode(libraries[i], "", libName);
                tree.insert(librariesFolder, node);
                populate(libraries[i], node, fileNamesAdded, roleNamesAdded, pathsVisited);
            }

            // update role nodes with subsequent definitions
            //
            for (int i = 0; i < roles.length; i++) {
                // Entries in this database for roles of other projects overwrite the description,
                // properties and rule of the matching nodes already in the tree.
                SecurityDatabase.Role role = roles[i];
                if (role.project != project) {
                    RoleNode node = findRoleNode(role.project, role.name);
                    if (node != null) {
                        node.description = role.description;
                        node.properties = role.properties;
                        node.defaultRule = role.defaultRule;
                    }
                }
            }
        }

        private void refresh() {
            // Expansion state is captured before the rebuild and restored after it.
            String expandedNodes = tree.getExpandedNodes();
            populate();
            tree.restoreExpandedNodes(expandedNodes);
        }

        /**
        * Remove the specified node, and any current editing session on that node.
        */
        void remove(SecurityNode node) {
            tree.remove(node);
            // Removing the edited node also closes its panel without writing it back.
            if (node == editNode) {
                cancelEditing();
            }
            setModified(true);
        }

        /**
        * Call start edit.
        */
        private void renameSelectedRole() {
            TreePath path = getTree().getSelectionPath();
            // Pending panel edits must be accepted before in-place editing starts.
            if (stopEditing() == false) {
                return;
            }
            if (path != null) {
                this.tree.startEditingAtPath(path);
            }
        }

        /**
        * Select the input gadget on the browser.
        */
        public void select(SecurityNode node) {
            tree.select(node);
        }

        /****
        TreeModelListener methods
        */
        public void treeNodesChanged(TreeModelEvent event) {

            // The constructor makes the tree editable, so any committed node change marks the
            // dialog modified.
            if (tree.isEditable()) {
                setModified(true);
                setTitle();
            }

        }

        public void treeNodesInserted(TreeModelEvent event) {

        }

        public void treeNodesRemoved(TreeModelEvent event) {

        }

        public void treeStructureChanged(TreeModelEvent event) {

        }

        /****
        TreeSelectionListener methods
        */
        public void valueChanged(TreeSelectionEvent event) {
            TreePath path;
            SecurityNode node;
            boolean canCopy = false;
            boolean canRename = false;
            boolean canCutDelete = false;
            boolean canPaste = false;
            boolean canFind = false;

            path = getTree().getSelectionPath();
            // Same enabling rules as focusGained uses for the tree.
            if (path != null) {
                node = (SecurityNode)path.getLastPathComponent();
                if (node instanceof RoleNode) {
                    RoleNode rn = (RoleNode)node;
                    canCopy = true;
                    canRename = (rn.project == Project.currentProject);
                    canCutDelete = (rn.project == Project.currentProject);
                    canFind = true;
                }
                canPaste = (node == rolesFolder);
            }
            copyAction.setEnabled(canCopy);
            cutAction.setEnabled(canCutDelete);
            deleteAction.setEnabled(canCutDelete);
            renameAction.setEnabled(canRename);
            pasteAction.setEnabled(canPaste);
            findAction.setEnabled(canFind);
        }

}

    class TabSetNode extends ObjectNode {

        TabSetNode(Project project, String relPath, String name) {

            // Uses type code 0x26, which is 38, so it gets that type's icon. It is never opened
            // for editing.
            super(project, relPath, name, 0x26);
        }

        boolean isEditable() {

            return false;
        }
    }

    class FindAction extends AbstractAction {

        FindAction() {
            super(FIND_ACTION);
        }

        public void actionPerformed(ActionEvent event) {

            // get the currently selected node
            //
            RoleNode node = (RoleNode)browser.getSelection();
            // The cast holds because find is enabled only when a role is selected.
            String roleName = node.getName();

            // find nodes that reference the role
            //
            ObjectNode[] foundNodes;
            foundNodes = browser.findRoleReferences(roleName);

            if (foundNodes.length == 0) {
                displayInfo(IDEMsg.getMessage("NoReferenceRole", new Object[] {roleName}));
            } else {
                Rectangle bounds = new Rectangle();

                // calculate screen location
                //
                HashMap securityManagerProperties = IDEPreferences.securityManagerProperties;

                // Default placement is at the right edge of the browser pane, 30 pixels above the
                // dialog, clamped to 0.
                Rectangle parentBounds = getBounds();
                int parentWidth = browser.getWidth();
                bounds.x = Math.max(0, parentBounds.x + parentWidth - DEFAULT_FIND_WIDTH);
                bounds.y = Math.max(0, parentBounds.y - 30);
                bounds.width = DEFAULT_FIND_WIDTH;
                bounds.height = DEFAULT_FIND_HEIGHT;
                // Saved offsets are relative to the dialog: x is the dialog's x minus the saved
                // offset, clamped to the screen. With the dialog at 300 and a saved offset of
                // -250, the find dialog goes to 550. A missing value leaves the defaults.
                try {
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    int xpos = Integer.parseInt((String)securityManagerProperties.get("find-xpos"));
                    int ypos = Integer.parseInt((String)securityManagerProperties.get("find-ypos"));
                    bounds.width = Integer.parseInt((String)securityManagerProperties.get("find-width"));
                    bounds.height = Integer.parseInt((String)securityManagerProperties.get("find-height"));

                    bounds.x = Math.min(Math.max(0, parentBounds.x - xpos), d.width - bounds.width);
                    bounds.y = Math.min(Math.max(0, parentBounds.y - ypos), d.height - bounds.height);

                } catch (NumberFormatException nfe) {}

                findDialog.populate(node, foundNodes);
                // An already visible dialog keeps its place and only gets new contents.
                if (findDialog.isVisible() == false) {
                    findDialog.setBounds(bounds);
                    findDialog.validate();
                    findDialog.setVisible(true);
                }
            }
        }
    }

    class FindDialog extends JDialog {

        private InnerPanel innerPanel;
        FindDialog() {
            // Modeless child of this dialog, so it can stay open while nodes are edited.
            super(SecurityManager.this, "", false);
            BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
            innerPanel = new InnerPanel();
            getContentPane().add(innerPanel);
            getContentPane().setLayout(layout);
        }

        void populate(RoleNode node, ObjectNode[] foundNodes) {
            setTitle(IDEMsg.getMessage("RoleFindTitle", new Object[] {node.getName()}));
            innerPanel.populate(foundNodes);
        }

        class InnerPanel extends JPanel implements ListSelectionListener {

            private JList list;
            private JScrollPane scroller;
            private AbstractAction closeAction = new CloseAction();
            private JButton closeButton = new JButton();
            private JLabel message = new JLabel();

            public InnerPanel() {
                super();
                MnemonicMessage mm = IDEMsg.getMnemonicMessage("CloseMM");
                setLayout(null);
                message.setText(IDEMsg.getMessage("RoleFindMessage"));
                add(message);
                list = new JList();
                scroller = new JScrollPane(list);
                list.addListSelectionListener(this);
                list.setCellRenderer(new MyRenderer());
                closeButton.setText(mm.getText());
                closeButton.setMnemonic(mm.getMnemonic());
                closeButton.addActionListener(closeAction);
                add(scroller);
                add(closeButton);
                registerKeyboardAction(closeAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                registerKeyboardAction(closeAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }

            public void doLayout() {

                Dimension d = getSize();
                Dimension messagePrefSize = message.getPreferredSize();
                Dimension closePrefSize = closeButton.getPreferredSize();

                // Margins of 10 pixels surround every part. With height 300, a 16-pixel message
                // and a 25-pixel button, the list gets 300 - 16 - 20 - 25 - 20 = 219.
                int scrollerHeight = d.height - messagePrefSize.height - 10 - 10 - closePrefSize.height - 10 - 10;
                int minWidth = messagePrefSize.width + 10 + 10;
                // The panel is widened if needed so the message fits with its margins.
                if (d.width < minWidth) {
                    d.width = minWidth;
                    setSize(d);
                }

                message.setBounds(10, 10, messagePrefSize.width, messagePrefSize.height);
                scroller.setBounds(10, 10 + messagePrefSize.height + 10, d.width - 10 - 10, scrollerHeight);
                closeButton.setBounds(d.width - closePrefSize.width - 10, d.height - closePrefSize.height - 10, closePrefSize.width, closePrefSize.height);
            }

            public void populate(final ObjectNode[] nodes) {
                // A read-only model over the array of found nodes.
                AbstractListModel model = new AbstractListModel() {
                            public int getSize() {
                                return nodes.length;
                            }
                            public Object getElementAt(int index) {
                                return nodes[index];
                            }
                        };

                list.setModel(model);
            }

            /**
            * Select and edit the chosen node.
            */
            public void valueChanged(ListSelectionEvent event) {
                ObjectNode node;
                node = (ObjectNode)list.getSelectedValue();
                // Choosing a node selects it in the tree and opens its permissions.
                if (node != null) {
                    browser.select(node);
                    startEditing(node);
                }
            }

            class CloseAction extends AbstractAction {

                public void actionPerformed(ActionEvent event) {

                    // save the location and size in prefs object
                    //
                    HashMap securityManagerProperties = IDEPreferences.securityManagerProperties;
                    // Stores the dialog position minus the find position as the offset, the
                    // inverse of FindAction's calculation, plus the find dialog's size.
                    Rectangle parentBounds = SecurityManager.this.getBounds();
                    Rectangle bounds = FindDialog.this.getBounds();
                    securityManagerProperties.put("find-xpos", Integer.toString(parentBounds.x - bounds.x));
                    securityManagerProperties.put("find-ypos", Integer.toString(parentBounds.y - bounds.y));
                    securityManagerProperties.put("find-width", Integer.toString(bounds.width));
                    securityManagerProperties.put("find-height", Integer.toString(bounds.height));
                    IDEPreferences.store();

                    // hide the dialog
                    //
                    FindDialog.this.setVisible(false);
                }
            }

            class MyRenderer extends DefaultListCellRenderer {

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    ObjectNode node = (ObjectNode)value;
                    // The object's relative path with platform separators.
                    String path = node.relPath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                    // strip the extension for these node types
                    if (node.type == 50 || node.type == 9 || node.type == 11 ||
                            node.type == 0x0 || node.type == 0x24 || node.type == 0x2f) {
                        // The extension is removed only for the listed type codes.
                        int extensionIndex = path.lastIndexOf('.');
                        if (extensionIndex != -1) {
                            path = path.substring(0, extensionIndex);
                        }
                    }

                    // The Application folder has an empty path, so its node name is shown instead.
                    if (path.length() == 0) {
                        path = node.getName();
                    }

                    JLabel label = (JLabel)super.getListCellRendererComponent(list, path, index, isSelected, cellHasFocus);
                    label.setIcon(node instanceof FolderNode ?
                        SecurityManager.TREE_ICON :
                        node.getIcon());
                    return label;
                }
            }
        }
    }

	class FolderNode extends ObjectNode
	{
		FolderNode(Project project, String relPath, String name)
		{
			super(project, relPath, name, 16);
		}

		@Override
        boolean isEditable()
		{
			// Only folders with permissions can be edited, such as static content folders and the
			// Application folder. Plain class folders have none.
			return permissions == null || permissions.size() == 0 ? false : true;
		}

		@Override
        protected boolean sortAsFolder()
		{
			return true;
		}

		private FolderElement buildRuntimeObjects(NxjAppElement parentElement)
		{
			FolderElement folderElement = null;
			String reportPrefix = com.torrovo.nxj.ide.Browser.getSourcePrefix(3);
			String resourcePrefix = com.torrovo.nxj.ide.Browser.getSourcePrefix(6);

			if(relPath.startsWith(reportPrefix) || relPath.startsWith(resourcePrefix))
			{
				// Only folders under the report or resource source prefixes produce a
				// FolderElement. It is named by the last path segment and given the Access role
				// list when one is present.
				String path = relPath.replace('\\', '/');
				int p = path.lastIndexOf('/');
				String folderName = p < 0 ? relPath : relPath.substring(p + 1);
				folderElement = new FolderElement(folderName);

				RoleStampPair pair = (RoleStampPair) permissions.get("Access");
				String libraryRoleList = getLibraryValue("Access");
				if(pair != null)
				{
					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					folderElement.setRoleList(roleList);
				}

				// only the top-level folders are attached directly to the application element
				if(relPath.equals(reportPrefix))
				{
					parentElement.getReportsElement().addFolder(folderElement);
				}
				else if(relPath.equals(resourcePrefix))
				{
					parentElement.getStaticContentElement().addFolder(folderElement);
				}
			}

			// Children are visited in every case. Subfolder elements are attached to this folder's
			// element when there is one, and hidden objects are skipped.
			int childCount = getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				ObjectNode node = (ObjectNode) getChildAt(i);
				if(node instanceof FolderNode)
				{
					FolderElement childFolderElement = ((FolderNode) node).buildRuntimeObjects(parentElement);
					if(folderElement != null)
					{
						folderElement.addFolder(childFolderElement);
					}
				}
				else if(!node.isHidden())
				{
					// Forms, data views, containers and services go to the classes section
					// wherever they sit in the tree. Catalogs, resources and reports go into this
					// folder's element, so they are expected under a report or resource folder.
					AbstractElement childElement = node.buildRuntimeObject(true);
					if(childElement instanceof FormElement)
					{
						FormElement formElement = (FormElement) childElement;
						parentElement.getClassesElement().addForm(formElement);
					}
					else if(childElement instanceof DataViewElement)
					{
						DataViewElement dataViewElement = (DataViewElement) childElement;
						parentElement.getClassesElement().addDataView(dataViewElement);
					}
					else if(childElement instanceof ContainerElement)
					{
						ContainerElement containerElement = (ContainerElement) childElement;
						parentElement.getClassesElement().addContainer(containerElement);
					}
					else if(childElement instanceof ServiceElement)
					{
						ServiceElement serviceElement = (ServiceElement) childElement;
						parentElement.getClassesElement().addService(serviceElement);
					}
					else if(childElement instanceof CatalogElement)
					{
						folderElement.addCatalog((CatalogElement) childElement);
					}
					else if(childElement instanceof ResourceElement)
					{
						folderElement.addResource((ResourceElement) childElement);
					}
					else if(childElement instanceof ReportElement)
					{
						folderElement.addReport((ReportElement) childElement);
					}
				}
			}

			return folderElement;
		}
	}

	/**
	 * Minimal session context for the locally created bean. Every method except setRollbackOnly
	 * throws UnsupportedOperationException.
	 */
	class SecurityEjbContext implements SessionContext
	{
		@Override
        public EJBLocalObject getEJBLocalObject()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBObject getEJBObject()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBHome getEJBHome()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBLocalHome getEJBLocalHome()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Properties getEnvironment()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Identity getCallerIdentity()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Principal getCallerPrincipal()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public boolean isCallerInRole(Identity identity)
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public boolean isCallerInRole(String roleName)
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public UserTransaction getUserTransaction()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public void setRollbackOnly()
		{
			// A rollback request is only logged, with its stack trace.
			UDebug.log("setRollbackOnly");
			UDebug.printStackTrace();
		}
		@Override
        public boolean getRollbackOnly()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public javax.ejb.TimerService getTimerService()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public javax.xml.rpc.handler.MessageContext getMessageContext()
		{
			throw new UnsupportedOperationException();
		}
	}

	class ObjectNode extends SecurityNode
	{
		/**
		 * Database location of this node: the owning project and the object's path. type holds its
		 * type code.
		 */
		Project project;
		String relPath;
		/**
		 * Permission names and command names, each mapped to a role pair.
		 */
		HashMap permissions, commandPermissions;
		int type;
		/**
		 * Stored base-class reference, optionally followed by a colon and a container path.
		 */
		String baseClass;

		ObjectNode(Project project, String relPath, String name, int type)
		{
			super(name, objectImages[type]);

			this.project = project;
			this.relPath = relPath;
			this.type = type;
			this.permissions = new HashMap();
			this.commandPermissions = new HashMap();

			// Stored maps replace the empty defaults only when they have entries.
			SecurityDatabase securityDatabase = database;
			if(securityDatabase != null)
			{
				HashMap storedPermissions = securityDatabase.getPermissions(project, relPath);
				HashMap storedCommandPermissions = securityDatabase.getCommandPermissions(project, relPath);

				if(storedPermissions != null && storedPermissions.size() != 0)
				{
					permissions = storedPermissions;
				}

				if(storedCommandPermissions != null && storedCommandPermissions.size() != 0)
				{
					commandPermissions = storedCommandPermissions;
				}

				baseClass = securityDatabase.getBaseClass(project, relPath);
			}
		}

		private void buildRuntimeBaseClass(AbstractClassElement classElement)
		{
			// The base class Classes/pkg/Base.fx:panel/inner splits at the colon. If the
			// descriptor path is Classes/pkg/Base.fx, the class part becomes pkg.Base and the rest
			// becomes :panel:inner. The element then gets pkg.Base:panel:inner.
			if(baseClass != null && baseClass.length() != 0)
			{
				String libraryName, ifaceName;
				int p = baseClass.indexOf(':');
				if(p == -1)
				{
					libraryName = baseClass;
					ifaceName = "";
				}
				else
				{
					libraryName = baseClass.substring(0, p);
					ifaceName = baseClass.substring(p);
				}

				Project libraryProject = Project.currentProject.getProject(libraryName);
				Project.FileDescriptor descriptor = libraryProject.getFile(libraryName);
				// A base class whose file is unknown is logged and left out.
				if(descriptor == null)
				{
					UDebug.log("no desc for baseclass: " + baseClass);
					return;
				}

				String path = descriptor.path.replace('\\', '/');
				int p0 = path.indexOf('/');
				int p1 = path.lastIndexOf('.');
				String s = path.substring(p0 + 1, p1).replace('/', '.');

				ifaceName = ifaceName.replace('/', ':');
				classElement.setBaseClass(s + ifaceName);
			}
		}

		private void buildRuntimeContainerInformation(ContainerElement containerElement)
		{
			// Child nodes are built with full set to false, so they are named by their node names.
			// Data views and other containers are attached separately.
			int childCount = getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				ObjectNode node = (ObjectNode) getChildAt(i);
				ContainerElement childContainerElement = (ContainerElement) node.buildRuntimeObject(false);
				if(childContainerElement instanceof DataViewElement)
				{
					containerElement.addDataView((DataViewElement) childContainerElement);
				}
				else if(childContainerElement != null)
				{
					containerElement.addContainer(childContainerElement);
				}
			}

			// Each developer command becomes a command element with its runtime role list.
			HashMap commandPermissions = this.commandPermissions;

			for(String command : (Set<String>) commandPermissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) commandPermissions.get(command);
				CommandElement commandElement = new CommandElement(command);
				String libraryValue = getLibraryCommandValue(command);
				commandElement.setRoleList(buildRuntimeRoleList(pair, libraryValue));
				containerElement.addCommand(commandElement);
			}
		}

		private void buildBPMRuntimePermissions(ContainerElement element)
		{
			// Five fixed commands with empty role lists, added for type 47.
			String[] permissions = {"START_PROCESS", "ACQUIRE_LOCK", "RELEASE_LOCK", "CANCEL_ACTIVITY", "UPDATE_OPERANDS"};
			for(int i = 0; i < permissions.length; i++)
			{
				CommandElement commandElement = new CommandElement(permissions[i]);
				commandElement.setRoleList("");
				element.addCommand(commandElement);
			}
		}

		private void buildRuntimeDatabasePermissions(DataViewElement dataViewElement)
		{
			// Only Add, Delete, Update and Find are taken from the permissions; other names are
			// ignored here, and a null list leaves the attribute unset.
			HashMap permissions = this.permissions;
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);
				String libraryValue = getLibraryValue(permission);
				String roleList = buildRuntimeRoleList(pair, libraryValue);
				if(roleList == null) continue;

				if(permission.equalsIgnoreCase("Add"))
				{
					dataViewElement.setAddRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Delete"))
				{
					dataViewElement.setDeleteRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Update"))
				{
					dataViewElement.setUpdateRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Find"))
				{
					dataViewElement.setFindRoleList(roleList);
				}
			}
		}

		private AbstractElement buildRuntimeObject(boolean full)
		{
			String name;
			// With full set, class-like types are named by their dotted path below the source
			// folder, so Classes/pkg/Order.fx becomes pkg.Order. Other types use the file name,
			// such as logo.gif.
			if(full)
			{
				int p;
				switch(type)
				{
				// class-like types are named by their dotted path below the source folder
				case 0:
				case 35:
				case 36:
				case 38:
				case 47:
				case 50:
					{
						String s = relPath.replace('\\', '/');
						p = s.indexOf('/');
						int p1 = s.lastIndexOf('.');
						name = s.substring(p + 1, p1).replace('/', '.');
					}
					break;
				default:
					{
						int i = relPath.replace('\\', '/').lastIndexOf('/');
						name = i < 0 ? relPath : relPath.substring(i + 1);
					}
				}
			}
			else
			{
				name = getName();
			}

			// The type code decides the element kind and which permissions it carries.
			switch(type)
			{
			case 0:
			case 47:
				{
					FormElement formElement = new FormElement(name);
					RoleStampPair pair = (RoleStampPair) permissions.get("Form");
					String libraryValue = getLibraryValue("Form");

					String roleList = buildRuntimeRoleList(pair, libraryValue);
					formElement.setRoleList(roleList);
					buildRuntimeDatabasePermissions(formElement);
					buildRuntimeContainerInformation(formElement);
					buildRuntimeBaseClass(formElement);
					// Type 47 also gets the fixed process commands.
					if(type == 47)
					{
						buildBPMRuntimePermissions(formElement);
					}

					return formElement;
				}
			case 36:
				{
					DataViewElement dataViewElement = new DataViewElement(name);
					buildRuntimeDatabasePermissions(dataViewElement);
					buildRuntimeContainerInformation(dataViewElement);
					buildRuntimeBaseClass(dataViewElement);
					return dataViewElement;
				}
			case 35:
			case 38:
				{
					ContainerElement containerElement = new ContainerElement(name);
					buildRuntimeContainerInformation(containerElement);
					buildRuntimeBaseClass(containerElement);
					return containerElement;
				}
			case 50:
				{
					ServiceElement serviceElement = new ServiceElement(name);
					buildRuntimeBaseClass(serviceElement);
					RoleStampPair pair = (RoleStampPair) permissions.get("Access");
					// Without an Access pair, the service element gets no role list.
					if(pair == null)
					{
						return serviceElement;
					}
					// A null library list is passed as empty text, so an empty Access list yields
					// an empty list with its stamp instead of no attribute.
					String libraryRoleList = getLibraryValue("Access");
					if(libraryRoleList == null)
					{
						libraryRoleList = "";
					}

					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					serviceElement.setRoleList(roleList);
					return serviceElement;
				}
			case 6:
			case 10:
			case 11:
                {
					ResourceElement resourceElement = new ResourceElement(name);
					String libraryRoleList = getLibraryValue("Access");
					RoleStampPair pair = (RoleStampPair) permissions.get("Access");
					if(pair == null)
					{
						return resourceElement;
					}
					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					resourceElement.setRoleList(roleList);
					return resourceElement;
				}
			case 3:
				{
					ReportElement reportElement = new ReportElement(name);
					RoleStampPair executePair = (RoleStampPair) permissions.get("Execute");
					RoleStampPair readPair = (RoleStampPair) permissions.get("Read");
					RoleStampPair schedulePair = (RoleStampPair) permissions.get("Schedule");
					RoleStampPair visiblePair = (RoleStampPair) permissions.get("Visible");
					String libraryExecuteRoleList = getLibraryValue("Execute");
					String libraryReadRoleList = getLibraryValue("Read");
					String libraryScheduleRoleList = getLibraryValue("Schedule");
					String libraryVisibleRoleList = getLibraryValue("Visible");
					reportElement.setExecuteRoleList(buildRuntimeRoleList(executePair, libraryExecuteRoleList));
					reportElement.setReadRoleList(buildRuntimeRoleList(readPair, libraryReadRoleList));
					reportElement.setScheduleRoleList(buildRuntimeRoleList(schedulePair, libraryScheduleRoleList));
					reportElement.setVisibleRoleList(buildRuntimeRoleList(visiblePair, libraryVisibleRoleList));
					return reportElement;
				}
			case 51:
				{
					return new CatalogElement(name);
				}
			default:
				{
					// Unknown codes are logged and yield null, which the callers skip.
					UDebug.log("bad type " + Project.typeNames[type]);
					return null;
				}
			}
		}

		String buildRuntimeRoleList(RoleStampPair pair, String libraryRoleList)
		{
			// The empty-display marker means explicitly no roles and yields an empty list. Empty
			// text falls back to the library list, or null when there is none or it is the marker.
			// The stamp follows a colon: ('Admin;User', 42) gives Admin;User:42, and the marker
			// gives :42.
			String roleList = pair.roleList;
			roleList = roleList.trim();
			if(roleList.equalsIgnoreCase(SecurityDatabase.EMPTY_DISPLAY_NAME))
			{
				roleList = "";
			}
			else if(roleList.length() == 0)
			{
				// fall back to the library's role list when none is set here
				if(libraryRoleList == null || libraryRoleList.equalsIgnoreCase(SecurityDatabase.EMPTY_DISPLAY_NAME))
				{
					return null;
				}
				roleList = libraryRoleList;
			}

			return roleList + ":" + pair.timeStamp;
		}

		@Override
        void deleteRoleReferences(String roleName)
		{
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);

				// Drops exact matches of the role from the semicolon list, so deleting Sales from
				// Admin;Sales;Ops leaves Admin;Ops. The stamp is renewed only when the list
				// changed.
				StringTokenizer st = new StringTokenizer(pair.roleList, ";");
				StringBuilder sb = new StringBuilder();
				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(!role.equals(roleName))
					{
						if(sb.length() != 0)
						{
							sb.append(";");
						}
						sb.append(role);
					}
				}

				String newRoleList = sb.toString();
				pair.timeStamp = pair.roleList.equals(newRoleList) ? pair.timeStamp : System.currentTimeMillis();
				pair.roleList = newRoleList;

				permissions.put(permission, pair);
			}

			// Then passes the removal on to the child nodes.
			super.deleteRoleReferences(roleName);
		}

		String getDefaultValue(String permission)
		{
			// Default and library values are looked up in the database by project, path, and
			// permission or command name.
			return database.getDefaultValue(project, relPath, permission);
		}

		String getLibraryValue(String permission)
		{
			return database.getLibraryValue(project, relPath, permission);
		}

		String getDefaultCommandValue(String command)
		{
			return database.getDefaultCommandValue(project, relPath, command);
		}

		String getLibraryCommandValue(String command)
		{
			return database.getLibraryCommandValue(project, relPath, command);
		}

		boolean hasRoleReferences(String roleName)
		{
			// Checks both the permission lists and the command lists.
			return hasRoleReferences(roleName, permissions) || hasRoleReferences(roleName, commandPermissions);
		}

		boolean hasRoleReferences(String roleName, Map permissionsMap)
		{
			Map permissions = permissionsMap;
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);
				// Tokens are compared exactly, with no trimming or case folding, so Admin; Sales
				// does not match Sales through its second token.
				StringTokenizer st = new StringTokenizer(pair.roleList, ";");
				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(role.equals(roleName))
					{
						return true;
					}
				}
			}

			return false;
		}

		@Override
        boolean hasRoleReferencesInSubtree(String roleName)
		{
			return hasRoleReferences(roleName) || super.hasRoleReferencesInSubtree(roleName);
		}

		@Override
        boolean isEditable()
		{
			// Hidden objects, shadowed by an earlier project's object of the same name, are
			// read-only.
			return !isHidden();
		}

		@Override
        void renameRoleReferences(String oldRoleName, String newRoleName)
		{
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);

				// Every occurrence of the old name is replaced, and the stamp is renewed only if
				// one was found. Empty tokens vanish as the list is rebuilt.
				StringTokenizer st = new StringTokenizer(pair.roleList, ";");

				StringBuilder sb = new StringBuilder();
				boolean changed = false;

				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(sb.length() != 0)
					{
						sb.append(";");
					}

					if(role.equals(oldRoleName))
					{
						changed = true;
						sb.append(newRoleName);
					}
					else
					{
						sb.append(role);
					}
				}

				pair.roleList = sb.toString();
				pair.timeStamp = changed ? System.currentTimeMillis() : pair.timeStamp;

				permissions.put(permission, pair);
			}

			super.renameRoleReferences(oldRoleName, newRoleName);
		}

		void setCommandPermissions(HashMap permissions)
		{
			this.commandPermissions = permissions;
			if(database != null)
			{
				// The node and the database are updated together with the same map.
				database.setCommandPermissions(project, relPath, commandPermissions);
			}
		}

		void setPermissions(HashMap permissions)
		{
			this.permissions = permissions;
			if(database != null)
			{
				database.setPermissions(project, relPath, this.permissions);
			}
		}
	}

	class ObjectPanel extends JPanel
	{
		/**
		 * Table of permissions for the node being edited, in a scrolling wrapper laid out with
		 * 10-pixel margins.
		 */
		private PermissionsTable table = new PermissionsTable(this);
		private ScrollingTable scroller = new ScrollingTable(table);

		ObjectPanel()
		{
			setLayout(null);

			add(scroller);
		}

		@Override
		public void doLayout()
		{
			Dimension d = getSize();
			scroller.setBounds(10, 10, d.width - 20, d.height - 20);
		}

		private boolean isPanelValid()
		{
			return true;
		}

		void refresh()
		{
			if(table.partner != null)
			{
				setPartner(table.partner);
			}
		}

		void setDefault()
		{
			table.setDefault();
		}

		void setPartner(ObjectNode partner)
		{
			// settingPartner suppresses change events while the table is refilled.
			settingPartner = true;
			table.setPartner(partner);
			settingPartner = false;
		}

		boolean updatePartner()
		{
			// A cell value that fails validation keeps the panel open and makes stopEditing report
			// failure.
			if(!table.stopCellEditing())
			{
				return false;
			}

			table.updatePartner();

			return true;
		}

		class RoleField extends JTextField
		{
			@Override
            public void replaceSelection(String s)
			{
				// typing over the empty placeholder replaces it entirely
				if(getText().trim().equals(SecurityDatabase.EMPTY_DISPLAY_NAME))
				{
					selectAll();
				}

				super.replaceSelection(s);
			}
		}
	}

	//-----------------------------------------------------------------
	class PermissionsTable extends Table implements DropTargetListener
	{
		/**
		 * Node whose permissions are shown.
		 */
		private ObjectNode partner;
		/**
		 * Set after the first fill; tableChanged ignores events before it.
		 */
		private boolean populated;
		private boolean settingDefault;		// set while a cell is reset to its default, so the change is not counted as an override
		private UJPopupMenu popup;
		private ObjectPanel objectPanel;
		private boolean listenerAdded;
		/**
		 * One flag per row: whether the value is an explicit override rather than the inherited
		 * default.
		 */
		private boolean overridden[];	// indicates if default was overridden (col 1)
		/**
		 * One pair per row, the one the row was filled from. It keeps the row's stamp when the
		 * list is unchanged.
		 */
		private RoleStampPair origValues[];

		//---------------------------------------------------------------------
		PermissionsTable( ObjectPanel objectPanel )
		{
			// Columns are name and roles. Sorting is disabled because rows must stay in group
			// order.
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
			// Column 1: an empty stored value is drawn gray and plain, since getDisplayValue shows
			// the inherited default there; anything else is black italic. Selection turns the text
			// white.
			if( col == 1 )
			{
				Font font = component.getFont();
				int style;
				Color foreground;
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
				// Column 0: a key without a colon is a group header drawn bold. A feature row
				// shows the part after the colon, indented by three spaces, so Interactive
				// Operations:Add appears as Add.
				int colonPos = displayedText.indexOf( ":" );
				JLabel label = (JLabel) component;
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
				// Editor styling follows the override flag rather than the cell text.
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

				// The editor component is reused, so its drop target is installed only once.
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
			// Opens a chooser over every role name of the project and its libraries, starting from
			// the current list. Empty text and the empty marker both start with nothing chosen.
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
			// Drops are accepted as copies.
			event.acceptDrop( DnDConstants.ACTION_COPY );

			// Now process the role: get it, find the dropped at column,  and add it to the cell data
			Transferable transferable = event.getTransferable();
			String roleName;

			try
			{
				// Get the role name or a clipboard string
				String dragString = (String) transferable.getTransferData(DataFlavor.stringFlavor);

				// A role drag string gives the text between the prefix and the next -. Any other
				// text is used as the role name itself.
				if( dragString.startsWith( "Role-" ) )
				{
					dragString = dragString.substring( "Role-".length() );
					roleName = dragString.substring( 0, dragString.indexOf( "-" ) );
				}
				else
					roleName = dragString;

				// On the table, the role is appended to column 1 of the row under the pointer, so
				// a cell holding Admin becomes Admin;Sales.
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
					// On the cell editor the text field is updated. Empty text or the empty marker
					// is replaced, and other text gets a semicolon and the name appended.
					field.requestFocus();

					String oldVal = field.getText();
					String trimmed = oldVal.trim();
					if( ( trimmed.length() == 0 ) || trimmed.equals( SecurityDatabase.EMPTY_DISPLAY_NAME ) )
						field.setText( roleName );
					else
						field.setText( oldVal + ";" + roleName );
				}
				// Any exception while reading the dropped text is logged, and the drop is reported
				// as failed.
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
			// Over the table, only column 1 of feature rows (keys with a colon) accepts drops. The
			// editor field accepts every drop.
			JComponent target = (JComponent) event.getDropTargetContext().getComponent();
			if( target == this )
			{
				Point point = event.getLocation();
				int col = columnAtPoint( point );
				int newRow = rowAtPoint( point );
				col = getModelColumn( col );
				DefaultTableModel model = (DefaultTableModel) getModel();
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
			// Each trimmed semicolon-separated token must be a role name of the project or its
			// libraries, or the empty marker. The first unknown token produces an error naming the
			// feature without its group prefix.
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
				// Stores the empty marker so the cell counts as an explicit empty list.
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
				// An overridden empty cell shows the marker. Otherwise the inherited default is
				// shown: command defaults for the Developer Defined Commands group, permission
				// defaults for the others. Row Developer Defined Commands:Save asks for the
				// default of command Save.
				if( overridden[row] )
					return SecurityDatabase.EMPTY_DISPLAY_NAME;
				String group = feature.substring( 0, colonPos );
				String name = feature.substring( colonPos + 1 );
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
			// The constructor already builds the popup; this covers a null field.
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

			return ( column == 0 ) ? 0 : 13;
		}

		//---------------------------------------------------------------------
		@Override
		public boolean isCellEditable( int row, int col )
		{
			DefaultTableModel model = (DefaultTableModel) getModel();
			col = getModelColumn( col );

			// Only the role list column of feature rows can be edited; group headers cannot.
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
			// Role lists are checked against the known role names when an edit is committed.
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

			// Resetting applies only to an editable cell.
			if( !isCellEditable( row, col ) )
				return;

			overridden[row] = false;
			cancelCellEditing();
			// settingDefault keeps tableChanged from flagging the row as overridden again.
			settingDefault = true;
			setValueAt( "", row, col );
			settingDefault = false;
		}

		//---------------------------------------------------------------------
		public void setPartner( ObjectNode partner )
		{
			// Rebuilds every row for the node. It is called while settingPartner is true, so the
			// resulting model events do not mark the dialog modified.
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

			// Each permission yields a blank group header row and a group:permission row. A
			// permission missing from ROLE_TO_GROUP goes under the ? header.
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
				displayMap.put( key, new RoleStampPair( "", 0 ) );
				displayMap.put( key + ":" + role, permMap.get( role ) );
			}

			// Add the developer defined commands if any
			if( commPermMap.size() != 0 )
			{
				// Developer commands, if there are any, get their own group.
				displayMap.put( "Developer Defined Commands", new RoleStampPair( "", 0 ) );

				keySet = commPermMap.keySet();
				for( Iterator i = keySet.iterator(); i.hasNext(); )
				{
					role = (String) ( i.next() );
					displayMap.put( "Developer Defined Commands" + ":" + role, commPermMap.get( role ) );
				}
			}

			// Sorting the full keys puts each header before its rows, because a header is a prefix
			// of its rows' keys: Access, Access:Form, Interactive Operations, Interactive
			// Operations:Add.
			String[] sortedKeys = new String[commPermMap.size()];
			sortedKeys = (String[]) displayMap.keySet().toArray( sortedKeys );
			Arrays.sort( sortedKeys );

			RoleStampPair rolePair;
			// Old rows are removed before the new ones are added.
			int numRows = model.getRowCount();
			for( int i = 0; i < numRows; i++ )
				this.model.removeRow( 0 );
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
				// A non-empty stored list counts as an override. An empty one inherits the
				// default.
				overridden[i] = !( rolePair.roleList.equals( "" ) );
			}

			populated = true;
		}

		//---------------------------------------------------------------------
		@Override
		public void tableChanged( TableModelEvent event )
		{
			// After the superclass handles the change, a user update marks its row as overridden
			// and the dialog as modified. Events from refilling or resetting are left out.
			super.tableChanged( event );
			if( populated && !( settingPartner ) )
			{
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
			// Rebuilds both maps from the rows and hands them to the node, which writes them to
			// the database.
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
				// Group header rows carry no colon and are skipped.
				if( colonPos != -1 )
				{

					// The key splits at its first colon into group and feature.
					String role = localVal.substring( 0, colonPos );
					String feature = localVal.substring( colonPos + 1 );
					// An overridden row keeps the empty marker; a row that is not overridden turns
					// it into empty text.
					localCol = normalizeRoleList( localCol, overridden[i] );
					// The original stamp is kept unless the list text changed, in which case the
					// current time is used.
					long theStamp = origValues[i].timeStamp;
					if( !localCol.equals( origValues[i].roleList ) )
						theStamp = System.currentTimeMillis();
					// Rows of the developer command group go to the command permissions, all
					// others to the permissions.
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
				// Resets the cell selected in the table.
				setDefault();
			}
		}
	}

	//----------------------------------------------------------------------------
	class RoleNode extends SecurityNode
	{
		/**
		 * Owning project. Roles of other projects are read-only in the panel.
		 */
		private Project project;
		private String description = "";
		private HashMap properties = new HashMap();

		/**
		 * Index of the default rule radio button in RolePanel: 0 all users, 1 no users, 2 use
		 * rules.
		 */
		private int defaultRule = 1;

		RoleNode( String name )
		{
			super( name, "images/role_tree.gif" );
			// Role nodes use the role popup with rename, delete and find.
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
			// Places the drag text on the clipboard with this dialog as its owner.
			setClipboardContents( getClipboardString() );
		}

		String getClipboardString()
		{
			// Layout: Role-, the name, -, the default rule, -, the property count, -, each
			// key=value followed by -, then the description. Role Sales with rule 2 and
			// Region=West gives Role-Sales-2-1-Region=West- followed by the description.
			// addRole(Transferable) parses the same layout.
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
			// The node and the database are updated together.
			database.updateRole( project, getName(), description, newDefaultRule, properties );
		}

	}

  /***************************************************************************
   *
   * The panel containing the security role rule properties and the description.
   *
   ***************************************************************************/

  class RolePanel
    extends JPanel
    implements ItemListener
  {

    /**
     * Role being edited.
     */
    private RoleNode partner;
    private JTextArea description = new JTextArea();
    private JScrollPane scroller = new JScrollPane(description);

    /**
     * Property table, editable only for current-project roles set to use rules.
     */
    private RolePropertyTable table = new RolePropertyTable();
    private JPanel scrollerPanel = new JPanel();
    private JPanel tablePanel = new JPanel();
    private JPanel scrollingTable = new ScrollingTable(table);
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JPanel radioGroup = new JPanel();
    private JRadioButton allUsers = new JRadioButton(IDEMsg.getMessage("RoleRuleAllUsers"));
    private JRadioButton noUsers = new JRadioButton(IDEMsg.getMessage("RoleRuleNoUsers"));
    private JRadioButton useRules = new JRadioButton(IDEMsg.getMessage("RoleRuleUseRules"));
    /**
     * Radio buttons in defaultRule index order. setPartner selects buttons[defaultRule], and
     * updatePartner reads the index back.
     */
    private JRadioButton[] buttons = {allUsers,noUsers,useRules};

    /*************************************************************
     *
     * Constructor.
     *
     *************************************************************/

    RolePanel()
    {
      setLayout(null);

      // Add description subpanel.

      scrollerPanel.setBorder(new TitledBorder(IDEMsg.getMessage("Description")));
      // Child panels use null layouts, and doLayout places everything.
      scrollerPanel.add(scroller);
      scrollerPanel.setLayout(null);

      // Add default rules panel

      allUsers.addItemListener(this);
      radioGroup.add(allUsers);
      buttonGroup.add(allUsers);
      noUsers.addItemListener(this);
      radioGroup.add(noUsers);
      buttonGroup.add(noUsers);
      useRules.addItemListener(this);
      radioGroup.add(useRules);
      buttonGroup.add(useRules);

      radioGroup.setBorder(new TitledBorder(IDEMsg.getMessage("DefaultRoleRules")));
      add(radioGroup);


      // Add properties table subpanel.

      tablePanel.setBorder(new TitledBorder(IDEMsg.getMessage("Properties")));
      tablePanel.add(scrollingTable);
      tablePanel.setLayout(null);

      // Add listeners.

      description.getDocument().addDocumentListener(SecurityManager.this);

      // Add subpanels to the role panel.

      add(scrollerPanel);
      add(tablePanel);
    }

    /*************************************************************
     *
     * A document has been changed.  Does nothing.
     *
     *************************************************************/

    public void changedUpdate(DocumentEvent e)
    {
    }

    /*************************************************************
     *
     * Resize and layout the subpanels.
     *
     *************************************************************/

    public void doLayout()
    {
      // The description and properties panels share the height left after the radio group and 40
      // pixels of gaps. With 400 pixels and a 60-pixel radio group, each gets (400 - 60 - 40) / 2
      // = 150.
      Dimension parentSize = getSize();
      Dimension size = radioGroup.getPreferredSize();

      // Allocate space for the description and property panels.

      int height = parentSize.height - size.height - 40;
	  height/=2; // split between Description and Roles
      int x = 10;
      int y = 10;

      // Layout description panel.

      int descHeight = height; 
      int descWidth = parentSize.width - 20;
      scrollerPanel.setBounds(x,y,descWidth,descHeight);

      // The inner scroller sits 10 pixels inside the titled border's insets.
      Insets insets = ((TitledBorder)scrollerPanel.getBorder()).getBorderInsets(scrollerPanel);
      scroller.setBounds(insets.left + 10, insets.top + 10,
                         scrollerPanel.getWidth() -
                           insets.left - insets.right - 20,
                         scrollerPanel.getHeight() -
                           insets.top - insets.bottom - 20);

      y+=descHeight+10;
      // The radio group is centered at its preferred size between the two panels.
      radioGroup.setBounds((parentSize.width-size.width)/2,y,size.width,size.height);
      y+=size.height+10;
      insets = ((TitledBorder)tablePanel.getBorder()).getBorderInsets(tablePanel);
      tablePanel.setBounds(x,y,parentSize.width - 20,height);
      scrollingTable.setBounds(insets.left + 10,insets.top + 10,
                               tablePanel.getWidth() -
                                 insets.left - insets.right - 20,
                               tablePanel.getHeight() -
                                 insets.top - insets.bottom - 20 );
	
    }

    /***********************************************************
     *
     * A radio button has been selected or deselected.
     *
     ***********************************************************/

    public void itemStateChanged(ItemEvent event)
    {
      // Loading a role does not mark it modified. A newly selected button enables the property
      // table only for use rules.
      if (!settingPartner)
        setModified(true);
      if (event.getStateChange() == ItemEvent.SELECTED)
      {
        table.setEditable(useRules.isSelected());
        table.setEnabled(useRules.isSelected());

      }
    }

    /***********************************************************
     *
     * Set the partner node.
     *
     ***********************************************************/

    void setPartner(RoleNode node)
    {
      // settingPartner suppresses change events while the fields are loaded.
      settingPartner = true;
      partner = node;
      description.setText(node.description);
      // The table adds any default property names missing from the node's map.
      table.populate(node.properties);
      buttons[node.defaultRule].setSelected(true);
      settingPartner = false;
      // Library roles are shown read-only, with buttons, description and table disabled.
      boolean isCurrentProject = (node.project == Project.currentProject);
      boolean useRulesSelected = useRules.isSelected();
      table.setEditable(isCurrentProject && useRulesSelected);
      table.setEnabled(isCurrentProject && useRulesSelected);
      allUsers.setEnabled(isCurrentProject);
      noUsers.setEnabled(isCurrentProject);
      useRules.setEnabled(isCurrentProject);
      description.setEnabled(isCurrentProject);

    }

    /***********************************************************
     *
     * Store the properties from the table and the description
     * text from the text pane in the partner node.  Returns true
     * if successful, false if unsuccessful (e.g., an error
     * occurs stopping cell editing).
     *
     ***********************************************************/

    boolean updatePartner()
    {
      // Library roles are never written back.
      if (partner.project != Project.currentProject)
        return true;

      // A rejected cell value blocks the update.
      if (!table.stopCellEditing())
        return false;

      // The default rule index is the selected button's position, or -1 if no button is selected.
      int n = -1;
      for (int i=0;i<buttons.length;i++)
      {
        if (buttons[i].isSelected())
        {
          n = i;
          break;
        }
      }
      partner.update(
        description.getText(),n,table.getProperties());
      return true;
    }
  }

  /***************************************************************************
   *
   * The table listing the properties in a security role.
   *
   ***************************************************************************/

  class RolePropertyTable
     extends Table
     implements TableModelListener
  {

    boolean populated;

    /***********************************************************
     *
     * Constructor.
     *
     ***********************************************************/

    RolePropertyTable()
    {
      super(roleColumnNames,roleColumnWidths);
      setModel(new DefaultTableModel(roleColumnNames,0));
    }

    /***********************************************************
     *
     * Return a hash map of the property names and values.
     *
     ***********************************************************/

    HashMap getProperties()
    {
      HashMap properties = new HashMap();
      DefaultTableModel model = (DefaultTableModel)getModel();
      int rowCount = model.getRowCount();
      String name;
      String value;
      for (int i=0;i<rowCount;i++)
      {
        name = (String)model.getValueAt(i,0);
        value = (String)model.getValueAt(i,1);
        // Blank values are left out, so a property shown as not specified is not stored.
        if (value.trim().length() > 0)
          properties.put(name,value);
      }
      return properties;
    }


    protected void configureCellRenderer(Component cellRenderer,Object value,int row,int column,boolean isSelected )
    {
      // A disabled table draws its text gray.
      if (!isEnabled())
        cellRenderer.setForeground(Color.gray);
    }

    /*************************************************************
     *
     * Do some action while editing a cell.
     *
     *************************************************************/

    protected Object doAction(Object value,int row, int column)
    {
      // Offers the property's allowed values in a chooser. The NOT_SPECIFIED display text starts
      // the chooser as empty.
      DefaultTableModel model = (DefaultTableModel)getModel();
      String propertyName = (String)model.getValueAt(row,0);
      String[] values = getLegalPropertyValues(propertyName);

      // Convert value to an empty string if it is "Not Specified".

      if (value.equals(NOT_SPECIFIED))
        value = "";

      return InOutChooser.display(IDE.theFrame,propertyName, (String)value, values, false );
    }

    /*************************************************************
     *
     * Return the combo items for a cell. Returns the list of operators
     *
     *************************************************************/
    protected Object [] getComboValues(int row,int column)
    {
      return operators;
    }

    /*************************************************************
     *
     * Optionally convert a cell's value prior to it being displayed.
     *
     *************************************************************/
    protected Object getDisplayValue(Object value,int row, int column)
    {
      int modelColumn = getModelColumn(column);
      String s = (String)value;
      // Empty values in the value column are displayed as the localized not-specified text.
      if (modelColumn == 1 && s.length() == 0)
        return NOT_SPECIFIED;
      else
        return value;
    }

    /*************************************************************
     *
     * Optionally convert a cell's value prior to it being displayed.
     *
     *************************************************************/
    protected Object getEditorDisplayValue(Object value,int row, int column)
    {
      return getDisplayValue(value,row,column);
    }

    /*************************************************************
     *
     * Return the list of legal values for a specific property.
     *
     *************************************************************/

    private String [] getLegalPropertyValues(String name)
    {
      // Yields no allowed values when there are no field definitions or none for this name.
      HashMap map = getRuleFieldDefMap();
      if (map != null)
      {
        NXJRuleFieldDef def = (NXJRuleFieldDef)map.get(name);
        if (def != null)
          return def.getAllowedValuesArray();
      }
      return new String [0];
    }
    /*************************************************************
     *
     * Return the rendering style to use for a cell.
     *
     *************************************************************/

    protected int getStyle(int row,int column)
    {
      DefaultTableModel model = (DefaultTableModel)getModel();
      if (getModelColumn(column) == 0)
        return 0;
      else if (isMultiValuedRoleProperty((String)model.getValueAt(row,0)))
        return 15;
      else
        return 14;
    }

    /*************************************************************
     *
     * Determine if a table cell is editable.
     *
     *************************************************************/

    public boolean isCellEditable(int row, int column)
    {
      // Only the value column is editable; property names are fixed.
      return (getModelColumn(column) != 0);
    }
    /*************************************************************
     *
     * Returns true if the specified role property is a multi-valued
     * property, meaning it can have one or more specific legal values.
     *
     *************************************************************/

    private boolean isMultiValuedRoleProperty(String name)
    {
      HashMap map = getRuleFieldDefMap();
      if (map != null)
      {
        NXJRuleFieldDef def = (NXJRuleFieldDef)map.get(name);
        if (def != null)
        {
          // A property is multi-valued when its definition lists allowed values.
          String value = def.getAllowedValues();
          return (value != null && value.length() > 0);
        }
      }
      return false;
    }

    /*************************************************************
     *
     * Populate the table with some properties.  The properties
     * are displayed in alphabetical order.
     *
     * @param map The values to display in the table - keys are
     * property names and values are property values.
     *
     *************************************************************/

    void populate(HashMap map)
    {

      // Fill in any properties that are not in the hash map
      HashMap defaults = getDefaultRoleProperties();
      // Default property names missing from the passed map are added to that map itself with empty
      // values, so they show as not specified.
      Set dkeys = defaults.keySet();
      for(Iterator i = dkeys.iterator(); i.hasNext();)
      {
        Object item = i.next();
        if(!map.containsKey(item))
          map.put(item,"");
      }


      Set propertyNames = map.keySet();
      String [] names =
        (String [])propertyNames.toArray(new String[propertyNames.size()]);
      DefaultTableModel model = (DefaultTableModel)getModel();
      Object [] rowData = new Object[2];
      // Rows appear in alphabetical order of property name.
      Arrays.sort(names);
      int rows = model.getRowCount();
      for (int i=0;i<rows;i++)
        model.removeRow(0);

      for (int i=0;i<names.length;i++)
      {
        String value = (String)map.get(names[i]);
        rowData[0] = names[i];
        rowData[1] = value;
        model.addRow(rowData);
      }
      populated = true;
    }

    /*************************************************************
     *
     * The table data has changed.
     *
     *************************************************************/

    public void tableChanged(TableModelEvent event)
    {
      // Edits mark the dialog modified. Loading does not, because settingPartner is set while
      // populate runs.
      if (populated && !settingPartner)
        setModified(true);
      super.tableChanged(event);
    }
  }

  /*
  ***************************************************************************
  *
  * Menu for SecurityManager.
  *
  ***************************************************************************
  */

  class SecurityMenu extends JMenu
  {

    private ButtonGroup buttonGroup;

    /***********************************************************
     *
     * Menu constructor.
     *
     ***********************************************************/

    public SecurityMenu(String s)
    {
      super(s);
    }

    /***********************************************************
     *
     * Add an action menu item.
     *
     ***********************************************************/

    public JMenuItem addAction(String name,int mnemonic)
    {
      // Looks the action up by name in actions and its accelerator in the IDE key preferences.
      AbstractAction action =
        (AbstractAction)actions.get(name);
      KeyStroke keystroke = IDEPreferences.getKeyStroke(name);
      JMenuItem item;
      if (action != null)
      {
        item = add(action);
        item.setMnemonic(mnemonic);
        if (keystroke != null)
          item.setAccelerator(keystroke);
      }
      else
      {
	    // An unknown name is logged, and an item is created but not added to the menu.
	    UDebug.log(name);
        item = new JMenuItem(name);
      }

      return item;
    }

    /***********************************************************
     *
     * Add an action menu item.
     *
     ***********************************************************/

    public JMenuItem addAction(AbstractAction action,int mnemonic)
    {
      JMenuItem item = add(action);
      item.setMnemonic(mnemonic);
      return item;
    }

    /***********************************************************
     *
     * Deselect the menu and any submenus.
     *
     ***********************************************************/

    protected void fireMenuDeselected()
    {
      super.fireMenuDeselected();
      // Hides submenu popups and repaints the dialog. Menu popups are heavyweight here, as set in
      // createMenubar.
      Component[] components = getMenuComponents();
      for (int i=0;i<components.length;i++)
      {
        if (components[i] instanceof JMenu)
          ((JMenu)components[i]).getPopupMenu().setVisible(false);
      }
      SecurityManager.this.repaint();
    }

  }

  /***************************************************************************
   *
   * The base class for nodes in the security tree.
   *
   ***************************************************************************/

  class SecurityNode extends SortedTreeNode
  {
    private JPopupMenu popup;
    private boolean isHidden;
    private ImageIcon icon;

    /***********************************************************
     *
     * Security node constructor.
     *
     ***********************************************************/

    SecurityNode(String name)
    {
      super(name,true,true);
    }

    /***********************************************************
     *
     * Security node constructor.
     *
     ***********************************************************/

    SecurityNode(String name, String icon)
    {
      this(name);
      // A null icon path leaves the node without its own icon.
      if (icon != null)
      {
        this.icon = IconFactory.loadIcon(icon);
        setIcon();
      }
    }

    /***********************************************************
     *
     * Delete the references to a deleted role.
     *
     ***********************************************************/

    void deleteRoleReferences(String name)
    {
      // By default the removal is passed on to every child. ObjectNode first strips its own lists.
      int childCount = getChildCount();
      SecurityNode child;
      for (int i=0;i<childCount;i++)
      {
        child = (SecurityNode)getChildAt(i);
        child.deleteRoleReferences(name);
      }
    }

    /***********************************************************
     *
     * Return the popup menu for this node.  The value will be
     * set by subclasses that need separate menus.
     *
     ***********************************************************/

    public JPopupMenu getPopupMenu()
    {
      // Nodes without their own popup use the dialog's object popup.
      return (popup == null ? SecurityManager.this.popup : popup);
    }

    /***********************************************************
     *
     * Determine if the subtree under this node has any references
     * to a specific role name.
     *
     ***********************************************************/

    boolean hasRoleReferencesInSubtree(String name)
    {
      // True as soon as any descendant reports a reference.
      int childCount = getChildCount();
      for (int i=0;i<childCount;i++)
      {
        if (((SecurityNode)getChildAt(i)).hasRoleReferencesInSubtree(name))
          return true;
      }
      return false;
    }

    /***********************************************************
     *
     * Determine if a tree node can be edited.
     *
     ***********************************************************/

    boolean isEditable()
    {
      // Plain nodes, such as the Roles folder, cannot be opened for editing.
      return false;
    }

    /***********************************************************
     *
     * Determine if this object's security role rules are hidden.
     *
     ***********************************************************/

    boolean isHidden()
    {
      return isHidden;
    }

    /***********************************************************
     *
     * Rename previous references to a role in this node's properties
     *
     ***********************************************************/

    void renameRoleReferences(String oldName,String newName)
    {
      int childCount = getChildCount();
      SecurityNode child;
      for (int i=0;i<childCount;i++)
      {
        child = (SecurityNode)getChildAt(i);
        child.renameRoleReferences(oldName,newName);
      }
    }

    /***********************************************************
     *
     * Set the hidden attribute and update the icon.
     *
     ***********************************************************/

    void setHidden(boolean b)
    {
      // Hidden marks a node shadowed by an earlier project's object or role of the same name.
      // setIcon then switches to the hidden variant of the icon.
      isHidden = b;
      setIcon();
    }

    /***********************************************************
     *
     * Set the icon.
     *
     ***********************************************************/

    void setIcon()
    {
      setIcon(isHidden ? IconFactory.getHiddenIcon(icon) : icon);
    }

    /***********************************************************
     *
     * Set the popup menu for this node.
     *
     ***********************************************************/

    void setPopupMenu(JPopupMenu popup)
    {
      this.popup = popup;
    }

    /***********************************************************
     *
     * Determine whether to treat the object as a folder.
     *
     ***********************************************************/

    protected boolean sortAsFolder()
    {
      // FolderNode overrides this so folders sort as folders.
      return false;
    }
  }
}
