package com.torrovo.util;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Diagnostic trace output by component. Each call names a component number (short) and a level
 * bit (1, 2, 4, 8 ... 64); a message is written when the level bit is set in that component's
 * mask. The masks come from the system property nxj.trace, a list such as "23:12,27:255" or
 * "*:1" (component ':' mask, '*' for every component); without the property nothing is traced.
 * Output goes to standard error, or appended to the file named by nxj.trace.file.
 */
public final class Trace
{
    private static final int COMPONENTS = 256;
    /**
     * Indexed by component number, so only components 0 to 255 can be enabled.
     */
    private static final int[] masks = new int[COMPONENTS];
    private static PrintStream out = System.err;

    static
    {
        String spec = System.getProperty("nxj.trace");
        if (spec != null)
        {
            // Entries may be separated by commas, spaces or both.
            StringTokenizer tok = new StringTokenizer(spec, ", ");
            while (tok.hasMoreTokens())
            {
                String entry = tok.nextToken();
                int colon = entry.indexOf(':');
                try
                {
                    String comp = colon < 0 ? entry : entry.substring(0, colon);
                    // An entry without ':' enables every level bit (-1). Integer.decode also
                    // accepts hex, so "23:0xC" equals "23:12" and sets bits 4 and 8.
                    int mask = colon < 0 ? -1 : Integer.decode(entry.substring(colon + 1)).intValue();
                    // "*" ORs the mask into every component, so it adds to entries given before or
                    // after it rather than replacing them.
                    if ("*".equals(comp))
                    {
                        for (int i = 0; i < COMPONENTS; i++)
                        {
                            masks[i] |= mask;
                        }
                    }
                    else
                    {
                        // A number outside 0 to 255 throws ArrayIndexOutOfBoundsException. That,
                        // and a bad number, end up in the catch below, and only that entry is
                        // skipped.
                        masks[Integer.parseInt(comp)] |= mask;
                    }
                }
                catch (RuntimeException e)
                {
                    System.err.println("Trace: ignoring bad nxj.trace entry " + entry);
                }
            }
        }
        String file = System.getProperty("nxj.trace.file");
        if (file != null)
        {
            try
            {
                // Opened for appending with auto-flush, so a restart does not erase earlier output
                // and lines reach the file at once.
                out = new PrintStream(new java.io.FileOutputStream(file, true), true);
            }
            catch (java.io.IOException e)
            {
                // If the file cannot be opened, out stays System.err.
                System.err.println("Trace: cannot open " + file + ", tracing to standard error");
            }
        }
    }

    private Trace()
    {
    }

    /**
     * @return true when messages of this component and level are written.
     */
    public static boolean isTraceEnabled(short component, int level)
    {
        // A negative component or one of 256 or more is never enabled. A level with several bits
        // passes when any one of them is set, and level 0 never does.
        return component >= 0 && component < COMPONENTS && (masks[component] & level) != 0;
    }

    public static void trace(short component, int level, String message)
    {
        trace(component, level, message, null);
    }

    /**
     * Writes the message, and the stack trace of t when given, if the component and level are
     * enabled.
     */
    public static void trace(short component, int level, String message, Throwable t)
    {
        if (!isTraceEnabled(component, level))
        {
            return;
        }
        // Locks on the stream so that a message and its stack trace from one thread are not
        // interleaved with those of another.
        synchronized (out)
        {
            // A new SimpleDateFormat on each call means no format instance is shared between
            // threads.
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
                    + " [" + Thread.currentThread().getName() + "] " + component + "/" + level
                    + ": " + message);
            if (t != null)
            {
                t.printStackTrace(out);
            }
        }
    }
}
