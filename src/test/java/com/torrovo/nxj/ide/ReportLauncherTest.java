package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.layout.LayoutPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J18: a report of the project offers Create Launcher, whose OK adds the system report components to the project and
 * makes a launcher form whose tab set runs the report.
 */
public class ReportLauncherTest {

    private final List<Object> errors = new ArrayList<Object>();
    private final Set<Window> answered = new HashSet<Window>();
    /** Whether the report jars question gets No with "never show again" ticked instead of Yes. */
    private boolean jarsNeverNo;

    /** Answers the report query chooser and the launcher dialog with OK, the report jars question with Yes (or jarsNeverNo); error messages are noted and closed. */
    private Thread answerDialogs() {
        Thread t = new Thread() {
            public void run() {
                final String ok = IDEMsg.getMnemonicMessage("OkMM").getText();
                final String jars = IDEMsg.getMnemonicMessage(jarsNeverNo ? "No" : "YesMM").getText();
                while (!isInterrupted()) {
                    for (final Window w : Window.getWindows()) {
                        if (!(w instanceof JDialog) || !w.isShowing() || answered.contains(w)) {
                            continue;
                        }
                        final Component pane = find((Container) w, JOptionPane.class, null);
                        final Component b = find((Container) w, AbstractButton.class, w instanceof PopupWithCheckBox ? jars : ok);
                        if (pane != null) {
                            errors.add(((JOptionPane) pane).getMessage());
                        }
                        answered.add(w);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (pane != null) {
                                    w.dispose();
                                } else if (b != null && w.getClass().getName().matches(".*(QueryChooser|CreateLauncherDialog|PopupWithCheckBox)")) {
                                    if (jarsNeverNo && w instanceof PopupWithCheckBox) {
                                        ((JCheckBox) find((Container) w, JCheckBox.class, null)).setSelected(true);
                                    }
                                    ((AbstractButton) b).doClick();
                                }
                            }
                        });
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static Component find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates the report catalog of the folder, with its Orders query and the given lines. */
    private static void catalog(final Project project, final String dir, String lines) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createObject(project, dir, dir + "/Catalog", 51, false, null, false));
            }
        });
        FileWriter w = new FileWriter(new File(project.getSourceDir(), dir + "/Catalog.cat"), true);
        w.write("query.Orders=select * from ORDERS\n" + lines);
        w.close();
    }

    @Test
    public void launcherFormIsCreatedForAReport() throws Exception {
        final Project project = IdeFixture.newProject("sales");
        final String dir = Browser.getSourcePrefix(51);
        Thread answer = answerDialogs();
        try {
            // a date-time parameter, and a number whose default is negative and has decimals
            catalog(project, dir, "parameter.Since.type=DateTime\nparameter.Since.prompt=Since\n"
                    + "parameter.Rate.type=Number\nparameter.Rate.prompt=Rate\nparameter.Rate.default=-2.5\n");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    assertTrue(NewObjectDialog.createObject(project, dir, dir + "/Orders", 3, false, null, false));
                }
            });

            BrowserNode report = Browser.theBrowser.findNode(project.getSourceDir() + "/" + dir + "/Orders.cls");
            final AbstractAction createLauncher = (AbstractAction) report.getActions().get(IDE.CREATE_LAUNCHER_ACTION);
            assertNotNull(createLauncher);
            final BrowserNode node = report;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // the report's popup menu offers it
                    boolean offered = false;
                    for (Component item : node.getNormalPopupMenu().getComponents()) {
                        offered |= item instanceof JMenuItem && ((JMenuItem) item).getAction() == createLauncher;
                    }
                    assertTrue(offered);
                    createLauncher.actionPerformed(null);
                }
            });
        } finally {
            answer.interrupt();
        }

        assertEquals("[]", errors.toString());
        String classes = Browser.getSourcePrefix(0);
        assertNotNull(project.getFile(classes + "/system/ReportRunner.fx"));
        String script = new String(Files.readAllBytes(new File(project.getSourceDir(), classes + "/OrdersLauncher.fj").toPath()), "UTF-8");
        assertTrue(script, script.contains(" extends system.ReportRunner"));
        assertTrue(script, script.contains("super.runReport(map, \"Orders.cls\", \"Catalog.cat\");"));
        assertTrue(script, script.contains("this.clearAddExp = -2.5;"));

        // the launcher's page holds the tab of its tab set, and the designer opens it with that tab
        String page = new String(Files.readAllBytes(new File(project.getSourceDir(), classes + "/OrdersLauncher.jsp").toPath()), "UTF-8");
        assertTrue(page, page.contains("id=\"tab1.\""));
        final BrowserNode launcher = Browser.theBrowser.findNode(project.getSourceDir() + "/" + classes + "/OrdersLauncher.fx");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((AbstractAction) launcher.getActions().get(IDE.OPEN_NODE_ACTION)).actionPerformed(null);
                JTabbedPane tabSet = (JTabbedPane) find(LayoutPanel.thePanel.contentPane, JTabbedPane.class, null);
                assertEquals(1, tabSet.getTabCount());
                assertEquals("Parameters", tabSet.getTitleAt(0));
            }
        });
    }

    /** The report jars question answered No with "never show again" keeps that answer for the next launcher. */
    @Test
    public void reportJarsRefusedForGoodStayOut() throws Exception {
        final Project project = IdeFixture.newProject("nojars");
        final String dir = Browser.getSourcePrefix(51);
        jarsNeverNo = true;
        Thread answer = answerDialogs();
        try {
            catalog(project, dir, "");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (String report : new String[] {"Orders", "Totals"}) {
                        assertTrue(NewObjectDialog.createObject(project, dir, dir + "/" + report, 3, false, null, false));
                        BrowserNode node = Browser.theBrowser.findNode(project.getSourceDir() + "/" + dir + "/" + report + ".cls");
                        ((AbstractAction) node.getActions().get(IDE.CREATE_LAUNCHER_ACTION)).actionPerformed(null);
                    }
                }
            });
        } finally {
            answer.interrupt();
            IDEPreferences.askIncludeJars = true;
            IDEPreferences.setDefaultAction(IDEMsg.getMnemonicMessage("IncludeReportJarsMM").getText(), -1);
        }
        assertEquals("[]", errors.toString());
        assertFalse(project.includeReportJars);
    }
}
