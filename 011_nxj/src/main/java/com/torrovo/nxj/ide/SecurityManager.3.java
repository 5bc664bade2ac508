package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.security.external.SecurityBean;
import com.torrovo.util.NewLogger;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

/**
 * Dialog for editing the security roles of the current project and its
 * libraries.
 */
public class SecurityManager extends JDialog implements WindowListener, DocumentListener, ItemListener, ClipboardOwner, FocusListener {

    /** The tree listing all the roles. */
    private Browser browser;

    /** The actions of the manager, keyed by action name. */
    private HashMap actions = new HashMap<>();

    /** The database the manager uses. */
    private SecurityDatabase database;

    /** While set, document and item events don't mark the manager modified. */
    private boolean settingPartner;

    /** The splitter between the browser and the right hand side. */
    private SplitPane splitter;

    /** Whether the divider location of the splitter still has to be set. */
    private boolean initializeDividerLocation = true;

    /** The toolbar components, indexed like <code>toolbarActions</code>. */
    private JComponent[] toolbarComponents;

    /** Whether the browser tree has the focus. */
    private boolean browserHasFocus;

    /**
     * The default properties of a role.  Each value is an empty String; the
     * map is loaded once and kept here.
     */
    private HashMap defaultRoleProperties = null;

    /** map of ruleFieldDef objects, keyed by field name */
    private HashMap ruleFieldDefMap = null;

    /** Rule field names used when no rule field definitions can be obtained. */
    private static final String[] defaultRuleFieldNames;

    /** The title for all dialogs. */
    static final String TITLE;

    private AbstractAction findAction = new FindAction();
    private AbstractAction cutAction = new CutAction();
    private AbstractAction copyAction = new CopyAction();
    private AbstractAction pasteAction = new PasteAction();
    private AbstractAction renameAction = new RenameAction();
    private AbstractAction deleteAction = new DeleteAction();

    /** Container types whose files are searched for Bloom filters and modifications. */
    private static final int[] containerTypes;

    static final MnemonicMessage closeMM;
    static final MnemonicMessage renameMM;
    static final MnemonicMessage saveMM;
    static final MnemonicMessage deleteMM;
    static final MnemonicMessage copyMM;
    static final MnemonicMessage cutMM;
    static final MnemonicMessage pasteMM;

    private static final MnemonicMessage newRoleMM;
    private static final MnemonicMessage findMM;
    private static final MnemonicMessage pushMM;

    private static final String NEW_ROLE_ACTION;
    private static final String FIND_ACTION;
    private static final String PUSH_ACTION;

    /*
     * The names of the actions used to construct the toolbar, the tooltips
     * associated with each and their icons (a null action stands for a
     * separator).
     */
    private static String[] toolbarActions;
    private static String[] toolTips;
    private static String[] toolbarImages;

    /** The cached security database of the current project. */
    private static SecurityDatabase theDatabase;

    /**
     * Create the MenuBar.
     */
    private JMenuBar createMenubar() {
        MnemonicMessage fileMM = IDEMsg.getMnemonicMessage("FileMM");
        MnemonicMessage editMM = IDEMsg.getMnemonicMessage("Edit");

        // Use heavyweight popups.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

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
        UJPopupMenu menu = new UJPopupMenu();
        // A null name adds a separator; every other name must be a key of actions.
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
        ToolBar tb = new ToolBar();
        // Indices in toolbarImages, toolbarActions and toolTips must line up; a null image leaves
        // the action without an icon.
        for (int i = 0; i < toolbarImages.length; i++) {
            String action = toolbarImages[i];
            if (action != null) {
                ((AbstractAction) actions.get(toolbarActions[i])).putValue(Action.SMALL_ICON, IconFactory.loadIcon(action));
            }
        }

        // Entries stay null at separator positions.
        toolbarComponents = new JComponent[toolbarActions.length];
        boolean lastWasSep = false;
        for (int i = 0; i < toolbarActions.length; i++) {

            // Don't put out two separators in a row.
            if (toolbarActions[i] == null) {
                // Runs of nulls collapse into one separator.
                if (!lastWasSep) {
                    tb.addSeparator();
                    lastWasSep = true;
                }
            } else {
                AbstractAction act = (AbstractAction) actions.get(toolbarActions[i]);
                lastWasSep = false;
                toolbarComponents[i] = tb.add(act);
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
        // The map must hold a filter under roleName, or the following call fails.
        BloomFilter dependencies = (BloomFilter) hashedDependencies.get(roleName);
        // Paths are compared with forward slashes, the form the filters are keyed by.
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
            // The trailing slash limits the prefix match to entries under this folder, so a
            // sibling such as "ab" is not removed along with "a".
            String key = name.replace('\\', '/') + "/"; // make sure its Unix like
            String[] keys = db.getObjectNamesWithPrefix(proj, key);
            // Removes the entry under the name exactly as given, then the entries found under the
            // slash-separated prefix.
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
            Project proj = Project.currentProject.getProject(name);
            String unixName = name.replace('\\', '/'); // make sure its Unix like

            // delete object
            int dot = unixName.lastIndexOf('.');
            // Entries nested under a file are keyed by its path without the extension, followed by
            // a slash. For example, "x/y.z" gives the prefix "x/y/".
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
        // The database is built once and cached. Later calls return it even if
        // Project.currentProject has changed since.
        if (theDatabase != null) {
            return theDatabase;
        }

        Project project = Project.currentProject;
        SecurityDatabase db = new SecurityDatabase(project);

        // If there was no file on the disk already, set it up for a
        // a new project.
        File theFile = new File(project.getSecurityPath());
        // A load failure is reported, but the partly loaded database is still cached and returned.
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
            // A new database is filled and stored at once, so the file exists on the next call.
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
        // Returns without showing the manager if the save-all dialog returns false.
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
        // The default height adds the insets so that the content area is 500 pixels high.
        mgr.setBounds(Math.max(0, containerBounds.x + (containerBounds.width - 700) / 2),
                Math.max(0, containerBounds.y + (containerBounds.height - 500) / 2),
                700, 500 + insets.top + insets.bottom);
        try {
            // Any missing or non-numeric saved value ends the try, leaving the default bounds in
            // place. In that case the splitter is not set either.
            mgr.setBounds(Integer.parseInt(xString), Integer.parseInt(yString), Integer.parseInt(wString), Integer.parseInt(hString));
            if (spString.trim().length() != 0) {
                mgr.splitter.setDividerLocation(Integer.parseInt(spString));
                // Keeps the stored divider location from being replaced later by the initial one.
                mgr.initializeDividerLocation = false;
            }
        } catch (NumberFormatException e) {
        }

        // Fill in the dialog and lay it out.
        mgr.populate();
        // Shown only when security is off for the current project; answering yes turns it on and
        // saves the project properties.
        mgr.validate();

        // prompt to enable security?
        if (!Project.currentProject.enableSecurity) {
            if (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("EnableSecurityPrompt"), IDEMsg.getMessage("EnableSecurity"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION) {
                Project.currentProject.enableSecurity = true;
                Project.currentProject.storeProperties();
            }
        }

        mgr.setVisible(true);
    }

    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Enable the edit actions according to the component that gained the
     * focus and, for the browser, the selected node.
     */
    public void focusGained(FocusEvent e) {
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
                    // Rename, delete and cut apply only to roles of the current project; roles
                    // from libraries can only be copied or searched for.
                    renameState = selectedRole.project == Project.currentProject;
                    deleteState = selectedRole.project == Project.currentProject;
                    cutState = selectedRole.project == Project.currentProject;
                    findState = true;
                }
                // Paste is enabled only when the roles folder itself is selected.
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
            // Any other component that gains focus gets paste enabled and find disabled.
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
        File theFile = new File(Project.currentProject.getSecurityPath());
        // Builds a fresh database instead of using the cached one. If the file does not exist, the
        // roles come from an unloaded database.
        SecurityDatabase db = new SecurityDatabase(Project.currentProject);
        if (theFile.exists()) {
            db.load();
        }
        getAllRoles(roleSet, Project.currentProject, db);
        // The set removes names that occur in more than one project.
        return (String[]) roleSet.toArray(new String[roleSet.size()]);
    }

    /**
     * Add the names of the roles of the project and, recursively, of its
     * libraries to the set.
     */
    static void getAllRoles(Set set, Project proj, SecurityDatabase rootDB) {
        // The current project uses the root database; each library is looked up in it.
        SecurityDatabase db = proj == Project.currentProject ? rootDB : rootDB.getDatabaseForLibrary(proj);
        SecurityDatabase.Role[] roles = db.getRoles();
        for (int i = 0; i < roles.length; i++) {
            set.add(roles[i].name);
        }
        // Recurses over immediate libraries only, so libraries of libraries are reached through
        // the recursion.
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
        // The project path is taken up to the first ';', so the path must not contain one; the
        // file name may.
        int semi = key.indexOf(';');
        String projectPath = key.substring(0, semi);
        String containerName = key.substring(semi + 1);
        return getBloomFilter(Project.currentProject.getProject(projectPath), containerName);
    }

    static String getBloomFilter(Project proj, String fileName) {
        String jspPathName = proj.getAbsolutePath(fileName);
        int dot = jspPathName.lastIndexOf('.');
        // The filter is read from the file with the same base name and a ".jsp" extension. For
        // example, "a/b.x" becomes "a/b.jsp".
        String className = jspPathName.substring(0, dot) + ".jsp";
        int objType = proj.getObjectType(fileName);
        // For every object type except 0 and 47 the filter wanted is the second "bloom_filter"
        // attribute in the file, not the first.
        boolean useException = objType != 0 && objType != 47;
        boolean foundException = false;
        Reader reader = null;
        File theFile = null;
        try {
            // Open the file, read it up to the bloom_filter and see if its
            // there.  Remove control characters (which might go up the
            // UNICODE escape characters, like that for Esc).
            theFile = new File(className);
            StringBuilder sb = new StringBuilder((int) theFile.length());
            FileInputStream fis = new FileInputStream(theFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            char[] buf = new char[4096];
            int foundFilter = -1;
            reader = new InputStreamReader(bis, "UTF8");
            int count;
            while ((count = reader.read(buf)) != -1) {
                for (int i = 0; i < count; i++) {
                    char ch = buf[i];
                    // Drops control characters below 0x1f except newline and tab, so the text
                    // searched holds only printable characters, newlines and tabs.
                    if (ch >= '\u001f' || ch == '\n' || ch == '\t') {
                        sb.append(ch);
                    }
                }

                // Get the index of the bloom filter, if its on
                if (foundFilter == -1) {
                    // Searches the whole text read so far, because the attribute may be split
                    // across two 4096-character reads.
                    foundFilter = sb.toString().indexOf("bloom_filter=\"");
                }

                // If we haven't found the second one, continue the search.
                if (foundFilter != -1 && useException && !foundException) {
                    // Set before the search succeeds, so the second occurrence is looked for only
                    // once. If it is not yet in the text read so far, foundFilter drops back to -1
                    // and the next pass searches again from the first occurrence.
                    foundException = true;
                    foundFilter = sb.toString().indexOf("bloom_filter=\"", foundFilter + 1);
                }

                // And finally look at the filter.
                if (foundFilter != -1) {
                    String string = sb.toString();
                    // The value starts just after the opening quote. For example, an attribute at
                    // index 10 gives first = 10 + 14 = 24.
                    int first = foundFilter + "bloom_filter=\"".length();
                    // If the closing quote has not been read yet, the loop reads more and tries
                    // again.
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
        Project[] libraries = Project.currentProject.getLibraries();
        HashMap ht = new HashMap();

        // The current project is searched before its libraries. Put overwrites earlier entries
        // with the same key, but keys start with the project path.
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
            String dbEntry = database.getBloomFilter(proj, file);
            // Files with no filter in the database get no entry in the map.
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
        if (defaultRoleProperties == null) {
            this.loadDefaultRoleProperties();
        }
        return defaultRoleProperties;
    }

    /**
     * Get <code>ruleFieldDefMap</code>, loading it if not already loaded.
     */
    private HashMap getRuleFieldDefMap() {
        // Tests defaultRoleProperties, not ruleFieldDefMap, because ruleFieldDefMap stays null
        // when no rule field definitions could be obtained; testing it would load again on every
        // call.
        if (defaultRoleProperties == null) {
            this.loadDefaultRoleProperties();
        }
        return ruleFieldDefMap;
    }

    /**
     * Loads <code>defaultRoleProperties</code> and <code>ruleFieldDefMap</code>.
     */
    private void loadDefaultRoleProperties() {

        NXJRuleFieldDef[] ruleFieldDefs = null;

        // try to get ruleFieldDefs from SecurityBean
        SecurityBean sec = getSecurityEJB();

        if (sec != null) {
            try {
                ruleFieldDefs = sec.getRuleFieldDefs("default");
            } catch (Exception ex) {
                UDebug.log(ex);
            } finally {
                // The bean is released whether or not the call succeeds.
                removeSecurityEJB(sec);
            }
        }

        HashMap properties = new HashMap();
        HashMap fieldDefMap = null;
        // Without definitions, only the fixed default field names are used and ruleFieldDefMap
        // stays null.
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

        // Both fields are assigned together so that a non-null defaultRoleProperties means loading
        // has already been done.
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
        // Prints each name without directory or extension. Every name must contain a dot.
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
            // Files with no database object are included regardless of their modification time.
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
        HashSet modified = new HashSet();
        // Services are listed across all projects, and each file is resolved to its owning project
        // before being checked.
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

    public void insertUpdate(DocumentEvent e) {
        // Edits made while settingPartner is set, during programmatic updates, do not mark the
        // manager modified.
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
        // The logger is initialised before the bean is created.
        NewLogger.init();

        // Sets a JVM-wide system property, so it affects every naming lookup made in this process
        // from now on.
        System.setProperty("java.naming.factory.initial", "com.torrovo.nxj.ide.StandAloneContextFactory");
        SecurityBean security = null;
        try {
            security = new SecurityBean();
            security.setSessionContext(new SecurityEjbContext());
            security.ejbCreate();
        } catch (Throwable ex) {
            UDebug.log(ex);
            // Releases a partly created bean before returning null.
            removeSecurityEJB(security);
            security = null;
        }
        return security;
    }

    /**
     * remove securityBean instance
     */
    private void removeSecurityEJB(SecurityBean security) {
        if (security != null) {
            try {
                security.ejbRemove();
            } catch (Exception ex) {
                UDebug.log(ex);
            }
        }
    }

}
