package com.torrovo.nxj.ide.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.ImportWizard;
import com.torrovo.nxj.ide.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mdmn.MdmnDaemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J14: an ACCELL application is imported from the build host (the MDMN stand-in serving the files
 * in src/test/resources/.../mdmn) into the open project: the converter runs on the host and its
 * forms, scripts and headers land in the project's sources; File > Import's wizard makes a new project of it.
 */
public class NXJImportTest {

    private MdmnDaemon daemon;

    @Before
    public void setUp() throws Exception {
        File host = new File(getClass().getResource("mdmn/replies.properties").toURI()).getParentFile();
        Properties replies = new Properties();
        FileInputStream in = new FileInputStream(new File(host, "replies.properties"));
        replies.load(in);
        in.close();
        // Port 0 lets the system choose a free port. The chosen port is passed on through
        // mdmn.port below.
        daemon = new MdmnDaemon(0, host, replies, null);
        // The daemon serves on its own thread while the importer talks to it from the test thread.
        new Thread(daemon).start();
        System.setProperty("mdmn.port", Integer.toString(daemon.getPort()));
        IdeFixture.newProject("orders");
    }

    @After
    public void tearDown() throws Exception {
        daemon.close();
        // Cleared so that one test's port never reaches another test.
        System.clearProperty("mdmn.port");
    }

    @Test
    public void applicationIsImportedIntoTheProject() throws Exception {
        NXJImport importer = new NXJImport("localhost", ".", "", "orders.al", "", false, false);
        assertTrue(importer.verifyConnected());
        assertTrue(importer.doUnresolvedForms());
        assertTrue(importer.reqProjectList.isEmpty());

        importer.doImport();

        String src = Project.currentProject.getSourceDir();
        assertEquals("<form name=\"orders\" is_maf=\"false\">\n</form>\n",
                new String(Files.readAllBytes(new File(src, "orders.fx").toPath()), "UTF-8"));
        assertTrue(new File(src, "orders.jsp").isFile());
        assertTrue(new File(src, "orders.fs").isFile());
        assertTrue(new File(src, "orders.h").isFile());
        assertNotNull(Project.currentProject.getFile("orders.fx"));
    }

    @Test
    public void failedConversionReportsTheHostsOutput() throws Exception {
        // the host knows no converter for this application: its output is the error shown
        NXJImport importer = new NXJImport("localhost", ".", "", "other.al", "", false, false);
        try {
            importer.doImport();
            assertTrue("the import passed", false);
        } catch (java.io.IOException e) {
            // The host's output becomes the exception message as it stands, trailing newline
            // included.
            assertEquals("APP2SPR: command not found\n", e.getMessage());
        }
        // A failed conversion writes no form into the project.
        assertFalse(new File(Project.currentProject.getSourceDir(), "orders.fx").exists());
    }

    @Test
    public void noListenerOnTheHostsPortNamesTheHostOnce() throws Exception {
        // The port is bound and then closed, so nothing listens there and the connection is
        // refused rather than left waiting.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("mdmn.port", Integer.toString(closed.getLocalPort()));
        closed.close();
        // File > Import's import, and Import Form's
        NXJImport importer = new NXJImport("localhost", ".", "", "orders.al", "", false, false);
        try {
            importer.doImport();
            assertTrue("connected", false);
        } catch (java.io.IOException e) {
            // Both imports give the same message, naming the host once.
            assertEquals("Unable to connect to the build host: localhost", e.getMessage());
        }
        try {
            importer.doImportForm("orders");
            assertTrue("connected", false);
        } catch (java.io.IOException e) {
            assertEquals("Unable to connect to the build host: localhost", e.getMessage());
        }
    }

    @Test(timeout = 60000)
    public void fileImportMakesAProjectOfTheApplication() throws Exception {
        final File parent = Files.createTempDirectory("nxjimport").toFile();
        // The action may not return while the wizard shows, so it is queued and the test polls for
        // the window instead.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((Action) IDEActions.getActions().get(IDE.IMPORT_ACTION)).actionPerformed(null);
            }
        });
        final ImportWizard wizard = (ImportWizard) showing(ImportWizard.class);
        // the new project's name and folder, then Next up to the page of host, folder and application
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Object intro = field(wizard, "newProjectPanel");
                    ((javax.swing.JTextField) field(intro, "nameField")).setText("imported");
                    ((com.torrovo.nxj.ide.UActionTextField) field(intro, "projectDirField")).setText(parent.getPath());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Next is clicked until the options page's title shows, at most eight times. A
                // wizard that never reaches that page then fails the assertion below instead of
                // looping.
                for (int i = 0; i < 8 && !wizard.getTitle().equals(IDEMsg.getMessage("ImportProjectOptions")); i++) {
                    button(wizard, IDEMsg.getMnemonicMessage("DoNext").getText()).doClick();
                }
            }
        });
        assertEquals(IDEMsg.getMessage("ImportProjectOptions"), wizard.getTitle());

        // Finish without a host: its message
        final AbstractButton finish = button(wizard, IDEMsg.getMnemonicMessage("FinishMM").getText());
        // Queued, because the message that Finish opens would hold invokeAndWait until it closes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                finish.doClick();
            }
        });
        final JDialog message = (JDialog) showing(JOptionPane.class);
        assertEquals("Enter the host.", ((JOptionPane) message.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Hiding the message dialog ends its show, which lets the queued Finish click
                // return.
                message.setVisible(false);
            }
        });

        // with the host, folder and application: the project is made and the application imported into it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Object page = field(wizard, "importPanel");
                    ((javax.swing.JTextField) field(page, "importHostField")).setText("localhost");
                    ((javax.swing.JTextField) field(page, "importDirField")).setText(".");
                    ((javax.swing.JTextField) field(page, "appLinkField")).setText("orders.al");
                    ((AbstractButton) field(page, "absLayoutLabel")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Finish runs inside invokeAndWait here, so the assertions below see the project
                // already made and imported.
                finish.doClick();
            }
        });
        assertEquals("imported", Project.currentProject.getName());
        String src = Project.currentProject.getSourceDir();
        // The paths are compared canonically because the temporary folder may be reached through a
        // link.
        assertEquals(new File(parent, "imported/sources").getCanonicalPath(), new File(src).getCanonicalPath());
        assertEquals("<form name=\"orders\" is_maf=\"false\">\n</form>\n",
                new String(Files.readAllBytes(new File(src, "orders.fx").toPath()), "UTF-8"));
        assertNotNull(Project.currentProject.getFile("orders.fx"));
        // The host entered in the wizard is kept as the project's build host.
        assertEquals("localhost", Project.currentProject.buildHost);
    }

    /** The first window of the class (or the dialog of a JOptionPane) that shows within ten seconds. */
    private static Window showing(Class type) throws InterruptedException {
        // 200 polls of 50 ms each, about ten seconds in all.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                // For JOptionPane the match is the first content component of a JDialog, since the
                // pane sits inside the dialog. The dialog itself is what gets returned.
                Object shown = windows[w] instanceof JDialog && ((JDialog) windows[w]).getContentPane().getComponentCount() > 0
                    && type == JOptionPane.class ? ((JDialog) windows[w]).getContentPane().getComponent(0) : windows[w];
                if (type.isInstance(shown) && windows[w].isShowing()) {
                    return windows[w];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shows");
    }

    private static Object field(Object o, String name) throws Exception {
        // The search walks up through superclasses, since getDeclaredField sees only a class's own
        // fields.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed to read private fields.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static AbstractButton button(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = button((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
