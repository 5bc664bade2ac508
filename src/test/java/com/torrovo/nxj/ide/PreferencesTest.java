package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.torrovo.nxj.datasource.DataSourceDescriptor;

/**
 * J20: options changed in the Preferences dialog are written to nxj.dat in the user's home when OK is pressed, and
 * read back when the preferences are loaded again.
 */
public class PreferencesTest {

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
        // An open project: its class loader loads the driver of a connection that names no jar.
        IdeFixture.newProject("prefs");
        // The security tab reads its settings from the repository that the app-server connection names.
        Connection repository = DriverManager.getConnection("jdbc:derby:memory:nxjrepo;create=true");
        repository.createStatement().execute("CREATE TABLE nxjSecurityConfig (propertyName VARCHAR(254), propertyValue VARCHAR(2000))");
        repository.createStatement().execute("INSERT INTO nxjSecurityConfig VALUES ('nxj.security.provider.factory', 'com.torrovo.nxj.security.provider.demo.DemoProviderFactory')");
        IDEPreferences.appServerConnection = new DatabaseConnection("NXJDS", "", DataSourceDescriptor.EMBEDDED_DERBY_JDBC1, "", "", "",
                DataSourceDescriptor.EMBEDDED_DERBY_JDBC1, "jdbc:derby:memory:nxjrepo", "", true);
        final File dat = new File(System.getProperty("user.home"), "nxj.dat");
        dat.delete();
        final File projects = new File(System.getProperty("unify.work"), "myprojects");
        projects.mkdirs();
        final boolean promptForDelete = IDEPreferences.promptForDelete;
        String projectDir = IDEPreferences.projectDir;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PreferencesDialog dialog = new PreferencesDialog();
                GeneralOptionsPanel general = (GeneralOptionsPanel) dialog.getPanels()[0];
                general.numberOfRecentFiles.setText("3");
                general.projectDirField.setText(projects.getPath());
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

        IDEPreferences.maxFiles = IDEPreferences.MAX_SAVED_FILES;
        IDEPreferences.promptForDelete = promptForDelete;
        IDEPreferences.maxErrors = IDEPreferences.UNLIMITED_ERRORS;
        IDEPreferences.projectDir = "";
        IDEPreferences.appServerConnection = null;
        IDEPreferences.load();
        try {
            assertEquals(3, IDEPreferences.maxFiles);
            assertEquals(!promptForDelete, IDEPreferences.promptForDelete);
            assertEquals(33, IDEPreferences.maxErrors);
            assertEquals(projects.getPath(), IDEPreferences.projectDir);
            assertEquals("jdbc:derby:memory:nxjrepo", IDEPreferences.appServerConnection.url);
        } finally {
            // the other tests run with the defaults
            IDEPreferences.maxFiles = IDEPreferences.MAX_SAVED_FILES;
            IDEPreferences.promptForDelete = promptForDelete;
            IDEPreferences.maxErrors = IDEPreferences.UNLIMITED_ERRORS;
            IDEPreferences.appServerConnection = null;
            IDEPreferences.projectDir = projectDir;
        }
    }
}
