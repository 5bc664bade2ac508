package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.LookAndFeel;
import com.torrovo.nxj.ide.editor.EditorPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.StyleSheet;

/**
 * Editing panel for a layout; it is its own ChangeListener, clipboard owner, accelerator handler
 * and focus listener, so those callbacks arrive here rather than in separate objects.
 */
public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{

	public int objid;

	public ContentPane contentPane;

	/**
	 * Top level component of the layout.
	 */
	public JComponent topLevelComponent;

	public int type;
	
	/**
	 * Paste action; delegates to doPaste.
	 */
	class PasteAction extends AbstractAction
	{
		PasteAction()
		{
			super(IDE.PASTE_ACTION);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Passing true is the only difference from other paste paths; what the flag selects is
			// decided inside doPaste.
			doPaste(true);						
		}
	}

	static private int nextid = 0;
	

	 public String path;

	 String topPrefix = null;

	 HTMLParser parser;
	 FormInfo formInfo;
	 UndoLog undoLog;

	 // Cut, copy, paste, etc.
	 AbstractAction saveAction;
	 AbstractAction undoAction;
	
	 
	 AbstractAction pasteAction = new PasteAction();
	 AbstractAction increaseSpacingAction;
	 AbstractAction decreaseSpacingAction;
	 AbstractAction equalSpacingAction;
	
	 AbstractAction alignLeftAction;
	 AbstractAction alignRightAction;
	 AbstractAction alignTopAction;
	 AbstractAction alignBottomAction;

	 AbstractAction selectTableAction;
	 AbstractAction selectRowAction;
	 AbstractAction selectCellAction;
	 AbstractAction selectContainerAction;
	 AbstractAction selectColumnAction;

	 AbstractAction insertComponentAction;
	 AbstractAction insertRowAction;
	 AbstractAction insertColumnAction;
	 AbstractAction openBaseClassAction;
	  AbstractAction addRowAfterAction;
	 AbstractAction addColumnAfterAction;
	
	 AbstractAction splitCellHorizontallyAction;
	 AbstractAction splitCellVerticallyAction;

	 AbstractAction fieldOrderAction;
	 AbstractAction localizeAction;

	 AbstractAction mergeCellsAction;
	 AbstractAction removeRowAction;
	 AbstractAction removeColumnAction;
	
	 AbstractAction dbWizardAction;
	 AbstractAction activityWizardAction;

	 AbstractAction moveTabLeftAction;
	 AbstractAction moveTabRightAction;
	 AbstractAction moveTabUpAction;
	 AbstractAction moveTabDownAction;
	
	 // View of a Java Form vs. arbitrary HTML.
	 boolean isForm;
	 public boolean isToolBar;
	 
	 // Last saved version is valid HTML.
	 public boolean htmlValid;
	 
	 TablePanel selectedTable;
	
	 boolean editable;
	 boolean loading;
	 boolean characterMode;
	 int gridSize;
	
	 EditorPanel scriptEditor;
	
	 InternalFrame frame;
	
	 boolean localized;
	
	 boolean pasteNearMouse;
	 boolean hasText;
		
	 
	 private CutAction cutAction;
     private AbstractAction copyAction;
     private AbstractAction deleteAction;
     private AbstractAction previewAction;
	 
     private Cursor cursor;
     private Window window;
	// Cache of attribute sets for each HTML element.

	private HashMap componentAttributes = new HashMap();
   	private HashMap namesToComponents = new HashMap();
   	private HashMap uidsToComponents = new HashMap();
	
	 private HashMap delegates;
	
	 private AbstractAction editTextAction;

	 // Clipboard for copy and paste.

	 private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	 private Object clipboardContents;
	
	 // Default borders based on HTML element class type.

	 private HashMap classToDefaultBorder = new HashMap();	

	 private int selectedTableRow;
	 private int selectedTableCol;
	 private boolean selectingTable;
	 private boolean rowOrColumnSelected;
	
	 private LayoutPanel otherView;
	 private Object saveMarker;
	 private long loadTime;

	 // Attached stylesheets.
	 private StyleSheet[] styleSheets;
	
	 // Name of each style.
	 private String[] styleNames;
	
	 /**
	  * Used together with changedSinceRefresh to record what this layout depends on and what
	  * changed since the last refresh. A Bloom filter can report false matches, so the worst case
	  * is an extra refresh, never a missed one.
	  */
	 private BloomFilter dependsOn = new BloomFilter();
	 private BloomFilter changedSinceRefresh = new BloomFilter();
	
	 private boolean propagatedChangeSinceActivation;
	
	 private boolean dropTarget;
 	 private boolean pasteTarget;
	 private boolean doingLayout;
	
	 private static String baseClassToRename;
	 private static String newClassName;
	 private static Cache theCache = new Cache();
	 private static LookAndFeel defaultLAF;
	 private static String defaultLAFPath;
	 private static  long defaultLAFTime;
	 private static HashMap iconTimes = new HashMap();
	
	 private static final String FORM_DISPLAY_NAME = "<form>";
	 private static final String COMPONENT_DISPLAY_NAME = "<component>";
	 private static final Color BACKGROUND = new Color (125, 125, 125);
	 private static final Border DASHED_BORDER = new DashedBorder();

	 /**
	  * Shared across all panels. The static comparators above read thePanel, so it must point at
	  * the panel whose components are being sorted.
	  */
	 public static LayoutPanel thePanel = null;
	 public static LayoutPanel activePanel = null;
	
	

	 static final Comparator POSITION_COMPARATOR = new PositionComparator();
	 static final Comparator WEIGHT_COMPARATOR = new WeightComparator();
	 static final Comparator DEFAULT_WEIGHT_COMPARATOR = new DefaultWeightComparator();
	 
	 private static final Comparator X_COMPARATOR = new XComparator();
	 private static final Comparator Y_COMPARATOR = new YComparator();
	 private static final Comparator NAME_COMPARATOR = new NameComparator();
	 
	
	 /**
	  * Orders components by horizontal position. A component whose parent is a DivPanel is
	  * compared by the parent's location, so items inside a div sort as one block with the div
	  * itself.
	  */
	 static class XComparator implements Comparator
	 {
		 public int compare(Object o1, Object o2)
		 {
			 JComponent comp1 = (JComponent) o1;
			 JComponent comp2 = (JComponent) o2;
			 // Reads from the static thePanel, so thePanel must be non-null whenever this
			 // comparator is used, or sorting throws NullPointerException.
			 thePanel.getAttributes(comp1);
			 thePanel.getAttributes(comp2);
			 JComponent p1 = (JComponent) comp1.getParent();
			 JComponent p2 = (JComponent) comp2.getParent();
			
			 if (p1 instanceof DivPanel && !(comp1 instanceof DivPanel))
		     comp1 = p1;
			 if (p2 instanceof DivPanel && !(comp2 instanceof DivPanel))
		     comp2 = p2;
		     Point t1 = comp1.getLocation();
		     Point t2 = comp2.getLocation();
		     // Plain subtraction of pixel coordinates; with screen-sized values this cannot
		     // overflow. Components at the same x compare equal, e.g. x=40 and x=40 give 0.
		     return t1.x - t2.x;
		 }
			 
		 /**
		  * This two-argument equals is an overload, not Comparator.equals(Object), so collections
		  * never call it.
		  */
		 public boolean equals(Object o1, Object o2)
		 {
			 int n = compare(o1, o2);
			 return n == 0;
		 }
	 }

	 /**
	  * Vertical counterpart of XComparator with the same DivPanel substitution and the same
	  * reliance on thePanel.
	  */
	 static class YComparator implements Comparator
	 {
		 public int compare(Object o1, Object o2)
		 {
			 JComponent comp1 = (JComponent) o1;
			 JComponent comp2 = (JComponent) o2;
			 thePanel.getAttributes(comp1);
			 thePanel.getAttributes(comp2);
			 JComponent p1 = (JComponent) comp1.getParent();
			 JComponent p2 = (JComponent) comp2.getParent();
			
			 if (p1 instanceof DivPanel && !(comp1 instanceof DivPanel))
		     comp1 = p1;
			 if (p2 instanceof DivPanel && !(comp2 instanceof DivPanel))
		     comp2 = p2;
		     Point t1 = comp1.getLocation();
		     Point t2 = comp2.getLocation();
		     
		     return t1.y - t2.y;
		 }
		 public boolean equals(Object o1, Object o2)
		 {
			 int n = compare(o1, o2);
			 return n == 0;
		 }
	 }
	


	 /**
	  * Sorts names without the ':' delimiter before names that contain it, then alphabetically
	  * within each group. For example "b" sorts before "a:x", and "a:x" sorts before "a:y".
	  */
	 static class NameComparator implements Comparator
	 {
		 public int compare(Object o1, Object o2)
		 {
			 // Both arguments must be non-null Strings; anything else fails on the cast or on
			 // indexOf.
			 String name1 = (String) o1;
			 String name2 = (String) o2;
			 boolean dot1 = name1.indexOf(':') != -1;
			 boolean dot2 = name2.indexOf(':') != -1;
			 if (dot1 && !dot2)
		     return 1;	// complex names sort after simple ones
			 if (!dot1 && dot2)
		     return -1;
		     return name1.compareTo(name2);
		 }
		 public boolean equals(Object o1, Object o2)
		 {
			 return o1.equals(o2);
		 }
	 }

		 private static final int SPACING_DELTA = 1;

		 static final int PIXELS_PER_ROW = 20;
		 static final int PIXELS_PER_COL = 10;

		 static final Color TRANSPARENT = new Color(0, 0, 0, 0);

		 static final int TOPLEVEL_GAP = 25;
	
		 private static final boolean TRACE_SAVE_COMMANDS = false;
		 private static final boolean TRACE_STYLES = false;
		 private static final boolean TRACE_CACHE = false;
		 private static final boolean TRACE_REFRESH = false;
	 	
		 /**
		  * Enabled only when the system property unify.debugPreview equals "true", ignoring case.
		  * It is read once when the class loads.
		  */
		 private static final boolean DEBUG_PREVIEW = "true".equalsIgnoreCase(System.getProperty("unify.debugPreview"));
		
	 	 public static final String NAME_DELIMITER = ":";
		 /**
		  * The char forms are taken from the string constants so the two stay in step if a
		  * delimiter changes.
		  */
		 public static final char NAME_DELIMITER_CHAR = NAME_DELIMITER.charAt(0);
			
		 public static final String BASE_CLASS_DELIMITER = ";";
		 public static final char BASE_CLASS_DELIMITER_CHAR = BASE_CLASS_DELIMITER.charAt(0);

		 private static final String ATTRIBUTE_DELIMITER = "-";
		 private static final char ATTRIBUTE_DELIMITER_CHAR = ATTRIBUTE_DELIMITER.charAt(0);

	 // Field order delimiter.
	 static final String FIELD_ORDER_DELIMITER = "?";

	 private static boolean SHOW_VARIABLES;
	 private static boolean SHOW_TRIM = true;

	 private static final int BUFFER_SIZE = 4096;
	 private static final int MAX_LRU = 10;

	
	 private boolean doingRename = false;

	 // Container flag per element type.
	 private static final boolean[] isContainer = {true, false, false, false, false, false, false, false, false, false,
		 false, false, true, false, false, false, false, true, false, false, false, false, false, false, false,
		 false, false, false, false, false, false, false, false, true, true, true, true, true, false, false, false,
		 false, false, false, false, false, false, true, false, false, false, true, false, false};
	
	 private static final Object[] colorAttributes = {"editcellbackground",
		"editcellforeground", XAttribute.HEADER_BACKGROUND, XAttribute.HEADER_FOREGROUND};

	/**
	 * Membership here marks a command as one that changes the kind of a grid cell rather than an
	 * ordinary edit.
	 */
	private static final HashSet gridChangeCommands = new HashSet();

	static {
		// Commands that change the kind of a grid cell.
		gridChangeCommands.add(IDE.CHANGE_TO_CHECKBOX_ACTION);
		gridChangeCommands.add(IDE.CHANGE_TO_DATEPICKER_ACTION);
		gridChangeCommands.add(IDE.CHANGE_TO_DROPDOWN_ACTION);
		gridChangeCommands.add(IDE.CHANGE_TO_TEXTFIELD_ACTION);
	}
	private static final int FIELD_SUBCLASS_INDENT = 25;

	/**
	 * Each built-in command is listed both as a display label and as a constant-style name, so a
	 * lookup matches either spelling. A new command needs both entries.
	 */
	private static final HashSet builtInDataViewCommands;
	static {
		builtInDataViewCommands = new HashSet();
		builtInDataViewCommands.add("Add Update");
		builtInDataViewCommands.add("ADD_UPDATE");			
		builtInDataViewCommands.add("Clear To Add");
		builtInDataViewCommands.add("CLEAR_TO_ADD");
		builtInDataViewCommands.add("Clear To Find");
		builtInDataViewCommands.add("CLEAR_TO_FIND");
		builtInDataViewCommands.add("Delete");
		builtInDataViewCommands.add("DELETE");
		builtInDataViewCommands.add("Find");
		builtInDataViewCommands.add("FIND");
		builtInDataViewCommands.add("First Record");
		builtInDataViewCommands.add("FIRST_RECORD");
		builtInDataViewCommands.add("Last Record");
		builtInDataViewCommands.add("LAST_RECORD");
		builtInDataViewCommands.add("Next Record");
		builtInDataViewCommands.add("NEXT_RECORD");
		builtInDataViewCommands.add("Next Set");
		builtInDataViewCommands.add("NEXT_SET");
		builtInDataViewCommands.add("Previous Record");
		builtInDataViewCommands.add("PREVIOUS_RECORD");
		builtInDataViewCommands.add("Previous Set");
		builtInDataViewCommands.add("PREVIOUS_SET");
	}
	
	private HashSet importClasses = null;

	public LayoutPanel(String layoutPath, FormInfo formInfo, InternalFrame frame,
		HashMap PInfo, EditorPanel scriptEditor, boolean loadFromJava, boolean editable, int scriptingLibrary)
		throws IOException
	{
		// Delegates with a final argument of true; the longer constructor decides what that flag
		// controls. This constructor can throw IOException, presumably while loading the layout
		// from layoutPath.
		this(layoutPath, formInfo, frame, PInfo, scriptEditor, loadFromJava, editable, scriptingLibrary, true);
	}

}
