package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;

import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.util.FileHandler;

/**
 * The Lotus page of the New Project wizard (LotusImportPanel, whose doImport the wizard runs when it
 * finishes) on the Notes stand-in (orders.nsf is the DXL export orders.dxl beside it): the
 * LotusScript of the database's form, agent and script library is converted into Java classes of
 * the project, shown in the browser tree, after the tables are reviewed in ImportDBDialog.
 */
public class LotusImportDialogTest
{
    @Test(timeout = 60000)
    public void importAddsConvertedObjects() throws Exception
    {
        // The import writes into this project, which IdeFixture makes the current one.
        final Project project = IdeFixture.newProject("orders");
        File dxl = new File(getClass().getResource("orders.dxl").toURI());
        final String dbName = new File(dxl.getParentFile(), "orders.nsf").getPath();

        // OK on the table review the import shows (a modal dialog)
        Thread reviewer = new Thread() {
            // Polls every 100 ms for the shown ImportDBDialog, clicks its OK once, then ends; it
            // also ends when interrupted.
            public void run() {
                while (true) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof ImportDBDialog && windows[i].isShowing()) {
                            final AbstractButton ok = PreferencesTest.button((Container)windows[i],
                                IDEMsg.getMnemonicMessage("OkMM").getText());
                            // The click is queued on the event thread, which the modal dialog
                            // keeps processing while doImport waits.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ok.doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Daemon, so the thread cannot keep the JVM alive if the dialog never appears.
        reviewer.setDaemon(true);
        reviewer.start();
        // invokeAndWait returns only after doImport finishes, and doImport needs the reviewer's OK
        // on the modal dialog.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A bare JDialog is the panel's parent; no wizard is opened.
                LotusImportPanel panel = new LotusImportPanel(new JDialog());
                panel.populate("Local", dbName);
                // the design only, no documents
                PreferencesTest.button(panel, IDEMsg.getMnemonicMessage("LotusSkipDataMM").getText()).doClick();
                panel.doImport();
            }
        });
        // lotusDBNames holds the imported database's path.
        assertEquals(dbName, project.lotusDBNames);

        // Each converted class must be both a project file and a node of the browser tree.
        String prefix = Browser.getSourcePrefix(Project.JAVA) + "/";
        String[] classes = { "Order_Form", "NightlyAgent" };
        for (int i = 0; i < classes.length; i++) {
            String relPath = prefix + classes[i] + ".java";
            assertNotNull(relPath, project.getFile(relPath));
            assertNotNull(relPath, Browser.theBrowser.findNode(project.getSourceDir() + "/" + relPath));
        }
        // the form uses the script library "Pricing", whose code joins the form's class
        String form = new String(Files.readAllBytes(new File(project.getSourceDir(),
            prefix + "Order_Form.java").toPath()), "UTF-8");
        assertTrue(form, form.contains("public class Order_Form extends NXJForm"));
        assertTrue(form, form.contains("double WithTax(double amount)"));
        assertTrue(form, form.contains("amount = WithTax(10);"));
        // the form and the agent compile against the runtime
        File src = new File(project.getSourceDir(), prefix);
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // Compiled with the test class path, which holds the runtime classes the code extends.
        // Output goes to a throwaway folder, and all messages go to one stream shown on failure.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, messages, messages, "-nowarn", "-cp",
            System.getProperty("java.class.path"), "-d", Files.createTempDirectory("imported").toString(),
            new File(src, "Order_Form.java").getPath(), new File(src, "NightlyAgent.java").getPath());
        assertEquals(messages.toString(), 0, rc);

        // what the runtime's NotesDatabase reads: the forms' tables, the name the documents of each
        // carry (the form's alias), the views; the IDE reads them too (Reimport Lotus Database)
        Properties props = FileHandler.readProperties(new File(project.getSourceDir(),
            Browser.getSourcePrefix(13) + "/application.properties"));
        // NotesForms lists the tables, Forms.<table> the alias the documents carry, and
        // Table.<table> the table's name.
        assertEquals("Order_Form", props.getProperty("NotesForms"));
        assertEquals("Order", props.getProperty("Forms.Order_Form"));
        assertEquals("Order_Form", props.getProperty("Table.Order_Form"));
        assertEquals("By Customer", props.getProperty("NotesViews"));
        // TagManager must read the same value as the file.
        assertEquals("Order_Form", TagManager.getProperty("NotesForms", ""));
    }
}
