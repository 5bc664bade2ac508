// Stand-in for the MBeans of BEA WebLogic's domain (weblogic.management.*MBean): one handler serves every
// MBean interface. Attributes keep what is set (setX/getX/isX), targets are kept as a list, and the
// operations of applications (load), the deployer (activate, remove) and the realm's provider (user and
// group listings) do their work on the domain in memory.
package weblogic.management;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.deploy.DeploymentData;

class MBeanImpl implements InvocationHandler {

    private final MBeanHome home;
    private final String name;
    private final String type;
    final Map attributes = new HashMap();
    private final List targets = new ArrayList();
    /** The application a component belongs to. */
    private WebLogicObjectName parent;
    /** An application's components, made by load(). */
    ComponentMBean[] components;
    /** Open listings of the realm's provider: cursor -> {names, position}. */
    private final Map cursors = new HashMap();
    private int cursorCount;

    MBeanImpl(MBeanHome home, String name, String type) {
        this.home = home;
        this.name = name;
        this.type = type;
    }

    WebLogicObjectName getObjectName() {
        try {
            return new WebLogicObjectName(name, type, home.getDomainName(), parent);
        } catch (javax.management.MalformedObjectNameException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String m = method.getName();
        int n = args == null ? 0 : args.length;
        if (m.equals("equals") && n == 1)
            return Boolean.valueOf(proxy == args[0]);
        if (m.equals("hashCode") && n == 0)
            return new Integer(System.identityHashCode(proxy));
        if (m.equals("toString") && n == 0)
            return getObjectName().toString();
        if (m.equals("getName"))
            return name;
        if (m.equals("getType"))
            return type;
        if (m.equals("getObjectName"))
            return getObjectName();
        if (m.equals("getTargets"))
            synchronized (targets) {
                return targets.toArray(new TargetMBean[targets.size()]);
            }
        if (m.equals("addTarget"))
            synchronized (targets) {
                if (!targets.contains(args[0]))
                    targets.add(args[0]);
                return null;
            }
        if (m.equals("removeTarget"))
            synchronized (targets) {
                targets.remove(args[0]);
                return null;
            }
        if (m.equals("setTargets"))
            synchronized (targets) {
                targets.clear();
                for (int i = 0; i < ((Object[]) args[0]).length; i++)
                    targets.add(((Object[]) args[0])[i]);
                return null;
            }
        if (m.equals("load"))
            return load();
        if (m.equals("getComponents"))
            return components == null ? new ComponentMBean[0] : components;
        if (m.equals("findDefaultRealm"))
            return attributes.get("DefaultRealm");
        if (m.equals("activate"))
            return activate((String) args[0], (String) args[1], (DeploymentData) args[3]);
        // Only the name is read here. The targets, id and removeFiles arguments are ignored, and
        // the application and its components are removed everywhere. WebLogic instead removes the
        // application only from the targets listed, or from all of them when targets is null.
        if (m.equals("remove"))
            return remove((String) args[0]);
        // A task is made only after its work is done, so start does nothing and isRunning is
        // always false. A WebLogic deployment task can still be running when it is returned, and
        // isRunning gives true until it ends.
        if (m.equals("start"))
            return null;
        if (m.equals("isRunning"))
            return Boolean.FALSE;
        if (m.equals("getError"))
            return attributes.get("Error");
        if (m.equals("listUsers"))
            return list(home.users.keySet(), (String) args[0], ((Integer) args[1]).intValue());
        if (m.equals("listGroups"))
            return list(home.groups.keySet(), (String) args[0], ((Integer) args[1]).intValue());
        if (m.equals("haveCurrent")) {
            Object[] c = (Object[]) cursors.get(args[0]);
            return Boolean.valueOf(c != null && ((Integer) c[1]).intValue() < ((List) c[0]).size());
        }
        if (m.equals("getCurrentName")) {
            Object[] c = (Object[]) cursors.get(args[0]);
            return ((List) c[0]).get(((Integer) c[1]).intValue());
        }
        if (m.equals("advance")) {
            Object[] c = (Object[]) cursors.get(args[0]);
            c[1] = new Integer(((Integer) c[1]).intValue() + 1);
            return null;
        }
        if (m.equals("close")) {
            cursors.remove(args[0]);
            return null;
        }
        if (m.equals("isMember"))
            return Boolean.valueOf(isMember((String) args[0], (String) args[1], ((Boolean) args[2]).booleanValue(),
                                            new java.util.HashSet()));
        if (m.startsWith("set") && n == 1) {
            attributes.put(m.substring(3), args[0] instanceof Properties ? ((Properties) args[0]).clone() : args[0]);
            return null;
        }
        if ((m.startsWith("get") || m.startsWith("is")) && n == 0) {
            Object v = attributes.get(m.substring(m.startsWith("get") ? 3 : 2));
            Class r = method.getReturnType();
            if (v == null && r == Properties.class)
                attributes.put("Properties", v = new Properties());
            if (v == null && r == int.class)
                return new Integer(0);
            if (v == null && r == boolean.class)
                return Boolean.FALSE;
            if (v == null && r.isArray())
                return Array.newInstance(r.getComponentType(), 0);
            return v instanceof Properties ? ((Properties) v).clone() : v;
        }
        throw new UnsupportedOperationException(type + " MBean has no operation " + m);
    }

    /** Starts a listing of names matching a wildcard (* any characters); returns its cursor. */
    private synchronized String list(java.util.Collection names, String wildcard, int max) {
        String regex = wildcard.replaceAll("([\\\\.\\[\\]{}()+?^$|])", "\\\\$1").replace("*", ".*");
        List found = new ArrayList();
        synchronized (home) {
            for (Iterator i = names.iterator(); i.hasNext() && (max <= 0 || found.size() < max); ) {
                String s = (String) i.next();
                if (s.matches(regex))
                    found.add(s);
            }
        }
        String cursor = name + "#" + (++cursorCount);
        cursors.put(cursor, new Object[] {found, new Integer(0)});
        return cursor;
    }

    private boolean isMember(String group, String member, boolean recursive, java.util.Set seen) {
        synchronized (home) {
            java.util.Set members = (java.util.Set) home.groups.get(group);
            if (members == null || !seen.add(group))
                return false;
            if (members.contains(member))
                return true;
            if (recursive)
                for (Iterator i = members.iterator(); i.hasNext(); ) {
                    String m = (String) i.next();
                    if (home.groups.containsKey(m) && isMember(m, member, true, seen))
                        return true;
                }
            return false;
        }
    }

    /** Reads META-INF/application.xml of the ear (file or folder) at the path and makes a component per module. */
    private Object load() {
        String path = (String) attributes.get("Path");
        attributes.remove("LoadError");
        try {
            if (path == null)
                throw new ManagementException("application " + name + " has no path");
            File f = new File(path);
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // the descriptors name their DTD by a web address: the server reads them without it
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            if (f.isDirectory()) {
                doc = dbf.newDocumentBuilder().parse(new File(f, "META-INF/application.xml"));
            } else {
                ZipFile zip = new ZipFile(f);
                try {
                    ZipEntry e = zip.getEntry("META-INF/application.xml");
                    if (e == null)
                        throw new ManagementException(path + " has no META-INF/application.xml");
                    InputStream in = zip.getInputStream(e);
                    doc = dbf.newDocumentBuilder().parse(in);
                    in.close();
                } finally {
                    zip.close();
                }
            }
            List made = new ArrayList();
            WebLogicObjectName app = getObjectName();
            NodeList ejbs = doc.getElementsByTagName("ejb");
            for (int i = 0; i < ejbs.getLength(); i++)
                made.add(component(ejbs.item(i).getTextContent().trim(), "EJBComponent", app)); // named by its jar (8.1)
            NodeList webs = doc.getElementsByTagName("web");
            for (int i = 0; i < webs.getLength(); i++) {
                Element web = (Element) webs.item(i);
                NodeList root = web.getElementsByTagName("context-root");
                String cname = root.getLength() > 0 ? root.item(0).getTextContent().trim()
                    : stripExtension(web.getElementsByTagName("web-uri").item(0).getTextContent().trim());
                made.add(component(cname.startsWith("/") ? cname.substring(1) : cname, "WebAppComponent", app));
            }
            components = (ComponentMBean[]) made.toArray(new ComponentMBean[made.size()]);
        } catch (Exception e) {
            attributes.put("LoadError", e);
        }
        return null;
    }

    private Object component(String cname, String ctype, WebLogicObjectName app) {
        Object c = home.create(cname, ctype);
        MBeanHome.handler(c).parent = app;
        return c;
    }

    private static String stripExtension(String uri) {
        int dot = uri.lastIndexOf('.');
        return dot < 0 ? uri : uri.substring(0, dot);
    }

    /** Deploys the application at source as appName to the data's targets; returns the finished task. */
    private Object activate(String appName, String source, DeploymentData data) throws Exception {
        ApplicationMBean app = (ApplicationMBean) home.find(appName, "Application");
        if (app == null)
            app = (ApplicationMBean) home.create(appName, "Application");
        app.setPath(source);
        app.load(true);
        Object task = home.create(appName + "#activate", "DeploymentTaskRuntime");
        Exception error = app.getLoadError();
        if (error == null && data != null) {
            for (Iterator i = data.getTargets().entrySet().iterator(); i.hasNext() && error == null; ) {
                Map.Entry e = (Map.Entry) i.next();
                TargetMBean server = (TargetMBean) home.find((String) e.getKey(), "Server");
                if (server == null) {
                    error = new ManagementException("no server " + e.getKey() + " in domain " + home.getDomainName());
                    break;
                }
                String[] modules = (String[]) e.getValue();
                ComponentMBean[] cs = app.getComponents();
                for (int c = 0; c < cs.length; c++)
                    for (int k = 0; k < modules.length; k++)
                        if (cs[c].getName().equals(modules[k])
                            || cs[c].getName().equals(stripExtension(modules[k].startsWith("/") ? modules[k].substring(1) : modules[k])))
                            cs[c].addTarget(server);
            }
        }
        if (error == null)
            app.setDeployed(true);
        else
            MBeanHome.handler(task).attributes.put("Error", error);
        return task;
    }

    /** Removes a deployed application with its components; a ManagementException if there is none. */
    private Object remove(String appName) throws ManagementException {
        Object app = home.find(appName, "Application");
        if (app == null)
            throw new ManagementException("no application " + appName + " is deployed in " + home.getDomainName());
        home.deleteMBean((WebLogicMBean) app);
        return home.create(appName + "#remove", "DeploymentTaskRuntime");
    }
}
