package com.torrovo.util.javac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCompilerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written in the default charset. The sources used are ASCII.
     */
    private File source(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** The way the build calls it: options map (with an old-style "-v" flag), class path, writer. */
    @Test
    public void compilesIntoTheOutputDirectory() throws Throwable {
        File src = source("Hello.java", "public class Hello { public static String hi() { return \"hi\"; } }\n");
        File out = tmp.newFolder("classes");
        HashMap options = new HashMap();
        options.put("-d", out.getPath());
        // The old-style "-v" flag must be accepted without any message, as checked below.
        options.put("-v", "true");
        options.put("-encoding", "UTF8");
        StringWriter messages = new StringWriter();
        // The second argument is the class path.
        boolean ok = JavaCompiler.createCompiler(options, tmp.getRoot().getPath(), new PrintWriter(messages))
                .compile(new String[] {src.getPath()});
        assertTrue(messages.toString(), ok);
        // A successful compile prints nothing.
        assertEquals("", messages.toString());
        assertTrue(new File(out, "Hello.class").isFile());
    }

    @Test
    public void errorsReachTheLoggerWithTheirPlace() throws Throwable {
        File src = source("Broken.java", "public class Broken {\n  int x = \"text\";\n}\n");
        HashMap options = new HashMap();
        options.put("-d", tmp.newFolder("out").getPath());
        final List errors = new ArrayList();
        // Records only file:line:column of each error. Warnings and messages are ignored.
        ErrorLogger logger = new ErrorLogger() {
            public void logError(String file, int line, int column, String message) {
                errors.add(new File(file).getName() + ":" + line + ":" + column);
            }
            public void logWarning(String file, int line, int column, String message) {
            }
            public void logMessage(String message) {
            }
        };
        assertFalse(JavaCompiler.createCompiler(options, "", logger).compile(new String[] {src.getPath()}));
        assertEquals("[Broken.java:2:11]", errors.toString());
    }
}
