package com.torrovo.nxj.ide.lotusScript;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * LotusScript written for the purpose (Builtins.lss: Print and built-in functions for texts,
 * conversions, dates, arrays, MsgBox and a Variant), converted by LotusParser, compiles against the
 * runtime (NotesFunction, NotesStringBuffer) in a class with the imports the Lotus import
 * writes, and running it prints what LotusScript prints.
 */
public class ConvertedScriptCompilesTest
{
    @Test
    public void convertedBuiltinsCompileAndRun() throws Exception
    {
        InputStream in = getClass().getResourceAsStream("Builtins.lss");
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
            source.write(b);
        in.close();
        // LotusParser keeps static state, and reset clears whatever an earlier parse left.
        LotusParser.reset();
        // getJava(1) gives class members only, so they are wrapped in a class together with the
        // runtime imports.
        String java = "import com.torrovo.nxj.mgr.*;\nimport com.torrovo.nxj.mgr.datatypes.*;\nimport com.torrovo.nxj.mgr.notes.*;\n\n"
            + "public class BuiltinsForm\n{\n" + LotusParser.parse(source.toString("UTF-8")).getJava(1) + "}\n";

        File dir = Files.createTempDirectory("converted").toFile();
        File file = new File(dir, "BuiltinsForm.java");
        Files.write(file.toPath(), java.getBytes("UTF-8"));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        // The test's own class path lets the runtime classes resolve. All compiler output goes
        // into messages.
        int rc = javac.run(null, messages, messages, "-nowarn", "-cp", System.getProperty("java.class.path"),
            "-d", dir.getPath(), file.getPath());
        // On failure, the message shows the generated source followed by the compiler output.
        assertEquals(java + messages, 0, rc);

        Locale locale = Locale.getDefault();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The US locale pins number formatting, as in 1,234.50. The locale and System.out are both
        // restored in finally, even when Initialize throws.
        Locale.setDefault(Locale.US);
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // The parent is the test's class loader, so the compiled class sees the same runtime
            // classes.
            Object form = new URLClassLoader(new URL[] { dir.toURI().toURL() }, getClass().getClassLoader())
                .loadClass("BuiltinsForm").newInstance();
            form.getClass().getMethod("Initialize").invoke(form);
        } finally {
            System.setOut(out);
            Locale.setDefault(locale);
        }
        // Splitting on \r?\n makes either line ending compare equal.
        assertEquals(Arrays.asList(
            "AL            12",                          // comma: next print zone of 14
            "6|25|-3|-2| 42|.5",                         // CInt rounds halves to even, Int/Fix, Str's sign space
            "lovelace|A97|odo loveloce|ada lovelace",    // Left past the end gives the whole text
            "2024|1|2024-02-29",                         // February 30 carries over to March 1
            "2|red+green+blue|True|1,234.50",
            "Converter: Saved ada lovelace",             // MsgBox on the server: logged, default button Yes
            "6",
            "many|6|1"),                                 // a Variant: a text, then a number; Select Case on it
            Arrays.asList(printed.toString("UTF-8").split("\r?\n")));
    }
}
