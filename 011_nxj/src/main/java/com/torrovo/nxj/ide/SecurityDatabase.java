package com.torrovo.nxj.ide;

import com.torrovo.nxj.security.RoleStampPair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The security definitions of a project, kept in its .sec file: the roles and, per secured
 * object (the application, files and the containers inside forms), its permissions and command
 * permissions as role lists with time stamps, its base class and the Bloom filter of what it
 * refers to. The database of a project also holds what it redefines for objects and roles of its
 * libraries; each library's own definitions are read from the library's .sec file.
 * <p>
 * Objects are named by their path relative to the project source folder ("" is the
 * application); names are compared without case. The key of an object across projects is
 * "projectPath;name".
 * <p>
 * File format (UTF-8 XML), where project is "" for the project itself, else the library name:
 * <pre>
 * &lt;security&gt;
 *   &lt;role project="" name="Clerk" description="" defaultRule="1"&gt;
 *     &lt;property name="..." value="..."/&gt;
 *   &lt;/role&gt;
 *   &lt;object project="" name="Classes/a/F.fx" type="0" baseClass="..." bloomFilter="..."&gt;
 *     &lt;permission name="Add" roles="Clerk;Boss" stamp="1700000000000"/&gt;
 *     &lt;command name="Print" roles="" stamp="0"/&gt;
 *   &lt;/object&gt;
 * &lt;/security&gt;
 * </pre>
 */
public class SecurityDatabase {

    /** Shown for a role list that is set and empty: nobody has the permission. */
    public static final String EMPTY_DISPLAY_NAME = "<none>";

    /** The database last loaded or stored for the current project; see getAllRoles. */
    private static SecurityDatabase currentDatabase;

    private final Project project;
    /**
     * Object key (see key) to SecuredObject. Insertion order is kept and is the order store writes
     * objects in; a key read twice keeps the place of its first entry.
     */
    private final LinkedHashMap objects = new LinkedHashMap();
    /**
     * Roles in the order read or added; store writes them in this order. getRole matches the
     * project by identity and the name with case, unlike object names.
     */
    private final ArrayList roles = new ArrayList();
    /**
     * Library path to that library's own database. getDatabaseForLibrary fills it and
     * removeLibrary empties it.
     */
    private final HashMap libraryDatabases = new HashMap();
    /** Bloom filters set for objects not added yet (key to filter); addObject gives each to its object. */
    private final HashMap pendingBloomFilters = new HashMap();

    //=========================================================
    // Nested classes
    //=========================================================

    /**
     * A role as defined in a project; a database may also hold redefinitions of library roles.
     */
    public static class Role {
        public Project project;
        public String name;
        public String description;
        public int defaultRule;
        public HashMap properties;

        /**
         * A null description becomes "" and null properties an empty map, so write never meets a
         * null properties map.
         */
        public Role(Project project, String name, String description, int defaultRule, HashMap properties) {
            this.project = project;
            this.name = name;
            this.description = description == null ? "" : description;
            this.defaultRule = defaultRule;
            this.properties = properties == null ? new HashMap() : properties;
        }
    }

    /**
     * A secured object: its type (the project object type, -1 for the application), its
     * permissions and command permissions (name to RoleStampPair).
     */
    public static class SecuredObject {
        public Project project;
        public String name;
        public int type;
        public HashMap permissions;
        public HashMap commandPermissions;
        public String baseClass;
        public String bloomFilter;

        /**
         * Name and maps are kept as given, neither normalized nor copied. baseClass and
         * bloomFilter stay null until set, and null ones are left out of the file.
         */
        SecuredObject(Project project, String name, int type, HashMap permissions, HashMap commandPermissions) {
            this.project = project;
            this.name = name;
            this.type = type;
            this.permissions = permissions;
            this.commandPermissions = commandPermissions;
        }
    }

    /**
     * The security file could not be read; the message says why.
     */
    public static class LoadException extends Exception {
        public LoadException(String message) {
            super(message);
        }
    }

    //=========================================================
    // Constructors
    //=========================================================

    public SecurityDatabase(Project project) {
        this.project = project;
    }

    //=========================================================
    // Object keys
    //=========================================================

    private static String normalize(String name) {
        // Only backslashes become slashes; case is left as is, since key lowercases the whole key
        // afterwards.
        return name.replace('\\', '/');
    }

    private static String key(Project project, String name) {
        // Only the name is normalized, not the project path. Example: path "C:\P" with name
        // "Classes\a\F.fx" gives "c:\p;classes/a/f.fx".
        return (project.path + ";" + normalize(name)).toLowerCase();
    }

    public static Project getProjectFromObjectKey(String key) {
        // The key must hold a ';', else substring throws; the project path runs up to the first
        // ';'.
        String projectPath = key.substring(0, key.indexOf(';'));
        return Project.currentProject.getProject(projectPath);
    }

    public static String getRelativePathFromObjectKey(String key) {
        // Without a ';' indexOf gives -1, so the whole string comes back; getDefault relies on
        // that for a base class given as a plain path.
        return key.substring(key.indexOf(';') + 1);
    }

    public static String getAbsolutePathFromObjectKey(String key) {
        return getProjectFromObjectKey(key).getAbsolutePath(getRelativePathFromObjectKey(key));
    }

    //=========================================================
    // Loading and storing
    //=========================================================

    /**
     * Reads the project's security file, replacing what the database held.
     */
    public void load() throws LoadException {
        load(project.getSecurityPath());
        // Reached only when the load succeeded, so a failed load never changes what getAllRoles
        // reads.
        if (project == Project.currentProject) {
            currentDatabase = this;
        }
    }

    private void load(String path) throws LoadException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        } catch (Exception e) {
            throw new LoadException(IDEMsg.getMessage("ErrorLoadingSecurityDatabase") + " " + path + ": " + e.getMessage());
        }
        Element root = doc.getDocumentElement();
        if (!"security".equals(root.getTagName())) {
            throw new LoadException(IDEMsg.getMessage("ErrorLoadingSecurityDatabase") + " " + path);
        }
        // Cleared only after parsing and the root check succeeded, so a failed load leaves the
        // earlier contents. pendingBloomFilters and the library cache are not cleared.
        objects.clear();
        roles.clear();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element e = (Element)node;
            Project owner = project.getLibrary(e.getAttribute("project"));
            if (owner == null) {
                // a library no longer used by the project: its definitions are dropped
                continue;
            }
            if ("role".equals(e.getTagName())) {
                HashMap properties = new HashMap();
                // getElementsByTagName searches all descendants, not just direct children; a
                // repeated property name keeps its last value.
                NodeList props = e.getElementsByTagName("property");
                for (int j = 0; j < props.getLength(); j++) {
                    Element p = (Element)props.item(j);
                    properties.put(p.getAttribute("name"), p.getAttribute("value"));
                }
                // A missing or non-numeric defaultRule reads as 1.
                roles.add(new Role(owner, e.getAttribute("name"), e.getAttribute("description"),
                                   parseInt(e.getAttribute("defaultRule"), 1), properties));
            } else if ("object".equals(e.getTagName())) {
                HashMap permissions = new HashMap();
                HashMap commandPermissions = new HashMap();
                NodeList perms = e.getChildNodes();
                // Only element children count. Tags other than permission and command are skipped,
                // a repeated name keeps its last pair, and a missing or bad stamp reads as 0.
                for (int j = 0; j < perms.getLength(); j++) {
                    if (!(perms.item(j) instanceof Element)) {
                        continue;
                    }
                    Element p = (Element)perms.item(j);
                    RoleStampPair pair = new RoleStampPair(p.getAttribute("roles"), parseLong(p.getAttribute("stamp")));
                    if ("permission".equals(p.getTagName())) {
                        permissions.put(p.getAttribute("name"), pair);
                    } else if ("command".equals(p.getTagName())) {
                        commandPermissions.put(p.getAttribute("name"), pair);
                    }
                }
                // A missing or non-numeric type reads as -1, the application's type.
                SecuredObject object = new SecuredObject(owner, e.getAttribute("name"),
                                                         parseInt(e.getAttribute("type"), -1),
                                                         permissions, commandPermissions);
                // getAttribute gives "" for an absent attribute; hasAttribute keeps absent as
                // null, so write omits it again.
                if (e.hasAttribute("baseClass")) {
                    object.baseClass = e.getAttribute("baseClass");
                }
                if (e.hasAttribute("bloomFilter")) {
                    object.bloomFilter = e.getAttribute("bloomFilter");
                }
                // The object keeps its name as read, while the key is normalized and lowercased.
                objects.put(key(owner, object.name), object);
            }
        }
    }

    /**
     * A missing attribute comes in as "", which also falls to the default.
     */
    private static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Writes the database to the project's security file. A failure is reported to the user and
     * the file is left as it was, or, when it was already removed, the written content is kept
     * in the temporary file beside it.
     */
    public void store() {
        String path = project.getSecurityPath();
        File file = new File(path);
        File temp = new File(path + ".tmp");
        try {
            // Everything goes to the temporary file and is closed before the old file is touched,
            // so a failed write leaves the old file intact. The charset matches the UTF-8
            // declaration that write puts first.
            Writer w = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(temp)), "UTF8");
            try {
                write(w);
            } finally {
                w.close();
            }
            // Deleted first because File.renameTo can fail when the target exists, depending on
            // the platform.
            if (file.exists() && !file.delete()) {
                throw new IOException(path);
            }
            if (!temp.renameTo(file)) {
                throw new IOException(path);
            }
            // Reached only after a successful rename.
            if (project == Project.currentProject) {
                currentDatabase = this;
            }
        } catch (IOException e) {
            UDebug.log(e);
            // The temp file is removed only while the old file still exists; once the old one is
            // gone, the temp file holds the only copy.
            if (file.exists()) {
                temp.delete();
            }
            // Without a frame the failure is only logged.
            if (IDE.theFrame != null) {
                IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSaving", new Object[] {path}));
            }
        }
    }

    private void write(Writer w) throws IOException {
        // Roles are written before objects. Property and permission names are sorted, so the
        // output does not depend on hash order.
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<security>\n");
        for (int i = 0; i < roles.size(); i++) {
            Role role = (Role)roles.get(i);
            w.write("  <role project=\"" + escape(project.getLibraryName(role.project)) + "\" name=\"" + escape(role.name)
                    + "\" description=\"" + escape(role.description) + "\" defaultRule=\"" + role.defaultRule + "\">\n");
            ArrayList names = new ArrayList(role.properties.keySet());
            Collections.sort(names);
            for (int j = 0; j < names.size(); j++) {
                String name = (String)names.get(j);
                w.write("    <property name=\"" + escape(name) + "\" value=\""
                        + escape(String.valueOf(role.properties.get(name))) + "\"/>\n");
            }
            w.write("  </role>\n");
        }
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            SecuredObject o = (SecuredObject)it.next();
            w.write("  <object project=\"" + escape(project.getLibraryName(o.project)) + "\" name=\"" + escape(o.name)
                    + "\" type=\"" + o.type + "\"");
            if (o.baseClass != null) {
                w.write(" baseClass=\"" + escape(o.baseClass) + "\"");
            }
            if (o.bloomFilter != null) {
                w.write(" bloomFilter=\"" + escape(o.bloomFilter) + "\"");
            }
            w.write(">\n");
            writePairs(w, "permission", o.permissions);
            writePairs(w, "command", o.commandPermissions);
            w.write("  </object>\n");
        }
        w.write("</security>\n");
    }

    private static void writePairs(Writer w, String tag, Map map) throws IOException {
        ArrayList names = new ArrayList(map.keySet());
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            String name = (String)names.get(i);
            RoleStampPair pair = (RoleStampPair)map.get(name);
            w.write("    <" + tag + " name=\"" + escape(name) + "\" roles=\"" + escape(pair.roleList)
                    + "\" stamp=\"" + pair.timeStamp + "\"/>\n");
        }
    }

    /**
     * Null is written as "", so it reads back as "". Newline, carriage return and tab become
     * character references because an XML parser turns literal ones in attribute values into
     * spaces. Apostrophes need nothing, as every attribute is in double quotes.
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\n': buf.append("&#10;"); break;
                case '\r': buf.append("&#13;"); break;
                case '\t': buf.append("&#9;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * The database of a library as the library itself defines it, read from its own security
     * file (empty when it has none) and kept for later calls.
     */
    public SecurityDatabase getDatabaseForLibrary(Project library) {
        // Cached by library path even when the library has no file or its file fails to load; that
        // empty database stays until removeLibrary.
        SecurityDatabase db = (SecurityDatabase)libraryDatabases.get(library.path);
        if (db == null) {
            db = new SecurityDatabase(library);
            if (new File(library.getSecurityPath()).exists()) {
                try {
                    // The private load, so currentDatabase stays as it is.
                    db.load(library.getSecurityPath());
                } catch (LoadException e) {
                    UDebug.log(e);
                }
            }
            libraryDatabases.put(library.path, db);
        }
        return db;
    }

    /**
     * Drops everything this database holds for a library that was removed from the project.
     */
    public void removeLibrary(Project library) {
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            // Projects are compared by identity. The cached library database is dropped too, so it
            // is read again on next use.
            if (((SecuredObject)it.next()).project == library) {
                it.remove();
            }
        }
        for (Iterator it = roles.iterator(); it.hasNext();) {
            if (((Role)it.next()).project == library) {
                it.remove();
            }
        }
        libraryDatabases.remove(library.path);
    }

    //=========================================================
    // Roles
    //=========================================================

    public Role[] getRoles() {
        return (Role[])roles.toArray(new Role[roles.size()]);
    }

    /**
     * The roles of the database last loaded or stored for the current project.
     */
    public static Role[] getAllRoles() {
        // Empty before any load or store of the current project's database.
        return currentDatabase == null ? new Role[0] : currentDatabase.getRoles();
    }

    public Role getRole(Project project, String name) {
        for (int i = 0; i < roles.size(); i++) {
            Role role = (Role)roles.get(i);
            if (role.project == project && role.name.equals(name)) {
                return role;
            }
        }
        return null;
    }

    public void addRole(Project project, String name) {
        addRole(project, name, "", 1, new HashMap());
    }

    public void addRole(Project project, String name, String description, int defaultRule, HashMap properties) {
        // An existing role is updated in place and keeps its position in the list.
        Role role = getRole(project, name);
        if (role == null) {
            roles.add(new Role(project, name, description, defaultRule, properties));
        } else {
            role.description = description == null ? "" : description;
            role.defaultRule = defaultRule;
            role.properties = properties == null ? new HashMap() : properties;
        }
    }

    public void updateRole(Project project, String name, String description, int defaultRule, HashMap properties) {
        // Same as addRole, so it also adds a role that is missing.
        addRole(project, name, description, defaultRule, properties);
    }

    /**
     * Renames the role and every reference to it in the role lists of this database.
     */
    public void renameRole(Project project, String oldName, String newName) {
        Role role = getRole(project, oldName);
        if (role != null) {
            role.name = newName;
        }
        // Role lists hold bare names without a project, so references are renamed in every object
        // even when no role of this project matched. Each changed pair gets this time as its
        // stamp.
        long now = System.currentTimeMillis();
        for (Iterator it = objects.values().iterator(); it.hasNext();) {
            SecuredObject o = (SecuredObject)it.next();
            renameInRoleLists(o.permissions, oldName, newName, now);
            renameInRoleLists(o.commandPermissions, oldName, newName, now);
        }
    }

    private static void renameInRoleLists(Map map, String oldName, String newName, long now) {
        // Replacing the value of an existing key is not a structural change, so the put below does
        // not break this iteration.
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object permission = it.next();
            RoleStampPair pair = (RoleStampPair)map.get(permission);
            // split drops trailing empty entries. Entries are compared trimmed; unchanged ones
            // keep their spaces and a renamed one is written bare. Example: "Clerk; Boss" with
            // Boss renamed to Chief gives "Clerk;Chief".
            String[] list = pair.roleList.split(";");
            boolean changed = false;
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < list.length; i++) {
                String role = list[i];
                if (role.trim().equals(oldName)) {
                    role = newName;
                    changed = true;
                }
                if (buf.length() != 0) {
                    buf.append(';');
                }
                buf.append(role);
            }
            if (changed) {
                // a new pair, so that a pair shared with other maps is not changed
                map.put(permission, new RoleStampPair(buf.toString(), now));
            }
        }
    }

    public void deleteRole(Project project, String name) {
        // Role lists that name the role are left as they are.
        Role role = getRole(project, name);
        if (role != null) {
            roles.remove(role);
        }
    }

    //=========================================================
    // Secured objects
    //=========================================================

    /**
     * The object with this key ("projectPath;name", compared without case), or null.
     */
    public SecuredObject getObject(String key) {
        // Only the name part is normalized, as in key. Example: "C:\P;Classes\a\F.fx" looks up
        // "c:\p;classes/a/f.fx".
        int i = key.indexOf(';');
        return (SecuredObject)objects.get((key.substring(0, i + 1) + normalize(key.substring(i + 1))).toLowerCase());
    }

    public SecuredObject getObject(Project project, String name) {
        return (SecuredObject)objects.get(key(project, name));
    }

    public SecuredObject addObject(Project project, String name, int type, HashMap permissions) {
        return addObject(project, name, type, permissions, new HashMap());
    }

    /**
     * Adds the object, or replaces the type and permissions of one with this name; its base class
     * and Bloom filter are kept. The maps are copied, so the caller's maps stay its own.
     */
    public SecuredObject addObject(Project project, String name, int type, HashMap permissions, HashMap commandPermissions) {
        SecuredObject object = getObject(project, name);
        // A null map becomes an empty one.
        HashMap p = copy(permissions);
        HashMap c = copy(commandPermissions);
        if (object == null) {
            // The stored name is normalized but keeps its case. A pending filter moves onto the
            // new object and leaves the pending map.
            object = new SecuredObject(project, normalize(name), type, p, c);
            object.bloomFilter = (String)pendingBloomFilters.remove(key(project, name));
            objects.put(key(project, name), object);
        } else {
            object.type = type;
            object.permissions = p;
            object.commandPermissions = c;
        }
        return object;
    }

    private static HashMap copy(Map map) {
        HashMap result = new HashMap();
        if (map != null) {
            for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                Object name = it.next();
                RoleStampPair pair = (RoleStampPair)map.get(name);
                result.put(name, new RoleStampPair(pair.roleList, pair.timeStamp));
            }
        }
        return result;
    }

    public void removeObject(Project project, String name) {
        objects.remove(key(project, name));
    }

    /**
     * The names of the objects of the project that start with the prefix (compared without case),
     * not counting an object named by the prefix itself.
     */
    public String[] getObjectNamesWithPrefix(Project project, String prefix) {
        // A plain string prefix on the key, so "Classes/a" also matches "classes/ab.fx". Example:
        // prefix "Classes/" yields "classes/a/f.fx" but not "classes/" itself. Names come back as
        // stored, with their case, in insertion order.
        String start = key(project, prefix);
        ArrayList names = new ArrayList();
        for (Iterator it = objects.keySet().iterator(); it.hasNext();) {
            String key = (String)it.next();
            if (key.startsWith(start) && key.length() > start.length()) {
                names.add(((SecuredObject)objects.get(key)).name);
            }
        }
        return (String[])names.toArray(new String[names.size()]);
    }

    public String[] getCommandNames(Project project, String name) {
        SecuredObject object = getObject(project, name);
        if (object == null) {
            return new String[0];
        }
        ArrayList names = new ArrayList(object.commandPermissions.keySet());
        Collections.sort(names);
        return (String[])names.toArray(new String[names.size()]);
    }

    /**
     * The type of the object, or -1 when there is none by this name.
     */
    public int getObjectType(Project project, String name) {
        SecuredObject object = getObject(project, name);
        return object == null ? -1 : object.type;
    }

    /**
     * A copy of the permissions of the object, or null when there is none by this name.
     */
    public HashMap getPermissions(Project project, String name) {
        SecuredObject object = getObject(project, name);
        return object == null ? null : copy(object.permissions);
    }

    public HashMap getCommandPermissions(Project project, String name) {
        SecuredObject object = getObject(project, name);
        return object == null ? null : copy(object.commandPermissions);
    }

    public void setPermissions(Project project, String name, HashMap permissions) {
        SecuredObject object = getObject(project, name);
        if (object == null) {
            // A missing object is created with the type the project gives the name and empty
            // command permissions.
            addObject(project, name, project.getObjectType(name), permissions);
        } else {
            object.permissions = copy(permissions);
        }
    }

    public void setCommandPermissions(Project project, String name, HashMap commandPermissions) {
        SecuredObject object = getObject(project, name);
        if (object == null) {
            // A missing object is created with the type the project gives the name and empty
            // permissions.
            addObject(project, name, project.getObjectType(name), new HashMap(), commandPermissions);
        } else {
            object.commandPermissions = copy(commandPermissions);
        }
    }

    public String getBaseClass(Project project, String name) {
        SecuredObject object = getObject(project, name);
        return object == null ? null : object.baseClass;
    }

    public void setBaseClass(Project project, String name, String baseClass) {
        SecuredObject object = getObject(project, name);
        if (object == null) {
            // A missing object is created with empty permissions to hold the base class.
            object = addObject(project, name, project.getObjectType(name), new HashMap());
        }
        object.baseClass = baseClass;
    }

    public String getBloomFilter(Project project, String name) {
        SecuredObject object = getObject(project, name);
        // An object not added yet answers with its pending filter.
        return object == null ? (String)pendingBloomFilters.get(key(project, name)) : object.bloomFilter;
    }

    /**
     * Sets the filter of the object; one not added yet gets it when it is added, with the
     * permissions of its type (SecurityManager.synchDatabaseFromForm adds a form's).
     */
    public void setBloomFilter(Project project, String name, String bloomFilter) {
        SecuredObject object = getObject(project, name);
        if (object == null) {
            pendingBloomFilters.put(key(project, name), bloomFilter);
        } else {
            object.bloomFilter = bloomFilter;
        }
    }

    //=========================================================
    // Inherited values
    //=========================================================

    /**
     * The role list an object has for a permission when it sets none itself: the one of its base
     * class, followed up the base classes. "" when nothing is inherited.
     */
    public String getDefaultValue(Project project, String name, String permission) {
        return getDefault(project, name, permission, false);
    }

    public String getDefaultCommandValue(Project project, String name, String command) {
        return getDefault(project, name, command, true);
    }

    private String getDefault(Project project, String name, String permission, boolean command) {
        String baseClass = getBaseClass(project, name);
        // a chain of base classes ends; a cycle is cut after as many steps as there are objects
        for (int steps = 0; baseClass != null && steps <= objects.size(); steps++) {
            // A base class is a path in some project, or a "projectPath;name" key.
            Project baseProject = baseClass.indexOf(';') < 0
                    ? Project.currentProject.getProject(baseClass) : getProjectFromObjectKey(baseClass);
            String baseName = getRelativePathFromObjectKey(baseClass);
            if (baseProject == null) {
                break;
            }
            // The project's own redefinition is looked up first, then the library's own
            // definition.
            SecuredObject base = getObject(baseProject, baseName);
            if (base == null && baseProject != this.project) {
                base = getDatabaseForLibrary(baseProject).getObject(baseProject, baseName);
            }
            if (base == null) {
                break;
            }
            RoleStampPair pair = (RoleStampPair)(command ? base.commandPermissions : base.permissions).get(permission);
            // An empty role list counts as unset, so the search goes on to the next base class.
            if (pair != null && pair.roleList.length() != 0) {
                return pair.roleList;
            }
            baseClass = base.baseClass;
        }
        return "";
    }

    /**
     * The role list the library that holds the object gives it for a permission, or null when the
     * object is not from a library or the library sets none.
     */
    public String getLibraryValue(Project project, String name, String permission) {
        return getLibrary(project, name, permission, false);
    }

    public String getLibraryCommandValue(Project project, String name, String command) {
        return getLibrary(project, name, command, true);
    }

    private String getLibrary(Project project, String name, String permission, boolean command) {
        // Objects of this database's own project have no library value.
        if (project == this.project) {
            return null;
        }
        SecuredObject object = getDatabaseForLibrary(project).getObject(project, name);
        if (object == null) {
            return null;
        }
        RoleStampPair pair = (RoleStampPair)(command ? object.commandPermissions : object.permissions).get(permission);
        // A library that sets an empty list counts as setting none.
        return pair == null || pair.roleList.length() == 0 ? null : pair.roleList;
    }
}
