package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.MultilineNoticeBox;
import com.torrovo.nxj.ide.NXJDeploy;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.PropertyTable;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NXJMake {
    private static final String usage;

    static {
        usage = IDEMsg.getMessage("MAKE_USAGE");
    }

    private boolean gui = true; // true if NXJMake is launched from a GUI
    private boolean doWaspOverride = false; // set from the unify.wasp.override property
    private Project project;
    private String statusMessage = "";
    private boolean doStopMake = false;
    public boolean done() { return finallyDone; }
    private boolean finallyDone = false;
    private boolean makeCanceled = false; // was the make canceled?
    private String user = null, pass = null, realm = null;
    private boolean gotUser = false;
    private boolean needLogin = false;
    private Project saveProject = null;

    // Users can use this to set the title of the login dialog
    private String loginDialogTitle = "";

    private boolean isCmdline = false;
    private boolean autoMigrate = false;
    private boolean doingDeploy = false;// true if doing deployment tasks
    private NXJDeploy deployTask = null;
    static private boolean createDeployTask = false;

    public boolean getLoginFromUser(String realm) {
        this.realm = realm;
        user = "";
        pass = "";

        if (gui) {
            needLogin = true;
            gotUser = false;
            // Polls every 100 ms until setUserPass() is called from another thread; an interrupt
            // ends the wait and the login counts as failed.
            while (true)
                try { Thread.sleep(100); if (gotUser) break; }
                catch (InterruptedException e) { break; }
            // A dialog answer counts only if it was not canceled; the console path below always
            // returns true, even when nothing was read.
            return (gotUser && !loginDialogCanceled) ? true : false;
        } else {
            DataInputStream d = new DataInputStream(System.in);
            BufferedReader in = new BufferedReader(new InputStreamReader(d));

            String prompt;
            prompt = IDEMsg.getMessage("LOGIN_LABEL_USER");
            // The leading '&' marks a mnemonic in the label text and is dropped for console
            // output.
            if (prompt.startsWith("&")) prompt = prompt.substring(1);
            System.out.println(prompt);
            System.out.flush();
            user = "";
            pass = "";

            // On a read error or end of input the fields stay "" or become null, and the console
            // login still reports success.
            try { user = in.readLine(); }
            catch (IOException e) {}

            prompt = IDEMsg.getMessage("LOGIN_LABEL_PASSWORD");
            if (prompt.startsWith("&")) prompt = prompt.substring(1);
            System.out.println(prompt);
            System.out.flush();
            try { pass = in.readLine(); }
            catch (IOException e) {}
        }
        return true;
    }

    /**
     * Whether an external login dialog is used.
     *
     * @return always false
     */
    public boolean needLoginDialog() { return false; }

    public void setUserPass(String user, String pass) {
        this.user = user;
        this.pass = pass;
        gotUser = true;
    }

    public void setRealm(String realm) { this.realm = realm; }

    public void loginFailedPrompt(String flp) {
        loginPrompt = flp;
        // Blocks the calling thread until some other thread sets loginPrompt back to null, or
        // until interrupted.
        while (true) {
            try { Thread.sleep(100); }
            catch (InterruptedException e) { break; }
            if (loginPrompt == null)
                break;
        }
    }

    public String getLoginDialogTitle() { return loginDialogTitle; }

    // users can set the title of the login dialog
    public void setLoginDialogTitle(String title) {
        loginDialogTitle = title;
    }

    public void setLoginText(String text) { loginDialogText = text; }

    public String getUser()  { return user;  }
    public String getPass()  { return pass;  }
    public String getRealm() { return realm; }

    // the project's build host, or an empty string if none is set
    //
    public String getBuildHostname() {
        String host = "";
        if (project.buildHost != null) host = project.buildHost;
        return host;
    }

    public String loginPrompt;
    public boolean loginDialogCanceled;
    public String loginDialogText;

    SwingWorker worker;

    public void go() {
        doStopMake = false;
        // construct() runs the whole make inside the MakeTask constructor on the worker thread;
        // the returned object carries no result.
        worker = new SwingWorker() {
            public Object construct() { return new MakeTask(); }
        };
        worker.start();
    }

    public void stop() {
        String msg = IDEMsg.getMessage("MakeMsg_MakeCanceled");
        if (deployTask != null) msg = IDEMsg.getMessage("DeployCanceled");

        setStatus(msg);
        displayWarning(msg);

        // Set after the messages so a task still waiting in MakeTask sees the flag and skips
        // doMake().
        doStopMake = true;
        makeCanceled = true;
        // Restores the project that was current before the make, and only once, since the saved
        // copy is cleared.
        if (saveProject != null) {
            Project.currentProject = saveProject;
            saveProject = null;
        }

        // Interrupting the worker ends the 100 ms sleep or any blocking wait in doMake() with an
        // InterruptedException.
        if (worker != null) worker.interrupt();
    }

    public String getStatusMessage() {
        // While deploying, status comes from the deploy task rather than from the make's own
        // message.
        if (deployTask != null && doingDeploy)
            return deployTask.getStatusMessage();
        return statusMessage;
    }

    /**
     * Runs the make once on construction. Whatever the outcome, the finally block marks the make
     * done, which done() reports to callers polling it.
     */
    class MakeTask {
        MakeTask() {
            LayoutPanel savePanel = LayoutPanel.thePanel;
            try {
                // A short pause that lets stop() act before any build work starts.
                Thread.sleep(100);
                if (!doStopMake) doMake();
            } catch (InterruptedException e) {
                displayWarning(IDEMsg.getMessage("MakeMsg_MakeInterrupted"));
                return;
            } catch(Throwable e) {
                UDebug.log(e);
                String text = e.getMessage();
                // Some throwables carry no message, so the class name and text from toString() are
                // shown instead.
                if (text == null) text = e.toString();
                displayError(text);
                displayError(IDEMsg.getMessage("DeployStatus_MakeFailed"));
                return;
            } finally {
                LayoutPanel curPanel = IDE.theFrame.getCurrentLayoutPanel();
                // Puts back the frame's current layout panel, or the one seen at start if the
                // frame has none.
                LayoutPanel.thePanel = (curPanel != null) ? curPanel : savePanel;
                System.gc();
                doStopMake = true;
                finallyDone = true;
            }
        }
    }

    /**
     * Holds the worker thread behind a lock so interrupt() and get() see it cleared once
     * construct() ends.
     */
    private static class ThreadVar {
        private Thread thread;
        ThreadVar(Thread t) { thread = t; }
        synchronized Thread get() { return thread; }
        synchronized void clear() { thread = null; }
    }

    public abstract class SwingWorker {
        private Object value;  // see getValue(), setValue()
        
        private Thread thread;
        private ThreadVar threadVar;
        
        protected synchronized Object getValue() { return value; }
        
        private synchronized void setValue(Object x) {
            value = x;
        }
        public abstract Object construct();
        public void finished() {} 
        
        public void interrupt() {
            Thread t = threadVar.get();
            if (t != null) {
                t.interrupt();
            }
            // Cleared even when no thread was present, so get() returns at once afterwards.
            threadVar.clear();
        }
        
        public Object get() {
            while (true) {  
                Thread t = threadVar.get();
                if (t == null) {
                    return getValue();
                }
                try {
                    t.join();
                }
                catch (InterruptedException e) {
                    // Keeps the caller's interrupt status set and gives up waiting with null.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        
        public SwingWorker() {
            final Runnable doFinished = new Runnable() {
                    public void run() { finished(); }
                };

            Runnable doConstruct = new Runnable() { 
                public void run() {
                    try {
                        setValue(construct());
                    }
                    finally {
                        
                        // Cleared in finally so a failing construct() still releases threads
                        // blocked in get().
                        threadVar.clear();
                    }

                    // finished() runs on the Swing event thread, and only when construct()
                    // returned normally.
                    SwingUtilities.invokeLater(doFinished);
                }
            };
            
            Thread t = new Thread(doConstruct);
            threadVar = new ThreadVar(t);
        }
        
        public void start() {
            Thread t = threadVar.get();
            if (t != null) {
                // A daemon thread does not keep the JVM alive once the main thread exits.
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private String projectPath = null, formPath = null;
    private boolean pizzadoc;
    private String topDir;
    private String docDir;
    private boolean makeAll = true;
    private Hashtable dbconnUserPassMap = null;

    /**
     * Returns false after printing a message for a missing option value, an unknown argument or a
     * help request; the caller then stops with status 1.
     */
    private boolean parseCommandLine(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-pizzadoc")) {
                pizzadoc = true;
            } else if (arg.equals("-top")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MissingTop"));
                    return false;
                }
                topDir = args[i];
            } else if (arg.equals("-doc")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MissingDoc"));
                    return false;
                }
                docDir = args[i];
            } else if (arg.equals("-p")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MakeMsg_MissingProjectName"));
                    return false;
                }
                projectPath = args[i];
            } else if (arg.equals("-all")) {
                makeAll = true;
            } else if (args[i].equals("-deploy")) {
                // Static, so the flag stays set for every NXJMake created later in the same JVM.
                createDeployTask = true;
            } else if (arg.equals("-gui")) {
                gui = true;
            } else if (arg.equals("-conn")) {
                if (++i >= args.length) {
                    System.out.println(usage);
                    return false;
                } else {
                    String userPass = args[i];
                    // The value is split at the first '/', so "scott/a/b" maps user "scott" to
                    // password "a/b"; a repeated user replaces the earlier password.
                    int indx = userPass.indexOf("/");
                    if (indx == -1) {
                        System.out.println(usage);
                        return false;
                    }
                    if (dbconnUserPassMap == null)
                        dbconnUserPassMap = new Hashtable();
                    String pass = userPass.substring(indx+1);
                    String user = userPass.substring(0, indx);
                    dbconnUserPassMap.put(user, pass);
                }
            } else if (args[i].equals("-autoMigrate")) {
                autoMigrate = true;
            } else if (args[i].equals("-f")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MakeMsg_MissingFormName"));
                    return false;
                }
                formPath = args[i];
            } else if (args[i].equals("-debug")) {
                // command line debug arg
            } else if (args[i].equals("-help") || args[i].equals("\\?")) {
                System.out.println(usage);
                return false;
            } else {
                System.out.println(IDEMsg.getMessage("InvalidArg") + " - " + args[i]);
                System.out.println(usage);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a make in the current JVM without the GUI and returns a status code; a missing or
     * non-".prj" project path gives 1.
     */
    public static int inprocessBuild(String[] args) {
        new PropertyTable();
        NXJMake make = new NXJMake();
        make.gui = false;
        // Starts false here, so only an explicit -all turns on a full build from the command line.
        make.makeAll = false;  // default
        make.isCmdline = true;

        // load the ide preferences
        // 
        try {
            IDEPreferences.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!make.parseCommandLine(args)) {
            return 1;
        }

        if (make.projectPath == null) {
            System.out.println("NXJMake: missing -p <projectFile>");
            return 1;
        }
        else if (!make.projectPath.endsWith(".prj")) {
            System.out.println("NXJMake: argument to '-p' must be the project (prj) file.");
            return 1;
        }

        try {
            make.doMake();
        }
        catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        return make.getStatus();
    }

    public static void main(String[] args) {
        try {
            new PropertyTable();
            try {
                if (IDE.isWindows) {
                    UIManager.put("Button.showMnemonics", new Boolean(true));
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // initialize the IDE in command line mode
            // 
            new IDE();
            IDE.commandLineMode = true;
            IDE.initBufferFlags();
            OutputPanel.theOutputPanel = null;

            NXJMake make = new NXJMake();
            make.gui = false;
            make.makeAll = false;  // default
            make.isCmdline = true;
            make.doWaspOverride = System.getProperty("unify.wasp.override") != null;

            // load the ide preferences
            //
            try {
                IDEPreferences.load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!make.parseCommandLine(args))
                System.exit(1);

            if (make.pizzadoc) {
                OutlineTree.theTree.createJavadocForFoundationClasses(make.topDir, make.docDir);
                System.exit(0);
            }

            UDebug.initialize(UDebug.LEVEL_NO_LOGGING);

            if (make.projectPath == null) {
                String currentDir = System.getProperty("user.dir");
                File test = new File(currentDir);
                // listFiles returns null when the directory cannot be read, which would fail here
                // and reach the outer catch.
                File[] files = test.listFiles(new PrjFilter());
                // Without -p the single ".prj" file in the working directory is used; none or
                // several is an error.
                if (files.length != 1) {
                    String msg = IDEMsg.getMessage("MakeMsg_MissingProjectName") + "\n\n" + usage;
                    if (make.gui)
                        MultilineNoticeBox.display(IDEMsg.getMessage("Error"), IDEMsg.getMessage("Error"), msg);
                    else
                        System.out.println(msg);
                    System.exit(1);
                }
                make.projectPath = files[0].getAbsolutePath();
            }

            // gui stays false unless -gui is passed, since it is cleared above before parsing.
            if (!make.gui) {
                make.doMake();
            }
            else {
                try {
                    if (System.getProperty("os.name").startsWith("Windows"))
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    else
                        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JDialog diag = new MakeProjectDialog(make);
                diag.pack();
                diag.setVisible(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }

        // Exits explicitly because Swing threads created above would otherwise keep the JVM
        // running.
        System.exit(0);
    }

    static class PrjFilter implements FilenameFilter {
        public PrjFilter() { }

        public boolean accept(File dir, String name) {
            // Matches only all-lower or all-upper extensions; "x.Prj" is rejected.
            if (!name.endsWith(".prj") && !name.endsWith(".PRJ")) return false;
            return true;
        }
    }

    class PrjEarFilter implements FilenameFilter {
        public PrjEarFilter() { }

        public boolean accept(File dir, String name) {
            // Excludes the unpacked "-contents" folders that sit beside archives.
            if (name.endsWith("-contents")) return false;
            return true;
        }
    }

    static class PrjEjbJarFilter implements FilenameFilter {
        public PrjEjbJarFilter() { }

        public boolean accept(File dir, String name) {
            int pos = name.lastIndexOf(".");
            if (pos != -1) {
                String ext = name.substring(pos);
                if (ext.equalsIgnoreCase(".java") ||
                    ext.equalsIgnoreCase(".modified") ||
		    ext.equalsIgnoreCase(".jar")) {
                    return false;
                }
            }
            return true;
        }
    }

    static class PrjZipFilter implements FilenameFilter {
        public PrjZipFilter() { }

        public boolean accept(File dir, String name) {
            int pos = name.lastIndexOf(".");
            if (pos != -1) {
                String ext = name.substring(pos);
                // Accepts archives plus the "deploy.opt" file, in any letter case.
                if (ext.equalsIgnoreCase(".war") || ext.equalsIgnoreCase(".jar"))
                    return true;
            }
            if (name.equalsIgnoreCase("deploy.opt"))
                return true;
            return false;
        }
    }

    static class ReportCatalogFilter implements FilenameFilter {
        public ReportCatalogFilter() { }

        public boolean accept(File dir, String fileName) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                if (fileName.substring(pos).equalsIgnoreCase(".cat")) {
                    return true;
                }
            }
            return false;
        }
    }

    static class ReportCatalogMemberFilter implements FilenameFilter {
        String catalog;
        public ReportCatalogMemberFilter(String catalogName) {
            // Lower-cased once so the prefix test in accept() ignores case on both sides.
            catalog = catalogName.toLowerCase();
        }
        
        public boolean accept(File dir, String fileName) {
            String lcFileName = fileName.toLowerCase();
            if (lcFileName.startsWith(catalog)) {
                if (lcFileName.endsWith(".fml") ||
                    lcFileName.endsWith(".pre") ||
                    lcFileName.endsWith("_stl.xml"))
                    return true;
            }
            return false;
        }
    }
    
    static class InnerClassFilter implements FilenameFilter {
        private String basePattern;
        private HashSet basePatternSet;
            
        public InnerClassFilter() { }
            
        public InnerClassFilter(String pattern) {
            basePattern = pattern;
        }
            
        public InnerClassFilter(HashSet patterns) {
            basePatternSet = patterns;
        }
            
        public void setPattern(String pattern) {
            basePattern = pattern;
            basePatternSet = null;
        }
            
        public void setPatternSet(HashSet patterns) {
            basePattern = null;
            basePatternSet = patterns;
        }
            
        public boolean accept(File dir, String fileName) {
            if (fileName.lastIndexOf(".") != -1) {
                int pos = fileName.lastIndexOf(".");
                if (fileName.substring(pos).equalsIgnoreCase(".class")) {
                    // With neither pattern nor set given, this branch dereferences a null set when
                    // a ".class" name holds a '$'.
                    if (basePattern != null) {
                        // A single pattern is a plain prefix test, so "Foo" also accepts
                        // "FooBar.class" as well as "Foo$1.class".
                        return (fileName.startsWith(basePattern));
                    } else {
                        int dollar = fileName.indexOf('$');
                            
                        while (dollar >= 0) {
                            // Each '$' in the name is tried as a cut point, so "A$B$C.class" is
                            // checked as "A$" and then "A$B$"; a set entry must end with '$' to
                            // match.
                            if (basePatternSet.contains(fileName.substring(0, dollar+1))) {
                                return true;
                            }
                            dollar = fileName.indexOf('$', dollar+1);
                        }
                    }
                }
            }
            return false;
        }
    }

}
