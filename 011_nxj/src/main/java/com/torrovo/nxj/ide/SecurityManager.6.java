package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

public class SecurityManager extends JDialog implements WindowListener, DocumentListener, ItemListener, ClipboardOwner, FocusListener {

    private Browser browser;
    private SecurityNode editNode;
    private SecurityDatabase database;
    private Action textCutAction;
    private Action textCopyAction;
    private Action textDeleteAction;
    private boolean browserHasFocus;
    private FindDialog findDialog = new FindDialog();

    private static final Icon TREE_ICON = IconFactory.loadIcon("images/TreeClosed.gif");
    private AbstractAction findAction = new FindAction();
    private AbstractAction closeAction = new CloseAction();
    private AbstractAction cutAction = new CutAction();
    private AbstractAction copyAction = new CopyAction();
    private AbstractAction pasteAction = new PasteAction();
    private AbstractAction renameAction = new RenameAction();
    private AbstractAction deleteAction = new DeleteAction();

    private static final String FIND_ACTION;
    /**
    * Array of the file types listed in the browser.
    */
    static private final int types[];

    /**
    * Array of the group folder names, matching subdirNames.
    */
    static private final String groupNames[];

    /**
    * Array of all the subdirectory names.
    */
    static private final String subdirNames[];

    class LibrariesNode extends FolderNode {

        LibrariesNode(Project project) {

            super(project, "", "Libraries");
        }

        boolean isEditable() {

            return false;
        }
    }

    class TabSetNode extends ObjectNode {

        TabSetNode(Project project, String relPath, String name) {

            super(project, relPath, name, 0x26);
        }

        boolean isEditable() {

            return false;
        }
    }

    /**
    * The Browser tree.
    */
    class Browser extends ScrollingTree implements
                TreeSelectionListener,
                ActionListener, DragGestureListener,
                DragSourceListener,
                TreeModelListener,
                DropTargetListener {

        private Tree tree;
        private SecurityNode rolesFolder;
        private FolderNode objectsFolder;

        /**
        * Utility method that inserts a chain of folders so that
        * the nested directory is represented correctly.
        */
        private ObjectNode insertFolder(Project project, String path) {
            StringTokenizer stk = new StringTokenizer(path, "\\/");
            int i, num = stk.countTokens();
            SecurityNode folder = objectsFolder;

            // if this is a library, descend the project tree.
            //
            ObjectNode child = null;
            String libName = Project.currentProject.getLibraryName(project.rootDir);
            if (libName != null) {
                // this must be in a library...traverse the tree
                //
                StringTokenizer stk2 = new StringTokenizer(libName, File.pathSeparator);
                while (stk2.hasMoreTokens()) {
                    String curLibName = stk2.nextToken();
                    // Each path-separator-delimited library name steps one level deeper, through
                    // that library's "Libraries" child, so a nested library resolves to the folder
                    // of its innermost library. A missing level makes getChildIgnorecase return
                    // null and the next step fails.
                    folder = (FolderNode)((FolderNode)folder.getChild("Libraries")).getChildIgnorecase(curLibName);
                }
            }

            for (i = 0; i < num; i++) {
                String str = stk.nextToken();
                // The first path token is a subdirectory name; it is mapped to its group folder
                // name by position, since groupNames and subdirNames are parallel arrays. A token
                // that matches no subdirectory becomes "", so the node is looked up or created
                // under the empty name.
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
                // Lookups ignore case, so paths differing only in case share one node rather than
                // creating duplicates.
                if ((child = (ObjectNode)folder.getChildIgnorecase(str)) == null) { // need to add a node!
                    // Below a FolderNode the new node is another folder; below any other node,
                    // such as an object file, it is a TabSetNode. This is how object paths nested
                    // under a file become tab-set entries.
                    child = (folder instanceof FolderNode) ?
                        new FolderNode(project, path, str) :
                            new TabSetNode(project, path, str);
                    tree.insert(folder, child);
                }
                folder = child;
            }
            // Returns the deepest node of the path, or null when the path has no tokens.
            return child;
        }

        /**
        * Register the role.  Return null if a matching role is already registered.
        */
        private SecurityNode insertRole(SecurityDatabase.Role role) {
            SecurityNode roleFolder, child;
            roleFolder = findRoleFolder(role.project);
            // A role name already present in the project's role folder is not inserted again, and
            // null is returned. Callers that chain setHidden on the result assume the name is new.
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
            TreePath dropPath = bui.getClosestPathForLocation(tree, ptDragOrigin.x, ptDragOrigin.y);
            SecurityNode node = dropPath == null ? null : (SecurityNode)dropPath.getLastPathComponent();
            // Only a drop directly onto the roles folder is accepted; the closest path is used, so
            // a point below the last row still resolves to a node.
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
                // Roles from a library project are read-only; only roles belonging to the current
                // project can be renamed in place.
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
            // Both folders are emptied first so that a repeated populate rebuilds the tree rather
            // than adding to it.
            tree.removeChildren(objectsFolder);
            tree.removeChildren(rolesFolder);

            // get the roles for the current project, plus immediate libraries
            //
            tree.insert(rolesFolder, new LibrariesNode(Project.currentProject));
            populate(Project.currentProject, objectsFolder, new HashSet(), new HashSet(), new HashSet());
        }

        /**
         * The three sets are shared across the whole recursion. fileNamesAdded and roleNamesAdded
         * mark names already shown, so a later definition of the same name is inserted hidden.
         * pathsVisited stops cycles and diamonds in the library graph.
         */
        void populate(Project project, SecurityNode folder, HashSet fileNamesAdded, HashSet roleNamesAdded, HashSet pathsVisited) {
            // return if we've been here before
            //
            String normalizedPath = Project.getNormalizedFileName(project.path);
            // A project reached again through a second library path is skipped, so its files and
            // roles are never inserted twice and cyclic library references terminate.
            if (pathsVisited.contains(normalizedPath) == true) return;
            pathsVisited.add(normalizedPath);

            // first insert appropriate folders for this descendent...
            //
            for (int i = 0; i < subdirNames.length; i++) {
                FolderNode node = (FolderNode)insertFolder(project, subdirNames[i]);
                // Every subdirectory gets its folder, but only non-library folders are completed
                // with addMissingFolders.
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
                    insertFile(project, fileNames[j], type).setHidden(hidden);

                    // handle odd cases were there are object files below as well as the file
                    //
                    if (type == 0x0 || type == 0x24 || type == 0x23 || type == 0x26 || type == 0x2f) {
                        // This assumes the file name has an extension; with no '.' lastIndexOf
                        // returns -1 and substring throws.
                        int extensionIndex = normalizedFileName.lastIndexOf('.');
                        String pathPrefix = normalizedFileName.substring(0, extensionIndex).replace('\\', '/') + "/";
                        String[] relatedObjects = database.getObjectNamesWithPrefix(project, pathPrefix);
                        // Sorting puts parent paths before their children, so insertFolder creates
                        // each level in order and siblings appear alphabetically.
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

            // The current project reads the main database; any library reads its own database,
            // whose roles may include redefinitions of roles owned by other projects.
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
                    // A duplicate name in the same folder makes insertRole return null, so this
                    // call relies on a project defining each role name once.
                    insertRole(role).setHidden(hidden);
                    roleNamesAdded.add(role.name);
                }
            }

            // insert nested children to the libraries and roles nodes
            //
            Project[] libraries = project.getImmediateLibraries();
            // The Libraries child is created by the earlier insertFolder pass over subdirNames.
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
            // The expanded state is captured before populate discards all nodes and restored by
            // path afterwards; nodes that no longer exist stay collapsed.
            String expandedNodes = tree.getExpandedNodes();
            populate();
            tree.restoreExpandedNodes(expandedNodes);
        }

        /**
        * Remove the specified node, and any current editing session on that node.
        */
        void remove(SecurityNode node) {
            tree.remove(node);
            // An open editor for a removed node is cancelled so it does not keep showing a node
            // that is no longer in the tree.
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
            // A current edit must be committed first; if it cannot be stopped, the rename does not
            // start.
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

            // Renames only count as modifications while the tree is editable, so programmatic node
            // changes during population leave the dialog unmodified.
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
            if (path != null) {
                node = (SecurityNode)path.getLastPathComponent();
                if (node instanceof RoleNode) {
                    RoleNode rn = (RoleNode)node;
                    canCopy = true;
                    // Copy and find work on any role, but rename, cut and delete only on roles
                    // owned by the current project, matching isPathEditable.
                    canRename = (rn.project == Project.currentProject);
                    canCutDelete = (rn.project == Project.currentProject);
                    canFind = true;
                }
                // Paste is enabled only on the roles folder, the same target that drag-and-drop
                // accepts.
                canPaste = (node == rolesFolder);
            }
            copyAction.setEnabled(canCopy);
            cutAction.setEnabled(canCutDelete);
            deleteAction.setEnabled(canCutDelete);
            renameAction.setEnabled(canRename);
            pasteAction.setEnabled(canPaste);
            findAction.setEnabled(canFind);
        }

        class DoubleClickHandler implements ActionListener {

            public void actionPerformed(ActionEvent ae) {
                TreePath path;
                SecurityNode node;
                path = getTree().getSelectionPath();
                if (path == null) return;

                node = (SecurityNode)path.getLastPathComponent();
                if (IDEPreferences.doubleClickToOpen == true) {
                    startEditing(node);
                } else if (node instanceof RoleNode) {
                }
            }
        }
    }

    class CloseAction extends AbstractAction {

        CloseAction() {
            super(IDE.CLOSE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            SecurityManager.this.close();
        }
    }


    class CopyAction extends AbstractAction {

        CopyAction() {
            super(IDE.COPY_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // These edit actions are shared with the text fields; focus decides whether they act
            // on the selected role or on the focused text component.
            if (SecurityManager.this.browserHasFocus) {
                TreePath tp = browser.getTree().getSelectionPath();
                if (tp != null) {
                    SecurityNode node = (SecurityNode)tp.getLastPathComponent();
                    if (node instanceof RoleNode) {
                        RoleNode rn = (RoleNode)node;
                        // An edit is committed before copying, so the clipboard holds the role's
                        // current values.
                        SecurityManager.this.stopEditing();
                        rn.copyToClipboard();
                    }
                }
            } else {
                textCopyAction.actionPerformed(ae);
            }
        }
    }

    class CutAction extends AbstractAction {

        CutAction() {
            super(IDE.CUT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            if (SecurityManager.this.browserHasFocus) {
                browser.cutOrDeleteSelectedRole(true);
            } else {
                textCutAction.actionPerformed(ae);
            }
        }
    }

    class DeleteAction extends AbstractAction {

        DeleteAction() {
            super(IDE.DELETE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            if (SecurityManager.this.browserHasFocus) {
                browser.cutOrDeleteSelectedRole(false);
            } else {
                textDeleteAction.actionPerformed(ae);
            }
        }
    }

    /**
    * Panel that sizes its first child to fill it.
    */
    class Desktop extends JPanel {

        Desktop() {

            setLayout(null);
        }

        public void doLayout() {
            Dimension d = getSize();
            Component[] children = getComponents();
            if (children.length == 0) return;
            // Only the first child is laid out; any other children keep their own bounds.
            children[0].setBounds(0, 0, d.width, d.height);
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

                Rectangle parentBounds = getBounds();
                int parentWidth = browser.getWidth();
                // The default places a 200 by 300 window at the browser's right edge, about 30
                // pixels above the dialog, clamped to the screen's top-left.
                bounds.x = Math.max(0, parentBounds.x + parentWidth - 200);
                bounds.y = Math.max(0, parentBounds.y - 30);
                bounds.width = 200;
                bounds.height = 300;
                try {
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    // Saved values are offsets from this dialog's corner. If any is missing or not
                    // a number, parsing fails and the whole default rectangle is kept, apart from
                    // a width or height already read.
                    int xpos = Integer.parseInt((String)securityManagerProperties.get("find-xpos"));
                    int ypos = Integer.parseInt((String)securityManagerProperties.get("find-ypos"));
                    bounds.width = Integer.parseInt((String)securityManagerProperties.get("find-width"));
                    bounds.height = Integer.parseInt((String)securityManagerProperties.get("find-height"));

                    // The saved offset is applied in reverse of how CloseAction stored it. The
                    // result is clamped to stay on screen; for example, a screen 1280 wide with a
                    // width of 200 keeps x at 1080 or less.
                    bounds.x = Math.min(Math.max(0, parentBounds.x - xpos), d.width - bounds.width);
                    bounds.y = Math.min(Math.max(0, parentBounds.y - ypos), d.height - bounds.height);

                } catch (NumberFormatException nfe) {}

                findDialog.populate(node, foundNodes);
                // An already visible dialog keeps its current place and only gets new contents.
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
            super(SecurityManager.this, "", false);
            BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
            innerPanel = new InnerPanel();
            getContentPane().add(innerPanel);
            // The layout is set after the panel is added; BoxLayout is bound to the content pane
            // it was created for.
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

                // Four 10-pixel gaps separate the message, list and button from each other and
                // from the edges; a panel too short for them gives a negative height.
                int scrollerHeight = d.height - messagePrefSize.height - 10 - 10 - closePrefSize.height - 10 - 10;
                int minWidth = messagePrefSize.width + 10 + 10;
                // The panel widens itself so the message is never clipped.
                if (d.width < minWidth) {
                    d.width = minWidth;
                    setSize(d);
                }

                message.setBounds(10, 10, messagePrefSize.width, messagePrefSize.height);
                scroller.setBounds(10, 10 + messagePrefSize.height + 10, d.width - 10 - 10, scrollerHeight);
                closeButton.setBounds(d.width - closePrefSize.width - 10, d.height - closePrefSize.height - 10, closePrefSize.width, closePrefSize.height);
            }

            public void populate(final ObjectNode[] nodes) {
                // The model reads the given array directly, so it must not be changed while it is
                // shown.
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
                // Selection changes include clearing, which gives null and is ignored.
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
                    Rectangle parentBounds = SecurityManager.this.getBounds();
                    Rectangle bounds = FindDialog.this.getBounds();
                    // The position is saved as an offset from the security manager, so the find
                    // dialog comes back at the same relative place when the owner moves.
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
                    String path = node.relPath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                    // strip the extension for these node types
                    if (node.type == 50 || node.type == 9 || node.type == 11 ||
                            node.type == 0x0 || node.type == 0x24 || node.type == 0x2f) {
                        int extensionIndex = path.lastIndexOf('.');
                        if (extensionIndex != -1) {
                            path = path.substring(0, extensionIndex);
                        }
                    }

                    // A node with an empty relative path, such as a top-level folder, shows its
                    // name instead.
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
}
