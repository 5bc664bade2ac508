package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.MiniHTMLParser;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.mgr.datatypes.NXJService;
import com.torrovo.nxj.security.RoleStampPair;
import com.torrovo.nxj.security.xml.AbstractElement;
import com.torrovo.nxj.security.xml.DataViewElement;
import com.torrovo.nxj.security.xml.FolderElement;
import com.torrovo.nxj.security.xml.FormElement;
import com.torrovo.nxj.security.xml.NxjAppElement;
import com.torrovo.nxj.security.xml.ReportElement;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SecurityManager extends JDialog implements WindowListener,
                                                        DocumentListener,
                                                        ItemListener,
                                                        ClipboardOwner,
                                                        FocusListener {
    private static SecurityDatabase theDatabase;
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private Object clipboardContents;
    private Browser browser;
    private Desktop desktop = new Desktop();
    private ObjectPanel objectPanel = new ObjectPanel();
    private RolePanel rolePanel = new RolePanel();

    private SecurityNode editNode;
    private boolean modified;
    private SecurityDatabase database;
    private boolean settingPartner;

    private static final HashMap FORM_PERMISSIONS;
    private static final HashMap DATA_VIEW_PERMISSIONS;
    private static final HashMap NO_PERMISSIONS;
    private static final HashMap APPLICATION_PERMISSIONS;
    private static final RoleStampPair emptyRole = new RoleStampPair("", 0L);

    private AbstractAction saveAction = new SaveAction();
    private AbstractAction setToDefaultAction = new SetToDefaultAction();

    static final String TITLE;

    private void loadDatabase() {
        new HashSet();
        File securityFile = new File(Project.currentProject.getSecurityPath());
        long lastStored = 0L;
        if (securityFile.exists()) {
            lastStored = securityFile.lastModified();
        }
        database = getSecurityDatabase();
        // The application entry, with the empty name, is created with a clone of the defaults so
        // that later edits never change the shared static map.
        if (database.getObject(Project.currentProject, "") == null) {
            database.addObject(Project.currentProject,
                               "",
                               -1,
                               (HashMap)APPLICATION_PERMISSIONS.clone());
        }
        Project[] libraries = Project.currentProject.getLibraries();
        addPermissionsForStaticContentFolders(Project.currentProject,
                                              "Static Content",
                                              "Static_Content");
        for (int i = 0; i < libraries.length; i++) {
            addPermissionsForStaticContentFolders(libraries[i],
                                                  "Static Content",
                                                  "Static_Content");
        }
        // Catalog roles are merged before the missing-entry pass so that the entries it adds can
        // see the new roles.
        mergeCatalogRoles(lastStored);
        addMissingDatabaseEntries(Project.currentProject, database);
        // Record the base classes of services that changed since the last store
        for (String serviceKey : (Set<String>)findModifiedServices(lastStored)) {
            // A service key keeps its path after the first ';'. With no ';' the whole key is used,
            // because indexOf gives -1 and the substring starts at 0.
            String servicePath = serviceKey.substring(serviceKey.indexOf(';') + 1);
            // The class name runs from just after the first separator to the last '.'. For example
            // "src/a/B.fx" gives "a/B".
            String className =
                servicePath.substring(servicePath.replace('\\', '/').indexOf('/') + 1,
                                      servicePath.lastIndexOf('.'));
            Project project = Project.currentProject.getProject(servicePath);
            try {
                Class baseClass = DataSourceDescriptor.getBaseClass(className);
                // Only a real base class is recorded; Object and NXJService mean the service has
                // no base of its own.
                if (baseClass != Object.class && baseClass != NXJService.class) {
                    String baseClassPath =
                        com.torrovo.nxj.ide.Browser.getSourcePrefix(50) + "/" +
                        baseClass.getName().replace('.', '/') + ".fx";
                    database.setBaseClass(project, servicePath, baseClassPath);
                }
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is logged and skipped, so one bad service does not
                // stop the load.
                UDebug.log(e);
            }
        }
        Set modifiedFiles = findModifiedFiles(lastStored);
        Map bloomFilters = getBloomFiltersFromDatabase();
        Set knownObjects = bloomFilters.keySet();
        HashSet processed = new HashSet();
        int pass = 0;
        // Repeats until no file is left to re-check; a changed object can queue others that refer
        // to it, so the work spreads in waves.
        while (modifiedFiles.size() != 0) {
            HashSet pending = new HashSet();
            // Every key seen in any wave is added to processed, but processed is never read here.
            processed.addAll(modifiedFiles);
            pending.addAll(modifiedFiles);
            modifiedFiles.clear();
            for (String key : (HashSet<String>)pending) {
                // Before ordering the wave, each pending key gets its filter rebuilt from the
                // current file content, so the dependency test uses fresh references.
                bloomFilters.put(key, new BloomFilter(getBloomFilter(key)));
            }
            while (pending.size() != 0) {
                // Prefer an object that does not depend on any other pending object
                String independent = null;
                boolean changed = false;
                // Recomputed on every pick, since the pending set shrinks by one each time.
                String[] keys = (String[])pending.toArray(new String[pending.size()]);
                for (int j = 0; j < keys.length && independent == null; j++) {
                    boolean free = true;
                    for (int k = 0; k < keys.length && free; k++) {
                        // An object is free only when it depends on no other object still pending;
                        // comparing an object with itself is skipped.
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
                // If every pending object depends on another, as in a reference cycle, the first
                // key is taken so the loop still finishes.
                String key = independent == null ? keys[0] : independent;
                String relativePath = SecurityDatabase.getRelativePathFromObjectKey(key);
                SecurityDatabase.getAbsolutePathFromObjectKey(key);
                Project project = SecurityDatabase.getProjectFromObjectKey(key);
                relativePath.substring(relativePath.replace('\\', '/').lastIndexOf('/') + 1,
                                       relativePath.lastIndexOf('.'));
                String absolutePath = project.getAbsolutePath(relativePath).replace('\\', '/');
                int objectType = project.getObjectType(relativePath);
                String bloomFilter = getBloomFilter(project, relativePath);
                // The key is dropped before any check that might add keys; re-checks go to
                // modifiedFiles for the next wave, never back into pending.
                pending.remove(key);
                // The database is written only when the filter text differs from the stored one,
                // and only then does the object count as changed.
                if (!bloomFilter.equals(database.getBloomFilter(project, relativePath))) {
                    database.setBloomFilter(project, relativePath, bloomFilter);
                    changed = true;
                }
                bloomFilters.put(key, new BloomFilter(bloomFilter));
                // For these object types the form file also has to be parsed. Its result replaces
                // changed, so a filter change alone does not queue dependants for these types.
                if (objectType == 0 || objectType == 36 || objectType == 35 ||
                    objectType == 38 || objectType == 47) {
                    changed = synchDatabaseFromForm(database, project, relativePath, objectType);
                }
                if (changed) {
                    // Objects that refer to this one have to be checked again
                    for (String other : (Set<String>)knownObjects) {
                        // A dependant is any known object whose filter reports the absolute path
                        // of the changed object. A filter can give false positives, so at worst an
                        // extra object is re-checked.
                        if (((BloomFilter)bloomFilters.get(other)).get(absolutePath) &&
                            !modifiedFiles.contains(other) &&
                            !other.equals(key)) {
                            modifiedFiles.add(other);
                        }
                    }
                }
            }
        }
        // Stored once, after all waves, not after each object.
        database.store();
    }

    public static void saveDatabase() {
        if (theDatabase != null) {
            theDatabase.store();
        }
    }

    /**
     * Walks the element tree and builds each object key from the names of its ancestors. Keys are
     * lower-cased before lookup.
     */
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
                                                (HashMap)object.permissions);
                    }
                    mergeInteractiveRoleListForElement(view, (HashMap)object.permissions);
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
                    // An element with no name adds nothing to the path. Dots in names become path
                    // separators.
                    s = element.getName() == null ? currentName : currentName + "/" + element.getName().replaceAll("\\.", "/");
                }
                mergeRoleList(child, s, isDataView);
            }
        } else if (element instanceof DataViewElement) {

            DataViewElement view = (DataViewElement)element;
            String key = view.getName();
            // A data view nested in another data view keeps its name as it is and gets no ".fx". A
            // top-level view is turned into a file path.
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
                                            (HashMap)object.permissions);
                }
                mergeInteractiveRoleListForElement(view, (HashMap)object.permissions);
            }
        } else if (element instanceof ReportElement) {

            ReportElement view = (ReportElement)element;
            String key = view.getName();
            key = currentName + "/" + key;

            SecurityDatabase.SecuredObject object = database.getObject(key.toLowerCase());

            if (object != null) {
                mergeRoleListForElement("Read", view.getReadRoleList(), (HashMap)object.permissions);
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

    /**
     * Keeps the newer of the stored and incoming role lists for one command. Incoming text looks
     * like "roleA;roleB:1700", with the stamp after the first ':'.
     */
    private void mergeRoleListForElement(String commandName,
                                         String newRoleWithStamp,
                                         HashMap objectPermission) {

        RoleStampPair roleStampPair =
            (RoleStampPair)objectPermission.get(commandName);
        long newStamp = getTimeStamp(newRoleWithStamp);
        String newRole = getRoleList(newRoleWithStamp);
        if (roleStampPair != null) {
            // Equal stamps keep the stored value, so merging the same input twice changes nothing.
            if (newStamp > roleStampPair.timeStamp) {
                roleStampPair.roleList = newRole;
                roleStampPair.timeStamp = newStamp;
            }
        } else {
            if (newRole != null) {
                // The new pair is built but never put into objectPermission, so a command without
                // an entry stays without one.
                roleStampPair =
                        new RoleStampPair(newRole, newStamp);
            }
        }
    }

    /**
     * A null input gives stamp 0, which never wins over a stored pair. Text with no ':' is parsed
     * whole, and a non-numeric stamp throws NumberFormatException.
     */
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
        // Text without ':' makes indexOf return -1, and substring then throws.
        return roleWithStamp.substring(0, roleWithStamp.indexOf(":"));
    }

    /**
     * Once another owner takes the system clipboard, our cached selection is out of date.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        clipboardContents = null;
    }

    private void mergeCatalogRoles(long since) {
        String[] catalogFiles =
            Project.currentProject.getAllFiles(51,
                                               true);

        for (int i = 0; i < catalogFiles.length; i++) {
            String partialCatalogName = catalogFiles[i];
            String fullCatalogName =
                Project.currentProject.getAbsolutePath(partialCatalogName);
            File catalogFile = new File(fullCatalogName);
            // Only catalogs changed since the last store are read. Roles already known are not
            // added again.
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

    /**
     * Trims the list and the first role only; the roles after it keep their spaces. An empty list,
     * or only ";" separators, cannot reach nextToken, because an empty trimmed string returns
     * early.
     */
    private static String normalizeRoleList(String inputRoleList,
                                            boolean isSetting) {
        String roleList = inputRoleList.trim();

        // When reading, the display placeholder stands for no roles; when setting, it is kept as
        // literal text.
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

    /**
     * Renames the folder entry and every entry whose name starts with the old prefix, then stores
     * once.
     */
    public static void renameFolder(Project project,
                                    String oldFolderName,
                                    String newFolderName) {
        if (oldFolderName.equals(newFolderName)) {
            return;
        }
        SecurityDatabase database = getSecurityDatabase();
        if ((database != null) &&
            (database.getObject(project, oldFolderName) != null)) {
            // The prefix check has no trailing separator, so "a" also matches "ab/x", and such an
            // entry becomes newPrefix + "b/x".
            String oldPrefix = oldFolderName.replace('\\', '/');
            String newPrefix = newFolderName.replace('\\', '/');
            String[] subObjectList =
                database.getObjectNamesWithPrefix(project,
                                                  oldPrefix);
            renameObjectInternal(database,
                                 project,
                                 oldFolderName,
                                 newFolderName);
            for (int i = 0; i < subObjectList.length; i++) {
                // Every returned name starts with oldPrefix, so cutting off its length leaves the
                // part below the folder.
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

    /**
     * Objects nested in a form are stored under the form path without its extension. For example
     * "f/Main.fx" owns "f/Main/grid".
     */
    public static void renameObject(String oldObjectName,
                                    String newObjectName) {
        if (oldObjectName.equals(newObjectName)) {
            return;
        }
        SecurityDatabase database = getSecurityDatabase();
        Project project =
                Project.currentProject.getProject(oldObjectName);
        if ((database != null) &&
            (database.getObject(project, oldObjectName) != null)) {
            String oldPath = oldObjectName.replace('\\', '/');
            // A name with no '.' gives pos -1, and substring then throws.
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

    /**
     * A rename is an add of the new name followed by a remove of the old one. The old entry must
     * exist, or object.type throws NullPointerException.
     */
    private static void renameObjectInternal(SecurityDatabase database,
                                             Project project,
                                             String oldObjectName,
                                             String newObjectName) {
        SecurityDatabase.SecuredObject object =
            database.getObject(project, oldObjectName);
        database.addObject(project,
                           newObjectName,
                           object.type,
                           (HashMap)object.permissions,
                           (HashMap)object.commandPermissions);
        database.removeObject(project, oldObjectName);
    }

    private void save() {
        // A tree edit that is still open must be committed first. If it is refused, nothing is
        // saved.
        if (browser.tree.isEditing()) {
            if (!browser.tree.stopEditing()) {
                return;
            }
        }
        // The panel must also accept its changes before storing; otherwise the modified flag stays
        // set.
        if (stopEditing()) {
            database.store();
            setModified(false);
        }
    }

    void setClipboardContents(String contents) {
        StringSelection selection = new StringSelection(contents);
        // Passing this as owner lets lostOwnership clear the cache.
        clipboard.setContents(selection, this);
        clipboardContents = selection;
    }

    private void setModified(boolean b) {
        modified = b;
        if (saveAction != null) {
            saveAction.setEnabled(modified);
        }
        setTitle();
    }

    private void setTitle() {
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

    /**
     * Brings the entries for one form in line with its parsed .jsp. Returns true if anything
     * stored changed. Any failure is logged, and the changes made up to that point are returned.
     */
    private static boolean synchDatabaseFromForm(SecurityDatabase database,
                                                 Project project,
                                                 String objectName,
                                                 int objectType) {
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
            // The page parsed is the .jsp next to the object, found by swapping its extension.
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
            // A new form starts with the shared FORM_PERMISSIONS map, which is not cloned.
            if (alreadyPresentObject == null) {
                alreadyPresentObject =
                        database.addObject(project,
                                           objectName,
                                           objectType,
                                           FORM_PERMISSIONS);
                result = true;
            }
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
            for (int i = 0; i < priorSubObjects.length; i++) {
                String subObjectName = priorSubObjects[i];
                // Children that still exist are kept as they are and are not rebuilt below. Stored
                // children that no longer appear in the page are removed.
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
            // Iterates by the count of distinct child paths, so duplicate container names leave
            // the tail of containers unvisited.
            for (int i = 0; i < size; i++) {
                String containerKey = (String)containers.get(i);
                String containerName =
                    parser.getContainerName(containerKey);
                int containerType =
                    parser.getContainerType(containerKey);
                // Names containing '<' are skipped and never stored.
                if ((containerName.indexOf('<') == -1) &&
                    !failedAttempts.contains(containerName)) {
                    HashMap permissions =
                        new HashMap();
                    String[] subCommandNames =
                        parser.getCommands(containerName.replace('\\',
                                                                 '/'));
                    for (int k = 0;
                                                k < subCommandNames.length;
                                                k++) {
                        // Each command in the container starts with the shared empty role.
                        permissions.put(subCommandNames[k],
                                        emptyRole);
                    }
                    SecurityDatabase.SecuredObject candidate =
                        database.getObject(project,
                                           baseName +
                                           containerName);
                    // The entry is rewritten only when it is missing or its command set differs;
                    // equal sets leave its permissions untouched.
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
            HashMap oldCommandPermissions =
                alreadyPresentObject.commandPermissions;
            HashMap newCommandPermissions =
                new HashMap();
            String[] newCommands =
                parser.getCommands(patternString);
            // Commands that are still present keep their stored roles. New ones get the empty
            // role, and dropped ones are left out.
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
        // Selecting the node being edited again does nothing.
        if (editNode == node) {
            return;
        }
        // If the current edit cannot be committed, the selection goes back to that node and the
        // switch is cancelled.
        if (!stopEditing()) {
            browser.select(editNode);
            return;
        }
        if (node instanceof RoleNode) {
            rolePanel.setPartner((RoleNode)node);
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
        // Set only after the panels are switched, so a refused stopEditing leaves the old node in
        // place.
        editNode = node;
        setTitle();
    }

    /**
     * Returns false only when the panel rejects its input. Nodes that cannot be edited always
     * pass.
     */
    private boolean stopEditing() {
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

}
