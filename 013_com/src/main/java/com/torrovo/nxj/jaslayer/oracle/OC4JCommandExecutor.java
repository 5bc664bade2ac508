/*
 * Launches jar-based command line tools in a child java process and turns their exit code and
 * output into a result or an exception. getInstance builds one shared executor. Its java path
 * comes from java.home and its working directory is the j2ee folder under the OracleDomain install
 * directory; getInstance also starts two FilterReaderThread readers, and shutdown stops them and
 * drops the instance. Each runCommand prepares both readers with fresh buffers and optional match
 * lists, passes them to RuntimeHelper.execAndWait, then maps matched stderr lines and the exit
 * code to exceptions. runCommand is synchronized, so the shared readers serve one command at a
 * time.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.util.ReaderThread;
import com.torrovo.util.RuntimeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 *  Runs OC4J command line utilities as separate java processes
 *  and collects their output.
 *
 */
public class OC4JCommandExecutor {
    private static OC4JCommandExecutor singleton;
    private File workingDir;

    private String javaExePath;
    /**
     * Both readers are created with the executor but started only in getInstance, and the same two
     * are reused for every command, which is why prepare resets their per-command lists before
     * each run.
     */
    private FilterReaderThread outThread = new FilterReaderThread();
    private FilterReaderThread errThread = new FilterReaderThread();

    private OC4JCommandExecutor() {}

    /**
     *  Gets the singleton instance.  This doens't correspond to
     *  any particular oracle server since each command line is
     *  a fully specifed entity.
     *
     */
     
    public static synchronized OC4JCommandExecutor getInstance() {
        if (singleton == null) {
            singleton = new OC4JCommandExecutor();
            singleton.javaExePath =
                System.getProperty("java.home") + File.separator + "bin"
                    + File.separator + "java";
            // OracleDomain.installDir() reads the static domain field, so
            // OracleDomain.getDomain(installDir, factory) must have run before the first
            // getInstance, or this line throws NullPointerException.
            singleton.workingDir =
                new File(OracleDomain.installDir() + File.separator + "j2ee");
            singleton.outThread.start();
            singleton.errThread.start();
        }
        return singleton;
    }

    public static synchronized void shutdown() throws IOException {
        if (singleton != null) {
            singleton.outThread.shutdown();
            singleton.errThread.shutdown();
            // Clearing the instance makes the next getInstance build a new executor with newly
            // started readers.
            singleton = null;
        }
    }

    /**
     *  Executes a preconfigured command line.
     *  
     *  @return The exit code.
     */
    public synchronized int runCommand(
        String jarPath,
        String optionalArg,
        String[] args,
        ArrayList lookForOut, // optional
        ArrayList lookForErr, // optional
        ArrayList outLinesFound, // optional
        ArrayList errLinesFound, // optional
        Locale locale)
        throws Exception {
        int code;
        ArrayList outLines = new ArrayList(64);
        ArrayList errLines = new ArrayList(64);

        // These threads must be initialised before issuing the command
        outThread.prepare(lookForOut, outLinesFound, outLines);
        // outLines and errLines receive every line and are used only for the failure message; the
        // found lists receive only matching lines, as decided in FilterReaderThread.readData.
        errThread.prepare(lookForErr, errLinesFound, errLines);

        String[] cmdArgs = makeJavaCmdArgs(jarPath, optionalArg, args);

        code =
            RuntimeHelper.execAndWait(
                cmdArgs,
                workingDir,
                outThread,
                errThread,
                null);

        String lastExceptionLine = null;

        // Only stderr matches are scanned, and only when errLinesFound was given. Each line
        // overrides code, so the last exception-like line wins: a ConnectException line followed
        // by "Exception in thread main" ends with code -5002 and a plain Exception.
        if (errLinesFound != null) {
            int len = errLinesFound.size();
            for (int i = 0; i < len; ++i) {
                String errLine = (String) errLinesFound.get(i);
                if (errLine.indexOf("javax.naming.AuthenticationException") != -1) {
                    lastExceptionLine = errLine;
                    code = -5000;
                } else if (errLine.indexOf("java.net.ConnectException") != -1) {
                    lastExceptionLine = errLine;
                    code = -5001;
                } else if (errLine.indexOf("Exception") != -1) {
                    lastExceptionLine = errLine;
                    code = -5002;
                }
                // Every matched stderr line is echoed to System.err, whether or not it mentions an
                // exception.
                System.err.println(errLine);
            }
        }

        // These negative codes are set only by the scan above, so they take priority over whatever
        // exit code the process returned.
        if (code == -5000) {
            throw new JASLayerAccessException(lastExceptionLine);
        } else if (code == -5001) {
            throw new JASLayerException(lastExceptionLine);
        } else if (code == -5002) {
            throw new Exception(lastExceptionLine);
        }

        if (code != 0) {
            // With optionalArg present the array is java, -jar, jarPath, optionalArg, args[0],
            // args[1], so index 5 is args[1]. It is replaced by a placeholder before the command
            // line goes into the message.
            if (optionalArg != null)
                cmdArgs[5] = "<password>";

            lastExceptionLine =
                OracleJASLayerMsg.getMessage(
                    locale,
                    "commandFailed",
                    new Object[] {
                        new Integer(code),
                        RuntimeHelper.cmdArrayToString(cmdArgs)});
            throw new JASLayerException(
                OracleJASLayer.appendOutputLines(
                    lastExceptionLine,
                    outLines,
                    errLines));
                    
        }

        return code;
    }

    /**
     * Builds java -jar jarPath [optionalArg] args..., and cmdArgs must not be null because
     * Arrays.asList is applied to it.
     */
    private String[] makeJavaCmdArgs(
        String jarPath,
        String optionalArg,
        String[] cmdArgs) {
        ArrayList args = new ArrayList();
        args.add(javaExePath);
        args.add("-jar");
        args.add(jarPath);
        if (optionalArg != null)
            args.add(optionalArg);
        args.addAll(Arrays.asList(cmdArgs));
        return (String[]) args.toArray(new String[args.size()]);
    }

    // Prints the arguments of a failed command, masking the sixth one
    void debug(int exitCode, String[] cmdArgs) {
        if (exitCode != 0) {
            System.out.println(
                "OC4JCommandExecutor failed with: " + exitCode);
            System.out.println("Args were");
            for (int i = 0, len = cmdArgs.length; i < len; ++i) {
                if (i == 5 && cmdArgs[i] != null) {
                    System.out.println("******");
                } else {
                    System.out.println(cmdArgs[i]);
                }
            }
        }
    }

    static class FilterReaderThread extends ReaderThread {

        ArrayList lookFor;
        ArrayList linesFound;
        ArrayList outLines;

        public FilterReaderThread() {
            super(true);
        }

        /**
         * Fields are copied to locals first, so this run keeps the lists from the latest prepare,
         * and they are cleared at the end. A null lookFor records outLines only. An empty one
         * copies every line to linesFound. Otherwise a line is added once per pattern it contains,
         * so a line matching two patterns is added twice.
         */
        protected void readData(InputStream in) throws IOException {

            ArrayList lookFor = this.lookFor;
            int len = lookFor == null ? -1 : lookFor.size();
            ArrayList linesFound = this.linesFound;
            ArrayList outLines = this.outLines;

            BufferedReader reader =
                new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;

                outLines.add(line);

                if (lookFor == null)
                    continue;

                else if (len == 0)
                    linesFound.add(line); // no need to match

                else
                    for (int i = 0; i < len; ++i) {
                        if (line.indexOf((String) lookFor.get(i)) != -1) {
                            linesFound.add(line);
                        }
                    }
            }
            this.lookFor = null;
            this.linesFound = null;
            this.outLines = null;
        }

        /**
         *  Must not be called again until after the latest readData()
         *  command has finished.
         */
        void prepare(
            ArrayList lookFor,
            ArrayList linesFound,
            ArrayList outLines) {
            // lookFor and linesFound must be both null, or both non-null and distinct. (null,
            // null) passes, while (list, list) and (list, null) throw IllegalStateException;
            // outLines is not checked.
            if (lookFor == linesFound) {
                if (lookFor != null)
                    throw new IllegalStateException();
            } else {
                if (lookFor == null || linesFound == null)
                    throw new IllegalStateException();
            }
            this.lookFor = lookFor;
            this.linesFound = linesFound;
            this.outLines = outLines;
        }
    }
}
