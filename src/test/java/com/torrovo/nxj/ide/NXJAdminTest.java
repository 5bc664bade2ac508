package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J12: nxjadmin exports a form of a project under CVS source control; the licence decides first whether it runs.
 */
public class NXJAdminTest {

    private Project project;
    private String form;

    @Before
    public void setUp() throws Exception {
        // Each run gets a new empty directory, so "cvs init" always starts a fresh repository. A
        // cvs executable must be on the PATH, and any non-zero exit fails the setup.
        File repo = Files.createTempDirectory("cvsroot").toFile();
        assertEquals(0, new ProcessBuilder("cvs", "-d", repo.getPath(), "init").inheritIO().start().waitFor());
        project = IdeFixture.newProject("admin");
        final String prefix = Browser.getSourcePrefix(0);
        // If the assertion inside run() fails, invokeAndWait rethrows it wrapped in an
        // InvocationTargetException, which fails the setup.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
            }
        });
        form = project.getSourceDir() + "/" + prefix + "/Orders.fx";
        HashMap props = new HashMap();
        props.put("cvsroot", repo.getPath());
        props.put(SCPreference.LOCKING_OPTION, SCPreference.NOTHING);
        project.scPreferences = new SCPreference(project.path, SCPreference.CVS, props,
                new File(project.path).getParentFile().getName(), "head");
        // The source control settings go to the project file, because the nxjadmin process started
        // by the first test only sees the project through "-p" and what is on disk.
        project.storeState();
    }

    @After
    public void tearDown() throws Exception {
        SourceControl.close();
    }

    @Test
    public void withoutAKeyTheLicensingErrorEndsIt() throws Exception {
        // This runs in a separate JVM so the licence check starts from nothing this JVM has set.
        // That JVM gets the same class path, unify.home, unify.work and user.home, so it finds the
        // same installation and user files.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dunify.home=" + System.getProperty("unify.home"), "-Dunify.work=" + System.getProperty("unify.work"), "-Duser.home=" + System.getProperty("user.home"),
                NXJAdmin.class.getName(), "-p", project.path, "export", form).redirectErrorStream(true).start();
        // The output is read to the end before waitFor(), so a full pipe cannot stall the child.
        // With redirectErrorStream, stderr is mixed into this stream.
        String out = read(p.getInputStream());
        assertEquals(out, 1, p.waitFor());
        // The check expects exit code 1 and output that begins with LicenseError1 formatted with
        // an empty argument.
        assertTrue(out, out.startsWith(IDEMsg.getMessage("LicenseError1", new Object[] {""})));
    }

    @Test
    public void formIsExportedThroughSourceControl() throws Exception {
        // behind the licence check: the licence leaves source control on
        IDE.allowSourceControl = true;
        // exportFiles is called in this JVM, so main's licence check is skipped. The current
        // project and the source control system must be set up before the call.
        Project.currentProject = new Project(project.path);
        SourceControl.configureSourceControlSystem();
        assertEquals(0, NXJAdmin.exportFiles(new String[] {"-p", project.path, "export", form}));
        // The exported file has the form's name with ".xp" in place of ".fx", and it must not be
        // empty.
        assertTrue(new File(form.replace(".fx", ".xp")).length() > 0);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read() returns -1 at the end of the stream. It returns 0 only for an empty buffer, which
        // cannot happen with 4096 bytes.
        for (int n; (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        // The bytes are decoded only after all of them are collected, so a UTF-8 character split
        // across two reads still decodes.
        return b.toString("UTF-8");
    }
}
