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
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.util.Enumeration;
import java.util.Set;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.editor.OutlineTree;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Tree;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JList;
import com.torrovo.nxj.awebView.FormWidget;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Collection;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.JTextArea;
import java.util.Arrays;
import com.torrovo.nxj.ide.CSSDialog;
import com.torrovo.nxj.ide.CSSImportPanel;
import java.io.Reader;
import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLEditorKit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import javax.swing.JLabel;
import java.awt.datatransfer.StringSelection;
import javax.swing.JTextField;
import java.awt.Font;
import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.editor.FindDialog;
import com.torrovo.nxj.ide.editor.ReplaceDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import com.torrovo.nxj.ide.UJPopupMenu;
import com.torrovo.nxj.ide.make.Make;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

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

    class ActivityWizardAction extends AbstractAction {
        ActivityWizardAction() {
            super(IDE.ACTIVITY_WIZARD_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // With no popup source, the wizard opens at 0,0, or else at the stored popup position.
            JComponent topComponent = LayoutPanel.this.topLevelComponent;
            //opened from a menu: show at the origin, else at the popup position
            if(event.getSource().getClass().getName().indexOf("JPopupMenu") == -1)
                ActivityWizard.display(IDE.theFrame, topComponent, 0, 0);
            else {
                Point popupCoordinates = contentPane.getPopupCoordinates();
                ActivityWizard.display(IDE.theFrame, topComponent, popupCoordinates.x, popupCoordinates.y);
            }
        }
    }

    class AddColumnAfterAction extends AbstractAction {
        AddColumnAfterAction() {
            super(IDE.ADD_COLUMN_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // The stored table row and column are selected first so the insert goes after that
            // spot. A null selectedTable throws.
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertColumn(IDE.ADD_COLUMN_AFTER_ACTION);
        }
    }

    class AddRowAfterAction extends AbstractAction {
        AddRowAfterAction() {
            super(IDE.ADD_ROW_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertRow(IDE.ADD_ROW_AFTER_ACTION);
        }
    }

    class CreateReportAction extends AbstractAction {
        CreateReportAction() {
            super(IDE.CREATE_REPORT_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // Uses the first selected component. An empty selection throws.
            CreateReportDialog.display((JComponent)contentPane.getSelection().toArray()[0]);
        }
    }

    class DBWizardAction extends AbstractAction {
        DBWizardAction() {
            super(IDE.DB_WIZARD_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            // Assumes at least one component is selected. The order of a set's toArray decides
            // which one is "first".
            JComponent component = (JComponent)contentPane.getSelection().toArray()[0];
            //opened from a menu: show at the origin, else at the popup position
            if(event.getSource().getClass().getName().indexOf("JPopupMenu") == -1)
                DBWizard.display(component, 0, 0, false);
            else {
                Point popupCoordinates = contentPane.getPopupCoordinates();
                DBWizard.display(component, popupCoordinates.x, popupCoordinates.y, false);
            }
        }
    }

    /**
     * Each panel gets a new objid from a static counter that is not synchronized, so it must be
     * built on one thread. The steps run in order: actions, then the content pane and parser, then
     * editability, then the delegate table, then reload, then the cache entry.
     */
    public LayoutPanel(String path, FormInfo formInfo, InternalFrame frame, HashMap actions, EditorPanel scriptEditor, boolean isForm, boolean characterMode, int type, boolean forNewPanel) throws IOException {
        objid = nextid++;

        this.path = path;
        // A ".tbr" ending marks the file as a toolbar.
        this.isToolBar = path.endsWith(".tbr");

        this.formInfo = formInfo;
        this.frame = frame;
        this.scriptEditor = scriptEditor;
        this.isForm = isForm;
        this.characterMode = characterMode;
        this.type = type;

        // In character mode the grid comes from the char grid preference times 10.
        gridSize = characterMode ? IDEPreferences.charGridSize * 10 : IDEPreferences.gridSize;

        saveAction = (AbstractAction)actions.get(IDE.SAVE_ACTION);

        undoAction = new UndoAction();
        alignLeftAction = new AlignLeftAction();
        alignRightAction = new AlignRightAction();
        alignTopAction = new AlignTopAction();
        alignBottomAction = new AlignBottomAction();
        cutAction = new CutAction();
        deleteAction = new DeleteAction();
        previewAction = new PreviewAction();
        copyAction = new CopyAction();
        editTextAction = new EditTextAction();
        selectTableAction = new SelectTableAction();
        selectRowAction = new SelectRowAction();
        selectCellAction = new SelectCellAction();
        selectContainerAction = new SelectContainerAction();
        selectColumnAction = new SelectColumnAction();
        insertComponentAction = new InsertComponentAction();
        insertRowAction = new InsertRowAction();
        insertColumnAction = new InsertColumnAction();
        openBaseClassAction = new OpenBaseClassAction();
        addRowAfterAction = new AddRowAfterAction();
        addColumnAfterAction = new AddColumnAfterAction();
        removeRowAction = new RemoveRowAction();
        removeColumnAction = new RemoveColumnAction();
        moveTabLeftAction = new MoveTabLeftAction();
        moveTabRightAction = new MoveTabRightAction();
        moveTabUpAction = new MoveTabUpAction();
        moveTabDownAction = new MoveTabDownAction();
        mergeCellsAction = new MergeCellsAction();
        dbWizardAction = new DBWizardAction();
        activityWizardAction = new ActivityWizardAction();
        increaseSpacingAction = new IncreaseSpacingAction();
        decreaseSpacingAction = new DecreaseSpacingAction();
        equalSpacingAction = new EqualSpacingAction();
        splitCellHorizontallyAction = new SplitCellHorizontallyAction();
        splitCellVerticallyAction = new SplitCellVerticallyAction();
        fieldOrderAction = new FieldOrderAction();
        localizeAction = new LocalizeAction();

        contentPane = new ContentPane(this);

        parser = new HTMLParser(this, contentPane);
        undoLog = new UndoLog(this);

        //############################################################
        //find out if we can write to this file
        //############################################################
        if(Project.currentProject != null && !Project.currentProject.canWrite(path))
            editable = false;
        else {
            File file = new File(path);
            // A file that does not exist yet counts as editable so a new file can be saved. A
            // project that refuses the path wins over the file system.
            editable = file.canWrite() || !file.exists();
        }

        //#######################################################
        //we want the content panel to get selected when
        //the grabber is clicked on
        //#######################################################
        Grabber grabber = new Grabber(contentPane);
        grabber.addMouseListener(contentPane);
        grabber.addMouseMotionListener(contentPane);
        grabber.addFocusListener(this);

        addFocusListener(this);

        add(grabber);
        setLayout(null);

        setBackground(BACKGROUND);

        // Starts from a copy of the shared action map, so the entries below override this panel's
        // handlers without touching the caller's map.
        delegates = (HashMap)actions.clone();
        delegates.put(IDE.ALIGN_LEFT_ACTION, alignLeftAction);
        delegates.put(IDE.ALIGN_RIGHT_ACTION, alignRightAction);
        delegates.put(IDE.ALIGN_TOP_ACTION, alignTopAction);
        delegates.put(IDE.ALIGN_BOTTOM_ACTION, alignBottomAction);
        delegates.put(IDE.CUT_ACTION, cutAction);
        delegates.put(IDE.COPY_ACTION, copyAction);
        delegates.put(IDE.DELETE_ACTION, deleteAction);
        delegates.put(IDE.INSERT_ROW_ACTION, insertRowAction);
        delegates.put(IDE.INSERT_COLUMN_ACTION, insertColumnAction);
        delegates.put(IDE.OPEN_BASE_CLASS_ACTION, openBaseClassAction);
        delegates.put(IDE.ADD_ROW_AFTER_ACTION, addRowAfterAction);
        delegates.put(IDE.ADD_COLUMN_AFTER_ACTION, addColumnAfterAction);
        delegates.put(IDE.REMOVE_ROW_ACTION, removeRowAction);
        delegates.put(IDE.REMOVE_COLUMN_ACTION, removeColumnAction);
        delegates.put(IDE.MOVE_TAB_LEFT_ACTION, moveTabLeftAction);
        delegates.put(IDE.MOVE_TAB_RIGHT_ACTION, moveTabRightAction);
        delegates.put(IDE.MOVE_TAB_UP_ACTION, moveTabUpAction);
        delegates.put(IDE.MOVE_TAB_DOWN_ACTION, moveTabDownAction);
        delegates.put(IDE.PASTE_ACTION, pasteAction);
        delegates.put(IDE.UNDO_ACTION, undoAction);
        delegates.put(IDE.EDIT_TEXT_ACTION, editTextAction);
        delegates.put(IDE.PREVIEW_ACTION, previewAction);
        delegates.put(IDE.PRINT_ACTION, new PrintAction());
        delegates.put(IDE.SELECT_TABLE_ACTION, selectTableAction);
        delegates.put(IDE.SELECT_ROW_ACTION, selectRowAction);
        delegates.put(IDE.SELECT_CELL_ACTION, selectCellAction);
        delegates.put(IDE.SELECT_CONTAINER_ACTION, selectContainerAction);
        delegates.put(IDE.SELECT_COLUMN_ACTION, selectColumnAction);
        delegates.put(IDE.MERGE_CELLS_ACTION, mergeCellsAction);
        delegates.put(IDE.FIELD_ORDER_ACTION, fieldOrderAction);
        delegates.put(IDE.LOCALIZE_ACTION, localizeAction);
        delegates.put(IDE.SELECT_ALL_ACTION, new SelectAllAction());
        delegates.put(IDE.EDIT_TREE_ACTION, new EditTreeAction());
        delegates.put(IDE.EDIT_MENU_ACTION, new EditMenuAction());
        delegates.put(IDE.CREATE_REPORT_ACTION, new CreateReportAction());
        delegates.put(IDE.INCREASE_SPACING_ACTION, increaseSpacingAction);
        delegates.put(IDE.DECREASE_SPACING_ACTION, decreaseSpacingAction);
        delegates.put(IDE.EQUAL_SPACING_ACTION, equalSpacingAction);
        delegates.put(IDE.SPLIT_CELL_HORIZONTALLY_ACTION, splitCellHorizontallyAction);
        delegates.put(IDE.SPLIT_CELL_VERTICALLY_ACTION, splitCellVerticallyAction);
        delegates.put(IDE.INSERT_COMPONENT_ACTION, insertComponentAction);
        if(isForm) {
            // Type 47 gets the activity wizard and every other form type gets the DB wizard. Both
            // are never registered together.
            if(type == 47)
                delegates.put(IDE.ACTIVITY_WIZARD_ACTION, activityWizardAction);
            else
                delegates.put(IDE.DB_WIZARD_ACTION, dbWizardAction);
            AbstractAction mkFileAction = new MakeFileAction();
            mkFileAction.setEnabled(editable);
            delegates.put(IDE.MAKE_FILE_ACTION, mkFileAction);
            AbstractAction compileFileAction = new CompileFileAction();
            compileFileAction.setEnabled(editable);
            delegates.put(IDE.COMPILE_FILE_ACTION, compileFileAction);
        }
        delegates.put(IDE.CHANGE_TO_CHECKBOX_ACTION, new ChangeAction(IDE.CHANGE_TO_CHECKBOX_ACTION, HTML.Tag.INPUT, "checkbox"));
        delegates.put(IDE.CHANGE_TO_DIALOGFIELD_ACTION, new ChangeAction(IDE.CHANGE_TO_DIALOGFIELD_ACTION, HTML.Tag.DIV, "dialog_field"));
        delegates.put(IDE.CHANGE_TO_RICHTEXT_ACTION, new ChangeAction(IDE.CHANGE_TO_RICHTEXT_ACTION, HTML.Tag.DIV, "rich_text"));
        delegates.put(IDE.CHANGE_TO_DATEPICKER_ACTION, new ChangeAction(IDE.CHANGE_TO_DATEPICKER_ACTION, HTML.Tag.DIV, "date"));
        delegates.put(IDE.CHANGE_TO_BUTTON_ACTION, new ChangeAction(IDE.CHANGE_TO_BUTTON_ACTION, HTML.Tag.INPUT, "button"));
        delegates.put(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION, new ChangeAction(IDE.CHANGE_TO_IMAGE_BUTTON_ACTION, HTML.Tag.INPUT, "image"));
        // The dropdown and listbox entries share the tag and have no subtype, so only the action
        // name tells them apart.
        delegates.put(IDE.CHANGE_TO_DROPDOWN_ACTION, new ChangeAction(IDE.CHANGE_TO_DROPDOWN_ACTION, HTML.Tag.SELECT, null));
        delegates.put(IDE.CHANGE_TO_LISTBOX_ACTION, new ChangeAction(IDE.CHANGE_TO_LISTBOX_ACTION, HTML.Tag.SELECT, null));
        delegates.put(IDE.CHANGE_TO_RADIO_GROUP_ACTION, new ChangeAction(IDE.CHANGE_TO_RADIO_GROUP_ACTION, HTML.Tag.DIV, "radio_group"));
        delegates.put(IDE.CHANGE_TO_TEXTFIELD_ACTION, new ChangeAction(IDE.CHANGE_TO_TEXTFIELD_ACTION, HTML.Tag.INPUT, "text"));
        delegates.put(IDE.CHANGE_TO_TEXTAREA_ACTION, new ChangeAction(IDE.CHANGE_TO_TEXTAREA_ACTION, HTML.Tag.TEXTAREA, null));

        //#############################################################
        //Clear the shared property table.
        //#############################################################
        if(frame != null) {
            // The property table is shared, so it is cleared only for panels shown in a frame.
            PropertyTable.thePropertyTable.removeAll();
        }
        TextPane.stopEditingCurrentTextPane();
        UnstyledTextPane.stopEditingCurrentTextPane();
        Label.stopEditingCurrentLabel();

        // From here on, static users of thePanel see this panel, even before reload has run.
        thePanel = this;

        validate();

        copyAction.setEnabled(false);
        cutAction.setEnabled(false);
        deleteAction.setEnabled(false);
        editTextAction.setEnabled(false);
        previewAction.setEnabled(Project.currentProject != null);
        // Field order is offered only for editable panels of type 0, 47 or 36.
        fieldOrderAction.setEnabled(editable && (type == 0 || type == 47 || type == 36));

        // The content is loaded only after the actions and delegates exist, so whatever reload
        // triggers can reach them.
        reload();

        // The panel goes into the cache last, once it is fully built. removeFromCache undoes this
        // on close.
        theCache.add(this);
    }

    private static void addAttributesRecursively(SimpleAttributeSet set, AttributeSet attributes) {
        // ####################################################
        // first do the parent's (recursively), if any
        // ####################################################
        AttributeSet parent = attributes.getResolveParent();
        // Ancestors are added first so nearer sets override them. Each level's ResolveAttribute is
        // removed, so the result is flat.
        if (parent != null) addAttributesRecursively(set, parent);

        // ####################################################
        // then do me
        // ####################################################
        set.addAttributes(attributes);
        // Without this, the flat copy would keep pointing at a parent set.
        set.removeAttribute(StyleConstants.ResolveAttribute);
    }

    //####################################
    //####################################
    //Map the parsed field key of the name
    //to the component.
    //####################################
    //####################################
    private void addComponentToNameTable(String name, JComponent component) {

        String prefix = parseFieldKey(name);
        // Keys are parsed field keys, so two names with the same key overwrite each other and the
        // last one wins.
        namesToComponents.put(prefix, component);

    }

    //#####################################
    //#####################################
    //Adds the descendants of this component, all the way to
    //the bottom of the tree, to the set.
    //#####################################
    //#####################################
    private static void addDescendentsToSet(JComponent component, Set set) {
        Component[] children = component.getComponents();
        for(int i = 0; i < children.length; i++) {
            Component child = children[i];
            if(child instanceof JComponent) {
                JComponent jcomp = (JComponent)child;
                set.add(jcomp);
                // Only JComponent children are added or walked into. Plain AWT children and
                // anything under them are skipped.
                addDescendentsToSet(jcomp, set);
            }
        }
    }

    public void addNotify() {
        super.addNotify();
        Component comp = getParent();
        // Walks up to the nearest Window. If none is found, window keeps its old value.
        while(comp != null && !(comp instanceof Window))
            comp = comp.getParent();
        if(comp != null)
            window = (Window)comp;
    }

    //#################################################
    //This scans the attributes (if any) for the component,
    //looking for overridden attributes, whose keys have the
    //form uid-attribute.  Each one is set on the component
    //with that uid.  Then the instance width and height
    //are applied.
    //#################################################
    void applyOverriddenAttributes(JComponent component) {
        NXJAttributeSet attributes = getAttributes(component);
        Enumeration enumeration = attributes.getAttributeNames();
        while(enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            Object value = attributes.getAttribute(key);
            if(key instanceof String) {
                //####################################
                //if there is no - inside the key, then it's not an
                //overridden attribute
                //####################################
                String str = (String)key;
                // Only the first hyphen splits the key, so the uid part can hold no '-', while the
                // attribute name after it may hold more.
                int hyphenIndex = str.indexOf("-");
                if(hyphenIndex == -1)
                    continue;
                String uid = str.substring(0, hyphenIndex);
                String attName = str.substring(hyphenIndex + 1, str.length());
                // The key names a component by uid. If that uid is not mapped in this panel, the
                // override is skipped quietly.
                JComponent target = (JComponent)uidsToComponents.get(uid);
                if(target == null)
                    continue;

                // Border names are stored with '_' and turned back into '-' before the key lookup,
                // so "border_color" matches the "border-color" test below.
                if(attName.startsWith("border_"))
                    attName = attName.replace('_', '-');
                Object cssAtt = HTMLParser.getAttributeKey(attName);
                NXJAttributeSet targetAtts = getAttributes(target); //the attributes of the target
                // Colour values arrive as strings and must become Color objects before they are
                // set. The equals call throws if getAttributeKey returned null for an unknown
                // name.
                if(cssAtt == StyleConstants.Background || cssAtt == StyleConstants.Foreground || cssAtt.equals("border-color"))
                    value = ColorChooser.stringToColor((String)value);

                setComponentAttribute(target, cssAtt, value);
                // These are compared by reference, so this only works while getAttributeKey hands
                // back the same interned literals. Position and size overrides skip the div resize
                // and table refresh below.
                if(cssAtt == "fieldwidth" || cssAtt == "fieldheight" || cssAtt == "fieldtop" || cssAtt == "fieldleft")
                    continue;
                // Goes through the static thePanel, the most recently built panel, and not this
                // one.
                thePanel.setDivSize(target);
                TablePanel.componentAttributesChanged(target, targetAtts);
                if(target instanceof TableCellPanel) {
                    // A TableCellPanel is taken to sit directly inside a TablePanel. Any other
                    // parent fails the cast.
                    TablePanel table = (TablePanel)target.getParent();
                    if(table.isInRepeatingArea()) {
                        // Cells in a repeating area have clones that must be rebuilt to show the
                        // changed attribute.
                        table.buildClones();
                    }
                }
            }
        }

        //#######################################################
        //Handle instance sizing.  Inside a DivPanel the component
        //is reshaped to the instance size, or to the base class
        //size if there is none; otherwise the instance size is
        //just copied to the regular attributes.
        //#######################################################
        JComponent parent = (JComponent)component.getParent();
        String iwStr = (String)attributes.getAttribute("instancewidth"); //the instance width
        String ihStr = (String)attributes.getAttribute("instanceheight"); //the instance height
        if(parent instanceof DivPanel) {
            int deltaW = 0;
            int deltaH = 0;
            Rectangle parentBounds = ((DivPanel)parent).getAbsoluteBounds();
            int height = parentBounds.height;
            int width = parentBounds.width;
            String bcName = (String)attributes.getAttribute(XAttribute.BASE_CLASS); //name of the defining base class
            NXJAttributeSet baseAtts;
            try {
                baseAtts = getInheritedAttributes(bcName);
            }
            catch(IOException exc) {
                // If the base class attributes cannot be read, the instance sizing is dropped with
                // no log.
                return;
            }
            String defWidthStr = (String)baseAtts.getAttribute("fieldwidth"); //the default width
            String defHeightStr = (String)baseAtts.getAttribute("fieldheight"); //the default height
            if(iwStr == null) { //no instance width
                try {
                    // The delta is the base class default minus the current size, e.g. default 120
                    // and current 100 gives +20. A missing or non-numeric default is logged and
                    // leaves the delta at 0.
                    deltaW = Integer.parseInt(defWidthStr) - parentBounds.width;
                }
                catch(Exception exc) {
                    UDebug.log(exc);
                }
            }
            else {
                attributes.addAttribute("fieldwidth", iwStr);
                attributes.addAttribute("displaywidth", iwStr);
            }
            if(ihStr == null) { //no instance height
                try {
                    // Unlike the width, a parse failure here is swallowed without a log.
                    deltaH = Integer.parseInt(defHeightStr) - parentBounds.height;
                }
                catch(Exception exc) {}
            }
            else {
                attributes.addAttribute("fieldheight", ihStr);
                attributes.addAttribute("displayheight", ihStr);
            }
            if(deltaW != 0 || deltaH != 0) {
                // Only reshapes when something changed. parentBounds is then moved by hand so the
                // image sizing below sees the new size.
                contentPane.doReshapeUnconditional(component, 0, 0, deltaW, deltaH);
                parentBounds.width += deltaW;
                parentBounds.height += deltaH;
            }
            if(component instanceof ImageObject) {
                ImageObject img = (ImageObject)component;
                img.setHeight(parentBounds.height);
                img.setWidth(parentBounds.width);
            }

            //#######################################################
            //Remove the width and height attributes that had
            //no instance value.
            //#######################################################
            if(iwStr == null)
                attributes.removeAttribute("fieldwidth");
            if(ihStr == null)
                attributes.removeAttribute("fieldheight");
        }
        else {
            if(iwStr != null)
                attributes.addAttribute("fieldwidth", iwStr);
            if(ihStr != null)
                attributes.addAttribute("fieldheight", ihStr);
        }
    }

    //#################################################
    //#################################################
    //Remove this panel from the cache and, if it has
    //undoable changes, propagate them to the other panels.
    //##################################################
    //##################################################
    public void beforeClose() {
        removeFromCache();

        // An enabled undo action is used as the sign of unsaved edits. The flag is reset first so
        // the propagation is not blocked by an earlier one.
        if(undoAction.isEnabled()) {
            propagatedChangeSinceActivation = false;
            propagateChangeToOtherPanels();
        }
    }

    //#####################################
    //#####################################
    //For each ; in the id, removes the text between
    //the last : before it and the ; itself (or everything
    //up to the ; if there is no :), then collapses
    //:: to :.
    //#####################################
    //#####################################
    static String buildRuntimeId(String javascriptId) {
        // A null id gives back null rather than throwing.
        if(javascriptId == null)
            return null;
        String className = javascriptId;

        // Each pass drops the segment between the last ':' before the first ';' and that ';',
        // keeping the ':'. Example: "a:b;c" becomes "a:c". With no ':' before it, everything
        // through the ';' goes, so "x;y" becomes "y". The loop ends once no ';' is left, since
        // each pass removes at least one character.
        int semicolonIndex = className.indexOf(";");
        while(semicolonIndex != -1) {
            String rest = className.substring(semicolonIndex + 1);
            String base = className.substring(0, semicolonIndex);
            int colonIndex = base.lastIndexOf(":");
            if(colonIndex == -1)
                className = rest;
            else
                className = base.substring(0, colonIndex + 1) + rest;
            semicolonIndex = className.indexOf(";");
        }
        // Runs after all ';' are gone, so a "::" left by joining segments collapses to one ':'.
        // replaceAll takes a regex, but "::" has no special characters in it.
        return className.replaceAll("::", ":");
    }

	/**
	 * Builds the form-info field key for a component name. Examples: "Name" gives "Name.";
	 * "Grid[3]" gives "Grid._3"; "Grid[r, c]" gives "Grid._r_c". The text after the comma is read
	 * from two characters on, so a single space after the comma is expected, and the name must end
	 * with the closing bracket.
	 */
	static String buildFieldKey(String componentName) {

		int openBracket = componentName.indexOf('[');
		if (openBracket == -1)
			return componentName + ".";

		String controlName = componentName.substring(0, openBracket);

		String row = componentName.substring(openBracket + 1, componentName.length() - 1);
		int comma = row.indexOf(',');
		if (comma == -1)
			return controlName + "._" + row;

		String rowName = row.substring(0, comma);
		// Skips the comma and the one character after it.
		String cellName = row.substring(comma + 2);

		return controlName + "._" + rowName + "_" + cellName;
	}

	/**
	 * Fills names with full display names mapped to qualified names, and
	 * figuresToNames with components mapped to their full display names, for
	 * the component and all its descendants that have attributes.
	 */
	public void buildNameMap(JComponent component, HashMap names, HashMap figuresToNames) {

		if (component == contentPane) {
			String s = path.replace('\\', '/');
			int l = s.lastIndexOf('/') + 1;
			String projectName = s.substring(l, s.lastIndexOf('.'));
			names.put("", "");//$NON-NLS-1$ $NON-NLS-2$
			figuresToNames.put(component, "");//$NON-NLS-1$
		} else {
			NXJAttributeSet attributes = getAttributes(component);
			String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);

			JComponent owner = (JComponent) component.getParent();

			// The qualifier of the new outline owner is what prefixes the qualified name below; a
			// ContentPane owner leaves the name unqualified.
			JComponent figure = getNewOutlineComponent(owner);

			JComponent outlineParent = (JComponent) component.getParent();
			// Climbs to the nearest ancestor that was in the old outline, since only such
			// ancestors have an entry in figuresToNames; reaching no such ancestor walks past the
			// root and fails on a null parent.
			while (!isOutlineComponentInOldOutline(outlineParent)) {
				outlineParent = (JComponent) outlineParent.getParent();
			}
			String parentName = (String) figuresToNames.get(outlineParent);
			// Parents are always mapped before their children, so parentName is never null here;
			// the content pane maps to "", which keeps top-level names free of a leading dot.
			String fullName = parentName.length() == 0 ? name : parentName + "." + name;//$NON-NLS-1$
			names.put(fullName, (figure instanceof ContentPane) ? name : (getNewQualifier(figure).replace(':', '.') + name));
			figuresToNames.put(component, fullName);
		}

		Component components[] = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				JComponent c = (JComponent) components[i];
				// A Grabber only wraps the real component, so the wrapped component is the one
				// named and recursed into.
				if (c instanceof Grabber) {
					c = ((Grabber) c).getComponent();
				}
				if (hasAttributes(c)) {
					buildNameMap(c, names, figuresToNames);
				}
			}
		}
	}

	boolean canInsertComponents() {
		return insertComponentAction.isEnabled();
	}

	/**
	 * Decides whether new components may be dropped into the given component. The order of the
	 * checks matters: toolbars and inherited parts are refused first, then closed kinds, then
	 * known containers are allowed before the DivPanel refusal.
	 */
	boolean canInsertComponents(JComponent component) {

		if (isToolBar) {
			return false;
		}

		if (isInheritedSubcomponent(component)) {
			return false;
		}

		NXJAttributeSet attributes = getAttributes(component);
		String kind = (String) attributes.getAttribute(XAttribute.KIND);
		Object name = attributes.getAttribute(StyleConstants.NameAttribute);

		if (HTMLParser.IFRAME_TAG.equals(name)
				|| "date".equals(kind)
				|| "dialog_field".equals(kind)
				|| "rich_text".equals(kind)
				|| "javascript".equals(kind)
				|| "javascript_field".equals(kind)
				|| "menu".equals(kind)
				|| "tree".equals(kind)
				|| "navigation_bar".equals(kind)) {
			return false;
		}

		if ((component instanceof BasePanel)
				|| (component instanceof TableCellPanel)
				|| (component instanceof ContentPane)
				|| (component instanceof RepeatingAreaGrid)) {
			return true;
		}

		if (component instanceof DivPanel) {
			return false;
		}

		Container parent = component.getParent();
		// A DivPanel between the component and a RepeatingAreaGrid is looked through.
		if (parent instanceof DivPanel) {
			parent = ((DivPanel) parent).getParent();
		}

		if (parent instanceof RepeatingAreaGrid) {
			return true;
		}

		JComponent cur = component;

		// the nearest ancestor with a display name decides
		while (true) {
			NXJAttributeSet curAttr = thePanel.getAttributes(cur);
			String curDn = (String) curAttr.getAttribute(XAttribute.DISPLAY_NAME);
			if (curDn != null) {
				return (curDn.indexOf("UnifyRepeatingArea") != -1);
			}
			cur = (JComponent) cur.getParent();
		}

	}

	private void clearAllListeners() {

		if (contentPane != null) {
			// this cascades down through the whole tree
			clearListeners((Grabber) contentPane.getParent());
		}
		removeFocusListener(this);
	}

	/**
	 * Children are cleared before the parent. A JTabbedPane's pages are taken from its tabs,
	 * because its child list also holds tab-related components that are not pages.
	 */
	private void clearListeners(JComponent parent) {

		Component components[];
		if (parent instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) parent;
			int n = tabbedPane.getTabCount();
			components = new Component[n];
			for (int i = 0; i < n; i++) {
				components[i] = tabbedPane.getComponentAt(i);
			}
		} else {
			components = parent.getComponents();
		}
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof JComponent) {
				clearListeners((JComponent) component);
			}
		}

		parent.removeMouseListener(contentPane);
		parent.removeMouseMotionListener(contentPane);
		parent.removeKeyListener(contentPane);
		parent.removeFocusListener(this);
	}

	public void close() {

		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();
		clearAllListeners();

		if (isModified()) {
			if (getParent() != null) {
				// A modified panel is dropped from the cache so a later open reloads it from the
				// file rather than reusing unsaved edits.
				theCache.remove(this);
			}
		}

		delegates.clear();
		undoLog.clear();
		// Clears the shared action delegates so IDE actions no longer reach this closed panel.
		IDEActions.setDelegates(new HashMap());

		if (thePanel == this) {
			thePanel = null;
		}
		if (activePanel == this) {
			activePanel = null;
		}

	}

	/**
	 * Reloads the cached panel for the given path and writes its text back to
	 * the file, keeping the file's modification time. An IOException is
	 * ignored; the current panel is restored in any case.
	 * 
	 * @param path the path of the layout file
	 */
	public static void cleanupAfterMerger(String path) {

		// This saves the static current panel, because reloading may replace it; the finally block
		// restores it on every path, including an IOException.
		LayoutPanel thePanel = LayoutPanel.thePanel;
		try {

			LayoutPanel panel = getFromCache(path);
			if (panel.frame == null) {
				panel.reload();
			} else {
				panel.frame.reload();
			}

			Writer writer = null;
			BufferedOutputStream bos = null;

			String text = panel.getText();
			File file = new File(panel.path);
			// The file time is read before writing and restored afterwards, even when the write
			// fails, so this rewrite does not show the file as changed.
			long lastModified = file.lastModified();

			try {
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				writer = new OutputStreamWriter(bos, "UTF8");//$NON-NLS-1$
				writer.write(text);
			} finally {
				try {
					// If the stream could not be opened, writer is null; the resulting exception
					// is swallowed here, and bos is then not closed.
					writer.close();
					bos.close();
				} catch (Throwable ignore) {
					// ignored
				}
				file.setLastModified(lastModified);
			}

			if (panel.frame != null) {
				panel.frame.markUpToDate();
			}

		} catch (IOException e) {
			return;
		} finally {
			LayoutPanel.thePanel = thePanel;
		}

	}

	/**
	 * Runs the repeating area cleanups, including setting the titles, on a
	 * cloned instance and its descendants.
	 */
	private void cleanupRepeatingAreaForInstance(JComponent component) {

		RepeatingAreaPanel.componentAdded(component, false);
		TablePanel.componentAdded(component, false);

		// Tab pages are the only children handled for a tabbed pane; the other children are
		// skipped by returning.
		if (component instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) component;
			for (int i = 0, n = tabbedPane.getTabCount(); i < n; i++) {
				JComponent child = (JComponent) tabbedPane.getComponentAt(i);
				cleanupRepeatingAreaForInstance(child);
			}
			return;
		}

		Component components[] = component.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			if (componentAttributes.get(c) != null) {
				cleanupRepeatingAreaForInstance((JComponent) c);
			} else if (components[i] instanceof RepeatingAreaGrid) {
				RepeatingAreaGrid grid = (RepeatingAreaGrid) components[i];
				JComponent panels[] = grid.getSortedComponentsAndSetTitles();
				for (int j = 0; j < panels.length; j++) {
					cleanupRepeatingAreaForInstance(panels[j]);
				}
				grid.cleanupRepeatingAreaForInstance();
			}
		}

		if (component instanceof RepeatingAreaPanel) {
			RepeatingAreaPanel ra = (RepeatingAreaPanel) component;
			TablePanel table = ra.getTable();
			// A repeating area that holds a table has the table rebuild its clones instead of the
			// area cleaning itself.
			if (table == null) {
				ra.cleanupRepeatingAreaForInstance();
			} else {
				table.buildClones();
			}
		}

	}

	/*
	 * Clones a component of another panel, together with its children, as an
	 * inherited subcomponent of this panel.
	 */
	private JComponent cloneInstance(String fqName, JComponent originalComponent, LayoutPanel layoutPanel, String parentCiPath) {

		NXJAttributeSet originalAttributes = layoutPanel.getAttributes(originalComponent);
		JComponent component;
		if (originalComponent instanceof DivPanel) {
			component = new DivPanel();
		} else if (originalComponent instanceof Grabber) {
			component = new Grabber();
		} else {
			component = parser.createComponent(originalAttributes);
			Border b = component.getBorder();
			setDefaultBorder(component.getClass(), b);
		}

		// Text panes and labels get no design listeners here.
		if (!(component instanceof TextPane) && !(component instanceof Label) && !(component instanceof UnstyledTextPane)) {
			component.addMouseListener(contentPane);
			component.addKeyListener(contentPane);
			component.addMouseMotionListener(contentPane);
			component.addComponentListener(contentPane);
			component.addFocusListener(this);
		}

		// The view and both scroll bars of a scroll pane cover the pane itself, so they need the
		// same listeners to reach the content pane.
		if (component instanceof JScrollPane) {
			JScrollPane sp = (JScrollPane) component;
			JScrollBar v = sp.getVerticalScrollBar();
			JScrollBar h = sp.getHorizontalScrollBar();
			Component view = sp.getViewport().getView();
			view.addMouseListener(contentPane);
			view.addKeyListener(contentPane);
			view.addMouseMotionListener(contentPane);
			view.addComponentListener(contentPane);
			view.addFocusListener(this);
			v.addMouseListener(contentPane);
			v.addMouseMotionListener(contentPane);
			v.addComponentListener(contentPane);
			h.addMouseListener(contentPane);
			h.addMouseMotionListener(contentPane);
			h.addComponentListener(contentPane);
		}

		NXJAttributeSet a2 = new NXJAttributeSet();
		Object name = originalAttributes.getAttribute(StyleConstants.NameAttribute);
		Object type = originalAttributes.getAttribute(HTML.Attribute.TYPE);
		Object kind = originalAttributes.getAttribute(XAttribute.KIND);
		Object isDynamic = originalAttributes.getAttribute(XAttribute.IS_DYNAMIC);
		a2.addAttribute(StyleConstants.NameAttribute, name);
		if (type != null)
			a2.addAttribute(HTML.Attribute.TYPE, type);
		if (kind != null)
			a2.addAttribute(XAttribute.KIND, kind);
		if (isDynamic != null)
			a2.addAttribute(XAttribute.IS_DYNAMIC, isDynamic);
		a2.setResolveParent(originalAttributes, true);

		String key = null;
		Object attributeKey = HTMLParser.getAttributeForKey(originalAttributes.getAttribute(StyleConstants.NameAttribute));
		String id = (String) originalAttributes.getAttribute(attributeKey);
		String displayName = (String) originalAttributes.getAttribute(XAttribute.DISPLAY_NAME);
		String repRow = (String) originalAttributes.getAttribute(XAttribute.REP_ROW);
		boolean isRepeatingArea = repRow != null && repRow.length() != 0;
		String uid = (String) originalAttributes.getAttribute(XAttribute.UID);

		String baseClass = getShortBaseClass(fqName);

		if (id != null && !(component instanceof DivPanel)) {

			String ownerCiPath;
			// Example: parent "Base;Form" and id "x:Name" give the key "Base;Form:Base;Name" when
			// the short base class is "Base". An id already holding ";" is kept without the base
			// class.
			ownerCiPath = parentCiPath.length() == 0 ? "" : parentCiPath + ":";//$NON-NLS-1$ //$NON-NLS-2$

			String controlName;
			int colon = id.lastIndexOf(":");
			if (colon == -1)
				controlName = id;
			else
				controlName = id.substring(colon + 1);

			if (controlName.indexOf(";") == -1) {
				key = ownerCiPath + baseClass + ";" + controlName;
			} else {
				key = ownerCiPath + controlName;
			}

			a2.addAttribute(attributeKey, key);
			a2.addAttribute(XAttribute.KEY, key);
			// Repeating-area rows are left out of the name table and keep no UID, so the row
			// copies do not share one entry.
			if (!isRepeatingArea) {
				addComponentToNameTable(key, component);
			}
		}

		if (displayName != null) {

			// qualify the display name with the base class
			if (displayName.indexOf(BASE_CLASS_DELIMITER_CHAR) == -1) {
				displayName = baseClass + "." + displayName;
			}

			a2.addAttribute(XAttribute.DISPLAY_NAME, displayName);
			// The display name, qualified with the base class, is also kept as the display base
			// class.
			a2.addAttribute(XAttribute.DISPLAY_BASE_CLASS, displayName);
		}
		if (uid != null && uid.length() != 0) {
			if (!isRepeatingArea) {
				a2.addAttribute(XAttribute.UID, uid);
			}
		}

		a2.addAttribute(XAttribute.IS_INHERITED_SUB_COMPONENT, "true");//$NON-NLS-1$

		componentAttributes.put(component, a2);

		String childCiPath;
		// Only outline components with a display name begin a new key path for their children;
		// other components pass on the parent's.
		if (displayName != null && isOutlineComponent(component)) {
			childCiPath = key;
		} else {
			childCiPath = parentCiPath;
		}

		String assignUid;
		if (displayName != null && isOutlineComponent(component)) {
			// Passes the key less its last dotted part to the children; a key without a dot is
			// passed as it is. key is set only when the original had an id; an outline component
			// with a display name but no id fails here.
			int dot = key.lastIndexOf('.');
			assignUid = dot == -1 ? key : key.substring(0, dot);
		} else {
			assignUid = parentCiPath;
		}

		// The table is sized to the original's grid before its cells are cloned, and is marked
		// initialized only after they are all placed.
		if (component instanceof TablePanel) {
			((TablePanel) component).setInitialSize(((TablePanel) originalComponent).getRowCount(), ((TablePanel) originalComponent).getColumnCount());
		}

		cloneInstanceChildren(fqName, originalComponent, component, layoutPanel, assignUid);

		if (component instanceof TablePanel) {
			((TablePanel) component).setInitialized();
		}

		return component;

	}

	private void cloneInstanceChildren(String fqName, JComponent originalComponent, JComponent component, LayoutPanel layoutPanel, String parentCiPath) {

		Component originalChildren[];
		if (originalComponent instanceof RepeatingAreaPanel) {
			RepeatingAreaPanel rap1 = (RepeatingAreaPanel) originalComponent;
			RepeatingAreaPanel rap2 = (RepeatingAreaPanel) component;
			int mode = rap1.getStyle();
			// only styles 2 and 3 are carried over to the clone
			if (mode == 2 || mode == 3) {
				rap2.setStyle(mode);
			}
			originalChildren = rap1.getChildrenToClone();
		} else {
			originalChildren = originalComponent.getComponents();
		}

		for (int i = 0; i < originalChildren.length; i++) {

			Component originalChild = originalChildren[i];
			JComponent child;
			// Only children with attributes, or Grabbers wrapping one, are cloned; all other
			// children are skipped.
			if (layoutPanel.componentAttributes.get(originalChild) != null) {
				child = cloneInstance(fqName, (JComponent) originalChild, layoutPanel, parentCiPath);
			}
			// grabber case
			else if (originalChild instanceof Grabber) {
				JComponent content = cloneInstance(fqName, ((Grabber) originalChild).getComponent(), layoutPanel, parentCiPath);
				child = new Grabber(content);
			}
			else {
				continue;
			}

			// A cloned cell is placed at the original's coordinates; a Point holds the column in x
			// and the row in y.
			if (originalChild instanceof TableCellPanel) {
				TablePanel p1 = (TablePanel) originalComponent;
				TablePanel p2 = (TablePanel) component;
				TableCellPanel tcp1 = (TableCellPanel) originalChild;
				TableCellPanel tcp2 = (TableCellPanel) child;
				Point p = p1.getCellCoordinates(tcp1);
				NXJAttributeSet attributes = getAttributes(tcp2);
				p2.setCell(tcp2, attributes, p.y, p.x);
			} else if (component instanceof RepeatingAreaPanel) {
				((RepeatingAreaPanel) component).addComponent(child, getAttributes(child), true);
			} else {
				component.add(child);
			}

			RepeatingAreaPanel.componentAdded(child, true);
		}

	}

	boolean containsRepeatingArea(JComponent component) {

		if (component instanceof RepeatingAreaPanel) {
			return true;
		}

		Component components[] = component.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JComponent) {
				JComponent c = (JComponent) components[i];
				NXJAttributeSet a = getAttributes(c);
				String kind = (String) a.getAttribute(XAttribute.KIND);
				// Data regions are not searched, so a repeating area inside one does not count.
				if ("data_region".equals(kind)) {
					continue;
				}
				if (containsRepeatingArea(c)) {
					return true;
				}

			}

		}

		return false;

	}

	void delete() {
		deleteAction.actionPerformed(null);
	}

	void delete(JComponent component) {

		contentPane.deselectAll();
		// Deleting a single component uses the delete action on a selection made of only that
		// component.
		contentPane.select(component);
		deleteAction.actionPerformed(null);

	}

	void deleteComponentFromFormInfo(JComponent component) {

		NXJAttributeSet attributes = getAttributes(component);

		if (attributes != null) {

			if (attributes.isDefined(XAttribute.KEY)) {

				String key = (String) attributes.getAttribute(XAttribute.KEY);

				if (key != null) {
					formInfo.removeField(key);
				}
			}

		}

		Component components[] = component.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			if (c instanceof JComponent) {
				deleteComponentFromFormInfo((JComponent) c);
			}
		}

	}

	void deleteComponentFromOutline(JComponent component) {

		if (!isForm)
			return;

		if (isOutlineComponent(component)) {

			NXJAttributeSet attributes = getAttributes(component);
			String repRow = (String) attributes.getAttribute(XAttribute.REP_ROW);

			// This null check comes after repRow was already read from attributes.
			if (attributes != null) {

				if (attributes.isDefined(XAttribute.KEY)) {

					String key = (String) attributes.getAttribute(XAttribute.KEY);

					if (key != null) {
						formInfo.removeField(key);
					}
				}

			}

			// Repeating-area rows have no entry of their own in the outline tree. Below an outline
			// component, only form-info entries are removed.
			if (repRow == null || repRow.length() == 0) {
				OutlineTree.theTree.deleteField(component);
			}

			Component components[] = component.getComponents();

			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				if (c instanceof JComponent) {
					deleteComponentFromFormInfo((JComponent) c);
				}
			}

		} else {

			Component components[] = component.getComponents();

			for (int i = 0; i < components.length; i++) {
				Component c = components[i];
				if (c instanceof JComponent) {
					deleteComponentFromOutline((JComponent) c);
				}
			}

		}

	}

	private void disableContentPane() {

		namesToComponents.clear();
		uidsToComponents.clear();
		contentPane.removeAll();
		contentPane.setBackground(Color.gray);
		IDE.theFrame.palette.setEnabled(false);
		StyleBar.theStyleBar.setSelection(new HashSet());

	}

	private int diplayMeasurementToPixels(JComponent component, NXJAttributeSet attributes, Object key) {
		String s = (String) attributes.getAttribute(key);
		return diplayMeasurementToPixels(component, key, s);
	}

	/**
	 * Converts "12px", "50%" or "12" to pixels, with 0 for null or an unparsable value. A
	 * percentage is taken from the parent's width for displayleft and displaywidth, and from its
	 * height for other keys; a Grabber parent is looked through. Example: "50%" of a 300-wide
	 * parent gives 150.
	 */
	private int diplayMeasurementToPixels(JComponent component, Object key, String s) {

		try {

			if (s == null)
				return 0;

			String ls = s.toLowerCase();

			if (ls.endsWith("px"))//$NON-NLS-1$
				return Integer.parseInt(s.substring(0, s.length() - 2));

			if (ls.endsWith("%"))//$NON-NLS-1$
			{
				JComponent c = (JComponent) component.getParent();
				if (c instanceof Grabber) {
					c = (JComponent) c.getParent();
				}
				Dimension d = c.getSize();

				int ii = Integer.parseInt(s.substring(0, s.length() - 1));
				int w = key.equals("displayleft") || key.equals("displaywidth") ? d.width : d.height;//$NON-NLS-1$ //$NON-NLS-2$

				return ii == 0 ? 0 : w * ii / 100;
			}

			return Integer.parseInt(s);

		} catch (NumberFormatException e) {
			UDebug.log(e);
		}

		return 0;

	}

   void doPaste(boolean atMousePosition) {
      Set affected = contentPane.getSelection();
      // The selection should be zero or one compontent, but just in case it is
      // not in the future, handle only the 1 component case:
      JComponent selectedComponent =
         affected.size() == 1
         ? (JComponent)affected.toArray()[0]
         : null;

      if (selectedComponent != null && selectedComponent instanceof TextPane) {
         TextPane p = (TextPane)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      
      if (selectedComponent != null && selectedComponent instanceof UnstyledTextPane) {
         UnstyledTextPane p = (UnstyledTextPane)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      
      if (selectedComponent != null && selectedComponent instanceof Label) {
         Label p = (Label)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      String clipboardContents = getClipboardContents();
      if (clipboardContents == null) {
         getToolkit().beep();
         return;
      }

      // Clipboard text has the form "command:html", for example "row:<html>...". Text with no
      // colon is dropped without a beep, while a missing "<html" prefix after the colon does beep.
      int i = clipboardContents.indexOf(":");
      if (i == -1) {
         return;
      }

      String command = clipboardContents.substring(0, i);
      String html = clipboardContents.substring(i+1);

      if (!html.toLowerCase().startsWith("<html")) {
         getToolkit().beep();
         return;
      }

      JComponent container;
      if (rowOrColumnSelected) {
         container = selectedTable;
      }
      else {
         container = findCommonContainer(affected, true);
      }
      // A table is never the paste target; the paste goes to the component two levels above it,
      // which is taken to be the table's enclosing panel.
      if (container instanceof TablePanel) {
         container = (JComponent)((JComponent)container.getParent()).getParent();
      }
      
      if (container instanceof Notebook) {
         Notebook notebook = (Notebook)container;
         if (notebook.hasFullRowOfTabs()) {
            IDE.theFrame.displayError(IDEMsg.getMessage("TabSetLimit"));
            return;
         }
      }

      int mouseX = 0;
      int mouseY = 0;
      // Mouse coordinates are only used when both the caller asks for them and pasteNearMouse is
      // set. They are made relative to the container, so a mouse-down at (120, 80) over a
      // container at (100, 50) gives (20, 30).
      if (atMousePosition && pasteNearMouse) {
         Point p = getContentPanePoint(container, 0, 0);
         mouseX = contentPane.mouseDownX - p.x;
         mouseY = contentPane.mouseDownY - p.y;
      }
      RepeatingAreaPanel repeatingArea = RepeatingAreaPanel.findRepeatingArea(container);
      // Pasting into a repeating area's header goes into the repeating area itself, at its master
      // row's y instead of the mouse y.
      if (repeatingArea != null && container == repeatingArea.getHeader()) {
         container = repeatingArea;
         mouseY = repeatingArea.getMasterY();
      }
      // The text and the save action's enabled state are captured before parsing, so that a failed
      // paste can restore both.
      String oldText = getText();
      boolean oldDirty = saveAction.isEnabled();

      // The row/col selection is only restored after the paste when the target is still a table.
      // This check runs after the container has been redirected above, so it is false whenever the
      // table was replaced by its enclosing panel.
      selectingTable = container instanceof TablePanel
         && (command.equals("row") || command.equals("col"));

      contentPane.deselectAll();
      // pasteTarget stays true only while the parser runs. Both the failure path and the success
      // path reset it.
      pasteTarget = true;
      if (!parser.paste(container, clipboardContents, atMousePosition, mouseX, mouseY,
                        -1)) {
         getToolkit().beep();
         // On failure, the text is re-set, which rebuilds the components. topLevelComponent must
         // then be found again before it is selected.
         setText(oldText);
         findTopLevelComponent();
         saveAction.setEnabled(oldDirty);
         selectingTable = false;
         pasteTarget = false;
         contentPane.select(topLevelComponent);
         return;
      }
      pasteTarget = false;

      // If a batch is already open, the inserted fields join it. Otherwise they form their own
      // batch, so one undo removes the whole paste.
      boolean hadBatch = undoLog.isInBatch();
      if (!hadBatch) {
         undoLog.startBatch();
      }
      // After a successful paste the selection holds exactly the newly inserted components. Each
      // of them is logged as an insertion.
      for (JComponent c : (Set<JComponent>)contentPane.getSelection()) {
         undoLog.insertField(c);
      }
      if (!hadBatch) {
         undoLog.endBatch();
      }

      if (selectingTable) {
         contentPane.deselectAll();
         if (command.equals("col")) {
            selectedTable.selectColumn(selectedTableCol, selectedTableRow);
         }
         else if (command.equals("row")) {
            selectedTable.selectRow(selectedTableCol, selectedTableRow);
         }
         selectingTable = false;
      }
      if (frame != null) {
         IDE.theFrame.showPropertyTable();
         PropertyTable.thePropertyTable.populate();
      }
   }

   // Sizes the grabber holding the content pane to the content pane's preferred size.
   @Override
   public void doLayout() {
      // doingLayout is only true during this resize of the grabber at index 0. The panel is
      // assumed to hold that grabber as its first child.
      doingLayout = true;
      Dimension d = contentPane.getPreferredSize();
      Grabber g = (Grabber)getComponent(0);
      g.setBounds(0, 0, d.width, d.height);
      g.validate();
      doingLayout = false;
   }
   
   boolean doProcessKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      return processKeyBinding(ks, e, condition, pressed);
   }
   
   void fieldRenamed(JComponent c) {
      // Grabbers carry no attributes themselves, so renaming continues at the component they wrap.
      if (c instanceof Grabber) {
         JComponent inner = ((Grabber)c).getComponent();
         if (inner != null) {
            fieldRenamed(inner);
         }
         return;
      }
      
      // Components without attributes are skipped, except repeating-area grids. Their children
      // still need renaming.
      if (!hasAttributes(c)) {
         if (c instanceof RepeatingAreaGrid) {
            for (JComponent inner : ((RepeatingAreaGrid)c).getSortedComponents()) {
               if (inner instanceof JComponent) {
                  fieldRenamed(inner);
               }
            }
         }
         return;
      }

      NXJAttributeSet atts = getAttributes(c);
      String parentName = getParentQualifier(c);
      
      Object attName = HTMLParser.getAttributeForKey(atts.getAttribute(StyleConstants.NameAttribute));
      String oldName = (String)atts.getAttribute(attName);
      String newName = null;
      // Names have the form "qualifier:name.", and instance members also carry ";base". For the
      // inside-instance case, the rebuilt name is parent qualifier, then the text between the
      // first ':' and ';', then ";" and the display name, then the tail from the last '.'. The
      // name must therefore contain a ':' and a '.' for this to work.
      int delim = oldName.indexOf(BASE_CLASS_DELIMITER_CHAR);

      // Components inside instances keep their base class part and take the display name
      if (isInsideInstance(c) && delim != -1) {
         String displayName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
         int colon = oldName.indexOf(NAME_DELIMITER_CHAR);
         int lastDot = oldName.lastIndexOf('.');
         newName = parentName + oldName.substring(colon + 1, delim) + ";" + displayName + oldName.substring(lastDot);
      }
      else {
         newName = formInfo.renameField(atts, parentName);
      }

      // Used below to suppress addition of this repeating area to name table
      String repeating = (String)atts.getAttribute(XAttribute.REP_ROW);
      boolean done = repeating != null && repeating.length() != 0;
      
      atts.addAttribute(attName, newName);
      
      // The old entry is removed before any new one is added, so a name that did not change is
      // re-added rather than lost.
      removeComponentFromNameTable(oldName);

      if (c instanceof RepeatingAreaPanel) {
         // The repeating area's companion entry is the name without its trailing '.' plus
         // ":UnifyRepeatingArea", so "f:ra." becomes "f:ra:UnifyRepeatingArea".
         String srcRep = oldName.substring(0, oldName.length() - 1) + ":" + "UnifyRepeatingArea";
         String dstRep = newName.substring(0, newName.length() - 1) + ":" + "UnifyRepeatingArea";
         
         formInfo.renameField(srcRep, dstRep);
      }
      
      if (newName.indexOf("UnifyRepeatingArea") == -1 && !done) {
         addComponentToNameTable(newName, c);
      }
      // Recursion renames every descendant, because their qualifiers include this component's
      // name.
      for (Component child : c.getComponents()) {
         if (child instanceof JComponent) {
            fieldRenamed((JComponent)child);
         }
      }
   }

   private JComponent findCommonContainer(Set affected, boolean single) {
      // If a single panel (other than an iframe) or table is selected, return it
      if (single && affected.size() == 1) {
         JComponent single1 = (JComponent)affected.toArray()[0];
         Object styleClass = getAttributes(single1).getAttribute(StyleConstants.NameAttribute);
         if ((single1 instanceof BasePanel && !HTMLParser.IFRAME_TAG.equals(styleClass)) || single1 instanceof TablePanel) {
            return single1;
         }
      }

      HashSet parentContainers = new HashSet();

      for (Iterator i = affected.iterator(); i.hasNext();) {
         JComponent c = (JComponent)i.next();

         // Containers count as their own parent; other components use the
         // component around them (skipping a Grabber).
         JComponent parent;
         {
            Component intParent = c.getParent();
            Object styleClass = getAttributes(c).getAttribute(StyleConstants.NameAttribute);
            // These kinds are containers, so a selected container counts as its own parent.
            if ((c instanceof TableCellPanel) || (c instanceof BasePanel && !HTMLParser.IFRAME_TAG.equals(styleClass)) || (c instanceof Notebook) || (c instanceof ContentPane)) {
                parent = c;
                UDebug.NXJAssert(parent != null);
            }
            else {
                if (intParent instanceof Grabber) {
                    intParent = intParent.getParent();
                }
                parent = (JComponent)intParent;
                UDebug.NXJAssert(parent != null);
            }
         }

         boolean addIt = true;
         // The loop tests and removes against the collected parents but adds the child's parent. A
         // component nested inside an already collected container is therefore skipped.
         for (Iterator j = parentContainers.iterator(); j.hasNext();) {
            JComponent otherCmp = (JComponent)j.next();
            // If the component lies inside a collected container, stop now
            if (otherCmp.isAncestorOf(c)) {
               addIt = false;
               break;
            }
            // If the component contains a collected container, remove that container
            if (c.isAncestorOf(otherCmp)) {
               j.remove();
            }
         }
         if (addIt) {
            parentContainers.add(parent);
         }
      }

      // Reduce set to single parent
      while (parentContainers.size() > 1) {
         HashSet newParentContainers = new HashSet();
         for (Iterator j = parentContainers.iterator(); j.hasNext();) {
            JComponent c = (JComponent)j.next();
            UDebug.NXJAssert(c != null);
            if (c == contentPane) {
               newParentContainers.add(c);
               continue; 
            }
            
            newParentContainers.add(c.getParent());
         }
         parentContainers = newParentContainers;
      }

      if (parentContainers.size() == 1) {
         return (JComponent)parentContainers.toArray()[0];
      }
      else {
         // This is only reached when the selection is empty.
         return contentPane;
      }
   }
   
   private TablePanel findTable(Set affected) {
      JComponent container = findCommonContainer(affected, false);
      while (container != null) {
         // The walk ends at a table, or at this panel, which yields null. A selection not inside
         // any table also returns null.
         if (container == this || container instanceof TablePanel) {
            break;
         }
         container = (JComponent)container.getParent();
      }
      return container == this ? null : (TablePanel)container;
   }
      
   private void findTopLevelComponent() {
      NXJAttributeSet setA = getAttributes(contentPane);
      // For types 0 and 47 (forms that are not subclasses), for type 17, or whenever contentPane
      // does not hold exactly one child, the content pane is the top level. In the other case, the
      // single DivPanel's inner component becomes the top level and is re-registered under the
      // top-level display name.
      boolean isForm = type == 0 || type == 47;
      if ((isForm && !setA.isDefined(XAttribute.IS_SUBCLASS)) || type == 17
          || contentPane.getComponentCount() != 1) {
         topLevelComponent = contentPane;
      }
      else {
         topLevelComponent = ((DivPanel)contentPane.getComponent(0)).getComponent();
         NXJAttributeSet att = getAttributes(topLevelComponent);
         Object attName = HTMLParser.getAttributeForKey(att.getAttribute(StyleConstants.NameAttribute));
         String oldName = (String)att.getAttribute(attName);
         this.removeComponentFromNameTable(oldName);
         addComponentToNameTable(getTopLevelDisplayName(), topLevelComponent);
         populatePropertyPanelComboBox();
      }
      
      // Make sure the UID prefix is defined.
      NXJAttributeSet tAtts = this.getAttributes(topLevelComponent);
      if (tAtts.getAttribute(XAttribute.UID_PREFIX) == null) {
         String relative = Project.currentProject.getRelativePath(path);
         String sourcePrefix = Browser.getSourcePrefix(0);
         int lastDot = relative.lastIndexOf('.');
         // The prefix is the project-relative path, with the source prefix and its separator
         // removed and without the extension. Slashes become '_', the result is lower-cased, and
         // "_" plus the current time in milliseconds is appended. For example "src/a/B.x" gives
         // "a_b_1700000000000".
         String uniquifier = relative.substring(sourcePrefix.length() + 1, lastDot).replace('\\', '_').replace('/', '_').toLowerCase() + "_" + System.currentTimeMillis();
         tAtts.addAttribute(XAttribute.UID_PREFIX, uniquifier);
      }
      
      if (type == -1) {
          UDebug.log("path = " + this.path);
      }
      // type is used directly as an index, so a type of -1 is logged first and then throws here.
      String name = Palette.allFoundationClassNames[type];
      if (name != null) {
          tAtts.addAttribute(XAttribute.FOUNDATION_TYPE, name);
      }
   }
   
   private Set fixCutCopySelection(Set sel) {
      // Components with a partner carry the partner's text as "partnertitle";
      // table cells are left out.
      HashSet diff = new HashSet();
      for (Iterator i = sel.iterator(); i.hasNext();) {
         JComponent c = (JComponent)i.next();
         if (c instanceof Label || c instanceof UnstyledTextPane) {
            diff.add(c);
            continue;
         }
         if (c instanceof TableCellPanel) {
            continue;
         }
         JComponent partner = RepeatingAreaPanel.getPartner(c);

         if (partner == null) {
            diff.add(c);
            continue;
         }

         // The partner is assumed to be a text component. Its text is copied onto the selected
         // component so that a cut or copy keeps it.
         String s = ((JTextComponent)partner).getText();
         getAttributes(partner);
         NXJAttributeSet att = getAttributes(c);
         att.addAttribute("partnertitle", s);
         diff.add(c);
      }
      return diff;
   }

   public void fixupIds(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         Object attName = HTMLParser.getAttributeForKey(att.getAttribute(StyleConstants.NameAttribute));
         String oldName = (String)att.getAttribute(attName);

         // Only the part after the last ':' is kept, so "old:inner:f." becomes "f.", and the new
         // parent qualifier is then prefixed to it.
         int last = oldName.lastIndexOf(":");
         
         String neutralName = last == -1 ? oldName : oldName.substring(last + 1);
         
         String parentAtt = getNewParentQualifier(top);
         String newName = parentAtt + neutralName;
         
         att.addAttribute(attName, newName);
         formInfo.renameField(oldName, newName);
         oldToNew.put(oldName, newName);
         
         // Even though we *expect* a uid to always be present, we generate a new one if it isn't
         if (!att.isDefined(XAttribute.UID)) {
            String newUID = parser.generateUniqueUID();
            att.addAttribute(XAttribute.UID, newUID);
         }
      }

      // Children are renamed after their parent, so getNewParentQualifier sees the parent's new
      // name.
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupIds(jchild, oldToNew);
            }
         }
      }

      // The field order, master regions and command ids are rewritten only once, at the content
      // pane, after every rename has been recorded in oldToNew. Field names with no mapping are
      // kept unchanged and logged.
      if (top == contentPane) { // When we reach the top, rename the entries of the field order
         NXJAttributeSet att = getAttributes(top);
         StringBuilder buf = new StringBuilder();
         String fieldOrder = (String)att.getAttribute(XAttribute.FIELD_ORDER);
         StringTokenizer st = new StringTokenizer(fieldOrder, ";?");
         while (st.hasMoreTokens()) {
            String fieldName = st.nextToken();
            String newName = (String)oldToNew.get(fieldName);
            if (newName == null) {
               UDebug.log("no new for " + fieldName + " " + oldToNew.keySet());
               newName = fieldName;
            }
            buf.append(newName);
            if (st.hasMoreTokens()) {
               buf.append(";");
            }
         }
         att.addAttribute(XAttribute.FIELD_ORDER, buf.toString());
         fixupMasterRegions(top, oldToNew);
         fixupCommandIds(top, oldToNew);
      }
   }
   
   public void fixupMasterRegions(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         String kind = (String)att.getAttribute(XAttribute.KIND);
         String master = (String)att.getAttribute(XAttribute.MASTER_REGION);
         if ("data_region".equals(kind) && master != null && master.length() != 0 && !master.equals("<form>")) {
            // A master region "a.b" is looked up as the id "a:b.". The mapped id has its last '.'
            // and anything after it removed, and ':' turned back into '.'. The lookup expects a
            // mapping to exist for every master region.
            master = master.replace('.', NAME_DELIMITER_CHAR) + '.';
            if (master != null && master.length() != 0) {
               String newId = (String)oldToNew.get(master);
               int last = newId.lastIndexOf('.');
               newId = last == -1 ? newId : newId.substring(0, last);
               newId = newId.replace(NAME_DELIMITER_CHAR, '.');
               att.addAttribute(XAttribute.MASTER_REGION, newId);
            }
         }

      }
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupMasterRegions(jchild, oldToNew);
            }
         }
      }
   }
   
   private void fixupCommandIds(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupCommandIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         fixupCommandDataView(att, XAttribute.COMMAND, oldToNew);
         fixupCommandDataView(att, "nxj_dblclick", oldToNew);
         fixupCommandDataView(att, "nxj_tabselect", oldToNew);
      }
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupCommandIds(jchild, oldToNew);
            }
         }
      }
   }
   
   private void fixupCommandDataView(NXJAttributeSet att, Object attName, HashMap oldToNew) {
      if (att.isDefined(attName)) {
         String command = (String)att.getAttribute(attName);
         // Script commands do not refer to field ids, so they are left alone.
         if (command.startsWith("javascript:")) {
            return;
         }
         // For a command "id.action", only the id part before the last '.' is remapped, and
         // ".action" is kept.
         int last = command.lastIndexOf(".");
         if (last != -1) {
            String oldId = command.substring(0, last);
            String newId = (String)oldToNew.get(oldId);
            command = newId + command.substring(last);
            att.addAttribute(attName, command);
         }
      }
   }

   public void focusGained(FocusEvent ev) {
      Object comp = ev == null ? null : ev.getSource();

      // Focus arriving from a tree or table is passed on to the content pane, so key bindings act
      // on the layout.
      if (comp instanceof Tree || comp instanceof JTable) {
         contentPane.requestFocus();
      }

      // The action delegates are installed every time this panel gains focus, so the global
      // actions target this layout.
      IDEActions.setDelegates(delegates);
   }

   public void focusLost(FocusEvent ev) {
   }
   
   // Return a display name that is unique across the two hierarchies at the time before this component is put in the data dictionary.
   String generateUniqueDisplayName(JComponent widget, String seed, boolean suffix) {
      return generateUniqueDisplayName(widget, seed, suffix, new HashSet());
   }
   
   String generateUniqueDisplayName(JComponent widget, String seed, boolean suffix, Set otherHierarchySet) {
      // Find this component's top-level container
      JComponent outlineElem = widget;
      // The walk climbs parents until an outline component is found. It depends on one existing
      // above the widget.
      while (!isOutlineComponent(outlineElem)) {
         outlineElem = (JComponent)outlineElem.getParent();
      }
      
      // Compute the display names that are currently in use within this hierarchy
      Set usedDisplayNames = getLowerCaseDisplayNames(null, outlineElem);
      usedDisplayNames.addAll(otherHierarchySet);
      
      // The seed is used without a number only when suffix is false and the seed is free, both
      // case-insensitively among names in use and in the container hierarchy. Otherwise numbering
      // starts at 1, so "field" becomes "field1", "field2", and so on.
      if (!suffix) {
         if (!usedDisplayNames.contains(seed.toLowerCase())) {
            if (isNameUniqueToContainerHierarchy(widget, seed)) {
               return seed;
            }
         }
      }
      
      int i = 1;

      while (true) {
          String candidate = seed + i;
          if (!(usedDisplayNames.contains(candidate.toLowerCase()) || !isNameUniqueToContainerHierarchy(widget, candidate))) {
              break;
          }
          ++i;
      }
      
      return seed + i;
   }
   
   String generateUniqueIdentifier(JComponent widget, String seed, boolean suffix) {
      // Find this component's top-level container
      JComponent outlineElem = widget;
      while (!isOutlineComponent(outlineElem)) {
         outlineElem = (JComponent)outlineElem.getParent();
      }
      String containingName = getQualifier(outlineElem);
      
      // Compute the identifier
      return (containingName.length() == 0) ? generateUniqueDisplayName(widget, seed, suffix) + "." : containingName + generateUniqueDisplayName(widget, seed, suffix) + ".";
   }
   
   private String getClipboardContents() {
      // Any failure to read text from the clipboard, including non-text contents, is reported as
      // null.
      Transferable currentContent = clipboard.getContents(this);
      try {
         return (String)currentContent.getTransferData(DataFlavor.stringFlavor);
      }
      catch (Exception ex) {
         return null;
      }
   }
   
   /**
    * Tag-based checks come before the component-type checks, so the tag decides first. An empty
    * string means no default class.
    */
   public String getDefaultStyleClass(JComponent c, Object tag, String attValue) {
      if (c == contentPane) {
         return "form";
      }
      if (HTMLParser.FIELDSET_TAG.equals(tag)) {
         return "box";
      }
      if (HTMLParser.IFRAME_TAG.equals(tag)) {
         return "iframe";
      }
      if (tag == HTML.Tag.IMG) {
         return "image";
      }
      if (tag == HTML.Tag.TEXTAREA) {
         return "textarea";
      }
      if (tag == HTML.Tag.DIV) {
         if ("data_region".equals(attValue)) {
            return "data_view";
         }
         if ("notebook".equals(attValue)) {
            return "tab_set";
         }
         if ("notebook_page".equals(attValue)) {
            return "tab";
         }
         if ("repeating_area".equals(attValue)) {
            return "repeating_area";
         }
         if ("javascript".equals(attValue)) {
            return "javascript";
         }
         if ("javascript_field".equals(attValue)) {
            return "javascriptfield";
         }
         if ("menu".equals(attValue)) {
            return "menu-bar";
         }
      }
      if (c instanceof TablePanel) {
         return "table";
      }
      if (c instanceof TableCellPanel) {
         return "cell";
      }
      if (c instanceof Label) {
         return "label";
      }
      if (c instanceof HTMLLink) {
         return "link";
      }
      if (c instanceof JButton) {
         return "button";
      }
      if (c instanceof JCheckBox) {
         return "checkbox";
      }
      if (c instanceof JComboBox) {
         return "dropdown_list";
      }
      if (tag == HTML.Tag.SELECT) {
         return "listbox";
      }
      if (c instanceof HorizontalRule) {
         return "horizontal_line";
      }
      if (c instanceof RadioGroup) {
         return "radio_group";
      }
      if (c instanceof ImageObject) {
         return "image_button";
      }
      if (c instanceof UnstyledTextPane) {
         return "textbox";
      }
      if (c instanceof FileField) {
         return "file";
      }
      if (c instanceof SizeableTextField) {
         return "textfield";
      }
      if (c instanceof NavigationBar) {
         return "navigation";
      }
      return "";
   }

   public static synchronized LookAndFeel getDefaultLAF()
   {
      if (Project.currentProject == null)
         return null;
      String lafName = Project.currentProject.currentLF + ".laf";
      String lafPath = Project.currentProject.getAbsolutePath(lafName);
      long lafTime = new File(lafPath).lastModified();
      // reuse the loaded look and feel while its file is unchanged
      if (lafPath.equals(defaultLAFPath) && lafTime == defaultLAFTime)
         return defaultLAF;
      LookAndFeel laf;
      try
      {
         laf = new LookAndFeel(lafPath);
      }
      catch (Exception x)
      {
         IDE.theFrame.displayError(IDEMsg.getMessage("DefaultLAFLoadFailed"));
         laf = new LookAndFeel();
      }
      defaultLAF = laf;
      defaultLAFPath = lafPath;
      defaultLAFTime = lafTime;
      return laf;
   }

   String getDefaultStyleSheetName()
   {
      LookAndFeel laf = getDefaultLAF();
      if (laf != null && laf.styleSheetName != null && laf.styleSheetName.length() != 0)
         return laf.styleSheetName;
      return "default.css";
   }

   private ImageIcon getDefaultWallpaper()
   {
      String name = getDefaultWallpaperName();
      return name == null ? null : getIcon(name);
   }

   String getDefaultWallpaperName()
   {
      LookAndFeel laf = getDefaultLAF();
      // A null wallpaper is returned as is; only an empty name is turned into null.
      if (laf != null && (laf.wallpaper == null || laf.wallpaper.length() != 0))
         return laf.wallpaper;
      return null;
   }

   public String getDisplayName(JComponent comp)
   {
      return (String) thePanel.getAttributes(comp).getAttribute(XAttribute.DISPLAY_NAME);
   }

   Set getDisplayNames(JComponent comp)
   {
      HashSet names = new HashSet();
      Component[] components = comp.getComponents();
      for (int j = 0; j < components.length; j++)
      {
         if (components[j] != null && components[j] instanceof JComponent)
         {
            JComponent c = (JComponent) components[j];
            if (hasAttributes(c))
            {
               String name = (String) thePanel.getAttributes(c).getAttribute(XAttribute.DISPLAY_NAME);
               if (name != null)
                  names.add(name);
            }
            // Recursion stops at outline components, so names are gathered only down to the next
            // outline level; the outline component's own name is still included.
            if (!isOutlineComponent(c))
               names.addAll(getDisplayNames(c));
         }
      }
      return names;
   }

   NXJAttributeSet getDisplayAttributes(JComponent comp)
   {
      NXJAttributeSet as = getAttributes(comp);

      String cls = (String) as.getAttribute(HTML.Attribute.CLASS);
      if (cls == null || cls.length() == 0)
         return as;
     
      SimpleAttributeSet std = as.getHTMLAttributes();
      SimpleAttributeSet base = (SimpleAttributeSet) std.copyAttributes();
      SimpleAttributeSet display = new SimpleAttributeSet();
      boolean defOrInh = as.isDefinedOrInherited(HTML.Attribute.CLASS);

      Object element = as.getAttribute(StyleConstants.NameAttribute);
      boolean inputElement = element == HTML.Tag.INPUT || element == HTML.Tag.TEXTAREA ||
                             element == HTML.Tag.SELECT;
      // Input, textarea and select elements without their own or an inherited class are looked up
      // with an empty class name instead of the one reported by the set.
      if (inputElement && !as.isDefinedOrInherited(HTML.Attribute.CLASS))
         cls = "";

      AttributeSet style = getStyleAttributes(cls, comp);

      if (style == null)
         return as;

      if (PropertyTable.isField(comp) ||
          comp instanceof TableCellPanel)
      {
         ;
      }
      else
      {
         // The parent of a non-field, non-cell component is a Grabber; its parent is the styled
         // container, whose display attributes are computed recursively and inherited here.
         NXJAttributeSet parentAS = getDisplayAttributes((JComponent) ((Grabber) comp.getParent()).getParent());
         SimpleAttributeSet parent = parentAS.getHTMLAttributes();
         addAttributesRecursively(display, parent);
         // Inherited attributes are pruned per component kind: tables drop font settings, buttons
         // drop background, notebook pages and ordinary components drop borders, and fieldsets
         // keep everything.
         if (comp instanceof TablePanel)
         {
            display.removeAttribute(StyleConstants.FontFamily);
            display.removeAttribute(StyleConstants.FontSize);
            display.removeAttribute(StyleConstants.Bold);
            display.removeAttribute(StyleConstants.Italic);
         }
         else if (comp instanceof JButton)
         {
            display.removeAttribute(StyleConstants.Background); 
         }
         else if (comp instanceof NotebookPage)
         {
            display.removeAttribute("border-style");
            display.removeAttribute("border-width");
         }
         else if (element.equals(HTMLParser.FIELDSET_TAG))
         {
            ;
         }
         else
         {
            display.removeAttribute("border-style");
            display.removeAttribute("border-width");
         }
         // Class and title describe the parent itself and must not leak to the child through
         // inheritance.
         display.removeAttribute(HTML.Attribute.CLASS);
         display.removeAttribute(HTML.Attribute.TITLE);
      }

      // The resolve parent of the HTML attributes holds the component's resolved attributes; each
      // adjustment below copies it into a fresh set so the shared original is never altered.
      AttributeSet atts = (SimpleAttributeSet) std.getResolveParent();
      String baseClass = (String) as.getAttribute(XAttribute.BASE_CLASS);
      boolean isBaseClass = baseClass != null && baseClass.length() != 0;
      // Display position and size are kept only when this level declares a base class.
      if (isBaseClass == false)
      {
         // remove display attributes if not a base class at this level.
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);

         adjusted.removeAttribute("displayleft");
         adjusted.removeAttribute("displaytop");
         adjusted.removeAttribute("displaywidth");
         adjusted.removeAttribute("displayheight");

         atts = adjusted;
      }

      if (!PropertyTable.isField(comp))
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(HTML.Attribute.CLASS);
         atts = adjusted;
      }
      else if (comp instanceof JCheckBox || comp instanceof RadioGroup)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(StyleConstants.Background);
         atts = adjusted;
      }
      if (comp instanceof TablePanel)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(StyleConstants.FontFamily);
         adjusted.removeAttribute(StyleConstants.FontSize);
         adjusted.removeAttribute(StyleConstants.Bold);
         adjusted.removeAttribute(StyleConstants.Italic);
         atts = adjusted;
      }
      if (comp instanceof NotebookPage)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute("border-style");
         adjusted.removeAttribute("border-width");
         atts = adjusted;
      }

      // An empty stylesheets value on the top-level component is replaced by the default
      // stylesheet name, placed in the display layer rather than the base layer.
      if (comp == topLevelComponent)
      {
         String stylesheets = (String) base.getAttribute("stylesheets");
         // This assumes the top-level component always carries a stylesheets attribute; a missing
         // one throws here.
         if (stylesheets.length() == 0)
         {
            base.removeAttribute("stylesheets");
            display.addAttribute("stylesheets", getDefaultStyleSheetName());
         }
      }
      // Resolution order after this line is base, then display values from the class style, then
      // the adjusted inherited attributes.
      display.setResolveParent(atts);

      Enumeration names = style.getAttributeNames();
      while (names.hasMoreElements())
      {
         Object attName = names.nextElement();
         String name = attName.toString();
         String value = style.getAttribute(attName).toString();
         // Style values are applied only where defOrInh allows, except that labels always take the
         // foreground color and take a transparent background when they have wallpaper.
         if (name.equals("background-color") && useStyleSheet(defOrInh, as, StyleConstants.Background))
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute(StyleConstants.Background, c);
         }
         else if (comp instanceof Label && name.equals("background-color"))
         {
            String wp = getWallpaper(comp);
            if (wp == null || wp.length() == 0)
               ;
            else
            {
               display.addAttribute(StyleConstants.Background, TRANSPARENT);
            }
         }
         else if (name.equals("color") && (defOrInh ||
            comp instanceof Label))
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute(StyleConstants.Foreground, c);
         }
         else if (name.equals("font-family") && defOrInh)
         {
            display.addAttribute(StyleConstants.FontFamily, value);
         }
         else if (name.equals("font-weight") && defOrInh)
         {
            StyleConstants.setBold(display, value.equals("bold"));
         }
         else if (name.equals("font-style") && defOrInh)
         {
            StyleConstants.setItalic(display, value.equals("italic"));
         }
         else if (name.equals("font-size") && defOrInh)
         {
            // get rid of sfx
            if (value.endsWith("pt") || value.endsWith("px"))
            {
               value = value.substring(0, value.length() - 2);
            }
            try
            {
               Integer size = new Integer(Integer.parseInt(value));
               display.addAttribute(StyleConstants.FontSize, size);
            }
            catch (NumberFormatException x)
            {
               // sizes that are not plain numbers are ignored
            }
         }
         else if (name.equals("border-style") && defOrInh)
         {
            display.addAttribute("border-style", value);
         }
         else if (name.equals("border-width") && defOrInh)
         {
            display.addAttribute("border-width", value);
         }
         else if (name.equals("border-color") && defOrInh)
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute("border-color", c);
         }
      }

      // For instances and components inside them, a copy of the resolved attributes sits between
      // base and display, so instance values take precedence over the class style.
      if (thePanel.isInstance(comp) ||
          thePanel.isInsideInstance(comp))
      {
         SimpleAttributeSet adjusted = (SimpleAttributeSet) std.getResolveParent().copyAttributes();
         adjusted.setResolveParent(display);
         base.setResolveParent(adjusted);
      }
      else
         base.setResolveParent(display);
  
      return new NXJAttributeSet(base, as.getXAttributes());
   }

   static String getBaseClassDisplayName(String baseClass, String displayName)
   {
      // strip the source prefix and the separator that follows it
      String name = baseClass.substring(Browser.getSourcePrefix(0).length() + 1);
      int lastDot = name.lastIndexOf('.');
      if (displayName == null)
         return name.substring(0, lastDot).replace('\\', '/').replace('/', File.separatorChar);
      else
         return name.substring(0, lastDot).
                     replace('\\', '/').
                     replace('/', File.separatorChar) + "." + displayName;
   }
     
   int getBaseClassType(String baseClass)
   throws IOException
   {
      // make sure the old thePanel isn't messed up if the parse fails
      LayoutPanel thePanelSnap = thePanel;
      try
      {
         LayoutPanel lp = getFromCache(baseClass);
         int baseClassType = lp.type;
         // The base class file and everything it depends on are added to this panel's
         // dependencies, so changes to either can be detected.
         dependsOn.set(lp.path.replace('\\', '/'));
         dependsOn.or(lp.dependsOn);
         // reset thePanel
         thePanel = thePanelSnap;
         return baseClassType;
      }
      catch (IOException x)
      {
         thePanel = thePanelSnap;
         throw x; 
      }
   }

   String getFieldNames()[]
   {
      ArrayList names = new ArrayList();
      Set outlineComps = componentAttributes.keySet();
      Iterator it = outlineComps.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (PropertyTable.isField(comp))
         {
            NXJAttributeSet as = (NXJAttributeSet) componentAttributes.get(comp);
            names.add(as.getAttribute(XAttribute.DISPLAY_NAME));
         }
      }
      return (String[])names.toArray(new String[names.size()]);
   }

   public FormInfoReader getFormInfoReader()
   {
      return formInfo;
   }

   /**
    * Returns 0 for the content pane, a code chosen by element kind or component class otherwise,
    * and -1 when nothing matches; fieldset and div kinds are checked before the component class.
    */
   private int getFoundationClass(JComponent comp)
   {
      if (comp == contentPane)
      {
         return 0;
      }
      else
      {
         NXJAttributeSet as = getAttributes(comp);

         Object element = as.getAttribute(StyleConstants.NameAttribute);
         if (HTMLParser.FIELDSET_TAG.equals(element))
            return 35;

         if (element == HTML.Tag.DIV)
         {
            String kind = (String) as.getAttribute(XAttribute.KIND);
            if ("data_region".equals(kind))
               return 36;
            if ("notebook".equals(kind))
               return 38;
            if ("notebook_page".equals(kind))
               return 37;
            if ("repeating_area".equals(kind))
               return 34;
            if ("menu".equals(kind))
               return 44;
            if ("tree".equals(kind))
               return 45;
         }
   
         if (comp instanceof TablePanel)
            return 33;
         else if (comp instanceof Label)
            return 19;
         else if (comp instanceof UnstyledTextPane)
            return 20;
         else if (comp instanceof HTMLLink)
            return 21;
         else if (comp instanceof SizeableTextField)
            return "true".equals(as.getAttribute(XAttribute.IS_DYNAMIC)) ? 24 : 22;
         else if (comp instanceof JScrollPane)
         {
            // Only the first viewport child is examined; a scroll pane wrapping a list is told
            // apart from other scrolled components.
            JComponent inner = (JComponent) ((JScrollPane) comp).getViewport().getComponent(0);
            if (inner instanceof JList)
               return 26;
            else
               return 23;
         }
         else if (comp instanceof JCheckBox)
            return 25;
         else if (comp instanceof JComboBox)
            return 27;
         else if (comp instanceof JButton)
            return 28;
         else if (comp instanceof RadioGroup)
            return 29;
         else if (comp instanceof ImageObject)
            return element == HTML.Tag.INPUT ? 30 : 32;
         else if (comp instanceof HorizontalRule)
            return 31;
         else if (comp instanceof NavigationBar)
            return 41;
         else if (comp instanceof FileField)
            return 42;
      }
      return -1;
   }


   public static String getFormAsXML(String path)
   throws IOException
   {
      // Remove the suffix (.jsp or .html).
      String mappedPath = path.substring(0, path.lastIndexOf("."));
      String fxPath = mappedPath + ".fx";
      FormInfo formInfo = new FormInfo(fxPath);
      LayoutPanel lp = new LayoutPanel(path, formInfo, null, new HashMap(), null, true, false, 0);
      return lp.parser.getTextAsXML(true);
   }

   private Set getFilteredSelection()
   {
      Set selection = contentPane.getSelection();
      // drop components whose ancestors are selected as well
      HashSet descendents = new HashSet();
      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         addDescendentsToSet((JComponent) it.next(), descendents);
      }
      HashSet filtered = new HashSet();
      it = selection.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (descendents.contains(comp))
            continue;
         if (comp instanceof TableCellPanel)
         {
            Component[] components = comp.getComponents();
            for (int j = 0; j < components.length; j++)
            {
               filtered.add(((Grabber) components[j]).getComponent());
            }
         }
         else
            filtered.add(comp);
      }
      filtered.remove(topLevelComponent);
      return filtered;
   }

   String getHTMLForClipboard(Component comp)
   {
      HashSet set = new HashSet();
      set.add(comp);
      return getHTMLForClipboard(set);
   }

   public static LayoutPanel getLayoutPanel(String path)
   throws IOException
   {
      return getFromCache(Project.currentProject.getRelativePath(path));
   }

   private static LayoutPanel getFromCache(String path)
   throws IOException
   {
      // Aliases are resolved before the lookup, and the cache is keyed by the .jsp path, so any
      // suffix that maps to the same form shares one entry.
      String mappedPath = TagManager.mapAlias(path.replace('\\', '/'));
      String absPath = Project.currentProject.getAbsolutePath(mappedPath);
      int lastDot = absPath.lastIndexOf('.');
      String jspPath = absPath.substring(0, lastDot) + ".jsp";
      String fxPath = absPath.substring(0, lastDot) + ".fx";
      LayoutPanel lp = theCache.get(jspPath);
      // A miss on a path that does not resolve to an absolute file is reported as a parse error
      // instead of an attempt to load it.
      if (lp == null && !new File(absPath).isAbsolute())
      {
         throw new IOException("There was an error parsing the JSP for " + mappedPath);
      }
      if (lp == null)
      {
         lp = new LayoutPanel(jspPath, new FormInfo(fxPath), null, new HashMap(), null, true, false,
                              Project.currentProject.getObjectType(mappedPath));
      }
      else
      {
         theCache.raisePriority(lp);
         // A cache hit also becomes the current panel, as a new panel does when built.
         thePanel = lp;
         // reload when the file changed since it was loaded
         if (lp.loadTime < new File(lp.path).lastModified())
            lp.reload();
         else
            lp.refreshDependencies(false);
      }
      return lp;
   }

   String getHTMLForClipboard(Set set)
   {
      boolean hasCell = false;
      Iterator it = set.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (comp instanceof TableCellPanel)
         {
            hasCell = true;
            break;
         }
      }
      // The prefix tells the paste side whether the text holds a table cell or plain fields.
      String kind = hasCell ? "cell" : "fields";
      return kind + ":" + parser.getText(set, true, false);
   }

   public JComponent getNewOutlineComponent(JComponent comp)
   {
      JComponent c = comp;
      while (c != null && !isNewOutlineComponent(c))
      {
         c = (JComponent) c.getParent();
      }
      return c;
   }

   public JComponent getOutlineComponent(JComponent comp)
   {
      JComponent c = comp;
      while (c != null && !isOutlineComponent(c))
      {
         c = (JComponent) c.getParent();
      }
      return c;
   }

   public static Set getOutOfDateIconNames()
   {
      HashSet names = new HashSet();
      if (Project.currentProject == null || thePanel == null)
         return names;
      Iterator it = iconTimes.keySet().iterator();
      while (it.hasNext())
      {
         String iconName = (String) it.next();
         // Only icons that exist now and were modified after they were recorded are reported;
         // deleted icons are never listed.
         long current = ((Long)iconTimes.get(iconName)).longValue();
         String iconFileName = getIconFile(iconName);
         File iconFile = new File(iconFileName);
         if (iconFile.exists() && iconFile.lastModified() > current)
         {
            names.add(iconName);
         }
      }
      return names;
   }

   String getNewParentQualifier(JComponent comp)
   {
      JComponent parent = (JComponent) comp.getParent();
      // Unlike getOutlineComponent, this loop has no null check, so the component must lie under a
      // new outline component.
      while (!isNewOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      return getNewQualifier(parent);
   }

   String getNewQualifier(JComponent comp)
   {
      JComponent parent = comp;
      while (!isNewOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == topLevelComponent || parent == contentPane)
         return ""; // top-level

      NXJAttributeSet as = getAttributes(parent);
      String name = (String) as.getAttribute(HTMLParser.getAttributeForKey(as.getAttribute(StyleConstants.NameAttribute)));
      // Example: "form:order.jsp" becomes "order", and the qualifiers of enclosing outline
      // components are prepended, as in "outer:order:".
      int i = name.lastIndexOf(":");
      if (i != -1)
      {
         name = name.substring(i+1);
      }
      i = name.lastIndexOf('.');
      if (i != -1)
      {
         name = name.substring(0, i);
      }
      return getNewQualifier((JComponent) parent.getParent()) + name + ":";
   }

   String getParentQualifier(JComponent comp)
   {
      JComponent parent = (JComponent) comp.getParent();
      while (parent != null && !isOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == null)
         return "";
      else
         return getQualifier(parent);
   }

   String getQualifier(JComponent comp)
   {
      JComponent parent = comp;
      while (!isOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == topLevelComponent || parent == contentPane)
         return ""; // top-level
      else
      {
         NXJAttributeSet as = getAttributes(parent);
         String name = (String) as.getAttribute(HTMLParser.getAttributeForKey(as.getAttribute(StyleConstants.NameAttribute)));
         int i = name.lastIndexOf('.');
         if (i != -1)
         {
            name = name.substring(0, i);
         }
         // A leading ".top:" is stripped, so names written relative to the top level qualify the
         // same as plain ones.
         if (name.startsWith(".top:"))
            name = name.substring(".top:".length());
         return name + ":";
      }
   }

   @Override
   public Dimension getPreferredSize()
   {
      // extra room for the pane's borders and margins
      Dimension pref = contentPane.getPreferredSize();
      // Adds 6 plus 20 pixels to each dimension; a 400x300 content pane gives 426x326.
      return  new Dimension(pref.width + 6 + 20, pref.height + 6 + 20);
   }

   public Project getProject()
   {
      if (Project.currentProject == null) return null;
      Project p = null;
      // Toolbars are looked up by their own path, forms by the matching .fx file; the current
      // project is used when neither is found.
      if (isToolBar)
         p = Project.currentProject.getProject(path);
      else
      {
         int lastDot = path.lastIndexOf('.');
         String fxPath = path.substring(0, lastDot) + ".fx";
         p = Project.currentProject.getProject(fxPath);
      }
      if (p == null) p = Project.currentProject;
      return p;
   }

	
	class InstanceLoadingException
	    extends IOException
	{
		InstanceLoadingException(String msg)
		{
			super( msg );
		}
	}

	
	/**
	 * Builds the runtime JSP for a layout path by stamping VIEW and BINARY_VARIABLES onto every
	 * component's attributes and storing the form info first. The path must contain a '.';
	 * otherwise lastIndexOf returns -1 and substring throws.
	 */
	public static String getRuntimeJSP(String path)
	    throws IOException
	{
		int idx = path.lastIndexOf( "." );
		String name = path.substring( 0, idx );
		String path2 = name + ".jsp";
		String fxName = name + ".fx";
		boolean isForm = true;
		int type = 0;
		if (Project.currentProject != null)
		{
			Project.FileDescriptor desc = Project.currentProject.getProject( fxName ).getFile( fxName );
			if (desc != null)
			{
				type = desc.getType();
			}
		}
		LayoutPanel panel = LayoutPanel.getLayoutPanel(fxName);
		for (Iterator iter = panel.componentAttributes.keySet().iterator(); iter.hasNext(); )
		{
			JComponent comp = (JComponent) iter.next();
			NXJAttributeSet attr = (NXJAttributeSet) panel.componentAttributes.get( comp );
			Object name2 = attr.getAttribute( StyleConstants.NameAttribute );
			String kind = (String) attr.getAttribute( XAttribute.KIND );
			String type2 = (String) attr.getAttribute( HTML.Attribute.TYPE );
			String view = null;
			// Date and rich text DIVs render with the plain text view, dialog fields keep their
			// own view, and any other DIV with a non-empty kind uses that kind as the view.
			if (name2 == HTML.Tag.DIV && "date".equals(kind))
			{
				view = "text";
			}
			else if (name2 == HTML.Tag.DIV && "dialog_field".equals(kind))
			{
				view = "dialog_field";
			}
			else if (name2 == HTML.Tag.DIV && "rich_text".equals(kind))
			{
				view = "text";
			}
			else if (name2 == HTML.Tag.DIV && kind != null && kind.length() != 0)
			{
				view = kind;
			}
			else if (name2 == HTML.Tag.INPUT)
			{
				view = type2;
			}
			else
			{
				// Tags with no special rule use the tag name itself as the view.
				view = name2.toString();
			}
			attr.addAttribute( XAttribute.VIEW, view );
			StringBuilder builder = new StringBuilder();
			// File fields list their storage target first, so the result reads "Storage
			// Variable=target;Key=var;..." with ';' between entries.
			if (comp instanceof FileField)
			{
				/* Preserve KIND=filefield behavior: if we're examining a filefield,
				 * it may have FILE_TARGET and/or =variables.
				 */
				String target = (String) attr.getAttribute( XAttribute.FILE_TARGET );
				if (target != null && target.length() != 0)
				{
					builder.append( "Storage Variable" );
					builder.append( "=" );
					builder.append( target );
				}
			}
			for (Enumeration e = attr.getAttributeNames(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = attr.getAttribute( key );
				if (value instanceof String)
				{
					String valueStr = (String) value;
					// Only values of the form "=name" count as variable bindings; a lone "=" is
					// skipped so that charAt(1) below cannot run past the end of the string.
					if (valueStr.startsWith( "=" ) && !valueStr.equals( "=" ))
					{
						int colon = valueStr.indexOf(';');
						int offset = 1;
						// A leading "=&" marks a by-reference binding; both characters are
						// dropped, so "=&cust;x" yields the name "cust".
						if ('&' == valueStr.charAt(1)) offset++;
						String keyName = PropertyTable.getDisplayName(key.toString());
						// Anything after the first ';' is not part of the variable name, so
						// "=total;fmt" gives "total" and "=total" gives "total".
						String valueName = colon == -1 ? valueStr.substring(offset) : valueStr.substring(offset, colon );
						if (builder.length() != 0)
						{
							builder.append( ";" );
						}
						builder.append( keyName );
						builder.append( "=" );
						builder.append( valueName );
					}
				}
			}
			attr.addAttribute( XAttribute.BINARY_VARIABLES, builder.toString() );
			// Inherited XAttribute values are copied into the local set so the JSP generator sees
			// them without resolving parents; locally defined keys are never overwritten.
			AttributeSet attrFlat = attr.getFlattenedAttributes();
			for (Enumeration e = attrFlat.getAttributeNames(); e.hasMoreElements(); )
			{
				Object key = e.nextElement();
				if (key instanceof XAttribute && !attr.isDefined( key ))
				{
					attr.addAttribute( key, attrFlat.getAttribute( key ) );
				}
			}
		}

		if (isForm)
		{

			try
			{
				NXJAttributeSet rootAttrSet = panel.getAttributes( panel.contentPane );
				String title = (String) rootAttrSet.getAttribute( HTML.Attribute.TITLE );
				SimpleAttributeSet formInfoAttrSet = panel.formInfo.getFormAttributes();
				if (title != null && title.length() > 0)
				{
					formInfoAttrSet.addAttribute( XAttribute.FORM_TITLE, title );
				}
				else
				{
					formInfoAttrSet.removeAttribute( XAttribute.FORM_TITLE );
				}
				// Any failure while storing the form attributes is reported as a single
				// IOException with a localized parse error message.
				panel.formInfo.store();
			}
			catch (Exception e)
			{
				throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
			}
		}

		if (!IDE.commandLineMode)
		{
			InternalFrame uframe = IDE.theFrame.findEditorForFile( path );
			if (uframe != null)
			{
				uframe.markUpToDate();
			}
		}
		String ret = panel.parser.getTextAsRuntimeJSP(false);
		// The panel is evicted from the cache after use so that the next request reloads the
		// layout from disk.
		panel.removeFromCache();
		return ret;
	}

	/**
	 * Generates the Java source of the "<name>_nxjLayoutAttr" class for this panel. The static
	 * thePanel is saved on entry and restored on every normal return, because the generation reads
	 * it through thePanel.
	 */
	public String getRuntimeJava(boolean markUpToDate)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;

		int idx = path.lastIndexOf( "." );
		String name = path.substring( 0, idx );
		String path2 = name + ".jsp";
		String fxName = name + ".fx";
		boolean isForm = true;
		int type = 0;
		if (Project.currentProject != null)
		{
			Project.FileDescriptor desc = Project.currentProject.getProject( fxName ).getFile( fxName );
			if (desc != null)
			{
				type = desc.getType();
			}
		}
		// A panel with no root component produces no class at all.
		if (this.topLevelComponent == null)
		{
			// restore the previous globals
			thePanel = savedPanel;
			return "";
		}


		for (Iterator iter = componentAttributes.keySet().iterator(); iter.hasNext(); )
		{
			JComponent comp = (JComponent) iter.next();
			NXJAttributeSet attr = (NXJAttributeSet) componentAttributes.get( comp );
			Object name2 = attr.getAttribute( StyleConstants.NameAttribute );
			String kind = (String) attr.getAttribute( XAttribute.KIND );
			String type2 = (String) attr.getAttribute( HTML.Attribute.TYPE );
			String view = null;
			if (name2 == HTML.Tag.DIV && kind != null && kind.length() != 0)
			{
				view = kind;
			}
			else if (name2 == HTML.Tag.INPUT)
			{
				// An INPUT without a TYPE attribute defaults to the "text" view here.
				view = type2 == null ? "text" : type2;
			}
			else
			{
				view = name2.toString();
			}
			attr.addAttribute( XAttribute.VIEW, view );
			StringBuilder builder = new StringBuilder();
			if (comp instanceof FileField)
			{
				/* Preserve KIND=filefield behavior: if we're examining a filefield,
				 * it may have FILE_TARGET and/or =variables.
				 */
				String target = (String) attr.getAttribute( XAttribute.FILE_TARGET );
				if (target != null && target.length() != 0)
				{
					builder.append( "Storage Variable" );
					builder.append( "=" );
					builder.append( target );
				}
			}
			for (Enumeration e = attr.getAttributeNames(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = attr.getAttribute( key );
				if (value instanceof String)
				{
					String valueStr = (String) value;
					if (valueStr.startsWith( "=" ) && !valueStr.equals( "=" ))
					{
						int colon = valueStr.indexOf(';');
						int offset = 1;
						if ('&' == valueStr.charAt(1)) offset++;
						String keyName = PropertyTable.getDisplayName(key.toString());
						String valueName = colon == -1 ? valueStr.substring(offset) : valueStr.substring(offset, colon );
						if (builder.length() != 0)
						{
							builder.append( ";" );
						}
						builder.append( keyName );
						builder.append( "=" );
						builder.append( valueName );
					}
				}
			}
			attr.addAttribute( XAttribute.BINARY_VARIABLES, builder.toString() );
		}

		// Field order is saved only for panel types 0 and 47, the same types that
		// getRuntimeJSPForClass treats as forms.
		if (this.type == 0 || this.type == 47)
		{
			saveFieldOrder();
		}

		if (isForm)
		{
			try
			{
				formInfo.storeIfNeeded( markUpToDate );
			}
			catch (Exception e)
			{
				throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
			}
		}
		if (IDE.theFrame != null)
		{
			InternalFrame uframe = IDE.theFrame.findEditorForFile( path );
			if (uframe != null)
			{
				uframe.markUpToDate();
			}
		}
		JComponent top = topLevelComponent;
		StringBuilder buffer = new StringBuilder( 1024 );
		NXJAttributeSet topAttrs = thePanel.getAttributes(top);
		topAttrs.getAttribute( StyleConstants.NameAttribute );
		String baseClass = (String) topAttrs.getAttribute( XAttribute.BASE_CLASS );
		baseClass = getShortBaseClass( baseClass );
		topPrefix = (String) topAttrs.getAttribute( XAttribute.UID_PREFIX );
		String splitDir = Browser.subdirNames[ 0 ];
		String myPath = thePanel.path;
		// The layout path must contain the first source subdirectory name. The part after it
		// becomes the package; for example ".../<dir>/a/b/F.fx" becomes package nxjLayout.a.b.
		int pos = myPath.toLowerCase().indexOf( splitDir.toLowerCase() );
		UDebug.NXJAssert( pos != -1 );
		String relPath = myPath.substring( pos + splitDir.length() + 1 );
		relPath = relPath.replace( '\\', '/' );
		buffer.append( "package " ).append( "nxjLayout" );
		idx = relPath.lastIndexOf( '/' );
		if (idx != -1)
		{
			String pkg = relPath.substring( 0, idx );
			pkg = pkg.replace('/', '.');
			buffer.append( "." ).append( pkg );
		}
		buffer.append(";\n\n");
		// import classes used by this panel
		importClasses = new HashSet();
		buffer.append( "import com.torrovo.nxj.awebView.*;\n" );
		if (baseClass.length() > 0)
		{
			importClasses.add( baseClass );
		}
		// Only container types scan their children for base classes to import. The panel type
		// indexes isContainer, so a type at or beyond 54 would throw.
		if (isContainer[ type ])
		{
			// scan for imported classes
			for (Iterator i = thePanel.componentAttributes.keySet().iterator(); i.hasNext(); )
			{
				JComponent comp = (JComponent) i.next();
				// The root and its direct parent are skipped; the root's own base class was added
				// above.
				if (comp == thePanel.topLevelComponent ||
					comp == top ||
					comp == top.getParent())
				{
					continue;
				}
				NXJAttributeSet attr = thePanel.getAttributes( comp );
				String baseName = (String) attr.getAttribute( XAttribute.BASE_CLASS );
				String tname = getShortBaseClass( baseName );
				if (tname.length() > 0)
				{
					// A child class named under the panel's own base class is imported by the
					// remainder of its name, after the base prefix and one separator character.
					if (baseClass.length() > 0 && !baseClass.equals(tname) && tname.startsWith(baseClass))
					{
						tname = baseName.substring(baseClass.length() + 1);
					}
					if ( !importClasses.contains(tname))
					{
						importClasses.add(tname);
					}
				}
			}
		}
		String fname = relPath;
		idx = fname.lastIndexOf( '/' );
		if (idx != -1)
		{
			fname = fname.substring( idx + 1 );
		}
		idx = fname.lastIndexOf( "." );
		UDebug.NXJAssert( idx != -1 );
		fname = fname.substring( 0, idx );
		String className = fname + "_nxjLayoutAttr";
		buffer.append( "\npublic class\n\t" ).append( className );
		buffer.append( "\n\textends " );
		String superClass;
		// Without a base class the generated class extends the foundation class for the root tag;
		// otherwise it extends the base layout's generated attr class.
		if (baseClass.length() == 0)
		{
			superClass = HTMLParser.getFoundationClassName( top, topAttrs );
		}
		else
		{
			superClass = "nxjLayout." + baseClass + "_nxjLayoutAttr";
		}
		buffer.append( superClass ).append( "\n" );
		buffer.append( "{\n\n" );

		// Generate constructor

		buffer.append( "public " );
		buffer.append( className ).append( "()\n" );
		buffer.append( "{\n" );
		buffer.append( "this.isLocalized = " );
		buffer.append( thePanel.localized );
		buffer.append( ";\n" );
		parser.appendConstructorCode( buffer, top, "this", baseClass, fname, 0 );
		buffer.append( "}\n" );
		parser.appendAttributeMethods( buffer );
		buffer.append( "}\n" );
		// restore the previous globals
		thePanel = savedPanel;

		return buffer.toString();
	}

	/**
	 * This returns the classes to import collected by the last getRuntimeJava call.
	 */ 
	public HashSet getImportClasses()
	{
		return importClasses;
	}

	/**
	 * For this panel, generate JSP content so it shows up in the given class.
	 * Panels that are not forms get a wrapper that instantiates the class;
	 * forms are generated by the parser using the given form.
	 */
	public String getRuntimeJSPForClass(String fullpath, FormWidget form)
	{
		// Types 0 and 47 are forms and are rendered by the parser. All other types get a scriptlet
		// that instantiates the class and writes out its runtime HTML.
		boolean isForm = (this.type == 0 || this.type == 47);
		if (!isForm)
		{
			StringBuilder buffer = new StringBuilder();
			buffer.append( "<% " );
			buffer.append( fullpath );
			buffer.append( " obj = new " );
			buffer.append( fullpath );
			buffer.append( "();%>\n" );
			buffer.append( "<%=obj.getRuntimeHTML(request, response)%>\n" );
			return buffer.toString();
		}
		return parser.getRuntimeJSPForClass( fullpath, form );
	}

	
	/**
	 * Returns false for unknown components and for those whose KEY names a repeating area, so
	 * repeating-area placeholders are treated as having no attributes of their own.
	 */
	boolean hasAttributes(JComponent top)
	{
		NXJAttributeSet attrs = (NXJAttributeSet) componentAttributes.get( top );
		if (attrs == null)
		{
			return false;
		}
		String key = (String) attrs.getAttribute( XAttribute.KEY );
		if (key == null)
		{
			return true;
		}
		return key.indexOf( "UnifyRepeatingArea" ) == -1;
	}

	Collection getAllElements()
	{
		return componentAttributes.keySet();
	}


	/**
	 * Never returns null; an unknown component gets a fresh empty set, so changes made to that set
	 * are not stored. A missing table cell panel is logged with a stack trace because it is
	 * expected to be registered.
	 */
	public NXJAttributeSet getAttributes(JComponent top)
	{
		// lists and plain text areas keep their attributes on the container two levels up
		Container container = top;
		if (top instanceof JList
		    || (top instanceof JTextArea && !(top instanceof UnstyledTextPane)))
		{
			container = top.getParent().getParent();
		}
		NXJAttributeSet ret = (NXJAttributeSet) componentAttributes.get( container );
		if (ret == null && container != null && container instanceof TableCellPanel)
		{
			UDebug.log("cant find " + container.getClass() + ":" + container.hashCode() + " in panel " + path);
			UDebug.printStackTrace();
		}
		return ret == null ? new NXJAttributeSet() : ret;
	}


	/**
	 * The parent's insets are added only when the component sits two levels below the content
	 * pane.
	 */
	Rectangle getContentPaneRect(Component top)
	{
		JComponent parent = (JComponent) top.getParent();
		parent = (JComponent) parent.getParent();
		Point p = getContentPanePoint( top, 0, 0 );
		Dimension d = top.getSize();
		if (parent == contentPane)
		{
			Insets insets = parent.getInsets();
			p.x += insets.left;
			p.y += insets.top;
		}
		return new Rectangle( p.x, p.y, d.width, d.height );
	}


	Point getContentPanePoint(Component comp)
	{
		return getContentPanePoint( comp, 0, 0 );
	}


	Point getContentPanePoint(Component comp, int x, int y)
	{
		return IDE.theFrame.translatePoint( comp, x, y, this );
	}


	/**
	 * Loads the layout through the cache and returns the attributes of its root. The layout's path
	 * and all of its dependencies are merged into this panel's dependency filter.
	 */
	NXJAttributeSet getInheritedAttributes(String path2)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;
		NXJAttributeSet attrs;
		try
		{
			/*
			 * Load the layout file through the cache
			 */
			LayoutPanel cached = getFromCache(path2);
			dependsOn.set(cached.path.replace('\\', '/'));
			dependsOn.or(cached.dependsOn);
			attrs = cached.getAttributes(cached.topLevelComponent);
			// restore the previous globals
			thePanel = savedPanel;

		}
		catch (IOException em)
		{
			thePanel = savedPanel;
			throw em;
		}
		return attrs;
	}


	/**
	 * Builds a component instance of another layout. Layouts currently marked as a drop or paste
	 * target are refused, to prevent circular inclusion. thePanel is restored before the children
	 * are cloned, so the cloning runs against this panel.
	 */
	JComponent getComponentInstance(String path2, String uidPrefix)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;
		JComponent p;
		try
		{

			/*
			 * Load the layout file through the cache
			 */
			LayoutPanel cached = getFromCache(path2);
			if (cached.dropTarget || cached.pasteTarget)
			{
				UDebug.log("check failed for panel " + cached.path +
						" drop = " + cached.dropTarget +
						" paste = " + cached.pasteTarget );
				throw new InstanceLoadingException(
					IDEMsg.getMessage("InstanceLoadingCircularReference") );
			}
			NXJAttributeSet top = cached.getAttributes(cached.topLevelComponent);
			dependsOn.set(cached.path.replace('\\', '/'));
			dependsOn.or(cached.dependsOn);

			// A root without a tag name is only logged here; creation continues anyway.
			if (top.getAttribute(StyleConstants.NameAttribute) == null)
			{
				UDebug.log("getComponentInstance missing tag for " + path2 +
						" panel = " + cached.path + " top = " + cached.topLevelComponent.getClass() +
						" hash = " + cached.topLevelComponent.hashCode());
				for (Iterator it = componentAttributes.keySet().iterator(); it.hasNext(); )
				{
					Object k = it.next();
					UDebug.log("\t" + k.getClass() + " " + k.hashCode());
				}
			}
			p = parser.createComponent(top);
			// restore the previous globals
			thePanel = savedPanel;
			cloneInstanceChildren(path2, cached.topLevelComponent, p, cached, uidPrefix);
			cleanupRepeatingAreaForInstance( p );
		}
		catch (IOException em)
		{
			thePanel = savedPanel;
			throw em;
		}
		return p;
	}


	Rectangle getContentPaneBounds(Component top)
	{
		Point p = getContentPanePoint( top, 0, 0 );
		Dimension d = top.getSize();
		return new Rectangle( p.x, p.y, d.width, d.height );
	}


	String getDefaultFieldOrder()
	{
		return getDefaultFieldOrder( contentPane );
	}


	/**
	 * Joins the key attribute of each sorted field with '?', for example "a?b?c"; a field without
	 * a key adds the text "null".
	 */
	String getDefaultFieldOrder(JComponent comp)
	{
		ArrayList list = new ArrayList();
		StringBuilder order = new StringBuilder();
		getSortedFields(list, comp );
		int cnt = list.size();
		for (int i = 0; i < cnt; ++i)
		{

			JComponent c = (JComponent) list.get( i );

			AttributeSet attrs = thePanel.getAttributes( c );
			
			Object tag = attrs.getAttribute( StyleConstants.NameAttribute );
			String value = (String) attrs
					.getAttribute( HTMLParser.getAttributeForKey( tag ) );
			order.append( value );
			if (i < cnt - 1)
			{
				order.append( "?" );
			}
		}
		return order.toString();
	}


	/**
	 * Weights on inherited fields are cleared before sorting, so inherited fields fall back to the
	 * default ordering.
	 */
	String getDefaultWeightedFieldOrder()
	{
		/**
		 * Important to do this first, as this may affect if a panel uses the
		 * default order
		 */
		inheritFieldWeights();

		String order = getWeightedFieldOrder(contentPane, DEFAULT_WEIGHT_COMPARATOR);

		return order;
	}


	String getWeightedFieldOrder()
	{
		String order = getWeightedFieldOrder(contentPane, WEIGHT_COMPARATOR);

		return order;
	}


	String getWeightedFieldOrder(JComponent comp, Comparator comparator)
	{
		ArrayList list = new ArrayList();
		StringBuilder order = new StringBuilder();
		getSortedFieldsByWeight( list, comp, comparator );

		int cnt = list.size();
		for (int i = 0; i < cnt; ++i)
		{

			JComponent c = (JComponent) list.get( i );

			AttributeSet attrs = thePanel.getAttributes( c );
			
			Object tag = attrs.getAttribute( StyleConstants.NameAttribute );
			String value = (String) attrs
					.getAttribute( HTMLParser.getAttributeForKey( tag ) );
			order.append( value );
			if (i < cnt - 1)
			{
				order.append( "?" );
			}
		}
		return order.toString();
	}


	void inheritFieldWeights()
	{
		for (Iterator iter = getAllElements().iterator() ; iter.hasNext() ; )
		{
			JComponent c = (JComponent) iter.next();

			if (PropertyTable.isField( c ) && isInheritedSubcomponent( c ))
			{
				NXJAttributeSet set = getAttributes( c );
				
				if (set.isDefined( XAttribute.FIELD_WEIGHT ))
				{
					set.removeAttribute( XAttribute.FIELD_WEIGHT );
				}
			}
		}
	}


	/**
	 * Records the icon file's modification time before loading it. Any failure, including one with
	 * no current project, yields null instead of throwing.
	 */
	static ImageIcon getIcon(String name)
	{
		try
		{
			getDefaultLAF();
			String relPath = Browser.getSourcePrefix( 6 ) + "/" + TagManager.getLocalizedURL( name );
			String absPath = Project.currentProject.getAbsolutePath( relPath );
			File file = new File( absPath );
			// remember when the icon file was last read
			iconTimes.put( name, new Long( file.lastModified() ) );
			PlanarImage image = JAI.create( "fileload", absPath );
			if (image == null)
			{
				return null;
			}
			BufferedImage buffered = image.getAsBufferedImage();
			return buffered == null ? null : new ImageIcon( buffered );
		}
		catch (Throwable e)
		{
			return null;
		}
	}


	static String getIconFile(String name)
	{
		String url = TagManager.getLocalizedURL( name );
		// A relative icon URL that begins with "." has only that first character dropped, so
		// "./x.gif" becomes dir + "//x.gif".
		String dir = Project.currentProject.getSourceDir( thePanel.path ) + "/" + Browser.getSourcePrefix( 6 );
		String rel = url.replace( '\\', '/' );
		String file;
		if (rel.startsWith( "." ))
		{
			file = dir + "/" + rel.substring( 1 );
		}
		else if (rel.startsWith( "/" ))
		{
			file = dir + rel;
		}
		else
		{
			file = dir + "/" + rel;
		}
		return file;
	}	
	
	/* JSP definitions */
	public static String getJSPForNewSubclass(int baseType, String baseClassPath){
		/* must return valid JSP for class def'n */

		int formWidth = 100;
		int formHeight = 100;

		// getFromCache can change thePanel; it is saved here and put back in the finally block
		// even when loading fails.
		LayoutPanel save = LayoutPanel.thePanel;
		BloomFilter bf = new BloomFilter();
		
		// Types 0 and 47 get no inset, and so does their outer size; every other base type is
		// placed 25px in from each edge and its outer size grows by 50, e.g. a 200x120 component
		// gives a 250x170 form.
		int inset = (baseType == 0  || baseType == 47) ? 0 : 25;

		try {
			LayoutPanel jspPanel = LayoutPanel.getFromCache(baseClassPath);
			NXJAttributeSet attr = jspPanel.getAttributes(jspPanel.topLevelComponent);

			// The filter records the base layout's path with backslashes turned to forward
			// slashes, plus everything the base already depends on, so the new subclass carries
			// the full chain.
			bf.set(jspPanel.path.replace('\\', '/'));
			bf.or(jspPanel.dependsOn);

			String width = null;
			String height = null;

			// Form types store their size as form width and height; other types use fieldwidth and
			// fieldheight.
			if(jspPanel.type == 0  || jspPanel.type == 47){
				width = (String) attr.getAttribute(XAttribute.FORM_WIDTH);
				height = (String) attr.getAttribute(XAttribute.FORM_HEIGHT);
			}else{
				width = (String) attr.getAttribute("fieldwidth");
				height = (String) attr.getAttribute("fieldheight");
			}
			// A missing or non-numeric size leaves both defaults at 100; if only the height fails,
			// the parsed width is kept.
			try {
				formWidth = Integer.parseInt(width);
				formHeight = Integer.parseInt(height);
			} catch (Exception ignore) {
				UDebug.log(ignore);
			}

		} catch (IOException ignore) {
			//we don't care if we fail this stage, we have enough to continue with
		} finally {
			LayoutPanel.thePanel = save; //let's not trash them
		}
		
		StringBuilder sb = new StringBuilder();
		
		int outerWidth = formWidth;
		int outerHeight = formHeight;
		if (baseType != 0 && baseType != 47) {
			outerWidth += 50;
			outerHeight += 50;
		}

		sb.append("<html>\n");
		
		sb.append("<body class=\"FORM\" >\n");
		sb.append("\n");
		sb.append("    <form\n");
		sb.append("        class=\"FORM\"\n");
		sb.append("        name=\"NXJForm\"\n");
		sb.append("        form_width=\"");
		sb.append(outerWidth);
		sb.append("\"\n");
		sb.append("        form_height=\"");
		sb.append(outerHeight);
		sb.append("\"\n");
		sb.append("        object_type=\"");
		// baseType indexes both Project.typeNames and Palette.allFoundationClassNames, so it has
		// to be in range for both arrays.
		sb.append(Project.typeNames[baseType]);
		sb.append("\"\n");
		sb.append("        is_subclass=\"true\"\n");
		sb.append(">\n");
		sb.append("\n");
		sb.append("    <div style=\"position: absolute; top: ");
		sb.append(inset);
		sb.append("px; left:");
		sb.append(inset);
		sb.append("px; width:");
		sb.append(formWidth);
		sb.append("px; height:");
		sb.append(formHeight);
		sb.append("px\">\n");
		sb.append("        <div kind=\"");
		sb.append("instance");
		sb.append("\"\n");
		sb.append("            base_class=\"");
		sb.append(baseClassPath);
		sb.append("\"\n");
		sb.append("            bloom_filter=\"");
		sb.append(bf.toHexString());
		sb.append("\"\n");
		sb.append("            foundation_type=\"");
		sb.append(Palette.allFoundationClassNames[baseType]);
		sb.append("\"\n");
		sb.append("            id=\".top.\">\n");
		sb.append("        </div>\n");
		sb.append("    </div>\n");		
		sb.append("    </form>\n");
		sb.append("</body>\n");
		sb.append("\n");
		sb.append("</html>\n");
		
		return(sb.toString());
		
	}
	
	/* Misc internal methods */
	Set getLowerCaseDisplayNames(JComponent r, JComponent c){
		//recursively descend the tree of components below c, skipping r and
		//not descending into outline components. Return a set of the
		//lower-case display names found

		HashSet result = new HashSet();
		Component[] kids = c.getComponents();

		for(int i = 0; i < kids.length; i++){ //iterate over kids, adding them and their descendents
			// r is left out along with its whole subtree; null and non-JComponent children are
			// skipped too.
			if ((kids[i] != null) && (kids[i] instanceof JComponent) && kids[i] != r) { 
				JComponent kid = (JComponent) kids[i];

				// If the component has attributes, add its display name
				if(hasAttributes(kid)){
					// Attributes are read through thePanel, not this, so the result depends on
					// which panel is current.
					NXJAttributeSet kidAttr = thePanel.getAttributes(kid);
					String name = (String) kidAttr.getAttribute(XAttribute.DISPLAY_NAME);
					if(name != null) result.add(name.toLowerCase());
				}

				/* Recurse down */
				if(!isOutlineComponent(kid))
					result.addAll(getLowerCaseDisplayNames(r, kid));
			}
		}

		return(result);
	}
	public JComponent getNamedComponent(String name) {
		return((JComponent) namesToComponents.get(name));
	}
	
	/* Get script methods*/
	public static String getScriptForInheritedFields(String baseClass) {
		/* load the layout for this baseClass and generate it's script.*/

		//loading the layout changes the current panel; remember it and
		//restore it after this operation completes.
		LayoutPanel save = LayoutPanel.thePanel;
		
		StringBuilder sb = new StringBuilder();
		
		try {
			// Each top-level child of the base layout is walked at depth 1; an IOException just
			// gives an empty script.
			LayoutPanel panel = LayoutPanel.getFromCache(baseClass);
			Component[] components = panel.topLevelComponent.getComponents();
			for (int i = 0; i < components.length; ++i) {
	            if (components[i] instanceof JComponent) {
	            	
	            	JComponent jc = (JComponent) components[i];

	            	panel.getScriptForInheritedFields(jc, baseClass, sb, 1);
	            	
	            }	            
            }
		} catch (IOException ioe) {
		} finally {
			LayoutPanel.thePanel = save; //let's not trash them
		}
		
		return(sb.toString());
	}
	public void getScriptForInheritedFields(JComponent jc, String baseClass,
												StringBuilder sb, int depth) {
		
		
		//fields must end in ';'
		if (isOutlineComponent(jc)) {
			
			// The indent is depth times the shift width, so with a shift width of 4, depth 2
			// indents by 8 spaces.
			int indent = depth * IDEPreferences.shiftWidth;

			NXJAttributeSet a = getAttributes(jc);
			String name = (String) a.getAttribute(XAttribute.DISPLAY_NAME);
			
			for (int j = 0; j < indent; ++j)
				sb.append(' ');
	
			sb.append(getScriptPrefix(jc));
			sb.append(" ");
			sb.append(getShortBaseClass(baseClass));
			sb.append('.');
			sb.append(name);
			
			// Variables end with ';' on the same line; containers open a brace block, and each
			// child inside it starts with a blank line.
			if (isOutlineVariable(jc)) {
				sb.append(';');
			}
			else {
				sb.append('\n');
				for (int j = 0; j < indent; ++j)
					sb.append(' ');
				sb.append("{\n\n");
				
				Component[] components = jc.getComponents();
				for (int j = 0; j < components.length; ++j)
					if (components[j] instanceof JComponent) {
						sb.append('\n');
						getScriptForInheritedFields(
														(JComponent)components[j], 
														baseClass, sb, depth + 1);
					}
				
				for (int j = 0; j < indent; ++j)
					sb.append(' ');
				sb.append("}\n\n");
			}			            
		}
		else {
			Component[] components = jc.getComponents();
			for (int j = 0; j < components.length; ++j)
				if (components[j] instanceof JComponent) {
					getScriptForInheritedFields((JComponent)components[j], baseClass, sb, depth);
				}
		}
		
								
	}
	String getScriptFromOutline(JComponent component) {
		if (OutlineTree.theTree == null) return("");
		return(OutlineTree.theTree.getScriptForField(component));
	}
	public String getScriptPrefix(JComponent c) {
		// The DIV kinds are checked before the instanceof tests, so a DIV with a known kind gets
		// its kind prefix even when its class would match a later test.
		if(c == contentPane) 
			return("FORM ");
		
		NXJAttributeSet attr = getAttributes(c);
		Object htmlName = attr.getAttribute(StyleConstants.NameAttribute);

		if (HTMLParser.FIELDSET_TAG.equals(htmlName))
			return("BOX ");
		else if (HTMLParser.IFRAME_TAG.equals(htmlName))			
			return("NXJ IFRAME ");
		else if(htmlName == HTML.Tag.DIV){
	
			String kind = (String) attr.getAttribute(XAttribute.KIND);

			if("data_region".equals(kind)) 
				return("DATA VIEW ");
			else if ("notebook".equals(kind)) 
				return("TAB SET ");
			else if ("notebook_page".equals(kind)) 
				return("TAB ");
			else if ("repeating_area".equals(kind)) 
				return("REPEATING AREA ");
			else if ("javascript".equals(kind)) 
				return("NXJ JAVASCRIPT ");
			else if ("javascript_field".equals(kind)) 
				return("FIELD ");
			else if ("menu".equals(kind)) 
				return("NXJ MENU ");
			else if ("tree".equals(kind)) 
				return("NXJ TREE ");
			else if ("rich_text".equals(kind))
				return("FIELD ");
			else if ("dialog_field".equals(kind))
				return("FIELD ");
		}
		
		if ((c instanceof TablePanel)) 
			return("TABLE ");
		
		if ((c instanceof TableCellPanel)) 
			return("CELL ");
		
		if (PropertyTable.isField(c)) 
			return("FIELD ");
		
		if (c instanceof Label) 
			return("NXJ LABEL ");
		
		if (c instanceof HTMLLink) 
			return("NXJ LINK ");
		
		if (c instanceof JButton) 
			return("NXJ BUTTON ");
		
		if (c instanceof HorizontalRule)
		    return("NXJ LINE ");

		if (c instanceof UnstyledTextPane)
			return("NXJ STYLED TEXT BOX ");
		
		if (c instanceof FileField)
			return("NXJ FILE CHOOSER ");
		if (c instanceof ImageObject) 
			return (htmlName == HTML.Tag.IMG) ? "NXJ IMAGE " : "NXJ IMAGE BUTTON ";
		
		// A SizeableTextField is only dynamic text when IS_DYNAMIC is the exact string "true".
		if ((c instanceof SizeableTextField) &&
				"true".equals(attr.getAttribute(XAttribute.IS_DYNAMIC)))
			return("NXJ DYNAMIC TEXT ");

		if (c instanceof NavigationBar) 
			return("NXJ NAVIGATION BAR ");

		// An unrecognised component gets an empty prefix.
		return("");
	}
	public static String getShortBaseClass(String baseClass) {
		if (baseClass == null)
			return("");
		
		// Strips the extension at the last dot, cuts off the source prefix and its separator, then
		// turns both kinds of path separator into dots. The base class has to begin with that
		// prefix followed by one separator character, otherwise substring throws.
		int lastDotIndex = baseClass.lastIndexOf('.');
		String ret = ((lastDotIndex == -1) ? baseClass :
							baseClass.substring(0, lastDotIndex));
		ret = ret.substring(Browser.getSourcePrefix(0).length() + 1);
		ret = ret.replace('\\', '.');
		ret = ret.replace('/', '.');
		
		return(ret);
	}
	
	void getSortedFields(ArrayList fields, JComponent parent) {
		Component[] components = parent.getComponents();
		getAttributes(parent);
		
		// Sibling order comes from POSITION_COMPARATOR, so fields are listed in layout position
		// order and not in insertion order.
		Arrays.sort(components, POSITION_COMPARATOR);

		for(int i = 0; i < components.length; i++) { //iterate over kids, adding them and their descendents
			JComponent c = (JComponent)components[i];
			// A Grabber stands in for the component it wraps; a null wrapped component is skipped.
			if (c instanceof Grabber)
				c = ((Grabber)c).getComponent();
			
		    if (c != null) {    		
				if (PropertyTable.isField(c) ) {
						fields.add(c);
				}
				else if (c instanceof RepeatingAreaPanel) {
	
						fields.add(c);
						((RepeatingAreaPanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if (c instanceof TablePanel) {
	
						fields.add(c);
						((TablePanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if (c instanceof TableCellPanel) {
	
						fields.add(c);
						((TableCellPanel) c).getSortedFields(fields, POSITION_COMPARATOR);
				}
				else if ((c instanceof NotebookPage) || 
						      (c instanceof BasePanel)) {
					
					// Internal JavaScript objects and JavaScript components are neither listed nor
					// descended into, except repeating area grids, which are still walked.
					if(!(((c instanceof InternalJavaScriptObject) && !(c instanceof RepeatingAreaGrid)) ||
							(c instanceof JavaScriptComponent)) ){ //that basically means repeating grids are internal objects
				
						if((c instanceof BorderedBasePanel)){
							Object htmlName = getAttributes(c).getAttribute(StyleConstants.NameAttribute);
							if(HTMLParser.IFRAME_TAG.equals(htmlName)) continue;
						}
					        // The top-level component is never listed itself, but its children
					        // are.
					        if (c != topLevelComponent) {
					        	fields.add(c);
					        }
						getSortedFields(fields, c);
					}	            	
				
				}
				else if (c instanceof Notebook) {
					fields.add(c);
					//  descend into the notebook's pages
					Component[] kids = c.getComponents();
					for (int j = 0; j < kids.length; j++) {
						getSortedFields(fields, (JComponent)kids[j]);
					}
				}
				
			}	    
		}
	}
	void getSortedFieldsByWeight(ArrayList fields, JComponent parent, Comparator sortByWeight) {
	    Component[] components = parent.getComponents();

		/* "weed out" nonfield components before sorting */

		ArrayList filteredComponents = new ArrayList();
		// Only field-like and container components are kept, so sorting by weight ranks just the
		// entries that can reach the list.
		for(int j = 0; j < components.length; j++){ 

			if(components[j] instanceof Grabber)
				components[j] = ((Grabber)components[j]).getComponent();

			if ((components[j] != null) && (components[j] instanceof JComponent)) { 
								
				JComponent kid = (JComponent) components[j];
				
				if(PropertyTable.isField(kid) ||
						kid instanceof RepeatingAreaPanel ||
						kid instanceof TablePanel ||
						kid instanceof NotebookPage ||
						kid instanceof BasePanel ||
						kid instanceof Notebook) {
					filteredComponents.add(kid);
				}
			}
		}

		Component components2sort[] = (Component[])filteredComponents.toArray(new Component[filteredComponents.size()]);

	    Arrays.sort(components2sort, sortByWeight);

	    for(int i = 0; i < components2sort.length; i++) { //iterate over kids, adding them and their descendents
			JComponent c = (JComponent)components2sort[i];
		    if (c != null) {    		
				if (PropertyTable.isField(c) ) {
					fields.add(c);
				}
				else if (c instanceof RepeatingAreaPanel) {

						fields.add(c);
						((RepeatingAreaPanel) c).getSortedFields(fields, sortByWeight);
				}
				else if (c instanceof TablePanel) {

						fields.add(c);
						((TablePanel) c).getSortedFieldsByWeight(fields, sortByWeight);
				}
				else if ((c instanceof NotebookPage) || 
						      (c instanceof BasePanel)) {
					
					if(!(((c instanceof InternalJavaScriptObject) && !(c instanceof RepeatingAreaGrid)) ||
							(c instanceof JavaScriptComponent)) ){ //that basically means repeating grids are internal objects
				
						// Unlike getSortedFields, this calls equals on the tag name directly, so
						// every BasePanel or NotebookPage here needs a NameAttribute.
						if(!thePanel.getAttributes(c).getAttribute(StyleConstants.NameAttribute).equals(HTMLParser.IFRAME_TAG)){
					        if (c != topLevelComponent) {
					        	fields.add(c);
					        }
						getSortedFieldsByWeight(fields, c, sortByWeight);
					    }
				    }	            	
				
				} else if (c instanceof Notebook) {
					fields.add(c);
				    //  descend into the notebook's pages
					
				    Component[] kids = c.getComponents();
					for(int j = 0; j < kids.length; j++) {
						getSortedFieldsByWeight(fields, (JComponent)kids[j], sortByWeight);
					}
				}
		    }
		}
	}

	/* StyleSheet support */
	JComponent  getSurroundingInstance(JComponent c) {
		// Walks up to the nearest ancestor with a non-empty BASE_CLASS, stopping at the
		// LayoutPanel; returns null if none is found.
		while (c != null && ! (c instanceof LayoutPanel)) {
			NXJAttributeSet ca = (NXJAttributeSet)componentAttributes.get(c);
			if (ca != null) {
				String baseClass = (String)ca.getAttribute(XAttribute.BASE_CLASS);
				if (ca.isDefined(XAttribute.BASE_CLASS) && (baseClass != null) && (baseClass.length() != 0)) {
					return(c);
				}
			}				
			c = (JComponent)c.getParent();
		}
		return(null);
	}	
	AttributeSet getStyleAttributes(String key, JComponent component) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		boolean found = false;
		JComponent inheritedFrom = null;

		if (isInstance(component)) {
			inheritedFrom = component;
		}
		else if (isInheritedSubcomponent(component)) {
			inheritedFrom = getSurroundingInstance(component);
		}
		
		// Inherited components look up styles in the base layout's sheets first; if the base
		// cannot be loaded, this layout is cleared and reloaded.
		if (inheritedFrom != null) {
			LayoutPanel save = LayoutPanel.thePanel;
			LayoutPanel jspPanel = null;
			NXJAttributeSet attrs = getAttributes(inheritedFrom);
			try {
				jspPanel = LayoutPanel.getFromCache((String)attrs.getAttribute(XAttribute.BASE_CLASS));

				for (int i = 0; (i < jspPanel.styleSheets.length) && (! found); ++i)
					found = getStyleAttributesFromSheet(key, component, attr, jspPanel.styleSheets[i]);
			} catch (IOException ignore) {
				try {
					//the base class could not be loaded: reload this layout
					hasText = false;
					formInfo.clearFields();
					reload();
				} catch (Exception ignore2) {
					UDebug.log(ignore2);
				}
					
			} finally {
				LayoutPanel.thePanel = save; //let's not trash them
			}
		}
		
		// If the base sheets give no match, this layout's own sheets are tried.
		if (! found) {
			//first, try to find matching rule in the own sheets
			
			if (styleSheets != null) {
				for (int i = 0; (i < styleSheets.length) && (! found); ++i)
					found = getStyleAttributesFromSheet(key, component, attr, styleSheets[i]);
			}
		}
		
		// The last fallback is a plain tag-name rule, with a form treated as body. Matches from
		// every sheet are merged, so a later sheet overwrites values set by an earlier one.
		if (! found) {
			Object attname = getAttributes(component).getAttribute(StyleConstants.NameAttribute);
			String htmlname;
			
			htmlname = (attname == null) ? "" : attname.toString();
			
			if (htmlname.equals("form")) {
				htmlname = "body";
			}
			
			for (int i = 0; i < styleSheets.length; ++i) {
				AttributeSet a = styleSheets[i].getStyle(htmlname);
				if (a == null)
					a = styleSheets[i].getStyle(htmlname.toUpperCase());
				if (a != null) {
					found = true;
					for (Enumeration e = a.getAttributeNames(); e.hasMoreElements(); ) {
						Object name = e.nextElement();
						Object value = a.getAttribute(name);
						
						// Empty values and the "name" attribute are not copied, so a matching rule
						// cannot rename the component.
						if (! value.equals("") && ! name.toString().equals("name")) {
							attr.addAttribute(name, value);
						}
					}
				}
			}
		}		
		
		return(found ? attr : null);
	}
	boolean getStyleAttributesFromSheet(String key, 
	    		JComponent component, SimpleAttributeSet attr, StyleSheet styleSheet) {
		boolean found = false;
		
		// A ".key" class rule wins; otherwise the nearest ancestor up to contentPane with a
		// "tag.key" rule is used, and Grabbers are skipped.
		AttributeSet styleEntry = styleSheet.getStyle("." + key.toLowerCase());
		
		if (styleEntry == null) {
			for (JComponent c = component; c != null && c != contentPane; c = (JComponent)c.getParent()) {
				NXJAttributeSet attrs = getAttributes(c);
				if ((attrs != null) && ! (c instanceof Grabber)) {						
					Object blockName = attrs.getAttribute(StyleConstants.NameAttribute);

					styleEntry = styleSheet.getStyle(blockName + "." + key);
					if (styleEntry != null) {
						break;
					}
				}
			}
		}
		
		if (styleEntry != null) {
			found = true;
			for (Enumeration e = styleEntry.getAttributeNames(); e.hasMoreElements(); ) {
				Object name = e.nextElement();
				Object value = styleEntry.getAttribute(name);
				
				if (! value.equals("") && !name.toString().equals("name")) {
					attr.addAttribute(name, value);
				}
			}
		}
		return(found);
	}
	String [] getStyleNames() {
		return(styleNames);
	}	
	StyleSheet [] getStyleSheets() {
		return(styleSheets);
	}
	public String getText() {
		LayoutPanel save = LayoutPanel.thePanel;
		// The parser reads attributes through thePanel, so this panel is made current while the
		// text is generated.
		LayoutPanel.thePanel = this; //temporarily make this the current panel
		BloomFilter bf = dependsOn;

		/* assign bloom filter and generate JSP */
		getAttributes(topLevelComponent).addAttribute(XAttribute.BLOOM_FILTER, bf.toHexString());
		String result = parser.getText(true);
		
		LayoutPanel.thePanel = save; //let's not trash them
		
		return(result);

	}
	String getTopLevelDisplayName() {
		return((type == 0  || type == 47) ? "<form>" : "<component>");
	}
	private String getWallpaper(JComponent currentcomponent) {
		String result = null;
		JComponent current = currentcomponent;
		
		// Climbs through viewport and scroll pane pairs until it reaches contentPane or a table
		// cell. A repeating area grid is first stepped past to its parent. Returns null if the
		// chain ends early, and an empty wallpaper gives the default one.
		for(;;) {
			if (current instanceof RepeatingAreaGrid)
				current = (JComponent) current.getParent();
			JComponent viewport = (JComponent) current.getParent();
			if (viewport == null)
				return(null);
			JComponent scrollPane = (JComponent) viewport.getParent();
			if (scrollPane == null)
				return(null);
			if (scrollPane == contentPane || scrollPane instanceof TableCellPanel) {
				NXJAttributeSet attrs = getAttributes(scrollPane);
				result = (String)attrs.getAttribute(XAttribute.WALLPAPER);
				break;
			}
			
			current = scrollPane;
		}
		if (result == null || result.length() == 0) {
			result = getDefaultWallpaperName();
		}
		return(result);		
	}
	static void indentWriter(Writer w, int depth) throws IOException {
		for (int i = 0; i < depth; ++i) w.write("    ");
	}

	public void insertComponentInOutline(JComponent newComponent) {
		if (frame == null) return;
		if (!isForm) return;
		// Grabbers and table cells never get outline entries; nothing is added when there is no
		// frame or the panel is not a form.
		if ((newComponent instanceof Grabber) || 
				(newComponent instanceof TableCellPanel)) {
			return;
		}
		
		NXJAttributeSet attr = thePanel.getAttributes(newComponent);
		
		Object htmlType = attr.getAttribute(StyleConstants.NameAttribute);
		Object atype = HTMLParser.getAttributeForKey(htmlType);
		String type = (String) attr.getAttribute(atype);
		String displayBaseClass = 
							(String) attr.getAttribute(XAttribute.DISPLAY_BASE_CLASS);
		
		if (type == null || type.indexOf("UnifyRepeatingArea") != -1) return;
		
		// The type keeps the text after the last ':' and before the last '.', with ';' turned into
		// '.'; it must contain a '.' after any ':' or substring throws.
		type = type.substring(type.lastIndexOf(NAME_DELIMITER_CHAR) + 1,
							type.lastIndexOf('.')).replace(BASE_CLASS_DELIMITER_CHAR,'.');
		
		String JSPScript = (String) attr.getAttribute(XAttribute.SCRIPT);
		if (JSPScript != null && JSPScript.length() != 0)
			JSPScript += "\n";

		OutlineTree tree = OutlineTree.theTree;
		tree.insertField(newComponent, JSPScript, type, displayBaseClass);
		// The script is removed once it is handed to the outline, so a second insert passes null.
		attr.removeAttribute(XAttribute.SCRIPT);
	}
	boolean isBorderStyleRendered(JComponent component) {
		NXJAttributeSet attributes = getAttributes(component);
		
		String styleName = "border-style";
		String style = (String)attributes.getAttribute(styleName);
		
		// The border counts as rendered only when the style is defined or inherited and is dashed
		// or dotted, ignoring case.
		if (attributes.isDefinedOrInherited(styleName)) {
			return(style.equalsIgnoreCase("dashed") ||
					  style.equalsIgnoreCase("dotted"));
		}
		
		return(false);
	}

    /**
     * Determines if a jsp file is in the cache.
     */

    private static boolean isInCache(String relPath)
    {
        relPath = relPath.replace('\\', '/');
        String absPath = Project.currentProject.getAbsolutePath(relPath);
        // The path is expected to contain a dot. Only the jsp form of the path is looked up in the
        // cache.
        int lastDot = absPath.lastIndexOf('.');
        String jspPath = absPath.substring(0, lastDot) + ".jsp";
        String fxPath = absPath.substring(0, lastDot) + ".fx";

        if (theCache.get(jspPath) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the coordinates relative to the component are within the content pane.
     */

    boolean isInContentPane(Component component, int x, int y)
    {
        // The point is converted into this panel's coordinates. The right and bottom edges count
        // as outside.
        Point p = IDE.theFrame.translatePoint(component, x, y, this);
        Dimension d = getSize();

        if ((p.x < 0) || (p.x >= d.width) || (p.y < 0) || (p.y >= d.height))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the whole component is an instance
     */

    boolean isInstance(JComponent component)
    {
        // This is true only when the component itself is the surrounding instance, and not
        // something nested inside one.
        return (getSurroundingInstance(component) == component);
    }

    boolean isInheritedSubcomponent(JComponent component)
    {
        NXJAttributeSet attributes = getAttributes(component);
        return attributes.isDefined(XAttribute.IS_INHERITED_SUB_COMPONENT);
    }

    /**
     * Returns true if the component is inside an instance, inherited or not.
     */

    boolean isInsideInstance(JComponent component)
    {
        JComponent instance = getSurroundingInstance(component);
        return ((instance != null) && (instance != component));
    }

    /**
     * Returns true is the layout has been modified
     */

    public boolean isModified()
    {
        // Without an undo log nothing could have been edited.
        if (undoLog == null)
        {
            return false;
        }
        // Before the first save every logged change counts as a modification.
        if (saveMarker == null)
        {
            return !undoLog.isEmpty();
        }
        return undoLog.isChangedSinceMarker(saveMarker);
    }

    /**
     * Returns true is the newName is unique to the hierarchy from the parent of the component through
     * the component to the root.  This prevents a component from having the same name as an
     * existing parent.
     */

    boolean isDisplayNameUnique(JComponent component, JComponent parent, String newName)
    {
        JComponent oParent = parent;
        // The walk climbs to the nearest outline component, starting at the parent itself. It
        // relies on one being reached before the top of the tree.
        while (!isOutlineComponent(oParent))
        {
            oParent = (JComponent) oParent.getParent();
        }
        // The name is compared in lower case against the display names under that component, then
        // checked against the whole chain of containers above.
        return ((!getLowerCaseDisplayNames(component, oParent).contains(newName.toLowerCase())) &&
            isNameUniqueToContainerHierarchy(parent, newName));
    }

    boolean isDoingLayout()
    {
        return doingLayout;
    }

    /**
     * Returns true if the component is a notebook or a fieldset, other than the content pane
     * or a field.
     */

    public boolean isNewOutlineContainer(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return false;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        return (component instanceof Notebook) || HTMLParser.FIELDSET_TAG.equals(elementType);
    }

    public boolean isNameUniqueToContainerHierarchy(JComponent parent, String newName)
    {
        // Only outline components on the way up are compared, and the top level component itself
        // is not checked. The loop relies on the chain reaching topLevelComponent.
        while (parent != topLevelComponent)
        {
            if (!isOutlineComponent(parent))
            {
                parent = (JComponent) parent.getParent();
                continue;
            }
            NXJAttributeSet attributes = getAttributes(parent);
            String oldName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
            if (newName.equalsIgnoreCase(oldName))
            {
                return false;
            }
            parent = (JComponent) parent.getParent();
        }

        // Reached the top level component.  Make sure the name differs from the
        // base name of the layout file

        String newPath = path.replace('\\', '/');
        // For example "forms/Order.jsp" gives the base name "Order". The path is expected to
        // contain a dot after its last slash.
        String beanName = newPath.substring(newPath.lastIndexOf('/')+1, newPath.lastIndexOf('.'));
        return (!newName.equalsIgnoreCase(beanName));
    }

    /**
     * Returns true if the component is shown in the new outline: the content pane, fields,
     * data regions and similar divs, file fields and fieldsets.  Labels, links, buttons,
     * rules, text and images are included only when variables are shown.
     */

    public boolean isNewOutlineComponent(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        // Only these div kinds are outline entries. Any other div is excluded before the attribute
        // check below.
        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);
            return ("data_region".equals(kind) ||
                "notebook".equals(kind) ||
                "date".equals(kind) ||
                "dialog_field".equals(kind) ||
                "rich_text".equals(kind) ||
                "tree".equals(kind) ||
                "javascript_field".equals(kind));
        }

        if (!hasAttributes(component))
        {
            return false;
        }

        // File fields are always part of the outline

        if (component instanceof FileField)
        {
            return true;
        }

        // Plain display items appear only when variables are shown. A text field counts only when
        // it is marked dynamic.
        if ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))))
        {
            return SHOW_VARIABLES;
        }

        if (HTMLParser.FIELDSET_TAG.equals(elementType))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the component is shown in the outline.  Without compiler reuse only data
     * regions and trees are included of the divs, and fieldsets are left out.
     */

    public boolean isOutlineComponent(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);

            // Without compiler reuse, only data regions and trees among the divs appear in the
            // outline.
            if (Project.currentProject.isCompilerReuseEnabled())
            {
                return ("data_region".equals(kind) ||
                    "notebook".equals(kind) ||
                    "date".equals(kind) ||
                    "dialog_field".equals(kind) ||
                    "rich_text".equals(kind) ||
                    "tree".equals(kind) ||
                    "javascript_field".equals(kind));
            }
            else
            {
                return ("data_region".equals(kind) ||
                    "tree".equals(kind));
            }
        }

        if (!hasAttributes(component))
        {
            return false;
        }

        // File fields are always part of the outline

        if (component instanceof FileField)
        {
            return true;
        }

        if ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))))
        {
            return SHOW_VARIABLES;
        }

        // Fieldsets are only outline components when compiler reuse is enabled

        if (Project.currentProject.isCompilerReuseEnabled() && HTMLParser.FIELDSET_TAG.equals(elementType))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if the component belongs to the old outline: the content pane, fields
     * and data regions.
     */

    public boolean isOutlineComponentInOldOutline(JComponent component)
    {
        if ((component == contentPane) || PropertyTable.isField(component))
        {
            return true;
        }

        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        if (elementType == HTML.Tag.DIV)
        {
            String kind = (String) attributes.getAttribute(XAttribute.KIND);
            return "data_region".equals(kind);
        }
        return false;
    }

    /**
     * Returns true if JComponent is an outline variable.
     */

    public boolean isOutlineVariable(JComponent component)
    {
        // Variables are reported only while SHOW_VARIABLES is on, and it is never set in this
        // class.
        if (!SHOW_VARIABLES)
        {
            return false;
        }

        // Here we include variables
        NXJAttributeSet attributes = getAttributes(component);
        Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

        return ((component instanceof Label) ||
            (component instanceof HTMLLink) ||
            (component instanceof JButton) ||
            (component instanceof HorizontalRule) ||
            (component instanceof UnstyledTextPane) ||
            (component instanceof ImageObject) ||
            ((component instanceof SizeableTextField) && "true".equals(attributes.getAttribute(XAttribute.IS_DYNAMIC))));
    }

    /**
     * Determines if the layout is an old toolbar.
     */

    public static boolean isOldToolBar(String path) throws IOException
    {
        String newPath = path.substring(0, path.lastIndexOf("."));
        String jspPath = newPath + ".jsp";
        String fxPath = newPath + ".fx";
        FormInfo tempFormInfo = new FormInfo(fxPath);
        FormInfo formInfo = new FormInfo("");
        boolean isForm = false;

        // A throwaway panel is built with an empty form info, only so the nxjtoolbar attribute of
        // the content pane can be read.
        LayoutPanel tempPanel = new LayoutPanel(path, formInfo, (InternalFrame) null, new HashMap(), null, isForm, false, 0);
        NXJAttributeSet attributes = tempPanel.getAttributes(tempPanel.contentPane);
        return "true".equals(attributes.getAttribute("nxjtoolbar"));
    }

    boolean isUIDUnique(String uid)
    {
        return (uidsToComponents.get(uid) == null);
    }

    /**
     * Updates the field order action and the grid size from the preferences.
     */

    public void loadAccelerators()
    {
        // The field order action is offered only for editable layouts whose type is one of these
        // three codes.
        fieldOrderAction.setEnabled(editable && (type == 0 ||
            type == 47 ||
            type == 36));

        if (characterMode)
        {
            // In character mode the grid size is the character grid preference times ten. For
            // example a setting of 2 gives a grid of 20.
            this.gridSize = IDEPreferences.charGridSize * 10;
        }
        else
        {
            this.gridSize = IDEPreferences.gridSize;
        }
        repaint();
    }

    /**
     * Loads the given style sheets and collects the style class names they define.
     */

    void loadStyleSheets(String[] sheetNames, boolean localized)
    {
        this.localized = localized;
        localizeAction.setEnabled(editable && !this.localized && !isToolBar);

        try
        {
            // With an empty array the default sheet is loaded, so styleSheets[0] normally exists
            // below. If it does not, the catch below empties both arrays.
            if (sheetNames.length == 0)  // No style sheets given, use the default
            {
                sheetNames = new String[] { getDefaultStyleSheetName() };
            }

            ArrayList styleSheetsList = new ArrayList(sheetNames.length);
            ArrayList styleSheetsNames = new ArrayList();

            for (int i = 0; i < sheetNames.length; ++i)
            {
                // Skip style sheets that were already loaded through an import

                if (!styleSheetsNames.contains(sheetNames[i]))
                {
                    loadStyleSheets(sheetNames[i], styleSheetsList, styleSheetsNames);
                }
            }

            styleSheets = (StyleSheet[]) styleSheetsList.toArray(new StyleSheet[styleSheetsList.size()]);

            HashSet namesList = new HashSet();

            for (int i = 0; i < styleSheets.length; ++i)
            {
                Enumeration names = styleSheets[i].getStyleNames();

                while (names.hasMoreElements())
                {
                    String name = (String) names.nextElement();

                    // Keep the class part of names such as element.class

                    Style iStyle = styleSheets[i].getStyle(name);
                    // Only names that contain a dot are collected, and only the part after the
                    // first dot is kept. For example "td.header" gives "header", while a plain
                    // "td" is left out. The set removes duplicates found across sheets.
                    int cutAt = name.indexOf('.');
                    if (cutAt != -1)
                    {
                        name = name.substring(cutAt+1);
                        namesList.add(name);
                    }
                }
            }

            styleNames = (String[]) namesList.toArray(new String[namesList.size()]);

            // Append the default HTML style sheet

            HTMLEditorKit kit = new HTMLEditorKit();
            StyleSheet htmlStyleSheet = kit.getStyleSheet();

            // The standard HTML rules are attached to the first sheet only, below the rules loaded
            // into it.
            styleSheets[0].addStyleSheet(htmlStyleSheet);
        }
        catch (Throwable e)
        {
            String msg = IDEMsg.getMessage("CSSErrorLoadingStyles");
            // Errors are printed to standard output when no dialog can be shown, which is the case
            // in command line mode or with no frame.
            if (!IDE.commandLineMode && (frame != null))
            {
                IDE.theFrame.displayError(msg);
            }
            else
            {
                System.out.println(msg);
            }
            styleSheets = new StyleSheet[0];
            styleNames = new String[0];
        }
    }

    void loadStyleSheets(String styleSheetName, ArrayList styleSheets, ArrayList styleSheetsName) throws IOException
    {
        if (styleSheetsName.contains(styleSheetName))
        {
            return;  // Styles already loaded
        }

        // This placeholder keeps its place in the list but is never recorded in the names list, so
        // the same name is added again each time it appears.
        if (styleSheetName.startsWith("../unify"))  // Must be first character
        {
            styleSheets.add(new StyleSheet()); // Empty placeholder
            return;
        }
        else if (styleSheetName.startsWith("<%"))  // Must be first character
        {
            // A sheet name given as a scriptlet cannot be resolved here, so the default sheet is
            // loaded in its place.
            styleSheetName = getDefaultStyleSheetName();  // Use default
        }

        Reader reader = null;

        try
        {
            reader = openStyleSheet(styleSheetName);

            StringBuilder sb = new StringBuilder();

            // Read the text before the first rule, collapsing blanks and dropping line breaks,
            // to find the imports

            int character;
            boolean wsFound = false;

            // Only the text before the first '{' is scanned for imports, since @import rules come
            // before any other rule. Blanks are collapsed to one space so that "@import  x" still
            // matches the single-space prefix checked below.
            while ((character = reader.read()) != -1)
            {
                char ch = (char) character;

                if (ch == '{')
                {
                    break;
                }
                if ((ch == ' ') || ch == '\t')
                {
                    if (!wsFound)
                    {
                        sb.append(' ');
                        wsFound = true;
                    }
                }
                else if ((ch == '\n') || ch == '\r')
                {
                    // Ignore
                }
                else
                {
                    sb.append(ch);
                    wsFound = false;
                }
            }

            // The text up to the first '{' is split on ';'. The token holding the first rule's
            // selector is not an import, so it is passed over.
            StringTokenizer st = new StringTokenizer(sb.toString(), ";");

            while (st.hasMoreTokens())
            {
                String token = st.nextToken();

                if (token.startsWith("@import "))
                {
                    // The eight characters of "@import " are cut off, and the name is taken from
                    // the rest as the style sheet's import panel reads it.
                    String urlString = CSSImportPanel.importedName(token.substring(8).trim());
                    // Imported sheets are loaded depth first, before the importing sheet. They
                    // therefore come earlier in the list, and the name check at the top stops a
                    // cycle of imports.
                    loadStyleSheets(urlString, styleSheets, styleSheetsName);
                }
            }

            // The rest of the file is added to the import text, so the fixup parser sees the whole
            // sheet.
            while ((character = reader.read()) != -1)
            {
                sb.append((char) character);
            }

            // The reader has already been consumed up to the end, so it is opened again for
            // loadRules.
            reader.close();

            reader = openStyleSheet(styleSheetName);
            StyleSheet newStyleSheet = new StyleSheet();
            newStyleSheet.loadRules(reader, null);
            reader.close();

            // The fixup runs against the full text once loadRules has finished with the new sheet.
            new CSSDialog.FixupParser(sb.toString(), newStyleSheet).fixup();
            styleSheets.add(newStyleSheet);
            styleSheetsName.add(styleSheetName);
        }
        catch (RuntimeException e)
        {
            // Runtime failures during parsing are rethrown as IOException, so the caller handles
            // them like read errors.
            throw new IOException(e.getMessage());
        }
        finally
        {
            try
            {
                // If openStyleSheet threw, reader is still null. The NullPointerException from
                // closing it is caught and ignored here.
                reader.close();
            }
            catch (Throwable e)
            {
                // Ignore
            }
        }
    }

    /**
     * Localizes the form at the given path and writes the jsp file back.
     */

    public static void localize(String path) throws IOException
    {
        String newPath = path.substring(0, path.lastIndexOf("."));
        String jspPath = newPath + ".jsp";
        String fxPath = newPath + ".fx";
        FormInfo formInfo = new FormInfo(fxPath);

        // The panel is loaded from the jsp file with no frame or editor, so it is used only to
        // rewrite its text and is closed afterwards.
        LayoutPanel layoutPanel = new LayoutPanel(jspPath, formInfo, (InternalFrame) null, new HashMap(),
            (EditorPanel) null, true, false, 0);

        layoutPanel.localize();

        Writer writer = null;
        BufferedOutputStream os = null;

        // The text is taken after localizing, and the form info is stored before the jsp is
        // written.
        String generatedBuffer = layoutPanel.getText();

        formInfo.store(path);

        // Write out the contents of the JSP

        try
        {
            File jsp = new File(jspPath);

            FileOutputStream fos = new FileOutputStream(jsp);
            os = new BufferedOutputStream(fos);
            // The jsp is always written as UTF-8.
            writer = new OutputStreamWriter(os, "UTF8");
            writer.write(generatedBuffer);
        }
        finally
        {
            try
            {
                // If the stream was never opened, writer is null. The resulting exception is
                // swallowed here, and os is then left unclosed.
                writer.close();
                os.close();
            }
            catch (Throwable e)
            {
                // Ignore
            }
        }
        layoutPanel.close();
    }

    /**
     * Localizes the layout by replacing text attributes with tags.
     */

    public void localize()
    {
        // Running this again would wrap strings that are already tags.
        if (localized)
        {
            return;  // Already localized
        }

        Set set = componentAttributes.keySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext())
        {
            JComponent component = (JComponent) iterator.next();
            NXJAttributeSet attributes = (NXJAttributeSet) componentAttributes.get(component);
            Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);

            if (component instanceof ContentPane)
            {
                localizeAttribute(attributes, HTML.Attribute.TITLE);
                localizeAttribute(attributes, XAttribute.MENU_LABEL);
            }
            else if (component instanceof Label)
            {
                localizeAttribute(attributes, "labeltitle");
            }
            else if (component instanceof RadioGroup)
            {
                localizeAttribute(attributes, XAttribute.RADIO_TITLE);
                localizeAttribute(attributes, XAttribute.BUTTONS);
            }
            else if (component instanceof NotebookPage)
            {
                localizeAttribute(attributes, XAttribute.NOTEBOOK_TITLE);
            }
            else if (component instanceof JButton)
            {
                localizeAttribute(attributes, HTML.Attribute.VALUE);
            }
            else if (component instanceof HTMLLink)
            {
                localizeAttribute(attributes, "linktext");
            }
            else if (elementType.equals(HTMLParser.FIELDSET_TAG))
            {
                localizeAttribute(attributes, "legend");
            }
            else if (component instanceof UnstyledTextPane)
            {
                UnstyledTextPane textPane = (UnstyledTextPane) component;
                textPane.setTag(TagManager.createTagForStringWithValue("TextBox", textPane.getText()));
            }

            // These apply to all elements

            localizeAttribute(attributes, HTML.Attribute.TITLE);
            localizeAttribute(attributes, XAttribute.FYI_MESSAGE);
        }

        NXJAttributeSet attrib = getAttributes(contentPane);

        // Mark the layout as localized

        attrib.addAttribute(XAttribute.LOCALIZED, "true");
        localized = true;
        localizeAction.setEnabled(false);
        // The layout counts as modified so that the localized attributes get saved.
        setModified();

        TagManager.storeDefaultProperties();
        reloadStyles();
    }

    /**
     * Replace the specified attribute with a tag if it is defined.
     */

    public void localizeAttribute(NXJAttributeSet set, Object attributeName)
    {
        if (set.isDefined(attributeName))
        {
            String s = (String) set.getAttribute(attributeName);

            // Strings that start with an = are not localized

            if (s.startsWith("="))
            {
                return;
            }

            // There are compound attributes in options.  These need to be tokenized because
            // the options may have lists of values separated by semicolons

            if ((attributeName == XAttribute.OPTIONS) || (attributeName == XAttribute.BUTTONS))
            {
                StringTokenizer st = new StringTokenizer(s, ";");
                StringBuilder sb = new StringBuilder();

                while (st.hasMoreTokens())
                {
                    String newToken = st.nextToken();

                    int index = newToken.indexOf('=');
                    String tagString;
                    String value;

                    if (index == -1)
                    {
                        tagString = newToken;
                        value = "";
                    }
                    else
                    {
                        tagString = newToken.substring(0, index);
                        value = newToken.substring(index);
                    }

                    sb.append(TagManager.createTagForString(tagString));
                    sb.append(value);

                    // A separator is added only between parts, so an empty part in the original
                    // list is lost in the rebuilt value.
                    if (st.hasMoreTokens())
                    {
                        sb.append(";");
                    }
                }

                // Save the new attribute

                set.addAttribute(attributeName, sb.toString());
            }
            else
            {
                set.addAttribute(attributeName, TagManager.createTagForString(s));  // Save the attribute
            }
        }
    }

    /**
     * Methods for the clipboard owner interface
     */

    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
        // Another owner has replaced the clipboard, so the locally held copy is no longer current.
        clipboardContents = null;  // The clipboard contents were overridden
    }

    /**
     * Make sure the layout is not considered modified.
     */

    public void markSaved()
    {
        // A new marker is taken so that later changes can be compared against this point. The file
        // time is recorded to match the saved state.
        saveMarker = undoLog.addMarker();
        loadTime = new File(path).lastModified();
    }

    /**
     * Merges the attributes of the component's style class into a copy of its attributes.
     */

    private NXJAttributeSet mergeStyleAttributes(JComponent component, NXJAttributeSet attributes)
    {
        String styleName = (String) attributes.getAttribute(HTML.Attribute.CLASS);

        if ((styleName == null) || (styleName.length() == 0))
        {
            return attributes;
        }
        else
        {
            boolean isField = false;

            Object elementType = attributes.getAttribute(StyleConstants.NameAttribute);
            if ((elementType == HTML.Tag.INPUT)  ||
                (elementType == HTML.Tag.TEXTAREA) ||
                (elementType == HTML.Tag.SELECT))
            {
                isField = true;
            }

            // Fields without a defined or inherited class use the empty style name

            if (isField && !attributes.isDefinedOrInherited(HTML.Attribute.CLASS))
            {
                styleName = "";
            }

            AttributeSet mergeAttributes = getStyleAttributes(styleName, component);
            if (mergeAttributes == null)
            {
                return attributes;
            }

            // This is read again after styleName may have been cleared above. Fields with no class
            // still merge the empty style, but they count as having no class defined for
            // useStyleSheet.
            boolean classDefined = attributes.isDefinedOrInherited(HTML.Attribute.CLASS);

            // The result is built on a new set, so the component's own attributes are left
            // unchanged and every call starts from them again.
            SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes.getHTMLAttributes());
            Enumeration mergeEnum = mergeAttributes.getAttributeNames();

            while (mergeEnum.hasMoreElements())
            {
                Object key = mergeEnum.nextElement();
                String keyString = key.toString();
                String value = mergeAttributes.getAttribute(key).toString();

                if (keyString.equals("background-color"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Background))
                    {
                        Color background = ColorChooser.stringToColor(value);
                        newAttributes.addAttribute(StyleConstants.Background, background);
                    }
                }
                else if (keyString.equals("color"))
                {
                    // Labels are treated as if the class were defined

                    boolean classOrLabel = classDefined || (component instanceof Label);

                    if (useStyleSheet(classOrLabel, attributes, StyleConstants.Foreground))
                    {
                        Color foreground = ColorChooser.stringToColor(value);
                        newAttributes.addAttribute(StyleConstants.Foreground, foreground);
                    }
                }
                else if (keyString.equals("font-family"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.FontFamily))
                    {
                        newAttributes.addAttribute(StyleConstants.FontFamily, value);
                    }
                }
                else if (keyString.equals("font-weight"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Bold))
                    {
                        StyleConstants.setBold(newAttributes, value.equals("bold"));
                    }
                }
                else if (keyString.equals("font-style"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.Italic))
                    {
                        StyleConstants.setItalic(newAttributes, value.equals("italic"));
                    }
                }
                else if (keyString.equals("font-size"))
                {
                    if (useStyleSheet(classDefined, attributes, StyleConstants.FontSize))
                    {
                        // Only the pt and px suffixes are stripped. For example "12pt" becomes 12,
                        // while "1.2em" or "12%" fails to parse and is dropped.
                        if (value.endsWith("pt") || value.endsWith("px"))
                        {
                            value = value.substring(0, value.length() - 2);
                        }
                        try
                        {
                            Integer intValue = new Integer(Integer.parseInt(value));
                            newAttributes.addAttribute(StyleConstants.FontSize, intValue);
                        }
                        catch (NumberFormatException e) // Just ignore a bad value
                        {
                        }
                    }
                }
                else if (keyString.equals("border-style") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-style"))
                    {
                        newAttributes.addAttribute("border-style", value);
                    }
                }
                else if (keyString.equals("border-width") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-width"))
                    {
                        newAttributes.addAttribute("border-width", value);
                    }
                }
                else if (keyString.equals("border-color") )
                {
                    if (useStyleSheet(classDefined, attributes, "border-color"))
                    {
                        newAttributes.addAttribute("border-color", ColorChooser.stringToColor(value));
                    }
                }
            }
            // The resolve parent is not part of the copied attributes, so it is set again to keep
            // inherited values working.
            newAttributes.setResolveParent(attributes.getHTMLAttributes().getResolveParent());
            return new NXJAttributeSet(newAttributes, attributes.getXAttributes());
        }
    }

    /**
     * Appends the rules of the new style sheet to the merged style sheet.  Values that are
     * already set in the merged style sheet are kept.
     */

    private void mergeStyleSheets(StyleSheet newStyleSheet, StyleSheet mergedStyleSheet)
    {
        Enumeration names = newStyleSheet.getStyleNames();

        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            Style style = newStyleSheet.getStyle(name);
            Style targetStyle = mergedStyleSheet.getStyle(name);

            if (targetStyle == null)
            {
                mergedStyleSheet.addStyle(name, null);
                targetStyle = mergedStyleSheet.getStyle(name);
            }

            Enumeration attributeNames = style.getAttributeNames();

            while (attributeNames.hasMoreElements())
            {
                Object key = attributeNames.nextElement();
                CSS.Attribute attribute = CSS.getAttribute(key.toString());
                Object value = style.getAttribute(key);
                Object targetValue = targetStyle.getAttribute(key);

                // A value is copied only when the merged sheet has none or an empty one for the
                // same key, so the sheet merged first wins. The "name" key is skipped because it
                // carries the style's own name rather than a rule.
                if ((value != null) && !value.equals("") && ((targetValue == null) || targetValue.equals("")) &&
                    !key.toString().equals("name"))
                {
                    String valueString;

                    // Colors are turned back into their string form because addCSSAttribute takes
                    // the CSS text of a value.
                    if (value instanceof Color)
                    {
                        valueString = ColorChooser.colorToString((Color) value);
                    }
                    else
                    {
                        valueString = value.toString();
                    }

                    mergedStyleSheet.addCSSAttribute(targetStyle, attribute, valueString);
                }
            }
        }
    }

  /**
   * A component without a KEY attribute maps to the empty name rather than null.
   */
  String parseFieldKey(JComponent component) {
    String key = (String) getAttributes(component).getAttribute(XAttribute.KEY);
    if (key == null) {
      return "";
    }
    return parseFieldKey(key);
  }

  /**
   * Turns a field key into a display name. The text before the last '.' is the class part, with
   * BASE_CLASS_DELIMITER_CHAR mapped back to '.'; the suffix's first character is skipped, and an
   * '_' after it splits a row and column. Example: "a;B.x3_4" gives "a.B[3, 4]" and "a;B.x7" gives
   * "a.B[7]". A key without '.' comes back unchanged.
   */
  static String parseFieldKey(String key) {
    int index = key.lastIndexOf('.');
    if (index == -1) {
      return key;
    }
    String prefix = key.substring(0, index);
    String suffix = key.substring(index + 1);
    String className = prefix.replace(BASE_CLASS_DELIMITER_CHAR, '.');
    if (suffix.length() == 0) {
      return className;
    }
    // The search starts at 1 so an '_' in the skipped first character of the suffix is never taken
    // as the separator.
    index = suffix.indexOf('_', 1);
    if (index == -1) {
      // single index
      return className + "[" + suffix.substring(1) + "]";
    }
    // two-part index separated by '_'
    String row = suffix.substring(1, index);
    String col = suffix.substring(index + 1);
    return className + "[" + row + ", " + col + "]";
  }

  public void populatePropertyPanelComboBox() {
    if (frame == null) {
      return;
    }
    String[] fieldNames = new String[namesToComponents.size()];
    int i = 0;
    for (Iterator iter = namesToComponents.keySet().iterator(); iter.hasNext();) {
      fieldNames[i++] = (String) iter.next();
    }
    Arrays.sort(fieldNames, NAME_COMPARATOR);
    PropertyPanel.thePropertyPanel.populateComboBox(fieldNames);
    thePanel = this;
  }

  static public void propagateImportedChangeToOtherPanels(String path) {
    propagateChangeToOtherPanels(path);
    if (LayoutPanel.thePanel != null) {
      LayoutPanel.thePanel.refreshDependencies(false);
    }
  }

  /**
   * The path is normalised to forward slashes and a ".jsp" extension so it matches the paths of
   * cached panels. A path without any '.' makes substring throw. Every cached panel except the one
   * for this path is marked changed.
   */
  public static void propagateChangeToOtherPanels(String path) {
    Collection c = theCache.getAll();
    path = path.replace('\\', '/');
    if (!path.endsWith(".jsp")) {
      int i = path.lastIndexOf('.');
      String base = path.substring(0, i);
      path = base + ".jsp";
    }
    for (Iterator iter = c.iterator(); iter.hasNext();) {
      LayoutPanel l = (LayoutPanel) iter.next();
      if (!path.equals(l.path.replace('\\', '/'))) {
        l.changedSinceRefresh.set(path);
      }
    }
  }

  /**
   * Notifies the other panels at most once per activation; later edits are skipped until
   * refreshDependencies(true) resets the flag.
   */
  void propagateChangeToOtherPanels() {
    if (!propagatedChangeSinceActivation) {
      propagateChangeToOtherPanels(path);
      propagatedChangeSinceActivation = true;
    }
  }

  void propagateToClones(JComponent parent, NXJAttributeSet set, boolean isInDataView) {
    RepeatingAreaPanel.componentAttributesChanged(parent, set);
    if (isInDataView) {
      return;
    }
    TablePanel.componentAttributesChanged(parent, set);
  }

  public void refreshDependencies(boolean isLast) {
    LayoutPanel oldPanel = thePanel;
    // reparse asserts that this panel is thePanel, so the global is switched for the call and put
    // back afterwards.
    LayoutPanel.thePanel = this;
    // The filters are probed by index from 0 to 127, so a reparse happens only when a slot is set
    // in both dependsOn and changedSinceRefresh. Sharing a slot is enough, so an unrelated change
    // can also cause a reparse.
    for (int i = 0; i < 128; i++) {
      if (dependsOn.get(i) && changedSinceRefresh.get(i)) {
        reparse();
        break;
      }
    }
    // The change set is cleared even when no reparse happened, so changes already seen do not
    // trigger again later.
    changedSinceRefresh = new BloomFilter();
    // propagatedChangeSinceActivation is reset only on the last refresh, so the next edit after
    // reactivation notifies the other panels again.
    if (isLast) {
      propagatedChangeSinceActivation = false;
    }
    LayoutPanel.thePanel = oldPanel;
  }

  void refreshSelection() {
    selectionChanged(contentPane.getSelection());
  }

  /**
   * Re-reads the JSP from disk as UTF-8. It returns true immediately while a rename is in progress
   * and always returns true otherwise; any read or parse failure becomes an IOException naming the
   * file without its extension.
   */
  public boolean reload() throws IOException {
    if (doingRename) {
      return true;
    }
    LayoutPanel oldPanel = thePanel;
    loading = true;
    LayoutPanel.thePanel = this;
    if (frame != null) {
      // clear the property table first
      PropertyTable.thePropertyTable.clear();
    }
    boolean unchanged;

    try {
      StringBuilder buffer = new StringBuilder(50000);

      File file = new File(path);
      FileInputStream stream = new FileInputStream(file);
      BufferedInputStream bufferedStream = new BufferedInputStream(stream);
      Reader reader = new InputStreamReader(bufferedStream, "UTF8");

      char[] arr = new char[BUFFER_SIZE];
      int count;
      while ((count = reader.read(arr)) != -1) {
        for (int i = 0; i < count; i++) {
          char c = arr[i];
          // Control characters below 0x1f are dropped, apart from newline and tab, so carriage
          // returns are removed. Character 0x1f itself is kept.
          if (c >= 0x001f || c == '\n' || c == '\t') {
            buffer.append(c);
          }
        }
      }
      reader.close();
      String newText = buffer.toString();
      // A text identical to the current one skips setText, so dependsOn and loadTime stay as they
      // were.
      if (hasText && newText.equals(getText())) {
        // nothing to do
        unchanged = true;
      } else {
        // Dependencies are rebuilt from scratch by the new parse.
        dependsOn = new BloomFilter();
        unchanged = setText(buffer.toString());
        loadTime = file.lastModified();
      }
    } catch (Throwable e) {
      UDebug.log(e);
      final int i = path.lastIndexOf('.');
      String base = i == -1 ? path : path.substring(0, i);
      throw new IOException("There was an error parsing the JSP for " + base);
    }
    // Sizing runs only when the text is unchanged or when setText returned true.
    if (unchanged) {
      findTopLevelComponent();
      Dimension preferredSize = contentPane.getPreferredSize();
      // Types 0 and 47 fit the pane to the top-level component. Type 17 keeps the pane's preferred
      // size, and any other type uses the component bounds plus 50.
      if (type != 0 && type != 47) {
        if (type != 17) {
          Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
          preferredSize.width = bounds.width + 50;
          preferredSize.height = bounds.height + 50;
        }
      } else if (topLevelComponent != contentPane) {
        // Fit the content pane around the top-level component, leaving a fixed margin
        Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
        int margin = 12;
        // The pane is reshaped only when its size differs from bounds plus the 12-pixel margin.
        // Its preferred size then reports the bare bounds without the margin.
        if (preferredSize.width != bounds.width + margin || preferredSize.height != bounds.height + margin) {
          contentPane.doReshapeUnconditional(contentPane, 0, 0,
            bounds.width - preferredSize.width + margin,
            bounds.height - preferredSize.height + margin);
          ((Grabber) contentPane.getParent()).setSize(bounds.width + margin, bounds.height + margin);
        }
        preferredSize.width = bounds.width;
        preferredSize.height = bounds.height;
        contentPane.setBackground(BACKGROUND);
        contentPane.setBorder(null);
      }

      NXJAttributeSet mySet = getAttributes(contentPane);
      // For forms, any FORM_WIDTH or FORM_HEIGHT already set takes precedence and is copied into
      // fieldwidth and fieldheight. For other layouts, fieldwidth and fieldheight lead and are
      // copied into the FORM attributes.
      if (isForm) {
        Object s = mySet.getAttribute(XAttribute.FORM_WIDTH);
        Object t = mySet.getAttribute(XAttribute.FORM_HEIGHT);
        if (s == null) {
          s = Integer.toString(preferredSize.width);
          mySet.addAttribute(XAttribute.FORM_WIDTH, s);
        }
        mySet.addAttribute("fieldwidth", s);
        if (t == null) {
          t = Integer.toString(preferredSize.height);
          mySet.addAttribute(XAttribute.FORM_HEIGHT, t);
        }
        mySet.addAttribute("fieldheight", t);
      } else {
        if (!mySet.isDefined("fieldwidth")) {
          mySet.addAttribute("fieldwidth", Integer.toString(preferredSize.width));
        } else {
          mySet.addAttribute(XAttribute.FORM_WIDTH, mySet.getAttribute("fieldwidth"));
        }
        if (!mySet.isDefined("fieldheight")) {
          mySet.addAttribute("fieldheight", Integer.toString(preferredSize.height));
        } else {
          mySet.addAttribute(XAttribute.FORM_HEIGHT, mySet.getAttribute("fieldheight"));
        }
      }
    }

    loading = false;

    if (unchanged && frame != null) {
      contentPane.deselectAll();
      contentPane.select(topLevelComponent);
    }

    // Loading from disk starts a new edit history and leaves nothing to save.
    undoLog.clear();
    if (saveAction != null) {
      saveAction.setEnabled(false);
    }
    hasText = true;
    LayoutPanel.thePanel = oldPanel;
    return true;
  }

  private Reader openStyleSheet(String styleSheetName) throws IOException {
    InputStream stream;
    if (styleSheetName.toLowerCase().startsWith("http://")) {
      stream = new URL(styleSheetName).openStream();
    } else {
      boolean isExternal = styleSheetName.startsWith("*");
      if (isExternal) {
        styleSheetName = styleSheetName.substring(1);
      }
      String fileName = Browser.getSourcePrefix(15) + "/" + TagManager.getLocalizedURL(styleSheetName);
      String absolutePath = Project.currentProject.getAbsolutePath(fileName);
      stream = new FileInputStream(absolutePath);
    }
    return new InputStreamReader(stream);
  }

  /**
   * Only components whose SRC or WALLPAPER value is in the given set are refreshed. A wallpaper
   * whose icon is null is left as it was.
   */
  public void reloadIcons(Set set) {
    for (Iterator iter = componentAttributes.keySet().iterator(); iter.hasNext();) {
      JComponent component = (JComponent) iter.next();
      AttributeSet attributes = getAttributes(component);
      String value = (String) attributes.getAttribute(HTML.Attribute.SRC);
      String value2 = (String) attributes.getAttribute(XAttribute.WALLPAPER);
      if (value != null && set.contains(value)) {
        if (component instanceof HTMLLink) {
          setImageFromSourceAttribute((JLabel) component, value, null, "images/link.gif");
        } else if (component instanceof ImageObject) {
          setImageFromSourceAttribute((JLabel) component, value, "images/image.gif", null);
        }
      }
      if (value2 != null && set.contains(value2)) {
        ImageIcon icon = getIcon(value2);
        if (component instanceof TablePanel && icon != null) {
          ((TablePanel) component).setWallpaper(icon);
        } else if (component instanceof TableCellPanel && icon != null) {
          ((TableCellPanel) component).setWallpaper(icon);
        } else {
          if (component instanceof ContentPane && icon != null) {
            ((ContentPane) component).setWallpaper(icon);
          }
        }
      }
    }
    repaint();
  }

  public void reloadStyles() {
    LayoutPanel oldPanel = thePanel;
    loading = true;
    LayoutPanel.thePanel = this;
    reparse();
    LayoutPanel.thePanel = oldPanel;
    loading = false;
  }

  /**
   * For a JList, and for a JTextArea that is not an UnstyledTextPane, the attributes are stored on
   * the grandparent container, so that is the entry removed. Removal then recurses into the
   * children of container types.
   */
  void removeAttributes(JComponent component) {
    Container f;
    if (component instanceof JList || (component instanceof JTextArea && !(component instanceof UnstyledTextPane))) {
      f = component.getParent().getParent();
    } else {
      f = component;
    }
    NXJAttributeSet attributes = (NXJAttributeSet) componentAttributes.remove(f);
    if (attributes != null && attributes.isDefined(XAttribute.UID)) {
      String uid = (String) attributes.getAttribute(XAttribute.UID);
      uidsToComponents.remove(uid);
    }
    if (attributes != null && attributes.isDefined(XAttribute.KEY)) {
      String key = (String) attributes.getAttribute(XAttribute.KEY);
      if (key != null) {
        String fieldName = parseFieldKey(key);
        // The field stays in formInfo while the other view still shows a component with the same
        // name.
        if (otherView == null || otherView.namesToComponents.get(fieldName) == null) {
          // Only remove the field when the other view no longer has it
          formInfo.removeField(key);
        }
        removeComponentFromNameTable(key);

      }
      String kind = (String) attributes.getAttribute(XAttribute.KIND);
      // Removing a data region clears every reference to its display name in the three data-view
      // attributes and records each clearing in the undo log. The key set is copied first because
      // setComponentAttribute may modify componentAttributes during the loop.
      if (kind != null && kind.equals("data_region")) {
        Set set = new HashSet();
        set.addAll(componentAttributes.keySet());
        String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        for (Iterator iter = set.iterator(); iter.hasNext();) {
          Component children = (Component) iter.next();
          AttributeSet a = getAttributes((JComponent) children);
          Object value = a.getAttribute(XAttribute.COMMAND_DATA_VIEW);
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, XAttribute.COMMAND_DATA_VIEW, "");
            undoLog.changeAttribute((JComponent) children, XAttribute.COMMAND_DATA_VIEW, name);
          }
          value = a.getAttribute("nxj_dblclick_dv");
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, "nxj_dblclick_dv", "");
            undoLog.changeAttribute((JComponent) children, "nxj_dblclick_dv", name);
          }
          value = a.getAttribute("nxj_tabselect_dv");
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, "nxj_tabselect_dv", "");
            undoLog.changeAttribute((JComponent) children, "nxj_tabselect_dv", name);
          }
        }
      }
    }
    populatePropertyPanelComboBox();
    if (component instanceof Grabber ||
      component instanceof TableCellPanel ||
      component instanceof TablePanel ||
      component instanceof BasePanel ||
      component instanceof Notebook ||
      component instanceof RepeatingAreaGrid) {
      Component[] children = component.getComponents();
      for (int i = 0; i < children.length; i++) {
        removeAttributes((JComponent) children[i]);
      }
    }
  }

  void renameComponentInOutline(JComponent component, String oldKey, String newKey) {
    if (isForm) {
      OutlineTree.theTree.renameField(component, oldKey, newKey);
    }
  }

  /**
   * Both paths are mapped to their ".jsp" form. A path without a '.' makes substring throw.
   */
  public static void renameFile(String oldPath, String newPath) {
    oldPath = oldPath.replace('\\', '/');
    newPath = newPath.replace('\\', '/');
    int i = oldPath.lastIndexOf('.');
    oldPath = oldPath.substring(0, i) + ".jsp";
    i = newPath.lastIndexOf('.');
    newPath = newPath.substring(0, i) + ".jsp";
    theCache.rename(oldPath, newPath);
  }

  /**
   * Rewrites the JSP for oldPath while baseClassToRename and newClassName are set, so that getText
   * can emit the new class name. The statics and thePanel are always restored in the finally
   * block. Errors are only logged, and a null writer on close is swallowed by the catch.
   */
  public static void renameReferences(Project project, String oldPath, String oldFullClassName, String newFullClassName) {
    Writer writer = null;
    LayoutPanel save = thePanel;

    baseClassToRename = oldFullClassName;
    newClassName = newFullClassName;

    try {
      boolean alreadyInMemory = isInCache(oldPath);
      String path = project.getAbsolutePath(oldPath);
      int i = path.lastIndexOf('.');
      String base = path.substring(0, i);
      path = base + ".jsp";

      LayoutPanel panel = getFromCache(oldPath);
      String newAbsolutePath = Project.currentProject.getAbsolutePath(newFullClassName);
      if (alreadyInMemory) {
        // Reparse the in-memory layout before writing it out
        panel.reparse();
      }

      // dependsOn points to the new name
      panel.dependsOn.set(newAbsolutePath.replace('\\', '/'));

      if (panel.frame != null) {
        // The panel is being displayed; write out a fresh copy loaded from disk instead
        panel = new LayoutPanel(panel.path, panel.formInfo, null, new HashMap(), null, true, false, panel.type, false);
        panel.dependsOn.set(newAbsolutePath.replace('\\', '/'));
      }

      File file = new File(path);
      FileOutputStream fileOut = new FileOutputStream(file);
      BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
      writer = new OutputStreamWriter(bufferedOut, "UTF8");
      String text = panel.getText();

      writer.write(text);
    } catch (Exception e) {
      UDebug.log(e);
    } finally {
      baseClassToRename = null;
      newClassName = null;
      thePanel = save;
      try {
        writer.close();
      } catch (Throwable t) {
      }
    }
  }

  private void removeComponentFromNameTable(String oldKey) {
    String fieldName = parseFieldKey(oldKey);
    namesToComponents.remove(fieldName);
  }

  public void removeFromCache() {
    theCache.lowerPriority(this);
  }

  public static void clearCache() {
    theCache.clearCache();
  }

  /**
   * Re-parses the current text while keeping the selection, by field name, and the selected tab of
   * each Notebook, since setText rebuilds all components. Must be called with this panel as
   * thePanel.
   */
  boolean reparse() {
    UDebug.NXJAssert(this == thePanel);

    loading = true;

    // remember the selection by name
    HashSet selectedNames = new HashSet();
    Set selectedComponents = new HashSet();
    selectedComponents.addAll(contentPane.getSelection());

    if (frame != null) {
      // clear the property table first
      PropertyTable.thePropertyTable.clear();
    }
    HashMap notebookIndexer = new HashMap();
    contentPane.deselectAll();
    for (Iterator iter1 = namesToComponents.keySet().iterator(); iter1.hasNext();) {
      String name = (String) iter1.next();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (selectedComponents.contains(component)) {
        selectedNames.add(name);
      }
      if (component instanceof Notebook) {
        Notebook n = (Notebook) component;
        notebookIndexer.put(name, new Integer(n.getSelectedIndex()));
      }
    }
    // Names and tab indexes must be captured before this call; the old component objects do not
    // survive it.
    boolean result = setText(getText());

    findTopLevelComponent();

    if (frame != null) {
      PropertyTable.thePropertyTable.clear();
    }
    boolean restoredSelection = false;
    for (Iterator iter2 = selectedNames.iterator(); iter2.hasNext();) {
      String name = (String) iter2.next();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (component != null) {
        contentPane.select(component);
        restoredSelection = true;
      }
    }
    for (Iterator iterator = notebookIndexer.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String name = entry.getKey().toString();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (component != null) {
        if (component instanceof Notebook) {
          Notebook pane = (Notebook) component;
          int index = ((Integer) entry.getValue()).intValue();
          pane.setSelectedIndex(index);
        }
      }
    }

    // When no previously selected name survives, the top-level component is selected instead.
    if (!restoredSelection) {
      contentPane.select(topLevelComponent);
    }

    NXJAttributeSet mySet = getAttributes(contentPane);

    if (isForm) {
      int width = -1;
      int height = -1;
      int delta = 0;
      if (type != 0 && type != 47) {
        if (type != 17) {
          Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
          width = bounds.width + 50;
          height = bounds.height + 50;
        }
      } else if (topLevelComponent != contentPane) {
        // Fit the content pane around the top-level component, leaving a fixed margin
        Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
        width = bounds.width;
        height = bounds.height;
        delta = 12;
        contentPane.setBackground(BACKGROUND);
        contentPane.setBorder(null);
      }

      // The FORM attributes and pane size are updated only for types that produced bounds. Type 17
      // keeps its existing attributes, which are then copied to the field and display sizes.
      if (width != -1) {
        Dimension dim = contentPane.getSize();
        mySet.addAttribute(XAttribute.FORM_WIDTH, Integer.toString(width));
        mySet.addAttribute(XAttribute.FORM_HEIGHT, Integer.toString(height));
        if (dim.width != width + delta || dim.height != height + delta) {
          contentPane.doReshapeUnconditional(contentPane, 0, 0, width - dim.width + delta, height - dim.height + delta);
        }
      }

      Object o1 = mySet.getAttribute(XAttribute.FORM_WIDTH);
      Object o2 = mySet.getAttribute(XAttribute.FORM_HEIGHT);
      if (o1 != null) {
        mySet.addAttribute("fieldwidth", o1);
        mySet.addAttribute("displaywidth", o1);
      }
      if (o2 != null) {
        mySet.addAttribute("fieldheight", o2);
        mySet.addAttribute("displayheight", o2);
      }

    } else {
      Dimension preferredSize = contentPane.getPreferredSize();
      mySet.addAttribute("fieldwidth", Integer.toString(preferredSize.width));
      mySet.addAttribute("fieldheight", Integer.toString(preferredSize.height));
    }
    loading = false;

    return result;
  }

    /**
     * Copies an attribute change on a component inside an instance into the surrounding instance's
     * attributes, so the override is kept with the instance rather than the inner component.
     * Nothing is recorded while loading, so reading a saved layout back in does not record every
     * attribute as an override.
     */
    void saveAttributeInInstance(JComponent component, Object attributeName, Object value)
    {
        if (loading)
            return;

        NXJAttributeSet attributes = getAttributes(component);
        JComponent instance = getSurroundingInstance(component);
        if (instance != null && instance != component)
        {
            NXJAttributeSet instanceAttributes = getAttributes(instance);
            String id = (String)attributes.getAttribute(XAttribute.UID);
            String name = attributeName.toString();
            if (name.startsWith("border-"))
                name = name.replace('-', '_');
            // Override keys are "<uid>-<name>", e.g. uid "f3" with "border-color" becomes
            // "f3-border_color". Border names have their hyphens changed to underscores so the
            // only hyphen left in the key is the one after the uid.
            String key = id + "-" + name;
            // A null value removes the override. Colors are stored in their string form.
            if (value == null)
                instanceAttributes.removeAttribute(key);
            else if (value instanceof Color)
                instanceAttributes.addAttribute(key, ColorChooser.colorToString((Color)value));
            else
                instanceAttributes.addAttribute(key, value);
        }
        else if (instance == component)
        {
            NXJAttributeSet instanceAttributes = getAttributes(instance);
            if (attributeName == "fieldwidth")
                instanceAttributes.addAttribute("instancewidth", value);
            else if (attributeName == "fieldheight")
                instanceAttributes.addAttribute("instanceheight", value);
        }
    }

    /**
     * Walks the whole tree and stores the command names from the outline on data regions,
     * fieldsets, notebooks and the top-level component. Notebook tab contents are visited through
     * getComponentAt as well as through the children loop below.
     */
    private void saveCommandNames(JComponent component)
    {
        if (component instanceof Notebook)
        {
            JTabbedPane jtp = (JTabbedPane)component;
            for (int i = 0, count = jtp.getTabCount(); i < count; i++)
                saveCommandNames((JComponent)jtp.getComponentAt(i));
        }

        if (hasAttributes(component))
        {
            NXJAttributeSet attributes = getAttributes(component);
            Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
            String kind = (String)attributes.getAttribute(XAttribute.KIND);

            if ((tag == HTML.Tag.DIV && "data_region".equals(kind)) || tag.equals(HTMLParser.FIELDSET_TAG) ||
                    component == topLevelComponent || component instanceof Notebook)
            {
                String commandNames = OutlineTree.theTree.getCommandNames(component);
                attributes.addAttribute(XAttribute.COMMANDS, commandNames);
            }
        }

        Component[] components = component.getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof JComponent)
                saveCommandNames((JComponent)components[i]);
    }

    /**
     * The outline is brought up to date first, because the command names are read from it.
     * thePanel is put back afterwards in case the outline refresh changed it.
     */
    public void saveCommandNames()
    {
        if (this != thePanel)
            UDebug.log("in LayoutPanelsaveCommandNames this = " + path + " " + " thePanel "+thePanel.path);
        
        LayoutPanel oldPanel = thePanel;
        OutlineTree.theTree.ensureUpToDate(false);
        saveCommandNames(topLevelComponent);
        thePanel = oldPanel;
    }

    /**
     * thePanel is pointed at this panel while the order is computed, since the helpers may use
     * thePanel. It is restored afterwards so that the caller's current panel is unchanged.
     */
    public void saveFieldOrder()
    {
        LayoutPanel oldPanel = thePanel;
        thePanel = this;

        NXJAttributeSet attributes = getAttributes(topLevelComponent);

        // A panel with no stored order falls back to the default order, so weights are still
        // assigned.
        String order = attributes.isDefined(XAttribute.FIELD_ORDER) ?
            getWeightedFieldOrder() : getDefaultWeightedFieldOrder();

        assignNonInheritedFieldOrderWeights(order);

        // Without compiler reuse, the stored order is rewritten to hold only the keys that resolve
        // to fields on this panel. Keys that don't resolve are dropped.
        if (!Project.currentProject.isCompilerReuseEnabled())
        {
            //redo the field order string, keeping only the keys of fields on this panel
            StringBuilder buffer = new StringBuilder(order.length());
            StringTokenizer st = new StringTokenizer(order, "?");
            while (st.hasMoreTokens())
            {
                String key = st.nextToken();
                JComponent component = getNamedComponent(parseFieldKey(key));
                if (component == null || !PropertyTable.isField(component))
                    continue;

                buffer.append(key);
                buffer.append("?");
            }

            order = buffer.toString();
            attributes.addAttribute(XAttribute.FIELD_ORDER, order);
        }

        thePanel = oldPanel;
    }

    /**
     * The "?"-separated keys are resolved to components in order. A key that doesn't resolve
     * leaves a null entry, which the weighting skips.
     */
    void assignAllFieldOrderWeights(String order)
    {
        StringTokenizer st = new StringTokenizer(order, "?");
        int nTokens = st.countTokens();
        JComponent[] fields = new JComponent[nTokens];
        for (int i = 0; i < nTokens; i++)
            fields[i] = getNamedComponent(parseFieldKey(st.nextToken()));
        recurseAssignAllWeights(topLevelComponent, fields, 0);
    }

    /**
     * Gives every field in fieldOrder a fresh, evenly spaced weight, nested by container. On each
     * level the weights start at 99 and go up by 100 (99, 199, 299, ...).
     */
    int recurseAssignAllWeights(JComponent component, JComponent[] fieldOrder, int fieldIndex)
    {
        int oldWeight = -1;
        int increment = 100;
        boolean first = true;
        for (int i = fieldIndex; i < fieldOrder.length; i++)
        {
            JComponent field = fieldOrder[i];
            if (field == null)
                continue;

            // The field lies outside this container, so this level is done. It returns i - 1 so
            // that the caller's i++ resumes at this same field.
            if (!isComponentChildOf(field, component))
                return i - 1;

            String currentWeight = (String)getAttributes(field).getAttribute(XAttribute.FIELD_WEIGHT);
            int weight = -1;
            try
            {
                weight = Integer.parseInt(currentWeight);
            }
            catch (Exception x) { }
            int newWeight = oldWeight + increment;
            // Only writes the weight when it changes, which avoids needless attribute updates.
            if (newWeight != weight)
                setComponentAttribute(field, XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
            oldWeight = newWeight;

            // A non-field entry is taken to be a container. Its following entries are weighted as
            // its children, and i skips past the ones that were handled.
            if (!PropertyTable.isField(field) && i < fieldOrder.length - 1)
                i = recurseAssignAllWeights(field, fieldOrder, i + 1);
        }
        // Reaching the end of the array means every remaining entry was consumed.
        return fieldOrder.length - 1;
    }

    void assignNonInheritedFieldOrderWeights(String order)
    {
        StringTokenizer st = new StringTokenizer(order, "?");
        int nTokens = st.countTokens();
        JComponent[] fields = new JComponent[nTokens];
        for (int i = 0; i < nTokens; i++)
            fields[i] = getNamedComponent(parseFieldKey(st.nextToken()));
        recurseAssignWeights(topLevelComponent, fields, 0);
    }

    /**
     * Like recurseAssignAllWeights, but inherited subcomponents keep their weights, and the new
     * weights are fitted between them. The inherited weights then stay valid in the base class's
     * order.
     */
    int recurseAssignWeights(JComponent component, JComponent[] fieldOrder, int fieldIndex)
    {
        int oldWeight = -1;
        int increment = 100;
        boolean first = true;
        Component[] components = component.getComponents();
        // These are the direct children on this level, unwrapped from any Grabber. Only an
        // inherited field among them can act as the upper bound for spreading.
        HashSet componentSet = new HashSet();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JComponent)
            {
                JComponent current = (JComponent)components[i];
                if (current instanceof Grabber)
                    current = ((Grabber)current).getComponent();
                if (current == null)
                    continue;
                componentSet.add(current);
            }
        }
        
        for (int i = fieldIndex; i < fieldOrder.length; i++)
        {
            JComponent field = fieldOrder[i];
            if (field == null)
                continue;

            // Leaving this container ends the level. The returned i - 1 makes the caller's loop
            // continue at this field.
            if (!isComponentChildOf(field, component))
                return i - 1;

            NXJAttributeSet attributes = getAttributes(field);
            if (!isInheritedSubcomponent(field))
            {
                // In each run of non-inherited fields after an inherited one, the first field sets
                // the increment for the whole run.
                if (first)
                {
                    //spread the new weights evenly up to the next inherited field on this level
                    increment = 100;
                    int maxWeight = oldWeight;
                    for (int j = i + 1; j < fieldOrder.length; j++)
                    {
                        JComponent next = fieldOrder[j];
                        
                        if (isInheritedSubcomponent(next) && componentSet.contains(next))
                        {
                            String currentWeight = (String)getAttributes(next).getAttribute(XAttribute.FIELD_WEIGHT);
                            try
                            {
                                maxWeight = Integer.parseInt(currentWeight);
                                // Divides the gap to the next inherited field evenly. For example,
                                // oldWeight 199 and an inherited field two entries ahead (j = i +
                                // 2) with weight 500 give 301/3 = 100, so this run gets 299 and
                                // 399, which stay below 500. If no inherited field follows, the
                                // increment stays 100.
                                increment = Math.abs(maxWeight - oldWeight)/(j - i + 1);
                                break;
                            }
                            catch (Exception x) { }
                        }
                    }
                    first = false;
                }
                int newWeight = oldWeight + increment;
                attributes.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
                oldWeight = newWeight;
            }
            else
            {
                // An inherited field keeps its weight and becomes the base for the next run. The
                // next non-inherited field then recomputes the increment.
                first = true;
                String currentWeight = (String)attributes.getAttribute(XAttribute.FIELD_WEIGHT);
                try
                {
                    oldWeight = Integer.parseInt(currentWeight);
                }
                catch (Exception x) { }
            }

            if (!PropertyTable.isField(field) && i < fieldOrder.length - 1)
                i = recurseAssignWeights(field, fieldOrder, i + 1);
        }
        return fieldOrder.length - 1;
    }

    /**
     * Walks up from the child's parent, stopping at topLevelComponent. Because of that, a
     * component passed as parent is only found when it lies below the top level. Every component
     * counts as a child of topLevelComponent.
     */
    boolean isComponentChildOf(JComponent child, JComponent parent)
    {
        //find out if parent is above child in the component hierarchy
        for (JComponent c = (JComponent)child.getParent(); c != topLevelComponent; c = (JComponent)c.getParent())
            if (c == parent)
                return true;
        if (parent == topLevelComponent)
            return true;
        return false;
    }

    //-----------------------------
    void selectionChanged(Set selection)
    {
        boolean pasteEnabled;
        boolean copyCutEnabled;
        boolean canCopyCutDelete;
        boolean hasInheritedComponents;
        JComponent selectedComponent;
        int selectionSize = selection.size();
        if (selectionSize == 0)
        {
            canCopyCutDelete = false;
            selectedComponent = null;
            pasteEnabled = false;
        }
        else if (selectionSize > 1)
        {
            canCopyCutDelete = true;
            selectedComponent = null;
            pasteEnabled = false;
        }
        else
        {
            selectedComponent = (JComponent)selection.toArray()[0];
            if (selectedComponent != topLevelComponent)
                selectComponentInOutline(selectedComponent);
            // The top level and bare table cells can't be copied, cut or deleted.
            canCopyCutDelete = selectedComponent != topLevelComponent && !(selectedComponent instanceof TableCellPanel);
            pasteEnabled = canInsertComponents(selectedComponent);
        }

        hasInheritedComponents = false;
        Iterator iterator = selection.iterator();
        while (iterator.hasNext())
        {
            JComponent component = (JComponent)iterator.next();
            if (isInheritedSubcomponent(component))
            {
                hasInheritedComponents = true;
                break;
            }
        }

        boolean openBaseEnabled = selectedComponent != null && (isInstance(selectedComponent) || hasInheritedComponents);

        openBaseClassAction.setEnabled(openBaseEnabled);
        // Inherited components belong to the base class, so any inherited member in the selection
        // disables copy, cut, delete and paste into it.
        copyCutEnabled = canCopyCutDelete && !hasInheritedComponents;

        copyAction.setEnabled(copyCutEnabled);
        cutAction.setEnabled(canCopyCutDelete && editable && htmlValid && !hasInheritedComponents);
        deleteAction.setEnabled(canCopyCutDelete && editable && htmlValid && !hasInheritedComponents);

        // Pasting onto the top level depends on the panel type. isContainer must have an entry for
        // every type value, or the lookup fails.
        if (selectedComponent == topLevelComponent)
            pasteAction.setEnabled(isContainer[type]);
        else
            pasteAction.setEnabled(!hasInheritedComponents);

        editTextAction.setEnabled(selectedComponent != null &&
                (selectedComponent instanceof TextPane || selectedComponent instanceof Label || selectedComponent instanceof UnstyledTextPane) &&
                editable &&
                htmlValid);
        setDBWizardStateInternal(selection);

        selectContainerEnabled:
        {
            selectContainerAction.setEnabled(!selection.contains(topLevelComponent));
        }

        setTableActionsEnabledState:
        {
            // While a table selection is being made, the table state is left alone so that the row
            // or column just selected is not cleared.
            if (selectingTable)
                break setTableActionsEnabledState;
            if (selectedTable != null)
            {
                // The old table's highlight is cleared before a new table is looked up, so only
                // one table shows a selection.
                selectedTable.clearSelection();
                rowOrColumnSelected = false;
            }
            selectedTable = findTable(selection);
            if (selectedTable == null)
            {
                selectTableAction.setEnabled(false);
                selectRowAction.setEnabled(false);
                selectCellAction.setEnabled(false);
                selectColumnAction.setEnabled(false);
                splitCellHorizontallyAction.setEnabled(false);
                splitCellVerticallyAction.setEnabled(false);
                mergeCellsAction.setEnabled(false);
                insertRowAction.setEnabled(false);
                insertColumnAction.setEnabled(false);
                addRowAfterAction.setEnabled(false);
                addColumnAfterAction.setEnabled(false);
                removeRowAction.setEnabled(false);
                removeColumnAction.setEnabled(false);
                break setTableActionsEnabledState;
            }
            boolean inRepeatingTable = selectedTable.isInRepeatingArea();
            selectedTableRow = selectedTable.getRow(selection);
            selectedTableCol = selectedTable.getColumn(selection);
            selectTableAction.setEnabled(true);
            // A row or column of -1 means the selection doesn't pin one down, so the matching
            // select action stays off.
            selectRowAction.setEnabled(selectedTableRow != -1 && selectedTable.isRowSelectable(selectedTableRow));
            selectCellAction.setEnabled(selectedTableCol != -1 && selectedTableRow != -1 && selectedTable.isRowSelectable(selectedTableRow));
            selectColumnAction.setEnabled(selectedTableCol != -1);
            mergeCellsAction.setEnabled(selectedTable.canMergeCells(selection) && editable && htmlValid && !hasInheritedComponents);
            boolean singleGenericComponentSelected = selectionSize == 1 && selection.toArray()[0] instanceof TableCellPanel && editable && htmlValid;

            int numRows = selectedTable.getRowCount();
            int numColumns = selectedTable.getColumnCount();

            splitCellHorizontallyAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            splitCellVerticallyAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            insertRowAction.setEnabled(singleGenericComponentSelected && !inRepeatingTable && !hasInheritedComponents);
            insertColumnAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            addRowAfterAction.setEnabled(singleGenericComponentSelected && !inRepeatingTable && !hasInheritedComponents);
            addColumnAfterAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            // Removing a row or column needs at least two, so a table never loses its last one.
            // Rows are never inserted, added or removed in a repeating table.
            removeRowAction.setEnabled(singleGenericComponentSelected && numRows > 1 && !inRepeatingTable && !hasInheritedComponents);
            removeColumnAction.setEnabled(singleGenericComponentSelected && numColumns > 1 && !hasInheritedComponents);
        }

        insertComponentAction.setEnabled(pasteEnabled && Project.currentProject.reuseEnabled);

        if (selection.size() == 1)
        {
            JComponent component = (JComponent)selection.toArray()[0];
            // Moving a tab works on the page's Grabber inside the Notebook. Left and right apply
            // to ordinary tabs, and up and down apply to elevator-style notebooks. The first and
            // last positions can't move further out.
            if (selectedComponent instanceof NotebookPage)
            {
                Grabber grabber = (Grabber)component.getParent();
                if ((JComponent)grabber.getParent() instanceof Notebook)
                {
                    Notebook tabs = (Notebook)grabber.getParent();
                    int numTabs = tabs.getComponentCount();
                    int pos = tabs.indexOfComponent(grabber);
                    boolean isElevator = tabs.isElevator();
                    moveTabLeftAction.setEnabled(pos != 0 && !isElevator);
                    moveTabRightAction.setEnabled(pos != numTabs - 1 && !isElevator);
                    moveTabUpAction.setEnabled(pos != 0 && isElevator);
                    moveTabDownAction.setEnabled(pos != numTabs - 1 && isElevator);
                }
                else
                {
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                }
            }
            else if (selectedComponent instanceof Notebook)
            {
                Notebook tabs = (Notebook)selectedComponent;
                if (tabs.isElevator())
                {
                    int numTabs = tabs.getComponentCount();
                    int pos = tabs.getSelectedIndex();
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                    moveTabUpAction.setEnabled(pos != 0);
                    moveTabDownAction.setEnabled(pos != numTabs - 1);
                }
                else
                {
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                    moveTabUpAction.setEnabled(false);
                    moveTabDownAction.setEnabled(false);
                }
            }
            else
            {
                moveTabLeftAction.setEnabled(false);
                moveTabRightAction.setEnabled(false);
                moveTabUpAction.setEnabled(false);
                moveTabDownAction.setEnabled(false);
            }
        }
        else
        {
            moveTabLeftAction.setEnabled(false);
            moveTabRightAction.setEnabled(false);
            moveTabUpAction.setEnabled(false);
            moveTabDownAction.setEnabled(false);
        }

        boolean alignEnabled = false;
        boolean spacingEnabled = false;
        // Alignment needs every selected component to sit directly in a DivPanel. Spacing also
        // needs them all in the same table, and equal spacing needs at least three components.
        if (selection.size() >= 2)
        {
            //if all the components are inside panel-containing cells, then the alignment menus are enabled.
            //if they also share the same container, then the spacing menus are enabled
            boolean allInDivPanels = true;
            HashSet tables = new HashSet();
            iterator = selection.iterator();
            while (iterator.hasNext())
            {
                selectedComponent = (JComponent)iterator.next();
                Component comp = selectedComponent.getParent();
                if (!(comp instanceof DivPanel))
                {
                    allInDivPanels = false;
                    break;
                }
                tables.add(comp.getParent());
            }
            alignEnabled = allInDivPanels;
            spacingEnabled = allInDivPanels && tables.size() == 1;
        }

        alignLeftAction.setEnabled(alignEnabled);
        alignRightAction.setEnabled(alignEnabled);
        alignTopAction.setEnabled(alignEnabled);
        alignBottomAction.setEnabled(alignEnabled);
        increaseSpacingAction.setEnabled(spacingEnabled);
        decreaseSpacingAction.setEnabled(spacingEnabled);
        equalSpacingAction.setEnabled(spacingEnabled && selection.size() > 2);

        //here's where we deal with the change to field-type menu items
        String firstCommand = null;
        boolean changeTypesDiffer = false;
        boolean selectionIsRepeating = false;
        boolean changeEnabled = false;
        boolean selectionAllButtons = false;
        actionToEnable:
        {
            if (selectionSize == 0)
                break actionToEnable;
            
            if (!editable || !htmlValid)
                break actionToEnable;
            changeEnabled = true;
            selectionAllButtons = true;

            for (Iterator i = selection.iterator(); i.hasNext(); )
            {
                JComponent f = (JComponent)i.next();
                NXJAttributeSet a = getAttributes(f);
                // The component counts as repeating if its grandparent is a RepeatingAreaGrid. A
                // repeating selection only allows the change commands listed in
                // gridChangeCommands.
                selectionIsRepeating |= (((Component)f).getParent().getParent() instanceof RepeatingAreaGrid);
                Object tag = a.getAttribute(StyleConstants.NameAttribute);
                String type = (String)a.getAttribute(HTML.Attribute.TYPE);
                boolean inputTypeButton = tag == HTML.Tag.INPUT && (("button".equals(type)) || ("image".equals(type)));
                
                changeEnabled &= PropertyTable.isField(a);
                selectionAllButtons &= inputTypeButton;
                String currentCommand;
                // The first matching class wins, so the order matters. For example, a JLabel only
                // counts as an image button when its type is "image". Anything unmatched is
                // treated as a text area.
                if (f instanceof JCheckBox)
                    currentCommand = IDE.CHANGE_TO_CHECKBOX_ACTION;
                else if (f instanceof JButton)
                    currentCommand = IDE.CHANGE_TO_BUTTON_ACTION;
                else if (f instanceof JLabel && "image".equals(type))
                    currentCommand = IDE.CHANGE_TO_IMAGE_BUTTON_ACTION;
                else if (f instanceof JComboBox)
                    currentCommand = IDE.CHANGE_TO_DROPDOWN_ACTION;
                else if (f instanceof DatePicker)
                    currentCommand = IDE.CHANGE_TO_DATEPICKER_ACTION;
                else if (f instanceof DialogField)
                    currentCommand = IDE.CHANGE_TO_DIALOGFIELD_ACTION;
                else if (f instanceof RichTextField)
                    currentCommand = IDE.CHANGE_TO_RICHTEXT_ACTION;
                else if (tag == HTML.Tag.SELECT)
                    currentCommand = IDE.CHANGE_TO_LISTBOX_ACTION;
                else if (f instanceof RadioGroup)
                     currentCommand = IDE.CHANGE_TO_RADIO_GROUP_ACTION;
                else if (f instanceof JTextField)
                    currentCommand = IDE.CHANGE_TO_TEXTFIELD_ACTION;
                else 
                    currentCommand = IDE.CHANGE_TO_TEXTAREA_ACTION;
                    
                // firstCommand ends as the shared current type. changeTypesDiffer is set once two
                // selected components differ.
                if (firstCommand == null)
                    firstCommand = currentCommand;
                else if (!firstCommand.equals(currentCommand))
                    changeTypesDiffer = true;
                else
                    firstCommand = currentCommand;
            }
        }

        for (Iterator i = delegates.keySet().iterator(); i.hasNext(); )
        {
            String key = (String)i.next();
            AbstractAction a = (AbstractAction)delegates.get(key);
            if (a instanceof ChangeAction)
            {
                ChangeAction change = (ChangeAction)a;
                String type = change.getType();
                String name = change.getName();
                // The change-type actions are off for the top level, inherited components and
                // instances. When every selected component already has a given type, the action
                // for that type is off, since changing to it would do nothing.
                if (selectedComponent == topLevelComponent || isInheritedSubcomponent(selectedComponent) || isInstance(selectedComponent)) 
                    a.setEnabled(false);
                else if (!key.equals(firstCommand) || changeTypesDiffer)
                {
                    if (selectionIsRepeating && !gridChangeCommands.contains(name))
                        a.setEnabled(false);
                    else if (type != null && (type.equals("button") || type.equals("image")))
                        a.setEnabled(selectionAllButtons);
                    else
                        a.setEnabled(changeEnabled);
                }
                else
                    a.setEnabled(false);
            }
        }

        IDE.theFrame.setChangeMenuEnabled(selectionAllButtons || changeEnabled);

        IDE.theFrame.setAlignAndSpacingMenusEnabled(selectionSize > 1);

        PropertyPanel.thePropertyPanel.setComboBoxSelection(selection);
    }

    void selectComponentInOutline(JComponent component)
    {
        if (frame == null || !isForm)
            return;
        OutlineTree.theTree.selectField(component);
    }

    //----------------------------------------------------------------------------------------

    void setClipboardContents(String s)
    {
        StringSelection guts = new StringSelection(s);
        clipboard.setContents(guts, this);
        clipboardContents = guts;
    }

	public static void setDBWizardState() {
		if (thePanel != null) {
			Set selection = thePanel.contentPane.getSelection();
			thePanel.setDBWizardStateInternal(selection);
		}
	}

	private void setDBWizardStateInternal(Set selection) {
		// The wizards depend on exactly one selected component; with zero or several selected, the
		// database wizard is disabled and the activity wizard keeps its state.
		if (selection.size() == 1) {
			JComponent c = (JComponent) selection.toArray()[0];
			AttributeSet atts = getAttributes(c);
			JComponent region = PropertyTable.getDataRegion(c);
			atts.getAttribute(StyleConstants.NameAttribute);
			String kind = (String) atts.getAttribute(XAttribute.KIND);
			// The wizard may be placed on the content pane, on the top level component when type
			// is 0 or 47, or inside a data region, group box or notebook page.
			boolean okPlace = c == contentPane ||
			    (c == topLevelComponent && type == 0) ||
			    (c == topLevelComponent && type == 47) ||
			   "data_region".equals(kind) || "group_box".equals(kind) || "notebook_page".equals(kind);
			// For type 47 on the content pane only the activity wizard applies, and it also needs
			// a current project with at least one process.
			if ((type == 47) && (c == contentPane)) {
				dbWizardAction.setEnabled(false);
				activityWizardAction.setEnabled(okPlace && editable && htmlValid && Project.currentProject != null && Project.currentProject.getAllProcesses(true).length != 0);
			} else {
				dbWizardAction.setEnabled(okPlace && editable && htmlValid && !containsRepeatingArea(region));
			}
		} else {
			dbWizardAction.setEnabled(false);
		}
	}

	void setDefaultBorder(Class cls, Border bdr) {
		if (bdr != null) {
			classToDefaultBorder.put(cls, bdr);		
		}
	}
	
	void setLoading(boolean b) {
		loading = b;
	}
	
	public void setOtherView(LayoutPanel layoutPanel) {
		otherView = layoutPanel;
	}

	public void setPath(String s) {
		path = s;
	}
	
	/**
	 * Any previous selection is cleared first, so the top level component ends up as the only
	 * selection. It is only reselected while the HTML is valid.
	 */
	public void selectForm() {
		if (frame != null) {
			PropertyTable.thePropertyTable.clear();
		}
		contentPane.deselectAll();
		if (htmlValid && ((topLevelComponent != null))) {
			contentPane.select(topLevelComponent);
		}
	}

    /**
     * The row and column are stored before the action runs, because the action is invoked with a
     * null event and has no other source for the target cell.
     */
    void selectTableColumn(TablePanel table, int row, int col) {
		selectedTable = table;
		selectedTableCol = col;
		selectedTableRow = row;
		selectColumnAction.actionPerformed(null);

	}

	void selectTableRow(TablePanel table, int row, int col) {
		selectedTable = table;
		selectedTableRow=row;
		selectedTableCol=col;
		selectRowAction.actionPerformed(null);
	}

	void setAttributesFromWidth(JComponent comp, int w) {

		NXJAttributeSet atts = getAttributes(comp);
		Object name = atts.getAttribute(StyleConstants.NameAttribute);
		if (name == HTML.Tag.TEXTAREA) {
			JScrollPane sp = (JScrollPane)comp;
			NXJTextArea tc = (NXJTextArea)sp.getViewport().getComponent(0);
			int cw = tc.doGetColumnWidth();
			Rectangle vpbb = sp.getViewportBorderBounds();
			int sb = sp.getBounds().width - vpbb.width;
			// Columns are the width left after the scroll pane's border and bars, divided by the
			// character width, and at least 1; e.g. w=200, sb=20, cw=9 gives 20 columns.
			int cols = Math.max(1, (w - sb) / cw);
			atts.addAttribute(HTML.Attribute.COLS, Integer.toString(cols));
			tc.setColumns(cols);
		} else if (name == HTML.Tag.HR) {
			atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
		} else if (name == HTML.Tag.A) {
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
		} else if (comp instanceof ImageObject) {
			ImageObject ipc = (ImageObject)comp;
			// The explicit width attributes are written only when the width differs from the
			// image's natural width; the image is resized either way.
			if (ipc.getUnscaledSize().width != w) {
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
				atts.addAttribute(XAttribute.IMAGE_WIDTH, Integer.toString(w));
			}
			ipc.setWidth(w);
		} else if (name == HTML.Tag.INPUT) {
			String type = (String)atts.getAttribute(HTML.Attribute.TYPE);
			if (type == null || type.equals("text")) {
				SizeableTextField wtc = (SizeableTextField)comp;
				int sz = wtc.getSizeFromWidth(w);
				atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(sz));
				wtc.setSize(sz);
			} else if (type.equals("password")) {
				SizeablePasswordField wpc = (SizeablePasswordField)comp;
				int sz = wpc.getSizeFromWidth(w);
				atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(sz));
				wpc.setSize(sz);
			}
		} else if (comp instanceof RepeatingAreaPanel) {
			JComponent tc = comp;
			// The new size is stored only when a TablePanel sits above the repeating area before
			// this panel is reached; otherwise nothing changes.
			while (tc != null && tc != this && !(tc instanceof TablePanel)) {
				tc = (JComponent)tc.getParent();
			}
			if (tc instanceof TablePanel) {
				TablePanel tp = (TablePanel)tc;
				atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
				setComponentAttributes(comp, atts);
				tp.resizeToPreferredSize();
				contentPane.doLayout();
			}
		}

	}

	void setAttributesFromHeight(JComponent comp, int h) {
		NXJAttributeSet atts = getAttributes(comp);
		// Handled differently depending on the component.
		Object name = atts.getAttribute(StyleConstants.NameAttribute);
		if (name == HTML.Tag.TEXTAREA) {
			JScrollPane sp = (JScrollPane)comp;
			NXJTextArea tc = (NXJTextArea)sp.getViewport().getComponent(0);
			int rh = tc.doGetRowHeight();
			Rectangle vpbb = sp.getViewportBorderBounds();
			int sb = sp.getBounds().height - vpbb.height;
			// Rows follow the same rule as columns: height minus the scroll pane chrome, divided
			// by row height, at least 1.
			int rows = Math.max(1, (h - sb) / rh);
			atts.addAttribute(HTML.Attribute.ROWS, Integer.toString(rows));
			tc.setRows(rows);
		} else if (name == HTML.Tag.A) {
			atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
		} else if (comp instanceof ImageObject) {
			ImageObject ipc = (ImageObject)comp;
			if (ipc.getUnscaledSize().height != h) {
				atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
				atts.addAttribute(XAttribute.IMAGE_HEIGHT, Integer.toString(h));
			}
			ipc.setHeight(h);
		} else if (name == HTML.Tag.SELECT && (comp instanceof JList)) {
			// A list's size is taken as one row per 8 pixels of height, e.g. 64 pixels gives size
			// 8.
			atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(h / 8));
		} else if (comp instanceof RepeatingAreaPanel) {
			JComponent tc = comp;
			while (tc != null && tc != this && !(tc instanceof TablePanel)) {
				tc = (JComponent)tc.getParent();
			}
			if (tc instanceof TablePanel) {
				TablePanel tp = (TablePanel)tc;
				atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
				setComponentAttributes(comp, atts);
				tp.resizeToPreferredSize();
				contentPane.doLayout();
			}
		}
				
	}

	void setComponentAttribute(JComponent comp, Object key, Object value) {
		NXJAttributeSet atts = getAttributes(comp);
		Object oldValue = atts.getAttribute(key);
		String oldName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
		// No changes.
		if (value == null && oldValue == null) {
			return;
		}
		// Set to the same, already defined value.
		if (value != null && value.equals(oldValue) && atts.isDefined(key)) {
			// There is an exception to this.  If we are dealing with a localized attribute, then we'll try to
			// affect the global attribute again.
			
			if (!TagManager.isLocalizedAttribute(comp, key)) {
				return;
			}
		}
		
		// If we are editing an inherited subcomponent, then we'll save off the
		// setting in the instance.
		if (isInheritedSubcomponent(comp)) {
			saveAttributeInInstance(comp, key, value);
		 }

		// If this is going to resize a table cell we need to handle.
		if (comp instanceof TableCellPanel && key == HTML.Attribute.WIDTH) {
			TableCellPanel tcp = (TableCellPanel)comp;
			TablePanel tp = (TablePanel)tcp.getParent();
			int w = 0;
			try {
				w = Integer.parseInt((String)value);
			} catch (Exception e) {
				UDebug.log(e);
				return;
			}
			tp.setCellWidth(tcp, w);
			return;
		} else if (comp instanceof TableCellPanel && key == HTML.Attribute.HEIGHT) {
			TableCellPanel tcp = (TableCellPanel)comp;
			TablePanel tp = (TablePanel)tcp.getParent();
			int h = 0;
			try {
				h = Integer.parseInt((String)value);
			} catch (Exception e) {
				UDebug.log(e);
				return;
			}
			tp.setCellHeight(tcp, h);
			return;
		}
		
		// The display keys are compared with == against string literals, so only interned keys
		// such as other literals match; a key built at runtime with the same text falls through to
		// the generic add/remove path below.
		if (value == null && (key == "displaywidth" || key == "displayheight")) {
			// Use inherited value
			value = (String)atts.getInheritedAttributes().getAttribute(key);
		}

		// A width change first reshapes by the pixel difference between old and new value, then
		// stores the text and derives tag attributes from the new pixels. The last reshape flag is
		// false for percentage values, which end with "%".
		if (key == "displaywidth" && value != null) {
			int newVal = diplayMeasurementToPixels(comp, "displaywidth", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displaywidth", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, 0, 0, newVal - oldVal, 0, false, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			setAttributesFromWidth(comp, newVal);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displayheight" && value != null) {
			int newVal = diplayMeasurementToPixels(comp, "displayheight", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displayheight", (String)oldValue);
			// Height passes true before the percentage flag, where width passes false; the first
			// three numbers are the x, y and width deltas and stay zero here.
			contentPane.doReshapeUnconditional(comp, 0, 0, 0, newVal - oldVal, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			setAttributesFromHeight(comp, newVal);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displaytop") {
			int newVal = diplayMeasurementToPixels(comp, "displaytop", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displaytop", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, 0, newVal - oldVal, 0, 0, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		} else if (key == "displayleft") {
			int newVal = diplayMeasurementToPixels(comp, "displayleft", (String)value);
			int oldVal = diplayMeasurementToPixels(comp, "displayleft", (String)oldValue);
			contentPane.doReshapeUnconditional(comp, newVal - oldVal, 0, 0, 0, true, !((String)value).endsWith("%"));
			atts.addAttribute(key, value);
			propagateToClones(comp, atts, false);
			setModified();
			return;
		}


		// An empty string counts as clearing the attribute, the same as null.
		if (value == null || value.equals("")) { 
			atts.removeAttribute(key);
		} else {
			atts.addAttribute(key, value);
		}
		if (key == HTML.Attribute.SIZE && (comp instanceof SizeableTextField)) {
			// Carry the size over into the field width.
			try {
				// The field width is the size in columns times the column width of a fresh
				// SizeableTextField, e.g. size 10 with a 7 pixel column gives "70". A size that
				// does not parse is ignored and no field width is written.
				atts.addAttribute("fieldwidth", Integer.toString(Integer.parseInt((String)value) * (new SizeableTextField()).getColWidth()) );
			} catch (Exception e) {}
		}
		if (key == XAttribute.DISPLAY_NAME &&
			HTML.Tag.DIV == atts.getAttribute(StyleConstants.NameAttribute) &&
			"data_region".equals(atts.getAttribute(XAttribute.KIND))) {
			// Renaming a data region
			ArrayList list = new ArrayList();
			PropertyTable.getDataRegions(topLevelComponent, list, false);
			int cnt = list.size();
			for (int i = 0; i < cnt; i++) {
				JComponent sub = (JComponent)list.get(i);
				NXJAttributeSet satts = getAttributes(sub);
				String master = (String)satts.getAttribute(XAttribute.MASTER_REGION);
				if (master != null && master.equals(oldName)) {
					satts.addAttribute(XAttribute.MASTER_REGION, value);
				}
			}
		}
		// If this key is a field name, then we need to fix the definition combo in the property panel.
		if (FormInfo.isPartOfFieldKey(key)) {
			// The field name is read before and after fieldRenamed so the matching token in the
			// semicolon-separated field order can be swapped, e.g. "a;b;c" with b renamed to x
			// becomes "a;x;c". If there is no order yet, an empty string is stored.
			Object fldKey = HTMLParser.getAttributeForKey(atts.getAttribute(StyleConstants.NameAttribute));
			String oldFldName = (String)atts.getAttribute(fldKey);
			fieldRenamed(comp);
			populatePropertyPanelComboBox();

			// Find if there is a field order attribute and modify it.
			String newFldName = (String)atts.getAttribute(fldKey);

			NXJAttributeSet ratts = getAttributes(contentPane);
			StringBuilder newFldOrder = new StringBuilder();
			boolean first = true;
			XAttribute key1 = characterMode ? XAttribute.CHARACTER_FIELD_ORDER : XAttribute.FIELD_ORDER;
			String fo = (String)ratts.getAttribute(key1);
			if (fo != null) {
				StringTokenizer tk = new StringTokenizer(fo, ";");
				while (tk.hasMoreTokens()) {
					String tkStr = tk.nextToken();
					if (tkStr.equals(oldFldName)) {
						tkStr = newFldName;
					}
					if (!first) {
						newFldOrder.append(";");
					}
					first = false;
					newFldOrder.append(tkStr);
				}
			}
			ratts.addAttribute(key1, newFldOrder.toString());
			String kind = (String)atts.getAttribute(XAttribute.KIND);
			if (kind != null && kind.equals("data_region")) {
				// Renamed a data region, so we need to check and change any dependents.
				Set subs = new HashSet();
				// The keys are copied first because the recursive setComponentAttribute calls
				// below may change the component map during iteration.
				subs.addAll(componentAttributes.keySet());
				String newName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
				// Go through and fix up data view reference from another region, dblclick references from a button,
				// and outer scope bindings from other regions.
				for (Iterator it = subs.iterator() ; it.hasNext() ; ) {
					JComponent sub = (JComponent)it.next();
					AttributeSet satts = getAttributes(sub);
					Object dataView = satts.getAttribute(XAttribute.COMMAND_DATA_VIEW);
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, XAttribute.COMMAND_DATA_VIEW, newName);
					}
					dataView = satts.getAttribute("nxj_dblclick_dv");
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, "nxj_dblclick_dv", newName);
					}
					dataView = satts.getAttribute("nxj_tabselect_dv");
					if (dataView != null && oldName.equals(dataView)) {
						setComponentAttribute(sub, "nxj_tabselect_dv", newName);
					}
					// If the outer scope is the old name, then change it to the new one
					String scope = (String)satts.getAttribute(XAttribute.BINDING_OUTER);
					// Only an exact match or a prefix followed by "." is rewritten, so "Orders.id"
					// becomes "NewName.id" while "OrdersX" stays as it is.
					if (scope != null && scope.startsWith(oldName + ".")) {
						String newScope = newName + scope.substring(oldName.length());
						setComponentAttribute(sub, XAttribute.BINDING_OUTER, newScope);
					} else if (scope != null && scope.equals(oldName)) {
						setComponentAttribute(sub, XAttribute.BINDING_OUTER, newName);
					}
				}
			} // end kind is data region
		} // partOfFieldKey
		setComponentAttributes(comp, atts);
		// If this sets the find count, then refresh the occurrences property.
		if (key == XAttribute.FIND_COUNT) {
			RepeatingAreaPanel rap = PropertyTable.getRepeatingArea(comp);
			if (rap != null) {
				rap.updateOccurrencesProperty();
			}
		}
		// Update the table view
		if (comp instanceof TableCellPanel && (key == HTML.Attribute.WIDTH || key == HTML.Attribute.HEIGHT ||
		    key == HTML.Attribute.COLSPAN || key == HTML.Attribute.ROWSPAN)) {
			((TablePanel)comp.getParent()).resizeToPreferredSize();
		}
		// If this is set on a page item, move the css attribute to the blank page so it will take effect everywhere.
		
		if (key == "stylesheets" && comp != contentPane) {
			
			NXJAttributeSet ratts = getAttributes(contentPane);
			if (value == null || value.equals("")) { 
				ratts.removeAttribute(key);
			} else {
				ratts.addAttribute(key, value);
			}
		}
		// Repopulate the outline tree when a binding changes
		if (DataSourceDescriptor.isBindingAttribute(key)) {
			OutlineTree.theTree.repopulate();
		}

	}
	void setComponentAttributes(JComponent comp, NXJAttributeSet atts) {

		setComponentAttributes(comp, atts, false);

	}

    /**
     * Sets the attributes for the specified HTML component.
     *
     * @param propagate passed on to propagateToClones.
     */
    void setComponentAttributes(JComponent component,
        NXJAttributeSet attributes, boolean propagate) {
        // Any call counts as an edit, even one that only refreshes existing attributes.
        setModified();

        String cssClass = (String) attributes.getAttribute(HTML.Attribute.CLASS);
        if (cssClass != null &&
            attributes.isDefined(HTML.Attribute.CLASS)) {
            // The CSS class is stored in lower case, so later lookups do not depend on the case
            // used in the source.
            attributes.addAttribute(HTML.Attribute.CLASS, cssClass.toLowerCase());
        }

        // Colour attributes given as strings are turned into Color objects here; values that are
        // already not strings are left alone.
        for (int i = 0; i < colorAttributes.length; i++) {
            Object name = colorAttributes[i];
            if (attributes.isDefined(name)) {
                Object string = attributes.getAttribute(name);
                if (string instanceof String) {
                    attributes.addAttribute(name,
                        ColorChooser.stringToColor((String) string));
                }
            }
        }

        String displayName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
        Object nameAttribute = HTMLParser.getAttributeForKey(tag);
        String nameValue = (String) attributes.getAttribute(nameAttribute);

        // Read before the put below, so a component whose attributes are being set again is not
        // added to the name table a second time; only its first registration adds the name.
        boolean wasRegistered = (componentAttributes.get(component) != null);
        componentAttributes.put(component, attributes);

        BeanHandler.setProperties(component, attributes);

        boolean isExcluded;
        String rep = (String) attributes.getAttribute(XAttribute.REP_ROW);
        // A component with a non-empty repeating-row attribute is kept out of the uid map and the
        // name table.
        isExcluded = rep != null && rep.length() != 0;

        if (!isExcluded && attributes.isDefined(XAttribute.UID)) {

            String uid = (String) attributes.getAttribute(XAttribute.UID);
            String displayName2 =
                (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);

            uidsToComponents.put(uid, component);
        }

        if (!wasRegistered && attributes.isDefined(XAttribute.DISPLAY_NAME) &&
            displayName.indexOf("UnifyRepeatingArea") == -1) {

            if (nameValue != null && nameValue.length() != 0 && !isExcluded) {
                addComponentToNameTable(nameValue, component);
            }
            populatePropertyPanelComboBox();
        } else if (component == contentPane) {
            addComponentToNameTable(getTopLevelDisplayName(), component);
            populatePropertyPanelComboBox();
        }

        // Field attributes are updated only for names that formInfo already knows, so no new field
        // entry is created here.
        if (attributes.isDefined(nameAttribute) &&
            formInfo.getFieldAttributes(nameValue) != null) {
            formInfo.setFieldAttributes(nameValue,
                attributes.getXAttributes());
        }

        NXJAttributeSet styleAttributes = mergeStyleAttributes(component,
            attributes);

        // From here the StyleConstants values are mirrored into XAttribute keys, and each key is
        // removed when its source is undefined, so stale values do not survive a change.
        // Strikethrough takes precedence over underline for text decoration.
        if (attributes.isDefined(HTML.Attribute.CLASS)) {
            attributes.addAttribute(XAttribute.STYLE_CLASS,
                attributes.getAttribute(HTML.Attribute.CLASS));
        } else {
            attributes.removeAttribute(XAttribute.STYLE_CLASS);
        }

        if (attributes.isDefined(StyleConstants.Bold)) {
            String boldString =
                StyleConstants.isBold(attributes) ? "bold" : "normal"; //$NON-NLS-1$ //$NON-NLS-2$
            attributes.addAttribute(XAttribute.FONT_WEIGHT, boldString);
        } else {
            attributes.removeAttribute(XAttribute.FONT_WEIGHT);
        }

        if (attributes.isDefined(StyleConstants.Italic)) {
            String italicString =
                StyleConstants.isItalic(attributes) ? "italic" : "normal"; //$NON-NLS-1$ //$NON-NLS-2$
            attributes.addAttribute(XAttribute.FONT_STYLE, italicString);
        } else {
            attributes.removeAttribute(XAttribute.FONT_STYLE);
        }

        if (attributes.isDefined(StyleConstants.FontFamily)) {
            attributes.addAttribute(XAttribute.FONT_FAMILY,
                attributes.getAttribute(StyleConstants.FontFamily));
        } else {
            attributes.removeAttribute(XAttribute.FONT_FAMILY);
        }

        if (attributes.isDefined(StyleConstants.FontSize)) {
            attributes.addAttribute(XAttribute.FONT_SIZE,
                attributes.getAttribute(StyleConstants.FontSize));
        } else {
            attributes.removeAttribute(XAttribute.FONT_SIZE);
        }

        if (attributes.isDefined(StyleConstants.Background)) {
            Color color = (Color) attributes.getAttribute(StyleConstants.Background);
            String colorString = ColorChooser.colorToString(color);
            attributes.addAttribute(XAttribute.BACKGROUND_COLOR, colorString);
        } else {
            attributes.removeAttribute(XAttribute.BACKGROUND_COLOR);
        }

        if (attributes.isDefined(StyleConstants.Foreground)) {
            Color color = (Color) attributes.getAttribute(StyleConstants.Foreground);
            String colorString = ColorChooser.colorToString(color);
            attributes.addAttribute(XAttribute.FOREGROUND_COLOR, colorString);
        } else {
            attributes.removeAttribute(XAttribute.FOREGROUND_COLOR);
        }

        if (attributes.isDefined(StyleConstants.StrikeThrough)) {
            attributes.addAttribute(XAttribute.TEXT_DECORATION,
                attributes.getAttribute(StyleConstants.StrikeThrough));
        } else if (attributes.isDefined(StyleConstants.Underline)) {
            attributes.addAttribute(XAttribute.TEXT_DECORATION,
                attributes.getAttribute(StyleConstants.Underline));
        } else {
            attributes.removeAttribute(XAttribute.TEXT_DECORATION);
        }

        Object name = styleAttributes.getAttribute(StyleConstants.NameAttribute);
        if (name == null) {
            UDebug.log("no name + " + component + "\n" + attributes + "\n" + //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
                styleAttributes);
        }
        String inputType =
            (String) styleAttributes.getAttribute(HTML.Attribute.TYPE);
        String kind =
            (String) styleAttributes.getAttribute(XAttribute.KIND);

        boolean isFormControl = (name == HTML.Tag.INPUT ||
            name == HTML.Tag.TEXTAREA ||
            name == HTML.Tag.SELECT);
        boolean isLink = (name == HTML.Tag.A);

        // Start from the default font of a fresh instance of this component
        // class, and adjust its style to reflect the attributes we have
        // inherited from the enclosing content.
        Component blankComponent;

        // A fresh instance gives the font the component class starts with, so repeated calls do
        // not pile styles onto a font changed by an earlier call. If the class cannot be
        // instantiated, the component's own current font is used instead.
        try {
            blankComponent = (Component) component.getClass().newInstance();
        } catch (Throwable t) {
            blankComponent = component;
        }

        Font font = blankComponent.getFont();

        if (font != null) {

            String fontFamily = font.getFamily();
            int fontSize = font.getSize();
            int fontStyle = Font.PLAIN;

            // The ".bold" and ".italic" suffixes are stripped from the family name, because
            // boldness and italics are carried by fontStyle below; e.g. "Dialog.bold" becomes
            // "Dialog".
            if (fontFamily.toLowerCase().endsWith(".bold")) { //$NON-NLS-1$
                fontFamily = fontFamily.substring(0,
                    fontFamily.length() - ".bold".length()); //$NON-NLS-1$
            }
            if (fontFamily.toLowerCase().endsWith(".italic")) { //$NON-NLS-1$
                fontFamily = fontFamily.substring(0,
                    fontFamily.length() - ".italic".length()); //$NON-NLS-1$
            }

            // Form controls (input, textarea, select) take bold only when it is defined on the
            // element or inherited by isDefinedOrInherited; other elements also take it when it
            // merely resolves through the attribute set.
            if (StyleConstants.isBold(styleAttributes) &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.Bold) ||
                    !isFormControl)) {
                fontStyle |= Font.BOLD;
            }

            if (StyleConstants.isItalic(styleAttributes) &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.Italic) ||
                    !isFormControl)) {
                fontStyle |= Font.ITALIC;
            }

            String newFontFamily =
                (String) styleAttributes.getAttribute(StyleConstants.FontFamily);

            // If the component has inherited a font family specification from
            // some containing element, we want to use it, so long as it names
            // one of the available font families.
            if (newFontFamily != null &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.FontFamily) ||
                    !isFormControl)) {
                boolean fontTypeSet = false;
                String[] families = PropertyTable.availableFontFamilies;
                // CSS font specifications are lists of comma-delimited fonts.
                StringTokenizer strtok = new StringTokenizer(newFontFamily, ","); //$NON-NLS-1$
                // Iterate through the font family list, until one is found which
                // matches one of known availableFontFamilies.
                while (!fontTypeSet && strtok.hasMoreTokens()) {
                    String tok = strtok.nextToken().trim();
                    for (int familyItor = 0;
                         familyItor < families.length;
                         familyItor++) {
                        if (tok.equalsIgnoreCase(families[familyItor])) {
                            fontFamily = tok;
                            fontTypeSet = true;
                            break;
                        }
                    }
                }
            }

            Integer newFontSize =
                (Integer) styleAttributes.getAttribute(StyleConstants.FontSize);

            if (newFontSize != null &&
                (styleAttributes.isDefinedOrInherited(StyleConstants.FontSize) ||
                    !isFormControl)) {
                fontSize = newFontSize;
            }

            font = new Font(fontFamily, fontStyle, fontSize);
            component.setFont(font);
        }

        // Change the color of the component's background.
        Color background =
            (Color) styleAttributes.getAttribute(StyleConstants.Background);
        // A null background on the content pane means white and opaque; no other component gets a
        // default background in this branch.
        if (background == null && (component == contentPane)) {
            // The body's background defaults to white
            component.setBackground(Color.white);
            component.setOpaque(true);
        } else if (background != null &&
            (styleAttributes.isDefinedOrInherited(StyleConstants.Background) ||
                component instanceof JCheckBox || component == contentPane ||
                component instanceof NotebookPage ||
                component instanceof JButton ||
                component instanceof SizeableTextField ||
                component instanceof TablePanel ||
                component instanceof TableCellPanel ||
                component instanceof JScrollPane)) {
            component.setBackground(background);
            // A fully transparent background makes the component non-opaque, and the parent is
            // repainted so that whatever was painted behind it shows again.
            if (background.getAlpha() == 0) {
                component.setOpaque(false);
                component.getParent().repaint();
            } else {
                component.setOpaque(true);
            }
            // Buttons paint their content area on their own, so it is filled only when the
            // background is not fully transparent.
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setContentAreaFilled(
                    (background.getAlpha() != 0));
            }
        } else if (tag.equals(HTMLParser.LABEL_TAG)
            || tag.equals("TextBox")
            || tag.equals(HTMLParser.FIELDSET_TAG)
            || tag == HTML.Tag.TABLE
            || tag == HTML.Tag.TD
            || tag == HTML.Tag.A
            || tag == HTML.Tag.DIV) {
            // default for label, legend, table and any other label-like
            // elements, is for the background to be transparent.
            component.setBackground(TRANSPARENT);
            component.setOpaque(false);
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).setContentAreaFilled(false);
            }
        }

        // Change the color of the component's foreground.
        Color foreground =
            (Color) styleAttributes.getAttribute(StyleConstants.Foreground);
        if (foreground != null &&
            (styleAttributes.isDefinedOrInherited(StyleConstants.Foreground) ||
                (!isFormControl && !isLink))) {
            component.setForeground(foreground);
            if (foreground.getAlpha() == 0) {
                component.getParent().repaint();
            }
        } else if (!styleAttributes.isDefinedOrInherited(StyleConstants.Foreground)) {
            component.setForeground(component.getParent().getForeground());
        }

        // Retrieve the style of the component's border.  This and its width
        // and color are used to construct borders for components which use them.
        String borderStyle =
            (String) styleAttributes.getAttribute("border-style"); //$NON-NLS-1$

        Color borderColor =
            (Color) styleAttributes.getAttribute("border-color"); //$NON-NLS-1$

        int borderWidth = 0;
        // Tables take their width from the HTML border attribute, default 0. Other components
        // parse the "border-width" string, and a missing or non-numeric value leaves the width at
        // 0.
        if (component instanceof TablePanel) {
            borderWidth =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.BORDER,
                                                  0);
        } else {
            String borderWidthString =
                    (String) styleAttributes.getAttribute("border-width"); //$NON-NLS-1$
            try {
               borderWidth = Integer.parseInt(borderWidthString);
           } catch (Throwable t) {
           }
        }

        // Default border recorded for this component class, if any.
        Border defaultBorder = (Border) classToDefaultBorder.get(component.getClass());

        // look at parent component and determine colour

        JComponent parentComponent = (JComponent) component.getParent();
        // Walks up past transparent or non-opaque ancestors to find the colour actually seen
        // behind the component. It is compared below to decide whether a borderless text field
        // needs a dashed border to stand out.
        Color parentColor = (parentComponent == null) ? null :
            parentComponent.getBackground();
        while (TRANSPARENT.equals(parentColor) ||
            parentComponent != null && !parentComponent.isOpaque()) {
            parentComponent = (JComponent) parentComponent.getParent();
            parentColor = parentComponent.getBackground();
        }

        // Dynamic components with no visible border style get the dashed marker border. A text
        // field with border style "none" gets it too when its background is transparent or matches
        // the visible parent colour.
        if (styleAttributes.isDefinedOrInherited(XAttribute.IS_DYNAMIC) &&
            (borderStyle == null || borderStyle.length() == 0 ||
                borderStyle.equalsIgnoreCase("none"))) { //$NON-NLS-1$
            setComponentBorder(component, DASHED_BORDER);
        } else if (component instanceof SizeableTextField &&
            "none".equalsIgnoreCase(borderStyle) &&
            TRANSPARENT.equals(background)) {
            setComponentBorder(component, DASHED_BORDER);
        } else if (component instanceof SizeableTextField &&
            "none".equalsIgnoreCase(borderStyle) &&
            background != null &&
            background.equals(parentColor)) {
            setComponentBorder(component, DASHED_BORDER);
        } else if (name.equals(HTMLParser.FIELDSET_TAG)) {
            BorderedBasePanel bbp = (BorderedBasePanel) component;
            String legendVal = "";//$NON-NLS-1$
            if (styleAttributes.isDefinedOrInherited("legend")) { //$NON-NLS-1$
                legendVal = TagManager.getLocalizedString((String) styleAttributes.getAttribute("legend")); //$NON-NLS-1$
            }
            // Fieldsets default to a 1-pixel border when no width is defined or inherited. They
            // lose the border only when the style is "none" and the legend is empty.
            if (!styleAttributes.isDefinedOrInherited("border-width")) { //$NON-NLS-1$
                borderWidth = 1;
            }
            if ("none".equalsIgnoreCase(borderStyle)
                && legendVal.length() == 0) {
                bbp.setBorder(BasePanel.NONE_BORDER);
            } else {
                bbp.setTitle(legendVal, font, foreground, borderStyle, borderColor, borderWidth);
            }
        } else if (!(component instanceof DivPanel)
            && (!"none".equalsIgnoreCase(borderStyle)
            || !styleAttributes.isDefinedOrInherited("border-style"))) { //$NON-NLS-1$
            // An explicit border is built only when a non-empty style is defined or inherited, or
            // for table panels and cells. Otherwise the class default border recorded in
            // classToDefaultBorder is kept.
            if ((borderStyle != null
                && styleAttributes.isDefinedOrInherited("border-style") //$NON-NLS-1$
                && borderStyle.length() != 0)
                || component instanceof TablePanel
                || component instanceof TableCellPanel) {
                // Create a new border with the specified attributes.
                if (borderColor == null) {
                    borderColor = Color.black;
                }
                Border border;
                // A width of 0 or less falls back to the class default border, even when a style
                // is given. Solid styles keep the class default unless there is none or the
                // component is a table panel or cell.
                if (borderWidth > 0) {
                    if ("dashed".equalsIgnoreCase(borderStyle)) { //$NON-NLS-1$
                        border = new DashedBorder(borderColor, borderWidth);
                    } else if ("dotted".equalsIgnoreCase(borderStyle)) { //$NON-NLS-1$
                        border = new DottedBorder(borderColor, borderWidth);
                    } else if (defaultBorder == null
                        || component instanceof TablePanel
                        || component instanceof TableCellPanel) {
                        border = new LineBorder(borderColor, borderWidth);
                    } else {
                        border = defaultBorder;
                    }
                } else {
                    border = defaultBorder;
                }
                setComponentBorder(component, border);

            } else {
                setComponentBorder(component, defaultBorder);
            }
        } else {
            // DIV panels and components whose border style is explicitly
            // "none" get no border.
            setComponentBorder(component, null);
        }

        if (name == HTML.Tag.TEXTAREA) {
            JTextArea textArea =
                (JTextArea) ((JScrollPane) component).getViewport().getComponent(0);
            int rows =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.ROWS, 0);
            int cols =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.COLS, 0);
            textArea.setRows(rows);
            textArea.setColumns(cols);
        } else if (name == HTML.Tag.HR) {
            HorizontalRule hr = (HorizontalRule) component;
            int thickness =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, 1);
            hr.setThickness(thickness);
        } else if (component instanceof RichTextField) {
            RichTextField rtf = (RichTextField) component;

            String showToolbarStr =
                (String) attributes.getAttribute(XAttribute.SHOW_TOOLBAR);
            boolean showToolbar = "true".equalsIgnoreCase(showToolbarStr); //$NON-NLS-1$
            rtf.setShowToolbar(showToolbar);

        } else if (component instanceof SizeableList) {
            SizeableList list = (SizeableList) component;
            JScrollPane scroller = (JScrollPane) component;
            JList realList = (JList) scroller.getViewport().getComponent(0);
            int rows =
                HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, 1);
            String multSel =
                (String) attributes.getAttribute(XAttribute.ALLOW_MULTIPLE_SELECTIONS);
            realList.setVisibleRowCount(rows);
            list.setMultipleSelections("true".equalsIgnoreCase(multSel)); //$NON-NLS-1$
            if ("true".equalsIgnoreCase(multSel)) { //$NON-NLS-1$
                scroller.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                scroller.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            } else {
                scroller.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scroller.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            }

        } else if (name == HTML.Tag.TABLE) {
            TablePanel table = (TablePanel) component;
            String cellPadding =
                (String) styleAttributes.getAttribute(HTML.Attribute.CELLPADDING);
            String cellSpacing =
                (String) styleAttributes.getAttribute(HTML.Attribute.CELLSPACING);
            String wallpaperFilename =
                (String) styleAttributes.getAttribute(HTML.Attribute.BACKGROUND);
            if (wallpaperFilename != null &&
                wallpaperFilename.length() != 0) {
                table.setWallpaper(getIcon(wallpaperFilename));
            } else {
                table.setWallpaper(null);
            }
            table.setBorderWidth(borderWidth);
            table.setCellPadding(cellPadding);
            table.setCellSpacing(cellSpacing);
        } else if (name == HTML.Tag.TD) {
            TableCellPanel cell = (TableCellPanel) component;
            JComponent cellParent = (JComponent) component.getParent();
            Dimension oldSize = cell.getSize();
            Dimension newSize = cell.getPreferredSize();
            String wallpaperFilename =
                (String) styleAttributes.getAttribute(HTML.Attribute.BACKGROUND);
            // The table is resized only when the cell's preferred size has grown past its current
            // size in either dimension; shrinking cells leave the table as it is.
            if (cellParent instanceof TablePanel &&
                (newSize.width > oldSize.width ||
                    newSize.height > oldSize.height)) {
                TablePanel table = (TablePanel) cellParent;
                table.resizeToPreferredSize();
            }
            cell.setBorderWidth(borderWidth);
            if (wallpaperFilename != null &&
                wallpaperFilename.length() != 0) {
                cell.setWallpaper(getIcon(wallpaperFilename));
            } else {
                cell.setWallpaper(null);
            }
        } else if (name == HTML.Tag.A) {
            HTMLLink link = (HTMLLink) component;
            String linkText = (String) styleAttributes.getAttribute("linktext"); //$NON-NLS-1$
            String linkSrc =
                (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
            String localizedLinkText = TagManager.getLocalizedString(linkText);
            link.setText(localizedLinkText != null ? localizedLinkText : ""); //$NON-NLS-1$
            setImageFromSourceAttribute(link, linkSrc, null, "images/link.gif");//$NON-NLS-1$
        } else if (name == HTML.Tag.IMG) {
            ImageObject iconObject = (ImageObject) component;
            String iconSrc =
                (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
            if (styleAttributes.isDefinedOrInherited("fieldwidth")) { //$NON-NLS-1$
                try {
                    iconObject.setWidth(Integer.parseInt((String) styleAttributes.getAttribute("fieldwidth"))); //$NON-NLS-1$
                } catch (Exception e) { /* ignore */ }
            }
            if (styleAttributes.isDefinedOrInherited("fieldheight")) { //$NON-NLS-1$
                try {
                    iconObject.setHeight(Integer.parseInt((String) styleAttributes.getAttribute("fieldheight"))); //$NON-NLS-1$
                } catch (Exception e) { /* ignore */ }
            }

            setImageFromSourceAttribute(iconObject, iconSrc,
                "images/image.gif", null); //$NON-NLS-1$
            iconObject.setSize(iconObject.getPreferredSize());

        } else if (name == HTML.Tag.INPUT && inputType != null) {
            if (inputType.equals("submit")  ||
                inputType.equals("reset") ||
                inputType.equals("button")) { //$NON-NLS-1$
                JButton button = (JButton) component;
                String label =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                label = TagManager.getLocalizedString(label);
                // Submit and reset buttons always show the UIManager default text, replacing any
                // value attribute. Only "button" keeps the localized value.
                if (inputType.equals("submit")) { //$NON-NLS-1$
                    label = UIManager.getString("FormView.submitButtonText"); //$NON-NLS-1$
                } else if (inputType.equals("reset")) { //$NON-NLS-1$
                    label = UIManager.getString("FormView.resetButtonText"); //$NON-NLS-1$
                } else if (!inputType.equals("button")) { //$NON-NLS-1$
                    label = ""; //$NON-NLS-1$
                }
                button.setText(label);

            } else if (inputType.equals("image")) { //$NON-NLS-1$
                ImageObject iconObject = (ImageObject) component;
                String iconSrc =
                    (String) styleAttributes.getAttribute(HTML.Attribute.SRC);
                if (styleAttributes.isDefinedOrInherited("fieldwidth")) { //$NON-NLS-1$
                    try {
                        iconObject.setWidth(Integer.parseInt((String) styleAttributes.getAttribute("fieldwidth"))); //$NON-NLS-1$
                    } catch (Exception e) { /* ignore */ }
                }
                if (styleAttributes.isDefinedOrInherited("fieldheight")) { //$NON-NLS-1$
                    try {
                        iconObject.setHeight(Integer.parseInt((String) styleAttributes.getAttribute("fieldheight"))); //$NON-NLS-1$
                    } catch (Exception e) { /* ignore */ }
                }
                setImageFromSourceAttribute(iconObject, iconSrc,
                    "images/image.gif", null); //$NON-NLS-1$

            } else if (inputType.equals("checkbox") || //$NON-NLS-1$
                inputType.equals("radio")) { //$NON-NLS-1$
                JToggleButton cb = (JToggleButton) component;
                cb.setSelected(styleAttributes.getAttribute(HTML.Attribute.CHECKED) != null);

            } else if (inputType.equals("text")) { //$NON-NLS-1$
                SizeableTextField stf = (SizeableTextField) component;
                // A missing size attribute is passed on as -1.
                int size =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, -1);
                String value =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                stf.setSize(size);
                if (value != null) {
                    stf.setText(value);
                }

            } else if (inputType.equals("password")) { //$NON-NLS-1$
                SizeablePasswordField spf =
                    (SizeablePasswordField) component;
                int size =
                    HTML.getIntegerAttributeValue(styleAttributes, HTML.Attribute.SIZE, -1);
                String value =
                    (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
                spf.setSize(size);
                if (value != null) {
                    spf.setText(value);
                }
            }

        } else if (component instanceof Menu) {
            Menu menu = (Menu) component;
            String items =
                (String) styleAttributes.getAttribute(XAttribute.MENU_ITEMS);
            String styleSheet =
                (String) styleAttributes.getAttribute("menustylesheet"); //$NON-NLS-1$
            menu.setMenuItems((items != null) ? items : ""); //$NON-NLS-1$
            menu.setStyleSheet(styleSheet);

        } else if (component instanceof TreeControl) {
            TreeControl treeControl = (TreeControl) component;
            String treeNodes =
                (String) styleAttributes.getAttribute(XAttribute.TREE_NODES);
            String hideRoot =
                (String) styleAttributes.getAttribute("hideroot"); //$NON-NLS-1$
            treeControl.setNodes(treeNodes);
            treeControl.setHideRoot("true".equalsIgnoreCase(hideRoot)); //$NON-NLS-1$
        } else if (component instanceof NavigationBar) {
            NavigationBar navbar = (NavigationBar) component;
            String navType = (String) attributes.getAttribute("navigationtype"); //$NON-NLS-1$
            String nextIcon = (String) attributes.getAttribute("nexticon"); //$NON-NLS-1$
            String previcon = (String) attributes.getAttribute("previcon"); //$NON-NLS-1$
            if (navType != null) {
                navbar.setType(navType);
            }
            navbar.setNextIcon(nextIcon != null && nextIcon.length() != 0 ? getIcon(nextIcon) : null);
            navbar.setPrevIcon(previcon != null && previcon.length() != 0 ? getIcon(previcon) : null);
        } else if (component instanceof Label) {
            Label label = (Label) component;
            String labelText =
                (String) styleAttributes.getAttribute("labeltitle"); //$NON-NLS-1$
            String alignment =
                (String) styleAttributes.getAttribute("labelalign"); //$NON-NLS-1$
            int horizontalAlignment = SwingConstants.LEFT;
            if ("right".equalsIgnoreCase(alignment)) { //$NON-NLS-1$
                horizontalAlignment = SwingConstants.RIGHT;
            } else if ("center".equalsIgnoreCase(alignment)) { //$NON-NLS-1$
                horizontalAlignment = SwingConstants.CENTER;
            }
            label.setHorizontalAlignment(horizontalAlignment);
            // Text is not replaced while the label is being edited in place, so the user's edit is
            // not overwritten.
            if (!label.isEditing()) {
                labelText = TagManager.getLocalizedString(labelText);
                label.setText(labelText);
            }
            RepeatingAreaPanel.componentReshaped(label);
        } else if (component instanceof RadioGroup) {
            // Group label
            RadioGroup radioGroup = (RadioGroup) component;
            String legend =
                (String) styleAttributes.getAttribute(XAttribute.RADIO_TITLE);
            String buttons =
                (String) styleAttributes.getAttribute(XAttribute.BUTTONS);
            legend = TagManager.getLocalizedString(legend);
            buttons = TagManager.getLocalizedList(buttons);

            // An explicit border-width for the radio group defaults to 1 when it cannot be parsed.
            // With no border-style defined or inherited, the width is forced to 1 whatever was
            // given.
            if (styleAttributes.isDefinedOrInherited("border-width")) { //$NON-NLS-1$
                String borderWidthString =
                        (String) styleAttributes.getAttribute("border-width"); //$NON-NLS-1$
                borderWidth = 1;
                try {
                    borderWidth = Integer.parseInt(borderWidthString);
                } catch (Exception e) { /* ignore */ }
            }
            if (!attributes.isDefinedOrInherited("border-style")) { //$NON-NLS-1$
                borderWidth = 1;
            }
            radioGroup.setTitle(legend, font, foreground, borderStyle, borderColor, borderWidth,
                attributes.isDefinedOrInherited(StyleConstants.Foreground));
            radioGroup.setButtons(buttons);
        } else if (component instanceof Notebook) {
            Notebook notebook = (Notebook) component;
            String elevatorStr =
                (String) styleAttributes.getAttribute(XAttribute.ELEVATOR);
            boolean elevator = "true".equalsIgnoreCase(elevatorStr); //$NON-NLS-1$
            notebook.setElevator(elevator);
        } else if (component instanceof NotebookPage) {
            String titleStr =
                (String) styleAttributes.getAttribute(XAttribute.NOTEBOOK_TITLE);
            Grabber grabberContainer =
                (Grabber) component.getParent();
            if (grabberContainer != null) {
                JComponent jtpComp = (JComponent) grabberContainer.getParent();
                if (jtpComp != null && jtpComp instanceof JTabbedPane) {
                    JTabbedPane tabbedPane = (JTabbedPane) jtpComp;
                    // Keep the current selection while the page title changes.
                    JComponent lastSelectedComponent =
                        (JComponent) tabbedPane.getSelectedComponent();
                    int indexOfPage =
                        tabbedPane.indexOfComponent(grabberContainer);
                    tabbedPane.setTitleAt(indexOfPage,
                        TagManager.getLocalizedString(titleStr));
                    tabbedPane.setSelectedComponent(lastSelectedComponent);
                }
            }

        } else if (component instanceof RepeatingAreaPanel) {
            RepeatingAreaPanel repArea = (RepeatingAreaPanel) component;
            repArea.setStyle((String)
                styleAttributes.getAttribute(XAttribute.REPEAT_STYLE));
            repArea.repaint();

        } else if (component instanceof UnstyledTextPane) {
            UnstyledTextPane utp = (UnstyledTextPane) component;
            String content =
                (String) styleAttributes.getAttribute(HTML.Attribute.VALUE);
            String isHTML =
                (String) styleAttributes.getAttribute(XAttribute.ALLOW_RICH_TEXT);
            if (!utp.isEditing()) {
                utp.setValue(content, "true".equalsIgnoreCase(isHTML)); //$NON-NLS-1$
            }

        } else if (component == contentPane) {
            String backgroundFileName =
                (String) attributes.getAttribute(XAttribute.WALLPAPER);
            // An empty or missing wallpaper falls back to the default wallpaper name, and then to
            // the default wallpaper icon if that name is also empty.
            if (backgroundFileName == null || backgroundFileName.length() == 0) {
                backgroundFileName = getDefaultWallpaperName();
            }
            if (backgroundFileName != null &&
                backgroundFileName.length() != 0) {
                contentPane.setWallpaper(getIcon(backgroundFileName));
            } else {
                contentPane.setWallpaper(getDefaultWallpaper());
            }

            // For anything other than a form, record the size held in the
            // "bounds" attribute as the field width and height.
            if (!isForm) {
                Rectangle bounds =
                    (Rectangle) attributes.getAttribute("bounds"); //$NON-NLS-1$

                if (bounds != null) {
                    attributes.addAttribute("fieldwidth", Integer.toString(bounds.width));
                    attributes.addAttribute("fieldheight", Integer.toString(bounds.height));
                }
            }

            // Localization can be offered only for an editable, not yet localized file that is not
            // a tool bar.
            localized = "true".equalsIgnoreCase((String)attributes.getAttribute(XAttribute.LOCALIZED));
            localizeAction.setEnabled((editable && !localized && !isToolBar));
        }

        // Scroll panes, combo boxes and radio groups are not recursed into, because their children
        // are internal Swing parts without layout attributes of their own.
        if ((component instanceof JScrollPane) ||
            (component instanceof JComboBox) ||
            (component instanceof RadioGroup)) {
            // Ignore the actual contents of any scroll panes or combo boxes.
        } else {
            Component[] children;
            if (component instanceof RepeatingAreaPanel) {
                RepeatingAreaPanel repArea = (RepeatingAreaPanel) component;
                // Use RepeatingAreaPanel's own method of getting children.
                children = repArea.getChildren();
            } else {
                children = component.getComponents();
            }
            for (int childItor = 0; childItor < children.length; childItor++) {
                if (children[childItor] instanceof JComponent) {
                    JComponent child = (JComponent) children[childItor];
                    // Grabbers wrap the real component, so the attributes are looked up on the
                    // wrapped child.
                    if (child instanceof Grabber) {
                        child = ((Grabber) child).getComponent();
                    }
                    NXJAttributeSet childAttributes = getAttributes(child);
                    // Children with no registered attributes or no tag name are skipped. The rest
                    // are updated recursively with propagate set to true.
                    if (childAttributes == null) {
                        continue;
                    }
                    Object name2 =
                        childAttributes.getAttribute(StyleConstants.NameAttribute);
                    if (name2 == null) {
                        continue;
                    }
                    setComponentAttributes(child, childAttributes, true);
                }
            }
        }

        // The view names the kind of field for the attribute set. A date or rich-text div shows as
        // "text", and an input with no type also shows as "text".
        String view = ""; //$NON-NLS-1$
        if (tag == HTML.Tag.DIV && "date".equals(kind)) { //$NON-NLS-1$
            view = "text"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV && "dialog_field".equals(kind)) { //$NON-NLS-1$
            view = "dialog_field"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV && "rich_text".equals(kind)) { //$NON-NLS-1$
            view = "text"; //$NON-NLS-1$
        } else if (tag == HTML.Tag.DIV &&
            kind != null && kind.length() != 0) {
            view = kind;
        } else if (tag == HTML.Tag.INPUT) {
            view = inputType == null ? "text" : inputType; //$NON-NLS-1$
        } else {
            view = tag.toString();
        }
        attributes.addAttribute(XAttribute.VIEW, view);

        // Runs last, so clones receive the attribute set only after every derived attribute,
        // including the view, has been written into it.
        propagateToClones(component, attributes, propagate);
    }

    void setComponentBorder(JComponent comp, Border border)
    {
        if (comp instanceof TablePanel)
        {
            ((TablePanel)comp).setBorder(border);
            return;
        }
        else if (comp instanceof TableCellPanel)
        {
            ((TableCellPanel)comp).setBorder(border);
            return;
        }
        JComponent p = (JComponent)comp.getParent();
        comp.setBorder(border);
        if (p != null && p instanceof Grabber)
        {
            ((Grabber)p).setComponentBorder(border);
        }
    }

    void setComponentSize(JComponent comp, int width, int height)
    {
        setComponentSize(comp, width, height, true, true);
    }

    void setComponentSize(JComponent comp, int width, int height, boolean setWidth, boolean setHeight)
    {
        NXJAttributeSet atts = getAttributes(comp);
        Object type = atts.getAttribute(StyleConstants.NameAttribute);
        JComponent parent = (JComponent)comp.getParent();
        if (setWidth)
        {
            String w = Integer.toString(width);
            String dw = (String)atts.getAttribute("displaywidth");
            atts.addAttribute("fieldwidth", w);
            atts.addAttribute("displaywidth", w);
            if (isInstance(comp))
            {
                saveAttributeInInstance(comp, "fieldwidth", w);
                saveAttributeInInstance(comp, "displaywidth", w);
            }
        }
        if (setHeight)
        {
            String h = Integer.toString(height);
            atts.addAttribute("fieldheight", h);
            atts.addAttribute("displayheight", h);
            if (isInstance(comp))
            {
                saveAttributeInInstance(comp, "fieldheight", h);
                saveAttributeInInstance(comp, "displayheight", h);
            }
        }

        if (parent != null && parent instanceof DivPanel)
        {
            Rectangle r = ((DivPanel)parent).getAbsoluteBounds();
            if (r != null)
            {
                atts.addAttribute("fieldleft", Integer.toString(r.x));
                atts.addAttribute("fieldtop", Integer.toString(r.y));
            }
        }

        if (type == HTML.Tag.TEXTAREA)
        {
            JScrollPane svp = (JScrollPane)comp;
            NXJTextArea ta = (NXJTextArea)svp.getViewport().getComponent(0);

            int charH = ta.doGetRowHeight();
            int charW = ta.doGetColumnWidth();
            Rectangle r = svp.getViewportBorderBounds();
            Rectangle r1 = svp.getBounds();
            // Subtract the scroll pane's border and scrollbar overhead so only the viewport area
            // is turned into rows and columns. For example, a 200x100 pane whose viewport is
            // 180x90 leaves h = 90 - (100 - 90) is wrong; h = 100 - 10 = 90 before dividing by the
            // row height.
            int h = height - (r1.height - r.height);
            int w = width - (r1.width - r.width);
            // Rows and columns never drop below 1, so a pane dragged smaller than one character
            // still keeps a visible size.
            int rows = Math.max(1, h / charH);
            int cols = Math.max(1, w / charW);
            Dimension size = svp.getSize();
            int r1h = ta.getRows();
            int c1h = ta.getColumns();
            atts.addAttribute(HTML.Attribute.ROWS, Integer.toString(rows));
            atts.addAttribute(HTML.Attribute.COLS, Integer.toString(cols));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.HR)
        {
            atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(height));
            atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.A)
        {
            atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
            atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.IMG || comp instanceof ImageObject)
        {
            ImageObject imgobj = (ImageObject)comp;
            Dimension imgSize = imgobj.getUnscaledSize();
            String src = (String)atts.getAttribute(HTML.Attribute.SRC);
            double imgWidth = imgSize.width;
            double imgHeight = imgSize.height;
            // Aspect ratio is kept only for static image sources inside a div with a known image
            // height; dynamic "=" sources have no fixed image to take a ratio from, and a zero
            // height would make the ratio divide by zero.
            if (IDEPreferences.preserveAspectRatio && src != null && !src.startsWith("=") && height > 0 && imgHeight > 0 && parent instanceof DivPanel && (setHeight || setWidth))
            {
                DivPanel p = (DivPanel)parent;
                Rectangle r = p.getAbsoluteBounds();
                // The ratio is width over height of the unscaled image. For example, a 200x100
                // image gives 2.0, so a new height of 50 sets the width to 100.
                double ratio = (imgWidth / imgHeight);
                // Height wins when both sides change; the width is derived from it and the div
                // bounds are widened or narrowed to match.
                if (setHeight)
                {
                    width = new Double(ratio * height).intValue();
                    String s = Integer.toString(width);
                    atts.addAttribute("fieldwidth", s);
                    atts.addAttribute("displaywidth", s);
                    if (isInstance(comp))
                    {
                        saveAttributeInInstance(comp, "fieldwidth", s);
                        saveAttributeInInstance(comp, "displaywidth", s);
                    }
                    r.width = width;
                }
                else if (setWidth)
                {
                    // A width-only change derives the height. For example, a ratio of 2.0 and a
                    // width of 90 gives a height of 45.
                    height = new Double(width / ratio).intValue();
                    String s = Integer.toString(height);
                    atts.addAttribute("fieldheight", s);
                    atts.addAttribute("displayheight", s);
                    if (isInstance(comp))
                    {
                        saveAttributeInInstance(comp, "fieldheight", s);
                        saveAttributeInInstance(comp, "displayheight", s);
                    }
                    r.height = height;
                }
                // The new bounds are stored on both the component and its parent div, so the saved
                // layout and the live div agree.
                atts.addAttribute("bounds", new Rectangle(r));
                p.setBounds(r);
                NXJAttributeSet patts = getAttributes(p);
                patts.addAttribute("bounds", new Rectangle(r));
                p.validate();
            }
            // Explicit width and height attributes are written only when they differ from the
            // unscaled image size, so an image at its own size keeps no scaling attributes.
            if (imgSize.width != width)
            {
                atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
                atts.addAttribute(XAttribute.IMAGE_WIDTH, Integer.toString(width));
            }
            if (imgSize.height != height)
            {
                atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
                atts.addAttribute(XAttribute.IMAGE_HEIGHT, Integer.toString(height));
            }
            imgobj.setHeight(height);
            imgobj.setWidth(width);
        }

        else if (type == HTML.Tag.SELECT && comp instanceof JList)
        {
            // The list size is taken as one row per 8 pixels of height. For example, a height of
            // 80 gives a size of 10.
            atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(height / 8));		// TODO: pick a better heuristic!!
            setComponentAttributes(comp, atts);
        }

        else if (type == HTML.Tag.INPUT)
        {
            String itype = (String)atts.getAttribute(HTML.Attribute.TYPE);
            // Only text and password inputs map their width to a size; other input types keep
            // their size attribute and only have their attributes stored again.
            if (itype.equals("text"))
            {
                SizeableTextField ta = (SizeableTextField)comp;
                atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(ta.getSizeFromWidth(width)));
            }
            else if (itype.equals("password"))
            {
                SizeablePasswordField ta = (SizeablePasswordField)comp;
                atts.addAttribute(HTML.Attribute.SIZE, Integer.toString(ta.getSizeFromWidth(width)));
            }
            setComponentAttributes(comp, atts);
        }
        else if (comp instanceof RepeatingAreaPanel)
        {
            JComponent tablePanel = comp;
            // Walk up from the repeating area to the nearest enclosing table, stopping at this
            // panel; without a table the resize leaves the table attributes untouched.
            while (tablePanel != null && tablePanel != this && !(tablePanel instanceof TablePanel))
                tablePanel = (JComponent)tablePanel.getParent();
            // if we found a TablePanel
            if (tablePanel instanceof TablePanel)
            {
                TablePanel tp = (TablePanel)tablePanel;
                atts.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
                atts.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
                setComponentAttributes(comp, atts);
                tp.resizeToPreferredSize();
                contentPane.doLayout();
            }
        }
    }

    @Override
    public void setCursor(Cursor c)
    {
        // The cursor is pushed to the content pane and the panel only when it changes, which
        // avoids repeated cursor updates on every mouse move.
        if (cursor != c)
        {
            contentPane.setCursor(c);
            super.setCursor(c);
            cursor = c;
        }
    }

    void setDropTarget(boolean dropTarget)
    {
        this.dropTarget = dropTarget;
    }

    void setDivSize(JComponent inner)
    {
        // find the parent div
        JComponent divPanel = (JComponent)inner.getParent();
        // Climb the parent chain until a div with absolute bounds is found; each pass either
        // resizes that div, handles a table cell, or moves one level up.
        while (divPanel != null)
        {
            Rectangle parentR;
            if (divPanel instanceof DivPanel && (parentR = ((DivPanel)divPanel).getAbsoluteBounds()) != null)
            {
                NXJAttributeSet divAtts = getAttributes(divPanel);
                NXJAttributeSet focusAtts = getAttributes(inner);
                Dimension size;
                // Scroll panes other than lists are sized by their view's preferred size, so the
                // div grows to fit the whole content instead of the current viewport.
                if (inner instanceof JScrollPane && !(inner instanceof SizeableList))
                {
                    size = ((JScrollPane)inner).getViewport().getView().getPreferredSize();
                }
                else
                {
                    size = inner.getPreferredSize();
                }
                // dx and dy hold how far the div grew or shrank; they are used to widen the
                // content pane by the same amount.
                int dx = size.width - parentR.width;
                int dy = size.height - parentR.height;
                parentR.width = size.width;
                parentR.height = size.height;
                divAtts.addAttribute("bounds", parentR);
                ((DivPanel)divPanel).setSize(size);
                validate();

                String fieldw = (String)focusAtts.getAttribute("fieldwidth");
                String fieldh = (String)focusAtts.getAttribute("fieldheight");
                String w = Integer.toString(size.width);
                String h = Integer.toString(size.height);
                // Attributes are rewritten and the property table refreshed only when the size
                // really changed, which avoids needless repopulation.
                if (!w.equals(fieldw) || !h.equals(fieldh))
                {
                    focusAtts.addAttribute("fieldwidth", w);
                    focusAtts.addAttribute("fieldheight", h);
                    focusAtts.addAttribute("displaywidth", w);
                    focusAtts.addAttribute("displayheight", h);

                    // widen content pane as necessary
                    if (inner == topLevelComponent && type != 0 && type != 47)
                        contentPane.doReshapeUnconditional(contentPane, 0, 0, dx, dy);

                    if (frame != null)
                        PropertyTable.thePropertyTable.populate();		// refresh property dialog if necessary
                }
                break;
            }

            // a table cell holds a div panel child, so move up
            if (!(divPanel instanceof TableCellPanel))
            {
                // stop at contentPane
                if (inner == contentPane)
                {
                    break;
                }
                // reset all sizes unless in cell or div
                else if (divPanel instanceof Grabber && !(divPanel instanceof DivPanel))
                {
                    Dimension d = divPanel.getPreferredSize();
                    divPanel.setSize(d);
                }
                inner = divPanel;
                divPanel = (JComponent)divPanel.getParent();
            }

            // if cell, substitute inner with container, skipping over divPanel
            else
            {
                NXJAttributeSet cellAtts = getAttributes(divPanel);
                Dimension cellSize = inner.getPreferredSize();
                int cellw = HTML.getIntegerAttributeValue(cellAtts, HTML.Attribute.WIDTH, 0);
                int cellh = HTML.getIntegerAttributeValue(cellAtts, HTML.Attribute.HEIGHT, 0);
                JComponent container = (JComponent)divPanel.getParent();
                // Inside a cell the inner component is assumed to be a Grabber; any other type
                // raises a ClassCastException here.
                Grabber g = (Grabber)inner;

                JComponent comp = g.getComponent();
                NXJAttributeSet compAtts = getAttributes(comp);

                // reset fieldwidth/fieldheight to allow cell to be sized larger based on preferred size and when corners are dragged outwardly
                String fieldw = (String)compAtts.getAttribute("fieldwidth");
                String fieldh = (String)compAtts.getAttribute("fieldheight");
                String w = Integer.toString(cellSize.width);
                String h = Integer.toString(cellSize.height);
                if (!w.equals(fieldw) || !h.equals(fieldh))
                {
                    compAtts.addAttribute("fieldwidth", w);
                    compAtts.addAttribute("fieldheight", h);
                    if (frame != null)
                        PropertyTable.thePropertyTable.populate();		// refresh property dialog if necessary
                }

                // adjust table size if necessary
                if (container instanceof TablePanel && (cellw > cellSize.width || cellh > cellSize.height))
                {
                    TablePanel tableGrabber = (TablePanel)container;
                    tableGrabber.resizeToPreferredSize();
                }
                break;
            }
        }
    }

    private static void setImageFromSourceAttribute(JLabel label, String src, String pendingImage, String errorImage)
    {
        ImageIcon icon = null;

        if (src == null || src.length() == 0)
            icon = null;
        else if (src.charAt(0) == '=' || src.indexOf("<%") != -1)      // special JSP image name used to encode a dynamic name or JSP scriptlet
            icon = IconFactory.loadIcon("images/jsp.gif");
        else
            icon = getIcon(src);

        // fall back to the error image when a source was given but could not be loaded
        if (icon == null && errorImage != null && src != null && src.length() != 0)
            icon = IconFactory.loadIcon(errorImage);

        if (icon != null)
        {
            label.setIcon(icon);
        }
        else if (pendingImage == null)
        {
            label.setIcon(null);
            label.revalidate();
            label.repaint();
        }
        else
        {
            icon = IconFactory.loadIcon(pendingImage);
            label.setIcon(icon);
        }
    }

    public void setMakeCommandEnabled(boolean val)
    {
        AbstractAction makeAction = (AbstractAction)delegates.get(IDE.MAKE_FILE_ACTION);
        if (makeAction != null)
            makeAction.setEnabled(val);
    }

    /**
     * mark this file as modified if the frame is set, i.e., this is an active editor and not during load
     */

    void setModified()
    {
        // Changes made while loading or in a panel with no frame are not reported, so parsing a
        // file never marks it modified.
        if (!loading && frame != null)
        {
            saveAction.setEnabled(true);
            undoAction.setEnabled(true);
            if (frame instanceof FormInternalFrame)
                ((FormInternalFrame)frame).markWebLayoutModified();
            propagateChangeToOtherPanels();
        }
    }

    /**
     * returns true if the html was parsed successfully, else false
     */
    boolean setText(String text)
    {
        if (frame != null)
        {
            contentPane.deselectAll();
            PropertyTable.thePropertyTable.removeAll();
        }
        // thePanel is switched to this panel during parsing and restored afterwards, since parsing
        // code reads the static thePanel to find its target.
        LayoutPanel savePanel = thePanel;
        thePanel = this;
        // All component maps are cleared before parsing so stale components from the previous text
        // cannot be looked up by name or uid.
        componentAttributes.clear();
        namesToComponents.clear();
        uidsToComponents.clear();
        contentPane.removeAll();
        htmlValid = parser.parse(text, baseClassToRename, newClassName);
        revalidate();
        thePanel = savePanel;
        return htmlValid;
    }

    public void stateChanged(ChangeEvent e)
    {
        if (contentPane == null)
            return;	    // the panel may be removed while it is being disabled

        revalidate();
        theCache.raisePriority(this);
        TextPane.stopEditingCurrentTextPane();
        UnstyledTextPane.stopEditingCurrentTextPane();
        Label.stopEditingCurrentLabel();

        // remember where we left off last time on this editor
        Set focus = contentPane.getSelection();
        thePanel = this;
        activePanel = this;
        // Global actions are pointed at this panel's delegates, so menu commands act on the editor
        // that just became active.
        IDEActions.setDelegates(delegates);
        if (frame != null)
        {
            PropertyTable.thePropertyTable.setComponents(focus);
            populatePropertyPanelComboBox();
        }
        IDE.theFrame.showPropertyTable(true);
        if (isToolBar)
            IDE.theFrame.showOutline(false);
        else
            IDE.theFrame.showOutline(true);
        IDE.theFrame.showDebugger(false);
        if (IDE.theFrame.isOutlineShowing() || IDE.theFrame.isDebuggerShowing())
            IDE.theFrame.showPropertyTable();
        StyleBar.theStyleBar.setSelection(editable && htmlValid ? focus : new HashSet());
        IDE.theFrame.palette.setEnabled(editable && htmlValid);
        IDE.theFrame.palette.clearSelection();
        OutputPanel.theOutputPanel.clearPosition();
        FindDialog.clear();
        ReplaceDialog.clear();

        // keep content in sync with the html text
        if (frame instanceof FormInternalFrame)
        {
            FormInternalFrame formFrame = (FormInternalFrame)frame;
            String text = formFrame.synchFromHTMLSource();
            if (text != null)
            {
                String html = getText();
                // The dirty state is saved before reloading, because setText and the undo dialog
                // would otherwise lose whether the file had unsaved changes.
                boolean initialDirty = saveAction.isEnabled();
                // loading stays true during the reload so setModified does not mark the form
                // modified for content that merely came from the HTML source.
                loading = true;
                PropertyTable.thePropertyTable.clear();
                if (!setText(text))		// syntax error, offer to undo the changes
                {
                    // A result of 0 is the Yes answer, which restores the previous HTML; No leaves
                    // the content pane disabled with the invalid text.
                    if (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("UndoHtmlEditorChanges"), IDEMsg.getMessage("UndoChanges"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == 0)
                    {
                        setText(html);
                        saveAction.setEnabled(initialDirty);
                        formFrame.markWebLayoutModified();
                    }
                    else
                    {
                        disableContentPane();
                    }
                }
                findTopLevelComponent();
                contentPane.select(topLevelComponent);
                loading = false;
                focus = null;	// keep selectionChanged from starting to edit the reloaded content
            }
        }

        if (focus != null)
            selectionChanged(focus);
        pasteNearMouse = false;
        refreshDependencies(true);
        contentPane.requestFocus();
    }

    void undo()
    {
        boolean dirty = undoLog.undo();
        undoAction.setEnabled(dirty);
        // Form frames decide their own modified state, because the layout is only one part of a
        // form; other frames take the undo log's dirty flag directly.
        if (frame != null && frame instanceof FormInternalFrame)
            ((FormInternalFrame)frame).checkModified();
        else
            saveAction.setEnabled(dirty);
    }

    /**
     * Loads the layout derived from the given path, rewrites its dynamic expressions to refer to
     * <form> and writes the layout back.
     */

    public static void upgradeDynamicExpressions(String path) throws IOException
    {
        // The path must contain a dot; the .jsp and .fx files are taken from the same base name.
        // For example, "a/b.jsp" gives "a/b.fx".
        String p = path.substring(0, path.lastIndexOf("."));
        String jspPath = p + ".jsp";
        String fjPath = p + ".fj";
        String fxPath = p + ".fx";
        FormInfo fi = new FormInfo(fxPath);
        boolean isForm = true;
        try
        {
            fi.load();
        }
        catch (Exception ex)
        {
            fi = new FormInfo("");
            isForm = false;
        }
        LayoutPanel layoutPanel = new LayoutPanel(jspPath, fi, null, new HashMap(), null, isForm, false, 0);
        layoutPanel.upgradeDynamicExpressions();

        fi.store();
        Writer w = null;
        BufferedOutputStream bos = null;
        String text = layoutPanel.getText();

        // The form info is stored once to its own file and once under the given path before the
        // layout text is written.
        fi.store(path);

        File file = new File(layoutPanel.path);
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            w = new OutputStreamWriter(bos, "UTF8");
            w.write(text);
        }
        finally
        {
            // Close errors are ignored so a failure while writing is the exception that reaches
            // the caller.
            try
            {
                w.close();
                bos.close();
            }
            catch (Throwable ex2)
            {
            }
        }

        // The temporary panel is removed from the cache so it does not stay behind as an open
        // editor.
        layoutPanel.removeFromCache();
    }

    /**
     * Rewrites the dynamic expressions of all components to refer to <form>.
     */
    public void upgradeDynamicExpressions() throws IOException
    {
        for (JComponent comp : (Set<JComponent>)componentAttributes.keySet())
        {
            NXJAttributeSet atts = getAttributes(comp);
            Enumeration names = atts.getAttributeNames();
            HashSet dynamicNames = new HashSet();
            while (names.hasMoreElements())
            {
                Object name = names.nextElement();
                Object value = atts.getAttribute(name);
                if (value instanceof String)
                {
                    String s = (String)value;
                    // Dynamic values are collected first and rewritten after the loop, so
                    // attributes are not changed while their names are being enumerated.
                    if (s.startsWith("="))
                    {
                        dynamicNames.add(name);
                        continue;
                    }
                    // data view references become <form>
                    if (s.length() > 0 && (name.equals(XAttribute.COMMAND_DATA_VIEW) || name.equals("nxj_dblclick_dv") || name.equals("nxj_tabselect_dv")) && !s.equals("<form>") && !s.equals("<parent>"))
                    {
                        String command = (String)atts.getAttribute(XAttribute.COMMAND);
                        // Built-in data view commands are qualified with the old data view name
                        // before the reference is replaced by <form>, so the command keeps
                        // pointing at the same view.
                        if (builtInDataViewCommands.contains(command))
                        {
                            String qualified = s + "." + command;
                            atts.addAttribute(XAttribute.COMMAND, qualified);
                        }
                        atts.addAttribute(name, "<form>");
                    }
                }
            }
            // prefix simple dynamic names with <form>:
            for (Object name : dynamicNames)
            {
                String value = (String)atts.getAttribute(name);
                if (value != null)
                {
                    // Only simple names are prefixed; values already holding ':', '.', '/' or '\\'
                    // are treated as qualified and left as they are. For example, "=total" becomes
                    // "=<form>:total".
                    if (value.startsWith("=") && value.indexOf(':') == -1 && value.indexOf('.') == -1 && value.indexOf('/') == -1 && value.indexOf('\\') == -1)
                    {
                        // The "=&" form keeps its ampersand, so "=&x" becomes "=&<form>:x".
                        if (value.startsWith("=&"))
                        {
                            atts.addAttribute(name, "=&<form>:" + value.substring(2));
                            continue;
                        }
                        atts.addAttribute(name, "=<form>:" + value.substring(1));
                    }
                }
            }
        }
    }

    /**
     * Rewrites the script file derived from the given path for nested containers.
     */

    public static void upgradeToNestedContainers(String jspPath) throws IOException
    {
        String p = jspPath.substring(0, jspPath.lastIndexOf("."));
        String jspPath2 = p + ".jsp";
        String fjPath2 = p + ".fj";
        String fxPath2 = p + ".fx";

        FormInfo fi = new FormInfo(fxPath2);
        boolean isForm = true;
        try
        {
            fi.load();
        }
        catch (Exception ex)
        {
            fi = new FormInfo("");
            isForm = false;
        }

        EditorPanel ep = new EditorPanel(fjPath2, null, new HashMap(), false, true);
        // The layout panel is built with the editor panel, so the outline is filled before the
        // script is parsed and rewritten.
        LayoutPanel body = new LayoutPanel(jspPath2, fi, null, new HashMap(), ep, isForm, false, 0);
        ep.populateOutline();
        ep.parse();

        HashMap<String, String> map = new HashMap();
        Writer w = null;
        try
        {
            // rewrite the fj file
            w = new OutputStreamWriter(new FileOutputStream(fjPath2), "UTF8");
            w.write(OutlineTree.theTree.getScriptBeforeForm());
            String superClass = "";
            String rootName = "";
            // The rewrite starts at depth 0 from the content pane with an empty superclass and
            // root name.
            body.upgradeToNestedContainers(body.contentPane, w, 0, superClass, rootName);
            w.write(OutlineTree.theTree.getScriptAfterForm());
        }
        catch (Throwable e)
        {
            // Any failure while writing becomes an IOException carrying the original message.
            throw new IOException(e.getMessage());
        }
        finally
        {
            try
            {
                w.close();
            }
            catch (Throwable ex)
            {
            }
        }

        // In the IDE an open editor for the file is only marked up to date; the cached panel is
        // removed only when no editor holds it or in command line mode.
        if (!IDE.commandLineMode) // must not destroy underlying editpanel unless command line!!
        {
            InternalFrame frame = IDE.theFrame.findEditorForFile(jspPath);
            if (frame != null)
                frame.markUpToDate();
            else
                body.removeFromCache();
        }
        else
            body.removeFromCache();
    }

    /**
        Updates the names of the subcomponents inherited from the base class. The current names
        are stored in the uid-to-name map of the region, and every component whose name differs
        from the one previously stored is renamed in the outline.
    */
    void updateNamesForInheritedSubcomponents(JComponent matchingRegionComponent) {
        //  Loading the base class panel may replace thePanel, so it is saved here and restored.
        LayoutPanel swapPanel = thePanel;
        try {
            NXJAttributeSet tracker = getAttributes(matchingRegionComponent);
            String className = (String) tracker.getAttribute(XAttribute.BASE_CLASS);
            LayoutPanel baseClassPanel = getFromCache(className);
            // Loading the base class panel through the cache may replace thePanel, so it is put
            // back right away and again in the finally block; the rest of this method, and
            // validateTree, rely on it.
            thePanel = swapPanel;
            //  Grab the uidToName map.
            String existingMap = (String) tracker.getAttribute(XAttribute.UID_TO_NAME);
            if (existingMap == null) {
                existingMap = "";
            }
            //  For each uid of the base class panel, look up the component in this panel and
            //  record its current name. Components that are missing or have no name are skipped.
            HashMap parentMap = new HashMap();
            StringBuilder newMap = new StringBuilder();
            // The keys come from the base class panel, but each component is looked up in this
            // panel's own uid map, so only uids both panels share can produce an entry.
            for (String thisUID : (Set<String>)baseClassPanel.uidsToComponents.keySet()) {
                JComponent compFromParent = (JComponent) uidsToComponents.get(thisUID);
                String compFromParentsName = (String) getAttributes(compFromParent).
                    getAttribute(XAttribute.DISPLAY_NAME);
                if ((compFromParent != null) && (compFromParentsName != null)) {
                    parentMap.put(thisUID, compFromParentsName);
                    // The separator goes only between pairs, so two entries give
                    // "u1=Alpha;u2=Beta", with no leading or trailing semicolon.
                    if (newMap.length() != 0) {
                        newMap.append(";");
                    }
                    newMap.append(thisUID);
                    newMap.append("=");
                    newMap.append(compFromParentsName);
                }
            }
            // The new map replaces the stored one before the old one is walked; the old text
            // survives only in existingMap, which the loop below reads.
            tracker.addAttribute(XAttribute.UID_TO_NAME, newMap.toString());
            //  Now walk the existing map. Look for names that differ from the current version.
            StringTokenizer iter = new StringTokenizer(existingMap, ";");
            while (iter.hasMoreTokens()) {
                String thisPair = iter.nextToken();
                //  Parse the pair as uid=oldname
                int firstEqual = thisPair.indexOf('=');
                // A pair such as "u1=Alpha" splits at the first '=' into uid "u1" and old name
                // "Alpha"; any later '=' stays in the name.
                String uid = thisPair.substring(0, firstEqual);
                String oldName = thisPair.substring(firstEqual + 1);
                //  Get the current name.
                String newName = (String) parentMap.get(uid);
                // Uids that vanished from the base class or kept the same name are left alone.
                if ((newName != null) && (!newName.equals(oldName))) {
                    //  Update this name in the outline tree and the internal store.
                    JComponent thisComponent = (JComponent) uidsToComponents.get(uid);
                    NXJAttributeSet attributes = getAttributes(thisComponent);
                    UDebug.NXJAssert(thisComponent != null);
                    // The old name is put back first so the outline rename finds the entry under
                    // its old name; the new name is stored right after.
                    attributes.addAttribute(XAttribute.DISPLAY_NAME, oldName);
                    renameComponentInOutline(thisComponent, oldName, newName);
                    attributes.addAttribute(XAttribute.DISPLAY_NAME, newName);
                }
            }
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorRenamingFields"));
        }
        finally {
            thePanel = swapPanel;
        }
    }

    /**
        Writes the script of the component and, recursively, of its children as nested scopes.
        <p>
        Fields, outline variables, data regions and the content pane write their script; data
        regions and the content pane also write their children inside their scope and close it.
        Other containers write nothing themselves and pass their children through at the same
        depth. Components with a row repetition are skipped.
    */
    public void upgradeToNestedContainers(JComponent comp, Writer os, int depth, String scopePrefix,
            String altPrefix) throws IOException {
        // Only components with attributes or grabbers take part; anything else is skipped with its
        // whole subtree.
        if (!(hasAttributes(comp) || (comp instanceof Grabber))) {
            return;
        }
        NXJAttributeSet attributes = getAttributes(comp);
        Object type = attributes.getAttribute(StyleConstants.NameAttribute);
        String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        String kind = (String) attributes.getAttribute(XAttribute.KIND);
        //  If the row repetition is set, we ignore the guy.
        String rep = (String) attributes.getAttribute(XAttribute.REP_ROW);
        if ((rep != null) && (rep.length() != 0)) {
            return;
        }
        //  Decide whether this component writes a scope of its own and whether its children
        //  are written, and which prefixes the children receive.
        boolean isOutlineVariable = false;
        boolean writeScriptCode;
        boolean recurseChildren;
        int kidDepth;
        int leftTrim = 0;
        int rightTrim = 0;
        String paddingForLine = OutlineTree.theTree.getPadding(depth);
        // With scopePrefix "order" and name "line" this gives "order:line"; an empty prefix gives
        // just "line".
        String qualifiedScopePrefix = (scopePrefix.length() == 0) ? name : scopePrefix + ":" + name;
        String qualifiedAltPrefix = (altPrefix.length() == 0) ? name : altPrefix + ":" + name;
        //  Prefixes passed on to the children.
        String tmpScope = null;
        String tmpAltPrefix = null;
        if (PropertyTable.isField(comp)) {
            //  A field MUST write.
            writeScriptCode = true;
            //  A field CANNOT recurse.
            recurseChildren = false;
        } else if (comp == contentPane) {
            //  The script will inherit the final scope name from the file name.
            writeScriptCode = true;
            //  The contentPane must recurse.
            recurseChildren = true;
            //  The top level scope name is the file name without directory or extension.
            tmpAltPrefix = altPrefix;
            // The content pane passes its own prefixes to the children unchanged, so its children
            // are not qualified by the file name.
            tmpScope = scopePrefix;
            String tmpPath = path.replace('\\', '/');
            int lastSlash = tmpPath.lastIndexOf('/');
            int lastDot = tmpPath.lastIndexOf('.');
            // A path such as "C:\forms\Order.jsp" becomes "C:/forms/Order.jsp" and then the scope
            // name "Order".
            name = tmpPath.substring(lastSlash + 1, lastDot);
        } else if ((type == HTML.Tag.DIV) && ("data_region".equals(kind))) {
            //  A data region writes.
            writeScriptCode = true;
            //  A data region recurses.
            recurseChildren = true;
            // Children of a data region get the region's name added to their scope, for example
            // "order:region".
            tmpAltPrefix = qualifiedAltPrefix;
            tmpScope = qualifiedScopePrefix;
        } else if (isOutlineVariable(comp)) {
            writeScriptCode = true;
            recurseChildren = false;
            isOutlineVariable = true;
        } else {
            writeScriptCode = false;
            recurseChildren = true;
            // A plain container opens no scope, so its children keep the parent's prefixes and
            // depth.
            tmpAltPrefix = altPrefix;
            tmpScope = scopePrefix;
        }
        //  Export any script we're writing.
        if (writeScriptCode) {
            if (isOutlineVariable) {
                //  Write the declaration only if the variable has a name.
                String varName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
                // An outline variable with no display name writes nothing; its children are never
                // visited either.
                if (varName != null) {
                    os.write("\n");
                    os.write(paddingForLine);
                    os.write(getScriptPrefix(comp));
                    os.write(varName);
                    os.write(";\n\n");
                }
            } else {
                // The padding and user actions depend on depth, so a nested scope's script is
                // indented one level deeper than its parent.
                String userActions = OutlineTree.theTree.getImmediateScriptForField(comp, depth);
                os.write(paddingForLine);
                os.write(getScriptPrefix(comp));
                os.write(" ");
                os.write(name);
                os.write("\n");
                os.write(userActions);
                os.write("\n\n");
            }
            // Children are written one level deeper only when this component opened a scope.
            kidDepth = depth + 1;
        } else {
            kidDepth = depth;
        }
        //  Write the children recursively and close the scope if one was opened.
        if (recurseChildren) {
            Component[] kidList = comp.getComponents();
            for (int i = 0; i < kidList.length; i++) {
                if (kidList[i] instanceof JComponent) {
                    upgradeToNestedContainers((JComponent) kidList[i], os, kidDepth,
                        tmpScope, tmpAltPrefix);
                }
            }
            // The closing brace is written only when this component wrote an opening line;
            // pass-through containers add nothing.
            if (writeScriptCode) {
                os.write("\n");
                os.write(paddingForLine);
                os.write("}\n");
            }
        }
    }

    /**
        This routine converts the original form attributes to source control attributes: every
        element with a target field is marked to retrieve its value.
    */
    public static void upgradeToSourceControl(String tempPath) throws IOException {
        // "dir/form.jsp" gives "dir/form", from which the .jsp and .fx names are built; the path
        // needs a dot.
        String fileName = tempPath.substring(0, tempPath.lastIndexOf("."));
        String jspFileName = fileName + ".jsp";
        String attrFileName = fileName + ".fx";
        //  Create a form to read and write the file parts.
        FormInfo attrsFromForm = new FormInfo(attrFileName);
        try {
            attrsFromForm.load();
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        //  Make a layoutPanel from the form.
        LayoutPanel layoutPanel = new LayoutPanel(jspFileName, attrsFromForm, null,
            new HashMap(), null, true, false, 0);
        //  Step over the elements and mark those with a target field.
        for (JComponent thisComp : (Collection<JComponent>) layoutPanel.getAllElements()) {
            NXJAttributeSet attributes = layoutPanel.getAttributes(thisComp);
            String targetField = (String) attributes.getAttribute(XAttribute.TARGET_FIELD);
            if ((targetField != null) && (targetField.length() != 0)) {
                attributes.addAttribute(XAttribute.RETRIEVE_VALUE, "true");
            }
        }
        //  Now write out the file as UTF-8.
        Writer outWriter = null;
        String newText = layoutPanel.getText();
        try {
            // The .jsp file is overwritten in place with UTF-8 text.
            outWriter = new OutputStreamWriter(
                new FileOutputStream(jspFileName), "UTF8");
            outWriter.write(newText);
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        finally {
            try {
                outWriter.close();
            } catch (Throwable t) {
            }
        }
        //  Mark any editor associated with this file up to date... if in the frame.
        if (!IDE.commandLineMode) {
            // In command line mode there is no frame, so this step is skipped there.
            InternalFrame frame = IDE.theFrame.findEditorForFile(tempPath);
            if (frame != null) {
                frame.markUpToDate();
            }
        }
        //  Reload the saved file with a fresh FormInfo, store it and regenerate the runtime JSP.
        FormInfo finalForm = new FormInfo(attrFileName);
        // The panel is built from the rewritten .jsp before the form is stored, so the stored
        // attributes match the saved file.
        LayoutPanel finalPanel = new LayoutPanel(jspFileName, finalForm, null,
            new HashMap(), null, true, false, 0);
        try {
            finalForm.store();
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        // The runtime JSP is regenerated from the final panel, after the store has succeeded.
        finalPanel.parser.getTextAsRuntimeJSP(false);
    }

    /**
        This routine converts an existing .fx file to the weighted field order storage mechanism.
        <p>
        The stored field order is translated into field weights, and the stored field order
        attribute of the content pane is dropped when it matches the default order.
    */
    public static void upgradeToWeightedFieldOrder(String tempPath) throws IOException {
        String fileName = tempPath.substring(0, tempPath.lastIndexOf("."));
        String jspFileName = fileName + ".jsp";
        String attrFileName = fileName + ".fx";
        //  Create a form to read and write the file parts.
        FormInfo attrsFromForm = new FormInfo(attrFileName);
        try {
            // A load failure is ignored here; the conversion goes on with whatever the form holds.
            attrsFromForm.load();
        } catch (Exception e) {
        }
        //  Make a layoutPanel from the form.
        LayoutPanel layoutPanel = new LayoutPanel(jspFileName, attrsFromForm, null,
            new HashMap(), null, true, false, 0);
        //  Grab the attributes for the content pane. This is where the field order used to live.
        NXJAttributeSet contentPaneAttrs = layoutPanel.getAttributes(layoutPanel.contentPane);
        //  Get the guy's current field order.
        String fieldOrder = (String) contentPaneAttrs.getAttribute(XAttribute.FIELD_ORDER);
        //  If there was no field order attribute, try to retrieve one from the form info.
        if (fieldOrder == null) {
            // The content pane attribute wins; the form attributes are only consulted when it is
            // absent.
            fieldOrder = (String) attrsFromForm.getFormAttributes().getAttribute(XAttribute.FIELD_ORDER);
        }
        if (fieldOrder != null) {
            // The stored order uses ';' between entries while the default order uses '?', so it is
            // converted before the two are compared.
            fieldOrder = fieldOrder.replace(';', "?".charAt(0));
        }
        //  Get the current default field order.
        String defaultOrder = layoutPanel.getDefaultFieldOrder();
        //  Build the list of fields from the default order, rescoping the paths where needed.
        StringBuilder sb = new StringBuilder(defaultOrder.length());
        StringTokenizer orderTokens = new StringTokenizer(defaultOrder, "?");
        //  This map associates the rescoped paths with the field names.
        HashMap originalsToTemps = new HashMap();
        while (orderTokens.hasMoreTokens()) {
            String fieldPath = orderTokens.nextToken();
            //  Get the field name
            String fieldName = parseFieldKey(fieldPath);
            //  See if we locate a field with this name.
            JComponent fieldComponent = layoutPanel.getNamedComponent(fieldName);
            // Only named field components enter the built order; other entries are left out of it.
            if ((fieldComponent == null) || (!PropertyTable.isField(fieldComponent))) {
                continue;
            }
            //  If the path is scoped, look at its first component. For a data region the path
            //  becomes the region name plus the part from the last colon; otherwise the scoping
            //  is stripped down to the field name. Renamed paths are recorded in the map.
            int firstColon = fieldPath.indexOf(":");
            if (firstColon != -1) {
                String scopeKey = fieldPath.substring(0, firstColon);
                //  Find the scope component.
                JComponent scopeComponent = layoutPanel.getNamedComponent(scopeKey);
                if (scopeComponent != null) {
                    String scopeKind = (String) layoutPanel.getAttributes(scopeComponent).
                        getAttribute(XAttribute.KIND);
                    if ((scopeKind != null) && (scopeKind.equals("data_region"))) {
                        //  translate the path.
                        int lastColon = fieldPath.lastIndexOf(":");
                        if (lastColon != firstColon) {
                            // Inside a data region a path such as "region:group:field" becomes
                            // "region:field"; a path with a single colon is kept as it is.
                            fieldPath = scopeKey + fieldPath.substring(lastColon);
                            originalsToTemps.put(fieldPath, fieldName);
                        }
                    } else {
                        //  Strip off the scoping and just push out the field name.
                        int lastColon = fieldPath.lastIndexOf(":");
                        // Outside a data region "group:field" becomes "field".
                        fieldPath = fieldPath.substring(lastColon + 1);
                        // The rescoped path maps back to the field name so that stored entries
                        // written in the short form can still be found below.
                        originalsToTemps.put(fieldPath, fieldName);
                    }
                }
            }
            sb.append(fieldPath);
            sb.append("?");
        }
        String builtOrder = sb.toString();
        //  Make the stored order end with a separator like the built one.
        if ((fieldOrder != null) && (!fieldOrder.endsWith("?"))) {
            // The built order always ends with '?', so the stored order gets one too, or an
            // otherwise equal order would never match.
            fieldOrder += "?";
        }
        // A missing stored order goes to the else branch, just like one that matches.
        if ((fieldOrder != null) && (!builtOrder.equals(fieldOrder))) {
            //  If we do not match, we parse the field order and assign the weights for those
            //  guys we find declared.
            int lastWeight = -1;
            //  Weights are spaced by this step.
            int stepValue = 100;
            StringTokenizer iter = new StringTokenizer(fieldOrder, "?");
            while (iter.hasMoreTokens()) {
                String thisEntry = iter.nextToken();
                String key = parseFieldKey(thisEntry);
                JComponent field = layoutPanel.getNamedComponent(key);
                if (field == null) {
                    //  Fall back to the rescoped path recorded above.
                    field = layoutPanel.getNamedComponent((String) originalsToTemps.get(thisEntry));
                }
                if (field != null) {
                    NXJAttributeSet fieldAttrs = layoutPanel.getAttributes(field);
                    // lastWeight starts at -1 and grows by 100, so the found fields get weights
                    // 99, 199, 299 and so on, in stored order.
                    int newWeight = lastWeight + stepValue;
                    fieldAttrs.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
                    lastWeight = newWeight;
                }
            }
            //  Walk the default list again and give each non-field a weight just below the
            //  weight of the first field that follows it.
            StringTokenizer defIter = new StringTokenizer(defaultOrder, "?");
            while (defIter.hasMoreTokens()) {
                String thisEntry = defIter.nextToken();
                String key = parseFieldKey(thisEntry);
                JComponent thisComp = layoutPanel.getNamedComponent(key);
                // Only non-field components get a weight in this pass; fields already have theirs.
                if ((thisComp == null) || PropertyTable.isField(thisComp)) {
                    continue;
                }
                NXJAttributeSet thisCompAttrs = layoutPanel.getAttributes(thisComp);
                // This inner loop reads from the same tokenizer, so the entries it passes over are
                // not seen again by the outer loop.
                while (defIter.hasMoreTokens()) {
                    //  Find the next field.
                    thisEntry = defIter.nextToken();
                    key = parseFieldKey(thisEntry);
                    JComponent kid = layoutPanel.getNamedComponent(key);
                    if (kid == null) {
                        continue;
                    }
                    if (PropertyTable.isField(kid)) {
                        String weightStr = (String) layoutPanel.getAttributes(kid)
                            .getAttribute(XAttribute.FIELD_WEIGHT);
                        int fldWeight = -1;
                        try {
                            // A missing or unparsable weight leaves fldWeight at -1, and then
                            // nothing is assigned.
                            fldWeight = Integer.parseInt(weightStr);
                        } catch (Exception e) {
                        }
                        if (fldWeight != -1) {
                            // The non-field sorts just ahead of its following field; before a
                            // field weighted 199 it gets 189.
                            thisCompAttrs.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(fldWeight - 10));
                        }
                        //  After setting the weight fall out of the kids
                        break;
                    }
                }
            }
            // The order is rebuilt from the weights just assigned and replaces the default order
            // for the final weight pass.
            defaultOrder = layoutPanel.getWeightedFieldOrder();
        } else {
            //  The stored order is missing or matches the default, so the attribute is dropped.
            contentPaneAttrs.removeAttribute(XAttribute.FIELD_ORDER);
        }
        //  Finally assign the field order weights from the resulting order.
        layoutPanel.assignNonInheritedFieldOrderWeights(defaultOrder);
        //  Write the converted text out, overwriting the source file.
        Writer outWriter = null;
        String newText = layoutPanel.getText();
        try {
            outWriter = new OutputStreamWriter(
                new FileOutputStream(jspFileName), "UTF8");
            outWriter.write(newText);
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        finally {
            try {
                outWriter.close();
            } catch (Throwable t) {
            }
        }
    }

    //  Tells whether the style sheet value applies for the attribute: when the attribute is
    //  neither defined nor inherited (if checked), or when it has no value.
    private boolean useStyleSheet(boolean checkInherited, NXJAttributeSet set, Object attribute) {
        // With checkInherited false only the attribute's own value is consulted.
        if (checkInherited && !set.isDefinedOrInherited(attribute)) {
            return true;
        }
        return set.getAttribute(attribute) == null;
    }

    //**************************************************************************
    @Override
    protected void validateTree() {
        //  Only the current panel validates its tree.
        if (this == thePanel) {
            // Only the current panel validates its tree; other panels skip the Swing validation
            // pass.
            super.validateTree();
        }
    }

    //**************************************************************************
    //  Align actions
    class AlignLeftAction extends AbstractAction {
        AlignLeftAction() {
            super(IDE.ALIGN_LEFT_ACTION);
        }

        //  Aligns the selected components at the 'best left edge'. This is
        //  defined as the smallest left edge such that all components may
        //  be safely moved to the selected position.
        public void actionPerformed(ActionEvent evt) {
            Set items = contentPane.getSelection();
            // leastRight starts at 10000 and only drops when a candidate edge lets every selected
            // field move there.
            int leastRight = 10000;
            int greatestBase = 0;
            Iterator iter;
            //  Get the largest recorded base
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Grabber grabbedField = (Grabber) field.getParent();
                JComponent base = (JComponent) grabbedField.getParent();
                Point coords = getContentPanePoint(base);
                // Fields sit in grabbers inside their base, so the alignment edge may not be left
                // of the rightmost base's left edge.
                greatestBase = Math.max(greatestBase, coords.x);
            }
            //  Now, get the least x such that we can move stuff
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                //  If the left edge is less than the best so far and not left of the greatest
                //  base, try and shift.
                if ((fieldPoint.x < leastRight) && (fieldPoint.x >= greatestBase)) {
                    boolean canShift = true;
                    Iterator iter2 = items.iterator();
                    while (iter2.hasNext() && canShift) {
                        JComponent field2 = (JComponent) iter2.next();
                        Point fieldPoint2 = getContentPanePoint(field2);
                        // The shift each field would need to reach the candidate edge; a single
                        // field that cannot take it rules the edge out.
                        int reqShift = fieldPoint.x - fieldPoint2.x;
                        canShift = contentPane.isReshapeValid(field2, reqShift, 0, 0, 0);
                    }
                    //  If we can shift, update things.
                    if (canShift) {
                        leastRight = fieldPoint.x;
                    }
                }
            }
            //  Check that every moved field stays inside its base.
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Rectangle fieldBounds = getContentPaneBounds(field);
                JComponent base = (JComponent) ((Grabber) field.getParent()).getParent();
                Rectangle baseBounds = getContentPaneBounds(base);
                // If no edge qualified, leastRight is still 10000 and this check refuses the
                // alignment.
                int deltaX = leastRight - fieldBounds.x;
                //  If we're off the right or left side of the base give up.
                int actBottom = fieldBounds.x + fieldBounds.width + deltaX - 1;
                int reqRight = baseBounds.x + baseBounds.width - 1;
                // Any field that would leave its base stops the whole action before anything
                // moves, so nothing is half aligned.
                if ((fieldBounds.x + deltaX < baseBounds.x) || (actBottom > reqRight)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            //  Move the fields, as one undo batch.
            boolean inBatch = false;
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                int deltaX = leastRight - fieldPoint.x;
                if (deltaX != 0) {
                    if (!inBatch) {
                        undoLog.startBatch();
                        inBatch = true;
                    }
                    // The old shape is logged before the reshape so undo can put it back.
                    undoLog.reshapeField(field);
                    contentPane.doReshape(field, deltaX, 0, 0, 0);
                    setModified();
                }
            }
            if (inBatch) {
                undoLog.endBatch();
            }
        }
    }

    class AlignBottomAction extends AbstractAction {
        AlignBottomAction() {
            super(IDE.ALIGN_BOTTOM_ACTION);
        }

        //  Aligns the selected components at the 'best lower edge'. This is
        //  defined as the greatest lower edge such that all components may
        //  be safely moved to the selected position.
        public void actionPerformed(ActionEvent evt) {
            Set items = contentPane.getSelection();
            int bestUpper = -1;
            // smallestBase holds the lowest bottom line, in content pane coordinates, that every
            // base can hold.
            int smallestBase = 10000;
            Iterator iter;
            //  Get the smallest recorded base
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Grabber grabbedField = (Grabber) field.getParent();
                JComponent base = (JComponent) grabbedField.getParent();
                Rectangle baseRect = getContentPaneBounds(base);
                smallestBase = Math.min(smallestBase, baseRect.y + baseRect.height - 1);
            }
            //  Now, get the greatest bottom such that we can move stuff
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Dimension size = field.getSize();
                Point fieldPoint = getContentPanePoint(field);
                // Bottoms are inclusive: a field at y 10 with height 20 has bottom 29.
                int bottom = fieldPoint.y + size.height - 1;
                //  If bottom is greater than bestUpper and not below the smallest base, try and shift.
                if ((bottom > bestUpper) && (bottom <= smallestBase)) {
                    boolean canShift = true;
                    Iterator iter2 = items.iterator();
                    while (iter2.hasNext() && canShift) {
                        JComponent field2 = (JComponent) iter2.next();
                        Dimension size2 = field2.getSize();
                        Point fieldPoint2 = getContentPanePoint(field2);
                        // The vertical shift each field needs to put its bottom on the candidate
                        // line.
                        int reqShift = bottom - (fieldPoint2.y + size2.height - 1);
                        canShift = contentPane.isReshapeValid(field2, 0, reqShift, 0, 0);
                    }
                    //  If we can shift, update things.
                    if (canShift) {
                        bestUpper = bottom;
                    }
                }
            }
            // bestUpper stays -1 when no bottom fits inside every base and allows every field to
            // shift.
            if (bestUpper < 0) {
                IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                return;
            }
            //  Check that every moved field stays inside its base.
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Rectangle fieldRect = field.getBounds();
                JComponent base = (JComponent) ((Grabber) field.getParent()).getParent();
                Rectangle baseRect = base.getBounds();
                Point actPoint = getContentPanePoint(field);
                int actBottom = actPoint.y + fieldRect.height - 1;
                // reqBottom is the vertical shift for this field; it is checked against the base
                // in the field's parent-relative bounds.
                int reqBottom = bestUpper - actBottom;
                //  If we're off the top or bottom of the base give up.
                if ((fieldRect.y + reqBottom < 0) || (fieldRect.y + fieldRect.height + reqBottom - 1 >
                        baseRect.height)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            //  Move the fields, as one undo batch.
            boolean inBatch = false;
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                Dimension size = field.getSize();
                int bottom = fieldPoint.y + size.height - 1;
                // Fields whose bottom already lies on the line give 0 and are not moved.
                int deltaY = bestUpper - bottom;
                if (deltaY != 0) {
                    if (!inBatch) {
                        undoLog.startBatch();
                        inBatch = true;
                    }
                    undoLog.reshapeField(field);
                    contentPane.doReshape(field, 0, deltaY, 0, 0);
                    setModified();
                }
            }
            if (inBatch) {
                undoLog.endBatch();
            }
        }
    }

    /**
     * Keeps soft references to layout panels by normalized path, plus an LRU list of strong
     * references. Once the list grows past 10, panels that are not on screen and not modified drop
     * their listeners so the GC can reclaim them. The thread drains the reference queue so cleared
     * references leave both maps.
     */
    static class Cache extends Thread {
        private HashMap pathToRef = new HashMap();
        private HashMap refToPath = new HashMap();
        private ArrayList lru = new ArrayList();
        private ReferenceQueue queue = new ReferenceQueue();
        Cache() {
            start();
        }
        private synchronized void add(LayoutPanel p) {
            // Keys always use forward slashes, so the same layout reached through '\' or '/' paths
            // shares one entry. get() does no normalizing, so callers must pass the slash form.
            String key = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(key);
            // Re-adding the panel already stored under this key only refreshes its LRU position. A
            // different panel under the same key replaces the map entries, but the old panel stays
            // in lru until it is trimmed.
            if (r != null && (p == (LayoutPanel) r.get())) {
                raisePriority(p);
                return;
            }
            r = new SoftReference(p, queue);
            refToPath.put(r, key);
            pathToRef.put(key, r);
            // add to end of lru queue
            lru.add(p);
            clearLRU(p); //then clear all others to make room
        }
        private synchronized void clearLRU(LayoutPanel p) {
            int size = lru.size();
            int i = 0;
            // The loop stops once at most 10 entries remain or every entry has been checked.
            // Skipped entries advance i, and removals shrink size without moving i, because the
            // next entry shifts into slot i.
            while ((i < size) && (size > MAX_LRU)) {
                LayoutPanel curr = (LayoutPanel) lru.get(i);
                // The panel just added, panels with a parent (shown in an editor), and unsaved
                // panels are never trimmed. When all of them qualify, the list can stay above 10.
                if (curr == p || curr.getParent() != null || curr.isModified()) { //if it's the top-level, it can't be purged
                    i++;
                    continue;
                }
                // Removing the panel from lru drops the strong reference, but the map entry stays.
                // A later get() still returns the panel until the GC clears the soft reference.
                lru.remove(curr);
                if (curr.contentPane != null) { //if it doesn't have a contentPane, it's been close()d, no point doing any more.
                    curr.clearAllListeners();
                    // Dropping listeners and delegates removes outside references that would
                    // otherwise keep the panel reachable.
                    curr.delegates.clear();
                }
                size -= 1;
            }
        }
        private synchronized LayoutPanel get(String path) {
            Reference r = (Reference) pathToRef.get(path);
            if (r == null)
                return null;
            LayoutPanel app = (LayoutPanel) r.get();
            // A reference cleared by the GC may still be mapped if the queue thread has not
            // handled it yet, so the entry is removed here too.
            if (app == null) { //it's been garbage collected
                pathToRef.remove(path);
                refToPath.remove(r);
            } else {
                raisePriority(app);
            }
            return app;
        }
        private synchronized Set getAll() {
            HashSet out = new HashSet();
            // getAll and getKeys skip cleared references, so they report only panels that are
            // still alive.
            for (Iterator iter = refToPath.keySet().iterator() ; iter.hasNext() ; ) {
                Reference r = (Reference) iter.next();
                LayoutPanel a = (LayoutPanel) r.get();
                if (a != null)
                    out.add(a);
            }
            return out;
        }
        private synchronized Set getKeys() {
            HashSet out = new HashSet();
            for (Iterator iter = refToPath.keySet().iterator() ; iter.hasNext() ; ) {
                Reference r = (Reference) iter.next();
                LayoutPanel a = (LayoutPanel) r.get();
                if (a != null)
                    out.add(a.path.replace('\\', '/'));
            }
            return out;
        }
        private synchronized void clearCache() {
            for (Iterator iter = getAll().iterator() ; iter.hasNext() ; ) {
                lowerPriority((LayoutPanel) iter.next());
            }
            // This is only a GC request. Panels that are open or unsaved still have strong
            // references elsewhere and survive.
            System.gc();
        }
        private synchronized void lowerPriority(LayoutPanel p) { //make it more available for garbage collection
            String path = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(path);
            // take it off the lru queue
            int size = lru.size();
            lru.remove(p);
            // A panel still shown in an editor is only taken off the LRU list. Its map entries
            // stay, so get() can still find it.
            if (p.getParent() == null) { //approximately equivalent to is not open in an editor panel
                p.close();
                refToPath.remove(r);
                pathToRef.remove(path);
            }
        }
        private synchronized void raisePriority(LayoutPanel p) { //allow it to stay in queue longer
            int i = lru.indexOf(p);
            if (i == -1) {
                lru.add(p);
                clearLRU(p); //then clear all others to make room
            } else if (i != (lru.size() - 1)) {
                // move it to the end of the queue
                lru.remove(i);
                lru.add(p);
            }
        }
        private synchronized void remove(LayoutPanel p) { //force its removal from cache
            // remove() always drops the map and LRU entries, but only closes panels that are not
            // shown. A shown panel stays open and is simply no longer cached.
            if (p.getParent() == null) { //approximately equivalent to is not open in an editor panel
                p.close();
            }
            String path = p.path.replace('\\', '/');
            Reference r = (Reference) pathToRef.get(path);
            refToPath.remove(r);
            lru.remove(p);
            pathToRef.remove(path);
        }
        private synchronized void rename(String oldPath, String newPath) {
            oldPath = oldPath.replace('\\', '/');
            newPath = newPath.replace('\\', '/');
            // Renaming moves the same reference object to the new key, so GC clearing and LRU
            // position carry over. With no entry under the old path, nothing changes and the
            // panel's path is not updated.
            Reference r = (Reference) pathToRef.get(oldPath);
            LayoutPanel p = null;
            if (r != null) {
                p = (LayoutPanel) r.get();
                refToPath.put(r, newPath);
                pathToRef.put(newPath, r);
                pathToRef.remove(oldPath);
                if (p != null)
                    p.path = newPath;
            }
        }
        public void run() {
            while (true) {
                try {
                    // Blocks until the GC enqueues a cleared SoftReference. Interrupts are ignored
                    // and the loop waits again, so this thread runs for the whole life of the JVM.
                    Reference r = queue.remove(); //blocks
                    synchronized (this) {
                      //take r off pathToRef and refToPath
                        String oldPath = (String) refToPath.get(r);
                        pathToRef.remove(oldPath);
                        refToPath.remove(r);
                    }
                } catch (InterruptedException ie) {
                }
            }
	}
    }

    /**
     * Replaces every selected field with a new component of tag/type. Attributes are carried over
     * where the new kind supports them, position is kept, and all deletes and inserts form one
     * undo batch so one undo restores the old fields.
     */
    class ChangeAction extends AbstractAction {
        private Object tag;
        private String type;
        private String name;
        ChangeAction(String name, Object tag, String type) {
            super(name);
            this.tag = tag;
            this.type = type;
            this.name = name;
        }
        public void actionPerformed(ActionEvent evt) {
            // The selection is read before deselectAll(), which would otherwise empty it.
            Set set = contentPane.getSelection();
            HTMLParser parser = LayoutPanel.this.parser;
            contentPane.deselectAll();
            undoLog.startBatch();
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                JComponent grabber = (JComponent) comp.getParent();
                NXJAttributeSet attrs = getAttributes(comp);
                JComponent newComp = null;
                Rectangle bounds = null;
                // Finds the attribute under which the old tag stores its form id, so the id can be
                // moved to the new tag's key further down.
                Object nameAttribute = HTMLParser.getAttributeForKey(attrs.getAttribute(StyleConstants.NameAttribute));
                String newFormID = (String) attrs.getAttribute(nameAttribute);

                JComponent stylePanel = (JComponent) grabber.getParent();
                int col = -1;
                if (stylePanel instanceof RepeatingAreaGrid) {
                    RepeatingAreaGrid grid = (RepeatingAreaGrid) stylePanel;
                    col = grid.getColumnForComponent(comp);
                }
                if (grabber instanceof DivPanel) {
                    // When the field sits in a DivPanel, the whole div is logged for undo, because
                    // the div itself is removed below.
                    undoLog.deleteField("fields:" + parser.getText(grabber, true, false), grabber, stylePanel, col);
                } else {
                    undoLog.deleteField("fields:" + parser.getText(comp, true, false), grabber, stylePanel, col);
                }
                JComponent partner = RepeatingAreaPanel.getPartner(comp);
                if (partner != null && partner instanceof Label) {
                    Label partnerLabel = (Label) partner;
                    // The paired label's text is saved as "partnertitle", which passes the
                    // attribute filter below, so the new component can keep the title.
                    attrs.addAttribute("partnertitle", partnerLabel.getText());
                }
                if (stylePanel instanceof RepeatingAreaGrid) {
                    RepeatingAreaGrid grid = (RepeatingAreaGrid) stylePanel;
                    grid.componentWillChange(comp);
                }
                RepeatingAreaPanel.componentRemoved(comp);
                TablePanel.componentRemoved(comp);
                removeAttributes(comp);
                // After this step, comp is the outermost wrapper to remove, either a DivPanel or a
                // Grabber, and grabber is that wrapper's container. Only the DivPanel case records
                // bounds, and those bounds pick the placement branch below.
                if (grabber instanceof DivPanel) {
                	bounds = ((DivPanel) grabber).getAbsoluteBounds();
                    comp = grabber;
                    grabber = (JComponent) comp.getParent();
                } else if (grabber instanceof Grabber) {
                	comp = grabber;
                    grabber = (JComponent) comp.getParent();
                }
                grabber.remove(comp);
                attrs.addAttribute(StyleConstants.NameAttribute, this.tag);
                if (this.tag == HTML.Tag.INPUT) {
                    //add in for input types
                    attrs.addAttribute(HTML.Attribute.TYPE, this.type);
                } else if (this.tag == HTML.Tag.DIV) {
                    attrs.addAttribute(XAttribute.KIND, this.type);
                }
                // Only attributes valid for the new tag survive, plus partnertitle and UID.
                // Columns of a RepeatingAreaGrid also keep headertitle.
                Set validNames = PropertyTable.getSupportedAttributes(attrs);
                SimpleAttributeSet newAttrs = new SimpleAttributeSet();
                if (stylePanel instanceof RepeatingAreaGrid) {
                    validNames.add("headertitle");
                }
                for (Enumeration en = attrs.getAttributeNames() ; en.hasMoreElements() ; ) {
                    Object name = en.nextElement();
                    if (validNames.contains(name.toString()) || (name.equals("partnertitle")) || (name == XAttribute.UID))
                        newAttrs.addAttribute(name, attrs.getAttribute(name));
                }
                // The old form id is stored again under the new tag's id attribute.
                newAttrs.addAttribute(HTMLParser.getAttributeForKey(this.tag), attrs.getAttribute(nameAttribute));
                newAttrs.addAttribute(StyleConstants.NameAttribute, this.tag);
                if (this.tag == HTML.Tag.INPUT) {
                    //add in for input types
                    newAttrs.addAttribute(HTML.Attribute.TYPE, this.type);
                } else if (this.tag == HTML.Tag.DIV) {
                    newAttrs.addAttribute(XAttribute.KIND, this.type);
                }
                if (this.tag == HTML.Tag.TEXTAREA)
                    newAttrs.addAttribute(XAttribute.FIELD_LENGTH, "0");
                //these are only allowed in textareas
                if (this.tag == HTML.Tag.TEXTAREA) {
                    newAttrs.addAttribute(XAttribute.FIELD_LENGTH, "0");
                }
                if (this.tag == HTML.Tag.SELECT) {
                	// Switching to a dropdown gives size 1. Any other select is a list box of size
                	// 5. The old buttons list becomes the select's options.
                	newAttrs.addAttribute(HTML.Attribute.SIZE, name.equals(IDE.CHANGE_TO_DROPDOWN_ACTION)?"1":"5");
                    Object buttons = attrs.getAttribute(XAttribute.BUTTONS);
                    if (buttons != null)
                        newAttrs.addAttribute(XAttribute.OPTIONS, buttons);
                }
                if (this.tag == HTML.Tag.DIV) {
                    // The reverse of the select case: options become radio buttons, and the form
                    // id is put back as ID.
                    if (this.type.equals("radio_group")) {
                        Object options = attrs.getAttribute(XAttribute.OPTIONS);
                        if (options != null)
                            newAttrs.addAttribute(XAttribute.BUTTONS, options);
                        newAttrs.addAttribute(XAttribute.KIND, this.type);
                        newAttrs.addAttribute(HTML.Attribute.ID, newFormID);
                    }
                }
                // Size attributes are stripped so the new component takes its natural preferred
                // size. Zero placeholders are added afterwards only in the non-div branch.
                newAttrs.removeAttribute("fieldwidth");
                newAttrs.removeAttribute("fieldheight");
                newAttrs.removeAttribute("displaywidth");
                newAttrs.removeAttribute("displayheight");
                newComp = parser.createComponent(this.tag, newAttrs, false);
                Dimension newSize = newComp.getPreferredSize();
                if (bounds == null) {
                    //add it directly to the grabber's parent
                    if (grabber instanceof Grabber) {
                        grabber = (JComponent) grabber.getParent();
                    }
                    newAttrs.addAttribute("fieldwidth", "0");
                    newAttrs.addAttribute("fieldheight", "0");
                    newAttrs.addAttribute("displaywidth", "0");
                    newAttrs.addAttribute("displayheight", "0");
                    parser.addComponent(grabber, newComp, newAttrs, false);
                } else {
                    //place a DivPanel behind it
                    DivPanel dp = new DivPanel();
                    SimpleAttributeSet divAttrs = new SimpleAttributeSet();
                    divAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
                    divAttrs.addAttribute("bounds", bounds);
                    //if the grabber is a RepeatingAreaGrid, stick the div on its parent
                    if (grabber instanceof RepeatingAreaGrid) {
                        grabber = (JComponent) grabber.getParent();
                    }
                    parser.addComponent(grabber, dp, divAttrs, true);
                    parser.addComponent(dp, newComp, newAttrs, true);
                    dp.setConfigured(false, false, false);
                    Rectangle rect = new Rectangle(bounds.x, bounds.y, newSize.width, newSize.height);
                    // The width and height changes are the preferred size minus the old bounds.
                    // For example, a 120x20 field replaced by a 100x60 list gives -20 and +40. The
                    // reshape only happens when the new rectangle at the old origin fits in the
                    // content pane.
                    if (contentPane.isPositionValid(comp, rect, false, false)) { //it's within the content pane, resize selectively
                        contentPane.doReshapeUnconditional(newComp, 0, 0, newSize.width - bounds.width, newSize.height - bounds.height);
                    }
                }
                Object colTitle = "";
                Object dropTitle = "";
                // Widths the content pane controls keep the old display size. Other widths report
                // the new component's preferred size.
                if (thePanel.contentPane.canControlWidth(newComp))
                	colTitle = attrs.getAttribute("displaywidth");
                else
                	colTitle = Integer.toString(newSize.width);
                if (thePanel.contentPane.canControlHeight(newComp))
                	dropTitle = attrs.getAttribute("displayheight");
                else
                	dropTitle = Integer.toString(newSize.height);
                  
                thePanel.setComponentAttribute(newComp, "displaywidth", colTitle);
                thePanel.setComponentAttribute(newComp, "displayheight", dropTitle);
                thePanel.undoLog.insertField(newComp);
                contentPane.select(newComp);
            }
            undoLog.endBatch();
        }

        private String getName() {
        	return this.name;
        }
        private String getType() {
        	return this.type;
        }
          
    }

    class CopyAction extends AbstractAction {
        CopyAction() {
            super(IDE.COPY_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
            if (rowOrColumnSelected) {
                // When a table row or column is selected, it takes over the copy.
                selectedTable.copy();
            } else {
                Set set = getFilteredSelection();
                // A single text widget in edit mode copies its own selected text instead of the
                // widget markup.
                if (set.size() == 1) {
                    JComponent comp = (JComponent) set.toArray()[0];
                    if (comp instanceof TextPane) {
                        TextPane tp = (TextPane) comp;
                        if (tp.isEditing()) {
                            tp.copy();
                            return;
                        }
                    } else if (comp instanceof UnstyledTextPane) {
                        UnstyledTextPane tp = (UnstyledTextPane) comp;
                        if (tp.isEditing()) {
                            tp.copy();
                            return;
                        }
                    } else if (comp instanceof Label) {
                        Label lab = (Label) comp;
                        if (lab.isEditing()) {
                            lab.copy();
                            return;
                        }
                    }
                }
                set = fixCutCopySelection(set);
                String clipString = getHTMLForClipboard(set);
                setClipboardContents(clipString);
            }
        }
    }

    class AlignRightAction extends AbstractAction {
        AlignRightAction() {
            super(IDE.ALIGN_RIGHT_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
            int maxRight = -1;
            Set set = contentPane.getSelection();
            // minLeft is really the smallest right edge of any container, so no field may be
            // aligned past its tightest container. It starts at 10000, which assumes coordinates
            // stay below that.
            int minLeft = 10000;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle stylePanelRect = getContentPaneBounds(stylePanel);
                int right = stylePanelRect.x + stylePanelRect.width - 1;
                minLeft = Math.min(minLeft, right);
            }
            // first pass: find maxRight
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Dimension dim = comp.getSize();
                Point pt = getContentPanePoint(comp);
                int right = pt.x + dim.width - 1;
                // The candidate is the largest right edge that every selected field can reach by a
                // valid reshape. For example, right edges 50 and 80 inside a container ending at
                // 99 give 80 if the first field can shift 30.
                if ((right <= maxRight) || (right > minLeft))
                    continue;
                boolean valid = true;
                for (Iterator iter2 = set.iterator() ; iter2.hasNext() && valid ; )  {
                    JComponent comp2 = (JComponent) iter2.next();
                    Dimension dim2 = comp2.getSize();
                    pt = getContentPanePoint(comp2);
                    int right2 = pt.x + dim2.width - 1;
                    int dx = right - right2;
                    valid = contentPane.isReshapeValid(comp2, dx, 0, 0, 0);
                }
                if (valid)
                    maxRight = right;
            }
            // -1 means no right edge works for all fields, so nothing is moved.
            if (maxRight < 0) {
                IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                return;
            }
            // sanity check: is maxRight within all widget bounds?
            // if so, do it, and do it for everybody:
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                // The name aside, this holds the field's own bounds in its parent, which are
                // checked against the container's width.
                Rectangle stylePanelRect = comp.getBounds();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle bounds = stylePanel.getBounds();
                Point pt = getContentPanePoint(comp);
                int right = pt.x + stylePanelRect.width - 1;
                int dx = maxRight - right;
                if ((stylePanelRect.x + dx < 0) || (stylePanelRect.x + stylePanelRect.width + dx - 1 > bounds.width)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            // The batch opens only when some field really moves, so a no-op align leaves no empty
            // undo entry.
            boolean batchOpen = false;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Point pt = getContentPanePoint(comp);
                Dimension dim = comp.getSize();
                int right = pt.x + dim.width - 1;
                int dx = maxRight - right;
                if (dx == 0)
                    continue;
                if (!batchOpen) {
                	undoLog.startBatch();
                	batchOpen = true;
                }
                undoLog.reshapeField(comp);
                contentPane.doReshape(comp, dx, 0, 0, 0);
                setModified();
            }
            if (batchOpen)
            	undoLog.endBatch();
        }
    }

    class AlignTopAction extends AbstractAction {
        AlignTopAction() {
            super(IDE.ALIGN_TOP_ACTION);
        }
        public void actionPerformed(ActionEvent evt) {
        	// The mirror of right-align. minTop is the smallest top edge that every field can
        	// reach. leastBottom is the lowest container top, so no field can rise above the
        	// container that sits lowest.
        	int minTop = 10000;
            Set set = contentPane.getSelection();
            int leastBottom = 0;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Point stylePanelPoint = getContentPanePoint(stylePanel);
                leastBottom = Math.max(leastBottom, stylePanelPoint.y);
            }
            // first pass: find minTop
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                int top = getContentPanePoint(comp).y;
                if ((top >= minTop) || (top < leastBottom))
                    continue;
                boolean valid = true;
                for (Iterator iter2 = set.iterator() ; iter2.hasNext() && valid ; )  {
                    JComponent comp2 = (JComponent) iter2.next();
                    Point pt = getContentPanePoint(comp2);
                    int dy = top - pt.y;
                    valid = contentPane.isReshapeValid(comp2, 0, dy, 0, 0);
                }
                if (valid)
                	minTop = top;
            }
            // sanity check: is minTop within all widget bounds?
            // if so, do it, and do it for everybody:
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                Rectangle compRect = getContentPaneBounds(comp);
                Grabber grabber = (Grabber) comp.getParent();
                JComponent stylePanel = (JComponent) grabber.getParent();
                Rectangle bounds = getContentPaneBounds(stylePanel);
                int top = getContentPanePoint(comp).y;
                int dy = minTop - top;
                int bottom = compRect.y + compRect.height + dy - 1;
                int absBottom = bounds.y + bounds.height - 1;
                // dy moves each field to minTop. The check rejects the whole align if any field
                // would leave its container's content-pane rectangle, and this happens before any
                // field moves.
                if ((compRect.y + dy < 0) || (bottom > absBottom)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            boolean batchOpen = false;
            for (Iterator iter = set.iterator() ; iter.hasNext() ; ) {
                JComponent comp = (JComponent) iter.next();
                int top = getContentPanePoint(comp).y;
                int dy = minTop - top;
                if (dy == 0)
                    continue;
                if (!batchOpen) {
                	undoLog.startBatch();
                	batchOpen = true;
                }
                undoLog.reshapeField(comp);
                contentPane.doReshape(comp, 0, dy, 0, 0);
                setModified();
            }
            if (batchOpen)
            	undoLog.endBatch();
        }
    }

	class CutAction extends AbstractAction {
		CutAction () {
			super (IDE.CUT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			cutOrDelete (true);
		}

		public void cutOrDelete (boolean cut) {
			// When a table row or column is selected, the table handles the cut, and it does so
			// even for Delete.
			if (rowOrColumnSelected) {
				selectedTable.cut ();
				return;
			}

            Set selection = getFilteredSelection ();
            int selSize = selection.size ();

            // With exactly one field selected and that field in text editing mode, cut or delete
            // acts on its text, not on the field.
            if (selSize == 1) {
                    Object [] children = selection.toArray ();
                    JComponent theNamedField = (JComponent) children [0];

                    if (theNamedField instanceof TextPane) {
                            TextPane p = (TextPane) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }

                    if (theNamedField instanceof UnstyledTextPane) {
                            UnstyledTextPane p = (UnstyledTextPane) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }

                    if (theNamedField instanceof Label) {
                            Label p = (Label) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }
            }

            // An empty selection changes nothing and opens no undo batch.
            if (selSize == 0)
                    return;

            Set filteredSelection = fixCutCopySelection (selection);
			JComponent commonContainer = findCommonContainer (filteredSelection, true);
			// If the common container is itself being removed, selection moves up to its parent,
			// past a Grabber wrapper, so it is never left on a removed component.
			if (filteredSelection.contains(commonContainer)) {
				commonContainer = (JComponent) commonContainer.getParent();
				if (commonContainer instanceof Grabber) {
					commonContainer = (JComponent) commonContainer.getParent();
				}
			}

			// Every deletion below is grouped into one undo batch, so a single undo restores the
			// whole cut or delete.
			undoLog.startBatch();
			// Selection is cleared before any component is removed, so nothing removed stays
			// selected.
			contentPane.deselectAll ();

			if (cut) {
				// The clipboard HTML is built before the loop, while the fields are still in their
				// containers and keep their attributes.
				String copySource = getHTMLForClipboard (filteredSelection);
				// cut to the clipboard
				setClipboardContents (copySource);
			}

			Iterator it = filteredSelection.iterator ();

			while (it.hasNext()) {
				JComponent field = (JComponent) it.next ();
				JComponent a = (JComponent) field.getParent ();
				JComponent grandparent = (JComponent) a.getParent ();
				int columnIndex = -1;

				// The column index is read before removal, because the grid can no longer report
				// the column once the field is gone.
				if (grandparent instanceof RepeatingAreaGrid) {
					columnIndex = ((RepeatingAreaGrid) grandparent).getColumnForComponent(field);
				}

				if (a instanceof DivPanel) {
					// a field inside a div is logged through its div
					if (grandparent instanceof RepeatingAreaGrid)
						grandparent = (JComponent) grandparent.getParent();
					String name = "fields:" + parser.getText (a, true, false);
					undoLog.deleteField (name, a, grandparent, columnIndex);
				} else if (a instanceof Grabber) {
					String name = "fields:" + parser.getText (field, true, false);
					undoLog.deleteField (name, a, grandparent, columnIndex);
				} else {
					String name = "fields:" + parser.getText (field, true, false);
					undoLog.deleteField (name, field, a, columnIndex);
				}

				// Outline, repeating-area and table bookkeeping are updated before the component
				// leaves its parent.
				deleteComponentFromOutline (field);
				RepeatingAreaPanel.componentRemoved (field);
				TablePanel.componentRemoved (field);

	            // Past this point a field wrapped in a Grabber is handled through the Grabber,
	            // which is what its container holds.
	            if (a instanceof Grabber) {
					field = a;
	                a = (JComponent) field.getParent();
				}

				// The colspan is read before the attributes are removed, because removeCell needs
				// it.
				String colspanString = (String) getAttributes (field).getAttribute (HTML.Attribute.COLSPAN);
				removeAttributes (field);

				if (a instanceof TablePanel && field instanceof TableCellPanel) {
					TablePanel T = (TablePanel) a;
					TableCellPanel c = (TableCellPanel) field;
					T.removeCell (c, colspanString);
				} else if (!(a instanceof RepeatingAreaGrid)) {
					a.remove (field);
				}
			}

			undoLog.endBatch ();

			// A grid is not selected itself; its parent takes the selection.
			if (commonContainer instanceof RepeatingAreaGrid) {
				contentPane.select ((JComponent) commonContainer.getParent ());
			} else {
                contentPane.select (commonContainer);
			}

			setModified ();
		}
	}

	class DecreaseSpacingAction extends AbstractAction {

		DecreaseSpacingAction () {
			super (IDE.DECREASE_SPACING_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			// These actions run only from the spacing submenu; its text picks horizontal or
			// vertical spacing.
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				// After sorting, the first field stays put and every later field shifts one pixel
				// further left for each earlier change of position. For example, at x = 10, 10,
				// 40, 70 the offsets are 0, 0, -1, -2.
				Arrays.sort (selection, X_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousX = ((DivPanel) previousField.getParent ()).getNormalBounds ().x;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				// An undo batch is opened only when a field really moves, so a selection that
				// needs no change logs nothing.
				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int x = ((DivPanel) field.getParent ()).getNormalBounds ().x;

					// previousX is never updated, so any field whose x differs from the first
					// field's x counts as a new step.
					if (x != previousX)
						offsetAdjustment --;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();

							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, offsetAdjustment, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				// The vertical branch reads getBounds here, while the other spacing actions read
				// getNormalBounds.
				int previousY = ((DivPanel) previousField.getParent ()).getBounds ().y;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int y = ((DivPanel) field.getParent ()).getBounds ().y;

					if (y != previousY)
						offsetAdjustment --;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();

							batchStarted = true;
						}
					
						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, offsetAdjustment, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			}
		}
	}

	class DeleteAction extends AbstractAction {
		DeleteAction () {
			super (IDE.DELETE_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			cutAction.cutOrDelete (false);
		}
	}

	class EditTextAction extends AbstractAction {
		EditTextAction () {
			super (IDE.EDIT_TEXT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
            Set selection = getFilteredSelection ();

            // When no field is selected but the top-level component is, that component is edited
            // instead.
            if (selection.size() == 0 && contentPane.isSelected(topLevelComponent)){
                selection = contentPane.getSelection();
            }

            // Text editing starts only for a single selection and only when it is not already
            // editing; selectAll then lets typing replace the whole text.
            if (selection.size () != 1)
                return;

            Object [] children = selection.toArray ();
            JComponent theNamedField = (JComponent) children [0];

            if (theNamedField instanceof TextPane) {
                TextPane p = (TextPane) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            } else if (theNamedField instanceof UnstyledTextPane) {
                UnstyledTextPane p = (UnstyledTextPane) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            } else if (theNamedField instanceof Label) {
                Label p = (Label) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            }
		}
	}

	class EditTreeAction extends AbstractAction {
		EditTreeAction () {
			super (IDE.EDIT_TREE_ACTION);
		}
		public void actionPerformed (ActionEvent e) {
            Set selection = getFilteredSelection ();
            JComponent choice = null;
            // a tree fill-in panel edits its own top-level component
            if (type == 45)
            	choice = topLevelComponent;
            else if (selection.size() == 1)
                choice = (JComponent)selection.toArray()[0];
			if (choice != null) {
				String nodesString = (String) thePanel.getAttributes(choice).getAttribute(XAttribute.TREE_NODES);
				String newString;
				// A null from the menu editor means the edit was cancelled and nothing changes.
				if ( (newString = MenuEditor.display (nodesString, false)) != null) {
					// The old value is logged before the new one is set, so undo can restore it;
					// the div is then resized to fit the new nodes.
					thePanel.undoLog.changeAttribute(choice, XAttribute.TREE_NODES, nodesString);
					thePanel.setComponentAttribute(choice, XAttribute.TREE_NODES, newString);
					thePanel.setDivSize(choice);
				}
			}
		}
	}

	// Edits the items of the selected menu bar, as a double click on it does.
	class EditMenuAction extends AbstractAction {
		EditMenuAction () {
			super (IDE.EDIT_MENU_ACTION);
		}
		public void actionPerformed (ActionEvent e) {
			Set selection = getFilteredSelection ();
			JComponent choice = null;
			if (type == 44)
				choice = topLevelComponent;
			else if (selection.size() == 1)
				choice = (JComponent)selection.toArray()[0];
			if (choice != null) {
				String items = (String) thePanel.getAttributes(choice).getAttribute(XAttribute.MENU_ITEMS);
				String newItems;
				if ( (newItems = MenuEditor.display (items, true)) != null) {
					thePanel.undoLog.changeAttribute(choice, XAttribute.MENU_ITEMS, items);
					thePanel.setComponentAttribute(choice, XAttribute.MENU_ITEMS, newItems);
					thePanel.setDivSize(choice);
				}
			}
		}
	}

	class EqualSpacingAction extends AbstractAction {

		EqualSpacingAction () {
			super (IDE.EQUAL_SPACING_ACTION);
		}

		/**
		 * Positions are grouped into columns (rows when vertical) and the total gap between them
		 * is spread evenly across the gaps. For example, three columns with gaps of 20 and 40 each
		 * get a gap of 30.
		 */
		public void actionPerformed (ActionEvent e) {
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				Arrays.sort (selection, X_COMPARATOR);
				JComponent field = (JComponent) selection [0];
				Rectangle r = ((DivPanel) field.getParent ()).getNormalBounds ();
				int columnCount = 1;
				int previousX = r.x;
				int edge = r.x;
				int edgeEnd = r.x + r.width - 1;
				int totalSpace = 0;

				// count the columns and the total gap between them
				for (int i = 0; i < selection.length; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.x == previousX) {
						edgeEnd = Math.max (edgeEnd, r.x + r.width - 1);
					} else {
						// A field that starts inside the current column's extent is not a new
						// column and does not add to the gap.
						if (r.x > edgeEnd) {
							columnCount ++;
							totalSpace += r.x - edgeEnd;
							previousX = r.x;
							edgeEnd = r.x + r.width - 1;
						}
					}
				}

				// With fewer than three columns, equal spacing has nothing to change.
				if (columnCount < 3)
					return;

				// Integer division drops the remainder, so the spacing may end up a few pixels
				// short of the original total.
				int gap = totalSpace / (columnCount - 1);
				int lastX = 0;
				boolean batchStarted = false;

				previousX = edge;

				// The last field in sorted order is never moved, so the far edge of the group
				// stays in place.
				for (int i = 0; i < selection.length - 1; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.x == previousX) {
						lastX = Math.max (lastX, edge + r.width - 1);
					} else {
						if (r.x > lastX) {
							previousX = r.x;
							edge = lastX + gap;
							lastX = edge + r.width - 1;
						}
					}

					// Only fields whose position changes are logged and reshaped.
					if (r.x != edge) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, edge - r.x, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent field = (JComponent) selection [0];
				Rectangle r = ((DivPanel) field.getParent ()).getNormalBounds ();
				int rowCount = 1;
				int previousY = r.y;
				int edge = r.y;
				int edgeEnd = r.y + r.height - 1;
				int totalSpace = 0;

				// count the rows and the total gap between them
				for (int i = 0; i < selection.length; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.y == previousY) {
						edgeEnd = Math.max (edgeEnd, r.y + r.height - 1);
					} else {
						if (r.y > edgeEnd) {
							rowCount ++;
							totalSpace += r.y - edgeEnd;
							previousY = r.y;
							edgeEnd = r.y + r.height - 1;
						}
					}
				}

				if (rowCount < 3)
					return;

				int gap = totalSpace / (rowCount - 1);
				int lastY = 0;
				boolean batchStarted = false;
				previousY = edge;

				for (int i = 0; i < selection.length - 1; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.y == previousY) {
						lastY = Math.max (lastY, edge + r.height - 1);
					} else {
						if (r.y > lastY) {
							previousY = r.y;

							edge = lastY + gap;
							lastY = edge + r.height - 1;
						}
					}

					if (r.y != edge) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, edge - r.y, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			}
		}
	}

	class FieldOrderAction extends AbstractAction {
		FieldOrderAction () {
			super (IDE.FIELD_ORDER_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			FieldOrderDialog.display ();
		}
	}

	/**
	 * This works like DecreaseSpacingAction, but each later step moves one pixel further right or
	 * down.
	 */
	class IncreaseSpacingAction extends AbstractAction {

		IncreaseSpacingAction () {
			super (IDE.INCREASE_SPACING_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				Arrays.sort (selection, X_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousX = ((DivPanel) previousField.getParent ()).getNormalBounds ().x;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int x = ((DivPanel) field.getParent ()).getNormalBounds ().x;

					if (x != previousX)
						offsetAdjustment ++;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);
						contentPane.doReshape (field, offsetAdjustment, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousY = ((DivPanel) previousField.getParent ()).getNormalBounds ().y;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int y = ((DivPanel) field.getParent ()).getNormalBounds ().y;

					if (y != previousY)
						offsetAdjustment ++;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, offsetAdjustment, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();

			}
		}
	}

	class InsertColumnAction extends AbstractAction {

		InsertColumnAction () {
			super (IDE.INSERT_COLUMN_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			// The stored table row and column are reselected first, so the insert lands where the
			// popup was opened.
			selectedTable.selectRow (selectedTableRow, selectedTableCol);

			selectedTable.insertColumn (IDE.INSERT_COLUMN_ACTION);
		}
	}

	class InsertComponentAction extends AbstractAction {
		InsertComponentAction () {
			super (IDE.INSERT_COMPONENT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			int insertX, insertY;
			JComponent s = (JComponent) ((JComponent) e.getSource ()).getParent ();

			// An insert from the popup menu lands at the popup point, taken from the grid when the
			// selection is inside a repeating area grid.
			if (s instanceof UJPopupMenu) {
				Object [] children = contentPane.getSelection ().toArray ();
				JComponent choice = (JComponent) children [0];
				JComponent a = (JComponent) choice.getParent ();
				Point pt;

				if (a instanceof DivPanel)
					a = (JComponent) a.getParent ();

				if (a instanceof RepeatingAreaGrid) {
					RepeatingAreaGrid grid = (RepeatingAreaGrid) a;
					pt = grid.getPopupCoordinates ();
					choice = grid;
				} else
					pt = contentPane.getPopupCoordinates ();

				Point insertPoint = getContentPanePoint (choice, pt.x, pt.y);

				insertX = insertPoint.x;
				insertY = insertPoint.y;
			} else {
				// Otherwise types 0 and 47 insert at a fixed (6, 6); other types insert 12 pixels
				// right of and below the top-level component.
				if (type == 0 || type == 47) {
					insertX = 6;
					insertY = 6;
				} else {
					Point insertPoint = getContentPanePoint (topLevelComponent);
					insertX = insertPoint.x + 12;
					insertY = insertPoint.y + 12;
				}
			}

			Palette.thePalette.insertComponent (insertX, insertY);
		}
	}

	class InsertRowAction extends AbstractAction {
		InsertRowAction () {
			super (IDE.INSERT_ROW_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			selectedTable.selectRow (selectedTableRow, selectedTableCol);

			selectedTable.insertRow (IDE.INSERT_ROW_ACTION);
		}
	}

	class LocalizeAction extends AbstractAction {
		LocalizeAction () {
			super (IDE.LOCALIZE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			localize ();
		}	
	}
	
	class MakeFileAction extends AbstractAction {
		MakeFileAction () {
			super (IDE.MAKE_FILE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			IDE.theFrame.getSelectedFrame();
			// All frames are saved before the build, so make and compile read the files as they
			// are now shown; the outline is then refreshed.
			IDE.theFrame.saveAll();
			Make.makeFile(frame.getBrowserNode().getFilePath());
			OutlineTree.theTree.repopulate();
		}	
	}
	
	class CompileFileAction extends AbstractAction {
		CompileFileAction () {
			super (IDE.COMPILE_FILE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			IDE.theFrame.getSelectedFrame();
			IDE.theFrame.saveAll();
			Make.compileFile(frame.getBrowserNode().getFilePath());
			OutlineTree.theTree.repopulate();
		}	
	}

    /**
     * Returns the position of a component in absolute coordinates.
     */
    Rectangle getAbsolutePosition(JComponent comp) {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        Container parent = comp.getParent();
        // Walks up from the component's parent to contentPane, summing each ancestor's "bounds"
        // offset. The loop never ends if comp is not inside contentPane, because getParent
        // eventually returns null and the next lookup fails. A Grabber's width and height replace
        // the size, so the result spans the grabbed container. For example, ancestors at (10,5)
        // and (20,30) give x 30 and y 35.
        while (parent != this.contentPane) {
            // Uses the attributes kept by the shared thePanel instance, not by this panel.
            Rectangle rect = (Rectangle) LayoutPanel.thePanel.getAttributes((JComponent) parent).getAttribute("bounds");
            if (rect != null) {
                bounds.x += rect.x;
                bounds.y += rect.y;
                if (parent instanceof Grabber) {
                    bounds.width = rect.width;
                    bounds.height = rect.height;
                }
            }
            parent = parent.getParent();
        }
        return bounds;
    }

    class MergeCellsAction extends AbstractAction {
        MergeCellsAction() {
            super(IDE.MERGE_CELLS_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.mergeCells(LayoutPanel.this.contentPane.getSelection());
        }
    }

    class MoveTabLeftAction extends AbstractAction {
        MoveTabLeftAction() {
            super(IDE.MOVE_TAB_LEFT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Grabber grabber = (Grabber) selectedComponent.getParent();
            Notebook notebook = (Notebook) grabber.getParent();
            int pos = notebook.indexOfComponent(grabber);
            String tabText = notebook.getTitleAt(pos);

            // The undo entry is recorded before the tab moves, so it captures the original index
            // pos.
            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) selectedComponent);

            notebook.removeTabAt(pos);
            // Tab indexes shift after removal. Reinserting at pos - 1 puts the grabber one place
            // to the left. The action must only be enabled when pos is greater than 0.
            notebook.insertTab(tabText, null, grabber, "", pos - 1);
            notebook.setSelectedIndex(pos - 1);
            // Reinserting a component into a JTabbedPane can leave it hidden, so it is made
            // visible again.
            grabber.setVisible(true);

            // After moving from index 1 to index 0, there is nothing further to the left.
            LayoutPanel.this.moveTabLeftAction.setEnabled(pos != 1);
            LayoutPanel.this.moveTabRightAction.setEnabled(true);
            LayoutPanel.this.setModified();
        }
    }

    class MoveTabDownAction extends AbstractAction {
        MoveTabDownAction() {
            super(IDE.MOVE_TAB_DOWN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Notebook notebook;
            int pos;
            Grabber grabber;
            // The selection may be the notebook itself, in which case its selected page is moved.
            // It may also be a page inside a Grabber, in which case the Grabber's notebook is
            // used.
            if (selectedComponent instanceof Notebook) {
                notebook = (Notebook) selectedComponent;
                pos = notebook.getSelectedIndex();
                grabber = (Grabber) notebook.getSelectedComponent();
            } else {
                grabber = (Grabber) selectedComponent.getParent();
                notebook = (Notebook) grabber.getParent();
                pos = notebook.indexOfComponent(grabber);
            }
            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) grabber.getComponent());

            String tabText = notebook.getTitleAt(pos);
            int count = notebook.getComponentCount();
            notebook.removeTabAt(pos);
            notebook.insertTab(tabText, null, grabber, "", pos + 1);
            notebook.setSelectedIndex(pos + 1);
            grabber.setVisible(true);

            LayoutPanel.this.moveTabUpAction.setEnabled(true);
            // The component count is taken before removal. Moving from count - 2 lands on the last
            // index, count - 1, so moving down is disabled there. For example, with 4 tabs, moving
            // from index 2 to index 3 disables it.
            LayoutPanel.this.moveTabDownAction.setEnabled(pos != count - 2);
            LayoutPanel.this.setModified();
        }
    }

    class MoveTabRightAction extends AbstractAction {
        MoveTabRightAction() {
            super(IDE.MOVE_TAB_RIGHT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Grabber grabber = (Grabber) selectedComponent.getParent();
            Notebook notebook = (Notebook) grabber.getParent();
            int pos = notebook.indexOfComponent(grabber);
            int count = notebook.getComponentCount();
            String tabText = notebook.getTitleAt(pos);

            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) selectedComponent);

            notebook.removeTabAt(pos);
            notebook.insertTab(tabText, null, grabber, "", pos + 1);
            notebook.setSelectedIndex(pos + 1);
            grabber.setVisible(true);

            LayoutPanel.this.moveTabLeftAction.setEnabled(true);
            // Same rule as moving down: pos equal to count - 2 means the tab is now last.
            LayoutPanel.this.moveTabRightAction.setEnabled(pos != count - 2);
            LayoutPanel.this.setModified();
        }
    }

    class OpenBaseClassAction extends AbstractAction {
        OpenBaseClassAction() {
            super(IDE.OPEN_BASE_CLASS_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            JComponent surroundingInstance = LayoutPanel.thePanel.getSurroundingInstance(selectedComponent);
            // Backslashes in the base class path become forward slashes before the alias is mapped
            // and the project path is resolved.
            String baseClass = TagManager.mapAlias(((String) LayoutPanel.this.getAttributes(surroundingInstance)
                    .getAttribute(XAttribute.BASE_CLASS)).replace('\\', '/'));
            String absolutePath = Project.currentProject.getAbsolutePath(baseClass);
            ((FormInternalFrame) IDE.theFrame.findOrCreateEditorForFile(absolutePath)).showLayoutPanel();
        }
    }

    class RemoveColumnAction extends AbstractAction {
        RemoveColumnAction() {
            super(IDE.REMOVE_COLUMN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            // The row is selected first so that the HTML captured for undo reflects the current
            // table before the column is removed.
            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            TablePanel undoTable = LayoutPanel.this.selectedTable;
            String undoHTML = getHTMLForClipboard(undoTable);
            // Undo stores the whole table's HTML, since removing a column touches every row.
            LayoutPanel.thePanel.undoLog.complexTableOperation(undoHTML, undoTable, LayoutPanel.this.selectedTableRow,
                    LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(undoTable);

            undoTable.removeSelectedColumn();
            LayoutPanel.this.setModified();
        }
    }

    class RemoveRowAction extends AbstractAction {
        RemoveRowAction() {
            super(IDE.REMOVE_ROW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);

            TablePanel selectTable = LayoutPanel.this.selectedTable;
            // Only the text of the deleted row is stored, prefixed with "row:" so that undo can
            // tell it apart from full-table HTML.
            String undoHTML = "row:" + LayoutPanel.this.parser.getTextForTableRow(LayoutPanel.this.selectedTable, LayoutPanel.this.selectedTableRow);
            LayoutPanel.thePanel.undoLog.deleteRow(undoHTML, selectTable, LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);

            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(selectTable);
            selectTable.removeSelectedRow();
            LayoutPanel.this.setModified();
        }
    }

    class SelectTableAction extends AbstractAction {
        SelectTableAction() {
            super(IDE.SELECT_TABLE_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            TablePanel table = LayoutPanel.this.selectedTable;
            table.clearSelection();
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(table);
        }
    }

    class SplitCellHorizontallyAction extends AbstractAction {
        SplitCellHorizontallyAction() {
            super(IDE.SPLIT_CELL_HORIZONTALLY_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.splitCellHorizontally(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
        }
    }

    class SplitCellVerticallyAction extends AbstractAction {
        SplitCellVerticallyAction() {
            super(IDE.SPLIT_CELL_VERTICALLY_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.splitCellVertically(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
        }
    }

    class SelectRowAction extends AbstractAction {
        SelectRowAction() {
            super(IDE.SELECT_ROW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.editable && LayoutPanel.this.htmlValid;

            // Set while the selection is being changed, so that selection-change handling can
            // recognise that this table selection is in progress.
            LayoutPanel.this.selectingTable = true;
            LayoutPanel.this.contentPane.deselectAll();

            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.rowOrColumnSelected = true;
            LayoutPanel.this.selectingTable = false;

            // Only inserting a row matches a selected row, so column insertion is disabled. Copy
            // and cut need the document to be both editable and valid HTML.
            LayoutPanel.this.insertRowAction.setEnabled(enable);
            LayoutPanel.this.insertColumnAction.setEnabled(false);
            LayoutPanel.this.copyAction.setEnabled(enable);
            LayoutPanel.this.cutAction.setEnabled(enable);
        }
    }

    class SelectColumnAction extends AbstractAction {
        SelectColumnAction() {
            super(IDE.SELECT_COLUMN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.editable && LayoutPanel.this.htmlValid;

            LayoutPanel.this.selectingTable = true;
            LayoutPanel.this.contentPane.deselectAll();

            LayoutPanel.this.selectedTable.selectColumn(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.rowOrColumnSelected = true;
            LayoutPanel.this.selectingTable = false;

            // This mirrors row selection: only column insertion is offered.
            LayoutPanel.this.insertRowAction.setEnabled(false);
            LayoutPanel.this.insertColumnAction.setEnabled(enable);
            LayoutPanel.this.copyAction.setEnabled(enable);
            LayoutPanel.this.cutAction.setEnabled(enable);
        }
    }

    class SelectCellAction extends AbstractAction {
        SelectCellAction() {
            super(IDE.SELECT_CELL_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            TableCellPanel component = LayoutPanel.this.selectedTable.getCellAt(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            // first clear the table selection and then select the cell.
            LayoutPanel.this.selectedTable.clearSelection();
            LayoutPanel.this.rowOrColumnSelected = false;
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(component);
        }
    }

    class SelectAllAction extends AbstractAction {
        SelectAllAction() {
            super(IDE.SELECT_ALL_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.contentPane.selectComponentsInRect(LayoutPanel.this.contentPane, LayoutPanel.this.contentPane.getBounds(), false, false);
        }
    }

    /**
     * Move the selection to the parent container. If a Grabber is involved, then move to the entire
     * container (e.g., a notebook).
     */
    class SelectContainerAction extends AbstractAction {
        SelectContainerAction() {
            super(IDE.SELECT_CONTAINER_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            Set selection = LayoutPanel.this.contentPane.getSelection();
            JComponent commonContainer = LayoutPanel.this.findCommonContainer(selection, true);

            // A single selected component that is already its own common container moves one level
            // up. A Grabber parent is skipped, so the whole notebook gets selected rather than the
            // wrapper around one page.
            if (selection.size() == 1 && ((JComponent) selection.toArray()[0]) == commonContainer) {
                commonContainer = (JComponent) commonContainer.getParent();
                if (commonContainer instanceof Grabber) {
                    commonContainer = (JComponent) commonContainer.getParent();
                }
            }

            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(commonContainer);
        }
    }

    class UndoAction extends AbstractAction {
        UndoAction() {
            super(IDE.UNDO_ACTION);
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.undoLog.undo();
            // undo() returns whether more entries remain, so the action stays enabled only while
            // there is something left to undo.
            this.setEnabled(enable);
            // A form frame decides for itself whether the document is still modified. Otherwise
            // saving is tied to whether undo entries remain.
            if (LayoutPanel.this.frame != null && LayoutPanel.this.frame instanceof FormInternalFrame) {
                ((FormInternalFrame) LayoutPanel.this.frame).checkModified();
            } else {
                LayoutPanel.this.saveAction.setEnabled(enable);
            }

            // The pending property edit is cancelled before the table is repopulated, so a stale
            // editor value is not written back onto the undone state.
            PropertyTable.thePropertyTable.cancelCellEditing();
            PropertyTable.thePropertyTable.populate();
            LayoutPanel.this.propagateChangeToOtherPanels();
        }
    }

    class PreviewAction extends AbstractAction {
        PreviewAction() {
            super(IDE.PREVIEW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            OutputStreamWriter writer = null;
            File previewFile = null;

            // in case something is being edited (e.g., a combo box)
            // that's not yet committed, need to commit it to the component's
            // properties before parsing it.
            if (PropertyTable.thePropertyTable.stopCellEditing() == false)
                return;

            try {
                // The preview file is written in the project's runtime character set, so the
                // browser decodes it the same way the deployed page would be decoded.
                String charset = Project.currentProject.runtimeCharacterSet.trim();
                String html = LayoutPanel.this.parser.getTextAsPreviewHTML();
                String prefix = Project.currentProject.getSourceDir(LayoutPanel.this.path) + "/" + Browser.getSourcePrefix(6);

                File unusedDir = new File(prefix);

                if (DEBUG_PREVIEW) {
                    previewFile = new File("c:/preview.html");
                } else {
                    // A fresh temporary file is used for each preview and is removed when the JVM
                    // exits.
                    previewFile = File.createTempFile("preview", ".html");
                    previewFile.deleteOnExit();
                }
                FileOutputStream output = new FileOutputStream(previewFile);
                writer = new OutputStreamWriter(output, charset);
                writer.write(html);

                IDE.theFrame.displayHTML(previewFile.getAbsolutePath(), true);
            } catch (IOException exception) {
                // previewFile is null if the failure happens before it is assigned, for example in
                // charset lookup or temp-file creation.
                IDE.theFrame.displayError(IDEMsg.getMessage("PreviewError", new Object[] { previewFile.getPath() }));
            }
            // writer is still null when an exception happens before it is opened. The resulting
            // NullPointerException is absorbed by the catch of Throwable below.
            try {
                writer.close();
            } catch (Throwable exception) {
            }
        }
    }

    class PrintAction extends AbstractAction implements Printable {
        private PrinterJob job;

        PrintAction() {
            super(IDE.PRINT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            this.job = IDE.theFrame.getPrinterJob();
            if (job != null) {
                try {
                    this.job.setPrintable(this);
                    this.job.print();
                } catch (PrinterException exception) {
                    UDebug.log(exception);
                }
            }
        }

        /**
         * Always enabled.
         */
        public boolean isEnabled() {
            return true;
        }

        public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
            // The layout always prints on exactly one page, index 0.
            if (pageIndex != 0) {
                return NO_SUCH_PAGE;
            }
            // The printable area is taken from the validated page. The drawable size comes from
            // the clip bounds passed in by the printer.
            PageFormat page = this.job.validatePage(format);
            Rectangle clip = g.getClipBounds();

            int ix = (int) page.getImageableX();
            int iy = (int) page.getImageableY();
            int iw = clip.width;
            int ih = clip.height;

            Dimension size = contentPane.getSize();

            Font font = IDEPreferences.printerFont.deriveFont(Font.BOLD);
            FontMetrics fm = g.getFontMetrics(font);
            int fontHeight = fm.getHeight();

            // Subtract space by 2*height for the path
            int printHeight = ih - 2 * fontHeight;

            float scaleX = iw / (float) size.width;
            float scaleY = printHeight / (float) size.height;
            // One scale factor keeps the aspect ratio. It only shrinks an image that is too large
            // and never enlarges a small one. For example, with an area of 500x700 and content of
            // 1000x800, the scale is min(0.875, 0.5) = 0.5, giving 500x400.
            float scale = Math.min(scaleY, scaleX);

            if (scale < 1.0) {
                iw = (int) (size.width * scale);
                printHeight = (int) (size.height * scale);
            }

            g.setFont(font);
            g.drawString(LayoutPanel.this.path, ix, iy + fontHeight);

            String pageStr = "Page " + (pageIndex + 1);
            int pageWidth = fm.stringWidth(pageStr);
            int pageX = clip.x + clip.width - pageWidth;
            g.setColor(Color.white);
            // A white background is cleared behind the page label so that it stays readable if the
            // path text runs underneath it.
            g.fillRect(pageX - 10, iy, pageWidth + 10, fontHeight);
            g.setColor(Color.black);
            g.drawString(pageStr, pageX, iy + fontHeight);

            // The image is drawn below the two reserved text lines.
            iy += 2 * fontHeight;

            try {
                Image image = LayoutPanel.this.createImage(size.width, size.height);
                Graphics g2 = image.getGraphics();
                LayoutPanel.this.contentPane.paint(g2);
                g2.dispose();

                Image image2;
                // The content is first rendered at full size offscreen. An intermediate scaled
                // copy is made only when it does not fit the clip.
                if (iw >= size.width && ih >= size.height) {
                    image2 = image;
                } else {
                    image2 = LayoutPanel.this.createImage(iw, ih);
                    g2 = image2.getGraphics();
                    g2.drawImage(image, 0, 0, iw, ih, LayoutPanel.this);
                    g2.dispose();
                }
                g.drawImage(image2, ix, iy, iw, printHeight, LayoutPanel.this);
            } catch (Exception exception) {
                IDE.theFrame.displayError(IDEMsg.getMessage("IOPrintError"), exception);
            }
            return PAGE_EXISTS;
        }
    }

    /**
     * A comparator which returns the left-most components in each line first.
     */
    static class PositionComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            JComponent comp1 = (JComponent) object1;
            JComponent comp2 = (JComponent) object2;
            Container parent1 = comp1.getParent();
            Container parent2 = comp2.getParent();

            // A child of a DivPanel is placed by the div's bounds, not its own. That way the whole
            // div sorts as one unit among its siblings.
            if (parent1 instanceof DivPanel && !(comp1 instanceof DivPanel)) {
                // compare the enclosing div instead of its child
                comp1 = (JComponent) parent1;
            }
            if (parent2 instanceof DivPanel && !(comp2 instanceof DivPanel)) {
                // compare the enclosing div instead of its child
                comp2 = (JComponent) parent2;
            }
            AttributeSet attr1 = thePanel.getAttributes(comp1);
            AttributeSet attr2 = thePanel.getAttributes(comp2);

            Rectangle r1 = (Rectangle) attr1.getAttribute("bounds");
            Rectangle r2 = (Rectangle) attr2.getAttribute("bounds");
            // A component without bounds compares equal to everything. This can make the ordering
            // inconsistent, so sorts that use this comparator can place such components anywhere.
            if (r1 == null || r2 == null)
                return 0;

            // r1 starts below the last pixel row of r2, so r1 lies on a later line. The "- 1"
            // makes bounds that only touch still count as separate lines: with y 0 and h 10, the
            // last row is 9, and a component at y 10 is below it.
            if (r1.y > r2.y + r2.height - 1)
                return 1;

            if (r2.y > r1.y + r1.height - 1)
                return -1;

            // Components whose vertical extents overlap count as one line and are ordered left to
            // right by x. For example, r1 = (x 40, y 10, h 20) and r2 = (x 5, y 25, h 20) share
            // rows 25 to 29, so the result is 40 - 5 = 35 and r2 sorts first.
            return r1.x - r2.x;
        }

        public boolean equals(Object obj1, Object obj2) {
            return compare(obj1, obj2) == 0;
        }
    }

    /**
     * A comparator which orders components by their field weight, falling back to their position
     * when a weight is missing or zero.
     */
    static class WeightComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            JComponent comp1 = (JComponent) object1;
            JComponent comp2 = (JComponent) object2;

            AttributeSet attr1 = thePanel.getAttributes(comp1);
            AttributeSet attr2 = thePanel.getAttributes(comp2);

            String weight1 = (String) attr1.getAttribute(XAttribute.FIELD_WEIGHT);
            String weight2 = (String) attr2.getAttribute(XAttribute.FIELD_WEIGHT);

            // A missing weight or a weight of "0" on either side means the pair is ordered by
            // screen position instead of by weight.
            if (weight1 == null || weight2 == null || "0".equals(weight1) || "0".equals(weight2)) {
                return POSITION_COMPARATOR.compare(object1, object2);
            }
            int value1 = -1, value2 = -1;
            try {
                value1 = Integer.parseInt(weight1);
                value2 = Integer.parseInt(weight2);
            } catch (Exception exception) {
                return 0;
            }
            // Lower weights sort first. The subtraction can overflow only for weights near the int
            // limits.
            return value1 - value2;
        }

        public boolean equals(Object obj1, Object obj2) {
            return compare(obj1, obj2) == 0;
        }
    }
    
    static class DefaultWeightComparator implements Comparator {

    	public int compare(Object obj1, Object obj2) {

    		// Comparing two grabbers

    		JComponent comp1 = (JComponent)obj1;
    		JComponent comp2 = (JComponent)obj2;

    		// Weights are compared only when both are inherited subcomponents; any other pair
    		// falls back to position order.
    		if (thePanel.isInheritedSubcomponent(comp1) && thePanel.isInheritedSubcomponent(comp2))
    		{
    			AttributeSet attr1 = thePanel.getAttributes(comp1);
    			AttributeSet attr2 = thePanel.getAttributes(comp2);

    			String str1 = (String)attr1.getAttribute(XAttribute.FIELD_WEIGHT);
    			String str2 = (String)attr2.getAttribute(XAttribute.FIELD_WEIGHT);

    			int num1 = -1;
    			int num2 = -1;

    			// If either weight is missing or not an integer, for example null or "abc", the
    			// pair counts as equal rather than failing.
    			try {
    				num1 = Integer.parseInt(str1);
    				num2 = Integer.parseInt(str2);
    			} catch (Exception e) {
    				return 0;
    			}

    			// For example weights 3 and 7 give -4, so the lower weight sorts first.
    			return num1 - num2;
    		}
    		else
    		{
    			return POSITION_COMPARATOR.compare(comp1, comp2);
    		}
    	}

    	public boolean equals(Object object1, Object object2) {
    		return compare(object1, object2) == 0;
    	}

    }

    /**
     * Moves the tab holding the selection one place left. Assumes the selection is non-empty and
     * its first element is a Notebook or sits in a Grabber whose parent is a Notebook; otherwise
     * the casts or array access throw.
     */
    class MoveTabUpAction extends AbstractAction {

        MoveTabUpAction() {
            super(IDE.MOVE_TAB_UP_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            Notebook notebook;
            int index;
            Grabber grabber;

            JComponent component = (JComponent)(contentPane.getSelection().toArray()[0]);
            if (component instanceof Notebook) {
                // Move the currently selected tab
                notebook = (Notebook)component;
                index = notebook.getSelectedIndex();
                grabber = (Grabber)notebook.getSelectedComponent();
            }
            else {
                // Move the tab that holds the selected component
                grabber = (Grabber)component.getParent();
                notebook = (Notebook)grabber.getParent();
                index = notebook.indexOfComponent(grabber);
            }

            // The move is logged for undo before the tab is changed, using the index it had before
            // the move.
            thePanel.undoLog.moveTab(notebook, index, (NotebookPage)grabber.getComponent());
            String title = notebook.getTitleAt(index);
            notebook.removeTabAt(index);
            // Re-inserted at index-1, so index must be at least 1; at index 0 insertTab gets -1
            // and throws.
            notebook.insertTab(title, null, grabber, "", index-1);
            notebook.setSelectedIndex(index-1);
            grabber.setVisible(true);

            // After moving from index 1 the tab is now first, so moving up is disabled; moving
            // down is always possible after a move up.
            moveTabUpAction.setEnabled(index != 1);
            moveTabDownAction.setEnabled(true);

            setModified();
        }

    }

    /** Records whether a rename is being taken care of in the LayoutPanel. */
    public void setDoingRename(boolean flag) {
    	this.doingRename = flag;
    }

}

// End of class LayoutPanel declaration
