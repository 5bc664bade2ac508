package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.torrovo.nxj.datasource.DataSourceDescriptor;

import org.junit.Test;

/**
 * J4: in an open project a new form is added, renamed and exported, and the project file keeps the new name.
 * Connections are added through the connection dialog and made the default from the browser.
 */
public class ProjectObjectsTest {

    @Test
    public void formIsAddedRenamedAndExported() throws Exception {
        final Project project = IdeFixture.newProject("orders");
        final String prefix = Browser.getSourcePrefix(0);
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
                BrowserNode node = Browser.theBrowser.findNode(project.getSourceDir() + "/" + prefix + "/Orders.fx");
                result[0] = node;
                Browser.theBrowser.rename(node, prefix + "/Invoices.fx", false);
                try {
                    Browser.theBrowser.exportNode(node);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                result[1] = node.getExportPath();
            }
        });
        assertNotNull(result[0]);
        assertTrue(new File(project.getSourceDir() + "/" + prefix + "/Invoices.fx").exists());
        assertFalse(new File(project.getSourceDir() + "/" + prefix + "/Orders.fx").exists());
        assertTrue(new File((String)result[1]).exists());

        Project reopened = new Project(project.path);
        assertNotNull(reopened.getFile(prefix + "/Invoices.fx"));
        assertNull(reopened.getFile(prefix + "/Orders.fx"));
    }

    /** A new connection from the New Object dialog's path: the connection dialog, a database type, "default", OK. */
    private static void newConnection(final String name, final String typeTitle) throws Exception {
        final String prefix = Browser.getSourcePrefix(Project.CONNECTION);
        final CountDownLatch created = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            assertTrue(NewObjectDialog.createObject(prefix, prefix + "/" + name, Project.CONNECTION));
            created.countDown();
        });
        final ConnectionDialog shown = SourceControlMenuTest.window(ConnectionDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ConnectionPanel panel = PreferencesTest.find(shown.getContentPane(), ConnectionPanel.class);
            ProjectPropertiesTest.combo(panel, typeTitle).setSelectedItem(typeTitle);
            PreferencesTest.button(panel, IDEMsg.getMnemonicMessage("ConnectionPanelDefaultLabelMM").getText()).setSelected(true);
            PreferencesTest.button(panel, IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
        });
        assertTrue(created.await(30, TimeUnit.SECONDS));
    }

    @Test(timeout = 120000)
    public void connectionIsMadeTheDefault() throws Exception {
        final Project project = IdeFixture.newProject("sales");
        newConnection("Sales", DataSourceDescriptor.MYSQL_TITLE);
        newConnection("Orders", DataSourceDescriptor.DERBY_TITLE);
        // Orders took the default over; Sales' browser action gives it back, flipping both connections' flags.
        SwingUtilities.invokeAndWait(() -> {
            BrowserNode node = Browser.theBrowser.findNode(
                project.getSourceDir() + "/" + Browser.getSourcePrefix(Project.CONNECTION) + "/Sales.cn");
            assertEquals("Orders", project.defaultConnection);
            ((Action) node.getActions().get(IDE.SET_CONNECTION_ACTION))
                .actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, IDE.SET_CONNECTION_ACTION));
        });

        Project reopened = new Project(project.path);
        assertEquals("Sales", reopened.defaultConnection);
        assertEquals(DataSourceDescriptor.MYSQL_DATABASE, reopened.getConnection("Sales").type);
        assertEquals(DataSourceDescriptor.DERBY_DATABASE, reopened.getConnection("Orders").type);
        assertTrue(reopened.getConnection("Sales").url.startsWith("jdbc:mysql:"));
        assertTrue(reopened.getConnection("Orders").url.startsWith("jdbc:derby:"));
    }
}
