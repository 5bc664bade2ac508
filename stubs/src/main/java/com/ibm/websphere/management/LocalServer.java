// Stand-in for an IBM WebSphere application server (a host not rebuilt here): the stand-alone server of this JVM,
// server1 of node localhostNode01 in cell localhostNode01Cell, platform version 6.1, its SOAP connector listening
// on the port soapPort() names. Its MBeans live in an MBean server: Server, AppManagement (installs and uninstalls
// applications into the configuration and announces the outcome as websphere.admin.appmgmt notifications),
// ApplicationManager (starts and stops installed applications: a started one gets Application and module MBeans),
// AdminOperations (expands ${VARIABLES}) and DataSourceCfgHelper. The AdminService and AdminClient views both work
// on it.
package com.ibm.websphere.management;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigRepository;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConnectorException;

public class LocalServer implements AdminService, AppManagement {

    public static final int RMI_PORT = 2809;
    public static final String VERSION = "6.1.0.0";

    private static LocalServer instance;
    private static ServerSocket soapConnector;

    private final MBeanServer mbeans = MBeanServerFactory.newMBeanServer("WebSphere");
    private final ObjectName serverName;
    private final ObjectName appManagementName;
    private final WasMBean appManagement;
    private final String where;
    private long sequence;

    public static synchronized LocalServer getInstance() {
        if (instance == null)
            instance = new LocalServer();
        return instance;
    }

    /**
     * The port of the server's SOAP connector, listening from the first call on: the was.soap.port setting
     * (0 takes a free port), 8880 without it.
     */
    public static synchronized int soapPort() {
        if (soapConnector == null) {
            try {
                soapConnector = new ServerSocket(Integer.getInteger("was.soap.port", 8880).intValue(), 50,
                                                 InetAddress.getByName("localhost"));
            } catch (IOException e) {
                throw new IllegalStateException("the SOAP connector cannot listen: " + e);
            }
            final ServerSocket s = soapConnector;
            Thread acceptor = new Thread("SOAP connector " + s.getLocalPort()) {
                public void run() {
                    while (!s.isClosed()) {
                        // Each connection is closed unread, so no SOAP request is ever answered,
                        // unlike WebSphere's connector.
                        try { s.accept().close(); } catch (IOException e) { }
                    }
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return soapConnector.getLocalPort();
    }

    private LocalServer() {
        where = ",cell=" + ConfigRepository.CELL + ",node=" + ConfigRepository.NODE + ",process=" + ConfigRepository.SERVER;
        try {
            serverName = register("type=Server,name=" + ConfigRepository.SERVER + ",processType=UnManagedProcess,version="
                                  + VERSION, new String[] {"name", ConfigRepository.SERVER, "platformVersion", VERSION,
                                                           "state", "STARTED"});
            appManagementName = register("type=AppManagement,name=AppManagement", new String[0]);
            appManagement = (WasMBean) mbeansByName.get(appManagementName);
            register("type=ApplicationManager,name=ApplicationManager", new String[0]);
            register("type=AdminOperations,name=AdminOperations", new String[0]);
            register("type=DataSourceCfgHelper,name=DataSourceCfgHelper", new String[0]);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the server's MBeans: " + e);
        }
    }

    private final Map mbeansByName = new HashMap();

    private ObjectName register(String keys, String[] attributes) throws Exception {
        ObjectName name = new ObjectName("WebSphere:" + keys + where);
        WasMBean m = new WasMBean(name.getKeyProperty("type"));
        for (int i = 0; i < attributes.length; i += 2)
            m.attributes.put(attributes[i], attributes[i + 1]);
        mbeans.registerMBean(m, name);
        mbeansByName.put(name, m);
        return name;
    }

    /** One of the server's MBeans. */
    private class WasMBean extends NotificationBroadcasterSupport implements DynamicMBean {
        final String type;
        final Map attributes = new HashMap();

        WasMBean(String type) {
            this.type = type;
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            if (!attributes.containsKey(attribute))
                throw new AttributeNotFoundException(type + " has no attribute " + attribute);
            return attributes.get(attribute);
        }

        public void setAttribute(Attribute attribute) {
            attributes.put(attribute.getName(), attribute.getValue());
        }

        public AttributeList getAttributes(String[] names) {
            AttributeList l = new AttributeList();
            for (int i = 0; i < names.length; i++)
                if (attributes.containsKey(names[i]))
                    l.add(new Attribute(names[i], attributes.get(names[i])));
            return l;
        }

        public AttributeList setAttributes(AttributeList list) {
            for (Iterator i = list.iterator(); i.hasNext(); )
                setAttribute((Attribute) i.next());
            return list;
        }

        public Object invoke(String operation, Object[] params, String[] signature) throws MBeanException, ReflectionException {
            try {
                return operate(type, operation, params);
            } catch (Exception e) {
                throw new MBeanException(e, type + "." + operation + " failed: " + e.getMessage());
            }
        }

        public MBeanInfo getMBeanInfo() {
            // Describes no attributes, operations or notifications, unlike WebSphere's MBeans,
            // which describe theirs.
            return new MBeanInfo(getClass().getName(), "WebSphere " + type, null, null, null, null);
        }
    }

    private Object operate(String type, String operation, Object[] params) throws Exception {
        if (type.equals("ApplicationManager") && operation.equals("startApplication")) {
            startApplication((String) params[0]);
            return null;
        }
        if (type.equals("ApplicationManager") && operation.equals("stopApplication")) {
            stopApplication((String) params[0]);
            return null;
        }
        if (type.equals("AdminOperations") && operation.equals("expandVariable"))
            return expandVariable((String) params[0]);
        // reload does nothing here; WebSphere's reloads the data source configuration.
        if (type.equals("DataSourceCfgHelper") && operation.equals("reload"))
            return null;
        throw new UnsupportedOperationException(type + " has no operation " + operation);
    }

    /**
     * Replaces each ${NAME} by the WebSphere variable: one of the configuration's variable maps, else USER_INSTALL_ROOT,
     * WAS_INSTALL_ROOT (the was.home setting) and the like.
     */
    private String expandVariable(String s) {
        String root = System.getProperty("was.home", System.getProperty("user.dir"));
        Map vars = new HashMap();
        vars.put("WAS_INSTALL_ROOT", root);
        vars.put("USER_INSTALL_ROOT", root);
        vars.put("APP_INSTALL_ROOT", root + File.separator + "installedApps");
        vars.put("CELL", ConfigRepository.CELL);
        vars.put("NODE", ConfigRepository.NODE);
        vars.put("SERVER", ConfigRepository.SERVER);
        StringBuffer b = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            int start = s.indexOf("${", i);
            int end = start < 0 ? -1 : s.indexOf('}', start);
            if (end < 0) {
                b.append(s.substring(i));
                break;
            }
            b.append(s.substring(i, start));
            String v = ConfigRepository.getInstance().variable(s.substring(start + 2, end));
            if (v == null)
                v = (String) vars.get(s.substring(start + 2, end));
            b.append(v != null ? v : "");
            i = end + 1;
        }
        return b.toString();
    }

    /** Installed applications: name -> modules {type, uri} */
    private final Map installed = new HashMap();

    private synchronized void startApplication(String app) throws Exception {
        String[][] modules = (String[][]) installed.get(app);
        if (modules == null)
            throw new AdminException("application " + app + " is not installed");
        register("type=Application,name=" + app + ",Application=" + app, new String[] {"name", app});
        for (int i = 0; i < modules.length; i++)
            register("type=" + (modules[i][0].equals("WebModuleDeployment") ? "WebModule" : "EJBModule") + ",name="
                     + modules[i][1] + ",Application=" + app + ",J2EEName=" + app + "#" + modules[i][1]
                     + ",Server=" + ConfigRepository.SERVER,
                     new String[] {"name", modules[i][1]});
    }

    private synchronized void stopApplication(String app) throws Exception {
        Set names = mbeans.queryNames(new ObjectName("WebSphere:*,Application=" + app), null);
        for (Iterator i = names.iterator(); i.hasNext(); ) {
            ObjectName n = (ObjectName) i.next();
            mbeans.unregisterMBean(n);
            mbeansByName.remove(n);
        }
    }

    // ---- AppManagement

    /** Reads the modules of the ear's META-INF/application.xml: {WebModuleDeployment|EJBModuleDeployment, uri}. */
    private static String[][] modules(String earPath) throws Exception {
        Document doc;
        File f = new File(earPath);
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
                    throw new AdminException(earPath + " has no META-INF/application.xml");
                InputStream in = zip.getInputStream(e);
                doc = dbf.newDocumentBuilder().parse(in);
                in.close();
            } finally {
                zip.close();
            }
        }
        List l = new ArrayList();
        NodeList ejbs = doc.getElementsByTagName("ejb");
        for (int i = 0; i < ejbs.getLength(); i++)
            l.add(new String[] {"EJBModuleDeployment", ejbs.item(i).getTextContent().trim()});
        NodeList webs = doc.getElementsByTagName("web-uri");
        for (int i = 0; i < webs.getLength(); i++)
            l.add(new String[] {"WebModuleDeployment", webs.item(i).getTextContent().trim()});
        return (String[][]) l.toArray(new String[l.size()][]);
    }

    private void announce(String task, String status, String message, Hashtable prefs) {
        AppNotification n = new AppNotification();
        n.taskName = task;
        n.taskStatus = status;
        n.message = message;
        n.props = new Properties();
        if (prefs != null && prefs.get("HandBackForClient") != null)
            n.props.put("HandBackForClient", prefs.get("HandBackForClient"));
        Notification note;
        synchronized (this) {
            note = new Notification(AppNotification.NOTIFICATION_TYPE, appManagementName, ++sequence, message);
        }
        note.setUserData(n);
        appManagement.sendNotification(note);
    }

    /** Installs the ear into the session's workspace (saved with the session) and announces the outcome. */
    public void installApplication(String earPath, String appName, Hashtable prefs, String workspaceId) throws AdminException {
        // The install and its notification finish before this returns, with no InProgress notice;
        // WebSphere's install returns at once and announces its progress and outcome later.
        try {
            String[][] modules = modules(earPath);
            ConfigRepository.getInstance().addDeployment(workspaceId, appName, earPath, modules);
            synchronized (this) {
                installed.put(appName, modules);
            }
        } catch (Exception e) {
            announce("InstallApplication", "Failed", "cannot install " + appName + ": " + e.getMessage(), prefs);
            if (e instanceof AdminException)
                throw (AdminException) e;
            throw new AdminException("cannot install " + appName, e);
        }
        announce("InstallApplication", "Completed", appName + " installed", prefs);
    }

    public void uninstallApplication(String appName, Hashtable prefs, String workspaceId) throws AdminException {
        // Done before returning, like installApplication; WebSphere uninstalls in the background.
        boolean removed = ConfigRepository.getInstance().removeDeployment(workspaceId, appName);
        synchronized (this) {
            removed |= installed.remove(appName) != null;
        }
        if (!removed) {
            announce("UninstallApplication", "Failed", appName + " is not installed", prefs);
            throw new AdminException(appName + " is not installed");
        }
        announce("UninstallApplication", "Completed", appName + " uninstalled", prefs);
    }

    // ---- AdminService

    public Set queryNames(ObjectName name, QueryExp query) {
        return mbeans.queryNames(name, query);
    }

    public Object getAttribute(ObjectName name, String attribute)
        throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
        return mbeans.getAttribute(name, attribute);
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException {
        return mbeans.invoke(name, operation, params, signature);
    }

    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
                                        Object handback) throws InstanceNotFoundException {
        mbeans.addNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener)
        throws InstanceNotFoundException, ListenerNotFoundException {
        mbeans.removeNotificationListener(name, listener);
    }

    public ObjectName getLocalServer() {
        return serverName;
    }

    public String getProcessType() {
        // Always UnManagedProcess here; WebSphere reports the kind of process it runs in.
        return "UnManagedProcess";
    }

    /** A client connection to this server. */
    AdminClient client() {
        // Calls run in this JVM and never throw ConnectorException; WebSphere's client sends them
        // over the connector, where they can.
        return new AdminClient() {
            public Set queryNames(ObjectName name, QueryExp query) {
                return LocalServer.this.queryNames(name, query);
            }

            public Object getAttribute(ObjectName name, String attribute)
                throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
                return LocalServer.this.getAttribute(name, attribute);
            }

            public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
                throws InstanceNotFoundException, MBeanException, ReflectionException {
                return LocalServer.this.invoke(name, operation, params, signature);
            }

            public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
                                                Object handback) throws InstanceNotFoundException {
                LocalServer.this.addNotificationListener(name, listener, filter, handback);
            }

            public void removeNotificationListener(ObjectName name, NotificationListener listener)
                throws InstanceNotFoundException, ListenerNotFoundException {
                LocalServer.this.removeNotificationListener(name, listener);
            }

            public ObjectName getServerMBean() {
                return serverName;
            }
        };
    }
}
