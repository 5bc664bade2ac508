/*
 * Runs a three-page dialog that collects a WSDL location, a call timeout, a coding style, optional
 * credentials and caching options, then generates client code for that web service inside the
 * current project. On finish, generate checks the package name and creates its directories. It
 * then starts a daemon worker and blocks in a modal progress dialog while the worker runs
 * WSDL2Java twice, first into memory to learn the service package and then to disk, and compiles
 * what was written. Back on the caller's thread, generate registers the generated files with the
 * browser and project. It writes a wrapper class, built by reflection over the generated
 * interface, and compiles it. The static theWizard field is how the static nested panels and the
 * actions reach the live wizard.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.util.javac.JavaCompiler;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.namespace.QName;

import org.idoox.transport.client.Endpoint;
import org.idoox.wasp.tools.CompilerIO;
import org.idoox.wasp.tools.common.FileCompilerIO;
import org.idoox.wasp.tools.wsdl2java.WSDL2Java;
import org.idoox.wasp.tools.wsdl2java.WSDL2JavaException;
import org.idoox.wasp.tools.wsdl2java.WSDL2JavaFactory;
import org.systinet.wasp.async.AsyncConversation;

/**
 * Dialog whose pages are the three panels set in the constructor; the static methods below do the
 * generation and need no wizard instance, so other code can call generate directly with its own
 * values.
 */
public class WebServiceWizard extends Wizard
{
    /**
     * Size constants handed to the base wizard constructor along with the help files.
     */
    private static final int    MIN_PANEL_WIDTH = 400;
    private static final int    MIN_PANEL_HEIGHT = 300;
    private static final int    BOTTOM_INSET = 20;

    /**
     * Caching modes returned by CachePanel.getMode and read by getWrapperSource: NONE emits no
     * cache field, SESSION an instance field per wrapper object, GLOBAL a static field shared by
     * every instance of that wrapper class.
     */
    public static final int     CACHE_NONE = 0;
    public static final int     CACHE_SESSION = 1;
    public static final int     CACHE_GLOBAL = 2;

    /**
     * Help pages handed to the base wizard, one per page; the three entries are the same file.
     */
    private static String      HELP_FILES[] = {
                                                "NewProjectWizIntro.html",
                                                "NewProjectWizIntro.html",
                                                "NewProjectWizIntro.html"
                                                };
    /**
     * Page titles, resolved once when the class loads, in the same order as the panels array.
     */
    private static final String titles[] =      {
                                        IDEMsg.getMessage("NewWebService"),
                                        IDEMsg.getMessage("Security"),
                                        IDEMsg.getMessage("Caching")};

    private JPanel              panels[];
    private IntroPanel          introPanel;
    private SecurityPanel       securityPanel;
    private CachePanel          cachePanel;

    /**
     * One cancel action serves the Cancel button and the Escape binding on every page and on the
     * button panel.
     */
    private AbstractAction      cancelAction = new CancelAction();
    private AbstractAction      finishAction = new FinishAction();

    /**
     * Index of the intro page in the panels array; beforePageChange checks the timeout only while
     * this page is current.
     */
    private static final int    INTRO_INDEX = 0;

    /**
     * Static so the static nested panels can reach the wizard; each new wizard overwrites it, so
     * FinishAction and the URL listener always act on the most recently created one.
     */
    static WebServiceWizard         theWizard;

    /**
     * Pixel gaps shared by the doLayout and getPreferredSize methods of the nested panels.
     */
    private static final int    LH_GAP = 20;
    private static final int    RH_GAP = 20;
    private static final int    ICON_PANEL_GAP = 10;
    private static final int    TOP_BOTTOM_GAP = 20;
    private static final int    ROW_GAP = 40;
    private static final int    LABEL_FIELD_GAP = 10;

    /**
     * Default WSDL URL shown in the URL field, a file URL under the directory named by the
     * unify.home system property, with backslashes turned into forward slashes. It is built at
     * class load, so unify.home must be set before the class is first used or initialisation fails
     * with a NullPointerException.
     */
    private static final String SERVICE_NAME = "file:///" +
                                                System.getProperty("unify.home").replace('\\', '/') +
                                                "/wasp/demo/basic/google/wsdl/GoogleSearch.wsdl";

    /**
     * Maps a primitive type name to its wrapper class name. Used when building cache keys, because
     * the generated code must box primitive arguments before adding them to an ArrayList, and for
     * a cached primitive result.
     */
    private static final HashMap    boxTypes = new HashMap();

    /**
     * Filled once at class load; char has no entry, so only these seven primitive names are boxed
     * explicitly in generated code.
     */
    static
    {
        boxTypes.put("int", "java.lang.Integer");
        boxTypes.put("boolean", "java.lang.Boolean");
        boxTypes.put("short", "java.lang.Short");
        boxTypes.put("long", "java.lang.Long");
        boxTypes.put("double", "java.lang.Double");
        boxTypes.put("float", "java.lang.Float");
        boxTypes.put("byte", "java.lang.Byte");
    }

    /**
     * Upper bound in seconds for TimeField.isTimeValid; minutes and hours are checked against it
     * divided by 60 and 3600, so 999999 allows up to 16666m or 277h.
     */
    private static final int    MAX_TIMEOUT = 999999;

    /**
     * Appended to a parameter name to name the local that rewraps it in generated code, e.g. query
     * becomes query_nxjwrapper.
     */
    private static final String WRAPPER_SUFFIX = "_nxjwrapper";

    /**
     * Compiler IO for the first WSDL2Java pass: every file it is asked to write goes into a
     * throwaway in-memory buffer, so that pass leaves nothing on disk and only its parsed
     * definition is used.
     */
    static class ByteArrayCompilerIO implements CompilerIO
    {
        public PrintWriter getWriter(String fileName)
        {
            return new PrintWriter(new ByteArrayOutputStream());
        }
    }

    /*=====================================================================
     * Construction methods.
     *===================================================================*/

    public WebServiceWizard()
    {
        // Passes the owner frame, help pages and size constants to the base wizard, which owns the
        // Back, Next, Finish and Cancel buttons and page switching.
        super(IDE.theFrame, HELP_FILES, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);


        // Set before the panels are built, so their listeners already find a non-null theWizard.
        theWizard = this;

        setTitle(IDEMsg.getMessage("NewWebService"));
        setResizable(true);

        introPanel = new IntroPanel();
        securityPanel = new SecurityPanel();
        cachePanel = new CachePanel();

        // Array order is page order; INTRO_INDEX and the titles array rely on the intro panel
        // being first.
        panels = new JPanel[3];

        panels[0] = introPanel;
        panels[1] = securityPanel;
        panels[2] = cachePanel;

        super.setPanels(panels);
        super.setTitles(titles);
        // Finish starts disabled; the base wizard's setButtonState, called at the end of this
        // constructor and after each URL edit, decides when it changes.
        finishButton.setEnabled(false);
        super.setFinishAction(finishAction);
        // Cancel is added as a plain listener, while Finish is handed to the base class, which
        // decides when to run it.
        cancelButton.addActionListener(cancelAction);

        // Binds Escape, on key release, to cancelAction whenever focus is anywhere inside a page.
        for (int i = 0 ; i < panels.length ; ++i)
        {
            JPanel panel = panels[i];

            panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                                KeyStroke.getKeyStroke(
                                        KeyEvent.VK_ESCAPE,
                                        0, true),
                                "escAction");
            panel.getActionMap().put("escAction", cancelAction);
        }

        // Same binding on the button panel, so Escape also cancels while one of the wizard buttons
        // has focus.
        buttonPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                                KeyStroke.getKeyStroke(
                                        KeyEvent.VK_ESCAPE,
                                        0, true),
                                "escAction");

        buttonPanel.getActionMap().put("escAction", cancelAction);

        setFullyPopulated(true);
        super.setButtonState();
    }

    /**
     * Hides and disposes the wizard; nothing is generated and no project state changes.
     */
    class CancelAction
        extends AbstractAction
    {
        public void actionPerformed(ActionEvent evt)
        {
            setVisible(false);
            dispose();
        }
    }

    class FinishAction
        extends AbstractAction
    {
        /**
         * Reads every page, validates both time fields, then calls generate with package
         * "services". The wizard closes only when generate returns a path, so after an error or a
         * cancel it stays open for the user to correct and retry.
         */
        public void actionPerformed(ActionEvent evt)
        {
            IntroPanel    intro = introPanel;
            SecurityPanel security = securityPanel;
            CachePanel    cache = cachePanel;
            String        name = intro.urlField.getText().trim();
            // getTimeInSeconds gives -1 for an empty field; getWrapperSource treats -1 as no
            // timeout, so the wrapper calls the service synchronously.
            int           timeout = intro.timeoutField.getTimeInSeconds();
            boolean       beans = intro.beansButton.isSelected();
            // Credentials go to the service only from a secure server.
            String        user = security.secureServer.isSelected() ? security.userField.getText() : "";
            String        password = security.secureServer.isSelected() ? security.passwordField.getText() : "";
            // A blank cache size reads as 0 and a blank cache timeout as -1; both go into the
            // generated NXJServiceCache constructor as they are.
            int           cacheMode = cache.getMode();
            int           maxCache = cache.getMaxSize();
            int           cacheTimeout = cache.getCacheTimeout();
            String        path;

            // The values are read before validation but none is used until both checks pass.
            if (!intro.timeoutField.isTimeValid())
            {
                IDE.theFrame.displayError("The timeout is invalid");
                return;
            }

            if (!cache.timeout.isTimeValid())
            {
                IDE.theFrame.displayError("The cache timeout is invalid");
                return;
            }

            // Runs on the event thread and blocks inside the modal progress dialog until the
            // worker ends or the user closes it.
            path = generate(theWizard, name, "services", beans,
                            user, password, timeout, cacheMode, maxCache,cacheTimeout);

            if (path != null)
            {
                theWizard.setVisible(false);
                theWizard.dispose();
            }
        }
    }

    /**
     * Keeps the user on the intro page, whichever way they are moving, while its timeout text is
     * invalid; the cache timeout on the last page is checked by FinishAction instead.
     */
    @Override
    protected boolean beforePageChange(boolean forward)
    {
        if (currentPanel == INTRO_INDEX)
        {
            if (!introPanel.timeoutField.isTimeValid())
                {
                IDE.theFrame.displayError(IDEMsg.getMessage("TimeoutInvalid"));
                return false;
                }
        }

        return true;
    }

    /**
     * Ensures the project is set to include the WASP jars. It returns at once when the project
     * reports no need. When the askIncludeJars preference is set the user is asked, otherwise the
     * jars are included silently; in both paths the flag is saved with the project's properties.
     */
    private static void checkIncludeWASPJars(Window owner)
    {
        PopupWithCheckBox   pop;
        MnemonicMessage     mnemInclude;

        if (!Project.currentProject.needToIncludeWASPJars())
            return;

        if (IDEPreferences.askIncludeJars)
            {
            mnemInclude = IDEMsg.getMnemonicMessage("IncludeWASPJarsMM");
            pop = new PopupWithCheckBox(
                mnemInclude.getText(),
                IDEMsg.getMessage("confirmIncludeWASPJars"),
                new MnemonicMessage[] { IDEMsg.getMnemonicMessage("YesMM"),
                                        IDEMsg.getMnemonicMessage("No") },
                0, 1, 3);

            pop.display(owner);

            // The never-show-again choice is saved no matter which button was pressed. Only a Yes
            // stops the question; a No is kept by the dialog under its title.
            if (pop.getNeverShowAgain())
                {
                IDEPreferences.askIncludeJars = pop.getButtonIndex() != 0;
                IDEPreferences.store();
                }

            // Button 0 is Yes; only then is the project marked to include the jars.
            if (pop.getButtonIndex() == 0)
                {
                Project.currentProject.includeWASPJars = true;
                Project.currentProject.storeProperties();
                }
            }
        else
            {
            Project.currentProject.includeWASPJars = true;
            Project.currentProject.storeProperties();
            }
    }

    /**
     * Worker that generates and compiles the client code off the event thread and reports through
     * its fields. generate reads sourcePaths, compilerErrors, errorMessage, done and packageName
     * only after the modal dialog returns, which happens once run disposes the dialog or the user
     * closes it. As the dialog's window listener, it treats a close before run has finished as a
     * cancel.
     */
    static class GenerateThread
        extends Thread
        implements WindowListener
    {
        String              name;
        String              packageName;
        boolean             generateBeans;
        String              user;
        String              password;
        ProgressDialog      dialog;
        /**
         * Set only at the very end of run, after compilation was attempted; a closed dialog with
         * done still false means cancel or failure.
         */
        boolean             done;
        boolean             interruptable;
        /**
         * Set by windowClosed when the dialog closes before done; run checks it under this
         * thread's lock just before compiling.
         */
        boolean             interrupted;

        /**
         * Absolute paths of the .java files the second pass wrote; stays null if run ends before
         * that step.
         */
        String[]            sourcePaths;
        /**
         * Compiler output when compilation fails; null on success or when the compiler never ran.
         */
        String              compilerErrors;
        /**
         * Localised failure message from generation or from invoking the compiler; null when
         * neither failed.
         */
        String              errorMessage;

        GenerateThread(String name, String packageName, boolean generateBeans,
                        String user, String password, ProgressDialog dialog)
        {
            this.name = name;
            this.packageName = packageName;
            this.dialog = dialog;
            this.generateBeans = generateBeans;
            this.user = user;
            this.password = password;

            setName("WebServiceWizardThread");
            // A daemon thread does not keep the JVM alive, so a worker still waiting on a remote
            // fetch cannot block exit.
            setDaemon(true);
            // Registered before the thread starts, so a close at any point during run is seen.
            dialog.addWindowListener(this);
        }

        /**
         * Runs both WSDL2Java passes, turns the recorded relative file names into absolute ones,
         * then compiles them. Every exit disposes the dialog, which is what releases generate.
         */
        public void run()
        {
            ArrayList           relativeFiles = new ArrayList();
            Endpoint            endpoint;
            WSDL2Java           typesGenerator;

            try
            {
                // Maps server-side namespaces onto existing packages. MyCompilerIO discards every
                // file under com/torrovo/nxj/mgr, so types already in the product are not generated
                // again.
                HashMap nsmap = new HashMap();

                nsmap.put("http://systinet.com/wsdl/com/torrovo/nxj/mgr/datatypes/", "com.torrovo.nxj.mgr.datatypes");
                nsmap.put("http://systinet.com/wsdl/com/torrovo/nxj/mgr/dataConnection/spi/", "com.torrovo.nxj.mgr.dataConnection.spi");
                nsmap.put("http://systinet.com/wsdl/com/torrovo/nxj/mgr/dataConnection/", "com.torrovo.nxj.mgr.dataConnection");

                // WASP's install location is set as a global system property from unify.home
                // before the factory creates any generator.
                System.setProperty("wasp.location",
                    System.getProperty("unify.home") + "/wasp");

                endpoint = new Endpoint(name);
                typesGenerator = WSDL2JavaFactory.newWSDL2Java();

                // User info is attached only when user or password is non-empty; FinishAction
                // passes two empty strings when the secure-server box is clear, so no credentials
                // are sent then.
                if ((user.length() != 0) || (password.length() != 0))
                {
                    endpoint.setUserinfo(user + ":" + password);
                }
                typesGenerator.setEndpoint(endpoint);
                // The first pass discards all output; it runs only so the loaded definition's
                // QName can choose the package for the second pass.
                typesGenerator.setCompilerIO(new ByteArrayCompilerIO());
                typesGenerator.setTypesPackage(packageName);
                typesGenerator.setIfacesPackage(packageName);
                typesGenerator.setVerbosityLevel(0);
                typesGenerator.setNamespace2PackageMapping(nsmap);

                interruptable = true;
                // The package defaults to "services" and is replaced below by everything before
                // the last dot of the definition's local name, e.g. "a.b.Search" gives "a.b"; a
                // name with no dot keeps the default.
                packageName = "services";
                typesGenerator.process();

                QName     qname = typesGenerator.getDefinition().getQName();

                if (qname != null)
                {
                    String    name = qname.getLocalPart();
                    int       loc = name.lastIndexOf('.');

                    if (loc > -1)
                        packageName = name.substring(0, loc);
                }

                // Output goes under the project's source directory plus the same prefix generate
                // uses, so each path MyCompilerIO records is relative to the source directory.
                String          outputPrefix = Browser.getSourcePrefix(9);
                String          outputDir = Project.currentProject.getSourceDir() +
                                        "/" + outputPrefix;
                MyCompilerIO    compile = new MyCompilerIO(outputDir, outputPrefix,
                                                          relativeFiles);
                WSDL2Java       stubGenerator = WSDL2JavaFactory.newWSDL2Java();

                stubGenerator.setEndpoint(endpoint);
                stubGenerator.setCompilerIO(compile);
                stubGenerator.setTypesPackage(packageName);
                stubGenerator.setIfacesPackage(packageName);
                // The generator's types mode follows the wizard's beans or structures choice; the
                // same choice later decides how getWrapperSource unwraps values.
                stubGenerator.setTypesGeneratingMode((generateBeans) ? 2 : 0);

                stubGenerator.setVerbosityLevel(0);
                stubGenerator.setNamespace2PackageMapping(nsmap);
                stubGenerator.process();
            }
            catch (MalformedURLException  exc)
            {
                // Each failure records a message and disposes the dialog; done stays false and
                // sourcePaths stays null, so generate shows the message and returns null.
                errorMessage = IDEMsg.getMessage("ErrorGeneratingWebService",
                                                 new Object[]{exc.getMessage()});
                dialog.dispose();
                return;
            }
            catch (WSDL2JavaException exc)
            {
                errorMessage = IDEMsg.getMessage("ErrorGeneratingWebService",
                                                 new Object[]{exc.getMessage()});
                dialog.dispose();
                return;
            }
            catch (Throwable exc)
            {
                // Anything else is also logged and its stack trace printed before the same message
                // is recorded.
                UDebug.log(exc);
                exc.printStackTrace();
                errorMessage = IDEMsg.getMessage("ErrorGeneratingWebService",
                                                 new Object[]{exc.getMessage()});
                dialog.dispose();
                return;
            }

            interruptable = false;

            // Prefixes each recorded path with the source directory, e.g. "P/a/X.java" becomes
            // sourceDir + "/P/a/X.java".
            int           numFiles = relativeFiles.size();
            String        prefix = Project.currentProject.getSourceDir() +
                                    "/";
            ArrayList     absoluteFiles = new ArrayList();

            for (int i = 0 ; i < numFiles ; ++i)
            {
                String      file = (String)relativeFiles.get(i);

                absoluteFiles.add(prefix + file);
            }

            sourcePaths = (String[])absoluteFiles.toArray(new String[absoluteFiles.size()]);

            // The lock makes checking the cancel flag and re-arming interruptable one step; if the
            // dialog already closed, run stops with done false and generate treats that as a
            // cancel.
            synchronized (this)
            {
                if (interrupted)
                    return;

                interruptable = true;
            }

            String[]      sources = (String[])absoluteFiles.toArray(new String[numFiles]);

            try
            {
                // A null result means the sources compiled; otherwise the compiler's text is kept
                // for generate to show before it deletes the sources.
                compilerErrors = compileJavaFiles(sources);
            }
            catch (Throwable exc)
            {
                exc.printStackTrace();
                errorMessage = IDEMsg.getMessage(
                        "ErrorInvokingJavac",
                        new Object[]{exc.getMessage()});
            }

            // done is set even when the compiler could not be invoked; generate checks
            // errorMessage before done, so that message is still shown.
            done = true;
            dialog.dispose();
        }

        /*=============================================================
         * WindowListener Methods.
         *============================================================*/

        public void windowActivated(WindowEvent evt)
        {
        }

        /**
         * Fires whenever the dialog is disposed, by run itself or by the user; done tells the two
         * apart, and only an early close marks the run as cancelled and interrupts the thread.
         */
        public void windowClosed(WindowEvent evt)
        {
            if (!done)
            {
                interrupted = true;
                interrupt();
            }
        }

        public void windowClosing(WindowEvent evt)
        {
        }

        public void windowDeactivated(WindowEvent evt)
        {
        }

        public void windowDeiconified(WindowEvent evt)
        {
        }

        public void windowIconified(WindowEvent evt)
        {
        }

        public void windowOpened(WindowEvent evt)
        {
        }
    }

    /**
     * Compiles the given sources into the project's webnxj/compilation output directory. The class
     * path is the IDE's own plus that directory, so classes compiled by earlier calls resolve.
     * Returns null on success or the captured compiler output on failure; a failure to invoke the
     * compiler propagates.
     */
    private static String compileJavaFiles(String[] paths)
            throws Throwable
    {
        HashMap               options = new HashMap();
        String                outputDir = Project.currentProject.getOutputDir() +
                                        "/webnxj/compilation";
        CharArrayWriter       writer = new CharArrayWriter();
        PrintWriter           pw = new PrintWriter(writer);
        String                classPath = System.getProperty("java.class.path") +
                                        System.getProperty("path.separator") +
                                        outputDir;

        options.put("-d", outputDir);

            //
            // Ensure the package directories are all in place.
            //

        for (int i = 0 ; i < paths.length ; ++i)
            {
            File        f = new File(outputDir + "/" + paths[i]);
            File        parent = f.getParentFile();

            parent.mkdirs();
            }

        JavaCompiler          compiler;

        // Compiler messages go to the in-memory writer, which is returned only when compile
        // reports failure.
        compiler = JavaCompiler.createCompiler(options, classPath, pw);

        if (compiler.compile(paths))
            return null;

        return writer.toString();
    }

    /*=====================================================================
     * Public methods.
     *===================================================================*/

    static void display()
    {
        WebServiceWizard      wizard = new WebServiceWizard();

        wizard.validate();
        wizard.setVisible(true);
    }

    /**
     * Generates client stubs for the WSDL at name into package pkg, registers them in the project,
     * and writes and compiles a "<Interface>Service" wrapper. Returns the wrapper's package path
     * joined with its class name using the platform separator, or null when the package name is
     * bad, generation fails or is cancelled, or stubs do not compile. On a compile failure, files and directories
     * created for this call are removed.
     */
    public static String generate(Window parent, String name,
                                  String pkg, boolean generateBeans,
                                  String user, String password, int timeout,
                                  int cacheMode, int maxCache, int cacheTimeout)
    {
        int             len = pkg.length();
        String          outputRoot = Project.currentProject.getSourceDir();
        int             rootLen = outputRoot.length();
        ArrayList           copy = new ArrayList();

        // An empty package skips validation and, below, creates no directories, because the
        // tokenizer yields no tokens.
        if (len != 0)
        {
            char[]    chars = pkg.toCharArray();
            boolean   legal = true;

            // The first char must be able to start an identifier; each later char must be a dot or
            // an identifier part, with no two dots in a row. E.g. "a.b1" passes, "a..b" and "1a"
            // fail.
            legal = Character.isJavaIdentifierStart(chars[0]);

            char      c, last = chars[0];

            for (int i = 1 ; (i < chars.length) && legal ; ++i)
            {
                c = chars[i];

                if ((last == '.') && (c == '.'))
                    legal = false;
                else if ((c != '.') && !Character.isJavaIdentifierPart(c))
                    legal = false;

                last = c;
            }

            if (!legal)
            {
                IDE.theFrame.displayError(IDEMsg.getMessage("BadPackageName"));
                return null;
            }
        }

        // Asked before any directory is made, so the question comes even if generation later
        // fails.
        checkIncludeWASPJars(parent);

        String          sourceRoot = outputRoot;
        // The same prefix the worker writes under, so the paths built here and the worker's paths
        // share one root.
        String          outputPrefix = Browser.getSourcePrefix(9);

        outputRoot += "/" + outputPrefix;

        StringTokenizer tokens = new StringTokenizer(pkg, ".");

        // Makes each missing package directory, e.g. "x.y" gives prefix/x then prefix/x/y, and
        // records only the ones this call created so a failed compile can remove just those.
        while (tokens.hasMoreTokens())
        {
            String        token = tokens.nextToken();
            String        root = outputRoot + "/" + token;
            File          f = new File(root);

            if (!f.exists())
            {
                f.mkdir();
                copy.add(f);
            }

            outputRoot = root;
        }

        ProgressDialog   dialog = new ProgressDialog();
        GenerateThread   generator = new GenerateThread(name, pkg,
                                                    generateBeans, user, password,
                                                    dialog);

        // Started before the modal dialog is shown; display then blocks until the dialog is
        // disposed by the worker or closed by the user.
        generator.start();
        dialog.display();

        // Blank compiler output counts as success; the else branch handles a compile that failed.
        if ((generator.compilerErrors == null) ||
            (generator.compilerErrors.trim().length() == 0))
        {
            if (generator.errorMessage != null)
            {
                IDE.theFrame.displayError(generator.errorMessage);
                return null;
            }

            // The user closed the progress window before the worker finished: a cancel.
            if (!generator.done)
                return null;

            String              result = null;
            String                serviceClass = null;

            // Registers each generated source not yet known to the browser with the browser and
            // the project. The file whose node has flag bit 1 set supplies the interface the
            // wrapper wraps; with several, the last one wins.
            for (int i = 0 ; i < generator.sourcePaths.length ; ++i)
            {
                String          currentPath = generator.sourcePaths[i];
                // rootLen + 1 strips the source directory and its slash, e.g. "/p/src/P/a/X.java"
                // with root "/p/src" gives "P/a/X.java".
                String          relativePath = currentPath.substring(rootLen+1);
                BrowserNode     node = Browser.theBrowser.findNode(currentPath);

                if (node == null)
                {
                    node = Browser.theBrowser.insertNode(Project.currentProject,
                                                9,
                                                relativePath);
                    Project.currentProject.addFile(relativePath,
                                               9);
                    node.setState(Project.currentProject.getObjectState(relativePath),
                                  false);
                    node.setCheckedInPath(relativePath, false);
                    DataSourceDescriptor.setFlags(node, false);
                }

                if ((node.getFlags() & 1) != 0)
                {
                    result = relativePath.replace('\\', '/');
                }
            }

            // With no flagged node, no wrapper is written or compiled and serviceClass stays null.
            if (result != null)
            {
                // E.g. "P/a/b/Search.java" gives dir "P/a/b", serviceClass "SearchService" and
                // path "P/a/b/SearchService.java".
                int    lastSlash = result.lastIndexOf('/');
                int    lastDot = result.lastIndexOf('.');
                String dir = result.substring(0, lastSlash);

                serviceClass = result.substring(lastSlash+1, lastDot);
                serviceClass = serviceClass + "Service";
                String path = dir + "/" + serviceClass + ".java";

                // A taken name gets the first free number counted from 1, e.g. SearchService1,
                // then SearchService2.
                if (Project.currentProject.isFileInProject(path))
                {
                    int           num = 1;

                    while (Project.currentProject.isFileInProject(dir +
                                                                  "/" +
                                                                  serviceClass +
                                                                  num +
                                                                  ".java"))
                    {
                        ++num;
                    }

                    serviceClass = serviceClass + num;
                    path = dir + "/" + serviceClass + ".java";
                }

                // Drops the first path segment and the .java, then turns slashes into dots:
                // "P/a/b/Search.java" gives "a.b.Search".
                int     packageEnd = result.indexOf('/');

                lastDot = result.lastIndexOf('.');

                String  clazz = result.substring(packageEnd+1, lastDot);

                clazz = clazz.replace('/', '.');

                // The wrapper goes into the package the worker derived from the definition, not
                // into pkg.
                String  source = getWrapperSource(generator.packageName,
                                                  serviceClass, clazz, name,
                                                  timeout, cacheMode, maxCache,
                                                  cacheTimeout, generateBeans);
                String  absolute = sourceRoot + "/" + path;
                Writer  output = null;

                try
                {
                    // The file is written first, then registered with the browser and project the
                    // same way as the stubs, then compiled on its own.
                    output = new BufferedWriter(new FileWriter(absolute));
                    output.write(source);
                    output.close();

                    BrowserNode     node;

                    node = Browser.theBrowser.insertNode(Project.currentProject,
                                                9,
                                                path);
                    Project.currentProject.addFile(path,
                                               9);
                    node.setState(Project.currentProject.getObjectState(path),
                                  false);
                    node.setCheckedInPath(path, false);
                    DataSourceDescriptor.setFlags(node, false);

                    try
                    {
                        String    errors;

                        errors = compileJavaFiles(new String[]{absolute});

                        // Wrapper compile errors are only shown; the wrapper stays in the project
                        // and a path is still returned.
                        if ((errors != null) && (errors.trim().length() != 0))
                        {
                            MultilineNoticeBox.display(
                                IDEMsg.getMessage("CompilationErrors"),
                                IDEMsg.getMessage("CompilationErrorsDetected"),
                                errors);
                        }
                    }
                    catch (Throwable exc)
                    {
                        String message = IDEMsg.getMessage(
                                "ErrorInvokingJavac",
                                new Object[]{exc.getMessage()});

                        IDE.theFrame.displayError(message);
                    }
                }
                catch (Exception exc)
                {
                    // A write or registration failure is logged and reported; output is still null
                    // if the FileWriter could not be opened, so the close sits in its own catch of
                    // Throwable.
                    UDebug.log(exc);
                    IDE.theFrame.displayError("There was an i/o error creating the web service");

                    try
                    {
                        output.close();
                    }
                    catch (Throwable exc2)
                    {
                    }
                }
            }

            // Project state is saved whether or not a wrapper was written. E.g. package "a.b" and
            // class "SearchService" return "a/b/SearchService" where the separator is a slash.
            Project.currentProject.storeState();
            return generator.packageName.replace('.', File.separatorChar) +
                    File.separatorChar + serviceClass;
        }
        else
        {
            // Deletes every generated source, then each directory this call created in reverse
            // order, innermost first, after removeAll on it.
            String[]          paths = generator.sourcePaths;

            for (int i = 0 ; i < paths.length ; ++i)
            {
                File        f = new File(paths[i]);

                f.delete();
            }

            for (int i = copy.size()-1 ; i >= 0 ; --i)
            {
                File            f = (File)copy.get(i);

                SourceControlSystem.removeAll(f);
                f.delete();
            }

            MultilineNoticeBox.display(IDEMsg.getMessage("CompilationErrors"),
                                       IDEMsg.getMessage("CompilationErrorsDetected"),
                                       generator.compilerErrors);
            return null;
        }
    }

    /*=====================================================================
     * Wrapper generation.
     *===================================================================*/

    private static String getGetterSource(Class clazz, boolean useJavaBeans)
    {
        if (clazz.isPrimitive() || (clazz == String.class) ||
            clazz.getName().startsWith("java.") ||
            clazz.getName().startsWith("javax."))
        {
            return null;
        }

        if (useJavaBeans)
        {
            Method[]          methods = clazz.getDeclaredMethods();
            int               count = 0;
            String            result = null;

            for (int i = 0 ; i < methods.length ; ++i)
            {
                Method      method = methods[i];
                Class       returnType = method.getReturnType();
                String      name = method.getName();
                int         flags = method.getModifiers();

                if (!Modifier.isPublic(flags) || Modifier.isStatic(flags) ||
                    (returnType == Void.TYPE))
                    continue;

                Class[]     parms = method.getParameterTypes();

                if (parms.length != 0)
                    continue;

                if (((name.startsWith("get")) && (name.length() > 3)) ||
                    (name.startsWith("is") && name.length() > 2))
                {
                    ++count;
                    result = "." + name + "()";
                }
            }

            // Zero or several candidates mean the type is not a one-value holder, so no unwrapping
            // happens.
            return (count == 1) ? result : null;
        }
        else
        {
            Field[]       fields = clazz.getDeclaredFields();
            int           count = 0;
            String        result = null;

            for (int i = 0 ; i < fields.length ; ++i)
            {
                    Field       field = fields[i];

                    field.getType();

                    int         flags = field.getModifiers();

                    if (!Modifier.isPublic(flags) || Modifier.isStatic(flags))
                        continue;
                    else
                    {
                        ++count;
                        result = "." + field.getName();
                    }
            }

            return (count == 1) ? result : null;
        }
    }

    /**
     * Builds the statements that wrap a plain argument back into its single-property type before
     * the call. E.g. parameter q of type a.Q with one setter setValue gives "a.Q     q_nxjwrapper
     * = new a.Q();" followed by "q_nxjwrapper.setValue(q);". It needs exactly one public instance
     * void setter, setX with one argument, or, in structure mode, exactly one public instance
     * field; otherwise it returns null and the argument is passed unchanged. The generated code
     * relies on the type's no-arg constructor.
     */
    private static String getParameterWrapperSource(String name, Class clazz,
                                                boolean useJavaBeans)
    {
        // An AsyncConversation handle is passed on as it is (its setTimeout is no property).
        if (clazz.isPrimitive() || (clazz == String.class) || (clazz == AsyncConversation.class) ||
            clazz.getName().startsWith("java.") ||
            clazz.getName().startsWith("javax."))
        {
            return null;
        }

        // Array types become their source form here, since the text is pasted into a declaration.
        String        typeName = typeToString(clazz);

        if (useJavaBeans)
        {
            Method[]          methods = clazz.getDeclaredMethods();
            int               count = 0;
            String            result = null;

            for (int i = 0 ; i < methods.length ; ++i)
            {
                    Method      method = methods[i];
                    Class       returnType = method.getReturnType();
                    String      name_method = method.getName();
                    int         flags = method.getModifiers();

                    if (!Modifier.isPublic(flags) ||
                        Modifier.isStatic(flags) ||
                        (returnType != Void.TYPE))
                        continue;

                    Class[]     parms = method.getParameterTypes();

                    if (parms.length != 1)
                        continue;

                    if ((name_method.startsWith("set")) && (name_method.length() > 3))
                    {
                        ++count;
                        result = typeName + "     " + name + WRAPPER_SUFFIX +
                                        " = new " + typeName + "();\n" +
                                        name + WRAPPER_SUFFIX +
                                        "." + name_method + "(" + name +");\n";
                    }
            }

            return (count == 1) ? result : null;
        }
        else
        {
            Field[]       fields = clazz.getDeclaredFields();
            int           count = 0;
            String        result = null;

            for (int i = 0 ; i < fields.length ; ++i)
            {
                    Field       field = fields[i];
                    String      name_field = field.getName();
                    int         flags = field.getModifiers();

                    if (!Modifier.isPublic(flags) || Modifier.isStatic(flags))
                        continue;
                    else
                    {
                        ++count;
                        result = typeName + "     " + name + WRAPPER_SUFFIX +
                                        " = new " + typeName + "();\n" +
                                        name + WRAPPER_SUFFIX +
                                        "." + name_field + " = " + name +
                                        ";\n";
                    }
            }

            return (count == 1) ? result : null;
        }
    }

    /**
     * The type the wrapper exposes in place of clazz, found by the same rules as getGetterSource:
     * the single getter's return type or the single public field's type, otherwise clazz itself.
     * E.g. a holder whose only getter is getResult() returning int gives int.
     */
    private static Class getRealType(Class clazz, boolean useJavaBeans)
    {
        if (clazz.isPrimitive() || (clazz == String.class) ||
            clazz.getName().startsWith("java.") ||
            clazz.getName().startsWith("javax."))
        {
            return clazz;
        }

        Class             result = null;
        int               count = 0;

        if (useJavaBeans)
        {
            Method[]          methods = clazz.getDeclaredMethods();

            for (int i = 0 ; i < methods.length ; ++i)
            {
                Method      method = methods[i];
                Class       returnType = method.getReturnType();
                String      name = method.getName();
                int         flags = method.getModifiers();

                if (!Modifier.isPublic(flags) || Modifier.isStatic(flags) ||
                    (returnType == Void.TYPE))
                    continue;

                Class[]     parms = method.getParameterTypes();

                if (parms.length != 0)
                    continue;

                if (((name.startsWith("get")) && (name.length() > 3)) ||
                    (name.startsWith("is") && name.length() > 2))
                {
                    ++count;
                    result = returnType;
                }
            }
        }
        else
        {
            Field[]       fields = clazz.getDeclaredFields();

            for (int i = 0 ; i < fields.length ; ++i)
            {
                    Field       field = fields[i];
                    Class       type = field.getType();
                    int         flags = field.getModifiers();

                    if (!Modifier.isPublic(flags) || Modifier.isStatic(flags))
                        continue;
                    else
                    {
                        ++count;
                        result = type;
                    }
            }
        }

        return (count == 1) ? result : clazz;
    }

    /**
     * Emits the whole wrapper class: an optional package line, fixed imports, a subclass of
     * NXJService that keeps the looked-up stub in webService, an optional cache field, a
     * constructor that looks the stub up at entryPoint through Registry, and one forwarding method
     * per entry in the method map.
     */
    private static String getWrapperSource(String packageName,
                                           String className,
                                           String interfaceName,
                                           String entryPoint, int timeout,
                                           int cacheMode, int maxCache,
                                           int cacheTimeout,
                                           boolean useJavaBeans)
    {
        StringBuilder     builder = new StringBuilder();

        // An empty package name leaves the class in the default package.
        if (packageName.length() != 0)
        {
            builder.append("package ");
            builder.append(packageName);
            builder.append(";\n\n");
        }

        builder.append("import java.net.URL;\n");
        builder.append("import javax.xml.rpc.ServiceException;\n");
        builder.append("import javax.xml.rpc.ServiceFactory;\n");
        builder.append("import javax.xml.namespace.QName;\n");
        builder.append("import com.torrovo.nxj.mgr.NXJServiceCache;\n");
        builder.append("import java.util.ArrayList;\n");
        builder.append("import org.systinet.wasp.async.AsyncConversation;\n");
        builder.append("import org.systinet.wasp.webservice.Registry;\n");

        builder.append("\n");
        builder.append("public class ");
        builder.append(className);
        builder.append(" extends com.torrovo.nxj.mgr.datatypes.NXJService");
        builder.append("\n{\n");
        builder.append("    private ");
        builder.append(interfaceName);
        builder.append(" webService;\n\n");

        // CACHE_NONE adds no field; CACHE_GLOBAL makes the field static so every wrapper instance
        // shares one cache, while CACHE_SESSION gives each instance its own.
        if (cacheMode != 0)
        {
            builder.append("    private ");

            if (cacheMode == CACHE_GLOBAL)
                builder.append("static ");

            builder.append("NXJServiceCache     cache = new NXJServiceCache(");
            builder.append(maxCache);
            builder.append(", ");
            builder.append(cacheTimeout);
            builder.append(");\n");
        }

        HashMap         methodMap;

        try
        {
            // The map's keys are the interface's Method objects and its values the parameter-name
            // arrays used by the per-method builder.
            methodMap = DataSourceDescriptor.getMethodToNameMap(interfaceName, true);
        }
        catch (ClassNotFoundException exc)
        {
            UDebug.log(exc);
            // A missing interface class leaves the map empty, so the wrapper gets only its
            // constructor.
            methodMap = new HashMap();
        }

        Iterator            iter = methodMap.keySet().iterator();
        boolean             setUser = false;

        // Looks for setUser(String) returning boolean among the mapped methods; if found, the
        // generated constructor passes the session's user name to it right after the lookup.
        while (iter.hasNext())
        {
            Method          method = (Method)iter.next();

            if (method.getName().equals("setUser"))
            {
                Class       ret = method.getReturnType();
                Class[]     parms = method.getParameterTypes();

                if ((parms.length != 1) ||
                    (parms[0] != String.class) ||
                    (ret != Boolean.TYPE))
                    continue;

                setUser = true;
                break;
            }
        }

        builder.append("    public ");
        builder.append(className);
        builder.append("()\n");
        builder.append("    {\n");
        builder.append("         try\n");
        builder.append("             {\n");
        // The lookup casts the Registry result to the interface; any failure in the generated
        // constructor becomes an IllegalStateException carrying only the message.
        builder.append("             webService = (");
        builder.append(interfaceName);
        builder.append(")");
        builder.append("Registry.lookup(\n                               \"");
        builder.append(entryPoint);
        builder.append("\",\n");
        builder.append("                                       ");
        builder.append(interfaceName);
        builder.append(".class);\n");

        if (setUser)
        {
            builder.append("             webService.setUser(getSession().getUsername());\n");
        }

        builder.append("             }\n");
        builder.append("         catch (Exception exc)\n");
        builder.append("             {\n");
        builder.append("             throw new IllegalStateException(\n");
        builder.append("                 exc.getMessage());\n");
        builder.append("             }\n");
        builder.append("    }\n");

        // HashMap key order is unspecified, so it alone decides the order of the forwarding
        // methods.
        iter = methodMap.keySet().iterator();

        while (iter.hasNext())
        {
            Method      method = (Method)iter.next();

            // Caching is requested for every method unless the mode is NONE; the per-method
            // builder can still turn it off.
            builder.append(getWrapperSource(method, methodMap, cacheMode != CACHE_NONE,
                                            timeout, useJavaBeans));
        }

        builder.append("}\n");
        return builder.toString();
    }

    /**
     * Emits one forwarding method. names holds the parameter names from the map, one per
     * parameter. Parameter and return types are replaced by getRealType's unwrapped types, so
     * arguments are rewrapped before the call and the result unwrapped after it. With a timeout
     * other than -1 the call is split into begin<Name>, setTimeout on the handle and end<Name>;
     * with caching, a key built from the method and its arguments is looked up first and the
     * result stored afterwards.
     */
    private static String getWrapperSource(Method method,
                                           Map methodMap,
                                           boolean useCache,
                                           int timeout,
                                           boolean useJavaBeans)
    {
        StringBuilder       builder = new StringBuilder();
        String[]            names = (String[])methodMap.get(method);
        Class               returnType = method.getReturnType();
        Class               realType = getRealType(returnType, useJavaBeans);
        Class[]             parameters = method.getParameterTypes();
        String              returnString = typeToString(realType);
        boolean             asynch = false;
        boolean[]           parmUsage;
        String              tempWrapper;
        Class[]             exceptions = method.getExceptionTypes();

        // Methods that take or return an AsyncConversation are forwarded synchronously and never
        // cached; only other methods become asynchronous, and only when a timeout is set.
        if (returnType == AsyncConversation.class)
        {
            useCache = false;
        }
        else if ((parameters.length != 0) &&
            (parameters[0] == AsyncConversation.class))
            {
            useCache = false;
            }
        else if (timeout != -1)
            asynch = true;


            //
            // Generate the method declaration.
            //

        builder.append("    public ");
        builder.append(typeToString(realType));
        builder.append(" ");
        builder.append(method.getName());
        builder.append("(");

        for (int i = 0 ; i < parameters.length ; ++i)
        {
            Class             parmType = parameters[i];
            Class             realParmType = getRealType(parmType, useJavaBeans);

            builder.append(typeToString(realParmType));
            builder.append(" ");
            builder.append(names[i]);

            if (i < (parameters.length-1))
                builder.append(", ");
        }

        builder.append(")\n");

        // Declares the interface method's exceptions unchanged, so the wrapper's callers face the
        // same checked exceptions.
        if (exceptions.length != 0)
        {
            builder.append("    throws ");

            for (int i = 0 ; i < exceptions.length ; ++i)
            {
                builder.append(typeToString(exceptions[i]));

                if (i != (exceptions.length-1))
                    builder.append(",");
            }

            builder.append("\n");
        }

            //
            // Add in the method body.
            //

        builder.append("    {\n");

        // E.g. search(String q, int n) builds a key list sized 3 holding the method's toString, q
        // and new java.lang.Integer(n).
        if (useCache && (returnType != Void.TYPE))
        {
            int         count = parameters.length + 1;

            builder.append("         ArrayList   unify$key = new ArrayList(");
            builder.append(count);
            builder.append(");\n\n");
            builder.append("         unify$key.add(\"");
            builder.append(method.toString());
            builder.append("\");\n");

            for (int i = 0 ; i < parameters.length ; ++i)
            {
                // Boxing follows the unwrapped type, since that is the type of the variable in the
                // wrapper's own signature.
                Class       parm = getRealType(parameters[i], useJavaBeans);
                String      name = parm.getName();
                String      box = (String)boxTypes.get(name);

                builder.append("         unify$key.add(");

                if (box == null)
                    builder.append(names[i]);
                else
                {
                    builder.append("new ");
                    builder.append(box);
                    builder.append("(");
                    builder.append(names[i]);
                    builder.append(")");
                }

                builder.append(");\n");
            }

            // A primitive result is held boxed, so that a miss reads as null.
            String      valueType = (boxTypes.get(returnString) != null) ?
                                    (String)boxTypes.get(returnString) : returnString;

            builder.append("         ");
            builder.append(valueType);
            builder.append(" unify$value = (");
            builder.append(valueType);
            builder.append(")cache.get(unify$key);\n\n");
            builder.append("         if (unify$value != null) return unify$value;\n\n");
        }

        builder.append("        ");
        // Wrapper locals are declared ahead of the call; parmUsage records which arguments must
        // then be passed under their _nxjwrapper names.
        parmUsage = new boolean[parameters.length];

        for (int i = 0 ; i < parameters.length ; ++i)
        {
            if ((tempWrapper = getParameterWrapperSource(names[i], parameters[i],
                                                    useJavaBeans)) != null)
            {
                builder.append(tempWrapper);
                parmUsage[i] = true;
            }
        }

        // Left side of the call: the async handle, the cache variable, a return, or nothing for a
        // void method.
        if (asynch)
        {
            builder.append("AsyncConversation    unify$handle = ");
        }
        else if (useCache && (returnType != Void.TYPE))
            builder.append("      unify$value = ");
        else if (returnType != Void.TYPE)
            builder.append("return ");

        builder.append("this.webService.");

        if (asynch)
        {
            String          name = method.getName();

            // begin plus the name with its first letter upper-cased, e.g. search becomes
            // beginSearch; the end call below uses the same rule.
            builder.append("begin");
            builder.append(name.substring(0,1).toUpperCase());

            if (name.length() > 1)
                builder.append(name.substring(1));
        }
        else
            builder.append(method.getName());

        builder.append("(");

        for (int i = 0 ; i < parameters.length ; ++i)
        {
            builder.append(names[i]);

            if (parmUsage[i])
                builder.append(WRAPPER_SUFFIX);

            if (i < (parameters.length-1))
                builder.append(", ");
        }

        // Worked out from the declared return type, because that is what the remote call returns
        // before unwrapping.
        String      returnGetter = getGetterSource(returnType, useJavaBeans);

        builder.append(")");

        // An asynchronous call unwraps the result of its end call, not the handle.
        if ((returnGetter != null) && !asynch)
            builder.append(returnGetter);

        builder.append(";\n");

        if (asynch)
        {
            // The timeout in seconds from the wizard is set on the handle between the begin and
            // end calls.
            builder.append("      unify$handle.setTimeout(");
            builder.append(timeout);
            builder.append(");\n\n");

            if (useCache && (returnType != Void.TYPE))
                builder.append("      unify$value = ");
            else if (returnType != Void.TYPE)
                builder.append("return ");

            String  name = method.getName();

            builder.append("this.webService.end");
            builder.append(name.substring(0,1).toUpperCase());

            if (name.length() > 1)
                builder.append(name.substring(1));

            builder.append("(unify$handle)");

            if (returnGetter != null)
                builder.append(returnGetter);

            builder.append(";\n");
        }

        // Stores the fresh result under the key and returns it, so the next call with equal
        // arguments can be answered from the cache.
        if (useCache && (returnType != Void.TYPE))
        {
            builder.append("         cache.add(unify$key, unify$value);\n");
            builder.append("         return unify$value;\n");
        }

        builder.append("    }\n");
        return builder.toString();
    }

    /**
     * Source form of a type name: each array dimension adds "[]", e.g. String[][] gives
     * "java.lang.String[][]"; other types use getName, so a nested class keeps its '$'.
     */
    private static String typeToString(Class clazz)
    {
        Class                 component = clazz.getComponentType();

        if (component == null)
            return clazz.getName();
        else
            return typeToString(component) + "[]";
    }

    /**
     * File-writing IO for the second WSDL2Java pass; it records each .java file it writes as
     * prefix/fileName in the list it shares with the worker.
     */
    static class MyCompilerIO extends FileCompilerIO
    {
        private String    prefix;
        private ArrayList     relativeFiles;

        MyCompilerIO(String outputDir, String prefix, ArrayList relative)
        {
            super(outputDir);
            this.prefix = prefix;
            this.relativeFiles = relative;
        }

        public PrintWriter getWriter(String fileName)
            throws IOException
        {
            // Anything under com/torrovo/nxj/mgr already exists in the product, so it is discarded
            // and left unrecorded.
            if (fileName.replace('\\', '/').startsWith("com/torrovo/nxj/mgr"))
                return new PrintWriter(new StringWriter());

            // Only .java files are recorded, because only those are compiled and registered later.
            if (fileName.endsWith(".java"))
                relativeFiles.add(prefix + "/" + fileName);

            return super.getWriter(fileName);
        }
    }

    /**
     * Text field that refuses any typed or pasted text containing a slash, a backslash or a char
     * that cannot be part of a Java identifier, dots included. The whole insert is rejected with a
     * beep, not just the bad chars.
     */
    class NameField
            extends JTextField
    {
        public void replaceSelection(String str)
        {
            if (str != null)
            {
                char[] cs = str.toCharArray();

                for (int i = 0 ; i < cs.length ; ++i)
                {
                    char    c = cs[i];

                    if ((c == '/') || (c == '\\') ||
                        !Character.isJavaIdentifierPart(c))
                    {
                        getToolkit().beep();
                        return;
                    }
                }
            }

            super.replaceSelection(str);
        }
    }

    static class ProgressDialog
        extends JDialog
    {
        private static final int    LH_GAP = 10;

        private ProgressDialog()
        {
            // Modal, so generate() waits inside display() until the worker disposes the dialog,
            // or the user closes it, which the worker's windowClosed() takes as a cancel.
            super(IDE.theFrame,
                  IDEMsg.getMessage("Generating"),
                  true);
            // Closing the window disposes it, which fires the worker's windowClosed and counts as
            // a cancel if run has not finished.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            getContentPane().add(new InnerPanel());
            pack();
            validate();
        }

        class InnerPanel
            extends JPanel
        {
            private JLabel              label;
            private JProgressBar        bar;

            InnerPanel()
            {
                super();

                label = new JLabel();
                bar = new JProgressBar();
                // Null layout; doLayout below places the label and the bar by hand.
                setLayout(null);

                label.setText(IDEMsg.getMessage(
                                "GeneratingClient"));
                bar.setIndeterminate(true);
                add(label);
                add(bar);
            }

            /**
             * Centres both children horizontally; the label's top is at 10 and the bar's at 30.
             */
            public void doLayout()
            {
                Dimension       size = getSize();
                Dimension       labelSize = label.getPreferredSize();
                Dimension       barSize = bar.getPreferredSize();
                int             y;

                label.setBounds((size.width - labelSize.width)/2, LH_GAP,
                                labelSize.width, labelSize.height);
                y = LH_GAP * 3;
                bar.setBounds((size.width - barSize.width)/2, y,
                              barSize.width, barSize.height);
            }

            /**
             * Width is the wider of label and bar plus 10 on each side, at least 300; height is
             * both heights plus 30.
             */
            public Dimension getPreferredSize()
            {
                Dimension   labelSize = label.getPreferredSize();
                Dimension   barSize = bar.getPreferredSize();

                return new Dimension(
                                Math.max(Math.max(
                                        labelSize.width,barSize.width)+(LH_GAP*2),
                                         300),
                                labelSize.height+barSize.height+(LH_GAP*3));
            }
        }

        /**
         * Centres the dialog on the IDE frame with its origin clamped to non-negative coordinates,
         * then shows it; being modal, show returns only once the dialog has been disposed.
         */
        void display()
        {
            Dimension       size = getPreferredSize();
            Rectangle       parentBounds = IDE.theFrame.getBounds();

            setBounds(
                Math.max(0, parentBounds.x + ((parentBounds.width-size.width)/2)),
                Math.max(0, parentBounds.y + ((parentBounds.height-size.height)/2)),
                size.width, size.height);
            validate();
            show();
        }
    }

    static class IntroPanel
        extends JPanel
        implements ApplyHook, DocumentListener, ActionListener
    {
        private UnfocusableTextArea       messageArea;
        private JLabel              urlLabel;
        private UActionTextField   urlField;
        private JLabel              timeoutLabel;
        private TimeField   timeoutField;
        private JPanel              stylePanel;
        private JRadioButton        structsButton;
        private JRadioButton        beansButton;
        private ButtonGroup         buttonGroup;
        private JFileChooser        chooser;
        private File                lastDir;

        private static final int    FIELD_GAP = 20;
        private static final int    FIELD_WIDTH = 350;

        IntroPanel()
        {
            messageArea = new UnfocusableTextArea();
            urlLabel = new JLabel();
            urlField = new UActionTextField();
            timeoutLabel = new JLabel();
            timeoutField = new TimeField();
            stylePanel = new JPanel();
            structsButton = new JRadioButton();
            beansButton = new JRadioButton();
            buttonGroup = new ButtonGroup();
            chooser = new OpenFileChooser();

            messageArea.setText(
                IDEMsg.getMessage("CreateWebServiceIntroMessage"));
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);

            messageArea.setOpaque(false);
            messageArea.setFont(getFont());
            messageArea.setEditable(false);
            add(messageArea);

            MnemonicMessage     mnemURL = IDEMsg.getMnemonicMessage("URLC");
            IDEMsg.getMnemonicMessage("PackageMM");
            MnemonicMessage     mnemBeans = IDEMsg.getMnemonicMessage("GenerateBeans");
            MnemonicMessage     mnemStructs = IDEMsg.getMnemonicMessage("GenerateStructures");
            MnemonicMessage     mnemTimeout = IDEMsg.getMnemonicMessage("TimeoutMM");

            urlLabel.setText(mnemURL.getText());
            urlLabel.setDisplayedMnemonic(mnemURL.getMnemonic());
            urlLabel.setLabelFor(urlField);

            urlField.addActionListener(this);

            timeoutLabel.setText(mnemTimeout.getText());
            timeoutLabel.setDisplayedMnemonic(mnemTimeout.getMnemonic());
            timeoutLabel.setLabelFor(timeoutField);

            add(urlLabel);
            add(timeoutLabel);
            // The default URL is set before the document listener is attached, so the initial text
            // raises no event here.
            urlField.setText(SERVICE_NAME);
            urlField.getTextField().getDocument().addDocumentListener(this);
            add(urlField);
            add(timeoutField);

            stylePanel.setBorder(new TitledBorder(
                                        IDEMsg.getMessage("CodingStyle")));
            stylePanel.setLayout(null);
            add(stylePanel);
            structsButton.setText(mnemStructs.getText());
            structsButton.setMnemonic(mnemStructs.getMnemonic());
            buttonGroup.add(structsButton);
            stylePanel.add(structsButton);
            beansButton.setText(mnemBeans.getText());
            beansButton.setMnemonic(mnemBeans.getMnemonic());
            buttonGroup.add(beansButton);
            stylePanel.add(beansButton);
            // Beans style starts selected; the button group keeps exactly one of the two selected
            // after this.
            beansButton.setSelected(true);

            chooser.setDialogTitle(IDEMsg.getMessage(
                                        "ChooseLabel"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            // Starting directory for the chooser until a file is picked.
            lastDir = new File(System.getProperty("user.home"));
        }

        public void actionPerformed(ActionEvent evt)
        {
            String        url = urlField.getText();

            if (url.startsWith("file:///"))
            {
                String  path = url.substring("file:///".length());

                path = path.replace('|', ':');
                chooser.setSelectedFile(new File(path));
            }
            else
            {
                chooser.setCurrentDirectory(lastDir);
            }

            String        appToUse = IDEMsg.getMessage(
                                                "choose");
            int           retCode = chooser.showDialog(IDE.theFrame, appToUse);

            if (retCode == JFileChooser.APPROVE_OPTION)
            {
                File        selected = chooser.getSelectedFile();
                File        parentDir = selected.getParentFile();
                String      path;

                path = selected.getAbsolutePath().replace('\\', '/');
                urlField.setText("file:///" + path);
                lastDir = parentDir;
            }
        }

        /**
         * The message spans the width at the top; the URL row, the timeout row and then the style
         * box follow, each 40 pixels below the one above, with fields starting just right of the
         * wider label.
         */
        public void doLayout()
        {
            Dimension   size = getSize();
            Dimension   areaSize = messageArea.getPreferredSize();
            Dimension   labelSize = urlLabel.getPreferredSize();
            Dimension   timeoutLabelSize = timeoutLabel.getPreferredSize();
            Dimension   fieldSize = urlField.getPreferredSize();
            Dimension   beansSize = beansButton.getPreferredSize();
            Dimension   structsSize = structsButton.getPreferredSize();
            Insets      insets = ((TitledBorder)stylePanel.getBorder()).getBorderInsets(stylePanel);
            int         y, x;

            y = TOP_BOTTOM_GAP + areaSize.height + ROW_GAP;
            x = LH_GAP + Math.max(labelSize.width,timeoutLabelSize.width) + LH_GAP;
            messageArea.setBounds(LH_GAP, TOP_BOTTOM_GAP, size.width-(LH_GAP*2),
                                        areaSize.height);
            urlLabel.setBounds(LH_GAP, y, labelSize.width,
                               labelSize.height);
            urlField.setBounds(x, y, FIELD_WIDTH, fieldSize.height);

            y += ROW_GAP;
            timeoutLabel.setBounds(LH_GAP, y, timeoutLabelSize.width,
                               labelSize.height);
            timeoutField.setBounds(x, y, FIELD_WIDTH, fieldSize.height);
            y += ROW_GAP;
            stylePanel.setBounds(LH_GAP, y,
                                 insets.left+insets.right + (LH_GAP*2) +
                                    Math.max(beansSize.width,
                                             structsSize.width),
                                 insets.top+insets.bottom +
                                    (beansSize.height*2) +
                                    ICON_PANEL_GAP);
            beansButton.setBounds(LH_GAP, insets.top,
                                  beansSize.width, beansSize.height);
            structsButton.setBounds(LH_GAP,
                                insets.top+beansSize.height+ICON_PANEL_GAP,
                                structsSize.width, structsSize.height);
        }

        /**
         * Width fits the wider of the message and of label, gap and 350-pixel field, plus side
         * gaps; height adds the message, four row gaps for the fields and room for the style box.
         */
        public Dimension getPreferredSize()
        {
            Dimension   areaSize = messageArea.getPreferredSize();
            Dimension   labelSize = urlLabel.getPreferredSize();
            Dimension   timeoutLabelSize = timeoutLabel.getPreferredSize();
            int         width, height;

            width = LH_GAP + Math.max(Math.max(labelSize.width,timeoutLabelSize.width) +
                                      LH_GAP + FIELD_WIDTH, areaSize.width) + RH_GAP;
            urlField.getPreferredSize();
            Dimension     beansSize = beansButton.getPreferredSize();

            height = TOP_BOTTOM_GAP;

            height += areaSize.height;
            height += ROW_GAP;     // before urlField

                //
                // Rows for the URL and timeout fields.
                //

            height += ROW_GAP * 3;

                //
                // The style panel.
                //

            height += ROW_GAP + (2 * beansSize.height) + ROW_GAP;

            return new Dimension(width, height);
        }

        /**
         * The three document callbacks all refresh the wizard's buttons, so Finish tracks the URL
         * text as it changes.
         */
        public void changedUpdate(DocumentEvent evt)
        {
            theWizard.setButtonState();
        }

        public void insertUpdate(DocumentEvent evt)
        {
            theWizard.setButtonState();
        }

        /**
         * True whenever the URL is not blank; its format is checked only when generation runs.
         */
        public boolean isPanelValid()
        {
            return urlField.getText().trim().length() != 0;
        }

        public void removeUpdate(DocumentEvent evt)
        {
            theWizard.setButtonState();
        }

        private boolean validatePanel()
        {
            return true;
        }
    }

    /**
     * Second page: a secure-server box that enables the user and password fields. The user field
     * defaults to the system user.name property, and FinishAction reads both fields only when the
     * box is ticked.
     */
    static class SecurityPanel
        extends JPanel
        implements ItemListener
    {
        private UnfocusableTextArea    messageArea;
        private JLabel              userLabel;
        private JTextField          userField;
        private JLabel              passwordLabel;
        private JPasswordField      passwordField;
        private JCheckBox           secureServer;

        private static final int    FIELD_GAP = 20;
        private static final int    FIELD_WIDTH = 350;

        SecurityPanel()
        {
            messageArea = new UnfocusableTextArea();
            userLabel = new JLabel();
            userField = new JTextField();
            passwordLabel = new JLabel();
            passwordField = new JPasswordField();
            secureServer = new JCheckBox();

            messageArea.setText(
                IDEMsg.getMessage("ForSecure"));
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);

            messageArea.setOpaque(false);
            messageArea.setFont(getFont());
            messageArea.setEditable(false);
            add(messageArea);

            MnemonicMessage     mnemUser = IDEMsg.getMnemonicMessage("UserMM");
            MnemonicMessage     mnemPassword = IDEMsg.getMnemonicMessage("LOGIN_LABEL_PASSWORD");
            MnemonicMessage     mnemSecure = IDEMsg.getMnemonicMessage("SecureServer");

            secureServer.setText(mnemSecure.getText());
            secureServer.setMnemonic(mnemSecure.getMnemonic());
            secureServer.addItemListener(this);

            userLabel.setText(mnemUser.getText());
            userLabel.setDisplayedMnemonic(mnemUser.getMnemonic());
            userLabel.setLabelFor(userField);
            userField.setText(System.getProperty("user.name"));
            // Both credential fields start disabled to match the unticked box; itemStateChanged
            // keeps them in step afterwards.
            userField.setEnabled(false);

            passwordLabel.setText(mnemPassword.getText());
            passwordLabel.setDisplayedMnemonic(mnemPassword.getMnemonic());
            passwordLabel.setLabelFor(passwordField);
            passwordField.setEnabled(false);

            add(secureServer);

            add(userLabel);
            add(passwordLabel);
            add(userField);
            add(passwordField);
        }

        /**
         * The message sits at the top; the box, the user row and the password row follow 40 pixels
         * apart, with fields just right of the wider label.
         */
        public void doLayout()
        {
            Dimension   size = getSize();
            Dimension   areaSize = messageArea.getPreferredSize();
            Dimension   sscSize = secureServer.getPreferredSize();
            Dimension   userLabelSize = userLabel.getPreferredSize();
            Dimension   passwdLabelSize = passwordLabel.getPreferredSize();
            Dimension   fieldSize = userField.getPreferredSize();
            int         y, x;

            y = TOP_BOTTOM_GAP + areaSize.height + ROW_GAP;
            x = LH_GAP + Math.max(userLabelSize.width,passwdLabelSize.width) + LH_GAP;
            messageArea.setBounds(LH_GAP, TOP_BOTTOM_GAP, size.width,
                                        areaSize.height);
            secureServer.setBounds(LH_GAP, y, sscSize.width,
                               sscSize.height);
            y += ROW_GAP;
            userLabel.setBounds(LH_GAP, y, userLabelSize.width,
                               userLabelSize.height);
            userField.setBounds(x, y, FIELD_WIDTH, fieldSize.height);

            y += ROW_GAP;

            passwordLabel.setBounds(LH_GAP, y, passwdLabelSize.width,
                               userLabelSize.height);
            passwordField.setBounds(x, y, FIELD_WIDTH, fieldSize.height);
        }

        public void itemStateChanged(ItemEvent evt)
        {
            boolean     selected = secureServer.isSelected();

            userField.setEnabled(selected);
            passwordField.setEnabled(selected);
        }
    }

    /**
     * Read-only message area that keyboard focus traversal skips.
     */
    static class UnfocusableTextArea
        extends JTextArea
    {
        public boolean isFocusTraversable()
        {
            return false;
        }
    }

    /**
     * Text field for a duration: digits with an optional s, m or h suffix in either case; no
     * suffix means seconds.
     */
    public static class TimeField
        extends JTextField
    {
        /**
         * Converts to seconds: "90" and "90s" give 90, "2m" 120, "1h" 3600; empty or unparsable
         * text gives -1. No trimming or range check happens here, so callers run isTimeValid
         * first.
         */
        public int getTimeInSeconds()
        {
            String    text = getText();
            int       length = text.length();
            int       mult = 1;

            if (length == 0)
                return -1;

            char      c = Character.toLowerCase(text.charAt(length-1));

            if (c == 's')
                text = text.substring(0, length-1);
            else if (c == 'm')
                {
                text = text.substring(0, length-1);
                mult = 60;
                }
            else if (c == 'h')
                {
                text = text.substring(0, length-1);
                mult = 60*60;
                }

            try
                {
                return Integer.parseInt(text) * mult;
                }
            catch (Exception exc)
                {
                }

            return -1;
        }

        /**
         * Trimmed empty text is valid and means no time. Otherwise the number before the optional
         * suffix must lie between 1 and the limit for its unit: 999999 seconds, 16666 minutes or
         * 277 hours. "0", "5x", "m" and numbers too large for an int all fail.
         */
        public boolean isTimeValid()
        {
            String  text = getText().trim().toLowerCase();
            int     length = text.length();
            String  use;
            int     max;

            if (length == 0)
                return true;

            if (text.endsWith("s"))
                {
                use = text.substring(0, length-1);
                max = MAX_TIMEOUT;
                }
            else if (text.endsWith("m"))
                {
                use = text.substring(0, length-1);
                max = MAX_TIMEOUT/60;
                }
            else if (text.endsWith("h"))
                {
                use = text.substring(0, length-1);
                max = MAX_TIMEOUT/(60*60);
                }
            else
                {
                use = text;
                max = MAX_TIMEOUT;
                }

            try
                {
                int  val = Integer.parseInt(use);

                if ((val < 1) || (val > max))
                    return false;
                }
            catch (NumberFormatException exc)
                {
                return false;
                }


            return true;
        }

        /**
         * Accepts an insert only if every char is a digit or one of s, m, h in either case;
         * otherwise it beeps and drops the whole insert. Where a suffix sits, and how many there
         * are, is left to isTimeValid.
         */
        public void replaceSelection(String str)
        {
            char[] chars = str.toCharArray();
            char   c;

            for (int i = 0 ; i < chars.length ; ++i)
            {
                c = chars[i];

                if (Character.isDigit(c) ||
                    (c == 's') ||
                    (c == 'S') ||
                    (c == 'm') ||
                    (c == 'M') ||
                    (c == 'h') ||
                    (c == 'H'))
                {
                    continue;
                }

                Toolkit.getDefaultToolkit().beep();
                return;
            }

            super.replaceSelection(str);
        }
    }

    /**
     * Accepts only all-digit inserts, beeping and dropping any other; a null insert goes straight
     * to the base class.
     */
    class NumericField
            extends JTextField
    {
        public void replaceSelection(String str)
        {
            if (str != null)
            {
                char[] chars = str.toCharArray();

                for (int i = 0 ; i < chars.length ; ++i)
                {
                    char    c = chars[i];

                    if (Character.isDigit(c))
                        continue;

                    getToolkit().beep();
                    return;
                }
            }

            super.replaceSelection(str);
        }
    }

    /**
     * Third page: caching mode radio buttons plus size and expiry fields, which are enabled only
     * while a mode other than None is chosen.
     */
    class CachePanel
        extends JPanel
        implements ItemListener, ApplyHook
    {
        private JRadioButton    noneButton;
        private JRadioButton    perUserButton;
        private JRadioButton    globalButton;
        private JLabel          maxSizeLabel;
        private JLabel          timeoutLabel;
        private JTextField      maxSize;
        private TimeField       timeout;
        private JPanel          radioBox;
        private ButtonGroup     buttonGroup;

        CachePanel()
        {
                //
                // Construct the GUI.
                //

            noneButton = new JRadioButton();
            perUserButton = new JRadioButton();
            globalButton = new JRadioButton();
            maxSizeLabel = new JLabel();
            timeoutLabel = new JLabel();
            maxSize = new NumericField();
            timeout = new TimeField();
            radioBox = new JPanel();
            buttonGroup = new ButtonGroup();

            MnemonicMessage   noneMM = IDEMsg.getMnemonicMessage("NoneMM");
            MnemonicMessage   sessionMM = IDEMsg.getMnemonicMessage("SessionMM");
            MnemonicMessage   globalMM = IDEMsg.getMnemonicMessage("GlobalMM");
            MnemonicMessage   maxSizeMM = IDEMsg.getMnemonicMessage("CacheSizeMM");
            MnemonicMessage   timeoutMM = IDEMsg.getMnemonicMessage("CacheTimeoutMM");

                //
                // Set up the layout.
                //

            setLayout(null);
            radioBox.setBorder(new TitledBorder(
                                IDEMsg.getMessage("CachingMode")));
            radioBox.setLayout(new FlowLayout());

            add(radioBox);
            noneButton.setText(noneMM.getText());
            noneButton.setMnemonic(noneMM.getMnemonic());
            buttonGroup.add(noneButton);
            noneButton.addItemListener(this);
            radioBox.add(noneButton);

            perUserButton.setText(sessionMM.getText());
            perUserButton.setMnemonic(sessionMM.getMnemonic());
            buttonGroup.add(perUserButton);
            perUserButton.addItemListener(this);
            radioBox.add(perUserButton);

            globalButton.setText(globalMM.getText());
            globalButton.setMnemonic(globalMM.getMnemonic());
            buttonGroup.add(globalButton);
            globalButton.addItemListener(this);
            radioBox.add(globalButton);


            maxSizeLabel.setText(maxSizeMM.getText());
            maxSizeLabel.setDisplayedMnemonic(maxSizeMM.getMnemonic());
            maxSizeLabel.setLabelFor(maxSize);
            add(maxSizeLabel);

            timeoutLabel.setText(timeoutMM.getText());
            timeoutLabel.setDisplayedMnemonic(timeoutMM.getMnemonic());
            timeoutLabel.setLabelFor(timeout);
            add(timeoutLabel);

            add(maxSize);
            add(timeout);

            // Selecting None last fires itemStateChanged, which disables the size and timeout
            // fields at start.
            noneButton.setSelected(true);
        }

        /**
         * The titled radio box sits at the top, with the size row and then the timeout row 40
         * pixels below it; both fields are 100 pixels wide and start after the wider label.
         */
        public void doLayout()
        {
            Dimension     boxSize = radioBox.getPreferredSize();
            Dimension     maxLabelSize = maxSizeLabel.getPreferredSize();
            Dimension     timeLabelSize = timeoutLabel.getPreferredSize();
            Dimension     fieldSize = timeout.getPreferredSize();
            int           fieldHeight = fieldSize.height;
            int           x = LH_GAP;
            int           y = TOP_BOTTOM_GAP;
            int           fieldWidth = 100;
            int           labelWidth;

            labelWidth = Math.max(maxLabelSize.width,
                                  timeLabelSize.width);
            labelWidth += LH_GAP + LABEL_FIELD_GAP;
            radioBox.setBounds(x, y, boxSize.width, boxSize.height);

            y += boxSize.height + TOP_BOTTOM_GAP;
            maxSizeLabel.setBounds(x, y, maxLabelSize.width,
                                   maxLabelSize.height);
            maxSize.setBounds(labelWidth, y, fieldWidth,
                                   fieldHeight);

            y += ROW_GAP;
            timeoutLabel.setBounds(x, y, timeLabelSize.width,
                                   timeLabelSize.height);
            timeout.setBounds(labelWidth, y, fieldWidth, fieldHeight);
        }

        /**
         * -1 when blank; FinishAction has already run isTimeValid on this field before reading it.
         */
        private int getCacheTimeout()
        {
            return timeout.getTimeInSeconds();
        }

        /**
         * The field takes only digits, so 0 comes from blank text or a number too large for an
         * int.
         */
        private int getMaxSize()
        {
            try
                {
                return Integer.parseInt(maxSize.getText());
                }
            catch (Exception exc)
                {
                }

            return 0;
        }

        /**
         * The group keeps one button selected after construction, so anything other than None or
         * session reads as global.
         */
        private int getMode()
        {
            if (noneButton.isSelected())
                return CACHE_NONE;
            else if (perUserButton.isSelected())
                return CACHE_SESSION;
            else
                return CACHE_GLOBAL;
        }

        /**
         * Width is the wider of the radio box and the label-plus-field row, with gaps; height
         * stacks the box and two field rows with their gaps.
         */
        public Dimension getPreferredSize()
        {
            Dimension     boxSize = radioBox.getPreferredSize();
            Dimension     maxLabelSize = maxSizeLabel.getPreferredSize();
            Dimension     timeLabelSize = timeoutLabel.getPreferredSize();
            Dimension     fieldSize = timeout.getPreferredSize();
            int           width = 0;
            int           labelWidth;
            int           height = 0;
            int           fieldHeight = fieldSize.height;
            int           fieldWidth = 100;

            width = LH_GAP + boxSize.width + RH_GAP;
            labelWidth = Math.max(maxLabelSize.width,
                                  timeLabelSize.width);
            labelWidth += LH_GAP + LABEL_FIELD_GAP + fieldWidth + RH_GAP;
            return new Dimension(Math.max(width, labelWidth),
                                 (TOP_BOTTOM_GAP*2) + boxSize.height +
                                 TOP_BOTTOM_GAP + (2*fieldHeight) +
                                 ROW_GAP);
        }

        public boolean isPanelValid()
        {
            return true;
        }

        /**
         * Fires on each button's selection and deselection; reading noneButton's current state
         * gives the right answer either way.
         */
        public void itemStateChanged(ItemEvent evt)
        {
            boolean     canEnter = !noneButton.isSelected();

            maxSize.setEnabled(canEnter);
            timeout.setEnabled(canEnter);
        }
    }
}
