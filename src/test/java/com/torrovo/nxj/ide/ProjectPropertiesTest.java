package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * J21: an entry point chosen as the default, a class path entry, a locale, a servlet and the look and feel set in the Project Properties dialog are stored
 * in the project file when OK is pressed and are there when the project is opened again.
 */
public class ProjectPropertiesTest {

    static DefaultTableModel model(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable) {
                return (DefaultTableModel) ((JTable) child).getModel();
            }
            if (child instanceof Container && model((Container) child) != null) {
                return model((Container) child);
            }
        }
        return null;
    }

    static JComboBox combo(Container c, Object item) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && ((DefaultComboBoxModel) ((JComboBox) child).getModel()).getIndexOf(item) >= 0) {
                return (JComboBox) child;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void propertiesAreStoredAndReadBack() throws Exception {
        final Project project = IdeFixture.newProject("props");
        final String jar = new File(project.getSourceDir(), "lib/extra.jar").getPath();
        final String prefix = Browser.getSourcePrefix(0);
        final String[] entryPoint = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Add Entry Point on a new form, as the browser node's action does: the entry point dialog, then OK.
                assertTrue(NewObjectDialog.createForm(prefix + "/Orders"));
                BrowserNode node = Browser.theBrowser.findNode(project.getSourceDir() + "/" + prefix + "/Orders.fx");
                TargetDescriptor descriptor = new TargetDescriptor(project.getFile(node.getRelativePath()));
                entryPoint[0] = descriptor.getEntryPointName();
                TargetDescriptorDialog entry = new TargetDescriptorDialog(node.path, descriptor, false);
                PreferencesTest.button(entry.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();

                ProjectDialog dialog = new ProjectDialog();
                for (JPanel panel : dialog.getPanels()) {
                    DefaultTableModel m = model(panel);
                    if (panel instanceof GeneralProjectPropertiesPanel) {
                        combo(panel, entryPoint[0]).setSelectedItem(entryPoint[0]);
                    } else if (panel instanceof ClassPathEditorPanel) {
                        m.addRow(new Object[] {Boolean.TRUE, jar});
                    } else if (panel instanceof LocalesPanel) {
                        m.addRow(new Object[] {"fr_FR"});
                    } else if (panel instanceof ServletPanel) {
                        m.addRow(new Object[] {"hello", "demo.HelloServlet", "/hello", "1", "title=Q&A"});
                    } else if (panel instanceof EnvironmentPanel) {
                        for (int i = 0; i < m.getRowCount(); i++) {
                            if ("LookAndFeel".equals(m.getValueAt(i, 0))) {
                                m.setValueAt("silver", i, 4);
                            }
                        }
                    }
                }
                PreferencesTest.button(dialog.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
            }
        });

        Project reopened = new Project(project.path);
        ClassPathEntry[] classPath = reopened.getExpandedClasspath(false);
        assertEquals(jar, new File(classPath[classPath.length - 1].getClassPath()).getPath());
        assertTrue(Arrays.asList(reopened.getLocales()).contains("fr_FR"));
        ServletEntry servlet = (ServletEntry) reopened.getServletList().get(0);
        assertEquals("demo.HelloServlet", servlet.getClassName());
        // a '&' in a value is written escaped, so the project file still reads
        assertEquals("title=Q&A", servlet.getInitialParameters());
        assertEquals(entryPoint[0], reopened.defaultEntryPoint);
        assertEquals(Arrays.asList(entryPoint[0]), Arrays.asList(reopened.getEntryPoints(project.getFile(prefix + "/Orders.fx").type)));
        String lookAndFeel = null;
        for (Object o : reopened.environmentProperties) {
            Project.EnvironmentProperty property = (Project.EnvironmentProperty) o;
            if (property.name.equals("LookAndFeel")) {
                lookAndFeel = property.defaultValue;
            }
        }
        assertEquals("silver", lookAndFeel);
    }

    /** A load order that is not a number is refused with its message, as a negative one is. */
    @Test(timeout = 60000)
    public void servletLoadOrderMustBeANumber() throws Exception {
        IdeFixture.newProject("loadorder");
        final boolean[] valid = {true};
        List<Object> shown = PreferencesTest.closingMessages(new Runnable() {
            public void run() {
                for (JPanel panel : new ProjectDialog().getPanels()) {
                    if (panel instanceof ServletPanel) {
                        valid[0] = ((AddDeleteTable) panel.getComponent(0)).isCellValid("one", 0, 3);
                    }
                }
            }
        });
        assertFalse(valid[0]);
        assertEquals(Arrays.asList(IDEMsg.getMessage("SERVLET_INVALID_LOAD_ERROR", new Object[] {"one"})), shown);
    }
}
