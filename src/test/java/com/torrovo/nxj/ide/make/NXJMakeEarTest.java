package com.torrovo.nxj.ide.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.ObjectName;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Test;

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

    @Test
    public void makeAllBuildsEar() throws Exception {
        Project project = projectWithEntryForm("shop");
        final List<String> warnings = new ArrayList<String>();
        OutputPanel savedPanel = OutputPanel.theOutputPanel;
        CompilerErrorList savedList = CompilerErrorList.theList;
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
        Matcher named = Pattern.compile("<(ejb-class|home|remote|local-home|local)>\\s*([\\w.]+)\\s*<").matcher(descriptor);
        File[] libs = new File(contents, "nxjlib").listFiles();
        int found = 0;
        while (named.find()) {
            String entry = named.group(2).replace('.', '/') + ".class";
            boolean held = false;
            for (int i = 0; i < libs.length && !held; i++) {
                JarFile lib = new JarFile(libs[i]);
                held = lib.getEntry(entry) != null;
                lib.close();
            }
            assertTrue(entry, held);
            found++;
        }
        assertTrue(descriptor, found > 0);
    }

    /** J8 -deploy: after the build the EAR goes to the deploy folder of the JBoss server, which then runs it. */
    @Test
    public void deployOptionDeploysEarOnServer() throws Exception {
        Project project = projectWithEntryForm("ship");
        JBossConfig server = jbossInUnifyHome();
        assertEquals(0, commandLineBuild("-p", project.path, "-all", "-deploy"));
        assertTrue(new File(JBossHost.deployDir(), "ship.ear").isFile());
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
        String home = System.getProperty("unify.home");
        String work = System.getProperty("unify.work");
        JBossHost.start();
        System.setProperty("unify.home", home);
        System.setProperty("unify.work", work);
        File bindings = new File(home, "jboss/server/jboss-bindings.xml");
        Files.copy(new File(JBossHost.work(), "jboss/server/jboss-bindings.xml").toPath(), bindings.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return new JBossConfig(home + "/jboss/server/default", JBossHost.deployDir().getPath(), Locale.getDefault());
    }

    /** NXJMake's command line in this JVM, in command-line mode as NXJMake.main runs, with the server's unify.work. */
    private static int commandLineBuild(String... args) {
        String work = System.getProperty("unify.work");
        boolean commandLine = IDE.commandLineMode;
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
    private static Project projectWithEntryForm(String name) throws Exception {
        final Project project = IdeFixture.newProject(name);
        final String prefix = Browser.getSourcePrefix(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
                String path = project.getSourceDir() + "/" + prefix + "/Orders.fx";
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
