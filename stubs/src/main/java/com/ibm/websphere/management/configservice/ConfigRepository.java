// Stand-in for the configuration repository of IBM WebSphere's application server (what its ConfigService works
// on): a tree of config objects kept in memory, each with a type, an id as WebSphere forms it (the document it is
// kept in, "#", type and number), plain attributes and child objects held under an attribute (one child, or a
// list of them). A session works on its own copy of the repository until it saves it (or discards it); a session
// that has changed nothing sees what another one saves. The repository starts with the configuration of a
// stand-alone server: cell localhostNode01Cell, node localhostNode01 (its variable map naming the JDBC driver
// folders), server server1 (HTTP on 9080/9443, SOAP connector on LocalServer.soapPort(), bootstrap on 2809), the
// virtual host default_host, the cell's security settings, and the JDBC provider templates for Oracle, DB2 and
// Sybase.
package com.ibm.websphere.management.configservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

import com.ibm.websphere.management.LocalServer;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;

public class ConfigRepository implements ConfigService {

    public static final String CELL = "localhostNode01Cell";
    public static final String NODE = "localhostNode01";
    public static final String SERVER = "server1";

    private static ConfigRepository instance;

    /** One config object. */
    private static class Obj {
        String id;
        String type;
        String parent;
        String relation;
        boolean template;
        final Map attributes = new LinkedHashMap();
        /** relation -> Boolean.TRUE for a list of children, FALSE for one child */
        final Map slots = new LinkedHashMap();

        Obj copy() {
            Obj o = new Obj();
            o.id = id;
            o.type = type;
            o.parent = parent;
            o.relation = relation;
            o.template = template;
            for (Iterator i = attributes.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                o.attributes.put(e.getKey(), e.getValue() instanceof List ? new ArrayList((List) e.getValue()) : e.getValue());
            }
            o.slots.putAll(slots);
            return o;
        }
    }

    /** The saved configuration: id -> Obj, in creation order. */
    private Map master = new LinkedHashMap();
    /** session id -> its workspace */
    private final Map workspaces = new HashMap();
    /** the ids of the sessions with changes not saved */
    private final Set changed = new HashSet();
    private int count;

    /** The configuration of the server of this JVM. */
    public static synchronized ConfigRepository getInstance() {
        if (instance == null)
            instance = new ConfigRepository();
        return instance;
    }

    private ConfigRepository() {
        Map w = master;
        Obj cell = add(w, null, null, false, "Cell", new Object[] {"name", CELL, "cellType", "STANDALONE"});
        Obj security = add(w, cell, "Security", false, "Security", new Object[] {"enabled", Boolean.FALSE});
        security.slots.put("authDataEntries", Boolean.TRUE);
        Obj login = add(w, security, "applicationLoginConfig", false, "JAASConfiguration", new Object[0]);
        login.slots.put("entries", Boolean.TRUE);
        Obj vhost = add(w, cell, "VirtualHost", true, "VirtualHost", new Object[] {"name", "default_host"});
        add(w, vhost, "aliases", true, "HostAlias", new Object[] {"hostname", "*", "port", "9080"});
        add(w, vhost, "aliases", true, "HostAlias", new Object[] {"hostname", "*", "port", "9443"});
        Obj node = add(w, cell, "Node", true, "Node", new Object[] {"name", NODE, "hostName", "localhost"});
        Obj server = add(w, node, "Server", true, "Server", new Object[] {"name", SERVER, "serverType", "APPLICATION_SERVER"});
        Obj web = add(w, server, "components", true, "WebContainer", new Object[0]);
        Obj http = add(w, web, "transports", true, "HTTPTransport", new Object[] {"sslEnabled", Boolean.FALSE});
        add(w, http, "address", false, "EndPoint", new Object[] {"host", "localhost", "port", new Integer(9080)});
        Obj https = add(w, web, "transports", true, "HTTPTransport", new Object[] {"sslEnabled", Boolean.TRUE});
        add(w, https, "address", false, "EndPoint", new Object[] {"host", "localhost", "port", new Integer(9443)});
        Obj soap = add(w, server, "adminConnectors", true, "SOAPConnector", new Object[0]);
        add(w, soap, "SOAP_CONNECTOR_ADDRESS", false, "EndPoint", new Object[] {"host", "localhost", "port",
                                                                             new Integer(LocalServer.soapPort())});
        Obj ns = add(w, server, "services", true, "NameServer", new Object[0]);
        add(w, ns, "BOOTSTRAP_ADDRESS", false, "EndPoint", new Object[] {"host", "localhost", "port", new Integer(2809)});
        Obj proc = add(w, server, "processDefinition", false, "JavaProcessDef", new Object[0]);
        Obj jvm = add(w, proc, "jvmEntries", true, "JavaVirtualMachine", new Object[] {"classpath", new ArrayList()});
        jvm.slots.remove("classpath");
        Obj vars = add(w, node, "VariableMap", false, "VariableMap", new Object[0]);
        String[] driverPaths = {"ORACLE_JDBC_DRIVER_PATH", "DB2_JDBC_DRIVER_PATH", "SYBASE_JDBC_DRIVER_PATH"};
        for (int i = 0; i < driverPaths.length; i++)
            add(w, vars, "entries", true, "VariableSubstitutionEntry", new Object[] {"symbolicName", driverPaths[i], "value", ""});
        jdbcProviderTemplate(w, "Oracle JDBC Driver", "oracle.jdbc.pool.OracleConnectionPoolDataSource",
                             "${ORACLE_JDBC_DRIVER_PATH}/ojdbc14.jar", new String[] {"URL", "jdbc:oracle:thin:@localhost:1521:sample"});
        jdbcProviderTemplate(w, "DB2 JDBC Provider", "COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource",
                             "${DB2_JDBC_DRIVER_PATH}/db2java.zip", new String[] {"databaseName", "sample"});
        jdbcProviderTemplate(w, "Sybase 12.0 JDBC Driver", "com.sybase.jdbc2.jdbc.SybConnectionPoolDataSource",
                             "${SYBASE_JDBC_DRIVER_PATH}/jconn2.jar",
                             new String[] {"databaseName", "sample", "serverName", "localhost", "portNumber", "5000"});
    }

    /** A JDBC provider template holding one data source template with the given resource properties. */
    private void jdbcProviderTemplate(Map w, String name, String implementationClassName, String classpath, String[] properties) {
        List cp = new ArrayList();
        cp.add(classpath);
        Obj provider = add(w, null, null, false, "JDBCProvider",
                           new Object[] {"name", name, "implementationClassName", implementationClassName, "classpath", cp});
        Obj ds = add(w, provider, "factories", true, "DataSource", new Object[] {"name", name + " DataSource", "jndiName", ""});
        Obj set = add(w, ds, "propertySet", false, "J2EEResourcePropertySet", new Object[0]);
        for (int i = 0; i < properties.length; i += 2)
            add(w, set, "resourceProperties", true, "J2EEResourceProperty",
                new Object[] {"name", properties[i], "type", "java.lang.String", "value", properties[i + 1]});
        List tree = new ArrayList();
        descendants(w, provider, tree);
        tree.add(provider);
        for (Iterator i = tree.iterator(); i.hasNext(); )
            ((Obj) i.next()).template = true;
    }

    /** The value of a WebSphere variable of the saved configuration's variable maps, null when none sets it. */
    public synchronized String variable(String name) {
        for (Iterator i = master.values().iterator(); i.hasNext(); ) {
            Obj o = (Obj) i.next();
            if ("VariableSubstitutionEntry".equals(o.type) && name.equals(o.attributes.get("symbolicName"))) {
                Object v = o.attributes.get("value");
                return v == null || v.toString().length() == 0 ? null : v.toString();
            }
        }
        return null;
    }

    private Obj add(Map w, Obj parent, String relation, boolean list, String type, Object[] attrs) {
        Obj o = new Obj();
        o.type = type;
        if (parent != null) {
            o.parent = parent.id;
            o.relation = relation;
            if (!parent.slots.containsKey(relation))
                parent.slots.put(relation, Boolean.valueOf(list));
        }
        for (int i = 0; i < attrs.length; i += 2)
            o.attributes.put(attrs[i], attrs[i + 1]);
        o.id = document(parent, o) + "#" + type + "_" + (++count);
        w.put(o.id, o);
        return o;
    }

    /**
     * The configuration document WebSphere keeps an object in ("scope|file", its id up to the '#'): a cell, node
     * or server its own, the other objects the one of the object they belong to.
     */
    private static String document(Obj parent, Obj o) {
        String name = displayName(o);
        if (o.type.equals("Cell"))
            return "cells/" + name + "|cell.xml";
        String kind = o.type.toLowerCase();
        if (parent != null && (kind.equals("node") || kind.equals("server")))
            return parent.id.substring(0, parent.id.indexOf('|')) + "/" + kind + "s/" + name + "|" + kind + ".xml";
        if (parent != null)
            return parent.id.substring(0, parent.id.indexOf('#'));
        if (o.type.equals("Deployment"))
            return "cells/" + CELL + "/applications/" + name + ".ear/deployments/" + name + "|deployment.xml";
        return "templates/system|templates.xml";
    }

    // ---- workspaces

    private synchronized Map ws(Session session) {
        Map w = (Map) workspaces.get(session.toString());
        if (w == null) {
            w = copy(master);
            workspaces.put(session.toString(), w);
        }
        return w;
    }

    /** The workspace of a session that changes it: until saved or discarded it no longer follows the saved configuration. */
    private Map edit(Session session) {
        changed.add(session.toString());
        return ws(session);
    }

    /** The workspace of a session named by its id (as an install through AppManagement gives it). */
    public synchronized Map workspace(String sessionId) {
        Map w = (Map) workspaces.get(sessionId);
        if (w == null) {
            w = copy(master);
            workspaces.put(sessionId, w);
        }
        return w;
    }

    private static Map copy(Map objs) {
        Map c = new LinkedHashMap();
        for (Iterator i = objs.values().iterator(); i.hasNext(); ) {
            Obj o = (Obj) i.next();
            c.put(o.id, o.copy());
        }
        return c;
    }

    private static String displayName(Obj o) {
        Object n = o.attributes.get("name");
        return n == null ? null : n.toString();
    }

    private static ObjectName nameOf(Obj o) {
        return ConfigServiceHelper.createObjectName(new ConfigDataId(o.id), o.type, displayName(o));
    }

    private static Obj find(Map w, ObjectName name) throws ConfigServiceException {
        String id = name.getKeyProperty(ConfigServiceHelper.ID);
        if (id != null && id.startsWith("\""))
            id = ObjectName.unquote(id);
        Obj o = id == null ? null : (Obj) w.get(id);
        if (o == null)
            throw new ConfigServiceException("no config object " + name);
        return o;
    }

    private static List children(Map w, Obj parent, String relation) {
        List l = new ArrayList();
        for (Iterator i = w.values().iterator(); i.hasNext(); ) {
            Obj o = (Obj) i.next();
            if (parent.id.equals(o.parent) && (relation == null || relation.equals(o.relation)))
                l.add(o);
        }
        return l;
    }

    private static void descendants(Map w, Obj parent, List into) {
        for (Iterator i = children(w, parent, null).iterator(); i.hasNext(); ) {
            Obj c = (Obj) i.next();
            into.add(c);
            descendants(w, c, into);
        }
    }

    private static ObjectName[] names(List objs) {
        ObjectName[] n = new ObjectName[objs.size()];
        for (int i = 0; i < n.length; i++)
            n[i] = nameOf((Obj) objs.get(i));
        return n;
    }

    private static boolean matches(Obj o, ObjectName pattern) {
        String type = pattern.getKeyProperty(ConfigServiceHelper.TYPE);
        String name = ConfigServiceHelper.getDisplayName(pattern);
        return (type == null || type.equals(o.type)) && (name == null || name.equals(displayName(o)));
    }

    /** An object with its attributes and children, as getAttribute hands it out. */
    private static AttributeList toAttributeList(Map w, Obj o) {
        AttributeList l = new AttributeList();
        l.add(new Attribute(ConfigServiceHelper.ID, o.id));
        l.add(new Attribute(ConfigServiceHelper.TYPE, o.type));
        for (Iterator i = o.attributes.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            l.add(new Attribute((String) e.getKey(), e.getValue() instanceof List ? new ArrayList((List) e.getValue()) : e.getValue()));
        }
        for (Iterator i = o.slots.keySet().iterator(); i.hasNext(); ) {
            String slot = (String) i.next();
            l.add(new Attribute(slot, slotValue(w, o, slot)));
        }
        return l;
    }

    private static Object slotValue(Map w, Obj o, String slot) {
        List c = children(w, o, slot);
        if (Boolean.TRUE.equals(o.slots.get(slot))) {
            List l = new ArrayList();
            for (Iterator i = c.iterator(); i.hasNext(); )
                l.add(toAttributeList(w, (Obj) i.next()));
            return l;
        }
        return c.isEmpty() ? null : toAttributeList(w, (Obj) c.get(0));
    }

    private void delete(Map w, Obj o) {
        List d = new ArrayList();
        descendants(w, o, d);
        for (Iterator i = d.iterator(); i.hasNext(); )
            w.remove(((Obj) i.next()).id);
        w.remove(o.id);
    }

    /** Sets attributes on o; AttributeLists (one child) and lists of them (a list of children) set its children. */
    private void apply(Map w, Obj o, AttributeList attributes) {
        for (Iterator i = attributes.iterator(); i.hasNext(); ) {
            Attribute a = (Attribute) i.next();
            String n = a.getName();
            Object v = a.getValue();
            if (n.equals(ConfigServiceHelper.ID) || n.equals(ConfigServiceHelper.TYPE))
                continue;
            if (v instanceof AttributeList || o.slots.containsKey(n) && !(v instanceof List)) {
                List c = children(w, o, n);
                if (v == null) {
                    for (Iterator k = c.iterator(); k.hasNext(); )
                        delete(w, (Obj) k.next());
                } else if (c.isEmpty()) {
                    apply(w, add(w, o, n, false, typeOf(n, (AttributeList) v), new Object[0]), (AttributeList) v);
                } else {
                    apply(w, (Obj) c.get(0), (AttributeList) v);
                }
            } else if (v instanceof List && (o.slots.containsKey(n) || isObjectList((List) v))) {
                setList(w, o, n, (List) v);
            } else {
                o.attributes.put(n, v instanceof List ? new ArrayList((List) v) : v);
            }
        }
    }

    private static boolean isObjectList(List l) {
        return !l.isEmpty() && l.get(0) instanceof AttributeList;
    }

    /** Replaces the children held under a list attribute by the given ones (kept where they name an existing child). */
    private void setList(Map w, Obj o, String slot, List values) {
        List old = children(w, o, slot);
        List keep = new ArrayList();
        for (Iterator i = values.iterator(); i.hasNext(); ) {
            AttributeList al = (AttributeList) i.next();
            Object id = ConfigServiceHelper.getAttributeValue(al, ConfigServiceHelper.ID);
            Obj c = id == null ? null : (Obj) w.get(id.toString());
            if (c == null || !o.id.equals(c.parent))
                c = add(w, o, slot, true, typeOf(slot, al), new Object[0]);
            else
                w.put(c.id, w.remove(c.id));    // keeps the order given
            apply(w, c, al);
            keep.add(c);
        }
        for (Iterator i = old.iterator(); i.hasNext(); ) {
            Obj c = (Obj) i.next();
            if (!keep.contains(c))
                delete(w, c);
        }
        o.slots.put(slot, Boolean.TRUE);
    }

    /** The types WebSphere gives the objects held under these attributes. */
    private static final Map RELATION_TYPES = new HashMap();

    static {
        RELATION_TYPES.put("authDataEntries", "JAASAuthData");
        RELATION_TYPES.put("propertySet", "J2EEResourcePropertySet");
        RELATION_TYPES.put("resourceProperties", "J2EEResourceProperty");
        RELATION_TYPES.put("entries", "JAASConfigurationEntry");
        RELATION_TYPES.put("loginModules", "JAASLoginModule");
        RELATION_TYPES.put("options", "Property");
    }

    /** The type of a new object under an attribute: the one its AttributeList names, WebSphere's, or the attribute's. */
    private static String typeOf(String relation, AttributeList al) {
        Object t = al == null ? null : ConfigServiceHelper.getAttributeValue(al, ConfigServiceHelper.TYPE);
        if (t != null)
            return t.toString();
        if (RELATION_TYPES.containsKey(relation))
            return (String) RELATION_TYPES.get(relation);
        return Character.toUpperCase(relation.charAt(0)) + relation.substring(1);
    }

    private Obj copyTree(Map w, Obj from, Obj parent, String relation) {
        Obj c = add(w, parent, relation, parent != null && Boolean.TRUE.equals(parent.slots.get(relation)), from.type, new Object[0]);
        for (Iterator i = from.attributes.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            c.attributes.put(e.getKey(), e.getValue() instanceof List ? new ArrayList((List) e.getValue()) : e.getValue());
        }
        c.slots.putAll(from.slots);
        for (Iterator i = children(w, from, null).iterator(); i.hasNext(); ) {
            Obj k = (Obj) i.next();
            copyTree(w, k, c, k.relation);
        }
        return c;
    }

    /** Adds a template (an object tree createConfigDataByTemplate copies) to the saved configuration. */
    public synchronized ObjectName addTemplate(ObjectName parentTemplate, String type, AttributeList attributes)
        throws ConfigServiceException {
        Obj parent = parentTemplate == null ? null : find(master, parentTemplate);
        Obj t = add(master, parent, type, true, type, new Object[0]);
        t.template = true;
        apply(master, t, attributes);
        return nameOf(t);
    }

    // ---- ConfigService

    public synchronized ObjectName[] resolve(Session session, String containmentPath) {
        Map w = ws(session);
        return resolve(w, containmentPath);
    }

    /** The objects of a containment path Type=Name[:Type=Name...] (an empty name matches any). */
    public synchronized ObjectName[] resolve(Map w, String containmentPath) {
        String[] steps = containmentPath.split(":");
        List found = null;
        for (int s = 0; s < steps.length; s++) {
            int eq = steps[s].indexOf('=');
            String type = eq < 0 ? steps[s] : steps[s].substring(0, eq);
            String name = eq < 0 ? "" : steps[s].substring(eq + 1);
            List candidates = new ArrayList();
            if (found == null) {
                for (Iterator i = w.values().iterator(); i.hasNext(); ) {
                    Obj o = (Obj) i.next();
                    if (!o.template)
                        candidates.add(o);
                }
            } else {
                for (Iterator i = found.iterator(); i.hasNext(); )
                    candidates.addAll(children(w, (Obj) i.next(), null));
            }
            found = new ArrayList();
            for (Iterator i = candidates.iterator(); i.hasNext(); ) {
                Obj o = (Obj) i.next();
                if (o.type.equals(type) && (name.length() == 0 || name.equals(displayName(o))))
                    found.add(o);
            }
        }
        return names(found);
    }

    public synchronized ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern,
                                                        QueryExp query) throws ConfigServiceException {
        Map w = ws(session);
        List all = new ArrayList();
        // The query is ignored here; WebSphere's filters the objects by it.
        if (scope == null) {
            for (Iterator i = w.values().iterator(); i.hasNext(); ) {
                Obj o = (Obj) i.next();
                if (!o.template)
                    all.add(o);
            }
        } else {
            descendants(w, find(w, scope), all);
        }
        List found = new ArrayList();
        for (Iterator i = all.iterator(); i.hasNext(); ) {
            Obj o = (Obj) i.next();
            if (pattern == null || matches(o, pattern))
                found.add(o);
        }
        return names(found);
    }

    public synchronized ObjectName[] queryTemplates(Session session, String type) {
        List found = new ArrayList();
        for (Iterator i = ws(session).values().iterator(); i.hasNext(); ) {
            Obj o = (Obj) i.next();
            if (o.template && o.type.equals(type))
                found.add(o);
        }
        return names(found);
    }

    public synchronized Object getAttribute(Session session, ObjectName object, String name) throws ConfigServiceException {
        Map w = ws(session);
        Obj o = find(w, object);
        if (o.slots.containsKey(name))
            return slotValue(w, o, name);
        Object v = o.attributes.get(name);
        return v instanceof List ? new ArrayList((List) v) : v;
    }

    public synchronized void setAttributes(Session session, ObjectName object, AttributeList attributes)
        throws ConfigServiceException {
        Map w = edit(session);
        apply(w, find(w, object), attributes);
    }

    public synchronized ObjectName[] getRelationship(Session session, ObjectName object, String relationship)
        throws ConfigServiceException {
        Map w = ws(session);
        Obj o = find(w, object);
        if ("parent".equals(relationship)) {
            Obj p = o.parent == null ? null : (Obj) w.get(o.parent);
            return p == null ? new ObjectName[0] : new ObjectName[] {nameOf(p)};
        }
        List found = new ArrayList();
        for (Iterator i = children(w, o, null).iterator(); i.hasNext(); ) {
            Obj c = (Obj) i.next();
            if (relationship.equals(c.relation) || relationship.equals(c.type))
                found.add(c);
        }
        return names(found);
    }

    public synchronized ObjectName createConfigData(Session session, ObjectName parent, String attributeName, String type,
                                                    AttributeList attributes) throws ConfigServiceException {
        Map w = edit(session);
        Obj p = find(w, parent);
        Obj c = add(w, p, attributeName, Boolean.TRUE.equals(p.slots.get(attributeName)),
                    type == null || type.length() == 0 ? typeOf(attributeName, null) : type, new Object[0]);
        apply(w, c, attributes);
        return nameOf(c);
    }

    public synchronized ObjectName createConfigDataByTemplate(Session session, ObjectName parent, String type,
                                                              AttributeList attributes, ObjectName template)
        throws ConfigServiceException {
        Map w = edit(session);
        Obj p = find(w, parent);
        Obj t = find(w, template);
        if (!t.type.equals(type))
            throw new ConfigServiceException("template " + template + " is not of type " + type);
        if (!p.slots.containsKey(type))
            p.slots.put(type, Boolean.TRUE);
        Obj c = copyTree(w, t, p, type);
        apply(w, c, attributes);
        return nameOf(c);
    }

    public synchronized void addElement(Session session, ObjectName object, String attributeName, AttributeList value,
                                        int index) throws ConfigServiceException {
        Map w = edit(session);
        Obj o = find(w, object);
        List old = children(w, o, attributeName);
        o.slots.put(attributeName, Boolean.TRUE);
        Obj c = add(w, o, attributeName, true, typeOf(attributeName, value), new Object[0]);
        AttributeList own = new AttributeList();
        for (Iterator i = value.iterator(); i.hasNext(); ) {
            Attribute a = (Attribute) i.next();
            if (!a.getName().equals(ConfigServiceHelper.ID))
                own.add(a);
        }
        apply(w, c, own);
        if (index >= 0 && index < old.size()) {
            // moves the later siblings behind the new element
            for (int i = index; i < old.size(); i++) {
                Obj s = (Obj) old.get(i);
                w.put(s.id, w.remove(s.id));
            }
        }
    }

    public synchronized void deleteConfigData(Session session, ObjectName object) throws ConfigServiceException {
        Map w = edit(session);
        delete(w, find(w, object));
    }

    public synchronized void save(Session session, boolean overwriteOnConflict) {
        // overwriteOnConflict is ignored: the workspace replaces the saved configuration even when
        // another session saved in between, where WebSphere's save with false fails on such a
        // conflict.
        Map w = (Map) workspaces.get(session.toString());
        if (w != null)
            master = copy(w);
        // the sessions without changes of their own see the saved configuration from now on
        changed.remove(session.toString());
        workspaces.keySet().retainAll(changed);
    }

    public synchronized void discard(Session session) {
        workspaces.remove(session.toString());
        changed.remove(session.toString());
    }

    // ---- used by AppManagement to record an installed application

    /** Records an application installed in a session's workspace: Deployment=appName with its deployed object. */
    public synchronized void addDeployment(String sessionId, String appName, String earPath, String[][] modules) {
        changed.add(sessionId);
        Map w = workspace(sessionId);
        removeDeployment(sessionId, appName);
        Obj d = add(w, null, null, false, "Deployment", new Object[] {"name", appName});
        Obj app = add(w, d, "deployedObject", false, "ApplicationDeployment", new Object[] {"binariesURL", earPath});
        add(w, app, "classloader", false, "Classloader", new Object[] {"mode", "PARENT_FIRST"});
        app.slots.put("modules", Boolean.TRUE);
        for (int i = 0; i < modules.length; i++)
            add(w, app, "modules", true, modules[i][0], new Object[] {"uri", modules[i][1]});
    }

    public synchronized boolean removeDeployment(String sessionId, String appName) {
        changed.add(sessionId);
        Map w = workspace(sessionId);
        ObjectName[] d = resolve(w, "Deployment=" + appName);
        for (int i = 0; i < d.length; i++)
            try {
                delete(w, find(w, d[i]));
            } catch (ConfigServiceException e) {
                throw new IllegalStateException(e.getMessage());
            }
        return d.length > 0;
    }
}
