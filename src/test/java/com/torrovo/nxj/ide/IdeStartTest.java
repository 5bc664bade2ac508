package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.license.LicenseException;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * J1: the IDE's start. Without a licence the check refuses; behind the check the main window is
 * built the way IDE.main builds it and has its menus.
 */
public class IdeStartTest {

    @Test
    public void licenceCheckRefusesWithoutKey() {
        try {
            // initBufferFlags is the licence check. Without a key it must throw LicenseException;
            // returning normally fails the test.
            IDE.initBufferFlags();
            fail("the licence check passed without a licence");
        } catch (LicenseException expected) {
            // the IDE shows the licensing error and ends
        }
    }

    @Test
    public void mainWindowOpensWithMenus() throws Exception {
        // Fresh empty folders, so the window is built with no installation and no earlier work.
        File home = Files.createTempDirectory("nxjhome").toFile();
        File work = Files.createTempDirectory("nxjwork").toFile();
        System.setProperty("unify.home", home.getPath());
        System.setProperty("unify.work", work.getPath());
        final IDE[] ide = new IDE[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                UDebug.initialize(UDebug.LEVEL_NO_LOGGING);
                // The same steps as IdeFixture, without loading preferences.
                IDE.TITLE = IDE.IDE_TITLE;
                IDE.defaultLAFName = "default.laf";
                ide[0] = new IDE();
                ide[0].setVisible(true);
            }
        });
        try {
            JMenuBar bar = ide[0].getJMenuBar();
            // More than three menus, with File first, matched by its localized mnemonic text.
            assertTrue(bar.getMenuCount() > 3);
            assertEquals(IDEMsg.getMnemonicMessage("FileMM").getText(), bar.getMenu(0).getText());
            assertTrue(ide[0].isShowing());
        } finally {
            // Disposed in finally on the event thread, even when an assertion fails.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ide[0].dispose();
                }
            });
        }
    }
}
