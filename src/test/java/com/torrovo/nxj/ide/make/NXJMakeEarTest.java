package com.torrovo.nxj.ide.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.c3po.C3POBean;
import com.torrovo.nxj.c3po.EJSStatelessnxjC3POHomeBean_656c7dee;
import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.mgr.ServiceWrapperImpl;
import com.torrovo.nxj.mgrejb.EJSStatefulnxjFieldManagerHomeBean_51d08112;
import com.torrovo.nxj.mgrejb.NXJFieldManagerBean;
import com.torrovo.util.EJSStatefulnxjServiceWrapperHomeBean_22c8deac;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.torrovo.nxj.ide.BackgroundThreadPanel;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.CompilerErrorList;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.TargetDescriptor;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.jaslayer.jboss.JBossConfig;
import com.torrovo.nxj.jaslayer.jboss.JBossDataSourceHandler;

/**
 * J8/J7: "NXJMake -p x.prj -all" (through inprocessBuild, behind the licence check) and the IDE's Make All build a
 * project made with the IDE into an EAR holding its classes and descriptors; a JBiz source with an error is reported
 * with its line.
 */
public class NXJMakeEarTest {

    /**
     * Runs the make the way NXJMake's command line does, with a panel that records each warning so
     * the test can check that none was an I/O error while copying.
     */
    @Test
    public void makeAllBuildsEar() throws Exception {
        Project project = projectWithEntryForm("shop");
        final List<String> warnings = new ArrayList<String>();
        OutputPanel savedPanel = OutputPanel.theOutputPanel;
        CompilerErrorList savedList = CompilerErrorList.theList;
        // The new panel is never assigned here. It takes effect only through what its constructor
        // sets, which is why theOutputPanel and theList are saved before and put back in the
        // finally block, so later tests see the originals.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new OutputPanel() {
                    public void addError(String file, int line, boolean warning, String message) {
                        warnings.add(message);
                        super.addError(file, line, warning, message);
                    }
                };
            }
        });
        int status;
        try {
            // Status 0 is a successful build. Any other value fails the assertion below, after the
            // panel and list are restored.
            status = NXJMake.inprocessBuild(new String[] {"-p", project.path, "-all"});
        } finally {
            OutputPanel.theOutputPanel = savedPanel;
            CompilerErrorList.theList = savedList;
        }
        assertEquals(0, status);
        // every jar the make copies is in unify.home, and the EAR holds those its manifests name
        assertFalse(warnings.toString(), warnings.toString().contains("I/O error copying"));

        File ear = new File(project.getOutputDir(), "shop.ear");
        assertTrue(ear.getPath(), ear.isFile());
        // Each archive is closed in a finally block, so a failing assertion does not leave the
        // file open.
        JarFile jar = new JarFile(ear);
        try {
            assertNotNull(jar.getEntry("META-INF/application.xml"));
            assertNotNull(jar.getEntry("NxjWebApp.war"));
            assertNotNull(jar.getEntry("NxjEjb.jar"));
            assertNotNull(jar.getEntry("AppClasses.jar"));
            assertNotNull(jar.getEntry("nxjlib/nxjmgr.jar"));
            assertNotNull(jar.getEntry("nxjlib/nxjmgri.jar"));
            assertNotNull(jar.getEntry("nxjlib/nxjccutil.jar"));
            assertNotNull(jar.getEntry("nxjlib/jcifs-1.2.13.jar"));
        } finally {
            jar.close();
        }
        // The EAR is packed from these archives.
        String contents = NXJMake.getEarContentsDir(project.getOutputDir());
        assertEntry(contents + "/NxjWebApp.war", "WEB-INF/web.xml");
        assertEntry(contents + "/NxjEjb.jar", "Orders.class");
        assertEntry(contents + "/NxjEjb.jar", "META-INF/ejb-jar.xml");
        assertEntry(contents + "/AppClasses.jar", "nxjLayout/Orders_nxjLayoutAttr.class");
        // the NTLM filter the application's web.xml maps is in its control center jar
        assertEntry(contents + "/nxjlib/nxjccutil.jar", "com/torrovo/nxj/security/NXJNtlmHttpFilter.class");
        // the beans the application's ejb-jar.xml names are in its jars
        JarFile ejb = new JarFile(contents + "/NxjEjb.jar");
        String descriptor;
        try {
            descriptor = new String(ejb.getInputStream(ejb.getEntry("META-INF/ejb-jar.xml")).readAllBytes(), "UTF-8");
        } finally {
            ejb.close();
        }
        // Group 2 is the dotted class name after each bean tag. For example, "com.a.B" is looked
        // up as the entry "com/a/B.class".
        Matcher named = Pattern.compile("<(ejb-class|home|remote|local-home|local)>\\s*([\\w.]+)\\s*<").matcher(descriptor);
        File[] libs = new File(contents, "nxjlib").listFiles();
        int found = 0;
        while (named.find()) {
            String entry = named.group(2).replace('.', '/') + ".class";
            boolean held = false;
            // Stops at the first jar in nxjlib that holds the class.
            for (int i = 0; i < libs.length && !held; i++) {
                JarFile lib = new JarFile(libs[i]);
                held = lib.getEntry(entry) != null;
                lib.close();
            }
            assertTrue(entry, held);
            found++;
        }
        // At least one bean tag must match, so a descriptor the pattern no longer reads cannot
        // pass with nothing checked.
        assertTrue(descriptor, found > 0);
    }

    /** A service of the application a background task calls. */
    public static class Nightly {
        /**
         * Two counts, so the wait below passes only after the task has run more than once. The
         * latch is static, so calls on any instance count.
         */
        static final CountDownLatch runs = new CountDownLatch(2);
        public void check() { runs.countDown(); }
    }

    /**
     * J9/J21/J28: the made application's web module (its WAR with the EAR's jars, the made beans on the EJB container
     * stand-in, its environment entries bound) starts in Jetty; its entry form's page answers with the project's
     * default connection and currency, so does a command, and its background task runs every second. The client's
     * files it carries are not the sample's page.
     */
    @Test
    public void madeWebModuleRuns() throws Exception {
        final Project project = projectWithEntryForm("shop");
        // The connection file goes under the source prefix for type 12, the same type addFile is
        // given below.
        File cn = new File(project.getSourceDir(), Browser.getSourcePrefix(12) + "/orders.cn");
        cn.getParentFile().mkdirs();
        // The in-memory Derby database "shop" is the one the data source bound further down opens.
        // The jar and datasource keys are left empty.
        Files.write(cn.toPath(), ("type=Derby\njar=\ndriver=org.apache.derby.jdbc.EmbeddedDriver\nurl=jdbc:derby:memory:shop;create=true\nuser=app\ndatasource=\n").getBytes("ISO-8859-1"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                project.addFile(Browser.getSourcePrefix(12) + "/orders.cn", 12);
                project.connections[0].isDefault = true;
                project.defaultConnection = "orders";
                project.useCurrencyFromServerLocale = false;
                project.currencySymbol = "EUR";
                Project.BackgroundDescriptor task = new Project.BackgroundDescriptor();
                task.service = Nightly.class.getName();
                task.method = "check";
                task.time = ":0/1 * * * * ?";
                // The interval is derived from the same time string, so the two fields agree.
                task.interval = BackgroundThreadPanel.parseTime(task.time);
                project.backgroundDescriptors.add(task);
                // Stored on the event thread before the build, which reads the project from
                // project.path.
                project.store();
            }
        });
        assertEquals(0, NXJMake.inprocessBuild(new String[] {"-p", project.path, "-all"}));
        String contents = NXJMake.getEarContentsDir(project.getOutputDir());
        for (String name : new String[] {"AccellFilter", "ScheduleManager", "WaspLookupHandler"})
            assertEntry(contents + "/nxjlib/nxjweb.jar", "com/torrovo/nxj/awebServlet/" + name + ".class");
        assertTrue(new File(contents, "nxjlib/quartz-all-1.5.2.jar").isFile());

        // the container's part: the made beans on the EJB container stand-in, the module's environment entries and
        // the connection's data source bound, a login service for the module's FORM login
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        ControlCenterHost.start();
        InitialContext names = new InitialContext();
        ClassLoader saved = Thread.currentThread().getContextClassLoader();
        // The made classes load through this loader, with the test's loader as parent. It is the
        // context loader while the beans are installed, and it is the parent of the web module's
        // loader.
        ClassLoader ear = new URLClassLoader(new URL[] {new File(contents, "AppClasses.jar").toURI().toURL(),
                new File(contents, "NxjEjb.jar").toURI().toURL()}, getClass().getClassLoader());
        Thread.currentThread().setContextClassLoader(ear);
        EJSContainer container = EJSContainer.getDefaultContainer();
        names.rebind("java:comp/env/nxjFieldMgr", container.installBean("nxjFieldManager", NXJFieldManagerBean.class,
                EJSStatefulnxjFieldManagerHomeBean_51d08112.class, new Properties()).getLocalHome());
        names.rebind("java:comp/env/nxjC3PORef", container.installBean("nxjC3PO", C3POBean.class,
                EJSStatelessnxjC3POHomeBean_656c7dee.class, new Properties()).getLocalHome());
        // Only this bean is bound by its remote home, under the control center cc1's path for
        // package shop.
        names.rebind("unify/nxj/controlCenters/cc1/packages/shop/nxjServiceWrapper", container.installBean("nxjServiceWrapper",
                ServiceWrapperImpl.class, EJSStatefulnxjServiceWrapperHomeBean_22c8deac.class, new Properties()).getRemoteHome());
        EmbeddedDataSource db = new EmbeddedDataSource();
        db.setDatabaseName("memory:shop");
        // "create" makes the in-memory database if it does not exist yet.
        db.setCreateDatabase("create");
        names.rebind("java:comp/env/jdbc/container/orders", db);
        JarFile war = new JarFile(contents + "/NxjWebApp.war");
        String webXml = new String(war.getInputStream(war.getEntry("WEB-INF/web.xml")).readAllBytes(), "UTF-8");
        assertNull("the sample's page", war.getEntry("index.html"));
        war.close();
        // Pairs each env-entry-name with the value that directly follows it. Each value is bound
        // as a String. An entry whose value is not next to its name is not bound.
        Matcher entry = Pattern.compile("<env-entry-name>(.*?)</env-entry-name>\\s*<env-entry-value>(.*?)<").matcher(webXml);
        while (entry.find())
            names.rebind("java:comp/env/" + entry.group(1), entry.group(2));
        // the container from jetty-runner (without its naming)
        ClassLoader jetty = new URLClassLoader(new URL[] {new File("target/jetty-runner/jetty-runner.jar").toURI().toURL()},
                getClass().getClassLoader());
        ServletContextHandler module = (ServletContextHandler) jetty.loadClass("org.eclipse.jetty.webapp.WebAppContext")
                .getConstructor(String.class, String.class).newInstance(contents + "/NxjWebApp.war", "/shop");
        // With no defaults descriptor, only the WAR's own web.xml configures the module.
        module.getClass().getMethod("setDefaultsDescriptor", String.class).invoke(module, (Object) null);
        module.setClassLoader((ClassLoader) jetty.loadClass("org.eclipse.jetty.webapp.WebAppClassLoader")
                .getConstructor(ClassLoader.class, jetty.loadClass("org.eclipse.jetty.webapp.WebAppClassLoader$Context")).newInstance(ear, module));
        // Makes a module that fails to start throw from server.start instead of starting
        // unavailable.
        module.getClass().getMethod("setThrowUnavailableOnStartupException", boolean.class).invoke(module, true);
        // Port 0 takes a free port, which is read back from the connector below.
        Server server = new Server(0);
        HashLoginService logins = new HashLoginService("shop");
        // The user store is empty: the login service only has to exist for the module's FORM
        // login, and no login is made.
        logins.setUserStore(new UserStore());
        module.getSecurityHandler().setLoginService(logins);
        server.setHandler(module);
        Thread.currentThread().setContextClassLoader(jetty);
        server.start();
        String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/shop";
        try {
            // Keeps the session cookie from the first page, so the command goes to the same
            // session as the managerId it carries. This sets the default for the whole JVM.
            CookieHandler.setDefault(new CookieManager());
            String page = read(new URL(base + "/Orders").openConnection());
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));
            assertFalse(page, page.contains("var nxjPrompt="));
            Matcher mgr = Pattern.compile("name=\"managerId\" value=\"(\\w+)").matcher(page);
            assertTrue(page, mgr.find());
            URLConnection command = new URL(base + "/UnifyNXJ.jsp").openConnection();
            command.setDoOutput(true);
            command.getOutputStream().write(("managerId=" + mgr.group(1) + "&commandName=CLEAR_TO_FIND").getBytes("UTF-8"));
            page = read(command);
            assertTrue(page, page.contains("var nxjFormName=\"Orders\""));
            // Waits up to 10 seconds for the two runs the latch counts.
            assertTrue("the background task runs every second", Nightly.runs.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
            Thread.currentThread().setContextClassLoader(saved);
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
    }

    private static String read(URLConnection c) throws IOException {
        // Error responses are read from the error stream, so their text appears in the failing
        // assertion's message.
        InputStream in = ((HttpURLConnection) c).getResponseCode() >= 400 ? ((HttpURLConnection) c).getErrorStream() : c.getInputStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /** J8 -deploy: after the build the EAR goes to the deploy folder of the JBoss server, which then runs it. */
    @Test
    public void deployOptionDeploysEarOnServer() throws Exception {
        Project project = projectWithEntryForm("ship");
        JBossConfig server = jbossInUnifyHome();
        assertEquals(0, commandLineBuild("-p", project.path, "-all", "-deploy"));
        assertTrue(new File(JBossHost.deployDir(), "ship.ear").isFile());
        // The application is registered on the server only once the server has deployed the EAR.
        assertTrue(server.getMEJB(Locale.getDefault()).isRegistered(
                new ObjectName("jboss.management.local:J2EEServer=Local,j2eeType=J2EEApplication,name=ship.ear")));
    }

    /** J8 -conn connection/user/password: the build makes the connection's data source on the server with that login. */
    @Test
    public void connOptionGivesTheDataSourceItsLogin() throws Exception {
        final Project project = projectWithEntryForm("stock");
        JBossConfig server = jbossInUnifyHome();
        // a project connection kept without its password
        File cn = new File(project.getSourceDir(), "Connections/orders.cn");
        cn.getParentFile().mkdirs();
        Files.write(cn.toPath(), ("type=" + DataSourceDescriptor.EMBEDDED_DERBY_JDBC1 + "\njar=\ndriver="
                + DataSourceDescriptor.EMBEDDED_DERBY_JDBC1 + "\nurl=jdbc:derby:memory:stock;create=true\nuser=app\ndatasource=\n").getBytes("ISO-8859-1"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                project.addFile("Connections/orders.cn", 12);
            }
        });
        // The connection file keeps no password, so the login comes only from -conn
        // name/user/password.
        assertEquals(0, commandLineBuild("-p", project.path, "-all", "-conn", "orders/clerk/s3cret"));
        DataSourceDescriptor ds = new JBossDataSourceHandler(server).getDataSource("orders", Locale.getDefault());
        assertEquals("clerk", ds.getUser());
        assertEquals("s3cret", ds.getPassword());
        assertFalse("no -deploy, nothing deployed", new File(JBossHost.deployDir(), "stock.ear").exists());
    }

    /** J7: the IDE's Make All (menu action, progress dialog, make on its worker thread) builds the open project. */
    @Test
    public void ideMakeAllBuildsEar() throws Exception {
        Project project = projectWithEntryForm("menu");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((Action)IDEActions.getActions().get(IDE.MAKE_ALL_ACTION)).actionPerformed(null);
            }
        });
        String contents = NXJMake.getEarContentsDir(project.getOutputDir());
        assertTrue(new File(project.getOutputDir(), "menu.ear").isFile());
        assertEntry(contents + "/NxjEjb.jar", "Orders.class");
    }

    /** J7: Make for Target Server, for a server other than JBoss, puts log4j.jar beside the runtime jars. */
    @Test
    public void makeForTargetServerAddsLog4j() throws Exception {
        Project project = projectWithEntryForm("target");
        String server = IDEPreferences.appServerType;
        // Any value other than JBoss asks for log4j.jar. The setting is put back in the finally
        // block.
        IDEPreferences.appServerType = "Weblogic";
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((Action)IDEActions.getActions().get(IDE.MAKE_FOR_TARGET_ACTION)).actionPerformed(null);
                }
            });
        } finally {
            IDEPreferences.appServerType = server;
        }
        JarFile jar = new JarFile(new File(project.getOutputDir(), "target.ear"));
        try {
            assertNotNull(jar.getEntry("nxjlib/log4j.jar"));
        } finally {
            jar.close();
        }
    }

    @Test
    public void compileErrorIsReportedWithItsLine() throws Exception {
        Project project = projectWithEntryForm("broken");
        File source = new File(project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/Orders.fj");
        FileWriter out = new FileWriter(source);
        out.write("FORM Orders\n{\n    int count = \"none\";\n}\n");
        out.close();

        final List<String> errors = new ArrayList<String>();
        OutputPanel savedPanel = OutputPanel.theOutputPanel;
        CompilerErrorList savedList = CompilerErrorList.theList;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new OutputPanel() {
                    public void logError(String file, int line, int col, String message) {
                        errors.add(file + ":" + line);
                        super.logError(file, line, col, message);
                    }
                };
            }
        });
        int status;
        try {
            status = NXJMake.inprocessBuild(new String[] {"-p", project.path, "-all"});
        } finally {
            OutputPanel.theOutputPanel = savedPanel;
            CompilerErrorList.theList = savedList;
        }
        // Status 1 for a failed compile, and no EAR is written.
        assertEquals(1, status);
        assertEquals(errors.toString(), 1, errors.size());
        assertEquals(source.getPath() + ":3", errors.get(0));
        assertFalse(new File(project.getOutputDir(), "broken.ear").exists());
    }

    /**
     * The JBoss installed in unify.home (its port bindings and own deploy folder) is the running server stand-in,
     * whose deploy folder is in the unify.work of the build.
     */
    private static JBossConfig jbossInUnifyHome() throws Exception {
        // Both properties are saved before and set back after JBossHost.start, so the build keeps
        // the test's unify.home and unify.work whatever start sets.
        String home = System.getProperty("unify.home");
        String work = System.getProperty("unify.work");
        JBossHost.start();
        System.setProperty("unify.home", home);
        System.setProperty("unify.work", work);
        File bindings = new File(home, "jboss/server/jboss-bindings.xml");
        // The home's JBoss gets the port bindings of the server JBossHost started.
        Files.copy(new File(JBossHost.work(), "jboss/server/jboss-bindings.xml").toPath(), bindings.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return new JBossConfig(home + "/jboss/server/default", JBossHost.deployDir().getPath(), Locale.getDefault());
    }

    /** NXJMake's command line in this JVM, in command-line mode as NXJMake.main runs, with the server's unify.work. */
    private static int commandLineBuild(String... args) {
        String work = System.getProperty("unify.work");
        boolean commandLine = IDE.commandLineMode;
        // The build runs with the server's unify.work and in command-line mode. Both are put back
        // in the finally block.
        System.setProperty("unify.work", JBossHost.work().getPath());
        IDE.commandLineMode = true;
        try {
            return NXJMake.inprocessBuild(args);
        } finally {
            IDE.commandLineMode = commandLine;
            System.setProperty("unify.work", work);
        }
    }

    /** A new project with a form made the way the IDE makes it, set as the entry point as the entry point dialog sets it. */
    public static Project projectWithEntryForm(String name) throws Exception {
        final Project project = IdeFixture.newProject(name);
        final String prefix = Browser.getSourcePrefix(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Run on the event thread, as the IDE's dialog does.
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
                String path = project.getSourceDir() + "/" + prefix + "/Orders.fx";
                // The project that owns the form's file takes the entry point and is stored.
                Project owner = project.getProject(path);
                owner.setTargetDescriptor(path, new TargetDescriptor(owner.getFile(prefix + "/Orders.fx")));
                owner.store();
            }
        });
        return project;
    }

    private static void assertEntry(String archive, String entry) throws IOException {
        JarFile jar = new JarFile(archive);
        try {
            assertNotNull(archive + " has " + entry, jar.getEntry(entry));
        } finally {
            jar.close();
        }
    }
}
