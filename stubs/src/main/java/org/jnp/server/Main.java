// Stand-in for a running JBoss 4.x server as its naming service (org.jnp.server.Main, jnp://host:port)
// shows it to a management client: it serves its names on the naming port to other JVMs (an RMI registry
// offering a NameService; remote objects bound are exported), binds the management EJB (ejb/mgmt/MEJB)
// and the JMX RMI adaptor (jmx/rmi/RMIAdaptor) over the server's MBean server, whose deployment
// scanner deploys the EARs (archives or exploded folders) of <server dir>/deploy (JSR-77 module MBeans) every 5 seconds or on scan().
// As its own program (main, the bundled jboss/bin/run.sh) it also runs them, as JBoss does: the *-ds.xml data sources
// bound as java:/<jndi-name>, each EAR's EJB modules installed on the EJB container stand-in (com.ibm.ejs.container)
// under their jboss.xml JNDI names with their java:comp/env, its web modules served by Jetty at their context roots
// on the web port, logging in through the module's security bean; a changed or removed file is redeployed or undeployed.
// Its modules log (log4j) as its conf/jboss-log4j.xml says.
package org.jnp.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.j2ee.Management;
import javax.management.j2ee.ManagementHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletRequest;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jetty.jndi.NamingUtil;
import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.UserIdentity;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.container.EJSHome;
import com.torrovo.nxj.security.ejb.SecurityLocalHome;

public class Main {

    /** The servers running in this JVM by naming port; the naming client stand-in connects through it. */
    private static final Map servers = new HashMap();

    private static final String J2EE_DOMAIN = "jboss.management.local";

    private final File serverDir;
    private int port = 1099;
    private ServerSocket socket;
    private Registry registry;
    private NameService nameService;
    private MBeanServer mbeanServer;
    private Timer scanTimer;
    private final Map bindings = new HashMap();
    private final Map deployed = new HashMap(); // deployed file -> its module ObjectNames, bound names and web modules
    private final Map stamps = new HashMap(); // deployed file -> its time of change
    /** The folders it deploys from: the server folder's deploy (and, as its own program, unify.work's one, where the IDE deploys). */
    private final List deployDirs = new ArrayList();
    /** The web port when the server runs what it deploys (its own program), else 0. */
    private int webPort;

    /** The names of the server as other JVMs reach them: in the registry on the naming port under "NameService". */
    public interface NameService extends Remote {
        Object lookup(String name) throws RemoteException, NamingException;
    }

    public interface ServerMBean { void shutdown(); }
    public interface DeploymentScannerMBean { int getState(); void scan() throws Exception; }
    public interface J2EEServerMBean { String getServerVersion(); }
    public interface J2EEModuleMBean { }

    /** @param serverDir the server configuration directory, e.g. <jboss home>/server/default */
    public Main(File serverDir) {
        this.serverDir = serverDir;
        deployDirs.add(new File(serverDir, "deploy"));
    }

    /**
     * The server as its own program: run.sh [-c config] runs the configuration jboss.home.dir/server/config (default
     * "default") on the naming and web ports of its ../jboss-bindings.xml (else 1099 and 8080) until it is shut down; it
     * deploys from its deploy folder and from unify.work/jboss/server/config/deploy (the JBoss adapter's and the IDE's).
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(System.getProperty("jboss.home.dir"), "server/" + (args.length > 1 && args[0].equals("-c") ? args[1] : "default"));
        Main server = new Main(dir);
        server.port = bindingPort(dir, "jboss:service=Naming", 1099);
        server.webPort = bindingPort(dir, "jboss.web:service=WebServer", 8080);
        // the server's logging, as JBoss configures it from conf/jboss-log4j.xml (its output, where a failing background task shows)
        if (new File(dir, "conf/jboss-log4j.xml").isFile()) DOMConfigurator.configure(new File(dir, "conf/jboss-log4j.xml").getPath());
        if (System.getProperty("unify.work") != null) server.deployDirs.add(new File(System.getProperty("unify.work"), "jboss/server/" + dir.getName() + "/deploy"));
        // the bundled database (Derby), which with -Dderby.drda.startNetworkServer=true serves the repository (NXJDS) to the IDE too
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        server.start();
        synchronized (server) {
            while (server.mbeanServer != null) server.wait();
        }
        System.exit(0);
    }

    private static int bindingPort(File dir, String service, int port) throws Exception {
        File xml = new File(dir.getParentFile(), "jboss-bindings.xml");
        Element server = xml.isFile() ? find(parse(new java.io.FileInputStream(xml)), "server", null, dir.getName()) : null;
        NodeList configs = server == null ? null : server.getElementsByTagName("service-config");
        for (int i = 0; configs != null && i < configs.getLength(); i++) {
            Element c = (Element) configs.item(i);
            if (c.getAttribute("name").equals(service)) return Integer.parseInt(((Element) c.getElementsByTagName("binding").item(0)).getAttribute("port"));
        }
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public synchronized void start() throws Exception {
        socket = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        port = socket.getLocalPort(); // port 0 takes a free one
        final ServerSocket s = socket;
        registry = LocateRegistry.createRegistry(port, null, p -> s);
        nameService = new NameService() {
            public Object lookup(String name) throws NamingException {
                Object o = Main.this.lookup(name);
                if (o == null) throw new NameNotFoundException(name + " not bound");
                return o;
            }
        };
        registry.rebind("NameService", (Remote) export(nameService));

        mbeanServer = MBeanServerFactory.newMBeanServer("jboss");
        mbeanServer.registerMBean(new StandardMBean(new ServerMBean() {
            // This stops only this server. JBoss's shutdown exits the whole JVM, which here
            // happens only when main started the server.
            public void shutdown() { stop(); }
        }, ServerMBean.class), new ObjectName("jboss.system:type=Server"));
        mbeanServer.registerMBean(new StandardMBean(new DeploymentScannerMBean() {
            // This is always 3, even after stop(). The JBoss scanner reports its actual service
            // state.
            public int getState() { return 3; } // started
            public void scan() throws Exception { Main.this.scan(); }
        }, DeploymentScannerMBean.class), new ObjectName("jboss.deployment:type=DeploymentScanner,flavor=URL"));
        mbeanServer.registerMBean(new StandardMBean(new J2EEServerMBean() {
            public String getServerVersion() { return "4.2.2.GA (build: SVNTag=JBoss_4_2_2_GA date=200710221139)"; }
        }, J2EEServerMBean.class), new ObjectName(J2EE_DOMAIN + ":j2eeType=J2EEServer,name=Local"));

        bind("ejb/mgmt/MEJB", managementHome());
        bind("jmx/rmi/RMIAdaptor", Proxy.newProxyInstance(Main.class.getClassLoader(),
            new Class[] { RMIAdaptor.class }, delegate(mbeanServer)));
        synchronized (servers) {
            servers.put(new Integer(port), this);
        }
        scan();
        scanTimer = new Timer("deployment scanner " + port, true);
        scanTimer.schedule(new TimerTask() {
            public void run() {
                try { scan(); } catch (Exception e) { e.printStackTrace(); }
            }
        }, 5000, 5000);
    }

    public synchronized void stop() {
        synchronized (servers) {
            servers.remove(new Integer(port));
        }
        if (scanTimer != null) scanTimer.cancel();
        try {
            if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
            if (nameService != null) UnicastRemoteObject.unexportObject(nameService, true);
        } catch (NoSuchObjectException e) { }
        try { if (socket != null) socket.close(); } catch (IOException e) { }
        if (mbeanServer != null) MBeanServerFactory.releaseMBeanServer(mbeanServer);
        mbeanServer = null;
        deployed.clear();
        notifyAll();
    }

    /** The running server listening on a naming port of this host, or null. */
    public static Main getServer(int port) {
        synchronized (servers) {
            return (Main) servers.get(new Integer(port));
        }
    }

    /** Binds an object under a JNDI name, as a deployed EJB's home is bound; a remote object is exported. */
    public void bind(String name, Object object) {
        try {
            bindings.put(name, export(object));
            // the server's own default naming (Jetty's) answers the names it binds
            if (webPort > 0 && !name.startsWith("java:")) NamingUtil.bind(new InitialContext(), name, object);
        } catch (RemoteException | NamingException e) {
            throw new IllegalStateException("cannot bind " + name, e);
        }
    }

    private void unbind(String name) throws NamingException {
        bindings.remove(name);
        if (webPort > 0 && !name.startsWith("java:")) new InitialContext().unbind(name);
    }

    /** A remote object, exported (once) so that other JVMs can call it. */
    private static Object export(Object o) throws RemoteException {
        if (o instanceof Remote) {
            try {
                RemoteObject.toStub((Remote) o);
            } catch (NoSuchObjectException notExported) {
                UnicastRemoteObject.exportObject((Remote) o, 0);
            }
        }
        return o;
    }

    /** The object bound under a JNDI name, or null. */
    public Object lookup(String name) {
        return bindings.get(name);
    }

    private ManagementHome managementHome() {
        final Management mejb = (Management) Proxy.newProxyInstance(Main.class.getClassLoader(),
            new Class[] { Management.class }, new InvocationHandler() {
                InvocationHandler server = delegate(mbeanServer);
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    // the MEJB answers in the server's JSR-77 domain
                    if (m.getName().equals("getDefaultDomain")) return J2EE_DOMAIN;
                    if (m.getName().equals("getMBeanCount")) return mbeanServer.getMBeanCount();
                    return server.invoke(p, m, a);
                }
            });
        return (ManagementHome) Proxy.newProxyInstance(Main.class.getClassLoader(),
            new Class[] { ManagementHome.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws RemoteException {
                    // Only create is answered. remove, getEJBMetaData and the other EJBHome
                    // methods throw, unlike a deployed EJB home.
                    if (m.getName().equals("create")) return export(mejb);
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    /** Calls the MBean server method of the same name and parameters. */
    private static InvocationHandler delegate(final MBeanServer target) {
        return new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                try {
                    return MBeanServer.class.getMethod(m.getName(), m.getParameterTypes()).invoke(target, a);
                }
                catch (NoSuchMethodException e) {
                    // A method with no MBeanServer counterpart, such as the MEJB's
                    // getListenerRegistry, throws here. The JBoss MEJB answers it.
                    throw new UnsupportedOperationException(m.getName());
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        };
    }

    /** Deploys the EARs (and, running them, the data sources) new or changed in the deploy directory and undeploys the ones gone from it. */
    synchronized void scan() throws Exception {
        if (mbeanServer == null) return;
        HashMap present = new HashMap();
        for (Iterator it = deployDirs.iterator(); it.hasNext();) {
            File[] files = ((File) it.next()).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only EARs are picked up, plus *-ds.xml files when running. JBoss also deploys
                // WARs, JARs, SARs and other files from this folder.
                if (files[i].getName().endsWith(".ear") || webPort > 0 && files[i].getName().endsWith("-ds.xml")) present.put(files[i], new Long(files[i].lastModified()));
            }
        }
        for (Iterator it = deployed.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!present.containsKey(e.getKey()) || !present.get(e.getKey()).equals(stamps.get(e.getKey()))) {
                for (Iterator n = ((List) e.getValue()).iterator(); n.hasNext();) {
                    Object o = n.next();
                    if (o instanceof ObjectName) mbeanServer.unregisterMBean((ObjectName) o);
                    else if (o instanceof String) unbind((String) o);
                    else Web.stop(o);
                }
                it.remove();
            }
        }
        // data sources first: the applications' references resolve to them
        for (int pass = 0; pass < 2; pass++) {
            for (Iterator it = present.keySet().iterator(); it.hasNext();) {
                File f = (File) it.next();
                if (!deployed.containsKey(f) && f.getName().endsWith(".ear") == (pass == 1)) {
                    stamps.put(f, present.get(f));
                    deployed.put(f, pass == 0 ? dataSources(f) : deploy(f));
                }
            }
        }
    }

    /** Binds the data sources of a *-ds.xml as java:/<jndi-name>: connections of its driver to its URL with its login. */
    private List dataSources(File xml) throws Exception {
        List names = new ArrayList();
        // Only local-tx-datasource entries are bound, so xa and no-tx data sources are skipped.
        // Each getConnection opens a new DriverManager connection with no pool, unlike JBoss.
        // Other DataSource methods return null.
        NodeList sources = parse(new java.io.FileInputStream(xml)).getElementsByTagNameNS("*", "local-tx-datasource");
        for (int i = 0; i < sources.getLength(); i++) {
            Element e = (Element) sources.item(i);
            final String url = text(e, "connection-url"), user = text(e, "user-name"), password = text(e, "password");
            Class.forName(text(e, "driver-class"));
            String name = "java:/" + text(e, "jndi-name");
            bind(name, Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[] { DataSource.class }, (p, m, a) ->
                m.getName().equals("getConnection") ? DriverManager.getConnection(url, a == null ? user : (String) a[0], a == null ? password : (String) a[1])
                : m.getName().equals("toString") ? url : m.getName().equals("getLoginTimeout") ? (Object) 0 : null));
            names.add(name);
        }
        return names;
    }

    private java.util.List deploy(File ear) throws Exception {
        java.util.ArrayList names = new java.util.ArrayList();
        String app = ear.getName();
        if (webPort > 0 && !ear.isDirectory()) ear = unpack(ear);
        ZipFile zip = ear.isDirectory() ? null : new ZipFile(ear);
        try {
            InputStream in;
            if (zip == null) {
                File xml = new File(ear, "META-INF/application.xml");
                if (!xml.isFile()) return names;
                in = new java.io.FileInputStream(xml);
            }
            else {
                ZipEntry entry = zip.getEntry("META-INF/application.xml");
                if (entry == null) return names;
                in = zip.getInputStream(entry);
            }
            Document doc = parse(in);
            names.add(register(J2EE_DOMAIN + ":J2EEServer=Local,j2eeType=J2EEApplication,name=" + app));
            NodeList modules = doc.getElementsByTagNameNS("*", "module");
            for (int i = 0; i < modules.getLength(); i++) {
                Element module = (Element) modules.item(i);
                NodeList ejb = module.getElementsByTagNameNS("*", "ejb");
                NodeList web = module.getElementsByTagNameNS("*", "web-uri");
                if (ejb.getLength() > 0) {
                    names.add(register(J2EE_DOMAIN + ":J2EEApplication=" + app + ",J2EEServer=Local,j2eeType=EJBModule,name="
                                       + ejb.item(0).getTextContent().trim()));
                }
                else if (web.getLength() > 0) {
                    names.add(register(J2EE_DOMAIN + ":J2EEApplication=" + app + ",J2EEServer=Local,j2eeType=WebModule,name="
                                       + web.item(0).getTextContent().trim()));
                }
            }
            if (webPort > 0) run(ear, doc, names);
        }
        finally {
            if (zip != null) zip.close();
        }
        return names;
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        try { return db.parse(in); } finally { in.close(); }
    }

    /** An archived EAR, unpacked into the server's tmp/deploy folder. */
    private File unpack(File ear) throws IOException {
        File dir = new File(serverDir, "tmp/deploy/" + ear.getName());
        try (ZipFile zip = new ZipFile(ear)) {
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                ZipEntry z = (ZipEntry) en.nextElement();
                File f = new File(dir, z.getName());
                if (z.isDirectory()) continue;
                f.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(z)) { Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING); }
            }
        }
        return dir;
    }

    /**
     * Runs an exploded EAR in one class loader over its jars: its EJB modules' session beans installed and bound, the beans'
     * java:comp/env bound for that loader, then its web modules.
     */
    private void run(File dir, Document app, List names) throws Exception {
        List urls = new ArrayList();
        for (Iterator it = Files.walk(dir.toPath()).iterator(); it.hasNext();) {
            Path p = (Path) it.next();
            if (p.toString().endsWith(".jar") && dir.toPath().relativize(p).toString().indexOf(".war") < 0) urls.add(p.toUri().toURL());
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), Main.class.getClassLoader());
        EJSContainer container = EJSContainer.getDefaultContainer();
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            List beans = new ArrayList();
            NodeList ejbs = app.getElementsByTagNameNS("*", "ejb");
            for (int i = 0; i < ejbs.getLength(); i++) {
                File module = new File(dir, ejbs.item(i).getTextContent().trim());
                Element jboss = descriptor(module, "META-INF/jboss.xml");
                // Only session beans are installed. Entity and message-driven beans, which JBoss
                // deploys, are left out.
                NodeList sessions = descriptor(module, "META-INF/ejb-jar.xml").getElementsByTagNameNS("*", "session");
                for (int j = 0; j < sessions.getLength(); j++) {
                    Element session = (Element) sessions.item(j);
                    String name = text(session, "ejb-name");
                    Element server = find(jboss, "session", "ejb-name", name);
                    Class bean = loader.loadClass(text(session, "ejb-class"));
                    Class homeInterface = loader.loadClass(text(session, "home") != null ? text(session, "home") : text(session, "local-home"));
                    String prefix = homeInterface.getName().replaceFirst("[^.]*$", "").replace('.', '/') + "EJS" + text(session, "session-type") + name + "HomeBean_";
                    String homeBean = homeBean(module, prefix);
                    if (homeBean == null) homeBean = homeBean(new File(homeInterface.getProtectionDomain().getCodeSource().getLocation().toURI()), prefix);
                    // one generated for another class of the bean's name (an application's NoSecurityBean beside the control
                    // center's SecurityEJB) is not used: the bean runs as one without generated code
                    if (homeBean != null && !generatedFor(loader, homeBean, bean)) homeBean = null;
                    EJSHome home = container.installBean(name, bean, homeBean != null ? loader.loadClass(homeBean) : homeInterface, null);
                    if (home.getRemoteHome() != null) bind(names, text(server, "jndi-name") != null ? text(server, "jndi-name") : name, home.getRemoteHome());
                    if (home.getLocalHome() != null) bind(names, text(server, "local-jndi-name") != null ? text(server, "local-jndi-name") : "local/" + name, home.getLocalHome());
                    beans.add(new Element[] { session, server });
                }
            }
            Map env = new HashMap();
            for (Iterator it = beans.iterator(); it.hasNext();) {
                Element[] b = (Element[]) it.next();
                env.putAll(env(b[0], b[1]));
            }
            Web.bind(env);
        }
        finally {
            thread.setContextClassLoader(saved);
        }
        NodeList webs = app.getElementsByTagNameNS("*", "web");
        for (int i = 0; i < webs.getLength(); i++) {
            File war = new File(dir, text((Element) webs.item(i), "web-uri"));
            names.add(Web.deploy(webPort, war, text((Element) webs.item(i), "context-root"), loader,
                                 env(descriptor(war, "WEB-INF/web.xml"), descriptor(war, "WEB-INF/jboss-web.xml"))));
        }
    }

    private void bind(List names, String name, Object object) {
        bind(name, object);
        names.add(name);
    }

    /** The home bean class WebSphere generated for a bean (by its name's prefix, in its home's package) in a module or class folder, or null. */
    private static String homeBean(File f, String prefix) throws IOException {
        if (f.isDirectory()) {
            String[] names = new File(f, prefix).getParentFile().list();
            for (int i = 0; names != null && i < names.length; i++) {
                String n = prefix.substring(0, prefix.lastIndexOf('/') + 1) + names[i];
                if (n.startsWith(prefix) && n.endsWith(".class")) return n.substring(0, n.length() - 6).replace('/', '.');
            }
            return null;
        }
        try (ZipFile zip = new ZipFile(f)) {
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                String n = ((ZipEntry) en.nextElement()).getName();
                if (n.startsWith(prefix) && n.endsWith(".class")) return n.substring(0, n.length() - 6).replace('/', '.');
            }
        }
        return null;
    }

    /** Whether the wrappers WebSphere generated with a home bean (EJSLocal/EJSRemote + kind + name + _hash) call the bean class. */
    private static boolean generatedFor(ClassLoader loader, String homeBean, Class bean) throws IOException {
        for (int i = 0; i < 2; i++) {
            String wrapper = homeBean.replaceFirst("EJS(\\w+)HomeBean_", i == 0 ? "EJSLocal$1_" : "EJSRemote$1_").replace('.', '/') + ".class";
            try (InputStream in = loader.getResourceAsStream(wrapper)) {
                if (in != null && new String(in.readAllBytes(), "ISO-8859-1").contains(bean.getName().replace('.', '/'))) return true;
            }
        }
        return false;
    }

    /** The root element of a module's descriptor (the module a folder or an archive), or null. */
    private static Element descriptor(File module, String entry) throws Exception {
        if (module.isDirectory()) return new File(module, entry).isFile() ? parse(new java.io.FileInputStream(new File(module, entry))).getDocumentElement() : null;
        ZipFile zip = new ZipFile(module);
        try {
            ZipEntry z = zip.getEntry(entry);
            return z == null ? null : parse(zip.getInputStream(z)).getDocumentElement();
        }
        finally {
            zip.close();
        }
    }

    /**
     * The java:comp/env of a bean or web module: its env-entry values; its bean references by the server descriptor's
     * JNDI name or else by ejb-link; its resource references by the server descriptor's JNDI name, else java:/<last part of the name>.
     */
    private Map env(Element owner, Element server) throws Exception {
        Map env = new HashMap();
        NodeList entries = owner.getElementsByTagNameNS("*", "env-entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            String type = text(e, "env-entry-type"), value = text(e, "env-entry-value");
            if (value != null) env.put(text(e, "env-entry-name"), type == null || type.equals("java.lang.String") ? value
                                       : Class.forName(type).getConstructor(String.class).newInstance(value));
        }
        for (int local = 0; local < 2; local++) {
            String tag = local == 0 ? "ejb-ref" : "ejb-local-ref";
            NodeList refs = owner.getElementsByTagNameNS("*", tag);
            for (int i = 0; i < refs.getLength(); i++) {
                String name = text((Element) refs.item(i), "ejb-ref-name"), link = text((Element) refs.item(i), "ejb-link");
                String jndi = text(find(server, tag, "ejb-ref-name", name), local == 0 ? "jndi-name" : "local-jndi-name");
                EJSHome home = link == null ? null : EJSContainer.getDefaultContainer().getInstalledHome(link.substring(link.indexOf('#') + 1));
                Object o = jndi != null ? lookup(jndi) : null;
                if (o == null && home != null) o = local == 0 ? (Object) home.getRemoteHome() : home.getLocalHome();
                if (o != null) env.put(name, o);
            }
        }
        NodeList refs = owner.getElementsByTagNameNS("*", "resource-ref");
        for (int i = 0; i < refs.getLength(); i++) {
            String name = text((Element) refs.item(i), "res-ref-name");
            String jndi = text(find(server, "resource-ref", "res-ref-name", name), "jndi-name");
            Object o = lookup(jndi != null ? jndi : "java:/" + name.substring(name.lastIndexOf('/') + 1));
            if (o != null) env.put(name, o);
        }
        return env;
    }

    /** The trimmed text of an element's first child element of a tag (null if none). */
    private static String text(Element in, String tag) {
        for (org.w3c.dom.Node n = in == null ? null : in.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (tag.equals(n.getLocalName())) return n.getTextContent().trim();
        }
        return null;
    }

    /** The element of a tag within a node whose child key has the value (key null: whose name attribute has it), or null. */
    private static Element find(org.w3c.dom.Node in, String tag, String key, String value) {
        NodeList n = in == null ? null : in instanceof Document ? ((Document) in).getElementsByTagNameNS("*", tag) : ((Element) in).getElementsByTagNameNS("*", tag);
        for (int i = 0; n != null && i < n.getLength(); i++) {
            Element e = (Element) n.item(i);
            if (value.equals(key == null ? e.getAttribute("name") : text(e, key))) return e;
        }
        return null;
    }

    /** The web container: Jetty on the web port, java:comp of each module in Jetty's naming (by class loader). */
    private static final class Web {

        private static ContextHandlerCollection contexts;

        /** Binds an application's bean environment in java:comp/env of the context class loader. */
        static void bind(Map env) throws Exception {
            Context comp = (Context) new InitialContext().lookup("java:comp");
            for (Iterator it = env.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                NamingUtil.bind(comp, "env/" + e.getKey(), e.getValue());
            }
        }

        /** Serves a web module at its context root, its classes over the application's loader, with its references and login. */
        static synchronized Object deploy(int port, File war, String path, ClassLoader app, Map env) throws Exception {
            if (contexts == null) {
                Server server = new Server(new InetSocketAddress("localhost", port));
                server.setHandler(contexts = new ContextHandlerCollection());
                server.start();
            }
            WebAppContext module = new WebAppContext(war.getPath(), path);
            module.setClassLoader(new WebAppClassLoader(app, module));
            module.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
                "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
                "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.plus.webapp.EnvConfiguration",
                "org.eclipse.jetty.plus.webapp.PlusConfiguration", "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
            for (Iterator it = env.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                new EnvEntry(module, (String) e.getKey(), e.getValue(), true);
            }
            module.getSecurityHandler().setLoginService(new Login());
            contexts.addHandler(module);
            module.start();
            return module;
        }

        static synchronized void stop(Object module) throws Exception {
            ((WebAppContext) module).stop();
            contexts.removeHandler((WebAppContext) module);
        }
    }

    /** The login of a web module's login-config: a user the module's security bean (SecurityLocalRef) authenticates. */
    private static final class Login implements LoginService {

        private IdentityService identities = new DefaultIdentityService();

        public String getName() {
            return "nxj";
        }

        public UserIdentity login(final String user, Object credentials, ServletRequest request) {
            try {
                SecurityLocalHome home = (SecurityLocalHome) new InitialContext().lookup("java:comp/env/SecurityLocalRef");
                if (home.create().authenticate(null, user, String.valueOf(credentials), Locale.getDefault()) == null) return null;
            } catch (Exception e) {
                return null;
            }
            Principal principal = () -> user;
            Subject subject = new Subject();
            subject.getPrincipals().add(principal);
            return identities.newUserIdentity(subject, principal, new String[0]);
        }

        public boolean validate(UserIdentity user) {
            return true;
        }

        public IdentityService getIdentityService() {
            return identities;
        }

        public void setIdentityService(IdentityService service) {
            identities = service;
        }

        public void logout(UserIdentity user) {
        }
    }

    private ObjectName register(String name) throws Exception {
        ObjectName on = new ObjectName(name);
        mbeanServer.registerMBean(new StandardMBean(new J2EEModuleMBean() { }, J2EEModuleMBean.class), on);
        return on;
    }
}
