package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * J20: on a fresh installation, options changed in the Preferences dialog are written to nxj.dat in the user's home
 * when OK is pressed, and read back when the preferences are loaded again.
 */
public class PreferencesTest {

    /**
     * Searches depth-first and returns the first button whose text equals the given text exactly.
     * It returns null if there is none, and callers that call doClick() on the result then fail
     * with a NullPointerException.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void optionsAreSavedAndReadBack() throws Exception {
        // A fresh installation: the security tab reads its settings from the repository of the bundled JBoss's NXJDS, which
        // its Derby network server serves (as run.sh starts it).
        System.setProperty("derby.drda.startNetworkServer", "true");
        // The property is set before the driver class loads, so booting the embedded engine also
        // starts Derby's network server.
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        IdeFixture.ide();
        final File dat = new File(System.getProperty("user.home"), "nxj.dat");
        // The file is deleted so that the check after OK proves this OK wrote it, not an earlier
        // run.
        dat.delete();
        final File projects = new File(System.getProperty("unify.work"), "myprojects");
        projects.mkdirs();
        final boolean promptForDelete = IDEPreferences.promptForDelete;
        String projectDir = IDEPreferences.projectDir;
        // The value 1 is set in memory before OK so it gets saved. It is reset to 0 before load(),
        // so reading 1 back can only come from nxj.dat.
        IDEPreferences.setDefaultAction("Replace Existing File", 1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PreferencesDialog dialog = new PreferencesDialog();
                // the tab that chooses the control center Deploy and Push to Server use
                assertTrue(dialog.getPanels()[4] instanceof ControlCenterPanel);
                assertEquals(IDEMsg.getMessage("CONTROL_CENTER_TAB_TITLE"),
                        ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, dialog.getPanels()[4])).getTitleAt(4));
                GeneralOptionsPanel general = (GeneralOptionsPanel) dialog.getPanels()[0];
                general.numberOfRecentFiles.setText("3");
                general.projectDirField.setText(projects.getPath());
                // The setting is inverted so the saved value differs from the one in memory at the
                // start.
                general.confirmAfterDeleteOption.setSelected(!promptForDelete);
                for (JPanel panel : dialog.getPanels()) {
                    if (panel instanceof CompilerOptionsPanel) {
                        ((CompilerOptionsPanel) panel).maximumErrors.setText("33");
                    }
                }
                button(dialog.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
            }
        });
        assertTrue(dat.exists());

        // Each field is reset before load(), so the values 3 and 33, the projects folder and
        // action 1 can only come back from nxj.dat.
        IDEPreferences.maxFiles = IDEPreferences.MAX_SAVED_FILES;
        IDEPreferences.promptForDelete = promptForDelete;
        IDEPreferences.maxErrors = IDEPreferences.UNLIMITED_ERRORS;
        IDEPreferences.projectDir = "";
        IDEPreferences.appServerConnection = null;
        IDEPreferences.setDefaultAction("Replace Existing File", 0);
        IDEPreferences.load();
        try {
            assertEquals(3, IDEPreferences.maxFiles);
            assertEquals(!promptForDelete, IDEPreferences.promptForDelete);
            assertEquals(33, IDEPreferences.maxErrors);
            assertEquals(projects.getPath(), IDEPreferences.projectDir);
            assertEquals(1, IDEPreferences.getDefaultAction("Replace Existing File"));
        } finally {
            // the other tests run with the defaults
            IDEPreferences.maxFiles = IDEPreferences.MAX_SAVED_FILES;
            IDEPreferences.promptForDelete = promptForDelete;
            IDEPreferences.maxErrors = IDEPreferences.UNLIMITED_ERRORS;
            IDEPreferences.appServerConnection = null;
            IDEPreferences.projectDir = projectDir;
        }
    }

    /** The repository connection (NXJDS) that OK keeps in nxj.dat still connects in the next IDE session. */
    @Test(timeout = 60000)
    public void repositoryConnectionConnectsInTheNextSession() throws Exception {
        System.setProperty("derby.drda.startNetworkServer", "true");
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        IdeFixture.ide();
        // Without a kept nxj.dat, the first OK writes it from the dialog's defaults.
        new File(System.getProperty("user.home"), "nxj.dat").delete();
        new File(IDEPreferences.projectDir).mkdirs();
        // The same OK runs twice: once to write nxj.dat, and once in the next session after load()
        // has read it.
        Runnable ok = new Runnable() {
            public void run() {
                // an error shown (the App Server tab's connection test, the security tab) blocks here
                button(new PreferencesDialog().getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
            }
        };
        SwingUtilities.invokeAndWait(ok);
        // the next session, with nothing of this one in memory, and its OK
        IDEPreferences.appServerConnection = null;
        IDEPreferences.databasePasswords.clear();
        IDEPreferences.load();
        try {
            SwingUtilities.invokeAndWait(ok);
            assertEquals("NXJDS", IDEPreferences.appServerConnection.name);
            SecurityProviderPanel.getRepositoryConnection().close();
        } finally {
            IDEPreferences.appServerConnection = null;
        }
    }

    /** Runs the code on the event thread, closing each message it shows; returns the messages. */
    static List<Object> closingMessages(Runnable code) throws Exception {
        // The 50 ms Swing timer fires on the event thread even while a modal message blocks
        // invokeAndWait, because the modal loop keeps dispatching events.
        final List<Object> shown = new ArrayList<Object>();
        // on the event thread, so a message is closed from within its modal loop
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                // JOptionPane dialogs hold the pane as the first component of their content pane.
                Component c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
                // Only panes still at UNINITIALIZED_VALUE are taken, and setting a value answers
                // them, so each message is recorded once.
                if (c instanceof JOptionPane && ((JOptionPane) c).getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    shown.add(((JOptionPane) c).getMessage());
                    ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        closer.start();
        try {
            SwingUtilities.invokeAndWait(code);
        } finally {
            // The timer is stopped even if the code throws, so it never outlives the call.
            closer.stop();
        }
        return shown;
    }

    /**
     * A wrong repository password kept: the next session's Preferences can't load the security tab, yet OK saves an
     * editor option and the password corrected on the App Server tab, which then connects.
     */
    @Test(timeout = 60000)
    public void wrongRepositoryPasswordIsCorrectedInTheNextSession() throws Exception {
        System.setProperty("derby.drda.startNetworkServer", "true");
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        IdeFixture.ide();
        // the repository, booted again, asks its user app for the password app
        System.setProperty("derby.connection.requireAuthentication", "true");
        System.setProperty("derby.user.app", "app");
        try {
            // A Derby shutdown reports itself with an SQLException, and so does a database that
            // was never booted, so both are ignored.
            DriverManager.getConnection("jdbc:derby:" + System.getProperty("unify.home") + "/jboss/server/default/data/nxjrepo;shutdown=true");
        } catch (java.sql.SQLException notBootedOrShutDown) {
        }
        new File(IDEPreferences.projectDir).mkdirs();
        IDEPreferences.appServerType = "JBoss";
        IDEPreferences.appServerConnection = DatabaseConnection.getDefaultDSConnection();
        // This stores a wrong password, as a previous session would have left it in nxj.dat.
        IDEPreferences.appServerConnection.password = "wrong";
        IDEPreferences.store();
        // the next session
        IDEPreferences.appServerConnection = null;
        IDEPreferences.databasePasswords.clear();
        IDEPreferences.load();
        // The value is kept so OK's toggle can be checked and then restored in the finally block.
        final boolean lineNumbers = IDEPreferences.lineNumbers;
        try {
            List<Object> shown = closingMessages(new Runnable() {
                public void run() {
                    PreferencesDialog dialog = new PreferencesDialog();
                    button(dialog.getPanels()[1], IDEMsg.getMnemonicMessage("LineNumberShow").getText()).doClick();
                    for (JPanel panel : dialog.getPanels()) {
                        if (panel instanceof AppServerPanel) {
                            // The first password field on the App Server tab gets the password
                            // that derby.user.app now requires.
                            find(panel, JPasswordField.class).setText("app");
                        }
                    }
                    button(dialog.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
                }
            });
            // The first message shown must be the security database error, and OK still saves
            // after it.
            assertTrue(shown.toString(), shown.get(0).toString().startsWith(IDEMsg.getMessage("ErrorLoadingSecurityDatabase")));
            IDEPreferences.appServerConnection = null;
            IDEPreferences.databasePasswords.clear();
            // After a reload from nxj.dat, the toggled option is back and the repository
            // connection opens with the corrected password.
            IDEPreferences.load();
            assertEquals(!lineNumbers, IDEPreferences.lineNumbers);
            SecurityProviderPanel.getRepositoryConnection().close();
        } finally {
            IDEPreferences.appServerConnection = null;
            IDEPreferences.lineNumbers = lineNumbers;
        }
    }

    /**
     * Searches depth-first. A match is returned before its own children are searched, and the
     * result is null if nothing matches.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
