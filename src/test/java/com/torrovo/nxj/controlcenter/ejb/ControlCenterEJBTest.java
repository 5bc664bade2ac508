package com.torrovo.nxj.controlcenter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.bpm.engine.MemoryContextFactory;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.security.external.SecurityBeanJdbcTest;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J33: the Control Center bean in the container stand-in keeps menus and profiles as files of its
 * data directory; administrators (role rules in the control center's repository) may change them,
 * other users may not. Users log in through the security bean of J35. The application server the
 * bean manages is a stand-in answering as a server with nothing to manage.
 */
public class ControlCenterEJBTest {

    private static ControlCenterEJB bean;
    private static File dataDir;

    @BeforeClass
    public static void deploy() throws Exception {
        SecurityBeanJdbcTest.deploy();
        String work = (String) new InitialContext().lookup("java:comp/env/UNIFY_WORK");
        dataDir = new File(work, "controlCenters/cc1");
        String[] dirs = { "system", "external", "local", "menu", "tcds", "profile", "packages" };
        for (int i = 0; i < dirs.length; i++) {
            new File(dataDir, dirs[i]).mkdirs();
        }
        File home = Files.createTempDirectory("j33home").toFile();
        new File(home, "bin").mkdirs();
        MemoryContextFactory.bind("java:comp/env/UNIFY_HOME", home.getPath());
        MemoryContextFactory.bind("java:comp/env/JASManagerLocalRef", jasManagerHome());

        // the control center's repository: alice is an administrator through a role rule
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:j35users");
             Statement s = c.createStatement()) {
            s.execute("CREATE TABLE nxjPackageRoleMappingType (appPackageName VARCHAR(64), org VARCHAR(64),"
                      + " roleName VARCHAR(64), mappingType SMALLINT)");
            s.execute("CREATE TABLE nxjPackageRoleRules (appPackageName VARCHAR(64), org VARCHAR(64), roleName VARCHAR(64),"
                      + " conditionField VARCHAR(64), matchValues VARCHAR(254))");
            s.execute("CREATE TABLE nxjPackageEnvVars (appPackageName VARCHAR(64), envVarName VARCHAR(64),"
                      + " dataType VARCHAR(32), defaultValue VARCHAR(254))");
            s.execute("CREATE TABLE nxjPackageEnvVarRules (appPackageName VARCHAR(64), org VARCHAR(64), envVarName VARCHAR(64),"
                      + " rank INT, conditionField VARCHAR(64), matchValues VARCHAR(254), envVarValue VARCHAR(254))");
            s.execute("INSERT INTO nxjPackageRoleMappingType VALUES ('UnifyControlCenter', 'default', 'Administrator', 2)");
            s.execute("INSERT INTO nxjPackageRoleRules VALUES ('UnifyControlCenter', 'default', 'Administrator', 'UserName', 'alice')");
        }

        ControlCenterEJBHome ccHome = (ControlCenterEJBHome) EJSContainer.getDefaultContainer().installBean(
            "ControlCenterEJB", ControlCenterEJBImp.class, EJSStatelessControlCenterEJBHomeBean_34850dbd.class, null)
            .getRemoteHome();
        bean = ccHome.create();
    }

    /** The application server as the JAS manager bean reports it: JBoss, nothing deployed, no credentials needed. */
    private static JASManagerHome jasManagerHome() {
        final JASManagerLocal manager = (JASManagerLocal) Proxy.newProxyInstance(ControlCenterEJBTest.class.getClassLoader(),
            new Class[] { JASManagerLocal.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getJASLayerImplementationID")) return "JBoss";
                    if (n.equals("supportsManagementCredentials") || n.equals("isBundled") || n.equals("supportsWS4J2EE"))
                        return Boolean.FALSE;
                    if (n.equals("getPackageContextPathPrefix")) return "/";
                    throw new UnsupportedOperationException(n);
                }
            });
        return (JASManagerHome) Proxy.newProxyInstance(ControlCenterEJBTest.class.getClassLoader(),
            new Class[] { JASManagerHome.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("create")) return manager;
                    throw new UnsupportedOperationException(m.getName());
                }
            });
    }

    @Test
    public void administratorKeepsMenusAndProfilesOnDisk() throws Exception {
        String cookie = bean.authenticate("default", "alice", "s3cret", Locale.ENGLISH);
        assertNotNull(cookie);
        assertNull(bean.authenticate("default", "alice", "nope", Locale.ENGLISH));

        ControlCenterMenu menu = new ControlCenterMenu();
        menu.setItems(new String[] { "/admin/general" });
        TargetControlDescriptor tcd = new TargetControlDescriptor();
        tcd.setMenuItemLabel(new MenuItemLabel("Reports", "Rep"));
        bean.createControlCenterMenu(cookie, Locale.ENGLISH, "reports", menu, tcd);
        assertTrue(new File(dataDir, "menu/reports.dat").isFile());
        assertEquals(menu, bean.getControlCenterMenu(cookie, Locale.ENGLISH, "reports"));

        ControlCenterProfile profile = new ControlCenterProfile();
        profile.setEntry("CONTROL_CENTER_QUICK_MENU", "/menu/reports");
        bean.createDefaultControlCenterProfile(cookie, profile);
        assertEquals(profile, bean.getDefaultControlCenterProfile(cookie));
        // the console asks through the HTTP session it registered for the login
        String session = bean.registerControlCenterHttpSession(cookie, Locale.ENGLISH, "/cc1", "http-1", "signon-1");
        assertEquals("/menu/reports", bean.getIProfEntry(session, "CONTROL_CENTER_QUICK_MENU"));
        bean.unregisterControlCenterHttpSession(session);

        // the profile names the menu, so it cannot go
        try {
            bean.removeControlCenterMenu(cookie, Locale.ENGLISH, "reports");
            fail("menu in use was removed");
        }
        catch (ControlCenterResourceInUseException expected) {
        }
        ControlCenterProfile none = new ControlCenterProfile();
        bean.updateDefaultControlCenterProfile(cookie, profile, none);
        bean.removeControlCenterMenu(cookie, Locale.ENGLISH, "reports");
        assertFalse(new File(dataDir, "menu/reports.dat").exists());
    }

    @Test
    public void userWithoutAdministratorRoleIsRefused() throws Exception {
        String cookie = bean.authenticate("default", "bob", "plain", Locale.ENGLISH);
        assertNotNull(cookie);
        try {
            bean.createControlCenterMenu(cookie, Locale.ENGLISH, "bobs", new ControlCenterMenu(), new TargetControlDescriptor());
            fail("bob created a menu");
        }
        catch (ControlCenterAuthorizationException expected) {
        }
        assertFalse(new File(dataDir, "menu/bobs.dat").exists());
    }
}
