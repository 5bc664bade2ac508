package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.security.RoleStampPair;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderBean;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.jnp.server.Main;
import org.junit.Test;

/**
 * J19: Push to Server runs the security bean in the IDE (its naming is StandAloneContextFactory), which stores the
 * project's roles and a form's permissions in the IDE's repository, the one the bundled JBoss serves. Its own class: the naming factory and the JBoss server stand-in it sets
 * up hold for the whole JVM.
 */
public class PushToServerTest {

    @Test
    public void pushToServerStoresTheRolesInTheRepository() throws Exception {
        // the bundled JBoss's Derby network server, which serves the IDE's repository (NXJDS of its installation)
        System.setProperty("derby.drda.startNetworkServer", "true");
        // The property is set before the driver loads, so the network server starts with the
        // engine.
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        IdeFixture.ide();
        // The IDE's unify.home is read before the hosts start and is put back after the control
        // center's start-up.
        String ideHome = System.getProperty("unify.home");
        // the control center the IDE is set to (cc34 on the JBoss server), with the JDBC security provider in its settings
        JBossHost.start();
        ControlCenterHost.start();
        // The control center home is bound under cc34's name in the JBoss host's naming server, so
        // looking up cc34 finds it.
        Main.getServer(JBossHost.namingPort()).bind(JASLayerUtil.getControlCenterJndiName("cc34"), ControlCenterHost.controlCenterHome());
        IDEPreferences.controlCenter = "cc34";
        // the control center starts up (reads its settings) in its own naming, before the IDE sets the JVM's
        ControlCenter.getControlCenterInstance(Locale.getDefault()).getGeneralProperties();
        System.setProperty("unify.home", ideHome);
        File config = new File(JBossHost.work(), "controlCenters/cc34/config");
        config.mkdirs();
        // The properties file names JdbcProviderFactory, with jdbcConfig.xml in the same config
        // folder.
        Files.write(new File(config, "externalSecurity.properties").toPath(),
            ("nxj.security.provider.factory=com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory\n"
             + "nxj.security.provider.config.file=jdbcConfig.xml\n").getBytes("ISO-8859-1"));
        try (InputStream in = JdbcProviderBean.class.getResourceAsStream("jdbcConfig.xml")) {
            // Files.copy refuses to overwrite, so the config folder must not already hold
            // jdbcConfig.xml.
            Files.copy(in, new File(config, "jdbcConfig.xml").toPath());
        }

        final Project project = IdeFixture.newProject("shop");
        // a form, which the security manager enters with a form's permissions; the Form permission given to Clerk
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NewObjectDialog.createForm(Browser.getSourcePrefix(0) + "/Orders");
                SecurityManager.resetSecurityDatabase();
                new SecurityManager().dispose();
            }
        });
        SecurityDatabase db = new SecurityDatabase(project);
        db.load();
        db.addRole(project, "Clerk");
        HashMap permissions = db.getPermissions(project, Browser.getSourcePrefix(0) + "/Orders.fx");
        permissions.put("Form", new RoleStampPair("Clerk", 7L));
        db.setPermissions(project, Browser.getSourcePrefix(0) + "/Orders.fx", permissions);
        db.store();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SecurityManager.resetSecurityDatabase();
                SecurityManager.syncWithExternalDb();
            }
        });
        // The sync leaves a SQL script named after the project in its root folder.
        assertTrue(new File(project.rootDir, "shop_Security.sql").exists());
        // Reading through the default data source connection checks the same repository the sync
        // wrote to.
        Connection c = DatabaseConnection.getDefaultDSConnection().getJdbcConnection();
        PreparedStatement s = c.prepareStatement("SELECT roleName FROM nxjPackageRoles WHERE appPackageName = ?");
        s.setString(1, "shop");
        ResultSet rs = s.executeQuery();
        assertTrue(rs.next());
        assertEquals("Clerk", rs.getString(1));
        // and the form's permission, with its role
        s = c.prepareStatement("SELECT roleList FROM nxjSecurityMap WHERE appPackageName = ?");
        s.setString(1, "shop");
        rs = s.executeQuery();
        assertTrue(rs.next());
        assertTrue(rs.getString(1), rs.getString(1).contains("Clerk"));
        c.close();
    }
}
