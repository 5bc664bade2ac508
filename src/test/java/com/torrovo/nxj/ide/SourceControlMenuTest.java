package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * J11 from the IDE's File > Source Control menu against a local CVS repository: Add to Source
 * Control, Check In, Review, Merge and Retrieve, each through the action its menu item holds, with
 * the project open and the changed file selected, and the dialogs answered as a user answers them.
 */
public class SourceControlMenuTest {

    @After
    public void tearDown() throws Exception {
        SourceControl.close();
    }

    private static String cvs(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("cvs", "-Q"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The enabled menu item or button of the window's menu bar (or the window) with the given text. */
    private static AbstractButton item(Container window, String text) {
        JMenuBar bar = window instanceof JDialog ? ((JDialog) window).getJMenuBar() : IDE.theFrame.getJMenuBar();
        List<AbstractButton> all = bar == null ? new ArrayList<AbstractButton>() : find(bar, AbstractButton.class);
        all.addAll(find(window, AbstractButton.class));
        for (AbstractButton b : all) {
            Action a = b.getAction();
            if (b.isEnabled() && (text.equals(b.getText()) || a != null && text.equals(a.getValue(Action.NAME)))) {
                return b;
            }
        }
        throw new AssertionError("no enabled item " + text);
    }

    /** Clicks on the event thread without waiting: the click may open a modal dialog. */
    private static void click(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits for the window of the given class (null: until only the main window shows); a message box fails. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 1200; i++) {
            boolean others = false;
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w != IDE.theFrame) {
                    others = true;
                    if (type != null && type.isInstance(w)) {
                        return type.cast(w);
                    }
                    List<JOptionPane> messages = find(w, JOptionPane.class);
                    if (!messages.isEmpty()) {
                        throw new AssertionError("message: " + messages.get(0).getMessage());
                    }
                }
            }
            if (type == null && !others) {
                onEdt(new Runnable() {
                    public void run() {
                    }
                });
                return null;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("waiting for " + type);
    }

    private static void select(final File file) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                BrowserNode node = Browser.theBrowser.findNode(file.getPath().replace('\\', '/'));
                Browser.theBrowser.tree.clearSelection();
                Browser.theBrowser.tree.setSelectionPath(new TreePath(node.getPath()));
            }
        });
    }

    /** Check In from the menu with the selected file: comment, Next, Finish. */
    private static void checkIn(File file, final String comment) throws Exception {
        select(file);
        click(item(IDE.theFrame, IDE.CHECKIN_ACTION));
        final CheckinWizard wizard = window(CheckinWizard.class);
        onEdt(new Runnable() {
            public void run() {
                for (JTextArea a : find(find(wizard, CheckinIntroPanel.class).get(0), JTextArea.class)) {
                    if (a.isEditable()) {
                        a.setText(comment);
                    }
                }
            }
        });
        click(wizard.nextButton);
        click(wizard.finishButton);
        window(null);
    }

    private static boolean hasLabel(Container c, String text) {
        for (JLabel l : find(c, JLabel.class)) {
            if (text.equals(l.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addCheckInReviewMergeRetrieveFromMenu() throws Exception {
        final File repo = Files.createTempDirectory("cvsroot").toFile();
        cvs(repo, "-d", repo.getPath(), "init");
        // behind the licence check: the licence leaves source control on
        IDE.allowSourceControl = true;
        Project project = IdeFixture.newProject("shop");
        String module = new File(project.path).getParentFile().getName();
        String cssPath = module + "/sources/" + Browser.getSourcePrefix(6) + "/default.css";
        File css = new File(project.getSourceDir() + "/" + Browser.getSourcePrefix(6) + "/default.css");

        // Add to Source Control: the module and repository path, then of the listed objects the
        // user leaves out the static images and the other style sheets
        click(item(IDE.theFrame, IDE.ADD_TO_SOURCE_CONTROL_ACTION));
        final CheckinWizard wizard = window(CheckinWizard.class);
        final String moduleName = module;
        onEdt(new Runnable() {
            public void run() {
                for (JTextField f : find(wizard, JTextField.class)) {
                    String kind = f.getClass().getSimpleName();
                    f.setText(kind.equals("RepositoryField") ? moduleName : kind.equals("FileNameField") ? repo.getPath() : f.getText());
                }
            }
        });
        click(wizard.nextButton);
        onEdt(new Runnable() {
            public void run() {
                TableModel m = find(wizard, JTable.class).get(0).getModel();
                for (int r = 0; r < m.getRowCount(); r++) {
                    String name = String.valueOf(m.getValueAt(r, 3));
                    if (name.contains("/" + Browser.getSourcePrefix(6) + "/") && !name.endsWith("/default.css")) {
                        m.setValueAt(Boolean.FALSE, r, 0);
                    }
                }
            }
        });
        click(wizard.finishButton);
        window(null);
        assertTrue(cvs(repo, "-d", repo.getPath(), "rlog", "-R", module).contains("/shop.prj,v"));

        // Check In of a change
        Files.write(css.toPath(), "body { color: red; }\n".getBytes("UTF-8"));
        checkIn(css, "red");
        assertEquals("body { color: red; }\n", cvs(repo, "-d", repo.getPath(), "checkout", "-p", cssPath));

        // Review: the checked-in version 1.2 beside the working copy
        Files.write(css.toPath(), "body { color: blue; }\n".getBytes("UTF-8"));
        select(css);
        click(item(IDE.theFrame, IDE.REVIEW_ACTION));
        MergeDialog review = window(MergeDialog.class);
        assertTrue(hasLabel(review, IDEMsg.getMessage("OriginalVersion") + "1.2)"));
        click(item(review, IDE.CLOSE_ACTION));
        window(null);

        // Merge with another user's check-in of the same line: the user keeps their own line
        File other = Files.createTempDirectory("cvsother").toFile();
        cvs(other, "-d", repo.getPath(), "checkout", module);
        File otherCss = new File(other, cssPath);
        Files.write(otherCss.toPath(), "body { color: green; }\n".getBytes("UTF-8"));
        cvs(other, "-d", repo.getPath(), "commit", "-m", "green", cssPath);
        select(css);
        click(item(IDE.theFrame, IDE.MERGE_ACTION));
        final MergeDialog merge = window(MergeDialog.class);
        assertTrue(hasLabel(merge, IDEMsg.getMessage("LatestVersion") + "1.3)"));
        click(item(merge, MergeDialog.ACCEPT_ALL_RIGHT_ACTION));
        final PopupWithCheckBox saveNow = window(PopupWithCheckBox.class);
        click(item(saveNow, IDEMsg.getMnemonicMessage("YesMM").getText()));
        // two edits of the saved preview, each begun by a click: undoing the second leaves the first unsaved
        while (saveNow.isShowing()) {
            Thread.sleep(50);
        }
        onEdt(new Runnable() {
            public void run() {
                for (JTextArea preview : find(merge, JTextArea.class)) {
                    if (preview.isEditable() && preview.isShowing()) {
                        for (String s : new String[] {"x", "y"}) {
                            preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
                            preview.replaceSelection(s);
                        }
                    }
                }
                item(merge, IDE.UNDO_ACTION).doClick();
                assertTrue(merge.getTitle(), merge.getTitle().endsWith("*"));
                item(merge, IDE.UNDO_ACTION).doClick();
            }
        });
        click(item(merge, IDE.CLOSE_ACTION));
        window(null);
        checkIn(css, "blue");
        assertEquals("body { color: blue; }\n", cvs(repo, "-d", repo.getPath(), "checkout", "-p", cssPath));

        // Retrieve brings the other user's next change into the project
        cvs(other, "-d", repo.getPath(), "update", cssPath);
        Files.write(otherCss.toPath(), "body { color: yellow; }\n".getBytes("UTF-8"));
        cvs(other, "-d", repo.getPath(), "commit", "-m", "yellow", cssPath);
        click(item(IDE.theFrame, IDE.RETRIEVE_ACTION));
        ExtractDialog retrieve = window(ExtractDialog.class);
        click(item(retrieve, IDEMsg.getMnemonicMessage("OkMM").getText()));
        window(null);
        assertEquals("body { color: yellow; }\n", new String(Files.readAllBytes(css.toPath()), "UTF-8"));
    }

    /** A source control command that fails with an error closes its progress window, so the IDE goes on. */
    @Test(timeout = 60000)
    public void failingBackgroundCommandClosesItsWindow() throws Exception {
        IdeFixture.ide();
        assertFalse(BackgroundHandler.doBackground(new Runnable() {
            public void run() {
                throw new IllegalStateException("cvs failed");
            }
        }, "Check In", "Checking in", 1));
    }
}
