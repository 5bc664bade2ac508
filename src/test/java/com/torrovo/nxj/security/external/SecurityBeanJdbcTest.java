package com.torrovo.nxj.security.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.bpm.engine.MemoryContextFactory;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote;
import com.torrovo.nxj.security.ejb.EJSStatelessSecurityEJBHomeBean_242f4644;
import com.torrovo.nxj.security.ejb.SecurityLocal;
import com.torrovo.nxj.security.ejb.SecurityLocalHome;
import com.torrovo.nxj.security.provider.jdbc.EJSStatelessJdbcProviderEJBHomeBean_0641185f;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.naming.Context;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J35: users log in through the security bean, which asks the JDBC provider bean to check them
 * against a user table (Derby); both beans run in the container stand-in, found through JNDI as
 * the control center's deployment binds them.
 */
public class SecurityBeanJdbcTest {

    private static SecurityLocal bean;

    @BeforeClass
    public static void setUp() throws Exception {
        bean = deploy();
    }

    /**
     * Deploys the security bean over the JDBC provider the way the control center binds them
     * (once a JVM) and gives a bean instance; its local home is bound as SecurityLocalRef.
     */
    public static synchronized SecurityLocal deploy() throws Exception {
        if (home != null) {
            return home.create();
        }
        // the control center's folder with the provider settings
        File work = Files.createTempDirectory("j35").toFile();
        File config = new File(work, "controlCenters/cc1/config");
        config.mkdirs();
        Files.write(new File(config, "externalSecurity.properties").toPath(),
            ("nxj.security.provider.factory=com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory\n"
             + "nxj.security.provider.config.file=jdbcConfig.xml\n").getBytes("ISO-8859-1"));
        try (InputStream in = JdbcProviderBean.class.getResourceAsStream("jdbcConfig.xml");
             OutputStream out = new FileOutputStream(new File(config, "jdbcConfig.xml"))) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        }

        // the user store
        DataSource ds = derby("jdbc:derby:memory:j35users;create=true");
        String digest = "{SHA-256}" + Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-256").digest("s3cret".getBytes("UTF-8")));
        try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE NXJ_USERS (USER_ID INT PRIMARY KEY, USERNAME VARCHAR(64), PASSWORD VARCHAR(128),"
                      + " FIRST_NAME VARCHAR(64), LAST_NAME VARCHAR(64), EMAIL VARCHAR(128), SALUTATION VARCHAR(16),"
                      + " DEPARTMENT VARCHAR(32))");
            s.execute("CREATE TABLE NXJ_GROUPS (GROUP_ID INT PRIMARY KEY, GROUP_NAME VARCHAR(64))");
            s.execute("CREATE TABLE NXJ_USER_GROUPS (USER_ID INT, GROUP_ID INT)");
            s.execute("INSERT INTO NXJ_USERS VALUES (1, 'alice', '" + digest + "', 'Alice', 'Smith', 'alice@example.org', 'Ms', 'Sales')");
            s.execute("INSERT INTO NXJ_USERS VALUES (2, 'bob', 'plain', 'Bob', 'Jones', NULL, NULL, 'IT')");
            s.execute("INSERT INTO NXJ_GROUPS VALUES (10, 'Managers')");
            s.execute("INSERT INTO NXJ_GROUPS VALUES (11, 'Staff')");
            s.execute("INSERT INTO NXJ_USER_GROUPS VALUES (1, 10)");
            s.execute("INSERT INTO NXJ_USER_GROUPS VALUES (1, 11)");
        }

        // the environment the control center's deployment gives its beans
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
        MemoryContextFactory.bind("java:comp/env/UNIFY_WORK", work.getPath());
        MemoryContextFactory.bind("java:comp/env/CONTROL_CENTER_NAME", "cc1");
        MemoryContextFactory.bind("java:comp/env/jdbc/JdbcProviderDS", ds);
        MemoryContextFactory.bind("java:comp/env/jdbc/NXJCCDS", ds);
        MemoryContextFactory.bind("java:comp/env/ControlCenterEJB", controlCenterHome());
        EJSContainer container = EJSContainer.getDefaultContainer();
        MemoryContextFactory.bind("java:comp/env/JdbcProviderLocalRef", container.installBean("JdbcProviderEJB",
            JdbcProviderBean.class, EJSStatelessJdbcProviderEJBHomeBean_0641185f.class, null).getLocalHome());
        home = (SecurityLocalHome) container.installBean("SecurityEJB", SecurityBean.class,
            EJSStatelessSecurityEJBHomeBean_242f4644.class, null).getLocalHome();
        MemoryContextFactory.bind("java:comp/env/SecurityLocalRef", home);
        return home.create();
    }

    private static SecurityLocalHome home;

    /** The server's data source over Derby embedded. */
    static DataSource derby(final String url) {
        return (DataSource) Proxy.newProxyInstance(SecurityBeanJdbcTest.class.getClassLoader(),
            new Class[] { DataSource.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getConnection")) return DriverManager.getConnection(url);
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    /** The Control Center bean as far as the security bean asks it: its general properties. */
    private static ControlCenterEJBHome controlCenterHome() {
        final ControlCenterGeneralProperties props = new ControlCenterGeneralProperties();
        props.setDefaultOrganization("Default");
        props.setAnonymousUsername("nxjguest");
        props.setSystemUsername("nxjsystem");
        final Object remote = Proxy.newProxyInstance(SecurityBeanJdbcTest.class.getClassLoader(),
            new Class[] { ControlCenterEJBRemote.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getGeneralProperties")) return props;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
        return (ControlCenterEJBHome) Proxy.newProxyInstance(SecurityBeanJdbcTest.class.getClassLoader(),
            new Class[] { ControlCenterEJBHome.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("create")) return remote;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    @Test
    public void userFromTableLogsInAndWrongPasswordIsRefused() throws Exception {
        String cookie = bean.authenticate(null, "alice", "s3cret", Locale.ENGLISH);
        assertNotNull(cookie);
        assertTrue(bean.isCookieValid(cookie));
        assertEquals("alice@default", bean.getQualifiedUsername(cookie));

        assertNull(bean.authenticate(null, "alice", "wrong", Locale.ENGLISH));
        assertNull(bean.authenticate(null, "nobody", "s3cret", Locale.ENGLISH));
        // a stored password without a digest is compared as it stands
        assertNotNull(bean.authenticate(null, "bob", "plain", Locale.ENGLISH));

        bean.logout(cookie);
        assertTrue(!bean.isCookieValid(cookie));
    }

    @Test
    public void groupsAndRuleFieldsComeFromTheTables() throws Exception {
        List users = bean.getUsersInOrgGroup("Managers", null, null);
        assertEquals(1, users.size());
        String[] bad = bean.validateRuleFieldValues("default", "UserName", "alice;zed");
        assertEquals(Arrays.asList("zed"), Arrays.asList(bad));
    }
}
