/*
 * Keeps one IDE project: its settings, its list of source files and their source-control state,
 * database connections, class path and the other projects it uses as libraries. Loading goes from
 * the constructor to load(), which calls loadProperties() to parse the .prj file with this object
 * as the SAX handler, then parses the .prs state file with StateFileHandler, then restores any
 * .bak copies left beside listed files. The file list is held twice, as the files list and the
 * namesToFiles map keyed by normalized path, and every add, remove and rename updates both.
 * Library projects are built by ensureLibrariesLoaded(), and storeProperties() and storeState()
 * write the two XML files back, usually after backup() has made .bak copies.
 */
package com.torrovo.nxj.ide;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import org.xml.sax.HandlerBase;
import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.util.VersionInfo;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import javax.swing.JOptionPane;
import org.xml.sax.AttributeList;
import com.torrovo.nxj.ide.layout.MiniHTMLParser;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.StringTokenizer;
import com.torrovo.nxj.ide.make.NXJMake;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;
import javax.swing.text.html.StyleSheet;
import java.io.Reader;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import com.torrovo.pub.NameValuePair;
import java.io.FileWriter;
import java.io.FileReader;
import java.util.Enumeration;
import com.torrovo.nxj.ide.make.JarHandler;
import java.util.Locale;

/**
 * Extends the SAX HandlerBase so that loadProperties() can pass this object to the parser; the
 * startElement(String, AttributeList) override below fills the fields from the .prj elements.
 */
public class Project  extends HandlerBase {
    /**
     * Shared counter handed out by each constructor, so every Project instance gets a distinct
     * objId in creation order, starting at 0.
     */
    private static int nextObjId = 0;
    public int objId;
    /**
     * Cached answer of canWrite(); it only means something after the first probe has run or after
     * the new-project constructor has set it to true.
     */
    private boolean canWrite;
    /**
     * True until canWrite() has tried a real write once; the new-project constructor clears it
     * because a freshly created project is taken to be writable.
     */
    private boolean mustSetCanWrite = true;
    /**
     * Set by each setObject* method and cleared at the start of storeState(); a parent's
     * storeLibraryState() uses it to decide whether this library's state file needs rewriting.
     */
    private boolean stateModified;
    /**
     * Round-trips the "modified" attribute of the project element; loading reads it and
     * storeProperties() writes it back unchanged.
     */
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
     * VERSION_92 and VERSION_NESTED_CONTAINERS share the value 6, so a version check against
     * either constant behaves the same.
     */
    public static final int VERSION_92 = 6;
    public static final int VERSION_EMPTY = 7;
    public static final int VERSION_ORACLE_CONN = 8;
    public static final int VERSION_FIELD_ORDER_WEIGHT = 9;
    public static final int VERSION_REUSE = 10;
    public static final int VERSION_SECURITY = 11;
    private static final boolean TRACE_ENSURE = false;
    /**
     * load() reads the state file only for versions from VERSION_SOURCE_CONTROL up, and
     * startElement turns reuse off for versions below VERSION_REUSE, so raising this value changes
     * which code paths old files take.
     */
    public static final int CURRENT_VERSION = 11;
    /**
     * New projects start at the current format; a loaded project takes the "version" attribute
     * instead, which defaults to 0 (SPRING_VERSION) when it is missing.
     */
    public int version = Project.CURRENT_VERSION;
    public boolean reuseEnabled = true;
    public String nxjRelease = "";  // the version of NeXTjs used when the project was last built

    public String rootDir = ""; // top directory of the project (i.e. but not including the "source" directory)
    /**
     * Root directory with forward slashes plus "/sources"; getFile, getType and the setObject*
     * methods strip this prefix to turn absolute paths into the relative keys stored in
     * descriptors.
     */
    private String sourceDir;
    /**
     * sourceDir with a trailing slash; each descriptor's absPath is built as this prefix plus its
     * relative path, so it must be set before any descriptor is created.
     */
    private String sourceSlash;
    /**
     * Normalized form of rootDir (forward slashes, lower case on Windows) that isPathInProject()
     * compares against.
     */
    private String normalizedRootDir = "";
    /**
     * Name under which a parent project knows this library; it is assigned by the parent's
     * ensureLibrariesLoaded() and stays null for a top-level project.
     */
    private String libraryName;

    /**
     * Presentation targets are bit flags combined in targets; CRUNTIMES (6) is CHAR_PRESENTATION |
     * CWEB_PRESENTATION.
     */
    public static final int WEB_PRESENTATION = 0x0001;
    public static final int CHAR_PRESENTATION = 0x0002;
    public static final int CWEB_PRESENTATION = 0x0004;
    public static final int CRUNTIMES = 6;
    /**
     * Stored as the "pres-layers" attribute; when targets is exactly 1 (web only) the new-project
     * constructor switches the default language to LANG_JBIZ.
     */
    public int targets = Project.WEB_PRESENTATION;
    public boolean lotusDataModel = false;      // building a Lotus Data Model?
    public boolean enableSecurity = false;      // enable basic security on the project
    public boolean enableSSOSecurity = false;   // enable SSO security in the project's configuration file
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    /**
     * Stored as "runtime-charset"; loading falls back to ISO-8859-1 when the attribute is absent.
     */
    public String runtimeCharacterSet = Project.DEFAULT_CHARSET;

    // File types
    private static final String UNKNOWN_BASE_CLASS = "?";
    /**
     * File-type codes double as indexes into typeNames and isFormType and as bit positions in the
     * BitSets passed to getFiles and getAllFiles; INVALID (-1) marks a type name that matched
     * nothing while loading.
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
     * Number of file types; typeNames and isFormType each hold one entry per code from 0 to NTYPES
     * - 1.
     */
    public static final int NTYPES                      = 54;
    
    /**
     * Indexed by file-type code, 54 entries; true for FORM, ACTIVITY_FORM and the layout component
     * types from LABEL on, except JAR, PROCESS, SERVICE and CATALOG. Deleting, renaming and backup
     * recovery treat true entries as multi-file forms with companion extensions.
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
     * Written as each file's "type" attribute and matched case-insensitively when loading; the
     * position is the type code, so entry 44 ("cascade_menu") is the stored name of APP_MENU.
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
     * Language codes index languageNames; only FORM, ACTIVITY_FORM and RULE files store a
     * "language" attribute.
     */
    public static final int LANG_JBIZ       = 0;
    public static final int LANG_NXJ_SCRIPT = 1;

    /**
     * Position must match the LANG_ constants: "jbiz" is 0 and "nxjscript" is 1.
     */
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
     * STATE_DELETED_OR_REMOVED is 0x60 and STATE_IN_SOURCE_CONTROL is 0x13, so callers can test
     * several states with one mask.
     */
    public static final int STATE_DELETED_OR_REMOVED  = Project.STATE_DELETED | Project.STATE_REMOVED;
    public static final int STATE_ALL                 = 0x00FF;
    public static final int STATE_IN_SOURCE_CONTROL   = Project.STATE_NORMAL | Project.STATE_LOCKED | Project.STATE_CONFLICTS;
    /**
     * Holds names for only four states, so getStateName() returns null for DELETED, REMOVED and
     * any combined value.
     */
    private static final HashMap stateNames = new HashMap();

    // Flags
    public static final int FLAG_NONE              = 0x0000;
    /**
     * Per-file flag bits; getDisplayNamesWithFlag matches a file when any bit of the requested
     * mask is set.
     */
    public static final int FLAG_INTERFACE         = 0x0001;
    public static final int FLAG_SERVICE           = 0x0002;
    public static final int FLAG_DATABASE_SERVICE  = 0x0004;
    public static final int FLAG_CLASS             = 0x0008;
    public static final int FLAG_POLICY            = 0x0010;
    public static final int FLAG_BINDABLE          = 0x0020;

    /**
     * One entry per project file; path is relative to the sources directory with forward slashes,
     * and its first segment is the folder named by Browser.getSourcePrefix(type), which
     * startElement checks on load.
     */
    public static class FileDescriptor {
        int type;
        String path;                 // path relative to project
        String absPath;
        int language;                   // jbiz, lspscript, etc..
        /**
         * Non-null when the file is an entry point; for menus it holds a MenuDescriptor, and
         * entry-point lookups, menu updates and portlet listing all read it.
         */
        TargetDescriptor targetDescriptor;
        /**
         * Bit set of the STATE_ constants; setObjectState also uses the change of the DELETED bit
         * to add or drop a JAR from the class path.
         */
        int state;
        int flags;
        long timestamp;                 // the time the file's contents were last modified
        long checkoutTimestamp;         // (SC File Types only) the time the file was checked out from repository
        /**
         * Source-control version string, stored as "scversion".
         */
        String version;
        boolean isPrivate;              // is jsp or servlet private to the presentation layer?
        boolean isBinary;
        String checkedInPath;           // (SC File Types only) the original path before a move
        /**
         * "?" means not yet determined; getBaseClass() then parses the companion .jsp and caches
         * the result here.
         */
        String baseClass;
        String tooltip;
        public String toString() {
            return this.path;
        }
        public int getType() {
             return this.type;
        }
    }
    /**
     * One service environment property; written as an env-property element and merged across
     * libraries by getAllEnvironmentProperties(), where the first definition of a name wins.
     */
    public static class EnvironmentProperty {
        String name = "";
        String type = "";
        boolean required;
        String allowedValues = "";
        boolean multiValued;
        String defaultValue = "";
        String description = "";
        /**
         * Sets the same empty-string values as the field initializers, so every string field
         * starts non-null.
         */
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
     * A scheduled background job read from a background-thread element; storeProperties() reads
     * interval, so interval must be non-null before the project is stored.
     */
    public static class BackgroundDescriptor {
        /**
         * Holds the schedule in two forms, cron and iCal, both written back as separate
         * attributes.
         */
        public static class Interval {
            public String cronExpression;
            public String iCalExpression;

            Interval(String cronExpression, String iCalExpression) {
                this.cronExpression = cronExpression;
                this.iCalExpression = iCalExpression;
            }
        }
        public String service = "";
        public String method = "";
        public String time = "";
        public String role = "";
        public String roleUser = "";
        public Interval interval;

        public BackgroundDescriptor() {
            this.service = "";
            this.method = "";
            this.time = "";
            this.role = "";
            this.roleUser = "";
        }
    }

    /**
     * One palette entry kept in the state file; type is a file-type code and baseClass may be
     * empty.
     */
    public static class PaletteItemDescriptor {
        public int type;
        public String baseClass;

    }
    /**
     * Replaced by loadProperties(); when the project file defines none, LookAndFeel and TmpDir
     * defaults are added from currentLF and tempDirectory.
     */
    public ArrayList environmentProperties;
    /**
     * Filled by background-thread elements and written back in list order.
     */
    public ArrayList backgroundDescriptors;
    /**
     * Default swatches for a project that has not been loaded; load() replaces them with the color
     * elements read from the files.
     */
    public String [] recentColors =  {
        "#c79800", "#e3D599", "#d1bB59", "#f1eacc", "#d4d0c8",
        "#7d7d7d", "#666600", "#bb99dc", "#551A8B", "#ff0000",
        "#999999", "#aa99bb", "Gray"   , "Black"  , "White"};
    /**
     * Starts empty; load() and createNewProject() fill it with Palette's defaults when no
     * palette-item elements were read.
     */
    public PaletteItemDescriptor [] paletteItems = new PaletteItemDescriptor [] {};
    /**
     * Library project paths in expanded form; storeProperties() writes them back through
     * getLogicalPath(), so $UNIFY_ tokens survive a round trip.
     */
    public String [] libraryNames = new String [] {};
    /**
     * All libraries in load order, including libraries of libraries; null until
     * ensureLibrariesLoaded() has run, and a library reachable twice appears twice.
     */
    private Project [] libraries;
    /**
     * Library paths that failed to load; ensureLibrariesLoaded() skips them so the error is not
     * shown again on each rebuild.
     */
    private HashSet missingLibraries = new HashSet();
    private Project [] immediateLibraries;  // the set of libraries that are directly referenced (i.e., not transitively)
    /**
     * Extra directories searched by getSourceFile() for sources that are not listed in the
     * project.
     */
    public String [] sourceNames = new String [] { };
    /**
     * Ordered list of descriptors; most lookups scan it linearly and compare paths exactly.
     */
    private ArrayList files = new ArrayList();
    /**
     * Same descriptors keyed by getNormalizedFileName(path); getFile() uses it, so it must be
     * changed together with files.
     */
    private HashMap namesToFiles = new HashMap();

    /**
     * Replaced by a new array whenever a connection is added or removed; the first connection
     * added to an empty project becomes the default.
     */
    public DatabaseConnection [] connections =  new DatabaseConnection [0];
    public RequiredObjectEntry [] requiredObjects = new RequiredObjectEntry [0];
    /**
     * Project-relative entries are stored with a "$PROJECT/" prefix; getExpandedClasspath() and
     * createClassLoaders() swap it for the sources directory.
     */
    private ClassPathEntry [] classPath = new ClassPathEntry [0];


    // Project State
    public int projectState = Project.STATE_ADDED;
    /**
     * projectState and the following fields belong to the .prj file itself; getObject* and
     * setObject* route paths ending in ".prj", or equal to the sources directory, to them.
     */
    public int projectFlags = Project.FLAG_NONE;      // flags for the file
    private long projectTimestamp;             // the time the file's contents were last modified
    private long projectCheckoutTimestamp;     // (SC File Types only) the time the file was checked out from repository
    private String projectVersion = "";        // the Source Control version string of the checked out file

    // Security State
    public int securityState = Project.STATE_ADDED;
    /**
     * The same source-control fields for the project's ".sec" file, routed by the ".sec" suffix.
     */
    public int securityFlags = Project.FLAG_NONE;
    private long securityTimestamp;             // the time the file's contents were last modified
    private long securityCheckoutTimestamp;     // (SC File Types only) the time the file was checked out from repository
    private String securityVersion = "";        // the Source Control version string of the checked out file


    /**
     * Placeholder until a constructor sets the real .prj path; getName, getStatePath and the
     * history handling all derive from it.
     */
    public String path = "c:/sources/sample.prj";
    public String jarPath;
    public String unpackedDirPath;
    public String statePath = "c:/sources/sample.prs";
    /**
     * Field initializers run in order and rootDir is still "" here, so includePath starts empty;
     * loading sets it from "includePath", defaulting to rootDir.
     */
    public String includePath = this.rootDir;
    public String exitURL = "";
    public String logoutURL = "";
    public String defaultEntryPoint = ""; // entry point used to generate portlets and web.xml
    public int defaultLanguage = Project.LANG_NXJ_SCRIPT;
    /**
     * Relative path of the current look-and-feel file without ".laf"; getStyleSheet() and the
     * other LAF helpers append ".laf" to sourceDir plus this value.
     */
    public String currentLF = Browser.getSourcePrefix(Project.CWEB_PRESENTATION) + "/default";
    public String defaultConnection = "";
    public String [] locales = new String [] {};
    public String tempDirectory = "$TMP";
    /**
     * The project open in the IDE; static helpers such as getBaseNameFromPath, getStyleSheet and
     * isClassInProject read it instead of an instance.
     */
    public static Project currentProject;

    //TODO: the following are for IDE only
    public String buildHost = "";
    public String buildDir = "";

    /**
     * Built by createClassLoaders() from the expanded class path plus each library's compiled
     * output and class path.
     */
    public URLClassLoader classLoader;

    // IDE: Begin source control
    public SCPreference scPreferences;
    //IDE: End source control
    public String buildScript = "";
    public String buildIncludePath = "";   // "Project Classpath" includepath for java build; affects build & syntaxcheck
    public String DBNAME = "";
    public String DBPATH = "";
    /**
     * Relative path of the last FORM entry point seen; setTargetDescriptor keeps it in step when a
     * FORM entry point is set or cleared.
     */
    public String CEntryPoint = "";

    /**
     * Last target descriptor created while parsing; a following locale-map element adds its label
     * to this descriptor.
     */
    private TargetDescriptor currentTarget;

    public boolean useCurrencyFromServerLocale = true;
        private static final String DEFAULT_CURRENCY_SYMBOL = NXJType.getDefaultCurrencySymbol();
    private static final int DEFAULT_CURRENCY_SCALE = 2;                        // rounded to 2 digits
    /**
     * Stored as "currency_symbol"; currencyScale below is stored as "currency_scale" and defaults
     * to 2 decimal places.
     */
    public String currencySymbol = Project.DEFAULT_CURRENCY_SYMBOL;
    public int currencyScale = Project.DEFAULT_CURRENCY_SCALE;    // when not using the locale

    public boolean localizeByDefault = false;
    public boolean includeBPMJars = false;
    public boolean includeWASPJars = false;
    public boolean includeReportJars = false;
    public boolean includeInEar = true;
    public String masterProjectPath = "";
    /**
     * Not read or written by this class apart from createServletClassLoader(), which appends its
     * expanded class path when it is set.
     */
    public Project masterProject = null;
    public String componentChooserSelection  =  "";
    public String componentChooserExpanded  =  "";
    /**
     * While true, adding, removing and renaming files skip the palette refresh and
     * loadProperties() skips building class loaders.
     */
    private boolean extractInProgress;
    /**
     * Stored as "progress-dialog-delay"; -1 is the value used when the attribute is missing.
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
     * Attribute and element names of the two XML files; the reading and writing code uses the same
     * literals, so renaming one breaks reading files written before.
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
     * The value must stay spelled as it is, since startElement and storeProperties use the same
     * literal for reading and writing this attribute.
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


    /**
     * Companion extensions of a form: deleting, renaming and backup recovery act on base + each of
     * these.
     */
    private static final HashSet jbizExtensions;

    private static final HashSet javaScriptComponentExtensions;

    private static final HashSet serviceExtensions;

    private static final HashSet reportExtensions;

    private static final HashSet catalogExtensions;

    /**
     * Scratch lists filled while parsing and turned into arrays at the end of load() or
     * loadProperties(); they are recreated at the start of each load.
     */
    private ArrayList connectionList;
    private ArrayList requiredObjectsList;
    private ArrayList classPathList;
    private ArrayList servletList;
    private ArrayList localesList;
    private ArrayList colorsList;
    private ArrayList paletteList;
    private ArrayList libraryList;
    private ArrayList sourceList;

    /**
     * Lower-case extensions accepted by getImageNames(), which lower-cases the file's extension
     * before testing.
     */
    static final HashSet imageExtensions;

    static final String MARKER_FILE = "source_removed";

    /**
     * Read once from os.name; makes isSamePath, pathStartsWith, isFileDefined and renameFile
     * compare paths case-insensitively on Windows.
     */
    private static final boolean isWindows= System.getProperty("os.name").startsWith("Windows");

    /**
     * Written as "nxj_release" on each storeProperties(), so a stored project records the release
     * that last saved it rather than the nxjRelease field.
     */
    public static final String currentNxjReleaseString = VersionInfo.getProductAndVersion(2);

    public String wallpaper = "";

    // the default menu and index.html custom menu for jbiz projects
    private FileDescriptor defaultMenuFile = null;
    // File types that are included in the project for all new jbiz projects

    private static final int newProjectFileTypes[] = {MENU, SKIN, CSS};

    /**
     * storeProperties() searches for lines beginning with the same literal to find the start of an
     * existing history block.
     */
    private static final String HISTORY_KEY = "* $Log";

    /**
     * Same text that storeProperties() builds inline as the history header.
     */
    private static final String HISTORY_PREFIX =
        "<!--" +
        "====================================================================*\n" +
        "* BEGIN MODIFICATION HISTORY\n" +
        "*\n" +
        "* Revision #      Date      Time    Changes By\n" +
        "* ============  ========  ========  ==========\n";

    /**
     * Same text that storeProperties() appends when the old file had no history block.
     */
    private static final String HISTORY_SUFFIX =
        "* $Log$" +
        "*\n" +
        "* END MODIFICATION HISTORY\n" +
        "*" +
        "====================================================================-->\n";

    // CSS files included in the project by default when creating a jBIZ resource
    private static final String[] defaultCSSFiles = {"default.css", "silver.css", "flat.css", "lotus.css"};

    // Default CSS files copied from the Apps folder for each new jBIZ project
    private static final String[] defaultLAFFiles = {"default.laf", "silver.laf", "flat.laf"};

    // String list that contains default libraries referenced for BPM
    private static final String[] classPathForBPM =
    {"BPM/lib/BPMCommon.jar", "BPM/lib/BPMPortalFramework.jar", "lib/java/jdom.jar"};

    // String list that contains default libraries referenced for Web Services Helper Project
    private static final String[] classPathForWASP =
    {"wasp/lib/wasp.jar", "wasp/lib/wsdl_api.jar", "wasp/lib/runner.jar",
     "wasp/lib/core_services_client.jar", "wasp/lib/saaj.jar", "wasp/lib/jaxrpc.jar",
     "wasp/lib/security_services_client.jar", "wasp/lib/security-ng.jar",
     "wasp/lib/security2-ng.jar", "wasp/lib/jaxm.jar", "wasp/lib/builtin_serialization.jar",
     "wasp/lib/security_providers_client.jar", "wasp/lib/jetty.jar"
     };

    // String list that contains default libraries referenced for Report Project
    private static final String[] classPathForReport =
    {"ReportServer/lib/JREngine.jar", "ReportServer/lib/JRESServlets.jar"};

    /**
     * Marker for entries relative to the sources directory, e.g. "$PROJECT/jars/a.jar"; the
     * methods below write the same literal inline.
     */
    private static final String PROJECT_TAG = "$PROJECT/";
    private Properties makeHookProperties;
    /**
     * Read from the makeHook element, together with makeHookProperties; storeProperties() writes
     * the element only when this name is non-empty.
     */
    private String makeHookClassName;           // if not null, the PTM has a makeHook
    /**
     * Tokens that getLogicalPath() writes and getExpandedPath() replaces with the unify.home,
     * unify.work and project-directory values.
     */
    private static final String UNIFY_HOME = "$UNIFY_HOME";
    private static final String UNIFY_WORK = "$UNIFY_WORK";
    private static final String UNIFY_PROJ = "$UNIFY_PROJ";

    /**
     * Each skin gets its own system/<skin> folder of the images listed below, so getDefaultFiles()
     * lists skins.length times systemImages.length image paths.
     */
    private static final String[] skins = {"default","silver"};

    // system image names displayed in the project viewer for characterweb presentation
    private static final String[] systemImages = {"elevatorfillactive.png","elevatorfillinactive.png","gridtop.png",
                                         "menugradient.png", "datepicker.png", "tabactive.gif", "tabinactive.gif",
                                         "TreeOpen.gif", "TreeClosed.gif", "doclink.gif"};

    // base component names displayed in the project viewer for characterweb presentation
    private static final String[] systemComponents = {"ReportScheduler.nxj","ReportRunner.nxj","LotusBaseForm.nxj"};

    /**
     * Five paths relative to the sources directory, filled once by the static block below.
     */
    private static String [] defaultFiles;
    static {
       // Only these four states have names; see getStateName().
       stateNames.put(new Integer(STATE_NORMAL), "normal");
       stateNames.put(new Integer(STATE_LOCKED), "locked");
       stateNames.put(new Integer(STATE_ADDED), "added");
       stateNames.put(new Integer(STATE_CONFLICTS), "conflicts");
    }

    // The filter for PRJ files.
    static class PRJFilter implements FilenameFilter {
        /**
         * Used by the jar constructor, which requires the unpacked directory to hold exactly one
         * matching file.
         */
        public boolean accept(File dir, String name) {
            return name.endsWith(".prj");
        }
    }
    static {
        // Fills the extension sets; HashSet iteration order decides the order of the names
        // getObjectFiles() and recoverFileIfNeeded() build.
        serviceExtensions = new HashSet();
        serviceExtensions.add(".fj");
        serviceExtensions.add(".fx");
        reportExtensions = new HashSet();
        reportExtensions.add(".cls");
        reportExtensions.add(".param");
        reportExtensions.add(".paramdesc");
        catalogExtensions = new HashSet();
        catalogExtensions.add(".cat");
        catalogExtensions.add(".cmap");
        catalogExtensions.add(".fml");
        catalogExtensions.add(".cat.backup");
        jbizExtensions = new HashSet();
        jbizExtensions.add(".fj");
        jbizExtensions.add(".fx");
        jbizExtensions.add(".fc");
        jbizExtensions.add(".jsp");
        jbizExtensions.add(".fe");
        javaScriptComponentExtensions = new HashSet();
        javaScriptComponentExtensions.add(".fj");
        javaScriptComponentExtensions.add(".fx");
        javaScriptComponentExtensions.add(".fc");
        javaScriptComponentExtensions.add(".jsp");
        javaScriptComponentExtensions.add(".fe");
        javaScriptComponentExtensions.add(".js");
        imageExtensions = new HashSet();
        imageExtensions.add(".gif");
        imageExtensions.add(".jpg");
        imageExtensions.add(".png");
        imageExtensions.add(".bmp");
    }
    static {
        defaultFiles = new String[5];
        defaultFiles[0] = Browser.getSourcePrefix(SKIN) + File.separator + "default.laf";
        defaultFiles[1] = Browser.getSourcePrefix(SKIN) + File.separator + "flat.laf";
        defaultFiles[2] = Browser.getSourcePrefix(MENU) + File.separator + "applications.mnu";
        defaultFiles[3] = Browser.getSourcePrefix(PROPERTY) + File.separator + "application.properties";
        // 13 is the value of PROPERTY, so this entry uses the same folder prefix as entry 3.
        defaultFiles[4] = Browser.getSourcePrefix(13) + File.separator + "default.css";
    }

    /**
     * Gives only an objId; all paths stay at their placeholder values, so this instance cannot
     * load or store until the fields are set by hand.
     */
    public Project() {
        objId = nextObjId++;
    }

    /**
     * Construct a new project.
     * @param prjPath   The path of the project file.
     * @param targets   The target platforms supported by the project.
     */
    Project(String prjPath, int targets) {

        // prjPath must end in ".prj", because getStatePath() replaces its last four characters
        // with ".prs", e.g. "/w/app/app.prj" becomes "/w/app/app.prs" and rootDir is "/w/app".
        path = prjPath;
        statePath = getStatePath(prjPath);
        rootDir = new File(prjPath).getParentFile().getAbsolutePath();
        sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
        sourceSlash = sourceDir + "/";
        normalizedRootDir = getNormalizedFileName(rootDir);
        this.targets = targets;
        files = new ArrayList();
        // A project being created is taken to be writable, so canWrite() will not probe by
        // rewriting the files.
        canWrite = true;
        mustSetCanWrite = false;
        objId = nextObjId++;

        // Web-only projects (targets == WEB_PRESENTATION) default to LANG_JBIZ instead of
        // LANG_NXJ_SCRIPT.
        if (this.targets == 1) {
            this.defaultLanguage = 0;
        }

        // Add the default environment properties.
        EnvironmentProperty defaultEnvironmentProp1 = new EnvironmentProperty();
        EnvironmentProperty defaultEnvironmentProp2 = new EnvironmentProperty();
        EnvironmentProperty defaultEnvironmentProp3 = new EnvironmentProperty();
        // The defaults added below are LookAndFeel (allowed and default "default") and TmpDir
        // (default "$TMP"), both required strings.
        environmentProperties = new ArrayList();
        backgroundDescriptors = new ArrayList();

        defaultEnvironmentProp1.name = "LookAndFeel";
        defaultEnvironmentProp1.type = "String";
        defaultEnvironmentProp1.required = true;
        defaultEnvironmentProp1.allowedValues = "default";
        defaultEnvironmentProp1.defaultValue = "default";
        defaultEnvironmentProp2.name = "TmpDir";
        defaultEnvironmentProp2.type = "String";
        defaultEnvironmentProp2.required = true;
        defaultEnvironmentProp2.defaultValue = "$TMP";
        environmentProperties.add(defaultEnvironmentProp1);
        environmentProperties.add(defaultEnvironmentProp2);

        // With an empty class path and no library names, this builds a loader with no URLs;
        // ensureLibrariesLoaded() still runs and sets empty library arrays.
        createClassLoaders();
    }

    /**
     * Load an existing project.
     * @param projectPath   The path of the project file, or of a jar or zip holding it.
     */
    public Project(String projectPath)
        throws IOException,SAXException,ParserConfigurationException {
        // Throws if parsing fails, including LoadException from startElement when a file entry has
        // an unknown type or a path outside its folder.
        objId = nextObjId++;
        // If the project path is a jar or zip, then unpack it and set the path to
        // the master .prj file.
        if (projectPath.endsWith(".jar") ||
            projectPath.endsWith(".zip")) {
            // Makes a directory name from the whole archive path by turning ':', '\', '/' and '.'
            // into '_', e.g. "C:\libs\base.jar" gives "C__libs_base_jar".
            String projectName = projectPath;
            projectName = projectName.replace(':', '_').replace('\\', '_').replace('/', '_').replace('.', '_');
            jarPath = projectPath;
            // The unpacked copy lives under the user's home directory, so reopening the same
            // archive reuses the same folder.
            unpackedDirPath = System.getProperty("user.home") + "/unify/" + projectName;
            // Expands the archive, or re-expands it when the archive is newer than the folder.
            synchProjectFromJar();

            // The unpacked directory must hold exactly one .prj file.
            String prjFiles[] = new File(unpackedDirPath).list(new PRJFilter());
            // list() returns null when the folder is missing, and the check also rejects a folder
            // with zero or several .prj files.
            if (prjFiles == null || prjFiles.length != 1) {
                throw new IOException("The librray is not valid");
            }
            // From here on the project behaves like a folder project whose files sit in the
            // unpacked copy; canWrite() still reports false because jarPath is set.
            path = unpackedDirPath + "/" + prjFiles[0];
        } else {
            path = projectPath;
        }

        // These derived paths must be set before load(), since loadProperties() creates folders
        // under sourceDir and descriptors take sourceSlash.
        statePath = getStatePath(path);
        rootDir = new File(path).getParentFile().getAbsolutePath();
        normalizedRootDir = getNormalizedFileName(rootDir);
        sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
        sourceSlash = sourceDir + "/";
        load();
        // Enable reuse for version 9 projects when requested by the system property
        if (version == VERSION_FIELD_ORDER_WEIGHT &&
            "true".equals(System.getProperty("unify.compilerReuse")))
        {
            // A version 9 project is upgraded in memory and on disk when the unify.compilerReuse
            // system property is "true"; other versions are left as loaded.
            version = VERSION_REUSE;
            reuseEnabled = true;
            storeProperties();
        }
    }

    /**
     * Factory method to create a new project.
     */
    public final static Project createNewProject(String projectPath,
                                                 int targets,
                                                 boolean addTemplateFiles) {
        // The constructor does not write files; everything below creates folders and files, then
        // store() writes .prj and .prs.
        Project project = new Project(projectPath, targets);

        // Create the default source directories, then add a default menu, laf, css and images.
        for (int i = 0; i < newProjectFileTypes.length; i++) {
            // Creates the menu, skin and CSS folders, since the default files added next are
            // written into them.
            String typeSourcePrefix = Browser.getSourcePrefix(newProjectFileTypes[i]);
            String typeDirPath = project.getSourceDir() + "/" + typeSourcePrefix;
            new File(typeDirPath).mkdirs();
        }

        // The add* helpers register files with persistState false, so there is no backup or state
        // write until store() below.
        project.addDefaultMenu();
        project.addDefaultLAF(addTemplateFiles);
        project.addDefaultCSS(addTemplateFiles);
        project.addSystemImages(addTemplateFiles);
        project.store();
        // Written after store() so that the .prj file already exists when the security database is
        // created.
        SecurityDatabase securityDatabase = new SecurityDatabase(project);
        securityDatabase.store();
        // Set after store(), so the state file just written has no palette-item elements; they
        // appear on the next storeState().
        project.paletteItems = Palette.getPaletteDescriptorsForNewProject();
        return project;
    }

    /**
     * Get project name
     **/
    public final String getName() {
        // Drops the last extension, e.g. "a.b.prj" gives "a.b"; the file name must contain a dot
        // or substring throws.
        String projectName = new File(path).getName();
        return projectName.substring(0, projectName.lastIndexOf("."));
    }

    /**
     * Booleans are written as "true"/"false", which is what getBooleanAttribute compares against
     * when reading.
     */
    static final void addAttribute(Writer w, String name, boolean value, int indent)
        throws IOException {
        addAttribute(w, name, (value ? "true" : "false"), indent);
    }

    static final void addAttribute(Writer w, String name, int value, int indent)
        throws IOException {
        addAttribute(w, name, Integer.toString(value), indent);
    }

    static final void addAttribute(Writer w, String name, long value, int indent)
        throws IOException {
        addAttribute(w, name, Long.toString(value), indent);
    }
    /**
     * Each attribute goes on its own line as indent, space, name="value", newline; the caller
     * writes the closing '>' of the start tag.
     */
    static void addAttribute(Writer w, String name, String value, int indent)
        throws IOException {
        indentWriter(w, indent);
        w.write(' ');
        w.write(name);
        w.write("=\"");
        // Special XML characters in the value are escaped, so a quote or '&' keeps the XML well
        // formed.
        w.write(escape(value));
        w.write("\"\n ");
    }

   /**
    * Flattens a map into "k1=v1;k2=v2" in the map's iteration order; getMapAttribute() splits it
    * back on ';' and the first '='.
    */
   static void addAttribute(Writer w, String name, HashMap attrs, int indent)
                        throws IOException {

    StringBuilder sb = new StringBuilder();
    Iterator iterator = attrs.keySet().iterator();
    while (iterator.hasNext()) {
        String key = (String)iterator.next();
        String value = (String)attrs.get(key);
        sb.append(key);
        sb.append("=");
        sb.append(value);
        if (iterator.hasNext()) {
               sb.append(";");
         }
    }
    addAttribute(w, name, sb.toString(), indent);
  
}

    /**
     * Add a logical file to the project, using the default language.
     */
    public final FileDescriptor addFile(String relPath, int type) {
        // Uses defaultLanguage and STATE_ADDED, then backs up and stores the state.
        return addFile(relPath, type, defaultLanguage);
    }

    /**
     * Add a logical file to the class path for this project.
     */
    private final void addFileToClasspath(String relPath) {

        // Stores a path relative to the sources directory, e.g. "jars/a.jar" becomes
        // "$PROJECT/jars/a.jar", and does nothing when isSamePath finds it already listed.
        relPath = "$PROJECT/" + relPath;
        for (int i = 0; i < classPath.length; i++) {
            if (isSamePath(classPath[i].classPath, relPath)) {
                return;
            }
        }

        // Appends at the end, then rewrites the .prj file since the class path lives there.
        ClassPathEntry newClassPath[] = new ClassPathEntry[classPath.length + 1];
        System.arraycopy(classPath, 0, newClassPath, 0, classPath.length);
        newClassPath[classPath.length] = new ClassPathEntry(relPath, true);
        classPath = newClassPath;

        storeProperties();
    }

    /**
     * Add a logical file to the project, optionally backing up and storing the state.
     */
    private final FileDescriptor addFileInternal(String relPath, int type, int language,
                                                 int state, boolean persistState) {

        // Normalize the relPath
        relPath = relPath.replace('\\', '/');

        // Check for duplicates
        int numFiles = files.size();
        // Duplicates are found by exact string comparison after the slash change, so on Windows a
        // path differing only in case passes this check while namesToFiles, being lower-cased,
        // keeps just one key.
        for (int i = 0; i < numFiles; i++) {
            FileDescriptor descriptor = (FileDescriptor)files.get(i);
            if (descriptor.path.equals(relPath)) {
                IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateFileError", new Object[] { relPath }));
                return null;
            }
        }

        // With persistState false there is neither a backup nor a state write; callers that add
        // many files in a row store once at the end.
        if (persistState && !backup()) {
            return null;
        }

        // Every string field gets a non-null value, which the state writer needs, and baseClass
        // starts as "" rather than "?".
        FileDescriptor descriptor = new FileDescriptor();
        descriptor.path = relPath;
        descriptor.absPath = sourceSlash + relPath;
        descriptor.type = type;
        descriptor.language = language;
        descriptor.state = state;
        descriptor.isPrivate = false;
        // Binary status is guessed from the file name by MimeTypes.
        descriptor.isBinary = MimeTypes.isBinary(relPath);
        descriptor.version = "";
        descriptor.timestamp = System.currentTimeMillis();
        descriptor.checkedInPath = "";
        descriptor.baseClass = "";
        descriptor.tooltip = "";

        // Create the equivalent file
        String sourceDir = getSourceDir();
        String filePath = sourceDir + '/' + relPath;
        File file = new File(filePath);
        // A menu gets its MenuDescriptor at once; an existing non-empty menu file is read,
        // otherwise a fresh one is written, so the file exists on disk afterwards.
        if (descriptor.type == MENU) {
            MenuDescriptor d = new MenuDescriptor(descriptor, BrowserNode.getBaseName(relPath));
            descriptor.targetDescriptor = d;
            try {
                if (file.exists() && file.length() > 0)
                    d.loadProperties(filePath);
                else
                    d.saveProperties(filePath);
            } catch (IOException ioe) {
                UDebug.log("IOException in save/load Properties " + ioe);
            }
        } else if (descriptor.type == CONNECTION) {
            // The last argument makes the first connection of a project its default; the other
            // settings start empty until the .cn file is read.
            DatabaseConnection databaseConnection =
                new DatabaseConnection(BrowserNode.getBaseName(relPath), "", "", "", "", "", "", "", "", connections.length == 0);
            // Grows the array by one, copying the old entries; a matching .cn file is read if it
            // has content, otherwise written.
            DatabaseConnection newConnections[] = new DatabaseConnection[connections.length + 1];
            System.arraycopy(connections, 0, newConnections, 0, connections.length);
            newConnections[connections.length] = databaseConnection;
            connections = newConnections;
            try {
                if (file.exists() && file.length() > 0)
                    databaseConnection.loadProperties(filePath);
                else
                    databaseConnection.saveProperties(filePath);
            } catch (IOException ioe) {
                UDebug.log("IOException in load/save Properties of the connection " + ioe);
            }
            // Lets the IDE frame update its connection actions now that the count has changed.
            IDE.theFrame.setConnectionActionsState();
        } else if (descriptor.type == JAR) {
            // Only JARs inside the JAR folder go on the class path; the entry is stored in the
            // .prj file straight away.
            if (pathStartsWith(descriptor.path, Browser.getSourcePrefix(JAR))) {
                addFileToClasspath(descriptor.path);
            }
        }

        // Adds to both the list and the map, so the file can be found by getFile() from here on.
        addFileDescriptor(descriptor);
        // Skipped during extraction, when the palette would otherwise be rebuilt once per file.
        if (!this.extractInProgress) {
           Palette.thePalette.populateChooser();
           CustomizePaletteDialog.refresh();
        }
        // Returns null when the state write fails even though the file has been added in memory.
        if (persistState && !storeState()) {
            return null;
        }
        return descriptor;
    }

    /**
     * Add a logical file to the project in the "added" state.
     */
    public final FileDescriptor addFile(String relPath, int type, int language) {
        return addFile(relPath, type, language, STATE_ADDED);
    }

    /**
     * Add a logical file to the project and store the state.
     */
    public final FileDescriptor addFile(String relPath, int type, int language, int state) {
        return addFileInternal(relPath, type, language, state, true);
    }


    /**
     * Public form of addFileInternal that lets callers turn off the backup and state write.
     */
    public final FileDescriptor addFile(String relPath, int type, int language, int state, boolean persistState) {
        return addFileInternal(relPath, type, language, state, persistState);
    }

    private final void addFileDescriptor(FileDescriptor descriptor) {
        files.add(descriptor);
        // Keyed by the normalized path, e.g. "Forms\\A.fj" and "Forms//A.fj" both become
        // "Forms/A.fj" (lower case on Windows), which is the key getFile() looks up.
        namesToFiles.put(getNormalizedFileName(descriptor.path), descriptor);
    }


    /**
     * Back up the project and state files to ".bak" copies.
     *
     */
    public final boolean backup() {
        // A project not yet written has nothing to back up, so this counts as success.
        if (!(new File(path).exists())) {
            return true;
        }
        try {
            // Makes "<name>.prj.bak" and, when it exists, "<name>.prs.bak"; restoreFromBackup()
            // copies these back.
            copyFile(new File(path), new File(path + ".bak"));
            if (new File(statePath).exists())
                copyFile(new File(statePath), new File(statePath + ".bak"));
            return true;
        }
        catch (java.io.IOException ioe) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorBackingProject"));
            // Failure is shown to the user and makes the calling change abort before touching the
            // project.
            return false;
        }
    }

    /**
     * Copies the project file to the specified file name with ".bak" appended
     */
    public final void backup(String fileName)
         throws IOException{
      // Copies the .prj file, not the state file, to fileName + ".bak" one byte at a time; open or
      // read errors reach the caller, close errors are ignored.
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try {
        fileName=fileName +".bak";
        in =
            new BufferedInputStream(new FileInputStream(new File(path)));
        out =
            new BufferedOutputStream(new FileOutputStream(
                new File(fileName)));
        int c;
        while (true) {
          c = in.read();
          if (c == -1)
            break;
          out.write( (byte) c);
        }
      }
        finally {
          try{
            in.close();  
           }catch(Throwable e){} 
            try{
              out.close();
            }catch(Throwable e){}
      }
      }
 
    /**
     * Returns whether the project can be written, testing it once by storing the project.
     */
    public final boolean canWrite() {
      // A project unpacked from an archive is reported read-only without any test.
      if (jarPath != null) {
        return false;
      } // if

      // The first call tests by really rewriting both files; later calls return the cached answer.
      if (this.mustSetCanWrite) {
        File projectFile = new File(path);
        BufferedOutputStream out = null;
        OutputStreamWriter w1 = null;
        boolean projectTimestampChanged = false;
		
        try {
          // If the file on disk is newer than the recorded timestamp the recorded value is kept,
          // otherwise it is moved to now, so an outside change stays visible to the timestamp
          // check.
          long lastModified = projectFile.lastModified();
          projectTimestampChanged = (lastModified > projectTimestamp);

          // storeProperties() reports errors through its return value, so this line alone does not
          // decide the answer; the state-file write below throws, which is what makes canWrite
          // false.
          storeProperties();

          if (!projectTimestampChanged) {
            projectTimestamp = System.currentTimeMillis();
          }

          // Overwrite the run-state file.
          File stateFile = new File(statePath);
          // Rewrites the .prs file directly with storeState(Writer), without the library-state
          // step of storeState().
          FileOutputStream fos1 =
              new FileOutputStream(stateFile);
          out = new BufferedOutputStream(fos1);
          w1 = new OutputStreamWriter(out, "UTF8");
          storeState(w1);
          w1.close();

          this.canWrite = true;
        }
        catch (java.io.IOException ioe) {
          // An I/O failure while opening or writing the state file marks the project read-only.
          this.canWrite = false;
          try {
            w1.close();
          }
          catch (Throwable ignore) {}
        }
        catch (java.lang.Throwable t) {
          // Any other failure is only logged and canWrite keeps its earlier value, which is false
          // for a loaded project.
          UDebug.log(t);
        }
        // Cleared even after a failure, so the probe runs at most once per instance.
        this.mustSetCanWrite = false;
      }

      return this.canWrite;
    }

    /**
     * Returns the write permission flag for the project containing specified file.
     */
    public final boolean canWrite(String relPath) {
        // Asks the project that owns the file; when no project owns the path the answer is true.
        Project p = getProject(relPath);
        return p == null ? true : p.canWrite();
    }


    /**
     * Closes the project and its libraries
     */
    final void close() {
        // An archive-based project deletes its unpacked folder, and each immediate library closes
        // its own libraries in turn.
        if (unpackedDirPath != null)
            deleteDirectory(unpackedDirPath);

        if (immediateLibraries != null) {
            for (int i = 0; i < immediateLibraries.length; i++) {
                immediateLibraries[i].close();
            }
        }
        // Clears the layout caches shared by all projects, after the libraries are closed.
        LayoutPanel.clearCache();
        TagManager.clear();
    }

    /**
    * Copy a file to a backup file.
    */
    private static final void copyFile(File source, File target)
        throws IOException {
        // Byte-for-byte copy used by backup() and restoreFromBackup(); it overwrites target, open
        // errors propagate and close errors are ignored.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new FileOutputStream(target));

            int c;
            while (true) {
                c = in.read();
                if (c == -1)
                    break;
                out.write((byte)c);
            }
        }
        finally {
            try {in.close();}
            catch (Throwable t) {}
            try {out.close();}
            catch (Throwable t) {}
        }
    }

    /**
     * Create the class loaders for the project, and all its libraries.
     */
    void createClassLoaders() {
        // The list keeps the order the loader searches; the set stops the same URL from being
        // added twice.
        ArrayList classPathList = new ArrayList();
        Set classPathSet = new HashSet();
        try {

            for (int i = 0; i < classPath.length; i++) {
                String uriStr = classPath[i].getClassPath();
                // Expands entries such as "$PROJECT/jars/a.jar" to "<root>/sources/jars/a.jar";
                // other entries are used as written.
                if (uriStr.startsWith("$PROJECT/")) {
                    String localUriStr = uriStr.substring("$PROJECT/".length());
                    uriStr = getSourceDir() + '/' + localUriStr;
                }

                URL url = new File(uriStr).toURI().toURL();
                classPathList.add(url);
                classPathSet.add(url);
            }

            // Libraries must be loaded first because each one's compiled output and class loader
            // are merged below.
            ensureLibrariesLoaded();

            // Add the webnxj directory and all paths associated with each
            // library, excluding those that are already in the array.
            if (libraries != null) {
                for (int i = 0; i < libraries.length; i++) {

                    // Insert the webnxj directory if not present
                    URL url = new File(libraries[i].getOutputDir() + "/webnxj/compilation").toURL();
                    if (!classPathSet.contains(url)) {
                        classPathSet.add(url);
                        classPathList.add(url);
                    }

                    // Insert any URL path elements from the class loader that is not present.
                    URL urls[] = libraries[i].classLoader.getURLs();
                    for (int j = 0; j < urls.length; j++) {
                        url = urls[j];
                        if (!classPathSet.contains(url)) {
                            classPathSet.add(url);
                            classPathList.add(url);
                        }
                    }
                }
            }

            URL[] urlArray = (URL[]) classPathList.toArray(new URL[classPathList.size()]);
            // The new loader has the default parent loader and replaces any earlier one.
            classLoader = new URLClassLoader(urlArray);
        }
        catch (MalformedURLException mue) {
            // A malformed entry stops the build and leaves classLoader as it was.
            IDE.theFrame.displayError(IDEMsg.getMessage("InvalidClassPath"));
        }
    }

    /**
     * Delete a directory with its contents.
     */
    public final boolean deleteDirectory(String absDirName) {
        // Deletes children depth first and stops at the first file that cannot be deleted, showing
        // an error and leaving the rest in place.
        File dir = new File(absDirName);
        String[] childNames = dir.list();
        if (childNames != null) {
            for (int i = 0; i < childNames.length; ++i) {
                File childFile = new File(dir, childNames[i]);
                if (childFile.isDirectory()) {
                    if (!deleteDirectory(childFile.getAbsolutePath()))
                        return false;
                }
                else if (!childFile.delete()) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile",
                            new Object[]{childFile.getAbsolutePath()}));
                    return false;
                }
            }
        }
        // Also reached when the path is not a directory (list() is null), so a plain file path is
        // deleted as well.
        if (!dir.delete()) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile",
                    new Object[]{dir.getAbsolutePath()}));
            return false;
        }
        return true;
    }

    /**
     * Remove a file from the project.
     * @param relPath The relative path to the file;
     * with directories separated by forward slashes.
     * @return true if its successful.
     */
    public final boolean deleteFile(String relPath) {

        // Backup the project files.
        if (!backup()) {
            return false;
        }

        // Stops before the state write when any file cannot be deleted, so the .prs file still
        // lists it.
        if (!deleteFileInternal(relPath)) {
            return false;
        }

        // Store the run state.
        return storeState();
    }
  
  /**
    * Accepts files whose name without extension matches a base name
    */
  static class BaseNameFilter implements FilenameFilter
  {
    /**
     * Accepts names whose part before the last dot matches baseName by isSamePath, e.g. baseName
     * "Orders" accepts "Orders.fj" and "Orders.jsp" but not "Orders" or "Orders.fj.bak".
     */
    private String baseName;
    
    BaseNameFilter(String baseName)
    {
      this.baseName = baseName;
    }
    
    public boolean accept(File dir, String file)
    {
      int index = file.lastIndexOf('.');
      return (index == -1) ? false : Project.isSamePath(file.substring(0, index), baseName);
    }
  } 
  /**
    * Deletes a file and its generated files from disk and from the project
    */
  public final boolean deleteFileInternal(String path)
  {   
    // For a path the project does not list, only the files on disk in the same folder that share
    // its base name are removed; the project lists are not touched.
    FileDescriptor fd = getFile(path);
    if(fd == null)
    {
      String normalizedPath = path.replace('\\', '/');
      // Takes the name between the last '/' and the last '.', e.g. "C:/p/sources/forms/A.fj" gives
      // "A"; the path needs a folder and an extension here.
      String baseName = normalizedPath.substring(normalizedPath.lastIndexOf('/') +1, normalizedPath.lastIndexOf('.'));
      File dir = new File(path).getParentFile();
      String[] s = dir.list(new BaseNameFilter(baseName));
      boolean success = true;
      File f;
      if(s != null)
      {
        for(int i = 0; i < s.length; i++)
        {
          f = new File(dir, s[i]);
          if(f.delete() == false)
            success = false;
        }
      }
      return success;     
    }   
    int index = path.lastIndexOf('.');
    String extension = index == -1 ? "" : path.substring(index);
    // Type comes from getType(), which compares the exact path; isFormType then picks how many
    // files belong to this entry.
    int type = getType(path);

    // Multi-file types: each companion path from getObjectFiles() is deleted when it exists, and a
    // failed delete is remembered but does not stop the loop.
    if (isFormType[type])
    {
      String[] imports = getObjectFiles(path);
      String sourceDir = getSourceDir();
      File file;
      boolean success = true;
      for (int i = 0; i < imports.length; i++)
      {
        file = new File(sourceDir + "/" + imports[i]);
        if (file.exists())
        {
          if (!file.delete())
          {
            success = false;
          }
        }
      }

      // JavaScript components also have a bean and a bean-info Java source built from the same
      // base path, e.g. "A.fj" gives "ABean.java".
      if ((type == JAVA_SCRIPT) || (type == JAVA_SCRIPT_FIELD))
      {
        String beanName = getBeanNameForPath(path);
        String beanInfoName = getBeanInfoNameForPath(path);
        File beanFile = new File(beanName);
        File beanInfoFile = new File(beanInfoName);
        if (beanFile.exists())
        {
          if (!beanFile.delete())
          {
            success = false;
          }
        }
        if (beanInfoFile.exists())
        {
          if (!beanInfoFile.delete())
          {
            success = false;
          }
        }
      }

      // Any failed delete returns before removeFileInternal, so the entry stays in the project and
      // the user can try again.
      if (!success)
      {
        return false;
      }
    }
    else
    if ((type == SERVICE) || (type == CATALOG) || (type == REPORT))
    {
      // Service, catalog and report entries delete the companion files getObjectFiles() lists for
      // them, again only when they exist.
      String[] imports = getObjectFiles(path);
      String sourceDir = getSourceDir();
      File file;
      boolean success = true;
      for (int i = 0; i < imports.length; i++)
      {
        file = new File(sourceDir + "/" + imports[i]);
        if (file.exists())
        {
          if (!file.delete())
          {
            success = false;
          }
        }
      }
      if (!success)
      {
        return false;
      }
    }
    else
    {
      File file = new File(path);
      // A relative path is taken as relative to the sources directory; a file already missing from
      // disk counts as deleted.
      if (!file.isAbsolute())
        file = new File(getSourceDir() + "/" + path);
      if (file.exists())
      {
        if (!file.delete())
        {
          String message = IDEMsg.getMessage("ErrorDeletingFile", new Object[] {path});
          IDE.theFrame.displayError(message);
          return false;
        }
      }
    }
    // Drops the descriptor and its side effects (connection, class-path entry, compiled output)
    // only after all disk deletes succeeded.
    removeFileInternal(path);
    return true;
  }
  

  
  /**
   * Backs up before deleting; the state is stored by deleteFolderInternal when it succeeds.
   */
  public final boolean deleteFolder(String folderName)
  {
    if(backup())
    {
      return deleteFolderInternal(folderName);
    }
    else return false;
  }
  

  
  public final boolean deleteFolderInternal(String folderName)
  {
    ArrayList list = new ArrayList();
    // Turns an absolute folder into a path relative to the sources directory, then appends '/' so
    // "forms" does not also match "formsOld/x".
    String sourceDir = getSourceDir().replace('\\','/');
    String root = folderName.replace('\\','/');
    if(root.startsWith(sourceDir))
      root = root.substring(sourceDir.length() + 1);     
    root += '/';   
    FileDescriptor fd;
    // Collects the matching paths first, because the deletions below shrink the files list.
    for(int i = 0, l = files.size(); i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.path.startsWith(root))
        list.add(fd.path);     
    }
    int l = list.size();
    for(int i =0; i < l; i++)
    {
      String s = (String)list.get(i);
      s = sourceDir + '/'  + s;
      File f = new File(s);
      // Removes the entry point from every menu while its descriptor is still registered, since
      // removal needs the descriptor.
      removeEPFromAllMenus((String)list.get(i));
      // A nested folder entry is deleted through the same method; a failure anywhere stops the
      // whole delete.
      if(f.isDirectory())
      {
        if(!deleteFolderInternal(s))
          return false;
      }
      else
      if(!deleteFileInternal(s))
        return false;
    }
   
    // The folder's own entry is removed last, then the directory itself, then the state is
    // written.
    removeFileInternal(folderName);     
    if(!deleteDirectory(folderName))
      return false;   
    return storeState();
  }
  
  public final void dumpFiles()
  {
    UDebug.log("project files = " + files);
  }
  
  /**
    * Escape special xml characters
    */
  private static String escape(String text)
  {
    // Replaces the four characters that would break a double-quoted attribute, e.g. a"b<c becomes
    // a&quot;b&lt;c; apostrophes are kept.
    char[] chars = text.toCharArray();
    StringBuilder sb = new StringBuilder();
    char aChar;
    for (int i = 0; i < chars.length; i++)
    {
      aChar = chars[i];
      if (aChar == '<')
      {
        sb.append("&lt;");
      }
      else
      if (aChar == '>')
      {
        sb.append("&gt;");
      }
      else
      if (aChar == '&')
      {
        sb.append("&amp;");
      }
      else
      if (aChar == '"')
      {
        sb.append("&quot;");
      }
      else
      {
        sb.append(aChar);
      }
    }
    return sb.toString();
  }
  /**
    * End an XML element
    *
    * @param writer Target writer
    * @param name of tag
    * @param indent indentation level
    */
  static final void endElement(Writer writer, String name, 
                               int indent)
                               throws IOException
  {
    // Writes the closing tag at the given depth, four spaces per level.
    indentWriter(writer, indent);
    writer.write("</");
    writer.write(name);
    writer.write(">\n");
  }
  /**
    * Tests whether an attribute has the value "true"
    */
  private static final boolean getBooleanAttribute(AttributeList attrs, String name)
  {
    // Only the exact lower-case value "true" counts; a missing attribute gives false.
    return "true".equals(attrs.getValue(name));
  }
  /**
    * Tests whether an attribute has the value "true", using a default when it is missing
    */
  private static final boolean getBooleanAttribute(AttributeList attrs, String name, boolean trueDefault)
  {
    // A missing attribute gives trueDefault, any present value other than "true" gives false; used
    // where the default must be true, such as "include-jars-in-ear".
    String val = attrs.getValue(name);
    return val == null ? trueDefault : "true".equals(val);
  }
  /**
   * Gets a connection based on its name
   */
  public final DatabaseConnection getConnection(String name)
  {
    // Searches only this project's connections, by exact name; libraries are not searched.
    for(int i = 0; i < connections.length; i++)
    {
      if(connections[i].name.equals(name))
        return connections[i];
    }
    return null;
  }
  
  /**
   * Returns the default files
   */
  public  String[] getDefaultFiles()
  {   
    // Holds 2 + 5 + 2 * 10 = 27 entries: the .sec and .prj names, the five defaults, then every
    // system image of each skin.
    String[] strings = new String[defaultFiles.length 
                                  + skins.length*systemImages.length +2];
    int j = 0;   
    String systemPath = Browser.getSourcePrefix(RESOURCE) + "/" + "system";
    String projectPath = this.path.replace('\\', '/');
    String projName = projectPath.substring(projectPath.lastIndexOf('/') +1, projectPath.lastIndexOf('.'));
    // The project name is the .prj file name without its extension, e.g. "/w/app/app.prj" gives
    // "app.sec" and "app.prj".
    strings[j++] = projName + ".sec";
    strings[j++] = projName + ".prj";
    for(int i = 0; i < defaultFiles.length; i++)
    {
      strings[j++] = defaultFiles[i];
    }
    
    for (int i = 0; i < skins.length; i++)
    {
      for (int k = 0; k < systemImages.length; k++)
      {
        strings[j++] = systemPath + "/" + skins[i] + "/" + systemImages[k]; 
      }
    }
    
    return strings;
  }
  
  /**
   * Returns the default location for projects
   */
  public final static String getDefaultProjectDir()
  {
    // Projects default to a "projects" folder under the unify.work system property.
    return System.getProperty("unify.work") + File.separator + "projects";
  }
  
  /**
    * Return the display name of the project
    */
  public final String getDisplayName()
  {
    // Returns the part after the last separator; the index is found on a copy with '/' in place of
    // '\', which has the same length, e.g. "c:\p\app.prj" gives "app.prj".
    String separator = "/";
    String tempPath = path.replace('\\', '/');
    if (tempPath.lastIndexOf(separator) == -1)
    {
      return path;
    }
    return path.substring(tempPath.lastIndexOf(separator) + 1, path.length());
  }
  /**
    *
    * Detect if files in the project conflict with files in any libraries
    * using the new library names set
    */
  public boolean hasFilesThatConflictWithLibraries(String[] libraries)
  {
    // Temporarily swaps in the candidate library names and clears libraries so
    // ensureLibrariesLoaded() builds them, then restores all three fields.
    String[] savedLibraries = this.libraryNames;
    Project[] savedProjects = this.libraries;
    Project[] savedImmediate = this.immediateLibraries;
    boolean ret;

    this.libraryNames = libraries;
    this.libraries = null;

    ret = hasFilesThatConflictWithLibraries();

    this.libraryNames = savedLibraries;
    this.libraries = savedProjects;
    this.immediateLibraries = savedImmediate;

    return ret;
  }

  /**
    * Detect if files in the project conflict with files in any libraries
    */
  public boolean hasFilesThatConflictWithLibraries()
  {
    // Search for conflicts
    String path;
    // True at the first project file whose relative path is also listed in some library.
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      path = ((FileDescriptor)files.get(i)).path;
      if(isFileDefinedInLibraries(path))
         return true;
    }

    return false;
  }  
  /**
    * Determines if project has entry point of type
    */
  public final boolean hasEntryPoint(int type)
  {
    // An ACTIVITY_FORM file makes the result true whatever type is asked for; other files count
    // only with a target descriptor of that type.
    boolean ret = false;
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if((fd.type == type && fd.targetDescriptor != null) || fd.type==ACTIVITY_FORM)
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  /**
    * Returns entry points of type
    *
    * @param type file type
    */
  public final String[] getEntryPoints(int type)
  {
    // Counts first to size the array exactly, then fills it in a second pass with the same
    // conditions.
    int count = 0;
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        if(fd.targetDescriptor != null || type==ACTIVITY_FORM)
          count++;
      }
    }
    String[] strings = new String[count];
    int k = 0;
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        if(fd.targetDescriptor != null)
          strings[k++] = fd.targetDescriptor.getEntryPointName();
        else             
        if(type == ACTIVITY_FORM)
        { 
          // An ACTIVITY_FORM without a descriptor reports the default label of a temporary
          // TargetDescriptor built from it.
          strings[k++] = new TargetDescriptor(fd).defaultLabel; 
        }
      }
    }
    return strings;
  }
  /**
    * Writes indentation for the given level
    */
  static void indentWriter(Writer dest, int indent) throws IOException
  {
    // Four spaces per level, e.g. level 2 writes eight spaces.
    int k = 0;
    while (k < indent)
    {
      dest.write("    "); // Use 4 spaces for tabs
      k += 1;
    }
  }
  
  /**
    * Tests if an entry point name is already used
    *
    * @param label entry point name
    * @param excludeTD target descriptor to skip
    *       
    * @return a path if so.. currently first found; null if not
    */
  public final String isEntryPointNameUnique(String label, TargetDescriptor excludeTD)
  {    
    // Returns the path of the first other file whose entry-point name equals label, without its
    // first folder, e.g. "forms/sub/A.fj" gives "sub/A.fj"; null means the name is free.
    String found = null;
    
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.targetDescriptor != null)
      {
        // excludeTD is compared with equals(), so the descriptor being edited does not clash with
        // itself.
        if(!fd.targetDescriptor.equals(excludeTD))
        {
          if(fd.targetDescriptor.getEntryPointName().equals(label))
          {
            found = fd.path;
            found = found.substring(found.indexOf('/') + 1);
            break;
          }
        }
      }
    }
    return found;
  }
  
  public final void removeEPFromAllMenus(String path)
  {
    // Does nothing for a file that is not an entry point; otherwise each menu removes the entry
    // point's name from its items.
    TargetDescriptor td = getTargetDescriptor(path);
    if(td != null)
    {
      MenuDescriptor[] menus = getMenus();
      
      for(int i = 0; i < menus.length; i++)
        menus[i].checkIfContainsAndOptionallyRemove(td.getEntryPointName(), true);
    }
  }
  
  public final String getMenuListForEP(TargetDescriptor td)
  {
    // Builds "menus/a.mnu;menus/b.mnu;" for every menu that contains the entry point, trimming the
    // current project's sources directory when a path begins with it.
    MenuDescriptor[] menus = getMenus();
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < menus.length; i++)
    {
      if(menus[i].checkIfContainsAndOptionallyRemove(td.getEntryPointName(), false))
      {
        String path = menus[i].parent.path;
        path = path.replace('\\', '/');
        String dir = currentProject == null? "" : currentProject.getSourceDir();
        dir = dir.replace('\\','/');
        if(path.startsWith(dir))
          path = path.substring(dir.length() +1);
        sb.append(path);
        sb.append(';');
      }
    }
    return sb.toString();
  }
  
  /**
    * Converts an escaped String into its 
    * cleartext equivalent
    *
    * @param s Text containing escaped &lt; &gt; &amp; that 
    *          need unescaping 
    */
  private static String unescape(String s)
  {
    // Reverses escape() for three entities, e.g. "a&lt;b&amp;c" gives "a<b&c"; used on connection
    // URLs read from the state file.
    char[] chars = s.toCharArray();
    StringBuilder sb = new StringBuilder();
    char aChar;
    for (int i = 0; i < chars.length; i++)
    {
      aChar = chars[i];
      // The bound check stops reads past the end, so a trailing "&lt" is copied as plain text.
      // Only &lt;, &gt; and &amp; are decoded, though escape also writes &quot;.
      if ((i <= (chars.length - 4)) && (aChar == '&') && (chars[i + 1] == 'l') && (chars[i + 2] == 't') && (chars[i + 3] == ';'))
      {
        sb.append('<'); i += 3;
      }
      else
      if ((i <= (chars.length - 4)) && (aChar == '&') && (chars[i + 1] == 'g') && (chars[i + 2] == 't') && (chars[i + 3] == ';'))
      {
        sb.append('>'); i += 3;
      }
      else
      if ((i <= (chars.length - 5)) && (aChar == '&') && (chars[i + 1] == 'a') && (chars[i + 2] == 'm') && (chars[i + 3] == 'p') && (chars[i + 4] == ';'))
      {
        sb.append('&'); i += 4;
      }
      else
      {
        sb.append(aChar);
      }
    }
    return sb.toString();
  }
  
  public final void updateAllMenusWithNewName(String oldName, String newName)
  {
    // Each menu renames its items that refer to oldName.
    MenuDescriptor[] menus = getMenus();
    for(int i = 0; i < menus.length; i++)
      menus[i].updateMenuItem(oldName, newName);
  }
  
  public final void addDefaultMenu()
  {
    File sourceDirectory = new File(getSourceDir());
    String filePath = sourceDirectory + File.separator + Browser.getSourcePrefix(MENU) + File.separator + "applications.mnu";
  
    // Registers the menu without backup or state write; addFileInternal turns File.separator into
    // '/', so the stored path uses '/'.
    FileDescriptor fd = addFileInternal(Browser.getSourcePrefix(MENU) + File.separator + "applications.mnu", MENU, this.defaultLanguage, STATE_ADDED, false);

    // addFileInternal returns null for a duplicate path, which this check rejects.
    UDebug.NXJAssert(fd != null);

  
    // setTargetDescriptor writes the menu's properties to its file; being a MENU, not a FORM, it
    // creates no .fe file.
    MenuDescriptor md = new MenuDescriptor(fd, "applications");
    md.defaultLabel = "Applications";
    setTargetDescriptor(fd.path, md);
    this.defaultMenuFile = fd;
    
  }
  
  public final void addDefaultLocales()
  {
    // Sets locales to an empty array, since nothing is added to the set.
    HashSet set = new HashSet();    
    locales = (String[])set.toArray(new String[set.size()]);
  }
  
  /**
    * Add default look and feel to project
    *
    * @param prompt 
    */
  private final void addDefaultLAF(boolean prompt)
  {
    // Writes each of the three .laf files, pointing LAF i at the CSS file with the same index in
    // defaultCSSFiles, and registers it.
    String sourceDirectory = getSourceDir();
    for (int i = 0; i < defaultLAFFiles.length; i++)
    {
      File file = new File(sourceDirectory + File.separator + Browser.getSourcePrefix(SKIN) + File.separator + defaultLAFFiles[i]);
      boolean fileExists = file.exists(); 
      int option = JOptionPane.NO_OPTION;
      // An existing file is replaced only when prompting is on and the user says yes; without
      // prompting an existing file is kept.
      if (prompt && fileExists)
      {
        option = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("DefaultLAFExists", new Object[] { sourceDirectory }), IDEMsg.getMessage("DefaultLAFTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
      }
      if ((option == JOptionPane.YES_OPTION) || !fileExists)
      {
        // Overwrite if the user wants to or doesn't yet exist
        LookAndFeel lookAndFeel = new LookAndFeel();
        lookAndFeel.styleSheetName = defaultCSSFiles[i];
        lookAndFeel.store(file);
      }
      
      // Registered whether or not the file was rewritten, with language code 0.
      addFile(Browser.getSourcePrefix(SKIN) + File.separator + defaultLAFFiles[i], SKIN, 0, STATE_ADDED, false);
    }
    
     
    
  }
  /**
   * Add default stylesheets to project
   *
   * @param prompt
   */
  private final void addDefaultCSS(boolean prompt)
  {
    // Unlike addDefaultLAF, the option starts as YES, so without prompting every existing CSS file
    // is overwritten, and a file the user declines is not registered.
    String sourceDirectory = getSourceDir();
    for (int i = 0; i < defaultCSSFiles.length; i++)
    {
      String css = defaultCSSFiles[i];
      File cssFile = new File(sourceDirectory + File.separator + Browser.getSourcePrefix(RESOURCE) + File.separator + css);
      int option = JOptionPane.YES_OPTION;
      if (prompt && cssFile.exists())
      {
        option = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("DefaultCSSExists", new Object[] { css, sourceDirectory }), IDEMsg.getMessage("DefaultCSSTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
      }
      if (option == JOptionPane.YES_OPTION)
      {
        try
        {
          StringBuilder sb = new StringBuilder("");
          BufferedReader reader = null;
                      
          // Reads a class-path resource of the same name next to this class, line by line, which
          // turns every line ending into '\n'.
          InputStream stream = Project.class.getResourceAsStream(css);
          reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
          
          
          
          String line = null;          
          while ((line = reader.readLine()) != null)
          {
            sb.append(line);
            sb.append("\n");
          }
         
          reader.close();
          
          
          // Written as UTF-8, the same encoding used to read the resource.
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cssFile));
          Writer writer = new OutputStreamWriter(out, "UTF8");

          writer.write(sb.toString());
          writer.close();    
        }
        catch(IOException io)
        {
         
          UDebug.log(io);
          
          if (prompt)
          {
            IDE.theFrame.displayError(IDEMsg.getMessage("DefaultCSSCopyFailed"));
          }
          else
          {
            UDebug.log(io);
          }
          
        }
        // Registered even when the copy failed, so the project lists it either way.
        addFile(Browser.getSourcePrefix(RESOURCE) + File.separator + css, CSS, this.defaultLanguage, STATE_ADDED, false);
      }
    }
  }
    
  /**
    * Adds system components to the project
   *
    * @param prompt 
   */  
  
  public final void addSystemComponents(boolean prompt)
  {
    
    // Copies each bundled component into <root>/exports/Classes/system and imports it as <form
    // prefix>/system/<name>.fx when that file is not in the project yet.
    String separator = "/";
    String projectPath = (rootDir 
                          + separator 
                          + "exports" 
                          + separator 
                          + "Classes" 
                          + separator 
                          + "system");
    
    
    String sourceDirectory = getSourceDir();    
    
    String systemFilePrexix = Browser.getSourcePrefix(0);
    String systemPath = sourceDirectory
                        + separator
                        + systemFilePrexix 
                        + separator 
                        + "system" 
                        + separator;
    
    
    File directory = new File(systemPath);
    
    ArrayList aaImportList = new ArrayList();
    ArrayList systemImportList = new ArrayList();
    
    // Makes both target folders first so the copies and the import have somewhere to write.
    directory.mkdirs();    
    
    File exportFolder = new File(projectPath);
    exportFolder.mkdirs();
    
    // Makes this the current project for the duration of the import and puts the previous one back
    // after it.
    Project previousProject = Project.currentProject;
    Project.currentProject = this;
    
    for (int i = 0; i < systemComponents.length; i++)
    {
      String systemComponent = systemComponents[i];
      InputStream inStream = null;
      BufferedOutputStream outStream = null;
      String pathForComponent = projectPath + separator + systemComponent;
      
      File classFile = new File(pathForComponent);
      String systemFxName = systemComponent.substring(0, systemComponent.lastIndexOf('.'));
      
      String systemComponentPath = systemPath + systemFxName + ".fx";
      
      // Components already registered are skipped, so running this again only imports missing
      // ones.
      if(getFile(systemComponentPath) == null)
      {
        try
        {
          // A missing resource is turned into an IOException, which shows an error and ends the
          // whole method.
          inStream = Project.class.getResourceAsStream(systemComponent);
          
  
          outStream = new BufferedOutputStream(new FileOutputStream(pathForComponent));
          if(inStream == null)
            throw new IOException("cant find " + systemComponent);
          int b;
  
          while((b = inStream.read()) != -1)
          {
            outStream.write((char) b);
          }          
        }
        catch(IOException exception)
        {
          String message = IDEMsg.getMessage("CantCreate", new Object[] { pathForComponent });
          IDE.theFrame.displayError(message);
          return;
        }
        finally 
        {
          try { inStream.close(); } catch(Throwable t) {}
          try {outStream.close(); } catch(Throwable t) { }
        }  
        systemImportList.add(systemComponentPath);  
        aaImportList.add(pathForComponent);     
      }
    }
    
    // Two lists of equal length: the project path to register and the copied file to import for
    // it.
    Browser.importFiles(systemImportList, aaImportList);
    currentProject = previousProject;
      
    
  }
  
  /**
    * Add system images to project
   *
    * @param prompt 
   */
  private final void addSystemImages(boolean prompt)
  {
    // For each skin, copies resource "images/<skin>_<image>" to <resource
    // prefix>/system/<skin>/<image>, e.g. "images/silver_gridtop.png" becomes
    // ".../system/silver/gridtop.png".
    String sourceDirectory = getSourceDir();
    String systemFilePrexix = Browser.getSourcePrefix(RESOURCE);
    String projectPath = null;
    
    String separator = "/";
    
    for(int j = 0; j < skins.length; j++)
    {
      projectPath = sourceDirectory
                    + separator
                    + systemFilePrexix 
                    + separator 
                    + "system"
                    + separator
                    + skins[j];
      
      File directory = new File(projectPath);
      directory.mkdirs();
      
      
      for (int i = 0; i < systemImages.length; i++)
      {
        String systemImagePath = "images/" + skins[j] + "_" + systemImages[i] ;
        String pathForImage = directory  + separator + systemImages[i];
        
        // The path registered in the project, relative to the sources directory, using the same
        // folders as the copy.
        String singleImportForExport = systemFilePrexix 
                                                + separator
                                                + "system"
                                                + separator
                                                + skins[j]
                                                + separator 
                                                + systemImages[i]; 
        InputStream inStream = null;
        BufferedOutputStream outStream = null;
        
        File imageFile = new File(pathForImage);
        try
        {
          inStream = Project.class.getResourceAsStream(systemImagePath);
          
  
          outStream = new BufferedOutputStream(new FileOutputStream(pathForImage));
          if(inStream == null)
            throw new IOException("cant find " + systemImagePath);
          int b;
  
          while((b = inStream.read()) != -1)
          {
            outStream.write((char) b);
          }
        }
        catch(IOException exception)
        {
          String message = IDEMsg.getMessage("CantCreate", new Object[] { pathForImage });
          IDE.theFrame.displayError(message);
          // The first image that cannot be copied ends the method; images after it are neither
          // copied nor registered.
          return;
        }
        finally 
        {
          try { inStream.close(); } catch(Throwable t) {}
          try {outStream.close(); } catch(Throwable t) { }
        }  
        
        // Registered without backup or state write; createNewProject() stores everything once at
        // the end.
        addFile(singleImportForExport, RESOURCE, defaultLanguage, STATE_ADDED, false);     
      }    
    }
    
  }  
  
  /**
   * Lookup path based on entrypointName
   */
  public final String getPathForEntryPoint(String name)
  {
    // Returns the relative path of the first file whose entry-point name matches, or null.
    String s = null;
    FileDescriptor fd;
    TargetDescriptor td;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.targetDescriptor != null)
      {
        td = fd.targetDescriptor;
        if(td.getEntryPointName().equals(name))
        {
          s = td.parent.path;
          break;
        }
      }
    }
    return s;
  }
  /**
   * Returns paths for all entrypoints of specified type
   */
  public String[] getPathsForEntryPoints(int type)
  {
    // Same selection as getEntryPoints, but returning file paths in list order.
    ArrayList temp = new ArrayList();
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        if(fd.targetDescriptor != null || type == ACTIVITY_FORM)
          temp.add(fd.path);
      }
    }
    String[] names = new String[temp.size()];
    return (String[])temp.toArray(names);
  }  
  /**
    * Parse out expanded Unix-style paths
    */
  private static String getExpandedPath(String path)
  {
    // Replaces only one token, tested in the order home, project, work, e.g. "$UNIFY_WORK/p/a.prj"
    // with unify.work "/w" gives "/w/p/a.prj"; getLogicalPath() makes the reverse change.
    String ret = path;
    int ihome =
      path.indexOf(
        "$UNIFY_HOME");
    int iwork =
      path.indexOf("$UNIFY_WORK");
    int iproj =
      path.indexOf("$UNIFY_PROJ");
    String value;
    if(ihome >= 0)
    {
      value
        = System.getProperty("unify.home");
      ret =
        path.substring(0, ihome) + value
        + path.substring(
          ihome + "$UNIFY_HOME".length());
    }
    else
    if(iproj >= 0)
    {
      value=IDEPreferences.projectDir;
      
      ret =
       path.substring(0, iproj) + value
       + path.substring(
          iproj + "$UNIFY_PROJ".length());
    }
    else
    if(iwork >= 0)
    {
      value =
        System.getProperty("unify.work");

      ret =
        path.substring(0, iwork) + value
        + path.substring(
          iwork + "$UNIFY_WORK".length());
    }
    return ret;
  }

    /**
     * Lists every extension a rename or copy must carry along; getType() returns FORM for unknown
     * paths, so the path must belong to the project for desc to be found.
     */
    public String[] getExtensionsForFile(String path) {
        int dotPosition = path.lastIndexOf('.');
        int type = getType(path);
        String currentExtension = dotPosition == -1 ? "" : path.substring(dotPosition);
        if (isFormType[type]) {
            FileDescriptor desc = getFile(path);
            // JavaScript components add ".js" to the usual form extensions.
            Set extensions = (desc.type == JAVA_SCRIPT || desc.type == JAVA_SCRIPT_FIELD) ? javaScriptComponentExtensions : jbizExtensions;
            return (String[]) extensions.toArray(new String[extensions.size()]);
        }
        else if (type == SERVICE) {
            return (String[]) serviceExtensions.toArray(new String[serviceExtensions.size()]);
        }
        else {
            // A single-file type keeps its own extension, or "" when the path has none.
            return new String[]{currentExtension};
        }
    }

    public int getFileCount() {
        return files.size();
    }

    /**
     * Descriptors of one type in list order; the returned array is new but the descriptors are
     * shared.
     */
    public FileDescriptor[] getFileDescriptors(int type) {
        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (desc.type == type)
                matches.add(desc);
        }
        return (FileDescriptor[]) matches.toArray(new FileDescriptor[matches.size()]);
    }

    public String[] getFiles(int type) {

        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (desc.type == type)
                matches.add(desc.path);
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Each descriptor's type is the bit tested, so several types can be asked for at once.
     */
    public String[] getFiles(BitSet bitset) {

        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (bitset.get(desc.type))
                matches.add(desc.path);
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Turns an absolute path under the sources directory into its relative key and looks it up in
     * namesToFiles, e.g. "C:\p\sources\forms\A.fj" looks up "forms/a.fj" on Windows.
     */
    public final FileDescriptor getFile(String name) {

        name = name.replace('\\', '/');

        // The sources directory itself is not a file, so it gives null.
        if (isSamePath(name, sourceDir))
            return null;

        if (pathStartsWith(name, sourceDir)) {
            name = name.substring(sourceDir.length() + 1);
        }


        String key = getNormalizedFileName(name);

        return (FileDescriptor) namesToFiles.get(key);
    }

    /**
     * Falls back to the libraries, in load order, when searchLibraries is set.
     */
    public FileDescriptor getFile(String name, boolean searchLibraries) {
        FileDescriptor desc = getFile(name);
        if ((desc == null) && searchLibraries)
            desc = findLibraryFile(name);
        return desc;
    }

    /**
     * Gets a file by base name
     */
    public final FileDescriptor getFileFromBaseName(String baseName, int type) {
        // Returns the first file of that type whose path without its first folder and extension
        // equals baseName, e.g. "forms/sub/A.fj" has base "sub/A".
        FileDescriptor desc = null;
        for (int i = 0, size = files.size(); i < size; i++) {
            desc = (FileDescriptor) files.get(i);

            String descBase = getBaseNameFromPath(desc.path);

            //return the first thing that matches for type
            if (descBase.equals(baseName) && (desc.type == type)) {
                return desc;
            }
        }
        return null;
    }


    /**
     * Matches when any bit of flag is set and returns paths with the platform separator, e.g.
     * "java/a/B.fx" becomes "java\a\B.fx" on Windows.
     */
    public String[] getDisplayNamesWithFlag(int flag) {
        ArrayList matches = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.flags & flag) != 0) {
                String name = desc.path;
                name = name.replace('\\', '/');
                name = name.replace('/', File.separatorChar);
                matches.add(name);
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Same as getDisplayNamesWithFlag, limited to one type.
     */
    public String[] getDisplayNamesWithTypeAndFlag(int type, int flag) {
        ArrayList matches = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == type) {
                if ((desc.flags & flag) != 0) {
                    String name = desc.path;
                    name = name.replace('\\', '/');
                    name = name.replace('/', File.separatorChar);
                    matches.add(name);
                }
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Gets the base name from a source path. This just gets the base names of the
     * file from the source path.
     */
    public static final String getBaseNameFromPath(String path) {
        // Static, so it trims the current project's sources directory rather than this one's, then
        // drops the first folder and the extension.
        path = path.replace('\\', '/');
        String sdir = currentProject == null ? "" : currentProject.getSourceDir();
        sdir = sdir.replace('\\', '/');
        if (path.startsWith(sdir)) {
            path = path.substring(sdir.length() + 1);
        }

        int index = path.indexOf('/');
        String name = path.substring(index + 1);
        int dotpos = name.lastIndexOf('.');
        return dotpos == -1 ? name : name.substring(0, dotpos);
    }

    /**
     * Bean source name for a component path, e.g. "forms/Foo.fc" gives "forms/FooBean.java"; the
     * extension is dropped at the last dot.
     */
    private static String getBeanNameForPath(String path) {
        int lastDot = path.lastIndexOf('.');
        String name = lastDot == -1 ? path : path.substring(0, lastDot);
        Browser.getSourcePrefix(JAVA_SCRIPT_FIELD);
        return name + "Bean" + ".java";
    }

    /**
     * Finds the base class lazily: "?" means unknown, so the companion .jsp is parsed once and the
     * result ("" when none) is cached and written to the state file.
     */
    public String getBaseClass(String path) {
        FileDescriptor filedesc = getFile(path);
        if (filedesc == null) {
            UDebug.log("get no desc for " + path);
            return "";
        }
        if (filedesc.baseClass.equals("?")) {
            MiniHTMLParser parser = new MiniHTMLParser();
            String name = getAbsolutePath(path);
            int seperator = name.lastIndexOf('.');
            parser.parse(name.substring(0, seperator) + ".jsp", filedesc.type);
            String baseClass = parser.getBaseClass();
            filedesc.baseClass = baseClass == null ? "" : baseClass;
            storeState();
        }

        return filedesc.baseClass;
    }

    /**
     * Like getBeanNameForPath but with FormNode.INFO_SUFFIX before ".java".
     */
    private static String getBeanInfoNameForPath(String path) {
        int lastDot = path.lastIndexOf('.');
        String name = lastDot == -1 ? path : path.substring(0, lastDot);
        Browser.getSourcePrefix(JAVA_SCRIPT_FIELD);
        return name + FormNode.INFO_SUFFIX + ".java";
    }


    /**
     * Sorted CSS paths of this project and its libraries, with library-only files marked by a
     * leading '*'.
     */
    public final String[] getCSSNames() {
        String[] cssFiles = getAllFiles(CSS, true);

        String[] cssStrings = new String[cssFiles.length];

        for (int i = 0; i < cssFiles.length; i++) {
            String mod = cssFiles[i];
            if (mod.charAt(0) == '*') {
                String part = mod.substring(1);
                mod = "*" + part;
            }
            cssStrings[i] = mod;
        }

        return cssStrings;
    }

    /**
     * Casts each menu's descriptor; a menu file without a descriptor contributes a null element.
     */
    public final MenuDescriptor[] getMenus() {
        ArrayList menus = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == MENU) {
                menus.add((MenuDescriptor) desc.targetDescriptor);
            }
        }
        return (MenuDescriptor[]) menus.toArray(new MenuDescriptor[menus.size()]);
    }

    /**
     * Wraps one type in a BitSet and returns the sorted results of the recursive collector.
     */
    public String[] getAllFiles(int type, boolean includeLibraries) {
        BitSet types = new BitSet();
        HashSet matches = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();
        types.set(type);

        getAllFiles(types, matches, libFiles, visited, includeLibraries);

        String[] files = (String[]) matches.toArray(new String[matches.size()]);
        Arrays.sort(files);
        return files;
    }

    public String[] getAllFiles(BitSet types, boolean includeLibraries) {
        HashSet matches = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();

        getAllFiles(types, matches, libFiles, visited, includeLibraries);
        String[] files = (String[]) matches.toArray(new String[matches.size()]);
        Arrays.sort(files);
        return files;
    }

    /**
     * visited holds lower-cased .prj paths, so a library reached twice, or a cycle, is visited
     * once.
     */
    private void getAllFiles(BitSet types, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);

        String[] projectFiles = getFiles(types);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        // With includeLibraries, library files are gathered separately and added with a '*' prefix
        // unless this project has the same path (ignoring case); libFiles records the lower-cased
        // marked ones.
        if (includeLibraries) {

            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryFiles(types, libReturnValues, new HashSet(), visited);

            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                matches.add("*" + file);
                libFiles.add(lowfile);
            }

        }
        else {
            // Without includeLibraries the libraries' files are still added, but unmarked and
            // straight into matches.
            getLibraryFiles(types, matches, libFiles, visited);
        }
    }


    /**
     * Same collection scheme as getAllFiles, selecting files by flag instead of type.
     */
    private void getAllDisplayNamesWithFlag(int flag, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);

        String[] projectFiles = getDisplayNamesWithFlag(flag);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        if (includeLibraries) {
            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryDisplayNamesWithFlag(flag, libReturnValues, new HashSet(), visited);
            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                matches.add("*" + file);
                libFiles.add(lowfile);
            }
        }
        else {
            getLibraryDisplayNamesWithFlag(flag, matches, libFiles, visited);
        }

    }

    /**
     * Same scheme again, selecting files by both type and flag.
     */
    private void getAllDisplayNamesWithTypeAndFlag(int type, int flag, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);
        String[] projectFiles = getDisplayNamesWithTypeAndFlag(type, flag);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        if (includeLibraries) {

            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryDisplayNamesWithTypeAndFlag(type, flag, libReturnValues, new HashSet(), visited);

            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                matches.add("*" + file);
                libFiles.add(lowfile);
            }

        }
        else {
            getLibraryDisplayNamesWithTypeAndFlag(type, flag, matches, libFiles, visited);
        }

    }


    /**
     * Static helper that uses the current project to find the owning project, then returns
     * absolute paths of its files whose normalized key starts with the given path.
     */
    public static String[] getAllFilesUnder(String path) {

        Project project = Project.currentProject.getProject(path);
        String libName = project.getRelativePath(path);
        ArrayList matches = new ArrayList();

        // Keys are normalized (lower case on Windows), so the prefix test works on those keys
        // rather than on the descriptors' paths.
        HashMap map = project.namesToFiles;
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String filePath = (String) iter.next();

            if (pathStartsWith(filePath, libName)) {
                matches.add(project.getAbsolutePath(filePath));
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }


    public final HashMap getAllFormNames(boolean useDots) {
        return getAllFormNames(useDots, false);
    }

    /**
     * Maps each form name to itself, e.g. "forms/a/B.fj" becomes "a.B" with useDots; library forms
     * not defined here are added with value "*a.B".
     */
    public final HashMap getAllFormNames(boolean useDots, boolean useJava) {
        String[] jsps = getFiles(FORM);
        String[] javaFiles = getFiles(ACTIVITY_FORM);
        HashSet libJsps = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();

        // Bit 0 is FORM, so only library forms are gathered; activity forms from libraries are
        // not.
        BitSet jsp = new BitSet();
        jsp.set(0);
        getLibraryFiles(jsp, libJsps, libFiles, visited);

        HashMap map = new HashMap(jsps.length + javaFiles.length + libJsps.size());
        for (int i = 0; i < jsps.length; i++) {
            String name = getFormName(jsps[i], useDots);
            map.put(name, name);
        }
        if (useJava) {
            for (int i = 0; i < javaFiles.length; i++) {
                String name = getFormName(javaFiles[i], useDots);
                map.put(name, name);
            }
        }

        for (Iterator iter = libJsps.iterator(); iter.hasNext();) {
            String res = (String) iter.next();

            String name = getFormName(res, useDots);
            if (map.get(name) == null)
                map.put(name, "*" + name);
        }
        //use a key value pair
        return map;

    }

    /**
     * Drops only the extension and keeps the folder and any '*', e.g. "*forms/A.fj" gives
     * "*forms/A".
     */
    public String[] getAllNames(int type, boolean includeLibraries) {
        String[] projectNames = getAllFiles(type, includeLibraries);
        String[] filteredNames = new String[projectNames.length];
        for (int i = 0; i < projectNames.length; i++) {
            String base = projectNames[i]; //if we add special files to this, change this.
            int dot = base.lastIndexOf('.');
            filteredNames[i] = dot == -1 ? base : base.substring(0, dot);
        }

        return filteredNames;
    }

    /**
     * Removes the process folder prefix and the extension and keeps the '*' of library files, e.g.
     * "*<prefix>/a/b.ext" gives "*a" + separator + "b".
     */
    public String[] getAllProcesses(boolean includeLibraries) {
        String[] projectNames = getAllFiles(PROCESS, includeLibraries);
        String[] filteredNames = new String[projectNames.length];

        int skip = Browser.getSourcePrefix(PROCESS).length() + 1; //so the source prefix and its separator are skipped

        for (int i = 0; i < projectNames.length; i++) {
            int dot = projectNames[i].lastIndexOf('.');
            String mod = projectNames[i];
            String star = "";
            if (mod.startsWith("*")) {
                star = "*";
                mod = mod.substring(1);
                // The dot index was found in the starred string, so it moves back by one with the
                // removed '*'.
                dot--;
            }
            String nameMod = dot == -1 ? mod.substring(skip) : mod.substring(skip, dot);
            nameMod = nameMod.replace('\\', '/');
            nameMod = nameMod.replace('/', File.separatorChar); //make it correct for the platform
            filteredNames[i] = star + nameMod;
        }

        return filteredNames;
    }

    /**
     * Names of form-type and JAVA files of this project and every library, with the first folder
     * and the extension removed, without duplicates.
     */
    public String[] getAllComponents() {
        Set compNames = new HashSet();
        getAllComponents(compNames);
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            libraries[i].getAllComponents(compNames);
        }
        return (String[]) compNames.toArray(new String[compNames.size()]);
    }

    public void getAllComponents(Set compNames) {
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (isFormType[desc.type] || desc.type == JAVA) {
                String name = desc.path.replace('\\', '/');
                compNames.add(name.substring(name.indexOf('/') + 1, name.lastIndexOf('.')));
            }
        }
    }

    /**
     * Drops the first folder and the last extension, e.g. "forms/a/B.fj" gives "a/B", and with
     * useDots "a.B".
     */
    private final String getFormName(String jsp, boolean useDots) {
        String jsp1 = jsp.substring(jsp.replace('\\', '/').indexOf('/') + 1);
        int index = jsp1.lastIndexOf('.');
        String name = index == -1 ? jsp1 : jsp1.substring(0, index);
        if (useDots) {
            name = name.replace('\\', '.');
            name = name.replace('/', '.');
        }
        return name;
    }

    /**
     * Names of FORM and ACTIVITY_FORM files with the first folder and the extension removed;
     * library forms are not included.
     */
    public final Set getFormNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.type == FORM) || (desc.type == ACTIVITY_FORM)) {
                int pathsep = desc.path.indexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp.substring(0, index));
                }
            }
        }
        return names;
    }

    /**
     * Same selection with separators turned into dots, e.g. "forms/a/B.fj" gives "a.B".
     */
    public Set getFormNamesWithDots() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.type == FORM) || (desc.type == ACTIVITY_FORM)) {
                int pathsep = desc.path.indexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                jsp = (index == -1) ? jsp : jsp.substring(0, index);
                jsp = jsp.replace('\\', '.');
                jsp = jsp.replace('/', '.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp);
                }
            }
        }
        return names;
    }

    /**
     * Resource names keep only the last path segment without extension, e.g. "res/img/logo.png"
     * gives "logo".
     */
    public final Set getResourceNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == RESOURCE) {
                int pathsep = desc.path.lastIndexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp.substring(0, index));
                }
            }
        }

        return names;
    }

    /**
     * Type 1 is RULE; names are reduced the same way as resources.
     */
    public final Set getRuleNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == 1) {
                int pathsep = desc.path.lastIndexOf('/');
                String rule = desc.path.substring(pathsep + 1);
                int index = rule.lastIndexOf('.');
                if (index == -1) {
                    names.add(rule);
                }
                else {
                    names.add(rule.substring(0, index));
                }
            }
        }

        return names;
    }

    /**
     * Drops the last four characters, the ".laf" extension, and keeps the folder, e.g.
     * "<prefix>/silver.laf" gives "<prefix>/silver".
     */
    public final Set getLFNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == SKIN) {
                names.add(desc.path.substring(0, desc.path.length() - 4));
            }
        }

        return names;
    }

    /**
     * Returns all HTML and JSP files.
     */
    public final HashMap getHTMLAndJSPNames() {
        // Gathers HTML, JSP and TOOLBAR files including libraries; each key is the path without
        // its first folder and the value carries the '*' of library files.
        BitSet types = new BitSet();
        HashMap matches = new HashMap();

        types.set(HTML);
        types.set(JSP);
        types.set(TOOLBAR);

        String[] allPages = getAllFiles(types, true);

        for (int i = 0; i < allPages.length; i++) {
            String page_ = allPages[i];
            String key = "";
            if (page_.charAt(0) == '*') {
                key = "*";
                page_ = page_.substring(1);
            }
            int index = page_.replace('\\', '/').indexOf('/');
            String prunePage = index == -1 ? page_ : page_.substring(index + 1);
            // The sorted list puts '*' entries first, and the first value stored for a key is the
            // one kept.
            if (matches.get(prunePage) == null)
                matches.put(prunePage, (key + prunePage));
        }

        return matches;
    }

    /**
     * Resource files whose lower-cased extension is an image type; library files are gathered
     * unmarked, since includeLibraries is false.
     */
    public final String[] getImageNames() {

        String[] allImages = getAllFiles(RESOURCE, false);
        ArrayList matches = new ArrayList(allImages.length);

        for (int i = 0; i < allImages.length; i++) {
            int lastDot = allImages[i].lastIndexOf('.');
            if (lastDot == -1)
                continue;
            String ext = allImages[i].substring(lastDot).toLowerCase();
            if (imageExtensions.contains(ext)) {
                matches.add(allImages[i]);
            }

        }

        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * The project file and sources folder have no checked-in path; an unknown file gives "".
     */
    public final String getObjectCheckedInPath(String path) {
        String projectPath = getSourceDir();

        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return "";
        }

        if (path.replace('\\', '/').equals(projectPath)) {
            return "";
        }

        FileDescriptor desc = getFile(path);
        return desc == null ? "" : desc.checkedInPath;
    }

    /**
     * ".prj" and ".sec" paths read the project-level fields; other files use their descriptor, 0
     * when unknown.
     */
    public final long getObjectCheckoutTimestamp(String path) {
        String projectPath = getSourceDir();

        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return projectCheckoutTimestamp;
        }

        if (path.endsWith(".sec")) {
            return securityCheckoutTimestamp;
        }

        FileDescriptor desc = getFile(path);
        return desc == null ? 0 : desc.checkoutTimestamp;
    }

    /**
     * Unlike the other getObject* methods, a file missing here is also looked up in the libraries.
     */
    public final int getObjectFlags(String path) {
        String projectPath = getSourceDir();

        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return projectFlags;
        }

        if (path.endsWith(".sec")) {
            return securityFlags;
        }

        FileDescriptor desc = getFile(path, true);

        return desc == null ? 0 : desc.flags;
    }
	
    /**
     * Orders connections by name; sorting uses only compare, the two-argument equals is a separate
     * method.
     */
    static class ConnectionComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    DatabaseConnection c1 = (DatabaseConnection)o1;
	    DatabaseConnection c2 = (DatabaseConnection)o2;
	    return c1.name.compareTo(c2.name);
	}
	public boolean equals(Object o1, Object o2) {
	    DatabaseConnection c1 = (DatabaseConnection)o1;
	    DatabaseConnection c2 = (DatabaseConnection)o2;
	    return c1.name.equals(c2.name);
	}
    }

    /**
     * Turns a display name such as "*com\x\Y" into "<JAVA prefix>/com/x/Y" and returns the first
     * non-zero flags of its .java or .fx file, then asks each library.
     */
    public final int getObjectFlagsForDisplayName(String name) {
	if(name == null || name.length() == 0) {
	    return 0;
	}
	int n;
	// remove leading asterisk for dirty files
	if(name.startsWith("*")) {
	    name = name.substring(1);
	}
	String path = Browser.getSourcePrefix(JAVA) + "/" + name.replace('\\','/');
	String p1 = path + ".java";
	String p2 = path + ".fx";
	for(n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if((fd.path.equals(p1) || fd.path.equals(p2)) && fd.flags != 0) {
		return fd.flags;
	    }
	}	
	ensureLibrariesLoaded();	
	for(n=0; n < libraries.length; n++) {
	    int flags = libraries[n].getObjectFlagsForDisplayName(name);
	    if(flags != 0) {
		return flags;
	    }
	}
	return 0;
    }

    /**
     * Relative paths of one type with the first folder removed, e.g. "forms/a/B.fj" gives
     * "a/B.fj".
     */
    public final String[] getObjectNames(int fileType) {
	String[] paths = getAllFiles(fileType, false);
	String[] names = new String[paths.length];
	for(int n=0; n < paths.length; n++) {
	    int k = paths[n].replace('\\','/').indexOf('/');
	    names[n] = paths[n].substring(k+1);
	}
	return names;
    }

    public final int getObjectState(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectState;
	}
	if(path.endsWith(".sec")) {
	    return securityState;
	}
	FileDescriptor fd = getFile(path);
	// An unknown file reports 1, which is STATE_NORMAL.
	return fd == null? 1 : fd.state;
    }

    public final long getObjectTimestamp(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectTimestamp;
	}
	if(path.endsWith(".sec")) {
	    return securityTimestamp;
	}
	FileDescriptor fd = getFile(path);
	return fd == null? 0 : fd.timestamp;
    }

    /**
     * -1 for the sources folder itself; a file not found here is looked up in each library, and -1
     * means none has it.
     */
    public final int getObjectType(String path) {
	String givenPath = path;
	path = path.replace('\\','/');
	String sourceDir = getSourceDir().replace('\\','/');	   	    
	if(path.equals(sourceDir)) {
	    return -1;
	}
	if(path.startsWith(sourceDir)) {
	    path = path.substring(sourceDir.length() + 1);
	}
	FileDescriptor fd = getFile(givenPath);
	if(fd != null) {
	    return fd.type;
	}
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    int type = libraries[n].getObjectType(givenPath);
	    if(type != -1) {
		return type;
	    }
	}
	return -1;
    }

    public final String getObjectVersion(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectVersion;
	}
	if(path.endsWith(".sec")) {
	    return securityVersion;
	}
	FileDescriptor fd = getFile(path);
	return fd == null? "" : fd.version;
    }
    
    /**
     * The project file and sources folder count as text; unknown files give false.
     */
    public final boolean isObjectBinary(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return false;
	}
	if(path.replace('\\','/').equals(sourceDir)) {
	    return false;
	}
	FileDescriptor fd = getFile(path);
	return (fd == null? false : fd.isBinary);
    }

    /**
     * Linear scan; on Windows the comparison ignores case.
     */
    private boolean isFileDefined(String relPath) {
	String path = relPath.replace('\\','/');
	boolean isAbsolute = new File(path).isAbsolute();
	if(!isAbsolute) {
	    String sourceDir = getSourceDir();
	    sourceDir = sourceDir.replace('\\','/');
	    if(path.startsWith(sourceDir)) {
		path = path.substring(sourceDir.length() + 1);
	    }
	}
	    
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(isWindows? fd.path.equalsIgnoreCase(path) : fd.path.equals(path)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * An absolute path is made relative to the sources folder of whichever project owns it, so any
     * library listing the same relative path counts as defining it.
     */
    public boolean isFileDefinedInLibraries(String relPath) {
	String path = relPath.replace('\\','/');
	boolean isAbsolute = new File(path).isAbsolute();
	if(isAbsolute) {
	    // determine if the given absolute path is in the current project
	    String sourceDir = getSourceDir(relPath);
	    sourceDir = sourceDir.replace('\\','/');
	    if(path.startsWith(sourceDir)) {
		path = path.substring(sourceDir.length() + 1);
	    }
	}	    
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    if(libraries[n].isFileDefined(path)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Scans the list after trimming the sources prefix; unknown files are not private.
     */
    public final boolean isObjectPrivate(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return false;
	}
	path = path.replace('\\','/');
	if(path.startsWith(sourceDir)) {
	    path = path.substring(sourceDir.length() + 1);
	}
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.path.equals(path)) {
		return fd.isPrivate;
	    }
	}	
	return false;
    }

    /**
     * "a.b.C" is looked up as "classes/a/b/C.fx" in the current project; JAVA, SERVICE and form
     * types count as classes.
     */
    public boolean isClassInProject(String className) {
	String name = "classes/" + className.replace('.','/') + ".fx";
	int type = currentProject.getObjectType(name);
	if(type == -1) {
	    return false;
	}
	if(type == JAVA || type == SERVICE) {
	    return true;
	}
	return isFormType[type];
    }

    public boolean isCompilerReuseEnabled() {
	return reuseEnabled;
    }
    
    /**
     * Asks the project that owns name; an unknown name counts as reuse enabled.
     */
    public boolean isCompilerReuseEnabled(String name) {
	Project p = getProject(name);
	if(p == null) {
	    return true;
	}
	return p.reuseEnabled;
    }

    /**
     * Lists every source file behind one project entry, relative to the sources folder; unknown
     * paths are passed on to the libraries, and an empty array means no one has it.
     */
    public final String[] getObjectFiles(String path) {
	String givenPath = path;
	path = path.replace('\\','/');
	String sourceDir = getSourceDir().replace('\\','/');
	if(path.startsWith(sourceDir)) {
	    path = path.substring(sourceDir.length() + 1);
	}

	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.path.equals(path) == false) {
		continue;
	    }
	    // Forms give base + every extension in the set, e.g. "forms/A.fj" gives A.fj, A.fx, A.fc,
	    // A.jsp and A.fe in HashSet order, whether or not they exist.
	    if(isFormType[fd.type]) {
		ArrayList v = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));

		HashSet set;
		if(fd.type == JAVA_SCRIPT || fd.type == JAVA_SCRIPT_FIELD) {
		    set = javaScriptComponentExtensions;			
		    String prefix = Browser.getSourcePrefix(fd.type) + "/";

		    String beanName = getBeanNameForPath(path);
		    String beanPath = sourceDir + "/";
		    String infoName = getBeanInfoNameForPath(path);
		    String infoPath = sourceDir + "/";

		    if(new File(beanPath).exists()) {
			v.add(beanName);
		    }
		    if(new File(infoPath).exists()) {
			v.add(infoName);
		    }
		} else {
		    set = jbizExtensions;			
		}
		Iterator iter = set.iterator();
		while(iter.hasNext()) {
		    Object ext = iter.next();
		    v.add(basePath + ext);
		}
		String[] paths = new String[v.size()];
		v.toArray(paths);
		return paths;
	    }
	    // Services give base + ".fj" and ".fx".
	    if(fd.type == SERVICE) {
		ArrayList v = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = serviceExtensions.iterator();
		while(iter.hasNext()) {
		    Object ext = iter.next();
		    v.add(basePath + ext);
		}
		String[] paths = new String[v.size()];
		v.toArray(paths);
		return paths;
	    }
	    // Reports always include ".cls" and add the other report extensions only when the file
	    // exists on disk.
	    if(fd.type == REPORT) {
		ArrayList files = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = reportExtensions.iterator();
		while(iter.hasNext()) {
		    String ext = (String)iter.next();
		    String p = basePath + ext;
		    String f = sourceDir + "/" + p;
		    File file = new File(f);
                    // The ".cls" test is shared with the catalog branch, where no catalog
                    // extension equals it, so catalogs list only existing files.
                    if(ext.equals(".cls") || file.exists()) {
			files.add(p);
		    }
		}
		String[] sfiles = new String[files.size()];
		files.toArray(sfiles);
		return sfiles;
	    }
	    if(fd.type == CATALOG) {
		ArrayList files = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = catalogExtensions.iterator();
		while(iter.hasNext()) {
		    String ext = (String)iter.next();
		    String p = basePath + ext;
		    String f = sourceDir + "/" + p;
		    File file = new File(f);
                    if(ext.equals(".cls") || file.exists()) {
			files.add(p);
		    }
		}
		String[] sfiles = new String[files.size()];
		files.toArray(sfiles);
		return sfiles;
	    } else {
	    	// Any other type is a single file, returned as the relative path.
	    	return new String[]{path};
	    }
	}
	
	// check if the object is in a library
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String[] files = libraries[n].getObjectFiles(givenPath);
	    if(files.length != 0) {
		return files;
	    }
	}
	return new String[0];
    }

    /**
     * Labels of FORM entry points marked to be exposed as portlets, in list order.
     */
    public final String[] getPortlets() {
	ArrayList v = new ArrayList();
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.type == 0 && fd.targetDescriptor != null && fd.targetDescriptor.exposeAsPortlet) {
		v.add(fd.targetDescriptor.defaultLabel);
	    }
	}
	return (String[])v.toArray(new String[v.size()]);
    }

    public final Project getProject(String name) {
	// Returns this at once when libraries are loaded and there are none, or when the name is
	// empty.
	if((libraries != null && libraries.length == 0) || name.length() == 0) {
	    return this;
	}
	// On Windows a path counts as absolute only with a drive letter, e.g. "C:/x" but not
	// "\\server\x"; elsewhere File.isAbsolute decides.
	boolean isAbsolute = isWindows? name.length() > 1 && name.charAt(1) == ':' : new File(name).isAbsolute();
	if(isAbsolute) {
	    // Absolute paths are matched by folder prefix, relative ones by a registered file, first
	    // here and then in each library; null when no project matches.
	    if(isPathInProject(name)) {
		return this;
	    }
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < libraries.length; n++) {
		Project p = libraries[n];
		if(p.isPathInProject(name)) {
		    return p;
		}
	    }
	} else {
	    if(getFile(name) != null) {
		return this;
	    }
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < libraries.length; n++) {
		Project p = libraries[n];
		if(p.getFile(name) != null) {
		    return p;
		}
	    }
	}
	return null;
    }

    /**
     * Returns the chain of projects from this one down to the library that lists the file, e.g.
     * [this, libA, libB], searching immediate libraries depth first; null when none does.
     */
    public Project[] getProjectsToFile(String name) {
	if(getFile(name) == null) {
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < immediateLibraries.length; n++) {
	    	Project proj = immediateLibraries[n];
	    	Project[] projs = proj.getProjectsToFile(name);
	    	if(projs != null) {
	    		Project[] results = new Project[projs.length+1];
	    		results[0] = this;
	    		System.arraycopy(projs, 0, results, 1, projs.length);
	    		return results;
	    	}
	    }
	    return null;	    
	} else {
	    return new Project[]{this};
	}
    }
    
    /**
     * Relative names come back unchanged; absolute ones are tried against this project's sources,
     * its work folder, then each library.
     */
    public String getRelativePath(String name) {
	if(new File(name).isAbsolute() == false) {
	    return name;
	}
	String sourceDir = getSourceDir();
	if(pathStartsWith(name, sourceDir)) {
	    return name.substring(sourceDir.length() + 1);
	}
	// check if the target is in the work directory
	String workDir = rootDir + "/work/";
	if(pathStartsWith(name, workDir)) {
	    // Skips one extra character and then the next folder after "work/", e.g.
	    // "<root>/work/abc/sources/forms/A.fj" gives "bc/sources/..." and then "forms/A.fj"; paths
	    // not under "sources/" give "".
	    String p = name.substring(workDir.length() + 1).replace('\\','/');
	    p = p.substring(p.indexOf('/') + 1);
	    return p.startsWith("sources/")? p.substring("sources/".length()) : "";
	}	
	// visited holds source folders already tried so libraries that refer to each other end; the
	// first library giving a different string wins.
	HashSet visited = new HashSet();
	visited.add(getSourceDir());
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getRelativePath(name, visited);
	    if(isSamePath(path, name) == false) {
		return path;
	    }
	}
	return name;
    }

    /**
     * The library's own sources folder gives ""; a folder seen before returns name unchanged,
     * which callers read as not found.
     */
    private String getRelativePath(String name, HashSet visited) {
	String sourceDir = getSourceDir();
	if(isSamePath(name, sourceDir)) {
	    return "";
	}
	if(pathStartsWith(name, sourceDir)) {
	    return name.substring(sourceDir.length() + 1);
	}
	if(visited.contains(sourceDir)) {
	    return name;
	}
	visited.add(getSourceDir());	
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getRelativePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }

    public RequiredObjectEntry[] getRequiredObjects() {
	return requiredObjects;
    }

    /**
     * Joins the expanded class path with the platform path separator.
     */
    public final String getClassPath() {
	ClassPathEntry[] classPath = getExpandedClasspath();
	StringBuilder sb = new StringBuilder();
	String pathSeparator = System.getProperty("path.separator");
	for(int n=0; n < classPath.length; n++) {
	    String path = classPath[n].getClassPath();
	    if(sb.length() != 0) {
		sb.append(pathSeparator);
	    }
	    sb.append(path);
	}
	return sb.toString();
    }

    /**
     * Raw entries, still carrying "$PROJECT/" prefixes.
     */
    public final ClassPathEntry[] xgetClassPath() {
	return classPath;
    }
    
    public final ClassPathEntry[] getExpandedClasspath() {
	return getExpandedClasspath(true);
    }
    
    /**
     * Counts the optional jars first so the array is sized exactly; BPM jars also need
     * IDE.allowBPMIntegration.
     */
    public final ClassPathEntry[] getExpandedClasspath(boolean expandJars) {
	String unifyDir = System.getProperty("unify.home");
	int extraCount = 0;
	if(expandJars) {
	    if(IDE.allowBPMIntegration && includeBPMJars) {
		extraCount += classPathForBPM.length;
	    }
	    if(includeWASPJars) {
		extraCount += classPathForWASP.length;
	    }
	    if(includeReportJars) {
		extraCount += classPathForReport.length;
	    }
	}
	ClassPathEntry[] paths = new ClassPathEntry[classPath.length + extraCount];
	String sourceDir =getSourceDir();
	String projPattern = "$PROJECT/";
	int n, patternLength = projPattern.length();
	int k = 0;
	for(n=0; n < classPath.length; n++) {
	    ClassPathEntry entry = classPath[n];
	    // Only "$PROJECT/" entries are copied with an absolute path; other entries are the same
	    // objects as in classPath.
	    if(entry.classPath.startsWith(projPattern)) {
		String name = entry.classPath.substring(patternLength);
		entry = new ClassPathEntry(sourceDir + "/" + name, entry.includeInWar);
	    }
	    paths[k++] = entry;
	}
	
	// Optional jars are placed under the unify.home folder and take includeInEar as their include
	// flag.
	if(expandJars) {
		if(IDE.allowBPMIntegration && includeBPMJars) {
		    for(n=0; n < classPathForBPM.length; n++) {
			String name = classPathForBPM[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
		if(includeWASPJars) {
		    for(n=0; n < classPathForWASP.length; n++) {
			String name = classPathForWASP[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
		if(includeReportJars) {
		    for(n=0; n < classPathForReport.length; n++) {
			String name = classPathForReport[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
	}
	return paths;
    }

    /**
     * True when the flag is off and at least one BPM jar is not a suffix of any class-path entry,
     * e.g. two of the three present gives true; an empty class path gives true.
     */
    public boolean needToIncludeBPMJars() {
	if(includeBPMJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int bpmLength = classPathForBPM.length;
	for(int n=0; n < bpmLength; n++) {
	    String pattern = classPathForBPM[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Same test for the web-service jars.
     */
    public boolean needToIncludeWASPJars() {
	if(includeWASPJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int waspLength = classPathForWASP.length;
	for(int n=0; n < waspLength; n++) {
	    String pattern = classPathForWASP[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Same test for the report jars.
     */
    public boolean needToIncludeReportJars() {
	if(includeReportJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int reportLength = classPathForReport.length;
	for(int n=0; n < reportLength; n++) {
	    String pattern = classPathForReport[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Merges this project's and libraries' connections by name, then sorts them by name.
     */
    public DatabaseConnection[] getSortedConnections() {
	DatabaseConnection[] connections = getAllConnections();
	Arrays.sort(connections, new ConnectionComparator());
	return connections;
    }

    /**
     * A registered local file answers with its stored absPath; otherwise each library is asked,
     * and name comes back unchanged when none has it.
     */
    public String getAbsolutePath(String name) {

	// first check to see if it is a local file
	FileDescriptor fd = getFile(name);
	if(fd != null && fd.absPath != null) {
	    return fd.absPath;
	}
	HashSet visited = new HashSet();
	visited.add(getSourceDir());
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getAbsolutePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }
    
    /**
     * Builds the path from this library's sources folder and the name as given; visited stops
     * libraries that refer to each other.
     */
    private String getAbsolutePath(String name, HashSet visited) {
	if(visited.contains(getSourceDir())) {
	    return name;
	}
	visited.add(getSourceDir());
	// first check to see if it is a local file
	FileDescriptor fd = getFile(name);
	if(fd != null) {
	    String p = getSourceDir().replace('\\','/');
	    p += "/" + name;
	    return p;
	}
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getAbsolutePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }
    
    /**
     * The first connection seen for a name wins, with this project before its libraries; library
     * connections are marked isFromMaster on the shared objects.
     */
    private void getAllConnections(HashMap map, HashSet visited, boolean isLib) {
	if(visited.contains(getSourceDir())) {
	    return;
	}
	visited.add(getSourceDir());

	for(int n=0; n < connections.length; n++) {
	    String name = connections[n].getName();
	    if(map.get(name) == null) {
		map.put(name, connections[n]);
	    }
	    if(isLib) {
		connections[n].isFromMaster = true;
	    }
	}
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    libraries[n].getAllConnections(map, visited, true);
	}
    }

    public DatabaseConnection[] getAllConnections() {
	HashMap map = new HashMap();
	HashSet visited = new HashSet();
	getAllConnections(map, visited, false);
	Collection c = map.values();
	return (DatabaseConnection[])c.toArray(new DatabaseConnection[c.size()]);
    }

   // collects the properties of this project and its libraries; the first definition of a name wins
   private void getAllEnvironmentPropertiesHelper(HashSet visitedDirs, HashMap props) {
      // add() returns false for a folder already visited, which ends cycles; this walks immediate
      // libraries, each walking its own.
      if (!visitedDirs.add(getSourceDir())) {
         return;
      }
      for (Object o : environmentProperties) {
         EnvironmentProperty ev = (EnvironmentProperty)o;
         if (props.get(ev.name) == null) {
            props.put(ev.name, ev);
         }
      }
      ensureLibrariesLoaded();
      for (int i = 0; i < immediateLibraries.length; i++) {
         immediateLibraries[i].getAllEnvironmentPropertiesHelper(visitedDirs, props);
      }
   }

   /**
    * Entry points of this project and then of each library in the flattened list, with no removal
    * of duplicates.
    */
   public String[] getAllEntryPoints(int type) {
      ArrayList result = new ArrayList();
      String[] own = getEntryPoints(type);
      for (int i = 0; i < own.length; i++) {
         result.add(own[i]);
      }
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         String[] libEntries = libraries[i].getEntryPoints(type);
         for (int j = 0; j < libEntries.length; j++) {
            result.add(libEntries[j]);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   public EnvironmentProperty[] getAllEnvironmentProperties() {
      HashSet visitedDirs = new HashSet();
      HashMap props = new HashMap();
      getAllEnvironmentPropertiesHelper(visitedDirs, props);
      Collection values = props.values();
      return (EnvironmentProperty[])values.toArray(new EnvironmentProperty[values.size()]);
   }

   // library names not present in this project are prefixed with '*'
   public String[] getAllDisplayNames(int type) {
      // Local names come from getFormName; library files are added with '*' only when neither the
      // plain nor the starred name is already present.
      String[] names = getFiles(type);
      HashSet libFileNames = new HashSet();
      HashSet versionInconsistentFileNames = new HashSet();
      HashSet fsPaths = new HashSet();
      BitSet types = new BitSet();
      types.set(type);
      // fsPaths is passed as the visited set, so each library project is read once.
      getLibraryFiles(types, libFileNames, versionInconsistentFileNames, fsPaths);
      HashSet result = new HashSet(names.length + libFileNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libFileNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   /**
    * Same merging for files selected by flag.
    */
   public String[] getAllDisplayNamesWithFlag(int flag) {
      String[] names = getDisplayNamesWithFlag(flag);
      HashSet libNames = new HashSet();
      getLibraryDisplayNamesWithFlag(flag, libNames, new HashSet(), new HashSet());
      HashSet result = new HashSet(names.length + libNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   /**
    * Same merging for files selected by type and flag.
    */
   public String[] getAllDisplayNamesWithTypeAndFlag(int sgType, int flag) {
      String[] names = getDisplayNamesWithTypeAndFlag(sgType, flag);
      HashSet libNames = new HashSet();
      getLibraryDisplayNamesWithTypeAndFlag(sgType, flag, libNames, new HashSet(), new HashSet());
      HashSet result = new HashSet(names.length + libNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   /**
    * This project's connection named by defaultConnection, else the first default any library
    * reports, else null.
    */
   public DatabaseConnection getDefaultConnection() {
      for (int i = 0; i < connections.length; i++) {
         if (connections[i].getName().equals(this.defaultConnection)) {
            return connections[i];
         }
      }
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         DatabaseConnection conn = libraries[i].getDefaultConnection();
         if (conn != null) {
            return conn;
         }
      }
      return null;
   }

   /**
    * Adds each library's flagged files unmarked; libNames is passed as the visited set.
    */
   public void getLibraryDisplayNamesWithFlag(int flag, HashSet displayNames, HashSet fullPaths, HashSet libNames) {
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         libraries[i].getAllDisplayNamesWithFlag(flag, displayNames, fullPaths, libNames, false);
      }
   }


   /**
    * Same for type and flag.
    */
   public void getLibraryDisplayNamesWithTypeAndFlag(int sgType, int flag, HashSet displayNames, HashSet fullPaths, HashSet libNames) {
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         libraries[i].getAllDisplayNamesWithTypeAndFlag(sgType, flag, displayNames, fullPaths, libNames, false);
      }
   }

   /**
    * Returns an absolute path for a source named without extension, trying project files, then
    * folders in sourceNames, then libraries, and null when nothing matches.
    */
   public final String getSourceFile(String nonExtensionBaseName) {
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isFormType[d.type] || d.type==JAVA) {
            // The name is cut at the first dot and the type's folder prefix removed, e.g.
            // "java/a/B.java" matches "a/B" and gives "<sources>/java/a/B.java".
            int dot = d.path.indexOf('.');
            String name2 = (dot == -1)? d.path : d.path.substring(0,dot);
            boolean hasSourcePrefix = false;
            String prefix = Browser.getSourcePrefix(d.type) + '/';
            if (name2.startsWith(prefix)) {
               hasSourcePrefix = true;
               name2 = name2.substring(prefix.length());
            }
            if (name2.equals(nonExtensionBaseName)) {
               return getSourceDir() + '/' + (hasSourcePrefix?prefix:"") + name2 + (dot == -1 ? "" : d.path.substring(dot));
            }
         }
      }

      String formFixupName = nonExtensionBaseName + ".fj";
      String jspName = nonExtensionBaseName + ".jsp";
      String javaName = nonExtensionBaseName + ".java";
      String fxName = nonExtensionBaseName + ".fx";

      //not in files - look in source path
      for (int i = 0; i < sourceNames.length; i++) {
         String dir = sourceNames[i] + '/';

         File f = new File(dir + formFixupName);
         File g = new File(dir + jspName);
         File h = new File(dir + javaName);
         // In an extra source folder, a form counts as present when both its .fj and .jsp exist,
         // and its .fx path is returned.
         if (f.exists() && g.exists()) {
            return dir + fxName;
         }
         if (h.exists()) {
            return dir + javaName;
         }
      }
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         String ret = libraries[i].getSourceFile(nonExtensionBaseName);
         if (ret != null) {
            return ret;
         }
      }
      return null;
   }

   public final String getToolTip(String path) {
      FileDescriptor d = getFile(path);
      return  d==null?null:d.tooltip;
   }

   /**
    * Exact comparison after trimming the sources prefix; unknown paths give 0, which is FORM.
    */
   public final int getType(String path) {
      path = path.replace('\\','/');
      String sdir = getSourceDir();
      sdir = sdir.replace('\\','/');
      if (path.startsWith(sdir)) {
         path = path.substring(sdir.length()+1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(path)) {
            return d.type;
         }
      }
      return 0;
   }

   public final void setRequiredObjects(RequiredObjectEntry[] objects) {
      requiredObjects = objects;
   }

   /**
    * Also sets the LookAndFeel environment default to the LAF without its folder, e.g.
    * "<prefix>/silver" gives "silver".
    */
   public final void setCurrentLAF(String newLAF) {
      currentLF = newLAF;
      ArrayList epv = environmentProperties;
      int n = epv.size();
      for (int i = 0; i < n; i++) {
         EnvironmentProperty ev = (EnvironmentProperty)epv.get(i);
         if (ev.name.equals("LookAndFeel")) {
            newLAF = newLAF.replace('\\','/');
            int slash = newLAF.indexOf('/');
            ev.defaultValue = slash == -1 ? newLAF : newLAF.substring(slash + 1);
            break;
         }
      }
   }

   /**
    * Reverse of getExpandedClasspath(false): entries under the sources folder are stored as
    * "$PROJECT/" + rest, e.g. "<sources>/jars/a.jar" gives "$PROJECT/jars/a.jar".
    */
   public final void setExpandedClasspath(ClassPathEntry[] newClassPath) {
      classPath = new ClassPathEntry[newClassPath.length];
      String projDir = getSourceDir();
      projDir = projDir.replace('\\','/');
      projDir = projDir + "/";
      int dlen = projDir.length();
      for (int i = 0; i < newClassPath.length; i++) {
         ClassPathEntry entry = newClassPath[i];
         String cp = entry.classPath.replace('\\','/');
         if (cp.startsWith(projDir)) {
            String tail = entry.classPath.substring(dlen);
            cp = "$PROJECT/" + tail;
         }
         classPath[i] = new ClassPathEntry(cp, entry.includeInWar);
      }
   }

   /**
    * Sets the cached base class and writes the state; unknown paths are only logged.
    */
   public void setBaseClass(String fullPath, String baseClass) {
      FileDescriptor d = getFile(fullPath);
      if (d == null) {
         UDebug.log("cant find desc for " + fullPath);
         return;
      }
      d.baseClass = baseClass;
      storeState();
   }

   final void setConnection(DatabaseConnection newConn) {
      //Overwrite if we already have a connection with this name
      for (int i = 0; i < connections.length; i++) {
         // A connection with the same name is closed and replaced, its credentials saved, and when
         // it is the default the others lose that mark.
         if (connections[i].name.equals(newConn.name)) {
            //We are updating an existing DatabaseConnection
            connections[i].close();
            connections[i] = newConn;
            newConn.saveUser_Password();
            //If the new one is now the default then set all the others defaults to false
            if (newConn.isDefault) {
               for (int j = 0; j < connections.length; j++) {
                  if (i != j) {
                     connections[j].isDefault = false;
                  }
               }
            }
         }
      }
      // The .cn file is written whether or not a name matched; a new name is saved to disk but not
      // added to the array.
      String propFileName = getSourceDir() + "/" + Browser.getSourcePrefix(CONNECTION) + '/' + newConn.name + ".cn";
      try {
         newConn.saveProperties(propFileName);
      } catch (IOException e) {
         IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingConn", new Object[]{e.getMessage()}));
      }
   }

   /**
    * Marks the state as changed even when no entry matches, so storeLibraryState() will rewrite
    * it.
    */
   public final void setObjectFlags(String fullPath, int flags, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectFlags = flags;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityFlags = flags;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.flags = flags;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   
   /**
    * Routes ".prj" and ".sec" paths to their own fields and otherwise updates the first descriptor
    * that matches by isSamePath.
    */
   public final void setObjectState(String fullPath, int state, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectState = state;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityState = state;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            //patch up class path
            if (d.path.endsWith(".jar")) {
               // 0x20 is STATE_DELETED: a JAR moving into it leaves the class path, one moving out
               // of it is added back.
               if ((d.state & 0x20) == 0 &&
                   (state & 0x20) != 0) { //new exclusion
                  removeFileFromClassPath(d.path);
               } else if ((d.state & 0x20) != 0 &&
                          (state & 0x20) == 0) { //no longer excluded
                  addFileToClasspath(d.path);
               }
            }
            d.state = state;
            if (save) {
               storeState();
            }
            return;
         }
      }
      // Logged when no descriptor matches, after stateModified has already been set.
      UDebug.log("cant set " + fullPath);
   }

   /**
    * The project file keeps no binary flag, so those paths are ignored.
    */
   public final void setObjectBinary(String fullPath, boolean binary, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      fullPath = fullPath.replace('\\','/');
      if (fullPath.startsWith(sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(fullPath)) {
            d.isBinary = binary;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Records the path a file had before a source-control move; the project file has none.
    */
   public final void setObjectCheckedInPath(String fullPath, String path, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      fullPath = fullPath.replace('\\','/');
      if (fullPath.startsWith(sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(fullPath)) {
            d.checkedInPath = path;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Source-control checkout time, routed like the other setters.
    */
   public final void setObjectCheckoutTimestamp(String fullPath, long sec, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectCheckoutTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityCheckoutTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.checkoutTimestamp = sec;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Marks a JSP or servlet as private to the presentation layer.
    */
   public final void setObjectPrivate(String fullPath, boolean priv, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.isPrivate = priv;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Last-modified time kept in the state file; canWrite() compares the project's value with the
    * disk.
    */
   public final void setObjectTimestamp(String fullPath, long sec, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.timestamp = sec;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Source-control version string, routed like the other setters.
    */
   public final void setObjectVersion(String fullPath, String version, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectVersion = version;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityVersion = version;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.version = version;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * A missing attribute (null) or a malformed number gives defaultValue.
    */
   private static int getIntegerAttribute(AttributeList attlist, String attname, int defaultValue) throws SAXException {
      try {
         return Integer.parseInt(attlist.getValue(attname));
      } catch (Exception ex) {
         return defaultValue;
      }
   }

   //Returns the immediate libraries - the ones that are specified
   public Project[] getImmediateLibraries() {
      // Only the directly listed libraries, after making sure they are loaded.
      ensureLibrariesLoaded();
      return immediateLibraries;
   }

   /**
    * Strict variant: a missing or malformed value becomes a SAXException that stops parsing.
    */
   private static final int getIntegerAttribute(AttributeList attlist, String attname) throws SAXException {
      try {
         return Integer.parseInt(attlist.getValue(attname));
      } catch (Exception ex) {
         throw new SAXException(ex.toString());
      }
   }

   /**
    * Distinct locale names sorted by String order.
    */
   public final String[] getLocales() {
      HashSet h = new HashSet();
      for (int i = 0; i < locales.length; i++) {
         h.add(locales[i]);
      }
      String[] s = (String[])h.toArray(new String[h.size()]);
      Arrays.sort(s);
      return s;
   }

   /**
    * Replaces the project, work or home folder prefix with its token, tried in that order, e.g.
    * projectDir "C:/Proj" turns "c:\proj\a\b.prj" into "$UNIFY_PROJ/a/b.prj".
    */
   public static String getLogicalPath(String file) {
      String serverHome = System.getProperty("unify.home", "").replace('\\','/');
      String serverWork = System.getProperty("unify.work", "").replace('\\','/');
      String projHome = IDEPreferences.projectDir.replace('\\','/');
      String f = file.replace('\\','/');
      // On Windows only the copies used for matching are lower-cased; the tail is cut from the
      // original path, keeping its case.
      if (IDE.isWindows) {
         serverHome = serverHome.toLowerCase();
         serverWork = serverWork.toLowerCase();
         projHome = projHome.toLowerCase();
         f = f.toLowerCase();
      }
      if (f.startsWith(projHome)) {
         return "$UNIFY_PROJ" + (file.substring(projHome.length())).replace('\\','/');
      }

      if (f.startsWith(serverWork)) {
         return "$UNIFY_WORK" + (file.substring(serverWork.length())).replace('\\','/');
      }
      if (f.startsWith(serverHome)) {
         return "$UNIFY_HOME" + (file.substring(serverHome.length())).replace('\\','/');
      }
      return file;
   }

   /**
    * Same defaulting as getIntegerAttribute, for long values.
    */
   private static long getLongAttribute(AttributeList attlist, String attname, long defaultValue) throws SAXException {
      try {
         return Long.parseLong(attlist.getValue(attname));
      } catch (Exception ex) {
         return defaultValue;
      }
   }

/**
 * Parses an attribute of the form "key=value;key=value" into a map.
 */
private static HashMap getMapAttribute(AttributeList attlist, String attname) throws SAXException {
	// Tokens without '=' are dropped and only the first '=' splits, e.g. "a=1;b;c=x=y" gives {a=1,
	// c=x=y}.
	HashMap result = new HashMap();
	String sourceString = getStringAttribute(attlist, attname, "");
	StringTokenizer tokens = new StringTokenizer(sourceString, ";");
	while (tokens.hasMoreTokens()) {
		String currentToken = tokens.nextToken();
		int index = currentToken.indexOf('=');
		if (index != -1) {
			result.put(currentToken.substring(0, index), currentToken.substring(index+1));
			}
		}
	return result;
	}

	/**
	 * Sources folder with the platform separator, unlike sourceDir which uses '/'.
	 */
	public final String getNativeSourceDir() 
	{
		String sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
		if (File.separatorChar != '/')
			sourceDir = sourceDir.replace('/', File.separatorChar);
			
		return sourceDir;
	}
	
	/**
	 * Turns '\' into '/', drops repeated '/', and lower-cases on Windows; only runs of '/' are
	 * merged, so "a//b" gives "a/b" but "a\\b" with two backslashes gives "a//b".
	 */
	public static final String getNormalizedFileName(String path) 
	{
		char[] c = path.toCharArray();
		StringBuilder builder = new StringBuilder(c.length);
		char prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
			if (currentChar == '\\')
				builder.append('/');
			else if (IDE.isWindows)
				builder.append(Character.toLowerCase(currentChar));
			else	
				builder.append(currentChar);
			prevC = currentChar;
		}
		
		return builder.toString();
	}
	
	/**
	 * Name of a single state bit, or null for states not in the table.
	 */
	public static String getStateName(int state)
	{
		return (String)stateNames.get( new Integer(state) );
	}
	/**
	 * Replaces the last four characters, so "x/app.prj" gives "x/app.prs".
	 */
	static String getStatePath(String path)
	{
		int len = path.length();
		return path.substring(0, len - ".prj".length()) + ".prs";
	}
	private static final String getStringAttribute( AttributeList aList,
													String name,
													String defaultVal ) throws SAXException
	{
		String result = aList.getValue(name);
		if (result == null)
			result = defaultVal;
		return result;
	}

	/**
	 * Compiled output goes under <root>/output.
	 */
	public final String getOutputDir()
	{
		return rootDir + File.separator +	"output";
	}
	/**
	 * Output folder of the project owning path; the path must belong to this project or a library.
	 */
	public final String getOutputDir(String path)
	{
		Project p = getProject(path);
		return p.rootDir + File.separator +	"output";
	}
	/**
	 * null for folder projects; archive projects have an output folder in the unpacked copy.
	 */
	public final String getUnpackedOutputDir()
	{
		return unpackedDirPath == null ? null : unpackedDirPath + File.separator +	"output";
	}
	public final String getSourceDir() 	
	{
		return sourceDir;
	}
	/**
	 * Sources folder of the project owning the path, or this one's when nobody owns it.
	 */
	public final String getSourceDir(String userPreferredMainProjectPath) 
	{
		Project p = getProject(userPreferredMainProjectPath);
		return p == null ? sourceDir : p.sourceDir;
	}
	/**
	 * Adds this project's sources folder and every library's, each once.
	 */
	public final void getSourceDirectories(HashSet set) 
	{
		if (set.contains( getSourceDir() ))
			return;
		set.add( getSourceDir() );
		
		ensureLibrariesLoaded();
		for (int i=0; i < libraries.length; i++){
			libraries[i].getSourceDirectories(set);
		}
	}
	

	/**
	 * A directory that is reached again is moved to the end of the ordered list.
	 */
	public final void getSourceDirectories(HashSet visited, ArrayList ordered)
	
	{
		// A folder seen again is moved to the end, so a folder several libraries share follows the
		// projects that use it.
		if (visited.contains( getSourceDir() )){
			ordered.remove( getSourceDir() );
			ordered.add( getSourceDir() );
			return;
		}

		visited.add( getSourceDir() );
		ordered.add( getSourceDir() );

		ensureLibrariesLoaded();
		for (int i=0; i < libraries.length; i++){
			libraries[i].getSourceDirectories(visited, ordered);
		}
	}

	/**
	 * Set order, not load order.
	 */
	public final String []getSourceDirectories() 
	{
		HashSet set = new HashSet();
		getSourceDirectories(set);
		return (String []) set.toArray( new String[ set.size() ] );
	}
	
	/**
	 * Order produced by the two-argument walk above.
	 */
	public final String []getSourceDirectoriesInOrder() 
	{
		HashSet visited = new HashSet();
		ArrayList ordered = new ArrayList();
		getSourceDirectories(visited, ordered);
		
		return (String []) ordered.toArray( new String[ ordered.size() ] );
	}
	
	/**
	 * Reads the current LAF file's style sheet and wallpaper, falls back to the default LAF with
	 * an empty wallpaper, and finally to an empty StyleSheet.
	 */
	public static final StyleSheet getStyleSheet()
	{
		if (currentProject != null)
		{
			String laf = currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf";
			try
			{
				LookAndFeel laff = new LookAndFeel(laf);
				currentProject.wallpaper = laff.wallpaper;
				return laff.getStyleSheet();
			}
			catch(Exception e)
			{
				UDebug.log(e);
			}
		}
		try
		{
			if (currentProject != null)
				currentProject.wallpaper = "";
			return LookAndFeel.getDefaultLookAndFeel().getStyleSheet();
		}
		catch(Exception e) 
		{
			return new StyleSheet();
		}
	}
	/**
	 * Empty string when no project is open.
	 */
	public static final String getStyleSheetAsString()
	{
		if (currentProject != null){
			return getStyleSheetAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		
		return "";
	}
	/**
	 * Default LAF text when the given file cannot be read, "" when that fails too.
	 */
	public static final String getStyleSheetAsString(String laf)
	{
		try
		{
			LookAndFeel laff = new LookAndFeel(laf);
			return laff.getStyleSheetAsString();
		}
		catch(Exception e)
		{
			try
			{
				return LookAndFeel.getDefaultLookAndFeel().getStyleSheetAsString();
			}
			catch(Exception e2) 
			{
			}
		}
		return "";
	}
	/**
	 * Paths of all SKIN files, extension kept.
	 */
	public final String []getLAFNames()
	{
		ArrayList list = new ArrayList();
		int size = files.size();
		for (int n=0; n < size ; n++)
		{
			FileDescriptor fDesr = (FileDescriptor) files.get(n);
			if (fDesr.type == SKIN){
				list.add(fDesr.path);
			}
			
		}
		String []names = new String[list.size()];
		names = (String [])list.toArray(names);
		return names;
	}
	public static final String getLafPropsAsString()
	{
		if (currentProject != null){
			return getLafPropsAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		
		return "";
	}
	/**
	 * Writes NAME=value lines only for the set LAF fields, using the default LAF when the file
	 * cannot be read and "" when neither is available.
	 */
	public static final String getLafPropsAsString(String laf)
	{
		LookAndFeel laff = null;
		try
		{
			laff = new LookAndFeel(laf);
		}
		catch(Exception e)
		{
	
		}
		if (laff == null)
		try
		{
			laff = LookAndFeel.getDefaultLookAndFeel();
		}
		catch(Exception e)
		{
		}
		if (laff == null)
			return "";
		StringBuilder builder = new StringBuilder();
		String header;
		String footer;
		String menu;
		String format;
		if (laff.wallpaper != null && laff.wallpaper.length() > 0)
		{
			builder.append("WALLPAPER=" + laff.wallpaper + "\n");
		}
		if (laff.shortcutIcon != null && laff.shortcutIcon.length() > 0)
		{
			builder.append("SHORTCUT_ICON=" + laff.shortcutIcon + "\n");
		}
		if (laff.emptyImage != null && laff.emptyImage.length() > 0)
		{
			builder.append("EMPTY_IMAGE=" + laff.emptyImage + "\n");
		}
		if (laff.mainWindowFormat != null && laff.mainWindowFormat.length() > 0)
		{
			// Layout names are lower-cased and reduced, e.g. "Horizontal Text Menu" gives
			// "horizontaltext" and "vertical bar" gives "vertical"; other values stay lower-cased
			// as they are.
			format = laff.mainWindowFormat.toLowerCase();
			if (format.startsWith("horizontal"))
			{
				if (format.startsWith("horizontal text"))
					format = "horizontaltext";
				else
					format = "horizontal";
			}
			else if (format.startsWith("vertical"))
			{
				if (format.startsWith("vertical text"))
					format = "verticaltext";
				else
					format = "vertical";
			}
			builder.append("MAIN_FORMAT=" + format + "\n");
		}
		if (laff.mainWindowHeader != null && laff.mainWindowHeader.length() > 0)
		{
			header = laff.mainWindowHeader;
			// A leading '*' on header, footer and menu names is removed before writing.
			if (header.startsWith("*"))
			{
				header = header.substring(1);
			}
			builder.append("MAIN_HEADER=" + header + "\n");
		}
		if (laff.mainWindowFooter != null && laff.mainWindowFooter.length() > 0)
		{
			footer = laff.mainWindowFooter;
			if (footer.startsWith("*"))
			{
				footer = footer.substring(1);
			}
			builder.append("MAIN_FOOTER=" + footer + "\n");
		}
		if (laff.mainWindowMenu != null && laff.mainWindowMenu.length() > 0)
		{
			menu = laff.mainWindowMenu;
			if (menu.startsWith("*"))
			{
				menu = menu.substring(1);
			}
			builder.append("MAIN_MENU=" + menu + "\n");
		}
		if (laff.zoomWindowFormat != null && laff.zoomWindowFormat.length() > 0)
		{
			format = laff.zoomWindowFormat.toLowerCase();
			if (format.startsWith("horizontal"))
			{
				if (format.startsWith("horizontal text"))
					format = "horizontaltext";
				else
					format = "horizontal";
			}
			else if (format.startsWith("vertical"))
			{
				if (format.startsWith("vertical text"))
					format = "verticaltext";
				else
					format = "vertical";
			}
			builder.append("ZOOM_FORMAT=" + format + "\n");
		}
		if (laff.zoomWindowHeader != null && laff.zoomWindowHeader.length() > 0)
		{
			header = laff.zoomWindowHeader;
			if (header.startsWith("*"))
			{
				header = header.substring(1);
			}
			builder.append("ZOOM_HEADER=" + header + "\n");
		}
		if (laff.zoomWindowFooter != null && laff.zoomWindowFooter.length() > 0)
		{
			footer = laff.zoomWindowFooter;
			if (footer.startsWith("*"))
			{
				footer = footer.substring(1);
			}
			builder.append("ZOOM_FOOTER=" + footer + "\n");
		}
		if (laff.zoomWindowMenu != null && laff.zoomWindowMenu.length() > 0)
		{
			menu = laff.zoomWindowMenu;
			if (menu.startsWith("*"))
			{
				menu = menu.substring(1);
			}
			builder.append("ZOOM_MENU=" + menu + "\n");
		}
		if (laff.staticContentDir != null && laff.staticContentDir.length() > 0)
		{
			builder.append("STATIC_CONTENT_DIR=" + laff.staticContentDir + "\n");
		}
		if (laff.styleSheetName != null && laff.styleSheetName.length() > 0)
		{
			builder.append("STYLE_SHEET_NAME=" + laff.styleSheetName + "\n");
		}
		// Written only when set, as LOCK_FRAMES=true.
		if (laff.lockFrames)
		{
			builder.append("LOCK_FRAMES=true\n");
		}
		return builder.toString();
	}
	public static String getKeyMapAsString(){
		if (currentProject != null){
			return getKeyMapAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		return "";
	}
	/**
	 * Uses the default LAF's key map when the file cannot be read, and "" when neither has one.
	 */
	public static String getKeyMapAsString(String laf){
		HashMap keyMap = null;
		
		try
		{
			keyMap = new LookAndFeel(laf).getKeyMap();
		}
		catch(Exception e)
		{
	
		}
		if (keyMap == null)
		try
		{
			keyMap = LookAndFeel.getDefaultLookAndFeel().getKeyMap();
		}
		catch(Exception e)
		{
		}
		if (keyMap == null)
			return "";
		return getKeyMapAsString(keyMap, "\n");
		
	}
	/**
	 * Writes key=command pairs, e.g. Ctrl+Enter bound to built-in "Save Record" gives
	 * "ctrl-ENTER=SAVE_RECORD"; non-built-in commands keep their text.
	 */
	public static String getKeyMapAsString(HashMap keyMap, String deli){
		StringBuilder builder = new StringBuilder();
		for (Iterator itr = keyMap.keySet().iterator(); itr.hasNext();){
			Object k = itr.next();
			KeyStroke ks = (KeyStroke) keyMap.get(k);
			int mask = ks.getModifiers();
			int key = ks.getKeyCode();
			StringBuilder nameBuilder = new StringBuilder();
			// Modifiers come in the order ctrl, shift, alt, each followed by '-'.
			if ( (mask & KeyEvent.CTRL_MASK) != 0 )
				nameBuilder.append("ctrl-");
			if ( (mask & KeyEvent.SHIFT_MASK) != 0 )
				nameBuilder.append("shift-");
			if ( (mask & KeyEvent.ALT_MASK) != 0 )
				nameBuilder.append("alt-");
				
				
			// Four keys get fixed names; others use KeyEvent.getKeyText.
			if (key == KeyEvent.VK_ENTER)
				nameBuilder.append("ENTER");
			else if (key == KeyEvent.VK_TAB)
				nameBuilder.append("TAB");
			else if (key == KeyEvent.VK_PAGE_DOWN)
				nameBuilder.append("PAGE_DOWN");
			else if (key == KeyEvent.VK_PAGE_UP)
				nameBuilder.append("PAGE_UP");
			else{
				nameBuilder.append( KeyEvent.getKeyText(key) );
			}
			String keyName = nameBuilder.toString();
			String kValue = k.toString();
			for (int i=0; i < LookAndFeel.builtinCommands.length; i++){
				if (kValue.compareTo(LookAndFeel.builtinCommands[i]) == 0){
					kValue = kValue.replace(' ', '_');
					kValue = kValue.toUpperCase();
					break;
				}
			}
			builder.append(keyName + '=' + kValue +  deli);
		}
		return builder.toString();
	}
	/**
	 * Reverse of getKeyMapAsString: "ctrl-shift-TAB=SAVE_RECORD" gives the keystroke "ctrl shift
	 * TAB" and command "Save Record" if that is a built-in command, otherwise the raw text; each
	 * token must contain '='.
	 */
	public static HashMap parseKeyMapString(String kString, String deli){
		HashMap results = new HashMap();
		StringTokenizer tokenizer = new StringTokenizer(kString, deli);
		while ( tokenizer.hasMoreTokens() ){
			String token = tokenizer.nextToken();
			int index = token.indexOf("=");
			KeyStroke ks = KeyStroke.getKeyStroke(token.substring(0,index).replace('-', ' '));
			String k = token.substring(index+1);
			StringBuilder builder = new StringBuilder();
			// Underscores become spaces and each word is capitalised to rebuild a built-in name.
			char[] chars = k.toLowerCase().replace('_',' ').toCharArray();
			boolean capNext = true;
			for (int i = 0; i < chars.length; i++){
				char current = chars[i];
				if (current == ' ' || current == '_'){
					capNext = true;
					builder.append(' ');
				}
				else{
					if (capNext){
						builder.append( Character.toUpperCase(current) );
						capNext = false;
					}
					else{
						builder.append(current);
					}
				}
			}
			String commandName = builder.toString();
			// builtin commands are stored by their display name
			if (LookAndFeel.builtinCommandSet.contains(commandName)){
				k = commandName;
			}
			results.put( k, ks);
		}
		return results;
	}
	/**
	 * Exact comparison after trimming the sources prefix; null for files without entry points or
	 * not listed.
	 */
	public TargetDescriptor getTargetDescriptor(String filePathName)
	{
		String sdir = getSourceDir().replace('\\', '/');		
		filePathName = filePathName.replace('\\', '/');
		
		if (filePathName.startsWith(sdir))
			filePathName = filePathName.substring(sdir.length() + 1);
			
		FileDescriptor f = null;	
		for (int i=0, c=files.size(); i < c; i++)
		{
			f = (FileDescriptor)files.get(i);
			if (f.path.equals(filePathName)){
				return f.targetDescriptor;
			}
		}
		return null;
	}
	/**
	 * Form types other than FORM and ACTIVITY_FORM, i.e. the layout components.
	 */
	public static boolean isComponentType(int fileType)
	{
		return ( (isFormType[fileType]) && (fileType != FORM) && (fileType != ACTIVITY_FORM) );	
	}
		
	/**
	 * A .fx and a .java with the same base name clash, so either one counts, e.g. "java/a/B.fx"
	 * clashes with "java/a/B.java".
	 */
	public boolean isConflictingFileInProject(String relPathOrFullPathOrFileName)
	{
		String relPathOrFullPath = relPathOrFullPathOrFileName;
		if (relPathOrFullPath.endsWith(".fx")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".java";
			return isFileInProject(relPathOrFullPath) || isFileInProject(c);
		}
		else if (relPathOrFullPath.endsWith(".java")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".fx";
			return isFileInProject(relPathOrFullPath) || isFileInProject(c);
		}
		else{
			return isFileInProject(relPathOrFullPathOrFileName);
		}
	}
	/**
	 * Same pairing, tested against the libraries.
	 */
	public boolean isConflictingFileDefinedInLibraries(String relPathOrFullPathOrFileName)
	{
		String relPathOrFullPath = relPathOrFullPathOrFileName;
		if (relPathOrFullPath.endsWith(".fx")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".java";
			return isFileDefinedInLibraries(relPathOrFullPath) || isFileDefinedInLibraries(c);
		}
		else if (relPathOrFullPath.endsWith(".java")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".fx";
			return isFileDefinedInLibraries(relPathOrFullPath) || isFileDefinedInLibraries(c);
		}
		else{
			return isFileDefinedInLibraries(relPathOrFullPathOrFileName);
		}
	}

	/**
	 * True when any library lists the path.
	 */
	public boolean isFileInLibrary(String relPathOrFullPath)
	{
		ensureLibrariesLoaded();
	
		for(int i=0, c=libraries.length; i < c; i++){
			if (libraries[i].isFileInProject(relPathOrFullPath)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Absolute paths under the sources folder are trimmed first; comparison uses isSamePath.
	 */
	public boolean isFileInProject(String relPathOrFullPath)
	{
		if (new File(relPathOrFullPath).isAbsolute())
		{	
			String srcDir = getSourceDir();
			if (srcDir == null)
				return false;
			if ( pathStartsWith(relPathOrFullPath, srcDir) )
				relPathOrFullPath = relPathOrFullPath.substring( srcDir.length() + 1 );		
		}
			
		FileDescriptor f = null;	
		for (int i=0, c=files.size(); i < c; i++)
		{
			f = (FileDescriptor)files.get(i);
			if (isSamePath(f.path, relPathOrFullPath))
				return true;
		}
		return false;
	}
	/**
	 * Adds this project's servlets, then each library's, keeping the first servlet of each name;
	 * projects are visited once by normalized .prj path.
	 */
	public void buildMergedServletList(ArrayList mergedList, HashSet visitedProjs, HashSet visitedServlets)
	{
		String path = getNormalizedFileName(this.path);

		if (visitedProjs.contains(path)){
			return;
		}
		ArrayList list = getServletList();
		visitedProjs.add(path);
		for (int i=0; i < list.size(); i++){
			ServletEntry entry = (ServletEntry) list.get(i);
			String servletName = entry.getName();
			if ( ! visitedServlets.contains(servletName) ){
				visitedServlets.add(servletName);
				mergedList.add(entry);
			}
		}
		ensureLibrariesLoaded();
		Project []libs = getLibraries();
		for(int i=0; i < libs.length ; i++){
			libs[i].buildMergedServletList(mergedList, visitedProjs, visitedServlets);
		}
	}
	/**
	 * Created on first use so callers can add to it.
	 */
	public ArrayList getServletList() {
		if (servletList == null){
			servletList = new ArrayList();
		}
		return servletList;
	}
	public void setServletList(ArrayList servletList) {
		this.servletList = servletList;
	}
	/**
	 * The .sec file sits in the root folder and shares the .prj base name, e.g. "/w/app/app.prj"
	 * gives "/w/app/app.sec".
	 */
	public String getSecurityPath()
	{
		String normPath = path.replace('\\', '/');
		int pos2 = normPath.lastIndexOf('/');
		int pos1 = normPath.lastIndexOf('.');
		
		return this.rootDir  + '/' + normPath.substring(pos2 + 1, pos1) + ".sec";
	}
	public Properties getMakeHookProperties() {
		return makeHookProperties;
	}
	public void setMakeHookProperties(Properties makeHookProperties) {
		this.makeHookProperties = makeHookProperties;
	}
	public String getMakeHookClassName() {
		return makeHookClassName;
	}

	/**
	 * Set around bulk extraction so per-file palette refreshes and class-loader builds are
	 * skipped.
	 */
	void setExtractInProgress(boolean extractInProgress) {
		this.extractInProgress = extractInProgress;
	}
	public void setMakeHookClassName(String makeHookClassName) {
		this.makeHookClassName = makeHookClassName;
	}
	/**
	 * First character must start a Java identifier; the rest may also contain '/' or '\', e.g.
	 * "a/b_c" passes while "1a", "a.b" and "" fail.
	 */
	public static boolean isValidObjectName(String name)
	{
		char []c = name.toCharArray();
		if (c.length == 0)
			return false;
		if ( ! Character.isJavaIdentifierStart( c[0] ))
			return false;
		for (int i = 1; i < c.length; i++){
			if ( !(Character.isJavaIdentifierPart(c[i]) || c[i] == '/' || c[i] == '\\') )
				return false;
		}	
		return true;
	}
	/**
	 * Normalizes both sides like getNormalizedFileName, turning '\' into '/' before merging, so
	 * "C:\a\\b" with two backslashes equals "c:/a/b" on Windows; a trailing '/' still makes paths
	 * differ.
	 */
	public static boolean isSamePath(String p1, String p2)
	{
		StringBuilder builder = new StringBuilder();
		char []c = p1.toCharArray();
		char prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			if (currentChar == '\\')
				currentChar = '/';
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
				
			builder.append(currentChar);
			prevC = currentChar;
		}
		p1 = builder.toString();
		
		builder.setLength(0);	
		c = p2.toCharArray();
		prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			if (currentChar == '\\')
				currentChar = '/';
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
				
			builder.append(currentChar);
			prevC = currentChar;
		}
		p2 = builder.toString();

		if (isWindows)
			return p1.equalsIgnoreCase(p2);
		else	
			return p1.equals(p2);
		
	}
	public boolean isSameProject(Project p)
	{
		return isSamePath(this.path, p.path);
	}
	/**
	 * Matches the root itself or anything below root + '/', so "/w/app2/x" is not inside "/w/app".
	 */
	public boolean isPathInProject(String fullPath)
	{
		fullPath = getNormalizedFileName(fullPath);
		return (fullPath.equals(normalizedRootDir)) || fullPath.startsWith(normalizedRootDir + '/');
	}
	/**
	 * Names starting with "NXJ" or listed by NXJMake are reserved.
	 */
	public boolean isReservedServletName(String name){
		if (name.startsWith("NXJ")){
			return true;
		}
		for (int i=0; i < NXJMake.NXJServletNames.length; i++){
			if (name.equals(NXJMake.NXJServletNames[i])  )
				return true;
		}
		return false;
	}
	public URLClassLoader createMakeHookClassLoader() throws MalformedURLException
	{
		return createServletClassLoader();
	}
	/**
	 * Search order is this project's expanded class path, then the master project's, then the
	 * compiled output folder last.
	 */
	public URLClassLoader createServletClassLoader() throws MalformedURLException
	{
		ClassPathEntry []servletClassPath = null;
		ClassPathEntry []masterServletClassPath = null;
		ClassPathEntry []expandedClasspath = getExpandedClasspath();
		int totalLen = expandedClasspath.length;
		if (masterProject != null){
			masterServletClassPath = masterProject.getExpandedClasspath();
			totalLen += masterServletClassPath.length;
		}
		servletClassPath = new ClassPathEntry[totalLen];
		System.arraycopy(expandedClasspath, 0, servletClassPath, 0, expandedClasspath.length);
		if (masterServletClassPath != null){
			System.arraycopy(masterServletClassPath, 0, servletClassPath, expandedClasspath.length, masterServletClassPath.length);
		}
		
		URL []urls = new URL[servletClassPath.length + 1];
		
		for (int i=0; i < servletClassPath.length; i++){
			String fullClassPath = servletClassPath[i].getClassPath();
			urls[i] =  new File(fullClassPath).toURL();
		}
		String outputDir =  NXJMake.getCompilationDir( getOutputDir() );
		urls[urls.length - 1] = new File(outputDir).toURL();
		
		return new URLClassLoader(urls);
	}
;

	/**
	 * Parses the .prj file, then, for source-control versions or a version-2 project with a .prs,
	 * the state file; arrays are built from the lists afterwards.
	 */
	public void load() throws IOException, SAXException, ParserConfigurationException {
		connectionList = new ArrayList();
		requiredObjectsList = new ArrayList();
		classPathList = new ArrayList();
		localesList = new ArrayList();
		colorsList = new ArrayList();
		libraryList = new ArrayList();
		sourceList = new ArrayList();
		paletteList = new ArrayList();

		InputStreamReader reader = null;
		loadProperties();

		statePath = getStatePath(path);
		// E.g. version 3 and up reads the state file always, version 2 only when the .prs exists,
		// older versions never.
		if (version >= VERSION_SOURCE_CONTROL || (version == VERSION_91C && (new File(statePath)).exists())) {
			// The file list is rebuilt from the state file for these versions.
			files = new ArrayList();
			paletteList = new ArrayList();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// Both external entity features are turned off before the parser is made.
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = factory.newSAXParser();
				File file = new File(statePath);
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				reader = new InputStreamReader(bis, "UTF8");
				// StateFileHandler writes into this object's fields and the scratch lists.
				saxParser.parse(new InputSource(reader), new StateFileHandler());
			} finally {
				try {
					reader.close();
				} catch (Throwable e) {
				}
			}
		}

		// Connections come from both files' connection elements, in parse order.
		connections = (DatabaseConnection[]) connectionList.toArray(new DatabaseConnection[connectionList.size()]);
		recentColors = (String[]) colorsList.toArray(new String[colorsList.size()]);
		paletteItems = (PaletteItemDescriptor[]) paletteList.toArray(new PaletteItemDescriptor[paletteList.size()]);
		// No palette items read means Palette's defaults are used.
		if (paletteItems.length == 0) {
			paletteItems = Palette.getPaletteDescriptorsForNewProject();
		}

		// Each listed file is checked for a leftover .bak copy that replaces it.
		int n = files.size();
		for (int i = 0; i < n; i++)
			recoverFileIfNeeded((FileDescriptor) files.get(i));
	}

	/**
	 * Returns a line with its '\n', or null at end of input; a last line without '\n', such as
	 * "ab", comes back as "ab".
	 */
	static String readLine(Reader in) throws IOException { // reads up to and including '\n', null at end of input

		StringBuilder b = new StringBuilder();
		boolean something = false;
		int c;
		while ((c = in.read()) != -1) {
			something = true;
			b.append((char) c);
			if (c == '\n')
				break;
		}

		return something ? b.toString() : null;
	}

	/**
	 * Resets the project-file scratch lists, parses the .prj with this object as handler, then
	 * builds the arrays and defaults.
	 */
	public void loadProperties() throws IOException, SAXException, ParserConfigurationException {
		InputStreamReader reader = null;
		requiredObjectsList = new ArrayList();
		classPathList = new ArrayList();
		colorsList = new ArrayList();
		localesList = new ArrayList();
		libraryList = new ArrayList();
		sourceList = new ArrayList();
		servletList = new ArrayList();
		environmentProperties = new ArrayList();
		backgroundDescriptors = new ArrayList();

		// Makes the menu folder (one level) so menu files read during parsing can be created.
		String lovsDir = getSourceDir() + '/' + Browser.getSourcePrefix(MENU); // create the folder if needed
		(new File(lovsDir)).mkdir();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			reader = new InputStreamReader(bis, "UTF8");
			saxParser.parse(new InputSource(reader), this);
		} finally {
			try {
				reader.close();
			} catch (Throwable e) {
			}
		}

		requiredObjects = (RequiredObjectEntry[]) requiredObjectsList
				.toArray(new RequiredObjectEntry[requiredObjectsList.size()]);
		classPath = (ClassPathEntry[]) classPathList.toArray(new ClassPathEntry[classPathList.size()]);
		locales = (String[]) localesList.toArray(new String[localesList.size()]);
		recentColors = (String[]) colorsList.toArray(new String[colorsList.size()]);

		// A master project is added to the libraries once; if the first library is a .prj it then
		// becomes masterProjectPath.
		if (masterProjectPath.length() != 0 && !libraryList.contains(masterProjectPath))
			libraryList.add(masterProjectPath);
		libraryNames = (String[]) libraryList.toArray(new String[libraryList.size()]);
		sourceNames = (String[]) sourceList.toArray(new String[sourceList.size()]);
		if (libraryNames.length != 0 && libraryNames[0].endsWith(".prj"))
			masterProjectPath = libraryNames[0];

		// Cleared so ensureLibrariesLoaded() builds the library list from the new names.
		libraries = null; // defer creation of libraries till ensureLibrariesLoaded is called

		// A project file without env-property elements gets LookAndFeel and TmpDir defaults from
		// the loaded currentLF and tempDirectory.
		if (environmentProperties.size() == 0) {
			EnvironmentProperty lf = new EnvironmentProperty();
			EnvironmentProperty tmpDir = new EnvironmentProperty();
			environmentProperties = new ArrayList();
			lf.name = "LookAndFeel";
			lf.type = "String";
			lf.required = true;
			lf.allowedValues = "default";
			lf.defaultValue = currentLF;
			tmpDir.name = "TmpDir";
			tmpDir.type = "String";
			tmpDir.required = true;
			tmpDir.defaultValue = tempDirectory;
			environmentProperties.add(lf);
			environmentProperties.add(tmpDir);
		}

		// Building the loader also loads the libraries, so a normal load constructs the whole
		// library tree.
		if (!extractInProgress)
			createClassLoaders();
	}

	/**
	 * Replaces each of the file's companions with its ".bak" copy when one exists, e.g.
	 * "forms/A.fj" checks "<sources>/forms/A.fx.bak" and the rest.
	 */
	private void recoverFileIfNeeded(FileDescriptor fd) {
		String sourceDir = getSourceDir();

		String[] backups;
		if (fd.type == FORM || fd.type == ACTIVITY_FORM) {
			int dot = fd.path.lastIndexOf('.');
			String base = (dot == -1) ? fd.path : fd.path.substring(0, dot);
			Set<String> set = jbizExtensions;
			int i = 0;
			backups = new String[jbizExtensions.size()];
			for (String ext : set)
				backups[i++] = sourceDir + '/' + base + ext;
		} else {
			// Services check their two extensions; other types check the file itself.
			if (fd.type == SERVICE) {
				int dot = fd.path.lastIndexOf('.');
				String base = (dot == -1) ? fd.path : fd.path.substring(0, dot);
				Set<String> set = serviceExtensions;
				int i = 0;
				backups = new String[serviceExtensions.size()];
				for (String ext : set)
					backups[i++] = sourceDir + '/' + base + ext;
			} else
				backups = new String[] { sourceDir + '/' + fd.path };
		}

		// restore any file that still has a ".bak" copy
		for (int i = 0; i < backups.length; i++) {
			File f = new File(backups[i]);
			File backup = new File(backups[i] + ".bak");
			// The current file is deleted and the backup renamed onto it.
			if (backup.exists()) {
				f.delete();
				backup.renameTo(f);
			}
		}
	}

	/**
	 * Empties the list and connections and writes the state.
	 */
	public final boolean removeAll() {
		files.clear();
		connections = new DatabaseConnection[0];
		IDE.theFrame.setConnectionActionsState();
		return storeState();
	}

	/**
	 * Pure string prefix after normalizing both sides, so "C:/proj2" starts with "C:/proj";
	 * callers that need a folder boundary add '/' themselves.
	 */
	public static boolean pathStartsWith(String a, String b) {
		a = a.replace('\\', '/');
		b = b.replace('\\', '/');
		StringBuilder sb = new StringBuilder();
		char c, lastChar = ' ';
		char[] arr = a.toCharArray();
		for (int i = 0; i < arr.length; ++i) {
			c = arr[i];
			if (lastChar == '/' && c == '/')
				continue;
			sb.append(lastChar = c);
		}
		a = sb.toString();
		sb.setLength(0);
		arr = b.toCharArray();
		lastChar = ' ';
		for (int i = 0; i < arr.length; ++i) {
			c = arr[i];
			if (lastChar == '/' && c == '/')
				continue;
			sb.append(lastChar = c);
		}
		b = sb.toString();

		if (isWindows) { // must be case-insensitive
			a = a.toLowerCase();
			b = b.toLowerCase();
		}
		return a.startsWith(b);
	}

	/**
	 * Removes every file whose relative path starts with the folder's relative path; the sources
	 * folder itself gives "" and removes all.
	 */
	public final boolean removeAll(File folder) {
		String rootNorm = folder.getAbsolutePath();
		String sourceDir = getSourceDir();
		String base = (rootNorm.length() == sourceDir.length()) ? "" : rootNorm.substring(sourceDir.length() + 1)
				.replace('\\', '/');

		int i = 0;
		// The index only moves when nothing was removed, since removal shifts later entries down.
		while (i < files.size()) {
			FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.startsWith(base))
				removeFileInternal(fd.path);
			else
				++i;
		}
		return storeState();
	}

	final boolean removeFile(String fileName) {
		return removeFile(fileName, true);
	}

	/**
	 * With backup, the project is backed up first and the state stored after; without, only memory
	 * changes.
	 */
	final boolean removeFile(String fileName, boolean backup) {
		if (backup)
			if (!backup())
				return false;
		removeFileInternal(fileName);
		return backup ? storeState() : true;
	}

	/**
	 * Removes the "$PROJECT/" + path entry and rewrites the .prj only when something was removed.
	 */
	private final void removeFileFromClassPath(String fileName) {
		ArrayList copy = new ArrayList(classPath.length);
		String cp = ("$PROJECT/" + fileName.replace('\\', '/'));
		boolean changed = false;

		for (int i = 0; i < classPath.length; i++) {
			ClassPathEntry entry = classPath[i];
			if (!cp.equals(entry.classPath.replace('\\', '/')))
				copy.add(entry);
			else
				changed = true;
		}

		if (changed) {
			classPath = (ClassPathEntry[]) copy.toArray(new ClassPathEntry[copy.size()]);
			storeProperties();
		}
	}

	private final void removeFileInternal(String fileName) {
		String base = getSourceDir().replace('\\', '/');
		fileName = fileName.replace('\\', '/');
		if (fileName.startsWith(base))
			fileName = fileName.substring(base.length() + 1);

		// Removes the first exactly matching descriptor and undoes its side effects.
		int n = files.size(), j;
		DatabaseConnection conn;
		for (int i = 0; i < n; i++) {
			FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.equals(fileName)) {
				files.remove(i);
				// Keeps namesToFiles in step with the list.
				namesToFiles.remove(getNormalizedFileName(fd.path));
				// A connection file also drops the connection named after its base name.
				if (fd.type == CONNECTION) {
					String connectionName = BrowserNode.getBaseName(fileName);
					int j0 = 0;
					DatabaseConnection[] conns = new DatabaseConnection[connections.length - 1];
					for (j = 0; j < connections.length; j++) {
						conn = connections[j];
						if (!conn.name.equals(connectionName))
							conns[j0++] = conn;
					}
					connections = conns;
					IDE.theFrame.setConnectionActionsState();
				}
				// JAR files leave the class path too.
				if (fd.type == JAR)
					removeFileFromClassPath(fd.path);

				// Deletes compiled output for the file from the output folder.
				NXJMake.removeFromOutputDir(targets, getOutputDir(), fileName, fd.type);
				if (!extractInProgress) { // refresh palette populator and customize palette dialog
					Palette.thePalette.populateChooser();
					CustomizePaletteDialog.refresh();
				}
				return;
			}
		}
	}

	/**
	 * Collects the folder entry and everything under folder + '/', backs up, removes each, and
	 * stores the state.
	 */
	final boolean removeFolder(String folder) {
		ArrayList list = new ArrayList();
		String base = getSourceDir().replace('\\', '/');
		folder = folder.replace('\\', '/');
		if (folder.startsWith(base))
			folder = folder.substring(base.length() + 1);

		int n = files.size();
		for (int i = 0; i < n; i++) {
			final FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.equals(folder) || fd.path.startsWith(folder + '/'))
				list.add(fd.path);
		}

		if (!backup())
			return false;

		n = list.size();
		for (int i = 0; i < n; i++) {
			String fileName = (String) list.get(i);
			removeFileInternal(base + ' ' + fileName);
		}

		return storeState();
	}

	private final void renameConnection(String oldPath, String newPath) {
		String oldName = BrowserNode.getBaseName(oldPath);
		String newName = BrowserNode.getBaseName(newPath);

		for (int i = 0; i < connections.length; i++)
			if (connections[i].name.equals(oldName)) {
				connections[i].name = newName;
				break;
			}
	}

	/**
	 * Backs up, moves the file and its companions on disk, renames the descriptor, updates
	 * connections and class path, and stores the state; false on the first failure.
	 */
	final boolean renameFile(String oldPath, String newPath) {
		if (!backup())
			return false;
		int dot = oldPath.lastIndexOf('.');
		String ext = (dot == -1) ? "" : oldPath.substring(dot);
		String sourceDir = getSourceDir();
		String oldPathNorm = oldPath.replace('\\', '/');
		String newPathNorm = newPath.replace('\\', '/');
		int type = getType(oldPath);

		// When the paths differ only in case on Windows, nothing is moved on disk and only the
		// descriptor changes.
		if (!(isWindows ? oldPathNorm.equalsIgnoreCase(newPathNorm) : oldPathNorm.equals(newPathNorm))) { // files move
																											// unless only
																											// the case
																											// differs on
																											// Windows
			Set<String> extensions;
			// The companion set depends on the type; single-file types move only their own
			// extension, e.g. "a.txt" to "b.txt".
			if (type == JAVA_SCRIPT || type == JAVA_SCRIPT_FIELD)
				extensions = javaScriptComponentExtensions;
			else if (isFormType[type])
				extensions = jbizExtensions;
			else if (type == SERVICE)
				extensions = serviceExtensions;
			else {
				extensions = new HashSet<String>();
				extensions.add(ext);
			}
			// Absolute base paths without extension, joined with File.separator.
			String oldBasePath = sourceDir + File.separator + ((dot == -1) ? oldPath : oldPath.substring(0, dot));
			dot = newPath.lastIndexOf('.');
			String newBasePath = sourceDir + File.separator + ((dot == -1) ? newPath : newPath.substring(0, dot));
			// Creates the new parent folders so the renames can land there.
			new File(newBasePath).getParentFile().mkdirs(); // create new subfolders if needed

			for (String extension : extensions) {
				boolean error = false;
				File fileOld = new File(oldBasePath + extension);
				File fileNew = new File(newBasePath + extension);
				if (!fileOld.renameTo(fileNew)) {
					// A missing ".fc" is skipped; any other failed rename shows an error and
					// returns, leaving earlier moves in place.
					if (extension.equals(".fc"))
						continue; // just ignore this error if <code> file renaming fails - there may be no .fc file
					else if (!error) {
						error = true;
						IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] {
								fileOld.getPath(), fileNew.getAbsolutePath() }));
					}
				}
				if (error)
					return false;
			}

			// rename the bean's Java and BeanInfo sources as well
			if (type == JAVA_SCRIPT || type == JAVA_SCRIPT_FIELD) {
				// JavaScript components also move their bean and bean-info sources, failing on the
				// first that cannot be moved.
				String old_java_file = getSourceDir() + "/" + getBeanNameForPath(oldPath);
				String new_java_file = getSourceDir() + "/" + getBeanNameForPath(newPath);
				String old_bean_info_file = getSourceDir() + "/" + getBeanInfoNameForPath(oldPath);
				String new_bean_info_file = getSourceDir() + "/" + getBeanInfoNameForPath(newPath);
				File fileOld = new File(old_java_file);
				File fileNew = new File(new_java_file);
				if (!fileOld.renameTo(fileNew)) {
					IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] { old_java_file,
							new_java_file }));
					return false;
				}
				fileOld = new File(old_bean_info_file);
				fileNew = new File(new_bean_info_file);
				if (!fileOld.renameTo(fileNew)) {
					IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] {
							old_bean_info_file, new_bean_info_file }));
					return false;
				}
			}

			// A ".fx" rename moves the generated .java in the compilation folder too; the result
			// of that move is not checked.
			if (oldPath.endsWith(".fx")) { // rename the compiled .java files as well
				String prefix = sourceDir + "/" + Browser.getSourcePrefix(0);
				String outputDir = NXJMake.getCompilationDir(getOutputDir());
				(new File(outputDir + "/" + oldBasePath.substring(prefix.length()) + ".java")).renameTo(new File(outputDir
						+ "/" + newBasePath.substring(prefix.length()) + ".java"));
			}
		}

		FileDescriptor fd;
		for (int i = 0, n = files.size(); i < n; i++) {
			fd = (FileDescriptor) files.get(i);
			if (fd.path.equals(oldPath)) {
				renameFileDescriptor(fd, newPath);
				// A default label that matched the old path (dots read as '/') is reset to
				// getEntryPointName().
				if (fd.targetDescriptor != null && fd.targetDescriptor.defaultLabel != null) { // rename default label if
																								// needed
					String defaultLabel = fd.targetDescriptor.defaultLabel.replace('.', '/');
					String pathNoExt = oldPathNorm;
					int idx;
					if ((idx = pathNoExt.lastIndexOf('.')) != -1)
						pathNoExt = pathNoExt.substring(0, idx);
					if (pathNoExt.endsWith(defaultLabel)) {
						fd.targetDescriptor.defaultLabel = fd.targetDescriptor.getEntryPointName(); // change the entry
																									// point
					}
				}
				break;
			}
		}

		// A ".cn" rename renames the matching connection.
		if (oldPath.endsWith(".cn"))
			renameConnection(oldPath, newPath);
		// A JAR rename updates its "$PROJECT/" class-path entry and rewrites the .prj.
		if (oldPath.endsWith(".jar")) {
			String oldClassPath = "$PROJECT/" + oldPath.replace('\\', '/');
			for (int i = 0; i < classPath.length; i++) {
				ClassPathEntry entry = classPath[i];
				if (oldClassPath.equals(entry.classPath.replace('\\', '/'))) {
					entry.classPath = "$PROJECT/" + newPath;
					break;
				}
			}
			storeProperties();
		}

		if (!extractInProgress) { // refresh palette populator and customize palette dialog
			Palette.thePalette.populateChooser();
			CustomizePaletteDialog.refresh();
		}

		return storeState();
	}

	/**
	 * The old map key must be removed before path changes, since it is computed from the old path.
	 */
	final void renameFileDescriptor(FileDescriptor fd, String newPath) {
		namesToFiles.remove(getNormalizedFileName(fd.path));
		namesToFiles.put(getNormalizedFileName(newPath), fd);
		fd.path = newPath;
		fd.absPath = sourceSlash + newPath;
	}

	/**
	 * Renames the folder on disk first, then backs up and rewrites every descriptor under it,
	 * including the folder's own entry and connections.
	 */
	final boolean renameFolder(String oldFolder, String newFolder) {
		String folderName = oldFolder;
		String sourceDir = getSourceDir().replace('\\', '/');
		oldFolder = oldFolder.replace('\\', '/');
		newFolder = newFolder.replace('\\', '/');
		if (oldFolder.startsWith(sourceDir))
			oldFolder = oldFolder.substring(sourceDir.length() + 1);
		if (newFolder.startsWith(sourceDir))
			newFolder = newFolder.substring(sourceDir.length() + 1);
		String oldBase = sourceDir + '/' + oldFolder, newBase = sourceDir + '/' + newFolder;
		File dirOld = new File(oldBase), dirNew = new File(newBase);
		if (!dirOld.renameTo(dirNew)) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorRenamingFolder", new Object[] { folderName }));
			return false;
		}
		if (!backup())
			return false;

		FileDescriptor fd;
		// n is the old relative length; each path keeps the part after old + '/', e.g.
		// "old/x/a.cn" becomes "new/x/a.cn".
		int n = oldFolder.length();
		for (int i = 0, size = files.size(); i < size; i++) {
			fd = (FileDescriptor) files.get(i);
			String fdPathNorm = fd.path.replace('\\', '/');
			if (pathStartsWith(fdPathNorm, oldFolder + '/')) {
				String newPath = newFolder + '/' + fd.path.substring(n + 1);
				if (fd.path.endsWith(".cn"))
					renameConnection(fd.path, newPath);
				renameFileDescriptor(fd, newPath);

			} else if (isSamePath(fdPathNorm, oldFolder))
				renameFileDescriptor(fd, newFolder);
		}
		return storeState();
	}

	/**
	 * Given "x/app.prj", restores from "x/app.prs.bak" and "x/app.prj.bak" when the first exists;
	 * otherwise from "x/app.bak" for an old project that has no .prs.
	 */
	static boolean restoreFromBackup(String path) {
		int dot = path.lastIndexOf('.');
		String basePath = (dot == -1) ? path : path.substring(0, dot);
		String completePath = basePath + ".prj";
		String backupStatePath = basePath + ".prs";
		File backupState = new File(backupStatePath + ".bak");
		File backupProject = new File(basePath + ".bak");

		File restoreProject = new File(backupStatePath);
		File restorePrj = new File(path);

		if (backupState.exists()) {
			File complBackup = new File(path + ".bak");

			try {
				copyFile(backupState, restoreProject);
				copyFile(complBackup, restorePrj);
			} catch (IOException ioe) {
				return false;
			}
			return true;
		}

		if (backupProject.exists())
			if (!restoreProject.exists()) { // .prs is not needed for this old-style project
				if (restorePrj.exists())
					restorePrj.delete();

				try {
					copyFile(backupProject, restorePrj);
				} catch (IOException ioe) {
					return false;
				}
				return true;
			}

		return false;
	}

	/**
	 * Drops the library list, rebuilds it, then rebuilds the class loader that depends on it.
	 */
	public final void reloadMasterProjects() {
		libraries = null;
		ensureLibrariesLoaded();
		createClassLoaders();
	}

    /**
     * Thrown from startElement to stop parsing when a file entry is invalid; it reaches the
     * constructor's caller.
     */
    final class LoadException extends SAXException {

        LoadException(String s) {
            super(s);
        }
    }

    public final void setTargetDescriptor(String path, TargetDescriptor targetDescriptor) {
        setTargetDescriptor(path, targetDescriptor, true);
    }

    /**
     * Attaches the descriptor to the matching file, saves menu properties for menus, keeps
     * CEntryPoint in step, and when reset is set writes the ".fe" file of a FORM.
     */
    public final void setTargetDescriptor(String path, TargetDescriptor targetDescriptor, boolean reset) {
        // type stays 0 (FORM) when the path is not listed, so CEntryPoint and the ".fe" step
        // behave as for a form.
        int type = 0;

        String normalizedSourceDir = getSourceDir().replace('\\', '/');
        String normalizedPath = path.replace('\\', '/');

        if ( normalizedPath.startsWith( normalizedSourceDir ) ) {
            normalizedPath = normalizedPath.substring( normalizedSourceDir.length() + 1 );
        }

        for ( int i = 0, fileCount = files.size(); i < fileCount; i ++ ) {
            FileDescriptor file = (FileDescriptor) files.get( i );
            if ( file.path.equals( normalizedPath ) ) {
                file.targetDescriptor = targetDescriptor;
                type = file.type;
                if(targetDescriptor instanceof MenuDescriptor){
                    MenuDescriptor md = (MenuDescriptor)targetDescriptor;
                    String filePath = (normalizedSourceDir + "/" + normalizedPath);
                    filePath = filePath.replace('/',File.separatorChar);
                    try{
                        md.saveProperties(filePath);
                    }catch(IOException ioe) {
                        IDE.theFrame.displayError( IDEMsg.getMessage( "ErrorSavingConn", new Object[]{ioe.getMessage()} ) );
                    }
                }
                break;
            }
        }

        if ( normalizedPath.equals( CEntryPoint ) && targetDescriptor == null ) {
            CEntryPoint = null;
        } else if ( type == 0 && targetDescriptor != null ) {
            CEntryPoint = normalizedPath;
        }

        // Entry points keep their target properties in a ".fe" file beside the source;
        // clearing the descriptor leaves that file empty.
        if(reset && type == 0){
            // The path needs an extension; "forms/A.fj" gives "<sources>/forms/A.fe".
            int idx = normalizedPath.lastIndexOf('.');
            String jbepsFile = normalizedSourceDir + "/" + normalizedPath.substring(0,idx) + ".fe";
            jbepsFile = jbepsFile.replace('/',File.separatorChar);
            try{
                FileWriter propFileWriter;
                if ( targetDescriptor == null ){
                    propFileWriter = new FileWriter( jbepsFile );
                    propFileWriter.close();
                }else
                    targetDescriptor.saveProperties( jbepsFile );
            } catch ( IOException e ) {
                IDE.theFrame.displayError( IDEMsg.getMessage( "ErrorSavingEntryPoint", new Object[]{e.getMessage()} ) );
            }
        }
    }

    /**
     * The path must be listed, and the state is written only when the tip changed and flush is
     * set.
     */
    public final void setToolTip(String path, String tip, boolean flush) {

        FileDescriptor fd = getFile( path );
        if ( !tip.equals( fd.tooltip ) ) {
            fd.tooltip = tip;
            if ( flush ) storeState();
        }
    }

    /**
     * Handles elements of the .prj file; each branch reads its attributes with defaults and
     * returns.
     */
    public final void startElement(String tag, AttributeList attributes) throws SAXException {

        if ( tag.equalsIgnoreCase( "project" ) ) {

            // Missing "pres-layers" gives 1, web presentation only.
            targets = getIntegerAttribute( attributes, "pres-layers", 1 );
            version = getIntegerAttribute(attributes, "version", 0 );
            reuseEnabled = (getBooleanAttribute(attributes, "reuse-enabled"));
            lotusDataModel = getBooleanAttribute(attributes, "lotus-model");
            enableSecurity = getBooleanAttribute(attributes, "enable-security");
            enableSSOSecurity = getBooleanAttribute(attributes, "enable-SSO-security");
            lotusServer = getStringAttribute(attributes, "lotus-server","Local");
            lotusDBNames = getStringAttribute(attributes, "lotus-db-names","");
            // Reuse is switched off for projects older than VERSION_REUSE whatever the attribute
            // says.
            if(version < VERSION_REUSE){
                reuseEnabled = false;
            }

            modified = getBooleanAttribute(attributes, "modified");

            // includePath falls back to the root folder.
            includePath = getStringAttribute(attributes, "includePath", rootDir );
            exitURL = getStringAttribute(attributes, "exitURL", "" );
            logoutURL = getStringAttribute(attributes, "logoutURL", "" );
            currencyScale = getIntegerAttribute(attributes, "currency_scale", 2 );
            currencySymbol = getStringAttribute(attributes, "currency_symbol", DEFAULT_CURRENCY_SYMBOL );
            useCurrencyFromServerLocale = getBooleanAttribute(attributes, "use-locale");
            localizeByDefault = getBooleanAttribute(attributes, "localize-by-default");
            includeBPMJars = getBooleanAttribute(attributes, "include-bpm-jars");
            includeWASPJars = getBooleanAttribute(attributes, "include-wasp-jars");
            includeReportJars = getBooleanAttribute(attributes, "include-report-jars");
            // Missing "include-jars-in-ear" gives true, unlike the other jar flags.
            includeInEar = getBooleanAttribute(attributes, "include-jars-in-ear", true);
            
            defaultConnection = getStringAttribute( attributes, "default-connection", "" );
            
            defaultEntryPoint = getStringAttribute(attributes, "default-entry", "");
            progressDialogDelay = getIntegerAttribute(attributes, "progress-dialog-delay", -1 );
            timeoutPage = getStringAttribute(attributes, "timeout-page", "" );
            startupErrorPage = getStringAttribute(attributes, "startup-error-page", "" );
            servletErrorPage = getStringAttribute(attributes, "servlet-error-page", "" );
            loginForm = getStringAttribute(attributes, "login-form", "" );
            notAuthorizedForm = getStringAttribute(attributes, "not-authorized-form", "" );
            try {
            	runtimeCharacterSet = getStringAttribute( attributes, "runtime-charset", "ISO-8859-1" );
            } catch (Throwable t) {}

            nxjRelease = getStringAttribute(attributes,"nxj_release","");
            // A masterProject attribute is expanded and added to the library names.
            String masterProject = getExpandedPath(getStringAttribute(attributes,"masterProject",""));
            if(masterProject.length() != 0)
                libraryList.add(masterProject);
            return;

        }

        // File entries in the .prj; for source-control versions load() discards this list and
        // reads files from the state file instead.
        if ( tag.equals( "file" ) ) {

            String type = attributes.getValue( "type" );
            String filePath = attributes.getValue( "path" );
            int state = getIntegerAttribute( attributes, "state", STATE_ADDED );
            long timestamp = getLongAttribute(attributes, "timestamp", 0L);
            long checkoutTimestamp = getLongAttribute(attributes, "ctimestamp", 0L);
            String version = getStringAttribute( attributes, "scversion", "");
            boolean isPrivate = (getBooleanAttribute( attributes, "private"));
            boolean isBinary = (getBooleanAttribute( attributes, "binary"));
            String checkedInPath = getStringAttribute( attributes, "checked-in-path", "" );
            String baseClass  = getStringAttribute( attributes, "base-class", "?" );
            String tooltip = getStringAttribute( attributes, "tooltip", "" );

            // Older "source" entries are loaded as forms.
            if(type.equalsIgnoreCase("source"))
                type = "form";

            FileDescriptor file = new FileDescriptor();
            if(filePath == null)
                return;

            // Menu files from an old "Menu/" folder get their path changed and are moved into the
            // menu folder when both paths are inside the sources folder.
            String folderName = Browser.getSourcePrefix( MENU ) + '/';
            String projectRoot = null;
            // Menu files from the old "Menu/" location are moved into the folder above.
            if(filePath.startsWith("Menu/") && filePath.endsWith(".mnu")){
                projectRoot = getSourceDir();
                File temp = new File(projectRoot+'/'+filePath);
                filePath = folderName + filePath.substring("Menu/".length());
                if(isInsideSourceDir(temp.getPath()) && isInsideSourceDir(projectRoot+'/'+filePath))
                    temp.renameTo(new File(projectRoot+'/'+filePath));
            }else if(filePath.startsWith(folderName)){
                projectRoot = getSourceDir();
                File temp = new File(projectRoot+'/'+filePath);
            }

            file.path = filePath;
            file.absPath = sourceSlash + filePath;
            // -1 until a type name matches; the loop below picks the matching index.
            file.type = -1;
            file.language = defaultLanguage;
            file.state = state;
            file.version = version;
            file.isPrivate = isPrivate;
            file.isBinary = isBinary;
            file.timestamp    = timestamp;
            file.checkoutTimestamp = checkoutTimestamp;
            file.checkedInPath = checkedInPath;
            file.baseClass  = baseClass;
            file.tooltip = tooltip;

            for ( int count = 0; count < typeNames.length; count++ ) {
                if ( typeNames[ count ].equalsIgnoreCase( type ) ) {
                    file.type = count;
                }
            }

            // Style sheets and JavaScript files are typed by their extension.
            if ( file.path.toLowerCase().endsWith( ".css" ) ) {
                file.type = CSS;
            } else if ( file.path.toLowerCase().endsWith( ".js" ) ) {
                file.type = JAVASCRIPT;
            }

            // An unknown type, or a path outside the type's folder, aborts the whole load with a
            // message naming both.
            if ( file.type == -1 || !file.path.startsWith( Browser.getSourcePrefix( file.type ) + '/' ) ) {
                throw new LoadException( IDEMsg.getMessage( "ProjectDefnInvalid", new Object[]{file.path.replace('/', File.separatorChar), Browser.getSourcePrefix( file.type )} ) );
            }

            // Only these three types read a language; others keep defaultLanguage.
            if ( file.type == FORM || file.type == ACTIVITY_FORM || file.type == RULE ) {
                String language = attributes.getValue( "language" );
                for ( int count = 0; count < languageNames.length; count++ ) {
                    if ( languageNames[ count ].equalsIgnoreCase( language ) ) {
                        file.language = count;
                    }
                }
            }

            // A "default-label" attribute marks the file as an entry point.
            String defaultLabel = attributes.getValue( "default-label" );

            if ( defaultLabel != null ) {

                int mode = getIntegerAttribute( attributes, "target-type", 0 );

                String description = getStringAttribute( attributes, "description", "" );
                String entryPoint = getStringAttribute( attributes, "user-entry-point-name", file.path.replace('/','.') );
                boolean addToMenu = getBooleanAttribute( attributes, "add_to_menu" );
                boolean isHidden = getBooleanAttribute( attributes, "hide-entry-point" );
                boolean isOverridden = getBooleanAttribute( attributes, "override-entry-point-name" );

                if ( file.type == MENU ){

                    NameValuePair entryPoints[] = new NameValuePair[0];
                    String entries = getStringAttribute( attributes, "entry-points", "" );
                    String menuItems = getStringAttribute( attributes, "menu-items", "" );

                    // "menu-items" holds entry-point and label in turn, e.g. "ep1;File;ep2;Edit;"
                    // gives two pairs; an odd trailing token is ignored.
                    StringTokenizer toker = new StringTokenizer(menuItems,";");
                    NameValuePair menuItemsEntries[] = new NameValuePair[toker.countTokens()/2];

                    for ( int count = 0; count < menuItemsEntries.length; count++ ) {
                        String entrypointText = toker.nextToken();
                        String menuitemText = toker.nextToken();
                        menuItemsEntries[ count] = new NameValuePair(entrypointText, menuitemText);
                    }

                    MenuDescriptor md = new MenuDescriptor( file, defaultLabel, mode, description, menuItemsEntries);
                    file.targetDescriptor = md;
                    String filePath2 = (getSourceDir() + "/" + file.path);
                    File menuFile = new File(filePath2);
                    try{
                        // Menu files outside the sources folder are logged and neither read nor
                        // written.
                        if(!isInsideSourceDir(filePath2))
                            UDebug.log("Menu file outside project directory: "+filePath2);
                        else if(menuFile.exists() && menuFile.length() != 0)
                            md.loadProperties(filePath2);
                        else
                            md.saveProperties(filePath2);
                    }catch(IOException ioe) {
                        UDebug.log("IOException in load/save Properties "+ioe);
                    }
                }else{
                    boolean exposeAsPortlet	= getBooleanAttribute( attributes, "expose-as-portlet" );
                    file.targetDescriptor = new TargetDescriptor( file, defaultLabel, mode, description, exposeAsPortlet );
                }
                if ( isOverridden ) {
                    file.targetDescriptor.setOverrideFlag( isOverridden );
                    file.targetDescriptor.setUserEntryPointName( entryPoint);
                }

                file.targetDescriptor.addToMenu = addToMenu;
                file.targetDescriptor.hideEntryPoint = isHidden;
                // Later locale-map elements attach their labels to this descriptor.
                currentTarget = file.targetDescriptor;

                // Type 0 is FORM; the last form entry point read becomes CEntryPoint.
                if ( file.type == 0 ) {
                    CEntryPoint = file.path;
                }
            }

            addFileDescriptor( file );
            return;
        }

        // Missing values default to "", with type and description defaulting to "String".
        if ( tag.equals( "env-property" ) ) {
            String environmentName = getStringAttribute( attributes, "env-name", "" );
            String environmentType = getStringAttribute( attributes, "env-type", "String" );
            boolean required = getBooleanAttribute( attributes, "env-required" );
            String allowedValues = getStringAttribute( attributes, "env-allowed", "" );
            boolean mulltiValued = getBooleanAttribute( attributes, "env-multi-valied" );
            String defaultValue = getStringAttribute( attributes, "env-default", "" );
            String description = getStringAttribute( attributes, "env-description", "String" );


            EnvironmentProperty envProp = new EnvironmentProperty();
            envProp.name		= environmentName;
            envProp.type 		= environmentType;
            envProp.required	= required;
            envProp.allowedValues= allowedValues;
            envProp.multiValued	 = mulltiValued;
            envProp.defaultValue 	= defaultValue;
            envProp.description		= description;

            environmentProperties.add(envProp);

            return;
        }

        // Note the method attribute also defaults to "String".
        if ( tag.equals( "background-thread" ) ) {
            String backgroundService = getStringAttribute( attributes, "background-service", "" );
            String backgroundMethod = getStringAttribute( attributes, "background-method", "String" );
            String backgroundTime = getStringAttribute( attributes, "background-time", "" );
            String backgroundRole = getStringAttribute( attributes, "background-role", "" );
            String backgroundRoleUser = getStringAttribute( attributes, "background-role-user", "" );
            String backgroundCron = getStringAttribute( attributes, "background-cron-expression", "" );
            String backgroundiCal = getStringAttribute( attributes, "background-ical-expression", "" );


            BackgroundDescriptor backgroundProp = new BackgroundDescriptor();
            backgroundProp.service 		= backgroundService;
            backgroundProp.method 		= backgroundMethod;
            backgroundProp.time	 		= backgroundTime;
            backgroundProp.role 		= backgroundRole;
            backgroundProp.roleUser 	= backgroundRoleUser;
            backgroundProp.interval 	= new BackgroundDescriptor.Interval( backgroundCron, backgroundiCal );

            backgroundDescriptors.add(backgroundProp);

            return;
        }

        if ( tag.equals( "locale-map" ) ) {
            String locale = getStringAttribute( attributes, "locale", "" );
            String label = getStringAttribute( attributes, "label", "" );
            // Blank labels are skipped; a label needs a preceding file element with an entry
            // point.
            if ( label == null || label.trim().length() == 0) {
            	return;
            }
            currentTarget.localesToLabels.put( locale, label );
            return;
        }

        if ( tag.equals( "requiredObject" ) ) {
            RequiredObjectEntry roe = new RequiredObjectEntry ( getStringAttribute( attributes, "projectName", "" ),
                                      getStringAttribute( attributes, "objectType", "" ),
                                      getStringAttribute( attributes, "objectName", "") );

            requiredObjectsList.add(roe);

            return;
        }

        if ( tag.equals( "locale" ) ) {
            String locale = getStringAttribute( attributes, "locale", null );
            if(locale != null)
                localesList.add(locale);
            return;
        }
        // Library paths are expanded from their $UNIFY_ tokens.
        if ( tag.equals( "libraries" ) ) {
            String library = getStringAttribute( attributes, "libraries", null );
            if(library != null)
                libraryList.add(getExpandedPath(library));
            return;
        }
        if ( tag.equals( "sources" ) ) {
            String library = getStringAttribute( attributes, "sources", null );
            if(library != null)
                sourceList.add(DatabaseConnection.getExpandedJarName(library));
            return;
        }

        if ( tag.equals( "color" ) ) {
            String rgb = getStringAttribute( attributes, "rgb", null );
            if(rgb != null)
                colorsList.add(rgb);
            return;
        }

        if ( tag.equals( "classpath" ) ) {

            String filePath			= getStringAttribute( attributes, "path", "" );
            // Boolean(String) is true only for "true" ignoring case.
            Boolean includeFlag		= new Boolean(getStringAttribute( attributes, "includeFlag", "false" ));

            ClassPathEntry cpe = new ClassPathEntry(filePath,includeFlag);

            classPathList.add(cpe);

            return;
        }

        if ( tag.equals( "servlet" ) ) {

            String servletName			= getStringAttribute( attributes, "name", "" );
            String classname			= getStringAttribute( attributes, "classname", "" );
            String urlpattern			= getStringAttribute( attributes, "url", "" );
            String load					= getStringAttribute( attributes, "load", "0" );
            String initialargs			= getStringAttribute( attributes, "initialargs", "" );


            ServletEntry se = new ServletEntry(servletName,classname,urlpattern,load,initialargs);

            servletList.add(se);

            return;
        }


        if ( tag.equals( "makeHook" ) ) {
            // Properties are stored as "key=value" pairs separated by ';'.
    		makeHookClassName = getStringAttribute( attributes, "makeHookClass", "" );
            // Each token must contain '='; the key is before the first '=' and the value after it.
            String propertiesString = getStringAttribute( attributes, "makeHookProperties", "" );
            StringTokenizer st = new StringTokenizer(propertiesString,";");
            makeHookProperties = new Properties();
            while(st.hasMoreTokens())
            {
                    String temp = st.nextToken();
                    int equalsIndex = temp.indexOf("=");
                    String key = temp.substring(0,equalsIndex);
                    String value = temp.substring(equalsIndex + 1);
                    makeHookProperties.setProperty(key,value);
            }
            return;
        }


        if ( tag.equals( "environment" ) ) {
            currentLF = getStringAttribute( attributes, "currentLF", "default" );
            // Missing "language" gives 1, LANG_NXJ_SCRIPT.
            defaultLanguage = getIntegerAttribute( attributes, "language", 1 );
            tempDirectory = getStringAttribute( attributes, "tempDirectory", "$TMP" );
            return;
        }

        if ( tag.equals( "build" ) ) {
            buildHost = getStringAttribute( attributes, "host", "" );
            buildDir = getStringAttribute( attributes, "directory", "" );
            buildScript = getStringAttribute( attributes, "script", "" );
            buildIncludePath = getStringAttribute( attributes, "buildIncludePath", "" );
            DBNAME = getStringAttribute(attributes,"DBNAME","");
            DBPATH = getStringAttribute(attributes,"DBPATH","");
            return;
        }

        if ( tag.equals( "connection" ) ) {
            DatabaseConnection connection = new DatabaseConnection( getStringAttribute( attributes, "name", "" ),
                                            getStringAttribute( attributes, "path", "" ),
                                            getStringAttribute( attributes, "db-type", "" ),
                                            getStringAttribute( attributes, "db-jar", "" ),
                                            getStringAttribute( attributes, "driver", "" ),
                                            getStringAttribute( attributes, "url", "" ),
                                            getStringAttribute( attributes, "datasource", "" ),
                                            getBooleanAttribute( attributes, "default" ));

            // A connection marked default sets defaultConnection.
            if ( connection.isDefault ) {
                defaultConnection = connection.name;
            }

            connectionList.add( connection );

            String filePath = (getSourceDir() + "/" + Browser.getSourcePrefix(CONNECTION) + "/" + connection.name + ".cn");
            File connectionFile = new File(filePath);
            try{
                // The .cn file is read if it has content inside the sources folder, written if
                // empty or missing, and only logged if outside.
                if(!isInsideSourceDir(filePath))
                    UDebug.log("Connection file outside project directory: "+filePath);
                else if(connectionFile.exists() && connectionFile.length() != 0)
                    connection.loadProperties(filePath);
                else
                    connection.saveProperties(filePath);
            }catch(IOException ioe) {
                UDebug.log("IOException in load/save properties of connection"+ioe);
            }
            return;
        }


    }

    /**
     * Compares canonical paths, which resolve ".." and links, so "sources/../x" is outside; the
     * separator suffix stops "sources2" from counting as inside.
     */
    private boolean isInsideSourceDir(String path) {
        try {
            String base = new File(getSourceDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    static final void startElement( Writer output, String tag, int indent ) throws IOException {
        // Starts a new line before nested elements and writes "<tag" with a newline; attributes
        // and '>' follow.
        if ( indent != 0 ) output.write( "\n" );
        indentWriter( output, indent );
        output.write( "<" );
        output.write( tag );
        output.write( "\n" );
    }

    /**
     * && means the state file is not written when the .prj write fails.
     */
    public final boolean store() {
        return storeProperties() && storeState();
    }


    /**
     * Stores the project to its file.
     *
     * @return true if writing is successful; false otherwise
     */
    public final boolean storeProperties() {
        File tempFile;
        FileReader input = null;
        FileOutputStream fileOut;
        BufferedOutputStream bufOut;
        OutputStreamWriter out = null;
        try {
            tempFile = new File(path);
            StringBuilder revisionString = new StringBuilder();
            // Collects the existing history block so it can be written again after the new project
            // element.
            boolean logHeaderExists = false;

            revisionString.append("<!--====================================================================*\n"
                    + "* BEGIN MODIFICATION HISTORY\n"
                    + "*\n"
                    + "* Revision #      Date      Time    Changes By\n"
                    + "* ============  ========  ========  ==========\n");

            if (tempFile.exists()) {
                input = new FileReader(tempFile);
                for (String line; (line = readLine(input)) != null;) {
                    // Every line from the first "* $Log" line to the end of the old file is kept.
                    if (line.startsWith("* $Log")) {
                        logHeaderExists = true;
                    }
                    if (logHeaderExists) {
                        revisionString.append(line);
                    }
                }
                input.close();
            }

            if (!logHeaderExists) {
                revisionString.append("* $Log$"
                        + "*\n"
                        + "* END MODIFICATION HISTORY\n"
                        + "*====================================================================-->\n");
            }
            // Opening the stream truncates the file; callers that change the project back it up
            // first.
            fileOut = new FileOutputStream(tempFile);
            bufOut = new BufferedOutputStream(fileOut);
            out = new OutputStreamWriter(bufOut, "UTF8");
            StringBuilder indentString = new StringBuilder();
            startElement(out, "project", 0);
            addAttribute(out, "pres-layers", targets, 1);
            addAttribute(out, "modified", modified, 1);
            addAttribute(out, "includePath", includePath, 1);
            addAttribute(out, "localize-by-default", localizeByDefault, 1);
            addAttribute( out, "runtime-charset", runtimeCharacterSet, 1 );
            addAttribute(out, "exitURL", exitURL, 1);
            addAttribute(out, "logoutURL", logoutURL, 1);
            addAttribute(out, "version", version, 1);
            addAttribute(out, "use-locale", useCurrencyFromServerLocale, 1);
            addAttribute(out, "currency_symbol", currencySymbol, 1);
            addAttribute(out, "currency_scale", currencyScale, 1);
            addAttribute(out, "default-connection", defaultConnection, 1);
            addAttribute(out, "default-entry", defaultEntryPoint, 1);
            // Writes the running release, not nxjRelease, as "nxj_release".
            addAttribute(out, "nxj_release", currentNxjReleaseString, 1);
            addAttribute(out, "reuse-enabled", reuseEnabled, 1);
            addAttribute(out, "lotus-model", lotusDataModel, 1);
            addAttribute(out, "enable-security", enableSecurity, 1);
            addAttribute(out, "enable-SSO-security", enableSSOSecurity, 1);
            addAttribute(out, "lotus-server", lotusServer, 1);
            addAttribute(out, "lotus-db-names", lotusDBNames, 1);
            addAttribute(out, "include-bpm-jars", includeBPMJars, 1);
            addAttribute(out, "include-wasp-jars", includeWASPJars, 1);
            addAttribute(out, "include-report-jars", includeReportJars, 1);
            addAttribute(out, "include-jars-in-ear", includeInEar, 1);
            addAttribute(out, "progress-dialog-delay", progressDialogDelay, 1);
            addAttribute(out, "timeout-page", timeoutPage, 1);
            addAttribute(out, "startup-error-page", startupErrorPage, 1);
            addAttribute(out, "servlet-error-page", servletErrorPage, 1);
            addAttribute(out, "login-form", loginForm, 1);
            addAttribute(out, "not-authorized-form", notAuthorizedForm, 1);
            // Level 0 writes no spaces; the '>' closes the project start tag.
            indentWriter(out, 0);
            out.write(">\n");
            // Each child is "<tag attributes >" followed by its own closing tag.
            for (int i = 0; i < requiredObjects.length; i++) {
                startElement(out, "requiredObject", 1);
                addAttribute(out, "projectName", requiredObjects[i].projectName, 2);
                addAttribute(out, "objectType", requiredObjects[i].objectType, 2);
                addAttribute(out, "objectName", requiredObjects[i].objectName, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "requiredObject", 1);
            }

            for (int i = 0; i < locales.length; i++) {
                startElement(out, "locale", 1);
                addAttribute(out, "locale", locales[i], 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "locale", 1);
            }

            int count = environmentProperties.size();
            for (int i = 0; i < count; i++) {
                EnvironmentProperty envPropertyItem =
                        (EnvironmentProperty) environmentProperties.get(i);
                startElement(out, "env-property", 1);
                addAttribute(out, "env-name", envPropertyItem.name, 2);
                addAttribute(out, "env-type", envPropertyItem.type, 2);
                addAttribute(out, "env-required", envPropertyItem.required, 2);
                addAttribute(out, "env-allowed", envPropertyItem.allowedValues, 2);
                addAttribute(out, "env-multi-valied", envPropertyItem.multiValued, 2);
                addAttribute(out, "env-default", envPropertyItem.defaultValue, 2);
                addAttribute(out, "env-description", envPropertyItem.description, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "env-property", 1);
            }

            int backgroundCount = backgroundDescriptors.size();
            for (int i = 0 ; i < backgroundCount; i++) {
                BackgroundDescriptor bgItem =
                        (BackgroundDescriptor) backgroundDescriptors.get(i);
                startElement(out, "background-thread", 1);
                addAttribute(out, "background-service", bgItem.service, 2);
                addAttribute(out, "background-method", bgItem.method, 2);
                addAttribute(out, "background-time", bgItem.time, 2);
                addAttribute(out, "background-role", bgItem.role, 2);
                addAttribute(out, "background-role-user", bgItem.roleUser, 2);
                addAttribute(out, "background-cron-expression",
                             bgItem.interval.cronExpression, 2);
                addAttribute(out, "background-ical-expression",
                             bgItem.interval.iCalExpression, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "background-thread", 1);
            }

            for (int i = 0; i < classPath.length; i++) {
                startElement(out, "classpath", 1);
                final String status = classPath[i].getIncludeFlag() ? "true" : "false";
                addAttribute(out, "path", classPath[i].getClassPath(), 2);
                addAttribute(out, "includeFlag", status, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "classpath", 1);
            }

            for (int i = 0; i < libraryNames.length; i++) {
                String logicalJarName = libraryNames[i];
                startElement(out, "libraries", 1);
                // Library paths are stored in logical form with $UNIFY_ tokens.
                addAttribute(out, "libraries", getLogicalPath(logicalJarName), 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "libraries", 1);
            }

            for (int i = 0; i < sourceNames.length; i++) {
                String logicalJarName = DatabaseConnection.getLogicalJarName(sourceNames[i]);
                startElement(out, "sources", 1);
                addAttribute(out, "sources", logicalJarName, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "sources", 1);
            }

            // Any failure while writing servlets shows an error and returns false; the finally
            // block closes the stream.
            try {
                if (null != this.servletList && this.servletList.size() > 0) {
                    for (int i = 0; i < this.servletList.size(); i++) {
                        startElement(out, "servlet", 1);
                        ServletEntry currentServletEntry = (ServletEntry)this.servletList.get(i);
                        addAttribute(out, "name", currentServletEntry.getName(), 2);
                        addAttribute(out, "classname", currentServletEntry.getClassName(), 2);
                        addAttribute(out, "url", currentServletEntry.getURLs(), 2);
                        addAttribute(out, "load", currentServletEntry.getLoadOnStartup(), 2);
                        addAttribute(out, "initialargs", currentServletEntry.getInitialParameters(), 2);
                        indentWriter(out, 2);
                        out.write(">\n");
                        endElement(out, "servlet", 1);
                    }
                }
            } catch (Exception e) {
                IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
                return false;
            }

            // Written only when a class name is set; properties become "k=v;k=v".
            if (null != this.makeHookClassName && this.makeHookClassName.length() != 0) {
                startElement(out, "makeHook", 1);
                addAttribute(out, "makeHookClass", this.makeHookClassName, 2);
                if (null != this.makeHookProperties && !this.makeHookProperties.isEmpty()) {
                    Enumeration props = this.makeHookProperties.keys();
                    StringBuilder propertyBuilder = new StringBuilder();
                    while(props.hasMoreElements()) {
                        String currentKey = (String)props.nextElement();
                        String currentValue = this.makeHookProperties.getProperty(currentKey);
                        propertyBuilder.append(currentKey);
                        propertyBuilder.append("=");
                        propertyBuilder.append(currentValue);
                        if (props.hasMoreElements()) {
                            propertyBuilder.append(";");
                        }
                    }
                    addAttribute(out, "makeHookProperties", propertyBuilder.toString(), 2);
                }
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "makeHook", 1);
            }

            startElement(out, "environment", 1);
            addAttribute(out, "currentLF", currentLF, 2);
            addAttribute(out, "language", defaultLanguage, 2);
            addAttribute(out, "tempDirectory", tempDirectory, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "environment", 1);

            startElement(out, "build", 1);
            addAttribute(out, "host", buildHost, 2);
            addAttribute(out, "directory", buildDir, 2);
            addAttribute(out, "script", buildScript, 2);
            addAttribute(out, "buildIncludePath", buildIncludePath, 2);
            addAttribute(out, "DBNAME", DBNAME, 2);
            addAttribute(out, "DBPATH", DBPATH, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "build", 1);

            endElement(out, "project", 0);

            // The history comment follows the closing project tag.
            out.write(revisionString.toString());
        } catch (IOException ex) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
            return false;
        } finally {
            // input is null when the file did not exist; the failed close is ignored.
            try {
                input.close();
            } catch (Throwable notUsed) {
            }
            try {
                out.close();
            } catch (Throwable notUsed) {
            }
        }

        return true;
    }


    /**
     * Ask all libraries to save their state if they need to
     *
     * @return true if successful, false otherwise
     */
    public final boolean storeLibraryState() {
        // Rewrites the state of each immediate library changed since its last store; each
        // storeState() does the same for its own libraries.
        boolean success = true;

        if (immediateLibraries != null) {
            for (int i = 0; i < immediateLibraries.length; i++) {
                Project sourceProject = immediateLibraries[i];
                if (sourceProject.stateModified) {
                    success &= sourceProject.storeState();
                }
            }
        }
        return success;
    }


    /**
     * This method writes the project state to a file
     * overwriting any existing file.
     *
     * @return true if successful, false otherwise
     */
    public final boolean storeState() {
        File tempFile;
        FileOutputStream fileOut;
        BufferedOutputStream bufOut;
        OutputStreamWriter out = null;
        boolean success = false;

        tempFile = new File(statePath);
        // Cleared before writing, so a failed write is not retried by storeLibraryState().
        stateModified = false;
        try {
            fileOut = new FileOutputStream(tempFile);
            bufOut = new BufferedOutputStream(fileOut);
            out = new OutputStreamWriter(bufOut, "UTF8");
            storeState(out);
            success = true;
        } catch (IOException ex) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingProject", new Object[]{path}));
        }
        try {
            out.close();
        } catch (Throwable ex) {
            UDebug.log(ex);
        }

        // Library states are stored even when this write failed; the result is false if any
        // failed.
        success &= storeLibraryState();
        return success;
    }


    /**
     * Stores the state to a stream.
     *
     * @param out a writer for writing XML to
     * @throws IOException if there was a problem writing out the stream
     */
    public final void storeState(Writer out) throws IOException {
        // Writes the project's source-control fields, the security child, each file, connections,
        // colors, palette items and source-control preferences.
        startElement(out, "project", 0);
        addAttribute(out, "version", version, 1);
        addAttribute(out, "state", projectState, 1);
        addAttribute(out, "flags", projectFlags, 1);
        addAttribute(out, "timestamp", projectTimestamp, 1);
        addAttribute(out, "ctimestamp", projectCheckoutTimestamp, 1);
        addAttribute(out, "scversion", projectVersion, 1);
        addAttribute(out, "component-chooser-selection", componentChooserSelection, 1);
        addAttribute(out, "component-chooser-expanded", componentChooserExpanded, 1);
        out.write(">\n");

        startElement(out, "security", 1);
        addAttribute(out, "state", securityState, 2);
        addAttribute(out, "flags", securityFlags, 2);
        addAttribute(out, "timestamp", securityTimestamp, 2);
        addAttribute(out, "ctimestamp", securityCheckoutTimestamp, 2);
        addAttribute(out, "scversion", securityVersion, 2);
        out.write(">\n");
        endElement(out, "security", 1);

        int max = files.size();
        for (int i = 0; i < max; i++) {
            FileDescriptor check = (FileDescriptor) files.get(i);
            TargetDescriptor tmp = check.targetDescriptor;
            startElement(out, "file", 1);
            addAttribute(out, "path", check.path, 2);
            // type must be a valid index into typeNames.
            addAttribute(out, "type", Project.typeNames[check.type], 2);
            addAttribute(out, "state", check.state, 2);
            addAttribute(out, "flags", check.flags, 2);
            addAttribute(out, "timestamp", check.timestamp, 2);
            addAttribute(out, "ctimestamp", check.checkoutTimestamp, 2);
            addAttribute(out, "scversion", check.version, 2);
            addAttribute(out, "private", check.isPrivate, 2);
            addAttribute(out, "binary", check.isBinary, 2);
            addAttribute(out, "checked-in-path", check.checkedInPath, 2);
            addAttribute(out, "base-class", check.baseClass, 2);
            addAttribute(out, "tooltip", check.tooltip, 2);

            // only these file types carry a script language
            if (check.type == FORM || check.type == ACTIVITY_FORM || check.type == RULE) {
                addAttribute(out, "language", languageNames[check.language], 2);
            }
            
            // Entry-point attributes; "user-entry-point-name" is written only when the name is
            // overridden.
            if (tmp != null) {
                if (tmp.getOverrideFlag()) {
                    addAttribute(out, "user-entry-point-name", tmp.getEntryPointName(), 2);
                }
                addAttribute(out, "target-type", tmp.getType(), 2);
                addAttribute(out, "description", tmp.description, 2);
                addAttribute(out, "default-label", tmp.defaultLabel, 2);
                addAttribute(out, "add_to_menu", tmp.addToMenu, 2);
                addAttribute(out, "override-entry-point-name", tmp.getOverrideFlag(), 2);
                addAttribute(out, "expose-as-portlet", tmp.exposeAsPortlet, 2);
                addAttribute(out, "hide-entry-point", tmp.hideEntryPoint, 2);
                // store the value of the menu
                if (tmp instanceof MenuDescriptor) {
                    // Menu items become "name;value;" pairs, the form startElement reads back.
                    StringBuilder menuItems = new StringBuilder();
                    MenuDescriptor menu = (MenuDescriptor)tmp;
                    for (int z = 0; z < menu.menuItems.length; z++) {
                        menuItems.append(menu.menuItems[z].getName());
                        menuItems.append(';');
                        menuItems.append(menu.menuItems[z].getValue());
                        menuItems.append(';');
                    }
                    addAttribute(out, "menu-items", menuItems.toString(), 2);
                }
            }
            indentWriter(out, 2);
            out.write(">\n");
            // Locale labels become locale-map children; blank labels are skipped.
            if (tmp != null) {
            for (String key : (Set<String>) tmp.localesToLabels.keySet()) {
                String value = (String) tmp.localesToLabels.get(key);
                if (value != null && value.trim().length() != 0) {
                    startElement(out, "locale-map", 2);
                    addAttribute(out, "locale", key, 3);
                    addAttribute(out, "label", value, 3);
                    indentWriter(out, 3);
                    out.write(">\n");
                    endElement(out, "locale-map", 2);
                }
            }
            }
            endElement(out, "file", 1);
        }

        for (int i = 0; i < connections.length; i++) {
            if (connections[i] != null) {
                startElement(out, "connection", 1);
                addAttribute(out, "name", connections[i].name, 2);
                addAttribute(out, "path", connections[i].path, 2);
                addAttribute(out, "db-jar", connections[i].jarName, 2);
                addAttribute(out, "db-type", connections[i].type, 2);
                addAttribute(out, "driver", connections[i].driverName, 2);
                // The URL is escaped by addAttribute, as every other value is.
                addAttribute(out, "url", connections[i].url, 2);
                addAttribute(out, "datasource", connections[i].datasource, 2);
                indentWriter(out, 2);
                out.write(">\n");
                endElement(out, "connection", 1);
            }
        }

        // One color element per recent color, in order.
        for (int i = 0; i < recentColors.length; i++) {
            startElement(out, "color", 1);
            addAttribute(out, "rgb", recentColors[i], 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "color", 1);
        }

        for (int i = 0; i < paletteItems.length; i++) {
            startElement(out, "palette-item", 1);
            addAttribute(out, "type", paletteItems[i].type, 2);
            addAttribute(out, "base-class", paletteItems[i].baseClass, 2);
            indentWriter(out, 2);
            out.write(">\n");
            endElement(out, "palette-item", 1);
        }

        // The properties map goes through addAttribute(HashMap) and is read with getMapAttribute.
        if (scPreferences != null) {
            startElement(out, "sc-pref", 1);
            addAttribute(out, "sc-name", scPreferences.name, 2);
            addAttribute(out, "sc-type", scPreferences.type, 2);
            addAttribute(out, "sc-properties", scPreferences.properties, 2);
            addAttribute(out, "sc-level", scPreferences.activeLevel, 2);
            addAttribute(out, "sc-repository", scPreferences.repository, 2);
            out.write('>');
            endElement(out, "sc-pref", 1);
        }

        endElement(out, "project", 1);
    }

    /**
     * Does nothing for folder projects; an archive newer than its unpacked folder causes the
     * folder to be deleted and expanded again.
     */
    private void synchProjectFromJar() throws IOException {
        if (jarPath == null) {
            return ; // it is a project
        }
        File f = new File(jarPath);
        File d = new File(unpackedDirPath);
        // if jar is newer than directory path, delete directory path
        if ((d.exists() && f.lastModified() > d.lastModified())) {
            deleteDirectory(unpackedDirPath);
        }
        if (!d.exists()) {
            {
                JarHandler.expandJar(jarPath, unpackedDirPath);
            }
        }
    }

    // Accepts *.fs files.
    static class FSFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".fs");
        }
    }

    // All libraries, including indirect libraries.
    public Project[] getLibraries() {
        // All libraries, including libraries of libraries.
        ensureLibrariesLoaded();
        return libraries;
    }
    // Finds a possibly indirect library by its library name; empty name means this project

    public final Project getLibrary(String name) {
        // Empty name means this project; otherwise the library whose getLibraryName equals name.
        if (name.length() == 0) {
            return this;
        }
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            if (isSamePath(getLibraryName(libraries[i].path), name)) {
                return libraries[i];
            }
        }
        return null;
    }
    // collect the files of all libraries

    public void getLibraryFiles(BitSet classpath, HashSet jspHash, HashSet sourceHash, HashSet includeHash) {
        // Each library adds its matching files unmarked; the last set stops revisits.
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            libraries[i].getAllFiles(classpath, jspHash, sourceHash, includeHash, false);
        }
    }

    /**
     * First library in load order that lists the path, or null.
     */
    public FileDescriptor findLibraryFile(String path) {
        ensureLibrariesLoaded();
        FileDescriptor f = null;
        for (int i = 0; i < libraries.length; i++) {
            f = libraries[i].getFile(path);
            if (f != null) {
                break;
            }
        }
        return f;
    }

    public final String getLibraryName() {
        return libraryName;
    }

    /** Return the library name of the given project, or an empty string if it is
    this project.
     */
    public final String getLibraryName(Project other) {
        // "" for this project, otherwise the name chain from getLibraryName(String).
        return other == this ? "" : getLibraryName(other.path);
    }

    /**
     * null inside this project; a nested library's name is joined with File.pathSeparator, e.g.
     * "base:util" on Unix.
     */
    public final String getLibraryName(String path) {
        if (isPathInProject(path)) {
            return null;
        }
        ensureLibrariesLoaded();
        for (int i = 0; i < immediateLibraries.length; i++) {
            Project proj = immediateLibraries[i];
            if (proj.isPathInProject(path)) {
                return proj.libraryName;
            } else {
                String name = proj.getLibraryName(path);
                if (name != null) {
                    return proj.libraryName + File.pathSeparator + name;
                }
            }
        }

        return null;
    }

    /**
     * "en" gives Locale("en", ""), "en_US" gives ("en", "US"), "en_US_POSIX" gives variant
     * "POSIX".
     */
    public static final Locale getLocaleFromString(String nameStr) {
        int i1 = nameStr.indexOf('_');
        if (i1 < 0) {
            return new Locale(nameStr, "");
        }
        String lang = nameStr.substring(0, i1);
        String next = nameStr.substring(i1 + 1);
        i1 = next.indexOf('_');
        if (i1 < 0) {
            return new Locale(lang, next);
        } else {
            return new Locale(lang, next.substring(0, i1), next.substring(i1 + 1));
        }
    }

    public final void ensureLibrariesLoaded() {
        ensureLibrariesLoaded(0);
    }

    // Projects whose libraries are being loaded right now, keyed by normalized absolute path.
    private static final HashSet loadingLibraries = new HashSet();

    /**
     * Key by normalized absolute path so the same library is recognised however it is written.
     */
    private static String libraryKey(String p) {
        return getNormalizedFileName(new File(p).getAbsolutePath());
    }

    /**
     * Builds libraries and immediateLibraries once, loading each listed project and its libraries;
     * later calls only sync archives.
     */
    private final void ensureLibrariesLoaded(int level) {
        // sync projects from JAR
        String filePath = null;
        String indent = "";
        for (int i = 0; i < level; i++) {
            indent += "    ";
        }
        if (libraries == null) {
            ArrayList libs = new ArrayList(libraryNames.length);
            ArrayList immediate = new ArrayList(libraryNames.length);
            // A library already being loaded further up the chain is skipped, so cycles end.
            String selfKey = libraryKey(path);
            // This project and its archive are marked as loading for the rest of this build.
            String jarKey = jarPath == null ? null : libraryKey(jarPath);
            boolean addedSelf = loadingLibraries.add(selfKey);
            boolean addedJar = jarKey != null && loadingLibraries.add(jarKey);
            try {
                for (int i = 0; i < libraryNames.length; i++) {
                    // Failed libraries and libraries already loading higher up are skipped, so
                    // cycles end.
                    if (!missingLibraries.contains(libraryNames[i])
                        && !loadingLibraries.contains(libraryKey(libraryNames[i]))) {
                        filePath = libraryNames[i];
                        // Loading a library builds its class loader, which loads that library's
                        // own libraries first.
                        Project p = new Project(filePath);
                        libs.add(p);
                        immediate.add(p);
                        p.ensureLibrariesLoaded(level + 1);
                        // The flattened list takes the library, then all of its libraries.
                        for (int j = 0; j < p.libraries.length; j++) {
                            libs.add(p.libraries[j]);
                        }

                    }
                }
            }
            catch (Exception e) {
                // The first failure shows an error, records the name as missing and leaves the
                // rest of the names for a later rebuild.
                String s = IDEMsg.getMessage("ErrorLoadingLibrary", new Object[]{filePath});
                IDE.theFrame.displayError(s);
                missingLibraries.add(filePath);
            } finally {
                if (addedSelf)
                    loadingLibraries.remove(selfKey);
                if (addedJar)
                    loadingLibraries.remove(jarKey);
                // Set in finally so the arrays exist even after a failure.
                libraries = (Project[]) libs.toArray(new Project[libs.size()]);
                immediateLibraries = (Project[]) immediate.toArray(new Project[immediate.size()]);

                // Compute libraryName's of the immediate libraries.

                HashSet libraryNames = new HashSet();
                // Library names are file base names, numbered when repeated, e.g. two "common.prj"
                // give "common" and "common1".
                for (int i = 0; i < immediateLibraries.length; i++) {
                    int num = 1;
                    String name0 = immediateLibraries[i].path.replace('\\', '/');
                    name0 = name0.substring(name0.lastIndexOf('/') + 1, name0.lastIndexOf('.'));
                    String name = name0;
                    while (libraryNames.contains(name)) {
                        name = name0 + num++;
                    }
                    immediateLibraries[i].libraryName = name;
                    libraryNames.add(name);
                }
            }
        }
        try {
            // Archives are synced on every call, for this project and each library.
            synchProjectFromJar();
            // for each libraries sync projects from JARs
            for (int i = 0; i < libraries.length; i++) {
                libraries[i].synchProjectFromJar();
            }
        } catch (Exception e) {
            String s = IDEMsg.getMessage("ErrorLoadingLibrary", new Object[]{path});
            IDE.theFrame.displayError(s);
        }

    }

    /**
     * Parses the .prs file and writes into the outer project.
     */
    class StateFileHandler extends HandlerBase {
        public final void startElement(String name, AttributeList attrs)
                throws SAXException {
            if (name.equalsIgnoreCase("project")) {
                projectState = getIntegerAttribute(attrs, "state", STATE_ADDED);
                projectFlags = getIntegerAttribute(attrs, "flags", 0);
                projectTimestamp = getLongAttribute(attrs, "timestamp", 0);
                projectCheckoutTimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                projectVersion = getStringAttribute(attrs, "scversion", "");
                componentChooserSelection = getStringAttribute(attrs, "component-chooser-selection", "");
                componentChooserExpanded = getStringAttribute(attrs, "component-chooser-expanded", "");
            } else if (name.equalsIgnoreCase("security")) {
                securityState = getIntegerAttribute(attrs, "state", STATE_ADDED);
                securityFlags = getIntegerAttribute(attrs, "flags", 0);
                securityTimestamp = getLongAttribute(attrs, "timestamp", 0);
                securityCheckoutTimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                securityVersion = getStringAttribute(attrs, "scversion", "");
            } else if (name.equals("file")) {
                String type = attrs.getValue("type");
                String path = attrs.getValue("path");
                int state = getIntegerAttribute(attrs, "state", STATE_ADDED);
                int flags = getIntegerAttribute(attrs, "flags", 0);
                long timestamp = getLongAttribute(attrs, "timestamp", 0);
                long ctimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                String version = getStringAttribute(attrs, "scversion", "");
                boolean isPrivate = getBooleanAttribute(attrs, "private");
                boolean isBinary = getBooleanAttribute(attrs, "binary");
                String oldCheckedInPath = getStringAttribute(attrs, "checked-in-path", "");
                String baseClass = getStringAttribute(attrs, "base-class", "?");
                String tooltip = getStringAttribute(attrs, "tooltip", "");
                if (type.equalsIgnoreCase("source")) {
                    type = "form";
                }
                // Files still in STATE_ADDED get their binary flag from the file name again.
                if (state == STATE_ADDED) {
                    isBinary = MimeTypes.isBinary(path);
                }
                FileDescriptor fd = new FileDescriptor();
                if (path == null) {
                    return;
                }
                // Menu entries in the state file are skipped; menus come from the .prj file.
                if (type.equalsIgnoreCase("menu")) {
                    return;
                }
                fd.path = path;
                fd.absPath = sourceSlash + path;
                fd.type = -1;
                fd.language = defaultLanguage;
                fd.state = state;
                fd.flags = flags;
                fd.version = version;
                fd.isPrivate = isPrivate;
                fd.isBinary = isBinary;
                fd.timestamp = timestamp;
                fd.checkoutTimestamp = ctimestamp;
                fd.checkedInPath = oldCheckedInPath;
                fd.baseClass = baseClass;
                fd.tooltip = tooltip;
                // Unknown type names leave -1; unlike the .prj reader there is no folder check
                // here.
                for (int i = 0; i < typeNames.length; i++) {
                    if (typeNames[i].equalsIgnoreCase(type)) {
                        fd.type = i;
                    }
                }
                if (fd.path.toLowerCase().endsWith(".css")) {
                    fd.type = CSS;
                }
                else if (fd.path.toLowerCase().endsWith(".js")) {
                    fd.type = JAVASCRIPT;
                }
                if (fd.type == FORM
                    || fd.type == ACTIVITY_FORM
                    || fd.type == RULE) { // convert type to language
                    String languageString = attrs.getValue("language");
                    for (int i = 0; i < languageNames.length; i++) {
                        if (languageNames[i].equalsIgnoreCase(languageString)) {
                            fd.language = i;
                        }
                    }
                }
                String entryPoint = attrs.getValue("default-label");
                if (entryPoint != null) {
                    int entryPointType = getIntegerAttribute(attrs, "target-type", 0);
                    String desc = getStringAttribute(attrs, "description", "");
                    String entryPointName = getStringAttribute(attrs, "user-entry-point-name", fd.path.replace('/', '.'));
                    boolean addToMenu = getBooleanAttribute(attrs, "add_to_menu");
                    boolean hideEntryPoint = getBooleanAttribute(attrs, "hide-entry-point");
                    boolean overrideEntryPointName = getBooleanAttribute(attrs, "override-entry-point-name");
                    boolean exposeAsPortlet = getBooleanAttribute(attrs, "expose-as-portlet");
                    // Only plain TargetDescriptors are made here, since menus were skipped.
                    fd.targetDescriptor = new TargetDescriptor(fd, entryPoint, entryPointType, desc, exposeAsPortlet);
                    if (overrideEntryPointName) {
                      fd.targetDescriptor.setOverrideFlag(overrideEntryPointName);
                      fd.targetDescriptor.setUserEntryPointName(entryPointName);
                    }
                    fd.targetDescriptor.addToMenu = addToMenu;
                    fd.targetDescriptor.hideEntryPoint = hideEntryPoint;
                    currentTarget = fd.targetDescriptor;
                    if (fd.type == 0) {
                        CEntryPoint = fd.path;
                    }
                }
                addFileDescriptor(fd);
            } else if (name.equals("color")) {
                String color = getStringAttribute(attrs, "rgb", null);
                if (color != null) {
                    colorsList.add(color);
                }
            } else if (name.equals("connection")) {
                String connectionName = getStringAttribute(attrs, "name", "");
                // The URL is unescaped; a connection is default when its name matches
                // defaultConnection read from the .prj.
                DatabaseConnection dbc = new DatabaseConnection(connectionName, getStringAttribute(attrs, "path", ""), getStringAttribute(attrs, "db-type", ""), getStringAttribute(attrs, "db-jar", ""), getStringAttribute(attrs, "driver", ""), unescape(getStringAttribute(attrs, "url", "")), getStringAttribute(attrs, "datasource", ""), connectionName.equals(defaultConnection));
                connectionList.add(dbc);
                String cn = getSourceDir() + "/" + Browser.getSourcePrefix(CONNECTION) + "/" + dbc.name + ".cn";
                File cFile = new File(cn);
                try {
                    // Same .cn read-or-write rule as in the .prj reader.
                    if (!isInsideSourceDir(cn)) {
                        UDebug.log("Connection file outside project directory: " + cn);
                    } else if (cFile.exists() && cFile.length() != 0) {
                        dbc.loadProperties(cn);
                    } else {
                        dbc.saveProperties(cn);
                    }
                } catch (IOException e) {
                    UDebug.log("IOException in load/save properties of connection" + e);
                }
            } else if (name.equals("palette-item")) {
                PaletteItemDescriptor pid = new PaletteItemDescriptor();
                // Missing type gives 22, TEXT_FIELD.
                pid.type = getIntegerAttribute(attrs, "type", 22);
                pid.baseClass = getStringAttribute(attrs, "base-class", "");
                paletteList.add(pid);
            }else if (name.equalsIgnoreCase("sc-pref")) {
                String scName = getStringAttribute(attrs, "sc-name", "");
                String scType = getStringAttribute(attrs, "sc-type", "");
                // sc-properties is parsed from "k=v;k=v".
                HashMap scProperties = getMapAttribute(attrs, "sc-properties");
                String scRepo = getStringAttribute(attrs, "sc-repository", "");
                String scLevel = getStringAttribute(attrs, "sc-level", "");
                scPreferences = new SCPreference(scName, scType, scProperties, scRepo, scLevel);
            } 
        }
    }
}
