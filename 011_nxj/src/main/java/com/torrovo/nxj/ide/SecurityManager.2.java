package com.torrovo.nxj.ide;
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
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;

/**
 * Manages the database of defined roles and role restrictions for this project
 * and all of its libraries
 */

public class SecurityManager extends JDialog implements WindowListener,
        DocumentListener, ItemListener, ClipboardOwner, FocusListener {

    private static SecurityDatabase theDatabase;

    private Browser browser;
    private ToolBar toolbar;

    private HashMap actions = new HashMap<>();

    private Desktop desktop = new Desktop();
    private ObjectPanel objectPanel = new ObjectPanel();
    private RolePanel rolePanel = new RolePanel();

    private SecurityNode editNode;
    private boolean modified;
    private SecurityDatabase database;
    //
    // edit actions cut and past are handled by the source component
    //
    private Action textCutAction, textCopyAction, textPasteAction,
            textDeleteAction;

    private SplitPane splitter;

    private UJPopupMenu popup, rolePopup, rolesPopup;

    private static final HashMap DEFAULT_PERMISSIONS;
    private static final HashMap[] defaultPermissions;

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

    private static final String FIND_ACTION;
    private static final String SET_DEFAULT_ACTION;
    private static final String NEW_ROLE_ACTION;
    private static final String PUSH_ACTION;

    private static String[] popupCommands;
    private static String[] rolePopupCommands;
    private static String[] rolesPopuupCommands;

    private static final int[] types;
    private static final int[] containerTypes;

    static final String TITLE;

    public SecurityManager() {
        super(IDE.theFrame, true);
        loadDatabase();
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
        saveAction.setEnabled(false);
        setToDefaultAction.setEnabled(false);
        //
        // pick up the standard text editing actions so they can be
        // forwarded to text components
        //
        Action[] textActions = new JTextArea().getActions();
        // The standard JTextArea actions are found by their action name, and any that are not
        // found stay null.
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
        popup = createPopupMenu(popupCommands);
        rolePopup = createPopupMenu(rolePopupCommands);
        rolesPopup = createPopupMenu(rolesPopuupCommands);
        toolbar = createToolBar();
        browser = new Browser();
        desktop.setBackground(TabbedPane.UNSELECTED_BACKGROUND);
        // The SplitPane is built with the browser and the desktop as its two sides; the divider is
        // set after validate() because a proportional location needs the pane to be laid out
        // first.
        splitter = new SplitPane(1, browser, desktop);
        setJMenuBar(createMenubar());
        getContentPane().add(toolbar, "North");
        getContentPane().add(splitter, "Center");
        setTitle(TITLE);
        setSize(800, 500);
        validate();
        findAction.setEnabled(false);
        splitter.setDividerLocation(0.2);
        browser.tree.addFocusListener(this);
        rolePanel.description.addFocusListener(this);
        // Closing the window goes through windowClosing, so close() can ask about unsaved changes
        // and store the layout.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
    }

    public static void resetSecurityDatabase() {
        // Clears the cached database so the next load reads it again.
        theDatabase = null;
    }

    public void populate() {
        browser.populate();
        String expanded = (String) IDEPreferences.securityManagerProperties.get("expanded");
        if (expanded != null && expanded.length() != 0) {
            browser.tree.restoreExpandedNodes(expanded);
        }
    }

    public static void buildRuntimeXMLFile(Writer writer) throws IOException {
        new SecurityManager().buildRuntimeXMLFileInternal(writer);
    }

    private void buildRuntimeXMLFileInternal(Writer writer) throws IOException {
        NxjAppElement appElement = new NxjAppElement();
        ClassesElement classesElement = new ClassesElement();
        ReportsElement reportsElement = new ReportsElement();
        StaticContentElement staticContentElement = new StaticContentElement();
        appElement.setClassesElement(classesElement);
        appElement.setReportsElement(reportsElement);
        appElement.setStaticContentElement(staticContentElement);
        browser.populate();
        browser.buildRuntimeObjects(appElement);
        appElement.emitElement(writer);
    }

    public static void syncWithExternalDb() {
        new SecurityManager().pushToExternalDb(false);
    }

    /**
     * Writes the roles, environment properties and security map of the current
     * project to an SQL script in the project root and, when a security bean is
     * available, stores them on the server.
     */
    private void pushToExternalDb(boolean showMessages) {
        SecurityBean bean = null;
        try {
            // Called for its side effect of loading the database before the static getAllRoles
            // reads from it; the returned instance is not used here.
            getSecurityDatabase();
            // Every role gets exactly one organisation entry under this fixed name, so the
            // mapping-type loop below emits one row per role.
            String org = "default";
            SecurityDatabase.Role[] allRoles = SecurityDatabase.getAllRoles();
            NXJRole[] roles = new NXJRole[allRoles.length];
            for (int i = 0; i < allRoles.length; i++) {
                SecurityDatabase.Role role = allRoles[i];
                NXJRoleRules rules = new NXJRoleRules();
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
                var.setAllowedValues(property.name.equals("LookAndFeel") ? EnvironmentPanel.getLafAllowedValues()
                        : property.allowedValues);
                var.setRequiredFlag(property.required);
                var.setDataType(property.type);
                // Each variable gets an empty organisation map, so the environment-rule loop below
                // writes no nxjPackageEnvVarRules rows for variables built here.
                var.setOrgToRulesMap(new HashMap<>());
                vars[i] = var;
            }
            StringWriter writer = new StringWriter(32000);
            // This builds a second, hidden SecurityManager whose constructor loads the database
            // and builds the whole dialog, just to produce the runtime XML.
            buildRuntimeXMLFile(writer);
            String xml = writer.toString();
            StringBuilder errors = new StringBuilder();
            NxjAppSecurityMapFactory mapFactory = NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new StringReader(xml),
                    errors);
            // Parse errors are only logged; the map factory is still used, so a partly invalid
            // document can still be written out and pushed.
            if (errors.length() != 0) {
                UDebug.log("*** Errors parsing runtime security xml");
                UDebug.log(errors.toString());
            }
            String name = Project.currentProject.getName();
            ArrayList securityMapEntries = mapFactory.getSecurityMapEntries(name);
            bean = getSecurityEJB();
            StringBuilder sql = new StringBuilder(1024);
            // The script deletes every row for this package in five tables before inserting, so
            // running it again replaces the previous push instead of duplicating rows. The package
            // name and all values are pasted directly between quotes, so a single quote inside any
            // of them ends the literal early.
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
            for (NXJSecurityMapEntry entry : (ArrayList<NXJSecurityMapEntry>) securityMapEntries) {
                sql.append("INSERT INTO    nxjSecurityMap (appPackageName, moduleName, resourceName, roleList, lastUpdate)\n")
                        .append("VALUES         ('").append(entry.appPackageName).append("', '")
                        .append(entry.moduleName).append("', '").append(entry.resourceName).append("', '")
                        .append(entry.roleList).append("', '").append(entry.lastUpdate).append("');\n");
            }
            sql.append("\nINSERT INTO    nxjPackages (appPackageName)\n").append("VALUES         ('").append(name)
                    .append("');\n\n");
            for (int i = 0; i < roles.length; i++) {
                NXJRole role = roles[i];
                sql.append("INSERT INTO    nxjPackageRoles (appPackageName, roleName)\n")
                        .append("VALUES         ('").append(name).append("', '").append(role.getName()).append("');\n");
                sql.append("\n");
                for (Map.Entry entry : (Set<Map.Entry>) (Set) role.getOrgToRulesMap().entrySet()) {
                    String roleOrg = (String) entry.getKey();
                    NXJRoleRules rules = (NXJRoleRules) entry.getValue();
                    sql.append("INSERT INTO    nxjPackageRoleMappingType (appPackageName, org, roleName, mappingType)\n")
                            .append("VALUES         ('").append(name).append("', '").append(roleOrg).append("', '")
                            .append(role.getName()).append("', '").append(rules.getMappingType()).append("');\n");
                    // Rule rows are written only for mapping type 2; any other mapping type stores
                    // just the type row, without its rule map.
                    if (rules.getMappingType() == 2) {
                        sql.append("\n");
                        for (Map.Entry rule : (Set<Map.Entry>) (Set) rules.getRuleMap().entrySet()) {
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
                // Rank starts again at zero for each variable and increases in the order the map
                // iterator returns its entries.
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
            // The script is always written, even when no security bean is available, so the file
            // is the only output when the server cannot be reached.
            String sqlPath = Project.currentProject.rootDir + "/" + name + "_Security.sql";
            File file = new File(sqlPath);
            FileHandler.writeStringToFile(file, sql.toString());
            if (showMessages) {
                JOptionPane.showMessageDialog(IDE.theFrame,
                        IDEMsg.getMessage("PushToServerSqlDump", new Object[]{file.getPath()}),
                        IDEMsg.getMessage("PushToServerTitle"), JOptionPane.INFORMATION_MESSAGE);
            }
            if (bean != null) {
                bean.storeSecurityMap(name, securityMapEntries);
                // The package is removed and then added again, so whatever is stored for it is
                // replaced instead of merged. Each call fetches a new system cookie.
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
            // Runs on every path, so the bean obtained above is handed back even after a failure;
            // it may still be null if the failure came before it was fetched.
            removeSecurityEJB(bean);
        }
    }

    private void close() {
        //
        // remember window geometry and tree state for the next session
        //
        Rectangle bounds = getBounds();
        int dividerLocation = splitter.getDividerLocation();
        HashMap properties = IDEPreferences.securityManagerProperties;
        properties.put("xpos", Integer.toString(bounds.x));
        properties.put("ypos", Integer.toString(bounds.y));
        properties.put("width", Integer.toString(bounds.width));
        properties.put("height", Integer.toString(bounds.height));
        properties.put("splitter", Integer.toString(dividerLocation));
        properties.put("expanded", browser.tree.getExpandedNodes());
        IDEPreferences.store();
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
                    // Cancel returns before cancelEditing, so the node being edited stays open in
                    // the desktop.
                    return;
                default:
                    break;
            }
        } else {
            setVisible(false);
            dispose();
        }
        cancelEditing();
    }

    private static void addBaseClassInfo(MiniHTMLParser parser, SecurityDatabase database, Project project, String formName,
            String containerName) {
        // For the top-level container, base-class information is first added for every nested
        // container. The list is cloned because addContainer below adds new containers to the
        // parser while the loop runs.
        if (containerName.equals(".top.")) {
            for (String container : (ArrayList<String>) parser.getContainers().clone()) {
                addBaseClassInfo(parser, database, project, formName, parser.getContainerName(container));
            }
        }
        String baseClass = parser.getBaseClass(containerName);
        if (baseClass != null) {
            baseClass = TagManager.mapAlias(baseClass);
        }
        Project baseProject = (baseClass != null && baseClass.length() != 0)
                ? Project.currentProject.getProject(baseClass) : null;
        if (baseProject != null) {
            int lastDot = baseClass.lastIndexOf('.');
            // For a base class "a.b.Form" the prefix is "a/b/" (backslashes become slashes), and
            // only objects stored under that prefix are copied into this form.
            String prefix = baseClass.substring(0, lastDot).replace('\\', '/') + "/";
            String[] commandNames = database.getCommandNames(baseProject, baseClass);
            String[] objectNames = database.getObjectNamesWithPrefix(baseProject, prefix);
            parser.addCommands(containerName, commandNames);
            String shortBaseClass = LayoutPanel.getShortBaseClass(baseClass);
            for (int i = 0; i < objectNames.length; i++) {
                String objectName = objectNames[i];
                String relativeName = objectName.substring(prefix.length());
                // At top level a new container is named "ShortBase.relative." with a dot at the
                // end; nested containers are joined with "/" instead.
                String newContainer = containerName.equals(".top.") ? shortBaseClass + "." + relativeName + "."
                        : containerName + "/" + relativeName;
                String[] objectCommands = database.getCommandNames(baseProject, objectName);
                int objectType = database.getObjectType(baseProject, objectName);
                // The trailing dot is removed only in the name shown after the colon; newContainer
                // above was already built from the name that still has the dot.
                if (relativeName.endsWith(".")) {
                    relativeName = relativeName.substring(0, relativeName.length() - 1);
                }
                parser.addContainer(newContainer, baseClass + ":" + relativeName, objectType, objectCommands);
            }
        }
    }

    /**
     * Adds entries only for files that have none in the database, so permissions already stored
     * are kept. Containers get a bloom filter and are read from their form; other types get the
     * default permissions for their type. Recurses through the immediate libraries, so libraries
     * shared further down are visited again.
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
                Project fileProject = Project.currentProject.getProject(file);
                // The owning project is looked up from the current project, not from the project
                // passed in, so a library file is stored under the project that resolves it.
                if (database.getObject(fileProject, file) == null) {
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
        // A database is created only when no security file exists yet; an existing file is never
        // overwritten here.
        if (new File(project.getSecurityPath()).exists()) {
            return;
        }
        SecurityDatabase database = new SecurityDatabase(project);
        addMissingDatabaseEntries(project, database);
        database.store();
    }

    private void addPermissionsForStaticContentFolders(Project project, String folderPath, String sourcePath) {
        if (database.getObject(project, sourcePath) == null) {
            // Each folder gets its own copy of the defaults, so changing one folder's permissions
            // does not affect the shared DEFAULT_PERMISSIONS.
            database.addObject(project, sourcePath, 16, (HashMap) DEFAULT_PERMISSIONS.clone());
        }
        String fullPath = project.getSourceDir() + "/" + sourcePath;
        File folder = new File(fullPath);
        String[] entries = folder.list();
        // list() returns null when the path is not a readable directory; in that case recursion
        // stops.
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
}
