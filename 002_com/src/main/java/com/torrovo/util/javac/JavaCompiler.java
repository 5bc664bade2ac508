/*
 * Turns an option map and a classpath into name/value pairs once, when the instance is built. On
 * each compile it runs the system compiler over the given files, passing only the options that
 * compiler or its file manager recognises. The factory used decides where diagnostics go: either
 * the PrintWriter or an ErrorLogger reached through CallbackLogger, and the other one is null. A
 * file manager is created for each compile and closed afterwards, even when compiling throws.
 */
package com.torrovo.util.javac;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles Java sources in this process through the JDK's compiler (javax.tools). Options are
 * javac options mapped to their value ("true" for a flag); options this javac does not know are
 * left out. Messages go to a writer, or to an ErrorLogger with file, line and column.
 */
public final class JavaCompiler
{
    /**
     * Number of System.gc requests made before each compilation.
     */
    private static final int GC_COUNT = 3;

    //============================================================
    public static boolean compile(Map options, String cp, PrintWriter writer,
                                  String[] sources) throws Throwable
    {
        // Builds a compiler that reports to the writer and runs it once; the result is true only
        // if compilation succeeded.
        return createCompiler(options, cp, writer).compile(sources);
    }

    public static JavaCompiler createCompiler(Map options, String cp,
                                              PrintWriter writer)
    {
        // No listener is set for this instance, so the compiler prints its diagnostics to the
        // writer.
        return new JavaCompiler(loadOptions(options, cp), writer, null);
    }

    public static JavaCompiler createCompiler(Map options, String cp,
                                              ErrorLogger callback)
    {
        // With a null writer, any compiler output that is not a diagnostic goes to System.err.
        return new JavaCompiler(loadOptions(options, cp), null, callback);
    }

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    private JavaCompiler(java.util.List options, PrintWriter writer, ErrorLogger callback)
    {
        this.options = options;
        this.writer = writer;
        this.callback = callback;
    }

    private JavaCompiler()
    {
        // never called
        throw new IllegalStateException();
    }

    public boolean compile(String[] sources) throws Throwable
    {
        javax.tools.JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // ToolProvider returns null when the running Java has no compiler, as in a runtime-only
        // installation.
        if (compiler == null)
            throw new IllegalStateException("No Java compiler in this runtime (a JRE without javac)");
        DiagnosticListener listener = callback == null ? null : new CallbackLogger(callback);
        StandardJavaFileManager fileManager =
            compiler.getStandardFileManager(listener, null, null);
        try {
            // Build the list of source files.
            java.util.List files = new ArrayList();
            for (int ii = 0; ii < sources.length; ++ii)
                files.add(new File(sources[ii]));
            // Paths are taken as given; relative ones resolve against the working directory.
            Iterable fileObjects = fileManager.getJavaFileObjectsFromFiles(files);

            // Run the GC a few times before compiling.
            for (int ii = 0; ii < GC_COUNT; ++ii)
                System.gc();

            // Compile the list of files.
            Boolean ok = compiler.getTask(writer, fileManager, listener,
                                          knownOptions(compiler, fileManager), null, fileObjects).call();
            // call() returns true only when every source compiled without errors.
            return ok.booleanValue();
        }
        finally {
            // Closing releases the files and archives the file manager opened during compilation.
            fileManager.close();
        }
    }

    //============================================================
    // Private members
    //============================================================
    private final java.util.List options;
    private final PrintWriter writer;
    private final ErrorLogger callback;

    private static java.util.List loadOptions(Map options, String cp)
    {
        java.util.List list = new ArrayList();
        Iterator iter = options.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Each map entry becomes a {name, value} pair; a key or value that is not a String
            // throws ClassCastException.
            list.add(new String[] {(String)entry.getKey(), (String)entry.getValue()});
        }

        // The classpath is added after all map entries, so it is always present and comes last.
        list.add(new String[] {"-classpath", cp});
        return list;
    }

    private java.util.List knownOptions(javax.tools.JavaCompiler compiler,
                                        StandardJavaFileManager fileManager)
    {
        // Example: options {"-g":"true", "-foo":"x"} with cp "lib" give ["-proc:none", "-g",
        // "-classpath", "lib"], provided javac reports that -g takes no argument and neither tool
        // knows -foo.
        java.util.List args = new ArrayList();
        // The compiler this class was written for ran no annotation processors.
        args.add("-proc:none");
        for (Iterator i = options.iterator(); i.hasNext();) {
            String[] option = (String[])i.next();
            // Paths and the encoding are options of the file manager.
            int argCount = compiler.isSupportedOption(option[0]);
            if (argCount < 0)
                argCount = fileManager.isSupportedOption(option[0]);
            if (argCount < 0)
                continue;
            args.add(option[0]);
            // A value is passed only for options that take one; for a flag its "true" value is
            // dropped.
            if (argCount > 0)
                args.add(option[1]);
        }
        return args;
    }

    private static final class CallbackLogger implements DiagnosticListener
    {
        //------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------
        CallbackLogger(ErrorLogger callback)
        {
            this.callback = callback;
        }

        public void report(Diagnostic diagnostic)
        {
            // The message text is rendered in the default locale.
            String str = diagnostic.getMessage(Locale.getDefault());
            Object source = diagnostic.getSource();
            if (source == null) {
                // A diagnostic without a source has no file to point at, so it goes out as a plain
                // message.
                callback.logMessage(str + '\n');
                return;
            }
            String srcName = source instanceof JavaFileObject
                ? ((JavaFileObject)source).getName() : source.toString();
            int line, column;

            // NOPOS means the diagnostic has no source position; line and column 0 then stand for
            // "unknown".
            if (diagnostic.getPosition() == Diagnostic.NOPOS) {
                line = 0;
                column = 0;
            } else {
                line = (int)diagnostic.getLineNumber();
                column = (int)diagnostic.getColumnNumber();
            }

            // ERROR goes to logError, NOTE and OTHER go to logMessage, and every other kind, such
            // as WARNING or MANDATORY_WARNING, goes to logWarning; only plain messages get a
            // trailing newline.
            if (diagnostic.getKind() == Diagnostic.Kind.ERROR)
                callback.logError(srcName, line, column, str);
            else if (diagnostic.getKind() == Diagnostic.Kind.NOTE
                     || diagnostic.getKind() == Diagnostic.Kind.OTHER)
                callback.logMessage(str + '\n');
            else
                callback.logWarning(srcName, line, column, str);
        }

        //============================================================
        // Private members
        //============================================================
        private ErrorLogger callback;
    }
}
