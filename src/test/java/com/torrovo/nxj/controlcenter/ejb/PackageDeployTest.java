package com.torrovo.nxj.controlcenter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;
import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.jboss.JBossJASLayer;
import com.torrovo.pub.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.InitialContext;

import org.junit.Test;

/**
 * J33: a package file sent in chunks the way the console's deploy page uploads it, deployed and
 * then removed. No licence key is installed, so the bean methods the pages call that check the
 * licence first (the deployment resource, the package list, remove) are taken behind the check,
 * through PackageManager; the others go through the bean as the deploy page calls them. The package's role
 * given to a user at its deploy (or its last redeploy) lets that user, and no one else, open its entry point.
 */
public class PackageDeployTest {

    @Test
    public void packageFileIsDeployedListedAndRemoved() throws Exception {
        // start() builds the host once per JVM. Each test logs in and registers its own HTTP
        // session, which it releases at the end.
        ControlCenterHost.start();
        ControlCenterEJB bean = ControlCenterHost.controlCenterHome().create();
        // A separate ControlCenterEJBImp, given ejbCreate, for the PackageManager calls made
        // behind the licence check.
        ControlCenterEJBImp imp = new ControlCenterEJBImp();
        imp.ejbCreate();
        Locale en = Locale.ENGLISH;
        String cookie = bean.authenticate("default", "alice", "s3cret", en);
        String key = bean.registerControlCenterHttpSession(cookie, en, "/cc1", "http-pkg", "signon-pkg");

        // The uploaded file is a zip that holds deploy.opt (version, roles, entry points) and the
        // package's ear.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("deploy.opt"));
            out.write("version=2\nroles=Clerk\nentryPoints=main\n".getBytes("ISO-8859-1"));
            out.putNextEntry(new ZipEntry("NxjForm.ear"));
            out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        }
        byte[] file = zip.toByteArray();

        // ThreadContext hands imp and the login to PackageManager on this thread. It is removed in
        // finally so it is not left set after a failure.
        ThreadContext.put(imp, cookie, en);
        String handle;
        try {
            handle = PackageManager.createPackageDeploymentResource(imp);
        }
        finally {
            ThreadContext.remove();
        }
        bean.initiateDeploymentFileTransfer(cookie, en, handle);
        // The file is written in chunks of 64 bytes, with a shorter last chunk. For a 150-byte
        // file the writes are 64 bytes at 0, 64 bytes at 64 and 22 bytes at 128.
        for (int off = 0; off < file.length; off += 64) {
            bean.deploymentFileWriteBytes(cookie, en, handle, file, off, Math.min(64, file.length - off));
        }
        bean.closeDeploymentFileTransfer(cookie, en, handle);
        // The display methods take the HTTP session key, not the cookie. "orders" becomes the
        // package name.
        ControlCenterPackage options = (ControlCenterPackage) bean.getDisplayPackageDeploymentOptions(key, handle, "orders").getObject();
        assertEquals("orders", options.getPackageName());
        // the deploy wizard's role page: bob is a Clerk of the package
        NXJRoleRules clerks = new NXJRoleRules();
        clerks.setMappingType(NXJRoleRules.MAP_RULES);
        clerks.getRuleMap().put("UserName", "bob");
        // Role 0 is Clerk, the only role deploy.opt declares. Its rules are keyed by the
        // organization "default".
        options.getRoles()[0].getOrgToRulesMap().put("default", clerks);
        bean.deployApplicationPackage(cookie, en, handle, options);
        // the entry point opens for the package's Clerk, not for the control center's administrator
        String bobKey = bean.registerControlCenterHttpSession(bean.authenticate("default", "bob", "plain", en), en, "/cc1", "http-bob", "signon-bob");
        assertEquals("/packages/orders/main", bean.getDisplayEntryPointResourcePath(bobKey, "orders/main").getObject());
        try {
            bean.getDisplayEntryPointResourcePath(key, "orders/main");
            fail("an administrator without the package's role opened its entry point");
        }
        catch (ControlCenterAuthorizationException expected) {
        }

        File dataDir = ControlCenterHost.dataDir();
        assertTrue(new File(dataDir, "packages/orders.dat").isFile());
        assertTrue(new File(ControlCenterHost.deployDir(), "orders.ear").isFile());
        // This time ThreadContext carries the HTTP session key, without a locale.
        ThreadContext.put(imp, key);
        try {
            // The list maps each package name to its version, and "2" is the version set in
            // deploy.opt.
            assertEquals("2", NameValuePair.getNamedValue(PackageManager.getControlCenterPackageList(imp), "orders"));
            PackageManager.removeApplicationPackage(imp, "orders", false);
            assertNull(NameValuePair.getNamedValue(PackageManager.getControlCenterPackageList(imp), "orders"));
        }
        finally {
            ThreadContext.remove();
        }
        assertFalse(new File(dataDir, "packages/orders.dat").exists());
        assertFalse(new File(ControlCenterHost.deployDir(), "orders.ear").exists());
        bean.unregisterControlCenterHttpSession(key);
    }

    /**
     * Redeployed with its role given to alice instead of bob, the package's entry point opens for alice and no longer
     * for bob; removed, the package leaves no role rules in the repository.
     */
    @Test
    public void redeployReplacesThePackagesRoleRulesAndRemoveLeavesNone() throws Exception {
        ControlCenterHost.start();
        ControlCenterEJB bean = ControlCenterHost.controlCenterHome().create();
        ControlCenterEJBImp imp = new ControlCenterEJBImp();
        imp.ejbCreate();
        Locale en = Locale.ENGLISH;
        String cookie = bean.authenticate("default", "alice", "s3cret", en);
        String key = bean.registerControlCenterHttpSession(cookie, en, "/cc1", "http-rr", "signon-rr");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("deploy.opt"));
            out.write("version=2\nroles=Clerk\nentryPoints=main\n".getBytes("ISO-8859-1"));
            out.putNextEntry(new ZipEntry("NxjForm.ear"));
            out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        }
        // Round 0 deploys with bob as Clerk, and round 1 redeploys with alice.
        String[] clerk = { "bob", "alice" };
        for (int round = 0; round < 2; round++) {
            ThreadContext.put(imp, cookie, en);
            String handle;
            try {
                handle = PackageManager.createPackageDeploymentResource(imp);
            }
            finally {
                ThreadContext.remove();
            }
            bean.initiateDeploymentFileTransfer(cookie, en, handle);
            // The whole zip goes in one write, unlike the chunked upload in the first test.
            bean.deploymentFileWriteBytes(cookie, en, handle, zip.toByteArray(), 0, zip.size());
            bean.closeDeploymentFileTransfer(cookie, en, handle);
            // Round 1 asks for redeployment options because the package exists by then.
            ControlCenterPackage options = (ControlCenterPackage) (round == 0
                ? bean.getDisplayPackageDeploymentOptions(key, handle, "invoices")
                : bean.getDisplayPackageRedeploymentOptions(key, handle, "invoices")).getObject();
            NXJRoleRules clerks = new NXJRoleRules();
            clerks.setMappingType(NXJRoleRules.MAP_RULES);
            clerks.getRuleMap().put("UserName", clerk[round]);
            options.getRoles()[0].getOrgToRulesMap().put("default", clerks);
            if (round == 0) {
                bean.deployApplicationPackage(cookie, en, handle, options);
            } else {
                bean.redeployApplicationPackage(cookie, en, handle, options, false);
            }
        }
        String bobKey = bean.registerControlCenterHttpSession(bean.authenticate("default", "bob", "plain", en), en, "/cc1", "http-rb", "signon-rb");
        try {
            bean.getDisplayEntryPointResourcePath(bobKey, "invoices/main");
            fail("the Clerk of the first deploy still opened the redeployed package's entry point");
        }
        catch (ControlCenterAuthorizationException expected) {
        }
        assertEquals("/packages/invoices/main", bean.getDisplayEntryPointResourcePath(key, "invoices/main").getObject());
        ThreadContext.put(imp, key);
        try {
            PackageManager.removeApplicationPackage(imp, "invoices", false);
        }
        finally {
            ThreadContext.remove();
        }
        // The host's in-memory database, opened without create, so a missing database fails
        // instead of coming up empty.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:cc1");
             PreparedStatement s = c.prepareStatement("SELECT COUNT(*) FROM nxjPackageRoleRules WHERE appPackageName = ?")) {
            s.setString(1, "invoices");
            ResultSet rs = s.executeQuery();
            rs.next();
            // Removal must leave no role rules for the package.
            assertEquals(0, rs.getInt(1));
        }
        bean.unregisterControlCenterHttpSession(bobKey);
        bean.unregisterControlCenterHttpSession(key);
    }

    /**
     * On the JBoss server stand-in with the control center deployed on it as the console's set-up deploys it
     * (jetty-env.xml: lib/ControlCenter.ear through the adapter's jasDeploy), the package is deployed,
     * redeployed and removed through the JAS manager bean, and its entry point leads to its web module.
     */
    @Test
    public void packageIsDeployedRedeployedAndRemovedOnTheControlCentersJBossServer() throws Exception {
        ControlCenterHost.start();
        JBossHost.start();
        // Two parents up from work/controlCenters/cc1 is the work directory.
        File work = ControlCenterHost.dataDir().getParentFile().getParentFile();
        Properties props = new Properties();
        props.setProperty("unify.nxj.jaslayer.className", JASLayerFactory.JBOSS_JASLAYER_CLASS);
        props.setProperty("unify.nxj.jaslayer.componentClassName", JASLayerFactory.JBOSS_COMPONENT_JASLAYER_CLASS);
        props.setProperty(JASLayerFactory.JBOSS_SERVER_DIR, JBossHost.deployDir().getParent());
        props.setProperty(JASLayerFactory.JBOSS_DEPLOY_DIR, JBossHost.deployDir().getPath());
        // connection.properties in the data directory selects the JBoss JAS layer over JBossHost's
        // directories. It is deleted in finally so it does not outlive this test.
        File connection = new File(ControlCenterHost.dataDir(), "connection.properties");
        try (OutputStream out = new FileOutputStream(connection)) {
            props.store(out, null);
        }
        File home = new File("target/unify/home").getAbsoluteFile();
        // jasDeploy is reached by reflection with setAccessible because it cannot be called
        // directly from here.
        Method jasDeploy = JBossJASLayer.class.getDeclaredMethod("jasDeploy", DeployData.class);
        jasDeploy.setAccessible(true);
        jasDeploy.invoke(new JBossJASLayer("cc1", home.getPath(), work.getPath(), props, Locale.getDefault()),
            DeployFixture.controlCenter("cc1", home, work, "default", new JASLayerWarOptions[0]));
        // the JAS manager bean the control center made at its start, over that server (its environment as the console's)
        new InitialContext().rebind("java:comp/env/BPM_STATE", "Available");
        Field jasManager = ControlCenterEJBImp.class.getDeclaredField("p_jasManager");
        jasManager.setAccessible(true);
        Object hostManager = jasManager.get(null);
        jasManager.set(null, ((JASManagerHome) EJSContainer.getDefaultContainer().installBean("JASManagerEJB",
            JASManager.class, EJSStatelessJASManagerEJBHomeBean_4dbc17f5.class, null).getLocalHome()).create());
        try {
            ControlCenterEJB bean = ControlCenterHost.controlCenterHome().create();
            ControlCenterEJBImp imp = new ControlCenterEJBImp();
            imp.ejbCreate();
            Locale en = Locale.ENGLISH;
            String cookie = bean.authenticate("default", "alice", "s3cret", en);
            String key = bean.registerControlCenterHttpSession(cookie, en, "/cc1", "http-jb", "signon-jb");
            File ear = new File(work, "jbossorders.ear");
            DeployFixture.ear(ear, "NxjEjb.jar", new String[] { "NxjWebApp.war" });
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("deploy.opt"));
                out.write("version=2\nentryPoints=main\n".getBytes("ISO-8859-1"));
                out.putNextEntry(new ZipEntry("NxjForm.ear"));
                out.write(Files.readAllBytes(ear.toPath()));
            }
            // The name under which the JBoss server keeps package jbossorders of control center
            // cc1.
            File deployed = new File(JBossHost.deployDir(), "Unifycc1_jbossordersEAR.ear");
            for (int round = 0; round < 2; round++) {
                ThreadContext.put(imp, cookie, en);
                String handle;
                try {
                    handle = PackageManager.createPackageDeploymentResource(imp);
                }
                finally {
                    ThreadContext.remove();
                }
                bean.initiateDeploymentFileTransfer(cookie, en, handle);
                bean.deploymentFileWriteBytes(cookie, en, handle, zip.toByteArray(), 0, zip.size());
                bean.closeDeploymentFileTransfer(cookie, en, handle);
                if (round == 0) {
                    bean.deployApplicationPackage(cookie, en, handle,
                        (ControlCenterPackage) bean.getDisplayPackageDeploymentOptions(key, handle, "jbossorders").getObject());
                } else {
                    bean.redeployApplicationPackage(cookie, en, handle,
                        (ControlCenterPackage) bean.getDisplayPackageRedeploymentOptions(key, handle, "jbossorders").getObject(), true);
                }
                // The archive must be on the server after the deploy and again after the redeploy.
                assertTrue(deployed.exists());
            }
            assertEquals("/packages/jbossorders/main", bean.getDisplayEntryPointResourcePath(key, "jbossorders/main").getObject());
            ThreadContext.put(imp, key);
            try {
                PackageManager.removeApplicationPackage(imp, "jbossorders", false);
            }
            finally {
                ThreadContext.remove();
            }
            // Removing the package takes its archive off the server.
            assertFalse(deployed.exists());
            bean.unregisterControlCenterHttpSession(key);
        }
        finally {
            jasManager.set(null, hostManager);
            // BPM_STATE is unbound so it is not left for later tests.
            new InitialContext().unbind("java:comp/env/BPM_STATE");
            connection.delete();
        }
    }
}
