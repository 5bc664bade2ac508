package com.torrovo.nxj.ide.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.Test;

/**
 * J5: widgets dropped from the palette on a new form are clicked, aligned, edited in the property
 * sheet and in the menu and tree editors; a data view is bound through the DB wizard to a project
 * connection and the form is previewed in the browser that unify.browser names.
 */
public class LayoutDesignerTest {

    private static JComponent[] dropped;

    /** A new form of the current project, opened in the designer. */
    private static void newForm(final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                String dir = Browser.getSourcePrefix(0);
                assertTrue(NewObjectDialog.createObject(Project.currentProject, dir, dir + "/" + name, 0, false, null, false));
            }
        });
    }

    /** Drops the palette items of these types at these points of the form. */
    private static JComponent[] drop(final int[] types, final int[][] points) throws Exception {
        final JComponent[] result = new JComponent[types.length];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < types.length; i++) {
                    result[i] = Palette.getPaletteItemForFoundationClass(types[i])
                        .drop(new Rectangle(points[i][0], points[i][1], 1, 1));
                }
            }
        });
        return result;
    }

    private static void click(Component c, boolean shift) {
        int mask = shift ? MouseEvent.SHIFT_DOWN_MASK : 0;
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask | MouseEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, mask, 3, 3, 1, false, MouseEvent.BUTTON1));
    }

    private static void menu(String action) {
        ((Action)IDEActions.getActions().get(action)).actionPerformed(new ActionEvent(IDE.theFrame, 0, action));
    }

    /** Runs the menu action later (it opens a modal window) and returns that window once it shows. */
    private static Window openWindow(final String action, Class type) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menu(action);
            }
        });
        return showing(type);
    }

    private static Window showing(Class type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (type.isInstance(windows[w]) && windows[w].isShowing()) {
                    return windows[w];
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static List sheetRows() {
        List rows = new ArrayList();
        for (int i = 0; i < PropertyTable.thePropertyTable.getRowCount(); i++) {
            rows.add(PropertyTable.thePropertyTable.getValueAt(i, 0));
        }
        return rows;
    }

    /** A text field dropped at (298, 60) of a new form, selected, so the sheet shows its rows. */
    private static JComponent selectedField(String project) throws Exception {
        IdeFixture.newProject(project);
        newForm("Sheet");
        final JComponent field = drop(new int[] {22}, new int[][] {{298, 60}})[0];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LayoutPanel.thePanel.contentPane.deselectAll();
                LayoutPanel.thePanel.contentPane.select(field);
            }
        });
        return field;
    }

    /** Types the text into the sheet's row of that name and ends the edit, as Enter does. */
    private static void type(String row, String text) {
        PropertyTable sheet = PropertyTable.thePropertyTable;
        sheet.editCellAt(sheetRows().indexOf(row), 1);
        Component editor = sheet.getEditorComponent();
        JTextField field = (JTextField)(editor instanceof JTextField ? editor : ((Container)editor).getComponent(0));
        field.setText(text);
        sheet.getCellEditor().stopCellEditing();
    }

    private static Object sheetValue(String row) {
        return PropertyTable.thePropertyTable.getValueAt(sheetRows().indexOf(row), 1);
    }

    @Test
    public void widgetsAreSelectedAlignedAndEdited() throws Exception {
        IdeFixture.newProject("designer");
        newForm("Orders");
        dropped = drop(new int[] {19, 22, 38, 44, 45}, new int[][] {{20, 20}, {120, 60}, {20, 120}, {300, 20}, {300, 100}});
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LayoutPanel panel = LayoutPanel.thePanel;
                // a click on the label, then on the field: the sheet shows the field's rows, not those it shares with the label
                click(dropped[0], false);
                click(dropped[1], false);
                assertEquals(1, panel.contentPane.getSelection().size());
                assertTrue(sheetRows().contains("Target Field"));
                // the style sheet's rule for the field's class gives it a white background
                assertEquals(Color.white, dropped[1].getBackground());
                // and the rule's border: one pixel in the sheet's colour
                LineBorder border = (LineBorder)dropped[1].getBorder();
                assertEquals(new Color(0x7f9db9), border.getLineColor());
                assertEquals(1, border.getThickness());

                click(dropped[0], true);
                menu(IDE.ALIGN_TOP_ACTION);
                assertEquals(panel.getContentPaneBounds(dropped[0]).y, panel.getContentPaneBounds(dropped[1]).y);

                // a tab dropped on the tab set has a title, and the tab set paints
                Rectangle tabSet = panel.getContentPaneBounds(dropped[2]);
                Palette.getPaletteItemForFoundationClass(37).drop(new Rectangle(tabSet.x + 5, tabSet.y + 5, 1, 1));
                assertEquals("Tab", ((Notebook)dropped[2]).getTitleAt(0));
                dropped[2].paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());

                // selecting the menu bar refreshes the style bar from its display attributes
                click(dropped[3], false);
                assertEquals(dropped[3], panel.contentPane.getSelection().iterator().next());
                // and so does selecting the form
                click(panel.contentPane, false);
                assertEquals(panel.contentPane, panel.contentPane.getSelection().iterator().next());
            }
        });
        // the menu and tree editors open on the new widgets
        String[] actions = {IDE.EDIT_MENU_ACTION, IDE.EDIT_TREE_ACTION};
        for (int i = 0; i < actions.length; i++) {
            final JComponent widget = dropped[3 + i];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    LayoutPanel.thePanel.contentPane.deselectAll();
                    LayoutPanel.thePanel.contentPane.select(widget);
                }
            });
            final Window editor = openWindow(actions[i], MenuEditor.class);
            assertNotNull(actions[i], editor);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    editor.dispose();
                }
            });
        }
        // the colour dialog (style bar, property sheet): OK, Transparent and Cancel lie inside it, on nothing else; Cancel closes it
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ColorChooser.display(LayoutPanel.thePanel, Color.white, Color.black, "Background", true, true);
            }
        });
        final Window colours = showing(ColorChooser.class);
        assertNotNull(colours);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Container inner = (Container)((ColorChooser)colours).getContentPane().getComponent(0);
                JButton cancel = null;
                for (int i = 0; i < inner.getComponentCount(); i++) {
                    if (inner.getComponent(i) instanceof JButton) {
                        cancel = (JButton)inner.getComponent(i);
                        assertTrue(cancel.getText() + cancel.getBounds(), new Rectangle(inner.getSize()).contains(cancel.getBounds()));
                        for (int k = 0; k < inner.getComponentCount(); k++) {
                            assertTrue(inner.getComponent(k) instanceof JButton || !inner.getComponent(k).getBounds().intersects(cancel.getBounds()));
                        }
                    }
                }
                assertEquals("Cancel", cancel.getText());
                cancel.doClick();
            }
        });
        assertFalse(colours.isShowing());
        // "transparent" typed as the colour: OK gives it
        final Color[] chosen = new Color[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chosen[0] = ColorChooser.display(LayoutPanel.thePanel, Color.white, Color.black, "Background", true, true);
            }
        });
        final Window typed = showing(ColorChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Container inner = (Container)((ColorChooser)typed).getContentPane().getComponent(0);
                for (int i = 0; i < inner.getComponentCount(); i++) {
                    if (inner.getComponent(i) instanceof EditableComboBox) {
                        ((EditableComboBox)inner.getComponent(i)).setText("transparent");
                    }
                }
                for (int i = 0; i < inner.getComponentCount(); i++) {
                    if (inner.getComponent(i) instanceof JButton && IDEMsg.getMessage("OK").equals(((JButton)inner.getComponent(i)).getText())) {
                        ((JButton)inner.getComponent(i)).doClick();
                    }
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(0, chosen[0].getAlpha());
    }

    @Test
    public void borderColorFromTheSheetPaintsAndSaves() throws Exception {
        final JComponent field = selectedField("bordercolor");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                type("Border Color", "#FF0000");
                assertEquals(Color.red, LayoutPanel.thePanel.getAttributes(field).getAttribute("border-color"));
                assertEquals(Color.red, ((LineBorder)field.getBorder()).getLineColor());
                // the saved page, read again, paints it too
                LayoutPanel.thePanel.contentPane.deselectAll();
                LayoutPanel.thePanel.setText(LayoutPanel.thePanel.getText());
                JComponent reread = ((DivPanel)LayoutPanel.thePanel.contentPane.getComponent(0)).getComponent();
                assertEquals(Color.red, ((LineBorder)reread.getBorder()).getLineColor());
            }
        });
    }

    @Test
    public void oneSheetEditIsOneUndo() throws Exception {
        final JComponent field = selectedField("sheetundo");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle before = LayoutPanel.thePanel.getContentPaneBounds(field);
                type("Class", "Wide");
                // setting the value already there (as the table does again after an edit) records nothing
                PropertyTable.thePropertyTable.setValueAt("wide", sheetRows().indexOf("Class"), 1);
                menu(IDE.UNDO_ACTION);
                assertEquals("textfield", sheetValue("Class"));
                assertEquals(before, LayoutPanel.thePanel.getContentPaneBounds(field));
                // a log of markers only undoes nothing, nor does undoing to a marker with a save's marker above it
                UndoLog log = new UndoLog(LayoutPanel.thePanel);
                log.addMarker();
                assertFalse(log.undo());
                Object marker = log.addMarker();
                log.addMarker();
                assertFalse(log.undoToMarker(marker));
            }
        });
    }

    @Test
    public void droppedWidgetShowsAndTakesItsPlace() throws Exception {
        final JComponent field = selectedField("sheetplace");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle dropped = LayoutPanel.thePanel.getContentPaneBounds(field);
                assertEquals(Integer.toString(dropped.x), sheetValue("Left (pixels)"));
                assertEquals(Integer.toString(dropped.y), sheetValue("Top (pixels)"));
                type("Left (pixels)", "100");
                assertEquals(100, LayoutPanel.thePanel.getContentPaneBounds(field).x);
                String page = LayoutPanel.thePanel.getText();
                assertTrue(page, page.contains("left: 100px") && page.contains("displayleft=\"100\"") && page.contains("fieldleft=\"100\""));
            }
        });
    }

    @Test
    public void repeatingAreaTakesFieldsAndNavigationBarAndSavesTheSame() throws Exception {
        IdeFixture.newProject("repeating");
        newForm("Rows");
        final JComponent area = drop(new int[] {34}, new int[][] {{20, 20}})[0];
        final String[] page = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle r = LayoutPanel.thePanel.getContentPaneBounds(area);
                Palette.getPaletteItemForFoundationClass(22).drop(new Rectangle(r.x + 5, r.y + 5, 1, 1));
                JComponent bar = Palette.getPaletteItemForFoundationClass(41).drop(new Rectangle(r.x + 5, r.y + r.height - 10, 1, 1));
                click(bar, false);
                assertEquals(bar, LayoutPanel.thePanel.contentPane.getSelection().iterator().next());
                assertTrue(sheetRows().toString(), sheetRows().contains("Navigation Type"));
                LayoutPanel.thePanel.contentPane.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
                page[0] = LayoutPanel.thePanel.getText();
                LayoutPanel.thePanel.contentPane.deselectAll();
                LayoutPanel.thePanel.setText(page[0]);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LayoutPanel.thePanel.contentPane.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
                assertEquals(page[0], LayoutPanel.thePanel.getText());
            }
        });
    }

    @Test
    public void runTogetherRowNamesReadInWords() {
        String[] names = {"linktext", "navigationtype", "nexticon", "previcon", "nextrollovericon", "prevrollovericon"};
        for (int i = 0; i < names.length; i++) {
            String label = PropertyTable.getDisplayName(names[i]);
            assertTrue(label, label.indexOf(' ') != -1);
        }
    }

    @Test
    public void dataViewIsBoundByTheWizardAndPreviewed() throws Exception {
        File dir = Files.createTempDirectory("designer").toFile();
        String url = "jdbc:derby:" + new File(dir, "shop").getPath();
        Connection c = DriverManager.getConnection(url + ";create=true");
        Statement s = c.createStatement();
        s.executeUpdate("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER VARCHAR(40))");
        s.executeUpdate("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");
        c.close();
        final Project project = IdeFixture.newProject("bound");
        Thread answer = GenerateWizardTest.answerConnectionDialog(url);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                String cnDir = Browser.getSourcePrefix(12);
                assertTrue(NewObjectDialog.createObject(project, cnDir, cnDir + "/shopdb", 12, false, null, false));
            }
        });
        answer.join();
        newForm("Orders");

        // the Data View dropped on the form opens the wizard on the connection and its table
        final JComponent[] view = new JComponent[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view[0] = Palette.getPaletteItemForFoundationClass(36).drop(new Rectangle(20, 20, 1, 1));
            }
        });
        final Window wizard = showing(DBWizard.class);
        assertNotNull(wizard);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Object intro = GenerateWizardTest.field(wizard, "introPanel");
                    assertEquals("shopdb", ((JComboBox)GenerateWizardTest.field(intro, "chooser1")).getSelectedItem());
                    assertEquals("APP.ORDERS", ((JComboBox)GenerateWizardTest.field(intro, "chooser2")).getSelectedItem());
                    ((Action)GenerateWizardTest.field(wizard, "finishAction")).actionPerformed(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        File browser = new File(dir, "browser");
        File shown = new File(dir, "shown.html");
        Files.write(browser.toPath(), ("#!/bin/sh\n[ \"$1\" = -remote ] && exit 1\ncp \"${1#file:}\" " + shown + ".tmp && mv " + shown + ".tmp " + shown + "\n").getBytes());
        browser.setExecutable(true);
        System.setProperty("unify.browser", browser.getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NXJAttributeSet binding = LayoutPanel.thePanel.getAttributes(view[0]);
                assertEquals("shopdb", binding.getAttribute(XAttribute.CONNECTION));
                assertEquals("APP.ORDERS", binding.getAttribute(XAttribute.TARGET_TABLE));
                String page = LayoutPanel.thePanel.getText();
                assertTrue(page, page.contains("target_field=\"CUSTOMER\"") && page.contains("target_field=\"ID\""));
                assertFalse(page, page.indexOf(":Label1.") != page.lastIndexOf(":Label1."));
                // a font size given in the style bar is written beside the field's HTML size, and both are read back
                LayoutPanel.thePanel.contentPane.deselectAll();
                LayoutPanel.thePanel.contentPane.select(LayoutPanel.thePanel.getNamedComponent("APP_ORDERS:CUSTOMER"));
                try {
                    ((JComboBox)GenerateWizardTest.field(StyleBar.theStyleBar, "sizeCombo")).setSelectedItem("18");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                LayoutPanel.thePanel.setText(LayoutPanel.thePanel.getText());
                page = LayoutPanel.thePanel.getText();
                assertTrue(page, page.contains(" size=\"40\"") && page.contains("font-size: 18px"));
                menu(IDE.PREVIEW_ACTION);
            }
        });
        for (int i = 0; i < 100 && !shown.isFile(); i++) {
            Thread.sleep(50);
        }
        String html = new String(Files.readAllBytes(shown.toPath()), "UTF-8");
        assertTrue(html, html.contains("CUSTOMER:"));
        // the page links the project's style sheet and shows the font size
        assertTrue(html, html.contains("default.css\"") && html.contains("font-size: 18px"));
    }
}
