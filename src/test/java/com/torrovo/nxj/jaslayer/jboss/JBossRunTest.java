package com.torrovo.nxj.jaslayer.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.ControlCenter;
import com.torrovo.nxj.ide.NXJDeploy;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.ide.make.NXJMakeEarTest;
import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;

import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.rmi.PortableRemoteObject;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The bundled JBoss as its own program (jboss/bin/run.sh of the installation, on a server folder with free ports):
 * the adapter in this JVM sees it running, and it runs the control center the adapter deploys on it (its bean reached
 * from here by the control center's JNDI name, its console answering on the web port) and an application made in the
 * IDE that the IDE's Deploy hands to that control center (its form's page answering at the URL Run opens) until they
 * are removed.
 */
public class JBossRunTest {

    @Test
    public void runShRunsWhatItsDeployFolderHolds() throws Exception {
        File jboss = Files.createTempDirectory("jboss").toFile();
        File server = new File(jboss, "server/default");
        new File(server, "deploy").mkdirs();
        new File(jboss, "bin").mkdirs();
        Files.copy(Paths.get("target/unify/home/jboss/bin/run.sh"), new File(jboss, "bin/run.sh").toPath());
        Files.createSymbolicLink(new File(jboss, "lib").toPath(), Paths.get("target/unify/home/jboss/lib").toAbsolutePath());
        int naming = freePort(), web = freePort();
        Files.write(new File(jboss, "server/jboss-bindings.xml").toPath(), new String(JBossRunTest.class.getResourceAsStream(
            "jboss-bindings.xml").readAllBytes(), "UTF-8").replace("\"1099\"", "\"" + naming + "\"").replace("\"8080\"", "\"" + web + "\"").getBytes("UTF-8"));
        Process process = new ProcessBuilder(new File(jboss, "bin/run.sh").getPath()).redirectErrorStream(true)
            .redirectOutput(new File(jboss, "server.log")).start();
        try {
            JBossConfig config = new JBossConfig(server.getPath(), new File(server, "deploy").getPath(), Locale.getDefault());
            for (int i = 0; i < 120 && !config.isServerRunning(Locale.getDefault()); i++) Thread.sleep(500);
            assertTrue(config.isServerRunning(Locale.getDefault()));

            // the control center deployControlCenter lays out (behind its licence check), its repository a data source of the server
            File home = new File("target/unify/home").getAbsoluteFile(), work = Files.createTempDirectory("work").toFile();
            Properties connection = new Properties();
            connection.setProperty("unify.nxj.jaslayer.className", JBossJASLayer.class.getName());
            connection.setProperty("unify.nxj.jaslayer.componentClassName", JBossComponentJASLayer.class.getName());
            connection.setProperty("unify.nxj.jaslayer.classpath", new File(jboss, "lib").getPath());
            connection.setProperty("unify.nxj.jaslayer.jboss.server.dir", server.getPath());
            connection.setProperty("unify.nxj.jaslayer.jboss.deploy.dir", new File(server, "deploy").getPath());
            File ccDir = DeployFixture.install("cc1", home, work, connection);
            for (String dir : new String[] { "config", "system", "external", "local", "menu", "tcds", "profile", "packages" })
                new File(ccDir, dir).mkdirs();
            for (String menu : new String[] { "main", "admin", "properties", "editMenu" }) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ccDir, "menu/" + menu + ".dat")))) {
                    out.writeObject(new ControlCenterMenu());
                }
            }
            Files.write(new File(ccDir, "config/externalSecurity.properties").toPath(), ("nxj.security.provider.factory="
                + "com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory\nnxj.security.provider.config.file=jdbcConfig.xml\n").getBytes("UTF-8"));
            Files.copy(JdbcProviderBean.class.getResourceAsStream("jdbcConfig.xml"), new File(ccDir, "config/jdbcConfig.xml").toPath());
            // its repository: a copy of the installation's
            Path repo = Paths.get("target/unify/home/jboss/server/default/data/nxjrepo"), copy = work.toPath().resolve("repo");
            for (Path p : (Iterable<Path>) Files.walk(repo)::iterator) Files.copy(p, copy.resolve(repo.relativize(p).toString()));
            String ds = "<connection-url>jdbc:derby:" + copy + "</connection-url><driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class>"
                + "<user-name>app</user-name><password>app</password></local-tx-datasource>";
            Files.write(new File(server, "deploy/nxj-ds.xml").toPath(), ("<datasources><local-tx-datasource><jndi-name>NXJCCDS</jndi-name>" + ds
                + "<local-tx-datasource><jndi-name>NXJDS</jndi-name>" + ds + "<local-tx-datasource><jndi-name>orders</jndi-name>"
                + ds.replace(copy.toString(), "memory:shop;create=true") + "</datasources>").getBytes("UTF-8"));
            JBossJASLayer layer = new JBossJASLayer("cc1", home.getPath(), work.getPath(), connection, Locale.getDefault());
            layer.jasDeploy(DeployFixture.controlCenter("cc1", home, work, "default", new JASLayerWarOptions[0]));

            String page = read(new URL("http://localhost:" + web + "/cc1/"));
            assertTrue(page, page.contains("<title>Log in to the Control Center</title>"));
            Object cc = config.getInitialContext(Locale.getDefault()).lookup(JASLayerUtil.getControlCenterJndiName("cc1"));
            ControlCenterEJB remote = ((ControlCenterEJBHome) PortableRemoteObject.narrow(cc, ControlCenterEJBHome.class)).create();
            assertEquals("http://localhost:" + web + "/cc1/packages/", remote.getPackageUrlPrefix(Locale.getDefault()));

            // an application made in the IDE: an entry form over a Derby connection "orders"
            final Project project = NXJMakeEarTest.projectWithEntryForm("shop");
            File cn = new File(project.getSourceDir(), Browser.getSourcePrefix(12) + "/orders.cn");
            Files.write(cn.toPath(), "type=Derby\njar=\ndriver=org.apache.derby.jdbc.EmbeddedDriver\nurl=jdbc:derby:memory:shop;create=true\nuser=app\ndatasource=\n".getBytes("UTF-8"));
            SwingUtilities.invokeAndWait(() -> {
                project.addFile(Browser.getSourcePrefix(12) + "/orders.cn", 12);
                project.connections[0].isDefault = true;
                project.defaultConnection = "orders";
                project.store();
            });
            assertEquals(0, NXJMake.inprocessBuild(new String[] { "-p", project.path, "-all" }));
            // the IDE's Deploy through the control center, logged in as its administrator (behind the licence check of the
            // login), and the page at the URL Run opens
            ControlCenter.setSSOCookie(remote.authenticate("default", "admin", "admin", Locale.getDefault()));
            System.setProperty("unify.work", work.getPath());
            NXJDeploy deploy = new NXJDeploy(project.getOutputDir(), "shop", "cc1", "Orders", false);
            deploy.run();
            assertNull(String.valueOf(deploy.exception), deploy.exception);
            page = read(new URL("http://localhost:" + web + "/cc1/packages/shop/Orders"));
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));
            assertFalse(page, page.contains("var nxjPrompt="));

            layer.removeControlCenter();
            Thread.sleep(6000);
            try {
                config.getInitialContext(Locale.getDefault()).lookup(JASLayerUtil.getControlCenterJndiName("cc1"));
                fail("still bound");
            } catch (NameNotFoundException undeployed) {
            }
        } finally {
            process.destroy();
        }
    }

    /** The page at a URL, once its module has started. */
    private static String read(URL url) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new String(url.openStream().readAllBytes(), "UTF-8");
            } catch (java.io.IOException notYet) {
                if (i == 60) throw notYet;
                Thread.sleep(500);
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
