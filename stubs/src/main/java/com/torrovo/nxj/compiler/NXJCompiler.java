// Stand-in for the JBiz compiler (com.torrovo.nxj.compiler.NXJCompiler), which NXJCompilerSwitch
// loads by name and which is not part of this source tree. It compiles the sources it is handed
// with the JDK compiler (javax.tools): the switches map gives the javac options (-d, -classpath,
// -g, -encoding, -nowarn, -deprecation, -maxErrors), each error is reported through the
// ErrorLogger with its file, line and column, and the import setters add the imports their names
// say to the sources that are not plain Java, whose form declaration ("FORM Name") is turned into
// a class of the runtime's form class. Compile-time database connections are kept but not
// used: this stand-in does not check embedded SQL.
package com.torrovo.nxj.compiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class NXJCompiler {
    private final Map switches;
    private final Map connections;
    private final String outdir;
    private final ErrorLogger logger;
    private boolean bpmImports;
    private boolean waspImports;
    private boolean notesImports;

    private static final String[] RUNTIME_IMPORTS = {
        "com.torrovo.nxj.mgr.*", "com.torrovo.nxj.mgr.datatypes.*"
    };
    private static final String[] BPM_IMPORTS = {
        "com.torrovo.nxj.bpm.engine.client.*"
    };
    private static final String[] WASP_IMPORTS = {
        "org.idoox.wasp.*", "org.systinet.wasp.*"
    };
    private static final String[] NOTES_IMPORTS = {
        "com.torrovo.nxj.mgr.notes.*"
    };

    private NXJCompiler(Map switches, Map connections, String outdir, ErrorLogger logger) {
        this.switches = switches;
        this.connections = connections;
        this.outdir = outdir;
        this.logger = logger;
    }

    public static NXJCompiler createNXJCompiler(Map switches, Map connections, String outdir,
                                                ErrorLogger logger) {
        return new NXJCompiler(switches, connections, outdir, logger);
    }

    public void setBPMImports(boolean value) {
        bpmImports = value;
    }

    public void setWASPImports(boolean value) {
        waspImports = value;
    }

    public void setNotesImports(boolean value) {
        notesImports = value;
    }

    /**
     * Compiles the files; names that are not absolute are looked up under the output folder
     * given to the factory and then under its parent. Returns true when there were no errors.
     */
    public boolean compile(String[] files) throws IOException {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) {
            logError(files.length > 0 ? files[0] : "", 0, 0, "no Java compiler in this runtime");
            return false;
        }
        String encoding = option("-encoding");
        Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
        DiagnosticCollector diagnostics = new DiagnosticCollector();
        StandardJavaFileManager fm = javac.getStandardFileManager(diagnostics, Locale.getDefault(), charset);
        List units = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            File f = resolve(files[i]);
            if (!f.exists()) {
                logError(files[i], 0, 0, "file not found: " + f.getPath());
                return false;
            }
            if (f.getName().endsWith(".java")) {
                Iterator it = fm.getJavaFileObjects(new File[] {f}).iterator();
                units.add(it.next());
            } else {
                units.add(new SourceWithImports(f, f.getPath(), read(f, charset)));
            }
        }

        List options = new ArrayList();
        String dest = option("-d");
        if (dest == null) {
            dest = outdir;
        }
        new File(dest).mkdirs();
        options.add("-d");
        options.add(dest);
        String cp = option("-classpath");
        String own = System.getProperty("java.class.path");
        options.add("-classpath");
        options.add(cp == null || cp.length() == 0 ? own + File.pathSeparator + dest
                    : cp + File.pathSeparator + dest + File.pathSeparator + own);
        if (switches.containsKey("-g")) {
            options.add("-g");
        }
        if (switches.containsKey("-nowarn")) {
            options.add("-nowarn");
        }
        if (switches.containsKey("-deprecation")) {
            options.add("-deprecation");
        }
        options.add("-encoding");
        options.add(charset.name());
        options.add("-proc:none");
        int maxErrors = -1;
        if (option("-maxErrors") != null) {
            maxErrors = Integer.parseInt(option("-maxErrors"));
        }

        boolean ok;
        try {
            ok = javac.getTask((Writer)null, fm, diagnostics, options, null, units).call().booleanValue();
        } finally {
            fm.close();
        }
        int errors = 0;
        for (Iterator it = diagnostics.getDiagnostics().iterator(); it.hasNext();) {
            Diagnostic d = (Diagnostic)it.next();
            String name = sourceName(d);
            int line = (int)Math.max(0, d.getLineNumber());
            int col = (int)Math.max(0, d.getColumnNumber());
            String msg = d.getMessage(Locale.getDefault());
            if (d.getKind() == Diagnostic.Kind.ERROR) {
                if (maxErrors < 0 || errors < maxErrors) {
                    logError(name, line, col, msg);
                }
                errors++;
            } else if (!switches.containsKey("-nowarn")) {
                if (logger != null) {
                    logger.logWarning(name, line, col, msg);
                } else {
                    System.out.println(name + ":" + line + ":" + col + ":Warning:" + msg);
                }
            }
        }
        return ok && errors == 0;
    }

    private String option(String key) {
        Object value = switches.get(key);
        return value == null ? null : value.toString();
    }

    private File resolve(String name) {
        File f = new File(name);
        if (f.isAbsolute()) {
            return f;
        }
        File base = new File(outdir);
        File candidate = new File(base, name);
        if (!candidate.exists() && base.getParentFile() != null) {
            File other = new File(base.getParentFile(), name);
            if (other.exists()) {
                return other;
            }
        }
        return candidate;
    }

    private static String sourceName(Diagnostic d) {
        Object src = d.getSource();
        if (src instanceof SourceWithImports) {
            return ((SourceWithImports)src).displayName;
        }
        if (src instanceof JavaFileObject) {
            return new File(((JavaFileObject)src).toUri()).getPath();
        }
        return "";
    }

    private void logError(String file, int line, int col, String msg) {
        if (logger != null) {
            logger.logError(file, line, col, msg);
        } else {
            System.out.println(file + ":" + line + ":" + col + ":Error:" + msg);
        }
    }

    private static String read(File f, Charset charset) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            byte[] data = new byte[(int)f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, charset);
        } finally {
            in.close();
        }
    }

    /**
     * A source that is not plain Java, given to javac under the name of the class it declares
     * with the runtime imports and those switched on put after its package statement.
     */
    private class SourceWithImports extends SimpleJavaFileObject {
        final String displayName;
        final String text;

        SourceWithImports(File file, String displayName, String source) {
            super(URI.create("string:///" + className(file).replace('.', '/') + Kind.SOURCE.extension),
                  Kind.SOURCE);
            this.displayName = displayName;
            StringBuffer imports = new StringBuffer();
            addImports(imports, RUNTIME_IMPORTS);
            if (bpmImports) {
                addImports(imports, BPM_IMPORTS);
            }
            if (waspImports) {
                addImports(imports, WASP_IMPORTS);
            }
            if (notesImports) {
                addImports(imports, NOTES_IMPORTS);
            }
            // The imports go in front of the line after the package statement (or the first), on
            // no line of their own, so that the class keeps the source's lines: errors and the
            // debugger's breakpoints and stops use them.
            int at = packageEnd(source);
            text = source.substring(0, at) + imports + formToClass(source.substring(at));
        }

        private void addImports(StringBuffer buf, String[] names) {
            for (int i = 0; i < names.length; i++) {
                buf.append("import ").append(names[i]).append(';');
            }
        }

        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            return text;
        }
    }

    /**
     * The JBiz form declaration ("FORM Name" or "ACTIVITY FORM Name", with or without "extends
     * Base") becomes a class of the runtime's form class with the constructor the runtime makes
     * forms with (NXJSession: form name, session, previous form). Line breaks are kept, so error
     * lines stay those of the source.
     */
    public static String formToClass(String source) {
        java.util.regex.Matcher m = java.util.regex.Pattern
            .compile("^([ \\t]*)(ACTIVITY FORM|FORM)\\s+(\\w+)([^{]*)\\{", java.util.regex.Pattern.MULTILINE)
            .matcher(source);
        if (!m.find()) {
            return source;
        }
        String name = m.group(3);
        String rest = m.group(4);
        String base = m.group(2).startsWith("ACTIVITY") ? "com.torrovo.nxj.mgr.NXJActivityForm" : "com.torrovo.nxj.mgr.NXJForm";
        if (!rest.trim().startsWith("extends")) {
            rest = " extends " + base + rest;
        }
        return source.substring(0, m.start()) + m.group(1) + "public class " + name + rest + "{ public " + name
            + "(String name, com.torrovo.nxj.mgr.NXJSession session, com.torrovo.nxj.mgr.NXJForm previous) {"
            + " super(name, session, previous); }" + source.substring(m.end());
    }

    private static int packageEnd(String source) {
        java.util.regex.Matcher m = java.util.regex.Pattern
            .compile("^\\s*package\\s+[\\w.]+\\s*;[^\\n]*\\n", java.util.regex.Pattern.MULTILINE)
            .matcher(source);
        return m.find() ? m.end() : 0;
    }

    private static String className(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
