/*
 * Builds and owns the IDE's table of Swing actions, keyed by command name, and drives the
 * debugger's enable/disable state machine. getActions fills the table once, starting from a copy
 * of the source-control actions. Many entries are DelegateAction wrappers that forward to an
 * Action registered through setDelegates or mergeDelegates, while a shared listener re-fires a
 * wrapper's enabled state whenever its delegate changes. Debugger commands run on a new thread and
 * report back through SwingUtilities.invokeLater into setDebuggerState, which toggles the run,
 * step and stop commands and highlights the paused line. getActions must run before refresh,
 * setDelegates or addFiles, because those read the table or the cached AddAction directly.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.BeanHandler;
import com.torrovo.nxj.ide.layout.ComponentChooser;
import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.GenerateWizard;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.ide.make.JarHandler;
import com.torrovo.nxj.ide.make.Make;
import com.torrovo.nxj.ide.make.NXJImport;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class IDEActions {
    /**
     * Stays null until the first getActions call. refresh and setDelegates iterate it without that
     * check, so both need getActions to have run first.
     */
    private static HashMap actions = null;
    /**
     * Maps a command name to the Action that currently implements it. While this is null, every
     * DelegateAction reports disabled and ignores clicks.
     */
    private static HashMap delegates;
    /**
     * One listener instance is attached to every Action in the current delegates map. Because it
     * is shared, setDelegates can detach it from the old map's actions before attaching it to the
     * new ones.
     */
    private static PropertyChangeListener listener = new Listener();
    /**
     * Holds the last state applied by setDebuggerState, after a pause with no statement has been
     * turned into 0. The values are 0, 1 and 2, as handled in that method's switch.
     */
    public static int debuggerState = 0;
    /**
     * AddAction checks a selected file's extension against this set. A form is then added once,
     * through its .fx file, whichever of its files was picked.
     */
    private static final HashSet formExtensions = new HashSet();
    /**
     * Editor whose debugger line was highlighted most recently. Every setDebuggerState call clears
     * its highlight first, and only the paused case assigns a new editor.
     */
    private static EditorPanel lastDebuggerEditor;
    /**
     * Cached from the actions map at the end of getActions, so the static addFiles reaches the
     * same instance and its reused chooser. It is null before getActions runs.
     */
    private static AddAction addAction;
    /**
     * Folder of the last library chooser that got through validation. It stays null until then, so
     * the first dialog opens in the preferences project folder.
     */
    private static File lastLibDir;
    /**
     * The dialog shows this label and NXJ_SCRIPT_LABEL as choices. A JBIZ_LABEL answer becomes
     * script type 0 and the other becomes 1, which matches the .fj and .fs branches in AddAction.
     */
    static final String JBIZ_LABEL = "JBiz";
    static final String NXJ_SCRIPT_LABEL = "NXJScript";

    static {
        // Extensions of the files that make up a form
        formExtensions.add(".fs");
        formExtensions.add(".fx");
        formExtensions.add(".fc");
        formExtensions.add(".jsp");
        formExtensions.add(".fj");
        formExtensions.add(".fe");
    }

    /**
     * Forwards to the AddAction instance cached by getActions, so the browser can start an add
     * into any folder. A call made before getActions has run finds addAction null.
     */
    static void addFiles(String dirPath) {
        addAction.addFiles(dirPath);
    }

    /**
     * Lets the user pick a .prj file and appends its path to masterProject's library list. The
     * pick is rejected when it is the current project itself, is already among the current
     * project's libraries, has a reuse setting different from the current project's, or lists the
     * current project among its own libraries. After each rejection an error is shown and nothing
     * is stored. Once every check and the conversion pass, the list is stored and the browser and
     * tag views are refreshed.
     */
    static void addLibrary(Project masterProject) {
        JFileChooser chooser;
        ExtensionFileFilter filter;

        chooser = new JFileChooser();
        filter = new ExtensionFileFilter();
        MnemonicMessage mmsg = IDEMsg.getMnemonicMessage("ADD_LIBRARY_MM");
        chooser.setApproveButtonMnemonic(mmsg.getMnemonic());
        chooser.setApproveButtonText(mmsg.getText());
        chooser.setApproveButtonToolTipText(mmsg.getText());
        chooser.setDialogTitle(IDEMsg.getMessage("ADD_LIBRARY_TITLE"));
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        // "prj" is passed without its leading dot.
        filter.addExtension(".prj".substring(1));
        filter.setDescription(IDEMsg.getMessage("NXJFileDialogProjectsFilter"));
        chooser.setFileFilter(filter);
        if (lastLibDir == null) {
            chooser.setCurrentDirectory(new File(IDEPreferences.projectDir));
        } else {
            chooser.setCurrentDirectory(lastLibDir);
        }
        // Nothing happens if the dialog is cancelled, and lastLibDir is then left unchanged.
        if (chooser.showOpenDialog(IDE.theFrame) == JFileChooser.APPROVE_OPTION) {
            String projectDir;
            int i;

            //..... get the project
            projectDir = chooser.getSelectedFile().getAbsolutePath();
            // The duplicate check below compares against the current project's libraries, even
            // when masterProject is another project.
            Project libs[] = Project.currentProject.getLibraries();
            // Adding a project to itself is refused before the selected project is even loaded.
            if (Project.isSamePath(Project.currentProject.path, projectDir)) {
                IDE.theFrame.displayError("You cannot add a project to itself");
                return;
            }
            for (i = 0; i < libs.length; i++) {
                if (Project.isSamePath(libs[i].path, projectDir)) {
                    IDE.theFrame.displayError("The project is already using this library");
                    return;
                }
            }
            Project newProject;
            try {
                // Loading the picked project and reading its libraries can throw. Any exception in
                // this block, the converter's included, ends in the generic error below, and the
                // library list is left unchanged.
                newProject = new Project(projectDir);
                Project subLibraries[] = newProject.getLibraries();

                // Both projects must agree on reuseEnabled. For example, a reuse-enabled current
                // project with a library that lacks it gets AddingNonReuseLibrary, and the reverse
                // mismatch gets AddingReuseLibrary.
                if (Project.currentProject.reuseEnabled) {
                    if (!newProject.reuseEnabled) {
                        // display error
                        IDE.theFrame.displayError(IDEMsg.getMessage("AddingNonReuseLibrary"));
                        return;
                    }
                } else {
                    if (newProject.reuseEnabled) {
                        // display error
                        IDE.theFrame.displayError(IDEMsg.getMessage("AddingReuseLibrary"));
                        return;
                    }
                }
                // Only the new library's direct libraries are compared with the current project's
                // path. If library B lists the current project A, adding B to A is refused.
                for (i = 0; i < subLibraries.length; i++) {
                    if (Project.isSamePath(Project.currentProject.path, subLibraries[i].path)) {
                        // display error
                        IDE.theFrame.displayError(IDEMsg.getMessage("AddingCircularLibrary"));
                        return;
                    }
                }
                // A false result from the converter ends the add silently, without storing
                // anything.
                if (!NXJConverter.convertIfNeeded(newProject)) {
                    return;
                }
            } catch (Exception e) {
                UDebug.log(e);
                IDE.theFrame.displayError("There was an error validating the library list ");
                return;
            }
            // The array grows by one. For example, library names {a, b} become {a, b, projectDir}.
            // The new list is stored before the master projects are reloaded and the views
            // refresh.
            String old[] = masterProject.libraryNames;
            String list[] = new String[old.length + 1];
            System.arraycopy(old, 0, list, 0, old.length);
            list[old.length] = projectDir;
            masterProject.libraryNames = list;
            masterProject.storeProperties();
            Project.currentProject.reloadMasterProjects();
            Browser.theBrowser.refresh();
            TagManager.refresh();
            Browser.theBrowser.expandLibrariesNode();
            // This is recorded only after a successful add, so the next dialog opens where this
            // one was approved.
            lastLibDir = chooser.getCurrentDirectory();
        }
    }

    /**
     * Returns the one shared action map, creating it on the first call. Later calls return the
     * same instance, so setCommandState, refresh and the listener all see the same action objects
     * that the menus and toolbars use.
     */
    public static HashMap getActions() {
        if (actions == null) {
            // HashMap.clone is shallow. The source-control action objects are shared, but the
            // entries put below do not change SourceControl's own map, and they replace any
            // source-control entry with the same key.
            actions = (HashMap) SourceControl.getActions().clone();

            actions.put(IDE.ADD_ACTION, new AddAction());
            // A DelegateAction has no behaviour of its own. It forwards to the delegates entry
            // with this same key and takes its enabled state from that entry.
            actions.put(IDE.OPEN_BASE_CLASS_ACTION, new DelegateAction(IDE.OPEN_BASE_CLASS_ACTION));
            actions.put(IDE.ADD_LIBRARY_ACTION, new AddLibraryAction());
            actions.put(IDE.OPEN_ACTION, new OpenAction());
            actions.put(IDE.PREVIEW_ACTION, new DelegateAction(IDE.PREVIEW_ACTION));
            actions.put(IDE.SAVE_ACTION, new DelegateAction(IDE.SAVE_ACTION));
            actions.put(IDE.SAVE_AS_ACTION, new DelegateAction(IDE.SAVE_AS_ACTION));
            actions.put(IDE.SAVE_ALL_ACTION, new SaveAllAction());
            actions.put(IDE.PRINT_ACTION, new DelegateAction(IDE.PRINT_ACTION));
            actions.put(IDE.CREATE_JAVADOC_ACTION, new CreateJavadocAction());
            actions.put(IDE.VIEW_JAVADOC_ACTION, new ViewJavadocAction());
            actions.put(IDE.CLOSE_ACTION, new CloseAction());
            actions.put(IDE.CLOSE_ALL_ACTION, new CloseAllAction());
            actions.put(IDE.CLOSE_PROJECT_ACTION, new CloseProjectAction());
            actions.put(IDE.CUT_ACTION, new DelegateAction(IDE.CUT_ACTION));
            actions.put(IDE.COPY_ACTION, new DelegateAction(IDE.COPY_ACTION));
            actions.put(IDE.DELETE_ACTION, new DelegateAction(IDE.DELETE_ACTION));
            actions.put(IDE.OPEN_PROJECT_ACTION, new OpenProjectAction());
            actions.put(IDE.PASTE_ACTION, new DelegateAction(IDE.PASTE_ACTION));
            actions.put(IDE.SEARCH_ACTION, new DelegateAction(IDE.SEARCH_ACTION));
            actions.put(IDE.SEARCH_NEXT_ACTION, new DelegateAction(IDE.SEARCH_NEXT_ACTION));
            actions.put(IDE.REPLACE_ACTION, new DelegateAction(IDE.REPLACE_ACTION));
            actions.put(IDE.UNDO_ACTION, new DelegateAction(IDE.UNDO_ACTION));
            actions.put(IDE.GOTO_ACTION, new DelegateAction(IDE.GOTO_ACTION));
            actions.put(IDE.GOTO_DEFINITION_ACTION, new DelegateAction(IDE.GOTO_DEFINITION_ACTION));
            actions.put(IDE.GO_BACK_ACTION, new DelegateAction(IDE.GO_BACK_ACTION));
            actions.put(IDE.NEXT_BOOKMARK_ACTION, new DelegateAction(IDE.NEXT_BOOKMARK_ACTION));
            actions.put(IDE.PREV_BOOKMARK_ACTION, new DelegateAction(IDE.PREV_BOOKMARK_ACTION));
            actions.put(IDE.CLEAR_BOOKMARKS_ACTION, new DelegateAction(IDE.CLEAR_BOOKMARKS_ACTION));
            actions.put(IDE.INDENT_ACTION, new DelegateAction(IDE.INDENT_ACTION));
            actions.put(IDE.UNINDENT_ACTION, new DelegateAction(IDE.UNINDENT_ACTION));
            actions.put(IDE.MATCH_BRACE_ACTION, new DelegateAction(IDE.MATCH_BRACE_ACTION));
            actions.put(IDE.EDIT_TEXT_ACTION, new DelegateAction(IDE.EDIT_TEXT_ACTION));
            actions.put(IDE.TOGGLE_BREAK_ACTION, new DelegateAction(IDE.TOGGLE_BREAK_ACTION));
            actions.put(IDE.SET_WATCH_ACTION, new DelegateAction(IDE.SET_WATCH_ACTION));
            actions.put(IDE.GLOBAL_SEARCH_ACTION, new GlobalFindAction());
            actions.put(IDE.NEW_OBJECT_ACTION, new NewObjectAction());
            actions.put(IDE.NEW_PROJECT_ACTION, new NewProjectAction());
            actions.put(IDE.PREFS_ACTION, new PrefsAction());
            actions.put(IDE.PROJECT_ACTION, new ProjectAction());
            actions.put(IDE.IMPORT_ACTION, new ImportAction());
            actions.put(IDE.IMPORT_FORM_ACTION, new ImportFormAction());
            actions.put(IDE.REIMPORT_LOTUSDB_ACTION, new ImportLotusDataAction());
            actions.put(IDE.CREATE_DATA_SOURCE_ACTION, new CreateDataSourceAction());
            actions.put(IDE.CREATE_DEFAULT_FORMS_ACTION, new CreateDefaultFormsAction());
            actions.put(IDE.CREATE_DATABASE_SERVICE_ACTION, new CreateDatabaseServiceAction());
            actions.put(IDE.CREATE_WEB_SERVICE_ACTION, new CreateWebServiceAction());
            actions.put(IDE.EXIT_ACTION, new ExitAction());
            actions.put(IDE.HELP_ABOUT_ACTION, new HelpAboutAction());
            actions.put(IDE.HELP_TUTORIAL_ACTION, new TutorialAction());
            actions.put(IDE.RESET_TUTORIALS_ACTION, new ResetTutorialsAction());
            actions.put(IDE.HELP_JAVADOC_ACTION, new HelpJavadocAction());
            actions.put(IDE.HELP_DOCUMENTATION_ACTION, new PDFHelpAction(IDE.HELP_DOCUMENTATION_ACTION));
            actions.put(IDE.SHOW_BROWSER_ACTION, new ShowBrowserAction());
            actions.put(IDE.SHOW_OUTPUT_ACTION, new ShowOutputAction());

            actions.put(IDE.DEFAULT_ATTRIBUTE_ACTION, new SetDefaultAttributeAction());
            actions.put(IDE.SELECT_TABLE_ACTION, new DelegateAction(IDE.SELECT_TABLE_ACTION));
            actions.put(IDE.SELECT_ROW_ACTION, new DelegateAction(IDE.SELECT_ROW_ACTION));
            actions.put(IDE.SELECT_CELL_ACTION, new DelegateAction(IDE.SELECT_CELL_ACTION));
            actions.put(IDE.SELECT_CONTAINER_ACTION, new DelegateAction(IDE.SELECT_CONTAINER_ACTION));
            actions.put(IDE.SELECT_COLUMN_ACTION, new DelegateAction(IDE.SELECT_COLUMN_ACTION));
            actions.put(IDE.SELECT_ALL_ACTION, new DelegateAction(IDE.SELECT_ALL_ACTION));
            actions.put(IDE.SELECT_MODIFIED_ACTION, new SelectModifiedAction());
            actions.put(IDE.FIELD_ORDER_ACTION, new DelegateAction(IDE.FIELD_ORDER_ACTION));
            // The same class serves Run and Debug, and only the boolean differs: false deploys,
            // true deploys and then starts the debugger.
            actions.put(IDE.CHOOSE_AND_RUN_ACTION, new ChooseEntryAction(IDE.CHOOSE_AND_RUN_ACTION, false));
            actions.put(IDE.DEPLOY_ACTION, new DeployAction());
            actions.put(IDE.CHOOSE_AND_DEBUG_ACTION, new ChooseEntryAction(IDE.CHOOSE_AND_DEBUG_ACTION, true));
            actions.put(IDE.CHANGE_TO_CHECKBOX_ACTION, new DelegateAction(IDE.CHANGE_TO_CHECKBOX_ACTION));
            actions.put(IDE.CHANGE_TO_DATEPICKER_ACTION, new DelegateAction(IDE.CHANGE_TO_DATEPICKER_ACTION));
            actions.put(IDE.CHANGE_TO_DIALOGFIELD_ACTION, new DelegateAction(IDE.CHANGE_TO_DIALOGFIELD_ACTION));
            actions.put(IDE.CHANGE_TO_RICHTEXT_ACTION, new DelegateAction(IDE.CHANGE_TO_RICHTEXT_ACTION));
            actions.put(IDE.CHANGE_TO_BUTTON_ACTION, new DelegateAction(IDE.CHANGE_TO_BUTTON_ACTION));
            actions.put(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION, new DelegateAction(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION));
            actions.put(IDE.CHANGE_TO_DROPDOWN_ACTION, new DelegateAction(IDE.CHANGE_TO_DROPDOWN_ACTION));

            actions.put(IDE.INSERT_METHOD_ACTION, new DelegateAction(IDE.INSERT_METHOD_ACTION));
            actions.put(IDE.COMPLETE_WORD_ACTION, new DelegateAction(IDE.COMPLETE_WORD_ACTION));
            actions.put(IDE.ALIGN_ACTION, new DelegateAction(IDE.ALIGN_ACTION));
            actions.put(IDE.INSERT_ROW_ACTION, new DelegateAction(IDE.INSERT_ROW_ACTION));
            actions.put(IDE.INSERT_COLUMN_ACTION, new DelegateAction(IDE.INSERT_COLUMN_ACTION));
            actions.put(IDE.ADD_ROW_AFTER_ACTION, new DelegateAction(IDE.ADD_ROW_AFTER_ACTION));
            actions.put(IDE.ADD_COLUMN_AFTER_ACTION, new DelegateAction(IDE.ADD_COLUMN_AFTER_ACTION));
            actions.put(IDE.REMOVE_ROW_ACTION, new DelegateAction(IDE.REMOVE_ROW_ACTION));
            actions.put(IDE.REMOVE_COLUMN_ACTION, new DelegateAction(IDE.REMOVE_COLUMN_ACTION));
            actions.put(IDE.MERGE_CELLS_ACTION, new DelegateAction(IDE.MERGE_CELLS_ACTION));
            actions.put(IDE.SPLIT_CELL_HORIZONTALLY_ACTION, new DelegateAction(IDE.SPLIT_CELL_HORIZONTALLY_ACTION));
            actions.put(IDE.SPLIT_CELL_VERTICALLY_ACTION, new DelegateAction(IDE.SPLIT_CELL_VERTICALLY_ACTION));
            actions.put(IDE.DB_WIZARD_ACTION, new DelegateAction(IDE.DB_WIZARD_ACTION));
            actions.put(IDE.ACTIVITY_WIZARD_ACTION, new DelegateAction(IDE.ACTIVITY_WIZARD_ACTION));

            actions.put(IDE.COMPILE_CHANGES_ACTION, new CompileChangesAction());
            actions.put(IDE.MAKE_ALL_ACTION, new MakeAllAction());
            actions.put(IDE.MAKE_CHANGES_ACTION, new MakeChangesAction());
            actions.put(IDE.MAKE_FOR_TARGET_ACTION, new MakeForTargetAction());
            actions.put(IDE.MAKE_FILE_ACTION, new DelegateAction(IDE.MAKE_FILE_ACTION));
            actions.put(IDE.COMPILE_FILE_ACTION, new DelegateAction(IDE.COMPILE_FILE_ACTION));
            actions.put(IDE.RUN_ACTION, new RunAction());
            actions.put(IDE.DEBUG_ACTION, new DebugAction());

            actions.put(IDE.ALIGN_LEFT_ACTION, new DelegateAction(IDE.ALIGN_LEFT_ACTION));
            actions.put(IDE.ALIGN_RIGHT_ACTION, new DelegateAction(IDE.ALIGN_RIGHT_ACTION));
            actions.put(IDE.ALIGN_TOP_ACTION, new DelegateAction(IDE.ALIGN_TOP_ACTION));
            actions.put(IDE.ALIGN_BOTTOM_ACTION, new DelegateAction(IDE.ALIGN_BOTTOM_ACTION));

            actions.put(IDE.CHANGE_TO_CHECKBOX_ACTION, new DelegateAction(IDE.CHANGE_TO_CHECKBOX_ACTION));
            actions.put(IDE.CHANGE_TO_DROPDOWN_ACTION, new DelegateAction(IDE.CHANGE_TO_DROPDOWN_ACTION));
            actions.put(IDE.CHANGE_TO_LISTBOX_ACTION, new DelegateAction(IDE.CHANGE_TO_LISTBOX_ACTION));
            actions.put(IDE.CHANGE_TO_RADIO_GROUP_ACTION, new DelegateAction(IDE.CHANGE_TO_RADIO_GROUP_ACTION));
            actions.put(IDE.CHANGE_TO_TEXTFIELD_ACTION, new DelegateAction(IDE.CHANGE_TO_TEXTFIELD_ACTION));
            actions.put(IDE.CHANGE_TO_TEXTAREA_ACTION, new DelegateAction(IDE.CHANGE_TO_TEXTAREA_ACTION));

            actions.put(IDE.INCREASE_SPACING_ACTION, new DelegateAction(IDE.INCREASE_SPACING_ACTION));
            actions.put(IDE.DECREASE_SPACING_ACTION, new DelegateAction(IDE.DECREASE_SPACING_ACTION));
            actions.put(IDE.EQUAL_SPACING_ACTION, new DelegateAction(IDE.EQUAL_SPACING_ACTION));

            actions.put(IDE.STEP_INTO_ACTION, new StepIntoAction());
            actions.put(IDE.STEP_OVER_ACTION, new StepOverAction());
            actions.put(IDE.STEP_OUT_ACTION, new StepOutAction());
            actions.put(IDE.CONTINUE_ACTION, new ContinueAction());
            actions.put(IDE.STOP_ACTION, new StopAction());
            actions.put(IDE.NEXT_MESSAGE_ACTION, new NextMessageAction());
            actions.put(IDE.PREV_MESSAGE_ACTION, new PrevMessageAction());
            actions.put(IDE.CLEAR_BREAKPOINTS_ACTION, new ClearBreakpointsAction());
            actions.put(IDE.IMPORT_OBJECT_ACTION, new DelegateAction(IDE.IMPORT_OBJECT_ACTION));
            actions.put(IDE.IMPORT_PROJECT_ACTION, new ImportProjectAction());
            actions.put(IDE.EXPORT_OBJECT_ACTION, new DelegateAction(IDE.EXPORT_OBJECT_ACTION));
            actions.put(IDE.LOCALIZE_ACTION, new DelegateAction(IDE.LOCALIZE_ACTION));
            actions.put(IDE.UNDO_DELETION_ACTION, new UndoDeletionAction());

            actions.put(IDE.MOVE_TAB_LEFT_ACTION, new DelegateAction(IDE.MOVE_TAB_LEFT_ACTION));
            actions.put(IDE.MOVE_TAB_RIGHT_ACTION, new DelegateAction(IDE.MOVE_TAB_RIGHT_ACTION));
            actions.put(IDE.MOVE_TAB_UP_ACTION, new DelegateAction(IDE.MOVE_TAB_UP_ACTION));
            actions.put(IDE.MOVE_TAB_DOWN_ACTION, new DelegateAction(IDE.MOVE_TAB_DOWN_ACTION));

            actions.put(IDE.CUSTOMIZE_ACTION, new CustomizeAction());
            actions.put(IDE.CREATE_SUBCLASS_ACTION, new CreateSubclassAction());
            actions.put(IDE.CREATE_LIBRARY_ACTION, new CreateLibraryAction());
            actions.put(IDE.INSERT_COMPONENT_ACTION, new DelegateAction(IDE.INSERT_COMPONENT_ACTION));
            actions.put(IDE.EDIT_TREE_ACTION, new DelegateAction(IDE.EDIT_TREE_ACTION));
            actions.put(IDE.EDIT_MENU_ACTION, new DelegateAction(IDE.EDIT_MENU_ACTION));
            actions.put(IDE.ENABLE_REUSE_ACTION, new EnableReuseAction());
            actions.put(IDE.CREATE_REPORT_ACTION, new DelegateAction(IDE.CREATE_REPORT_ACTION));
            actions.put(IDE.CREATE_LAUNCHER_ACTION, new DelegateAction(IDE.CREATE_LAUNCHER_ACTION));
            // Must stay after the ADD_ACTION put, because the static addFiles relies on this
            // cache.
            addAction = (AddAction) actions.get(IDE.ADD_ACTION);
        }
        return actions;
    }

    /**
     * Closes every connection of the project, then recurses into each library, so the libraries of
     * libraries are reached depth-first. The compile and make actions call this before building.
     */
    private static void closeConnections(Project project) {
        Project libraries[] = project.getLibraries();
        int i;

        for (i = 0; i < project.connections.length; i++) {
            project.connections[i].close();
        }
        for (i = 0; i < libraries.length; i++) {
            closeConnections(libraries[i]);
        }
    }

    /**
     * Runs one debugger command off the event thread. The codes are 1 start, 2 continue, 3 step
     * into, 4 step out, 5 step over and 6 stop. The state becomes 1 at once on the calling thread.
     * The statement returned by the Debugger call is then posted back as state 2, which
     * setDebuggerState turns into 0 when the statement is null.
     */
    public static void executeDebuggerCommand(final int command) {
        Runnable runnable = new Runnable() {
            public void run() {
                Debugger.Statement currentStatement = null;

                switch (command) {
                    case 1: // start
                        currentStatement = Debugger.start();
                        break;

                    case 2: // continue
                        currentStatement = Debugger.continueDebugger();
                        break;

                    case 3: // step into
                        currentStatement = Debugger.stepInto();
                        break;

                    case 4: // step out
                        currentStatement = Debugger.stepOut();
                        break;

                    case 5: // step over
                        currentStatement = Debugger.stepOver();
                        break;

                    case 6: // stop
                        Debugger.stop();
                        // No current statement once the session is stopped.
                        currentStatement = null;
                        break;

                    // An unknown code calls nothing and leaves the statement null, so the posted
                    // state 2 becomes 0.
                    default:
                        break;
                }
                // This runs on the worker thread, so the Swing-facing state change is queued onto
                // the event thread instead of being made here.
                setDebuggerStateFromBackgroundThread(2, currentStatement);
            }
        };
        // Set before the thread starts so that, while the command runs, Stop is the only debugger
        // command left enabled. This keeps a second step from being issued before the first
        // returns.
        setDebuggerState(1, null);
        new Thread(runnable).start();
    }

    /**
     * Adds or replaces delegate entries. Keys in map win over existing ones, and keys absent from
     * map keep their current Action. The merge builds a new map and passes it to setDelegates, so
     * the listener is detached from the old map's actions and attached to every action in the
     * merged one.
     */
    public static void mergeDelegates(HashMap map) {
        if (delegates == null) {
            setDelegates(map);
        } else {
            HashMap newDelegates = (HashMap) delegates.clone();
            Object keys[] = map.keySet().toArray();
            int i;

            for (i = 0; i < keys.length; i++) {
                newDelegates.put(keys[i], map.get(keys[i]));
            }
            setDelegates(newDelegates);
        }
    }

    /**
     * Makes every DelegateAction re-announce its enabled state, so that bound menu items and
     * buttons recheck it. It does nothing while no delegates are set.
     */
    public static void refresh() {
        if (delegates != null) {
            Object action;
            Iterator it = actions.values().iterator();

            while (it.hasNext()) {
                action = it.next();

                if (action instanceof DelegateAction) {
                    ((DelegateAction) action).refresh();
                }
            }
        }
    }

    /**
     * Enables or disables a command by name, and works before or after initialisation because it
     * goes through getActions. For a wrapper, the flag is set on its delegate, and the listener
     * then refreshes the wrapper. An unknown name is ignored.
     */
    public static void setCommandState(String command, boolean state) {
        Object action = getActions().get(command);

        if ((action instanceof DelegateAction) && (delegates != null)) {
            // If this an action that is implemented in the delegate, then disable
            // the action in the delegate, too.
            Action delegate = (Action) (delegates.get(command));

            // A wrapper with no delegate registered for this command is left unchanged.
            if (delegate != null) {
                delegate.setEnabled(state);
            }
        } else if (action != null) {
            ((AbstractAction) action).setEnabled(state);
        }
    }

    /**
     * Applies debugger state 0, 1 or 2 to the command set. A pause with no statement becomes 0,
     * any previous line highlight is cleared, and in state 2 the paused statement's source file is
     * opened and its line highlighted. Callers on other threads must use
     * setDebuggerStateFromBackgroundThread.
     */
    public static void setDebuggerState(int state, Debugger.Statement statement) {
        if ((state == 2) && (statement == null)) {
            // Paused without a statement means the session has ended.
            state = 0;
        }
        if (lastDebuggerEditor != null) {
            // Clear the highlighted line, if any
            lastDebuggerEditor.clearDebuggerLine();
        }
        // Assigned after the adjustment above, so readers see 0 for an ended session rather than
        // 2.
        debuggerState = state;
        switch (state) {
            case 0:
                // Not debugging
                setCommandState(IDE.RUN_ACTION, true);
                setCommandState(IDE.DEBUG_ACTION, true);
                setCommandState(IDE.CHOOSE_AND_RUN_ACTION, true);
                setCommandState(IDE.CHOOSE_AND_DEBUG_ACTION, true);
                setCommandState(IDE.TOGGLE_BREAK_ACTION, true);
                setCommandState(IDE.STEP_INTO_ACTION, false);
                setCommandState(IDE.STEP_OVER_ACTION, false);
                setCommandState(IDE.STEP_OUT_ACTION, false);
                setCommandState(IDE.CONTINUE_ACTION, false);
                setCommandState(IDE.STOP_ACTION, false);
                setCommandState(IDE.CLEAR_BREAKPOINTS_ACTION, true);
                EditorPanel.clearToolTipForCurrentEditor();
                DebuggerTree.theTree.populate();
                break;

            case 1:
                // Debugger is executing or stepping
                setCommandState(IDE.RUN_ACTION, false);
                setCommandState(IDE.DEBUG_ACTION, false);
                setCommandState(IDE.CHOOSE_AND_RUN_ACTION, false);
                setCommandState(IDE.CHOOSE_AND_DEBUG_ACTION, false);
                setCommandState(IDE.TOGGLE_BREAK_ACTION, false);
                setCommandState(IDE.STEP_INTO_ACTION, false);
                setCommandState(IDE.STEP_OVER_ACTION, false);
                setCommandState(IDE.STEP_OUT_ACTION, false);
                setCommandState(IDE.CONTINUE_ACTION, false);
                setCommandState(IDE.STOP_ACTION, true);
                setCommandState(IDE.CLEAR_BREAKPOINTS_ACTION, false);
                EditorPanel.clearToolTipForCurrentEditor();
                break;

            case 2:
                // Paused at a statement
                setCommandState(IDE.RUN_ACTION, false);
                setCommandState(IDE.DEBUG_ACTION, false);
                setCommandState(IDE.CHOOSE_AND_RUN_ACTION, false);
                setCommandState(IDE.CHOOSE_AND_DEBUG_ACTION, false);
                setCommandState(IDE.TOGGLE_BREAK_ACTION, true);
                setCommandState(IDE.STEP_INTO_ACTION, true);
                setCommandState(IDE.STEP_OVER_ACTION, true);
                setCommandState(IDE.STEP_OUT_ACTION, true);
                setCommandState(IDE.CONTINUE_ACTION, true);
                setCommandState(IDE.STOP_ACTION, true);
                // A null statement never reaches this case, because the start of the method turns
                // it into state 0.
                if (statement != null) {
                    // Show the variables for the debugging statement.
                    DebuggerTree.theTree.populate();
                    // Highlight the line where the debug statement occurs.
                    String sourceFile = Project.currentProject.getSourceFile(statement.name);
                    // Opens the source file in an editor if none is open, and remembers that
                    // editor so the next state change can clear this highlight.
                    lastDebuggerEditor = IDE.theFrame.findOrCreateEditorForFile(sourceFile).getEditorPanel();
                    try {
                        Position pos = lastDebuggerEditor.createPositionForLine(statement.line);
                        lastDebuggerEditor.selectDebuggerLine(pos);
                    } catch (BadLocationException ble) {
                        // The line could not be found; leave it unhighlighted.
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Queues setDebuggerState on the Swing event thread and returns at once. The change is applied
     * later, so the caller cannot read the new debuggerState right after this call.
     */
    public static void setDebuggerStateFromBackgroundThread(final int state, final Debugger.Statement statement) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setDebuggerState(state, statement);
            }
        });
    }

    /**
     * Replaces the whole delegate map. The shared listener is moved from the old map's actions to
     * the new map's, and then every wrapper re-fires its enabled state. Passing null detaches the
     * listener from every action and leaves every wrapper disabled. Every value in the map must be
     * an Action.
     */
    public static void setDelegates(HashMap delegates_) {
        if (delegates != null) {
            Iterator it = delegates.values().iterator();

            while (it.hasNext()) {
                Action action = (Action) (it.next());

                action.removePropertyChangeListener(listener);
            }
        }
        delegates = delegates_;
        if (delegates != null) {
            Iterator it = delegates.values().iterator();

            while (it.hasNext()) {
                Action action = (Action) (it.next());

                action.addPropertyChangeListener(listener);
            }
        }
        Object action;
        // Wrappers are refreshed even when the new map is null, so the menus see them switch to
        // disabled.
        Iterator it = actions.values().iterator();

        while (it.hasNext()) {
            action = it.next();

            if (action instanceof DelegateAction) {
                ((DelegateAction) action).refresh();
            }
        }
    }

    /**
     * Adds files picked by the user to the project that owns a browser folder. Each file is
     * classified by extension into a project type code, a secondary code and a script language,
     * copied under the project's source tree if it is not already there, and registered as a
     * browser node.
     */
    static class AddAction extends AbstractAction {
        /**
         * Created on first use and then kept for later adds. Its current directory is reset to the
         * selected folder on every call.
         */
        private OpenFileChooser chooser;

        AddAction() {
            super(IDE.ADD_ACTION);
        }

        /**
         * Adds into the current project's source root, where each file's folder comes from its
         * type.
         */
        public void actionPerformed(ActionEvent ae) {
            addFiles(Project.currentProject.getSourceDir());
        }

        /**
         * Runs the add dialog for the folder selectedDir, which may belong to a library, since the
         * project is looked up from the path. The project is backed up before any copying, and a
         * failed backup ends the add. Files are handled in order. A validation or copy failure
         * returns at once, leaving earlier files of the batch added, while a skipped file (a form
         * already handled, a cancelled script choice or an exported .nxj) continues with the next
         * one.
         */
        void addFiles(String selectedDir) {
            String sourceDir;
            Project project;

            // Both the source directory and the owning project are resolved from the selected
            // folder rather than taken from the current project.
            sourceDir = Project.currentProject.getSourceDir(selectedDir);
            project = Project.currentProject.getProject(selectedDir);
            if (chooser == null) {
                MnemonicMessage addMM = IDEMsg.getMnemonicMessage("AddMM");
                chooser = new OpenFileChooser();
                chooser.setApproveButtonMnemonic(addMM.getMnemonic());
                chooser.setApproveButtonText(addMM.getText());
                chooser.setApproveButtonToolTipText(IDEMsg.getMessage("AddFiles"));
                chooser.setDialogTitle(IDEMsg.getMessage("AddFilesAndDirectories"));
                chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setMultiSelectionEnabled(true);
            }
            chooser.setCurrentDirectory(new File(selectedDir));
            if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("Add")) == JFileChooser.APPROVE_OPTION) {
                File newFiles[] = chooser.getSelectedFiles();

                // Falls back to the single selection when the multi-selection array comes back
                // empty. If there is no selection at all, the loop runs zero times after the
                // backup.
                if (newFiles.length == 0) {
                    File file;

                    file = chooser.getSelectedFile();
                    if (file != null) {
                        newFiles = new File[1];
                        newFiles[0] = file;
                    }
                }
                if (!project.backup()) {
                    return;
                }
                // Holds the base.fx names already handled in this batch. Selecting Order.fx and
                // Order.jsp together therefore adds the Order form only once.
                HashSet formFiles = new HashSet();
                boolean addedTags = false;
                // Gets its values only for .fj and .fs files and forms, and stays -1 for every
                // other type when passed to project.addFile.
                int newFilesLength = newFiles.length;

                for (int index = 0; index < newFilesLength; index++) {
                    Object addPath;
                    File newFile = newFiles[index];
                    String newFilePath = newFile.getAbsolutePath();
                    String path = newFile.getParent(), name = newFile.getName(), ext;
                    int type, jspType;
                    int scriptType = -1;
                    // ext keeps its dot. "Order.fx" gives base "Order" and ext ".fx", "a.b.jsp"
                    // gives base "a.b" and ext ".jsp", and a name with no dot gives ext "".
                    int pos = name.lastIndexOf('.');
                    boolean userExtended = false;
                    String base, fxPath, jspPath, prefix;

                    if (pos == -1) {
                        base = name;
                        ext = "";
                    } else {
                        base = name.substring(0, pos);
                        ext = name.substring(pos);
                    }
                    // Whether an .fx sibling exists decides if .fj, .fs, .jsp, .properties and
                    // .html files are standalone or part of a form. Order.jsp next to Order.fx
                    // skips the standalone .jsp branch and reaches the formExtensions branch. A
                    // .properties or .html file with an .fx sibling is not a form extension, so it
                    // falls to the final else as type 6.
                    fxPath = path + File.separator + base + ".fx";
                    jspPath = path + File.separator + base + ".jsp";
                    File fxFile = new File(fxPath);
                    File jspFile = new File(jspPath);

                    // A script file with no form beside it is type 1, with script type 0 for .fj
                    // and 1 for .fs.
                    if (ext.equals(".fj") && !fxFile.exists()) {
                        type = 1;
                        jspType = 0;
                        scriptType = 0;
                    } else if (ext.equals(".fs") && !fxFile.exists()) {
                        type = 1;
                        jspType = 0;
                        scriptType = 1;
                    } else if (ext.equals(".cn")) {
                        type = 12;
                        jspType = 1;
                    } else if (ext.equals(".jsp") && !fxFile.exists()) {
                        type = 10;
                        jspType = 3;
                    } else if (ext.equals(".properties") && !fxFile.exists()) {
                        type = 13;
                        jspType = 3;
                    } else if (ext.equals(".js")) {
                        type = 14;
                        jspType = 3;
                    } else if (ext.equals(".xml")) {
                        // The file is read in full and searched for PROCESS_DTD_STRING, which
                        // decides between type 48 and type 18.
                        if (isProcessDefinition(newFile)) {
                            type = 48;
                            jspType = 5;
                        } else {
                            type = 18;
                            jspType = 0;
                        }
                    } else if (ext.equals(".css")) {
                        type = 15;
                        jspType = 3;
                    } else if (ext.equals(".tbr")) {
                        type = 17;
                        jspType = 3;
                    } else if (ext.equals(".html") && !fxFile.exists()) {
                        type = 11;
                        jspType = 3;
                    } else if (ext.equals(".htm")) {
                        type = 11;
                        jspType = 3;
                    } else if (ext.equals(".cat")) {
                        type = 51;
                        jspType = 6;
                    } else if (ext.equals(".cmap") ||
                            ext.equals(".fml") ||
                            ext.equals(".pre") ||
                            ext.equals(".stl")) {
                        // Add the base catalog file if it exists
                        String catPath = base + ".cat";
                        File f = new File(path, catPath);

                        if (!f.exists()) {
                            IDE.theFrame.displayError(IDEMsg.getMessage("MissingCatalog"));
                            return;
                        }
                        name = catPath;
                        type = 51;
                        jspType = 6;
                    } else if (ext.equals(".cls")) {
                        type = 3;
                        jspType = 6;
                    } else if (ext.equals(".param") ||
                            ext.equals(".paramdesc")) {
                        // Add the base class file if it exists
                        String clsPath = base + ".cls";
                        File f = new File(path, clsPath);

                        if (!f.exists()) {
                            IDE.theFrame.displayError(IDEMsg.getMessage("MissingReport"));
                            return;
                        }
                        name = clsPath;
                        type = 3;
                        jspType = 6;
                    } else if (formExtensions.contains(ext)) {
                        // A form is added once, through its .fx file, whichever
                        // of its files was selected.
                        name = base + ".fx";
                        // Another file of a form that this batch has already handled is skipped.
                        if (formFiles.contains(name)) {
                            continue;
                        }
                        formFiles.add(name);
                        // With a .jsp sibling, the type comes from that file's object_type
                        // attribute, which may give 0. Without one the type is 50.
                        if (jspFile.exists()) {
                            type = getTypeFromJSPFile(path, base);
                            jspType = 0;
                        } else {
                            type = 50;
                            jspType = 0;
                        }
                        // Use the .fx file of the form
                        pos = newFilePath.lastIndexOf('.');
                        newFile = new File(newFilePath.substring(0, pos) + ".fx");
                        if (ext.equals(".fs")) {
                            // NXJScript
                            scriptType = 1;
                        } else if (ext.equals(".fj")) {
                            // JBiz
                            scriptType = 0;
                        } else {
                            // Determine the script language from the script
                            // files that exist next to the form.
                            String scriptPath = path + "/" + base + ".fs";
                            File scriptFile = new File(scriptPath);

                            scriptPath = path + "/" + base + ".fj";
                            File scriptFile2 = new File(scriptPath);
                            boolean script1Exists = scriptFile.exists();
                            boolean script2Exists = scriptFile2.exists();

                            // Both script files exist, so the user chooses. Cancelling skips only
                            // this form, but its .fx name is already in formFiles, so its other
                            // files in the batch are skipped too.
                            if (script1Exists && script2Exists) {
                                // Ask the user what the preference is.
                                Object[] options = {JBIZ_LABEL, NXJ_SCRIPT_LABEL};
                                String selectedValue = (String) (JOptionPane.showInputDialog(null, IDEMsg.getMessage("AddFileScriptSelection",
                                        new Object[]{newFilePath}),
                                        IDEMsg.getMessage("SelectScriptTitle"),
                                        JOptionPane.INFORMATION_MESSAGE, null, options, JBIZ_LABEL));
                                if (selectedValue == null) {
                                    continue;
                                }
                                scriptType = selectedValue.equals(JBIZ_LABEL) ? 0 : 1;
                            } else if (script1Exists) {
                                scriptType = 1;
                            } else if (script2Exists) {
                                scriptType = 0;
                            } else {
                                // With no script file beside the form, the project's
                                // defaultLanguage is used.
                                scriptType = project.defaultLanguage;
                            }
                        }
                    } else if (ext.equals(".laf")) {
                        type = 4;
                        jspType = 2;
                    } else if (ext.equals(".java")) {
                        type = 9;
                        jspType = 0;
                    } else if (ext.equals(".h")) {
                        type = 2;
                        jspType = 0;
                    } else if (ext.equals(".fh")) {
                        type = 7;
                        jspType = 0;
                    } else if (ext.equals(".ft")) {
                        type = 8;
                        jspType = 0;
                    } else if (ext.equals(".cls")) {
                        type = 3;
                        jspType = 0;
                    } else if (ext.equals(".nxj")) {
                        // Exported files cannot be added
                        IDE.theFrame.displayError(IDEMsg.getMessage("CantAddExportFiles",
                                new Object[]{newFile.getPath()}));
                        continue;
                    } else if (ext.equals(".css")) {
                        type = 15;
                        jspType = 0;
                    } else if (ext.equals(".jar")) {
                        // flagsPath is the source folder for type 46. A .jar added inside it gets
                        // code 4. Anywhere else it gets code 3 and userExtended, which exempts it
                        // from the folder check below.
                        String flagsPath = project.getSourceDir() + "/" + Browser.getSourcePrefix(46);
                        type = 46;
                        if (Project.pathStartsWith(selectedDir, flagsPath)) {
                            jspType = 4;
                        } else {
                            jspType = 3;
                            userExtended = true;
                        }
                    } else {
                        // Any unrecognised extension becomes type 6. It follows the same in-folder
                        // or userExtended rule as .jar, using type 3's folder.
                        String flagsPath = project.getSourceDir() + "/" + Browser.getSourcePrefix(3);
                        type = 6;
                        if (Project.pathStartsWith(selectedDir, flagsPath)) {
                            jspType = 6;
                        } else {
                            jspType = 3;
                            userExtended = true;
                        }
                    }
                    // Equal lengths mean the source root itself was selected, so the type's
                    // default folder is used. Otherwise the folder's path relative to the source
                    // root is used: sourceDir /p/src and selectedDir /p/src/images/icons give
                    // images/icons. selectedDir is assumed to begin with sourceDir.
                    if (selectedDir.length() == sourceDir.length()) {
                        prefix = Browser.getSourcePrefix(type);
                    } else {
                        // nested node
                        prefix = selectedDir.substring(sourceDir.length() + 1);
                    }
                    // From here on, name is the path relative to the source root, such as
                    // images/icons/logo.png, and it always contains a separator.
                    name = prefix + File.separator + name;
                    addPath = sourceDir + File.separator + name;
                    // The destination must lie under the type's own folder unless userExtended is
                    // set. For example, a .java file added in another type's folder is refused,
                    // and the rest of the batch is abandoned.
                    String correctDir = sourceDir + File.separator + Browser.getSourcePrefix(type);

                    if (!((String) addPath).startsWith(correctDir) && !userExtended) {
                        String msg = IDEMsg.getMessage("AddFileSourceDirError", new Object[]{Browser.getSourcePrefix(type)});

                        IDE.theFrame.displayError(msg);
                        return;
                    }
                    File destFile = new File((String) addPath);
                    // A file already registered stops the batch. The message shows newFilePath
                    // relative to sourceDir.
                    if (project.isFileInProject((String) addPath)) {
                        String value = newFilePath.substring(sourceDir.length() + 1);

                        // Both slash styles are first made '/' and then turned into the platform
                        // separator, so forms\a/b.fx shows as forms/a/b.fx on Unix.
                        value = value.replace('\\', '/');
                        value = value.replace('/', File.separatorChar);
                        IDE.theFrame.displayError(IDEMsg.getMessage("AddFileError", new Object[]{value}));
                        return;
                    }
                    // The same stop-and-report rule applies when a library already defines this
                    // path.
                    if (project.isFileDefinedInLibraries((String) addPath)) {
                        String value = newFilePath.substring(sourceDir.length() + 1);

                        value = value.replace('\\', '/');
                        value = value.replace('/', File.separatorChar);
                        IDE.theFrame.displayError(IDEMsg.getMessage("AddFileInLibraryError", new Object[]{value}));
                        return;
                    }

                    // If the type is catalog, verify that a catalog doesn't already
                    // exists in this directory
                    if (type == 51) {
                        // Takes the folder part of name. catalogs\Sales.cat becomes catalogs, and
                        // lastIndexOf finds a slash because name always has a prefix.
                        String path2 = name.replace('\\', '/');

                        path2 = path2.substring(0, path2.lastIndexOf('/'));
                        // Any type-51 file registered in the same folder, compared through
                        // isSamePath, blocks the add.
                        String catalogs[] = project.getFiles(51);

                        for (int i = 0; i < catalogs.length; i++) {
                            String s = catalogs[i].replace('\\', '/');
                            boolean same;

                            s = s.substring(0, s.lastIndexOf('/'));
                            same = Project.isSamePath(path2, s);
                            if (same) {
                                IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneCatalogPerDir"));
                                return;
                            }
                        }
                    }
                    // Copy the file unless it is already in place
                    if (!destFile.equals(newFile)) {
                        try {
                            // A failed copy stops the batch. Files added earlier in the loop stay
                            // in the project.
                            FileUtils.copyFile(newFile, destFile);
                        } catch (IOException ioe) {
                            IDE.theFrame.displayError(IDEMsg.getMessage("IOError_copying", new Object[]{newFilePath}));
                            return;
                        }
                    }
                    // The node is created and selected before the project records the file, and
                    // its flags and state are set afterwards.
                    BrowserNode node = Browser.theBrowser.insertNode(project, type, name);
                    Browser.theBrowser.select(node);

                    project.addFile(name, type, scriptType);
                    // Types 6 and 46 get a binary flag from their MIME type and cause one
                    // TagManager refresh after the loop.
                    if (type == 6 || type == 46) {
                        node.setBinary(MimeTypes.isBinary(newFilePath), false);
                        addedTags = true;
                    }
                    // Types 9 and 50 get their data-source flags set on the new node.
                    if (type == 9 || type == 50) {
                        DataSourceDescriptor.setFlags(node, false);
                    }
                    node.setState(project.getObjectState(name), false);
                }
                // The tag refresh runs once per batch, not once per file.
                if (addedTags) {
                    TagManager.refresh();
                }
            }
        }

        /**
         * Reads the whole .jsp file and returns the index in Project.typeNames of the value of its
         * first object_type="..." attribute. If the file has object_type="X" and typeNames[10] is
         * "X", the result is 10. A missing attribute, a missing closing quote, a value not in
         * typeNames, or any exception while reading gives 0.
         */
        private int getTypeFromJSPFile(String selectedDir, String basename) {
            Reader dataInput = null;
            String str;
            int typeValue = 0;

            try {
                String fileName = selectedDir + File.separator + basename + ".jsp";
                int ii;
                FileReader fileReader = new FileReader(fileName);
                StringBuilder builder = new StringBuilder();

                dataInput = new BufferedReader(fileReader);
                // The file is read one character at a time through the buffered reader.
                while ((ii = dataInput.read()) != -1) {
                    builder.append((char) ii);
                }
                str = builder.toString();
                final String OBJECT_TYPE_STR = "object_type=\"";
                int location = str.indexOf(OBJECT_TYPE_STR);

                if (location == -1) {
                    return 0;
                }
                // Moves past the attribute name and its opening quote, so lastLocation finds the
                // closing quote.
                location += (OBJECT_TYPE_STR.length());
                int lastLocation = str.indexOf('\"', location);

                if (lastLocation == -1) {
                    return 0;
                }
                str = str.substring(location, lastLocation);
                // The first match wins if typeNames holds the same name twice.
                for (int i = 0; i < Project.typeNames.length; i++) {
                    if (str.equals(Project.typeNames[i])) {
                        return i;
                    }
                }
            } catch (Exception ex) {
                UDebug.log(ex);
                typeValue = 0;
            }
            return typeValue;
        }

        /**
         * Returns true when the file's full text contains PROCESS_DTD_STRING. An IOException while
         * reading gives false.
         */
        private boolean isProcessDefinition(File file) {
            BufferedReader dataInput = null;
            boolean result = false;

            try {
                int ii;
                FileReader fileReader = new FileReader(file);
                StringBuilder builder = new StringBuilder();

                dataInput = new BufferedReader(fileReader);
                while ((ii = dataInput.read()) != -1) {
                    builder.append((char) ii);
                }
                result = (builder.toString().indexOf(PROCESS_DTD_STRING) != -1);
            } catch (IOException e) {
            } finally {
                // If opening the file failed, dataInput is still null, and the resulting exception
                // is absorbed by the Throwable handler.
                try {
                    dataInput.close();
                } catch (Throwable t) {
                }
            }
            return result;
        }
    }

    /**
     * Runs addLibrary with the current project as the master, so the chosen library is added to
     * the current project's own list.
     */
    static class AddLibraryAction extends AbstractAction {
        AddLibraryAction() {
            super(IDE.ADD_LIBRARY_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            addLibrary(Project.currentProject);
        }
    }

    /**
     * Shows a popup of the project's entry points in sorted order, and deploys the one the user
     * picks, either to run it or to debug it. The event source must be a JComponent, because the
     * popup is placed relative to it.
     */
    static class ChooseEntryAction extends AbstractAction {
        private boolean debug;

        ChooseEntryAction(String name, boolean debug_) {
            super(name);
            debug = debug_;
        }

        public void actionPerformed(ActionEvent ae) {
            JComponent button = (JComponent) ae.getSource();
            JPopupMenu popup = new UJPopupMenu();
            int offset = 0;
            String entries[] = Project.currentProject.getAllEntryPoints(0);

            Arrays.sort(entries);
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                JMenuItem item = new JMenuItem(entry);
                EntryChooser chooser = new EntryChooser(entry, debug);

                // offset ends as the widest item's preferred width. With a widest item of 120
                // pixels, the popup appears 60 pixels left of the component and 10 pixels below
                // its bottom edge.
                offset = Math.max(offset, item.getPreferredSize().width);
                item.addActionListener(chooser);
                popup.add(item);
            }
            popup.show(button, -(offset / 2), button.getSize().height + 10);
        }

        /**
         * Menu listener for one entry point. It carries the entry name and the run-or-debug choice
         * of the popup that created it.
         */
        class EntryChooser extends AbstractAction {
            String name;
            boolean debug;

            EntryChooser(String name_, boolean debug_) {
                name = name_;
                debug = debug_;
            }

            public void actionPerformed(ActionEvent ae) {
                if (debug) {
                    // Debugging starts only when the deploy succeeds. State 1 is set before the
                    // debugger view is shown and filled, and then command 1 starts the session on
                    // a worker thread.
                    if (NXJDeploy.deploy(name, true)) {
                        IDEActions.setDebuggerState(1, null);
                        IDE.theFrame.showDebugger(true);
                        DebuggerTree.theTree.populate();
                        IDE.theFrame.showDebugger();
                        IDEActions.executeDebuggerCommand(1);
                    }
                } else {
                    // In run mode the deploy result is not checked.
                    NXJDeploy.deploy(name, true);
                }
            }
        }
    }

    /**
     * Clears the debugger's own breakpoint list and then the markers in every open editor. Frames
     * without an editor panel are skipped.
     */
    static class ClearBreakpointsAction extends AbstractAction {
        ClearBreakpointsAction() {
            super(IDE.CLEAR_BREAKPOINTS_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            Debugger.clearBreakpoints();
            InternalFrame frames[] = IDE.theFrame.getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                InternalFrame nextFrame = frames[i];
                EditorPanel editor;

                // Clear breakpoints in every internal frame that is of type editor
                editor = nextFrame.getEditorPanel();
                if (editor != null) {
                    editor.clearBreakpoints();
                }
            }
        }
    }

    static class CloseAction extends AbstractAction {
        CloseAction() {
            super(IDE.CLOSE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.closeInternalFrame();
        }
    }

    static class CloseAllAction extends AbstractAction {
        CloseAllAction() {
            super(IDE.CLOSE_ALL_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.closeAll();
        }
    }

    static class CloseProjectAction extends AbstractAction {
        CloseProjectAction() {
            super(IDE.CLOSE_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.closeProject();
        }
    }

    /**
     * Saves every open editor, closes the connections of the project and its libraries, compiles
     * the changes, and then rebuilds the outline tree. The compile runs only after the save and
     * the closes.
     */
    static class CompileChangesAction extends AbstractAction {
        CompileChangesAction() {
            super(IDE.COMPILE_CHANGES_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
            IDEActions.closeConnections(Project.currentProject);
            Make.compileChanges();
            OutlineTree.theTree.repopulate();
        }
    }

    /**
     * Compiles according to the event's action command: the changes selection for
     * COMPILE_CHANGES_ACTION, or the file selection for COMPILE_FILE_ACTION. Any other command
     * only saves, closes connections and repopulates the outline.
     */
    static class CompileSelectedAction extends AbstractAction {
        CompileSelectedAction() {
            super(IDE.COMPILE_CHANGES_ACTION);
        }

        CompileSelectedAction(String action) {
            super(action);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
            IDEActions.closeConnections(Project.currentProject);
            if (IDE.COMPILE_CHANGES_ACTION.equals(ae.getActionCommand())) {
                Make.compileChangesSelected();
            } else if (IDE.COMPILE_FILE_ACTION.equals(ae.getActionCommand())) {
                Make.compileFileSelected();
            }
            OutlineTree.theTree.repopulate();
        }
    }

    static class ContinueAction extends AbstractAction {
        ContinueAction() {
            super(IDE.CONTINUE_ACTION);
        }

        /**
         * Code 2 resumes the session on a worker thread. The state stays 1 until the debugger
         * returns a statement.
         */
        public void actionPerformed(ActionEvent ae) {
            IDEActions.executeDebuggerCommand(2);
        }
    }

    static class CreateDataSourceAction extends AbstractAction {
        CreateDataSourceAction() {
            super(IDE.CREATE_DATA_SOURCE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            DataSourceWizard.display();
        }
    }

    static class CreateDatabaseServiceAction extends AbstractAction {
        CreateDatabaseServiceAction() {
            super(IDE.CREATE_DATABASE_SERVICE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            DataServiceWizard.display();
        }
    }

    static class CreateDefaultFormsAction extends AbstractAction {
        CreateDefaultFormsAction() {
            super(IDE.CREATE_DEFAULT_FORMS_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // The wizard is laid out with validate before it is shown.
            GenerateWizard wizard = new GenerateWizard(IDE.theFrame);
            wizard.validate();
            wizard.setVisible(true);
        }
    }

    static class CreateJavadocAction extends AbstractAction {
        CreateJavadocAction() {
            super(IDE.CREATE_JAVADOC_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            OutlineTree.theTree.createJavadoc();
        }
    }

    static class CreateLibraryAction extends AbstractAction {
        CreateLibraryAction() {
            super(IDE.CREATE_LIBRARY_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            CreateLibraryDialog.display();
        }
    }

    static class CreateSubclassAction extends AbstractAction {
        CreateSubclassAction() {
            super(IDE.CREATE_SUBCLASS_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            String type;

            // A null result from the chooser ends the action without creating anything. Otherwise
            // the subclass is created in the current project using the chooser's chosen subclass.
            type = ComponentChooser.display(1);
            if (type != null) {
                NewObjectDialog.createSubclass(Project.currentProject, type, ComponentChooser.getSubclass(), false);
            }
        }
    }

    static class CreateWebServiceAction extends AbstractAction {
        CreateWebServiceAction() {
            super(IDE.CREATE_WEB_SERVICE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            WebServiceWizard wizard = new WebServiceWizard();
            wizard.validate();
            wizard.setVisible(true);
        }
    }

    static class CustomizeAction extends AbstractAction {
        CustomizeAction() {
            super(IDE.CUSTOMIZE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            CustomizePaletteDialog.display();
        }
    }

    /**
     * Deploys the entry point from getEntryPoint for debugging. If the deploy succeeds, the state
     * becomes 1, the debugger view is shown and filled, and command 1 starts the session. The
     * entry point passed may be null when no single entry can be determined.
     */
    static class DebugAction extends AbstractAction {
        DebugAction() {
            super(IDE.DEBUG_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            if (NXJDeploy.deploy(getEntryPoint(), true)) {
                IDEActions.setDebuggerState(1, null);
                IDE.theFrame.showDebugger(true);
                DebuggerTree.theTree.populate();
                IDE.theFrame.showDebugger();
                IDEActions.executeDebuggerCommand(1);
            }
        }

        public boolean isEnabled() {
            // Enabled when more than one internal frame is open.
            return IDE.theFrame.getInternalFrameCount() > 1;
        }
    }

    /**
     * Forwarding wrapper registered under a command name. Clicks go to the delegates entry with
     * the same name, and the enabled state is read from that entry each time it is asked for, not
     * stored in the wrapper.
     */
    static class DelegateAction extends AbstractAction {
        private String name;

        DelegateAction(String name_) {
            super(name_);
            name = name_;
        }

        /**
         * Does nothing when no delegates are set or none is registered under this name.
         */
        public void actionPerformed(ActionEvent ae) {
            if (delegates != null) {
                Action action = (Action) (delegates.get(name));

                if (action != null) {
                    action.actionPerformed(ae);
                }
            }
        }

        /**
         * Reports enabled only when a delegate exists for this name and is itself enabled. A flag
         * stored through setEnabled on the wrapper does not affect this result.
         */
        public boolean isEnabled() {
            boolean result;

            if (delegates == null) {
                result = false;
            } else {
                Action action = (Action) (delegates.get(name));

                result = ((action != null) && action.isEnabled());
            }
            return result;
        }

        /**
         * Fires old and new values that always differ, because the old value is the negation of
         * the current one. PropertyChangeSupport skips events whose old and new values are equal
         * and non-null, so this makes bound components always re-read isEnabled.
         */
        void refresh() {
            boolean enabled = isEnabled();

            firePropertyChange("enabled", new Boolean(!enabled), new Boolean(enabled));
        }
    }

    static class DeleteAction extends AbstractAction {
        DeleteAction() {
            super(IDE.DELETE_ACTION);
        }

        /**
         * Deletes the browser node of whichever internal frame is selected.
         */
        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.getSelectedFrame().getBrowserNode().delete();
        }
    }

    static class DeployAction extends AbstractAction {
        DeployAction() {
            super(IDE.DEPLOY_ACTION);
        }

        /**
         * A null entry point with false as the second argument, unlike Run and Debug, which pass
         * an entry and true.
         */
        public void actionPerformed(ActionEvent ae) {
            NXJDeploy.deploy(null, false);
        }
    }

    /**
     * Placeholder action that never runs anything and always reports disabled.
     */
    static class DummyAction extends AbstractAction {
        DummyAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent ae) {
        }

        public boolean isEnabled() {
            return false;
        }
    }

    static class EnableReuseAction extends AbstractAction {
        EnableReuseAction() {
            super(IDE.ENABLE_REUSE_ACTION);
        }

        /**
         * Runs the reuse conversion, then stores the opposite of the project's new reuseEnabled
         * flag as the enabled value. Bound components are told about that change, but isEnabled
         * below always answers true.
         */
        public void actionPerformed(ActionEvent ae) {
            NXJConverter.enableReuse();
            setEnabled(!Project.currentProject.reuseEnabled);
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class ExitAction extends AbstractAction {
        ExitAction() {
            super(IDE.EXIT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.exit();
        }

        /**
         * Always enabled, whatever setCommandState or setEnabled has stored.
         */
        public boolean isEnabled() {
            return true;
        }
    }

    static class GlobalFindAction extends AbstractAction {
        GlobalFindAction() {
            super(IDE.GLOBAL_SEARCH_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            GlobalFindDialog.display();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class HelpAboutAction extends AbstractAction {
        HelpAboutAction() {
            super(IDE.HELP_ABOUT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // An IDE flag picks which about-box image and title message are shown.
            AboutBox box = new AboutBox(IDE.theFrame,
                    IDE.allowLotus ? "images/about_composer.gif" : "images/about.gif",
                    IDEMsg.getMessage(IDE.allowLotus ?
                            "ComposerTitle" : "IDETitle"));

            box.setVisible(true);
            box.dispose();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class HelpJavadocAction extends AbstractAction {
        HelpJavadocAction() {
            super(IDE.HELP_JAVADOC_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.displayJavadoc();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class ImportAction extends AbstractAction {
        ImportAction() {
            super(IDE.IMPORT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            ImportWizard wizard = new ImportWizard(IDE.theFrame);
            wizard.validate();
            wizard.setVisible(true);
        }
    }

    static class ImportFormAction extends AbstractAction {
        ImportFormAction() {
            super(IDE.IMPORT_FORM_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            ImportFormDialog dialog = new ImportFormDialog("");
            dialog.validate();
            dialog.setVisible(true);
            // The import runs only if the dialog was not cancelled. The importer gets the
            // project's build host and build directory, three empty strings, and the dialog's two
            // checkbox states.
            if (!dialog.isCanceled) {
                // create a new importer
                NXJImport imp = new NXJImport(Project.currentProject.buildHost,
                        Project.currentProject.buildDir,
                        "",
                        "",
                        "",
                        dialog.useRepeatingList.isSelected(),
                        dialog.absLayoutLabel.isSelected());
                try {
                    imp.doImportForm(dialog.importFormTextField.getText());
                } catch (IOException ioe) {
                    // A failed import shows the exception's message, and nothing else is undone.
                    IDE.theFrame.displayError(ioe.getMessage());
                }
            }
        }
    }

    static class ImportLotusDataAction extends AbstractAction {
        ImportLotusDataAction() {
            super(IDE.REIMPORT_LOTUSDB_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            LotusImportDialog.display();
        }

        /**
         * Enabled only while a project is open and at least one of two strings is non-empty: the
         * project's database-name string or a tag property read with an empty default.
         */
        public boolean isEnabled() {
            return (Project.currentProject != null) &&
                    ((Project.currentProject.lotusDBNames.length() > 0) ||
                            (TagManager.getProperty("NotesForms", "").length() > 0));
        }
    }

    /**
     * Replaces the project's contents with the exported objects under rootDir/exports. The action
     * needs at least one .nxj path there and the user's confirmation. It then removes all objects,
     * imports the files with a wait cursor, and repopulates the browser.
     */
    static class ImportProjectAction extends AbstractAction {
        ImportProjectAction() {
            super(IDE.IMPORT_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            String dir;

            dir = Project.currentProject.rootDir + "/exports";
            if (!checkForExportFiles(dir)) {
                IDE.theFrame.displayError(IDEMsg.getMessage("NoObjectsToImport"));
                return;
            }
            if (JOptionPane.showConfirmDialog(IDE.theFrame,
                    IDEMsg.getMessage("IMPORT_PROJECT_WARNING"),
                    IDEMsg.getMessage("IMPORT_PROJECT_ACTION"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.OK_OPTION) {
                return;
            }
            // The import runs only if removeAll succeeds. The browser below is repopulated in
            // either case.
            if (Project.currentProject.removeAll()) {
                IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Browser.importProjectFiles();
                IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            Browser.theBrowser.populate(Project.currentProject);
        }

        /**
         * Searches depth-first for any path ending in .nxj, counting a directory with that suffix
         * as well. Returns true at the first match. A directory that cannot be listed, or a plain
         * file with another suffix, gives false.
         */
        private boolean checkForExportFiles(String dir) {
            if (dir.endsWith(".nxj")) {
                return true;
            }
            File dirFile = new File(dir);

            if (dirFile.isDirectory()) {
                String list[] = dirFile.list();

                if (list == null) {
                    return false;
                }
                for (int i = 0; i < list.length; i++) {
                    if (checkForExportFiles(dir + "/" + list[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    static class MakeAllAction extends AbstractAction {
        MakeAllAction() {
            super(IDE.MAKE_ALL_ACTION);
        }

        /**
         * Same order as the compile actions (save, close connections, build, outline), followed by
         * a bean refresh.
         */
        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
            IDEActions.closeConnections(Project.currentProject);
            Make.makeAll();
            OutlineTree.theTree.repopulate();
            BeanHandler.refresh();
        }
    }

    static class MakeChangesAction extends AbstractAction {
        MakeChangesAction() {
            super(IDE.MAKE_CHANGES_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
            IDEActions.closeConnections(Project.currentProject);
            Make.makeChanges();
            OutlineTree.theTree.repopulate();
            BeanHandler.refresh();
        }
    }

    static class MakeForTargetAction extends AbstractAction {
        MakeForTargetAction() {
            super(IDE.MAKE_FOR_TARGET_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
            IDEActions.closeConnections(Project.currentProject);
            Make.makeForTargetServer();
            OutlineTree.theTree.repopulate();
            BeanHandler.refresh();
        }
    }

    static class NewObjectAction extends AbstractAction {
        NewObjectAction() {
            super(IDE.NEW_OBJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            NewObjectDialog.display();
        }
    }

    static class NewProjectAction extends AbstractAction {
        NewProjectAction() {
            super(IDE.NEW_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            NewProjectWizard wizard = new NewProjectWizard(IDE.theFrame);
            wizard.validate();
            wizard.setVisible(true);
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class NextMessageAction extends AbstractAction {
        NextMessageAction() {
            super(IDE.NEXT_MESSAGE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            CompilerErrorList.theList.nextMessage();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Opens any editable file, or a project when the picked path ends with .prj. The chooser is
     * built once. Its starting folder (the current project's source root, or the user's home
     * folder when no project is open) is set only then, so later opens start wherever the chooser
     * was last left.
     */
    static class OpenAction extends AbstractAction {
        private OpenFileChooser chooser;

        OpenAction() {
            super(IDE.OPEN_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Fetched on every click, because its text also labels the approve button passed to
            // showDialog.
            MnemonicMessage openMM = IDEMsg.getMnemonicMessage("OpenMM");

            if (chooser == null) {
                ExtensionFileFilter filter = new ExtensionFileFilter(FileExtensions.EDITABLE_FILES, IDEMsg.getMessage("NXJFileTitle"));
                chooser = new OpenFileChooser();
                chooser.setApproveButtonMnemonic(openMM.getMnemonic());
                chooser.setApproveButtonText(openMM.getText());
                chooser.setApproveButtonToolTipText(openMM.getText());
                chooser.setDialogTitle(IDEMsg.getMessage("Open_file"));
                chooser.setDialogType(JFileChooser.OPEN_DIALOG);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setMultiSelectionEnabled(false);
                chooser.setFileFilter(filter);
                String startingDir;

                if (Project.currentProject == null) {
                    startingDir = System.getProperty("user.home");
                } else {
                    startingDir = Project.currentProject.getSourceDir();
                }
                chooser.setCurrentDirectory(new File(startingDir));
            }
            if (chooser.showDialog(IDE.theFrame, openMM.getText()) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getAbsolutePath();

                if (path.endsWith(".prj")) {
                    IDE.theFrame.openProject(path, false);
                } else {
                    IDE.theFrame.findOrCreateEditorForFile(path);
                }
            }
        }
    }

    /**
     * Opens a .prj project chosen from a new chooser each time. The filter and the last folder are
     * kept in fields between uses.
     */
    static class OpenProjectAction extends AbstractAction {
        /**
         * Read once, when the action is constructed, and reused for every dialog.
         */
        MnemonicMessage openMM = IDEMsg.getMnemonicMessage("OpenMM");
        ExtensionFileFilter filter = null;
        File curDir = null;

        OpenProjectAction() {
            super(IDE.OPEN_PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            JFileChooser chooser;

            chooser = new JFileChooser();
            chooser.setApproveButtonMnemonic(openMM.getMnemonic());
            chooser.setApproveButtonText(openMM.getText());
            chooser.setApproveButtonToolTipText(openMM.getText());
            chooser.setDialogTitle(IDEMsg.getMessage("NXJFileDialogProjectsTitle"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            if (filter == null) {
                filter = new ExtensionFileFilter();
                filter.addExtension(".prj".substring(1));
                filter.setDescription(IDEMsg.getMessage("NXJFileDialogProjectsFilter"));
            }
            chooser.setFileFilter(filter);
            if (curDir == null) {
                chooser.setCurrentDirectory(new File(IDEPreferences.projectDir));
            } else {
                chooser.setCurrentDirectory(curDir);
            }
            if (chooser.showOpenDialog(IDE.theFrame) == JFileChooser.APPROVE_OPTION) {
                String msg, path = chooser.getSelectedFile().getAbsolutePath();

                // A path ending in .bak is refused with an error instead of being opened.
                if (path.endsWith(".bak")) {
                    msg = IDEMsg.getMessage("BackupCantBeOpened", new Object[]{path});
                    IDE.theFrame.displayError(msg);
                } else {
                    IDE.theFrame.openProject(path, false);
                }
                // Remembered after any approval, including a refused .bak, so the next dialog
                // reopens in that folder.
                curDir = chooser.getCurrentDirectory();
            }
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class PDFHelpAction extends AbstractAction {
        PDFHelpAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.displayOnlineDoc();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class PrefsAction extends AbstractAction {
        PrefsAction() {
            super(IDE.PREFS_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            PreferencesDialog.display();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class PrevMessageAction extends AbstractAction {
        PrevMessageAction() {
            super(IDE.PREV_MESSAGE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            CompilerErrorList.theList.previousMessage();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class ProjectAction extends AbstractAction {
        ProjectAction() {
            super(IDE.PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            ProjectDialog.display();
        }
    }

    /**
     * Restores the tutorial projects from the tutorial jar into the tutorial folder under the work
     * directory, showing a wait cursor while it runs.
     */
    static class ResetTutorialsAction extends AbstractAction {
        ResetTutorialsAction() {
            super(IDE.RESET_TUTORIALS_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            restore(TUTORIAL_JAR, TUTORIAL_DIR);
            IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Deletes a directory tree depth-first. The first file or folder that cannot be deleted
         * shows an error and returns false, and anything already deleted stays deleted. A path
         * that cannot be listed goes straight to deleting the path itself.
         */
        private final boolean deleteDirectory(String path) {
            File file = new File(path);
            String list[] = file.list();

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    File nextFile = new File(file, list[i]);

                    if (nextFile.isDirectory()) {
                        if (!deleteDirectory(nextFile.getAbsolutePath())) {
                            return false;
                        }
                    } else {
                        if (!nextFile.delete()) {
                            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile", new Object[]{nextFile.getAbsolutePath()}));
                            return false;
                        }
                    }
                }
            }
            // This fixed-name subfolder gets its own delete call before the directory itself is
            // removed.
            File cvsDir = new File(file, "CVS");

            if (cvsDir.exists()) {
                deleteDirectory(path + "/CVS");
            }
            if (!file.delete()) {
                IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile", new Object[]{file.getAbsolutePath()}));
                return false;
            }
            return true;
        }

        /**
         * Empties and refills the destination folder from the jar. The source is the install-home
         * system property, then "/", then from. The destination is the work-directory property
         * with backslashes turned into '/', then "/", then to. For example, work C:\w with to
         * projects/tutorials gives C:/w/projects/tutorials. The old folder is deleted before the
         * open project and frames under it are closed. A frame the user refuses to close stops the
         * restore before the jar is expanded.
         */
        public void restore(String from, String to) {
            String src = System.getProperty("unify.home") + "/" + from, // library path
                    dest = System.getProperty("unify.work").replace('\\', '/') + "/" + to; // work path
            File dir = new File(dest);

            if (dir.exists() && !dir.canWrite()) {
                // The error message shows the path with platform separators.
                String errDest = dest.replace('/', File.separatorChar); // for WIN32
                String msg = IDEMsg.getMessage("CantWriteTutorial", new Object[]{errDest});

                IDE.theFrame.displayError(msg);
                return;
            }

            // If the tutorials folder exists, then delete it before retrieving it
            // from the jar file.
            if (dir.exists()) {
                if (!deleteDirectory(dest)) {
                    return;
                }
            }
            // Recreates the destination after deletion, or creates it on first use.
            dir.mkdirs();
            // Close the project if it is under the tutorials directory
            if ((Project.currentProject != null) &&
                    Project.currentProject.path.replace('\\', '/').startsWith(dest)) {
                IDE.theFrame.closeProjectUnconditional();
            }
            // Close any open frames for files under the tutorials directory
            InternalFrame frames[] = IDE.theFrame.getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                InternalFrame nextFrame = frames[i];
                BrowserNode node = nextFrame.getBrowserNode();

                if (node.getFilePath().replace('\\', '/').startsWith(dest)) {
                    // A false return means the frame stayed open, so the restore stops before
                    // expanding the jar.
                    if (!IDE.theFrame.closeInternalFrame(nextFrame)) {
                        return;
                    }
                }
            }
            try {
                JarHandler.expandJar(src, dest);
            } catch (IOException e) {
                IDE.theFrame.displayError(IDEMsg.getMessage("CantCopyTutorial"));
            }
        }
    }

    static class RunAction extends AbstractAction {
        RunAction() {
            super(IDE.RUN_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Runs the entry from getEntryPoint, which may be null when the project has no
            // unambiguous entry point.
            NXJDeploy.deploy(getEntryPoint(), true);
        }
    }

    static class SaveAllAction extends AbstractAction {
        SaveAllAction() {
            super(IDE.SAVE_ALL_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.saveAll();
        }
    }

    static class ShowBrowserAction extends AbstractAction {
        ShowBrowserAction() {
            super(IDE.SHOW_BROWSER_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.toggleBrowserWindow();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class ShowOutputAction extends AbstractAction {
        ShowOutputAction() {
            super(IDE.SHOW_OUTPUT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.toggleOutputWindow();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class SelectModifiedAction extends AbstractAction {
        SelectModifiedAction() {
            super(IDE.SELECT_MODIFIED_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            Browser.theBrowser.selectModified();
        }
    }

    static class SetDefaultAttributeAction extends AbstractAction {
        SetDefaultAttributeAction() {
            super(IDE.DEFAULT_ATTRIBUTE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            PropertyTable.thePropertyTable.setAttributeToDefault();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class StepIntoAction extends AbstractAction {
        StepIntoAction() {
            super(IDE.STEP_INTO_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Code 3 steps into the current call on a worker thread.
            IDEActions.executeDebuggerCommand(3);
        }
    }

    static class StepOutAction extends AbstractAction {
        StepOutAction() {
            super(IDE.STEP_OUT_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Code 4 runs until the current method returns, on a worker thread.
            IDEActions.executeDebuggerCommand(4);
        }
    }

    static class StepOverAction extends AbstractAction {
        StepOverAction() {
            super(IDE.STEP_OVER_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Code 5 steps over the current line on a worker thread.
            IDEActions.executeDebuggerCommand(5);
        }
    }

    static class StopAction extends AbstractAction {
        StopAction() {
            super(IDE.STOP_ACTION);
        }

        /**
         * Unlike executeDebuggerCommand(6), this stops the debugger on the calling thread and sets
         * state 0 at once, without a worker thread.
         */
        public void actionPerformed(ActionEvent ae) {
            Debugger.stop();
            IDEActions.setDebuggerState(0, null);
        }
    }

    static class TutorialAction extends AbstractAction {
        TutorialAction() {
            super(IDE.HELP_TUTORIAL_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            IDE.theFrame.displayTutorial();
        }

        public boolean isEnabled() {
            return true;
        }
    }

    static class UndoDeletionAction extends AbstractAction {
        UndoDeletionAction() {
            super(IDE.UNDO_DELETION_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Deletion is undone only if the browser's read-only check for this command passes.
            if (Browser.theBrowser.checkForReadOnlyObjects(IDE.UNDO_DELETION_ACTION)) {
                Browser.theBrowser.undoDeletion();
            }
        }
    }

    static class ViewJavadocAction extends AbstractAction {
        ViewJavadocAction() {
            super(IDE.VIEW_JAVADOC_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            File indexFile;

            // Points at rootDir/javadoc/index.html. Any exception while building the URL or
            // displaying it is ignored, and nothing is shown.
            indexFile = new File(Project.currentProject.rootDir + "/javadoc/index.html");
            try {
                IDE.theFrame.displayHTML(indexFile.toURL(), true);
            } catch (Exception mal) {
            }
        }
    }

    /**
     * Relative to the install-home system property in restore.
     */
    static private final String TUTORIAL_JAR = "lib/tutorials.jar";
    /**
     * Relative to the work-directory system property in restore.
     */
    static private final String TUTORIAL_DIR = "projects/tutorials";
    /**
     * isProcessDefinition looks for this exact text anywhere in an .xml file.
     */
    static private final String PROCESS_DTD_STRING = "process:process xmlns:process=\"process.dtd\"";

    /**
     * Attached to every delegate Action. When a delegate's enabled property changes, it finds the
     * wrapper registered under the same name and makes it re-fire, so menus and toolbars follow
     * the delegate.
     */
    static class Listener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // A delegate is matched to its wrapper by its Action name. Names with no entry in
            // actions are ignored.
            String action = (String) ((Action) e.getSource()).getValue("Name");

            // Only the three Swing text-editor clipboard action names differ from the IDE command
            // names, so only those are renamed.
            if (e.getPropertyName() == "enabled") {
                // Map the delegate name to the corresponding ide action name.
                if (action.equals("cut-to-clipboard")) {
                    action = IDE.CUT_ACTION;
                } else if (action.equals("copy-to-clipboard")) {
                    action = IDE.COPY_ACTION;
                } else if (action.equals("paste-from-clipboard")) {
                    action = IDE.PASTE_ACTION;
                }
                DelegateAction da = (DelegateAction) (actions.get(action));

                if (da != null) {
                    da.refresh();
                }
            }
        }
    }

    /**
     * Picks the entry point for Run and Debug. The project's default is kept only if it is among
     * the listed entries. Otherwise the single entry is used when there is exactly one, and null
     * is returned when there are none or several. For example, a default of Main with entries
     * [Admin, Main] gives Main, and a default of Old with entries [Main] also gives Main, but a
     * default of Old with entries [A, B] gives null.
     */
    private static String getEntryPoint() {
        String entryPoint = Project.currentProject.defaultEntryPoint, entries[];
        boolean found = false;
        int i;

        entries = Project.currentProject.getAllEntryPoints(0);
        for (i = 0; i < entries.length; i++) {
            if (entries[i].equals(entryPoint)) {
                found = true;
            }
        }
        // A default not in the list, including a null default, is treated as empty, so the
        // single-entry fallback below can apply.
        if (!found) {
            entryPoint = "";
        }
        if (entryPoint.length() == 0) {
            if (entries.length == 1) {
                entryPoint = entries[0];
            } else {
                entryPoint = null;
            }
        }
        return entryPoint;
    }
}
