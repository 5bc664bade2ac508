package com.torrovo.util.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torrovo.util.ExplodingJarOutputStream;

/**
 * The EAR rewriting the deployers do: a config jar inside the EAR gets its properties rewritten
 * (a setting replaced, one deleted, one added, a hand-edited one kept), other entries are skipped,
 * and the result is written both as a jar and exploded into a directory.
 */
public class JarTransformerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesPropertiesOfANestedJarWhileExploding() throws Exception {
        // The config jar is built in memory and stored as one entry of the EAR.
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        JarOutputStream innerOut = new JarOutputStream(inner);
        innerOut.putNextEntry(new JarEntry("quartz.properties"));
        // ISO-8859-1, because Properties.load(InputStream) reads that encoding.
        innerOut.write(("# scheduler\norg.quartz.jobStore.selectWithLockSQL=SELECT 1\n"
                + "org.quartz.dataSource.url=jdbc:old\nlogin.module=LDAP\n").getBytes("ISO-8859-1"));
        innerOut.putNextEntry(new JarEntry("other.txt"));
        innerOut.write("unchanged".getBytes());
        innerOut.close();
        File ear = tmp.newFile("app.ear");
        JarOutputStream earOut = new JarOutputStream(new FileOutputStream(ear));
        earOut.putNextEntry(new JarEntry("NXJCCConfig.jar"));
        earOut.write(inner.toByteArray());
        earOut.putNextEntry(new JarEntry("lib/skipped.jar"));
        // A single byte is enough, since this entry is skipped and never read.
        earOut.write(1);
        earOut.close();

        HashMap settings = new HashMap();
        // DELETE_KEY removes the key from the file.
        settings.put("org.quartz.jobStore.selectWithLockSQL", PropertiesTransformer.DELETE_KEY);
        // The backslashes must survive being written and loaded again, so this exact string comes
        // back.
        settings.put("org.quartz.dataSource.url", "jdbc:derby:C:\\work\\db");
        // This key is not in the file, so it is added.
        settings.put("org.quartz.dataSource.user", "cc");
        // The file holds LDAP, which differs from the default NXJ. It counts as hand-edited and
        // stays, instead of becoming CSV.
        settings.put("login.module", "CSV");
        HashMap defaults = new HashMap();
        defaults.put("login.module", "NXJ");
        HashMap entries = new HashMap();
        // The entries map is keyed by entry name inside the nested jar. The earMap below is keyed
        // by name inside the EAR.
        entries.put("quartz.properties", new PropertiesTransformer(settings, defaults));
        HashMap earMap = new HashMap();
        earMap.put("NXJCCConfig.jar", new JarTransformer(entries));
        earMap.put("lib/skipped.jar", SkipTransformer.singleton);

        File explodeDir = new File(tmp.getRoot(), "exploded");
        File dest = new File(tmp.getRoot(), "out.ear");
        FileOutputStream destStream = new FileOutputStream(dest);
        // Every entry goes both to destStream and into explodeDir.
        JarOutputStream out = new ExplodingJarOutputStream(destStream, explodeDir, Locale.getDefault());
        JarFile in = new JarFile(ear);
        for (java.util.Enumeration e = in.entries(); e.hasMoreElements();) {
            JarEntry entry = (JarEntry) e.nextElement();
            // Every EAR entry needs a transformer in earMap. A missing one gives a
            // NullPointerException here.
            assertTrue(((FileTransformer) earMap.get(entry.getName())).transformFile(in, entry, out));
        }
        // Closed before the results are read, so the jar and the exploded files are complete.
        out.close();
        in.close();

        assertFalse(new File(explodeDir, "lib/skipped.jar").exists());
        File explodedJar = new File(explodeDir, "NXJCCConfig.jar");
        // The nested jar is exploded as a jar file, not as a directory.
        assertTrue(explodedJar.isFile());
        JarFile config = new JarFile(explodedJar);
        Properties p = new Properties();
        p.load(config.getInputStream(config.getEntry("quartz.properties")));
        assertNull(p.getProperty("org.quartz.jobStore.selectWithLockSQL"));
        assertEquals("jdbc:derby:C:\\work\\db", p.getProperty("org.quartz.dataSource.url"));
        assertEquals("cc", p.getProperty("org.quartz.dataSource.user"));
        assertEquals("LDAP", p.getProperty("login.module"));
        // 9 is the length of "unchanged", copied as it was.
        assertEquals(9, config.getEntry("other.txt").getSize());
        config.close();

        // The jar written alongside holds the same entries.
        JarInputStream written = new JarInputStream(new FileInputStream(dest));
        assertEquals("NXJCCConfig.jar", written.getNextJarEntry().getName());
        // The skipped entry is absent from the written jar too.
        assertNull(written.getNextJarEntry());
        written.close();
    }
}
