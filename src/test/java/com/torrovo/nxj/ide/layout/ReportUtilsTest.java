package com.torrovo.nxj.ide.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * J18: a report catalog and a report on one of its queries are created the way New Object creates
 * them, through the report designer API (the JReport stand-in); the report file lands next to the
 * catalog and is entered in the project.
 */
public class ReportUtilsTest {

    @Before
    public void setUp() throws Exception {
        IdeFixture.newProject("sales");
    }


    /** Answers the query chooser with its first query once it shows. */
    private static Thread answerQueryChooser() {
        // The chooser is answered from another thread because createObject holds the event thread
        // while the chooser shows. The thread polls every 50 ms for at most 200 tries, about ten
        // seconds, and then gives up, so the test does not hang on it.
        Thread t = new Thread() {
            public void run() {
                // The button is found by the text of the same message the dialog uses, so a
                // changed label still matches.
                final String ok = IDEMsg.getMnemonicMessage("OkMM").getText();
                for (int i = 0; i < 200; i++) {
                    Window[] windows = Window.getWindows();
                    for (int w = 0; w < windows.length; w++) {
                        if (windows[w] instanceof ReportUtils.QueryChooser && windows[w].isShowing()) {
                            final AbstractButton b = find((Container) windows[w], ok);
                            // The click is queued back onto the event thread, since Swing
                            // components are to be touched only there.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    b.doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.start();
        return t;
    }

    /**
     * This is a depth-first search through nested containers. It returns null when no button
     * carries the text.
     */
    private static AbstractButton find(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = find((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void catalogAndReportAreCreated() throws Exception {
        final Project project = Project.currentProject;
        final String dir = Browser.getSourcePrefix(51);

        String catalog = ReportUtils.createCatalog(project);
        // The returned path is relative to the source directory.
        assertEquals(dir + "/Catalog.cat", catalog);
        File catalogFile = new File(project.getSourceDir(), catalog);
        assertTrue(catalogFile.isFile());

        // the catalog gets a query, as the catalog editor gives it one
        FileWriter w = new FileWriter(catalogFile, true);
        // The line is appended in properties form, making Orders the query that the report records
        // under Orders.cls.Query.
        w.write("query.Orders=select * from ORDERS\n");
        w.close();

        Thread answer = answerQueryChooser();
        final boolean[] created = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                created[0] = NewObjectDialog.createObject(project, dir, dir + "/Orders", 3, false, null, false);
            }
        });
        // join makes sure the answering thread has ended, by clicking or by giving up, before the
        // result is checked.
        answer.join();

        assertTrue(created[0]);
        File report = new File(project.getSourceDir(), dir + "/Orders.cls");
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(report);
        p.load(in);
        in.close();
        assertEquals("Orders", p.getProperty("Orders.cls.Query"));
        // The report must also be entered in the project, not only written to disk.
        assertNotNull(project.getFile(dir + "/Orders.cls"));
    }
}
