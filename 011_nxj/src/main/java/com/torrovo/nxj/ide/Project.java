package com.torrovo.nxj.ide;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import org.xml.sax.HandlerBase;

/**
 * Extends the SAX HandlerBase, so a project is filled in by SAX callbacks while its XML file is
 * parsed; the list fields below gather values during parsing.
 */
public class Project  extends HandlerBase {
    /**
     * Counter for objId shared by all instances; it is a plain static int with no synchronization.
     */
    private static int nextObjId = 0;
    public int objId;
    private boolean canWrite;
    /**
     * While true, canWrite has not yet been determined.
     */
    private boolean mustSetCanWrite = true;
    private boolean stateModified;
    public boolean modified;

    // Project file format versions
    public static final int SPRING_VERSION = 0;
    public static final int NXJ_VERSION = 1;
    public static final int VERSION_91C = 2;
    public static final int VERSION_SOURCE_CONTROL = 3;
    public static final int VERSION_CSS = 4;
    public static final int VERSION_TOOLBARS = 5;
    public static final int VERSION_NESTED_CONTAINERS = 6;
    /**
     * Shares the value 6 with VERSION_NESTED_CONTAINERS, so a comparison against either constant
     * gives the same result.
     */
    public static final int VERSION_92 = 6;
    public static final int VERSION_EMPTY = 7;
    public static final int VERSION_ORACLE_CONN = 8;
    public static final int VERSION_FIELD_ORDER_WEIGHT = 9;
    public static final int VERSION_REUSE = 10;
    public static final int VERSION_SECURITY = 11;
    private static final boolean TRACE_ENSURE = false;
    /**
     * Must equal the highest VERSION_ constant (VERSION_SECURITY); a new format version needs both
     * a new constant and this value raised.
     */
    public static final int CURRENT_VERSION = 11;
    /**
     * New projects start at the current format; a loaded project file may carry a lower number,
     * which code can compare against the VERSION_ constants.
     */
    public int version = Project.CURRENT_VERSION;
    public boolean reuseEnabled = true;
    /**
     * Empty until the project is built.
     */
    public String nxjRelease = "";  // the version of NeXTjs used when the project was last built

    /**
     * Empty until set; stays unnormalized, while normalizedRootDir holds the normalized copy.
     */
    public String rootDir = ""; // top directory of the project (i.e. but not including the "source" directory)
    private String sourceDir;
    private String sourceSlash;
    private String normalizedRootDir = "";
    private String libraryName;

    /**
     * Presentation targets are bit flags combined with |, so each new target needs a distinct
     * power of two.
     */
    public static final int WEB_PRESENTATION = 0x0001;
    public static final int CHAR_PRESENTATION = 0x0002;
    public static final int CWEB_PRESENTATION = 0x0004;
    /**
     * Not a presentation bit like the flags above; 6 equals CHAR_PRESENTATION | CWEB_PRESENTATION.
     */
    public static final int CRUNTIMES = 6;
    /**
     * Bit set of presentation flags; a project starts with web only.
     */
    public int targets = Project.WEB_PRESENTATION;
    public boolean lotusDataModel = false;      // building a Lotus Data Model?
    public boolean enableSecurity = false;      // enable basic security on the project
    public boolean enableSSOSecurity = false;   // enable SSO security in the project's configuration file
    /**
     * Used when no runtime character set is configured.
     */
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    public String runtimeCharacterSet = Project.DEFAULT_CHARSET;

    // File types
    private static final String UNKNOWN_BASE_CLASS = "?";
    /**
     * File-type codes double as indexes into isFormType and typeNames, so INVALID (-1) must be
     * checked before any lookup.
     */
    public static final int INVALID     = -1;
    public static final int FORM        = 0;
    public static final int RULE        = 1;
    public static final int HEADER      = 2;
    public static final int REPORT      = 3;
    public static final int SKIN        = 4;
    public static final int MENU        = 5;
    public static final int RESOURCE    = 6;
    public static final int HELP        = 7;
    public static final int TRIM        = 8;
    public static final int JAVA        = 9;
    public static final int JSP         = 10;
    public static final int HTML        = 11;
    public static final int CONNECTION  = 12;
    public static final int PROPERTY    = 13;
    public static final int JAVASCRIPT  = 14;
    public static final int CSS         = 15;
    public static final int FOLDER      = 16;
    public static final int TOOLBAR     = 17;
    public static final int XML         = 18;
    public static final int LABEL       = 19;
    public static final int TEXT_BOX    = 20;
    public static final int LINK        = 21;
    public static final int TEXT_FIELD  = 22;
    public static final int TEXT_AREA   = 23;
    public static final int DYNAMIC_TEXT= 24;
    public static final int CHECKBOX    = 25;
    public static final int LIST        = 26;
    public static final int COMBO       = 27;
    public static final int BUTTON      = 28;
    public static final int RADIO       = 29;
    public static final int IMAGE_BUTTON= 30;
    public static final int LINE        = 31;
    public static final int IMG         = 32;
    public static final int TABLE       = 33;
    public static final int REPEAT      = 34;
    public static final int BOX         = 35;
    public static final int DATA_VIEW   = 36;
    public static final int TAB         = 37;
    public static final int TAB_SET     = 38;

    public static final int IFRAME      = 39;
    public static final int JAVA_SCRIPT = 40;
    public static final int NAVIGATION_BAR = 41;
    public static final int FILE_CHOOSER                = 42;
    public static final int JAVA_SCRIPT_FIELD           = 43;
    public static final int APP_MENU                    = 44;
    public static final int TREE                        = 45;
    public static final int JAR                         = 46;
    public static final int ACTIVITY_FORM               = 47;
    public static final int PROCESS                     = 48;
    public static final int DATE_PICKER                 = 49;
    public static final int SERVICE                     = 50;
    public static final int CATALOG                     = 51;
    public static final int DIALOG_FIELD                = 52;
    public static final int RICH_TEXT                   = 53;
    /**
     * Count of file types; one past the highest code (RICH_TEXT = 53).
     */
    public static final int NTYPES                      = 54;
    
    /**
     * Indexed by the file-type constants: entry i is true when type i is a form or form-component
     * type, so its length must stay NTYPES (54) and a new type needs an entry at the matching
     * position.
     */
    static final boolean[] isFormType = {
        true, false, false, false, false, false, false, false, 
        false, false, false, false, false, false, false, false,
        false, false, false, 
        true, true, true, true, 
        true, true, true, true,
        true, true, true, true,
        true, true, true, true,
        true, true, true, true,
        true, true, true, true,
        true, true, true, false,
        true, false, true, false,
        false, true, true};

    /**
     * Indexed by the file-type constants, so the order must match FORM through RICH_TEXT and the
     * length must equal NTYPES; APP_MENU (44) maps to "cascade_menu", not "app_menu".
     */
    public static final String [] typeNames = {
        "form", "rule", "header", "report", "skin",
        "menu", "resource", "help", "trim", "java", "jsp", "html",
        "connection", "property", "javascript", "css", "folder",
        "toolbar", "xml",
        "label", "text_box", "link",
        "text_field", "text_area", "dynamic_text",
        "checkbox", "list", "combo",
        "button", "radio", "image_button",
        "line", "img", "table",
        "repeat", "box", "data_view",
        "tab", "tab_set",
        "iframe", "java_script", "navigation_bar",
        "file_chooser", "java_script_field", "cascade_menu",
        "tree", "jar", "activity_form", "process", "date_picker",
        "service", "catalog", "dialog_field", "rich_text"
    };

    // Languages
    public static final int LANG_INVALID    = -1;
    /**
     * Language codes index languageNames, so LANG_JBIZ maps to "jbiz" and LANG_NXJ_SCRIPT to
     * "nxjscript"; LANG_INVALID (-1) has no name.
     */
    public static final int LANG_JBIZ       = 0;
    public static final int LANG_NXJ_SCRIPT = 1;

    private static final String languageNames[] = {
        "jbiz", "nxjscript"
    };

    // States
    public static final int STATE_NORMAL              = 0x0001;
    public static final int STATE_LOCKED              = 0x0002;
    public static final int STATE_ADDED               = 0x0004;
    public static final int STATE_CONFLICTS           = 0x0010;
    public static final int STATE_DELETED             = 0x0020;
    public static final int STATE_REMOVED             = 0x0040;
    /**
     * Mask matching either state: 0x0020 | 0x0040 = 0x0060.
     */
    public static final int STATE_DELETED_OR_REMOVED  = Project.STATE_DELETED | Project.STATE_REMOVED;
    /**
     * Covers every state bit up to 0x0080, so any new state must stay within the low byte to be
     * included.
     */
    public static final int STATE_ALL                 = 0x00FF;
    /**
     * 0x0001 | 0x0002 | 0x0010 = 0x0013, the states that count as under source control.
     */
    public static final int STATE_IN_SOURCE_CONTROL   = Project.STATE_NORMAL | Project.STATE_LOCKED | Project.STATE_CONFLICTS;
    private static final HashMap stateNames = new HashMap();

    // Flags
    public static final int FLAG_NONE              = 0x0000;
    public static final int FLAG_INTERFACE         = 0x0001;
    public static final int FLAG_SERVICE           = 0x0002;
    public static final int FLAG_DATABASE_SERVICE  = 0x0004;
    public static final int FLAG_CLASS             = 0x0008;
    public static final int FLAG_POLICY            = 0x0010;
    public static final int FLAG_BINDABLE          = 0x0020;

    /**
     * Per-file entry in the project; timestamps, version and checked-in path are source-control
     * bookkeeping for the file.
     */
    public static class FileDescriptor {
        int type;
        String path;                 // path relative to project
        String absPath;
        int language;                   // jbiz, lspscript, etc..
        TargetDescriptor targetDescriptor;
        int state;
        int flags;
        long timestamp;                 // the time the file's contents were last modified
        long checkoutTimestamp;         // (SC File Types only) the time the file was checked out from repository
        String version;
        boolean isPrivate;              // is jsp or servlet private to the presentation layer?
        boolean isBinary;
        String checkedInPath;           // (SC File Types only) the original path before a move
        String baseClass;
        String tooltip;
        /**
         * Shows the project-relative path, so lists of descriptors display paths.
         */
        public String toString() {
            return this.path;
        }
        public int getType() {
             return this.type;
        }
    }
    /**
     * Describes one service environment property; string fields start as empty strings, so readers
     * can use them without null checks.
     */
    public static class EnvironmentProperty {
        String name;
        String type;
        boolean required;
        String allowedValues;
        boolean multiValued;
        String defaultValue;
        String description;
        public EnvironmentProperty()
        {
            this.name = "";
            this.type = "";
            this.allowedValues = "";
            this.defaultValue = "";
            this.description = "";
        }
        public String toString() {
             return this.name;
        }
        public String getDefaultValue() {
            return this.defaultValue;
         }
    }

    /**
     * One scheduled background job; the strings default to empty, but interval stays null until
     * set.
     */
    public static class BackgroundDescriptor {
        /**
         * Holds the schedule in two forms, cron and iCal, each stored as given.
         */
        public static class Interval {
            public String cronExpression;
            public String iCalExpression;

            Interval(String cronExpression, String iCalExpression) {
                this.cronExpression = cronExpression;
                this.iCalExpression = iCalExpression;
            }
        }
        public String service;
        public String method;
        public String time;
        public String role;
        public String roleUser;
        public Interval interval;

        public BackgroundDescriptor() {
            this.service = "";
            this.method = "";
            this.time = "";
            this.role = "";
            this.roleUser = "";
        }
    }

    public static class PaletteItemDescriptor {
        public int type;
        public String baseClass;

    }
    public ArrayList environmentProperties;
    public ArrayList backgroundDescriptors;
    /**
     * Starting list of recent colors; entries may be hex RGB or a color name.
     */
    public String [] recentColors =  {
        "#c79800", "#e3D599", "#d1bB59", "#f1eacc", "#d4d0c8",
        "#7d7d7d", "#666600", "#bb99dc", "#551A8B", "#ff0000",
        "#999999", "#aa99bb", "Gray"   , "Black"  , "White"};
    /**
     * Empty arrays rather than null, so loops over palette items, library and source names need no
     * null check.
     */
    public PaletteItemDescriptor [] paletteItems = new PaletteItemDescriptor [] {};
    public String [] libraryNames = new String [] {};
    /**
     * Full set of libraries, including ones reached transitively; immediateLibraries holds only
     * the direct references.
     */
    private Project [] libraries;
    /**
     * Library names that could not be resolved, kept as a set so each appears once.
     */
    private HashSet missingLibraries = new HashSet();
    private Project [] immediateLibraries;  // the set of libraries that are directly referenced (i.e., not transitively)
    public String [] sourceNames = new String [] { };
    private ArrayList files = new ArrayList();
    /**
     * Name-to-descriptor lookup kept alongside files; adding or removing a file must update both.
     */
    private HashMap namesToFiles = new HashMap();

    /**
     * Zero-length arrays, not null, so callers can read length directly.
     */
    public DatabaseConnection [] connections =  new DatabaseConnection [0];
    public RequiredObjectEntry [] requiredObjects = new RequiredObjectEntry [0];
    private ClassPathEntry [] classPath = new ClassPathEntry [0];


    // Project State
    public int projectState = Project.STATE_ADDED;
    public int projectFlags = Project.FLAG_NONE;      // flags for the file
    private long projectTimestamp;             // the time the file's contents were last modified
    private long projectCheckoutTimestamp;     // (SC File Types only) the time the file was checked out from repository
    private String projectVersion = "";        // the Source Control version string of the checked out file

    // Security State
    public int securityState = Project.STATE_ADDED;
    public int securityFlags = Project.FLAG_NONE;
    private long securityTimestamp;             // the time the file's contents were last modified
    private long securityCheckoutTimestamp;     // (SC File Types only) the time the file was checked out from repository
    private String securityVersion = "";        // the Source Control version string of the checked out file


    public String path = "c:/sources/sample.prj";
    public String jarPath;
    public String unpackedDirPath;
    public String statePath = "c:/sources/sample.prs";
    /**
     * Evaluated at construction from the initial rootDir, which is the empty string; later changes
     * to rootDir do not update this field.
     */
    public String includePath = this.rootDir;
    public String exitURL = "";
    public String logoutURL = "";
    public String defaultEntryPoint = ""; // entry point used to generate portlets and web.xml
    public int defaultLanguage = Project.LANG_NXJ_SCRIPT;
    /**
     * Look-and-feel path built from the character-web source prefix at construction.
     */
    public String currentLF = Browser.getSourcePrefix(Project.CWEB_PRESENTATION) + "/default";
    public String defaultConnection = "";
    public String [] locales = new String [] {};
    /**
     * Kept as an unexpanded "$TMP" token.
     */
    public String tempDirectory = "$TMP";
    /**
     * Single static reference shared by all instances.
     */
    public static Project currentProject;

    //TODO: the following are for IDE only
    public String buildHost = "";
    public String buildDir = "";

    public URLClassLoader classLoader;

    // IDE: Begin source control
    public SCPreference scPreferences;
    //IDE: End source control
    public String buildScript = "";
    public String buildIncludePath = "";   // "Project Classpath" includepath for java build; affects build & syntaxcheck
    public String DBNAME = "";
    public String DBPATH = "";
    public String CEntryPoint = "";

    private TargetDescriptor currentTarget;

    public boolean useCurrencyFromServerLocale = true;
    /**
     * Assigned in a static initializer; instances copy it into currencySymbol.
     */
    private static final String DEFAULT_CURRENCY_SYMBOL;
    /**
     * Fallback scale used when the server locale is not used.
     */
    private static final int DEFAULT_CURRENCY_SCALE = 2;                        // rounded to 2 digits
    public String currencySymbol = Project.DEFAULT_CURRENCY_SYMBOL;
    /**
     * Applies only when useCurrencyFromServerLocale is false.
     */
    public int currencyScale = Project.DEFAULT_CURRENCY_SCALE;    // when not using the locale

    public boolean localizeByDefault = false;
    public boolean includeBPMJars = false;
    public boolean includeWASPJars = false;
    public boolean includeReportJars = false;
    public boolean includeInEar = true;
    public String masterProjectPath = "";
    public Project masterProject = null;
    public String componentChooserSelection  =  "";
    public String componentChooserExpanded  =  "";
    private boolean extractInProgress;
    /**
     * -1 is the initial value before any delay is set.
     */
    public int progressDialogDelay = -1;
    public String timeoutPage = "";
    public String startupErrorPage = "";
    public String servletErrorPage = "";
    public String loginForm = "";
    public String notAuthorizedForm = "";
    public String lotusServer = "";
    public String lotusDBNames = "";

    /**
     * Element and attribute names used in the project XML file; renaming one breaks reading
     * existing project files.
     */
    private static final String ROOT_DIR = "root-dir";
    private static final String MODIFIED = "modified";
    private static final String INCLUDE_PATH = "includePath";

    private static final String PRES_LAYERS = "pres-layers";
    private static final String TYPE = "type";
    private static final String PATH = "path";
    private static final String STATE = "state";
    private static final String FLAGS = "flags";
    private static final String TIMESTAMP = "timestamp";
    private static final String CTIMESTAMP = "ctimestamp";
    private static final String SCVERSION = "scversion";
    private static final String PRIVATE = "private";
    private static final String BINARY = "binary";
    private static final String COMMAND = "command";
    private static final String KEY = "key";
    private static final String PROJECT = "project";
    private static final String FILE = "file";
    private static final String ENVIRONMENT = "environment";

    private static final String DBCONNECTION = "connection";
    private static final String REQUIRED_OBJECT = "requiredObject";
    private static final String PROJECT_NAME = "projectName";
    private static final String OBJECT_TYPE = "objectType";
    private static final String OBJECT_NAME = "objectName";
    private static final String CLASSPATH = "classpath";

    private static final String SERVLET = "servlet";
    private static final String MAKE_HOOK = "makeHook";
    private static final String MAKE_HOOK_CLASS_NAME = "makeHookClass";
    private static final String MAKE_HOOK_PROPERTIES = "makeHookProperties";
    private static final String CLASSNAME = "classname";
    private static final String URLPATTERN = "url";
    private static final String LOADINT = "load";
    private static final String INITIALARGS = "initialargs";
    private static final String INCLUDEINWAR = "includeFlag";

    private static final String LANGUAGE = "language";
    private static final String NAME = "name";
    private static final String DRIVER = "driver";
    private static final String URL = "url";
    private static final String DATASOURCE = "datasource";
    private static final String DEFAULT = "default";
    private static final String BUILD = "build";
    private static final String BUILD_HOST = "host";
    private static final String BUILD_DIR = "directory";
    private static final String DBJAR = "db-jar";
    private static final String DBTYPE = "db-type";
    private static final String BUILD_SCRIPT = "script";
    private static final String COLOR = "color";
    private static final String RGB = "rgb";
    private static final String VERSION = "version";
    private static final String CURRENT_ENTRY = "current-entry";
    private static final String USE_LOCALE = "use-locale";
    private static final String CURRENCY_SYMBOL = "currency_symbol";
    private static final String CURRENCY_SCALE = "currency_scale";
    private static final String CHECKEDIN_PATH = "checked-in-path";
    private static final String DEFAULT_CONNECTION = "default-connection";
    private static final String NXJ_RELEASE = "nxj_release";
    private static final String USER_ENTRY_POINT_NAME = "user-entry-point-name";
    private static final String TARGET_TYPE = "target-type";
    private static final String DESCRIPTION = "description";
    private static final String MENU_ITEMS = "menu-items";
    private static final String DEFAULT_LABEL = "default-label";
    private static final String ADD_TO_MENU_FLAG = "add_to_menu";
    private static final String HIDE_ENTRY_POINT = "hide-entry-point";
    private static final String OVERRIDE_ENTRY_POINT_NAME = "override-entry-point-name";
    private static final String LOCALE_MAP = "locale-map";
    private static final String LOCALE = "locale";
    private static final String LABEL_ = "label";
    private static final String LOCALIZE = "localize-by-default";
    private static final String INCLUDE_BPM_JARS = "include-bpm-jars";
    private static final String INCLUDE_WASP_JARS = "include-wasp-jars";
    private static final String INCLUDE_REPORT_JARS = "include-report-jars";
    private static final String INCLUDE_IN_EAR = "include-jars-in-ear";
    private static final String RUNTIME_CHARSET = "runtime-charset";
    private static final String ENTRY_POINTS = "entry-points";

    private static final String EXPOSE_AS_PORTLET = "expose-as-portlet";

    private static final String BUILD_INCLUDE_PATH = "buildIncludePath";
    private static final String DB_NAME = "DBNAME";
    private static final String DB_PATH = "DBPATH";

    private static final String CURRENT_LOOK_AND_FEEL = "currentLF";
    private static final String EXIT_URL = "exitURL";
    private static final String LOGOUT_URL = "logoutURL";
    private static final String MASTER_PROJECT = "masterProject";

    private static final String SC_PREF = "sc-pref";
    private static final String SC_NAME = "sc-name";
    private static final String SC_TYPE = "sc-type";
    private static final String SC_PROPERTIES = "sc-properties";
    private static final String SC_LEVEL = "sc-level";
    private static final String SC_REPOSITORY = "sc-repository";

    private static final String TEMP_DIRECTORY = "tempDirectory";  // Web
    private static final String SOURCES = "sources";    // Web
    private static final String PALETTE_ITEM = "palette-item";  // Char
    private static final String BASE_CLASS = "base-class";  // Char
    private static final String TOOL_TIP = "tooltip";  // Char
    private static final String LIBRARIES  = "libraries";
    private static final String REUSE_ENABLED = "reuse-enabled";
    private static final String SECURITY = "security";
    private static final String COMPONENT_CHOOSER_SELECTION = "component-chooser-selection";
    private static final String COMPONENT_CHOOSER_EXPANDED  = "component-chooser-expanded";
    private static final String PROGRESS_DIALOG_DELAY  = "progress-dialog-delay";
    private static final String TIMEOUT_PAGE = "timeout-page";
    private static final String STARTUP_ERROR_PAGE = "startup-error-page";
    private static final String SERVLET_ERROR_PAGE = "servlet-error-page";
    private static final String LOGIN_FORM = "login-form";
    private static final String NOT_AUTHORIZED_FORM = "not-authorized-form";

    private static final String ENV_PROPERTY            = "env-property";  // Service Environment
    private static final String ENV_NAME                = "env-name";
    private static final String ENV_TYPE                = "env-type";
    private static final String ENV_REQUIRED            = "env-required";
    private static final String ENV_ALLOWED             = "env-allowed";
    /**
     * The stored name is spelled "env-multi-valied"; changing it would stop existing files from
     * matching.
     */
    private static final String ENV_MULTI_VALUED        = "env-multi-valied";
    private static final String ENV_DEFAULT             = "env-default";
    private static final String ENV_DESCRIPTION         = "env-description";
    private static final String LOTUS_DATA_MODEL        = "lotus-model";
    private static final String ENABLE_SECURITY         = "enable-security";
    private static final String ENABLE_SSO_SECURITY     = "enable-SSO-security";
    private static final String ENABLE_DB_MAPPING       = "enable-db-mapping";


    private static final String BACKGROUND_THREAD       = "background-thread";
    private static final String BACKGROUND_SERVICE      = "background-service";
    private static final String BACKGROUND_METHOD       = "background-method";
    private static final String BACKGROUND_TIME         = "background-time";
    private static final String BACKGROUND_ROLE         = "background-role";
    private static final String BACKGROUND_ROLE_USER    = "background-role-user";
    private static final String BACKGROUND_CRON_EXPRESSION  = "background-cron-expression";
    private static final String BACKGROUND_ICAL_EXPRESSION  = "background-ical-expression";
    private static final String DEFAULT_ENTRY = "default-entry";
    private static final String LOTUS_SERVER = "lotus-server";
    private static final String LOTUS_DB_NAMES = "lotus-db-names";


    private static final HashSet jbizExtensions;

    private static final HashSet javaScriptComponentExtensions;

    private static final HashSet serviceExtensions;

    private static final HashSet reportExtensions;

    private static final HashSet catalogExtensions;

    private ArrayList connectionList;
    private ArrayList requiredObjectsList;
    private ArrayList classPathList;
    private ArrayList servletList;
    private ArrayList localesList;
    private ArrayList colorsList;
    private ArrayList paletteList;
    private ArrayList libraryList;
    private ArrayList sourceList;

    static final HashSet imageExtensions;

    /**
     * Name of the marker file used when source is removed.
     */
    static final String MARKER_FILE = "source_removed";

    private static final boolean isWindows;

    public static final String currentNxjReleaseString;

    public String wallpaper = "";

    // the default menu and index.html custom menu for jbiz projects
    private FileDescriptor defaultMenuFile = null;
    // File types that are included in the project for all new jbiz projects

    private static final int [] newProjectFileTypes;

    /**
     * Text searched for to find the revision history block.
     */
    private static final String HISTORY_KEY = "* $Log";

    /**
     * HISTORY_PREFIX and HISTORY_SUFFIX enclose the history in an HTML comment; the suffix holds
     * "$Log$", which contains HISTORY_KEY.
     */
    private static final String HISTORY_PREFIX =
        "<!--" +
        "====================================================================*\n" +
        "* BEGIN MODIFICATION HISTORY\n" +
        "*\n" +
        "* Revision #      Date      Time    Changes By\n" +
        "* ============  ========  ========  ==========\n";

    private static final String HISTORY_SUFFIX =
        "* $Log$" +
        "*\n" +
        "* END MODIFICATION HISTORY\n" +
        "*" +
        "====================================================================-->\n";

    // CSS files included in the project by default when creating a jBIZ resource
    private static final String [] defaultCSSFiles;

    // Default CSS files copied from the Apps folder for each new jBIZ project
    private static final String [] defaultLAFFiles;

    private static final String [] classPathForBPM;

    private static final String [] classPathForWASP;

    private static final String [] classPathForReport;

    /**
     * Path prefix that stands for the project directory in stored paths.
     */
    private static final String PROJECT_TAG = "$PROJECT/";
    private Properties makeHookProperties;
    /**
     * Null means there is no make hook; its properties are kept in makeHookProperties.
     */
    private String makeHookClassName;           // if not null, the PTM has a makeHook
    /**
     * Placeholder tokens kept in stored paths rather than expanded.
     */
    private static final String UNIFY_HOME = "$UNIFY_HOME";
    private static final String UNIFY_WORK = "$UNIFY_WORK";
    private static final String UNIFY_PROJ = "$UNIFY_PROJ";

    private static final String [] skins;

    // system image names displayed in the project viewer for characterweb presentation
    private static final String [] systemImages;

    // base component names displayed in the project viewer for characterweb presentation
    private static final String [] systemComponents;

    private static String [] defaultFiles;
}
