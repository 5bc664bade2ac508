/*
 * Maps message keys to text taken from the resource bundle named com.torrovo.nxj.ide.IDE, so the
 * rest of the designer can fetch messages without handling the bundle itself. Each public constant
 * holds a key string, and callers pass one of these keys to one of the three static lookup
 * methods. All three methods share one MessageResourceBundle kept in a static field. Whichever
 * method is called first creates it, so no setup call has to come before a lookup. The plain,
 * parameterised and mnemonic lookups differ only in what they pass to the bundle and how they wrap
 * its answer.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MessageResourceBundle;
import com.torrovo.i18n.MnemonicMessage;

/**
 * Description: A static class for reading messages from message bundles
 * associated with the designer.
 */

public final class IDEMsg {

  /**
   * Each constant in this list holds a value equal to its own field name, so a call site reads as
   * the key it looks up. Changing a value changes which bundle entry is fetched, while renaming a
   * field alone does not. A field named String does not clash with the type String in declarations
   * such as getMessage(String key), because Java reads a name in a type position as a type.
   */
  public static final String String = "String";
  public static final String FieldOrder = "FieldOrder";
  public static final String ErrorSavingForm = "ErrorSavingForm";
  public static final String Jboss = "Jboss";
  public static final String PushToServerTitle = "PushToServerTitle";
  /**
   * Keys with the PROPERTY_HELP_ prefix are mixed in with all the others rather than grouped. The
   * order of these declarations has no effect on lookup, because a key is matched only by its
   * string value.
   */
  public static final String PROPERTY_HELP_SHOW_CELL_BORDERS = "PROPERTY_HELP_SHOW_CELL_BORDERS";
  public static final String MakeMsg_MissingProjectName = "MakeMsg_MissingProjectName";
  public static final String RenameReferencesMsg = "RenameReferencesMsg";
  public static final String ErrorSaving = "ErrorSaving";
  public static final String ClassesMM = "ClassesMM";
  /**
   * Upper-case keys with underscores, camel-case keys and keys ending in MM all go through the
   * same lookup. The whole string, prefix and suffix included, must match the entry stored in the
   * bundle.
   */
  public static final String CVS_CANT_DELETE_MERGE = "CVS_CANT_DELETE_MERGE";
  public static final String GridSpacingCharcterModeInvalid = "GridSpacingCharcterModeInvalid";
  public static final String DefaultDatabaseConnLabel = "DefaultDatabaseConnLabel";
  public static final String ReportDSODesigner = "ReportDSODesigner";
  public static final String ErrorRenamingFields = "ErrorRenamingFields";
  public static final String ROLE_Delete = "ROLE_Delete";
  public static final String DATA_SOURCE_INITIALIZE_COMMENT = "DATA_SOURCE_INITIALIZE_COMMENT";
  public static final String SelectScriptTitle = "SelectScriptTitle";
  public static final String CreateDataSourceTypeMappingMessage = "CreateDataSourceTypeMappingMessage";
  public static final String BadUser = "BadUser";
  public static final String confirmIncludeWASPJars = "confirmIncludeWASPJars";
  public static final String AddToSourceControlTitle = "AddToSourceControlTitle";
  public static final String GlobalMM = "GlobalMM";
  public static final String CVS_BAD_CVS_INSTALLATION_ERROR = "CVS_BAD_CVS_INSTALLATION_ERROR";
  public static final String ChangeWidthToPixels = "ChangeWidthToPixels";
  public static final String PROPERTY_HELP_LINKS = "PROPERTY_HELP_LINKS";
  public static final String LauncherTitle = "LauncherTitle";
  public static final String PREVIOUS_OBJECT_ACTION = "PREVIOUS_OBJECT_ACTION";
  public static final String AlignCenterAction = "AlignCenterAction";
  public static final String StartDefServerService = "StartDefServerService";
  public static final String JndiProperties = "JndiProperties";
  public static final String PasswordMM = "PasswordMM";
  public static final String Aborted = "Aborted";
  public static final String SELECT_CONTAINER_ACTION = "SELECT_CONTAINER_ACTION";
  public static final String TagInvalid = "TagInvalid";
  public static final String UnableToCreatePrefs = "UnableToCreatePrefs";
  public static final String ErrorLoadingImage1 = "ErrorLoadingImage1";
  public static final String LotusServerMM = "LotusServerMM";
  public static final String RenameFile = "RenameFile";
  public static final String ImportLotusDatabase = "ImportLotusDatabase";
  public static final String ErrorRenamingTempFile = "ErrorRenamingTempFile";
  public static final String IncludeInEarMM = "IncludeInEarMM";
  public static final String EntryPointNotUnique = "EntryPointNotUnique";
  public static final String PROPERTY_HELP_READERS_FIELD = "PROPERTY_HELP_READERS_FIELD";
  public static final String LauncherType = "LauncherType";
  public static final String NXJADMIN_PREFS = "NXJADMIN_PREFS";
  public static final String ROLE_EMPTY = "ROLE_EMPTY";
  public static final String UndefinedValueLAF = "UndefinedValueLAF";
  public static final String Merge_Security_DB_Tile = "Merge_Security_DB_Tile";
  public static final String MergeToLevelMM = "MergeToLevelMM";
  public static final String LotusCreating = "LotusCreating";
  public static final String CVS_CHANGE_PROJECT_NAME = "CVS_CHANGE_PROJECT_NAME";
  /**
   * Keys ending in _ACTION are plain strings like the rest. Nothing in this class binds them to
   * any action object; they only select bundle text.
   */
  public static final String ADD_ENTRY_POINT_ACTION = "ADD_ENTRY_POINT_ACTION";
  public static final String PROPERTY_HELP_INCLUDES = "PROPERTY_HELP_INCLUDES";
  public static final String AppDes = "AppDes";
  public static final String MessageSelectorMM = "MessageSelectorMM";
  public static final String Upgrading = "Upgrading";
  public static final String CreateRuntimeDataSourceTitle = "CreateRuntimeDataSourceTitle";
  /**
   * EVENT_ keys are looked up exactly like every other key here. Any link to real events lies in
   * the callers, not in this class.
   */
  public static final String EVENT_ON_NEXT_RECORD = "EVENT_ON_NEXT_RECORD";
  public static final String DB_WIZARD_ACTION = "DB_WIZARD_ACTION";
  public static final String CVS_CANT_WRITE_DIFFS = "CVS_CANT_WRITE_DIFFS";
  public static final String CLASS_FONT_TAG = "CLASS_FONT_TAG";
  public static final String BeginningOfWord = "BeginningOfWord";
  public static final String CantAddExportFiles = "CantAddExportFiles";
  /**
   * The leading underscore is part of the key itself. The bundle entry must therefore begin with
   * the same underscore for a lookup to match it.
   */
  public static final String _NXJTextareaCaption = "_NXJTextareaCaption";
  public static final String CVS_ALREADY_CHECKED_IN = "CVS_ALREADY_CHECKED_IN";
  public static final String Help_AboutMM = "Help_AboutMM";
  public static final String ErrorLoadingClassPleaseCompile = "ErrorLoadingClassPleaseCompile";
  public static final String PROPERTY_HELP_STORE_FORMAT = "PROPERTY_HELP_STORE_FORMAT";
  public static final String BlankDriverError = "BlankDriverError";
  public static final String LoginFailedTitle = "LoginFailedTitle";
  public static final String PROPERTY_HELP_OUTER_DATA_VIEW = "PROPERTY_HELP_OUTER_DATA_VIEW";
  public static final String ImportOptions = "ImportOptions";
  public static final String NEW_JAVASCRIPT_ACTION = "NEW_JAVASCRIPT_ACTION";
  public static final String UseLotusDataModel = "UseLotusDataModel";
  public static final String ServiceNotCompiled = "ServiceNotCompiled";
  public static final String IFXSVRMM = "IFXSVRMM";
  public static final String invalidTimeCol = "invalidTimeCol";
  public static final String PROPERTY_HELP_FIELD_OR_PROPERTY = "PROPERTY_HELP_FIELD_OR_PROPERTY";
  public static final String LotusForms = "LotusForms";
  public static final String IncludeInEar2MM = "IncludeInEar2MM";
  public static final String SERVLET_URL = "SERVLET_URL";
  public static final String MaximumErrorsMM = "MaximumErrorsMM";
  public static final String LAST_CHANGE_ACTION = "LAST_CHANGE_ACTION";
  public static final String CVS_DUPLICATE_OBJECT = "CVS_DUPLICATE_OBJECT";
  public static final String DetailTableColumnError = "DetailTableColumnError";
  public static final String PROPERTY_HELP_NXJ_TOOLBAR = "PROPERTY_HELP_NXJ_TOOLBAR";
  public static final String PROPERTY_HELP_VALIDATION_COMMANDS = "PROPERTY_HELP_VALIDATION_COMMANDS";
  public static final String Findable = "Findable";
  public static final String MOVE_TAB_DOWN_ACTION = "MOVE_TAB_DOWN_ACTION";
  public static final String ProjectOpenError = "ProjectOpenError";
  public static final String SERVLET_NO_CLASS_ERROR = "SERVLET_NO_CLASS_ERROR";
  public static final String TagValue = "TagValue";
  public static final String ImportLotusParseError = "ImportLotusParseError";
  public static final String DefaultRoleRules = "DefaultRoleRules";
  public static final String CVS_NOT_EMPTY_REPOSITORY = "CVS_NOT_EMPTY_REPOSITORY";
  public static final String DeleteReferencesMsg = "DeleteReferencesMsg";
  public static final String AcrobatReaderLaunchError = "AcrobatReaderLaunchError";
  public static final String PROPERTY_HELP_STORAGE_VARIABLE = "PROPERTY_HELP_STORAGE_VARIABLE";
  public static final String MustBeAccellWebRuntime = "MustBeAccellWebRuntime";
  public static final String CSSNotRendered = "CSSNotRendered";
  public static final String CVS_CANT_LOGIN = "CVS_CANT_LOGIN";
  public static final String EVENT_ON_FIND = "EVENT_ON_FIND";
  public static final String ConfirmDelete = "ConfirmDelete";
  public static final String LotusSkipDataMM = "LotusSkipDataMM";
  public static final String AlreadyHaveAFileInFS = "AlreadyHaveAFileInFS";
  public static final String Default = "Default";
  public static final String SaveBeforeReviewMessage = "SaveBeforeReviewMessage";
  public static final String CVS_CANT_FIND_PROJECT = "CVS_CANT_FIND_PROJECT";
  public static final String ReportErrorCreatingDesigner = "ReportErrorCreatingDesigner";
  public static final String Delete = "Delete";
  public static final String MissingTop = "MissingTop";
  public static final String AcrobatReader = "AcrobatReader";
  public static final String SELECT_ROW_ACTION = "SELECT_ROW_ACTION";
  public static final String ADD_LIBRARY_ACTION = "ADD_LIBRARY_ACTION";
  public static final String SearchDir = "SearchDir";
  /**
   * The trailing digit is just another character of the key. It is not an index into a list of
   * messages, and no numbering scheme is applied here.
   */
  public static final String PortMM1 = "PortMM1";
  public static final String NO_SUCH_CONNECTOR_TYPE = "NO_SUCH_CONNECTOR_TYPE";
  public static final String Login = "Login";
  public static final String IMPORT_PROJECT_ACTION = "IMPORT_PROJECT_ACTION";
  public static final String PROPERTY_HELP_STYLE_CLASS = "PROPERTY_HELP_STYLE_CLASS";
  public static final String Merge_Security_DB = "Merge_Security_DB";
  public static final String KeyStrokeError = "KeyStrokeError";
  public static final String DBNAME = "DBNAME";
  public static final String ReloadMessage = "ReloadMessage";
  public static final String LAFFormatTooltip = "LAFFormatTooltip";
  public static final String MAKE_ACTION = "MAKE_ACTION";
  public static final String RunReportMM = "RunReportMM";
  public static final String ProjectDefnInvalid = "ProjectDefnInvalid";
  public static final String GenerateDBService = "GenerateDBService";
  public static final String OpenDMM = "OpenDMM";
  public static final String PROPERTY_HELP_RESPONSES_ONLY = "PROPERTY_HELP_RESPONSES_ONLY";
  public static final String MissingClass = "MissingClass";
  public static final String PathMM = "PathMM";
  public static final String StopMM = "StopMM";
  public static final String EVENT_BEFORE_UPDATE = "EVENT_BEFORE_UPDATE";
  public static final String Applied = "Applied";
  public static final String MissingDoc = "MissingDoc";
  public static final String LotusCreatingTable = "LotusCreatingTable";
  public static final String Close = "Close";
  public static final String ChooseBGColor = "ChooseBGColor";
  public static final String PROPERTY_HELP_SHOW_EXPAND_COLLAPSE_ICON = "PROPERTY_HELP_SHOW_EXPAND_COLLAPSE_ICON";
  public static final String MAKE_ALL_ACTION = "MAKE_ALL_ACTION";
  public static final String ReportModel = "ReportModel";
  public static final String ExtendToPreviousWord = "ExtendToPreviousWord";
  public static final String BackupMM = "BackupMM";
  /**
   * The stored value repeats the field name character for character. Whatever spelling is used
   * here is the spelling the bundle entry must have.
   */
  public static final String EVENT_BEFOR_FIND = "EVENT_BEFOR_FIND";
  public static final String WebMode = "WebMode";
  public static final String MakeMsg_OnBuildHost = "MakeMsg_OnBuildHost";
  public static final String PROPERTY_HELP_CASE_CONVERSION = "PROPERTY_HELP_CASE_CONVERSION";
  public static final String EVENT_BEFORE_FIELD = "EVENT_BEFORE_FIELD";
  public static final String JDBC_LOAD_ERROR = "JDBC_LOAD_ERROR";
  public static final String NEW_DYNAMIC_TEXT_ACTION = "NEW_DYNAMIC_TEXT_ACTION";
  public static final String GenerateDetailDataViews = "GenerateDetailDataViews";
  public static final String BrowseMM = "BrowseMM";
  public static final String General_Properties = "General_Properties";
  public static final String DefaultDatabaseConn = "DefaultDatabaseConn";
  public static final String DeployGeneralError = "DeployGeneralError";
  public static final String SampleLabel = "SampleLabel";
  public static final String JBizMM = "JBizMM";
  public static final String EVENT_ON_CLEAR_TO_ADD = "EVENT_ON_CLEAR_TO_ADD";
  public static final String LAFMenuLabel = "LAFMenuLabel";
  public static final String ErrorCreatingDirectoryMsg = "ErrorCreatingDirectoryMsg";
  public static final String DatabaseErrorTableList = "DatabaseErrorTableList";
  public static final String PrintOptions = "PrintOptions";
  public static final String Method = "Method";
  public static final String UnableToCreateProject = "UnableToCreateProject";
  public static final String ReadOnly = "ReadOnly";
  public static final String ClassMM = "ClassMM";
  public static final String MergeCanceled = "MergeCanceled";
  public static final String PROPERTY_HELP_CLEAR_AFTER_ADD = "PROPERTY_HELP_CLEAR_AFTER_ADD";
  public static final String ImportFromLotusMM = "ImportFromLotusMM";
  public static final String PROPERTY_HELP_OPERAND = "PROPERTY_HELP_OPERAND";
  public static final String FindNextMM = "FindNextMM";
  public static final String ErrorPageTimeoutMM = "ErrorPageTimeoutMM";
  public static final String CONFIG_EDITOR = "CONFIG_EDITOR";
  public static final String SPLIT_CELL_HORIZONTALLY_ACTION = "SPLIT_CELL_HORIZONTALLY_ACTION";
  public static final String CVS_INIT_DIR_TITLE = "CVS_INIT_DIR_TITLE";
  public static final String ProcessDefinitions = "ProcessDefinitions";
  public static final String LOTUS_NO_DEFAULT_VIEW = "LOTUS_NO_DEFAULT_VIEW";
  public static final String BaseClassMM = "BaseClassMM";
  public static final String CVS_CANT_INVOKE = "CVS_CANT_INVOKE";
  public static final String COPY_ACTION = "COPY_ACTION";
  public static final String DatabaseTable = "DatabaseTable";
  public static final String CompilationErrorsLabel = "CompilationErrorsLabel";
  public static final String GenerateWizTablePanelTitle = "GenerateWizTablePanelTitle";
  public static final String CREATE_DATABASE_SERVICE_ACTION = "CREATE_DATABASE_SERVICE_ACTION";
  public static final String CLOSE_PROJECT_ACTION = "CLOSE_PROJECT_ACTION";
  public static final String IOErrorLoadingStyle = "IOErrorLoadingStyle";
  public static final String HostC = "HostC";
  public static final String PROPERTY_HELP_BORDER_COLOR = "PROPERTY_HELP_BORDER_COLOR";
  public static final String MethodMM = "MethodMM";
  public static final String NewDataSourceTypes = "NewDataSourceTypes";
  public static final String EVENT_WHEN_VALUE_CHANGES = "EVENT_WHEN_VALUE_CHANGES";
  public static final String ConnectionPanelDriverJarNotSpecified = "ConnectionPanelDriverJarNotSpecified";
  public static final String CantReloadVersion = "CantReloadVersion";
  public static final String CantRemoveSource = "CantRemoveSource";
  public static final String EVENT_AFTER_UPDATE = "EVENT_AFTER_UPDATE";
  public static final String File = "File";
  public static final String ColumnMM = "ColumnMM";
  public static final String BadGrid = "BadGrid";
  public static final String Undo = "Undo";
  public static final String ReadOnlyTitle = "ReadOnlyTitle";
  public static final String PROPERTY_HELP_WIDTH = "PROPERTY_HELP_WIDTH";
  public static final String PROPERTY_HELP_SORTABLE = "PROPERTY_HELP_SORTABLE";
  public static final String J2SEVersionError = "J2SEVersionError";
  public static final String EVENT_ON_EXIT = "EVENT_ON_EXIT";
  public static final String ALIGN_RIGHT_ACTION = "ALIGN_RIGHT_ACTION";
  public static final String TableChooser = "TableChooser";
  public static final String SourceLibraries = "SourceLibraries";
  public static final String BadServiceName = "BadServiceName";
  public static final String AddingCircularLibrary = "AddingCircularLibrary";
  public static final String CSSBadColor = "CSSBadColor";
  public static final String LAFMainWindowLabel = "LAFMainWindowLabel";
  public static final String PROPERTY_HELP_TOOLTIP = "PROPERTY_HELP_TOOLTIP";
  public static final String ConfirmDeleteExistingFile = "ConfirmDeleteExistingFile";
  public static final String Paste = "Paste";
  public static final String GlobalFindTitle = "GlobalFindTitle";
  public static final String Service = "Service";
  public static final String TypeForm = "TypeForm";
  public static final String PROPERTY_HELP_PREVIOUS_ROLLOVER_SOURCE = "PROPERTY_HELP_PREVIOUS_ROLLOVER_SOURCE";
  public static final String DeleteReferencesTitle = "DeleteReferencesTitle";
  public static final String PROVIDER_ACTIVE_DIRECTORY = "PROVIDER_ACTIVE_DIRECTORY";
  public static final String ErrorUpdatedByAnotherUser = "ErrorUpdatedByAnotherUser";
  public static final String ClearMM = "ClearMM";
  public static final String MethodColon = "MethodColon";
  public static final String ACTIVITY_WIZARD_ACTION = "ACTIVITY_WIZARD_ACTION";
  public static final String ConnectionColon = "ConnectionColon";
  public static final String ImportAbsLabelMM = "ImportAbsLabelMM";
  public static final String CLASS_FG_TAG = "CLASS_FG_TAG";
  public static final String InvalidClassPath = "InvalidClassPath";
  public static final String ImportWebService = "ImportWebService";
  public static final String CHECKBOX_TRUE_VALUE = "CHECKBOX_TRUE_VALUE";
  public static final String URLC = "URLC";
  public static final String COMPILER_TAB_TITLE = "COMPILER_TAB_TITLE";
  public static final String Static_Content = "Static_Content";
  public static final String FormNameRequired = "FormNameRequired";
  public static final String ReloadPrompt = "ReloadPrompt";
  public static final String LAFLoadAttributeError = "LAFLoadAttributeError";
  public static final String CommandParamMM = "CommandParamMM";
  public static final String CheckedIn = "CheckedIn";
  public static final String GO_BACK_ACTION = "GO_BACK_ACTION";
  public static final String SelectDirectoryDialogTitle = "SelectDirectoryDialogTitle";
  public static final String ServiceAddTip = "ServiceAddTip";
  public static final String RenameReferencesTitle = "RenameReferencesTitle";
  public static final String InvalidTarget = "InvalidTarget";
  public static final String ReportMissingCatalog = "ReportMissingCatalog";
  public static final String PROPERTY_HELP_VERTICAL_ANCHOR = "PROPERTY_HELP_VERTICAL_ANCHOR";
  public static final String CreateFrom = "CreateFrom";
  public static final String GeneralOptions = "GeneralOptions";
  public static final String RuntimeDataSourceInvalid_NotInCC = "RuntimeDataSourceInvalid_NotInCC";
  public static final String PROPERTY_HELP_FIND_ALLOWED = "PROPERTY_HELP_FIND_ALLOWED";
  public static final String ShowAdvancedOptionsMM = "ShowAdvancedOptionsMM";
  public static final String Recursively = "Recursively";
  public static final String SameCheckinPath = "SameCheckinPath";
  public static final String MdmnConnectionBadWorkingDirectory = "MdmnConnectionBadWorkingDirectory";
  public static final String CreateSubclassTitle = "CreateSubclassTitle";
  public static final String Exit = "Exit";
  public static final String DontDisplayAgainMM = "DontDisplayAgainMM";
  /**
   * Adding a key means adding a constant here and an entry under the same string in the bundle.
   * The lookup methods need both before they can return text for that key.
   */
  public static final String NewLegend = "NewLegend";

  /**
   * Shared by all three lookup methods. It is created on the first request rather than when the
   * class loads, so the bundle is not opened until a message is actually asked for. Nothing here
   * ever clears or replaces it once set, so every later lookup reuses the same instance for as
   * long as the class stays loaded.
   */
  private static MessageResourceBundle resourceBundle = null;

  /**
   * Returns the bundle's text for key, with no parameters filled in. The first null test lets
   * calls skip the lock once the bundle exists. The second test is made while holding the IDEMsg
   * class lock, so two threads that both saw null cannot each build a bundle. Creation happens
   * only inside that locked re-check, so only one instance is ever made. What comes back for an
   * unknown or null key is up to MessageResourceBundle.getMessage.
   */
  public static String getMessage(String key) {
    if (resourceBundle == null) {
      // Locking on IDEMsg.class uses the same monitor as the other two methods. A first call from
      // any of the three methods therefore blocks the others until the bundle is stored.
      synchronized (IDEMsg.class) {
        if (resourceBundle == null) {
          // The bundle base name is written out in all three methods. If it is changed, all three
          // copies must change together; otherwise whichever method runs first would decide which
          // bundle every later call uses.
          resourceBundle = new MessageResourceBundle("com.torrovo.nxj.ide.IDE");
        }
      }
    }
    // This call runs outside the lock. Once the bundle exists, lookups made at the same time do
    // not wait on each other in this class.
    return resourceBundle.getMessage(key);
  }

  /**
   * Uses the same lazy creation as the one-argument getMessage, then hands both key and params to
   * the bundle's two-argument getMessage. How the array is merged into the stored text, and what a
   * null or short array does, is decided by MessageResourceBundle, not here.
   */
  public static String getMessage(String key, Object[] params) {
    if (resourceBundle == null) {
      synchronized (IDEMsg.class) {
        if (resourceBundle == null) {
          resourceBundle = new MessageResourceBundle("com.torrovo.nxj.ide.IDE");
        }
      }
    }
    // params is handed over as given, with no copy or check made in this method. The String
    // returned cannot change, so later edits to the array do not affect a result already obtained.
    return resourceBundle.getMessage(key, params);
  }

  /**
   * Fetches the raw text exactly as the one-argument getMessage does, then wraps it in a new
   * MnemonicMessage. Callers get a fresh wrapper on each call, and this class does no parsing of
   * the text itself. There is no variant that takes params, so this class offers no way to fill
   * values into a mnemonic message.
   */
  public static MnemonicMessage getMnemonicMessage(String key) {
    if (resourceBundle == null) {
      // The same double null check as in the other methods. It matters here too, since this method
      // may be the first one called and so the one that creates the shared bundle.
      synchronized (IDEMsg.class) {
        if (resourceBundle == null) {
          resourceBundle = new MessageResourceBundle("com.torrovo.nxj.ide.IDE");
        }
      }
    }
    // The text passes to the MnemonicMessage constructor unchanged. A key therefore yields the
    // same underlying string here as from getMessage(String), and only the wrapping differs.
    return new MnemonicMessage(resourceBundle.getMessage(key));
  }


}
