/*
 * Builds and runs the main window of the development environment. That window is a JFrame holding
 * a toolbar and palette strip, a left notebook (project tree, properties, outline, debugger), a
 * central tabbed desktop of editor frames and a bottom output panel, plus the menu bar. main sets
 * licensing flags and the title, constructs the frame, restores geometry and key bindings from
 * IDEPreferences, then reopens the last project and its files. Menu items, toolbar buttons and key
 * bindings all draw their AbstractAction objects from the shared IDEActions map, keyed by
 * localized action text, and project, file and frame events switch groups of those actions on and
 * off. Static singletons such as theFrame, Project.currentProject, Browser.theBrowser and
 * PropertyTable.thePropertyTable are the shared state, so opening a project, activating a tab or
 * closing frames must run their steps in the order shown to keep menus, title and remembered lists
 * in step.
 */
package com.torrovo.nxj.ide;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;
import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.license.LicenseException;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.editor.FindDialog;
import com.torrovo.nxj.ide.editor.OutlinePanel;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.editor.ReplaceDialog;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.layout.BeanHandler;
import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.PropertyPanel;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.layout.StyleBar;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.ide.layout.TextPane;
import com.torrovo.nxj.ide.make.Make;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.ExceptionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Serves as its own listener: Windows menu items call actionPerformed, the left notebook calls
 * stateChanged on tab switches, the frame reports window events to the window methods, and project
 * tree selections reach valueChanged, which does nothing.
 */
public class IDE extends JFrame implements TreeSelectionListener, ActionListener, WindowListener, ChangeListener {

    /**
     * Left notebook; the project browser tab is added in the constructor, while the properties,
     * outline and debugger tabs are added and removed on demand by the show methods taking a
     * boolean, so tab indices shift as they come and go.
     */
    public JTabbedPane browserNotebook = new TabbedPane();
    private ToolBar toolbar;
    public Palette palette;
    /**
     * Feature flags filled in by initBufferFlags from CacheBuffer before the frame is built; menus
     * and actions read them afterwards.
     */
    public static boolean allowSourceControl;
    public static boolean allowBPMIntegration;
    public static boolean allowWebServices;
    public static boolean allowReports;
    public static boolean allowLotus;
    private Browser browser;
    /**
     * Central tab pane in which every tab must be an InternalFrame, since getAllFrames casts each
     * tab to that type.
     */
    public Desktop desktop = new Desktop();
    private PropertyPanel propertyPanel;
    private OutlinePanel outlinePanel;
    private DebuggerTree debuggerTree;
    private SplitPane splitPane;
    private SplitPane innerSplitPane;
    private OutputPanel outputPanel;
    /**
     * True until divider positions have been taken from saved preferences; while it stays true,
     * setVisible resets both dividers to the default proportions on showing.
     */
    private boolean initializeDividerLocation = true;
    private IDEMenu windowsMenu;
    private IDEMenu fileMenu;
    private IDEMenu changeMenu;
    private IDEMenu alignMenu;
    private IDEMenu horizontalMenu;
    private IDEMenu verticalMenu;
    private JPanel toolbarBox = new JPanel();
    private JSplitPane structureSplitter;
    /**
     * startupWarning is filled by openProject during startup; main shows startupError if set,
     * otherwise the warning, only after the window is visible.
     */
    private String startupWarning;
    private String startupError;
    private JCheckBoxMenuItem showOutputCheckBox;
    private JCheckBoxMenuItem showBrowserCheckBox;
    /**
     * Set only while closeProjectUnconditional runs, and reported through isClosingProject.
     */
    private boolean closingProject;
    /**
     * Read when the File and Project menus are built; since createMenubar runs in the constructor,
     * initBufferFlags has to set it before the frame is created.
     */
    private static boolean allowAccellImport;
    private static boolean allowAccellWebImport;
    /**
     * Only decides whether the create-data-source item is placed in the File menu; the action
     * itself is enabled through RWProjectActions regardless.
     */
    public static boolean allowUserDefinedDataSources = true;
    public static boolean commandLineMode;
    /**
     * The service and attribute set from the last confirmed print dialog, reused by getPrinterJob
     * so the next dialog starts with the previous printer, copy count and other choices.
     */
    private PrintService printService;
    private PrintRequestAttributeSet printerAttrs = new HashPrintRequestAttributeSet();
    /**
     * Kept so internalFrameActivated, openProject and refreshMakeFileTitle can retitle these items
     * with the active frame's name and enable or disable them.
     */
    private JMenuItem makeFileMenuItem;
    private JMenuItem compileFileMenuItem;
    /**
     * Taken from the actions map in the constructor; adding a frame enables it, and closing one
     * leaves it enabled while any frame or open process definition remains.
     */
    private AbstractAction saveAllAction;
    /**
     * True only while saveAll loops over the frames.
     */
    boolean doingSaveAll;
    /**
     * Cleared at the start of saveAll and checked after all saves, so if it becomes true during
     * the saves TagManager.refresh runs once at the end.
     */
    boolean refreshTagsAfterSaveAll;
    /**
     * The single frame, assigned at the start of the constructor; closeInternalFrameWithoutSave's
     * teardown and the static code in this class reach the window through it.
     */
    public static IDE theFrame;
    public StyleBar styleBar;

    /**
     * Parallel to toolbarActions: the button created for slot i, or null where that slot is a
     * separator.
     */
    private JComponent[] toolbarComponents;

    /*****************************************************************
              Actions  (with Mnemonics)
    ******************************************************************/


    static final MnemonicMessage clearBreakpointsMM = IDEMsg.getMnemonicMessage("CLEAR_BREAKPOINTS_ACTION"); 
    /**
     * Each message is looked up by key from IDEMsg and carries a localized label plus its mnemonic
     * key; the labels become the action ids declared below and the mnemonics are passed when menu
     * items are built.
     */
    static final MnemonicMessage openMM = IDEMsg.getMnemonicMessage("OPEN_ACTION");
    static final MnemonicMessage openBaseClassMM = IDEMsg.getMnemonicMessage("OPEN_BASE_CLASS_ACTION");
    static final MnemonicMessage saveMM = IDEMsg.getMnemonicMessage("SAVE_ACTION");
    static final MnemonicMessage saveAsMM = IDEMsg.getMnemonicMessage("SAVE_AS_ACTION");
    static final MnemonicMessage saveAllMM = IDEMsg.getMnemonicMessage("SAVE_ALL_ACTION");
    static final MnemonicMessage closeMM = IDEMsg.getMnemonicMessage("CLOSE_ACTION");
    static final MnemonicMessage closeAllMM = IDEMsg.getMnemonicMessage("CLOSE_ALL_ACTION");
    static final MnemonicMessage closeProjectMM = IDEMsg.getMnemonicMessage("CLOSE_PROJECT_ACTION");
    static final MnemonicMessage cutMM = IDEMsg.getMnemonicMessage("CUT_ACTION");
    static final MnemonicMessage copyMM = IDEMsg.getMnemonicMessage("COPY_ACTION");
    static final MnemonicMessage insertMethodMM = IDEMsg.getMnemonicMessage("INSERT_METHOD_ACTION");
    static final MnemonicMessage insertComponentMM = IDEMsg.getMnemonicMessage("INSERT_COMPONENT_ACTION"); 
    static final MnemonicMessage completeWordMM = IDEMsg.getMnemonicMessage("COMPLETE_WORD_ACTION");
    static final MnemonicMessage mergeCellsMM = IDEMsg.getMnemonicMessage("MERGE_CELLS_ACTION");
    static final MnemonicMessage splitCellsVerticallyMM = IDEMsg.getMnemonicMessage("SPLIT_CELL_VERTICALLY_ACTION");
    static final MnemonicMessage splitCellsHorizontallyMM = IDEMsg.getMnemonicMessage("SPLIT_CELL_HORIZONTALLY_ACTION");
    static final MnemonicMessage pasteMM = IDEMsg.getMnemonicMessage("PASTE_ACTION");
    static final MnemonicMessage searchMM = IDEMsg.getMnemonicMessage("SEARCH_ACTION");
    static final MnemonicMessage searchNextMM = IDEMsg.getMnemonicMessage("SEARCH_NEXT_ACTION");
    static final MnemonicMessage replaceMM = IDEMsg.getMnemonicMessage("REPLACE_ACTION");
    static final MnemonicMessage gotoMM = IDEMsg.getMnemonicMessage("GOTO_ACTION");
    static final MnemonicMessage gotoDefinitionMM = IDEMsg.getMnemonicMessage("GOTO_DEFINITION_ACTION");
    static final MnemonicMessage goBackMM = IDEMsg.getMnemonicMessage("GO_BACK_ACTION");
    static final MnemonicMessage fieldOrderMM = IDEMsg.getMnemonicMessage("FIELD_ORDER_ACTION");
    static final MnemonicMessage globalSearchMM = IDEMsg.getMnemonicMessage("GLOBAL_SEARCH_ACTION");
    static final MnemonicMessage newProjectMM = IDEMsg.getMnemonicMessage("NEW_PROJECT_ACTION");
    static final MnemonicMessage newObjectMM = IDEMsg.getMnemonicMessage("NEW_OBJECT_ACTION");
    static final MnemonicMessage exitMM = IDEMsg.getMnemonicMessage("EXIT_ACTION");
    static final MnemonicMessage helpMM = IDEMsg.getMnemonicMessage("HELP_ACTION");
    static final MnemonicMessage helpAboutMM = IDEMsg.getMnemonicMessage("HELP_ABOUT_ACTION");
    static final MnemonicMessage helpTutorialMM = IDEMsg.getMnemonicMessage("HELP_TUTORIAL_ACTION");
    static final MnemonicMessage resetTutorialsMM = IDEMsg.getMnemonicMessage("RESET_TUTORIALS_ACTION");
    static final MnemonicMessage helpJavadocMM = IDEMsg.getMnemonicMessage("Javadoc");
    static final MnemonicMessage helpDocumentationMM = IDEMsg.getMnemonicMessage("HELP_DOCUMENTATION_ACTION");
    static final MnemonicMessage prefsMM = IDEMsg.getMnemonicMessage("PREFS_ACTION");
    static final MnemonicMessage projectMM = IDEMsg.getMnemonicMessage("PROJECT_ACTION");
    static final MnemonicMessage propertiesMM = IDEMsg.getMnemonicMessage("PROPERTIES_ACTION");
    static final MnemonicMessage createDefaultFormsMM = IDEMsg.getMnemonicMessage("CREATE_DEFAULT_FORMS_ACTION");
    static final MnemonicMessage createDatabaseServiceMM = IDEMsg.getMnemonicMessage("CREATE_DATABASE_SERVICE_ACTION");
    static final MnemonicMessage createReportMM = IDEMsg.getMnemonicMessage("CREATE_REPORT_ACTION");
    static final MnemonicMessage createLauncherMM = IDEMsg.getMnemonicMessage("CREATE_LAUNCHER_ACTION");
    static final MnemonicMessage createWebServiceMM = IDEMsg.getMnemonicMessage("CREATE_WEB_SERVICE_ACTION");
    static final MnemonicMessage createDataSourceMM = IDEMsg.getMnemonicMessage("CREATE_DATA_SOURCE_ACTION");
    static final MnemonicMessage importMM = IDEMsg.getMnemonicMessage("IMPORT_ACTION");
    static final MnemonicMessage importLotusMM = IDEMsg.getMnemonicMessage("IMPORT_FROM_LOTUS_ACTION");
    static final MnemonicMessage importFormMM = IDEMsg.getMnemonicMessage("IMPORT_FORM_ACTION");
    static final MnemonicMessage importObjectMM = IDEMsg.getMnemonicMessage("IMPORT_OBJECT_ACTION");
    static final MnemonicMessage importProjectMM = IDEMsg.getMnemonicMessage("IMPORT_PROJECT_ACTION");
    static final MnemonicMessage exportObjectMM = IDEMsg.getMnemonicMessage("EXPORT_OBJECT_ACTION");
    static final MnemonicMessage showBrowserMM = IDEMsg.getMnemonicMessage("SHOW_BROWSER_ACTION");
    static final MnemonicMessage showOutputMM = IDEMsg.getMnemonicMessage("SHOW_OUTPUT_ACTION");
    static final MnemonicMessage deleteMM = IDEMsg.getMnemonicMessage("DELETE_ACTION");
    static final MnemonicMessage removeMM = IDEMsg.getMnemonicMessage("REMOVE_ACTION");
    static final MnemonicMessage renameMM = IDEMsg.getMnemonicMessage("RENAME_ACTION");
    static final MnemonicMessage openNodeMM = IDEMsg.getMnemonicMessage("OPEN_NODE_ACTION");
    static final MnemonicMessage openProjectMM = IDEMsg.getMnemonicMessage("OPEN_PROJECT_ACTION");
    static final MnemonicMessage undoMM = IDEMsg.getMnemonicMessage("UNDO_ACTION");
    static final MnemonicMessage undoDeletionMM = IDEMsg.getMnemonicMessage("UNDO_DELETION_ACTION");
    static final MnemonicMessage clearBookmarksMM = IDEMsg.getMnemonicMessage("CLEAR_BOOKMARKS_ACTION");
    static final MnemonicMessage clearSourceControlMM = IDEMsg.getMnemonicMessage("CLEAR_SOURCE_CONTROL_ACTION");
    static final MnemonicMessage addBookmarkMM = IDEMsg.getMnemonicMessage("ADD_BOOKMARK_ACTION");
    static final MnemonicMessage gotoBookmarkMM = IDEMsg.getMnemonicMessage("GOTO_BOOKMARK_ACTION");
    static final MnemonicMessage nextBookmarkMM = IDEMsg.getMnemonicMessage("NEXT_BOOKMARK_ACTION");
    static final MnemonicMessage prevBookmarkMM = IDEMsg.getMnemonicMessage("PREV_BOOKMARK_ACTION");
    static final MnemonicMessage matchBraceMM = IDEMsg.getMnemonicMessage("MATCH_BRACE_ACTION");
    static final MnemonicMessage indentMM = IDEMsg.getMnemonicMessage("INDENT_ACTION");
    static final MnemonicMessage unindentMM = IDEMsg.getMnemonicMessage("UNINDENT_ACTION");
    static final MnemonicMessage editTextMM = IDEMsg.getMnemonicMessage("EDIT_TEXT_ACTION");
    static final MnemonicMessage printMM = IDEMsg.getMnemonicMessage("PRINT_ACTION");
    static final MnemonicMessage previewMM = IDEMsg.getMnemonicMessage("PREVIEW_ACTION");
    static final MnemonicMessage toggleBreakMM = IDEMsg.getMnemonicMessage("TOGGLE_BREAK_ACTION");
    static final MnemonicMessage setWatchMM = IDEMsg.getMnemonicMessage("SET_WATCH_ACTION");
    static final MnemonicMessage setConnectionMM = IDEMsg.getMnemonicMessage("SET_CONNECTION_ACTION"); 
    static final MnemonicMessage setLAFMM = IDEMsg.getMnemonicMessage("SET_LAF_ACTION");
    static final MnemonicMessage setLocaleMM = IDEMsg.getMnemonicMessage("SET_LOCALE_ACTION");
    static final MnemonicMessage addMM = IDEMsg.getMnemonicMessage("ADD_ACTION"); 
    static final MnemonicMessage addLibraryMM = IDEMsg.getMnemonicMessage("ADD_LIBRARY_ACTION"); 
    static final MnemonicMessage selectTableMM = IDEMsg.getMnemonicMessage("SELECT_TABLE_ACTION");
    static final MnemonicMessage selectCellMM = IDEMsg.getMnemonicMessage("SELECT_CELL_ACTION");
    static final MnemonicMessage selectContainerMM = IDEMsg.getMnemonicMessage("SELECT_CONTAINER_ACTION");
    static final MnemonicMessage selectRowMM = IDEMsg.getMnemonicMessage("SELECT_ROW_ACTION"); 
    static final MnemonicMessage selectColumnMM = IDEMsg.getMnemonicMessage("SELECT_COLUMN_ACTION"); 
    static final MnemonicMessage selectAllMM = IDEMsg.getMnemonicMessage("SELECT_ALL_ACTION"); 
    static final MnemonicMessage selectModifiedMM = IDEMsg.getMnemonicMessage("SELECT_MODIFIED_ACTION");
    static final MnemonicMessage changeFieldMM = IDEMsg.getMnemonicMessage("CHANGE_FIELD_ACTION");
    static final MnemonicMessage chooseAndRunMM = IDEMsg.getMnemonicMessage("CHOOSE_AND_RUN_ACTION"); 
    static final MnemonicMessage chooseAndDebugMM = IDEMsg.getMnemonicMessage("CHOOSE_AND_DEBUG_ACTION");
    static final MnemonicMessage alignMM = IDEMsg.getMnemonicMessage("ALIGN_ACTION");
    static final MnemonicMessage horizontalSpacingMM = IDEMsg.getMnemonicMessage("HORIZONTAL_SPACING_ACTION");
    static final MnemonicMessage verticalSpacingMM = IDEMsg.getMnemonicMessage("VERTICAL_SPACING_ACTION");
    static final MnemonicMessage insertRowMM = IDEMsg.getMnemonicMessage("INSERT_ROW_ACTION");
    static final MnemonicMessage insertColumnMM = IDEMsg.getMnemonicMessage("INSERT_COLUMN_ACTION");
    static final MnemonicMessage addRowAfterMM = IDEMsg.getMnemonicMessage("ADD_ROW_AFTER_ACTION");
    static final MnemonicMessage addColumnAfterMM = IDEMsg.getMnemonicMessage("ADD_COLUMN_AFTER_ACTION");
    static final MnemonicMessage removeRowMM = IDEMsg.getMnemonicMessage("REMOVE_ROW_ACTION");
    static final MnemonicMessage removeColumnMM = IDEMsg.getMnemonicMessage("REMOVE_COLUMN_ACTION");
    static final MnemonicMessage compileChangesMM = IDEMsg.getMnemonicMessage("COMPILE_CHANGES_ACTION");
    static final MnemonicMessage compileFileMM = IDEMsg.getMnemonicMessage("COMPILE_FILE_ACTION");
    static final MnemonicMessage makeMM = IDEMsg.getMnemonicMessage("MAKE_ACTION");
    static final MnemonicMessage makeAllMM = IDEMsg.getMnemonicMessage("MAKE_ALL_ACTION");
    static final MnemonicMessage makeChangesMM = IDEMsg.getMnemonicMessage("MAKE_CHANGES_ACTION");
    static final MnemonicMessage makeForTargetMM = IDEMsg.getMnemonicMessage("MAKE_FOR_TARGET_ACTION");
    static final MnemonicMessage makeFileMM = IDEMsg.getMnemonicMessage("MAKE_FILE_ACTION");
    static final MnemonicMessage runMM = IDEMsg.getMnemonicMessage("RUN_ACTION");
    static final MnemonicMessage deployMM = IDEMsg.getMnemonicMessage("DEPLOY_ACTION");
    static final MnemonicMessage debugMM = IDEMsg.getMnemonicMessage("DEBUG_ACTION");
    static final MnemonicMessage defaultAttributeMM = IDEMsg.getMnemonicMessage("DEFAULT_ATTRIBUTE_ACTION");
    static final MnemonicMessage alignLeftMM = IDEMsg.getMnemonicMessage("ALIGN_LEFT_ACTION");
    static final MnemonicMessage alignRightMM = IDEMsg.getMnemonicMessage("ALIGN_RIGHT_ACTION");
    static final MnemonicMessage alignTopMM = IDEMsg.getMnemonicMessage("ALIGN_TOP_ACTION");
    static final MnemonicMessage alignBottomMM = IDEMsg.getMnemonicMessage("ALIGN_BOTTOM_ACTION");
    static final MnemonicMessage checkboxMM = IDEMsg.getMnemonicMessage("CHANGE_TO_CHECKBOX_ACTION");
    static final MnemonicMessage datepickerMM = IDEMsg.getMnemonicMessage("CHANGE_TO_DATEPICKER_ACTION");
    static final MnemonicMessage dialogfieldMM = IDEMsg.getMnemonicMessage("CHANGE_TO_DIALOGFIELD_ACTION");
    static final MnemonicMessage richTextMM = IDEMsg.getMnemonicMessage("CHANGE_TO_RICHTEXT_ACTION");
    static final MnemonicMessage buttonMM = IDEMsg.getMnemonicMessage("CHANGE_TO_BUTTON_ACTION");
    static final MnemonicMessage imageButtonMM = IDEMsg.getMnemonicMessage("CHANGE_TO_IMAGE_BUTTON_ACTION");
    static final MnemonicMessage dropdownMM = IDEMsg.getMnemonicMessage("CHANGE_TO_DROPDOWN_ACTION");
    static final MnemonicMessage listboxMM = IDEMsg.getMnemonicMessage("CHANGE_TO_LISTBOX_ACTION");
    static final MnemonicMessage radioGroupMM = IDEMsg.getMnemonicMessage("CHANGE_TO_RADIO_GROUP_ACTION");
    static final MnemonicMessage textfieldMM = IDEMsg.getMnemonicMessage("CHANGE_TO_TEXTFIELD_ACTION");
    static final MnemonicMessage textareaMM = IDEMsg.getMnemonicMessage("CHANGE_TO_TEXTAREA_ACTION");
    static final MnemonicMessage increaseSpacingMM = IDEMsg.getMnemonicMessage("INCREASE_SPACING_ACTION");
    static final MnemonicMessage decreaseSpacingMM = IDEMsg.getMnemonicMessage("DECREASE_SPACING_ACTION");
    static final MnemonicMessage equalSpacingMM = IDEMsg.getMnemonicMessage("EQUAL_SPACING_ACTION");
    static final MnemonicMessage dbWizardMM = IDEMsg.getMnemonicMessage("DB_WIZARD_ACTION");
    static final MnemonicMessage activityWizardMM = IDEMsg.getMnemonicMessage("ACTIVITY_WIZARD_ACTION");
    static final MnemonicMessage stepIntoMM = IDEMsg.getMnemonicMessage("STEP_INTO_ACTION") ; 
    static final MnemonicMessage stepOverMM = IDEMsg.getMnemonicMessage("STEP_OVER_ACTION") ;
    static final MnemonicMessage stepOutMM = IDEMsg.getMnemonicMessage("STEP_OUT_ACTION");
    static final MnemonicMessage continueMM = IDEMsg.getMnemonicMessage("CONTINUE_ACTION");
    static final MnemonicMessage stopMM = IDEMsg.getMnemonicMessage("STOP_ACTION");
    static final MnemonicMessage addEntryPointMM = IDEMsg.getMnemonicMessage("ADD_ENTRY_POINT_ACTION"); 
    static final MnemonicMessage deleteEntryPointMM = IDEMsg.getMnemonicMessage("DELETE_ENTRY_POINT_ACTION"); 
    static final MnemonicMessage editEntryPointMM = IDEMsg.getMnemonicMessage("EDIT_ENTRY_POINT_ACTION");
    static final MnemonicMessage nextMessageMM = IDEMsg.getMnemonicMessage("NEXT_MESSAGE_ACTION");
    static final MnemonicMessage prevMessageMM = IDEMsg.getMnemonicMessage("PREV_MESSAGE_ACTION");
    static final MnemonicMessage checkinMM = IDEMsg.getMnemonicMessage("CHECKIN_ACTION");
    static final MnemonicMessage checkinProjectMM = IDEMsg.getMnemonicMessage("CHECKIN_PROJECT_ACTION");
    static final MnemonicMessage checkoutMM = IDEMsg.getMnemonicMessage("CHECKOUT_ACTION");
    static final MnemonicMessage checkoutLatestMM = IDEMsg.getMnemonicMessage("CHECKOUT_LATEST_ACTION");
    static final MnemonicMessage undoCheckoutMM = IDEMsg.getMnemonicMessage("UNDO_CHECKOUT_ACTION");
    static final MnemonicMessage autoMergeMM = IDEMsg.getMnemonicMessage("AUTO_MERGE_ACTION");
    static final MnemonicMessage mergeToLevelMM = IDEMsg.getMnemonicMessage("MERGE_TO_LEVEL_ACTION");
    static final MnemonicMessage autoMergeProjectMM = IDEMsg.getMnemonicMessage("AUTO_MERGE_PROJECT_ACTION");
    static final MnemonicMessage reviewMM = IDEMsg.getMnemonicMessage("REVIEW_ACTION");
    static final MnemonicMessage mergeMM = IDEMsg.getMnemonicMessage("MERGE_ACTION");
    static final MnemonicMessage mergeFromLogMM = IDEMsg.getMnemonicMessage("MERGE_FROM_LOG_ACTION");
    static final MnemonicMessage retrieveMM = IDEMsg.getMnemonicMessage("RETRIEVE_ACTION");
    static final MnemonicMessage addToSourceControlMM = IDEMsg.getMnemonicMessage("ADD_TO_SOURCE_CONTROL_ACTION");    
    static final MnemonicMessage refreshMM = IDEMsg.getMnemonicMessage("REFRESH_ACTION");
    static final MnemonicMessage localizeMM = IDEMsg.getMnemonicMessage("LOCALIZE_ACTION");
    static final MnemonicMessage moveTabLeftMM = IDEMsg.getMnemonicMessage("MOVE_TAB_LEFT_ACTION");
    static final MnemonicMessage moveTabRightMM = IDEMsg.getMnemonicMessage("MOVE_TAB_RIGHT_ACTION");
    static final MnemonicMessage moveTabUpMM = IDEMsg.getMnemonicMessage("MOVE_TAB_UP_ACTION");
    static final MnemonicMessage moveTabDownMM = IDEMsg.getMnemonicMessage("MOVE_TAB_DOWN_ACTION");
    static final MnemonicMessage customizeMM = IDEMsg.getMnemonicMessage("CUSTOMIZE_ACTION");
    static final MnemonicMessage createSubclassMM = IDEMsg.getMnemonicMessage("CREATE_SUBCLASS_ACTION"); 
    static final MnemonicMessage createLibraryMM = IDEMsg.getMnemonicMessage ("CREATE_LIBRARY_ACTION"); 
    static final MnemonicMessage subclassMM = IDEMsg.getMnemonicMessage("SUBCLASS_ACTION");
    static final MnemonicMessage editTreeMM = IDEMsg.getMnemonicMessage("EDIT_TREE_ACTION");
    static final MnemonicMessage editMenuMM = IDEMsg.getMnemonicMessage("EDIT_MENU_ACTION");
    static final MnemonicMessage enableReuseMM = IDEMsg.getMnemonicMessage("ENABLE_REUSE_ACTION");
    static final MnemonicMessage createJavadocMM = IDEMsg.getMnemonicMessage("CREATE_JAVADOC_ACTION");
    static final MnemonicMessage viewJavadocMM = IDEMsg.getMnemonicMessage("VIEW_JAVADOC_ACTION");
    static final MnemonicMessage reimportLotusDBMM = IDEMsg.getMnemonicMessage("REIMPORT_LOTUSDB_ACTION");



    /**
     * Action ids are the localized labels themselves, so one string serves as menu text, as the
     * key into IDEActions.getActions() and as the key for IDEPreferences.getKeyStroke. Static
     * initializers run in textual order, so each of these needs its message field declared above
     * it.
     */
    public static final String CLEAR_BREAKPOINTS_ACTION = clearBreakpointsMM.getText();
    public static final String OPEN_ACTION = openMM.getText();
    public static final String OPEN_BASE_CLASS_ACTION = openBaseClassMM.getText();
    public static final String SAVE_ACTION = saveMM.getText();
    public static final String SAVE_AS_ACTION = saveAsMM.getText();
    public static final String SAVE_ALL_ACTION = saveAllMM.getText();
    public static final String CLOSE_ACTION = closeMM.getText();
    public static final String CLOSE_ALL_ACTION = closeAllMM.getText();
    public static final String CLOSE_PROJECT_ACTION = closeProjectMM.getText();
    public static final String CUT_ACTION = cutMM.getText();
    public static final String COPY_ACTION = copyMM.getText();
    public static final String INSERT_METHOD_ACTION = insertMethodMM.getText();
    public static final String INSERT_COMPONENT_ACTION = insertComponentMM.getText();
    public static final String COMPLETE_WORD_ACTION = completeWordMM.getText();
    public static final String MERGE_CELLS_ACTION = mergeCellsMM.getText();
    public static final String SPLIT_CELL_HORIZONTALLY_ACTION = splitCellsHorizontallyMM.getText();
    public static final String SPLIT_CELL_VERTICALLY_ACTION = splitCellsVerticallyMM.getText();
    public static final String PASTE_ACTION = pasteMM.getText();
    public static final String SEARCH_ACTION = searchMM.getText();
    public static final String SEARCH_NEXT_ACTION = searchNextMM.getText();
    public static final String REPLACE_ACTION = replaceMM.getText();
    public static final String GOTO_ACTION = gotoMM.getText();
    public static final String GOTO_DEFINITION_ACTION = gotoDefinitionMM.getText();
    public static final String GO_BACK_ACTION = goBackMM.getText();
    public static final String FIELD_ORDER_ACTION = fieldOrderMM.getText();
    public static final String GLOBAL_SEARCH_ACTION = globalSearchMM.getText();
    public static final String NEW_PROJECT_ACTION = newProjectMM.getText();
    public static final String NEW_OBJECT_ACTION = newObjectMM.getText();
    public static final String EXIT_ACTION = exitMM.getText();
    public static final String HELP_ACTION = helpMM.getText();
    public static final String HELP_ABOUT_ACTION = helpAboutMM.getText();
    public static final String HELP_TUTORIAL_ACTION = helpTutorialMM.getText();
    public static final String RESET_TUTORIALS_ACTION = resetTutorialsMM.getText();
    public static final String HELP_DOCUMENTATION_ACTION = helpDocumentationMM.getText();
    public static final String HELP_JAVADOC_ACTION = helpJavadocMM.getText();
    public static final String PREFS_ACTION = prefsMM.getText();
    public static final String PROJECT_ACTION = projectMM.getText();
    public static final String PROPERTIES_ACTION = propertiesMM.getText();
    public static final String CREATE_DATA_SOURCE_ACTION = createDataSourceMM.getText();
    public static final String CREATE_DEFAULT_FORMS_ACTION = createDefaultFormsMM.getText();
    public static final String CREATE_DATABASE_SERVICE_ACTION = createDatabaseServiceMM.getText();
    public static final String CREATE_REPORT_ACTION = createReportMM.getText();
    public static final String CREATE_LAUNCHER_ACTION = createLauncherMM.getText();
    public static final String CREATE_WEB_SERVICE_ACTION = createWebServiceMM.getText();
    public static final String IMPORT_ACTION = importMM.getText();
    public static final String IMPORT_FROM_LOTUS_ACTION = importLotusMM.getText();
    public static final String IMPORT_FORM_ACTION = importFormMM.getText();
    public static final String IMPORT_OBJECT_ACTION = importObjectMM.getText();
    public static final String IMPORT_PROJECT_ACTION = importProjectMM.getText();
    public static final String EXPORT_OBJECT_ACTION = exportObjectMM.getText();
    public static final String SHOW_BROWSER_ACTION = showBrowserMM.getText();
    public static final String SHOW_OUTPUT_ACTION = showOutputMM.getText();
    public static final String DELETE_ACTION = deleteMM.getText();
    public static final String REMOVE_ACTION = removeMM.getText();
    public static final String RENAME_ACTION = renameMM.getText();
    public static final String OPEN_NODE_ACTION = openNodeMM.getText();
    public static final String OPEN_PROJECT_ACTION = openProjectMM.getText();
    public static final String UNDO_ACTION = undoMM.getText();
    public static final String UNDO_DELETION_ACTION = undoDeletionMM.getText();
    public static final String CLEAR_BOOKMARKS_ACTION = clearBookmarksMM.getText();
    public static final String CLEAR_SOURCE_CONTROL_ACTION = clearSourceControlMM.getText();
    public static final String ADD_BOOKMARK_ACTION = addBookmarkMM.getText();
    public static final String GOTO_BOOKMARK_ACTION = gotoBookmarkMM.getText();
    public static final String NEXT_BOOKMARK_ACTION = nextBookmarkMM.getText();
    public static final String PREV_BOOKMARK_ACTION = prevBookmarkMM.getText();
    public static final String MATCH_BRACE_ACTION = matchBraceMM.getText();
    public static final String INDENT_ACTION = indentMM.getText();
    public static final String UNINDENT_ACTION = unindentMM.getText();
    public static final String EDIT_TEXT_ACTION = editTextMM.getText();
    public static final String PRINT_ACTION = printMM.getText();
    public static final String PREVIEW_ACTION = previewMM.getText();
    public static final String TOGGLE_BREAK_ACTION = toggleBreakMM.getText();
    public static final String SET_WATCH_ACTION = setWatchMM.getText();
    public static final String SET_CONNECTION_ACTION = setConnectionMM.getText();  
    public static final String SET_LAF_ACTION = setLAFMM.getText();
    public static final String SET_LOCALE_ACTION = setLocaleMM.getText();
    public static final String ADD_ACTION = addMM.getText();
    public static final String ADD_LIBRARY_ACTION = addLibraryMM.getText(); 
    public static final String SELECT_TABLE_ACTION = selectTableMM.getText();
    public static final String SELECT_CELL_ACTION = selectCellMM.getText();
    public static final String SELECT_CONTAINER_ACTION = selectContainerMM.getText();
    public static final String SELECT_ROW_ACTION = selectRowMM.getText();
    public static final String SELECT_COLUMN_ACTION = selectColumnMM.getText();
    public static final String SELECT_ALL_ACTION = selectAllMM.getText();
    public static final String SELECT_MODIFIED_ACTION = selectModifiedMM.getText();
    public static final String CHANGE_FIELD_ACTION = changeFieldMM.getText();
    public static final String CHOOSE_AND_RUN_ACTION = chooseAndRunMM.getText(); 
    public static final String CHOOSE_AND_DEBUG_ACTION = chooseAndDebugMM.getText();
    public static final String ALIGN_ACTION = alignMM.getText();
    public static final String HORIZONTAL_SPACING_ACTION = horizontalSpacingMM.getText();
    public static final String VERTICAL_SPACING_ACTION = verticalSpacingMM.getText();
    public static final String INSERT_ROW_ACTION = insertRowMM.getText();
    public static final String INSERT_COLUMN_ACTION = insertColumnMM.getText();
    public static final String ADD_ROW_AFTER_ACTION = addRowAfterMM.getText();
    public static final String ADD_COLUMN_AFTER_ACTION = addColumnAfterMM.getText();
    public static final String REMOVE_ROW_ACTION = removeRowMM.getText();
    public static final String REMOVE_COLUMN_ACTION = removeColumnMM.getText();
    public static final String COMPILE_CHANGES_ACTION = compileChangesMM.getText();
    public static final String MAKE_ACTION = makeMM.getText();
    public static final String MAKE_ALL_ACTION = makeAllMM.getText();
    public static final String MAKE_CHANGES_ACTION = makeChangesMM.getText();
    public static final String MAKE_FOR_TARGET_ACTION = makeForTargetMM.getText();
    public static final String MAKE_FILE_ACTION = makeFileMM.getText();
    public static final String COMPILE_FILE_ACTION = compileFileMM.getText();
    public static final String RUN_ACTION = runMM.getText();
    public static final String DEPLOY_ACTION = deployMM.getText();
    public static final String DEBUG_ACTION = debugMM.getText();
    public static final String DEFAULT_ATTRIBUTE_ACTION = defaultAttributeMM.getText();
    public static final String ALIGN_LEFT_ACTION = alignLeftMM.getText();
    public static final String ALIGN_RIGHT_ACTION = alignRightMM.getText();
    public static final String ALIGN_TOP_ACTION = alignTopMM.getText();
    public static final String ALIGN_BOTTOM_ACTION = alignBottomMM.getText();
    public static final String CHANGE_TO_CHECKBOX_ACTION = checkboxMM.getText();
    public static final String CHANGE_TO_DATEPICKER_ACTION = datepickerMM.getText();
    public static final String CHANGE_TO_DIALOGFIELD_ACTION = dialogfieldMM.getText();
    public static final String CHANGE_TO_RICHTEXT_ACTION = richTextMM.getText();
    public static final String CHANGE_TO_BUTTON_ACTION = buttonMM.getText();
    public static final String CHANGE_TO_IMAGE_BUTTON_ACTION = imageButtonMM.getText();
    public static final String CHANGE_TO_DROPDOWN_ACTION = dropdownMM.getText();
    public static final String CHANGE_TO_LISTBOX_ACTION = listboxMM.getText();
    public static final String CHANGE_TO_RADIO_GROUP_ACTION = radioGroupMM.getText();
    public static final String CHANGE_TO_TEXTFIELD_ACTION = textfieldMM.getText();
    public static final String CHANGE_TO_TEXTAREA_ACTION = textareaMM.getText();
    public static final String INCREASE_SPACING_ACTION = increaseSpacingMM.getText();
    public static final String DECREASE_SPACING_ACTION = decreaseSpacingMM.getText();
    public static final String EQUAL_SPACING_ACTION = equalSpacingMM.getText();
    public static final String DB_WIZARD_ACTION = dbWizardMM.getText();
    public static final String ACTIVITY_WIZARD_ACTION = activityWizardMM.getText();
    public static final String STEP_INTO_ACTION = stepIntoMM.getText() ;
    public static final String STEP_OVER_ACTION = stepOverMM.getText() ;
    public static final String STEP_OUT_ACTION = stepOutMM.getText();
    public static final String CONTINUE_ACTION = continueMM.getText();
    public static final String STOP_ACTION = stopMM.getText();
    public static final String ADD_ENTRY_POINT_ACTION = addEntryPointMM.getText();
    public static final String DELETE_ENTRY_POINT_ACTION = deleteEntryPointMM.getText();
    public static final String EDIT_ENTRY_POINT_ACTION = editEntryPointMM.getText();
    public static final String NEXT_MESSAGE_ACTION = nextMessageMM.getText();
    public static final String PREV_MESSAGE_ACTION = prevMessageMM.getText();
    public static final String CHECKIN_ACTION = checkinMM.getText();
    public static final String CHECKIN_PROJECT_ACTION = checkinProjectMM.getText();
    public static final String CHECKOUT_ACTION = checkoutMM.getText();
    public static final String CHECKOUT_LATEST_ACTION = checkoutLatestMM.getText();
    public static final String UNDO_CHECKOUT_ACTION = undoCheckoutMM.getText();
    public static final String AUTO_MERGE_ACTION = autoMergeMM.getText();
    public static final String AUTO_MERGE_PROJECT_ACTION = autoMergeProjectMM.getText();
    public static final String REVIEW_ACTION = reviewMM.getText();
    public static final String MERGE_ACTION = mergeMM.getText();
    public static final String MERGE_FROM_LOG_ACTION = mergeFromLogMM.getText();
    public static final String MERGE_TO_LEVEL_ACTION = mergeToLevelMM.getText();
    public static final String RETRIEVE_ACTION = retrieveMM.getText();
    public static final String ADD_TO_SOURCE_CONTROL_ACTION = addToSourceControlMM.getText();
    public static final String REFRESH_ACTION = refreshMM.getText();
    public static final String LOCALIZE_ACTION = localizeMM.getText();
    public static final String MOVE_TAB_LEFT_ACTION = moveTabLeftMM.getText();
    public static final String MOVE_TAB_RIGHT_ACTION = moveTabRightMM.getText();
    public static final String MOVE_TAB_UP_ACTION = moveTabUpMM.getText();
    public static final String MOVE_TAB_DOWN_ACTION = moveTabDownMM.getText();
    public static final String CUSTOMIZE_ACTION = customizeMM.getText();
    public static final String CREATE_SUBCLASS_ACTION = createSubclassMM.getText();
    public static final String CREATE_LIBRARY_ACTION = createLibraryMM.getText();
    public static final String SUBCLASS_ACTION = subclassMM.getText();
    public static final String EDIT_TREE_ACTION = editTreeMM.getText();
    public static final String EDIT_MENU_ACTION = editMenuMM.getText();
    public static final String ENABLE_REUSE_ACTION = enableReuseMM.getText();
    public static final String CREATE_JAVADOC_ACTION = createJavadocMM.getText();
    public static final String VIEW_JAVADOC_ACTION = viewJavadocMM.getText();
    public static final String REIMPORT_LOTUSDB_ACTION =  reimportLotusDBMM.getText();
    /**
     * Label put on the source control Properties item after the item is created from
     * PROPERTIES_ACTION.
     */
    public static final String PROPERTIES = IDEMsg.getMnemonicMessage("PropertiesMM").getText();


    
    
    public static final String DEFAULT_LAF_FILE_NAME = "default.laf";
    public static final String DEFAULT_MENU_FILE_NAME = "applications.mnu";
    public static final String DEFAULT_MENU_NAME = "applications";
    public static final String DEFAULT_MENU_LABEL = "Applications";
    public static String defaultLAFName;
    /**
     * Decided once from the os.name system property; it chooses the look and feel, the desktop tab
     * UI and how a web browser is launched.
     */
    public static final boolean isWindows = (System.getProperty("os.name").startsWith("Windows"));

    /**
     * Enabled for every project that opens and disabled again by disableProjectActions.
     */
    private static final String[] projectActions = {CLOSE_PROJECT_ACTION, GLOBAL_SEARCH_ACTION,DEPLOY_ACTION, RUN_ACTION, DEBUG_ACTION,PROJECT_ACTION,CLEAR_BREAKPOINTS_ACTION, CHOOSE_AND_RUN_ACTION, CHOOSE_AND_DEBUG_ACTION, CUSTOMIZE_ACTION};
    /**
     * Enabled only when the opened project can be written, with the exceptions handled in
     * openProject; disableProjectActions switches all of them off. CUSTOMIZE_ACTION appears both
     * here and in projectActions.
     */
    private static final String[] RWProjectActions = {ADD_ACTION, CREATE_DATA_SOURCE_ACTION, CREATE_DEFAULT_FORMS_ACTION, 
    		CREATE_DATABASE_SERVICE_ACTION, CREATE_WEB_SERVICE_ACTION,
    		COMPILE_CHANGES_ACTION, MAKE_ALL_ACTION, MAKE_CHANGES_ACTION, MAKE_FOR_TARGET_ACTION, MAKE_FILE_ACTION, COMPILE_FILE_ACTION,
    		IMPORT_FORM_ACTION,IMPORT_PROJECT_ACTION, IMPORT_OBJECT_ACTION, 
    		EXPORT_OBJECT_ACTION, NEW_OBJECT_ACTION,  CREATE_LIBRARY_ACTION, ENABLE_REUSE_ACTION, CUSTOMIZE_ACTION};
    /**
     * Enabled when a frame is activated and disabled when the last frame closes.
     */
    private static final String[] fileActions = {CLOSE_ACTION, PRINT_ACTION};
    /**
     * Extensions tried in this order by findEditorForPrefix when a path has none; the first open
     * frame found wins.
     */
    private static final String[] mdiExtensions = {".fx", ".h", ".html", ".jsp", ".properties", ".xml"};


    /**
     * Index i gives the mnemonic for numbered File menu entry i; remembered files start at index 1
     * and projects continue after them, so with three files and two projects the project entries
     * get '4' and '5'.
     */
    private static final String DIGITS = "01234567890";  // For file menu items.

    /**
     * toolbarActions, toolTips and toolbarImages are parallel arrays read by the same index, and a
     * null marks a separator slot in each, so an entry added to one has to be added at the same
     * position in all three.
     */
    private static String[] toolbarActions = {NEW_OBJECT_ACTION, OPEN_ACTION,SAVE_ACTION, CLOSE_ACTION, null, CUT_ACTION, COPY_ACTION, PASTE_ACTION, null, SEARCH_ACTION, null, UNINDENT_ACTION, INDENT_ACTION, MATCH_BRACE_ACTION, null, CHECKIN_ACTION, CHECKOUT_LATEST_ACTION, REVIEW_ACTION, AUTO_MERGE_ACTION, null, PREVIEW_ACTION, MAKE_CHANGES_ACTION,DB_WIZARD_ACTION ,ACTIVITY_WIZARD_ACTION , null, RUN_ACTION, CHOOSE_AND_RUN_ACTION,null, DEBUG_ACTION, CHOOSE_AND_DEBUG_ACTION, CONTINUE_ACTION,TOGGLE_BREAK_ACTION,STEP_OVER_ACTION,STEP_INTO_ACTION,STEP_OUT_ACTION, STOP_ACTION,null};
    /**
     * Differs from toolbarActions only in the choose-and-run and choose-and-debug slots, whose
     * buttons show the run and debug texts as tips.
     */
    private static String[] toolTips = {NEW_OBJECT_ACTION, OPEN_ACTION,SAVE_ACTION, CLOSE_ACTION, null, CUT_ACTION, COPY_ACTION, PASTE_ACTION, null, SEARCH_ACTION, null, UNINDENT_ACTION, INDENT_ACTION, MATCH_BRACE_ACTION, null, CHECKIN_ACTION, CHECKOUT_LATEST_ACTION, REVIEW_ACTION, AUTO_MERGE_ACTION, null, PREVIEW_ACTION, MAKE_CHANGES_ACTION, DB_WIZARD_ACTION ,ACTIVITY_WIZARD_ACTION , null, RUN_ACTION, RUN_ACTION,null, DEBUG_ACTION, DEBUG_ACTION, CONTINUE_ACTION,TOGGLE_BREAK_ACTION,STEP_OVER_ACTION,STEP_INTO_ACTION,STEP_OUT_ACTION, STOP_ACTION, null};
    /**
     * Paths given to IconFactory.loadIcon; a non-null image needs a non-null action at the same
     * index, because createToolBar looks that action up and sets its icon.
     */
    private static String[] toolbarImages = {"images/New.gif", "images/open.gif","images/save.gif", "images/close.gif", null ,"images/cut.gif", "images/copy.gif", "images/paste.gif",null, "images/search.gif",null, "images/left.gif","images/right.gif", "images/match.gif", null, "images/checkinproject.gif", "images/checkoutlatest.gif","images/review.gif", "images/automergeproject.gif", null,"images/preview.gif","images/make.gif","images/datastore.gif","images/datastore.gif", null,"images/run.gif", "images/smalldown.gif", null, "images/debug.gif", "images/smalldown.gif", "images/go.gif","images/togglebreak.gif","images/stepover.gif", "images/stepinto.gif", "images/stepout.gif", "images/stopsign.gif", null};

    /**
     * Actions whose toolbar buttons are flagged for a double image; createToolBar turns these into
     * the boolean array passed to ToolBar.setDoubleImageButtons.
     */
    private String[] doubleImagesActions = {RUN_ACTION, DEBUG_ACTION} ;

    public static final String STATE_FILE = "nxj.state";


    static final String IDE_TITLE = IDEMsg.getMessage("IDETitle");
    static final String COMPOSER_TITLE = IDEMsg.getMessage("ComposerTitle");

    /**
     * Set in main before the frame is constructed, because the constructor and every title update
     * start the window title with it.
     */
    static String TITLE;

    /**
     * Locale folder tried by getHelpFileName after the user's own language-and-country and
     * language folders.
     */
    private static final String DEFAULT_LOCALE = "enUS";
    /**
     * System property naming the web browser executable; when it is absent displayHTML returns an
     * error message instead of launching anything.
     */
    private static final String BROWSER_PROPERTY = "unify.browser";
    private static final String ACROBAT_PROPERTY = "unify.acrord32";
    private static final String DOC_URL = "http://docs.vendor.example/Docs/products/nxj/documentation/nxj12doc";
    private static final String WWHELP = "/wwhelp/wwhimpl/js/html/wwhelp.htm?href=";
    private static final String TUTORIAL_NODE = "NXJ%20Tutorial/NXJ_Tutorial-01-1.html";
    private static final String JAVADOC_DIR = "doc";
    private static final String JAVADOC_FILE = "javadoc_index.html";
    private static final String JAVADOC_PROF_FILE = "javadoc_index_prof.html";
    /**
     * Cached browser version code; zero means not yet computed and NSV_NONE means the configured
     * browser matched none of the recognised executable names.
     */
    private static int NetscapeVersion;
    private static final int NSV_NONE = -1;
    private static final int NSV_5 = 5;
    private static final int NSV_6 =6;
    private static final int NSV_7 = 7;
    private static final int NS_MINIMUM_VERSION = NSV_6;

    public static final String sourcesSubDir = "sources";
    public static final String outputSubDir = "output";

    /**
     * Desktop property names read by getXPThemeName.
     */
    private static final String XP_THEME_ACTIVE = "win.xpstyle.themeActive";
    private static final String XP_COLOR_NAME = "win.xpstyle.colorName";
    private static final Color GRAYED_OUT_BLUE = new Color(164, 183, 217);
    private static final Color MENU_SELECTION_BACKGROUND = new Color(140, 170, 230);
    
    public static boolean isBasicProduct = false ;
    /**
     * Marks the basic product when that ProductType class can be loaded; a ClassNotFoundException
     * just leaves the flag false.
     */
    static
    {
       try 
       {
          Class.forName("com.torrovo.util.productType.basic.ProductType");
          isBasicProduct = true ;
       }
       catch (ClassNotFoundException cx)
       {
         //ignore
       }
    }

    /**
     * Assembles the window: toolbar and palette strip on top, left notebook and editor desktop in
     * a horizontal split above the output panel, and the menu bar. It must run after TITLE and the
     * feature flags are set, which main ensures. Steps that touch menus or menu-dependent state
     * come after setJMenuBar(createMenubar()).
     */
    public IDE() {
        IconFactory.component = this;   // So icons can be found...
        theFrame = this;

       toolbar = createToolBar(); // Before the palette

        palette = new Palette();  // After the toolbar
        styleBar = new StyleBar();

        // The top strip has two rows: InnerToolbarPanel lays toolbar and palette side by side or
        // stacked, and panel2 carries the style bar beneath them.
        JPanel panel = new InnerToolbarPanel();
        JPanel panel2 = new JPanel();

        palette.setMultiRow(true);

        // No layout manager, since InnerToolbarPanel.doLayout sets the bounds of toolbar and
        // palette itself.
        panel.setLayout(null);
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panel.add(toolbar);
        panel.add(palette);

        panel2.add(styleBar);


        toolbarBox.setLayout(new BoxLayout(toolbarBox, BoxLayout.Y_AXIS));

        toolbarBox.add(panel);
        toolbarBox.add(panel2);


        browser = new Browser();
        propertyPanel = new PropertyPanel();
        outlinePanel = new OutlinePanel();
        debuggerTree = new DebuggerTree();

        // Every tab switch in the notebook calls stateChanged, which notifies EditorPanel.
        browserNotebook.addChangeListener(this);

        browserNotebook.addTab(IDEMsg.getMessage("ProjectTabTitle"),
                               null,
                               browser,
                               IDEMsg.getMessage("ProjectTabTitle"));

        // Wraps the notebook in a horizontal BoxLayout panel so it fills the left side of the
        // inner split.
        JPanel browserPanel = new JPanel();
        browserPanel.add(browserNotebook);
        browserPanel.setBackground(GRAYED_OUT_BLUE);
        browserPanel.setLayout(new BoxLayout(browserPanel, BoxLayout.X_AXIS));
        desktop.setBackground(TabbedPane.UNSELECTED_BACKGROUND);
        outputPanel = new OutputPanel();

        // Browser on the left and desktop on the right in the top half, output panel below;
        // toggleBrowserWindow and toggleOutputWindow address these children as index 0 of the
        // inner split and index 1 of the outer split.
        innerSplitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, browserPanel, desktop);
        splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT, innerSplitPane, outputPanel);

        splitPane.setResizeWeight(1);   // Whenever the window resizes, only the top half gets adjusted, not the outputpanel

        ToolTipManager.sharedInstance().registerComponent(browser.getTree());
        ToolTipManager.sharedInstance().setInitialDelay(500); // half a second
        ToolTipManager.sharedInstance().setDismissDelay(20000); // 20 seconds

        setJMenuBar(createMenubar());
        getContentPane().add(toolbarBox, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        setTitle(TITLE);

        // Gives the frame a size and validates before the proportional divider calls, which work
        // from the panes' current sizes; main later replaces these positions from preferences.
        setSize(800, 500);  

        validate();

        splitPane.setDividerLocation(0.2);
        innerSplitPane.setDividerLocation(0.6);

        // Stays disabled until a form editor enables it; closeInternalFrameWithoutSave disables it
        // again when the last frame closes.
        palette.setEnabled(false);

        // The help documentation action is bound to F1 on the browser, desktop, output panel and
        // toolbar, so F1 opens the online documentation from whichever of them has focus.
        HashMap actions = IDEActions.getActions();

        AbstractAction finalIDEHelpAction = (AbstractAction) actions.get(HELP_DOCUMENTATION_ACTION);
        saveAllAction = (AbstractAction) actions.get(SAVE_ALL_ACTION);

        browser.getTree().addTreeSelectionListener(this);  // Add after menu's created.


        browser.registerKeyboardAction(finalIDEHelpAction, "", KeyStroke.getKeyStroke("F1"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        desktop.registerKeyboardAction(finalIDEHelpAction, "", KeyStroke.getKeyStroke("F1"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        outputPanel.registerKeyboardAction(finalIDEHelpAction, "", KeyStroke.getKeyStroke("F1"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        toolbar.registerKeyboardAction(finalIDEHelpAction, "", KeyStroke.getKeyStroke("F1"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        EditorPanel.registerGoToBookmarkActions();

        addWindowListener(this);

        setIconImage(IconFactory.loadIcon("images/IDE.gif").getImage());

        // The field-change, align and spacing submenus start disabled since nothing is selected in
        // a layout yet; these calls need the menus created above.
        setChangeMenuEnabled(false);
        setAlignAndSpacingMenusEnabled(false);

        IDEActions.setDebuggerState(0, null);

    }

    /**
     * Handles a click on a Windows menu entry. Entries read as a number, a space and the frame
     * title, so the text after the first space is compared with each frame's title minus any
     * trailing asterisk; for an item "3 Orders" the frame titled "Orders*" is selected. The first
     * match wins if two frames share a title.
     */
    public void actionPerformed(ActionEvent e) {
        // Called when the user selects an internal frame from the Window menu

        JMenuItem item = (JMenuItem) e.getSource();

        String s = item.getText();
        String title = s.substring(s.indexOf(' ') + 1);

        InternalFrame[] iframes = getAllFrames();

        for (int i = 0; i < iframes.length; i++) {
            InternalFrame iframe = iframes[i];

            String t = iframe.getTitle();   // Will have trailing *

            if (t.endsWith("*"))  // If so, remove it.
            {
                t = t.substring(0, t.length() - 1);
            }

            if (t.equals(title)) {
                selectInternalFrame(iframe);

                break;
            }
        }
    }

    /**
     * Shows the output panel in the outer split and ticks the View menu check box so the two stay
     * consistent.
     */
    void activateOutputWindow() {
        splitPane.showChild(1);
        showOutputCheckBox.setSelected(true);
        validate();
    }



    /**
     * Adds a new editor frame as a desktop tab named after its browser node, with the node's file
     * path as tooltip, selects it, enables Save All and rebuilds the Windows menu so the frame
     * gets a numbered entry.
     */
    void addInternalFrame(InternalFrame iframe) {

        BrowserNode node = iframe.getBrowserNode();
        String title = node.getName();
        // The tooltip uses the platform separator, so a/b/Orders.fx reads a\b\Orders.fx on
        // Windows.
        desktop.addTab(title, node.getNormalIcon(), iframe, node.getFilePath().replace('/',File.separatorChar));
        desktop.setSelectedComponent(iframe);
        saveAllAction.setEnabled(true);
        updateWindowsMenu();
    }

    /**
     * Shortens a path for a numbered File menu entry to at most 40 characters, keeping everything
     * up to the first separator and the tail. For a 50-character path whose first separator is at
     * index 2, the result is the first 3 characters, "..." and the last 34 characters, 40 in
     * total.
     */
    private static String buildFileMenuTitle(String path) {
        String title = path.replace('/',File.separatorChar);
        int n = title.length();

        if (n > 40) {
            int firstSlash = title.indexOf(File.separatorChar);
            int firstNumChars = (firstSlash + 1);
            title = (title.substring(0, firstSlash + 1) + "..." + title.substring(n - (40 - firstNumChars - 3)));
        }

        return title;
    }

    /**
     * Moves name to the front of the remembered-files list, keeping the other entries in order,
     * dropping duplicates and capping the list at IDEPreferences.maxFiles. With [b, a, c], name a
     * and a cap of 3, the list becomes [a, b, c]. The File menu is rebuilt afterwards; preferences
     * are written to disk only when store is true.
     */
    void closeFile(String name, boolean store) {

        ArrayList retainedFiles = new ArrayList();
        HashSet hs = new HashSet();

        retainedFiles.add(name);
        hs.add(name);

        int n = IDEPreferences.rememberedFiles.length;

        for (int i = 0; i < n; i++) {
            // The file just closed is always kept, so the loop only adds older entries until the
            // cap is reached.
            if (retainedFiles.size() >= IDEPreferences.maxFiles) {
                break;
            }

            String lastMenuItem = IDEPreferences.rememberedFiles[i];

            if (!hs.contains(lastMenuItem)) {
                retainedFiles.add(lastMenuItem);
                hs.add(lastMenuItem);
            }
        }

        IDEPreferences.rememberedFiles = (String[]) retainedFiles.toArray(new String[retainedFiles.size()]);

        if (store) {
            IDEPreferences.store();
        }

        updateFileMenu();
    }

    /**
     * Closes the selected tab with the usual save prompt; does nothing when no frame is open.
     */
    void closeInternalFrame() {
        InternalFrame iframe = getSelectedFrame();

        if (iframe == null) {
            return;
        }

        closeInternalFrame(iframe);
    }
    
    /**
     * Asks whether to save a modified frame before closing it. Yes saves and closes, No closes
     * without saving, and Cancel or dismissing the dialog leaves the frame open and returns false.
     * Returns true whenever the frame was closed.
     */
    boolean closeInternalFrame(InternalFrame iframe) {
        if (iframe.isModified()) {

            String name = iframe.getBrowserNode().getName();
            String msg = IDEMsg.getMessage("SaveChangesConfirm",new Object[] {name});
            String title = IDEMsg.getMessage("SaveChangesTitle");
            int response = JOptionPane.showConfirmDialog(IDE.theFrame,msg,title,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);

            switch (response) {
                case JOptionPane.YES_OPTION: {
                    iframe.save();
                    break;
                }
                case JOptionPane.NO_OPTION: {
                    break;
                }

                default:
                case JOptionPane.CANCEL_OPTION:
                    return false;
            }
        }

        // A single close always writes the remembered-files list to preferences.
        closeInternalFrameWithoutSave(iframe, true);
        
        return true;
    }

    /**
     * Closes a frame without any prompt; updateFileList decides whether the remembered-files list
     * is stored to disk.
     */
    void closeInternalFrameWithoutSave(InternalFrame iframe, boolean updateFileList) {
        closeInternalFrameWithoutSave(iframe, updateFileList, false);
    }

    /**
     * Tears down one frame and resets the IDE to its empty state if it was the last one. closeAll
     * passes true for closeAll so per-frame reactivation and garbage collection are skipped while
     * its loop is still removing frames.
     */
    void closeInternalFrameWithoutSave(InternalFrame iframe, boolean updateFileList, boolean closeAll) {
         // beforeClose runs while the frame is still a tab; internalFrameClosed runs only after
         // the tab is removed.
         iframe.beforeClose();
         BrowserNode node = iframe.getBrowserNode();

         if (node != null) {
            // A frame without a browser node never enters the remembered-files list.
            closeFile(node.getFilePath(), updateFileList);
         }

         desktop.remove(iframe);
         iframe.internalFrameClosed();
         updateWindowsMenu();

         // Snapshot taken after the removal, so a length of zero means the frame just closed was
         // the last one.
         InternalFrame[] iframes = getAllFrames();

         if (iframes.length == 0) {
            // With nothing open, action delegates go back to the browser's actions and
            // form-related panels are cleared: properties, palette, style bar selection, outline,
            // find and replace state. Focus returns to the project tree, and Close and Print are
            // disabled.
            IDEActions.setDelegates(Browser.theBrowser.getActions());
            PropertyTable.thePropertyTable.removeAll();
            theFrame.palette.setEnabled(false);

            theFrame.styleBar.setSelection(new HashSet());
            OutputPanel.theOutputPanel.clearPosition();
            theFrame.showBrowser();
            theFrame.showPropertyTable(false);
            theFrame.showOutline(false);

            PropertyTable.thePropertyTable.setComponents(new HashSet());
            FindDialog.clear();
            ReplaceDialog.clear();

            Browser.theBrowser.tree.requestFocus();

            HashMap actions = IDEActions.getActions();

            for (int i = 0; i < fileActions.length; i++) {
                AbstractAction a = (AbstractAction) actions.get(fileActions[i]);
                a.setEnabled(false);
            }

            setTitle(TITLE + getLevelForTitle());
         }
         else if (!closeAll)
         {
            // Removing a tab changes the selection, so the activation hooks are called directly
            // for whichever frame is now selected to update its title, menus and actions.
            InternalFrame frame = getSelectedFrame();
            frame.internalFrameActivated();
            internalFrameActivated(frame);
         }

         // Open process definitions count as open documents for Save All, so the action stays
         // enabled while either editor tabs or process definitions remain.
         String[] processDefinitions = BPMProcess.getOpenProcessDefinitions();

         // if there are no more tabs, disable action

          saveAllAction.setEnabled( iframes.length != 0 || processDefinitions.length != 0 ) ;
          desktop.revalidate();
          repaint();
         
         if (!closeAll) 
         {
            System.gc(); System.gc();
         }
    }

    /**
     * Closes every frame after one SaveAllDialog confirmation; when the dialog returns false
     * nothing is closed.
     */
    void closeAll() {
        if (SaveAllDialog.display(false)) {
            InternalFrame[] iframes = getAllFrames();

            for (int i = 0; i < iframes.length; i++) {
                // Only the final close writes the remembered-files list to preferences, so with
                // three frames just the third call stores it.
                closeInternalFrameWithoutSave(iframes[i], i == (iframes.length - 1), true);
            }
        }
        
        System.gc() ;
    }

    /**
     * Closes the project after SaveAllDialog confirms; returns false if the user backs out,
     * leaving everything open.
     */
    boolean closeProject() {

        if (!SaveAllDialog.display(false)) {
            return false;
        }
        
        return closeProjectUnconditional() ;
    }

    /**
     * Closes the current project without asking to save. Database connections close first, then
     * every frame is closed without saving, breakpoints are cleared, the project moves to the
     * front of the remembered projects and the UI returns to its no-project state. Project.close
     * runs last, after the closingProject flag is cleared.
     */
    boolean closeProjectUnconditional()
    {
        // Dialogs and trees that hold state from this project are reset before any frame closes.
        CustomizePaletteDialog.close(); 
        Palette.thePalette.clearChooser();
        OutlineTree.theTree.clearTagStack();
        SecurityManager.resetSecurityDatabase();

        closingProject = true;

        if (Project.currentProject != null) {
            DatabaseConnection[] connections = Project.currentProject.getAllConnections(); //closing all connections

            for (int i = 0; i < connections.length; i++) {
                connections[i].close();
            }
        }

        // As in closeAll, only the last frame's close stores the remembered-files list.
        InternalFrame[] iframes = getAllFrames();

        for (int i = 0; i < iframes.length; i++) {
            closeInternalFrameWithoutSave(iframes[i], i == (iframes.length - 1));
        }

        Debugger.clearBreakpoints();

        // Puts this project first in the remembered projects, keeps the rest in order without
        // duplicates and caps the list at IDEPreferences.maxProjects, the same scheme closeFile
        // uses for files.
        ArrayList v = new ArrayList();
        HashSet hs = new HashSet();
        v.add(Project.currentProject.path);
        hs.add(Project.currentProject.path);

        int n = IDEPreferences.rememberedProjects.length;

        for (int i = 0; i < n; i++) {
            if (v.size() >= IDEPreferences.maxProjects) {
                break;
            }

            String lastMenuItem = IDEPreferences.rememberedProjects[i];

            if (!hs.contains(lastMenuItem)) {
                v.add(lastMenuItem);
                hs.add(lastMenuItem);
            }
        }

        // An empty currentProject means main reopens no project on the next start; remembered
        // files are cleared as well because they belong to the closed project.
        IDEPreferences.currentProject = "";
        IDEPreferences.rememberedProjects = (String[]) v.toArray(new String[v.size()]);
        IDEPreferences.rememberedFiles = new String[0];
        SourceControl.close();
        IDEPreferences.store();
        updateFileMenu();
        // Project actions are switched off only after preferences are stored and the File menu
        // rebuilt.
        disableProjectActions();
        Browser.theBrowser.clear();
        OutputPanel.theOutputPanel.clearErrors();
        setTitle(TITLE);

        palette.restoreDefaults();

        System.gc(); System.gc();
        closingProject = false;
        
        if (Project.currentProject != null) 
        {
            Project.currentProject.close();
        }

        return true;
    }

    /**
     * Builds the menu bar from action ids, reading the feature flags set by initBufferFlags. The
     * File menu built here is replaced by updateFileMenu, which repeats the same sequence and
     * appends remembered entries, so both places have to change together. Submenus needed later
     * for enabling, and the make and compile items, are kept in fields.
     */
    private JMenuBar createMenubar() {
        final MnemonicMessage SOURCE_CONTROL_MM = IDEMsg.getMnemonicMessage("SOURCE_CONTROL");
        final MnemonicMessage File_MM = IDEMsg.getMnemonicMessage("FileMM");
        final MnemonicMessage Edit_MM = IDEMsg.getMnemonicMessage("Edit");
        final MnemonicMessage Search_MM = IDEMsg.getMnemonicMessage("Search");
        final MnemonicMessage View_MM = IDEMsg.getMnemonicMessage("View");
        final MnemonicMessage Help_MM = IDEMsg.getMnemonicMessage("HelpMM"); 
        final MnemonicMessage Layout_MM = IDEMsg.getMnemonicMessage("LayoutMM");
        final MnemonicMessage Project_MM = IDEMsg.getMnemonicMessage("ProjectMM"); 
        final MnemonicMessage Debug_MM = IDEMsg.getMnemonicMessage("Debug");  
        final MnemonicMessage Windows_MM = IDEMsg.getMnemonicMessage("Windows"); 

        // Makes menus use heavyweight popups, so they can draw above any heavyweight components in
        // the window.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        IDEMenu editMenu = new IDEMenu(Edit_MM.getText());
        IDEMenu searchMenu = new IDEMenu(Search_MM.getText());
        IDEMenu viewMenu = new IDEMenu(View_MM.getText());
        IDEMenu helpMenu = new IDEMenu(Help_MM.getText()); 
        IDEMenu layoutMenu = new IDEMenu(Layout_MM.getText());
        IDEMenu projectMenu = new IDEMenu(Project_MM.getText());
        IDEMenu debugMenu = new IDEMenu(Debug_MM.getText());
        JMenuBar menubar = new JMenuBar();

        // Need to declare this before fileMenu
        IDEMenu sourceControlMenu = new IDEMenu(SOURCE_CONTROL_MM.getText());
        // The source control submenu is built first because the File menu embeds it.
        sourceControlMenu.setMnemonic(SOURCE_CONTROL_MM.getMnemonic());
        sourceControlMenu.addAction(CHECKIN_ACTION,checkinMM.getMnemonic());
        sourceControlMenu.addAction(CHECKOUT_LATEST_ACTION,checkoutLatestMM.getMnemonic());
        sourceControlMenu.addAction(CHECKOUT_ACTION,checkoutMM.getMnemonic());
        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(AUTO_MERGE_ACTION,autoMergeMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_ACTION,mergeMM.getMnemonic());
        sourceControlMenu.addAction(REVIEW_ACTION,reviewMM.getMnemonic());
        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(ADD_TO_SOURCE_CONTROL_ACTION,addToSourceControlMM.getMnemonic());
        sourceControlMenu.addAction(CLEAR_SOURCE_CONTROL_ACTION,clearSourceControlMM.getMnemonic());
        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(CHECKIN_PROJECT_ACTION,checkinProjectMM.getMnemonic());
        sourceControlMenu.addAction(RETRIEVE_ACTION,retrieveMM.getMnemonic());
        sourceControlMenu.addAction(AUTO_MERGE_PROJECT_ACTION,autoMergeMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_FROM_LOG_ACTION,mergeFromLogMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_TO_LEVEL_ACTION,mergeToLevelMM.getMnemonic());

        sourceControlMenu.addSeparator();
        // addAction returns the created item, so its text can be replaced with the PROPERTIES
        // label.
        sourceControlMenu.addAction(PROPERTIES_ACTION,propertiesMM.getMnemonic()).setText(PROPERTIES);

        fileMenu = new IDEMenu(File_MM.getText());
        fileMenu.setMnemonic(File_MM.getMnemonic());
        fileMenu.addAction(NEW_PROJECT_ACTION, newProjectMM.getMnemonic());
        fileMenu.addAction(NEW_OBJECT_ACTION, newObjectMM.getMnemonic());
        fileMenu.addAction(OPEN_PROJECT_ACTION,openProjectMM.getMnemonic());
        fileMenu.addAction(OPEN_ACTION,openMM.getMnemonic());
        fileMenu.addAction(CLOSE_PROJECT_ACTION,closeProjectMM.getMnemonic());
        fileMenu.addAction(CLOSE_ACTION,closeMM.getMnemonic());
        fileMenu.addAction(CLOSE_ALL_ACTION,closeAllMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.addAction(SAVE_ACTION,saveMM.getMnemonic());
        fileMenu.addAction(SAVE_AS_ACTION,saveAsMM.getMnemonic());
        fileMenu.addAction(SAVE_ALL_ACTION,saveAllMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.add(sourceControlMenu);
        fileMenu.addSeparator();
        fileMenu.addAction(LOCALIZE_ACTION,localizeMM.getMnemonic());
        fileMenu.addSeparator();

        // The import entries appear only when the matching feature flag was set.
        if (allowAccellImport) {
            fileMenu.addAction(IMPORT_ACTION,importMM.getMnemonic());
            fileMenu.addSeparator();
        }

        fileMenu.addAction(IMPORT_OBJECT_ACTION,importObjectMM.getMnemonic());
        fileMenu.addAction(IMPORT_PROJECT_ACTION,importProjectMM.getMnemonic());
        fileMenu.addAction(EXPORT_OBJECT_ACTION,exportObjectMM.getMnemonic());

        fileMenu.addSeparator();
        fileMenu.addAction(REIMPORT_LOTUSDB_ACTION,reimportLotusDBMM.getMnemonic());
        fileMenu.addSeparator();

        if (allowUserDefinedDataSources) {
            fileMenu.addAction(CREATE_DATA_SOURCE_ACTION,createDataSourceMM.getMnemonic());
        }

        fileMenu.addAction(CREATE_DEFAULT_FORMS_ACTION,createDefaultFormsMM.getMnemonic());

        fileMenu.addAction(CREATE_DATABASE_SERVICE_ACTION,createDatabaseServiceMM.getMnemonic());

        fileMenu.addAction(CREATE_WEB_SERVICE_ACTION,createWebServiceMM.getMnemonic());

        fileMenu.addAction(CREATE_SUBCLASS_ACTION,createSubclassMM.getMnemonic());
        fileMenu.addAction(CREATE_LIBRARY_ACTION,createLibraryMM.getMnemonic());

        fileMenu.addAction(PRINT_ACTION,printMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.addAction(EXIT_ACTION,exitMM.getMnemonic());
        menubar.add(fileMenu);

        editMenu.setMnemonic(Edit_MM.getMnemonic());
        editMenu.addAction(UNDO_ACTION,undoMM.getMnemonic());
        editMenu.addAction(UNDO_DELETION_ACTION,undoDeletionMM.getMnemonic());
        editMenu.addSeparator();
        editMenu.addAction(CUT_ACTION,cutMM.getMnemonic());
        editMenu.addAction(COPY_ACTION,copyMM.getMnemonic());
        editMenu.addAction(PASTE_ACTION,pasteMM.getMnemonic());
        editMenu.addAction(DELETE_ACTION,deleteMM.getMnemonic());
        editMenu.addSeparator();
        editMenu.addAction(SELECT_ALL_ACTION,selectAllMM.getMnemonic());
        editMenu.addAction(SELECT_MODIFIED_ACTION,selectModifiedMM.getMnemonic());
        editMenu.addSeparator();
        editMenu.addAction(PREFS_ACTION,prefsMM.getMnemonic());

        editMenu.addAction(CUSTOMIZE_ACTION,customizeMM.getMnemonic());

        menubar.add(editMenu);

        searchMenu.setMnemonic(Search_MM.getMnemonic());
        searchMenu.addAction(SEARCH_ACTION,searchMM.getMnemonic());
        searchMenu.addAction(SEARCH_NEXT_ACTION,searchNextMM.getMnemonic());
        searchMenu.addAction(REPLACE_ACTION,replaceMM.getMnemonic());
        searchMenu.addSeparator();
        searchMenu.addAction(GLOBAL_SEARCH_ACTION,globalSearchMM.getMnemonic());
        searchMenu.addSeparator();
        searchMenu.addAction(GOTO_ACTION,gotoMM.getMnemonic());
        searchMenu.addAction(GOTO_DEFINITION_ACTION, gotoDefinitionMM.getMnemonic());
        searchMenu.addAction(GO_BACK_ACTION,goBackMM.getMnemonic()); 
        searchMenu.addSeparator();
        searchMenu.addAction(NEXT_BOOKMARK_ACTION, nextBookmarkMM.getMnemonic());
        searchMenu.addAction(PREV_BOOKMARK_ACTION, prevBookmarkMM.getMnemonic());
        searchMenu.addAction(CLEAR_BOOKMARKS_ACTION, clearBookmarksMM.getMnemonic());
        menubar.add(searchMenu);

        viewMenu.setMnemonic(View_MM.getMnemonic());
        // Both View check boxes start ticked because the browser and output panes start visible;
        // activateOutputWindow keeps the output one in step later.
        showBrowserCheckBox = viewMenu.addCheckBoxAction(SHOW_BROWSER_ACTION,showBrowserMM.getMnemonic()); 
        showOutputCheckBox = viewMenu.addCheckBoxAction(SHOW_OUTPUT_ACTION,showOutputMM.getMnemonic());
        menubar.add(viewMenu);

        // The change, align and spacing submenus are kept in fields so setChangeMenuEnabled and
        // setAlignAndSpacingMenusEnabled can switch them as the layout selection changes. Both
        // spacing submenus hold the same three action ids.
        changeMenu = new IDEMenu(changeFieldMM.getText());
        changeMenu.setMnemonic(changeFieldMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_BUTTON_ACTION,buttonMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_CHECKBOX_ACTION,checkboxMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_DATEPICKER_ACTION,datepickerMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_DIALOGFIELD_ACTION,dialogfieldMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_DROPDOWN_ACTION,dropdownMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_IMAGE_BUTTON_ACTION,imageButtonMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_LISTBOX_ACTION,listboxMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_RADIO_GROUP_ACTION,radioGroupMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_RICHTEXT_ACTION,richTextMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_TEXTFIELD_ACTION,textfieldMM.getMnemonic());
        changeMenu.addAction(CHANGE_TO_TEXTAREA_ACTION,textareaMM.getMnemonic());

        alignMenu = new IDEMenu(alignMM.getText());
        alignMenu.setMnemonic(alignMM.getMnemonic());
        alignMenu.addAction(ALIGN_LEFT_ACTION,alignLeftMM.getMnemonic());
        alignMenu.addAction(ALIGN_RIGHT_ACTION,alignRightMM.getMnemonic());
        alignMenu.addAction(ALIGN_TOP_ACTION,alignTopMM.getMnemonic());
        alignMenu.addAction(ALIGN_BOTTOM_ACTION,alignBottomMM.getMnemonic());
        horizontalMenu = new IDEMenu(horizontalSpacingMM.getText());
        horizontalMenu.setMnemonic(horizontalSpacingMM.getMnemonic());
        horizontalMenu.addAction(INCREASE_SPACING_ACTION,increaseSpacingMM.getMnemonic());
        horizontalMenu.addAction(DECREASE_SPACING_ACTION,decreaseSpacingMM.getMnemonic());
        horizontalMenu.addAction(EQUAL_SPACING_ACTION,equalSpacingMM.getMnemonic());
        verticalMenu = new IDEMenu(verticalSpacingMM.getText());
        verticalMenu.setMnemonic(verticalSpacingMM.getMnemonic());
        verticalMenu.addAction(INCREASE_SPACING_ACTION,increaseSpacingMM.getMnemonic());
        verticalMenu.addAction(DECREASE_SPACING_ACTION,decreaseSpacingMM.getMnemonic());
        verticalMenu.addAction(EQUAL_SPACING_ACTION,equalSpacingMM.getMnemonic());
        layoutMenu.setMnemonic(Layout_MM.getMnemonic());
        layoutMenu.add(changeMenu);
        layoutMenu.add(alignMenu);
        layoutMenu.add(horizontalMenu);
        layoutMenu.add(verticalMenu);
        layoutMenu.addSeparator();
        layoutMenu.addAction(DB_WIZARD_ACTION,dbWizardMM.getMnemonic());
        layoutMenu.addAction(ACTIVITY_WIZARD_ACTION,activityWizardMM.getMnemonic());
        layoutMenu.addAction(INSERT_COMPONENT_ACTION,insertComponentMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(PREVIEW_ACTION,previewMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(SELECT_TABLE_ACTION,selectTableMM.getMnemonic());
        layoutMenu.addAction(SELECT_CELL_ACTION,selectCellMM.getMnemonic());
        layoutMenu.addAction(SELECT_CONTAINER_ACTION,selectContainerMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(ADD_ROW_AFTER_ACTION,addRowAfterMM.getMnemonic());
        layoutMenu.addAction(ADD_COLUMN_AFTER_ACTION,addColumnAfterMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(INSERT_ROW_ACTION,insertRowMM.getMnemonic());
        layoutMenu.addAction(INSERT_COLUMN_ACTION,insertColumnMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(REMOVE_ROW_ACTION,removeRowMM.getMnemonic());
        layoutMenu.addAction(REMOVE_COLUMN_ACTION,removeColumnMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(MERGE_CELLS_ACTION,mergeCellsMM.getMnemonic());
        layoutMenu.addAction(SPLIT_CELL_HORIZONTALLY_ACTION,splitCellsHorizontallyMM.getMnemonic());
        layoutMenu.addAction(SPLIT_CELL_VERTICALLY_ACTION,splitCellsVerticallyMM.getMnemonic());
        layoutMenu.addSeparator();
        layoutMenu.addAction(MOVE_TAB_LEFT_ACTION,moveTabLeftMM.getMnemonic());
        layoutMenu.addAction(MOVE_TAB_RIGHT_ACTION,moveTabRightMM.getMnemonic());
        layoutMenu.addAction(MOVE_TAB_UP_ACTION,moveTabLeftMM.getMnemonic());
        layoutMenu.addAction(MOVE_TAB_DOWN_ACTION,moveTabRightMM.getMnemonic());

        
        menubar.add(layoutMenu);

        projectMenu.setMnemonic(Project_MM.getMnemonic());
        projectMenu.addAction(RUN_ACTION,runMM.getMnemonic());
        projectMenu.addAction(DEPLOY_ACTION,deployMM.getMnemonic());
        projectMenu.addSeparator();
        projectMenu.addAction(MAKE_ALL_ACTION,makeAllMM.getMnemonic());
        projectMenu.addAction(MAKE_CHANGES_ACTION,makeChangesMM.getMnemonic());
        projectMenu.addAction(MAKE_FOR_TARGET_ACTION,makeForTargetMM.getMnemonic());

        // Hang on to for later enabling/disabling which item shows...

        makeFileMenuItem = projectMenu.addAction(MAKE_FILE_ACTION,makeFileMM.getMnemonic());
        compileFileMenuItem = projectMenu.addAction(COMPILE_FILE_ACTION,compileFileMM.getMnemonic());
        projectMenu.addAction(COMPILE_CHANGES_ACTION,compileChangesMM.getMnemonic());

        projectMenu.addSeparator();
        projectMenu.addAction(ADD_ACTION,addMM.getMnemonic());

        projectMenu.addAction(ADD_LIBRARY_ACTION,addLibraryMM.getMnemonic());

        if (allowAccellImport) {
            projectMenu.addAction(IMPORT_FORM_ACTION,importFormMM.getMnemonic());
        }

        projectMenu.addSeparator();
        projectMenu.addAction(ENABLE_REUSE_ACTION,enableReuseMM.getMnemonic());

        projectMenu.addSeparator();
        projectMenu.addAction(CREATE_JAVADOC_ACTION,createJavadocMM.getMnemonic());
        projectMenu.addAction(VIEW_JAVADOC_ACTION,viewJavadocMM.getMnemonic());
        projectMenu.addSeparator();
        projectMenu.addAction(PROJECT_ACTION, Project_MM.getMnemonic());
        menubar.add(projectMenu);

        debugMenu.setMnemonic(Debug_MM.getMnemonic());
        debugMenu.addAction(DEBUG_ACTION, debugMM.getMnemonic());
        debugMenu.addSeparator();
        debugMenu.addAction(STEP_INTO_ACTION,stepIntoMM.getMnemonic());
        debugMenu.addAction(STEP_OUT_ACTION, stepOutMM.getMnemonic());
        debugMenu.addAction(STEP_OVER_ACTION, stepOverMM.getMnemonic());

        debugMenu.addSeparator();
        debugMenu.addAction(TOGGLE_BREAK_ACTION, toggleBreakMM.getMnemonic());
        debugMenu.addAction(STOP_ACTION, stopMM.getMnemonic());
        debugMenu.addAction(CLEAR_BREAKPOINTS_ACTION, clearBreakpointsMM.getMnemonic());
        debugMenu.addSeparator();
        debugMenu.addAction(CONTINUE_ACTION, continueMM.getMnemonic());

        menubar.add(debugMenu);

        // The Windows menu starts empty and is rebuilt by updateWindowsMenu whenever frames are
        // added, closed or restored.
        windowsMenu = new IDEMenu(Windows_MM.getText());
        windowsMenu.setMnemonic(Windows_MM.getMnemonic());
        menubar.add(windowsMenu);
        updateWindowsMenu();

        helpMenu.setMnemonic(Help_MM.getMnemonic());
        helpMenu.addAction(HELP_DOCUMENTATION_ACTION,helpDocumentationMM.getMnemonic());
        helpMenu.addAction(HELP_TUTORIAL_ACTION,helpTutorialMM.getMnemonic());
        helpMenu.addAction(HELP_JAVADOC_ACTION,helpJavadocMM.getMnemonic());
        helpMenu.addAction(HELP_ABOUT_ACTION,helpAboutMM.getMnemonic());
        helpMenu.addSeparator();
        helpMenu.addAction(RESET_TUTORIALS_ACTION,resetTutorialsMM.getMnemonic());
        menubar.add(helpMenu);




        return menubar;
    }

    /**
     * Builds the toolbar from the three parallel arrays: icons are set on the shared actions
     * first, then a button or separator is added per slot, then the double-image flags are
     * computed.
     */
    private ToolBar createToolBar() {

        ToolBar toolbar = new ToolBar();

        HashMap actions = IDEActions.getActions();
        ButtonGroup buttonGroup = new ButtonGroup();


        // Because the icon is stored on the shared action, menu items later built from the same
        // action can pick it up too.
        for (int i = 0; i < toolbarImages.length; i++) {
            String filename = toolbarImages[i];

            if (filename != null) {
                AbstractAction action = (AbstractAction) actions.get(toolbarActions[i]);
                action.putValue(Action.SMALL_ICON, IconFactory.loadIcon(filename));
            }
        }


        toolbarComponents = new JComponent[toolbarActions.length];

        // Consecutive nulls produce only one separator; a null right after another leaves its slot
        // empty.
        boolean previousIsSeparator = false;

        for (int i = 0; i < toolbarActions.length; i++) {
            String action = toolbarActions[i];

            if (action == null) {
                if (previousIsSeparator == false) {
                    toolbar.addSeparator();
                    previousIsSeparator = true;
                }
            } else {
                AbstractAction a = (AbstractAction) actions.get(toolbarActions[i]);
                previousIsSeparator = false;

                // toolbar.add returns the created button, recorded at the action's own index so
                // toolbarComponents stays aligned with toolbarActions.
                toolbarComponents[i] = toolbar.add(a);
                toolbarComponents[i].setToolTipText(toolTips[i]);

            }
        }

        boolean[] doubleIcon = new boolean[toolbarActions.length];
        // counter numbers only real buttons and skips separator slots, so doubleIcon is indexed by
        // button position, not array position. RUN_ACTION sits at array index 25 with six nulls
        // before it, so doubleIcon[19] is set; DEBUG_ACTION at index 28 with seven nulls before it
        // sets doubleIcon[21]. The array keeps the full length, so its trailing entries stay
        // false.
        int counter = 0 ;
        for (int j = 0 ; j < toolbarActions.length; j++)
        {
            String action = toolbarActions[j];
            if(action == null)
            {
               //don't count these null values
               continue;
            }
            
            for (int i = 0 ;i < doubleImagesActions.length; i++)
            {
               String action2 = doubleImagesActions[i];
               if (action.equals(action2))
               {
               doubleIcon[counter] = true ;
               break;
               }
            } 
            //this counter is used to set the toolbar double icons. It must not count any 
            //of the null values.
            counter ++ ;
        }
        toolbar.setDoubleImageButtons(doubleIcon);

        return toolbar;
    }

    /**
     * Disables every project action, the read-write ones included, lets IDEActions refresh, then
     * disables the reimport action; runs at startup and whenever a project closes.
     */
    private void disableProjectActions() {
        HashMap actions = IDEActions.getActions();

        for (int i = 0; i < projectActions.length; i++) {
            AbstractAction ra = (AbstractAction) actions.get(projectActions[i]);
            ra.setEnabled(false);
        }
        for (int i = 0; i < RWProjectActions.length; i++) {
            AbstractAction raw = (AbstractAction) actions.get(RWProjectActions[i]);
            raw.setEnabled(false);
        }

        IDEActions.refresh();
        
        AbstractAction a = (AbstractAction) actions.get(REIMPORT_LOTUSDB_ACTION);
        a.setEnabled(false); 
    }

    /**
     * Shows an error in a modal dialog, except while a make is running, when the message goes to
     * the output panel as an error line, or to standard error if no output panel exists, so the
     * build is not held up by dialogs.
     */
    public void displayError(String error) {
        if (Make.isDoingMake()) {
            if (OutputPanel.theOutputPanel != null) {
                OutputPanel.theOutputPanel.addError("", 0, false, error);
            } else {
                System.err.println(error);
            }

            return;
        }

        new JOptionPane(error, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null).createDialog(this, TITLE).show();
    }

    public void displayException(Throwable thr) {
        displayException(thr, null);
    }
    
    public void displayException(Throwable thr, String msg) {
        displayException(thr, msg, null, null);
    }
    
    /**
     * Reports an exception, filling in the parent frame, message and title with defaults when
     * null. During a make only the message is written to the output panel; otherwise
     * ExceptionDialog receives frame, title, message and throwable.
     */
    public void displayException(Throwable thr, String msg, String title, JFrame frame) 
    {
        if (frame == null) 
        {
           frame = this; 
        }

        if (msg == null) 
        {
           msg = IDEMsg.getMessage("UnexpectedError"); 
        }

        if (Make.isDoingMake()) 
        {
            if (OutputPanel.theOutputPanel != null) 
            {
                OutputPanel.theOutputPanel.addError("", 0, false, msg);
            } 
            else 
            {
                System.err.println(msg);
            }

            return;
        }

        if (title == null)
        {
           title = IDEMsg.getMessage("Error");
        }
        
        ExceptionDialog.displayException(frame, title, msg, thr);
    }    

    /**
     * Routes the message the same way as displayError(String).
     */
    public void displayError(String error, Throwable t) {
        if (Make.isDoingMake()) {
            if (OutputPanel.theOutputPanel != null) {
                OutputPanel.theOutputPanel.addError("", 0, false, error);
            } else {
                System.err.println(error);
            }

            return;
        }

        new JOptionPane(error, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null).createDialog(this, TITLE).show();
    }

    public void displayError(String error, Object[] errorParameters) {
        displayError(error);
    }

    /**
     * Every topic opens the same top-level online documentation page.
     */
    public void displayHelp(String topic) {
        displayOnlineDoc(); 
    }


    /**
     * Reads and discards a launched browser's output on a background thread until end of stream,
     * then closes the reader, so the child process does not stall on a full output pipe. The
     * thread starts itself from the constructor.
     */
    class SubProcessReader extends Thread {
       Reader subReader ;

       SubProcessReader (InputStream is)
       {
          subReader = new InputStreamReader(is);
          this.start(); 
       }

       public void run()
       {
          try
          {
            // Drain the browser's output until it closes
            while (subReader.read() != -1) {
             
            }
            UDebug.log("Got EOF : netscape reader thread exiting...");
          }
          catch (IOException x)
          {
             UDebug.log(x); 
             x.printStackTrace();
             UDebug.log("Reader thread exiting...");
          }
          finally
          {
             try
             {
                subReader.close();
             }
             catch (IOException ioe)
             {
             }
          }          
       }
    }
    

    /**
     * Opens url in the external browser named by the browser system property and returns null on
     * success or a localized error message on failure, also showing it in a dialog when showError
     * is true. On Windows the browser runs with the URL as its argument; elsewhere it first asks a
     * running browser to open a new window and, if that command exits non-zero, starts the browser
     * binary with the URL.
     */
    public String displayHTML(URL url, boolean showError) {
        
        String[] commands;
        String err_msg = null;

        String browserPath = System.getProperty(BROWSER_PROPERTY, null);
	   String urlString = url.toString() ;

        if (browserPath == null) {
            err_msg = IDEMsg.getMessage("WebBrowserError",new Object[] {urlString});
            
            if (showError)
            {
               displayError(err_msg);
            }

            return err_msg ;
        }

        // File names are case-insensitive on Windows, so lower-casing the path leaves the command
        // valid.
        if (isWindows)
        {
           browserPath = browserPath.toLowerCase();
        }

        try {
            if (isWindows) {
                commands = new String[] {browserPath, urlString};
            } else {   // Netscape shell command

                // Format:
                //
                // openURL(url,new-window) - open url in new window

                commands = new String[] {browserPath, "-remote", "openurl(" + urlString + ",new-window)"};
            }

            Process process = Runtime.getRuntime().exec(commands);

            if (!isWindows) {
                // Failed? Launch binary
                try {
                    // waitFor blocks the calling thread until the remote command finishes; an
                    // interrupt abandons the fallback launch.
                    int retVal = process.waitFor();

                    if (retVal != 0) {
                        commands = new String[] {browserPath, urlString};
                        Runtime.getRuntime().exec(commands);
                    }
                } catch (InterruptedException e) {
                }
            }
            else  // Windows 
            {
               // Only the NSV_5 and NSV_6 browser versions get a reader thread draining their
               // output; NSV_7, NSV_NONE and any other value are left alone.
               switch (getNetscapeVersion())
               {
                  case NSV_5: case NSV_6: // But NOT NSV_7
                     new SubProcessReader(process.getInputStream());
                     break;

                  default :
                   break;    
               }
            }
        } 
        catch (IOException e) {
	   // A failure to start the process produces this message; the non-Windows fallback launch is
	   // inside the same try, so its failure lands here too.
	   err_msg = IDEMsg.getMessage("WebBrowserLaunchError",new Object[] {browserPath,urlString});
           
           if (showError)
           {
              displayError(err_msg, e);
           }
        }


	return err_msg ;
    }

    /**
     * Turns a local file path into a file URL built from its canonical path with forward slashes,
     * then opens it with displayHTML. If the canonical path cannot be computed, the exception text
     * is returned as the error string and nothing is launched.
     */
    public String displayHTML(String path , boolean showError) {

        URL helpURL;

        try {
            helpURL = new URL("file", null, 0, new File(path).getCanonicalPath().replace('\\', '/'));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e.toString());
        } catch (IOException x) {
            UDebug.log(x);
            return x.toString() ;
        }

        return displayHTML(helpURL, showError);
    }

    /**
     * Shows an information dialog over the main window, titled with TITLE.
     */
    public void displayInfo(String warning) {
        new JOptionPane(warning, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null).createDialog(this, TITLE).show();
    }

    /**
     * Static and parented to no window because main calls it before the frame exists; a null
     * exception gives the generic message, otherwise the exception's message is included.
     */
    private static void displayLicensingError(Exception ex) {
        String message = (ex == null) ? IDEMsg.getMessage("LicenseError") :
                                        IDEMsg.getMessage("LicenseError1",new Object[] {ex.getMessage()});

        new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null).createDialog(null, TITLE).show();
    }

    /**
     * Opens the locale-appropriate Javadoc index, falling back to the alternative index name when
     * the first does not exist at the resolved path. Both names go through getHelpFileName's
     * locale search.
     */
    public void displayJavadoc() {

	   String docURL = getHelpFileURL(JAVADOC_DIR, JAVADOC_FILE);

	   File javaDocIndexFile = new File(docURL);

	   if (!javaDocIndexFile.exists())
	   {
		docURL = getHelpFileURL(JAVADOC_DIR, JAVADOC_PROF_FILE);
	   }

	   displayHTML(docURL, true);
    }

    /**
     * Launches the PDF viewer named by a system property with the file as argument; a missing
     * property or any launch exception is reported with displayError.
     */
    private void displayPDF(String pathName) {
        String acrobatReaderPath = System.getProperty(ACROBAT_PROPERTY, null);

        if (acrobatReaderPath == null) {
            displayError(IDEMsg.getMessage("AcrobatReaderNotFound"));
        } else {

            try {
                Runtime.getRuntime().exec(new String[] {acrobatReaderPath, pathName});
            } catch (Exception e) {
                displayError(IDEMsg.getMessage("AcrobatReaderLaunchError",new Object[] {e.toString()}));
            }
        }
    }

    /**
     * Title suffix naming the active source control level, for example " (Level 3)" when level 3
     * is active, or empty when no source control system is configured.
     */
    String getLevelForTitle()
    {
        return (SourceControl.sourceControlSystem == null) ? "" : " (Level " + SourceControl.getActiveLevel() + ")";
    }

    /**
     * Works out once which recognised browser the configured executable is, from the ending of its
     * lower-cased path, and caches the code in a static field. Outside Windows the answer is NSV_6
     * without looking at the path. An unrecognised or missing path gives NSV_NONE, which is cached
     * as well, since only zero triggers a new lookup.
     */
    private static int getNetscapeVersion()
    {
        int netscapeVersion = NetscapeVersion ;

        if (netscapeVersion == 0)
        {
           String netscapePath = System.getProperty(BROWSER_PROPERTY, "").toLowerCase();
           
           if (isWindows == false)      // Need to do better...
           {
              netscapeVersion = NSV_6;
           }
           else if (netscapePath.endsWith("netscape.exe"))  
           {
              netscapeVersion = NSV_5;
           }
           else if (netscapePath.endsWith("netscp6.exe"))
           {
              netscapeVersion = NSV_6;
           }
           else if (netscapePath.endsWith("netscp.exe"))
           {
              netscapeVersion = NSV_7;
           } 
           else
           {
              netscapeVersion = NSV_NONE;    
           }

           NetscapeVersion = netscapeVersion;
        }

        return netscapeVersion ;     
    } 

    /**
     * True when the configured browser is one of the recognised ones, which always holds outside
     * Windows.
     */
    private static final boolean isNetscape()
    {   
        return (getNetscapeVersion() != NSV_NONE);
    }

    /**
     * Opens the online documentation address; a MalformedURLException from the constant is
     * rethrown as IllegalStateException.
     */
    public void displayOnlineDoc() {
        URL docURL;

        try {
            docURL = new URL(DOC_URL);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e.toString());
        }

        displayHTML(docURL, true);
    }

    /**
     * Opens an application URL in the browser. A recognised browser older than NSV_6 gets an
     * unsupported-browser message back with no launch, a malformed URL is logged and yields an
     * empty string, and otherwise displayHTML's result is returned.
     */
    public String displayNXJApp(String NXJAppPath, boolean showError) {

        if (isNetscape() && getNetscapeVersion() < NSV_6) {
            return IDEMsg.getMessage("UnsupportedBrowser");
        }


    URL NXJAppURL;

	try {


           NXJAppURL = new URL(NXJAppPath);


	} catch (MalformedURLException xx) {
           UDebug.log(xx);
	     return "";
    }

    return displayHTML(NXJAppURL, showError);
    }


    /**
     * Opens the tutorial page, whose address is the documentation address followed by the help
     * path and the tutorial node.
     */
    public void displayTutorial() {
        URL tutorialURL;

        try {
            tutorialURL = new URL(DOC_URL + WWHELP + TUTORIAL_NODE);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e.toString());
        }


        displayHTML(tutorialURL, true);
    }

    /**
     * Exits after SaveAllDialog confirms: closes database connections, stores preferences,
     * triggers the stop action if it is enabled, stops the debugger, closes source control and
     * ends the VM with status 0.
     */
    void exit() {
        if (SaveAllDialog.display(false)) {
            if (Project.currentProject != null) {
                for (int i = 0; i < Project.currentProject.connections.length; i++) {
                    Project.currentProject.connections[i].close();
                }
            }

            IDEPreferences.store();
            // Calling the enabled stop action with a null event ends whatever process it controls
            // before the VM exits.
            AbstractAction stopAction = (AbstractAction) IDEActions.getActions().get(STOP_ACTION);

            if (stopAction.isEnabled()) {
                stopAction.actionPerformed(null);    // Kill any running process...
            }

            Debugger.stop();
            SourceControl.close();
            System.exit(0);
        }

        Debugger.stop();
        SourceControl.close(); 
    }

    /**
     * this method sets buffer flags for the menu and toolbar actions and windows. 
     */
    public static void initBufferFlags() throws LicenseException {
        // main catches the LicenseException this declares and exits; the flags must be set before
        // createMenubar runs, since menu contents depend on them.
        CacheBuffer.initialize();
        allowAccellImport = CacheBuffer.enumGlobalBuffer(5);
        allowAccellWebImport = CacheBuffer.enumGlobalBuffer(6);
        // Unlike the other flags, source control is allowed when its buffer entry is false.
        allowSourceControl =  !CacheBuffer.enumGlobalBuffer(16);
        allowBPMIntegration = CacheBuffer.enumGlobalBuffer(19);
        allowWebServices =  CacheBuffer.enumGlobalBuffer(21);
        allowReports = CacheBuffer.enumGlobalBuffer(18);
        allowLotus = CacheBuffer.enumGlobalBuffer(32);
    } 

   /**
    * Returns the internal frame for the given path and also activates (selects) it.
    * If it isn't open yet, the node's open action is invoked first.
    */
    public InternalFrame findOrCreateEditorForFile(String path)
    {
        // Normalizes to forward slashes and splits at the last dot; the path must contain a dot,
        // because a missing one makes substring throw.
        path = path.replace('\\','/');
        int index = path.lastIndexOf('.');
        String first = path.substring(0,index);
        String secondExt = path.substring(index); 

        // sourcePath is the same base name with the .fx extension, used when a file with another
        // extension stands for an .fx source.
        String sourcePath = first + ".fx";
        int nodeType = -1; 

        // Node type codes understood by Browser.findOrCreateLeafNode
        if (secondExt.equals(".h"))
        {
           nodeType = 2; 
        }
        else if (secondExt.equals(".fh"))
        {
           nodeType = 7; 
        }
        else if (secondExt.equals(".ft"))
        {
           nodeType = 8; 
        }
        else if (secondExt.equals(".cls"))
        {
           nodeType = 3;
        }
        else if ((secondExt.equalsIgnoreCase(".fj") || secondExt.equalsIgnoreCase(".fs") || secondExt.equalsIgnoreCase(".jsp"))
                 && new File(sourcePath).exists())
        {
           // A .fj, .fs or .jsp file opens its .fx source instead when that file exists, so
           // C:\p\Orders.fj with C:/p/Orders.fx present opens Orders.fx with code 0. This branch
           // comes before the later .jsp branch, which is reached only when no .fx source exists.
           path = sourcePath;
           nodeType = 0;
        }
        else if (secondExt.equalsIgnoreCase(".fx") || secondExt.equalsIgnoreCase(".fc"))
        {
            path = sourcePath;
            nodeType = 0;
        }
        else if (secondExt.equalsIgnoreCase(".jsp")) 
        {
           nodeType = 10 ;
        }
        else if (secondExt.equalsIgnoreCase(".html")) 
        {
           nodeType = 11 ;
        }
        else if (secondExt.equals(".properties")) 
        {
           nodeType = 13;
        }
        else if (secondExt.equals(".js")) 
        {
           nodeType = 14;
        }
        else if (secondExt.equals(".css")) 
        {
           nodeType = 15;
        }
        else if (secondExt.equals(".tbr")) 
        {
           nodeType = 17;
        }
        else if (secondExt.equals(".xml")) 
        {
           nodeType = 18;
        }
        else if (secondExt.equals(".java")) 
        {
           nodeType = 9;
        }
        else
        {
            // Any other extension gets code 1.
            nodeType = 1 ;
        }
        
        // An already open frame is just activated; otherwise the browser node is found or created,
        // its open action is run, and the search repeats to pick up the frame that action added.
        // If the open action adds no frame, null is returned.
        InternalFrame frame = findAndActivateEditorForFile(path);

        if (frame == null)
        {
           BrowserNode node = browser.findOrCreateLeafNode(path,nodeType);
           AbstractAction openFileAction = (AbstractAction) node.getActions().get(OPEN_NODE_ACTION);
           openFileAction.actionPerformed (null);
           frame = findAndActivateEditorForFile(path); // select the new tab.
        }

        return frame;
    }

    /**
     * Looks up the open frame for a path and selects it if found; returns null when nothing is
     * open for it.
     */
    InternalFrame findAndActivateEditorForFile(String filepath) {
        InternalFrame iframe = findEditorForFile(filepath);

        if (iframe != null)
        {
           selectInternalFrame(iframe);
        }

        return iframe;
    }

    /**
     * Like findAndActivateEditorForFile but typed as a form, and it selects only when the frame is
     * not already selected. The cast assumes the frame for this path is a form.
     */
    FormInternalFrame findAndActivateForm(String filepath) {
        FormInternalFrame iframe = (FormInternalFrame) findEditorForFile(filepath);

        if ((iframe != null) && (iframe != getSelectedFrame())) {
            selectInternalFrame(iframe);
        }

        return iframe;
    }

    /**
     * Finds the open frame whose node path matches, comparing with forward slashes on both sides.
     * A path without an extension returns null, and a .fj, .fs or .jsp path is matched against its
     * .fx source when that file exists, the same redirection findOrCreateEditorForFile applies.
     */
    public InternalFrame findEditorForFile(String filepath) {
        InternalFrame[] iframes = getAllFrames();
        filepath = filepath.replace('\\','/');
        int index = filepath.lastIndexOf('.');

        if (index == -1) {
            return null;
        }

        String first = filepath.substring(0, index);
        String secondExt = filepath.substring(index);
        String sourcePath = first + ".fx";

        if ((secondExt.equalsIgnoreCase(".fj") || secondExt.equalsIgnoreCase(".fs") || secondExt.equalsIgnoreCase(".jsp")) && new File(sourcePath).exists()) {
            filepath = sourcePath;
        }

        for (int i = 0; i < iframes.length; i++) {
            InternalFrame iframe = iframes[i];
            BrowserNode node = iframe.getBrowserNode();

            if ((node != null) && (node.getFilePath().replace('\\','/').equals(filepath))) {
                return iframe;
            }
        }

        return null;
    }

    /**
     * Returns the editor panel of the frame whose node path equals filename after its backslashes
     * are converted; the node path is compared as stored.
     */
    public EditorPanel findEditorPanelForFile(String filename) {
        InternalFrame[] frames = getAllFrames();
        filename = filename.replace('\\','/');

        for (int i = 0; i < frames.length; i++) {
            InternalFrame iframe = frames[i];

            if (iframe.getBrowserNode().getFilePath().equals(filename)) {
                return iframe.getEditorPanel();
            }
        }

        return null;
    }

    /**
     * For a form frame the panel of tab tabIdx is returned; any other frame returns its single
     * editor panel whatever tabIdx is.
     */
    public EditorPanel findEditorPanelForFile(String filename, int tabIdx) {
        InternalFrame[] frames = getAllFrames();
        filename = filename.replace('\\','/');

        for (int i = 0; i < frames.length; i++) {
            InternalFrame iframe = frames[i];
            BrowserNode node = iframe.getBrowserNode();

            if ((node != null) && node.getFilePath().equals(filename)) {
                if (iframe instanceof FormInternalFrame) {
                    FormInternalFrame form = (FormInternalFrame) iframe;

                    return form.getEditorPanel(tabIdx);
                }

                return iframe.getEditorPanel();
            }
        }

        return null;
    }

    /**
     * A path with an extension is looked up directly; one without is tried with each mdiExtensions
     * entry in order, so forms/Orders matches forms/Orders.fx before forms/Orders.h.
     */
    InternalFrame findEditorForPrefix(String filepath) {
        if (filepath.indexOf('.') != -1) {
            return findEditorForFile(filepath);
        }

        for (int i = 0; i < mdiExtensions.length; i++) {
            InternalFrame iframe = findEditorForFile(filepath + mdiExtensions[i]);

            if (iframe != null) {
                return iframe;
            }
        }

        return null;
    }

    /**
     * Snapshot of the desktop tabs in tab order. Callers that close frames loop over this array,
     * so removing a tab does not shift the frames still to be visited.
     */
    public InternalFrame[] getAllFrames() {
        int n = desktop.getTabCount();
        InternalFrame[] iframes = new InternalFrame[n];

        for (int i = 0; i < n; i++) {
            iframes[i] = (InternalFrame) desktop.getComponentAt(i);
        }

        return iframes;
    }

    /**
     * Returns the layout panel of the selected frame only when it is a form; otherwise null.
     */
    public LayoutPanel getCurrentLayoutPanel() {
        InternalFrame frame = getSelectedFrame();

        if ((frame != null) && (frame instanceof FormInternalFrame)) {
            FormInternalFrame form = (FormInternalFrame) frame;

            return form.getLayoutPanel();
        } else {
            return null;
        }
    }

    /**
     * Resolves a help file under the unify.home directory by trying locale folders from most to
     * least specific: language plus country, language alone, then DEFAULT_LOCALE. With locale
     * fr_CA it checks dir/frCA/type, dir/fr/type and dir/enUS/type, and if none exists returns
     * dir/type without checking it. With unify.home unset the path starts with a bare separator.
     */
    public static String getHelpFileName(String dir,String type) {
        Locale l = Locale.getDefault();
        String directory = System.getProperty("unify.home", "");

        String helpFileName = directory + File.separator + dir + File.separator + l.getLanguage() + l.getCountry() + File.separator + type;

        if (new File(helpFileName).exists()) {
            return helpFileName;
        }

        helpFileName = directory + File.separator + dir + File.separator + l.getLanguage() + File.separator + type;

        if (new File(helpFileName).exists()) {
            return helpFileName;
        }

        helpFileName = directory + File.separator + dir + File.separator + DEFAULT_LOCALE + File.separator + type;

        if (new File(helpFileName).exists()) {
            return helpFileName;
        }

        return directory + File.separator + dir + File.separator + type;
    }

    /**
     * Returns a plain file path, not a URL, which is what displayJavadoc hands to
     * displayHTML(String, boolean).
     */
    private static String getHelpFileURL(String dir, String type) {
        return getHelpFileName(dir, type);
    }

    /**
     * Converts a point from aComp's coordinates to the frame's by adding each component's location
     * while walking up the parents. For a point (5, 5) in a component at (10, 20) inside a panel
     * at (100, 0) placed directly in the frame, the result is (115, 25). If the walk reaches null
     * before the frame, the sum so far is returned.
     */
    public Point getIDEPoint(Component aComp, int x, int y) {
        Component aC = aComp;
        int clientX = x;
        int clientY = y;

        while (aC != this && aC != null) {
            Point corner = aC.getLocation();

            clientX += corner.x;
            clientY += corner.y;
            aC = ((Container) aC).getParent();
        }

        return new Point(clientX, clientY);
    }

    int getInnerSplitPaneDividerLocation() {
        return innerSplitPane.getDividerLocation();
    }

    int getInternalFrameCount() {
        return desktop.getTabCount();
    }

    /**
     * Shows the print dialog with the previous printer and attributes preselected. On confirmation
     * the chosen service is remembered and the copy count from the attributes applied, 1 when none
     * was set; on cancel null is returned. A failure to preselect the old service is logged and
     * the dialog opens anyway.
     */
    public PrinterJob getPrinterJob() {
        PrinterJob job = PrinterJob.getPrinterJob();

        if (printService != null) {
            try {
                job.setPrintService(printService);
            } catch (Exception x) {
                UDebug.log(x);
            }
        }
        if (job.printDialog(printerAttrs)) {
            printService = job.getPrintService();

            Copies copies = (Copies) printerAttrs.get(Copies.class);

            job.setCopies((copies == null) ? 1 : copies.getValue());

            return job;
        } else {
            return null;
        }
    }

    /**
     * Null when no tab is open.
     */
    public InternalFrame getSelectedFrame() {

        return (InternalFrame) desktop.getSelectedComponent();

    }

    /**
     * Returns the Windows visual style colour name when a theme is active, otherwise null, also
     * when the toolkit does not report these properties.
     */
    public static String getXPThemeName() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        Boolean desktopR = (Boolean) toolkit.getDesktopProperty(XP_THEME_ACTIVE);
        String colorName = (String) toolkit.getDesktopProperty(XP_COLOR_NAME);

        if ((desktopR != null) && desktopR.booleanValue()) {
            return colorName;
        }

        return null;
    }

    int getOuterSplitPaneDividerLocation() {
        return splitPane.getDividerLocation();
    }

    /**
     * Updates the window title, Windows menu ticks, Make and Compile file items and the file
     * actions for the frame just activated. Desktop.setSelectedIndex and
     * closeInternalFrameWithoutSave call it after the frame's own internalFrameActivated.
     */
    void internalFrameActivated(InternalFrame iframe) {
        // Update the title

        String title = iframe.getTitle();

        setTitle(TITLE + " - " + title + getLevelForTitle());

        // The trailing asterisk stays in the window title but is removed before matching menu
        // items, which updateWindowsMenu labels without it.
        if (title.endsWith("*")) {
            title = title.substring(0, title.length() - 1);
        }

        // Mark the selected menu item and
        // all others not selected.

        for (int i = 0, n = windowsMenu.getItemCount(); i < n; i++) {
            JMenuItem menuItem = windowsMenu.getItem(i);

            if (menuItem instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) menuItem;
                String t = menuItem.getText();
                String t2 = t.substring(t.indexOf(' ') + 1);
                // Item text is "N title", so the part after the first space is compared; every
                // other frame's item is unticked.
                menuItem.setSelected(t2.equals(title));
            }
        }

        //
        // Set the "Make This File" menu label/state.
        //

        boolean tmpAllowEdits=(Project.currentProject != null)
        		&& Project.currentProject.canWrite();
        BrowserNode node = iframe.getBrowserNode();

        // Make and Compile file stay disabled unless the frame is a form, a service, or a function
        // frame whose node is not a property file; refreshMakeFileTitle uses the inverse of the
        // same test. For an eligible frame named Orders the items read MAKE_FILE_ACTION and
        // COMPILE_FILE_ACTION followed by " Orders", enabled only when the current project is
        // writable.
        if (!(iframe instanceof FormInternalFrame)
            && !(iframe instanceof ServiceInternalFrame)
            && (!(iframe instanceof FunctionInternalFrame) || (node instanceof PropertyFileNode)))
        {
            makeFileMenuItem.setText(MAKE_FILE_ACTION);
            makeFileMenuItem.setEnabled(false);
            compileFileMenuItem.setText(COMPILE_FILE_ACTION);
            compileFileMenuItem.setEnabled(false);
        } else {

            if (iframe.getBrowserNode() != null) {
                String formName = iframe.getBrowserNode().getName();
                makeFileMenuItem.setText(MAKE_FILE_ACTION + " " + formName);
                makeFileMenuItem.setEnabled(tmpAllowEdits);
                compileFileMenuItem.setText(COMPILE_FILE_ACTION + " " + formName);
                compileFileMenuItem.setEnabled(tmpAllowEdits);
            }
        }

        // Any activated frame can be closed and printed.
        HashMap actions = IDEActions.getActions();

        for (int i = 0; i < fileActions.length; i++) {
            AbstractAction a = (AbstractAction) actions.get(fileActions[i]);
            a.setEnabled(true);
        }
    }


    public boolean isClosingProject() {
        return closingProject;
    }

    /**
     * isDebuggerShowing, isOutlineShowing and isPropertyShowing report which tab the left notebook
     * shows by comparing the selected component by identity.
     */
    public boolean isDebuggerShowing() {

        return browserNotebook.getSelectedComponent() == debuggerTree;
    }

    public boolean isOutlineShowing() {

        return browserNotebook.getSelectedComponent() == outlinePanel;
    }

    public boolean isPropertyShowing() {

        return browserNotebook.getSelectedComponent() == propertyPanel;
    }

    /**
     * Re-reads key bindings from preferences: menu accelerators, desktop and bookmark actions,
     * each frame's own bindings, then every action's keystroke registered on the content pane,
     * browser, desktop, output panel and toolbar so the shortcut works wherever focus is inside
     * the window. Call it after IDEPreferences.load or after bindings change.
     */
    void loadAccelerators() {
        JMenuBar menubar = getJMenuBar();
        int n = menubar.getMenuCount();

        for (int i = 0; i < n; i++) {
            loadAccelerators(menubar.getMenu(i));
        }

        // Desktop bindings are cleared before re-registration, so keystrokes removed from the
        // preferences stop working there.
        desktop.resetKeyboardActions();
        EditorPanel.registerGoToBookmarkActions();

        InternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) {
            frames[i].loadAccelerators();
        }

        HashMap actions = IDEActions.getActions();

        JComponent pane = (JComponent) getContentPane();
        // The browser's own keystroke table is rebuilt from scratch too.
        Browser.theBrowser.clearKeyStrokes();

        Iterator i = actions.keySet().iterator();

        while (i.hasNext()) {
            String id = (String) i.next();
            Action action = (Action) actions.get(id);
            KeyStroke keyStroke = IDEPreferences.getKeyStroke(id);

            // Actions with no keystroke in the preferences are registered nowhere.
            if (keyStroke != null) {
                Browser.theBrowser.registerKeyStroke(action, keyStroke);
                pane.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                browser.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                desktop.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                outputPanel.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                toolbar.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }
        }
    }

    /**
     * Recurses into submenus and sets each item's accelerator from the keystroke stored under its
     * current text; an item with no stored keystroke gets a null accelerator, removing any
     * previous one.
     */
    void loadAccelerators(JMenu menu) {
        for (int i = 0, n = menu.getItemCount(); i < n; i++) {
            JMenuItem item = menu.getItem(i);

            if (item == null) {
                continue;
            }

            if (item instanceof JMenu) {
                loadAccelerators((JMenu) item);
            } else {
                item.setAccelerator(IDEPreferences.getKeyStroke(item.getText()));
            }
        }
    }

    /**
     * Drops the cached style sheet, reloads styles in every open form, then refreshes the property
     * table so its values reflect the reloaded styles.
     */
    public void loadStyleSheets() {
        TextPane.clearCachedStyleSheet();  // Always reload

        InternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof FormInternalFrame) {
                FormInternalFrame form = (FormInternalFrame) frames[i];
                form.reloadStyles();

            }
        }

        PropertyTable.thePropertyTable.refresh();
    }

    /**
     * Starts the IDE: sets the look and feel, parses arguments, checks licensing, creates the
     * frame, checks the work directory, restores preferences, reopens the project and files, then
     * shows the window and hides the optional window w. Look-and-feel failures are logged and
     * startup continues.
     */
    public static void main(String[] arg, java.awt.Window w) 
    {
        try 
        {
          // On Windows, the system look and feel with mnemonics always drawn on buttons; elsewhere
          // the cross-platform look and feel with a pale yellow tooltip background.
          if (isWindows) 
          {
             UIManager.put("Button.showMnemonics", new Boolean(true));
             UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          } 
          else {
              UIManager.setLookAndFeel (UIManager.getCrossPlatformLookAndFeelClassName ());

              UIManager.put ("ToolTip.background", new javax.swing.plaf.ColorUIResource (255, 255, 220));
          }
        }
        catch (Exception x) 
        {
            UDebug.log(x);
            x.printStackTrace();
        }

        // Installed in the defaults before any frame is built, so every tooltip created afterwards
        // uses ToolTipBorder.
        UIManager.getDefaults().put("ToolTip.border", new ToolTipBorder());

        int debugLevel = UDebug.LEVEL_NO_LOGGING;
        String theProject = null;

        // "-debug" sets the default error level and may be followed by a numeric level; any other
        // argument is taken as the project file, the last one winning. For "-debug 3 proj" the
        // level is 3 and the project proj. For "-debug abc", i has already advanced when parseInt
        // fails, so the level stays at the default and abc is not taken as the project.
        for (int i = 0; i < arg.length; i++) 
        {
            if (arg[i].equals("-debug")) 
            {
                debugLevel = UDebug.DEFAULT_ERROR_LEVEL;

                if (i < (arg.length - 1) && !arg[i + 1].startsWith("-")) 
                {
                    try 
                    {
                       debugLevel = Integer.parseInt(arg[++i]);
                    } 
                    catch (NumberFormatException x) 
                    {
                    }
                }
            } 
            else 
            {
                theProject = arg[i];
            }
        }

        UDebug.initialize(debugLevel);

        try 
        {
           initBufferFlags();

           // Entry 0 of the global buffer must be set for the IDE to run; otherwise the licensing
           // error is shown and the VM exits.
           if (!CacheBuffer.enumGlobalBuffer(0)) 
           {
               displayLicensingError(null);
               System.exit(0);
           }
        } 
        catch (LicenseException ex) 
        { 
            displayLicensingError(ex);
            System.exit(0);
        }

        // TITLE has to be chosen before new IDE(), which sets the window title from it.
        TITLE = allowLotus ? COMPOSER_TITLE : IDE_TITLE;

        defaultLAFName = "default.laf";

        IDE ide = new IDE();

        String unifyWork = System.getProperty("unify.work");

        File dirFile = new File (unifyWork);

        // The unify.work directory must exist and be writable; otherwise it is reported with
        // platform separators and the VM exits.
        if(!(dirFile.exists()) || !(dirFile.canWrite()))
        {
            String unifyWorkPath = unifyWork.replace('\\','/');
            unifyWorkPath = unifyWorkPath.replace('/', File.separatorChar);
            theFrame.displayError(IDEMsg.getMessage("BadUnifyWork",new Object[] {unifyWorkPath}));
            System.exit(0);
        }

        // Default divider proportions, replaced below by the saved positions when preferences
        // load.
        ide.innerSplitPane.setDividerLocation(0.2);
        ide.splitPane.setDividerLocation(0.7);

        try {
            IDEPreferences.load();

            ide.loadAccelerators();
            ide.updateFileMenu();
            ide.desktop.setScrolling(IDEPreferences.scrollDesktop);

            // The saved tab index is used only if the notebook has that many tabs; at this point
            // it holds just the project browser tab, so only index 0 passes.
            if (IDEPreferences.leftHandPanelTab < ide.browserNotebook.getComponentCount()) {
                ide.browserNotebook.setSelectedIndex(IDEPreferences.leftHandPanelTab);
            }

            ide.setBounds(IDEPreferences.windowRect);
            ide.innerSplitPane.setDividerLocation(IDEPreferences.innerSplit);
            ide.splitPane.setDividerLocation(IDEPreferences.outerSplit);
            // With saved divider positions applied, setVisible must not reset them; if loading
            // throws before this line, the flag stays true and setVisible applies the defaults.
            ide.initializeDividerLocation = false;

            if (IDEPreferences.isMaximized) {
                ide.setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        } catch (Exception x) {
            ide.displayError(IDEMsg.getMessage("ProfileLoadingError"),x);
        }

        ide.disableProjectActions();   // After preferences are loaded.

        // A project named on the command line is opened alone; otherwise the last project from
        // preferences is reopened with its expanded tree nodes and open files.
        if (theProject != null) {
            ide.openProject(theProject, true);
        } else if (IDEPreferences.currentProject.length() != 0) {
            boolean projectOpen = ide.openProject(IDEPreferences.currentProject, true);
            Browser.theBrowser.restoreExpandedNodes(IDEPreferences.expandedNodes);
            InternalFrame selectedFrame = null;

            if (projectOpen) {
                for (int i = 0; i < IDEPreferences.openFileNames.length; i++) {
                    String fileName = IDEPreferences.openFileNames[i];

                    // A saved file is reopened only if the project knows it and it exists and is
                    // readable; others are skipped without a message.
                    Project project = (Project.currentProject == null) ? null : Project.currentProject.getProject(fileName);
                    File file = new File(fileName);

		      // openFileTabs is parallel to openFileNames; -1 leaves a notebook frame on its
		      // default tab.
		      int tabIndex = IDEPreferences.openFileTabs[i];

                    if ((project != null) && file.exists() && file.canRead()) {

                        InternalFrame iframe = ide.findOrCreateEditorForFile(fileName);

                        if (iframe instanceof InternalNotebookFrame)
                        {
                           if (tabIndex != -1) ((InternalNotebookFrame)iframe).setSelectedIndex(tabIndex);
                        }

                        // currentFileIndex points into openFileNames, so the selected frame is
                        // restored only if that file could be reopened.
                        if (i == IDEPreferences.currentFileIndex) {
                            selectedFrame = iframe;
                        }
                    }
                }

                if (selectedFrame != null) {
                    ide.selectInternalFrame(selectedFrame);
                }
            } else {
                // A project that failed to open is forgotten, so the next start does not try it
                // again.
                IDEPreferences.currentProject = "";
                IDEPreferences.store();
            }

            ide.updateWindowsMenu();
        }

        // Close and Print are enabled from the saved file list, not from the frames actually
        // reopened.
        boolean openedFileAvailable = IDEPreferences.openFileNames.length != 0;
        HashMap actions = IDEActions.getActions();

        for (int i = 0; i < fileActions.length; i++) {
            AbstractAction a = (AbstractAction) actions.get(fileActions[i]);
            a.setEnabled(openedFileAvailable);
        }

        // Showing the frame runs the overridden setVisible; the extra window is hidden only after
        // the IDE is visible.
        ide.setVisible(true);
        ide.toFront();

        if (w != null) {
           w.setVisible(false);
        }

        // Startup messages appear only now, over the visible frame; an error takes precedence over
        // a warning.
        if (ide.startupError != null) {
            ide.displayError(ide.startupError);
        } else if (ide.startupWarning != null) {
            ide.displayInfo(ide.startupWarning);
        }

        System.gc(); System.gc();
    }

    /**
     * Opens a project file, catching any Throwable. On failure it tries Project.restoreFromBackup
     * and opens again, and the message says whether the backup was used. At startup the message is
     * kept for main to show later, otherwise it appears at once. Returns whether the project
     * opened.
     */
    boolean openProject(String projectFile, boolean startUp) {
        boolean opened = false;

        try {
            opened = openProject(new Project(projectFile));
        } catch (Throwable x) {
            UDebug.log(x);
            boolean restored = false;

            if (Project.restoreFromBackup(projectFile)) {
                try {
                    opened = openProject(new Project(projectFile));
                    restored = true;
                } catch (Throwable xx) {
                }
            }

            String error;

            if (restored) {
                error = IDEMsg.getMessage("ProjectOpenBackup",new Object[] {projectFile});
            } else {
                error = IDEMsg.getMessage("ProjectOpenError",new Object[] {projectFile});
            }

            if (startUp) {
                startupWarning = error;
            } else {
                displayInfo(error);
            }
        }

        return opened;
    }

    /**
     * Makes project the current one: closes the previous project with a save prompt, converts the
     * project if needed, populates the browser, configures source control, stores the path as
     * current in preferences and enables actions to match its access rights. A false return means
     * the new project object was closed without becoming current.
     */
    boolean openProject(Project project) {
        if ((Project.currentProject != null) && !closeProject()) {
            project.close();   // closeProject() returns false if the user cancels.

            return false;
        }

        // A project that NXJConverter.convertIfNeeded rejects is closed and not opened.
        if (!NXJConverter.convertIfNeeded(project)) {
            project.close();

            return false;
        }

        Project.currentProject = project;
        browser.populate(Project.currentProject);
        BeanHandler.refresh();

        // Source control is configured after the first populate; authorization errors are ignored
        // silently, other source control errors are shown, and the project still opens in both
        // cases.
        try {
            SourceControl.configureSourceControlSystem();
        } catch (SourceControlException.AuthorizationError ignore) {
            // ignored
        } catch (SourceControlException ex) {
            theFrame.displayError(ex.getMessage());
        }

        // The tree is populated a second time, after source control is configured.
        browser.populate(Project.currentProject);  // Refresh tree

        Palette.thePalette.populateChooser();

        updateTitle();

        // Preferences are written only when the current project actually changes.
        if (!IDEPreferences.currentProject.equals(project.path)) {
            IDEPreferences.currentProject = project.path;
            IDEPreferences.store();
        }

        NewObjectDialog.setSourceDir(project.getSourceDir());

        HashMap actions = IDEActions.getActions();

        // Project actions are enabled for every project; read-write actions only when
        // project.canWrite() is true.
        for (int i = 0; i < projectActions.length; i++) {
            AbstractAction a = (AbstractAction) actions.get(projectActions[i]);
            a.setEnabled(true);
        }

        if (project.canWrite()) {
            for (int i = 0; i < RWProjectActions.length; i++) {
                String action_name = RWProjectActions[i];
                AbstractAction raw = (AbstractAction) actions.get(action_name);
                // IMPORT_FORM_ACTION stays disabled when the project's targets value has neither
                // bit of the mask 6 set.
                if (action_name.equals(IMPORT_FORM_ACTION) && (Project.currentProject.targets & 6) == 0)
                {
                    // action not available
                }
                else
                {
                    raw.setEnabled(true);                              
                }
            }

            // For a reuse-enabled project the enable-reuse action is turned off; otherwise
            // customize and create-subclass are off. With no database connections the
            // create-database-service action is off.
            if (project.reuseEnabled) {
                AbstractAction enableRauseAction = (AbstractAction) actions.get(ENABLE_REUSE_ACTION);
                enableRauseAction.setEnabled(false);    // Already enabled
            } else {
                AbstractAction cust = (AbstractAction) actions.get(CUSTOMIZE_ACTION);
                AbstractAction subclass = (AbstractAction) actions.get(CREATE_SUBCLASS_ACTION);
                cust.setEnabled(false);
                subclass.setEnabled(false);
            }

            if (project.connections.length == 0) {
                AbstractAction createDataService = (AbstractAction) actions.get(CREATE_DATABASE_SERVICE_ACTION);
                createDataService.setEnabled(false);
            }
        }

        // CUSTOMIZE_ACTION ends disabled whatever the branches above did, and the reimport action
        // keeps its state only when allowLotus is set.
        AbstractAction cust = (AbstractAction) actions.get(CUSTOMIZE_ACTION);                 
        cust.setEnabled(false);    
        AbstractAction r = (AbstractAction) actions.get(REIMPORT_LOTUSDB_ACTION);
        r.setEnabled(r.isEnabled() && allowLotus); 

        // No file is open in the new project yet, so the Make and Compile file items get their
        // plain labels and are disabled.
        makeFileMenuItem.setText(MAKE_FILE_ACTION);
        makeFileMenuItem.setEnabled(false); // New project, no open files yet
        compileFileMenuItem.setText(COMPILE_FILE_ACTION);
        compileFileMenuItem.setEnabled(false);

        // Actions, cached style sheet and palette are refreshed last, once the new project is
        // current.
        IDEActions.refresh();  
        TextPane.clearCachedStyleSheet();  
        palette.reconfigure();

        return true;
    }

    /**
     * Relabels the Make and Compile file items for the selected frame after its name changes,
     * using the same eligibility test as internalFrameActivated; ineligible frames leave the
     * labels as they are. A frame must be selected.
     */
    void refreshMakeFileTitle() {
        InternalFrame frame = getSelectedFrame();
        BrowserNode node = frame.getBrowserNode();

        if ((frame instanceof FormInternalFrame) || (frame instanceof ServiceInternalFrame)
            || ((frame instanceof FunctionInternalFrame) && !(node instanceof PropertyFileNode))) 
        {
            String formName = frame.getBrowserNode().getName();
            makeFileMenuItem.setText(MAKE_FILE_ACTION + " " + formName);
            compileFileMenuItem.setText(COMPILE_FILE_ACTION + " " + formName);
        }
    }

    /**
     * Reloads every open form except frame, compared by identity.
     */
    public void reloadAllButOneForm(FormInternalFrame frame) {
        InternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) 
        {
            InternalFrame candidate = frames[i];

            if ((candidate instanceof FormInternalFrame) && (candidate != frame)) 
            {
                ((FormInternalFrame) candidate).reload();
            }
        }
    }

    /**
     * Binds keyStroke to action whenever focus is anywhere inside the desktop.
     */
    public void registerDesktopAction(AbstractAction action, KeyStroke keyStroke) {
        desktop.registerKeyboardAction(action, "", keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Finds the frame's tab by identity and changes its icon; an unknown frame changes nothing.
     * renameTab below does the same for title and tooltip.
     */
    void refreshTabIcon(InternalFrame frame, Icon icon) {
        InternalFrame[] iframes = getAllFrames();

        for (int i = 0; i < iframes.length; i++) {
            if (iframes[i] == frame) {
                desktop.setIconAt(i, icon);
                break;
            }
        }
    }

    void renameTab(InternalFrame frame, String title, String fullPath) 
    {
        InternalFrame[] iframes = getAllFrames();

        for (int i = 0; i < iframes.length; i++) 
        {
            if (iframes[i] == frame) 
            {
                desktop.setTitleAt(i, title);
                desktop.setToolTipTextAt(i,fullPath);
                break;
            }
        }
    }

    /**
     * Saves every modified frame, then every modified process definition. A property cell being
     * edited is committed first, or cancelled if its value is not accepted, so the edit is applied
     * or dropped before anything is written.
     */
    public void saveAll() {
        if (!PropertyTable.thePropertyTable.stopCellEditing()) 
        {
            PropertyTable.thePropertyTable.cancelCellEditing();
        }

        doingSaveAll = true;
        refreshTagsAfterSaveAll = false;
        InternalFrame[] iframes = getAllFrames();
        InternalFrame selectedFrame = getSelectedFrame();

        boolean selected = false;

        for (int i = 0; i < iframes.length; i++) 
        {
            InternalFrame iframe = iframes[i];

            if (iframe.isModified()) 
            {
                iframe.save();

                // Only the last saved frame decides whether the selected frame is reactivated
                selected = (iframe != selectedFrame);
            }
        }

        // With frames A and B both modified and A selected, B is saved last, so A's activation
        // hook runs again; if only A was modified it does not.
        if (selected) 
        {
           selectedFrame.internalFrameActivated();
        }

        doingSaveAll = false;

        // Process definitions are saved after doingSaveAll is cleared.
        String[] processDefinitions = BPMProcess.getModifiedProcessDefinitions();

        for (int i = 0; i < processDefinitions.length; i++) 
        {
            BPMProcess.saveProcessDefinition(processDefinitions[i]);
        }

        if (refreshTagsAfterSaveAll) 
        {
           TagManager.refresh();
        }
    }
    
    /**
     * Changes the desktop selection only when iframe is not already selected, so the activation
     * hooks in Desktop.setSelectedIndex are not run again for the current tab.
     */
    public void selectInternalFrame(InternalFrame iframe) 
    {

        if (getSelectedFrame() != iframe) 
        {
            desktop.setSelectedComponent(iframe);
        }
    }

    /**
     * Also hides any open popup of these submenus so a disabled submenu does not stay on screen.
     */
    public void setAlignAndSpacingMenusEnabled(boolean b) {
        alignMenu.setEnabled(b);
        verticalMenu.setEnabled(b);
        horizontalMenu.setEnabled(b);
        alignMenu.setPopupMenuVisible(false);
        verticalMenu.setPopupMenuVisible(false);
        horizontalMenu.setPopupMenuVisible(false);
    }

    public void setChangeMenuEnabled(boolean b) {
        changeMenu.setEnabled(b);
    }

    /**
     * Enables the create-database-service action when the current project has any connection and
     * updates the layout DB wizard state. Returns at once while a source control extract is in
     * progress, and needs a current project otherwise.
     */
    public void setConnectionActionsState()
    {
       if (CVSSourceControlSystem.inExtract())
       {
          return;
       }

       AbstractAction a = (AbstractAction) IDEActions.getActions().get(CREATE_DATABASE_SERVICE_ACTION);
       a.setEnabled(Project.currentProject.getSortedConnections().length != 0);
       LayoutPanel.setDBWizardState();
    }

    public void setVisible(boolean b) 
    {
        super.setVisible(true);  

        // On first showing, when no saved divider positions were applied, sets the default
        // proportions now that the frame has its real size, then clears the flag so later calls
        // keep the user's positions.
        if (initializeDividerLocation) 
        {
            innerSplitPane.setDividerLocation(0.2);
            splitPane.setDividerLocation(0.7);
            validate();
            initializeDividerLocation = false;
        }
    }

    public void showBrowser() {
        browserNotebook.setSelectedComponent(browser);

    }


    /**
     * Selecting the debugger tab needs showDebugger(true) first, because
     * JTabbedPane.setSelectedComponent rejects a component that is not one of its tabs;
     * showOutline() and showBrowser() rely on the same.
     */
    public void showDebugger() {
        browserNotebook.setSelectedComponent(debuggerTree);
    }
    
    /**
     * Adds the debugger tab at the end when b is true and removes it when false; repeated calls
     * with the same value change nothing. showOutline and showPropertyTable with a boolean follow
     * the same pattern.
     */
    public void showDebugger(boolean b) {

        int index = browserNotebook.indexOfComponent(debuggerTree);
        
        if (b && (index == -1)) {
            browserNotebook.addTab(IDEMsg.getMessage("DebuggerTabTitle"), null, debuggerTree, IDEMsg.getMessage("DebuggerTabTitle"));
        } else if (!b && (index != -1)) {
            browserNotebook.remove(debuggerTree);
        }

        validate();
    }

    public void showOutline() {
        browserNotebook.setSelectedComponent(outlinePanel);
    }

    public void showOutline(boolean b) {
        int index = browserNotebook.indexOfComponent(outlinePanel);

        if (b && (index == -1)) {
            browserNotebook.addTab(IDEMsg.getMessage("OutlineTabTitle"), null, outlinePanel, IDEMsg.getMessage("OutlineTabTitle"));
        } else if (!b && (index != -1)) {
            browserNotebook.remove(outlinePanel);
        }

        validate();
    }

    /**
     * Adds the properties tab if missing, then selects it.
     */
    public void showPropertyTable() {
        showPropertyTable(true);
        browserNotebook.setSelectedComponent(propertyPanel);

    }

    public void showPropertyTable(boolean b) 
    {
       int index = browserNotebook.indexOfComponent(propertyPanel);

        if (b && (index == -1)) 
        {
            browserNotebook.addTab(IDEMsg.getMessage("PropertiesTabTitle"), null, propertyPanel, IDEMsg.getMessage("PropertiesTabTitle"));
        } 
        else if (!b && (index != -1)) 
        {
           browserNotebook.remove(propertyPanel);
        }

        validate(); 
    }

    /**
     * Any tab switch in the left notebook is passed on to EditorPanel.browserChanged.
     */
    public void stateChanged(ChangeEvent e) {
        EditorPanel.browserChanged();
    }

    /**
     * Toggles the browser side, child 0 of the inner split; toggleOutputWindow toggles the output
     * panel, child 1 of the outer split.
     */
    void toggleBrowserWindow() {
        innerSplitPane.toggleChild(0);
        validate();
    }

    void toggleOutputWindow() {
        splitPane.toggleChild(1);
        validate();
    }

    /**
     * Maps a point from src's coordinates into dest's by converting both to frame coordinates and
     * subtracting dest's origin: a point at (115, 25) in frame terms with dest's origin at (50,
     * 50) becomes (65, -25).
     */
    public Point translatePoint(Component src, int x, int y, Component dest) {
        Point globalPoint = getIDEPoint(src, x, y);
        Point destOrigin = getIDEPoint(dest, 0, 0);

        return new Point(globalPoint.x - destOrigin.x, globalPoint.y - destOrigin.y);
    }

    /**
     * Rebuilds the File menu from scratch: the fixed items, then numbered remembered files and
     * projects. It has to run after rememberedFiles or rememberedProjects change, as closeFile,
     * closeProjectUnconditional and main do.
     */
    void updateFileMenu() {
        //
        // Update the dynamic menu items.
        //

        final MnemonicMessage SOURCE_CONTROL_MM = IDEMsg.getMnemonicMessage("SOURCE_CONTROL");

        // A fresh source control submenu is built each time because removeAll below drops the old
        // one with the rest of the menu.
        IDEMenu sourceControlMenu = new IDEMenu(SOURCE_CONTROL_MM.getText());
        sourceControlMenu.setMnemonic(SOURCE_CONTROL_MM.getMnemonic());
        sourceControlMenu.addAction(CHECKIN_ACTION, checkinMM.getMnemonic());
        sourceControlMenu.addAction(CHECKOUT_LATEST_ACTION, checkoutLatestMM.getMnemonic());
        sourceControlMenu.addAction(CHECKOUT_ACTION, checkoutMM.getMnemonic());
        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(AUTO_MERGE_ACTION, autoMergeMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_ACTION, mergeMM.getMnemonic());
        sourceControlMenu.addAction(REVIEW_ACTION, reviewMM.getMnemonic());
 sourceControlMenu.addSeparator();
 sourceControlMenu.addAction(ADD_TO_SOURCE_CONTROL_ACTION,addToSourceControlMM.getMnemonic());
 sourceControlMenu.addAction(CLEAR_SOURCE_CONTROL_ACTION,clearSourceControlMM.getMnemonic());
        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(CHECKIN_PROJECT_ACTION, checkinProjectMM.getMnemonic());
        sourceControlMenu.addAction(RETRIEVE_ACTION, retrieveMM.getMnemonic());
        sourceControlMenu.addAction(AUTO_MERGE_PROJECT_ACTION, autoMergeProjectMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_FROM_LOG_ACTION, mergeFromLogMM.getMnemonic());
        sourceControlMenu.addAction(MERGE_TO_LEVEL_ACTION, mergeToLevelMM.getMnemonic());

        sourceControlMenu.addSeparator();
        sourceControlMenu.addAction(PROPERTIES_ACTION, propertiesMM.getMnemonic()).setText(PROPERTIES);

        fileMenu.removeAll();

        fileMenu.addAction(NEW_PROJECT_ACTION, newProjectMM.getMnemonic());
        fileMenu.addAction(NEW_OBJECT_ACTION, newObjectMM.getMnemonic());
        fileMenu.addAction(OPEN_PROJECT_ACTION, openProjectMM.getMnemonic());
        fileMenu.addAction(OPEN_ACTION, openMM.getMnemonic());
        fileMenu.addAction(CLOSE_PROJECT_ACTION, closeProjectMM.getMnemonic());
        fileMenu.addAction(CLOSE_ACTION, closeMM.getMnemonic());
        fileMenu.addAction(CLOSE_ALL_ACTION, closeAllMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.addAction(SAVE_ACTION, saveMM.getMnemonic());
        fileMenu.addAction(SAVE_AS_ACTION, saveAsMM.getMnemonic());
        fileMenu.addAction(SAVE_ALL_ACTION, saveAllMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.add(sourceControlMenu);
        fileMenu.addSeparator();
        fileMenu.addAction(LOCALIZE_ACTION, localizeMM.getMnemonic());
        fileMenu.addSeparator();

        if (allowAccellImport) {
            fileMenu.addAction(IMPORT_ACTION, importMM.getMnemonic());
            fileMenu.addSeparator();
        }

        fileMenu.addAction(IMPORT_OBJECT_ACTION, importObjectMM.getMnemonic());
        fileMenu.addAction(IMPORT_PROJECT_ACTION, importProjectMM.getMnemonic());
        fileMenu.addAction(EXPORT_OBJECT_ACTION, exportObjectMM.getMnemonic());

        fileMenu.addSeparator();
        fileMenu.addAction(REIMPORT_LOTUSDB_ACTION, reimportLotusDBMM.getMnemonic());
        fileMenu.addSeparator();

        if (allowUserDefinedDataSources) {
            fileMenu.addAction(CREATE_DATA_SOURCE_ACTION, createDataSourceMM.getMnemonic());
        }

        fileMenu.addAction(CREATE_DEFAULT_FORMS_ACTION, createDefaultFormsMM.getMnemonic());

        fileMenu.addAction(CREATE_DATABASE_SERVICE_ACTION, createDatabaseServiceMM.getMnemonic());

        fileMenu.addAction(CREATE_WEB_SERVICE_ACTION, createWebServiceMM.getMnemonic());

        fileMenu.addAction(CREATE_SUBCLASS_ACTION, createSubclassMM.getMnemonic());
        fileMenu.addAction(CREATE_LIBRARY_ACTION, createLibraryMM.getMnemonic());

        fileMenu.addSeparator();
        fileMenu.addAction(PRINT_ACTION, printMM.getMnemonic());
        fileMenu.addSeparator();
        fileMenu.addAction(EXIT_ACTION, exitMM.getMnemonic());

        // Remembered files are numbered from 1 and projects continue the count, so with two files
        // the first project is entry 3; each entry's digit from DIGITS is its mnemonic.
        if (IDEPreferences.rememberedFiles.length > 0) {
            fileMenu.addSeparator();

            for (int i = 0; i < IDEPreferences.rememberedFiles.length; i++) {
                String file = IDEPreferences.rememberedFiles[i];
                char mnemonic = DIGITS.charAt(i + 1);
                fileMenu.addAction(new OpenRememberedFileAction(file, i + 1), mnemonic);
            }
        }

        if (IDEPreferences.rememberedProjects.length > 0) {
            fileMenu.addSeparator();

            int numFiles = IDEPreferences.rememberedFiles.length;

            for (int i = 0; i < IDEPreferences.rememberedProjects.length; i++) {
                String project = IDEPreferences.rememberedProjects[i];
                int index = i + numFiles + 1;
                char mnemonic = DIGITS.charAt(index);
                fileMenu.addAction(new OpenRememberedProjectAction(project, index), mnemonic);
            }
        }
    }

    /**
     * The window title is TITLE plus the selected frame's title when any frame is open, followed
     * by the source control level.
     */
    void updateTitle() {
        InternalFrame[] iframes = getAllFrames();
        InternalFrame selectedFrame = getSelectedFrame();

        if (iframes.length == 0) {
            setTitle(TITLE + getLevelForTitle());
        } else {
            String title = selectedFrame.getTitle();
            setTitle(TITLE + " - " + title + getLevelForTitle());
        }
    }

    /**
     * Rebuilds the Windows menu with one check box per frame labelled "N title", N counted from 1
     * and the trailing asterisk dropped; the selected frame's item is ticked. Only entries 1 to 9
     * get their digit as mnemonic, since index has length 1 only for those. Each item reports back
     * to actionPerformed.
     */
    void updateWindowsMenu() {
        windowsMenu.removeAll();

        InternalFrame[] iframes = getAllFrames();
        InternalFrame selectedFrame = getSelectedFrame();

        for (int i = 0; i < iframes.length; i++) {
            String index = Integer.toString(i + 1);
            String t = iframes[i].getTitle();

            if (t.endsWith("*")) {
                t = t.substring(0, t.length() - 1);
            }

            String title = index + " " + t;
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(title);

            if (index.length() == 1) {
                menuItem.setMnemonic(index.charAt(0));
            }

            menuItem.setSelected(iframes[i] == selectedFrame);
            menuItem.addActionListener(this);
            windowsMenu.add(menuItem);
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
    }

    /**
     * Runs whenever the main window is activated. If a Find or Replace dialog owned by it asks for
     * focus, that dialog is brought to the front and nothing else happens. Otherwise, unless a
     * source control reload is pending, it offers to reload changed files, refreshes the tree,
     * reloads out-of-date icons and generated code in open forms and services, and returns focus
     * to the active editor.
     */
    public void windowActivated(WindowEvent e) {
        Window[] ownedWindows = getOwnedWindows();

        for (int i = 0; i < ownedWindows.length; i++) {
            Window ownedWindow = ownedWindows[i];

            if (ownedWindow instanceof ReplaceDialog) {
                ReplaceDialog replaceDialog = (ReplaceDialog) ownedWindow;

                if (replaceDialog.shouldGrabFocus()) {
                    replaceDialog.toFront();

                    return;
                }

            } else if (ownedWindow instanceof FindDialog) {
                FindDialog findDialog = (FindDialog) ownedWindow;

                if (findDialog.shouldGrabFocus()) {
                    findDialog.toFront();

                    return;
                }
            }
        }

        if (SourceControl.isReloadPending()) {
            return;
        }

        ReloadAllDialog.display();
        Browser.theBrowser.valueChanged(null);    // The browser tree

        Set outOfDateIcons = LayoutPanel.getOutOfDateIconNames();
        InternalFrame[] frames = getAllFrames();

        for (int i = 0; i < frames.length; i++) 
        {
            if (frames[i] instanceof FormInternalFrame) 
            {
                FormInternalFrame iframe = (FormInternalFrame) frames[i];
                iframe.reloadIcons(outOfDateIcons);
                iframe.reloadGeneratedCode();
            } 
            else if (frames[i] instanceof ServiceInternalFrame) 
            {                
                ServiceInternalFrame iframe = (ServiceInternalFrame) frames[i];
                iframe.reloadGeneratedCode();
            }
        }

        // Focus goes to the selected notebook page, unwrapping a scroll pane to the first
        // component of its viewport, or for a function frame to its editor panel through
        // focusGained with a null event.
        InternalFrame activeFrame = getSelectedFrame();

        if (activeFrame != null) 
        {
            if (activeFrame instanceof InternalNotebookFrame) 
            {
                JComponent c = (JComponent) ((InternalNotebookFrame) activeFrame).getSelectedComponent();

                if (c != null) 
                {
                    if (c instanceof JScrollPane) 
                    {
                        JScrollPane sp = (JScrollPane) c;
                        c = (JComponent) sp.getViewport().getComponent(0);
                    }

                    c.requestFocus();
                }
            } 
            else if (activeFrame instanceof FunctionInternalFrame) 
            {
                FunctionInternalFrame f = (FunctionInternalFrame) activeFrame;
                EditorPanel p = f.getEditorPanel();

                if (p != null) 
                {
                    p.focusGained((FocusEvent) null);
                }
            }
        }
    }
    
    public void windowClosed(WindowEvent evt) {
    }
    
    /**
     * Closing the window goes through exit and its save prompt.
     */
    public void windowClosing(WindowEvent evt) {
        exit();
    }

    public void windowDeactivated(WindowEvent evt) {
    }

    public void windowDeiconified(WindowEvent evt) {
    }

    public void windowIconified(WindowEvent evt) {
    }

    /**
     * Refreshes the browser on first showing when a project was opened during startup.
     */
    public void windowOpened(WindowEvent evt) {
        if (Project.currentProject != null) {
            Browser.theBrowser.refresh();
        }
    }


    /**
     * Editor desktop: a tab pane whose tabs are InternalFrames, with a right-click Close popup and
     * activation hooks on every selection change. The tab UI is the Windows one on Windows and the
     * basic one elsewhere, each replacing the mouse handler to show the popup.
     */
    class Desktop extends TabbedPane implements ActionListener {
        private JPopupMenu popup = new UJPopupMenu();

        Desktop() {
            super(JTabbedPane.TOP);

            if (isWindows) {
                setUI(new MyWindowsDesktopUI());
            } 
            else 
            {
               setUI(new MyBasicDesktopUI());
            }

            // The single Close item closes the selected frame through closeInternalFrame, so an
            // unsaved frame still gets the save prompt.
            JMenuItem item = new JMenuItem("Close");
            item.addActionListener(this);
            popup.add(item);
            popup.setLightWeightPopupEnabled(false);
        }

        public void actionPerformed(ActionEvent evt) {
            InternalFrame iframe = (InternalFrame) getSelectedComponent();

            IDE.theFrame.closeInternalFrame(iframe);
        }

        /**
         * Scroll layout keeps all tabs on one row with arrows; wrap layout stacks rows. main
         * chooses it from IDEPreferences.scrollDesktop.
         */
        void setScrolling(boolean scroll) {
            setTabLayoutPolicy(scroll ? JTabbedPane.SCROLL_TAB_LAYOUT : JTabbedPane.WRAP_TAB_LAYOUT);
        }

        /**
         * Runs the frame's and the IDE's activation hooks whenever the selection moves to another
         * tab. Nothing runs if index is already selected, and no hook runs if the new selection is
         * empty.
         */
        public void setSelectedIndex(int index) 
        {
            if (index != getSelectedIndex()) 
            {
                super.setSelectedIndex(index);

                InternalFrame iframe = (InternalFrame) getSelectedComponent();

                if (iframe != null) 
                {
                    iframe.internalFrameActivated();
                    IDE.this.internalFrameActivated(iframe); // Not called from JTabbedPane
                }
            }
        }

        class MyBasicDesktopUI extends BasicTabbedPaneUI 
        {
            class MyMouseHandler extends MouseHandler 
            {
       
                MyMouseHandler()
                {
                }
               
                /**
                 * A right-button release over a tab shows the Close popup at the mouse position;
                 * releases outside any tab are ignored.
                 */
                public void mouseReleased(MouseEvent e) 
                {
                        if (e.isMetaDown()) 
                        {
                           int x = e.getX();
                           int y = e.getY();
                           
                           int index = Desktop.this.indexAtLocation(x, y);
                           
                           if (index != -1) 
                           {
                              Desktop.this.popup.show(e.getComponent(), x, y);
                           }
                        }
                 }
            }

            protected MouseListener createMouseListener() 
            {
                return new MyMouseHandler();
            }

            /**
             * With no tabs open, the whole pane is filled with the look and feel's scrollbar thumb
             * colour instead of drawing an empty content border.
             */
            protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) 
            {
               
               if (tabPane.getTabCount() == 0) 
               {
                  int width = tabPane.getWidth();
                  int height = tabPane.getHeight();
                  g.setColor(UIManager.getColor("ScrollBar.thumb"));
                  g.fillRect(0,0,width,height);
               }
               else
               {
                  super.paintContentBorder(g, tabPlacement, selectedIndex);
               }
            }
        }

        class MyWindowsDesktopUI extends WindowsTabbedPaneUI 
        {
            class MyMouseHandler extends MouseHandler 
            {
                public void mouseReleased(MouseEvent e) 
                {
                    if (e.isMetaDown()) 
                    {
                        Component c = e.getComponent();
                        int x = e.getX();
                        int y = e.getY();

                        // Event coordinates are relative to whichever child received the click, so
                        // locations are added up to the Desktop before indexAtLocation, and the
                        // popup is shown relative to the Desktop.
                        while (c != Desktop.this) 
                        {
                            Point location = c.getLocation();
                            x += location.x;
                            y += location.y;
                            c = ((Container) c).getParent();
                        }

                        int index = Desktop.this.indexAtLocation(x, y);

                        if (index != -1) 
                        {
                            Desktop.this.popup.show(c, x, y);
                        }
                    }
                }
            }
            
            protected MouseListener createMouseListener() 
            {
                return new MyMouseHandler();
            }
        }
        
    }

    /**
     * JMenu that builds items from the shared action map by id, applying mnemonics and any
     * accelerator saved in preferences.
     */
    class IDEMenu extends JMenu {
        private ButtonGroup buttonGroup;

        public IDEMenu(String menuName) {
            super(menuName);
        }

        /**
         * Returns the new item. An unknown id is logged and gets a plain item that is not added to
         * this menu, so callers can still call methods on the result.
         */
        public JMenuItem addAction(String id, int mnemonic) 
        {
            AbstractAction a = (AbstractAction) IDEActions.getActions().get(id);
            KeyStroke ks = IDEPreferences.getKeyStroke(id);

            if (a == null) 
            {
                UDebug.log(id);
                return new JMenuItem(id);
            }

            JMenuItem item = add(a);
            item.setMnemonic(mnemonic); 

            if (ks != null)
            {
                item.setAccelerator(ks);
            }

            return item;
        }

        /**
         * For actions built on the spot, such as remembered-file entries; no accelerator is looked
         * up.
         */
        public JMenuItem addAction(AbstractAction a, int mnemonic) {
            JMenuItem item = add(a);
            item.setMnemonic(mnemonic); 
            return item;
        }

        /**
         * The check box starts selected; it expects the id to exist in the action map.
         */
        public JCheckBoxMenuItem addCheckBoxAction(String id, int mnemonic) {
            AbstractAction a = (AbstractAction) IDEActions.getActions().get(id);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(a);
            KeyStroke ks = IDEPreferences.getKeyStroke(id);
            add(item); 
            item.setMnemonic(mnemonic); 

            if (ks != null) 
            {
                item.setAccelerator(ks);
            }

            item.setSelected(true);

            return item;
        }

        /**
         * Radio items added through one menu share a ButtonGroup created on first use, so
         * selecting one deselects the others. The item listens to the action directly rather than
         * being bound to it.
         */
        public JRadioButtonMenuItem addRadioButton(String id, int mnemonic) {
            AbstractAction a = (AbstractAction) IDEActions.getActions().get(id);

            String name = (String) a.getValue(Action.NAME);
            Icon icon = (Icon) a.getValue(Action.SMALL_ICON);

            JRadioButtonMenuItem item = new JRadioButtonMenuItem(name, icon);

            item.addActionListener(a);
            item.setMnemonic(mnemonic); 

            if (buttonGroup == null) 
            {
                buttonGroup = new ButtonGroup();
            }

            buttonGroup.add(item);
            add(item); 

            return item;
        }

        /**
         * After the normal deselection, hides every submenu's popup and repaints the frame.
         */
        protected void fireMenuDeselected() {
            super.fireMenuDeselected();

            Component[] comps = getMenuComponents();

            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof JMenu) {
                    ((JMenu) comps[i]).getPopupMenu().setVisible(false);  // Fixes missing deselect bug...
                }
            }

            IDE.this.repaint();
        }
    }

    /**
     * Top strip holding toolbar and palette with no layout manager; doLayout and getPreferredSize
     * use the same test to choose one row or two.
     */
    class InnerToolbarPanel extends JPanel {
        private boolean multiRow;

        /**
         * One row when both preferred widths fit within the frame width and both preferred heights
         * are equal; the toolbar takes its preferred width at the left and the palette the rest.
         * With a frame 800 wide, a toolbar 500 wide and a palette 250 wide, both 30 high, the
         * palette spans x 500 to 800. Otherwise the palette goes under the toolbar with a 2 pixel
         * gap and multiRow is set.
         */
        public void doLayout() {
            palette.invalidate();
            Dimension size = IDE.this.getSize();

            Dimension toolbarPrefSize = toolbar.getPreferredSize();
            Dimension palettePrefSize = palette.getPreferredSize();

            if (((toolbarPrefSize.width + palettePrefSize.width) <= size.width) && (toolbarPrefSize.height == palettePrefSize.height)) {
                int height = Math.max(toolbarPrefSize.height, palettePrefSize.height);
                int toolbarHeightAdjust = (height - toolbarPrefSize.height) / 2;
                int paletteHeightAdjust = (height - palettePrefSize.height) / 2;

                toolbar.setBounds(0, toolbarHeightAdjust, toolbarPrefSize.width, toolbarPrefSize.height);
                palette.setBounds(toolbarPrefSize.width, paletteHeightAdjust, size.width - toolbarPrefSize.width, palettePrefSize.height);
                multiRow = false;
            } else 
            {
                toolbar.setBounds(0, 0, toolbarPrefSize.width, toolbarPrefSize.height);
                palette.setBounds(0, toolbarPrefSize.height+2, palettePrefSize.width, palettePrefSize.height);
                multiRow = true;
            }

            toolbar.validate();
            palette.validate();
        }

        /**
         * Matches doLayout: one row takes the full frame width and the shared height; two rows
         * take the wider of the two widths and both heights plus the 2 pixel gap, for example 30 +
         * 40 + 2 = 72.
         */
        public Dimension getPreferredSize() {

            toolbar.invalidate();
            
            Dimension size = IDE.this.getSize();

            Dimension toolbarPrefSize = toolbar.getPreferredSize();
            Dimension palettePrefSize = palette.getPreferredSize();

            if (((toolbarPrefSize.width + palettePrefSize.width) <= size.width) && (toolbarPrefSize.height == palettePrefSize.height)) 
            {
                return new Dimension(size.width, Math.max(toolbarPrefSize.height, palettePrefSize.height));
            }
            else 
            {
                return new Dimension(Math.max(toolbarPrefSize.width, palettePrefSize.width), toolbarPrefSize.height + palettePrefSize.height+2);
            }
        }

        /**
         * In two-row mode draws a dark line and a light line just under the toolbar, across the 2
         * pixel gap, as an etched divider.
         */
        public void paint(Graphics g) 
        {
            super.paint(g);

            if (multiRow) {
                int width = getWidth();
                int height = toolbar.getHeight();

                g.setColor(getBackground().darker());
                g.drawLine(0, height, width - 1, height);
                g.setColor(getBackground().brighter());
                g.drawLine(0, height + 1, width - 1, height + 1);
            }
        }
    }

    /**
     * File menu entry for a remembered file, labelled with its number and shortened path such as
     * "2 C:\p\forms\Orders.fx"; choosing it opens or activates that file's editor.
     */
    class OpenRememberedFileAction extends AbstractAction {
        private String path;

        OpenRememberedFileAction(String path, int n) {
            super(Integer.toString(n) + " " + buildFileMenuTitle(path));
            this.path = path;
        }

        public void actionPerformed(ActionEvent evt) {
            InternalFrame iframe = theFrame.findOrCreateEditorForFile(path);

            if (iframe != null) {
                selectInternalFrame(iframe);
            }
        }
    }

    /**
     * File menu entry for a remembered project; it opens the project outside startup, so errors
     * appear at once and the current project is closed first with a save prompt.
     */
    class OpenRememberedProjectAction extends AbstractAction {
        private String path;

        OpenRememberedProjectAction(String path, int n) {
            super(Integer.toString(n) + " " + buildFileMenuTitle(path));
            this.path = path;
        }

        public void actionPerformed(ActionEvent evt) {
            openProject(path, false);
        }
    }

    /**
     * Tooltip border installed by main: a 1 pixel black line, with 10 pixel insets on every side
     * for tooltips whose text contains <html>; plain tips get the line border's normal insets.
     */
    static class ToolTipBorder extends LineBorder {
        ToolTipBorder() {
            super(Color.black, 1);
        }

        public Insets getBorderInsets(Component c) {
         if (c instanceof JToolTip) 
         {
            String tip = ((JToolTip) c).getTipText();
            
            if ((tip != null) && (tip.indexOf("<html>") != -1)) 
            {
                return new Insets(10, 10, 10, 10);
            }
         }

         return super.getBorderInsets(c);
      }
   }
}
