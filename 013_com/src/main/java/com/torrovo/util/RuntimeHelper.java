package com.torrovo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.Locale;

/**
 * Starts external commands.
 */
public class RuntimeHelper
{
    /**
     * Starts the command line and returns at once.
     */
    public static Process exec(String command) throws IOException
    {
        return Runtime.getRuntime().exec(command);
    }

    /**
     * Runs the command in dir (null: the current directory) and waits for it. Its standard output
     * and error go to the two reader threads (already started); the callback, when given, gets the
     * process first.
     *
     * @return the exit code, once both streams have been read.
     */
    public static int execAndWait(String[] cmd, File dir, ReaderThread out, ReaderThread err,
                                  ProcessCallback callback) throws IOException
    {
        Process process = Runtime.getRuntime().exec(cmd, null, dir);
        if (callback != null)
        {
            // Runs before the readers start, e.g. to write to the process's standard input, which
            // is not closed here.
            callback.callback(process);
        }
        // Both streams are read at once so neither pipe fills up and stalls the process; out and
        // err must be two different threads, as each takes one stream at a time.
        out.startReading(process.getInputStream());
        err.startReading(process.getErrorStream());
        try
        {
            int code = process.waitFor();
            // The exit code alone is not enough: output may still be on its way to the readers.
            out.waitForReading();
            err.waitForReading();
            return code;
        }
        catch (InterruptedException e)
        {
            // The command is killed so it does not outlive an interrupted wait.
            process.destroy();
            throw new InterruptedIOException(cmdArrayToString(cmd));
        }
    }

    /**
     * Runs the command in dir (null: the current directory) and waits for it, collecting the lines
     * of its standard output and error into the lists.
     *
     * @return the exit code.
     */
    public int execAndWait(String[] cmd, File dir, List stdoutLines, List stderrLines,
                           Locale locale) throws IOException
    {
        Process process = Runtime.getRuntime().exec(cmd, null, dir);
        // Standard input is closed at once, so a command that reads it sees end of input instead
        // of waiting.
        process.getOutputStream().close();
        LineCollector out = new LineCollector(process.getInputStream(), stdoutLines);
        LineCollector err = new LineCollector(process.getErrorStream(), stderrLines);
        out.start();
        err.start();
        try
        {
            int code = process.waitFor();
            // Joined after exit so the lists are complete and the collectors' exception fields are
            // visible here.
            out.join();
            err.join();
            if (out.exception != null)
            {
                throw new IOException(UtilMsg.getMessage(locale, UtilMsg.STDOUT_EXCEPTION,
                        new Object[] {cmdArrayToString(cmd), out.exception.toString()}));
            }
            if (err.exception != null)
            {
                throw new IOException(UtilMsg.getMessage(locale, UtilMsg.STDERR_EXCEPTION,
                        new Object[] {cmdArrayToString(cmd), err.exception.toString()}));
            }
            return code;
        }
        catch (InterruptedException e)
        {
            process.destroy();
            throw new InterruptedIOException(UtilMsg.getMessage(locale, UtilMsg.COMMAND_EXCEPTION,
                    new Object[] {cmdArrayToString(cmd), e.toString()}));
        }
    }

    /**
     * @return the command line as one string, the arguments split by single spaces.
     */
    public static String cmdArrayToString(String[] cmd)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < cmd.length; i++)
        {
            if (i > 0)
            {
                buf.append(' ');
            }
            // No quoting: {"ls", "my dir"} gives "ls my dir".
            buf.append(cmd[i]);
        }
        return buf.toString();
    }

    private static final class LineCollector extends Thread
    {
        private final InputStream in;
        private final List lines;
        IOException exception;

        LineCollector(InputStream in, List lines)
        {
            this.in = in;
            this.lines = lines;
        }

        public void run()
        {
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // A null list discards the lines, but the stream is still drained.
                    if (lines != null)
                    {
                        lines.add(line);
                    }
                }
                reader.close();
            }
            catch (IOException e)
            {
                exception = e;
            }
        }
    }
}
