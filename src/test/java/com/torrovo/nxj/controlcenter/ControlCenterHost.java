package com.torrovo.nxj.controlcenter;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBImp;
import com.torrovo.nxj.controlcenter.ejb.EJSStatelessControlCenterEJBHomeBean_34850dbd;
import com.torrovo.nxj.controlcenter.ejb.JASManagerHome;
import com.torrovo.nxj.controlcenter.ejb.JASManagerLocal;
import com.torrovo.nxj.security.ejb.EJSStatelessSecurityEJBHomeBean_242f4644;
import com.torrovo.nxj.security.ejb.SecurityLocalHome;
import com.torrovo.nxj.security.external.SecurityBean;
import com.torrovo.nxj.security.provider.jdbc.EJSStatelessJdbcProviderEJBHomeBean_0641185f;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.derby.tools.ij;

/**
 * Test host of a control center "cc1" as its deployment sets it up on the container stand-in:
 * the users of a JDBC user table (Derby) and the control center's repository as the console's
 * controlCenter.sql makes them, with alice an administrator besides admin, its data directory, and the Control Center, security and JDBC provider beans
 * bound in the WebSphere name space under the names their environment uses. The application
 * server the JAS manager would manage is a stand-in answering as a running JBoss that takes the
 * packages deployed on it into deployDir() and drops those removed. Started once a JVM; start() binds the names again (other tests may rebind them).
 */
public final class ControlCenterHost {

    /**
     * A LinkedHashMap keeps the names in insertion order, so every bindAll rebinds them in the
     * order start() put them.
     */
    private static final LinkedHashMap names = new LinkedHashMap();
    private static File dataDir;
    private static SecurityLocalHome securityHome;
    private static ControlCenterEJBHome controlCenterHome;

    private ControlCenterHost() {
    }

    /**
     * Synchronized so that only the first call builds the host. Later calls in the same JVM only
     * rebind the names, because other tests may have rebound them.
     */
    public static synchronized void start() throws Exception {
        // Set before the early return, so a rebind also goes through the WebSphere name space.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        // securityHome is set only after all three beans are installed, so a non-null value marks
        // a finished set-up.
        if (securityHome != null) {
            bindAll();
            return;
        }
        File work = Files.createTempDirectory("ccwork").toFile();
        File home = Files.createTempDirectory("cchome").toFile();
        new File(home, "bin").mkdirs();
        // The data directory is work/controlCenters/cc1. deployDir() and PackageDeployTest climb
        // two parents from it back to work.
        dataDir = new File(work, "controlCenters/cc1");
        // The directories the bean reads and writes under its data directory, created up front.
        String[] dirs = { "config", "system", "external", "local", "menu", "tcds", "profile", "packages" };
        for (int i = 0; i < dirs.length; i++) {
            new File(dataDir, dirs[i]).mkdirs();
        }
        // the security provider settings
        Files.write(new File(dataDir, "config/externalSecurity.properties").toPath(),
            ("nxj.security.provider.factory=com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory\n"
             + "nxj.security.provider.config.file=jdbcConfig.xml\n").getBytes("ISO-8859-1"));
        // jdbcConfig.xml comes from the classpath next to JdbcProviderBean. If it is missing, in
        // is null and the read fails with a NullPointerException.
        try (InputStream in = JdbcProviderBean.class.getResourceAsStream("jdbcConfig.xml");
             OutputStream out = new FileOutputStream(new File(dataDir, "config/jdbcConfig.xml"))) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        }
        // the menus a new control center starts with; its set-up adds the standard items to them
        String[] menus = { "main", "admin", "properties", "editMenu" };
        for (int i = 0; i < menus.length; i++) {
            // Each menu file holds one serialized ControlCenterMenu, the same form as the
            // menu/<name>.dat files the bean writes.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dataDir, "menu/" + menus[i] + ".dat")))) {
                out.writeObject(new ControlCenterMenu());
            }
        }

        // The in-memory Derby database lives only as long as the JVM. PackageDeployTest opens the
        // same URL without create to inspect it.
        DataSource ds = derby("jdbc:derby:memory:cc1;create=true");
        // alice's stored password is "{SHA-256}" followed by the Base64 of the SHA-256 digest of
        // the UTF-8 bytes of "s3cret", the password the tests log in with. bob's is stored as
        // plain text.
        String digest = "{SHA-256}" + Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-256").digest("s3cret".getBytes("UTF-8")));
        // The relative path is resolved against the working directory, so the tests must run from
        // the folder that contains 013_com.
        try (Connection c = ds.getConnection(); Statement s = c.createStatement();
             InputStream sql = new FileInputStream("013_com/src/main/resources/controlcenter/WEB-INF/controlCenter.sql")) {
            // the user store and the control center's repository as the console's deployment makes them
            ij.runScript(c, sql, "UTF-8", new ByteArrayOutputStream(), "UTF-8");
            // VALUES is positional, so the column order must match NXJ_USERS as controlCenter.sql
            // creates it.
            s.execute("INSERT INTO NXJ_USERS VALUES (2, 'alice', '" + digest + "', 'Alice', 'Smith', 'alice@example.org', 'Ms', 'Sales')");
            s.execute("INSERT INTO NXJ_USERS VALUES (3, 'bob', 'plain', 'Bob', 'Jones', NULL, NULL, 'IT')");
            s.execute("INSERT INTO NXJ_GROUPS VALUES (11, 'Managers')");
            s.execute("INSERT INTO NXJ_GROUPS VALUES (12, 'Staff')");
            // alice (2) belongs to Managers (11) and Staff (12). bob (3) belongs to no group.
            s.execute("INSERT INTO NXJ_USER_GROUPS VALUES (2, 11)");
            s.execute("INSERT INTO NXJ_USER_GROUPS VALUES (2, 12)");
            // This rule makes alice an Administrator of the control center. bob has no such rule
            // and is refused changes.
            s.execute("INSERT INTO nxjPackageRoleRules VALUES ('UnifyControlCenter', 'default', 'Administrator', 'UserName', 'alice')");
        }

        // The names are collected first and then bound by bindAll, so a later start() can rebind
        // the same values.
        names.put("java:comp/env/UNIFY_HOME", home.getPath());
        names.put("java:comp/env/UNIFY_WORK", work.getPath());
        names.put("java:comp/env/CONTROL_CENTER_NAME", "cc1");
        names.put("java:comp/env/unify/ccContextPath", "/cc1");
        names.put("java:comp/env/jdbc/JdbcProviderDS", ds);
        // Both data sources are the one in-memory database.
        names.put("java:comp/env/jdbc/NXJCCDS", ds);
        names.put("java:comp/env/JASManagerLocalRef", jasManagerHome());
        EJSContainer container = EJSContainer.getDefaultContainer();
        names.put("java:comp/env/JdbcProviderLocalRef", container.installBean("JdbcProviderEJB",
            JdbcProviderBean.class, EJSStatelessJdbcProviderEJBHomeBean_0641185f.class, null).getLocalHome());
        // The Control Center is used through its remote home, and the other two beans through
        // local homes.
        controlCenterHome = (ControlCenterEJBHome) container.installBean("ControlCenterEJB", ControlCenterEJBImp.class,
            EJSStatelessControlCenterEJBHomeBean_34850dbd.class, null).getRemoteHome();
        names.put("java:comp/env/ControlCenterEJB", controlCenterHome);
        securityHome = (SecurityLocalHome) container.installBean("SecurityEJB", SecurityBean.class,
            EJSStatelessSecurityEJBHomeBean_242f4644.class, null).getLocalHome();
        names.put("java:comp/env/SecurityLocalRef", securityHome);
        bindAll();
    }

    private static void bindAll() throws NamingException {
        for (Iterator it = names.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            new InitialContext().rebind((String) e.getKey(), e.getValue());
        }
    }

    public static SecurityLocalHome securityHome() {
        return securityHome;
    }

    public static ControlCenterEJBHome controlCenterHome() {
        return controlCenterHome;
    }

    public static File dataDir() {
        return dataDir;
    }

    /** Where the application server stand-in keeps the packages deployed on it. */
    public static File deployDir() {
        // From work/controlCenters/cc1, "../../server-deploy" is work/server-deploy, outside the
        // data directory. It is created on every call so callers can copy into it at once.
        File dir = new File(dataDir, "../../server-deploy");
        dir.mkdirs();
        return dir;
    }

    /** The server's data source over Derby embedded. */
    private static DataSource derby(final String url) {
        // Only methods named getConnection are answered. Both overloads ignore any user and
        // password and open a new DriverManager connection. Any other DataSource method throws
        // UnsupportedOperationException.
        return (DataSource) Proxy.newProxyInstance(ControlCenterHost.class.getClassLoader(),
            new Class[] { DataSource.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getConnection")) return DriverManager.getConnection(url);
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    /** The application server as the JAS manager bean reports it: a running JBoss, nothing deployed, no credentials needed. */
    private static JASManagerHome jasManagerHome() {
        final JASManagerLocal manager = (JASManagerLocal) Proxy.newProxyInstance(ControlCenterHost.class.getClassLoader(),
            new Class[] { JASManagerLocal.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getJASLayerImplementationID")) return "JBoss";
                    if (n.equals("supportsManagementCredentials") || n.equals("isBundled") || n.equals("supportsWS4J2EE"))
                        return Boolean.FALSE;
                    if (n.equals("getPackageContextPathPrefix")) return "/";
                    if (n.equals("isServerRunning")) return Boolean.TRUE;
                    if (n.equals("getWebServerURL")) return "http://localhost:8080";
                    if (n.equals("deployPackage")) { // the server takes the package's archive
                        try {
                            // a[0] is the package name and a[1] its archive. The copy is stored as
                            // <name>.ear and replaces an earlier one, so a redeploy overwrites it.
                            Files.copy(((File) a[1]).toPath(), new File(deployDir(), a[0] + ".ear").toPath(),
                                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        } catch (java.io.IOException e) {
                            // This invoke declares no checked exceptions, so the IOException is
                            // thrown unchecked.
                            throw new java.io.UncheckedIOException(e);
                        }
                        return null;
                    }
                    if (n.equals("removePackage")) { // the server drops the package's archive
                        // The result of delete is ignored, so removing a package that has no
                        // archive here is not an error.
                        new File(deployDir(), a[0] + ".ear").delete();
                        return null;
                    }
                    throw new UnsupportedOperationException(n);
                }
            });
        return (JASManagerHome) Proxy.newProxyInstance(ControlCenterHost.class.getClassLoader(),
            new Class[] { JASManagerHome.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    // Only create() is answered, and always with the same manager proxy.
                    if (m.getName().equals("create")) return manager;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }
}
