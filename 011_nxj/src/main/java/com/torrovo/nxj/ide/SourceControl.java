/*
 * Routes the IDE's source-control commands to one static SourceControlSystem, which is built from
 * the current project's preferences. Most Swing actions here take argument arrays from the browser
 * and filter them through validateSourceControlArguments. They then hand themselves to
 * BackgroundHandler.doBackground as the Runnable, so run() stores any SourceControlException in a
 * field that the calling code reads once doBackground returns. After a merge or checkout, open
 * editors are reloaded and the shared reloadPending flag is cleared. configureSourceControlSystem
 * must run before the actions are used, so that the backend, active level, repository and locking
 * option match the project; configureProjectCommands then enables or disables the toolbar actions
 * to match.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.LayoutPanel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SourceControl {
    /**
     * Null when there is no project, the project has no preferences, or source control is not
     * allowed; configureProjectCommands enables the source-control project actions only while this
     * is non-null.
     */
    public static SourceControlSystem sourceControlSystem;
    /**
     * Filled lazily by getActions, which puts one shared instance under each key.
     */
    static HashMap actions;
    /**
     * Set before a merge or checkout starts; cleared by reloadEditors, reloadAllEditors,
     * clearReloadPending, and by the cancel and error paths of the merge and checkout actions.
     */
    private static boolean reloadPending;
    private static String activeLevel;
    private static String repository;
    /**
     * checkLockBeforeEditing tests this for "NOTHING" and "PROMPT"; any other value makes it check
     * out without asking; configureSourceControlSystem overwrites it with the project's
     * LOCKING_OPTION property.
     */
    private static String lockingOption = "PROMPT";
    /**
     * Maps an extension, including its leading period, to the integer type code that getObjectType
     * returns; several extensions share one code.
     */
    private static final HashMap types = new HashMap();
    /**
     * One handler is reused by every initialCheckin call, which overwrites its args and panel
     * before each background run.
     */
    private static InitialCheckinHandler checkinHandler;
    /**
     * Action keys that configureProjectCommands enables only while a backend is configured.
     */
    private static final String[] sourceControlProjectActions;
    /**
     * Action keys enabled only while no backend is configured and IDE.allowSourceControl is set.
     */
    private static final String[] nonSourceControlProjectActions;
    /**
     * Holds upper-case directory names; isHiddenDirectory upper-cases its argument before the
     * lookup.
     */
    private static final HashSet hiddenDirectories;
    private static final boolean isWindows;

    static {
        // The keys keep the period because getObjectType takes the substring from the last period,
        // so "Main.java" is looked up as ".java".
        types.put(".fx", new Integer(0));
        types.put(".fc", new Integer(0));
        types.put(".fj", new Integer(1));
        types.put(".fs", new Integer(1));
        types.put(".cn", new Integer(12));
        types.put(".properties", new Integer(13));
        types.put(".jsp", new Integer(10));
        types.put(".html", new Integer(11));
        types.put(".laf", new Integer(4));
        types.put(".java", new Integer(9));
        types.put(".mnu", new Integer(5));
        types.put(".java", new Integer(9));
        types.put(".h", new Integer(2));
        types.put(".ft", new Integer(8));
        types.put(".cls", new Integer(3));
        types.put(".fh", new Integer(7));
        types.put(".js", new Integer(14));
        types.put(".css", new Integer(15));
        types.put(".tbr", new Integer(17));
        types.put(".xml", new Integer(18));
        types.put(".jar", new Integer(46));
        types.put(".zip", new Integer(46));
        types.put(".cat", new Integer(51));

        checkinHandler = new InitialCheckinHandler();
        sourceControlProjectActions = new String[]{
            IDE.RETRIEVE_ACTION,
            IDE.SELECT_MODIFIED_ACTION,
            IDE.AUTO_MERGE_PROJECT_ACTION,
            IDE.CHECKIN_PROJECT_ACTION,
            IDE.MERGE_FROM_LOG_ACTION,
            IDE.MERGE_TO_LEVEL_ACTION,
            IDE.CLEAR_SOURCE_CONTROL_ACTION
        };
        nonSourceControlProjectActions = new String[]{
            IDE.ADD_TO_SOURCE_CONTROL_ACTION
        };
        hiddenDirectories = new HashSet();
        hiddenDirectories.add("CVS");
        // Computed once from the os.name system property when the class loads.
        isWindows = System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * Delegates to the shared AutoMergeAction from getActions, so this call and the toolbar action
     * share its args and exception fields; explicitLevel is passed to the backend unchanged, and
     * the toolbar paths pass null.
     */
    static void autoMerge(SourceControlArgument[] arguments, String explicitLevel) {
        ((AutoMergeAction) getActions().get(IDE.AUTO_MERGE_ACTION)).autoMerge(arguments, explicitLevel);
    }

    /**
     * Merges the whole project from the browser's root node. Unlike
     * AutoMergeAction.actionPerformed, it does not ask the user to save open editors first.
     */
    static void autoMergeProject(String explicitLevel) {
        SourceControlArgument[] arguments;
        arguments = Browser.theBrowser.buildSourceControlArgumentsForRootNode(19);
        // Null means either that no argument passed validation or that the user declined to go on
        // with only the valid subset.
        arguments = validateSourceControlArguments(arguments, "merge");
        if (arguments == null) {
            return;
        }

        autoMerge(arguments, explicitLevel);
    }

    /**
     * Returns true to let editing go ahead; it returns false only when the checkout throws. It
     * returns true at once when there is no backend, the backend has no locking, the node's state
     * is 2 or 4, or the option is "NOTHING". Under "PROMPT", answering anything but Yes still
     * returns true, so editing goes on without a lock.
     */
    static boolean checkLockBeforeEditing(BrowserNode node) {
        int state = node.getState();
        if (sourceControlSystem == null
                || !sourceControlSystem.supportsLocking()
                || state == 2
                || state == 4
                || lockingOption.equals("NOTHING")) {
            return true;
        }
        if (lockingOption.equals("PROMPT")) {
            int result = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("LockObjectLabel", new Object[]{node.getWindowTitle()}), IDEMsg.getMessage("LockObjectTitle"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
            if (result != JOptionPane.YES_OPTION) {
                return true;
            }
        }
        // The single node is wrapped in a one-element array, because checkout takes an array.
        SourceControlArgument[] args = new SourceControlArgument[]{Browser.theBrowser.buildSourceControlArgumentForNode(node)};

        try {
            // An empty set is passed, so no paths are skipped.
            sourceControlSystem.checkout(args, new HashSet());
            return true;
        } catch (SourceControlException.AuthorizationError ae) {
            return false;
        } catch (SourceControlException sce) {
            // Any other failure is shown to the user, either in the multiline box or as a plain
            // error, and the method then falls through to return false.
            if (sce.isMultiline()) {
                MultilineNoticeBox.display(sce);
            } else {
                IDE.theFrame.displayError(sce.getMessage());
            }
        }
        return false;
    }

    /**
     * Only FormNode arguments get layout cleanup, keyed by the node's relative path; every other
     * node type is skipped.
     */
    private static void cleanupAfterMerger(SourceControlArgument[] arguments) {
        for (int i = 0; i < arguments.length; i++) {
            BrowserNode node = arguments[i].node;
            if (node instanceof FormNode) {
                LayoutPanel.cleanupAfterMerger(node.getRelativePath());
            }
        }
    }

    static void clearReloadPending() {
        reloadPending = false;
    }

    /**
     * Nulling the field makes every later null check treat source control as off; toolbar enabling
     * does not change until configureProjectCommands runs again.
     */
    static void close() {
        if (sourceControlSystem != null) {
            sourceControlSystem.close();
            sourceControlSystem = null;
        }
    }

    /**
     * Reads the action map from IDEActions, not SourceControl.getActions, and expects every key in
     * both arrays to be present there, because the cast result is dereferenced.
     */
    static void configureProjectCommands() {
        HashMap actions = IDEActions.getActions();
        for (int i = 0; i < sourceControlProjectActions.length; i++) {
            ((AbstractAction) actions.get(sourceControlProjectActions[i])).setEnabled(sourceControlSystem != null);
        }
        for (int i = 0; i < nonSourceControlProjectActions.length; i++) {
            ((AbstractAction) actions.get(nonSourceControlProjectActions[i])).setEnabled(sourceControlSystem == null && IDE.allowSourceControl);
        }
    }

    static void configureSourceControlSystem() throws SourceControlException {
        // Reset first, so that a missing project, missing preferences or disallowed source control
        // leaves the backend off. If createSourceControlSystem throws, the exception propagates
        // with the field still null and configureProjectCommands is skipped.
        sourceControlSystem = null;
        if (Project.currentProject == null
                || Project.currentProject.scPreferences == null
                || !IDE.allowSourceControl) {
            //null project or no preferences
        } else {

            SCPreference scPreferences = Project.currentProject.scPreferences;
            // Backslashes become forward slashes, so "C:\repo\app" is stored as "C:/repo/app";
            // getRepository returns this normalized form.
            repository = scPreferences.repository.replace('\\', '/');
            sourceControlSystem = scPreferences.createSourceControlSystem();
            activeLevel = scPreferences.activeLevel;
            lockingOption = (String) scPreferences.properties.get("LOCKING_OPTION");
        }
        configureProjectCommands();
    }

    /**
     * Applies a given preference without touching the current project or the toolbar. Unlike the
     * no-argument overload, it does not null the field first, so if creation throws, the previous
     * backend stays in place.
     */
    static void configureSourceControlSystem(SCPreference preference) throws SourceControlException {
        sourceControlSystem = preference.createSourceControlSystem();
        activeLevel = preference.activeLevel;
        repository = preference.repository.replace('\\', '/');
        lockingOption = (String) preference.properties.get("LOCKING_OPTION");
    }

    /**
     * Stops scanning at the first argument whose file is open in a modified editor. It returns
     * false only when the user answers anything but Yes; it never saves anything itself.
     */
    private static boolean displaySaveBeforeMergeDialog(SourceControlArgument[] arguments, String title, String message) {
        boolean unsavedChanges = false;
        int i = 0;
        while (i < arguments.length && !unsavedChanges) {
            String filePath = arguments[i].node.getFilePath();
            InternalFrame internalFrame = IDE.theFrame.findEditorForFile(filePath);
            unsavedChanges = (internalFrame != null && internalFrame.isModified());
            i++;
        }
        if (unsavedChanges) {
            //there are unsaved changes
            int choice = JOptionPane.showConfirmDialog(IDE.theFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
            if (choice != JOptionPane.YES_OPTION) {
                //bail out
                return false;
            }
        }
        return true;
    }

    static void extract(String activeLevel, boolean extractLibraries, JDialog dialog) throws SourceControlException {
        // The active level is stored in the project before reconfiguring, so the rebuilt backend
        // already carries the new level when ExtractHandler runs.
        Project.currentProject.scPreferences.activeLevel = activeLevel;
        Project.currentProject.storeState();
        configureSourceControlSystem(); //propagate active level

        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ExtractHandler runnable = new ExtractHandler(extractLibraries);
        // A false result means the user canceled. The refresh, shared-object fixup and editor
        // reload below still run in that case; only the messages and timestamps are skipped.
        boolean success = BackgroundHandler.doBackground(runnable, IDEMsg.getMessage("CheckOutProject"), IDEMsg.getMessage("CheckedOut"), 0);

        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        ArrayList warnings = new ArrayList();
        Browser.theBrowser.refresh();
        Browser.theBrowser.fixupSharedObjects(warnings);
        // Fixup warnings are folded into the handler's exception, creating one if the extract
        // itself succeeded, so that they show up in the same notice.
        if (warnings.size() != 0) {
            if (runnable.exception == null) {
                runnable.exception = new SourceControlException(warnings);
            } else {
                runnable.exception.copyMessages(warnings);
            }
        }

        // Reloads every open editor whose file matches an argument built from the root node,
        // because the extract may have replaced any file.
        reloadEditors(Browser.theBrowser.buildSourceControlArgumentsForRootNode(255));

        if (!success) {
            //user canceled
            return;
        }
        if (runnable.exception != null) {
            // Authorization errors are not shown here, matching the other background paths in this
            // class.
            if (!(runnable.exception instanceof SourceControlException.AuthorizationError)) {
                if (runnable.exception.isMultiline()) {
                    MultilineNoticeBox.display(runnable.exception);
                } else {
                    IDE.theFrame.displayError(runnable.exception.getMessage());
                }
            }
        } else {
            //success
            Browser.theBrowser.setAllTimestamps();
        }
    }

    /**
     * Refreshes in-memory state after a node's file was replaced. It returns true when a project,
     * connection, menu or form was reloaded. It returns false for Java and service nodes, for
     * other node types, when reloading the project fails, and after an IOException, which adds a
     * warning instead of propagating.
     */
    static boolean fixupObject(SourceControlArgument argument, ArrayList warningMessages) {
        boolean result = false;
        try {
            if (argument.node instanceof ProjectNode) {
                //user checked out a new version of the project
                String filePath = argument.node.getFilePath();
                // Library state is stored before the project properties are reloaded from the new
                // file.
                Project.currentProject.getProject(filePath).storeLibraryState();
                try {
                    Project.currentProject.loadProperties();
                } catch (Exception e) {
                    warningMessages.add(IDEMsg.getMessage("ErrorUpdatingProjectFile")); //NON-NLS
                    return result;
                }
                Browser.theBrowser.setCurrentLAFNode(Project.currentProject.currentLF);
                Browser.theBrowser.setDefaultConnectionNode(Project.currentProject.defaultConnection);
                result = true;

            } else {
                //not a project
                String filePath = argument.node.getFilePath();
                // The separator index is taken on a slash-normalized copy; replace swaps one
                // character for another, so the index is valid in the original path. For
                // "db\Sales.cn" the separator index is 2 and the period index is 8, so the
                // connection name is "Sales".
                int period = filePath.lastIndexOf('.');
                int fileSeparator = filePath.replace('\\', '/').lastIndexOf('/');

                BrowserNode node = argument.node;
                if (node instanceof ConnectionNode) {
                    //the user checked out a new DB definition
                    String connectionName = filePath.substring(fileSeparator + 1, period);

                    DatabaseConnection[] allConnections = Project.currentProject.connections;
                    // Reloads every connection whose name matches, not only the first one.
                    for (int i = 0; i < allConnections.length; i++) {
                        if (allConnections[i].name.equals(connectionName)) {
                            allConnections[i].loadProperties(filePath);
                        }
                    }
                    result = true;

                } else if (node instanceof MenuNode) {
                    // Expects the file's targetDescriptor to be a MenuDescriptor, because of the
                    // cast.
                    MenuDescriptor md = (MenuDescriptor) Project.currentProject.getProject(filePath).getFile(filePath).targetDescriptor;
                    md.loadProperties(filePath);
                    result = true;  //force reload
                } else if (node instanceof FormNode) {
                    //the user checked out a new version of a form, as a result
                    //the entry points are reloaded from the .fe file

                    String feFile = filePath.substring(0, period) + ".fe";
                    TargetDescriptor targetDescriptor;

                    // The entry-point file has the same path with the extension replaced, so
                    // "forms/Order.fx" gives "forms/Order.fe"; File.length returns 0 for a missing
                    // file, so a missing file or one of at most one byte means the form has no
                    // entry points.
                    if ((new File(feFile)).length() <= 1) {
                        //no entry points in the form
                        targetDescriptor = null;
                    } else {
                        targetDescriptor = new TargetDescriptor();
                        targetDescriptor.parent = Project.currentProject.getFile(filePath);
                        try {
                            // An IOException leaves the new descriptor with whatever was loaded
                            // before the failure, and it is still installed below.
                            targetDescriptor.loadProperties(feFile);
                        } catch (IOException e) {
                            //file is not SC'd, no entry points defined
                        }
                    }

                    Project.currentProject.setTargetDescriptor(node.getFilePath(), targetDescriptor, false);
                    node.enableEntryPointActions(true);
                    result = true;
                    // Temporary editor files for the form are deleted only after the descriptor
                    // has been replaced.
                    EditorPanel.deleteTempFiles(filePath);
                } else if (node instanceof JavaSourceNode || node instanceof ServiceNode) {
                    // Java and service nodes only get their temporary files removed and their
                    // data-source flags set; result stays false, so callers treat them as needing
                    // no reload.
                    EditorPanel.deleteTempFiles(filePath);
                    try {
                        // NoClassDefFoundError is swallowed, so a class that cannot be loaded for
                        // the data-source flags does not stop the fixup.
                        DataSourceDescriptor.setFlags(node, true);
                    } catch (NoClassDefFoundError e) {
                    }

//no need to reload file
                }
            } //project

        } catch (IOException e) {
            //shouldn't happen
            warningMessages.add(IDEMsg.getMessage("ErrorUpdatingProject")); //NON-NLS
        }

        return result;
    }

    /**
     * Disables both groups whatever the backend state is, whereas configureProjectCommands enables
     * one group or the other.
     */
    static void disableProjectActions() {
        HashMap actions = IDEActions.getActions();
        for (int i = 0; i < sourceControlProjectActions.length; i++) {
            ((AbstractAction) actions.get(sourceControlProjectActions[i])).setEnabled(false);
        }
        for (int i = 0; i < nonSourceControlProjectActions.length; i++) {
            ((AbstractAction) actions.get(nonSourceControlProjectActions[i])).setEnabled(false);
        }
    }

    /**
     * Builds the map on the first call and returns the same instances afterwards; autoMerge, merge
     * and review reach those shared instances through this map.
     */
    static HashMap getActions() {
        if (actions == null) {
            actions = new HashMap();
            actions.put(IDE.AUTO_MERGE_ACTION, new AutoMergeAction());
            actions.put(IDE.AUTO_MERGE_PROJECT_ACTION, new AutoMergeProjectAction());
            actions.put(IDE.CHECKIN_ACTION, new CheckinAction());
            actions.put(IDE.CHECKIN_PROJECT_ACTION, new CheckinProjectAction());
            actions.put(IDE.CHECKOUT_LATEST_ACTION, new CheckoutLatestAction());
            actions.put(IDE.CHECKOUT_ACTION, new CheckoutAction());
            actions.put(IDE.CLEAR_SOURCE_CONTROL_ACTION, new ClearSourceControlAction());
            actions.put(IDE.REVIEW_ACTION, new ReviewAction());
            actions.put(IDE.MERGE_ACTION, new MergeAction());
            actions.put(IDE.MERGE_FROM_LOG_ACTION, new MergeFromLogAction());
            actions.put(IDE.MERGE_TO_LEVEL_ACTION, new MergeToLevelAction());
            actions.put(IDE.ADD_TO_SOURCE_CONTROL_ACTION, new AddToSourceControlAction());
            actions.put(IDE.RETRIEVE_ACTION, new RetrieveAction());
            actions.put(IDE.PROPERTIES_ACTION, new PropertiesAction());
        }
        return actions;
    }

    static String getActiveLevel() {
        return activeLevel;
    }

    /**
     * Returns 0 for every path.
     */
    static int getObjectLanguage(String filePath) {
        return 0;
    }

    /**
     * Uses the last period anywhere in the path: "Order.fx" gives 0, "notes.txt" gives 6 because
     * it is unlisted, "Makefile" gives -1, and "dir.v2/README" looks up ".v2/README" and so gives
     * 6.
     */
    static int getObjectType(String filePath) {
        int period = filePath.lastIndexOf('.');
        if (period == -1) {
            return -1;
        }
        String extension = filePath.substring(period);
        Integer type = (Integer) types.get(extension);
        if (type == null) {
            return 6;
        }
        return type.intValue();
    }

    static String getRepository() {
        return repository;
    }

    /**
     * Returns the parent directory plus "/work", so "C:\p\app.prj" gives "C:/p/work"; a path with
     * no separator gives "/work".
     */
    static String getWorkDirectoryName(String sourcePath) {
        sourcePath = sourcePath.replace('\\', '/');
        int i = sourcePath.lastIndexOf('/');
        String prefix = (i == -1) ? "" : sourcePath.substring(0, i);
        return prefix + "/work";
    }

    /**
     * Loads the shared handler and runs it in the background, using the argument count for
     * progress. A cancel returns without reporting; the handler's exception is reset only when its
     * next run starts.
     */
    static void initialCheckin(SourceControlArgument[] arguments, JDialog dialog, SourceControlSystem.CheckinOptionsPanel optionsPanel) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        checkinHandler.args = arguments;
        checkinHandler.panel = optionsPanel;
        boolean success = BackgroundHandler.doBackground(checkinHandler, IDEMsg.getMessage("CheckInProject"), IDEMsg.getMessage("CheckedIn"), checkinHandler.args.length,
                3);

        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (!success) {
            //user canceled
            return;
        }
        if (checkinHandler.exception != null) {
            if (!(checkinHandler.exception instanceof SourceControlException.AuthorizationError)) {
                if (checkinHandler.exception.isMultiline()) {
                    MultilineNoticeBox.display(checkinHandler.exception);
                } else {
                    IDE.theFrame.displayError(checkinHandler.exception.getMessage());
                }
            }
        }
    }

    /**
     * The argument is upper-cased before the lookup, so a lower-case spelling of a stored name
     * still matches; the whole string must equal the entry, so a path with parent directories does
     * not match.
     */
    static boolean isHiddenDirectory(String path) {
        if (isWindows) {
            return hiddenDirectories.contains(path.toUpperCase());
        } else {
            return hiddenDirectories.contains(path.toUpperCase());
        }
    }

    static boolean isReloadPending() {
        return reloadPending;
    }

    /**
     * Delegates to the shared MergeAction instance from getActions.
     */
    static void merge(SourceControlArgument[] arguments) {
        ((MergeAction) getActions().get(IDE.MERGE_ACTION)).merge(arguments);
    }

    /**
     * Reloads every open internal frame and then passes its file path to LayoutPanel so that other
     * layout panels see the change; every frame must have a browser node, because the node is
     * dereferenced.
     */
    static void reloadAllEditors() {
        InternalFrame[] editorsToReload = IDE.theFrame.getAllFrames();
        for (int i = 0; i < editorsToReload.length; i++) {
            InternalFrame frame = editorsToReload[i];

            //ill-advised hack follows!
            frame.reload();
            BrowserNode node = frame.getBrowserNode();
            String path = node.getFilePath();
            //propagate changes to other panels in LayoutPanel
            LayoutPanel.propagateImportedChangeToOtherPanels(path);
        }
        reloadPending = false;
    }

    /**
     * Makes two passes. The first reloads each editor that has an argument's file open. The second
     * handles folder arguments by reloading each open frame whose slash-normalized path starts
     * with the folder path.
     */
    static void reloadEditors(SourceControlArgument[] arguments) {
        // Collects the browser nodes of the frames reloaded in the first pass; the second pass
        // tests the folder node against this set.
        HashSet reloadedFrames = new HashSet();
        for (int i = 0; i < arguments.length; i++) {
            BrowserNode node = arguments[i].node;
            String filePath = node.getFilePath();
            InternalFrame frame = IDE.theFrame.findEditorForFile(filePath);
            if (frame != null) {
                frame.reload();
                reloadedFrames.add(node);
            }
        }

        //open editors may reference changed global entities!
        InternalFrame[] editorsToReload = IDE.theFrame.getAllFrames();
        for (int i = 0; i < arguments.length; i++) {
            BrowserNode node = arguments[i].node;
            String filePath = node.getFilePath();
            if (node instanceof FolderNode) {
                //user did folder-level check-in
                for (int j = 0; j < editorsToReload.length; j++) {
                    InternalFrame frame = editorsToReload[j];
                    if (frame.getBrowserNode().getFilePath().replace('\\', '/').startsWith(filePath)
                            && !reloadedFrames.contains(node)) {
                        frame.reload();
                    }
                }
            }
        }
        reloadPending = false;
    }

    /**
     * Only sets the flag; reloading is left to reloadEditors or reloadAllEditors.
     */
    static void reloadPending() {
        reloadPending = true;
    }

    static void review(SourceControlArgument[] arguments) {
        ((ReviewAction) getActions().get(IDE.REVIEW_ACTION)).review(arguments);
    }

    /**
     * Drops an argument when its project has no preferences, when its repository differs from the
     * current project's, or when it belongs to another project that uses the same repository path.
     * With 3 arguments and 1 dropped, the user is asked, and Yes returns a 2-element array. If all
     * are dropped, the last reason is shown and null is returned; an empty input returns that same
     * empty array.
     */
    static SourceControlArgument[] validateSourceControlArguments(SourceControlArgument[] arguments, String operation) {
        String defaultMessage = null;
        SCPreference current = Project.currentProject.scPreferences;
        ArrayList valid = new ArrayList();
        for (int i = 0; i < arguments.length; i++) {
            SourceControlArgument argument = arguments[i];
            Project project = argument.getProject();
            SCPreference preference = project.scPreferences;
            if (preference == null) {
                defaultMessage = IDEMsg.getMessage("DoesNotUseSourceControl");
            } else if (!current.hasSameRepository(preference)) {
                defaultMessage = IDEMsg.getMessage("DifferentSCOptions", new Object[]{operation});
            } else if (project != Project.currentProject && current.repository.equals(preference.repository)) {
                defaultMessage = IDEMsg.getMessage("SameCheckinPath");
            } else {
                valid.add(argument);
            }
        }
        int remaining = valid.size();
        if (remaining == arguments.length) {
            return arguments;
        } else if (remaining == 0) {
            IDE.theFrame.displayError(defaultMessage);
            return null;
        } else {
            PopupWithCheckBox p = new PopupWithCheckBox(IDEMsg.getMessage("SourceControlConflictingOptionsTitle"),
                    IDEMsg.getMessage("SourceControlConflictingOptionsMessage"), new MnemonicMessage[]{
                IDEMsg.getMnemonicMessage("YesMM"), IDEMsg.getMnemonicMessage("No")
            }, 0, 1, 1);
            // Only button index 0, the Yes choice, keeps the valid subset; any other button
            // returns null.
            p.display(IDE.theFrame);
            if (p.getButtonIndex() == 0) {
                return (SourceControlArgument[]) valid.toArray(new SourceControlArgument[valid.size()]);
            } else {
                return null;
            }
        }
    }

    /**
     * Opens the check-in wizard in mode 0; it is enabled only while no backend is configured.
     */
    static class AddToSourceControlAction extends AbstractAction {

        AddToSourceControlAction() {
            super(IDE.ADD_TO_SOURCE_CONTROL_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            CheckinWizard.display(0);
        }
    } // Action

    /**
     * Acts as both the toolbar action and the background Runnable. autoMerge stores args and
     * explicitLevel in fields, doBackground runs run() with them, and run leaves any failure in
     * the exception field for autoMerge to read.
     */
    static class AutoMergeAction extends AbstractAction implements Runnable {

        private SourceControlArgument[] args;
        private String explicitLevel;
        private SourceControlException exception;

        AutoMergeAction() {
            super(IDE.AUTO_MERGE_ACTION);
        }

        /**
         * Lets a subclass register under its own action key.
         */
        AutoMergeAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            SourceControlArgument[] arguments;
            arguments = Browser.theBrowser.buildSourceControlArgumentsForSelection(19);
            arguments = validateSourceControlArguments(arguments, "merge");
            if (arguments == null) {
                return;
            }

            // A false result means the user kept unsaved editor changes, so the merge is not
            // started.
            if (!displaySaveBeforeMergeDialog(arguments, IDEMsg.getMessage("SaveBeforeMergeTitle"), IDEMsg.getMessage("SaveBeforeMergeMessage"))) {
                return;
            }
            autoMerge(arguments, null);
        }

        public void autoMerge(SourceControlArgument[] args, String explicitLevel) {
            this.args = args;
            this.explicitLevel = explicitLevel;
            // Set before the backend runs, so the flag is already true while the merge is in
            // progress; each early exit below clears it again.
            reloadPending = true;

            boolean[] modifiedStatus = new boolean[args.length];
            for (int i = 0; i < args.length; i++) {
                BrowserNode node = args[i].node;
                modifiedStatus[i] = node.isModified();
            }

            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean success = BackgroundHandler.doBackground(this, IDEMsg.getMessage("Merge"), IDEMsg.getMessage("Merged"), this.args.length);

            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Cancel clears the flag and the arguments without reloading any editor.
            if (!success) {
                //user canceled
                reloadPending = false;
                this.args = null;
                return;
            }
            // On a failure the exception field is cleared too, so the next run starts with a null
            // exception.
            if (exception != null) {
                if (!(exception instanceof SourceControlException.AuthorizationError)) {
                    if (exception.isMultiline()) {
                        MultilineNoticeBox.display(exception);
                    } else {
                        IDE.theFrame.displayError(exception.getMessage());
                    }
                }
                reloadPending = false;
                this.args = null;
                exception = null;
                return;
            }

            // After the merge, nodes in state 16 go to MergeDialog for a manual merge; every other
            // node is passed to cleanupAfterMerger.
            ArrayList managed = new ArrayList(); //objects that still need a manual merge
            ArrayList unmanaged = new ArrayList();
            for (int i = 0; i < this.args.length; i++) {
                SourceControlArgument argument = this.args[i];
                int state = argument.node.getState();
                if (state == 16) {
                    managed.add(argument);
                } else {
                    unmanaged.add(argument);
                }
            }

            //the objects that were not fixed up by merge need to be cleaned up also
            SourceControl.cleanupAfterMerger((SourceControlArgument[]) unmanaged.toArray(new SourceControlArgument[unmanaged.size()]));

            int managedSize = managed.size();
            if (managedSize == 0) {
                IDE.theFrame.displayInfo(IDEMsg.getMessage("MergedAutomatically"));
            } else {
                MergeDialog.display((SourceControlArgument[]) managed.toArray(new SourceControlArgument[managedSize]), IDE.AUTO_MERGE_ACTION);
            }
            // Uses the parameter, which still holds the full argument list, so every merged node's
            // editor is reloaded, and reloadPending is cleared.
            reloadEditors(args);
            this.args = null;
        }

        public void run() {
            exception = null;
            try {
                // Runs on the background thread with the fields set by autoMerge.
                sourceControlSystem.autoMerge(args, explicitLevel);
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } // Action

    /**
     * Merges from the root node without validating the arguments or asking the user to save,
     * unlike the static autoMergeProject.
     */
    static class AutoMergeProjectAction extends AutoMergeAction implements Runnable {

        private SourceControlException exception;

        AutoMergeProjectAction() {
            super(IDE.AUTO_MERGE_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            SourceControlArgument[] arguments;
            arguments = Browser.theBrowser.buildSourceControlArgumentsForRootNode(19);

            autoMerge(arguments, null);
        }
    } // Action

    static class CheckinAction extends AbstractAction {

        CheckinAction() {
            super(IDE.CHECKIN_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            // Opens the check-in wizard in mode 2; CheckinProjectAction below uses mode 1.
            CheckinWizard.display(2);
        }
    } // Action

    static class CheckinProjectAction extends AbstractAction {

        CheckinProjectAction() {
            super(IDE.CHECKIN_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            CheckinWizard.display(1);
        }
    } // Action

    static class CheckoutAction extends AbstractAction {

        CheckoutAction() {
            super(IDE.CHECKOUT_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            // Sets the flag before showing the dialog; the flag stays set until some reload or
            // clear call resets it.
            reloadPending();
            CheckoutDialog.display();
        }
    } // Action

    /**
     * Checks out the latest versions of the selection. actionPerformed prepares args and
     * pathsToIgnore, and run passes both to the backend on the background thread.
     */
    static class CheckoutLatestAction extends AbstractAction implements Runnable {

        private SourceControlArgument[] args;
        private Set pathsToIgnore;
        private SourceControlException exception;

        CheckoutLatestAction() {
            super(IDE.CHECKOUT_LATEST_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            args = Browser.theBrowser.buildSourceControlArgumentsForSelection(19);
            // Returns null if the user canceled, otherwise the arguments to check out, with
            // modified objects the user did not confirm left out.
            args = ModifiedObjectsPopup.display(args);
            // Read right after display, because each display call replaces the static set.
            pathsToIgnore = ModifiedObjectsPopup.getPathsToIgnore();
            if (args == null || args.length == 0) {
                //cancelled or no objects to check out
                args = null;
                return;
            }
            args = SourceControl.validateSourceControlArguments(args, "check out");
            if (args == null) {
                return;
            }
            reloadPending();
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            boolean success = BackgroundHandler.doBackground(this, IDEMsg.getMessage("CheckOut"), IDEMsg.getMessage("CheckedOut"), args.length);
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (!success) {
                //user canceled
                reloadPending = false;
                this.args = null;
                return;
            }
            // Failures are reported, but unlike the merge actions execution goes on, so all
            // editors are reloaded in every outcome except cancel.
            if (exception != null) {
                if (!(exception instanceof SourceControlException.AuthorizationError)) {
                    if (exception.isMultiline()) {
                        MultilineNoticeBox.display(exception);
                    } else {
                        IDE.theFrame.displayError(exception.getMessage());
                    }
                }
            }
            //just to make sure all open windows are updated
            SourceControl.reloadAllEditors();
            args = null;
            exception = null;
        }

        public void run() {
            exception = null;
            try {
                sourceControlSystem.checkoutLatest(args, pathsToIgnore);
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } // Action

    static class ClearSourceControlAction extends AbstractAction {

        ClearSourceControlAction() {
            super(IDE.CLEAR_SOURCE_CONTROL_ACTION);
        }

        /**
         * Clears source-control preferences from the project, and optionally from its libraries,
         * then turns the backend off, resets node states, deletes the work directory and updates
         * the toolbar.
         */
        public void actionPerformed(ActionEvent e) {
            Project[] libraries = Project.currentProject.getLibraries();
            boolean clearLibraries = false;
            if (libraries.length != 0) {
                //ask the question
                int choice = JOptionPane.showConfirmDialog(IDE.theFrame, "Clear the source control options for this project's libraries?", "Clear Library Options", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                if (choice == JOptionPane.YES_OPTION) {
                    clearLibraries = true;
                } else if (choice != JOptionPane.NO_OPTION) {
                    return;
                }
            }

            Project.currentProject.scPreferences = null;
            Project.currentProject.storeState();
            if (clearLibraries) {
                for (int i = 0; i < libraries.length; i++) {
                    libraries[i].scPreferences = null;
                    libraries[i].storeState();
                }
            }

            try {
                // Runs after the preferences are nulled, so it takes the no-preferences branch and
                // leaves the backend null; failures are only logged.
                SourceControl.configureSourceControlSystem(); //to nuke the SCPreferences
            } catch (SourceControlException e1) {
                UDebug.log(e1);
            }
            // State 4 is one of the two states for which checkLockBeforeEditing skips locking.
            Browser.theBrowser.setAllStates(4);

            String projectPath = Project.currentProject.path.replace('\\', '/');
            int slashIndex = projectPath.lastIndexOf('/');
            // Derived the same way as getWorkDirectoryName: "C:\p\app.prj" gives "C:/p/work".
            String sourceDirName = projectPath.substring(0, slashIndex) + "/work";
            //remove the work directory tree
            SourceControlSystem.removeAll(new File(sourceDirName));

            configureProjectCommands(); //disables SC actions on the toolbar
        }
    } // Action

    /**
     * Runs the extract on the background thread; extract reads the exception field after
     * doBackground returns.
     */
    static class ExtractHandler implements Runnable {

        private SourceControlException exception;
        private boolean extractLibraries;

        public ExtractHandler(boolean extractLibraries) {
            this.extractLibraries = extractLibraries;
        }

        public void run() {
            exception = null;
            try {
                // The first argument is always true here; extractLibraries comes from the caller
                // of SourceControl.extract.
                sourceControlSystem.extract(true, extractLibraries);
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } //Handler

    /**
     * Its args and panel are set by initialCheckin before each run; run resets the exception at
     * its start.
     */
    static class InitialCheckinHandler implements Runnable {

        private SourceControlArgument[] args;
        private SourceControlException exception;
        private SourceControlSystem.CheckinOptionsPanel panel;

        public void run() {
            exception = null;
            try {
                sourceControlSystem.initialCheckin(args, panel);
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } //Handler

    /**
     * Works like AutoMergeAction, except that the backend's merge returns the arguments that still
     * need attention, and those replace args.
     */
    static class MergeAction extends AbstractAction implements Runnable {

        private SourceControlArgument[] args;
        private SourceControlException exception;

        MergeAction() {
            super(IDE.MERGE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            SourceControlArgument[] arguments;
            arguments = Browser.theBrowser.buildSourceControlArgumentsForSelection(19);
            arguments = validateSourceControlArguments(arguments, "merge");
            if (arguments == null) {
                return;
            }

            if (!displaySaveBeforeMergeDialog(arguments, IDEMsg.getMessage("SaveBeforeMergeTitle"), IDEMsg.getMessage("SaveBeforeMergeMessage"))) {
                return;
            }
            merge(arguments);
        }

        /**
         * The cancel and error paths clear reloadPending and args; the success path leaves
         * reloadPending set.
         */
        public void merge(SourceControlArgument[] args) {
            this.args = args;
            reloadPending = true;
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean success = BackgroundHandler.doBackground(this, IDEMsg.getMessage("Merge"), IDEMsg.getMessage("Merged"), this.args.length);
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (!success) {
                //user canceled
                reloadPending = false;
                this.args = null;
                return;
            }
            if (exception != null) {
                if (!(exception instanceof SourceControlException.AuthorizationError)) {
                    if (exception.isMultiline()) {
                        MultilineNoticeBox.display(exception);
                    } else {
                        IDE.theFrame.displayError(exception.getMessage());
                    }
                }
                reloadPending = false;
                this.args = null;
                exception = null;
                return;
            }
            // An empty result means nothing needs a manual merge; cleanup then runs over the
            // parameter, the original selection, because run replaced only this.args.
            if (this.args.length == 0) {
                //annoying cleanup for mutant cases!
                SourceControl.cleanupAfterMerger(args);
                IDE.theFrame.displayInfo(IDEMsg.getMessage("UpToDate"));
            } else {
                MergeDialog.display(this.args, IDE.MERGE_ACTION);
            }
            this.args = null;
            exception = null;
        }

        public void run() {
            exception = null;
            try {
                // The returned subset replaces args, and merge reads it after doBackground
                // returns.
                this.args = sourceControlSystem.merge(args); //merge can return a subset of objects
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } // Action

    static class MergeFromLogAction extends AbstractAction {

        MergeFromLogAction() {
            super(IDE.MERGE_FROM_LOG_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            MergeFromLogDialog.display();
        }
    } // Action

    static class MergeToLevelAction extends AbstractAction {

        MergeToLevelAction() {
            super(IDE.MERGE_TO_LEVEL_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            MergeToLevelDialog.display();
        }
    } // Action

    /**
     * resultSet and pathsToIgnore are static and shared across calls; display clears resultSet and
     * replaces pathsToIgnore each time, and doIt adds to resultSet.
     */
    static class ModifiedObjectsPopup extends AbstractDoAllDialog {

        private static HashSet resultSet = new HashSet();
        private static Set pathsToIgnore;
        private SourceControlArgument[] args;

        ModifiedObjectsPopup(SourceControlArgument[] args) {
            super(args, IDEMsg.getMessage("ModifiedObjectsTitle"), IDEMsg.getMessage("CheckoutModifiedObjectsMessage"));
            this.args = args;
        }

        /**
         * Unmodified nodes and folder nodes pass straight into the result; modified non-folder
         * nodes are prompted for. If A is unmodified and B and C are modified, and the user
         * confirms only B, the result is {A, B} and the path of C is ignored. Result order follows
         * the HashSet, not the input.
         */
        static SourceControlArgument[] display(SourceControlArgument[] arguments) {
            HashSet set = new HashSet();
            resultSet.clear();
            for (int i = 0; i < arguments.length; i++) {
                SourceControlArgument argument = arguments[i];
                if (!argument.node.isModified() || argument.node instanceof FolderNode) {
                    //leave as is
                    resultSet.add(argument);
                } else {
                    //ask the user
                    set.add(argument);
                }
            }
            pathsToIgnore = new HashSet();
            if (set.size() != 0) {
                //the user needs to be prompted
                SourceControlArgument[] toDoArguments = (SourceControlArgument[]) set.toArray(new SourceControlArgument[set.size()]);
                // Sorting sets the order in which the prompted arguments are shown and indexed;
                // SourceControlArgument must be Comparable for this.
                Arrays.sort(toDoArguments);
                ModifiedObjectsPopup popup = new ModifiedObjectsPopup(toDoArguments);
                boolean confirmed = popup.display();
                popup.args = null;
                // Canceling returns null; pathsToIgnore has already been replaced with an empty
                // set.
                if (!confirmed) {
                    //canceled
                    return null;
                }
                for (int i = 0; i < toDoArguments.length; i++) {
                    SourceControlArgument argument = toDoArguments[i];
                    String sourceDir = Project.currentProject.getSourceDir();
                    if (!resultSet.contains(argument)) {
                        String path = sourceDir + "/" + argument.relPath;
                        // Ignored paths are the source directory plus the relative path, with
                        // slashes normalized to match how the backend receives them.
                        pathsToIgnore.add(path.replace('\\', '/'));
                    }
                }
            }
            return (SourceControlArgument[]) resultSet.toArray(new SourceControlArgument[resultSet.size()]);
        }

        /**
         * Index i refers to the sorted array given to the constructor; the chosen argument is
         * added to the shared result set.
         */
        protected void doIt(int i) {
            SourceControlArgument argument = args[i];
            resultSet.add(argument);
        }

        static Set getPathsToIgnore() {
            return pathsToIgnore;
        }
    }

    static class PropertiesAction extends AbstractAction {

        PropertiesAction() {
            super(IDE.PROPERTIES_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            // Uses the lowest selected row, so with a multiple selection only the first node's
            // properties are shown.
            int selected = Browser.theBrowser.tree.getMinSelectionRow();
            BrowserNode node = (BrowserNode) Browser.theBrowser.tree.getPathForRow(selected).getLastPathComponent();
            SourceControlPropertiesDialog.display(new SourceControlArgument(node, false, 0, false));
        }
    } // Action

    static class RetrieveAction extends AbstractAction {

        RetrieveAction() {
            super(IDE.RETRIEVE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            ExtractDialog.display();
        }
    } // Action

    static class ReviewAction extends AbstractAction implements Runnable {

        private SourceControlArgument[] args;
        private SourceControlException exception;

        ReviewAction() {
            super(IDE.REVIEW_ACTION);
        }

        /**
         * Uses the browser's compare arguments rather than the plain selection.
         */
        public void actionPerformed(ActionEvent e) {
            SourceControlArgument[] arguments;
            arguments = Browser.theBrowser.buildSourceControlArgumentsForCompare();
            arguments = validateSourceControlArguments(arguments, "review");
            if (arguments == null) {
                return;
            }

            if (!displaySaveBeforeMergeDialog(arguments, IDEMsg.getMessage("SaveBeforeReviewTitle"), IDEMsg.getMessage("SaveBeforeReviewMessage"))) {
                return;
            }
            review(arguments);
        }

        /**
         * Refuses to start if any node is in state 16, the same state autoMerge sends to a manual
         * merge.
         */
        public void review(SourceControlArgument[] args) {
            this.args = args;
            for (int i = 0; i < args.length; i++) {
                if (args[i].node.getState() == 16) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("CantReviewDuringMerge"));
                    return;
                }
            }
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean success = BackgroundHandler.doBackground(this, IDEMsg.getMessage("Compare"), IDEMsg.getMessage("Compared"), this.args.length);
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (!success) {
                //user canceled
                this.args = null;
                return;
            }
            if (exception != null) {
                if (!(exception instanceof SourceControlException.AuthorizationError)) {
                    if (exception.isMultiline()) {
                        MultilineNoticeBox.display(exception);
                    } else {
                        IDE.theFrame.displayError(exception.getMessage());
                    }
                }
                this.args = null;
                exception = null;
                return;
            }
            // An empty result from the backend means no differences were found.
            if (this.args.length == 0) {
                IDE.theFrame.displayInfo(IDEMsg.getMessage("NoDiffs"));
            } else {
                MergeDialog.display(this.args, IDE.REVIEW_ACTION);
            }
            this.args = null;
            exception = null;
        }

        public void run() {
            exception = null;
            try {
                // The compare result replaces args, and review reads it after doBackground
                // returns.
                this.args = sourceControlSystem.compareWithCheckedOutVersion(args); //compare can return a subset of objects
            } catch (SourceControlException sce) {
                exception = sce;
            }
        }
    } // Action
} //class
