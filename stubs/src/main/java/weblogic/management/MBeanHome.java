// Stand-in for BEA WebLogic's weblogic.management.MBeanHome: the management home of a WebLogic domain. The
// WebLogic server is a host not rebuilt here: this home holds the domain of this JVM in memory (one server,
// "myserver", listening on localhost:7001, its default realm with the administrator "weblogic" of the group
// Administrators), creates, finds and deletes its MBeans, and keeps what is set on them.
package weblogic.management;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.JDBCConnectionPoolMBean;
import weblogic.management.configuration.JDBCTxDataSourceMBean;
import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.DeployerRuntimeMBean;
import weblogic.management.runtime.DeploymentTaskRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.GroupReaderMBean;
import weblogic.management.security.authentication.UserReaderMBean;

public class MBeanHome {

    /** Where the administration home is bound in the admin server's JNDI tree. */
    public static final String ADMIN_JNDI_NAME = "weblogic.management.adminhome";

    private static final Map TYPES = new HashMap();

    static {
        TYPES.put("Application", new Class[] {ApplicationMBean.class});
        TYPES.put("EJBComponent", new Class[] {ComponentMBean.class});
        TYPES.put("WebAppComponent", new Class[] {ComponentMBean.class});
        TYPES.put("JDBCConnectionPool", new Class[] {JDBCConnectionPoolMBean.class});
        TYPES.put("JDBCTxDataSource", new Class[] {JDBCTxDataSourceMBean.class});
        TYPES.put("Server", new Class[] {ServerMBean.class});
        TYPES.put("SSL", new Class[] {SSLMBean.class});
        TYPES.put("ServerRuntime", new Class[] {ServerRuntimeMBean.class});
        TYPES.put("Domain", new Class[] {DomainMBean.class});
        TYPES.put("SecurityConfiguration", new Class[] {SecurityConfigurationMBean.class});
        TYPES.put("Realm", new Class[] {RealmMBean.class});
        TYPES.put("AuthenticationProvider", new Class[] {AuthenticationProviderMBean.class, UserReaderMBean.class,
                                                         GroupReaderMBean.class});
        TYPES.put("DeployerRuntime", new Class[] {DeployerRuntimeMBean.class});
        TYPES.put("DeploymentTaskRuntime", new Class[] {DeploymentTaskRuntimeMBean.class});
    }

    private static MBeanHome adminHome;

    private final String domainName;
    /** type -> (name -> MBean) */
    private final Map mbeans = new HashMap();
    /** user -> password, and group -> its members, of the default realm. */
    final Map users = new LinkedHashMap();
    final Map groups = new LinkedHashMap();
    private MBeanServer mbeanServer;
    private DomainMBean domain;

    /** The domain of this JVM. */
    public static synchronized MBeanHome getAdminHome() {
        if (adminHome == null)
            adminHome = new MBeanHome("mydomain");
        return adminHome;
    }

    private MBeanHome(String domainName) {
        this.domainName = domainName;
        users.put("weblogic", "weblogic");
        Set admins = new HashSet();
        admins.add("weblogic");
        groups.put("Administrators", admins);

        SSLMBean ssl = (SSLMBean) create("myserver", "SSL");
        handler(ssl).attributes.put("Enabled", Boolean.FALSE);
        handler(ssl).attributes.put("ListenPort", new Integer(7002));
        ServerMBean server = (ServerMBean) create("myserver", "Server");
        handler(server).attributes.put("SSL", ssl);
        ServerRuntimeMBean runtime = (ServerRuntimeMBean) create("myserver", "ServerRuntime");
        handler(runtime).attributes.put("ListenAddress", "localhost");
        handler(runtime).attributes.put("ListenPort", new Integer(7001));
        handler(runtime).attributes.put("State", "RUNNING");

        Object provider = create("DefaultAuthenticator", "AuthenticationProvider");
        RealmMBean realm = (RealmMBean) create("myrealm", "Realm");
        handler(realm).attributes.put("AuthenticationProviders",
                                      new AuthenticationProviderMBean[] {(AuthenticationProviderMBean) provider});
        SecurityConfigurationMBean security = (SecurityConfigurationMBean) create(domainName, "SecurityConfiguration");
        handler(security).attributes.put("DefaultRealm", realm);
        domain = (DomainMBean) create(domainName, "Domain");
        handler(domain).attributes.put("SecurityConfiguration", security);
        handler(domain).attributes.put("ConfigurationVersion", "8.1.6.0");
        create("DeployerRuntime", "DeployerRuntime");
    }

    static MBeanImpl handler(Object mbean) {
        return (MBeanImpl) Proxy.getInvocationHandler(mbean);
    }

    /** A new MBean of a known type, registered in the domain. */
    synchronized Object create(String name, String type) {
        Class[] ifaces = (Class[]) TYPES.get(type);
        if (ifaces == null)
            throw new IllegalArgumentException("unknown MBean type " + type);
        Object mbean = Proxy.newProxyInstance(MBeanHome.class.getClassLoader(), ifaces, new MBeanImpl(this, name, type));
        Map byName = (Map) mbeans.get(type);
        if (byName == null)
            mbeans.put(type, byName = new LinkedHashMap());
        byName.put(name, mbean);
        return mbean;
    }

    synchronized void delete(String name, String type) {
        Map byName = (Map) mbeans.get(type);
        if (byName != null)
            byName.remove(name);
    }

    synchronized Object find(String name, String type) {
        Map byName = (Map) mbeans.get(type);
        return byName == null ? null : byName.get(name);
    }

    public String getDomainName() {
        return domainName;
    }

    public DomainMBean getActiveDomain() {
        return domain;
    }

    public MBeanServer getMBeanServer() {
        synchronized (this) {
            // This server starts empty, and this stub never registers the home's MBeans in it.
            // WebLogic's MBean server is the one that holds the domain's MBeans.
            if (mbeanServer == null)
                mbeanServer = MBeanServerFactory.newMBeanServer(domainName);
        }
        return mbeanServer;
    }

    public WebLogicMBean getMBean(String name, String type) throws InstanceNotFoundException {
        Object mbean = find(name, type);
        if (mbean == null)
            throw new InstanceNotFoundException(domainName + ":Name=" + name + ",Type=" + type);
        return (WebLogicMBean) mbean;
    }

    /** The MBean of a full name (a component's name includes its application). */
    public WebLogicMBean getMBean(ObjectName objectName) throws InstanceNotFoundException {
        synchronized (this) {
            Map byName = (Map) mbeans.get(objectName.getKeyProperty("Type"));
            if (byName != null)
                for (Iterator i = byName.values().iterator(); i.hasNext(); ) {
                    WebLogicMBean m = (WebLogicMBean) i.next();
                    if (handler(m).getObjectName().equals(objectName))
                        return m;
                }
        }
        throw new InstanceNotFoundException(objectName.toString());
    }

    public WebLogicMBean getAdminMBean(String name, String type) throws InstanceNotFoundException {
        return getMBean(name, type);
    }

    public WebLogicMBean createAdminMBean(String name, String type) throws ManagementException {
        if (find(name, type) != null)
            throw new ManagementException("an MBean " + name + " of type " + type + " exists already");
        if (!TYPES.containsKey(type))
            throw new ManagementException("unknown MBean type " + type);
        return (WebLogicMBean) create(name, type);
    }

    public synchronized Set getMBeansByType(String type) {
        Map byName = (Map) mbeans.get(type);
        return byName == null ? new HashSet() : new HashSet(byName.values());
    }

    /** Deletes an MBean (an application with its components). */
    public void deleteMBean(WebLogicMBean mbean) {
        MBeanImpl h = handler(mbean);
        if (h.components != null)
            for (int i = 0; i < h.components.length; i++)
                delete(h.components[i].getName(), h.components[i].getType());
        delete(mbean.getName(), mbean.getType());
    }

    /** true when user is known with that password. */
    public synchronized boolean authenticate(String user, String password) {
        return password != null && password.equals(users.get(user));
    }
}
