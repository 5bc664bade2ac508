package com.torrovo.nxj.jaslayer.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.ide.BackgroundThreadPanel;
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
import java.util.regex.Pattern;

import javax.naming.NameNotFoundException;
import javax.rmi.PortableRemoteObject;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The bundled JBoss as its own program (jboss/bin/run.sh of the installation, on a server folder with free ports and
 * its own work folder): the adapter in this JVM sees it running, and it runs an application made in the IDE that the
 * IDE's Deploy copies into its deploy folder, the control center the adapter deploys beside it afterwards (its bean
 * reached from here by the control center's JNDI name, its console answering on the web port; the application still
 * answering) and an application made in the IDE that the IDE's Deploy hands to that control center (its form's page
 * answering at the URL Run opens, its background tasks run at their interval, a failing one shown in the server's
 * output) until they are removed.
 */
public class JBossRunTest {

    @Test
    public void runShRunsWhatItsDeployFolderHolds() throws Exception {
        // Only bin/run.sh is copied. lib and conf are symbolic links into the build's
        // installation, so the file system must support links.
        File root = Files.createTempDirectory("unify").toFile(), jboss = new File(root, "jboss");
        File server = new File(jboss, "server/default"), work = Files.createTempDirectory("work").toFile();
        new File(server, "deploy").mkdirs();
        new File(jboss, "bin").mkdirs();
        // the installation's run.sh, deploying from this work folder's deploy folder too (where the IDE's Deploy copies)
        Files.write(new File(jboss, "bin/run.sh").toPath(), new String(Files.readAllBytes(Paths.get("target/unify/home/jboss/bin/run.sh")),
            "UTF-8").replace(new File("target/unify/work").getAbsolutePath(), work.getPath()).getBytes("UTF-8"));
        new File(jboss, "bin/run.sh").setExecutable(true);
        Files.createSymbolicLink(new File(jboss, "lib").toPath(), Paths.get("target/unify/home/jboss/lib").toAbsolutePath());
        Files.createSymbolicLink(new File(server, "conf").toPath(), Paths.get("target/unify/home/jboss/server/default/conf").toAbsolutePath());
        // the server's repository (NXJDS, the control center's NXJCCDS): a copy of the installation's
        Path repo = Paths.get("target/unify/home/jboss/server/default/data/nxjrepo"), copy = work.toPath().resolve("repo");
        // Files.walk lists a folder before its contents, so each parent is copied before its
        // children. The repository root itself maps to the copy's root.
        for (Path p : (Iterable<Path>) Files.walk(repo)::iterator) Files.copy(p, copy.resolve(repo.relativize(p).toString()));
        // Both data sources point at the same copied Derby database.
        String ds = "<connection-url>jdbc:derby:" + copy + "</connection-url><driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class>"
            + "<user-name>app</user-name><password>app</password></local-tx-datasource>";
        Files.write(new File(server, "deploy/nxj-ds.xml").toPath(), ("<datasources><local-tx-datasource><jndi-name>NXJCCDS</jndi-name>" + ds
            + "<local-tx-datasource><jndi-name>NXJDS</jndi-name>" + ds + "</datasources>").getBytes("UTF-8"));
        int naming = freePort(), web = freePort();
        // The bindings come from this class's package. 1099 becomes the free naming port and 8080
        // the free web port.
        Files.write(new File(jboss, "server/jboss-bindings.xml").toPath(), new String(JBossRunTest.class.getResourceAsStream(
            "jboss-bindings.xml").readAllBytes(), "UTF-8").replace("\"1099\"", "\"" + naming + "\"").replace("\"8080\"", "\"" + web + "\"").getBytes("UTF-8"));
        // All output goes to server.log, which is later searched for the background tasks' lines.
        Process process = new ProcessBuilder(new File(jboss, "bin/run.sh").getPath()).redirectErrorStream(true)
            .redirectOutput(new File(root, "server.log")).start();
        try {
            JBossConfig config = new JBossConfig(server.getPath(), new File(server, "deploy").getPath(), Locale.getDefault());
            // Waits up to 120 × 500 ms = 60 s for the server to come up.
            for (int i = 0; i < 120 && !config.isServerRunning(Locale.getDefault()); i++) Thread.sleep(500);
            assertTrue(config.isServerRunning(Locale.getDefault()));

            // an application made in the IDE (an entry form over a Derby connection "orders"), deployed by the IDE's Deploy
            // into the server's deploy folder (unify.home the server's installation) and its form opened
            Project shop = projectWithOrders("shop");
            System.setProperty("unify.work", work.getPath());
            // unify.work must already name this work folder when the build runs.
            assertEquals(0, NXJMake.inprocessBuild(new String[] { "-p", shop.path, "-all" }));
            // Set only after the build, so Deploy finds this installation's server folders.
            System.setProperty("unify.home", root.getPath());
            NXJDeploy deploy = new NXJDeploy("shop", "Orders", false);
            deploy.run();
            // String.valueOf keeps the message printable when the exception is null.
            assertNull(String.valueOf(deploy.exception), deploy.exception);
            String page = read(new URL("http://localhost:" + web + "/shop/Orders"));
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));

            // the control center deployControlCenter lays out (behind its licence check), its repository a data source of the server
            File home = new File("target/unify/home").getAbsoluteFile();
            Properties connection = new Properties();
            connection.setProperty("unify.nxj.jaslayer.className", JBossJASLayer.class.getName());
            connection.setProperty("unify.nxj.jaslayer.componentClassName", JBossComponentJASLayer.class.getName());
            connection.setProperty("unify.nxj.jaslayer.classpath", new File(jboss, "lib").getPath());
            connection.setProperty("unify.nxj.jaslayer.jboss.server.dir", server.getPath());
            connection.setProperty("unify.nxj.jaslayer.jboss.deploy.dir", new File(server, "deploy").getPath());
            File ccDir = DeployFixture.install("cc1", home, work, connection);
            // The folders and the empty serialized menus that the control center expects in its
            // folder.
            for (String dir : new String[] { "config", "system", "external", "local", "menu", "tcds", "profile", "packages" })
                new File(ccDir, dir).mkdirs();
            for (String menu : new String[] { "main", "admin", "properties", "editMenu" }) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ccDir, "menu/" + menu + ".dat")))) {
                    out.writeObject(new ControlCenterMenu());
                }
            }
            // The control center's login uses the JDBC security provider configured by these two
            // files.
            Files.write(new File(ccDir, "config/externalSecurity.properties").toPath(), ("nxj.security.provider.factory="
                + "com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory\nnxj.security.provider.config.file=jdbcConfig.xml\n").getBytes("UTF-8"));
            Files.copy(JdbcProviderBean.class.getResourceAsStream("jdbcConfig.xml"), new File(ccDir, "config/jdbcConfig.xml").toPath());
            JBossJASLayer layer = new JBossJASLayer("cc1", home.getPath(), work.getPath(), connection, Locale.getDefault());
            layer.jasDeploy(DeployFixture.controlCenter("cc1", home, work, "default", new JASLayerWarOptions[0]));

            // the control center starts beside the application, which still answers: each reaches its own security bean
            page = read(new URL("http://localhost:" + web + "/cc1/"));
            assertTrue(page, page.contains("<title>Log in to the Control Center</title>"));
            assertFalse("its security provider's login", page.contains("readonly"));
            Object cc = config.getInitialContext(Locale.getDefault()).lookup(JASLayerUtil.getControlCenterJndiName("cc1"));
            ControlCenterEJB remote = ((ControlCenterEJBHome) PortableRemoteObject.narrow(cc, ControlCenterEJBHome.class)).create();
            assertEquals("http://localhost:" + web + "/cc1/packages/", remote.getPackageUrlPrefix(Locale.getDefault()));
            page = read(new URL("http://localhost:" + web + "/shop/Orders"));
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));
            // The application must answer with its form, not with a prompt.
            assertFalse(page, page.contains("var nxjPrompt="));

            // an application with a service class and background tasks (Project Properties > Background, in the cron form
            // of the time column): one every 2 seconds, one of a method the service lacks
            final Project project = projectWithOrders("stock");
            File service = new File(project.getSourceDir(), Browser.getSourcePrefix(Project.JAVA) + "/stock/Nightly.java");
            service.getParentFile().mkdirs();
            Files.write(service.toPath(), "package stock;\npublic class Nightly {\n    public void check() {\n        System.out.println(\"Nightly check ran\");\n    }\n}\n".getBytes("UTF-8"));
            // The project is changed and stored on the Swing thread and waited for, so the build
            // below sees the stored project.
            SwingUtilities.invokeAndWait(() -> {
                project.addFile(Browser.getSourcePrefix(Project.JAVA) + "/stock/Nightly.java", Project.JAVA);
                for (String method : new String[] { "check", "purge" }) {
                    Project.BackgroundDescriptor task = new Project.BackgroundDescriptor();
                    task.service = "stock.Nightly";
                    task.method = method;
                    // Runs every 2 seconds. The interval is derived from the same cron text, so
                    // the two cannot disagree.
                    task.time = ":0/2 * * * * ?";
                    task.interval = BackgroundThreadPanel.parseTime(task.time);
                    project.backgroundDescriptors.add(task);
                }
                project.store();
            });
            assertEquals(0, NXJMake.inprocessBuild(new String[] { "-p", project.path, "-all" }));
            // the IDE's Deploy through the control center, logged in as its administrator (behind the licence check of the
            // login), and the page at the URL Run opens
            ControlCenter.setSSOCookie(remote.authenticate("default", "admin", "admin", Locale.getDefault()));
            deploy = new NXJDeploy(project.getOutputDir(), "stock", "cc1", "Orders", false);
            deploy.run();
            assertNull(String.valueOf(deploy.exception), deploy.exception);
            page = read(new URL("http://localhost:" + web + "/cc1/packages/stock/Orders"));
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));
            assertFalse(page, page.contains("var nxjPrompt="));
            // the package's background task runs at its interval; the failing one shows in the server's output
            File log = new File(root, "server.log");
            // Waits up to 40 × 500 ms = 20 s for at least two runs of the 2-second task and for
            // one failure line.
            for (int i = 0; i < 40 && (runs(log, "Nightly check ran") < 2 || runs(log, "Cannot start background task: service stock.Nightly has no method purge") == 0); i++) Thread.sleep(500);
            String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(output, runs(log, "Nightly check ran") >= 2);
            assertTrue(output, output.contains("Cannot start background task: service stock.Nightly has no method purge"));

            layer.removeControlCenter();
            // Gives the server time to undeploy the removed control center before its name is
            // looked up.
            Thread.sleep(6000);
            try {
                config.getInitialContext(Locale.getDefault()).lookup(JASLayerUtil.getControlCenterJndiName("cc1"));
                fail("still bound");
            } catch (NameNotFoundException undeployed) {
            }
        } finally {
            // The server process is stopped whatever the outcome, so no run leaves it holding its
            // ports.
            process.destroy();
        }
    }

    /** A new project made in the IDE: an entry form over a Derby connection "orders". */
    private static Project projectWithOrders(String name) throws Exception {
        final Project project = NXJMakeEarTest.projectWithEntryForm(name);
        File cn = new File(project.getSourceDir(), Browser.getSourcePrefix(12) + "/orders.cn");
        Files.write(cn.toPath(), "type=Derby\njar=\ndriver=org.apache.derby.jdbc.EmbeddedDriver\nurl=jdbc:derby:memory:shop;create=true\nuser=app\ndatasource=\n".getBytes("UTF-8"));
        SwingUtilities.invokeAndWait(() -> {
            project.addFile(Browser.getSourcePrefix(12) + "/orders.cn", 12);
            project.connections[0].isDefault = true;
            project.defaultConnection = "orders";
            project.store();
        });
        return project;
    }

    /** How often a text stands in a file. */
    private static int runs(File file, String text) throws Exception {
        // Counts occurrences. The -1 limit keeps trailing empty parts, so "a X b X" splits into 3
        // parts and gives 2.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").split(Pattern.quote(text), -1).length - 1;
    }

    /** The page at a URL, once its module has started. */
    private static String read(URL url) throws Exception {
        // Retries every 500 ms and rethrows on the 61st failure, about 30 s, while the module
        // starts.
        for (int i = 0; ; i++) {
            try {
                return new String(url.openStream().readAllBytes(), "UTF-8");
            } catch (java.io.IOException notYet) {
                if (i == 60) throw notYet;
                Thread.sleep(500);
            }
        }
    }

    /**
     * The socket is closed before returning; only the number is kept.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
