package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.util.VersionInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * J22: Help > About opens the About box with the product's title, version and copyright, and closes on OK; the help
 * actions hand the documentation URL and the installed Javadoc index to the browser named by unify.browser.
 */
public class HelpAboutTest {

    /**
     * True if a JLabel at any depth under c contains the text. String.valueOf makes a null label
     * text "null", so contains never gets null.
     */
    static boolean hasLabel(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).contains(text)
                    || child instanceof Container && hasLabel((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the About box that is showing, or null; a hidden or disposed box from an earlier run
     * is skipped.
     */
    static AboutBox showingAboutBox() {
        for (Window w : Window.getWindows()) {
            if (w instanceof AboutBox && w.isShowing()) {
                return (AboutBox) w;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void aboutBoxShowsProductAndHelpReachesBrowser() throws Exception {
        IdeFixture.ide();
        final Action about = (Action) IDEActions.getActions().get(IDE.HELP_ABOUT_ACTION);
        // Posted with invokeLater because the action may not return until the box is closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                about.actionPerformed(null);
            }
        });
        AboutBox box;
        // Polled from the test thread; the 60 s timeout bounds the wait.
        while ((box = showingAboutBox()) == null) {
            Thread.sleep(50);
        }
        assertEquals(IDEMsg.getMessage("IDETitle"), box.getTitle());
        assertTrue(hasLabel(box.getContentPane(), VersionInfo.getProductAndVersion(2)));
        assertTrue(hasLabel(box.getContentPane(), VersionInfo.getCopyrights(2)[0].split(" ")[0]));
        final AboutBox shown = box;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PreferencesTest.button(shown.getContentPane(), IDEMsg.getMnemonicMessage("OkMM").getText()).doClick();
            }
        });
        assertFalse(box.isShowing());

        // The browser: a script that notes what it is asked to open.
        File dir = Files.createTempDirectory("nxjbrowser").toFile();
        final File log = new File(dir, "opened.txt");
        File browser = new File(dir, "browser.sh");
        FileWriter w = new FileWriter(browser);
        // The script appends its arguments as one line per call, so both help actions' requests
        // land in one log.
        w.write("#!/bin/sh\necho \"$@\" >> " + log.getPath() + "\n");
        w.close();
        browser.setExecutable(true);
        // setProperty returns the previous value, which is put back below; null means the property
        // was unset.
        String previousBrowser = System.setProperty("unify.browser", browser.getPath());
        File javadoc = new File(System.getProperty("unify.home"), "doc/enUS/javadoc_index.html");
        javadoc.getParentFile().mkdirs();
        // Created empty so the Javadoc action has an installed index to hand over.
        javadoc.createNewFile();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((Action) IDEActions.getActions().get(IDE.HELP_DOCUMENTATION_ACTION)).actionPerformed(null);
                ((Action) IDEActions.getActions().get(IDE.HELP_JAVADOC_ACTION)).actionPerformed(null);
            }
        });
        // The property is restored right after both actions have run on the event thread.
        if (previousBrowser != null) {
            System.setProperty("unify.browser", previousBrowser);
        } else {
            System.clearProperty("unify.browser");
        }
        String opened = new String(Files.readAllBytes(log.toPath()));
        assertTrue(opened, opened.contains("-remote openurl(http://"));
        assertTrue(opened, opened.contains("file:" + javadoc.getCanonicalPath() + ",new-window)"));
    }
}
