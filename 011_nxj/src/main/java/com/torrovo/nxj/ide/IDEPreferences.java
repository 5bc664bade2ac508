/*
 * Keeps the IDE's user settings in static fields, reads them from an XML file in the user's home
 * directory and writes them back there. load creates a short-lived instance that acts as the SAX
 * handler. loadInternal resets the key bindings to their defaults and parses the file, so
 * startElement fills the statics and the instance's lists. Its finally block then turns those
 * lists into the remembered arrays and builds fonts and colors. store reads the live window, frame
 * and browser state, then writes each group as an element whose data sits in escaped attributes,
 * with passwords turned into a prefixed hex form by encrypt that decrypt reverses. The public
 * statics are the shared state between a load and a later store.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.ColorChooser;
import com.torrovo.util.EncryptedPassword;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.KeyStroke;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The IDE user properties.
 */
public class IDEPreferences extends HandlerBase {

    /**
     * Bounds of window
     */
    public static Rectangle windowRect =
        new Rectangle(130, 90, 1034, 821);

    /** Rename all references? */
    public static boolean renameReferences = true;
    /**
     * Saved and restored on the search element together with renameReferences, and true when the
     * attribute is missing.
     */
    public static boolean showRenameReferences = true;

    /** Is the window maximized? */
    public static boolean isMaximized = false;

    /**
     * Split pane position
     */
    public static int innerSplit = 265;
    /**
     * store refreshes both divider locations from the frame while it is visible. loadInternal
     * resets them to 265 and 307 whenever it shrinks the window to fit the screen.
     */
    public static int outerSplit = 533;
    
    /** Index of the selected tab in the left hand panel */
    public static int leftHandPanelTab = 0;

    /**
     * The index of the current file
     */
    public static int currentFileIndex = 0;

    /**
     * Both flags are kept on the search element; the default passed in startElement decides the
     * value when a file lacks the attribute.
     */
    public static boolean emitComments = false;
    public static boolean autoCompleteAfterDot = true;
    
    /** Grid options */ 
    public static boolean showGrid = false;
    /**
     * The grid flags and sizes are kept on the window-info element; on load a missing show-grid
     * attribute yields true even though this field starts false.
     */
    public static boolean snapToGrid = false;
    /**
     * showRenameToPrivate, showSelectorWithBlanks, showPercentagePopup and askIncludeJars are read
     * from the search element and are true when absent.
     */
    public static boolean showRenameToPrivate = true;
    public static boolean askIncludeJars = true;
    public static boolean showSelectorWithBlanks  = true; 
    public static boolean showPercentagePopup  = true; 
    /**
     * Kept on the preferences element, false when absent.
     */
    public static boolean scrollDesktop = false;
    /**
     * appendToLog and lastLogFile are both kept on the search element.
     */
    public static boolean appendToLog = false;
    public static String lastLogFile = "";
    /**
     * Kept on the preferences element, true when absent.
     */
    public static boolean generateWAR = true;
    
    /**
     * Lower bounds applied on load through Math.max: a stored grid-size of 5 becomes 8 while 20
     * stays 20, and char-grid-size is held at 4 or more the same way.
     */
    public static final int MIN_GRID_SIZE = 8;
    public static final int DEFAULT_GRID_SIZE = 16;
    public static final int MIN_CHAR_GRID_SIZE = 4;
    
    public static int gridSize = DEFAULT_GRID_SIZE;
    public static int charGridSize = MIN_CHAR_GRID_SIZE;

    /* Current app locale */
    public static String currentLocale = Browser.getSourcePrefix(13);

    /* User for the app server */
    public static String serverUser = System.getProperty("user.name");

    /* Password for the app server */
    public static String serverPassword = "";

    /* The name of the control center */
    public static final String DEFAULT_CONTROL_CENTER = "";
    /**
     * Read through getControlCenterName, and reassigned by StartupRunnable on the background
     * thread that loadInternal starts.
     */
    public static String controlCenter = DEFAULT_CONTROL_CENTER;
    
    /** Maximum number of errors to show */
    public static final int UNLIMITED_ERRORS = -1;
    /**
     * -1 means no limit; it is also the value used when the max-errors attribute is missing.
     */
    public static int maxErrors = UNLIMITED_ERRORS;
    
    /**
     * Compiler-output flags kept on the preferences element, each false when absent.
     */
    public static boolean showWarnings = false;
    public static boolean showDeprecated = false;
    public static boolean enableJDK1_5 = false;
    
    /**
     * User name for logging into Unify Control Center
     */
    public static String controlCenterUserName = "";

    /**
     * Password for logging into Unify Control Center
     */
    public static String controlCenterPassword = "";

    /**
     * Realm for logging into Unify Control Center
     */
    public static String controlCenterRealm = "";

    /**
     * The initially loaded files.
     */
    public static String[] openFileNames = new String[0];

    /**
     * The tab for each initially opened file.
     */
    public static int[] openFileTabs = new int[0];

    /** Mapping of database user names and passwords (a user name can only be
     * used with one password in the a single project.)
     */
    public static HashMap databasePasswords = new HashMap();

    /** Mapping of file marge commands for different file types, project
     * by project.  Also used for showing differences.
     */
    public static HashMap mergeProperties = new HashMap();

    /**
     * Map of properties for the security manager, project by project.
     */
    public static HashMap securityManagerProperties = new HashMap();
    
    /**
     * Map of properties for source control system, project by project.
     */
    public static HashMap defaultCVSProperties = CVSSourceControlSystem.getDefaultProperties();

    /**
     * Name of editor font.
     */
    public static String editorFontFamily = "Monospaced";

    /**
     * Font size for editor.
     */
    public static int editorFontSize = 12;

    /** Parse the source? */
    public static boolean parseSource = true;

    /**
     * The loaded editor font.
     */
    public static Font editorFont;

    /**
     * Flag indicating if standard field order should be used.
     */
    public static boolean standardFieldOrder = true;

    /**
     * Name of printer font.
     */
    public static String printerFontFamily = "Monospaced";

    /**
     * Font size for printer.
     */
    public static int printerFontSize = 8;

    /**
     * The loaded printer font.
     */
    public static Font printerFont;

    /**
     * Flag indicating if line numbers should be printed.
     */
    public static boolean printLineNumbers = true;

    /**
     * Flag indicating if outliner should automatically sort alphabetically.
     */
    public static boolean sortOutlineAlphabetically = true;

    /**
     * Tab size.
     */
    public static int tabSize = 8;

    /**
     * Shift right size.
     */
    public static int shiftWidth = 4;

    /**
     * Auto indent after carriage returns and curly braces?
     */
    public static boolean autoIndent = true;

    /**
     * Show line numbers during editing?
     */
    public static boolean lineNumbers = false;

    /**
     * Both are kept on the window-info element; aspect ratio defaults to false and column resizing
     * to true.
     */
    public static boolean preserveAspectRatio = false;
    public static boolean autoResizeColumns = true;
    
    /**
     * Defaults
     */
    static final int MAX_SAVED_PROJECTS = 5;

    /**
     * Hard caps: loadInternal lowers maxFiles and maxProjects to these, so a file asking for 9
     * recent files still keeps 5, and store trims the remembered arrays to the current max.
     */
    static final int MAX_SAVED_FILES = 5;

    public static final int LINE_NUMBER = 12;

    /**
     * Equals the number of entries in the default editorColorNames array.
     */
    public static final int NCOLORS = 13;


    /**
     * The maximum number of projects to cache
     */
    public static int maxProjects = MAX_SAVED_PROJECTS;

    /**
     * The maximum number of files to cache
     */
    public static int maxFiles = MAX_SAVED_FILES;

    /** Ask the user before deleting items? */
    public static boolean promptForDelete = true;

    /** Ask the user before saving items? */
    public static boolean promptForSave = true;

    /** Double click to open a file ? */
    public static boolean doubleClickToOpen = false;

    /** Ask the user before checking in a private method? */
    public static boolean promptForCheckinPrivate = true;

    /** Save all edited text before compiling? */
    public static boolean doSave = true;


    /** Show the generated code ? */
    public static boolean showGeneratedCode = false;

    /** Show name conflict warnings ? */
    public static boolean nameConflictWarnings = false;
    
    /** Compile subclasses of changed file? */
    public static boolean compileSubclasses = false;
    
    /*
     * Mapping of default actions to names
     */
    private static HashMap defaultActions = new HashMap();

    /**
     * Array of strings representing colors.
     */
    public static String[] editorColorNames =
        {
            "black",
            "#009600",
            "blue",
            "blue",
            "#000096",
            "#000096",
            "#000096",
            "#000096",
            "#000096",
            "black",
            "black",
            "#000096",
            "#009999"};

    /**
     * The editor colors.
     */
    public static Color[] editorColors;

    /** The default string for find in files */
    public static String filePattern = "";

    /** The default start directory for find in files */
    public static String startDir = "";

    /** The string for Find */
    public static String searchString = "";

    /** The default case matching option for Find */
    public static boolean matchCase = false;

    /** The default pattern matching option for Find */
    public static boolean patternMatch = false;

    /** The default whole word matching option for Find */
    public static boolean wholeWord = false;

    /** The default search subdirectories option for Find */
    public static boolean searchSubdirs = true;

    /** The default close after find option for Find */
    public static boolean closeAfterFind = true;

    /** The string for replace */
    public static String replaceString = "";

    /** The current direction for find */
    public static String direction = "Down";

    /**
     * The default project directory
     */
    public static final String DEFAULT_PROJECT_DIR =
        (System.getProperty("unify.work")).replace('/', File.separatorChar) +
        File.separator + "projects";

    /**
     * The project project directory.
     */
    public static String projectDir = DEFAULT_PROJECT_DIR;

    /**
     * A list of the saved file names
     */
    public static String[] rememberedFiles = new String[0];

    /**
     * A list of the saved projects
     */
    public static String[] rememberedProjects = new String[0];

    /**
     * A list of the saved search strings
     */
    public static String[] rememberedSearches = new String[0];

    /**
     * A list of the saved replace strings
     */
    public static String[] rememberedReplacements = new String[0];


    /**
     * A list of the saved directories
     */
    public static String[] rememberedDirectories = new String[0];

    /**
     * A list of the saved file patterns
     */
    public static String[] rememberedPatterns = new String[0];

    /**
     * The name of the current project
     */
    public static String currentProject = "";

    /**
     * The names of the expanded nodes
     */
    public static String expandedNodes = "";


    /** Names of the numeric keys */
    private static final char[] numericKeys = {
        KeyEvent.VK_0,
        KeyEvent.VK_1,
        KeyEvent.VK_2,
        KeyEvent.VK_3,
        KeyEvent.VK_4,
        KeyEvent.VK_5,
        KeyEvent.VK_6,
        KeyEvent.VK_7,
        KeyEvent.VK_8,
        KeyEvent.VK_9};

    /** Names of the shifted numeric keys */
    private static final char[] shiftedNumericKeys = {
        KeyEvent.VK_0,
        KeyEvent.VK_1,
        KeyEvent.VK_2,
        KeyEvent.VK_3,
        KeyEvent.VK_4,
        KeyEvent.VK_5,
        KeyEvent.VK_6,
        KeyEvent.VK_7,
        KeyEvent.VK_8,
        KeyEvent.VK_9};

    /** Map of custom keystrokes */
    public static HashMap keyStrokeMap = new  HashMap();
    
    /** Prefix for logical path */
    private static final String UNIFY_HOME = "$UNIFY_HOME";
    
    /** Prefix for logical path */
    private static final String UNIFY_WORK = "$UNIFY_WORK";
    
    /**
     * XML keys
     */
    private static final int VERSION = 1;

    /**
     * Element and attribute names of the preferences file. Renaming any of them makes values in
     * existing files go unread, so those settings fall back to their defaults.
     */
    private static final String WINDOW_INFO = "window-info";

    private static final String MAXIMIZED = "maximized";

    private static final String LEFTHAND_TAB = "lefthand-tab";

    private static final String OPEN_FILE = "open_file";

    private static final String CURRENT_FILE = "current_file";

    private static final String MAX_FILES = "max_files";

    private static final String MAX_PROJECTS = "max_projects";

    private static final String IDEINFO = "ide-info";

    private static final String PREFERENCES = "preferences";

    private static final String SEARCH = "search";

    private static final String XPOS = "xpos";

    private static final String YPOS = "ypos";

    private static final String WIDTH = "width";

    private static final String HEIGHT = "height";

    private static final String INNER = "inner";

    private static final String OUTER = "outer";

    private static final String EDITOR_FAMILY = "editor-family";

    private static final String EDITOR_SIZE = "editor-size";

    private static final String PRINT_FAMILY = "print-family";

    private static final String SORT_ALPHA = "sort-alpha";

    private static final String PRINT_SIZE = "print-size";

    private static final String PRINT_LINES = "print-lines";

    private static final String TAB_SIZE = "tab-size";

    private static final String SHIFT_WIDTH = "shift-width";

    private static final String AUTO_INDENT = "auto-indent";

    private static final String LINE_NUMBERS = "line-numbers";

    private static final String PROMPT_MODE = "prompt-mode";

    private static final String PROMPT_DELETE = "prompt-delete";

    private static final String PROMPT_SAVE = "prompt-save";

    private static final String PROMPT_PRIVATE = "prompt-private";

    private static final String DO_SAVE = "do-save";

    private static final String NAME = "name";

    private static final String COLOR = "color";

    private static final String INDEX = "index";

    private static final String VALUE = "value";

    private static final String SEARCH_STRING = "search-string";

    private static final String MATCH_CASE = "match-case";

    private static final String WHOLE_WORD = "whole-word";

    private static final String SEARCH_SUBDIRS = "search-subdirs";

    private static final String CLOSE_AFTER_FIND = "close-after-find";

    private static final String REPLACE_STRING = "replace-string";

    private static final String CACHED_SEARCH = "cached-search";

    private static final String CACHED_REPLACE = "cached-replace";

    private static final String PATTERN_MATCH = "pattern-match";

    private static final String CURRENT_PROJ = "current-project";

    private static final String EXPANDED_NODES = "expanded-nodes";

    private static final String CACHED_FILE = "cached-file";

    private static final String CACHED_PROJECT = "cached-project";

    private static final String CACHED_DIR = "cached-dir";

    private static final String CACHED_PATTERN = "cached-pattern";

    private static final String FILE_PATTERN = "file-pattern";

    private static final String START_DIR = "start-dir";

    private static final String KEYSTROKE = "keystroke";

    private static final String CODE = "code";

    /**
     * Marks a binding the user cleared: such a keystroke element carries no code, and on load it
     * removes the action's default binding.
     */
    private static final String IS_NULL = "is-null";

    private static final String MODIFIERS = "modifiers";

    private static final String SHOW_GRID = "show-grid";

    private static final String SNAP_TO_GRID = "snap-to-grid";

    private static final String STANDARD_ORDER = "srandard-order";

    private static final String GRID_SIZE = "grid-size";

    private static final String CHAR_GRID_SIZE = "char-grid-size";

    /**
     * A db-password element carries the project, the connection (the user name) and the encrypted
     * userpwd.
     */
    private static final String DB_PASSWORD = "db-password";

    private static final String CONNECTION = "connection";

    private static final String USER_PWD = "userpwd";
    
    private static final String GENERATE_WAR = "generate-war";

    private static final String PROJECT = "project";

    private static final String SERVER_USER = "server-user";

    private static final String SERVER_PASSWORD = "server-password";

    private static final String CURRENT_LOCALE = "current-locale";

    private static final String MERGE_PROPERTIES = "merge-properties";

    private static final String DEFAULT_ACTIONS = "default-actions";
    
    private static final String SECURITY_MANAGER_PROPERTIES =
        "security-man-properties";
    
    private static final String CVS_PROPERTIES =  "cvs-properties";
    
    private static final String BUILD_HOST_LOGIN = "build-host-login";

    private static final String BUILD_HOST = "host";

    private static final String BUILD_USER = "user";

    private static final String BUILD_PASS = "pass";

    private static final String CONTROL_CENTER = "control-center";
    
    private static final String DEBUG_SERVER = "debug-server";

    private static final String CONTROL_CENTER_USER_NAME =
        "control-center-user-name";

    private static final String CONTROL_CENTER_PASSWORD =
        "control-center-password";

    private static final String CONTROL_CENTER_REALM =
        "control-center-realm";
    
    private static final String DEBUG_COMMAND_PROJECT =
        "debug-command-project";
    
    private static final String RUN_COMMAND_PROJECT =
        "run-command-project";
    
    private static final String SHOW_RENAME =
        "show-rename";

    private static final String SHOW_BLANKS =
        "show-blanks";

    private static final String SHOW_PERCENTAGE =
        "show-percentage";

    private static final String LAST_LOG =
        "last-log";

    private static final String APPEND_LOG =
        "append-to-log";

    private static final String DOUBLE_CLICK =
        "double-click";

    private static final String SHOW_GEN =
        "show-gen";
    private static final String NAME_CONFLICTS =
        "name-conflict-warnings";
    private static final String COMPILE_SUBCLASSES =
        "compile-subclasses";

    private static final String SCROLL_DESKTOP =
        "scroll-desktop";

    private static final String MAX_ERRORS =
        "max-errors";
    private static final String SHOW_WARNINGS =
        "show-warnings";
    private static final String SHOW_DEPRECATED =
        "show-deprecated";
    private static final String ENABLE_JDK_1_5 =
        "enable-jdk1_5";
    
    private static final String ASK_INCLUDE_JARS =
        "ask-include-jars";
    
    private static final String PROJECT_DIR =
        "project-dir";
    private static final String EMIT_COMMENTS =
        "emit-comments";
    private static final String PARSE_SOURCE =
        "parseSource";
    
    private static final String RENAME_REFERENCES = "renameReferences";
    private static final String SHOW_RENAME_REFERENCES = "showRenameReferences";
    private static final String AUTO_COMPLETE_AFTER_DOT ="auto-complete-after-dot";
    private static final String PRESERVE_ASPECT_RATIO = "preserve-aspect-ratio";
    private static final String AUTO_RESIZE_COLUMNS = "auto-resize-columns";
    /**
     * The two app-server element names are matched with equals in startElement, so unlike the
     * others their case must match exactly.
     */
    private static final String APP_SERVER_CONNECTION = "app-server-connection";
    private static final String APP_SERVER_TYPE = "app-server-type";
    private static final String APP_SERVER_PROPERTIES = "app-server-properties";
    
    private static final String DBJAR = "db-jar";
    
    private static final String PATH = "path";
    
    private static final String DBTYPE = "db-type";
    
    private static final String DRIVER = "driver";
    
    private static final String URL = "url";
    
    
    /**
     * The map of build host users and passwords.
     */
    private static HashMap buildHostLoginMap = new HashMap();

    // List used for preparing file information.
    private ArrayList searchList = new ArrayList();

    /**
     * Per-instance lists that collect repeated elements while the file is parsed. loadInternal
     * turns them into the static arrays in its finally block, so each load starts from empty
     * lists.
     */
    private ArrayList replaceList = new ArrayList();

    private ArrayList fileList = new ArrayList();

    private ArrayList projectList = new ArrayList();

    private ArrayList dirList = new ArrayList();

    private ArrayList patternList = new ArrayList();

    /**
     * Filled in step: each open_file element adds one name and one tab index, so index i of both
     * lists describes the same file.
     */
    private ArrayList openFileNameList = new ArrayList();

    private ArrayList openFileTabList = new ArrayList();

    /**
     * Default file patterns for search and replace.
     */
    private static final String ALL_FILES = "*.fs, *.fj, *.rpt";
    /**
     * Default file patterns for search and replace.
     */
    private static String[] STANDARD_PATTERNS =
        { "*.fj",
          "*.fs",
          "*.rpt"};

    /**
     * Joins project and user into a databasePasswords key; project p.prj and user dbuser give
     * "p.prj", a tab, then "dbuser". store splits the key at its first tab to rebuild both
     * attributes.
     */
    private static final String CONNECTION_DELIMITER = "\t";

    /** Hexadecimal digits used for encoding encrypted data */
    private static final String[] hexDigits = {
        "0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "a", "b", "c", "d", "e", "f"};
    
    /** The first letters of encrypted data */
    private static final String encryptionPrefix = "E:";

    /**
     * How long loadInternal waits for the background start-up task before logging and carrying on.
     */
    private static final int TIMEOUT = 10000;  // ms

    /** The app server connection */
    public static DatabaseConnection appServerConnection = null;

    /** The app server type */
    public static String appServerType = null;

    /** The app server properties */
    public static Properties appServerProperties = null;

    public static final String APP_SERVER_JBOSS = "JBoss";
    public static final String APP_SERVER_ORACLE = "Oracle";
    public static final String APP_SERVER_WEBLOGIC = "Weblogic";
    public static final String APP_SERVER_WEBSPHERE = "WebSphere";

    /**
     * Create a boolean attribute.
     */
    static void addAttribute(Writer writer, String name, boolean value) throws IOException {
        // Booleans are stored as the literal words; getBooleanAttribute compares against exactly
        // "true".
        addAttribute(writer, name, value ? "true" : "false");
    }

    /**
     * Create an integer attribute.
     */
    static void addAttribute(Writer writer, String name, int value) throws IOException {
        // Written in decimal so Integer.parseInt in getIntegerAttribute reads it back.
        addAttribute(writer, name, Integer.toString(value));
    }

    /**
     * Create a string attribute.
     */
    static void addAttribute(Writer writer, String name, String value) throws IOException {
        // Each attribute is written as a leading space, name="value" and a trailing space. The
        // value is escaped so a quote or ampersand cannot end it early, and it must not be null
        // because escape calls toCharArray on it.
        writer.write(" ");
        writer.write(name);
        writer.write("=\"");
        writer.write(escape(value));
        writer.write("\" ");
    }

    /**
     * Write a hash map of keyed string values..
     */
    static void addAttribute(Writer writer, String name, HashMap map) throws IOException {
        // Serialises the map as key=value pairs joined by ';' with none after the last, so {a=1,
        // b=2} gives "a=1;b=2" in the HashMap's iteration order. append turns values such as the
        // Integers in defaultActions into digits, and getMapAttribute reverses the format.
        StringBuilder builder = new StringBuilder();
        Iterator entries = map.keySet().iterator();
        while (entries.hasNext()) {
            String key = (String) entries.next();
            Object entry = map.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(entry);
            if (entries.hasNext()) {
                builder.append(";");
            }
        }
        addAttribute(writer, name, builder.toString());
    }

    /**
     * Writes the hex form from encrypt, which is an empty string for a null or empty password.
     */
    static void addEncrypted(Writer writer, String name, String password)
    throws IOException {
        addAttribute(writer, name, encrypt(password));
    }

    /** Decrypt a password */
    static String decrypt(String password) {
        // Null gives an empty string, and a value without the prefix is returned unchanged, so a
        // plain-text password in the file is accepted.
        if (password == null) {
            return "";
        } else if (!password.startsWith(encryptionPrefix)) {
            return password;
        }
        EncryptedPassword decrypted;
        int length = password.length();
        // After the two-character prefix every four hex digits make one char. A 10-character
        // value, the prefix plus 8 digits, yields (10 - 2) / 4 = 2 chars, and digits "012c" parse
        // to 300.
        char[] data = new char [(length - encryptionPrefix.length()) / 4];
        int skip = encryptionPrefix.length();
        // The hex part must be a multiple of four digits long; otherwise the last substring call
        // throws StringIndexOutOfBoundsException.
        for (int i = 0; skip < length; i++) {
            String nibble = password.substring(skip, skip + 4);
            data [i] = (char) Integer.parseInt(nibble, 16);
            skip += 4;
        }
        decrypted =  new EncryptedPassword(data);
        return new String(decrypted.getPassword(null));
    }

    /**
     *  This method forwards error message to the IDE frame and if IDE frame
     *  is not initialized to system.out.
     */
    static void displayError(String message) {
        // Falls back to standard output while IDE.theFrame is still null.
        if (IDE.theFrame == null) {
            System.out.println(message);
        } else {
            IDE.theFrame.displayError(message);
        }
    }


    /**
     *  This method forwards error message to the IDE frame and if IDE frame
     *  is not initialized to system.out.
     */
    static void displayError(String message, Throwable throwable) {
        // Without a frame only the throwable's message is printed, not its stack trace.
        if (IDE.theFrame == null) {
            System.out.println(message);
            System.out.println(throwable.getMessage());
        } else {
            IDE.theFrame.displayError(message, throwable);
        }
    }


    /**
     * Write the end tag of an element.
     */
    static void endElement(Writer writer, String name) throws IOException {
        // Every element in this file keeps its data in attributes. Each is written as a start tag,
        // its attributes, '>' and then this end tag with no content between.
        writer.write("</");
        writer.write(name);
        writer.write(">\n");
    }

    /**
     * Null or empty gives an empty string with no prefix, which decrypt also turns back into an
     * empty string.
     */
    static String encrypt(String password) {
        if (password == null || password.length() < 1) {
            return "";
        }
        String next;
        StringBuilder encrypted = new StringBuilder();
        // Each encrypted char is written as four lowercase hex digits after the prefix.
        char[] crypted = new EncryptedPassword(null, password.toCharArray()).getEncryptedPassword();
        for (int i = 0; i < crypted.length; i++) {
            next = "";
            int data = crypted[i];
            // Builds the digits from the low nibble upward by prepending. For char 300: 300 & 15 =
            // 12 gives "c", then 18 & 15 = 2 gives "2c", 1 gives "12c" and 0 gives "012c". Four
            // digits cover the full 16-bit char range, which decrypt's fixed four-digit groups
            // rely on.
            for (int j = 0; j < 4; j++) {
                next = hexDigits[data & 0xF] + next;
                data >>= 4;
            }
            encrypted.append(next);
        }
        return encryptionPrefix + encrypted.toString();
    }

    /**
     * Escape the <, >, " and & characters
     */
    private static String escape(String string) {
        // Only these four characters are replaced; apostrophes pass through, which suffices
        // because attribute values are always written between double quotes.
        char chars [] = string.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
        	char ch = chars[i];
            if (ch == '<') {
                buffer.append("&lt;");
            } else if (ch == '>') {
                buffer.append("&gt;");
            } else if (ch == '"') {
                buffer.append("&quot;");
            } else if (ch == '&') {
                buffer.append("&amp;");
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }


    /**
     * Get a boolean attribute.
     */
    private static boolean getBooleanAttribute(AttributeList atts, String name) {
        // Exact, case-sensitive match: a missing attribute and "TRUE" both give false.
        return "true".equals(atts.getValue(name));
    }

    /**
     * Get a boolean attribute.
     */
    private static boolean getBooleanAttribute(AttributeList atts, String name, boolean def) {
        // Unlike the two-argument form, a missing attribute yields def; any present value other
        // than "true" is false.
        String value = atts.getValue(name);
        if (value == null) {
            return def;
        }
        return "true".equals(value);
    }

    /**
     * Get a default action.
     */
    public static int getDefaultAction(String name) {
        // -1 when no modifiers were recorded for the name. defaultActions is replaced as a whole
        // whenever a window-info or default-actions element is parsed.
        Integer value = (Integer) defaultActions.get(name);
        if (value == null) {
            return -1;
        }
        return value.intValue();
    }

    /**
     * Return a key stroke map for all the actions.
     */
    private static HashMap getDefaultKeyStrokes()
    {
        // Builds a fresh map on every call. Its key set also serves as the list of actions that
        // store writes and that getKeyStrokeMap returns.
        HashMap keyStrokeMap = new HashMap();
        keyStrokeMap.put(IDE.NEW_OBJECT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.OPEN_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.CLOSE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        keyStrokeMap.put(IDE.CLOSE_ALL_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.SAVE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.PRINT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.UNDO_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.CUT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_X,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.COPY_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.DELETE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        keyStrokeMap.put(IDE.PASTE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.SEARCH_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.DB_WIZARD_ACTION,
                KeyStroke.getKeyStroke(KeyEvent.VK_D,
                                       InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.SEARCH_NEXT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        keyStrokeMap.put(IDE.PREVIEW_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        keyStrokeMap.put(IDE.GOTO_DEFINITION_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        keyStrokeMap.put(IDE.GO_BACK_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F2,
                                                InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.REPLACE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_R,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.GLOBAL_SEARCH_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        keyStrokeMap.put(IDE.GOTO_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.SHOW_BROWSER_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                                InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        keyStrokeMap.put(IDE.SHOW_OUTPUT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_M,
                                                InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        keyStrokeMap.put(IDE.NEXT_MESSAGE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        keyStrokeMap.put(IDE.PREV_MESSAGE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        keyStrokeMap.put(IDE.MATCH_BRACE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.INDENT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_I,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.UNINDENT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_U,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.INSERT_METHOD_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.COMPLETE_WORD_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        keyStrokeMap.put(MergeDialog.ACCEPT_LEFT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_L,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(MergeDialog.ACCEPT_RIGHT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(MergeDialog.ACCEPT_PREVIEW_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(MergeDialog.ACCEPT_ALL_LEFT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_L,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(MergeDialog.ACCEPT_ALL_RIGHT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_R,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(MergeDialog.NEXT_OBJECT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(MergeDialog.PREV_OBJECT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));

        // Bookmarks get one entry per digit, named with a space and the digit. For 3, the add
        // action becomes its name plus " 3" bound to Ctrl+Shift+3, and the goto action is bound to
        // Ctrl+3.
        for (int i = 0; i < 10; i++) {
            keyStrokeMap.put(IDE.ADD_BOOKMARK_ACTION + " " + i,
                             KeyStroke.getKeyStroke(shiftedNumericKeys [i],
                                                    InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
            keyStrokeMap.put(IDE.GOTO_BOOKMARK_ACTION + " " + i,
                             KeyStroke.getKeyStroke(numericKeys [i],
                                                    InputEvent.CTRL_MASK));
        }
        // These names are plain strings rather than IDE constants, but they are saved and restored
        // like every other entry.
        keyStrokeMap.put("caret-begin-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put("selection-begin-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put("caret-end-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put("selection-end-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put("caret-previous-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put("caret-next-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_F8,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put("selection-previous-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put("selection-next-word",
                         KeyStroke.getKeyStroke(KeyEvent.VK_F8,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.HELP_DOCUMENTATION_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        keyStrokeMap.put(IDE.RUN_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        keyStrokeMap.put(IDE.DEPLOY_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F9,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.SELECT_ALL_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_A,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.MAKE_ALL_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_A,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.MAKE_CHANGES_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_M,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.COMPILE_CHANGES_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_M,
                                                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.STOP_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        keyStrokeMap.put(IDE.CONTINUE_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        keyStrokeMap.put(IDE.CLEAR_BREAKPOINTS_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        keyStrokeMap.put(IDE.SELECT_CONTAINER_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        keyStrokeMap.put(IDE.DEBUG_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_F9,
                                                InputEvent.SHIFT_MASK));
        keyStrokeMap.put(IDE.STEP_INTO_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_I,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.STEP_OVER_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_J,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.STEP_OUT_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_K,
                                                InputEvent.CTRL_MASK));
        keyStrokeMap.put(IDE.TOGGLE_BREAK_ACTION,
                         KeyStroke.getKeyStroke(KeyEvent.VK_T,
                                                InputEvent.CTRL_MASK));
        return keyStrokeMap;
    }
    
    /**
     * Get an encrypted attribute.
     */
    private static String getEncryptedAttribute(AttributeList atts, String
                                         name, String def) throws SAXException {
        // A missing attribute gives def unchanged; db-password passes null so it can skip
        // incomplete elements. A present value is decrypted, and unprefixed text comes back as
        // stored.
        String password = atts.getValue(name);
        if (password == null) {
            return def;
        }
        return decrypt(password);
    }
    
    /**
     * Return the actual path from a logical one that may contain
     * unify.home or unify.work.
     */
    private static String getExpandedPath(String path)
    {
        // Replaces only the first occurrence of one variable, trying $UNIFY_HOME before
        // $UNIFY_WORK. With unify.work=/w, "$UNIFY_WORK/projects" becomes "/w/projects". If the
        // matching system property is unset the path is returned unchanged.
        String actual = path;
        int homeIndex = path.indexOf(UNIFY_HOME);
        int workIndex = path.indexOf(UNIFY_WORK);
        if (homeIndex >= 0) {
            String homeDir = System.getProperty("unify.home");
            if (homeDir != null) {
                actual = path.substring(0, homeIndex) + homeDir +
                    path.substring(homeIndex + UNIFY_HOME.length());
            }
        } else if (workIndex >= 0) {
            String workDir = System.getProperty("unify.work");
            if (workDir != null) {
                actual = path.substring(0, workIndex) + workDir +
                    path.substring(workIndex + UNIFY_WORK.length());
            }
            
        }
        return actual;
    }
    
    /**
     * Get an integer attribute.
     */
    private static int getIntegerAttribute(AttributeList atts, String name) throws SAXException {
        try {
            // Any failure, including a missing attribute where parseInt receives null, becomes a
            // SAXException that aborts the whole parse.
            return Integer.parseInt(atts.getValue(name));
        } catch (Exception e) {
            throw new SAXException(e.toString());
        }
    }

    /**
     * Get an integer attribute.
     */
    private static int getIntegerAttribute(AttributeList atts, String name, int def) {
        try {
            // A missing or non-numeric value such as "12px" gives def instead.
            return Integer.parseInt(atts.getValue(name));
        } catch (Exception e) {
            return def;
        }
    }
    
    /**
     * Return the logical path for this absolute path if it descends from
     * unify.work or unify.home.
     */
    public static String getLogicalPath(String absolutePath)
    {
        // Matching uses forward slashes, and lower case on Windows, but the returned tail keeps
        // the original text. So "C:\W\proj" with unify.work "c:/w" gives "$UNIFY_WORK\proj".
        // unify.work is tried first, so a path under both locations gets the work prefix.
        String home =  System.getProperty("unify.home", "").replace('\\', '/');
        String work =  System.getProperty("unify.work", "").replace('\\', '/');
        String actual = absolutePath.replace('\\', '/');
        if (IDE.isWindows) {
            home = home.toLowerCase();
            work = work.toLowerCase();
            actual = actual.toLowerCase();
        }
        if (actual.startsWith(work)) {
            return UNIFY_WORK +
                absolutePath.substring(work.length());
        } else if (actual.startsWith(home)) {
            return UNIFY_HOME +
                absolutePath.substring(home.length());
        } else {
            return absolutePath;
        }
        
    }

    /**
     * Get an hash map of key value pairs.
     */
    private static HashMap getMapAttribute(AttributeList atts, String name) throws SAXException {
        // A missing attribute gives an empty map. Each ';'-separated piece is split at its first
        // '=', and a piece without '=' is dropped, so "a=1;junk;b=x=y" yields a→1 and b→x=y. A
        // repeated key keeps its last value.
        HashMap properties = new HashMap();
        String property = getStringAttribute(atts, name, "");
        StringTokenizer tok = new StringTokenizer(property, ";");
        while (tok.hasMoreTokens()) {
            String pair = tok.nextToken();
            int equalIndex = pair.indexOf('=');
            if (equalIndex != -1) {
                properties.put(pair.substring(0, equalIndex),
                    pair.substring(equalIndex + 1));
            }
        }
        return properties;
    }

    /**
     * Get an hash map of key value pairs whose values are integers.
     */
    private static HashMap getIntegerMapAttribute(AttributeList atts, String name) throws SAXException {
        // Converts each value in place through the entry set. A non-numeric value throws
        // NumberFormatException, which is not caught here and ends the parse.
        HashMap map = getMapAttribute(atts, name);
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            entry.setValue(Integer.valueOf((String) entry.getValue()));
        }
        return map;
    }

    /**
     * Get a stored key stroke.
     */
    public static KeyStroke getKeyStroke(String name)
    {
        // Null for an action with no binding, including one cleared through is-null on load.
        return (KeyStroke) keyStrokeMap.get(name);
    }
        
    /**
     * Return a key stroke map for all the actions.
     */
    public static HashMap getKeyStrokeMap()
    {
        // Copies only the names known to getDefaultKeyStrokes and keeps null for removed bindings,
        // so every action is present and extra names in keyStrokeMap are left out. The map is new,
        // so changing it leaves keyStrokeMap untouched.
        HashMap newStrokeMap = new HashMap();
        Iterator iter = getDefaultKeyStrokes().keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            newStrokeMap.put(key, keyStrokeMap.get(key));
        }
        return newStrokeMap;
    }
    
    /**
     * Get a string attribute.
     */
    private static String getStringAttribute(AttributeList atts, String name, String def) throws SAXException {
        // A missing attribute gives def without unescaping; a present value is unescaped on top of
        // the parser's own entity decoding.
        String value = atts.getValue(name);
        if (value == null) {
            return def;
        }
        return unescape(value);
    }

    static String getUserAndPassword(String user)
    {
        // Looks up the entry for the current project; null if none was stored.
        String connection = currentProject + CONNECTION_DELIMITER + user;
        return (String) databasePasswords.get(connection);
    }
    
    static void init() {
        // Same name-to-Color conversion that loadInternal performs in its finally block.
        editorColors = new Color[editorColorNames.length];
        for (int i = 0; i < editorColorNames.length; i++) {
            editorColors[i] = ColorChooser.stringToColor(editorColorNames[i]);
        }
    }

    /**
     * Create and restore the IDE properties.
     */
    public static void load()
        throws java.io.IOException, SAXException, ParserConfigurationException {
        // Each call uses a fresh handler instance, so the per-instance lists start empty while the
        // parsed values land in the static fields.
        new IDEPreferences().loadInternal();
    }

    /**
     * Points currentProject at the example project under workDir and replaces the open-file lists
     * with one of its files at tab 0, discarding any open files already parsed.
     */
    private void setExampleApplication(String workDir) {
        // Load the example application if the
        // preferences file does not exist.
        currentProject =
            workDir + File.separator +
            "projects" + File.separator + "examples" + File.separator +
            "ordinv" + File.separator + "ordinv.prj";
        openFileNameList.clear();
        openFileNameList.add(
                             workDir + File.separator +
                             "projects" + File.separator + "examples" + File.separator +
                             "ordinv" + File.separator + "sources" + File.separator +
                             Browser.getSourcePrefix(0)  + File.separator + "customer.fx");
        openFileTabList.clear();
        openFileTabList.add(new Integer(0));
    }

    public void loadInternal()
        throws java.io.IOException, SAXException, ParserConfigurationException {
        
        BufferedInputStream input = null;
        boolean save = false;
        // Starts from a copy of the defaults, so keystroke elements in the file only override or
        // remove entries; bindings the file does not mention keep their defaults.
        keyStrokeMap = (HashMap) getDefaultKeyStrokes().clone();
        try {
            String homeDirName = System.getProperty("user.home");
            // The preferences file sits in the user's home directory. If it is absent but the
            // second file exists, that file is renamed to it and used instead.
            File input1 = new File(homeDirName + File.separator + "nxj.dat");
            File input2 = new File(homeDirName+ File.separator + "spring.dat");
            if (!input1.exists() && input2.exists()) {
                // small screen support
                Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                // Screens 800 pixels wide or less get a full-screen window and narrower splits
                // before the file is read; a window-info element in the file still replaces these
                // values.
                if (screen.width <= 800) {
                    windowRect = new Rectangle(0, 0, screen.width, screen.height);
                    innerSplit = 265;
                    outerSplit = 307;
                }
                // transfer spring preferences
                if (!input2.renameTo(input1)) {
                    // The early return still runs the finally block below, so the arrays, fonts
                    // and colors are built from defaults. The keystroke check and background task
                    // after the block are skipped.
                    IDE.theFrame.displayError(IDEMsg.getMessage("UnableToCreatePrefs"));
                    return;
                }
            }
            if (input1.exists() && input1.canRead()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Do not resolve external entities.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // With both external-entity features off, entity references in the file are not
                // loaded from outside it. setFeature throws if the parser does not support a
                // feature, and the catch below reports that.
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                FileInputStream fIn = new FileInputStream(input1);
                input = new BufferedInputStream(fIn);
                // Read as UTF-8, matching what store writes. This object is the handler, so each
                // element reaches startElement.
                InputStreamReader reader = new InputStreamReader(input, "UTF8");
                parser.parse(new InputSource(reader), this);
                // If the current project is the default project and that
                // project does not exist, show the example application instead.
                String workDir = System.getProperty("unify.work");
                // If the saved current project is the default project and that project's file is
                // missing, the example application is opened instead. Canonical files let
                // differently written paths compare equal, and an IOException on either path skips
                // the check.
                String defaultProject =  workDir + File.separator +
                    "projects" + File.separator + "default" + File.separator + "default.prj";
                File defaultProjFile = null;
                try {
                    defaultProjFile = new File(defaultProject).getCanonicalFile();
                } catch (IOException e) {
                }
                if (defaultProjFile != null && !defaultProjFile.exists()) {
                    try {
                        File curProjFile = new File(currentProject).getCanonicalFile();
                        if (defaultProjFile.compareTo(curProjFile) == 0) {
                            setExampleApplication(workDir);
                        }
                    } catch (IOException e) {
                    }
                }
                // If the loaded layout is larger than the screen,
                // fit the window to the screen.
                Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
                // The +8 lets the window be slightly wider than the screen. On a 1280-wide screen
                // a saved width of 1288 is kept, but 1289 resets the window to the full screen and
                // the splits to 265 and 307.
                if (windowRect.width > screenDimension.width + 8 ||
                    windowRect.height > screenDimension.height ) {
                    windowRect = new Rectangle(0, 0, screenDimension.width, screenDimension.height);
                    innerSplit = 265;
                    outerSplit = 307;
                }
            } else if (IDE.theFrame != null && !input1.exists()) {
                // Load the example application if the
                // preferences file does not exist.
                setExampleApplication(System.getProperty("unify.work"));
            }
        } catch (Throwable e) {
            // A parse failure is reported but does not stop start-up: values parsed before the
            // failure stay and the rest keep their defaults. In command-line mode the message goes
            // to standard error instead of the frame.
            e.printStackTrace ();
            if (IDE.commandLineMode) {
                System.err.println (IDEMsg.getMessage("UnableToParsePrefs"));
            } else {
                IDE.theFrame.displayError(IDEMsg.getMessage("UnableToParsePrefs"), e);
            }
        } finally {
            try {
                input.close();
            } catch (Throwable e) {
            }
            // Convert the files to a String array
            rememberedSearches = (String[]) searchList.toArray(new String[searchList.size()]);
            rememberedReplacements = (String[]) replaceList.toArray(new String[replaceList.size()]);
            // The file's limit is capped at 5 and the lists are trimmed from the end, so 7 cached
            // projects with max_projects 9 keep the first 5.
            maxProjects = Math.min(maxProjects, MAX_SAVED_PROJECTS);
            while (projectList.size() > maxProjects) {
                projectList.remove(projectList.size() - 1);
            }
            rememberedProjects = (String[]) projectList.toArray(new String[projectList.size()]);
            maxFiles = Math.min(maxFiles, MAX_SAVED_FILES);
            while (fileList.size() > maxFiles) {
                fileList.remove(fileList.size() - 1);
            }
            rememberedFiles = (String[]) fileList.toArray(new String[fileList.size()]);
            rememberedDirectories = (String[]) dirList.toArray(new String[dirList.size()]);
            // With no cached patterns, the standard list is used and the search pattern is set to
            // its first entry, replacing any file-pattern read from the search element.
            if (patternList.size() == 0) {
                rememberedPatterns = STANDARD_PATTERNS;
                filePattern = STANDARD_PATTERNS[0];
            } else {
                rememberedPatterns = (String[]) patternList.toArray(new String[patternList.size()]);
            }
            openFileNames = (String[]) openFileNameList.toArray(new String[openFileNameList.size()]);
            openFileTabs = new int [openFileTabList.size()];
            for (int i = 0; i < openFileTabs.length; i++) {
                openFileTabs[i] = ((Integer) openFileTabList.get(i)).intValue();
            }
            // The fonts are always plain style and are built from the family names and sizes read
            // above.
            editorFont = new Font(editorFontFamily, Font.PLAIN, editorFontSize);
            printerFont = new Font(printerFontFamily, Font.PLAIN, printerFontSize);
            // Colors are rebuilt from the names with slot 11 forced to match slot 4, so a color
            // element that gave slot 11 its own value does not take effect.
            editorColors = new Color [editorColorNames.length];
            editorColorNames[11] = editorColorNames[4];
            editorColorNames[12] = editorColorNames[12];
            for (int i = 0; i < editorColorNames.length; i++) {
                editorColors[i] = ColorChooser.stringToColor(editorColorNames[i]);
            }
        }
        // If the file removed every binding, the full default set is restored.
        if (keyStrokeMap.size() == 0) {
            keyStrokeMap = getDefaultKeyStrokes();
        }
        if (save) {
            store();
        }
        // Load the control center information in the background,
        // waiting at most TIMEOUT ms.
        if (!IDE.commandLineMode) {
            // Waits at most TIMEOUT ms. If the task is still running, a message is logged and
            // start-up continues while the thread runs on.
            runThreadWithTimeout(
                new StartupRunnable(), "The Control Center information could not be loaded");
        }
    }


    /**
     * Set a default action.
     */
    public static void setDefaultAction(String name, int modifiers) {
        // Stored as an Integer so that store writes it into window-info as a name=number pair.
        defaultActions.put(name, new Integer(modifiers));
    }

    /**
     * Set the editor colors from a string array.
     */
    public static void setEditorColors(String[] names) {
        // Keeps the given array itself, so the caller's array is changed by the copies below.
        // Slots 5 and 6 take slot 10's name and slots 7, 8 and 11 take slot 4's, whatever was
        // passed. The array needs at least 12 entries.
        editorColorNames = names;
        editorColors = new Color[editorColorNames.length];
        editorColorNames[5] = editorColorNames[10];
        editorColorNames[6] = editorColorNames[10];
        editorColorNames[7] = editorColorNames[4];
        editorColorNames[8] = editorColorNames[4];
        editorColorNames[11] = editorColorNames[4];
        for (int i = 0; i < editorColorNames.length; i++) {
            editorColors[i] = ColorChooser.stringToColor(editorColorNames[i]);
        }
    }
    
    private static boolean runThreadWithTimeout(Runnable runner, String msg) {
        // Returns true only if the thread finished within TIMEOUT. An interrupt ends the wait
        // early, and the result then depends on whether the thread has already ended; a thread
        // that is still running is not stopped.
        Thread thread = new Thread(runner);
        thread.start();
        try {
        	thread.join(TIMEOUT);
        } catch (Exception e) {
        }
        if (thread.isAlive()) {
            // The thread did not finish in time
            UDebug.log(msg);
            return false;
        } else {
        	return true;
        }
    }
    
    /**
     * Store a access "user/password" pair(s).
     */
    public static void setUserAndPassword(String user, String password)
    {
        // Keyed by the current project, so one user name can hold a different password per
        // project; store writes each key back as a db-password element.
        String connection = currentProject + CONNECTION_DELIMITER + user;
        databasePasswords.put(connection, password);
    }

    /** Handle an element of the preferences file. */
    public void startElement(String tag, AttributeList atts) throws SAXException {
        // Called by the parser for every element. Names are compared ignoring case except for the
        // two app-server elements. Unknown elements, including the root ide-info, have no effect,
        // and missing attributes get the defaults passed in each call.
        int index;
        if (tag.equalsIgnoreCase(WINDOW_INFO)) {
            windowRect =
                new Rectangle(
                              getIntegerAttribute(atts, XPOS, 130),
                              getIntegerAttribute(atts, YPOS, 90),
                              getIntegerAttribute(atts, WIDTH, 1034),
                              getIntegerAttribute(atts, HEIGHT, 821));
            isMaximized =
                getBooleanAttribute(atts, MAXIMIZED, false);
            innerSplit = getIntegerAttribute(atts, INNER, 265);
            outerSplit = getIntegerAttribute(atts, OUTER, 533);
            leftHandPanelTab = getIntegerAttribute(atts, LEFTHAND_TAB, 0);
            // -1 when absent, the same value store writes when no frame is selected.
            currentFileIndex = getIntegerAttribute(atts, CURRENT_FILE, -1);
            showGrid = getBooleanAttribute(atts, SHOW_GRID, true);
            snapToGrid = getBooleanAttribute(atts, SNAP_TO_GRID, false);
            standardFieldOrder = getBooleanAttribute(atts, STANDARD_ORDER, true);
            gridSize = Math.max(MIN_GRID_SIZE, getIntegerAttribute(atts, GRID_SIZE, DEFAULT_GRID_SIZE));
            charGridSize = Math.max(MIN_CHAR_GRID_SIZE, getIntegerAttribute(atts, CHAR_GRID_SIZE, MIN_CHAR_GRID_SIZE));
            maxProjects = getIntegerAttribute(atts, MAX_PROJECTS, MAX_SAVED_PROJECTS);
            maxFiles = getIntegerAttribute(atts, MAX_FILES, MAX_SAVED_FILES);
            preserveAspectRatio = getBooleanAttribute(atts, PRESERVE_ASPECT_RATIO, false);
            autoResizeColumns = getBooleanAttribute(atts, AUTO_RESIZE_COLUMNS, true);
            // Read here and also from a separate default-actions element, so whichever comes later
            // in the file wins; store writes it only on window-info.
            defaultActions = getIntegerMapAttribute(atts, DEFAULT_ACTIONS);
        } else if (tag.equalsIgnoreCase(OPEN_FILE)) {
            String name = atts.getValue(NAME);
            // A tab index is recorded only together with a name, which keeps the two lists
            // aligned; store writes -1 for frames that are not notebook frames.
            index = getIntegerAttribute(atts, INDEX, 0);
            if (name != null) {
                openFileNameList.add(name);
                openFileTabList.add(new Integer(index));
            }
        } else if (tag.equalsIgnoreCase(PREFERENCES)) {
            editorFontFamily =
                getStringAttribute(atts, EDITOR_FAMILY, "Monospaced");
            editorFontSize =
                getIntegerAttribute(atts, EDITOR_SIZE, 12);
            printerFontFamily =
                getStringAttribute(atts, PRINT_FAMILY, "Monospaced");
            printerFontSize =
                getIntegerAttribute(atts, PRINT_SIZE, 12);
            printLineNumbers =
                getBooleanAttribute(atts, PRINT_LINES, true);
            sortOutlineAlphabetically =
                getBooleanAttribute(atts, SORT_ALPHA, true);
            tabSize =
                getIntegerAttribute(atts, TAB_SIZE, 8);
            shiftWidth =
                getIntegerAttribute(atts, SHIFT_WIDTH, 4);
            autoIndent =
                getBooleanAttribute(atts, AUTO_INDENT, true);
            lineNumbers =
                getBooleanAttribute(atts, LINE_NUMBERS, false);
            controlCenter =
                getStringAttribute(atts, CONTROL_CENTER, DEFAULT_CONTROL_CENTER);
            controlCenterUserName =
                getStringAttribute(atts, CONTROL_CENTER_USER_NAME, "");
            // Password attributes are decrypted; a value without the prefix is taken as plain
            // text.
            controlCenterPassword =
                getEncryptedAttribute(atts, CONTROL_CENTER_PASSWORD, "");
            controlCenterRealm =
                getStringAttribute(atts, CONTROL_CENTER_REALM, "");
            // A missing server-user gives an empty string, replacing the login-name default set
            // when the class was initialised.
            serverUser =
                getStringAttribute(atts, SERVER_USER, "");
            serverPassword =
                getEncryptedAttribute(atts, SERVER_PASSWORD, "");
            generateWAR =
                getBooleanAttribute(atts, GENERATE_WAR, true);  
            promptForDelete =
                getBooleanAttribute(atts, PROMPT_DELETE, true);
            promptForSave =
                getBooleanAttribute(atts, PROMPT_SAVE, true);
            doubleClickToOpen =
                getBooleanAttribute(atts, DOUBLE_CLICK, false);
            showGeneratedCode =
                getBooleanAttribute(atts, SHOW_GEN, true);
            nameConflictWarnings =
                getBooleanAttribute(atts, NAME_CONFLICTS, false);
            compileSubclasses =
                getBooleanAttribute(atts, COMPILE_SUBCLASSES, false);
            scrollDesktop = getBooleanAttribute(atts, SCROLL_DESKTOP, false);
            showWarnings = getBooleanAttribute(atts, SHOW_WARNINGS, false);
            showDeprecated = getBooleanAttribute(atts, SHOW_DEPRECATED, false);
            enableJDK1_5 = getBooleanAttribute(atts, ENABLE_JDK_1_5, false);
            maxErrors = getIntegerAttribute(atts, MAX_ERRORS, UNLIMITED_ERRORS);
            promptForCheckinPrivate = getBooleanAttribute(atts, PROMPT_PRIVATE, true);
            doSave = getBooleanAttribute(atts, DO_SAVE, true);
            currentProject = getStringAttribute(atts, CURRENT_PROJ, "c:/nxj/sample.prj");
            expandedNodes = getStringAttribute(atts, EXPANDED_NODES, "");
            currentLocale = getStringAttribute(atts, CURRENT_LOCALE, "");
            // Each map is replaced rather than merged; a missing attribute yields an empty map,
            // which also replaces the initial defaultCVSProperties.
            mergeProperties = getMapAttribute(atts, MERGE_PROPERTIES);
            securityManagerProperties = getMapAttribute(atts, SECURITY_MANAGER_PROPERTIES);
            defaultCVSProperties = getMapAttribute(atts, CVS_PROPERTIES);
        } else if (tag.equalsIgnoreCase(COLOR)) {
            // The index is required: a missing or non-numeric one aborts the parse through
            // SAXException, and it must lie within editorColorNames. The raw string becomes a
            // Color only in loadInternal's finally block.
            index = getIntegerAttribute(atts, INDEX);
            editorColorNames[index] = atts.getValue(VALUE);
        } else if (tag.equalsIgnoreCase(DEFAULT_ACTIONS)) {
            defaultActions = getIntegerMapAttribute(atts, DEFAULT_ACTIONS);
        } else if (tag.equalsIgnoreCase(SEARCH)) {
            searchString =
                getStringAttribute(atts, SEARCH_STRING, "");
            // When the search element lacks file-pattern, the three standard extensions are used
            // as a single comma-separated pattern.
            filePattern =
                getStringAttribute(atts, FILE_PATTERN, ALL_FILES);
            startDir =
                getStringAttribute(atts, START_DIR, "");
            replaceString =
                getStringAttribute(atts, REPLACE_STRING, "");
            matchCase =
                getBooleanAttribute(atts, MATCH_CASE, false);
            closeAfterFind =
                getBooleanAttribute(atts, CLOSE_AFTER_FIND, true);
            wholeWord =
                getBooleanAttribute(atts, WHOLE_WORD, false);
            searchSubdirs =
                getBooleanAttribute(atts, SEARCH_SUBDIRS, false);
            patternMatch =
                getBooleanAttribute(atts, PATTERN_MATCH, false);
            showRenameToPrivate =
                getBooleanAttribute(atts, SHOW_RENAME, true);
            showSelectorWithBlanks =
                getBooleanAttribute(atts, SHOW_BLANKS, true);
            showPercentagePopup =
                getBooleanAttribute(atts, SHOW_PERCENTAGE, true);
            lastLogFile =
                getStringAttribute(atts, LAST_LOG, "");
            autoCompleteAfterDot =
                getBooleanAttribute(atts, AUTO_COMPLETE_AFTER_DOT, true);
            emitComments =
                getBooleanAttribute(atts, EMIT_COMMENTS, false);
            parseSource =
                getBooleanAttribute(atts, PARSE_SOURCE, true);
            renameReferences =
                getBooleanAttribute(atts, RENAME_REFERENCES, true);
            showRenameReferences =
                getBooleanAttribute(atts, SHOW_RENAME_REFERENCES, true);
            // store writes a logical path and it is expanded here, so "$UNIFY_WORK/projects"
            // becomes the current unify.work folder plus "/projects" and follows a moved work
            // directory.
            projectDir = getExpandedPath(getStringAttribute
                (atts, PROJECT_DIR, DEFAULT_PROJECT_DIR));
            appendToLog =
                getBooleanAttribute(atts, APPEND_LOG, false);
            askIncludeJars =
                getBooleanAttribute(atts, ASK_INCLUDE_JARS, true);
        } else if (tag.equalsIgnoreCase(CACHED_SEARCH)) {
            // Cached search and replace strings are unescaped once more after the parser's
            // decoding; the other cached lists take the value exactly as the parser delivers it.
            String item = unescape(atts.getValue(VALUE));
            if (item != null) {
                searchList.add(item);
            }
        } else if (tag.equalsIgnoreCase(CACHED_REPLACE)) {
            String item = unescape(atts.getValue(VALUE));
            if (item != null) {
                replaceList.add(item);
            }
        } else if (tag.equalsIgnoreCase(CACHED_FILE)) {
            String item = atts.getValue(VALUE);
            if (item != null) {
                fileList.add(item);
            }
        } else if (tag.equalsIgnoreCase(CACHED_PROJECT)) {
            String item = atts.getValue(VALUE);
            if (item != null) {
                projectList.add(item);
            }
        } else if (tag.equalsIgnoreCase(CACHED_DIR)) {
            String item = atts.getValue(VALUE);
            if (item != null) {
                dirList.add(item);
            }
        } else if (tag.equalsIgnoreCase(CACHED_PATTERN)) {
            String item = atts.getValue(VALUE);
            if (item != null) {
                patternList.add(item);
            }
        } else if (tag.equalsIgnoreCase(KEYSTROKE)) {
            int code;
            String name = atts.getValue(NAME);
            // Read without a default, so only the literal "true" marks a cleared binding; an
            // element without a name is ignored.
            boolean is_null = getBooleanAttribute(atts, IS_NULL);
            if (name == null) {
                return;
            }
            if (is_null) {
                keyStrokeMap.remove(name);
            } else {
                code = getIntegerAttribute(atts, CODE, 0);
                // InputEvent.SHIFT_MASK+InputEvent.CTRL_MASK+InputEvent.ALT_MASK
                int mask = 0xb;
                // The mask 0xb keeps SHIFT_MASK (1), CTRL_MASK (2) and ALT_MASK (8) and drops
                // every other bit, so a stored 130 becomes 2 while 11 stays 11. A missing code
                // gives 0.
                int modifiers =
                    getIntegerAttribute(atts, MODIFIERS, 0) & mask;
                keyStrokeMap.put(name, KeyStroke.getKeyStroke(code, modifiers));
            }
        } else if (tag.equalsIgnoreCase(BUILD_HOST_LOGIN)) {
            // A later build-host-login element for the same host replaces an earlier one, and the
            // password is decrypted before it is kept in memory.
            String host = atts.getValue(BUILD_HOST);
            String user = atts.getValue(BUILD_USER);
            String pass = getEncryptedAttribute(atts, BUILD_PASS, "");
            Properties props = new Properties();
            props.setProperty(BUILD_USER, user);
            props.setProperty(BUILD_PASS, pass);
            buildHostLoginMap.put(host, props);
        } else if (tag.equalsIgnoreCase(DB_PASSWORD)) {
            // The connection attribute holds the user name. The three values form the same
            // project-tab-user key that setUserAndPassword uses, and an element missing any of
            // them is skipped.
            String user = atts.getValue(CONNECTION);
            String password = getEncryptedAttribute(atts, USER_PWD, null);
            String project = atts.getValue(PROJECT);
            if (user == null || password == null || project == null) {
                return;
            }
            String user2 = project + CONNECTION_DELIMITER + user;
            databasePasswords.put(user2, password);
        } else if (tag.equals(APP_SERVER_CONNECTION)) {
            // Replaces any earlier connection. The user-and-password attribute is decrypted and
            // passed to setUser_Password, or null is passed when the attribute is absent.
            appServerType = getStringAttribute(atts, APP_SERVER_TYPE, "");
            appServerConnection = new DatabaseConnection(getStringAttribute(atts, NAME, ""),
                    getStringAttribute(atts, PATH, ""),
                    getStringAttribute(atts, DBTYPE, ""),
                    getStringAttribute(atts, DBJAR, ""),
                    getStringAttribute(atts, DRIVER, ""),
                    unescape(getStringAttribute(atts, URL, "")),
                    "",
                    false);
            appServerConnection.setUser_Password(getEncryptedAttribute(atts, USER_PWD, null));
        } else if (tag.equals(APP_SERVER_PROPERTIES)) {
            String name;
            Properties serverProperties = new Properties();
            // Every attribute of the element becomes one property under its own name. Only the
            // credentials attribute is decrypted; the others are kept as the parser delivers them.
            for (int i = 0; i < atts.getLength(); i++) {
                name = atts.getName(i);
                String value = atts.getValue(i);
                if (name.equals("java.naming.security.credentials")) {
                    value = getEncryptedAttribute(atts, "java.naming.security.credentials", null);
                }
                serverProperties.put(name, value);
            }
            appServerProperties = serverProperties;
        }
    }

    /**
     * Write the start of an element tag.
     */
    static void startElement(Writer writer, String name) throws IOException {
        // Starts each element on a new line and leaves the tag open so attributes can follow; the
        // caller writes the closing '>'.
        writer.write("\n<");
        writer.write(name);
    }

    /**
     * Save the IDE properties.
     */
    public static void store() {
        // Does nothing without the main frame, because store(Writer) reads window, frame and
        // browser state from it.
        if (IDE.theFrame == null) {
            // GUI-level only
            return;
        }
        BufferedOutputStream output = null;
        OutputStreamWriter writer = null;
        try {
            String homeDirName = System.getProperty("user.home");
            // Overwrites the same home-directory file that loadInternal reads, encoded as UTF-8.
            File file = new File(homeDirName + "/nxj.dat");
            FileOutputStream outputStream = new FileOutputStream(file);
            output = new BufferedOutputStream(outputStream);
            writer = new OutputStreamWriter(output, "UTF8");
            store(writer);
            // Closing here flushes the buffered data. Setting writer to null tells the finally
            // block the stream is already closed, so it closes only after a failure.
            writer.close();
            writer = null;
            output = null;
        } catch (java.io.IOException e) {
            // An IOException is shown in the frame and the method returns normally.
            IDE.theFrame.displayError(IDEMsg.getMessage("UnableToWriteProfile", new Object[] {e.toString()}));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable e) {}
                writer = null;
            }
        }
    }

    /**
     * Store the the properties.
     */
    static void store(Writer writer) throws IOException {
        int i;
        // Save the window position and split pane divider locations
        if (IDE.theFrame.isVisible()) {
            // Bounds are taken only when the window is not maximized, so the saved rectangle stays
            // the last normal size.
            isMaximized =
                (IDE.theFrame.getExtendedState() & IDE.theFrame.MAXIMIZED_BOTH) != 0;
            if (!isMaximized) {
                windowRect = IDE.theFrame.getBounds();
            }
            innerSplit = IDE.theFrame.getInnerSplitPaneDividerLocation();
            outerSplit = IDE.theFrame.getOuterSplitPaneDividerLocation();
        }
        // Arrays are cut to the current limits, keeping the first entries; maxFiles 3 with 5
        // remembered files keeps the first 3.
        if (rememberedFiles.length > maxFiles) {
            String[] files = new String[maxFiles];
            System.arraycopy(rememberedFiles, 0,
                             files, 0, maxFiles);
            rememberedFiles = files;
        }
        if (rememberedProjects.length > maxProjects) {
            String[] files = new String[maxProjects];
            System.arraycopy(rememberedProjects, 0,
                             files, 0, maxProjects);
            rememberedProjects = files;
        }
        // Save the index of the selected browser tab
        leftHandPanelTab = IDE.theFrame.browserNotebook.getSelectedIndex();
        // currentFileIndex is the position of the selected frame within getAllFrames, or -1 when
        // none is selected.
        InternalFrame[] frames = IDE.theFrame.getAllFrames();
        InternalFrame curFile = IDE.theFrame.getSelectedFrame();
        currentFileIndex = -1;
        for (i = 0; i < frames.length; i++) {
            if (frames[i] == curFile) {
                currentFileIndex = i;
                break;
            }
        }
        // Add the current expanded nodes.
        String expandedNodes = Browser.theBrowser.getExpandedNodes();
        // Store the IDE information.
        startElement(writer, IDEINFO);
        // The root element has no attributes; every setting follows as a child element.
        writer.write('>');
        startElement(writer, WINDOW_INFO);
        addAttribute(writer, MAXIMIZED, isMaximized);
        addAttribute(writer, XPOS, windowRect.x);
        addAttribute(writer, YPOS, windowRect.y);
        addAttribute(writer, WIDTH, windowRect.width);
        addAttribute(writer, HEIGHT, windowRect.height);
        addAttribute(writer, INNER, innerSplit);
        addAttribute(writer, OUTER, outerSplit);
        addAttribute(writer, LEFTHAND_TAB, leftHandPanelTab);
        addAttribute(writer, CURRENT_FILE, currentFileIndex);
        addAttribute(writer, SHOW_GRID, showGrid);
        addAttribute(writer, SNAP_TO_GRID, snapToGrid);
        addAttribute(writer, STANDARD_ORDER, standardFieldOrder);
        addAttribute(writer, GRID_SIZE, gridSize);
        addAttribute(writer, CHAR_GRID_SIZE, charGridSize);
        addAttribute(writer, MAX_FILES, maxFiles);
        addAttribute(writer, MAX_PROJECTS, maxProjects);
        // defaultActions goes into one attribute as name=number pairs separated by ';'.
        addAttribute(writer, DEFAULT_ACTIONS, defaultActions);
        addAttribute(writer, PRESERVE_ASPECT_RATIO, preserveAspectRatio);
        addAttribute(writer, AUTO_RESIZE_COLUMNS, autoResizeColumns);
        writer.write('>');
        endElement(writer, WINDOW_INFO);
        // Store the currently open files
        for (i = 0; i < frames.length; i++) {
            InternalFrame frame = frames[i];
            // Frames without a browser node are skipped; notebook frames record their selected tab
            // and others -1.
            if(frame.getBrowserNode() != null){
                String filename = frame.getBrowserNode().getFilePath();
                int tabIndex = -1;
                startElement(writer, OPEN_FILE);
                addAttribute(writer, NAME, filename);
                if (frame instanceof InternalNotebookFrame) {
                    tabIndex =
                        ((InternalNotebookFrame) frame).getSelectedIndex();
                }
                addAttribute(writer, INDEX, tabIndex);
                writer.write('>');
                endElement(writer, OPEN_FILE);
            }
        }
        // Every default action is written, including unbound ones, which get is-null="true" and no
        // code, so loading removes them rather than restoring the default.
        Iterator iter = getDefaultKeyStrokes().keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            KeyStroke keyStroke = (KeyStroke) keyStrokeMap.get(name);
            startElement(writer, KEYSTROKE);
            addAttribute(writer, NAME, name);
            addAttribute(writer, IS_NULL, keyStroke == null);
            if (keyStroke != null) {
                addAttribute(writer, CODE, keyStroke.getKeyCode());
                addAttribute(writer, MODIFIERS, keyStroke.getModifiers());
            }
            writer.write('>');
            endElement(writer, KEYSTROKE);
        }
        // Store the current preferences
        startElement(writer, PREFERENCES);
        addAttribute(writer, EDITOR_FAMILY, editorFontFamily);
        addAttribute(writer, EDITOR_SIZE, editorFontSize);
        addAttribute(writer, PRINT_FAMILY, printerFontFamily);
        addAttribute(writer, PRINT_SIZE, printerFontSize);
        addAttribute(writer, PRINT_LINES, printLineNumbers);
        addAttribute(writer, SORT_ALPHA, sortOutlineAlphabetically);
        addAttribute(writer, TAB_SIZE, tabSize);
        addAttribute(writer, SHIFT_WIDTH, shiftWidth);
        addAttribute(writer, AUTO_INDENT, autoIndent);
        addAttribute(writer, LINE_NUMBERS, lineNumbers);
        addAttribute(writer, CONTROL_CENTER, controlCenter);
        addAttribute(writer, CONTROL_CENTER_USER_NAME,
                    controlCenterUserName);
        // Passwords go through addEncrypted, so the file holds the prefixed hex form.
        addEncrypted(writer, CONTROL_CENTER_PASSWORD,
            controlCenterPassword);
        addAttribute(writer, CONTROL_CENTER_REALM, controlCenterRealm);

        addAttribute(writer, SERVER_USER, serverUser);
        addEncrypted(writer, SERVER_PASSWORD, serverPassword);
        addAttribute(writer, GENERATE_WAR, generateWAR);                
        addAttribute(writer, PROMPT_DELETE, promptForDelete);
        addAttribute(writer, PROMPT_PRIVATE, promptForCheckinPrivate);
        addAttribute(writer, PROMPT_SAVE, promptForSave);
        addAttribute(writer, DO_SAVE, doSave);
        addAttribute(writer, CURRENT_PROJ, currentProject);
        // The local expandedNodes declared above hides the static field, so the browser's current
        // value is written while the field keeps what was loaded.
        addAttribute(writer, EXPANDED_NODES, expandedNodes);
        addAttribute(writer, CURRENT_LOCALE, currentLocale);
        addAttribute(writer, MERGE_PROPERTIES, mergeProperties);
        addAttribute(writer, SECURITY_MANAGER_PROPERTIES, securityManagerProperties);
        addAttribute(writer, CVS_PROPERTIES, defaultCVSProperties);
        addAttribute(writer, DOUBLE_CLICK, doubleClickToOpen);
        addAttribute(writer, SHOW_GEN, showGeneratedCode);
        addAttribute(writer, NAME_CONFLICTS, nameConflictWarnings);
        addAttribute(writer, COMPILE_SUBCLASSES, compileSubclasses);
        addAttribute(writer, SCROLL_DESKTOP, scrollDesktop);
        addAttribute(writer, MAX_ERRORS, maxErrors);
        addAttribute(writer, SHOW_WARNINGS, showWarnings);
        addAttribute(writer, SHOW_DEPRECATED, showDeprecated);
        addAttribute(writer, ENABLE_JDK_1_5, enableJDK1_5);
        writer.write('>');
        endElement(writer, PREFERENCES);
        // Store the default colors
        for (i = 0; i < editorColors.length; i++) {
            String colorName = ColorChooser.colorToString(editorColors[i]);
            startElement(writer, COLOR);
            addAttribute(writer, VALUE, colorName);
            addAttribute(writer, INDEX, i);
            writer.write('>');
            endElement(writer, COLOR);
        }
        // Save the search strings
        startElement(writer, SEARCH);
        addAttribute(writer, FILE_PATTERN, filePattern);
        addAttribute(writer, START_DIR, startDir);
        // The search and replace strings are escaped here and again in addAttribute. On load the
        // parser undoes one layer and getStringAttribute's unescape the other.
        addAttribute(writer, SEARCH_STRING, escape(searchString));
        addAttribute(writer, REPLACE_STRING, escape(replaceString));
        addAttribute(writer, MATCH_CASE, matchCase);
        addAttribute(writer, CLOSE_AFTER_FIND, closeAfterFind);
        addAttribute(writer, WHOLE_WORD, wholeWord);
        addAttribute(writer, SEARCH_SUBDIRS, searchSubdirs);
        addAttribute(writer, PATTERN_MATCH, patternMatch);
        addAttribute(writer, SHOW_RENAME, showRenameToPrivate);
        addAttribute(writer, SHOW_BLANKS, showSelectorWithBlanks);
        addAttribute(writer, SHOW_PERCENTAGE, showPercentagePopup);
        addAttribute(writer, ASK_INCLUDE_JARS, askIncludeJars);
        addAttribute(writer, LAST_LOG, lastLogFile);
        // Stored as a logical path so the search element's handler can expand it against the work
        // or home folder of the next run.
        addAttribute(writer, PROJECT_DIR, getLogicalPath(projectDir));
        addAttribute(writer, EMIT_COMMENTS, emitComments);
        addAttribute(writer, PARSE_SOURCE, parseSource);
        addAttribute(writer, RENAME_REFERENCES, renameReferences);
        addAttribute(writer, SHOW_RENAME_REFERENCES, showRenameReferences);
        addAttribute(writer, AUTO_COMPLETE_AFTER_DOT, autoCompleteAfterDot);
        addAttribute(writer, APPEND_LOG, appendToLog);
        writer.write('>');
        endElement(writer, SEARCH);
        // Save the search strings
        for (i = 0; i < rememberedSearches.length; i++) {
            startElement(writer, CACHED_SEARCH);
            addAttribute(writer, VALUE, rememberedSearches[i]);
            writer.write('>');
            endElement(writer, CACHED_SEARCH);
        }
        // Save the replace strings
        for (i = 0; i < rememberedReplacements.length; i++) {
            startElement(writer, CACHED_REPLACE);
            addAttribute(writer, VALUE, rememberedReplacements[i]);
            writer.write('>');
            endElement(writer, CACHED_REPLACE);
        }
        // Save the opened filenames.
        for (i = 0; i < rememberedFiles.length; i++) {
            startElement(writer, CACHED_FILE);
            addAttribute(writer, VALUE, rememberedFiles[i]);
            writer.write('>');
            endElement(writer, CACHED_FILE);
        }
        // Save the opened projects.
        for (i = 0; i < rememberedProjects.length; i++) {
            startElement(writer, CACHED_PROJECT);
            addAttribute(writer, VALUE, rememberedProjects[i]);
            writer.write('>');
            endElement(writer, CACHED_PROJECT);
        }
        // Save the opened directories.
        for (i = 0; i < rememberedDirectories.length; i++) {
            startElement(writer, CACHED_DIR);
            addAttribute(writer, VALUE, rememberedDirectories[i]);
            writer.write('>');
            endElement(writer, CACHED_DIR);
        }
        for (i = 0; i < rememberedPatterns.length; i++) {
            startElement(writer, CACHED_PATTERN);
            addAttribute(writer, VALUE, rememberedPatterns[i]);
            writer.write('>');
            endElement(writer, CACHED_PATTERN);
        }
        // Save the login information to build hosts.
        iter = buildHostLoginMap.keySet().iterator();
        // One element per build host with its user and encrypted password.
        while (iter.hasNext()) {
            String name = (String) iter.next();
            Properties buildLoginInfo = (Properties) buildHostLoginMap.get(name);
            startElement(writer, BUILD_HOST_LOGIN);
            addAttribute(writer, BUILD_HOST, name);
            addAttribute(writer, BUILD_USER,
                         buildLoginInfo.getProperty(BUILD_USER));
            addEncrypted(writer, BUILD_PASS,
                         buildLoginInfo.getProperty(BUILD_PASS));
            writer.write('>');
            endElement(writer, BUILD_HOST_LOGIN);
        }
        // Save the database connection passwords.
        if (Project.currentProject != null) {
            // Passwords are written only while a project is open. Each key is split at its first
            // tab back into project and user, and keys without a tab are skipped.
            for (iter = databasePasswords.keySet().iterator(); iter.hasNext(); ) {
                String connection = (String) iter.next();
                int index = connection.indexOf(CONNECTION_DELIMITER);
                if (index == -1) {
                    continue;
                }
                String project = connection.substring(0, index);
                String user = connection.substring(index + 1);
                String pass = (String) databasePasswords.get(connection);
                startElement(writer, DB_PASSWORD);
                addAttribute(writer, PROJECT, project);
                addAttribute(writer, CONNECTION, user);
                addEncrypted(writer, USER_PWD, pass);
                writer.write('>');
                endElement(writer, DB_PASSWORD);
            }
        }
        
        if (appServerConnection != null) {
            // The user and password are kept as "user/password", encrypted like the other passwords.
            String appServerUser = appServerConnection.user + '/' + appServerConnection.password;
            // User and password are joined with '/' and written as one encrypted userpwd
            // attribute.
            startElement(writer, APP_SERVER_CONNECTION);
            addAttribute(writer, APP_SERVER_TYPE, appServerType);
            addAttribute(writer, NAME, appServerConnection.name);
            addAttribute(writer, PATH, appServerConnection.path);
            addAttribute(writer, DBJAR, appServerConnection.jarName);
            addAttribute(writer, DBTYPE, appServerConnection.type);
            addAttribute(writer, DRIVER, appServerConnection.driverName);
            addAttribute(writer, URL, escape(appServerConnection.url));
            addEncrypted(writer, USER_PWD, appServerUser);
            writer.write(">\n");
            endElement(writer, APP_SERVER_CONNECTION);
        }
        
        if (appServerProperties != null) {
            // Each property becomes an attribute named after its key. The credentials value is
            // written encrypted and the rest plainly; startElement reads them back by walking all
            // attributes.
            startElement(writer, APP_SERVER_PROPERTIES);
            Iterator it = appServerProperties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key.equals("java.naming.security.credentials")) {
                    addEncrypted(writer, key, value);
                } else {
                    addAttribute(writer, key, value);
                }
            }
            writer.write(">\n");
            endElement(writer, APP_SERVER_PROPERTIES);
        }
        
        // Closes the root; every element above is already closed, so the file is a single
        // well-formed tree.
        endElement(writer, IDEINFO);
    }

    /**
     * Un-escape the <, >, & and " characters
     */
    private static String unescape(String string) {
        // Only the four entities that escape produces are recognised; any other '&' sequence, such
        // as "&#60;", is copied through unchanged.
        char chars [] = string.toCharArray();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            // Each length guard keeps chars[i + k] inside the array before the entity is compared.
            // A truncated "&lt" at the end of the string is copied through unchanged.
            if (i <= chars.length - 4 &&
                ch == '&' && chars[i + 1] == 'l' &&
                chars[i + 2] == 't' && chars[i + 3] == ';') {
                buffer.append('<');
                // Skips the rest of the entity. The loop's own i++ steps past the final ';', so
                // "&lt;" moves i on by four in total.
                i += 3;
            } else if (i <= chars.length - 4 &&
                       ch == '&' && chars[i + 1] == 'g' &&
                       chars[i + 2] == 't' && chars[i + 3] == ';') {
                buffer.append('>');
                i += 3;
            } else if (i <= chars.length - 5 &&
                       ch == '&' && chars[i + 1] == 'a' &&
                       chars[i + 2] == 'm' && chars[i + 3] == 'p' &&
                       chars[i + 4] == ';') {
                buffer.append('&');
                i += 4;
            } else if (i <= chars.length - 6 &&
                       ch == '&' && chars[i + 1] == 'q' &&
                       chars[i + 2] == 'u' && chars[i + 3] == 'o' &&
                       chars[i + 4] == 't' && chars[i + 5] == ';') {
                buffer.append('"');
                i += 5;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
    
    /**
     * Get the build host user.
     */
    public static String getBuildHostUser(String buildHost) {
        // Null for a host with no stored login.
        Properties props = (Properties) buildHostLoginMap.get(buildHost);
        if (props != null) {
            return props.getProperty(BUILD_USER);
        } else {
            return null;
        }
    }

    /**
     * Get the build host password.
     */
    public static String getBuildHostPass(String buildHost) {
        // Null for a host with no stored login; the value is the decrypted password held in
        // memory.
        Properties props = (Properties) buildHostLoginMap.get(buildHost);
        if (props != null) {
            return props.getProperty(BUILD_PASS);
        } else {
            return null;
        }
    }

    /**
     * Set the build host user and password.
     */
    public static void setBuildHostUserPass(String buildHost, String user, String pass) {
        // Replaces any stored entry for the host; store writes it with the password encrypted.
        Properties props = new Properties();
        props.setProperty(BUILD_USER, user);
        props.setProperty(BUILD_PASS, pass);
        buildHostLoginMap.put(buildHost, props);
    }

    /**
     * Returns controlCenter, which StartupRunnable may reassign on another thread during start-up.
     */
    public static String getControlCenterName() {
        return controlCenter;
    }

    /**
     * Runs on the background thread started by loadInternal and replaces controlCenter with an
     * equal string built through a StringBuilder.
     */
    class StartupRunnable implements Runnable {
        public void run() {
            controlCenter = new StringBuilder(controlCenter).toString();
        }
    }

}
