package com.torrovo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

public class EncryptUtilTest {

    /** Runs the tool as its users do (it ends the JVM) and decodes what it prints. */
    @Test
    public void printedEncodingDecodesBackToThePassword() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child reuses this JVM and its class path, so the tool's classes are found. Merging
        // stderr keeps it out of the line that is read.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.torrovo.util.EncryptUtil", "secret").redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // The line is read before waitFor.
        String line = r.readLine();
        assertEquals(0, p.waitFor());
        String prefix = "Encrypted Password = ";
        assertTrue(line, line.startsWith(prefix));
        assertEquals("secret", UBase64.decodeObject(line.substring(prefix.length())));
    }

    @Test
    public void basicCredentialsAreStandardBase64() {
        // HTTP Basic authentication sends this encoding to and from browsers.
        assertEquals("Z3Vlc3Q6", UBase64.encodeObject("guest:"));
        // One byte becomes two characters plus "==", and two bytes become three plus "=".
        assertEquals("YQ==", UBase64.encode("a".getBytes()));
        assertEquals("YWI=", UBase64.encode("ab".getBytes()));
        assertEquals("ab", new String(UBase64.decode("YWI=")));
        assertEquals("user:p\u00e4ss", UBase64.decodeObject(UBase64.encodeObject("user:p\u00e4ss")));
    }
}
