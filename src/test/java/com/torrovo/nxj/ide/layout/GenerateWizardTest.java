package com.torrovo.nxj.ide.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DataServiceWizard;
import com.torrovo.nxj.ide.DataSource;
import com.torrovo.nxj.ide.DataSourceWizard;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * J15: a database connection to a Derby database made here is added to the project through New
 * Object and its connection dialog, and the form wizard generates a default form on one of the
 * database's tables; the database service and data source wizards.
 */
public class GenerateWizardTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory for each test lets create=true make a new database, so CREATE
        // TABLE never meets an existing table.
        File db = new File(Files.createTempDirectory("derby").toFile(), "shop");
        // The URL is kept without ";create=true", so later connections open the database that
        // exists and never make one.
        url = "jdbc:derby:" + db.getPath();
        Connection c = DriverManager.getConnection(url + ";create=true");
        Statement s = c.createStatement();
        s.executeUpdate("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40), AMOUNT DECIMAL(10,2))");
        s.close();
        c.close();
        IdeFixture.newProject("shop");
    }


    /**
     * getDeclaredField sees only one class's own fields, so the loop climbs superclasses until one
     * declares the name. It throws NoSuchFieldException if none does.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * A depth-first search for the first button whose text equals text exactly. It returns null if
     * there is none.
     */
    static AbstractButton button(Container c, String text) {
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

    /** Fills the connection dialog with the Derby driver and URL once it shows, then presses OK. */
    static Thread answerConnectionDialog(final String url) {
        // Runs off the event thread: the connection dialog is modal and blocks the call that
        // opened it until it is answered. Polls for about 10 s (200 × 50 ms) and then ends
        // quietly.
        Thread t = new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    Window[] windows = Window.getWindows();
                    for (int w = 0; w < windows.length; w++) {
                        // The dialog is matched by the end of its class name, and only once it is
                        // showing.
                        if (windows[w].getClass().getName().endsWith("ConnectionDialog") && windows[w].isShowing()) {
                            final JDialog d = (JDialog) windows[w];
                            try {
                                // Edits to the dialog are made on the event thread, which the
                                // modal dialog's own event loop keeps serving.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        try {
                                            Object panel = field(d, "connectionPanel");
                                            javax.swing.JComboBox type = (javax.swing.JComboBox) field(panel, "typeCombo");
                                            for (int k = 0; k < type.getItemCount(); k++) {
                                                // The first entry containing "Derby" is selected; if
                                                // several match, the last one wins.
                                                if (String.valueOf(type.getItemAt(k)).indexOf("Derby") != -1) {
                                                    type.setSelectedIndex(k);
                                                }
                                            }
                                            ((JTextField) field(panel, "driverField")).setText("org.apache.derby.jdbc.EmbeddedDriver");
                                            ((JTextField) field(panel, "urlField")).setText(url);
                                        } catch (Exception e) {
                                            // Inside invokeAndWait this surfaces as an
                                            // InvocationTargetException, which the outer catch
                                            // rethrows. That kills only this thread, so the test
                                            // fails at its later assertions.
                                            throw new RuntimeException(e);
                                        }
                                        // The OK button is found by its message text, and clicked
                                        // only after every field is set.
                                        button(d.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
                                    }
                                });
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            // Only the first matching dialog is answered.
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
        // The caller starts this before opening the dialog and joins it afterwards.
        return t;
    }

    @Test
    public void connectionIsAddedAndFormGenerated() throws Exception {
        final Project project = Project.currentProject;
        final String cnDir = Browser.getSourcePrefix(12);
        // Started first because createObject blocks in the modal dialog until it is answered.
        Thread answer = answerConnectionDialog(url);
        // A one-element array lets the anonymous runnable hand back its result.
        final boolean[] created = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The same number names the source prefix and the object type.
                created[0] = NewObjectDialog.createObject(project, cnDir, cnDir + "/shopdb", 12, false, null, false);
            }
        });
        // Joining first makes sure the answering thread is done before created is checked.
        answer.join();
        assertTrue(created[0]);
        assertTrue(new File(project.getSourceDir(), cnDir + "/shopdb.cn").isFile());

        // the form wizard offers the connection and its tables; the user ticks ORDERS and finishes
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    GenerateWizard wizard = new GenerateWizard(IDE.theFrame);
                    Object intro = field(wizard, "introPanel");
                    assertEquals("connection", field(intro, "mode"));
                    JTable table = (JTable) field(field(wizard, "spreadsheetPanel"), "table");
                    // setUp made only ORDERS; Derby lists it under its default schema, APP.
                    assertEquals(1, table.getModel().getRowCount());
                    assertEquals("APP.ORDERS", table.getModel().getValueAt(0, 1));
                    // Column 0 is the tick box and column 1 is the table name.
                    table.getModel().setValueAt(Boolean.TRUE, 0, 0);
                    ((javax.swing.Action) field(wizard, "finishAction")).actionPerformed(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // The form is named after the table, with its '.' written as '_'.
        String form = Browser.getSourcePrefix(0) + "/APP_ORDERS";
        assertNotNull(project.getFile(form + ".fx"));
        String jsp = new String(Files.readAllBytes(new File(project.getSourceDir(), form + ".jsp").toPath()), "UTF-8");
        assertTrue(jsp, jsp.contains("CUSTOMER"));
    }

    /** A class the data source wizard maps: two columns. */
    public static class Item {
        public String getName() {
            return "";
        }

        public int getCount() {
            return 0;
        }
    }

    /** Adds a connection file to the project, as the connection dialog keeps it. */
    private static void addConnection(final Project project, final String name, String url) throws Exception {
        // A path relative to the source directory; addFile receives the same path.
        final String path = Browser.getSourcePrefix(12) + "/" + name + ".cn";
        File cn = new File(project.getSourceDir(), path);
        // The prefix directory may not exist yet in a new project.
        cn.getParentFile().mkdirs();
        // key=value lines with empty jar and datasource values.
        Files.write(cn.toPath(), ("type=Derby\njar=\ndriver=org.apache.derby.jdbc.EmbeddedDriver\nurl=" + url
                + "\nuser=app\ndatasource=\n").getBytes(StandardCharsets.ISO_8859_1));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                project.addFile(path, 12);
            }
        });
    }

    /** The default connection fails; choosing another connection fills the wizard and enables Finish. */
    @Test
    public void dataServiceWizardTakesAnotherConnection() throws Exception {
        final Project project = Project.currentProject;
        // Without create=true, Derby cannot open this URL because no such database exists, so this
        // connection fails.
        addConnection(project, "absent", url + "-absent");
        addConnection(project, "shopdb", url);
        // The failing connection is made the default, so the wizard opens on it.
        project.defaultConnection = "absent";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    DataServiceWizard wizard = new DataServiceWizard();
                    AbstractButton finish = (AbstractButton) field(wizard, "finishButton");
                    // Finish stays disabled while the selected connection cannot be read.
                    assertFalse(finish.isEnabled());
                    JComboBox connection = (JComboBox) field(field(wizard, "introPanel"), "connection");
                    assertEquals("absent", connection.getSelectedItem());
                    connection.setSelectedItem("shopdb");
                    assertTrue(finish.isEnabled());
                    // Disposed so that no wizard window is left for later tests.
                    wizard.dispose();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** After a refused class is taken out, the type table and the written XML hold each column once. */
    @Test
    public void dataSourceWizardMapsColumnsOnceAfterBadClass() throws Exception {
        final Project project = Project.currentProject;
        final String[] xml = new String[1];
        // the notice telling of the refused class is closed as the user closes it
        Thread notice = new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    Window[] windows = Window.getWindows();
                    for (int w = 0; w < windows.length; w++) {
                        if (windows[w].getClass().getName().endsWith("MultilineNoticeBox") && windows[w].isShowing()) {
                            final Window d = windows[w];
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    d.dispose();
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
        // Started before the wizard runs, since the notice blocks next.doClick on the event thread
        // until it is closed.
        notice.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    DataSourceWizard wizard = new DataSourceWizard();
                    AbstractButton next = (AbstractButton) field(wizard, "nextButton");
                    ((JTextField) field(field(wizard, "introPanel"), "nameField")).setText("items");
                    next.doClick();
                    next.doClick();
                    JTextField classes = (JTextField) field(field(field(wizard, "classPanel"), "panel"), "className");
                    // java.lang.Object is the class refused here; the wizard stays on panel 2 once
                    // the notice closes.
                    classes.setText(Item.class.getName() + ";java.lang.Object");
                    next.doClick();
                    assertEquals(2, field(wizard, "currentPanel"));
                    classes.setText(Item.class.getName());
                    next.doClick();
                    assertEquals(3, field(wizard, "currentPanel"));
                    JTable types = (JTable) field(field(wizard, "typePanel"), "table");
                    // Item was also in the refused attempt, yet each of its two columns shows only
                    // once.
                    assertEquals(2, types.getModel().getRowCount());
                    ((javax.swing.Action) field(wizard, "finishAction")).actionPerformed(null);
                    xml[0] = new String(Files.readAllBytes(new File(project.getSourceDir(),
                            Browser.getSourcePrefix(18) + "/items.xml").toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // If the notice never showed, this waits out the thread's 10 s poll.
        notice.join();
        // The count of "<target-column" is the number of pieces minus one: two tags give three
        // pieces.
        assertEquals(xml[0], 2, xml[0].split("<target-column").length - 1);
        // the file, read back, is written again with both columns
        File items = new File(project.getSourceDir(), Browser.getSourcePrefix(18) + "/items.xml");
        // store rewrites the same file and returns true on success.
        assertTrue(new DataSource(items.getPath()).store());
        String again = new String(Files.readAllBytes(items.toPath()), StandardCharsets.UTF_8);
        assertEquals(again, 2, again.split("<target-column").length - 1);
    }
}
