/*
 * Represents one project object as a browser tree node and keeps its cached source-control
 * metadata (state, flags, version, timestamps, checked-in path) in step with the owning Project,
 * since every setter writes both the field and the project. The constructor loads the normal and
 * "modified_" icons, copies the browser's actions and adds node-specific ones, then reads the
 * metadata and picks an icon from it. Delete, remove and rename run through confirmation, then
 * either change files and project entries directly or, under source control, only set pending bits
 * in state. A static flag shared with MultipleSelectionAction suppresses per-node prompts and
 * refreshes while one command runs over a multi-row selection.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.EditorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Subclasses can override isExtensionPartOfNodeName and getConfirmRenameMessage to change naming
 * and rename prompting, and install their popup commands with setPopupMenu.
 */
public class BrowserNode extends SortedTreeNode {
    /**
     * Path of the object as given to the constructor or setFilePath; getRelativePath derives the
     * project-relative form from it, and every setter uses it to look up the owning Project.
     */
    protected String path;
    /**
     * Taken from the static counter at construction, so each node built in this process gets the
     * next number.
     */
    int objId;
    private static int nextObjId;

    /**
     * Built lazily by getNormalPopupMenu from popupCommands unless a ready menu was installed with
     * setPopupMenu(JPopupMenu).
     */
    private JPopupMenu popupMenu;
    private String[] popupCommands;
    /**
     * Maps command names to actions: first a copy of the browser's actions, then the node's own
     * entries, which replace any with the same name.
     */
    protected HashMap actions;

    /**
     * Bit mask and value in one field: markDeleted ORs in 32 or 64 (together 0x60) for pending
     * deletion or removal, and the value 4 is tested in check-in, check-out, delete, remove,
     * rename and isModified.
     */
    protected int state;
    protected int flags;
    protected boolean isBinary;
    protected long timestamp;
    protected long checkoutTimestamp;
    protected String version;
    protected String checkedInPath;
    private boolean inLibrary;
    private boolean isHidden;
    private boolean entryPointActionsEnabled;

    /**
     * Held in fields as well as in actions so enableEntryPointActions can toggle them directly and
     * getPopupMenu can read a FormNode's delete state.
     */
    protected AbstractAction addEntryPointAction = new AddEntryPointAction();
    protected AbstractAction deleteEntryPointAction = new DeleteEntryPointAction();
    protected AbstractAction editEntryPointAction = new EditEntryPointAction();

    /**
     * Contents of the popup shown for any node whose state carries a 0x60 bit.
     */
    private static final String[] deletedObjectActions = { IDE.CHECKIN_ACTION, IDE.UNDO_DELETION_ACTION };

    /**
     * Enabled or disabled together by enableProjectActions.
     */
    private static final String[] projectActions = { IDE.DELETE_ACTION,
            IDE.REMOVE_ACTION, IDE.RENAME_ACTION, IDE.ADD_ACTION, };

    /**
     * Looked up by name in actions when entry-point commands are all disabled at once.
     */
    private static final String[] entryActions = { IDE.ADD_ENTRY_POINT_ACTION,
            IDE.DELETE_ENTRY_POINT_ACTION, IDE.EDIT_ENTRY_POINT_ACTION, };

    /**
     * Parallel to multipleSelectionTitles and multipleSelectionMessages: index i of each belongs
     * to the same menu entry, and a null command becomes a separator. Only index 2 (delete) and
     * index 3 (remove) have a title, so only those two ask for confirmation.
     */
    private static final String[] multipleSelectionCommands = {
            IDE.OPEN_NODE_ACTION, null, IDE.DELETE_ACTION, IDE.REMOVE_ACTION,
            IDE.COMPILE_CHANGES_ACTION, IDE.COMPILE_FILE_ACTION, null,
            IDE.DELETE_ENTRY_POINT_ACTION, };

    private static final String[] multipleSelectionMessages = { null, null,
            IDEMsg.getMessage("BrowserNodeMultiSelectDelete"),
            IDEMsg.getMessage("BrowserNodeMultiSelectRemove"), null, null,
            null, null };

    private static final String[] multipleSelectionTitles = { null, null,
            IDEMsg.getMessage("BrowserNodeMultiSelectDeleteTitle"),
            IDEMsg.getMessage("BrowserNodeMultiSelectRemoveTitle"), null, null,
            null, null };
    
    /**
     * Appended to every normal popup and to the multi-selection popup, with actions resolved
     * through IDEActions; each null becomes a separator, so the leading null divides them from the
     * node commands.
     */
    static final String[] sourceControlActions = {
        null,
        IDE.CHECKIN_ACTION,
        IDE.CHECKOUT_ACTION,
        IDE.CHECKOUT_LATEST_ACTION,
        null,
        IDE.AUTO_MERGE_ACTION,
        IDE.MERGE_ACTION,
        IDE.REVIEW_ACTION,
        null,
        IDE.PROPERTIES_ACTION
    };

    /**
     * True only while MultipleSelectionAction runs; delete and remove then skip their own prompts,
     * and the per-node security icon update and browser refresh are left to the single pass after
     * the loop.
     */
    protected static boolean processingMultipleSelection;
    /**
     * Shared by all nodes and built once, when the first node is constructed.
     */
    private static JPopupMenu multipleSelectionPopup;
    private static JPopupMenu deletedObjectPopup;
    /**
     * The icon as loaded; the modified, stippled and hidden variants are derived from or chosen
     * alongside it in setIcon().
     */
    ImageIcon normalIcon;
    private ImageIcon modifiedIcon;
    private static final int ICON_WIDTH = 20;
    private static final int ICON_HEIGHT = 20;
    /**
     * Caches one ProxyIcon per source icon across all nodes, so repeated setIcon calls reuse the
     * same wrapper.
     */
    private static HashMap proxyIcons = new HashMap();
    private static final HashSet privateNames = new HashSet();
    static {
        privateNames.add("private_folder");
    }

    /**
     * The order matters: icons and metadata must be loaded before the final setIcon(), which reads
     * state, timestamp and the icons, and the actions map must be filled before the enable calls,
     * which look entries up in it.
     */
    BrowserNode(String path, String name, String imageFilename, boolean useSmallIcon) {
        super(name, useSmallIcon, true);

        if (imageFilename != null) {
            // Ensure that we load a different image for the normal one and the one with the little overlaid icon
            String dir;
            String file;
            // Splits at the last '/' so the prefix is added to the file name only, for example
            // "icons/form.gif" gives "icons/modified_form.gif" and "form.gif" gives
            // "modified_form.gif".
            int ix = imageFilename.lastIndexOf('/');
            if (ix == -1) {
                dir = "";
                file = imageFilename;
            } else {
                dir = imageFilename.substring(0, ix+1);
                file = imageFilename.substring(ix+1);
            }
            String modifiedFileName = dir + "modified_" + file;
            
            // Passing normalIcon through the setIcon(Icon) override wraps it in a fixed-size
            // ProxyIcon.
            normalIcon = IconFactory.loadIcon(imageFilename);
            modifiedIcon = IconFactory.loadIcon(modifiedFileName);
            // Call setIcon, which wraps the icon in a fixed-size proxy:
            setIcon(normalIcon);
        }
        objId = nextObjId++;
        this.path = path;
        actions = new HashMap();
        // Both sides use forward slashes, and the trailing "/" keeps a sibling directory from
        // matching: with source dir "C:\p\src", "C:\p\src\a.fj" is inside but "C:\p\src2\a.fj" is
        // in a library. With no current project, inLibrary stays false.
        if (Project.currentProject != null) {
            String sourceDir = Project.currentProject.getSourceDir();
            sourceDir = sourceDir.replace('\\', '/');
            String filePath = path.replace('\\', '/');
            inLibrary = !filePath.startsWith(sourceDir + "/");
        }

        if (Browser.theBrowser != null) {
            HashMap theActions = Browser.theBrowser.getActions();
            // Copied entry by entry rather than shared, so the puts below change only this node's
            // map.
            for (String key : (Set<String>) theActions.keySet()) {
                actions.put(key, theActions.get(key));
            }
        }

        actions.put(IDE.DELETE_ACTION, new DeleteAction());
        actions.put(IDE.REMOVE_ACTION, new RemoveAction());
        actions.put(IDE.RENAME_ACTION, new RenameAction());
        actions.put(IDE.ADD_ACTION, new AddAction());
        actions.put(IDE.ADD_ENTRY_POINT_ACTION, addEntryPointAction);
        actions.put(IDE.DELETE_ENTRY_POINT_ACTION, deleteEntryPointAction);
        actions.put(IDE.EDIT_ENTRY_POINT_ACTION, editEntryPointAction);

        // Without a current project every value falls back to a default: state 1, flags 0, empty
        // version and checked-in path, not binary, and zero timestamps. Flags come from the
        // current project, the other values from the project that getProject returns for this
        // path.
        Project p = Project.currentProject == null ? null
                : Project.currentProject.getProject(path);
        state = p == null ? 1 : p.getObjectState(this.path);
        flags = p == null ? 0 : Project.currentProject.getObjectFlags(this.path);
        version = p == null ? "" : p.getObjectVersion(this.path);
        isBinary = p == null ? false : p.isObjectBinary(this.path);
        timestamp = p == null ? 0 : p.getObjectTimestamp(this.path);
        checkoutTimestamp = p == null ? 0 : p
                .getObjectCheckoutTimestamp(this.path);
        checkedInPath = p == null ? "" : p.getObjectCheckedInPath(this.path);

        // Nodes start with project and entry-point actions disabled; callers enable them later for
        // the selected node.
        enableProjectActions(false);
        enableEntryPointActions(false);

        // Static popups need IDEActions to be populated, so they are built here rather than at
        // class load.
        if (multipleSelectionPopup == null) {
            initStaticPopups();
        }
        setIcon();
    }

    /**
     * Returns false, after showing an error, when the name is unusable or the user declines;
     * returns true after renaming or when nothing changes. With extensions outside the node name,
     * relPath "forms/Main.fj" and newName "Start" give fileName "Start.fj" and path2
     * "forms/Start.fj".
     */
    boolean acceptRename(String newName, boolean skipConfirm) {
        BrowserNode parent = (BrowserNode) getParent();
        String oldName;
        String relPath = getRelativePath().replace('\\', '/');
        int ix = relPath.lastIndexOf('/');

        String fileName;
        // When the extension is part of the node name, the user must type it, so a name without
        // any dot is rejected.
        if (isExtensionPartOfNodeName()) {
            if (newName.indexOf('.') == -1) {
                IDE.theFrame.displayError(IDEMsg
                        .getMessage("MissingFileExtension"));
                return false;
            }
            fileName = newName;
        } else {
            int ix2 = relPath.lastIndexOf('.');
            fileName = newName + relPath.substring(ix2);
        }
        String path2 = relPath.substring(0, ix + 1) + fileName;
        // When Project.isSamePath matches but the strings differ, only FormNode, JavaSourceNode
        // and ServiceNode go on to rename; every other node, and any exact match, returns true
        // with no change.
        boolean isScript = this instanceof FormNode
                || this instanceof JavaSourceNode
                || this instanceof ServiceNode;

        // A new name is refused when the path is already in the project, the browser already has
        // an object of that name, a sibling has the same file name, or a library defines the name.
        if (Project.isSamePath(relPath, path2)) {
            if (relPath.equals(path2) || !isScript) {
                return true;
            }
        } else if (Project.currentProject.isFileInProject(path2)
                || Browser.theBrowser.hasObject(newName)
                || parent.getChild(fileName) != null) {
            String msg = IDEMsg.getMessage("DuplicateObjectNameError",
                    new Object[] { newName });
            IDE.theFrame.displayError(msg);
            return false;
        } else if (Project.currentProject.isFileDefinedInLibraries(newName)) {
            IDE.theFrame.displayError(IDEMsg.getMessage(
                    "DuplicateObjectNameInLibrary",
                    new Object[] { newName }));
            return false;
        } else {
            // Entry-point uniqueness is checked only for nodes with a target descriptor whose
            // override flag is clear; isEntryPointNameUnique returns the conflicting name, or null
            // when there is none.
            String offender = null;
            TargetDescriptor fd = Project.currentProject
                    .getTargetDescriptor(relPath);
            if (fd != null) {
                if (!fd.getOverrideFlag()) {
                    offender = Project.currentProject.isEntryPointNameUnique(
                            fileName, fd);
                }
                if (offender != null) {
                    IDE.theFrame.displayError(IDEMsg.getMessage(
                            "EntryPointNotUnique",
                            new Object[] { offender }));
                    return false;
                }
            }
        }
        // Null here, so no prompt appears unless an overriding class supplies a message.
        String msg = getConfirmRenameMessage();
        // The tree shows the new name while the dialog is open, and any answer but Yes restores
        // the old name and aborts.
        if (IDEPreferences.promptForDelete && msg != null && !skipConfirm) {
            oldName = getName();
            setName(Browser.theBrowser.tree, newName); 
            if (JOptionPane.showConfirmDialog(IDE.theFrame, msg, IDEMsg
                    .getMessage("ConfirmRenameTitle"),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                setName(Browser.theBrowser.tree, oldName);
                return false;
            }
        }
        // skipConfirm is passed on as the confirm argument of Browser.rename.
        rename(path2, skipConfirm);
        return true;
    }

    /**
     * Private objects are never checked in. Otherwise a node qualifies when its file changed, when
     * a delete or remove is pending (0x60), or when rename recorded a checked-in path.
     */
    boolean canBeCheckedIn() {
        if (isPrivate()) {
            return false;
        }
        return isModified() || ((state & 0x60) != 0)
            || checkedInPath.length() != 0;
    }
    
    boolean canBeCheckedOut() {
        return (state != 4);
    }

    /**
     * Nodes pending deletion or removal are drawn gray, lighter when selected; other nodes keep
     * the renderer's default colour.
     */
    @Override
    public void configureRendererComponent(Component c, boolean isSelected) {
        if ((state & 0x60) != 0) {
            c.setForeground(isSelected ? Color.lightGray : Color.gray);
        }
    }

    /**
     * No prompt during a multi-selection, because MultipleSelectionAction has already asked once
     * for the whole batch.
     */
    void delete() {
        if (IDEPreferences.promptForDelete && !processingMultipleSelection &&
                JOptionPane.showConfirmDialog(IDE.theFrame,
                getConfirmDeleteMessage(), IDEMsg.getMessage("DeleteFileTitle"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        deleteUnconditional();

    }

    /**
     * The open editor is closed without saving first, so no later save can recreate the file.
     */
    void deleteUnconditional() {
        InternalFrame openFile = IDE.theFrame.findEditorForFile(path);
        if (openFile != null) {
            IDE.theFrame.closeInternalFrameWithoutSave(openFile, true);
        }

        // The second argument is false in a batch; MultipleSelectionAction calls
        // SecurityManager.saveDatabase once after its loop instead.
        SecurityManager.deleteObject(getRelativePath(), !processingMultipleSelection);
        if (!processingMultipleSelection) {
            Browser.theBrowser.getSecurityNode().setIcon();
        }
        // The file is really deleted when there is no source control, the object is in state 4 and
        // was never checked in under another path, it is not in source control, or it is private.
        // Otherwise it is only marked with bit 32 and stays in the tree until check-in or undo.
        if (SourceControl.sourceControlSystem == null ||
                (state == 4 && getCheckedInPath().length() == 0) ||
                !isInSourceControl() || isPrivate()) {
            reallyDelete();
        } else {
            markDeleted(32);
            Browser.theBrowser.updateCommandState();
        }
    }

    public void doDefaultAction() {
    }

    /**
     * The requested value is stored even when the node is hidden, so setHidden can apply it again
     * later. When enabled, Add is available only without a target descriptor, and Edit and Delete
     * only with one. This needs a current project.
     */
    void enableEntryPointActions(boolean enabled) {
        entryPointActionsEnabled = enabled;
        if (enabled && !isHidden()) {
            Project proj = Project.currentProject.getProject(path);
            TargetDescriptor fd = proj.getTargetDescriptor(path);

            addEntryPointAction.setEnabled(fd == null);
            editEntryPointAction.setEnabled(fd != null);
            deleteEntryPointAction.setEnabled(fd != null);
        } else {
            // The map holds the same three instances as the fields, because the constructor put
            // them there.
            for (int i = 0; i < entryActions.length; i++) {
                String label = entryActions[i];
                AbstractAction action = (AbstractAction) actions.get(label);
                action.setEnabled(false);
            }
        }
    }

    /**
     * Project commands and entry-point commands are always switched together.
     */
    void enableProjectActions(boolean enabled) {
        for (int i = 0; i < projectActions.length; i++) {
            String label = projectActions[i];
            AbstractAction action = (AbstractAction) actions.get(label);
            action.setEnabled(enabled);
        }
        enableEntryPointActions(enabled);
    }

    HashMap getActions() {
        return actions;
    }

    /**
     * Strips the directory and the last extension; the dot <= slash test keeps dots in directory
     * names. "src\\Main.fj" gives "Main", "a.b/c" gives "c", and "Makefile" stays "Makefile". The
     * index of the dot taken from the unconverted string is valid because replace keeps the
     * length.
     */
    public static String getBaseName(String path) {
        int slash = path.replace('\\', '/').lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return (dot == -1 || dot <= slash) ? path.substring(slash + 1) 
                         : path.substring(slash + 1, dot);
    }
    
    public String getCheckedInPath() {
        return checkedInPath;
    }
    
    public String getBaseName() {
        return getBaseName(getName());
    }


    public long getCheckoutTimestamp() {
        return checkoutTimestamp;
    }

    protected String getConfirmDeleteMessage() {
        return IDEMsg.getMessage("ConfirmPermanetDelete",
                new Object[] { getBaseName() });
    }

    /**
     * The project name is the last segment of the current project path, so "C:\\work\\demo" gives
     * "demo".
     */
    protected String getConfirmRemoveMessage() {
        String projectPath = Project.currentProject.path;
        projectPath = projectPath.replace('\\', '/');
        int slash = projectPath.lastIndexOf('/');
        String projectName = slash == -1 ? projectPath : projectPath.substring(slash+1);
        return IDEMsg.getMessage("ConfirmRemove", new Object[] { getBaseName(), projectName });
    }

    String getConfirmRenameMessage() {
        return null;
    }

    /**
     * Converts separators to the platform's. Paths under Browser.getSourcePrefix(6) lose the
     * extension only for .html and .jsp files; every other path loses its extension, for example
     * "forms/Main.fj" becomes "forms" plus separator plus "Main".
     */
    static String getDisplayName(String path) {
        String displayName = path.replace('\\', '/').replace('/',
                File.separatorChar);
        int dot = path.lastIndexOf('.');
        if (displayName.startsWith(Browser.getSourcePrefix(6))) {
            if (displayName.endsWith(".html") || displayName.endsWith(".jsp")) {
                displayName = displayName.substring(0, dot);
            }
        } else {
            displayName = displayName.substring(0, dot);
        }
        return displayName;
    }

    /**
     * Builds the export path from the project root, "/exports/" and the relative path. With root
     * "/p" and relative path "forms/Main.fj" the result is "/p/exports/forms/Main.fj.nxj" when the
     * extension is part of the node name, and "/p/exports/forms/Main.nxj" otherwise.
     */
    public String getExportPath() {
        Project project = Project.currentProject.getProject(getFilePath());
        String exportPath = project.rootDir + "/exports/"
                + getRelativePath();
        if (isExtensionPartOfNodeName()) {
            exportPath += ".nxj";
        } else {
            int dot = exportPath.lastIndexOf('.');
            exportPath = exportPath.substring(0, dot) + ".nxj";
        }
        return exportPath;
    }

    public String getFilePath() {
        return path;
    }

    public int getFlags() {
        return flags;
    }
    
    /**
     * Only paths below the first group folder have a package. With group "src", "src\\com\\app"
     * gives "com.app", while "src" alone gives "" because the check needs "src/".
     */
    static String getPackageName(String path) {
        String prefix = Browser.groupNames[0];
        String savePackage = path.replace('\\', '/');
        if (savePackage.startsWith(prefix+"/")) {
            return savePackage.substring(prefix.length()+1).replace('/', '.');
        }
        return "";
    }

    /**
     * This is the icon shown on editor tabs: the plain icon, with the hidden overlay when the node
     * is hidden.
     */
    Icon getNormalIcon() {
        return isHidden ? IconFactory.getHiddenIcon(normalIcon) : normalIcon;
    }

    /**
     * Returns null when neither a menu nor commands have been set. Once built, the menu is reused,
     * so changing popupCommands later has no effect.
     */
    protected JPopupMenu getNormalPopupMenu() {
        if (popupMenu == null && popupCommands != null) {
            String[] commands = popupCommands;
            popupMenu = new UJPopupMenu();
            for (int i = 0; i < commands.length; i++) {
                if (commands[i] == null) {
                    popupMenu.addSeparator();
                    continue;
                }
                AbstractAction item = (AbstractAction) actions.get(commands[i]);
                popupMenu.add(item);
            }
            
            HashMap theActions = IDEActions.getActions();
            for (int i = 0; i < sourceControlActions.length; i++) {
                if (sourceControlActions[i] == null) {
                    popupMenu.addSeparator();
                } else {
                    String s = sourceControlActions[i];
                    AbstractAction action = (AbstractAction) theActions.get(s);
                    JMenuItem menuItem = popupMenu.add(action);
                    // The Properties item shows IDE.PROPERTIES as its label instead of the
                    // action's own name.
                    if (s.equals(IDE.PROPERTIES_ACTION)) {
                        menuItem.setText(IDE.PROPERTIES);
                    }
                }
            }
        }
        return popupMenu;
    }

    /**
     * A file node asks its parent, and this repeats up the tree until a FolderNode computes the
     * package from its own relative path.
     */
    String getPackageName() {
        if (this instanceof FolderNode) {
            return getPackageName(getRelativePath());
        }
        BrowserNode parent = (BrowserNode) getParent();
        return parent.getPackageName(); // A file object
    }

    /**
     * For package "com.app" this gives "package com.app;"; an empty package gives "".
     */
    static String getPackageStatement(String path) {
        String packageName = getPackageName(path);
        return packageName.length() == 0 ? "" : "package " + packageName + ";";
    }

    String getPackageStatement() {
        String packageName = getPackageName();
        return packageName.length() == 0 ? "" : "package " + packageName
                + ";";
    }

    /**
     * Nodes pending deletion always get the deleted-object popup, and a single row gets the node's
     * own menu. For several rows the shared popup is returned; its Delete Entry Point item is
     * reset to disabled on every call and enabled again only when some selected row is a FormNode
     * whose delete-entry-point action is enabled.
     */
    @Override
    public JPopupMenu getPopupMenu() {
        int state = this.state;
        if ((state & 0x60) != 0) {
            return deletedObjectPopup;
        }
        Tree tree = Browser.theBrowser.tree;
        final int min = tree.getMinSelectionRow();
        final int max = tree.getMaxSelectionRow();
        if (min == max) {
            return getNormalPopupMenu();
        }
        boolean foundFormNodeWithEntryPoint = false;
        Component components[] = multipleSelectionPopup.getComponents();
        JMenuItem menuItem = null;

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JMenuItem) {
                JMenuItem candidate = (JMenuItem) components[i];
                // The item is found by its text, which matches the command because
                // MultipleSelectionAction passes that name to AbstractAction as its label.
                if (candidate.getText().equals(IDE.DELETE_ENTRY_POINT_ACTION)) {
                    candidate.setEnabled(false);
                    menuItem = candidate;
                    break;
                }
            }
        }
        for (int i = min; i <= max; i++) {
            if (tree.isRowSelected(i)) {
                TreePath tp = tree.getPathForRow(i);
                if (tp.getLastPathComponent() instanceof FormNode
                        && ((FormNode)tp.getLastPathComponent()).deleteEntryPointAction.isEnabled()) {
                    foundFormNodeWithEntryPoint = true;
                    break;
                }
            }
        }

        if (foundFormNodeWithEntryPoint) {
            menuItem.setEnabled(true);
        }
        return multipleSelectionPopup;
    }

    /**
     * Returns "" when the path is empty or there is no current project, so callers need not check
     * either case.
     */
    public String getRelativePath() {
        return path.length() == 0 || Project.currentProject == null ? ""
                : Project.currentProject.getRelativePath(path);
    }

    /**
     * isModified compares every path returned here against the stored timestamp.
     */
    public String[] getSourceFiles() {
        String paths[] = { path };
        return paths;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Needs the path to resolve to a project; without a current project no tooltip is shown.
     */
    @Override
    public String getToolTipText() {
        if (Project.currentProject == null) {
            return null;
        }
        return Project.currentProject.getProject(path).getToolTip(path);
    }

    public String getVersion() {
        return version;
    }

    /**
     * With root "/p/src" and path "/p/src/forms/Main.fj", the title is "forms/Main.fj" in platform
     * separators, or "forms/Main" when extensions are not part of node names. A path outside the
     * root is kept whole.
     */
    String getWindowTitle() {
        String rootDir = Project.currentProject == null ? ""
                : Project.currentProject.getSourceDir(this.path);
        rootDir = rootDir.replace('\\', '/');
        String name = path;
        if (path.replace('\\', '/').startsWith(rootDir)) {
            name = path.substring(rootDir.length() + 1);
            name = name.replace('/', File.separatorChar);
        }
        int dot = name.lastIndexOf('.');
        if (dot != -1 && !isExtensionPartOfNodeName()) {
            name = name.substring(0, dot);
        }
        return name;
    }

    /**
     * Each multi-selection entry gets its own MultipleSelectionAction carrying the title and
     * message at the same index. A separator then divides these from the source-control actions.
     */
    private static void initStaticPopups() {
        MultipleSelectionAction action;
        multipleSelectionPopup = new UJPopupMenu();
        for (int i = 0; i < multipleSelectionCommands.length; i++) {
            if (multipleSelectionCommands[i] == null) {
                multipleSelectionPopup.addSeparator();
                continue;
            }
            action = new MultipleSelectionAction(multipleSelectionCommands[i],
                    multipleSelectionTitles[i], multipleSelectionMessages[i]);
            multipleSelectionPopup.add(action);
        }
        
        // Install source management related actions
        HashMap theActions = IDEActions.getActions();
        multipleSelectionPopup.addSeparator();
        for (int i = 0; i < sourceControlActions.length; i++) {
            String s = sourceControlActions[i];
            if (s == null) {
                multipleSelectionPopup.addSeparator();
            } else {
                AbstractAction action2 = (AbstractAction) theActions.get(s);
                multipleSelectionPopup.add(action2);
            }
        }

        deletedObjectPopup = new UJPopupMenu();
        for (int i = 0; i < deletedObjectActions.length; i++) {
            String s = deletedObjectActions[i];
            if (s == null) {
                deletedObjectPopup.addSeparator();
            } else {
                AbstractAction action2 = (AbstractAction) theActions.get(s);
                deletedObjectPopup.add(action2);
            }
        }
    }

    boolean isBinary() {
        return isBinary;
    }

    /**
     * Returns true here; rename, the export path and the window title all branch on it.
     */
    boolean isExtensionPartOfNodeName() {
        return true;
    }

    public boolean isHidden() {
        return isHidden;
    }

    boolean isInLibrary() {
        return inLibrary;
    }

    /**
     * State 4 and the absence of a source-control system both count as not in source control. An
     * exception from the system is treated as in source control, so delete and remove then only
     * mark the node.
     */
    boolean isInSourceControl() {
        if (getState() != 4 && SourceControl.sourceControlSystem != null) {
            SourceControlArgument argument = new SourceControlArgument(this, false, state, true);
            try {
                return SourceControl.sourceControlSystem.isInSourceControl(argument);
            } catch (SourceControlException e) {
                // On error, assume the object is under source control.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * State 4 always counts as modified. Otherwise any source file newer than the stored timestamp
     * counts; with timestamp 0, any existing file counts.
     */
    boolean isModified() {
        if (getState() == 4) {
            return true;
        }
        String[] paths = getSourceFiles();
        for (int i = 0; i < paths.length; i++) {
            if (new File(paths[i]).lastModified() > timestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only for unsaved edits in an open editor, not the file on disk.
     */
    boolean isModifiedInMemory() {
        String path = getFilePath();
        InternalFrame iframe = IDE.theFrame.findEditorForFile(path);
        return iframe != null && iframe.isModified();
    }

    /**
     * Delegates to the parent folder, so a node without a parent is never private.
     */
    boolean isPrivate() {
        FolderNode parent = (FolderNode) getParent();
        return parent == null ? false : parent.isPrivate();
    }
    
    /**
     * For example, state 1 marked with 32 becomes 33, and markUndeleted clears both 0x60 bits,
     * giving 1 again. Both persist the change as modified and refresh the icon.
     */
    void markDeleted(int flag) {
        setState(state | flag, true);
        setIcon();
    }

    void markUndeleted() {
        setState(state & ~0x60, true);
        setIcon();
    }

    /**
     * Only an open editor tab needs updating; without one this does nothing.
     */
    protected void refreshDesktopIcon() {
        InternalFrame iframe = IDE.theFrame.findEditorForFile(path);
        if (iframe != null) {
            IDE.theFrame.refreshTabIcon(iframe, getNormalIcon());
        }
    }

    /**
     * Closes the editor, removes the object's entry points from all menus, deletes the file
     * through the project, and deletes any export file, showing an error if it exists but cannot
     * be deleted. The node is then taken out of the tree, and outside a batch the browser is
     * refreshed.
     */
    void reallyDelete() {
        InternalFrame iframe = IDE.theFrame.findEditorForFile(path);
        Project proj = Project.currentProject.getProject(path);
        if (iframe != null) {
            IDE.theFrame.closeInternalFrameWithoutSave(iframe, true);
        }
        proj.removeEPFromAllMenus(getRelativePath());

        proj.deleteFile(path);

        String export = getExportPath();
        File f = new File(export);
        if (f.exists() && !f.delete()) {
            String msg = IDEMsg.getMessage("ErrorDeletingFile",
                    new Object[] { export });
            IDE.theFrame.displayError(msg);
        }

        Browser.theBrowser.remove(this);
        if (!processingMultipleSelection) {
            Browser.theBrowser.refresh();
        }
    }

    /**
     * Like reallyDelete, but calls the project's removeFile instead of deleteFile. Folders skip
     * the security entry deletion, and the security icon is updated only outside a batch.
     */
    void reallyRemove() {
        InternalFrame iframe = IDE.theFrame.findEditorForFile(path);
        if (iframe != null) {
            IDE.theFrame.closeInternalFrameWithoutSave(iframe, true);
        }
        if (!(this instanceof FolderNode)) {
            SecurityManager.deleteObject(getRelativePath(), !processingMultipleSelection);
        }
        if (!processingMultipleSelection) {
            Browser.theBrowser.getSecurityNode().setIcon();
        }
        String export = getExportPath();
        File f = new File(export);
        Project proj = Project.currentProject.getProject(path);
        if (f.exists() && !f.delete()) {
            String msg = IDEMsg.getMessage("ErrorDeletingFile",
                    new Object[] { export });
            IDE.theFrame.displayError(msg);
        }
        proj.removeEPFromAllMenus(getRelativePath());
        proj.removeFile(path);
        Browser.theBrowser.remove(this);
        if (!processingMultipleSelection) {
            Browser.theBrowser.refresh();
        }
    }

    void remove() {
        if (IDEPreferences.promptForDelete && !processingMultipleSelection &&
                JOptionPane.showConfirmDialog(IDE.theFrame,
                getConfirmRemoveMessage(),
                IDEMsg.getMessage("ConfirmRemoveTitle"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }        
        removeUnconditional();
    }

    /**
     * Unlike deleteUnconditional, state 4 alone is enough to remove at once, whatever the
     * checked-in path. A removal kept for source control is marked with bit 64.
     */
    void removeUnconditional() {
        InternalFrame iframe = IDE.theFrame.findEditorForFile(path);
        if (iframe != null) {
            IDE.theFrame.closeInternalFrameWithoutSave(iframe, true);
        }
        if (SourceControl.sourceControlSystem == null || state == 4 || !isInSourceControl() || isPrivate()) {
            reallyRemove();
        } else {
            markDeleted(64);
            Browser.theBrowser.updateCommandState();
        }
    }

    /**
     * Starts an in-place rename through the browser and always returns true.
     */
    public boolean rename() {
        Browser.theBrowser.renameSelectedNode(false);
        return true;
    }

    /**
     * Records source-control history before the browser renames the node. With source dir "/p/src"
     * and path "/p/src/forms/Main.fj", rootLen is 7 and name2 is "forms/Main.fj".
     */
    void rename(String newPath, boolean confirm) {
        String oldName = getBaseName();
        String newName = newPath.substring(newPath.replace('\\', '/').lastIndexOf('/') + 1);
        String oldRootDir = Project.currentProject.getSourceDir(this.path);
        String oldPath = path;
        int rootLen = oldRootDir.length() + 1;

        // Remember the source-relative path the object had before the rename.
        String name2 = path.substring(rootLen);
        // Renaming a state-4 node back to its checked-in path restores state 1. Otherwise the
        // first rename of a node not in state 4 records the old path, and a later rename keeps the
        // path from the first one.
        if (state == 4 && newPath.equals(checkedInPath)) {
            setState(1, true);
        } else if (state != 4) {
            setState(4, false);
            setCheckedInPath(name2, true);
        }

        Browser.theBrowser.rename(this, newPath, confirm);
        
        // Entry-point menus are renamed only when the node has an entry point (Edit enabled), with
        // names qualified by the package when there is one.
        if (editEntryPointAction.isEnabled()) {
            String pkg = getPackageName();
            if (!"".equals(pkg)) {
                oldName = pkg + "." + oldName;
                newName = pkg + "." + newName;
            }
            Project.currentProject.updateAllMenusWithNewName(oldName, newName);
        }
        
        Browser.theBrowser.updateCommandState();

        // The editor is looked up again by the current path, and its window title, tab title and
        // tooltip path are refreshed. The main frame title changes only when this editor is
        // selected.
        InternalFrame ef = IDE.theFrame.findEditorForFile(path);
        if (ef != null) {
            String windowTitle = getWindowTitle();
            String title = ef.isModified() ? windowTitle + "*" : windowTitle;
            // The tab shows the last path segment of the title, with no "*" marker.
            int slash = windowTitle.replace('\\', '/').lastIndexOf('/');
            String tabTitle = slash == -1 ? windowTitle : windowTitle.substring(slash + 1);
            ef.setTitle(title);
            IDE.theFrame.renameTab(ef, tabTitle, path.replace('/', File.separatorChar));
            if (ef == IDE.theFrame.getSelectedFrame()) {
                IDE.theFrame.setTitle(IDE.TITLE + " " + title
                        + IDE.theFrame.getLevelForTitle());
            }
            IDE.theFrame.updateWindowsMenu();
        }
        // The first matching entry in the recently used files list is replaced with the current
        // path and saved at once.
        for (int i = 0; i < IDEPreferences.rememberedFiles.length; i++) {
            if (IDEPreferences.rememberedFiles[i].equals(oldPath)) {
                IDEPreferences.rememberedFiles[i] = path;
                IDEPreferences.store();
                IDE.theFrame.updateFileMenu();
                break;
            }
        }
        // If the node's file path does not end up at the absolute form of newPath, the node is
        // shown as hidden.
        String absPath = Project.currentProject.getAbsolutePath(
                newPath).replace('\\', '/');
        String localPath = getFilePath().replace('\\', '/');
        
        // Hide the node when its file path no longer matches the renamed location.
        setHidden(!absPath.equals(localPath));

    }

    /**
     * Called when the package changes; does nothing by default.
     */
    void resetPackage(String oldPackage, String newPackage ) {
        
    }
    
    /**
     * Reset the package statement in the script
     * @param packageName the full new package name
     */
    protected void resetPackageInScript(String packageName) {
        // An empty package name, or a current project whose targets mask shares a bit with 6,
        // leaves the script unchanged.
        if (packageName.length() == 0) {
            return;
        }
        if (Project.currentProject != null
                && (Project.currentProject.targets & 6) != 0) {
            return; // Nothing to do for these targets
        }
        
        // Java sources are edited directly; any other node edits the file with the same base name
        // and ".fj", for example "forms/Main.xml" becomes "forms/Main.fj".
        String path;
        if (this.path.endsWith(".java")) {
            path = this.path;
        } else {
            int ix = this.path.lastIndexOf('.');
            String base = ix == -1 ? this.path : this.path.substring(0, ix);
            path = base + ".fj";
        }
        resetPackageInScript(path, packageName);
    }
     
    /**
     * Reset the package statement in the script
     * @param path the path of the script to update
     * @param packageName the full new package name
     */
    protected void resetPackageInScript(String path, String packageName) {
        // The old statement comes from the node's current place in the tree, so this must run
        // while the node still reports its old package. Only the first occurrence is replaced; an
        // empty old statement matches at index 0, so the new one is put at the very start.
        InputStreamReader r = null;
        OutputStreamWriter w = null;
        String oldPkg = getPackageStatement();
        
        try {
            File f = new File(path);
            StringBuilder sb = new StringBuilder();
            FileInputStream source = new FileInputStream(f);
            r = new InputStreamReader(source, "UTF8");

            // Read in contents of f, process each entry
            int c;
            // Reads the whole file as UTF-8, one character at a time, into memory before any
            // search.
            while ((c = r.read()) != -1) {
                sb.append((char) c);
            }
            r.close();
            String content = sb.toString();
            // The file is written back only when the old statement was found; a read or write
            // failure shows an error and still goes on to update open editors.
            int ix = content.indexOf(oldPkg);
            if (ix != -1) {
                content = content.substring(0, ix)
                        + "package " + packageName + ";"
                        + content.substring(ix + oldPkg.length());
                FileOutputStream sink = new FileOutputStream(f);
                w = new OutputStreamWriter(sink, "UTF8");
                w.write(content);
                w.close();
            }
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorSearching",
                    new Object[] { path }));
        } finally {
            try {
                r.close();
                w.close();
            } catch (Throwable e) {
            }
        }
        // Open editors get the same replacement so their buffers match the file; form frames also
        // update their bean and bean-info panels when present.
        InternalFrame iframe = IDE.theFrame.findEditorForFile(this.path);
        if (iframe != null) {
            String newHeader = "package " + packageName + ";";
            EditorPanel editor;
            EditorPanel editor2 = null;
            EditorPanel editor3 = null;
            if (iframe instanceof FormInternalFrame) {
                FormInternalFrame frame = (FormInternalFrame) iframe;
                editor = frame.getEditorPanel();
                editor2 = frame.getBeanEditorPanel();
                editor3 = frame.getBeanInfoEditorPanel();
                if (editor2 != null) {
                    editor2.resetPackageStatement(oldPkg, newHeader);
                }
                if (editor3 != null) {
                    editor3.resetPackageStatement(oldPkg, newHeader);
                }
            } else {
                editor = iframe.getEditorPanel();
            }
            editor.resetPackageStatement(oldPkg, newHeader);
        }
    }

    /**
     * Each setter updates the cached field and the project entry, and passes the modified flag on
     * to the project.
     */
    public void setBinary(boolean binary, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.isBinary = binary;
        proj.setObjectBinary(path, binary, modified);
    }

    public void setCheckedInPath(String checkedInPath, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.checkedInPath = checkedInPath;
        proj.setObjectCheckedInPath(getFilePath(), checkedInPath, modified);
    }

    public void setCheckoutTimestamp(long timestamp, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.checkoutTimestamp = timestamp;
        proj.setObjectCheckoutTimestamp(path, timestamp, modified);
    }

    /**
     * Hiding changes the icon and, through enableEntryPointActions, disables all entry-point
     * commands; showing again brings back the last requested enablement.
     */
    public void setHidden(boolean hidden) {
        isHidden = hidden;
        setIcon();
        enableEntryPointActions(entryPointActionsEnabled);
        refreshDesktopIcon();
    }

    /**
     * Priority: pending deletion gives the stippled icon, then a modified file gives the modified
     * icon, but only under source control when one was loaded, then the normal icon. A hidden node
     * wraps whichever was chosen, and setIcon(Icon) is called only when the result differs from
     * the current icon.
     */
    void setIcon() {
        ImageIcon icon;
        if ((state & 0x60) != 0) {
            icon = IconFactory.getSligthlyStippledIcon(normalIcon);
        } else if (isModified() && modifiedIcon != null && 
                SourceControl.sourceControlSystem != null) {
            icon = modifiedIcon == null ? normalIcon : modifiedIcon;   
        } else {
            icon = normalIcon;
        }
        if (isHidden) {
            icon = IconFactory.getHiddenIcon(icon);
        }
        if (icon != getIcon()) {
            setIcon(icon);
        }
    }
    
    /**
     * Icons that already measure 20 by 20, and icons that are not ImageIcons, are passed through;
     * any other ImageIcon is replaced by its cached ProxyIcon.
     */
    @Override
    public void setIcon(Icon icon) {
        if (icon.getIconWidth() == ICON_WIDTH && icon.getIconHeight() == ICON_HEIGHT) {
            // Icons already at the cell size are used as they are.
            super.setIcon(icon);
            return;
        } else if (!(icon instanceof ImageIcon)) { 
            super.setIcon(icon);
            return;
        } 
        ProxyIcon proxyIcon = (ProxyIcon) proxyIcons.get(icon);
        if (proxyIcon == null) {
            proxyIcon = new ProxyIcon((ImageIcon)icon);
            proxyIcons.put(icon, proxyIcon);
        }
        super.setIcon(proxyIcon);
    }

    void setFilePath(String path) {
        this.path = path;
    }

    public void setFlags(int flags, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.flags = flags;
        proj.setObjectFlags(path, flags, modified);
    }
    
    /**
     * A menu installed here is returned by getNormalPopupMenu as is, and popupCommands are
     * ignored.
     */
    void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    void setPopupMenu(String[] commands) {
        popupCommands = commands;
    }

    /**
     * Both markDeleted and rename persist state through this method.
     */
    public void setState(int state, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.state = state;
        proj.setObjectState(path, state, modified);
    }

    /**
     * The icon is refreshed because isModified compares file times against this timestamp.
     */
    public void setTimestamp(long timestamp, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.timestamp = timestamp;
        proj.setObjectTimestamp(path, timestamp, modified);
        setIcon();
    }

    public void setVersion(String version, boolean modified) {
        Project proj = Project.currentProject.getProject(path);
        this.version = version;
        proj.setObjectVersion(path, version, modified);
        setIcon();
    }

    /***************************************************************************
     * Inner classes
     **************************************************************************/

    class AddAction extends AbstractAction {
        AddAction() {
            super(IDE.ADD_ACTION);
        }

        /**
         * Delegates to the application-wide Add action so every node behaves the same.
         */
        public void actionPerformed(ActionEvent e) {
            HashMap theActions = IDEActions.getActions();
            AbstractAction a = (AbstractAction) theActions.get(IDE.ADD_ACTION);
            a.actionPerformed(e);
        }
    }

    class AddEntryPointAction extends AbstractAction {
        AddEntryPointAction() {
            super(IDE.ADD_ENTRY_POINT_ACTION);
        }

        /**
         * Opens the descriptor dialog with a new TargetDescriptor built from the project's file
         * entry for this node. The enablement is then re-read, so Add, Edit and Delete reflect
         * whatever descriptor the dialog left stored.
         */
        public void actionPerformed(ActionEvent e) {
            String path = BrowserNode.this.path;
            String ep = BrowserNode.this.getRelativePath();
            Project.FileDescriptor f = Project.currentProject.getProject(path).getFile(ep);

            TargetDescriptor fd = new TargetDescriptor(f);
            TargetDescriptorDialog.display(path, fd);
            enableEntryPointActions(true);
            refreshDesktopIcon();
        }
    }

    class DeleteAction extends AbstractAction {
        DeleteAction() {
            super(IDE.DELETE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            delete();
        }
    }

    class DeleteEntryPointAction extends AbstractAction {
        DeleteEntryPointAction() {
            super(IDE.DELETE_ENTRY_POINT_ACTION);
        }

        /**
         * Removes the entry point from all menus, clears the descriptor and saves project state
         * before re-reading enablement, which then enables only Add.
         */
        public void actionPerformed(ActionEvent e) {
            Project proj = Project.currentProject.getProject(getFilePath());
            proj.removeEPFromAllMenus(getRelativePath());
            proj.setTargetDescriptor(path, null);
            Project.currentProject.storeState();
            enableEntryPointActions(true);
            refreshDesktopIcon();
        }
    }

    class EditEntryPointAction extends AbstractAction {
        EditEntryPointAction() {
            super(IDE.EDIT_ENTRY_POINT_ACTION);
        }

        /**
         * Edits the stored descriptor in place, then re-reads enablement.
         */
        public void actionPerformed(ActionEvent e) {
            String path = BrowserNode.this.path;
            Project proj = Project.currentProject.getProject(path);
            TargetDescriptor fd = proj.getTargetDescriptor(path);
            TargetDescriptorDialog.display(path, fd);
            enableEntryPointActions(true);
        }
    }

    /**
     * Static because one instance in the shared popup serves every selection; name chooses each
     * node's action, and title and message, when present, drive a single confirmation for the
     * batch.
     */
    static class MultipleSelectionAction extends AbstractAction {
        private String name;
        private String title;
        private String message;

        MultipleSelectionAction(String name, String title, String message) {
            super(name);
            this.name = name;
            this.title = title;
            this.message = message;
        }

        /**
         * OK_CANCEL returns 0 for OK, so any other answer, including closing the dialog, cancels
         * the whole batch.
         */
        public void actionPerformed(ActionEvent e) {
            if (title != null && IDEPreferences.promptForDelete && JOptionPane
                    .showConfirmDialog(IDE.theFrame, message, title,
                            JOptionPane.OK_CANCEL_OPTION) != 0) {
                return;
            }
            // Set before any node action runs, so their prompts and per-node refreshes are
            // skipped; the finally block clears it.
            processingMultipleSelection = true;
            try {
            Tree tree = Browser.theBrowser.tree;
            final int min = tree.getMinSelectionRow();
            final int max = tree.getMaxSelectionRow();
            ArrayList nodes = new ArrayList();

            // Nodes are collected before any action runs, because deleting or removing changes the
            // tree rows.
            for (int i = min; i <= max; i++) {
                if (tree.isRowSelected(i)) {
                    TreePath tp = tree.getPathForRow(i);

                    nodes.add(tp.getLastPathComponent());
                }
            }
            // Compile commands run once for the whole selection; compile file does so only with
            // more than one row selected, otherwise it goes through the per-node loop.
            if (name.equals(IDE.COMPILE_CHANGES_ACTION)) {
                AbstractAction a = new IDEActions.CompileSelectedAction();
                if (a.isEnabled()) {
                    a.actionPerformed(e);
                }
            } else if (name.equals(IDE.COMPILE_FILE_ACTION) &&
                    tree.getSelectionCount() > 1) {
                AbstractAction a = new IDEActions.CompileSelectedAction();
                if (a.isEnabled()) {
                    a.actionPerformed(e);
                }                
            } else {
                // Runs in reverse row order, so later rows, such as the children of a selected
                // folder, are handled before the rows above them. A node without the named action,
                // or with it disabled, is skipped.
                for (int i = nodes.size() - 1; i >= 0; i--) {
                    BrowserNode node = (BrowserNode) nodes.get(i);
                    AbstractAction a = (AbstractAction) node.getActions().get(name);
                    if (a != null && a.isEnabled()) {
                        a.actionPerformed(e);
                    }
                }
            }
            // The security save and icon update deferred by each node run once here.
            SecurityManager.saveDatabase();
            Browser.theBrowser.getSecurityNode().setIcon();
            if (!IDE.OPEN_ACTION.equals(name)) {
                Browser.theBrowser.refresh();
            }
            } finally {
                // The flag is cleared even if an action throws an exception.
                processingMultipleSelection = false;
            }
        }
    }

    /**
     * Reports a fixed 20 by 20 size so tree rows line up. Smaller images are centred at their own
     * size, and any side of 20 or more is drawn squeezed to 20.
     */
    class ProxyIcon implements Icon {
        private Image image;
        private int xoffset;
        private int yoffset;
        private int width;
        private int height;
        
        ProxyIcon(ImageIcon icon) {
            image = icon.getImage();
            int w2 = icon.getIconWidth();
            int h2 = icon.getIconHeight();
            // For example, a 16 by 16 image gets offsets 2 and 2 and is drawn at 16 by 16; a
            // 15-pixel side gets offset 2 through integer division; a 32 by 24 image is drawn at
            // 20 by 20 from the corner.
            if (w2 >= ICON_WIDTH) {
                xoffset = 0;
                width = ICON_WIDTH;
            } else {
                xoffset = (ICON_WIDTH - w2) / 2;
                width = w2;
            }
            if (h2 >= ICON_HEIGHT) {
                yoffset = 0;
                height = ICON_HEIGHT;
            } else {
                yoffset = (ICON_HEIGHT - h2) / 2;
                height = h2;
            }
        }

        public int getIconHeight() {
            return ICON_HEIGHT;
        }

        public int getIconWidth() {
            return ICON_WIDTH;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawImage(image, x + xoffset, y + yoffset, width, height, c);
        }
    }

    class RemoveAction extends AbstractAction {
        RemoveAction() {
            super(IDE.REMOVE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            remove();
        }
    }
    
    class RenameAction extends AbstractAction {
        RenameAction() {
            super(IDE.RENAME_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            rename();
        }
    }
}
