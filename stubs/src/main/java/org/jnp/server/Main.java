// Stand-in for a running JBoss 4.x server as its naming service (org.jnp.server.Main, jnp://host:port)
// shows it to a management client: it holds the naming port, binds the management EJB (ejb/mgmt/MEJB)
// and the JMX RMI adaptor (jmx/rmi/RMIAdaptor) over the server's MBean server, whose deployment
// scanner deploys the EARs (archives or exploded folders) of <server dir>/deploy (JSR-77 module MBeans) every 5 seconds or on scan().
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
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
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
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Main {

    /** The servers running in this JVM by naming port; the naming client stand-in connects through it. */
    private static final Map servers = new HashMap();

    private static final String J2EE_DOMAIN = "jboss.management.local";

    private final File serverDir;
    private int port = 1099;
    private ServerSocket socket;
    private MBeanServer mbeanServer;
    private Timer scanTimer;
    private final Map bindings = new HashMap();
    private final Map deployed = new HashMap(); // EAR file -> its module ObjectNames

    public interface ServerMBean { void shutdown(); }
    public interface DeploymentScannerMBean { int getState(); void scan() throws Exception; }
    public interface J2EEServerMBean { String getServerVersion(); }
    public interface J2EEModuleMBean { }

    /** @param serverDir the server configuration directory, e.g. <jboss home>/server/default */
    public Main(File serverDir) {
        this.serverDir = serverDir;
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
        Thread acceptor = new Thread("jnp acceptor " + port) {
            public void run() {
                while (!s.isClosed()) {
                    try { Socket c = s.accept(); c.close(); } catch (IOException e) { }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();

        mbeanServer = MBeanServerFactory.newMBeanServer("jboss");
        mbeanServer.registerMBean(new StandardMBean(new ServerMBean() {
            public void shutdown() { stop(); }
        }, ServerMBean.class), new ObjectName("jboss.system:type=Server"));
        mbeanServer.registerMBean(new StandardMBean(new DeploymentScannerMBean() {
            public int getState() { return 3; } // started
            public void scan() throws Exception { Main.this.scan(); }
        }, DeploymentScannerMBean.class), new ObjectName("jboss.deployment:type=DeploymentScanner,flavor=URL"));
        mbeanServer.registerMBean(new StandardMBean(new J2EEServerMBean() {
            public String getServerVersion() { return "4.2.2.GA (build: SVNTag=JBoss_4_2_2_GA date=200710221139)"; }
        }, J2EEServerMBean.class), new ObjectName(J2EE_DOMAIN + ":j2eeType=J2EEServer,name=Local"));

        bindings.put("ejb/mgmt/MEJB", managementHome());
        bindings.put("jmx/rmi/RMIAdaptor", Proxy.newProxyInstance(Main.class.getClassLoader(),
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
        try { if (socket != null) socket.close(); } catch (IOException e) { }
        if (mbeanServer != null) MBeanServerFactory.releaseMBeanServer(mbeanServer);
        mbeanServer = null;
        deployed.clear();
    }

    /** The running server listening on a naming port of this host, or null. */
    public static Main getServer(int port) {
        synchronized (servers) {
            return (Main) servers.get(new Integer(port));
        }
    }

    /** Binds an object under a JNDI name, as a deployed EJB's home is bound. */
    public void bind(String name, Object object) {
        bindings.put(name, object);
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
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("create")) return mejb;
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
                    throw new UnsupportedOperationException(m.getName());
                }
                catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        };
    }

    /** Deploys the EARs new in the deploy directory and undeploys the ones gone from it. */
    synchronized void scan() throws Exception {
        if (mbeanServer == null) return;
        File[] files = new File(serverDir, "deploy").listFiles();
        HashMap present = new HashMap();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".ear")) present.put(files[i], files[i]);
        }
        for (Iterator it = deployed.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!present.containsKey(e.getKey())) {
                for (Iterator n = ((java.util.List) e.getValue()).iterator(); n.hasNext();) {
                    mbeanServer.unregisterMBean((ObjectName) n.next());
                }
                it.remove();
            }
        }
        for (Iterator it = present.keySet().iterator(); it.hasNext();) {
            File ear = (File) it.next();
            if (!deployed.containsKey(ear)) deployed.put(ear, deploy(ear));
        }
    }

    private java.util.List deploy(File ear) throws Exception {
        java.util.ArrayList names = new java.util.ArrayList();
        String app = ear.getName();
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
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc;
            try { doc = db.parse(in); } finally { in.close(); }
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
        }
        finally {
            if (zip != null) zip.close();
        }
        return names;
    }

    private ObjectName register(String name) throws Exception {
        ObjectName on = new ObjectName(name);
        mbeanServer.registerMBean(new StandardMBean(new J2EEModuleMBean() { }, J2EEModuleMBean.class), on);
        return on;
    }
}
