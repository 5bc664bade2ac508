package com.torrovo.nxj.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * J7/J8: the make compiles a project's sources through NXJCompilerSwitch, which loads the compiler
 * by name; classes land in the output folder and an error comes back with its line.
 */
public class NXJCompilerSwitchTest {

    /**
     * Records only errors, as "file:line", so the test can check the reported line. Warnings and
     * messages are dropped.
     */
    static class Log implements ErrorLogger {
        List errors = new ArrayList();

        public void logError(String file, int line, int column, String message) {
            errors.add(file + ":" + line);
        }

        public void logWarning(String file, int line, int column, String message) {
        }

        public void logMessage(String message) {
        }
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void compilesAndReportsErrorLine() throws Exception {
        File src = Files.createTempDirectory("nxjsrc").toFile();
        File classes = new File(src, "Classes");
        classes.mkdirs();
        File out = Files.createTempDirectory("nxjout").toFile();
        write(new File(src, "Good.java"), "public class Good {\n    int twice(int x) { return 2 * x; }\n}\n");
        write(new File(src, "Bad.java"), "public class Bad {\n    int f() {\n        return undefinedName;\n    }\n}\n");
        HashMap switches = new HashMap();
        switches.put("-d", out.getPath());
        // -g is a flag without a value, so it maps to an empty string.
        switches.put("-g", "");

        Log log = new Log();
        NXJCompilerSwitch good = NXJCompilerSwitch.createNXJCompiler(switches, new HashMap(), classes.getPath(), log);
        assertTrue(good.compile(new String[] {"Good.java"}));
        assertTrue(new File(out, "Good.class").exists());
        assertTrue(log.errors.isEmpty());

        // The same Log is reused, so the count of 1 relies on the good compile having logged no
        // error.
        NXJCompilerSwitch bad = NXJCompilerSwitch.createNXJCompiler(switches, new HashMap(), classes.getPath(), log);
        assertFalse(bad.compile(new String[] {"Bad.java"}));
        assertEquals(1, log.errors.size());
        assertTrue(((String)log.errors.get(0)).endsWith("Bad.java:3"));
    }
}
