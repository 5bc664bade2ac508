package com.torrovo.util.javac;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.ListBuffer;
import com.sun.tools.javac.util.Log;
import com.sun.tools.javac.util.Name;
import com.sun.tools.javac.util.Options;
import com.sun.tools.javac.util.Position;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JavaCompiler
{
    private static final int GC_COUNT = 3;

    //============================================================
    public static boolean compile(Map options, String cp, PrintWriter writer,
                                  String[] sources) throws Throwable
    {
        return createCompiler(options, cp, writer).compile(sources);
    }

    public static JavaCompiler createCompiler(Map options, String cp,
                                              PrintWriter writer)
    {
        Context context = new Context();
        context.put(Log.outKey, writer);
        loadOptions(context, options, cp);
        return new JavaCompiler(context);
    }

    public static JavaCompiler createCompiler(Map options, String cp,
                                              ErrorLogger callback)
    {
        Context context = new Context();

        loadOptions(context, options, cp);
        if (callback != null) {
            CallbackLogger log = new CallbackLogger(context, callback);
            // Start the logger with an empty current source name.
            log.useSource(Name.Table.instance(context).empty);
        }
        return new JavaCompiler(context);
    }

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    private JavaCompiler(Context context)
    {
        v8JavaCompiler = com.sun.tools.javac.main.JavaCompiler.instance(context);
    }

    private JavaCompiler()
    {
        // never called
        throw new IllegalStateException();
    }

    public boolean compile(String[] sources) throws Throwable
    {
        // Build the list of source files.
        ListBuffer lb = new ListBuffer();
        lb.appendArray(sources);
        // Generate the list of source files to compile.
        List fileObjects = lb.toList();

        // Run the GC a few times before compiling.
        for (int ii = 0; ii < GC_COUNT; ++ii)
            System.gc();

        // Compile the list of files.
        v8JavaCompiler.compile(fileObjects);
        return (v8JavaCompiler.errorCount() == 0);
    }

    //============================================================
    // Private members
    //============================================================
    private com.sun.tools.javac.main.JavaCompiler v8JavaCompiler;

    private static void loadOptions(Context context, Map options, String cp)
    {
        Options sunOptions = Options.instance(context);
        Iterator iter = options.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            ((HashMap)sunOptions).put(entry.getKey(), entry.getValue());
        }

        sunOptions.put("-classpath", cp);
    }

    private static final class CallbackLogger extends Log
    {
        //------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------
        CallbackLogger(Context context, ErrorLogger callback)
        {
            super(context);
            this.callback = callback;
        }

        public void print(String s)
        {
            workBench.append(s);
        }

        public void println(String str)
        {
            StringBuilder sb = workBench;
            sb.append(str);
            sb.append('\n');
            str = sb.toString();
            callback.logMessage(str);
            sb.setLength(0);
        }

        private void formatAndLogError(String srcName, int pos, String str,
                                       boolean isWarning)
        {
            if (workBench.length() != 0)
                println("");

            int line, column;

            if (pos == 0) {
                line = 0;
                column = 0;
            } else {
                line = Position.line(pos);
                column = Position.column(pos);
            }

            if (isWarning)
                callback.logWarning(srcName, line, column, str);
            else
                callback.logError(srcName, line, column, str);
        }

        protected void printError(int pos, String msg, boolean isWarning)
        {
            // This method should never be called, but just in case it is.
            throw new IllegalStateException();
        }

        public void warning(int pos, String key, String arg0, String arg1,
                            String arg2, String arg3)
        {
            if (emitWarnings) {
                String str = getText("compiler.warn." + key,
                                     arg0, arg1, arg2, arg3, null, null, null);
                str = getText("compiler.warn.warning",
                              null, null, null, null, null, null, null) + str;
                formatAndLogError(currentSource().toString(), pos, str, true);
            }
            nwarnings++;
        }

        public void error(int pos, String key,
                   String arg0, String arg1, String arg2, String arg3,
                   String arg4, String arg5, String arg6)
        {
            String str = getText("compiler.err." + key,
                                 arg0, arg1, arg2, arg3, arg4, arg5, arg6);
            formatAndLogError(currentSource().toString(), pos, str, false);
            nerrors++;
        }

        public void error(int pos, String key, Object... args)
        {
            super.error(pos, key, args);
            String str = getText("compiler.err." + key, args);
            formatAndLogError(currentSource().toString(), pos, str, false);
        }

        public void warning(int pos, String key, Object... args)
        {
            super.warning(pos, key, args);
            String str = getText("compiler.warn." + key, args);
            str = getText("compiler.warn.warning") + str;
            formatAndLogError(currentSource().toString(), pos, str, true);
        }

        //============================================================
        // Private members
        //============================================================
        private ErrorLogger callback;
        private StringBuilder workBench = new StringBuilder();

        private static final boolean traceCalls = false;
    }
}
