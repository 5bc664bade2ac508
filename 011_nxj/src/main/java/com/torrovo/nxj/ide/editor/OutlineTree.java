/*
 * Builds the outline tree shown beside the script editor and reuses the same analysis for code
 * completion, go-to-definition, tooltips and the text edits that the layout designer requests.
 * populate and populateImmediately parse the editor text with the Pizza compiler, or scan its
 * tokens when source parsing is off, turn the result into OutlineNode objects, flatten them into
 * the position-ordered nodes list and index AST nodes by position and parent. The current editor,
 * document, nodes, outlineRoot and parseTree fields are shared state, and methods that need
 * current data call ensureUpToDate before reading them. Recent outlines are cached per editor, and
 * a background thread refreshes the tree after typing pauses.
 */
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
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.mgr.NXJBox;
import com.torrovo.nxj.mgr.NXJCommand;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJRepeatingArea;
import com.torrovo.nxj.mgr.NXJTabPage;
import com.torrovo.nxj.mgr.NXJTabSet;
import com.torrovo.nxj.mgr.datatypes.NXJAmountField;
import com.torrovo.nxj.mgr.datatypes.NXJBinaryField;
import com.torrovo.nxj.mgr.datatypes.NXJBooleanField;
import com.torrovo.nxj.mgr.datatypes.NXJButtonControl;
import com.torrovo.nxj.mgr.datatypes.NXJButtonImpl;
import com.torrovo.nxj.mgr.datatypes.NXJDateField;
import com.torrovo.nxj.mgr.datatypes.NXJDateTimeField;
import com.torrovo.nxj.mgr.datatypes.NXJDynamicTextControl;
import com.torrovo.nxj.mgr.datatypes.NXJDynamicTextImpl;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJFloatField;
import com.torrovo.nxj.mgr.datatypes.NXJIframeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJImageButtonControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageButtonImpl;
import com.torrovo.nxj.mgr.datatypes.NXJImageControl;
import com.torrovo.nxj.mgr.datatypes.NXJImageImpl;
import com.torrovo.nxj.mgr.datatypes.NXJJavascriptControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLabelControl;
import com.torrovo.nxj.mgr.datatypes.NXJLabelImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLineControl;
import com.torrovo.nxj.mgr.datatypes.NXJLineImpl;
import com.torrovo.nxj.mgr.datatypes.NXJLinkControl;
import com.torrovo.nxj.mgr.datatypes.NXJLinkImpl;
import com.torrovo.nxj.mgr.datatypes.NXJMenuControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJNavigationBarControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJNumericField;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;
import com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxControl;
import com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxImpl;
import com.torrovo.nxj.mgr.datatypes.NXJTextField;
import com.torrovo.nxj.mgr.datatypes.NXJTimeField;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import java.util.Iterator;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import com.torrovo.nxj.compiler.util.editor.Variable;
import com.torrovo.nxj.ide.layout.TagManager;
import java.util.Arrays;
import java.util.Collection;
import net.sf.pizzacompiler.compiler.FunSymbol;
import net.sf.pizzacompiler.compiler.Type;
import com.torrovo.nxj.ide.BackgroundHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.MultilineNoticeBox;
import com.torrovo.nxj.ide.layout.FormInfoReader;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.Locale;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.tree.TreePath;
import net.sf.pizzacompiler.compiler.Main;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.FunctionInternalFrame;
import com.torrovo.nxj.ide.InternalFrame;
import net.sf.pizzacompiler.compiler.Symbol;
import com.torrovo.nxj.ide.layout.ContentPane;
import com.torrovo.nxj.mgr.NXJSession;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import net.sf.pizzacompiler.compiler.ClassSymbol;
import net.sf.pizzacompiler.compiler.TypeSymbol;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Map;
import javax.swing.JScrollBar;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.util.VersionInfo;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.ImportExport;
import java.io.OutputStreamWriter;
import javax.swing.tree.DefaultTreeModel;
import com.torrovo.nxj.ide.NamedTreeNode;
import com.torrovo.nxj.ide.layout.PropertyPanel;
import javax.swing.Icon;
import javax.swing.event.TreeSelectionEvent;

/**
 * Acts as the selection listener of its own tree, as the compiler's error logger while a parse
 * runs, and as the Runnable that BackgroundHandler runs when project javadoc is created.
 */
public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {

    /**
     * Saved state of one editor's outline. populateImmediately stores one after every rebuild and
     * populateOutlineTree restores it when the user switches back to that editor, so no reparse is
     * needed; needsPopulate carries over whether that editor still had unprocessed edits when it
     * was left.
     */
    static class CacheEntry {
        EditorPanel editor;
        OutlineNode root;
        OutlineNode outlineRoot;
        Position[] errorPositions;
        ArrayList nodes;
        boolean needsPopulate;
        String packageName;

        public String toString() {
            return editor.hashCode() + " " + editor.path;
        }
        
        CacheEntry() {
        }

    }

    /**
     * Orders nodes by display name for the alphabetical outline; String.compareTo is
     * case-sensitive, so 'Zeta' sorts before 'alpha' because upper-case letters have lower
     * character codes.
     */
    static class NameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            OutlineNode n1 = (OutlineNode)o1;
            OutlineNode n2 = (OutlineNode)o2;
            return n1.getName().compareTo(n2.getName());
        }
    }

    /**
     * One entry of the completion index of package and class names. Equality covers both the name
     * and isClass, so a package and a class with the same dotted name are two entries, while
     * hashCode uses the name alone. The private stream methods write just a UTF name and a
     * boolean, the same layout installClasspath uses for its cache file.
     */
    static class PackageOrClassName implements Serializable {
        String name;
        boolean isClass;
        PackageOrClassName(String name, boolean clas) {
            this.name = name;
            isClass = clas;
        }

        public boolean equals(Object o) {
            if (o == null || (!(o instanceof PackageOrClassName))) {
                return false;
            }
             PackageOrClassName n = (PackageOrClassName)o;
             return name.equals(n.name) && isClass == n.isClass;
        }

        public int hashCode() {
            return name.hashCode();
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            name = in.readUTF();
            isClass = in.readBoolean();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeUTF(name);
            out.writeBoolean(isClass);
        }
    }

    /**
     * Compares two OutlineNodes by document offset, or two AST nodes by packed Pizza position; the
     * kind is decided from the first argument alone, so both arguments must be of the same kind.
     */
    static class PositionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 instanceof OutlineNode) {
                OutlineNode n1 = (OutlineNode)o1;
                OutlineNode n2 = (OutlineNode)o2;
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
        /**
         * Looks up depths through theTree.astToLevel, which buildSortedASTNodes fills before
         * sorting and clears right after, so this comparator only works inside that method. Deeper
         * nodes sort later, so the last node in a run of equal positions is the most deeply nested
         * one, which findLowsetLevelAST relies on.
         */
        public int compare(Object o1, Object o2) {
            AST a1 = (AST)o1;
            AST a2 = (AST)o2;
            if (a1.pos == a2.pos) {
                Integer i1 = (Integer)theTree.astToLevel.get(a1);
                Integer i2 = (Integer)theTree.astToLevel.get(a2);
                return i1.intValue() - i2.intValue();
            }
            return a1.pos - a2.pos;
        }
    }

    // non-component nodes come first, then ordered by position
    static class TypeAndPositionComparator implements Comparator {
        /**
         * For example a FIELD node at offset 100 and an event node at offset 500 sort with the
         * event first, since only component nodes go to the end; within each group the earlier
         * offset comes first.
         */
        public int compare(Object o1, Object o2) {
            OutlineNode n1 = (OutlineNode)o1;
            OutlineNode n2 = (OutlineNode)o2;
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


    /**
     * The Swing tree held by ScrollingTree; model replacement, selection, expansion, child
     * insertion and removal all go through it.
     */
    private Tree tree;
    /**
     * Pizza parse tree of the last full build of the current editor. It is set to null when an
     * outline is restored from the cache or the tree is cleared, and completion and gotoDefinition
     * return early while it is null.
     */
    private AST.TopLevel parseTree;
    /**
     * The node standing for the edited form or class; it is a child of the ROOT node placed in the
     * tree model, next to the optional Errors branch.
     */
    private OutlineNode outlineRoot;
    private String rootClass;
    private EditorDocument document;
    private EditorPanel editor;
    private EditorTextArea textarea;
    /**
     * Every outline node in pre-order with each node's children visited in offset order, as
     * produced by populateNodes or by the token scan. Many lookups walk it from the front and stop
     * at the first node that starts past an offset, so they depend on that ordering.
     */
    private ArrayList nodes;
    /**
     * Re-entry guard set while the tree is rebuilt or restored; populate, ensureUpToDate and
     * populateOutlineTree return at once while it is set, and valueChanged then skips
     * highlighting, editor activation and property panel updates.
     */
    private boolean populating;

    /**
     * True when the edited file ends in .fj. It switches the token scan between 'COMMAND' and
     * 'DEFINE COMMAND', adds keyword prefixes to node names, and makes ends and insertion points
     * come from brace matching (getJBizEndOffset, getJBizInsertionPoint) instead of sibling
     * offsets.
     */
    private boolean jbiz;
    /**
     * Derived from the layout panel's type in populateImmediately: isService for type 50,
     * isActivityForm for type 47, isForm for type 0 or an activity form. They decide which events
     * getSupportedMethods offers and whether base classes are parsed first.
     */
    private boolean isForm;
    private boolean isService;
    private boolean isActivityForm;

    private JPopupMenu popupMenu = new UJPopupMenu();
    /**
     * Set while the layout panel drives a selection, so valueChanged does not activate the editor.
     */
    private boolean selectFromLayout;
    /**
     * Set while valueChanged hands the selection to the property panel, so a resulting selectField
     * call does not select the node again.
     */
    private boolean selectingFromOutline;
    /**
     * Set during replace so isReadOnly and isReadOnly2 allow the programmatic edit and
     * valueChanged leaves the property panel alone.
     */
    private boolean replacingSelection;
    /**
     * Static because the static replace method sets it as well; while set, valueChanged neither
     * highlights the node nor activates the editor.
     */
    private static boolean changingCaret;

    /**
     * Trace switches for insertion points, cache hits and misses, and component lookup; each only
     * adds log output.
     */
    private boolean traceIns;
    private boolean traceCache;
    private boolean traceFind;

    /**
     * Trace switches for findAST, findLowsetLevelAST and completion; they only add log output.
     */
    private boolean traceAST;
    private boolean traceLowestAST;
    private boolean traceCompletion;

    private String traceFilterName = null; // other than null, only appropriate trace will be shown for this filename

    private int findLevel; // used in finding lowest AST for a tree position

    /**
     * File name of the edited source without directory or extension, for example 'Order' for a
     * path ending in Order.fj; outside .fj mode a class with this name is taken as the form root.
     */
    private String toplevelClass;
    /**
     * Package derived from the editor's project-relative path with the first directory dropped;
     * filterCompletions compares it with each completion's package for package-private access.
     */
    private String packageName;

    /**
     * Collected by logError while a parse runs and turned into the Errors branch by
     * populateImmediately, which makes a fresh list before each build.
     */
    private ArrayList errorNodes = new ArrayList();
    /**
     * Positions of the current errors sorted by offset, handed out by getErrorPositions and saved
     * in each cache entry.
     */
    private Position[] errorPositions = new Position[0];

    /**
     * Navigation history pushed by addTagStackEntry before jumps and popped by goBack.
     */
    private Stack tagStack = new Stack();

    /**
     * Position of the last outline highlight; recorded in tag entries so goBack can restore it.
     */
    private Position highlightPosition;

    /**
     * Set by populate and cleared after each build; ensureUpToDate, and through it the background
     * thread, rebuild while it is set.
     */
    private boolean needsPopulate;
    /**
     * Set when the last build parsed without attribution; ensureUpToDate(true) then rebuilds even
     * without new edits.
     */
    private boolean needsFullAnalysis;

    /**
     * Class path last indexed by installClasspath; an identical path skips the re-index.
     */
    private String classpath;
    private boolean forceImmediate; // ==> don't perform in background

  // tree manager related vars
    private AST[] sortedASTNodes = new AST[0];
    /**
     * buildSortedASTNodes uses it as the initial set capacity and raises it to the largest node
     * count seen.
     */
    private int maxNodes = 3000; // this is the maximum number of nodes in tree manager for which our regular editor based algorithms work. above this we use raw TM based algorithms.

    /**
     * Parent of each AST node, recorded by buildSortedASTNodes; findAST, completion and
     * gotoDefinition climb it to reach enclosing expressions, methods and classes.
     */
    private HashMap astToParent = new HashMap();
    /**
     * Depth of each AST node below the top level, needed only while sorting; buildSortedASTNodes
     * clears it afterwards.
     */
    private HashMap astToLevel = new HashMap();

    private HashMap classToProperties = new HashMap(); // maps class names to HashMap of property name to setter/getter AST nodes
    private HashMap classToToolTips = new HashMap(); // maps class names to HashMap of constant names to description
    private HashMap methodsToToolTips = new HashMap(); //maps method names to descriptions
    private HashSet jbizMethodNames = new HashSet(); // names of jbiz methods

    /**
     * Time of the last edit or rebuild; the background thread waits until more than one second has
     * passed since it.
     */
    private long lastChangeTime;
    private String prevCompilerClasspath;

    /**
     * Strong references to the four most recently used cache entries, oldest first, so their
     * outlines cannot be garbage collected; every entry also sits in softReferences.
     */
    private ArrayList lruList = new ArrayList();
    /**
     * Soft references to all cache entries; cleared references are pruned whenever the list is
     * walked.
     */
    private ArrayList softReferences = new ArrayList();
    /**
     * Entry of the outline now shown; populateOutlineTree saves needsPopulate into it before
     * switching editors.
     */
    private CacheEntry currentCacheEntry;

    /**
     * When false, insertField returns without writing anything.
     */
    private boolean insertFieldEnabled = true;

    /**
     * Files that reported errors while javadoc was being created; createJavadoc lists them at the
     * end.
     */
    private Set errorFiles = new HashSet();

    // for creating javadoc
    private boolean creatingJavadoc;
    /**
     * Base classes already parsed by parseBaseClassIfNeeded in this session, so each is parsed at
     * most once.
     */
    private HashSet parsedClasses = new HashSet();
    /**
     * It is cleared by parse whenever the compiler class path differs from the previous one.
     */
    private static HashMap classNameToPizzaType = new HashMap(); // maps from Java class name to pizza type


    /**
     * Index of package and class names built by installClasspath and searched by
     * getCompletionContextForPackagesAndClasses.
     */
    private PackageOrClassName[] packagesAndClasses;

    private static final String pathSeparator = System.getProperty("path.separator");

    private static final NameComparator NAME_COMPARATOR = new NameComparator();
    private static final PositionComparator POSITION_COMPARATOR = new PositionComparator();
    private static final TypeAndPositionComparator TYPE_AND_POSITION_COMPARATOR = new TypeAndPositionComparator();
    private static final PositionAndLevelComparator POSITION_AND_LEVEL_COMPARATOR = new PositionAndLevelComparator();
    /**
     * The one live instance, set by the constructor. Static code, the comparators, the background
     * thread and OutlineNode reach the instance's document, tree and flags through it.
     */
    public static OutlineTree theTree;

    /**
     * Event section names in lower case with spaces, as written in .fj source; the static block
     * derives the camel-case Java names from them.
     */
    private static final HashSet methods = new HashSet();
	/**
	 * Camel-case forms of the event names, e.g. 'afterAdd'; buildOutlineTree treats a method with
	 * such a name as an event.
	 */
	private static final HashSet javaMethods = new HashSet();
	/**
	 * Maps each camel-case name to the upper-case spaced name shown in the outline, e.g.
	 * 'afterAdd' to 'AFTER ADD'.
	 */
	private static final HashMap javaMethodToMethod = new HashMap();
    /**
     * Function declaration keywords; renameFile treats a line starting with one of them as a
     * rename target.
     */
    private static final HashSet functions = new HashSet();
    /**
     * Local function keywords; the token scan turns lines starting with one of them into 'Local
     * Function' nodes.
     */
    private static final HashSet localFunctions = new HashSet();

    /**
     * Outline node types. Each value indexes iconNames, typeNames, supportedMethods,
     * typesToClasses and typeToNodePrefix, and those arrays have NTYPES entries; type 0 is also
     * the type of form roots.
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
    /**
     * Number of node types; the per-type arrays are sized by it or written with exactly this many
     * entries, so a new type needs an entry in each of them.
     */
    static final int NTYPES = 34;


	// node type for each project entry type
	public static final int[] projectTypeToType = new int[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, 19, 1, 1, 16, 1,
			1, 1, 12, 1, 13, 18, 14, 10, 9, 8, 2, 7, 6, 21, 23, 22, 20, 1, 24,
			25, 0, 0, 0, 1, 0, 0 };

	/**
	 * Superclasses that make buildOutlineTree give a class the FIELD type, overriding any type
	 * chosen before.
	 */
	private static final String fieldClassNames[] = {
			NXJAmountField.class.getName(), NXJBinaryField.class.getName(),
			NXJBooleanField.class.getName(), NXJDateField.class.getName(),
			NXJDateTimeField.class.getName(), NXJFloatField.class.getName(),
			NXJNumericField.class.getName(), NXJStringField.class.getName(),
			NXJTextField.class.getName(), NXJTimeField.class.getName() };

	/**
	 * Runtime class for each node type, filled in the static block; entries for METHOD, FUNCTION,
	 * ACTIVITY_FORM and SERVICE stay null. Used to classify class definitions and to reflect
	 * members for completion without a parse.
	 */
	private static final Class typesToClasses[] = new Class[NTYPES];

	/**
	 * Class names of typesToClasses, null where the class is null.
	 */
	private static final String typesToClassNames[] = new String[NTYPES];

	/**
	 * Node types of the simple controls, BUTTON through MENU written as numbers; a class
	 * definition resolved to one of them gets no outline node.
	 */
	private static final int trimTypes[] = new int[] { 12, 13, 14, 15, 16,
			17, 19, 18, 24, 21, 22, 23 };

	/**
	 * A class that directly extends one of these is left out by isTrimClass before any node is
	 * built for it.
	 */
	private static final Class trimClasses[] = new Class[] {
			NXJButtonImpl.class, NXJImageButtonImpl.class, NXJImageImpl.class,
			NXJLabelImpl.class, NXJDynamicTextImpl.class,
			NXJStyledTextBoxImpl.class, NXJLinkImpl.class, NXJLineImpl.class,
			NXJMenuControlImpl.class, NXJIframeControlImpl.class,
			NXJNavigationBarControlImpl.class };

	/**
	 * Fields whose type is assignable to one of these get no VARIABLE node in the VarDef case of
	 * buildOutlineTree.
	 */
	private static final String containerClassNames[] = {
			"com.torrovo.nxj.mgr.NXJDataView", "com.torrovo.nxj.mgr.NXJBox",
			"com.torrovo.nxj.mgr.NXJTabSet" };

	/**
	 * Searched in this order for event tooltip text; the first class documenting a section wins.
	 */
	private static final String listenerClasses[] = {
			"com.torrovo.nxj.mgr.FormEventListener",
			"com.torrovo.nxj.mgr.FieldEventListener",
			"com.torrovo.nxj.mgr.DataViewEventListener" };

    private static final String MGR_PACKAGE = "com.torrovo.nxj.mgr";


    /**
     * Name and header pairs for the generated Java-style hooks. The headers are the exact keyword
     * phrases the token scan recognizes through headers, and the method names select the templates
     * in insertMethod.
     */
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

    /**
     * Events that take parameters; insertMethod writes a parameter list for each of them.
     */
    static final String ON_UPLOAD_METHOD = "ON UPLOAD";
    static final String WHEN_UPLOAD_METHOD = "WHEN UPLOAD COMPLETE";

    static final String ON_EXPAND_METHOD = "ON EXPAND";

    static final String BEFORE_ACTIVITY_METHOD = "BEFORE COMPLETE ACTIVITY";
    static final String AFTER_ACTIVITY_METHOD = "AFTER COMPLETE ACTIVITY";

    /**
     * Data service method names, the same strings as serviceMethods and the templates in
     * insertMethod.
     */
    static final String FIND_METHOD = "find";
    static final String INSERT_METHOD = "insert";
    static final String UPDATE_METHOD = "update";
    static final String DELETE_METHOD = "delete";
    static final String REFRESH_METHOD = "refreshRow";
    static final String CLOSE_METHOD = "close";


    static final String DEFAULT_VALUE_METHOD = "getDefaultValue";
    static final String DEFAULT_VALUE_HEADER = "String getDefaultValue";


    /**
     * Filled in the static block with the header strings.
     */
    private static final HashSet headers;


	/**
	 * Icon file for each node type, indexed by the type constant; the null for the Errors root
	 * leaves that node without an icon.
	 */
	private static final String[] iconNames = {
			"images/outlineform_tree.gif", //0  FORM
			"images/JTextField_tree.gif", //1  field
			"images/dscontrol_tree.gif", //2  data view
			"images/event_tree.gif",//3 method
			"images/command1_tree.gif", //4  command
			"images/function_tree.gif", //5 function
			"images/JTabbedPane_tree.gif", //6 Tab Set
			"images/JOptionPane_tree.gif", //7 Tab
			"images/groupbox_tree.gif",//8 Box
			"images/field_tree.gif",//9 REPEATING AREA
			"images/field_tree.gif", //10 table
			"images/field_tree.gif",//11 table cell
			"images/JButton_tree.gif",//12 Button
			"images/imagebutton_tree.gif",//13 Image button
			"images/image_tree.gif",//14 Image
			"images/JLabel_tree.gif",//15 Label
			"images/DynamicText_tree.gif",//16 Dynamic text
			"images/JTextField_tree.gif",//17 Styled text
			"images/line_tree.gif",//18
			"images/link_tree.gif",//19
			"images/JTextField_tree.gif",//20
			"images/iframe_tree.gif",//21
			"images/navbar_tree.gif",//22
			"images/javascript_tree.gif",//23
			"images/menu_tree.gif",//24
			"images/JTree_tree.gif",//25
			"images/outlineform_tree.gif",// 26 ACTIVITYFORM
			"images/class_tree.gif", // JavaClass 27
			"images/javamethod_tree.gif", // JavaMethod 28
			"images/javafield_tree.gif",// Variable 29
			"images/event_tree.gif", //30 Root
			null, //31 Error Root
			"images/error_tree.gif", //32 Error
			"images/service_tree.gif",//33  Data service
	};

    private static final boolean TRACE = false;
    private static final boolean STACK_TRACE = false;
	// events supported by each node type
	private static final HashSet[] supportedMethods = new HashSet[NTYPES];


	//activity forms
	private static final HashSet activityMethods = new HashSet();
	/**
	 * Method names offered for SERVICE nodes; unlike the event sets these are Java names in their
	 * original case.
	 */
	private static final HashSet serviceMethods = new HashSet();
	/**
	 * Tooltips for data service operations keyed by upper-case name; getToolTipForMethod checks it
	 * first for services.
	 */
	private static final HashMap dataServiceTips = new HashMap();

	// display names of the node types
	static final String typeNames[] = { "outline root", "field",
			"data view", "method", "command", "function", "tab set", "tab",
			"box", "repeating area", "table", "table cell", "Button",
			"Image button", "Image", "Label", "Dynamic text", "Styled text",
			"Line", "Link", "Chooser", "IFrame", "NavBar", "JavaScript",
			"Menu", "Tree", "ActivityForm", "JavaClass", "JavaMethod",
			"Variable", "Root", "Error root", "Error", "Service" };

    /**
     * Keyword prefixes that start declarations in .fj source. The trailing space is part of each
     * key, so prefix plus object name is the node name, e.g. 'FIELD ' + 'amount' gives 'FIELD
     * amount', and getBaseName recovers 'amount' after the last space.
     */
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

	/**
	 * A form node whose name starts with one of these accepts COMMAND in the OutlineNode
	 * constructor.
	 */
	private static final String containerPrefixes[] = { "FORM ", "BOX ",
			"TAB ", "REPEATING AREA ", "DATA VIEW " };

	/**
	 * Keyword prefix to node type, used by the token scan; the control prefixes are present only
	 * when SHOW_VARIABLES was true at class initialization.
	 */
	private static final HashMap nodePrefixToType = new HashMap();

	/**
	 * Inverse of nodePrefixToType, filled in a static block; an empty string where no prefix
	 * exists.
	 */
	private static final String typeToNodePrefix[] = new String[NTYPES];


    /**
     * Read only by the static block that fills nodePrefixToType, so its value at class
     * initialization decides whether control declarations become nodes in the token scan.
     */
    private static boolean SHOW_VARIABLES;

	// node prefix for each project entry type
	private static final String projectTypeToPrefix[] = {
			"FORM ", null, null, null, null, null, null, null, null,
			"class", null, null, null, null, null, null, null, null, null,
			"NXJ LABEL ", "NXJ STYLED TEXT BOX ", "NXJ LINK ", "FIELD ",
			"FIELD ", "NXJ DYNAMIC TEXT ", "FIELD ", "FIELD ", "FIELD ",
			"NXJ BUTTON ", "FIELD ", "NXJ IMAGE BUTTON ", "NXJ LINE ",
			"NXJ IMAGE ", "TABLE ", "REPEATING AREA ", "BOX ", "DATA VIEW ",
			"TAB ", "TAB SET ", "NXJ IFRAME ", "NXJ JAVASCRIPT ",
			"NXJ NAVIGATION BAR ", "NXJ FILE CHOOSER ", "FIELD ",
			"NXJ MENU ", "NXJ TREE ", null, "ACTIVITY FORM ", null,
			"FIELD ", "SERVICE ", null, "FIELD ", "FIELD " };


    private static final String NXJ_VARIABLE = "com.torrovo.nxj.mgr.datatypes.NXJVariable";
    private static final String NXJ_FORM = "com.torrovo.nxj.mgr.NXJForm";
    private static final String NXJ_SERVICE = "com.torrovo.nxj.mgr.datatypes.NXJService";
    private static final String NXJ_COMMAND = "com.torrovo.nxj.mgr.NXJCommand";

	/**
	 * Value getters of NXJVariable; findAST looks through such a call to the variable itself, so
	 * completion after 'v.getStringValue' works on 'v'.
	 */
	private static final HashSet variableGetters = new HashSet();

	/**
	 * Accessor prefixes that getPropertyName strips, tried in this order.
	 */
	private static final String[] beanPrefix = { "get", "set", "is" };


	// NXJ field, variable and control classes
	private static final String nxjFieldClasses[] = {
			"com.torrovo.nxj.mgr.datatypes.NXJAmountField",
			"com.torrovo.nxj.mgr.datatypes.NXJAmount",
			"com.torrovo.nxj.mgr.datatypes.NXJBinaryField",
			"com.torrovo.nxj.mgr.datatypes.NXJBinary",
			"com.torrovo.nxj.mgr.datatypes.NXJBooleanField",
			"com.torrovo.nxj.mgr.datatypes.NXJBoolean",
			"com.torrovo.nxj.mgr.datatypes.NXJDateField",
			"com.torrovo.nxj.mgr.datatypes.NXJDate",
			"com.torrovo.nxj.mgr.datatypes.NXJDateTimeField",
			"com.torrovo.nxj.mgr.datatypes.NXJDateTime",
			"com.torrovo.nxj.mgr.datatypes.NXJFloatField",
			"com.torrovo.nxj.mgr.datatypes.NXJFloat",
			"com.torrovo.nxj.mgr.datatypes.NXJNumericField",
			"com.torrovo.nxj.mgr.datatypes.NXJNumeric",
			"com.torrovo.nxj.mgr.datatypes.NXJStringField",
			"com.torrovo.nxj.mgr.datatypes.NXJString",
			"com.torrovo.nxj.mgr.datatypes.NXJTextField",
			"com.torrovo.nxj.mgr.datatypes.NXJText",
			"com.torrovo.nxj.mgr.datatypes.NXJTimeField",
			"com.torrovo.nxj.mgr.datatypes.NXJTime",
			"com.torrovo.nxj.mgr.datatypes.NXJVariable",
			"com.torrovo.nxj.mgr.datatypes.NXJButtonImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJDynamicTextImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJImageButtonImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJImageImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLabelImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLineImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJLinkImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJMenuControlImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxImpl",
			"com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl", };

	/**
	 * isHiddenMethod never hides members of classes in these packages, whatever their tooltips.
	 */
	private static final String undocumentedNXJPackageNames[] = { "com.torrovo.nxj.appIntegration",
		"com.torrovo.nxj.bpm",
		"com.torrovo.nxj.portal",
		"com.torrovo.nxj.report",
		"com.torrovo.nxj.wasp" };

    private static final int MAX_CACHE = 4; // cache this many trees at max
	// editor data file in the user's home directory
	private static final String NAME_FILE = System.getProperty("user.home")
			+ "/nxjeditor.dat";


	// Javadoc types and icons
	private static final int[] javadocTypes = { 0, 47, 50, 9 };

	/**
	 * Image resources that createJavadocIcons copies flat into the javadoc p-images directory.
	 */
	private static final String javadocIcons[] = {
			
		    "com/torrovo/nxj/ide/images/javadoc/blue-ball-small.gif", // 0
		    "com/torrovo/nxj/ide/images/javadoc/blue-ball.gif", // 1
		    "com/torrovo/nxj/ide/images/javadoc/class-index.gif", // 2
		    "com/torrovo/nxj/ide/images/javadoc/constructor-index.gif", // 3
		    "com/torrovo/nxj/ide/images/javadoc/constructors.gif", // 4
		    "com/torrovo/nxj/ide/images/javadoc/error-index.gif", // 5
		    "com/torrovo/nxj/ide/images/javadoc/exception-index.gif", // 6
		    "com/torrovo/nxj/ide/images/javadoc/green-ball.gif", // 7
		    "com/torrovo/nxj/ide/images/javadoc/innerclass-index.gif", // 8
		    "com/torrovo/nxj/ide/images/javadoc/innerclasses.gif", // 9
		    "com/torrovo/nxj/ide/images/javadoc/interface-index.gif", // 10
		    "com/torrovo/nxj/ide/images/javadoc/magenta-ball-small.gif", // 11
		    "com/torrovo/nxj/ide/images/javadoc/magenta-ball.gif", // 12
		    "com/torrovo/nxj/ide/images/javadoc/method-index.gif", // 13
		    "com/torrovo/nxj/ide/images/javadoc/methods.gif", // 14
		    "com/torrovo/nxj/ide/images/javadoc/package-index.gif", // 15
		    "com/torrovo/nxj/ide/images/javadoc/red-ball-small.gif", // 16
		    "com/torrovo/nxj/ide/images/javadoc/red-ball.gif", // 17
		    "com/torrovo/nxj/ide/images/javadoc/sq-blue.gif", // 18
		    "com/torrovo/nxj/ide/images/javadoc/sql-blue.gif", // 19
		    "com/torrovo/nxj/ide/images/javadoc/variable-index.gif", // 20
		    "com/torrovo/nxj/ide/images/javadoc/variables.gif", // 21
		    "com/torrovo/nxj/ide/images/javadoc/yellow-ball-small.gif", // 22
		    "com/torrovo/nxj/ide/images/javadoc/yellow-ball.gif" }; // 23

	/**
	 * Enabled by a system property; when set, getCommandNames(JComponent) logs misses and retries
	 * after a rebuild.
	 */
	static final boolean traceCommands = "true".equals(System
			.getProperty("unify.traceCommands"));

	static {
		// initalize the array
		for (int i = 0; i < NTYPES; i++) {
			// Every type gets an empty set first, so the adds below and getSupportedMethods never
			// meet a null entry.
			supportedMethods[i] = new HashSet<String>();
		}

		// Form events. Names are stored in upper case, matching the upper-casing that
		// calculateAvailableMethods applies to event node names.
		supportedMethods[0]
				.add("after application".toUpperCase());
		supportedMethods[0]
				.add("after form return".toUpperCase());
		supportedMethods[0]
				.add("after zoom".toUpperCase());
		supportedMethods[0]
				.add("before application".toUpperCase());
		supportedMethods[0]
				.add("before form".toUpperCase());
		supportedMethods[0].add("on exit"
				.toUpperCase());
		supportedMethods[0].add("on next form"
				.toUpperCase());
		supportedMethods[0].add("on goto form"
				.toUpperCase());
		supportedMethods[0].add("on leave"
				.toUpperCase());
		supportedMethods[0].add("on next record"
				.toUpperCase());
		supportedMethods[0]
				.add("on previous form".toUpperCase());

		supportedMethods[0].add("after add".toUpperCase());
		supportedMethods[0]
				.add("after delete".toUpperCase());
		supportedMethods[0].add("after find".toUpperCase());
		supportedMethods[0]
				.add("after mode change".toUpperCase());
		supportedMethods[0].add("after save".toUpperCase());
		supportedMethods[0]
				.add("after update".toUpperCase());
		supportedMethods[0].add("before add".toUpperCase());
		supportedMethods[0]
				.add("before delete".toUpperCase());
		supportedMethods[0]
				.add("before find".toUpperCase());
		supportedMethods[0]
				.add("before mode change".toUpperCase());
		supportedMethods[0]
				.add("before record".toUpperCase());
		supportedMethods[0].add("before save".toUpperCase());
		supportedMethods[0]
				.add("before update".toUpperCase());
		supportedMethods[0]
				.add("on clear to add".toUpperCase());
		supportedMethods[0]
				.add("on clear to find".toUpperCase());
		supportedMethods[0]
				.add("on choose next form".toUpperCase());
		supportedMethods[0]
				.add("on previous record".toUpperCase());
		supportedMethods[0].add("on find".toUpperCase());

		//DataView
		supportedMethods[2].add("after add"
				.toUpperCase());
		supportedMethods[2].add("after delete"
				.toUpperCase());
		supportedMethods[2].add("after find"
				.toUpperCase());
		supportedMethods[2].add("after save"
				.toUpperCase());
		supportedMethods[2].add("after update"
				.toUpperCase());
		supportedMethods[2].add("before add"
				.toUpperCase());
		supportedMethods[2].add("before delete"
				.toUpperCase());
		supportedMethods[2].add("before find"
				.toUpperCase());
		supportedMethods[2].add("before record"
				.toUpperCase());
		supportedMethods[2].add("before save"
				.toUpperCase());
		supportedMethods[2].add("before update"
				.toUpperCase());
		supportedMethods[2].add("init data view"
				.toUpperCase());
		supportedMethods[2].add("on clear to add"
				.toUpperCase());
		supportedMethods[2].add("on clear to find"
				.toUpperCase());
		supportedMethods[2].add("on leave"
				.toUpperCase());
		supportedMethods[2].add("on next record"
				.toUpperCase());
		supportedMethods[2]
				.add("on previous record".toUpperCase());
		supportedMethods[2].add("on find"
				.toUpperCase());

		//Field
		supportedMethods[1].add("after field"
				.toUpperCase());
		supportedMethods[1].add("before field"
				.toUpperCase());
		supportedMethods[FIELD].add("on field".toUpperCase());
		supportedMethods[FIELD]
				.add("when field changes".toUpperCase());
		supportedMethods[FIELD]
				.add("init field".toUpperCase());

		//Tab Set
		supportedMethods[TAB_SET].add("init tab set"
				.toUpperCase());

		//Tab 
		supportedMethods[TAB].add("init tab".toUpperCase());
		supportedMethods[TAB].add("on current".toUpperCase());
		supportedMethods[TAB]
				.add("on not current".toUpperCase());
		supportedMethods[TAB].add("on select".toUpperCase());
		supportedMethods[TAB]
				.add("on not select".toUpperCase());

		// Box events; in .fj mode getSupportedMethods adds hideWhen for boxes.
		supportedMethods[BOX].add("init box".toUpperCase());
		supportedMethods[BOX].add("after find".toUpperCase());
		supportedMethods[BOX].add("before find".toUpperCase());

		//Chooser
		supportedMethods[CHOOSER]
				.add("on upload".toUpperCase());
		supportedMethods[CHOOSER]
				.add("when upload complete".toUpperCase());

		// Tree control events.
		supportedMethods[TREE].add("ON SELECT".toUpperCase());
		supportedMethods[TREE].add("ON EXPAND".toUpperCase());
	}

	static {
		// Events of activity forms; getSupportedMethods swaps them in for the data-view events.
		activityMethods.add("after complete activity".toUpperCase());
		activityMethods.add("after find".toUpperCase());
		activityMethods.add("after update operands".toUpperCase());
		activityMethods.add("before complete activity".toUpperCase());
		activityMethods.add("before update operands".toUpperCase());		
		activityMethods.add("on cancel activity".toUpperCase());
	}
	//Service
	static {
		// Java method names for data services; getSupportedMethods returns this set unchanged for
		// SERVICE nodes.
		serviceMethods.add("find");
		serviceMethods.add("insert");
		serviceMethods.add("update");
		serviceMethods.add("delete");
		serviceMethods.add("close");
		serviceMethods.add("refreshRow");
	}
	static {
		// Service tooltips keyed by upper-case operation name, read from the message bundle when
		// the class loads.
		dataServiceTips.put("find".toUpperCase(), IDEMsg
				.getMessage("ServiceFindTip"));
		dataServiceTips.put("add".toUpperCase(), IDEMsg
				.getMessage("ServiceAddTip"));
		dataServiceTips.put("update".toUpperCase(), IDEMsg
				.getMessage("ServiceUpdateTip"));
		dataServiceTips.put("delete".toUpperCase(), IDEMsg
				.getMessage("ServiceDeleteTip"));
	}

	static {
		// Besides FORM, the ACTIVITY FORM, APPLICATION and BUSINESS RULE prefixes also map to type
		// 0, so the token scan makes each of them a form-like node.
		nodePrefixToType.put("FIELD ", new Integer(1));
		nodePrefixToType.put("DATA VIEW ", new Integer(2));
		nodePrefixToType.put("FORM ", new Integer(0));
		nodePrefixToType.put("ACTIVITY FORM ", new Integer(
				0));
		nodePrefixToType.put("SERVICE ", new Integer(
				SERVICE));
		nodePrefixToType.put("APPLICATION ", new Integer(
				0));
		nodePrefixToType.put("BUSINESS RULE ", new Integer(
				0));
		nodePrefixToType.put("TAB SET ", new Integer(TAB_SET));
		nodePrefixToType.put("TAB ", new Integer(TAB));
		nodePrefixToType.put("BOX ", new Integer(BOX));
		nodePrefixToType.put("REPEATING AREA ", new Integer(REP_AREA));
		nodePrefixToType.put("TABLE ", new Integer(TABLE));
		nodePrefixToType.put("CELL ", new Integer(CELL));
		nodePrefixToType.put("NXJ FILE CHOOSER ", new Integer(
				CHOOSER));
		nodePrefixToType.put("NXJ MENU ", new Integer(MENU));
		nodePrefixToType.put("NXJ TREE ", new Integer(TREE));
		// Control prefixes are registered only when SHOW_VARIABLES is set; otherwise the token
		// scan ignores control declarations.
		if (SHOW_VARIABLES) {
			nodePrefixToType.put("NXJ BUTTON ", new Integer(
					BUTTON));
			nodePrefixToType.put("NXJ IMAGE BUTTON ", new Integer(
					IMAGE_BUTTON));
			nodePrefixToType.put("NXJ IMAGE ", new Integer(IMAGE));
			nodePrefixToType.put("NXJ LABEL ", new Integer(
					LABEL));
			nodePrefixToType.put("NXJ DYNAMIC TEXT ", new Integer(
					DYNAMIC_TEXT));
			nodePrefixToType.put("NXJ STYLED TEXT BOX ", new Integer(
					STYLED_TEXT));
			nodePrefixToType.put("NXJ LINE ", new Integer(LINE));
			nodePrefixToType.put("NXJ LINK ", new Integer(LINK));
			nodePrefixToType.put("NXJ IFRAME ", new Integer(
					IFRAME));
			nodePrefixToType.put("NXJ NAVIGATION BAR ", new Integer(
					NAVBAR));
			nodePrefixToType.put("NXJ JAVASCRIPT ", new Integer(
					JAVASCRIPT));
		}
	}
;
	static {
		// Every type starts with an empty prefix so lookups never return null.
		for (int i = 0; i < NTYPES; i++) {
			typeToNodePrefix[i] = "";
		}

		// When several prefixes share a type, the one met last in HashMap order wins, which is why
		// type 0 is set to 'FORM ' afterwards. COMMAND gets its prefix explicitly because
		// nodePrefixToType has none for it.
		for (Iterator nodePrefixIt = nodePrefixToType.keySet().iterator(); nodePrefixIt
				.hasNext();) {
			String nodePrefix = (String) nodePrefixIt.next();
			Integer type = (Integer) nodePrefixToType.get(nodePrefix);
			typeToNodePrefix[type.intValue()] = nodePrefix;
		}

		typeToNodePrefix[0] = "FORM ";
		typeToNodePrefix[COMMAND] = "COMMAND ";
	}

	static {
		variableGetters.add("getLongValue");
		variableGetters.add("getDoubleValue");
		variableGetters.add("getBooleanValue");
		variableGetters.add("getStringValue");
		variableGetters.add("getByteArray");
		variableGetters.add("getDateYear");
		variableGetters.add("getDateMonth");
		variableGetters.add("getDateDay");
		variableGetters.add("getDatetimeDate");
		variableGetters.add("getDatetimeTime");
		variableGetters.add("getDatetimeSeconds");
		variableGetters.add("getDatetimeMilliseconds");
		variableGetters.add("getTimeHours");
		variableGetters.add("getTimeMinutes");
		variableGetters.add("getBooleanValueNullOk");
		variableGetters.add("getIntValue");
	}
	
	static {
		// Lower-case event names; buildNodesWithoutPizza matches a line's lower-cased keyword
		// phrase against them, and buildVariablesAndToolTips derives tooltip section names from
		// them.
		methods.add("after add");
		methods.add("after application");
		methods.add("after complete activity");
		methods.add("after delete");
		methods.add("after field");
		methods.add("after find");
		methods.add("after form return");
		methods.add("after mode change");
		methods.add("after save");
		methods.add("after update");
		methods.add("after update operands");
		methods.add("after zoom");
		methods.add("before add");
		methods.add("before application");
		methods.add("before complete activity");
		methods.add("before delete");
		methods.add("before field");
		methods.add("before find");
		methods.add("before form");
		methods.add("before mode change");
		methods.add("before record");
		methods.add("before save");
		methods.add("before update");
		methods.add("before update operands");
		methods.add("init box");
		methods.add("init field");
		methods.add("init tab");
		methods.add("init tab set");
		methods.add("on cancel activity");
		methods.add("on clear to add");
		methods.add("on clear to find");
		methods.add("on choose next form");
		methods.add("on current");
		methods.add("on not current");
		methods.add("on exit");
		methods.add("on field");
		methods.add("on find");
		methods.add("on data accept");
		methods.add("on next form");
		methods.add("on goto form");
		methods.add("on leave");
		methods.add("on next record");
		methods.add("on previous form");
		methods.add("on previous record");
		methods.add("on search range accept");
		methods.add("on select");
		methods.add("on not select");
		methods.add("when field changes");
		methods.add("when value changes");
		methods.add("evaluatenextformcondition");
		methods.add("on upload");
		methods.add("when upload complete");
		methods.add("on select");
		methods.add("on expand");
		// functions
		functions.add("amount function");
		functions.add("bool function");
		functions.add("date function");
		functions.add("float function");
		functions.add("numeric function");
		functions.add("string function");
		functions.add("time function");
		functions.add("text function");
		functions.add("binary function");
		functions.add("timer function");
		functions.add("dbms_error function");
		functions.add("void function");

		// Local function keywords, compared with the lower-cased keyword phrase of a line.
		localFunctions.add("local amount function");
		localFunctions.add("local bool function");
		localFunctions.add("local date function");
		localFunctions.add("local float function");
		localFunctions.add("local numeric function");
		localFunctions.add("local string function");
		localFunctions.add("local time function");
		localFunctions.add("local text function");
		localFunctions.add("local binary function");
		localFunctions.add("local timer function");
		localFunctions.add("local dbms_error function");
		localFunctions.add("local void function");

		// event names in camel case, e.g. "after add" -> "afterAdd"
		String mString;
		// Example: 'on not current' becomes 'onNotCurrent'. nextC starts as a non-space character
		// so the first letter is never upper-cased, and 'evaluatenextformcondition', having no
		// spaces, maps to itself and to 'EVALUATENEXTFORMCONDITION'.
		for (String s : (HashSet<String>) OutlineTree.methods) {
			mString = s;
			char mChars[] = mString.toCharArray(), nextC = (char) 0xffff;
			StringBuilder mBuffer = new StringBuilder();
			for (int i = 0; i < mChars.length; i++) {
				char nChar = mChars[i];
				if (nextC == ' ') {
					nChar = Character.toUpperCase(nChar);
				}
				if (nChar != ' ') {
					mBuffer.append(nChar);
				}
				nextC = nChar;
			}
			String mod = mBuffer.toString();
			javaMethods.add(mod);
			javaMethodToMethod.put(mod, mString.toUpperCase());
		}

		// Runtime class per node type, used by buildOutlineTree to classify classes by superclass
		// and by the token-based completion to reflect members.
		typesToClasses[0] = NXJForm.class;
		typesToClasses[FIELD] = NullableField.class;
		typesToClasses[DATA_VIEW] = NXJDataView.class;
		typesToClasses[COMMAND] = NXJCommand.class;
		typesToClasses[TAB_SET] = NXJTabSet.class;
		typesToClasses[TAB] = NXJTabPage.class;
		typesToClasses[BOX] = NXJBox.class;
		typesToClasses[REP_AREA] = NXJRepeatingArea.class;
		typesToClasses[TABLE] = NXJDataView.class;
		typesToClasses[CELL] = NXJDataView.class;
		typesToClasses[BUTTON] = NXJButtonControl.class;
		typesToClasses[IMAGE_BUTTON] = NXJImageButtonControl.class;
		typesToClasses[IMAGE] = NXJImageControl.class;
		typesToClasses[LABEL] = NXJLabelControl.class;
		typesToClasses[DYNAMIC_TEXT] = NXJDynamicTextControl.class;
		typesToClasses[STYLED_TEXT] = NXJStyledTextBoxControl.class;
		typesToClasses[LINK] = NXJLinkControl.class;
		typesToClasses[LINE] = NXJLineControl.class;
		typesToClasses[CHOOSER] = NXJFileChooserImpl.class;
		typesToClasses[IFRAME] = NXJIframeControlImpl.class;
		typesToClasses[NAVBAR] = NXJNavigationBarControlImpl.class;
		typesToClasses[JAVASCRIPT] = NXJJavascriptControlImpl.class;
		typesToClasses[MENU] = NXJMenuControlImpl.class;
		typesToClasses[TREE] = NXJTreeControlImpl.class;
		typesToClasses[JAVA_CLASS] = Object.class;
		typesToClasses[JAVA_METHOD] = Object.class;
		typesToClasses[VARIABLE] = Object.class;
		typesToClasses[ROOT] = Object.class;
		typesToClasses[ERROR_ROOT] = Object.class;
		typesToClasses[ERROR] = Object.class;

		// Names cached for the isInstance checks on variable types.
		for (int i = 0; i < NTYPES; i++) {
			Class c = typesToClasses[i];
			if (c != null) {
				typesToClassNames[i] = c.getName();
			}
		}

		// Keyword phrases the token scan recognizes as Java-style hooks.
		headers = new HashSet();
		headers.add("boolean evaluateNextFormCondition");
		headers.add("String getInputTranslation");
		headers.add("boolean isInputValid");
		headers.add("boolean hideWhen");
		headers.add("String getComputedValue");
		headers.add("String getWindowTitle");
	}

    /**
     * Starts with a placeholder root until populate runs. Property and tooltip tables are loaded
     * from the doc file; a failure there is logged and leaves them empty. It then registers itself
     * as theTree and starts the refresh thread, so a second instance would replace theTree and add
     * another thread.
     */
    public OutlineTree() {
        super(new OutlineNode());
        errorPositions = new Position[0];
        tagStack = new Stack();
        lruList = new ArrayList();
        tree = getTree();
        tree.addTreeSelectionListener(this);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setAlwaysHighlightSelection(true);
        // Registers the tree with the shared tooltip manager so hovering rows shows tooltips.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
        tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
        tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
        try {
            buildVariablesAndToolTips();
        }
        catch(Exception ex) {
            UDebug.log(ex);
        }
        theTree = this;
        (new BackgroundThread()).start();
    }

    /**
     * Indexes every .class entry of a zip or jar into classes. Each class goes in twice, qualified
     * and simple, and each enclosing package once; e.g. java/util/Map$Entry.class gives
     * 'java.util.Map$Entry', 'Map$Entry', 'java' and 'java.util'. With doPackages the same entries
     * also go into packages, which installClasspath writes to its cache file. An I/O error stops
     * the scan and keeps what was added so far.
     */
    private void addClassesAndPackagesForJar(Set classes, File zip, Set packages, boolean doPackages) {
        ZipFile zipFile = null;
        try {
            // Mode 1 is ZipFile.OPEN_READ.
            zipFile = new ZipFile(zip, 1);
            Enumeration entries = zipFile.entries();
            do {
                if (!entries.hasMoreElements())
                    break;
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    // Strips '.class' and turns the entry path into a dotted name.
                    String fullPathName = name.substring(0, name.lastIndexOf('.')).replace('/', '.');
                    String partialPathName = fullPathName;
                    int pos = fullPathName.lastIndexOf('.');
                    if (pos != -1)
                        partialPathName = fullPathName.substring(pos + 1);
                    PackageOrClassName fpcn = new PackageOrClassName(fullPathName, true);
                    PackageOrClassName ppcn = new PackageOrClassName(partialPathName, true);
                    classes.add(fpcn);
                    classes.add(ppcn);
                    if (doPackages) {
                        packages.add(fpcn);
                        packages.add(ppcn);
                    }
                    // every enclosing package of the class is added as well
                    String path = "";
                    StringTokenizer st = new StringTokenizer(fullPathName, ".");
                    int tokenCount = st.countTokens();
                    // tokenCount - 1 leaves the class name itself out, so only the packages are
                    // added.
                    for (int i = 0; i < tokenCount - 1; i++) {
                       if (path.length() != 0)
                          path += ".";
                       path += st.nextToken();
                       PackageOrClassName ppn = new PackageOrClassName(path, false);
                       classes.add(ppn);
                       if (doPackages)
                           packages.add(ppn);
                    }
                }
            } while(true);
        }
        catch(IOException ioe) { }
        finally {
            // Errors while closing, including for a zip that never opened, are ignored.
            try {
                zipFile.close();
            }
            catch(Throwable ex) { }
        }
    }

    /**
     * Recursively indexes a class directory. Subdirectories become package entries named after
     * their path, class files are added by simple and by qualified name, e.g. com/a/B.class below
     * the root gives 'B' and 'com.a.B', and zips or jars found inside are indexed without package
     * bookkeeping.
     */
    private void addClassesAndPackagesForDirectory(Set classes, String pkgName, File pkgFile) {
        String list[] = pkgFile.list();
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++) {
            String name = list[i];
            File child = new File(pkgFile, name);
            if (child.isDirectory()) {
                String newPkgName = pkgName.length() != 0 ? pkgName + "." + name : name;
                PackageOrClassName pcn = new PackageOrClassName(newPkgName, false);
                classes.add(pcn);
                addClassesAndPackagesForDirectory(classes, newPkgName, child);
                continue;
            }
            int len = name.lastIndexOf('.');
            // The last dot must sit six characters from the end, where '.class' starts; a name
            // like 'a.class.bak' fails both tests.
            if (len == name.length() - 6 && name.endsWith(".class")) {
                String className = child.getName();
                String fullClassName = pkgName.length() != 0 ? pkgName + "." + className.substring(0, len) : className.substring(0, len);
                PackageOrClassName pcn = new PackageOrClassName(className.substring(0, len), true);
                classes.add(pcn);
                pcn = new PackageOrClassName(fullClassName, true);
                classes.add(pcn);
                continue;
            }
            if (name.endsWith(".zip") || name.endsWith(".jar"))
                addClassesAndPackagesForJar(classes, child, new HashSet(), false);
        }

    }

    /**
     * Copies compiler-produced completions into the set; duplicates collapse according to
     * Completion's equality.
     */
    private void addCompletions(Set comps, Completion compList[]) {
        for (int i = 0; i < compList.length; i++)
            comps.add(compList[i]);

    }

    /**
     * Wraps plain names as completions with no package and no signature.
     */
    private void addCompletions(Set comps, String compList[]) {
        for (int i = 0; i < compList.length; i++) {
            String name = compList[i];
            comps.add(new Completion("", name, "", "", 0, 1, null, 2));
        }

    }

    /**
     * Saves the current file, scroll bar values, selection and highlight before a jump. The
     * selection is kept as document Positions so later edits shift it; the scroll values are read
     * from the JScrollPane found by walking up from the text area.
     */
    private void addTagStackEntry() {
        TagStackEntry entry = new TagStackEntry();
        JComponent comp;
        for (comp = textarea; !(comp instanceof JScrollPane); comp = (JComponent) comp.getParent());
        JScrollPane scrollPane = (JScrollPane)comp;
        entry.path = editor.path;
        entry.vbarValue = scrollPane.getVerticalScrollBar().getValue();
        entry.hbarValue = scrollPane.getHorizontalScrollBar().getValue();
        entry.startPos = editor.createPosition(textarea.getSelectionStart());
        entry.endPos = editor.createPosition(textarea.getSelectionEnd());
        entry.highlightPos = highlightPosition;
        tagStack.push(entry);
    }

    /**
     * Keeps lruList at four entries or fewer with the newest last: any older entry for the same
     * editor is removed, the oldest entries are dropped until fewer than four remain, then the
     * entry is appended. E.g. [A,B,C,D] plus E gives [B,C,D,E]; [A,B,C] plus B gives [A,C,B].
     */
    private void addToLRUList(CacheEntry entry) {
        int size = lruList.size();
        for (int i = 0; i < size; i++)
            if (((CacheEntry)lruList.get(i)).editor == entry.editor) {
                lruList.remove(i);
                break;
            }

        while (lruList.size() >= 4) 
            lruList.remove(0);
        lruList.add(entry);
    }

    /**
     * Builds a flat list of outline nodes from each line's token types, without parsing. The
     * nesting level is a running count over the document of type 5 minus type 6 tokens, updated
     * for the whole line before its node is made, so a declaration line that ends in a type 5
     * token already has the deeper level. The line's leading type 11 tokens, skipping type 9 and
     * type 1 tokens, are joined with single spaces into a keyword phrase such as 'DATA VIEW' that
     * decides the node kind.
     */
    private ArrayList buildNodesWithoutPizza() {
        EditorDocument document = (EditorDocument)editor.getTextArea().getDocument();
        ArrayList nodes = new ArrayList();
        OutlineNode comandNode = null;
        int numLines = document.getLineCount();
        int index = 0;
        int nestingLevel = 0;
        String s;
        try {
            for (int line = 0; line < numLines; line++) {
                EditorDocument.EditorLeafElement lineElement = document.getLineElement(line);
                int startPos = lineElement.getStartOffset();
                Integer inttype = null;
                StringBuilder sb = new StringBuilder();
                int tokenNr = 0;
                int pos = startPos;
                boolean first = true;
                for (int i = 0; i < lineElement.types.length; i++) {
                    if (lineElement.types[i] == 5)
                        nestingLevel++;
                    else
                    if (lineElement.types[i] == 6)
                        nestingLevel--;
                }
                // collect the leading keyword tokens of the line, separated by single spaces
                for(tokenNr = 0; tokenNr < lineElement.types.length; ) {
                    int type = lineElement.types[tokenNr];
                    int length = lineElement.lengths[tokenNr];
                    if (type == 11) {
                        s = document.getText(pos, length);
                        if (!first)
                            sb.append(" ");
                        sb.append(s);
                        first = false;
                    } else 
                    if (type != 9 && type != 1)
                        break;
                    tokenNr++;
                    pos += length;
                }
                s = sb.toString();
                // The trailing space makes the phrase match the prefix keys, e.g. 'data view'
                // becomes 'DATA VIEW '.
                String typeString = s.toUpperCase() + " ";
                inttype = (Integer)nodePrefixToType.get(typeString); 
                // A declaration needs a type 0 or type 4 token right after the keywords; that
                // token's text becomes the object name.
                if (inttype != null && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(typeString, name, inttype.intValue(), editor.createPosition(startPos), nestingLevel, true);
                    nodes.add(index++, node);
                } else
                if (s.equalsIgnoreCase("form") && tokenNr == lineElement.types.length) {
                    OutlineNode node = new OutlineNode("FORM ", "", 30, editor.createPosition(startPos), nestingLevel, true);
                    nodes.add(index++, node);
                } else
                if (!jbiz && s.equalsIgnoreCase("define command") && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(s + " ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (jbiz && s.equalsIgnoreCase("command") && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(s + " ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (s.equalsIgnoreCase("define command") && tokenNr < lineElement.types.length && lineElement.types[tokenNr] == 3 && lineElement.lengths[tokenNr] > 2) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode("Command ", name.substring(1, name.length() - 1), 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (localFunctions.contains(s.toLowerCase()) && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode("Local Function ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (methods.contains(s.toLowerCase())) {
                    OutlineNode node = new OutlineNode(s, 3, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (headers.contains(s)) {
                    int first_space = s.indexOf(' ');
                    int paren = s.indexOf('(');
                    String name;
                    if (paren == -1)
                        name = s.substring(first_space + 1);
                    else
                        name = s.substring(first_space, paren);
                    OutlineNode node = new OutlineNode(name, 3, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                }
            }
        }
        catch(BadLocationException ble) {
            UDebug.log(ble);
        }
        return nodes;
    }

    /**
     * Builds the outline for the current editor. The token scan is used when source parsing is off
     * or when a .java file is edited with JDK 1.5 mode on; if the scan throws, parseSource is
     * switched on and the Pizza path runs instead. That path parses with pos as caret position and
     * reparse as attribute flag, builds nodes from the AST, sorts them, indexes AST nodes for
     * completion, flattens the nodes and stores parseTree and nodes. It returns null when parsing
     * fails.
     */
    OutlineNode buildOutlineTree(int pos, boolean reparse) {
        if (!IDEPreferences.parseSource || IDEPreferences.enableJDK1_5 && editor.path != null && editor.path.endsWith(".java"))
            try {
                return buildOutlineTreeWithoutPizza();
            }
            catch(Throwable ex) {
                UDebug.log(ex);
                IDEPreferences.parseSource = true;
            }
        AST.TopLevel parseTree = parse(editor, pos, reparse);
        new OutlineNode(30);
        ArrayList newNodes = new ArrayList();
        tree.getExpandedNodes();
        tree.getLeadSelectionPath();
        // With compiler reuse enabled for the file, reuse containers such as boxes and tabs stay
        // in the outline (see isReuseContainer).
        boolean usePT = Project.currentProject.isCompilerReuseEnabled(editor.path);
        if (parseTree == null)
            return null;
        OutlineNode root = buildOutlineTree(parseTree, editor, false, true, usePT);
        // A service whose source yields no recognized class still gets a root node named 'SERVICE
        // Service1' at offset 0.
        if (isService && root == null)
            root = new OutlineNode("SERVICE ", "Service1", 0, editor.createPosition(0), 0, true);
        // Without alphabetical sorting, non-component members come before component children, each
        // group by offset.
        if (!IDEPreferences.sortOutlineAlphabetically && root != null)
            root.sortChildrenByTypeAndPosition();
        // Indexes this parse's AST nodes so completion and gotoDefinition can map offsets to
        // nodes.
        buildSortedASTNodes(parseTree);
        // Fills newNodes in pre-order; nodes is replaced with it only after the whole build has
        // succeeded.
        if (root != null)
            populateNodes(root, newNodes);
        String pkg = "";
        if (parseTree != null && parseTree.packge != null)
            pkg = parseTree.packge.fullName().toString();
        this.parseTree = parseTree;
        nodes = newNodes;
        rootClass = pkg.length() != 0 ? pkg + " " + rootClass : rootClass;
        return root;
    }

    // Builds the outline from the token stream of the document; nodes that
    // cannot be placed under a matching parent are dropped from the node list.
    private OutlineNode buildOutlineTreeWithoutPizza() {
        if (editor == null || !editor.isRenaming() || editor == editor) {
            OutlineNode owner;
            EditorDocument document = (EditorDocument)editor.getTextArea().getDocument();
            nodes = buildNodesWithoutPizza();
            if (nodes.size() == 0)
               return null;
            // The first node found becomes the root whatever its type; all later nodes are placed
            // below it.
            OutlineNode root = (OutlineNode) nodes.get(0);
            OutlineNode lastComponent = root;
            OutlineNode currentParent = root;
            Stack parents = new Stack();
            int index = 0;
            for(int i = 1; i < nodes.size(); ) {
                OutlineNode newNode = (OutlineNode) nodes.get(i);
                if (newNode.isComponent()) {
                    // Pops parents until the current parent is shallower than the new component or
                    // the stack is empty. E.g. BOX b at level 2 followed by FIELD f at level 2: b
                    // is current and not shallower, so the root is popped back and f becomes b's
                    // sibling.
                    for (; newNode.nestingLevel <= currentParent.nestingLevel && !parents.isEmpty(); currentParent = (OutlineNode) parents.pop());
                    currentParent.add(newNode);
                    // A container becomes the parent of the following components; the old parent
                    // is pushed only when the container is deeper, so a container on the same
                    // level replaces it without a push.
                    if (newNode.isContainer()) {
                        if (newNode.nestingLevel > currentParent.nestingLevel)
                            parents.push(currentParent);
                        currentParent = newNode;
                    }
                    lastComponent = newNode;
                } else
                if (newNode.type == FUNCTION) {
                    root.add(newNode);
                } else {
                    // Commands attach to the nearest container at or above the last component.
                    if (newNode.type == COMMAND) {
                        owner = lastComponent;
                        newNode.getName().toUpperCase();
                        for (; owner != root && !owner.isContainer(); owner = (OutlineNode) owner.getParent());
                        owner.add(newNode);
                    } else {
                        // Other nodes are events; they attach to the nearest ancestor of the last
                        // component whose methods set contains the name. When none does, the node
                        // is removed from the list and the index is not advanced, because the next
                        // node has moved into its slot.
                        owner = lastComponent;
                        String name = newNode.getName();
                        for (; owner != root && !owner.methods.contains(name); owner = (OutlineNode) owner.getParent());
                        if (owner.methods.contains(name))
                            owner.add(newNode);
                        else {
                            nodes.remove(i);
                            continue;
                        }
                    }
                }
                i++;
            }

            if (IDEPreferences.sortOutlineAlphabetically)
                root.sortChildrenAlphabetically();
            return root;
        } else {
            return null;
        }
    }

    /**
     * One saved navigation point; its Positions follow later edits so goBack restores the same
     * text.
     */
    class TagStackEntry {
        String path;
        int vbarValue;
        int hbarValue;
        Position startPos;
        Position endPos;
        Position highlightPos;
    }

    class BackgroundThread extends Thread {
        
        BackgroundThread() {
        }

        /**
         * Every two seconds, if immediate mode is off and more than a second has passed since the
         * last edit, schedules ensureUpToDate(false) on the event thread. The time check holds
         * theTree's monitor, but the rebuild itself runs later on the event thread, outside it.
         * The loop has no exit, so the thread runs as long as the application.
         */
        public void run() {
            do {
                try {
                    this.sleep((long) 2000);
                }
                catch(Exception ex) { }
                synchronized(theTree) {
                    long currentTime = System.currentTimeMillis();
                    if (!theTree.forceImmediate && currentTime > lastChangeTime + (long) 1000) {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                theTree.ensureUpToDate(false);
                            }

                        });
                    }
                }
            } while(true);
        }

    }
    
    /**
     * Turns one AST node into an outline node, recursing into classes. isInClassHeader makes every
     * method of a plain Java class a JAVA_METHOD, parseMgrFX allows the first form or service
     * class to be recognized, and parseToHidden keeps reuse containers. Returns null for anything
     * the outline does not show.
     */
    private OutlineNode buildOutlineTree(AST ast, EditorPanel panel, boolean isInClassHeader, boolean parseMgrFX,
            boolean parseToHidden) {
        // A file's classes arrive as flat top-level definitions whose names encode nesting with
        // '$'. Parts starting with a digit are dropped from the key, so 'Order$1$Lines' is stored
        // as 'Order$Lines'.
        if (ast instanceof AST.TopLevel) {
            final AST.TopLevel tl = (AST.TopLevel) ast;
            final HashMap onameToOTN = new HashMap();
            final ArrayList onodeNames = new ArrayList();
            for (int idx = 0; idx < tl.defs.length; ++idx) {
                if (tl.defs[idx] instanceof AST.ClassDef) {
                    final AST.ClassDef cdef = (AST.ClassDef) tl.defs[idx];
                    final String oname = cdef.name.toString();
                    final StringTokenizer st = new StringTokenizer(oname, "$");
                    final StringBuilder sb = new StringBuilder();
                    while (st.hasMoreTokens()) {
                        final String token = st.nextToken();
                        if (!Character.isDigit(token.charAt(0))) // drop name parts that start with a digit
                        {
                            if (sb.length() != 0) {
                                sb.append('$');
                            }
                            sb.append(token);
                        }
                    }
                    final String onameWithoutNumericPrefix = sb.toString();
                    // ignore proxy classes and trimmed classes
                    if (onameWithoutNumericPrefix.indexOf("NXJProxy") == -1 && !isTrimClass(cdef)) {
                        final OutlineNode onode = buildOutlineTree(cdef, panel, false, parseMgrFX, parseToHidden);
                        // reuse containers are kept only when hidden parts are wanted
                        if (onode != null && (!onode.isReuseContainer() || parseToHidden)) {
                            onameToOTN.put(onameWithoutNumericPrefix, onode);
                            onodeNames.add(onameWithoutNumericPrefix);
                        }
                    }
                }
            }
            OutlineNode onode = null;
            final String[] onodeNamesSorted = (String[]) onodeNames.toArray(new String[onodeNames.size()]);
            // Sorting fixes the order in which nested classes are attached, e.g. 'A$B' before
            // 'A$C' under 'A'.
            Arrays.sort(onodeNamesSorted);
            for (int i = 0; i < onodeNamesSorted.length; ++i) {
                final String oname = onodeNamesSorted[i];
                final int index = oname.lastIndexOf('$');
                final OutlineNode current = (OutlineNode) onameToOTN.get(oname);
                // Form nodes, names without '$' and the two service helper suffixes are candidates
                // for the root; when several qualify, the last in sorted order is returned.
                if (current.type != 0 && index != -1 && !oname.endsWith("$us$service")
                        && !oname.endsWith("$us$serviceService")) {
                    // nested class: hang it below its outer class
                    final OutlineNode parent = (OutlineNode) onameToOTN.get(oname.substring(0, index));
                    if (current == null) {
                        UDebug.log("no onode " + oname);
                    } else if (parent == null) {
                        UDebug.log("no parent for " + oname);
                    } else {
                        parent.add(current);
                        // a component class replaces the plain variable of the same name in its parent
                        if (current.isComponent()) {
                            final int idx0 = oname.lastIndexOf('$');
                            final String fmtName = idx0 == -1 ? oname : oname.substring(idx0 + 1);
                            for (int j = 0, nkids = parent.getChildCount(); j < nkids; ++j) {
                                final OutlineNode child = (OutlineNode) parent.getChildAt(j);
                                if (child.type == VARIABLE && child.getName().equals(fmtName)) {
                                    parent.remove(child);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    onode = current;
                }
            }
            return onode;
        } else if (ast instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef) ast;
            final String oname = cd.name.toString();
            final int idx = oname.lastIndexOf('$');
            // fmtName is the innermost name part, e.g. 'Lines' for 'Order$Lines'.
            String fmtName = idx == -1 ? oname : oname.substring(idx + 1);
            // what sort of class are we looking at?
            int type = JAVA_CLASS;
            // Anonymous classes never appear in the outline.
            if (fmtName.startsWith("anonymous_")) {
                return null;
            }
            final StringTokenizer st = new StringTokenizer(oname, "$");
            if (cd.extending != null) {
                final String superclass = cd.extending.fullName().toString();
                // Only the first class found to be a form or service gets that type; parseMgrFX is
                // then false for its members, so nested classes are not taken as further forms.
                if (parseMgrFX && isClassInstance(cd, "com.torrovo.nxj.mgr.NXJForm")) {
                    type = 0;
                    parseMgrFX = false;
                } else if (parseMgrFX && isClassInstance(cd, "com.torrovo.nxj.mgr.datatypes.NXJService")) {
                    type = SERVICE;
                    parseMgrFX = false;
                } else if (superclass.equals("com.torrovo.nxj.mgr.NXJCommand")) {
                    type = COMMAND;
                }
                // Outside .fj files the class named like the file is the form.
                if (!jbiz && fmtName.equals(toplevelClass)) {
                    type = 0;
                }
                // A field superclass sets FIELD whatever was chosen above.
                for (int i = 0; i < fieldClassNames.length; ++i) {
                    if (superclass.equals(fieldClassNames[i])) {
                        type = 1;
                    }
                }
                if (cd.extending.type == Type.ErrType) // superclass not resolved; ask the project for its type
                {
                    // The unresolved superclass is looked up as the project file classes/<path>.fx
                    // through TagManager.mapAlias; its object type, -1 when unknown, is converted
                    // with projectTypeToType.
                    final String superClassFilePath = TagManager
                            .mapAlias("classes/" + superclass.replace('.', '/') + ".fx");
                    final int superClassType = Project.currentProject.getObjectType(superClassFilePath);
                    if (superClassType == -1) {
                        type = JAVA_CLASS;
                    } else {
                        type = projectTypeToType[superClassType];
                    }
                } else {
                    // The first node type whose runtime class matches the superclass by full name,
                    // simple name or assignability wins, so lower type numbers take precedence; a
                    // data view subclass therefore gets DATA_VIEW (2) and not TABLE (10), though
                    // both map to NXJDataView.
                    for (int i = 0; i < typesToClasses.length; ++i) {
                        final Class theClass = typesToClasses[i];
                        if (theClass != null) {
                            final String theClassName = theClass.getName();
                            final int idx2 = theClassName.lastIndexOf('.');
                            final String formatted = idx2 == -1 ? theClassName : theClassName.substring(idx2 + 1);
                            if ("java.lang.Object".equals(theClassName)) // every class extends Object, skip it
                            {
                                continue;
                            }
                            // check for full class name or short class name
                            if (superclass.equals(theClassName) || superclass.equals(formatted)
                                    || isClassInstance(cd, theClassName)) {
                                type = i;
                                break;
                            }
                        }
                    }
                }
            } else if (!jbiz && fmtName.equals(toplevelClass)) {
                type = 0;
            }
            // Simple controls get no node at all.
            for (int i = 0; i < trimTypes.length; ++i) {
                if (type == trimTypes[i]) {
                    return null;
                }
            }
            // The level is the number of '$'-separated parts plus one, so "A$B" gives 3. The
            // tokenizer has not been advanced, so countTokens sees every part.
            // an activity form is a form (type 0) with its own prefix
            String prefix = type == 0 && isClassInstance(cd, "com.torrovo.nxj.mgr.NXJActivityForm")
                    ? ACTIVITY_FORM_PREFIX : typeToNodePrefix[type];
            // Only .fj outlines show the keyword prefix: a field 'amount' is 'FIELD amount' there
            // and 'amount' elsewhere.
            OutlineNode onode = new OutlineNode(jbiz ? prefix : "", fmtName, type,
                    createPosition(panel, ast), st.countTokens() + 1, true);
            // Children are gathered by display name and later inserted sorted by it; a later child
            // with the same name replaces an earlier one in the map.
            final HashMap treeNameToOTN = new HashMap();
            // Names of FIELD children, used to skip plain variables of the same name.
            final HashSet fieldNames = new HashSet(100);
            if (type == COMMAND) // command classes get no children
            {
                return onode;
            }
            for (int i = 0; i < cd.defs.length; ++i) {
                final AST defAST = cd.defs[i];
                if (defAST instanceof AST.ClassDef && isTrimClass((AST.ClassDef) defAST)) {
                    continue;
                }
                // Members of a plain Java class are built with isInClassHeader true, so all their
                // methods become JAVA_METHOD nodes.
                final OutlineNode child = buildOutlineTree(defAST, panel, type == JAVA_CLASS, parseMgrFX, parseToHidden);
                if (child != null && (!child.isReuseContainer() || parseToHidden)) {
                    if (child.type == 1) {
                        fieldNames.add(child.objectName);
                    } else if ((child.position != null && child.position.getOffset() == onode.position.getOffset())
                            || (child.type == VARIABLE && fieldNames.contains(child.objectName))
                            || (child.type == VARIABLE && child.objectName.indexOf("<error>") != -1)) {
                        // skip duplicates and broken variables
                        continue;
                    } else if (child.type == JAVA_METHOD && treeNameToOTN.get(child.getName()) != null) {
                        child.setName(tree, child.longName); // show signature as needed
                    }
                    treeNameToOTN.put(child.getName(), child);
                }
            }
            // add the variables known to the class symbol
            Variable[] locals = new Variable[] {};
            if (panel != null) {
                try {
                    // Variables from the class symbol's scope are added as well; a failure reading
                    // them leaves the list empty.
                    locals = cd.sym.locals() == null ? new Variable[] {} : cd.sym.locals().getVariables();
                } catch (final Throwable thr) {
                    // something happened, ignore it and continue
                }
            }
            for (int i = 0; i < locals.length; ++i) {
                if (locals[i].pos == -1 // guard against bad indices
                        || locals[i].pos == ast.pos // same position as the class itself
                        || fieldNames.contains(locals[i].name) || locals[i].name.indexOf("<error>") != -1) {
                    continue;
                }
                // unless the variable is a control, move back to the first token of type 0
                final int position = pizzaPositionToOffset(locals[i].pos);
                final Token token = new Token();
                document.getToken(position, token);
                final Type localType = locals[i].getType();
                if (!localType.assignable(Type.nxjControlType)) {
                    while (token.type != 0 && token.startOffset > 0) {
                        document.getPreviousToken(token);
                    }
                }
                // do a check for instances of the types we're keeping
                boolean isInstance = false;
                // A variable whose type is one of the tracked component classes gets no VARIABLE
                // node.
                for (int j = 0; j < typesToClasses.length; ++j) {
                    final Class theClass = typesToClasses[j];
                    if (theClass != null && theClass != Object.class && isInstance(localType, typesToClassNames[j])) {
                        isInstance = true;
                        break;
                    }
                }
                if (!isInstance) {
                    final OutlineNode lChild = new OutlineNode("", locals[i].name, 29,
                            editor.createPosition(token.startOffset),
                            0, true);
                    treeNameToOTN.put(lChild.getName(), lChild);
                }
            }
            // Children enter the tree in name order.
            final String[] childNames = (String[]) treeNameToOTN.keySet().toArray(new String[treeNameToOTN.size()]);
            Arrays.sort(childNames);
            for (int i = 0; i < childNames.length; ++i) {
                final OutlineNode child = (OutlineNode) treeNameToOTN.get(childNames[i]);
                if (child == null) {
                    UDebug.log("no child onode = " + onode + " name = " + childNames[i]);
                } else {
                    tree.insert(onode, child);
                }
            }
            return onode;
        } else if (ast instanceof AST.VarDef) {
            // A variable of a container class gets no node; any other variable becomes a VARIABLE
            // node.
            final AST.VarDef vd = (AST.VarDef) ast;
            final String vName = vd.name.toString();
            for (int i = 0; i < containerClassNames.length; ++i) {
                if (isInstance(vd.sym.type, containerClassNames[i])) {
                    return null;
                }
            }
            return new OutlineNode("", vName, 29, createPosition(panel, ast),
                    0, false);
        } else if (ast instanceof AST.FunDef) {
            // Event methods are recognized by camel-case name and shown in their spaced upper-case
            // form, e.g. 'afterAdd' as 'AFTER ADD'. Other methods are JAVA_METHOD nodes whose
            // display name carries the short argument list and whose longName carries the full
            // one.
            final AST.FunDef fd = (AST.FunDef) ast;
            final String fname = fd.name.toString();
            String fmtName = fname, fullName = fname;
            int type;
            if (isInClassHeader) {
                type = JAVA_METHOD;
            } else if (javaMethods.contains(fname)) {
                type = METHOD;
                fmtName = (String) javaMethodToMethod.get(fname);
            } else {
                type = JAVA_METHOD;
                // Outside .fj files a constructor is shown under its class's name.
                if (!jbiz && fname.equals("<init>")) {
                    fmtName = fd.sym.owner.name.toString();
                }
                fmtName += FunSymbol.argsToShortString(fd.sym.type);
                fullName = fname + FunSymbol.argsToString(fd.sym.type);
            }
            // reject internal functions
            if (fmtName.startsWith("us$") || (fmtName.startsWith("<init>") && !isInClassHeader)
                    || fmtName.startsWith("<clinit>") || fmtName.startsWith("<error>")) {
                return null;
            }
            return new OutlineNode("", fmtName, type,
                    createPosition(panel, ast), 0, false, fullName);
        } else {
            return null;
        }
    }
    /**
     * Collects every AST node reachable from the root while recording parents and depths, keeps
     * only identifiers, selects, calls, this, indexing, variable definitions and casts, and sorts
     * them by position and then depth into sortedASTNodes. astToLevel is cleared at the end;
     * astToParent stays for upward walks.
     */
    private void buildSortedASTNodes(final AST ast) {
        final HashSet nodes = new HashSet(maxNodes);
        astToParent.clear();
        astToLevel.clear();
        buildSortedASTNodes(ast, null, nodes);
        maxNodes = Math.max(maxNodes, nodes.size());
        for (final Iterator j = nodes.iterator(); j.hasNext();) {
            final Object node = j.next();
            if (!(node instanceof AST.Ident) && !(node instanceof AST.Select) && !(node instanceof AST.Apply)
                    && !(node instanceof AST.Self) && !(node instanceof AST.Index) && !(node instanceof AST.VarDef)
                    && !(node instanceof AST.Typeop)) {
                j.remove();
            }
        }
        sortedASTNodes = (AST[]) nodes.toArray(new AST[nodes.size()]);
        Arrays.sort(sortedASTNodes, POSITION_AND_LEVEL_COMPARATOR);
        astToLevel.clear();
    }
    /**
     * Visits each node once: the set check stops a shared subtree from being walked twice, and the
     * first path to reach a node supplies its parent and depth. The root has depth 0 and each
     * child its parent's depth plus one.
     */
    private void buildSortedASTNodes(final AST curr, final AST parent, final Collection nodeSet) {
        if (nodeSet.contains(curr)) {
            return;
        }
        nodeSet.add(curr);
        if (parent != null) {
            // The parent has always been visited first, so its depth is present.
            final Integer level = (Integer) astToLevel.get(parent);
            astToParent.put(curr, parent);
            astToLevel.put(curr, new Integer(level.intValue() + 1));
        } else {
            astToLevel.put(curr, new Integer(0));
        }
        if (curr instanceof AST.TopLevel) {
            buildSortedASTNodes(((AST.TopLevel) curr).defs, curr, nodeSet);
        } else if (curr instanceof AST.Package) {
            buildSortedASTNodes(((AST.Package) curr).qualid, curr, nodeSet);
        } else if (curr instanceof AST.Import) {
            buildSortedASTNodes(((AST.Import) curr).qualid, curr, nodeSet);
        } else if (curr instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef) curr;
            buildSortedASTNodes(new Object[] { cd.defs, cd.extending }, curr, nodeSet);
        } else if (curr instanceof AST.FunDef) {
            final AST.FunDef fd = (AST.FunDef) curr;
            buildSortedASTNodes(new Object[] { fd.thrown, fd.stats }, curr, nodeSet);
        } else if (curr instanceof AST.VarDef) {
            final AST.VarDef vd = (AST.VarDef) curr;
            buildSortedASTNodes(new Object[] { vd.init, vd.vartype }, curr, nodeSet);
        } else if (curr instanceof AST.Block) {
            buildSortedASTNodes(((AST.Block) curr).stats, curr, nodeSet);
        } else if (curr instanceof AST.DoLoop) {
            final AST.DoLoop dl = (AST.DoLoop) curr;
            buildSortedASTNodes(new Object[] { dl.cond, dl.body }, curr, nodeSet);
        } else if (curr instanceof AST.WhileLoop) {
            final AST.WhileLoop wl = (AST.WhileLoop) curr;
            buildSortedASTNodes(new Object[] { wl.cond, wl.body }, curr, nodeSet);
        } else if (curr instanceof AST.ForLoop) {
            final AST.ForLoop fl = (AST.ForLoop) curr;
            buildSortedASTNodes(new Object[] { fl.init, fl.cond, fl.step, fl.body }, curr, nodeSet);
        } else if (curr instanceof AST.Switch) {
            final AST.Switch sw = (AST.Switch) curr;
            buildSortedASTNodes(new Object[] { sw.cases, sw.selector }, curr, nodeSet);
        } else if (curr instanceof AST.Case) {
            final AST.Case sc = (AST.Case) curr;
            buildSortedASTNodes(new Object[] { sc.stats, sc.pat }, curr, nodeSet);
        } else if (curr instanceof AST.Synchronized) {
            final AST.Synchronized sync = (AST.Synchronized) curr;
            buildSortedASTNodes(new Object[] { sync.body, sync.lock }, curr, nodeSet);
        } else if (curr instanceof AST.Try) {
            final AST.Try tr = (AST.Try) curr;
            buildSortedASTNodes(new Object[] { tr.finalizer, tr.catchers, tr.body }, curr, nodeSet);
        } else if (curr instanceof AST.Catch) {
            final AST.Catch ca = (AST.Catch) curr;
            buildSortedASTNodes(new Object[] { ca.param, ca.stats }, curr, nodeSet);
        } else if (curr instanceof AST.Conditional) {
            final AST.Conditional cdl = (AST.Conditional) curr;
            buildSortedASTNodes(new Object[] { cdl.elsepart, cdl.thenpart, cdl.cond }, curr, nodeSet);
        } else if (curr instanceof AST.Exec) {
            buildSortedASTNodes(((AST.Exec) curr).expr, curr, nodeSet);
        } else if (curr instanceof AST.Continue) {
            buildSortedASTNodes(((AST.Continue) curr).target, curr, nodeSet);
        } else if (curr instanceof AST.Return) {
            final AST.Return r = (AST.Return) curr;
            buildSortedASTNodes(new Object[] { r.target, r.expr }, curr, nodeSet);
        } else if (curr instanceof AST.Throw) {
            buildSortedASTNodes(((AST.Throw) curr).expr, curr, nodeSet);
        } else if (curr instanceof AST.Lambda) {
            final AST.Lambda lm = (AST.Lambda) curr;
            buildSortedASTNodes(new Object[] { lm.stats, lm.thrown, lm.params, lm.restype }, curr, nodeSet);
        } else if (curr instanceof AST.Aggregate) {
            final AST.Aggregate agg = (AST.Aggregate) curr;
            buildSortedASTNodes(new Object[] { agg.atype, agg.elems }, curr, nodeSet);
        } else if (curr instanceof AST.Apply) {
            final AST.Apply au = (AST.Apply) curr;
            buildSortedASTNodes(new Object[] { au.args, au.fn }, curr, nodeSet);
        } else if (curr instanceof AST.NewClass) {
            final AST.NewClass nc = (AST.NewClass) curr;
            buildSortedASTNodes(new Object[] { nc.def, nc.args, nc.clazz, nc.encl }, curr, nodeSet);
        } else if (curr instanceof AST.NewArray) {
            final AST.NewArray na = (AST.NewArray) curr;
            buildSortedASTNodes(new Object[] { na.dims, na.elemtype }, curr, nodeSet);
        } else if (curr instanceof AST.Assign) {
            final AST.Assign as = (AST.Assign) curr;
            buildSortedASTNodes(new Object[] { as.rhs, as.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Assignop) {
            final AST.Assignop aop = (AST.Assignop) curr;
            buildSortedASTNodes(new Object[] { aop.rhs, aop.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Binop) {
            final AST.Binop bop = (AST.Binop) curr;
            buildSortedASTNodes(new Object[] { bop.rhs, bop.lhs }, curr, nodeSet);
        } else if (curr instanceof AST.Unop) {
            buildSortedASTNodes(((AST.Unop) curr).operand, curr, nodeSet);
        } else if (curr instanceof AST.Typeop) {
            final AST.Typeop top = (AST.Typeop) curr;
            buildSortedASTNodes(new Object[] { top.expr, top.clazz }, curr, nodeSet);
        } else if (curr instanceof AST.Index) {
            final AST.Index i = (AST.Index) curr;
            buildSortedASTNodes(new Object[] { i.index, i.indexed }, curr, nodeSet);
        } else if (curr instanceof AST.Select) {
            buildSortedASTNodes(((AST.Select) curr).selected, curr, nodeSet);
        } else if (curr instanceof AST.ArrayTypeTerm) {
            buildSortedASTNodes(((AST.ArrayTypeTerm) curr).elemtype, curr, nodeSet);
        } else if (curr instanceof AST.SQLStatement) {
            final AST.SQLStatement sql = (AST.SQLStatement) curr;
            buildSortedASTNodes(new Object[] { sql.dynamicParameters, sql.selectTargets, sql.executing }, curr,
                    nodeSet);
        } else if (curr instanceof AST.SQLCall) {
            final AST.SQLCall sc = (AST.SQLCall) curr;
            buildSortedASTNodes(new Object[] { sc.argList, sc.returningVar, sc.intoList, sc.executing }, curr, nodeSet);
        } else if (curr instanceof AST.Assert)
        {
            final AST.Assert asrt = (AST.Assert) curr;
            buildSortedASTNodes(new Object[] { asrt.expr, asrt.message }, curr, nodeSet);
        }
    }
    /**
     * Elements may be single AST nodes or AST arrays; null elements and null array slots are
     * skipped.
     */
    private void buildSortedASTNodes(final Object[] vals, final AST parent, final Collection nodeSet) {
        if (vals == null) {
            return;
        }
        for (int i = 0; i < vals.length; ++i) {
            if (vals[i] != null) {
                if (vals[i] instanceof AST) {
                    final AST ast = (AST) vals[i];
                    buildSortedASTNodes(ast, parent, nodeSet);
                } else {
                    final AST[] asts = (AST[]) vals[i];
                    for (int j = 0; j < asts.length; ++j) {
                        if (asts[j] != null) {
                            final AST ast = asts[j];
                            buildSortedASTNodes(ast, parent, nodeSet);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Reads member names and tooltip texts from the nxjdoc file in the installation's lib
	 * directory, chosen by locale: for French in Canada it tries nxjdoc_frCA.txt, then
	 * nxjdoc_fr.txt, then nxjdoc.txt. It then computes inherited properties and tooltips for the
	 * documented and field classes and builds event tooltips. A file that cannot be opened
	 * propagates to the constructor, which logs it.
	 */
	private void buildVariablesAndToolTips() throws IOException
	{
		BufferedReader br = null;
		Locale locale = Locale.getDefault();
		String ver = System.getProperty("unify.home", "");
		HashMap classToProps = new HashMap();
		HashMap classToPropToolTips = new HashMap();

		String path = ver + File.separator + "/lib/nxjdoc_"
							+ locale.getLanguage() + locale.getCountry() + ".txt";

		if (!(new File(path)).exists())
		{
			path = ver + File.separator + "/lib/nxjdoc_" + locale.getLanguage() + ".txt";
			
			if (!(new File(path)).exists())
				path = ver + "/lib/nxjdoc.txt";
		}

		try
		{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF8"));

			for (String line = ""; (line = br.readLine()) != null;)
			{
				// Each usable line is 'Name.member|text'; lines without '|' are skipped. The part
				// before the first dot is a short class name and the rest, which for methods
				// includes '(', is the member.
				int aux = line.indexOf('|');

				if (aux == -1)
					continue;

				String className = line.substring(0, aux);
				String packageName = "com.torrovo.nxj.mgr";
				int dot = className.indexOf('.');
				String propName = className.substring(dot + 1);

				className = className.substring(0, dot);

				String propValue = line.substring(aux + 1);

				// The short class name is tried first in com.torrovo.nxj.mgr; if it cannot be loaded
				// it is assumed to live in com.torrovo.nxj.mgr.datatypes.
				try
				{
					getClass().getClassLoader().loadClass(packageName + '.' + className);
					className = packageName + '.' + className;
				}
				catch(Throwable ex)
				{
					className = packageName + ".datatypes" + '.' + className;
				}

      		HashSet classPropsEntry = (HashSet)classToProps.get(className);
      		HashMap classPropsEntryToolTips = (HashMap)classToPropToolTips.get(className);

				if (classPropsEntry == null)
				{
						classPropsEntry = new HashSet();
						classPropsEntryToolTips = new HashMap();
						classToProps.put(className, classPropsEntry);
   					classToPropToolTips.put(className, classPropsEntryToolTips);
				}

				// Members with '(' are methods: they get tooltips but are not properties.
				if (propName.indexOf('(') == -1)
					classPropsEntry.add(propName);

				classPropsEntryToolTips.put(propName, propValue);
			}
		}
		finally
		{
			try
			{
				br.close();
			}
			catch(Throwable ex)
			{
			}
		}

		// do JBiz
		Set classNames = new HashSet();

		classNames.addAll(classToProps.keySet());
		
		// Field classes are included even when undocumented so they inherit their ancestors'
		// entries.
		for (int i = 0 ; i < nxjFieldClasses.length; i++)
			classNames.add(nxjFieldClasses[i]);

		for (Iterator i = classNames.iterator(); i.hasNext();)
		{
			String className = (String)i.next();

			try
			{
				buildVariablesAndToolTips(getClass().getClassLoader().loadClass(className),
												classToProps, classToPropToolTips, 0);
			}
			catch(ClassNotFoundException ex)
			{
			}
		}

		// Each event name is turned into its section name, e.g. 'after add' into 'afterAdd()', and
		// looked up in the listener classes in order; the first hit is stored as HTML under the
		// upper-case event name.
		for (Iterator i = methods.iterator(); i.hasNext();)
		{
			String methodName = (String)i.next();
			String section = getJBizEventSectionName(methodName);

			jbizMethodNames.add(section);

			int j = 0;
			
			for ( ;j <  listenerClasses.length; j++)
			{
				String className = listenerClasses[j];
				HashMap map = (HashMap)classToToolTips.get(className);
				String text = null;

				if (map != null && ((text = (String)map.get(section)) != null))
				{
					text = "<html>" + text + "</html>";
					methodsToToolTips.put(methodName.toUpperCase(), text);
					break;
				}
			}
		}
	}

	/**
	 * Computes one class's property set and tooltip map: its own doc entries plus everything
	 * inherited from its superclass and interfaces in the manager package, stored in the instance
	 * maps. A class already in the instance map returns at once, so each class is computed once
	 * and shared ancestors are not redone. The parameters of the same names hold the raw doc
	 * entries while the fields hold the results.
	 */
	public void buildVariablesAndToolTips(Class clazz,
					HashMap classToProperties, HashMap classToToolTips, int level)
	{
		String tab = "";

		String cn = clazz.getName();

		for (int i = 0; i < level; i++)
			tab += "    ";

		if (this.classToProperties.get(cn) != null)
		{
			return;
		}

		HashSet classProperties = new HashSet();
		HashMap classToolTips = new HashMap();

		HashSet fieldProperties = (HashSet)classToProperties.get(cn);
		HashMap fieldToolTips = (HashMap)classToToolTips.get(cn);

		if (fieldProperties != null)
		{
			classProperties.addAll(fieldProperties);
		}

		if (fieldToolTips != null)
		{
			Iterator keys = fieldToolTips.keySet().iterator();

			while (keys.hasNext())
			{
				Object key = keys.next();

				classToolTips.put(key, fieldToolTips.get(key));
			}

		}

		Class[] interfaces = clazz.getInterfaces();
		Class superclass = clazz.getSuperclass();

		if (superclass != null)
			buildVariablesAndToolTips(clazz, superclass, classToProperties, classToToolTips, classProperties, classToolTips, level + 1);

		for (int i = 0; i < interfaces.length; i++)
			buildVariablesAndToolTips(clazz, interfaces[i], classToProperties, classToToolTips, classProperties, classToolTips, level + 1);

		this.classToProperties.put(cn, classProperties);
		this.classToToolTips.put(cn, classToolTips);
	}

	/**
	 * Only types in com.torrovo.nxj.mgr that are not nested (no '$') contribute. The recursive call
	 * either returns early or stores the entry, so both lookups below are non-null.
	 */
	public void buildVariablesAndToolTips(Class clazz, Class int_or_super,
				HashMap classToProperties, HashMap classToToolTips, HashSet classProperties,
					HashMap classToolTips, int level)
	{
		String cn = int_or_super.getName();

		if (!cn.startsWith("com.torrovo.nxj.mgr") || cn.indexOf('$') != -1)
			return;

		buildVariablesAndToolTips(int_or_super, classToProperties, classToToolTips, level);

		HashSet fieldProperties = (HashSet)this.classToProperties.get(cn);
		HashMap fieldToolTips = (HashMap)this.classToToolTips.get(cn);

		// Inherited tooltips are put after the class's own, so when both document the same member
		// the ancestor's text wins.
		classProperties.addAll(fieldProperties);

		Iterator keys = fieldToolTips.keySet().iterator();

		while (keys.hasNext())
		{
			Object key = keys.next();

			classToolTips.put(key, fieldToolTips.get(key));
		}
	}

	/*
	 * New caret position.
	 */
	public void caretChanged(EditorPanel editor, int caretPosition)
	{
		// Only the editor this outline belongs to moves the selection.
		if (editor != this.editor)
			return;

		// While an error node is selected and the caret stays on its line, the selection is kept,
		// so clicking an error does not jump to the enclosing declaration.
		TreePath path = getTree().getSelectionPath();

		if (path != null)
		{
			OutlineNode node = (OutlineNode)path.getLastPathComponent();

			if (node.type == ERROR)
			{
				int offset = node.position.getOffset();

				if (document.getLineNumber(offset) == document.getLineNumber(caretPosition))
					return;
			}
		}

		// Picks the last node whose line starts at or before the caret; e.g. nodes on lines
		// starting at offsets 0, 120 and 300 with the caret at 150 select the one at 120.
		OutlineNode nodeContainingCaret = outlineRoot;
		int i = 0;
		int n = nodes.size();

		for (; i < n; i++)
		{
			OutlineNode node = (OutlineNode)nodes.get(i);

			if (node.position == null)
				continue;

			if (node.getStartOfLineOffset() > caretPosition)
				break;

			nodeContainingCaret = node;
		}

		// changingCaret keeps valueChanged from highlighting and activating the editor, and the
		// direct valueChanged call refreshes the method combo even when the selection did not
		// change.
		changingCaret = true;
		select(nodeContainingCaret);
		valueChanged(null); // force update
		changingCaret = false;
	}

   /**
    * Forgets a closing editor: removes its LRU entry and its soft reference, pruning cleared
    * references too. When it is the current editor, populate(null, true) replaces the tree with an
    * empty one.
    */
   void clear(EditorPanel editor)
	{
		int i = 0;
      int n = lruList.size();

		// clear from most recently used list
      while (i < n)
		{
			CacheEntry entry = (CacheEntry)lruList.get(i);

			if (entry.editor == editor)
			{
				lruList.remove(i);

				if (entry == currentCacheEntry)
					currentCacheEntry = null;

				break;
			}

			i++;
		}

		// clear from soft references list
		for (i = 0; i < softReferences.size();)
		{
			SoftReference ref = (SoftReference)softReferences.get(i);

			CacheEntry entry = (CacheEntry)ref.get();

			if (entry == null || entry.editor == editor)
			{
				softReferences.remove(i);
			}
			else
				i++;
		}

		if (editor == this.editor)
			theTree.populate(null, true);
	}

	/*
	 * Clears cache.
	 */
	public void clearCache()
	{
		// Resets only the compiler's class path; the outline caches and the package index are
		// untouched.
		Main.setClassPath("");
	}

	/*
	 * Clears navigation tag stack.
	 */
	public void clearTagStack()
	{
		tagStack.clear();
	}

	/**
	 * Counts files of the javadoc types in the project and, recursively, its libraries; the total
	 * becomes the progress maximum in createJavadoc.
	 */
	private int countSourceFiles(Project project, Set seen)
	{
		int count = 0;

		// do files
		for (int i = 0; i < javadocTypes.length; i++)
			count += project.getFiles(javadocTypes[i]).length;

		// do libraries
		Project[] libs = project.getLibraries();

		for (int i = 0; i < libs.length; i++)
			count += countSourceFiles(libs[i], seen);

		return count;
	}

	/*
	 * Formats javadoc.
	 */
	public void createJavadoc()
	{
		creatingJavadoc = true;
		errorFiles.clear();
		ensureUpToDate(false);

		BackgroundHandler.doBackground(this, IDEMsg.getMessage("CreatingJavadocTitle"),
						IDEMsg.getMessage("CreatingJavadocCaption"), countSourceFiles(Project.currentProject, new HashSet()), 1, false, false);

		try
		{
			createJavadocIcons(new File(Project.currentProject.rootDir + "/javadoc"));
		}
		catch(IOException ex)
		{
			String msg = IDEMsg.getMessage("CreateJavadocIconError", new Object[] { ex.getMessage() });

			IDE.theFrame.displayError(msg);

			creatingJavadoc = false;

			return;
		}

		int count = errorFiles.size();

		if (count != 0)
		{
			String [] fileNames = (String[])errorFiles.toArray(new String[count]);
			StringBuilder buf = new StringBuilder();
			
			Arrays.sort(fileNames);
			
			for (int i = 0; i < count; i++)
			{
				String fileName = fileNames[i];
				int pos = fileNames[i].lastIndexOf('.');
				
				// Errors in .fj sources are listed under the layout's project-relative path
				// without extension, so Order.fj appears as a path ending in Order.
				if (fileName.endsWith(".fj"))
					fileName = fileName.substring(0, pos) + ".fx";

				fileName = Project.currentProject.getRelativePath(fileName);
				fileName = fileName.substring(0, fileName.lastIndexOf('.'));
				
				buf.append("\t");
				buf.append(fileName);
				buf.append("\n");
			}
			
			MultilineNoticeBox.display(IDEMsg.getMessage("CreateJavadocErrorTitle"), IDEMsg.getMessage("CreateJavadocErrorMessage"), buf.toString());
		}

		creatingJavadoc = false;
	}

	/*
	 * Formats javadoc.
	 */
	public void createJavadoc(Project project, File dir, Set seen)
	{
		// do files
		for (int i = 0; i < javadocTypes.length; i++)
		{
			String [] files = project.getFiles(javadocTypes[i]);

			for (int j = 0; j < files.length; j++)
			{
				String fileName = files[j];

				if (seen.contains(fileName))
					continue;

				seen.add(fileName);

				fileName = project.getAbsolutePath(fileName);

				if (fileName.endsWith(".fx"))
				{
					int pos = fileName.lastIndexOf('.');

					fileName = fileName.substring(0, pos) + ".fj";
				}

				parse(fileName, false, true);
				BackgroundHandler.incrementCount();
			}
		}

		// do libraries
		Project[] libs = project.getLibraries();

		for (int i = 0; i < libs.length; i++)
			createJavadoc(libs[i], dir, seen);
	}

	/**
	 * Parses one foundation source for javadoc with a class path of the runtime jars, the sources
	 * root and pizza.jar, with the extra import sets turned off first. Any failure is logged and
	 * the file skipped.
	 */
	private void createJavadocForFoundationClass(String source, 
		String sierra, File outputDirFile, File javadocDirFile)
		throws IOException
	{
		String ver = System.getProperty("unify.home");
		String classPath = getRuntimeClassPath() +
			pathSeparator +
			sierra + pathSeparator + ver + "/pizza/pizza.jar";

		try
		{
			Main.init();
      	Main.setBPMImports(false);
      	Main.setWASPImports(false);
      	
			Main.parseForEditor(source, readSource(source), (FormInfoReader)null, classPath,
						outputDirFile.getAbsolutePath(), javadocDirFile.getAbsolutePath(), this,
						new HashMap(), -1, false, true, true);
		}
		catch(Throwable ex)
		{
			UDebug.log("fail");
			UDebug.log(ex);
			Trace.trace((short)28, 2, "OutlineTree.parse: editor compilation ex", ex);
		}
	}

	/*
	 * Formats javadoc for foundation classes.
	 */
	public void createJavadocForFoundationClasses(String sierra, String javadoc)
	{
		File root = new File(sierra + "/sierra/com/torrovo/nxj/mgr");
		String sourceDir = sierra + "/sierra";
		File javadocDir = new File(javadoc);
		File outputDir = new File(javadocDir, "temp");

		if (javadocDir.exists())
			FileHandler.purgeDirectory(outputDir);

		outputDir.mkdirs();

		try
		{
			createJavadocForFoundationClasses(sourceDir, root, javadocDir, outputDir);
			createJavadocIcons(javadocDir);
		}
		catch(IOException ex)
		{
			System.out.println(ex.getMessage());
		}
		finally
		{
			FileHandler.purgeDirectory(outputDir);
			outputDir.delete();
		}
	}

	/**
	 * Walks the directory tree, handing each .java file to createJavadocForFoundationClass and
	 * descending into subdirectories.
	 */
	private void createJavadocForFoundationClasses(String sierraDirName, File dir,
		File javadocDirFile, File outputDirFile)
		throws IOException
	{
		String [] files = dir.list();
		String dirName = dir.getAbsolutePath();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i];

				if (fileName.endsWith(".java"))
				{
					fileName = dirName + "/" + fileName;
					createJavadocForFoundationClass(fileName, sierraDirName,
						outputDirFile, javadocDirFile);
				}
				else
				{
					File nextDir = new File(dir, fileName);

					if (nextDir.isDirectory())
						createJavadocForFoundationClasses(sierraDirName,
							nextDir, javadocDirFile, outputDirFile);
				}
			}
		}
	}

	/**
	 * Copies each icon resource into the p-images directory under its bare file name, through one
	 * shared 2 KB buffer.
	 */
	public void createJavadocIcons(File javadocDir)
		throws IOException
	{
		ClassLoader loader = getClass().getClassLoader();
		byte[] buf = new byte[2048];
		File imagesDir = new File(javadocDir, "p-images");

		imagesDir.mkdirs();

		for (int i = 0; i < javadocIcons.length; i++)
		{
			String imageName = javadocIcons[i];
			InputStream is = loader.getResourceAsStream(imageName);
			BufferedInputStream bis = new BufferedInputStream(is);

			imageName = imageName.substring(imageName.lastIndexOf('/') + 1);

			File imageFile = new File(imagesDir, imageName);
			FileOutputStream fos = new FileOutputStream(imageFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			FileHandler.copyBytes(bis, bos, buf);
			bis.close();
			bos.close();
		}
	}

	/*
	 * Creates position for node.
	 */
	private Position createPosition(EditorPanel editor, AST node)
	{
		// Positions are only made when an editor is given; otherwise the node has no position.
		if (editor == null)
			return null;

		// A missing AST node falls back to offset 0; dumpNode returns at once for null.
		if (node == null)
		{
			UDebug.log("no position for " + node);
			dumpNode(node, 0);

			return this.editor.createPosition(0);
		}

		return this.editor.createPosition(pizzaPositionToOffset(node.pos));
	}

	/*
	 * Creates position for pizza column.
	 */
	private Position createPosition(EditorPanel editor, int pizzaPos)
	{
		return this.editor.createPosition(pizzaPositionToOffset(pizzaPos));
	}

	/*
	 * Creates position for line and column.
	 */
	private Position createPosition(EditorPanel editor, int line, int col)
	{
		// The line is 1-based and the column is added to that line's start offset; a non-positive
		// line or column, or a missing line, gives offset 0.
		if (line <= 0 || col <= 0)
			return editor.createPosition(0);

		Document doc = (editor.getTextArea().getDocument());
		Element lineElem = ((EditorDocument)doc).getLineElement(line - 1);

		if (lineElem == null)
			return editor.createPosition(0);

		return editor.createPosition(lineElem.getStartOffset() + col);
	}

	/**
	 * Deletes a component's declaration from the start of its line to its end, plus the blank
	 * lines after it. A node at the same offset as its parent has no text of its own and is left
	 * alone.
	 */
	public void deleteField(JComponent component)
	{
		if (!LayoutPanel.thePanel.isOutlineComponent(component))
		{
			UDebug.log("not outline");
			return;
		}

		OutlineNode node = findNode(component);

		if (node != null)
		{
			int offset1 = node.position.getOffset();
			int lineNbr1 = document.getLineNumber(offset1);
			int lineStart = document.getLineElement(lineNbr1).getStartOffset();

			// In .fj files the end is the matching closing token, elsewhere the start of the next
			// sibling (see getEndOffset).
			int endOfNode = (jbiz ? getJBizEndOffset(offset1) : node.getEndOffset(document));

			OutlineNode parent = (OutlineNode)node.getParent();
			int offset2 = parent.position.getOffset();
			document.getLineNumber(offset2);

			if (offset1 == offset2)
				return;

			endOfNode = skipBlankLines(endOfNode);

			replace(editor, lineStart, endOfNode, "");
		}
	}

	/**
	 * Debug dump of the completions whose name contains methodName; an empty methodName logs all
	 * of them.
	 */
	private void dumpCompletions(Completion [] completions, String className,
		String methodName)
	{
		UDebug.log("completions for" + className + "\n");

		for (int i = 0; i < completions.length; i++)
		{
			if (methodName.length() == 0 || completions[i].methodName.indexOf(methodName) != -1)
				UDebug.log(completions[i]);
		}

		UDebug.log("\n");
	}



/**
 * Debug dump of an AST subtree, one indented log line per node with its packed position.
 */
void dumpNode(AST node, int level) {
	if (node == null) return;
	String indent = "", pos = pizzaPositionToString(node.pos);
	for (int i=0; i < level; i++) indent  += "    ";
	String indent2 = indent + "    ";
	if (node instanceof AST.TopLevel) {
		AST.TopLevel n = (AST.TopLevel)node;
		UDebug.log(indent + " TopLevel " +pos);
		dumpNodes(n.defs, level+1);
	}
	else if (node instanceof AST.ClassDef) {
		AST.ClassDef n = (AST.ClassDef)node;
		UDebug.log(indent + " class " +n.name+" "+pos);
		UDebug.log(indent2 + " extends ");
		dumpNode(n.extending, level+1);
		UDebug.log("\n" + indent2 + "Methods and fields " + n.defs.length + "\n");
		dumpNodes(n.defs, level+1);
		UDebug.log("\nend class " +n.name+"\n\n\n");
	}
	else if (node instanceof AST.FunDef) {
		AST.FunDef n = (AST.FunDef)node;
		UDebug.log(indent + " method " +n.name+" "+pos);
		UDebug.log("\n" + indent2 + "Params\n");
		dumpNodes(n.params, level+1);
		UDebug.log("\n" + indent2 + "Statements " + n.stats.length + "\n");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.VarDef) {
		AST.VarDef n = (AST.VarDef)node;
		UDebug.log(indent + n.sym +" "+pos);
		if (n.sym != null) {
			UDebug.log(indent + " sym at " + pizzaPositionToString(n.sym.getPos()));
		}
		UDebug.log(indent + "vartype");
		dumpNode(n.vartype, level+1);
		UDebug.log(indent + "init");
		dumpNode(n.init, level+1);
	}
	else if (node instanceof AST.Block) {
		AST.Block n = (AST.Block)node;
		UDebug.log(indent2 + "{");
		dumpNodes(n.stats, level+1);
		UDebug.log(indent2 + "}");
	}
	else if (node instanceof AST.DoLoop) {
		AST.DoLoop n = (AST.DoLoop)node;
		UDebug.log(indent + "do loop" + " " + pos);
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.WhileLoop) {
		AST.WhileLoop n = (AST.WhileLoop)node;
		UDebug.log(indent + "while loop cond " + " " + pos);
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "body");
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.ForLoop) {
		AST.ForLoop n = (AST.ForLoop)node;
		UDebug.log(indent + "for loop init" + " " + pos);
		dumpNodes(n.init, level+1);
		UDebug.log(indent + "for loop cond");
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "for loop step");
		dumpNodes(n.step, level+1);
		UDebug.log(indent + "body");
		dumpNode(n.body, level+1);
	}
	else if (node instanceof AST.Try) {
		AST.Try n = (AST.Try)node;
		UDebug.log(indent + "try body" + " " + pos);
		dumpNode(n.body, level+1);
		UDebug.log(indent + "catchers");
		dumpNodes(n.catchers, level+1);
		UDebug.log(indent + "finally");
		dumpNode(n.finalizer, level+1);
	}
	else if (node instanceof AST.Catch) {
		AST.Catch n = (AST.Catch)node;
		UDebug.log(indent + "catch param type " + n.param.type + " " + pos);
		dumpNode(n.param, level+1);
		UDebug.log(indent + "stats");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.Conditional) {
		AST.Conditional n = (AST.Conditional)node;
		UDebug.log(indent + "if-then cond =" + getASTDescription(n.cond));
		dumpNode(n.cond, level+1);
		UDebug.log(indent + "then");
		dumpNode(n.thenpart, level+1);
		UDebug.log(indent + "else");
		dumpNode(n.elsepart, level+1);
	}
	else if (node instanceof AST.Switch) {
		AST.Switch n = (AST.Switch)node;
		UDebug.log(indent + "switch selector " + pos);
		dumpNode(n.selector, level+1);
		UDebug.log(indent + "cases");
		dumpNodes(n.cases, level+1);
	}
	else if (node instanceof AST.Throw) {
		AST.Throw n = (AST.Throw)node;
		UDebug.log(indent + "throw expr " + pos);
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Case) {
		AST.Case n = (AST.Case)node;
		UDebug.log(indent + "case pat " + pos);
		dumpNode(n.pat, level+1);
		UDebug.log(indent + "stats");
		dumpNodes(n.stats, level+1);
	}
	else if (node instanceof AST.Exec) {
		AST.Exec n = (AST.Exec)node;
		UDebug.log(indent + "exec");
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Assign) {
		AST.Assign n = (AST.Assign)node;
		UDebug.log(indent + "assign lhs");
		dumpNode(n.lhs, level+1);
		UDebug.log(indent + "assign rhs");
		dumpNode(n.rhs, level+1);
	}
	else if (node instanceof AST.Ident) {
		AST.Ident n = (AST.Ident)node;
		UDebug.log(indent + "identifier " + n.idname + " " + pos);
		UDebug.log(indent2 + " full name = " + n.fullName());
	}
	else if (node instanceof AST.Self) {
		AST.Self n = (AST.Self)node;
		UDebug.log(indent + "this " + n.name + " " + pos);
		if (n.encl != null) dumpNode(n.encl, level+1);
	}
	else if (node instanceof AST.Typeop) {
		AST.Typeop n = (AST.Typeop)node;
		UDebug.log(indent + "typeop clazz " + n.pos + "  " + pos);
		dumpNode(n.clazz, level+1);
		UDebug.log(indent + " Typeop expr"); 
		dumpNode(n.expr, level+1);
	}
	else if (node instanceof AST.Select) {
		AST.Select n = (AST.Select)node;
		UDebug.log(indent + "select " + pos + " " + n.fullName());
		UDebug.log(indent + "selected = ");
		dumpNode(n.selected, level+1);
		UDebug.log(indent + "selector = " + n.selector);
		UDebug.log("\n");
	}
	else if (node instanceof AST.Apply) {
		AST.Apply n = (AST.Apply)node;
		UDebug.log(indent + "apply nargs = " + n.args.length + " fn = " + getASTDescription(n.fn));
		dumpNode(n.fn, level+1);
		UDebug.log(indent + "args ");
		dumpNodes(n.args, level+1);
	}
	else if (node instanceof AST.Index) {
		AST.Index n = (AST.Index)node;
		UDebug.log(indent + "Index " + " " + pos );
		dumpNode(n.index, level+1);
		dumpNode(n.indexed, level+1);
	}
	else if (node instanceof AST.Import) {
		// imports are not dumped
	}
	else if (node instanceof AST.Binop) {
		AST.Binop n = (AST.Binop)node;
		UDebug.log(indent + " binary operator left  " + pos);
		dumpNode(n.lhs, level+1);
		UDebug.log( "\n" + indent2 + "right\n");
		dumpNode(n.rhs, level+1);
	}
	else if (node instanceof AST.NewClass) {
		AST.NewClass n = (AST.NewClass)node;
		UDebug.log(indent + " new class   " + pos + getASTDescription(n.clazz));
		UDebug.log(indent + " args");
		dumpNodes(n.args, level+1);
		UDebug.log(indent + " def");
		dumpNode(n.def, level+1);
	}
	else if (node instanceof AST.TypeIdent) {
		AST.TypeIdent n = (AST.TypeIdent)node;
		UDebug.log(indent + "ident " + pos);
	}
	else if (node instanceof AST.ArrayTypeTerm) {
		AST.ArrayTypeTerm n = (AST.ArrayTypeTerm)node;
		UDebug.log(indent + "array type term " + pos);
		dumpNode(n.elemtype, level+1);
	}
	else {
		String nodeType = node.getClass().getName();
		int lastDot = nodeType.lastIndexOf('.');
		UDebug.log( indent + "****odd node" + nodeType.substring(lastDot+1));
	}
}



private void dumpNodes(AST[] nodes, int level) {
	for (int i=0; i < nodes.length; i++)
		dumpNode(nodes[i], level);
}

/**
 * Debug dump of the flat node list with index, type, offset, line and level.
 */
private static void dumpNodes(ArrayList nodes) {
	int count = nodes.size();
	for (int i=0; i < count; i++) {
		OutlineNode node = (OutlineNode)nodes.get(i);
		UDebug.log("" + i + "\t" + node.dump());
	}
}


/**
 * Records the edit time for the background thread; edits in other editors are ignored.
 */
public void editorChanged(EditorPanel editor) {
	if (editor == this.editor) {
		lastChangeTime = System.currentTimeMillis();
	}
}

/**
 * Rebuilds only when needed and never during a rebuild. Pending edits always rebuild; the third
 * argument of populateImmediately ends up as the compiler's attribute flag, so fullAnalysis or
 * autoCompleteAfterDot asks for attribution. Without pending edits, fullAnalysis still rebuilds
 * when the last build was made without attribution.
 */
public void ensureUpToDate(boolean fullAnalysis) {
	if (needsPopulate && !populating)
		populateImmediately(editor, -1, fullAnalysis || IDEPreferences.autoCompleteAfterDot);
	else if (fullAnalysis && needsFullAnalysis && !populating)		
		populateImmediately(editor, -1,  true);
	return;
}

/**
 * Narrows raw completions to what the code at currentNode may use: the name must start with
 * prefix, private members need an enclosing class, protected ones a subclass relation and
 * package-private ones the same package. Kinds 1, 2 and 3 pass unchanged; kind 0 members of
 * foundation classes become property completions or are hidden when undocumented, and get
 * tooltips. The result is sorted.
 */
private Completion[] filterCompletions(Set completions, AST currentNode, String prefix) {
	Type classType = null;
	HashSet accessibleClasses = new HashSet(3000);
	HashSet result = new HashSet(500);
	// Every class enclosing the node counts as accessible for private members; the innermost one
	// is the class used for protected checks.
	for (AST node = currentNode; node != null; node = (AST)astToParent.get(node))
		if (node instanceof AST.ClassDef) {
			accessibleClasses.add(node.type);
			if (classType == null) classType = node.type;
		}
	for (Iterator i = completions.iterator(); i.hasNext(); ) {
		Completion completion = (Completion)i.next();
		int flags = completion.modifiers;
		String methodName = completion.methodName;
		boolean traceSuggestion = traceFilterName == null ? false : methodName.indexOf(traceFilterName) != -1;
		if ((prefix != null) && !methodName.startsWith(prefix)) {
			if (traceSuggestion) UDebug.log(methodName+"filter out");
			continue;
		}
		// private members are only visible from the enclosing classes
		if (((flags & 2) != 0) && !accessibleClasses.contains(completion.type)) {
			if (traceSuggestion) UDebug.log(methodName+" private");
			continue;
		}
		// protected members need the current class to be a subclass
		if (((flags & 4) != 0) && !isSubclass(classType, completion.type)) {
			if (traceSuggestion) UDebug.log(methodName+" protected");
			continue;
		}
		// package-private members need the same package
		if (((flags & (1 | 2 | 4)) != 0)
			|| packageName.equals(completion.packageName)) {
			if (completion.kind == 1) {
				result.add(completion);
				continue;
			} else if (completion.kind == 3) {
				result.add(completion);
				continue;
			} else if (completion.kind == 2) {
				result.add(completion);
				continue;
			} else if (completion.methodName.startsWith("<")) {
				// Constructors and other names starting with '<' are never offered.
				continue;
			} else if (completion.packageName.startsWith("com.torrovo.nxj")
					&& completion.methodName.startsWith("us$")) {
				if (traceSuggestion) UDebug.log(methodName+" us$");
				continue;
			} else if (completion.kind == 0) {
				// Getters, setters and is-methods of documented properties become a plain property
				// completion, e.g. getAmount and setAmount both become 'amount'.
				String propertyName = getPropertyName(completion);
				if (propertyName != null) {
					completion = new Completion(completion.packageName, propertyName, "", "", 0,
						completion.modifiers, completion.type, 1);
				}
				else if (isHiddenMethod(completion)) {
					if (traceSuggestion) UDebug.log(methodName+" hidden");
					continue;
				}
				completion.tooltip = getTooltip(completion);
				result.add(completion);
			}
		}
		else if (traceSuggestion)
			UDebug.log(methodName+" package");
	}
	Completion sortedCompletions[] = (Completion[])result.toArray(new Completion[result.size()]);
	Arrays.sort(sortedCompletions);
	return sortedCompletions;
}




/**
 * Parses a source text and, for each method of its first class, maps the long signature to the
 * short one in map and to the parameter names in map1.
 */
public void findArgumentNames(String text, HashMap map, HashMap map1) {
	AST.TopLevel analysis = parse(text);
	if (analysis == null) return;
	AST.ClassDef classDef = null;
	for (int i = 0; i < analysis.defs.length; i++)
		if (analysis.defs[i] instanceof AST.ClassDef) {
			classDef = (AST.ClassDef)analysis.defs[i];
			break;
		}

	if (classDef == null) return;
	for (int i = 0; i < classDef.defs.length; i++)
		if (classDef.defs[i] instanceof AST.FunDef) {
			String params[] = null;
			AST.FunDef methodDef = (AST.FunDef)classDef.defs[i];
			String methodName = methodDef.name.toString();
			params = new String[methodDef.params.length];
			String resultType = Symbol.resultTypeToString(methodDef.sym.type);
			String shortSignature = resultType + " " + methodName + Symbol.argsToShortString(methodDef.sym.type);
			String longSignature = resultType + " " + methodName + Symbol.argsToString(methodDef.sym.type);
			for (int j = 0; j < params.length; j++)
				params[j] = methodDef.params[j].name.toString();
			map.put(longSignature, shortSignature);
			map1.put(longSignature, params);
		}
}


/**
 * Maps a text offset to the AST node the user means: it starts at the deepest node at or before
 * the position and climbs to the enclosing construct in the patterns below; inBlock additionally
 * climbs through indexing.
 */
private AST findAST(int textPosition, boolean inBlock) {
	if (sortedASTNodes.length == 0) return null;
	int pizzaPos = getPizzaPosition(textPosition);
	AST lowestNode = findLowsetLevelAST(pizzaPos);
	AST parent = (AST)astToParent.get(lowestNode);
	ArrayList typeOps = new ArrayList();
	AST node = lowestNode;
	if (traceAST) {
		UDebug.log("\nfindAST "+pizzaPositionToString(pizzaPos)+"\n\toriginal\t"+getASTDescription(node)+" afterBrace = "+inBlock);
		int i = 0; for (AST thisNode = lowestNode; thisNode != null; thisNode = (AST)astToParent.get(thisNode)) {
			UDebug.log("\t"+(i++)+".\t"+getASTDescription(thisNode));
		}
		UDebug.log("");
	}
	// On the receiver or the selector of 'x.y', the whole select is used unless its selector is an
	// error placeholder.
	if (parent instanceof AST.Select) {
		AST.Select select = (AST.Select)parent;
		if ((node == select.selected) && !select.selector.toString().equals("<error>")) {
			node = select;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tselect1\t"+getASTDescription(node));
		} else if ((node instanceof AST.Ident) && ((AST.Ident)node).idname.equals(select.selector)) {
			node = select;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tselect2\t"+getASTDescription(node));
		}
	}
	// On the type of a catch parameter, the parameter definition is used.
	if ((node instanceof AST.Ident) && (parent instanceof AST.VarDef)) {
		AST.VarDef varDef = (AST.VarDef)parent;
		AST grandParent = (AST)astToParent.get(varDef);
		if ((node == varDef.vartype) && grandParent instanceof AST.Catch) {
			node = varDef;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tcatch vardef\t"+getASTDescription(node));
		}
	}
	// On the type in a cast, the cast's operand is used.
	if ((node instanceof AST.Ident) && (parent instanceof AST.Typeop)) {
		AST.Typeop typeop = (AST.Typeop)parent;
		if (node == typeop.clazz) {
			node =  typeop.expr;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tcast\t"+getASTDescription(node));
		}
	}

	if (node instanceof AST.Select) { // x.y = selected = x, selector = y
		AST.Select select = (AST.Select)node;
		AST selected = select.selected;
		// A value getter on an NXJVariable is looked through, so 'v.getStringValue' completes on
		// 'v'.
		if (isInstance(selected, "com.torrovo.nxj.mgr.datatypes.NXJVariable")
				&& variableGetters.contains(select.selector.toString())) {
			node = selected;
			parent = (AST)astToParent.get(node);
			if (traceAST) UDebug.log("\tNXJVariable case");
		} else if (selected instanceof AST.Typeop) {
			AST.Typeop typeop = (AST.Typeop)selected;
			// A cast to the error type '<any>' whose operand starts before the position is looked
			// through to that operand.
			if ((typeop.expr.pos < pizzaPos) && typeop.type.toString().equals("<any>")) {
				node = typeop.expr;
				parent = (AST)astToParent.get(node);
				if (traceAST) UDebug.log("\tcast to any");
			}
		} else if (parent instanceof AST.Apply) { // x.y(...)  //find y
			AST.Apply apply = (AST.Apply)parent;
			// When the select is the function of a call, the call is used, so completion works on
			// its result type.
			if (node == apply.fn) {
				node = apply;
				parent = (AST)astToParent.get(node);
				if (traceAST) UDebug.log("\tapply");
			}
		}
	}
	// 'a[i][j]' climbs to the outermost index expression.
	while (inBlock && (parent instanceof AST.Index)) {  //find complete x on x[...]
		node = parent;
		parent = (AST)astToParent.get(node);
		if (traceAST) UDebug.log("\tindex case");
	}
	if (traceAST) {
		int i = 0;
		UDebug.log("\tfinal "+getASTDescription(node)+"\n\n");
		for (AST thisNode = node; thisNode != null; thisNode = (AST)astToParent.get(thisNode)) {
			UDebug.log("\t"+(i++)+".\t"+getASTDescription(thisNode));
		}
	}
	return node;
}


/**
 * Resolves a dotted class name through the outline: the first part stands for the root and each
 * further part is a child found by base name, e.g. 'Order.Lines.Qty' goes from the root to 'Lines'
 * to 'Qty'. Null when a part is missing.
 */
private OutlineNode findClass(String className) {
	OutlineNode node = this.outlineRoot;
	StringTokenizer tokenizer = new StringTokenizer(className, ".");
	tokenizer.nextToken(); // the outermost class is the outline root
	while (tokenizer.hasMoreTokens()) {
		node = node.findChildFromBaseName(tokenizer.nextToken());
		if (node == null) return null;
	}
	return node;
}

/**
 * Builds the qualified outer class name from a type, e.g. 'Outer.Inner' in package 'p' gives
 * 'p.Outer', and looks the class up in that source.
 */
private OutlineNode findExternalClass(Type type) {
	String classPackage = type.getPackageForClass();
	String className = type.getNameForClass();
	int dot = className.indexOf('.');
	String outerName = dot == -1 ? className : className.substring(0, dot);
	String fullOuterName;
	if (classPackage.length() == 0)
		fullOuterName = outerName;
	else
		fullOuterName = classPackage + "." + outerName;
	return findExternalClass(fullOuterName, className);
}

// Opens the source of the given top-level class in an editor and looks the (possibly nested) class up there.
private OutlineNode findExternalClass(String outerClassName, String className) {
	if (outerClassName.equals(rootClass)) return null;
	String relativePath = Project.currentProject.getRelativePath(editor.path).replace('\\', '/');
	int firstSlash = relativePath.indexOf('/');
	int lastSlash = relativePath.lastIndexOf('/');
	String sourcePath;
	// An unqualified name is looked up in the current file's directory: for 'sources/forms/A.fj'
	// and outer class 'B' the source path is 'forms/B'.
	if (outerClassName.indexOf('.') == -1 && firstSlash != lastSlash)
		sourcePath = relativePath.substring(firstSlash + 1, lastSlash) + "/" + outerClassName;
	else
		sourcePath = outerClassName.replace('.', '/');
	String sourceFile = Project.currentProject.getSourceFile(sourcePath);
	if (sourceFile == null) return null;
	// The current place is saved before the jump so goBack can return.
	addTagStackEntry();
	InternalFrame frame = IDE.theFrame.findOrCreateEditorForFile(sourceFile);
	EditorPanel editorPanel;
	if (frame instanceof FormInternalFrame) {
		FormInternalFrame formFrame = (FormInternalFrame)frame;
		editorPanel = formFrame.getEditorPanel();
		formFrame.setSelectedComponent(editorPanel);
	} else {
		editorPanel = ((FunctionInternalFrame)frame).getEditorPanel();
	}
	// The lookup reads this tree's state, so it only continues when opening the file made its
	// panel the current editor.
	if (editor != editorPanel) {
		UDebug.log("not activated");
		return null;
	}
	return findClass(className);
}


/**
 * Classifies a source file by parsing it with attribution; the first matching test decides: data
 * service type, then any .fj path, then service (4 for a data service shape, otherwise 2), then
 * the interface modifier 0x200, then policy type, then a public class that is not a
 * java.awt.Component, else 8. Unparseable files and files without a class give 0.
 */
public int getFlags(String text) {
	AST.TopLevel analysis = parse(text, true, false);
	if (analysis == null) return 0;
	AST.ClassDef classDef = null;
	for (int i = 0; i < analysis.defs.length; i++)
		if (analysis.defs[i] instanceof AST.ClassDef) {
			classDef = (AST.ClassDef)analysis.defs[i];
			break;
		}
	if (classDef == null) return 0;
	Type type = classDef.sym.type;
	if (type.assignable(Type.nxjDataServiceType)) return 4;
	if (text.endsWith(".fj")) return 2;
	if (type.assignable(Type.nxjServiceType)) return isDataService(classDef) ? 4 : 2;
	if ((classDef.sym.modifiers & 0x200) != 0) return 1;
	if (type.assignable(Type.nxjPolicyType)) return 24;
	if (((classDef.sym.modifiers & 1) != 0) && !isInstance(type, "java.awt.Component"))
		return 40;
	return 8;
}

    public int dummyPlaceholderNeverUsed;

    private AST findLowsetLevelAST(final int pos) {
        // binary search over the position-sorted nodes, then move to the last node at that position
        int start = 0;
        int end = sortedASTNodes.length - 1;
        int mid = start + (end - start) / 2;
        if (sortedASTNodes.length == 0) {
            return null;
        }
        // Example: positions [10, 20, 20, 20, 30] and pos 25 end the search with mid 4; since 30 >
        // 25 mid steps back to 3, the last node at 20, which the sort order makes the deepest. pos
        // 20 stops at index 2 and the walk below moves on to 3.
        while (start <= end) {
            int comparison = pos - sortedASTNodes[mid].pos;
            if (comparison < 0) {
                end = mid - 1;
            }
            else if (comparison > 0) {
                start = mid + 1;
            }
            else {
                break;
            }
            mid = start + (end - start) / 2;
        }
        // Past the last node mid equals the length; it is pulled back to the last node.
        if (mid == sortedASTNodes.length) {
            --mid;
        }
        // A position before every node still returns index 0.
        if (mid != 0 && sortedASTNodes[mid].pos > pos) {
            --mid;
        }
        while (mid < sortedASTNodes.length - 1) {
            if (sortedASTNodes[mid].pos == sortedASTNodes[mid + 1].pos) {
                ++mid;
            }
            else {
                break;
            }
        }
        if (traceLowestAST) {
            int low = Math.max(0, mid - 5);
            int high = Math.min(sortedASTNodes.length - 1, mid + 5);
            UDebug.log("\tfindLowest mid = " + mid + "\n");
            for (int i = low; i <= high; ++i) {
                UDebug.log("\t" + i + ".\t" + getASTDescription(sortedASTNodes[i]));
            }
            UDebug.log("");
        }
        return sortedASTNodes[mid];
    }

    /**
     * Looks for the method among a class node's children by full signature, then short signature,
     * then, for event names, the outline's upper-case spelling.
     */
    private OutlineNode findMethod(OutlineNode typeNode, final String functionName, final Type type) {
        OutlineNode node = (OutlineNode)typeNode.getChild(functionName + Symbol.argsToString(type));
        if (node != null) {
            return node;
        }
        node = (OutlineNode)typeNode.getChild(functionName + Symbol.argsToShortString(type));
        if (node != null) {
            return node;
        }
        final String pizzaMethodName = (String)OutlineTree.javaMethodToMethod.get(functionName);
        if (pizzaMethodName == null) {
            return null;
        }
        node = (OutlineNode)typeNode.getChild(pizzaMethodName);
        if (node != null) {
            return node;
        }
        return null;
    }

    /**
     * Last node with a position at or before pos, or the root when there is none.
     */
    private OutlineNode findNode(final int pos) {
        OutlineNode prevNode;
        int size;
        int i;
        prevNode = this.outlineRoot;
        for (size = this.nodes.size(), i = 0; i < size; ++i) {
            final OutlineNode node = (OutlineNode)this.nodes.get(i);
            if (node.position != null) {
                if (node.position.getOffset() > pos) {
                    return prevNode;
                }
                prevNode = node;
            }
        }
        return prevNode;
    }

    /**
     * Resolves a layout component to its outline node recursively: the top-level component or a
     * content pane maps to the root; any other component is found under its nearest outline
     * ancestor's node by script prefix plus display name, e.g. 'FIELD ' + 'amount'. findLevel only
     * indents trace output and is restored on every return.
     */
    private OutlineNode findNode(final JComponent component) {
        final StringBuilder indentBuff = new StringBuilder();
        ++this.findLevel;
        for (int i = 1; i < this.findLevel; ++i) {
            indentBuff.append("    ");
        }
        final String indent = indentBuff.toString();
        if (this.traceFind) {
            UDebug.log(indent + "find called for " + getComponentTraceInfo(component));
        }
        if (component != LayoutPanel.thePanel.topLevelComponent && !(component instanceof ContentPane)) {
            final JComponent parent = this.getParentComponent(component);
            final String scriptPrefix = LayoutPanel.thePanel.getScriptPrefix(component);
            final String componentName = LayoutPanel.thePanel.getDisplayName(component);
            if (this.traceFind) {
                UDebug.log(indent + " parent of " + getComponentTraceInfo(component) + " is " + getComponentTraceInfo(parent));
            }
            if (parent == null) {
                if (this.traceFind) {
                    UDebug.log(indent + "no parent for " + component.getClass());
                }
                --this.findLevel;
                return null;
            }
            final OutlineNode parentNode = this.findNode(parent);
            if (parentNode == null) {
                if (this.traceFind) {
                    UDebug.log(indent + "no parent for " + component.getClass());
                }
                --this.findLevel;
                return null;
            }
            if (this.traceFind) {
                OutlineNode result;
                if ((result = (OutlineNode)parentNode.getChild(scriptPrefix + componentName)) == null) {
                    UDebug.log(indent + " getChild failed looking for " + scriptPrefix + componentName + " displayName = " + componentName + " parent is " + parentNode);
                    for (int j = 0; j < parentNode.getChildCount(); ++j) {
                        final OutlineNode childNode = (OutlineNode)parentNode.getChildAt(j);
                        UDebug.log(indent + "    " + j + "\t" + childNode + " objectName = " + childNode.objectName);
                    }
                }
                else {
                    UDebug.log(indent + "search parent " + parentNode + " for " + scriptPrefix + componentName + " result = " + result);
                }
            }
            OutlineNode result = (OutlineNode)parentNode.getChild(scriptPrefix + componentName);
            if (this.traceFind) {
                UDebug.log(indent + " getChild found " + result);
            }
            --this.findLevel;
            return result;
        }
        this.tree.getModel();
        if (this.traceFind) {
            UDebug.log(indent + "return root");
        }
        --this.findLevel;
        return this.outlineRoot;
    }

    /**
     * Like findNode(JComponent), but the component's parent is found with the old-outline test;
     * the parent's node itself is still resolved with findNode.
     */
    private OutlineNode findNodeInOldOutline(final JComponent component) {
        if (this.traceFind) {
            UDebug.log("find " + component.getClass());
        }
        if (component == LayoutPanel.thePanel.topLevelComponent) {
            this.tree.getModel();
            if (this.traceFind) {
                UDebug.log("return root");
            }
            return this.outlineRoot;
        }
        final JComponent parent = this.getParentComponentInOldOutline(component);
        final String scriptPrefix = LayoutPanel.thePanel.getScriptPrefix(component);
        final String componentName = LayoutPanel.thePanel.getDisplayName(component);
        if (this.traceFind) {
            UDebug.log("look for parent " + parent.getClass());
        }
        final OutlineNode parentNode = this.findNode(parent);
        if (parentNode == null) {
            if (this.traceFind) {
                UDebug.log("no parent fpr " + component.getClass());
                UDebug.log("no parent");
            }
            return null;
        }
        if (this.traceFind) {
            UDebug.log("search parent " + parentNode + " for " + scriptPrefix + componentName + " result = " + parentNode.getChild(scriptPrefix + componentName));
        }
        return (OutlineNode)parentNode.getChild(scriptPrefix + componentName);
    }

    /**
     * Opens or creates an event under the selected node, or under the parent of a selected event,
     * command or function. An existing child of that name is selected; otherwise the method is
     * inserted after the target's position. The editor is activated either way.
     */
    void findOrCreateMethod(final String functionName) {
        final TreePath treePath = this.getTree().getSelectionPath();
        if (treePath != null) {
            final OutlineNode tigerTypeNode = (OutlineNode)treePath.getLastPathComponent();
            OutlineNode pizzaTypeNode;
            if (tigerTypeNode.type != METHOD && tigerTypeNode.type != COMMAND && tigerTypeNode.type != FUNCTION) {
                pizzaTypeNode = tigerTypeNode;
            }
            else {
                pizzaTypeNode = (OutlineNode)tigerTypeNode.getParent();
            }
            OutlineNode childNode;
            if ((childNode = (OutlineNode)pizzaTypeNode.getChild(functionName)) == null) {
                this.insertMethod(functionName, this.findMethodInsertionPoint(pizzaTypeNode.position.getOffset()));
            }
            else {
                this.select(childNode);
            }
            this.valueChanged(null);
        }
        OutlineTree.theTree.editor.activate();
    }

    /**
     * In .fj files the brace-based search decides. Elsewhere the point is one character before the
     * first node starting after pos, which for a node at a line start is the newline ending the
     * previous line; past the last node it is the document end moved back over trailing type 1 and
     * type 9 tokens.
     */
    int findMethodInsertionPoint(int pos) {
        if (jbiz) {
            return getJBizInsertionPoint(pos, true, false, true);
        }
        tree.getModel();
        OutlineNode previousNode, node;
        node = outlineRoot;
        previousNode = null;
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            node = (OutlineNode)nodes.get(i);
            if (node.position.getOffset() > pos) {
                pos = node.position.getOffset() - 1;
                return pos;
            }
            previousNode = node;
        }
        Token token = new Token();
        pos = document.getLength();
        document.getToken(pos, token);
        while (token.type == 1 || token.type == 9) {
            pos = token.startOffset;
            document.getPreviousToken(token);
        }
        return pos;
    }

    /**
     * Short text for traces: the node's class name, its name, selector or call target where it has
     * one, and its position.
     */
    static String getASTDescription(final AST ast) {
        if (ast == null) {
            return "<null>";
        }
        final StringBuilder b = new StringBuilder();
        final String name = ((Object)ast).getClass().getName();
        final int pos = name.lastIndexOf('.');
        b.append((pos == -1) ? name : name.substring(pos + 1));
        if (ast instanceof AST.FunDef) {
            final AST.FunDef fd = (AST.FunDef)ast;
            b.append(" ");
            b.append(fd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.ClassDef) {
            final AST.ClassDef cd = (AST.ClassDef)ast;
            b.append(" ");
            b.append(cd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.VarDef) {
            final AST.VarDef vd = (AST.VarDef)ast;
            b.append(" ");
            b.append(vd.name);
            b.append(" ");
        }
        else if (ast instanceof AST.Select || ast instanceof AST.Ident) {
            b.append(" ");
            b.append(ast.fullName());
            b.append(" ");
            if (ast instanceof AST.Select) {
                final AST.Select sel = (AST.Select)ast;
                b.append(".");
                b.append(sel.selector);
            }
        }
        else if (ast instanceof AST.Apply) {
            final AST.Apply app = (AST.Apply)ast;
            b.append(" ");
            b.append(app.fn.fullName());
            b.append(" nargs ");
            b.append(app.args.length);
            b.append(" ");
        }
        b.append(" at ");
        b.append(pizzaPositionToString(ast.pos));
        return b.toString();
    }

    /**
     * Events that can still be added at pos. It finds the deepest inner component or command
     * starting at or before pos whose start lies after its parent's, which skips nodes sharing
     * their parent's line. Inside a command body nothing is offered; after its end the command's
     * parent is used. Positions before that node, or in .fj files past its insertion point, also
     * get nothing.
     */
    String[] getAvailableMethods(final int pos) {
        this.ensureUpToDate(false);
        this.tree.getModel();
        OutlineNode deepestNode = this.outlineRoot;
        if (this.outlineRoot == null || this.outlineRoot.position == null) {
            return new String[0];
        }
        final int size = this.nodes.size();
        for (int i = 0; i < size; ++i) {
            final OutlineNode node = (OutlineNode)this.nodes.get(i);
            final OutlineNode parent = (OutlineNode)node.getParent();
            int parentPos = 0;
            if (parent != null && parent.position != null) {
                parentPos = parent.position.getOffset();
            }
            if (node.position.getOffset() > pos) {
                break;
            }
            if ((node.isInnerComponent() || node.type == COMMAND) && node.position.getOffset() > parentPos) {
                deepestNode = node;
            }
        }
        if (deepestNode.type == COMMAND) {
            int end;
            if (this.jbiz) {
                end = this.getJBizEndOffset(deepestNode.position.getOffset());
            }
            else {
                end = deepestNode.getEndOffset(document);
            }
            if (pos <= end) {
                return new String[0];
            }
            deepestNode = (OutlineNode)deepestNode.getParent();
        }
        if (pos < deepestNode.position.getOffset()) {
            return new String[0];
        }
        if (this.jbiz && pos > this.getJBizInsertionPoint(pos, true, false, false)) {
            return new String[0];
        }
        return deepestNode.availableMethods;
    }

    public Completion[] getCompletionContext(int oldPos, boolean qualified, String fullPrefix, String baseName, String[] path) {
        if (!IDEPreferences.parseSource || (IDEPreferences.enableJDK1_5 && editor.path != null && editor.path.endsWith(".java"))) {
            return getCompletionContextWithoutPizza(oldPos, path);
        }
        Token token = new Token();
        int d = document.getLength();

        document.getToken(oldPos, token);
        String text = token.getText(document);
        int p = -1;
        boolean immediatelyTriggered = false;
        if (traceAST) {
            UDebug.log("\ncaret at " + token.dump(document));
        }
        if (qualified) {
            Token lastToken = new Token();
            document.getToken(oldPos + 1, lastToken);
            if (lastToken.getText(document).equals("#")) {
                immediatelyTriggered = true;
                document.getNextToken(lastToken);
            }
            // Skip tokens of type 9 and 1 up to the end of the document
            do {
                document.getNextToken(lastToken);
                if (!(lastToken.type == 9 || lastToken.type == 1) || lastToken.endOffset >= d) {
                    break;
                }
            } while (true);
            if (lastToken.type == 0) {
                p = getPizzaPosition(oldPos + 1);
                populateImmediately(editor, p, true);
            }
        }
        ensureUpToDate(true);
        if (parseTree == null) {
            UDebug.log("no parse tree"); // no tree!
            if (traceCompletion)
                UDebug.log("no tree");
            return new Completion[0];
        }
        if (sortedASTNodes.length == 0) {
            if (traceCompletion)
                UDebug.log("no sorted asts");
            return new Completion[0];
        }
        int oldTokenPos = oldPos;
        int oldPos2 = -1; // used when we're seeking backwards
        boolean seekingBackwards = false;
        boolean seekingBackwardsBackwards = false;
        // If the caret is on a token of type 6, walk back to the
        // matching token of type 5 and work from there.
        if (oldPos > 0 && token.type == 6) {
            Token lastToken = new Token();
            int level = 1; // nesting level
            seekingBackwardsBackwards = true;
            document.getToken(token.startOffset, lastToken);
            while (lastToken.startOffset > 0 && level > 0) {
                document.getPreviousToken(lastToken);
                if (lastToken.type == 6) {
                    ++level;
                } else if (lastToken.type == 5) {
                    --level;
                }
            }
            oldPos2 = lastToken.endOffset;
            if (getPreviousNonblankToken(document, lastToken)) {
                if (lastToken.type == 0) {
                    token = lastToken;
                } else {
                    seekingBackwards = true;
                }
            } else {
                return new Completion[0];
            }
        }
        AST ast;
        if (seekingBackwards) {
            ast = findAST(oldPos2, true);
            AST ast2 = findAST(oldTokenPos, true);
            if (ast != ast2) {
                AST a = ast;
                AST b = ast2;
                while (a != null && b != null) {
                    if (a == b) {
                        ast = a;
                        break;
                    } else {
                        a = (AST) astToParent.get(a);
                        b = (AST) astToParent.get(b);
                    }
                }
            }
        } else {
            ast = findAST(token.endOffset, seekingBackwardsBackwards);
        }
        if (ast == null) {
            if (traceCompletion)
                UDebug.log("no ast from findAST");
            return new Completion[0];
        }
        int pos = pizzaPositionToOffset(ast.pos);
        int curLine = document.getLineNumber(oldPos);
        if (document.getLineNumber(pos) != curLine) {
            AST last = ast;
            int p2 = -1;
            for (int i = 0;i < sortedASTNodes.length; i++) {
                if (sortedASTNodes[i] == ast) {
                    p2 = i;
                    break;
                }
            }
            for (int i = p2 - 1; i >= 0; i--) {
                ast = sortedASTNodes[i];
                pos = pizzaPositionToOffset(ast.pos);
                if (document.getLineNumber(pos) == curLine)
                    break;
            }
            if (document.getLineNumber(pos) != curLine) {
                if (traceCompletion)
                    UDebug.log("wrong line correct = " + curLine + " " + getASTDescription(last));
                return new Completion[0];
            }

        }
        String name = text + ".class";
        if (ast instanceof AST.Select && ast.fullName().toString().equalsIgnoreCase(name)) {
            ast = ((AST.Select) ast).selected;
        }

        AST up = (AST) astToParent.get(ast);
        if (ast instanceof AST.Select && (Object) up instanceof AST.Apply && ((AST.Apply) (Object) up).fn.fullName().toString().equals("us$findForm")) {
            up = (AST) astToParent.get(up);
            ast = (AST) astToParent.get(up);
        }

        if (((Object) ast instanceof AST.Ident || ast instanceof AST.Select) && qualified && !text.equals("super")) {
            // If the ast doesn't end with the current
            // identifier, we've gone astray,
            // so don't do anything.
            if (!ast.fullName().toString().equals("<error>") && !ast.fullName().toString().toLowerCase().endsWith(text.toLowerCase())) {
                if (traceCompletion) {
                    UDebug.log("wrong name current = " + text + " ast  = " + getASTDescription(ast));
                    AST up2 = ast;
                    while (up2 != null) {
                        UDebug.log(getASTDescription(up2));
                        up2 = (AST) astToParent.get(up2);
                    }
                }
                return new Completion[0];
            }
        }

        // Before trying to get completions for an AST, we
        // need to make sure that we're not in a malformed
        // 'import' or 'package' statement, or naming the
        // type of a 'new' expression.
        boolean importOrPackage = false;
        boolean newStatement = false;
        for (AST current = ast; current != null; current = (AST) astToParent.get(current)) {
            if ((Object) current instanceof AST.Import || (Object) current instanceof AST.Package) {
                importOrPackage = true;
                break;
            }
            if ((Object) current instanceof AST.NewClass) {
                if (ast == ((AST.NewClass) (Object) current).clazz) {
                    newStatement = true;
                    break;
                }
            } else if ((Object) current instanceof AST.NewArray) {
                if (ast == ((AST.NewArray) (Object) current).elemtype) {
                    newStatement = true;
                    break;
                }
            }
        }
        if (importOrPackage || newStatement) {
            Completion[] result = getCompletionContextForPackagesAndClasses(ast.fullName().toString(), qualified, fullPrefix, false);
            Arrays.sort(result);
            return result;
        }

        // Only expressions are completed from their type; a
        // variable definition gets variable, package and class names.
        if (!((Object) ast instanceof AST.Ident || ast instanceof AST.Select || (Object) ast instanceof AST.Apply || (Object) ast instanceof AST.Self || (Object) ast instanceof AST.Index || (Object) ast instanceof AST.Typeop)) {
            if (ast instanceof AST.VarDef) {
                AST.VarDef var = (AST.VarDef) ast;
                Set set = new HashSet(300);
                Completion[] c = getCompletionContextForUnqualifiedVariable(ast, qualified);
                if (traceCompletion) {
                    UDebug.log("variable getCompletionContextForUnqualifiedVariable" + c.length);
                }
                addCompletions(set, c);
                c = getCompletionContextForPackagesAndClasses(var.sym.name.toString(), qualified, fullPrefix, false);
                if (traceCompletion) {
                    UDebug.log("variable getCompletionContextForPackagesAndClasses" + c.length);
                }
                addCompletions(set, c);
                return filterCompletions(set, ast, baseName);
            } else {
                if (traceAST) {
                    UDebug.log("bad ast type " + getASTDescription(ast));
                }
                return new Completion[0];
            }
        }

        Type type = ast.type;
        Type restype = type.getRestype();
        AST parent2 = (AST) astToParent.get(ast);
        if (traceCompletion) {
            AST current = ast;
            while (current != null) {
                UDebug.log(getASTDescription(current));
                current = (AST) astToParent.get(current);
            }
        }
        // For 'load' on a Register, complete on the first argument instead
        if (type.toString().equals("com.torrovo.nxj.mgr.datatypes.Register") && parent2 != null && parent2 instanceof AST.Select && ((AST.Select) parent2).selector.toString().equals("load")) {
            AST.Apply parent = (AST.Apply) astToParent.get(parent2);
            ast = parent.args[0];
            type = ast.type;
            restype = type.getRestype();
        }
        if (restype != null) {
            type = restype;
        } else if (ast instanceof AST.Select && type.toString().indexOf("<any>") != -1) {
            ast = ((AST.Select)ast).selected;
            type = ast.type;
        } else if (((Object) ast instanceof AST.Ident || (Object) ast instanceof AST.Self) && ast.fullName().toString().equals("<error>") && text.equals("super")) {
            AST clz = ast;
            while (clz != null && !(clz instanceof AST.ClassDef)) {
                clz = (AST) astToParent.get(clz);
            }
            if (clz == null) {
                return new Completion[0];
            }
            type = clz.type.supertype();
        }

        if (type == null || type.tsym().locals() == null) {
            return new Completion[0];
        }

        // This is the completions for 'ast'
        Completion[] astCompletions = new Completion[0];
        Set set2 = new HashSet(3000);
        if ((Object) ast instanceof AST.Ident && (Object) ((AST.Ident) (Object) ast).sym instanceof ClassSymbol && !immediatelyTriggered) {
            // a class name: only its static members
            astCompletions = getStaticCompletionsForType(type);
        } else {
            astCompletions = getCompletionsForType(type);
        }
        if (traceCompletion) {
            UDebug.log("getCompletionsForType " + type + " " + astCompletions.length);
        }
        if (astCompletions.length == 0 && (Object) ast instanceof AST.Apply) {
            AST.Apply apply = (AST.Apply) (Object) ast;
            if (apply.fn instanceof AST.Select) {
                ast = ((AST.Select) apply.fn).selected;
                type = ast.type;
                astCompletions = getCompletionsForType(type);
                if (traceCompletion) {
                    UDebug.log(" select getCompletionsForType " + type + " " + astCompletions.length);
                }
            }
        }

        if (astCompletions.length == 0 && (Object) ast instanceof AST.Ident) {
            AST.Ident ident = (AST.Ident) (Object) ast;
            astCompletions = ident.sym.getCompletions();
            if (traceCompletion) {
                UDebug.log("ident.sym.getCompletions " + ident.idname.toString() + " " + ident.sym + " kind = " + ident.sym.kind + " type = " + ident.sym.type + " owner = " + ident.sym.owner + " " + astCompletions.length);
            }
        }

        if (astCompletions.length == 0 && (Object) ast instanceof AST.Ident) {
            astCompletions = getCompletionContextForUnqualifiedVariable(ast, qualified);
            if (traceCompletion) {
                UDebug.log("getCompletionContextForUnqualifiedVariable " + astCompletions.length);
            }
        }

        addCompletions(set2, astCompletions);

        // Add package and class names that continue the expression
        Completion[] prefixCompletions = getCompletionContextForPackagesAndClasses(ast.fullName().toString(), qualified, fullPrefix, false);
        if (traceCompletion) {
            UDebug.log("getCompletionContextForPackagesAndClasses " + prefixCompletions.length);
        }
        addCompletions(set2, prefixCompletions);
        return filterCompletions(set2, ast, baseName);
    }


    // Get completions for 'fullName', which is
    // either an expression or a package prefix
    private Completion[] getCompletionContextForPackagesAndClasses(String fullName, boolean qualified, String name, boolean clazz) {
        Set set = new HashSet(3000);
        String modifiedFullName = fullName.endsWith("." + name) ? fullName : fullName + "." + name;
        for (int i = 0; i < packagesAndClasses.length; i++) {
            PackageOrClassName p = packagesAndClasses[i];
            if (p.isClass && clazz) {
                continue; // Since we're checking for package names
            }
            // We have several scenarios
            // 1. the package contains the whole prefix, in which case everything after the last prefix is completion
            if (p.name.startsWith(modifiedFullName)) {
                int lastDot = modifiedFullName.lastIndexOf('.');
                String key = p.name.substring(lastDot + 1);
                // Only names one component past the prefix
                if (key.indexOf('.') == -1) {
                    set.add(new Completion("", key, "", "", 0, 0, null, 3));
                }
                // 2. we are only part way through the package name
            } else if (p.name.startsWith(fullName) && !qualified) {
                String key = p.name.substring(fullName.length());
                if (key.indexOf('.') == -1 && key.indexOf('$') == -1 && !qualified) {
                    set.add(new Completion("", p.name, "", "", 0, 0, null, 3));
                }
            }
        }

        // imported classes and project components
        if (!clazz) {
            for (int i = 0; i < parseTree.defs.length; i++) {
                if ((Object) parseTree.defs[i] instanceof AST.Import) {
                    String temp = ((AST.Import) (Object) parseTree.defs[i]).qualid.fullName().toString();
                    int p3 = temp.lastIndexOf('.');
                    temp = (p3 == -1) ? temp : temp.substring(p3 + 1);
                    if (temp.equals(fullName)) {
                        continue;
                    }
                    if (temp.startsWith(fullName) && !qualified) {
                        set.add(new Completion("", temp, "", "", 0, 0, null, 3));
                    }
                }
            }
            // Now get all project components as packages
            String[] components = Project.currentProject.getAllComponents();
            for (int i = 0; i < components.length; i++) {
                String comp = components[i];
                if (comp.equals(fullName)) {
                    continue; // done
                }
                if (comp.startsWith(fullName)) {
                    if (qualified) {
                        comp = comp.substring(fullName.length() + 1); // eat a '.' too
                    } else {
                        comp = comp.substring(fullName.length());
                    }
                    if (comp.length() != 0) {
                        comp = comp.replace('/', '.');
                        set.add(new Completion("", comp, "", "", 0, 0, null, 3));
                    }
                }
            }
        }

        return (Completion[]) set.toArray(new Completion[set.size()]);
    }

    private Completion[] getCompletionContextWithoutPizza(Class clazz) {
        Set completions = new HashSet();
        String name = clazz.getName();
        int lastDot = name.lastIndexOf('.');
        String pkg = lastDot == -1 ? "" : name.substring(0, lastDot);
        {
            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                String methodName = method.getName();
                if (!Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                Class[] parameters = method.getParameterTypes();
                StringBuilder paramNames = new StringBuilder();
                StringBuilder paramTypes = new StringBuilder();
                paramNames.append('(');
                paramTypes.append('(');
                for (int j = 0; j < parameters.length; j++) {
                    String ctype = typeToString(parameters[j]);
                    String pname = ctype.startsWith("java.lang.") ? ctype.substring("java.lang.".length()) : ctype;
                    if (j != 0) {
                        paramNames.append(", ");
                        paramTypes.append(", ");
                    }
                    paramNames.append(pname);
                    paramTypes.append(ctype);
                }
                paramNames.append(')');
                paramTypes.append(')');
                Completion c = new Completion(pkg, methodName, paramNames.toString(), paramTypes.toString(), parameters.length, 0, null, 0);
                String propertyName = getPropertyName(c, name);
                if (propertyName != null) {
                    c = new Completion(c.packageName, propertyName, "", "", 0, c.modifiers, c.type, 1);
                } else if (isHiddenMethod(c, name)) {
                    continue;
                }
                completions.add(c);
            }
        }
        {
            Field[] fields = clazz.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                String name2 = field.getName();
                if (!Modifier.isPublic(field.getModifiers())) {
                    continue;
                }
                completions.add(new Completion(pkg, name2, "", "", 0, 0, null, 1));
            }
        }
        Completion[] completionArray = (Completion[]) completions.toArray(new Completion[completions.size()]);
        Arrays.sort(completionArray);
        return completionArray;
    }

    Completion[] getCompletionContextWithoutPizza(int offset, String[] path) {
        if (path.length > 0 && path[0].equals("session")) {
            return getCompletionContextWithoutPizza(NXJSession.class);
        }
        if (path.length == 0) {
            return new Completion[0];
        }
        OutlineNode best = outlineRoot;
        if (outlineRoot.position == null) {
            return new Completion[0];
        }
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            OutlineNode node = (OutlineNode) nodes.get(i);
            if (node.position.getOffset() > offset) {
                break;
            }
            if (node.type == FIELD || node.type == DATA_VIEW || node.type == CHOOSER) {
                best = node;
            }
        }
        if (path.length == 0) {
            return getCompletionContextWithoutPizza(typesToClasses[best.type]);
        }
        if (path[0].equals("this")) {
            OutlineNode b = best;
            for (int i = 1; i < path.length; i++) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o == b || o == null) {
                    break;
                }
                b = o;
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        } else if (path.length >= 2 && path[0].equals("NXJForm") && path[1].equals("this")) {
            // Special case of NXJ Programming Language for Form
            int i = 2;
            OutlineNode b = outlineRoot;
            while (i < path.length) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o != null) {
                    b = o;
                    i++;
                } else {
                    break;
                }
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        } else if (path.length >= 2 && path[0].equals("NXJDataView") && path[1].equals("this")) {
            // Special case of NXJ Programming Language for DataView
            int i = 2;
            OutlineNode b = best;
            while (true) {
                if (b.type == ROOT || b.type == DATA_VIEW) {
                    break;
                }
                b = (OutlineNode) b.getParent();
            }
            while (i < path.length) {
                OutlineNode o = b.findChildFromBaseName(path[i]);
                if (o != null) {
                    b = o;
                    i++;
                } else {
                    break;
                }
            }
            return getCompletionContextWithoutPizza(typesToClasses[b.type]);
        }
        // Scan for a match
        OutlineNode b = best;
        OutlineNode o = null;
        while (o == null && b != null) {
            o = b.findChildFromBaseName(path[0]);
            if (o == null) {
                b = (OutlineNode) b.getParent();
            }
        }
        if (o == null) {
            String baseName = outlineRoot.getBaseName();
            if (baseName.equals(path[0])) {
                o = outlineRoot;
            } else {
                return new Completion[0];
            }
        }
        int i = 1;
        while (i < path.length) {
            OutlineNode r = o.findChildFromBaseName(path[i]);
            if (r != null) {
                o = r;
                i++;
            } else {
                break;
            }
        }
        return getCompletionContextWithoutPizza(typesToClasses[o.type]);
    }
    private Completion[] getStaticCompletionsForType(Type type) {
        Set set = new HashSet();
        while (type != null) {
            TypeSymbol ownertsym = type.tsym();
            if (ownertsym == null || ownertsym.locals() == null) {
                type = type.supertype();
                continue;
            }
            Completion[] staticCompletions = ownertsym.locals().getStaticCompletions();
            addCompletions(set, staticCompletions);

            // Don't forget to search interfaces.
            Type[] interfaces = type.interfaces();
            for (int i = 0; i < interfaces.length; i++) {
                ownertsym = interfaces[i].tsym();
                if (ownertsym == null || ownertsym.locals() == null) {
                    continue;
                }
                staticCompletions = ownertsym.locals().getStaticCompletions();
                addCompletions(set, staticCompletions);
            }

            type = type.supertype();

        }// while
        return (Completion[]) set.toArray(new Completion[set.size()]);
    }

    public static String getScriptPrefix(int type) {
        return projectTypeToPrefix[type];
    }
    

    private Completion [] getStaticCompletionsForUnqualifiedVariable(AST tree) {
        if (tree instanceof AST.Ident) {
            String namestr = ((AST.Ident) tree).idname.toString();
            String dotname = "." + namestr;

            for (int i = 0; i < parseTree.defs.length; i++) {
                if (parseTree.defs[i] instanceof AST.Import) {
                    AST.Import imp = (AST.Import) parseTree.defs[i];
                    if (imp.qualid instanceof AST.Select) {
                        AST.Select sel = (AST.Select) imp.qualid;
                        if (sel == null) {
                            UDebug.log("no sel");
                            continue;
                        }
                        String longname = sel.fullName().toString();
                        boolean matches = longname.equals(namestr) || longname.endsWith(dotname);
                        if (matches) {
                            return getStaticCompletionsForType(imp.qualid.type);
                        }
                    }
                }
            }

            return Symbol.getStaticCompletions(parseTree, namestr);
        }
        return new Completion[0];
    }

    private Completion[] getCompletionContextForUnqualifiedVariable(AST tree, boolean addInBlockCompletion) {
        HashSet completions = new HashSet(1000);
        if (tree.type != null && tree.type.toString().equals("<any>")) {
            addCompletions(completions, getStaticCompletionsForUnqualifiedVariable(tree));
        }

        if (tree instanceof AST.Ident) {
            AST.Ident id = (AST.Ident) tree;
            if (id.sym.type != null) {
                addCompletions(completions, id.sym.type.tsym().getCompletions());
            }
        }

        if (addInBlockCompletion && tree.type != null && tree instanceof AST.Ident && tree.type.toString().equals("<any>")) {

            String name = ((AST.Ident) tree).idname.toString();
            AST ast = tree;
            while (ast != null) {
                if (ast instanceof AST.ClassDef) {
                    // foreach symbol
                    Symbol sym = ((AST.ClassDef) ast).sym;
                    while (sym != null) {
                        if (sym.name.toString().equals(name)) {
                            addCompletions(completions, sym.getCompletions());
                            break;
                        }
                        sym = sym.owner;
                    }
                    break;
                }
                ast = (AST) astToParent.get(ast);
            }

        }

        if (!addInBlockCompletion) {
            AST.ClassDef classdef = null;
            AST ast = tree;
            while (ast != null) {
                Type type = ast.type;
                if (type != null && type.tsym().locals() != null) {
                    addCompletions(completions, type.tsym().locals().getCompletions());
                }
                if (ast instanceof AST.FunDef) {
                    AST.FunDef fundef = (AST.FunDef) ast;
                    for (int i = 0; i < fundef.params.length; i++) {
                        AST.VarDef par = fundef.params[i];
                        completions.add(new Completion("", par.name.toString(), "", "", 0, 1, null, 1));
                    }
                    for (int i = 0; i < fundef.stats.length; i++) {
                        if (fundef.stats[i] instanceof AST.VarDef) {
                            AST.VarDef def = (AST.VarDef) fundef.stats[i];
                            completions.add(new Completion("", def.name.toString(), "", "", 0, 1, null, 1));
                        }
                    }
                }
                if (ast instanceof AST.ClassDef) {
                    classdef = (AST.ClassDef) ast;
                    break;
                }
                ast = (AST) astToParent.get(ast);
            }

            if (classdef != null) {
                String classname = classdef.name.toString() + "$";
                for (int i = 0; i < parseTree.defs.length; i++) {
                    ast = parseTree.defs[i];
                    if (ast instanceof AST.ClassDef) {
                        String defname = ((AST.ClassDef) ast).name.toString();
                        if (defname.startsWith(classname)) {
                            // remove prefix.
                            String method = defname.substring(classname.length());

                            StringTokenizer st = new StringTokenizer(method, "$");
                            while (st.hasMoreTokens()) {
                                String token = st.nextToken();
                                if (!Character.isDigit(token.charAt(0))) {
                                    method = token;
                                    break;
                                }
                            }
                            completions.add(new Completion(packageName, method, "", "", 0, 0, null, 2));
                        }
                    }
                }

                // now add in all of the symbols in the parent classes
                while (classdef != null) {
                    Symbol sym = classdef.sym;
                    while (sym != null) {
                        addCompletions(completions, sym.getCompletions());
                        sym = sym.owner;
                    }
                    String classstring = classdef.name.toString();
                    int lastdollar = classstring.lastIndexOf('$');
                    if (lastdollar == -1) {
                        break;
                    }
                    String parentName = classstring.substring(0, lastdollar);
                    classdef = null;
                    for (int i = 0; i < parseTree.defs.length; i++) {
                        ast = parseTree.defs[i];
                        if (ast instanceof AST.ClassDef) {
                            AST.ClassDef tdef = (AST.ClassDef) ast;
                            if (tdef.name.toString().equals(parentName)) {
                                classdef = tdef;
                                break;
                            }
                        }
                    }
                }
            }
            addCompletions(completions, parseTree.namedImportScope.getCompletions());
            addCompletions(completions, parseTree.starImportScope.getCompletions());
        }
        return (Completion[]) completions.toArray(new Completion[completions.size()]);

    }

    private Completion[] getCompletionsForType(Type type) {
		HashSet completions = new HashSet();
        getCompletionsForType(type, completions);
        return (Completion[]) completions.toArray(new Completion[completions.size()]);
    }

    private void getCompletionsForType(Type type, Set completions) {
        if (type == null) {
            return;
        }

        if (type != null && type.tsym().locals() != null) {
            Completion[] next = new Completion[0];
            addCompletions(completions, type.tsym().locals().getCompletions());
        }
        Type supertype = type.supertype();
        Type[] interfaces = type.interfaces();

        if (supertype != null) {
            getCompletionsForType(supertype, completions);
        }
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                getCompletionsForType(interfaces[i], completions);
            }
        }
    }

    private static String getComponentTraceInfo(JComponent comp) {
        if (comp instanceof ContentPane) {
            return "[ <top> ]";
        }
        NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(comp);
        if (attributes == null) {
            return "[null " + comp.getClass() + "]";
        }
        String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        return "[" + name + " " + comp.getClass() + "]";
    }

    public String getDescription(boolean html) {
        if (outlineRoot == null || outlineRoot.position == null) {
            return null;
        }
        int pos = outlineRoot.position.getOffset();
        Token token = new Token();
        document.getToken(pos, token);
        boolean blockOfInterest = false;
        String comment = null;

        while (token.startOffset > 0) {
            document.getPreviousToken(token);
            // type 1: comment token
            if (token.type == 1) {
                String cmt = token.getText(document);
                cmt = cmt.trim();
                if (cmt.startsWith("*") && !cmt.startsWith("*/")) {
                    cmt = cmt.substring(1);
                }
                if (blockOfInterest) {
                    comment = cmt + "\n" + comment;
                    if (cmt.startsWith("/*")) {
                        break;
                    }
                } else {
                    if (cmt.endsWith("*/")) {
                        comment = cmt;
                        blockOfInterest = true;
                    } else {
                        comment = cmt;
                        break;
                    }
                }
            }
        }
        if (comment != null) {
            comment = comment.trim();
            if (comment.startsWith("//")) {
                comment = comment.substring(2);
            } else if (comment.startsWith("/**")) {
                comment = comment.substring(3, comment.length() - 2);
            } else {
                comment = comment.substring(2, comment.length() - 2);
            }
            comment = comment.trim();

            StringBuilder buf = new StringBuilder();
            for (StringTokenizer st = new StringTokenizer(comment, "\n"); st.hasMoreTokens();) {
                String element = st.nextToken();
                // filter for @author, @version and * lines
                if (element.indexOf("@author") != -1 || element.indexOf("@version") != -1 || element.equals("*")) {
                    continue;
                }
                if (buf.length() != 0) {
                    buf.append(html ? "<p>" : "\n");
                }
                buf.append(element);
            }

            return buf.toString();
        } else {
            return null;
        }
    }

    public EditorPanel getEditor() {
        return editor;
    }

    Position[] getErrorPositions() {
        return errorPositions;
    }

    private Type getFoundationClass(Type type) {
        Type subType = type;
        // Climbs supertypes until one whose name starts with "com.torrovo.nxj"; null when none does.
        while (subType != null && !subType.toString().startsWith("com.torrovo.nxj")) {
            subType = subType.supertype();
        }
        return subType;
    }

    public String getImmediateScriptForField(JComponent top, int indent) {
        // returns the definition for this component.
        String name = LayoutPanel.thePanel.getDisplayName(top);
        OutlineNode fnode = findNodeInOldOutline(top);
        if (fnode == null) {
            UDebug.log("cant find " + name + "\n\n\n");
            return "";
        }
        int cnt = fnode.getChildCount();
        OutlineNode firstChild = null;
        for (int i = 0; i < cnt; i++) {
            OutlineNode child = (OutlineNode) fnode.getChildAt(i);
            if (child.isComponent()) {
                firstChild = child;
                break;
            }
        }
        String area = "";
        if (firstChild == null) {
            area = getScriptForFieldInOldOutline(top);
            if (top == LayoutPanel.thePanel.topLevelComponent) {
                // drop the trailing character
                area = area.substring(0,area.length() - 1);
            }
        } else {
            int firstChildOffset = fnode.position.getOffset();
            int inslength = firstChild.position.getOffset() - 1 - firstChildOffset;
            try {
                area = getScriptForBody(document.getText(firstChildOffset, inslength));
            } catch (BadLocationException ex) {
                UDebug.log(ex);
            }
        }
        
        int slen = area.length();
        StringBuilder nbuf = new StringBuilder();
        String padding = getPadding(indent);
        for (int ix = 0; ix < slen; ix++) {
            int nc = area.indexOf('\n', ix);
            String sub;
            if (nc == -1) {
                sub = area.substring(ix);
            } else {
                sub = area.substring(ix, nc + 1);
            }
            nbuf.append(padding);
            if (nc == -1) {
                nbuf.append(sub);
                break;
            } else {
                nbuf.append(sub);
            }
            ix = nc;
        }
        area = nbuf.toString();

        return area;

    }

    public int getIndentationForMethod(JComponent comp) {
        OutlineNode theNode = findNode(comp);
        if (theNode != null && theNode.position != null) {
            int pos = theNode.position.getOffset();
            return getIndentationForMethod(pos);
        }
        return 0;
    }

    int getIndentationForMethod(int pos) {
        OutlineNode theNode = outlineRoot;
        int max = nodes.size();
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            if (next.position.getOffset() > pos) {
                break;
            }
            if (next.isInnerComponent()) {
                theNode = next;
            }
        }

        pos = theNode.position.getOffset();
        int lineNo = document.getLineNumber(pos);
        EditorDocument.EditorLeafElement line = document.getLineElement(lineNo);
        return document.getNextIndent(line.getIndentFromContent());
    }

    private int getJBizEndOffset(int pos) {
        return getJBizEndToken(pos).endOffset;
    }

    private Token getJBizEndToken(int pos) {
        // find the node that is currently below this position.
        OutlineNode theNode = null;
        int max = nodes.size();
        int insertPoint = pos;
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            int npos = next.position.getOffset();
            if (npos > pos && (next.isComponent() || next.type == COMMAND || next.type == SERVICE)) {
                insertPoint = npos;
                break;
            }
            if (next.isComponent() || next.type == COMMAND || next.type == SERVICE) {
                theNode = next;
            }
        }
        if (traceIns) {
            if (theNode == null) {
                UDebug.log("getEnd theNode = null " + nodes.size());
            } else {
                UDebug.log("getEnd theNode = " + theNode.dump());
            }
        }
        if (theNode == null) {
            Token t = new Token();
            document.getToken(0, t);
            return t;
        }

        if (theNode.isVariable()) {
            // step back from the end of the line past type-9 tokens
            int npos = theNode.position.getOffset();
            int lineno = document.getLineNumber(npos);
            EditorDocument.EditorLeafElement line = document.getLineElement(lineno);
            int lineEnd = line.getEndOffset(); // this is the beginning of the next line.
            Token encodeTok = new Token();
            document.getToken(lineEnd, encodeTok);

            while (encodeTok.type == 9) {
                document.getPreviousToken(encodeTok);
            }

            if (traceIns) {
                UDebug.log("variable " + theNode + " " + encodeTok.dump(document));
            }
            return encodeTok;
        }

        int insertPos = theNode.getEndOffset(document);
        Token lbrace = new Token();
        int pos1 = theNode.position.getOffset();
        document.getToken(pos1, lbrace);

        // type 5: left brace, type 6: right brace
        while (lbrace.endOffset < insertPos && lbrace.type != 5) {
            document.getNextToken(lbrace);
        }
        if (traceIns) {
            UDebug.log("found left brace " + lbrace.dump(document));
        }
        int depth = 1;
        while (lbrace.endOffset < insertPos && depth != 0) {
            document.getNextToken(lbrace);

            if (lbrace.type == 5) {
                depth++;
            } else if (lbrace.type == 6) {
                depth--;
            }
        }
        if (depth != 0) {
            int lineno = document.getLineNumber(insertPos);
            Element line = document.getLineElement(lineno);
            document.getToken(line.getStartOffset(), lbrace);
        }


        if (traceIns) {
            UDebug.log("found right brace at line " + lbrace.dump(document) + " " + offsetToString(lbrace.endOffset));
        }
        return lbrace;
    }

    private String getJBizEventSectionName(String name) {
        char[] array = name.toCharArray();
        StringBuilder result = new StringBuilder();
        boolean isLower = false;
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c == ' ') {
                isLower = true;
                continue;
            } else if (isLower) {
                result.append(Character.toUpperCase(c));
                isLower = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        result.append("()");
        return result.toString();
    }

    private int getJBizInsertionPoint(int pos, boolean allChildren, boolean rootChildren, boolean useLastEmptyLine) {
        if (traceIns) {
            UDebug.log("getIns " + offsetToString(pos));
        }
        // find the node that is currently below this position.

        OutlineNode theNode = outlineRoot;
        int max = nodes.size();
        for (int ix = 0; ix < max; ix++) {
            OutlineNode next = (OutlineNode) nodes.get(ix);
            int npos = next.position.getOffset();
            OutlineNode parent = (OutlineNode) next.getParent();
            int parentPos = 0;
            if (parent != null && parent.position != null) {
                parentPos = parent.position.getOffset();
            }
            if (npos > pos) {
                break;
            }
            if (next.isComponent() && npos > parentPos) {
                theNode = next;
            }
        }
        if (traceIns) {
            UDebug.log("getIns theNode = " + theNode);
        }
        if (allChildren) {
            OutlineNode firstNode = theNode;
            int firstPos = 100000;
            boolean foundFirst = false;
            int cnt = theNode.getChildCount();
            for (int i = 0; i < cnt; i++) {

                OutlineNode child = (OutlineNode) theNode.getChildAt(i);
                int childPos = child.position.getOffset();
                OutlineNode parent = (OutlineNode) child.getParent();
                int parentPos = 0;
                if (parent != null && parent.position != null) {
                    parentPos = parent.position.getOffset();
                }
                if (child.isComponent() && childPos < firstPos && childPos > parentPos) {
                    firstPos = childPos;
                    firstNode = child;
                    foundFirst = true;
                }
            }
            if (foundFirst) {
                theNode = firstNode;
                pos = theNode.position.getOffset();
                int lineNo = document.getLineNumber(pos);
                EditorDocument.EditorLeafElement current = document.getLineElement(lineNo);// at the start of this line
                pos = current.getStartOffset() - 1;
                return pos;
            }
        } else if (rootChildren && theNode.type == 0) {
            OutlineNode firstNode = theNode;
           int rootPos = theNode.position.getOffset();
            int firstPos = 100000;
            boolean foundFirst = false;
            int cnt = theNode.getChildCount();
            for (int i = 0; i < cnt; i++) {

                OutlineNode child = (OutlineNode) theNode.getChildAt(i);
                int childPos = child.position.getOffset();
                if (child.isComponent() && childPos < firstPos && childPos > 0 && childPos > rootPos) {
                    firstPos = childPos;
                    firstNode = child;
                    foundFirst = true;
                }
            }
            if (foundFirst) {
                theNode = firstNode;
                pos = theNode.position.getOffset();
                int lineNo = document.getLineNumber(pos);
                EditorDocument.EditorLeafElement current = document.getLineElement(lineNo);// at the start of this line
                pos = current.getStartOffset() - 1;
                return pos;
            }
        }

        Token lbrace = getJBizEndToken(theNode.position.getOffset());
        if (useLastEmptyLine) {
            try {
                int lineno = document.getLineNumber(lbrace.startOffset - 1);
                int startOfLine = document.getLineElement(lineno).getStartOffset();
                int len = lbrace.startOffset - 1 - startOfLine;
                String text = document.getText(startOfLine, len);
                char[] carray = text.toCharArray();
                boolean isBlank = true;
                for (int i = 0;  i < carray.length && isBlank; i++) {
                    isBlank = carray[i] == ' ' || carray[i] == '\t';
                }
                if (isBlank) {
                    // insert in front of this line.
                    return startOfLine - 1;
                }

            } catch (Exception ex) {
                UDebug.log(ex);
            }
        }
        return lbrace.startOffset - 1;
    }

    private JComponent getParentComponent(JComponent component) {
        // find the touchable parent
        JComponent pre = (JComponent) component.getParent();
        while (pre != null) {
            if (LayoutPanel.thePanel.isOutlineComponent(pre)) {
                break;
            }
            Container c = pre.getParent();
            if (c instanceof JComponent) {
                pre = (JComponent) c;
            } else {
                pre = null;
            }
        }
        return pre;
    }

    private JComponent getParentComponentInOldOutline(JComponent component) {
        // find the touchable parent
        JComponent pre = (JComponent) component.getParent();
        while (pre != null) {
            if (LayoutPanel.thePanel.isOutlineComponentInOldOutline(pre)) {
                break;
            }
            pre = (JComponent) pre.getParent();
        }
        return pre;
    }

    public String getPadding(int ix) {
        int length = ix * IDEPreferences.shiftWidth;
        return document.getLeadingWhitespace(length);
    }

    private int getPizzaPosition(int pos) {
        int line = document.getLineNumber(pos);
        EditorDocument.EditorLeafElement lineElement = document.getLineElement(line);
        int base = lineElement.getStartOffset();
        int lno = line + 1;
        int cno = pos - base + 1;
        return net.sf.pizzacompiler.compiler.Position.makePos(lno, cno);
    }

    public boolean getPreviousNonblankToken(EditorDocument document, Token token) {
        if (token.startOffset == 0) {
            return false;
        }
        do {
            document.getPreviousToken(token);
            // skip type 9 and comment (type 1) tokens
            if (token.type != 9 && token.type != 1) {
                return true;
            }
        } while (token.startOffset != 0);
        return false;
    }

    private String getPropertyName(Completion fc) {
        Object superType = getFoundationClass(fc.type);
        if (superType == null) {
            return null;
        }
        return getPropertyName(fc, superType.toString());
    }

    private String getPropertyName(Completion fc, String superType) {
        String word = fc.methodName;
        int wlen = word.length();
        String name = null;
        for (int i = 0; i < beanPrefix.length; i++) {
            String prefix = beanPrefix[i];
            int plen = prefix.length();
            if (wlen > plen) {
                if (word.startsWith(prefix)) {
                    name = word.substring(plen);
                    break;
                }
            }
        }
        if (name == null) {
            return null;
        }

        if (name.length() == 1) {
            name = name.toLowerCase();
        } else {
            name = name.substring(0, 1).toLowerCase() + name.substring(1);
        }
        Set set = (Set) classToProperties.get(superType);

        if (set == null) {
            return null;
        }

        if (set.contains(name)) {
            return name;
        }

        return null;
    }

    private static String getRuntimeClassPath() {
        String unifyHome = System.getProperty("unify.home");
        String result = unifyHome + "/lib/nxjmgr.jar"
                        + pathSeparator + unifyHome + "/lib/nxjmgri.jar"
                        + pathSeparator + unifyHome + "/lib/nxjutil.jar"
                        + pathSeparator + unifyHome + "/lib/java/ejb.jar"
                        + pathSeparator + unifyHome + "/lib/java/jms.jar"
                        + pathSeparator + unifyHome + "/lib/java/jta-spec1_0_1.jar"
                        + pathSeparator + unifyHome + "/lib/java/mail.jar"
                        + pathSeparator + unifyHome + "/lib/java/activation.jar"
                        + pathSeparator + unifyHome + "/lib/java/connector-api.jar";
        if (Project.currentProject != null && !Project.currentProject.includeWASPJars) {
            result += pathSeparator + unifyHome + "/wasp/lib/wasp.jar";
        }
        if (Project.currentProject != null && !Project.currentProject.includeReportJars) {
            result += pathSeparator + unifyHome + "ReportServer/lib/JRESServlets.jar";
        }

        return result;
    }

    public String getScriptAfterForm() {
        int pos = getJBizEndOffset(outlineRoot.position.getOffset());
        int length = document.getLength();
        if (pos < length) {
            try {
                return document.getText(pos, length - pos);
            } catch (BadLocationException ex) {
                UDebug.log(ex);
                return "";
            }
        } else {
            return "";
        }
    }

    public String getScriptBeforeForm() {
        int pos = outlineRoot.position.getOffset();
        if (pos > 0) {
            try {
                return document.getText(0, pos);
            } catch (BadLocationException ex) {
                UDebug.log(ex);
                return "";
            }
        } else {
            return "";
        }
    }
	
	private String getScriptForBody(String proto) {
		StringBuilder sb = new StringBuilder();
		char[] chars = proto.toCharArray();
		// the first line (the method header) is skipped; its indentation becomes the base indent
		boolean firstLine = true;
		boolean firstNonSpace = true;
		boolean skippingLine = false;
		int leadingSpaceCount = 0;
		int indent = 0;
		int tabSize = textarea.getTabSize();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (firstNonSpace && c == ' ') {
				leadingSpaceCount++;
			}
			else if (firstNonSpace && c == '\t') {
				leadingSpaceCount++;
				while (leadingSpaceCount % tabSize != 0) {
					leadingSpaceCount++;
				}
			}
			else if (firstNonSpace && firstLine) {
				indent = leadingSpaceCount;
				firstLine = false;
				firstNonSpace = false;
				skippingLine = true;
			}
			else if (firstNonSpace && c == '\n') {
				skippingLine = false;
				firstNonSpace = true;
				leadingSpaceCount = 0;
			}
			else if (firstNonSpace) {
				firstNonSpace = false;
				int excessLeadingSpace = Math.max(0, leadingSpaceCount - indent);
				for (int j = 0; j < excessLeadingSpace; j++) {
					sb.append(' ');
				}
				sb.append(c);
			}
			else if (skippingLine) {
				if (c == '\n') {
					skippingLine = false;
					firstNonSpace = true;
					leadingSpaceCount = 0;
				}
			}
			else {
				sb.append(c);
				if (c == '\n') {
					firstNonSpace = true;
					leadingSpaceCount = 0;
				}
			}
		}
		return sb.toString();
	}
	/*
	 * Get the script (aka method body text) associated with a field (i.e. a widget).
	 */
	public String getScriptForField(JComponent f) {
		OutlineNode node = findNode(f);
		if (node != null) {
			try {
				// get the body of the method and strip out any leading spaces.
				int offset = node.position.getOffset();
				OutlineNode parent = (OutlineNode)node.getParent();
				if (parent != null &&   offset == parent.position.getOffset()) {
					// the node shares its parent's position: treat it as an empty body
					return "{}";
				}
				int lineNumber = document.getLineNumber(offset);
				Element lineElement = document.getLineElement(lineNumber);
				int startOffset = lineElement.getStartOffset();
				int endOffset;
				if (jbiz) {
					endOffset = getJBizEndOffset(offset);
				}
				else {
					endOffset = node.getEndOffset(document);
				}
				String proto = document.getText(startOffset, endOffset - startOffset);
				return getScriptForBody(proto);
			}
			catch (BadLocationException x) {
				UDebug.printStackTrace();
			}
		}
		return "";
	}
	public String getScriptForFieldInOldOutline(JComponent f) {
		OutlineNode node = findNodeInOldOutline(f);
		if (node != null) {
			try {
				// get the body of the method and strip out any leading spaces.
				int startOffset = node.position.getOffset();
				int endOffset;
				if (jbiz) {
					endOffset = getJBizEndOffset(startOffset);
				}
				else {
					endOffset = node.getEndOffset(document);
				}
				String proto = document.getText(startOffset, endOffset - startOffset);
				return getScriptForBody(proto);
			} catch (BadLocationException x) {
				UDebug.printStackTrace();
			}
		}
		return "";
	}
	
	public String[] getCommandNames() {
		ArrayList names = new ArrayList();
		int childCount = outlineRoot.getChildCount();
		for (int i = 0; i < childCount; i++) {
			OutlineNode child = (OutlineNode)outlineRoot.getChildAt(i);
			if (child.type == COMMAND) { // command node
				names.add(child.getName().substring("Command ".length()));
			}
		}
		String[] result = new String[names.size()];
		result = (String[])names.toArray(result);
		return result; 
	}
	private void getCommandNames(OutlineNode parent, Map names, String menu, String commandPrefix) {
		String name = parent.getName();
		int lastSpace = name.lastIndexOf(' ');
		if (lastSpace != -1) {
			name = name.substring(lastSpace + 1);
		}
		if (parent.type == COMMAND) { // command node
			ArrayList commands = (ArrayList)names.get(menu);
			commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			commands.add(commandPrefix);
		}
		else {
			if (parent.type == 0) { // root node
				menu = name;
				commandPrefix = "";
				names.put(menu, new ArrayList());
			}
			else if (parent.type == 2) { // command menu node
				menu = menu.length() == 0 ? name : menu + '/' + name;
				commandPrefix = "";
				names.put(menu, new ArrayList());
			}
			else {
				commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			}
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				OutlineNode child = (OutlineNode)parent.getChildAt(i);
				getCommandNames(child, names, menu, commandPrefix);
			}
		}
	}
	private String getCommandNames(OutlineNode parent, String commandPrefix, boolean isTopLevel) {
		String name = parent.getName();
		int lastSpace = name.lastIndexOf(' ');
		if (lastSpace != -1) {
			name = name.substring(lastSpace + 1);
		}
		if (parent.type == COMMAND) { // command node
			commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			return commandPrefix;
		}
		else if (isTopLevel) {
			StringBuilder sb = new StringBuilder();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				OutlineNode child = (OutlineNode)parent.getChildAt(i);
				String commandName = getCommandNames(child, "", false); 
				if (commandName.length() != 0) {
					if (sb.length() != 0) {
						sb.append(";");
					}
					sb.append(commandName);
				}
				
			}
			return sb.toString();
		}
		else {
			return "";
		}
	}
	public String getCommandNames(JComponent widget) {
		OutlineNode node = findNode(widget);
		if (node == null) {
			if (traceCommands) {
				String name = LayoutPanel.thePanel.getDisplayName(widget);
				UDebug.log("getCommandNames cant find node for " + name + " layout panel = " + LayoutPanel.thePanel.path + "\neditor = " + (editor == null ? "<null>" : editor.path) );
				needsPopulate = true;
				ensureUpToDate(false);
				node = findNode(widget);
			}
			if (node == null) 
			{
				UDebug.log("still null after parse");
				return "";
			}
		}
		return getCommandNames(node, "", true);
	}
	
	private static Set getSupportedMethods(int lineType) {
		if (theTree != null && theTree.jbiz) {
			HashSet methods = supportedMethods[lineType];
			if (methods == null) {
				return null;
			}
			if (lineType == 1 && theTree != null && theTree.jbiz) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.remove("on field".toUpperCase());
				result.remove("when field changes".toUpperCase());
				result.add("on data accept".toUpperCase());
				result.add("on search range accept".toUpperCase());
				result.add("when value changes".toUpperCase());
				result.add("isInputValid");
				result.add("getInputTranslation");
				result.add("getComputedValue");
				result.add("getDefaultValue");
				return result;
			}
			if (lineType == 8) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.add("hideWhen");
				return result;
			}
			if (lineType == 0 && theTree != null && theTree.isForm && theTree.jbiz) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.add("evaluateNextFormCondition");
				result.add("getWindowTitle");
				result.remove("on choose next form".toUpperCase());
				if (theTree.isActivityForm) {
					// activity forms replace the methods of line type 2 with the activity methods
					Iterator it = supportedMethods[2].iterator();
					while (it.hasNext()) {
						result.remove(it.next());
					}
					it = activityMethods.iterator();
					while (it.hasNext()) {
						result.add(it.next());
					}
				}
				return result;
			}
			if (lineType == 33) {
				return serviceMethods;
			}
			return methods;
		}
		return new HashSet();
	} 
	/**
	 * 
	 * @param methodTip source file path; only the file name without its extension is shown
	 * @param projectType index into projectTypeToPrefix
	 * @param superClass source file path of the super class, may be null or empty
	 * @param methodDoc additional text, may be null
	 * @return the html tooltip
	 */
	public static String getTooltip(String methodTip, int projectType, String superClass, String methodDoc) {
		StringBuilder sb = new StringBuilder();
		String linePrefix = projectTypeToPrefix[projectType];
		// normalise the path separators to '/'
		methodTip = methodTip.replace('\\', '/');
		String methodNewline = methodTip.substring(methodTip.lastIndexOf('/') + 1, methodTip.lastIndexOf('.'));
		sb.append("<html><FONT SIZE=2><p><b>");
		sb.append(linePrefix);
		sb.append("</b>");
		sb.append(methodNewline);
		if (superClass != null && superClass.length() != 0) {
			// turn the super class path into a dotted name, dropping the first path segment and the extension
			String superClassShortName = superClass.replace('\\', '/');
			superClassShortName = superClassShortName.substring(superClassShortName.indexOf('/') + 1, superClassShortName.lastIndexOf('.'));
			superClassShortName = superClassShortName.replace('/','.');
			sb.append("<b>  extends </b>");
			sb.append(superClassShortName);
		}
		if (methodDoc != null) {
			sb.append("<p>");
			sb.append(methodDoc);
		}
		sb.append("</FONT></HTML>");
		return sb.toString();
	}
	private String getTooltip(final Completion c) {
		Type foundationClass = getFoundationClass(c.type); 
		if (foundationClass == null) {
			return ""; //$NON-NLS-1$
		}
		String typeCandidate = foundationClass.toString();
		return getTooltip(c, typeCandidate);
	}
	private String getTooltip(Completion c, String typeCandidate) {
		HashMap classTips= (HashMap)classToToolTips.get(typeCandidate);
		if (classTips == null) {
			classTips= (HashMap)classToToolTips.get("com.torrovo.nxj.mgr.datatypes.NullableField"); //$NON-NLS-1$
		}
		String tip = (String)classTips.get(c.getLongDisplayName());
		if (tip == null) {
			return ""; //$NON-NLS-1$
		}
		return "<html>" + tip + "</html>";
	}
	String getToolTipForMethod(String methodSignature) {
		if (isService) {
			String result = (String)dataServiceTips.get(methodSignature);
			if (result != null) {
				return result;
			}
		}
		return (String)methodsToToolTips.get(methodSignature);
	}
	@Override
	public String getToolTipText(MouseEvent event) {
		TreePath path = tree.getClosestPathForLocation(event.getX(), event.getY());
		if (path == null) {
			return null;
		}
		OutlineNode lastNode = (OutlineNode)path.getLastPathComponent();
		return lastNode.getToolTipText();
	}
	String getToolTipText(int caretPosition) {
		if (document == null) {
			return null;
		}
		int lineNumber = document.getLineNumber(caretPosition);
		Element lineElement = document.getLineElement(lineNumber);
		int start = lineElement.getStartOffset();
		int end = lineElement.getEndOffset();
		final int len = nodes.size();
		for (int i = 0; i < len; i++) {
			OutlineNode node = (OutlineNode)nodes.get(i);
			int pos = node.position.getOffset();
			if (pos < start || pos > end) {
				continue;
			}
			if (node.type == METHOD) { // method node
				return node.getToolTipText();
			}
		}
		return null;
	}
	/**
	 * get a command name possibly similar to the one suggested but which is currently unique in the scope of the
	 * containing layout panel.
	 * 
	 * @param panel
	 * @param baseName
	 * @return
	 */
	public String getUniqueCommandName(JComponent panel, String baseName) {
		OutlineNode parentNode = findNode(panel);
		baseName ="COMMAND " + baseName;
		OutlineNode node = (OutlineNode)parentNode.getChild(baseName);
		if (node == null) {
			return baseName.substring("COMMAND ".length());
		}
		int suffix = 0;
		while (true) {
			suffix += 1;
			String extendedName = baseName + suffix;
			node = (OutlineNode)parentNode.getChild(extendedName);
			if (node == null) {
				return extendedName.substring("COMMAND ".length());
			}
		}
	}
	
	void goBack() {
		TagStackEntry entry = (TagStackEntry)tagStack.pop();
		IDE.theFrame.findOrCreateEditorForFile(entry.path);
		JComponent c = textarea;
		while (!(c instanceof JScrollPane)) {
			c = (JComponent)c.getParent();
		}
		JScrollPane sp = (JScrollPane)c;
		JScrollBar vBar = sp.getVerticalScrollBar();
		JScrollBar hBar = sp.getHorizontalScrollBar();
		int vbarValue = vBar.getMaximum();
		vBar.setValue(Math.min(vbarValue, entry.vbarValue));
		int hbarValue = hBar.getMaximum();
		hBar.setValue(Math.min(hbarValue, entry.hbarValue));
		if (entry.highlightPos != null) {
			setHighlight(entry.highlightPos);
		}
		textarea.select(entry.startPos.getOffset(), entry.endPos.getOffset());
	}
	/*
	 * Jump to the definition of the symbol at the caret.
	 */
	void gotoDefinition() {
		ensureUpToDate(true);
		if (parseTree == null) {
			return;
		}
		Token token = new Token();
		int caretPos = textarea.getSelectionStart();
		int lineNumber = document.getLineNumber(caretPos);
		Element lineElement = document.getLineElement(lineNumber);
		int startOffset = lineElement.getStartOffset();
		int endOffset = lineElement.getEndOffset();
		int len = nodes.size();
		for (int i = 0; i < len; i += 1) {
			OutlineNode node = (OutlineNode)nodes.get(i);
			if (!node.isComponent()) {
				continue;
			}
			if (node.position == null) {
				continue;
			}
			int pos = node.position.getOffset();
			if (pos < startOffset || pos >= endOffset) {
				continue;
			}
			int localPos = caretPos - startOffset;
			try {
				int endPos = endOffset - startOffset;
				String line = document.getText(startOffset, endPos-1);
				final String lookFor = " extends";
				int foundAt = line.indexOf(lookFor);
				if (foundAt != -1) {
					if (localPos > foundAt) {
						String extention = line.substring(foundAt + lookFor.length() + 1);
						int dot = extention.lastIndexOf('.');
						// without a dot the whole name is the simple name
						String simpleName = dot == -1 ? extention : extention.substring(dot + 1);
						OutlineNode classNode = findExternalClass(extention, simpleName);
						if (classNode == null) {
							break;
						}
						setHighlight(classNode.position);
						return;
					}
				}
			}
			catch (Exception x) {
				UDebug.log(x);
			}
			break;
		}
		document.getToken(caretPos, token);
		AST ast = findAST(token.endOffset, false);
		if (ast == null) {
			UDebug.log("\tno ast at ");
			return;
		}
		AST parent = (AST)astToParent.get(ast);
		AST parent2 = parent == null ? parent : (AST)astToParent.get(parent);
		AST parent3 = parent2 == null ? null : (AST)astToParent.get(parent2);
		if (parent3 instanceof AST.Select && parent instanceof AST.Apply) {
			AST.Apply parentApply = (AST.Apply)parent;
			if (parentApply.fn instanceof AST.Ident ) {
				AST.Ident fnIdent = (AST.Ident)parentApply.fn;
				if (fnIdent.idname.toString().equals("us$findForm")) {
					AST.Select parentSelect = (AST.Select)parent3;
					AST.Ident formNameIdent = (AST.Ident)((AST.Select)ast).selected;
					String methodName = parentSelect.selector.toString();
					String className = formNameIdent.idname.toString(); 
					OutlineNode classNode = findExternalClass(className, className + "." + methodName);
					if (classNode != null) {
						select(classNode);
					}
					return;
				}
			}
		}
		if (ast instanceof AST.Apply) {
			AST.Apply apply = (AST.Apply)ast;
			String className = "";
			String methodName = ""; 
			if (apply.fn instanceof AST.Ident) {
				AST.Ident fn = (AST.Ident)apply.fn;
				className = fn.sym.getOwnerName();
				methodName = fn.idname.toString();
			}
			else if (apply.fn instanceof AST.Select) {
				AST.Select fn = (AST.Select)apply.fn;
				className = fn.selected.type.toString(); 
				methodName = fn.selector.toString();
				if (methodName.equals("allocateRegister")) {
					// jump to the declaration of the first argument of the enclosing call
					AST parent4 = (AST)astToParent.get(ast);
					AST.Apply parentApply4 = (AST.Apply)astToParent.get(parent4);
					if (parentApply4.args[0] instanceof AST.Ident) {
						AST.Ident argIdent = (AST.Ident)parentApply4.args[0];
						className = argIdent.sym.getOwnerName();
						OutlineNode topLevelNode;
						if (className == null) {
							topLevelNode = outlineRoot;
						}
						else {
							topLevelNode = findClass(className);
						}
						if (topLevelNode != null) {
							OutlineNode fieldNode = (OutlineNode)topLevelNode.getChild(argIdent.idname.toString());
							if (fieldNode != null) {
								addTagStackEntry();
								select(fieldNode);
							}
						}
						return;
					}
				}
				else if (methodName.equals("assign")) {
					if (fn.selected instanceof AST.Ident) {
						AST.Ident target = (AST.Ident)fn.selected;
						className = target.sym.getOwnerName();
						OutlineNode topLevelNode;
						if (className == null) {
							topLevelNode = outlineRoot;
						}
						else {
							topLevelNode = findClass(className);
						}
						if (topLevelNode != null) {
							// look the field up by its base name
							OutlineNode fieldNode = topLevelNode.findChildFromBaseName(target.idname.toString());
							if (fieldNode != null) {
								addTagStackEntry();
								select(fieldNode);
							}
						}
						return;
					}
				}
			}
			
			OutlineNode classNode;
			boolean remote = false;
			if (!className.equals(toplevelClass) && !className.startsWith(toplevelClass + '.')) {
				classNode = findExternalClass(className, className);
				remote = true;
			}
			else {
				classNode = findClass(className);
			}
			if (classNode == null) {
				return;
			}
			
			OutlineNode methodNode = findMethod(classNode, methodName, apply.fn.type);
			if (methodNode != null) {
				if (!remote) {
					addTagStackEntry();
				}
				select(methodNode);
			}
			else {
				if (!remote) {
					addTagStackEntry();
				}
				select(classNode);
			}
			return;
		}
		AST ast2 = ast;
		int pos2 = -1;
		if (traceAST) UDebug.log("goto node is " + getASTDescription(ast));
		if (ast instanceof AST.Ident) {
			AST.Ident ident = (AST.Ident)ast;
			if (ident.sym == null) {
				return;
			}
			if (ident.sym instanceof ClassSymbol) {
				OutlineNode classNode = findExternalClass(ident.type); 
				if (classNode != null) {
					setHighlight(classNode.position);
					return;
				}
			}
			ident.sym.getPos();
			pos2 = ident.sym.getPos();
		}
		else if (ast instanceof AST.Select) {
			AST.Select select = (AST.Select)ast;
			OutlineNode classNode = findExternalClass(select.selected.type);
			if (classNode != null) {
				String memberName = select.selector.toString();
				String shortName = memberName;
				if (ast2 instanceof AST.Apply) {
					memberName += Symbol.argsToString(select.sym.type);
					shortName += Symbol.argsToShortString(select.sym.type);
				}
				OutlineNode memberNode = (OutlineNode)classNode.getChild(memberName);
				if (memberNode == null) {
					//the member may have be declared with a shortname
					memberNode = (OutlineNode)classNode.getChild(shortName);
				}
				if (memberNode != null) {
					setHighlight(memberNode.position);
				}
				return;
			}
			pos2 = select.sym.getPos();
		}
		if (pos2 == -1) {
			return;
		}
		int offset = pizzaPositionToOffset(pos2);
		int lineOfPizzaPosition = document.getLineNumber(offset);
		JavaScanner scanner = (JavaScanner)editor.scanner;
		document.getToken(offset, token);
		if (lineOfPizzaPosition != net.sf.pizzacompiler.compiler.Position.line(pos2) -1) {
			// the offset is not on the expected line: move back to the nearest identifier token
			while (token.type != 0) { 
				document.getPreviousToken(token);
			}
		}
		try {
			while (true) {
				if (token.type == 0) {
					int idStartOffset = token.startOffset;
					int idEndOffset = token.endOffset;
					String id = document.getText(idStartOffset, idEndOffset - idStartOffset);
					int idType = scanner.getIdentifierType(id);
					if (idType == 0) {
						addTagStackEntry();
						setHighlight(token.startOffset);
						return;
					}
				}
				document.getNextToken(token);
			}
		}
		catch (BadLocationException x) {
			UDebug.log(x);
		}
	}
    
    
    private static String inflateScript(String script, String methodLineLeadSpace) {
        StringBuilder sb = new StringBuilder();
        char[] z = script.toCharArray();
        sb.append(methodLineLeadSpace);
        for (int i = 0; i < z.length; i++) {
            char ch = z[i];
            sb.append(ch);
            if (ch == '\n') {
                sb.append(methodLineLeadSpace);
            }
        }
        return sb.toString();
    }
	/**
	 * Insert a method at the insertion point found for the given field's node.
	 * 
	 * @param fieldWidget
	 * @param methodSchema
	 * @param methodBody
	 */
	public void insertMethod(
            final JComponent fieldWidget,
            final String methodSchema,
            final String methodBody) {
        insertMethod(methodSchema, findMethodInsertionPoint(findNode(fieldWidget).position.getOffset()), methodBody);
	}
    
	public void insertField(JComponent component, String script, String fieldName, String superClass) {
    	if (!insertFieldEnabled || !LayoutPanel.thePanel.isOutlineComponent(component))
    		return;
	    ensureUpToDate(false);
	
	    if (findNode(component) != null) {
	        OutlineNode currentNode = findNode(component);
	        try  {
	            getJBizEndOffset(currentNode.position.getOffset());
	        }
	        catch (Throwable ignore) {}
	        if (traceIns)
	            UDebug.log("ret for " + component.getClass() + " " + fieldName);
	        tree.remove(currentNode);
	    }
	
	    JComponent parentComponent = getParentComponent(component);
	
	    OutlineNode parentNode = findNode(parentComponent);
	    String prefix = LayoutPanel.thePanel.getScriptPrefix(component);
	    
	    if (traceIns)
	        UDebug.log("insert " + fieldName + " in parent " + parentComponent.getClass() + " "
	            + parentNode);
	
	    selectFromLayout = true;
	    if (parentNode != null && parentNode.position != null) {
	        OutlineNode grandParent = (OutlineNode) parentNode.getParent();
	        if (grandParent != null && grandParent.position != null
	            && grandParent.position.getOffset() == parentNode.position.getOffset()) {
	            LayoutPanel.thePanel.insertComponentInOutline(parentComponent);
	            insertField(component, script, fieldName, superClass);
	            
	            return;
	        }
	        if (parentNode.getChild(prefix+fieldName) == null) {
	            int insertionPoint;
	            if (jbiz) {
	                insertionPoint = getJBizInsertionPoint(parentNode.position.getOffset(), false,
	                    true, true);
	            } else if (parentComponent == LayoutPanel.thePanel.topLevelComponent) {
		            insertionPoint = 0;
	            } else {
		            insertionPoint = parentNode.getEndOffset(document);
	            }
	            int indent = IDEPreferences.shiftWidth;
	            OutlineNode outlineNode = parentNode;
	            while (outlineNode != outlineRoot) {
	                indent += IDEPreferences.shiftWidth;
	                outlineNode = (OutlineNode) outlineNode.getParent();
	            }
	
	            String indentStr = document.getLeadingWhitespace(indent);
	            String content = "";
	            String superClassName = "";
	
                if (Project.currentProject.isCompilerReuseEnabled() && superClass != null && superClass.length() != 0)
                	superClassName = " extends " + superClass;

	            if (script != null && script.length() != 0) {
	                content = "\n" + indentStr + prefix + fieldName + superClassName + "\n" + inflateScript(script, indentStr);
	            } else {
					if (LayoutPanel.thePanel.isOutlineVariable(component)) {
	        			content = "\n" + indentStr + prefix + fieldName + superClassName + ";\n\n";
					} else {
		                content = "\n" + indentStr + prefix + fieldName + superClassName + "\n";
		                if (jbiz) {
		                    String indentStr2 = indentStr;
		                    content += indentStr + "{\n" + indentStr2 + "\n" + indentStr + "}\n";
		                }
			        }
	            }
	            replace(editor, insertionPoint, insertionPoint, content);
	            
	        }
	    }
	    selectFromLayout = false;
	    ensureUpToDate(false);
	}

	public void insertFields(JComponent component, String fields)
	{
	    ensureUpToDate(false);
	    OutlineNode outlineNode = findNode(component);
	    if (outlineNode != null && outlineNode.position != null)
	    {
	        int insert = getJBizInsertionPoint(outlineNode.position.getOffset(), false,
	                true, true);
	        editor.select(insert, insert);
	        editor.replaceSelection(fields);
	        editor.select(insert, insert);
	        ensureUpToDate(false);
	    }
	    else
	        UDebug.log("no node");
	}

	void insertMethod(String method, int lineNumber)
	{
		insertMethod(method, lineNumber, "");
	}
	
	void insertMethod(String method, int lineNumber, String body)
	{
		StringBuilder buf = new StringBuilder();
		int insertion = theTree.findMethodInsertionPoint(lineNumber);
		int indent = theTree.getIndentationForMethod(insertion);
		int bodyIndent = indent + theTree.document.getShiftWidth();
		
		String indentString = document.getLeadingWhitespace(indent);
		document.getLeadingWhitespace(bodyIndent);
		String newBody = "";
		if (body.length() != 0)
			newBody = 
					indentString +
					indentString +
					body + "\n";

		if (method.equals("evaluateNextFormCondition")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("boolean evaluateNextFormCondition(\n");
			buf.append(indentString);
			buf.append("       String\tformName,\n");
			buf.append(indentString);
			buf.append("       int\t\ttransactionMode,\n");
			buf.append(indentString);
			buf.append("       int\t\tconsistencyMode\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(indentString);
			buf.append("return true;\n");
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getInputTranslation")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return input;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getInputTranslation(String input)\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("isInputValid")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return true;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public boolean isInputValid()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("hideWhen")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return false;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public boolean hideWhen()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getComputedValue")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getComputedValue()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getDefaultValue")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getDefaultValue()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getWindowTitle")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getWindowTitle()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("ON UPLOAD")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("ON UPLOAD(\n");
			buf.append(indentString);
			buf.append("       java.io.InputStream\tiStream,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tcontentType,\n");
			buf.append(indentString);
			buf.append("       int\t\t\tcontentLength,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tcharacterEncoding,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tfileName\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("WHEN UPLOAD COMPLETE")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("WHEN UPLOAD COMPLETE(\n");
			buf.append(indentString);
			buf.append("       String\tcontentType\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("ON EXPAND")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("ON EXPAND(\n");
			buf.append(indentString);
			buf.append("       NXJNonLeafNode\tnode\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("AFTER COMPLETE ACTIVITY")
				|| method.equals("BEFORE COMPLETE ACTIVITY")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append(method);
			buf.append("(\n");
			buf.append(indentString);
			buf.append("       String\tstatusName\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("find")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object[] find(\n");
			buf.append(indentString);
			buf.append("    com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria[]\tfilters,\n");
			buf.append(indentString);
			buf.append("    com.torrovo.nxj.mgr.datatypes.NXJColumnSortCriteria[]\t\tsortKeys\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("insert")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object insert(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    Object\tnewObject\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("update")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void update(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    Object\tmodifiedObject\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("refreshRow")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object refreshRow(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    boolean\tforUpdate\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("close")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void close()\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("delete")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void delete(\n");
			buf.append(indentString);
			buf.append("    String\txpath\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("COMMAND")) {
			HashSet usedCommandNames = new HashSet();
			OutlineNode startingNode = this.outlineRoot;
			
			// find the innermost component node that starts before the insertion point
			int i = 0;
			int arraySize = nodes.size();
			for (; i < arraySize; ++i) {
				OutlineNode outlineNode = (OutlineNode) nodes.get(i);
				int outlineNodeOffset = outlineNode.position.getOffset();
				OutlineNode parent = (OutlineNode) outlineNode.getParent();
				int parentOffset = 0;
				if (parent != null && parent.position != null)
					parentOffset = parent.position.getOffset();
				if (outlineNodeOffset > insertion)
					break;
				if (outlineNode.isComponent() && outlineNodeOffset > parentOffset)
					startingNode = outlineNode;
			}
			// collect the command names already defined there to pick an unused one
			int childCount = startingNode.getChildCount();
			i = 0;
			for ( ; i < childCount; ++i) {
				OutlineNode child = (OutlineNode) startingNode.getChildAt(i);
				if (child.type == COMMAND){
					String commandName = child.getName();
					int spaceIndex = commandName.lastIndexOf(' ');
					if (spaceIndex != -1)
						commandName = commandName.substring(spaceIndex + 1);
					usedCommandNames.add(commandName);
				}
			}
			String newMethodName = "xxx";
			if (usedCommandNames.contains("xxx")) {
				int xxxIndex = 0;
				while (usedCommandNames.contains("xxx" + (++xxxIndex)))
					;
				newMethodName = "xxx" + xxxIndex;
			}
			if (jbiz) {
				buf.append("\n");
				buf.append(indentString);
				buf.append("COMMAND ");
				buf.append(newMethodName);
				buf.append("\n");
				buf.append(indentString);
				buf.append(editor.scanner.getBeginToken());
				buf.append("\n\n");
				buf.append(newBody);
				buf.append(indentString);
				buf.append(editor.scanner.getEndToken());
				buf.append("\n");
			}
			else {
				buf.append("\n");
				buf.append(indentString);
				buf.append(" DEFINE COMMAND ");
				buf.append(newMethodName);
				buf.append("\n");
				buf.append(indentString);
				buf.append("    ACTION IS 'ENABLED'");
				buf.append("\n");
				buf.append(indentString);
				buf.append(editor.scanner.getBeginToken());
				buf.append("\n\n");
				buf.append(newBody);
				buf.append(indentString);
				buf.append(editor.scanner.getEndToken());
				buf.append("\n");
			}
		}
		else {
			buf.append("\n");
			buf.append(indentString);
			buf.append(method);
			buf.append("\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		editor.select(insertion, insertion);
		editor.replaceSelection(buf.toString());
		editor.select(insertion, insertion);
		ensureUpToDate(false);
		populating = true;
		select(insertion);
		populating = false;
	}
    
    public void insertStatements(JComponent component, String statements)
    {
        OutlineNode o = findNode(component);
        int start = o.position.getOffset();
        int lineIndex = document.getLineNumber(start);
        int insertOffset = document.getLineElement(lineIndex + 1).getEndOffset() + 1;
        int indent = getIndentationForMethod(start) - 1;
        String whitespace = document.getLeadingWhitespace(indent);
        replace(editor, insertOffset, insertOffset, whitespace + statements);
    }
    
    public void createVariableIfNeeded(JComponent component, String name, String type)
    {
        OutlineNode node = findNode(component);
        if (node == null)
            return;
        
        boolean javaFormMode = (IDEPreferences.enableJDK1_5
        	&& editor.path != null
        	&& editor.path.endsWith(".java"));
        
        if (!IDEPreferences.parseSource || javaFormMode) {
        	int pos = node.position.getOffset();
	        int end = getJBizEndOffset(pos);
	        Token token = new Token();
	        document.getToken(pos, token);
	        while (token.startOffset < end) {
	        	if (token.type == 0) {
	        		if (token.getText(document).equals(name))
	        			return;
	        	}
	        	document.getNextToken(token);
	        }
        }
        else {
	        int childCount = node.getChildCount();
	        for (int i = 0; i < childCount; ++i) {
	            OutlineNode child = (OutlineNode) node.getChildAt(i);
	            String displayName = child.getBaseName();
	            if (displayName.equals(name) && child.type == VARIABLE)
	                return;
	        }
        }
        insertStatements(component, type + " " + name + ";\n");
    }

	public static boolean isClassInstance(AST.ClassDef classDef, String className) {
		Type nodeType = (Type)classNameToPizzaType.get(className);
		if (nodeType == null) {
			nodeType = Type.getNXJType(className);
			classNameToPizzaType.put(className, nodeType);
		}
		return classDef.type.assignable(nodeType);
	}
    
	public boolean isInsertFieldEnabled() {
		return insertFieldEnabled;
	}
    
	private static boolean isInstance(AST node, String className) {
		return isInstance(node.type, className);
	}
	private static boolean isInstance(Type type, String className) {
		if (type == null)
			return false;
		Type nodeType = (Type)classNameToPizzaType.get(className);
		if (nodeType == null) {
			nodeType = Type.getNXJType(className);
			classNameToPizzaType.put(className, nodeType);
		}
		return type.assignable(nodeType);
	}

	private boolean isHiddenMethod(Completion completion) {
		Type foundationClass = getFoundationClass(completion.type);
		return foundationClass == null ? false : isHiddenMethod(completion, foundationClass.toString());
	}
	private boolean isHiddenMethod(Completion completion, String className) {
		completion.getLongDisplayName();
		// Classes in the listed undocumented packages are always shown. Other com.torrovo.nxj
		// classes are hidden when their tooltip text is empty.
		for (int i=0; i<undocumentedNXJPackageNames.length; ++i)
			if (className.startsWith(undocumentedNXJPackageNames[i]))
				return false;
		if (className.startsWith("com.torrovo.nxj") && getTooltip(completion, className).length() == 0)
			return true;
		return false;
	}

	/**
	 * Returns whether the range from start to end touches a line that may not be edited.
	 */
	boolean isReadOnly(EditorTextArea textarea, int start, int end) {
		if (replacingSelection) {
			return false;
		}
		if (textarea != this.textarea) {
			return false;
		}
		if (jbiz) {
			if (outlineRoot == null || outlineRoot.position == null) {
				return false;
			}
			int offset = outlineRoot.position.getOffset();
			int line = document.getLineNumber(offset);
			Element element = document.getLineElement(line);
			if (element.getStartOffset() <= end && element.getEndOffset() >= start) {
				return true;
			}
		}
		if (editor.path.endsWith(".java")) {
			return false;
		}
		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.isComponent()) {
				int offset = node.position.getOffset();
				int line = document.getLineNumber(offset);
				Element element = document.getLineElement(line);
				int startOffset = element.getStartOffset();
				int endOffset = element.getEndOffset();
				try {
					Segment segment = new Segment();
					document.getText(startOffset, endOffset - startOffset, segment);
					for (int j = 0; j < segment.count; j++) {
						char c = segment.array[segment.offset + j];
						if (c == '\t' || c == ' ') {
							startOffset++;
						} 
						else {
							break;
						}
					}
				} catch (Exception exc) {
					UDebug.log(exc);
				}
				// the component's line, after its leading whitespace, is protected
				if (startOffset < end && endOffset >= start && node.type != JAVA_CLASS) {
					return true;
				}
			}
		}

		return false;
	}

	boolean isReadOnly2(EditorTextArea textarea, int start, int end, boolean checkNextLine) {
		if (replacingSelection) {
			return false;
		}
		if (textarea != this.textarea) {
			return false;
		}
		if (jbiz) {
			if (outlineRoot == null || outlineRoot.position == null) {
				return false;
			}
			int offset = outlineRoot.position.getOffset();
			int line = document.getLineNumber(offset);
			Element element = document.getLineElement(line);
			int startOffset = element.getStartOffset();
			int endOffset = element.getEndOffset();
			if (startOffset < end && endOffset >= start && endOffset - startOffset > 1) {
				return true;
			}
		}
		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.isComponent() && node.type != 0) {
				int offset = node.position.getOffset();
				int line = document.getLineNumber(offset);
				Element element = document.getLineElement(line);
				int startOffset = element.getStartOffset();
				int endOffset = element.getEndOffset();
				try {
					Segment segment = new Segment();
					document.getText(startOffset, endOffset - startOffset, segment);
					for (int j = 0; j < segment.count; j++) {
						char c = segment.array[segment.offset + j];
						if (c == '\t' || c == ' ') {
							startOffset++;
						} 
						else {
							break;
						}
					}
				} catch (Exception exc) {
					UDebug.log(exc);
				}
				if (startOffset < end && endOffset >= start && node.type != JAVA_CLASS) {
					return true;
				}
			}
		}
		int offset = outlineRoot.position.getOffset();
		int line = document.getLineNumber(offset);
		Element element = document.getLineElement(line + 1);
		if (checkNextLine && start == element.getStartOffset() + 1) {
			return true;
		}
		return false;
	}

	boolean isTagStackEmpty() {
		return tagStack.isEmpty();
	}

	boolean isSubclass(Type superclass, Type type) {
		for(Type c = type; c != null; c = c.supertype()) {
			if(superclass == c) {
				return true;
			}
		}
		Type[] interfaces = type.interfaces();
		for(int i = 0; i < interfaces.length; i++) {
			if(isSubclass(superclass, interfaces[i])) {
				return true;
			}
		}
		return false;
	}

	private void installClasspath() {
		
		String classpath_ = getRuntimeClassPath();
		String projclasspath_ = Project.currentProject.getClassPath();
		if (projclasspath_.length() != 0) {
			classpath_ = classpath_ + pathSeparator + projclasspath_;
		}
		if (classpath_.equals(classpath)) {
			return;
		}
		
		if(!IDEPreferences.parseSource) {
			return;
		}
		
		if(IDEPreferences.enableJDK1_5) {
			if(editor.path != null && editor.path.endsWith(".java")) {
				return;
			}
		}
		classpath = classpath_;
		
		StringTokenizer tokenizer = new StringTokenizer(classpath_, ";");
		HashSet codePackages = new HashSet();
		File nameFile = new File(NAME_FILE);
		DataInputStream in = null;
		boolean cacheUsed = false;
        HashSet newCodePackages = new HashSet();
		String libPath = System.getProperty("unify.home") + "/lib/";
        String ver = VersionInfo.getVersion(2);
		// the cache file is only used when it was written by the same Java and product versions
		if (nameFile.exists()) {
			try {
				in = new DataInputStream(new BufferedInputStream(new FileInputStream(nameFile)));
				String key = in.readUTF();
				String Key = in.readUTF();
				if (key.equals(System.getProperty("java.version")) && Key.equals(ver)) {
					int n = in.readInt();
					for (int i = 0; i < n; i++) {
						String pgk = in.readUTF();
						boolean isClass = in.readBoolean();
						codePackages.add(new PackageOrClassName(pgk, isClass));
					}
					cacheUsed = true;
				}
			} catch (Exception exc) {
				UDebug.log(exc);
			} finally {
				try {
					in.close();
				} catch (Throwable t) {
				}
			}
		}
        
		if (!cacheUsed) {
			File rtjar = new File(System.getProperty("java.home") + "/lib/rt.jar");
			addClassesAndPackagesForJar(codePackages, rtjar, newCodePackages, true);
		}
        
		while (tokenizer.hasMoreTokens()) {
			String pathComponent = tokenizer.nextToken();
			File componentFile = new File(pathComponent);
			boolean isLibrary = Project.pathStartsWith(pathComponent, libPath);

			if (componentFile.isDirectory()) {
				addClassesAndPackagesForDirectory(codePackages, "", componentFile);
			} 
			else if (pathComponent.endsWith(".zip") || pathComponent.endsWith(".jar")) {
                if(isLibrary && cacheUsed) {
                    continue;
                }
				addClassesAndPackagesForJar(codePackages, componentFile, newCodePackages, isLibrary);
			}
		}
		packagesAndClasses = (PackageOrClassName[]) codePackages.toArray(new PackageOrClassName[codePackages.size()]);
        
		if (!cacheUsed) {
			DataOutputStream out = null;
			try {
				out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(nameFile)));
				out.writeUTF(System.getProperty("java.version"));
				out.writeUTF(ver);
				out.writeInt(newCodePackages.size());
				for (Iterator i = newCodePackages.iterator(); i.hasNext();) {
					PackageOrClassName pOrC = (PackageOrClassName) i.next();
					out.writeUTF(pOrC.name);
					out.writeBoolean(pOrC.isClass);
				}
				out.close();
			} 
			catch (Exception exc) {
				UDebug.log(exc);
				try {
					out.close();
				} catch (Throwable t) {
				}
				nameFile.delete();
			}
		}
	}

	private boolean isDataService(AST.ClassDef clazz) {

		boolean noArgsClose = false;
		boolean oneArgDelete = false;
		boolean threeArgFind = false;
		boolean twoArgFind = false;
		boolean oneArgFind = false;
		boolean twoArgInsert = false;
		boolean twoArgRefreshRow = false;
		boolean twoArgUpdate = false;

		for (int i = 0; i < clazz.defs.length; i++) {
			if (clazz.defs[i] instanceof AST.FunDef) {
				AST.FunDef def = (AST.FunDef) clazz.defs[i];
				String name = def.name.toString();
				boolean match = false;
				Type restype = def.restype == null ? null : def.restype.type;

				if (name.equals("close") && def.params.length == 0) {
					noArgsClose = true;
					match = true;
					if (restype.tag() != 9) {
						return false;
					}
				} 
				else if (name.equals("delete") && def.params.length == 1) {
					Type argtype = def.params[0].sym.type;
					if (argtype == Type.stringType) {
						oneArgDelete = true;
						match = true;
						if (restype.tag() != 9) {
							return false;
						}
					}
				} 
				else if (name.equals("find") && def.params.length == 3) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					Type argtype3 = def.params[2].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
						endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					if (!((Type.ArrayType) argtype2).elemtype.toString().
						endsWith(".NXJColumnSortCriteria")) {
						return false;
					}
					if (argtype3 != Type.stringType) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					threeArgFind = true;
				} 
				else if (name.equals("find") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
					endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					if (!((Type.ArrayType) argtype2).elemtype.toString().
						endsWith(".NXJColumnSortCriteria")) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					twoArgFind = true;
				} 
				else if (name.equals("find") && def.params.length == 1) {
					Type argtype1 = def.params[0].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
					endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					oneArgFind = true;
				} 
				else if (name.equals("insert") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType &&
					argtype2 == Type.objectType) {
						match = true;
						twoArgInsert = true;
						if (restype != Type.objectType) {
							return false;
						}
					}
				} 
				else if (name.equals("refreshRow") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType &&
					argtype2 == Type.booleanType) {
						match = true;
						twoArgRefreshRow = true;
						if (restype != Type.objectType) {
							return false;
						}
					}
				} 
				else if (name.equals("update") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType && argtype2 == Type.objectType) {
						match = true;
						twoArgUpdate = true;
						if (restype.tag() != 9) {
							return false;
						}
					}
				}

				// the service methods must be public and not static
				if (match && ((def.sym.modifiers & 1) == 0 | (def.sym.modifiers & 8) != 0)) {
					return false;
				}
			}
		}

		return noArgsClose && oneArgDelete && (threeArgFind || twoArgFind ||
		oneArgFind) && twoArgInsert && twoArgRefreshRow && twoArgUpdate;
	}

	private static boolean isTrimClass(AST.ClassDef clazz) {
		if (clazz.extending == null) {
			return false;
		}
		String superName = clazz.extending.fullName().toString();
		for (int i = 0; i < trimClasses.length; i++) {
			if (superName.equals(trimClasses[i].getName())) {
				return true;
			}
		}
		return false;
	}

	public void logError(String file, int line, int column, String message) {
		if (creatingJavadoc) {
			errorFiles.add(file);
		} 
		else if (editor != null && file.equals(editor.path)) {
			OutlineNode node = new OutlineNode("", message, 32, createPosition(editor, line, column), 0, false);
			errorNodes.add(node);
		}
	}

	public void logWarning(String file, int line, int column, String message) {
		UDebug.log("warning " + file + " line = " + line + " " + message);
	}

	public void logMessage(String message) {
		UDebug.log("msg " + message);
	}

	private String offsetToString(int offset) {
		if (document == null) {
			return "";
		}
		int line = document.getLineNumber(offset);
		int column = offset - document.getLineElement(line).getStartOffset();
		return "line: " + (line + 1) + " col: " + (column + 1);
	}

	AST.TopLevel parse(EditorPanel panel, int pos, boolean attribute) {
		return parse(panel.path, panel.getText(), pos, attribute, false);
	}

	public AST.TopLevel parse(String path) {
		return parse(path, true, false);
	}

	private AST.TopLevel parse(String path, boolean attribute, boolean option) {
		try {
			return parse(path, readSource(path), -1, attribute, option);
		} catch (IOException exc) {
			return null;
		}
	}

	/**
	 * Parses the form sources of base classes that have not been compiled yet.
	 */
	private void parseBaseClassIfNeeded(String source) {
		try {
			int start;
			for (int index = source.indexOf(" extends "); index != -1 && isForm; index = source.indexOf(" extends ", start)) {
				start = index + " extends ".length();
				String baseClass = source.substring(start);
				int lineEnd = baseClass.indexOf("\n");
				if (lineEnd != -1) {
					baseClass = baseClass.substring(0, lineEnd);
				}
				String sourcePrefix = Browser.getSourcePrefix(0);
				String relativePath = sourcePrefix + "/" + baseClass.replace('.', '/');
				String sourceFile = Project.currentProject.getSourceDir() + "/" + relativePath + ".fj";
				if (new File(sourceFile).exists() && !parsedClasses.contains(baseClass)) {
					String classPath = relativePath;
					if (relativePath.indexOf("Classes/") != -1) {
						classPath = relativePath.substring("Classes/".length());
					}
					String compilationDir = NXJMake.getCompilationDir(Project.currentProject.getOutputDir());
					String compiledFile = compilationDir + "/" + classPath + ".class";
					if (!new File(compiledFile).exists()) {
						String path = editor.path;
						int sourcesIndex = path.replace('\\', '/').indexOf("/sources");
						String tempDir = path.substring(0, sourcesIndex) + "/temp";
						String tempFile = tempDir + "/" + classPath + ".class";
						if (!new File(tempFile).exists()) {
							parse(sourceFile, readSource(sourceFile), -1, true, false);
							parsedClasses.add(baseClass);
						}
					}
				}
			}
		} catch (Exception exc) {
			UDebug.log(exc);
		}
	}

	AST.TopLevel parse(String path, String source, int pos, boolean attribute, boolean option) {
		AST.TopLevel tree = null;
		boolean isJava = path.endsWith(".java");
		FormInfoReader reader = !isService && !isJava && LayoutPanel.thePanel != null
				? LayoutPanel.thePanel.getFormInfoReader() : null;
		if (reader != null && editor != null && path.equals(editor.path)) {
			SimpleAttributeSet formAttributes = reader.getFormAttributes();
			if (formAttributes.getAttribute(XAttribute.DISPLAY_BASE_CLASS) == null) {
				String baseClass = (String) LayoutPanel.thePanel.getAttributes(LayoutPanel.thePanel.topLevelComponent)
						.getAttribute(XAttribute.DISPLAY_BASE_CLASS);
				if (baseClass != null) {
					formAttributes.addAttribute(XAttribute.DISPLAY_BASE_CLASS, baseClass);
				}
			}
		}
		int sourcesIndex = path.replace('\\', '/').indexOf("/sources");
		String tempPath = path.substring(0, sourcesIndex) + "/temp";
		File tempDir = new File(tempPath);
		String unifyHome = System.getProperty("unify.home");
		String javadocDir = Project.currentProject.rootDir + "/javadoc";
		String compilerClasspath = getRuntimeClassPath() + pathSeparator + Project.currentProject.getClassPath() + pathSeparator
				+ unifyHome + "/pizza/pizza.jar" + pathSeparator + tempPath + pathSeparator
				+ Project.currentProject.getOutputDir() + "/webnxj/compilation";
		String projectClassPath = Project.currentProject.getClassPath();
		Project[] libraries = Project.currentProject.getLibraries();
		if (projectClassPath.length() != 0) {
			compilerClasspath = compilerClasspath + pathSeparator + projectClassPath;
		}
		for (int i = 0; i < libraries.length; i++) {
			Project library = libraries[i];
			String unpackedOutputDir = library.getUnpackedOutputDir();
			compilerClasspath = compilerClasspath + pathSeparator + library.getOutputDir() + "/webnxj/compilation" + pathSeparator
					+ library.getClassPath() + pathSeparator + library.rootDir + "/temp";
			if (unpackedOutputDir != null) {
				compilerClasspath = compilerClasspath + pathSeparator + unpackedOutputDir + "/webnxj/compilation";
			}
		}
		if (tempDir.exists() && !tempDir.isDirectory()) {
			tempDir.delete();
		}
		tempDir.mkdirs();
		if (isForm) {
			parseBaseClassIfNeeded(source);
		}
		// forms other than the edited one take their layout from their own .fx file
		if ((creatingJavadoc || editor == null || !path.equals(editor.path)) && path.endsWith(".fj")) {
			int dot = path.lastIndexOf('.');
			String layoutPath = path.substring(0, dot) + ".fx";
			try {
				if (Project.currentProject.getObjectType(layoutPath) != 50) {
					LayoutPanel thePanel = LayoutPanel.thePanel;
					reader = LayoutPanel.getLayoutPanel(layoutPath).getFormInfoReader();
					if (thePanel != null) {
						LayoutPanel.thePanel = thePanel;
					}
				}
			} catch (Throwable t) {
				reader = null;
			}
		}
		HashMap connections = new HashMap();
		DatabaseConnection[] allConnections = Project.currentProject.getAllConnections();
		for (int i = 0; i < allConnections.length; i++) {
			connections.put(allConnections[i].name, allConnections[i]);
		}
		connections.put("NXJBPMConnection", new BPMProcess());
		if (!compilerClasspath.equals(prevCompilerClasspath)) {
			classNameToPizzaType.clear();
		}
		if ("true".equals(System.getProperty("unify.traceEditor"))) {
			File traceFile = new File(System.getProperty("unify.work") + "/editor.txt");
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(traceFile));
				writer.write(source);
				writer.close();
			} catch (IOException exc) {
				UDebug.log(exc);
			}
		}
		new File(javadocDir).mkdirs();
		try {
			Main.init();
			Main.setBPMImports(Project.currentProject.includeBPMJars);
			Main.setWASPImports(Project.currentProject.includeWASPJars);
			Main.setNotesImports(IDE.allowLotus);
			tree = Main.parseForEditor(path, source, reader, compilerClasspath, tempPath, javadocDir, this, connections, pos,
					!attribute, option, false);
		} catch (Throwable t) {
			UDebug.log(t);
			UDebug.log("fail");
			Trace.trace((short) 28, 2, "OutlineTree.parse: editor compilation ex", t);
		}
		return tree;
	}

    /**
     * Convert a pizzacompiler position to a Swing positon.
     */
    private int pizzaPositionToOffset(int pos) {
        if (pos <= 0) {
            return 0;
        }

        int line = net.sf.pizzacompiler.compiler.Position.line(pos);
        int col = net.sf.pizzacompiler.compiler.Position.column(pos);

        if (line == 0) {
            return 0;
        }

        Element lineElement = document.getLineElement(line - 1);

        if (lineElement == null) {
            return 0;
        }

        return lineElement.getStartOffset() + col - 1;

    }

    private static final String pizzaPositionToString(int pos) {
        return "" + pos + "  " + (net.sf.pizzacompiler.compiler.Position.position2string(pos));
    }

    public void populate(EditorPanel panel, boolean doPopulate) {
        if (populating) {
            return;
        }

        needsPopulate = true;

        if (doPopulate || forceImmediate) {
            populateImmediately(panel, -1,
                    IDEPreferences.autoCompleteAfterDot);
        }
    }

    void populateImmediately(EditorPanel panel, int dotPos, boolean localReuse) {
	
	if (IDE.theFrame.isClosingProject())
	    return;

        if (panel == null || panel.getTextArea() == null) {
            OutlineNode emptyRoot = new OutlineNode();
            tree.setModel(new DefaultTreeModel(emptyRoot));
            nodes = new ArrayList();
            parseTree = null;
            needsPopulate = false;
            needsFullAnalysis = false;
            nodes.add(emptyRoot);
            return;
        }

        EditorPanel previousEditor = this.editor;

        int type = panel.isService() ? 50
                : (LayoutPanel.thePanel == null ? -1 : LayoutPanel.thePanel.type);

        populating = true;

        this.editor = panel;
        textarea = editor == null ? null : this.editor.getTextArea();
        document = (EditorDocument) textarea.getDocument();

        jbiz = panel.path.endsWith(".fj");
        isService = (type == 50);
        isActivityForm = (type == 47);
        isForm = (type == 0) || isActivityForm;

        lastChangeTime = System.currentTimeMillis();

        errorNodes = new ArrayList();

        String relPath = Project.currentProject.getRelativePath(panel.path);

        relPath = relPath.replace('\\', '/');

        int firstSlash = relPath.indexOf('/');
        int lastSlash = relPath.lastIndexOf('/');

        packageName = (firstSlash == lastSlash) ? ""
                : relPath.substring(firstSlash + 1, lastSlash).replace('/', '.');

        String name_ = panel.path.replace('\\', '/');
        toplevelClass = name_.substring(name_.lastIndexOf('/') + 1, name_.lastIndexOf('.'));

        OutlineNode root = new OutlineNode(30);

        // Save the expanded nodes and the current selection so that they
        // can be restored after the tree has been rebuilt.
        String expNodes = tree.getExpandedNodes(); // save the currently expanded nodes
        TreePath selPath = tree.getLeadSelectionPath(); // store the old selection path
        Project.currentProject.isCompilerReuseEnabled(panel.path);
        OutlineNode outlineRoot = buildOutlineTree(dotPos, localReuse);

        if (outlineRoot == null) {
            if (previousEditor == panel && parseTree != null) {
                outlineRoot = this.outlineRoot;
            } else {
                String name = this.editor.path.replace('\\', '/');
                name = name.substring(name.lastIndexOf('/') + 1, name.lastIndexOf('.'));
                outlineRoot = new OutlineNode(name, 29);
            }
        }

        panel.clearIncrementalCompileErrors();

        int size = errorNodes.size();

        errorPositions = new Position[size];

        if (size != 0) {
            OutlineNode errorNode = new OutlineNode("", "Errors",
                    31, null, 0, true);
            root.add(errorNode);
            OutlineNode[] array = (OutlineNode[]) errorNodes.toArray(new OutlineNode[size]);
            Arrays.sort(array, POSITION_COMPARATOR);

            for (int i = 0; i < size; i++) {
                OutlineNode node = array[i];
                errorNode.add(node);
                errorPositions[i] = node.position;
                panel.addIncrementalCompileError(node.position.getOffset(), node.getName());
            }
        }

        root.add(outlineRoot);

        tree.setModel(new DefaultTreeModel(root));
        installClasspath();

        if (this.editor == previousEditor) {
            tree.restoreExpandedNodes(expNodes);
            if (selPath != null) {
                Object[] objNodes = selPath.getPath();
                OutlineNode newSelNode = outlineRoot;

                boolean processingErrors = false;
                for (int i = 0; i < objNodes.length; i++) {
                    OutlineNode node = (OutlineNode) objNodes[i];
                    String name = node.getName();
                    if (node.type == 0 || processingErrors) {
                        if (node.type == 0) {
                            processingErrors = true;
                        } else {
                            OutlineNode child = (OutlineNode) newSelNode.getChild(name);
                            if (child == null) {
                                break;
                            }
                            newSelNode = child;
                        }
                    }
                }
                tree.select(newSelNode);
            }
        } else if ((outlineRoot.getChildCount()) > 0) {
            // Be friendly and expand the first level of the tree
            OutlineNode child = (OutlineNode) outlineRoot.getChildAt(0);
            tree.expandNode(child);
        }
        outlineRoot.calculateAvailableMethods();
        panel.repaint();
        if (previousEditor != panel && textarea != null) {
            select(textarea.getSelectionStart());
        }
        this.outlineRoot = outlineRoot;
        populating = false;
        needsPopulate = false;
        needsFullAnalysis = !localReuse;

        // drop cleared cache entries and any older entry for this panel
        for (int i = 0; i < softReferences.size();) {
            SoftReference ref = (SoftReference) softReferences.get(i);
            CacheEntry entry = (CacheEntry) ref.get();
            if (entry == null || entry.editor == panel) {
                softReferences.remove(i);
                continue;
            }
            i++;
        }

        CacheEntry entry = new CacheEntry();
        entry.editor = editor;
        entry.root = root;
        entry.outlineRoot = outlineRoot;
        entry.errorPositions = errorPositions;
        entry.nodes = nodes;
        entry.packageName = packageName;
        softReferences.add(new SoftReference(entry));
        addToLRUList(entry);
        currentCacheEntry = entry;

        if (!lruList.contains(currentCacheEntry))
            UDebug.log("not1");
    }

    private void populateNodes(OutlineNode node, ArrayList allNodes) {

        allNodes.add(node);
        int size = node.getChildCount();

        OutlineNode[] array = new OutlineNode[size];

        for (int i = 0; i < size; i++) {
            array[i] = (OutlineNode) node.getChildAt(i);
        }

        Arrays.sort(array, POSITION_COMPARATOR);

        for (int i = 0; i < size; i++) {
            populateNodes(array[i], allNodes);
        }
    }

    void populateOutlineTree(EditorPanel panel) {
         if (populating) {
            return; // avoid recursion
        }


        for (int i = 0; i < softReferences.size();) {
            SoftReference ref = (SoftReference) softReferences.get(i);
            CacheEntry entry = (CacheEntry) ref.get();
            if (entry == null) {
                softReferences.remove(i);
                continue;
            }
            i++;
            if (entry.editor == panel) {
                EditorPanel previousEditor = this.editor;
                populating = true;
                if (currentCacheEntry != null) {
                    currentCacheEntry.needsPopulate = needsPopulate;
                }
                int type = panel.isService() ? 50
                        : (LayoutPanel.thePanel == null ? -1 : LayoutPanel.thePanel.type);

                this.editor = panel;
                textarea = editor == null ? null : this.editor.getTextArea();
                document = (EditorDocument) textarea.getDocument();

                jbiz = panel.path.endsWith(".fj");
                isService = (type == 50);
                isActivityForm = (type == 47);
                isForm = (type == 0) || isActivityForm;

                lastChangeTime = System.currentTimeMillis();
                errorPositions = entry.errorPositions;
                nodes = entry.nodes;
                needsPopulate = entry.needsPopulate;
                outlineRoot = entry.outlineRoot;
                packageName = entry.packageName;
                parseTree = null;
                needsFullAnalysis = true;
                tree.setModel(new DefaultTreeModel(entry.root));
                // Be friendly and expand the first node of the tree
                if ((outlineRoot.getChildCount()) > 0) {
                    OutlineNode child = (OutlineNode) outlineRoot.getChildAt(0);
                    tree.expandNode(child);
                }
                if (previousEditor != panel && textarea != null) {
                    select(textarea.getSelectionStart());
                }
                addToLRUList(entry);
                currentCacheEntry = entry;
                populating = false;
                if (traceCache) {
                    UDebug.log("hit " + panel.path);
                }
                return;
            }
        }

        if (traceCache) {
            UDebug.log("miss " + panel.path);
        }

        populate(panel, true);
    }

    private String readSource(String path)
            throws IOException {

        BufferedReader reader = null;

        try {

            InputStreamReader in = new InputStreamReader(new FileInputStream(path), "UTF8");

            StringBuilder sb = new StringBuilder(5000);

            reader = new BufferedReader(in);

            int ch;

            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }

            reader.close();

            return sb.toString();

        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renames the parent class inside a tool tip. The tool tip is an HTML
     * document; the text following " extends </b>" up to the next <p> or
     * </FONT token is replaced by the class name derived from the specified
     * file name.
     */
    public static String renameBaseClassInTooltip(String tooltip, String fileName) {
        String extendsElem = " extends </b>";
        int extendsIndex = tooltip.indexOf(extendsElem);
        if (extendsIndex == -1) {
            return tooltip;
        }

        int paraIndex = tooltip.indexOf("<p>", extendsIndex);

        if (paraIndex == -1) {
            paraIndex = tooltip.indexOf("</FONT");
        }

        if (extendsIndex == -1 || paraIndex == -1) {
            return tooltip;
        }

        // Remove leading non-package-name information and replace
        // slashes with periods to get a Java package-like header
        //
        fileName = fileName.replace('\\', '/');
        int slashIndex = fileName.indexOf('/');

        String className = fileName.substring(slashIndex + 1,
                fileName.lastIndexOf('.')).replace('/', '.');

        String extendsArea = tooltip.substring(0, extendsIndex + extendsElem.length())
                + className + tooltip.substring(paraIndex);

        return extendsArea;
    }

    void renameElement(OutlineNode selectedNode, String newName) {
        int offs = selectedNode.position.getOffset();
        int lineNo = document.getLineNumber(offs);
        EditorDocument.EditorLeafElement leaf = document.getLineElement(lineNo);

        int pos = leaf.getStartOffset();
        int i;
        for (i = 0; i < leaf.types.length; i++) {
            if (leaf.types[i] == 0) {
                break;
            }

            pos += leaf.lengths[i];
        }

        int pos2 = pos + leaf.lengths[i];

        try {
            // Make sure to catch qualified names.
            if (i < leaf.types.length - 2 && leaf.types[i + 1] == 10 && leaf.types[i + 2] == 0) {
                int dot = pos2;
                int pos3 = dot + leaf.lengths[i + 1];
                int len3 = leaf.lengths[i + 2];
                String s2 = document.getText(dot, leaf.lengths[i + 1]);
                document.getText(pos3, len3);
                if (s2.equals(".")) { // foo.bar
                    pos2 += leaf.lengths[i + 1] + len3;
                }
            }
        } catch (BadLocationException e) {
            UDebug.log(e);
        }
        replace(editor, pos, pos2, newName);
        ensureUpToDate(false);
    }

    /**
     * Sets the modifiable field names for the nodes that correspond to the
     * specified component.
     */
    public void renameField(JComponent component, String oldName, String newName) {
        if (!LayoutPanel.thePanel.isOutlineComponent(component)) {
            return;
        }

        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
        // reset name and find old node
        attrs.addAttribute(XAttribute.DISPLAY_NAME, oldName);
        OutlineNode node = findNode(component);

        attrs.addAttribute(XAttribute.DISPLAY_NAME, newName);
        if (node != null) {
            OutlineNode parent = (OutlineNode) node.getParent();
            if (parent == null) {
                return;
            }
            if (parent.position.getOffset() == node.position.getOffset()) {
                return;
            }
            renameElement(node, newName);
        }
    }

    public static void renameFile(String path, int newType, boolean isLayout) {
        renameFile(path, path, newType, isLayout, 0);
    }

    /**
     * Renames the type declared in the given file and in its open editor
     * panel, if there is one.
     */
    public static void renameFile(String scriptPath, String javaParentPath, int newType,
            boolean isLayout, int replaceType) {
        String path = scriptPath;
        String javaPath = javaParentPath;
        int type = newType;

        String newName = BrowserNode.getBaseName(path);

        // Get the path relative to the source directory
        //
        String relPath = path;

        relPath = Project.currentProject.getRelativePath(relPath);

        if (type == 40 || type == 43) {
            relPath = relPath.replace('\\', '/');

            String concatPackageDirs = relPath.substring(relPath.indexOf('/') + 1, relPath.lastIndexOf('.'));
            newName = concatPackageDirs.replace('/', '_');
        }

        EditorPanel panel = new EditorPanel(path, null, new HashMap(), true, false);

        renameFile(panel, newName, type);
        try {
            String encoding = ImportExport.getEncoding(relPath);
            String text = panel.getText();

            File file = new File(path);
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outputStream, encoding);
            out.write(text);
            out.close();
            outputStream.close();
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript", new Object[]{e.toString()}));
        }

        int pos = javaPath.lastIndexOf('.');

        if (isLayout) {
            javaPath = javaPath.substring(0, pos) + ".fx";
        }

        panel = IDE.theFrame.findEditorPanelForFile(javaPath, replaceType);

        if (panel != null) {
            renameFile(panel, newName, type);
        }

        // On the outermost call, also rename the companion .js and Bean.java files
        if ((type == 40 || type == 43)
                && replaceType == 0) {
            path = scriptPath;
            pos = path.lastIndexOf('.');
            String javaPath2 = path.substring(0, pos) + ".js";
            String javaPath3 = path.substring(0, pos) + "Bean" + ".java";

            renameFile(javaPath2, javaParentPath, 40,
                    isLayout, 6);
            renameFile(javaPath3, javaParentPath, 9,
                    isLayout, 4);
        }
    }

    /**
     * Renames the type or function declared in the panel's text to the given name.
     */
    private static void renameFile(EditorPanel panel, String newName, int type) {

        EditorDocument document = (EditorDocument) panel.getTextArea().getDocument();
        int count = document.getLineCount();
        int pos1 = -1, pos2 = -1;

        // OK, look for the keyword.  It should be at the first position
        //
        String keyWord = projectTypeToPrefix[type];
        if (keyWord != null) {
            keyWord = keyWord.substring(0, keyWord.length() - 1);
        }
        if (panel.path.endsWith(".js")) {
            keyWord = "function";
        }
        String keyWord2 = type == 9 ? "interface" : keyWord;

        try {
            for (int i = 0; i < count; i++) {
                EditorDocument.EditorLeafElement leaf = document.getLineElement(i);
                int pos = leaf.getStartOffset();
                // Collect the leading keywords of the line; they need not be
                // separated by a single space.

                boolean first = true;
                StringBuilder labuf = new StringBuilder();
                int j;
                for (j = 0; j < leaf.types.length; j++) {
                    int kind = leaf.types[j];
                    int length = leaf.lengths[j];
                    if (kind == 11) {
                        String text = document.getText(pos, length);
                        if (!first) {
                            labuf.append(" ");
                        }
                        labuf.append(text.toLowerCase());
                        first = false;
                        pos += length;
                        continue;
                    }
                    if (kind == 4 && type == 9) {
                        String text = document.getText(pos, length);
                        if (text.equals("class") || text.equals("interface")) {
                            if (!first) {
                                labuf.append(" ");
                            }
                            labuf.append(text.toLowerCase());
                            first = false;
                        }
                        pos += length;

                        continue;
                    }
                    if ((kind == 4 || kind == 0) && (type == 40 || type == 43)) {
                        String text = document.getText(pos, length);
                        if (text.equals("function")) {
                            if (!first) {
                                labuf.append(" ");
                            }
                            labuf.append(text.toLowerCase());
                            first = false;
                            pos += length;
                            continue;
                        }
                    } else if (kind == 9 || kind == 1) {
                        pos += length;
                        continue;
                    }
                    break;
                }

                String gnu = labuf.toString();
                if ((gnu.equalsIgnoreCase(keyWord) || gnu.equalsIgnoreCase(keyWord2))
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
                if (functions.contains(gnu)
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
                // a Java interface may still be declared as a class
                if (gnu.equalsIgnoreCase("class")
                        && type == 9
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
            }

            if (pos1 != -1) {
                String oldName = null;
                if (panel.path.endsWith(".js")) {
                    oldName = document.getText(pos1, pos2 - pos1);
                }
                replace(panel, pos1, pos2, newName);
                // For scripts, replace (oldName).prototype
                if (panel.path.endsWith(".js")) {
                    String pattern = oldName + ".prototype";
                    String replacement = newName + ".prototype";
                    String text = panel.getText();
                    int from = 0;

                    while (true) {
                        int index = text.indexOf(pattern, from);
                        if (index == -1) {
                            break;
                        }
                        text = text.substring(0, index) + replacement
                                + text.substring(index + pattern.length());
                        from = index + replacement.length();
                    }

                    panel.setText(text);
                }


            }
        } catch (BadLocationException e) {
            UDebug.log(e);
        }

        return;
    }

    public static void renameReferences(String path1, String oldName, String newName) {

        String relativePath = Project.currentProject.getRelativePath(path1);

        int pos = path1.lastIndexOf('.');
        String fullPath0 = path1.substring(0, pos) + ".fj";
        EditorPanel panel = new EditorPanel(fullPath0, null, new HashMap(), true, false);
        renameReferences(panel, relativePath, oldName, newName);

        try {
            String encoding = ImportExport.getEncoding(relativePath);
            String text = panel.getText();

            File file = new File(fullPath0);
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outputStream, encoding);
            out.write(text);
            out.close();
            outputStream.close();
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript", new Object[]{e.toString()}));
        }


        EditorPanel panel2 = IDE.theFrame.findEditorPanelForFile(path1, 0);
        if (panel2 != null) {
            panel2.setRenaming(true);
            renameReferences(panel2, relativePath, oldName, newName);
            panel2.setRenaming(false);
        }
    }

    private static void renameReferences(EditorPanel editor, String oldPath, String oldBaseName, String newBaseName)
	{
        EditorDocument document = (EditorDocument) editor.getTextArea().getDocument();
        int lineCount = document.getLineCount();
        int importStart = -1;
        int importEnd = -1;
        boolean inImportStatement = false;
        boolean startOfImport = false;
        StringBuilder buffer = new StringBuilder();
        StringBuilder idString = new StringBuilder();
        
        // Extract the path names
        String oldPackagePath = oldPath.replace('\\', '/');
        oldPackagePath = oldPackagePath.substring(oldPackagePath.indexOf('/') + 1, oldPackagePath.lastIndexOf('.'));
        oldPackagePath = oldPackagePath.replace('/', '.');
        String prefix = "";
        int pos = oldPackagePath.lastIndexOf('.');
        if (pos != -1)
            prefix = oldPackagePath.substring(0, pos);

        String oldName;
        String baseName;
        oldName = oldBaseName.replace('\\', '/');
		oldName = oldName.substring(oldName.indexOf('/') + 1, oldName.lastIndexOf('.'));
		oldName = oldName.replace('/', '.');
		pos = oldName.lastIndexOf('.');
		String oldPrefix = "";
		if (pos != -1)
		    oldPrefix = oldName.substring(0, pos);
		if (pos != -1)
		{
		    baseName = oldName.substring(pos + 1);
		}
		else
		{
            baseName = oldName;
		}
		
		boolean sameFolder = prefix.equals(oldPrefix);            

		String newName = newBaseName.replace('\\', '/');
		newName = newName.substring(newName.indexOf('/') + 1, newName.lastIndexOf('.'));
		newName = newName.replace('/', '.');
        pos = newName.lastIndexOf('.');
        String newPrefix = "";
        String newSimpleName = newName;
        if (pos != -1)
        {
            newPrefix = newName.substring(0, pos);
            newSimpleName = newName.substring(pos + 1);
        }
		
		// Use the simple name when the new class is in the same package
		String newBaseRef;
		if (prefix.equals(newPrefix))
		{
            newBaseRef = newSimpleName;
		}
		else
		{
		    newBaseRef = newName;
		}

        try
		{
			for (int i = 0; i < lineCount; i++)
			{
				EditorDocument.EditorLeafElement el = document.getLineElement(i);
				int offset = el.getStartOffset();
				boolean first = true;
				for (int j = 0; j < el.types.length; j++)
				{
					int type = el.types[j];
					int len = el.lengths[j];
					String text = document.getText(offset, len);
					
					if (inImportStatement && text.equals("."))
					{
						inImportStatement = false;
						startOfImport = true;
						idString.append('.');
					}
					else
					if (startOfImport && type == 0)
					{
						inImportStatement = true;
						startOfImport = false;
						idString.append(text);
					}
					else
					if (inImportStatement && (type == 9 || type != 1))
					{
						buffer.append(text);
					}
					else
					if (inImportStatement)
					{
						startOfImport = false;
						String id = idString.toString();
						idString.setLength(0);

                        if (id.equals(oldName))
                        {
                            buffer.append(newBaseRef);
                        }
                        else
						if (sameFolder && id.equals(baseName))
						{
							buffer.append(newBaseRef);
						}
						else
						{
							buffer.append(id);
						}
						buffer.append(text);
					}
					else
					{
                        buffer.append(text);
                        if (type == 4 && text.equals("extends"))
                        {
                            startOfImport = true;
                        }
                    }
                    offset += len;
				}
				if (inImportStatement)
				{
					startOfImport = false;
					String id = idString.toString();
					idString.setLength(0);
					if (id.equals(oldName))
					{
						buffer.append(newBaseRef);
					}
					else
					if (sameFolder && id.equals(baseName))
					{
						buffer.append(newBaseRef);
					}
					else
					{
						buffer.append(id);
					}
				}
				buffer.append("\n");
			}
			editor.setText(buffer.toString());
		}
		catch (BadLocationException ex)
		{
			UDebug.log(ex);
		}
	}
        
    private static void replace(EditorPanel editor, int start, int end, String newText)
    {
        theTree.replacingSelection = true;
        try
        {
            EditorTextArea textArea = editor.getTextArea();
            Position p1 = editor.createPosition(textArea.getSelectionStart());
            Position p2 = editor.createPosition(textArea.getSelectionEnd());
            changingCaret = true;
            editor.setRenaming(true);
            textArea.select(start, end);
            textArea.replaceSelectionUnconditional(newText);
            editor.setRenaming(false);
            changingCaret = false;
            textArea.select(p1.getOffset(), p2.getOffset());
        }
        catch (Exception e)
        {
            UDebug.log(e);
        }
        theTree.replacingSelection = false;
    }

    public void repopulate()
    {
    	if (LayoutPanel.thePanel != null && editor != null)
    	{
    		String path = editor.path.replace('\\', '/');
    		path = path.substring(0, path.lastIndexOf('.'));
    		String lpPath = LayoutPanel.thePanel.path.replace('\\', '/');
    		lpPath = lpPath.substring(0, lpPath.lastIndexOf('.'));
    		if (IDE.isWindows)
    		{
    			if (!path.equalsIgnoreCase(lpPath))
    			{
    				return;
    			}
    		}
    		else
    		if (!path.equals(lpPath))
    		{
    			return;
    		}
            populate(editor, true);
    	}
    }
    
	public void run()
	{
		File dir = new File(Project.currentProject.rootDir + "/javadoc");

		try
		{
			Thread.currentThread().sleep(100);
		}
		catch (Throwable t)
		{}
		
		FileHandler.purgeDirectory(dir);
		createJavadoc(Project.currentProject, dir, new HashSet());
		BackgroundHandler.done();
	}
	
	void select(int offset)
	{
		if (nodes == null)
        {
            return;
        }

		for (int i = 0, size = nodes.size(); i < size; i++)
		{
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.position != null && node.position.getOffset() >= offset)
			{
				select(node);
				return;
			}
		}
		select(outlineRoot);
	}
	
	public void select(OutlineNode node)
	{
	    tree.select(node);
	}

    public void selectField(JComponent component)
    {
    	OutlineNode source = findNode(component);
    	if (source == null)
        {
            return;
        }
    	
    	if (source != null && !selectingFromOutline)
		{
            selectFromLayout = true;
            select(source);
            selectFromLayout = false;
		}
    }

    public void setInsertFieldEnabled(boolean b)
    {
    	insertFieldEnabled = b;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
    	TreePath selPath = getTree().getSelectionPath();
    	if (selPath == null)
        {
            return;
        }
        
        OutlineNode selNode = (OutlineNode) selPath.getLastPathComponent();
        
        String selMethod;
        OutlineNode node;
        
        if (selNode.type == METHOD || selNode.type == COMMAND || selNode.type == FUNCTION)
        {
        	selMethod = selNode.getName();
        	node = (OutlineNode) selNode.getParent();
        	if (node == null)
        	{
        		OutlinePanel.theOutlinePanel.populateComboBox(new String[0], "");
        		return;
        	}
        }
        else
        {
        	node = selNode;
        	selMethod = null;
        }
        
        String[] methods = node.supportedMethods;
        if (node.type == 0)
        {
                    // Forms also offer the names of their type 4 children
                    ArrayList userMethods = new ArrayList();
                    for (int i = 0, count = node.getChildCount(); i < count; i++)
                    {
                            OutlineNode child = (OutlineNode) node.getChildAt(i);
                            if (child.type == COMMAND)
                            {
                                    userMethods.add(child.getName());
                            }
                    }
                    for (int i = 0; i < methods.length; i++)
                    {
                            userMethods.add(methods[i]);
                    }
                    methods = (String[]) userMethods.toArray(new String[userMethods.size()]);
                    Arrays.sort(methods);
        }
        OutlinePanel.theOutlinePanel.populateComboBox(methods, selMethod);

		if (selNode.position != null && !populating && !changingCaret)
		{
			theTree.setHighlight(selNode.position);
		}
		if (!selectFromLayout && !populating && !changingCaret)
		{
			editor.activate();
		}

        if (!replacingSelection && !populating && (editor == null || !editor.isLoading()))
        {
        	selectingFromOutline = true;
        	PropertyPanel.thePropertyPanel.select(node.getObjectName());
            selectingFromOutline = false;
		}
    }

    private void setHighlight(int pos)
    {
    	highlightPosition = editor.createPosition(pos);
        editor.selectOutlineSection(pos);
    }
    

    private void setHighlight(Position pos)
    {
    	highlightPosition = pos;
        editor.selectOutlineSection(pos);
    }

    private int skipBlankLines(int pos)
    {
    	int lines = document.getLineCount();
    	int lineNumber = document.getLineNumber(pos);
    	int line = lineNumber + 1;
    	while (line < lines)
    	{
    		try
    		{
    			Element el = document.getLineElement(line);
    			int begin = el.getStartOffset();
    			int end = el.getEndOffset();
    			String lineString = document.getText(begin, end - begin - 1);
    			char[] ca = lineString.toCharArray();
    			boolean blank = true;
    			for (int i = 0; i < ca.length && blank; i++)
    			{
    				blank = ca[i] == ' ' || ca[i] == '\t';
    			}
    			if (blank)
    			{
    				line++;
    				pos = end;
    				continue;
    			}
    		}
    		catch (Exception e)
    		{
    			UDebug.log(e);
    			continue;
    		}
    		break;
    	}
    	return pos;
    }

    private static String typeToString(Class c)
    {
        Class componentType = c.getComponentType();
        return componentType == null ? c.getName() : typeToString(componentType) + "[]";
    }
    
    static class OutlineNode extends NamedTreeNode
    {
    	Position position;
        int type;
        String objectName = "";
        int nestingLevel;
        String[] availableMethods;
        Set methods;
        String[] supportedMethods;

        OutlineNode()
        {
            this("Form", "", 30, null, 0, true);
        }

        OutlineNode(int type)
        {
            this("", null, type, null, 0, true);
        }

        OutlineNode(String baseName, int type)
        {
            this(baseName, "", type, null, 0, true);
        }

        OutlineNode(String baseName, String objectName, int type, Position position, int level, boolean caret)
        {
            this(baseName + objectName, type, position, level, caret);
            this.objectName = objectName;
        }

        OutlineNode(String baseName, String objectName, int type, Position position, int level, boolean caret,
        String longName)
        {
            this(baseName, objectName, type, position, level, caret);
            this.longName = longName;
        }

        String longName;
        
        OutlineNode(String name, int type, Position position, int level, boolean caret)
        {
            super(name, caret);
            this.type = type;
            this.position = position;
            this.nestingLevel = level;
            methods = new HashSet();
            this.longName = name;
            
            Set allowedMethods = OutlineTree.getSupportedMethods(this.type);
            if (allowedMethods == null)
            {
                supportedMethods = new String[0];
            }
            else
            {
                methods.addAll(allowedMethods);
                // Forms whose name starts with a container prefix accept "COMMAND"
                if (this.type == 0 && name != null)
                {
                    for (int i = 0; i < containerPrefixes.length; i++)
                    if (name.startsWith(containerPrefixes[i]))
                    {
                        allowedMethods.add("COMMAND");
                        break;
                    }
                }
                else
                if (isCommandContainer())
                {
                    allowedMethods.add("COMMAND");
                }
                
            	supportedMethods = (String[]) allowedMethods.toArray(
            		new String[allowedMethods.size()]);
                Arrays.sort(supportedMethods);
            }
            String file;
            
            // Services and forms not named "FORM ..." get their own icons
            if (this.type == 0 && name != null && name.startsWith("SERVICE "))
        	{
        		file = iconNames[SERVICE];
        	}
        	else
            if (this.type == 0 && name != null && !name.startsWith("FORM "))
        	{
        		file = iconNames[JAVA_CLASS];
        	}
        	else
        	{
        		file = iconNames[this.type];
        	}
            if (file != null)
            {
                Icon icon = IconFactory.loadIcon(file);
                setIcon(icon);
            }
        }

        private void calculateAvailableMethods()
        {
        	if (!isComponent() && type != SERVICE)
            {
                availableMethods = null;
            }
        	else
        	{
	        	HashSet methodSet = new HashSet();
	            for (int i = 0; i < supportedMethods.length; i++)
	            {
	            	methodSet.add(supportedMethods[i]);
	            }
	            for (int i = 0, cc = getChildCount(); i < cc; i++)
	            {
	                OutlineNode child = (OutlineNode) getChildAt(i);
	                // Methods already defined by a child are no longer available
	                if (child.type == METHOD)
	                {
	                	methodSet.remove(child.getName().toUpperCase());
	                }
	                else
	                if ((type == SERVICE || type == BOX) && child.type == JAVA_METHOD)
	                {
	                	String name = child.getName();
	                	int i2 = name.indexOf('(');
	                	if (i2 != -1)
	                    {
	                        name = name.substring(0, i2);
	                    }
	                    methodSet.remove(name);
	                }
	                child.calculateAvailableMethods();
	            }
	            availableMethods = (String[]) methodSet.toArray(new String[methodSet.size()]);
	            Arrays.sort(availableMethods);
        	}
        }

        private String dump()
        {
            int offset;
            int line;
            if (position == null)
            {
                offset = -1;
                line = -1;
            }
            else
            {
                offset = position.getOffset();
                line = theTree.document.getLineNumber(offset);
            }
            return "OutlineNode[" + this + " type = " + typeNames[type] + " offset = " + offset + " line = " + line
                    + " level = " + nestingLevel + "]";
        }

        OutlineNode findChildFromBaseName(String baseName)
        {
            for (int i = 0, cnt = getChildCount(); i < cnt; i++)
            {
                OutlineNode child = (OutlineNode) getChildAt(i);
                if (child.type != METHOD && child.type != FUNCTION && child.getBaseName().equals(baseName))
                {
                    return child;
                }
            }
            return null;
        }

        String getBaseName()
        {
        	String name = getName();
            int pos = name.lastIndexOf(' ');
            return pos == -1 ? name : name.substring(pos + 1);
        }

        private int getEndOffset(Document doc)
        {
            OutlineNode node = this;
            while (true)
            {
                OutlineNode parent = (OutlineNode) node.getParent();
                if (parent == null || parent.type == 30)
                {
                    return doc.getLength();
                }
                int offset = node.position.getOffset();
                int minOffset = 10000;
                boolean found = false;
                int index = parent.getIndex(node);
                for (int i = 0, count = parent.getChildCount(); i < count; i++)
                {
                    OutlineNode child = (OutlineNode) parent.getChildAt(i);
                    int childOffset = child.position.getOffset();
                    if (childOffset > offset && childOffset < minOffset)
                    {
                        found = true;
                        minOffset = childOffset;
                    }
                }
                if (found)
                {
                    return minOffset;
                }
                node = parent;
            }
        }

        private String getObjectName()
        {
            OutlineNode parent = (OutlineNode) getParent();
            String name = getName();
            if (type == METHOD || type == COMMAND || type == FUNCTION)
            {
                return parent.getObjectName();
            }
            else if (type == 0)
            {
                return "<form>";
            }
            else
            if (parent == null || parent.type == 0)
            {
                return objectName;
            }
            return parent.getObjectName() + ":" + objectName;
        }

        private int getStartOfLineOffset()
        {
            if (position == null)
            {
                return -1;
            }
            int offset = position.getOffset();
            int line = theTree.document.getLineNumber(offset);
            EditorDocument.EditorLeafElement elem = theTree.document.getLineElement(line);
            return elem.getStartOffset();
        }

        @Override
        public String getToolTipText()
        {
        	return type == METHOD ? theTree.getToolTipForMethod(getName().toUpperCase()) : null;
        }

        private boolean isCommandContainer()
        {
        	return type == DATA_VIEW || type == BOX || type == REP_AREA || type == TAB_SET;
        }

        private boolean isContainer()
        {
            return type == 0 || type == DATA_VIEW || type == TAB_SET || type == BOX || type == REP_AREA
                    || type == TAB || type == TABLE || type == CELL;
        }

        private boolean isComponent()
        {
        	return type == 0 || type == DATA_VIEW || type == TAB_SET
            || type == TAB || type == FIELD || type == BOX || type == REP_AREA
            || type == TREE || type == CHOOSER;
        }

        private boolean isInnerComponent()
        {
            return type != 0 && isComponent();
        }

        private boolean isReuseContainer()
        {
        	return type == TAB_SET || type == BOX || type == REP_AREA || type == TAB;
        }

        private boolean isVariable()
        {
            return type == BUTTON || type == IMAGE_BUTTON || type == BUTTON || type == IMAGE_BUTTON || type == IMAGE
                    || type == LABEL || type == DYNAMIC_TEXT || type == STYLED_TEXT
                    || type == LINE || type == LINK || type == IFRAME || type == JAVASCRIPT
                    || type == MENU;
        }

        private void sortChildrenByTypeAndPosition()
        {
            int size = getChildCount();
            OutlineNode[] children = new OutlineNode[size];
            for (int i = 0; i < size; i++)
            {
                children[i] = (OutlineNode) getChildAt(i);
            }
            Arrays.sort(children, TYPE_AND_POSITION_COMPARATOR);
            theTree.tree.removeChildren(this);
            for (int i = 0; i < size; i++)
            {
            	OutlineNode node = children[i];
                theTree.tree.insert(this, node);
                node.sortChildrenByTypeAndPosition();
            }
        }

        private void sortChildrenAlphabetically()
        {
            int size = getChildCount();
            OutlineNode[] children = new OutlineNode[size];
            for (int i = 0; i < size; i++)
            {
                children[i] = (OutlineNode) getChildAt(i);
            }
            Arrays.sort(children, NAME_COMPARATOR);
            theTree.tree.removeChildren(this);
            for (int i = 0; i < size; i++)
            {
            	OutlineNode node = children[i];
                theTree.tree.insert(this, node);
                node.sortChildrenAlphabetically();
            }
        }

    }

}
