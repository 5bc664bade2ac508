package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.JDBCLoginDialog;

import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

/**
 * Base class for handling various third-party source control systems. This
 * class is subclassed for each supported source control system.
 */
public abstract class SourceControlSystem {
    /**
     * Tracing is switched on by starting the IDE with the system property unify.traceSC set to
     * exactly "true"; any other value, or none, leaves it off.
     */
    protected static boolean TRACE = "true".equals (System.getProperty (
        "unify.traceSC"));

    private static final boolean TRACE_TIMES = false;
    private static final boolean TRACE_WRAPPER = false;

    /**
     * Prefix for the preferences key that holds the stored "user/password" pair, so source control
     * credentials do not clash with other stored logins.
     */
    private static final String PASSWORD_KEY_PREFIX = "@Source Control@";

    private static final String TYPE_FORM = "Form";

    /** Filter out node types when getting list of file names. */
    protected static final int TOP_LEVEL_NODES_ONLY = 1;  // only top-level nodes
    protected static final int NON_FOLDER_NODES_ONLY = 2; // all except for folders
    protected static final int ALL_NODES = 3;

    /**
     * Options panel shown in the checkin dialog. getFieldX reports where the panel's input fields
     * start.
     */
    static abstract class CheckinOptionsPanel extends JPanel {
        public abstract boolean isPanelValid ();
        public abstract int getFieldX ();
    }

    /**
     * Panel that edits a source control configuration. populate fills it from a property map, and
     * getProperties returns the edited map.
     */
    static abstract class ConfigurationPanel extends JPanel {
        public abstract int getFieldX ();
        public abstract HashMap getProperties ();
        public abstract boolean isPanelValid ();
        public abstract void populate (HashMap properties);
        public abstract boolean validatePanel (String name);
    }

    public interface ControlListener extends ItemListener, DocumentListener {

    }

    /**
     * Drains one output stream of the running command into a shared buffer. It starts itself from
     * the constructor, so creating it is enough to begin reading.
     */
    public class ReaderThread extends Thread {
        private StringBuilder buffer;
        private InputStream stream;
        private boolean incrementProgressOnNewLine;

        private ReaderThread (StringBuilder buffer, InputStream stream,
                              String name, boolean incrementProgressOnNewLine) {
            this.buffer = buffer;
            this.incrementProgressOnNewLine = incrementProgressOnNewLine;
            this.stream = new BufferedInputStream (stream);
            setName (name);
            // A daemon thread, so a command that never closes its streams cannot keep the IDE from
            // exiting.
            setDaemon (true); // so doesnt prevent IDE from exiting
            start ();
        }

        public void run () {
            StringBuilder line;

            line = new StringBuilder ();

            int next;

            try {
                try {
                    // Reads byte by byte and casts each byte to char. Multi-byte characters in
                    // command output therefore reach the buffer as separate chars.
                    while ((next = stream.read ()) != -1) {
                        if (incrementProgressOnNewLine &&
                            shouldIncrementProgessBar ((char) next)) {
                            BackgroundHandler.incrementCount ();
                        }

                        // Every byte, newlines included, goes to the shared buffer. The line
                        // buffer below only feeds the locking-conflict check.
                        buffer.append ((char) next);

                        // A completed line is checked without its trailing newline. A final line
                        // that has no newline is never checked.
                        if (next == '\n') {
                            String l;

                            l = line.toString ();

                            // On a locking conflict the whole command is killed. This thread stops
                            // reading, and the other reader is interrupted.
                            if (isLockingConflictMessage (l)) {
                                abortUnconditional ();
                                break;
                            }

                            line.setLength (0);
                        } else {
                            line.append ((char) next);
                        }
                    }
                } catch (IOException ex) {
                    UDebug.log (ex);
                }
            } finally {
                try {
                    stream.close ();
                } catch (Throwable t) {

                }
            }
        }
    }

    /*
     * user name used to authenticate to source control
     */
    protected String user = "";

    /*
     * password used to authenticate to source control
     */
    protected String password = "";

    /**
     * abort the current action. not all systems support this
     */
    protected boolean abort;

    /**
     * true if the system supports aborting a current command.
     */
    protected boolean interruptable;

    private String outputPath;

    private String errorPath;

    private boolean importing;

    private Process commandProcess;

    private Thread outputThread;

    private Thread errorThread;

    private static String lastTypeParsed;

    // map type names to ints (i.e. Form to tag value 0)
    private static final HashMap typesToInts =
        new HashMap (Project.typeNames.length);

    // separates the sections of an export file
    private static final String FILE_DELIMITER = "\n\n\n\n\f\n\n\n\n";

    private static String[] formExtensions;

    private static final int BUFFER_SIZE = 4096;

    static {
        for (int i = 0; i < Project.typeNames.length; i++) {
            // Each name maps to its own array position. The lookup is the reverse of
            // Project.typeNames[type] used when exporting.
            typesToInts.put (Project.typeNames[i], new Integer (i));
        }

        // put Form (another name for FormLet) into map
        typesToInts.put (TYPE_FORM, new Integer (0));

        // Files that belong to one form object. renameExistingFile moves all of them together when
        // it is given a .fx path.
        formExtensions = new String[] { ".fx", ".fc", ".jsp", ".fj", ".fe" };
    }

    /**
     * Sets the abort flag for every system. Threads and the process are stopped only when the
     * subclass has declared the system interruptable.
     */
    public boolean abort () {
        abort = true;

        if (interruptable) {
            errorThread.stop ();
            outputThread.stop ();
            commandProcess.destroy ();
        }

        return true;
    }

    /**
     * Unlike abort, this ignores the interruptable flag and does not set the abort flag. It is
     * called from a ReaderThread when a locking conflict is seen.
     */
    protected void abortUnconditional () {
        errorThread.interrupt ();
        outputThread.interrupt ();
        commandProcess.destroy ();
    }

    /**
     * Automatically merge the given arguments.
     *
     * @param args
     *
     * @throws SourceControlException If a communication error occurrs.
     */
    public abstract void autoMerge (SourceControlArgument[] args,
        String filePath) throws SourceControlException;

    public abstract SourceControlArgument[] compareWithCheckedOutVersion (
        SourceControlArgument[] args) throws SourceControlException;

    /**
     * Lower-case digits used to write report and catalog bytes as two hex characters each.
     */
    private static final char[] hexDigits = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };

    /**
     * Close the connection to the source control system. After calling this
     * method no other calls can be made until testConnection is called.
     */
    public abstract void close ();

    /**
     * Close the editor of the file the argument refers to, without saving.
     *
     * @param arg
     */
    protected void closeEditor (SourceControlArgument arg) {
        String filePath;
        InternalFrame frame;

        filePath = arg.node.getFilePath ();
        frame = IDE.theFrame.findEditorForFile (filePath);

        if (frame != null) {
            IDE.theFrame.closeInternalFrameWithoutSave (frame, true);
        }
    }

    /*
     * Configure the source control handler.
     */
    public void configure (SCPreference prefs) throws SourceControlException {
        String usernamePass;
        HashMap properties;

        properties = prefs.properties;

        // The key is built from the configuration name. The stored value has the form
        // "user/password".
        usernamePass = IDEPreferences.getUserAndPassword (PASSWORD_KEY_PREFIX + prefs.name);

        if (usernamePass != null && usernamePass.length () != 0) {
            int slash;

            // Splits at the first slash, so the password may contain '/' but the user name cannot.
            slash = usernamePass.indexOf ("/");
            user = usernamePass.substring (0, slash);
            password = usernamePass.substring (slash + 1);
        }

        /* create the temp files for command output
         */
        try {
            File outputFile;
            File errorFile;

            outputFile = File.createTempFile ("nxjout", ".txt");
            errorFile = File.createTempFile ("nxjerr", ".txt");

            outputFile.deleteOnExit ();
            errorFile.deleteOnExit ();

            outputPath = outputFile.getAbsolutePath ();
            errorPath = errorFile.getAbsolutePath ();
        } catch (IOException ex) {

        }
    }

    protected String copyToTempFile (String path) throws SourceControlException {
        try {
            String newPath;
            File file;
            File tempFile;

            file = new File (path);
            // The copy is placed in the same directory as the original, so it stays on the same
            // file system and beside its sibling files.
            tempFile = File.createTempFile ("NXJ", ".tmp", file.getParentFile ());

            newPath = tempFile.getAbsolutePath ();
            tempFile.deleteOnExit ();

            FileUtils.copyFile (path, newPath);

            return newPath;
        } catch (IOException ex) {
            throw new SourceControlException (IDEMsg.getMessage ("IOError_copying", new
                    Object[] { path }));
        }
    }

    /**
     * Helper method to execute a command. Its output and error streams are
     * read by separate threads into the given buffers.
     *
     * @param command java.lang.String command line
     * @param env java.lang.String[] environment variables to set
     * @param dir java.io.File working directory
     * @param out java.lang.StringBuilder command output
     * @param err java.lang.StringBuilder error output
     * @param updateBar boolean update status bar as output is produced
     * @return result of the command
     * @exception IOException
     */
    protected int doCommand (String command, String[] env, File dir,
        StringBuilder out, StringBuilder err, boolean updateBar) throws IOException {
        int result;

        result = -1;

        trace ("\n\ncommand = " + command + "\nwork = " + dir);

        // A null errorPath means configure never created the temp files. Without them no command
        // is run.
        if (errorPath == null) {
            throw new IOException (IDEMsg.getMessage ("ErrorCreatingTempFile"));
        }

        // The command is passed to exec as one string, which splits it at whitespace into
        // arguments.
        commandProcess = Runtime.getRuntime ().exec (command, env, dir);

        /*
         * Run threads to read output and error streams of process
         */
        errorThread = new ReaderThread (err, commandProcess.getErrorStream (),
                "error-handler", false);
        outputThread = new ReaderThread (out, commandProcess.getInputStream (),
                "output-handler", updateBar);

        // Both readers must have drained their streams before the exit code is read. Otherwise a
        // process that fills a pipe could block forever.
        try {
            errorThread.join ();
            outputThread.join ();

            // poll until the process has exited
            while (true) {
                try {
                    // exitValue throws while the process is still running. The loop retries every
                    // 100 ms until it stops throwing.
                    result = commandProcess.exitValue ();

                    break;
                } catch (Throwable t) {
                    Thread.currentThread ();

                    Thread.sleep (100);
                }
            }
        } catch (Throwable t) {
            // If waiting is interrupted, the result stays -1.
            UDebug.log (t);
        }

        trace ("\nout = " + out);
        trace ("err = " + err);
        trace ("result = " + result);

        // -1 means the exit code could not be read. Any other value is the process exit code.
        return result;
    }

    /**
     * @return boolean true if a successfull login. the panel will prompt for
     *         login information.
     */
    protected boolean doLogin () {
        JDBCLoginDialog panel;

        // Pre-fills the dialog with the current credentials and stores the new pair only when the
        // dialog is not canceled.
        panel = new JDBCLoginDialog ("");

        panel.setTitle (IDEMsg.getMessage ("SourceControlLogin"));

        panel.pack ();

        /* populate fields with the current values
         */
        panel.userTextField.setText (user);
        panel.passwordField.setText (password);

        panel.setVisible (true);

        if (panel.isCanceled) {
            return false;
        }

        user = panel.userTextField.getText ();
        password = panel.passwordField.getText ();
        // The pair is saved under the prefix plus the current project path, then written to disk
        // at once.
        IDEPreferences.setUserAndPassword (PASSWORD_KEY_PREFIX + Project.currentProject.path,
            user + "/" + password);
        IDEPreferences.store ();

        return true;
    }

    static void dumpArgs (String title, SourceControlArgument[] args) {
        UDebug.log ("\n" + title);

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                UDebug.log ("\t" + args[i].getExportFile () + "\t" +
                    args[i].topLevel);
            }
        }
    }

    protected void dumpFile (String title, String path) {
        FileReader reader;

        UDebug.log ("\n\n" + title + "\n" + path + "\n");

        reader = null;

        try {
            StringBuilder buff;

            int next;

            buff = new StringBuilder ();

            reader = new FileReader (path);

            while ((next = reader.read ()) != -1) {
                buff.append ((char) next);
            }

            UDebug.log (buff);
            UDebug.log ("\n\n");
        } catch (IOException ex) {
            UDebug.log (ex);
        } finally {
            try {
                reader.close ();
            } catch (Throwable t) {

            }
        }
    }

    /**
     * .prj and .sec arguments keep their own export name. Any other argument is rebuilt from its
     * node's checked-in path, so the name used is the one under source control.
     */
    protected String[] argToCheckedInFiles (SourceControlArgument arg) {
        SourceControlArgument mapped;

        // prj and sec files are used as they are; all other files
        // are mapped to their checked in path.
        if (arg.relPath.endsWith (".prj") || arg.relPath.endsWith (".sec")) {
            // nothing to do
            mapped = arg;
        } else {
            mapped = new SourceControlArgument (arg.node.getCheckedInPath ());
        }

        return new String[] { mapped.getRelativeExportFile () };
    }

    /**
     * Return the relative export path to use for the argument.
     *
     * @param arg
     * @return
     */
    protected String argToFile (SourceControlArgument arg) {
        return arg.getRelativeExportFile ();
    }

    protected String[] argToFiles (SourceControlArgument arg) {
        return new String[] { argToFile (arg) };
    }

    /**
     * Copies only the export file suffix from each node's checked-in path. An empty checked-in
     * path leaves the argument unchanged.
     */
    protected void adjustArgsForRename (SourceControlArgument[] args) {
        for (int i = 0; i < args.length; i++) {
            SourceControlArgument arg;
            String filePath;

            arg = args[i];

            // Backslashes are normalized to '/' before the path is parsed.
            filePath = arg.node.getCheckedInPath ().replace ('\\', '/');

            if (filePath.length () != 0) {
                SourceControlArgument checkedInArg;

                checkedInArg = new SourceControlArgument (filePath);

                arg.exportFileSuffix = checkedInArg.exportFileSuffix;
            }
        }
    }

    /**
     * filterBy is one of TOP_LEVEL_NODES_ONLY, NON_FOLDER_NODES_ONLY or ALL_NODES. Any other value
     * behaves like ALL_NODES. One argument may add several paths, one for each entry returned by
     * argToFiles.
     */
    protected String[] argsToFiles (SourceControlArgument[] args, int filterBy) {
        java.util.ArrayList files;

        files = new java.util.ArrayList ();

        for (int i = 0; i < args.length; i++) {
            boolean append;
            SourceControlArgument arg;

            arg = args[i];

            append = true;

            if (filterBy == TOP_LEVEL_NODES_ONLY && !arg.topLevel) {
                append = false;
            } else if (filterBy == NON_FOLDER_NODES_ONLY && arg.node instanceof
                    FolderNode && !(arg.node instanceof LibraryNode)) {
                // libraries are not treated as folders
                append = false;
            }

            if (append) {
                String[] paths;

                paths = argToFiles (args[i]);

                for (int j = 0; j < paths.length; j++) {
                    files.add (paths[j]);
                }
            }
        }

        return (String[]) files.toArray (new String[files.size ()]);
    }

    /**
     * Checkin the selected arguments.
     * @param args
     * @param logPaths
     * @param panel
     * @param comment
     * @param includesImportedObjects
     * @throws SourceControlException If a communication error occurrs.
     */
    public abstract void checkin (SourceControlArgument[] args,
        ArrayList logPaths, JPanel panel, String comment, boolean includesImportedObjects,
        boolean isRepItemCheckin) throws SourceControlException;

    /*
     * Checkout the files, returning status strings describing conditions (e.g.
     * incorrect version).
     */
    public abstract void checkout (SourceControlArgument[] args, Set warnings)
        throws SourceControlException;

    /**
     * Check out the files as 'checkout latest' rather than
     * using the well-defined 'checkout'.
     */
    public abstract void checkoutLatest (SourceControlArgument[] args,
        Set warnings) throws SourceControlException;

    /*
     * Initial checkin of a new project.
     */
    public abstract void initialCheckin (SourceControlArgument[] args, JPanel panel)
        throws SourceControlException;

    /**
     * Extract the project from source control.
     *
     * @param merge - true if the current project should be merged
     * @param isLibrary
     * @throws SourceControlException
     */
    abstract void extract (boolean merge, boolean isLibrary)
        throws SourceControlException;

    /*
     * Write the object the argument refers to into its export file.
     */
    public void exportFile (SourceControlArgument arg) throws SourceControlException {
        SourceControlArgument argument = arg;

        if (argument.node instanceof FolderNode &&
            !(argument.node instanceof LibraryNode)) {
            return;
        }

        int index;
        String exportFile = argument.getExportFile ().replace ('\\', '/');
        // The export path must contain a '/' after normalization, or the substring call fails.
        String exportDirName = exportFile.substring (0, exportFile.lastIndexOf (
                    '/'));
        String[] sourceFiles;
        boolean writeMarkers;
        int type = -1;
        boolean hexEncode = false;

        File exportDirFile = new File (exportDirName);

        if (!exportDirFile.exists ()) {
            exportDirFile.mkdirs ();
        }

        // Handle binary objects like images, styles, etc. by copying them.
        // Report & catalog nodes are handled below to generate
        // hex encoded export files.
        //

        if (argument.node.isBinary () && !(argument.node instanceof
                    ReportNode) && !(argument.node instanceof CatalogNode)) {
            try {
                FileUtils.copyFile (argument.getProjectFile (),
                    argument.getExportFile ());
            } catch (IOException ex) {
                throw new SourceControlException (ex.getMessage ());
            }

            return;
        }

        writeMarkers = false;

        if (argument.node instanceof FormNode) {
            FormNode node;

            node = (FormNode) argument.node;

            sourceFiles = argument.node.getSourceFiles ();

            type = node.getType ();

            writeMarkers = true;

            // Sorting fixes the section order, so exporting the same sources twice gives identical
            // files and needless differences are avoided.
            Arrays.sort (sourceFiles);
        } else if (argument.node instanceof ServiceNode) {
            sourceFiles = argument.node.getSourceFiles ();
            type = 50;

            writeMarkers = true;

            Arrays.sort (sourceFiles);
        } else if (argument.node instanceof ReportNode) {
            sourceFiles = argument.node.getSourceFiles ();
            type = 3;
            writeMarkers = true;
            hexEncode = true;

            Arrays.sort (sourceFiles);
        } else if (argument.node instanceof CatalogNode) {
            sourceFiles = argument.node.getSourceFiles ();
            type = 51;
            writeMarkers = true;
            hexEncode = true;

            Arrays.sort (sourceFiles);
        } else {
            sourceFiles = new String[1];
            sourceFiles[0] = argument.getProjectFile ();
        }

        BufferedInputStream in;
        BufferedOutputStream out;

        in = null;
        out = null;

        // now append the source files (e.g .jsp, .fc) to the export file

        try {
            out = new BufferedOutputStream (new FileOutputStream (argument.
                        getExportFile ()));

            /* first write the type name, which is used when importing the file.
             */
            if (writeMarkers) {
                // Header line with the type name. On import, getObjectType maps it back through
                // typesToInts, and parseFile skips it.
                out.write (Project.typeNames[type].getBytes ());
                out.write ((int) '\n');
            }

            for (index = 0; index < sourceFiles.length; index++) {
                boolean needIndent;
                int next;
                String ext;
                File f;

                ext = getExtension (sourceFiles[index]);

                needIndent = true;

                f = new File (sourceFiles[index]);

                // Source files that do not exist are skipped without a section.
                if (f.exists ()) {
                    in = new BufferedInputStream (new FileInputStream (f));

                    // first output marker and extension, then the contents
                    if (writeMarkers) {
                        // The delimiter goes only between sections, never before the first one. It
                        // is skipped when a missing source file leaves index 0 unwritten.
                        if (index > 0) {
                            out.write (FILE_DELIMITER.getBytes ());
                        }

                        // Each section begins with a line holding its extension, such as ".jsp".
                        // On import this decides the target file name.
                        out.write (ext.getBytes ());
                        out.write ('\n');

                        // writing hex in pairs essentially prevents
                        // any lines from being empty
                        // (i.e. just go byte by byte)

                        if (hexEncode) {
                            while ((next = in.read ()) != -1) {
                                // read() returns 0..255, so both halves index the 16-entry table.
                                // For example, byte 0xA7 is written as 'a' then '7'.
                                out.write (hexDigits[next >> 4]);
                                out.write (hexDigits[next & 0x0f]);
                                // Setting needIndent here makes the end-of-section check below
                                // skip the newline. A hex section therefore ends right before the
                                // next delimiter, with no trailing newline.
                                needIndent = true;
                            }
                        } else {
                            // normal text content, indent each line.

                            while ((next = in.read ()) != -1) {
                                if (!needIndent) {
                                    // keep previous char line start
                                } else {
                                    // then write a space and let char
                                    // get written below
                                    out.write (' ');
                                }

                                // char gets written regardless if previous
                                // char was  line start or not
                                out.write (next);
                                // After a newline, the next character gets a leading space. An
                                // input line "x" is written as " x". parseFile removes that one
                                // space again when indent is false.
                                needIndent = (next == '\n');
                            }
                        }
                    } else {
                        while ((next = in.read ()) != -1) {
                            out.write (next);
                            needIndent = (next == '\n');
                        }
                    }

                    // always end a section with a newline
                    if (!needIndent) {
                        out.write ('\n');
                        needIndent = true;
                    }

                    in.close ();
                }
            }

            // handle tooltips for the object

            if ((type != -1) && Project.isFormType[type]) {
                String relPath;
                Project project;
                String tip;

                relPath = argument.getRelativeProjectFile ();
                project = Project.currentProject.getProject (relPath);

                // the tip is written as utf 8, indented like text content
                tip = project.getToolTip (relPath);

                // only save the tip if there is one
                if (tip != null) {
                    byte[] bytes;
                    boolean needIndent;

                    // Tooltip text is written as UTF-8, whatever the platform default, and
                    // indented like other text sections.
                    bytes = tip.getBytes ("UTF8");

                    // always start with a new line
                    needIndent = true;

                    out.write (FILE_DELIMITER.getBytes ());
                    // The tooltip becomes a pseudo-section ".tip". On import it is stored on the
                    // project rather than written to a file.
                    out.write (".tip".getBytes ());
                    out.write ((int) '\n');

                    for (int i = 0; i < bytes.length; i++) {
                        if (!needIndent) {
                            // keep previous char line start
                        } else {
                            // then write a space and let char
                            // get written below
                            out.write (' ');
                        }

                        // char gets written regardless if previous
                        // char was  line start or not
                        out.write (bytes[i]);
                        needIndent = (bytes[i] == '\n');
                    }
                }
            }
        } catch (IOException ex) {
            throw new SourceControlException (ex.getMessage ());
        } finally {
            try {
                in.close ();
            } catch (Throwable t) {
            }

            try {
                out.close ();
            } catch (Throwable t) {
            }
        }
    }

    public void exportFiles (SourceControlArgument[] args)
    throws SourceControlException {
        int index;

        for (index = 0; index < args.length; index++) {
            exportFile (args[index]);
        }
    }

    /**
     * "a/b.xp" becomes "a/b.fx". Any other name is returned unchanged.
     */
    static String exportFileToPrimaryFile (String exportFile) {
        String fileName;
        int length;
        int suffix;

        fileName = exportFile;

        // get rid of .xp and add .fx
        if (fileName.endsWith (".xp")) {
            length = fileName.length ();
            suffix = ".xp".length ();
            fileName = fileName.substring (0, length - suffix) + ".fx";
        }

        return fileName;
    }

    static Project exportFileToProject (String exportFile) {
        Project project;
        String rep;
        Project origProject;
        Project[] libraries;
        String fName;

        fName = exportFile.replace ('\\', '/');

        // get rid of export dir
        rep = fName.substring (0, fName.indexOf ('/'));

        origProject = Project.currentProject;
        project = origProject;
        libraries = origProject.getLibraries ();

        // check if rep matches current repository (i.e. project)
        if (origProject.scPreferences.repository.equals (rep)) {
            return project;
        } else {
            // look through all libraries to test if rep is used as a lib
            for (int j = 0; j < libraries.length; j++) {
                if (libraries[j].scPreferences.repository.equals (rep)) {
                    project = libraries[j];

                    return project;
                }
            }
        }

        UDebug.log ("cant find repository " + rep);

        // If no repository matches, the current project is returned after logging.
        return project;
    }

    protected SourceControlArgument[] getArgsForProject (Project project,
        SourceControlArgument[] args) {
        ArrayList argsArray;

        argsArray = new ArrayList ();

        for (int i = 0; i < args.length; i++) {
            if (args[i].getProject () == project) {
                argsArray.add (args[i]);
            }
        }

        return (SourceControlArgument[]) argsArray.toArray (
            new SourceControlArgument[argsArray.size ()]);
    }

    public abstract String[] getBranchLevelNames (SourceControlArgument arg)
    throws SourceControlException;

    /**
     * Return a panel which can be added to the checkin options dialog. The panel
     * should notify the listener when any field changes.
     *
     * @return
     */
    public abstract CheckinOptionsPanel getCheckinOptionsPanel (ControlListener l);

    /*
     * Return a panel used to configure the source control system.
     */
    public abstract SourceControlSystem.ConfigurationPanel getConfigurationPanel (
        ControlListener listener, boolean newProject);

    /**
     * Return the path used to export the object. Files ending in .fx are
     * exported as .xp; for all others the primary file is used.
     *
     * @param path
     * @return
     */
    protected static String getExportFile (String path) {
        String file;

        if (path.endsWith (".fx")) {
            // sources are xp rather then fx
            file = getPrimaryFile (path);
            file = file.substring (0, file.length () - ".fx".length ()) +
                ".xp";
        } else {
            file = getPrimaryFile (path);
        }

        return file;
    }

    /*
     * Populate the files array with the contents of a directory.
     */
    protected void getExportFiles (File dir, ArrayList files) {
        int index;
        String[] fileNames;

        fileNames = dir.list ();

        if (fileNames != null) {
            String prefix;

            prefix = dir.getAbsolutePath ().replace ('\\', '/');

            for (index = 0; index < fileNames.length; index++) {
                File f;

                f = new File (dir, fileNames[index]);

                if (f.isDirectory ()) {
                    if (!SourceControl.isHiddenDirectory (fileNames[index])) {
                        getExportFiles (f, files);
                    }
                } else {
                    files.add (prefix + "/" + fileNames[index]);
                }
            }
        }
    }

    /**
     *
     * @param args
     * @throws SourceControlException
     * @return - latest version numbers of the passed in arguments
     */
    public abstract String[] getLatestVersionNumbers (SourceControlArgument[] args)
    throws SourceControlException;

    /**
     * Returns the extension including its dot, such as ".jsp", or "" when there is no dot. The
     * last dot anywhere in the path counts, so "a.b/c" gives ".b/c".
     */
    protected static String getExtension (String path) {
        String ext;
        int dot;

        dot = path.lastIndexOf ('.');

        if (dot == -1) {
            ext = "";
        } else {
            ext = path.substring (dot);
        }

        return ext;
    }

    protected static String getEncoding (SourceControlArgument arg) {
        return getEncoding (arg.getExportFile ());
    }

    protected static String getEncoding (String exportFile) {
        String relProjectFile;
        String encoding;

        relProjectFile = Project.currentProject.getRelativePath (exportFile);
        encoding = ImportExport.getEncoding (relProjectFile);

        return encoding;
    }

    public abstract String[] getLevelNames (SourceControlArgument arg)
    throws SourceControlException;

    public abstract String[] getLevelNamesForNewProject (SourceControlArgument arg)
    throws SourceControlException;

    public abstract String getPRJName () throws SourceControlException;

    /**
     * Only .xp files are typed by content. Every other path, and an .xp file that cannot be read,
     * is typed by SourceControl.getObjectType.
     */
    protected int getObjectType (String path) throws SourceControlException {
        if (path.endsWith (".xp")) {
            // the first line holds the type name. An empty file is
            // a FormLet; if the file can't be read the type is
            // determined from the name.
            Reader reader;

            reader = null;

            try {
                File f;
                FileInputStream stream;
                BufferedInputStream buffered;
                String line;
                Integer typeInt;

                f = new File (path);
                stream = new FileInputStream (path);
                buffered = new BufferedInputStream (stream);
                reader = new InputStreamReader (buffered, "UTF8");
                line = readLine (reader);

                if (line == null) {
                    // An empty .xp file is typed as 0, the FormLet type.
                    return 0;
                }

                // trim removes the line terminator that readLine keeps.
                line = line.trim ();

                typeInt = (Integer) typesToInts.get (line);

                if (typeInt == null) {
                    UDebug.log ("no type for " + line);
                }

                return typeInt.intValue ();
            } catch (IOException ex) {

            } finally {
                try {
                    reader.close ();
                } catch (Throwable t) {
                }
            }
        }
        return SourceControl.getObjectType (path);
    }

    /**
     * For example, "forms/a.jsp" returns "forms/a.fx" when that .fx exists under the source
     * directory; otherwise "forms/a.jsp". Separators are normalized to '/', except when the path
     * has no dot, which is returned as given.
     */
    protected static String getPrimaryFile (String path) {
        /* for *.jsp, *.fj, *.fs and *.fc files return the
         * matching *.fx file if it exists
         */

        int dot;
        String primaryFile;
        String ext;
        String file;

        file = path.replace ('\\', '/');

        dot = file.lastIndexOf ('.');

        if (dot == -1) {
            return path;
        }

        primaryFile = file.substring (0, dot);
        ext = file.substring (dot);

        if (ext.equals (".jsp") || ext.equals (".fj") || ext.equals (
                    ".fs") || ext.equals (".fc")) {
            String prefixFile;
            String prefixPath;
            String sourcePath;

            sourcePath = Project.currentProject.getSourceDir (path).replace ('\\',
                    '/');
            prefixFile = primaryFile + ".fx";

            // The .fx path is tested as given when it is already under the source directory, and
            // otherwise relative to it.
            if (prefixFile.startsWith (sourcePath)) {
                prefixPath = prefixFile;
            } else {
                prefixPath = sourcePath + "/" + prefixFile;
            }

            if (new File (prefixPath).exists ()) {
                return primaryFile + ".fx";
            }
        }

        return file;
    }

    /**
     *
     * @param args
     * @throws SourceControlException
     * @return - working version numbers of the passed in arguments
     */
    public abstract String[] getWorkingVersionNumbers (SourceControlArgument[] args)
    throws SourceControlException;

    public abstract String getTipLevelName ();

    /**
     * Write the file, specified by argument, back to the project directory.
     *
     * @param arg
     *
     * @throws SourceControlException If a communication error occurrs.
     */
    protected void importFile (SourceControlArgument arg, boolean indent)
    throws SourceControlException {
        SourceControlArgument argument = arg;

        // Unlike exportFile, every FolderNode is skipped here, libraries included.
        if (argument.node instanceof FolderNode) {
            return;
        }

        // Reports and catalogs are hex sections. Other multi-file objects are text sections and
        // get an empty .fx when none is present.
        if (argument.node instanceof ReportNode || argument.node instanceof
                CatalogNode) {
            importFile (argument.getExportFile (),
                argument.getRelativeProjectFile (), argument.getProject (),
                indent, true, false);
        } else if (argument.isMultiFileObject ()) {
            importFile (argument.getExportFile (),
                argument.getRelativeProjectFile (), argument.getProject (),
                indent, false, true);
        } else if (argument.node.isBinary ()) {
            try {
                File projectFile;

                // make sure the parent directory exists
                projectFile = new File (argument.getProjectFile ());
                projectFile.getParentFile ().mkdirs ();
                FileUtils.copyFile (argument.getExportFile (),
                    argument.getProjectFile ());
            } catch (IOException ex) {
                throw new SourceControlException (ex.getMessage ());
            }

            return;
        } else { //  catchall. catches 'simple' nodes
            BufferedInputStream in;
            BufferedOutputStream out;

            in = null;
            out = null;

            try {
                File projectDir;
                int next;

                // make sure the parent directory exists
                projectDir = new File (argument.getProjectFile ()).getParentFile ();

                if (!projectDir.exists ()) {
                    projectDir.mkdirs ();
                }

                // copied byte by byte so binary content is kept
                in = new BufferedInputStream (new FileInputStream (argument.getExportFile ()));
                out = new BufferedOutputStream (new FileOutputStream (
                            argument.getProjectFile ()));

                while ((next = in.read ()) != -1) {
                    out.write (next);
                }
            } catch (IOException ex) {
                throw new SourceControlException (ex.getMessage ());
            } finally {
                try {
                    in.close ();
                } catch (Throwable t) {
                }

                try {
                    out.close ();
                } catch (Throwable t) {
                }
            }
        }
    }

    /*
     * Parse the passed in file for content markers and write each section
     * to its own file in the project
     */
    private void importFile (String exportFile, String targetPath,
        Project project, boolean indent, boolean hexEncoded, boolean createFxFile)
    throws SourceControlException {
        int index;
        HashMap sections;

        // first parse the file for sections

        sections = parseFile (exportFile, indent);

        String baseFileName;
        boolean extSeen;
        Iterator iterator;
        String baseName;
        String sourceDir;

        baseFileName = targetPath;
        index = baseFileName.lastIndexOf ('.');

        // targetPath must contain a '.'. Section extensions are appended to the name without its
        // extension, under the project's source directory.
        baseName = baseFileName.substring (0, index);

        extSeen = false;

        sourceDir = project.getSourceDir ();
        baseFileName = sourceDir + "/" + baseName;

        File f;

        f = new File (baseFileName);
        f = f.getParentFile ();

        // make sure the folder exists
        if (!f.exists ()) {
            f.mkdirs ();
        }

        iterator = sections.keySet ().iterator ();

        while (iterator.hasNext ()) {
            BufferedOutputStream binaryWriter;
            Writer textWriter;
            String ext2;
            String contents;
            FileOutputStream fo;

            // now write each section
            //

            ext2 = (String) iterator.next ();
            contents = (String) sections.get (ext2);

            f = new File (baseFileName + ext2);

            textWriter = null;
            binaryWriter = null;

            if (ext2.equals (".fx")) {
                extSeen = true;
            }

            // The tooltip section goes to the project under the original target path, with its
            // extension.
            if (ext2.equals (".tip")) {
                // tips dont get written to a file but rather
                // to the project node
                project.setToolTip (targetPath, contents, true);
            } else {
                try {
                    fo = new FileOutputStream (f);

                    if (hexEncoded) {
                        binaryWriter = new BufferedOutputStream (fo);
                    } else {
                        textWriter = new OutputStreamWriter (fo, "UTF8");
                    }

                    if (hexEncoded) {
                        int len;

                        len = contents.length ();

                        // keep scanning through string 2
                        // chars at a time
                        for (int i = 0; i < len; i += 2) {
                            String firstTwo;
                            byte write;

                            firstTwo = contents.substring (i, i + 2);
                            write = (byte) Integer.parseInt (firstTwo, 16);

                            binaryWriter.write (write);
                        }
                    } else {
                        // text content

                        textWriter.write (contents);
                    }
                } catch (IOException ex) {
                    throw new SourceControlException (ex.getMessage ());
                } finally {
                    try {
                        if (hexEncoded) {
                            binaryWriter.close ();
                        } else {
                            textWriter.close ();
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }

        /* If there was no .fx section, create an empty form
         * object file
         */
        if (createFxFile && !extSeen) {
            FileWriter writer;

            writer = null;

            try {
                File temp;

                temp = new File (baseFileName + ".fx");
                writer = new FileWriter (temp);

                writer.write ("<form>\n </form>");
            } catch (IOException ex) {
                throw new SourceControlException (IDEMsg.getMessage (
                        "ErrorWritingFormAttributes"));
            } finally {
                try {
                    writer.close ();
                } catch (Throwable t) {
                }
            }
        }
    }

    /*
     * Write the files, specified by the arguments, back to the project directory.
     */
    protected void importFiles (SourceControlArgument[] args, boolean indent)
    throws SourceControlException {
        int index;

        for (index = 0; index < args.length; index++) {
            importFile (args[index], indent);
        }
    }

    abstract public boolean isActiveLevelABranch (SourceControlArgument arg);

    /**
     *
     * @param args
     * @return - true if the files or project represented by the nodes passed in exists in
     * source control
     * @throws SourceControlException
     */
    public abstract boolean isInSourceControl (SourceControlArgument args)
    throws SourceControlException;

    protected boolean isLockingConflictMessage (String message) {
        return false;
    }

    public abstract boolean isVersionNumberValid (String versionNumber);

    public abstract SourceControlArgument[] merge (SourceControlArgument[] args)
    throws SourceControlException;

    public abstract void mergeChangeWithLevel (SourceControlArgument[] args,
        String levelName) throws SourceControlException;

    public abstract SourceControlArgument[] mergeFromLog (String logPath)
    throws SourceControlException;

    /**
     * Decodes with the encoding chosen for the project file, or the platform default when there is
     * none. The file length in bytes is only a capacity hint.
     */
    protected HashMap parseFile (String path, boolean indent)
    throws SourceControlException {
        BufferedReader reader;

        reader = null;

        try {
            HashMap hashMap;
            String encoding;
            File f;
            FileInputStream fileIn;

            encoding = getEncoding (path);
            f = new File (path);
            fileIn = new FileInputStream (f);
            reader = new BufferedReader (encoding == null ? new InputStreamReader (fileIn) : new InputStreamReader (fileIn, encoding));
            hashMap = parseFile (reader, (int) f.length (), indent);

            return hashMap;
        } catch (IOException ex) {
            throw new SourceControlException (ex.getMessage ());
        } finally {
            try {
                reader.close ();
            } catch (Throwable t) {
            }
        }
    }

    /*
     * Parse the passed in file for content markers, mapping each section's
     * extension to its contents.
     *
     * NOTE that carriage returns are dropped.
     */
    protected HashMap parseFile (Reader reader, int length, boolean indent)
    throws SourceControlException {
        HashMap outputs;

        outputs = new HashMap ();

        try {
            char[] chars;
            String sections;

            StringBuilder contents;

            contents = new StringBuilder (length);

            // the first line is the type name

            lastTypeParsed = readLine (reader);

            int readIn;
            char[] readBuffer;

            readBuffer = new char[BUFFER_SIZE];

            while ((readIn = reader.read (readBuffer)) != -1) {
                for (int i = 0; i < readIn; i++) {
                    // Carriage returns are dropped, so CRLF files split the same way as LF files,
                    // and text sections are written back with LF only.
                    if (readBuffer[i] != '\r') {
                        contents.append (readBuffer[i]);
                    }
                }
            }

            sections = contents.toString ();

            int index;
            int index2;

            index = 0;
            index2 = 0;

            chars = sections.toCharArray ();

            int len;

            len = sections.length ();

            while (index < len) {
                String ext;
                StringBuilder value;
                int sectionEnd;
                boolean startOfLine;
                int nextSection;

                // A section runs up to the next delimiter, or to the end of the text for the last
                // one.
                nextSection = sections.indexOf (FILE_DELIMITER, index);

                if (nextSection == -1) {
                    sectionEnd = sections.length ();
                } else {
                    sectionEnd = nextSection;
                }

                /* the first line of a section is its extension */
                index = sections.indexOf ("\n", index);
                ext = sections.substring (index2, index);
                value = new StringBuilder ();

                // skip over the \n that follows and now parse up to the next delim
                // or the end of the section. Unless indent is set, the space
                // at the start of each line is dropped.

                startOfLine = true;

                index++;

                while (index < sectionEnd) {
                    char nextChar;

                    nextChar = chars[index];

                    if (indent) {
                        value.append (nextChar);
                    } else {
                        // Removes only the single space that exportFile added after each newline.
                        // Further leading spaces are content.
                        if (startOfLine && nextChar == ' ') {
                            // skip space at the beginning of a new line
                        } else {
                            value.append (nextChar);
                        }
                    }

                    startOfLine = nextChar == '\n';
                    index++;
                }

                outputs.put (ext, value.toString ());
                // Jumps past the delimiter. For example, a delimiter found at 40 puts the next
                // extension line at 49, since the delimiter is 9 chars.
                index2 = sectionEnd + FILE_DELIMITER.length ();
                index = index2;
            }
        } catch (IOException ex) {
            throw new SourceControlException (ex.getMessage ());
        }

        return outputs;
    }

    /**
     * Returns one line with its '\n' included, adding '\n' when the input ends without one.
     * Returns null only when the reader is already at its end. A '\r' before the '\n' is kept.
     */
    protected static String readLine (Reader reader) throws IOException {
        StringBuilder line;
        boolean readOne;
        boolean consumedCRLF;
        int next;

        line = new StringBuilder ();
        readOne = false;
        consumedCRLF = false;

        while ((next = reader.read ()) != -1) {
            line.append ((char) next);
            readOne = true;

            if (next == '\n') {
                consumedCRLF = true;

                break;
            }
        }

        if (readOne && !consumedCRLF) {
            // always end the line with a line terminator
            line.append ("\n");
        }

        return readOne ? line.toString () : null;
    }

    /**
     * Recursively copies a checked-out folder into the project directory and registers each object
     * in the project. Problems are added to errors instead of stopping the walk.
     */
    private void populateFolderFromFileSystem (Project project,
        String sourcePath, String targetDirPath, String relSourcePath,
        ArrayList errors) throws SourceControlException {
        int index;
        File workdir;
        String[] fileNames;
        String workdirPath;

        // Only nested folders, those with more than one path segment, are added to the project
        // when missing.
        if (new StringTokenizer (relSourcePath, "/").countTokens () > 1) {
            // a folder may exist in the SC system but not in the
            // project file. need to create it

            if (Project.currentProject.getFile (relSourcePath) == null) {
                project.addFile (relSourcePath, 16, -1, 1, false);
            }
        }

        workdir = new File (sourcePath);
        workdirPath = sourcePath;
        fileNames = workdir.list ();

        if (fileNames == null) {
            return;
        }

        File target;

        target = new File (targetDirPath);

        if (!target.exists ()) {
            target.mkdirs ();
        }

        for (index = 0; index < fileNames.length; index++) {
            File f;

            f = new File (workdir, fileNames[index]);

            // Hidden entries and names starting with ".#" are skipped entirely.
            if (f.isHidden () || fileNames[index].startsWith (".#")) {
                continue;
            }

            if (f.isDirectory ()) {
                // Directories named exactly "CVS" are not copied.
                if (!fileNames[index].equals ("CVS")) {
                    String newProjectDirPath;
                    String newSourceDirPath;
                    String newSrcPath;

                    newSrcPath = (relSourcePath.length () == 0) ? fileNames[index]
                                                                : (relSourcePath +
                        "/" + fileNames[index]);

                    newSourceDirPath = workdirPath + "/" + fileNames[index];
                    newProjectDirPath = targetDirPath + "/" + fileNames[index];
                    populateFolderFromFileSystem (project, newSourceDirPath,
                        newProjectDirPath, newSrcPath, errors);
                }
            }

            /*
             * Add file name to parent element in the project.
             */
            else {
                String relProjectFile;
                String sourceFilePath;
                String targetFilePath;
                File actualTarget;
                boolean xpFile;

                sourceFilePath = workdirPath + "/" + fileNames[index];
                targetFilePath = targetDirPath + "/" + fileNames[index];

                relProjectFile = (relSourcePath.length () == 0) ? fileNames[index]
                                                                : (relSourcePath +
                    "/" + fileNames[index]);

                xpFile = false;

                // .xp export files land in the project as .fx.
                if (relProjectFile.endsWith (".xp")) {
                    targetFilePath = targetFilePath.substring (0,
                            targetFilePath.length () - ".xp".length ()) +
                        ".fx";
                }

                actualTarget = new File (targetFilePath);

                // An existing file is moved to "<name>.bak", or to the first free "<name>.bak1",
                // "<name>.bak2" and so on. It is reported in errors rather than overwritten.
                if (actualTarget.exists ()) {
                    /*
                     * A file is present where the project is to be created.
                     * It is renamed to a .bak name rather than overwritten.
                     */
                    String backupName;

                    backupName = targetFilePath + ".bak";

                    if (new File (backupName).exists ()) {
                        int n;

                        for (n = 1; new File (backupName + n).exists (); n++) {
                        }

                        backupName = backupName + n;
                    }

                    actualTarget.renameTo (new File (backupName));
                    errors.add (IDEMsg.getMessage ("AlreadyHaveAFileInFS2",
                                new Object[] { targetFilePath, backupName }));
                }

                int objType;

                objType = getObjectType (sourceFilePath);

                // files below the source prefix of type 48 get that type

                String fixScripts;

                // Files under the source prefix for type 48 take that type, whatever their content
                // says.
                fixScripts = Browser.getSourcePrefix (48) + "/";

                if (relProjectFile.replace ('\\', '/').startsWith (fixScripts)) {
                    objType = 48;
                }

                // an .xp file is mapped to the extension of its object type
                if (relProjectFile.endsWith (".xp")) {
                    String ext;

                    if (objType == 51) {
                        ext = ".cat";
                    } else if (objType == 3) {
                        ext = ".cls";
                    } else {
                        ext = ".fx";
                    }

                    relProjectFile = relProjectFile.substring (0,
                            relProjectFile.length () - ".xp".length ()) +
                        ext;
                    xpFile = true;
                }

                // -1 means no known type. The file is then copied but not added to the project.
                if (objType != -1) {
                    if (project.getFile (relProjectFile) == null) {
                        project.addFile (relProjectFile, objType, 0,
                                1, false);
                    } else {
                        // report duplicate message
                        String msg;

                        msg = IDEMsg.getMessage ("CVS_DUPLICATE_OBJECT",
                                new Object[] { relProjectFile });

                        errors.add (msg);
                    }
                }

                if (xpFile) {
                    // split the export file into its sections; reports
                    // and catalogs are hex encoded
                    try {
                        boolean hexEncoded;

                        hexEncoded = (objType == 3 ||
                            objType == 51);

                        // Hex-encoded objects get no placeholder .fx. Text objects get one when
                        // their export has no .fx section.
                        importFile (sourceFilePath, relProjectFile, project, false,
                            hexEncoded, !hexEncoded);
                    } catch (SourceControlException ex) {
                        UDebug.log (ex);
                        ex.copyMessages (errors);
                    }
                } else {
                    // just hard copy if non-xp file
                    try {
                        FileUtils.copyFile (sourceFilePath, targetFilePath);
                    } catch (IOException ex) {
                        UDebug.log (ex);
                        errors.add (ex.getMessage ());
                    }
                }
            }
        }
    }

    public abstract void resetLocks (SourceControlArgument[] args)
    throws SourceControlException;

    /*
     * Populate the project from the files in the work directory: the project
     * file, the sources and the security file are copied into the project.
     */
    protected void populateProjectFromFileSystem (Project project,
        ArrayList errors) throws SourceControlException {
        String project1;
        String srcDir;
        String destinationDir;
        String projectPath;
        String workdir;

        SourceControl.reloadPending ();

        project1 = project.scPreferences.repository;
        workdir = SourceControl.getWorkDirectoryName (Project.currentProject.path);
        srcDir = workdir + "/" + project1 + "/sources";
        destinationDir = project.getSourceDir ();

        // first get the project

        projectPath = project.path.replace ('\\', '/');


        {
            String sourcePathForProject;
            int j;

            j = projectPath.lastIndexOf ('/');
            // The project file is taken from the repository folder under the same file name as the
            // local one.
            sourcePathForProject = workdir + "/" + project1 + "/" +
                projectPath.substring (j + 1);

            try {
                FileUtils.copyFile (sourcePathForProject, projectPath);
            } catch (IOException ex) {
                UDebug.log (ex);

                throw new SourceControlException (IDEMsg.getMessage (
                        "IOError_copying", new Object[] { projectPath }));
            }
        }

        try {
            project.setExtractInProgress (true);
            project.loadProperties ();
        } catch (Exception ex) {
            project.setExtractInProgress (false);

            throw new SourceControlException (IDEMsg.getMessage (
                    "ErrorUpdatingProjectFile"));
        }

        try {
            // The extract flag stays set while files are added and the state is stored. It is
            // cleared even when this step fails.
            project.setExtractInProgress (true);
            populateFolderFromFileSystem (project, srcDir, destinationDir, "",
                errors);
            project.storeState ();
        } finally {
            project.setExtractInProgress (false);
        }

        // now copy over security file

        String securityFile;
        String securitySource;
        int i;

        securityFile = project.getSecurityPath ().replace ('\\', '/');
        i = projectPath.lastIndexOf ('/');
        // The security file's name is cut at the position of the last '/' in the project path, so
        // both files are assumed to sit in the same directory.
        securitySource = workdir + "/" + project1 + "/" + securityFile.substring (i +
                1);

        try {
            FileUtils.copyFile (securitySource, securityFile);
        } catch (IOException ex) {
            UDebug.log (ex);

            throw new SourceControlException (IDEMsg.getMessage ("IOError_copying",
                    new Object[] { securityFile }));
        }
    }

    /**
     * Remove all files including sub-folders.
     *
     * @param directory
     *
     * @return True if success, false otherwise.
     */
    public static boolean removeAll (File directory) {
        String[] fileList;

        fileList = directory.list ();

        if (fileList != null) {
            for (int index = 0; index < fileList.length; index++) {
                File f;

                f = new File (directory, fileList[index]);

                if (f.isDirectory ()) {
                    if (!removeAll (f)) {
                        return false;
                    }
                }

                if (!f.delete ()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Remove all but the files in the "keep" set. Once a file is kept,
     * later entries of the folder are no longer deleted.
     * @param folder
     * @param keep  - set of files (all lower case) to keep
     * @return
     */
    static boolean removeAllExcept (File folder, Set keep) {
        String[] fileNames;
        Set filesToKeepLocal;
        boolean delete;

        fileNames = folder.list ();

        /* operation on windows are case insensitive.
         */
        filesToKeepLocal = keep;
        delete = true;

        // On Windows the keep set is matched in lower case. Elsewhere it is used as given, while
        // the names it is compared with are always lower-cased.
        if (IDE.isWindows) {
            filesToKeepLocal = new HashSet (keep.size ());

            for (Iterator i = keep.iterator (); i.hasNext ();) {
                String name;

                name = (String) i.next ();
                filesToKeepLocal.add (name.toLowerCase ());
            }
        }

        if (fileNames == null) {
            return true;
        }

        for (int i = 0; i < fileNames.length; i++) {
            File f;
            String fileName;

            f = new File (folder, fileNames[i]);

            fileName = f.getAbsolutePath ().replace ('\\', '/').toLowerCase ();

            String fxName;
            int j;
            boolean keepFile;

            j = fileName.lastIndexOf ('.');

            if (j == -1) {
                fxName = fileName;
            } else {
                // A file is also kept when its base name with ".fx" is in the set. With "/p/a.fx"
                // kept, "/p/a.jsp" stays too.
                fxName = fileName.substring (0, j) + ".fx";
            }

            keepFile = filesToKeepLocal.contains (fileName) || filesToKeepLocal.contains (
                    fxName);

            if (keepFile) {
                delete = false;

                continue;
            }

            // Subfolders are cleaned against the original keep set, not the lower-cased copy.
            if (f.isDirectory ()) {
                if (!removeAllExcept (f, keep)) {
                    return false;
                }
            }

            if (delete && !f.delete ()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Remove all files including sub-folders. cvs data wont be removed
     * if the directory is a CVS one.
     *
     * @param directory
     *
     * @return True if success, false otherwise.
     */
    protected static boolean removeAllButCVS (File directory) {
        String[] fileList;

        fileList = directory.list ();

        if (fileList != null) {
            File f;

            for (int index = 0; index < fileList.length; index++) {
                if (fileList[index].equalsIgnoreCase ("CVS")) {
                    // CVS folders are kept
                } else {
                    f = new File (directory, fileList[index]);

                    if (f.isDirectory ()) {
                        if (!removeAllButCVS (f)) {
                            return false;
                        }
                    }

                    if (!f.delete ()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    protected static void removeExportFile (SourceControlArgument arg) {
        SourceControlArgument argument = arg;
        File file;

        file = new File (argument.getExportFile ());

        // Folders are emptied first, except for CVS data, so the delete below can only succeed
        // once the folder is empty.
        if (argument.node instanceof FolderNode) {
            removeAllButCVS (file);
        }

        if (file.exists ()) {
            if (!file.delete ()) {
                // A failed delete of a directory is expected when CVS data remains, so only files
                // are logged.
                if (!file.isDirectory ()) {
                    UDebug.log ("unable to delete " + (file) + " " +
                        file.exists ());
                }
            }
        }
    }

    protected static void removeExportFiles (SourceControlArgument[] args) {
        for (int i = 0; i < args.length; i++) {
            removeExportFile (args[i]);
        }
    }

    /**
     * Recursively deletes every file ending in ".merge". Failed deletes are ignored.
     */
    protected static void removeMergeFiles (File folder) {
        String[] fileNames;

        fileNames = folder.list ();

        if (fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
                File f;

                f = new File (folder, fileNames[i]);

                if (f.isDirectory ()) {
                    removeMergeFiles (f);
                } else if (fileNames[i].endsWith (".merge")) {
                    f.delete ();
                }
            }
        }
    }

    protected static void removeRenamedFilesFromProject (FolderNode folder) {
        for (int i = 0; i < folder.getChildCount ();) {
            BrowserNode node;
            String checkedInPath;

            node = (BrowserNode) folder.getChildAt (i);
            checkedInPath = node.getCheckedInPath ();

            if (node instanceof FolderNode) {
                removeRenamedFilesFromProject ((FolderNode) node);
            }

            // nodes with a checked in path are removed from the project
            //
            if (checkedInPath != null && checkedInPath.length () != 0) {
                node.reallyRemove ();
            } else {
                i++;
            }
        }
    }

    /**
     * Computes a name to put existing file(s) into and renames
     * those files out of the way.
     * @param path
     * @return the new path, or null if a rename failed
     */
    protected static String renameExistingFile (String path) {
        int dot;
        String base;
        String ext;
        String[] extsToCheck;
        int extra;
        boolean collides;

        // path must contain a '.'. For a .fx path, every form extension is renamed together, so an
        // object's files stay matched.
        dot = path.lastIndexOf ('.');
        base = path.substring (0, dot);
        ext = path.substring (dot);
        extsToCheck = ext.equals (".fx")
            ? formExtensions
            : (new String[] { ext });
        extra = 1;

        collides = true;

        while (collides) {
            collides = false;

            for (int i = 0; i < extsToCheck.length; i++) {
                String pathToCheck;

                pathToCheck = base + extra + extsToCheck[i];

                if (new File (pathToCheck).exists ()) {
                    collides = true;
                    extra++;

                    break;
                }
            }
        }

        for (int i = 0; i < extsToCheck.length; i++) {
            String src;
            String dest;

            src = base + extsToCheck[i];
            dest = base + extra + extsToCheck[i];

            // Stops and returns null at the first failed rename. Files renamed before that keep
            // their new names.
            if (!new File (src).renameTo (new File (dest))) {
                return null;
            }
        }

        return base + extra + ext;
    }

    /**
     * Rename a file with oldName to newName. Handles projects, security
     * files, and regular files.
     * @param oldName
     * @param newName
     * @return
     */
    protected static boolean renameFile (String oldName, String newName) {
        String sourceDir;
        File oldFile;
        File newFile;

        sourceDir = Project.currentProject.getSourceDir (oldName);

        // Project and security files live in the parent of the source directory. All other names
        // are relative to the source directory.
        if (oldName.endsWith (".prj") ||
            newName.endsWith (".prj") ||
            oldName.endsWith (".sec") ||
            newName.endsWith (".sec")) {
            File rootDir;

            rootDir = new File (sourceDir).getParentFile ();
            oldFile = new File (rootDir, oldName);
            newFile = new File (rootDir, newName);
        } else {
            oldFile = new File (sourceDir + "/" + oldName);
            newFile = new File (sourceDir + "/" + newName);
        }

        // An existing target is deleted first, because renameTo may fail when the destination
        // exists.
        if (newFile.exists ()) { // an existing file is clobbered
            if (!newFile.delete ()) {
                return false;
            }
        }

        return oldFile.renameTo (newFile);
    }

    public abstract boolean supportsLocking ();

    public abstract boolean supportsMerge ();

    /**
     * By default one progress step is counted per output line. Subclasses can count other markers.
     */
    protected boolean shouldIncrementProgessBar (char read) {
        // treat each new line as update to progress bar
        return (read == '\n');
    }

    public abstract boolean testConnection (boolean prompt)
    throws SourceControlException;

    protected static void trace (String s) {
        if (TRACE) {
            UDebug.log (s);
        }
    }

    /*
     * Converts the entities &#xa;, &lt; and &gt; back to
     * their characters.
     */
    private static String unescape (String ser) {
        char[] chars;
        StringBuilder buff;

        chars = ser.toCharArray ();
        buff = new StringBuilder ();

        for (int i = 0; i < chars.length; i++) {
            char c;

            c = chars[i];

            if (i <= chars.length - 5 && c == '&' && chars[i + 1] == '#' &&
                    chars[i + 2] == 'x' && chars[i + 3] == 'a' &&
                    chars[i + 4] == ';') {
                buff.append ('\n');
                i += 3;
            } else if (i <= chars.length - 4 && c == '&' && chars[i + 1] == 'l' &&
                    chars[i + 2] == 't' && chars[i + 3] == ';') {
                buff.append ('<');
                i += 2;
            } else if (i <= chars.length - 4 && c == '&' && chars[i + 1] == 'g' &&
                    chars[i + 2] == 't' && chars[i + 3] == ';') {
                buff.append ('>');
                i += 2;
            } else {
                buff.append (c);
            }
        }

        return buff.toString ();
    }

} // end class SourceControlSystem
