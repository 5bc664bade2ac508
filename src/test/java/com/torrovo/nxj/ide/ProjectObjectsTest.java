package com.torrovo.nxj.ide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J4: in an open project a new form is added, renamed and exported, and the project file keeps the new name.
 */
public class ProjectObjectsTest {

    @Test
    public void formIsAddedRenamedAndExported() throws Exception {
        final Project project = IdeFixture.newProject("orders");
        final String prefix = Browser.getSourcePrefix(0);
        // The array carries results out of the anonymous Runnable, which can only capture final
        // locals.
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
                BrowserNode node = Browser.theBrowser.findNode(project.getSourceDir() + "/" + prefix + "/Orders.fx");
                result[0] = node;
                // The same node is exported after the rename, so it must then stand for
                // Invoices.fx. Its export path is read only after the export.
                Browser.theBrowser.rename(node, prefix + "/Invoices.fx", false);
                try {
                    Browser.theBrowser.exportNode(node);
                } catch (Exception e) {
                    // run() cannot throw checked exceptions. invokeAndWait rethrows this one
                    // wrapped, which fails the test.
                    throw new RuntimeException(e);
                }
                result[1] = node.getExportPath();
            }
        });
        assertNotNull(result[0]);
        assertTrue(new File(project.getSourceDir() + "/" + prefix + "/Invoices.fx").exists());
        assertFalse(new File(project.getSourceDir() + "/" + prefix + "/Orders.fx").exists());
        assertTrue(new File((String)result[1]).exists());

        // The project file must list the new name and no longer list the old one.
        Project reopened = new Project(project.path);
        assertNotNull(reopened.getFile(prefix + "/Invoices.fx"));
        assertNull(reopened.getFile(prefix + "/Orders.fx"));
    }
}
