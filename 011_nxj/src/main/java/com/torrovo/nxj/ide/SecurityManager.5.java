package com.torrovo.nxj.ide;
import com.torrovo.nxj.security.RoleStampPair;
import com.torrovo.nxj.security.xml.NxjAppElement;
import java.awt.Cursor;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
* This is the topmost dialog for the security manager.  It has a tree control
* which shows the application, library, and system objects on the left side.
* On the right there is a panel that shows the roles that can be attached to
* an object.
*/

@SuppressWarnings("unchecked")
public class SecurityManager extends JDialog implements WindowListener, DocumentListener,
		ItemListener, ClipboardOwner, FocusListener {

private Browser browser; // tree on left-hand side of Security Manager
private ObjectPanel objectPanel = new ObjectPanel();
private SecurityNode editNode; // node being edited on left-hand side, or null if none
private SecurityDatabase database;
private SplitPane splitter;
private boolean initializeDividerLocation = true;
private UJPopupMenu rolesPopup;

/**
* LibrariesNode stands for the Libraries pseudo folder that appears under
* Roles in the Security Manager.  It cannot be edited.
*/

class LibrariesNode extends FolderNode {
	LibrariesNode(Project project) {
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
	close();
}

public void windowDeactivated(WindowEvent e) {
}

public void windowDeiconified(WindowEvent e) {
}

public void windowIconified(WindowEvent e) {
}

public void windowOpened(WindowEvent e) {
	// The divider is placed only on the first opening, at 30% of the width, because a proportional
	// location needs the dialog's real size.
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
	private Tree tree;
	private SecurityNode root;
	private SecurityNode rolesFolder; // the Roles folder node
	private FolderNode objectsFolder; // node under root for application object's tree
	private DragSource dragSource = DragSource.getDefaultDragSource();


/**
* Action handler for double-clicking in tree.
*/

class DoubleClickHandler implements ActionListener {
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
	// Roles always hold a non-editable "Libraries" folder, which findRoleFolder relies on when it
	// looks up library roles.
	tree.insert(rolesFolder, new LibrariesNode(Project.currentProject));
	tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
	tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
	tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
	tree.setDefaultAction(new DoubleClickHandler());
	tree.setClickAction(this);
	tree.addTreeSelectionListener(this);
	tree.setShowsRootHandles(true);
	tree.setAlwaysHighlightSelection(true);
	tree.setEditable(true);
	// Drags start only as copies, while the tree accepts copy or move drops.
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
		if (node.isEditable())
			SecurityManager.this.startEditing(node);
		else {
			// A click on a node that cannot be edited ends any edit in progress, and cancels it
			// only when stopEditing reports success.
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
	String oldName = node.getName();
	// Keeping the same name is accepted at once, before the duplicate check, which would otherwise
	// find the role itself.
	if (oldName.equals(newName))
		return true;

	// Check the syntax of the new name.

	char[] chars = newName.toCharArray();
	// An empty name is reported separately so the user gets a blank-name message instead of the
	// syntax message.
	if (chars.length == 0) {
		SecurityManager.this.displayError(IDEMsg.getMessage("BlankRoleError"));
		return false;
	}
	// A name is valid when its first character is a letter and the rest are letters, digits or
	// '_'; "Role_2" passes, "2Role" and "Ro-le" fail.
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
		String text = IDEMsg.getMessage("RenameReferencesMsg", new Object[] { oldName });
		String title = IDEMsg.getMessage("RenameReferencesTitle");
		int choice = JOptionPane.showConfirmDialog(IDE.theFrame, text, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
		// Answering No still renames the role but leaves object references under the old name;
		// only Cancel stops the rename.
		if (choice == JOptionPane.YES_OPTION) {
			objectsFolder.renameRoleReferences(oldName, newName);
			SecurityManager.this.objectPanel.refresh();
		}
		else
		if (choice == JOptionPane.CANCEL_OPTION)
			return false;
	}

	// The database is renamed under the old name before the node takes the new one, since
	// node.getName() still returns the old name here.
	database.renameRole(((RoleNode)node).project, node.getName(), newName);
	node.setName(tree, newName);
	// Removing and re-inserting the node places it again under the Roles folder, which is where
	// the duplicate check above looked.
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
	// Directories are matched ignoring case, so a directory differing only in case from an
	// existing node adds no new folder.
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
	// Picks the first unused default name, e.g. "New3" when "New1" and "New2" already exist;
	// getChild only looks at direct children of the Roles folder.
	for (int suffix=1 ;; suffix++) {
		name = "New" + String.valueOf(suffix);
		node = (SecurityNode)rolesFolder.getChild(name);
		if (node == null)
			break;
	}
	role = new RoleNode(Project.currentProject, name, "", 1, getDefaultRoleProperties());
	database.addRole(role.project, role.getName(), role.description, role.defaultRule, role.properties);
	tree.insert(rolesFolder, role);
	tree.expandNode(role);
	tree.select(role);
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
	// A clashing dropped name gets the first free numeric suffix: if "Admin" and "Admin1" exist,
	// the new role becomes "Admin2".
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
	try {
		String str = (String)transferable.getTransferData(DataFlavor.stringFlavor);
		if (str.startsWith("Role-")) {
			HashMap roleProperties = new HashMap();
			str = str.substring("Role-".length());
			// The drag string is split on '-', so a role name, property or description containing
			// '-' shifts every later token; a malformed string throws and is only logged, leaving
			// no role added.
			StringTokenizer tokenizer = new StringTokenizer(str, "-");
			String roleName = tokenizer.nextToken();
			// The second token is stored as the role's default rule; the third says how many
			// key=value tokens follow before the optional description.
			int allowDeny = Integer.parseInt(tokenizer.nextToken());
			int propCount = Integer.parseInt(tokenizer.nextToken());
			for (int i = 0; i < propCount; i++) {
				String prop = tokenizer.nextToken();
				// A property token without '=' gives index2 of -1, so substring(0, -1) throws and
				// the whole drop is abandoned.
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
		UDebug.log(e);
	}
}

private void buildRuntimeObjects(NxjAppElement application) {
	objectsFolder.buildRuntimeObjects(application);
	Map permMap = objectsFolder.permissions;
	String library = null;
	for (Iterator iter = permMap.keySet().iterator(); iter.hasNext();) {
		String permission = (String)iter.next();
		RoleStampPair pair = (RoleStampPair)permMap.get(permission);
		library = objectsFolder.getLibraryValue(permission);
		String rolesList = objectsFolder.buildRuntimeRoleList(pair, library);
		// Permissions with no runtime role list leave the application's matching list unchanged.
		if (rolesList == null)
			continue;
		// Permission names are compared ignoring case; any permission other than Add, Delete,
		// Update or Find goes to the general role list.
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
		RoleNode role = (RoleNode)treePath.getLastPathComponent();
		String roleName = role.getName();
		// Any edit in progress must be committed first; if that fails the role is neither deleted
		// nor cut.
		if (!SecurityManager.this.stopEditing())
			return;

		// If there are references to the role then ask the user whether
		// they would like to delete them.

		if (objectsFolder.hasRoleReferencesInSubtree(roleName)) {
			String title = IDEMsg.getMessage("DeleteReferencesTitle");
			String text = IDEMsg.getMessage("DeleteReferencesMsg", new Object[] { roleName });
			int choice = JOptionPane.showConfirmDialog(IDE.theFrame, text, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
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
	ctxt.setCursor(DragSource.DefaultCopyDrop);
}

public void dragEnter(DropTargetDragEvent e) {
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
		TreePath treePath = tree.getLeadSelectionPath();
		if (treePath == null)
			return;
		SecurityNode node = (SecurityNode)treePath.getLastPathComponent();
		if (!(node instanceof RoleNode))
			return;
		// A role whose edit cannot be committed is not dragged, so the clipboard string never
		// carries unsaved values.
		if (node == editNode && !SecurityManager.this.stopEditing())
			return;
		RoleNode role = (RoleNode)node;
		String external = role.getClipboardString();
		StringSelection selection = new StringSelection(external);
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
	// The drop is accepted before the data is read; dropComplete(false) then reports that nothing
	// moved, so the drag source keeps its copy.
	e.acceptDrop(e.getDropAction());
	addRole(transferable);
	e.dropComplete(false);
}

public void dropActionChanged(DragSourceDragEvent e) {
}

/**
 * Every change of drop action is accepted here, even when dragOver would reject the drop.
 */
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
	SecurityNode parent = rolesFolder;
	if (libname != null) {
		SecurityNode newParent;
		// A library name may hold several ';'-separated names, each one a nested level under a
		// "Libraries" folder; missing levels are created with their own LibrariesNode so the next
		// level can be found.
		StringTokenizer tokenizer = new StringTokenizer(libname, ";");
		while (tokenizer.hasMoreTokens()) {
			libname = (String)tokenizer.nextToken();
			SecurityNode libraries = (SecurityNode)parent.getChild("Libraries");
			// This assumes each level already holds a "Libraries" child; the top Roles folder gets
			// one in the constructor and every new level gets one just below.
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
	// findRoleFolder never returns null, so the null check only guards; a missing role still
	// yields null from getChild.
	RoleNode role = parent == null ? null : (RoleNode)parent.getChild(roleName);
	return role;
}

/**
* Return all the object nodes that reference the specified role.
*/

private ObjectNode[] findRoleReferences(String roleName) {
	ArrayList list = new ArrayList();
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
	getAllRoleNames(Project.currentProject, roleSet);
	String[] roleNames = (String[])roleSet.toArray(new String[roleSet.size()]);
	Arrays.sort(roleNames);
	return roleNames;
}

private void getAllRoleNames(Project project, Set roleSet) {

	// Load the security database for the specified project.

	SecurityDatabase tempDatabase = null;
	// The current project uses the open database, so unsaved edits are included; other projects
	// are read from their security file, and a file that fails to load adds no names.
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
	getAllRoles(roles, rolesFolder);
	return (SecurityDatabase.Role[])roles.toArray(new SecurityDatabase.Role[roles.size()]);
}

private void getAllRoles(ArrayList allRoles, SecurityNode parent) {
	int childCount = parent.getChildCount();
	for (int i = 0; i < childCount; i++) {
		SecurityNode child = (SecurityNode)parent.getChildAt(i);
		// Any node that is not a role is searched as a folder, which takes in the roles of library
		// subfolders.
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
	
	// Action 16 stands for a folder, so the whole path goes to insertFolder.
	if (action == 16)
		return insertFolder(project, path);
	else {
		// Backslashes are made into '/' only to split the path; the node keeps the path as given.
		normalizedPath = path.replace('\\', '/');
		i = normalizedPath.lastIndexOf('/');
		// The path must contain a separator: with none, lastIndexOf returns -1 and substring(0,
		// -1) throws.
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

}

}
