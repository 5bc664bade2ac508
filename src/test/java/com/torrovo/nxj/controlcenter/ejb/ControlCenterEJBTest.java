package com.torrovo.nxj.controlcenter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.ejb.SecurityLocalHome;
import com.torrovo.nxj.security.ejb.NoSecurityBean;
import com.ibm.ejs.container.EJSContainer;
import com.torrovo.pub.NameValuePair;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import javax.naming.InitialContext;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J33: the Control Center bean in the container stand-in keeps menus and profiles as files of its
 * data directory; administrators (role rules in the control center's repository) may change them,
 * other users may not. Users log in through the security bean (J35).
 */
public class ControlCenterEJBTest {

    private static ControlCenterEJB bean;
    private static File dataDir;

    @BeforeClass
    public static synchronized void deploy() throws Exception {
        ControlCenterHost.start();
        if (bean == null) {
            bean = ControlCenterHost.controlCenterHome().create();
            dataDir = ControlCenterHost.dataDir();
        }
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
    public void renamedMenuKeepsItsLabels() throws Exception {
        String cookie = bean.authenticate("default", "alice", "s3cret", Locale.ENGLISH);
        ControlCenterMenu menu = new ControlCenterMenu();
        TargetControlDescriptor tcd = new TargetControlDescriptor();
        tcd.setMenuItemLabel(new MenuItemLabel("North", "N"));
        bean.createControlCenterMenu(cookie, Locale.ENGLISH, "north", menu, tcd);
        // no new descriptor given: the menu keeps its own under the new name
        bean.updateControlCenterMenu(cookie, Locale.ENGLISH, "north", "south", menu, menu, null, null);
        NameValuePair[] menus = bean.getControlCenterMenuList(cookie, Locale.ENGLISH);
        assertEquals("North", NameValuePair.getNamedValue(menus, "south"));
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

    /**
     * An administrator changes the factory administrator's password; after a restart over the same data
     * directory under plain security (the security bean without a provider) that password logs in.
     */
    @Test
    public void changedAdminPasswordLogsInAfterRestart() throws Exception {
        String cookie = bean.authenticate("default", "alice", "s3cret", Locale.ENGLISH);
        bean.setAdminPW(cookie, "n3wPass", Locale.ENGLISH);
        // the bean starts once a JVM (its start time marks it started): a restart starts it again
        Field started = ControlCenterEJBImp.class.getDeclaredField("serverStartTime");
        started.setAccessible(true);
        Object startTime = started.get(null);
        try {
            EJSContainer container = EJSContainer.getDefaultContainer();
            new InitialContext().rebind("java:comp/env/SecurityLocalRef", container.installBean("PlainSecurityEJB",
                NoSecurityBean.class, SecurityLocalHome.class, null).getLocalHome());
            started.set(null, null);
            ControlCenterEJB restarted = ((ControlCenterEJBHome) container.installBean("ControlCenterEJB",
                ControlCenterEJBImp.class, EJSStatelessControlCenterEJBHomeBean_34850dbd.class, null).getRemoteHome()).create();
            assertNotNull(restarted.authenticate("default", "admin", "n3wPass", Locale.ENGLISH));
            assertNull(restarted.authenticate("default", "admin", "admin", Locale.ENGLISH));
        }
        finally {
            // back to the host's start, security provider and factory password
            started.set(null, startTime);
            ControlCenterHost.start();
            bean.setAdminPW(cookie, "admin", Locale.ENGLISH);
            new File(dataDir, "system/admin.dat").delete();
        }
    }
}
