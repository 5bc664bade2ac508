package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UJPopupMenu;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;

import net.sf.pizzacompiler.compiler.AST;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {

    static class CacheEntry {
        EditorPanel editor;
        OutlineNode root;
        OutlineNode outlineRoot;
        Position[] errorPositions;
        ArrayList nodes;
        /**
         * Copies of the tree's per-file state, kept so the outline for an editor can be restored
         * without reparsing.
         */
        boolean needsPopulate;
        String packageName;

        public String toString() {
            // Combines the identity hash of the editor with its path, so two editors showing the
            // same path still print differently.
            return editor.hashCode() + " " + editor.path;
        }

    }

    static class NameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            OutlineNode n1 = (OutlineNode)o1;
            OutlineNode n2 = (OutlineNode)o2;
            // Case-sensitive ordering through String.compareTo, so upper-case names sort before
            // lower-case ones.
            return n1.getName().compareTo(n2.getName());
        }
    }

    static class PackageOrClassName implements Serializable {
        String name;
        boolean isClass;
        PackageOrClassName(String name, boolean clas) {
            this.name = name;
            isClass = clas;
        }

        /**
         * Two names are equal only when both the text and the isClass flag match, so a package and
         * a class with the same name stay distinct as set or map keys.
         */
        public boolean equals(Object o) {
            if (o == null || (!(o instanceof PackageOrClassName))) {
                return false;
            }
             PackageOrClassName n = (PackageOrClassName)o;
             return name.equals(n.name) && isClass == n.isClass;
        }

        public int hashCode() {
            // Hashes on the name alone; a package and a class with the same name share a bucket
            // and are then told apart by equals.
            return name.hashCode();
        }

        /**
         * Reads fields in the same order and with the same encodings as writeObject writes them;
         * the two methods must change together. writeUTF cannot write a name whose encoded form
         * exceeds 65535 bytes.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            name = in.readUTF();
            isClass = in.readBoolean();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeUTF(name);
            out.writeBoolean(isClass);
        }
    }

    static class PositionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof OutlineNode) {
                OutlineNode n1 = (OutlineNode)o1;
                OutlineNode n2 = (OutlineNode)o2;
                // Offsets are subtracted rather than compared, so the sign is correct only while
                // the difference fits in an int; document offsets stay far below that limit. Both
                // arguments must be OutlineNode, or both AST: the branch is chosen from the first
                // argument alone and a mixed pair fails the cast.
                return n1.position.getOffset() - n2.position.getOffset();
            }
            else {
                AST a1 = (AST)o1;
                AST a2 = (AST)o2;
                return a1.pos - a2.pos;
            }
        }
    }

    // orders AST nodes by position, nodes at the same position by their nesting level
    static class PositionAndLevelComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            AST a1 = (AST)o1;
            AST a2 = (AST)o2;
            if (a1.pos == a2.pos) {
                // Reads the level map of the shared static instance rather than any particular
                // tree, so theTree must be set and astToLevel filled for every compared node
                // before sorting. A node missing from the map yields null and fails on intValue.
                Integer i1 = (Integer)theTree.astToLevel.get(a1);
                Integer i2 = (Integer)theTree.astToLevel.get(a2);
                // At the same position the smaller level sorts first, e.g. levels 2 and 5 give -3,
                // so the node at level 2 comes before the one at level 5.
                return i1.intValue() - i2.intValue();
            }
            return a1.pos - a2.pos;
        }
    }

    // non-component nodes come first, then ordered by position
    static class TypeAndPositionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            OutlineNode n1 = (OutlineNode)o1;
            OutlineNode n2 = (OutlineNode)o2;
            // Two nodes of the same kind are ordered by document offset. Otherwise the component
            // node compares greater, so every non-component node precedes every component
            // regardless of offset.
            if (n1.isComponent() == n2.isComponent()) {
                return n1.position.getOffset() - n2.position.getOffset();
            }
            else if (n1.isComponent()){
                return 1;
            }
            else {
                return -1;
            }
        }
    }


    private Tree tree;
    private AST.TopLevel parseTree;
    private OutlineNode outlineRoot;
    private String rootClass;
    private EditorDocument document;
    private EditorPanel editor;
    private EditorTextArea textarea;
    private ArrayList nodes;
    private boolean populating;

    private boolean jbiz;
    private boolean isForm;
    private boolean isService;
    private boolean isActivityForm;

    private JPopupMenu popupMenu = new UJPopupMenu();
    private boolean selectFromLayout;
    private boolean selectingFromOutline;
    private boolean replacingSelection;
    /**
     * Static, so the flag is shared by every instance rather than kept per tree.
     */
    private static boolean changingCaret;

    private boolean traceIns;
    private boolean traceCache;
    private boolean traceFind;

    private boolean traceAST;
    private boolean traceLowestAST;
    private boolean traceCompletion;

    /**
     * A null value shows trace output for every file.
     */
    private String traceFilterName = null; // other than null, only appropriate trace will be shown for this filename

    private int findLevel; // used in finding lowest AST for a tree position

    private String toplevelClass;
    private String packageName;

    private ArrayList errorNodes = new ArrayList();
    private Position[] errorPositions = new Position[0];

    private Stack tagStack = new Stack();

    private Position highlightPosition;

    private boolean needsPopulate;
    private boolean needsFullAnalysis;

    private String classpath;
    private boolean forceImmediate; // ==> don't perform in background

  // tree manager related vars
    private AST[] sortedASTNodes = new AST[0];
    /**
     * Above this node count the outline switches from the editor-based algorithms to the raw
     * tree-manager ones.
     */
    private int maxNodes = 3000; // this is the maximum number of nodes in tree manager for which our regular editor based algorithms work. above this we use raw TM based algorithms.

    /**
     * Filled for the AST nodes of the current tree; PositionAndLevelComparator reads astToLevel
     * through theTree.
     */
    private HashMap astToParent = new HashMap();
    private HashMap astToLevel = new HashMap();

    private HashMap classToProperties = new HashMap(); // maps class names to HashMap of property name to setter/getter AST nodes
    private HashMap classToToolTips = new HashMap(); // maps class names to HashMap of constant names to description
    private HashMap methodsToToolTips = new HashMap(); //maps method names to descriptions
    private HashSet jbizMethodNames = new HashSet(); // names of jbiz methods

    private long lastChangeTime;
    private String prevCompilerClasspath;

    /**
     * Bounded by MAX_CACHE, which caps how many per-editor trees are kept.
     */
    private ArrayList lruList = new ArrayList();
    private ArrayList softReferences = new ArrayList();
    private CacheEntry currentCacheEntry;

    private boolean insertFieldEnabled = true;

    private Set errorFiles = new HashSet();

    // for creating javadoc
    private boolean creatingJavadoc;
    private HashSet parsedClasses = new HashSet();
    private static HashMap classNameToPizzaType = new HashMap(); // maps from Java class name to pizza type


    private PackageOrClassName[] packagesAndClasses;

    private static final String pathSeparator = System.getProperty("path.separator");

    private static final NameComparator NAME_COMPARATOR = new NameComparator();
    private static final PositionComparator POSITION_COMPARATOR = new PositionComparator();
    private static final TypeAndPositionComparator TYPE_AND_POSITION_COMPARATOR = new TypeAndPositionComparator();
    private static final PositionAndLevelComparator POSITION_AND_LEVEL_COMPARATOR = new PositionAndLevelComparator();
    /**
     * Single shared instance used by the static comparators.
     */
    public static OutlineTree theTree;

    private static final HashSet methods = new HashSet();
    private static final HashSet javaMethods;
    private static final HashMap javaMethodToMethod;
    private static final HashSet functions = new HashSet();
    private static final HashSet localFunctions = new HashSet();

    /**
     * Node type codes; NTYPES is one past the highest code and sizes the per-type tables.
     */
    static final int OUTLINE_ROOT = 0;
    static final int FIELD = 1;
    static final int DATA_VIEW = 2;
    static final int METHOD = 3;
    static final int COMMAND = 4;
    static final int FUNCTION = 5;
    static final int TAB_SET = 6;
    static final int TAB = 7;
    static final int BOX = 8;
    static final int REP_AREA = 9;
    static final int TABLE = 10;
    static final int CELL = 11;
    static final int BUTTON = 12;
    static final int IMAGE_BUTTON = 13;
    static final int IMAGE = 14;
    static final int LABEL = 15;
    static final int DYNAMIC_TEXT = 16;
    static final int STYLED_TEXT = 17;
    static final int LINE = 18;
    static final int LINK = 19;
    static final int CHOOSER = 20;
    static final int IFRAME = 21;
    static final int NAVBAR = 22;
    static final int JAVASCRIPT = 23;
    static final int MENU = 24;
    static final int TREE = 25;
    static final int ACTIVITY_FORM = 26;
    static final int JAVA_CLASS = 27;
    static final int JAVA_METHOD = 28;
    static final int VARIABLE = 29;
    static final int ROOT = 30;
    static final int ERROR_ROOT = 31;
    static final int ERROR = 32;
    static final int SERVICE = 33;
    static final int NTYPES = 34;


    public static final int[] projectTypeToType;

    private static final String[] fieldClassNames;

    private static final Class[] typesToClasses;

    private static final String[] typesToClassNames;

    private static final int[] trimTypes;

    private static final Class[] trimClasses;

    private static final String[] containerClassNames;

    private static final String[] listenerClasses;

    private static final String MGR_PACKAGE = "com.torrovo.nxj.mgr";


    static final String NEXT_FORM_METHOD = "evaluateNextFormCondition";
    static final String NEXT_FORM_HEADER = "boolean evaluateNextFormCondition";
    static final String TRANSLATION_METHOD = "getInputTranslation";
    static final String TRANSLATION_HEADER = "String getInputTranslation";
    static final String INPUT_VALID_METHOD = "isInputValid";
    static final String INPUT_VALID_HEADER = "boolean isInputValid";
    static final String HIDE_WHEN_METHOD = "hideWhen";
    static final String HIDE_WHEN_HEADER = "boolean hideWhen";

    static final String COMPUTED_VALUE_METHOD = "getComputedValue";
    static final String COMPUTED_VALUE_HEADER = "String getComputedValue";
    static final String WINDOW_TITLE_METHOD = "getWindowTitle";
    static final String WINDOW_TITLE_HEADER = "String getWindowTitle";

    static final String ON_UPLOAD_METHOD = "ON UPLOAD";
    static final String WHEN_UPLOAD_METHOD = "WHEN UPLOAD COMPLETE";

    static final String ON_EXPAND_METHOD = "ON EXPAND";

    static final String BEFORE_ACTIVITY_METHOD = "BEFORE COMPLETE ACTIVITY";
    static final String AFTER_ACTIVITY_METHOD = "AFTER COMPLETE ACTIVITY";

    static final String FIND_METHOD = "find";
    static final String INSERT_METHOD = "insert";
    static final String UPDATE_METHOD = "update";
    static final String DELETE_METHOD = "delete";
    static final String REFRESH_METHOD = "refreshRow";
    static final String CLOSE_METHOD = "close";


    static final String DEFAULT_VALUE_METHOD = "getDefaultValue";
    static final String DEFAULT_VALUE_HEADER = "String getDefaultValue";


    private static final HashSet headers;


    private static final String[] iconNames;

    private static final boolean TRACE = false;
    private static final boolean STACK_TRACE = false;
    private static final HashSet[] supportedMethods;


    private static final HashSet activityMethods;
    private static final HashSet serviceMethods;
    private static final HashMap dataServiceTips;

    static final String[] typeNames;

    public static final String FIELD_PREFIX = "FIELD ";
    public static final String DATA_VIEW_PREFIX = "DATA VIEW ";
    public static final String FORM_PREFIX = "FORM ";
    public static final String ACTIVITY_FORM_PREFIX = "ACTIVITY FORM ";
    public static final String APP_PREFIX = "APPLICATION ";
    public static final String FUNCTION_PREFIX = "BUSINESS RULE ";
    public static final String TAB_SET_PREFIX = "TAB SET ";
    public static final String TAB_PREFIX = "TAB ";
    public static final String FIELDSET_PREFIX = "BOX ";
    public static final String REP_AREA_PREFIX = "REPEATING AREA ";
    public static final String TABLE_PREFIX = "TABLE ";
    public static final String CELL_PREFIX = "CELL ";
    public static final String BUTTON_PREFIX = "NXJ BUTTON ";
    public static final String IMAGE_BUTTON_PREFIX = "NXJ IMAGE BUTTON ";
    public static final String IMAGE_PREFIX = "NXJ IMAGE ";
    public static final String LABEL_PREFIX = "NXJ LABEL ";
    public static final String DYNAMIC_TEXT_PREFIX = "NXJ DYNAMIC TEXT ";
    public static final String STYLED_TEXT_PREFIX = "NXJ STYLED TEXT BOX ";
    public static final String LINK_PREFIX = "NXJ LINK ";
    public static final String LINE_PREFIX = "NXJ LINE ";
    public static final String CHOOSER_PREFIX = "NXJ FILE CHOOSER ";
    public static final String IFRAME_PREFIX = "NXJ IFRAME ";
    public static final String NAVBAR_PREFIX = "NXJ NAVIGATION BAR ";
    public static final String JAVASCRIPT_PREFIX = "NXJ JAVASCRIPT ";
    public static final String MENU_PREFIX = "NXJ MENU ";
    public static final String TREE_PREFIX = "NXJ TREE ";
    public static final String COMMAND_PREFIX = "COMMAND ";
    public static final String SERVICE_PREFIX = "SERVICE ";


    private static final String EDITOR_HELP_PREFIX = "EDITOR_HELP_";

    private static final String COMMAND_METHOD = "COMMAND";

    private static final String[] containerPrefixes;

    private static final HashMap nodePrefixToType;

    private static final String[] typeToNodePrefix;


    private static boolean SHOW_VARIABLES;

   private static final String[] projectTypeToPrefix;


    private static final String NXJ_VARIABLE = "com.torrovo.nxj.mgr.datatypes.NXJVariable";
    private static final String NXJ_FORM = "com.torrovo.nxj.mgr.NXJForm";
    private static final String NXJ_SERVICE = "com.torrovo.nxj.mgr.datatypes.NXJService";
    private static final String NXJ_COMMAND = "com.torrovo.nxj.mgr.NXJCommand";

    private static final HashSet variableGetters;

    private static final String[] beanPrefix;


    private static final String[] nxjFieldClasses;

    private static final String[] undocumentedNXJPackageNames;

    private static final int MAX_CACHE = 4; // cache this many trees at max
    private static final String NAME_FILE;


    private static final int[] javadocTypes;

    private static final String[] javadocIcons;

    static final boolean traceCommands;

}
