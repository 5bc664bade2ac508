package com.torrovo.nxj.jaslayer.websphere;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorAuthenticationException;
import com.ibm.websphere.management.exception.ConnectorException;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRereadAndVerifyException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.JASLayerImpl;
import com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory;
import com.torrovo.nxj.jaslayer.impl.WaspConfig;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.nxj.jaslayer.impl.XSLTransformer;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;
import com.torrovo.util.UMath;
import com.torrovo.util.VendorVersionInfo;
import com.torrovo.util.jar.FileTransformer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.JMRuntimeException;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.transform.TransformerFactory;

/**
 * This is an implementation of the JASLayer interface that knows how to install
 * apps on WebSphere.
 */
public class WebSphereJASLayer extends JASLayerImpl {

    protected AdminProxy cachedAdminProxy;

    /*
     * ==============================================================================================
     * Attributes
     * ==============================================================================================
     */

    /**
     * This attribute is used to store the web server url in the cache
     */
    private String cachedWebServerUrl = null;

    /**
     * The cached HTTP and HTTPS ports, used by the Wasp WAR generator.
     */
    private String cachedHttpPort;
    private String cachedHttpsPort;

    /**
     * Cached WebSphere cell name
     */
    private String cellName;

    /**
     * Cached WebSphere node name
     */
    private String cachedNodeName;

    private TransformerFactory transformerFactory;

    /*
     * ==============================================================================================
     * Loosely-related Constants
     * ==============================================================================================
     */

    private static final long TEN_MINUTES_IN_MILLIS = 10 * 60 * 1000;

    /**
     * "Target server" format where the attributes are separated by colons
     * (e.g., "Cell=foo:Node=bar:Server=boo")
     */
    private static final int TARGET_SERVER_FORMAT = 1;

    /**
     * "Target server" format where the attributes are separated by commas
     * (e.g., "cell=foo,node=bar,server=boo")
     */
    private static final int URI_FORMAT = 2;

    /**
     * Path to the was.policy file in a jar, ear, etc.
     */
    private static final String WAS_POLICY_ENTRY = "META-INF/was.policy";

    private static final String IBM_APPLICATION_BND_XMI_ENTRY = "META-INF/ibm-application-bnd.xmi";
    private static final String IBM_APPLICATION_EXT_PME_XMI_ENTRY = "META-INF/ibm-application-ext-pme.xmi";
    private static final String IBM_EJB_JAR_BND_XMI_ENTRY = "META-INF/ibm-ejb-jar-bnd.xmi";
    private static final String IBM_EJB_JAR_EXT_XMI_ENTRY = "META-INF/ibm-ejb-jar-ext.xmi";
    private static final String IBM_WEB_BND_XMI_ENTRY = "WEB-INF/ibm-web-bnd.xmi";
    private static final String IBM_WEB_EXT_XMI_ENTRY = "WEB-INF/ibm-web-ext.xmi";

    private static final HashSet skipFileInEarSet;
    static {
        String[] skipFileInEarArr = { "commons-logging.jar", "xercesImpl.jar", "xml-apis.jar", };

        // The set is sized up front from the number of entries.
        int capacity = UMath.calculateHashCapacity(skipFileInEarArr.length);
        HashSet skipFileInEarSetTmp = new HashSet(capacity);
        for (int ii = 0; ii < skipFileInEarArr.length; ++ii) {
            skipFileInEarSetTmp.add(skipFileInEarArr[ii]);
        }
        skipFileInEarSet = skipFileInEarSetTmp;
    }

    /*
     * ==============================================================================================
     * WebSphere-related Attributes
     * ==============================================================================================
     */

    /**
     * True if we're supposed to connect via RMI to the WebSphere Admin MBean
     * server and false if we're supposed to connect via SOAP
     */
    protected final boolean useRmi;

    /**
     * Admin host
     */
    private final String adminHost;

    /**
     * Admin port
     */
    private final int adminPort;

    /**
     * Virtual host WebSphere will use.
     */
    private final String virtualHost;

    /**
     * WebSphere installation directory
     */
    private final String wasHome;

    /**
     * The WebSphere profile dir (may be null). When set, it is used to locate
     * the SOAP client properties.
     */
    private final String wasProfileDir;


    /**
     * Local host name
     */
    private final String localHost;

    /**
     * WebSphere version
     */
    private VendorVersionInfo cachedVersion;

    /**
     * The WebSphere Administrator's Name
     */
    private String username;

    /**
     * The WebSphere Administrator's Password
     */
    private String credentials;

    /**
     * Create a WebSphere JASLayer from the given configuration properties.
     * 
     * @param jasLayerName The name of this JASLayer (used in error messages)
     * @param unifyHome passed to the base class
     * @param unifyWork passed to the base class
     * @param props The configuration properties
     * @param locale The Locale to use for reporting errors.
     */
    public WebSphereJASLayer(String jasLayerName, String unifyHome, String unifyWork, Properties props, Locale locale) throws Exception {

        super(jasLayerName, unifyHome, unifyWork, props);

        final String connectorType = props.getProperty("unify.nxj.jaslayer.websphere.admin.connector.type");
        final boolean rmi;

        // The connector type is matched case-insensitively, and a missing value means SOAP. Any
        // other value throws.
        if ("RMI".equalsIgnoreCase(connectorType)) {
            rmi = true;
        } else if (connectorType == null || "SOAP".equalsIgnoreCase(connectorType)) {
            rmi = false;
        } else {
            throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "jasPropertyBadConnectorType", new Object[] { "unify.nxj.jaslayer.websphere.admin.connector.type", jasLayerName, connectorType, "RMI SOAP" }));
        }

        final String host = props.getProperty("unify.nxj.jaslayer.websphere.admin.host");
        if (host == null) {
            throw new JASLayerException(JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] { "unify.nxj.jaslayer.websphere.admin.host", jasLayerName }));
        }

        // The port property read depends on the connector: an RMI port or a SOAP port.
        final String portKey = rmi ? "unify.nxj.jaslayer.websphere.admin.rmi.port" : "unify.nxj.jaslayer.websphere.admin.soap.port";
        final String portStr = props.getProperty(portKey);
        if (portStr == null) {
            throw new JASLayerException(JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] { portKey, jasLayerName }));
        }

        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException exc) {
            port = -1;
        }

        // A non-numeric port is mapped to -1 so it fails the same range check as 0 or values above
        // 65535.
        if (port <= 0 || port > 65535) {
            throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "jasPropertyInvalidPort", new Object[] { portKey, jasLayerName, portStr }));
        }

        final String virtHost = props.getProperty("unify.nxj.jaslayer.websphere.virtualHost");
        if (virtHost == null) {
            throw new JASLayerException(JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] { "unify.nxj.jaslayer.websphere.virtualHost", jasLayerName }));
        }

        final String home = props.getProperty("unify.nxj.jaslayer.websphere.appserver.home");
        if (home == null) {
            throw new JASLayerException(JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] { "unify.nxj.jaslayer.websphere.appserver.home", jasLayerName }));
        }

        final String profileDir = props.getProperty("unify.nxj.jaslayer.websphere.profile.dir");

        useRmi = rmi;
        adminHost = host;
        adminPort = port;
        virtualHost = virtHost;
        wasHome = home;
        wasProfileDir = profileDir;
        // The host name is lower-cased so it compares with the lower-cased ServerData hosts.
        localHost = InetAddress.getLocalHost().getHostName().toLowerCase();

        // The component subclass uses the current context class loader. Otherwise the factory is
        // created with this class's loader, so the JAXP implementation is found from it.
        if (this instanceof WebSphereComponentJASLayer) {
            transformerFactory = TransformerFactory.newInstance();
        } else {

            // Create the TransformerFactory with this class's loader as the context class loader.
            final ClassLoader savedLoader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader((webSphereJASLayerClass != null ? webSphereJASLayerClass : (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer"))).getClassLoader());
                transformerFactory = TransformerFactory.newInstance();
            } finally {
                // The saved loader is restored only when it was non-null. A null original leaves
                // this class's loader in place.
                if (savedLoader != null) {
                    Thread.currentThread().setContextClassLoader(savedLoader);
                }
            }

        }

    }

    /*
     * ==============================================================================================
     * Private Utility Classes
     * ==============================================================================================
     */

    protected static class ServerData {

        final String targetServer;
        final String node;
        final String soapHost;
        final int soapPort;
        final String rmiHost;
        final int rmiPort;

        ServerData(String targetServer, String node, String soapHost, int soapPort, String rmiHost, int rmiPort) {
            this.targetServer = targetServer;
            this.node = node;
            // Hosts are stored in lower case so they can be compared with the lower-cased
            // localHost and alias host names.
            this.soapHost = soapHost.toLowerCase();
            this.soapPort = soapPort;
            this.rmiHost = rmiHost.toLowerCase();
            this.rmiPort = rmiPort;
        }

        public String getJndiProviderUrl() {
            // For example, rmiHost "host1" and rmiPort 2809 give "corbaloc:iiop:host1:2809".
            return new StringBuffer("corbaloc:iiop:").append(rmiHost).append(':').append(rmiPort).toString();
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("server=").append(targetServer).append(",node=").append(node).append(",soapHost=").append(soapHost).append(",soapPort=").append(soapPort).append(",rmiHost=").append(rmiHost).append(",rmiPort=").append(rmiPort);
            return buf.toString();
        }

    }

    protected static class TargetFormatData {

        final String cell;
        final String node;
        final String server;

        TargetFormatData(String cell, String node, String server) {
            this.cell = cell;
            this.node = node;
            this.server = server;
        }

    }

    /** This class is used to store information about application aliases **/
    private class AliasData {

        final String alias;
        final String user;
        final String pw;

        AliasData(String alias, String user, String pw) {
            this.alias = alias;
            this.user = user;
            this.pw = pw;
        }

        public String toString() {
            final String sep = ",";
            StringBuffer buf = new StringBuffer(256);
            buf.append("alias=").append(alias).append(sep);
            buf.append("user=").append(user).append(sep);
            buf.append("pw=").append(pw);
            return buf.toString();
        }

    }

    private static class LoginModuleData {

        private final String alias;
        private final String className;
        private final String propName;
        private final String propValue;
        private final String prop2Name;
        private final String prop2Value;

        private LoginModuleData(String alias, String className, String propName, String propValue) {
            this(alias, className, propName, propValue, null, null);
        }

        private LoginModuleData(String alias, String className, String propName, String propValue, String prop2Name, String prop2Value) {
            this.alias = alias;
            this.className = className;
            this.propName = propName;
            this.propValue = propValue;
            this.prop2Name = prop2Name;
            this.prop2Value = prop2Value;
        }

    }

    /**
     * Used by webSphereDeploy() and jasRemove() to wait for app deploy or remove to
     * complete. This class knows how to listen for the appropriate
     * notifications when an app is deployed or removed. The caller can use this
     * to wait for one of these operations to complete.
     */
    private static class AppManagementListener implements NotificationListener {

        /** Used to distinguish our app's notifications **/
        private final String handback;

        /** True for deploy and false for remove **/
        private final boolean isDeploy;

        /** True when the deploy/remove is done **/
        private boolean taskCompleted = false;

        /** True if the operation failed **/
        private boolean taskFailed = false;

        /**
         * Allocate an AppManagmentListener for the given application
         * 
         * @param handback Used to distinguish our app's notifications from
         *            other's
         * @param isDeploy True for deploy and false for remove
         */
        AppManagementListener(String handback, boolean isDeploy) {
            this.handback = handback;
            this.isDeploy = isDeploy;
        }

        /**
         * This is the listener method
         */
        public void handleNotification(Notification notification, Object handback) {

            // The user data is cast to AppNotification without a check, so the listener must only
            // be registered with the "websphere.admin.appmgmt" filter used by the callers.
            final AppNotification notice = (AppNotification) notification.getUserData();

            /*
             * This notification isn't ours if the "HandBackForClient" property
             * is not in the list or is not our handback
             */
            if (!this.handback.equals(notice.props.get("HandBackForClient"))) {
                return;
            }

            if (notice.taskStatus.equals("Completed")) {
                taskCompleted = true;
            } else if (notice.taskStatus.equals("Failed")) {
                taskFailed = true;
            } else {
                return;
            }

            // Only a "Completed" or "Failed" status for our handback wakes the waiter. Other
            // statuses return early above, so intermediate progress notices never end the wait.
            synchronized (this) {
                notifyAll();
            }

        }

        /**
         * This method waits for the notification
         * 
         * @param millisToWait The number of milliseconds to wait for the notice
         * @param locale The Locale to use for providing exception messages
         * @throws Exception if the timeout elapses or the notice never
         *             indicates success
         */
        void waitForNotification(long millisToWait, Locale locale) throws Exception {

            synchronized (this) {

                // The flags are checked before waiting, because the terminal notification can
                // arrive before this method is called. There is one timed wait. If it ends with
                // neither flag set, the result is reported as a timeout.
                if (!taskCompleted && !taskFailed) {
                    this.wait(millisToWait);
                }

                // Completed wins over Failed when both are set. Failed alone gives the failure
                // message, and neither gives the timeout message.
                if (!taskCompleted) {

                    if (taskFailed) {
                        String key = isDeploy ? "deployFailed" : "removeFailed";
                        throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, key));
                    } else {
                        String key = isDeploy ? "deployTimedOut" : "removeTimedOut";
                        throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, key));
                    }

                }

            }

        }

    }

    /*
     * ==============================================================================================
     * Private Utilities
     * ==============================================================================================
     */

    private static final HashMap threadMap = new HashMap(89);

    /**
     * This removes any WebSphere Session left over for the current thread. This
     * should be called at the end of every JASLayer operation, even if an error
     * occurs.
     */
    public void threadCleanup() {

        final Thread thread = Thread.currentThread();
        Object obj;

        // Sessions are keyed by Thread in a static map shared by all instances. Each thread reuses
        // its Session until threadCleanup removes it.
        synchronized (threadMap) {
            obj = threadMap.remove(thread);
        }

        if (obj != null) {

            try {
                // A failed discard is only traced, so cleanup never throws into the caller's error
                // path.
                getConfigService(Locale.getDefault()).discard((Session) obj);
            } catch (Throwable ee) {
                Trace.trace((short) 29, 1, "WebSphereJASLayer::threadCleanup(): failed to discard session", ee);
            }

        }

    }

    /**
     * Return a Session to be used for the current thread.
     */
    protected Session getSession() {

        final Thread thread = Thread.currentThread();
        Object obj;

        // Lookup and insert happen under the same lock, so a thread never gets two Sessions.
        synchronized (threadMap) {

            obj = threadMap.get(thread);

            if (obj == null) {

                obj = new Session();
                threadMap.put(thread, obj);

            } else {

                return (Session) obj;

            }

        }

        return (Session) obj;

    }

    /**
     * Return the config id prefix for objects defined at the scope of the
     * current cell. The returned String will end with ':'.
     */
    private final String getCellConfigIdPrefix() {
        // For example, cell "c1" gives "cells/c1:". This depends on cellName, which is set by
        // initializeCellName.
        return new StringBuffer("cells/").append(cellName).append(':').toString();
    }

    /**
     * Return the config id prefix for objects defined at the scope of the
     * current cell and node.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    private final String getNodeConfigIdPrefix(Locale locale) throws Exception {
        // The separator after the node name depends on the server version. For example, cell "c1"
        // and node "n1" give "cells/c1/nodes/n1|" on 6.x and later, and "cells/c1/nodes/n1:"
        // earlier.
        String delimiter = isWebSphere6Plus(locale) ? "|" : ":";
        return new StringBuffer("cells/").append(cellName).append("/nodes/").append(getNodeName(locale)).append(delimiter).toString();
    }

    /**
     * Determine if the "virtual" WebSphere that our SOAP/RMI connection will be
     * connected to is a WebSphere 6.x or later server.
     * 
     * @param locale The Locale to use for reporting errors.
     * @return is a Websphere 6 or later server
     * @throws Exception
     */
    private final boolean isWebSphere6Plus(Locale locale) throws Exception {
        // True for version 6 and later. This reads the version from the connected server on the
        // first call.
        return getVendorVersionInfo(locale).compareTo(new VendorVersionInfo(new int[] { 6 } )) >= 0;
    }

    protected final String getCellContainmentPath() {
        return getCellContainmentPath(cellName);
    }

    private final String getCellContainmentPath(String cell) {
        return new StringBuffer("Cell=").append(cell).toString();
    }

    protected final String getNodeContainmentPath(Locale locale) throws Exception {
        return getNodeContainmentPath(cellName, getNodeName(locale));
    }

    private final String getNodeContainmentPath(String cell, String node) {
        return new StringBuffer(getCellContainmentPath(cell)).append(":Node=").append(node).toString();
    }

    /**
     * Returns the "Target server" format for WebSphere Server Name built from
     * the given cell, node and server names.
     * 
     * @return String representation of the target server name to specifically
     *         identify the server to WebSphere.
     */
    private final String makeTargetServerName(String cell, String node, String server) {
        // For example, cell "c1", node "n1" and server "s1" give "Cell=c1:Node=n1:Server=s1".
        return new StringBuffer(getNodeContainmentPath(cell, node)).append(":Server=").append(server).toString();
    }

    /**
     * Determines if this installation of WebSphere is the Network Deployment
     * variety of WebSphere or the individual server package.
     * 
     * @param locale The Locale of the caller (used to report errors).
     * @return True if the WebSphere installation is Network Deployment.
     */
    private boolean isNetworkWAS(Locale locale) throws Exception {
        final ObjectName dmQuery = new ObjectName("WebSphere:*,type=DeploymentManager");
        final AdminProxy adminProxy = getAdminProxy(locale);
        // Any DeploymentManager MBean means Network Deployment. Every call queries the server
        // again.
        return adminProxy.queryNames(dmQuery, null).size() > 0;
    }

    private String getServerProcessType(Locale locale) throws Exception {
        if (isNetworkWAS(locale)) {
            return "ManagedProcess";
        }
        return "UnManagedProcess";
    }

    /*
     * ==============================================================================================
     * Methods Dealing with a WebSphere Admin Connection
     * ==============================================================================================
     */

    /**
     * Returns the properties that will be passed to AdminClientFactory
     * 
     * @param serverData If non-null, and specific ServerData object to use,
     *            otherwise use the defaults.
     */
    private Properties getAdminClientProps(ServerData serverData) {

        final String host;
        final int port;

        if (serverData == null) {

            host = adminHost;
            port = adminPort;

        } else {

            if (useRmi) {
                host = serverData.rmiHost;
                port = serverData.rmiPort;
            } else {
                host = serverData.soapHost;
                port = serverData.soapPort;
            }

        }

        // The connector type follows useRmi. With a ServerData, the host and port come from its
        // RMI bootstrap address or its SOAP connector address.
        final Properties props = new Properties();
        props.setProperty("type", useRmi ? "RMI" : "SOAP");
        props.setProperty("host", host);
        props.setProperty("port", Integer.toString(port));

        // With credentials, security is switched on. RMI reads the login from these properties,
        // and SOAP is pointed at soap.client.props. These are JVM-wide system properties, so they
        // affect every admin client in the process.
        if (username != null) {

            props.setProperty("securityEnabled", "true");
            props.setProperty("username", username);
            props.setProperty("password", credentials);

            if (useRmi) {
                System.setProperty("com.ibm.CORBA.loginSource", "properties");
            } else {

                // The path in the SOAP config URL must begin with a '/'
                final String home = wasHome.replace('\\', '/');
                // The profile-dir branch sets was.install.root from home, which keeps the leading slash.
                // The ConfigURL path must start with '/'. For example, wasHome "/opt/was" gives
                // "file:/opt/was/properties/soap.client.props".
                String wasHome = this.wasHome.startsWith("/") ? this.wasHome : "/" + this.wasHome;

                if (wasProfileDir != null) {
                    String wasProfileDir = this.wasProfileDir.startsWith("/") ? this.wasProfileDir : "/" + this.wasProfileDir;
                    System.setProperty("com.ibm.SOAP.ConfigURL", "file:" + wasProfileDir + "/properties/soap.client.props");
                    System.setProperty("was.install.root", home);
                } else {
                    System.setProperty("com.ibm.SOAP.ConfigURL", "file:" + wasHome + "/properties/soap.client.props");
                }
            }

        }

        return props;

    }

    /**
     * Create a WebSphere Administration Client.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    private AdminClient createAdminClient(Locale locale) throws JASLayerException {
        return createAdminClient(null, locale);
    }

    /**
     * Create a WebSphere Administration Client to a specific server.
     * 
     * @param serverData If non-null, and specific ServerData object to use,
     *            otherwise use the defaults.
     * @param locale The Locale to use for reporting errors.
     * @throws JASLayerAccessException if there is an authentication failure.
     */
    private AdminClient createAdminClient(ServerData serverData, Locale locale) throws JASLayerException {

        final Properties props = getAdminClientProps(serverData);
        final AdminClient adminClient;

        try {
            adminClient = AdminClientFactory.createAdminClient(props);
        } catch (ConnectorException exc) {

            final Throwable cause = exc.getCause();

            // A ConnectorException that wraps a ConnectorAuthenticationException becomes
            // JASLayerAccessException. This lets callers such as canCallerManageDeployments tell
            // bad credentials apart from other connection errors.
            if (cause instanceof InvocationTargetException && ((InvocationTargetException) cause).getTargetException() instanceof ConnectorAuthenticationException) {
                throw new JASLayerAccessException("", exc, locale);
            }

            throw new JASLayerException("", exc, locale);

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        return adminClient;

    }

    /**
     * Create or return a WebSphere Admin Client
     * 
     * @param locale The Locale to use for reporting errors.
     */
    protected AdminProxy getAdminProxy(Locale locale) throws JASLayerException {

        // One connection per instance, created on first use. Creating it also fixes cellName,
        // which the config-path helpers depend on.
        if (cachedAdminProxy == null) {

            cachedAdminProxy = new AdminProxy(createAdminClient(locale));
            initializeCellName(cachedAdminProxy, locale);

        }

        return cachedAdminProxy;

    }

    /**
     * Initialize the cell name.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    protected void initializeCellName(AdminProxy adminProxy, Locale locale) throws JASLayerException {
        try {
            final ObjectName appManagementMBean = getAppManagementMBean(adminProxy, locale);
            // cellName is taken only once, from the first AppManagement MBean's "cell" key, and
            // reconnecting never changes it.
            if (cellName == null) {
                cellName = appManagementMBean.getKeyProperty("cell");
            }
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }
    }

    /**
     * Return the node name of the server we are connected to.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    protected String getNodeName(Locale locale) throws Exception {

        // Cached after the first lookup. On Network WAS the node of the Control Center application
        // is used; otherwise it is the AppManagement MBean's node. getDataSource(String, String,
        // Locale) may replace it.
        if (cachedNodeName == null) {

            final AdminProxy adminProxy = getAdminProxy(locale);
            final ObjectName ourAppMBean;

            if (isNetworkWAS(locale)) {
                // On network WAS, use the MBean of the Control Center application.
                ourAppMBean = getMBeanByName(adminProxy, "Application", getControlCenterAppName(), locale);
            } else {
                ourAppMBean = getAppManagementMBean(adminProxy, locale);
            }

            cachedNodeName = ourAppMBean.getKeyProperty("node");

        }

        return cachedNodeName;

    }

    /**
     * Return the ConfigService through which all AppServer Configuration is
     * done.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    protected ConfigService getConfigService(Locale locale) throws JASLayerException {
        try {
            return getAdminProxy(locale).getConfigService();
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }
    }

    /**
     * Return the AppManagement WebSphere refers to through which Applications
     * are installed and removed.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    protected AppManagement getAppManagement(Locale locale) throws JASLayerException {
        try {
            return getAdminProxy(locale).getAppManagement();
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }
    }

    /*
     * ==============================================================================================
     * Methods for Parsing Target Server Names
     * ==============================================================================================
     */

    /**
     * Parse one of our "Server name" strings into its pieces.
     * 
     * @param str The string to parse, which must be in exactly the given
     *            format (e.g. Cell=foo:Node=x:Server=bar for
     *            TARGET_SERVER_FORMAT).
     * @param format the format of <code>str</code>, either TARGET_SERVER_FORMAT or URI_FORMAT
     * @return a TargetFormatData object if the given string is in exactly the
     *         correct format, else null.
     */
    private TargetFormatData getTargetFormatData(String str, int format) {

        final String cellTag;
        final String nodeTag;
        final String serverTag;
        final int delim;

        switch (format) {
            case TARGET_SERVER_FORMAT:
                cellTag = "Cell=";
                nodeTag = "Node=";
                serverTag = "Server=";
                delim = ':';
                break;
            case URI_FORMAT:
                cellTag = "cell=";
                nodeTag = "node=";
                serverTag = "server=";
                delim = ',';
                break;
            default:
                throw new IllegalStateException();
        }

        /* First, find the index of the cell name within the input string. */
        int index = str.indexOf(cellTag);
        if (index < 0) {
            return null;
        }

        /* Then get the ending index and name of the cell section. */
        final int cellStart = index + cellTag.length();
        final int cellEnd = str.indexOf(delim, cellStart);
        if (cellEnd < 0) {
            return null;
        }

        // Extract the cell name.
        final String cell = str.substring(cellStart, cellEnd);

        /* Get the node index within the input string. */
        index = str.indexOf(nodeTag, cellEnd + 1);
        if (index < 0) {
            return null;
        }

        /* Then get the ending index and name of the node section. */
        final int nodeStart = index + nodeTag.length();
        final int nodeEnd = str.indexOf(delim, nodeStart);
        if (nodeEnd < 0) {
            return null;
        }

        // Extract the node name.
        final String node = str.substring(nodeStart, nodeEnd);

        /* After this we should just have the server tag and server name. */
        final int serverStart = str.indexOf(serverTag, nodeEnd + 1);
        if (serverStart < 0) {
            return null;
        }

        // Extract the server name.
        final String server = str.substring(serverStart + serverTag.length());

        // Return the successfully parsed data.
        return new TargetFormatData(cell, node, server);

    }

    /**
     * Convert a "comma" format WebSphere Server URI into our "colon" format
     * target server name.
     * 
     * @param str A server name in the "comma" format WebSphere Server URI
     * @return String representation of the target server name to specifically
     *         identify the server to WebSphere.
     */
    private String serverUriToTargetFormat(String str) {

        final TargetFormatData tfd = getTargetFormatData(str, URI_FORMAT);
        // Converts "WebSphere:cell=c1,node=n1,server=s1" to "Cell=c1:Node=n1:Server=s1". The
        // result of the parse is used without a null check, so the input must be well formed.
        return makeTargetServerName(tfd.cell, tfd.node, tfd.server);

    }

    /**
     * Convert one of our "colon" format target server strings into the
     * "comma" format WebSphere Server URI required when we are deploying apps.
     * 
     * @param str A server name in the "colon" format target server string.
     * @return the WebSphere Server URI.
     */
    private String targetFormatToServerUri(String str) {
        final TargetFormatData tfd = getTargetFormatData(str, TARGET_SERVER_FORMAT);
        // For example, "Cell=c1:Node=n1:Server=s1" becomes "WebSphere:cell=c1,node=n1,server=s1".
        return new StringBuffer("WebSphere:").append("cell=").append(tfd.cell).append(",node=").append(tfd.node).append(",server=").append(tfd.server).toString();
    }

    /**
     * Return the server portion of this string. We're assuming a string of the
     * form e.g. "Cell=foo:Node=a:Server=s1".
     * 
     * @param targetServer The string to parse
     * @param locale The Locale to use for reporting errors.
     * @return the server portion of this string
     */
    private String getServerName(String targetServer, Locale locale) {

        final String SERVER_TAG = "Server=";

        final int index = targetServer.indexOf(SERVER_TAG);
        if (index < 0) {
            throw new IllegalArgumentException(WebSphereJASLayerMsg.getMessage(locale, "invalidTargetServerFormat", new Object[] { targetServer }));
        }

        // Everything after the first "Server=" is the server name.
        return targetServer.substring(index + SERVER_TAG.length());

    }

    /**
     * Return the node portion of this string. We're assuming a string of the
     * form e.g. "Cell=foo:Node=a:Server=s1". This assuming that a ':' separates
     * "Node=1" from "Server=s1".
     * 
     * @param targetServer The string to parse
     * @param locale The Locale to use for reporting errors.
     * @return String The node portion of this string
     */
    private String getNodeName(String targetServer, Locale locale) {

        final String NODE_TAG = "Node=";

        /* Find the index of the node tag within the input string. */
        int index = targetServer.indexOf(NODE_TAG);
        if (index < 0) {
            throw new IllegalArgumentException(WebSphereJASLayerMsg.getMessage(locale, "invalidTargetServerFormat", new Object[] { targetServer }));
        }

        /* Get the index after the node tag. */
        final int nodeStart = index + NODE_TAG.length();

        /* Find the location of the ':' after the node name. */
        int endIndex = targetServer.indexOf(':', nodeStart);
        if (endIndex < 0) {
            throw new IllegalArgumentException(WebSphereJASLayerMsg.getMessage(locale, "invalidTargetServerFormat", new Object[] { targetServer }));
        }

        /* Return the node name. */
        return targetServer.substring(nodeStart, endIndex);

    }

    /**
     * Given a target server Config MB String, return the related ObjectName for
     * the server.
     * 
     * @param service ConfigService
     * @param session config Session
     * @param targetServer Config Name
     * @param locale The Locale of the caller (used to report errors).
     * @return ObjectName for the target server.
     */
    private ObjectName resolveTargetServer(ConfigService service, Session session, String targetServer, Locale locale) throws Exception {

        // The target server must resolve to exactly one config object. None gives
        // JASLayerNotFoundException, and several give JASLayerException.
        final ObjectName[] objs = service.resolve(session, targetServer);

        if (objs.length == 0) {
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "unknownServer", new Object[] { targetServer }));
        }

        if (objs.length > 1) {
            throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "couldNotResolveServerName", new Object[] { targetServer }));
        }

        return objs[0];

    }

    /**
     * Create a ServerData object from a configured AppServer.
     * 
     * @param targetServer Config Name of the AppServer.
     * @param locale The Locale of the caller (used to report errors).
     * @return ServerData object matching input.
     */
    private ServerData getServerData(String targetServer, Locale locale) throws Exception {

        final ConfigService service = getConfigService(locale);
        final Session session = getSession();

        return getServerData(service, session, targetServer, locale);

    }

    /**
     * Create a ServerData object from a configured AppServer.
     * 
     * @param targetServer Config Name of the AppServer.
     * @param locale The Locale of the caller (used to report errors).
     * @return ServerData object matching input.
     */
    private ServerData getServerData(ConfigService service, Session session, String targetServer, Locale locale) throws Exception {

        /* First, resolve the target server */

        final ObjectName targetServerObjName = resolveTargetServer(service, session, targetServer, locale);

        /*
         * Next, find the SOAP_CONNECTOR_ADDRESS for the target Server so we can
         * get the port.
         */

        final ObjectName soapConnectPluginConfigObjs = ConfigServiceHelper.createObjectName(null, "SOAPConnector");

        final ObjectName[] soapConnectPluginObjArr = service.queryConfigObjects(session, targetServerObjName, soapConnectPluginConfigObjs, null);

        // Uses the first SOAPConnector and the first NameServer under the server. The host and
        // port come from their SOAP_CONNECTOR_ADDRESS and BOOTSTRAP_ADDRESS end points.
        final ObjectName soapConnectPluginObj = soapConnectPluginObjArr[0];
        final AttributeList soapAttributes = (AttributeList) service.getAttribute(session, soapConnectPluginObj, "SOAP_CONNECTOR_ADDRESS");

        final int soapPort = ((Integer) ConfigServiceHelper.getAttributeValue(soapAttributes, "port")).intValue();
        final String soapHost = (String) ConfigServiceHelper.getAttributeValue(soapAttributes, "host");

        /*
         * Next, find the BOOTSTRAP_ADDRESS for the target Server so we can get
         * the port.
         */

        final ObjectName rmiConnectPluginConfigObjs = ConfigServiceHelper.createObjectName(null, "NameServer");

        final ObjectName[] rmiConnectPluginObjArr = service.queryConfigObjects(session, targetServerObjName, rmiConnectPluginConfigObjs, null);

        final ObjectName rmiConnectPluginObj = rmiConnectPluginObjArr[0];
        final AttributeList rmiAttributes = (AttributeList) service.getAttribute(session, rmiConnectPluginObj, "BOOTSTRAP_ADDRESS");

        final String rmiHost = (String) ConfigServiceHelper.getAttributeValue(rmiAttributes, "host");
        final int rmiPort = ((Integer) ConfigServiceHelper.getAttributeValue(rmiAttributes, "port")).intValue();

        // The node is parsed from the target name, so targetServer must be in
        // "Cell=..:Node=..:Server=.." form.
        return new ServerData(targetServer, getNodeName(targetServer, locale), soapHost, soapPort, rmiHost, rmiPort);

    }

    /*
     * ==============================================================================================
     * Methods Dealing with Application/Module Name Transformations
     * ==============================================================================================
     */

    /**
     * Look up where on the server's filesystem we are supposed to look for
     * articles of deployment.
     * 
     * @param appName The name of the Application
     * @return The EAR file's full path name.
     */
    private String getAppFileName(String appName, Locale locale) throws IOException {
        return new StringBuffer().append(getJasAppsDir(locale)).append(File.separator).append(appName).append(".ear").toString();
    }

    /*
     * ==============================================================================================
     * Server Lists
     * ==============================================================================================
     */

    /**
     * Return the target server names of all application servers in the cell.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    private ArrayList getServerArrayList(Locale locale) throws JASLayerException {

        try {

            final Session session = getSession();
            final ConfigService configService = getConfigService(locale);

            // The cell path is assumed to resolve, and its first result is used.
            final ObjectName cell = configService.resolve(session, getCellContainmentPath())[0];
            final ObjectName serverQry = ConfigServiceHelper.createObjectName(null, "Server", null);
            final ObjectName[] serverArr = configService.queryConfigObjects(session, cell, serverQry, null);

            final ArrayList serverList = new ArrayList(serverArr.length);

            for (int ii = 0; ii < serverArr.length; ++ii) {

                final ObjectName server = serverArr[ii];

                // Only APPLICATION_SERVER entries are listed. The node name comes from the
                // server's parent config object.
                if ("APPLICATION_SERVER".equals(configService.getAttribute(session, server, "serverType"))) {
                    final String node = configService.getRelationship(session, server, "parent")[0].getKeyProperty("_Websphere_Config_Data_Display_Name");
                    final String serverName = server.getKeyProperty("_Websphere_Config_Data_Display_Name");
                    serverList.add(makeTargetServerName(cellName, node, serverName));
                }

            }

            return serverList;

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    public String[] getServerList(Locale locale) throws JASLayerException {

        try {
            // A standalone server lists only itself, built from the AppManagement MBean's cell,
            // node and process keys.
            if (!isNetworkWAS(locale)) {
                final ObjectName appMBean = getAppManagementMBean(getAdminProxy(locale), locale);
                return new String[] { makeTargetServerName(appMBean.getKeyProperty("cell"), appMBean.getKeyProperty("node"), appMBean.getKeyProperty("process")) };
            }
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        final ArrayList serverList = getServerArrayList(locale);
        return (String[]) serverList.toArray(new String[serverList.size()]);

    }

    /**
     * Return the target server names of the application servers running on
     * this host.
     * 
     * @param locale The Locale to use for reporting errors.
     */
    public String[] getLocalServerList(Locale locale) throws JASLayerException {

        try {
            if (!isNetworkWAS(locale)) {
                final ObjectName appMBean = getAppManagementMBean(getAdminProxy(locale), locale);
                return new String[] { makeTargetServerName(appMBean.getKeyProperty("cell"), appMBean.getKeyProperty("node"), appMBean.getKeyProperty("process")) };
            }
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        final ArrayList serverList = getServerArrayList(locale);
        final ArrayList localList = new ArrayList(serverList.size());

        try {

            for (Iterator iter = serverList.iterator(); iter.hasNext();) {

                final String targetServer = (String) iter.next();
                final ServerData serverData = getServerData(targetServer, locale);

                // A server is local when its bootstrap host starts with the lower-cased local host
                // name or is exactly "localhost". The prefix test also matches longer names that
                // begin the same way.
                if (serverData.rmiHost.startsWith(localHost) || "localhost".equals(serverData.rmiHost)) {
                    localList.add(targetServer);
                }

            }

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        return (String[]) localList.toArray(new String[localList.size()]);

    }

    /*
     * ==============================================================================================
     * Management Credentials
     * ==============================================================================================
     */

    public void setCredentials(String username, char[] password, String realm) {
        clearCredentials();
        this.username = username;
        // A null password becomes the empty string, so the "password" property is always set while
        // username is non-null.
        credentials = password == null ? "" : new String(password);
    }

    /**
     * Clearing the admin proxy forces the next call to reconnect with the new credentials. The
     * cell, node and version caches are kept.
     */
    public void clearCredentials() {
        username = null;
        credentials = null;
        cachedAdminProxy = null;
        cachedWebServerUrl = null;
    }

    /**
     * Returns false if the server denies the caller the administrative rights
     * needed to manage deployments.
     */
    public boolean canCallerManageDeployments(Locale locale) throws JASLayerException {

        // Probes permission by expanding the empty variable name and discarding a new Session. A
        // JMX or config error whose message contains "ADMN0022E:" means no access and returns
        // false. Any other error is rethrown.
        try {

            final AdminProxy adminProxy = getAdminProxy(locale);
            final ConfigService configService = getConfigService(locale);

            try {

                expandVariable(adminProxy, "", locale);
                configService.discard(new Session());
                return true;

            } catch (JMRuntimeException exc) {

                final String msg = exc.getMessage();
                if (msg != null && msg.indexOf("ADMN0022E:") >= 0) {
                    return false;
                }
                throw new JASLayerException("", exc, locale);

            } catch (ConfigServiceException exc) {

                final Throwable cause = exc.getCause();
                if (cause == null) {
                    throw new JASLayerException("", exc, locale);
                }
                final String msg = cause.getMessage();
                if (msg != null && msg.indexOf("ADMN0022E:") >= 0) {
                    return false;
                }
                throw new JASLayerException("", exc, locale);

            } catch (Exception exc) {
                throw new JASLayerException("", exc, locale);
            }

        } catch (JASLayerAccessException exc) {
            return false;
        }

    }

    public boolean supportsManagementCredentials() {
        return true;
    }

    public int getDeployTargetFormat() {
        // The number of the deploy target format reported for this layer.
        return 4;
    }

    /*
     * ==============================================================================================
     * JNDI
     * ==============================================================================================
     */

    protected Context getJndiContext(Locale locale) throws JASLayerException {

        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        try {

            final String targetServer = getControlCenterTargetServer(JASLayerUtil.getControlCenterEjbAppName(getControlCenterName()), locale);
            final ServerData serverData = getServerData(configService, session, targetServer, locale);

            final Hashtable env = new Hashtable();
            // The JNDI context uses the CORBA naming factory against the Control Center EJB
            // server's bootstrap address. Credentials are passed only when set.
            env.put("java.naming.factory.initial", "com.sun.jndi.cosnaming.CNCtxFactory");
            env.put("java.naming.provider.url", serverData.getJndiProviderUrl());

            if (username != null) {
                env.put("java.naming.security.principal", username);
                env.put("java.naming.security.credentials", credentials);
            }

            return new InitialContext(env);

        } catch (JASLayerException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    protected String getRemoteJndiPrefix(Locale locale) throws JASLayerException {

        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        try {

            final String targetServer = getControlCenterTargetServer(JASLayerUtil.getControlCenterEjbAppName(getControlCenterName()), locale);
            final ServerData serverData = getServerData(configService, session, targetServer, locale);

            // For example, node "n1" and server "s1" give "cell/nodes/n1/servers/s1/".
            return new StringBuffer("cell/nodes/").append(serverData.node).append("/servers/").append(getServerName(targetServer, locale)).append('/').toString();

        } catch (JASLayerException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    /**
     * Fill in the JNDI environment used by the BPM code to reach the given
     * target server.
     */
    private void populateBPMJndiMap(HashMap jndiEnvMap, String targetServer) throws Exception {

        final ConfigService configService = getConfigService(Locale.getDefault());
        final Session session = getSession();

        JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());

        final ServerData serverData = getServerData(configService, session, targetServer, Locale.getDefault());

        // BPM code uses the WebSphere naming factory with the target server's bootstrap address.
        jndiEnvMap.put("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
        jndiEnvMap.put("java.naming.provider.url", serverData.getJndiProviderUrl());

    }

    /*
     * ==============================================================================================
     * "More Specific" NXJ JASLayer Implementation
     * ==============================================================================================
     */

    public boolean rolesCanMapToUsers() {
        return true;
    }

    /**
     * Given a type and a name, find its ObjectName.
     * 
     * @param adminProxy
     * @param type
     * @param name
     * @param locale
     * @return ObjectName
     */
    protected ObjectName getMBeanByName(AdminProxy adminProxy, String type, String name, Locale locale) throws Exception {
        final Set mBeans = adminProxy.queryNames(new ObjectName(new StringBuffer("WebSphere:*,type=").append(type).append(",name=").append(name).toString()), null);
        final int size = mBeans.size();
        if (size == 0) {
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "cantFindMBeanByName", new Object[] { type, name }));
        }
        // With several matches the first one from the set is used and both are traced, so the
        // choice is not guaranteed to be stable.
        final ObjectName result = (ObjectName) mBeans.iterator().next();
        if (size > 1) {
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getMBeanByName(): There is more than one '").append(type).append("' MBean named '").append(name).append("': ").append(mBeans).toString());
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getMBeanByName(): We are using the following MBean: ").append(result).toString());
        }
        return result;
    }

    /**
     * Given a type, find its ObjectName.
     * 
     * @param adminProxy
     * @param type
     * @param locale
     * @return ObjectName
     */
    protected ObjectName getMBeanByType(AdminProxy adminProxy, String type, Locale locale) throws Exception {
        final Set mBeans = adminProxy.queryNames(new ObjectName(new StringBuffer("WebSphere:*,type=").append(type).toString()), null);
        final int size = mBeans.size();
        if (size == 0) {
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "cantFindMBean", new Object[] { type }));
        }
        final ObjectName result = (ObjectName) mBeans.iterator().next();
        if (size > 1) {
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getMBeanByType(): There is more than one '").append(type).append("' MBean: ").append(mBeans).toString());
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getMBeanByType(): We are using the following MBean: ").append(result).toString());
        }
        return result;
    }

    /**
     * Find the AppManagement MBean.
     * 
     * @param adminProxy
     * @param locale
     * @return an AppManagement ObjectName
     */
    private ObjectName getAppManagementMBean(AdminProxy adminProxy, Locale locale) throws Exception {
        return getMBeanByType(adminProxy, "AppManagement", locale);
    }

    /**
     * Find the ApplicationManager MBean in the cell and node of the
     * AppManagement MBean; it is needed in order to start/stop an app.
     * 
     * @param adminProxy
     * @param locale
     * @return ApplicationManager ObjectName
     */
    private ObjectName getApplicationManagerMBean(AdminProxy adminProxy, Locale locale) throws Exception {

        final ObjectName ourAppMBean = getAppManagementMBean(adminProxy, locale);

        final String cell = ourAppMBean.getKeyProperty("cell");
        final String node = ourAppMBean.getKeyProperty("node");

        // This query does not specify a value for 'process'.
        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,type=ApplicationManager,cell=" + cell + ",node=" + node), null);

        if (mBeans.size() == 0)
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "cantFindMBean", new Object[] { "ApplicationManager" }));

        final ObjectName applicationManagerMBean = (ObjectName) mBeans.iterator().next();

        // Because we don't specify the process here, we may get back more than one; use the first.
        if (mBeans.size() > 1) {
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getApplicationManagerMBean(): There is more than one ApplicationManager MBean: ").append(mBeans).toString());
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getApplicationManagerMBean(): We are using the following MBean: ").append(applicationManagerMBean).toString());
        }

        return applicationManagerMBean;

    }

    /**
     * @param adminProxy
     * @param locale
     * @return the DeploymentManager MBean, or null if there is none
     */
    private ObjectName getDeploymentMangaerMBean(AdminProxy adminProxy, Locale locale) throws Exception {
        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,type=DeploymentManager"), null);
        if (mBeans.size() == 0) {
            return null;
        }
        return (ObjectName) mBeans.iterator().next();
    }

    /**
     * @param adminProxy
     * @param node
     * @param locale
     * @return the NodeSync MBean of the node, or null if there is none
     */
    private ObjectName getNodeSyncMBean(AdminProxy adminProxy, String node, Locale locale) throws Exception {

        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,type=NodeSync,node=" + node), null);

        if (mBeans.size() == 0) {
            return null;
        }

        final ObjectName nodeSyncMBean = (ObjectName) mBeans.iterator().next();

        return nodeSyncMBean;

    }

    /**
     * Given an AdminClient and a UNIFY Server name (in the form Cell=foo:Node=bar:Server=pork), find the
     * ApplicationManager for that server.
     * 
     * @param adminProxy
     * @param targetServer
     * @param locale
     * @return the ApplicationManager ObjectName
     */
    private ObjectName getApplicationManagerMBean(AdminProxy adminProxy, String targetServer, Locale locale) throws Exception {

        final TargetFormatData tfd = getTargetFormatData(targetServer, TARGET_SERVER_FORMAT);

        // Here cell, node and process come from the target name, so only that server's
        // ApplicationManager matches.
        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,type=ApplicationManager,cell=" + tfd.cell + ",node=" + tfd.node + ",process=" + tfd.server), null);

        if (mBeans.size() == 0)
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "cantFindMBean", new Object[] { "ApplicationManager" }));

        final ObjectName applicationManagerMBean = (ObjectName) mBeans.iterator().next();

        if (mBeans.size() > 1) {
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getApplicationManagerMBean(): There is more than one ApplicationManager MBean: ").append(mBeans).toString());
            Trace.trace((short) 29, 2, new StringBuffer("WebSphereJASLayer::getApplicationManagerMBean(): We are using the following MBean: ").append(applicationManagerMBean).toString());
        }

        return applicationManagerMBean;

    }

    /**
     * Synchronize the given node; does nothing unless running WebSphere
     * Network Deployment.
     * 
     * @param adminProxy
     * @param nodeName
     * @param locale
     * @throws Exception
     */
    private void doNodeSync(AdminProxy adminProxy, String nodeName, Locale locale) throws Exception {
        // Only Network Deployment has NodeSync. The sync pushes the saved configuration to the
        // node agent before the app is started there.
        if (isNetworkWAS(locale)) {
            // ask NodeSync to propagate that configuration to the node so that
            // the ear file shows up on the node agent
            final ObjectName nodeSyncMBean = getNodeSyncMBean(adminProxy, nodeName, locale);
            // Passes the NodeSync lookup result straight to invoke, so the node named here must
            // have a NodeSync MBean.
            adminProxy.invoke(nodeSyncMBean, "sync", new Object[0], new String[0]);
        }
    }

    /**
     * Start the named application on the given server.
     * 
     * @param adminProxy
     * @param targetServer a UNIFY server name, form: Cell=foo:Node=bar:Server=pork.
     * @param appName name of the application.
     * @param locale
     */
    private void startApplication(AdminProxy adminProxy, String targetServer, String appName, Locale locale) throws Exception {

        final String operation = "startApplication";
        final Object[] params = new Object[] { appName };
        final String[] signature = new String[] { "java.lang.String" };

        final ObjectName applicationManagerMBean = getApplicationManagerMBean(adminProxy, targetServer, locale);

        adminProxy.invoke(applicationManagerMBean, operation, params, signature);

    }

    /**
     * Compute the directory where WAS should install the EAR.
     * 
     * @param appName the name of the application whose .ear file contents will be placed in this dir
     * @param locale The Locale to use for reporting errors.
     */
    private String getInstallDir(String appName, Locale locale) throws IOException {
        final String generatedCodeDir = getGeneratedCodeDir(locale);
        // Every app shares one "installDir" under the generated-code dir. The app's expanded EAR
        // is a subdirectory named "<app>.ear".
        return new StringBuffer().append(generatedCodeDir).append(File.separator).append("installDir").toString();
    }

    /**
     * Deploy an EAR file.
     * 
     * @param deployData to manage the deploy
     */
    protected void jasDeploy(DeployData deployData) throws Exception {

        final String appPrefix = deployData.appPrefix;
        final JASLayerDeploymentOptions jasOptions = deployData.jasOptions;
        final HashMap moduleNameMap = deployData.moduleNameMap;
        final Locale locale = deployData.locale;
        final Session session = getSession();
        final ConfigService configService = getConfigService(locale);
        final String ejbJarTargetServer = jasOptions.getEjbJarTargetServer();
        final String warTargetServer = jasOptions.getWarTargetServer();
        
        // Both modules must go to the same server. The names are compared case-insensitively, and
        // different targets throw before any work is done.
        if (ejbJarTargetServer.equalsIgnoreCase(warTargetServer) == false) {
            throw new IllegalStateException("Do not support distributed deploys");
        }

        /*
         * The transformer handles the work of one deployment. Create one to
         * handle this deployment.
         */
        final WebSphereEarTransformer transformer = new WebSphereEarTransformer(deployData, configService, session);
        transformer.initTransformerMaps();

        final String appName = JASLayerUtil.getAppName(appPrefix);

        /* Figure out where we should put things */

        String preparedEar = null;
        String installDir = null;
        File preparedEarFile = null;

        // When the Control Center prepares the app, only the transformed EAR is produced and
        // nothing is installed (see the early return below).
        final boolean prepareApp = prepareFormsApp();

        // A Control Center deploy builds its EAR directly in the Control Center app dir. Other
        // deploys use either the prepared-app file name or the generated-code install dir.
        if (deployData.deployingControlCenter) {

            /*
             * In this case we do not have a temporary place to put the ear,
             * so we directly place it in the server's dir where our Wasp and
             * CC apps are.
             */

            /* Build the new one in place. */
            installDir = getControlCenterAppDir(locale);

        } else {

            if (prepareApp) {
                preparedEar = getPreparedAppFileName(appName, locale);
            } else {
                installDir = getInstallDir(appName, locale);
            }

        }

        // Reached whenever prepareApp is false. The EAR is then written under getJasAppsDir and
        // the expanded copy under installDir.
        if (preparedEar == null) {

            /*
             * In this case we did not get an alternate name from the
             * ControlCenter
             */

            preparedEar = getAppFileName(appName, locale);
            preparedEarFile = new File(installDir, appName + ".ear");

        }

        /* Create the newly transformed ear file. */

        transformer.transformEar(new File(preparedEar), preparedEarFile);

        if (prepareApp) {
            return;
        }

        webSphereDeploy(deployData, installDir, locale);
        
        /* If we have a Wasp WAR file, also transform and deploy ControlCenterWasp.ear */
        if (deployData.waspWarFile != null) {

            // The Wasp EAR is transformed from the shipped lib/ControlCenterWasp.ear into the
            // Control Center app dir. It is then installed with the same options and install dir
            // as the main app.
            final String tmpAppName = JASLayerUtil.getAppName(appPrefix);
            final String waspAppName = JASLayerUtil.getWaspAppName(deployData.controlCenterName);

            final String webSphereHome = getUnifyHome();

            /* The original Ear of the ControlCenterWasp */
            final String waspEarFilename = new StringBuffer().append(webSphereHome).append(File.separator).append("lib").append(File.separator).append("ControlCenterWasp.ear").toString();
            /* The transformed EAR file of the ControlCenterWasp */
            final String transformedWaspEarFilename = new StringBuffer().append(getControlCenterAppDir(locale)).append(File.separator).append(waspAppName).append(".ear").toString();

            /* Transform and deploy the ControlCenter Wasp ear file. */
            final DeployData waspDeployData = new DeployData(tmpAppName, JASLayerUtil.getWaspPrefix(deployData.controlCenterName), null, new File(waspEarFilename), jasOptions, moduleNameMap,
                            deployData.unifyHome, deployData.unifyWork, true, deployData.waspWarFile, locale, deployData.securityProvider);

            // custom JNDI name for the datasource
            waspDeployData.ccDataSourceDescriptor = getDataSource(ejbJarTargetServer, "NXJCCDS", locale);

            final WebSphereEarTransformer waspTransformer = new WebSphereEarTransformer(waspDeployData, configService, session);
            waspTransformer.initTransformerMaps();
            waspTransformer.transformEar(new File(getAppFileName(waspAppName, locale)), new File(transformedWaspEarFilename));
            webSphereDeploy(waspDeployData, installDir, locale);
        }

    } // jasDeploy(..)

    /**
     * Perform the work of deploying the application.
     * 
     * @param deployData the object that manages the deployment.
     * @param installedDir where the static ear content should be decompressed
     */
    private void webSphereDeploy(DeployData deployData, String installedDir, Locale locale) throws Exception {

        final Session session = getSession();
        final ConfigService configService = getConfigService(locale);
        final String ejbJarTargetServer = deployData.jasOptions.getEjbJarTargetServer();
        final String warTargetServer = deployData.jasOptions.getWarTargetServer();

        if (ejbJarTargetServer.equalsIgnoreCase(warTargetServer) == false) {
            throw new IllegalStateException("Do not support distributed deploys");
        }

        final String appName = JASLayerUtil.getAppName(deployData.appPrefix);
        final String preparedEar = getAppFileName(appName, locale);
        final HashMap moduleNameMap = deployData.moduleNameMap;
        final AppManagement appManagement = getAppManagement(locale);
        final AdminProxy adminProxy = getAdminProxy(locale);
        final ObjectName ourAppMBean = getAppManagementMBean(adminProxy, locale);

        // The handback is the app name followed by its identity hash, for example "MyApp" plus
        // 12345 gives "MyApp12345". It goes into the install options as "HandBackForClient" so the
        // listener can match the notice for this install.
        final String handback = new StringBuffer().append(appName).append(System.identityHashCode(appName)).toString();
        final AppManagementListener listener = new AppManagementListener(handback, true);

        final NotificationFilterSupport filter = new NotificationFilterSupport();
        filter.enableType("websphere.admin.appmgmt");

        // The listener is registered before installApplication is called, so a fast completion
        // notice cannot be missed. It is removed in the finally block whatever the outcome.
        adminProxy.addNotificationListener(ourAppMBean, listener, filter, null);

        try {

            final Hashtable options1 = new Hashtable();
            // reloadEnabled and distributeApp are off. installed.ear.destination is where
            // WebSphere expands the EAR.
            options1.put("app.client.locale", locale);
            options1.put("reloadEnabled", new Boolean(false));
            options1.put("HandBackForClient", handback);
            options1.put("distributeApp", new Boolean(false));
            options1.put("installed.ear.destination", installedDir);

            final Hashtable options2 = new Hashtable();
            final String earTargetServerUri = targetFormatToServerUri(ejbJarTargetServer);
            final String warTargetServerUri = targetFormatToServerUri(warTargetServer);

            final JASLayerEjbJarOptions[] ejbJarOptArr = deployData.jasOptions.getEjbJarOptionsArray();
            for (int ii = 0; ii < ejbJarOptArr.length; ++ii) {
                // Modules missing from moduleNameMap get no "moduleToServer" entry. A key looks
                // like "MyEjb.jar+META-INF/ejb-jar.xml", and its value is the server URI, for
                // example "WebSphere:cell=c1,node=n1,server=s1".
                final String modName = (String) moduleNameMap.get(ejbJarOptArr[ii].getName());
                if (modName != null) {
                    final String target = new StringBuffer(modName).append("+META-INF/ejb-jar.xml").toString();
                    options2.put(target, earTargetServerUri);
                }
            }

            final JASLayerWarOptions[] warOptArr = deployData.jasOptions.getWarOptionsArray();
            for (int ii = 0; ii < warOptArr.length; ++ii) {
                final String modName = (String) moduleNameMap.get(warOptArr[ii].getName());
                if (modName != null) {
                    final String target = new StringBuffer(modName).append("+WEB-INF/web.xml").toString();
                    options2.put(target, warTargetServerUri);
                }
            }

            options1.put("moduleToServer", options2);

            /* Install the application. */
            appManagement.installApplication(preparedEar, appName, options1, session.toString());

            /* Wait for the App deploy to complete. */
            listener.waitForNotification(TEN_MINUTES_IN_MILLIS, locale);

            // Get the deployment object for this application.
            final ObjectName[] deployments = configService.resolve(session, "Deployment=" + appName);
            // Assumes the install created exactly one Deployment named after the app, and uses the
            // first result.
            final ObjectName deployment = deployments[0];
            final AttributeList deploymentAttrs = (AttributeList) configService.getAttribute(session, deployment, "deployedObject");
            final ObjectName deployedObject = ConfigServiceHelper.createObjectName(deploymentAttrs);

            final AttributeList setAttrs = new AttributeList();
            
            // Every WAR in the app shares one class loader, and the application class loader
            // searches its own classes before the parent's (PARENT_LAST).
            setAttrs.add(new Attribute("warClassLoaderPolicy", "SINGLE"));

            final AttributeList classloaderAttrs = (AttributeList) configService.getAttribute(session, deployedObject, "classloader");
            ConfigServiceHelper.setAttributeValue(classloaderAttrs, "mode", "PARENT_LAST");
            setAttrs.add(new Attribute("classloader", classloaderAttrs));

            // Set the classloader/warClassLoaderPolicy attributes
            configService.setAttributes(session, deployedObject, setAttrs);

            // Save our changes.
            configService.save(session, false);

        } catch (Exception exc) {
            throw exc;

        } finally {

            try {
                adminProxy.removeNotificationListener(ourAppMBean, listener);
            } catch (Throwable ee) {
                Trace.trace((short) 29, 1, "WebSphereJASLayer::jasDeploy()failed to remove notification listener", ee);
            }

        }

        // The node is taken from the WAR target. The EJB target has been checked above to be the
        // same server.
        String node = getNodeName(warTargetServer, locale);
        doNodeSync(adminProxy, node, locale);

        /* Start the application. */
        try {
            startApplication(adminProxy, warTargetServer, appName, locale);
        } catch (Exception exc) {
            try {
                this.jasRemove(deployData.appPrefix, true, locale);
            } catch (Exception exc2) {
                Trace.trace((short) 29, 1, "WebSphereJASLayer::jasDeploy()failed to remove application", exc2);
            }
            throw exc;
        }

    } // webSphereDeploy(...)

    /**
     * Remove the named EAR File.
     * 
     * @param appPrefix The prefix name of the Jar/War/Ear to remove
     * @param force Remove regardless of configuration/runtime checks
     * @param locale The Locale of the caller (used to report errors).
     */
    protected void jasRemove(String appPrefix, boolean force, Locale locale) throws Exception {

        final AdminProxy adminProxy = getAdminProxy(locale);
        final String appName = JASLayerUtil.getAppName(appPrefix);
        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,Application=" + appName), null);

        // A running app is stopped only if WebSphere has MBeans for it and the target server of
        // its WAR module can be found. A non-Unify EAR gets no stop and goes straight to
        // uninstall.
        if (mBeans.size() > 0) {

            final String moduleName = JASLayerUtil.getWarName(appPrefix);
            String targetServer;

            // We might not be able to look up the target server name if the EAR file
            // wasn't a Unify EAR file.
            try {
                targetServer = getTargetServer(adminProxy, appName, moduleName, locale);
            } catch (JASLayerNotFoundException exc) {
                targetServer = null;
            }

            final String stopApp = "stopApplication";
            final Object[] params = new Object[] { appName };
            final String[] signature = new String[] { "java.lang.String" };

            if (targetServer != null)
                adminProxy.invoke(getApplicationManagerMBean(adminProxy, targetServer, locale), stopApp, params, signature);
        }

        final ConfigService configSvc = getConfigService(locale);
        final Session session = getSession();
        final ObjectName[] appObjs = configSvc.queryConfigObjects(session, null, ConfigServiceHelper.createObjectName(null, "Deployment"), null);

        /* Check whether the app is deployed */
        boolean found = false;
        // The uninstall runs only if a Deployment configuration object with the app's display name
        // exists. This makes removing an app that is not installed a no-op on the server side.
        for (int ii = 0; ii < appObjs.length; ++ii) {

            final ObjectName obj = appObjs[ii];
            final String objName = obj.getKeyProperty("_Websphere_Config_Data_Display_Name");

            if (appName.equals(objName)) {
                found = true;
                break;
            }

        }

        if (found) {

            final AppManagement appManagement = getAppManagement(locale);
            final ObjectName ourAppMBean = getAppManagementMBean(adminProxy, locale);

            // Same handback scheme as webSphereDeploy, so only this uninstall's notification ends
            // the wait.
            final String handback = new StringBuffer().append(appName).append(System.identityHashCode(appName)).toString();
            final AppManagementListener listener = new AppManagementListener(handback, false);

            NotificationFilterSupport filter = new NotificationFilterSupport();
            filter.enableType("websphere.admin.appmgmt");

            adminProxy.addNotificationListener(ourAppMBean, listener, filter, null);

            try {

                final Hashtable options1 = new Hashtable();
                options1.put("app.client.locale", locale);
                options1.put("HandBackForClient", handback);

                /* Uninstall the application. */
                appManagement.uninstallApplication(appName, options1, session.toString());

                /* Wait for the removal to complete. */
                listener.waitForNotification(TEN_MINUTES_IN_MILLIS, locale);

                // removed application from config
                configSvc.save(session, false);

            } finally {

                try {
                    adminProxy.removeNotificationListener(ourAppMBean, listener);
                } catch (Throwable ee) {
                    Trace.trace((short) 29, 1, "WebSphereJASLayer::jasRemove()failed to remove notification listener", ee);
                }

            }

        }

        /* Cleanup the cruft that was used to deploy the previous version. */

        final String earName = getAppFileName(appName, locale);
        final File earFile = new File(earName);
        earFile.delete();

        if (appName.equals(getControlCenterAppName())) {
            purgeControlCenterReleaseFiles(locale);
        }

        final String installDirName = getInstallDir(appName, locale);
        final File newEarFile = new File(installDirName, appName + ".ear");
        FileHandler.purgeDirectory(newEarFile);
        newEarFile.delete();

    } // jasRemove(...)

    /*
     * ==============================================================================================
     * Miscellaneous Public, WebSphere JASLayer Implementation
     * ==============================================================================================
     */

    public void validateProposedControlCenterName(String controlCenterName, Locale locale) throws JASLayerException {
        final String appName = JASLayerUtil.getControlCenterAppName(controlCenterName);
        // The proposed Control Center app name must not match any application MBean on the server.
        if (!isAppNameAvail(appName, locale))
            throw new JASLayerNameSpaceCollisionException(WebSphereJASLayerMsg.getMessage(locale, "controlCenterCollision", new Object[] { appName }));
    }

    /*
     * ==============================================================================================
     * Data Source Management Code
     * ==============================================================================================
     */

    /**
     * Find the Data Source with the given display name in WebSphere,
     * preferring one defined at the node level and falling back on one
     * defined at the cell level.
     * 
     * @param service The ConfigService to use to query the server.
     * @param session The Session under which to do the lookup.
     * @param displayName The display name of the Data Source.
     * @param locale The Locale of the caller (used to report errors).
     * @return an ObjectName instance that identifies the matching DataSource, or null
     */
    protected ObjectName findDataSourceObjectName(ConfigService service, Session session, String displayName, Locale locale) throws Exception {

        // Get the cell.
        final ObjectName cell = service.resolve(session, getCellContainmentPath())[0];

        final ObjectName dataSrcQry = ConfigServiceHelper.createObjectName(null, "DataSource", null);
        final ObjectName[] dataSrcMBArr = service.queryConfigObjects(session, cell, dataSrcQry, null);

        ObjectName nodeMBean = null;
        ObjectName cellMBean = null;

        // A node-scoped Data Source wins immediately. Otherwise the last cell-scoped match is
        // kept. Anything scoped elsewhere, such as server-scoped, is ignored, and null means no
        // node or cell match.
        for (int ii = 0; ii < dataSrcMBArr.length; ++ii) {

            final ObjectName obj = dataSrcMBArr[ii];

            final String mBeanName = obj.getKeyProperty("_Websphere_Config_Data_Display_Name");
            final String id = obj.getKeyProperty("_Websphere_Config_Data_Id");

            if (displayName.equals(mBeanName)) {

                // Node ids look like "cells/c1/nodes/n1|..." on 6.x and later, and
                // "cells/c1/nodes/n1:..." earlier. Cell ids look like "cells/c1:...".
                if (id.startsWith(getNodeConfigIdPrefix(locale))) {
                    nodeMBean = obj;
                    break;
                }

                if (id.startsWith(getCellConfigIdPrefix())) {
                    cellMBean = obj;
                }

            }

        }

        final ObjectName mBean;

        if (nodeMBean != null) {
            mBean = nodeMBean;
        } else if (cellMBean != null) {
            mBean = cellMBean;
        } else {
            mBean = null;
        }

        return mBean;

    }

    /**
     * Return the names of the Data Sources defined in WebSphere.
     * 
     * @param locale The Locale of the caller (used to report errors).
     * @return An alphabetized array of the names of the defined Data Sources
     */
    public final String[] getDataSourceNames(Locale locale) throws JASLayerException {

        final Session session = getSession();
        final ConfigService configService = getConfigService(locale);

        try {

            // Get the cell.
            final ObjectName cell = configService.resolve(session, getCellContainmentPath())[0];

            /* Query the server to find the list of defined datasources */
            final ObjectName dataSrcQry = ConfigServiceHelper.createObjectName(null, "DataSource", null);
            final ObjectName[] dataSrcMBArr = configService.queryConfigObjects(session, cell, dataSrcQry, null);

            /* Collect the unique DataSource names. */
            final HashSet strSet = new HashSet(UMath.calculateHashCapacity(dataSrcMBArr.length));

            for (int ii = 0; ii < dataSrcMBArr.length; ++ii) {

                final ObjectName obj = dataSrcMBArr[ii];
                final String str = obj.getKeyProperty("_Websphere_Config_Data_Display_Name");

                // Entries with no display name are skipped.
                if (str == null) {
                    continue;
                }

                obj.getKeyProperty("_Websphere_Config_Data_Id");
                strSet.add(str);

            }

            final String[] strArr = (String[]) strSet.toArray(new String[strSet.size()]);
            Arrays.sort(strArr);
            return strArr;

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    /**
     * Get the DataSourceDescriptor for the named Data Source.
     * 
     * @param dataSourceName The display name of the Data Source
     * @param locale The Locale of the caller (used to report errors).
     * @return A DataSourceDescriptor for this Data Source
     */
    public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale) throws JASLayerException {

        final Session session = getSession();
        final ConfigService configService = getConfigService(locale);

        try {

            final ObjectName mBean = findDataSourceObjectName(configService, session, dataSourceName, locale);

            if (mBean == null) {
                throw new JASLayerNotFoundException(JASLayerMsg.getMessage(locale, "dataSourceNotFound", new Object[] { dataSourceName }));
            }

            return getDataSourceDescriptor(configService, session, dataSourceName, mBean);

        } catch (JASLayerException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    /**
     * Get the DataSourceDescriptor for the named Data Source. On Network WAS
     * the cached node name is first set to the node of the given target
     * server, so that node-level Data Sources of that node are found.
     */
    protected DataSourceDescriptor getDataSource(String targetServer, String dataSourceName, Locale locale) throws JASLayerException {

        // On Network WAS this replaces cachedNodeName with the target server's node, so
        // node-scoped Data Sources of that node are preferred. The change persists for later
        // calls, and any failure leaves the old node name.
        try {
            if (isNetworkWAS(locale)) {
                cachedNodeName = getNodeName(targetServer, locale);
            }
        } catch (Exception e) {
            // keep the current node name
        }

        return getDataSource(dataSourceName, locale);

    }

    /**
     * Return the DataSourceDescriptor corresponding to the WebSphere
     * configurtion in the ObjectName parameter.
     * 
     * @param configService The ConfigService to use to query the server.
     * @param session The Session under which to do the lookup.
     * @param displayName The display name of the Data Source.
     * @param dataSourceObjectName The ObjectName from which the DataSourceDescriptor should
     *            be derived.
     * @return The DataSourceDescriptor encoded in the ObjectName
     */
    private DataSourceDescriptor getDataSourceDescriptor(ConfigService configService, Session session, String displayName, ObjectName dataSourceObjectName) throws Exception {

        // Get the driver class name
        final ObjectName parentMBean = configService.getRelationship(session, dataSourceObjectName, "parent")[0];
        // The driver class comes from the parent JDBC provider's implementationClassName.
        final String driverClassName = (String) configService.getAttribute(session, parentMBean, "implementationClassName");

        // Get the login information for the DataSource.
        final String alias = (String) configService.getAttribute(session, dataSourceObjectName, "authDataAlias");

        /*
         * Look up the alias info and add it to the properties
         */

        final HashMap dataSrcProps = new HashMap(11);
        final AliasData aliasData = getAliasData(configService, session, alias);

        // The alias's user and password become the "user" and "password" properties. A missing
        // alias adds neither.
        if (aliasData != null) {
            dataSrcProps.put("user", aliasData.user);
            dataSrcProps.put("password", aliasData.pw);
        }

        /*
         * Extract the url and the typed resource properties.
         */

        String url = null;
        final AttributeList propertySet = (AttributeList) configService.getAttribute(session, dataSourceObjectName, "propertySet");
        final List propList = (List) ConfigServiceHelper.getAttributeValue(propertySet, "resourceProperties");

        for (Iterator iter = propList.iterator(); iter.hasNext();) {

            final AttributeList props = (AttributeList) iter.next();
            final String value = (String)ConfigServiceHelper.getAttributeValue(props, "value");
            // Properties with a null or empty value are skipped. URL (matched in any case) goes to
            // the descriptor's URL and not into the property map.
            if (value == null || value.length() == 0) {
                continue;
            }
            final String propName = (String) ConfigServiceHelper.getAttributeValue(props, "name");

            if ("URL".equalsIgnoreCase(propName)) {
                url = value;
                continue;
            }

            final String propType = (String) ConfigServiceHelper.getAttributeValue(props, "type");

            // String, Integer and Boolean values are copied with their type. Unparseable integers
            // and any other types are left out.
            if ("String".equals(propType) || "java.lang.String".equals(propType)) {

                dataSrcProps.put(propName, value);

            } else if ("Integer".equals(propType) || "java.lang.Integer".equals(propType)) {

                try {
                    dataSrcProps.put(propName, new Integer(value));
                } catch (NumberFormatException exc) {
                    // ignore
                }

            } else if ("Boolean".equals(propType) || "java.lang.Boolean".equals(propType)) {
                dataSrcProps.put(propName, new Boolean(value));
            }
        }

        final DataSourceDescriptor descriptor = DataSourceDescriptor.create(displayName, driverClassName, dataSrcProps);

        if (url != null) {
            descriptor.setUrl(url);
        }

        return descriptor;

    }

    /**
     * Get the alias data associated with the given alias string.
     * 
     * @param configService The ConfigService to use to query the server.
     * @param session The Session under which to do the lookup.
     * @param alias The alias string to lookup.
     * @return an AliasData object with the 'authDataAlias' alias value, the
     *         user name and the password.
     */
    private AliasData getAliasData(ConfigService configService, Session session, String alias) throws Exception {

        // A Data Source without authDataAlias has no alias data. An alias missing from the cell's
        // security entries also returns null.
        if (alias == null) {
            return null;
        }

        final ObjectName cellConfigId = configService.resolve(session, getCellContainmentPath())[0];
        final ObjectName security = configService.getRelationship(session, cellConfigId, "Security")[0];
        final List authDataList = (List) configService.getAttribute(session, security, "authDataEntries");

        for (Iterator authDataIter = authDataList.iterator(); authDataIter.hasNext();) {

            final AttributeList authData = (AttributeList) authDataIter.next();

            if (alias.equals(ConfigServiceHelper.getAttributeValue(authData, "alias"))) {
                final String user = (String) ConfigServiceHelper.getAttributeValue(authData, "userId");
                final String pw = (String) ConfigServiceHelper.getAttributeValue(authData, "password");
                return new AliasData(alias, user, pw);
            }

        }

        /* Didn't find the alias entry. Return null. */
        return null;

    }

    /*
     * ==============================================================================================
     * Web Server URL Management
     * ==============================================================================================
     */

    /**
     * Return the URL a client should use to access the web server that is being
     * served by the NX appServer.
     * 
     * @param targetServer the target server whose HTTP transports are checked
     * @param locale The Locale to use for reporting errors.
     * @return The web server URL associated with this target
     */
    protected String getDefaultWebServerURL(String targetServer, Locale locale) throws JASLayerException {

        // Cached until clearCredentials, so a later call with a different targetServer returns the
        // first server's URL.
        if (cachedWebServerUrl == null) {
            cacheWebServerValues(targetServer, locale);
        }

        return cachedWebServerUrl;

    }

    /**
     * Cache the web server URL, port and ssl port.
     * 
     * @param targetServer a UNIFY server name, form: Cell=foo:Node=bar:Server=pork.
     * @param locale The Locale to use for reporting errors.
     */
    private void cacheWebServerValues(String targetServer, Locale locale) throws JASLayerException {

        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        String host = null;
        String port;
        String virtHostNm;

        // Picks the URL and ports clients use. A transport counts only if the configured virtual
        // host has an alias for its port. That alias is either "*:port" or "host:port" with the
        // same lower-cased host.
        try {

            // Get the containment path of the WebSphere virtual host we'll be using.
            virtHostNm = new StringBuffer("Cell=").append(cellName).append(":VirtualHost=").append(virtualHost).toString();

            // Get the virtual host.
            final ObjectName virtHost = configService.resolve(session, virtHostNm)[0];

            // Get the HostAlias objects
            final ObjectName virtHostSpec = ConfigServiceHelper.createObjectName(null, "HostAlias", null);
            final ObjectName[] hostAliasArray = configService.queryConfigObjects(session, virtHost, virtHostSpec, null);

            final int capacity = UMath.calculateHashCapacity(hostAliasArray.length);
            final Set anyName = new java.util.HashSet(capacity);
            final Set specifiedName = new java.util.HashSet(capacity);

            for (int ii = 0; ii < hostAliasArray.length; ++ii) {

                final ObjectName hostAlias = hostAliasArray[ii];

                // A hostname of "*" matches any host on that port, so only the port is stored.
                // Other aliases are stored as "host:port", for example "web1:9080".
                host = configService.getAttribute(session, hostAlias, "hostname").toString();
                port = configService.getAttribute(session, hostAlias, "port").toString();

                if (host.equals("*")) {

                    // adding to this set for anyName
                    anyName.add(port);

                } else {

                    // adding to this set for a specifiedName
                    specifiedName.add(new StringBuffer().append(host.toLowerCase()).append(':').append(port).toString());

                }
            }

            // Get the target server.
            final ObjectName server = configService.resolve(session, targetServer)[0];

            // Now we can actually query the config service for the list of HTTP transports
            // associated with this server.
            final ObjectName httpTransportSpec = ConfigServiceHelper.createObjectName(null, "HTTPTransport", null);
            final ObjectName[] httpTransportArray = configService.queryConfigObjects(session, server, httpTransportSpec, null);

            // need to clear out cachedWebServerUrl since this may not be the first time we are looking it up
            cachedWebServerUrl = null;
            cachedHttpPort = null;
            cachedHttpsPort = null;

            // placeholders to select the best scheme/host/port to use if multiple are defined
            String httpServer = null;
            String httpsServer = null;

            // Look for the first HTTP and the first HTTPS transport matching the virtual host.

            for (int ii = 0; ii < httpTransportArray.length; ++ii) {

                final ObjectName httpTransport = httpTransportArray[ii];

                final AttributeList attrList = (AttributeList) configService.getAttribute(session, httpTransport, "address");

                host = ConfigServiceHelper.getAttributeValue(attrList, "host").toString();
                String port2 = ConfigServiceHelper.getAttributeValue(attrList, "port").toString();
                if (host.length() == 0 || "*".equals(host)) {
                    host = getServerData(configService, session, targetServer, locale).rmiHost;
                } else {
                    host = host.toLowerCase();
                }

                if (anyName.contains(port2) || specifiedName.contains(new StringBuffer().append(host).append(":").append(port2).toString())) {

                    // determine if this is the normal (non-ssl) HTTP transport
                    // or the ssl one.
                    final Boolean sslEnabled = (Boolean) configService.getAttribute(session, httpTransport, "sslEnabled");

                    // Found an HTTP Transport for this virtual host.

                    if (sslEnabled.booleanValue() == false) {

                        // The first matching HTTP transport and the first matching HTTPS one are
                        // kept, and the loop stops once both are found.
                        if (httpServer == null) {
                            httpServer = new StringBuffer().append("http://").append(host).append(':').append(port2).toString();
                            cachedHttpPort = port2;
                            if (httpsServer != null) {
                                // we have both http and https, quit here
                                break;
                            }
                        }

                    } else {

                        if (httpsServer == null) {
                            httpsServer = new StringBuffer().append("https://").append(host).append(':').append(port2).toString();
                            cachedHttpsPort = port2;
                            if (httpServer != null) {
                                // we have both http and https, quit here
                                break;
                            }
                        }

                    }

                }

            } // end for loop

            // select best one to use, but we'll still have both ports available
            if (httpServer != null) {
                cachedWebServerUrl = httpServer;
            } else if (httpsServer != null) {
                cachedWebServerUrl = httpsServer;
            } else {

                // couldn't find the transport needed to construct the
                // desired URL.
                // Use the local host name and one of the default port values.

                host = localHost;

                if (anyName.contains("80") || specifiedName.contains(new StringBuffer().append(host).append(":80").toString())) {
                    cachedWebServerUrl = new StringBuffer("http://").append(host).toString();
                    cachedHttpPort = "80";
                } else if (anyName.contains("443") || specifiedName.contains(new StringBuffer().append(host).append(":443").toString())) {
                    cachedWebServerUrl = new StringBuffer("https://").append(host).toString();
                    cachedHttpsPort = "443";
                } else {
                    cachedWebServerUrl = "http://localhost:9080";
                }

            }

            // save the ports to be used by the waspWarCreator
            if (cachedHttpPort == null) {
                if (anyName.contains("80") || specifiedName.contains(new StringBuffer().append(host).append(":80").toString())) {
                    cachedHttpPort = "80";
                } else {
                    cachedHttpPort = "9080";
                }
            }

            if (cachedHttpsPort == null) {
                if (anyName.contains("443") || specifiedName.contains(new StringBuffer().append(host).append(":443").toString())) {
                    cachedHttpsPort = "443";
                } else {
                    cachedHttpsPort = "9443";
                }
            }

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    /*
     * ==============================================================================================
     * Applications Management
     * ==============================================================================================
     */

    /**
     * Get the context path prefix of packages: "/" followed by the Control
     * Center name and "_packages/".
     * 
     * @return the prefix under which packages are to be deployed
     */
    public String getPackageContextPathPrefix() {
        // For example, Control Center "CC1" gives "/CC1_packages/".
        return new StringBuffer("/").append(getControlCenterName()).append("_packages/").toString();
    }

    /*
     * ==============================================================================================
     * Server Properties Management
     * ==============================================================================================
     */

    /**
     * Returns the virtual host properties of the cell: the default virtual
     * host and the ';'-separated list of all virtual hosts.
     * 
     * @param targetServer The Name of the AppServer to query, as returned by
     *            getServerList().
     * @param locale The Locale to use for reporting errors; must not be null
     */
    public Properties getServerProperties(String targetServer, Locale locale) throws JASLayerException {

        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        String defaultvHost = null;
        StringBuffer allvHostsBuf = new StringBuffer(256);
        try {

            // Get the cell.
            final String virtualHostPath = getCellContainmentPath();
            final ObjectName cell = configService.resolve(session, virtualHostPath)[0];
            final ObjectName[] virtArr = configService.getRelationship(session, cell, "VirtualHost");
            String firstVirt = null;

            // The result is "default_host" if present, else the first virtual host. The list is
            // joined with ';', for example "default_host;admin_host".
            for (int ii = 0; ii < virtArr.length; ++ii) {

                if (ii != 0) {
                    allvHostsBuf.append(';');
                }

                final String virtStr = ConfigServiceHelper.getDisplayName(virtArr[ii]);

                if ("default_host".equals(virtStr)) {
                    defaultvHost = virtStr;
                }

                if (ii == 0) {
                    firstVirt = virtStr;
                }
                allvHostsBuf.append(virtStr);
            }

            if (defaultvHost == null) {
                defaultvHost = firstVirt;
            }

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        Properties jvmProps = new Properties();
        jvmProps.setProperty("websphere.default.virtual.host", defaultvHost);
        jvmProps.setProperty("websphere.virtual.host.list", allvHostsBuf.toString());
        return jvmProps;

    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void setServerProperties(String targetServer, Properties newJVMProps, Properties existingJVMProps, Locale locale) throws JASLayerException, JASLayerRereadAndVerifyException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void validateServerProperties(String targetServer, Properties newProps, Locale locale) throws JASLayerException {
        throw new UnsupportedOperationException();
    }

    /*
     * ==============================================================================================
     * Package Management
     * ==============================================================================================
     */

    /**
     * Returns true if the specified package name is available for use in this
     * cell, or false if it is not.
     * 
     * @param packageName The name of the package to check
     * @return true if the specified package name is available for use in this
     *         cell
     * @throws JASLayerException if an error occurs
     */
    public boolean isPackageNameAvail(String packageName, Locale locale) throws JASLayerException {
        final String appName = getPackageAppName(packageName);
        return isAppNameAvail(appName, locale);
    }

    /**
     * Returns true if the specified app name is available for use in this cell,
     * or false if it is not.
     * 
     * @param appName The name of the app to check
     * @return true if the specified app name is available for use in this cell
     * @throws JASLayerException if an error occurs
     */
    private boolean isAppNameAvail(String appName, Locale locale) throws JASLayerException {

        final ObjectName query;
        final AdminProxy adminProxy = getAdminProxy(locale);

        try {

            // A name is free when no WebSphere MBean has that Application key.
            query = new ObjectName("WebSphere:*,Application=" + appName);
            return adminProxy.queryNames(query, null).size() == 0;

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    public final boolean isServerRunning(String targetServer, Locale locale) throws JASLayerException {
        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        Socket sock = null;
        final ServerData serverData;
        boolean response = false;

        try {

            // A null target means the server hosting the Control Center EJB module.
            if (targetServer == null) {
                final String ccEjbAppName = JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());
                targetServer = getControlCenterTargetServer(ccEjbAppName, locale);
            }

            serverData = getServerData(configService, session, targetServer, locale);

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        // The server counts as running if a TCP connection to its SOAP port succeeds. Any
        // connection failure returns false and is not thrown.
        try {

            sock = new Socket(serverData.soapHost, serverData.soapPort);
            response = true;
            sock.close();

        } catch (Exception exc) {
            // ignore
        }

        return response;

    }

    /*
     * ==============================================================================================
     * Control Center related code
     * ==============================================================================================
     */

    /**
     * Return the WebSphere target server name of the WebSphere server where the
     * indicated Control Center EJB/WAR J2EE component is deployed.
     * 
     * @param componentName a JAS App name, such as "ControlCenterEJB" or
     *            "ControlCenterWAR"
     * @param locale The Locale to use for reporting errors.
     * @return The WebSphere target server name of the WebSphere server where
     *         the indicated Control Center EJB/WAR J2EE component is deployed.
     */
    protected String getControlCenterTargetServer(String componentName, Locale locale) throws Exception {

        final AdminProxy adminProxy = getAdminProxy(locale);
        final String appName = JASLayerUtil.componentNameToAppName(componentName);

        final String moduleName;

        // A component name ending in "EJB" maps to a ".jar" module, and anything else to a ".war"
        // module.
        if (componentName.endsWith("EJB")) {
            moduleName = componentName + ".jar";
        } else {
            moduleName = componentName + ".war";
        }

        return getTargetServer(adminProxy, appName, moduleName, locale);

    }

    /**
     * Return the WebSphere target server name of the WebSphere server where the given module of the given
     * application is deployed.
     * 
     * @param adminProxy the admin connection
     * @param appName the application name
     * @param moduleName the module name, such as "ControlCenterEJB.jar"
     * @param locale The Locale to use for reporting errors.
     * @return The WebSphere target server name of the WebSphere server where the module is deployed.
     */
    protected String getTargetServer(AdminProxy adminProxy, String appName, String moduleName, Locale locale) throws Exception {

        // J2EEName is "app#module", for example "CCApp#ControlCenterEJB.jar". The server comes
        // from the MBean's "Server" key, written with a capital S.
        final Set mBeans = adminProxy.queryNames(new ObjectName("WebSphere:*,J2EEName=" + appName + '#' + moduleName), null);

        if (mBeans.size() == 0) {
            throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "cantFindComponent", new Object[] { moduleName }));
        }

        final ObjectName mBean = (ObjectName) mBeans.iterator().next();
        final String cell = mBean.getKeyProperty("cell");
        final String node = mBean.getKeyProperty("node");
        final String server = mBean.getKeyProperty("Server");

        return makeTargetServerName(cell, node, server);

    }

    /*
     * ==============================================================================================
     * User info
     * ==============================================================================================
     */

    /**
     * Return a message describing this JASLayer implementation.
     * 
     * @param locale The Locale to use for reporting errors.
     * @return a message describing this implementation
     */
    public String getJASInfo(Locale locale) throws JASLayerException {
        return WebSphereJASLayerMsg.getMessage(locale, "jasInfo", new Object[] { cellName });
    }

    /*
     * ==============================================================================================
     * JASLayerWaspConfig
     * ==============================================================================================
     */

    /**
     * Configures the provided AppServer with the classpath entry and login
     * modules needed for Wasp clients.
     * 
     * @param configService the ConfigService to use
     * @param session the config Session
     * @param targetServer the name of the AppServer to be configured
     * @param locale The Locale to use for reporting errors and Exceptions.
     * @throws Exception if an error occurs
     */
    private void configureServerForWasp(ConfigService configService, Session session, String targetServer, Locale locale) throws Exception {
        configureServerForWaspWorker(configService, session, targetServer, null, locale);
    }

    /**
     * Checks the Wasp configuration of the server. If msgArray is null the
     * missing configuration is applied, otherwise a message for each missing
     * item is added to msgArray.
     */
    private void configureServerForWaspWorker(ConfigService svc, Session session, String targetServer, ArrayList msgArray, Locale locale) throws Exception {

        // With msgArray null, missing classpath and login settings are written into the Session.
        // Otherwise nothing is written, and one message per missing item is added to msgArray.
        // Either way nothing is saved here.
        final ObjectName server;

        // Get the server reference.
        server = resolveTargetServer(svc, session, targetServer, locale);

        /*
         * WebSphere 6 and later have a list of process definitions; earlier
         * versions have a single one.
         */
        final AttributeList procDef;

        // 6.x and later return a list from "processDefinitions", and the first entry is used.
        // Earlier versions have a single "processDefinition".
        if (isWebSphere6Plus(locale)) {

            List procArr = (ArrayList) svc.getAttribute(session, server, "processDefinitions");
            // use the first process definition
            procDef = (AttributeList) procArr.iterator().next();

        } else {
            procDef = (AttributeList) svc.getAttribute(session, server, "processDefinition");
        }

        // Get a reference to the attributes we care about
        final List jvmEntriesArr = (List) ConfigServiceHelper.getAttributeValue(procDef, "jvmEntries");
        final Iterator jeIt = jvmEntriesArr.iterator();

        // only dealing with the first one
        if (jeIt.hasNext()) {

            AttributeList jvmEntries = (AttributeList) jeIt.next();

            // Add our declaration of security-ng.jar to the classpath.
            List classpath = (List) ConfigServiceHelper.getAttributeValue(jvmEntries, "classpath");
            boolean foundSecurityNg = false;
            boolean updateClasspath = false;

            final String securityNgLocation = new StringBuffer().append(WaspWarGenerator.getWaspHome(getUnifyHome())).append(File.separator).append("lib").append(File.separator).append("security-ng.jar").toString();
            final File securityNg = new File(securityNgLocation);

            ListIterator classpathIt = classpath.listIterator();

            // The first classpath entry ending in security-ng.jar is replaced if it names a
            // different file than the one under the Wasp home. If there is none, the jar is
            // appended.
            while (classpathIt.hasNext()) {
                String entry = (String) classpathIt.next();
                if (!entry.endsWith("security-ng.jar")) {
                    continue;
                }
                foundSecurityNg = true;
                File classPathEntry = new File(entry);
                if (!classPathEntry.equals(securityNg)) {
                    // modify the classpath
                    updateClasspath = true;
                    classpathIt.set(securityNgLocation);
                }
                break;
            }

            if (!foundSecurityNg) {
                // not found, add it to the classpath
                updateClasspath = true;
                classpath.add(securityNgLocation);
            }

            if (updateClasspath) {
                if (msgArray != null) {
                    msgArray.add(WebSphereJASLayerMsg.getMessage(locale, "mustUpdateClasspath"));
                } else {
                    ConfigServiceHelper.setAttributeValue(jvmEntries, "classpath", classpath);
                    AttributeList workArray = new AttributeList();
                    // The changed process definition is written back under the attribute name
                    // "processDefinition".
                    workArray.add(new Attribute("processDefinition", procDef));
                    svc.setAttributes(session, server, workArray);
                }
            }

        }

        /*
         * ================== Now let's configure security. ==================
         */

        /* Grab the ApplicationLoginConfig object. */
        final ObjectName cell = svc.resolve(session, getCellContainmentPath())[0];
        final ObjectName security = svc.getRelationship(session, cell, "Security")[0];
        final AttributeList loginConfig = (AttributeList) svc.getAttribute(session, security, "applicationLoginConfig");
        final List loginEntries = (List) ConfigServiceHelper.getAttributeValue(loginConfig, "entries");

        /* Collect the aliases of the existing login configurations */
        final HashSet aliasSet = new HashSet(89);

        // Existing aliases are collected so that only missing login configurations are added.
        // Existing entries with these aliases are never changed.
        for (Iterator iter = loginEntries.iterator(); iter.hasNext();) {
            final AttributeList entry = (AttributeList) iter.next();
            final String alias = (String) ConfigServiceHelper.getAttributeValue(entry, "alias");
            aliasSet.add(alias);
        }

        final LoginModuleData[] loginArr = new LoginModuleData[] {
                new LoginModuleData("Credentials", "com.idoox.security.jaas.GSSLoginModule", "debug", "true"),

                new LoginModuleData("ReceivedCredentials", "com.idoox.security.jaas.GSSLoginModuleNoAuth", "debug", "true"),

                new LoginModuleData("HttpCredentials", "com.idoox.security.jaas.HttpLoginModule", "debug", "true"),

                new LoginModuleData("KrbCredentials", "com.sun.security.auth.module.Krb5LoginModule", "debug", "false", "storeKey", "true"),

                new LoginModuleData("CachedKrbCredentials", "com.sun.security.auth.module.Krb5LoginModule", "debug", "false", "useTicketCache", "true"),

                new LoginModuleData("NamePasswordNoAN", "com.idoox.security.jaas.NamePasswordLoginModuleNoAuth", "debug", "true"),

                new LoginModuleData("NamePasswordAN", "com.idoox.security.jaas.NamePasswordLoginModule", "debug", "true"),

                new LoginModuleData("NameDigestAN", "com.idoox.security.jaas.NameDigestLoginModule", "debug", "true"),

                new LoginModuleData("NameMapping", "com.idoox.security.jaas.NameLoginModuleNoAuth", "debug", "true"),

                new LoginModuleData("CertsMapping", "com.idoox.security.jaas.CertsLoginModule", "debug", "true"),
        };

        boolean updateSecurity = false;

        for (int ii = 0; ii < loginArr.length; ++ii) {

            // In report mode the entry is still appended to the local loginEntries list. That list
            // is only written to the server when updateSecurity is true, which happens only in
            // apply mode.
            if (addLoginModuleIfNecessary(aliasSet, loginEntries, loginArr[ii])) {
                if (msgArray == null) {
                    updateSecurity = true;
                } else {
                    msgArray.add(WebSphereJASLayerMsg.getMessage(locale, "mustAddLoginModule", new Object[] { loginArr[ii].alias }));
                }
            }
        }

        if (updateSecurity == true) {
            final AttributeList workAttributeList = new AttributeList();
            workAttributeList.add(new Attribute("applicationLoginConfig", loginConfig));
            svc.setAttributes(session, security, workAttributeList);
        }

    } // configureServerForWaspWorker(...)

    private boolean addLoginModuleIfNecessary(HashSet aliasSet, List loginEntries, LoginModuleData loginModuleData) throws Exception {

        // If the alias exists, then just return.
        if (aliasSet.contains(loginModuleData.alias)) {
            return false;
        }

        // Assemble the objects into the attributelist.

        final ArrayList optionsArray = new ArrayList();

        final AttributeList options = new AttributeList();
        ConfigServiceHelper.setAttributeValue(options, "name", loginModuleData.propName);
        ConfigServiceHelper.setAttributeValue(options, "value", loginModuleData.propValue);
        optionsArray.add(options);

        if (loginModuleData.prop2Name != null) {
            final AttributeList options2 = new AttributeList();
            ConfigServiceHelper.setAttributeValue(options2, "name", loginModuleData.prop2Name);
            ConfigServiceHelper.setAttributeValue(options2, "value", loginModuleData.prop2Value);
            optionsArray.add(options2);
        }

        final AttributeList loginModule = new AttributeList();
        ConfigServiceHelper.setAttributeValue(loginModule, "moduleClassName", loginModuleData.className);
        ConfigServiceHelper.setAttributeValue(loginModule, "authenticationStrategy", "REQUIRED");
        ConfigServiceHelper.setAttributeValue(loginModule, "options", optionsArray);

        final ArrayList loginModulesArray = new ArrayList();
        loginModulesArray.add(loginModule);

        final AttributeList jaasLoginEntry = new AttributeList();
        ConfigServiceHelper.setAttributeValue(jaasLoginEntry, "alias", loginModuleData.alias);
        ConfigServiceHelper.setAttributeValue(jaasLoginEntry, "loginModules", loginModulesArray);

        // Now we can finally add the new entry to the world.
        loginEntries.add(jaasLoginEntry);

        return true;

    }

    /*
     * ==============================================================================================
     * 
     * JASInfo / Implementation
     * 
     * ==============================================================================================
     */

    public String getJASLayerImplementationID() {
        return "WebSphere";
    }
    
    public boolean supportsDataSourceDescriptors() {
        return true;
    }
    
    /*
     * ==============================================================================================
     * 
     * Utility Methods
     * 
     * ==============================================================================================
     */

    /**
     * Expands the input variable into its value on the server.
     *
     * @param adminProxy the AdminClient reference to the server
     * @param expandVarName the variable name that needs to be replaced with the actual values.
     * @return the expanded value
     */
    protected final String expandVariable(AdminProxy adminProxy, String expandVarName, Locale locale ) throws Exception {
        // Looks up the AdminOperations MBean on every call. Pass the MBean directly to the other
        // overload to reuse it.
        return expandVariable(adminProxy, getMBeanByType(adminProxy, "AdminOperations", locale), expandVarName);
    }
    
    /**
     * Invokes the expandVariable operation of the given AdminOperations MBean
     * with the single String parameter expandVarName.
     */
    protected final String expandVariable(AdminProxy adminProxy, ObjectName adminOperationsMBean, 
            String expandVarName) throws Exception
   {

        Object[] params = new Object[1];
        params[0] = expandVarName;
          
        String[] signature = new String[1];
        signature[0] = "java.lang.String";
          
        return (String) adminProxy.invoke(
              adminOperationsMBean,
              "expandVariable",
              params,
              signature);
          
    }

    public VendorVersionInfo getVendorVersionInfo(Locale locale) throws JASLayerException {
        // The version is cached for the life of the instance. Reconnecting with new credentials
        // keeps the first value read.
        if (cachedVersion != null)
            return cachedVersion;
        AdminProxy adminProxy = getAdminProxy(locale);
        try {
            String version = (String)adminProxy.getAttribute(adminProxy.getServerMBean(), "platformVersion");
            cachedVersion = new VendorVersionInfo(version);
            return cachedVersion;
        } catch (Exception e) {
            throw new JASLayerException("", e, locale);
        }
    }

    public JASLayerWaspConfig getWaspConfig(String targetServer, Locale locale) throws JASLayerException {

        final Session session = getSession();
        final ConfigService configService = getConfigService(locale);

        ArrayList issueArr = new ArrayList();
        String preRestartExtra;

        try {
            configureServerForWaspWorker(configService, session, targetServer, issueArr, locale);
        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

        // With no issues, both the message list and the restart text are null. Otherwise the intro
        // message is inserted at index 0, ahead of the per-item messages.
        if (issueArr.size() == 0) {
            issueArr = null;
            preRestartExtra = null;
        } else {
            issueArr.add(0, WebSphereJASLayerMsg.getMessage(locale, "waspConfigIntro"));
            preRestartExtra = WebSphereJASLayerMsg.getMessage(locale, "waspRestartMessage");
        }

        return new WaspConfig(issueArr, preRestartExtra, null);

    }

    // Override
    protected WaspWarGenerator getWaspWarGenerator(String targetServer, Locale locale) throws JASLayerException {
        
        // get the saved the ports to be used while making the wasp war file
        if (cachedWebServerUrl == null) 
            cacheWebServerValues(targetServer, locale);
        
        return new WebSphereWaspWarGenerator(getUnifyHome(), getUnifyWork(), cachedHttpPort, cachedHttpsPort, locale);
    }

    /**
     * Get the JNDI provider (e.g., service URL) for connecting to an EJB in the
     * Control Center application.
     * 
     * @param targetServer The target server where the EJB will be run (if null
     *            it will be guessed).
     * @param locale The Locale to use for reporting errors.
     * @return The provider (service URL) for JNDI lookups
     * @throws JASLayerException if an error occurs
     */
    public String getControlCenterJndiProviderUrl(String targetServer, Locale locale) throws JASLayerException {

        final ConfigService configService = getConfigService(locale);
        final Session session = getSession();

        try {

            // A null target means the server hosting the Control Center EJB module.
            if (targetServer == null) {
                final String ccEjbAppName = JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());
                targetServer = getControlCenterTargetServer(ccEjbAppName, locale);
            }

            return getServerData(configService, session, targetServer, locale).getJndiProviderUrl();

        } catch (Exception exc) {
            throw new JASLayerException("", exc, locale);
        }

    }

    private static class StdTransformer extends XSLTransformer {

        private final BndTransformer bndTransformer;
        private final ExtTransformer extTransformer;
        private final String bndEntryName;
        private final String extEntryName;

        public StdTransformer(EarTransformer xformer, Class resourceClass, String xslResourceName, String javaxDocTypeDecl, BndTransformer bnd, ExtTransformer ext, String bndEntryName, String extEntryName) {
            super(xformer, resourceClass, xslResourceName, javaxDocTypeDecl);
            this.bndTransformer = bnd;
            this.extTransformer = ext;
            this.bndEntryName = bndEntryName;
            this.extEntryName = extEntryName;
        }

        /**
         * Writes the transformed standard descriptor first. Then, under fixed entry names, it
         * writes the bnd and ext files that BndTransformer and ExtTransformer saved aside earlier
         * in the same module. These can only be processed once the ID-to-name map exists, so they
         * go after the standard descriptor.
         */
        public boolean transformFile(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            final WebSphereEarTransformer webSphereXformer = (WebSphereEarTransformer) xformer;

            super.transformFile(jarFile, jarEntry, outputStream);

            // Only set when the bnd entry was seen while the ID-to-name map was still null.
            // Otherwise the BndTransformer has already written it in place, and nothing is emitted
            // here.
            if (webSphereXformer.tmpBndFile != null) {

                final InputStream resourceAsStream = bndTransformer.getResourceClass().getResourceAsStream(bndTransformer.getXslResourceName());

                final DocTypeFilterReader xmlReader = new DocTypeFilterReader(webSphereXformer.tmpBndFile);

                final JarEntry newBndEntry = new JarEntry(bndEntryName);
                outputStream.putNextEntry(newBndEntry);
                webSphereXformer.transformXml(resourceAsStream, xmlReader, outputStream, null);

            }

            if (webSphereXformer.tmpExtFile != null) {

                final InputStream resourceAsStream = extTransformer.getResourceClass().getResourceAsStream(extTransformer.getXslResourceName());

                final DocTypeFilterReader xmlReader = new DocTypeFilterReader(webSphereXformer.tmpExtFile);

                final JarEntry newExtEntry = new JarEntry(extEntryName);
                outputStream.putNextEntry(newExtEntry);
                webSphereXformer.transformXml(resourceAsStream, xmlReader, outputStream, null);

            }

            return true;

        }

    }

    private static class ExtTransformer extends XSLTransformer {

        public ExtTransformer(EarTransformer xformer, Class resourceClass, String xslResourceName, String javaxDocTypeDecl) {
            super(xformer, resourceClass, xslResourceName, javaxDocTypeDecl);
        }

        public boolean transformFile(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            final WebSphereEarTransformer webSphereXformer = (WebSphereEarTransformer) xformer;

            // Same deferral as in BndTransformer. Returning true with no output means the entry is
            // dropped here and written later by StdTransformer.
            if (webSphereXformer.getIdToNameMap() == null) {

                /*
                 * If we don't have an ID-to-Name map yet then write the current ..ext-..xmi file out to a temporary
                 * location, which we can later read in and process.
                 */

                webSphereXformer.tmpExtFile = File.createTempFile("tmp", "ext.xmi");
                webSphereXformer.copyEntry(jarFile, jarEntry, webSphereXformer.tmpExtFile);

                /*
                 * Then there's no need for any more work at this point so just return true.
                 */

                return true;

            }

            return super.transformFile(jarFile, jarEntry, outputStream);

        }

    }

    private static class BndTransformer extends XSLTransformer {

        public BndTransformer(EarTransformer xformer, Class resourceClass, String xslResourceName, String javaxDocTypeDecl) {
            super(xformer, resourceClass, xslResourceName, javaxDocTypeDecl);
        }

        public boolean transformFile(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            final WebSphereEarTransformer webSphereXformer = (WebSphereEarTransformer) xformer;

            // A null map means the standard descriptor has not been processed yet. The entry is
            // copied to a temp file and later emitted by StdTransformer, and nothing is written to
            // the output now.
            if (webSphereXformer.getIdToNameMap() == null) {

                /*
                 * If we don't have an ID-to-Name map yet then write the current ..bnd-..xmi file out to a temporary
                 * location, which we can later read in and process.
                 */

                webSphereXformer.tmpBndFile = File.createTempFile("tmp", "bnd.xmi");
                webSphereXformer.copyEntry(jarFile, jarEntry, webSphereXformer.tmpBndFile);

                /*
                 * Then there's no need for any more work at this point so just return true.
                 */

                return true;

            }

            return super.transformFile(jarFile, jarEntry, outputStream);

        }

    }

    private static class WasPolicyTransformer implements FileTransformer {

        private final WebSphereEarTransformer xformer;

        public WasPolicyTransformer(WebSphereEarTransformer xformer) {
            this.xformer = xformer;
        }

        public boolean transformFile(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            // The policy entry is always written under META-INF/was.policy, whatever the input
            // entry's name.
            outputStream.putNextEntry(new JarEntry(WAS_POLICY_ENTRY));
            xformer.transformPolicy(jarFile, jarEntry, outputStream);

            return true;

        }

    }

    /**
     * Transforms one EAR for WebSphere. It adds was.policy path rewriting, the IBM bnd/ext
     * descriptors, stub jars and Control Center extras to the base EarTransformer. One instance
     * serves one deployment, and its tmpBndFile and tmpExtFile belong to the module being
     * transformed at the moment.
     */
    class WebSphereEarTransformer extends EarTransformer {

        private String stubJarName = null;
        private final ConfigService configService;
        private final Session session;

        private File tmpBndFile = null;
        private File tmpExtFile = null;

        WebSphereEarTransformer(DeployData deployData, ConfigService configService, Session session) throws Exception {

            super(deployData, new JASLayerTransformerFactory(WebSphereJASLayer.this));
            this.configService = configService;
            this.session = session;

        }

        protected void initTransformerMaps() throws Exception {

            super.initTransformerMaps();

            // was.policy at the EAR level is rewritten by transformPolicy.
            xformEarMap.put("META-INF/was.policy", new WasPolicyTransformer(this));

            // The EJB and WAR transformer pairs are registered under their entry names. The same
            // pair is also passed to the StdTransformer that later emits what they saved aside.
            final BndTransformer ejbBndTransformer = new BndTransformer(this, webSphereJASLayerClass != null ? webSphereJASLayerClass : (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")), "ibm-ejb-jar-bnd.xsl", null);
            final ExtTransformer ejbExtTransformer = new ExtTransformer(this, webSphereJASLayerClass != null ? webSphereJASLayerClass : (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")), "ibm-ejb-jar-ext.xsl", null);

            /*
             * The ejb-jar.xml transformer also emits the ejb-jar-bnd.xmi and ejb-jar-ext.xmi files that the bnd/ext
             * transformers saved aside, so it is given both of them.
             */

            xformEjbMap.put(IBM_EJB_JAR_BND_XMI_ENTRY, ejbBndTransformer);
            xformEjbMap.put(IBM_EJB_JAR_EXT_XMI_ENTRY, ejbExtTransformer);
            xformEjbMap.put("META-INF/ejb-jar.xml", new StdTransformer(this, earTransformerClass != null ? earTransformerClass : (earTransformerClass = classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "ejb-jar.xsl", "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>", ejbBndTransformer, ejbExtTransformer, IBM_EJB_JAR_BND_XMI_ENTRY, IBM_EJB_JAR_EXT_XMI_ENTRY));

            final BndTransformer webBndTransformer = new BndTransformer(this, webSphereJASLayerClass != null ? webSphereJASLayerClass : (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")), "ibm-web-bnd.xsl", null);
            final ExtTransformer webExtTransformer = new ExtTransformer(this, webSphereJASLayerClass != null ? webSphereJASLayerClass : (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")), "ibm-web-ext.xsl", null);

            /*
             * The web.xml transformer also emits the web-bnd.xmi and web-ext.xmi files that the bnd/ext
             * transformers saved aside, so it is given both of them.
             */

            xformWarMap.put(IBM_WEB_BND_XMI_ENTRY, webBndTransformer);
            xformWarMap.put(IBM_WEB_EXT_XMI_ENTRY, webExtTransformer);
            xformWarMap.put("WEB-INF/web.xml", new StdTransformer(this, earTransformerClass != null ? earTransformerClass : (earTransformerClass = classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "web.xsl", "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>", webBndTransformer, webExtTransformer, IBM_WEB_BND_XMI_ENTRY, IBM_WEB_EXT_XMI_ENTRY));

        }

        boolean isWebSphere6Plus() throws Exception {
            return WebSphereJASLayer.this.isWebSphere6Plus(getLocale());
        }

        String getVirtualHostName() {
            return virtualHost;
        }

        String getJndiNameForDataSource(String dataSourceName) throws Exception {
            final ObjectName dataSourceObject = findDataSourceObjectName(configService, session, dataSourceName, getLocale());
            return dataSourceObject == null ? null : (String) configService.getAttribute(session, dataSourceObject, "jndiName");
        }

        String getRunAsUserId() {
            return username;
        }

        String getRunAsPassword() {
            return credentials;
        }

        private HashMap getIdToNameMap() {
            return idToNameMap;
        }

        public String getContextRoot(String warName, String vanillaContextRoot) {

            String contextRoot;
            final JASLayerWarOptions warOptions = getWarOptions(warName);

            // The WAR's configured context path wins. The descriptor's own root is used only when
            // the WAR has no options.
            if (warOptions != null) {

                contextRoot = warOptions.getContextPath();

                // For a Control Center deploy, replace the first inner slash of the context root with '_'
                if (isControlCenterDeploy()) {
                    // Only the first slash after position 0 becomes '_', for example "/cc/admin/x"
                    // becomes "/cc_admin/x". A context root with no inner slash is unchanged.
                    int slashIndex = contextRoot.indexOf('/', 1);
                    if (slashIndex >= 0) {
                        contextRoot = new StringBuffer().append(contextRoot.substring(0, slashIndex)).append('_').append(contextRoot.substring(slashIndex + 1)).toString();
                    }
                }

            } else {

                contextRoot = vanillaContextRoot;

            }

            return contextRoot;

        }

        protected void addAppServerSpecificEarFiles(JarOutputStream outputStream) throws Exception {

            super.addAppServerSpecificEarFiles(outputStream);

            if (!isControlCenterDeploy()) {
                return;
            }

            /* Add additional Control Center specific stuff */
            final String[] ArrControlCenterJars = additionalLibJarsForCCEar;
            // Each listed jar is read from unifyHome and stored under "lib/" with its base name.
            // The list is empty, so nothing is added.
            for (int ii = 0; ii < ArrControlCenterJars.length; ++ii) {

                final File workFile = new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append(ArrControlCenterJars[ii]).toString());
                final String workName = new StringBuffer("lib/").append(workFile.getName()).toString();
                final JarEntry jarEntry = new JarEntry(workName);
                jarEntry.setSize(workFile.length());
                outputStream.putNextEntry(jarEntry);
                copyFile(workFile, outputStream);

            }

        }

        protected void addAppServerSpecificWarFiles(JarOutputStream outputStream) throws Exception {

            super.addAppServerSpecificWarFiles(outputStream);

            if (!isControlCenterDeploy()) {
                return;
            }

            // Only the Wasp WAR of a Control Center deploy gets WaspStubs.jar in WEB-INF/lib.
            if ("Wasp.war".equals(currentWarOptions.getName())) {
                /* Add additional Wasp specific stuff */
                final File workFile = new File(getStubJarFileName("WaspStubs.jar"));
                final JarEntry jarEntry = new JarEntry("WEB-INF/lib/WaspStubs.jar");
                jarEntry.setSize(workFile.length());
                outputStream.putNextEntry(jarEntry);
                copyFile(workFile, outputStream);
            }

        }

        public void transformEar(File earIn, File earOut) throws Exception {
            super.transformEar(earIn, earOut, false, false);
        }

        /**
         * The temp files are cleared before each EJB jar and deleted in the finally block. Without
         * this, saved bnd/ext files from one module could be emitted into the next one, or stay on
         * disk after a failure.
         */
        protected final void transformEjbJar(File ejbJarFile, OutputStream outputStream) throws Exception {
            try {
                tmpBndFile = null;
                tmpExtFile = null;
                super.transformEjbJar(ejbJarFile, outputStream);
            } finally {
                if (tmpBndFile != null) {
                    tmpBndFile.delete();
                    tmpBndFile = null;
                }
                if (tmpExtFile != null) {
                    tmpExtFile.delete();
                    tmpExtFile = null;
                }
            }
        }

        /**
         * Same per-module reset and cleanup as transformEjbJar, for WAR modules.
         */
        protected void transformWebApp(File warFile, OutputStream outputStream) throws Exception {
            try {
                tmpBndFile = null;
                tmpExtFile = null;
                super.transformWebApp(warFile, outputStream);
            } finally {
                if (tmpBndFile != null) {
                    tmpBndFile.delete();
                    tmpBndFile = null;
                }
                if (tmpExtFile != null) {
                    tmpExtFile.delete();
                    tmpExtFile = null;
                }
            }
        }

        /**
         * Writes the PME application extension for the Control Center, which
         * sets acceptHeuristicHazard to true.
         */
        private void emitCcApplicationExtPmeXmi(JarOutputStream outputStream) throws Exception {

            PrintWriter w = new PrintWriter(new OutputStreamWriter(outputStream));
            try {
                w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                w.println("<pmeext:PMEApplicationExtension");
                w.println("  xmi:version=\"2.0\"");
                w.println("  xmlns:xmi=\"http://www.omg.org/XMI\"");
                w.println("  xmlns:pmeext=\"http://www.ibm.com/websphere/appserver/schemas/5.0/pmeext.xmi\"");
                w.println("  xmi:id=\"ccPMEApplication_Ext\">");
                w.println("  <lastParticipantSupportExtension");
                w.println("    xmi:id=\"ccLastParticipantSupport_Ext\"");
                w.println("    acceptHeuristicHazard=\"true\">");
                w.println("    <applicationExtension");
                // Points at the id "ccApplication_Ext" in ibm-application-ext.xmi, so that file
                // must define that id.
                w.println("      href=\"META-INF/ibm-application-ext.xmi#ccApplication_Ext\"/>");
                w.println("  </lastParticipantSupportExtension>");
                w.println("</pmeext:PMEApplicationExtension>");
            } finally {
                // Flushed and not closed, for the same reason: the JarOutputStream must stay open
                // for later entries.
                w.flush();
            }
        } // emitCcApplicationExtPmeXmi(...)

        /**
         * Transform the contents of the was.policy file that we've been given.
         * 
         * The format of the file is as follows (<method> in caps):
         * 
         * <BELOW-IS-AUTO-GENERATED> <START-UNIFY-META-DATA> <Unify meta data in Property format> <END-UNIFY-META-DATA>
         * <original WebSphere policy file stuff>
         * 
         * @param jarFile the jar containing the policy file
         * @param jarEntry the policy file entry
         * @param outputStream where the transformed policy is written
         * @throws Exception
         */
        private void transformPolicy(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            final String unifyHome = getUnifyHome();
            final String unifyWork = getUnifyWork();

            final String unifyHomeUpdated = unifyHome.replace('\\', '/');
            final String unifyWorkUpdated = unifyWork.replace('\\', '/');

            // Copies the policy file. Lines before the <START-UNIFY-META-DATA> marker are written
            // unchanged. The block up to <END-UNIFY-META-DATA> is read as Properties and not
            // written. Every line after it has its first work or home pattern replaced. Neither
            // marker line is written.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(jarFile.getInputStream(jarEntry)));
            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream));

            String line;

            try {

                while ((line = reader.readLine()) != null) {

                    if (line.indexOf("<START-UNIFY-META-DATA>") >= 0) {

                        final ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
                        final PrintWriter w = new PrintWriter(new OutputStreamWriter(os));

                        while ((line = reader.readLine()) != null) {

                            if (line.indexOf("<END-UNIFY-META-DATA>") >= 0) {
                                // Closing the inner writer flushes its buffered characters into
                                // os. Without this, toByteArray could miss the last properties.
                                w.close();
                                break;
                            }

                            w.println(line);

                        }

                        final byte[] byteArr = os.toByteArray();
                        final Properties props = new Properties();
                        props.load(new ByteArrayInputStream(byteArr));

                        final String unifyWorkPattern = props.getProperty("unify.work.pattern");
                        final String unifyHomePattern = props.getProperty("unify.home.pattern");

                        while ((line = reader.readLine()) != null) {

                            /*
                             * Note that only the first occurrence of a pattern in a line is replaced, and the
                             * work pattern takes precedence over the home pattern.
                             */

                            int index;

                            index = unifyWorkPattern == null ? -1 : line.indexOf(unifyWorkPattern);

                            if (index >= 0) {
                                writer.print(line.substring(0, index));
                                writer.print(unifyWorkUpdated);
                                writer.println(line.substring(index + unifyWorkPattern.length()));
                                continue;
                            }

                            index = unifyHomePattern == null ? -1 : line.indexOf(unifyHomePattern);

                            if (index >= 0) {
                                writer.print(line.substring(0, index));
                                writer.print(unifyHomeUpdated);
                                writer.println(line.substring(index + unifyHomePattern.length()));
                                continue;
                            }

                            writer.println(line);

                        }

                        // Everything after the metadata block has been handled by the inner loop,
                        // so the outer loop must not continue.
                        return;

                    }

                    writer.println(line);

                }

            } finally {
                // Flushed but not closed: closing would also close the shared JarOutputStream,
                // which still has entries to receive.
                writer.flush();
            }

        } // transformPolicy(...)

        /**
         * If this EAR contains the Control Center and the file is the
         * ibm-application-bnd.xmi, transform it with the Control Center
         * stylesheet and add the PME application extension. Otherwise note
         * which stub jar belongs to the entry and continue using the inherited
         * process.
         * 
         * @param jarFile
         * @param jarEntry
         * @param outputStream
         * @throws Exception
         */
        protected void processEarEntry(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {

            String entryName = jarEntry.getName();

            if (isControlCenterDeploy()) {

                // For a Control Center EAR, the application bindings are rewritten with
                // cc-ibm-application-bnd.xsl, and the PME extension entry is added right after
                // them. The entry name is compared case-insensitively, but the output always uses
                // the canonical name.
                if (IBM_APPLICATION_BND_XMI_ENTRY.equalsIgnoreCase(entryName)) {

                    final DocTypeFilterReader stdInput = JASLayerUtil.getXmlReader(jarFile, jarEntry);
                    final InputStream xlsInput = (webSphereJASLayerClass == null ? (webSphereJASLayerClass = classForName("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")) : webSphereJASLayerClass).getResourceAsStream("cc-ibm-application-bnd.xsl");
                    outputStream.putNextEntry(new JarEntry(IBM_APPLICATION_BND_XMI_ENTRY));

                    transformXml(xlsInput, stdInput, outputStream, null);
                    outputStream.putNextEntry(new JarEntry(IBM_APPLICATION_EXT_PME_XMI_ENTRY));
                    emitCcApplicationExtPmeXmi(outputStream);
                    return;

                }

                // Records which stub jar is merged into the next EJB jar processed. BPM and
                // pivotpath stubs are chosen only if their module is mapped. Outside a Control
                // Center deploy only NxjEjb.jar gets stubs.
                if ("ControlCenterEJB.jar".equals(entryName)) {

                    stubJarName = "CCStubs.jar";

                } else if ("BPMEJB.jar".equals(entryName) && mapModuleName(entryName) != null) {

                    stubJarName = "BPMStubs.jar";

                } else if ("pivotpathEJB.jar".equals(entryName) && mapModuleName(entryName) != null) {
                    stubJarName = "PPStubs.jar";
                }

            } else {

                if ("NxjEjb.jar".equals(entryName)) {
                    stubJarName = "NXJStubs.jar";
                }

            }

            super.processEarEntry(jarFile, jarEntry, outputStream);

        }

        protected void processEjbJarEntry(JarFile jarFile, JarEntry jarEntry, JarOutputStream outputStream) throws Exception {
            // The stubs are emitted once, into the first EJB jar entry processed after the EAR
            // entry that chose them, and stubJarName is then cleared.
            if (stubJarName != null) {
                emitStubs(outputStream, stubJarName);
                stubJarName = null;
            }
            super.processEjbJarEntry(jarFile, jarEntry, outputStream);
        }

        private String getStubJarFileName(String stubJarName) {
            final String unifyHome = getUnifyHome();
            return new StringBuffer().append(unifyHome).append(File.separator).append("lib").append(File.separator).append("websphere").append(File.separator).append(stubJarName).toString();
        }

        private void emitStubs(JarOutputStream serverPackageStream, String stubJarName) throws Exception {

            final JarFile stubsJar = new JarFile(getStubJarFileName(stubJarName));

            try {

                final Enumeration e = stubsJar.entries();

                while (e.hasMoreElements()) {

                    final JarEntry entry = (JarEntry) e.nextElement();

                    /*
                     * MANIFEST.MF is tested here because if we emit one we'll get a "duplicate entry exception" below.
                     */

                    if (entry.isDirectory() || "META-INF/MANIFEST.MF".equalsIgnoreCase(entry.getName())) {
                        continue;
                    }

                    serverPackageStream.putNextEntry(new JarEntry(entry.getName()));
                    copyBytes(stubsJar.getInputStream(entry), serverPackageStream);

                }

            } finally {
                stubsJar.close();
            }

        } // emitStubs(...)

        /**
         * Returns true for a Control Center deploy when there are no current
         * WAR options or the current WAR is ControlCenterWar.war.
         */
        public boolean needsControlCenterAuthConstraints() {
            // True outside a WAR (no current options) or for ControlCenterWar.war, and only during
            // a Control Center deploy.
            if (isControlCenterDeploy()) {
                final JASLayerWarOptions warOptions = getWarOptions();
                return warOptions == null || "ControlCenterWar.war".equals(warOptions.getName());
            }
            return false;
        }

        /**
         * Return the URL to the Business Process Front Desk.
         */
        public String getBPMFrontDeskURL() throws Exception {
            return WebSphereJASLayer.this.getBPMFrontDeskURL(getLocale());
        }

        /**
         * Get the JNDI factory to be used by the web tier Hibernate/BPM code.
         */
        public String getJndiFactory() {
            return "com.ibm.websphere.naming.WsnInitialContextFactory";
        }

        protected boolean skipFileInEar(String path) {

            /*
             * This returns true if the file is not to be added to the EAR.
             */

            final int index = path.lastIndexOf('/');

            if (index >= 0) {
                path = path.substring(index + 1);
            }

            return skipFileInEarSet.contains(path);

        }

        protected String getWaspServletConfXmlName() {
            return "conf/was-servletconf.xml";
        }

        public boolean isJdbc2AppServer() {
            return true;
        }

        public String getHibernateTransactionFactoryClass() {
            return "net.sf.hibernate.transaction.JDBCTransactionFactory";
        }

        public String getHibernateTransactionManagerLookupClass() {
            return "net.sf.hibernate.transaction.WebSphereTransactionManagerLookup";
        }

        public void populateBPMJndiMap(HashMap jndiEnvMap) throws Exception {
            WebSphereJASLayer.this.populateBPMJndiMap(jndiEnvMap, getEjbJarTargetServer());
        }

        public String emitSecurityProviderClass(String appServerSpecificProviderClass) {
            return "com.torrovo.nxj.security.ejb.SecurityBean";
        }

    } // inner class

    static Class classForName(String className) {

        try {
            // A missing class becomes NoClassDefFoundError, so the lazy class-cache expressions
            // need no checked exception handling.
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }

    }

    private static final String[] additionalLibJarsForCCEar;
    static {
      final String[] strArray =
      {
      };

      additionalLibJarsForCCEar = strArray;
    }

    /**
     * These are filled in lazily by the "x != null ? x : (x = classForName(..))" expressions and
     * shared by all instances.
     */
    static Class webSphereJASLayerClass;
    static Class earTransformerClass;

}
