package com.torrovo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.JTextArea;

import org.junit.Test;

import com.torrovo.license.LicenseException;

public class CacheBufferTest {

    @Test
    public void initializeRefusesWithoutTheLicenseModule() {
        // The licence module is not on the test class path, so initialize fails to load it.
        try {
            CacheBuffer.initialize();
            fail("the licence check passed");
        } catch (LicenseException e) {
            assertEquals(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_CANNOT_LOAD"), e.getMessage());
        }
        try {
            // After the failed initialize, every feature is refused. The message only starts with
            // the text, so startsWith is used.
            CacheBuffer.enumGlobalBuffer(0);
            fail("a feature was granted without a licence");
        } catch (LicenseException e) {
            assertTrue(e.getMessage().startsWith(UtilMsg.getMessage(Locale.getDefault(), "LICENSE_NOT_INITIALIZED")));
        }
    }

    @Test
    public void updateLicenseKeyToolRefusesAKey() throws Exception {
        // These system properties are never cleared, so later tests in the same JVM still see
        // them.
        System.setProperty("product", "NXJ");
        System.setProperty("lickey.path", "target/no-such-license.key");
        UpdateLicenseKey tool = new UpdateLicenseKey();
        try {
            // A key of the full length (34 characters for 180 bits) is checked as it is typed.
            tool.m_tfieldKey.setText("ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF");
            // The check runs inside setText, because the text area is read straight afterwards.
            String shown = findTextArea(tool.getContentPane()).getText();
            assertEquals("License module could not be loaded into memory.", shown);
        } finally {
            tool.dispose();
        }
    }

    /**
     * Searches depth first and returns the first JTextArea found, or null if there is none.
     */
    private static JTextArea findTextArea(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextArea) {
                return (JTextArea) child;
            }
            if (child instanceof Container) {
                JTextArea found = findTextArea((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
