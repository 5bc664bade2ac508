package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.FormNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.PopupWithCheckBox;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.UJPopupMenu;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.table.JTableHeader;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * <p/>
 * This is the main container for all of the layout panel's widgets.<p>
 * <p/>
 * Its purpose is to handle mouse and key input and display image wallpaper.
 * <p>
 */
public class ContentPane extends JPanel 
    implements MouseListener, MouseMotionListener, ComponentListener, KeyListener, DropTargetListener
{	// Misc. member items
	private int lastMouseX, lastMouseY;
	int mouseDownX, mouseDownY;   // Position when mouse was pressed
	private int mouseDownXOffset, mouseDownYOffset; // Offset into clicked-on component		
	private JComponent mouseDownComp;
	private Cursor lastCursor;
	private int dragMode = NONE;
	private JComponent rubberbandContainer;    // Contains the widgets used for the rubber band selection
	private HashSet selection = new HashSet();
	private LayoutPanel layoutPanel;		           // The layout panel that we belong to
	private Rectangle rubberbandRect = new Rectangle();
	private int grabberCorner;                      // The corner of the grabber at which the mouse was pressed

	// Popup menus
	private JPopupMenu normalPopupMenu, multiSelectionPopupMenu,
		dataRegionPopupMenu, activityFormPopupMenu, notebookPagePopupMenu, notebookPopupMenu,
		tablePopupMenu;
	private JPopupMenu textPopupMenu;
	private JPopupMenu menuPopupMenu;
	private JPopupMenu treePopupMenu;
	private JPopupMenu normalPopupMenu2, dataRegionPopupMenu2, activityFormPopupMenu2, notebookPopupMenu2, 
		notebookPagePopupMenu2, textPopupMenu2;
	private JPopupMenu containerPopupMenu, containerPopupMenu2; // Containers that can have children inserted
	private JPopupMenu menuPopupMenu2, treePopupMenu2;   // Contains items on the normal pop-up, followed by 'Table...' items

	// Image that is tiled on the background of the ContentPane
	private ImageIcon wallpaper;

	// Used when user is dragging components onto us, or over us
	private JComponent dragComponent;
	private JComponent moveComponent;
	private int maxMouseX, maxMouseY;
	private Rectangle dropRect;
	private boolean dropValid;      // True if selected component is being dragged over a valid position
	private int dragRow, dragCol;   // The component's initial row and column

	// Variables for performing autoscrolling as we drag a component
	private JScrollPane scroller;
	private JScrollBar vbar, hbar;	// Scrollbars that control how much we see
	private int popupX, popupY;	    // Last mouse position
	private JPopupMenu currentPopup;    // Current pop-up menu

	// A map of the components that have been dragged around.  The keys are the component
	// being dragged and the values are their parents
	private HashMap oldParents = new HashMap();

	// Keep track of by how much we have scrolled to stabilize translations
	private int scrollX = 0, scrollY = 0;

	// Keep track of which sides of the dragComponent are visible
	private boolean isLeftVisible, isRightVisible, isTopVisible, isBottomVisible;

	// Messages that might be used for reshaping
	private String changePixelsMessage;	

	// Constants used for tracking drag modes
	static final int NONE = 0, SWIPE = 1, MOVE = 2, 
	    RESIZE_NW = 3, RESIZE_SW = 4, RESIZE_NE = 5, RESIZE_SE = 6,
	    RESIZE_N = 7, RESIZE_S = 8, RESIZE_E = 9, RESIZE_W = 10,
	    RUBBERBAND = 11, ABORT = 12, DROP = 13;

	// Maps a grabber corner to the drag mode that dragging it starts:  move, resize north, etc.
	static final int[] cornerToMode = { MOVE, RESIZE_NW, RESIZE_SW, 
		RESIZE_NE, RESIZE_SE, RESIZE_N, RESIZE_S, RESIZE_E, RESIZE_W };

	private static final String[] dragModes = { "NONE", "SWIPE", "MOVE", "RESIZE_NW", "RESIZE_SW", "RESIZE_NE", "RESIZE_SE",
		"RESIZE_N", "RESIZE_S", "RESIZE_E", "RESIZE_W", "RUBBERBAND", "ABORT", "DROP" };

	// Cursors
	private static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR),
		CROSSHAIR_CURSOR = new Cursor(Cursor.CROSSHAIR_CURSOR),
		HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR),
		DROP_INVALID_CURSOR = DragSource.DefaultMoveNoDrop, 
		DROP_VALID_CURSOR = DragSource.DefaultMoveDrop;

	// The cursors for each drag mode, indexed by the drag mode constants (e.g., MOVE)
	private static final Cursor[] cursors = { Cursor.getDefaultCursor(), 
		Cursor.getDefaultCursor(),    // SWIPE
		MOVE_CURSOR,
		new Cursor(Cursor.NW_RESIZE_CURSOR), 
		new Cursor(Cursor.SW_RESIZE_CURSOR),
		new Cursor(Cursor.NE_RESIZE_CURSOR), 
		new Cursor(Cursor.SE_RESIZE_CURSOR),
		new Cursor(Cursor.N_RESIZE_CURSOR), 
		new Cursor(Cursor.S_RESIZE_CURSOR),
		new Cursor(Cursor.E_RESIZE_CURSOR),
		new Cursor(Cursor.W_RESIZE_CURSOR), 
		CROSSHAIR_CURSOR,
		Cursor.getDefaultCursor(),    // ABORT
		DROP_VALID_CURSOR};    // DROP

	// True if trace and trace valid/invalid are turned on 
	private static final boolean TRACE = false,
		TRACE_VALID = false,
		TRACE_INVALID = false;

	// Key codes
	private static final int UP_KEY = 38, DOWN_KEY = 40, LEFT_KEY = 37, RIGHT_KEY = 39,
		ESCAPE_KEY = 27;

	// Various pop-up menu items
	private static String [] normalCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.CHANGE_FIELD_ACTION, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	private static String [] multiSelectionCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null,
		IDE.CHANGE_FIELD_ACTION, null, IDE.ALIGN_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	private static String [] menuCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.EDIT_MENU_ACTION, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	private static String [] treeCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.EDIT_TREE_ACTION, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	private static String [] containerCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.CHANGE_FIELD_ACTION, IDE.INSERT_COMPONENT_ACTION, 
		null, 
		IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	private static String [] dataRegionCommands = "true".equals(System.getProperty("unify.IDEReports")) ? 
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.INSERT_COMPONENT_ACTION, IDE.DB_WIZARD_ACTION, IDE.CREATE_REPORT_ACTION,
			null, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION
		}
		:
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.INSERT_COMPONENT_ACTION, IDE.DB_WIZARD_ACTION,
			null, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION
		};

	private static String [] activityFormCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.INSERT_COMPONENT_ACTION, IDE.ACTIVITY_WIZARD_ACTION,IDE.OPEN_BASE_CLASS_ACTION 
	};

	private static String [] notebookCommands = "true".equals(System.getProperty("unify.IDEReports")) ? 
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.DB_WIZARD_ACTION, IDE.CREATE_REPORT_ACTION,
			null, IDE.MOVE_TAB_LEFT_ACTION, IDE.MOVE_TAB_RIGHT_ACTION, 
			IDE.MOVE_TAB_UP_ACTION, IDE.MOVE_TAB_DOWN_ACTION,
			IDE.SELECT_CONTAINER_ACTION
		}
		:
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.DB_WIZARD_ACTION,
			null, IDE.MOVE_TAB_LEFT_ACTION, IDE.MOVE_TAB_RIGHT_ACTION, 
			IDE.MOVE_TAB_UP_ACTION, IDE.MOVE_TAB_DOWN_ACTION,
			IDE.SELECT_CONTAINER_ACTION
		};

	private static String [] notebookPageCommands = "true".equals(System.getProperty("unify.IDEReports")) ? 
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.DB_WIZARD_ACTION, IDE.CREATE_REPORT_ACTION,
			null, IDE.MOVE_TAB_LEFT_ACTION, IDE.MOVE_TAB_RIGHT_ACTION, 
			IDE.MOVE_TAB_UP_ACTION, IDE.MOVE_TAB_DOWN_ACTION,
			IDE.INSERT_COMPONENT_ACTION, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION
		}
		:
		new String [] { 
			IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
			null, 
			IDE.DB_WIZARD_ACTION,
			null, IDE.MOVE_TAB_LEFT_ACTION, IDE.MOVE_TAB_RIGHT_ACTION, 
			IDE.MOVE_TAB_UP_ACTION, IDE.MOVE_TAB_DOWN_ACTION,
			IDE.INSERT_COMPONENT_ACTION, IDE.OPEN_BASE_CLASS_ACTION, IDE.SELECT_CONTAINER_ACTION
		};

	// Actions that are used to change the type of a field
	static final String [] changeCommands = {
		IDE.CHANGE_TO_BUTTON_ACTION, IDE.CHANGE_TO_CHECKBOX_ACTION,
		IDE.CHANGE_TO_DATEPICKER_ACTION,
		IDE.CHANGE_TO_DROPDOWN_ACTION, IDE.CHANGE_TO_IMAGE_BUTTON_ACTION,
		IDE.CHANGE_TO_LISTBOX_ACTION, IDE.CHANGE_TO_RADIO_GROUP_ACTION,
		IDE.CHANGE_TO_TEXTFIELD_ACTION, IDE.CHANGE_TO_TEXTAREA_ACTION
	};

	// Actions that are used to align a field
	static final String [] alignCommands = {
		IDE.ALIGN_LEFT_ACTION,
		IDE.ALIGN_RIGHT_ACTION,
		IDE.ALIGN_TOP_ACTION,
		IDE.ALIGN_BOTTOM_ACTION
	};

	private static String [] tableCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
		IDE.SELECT_TABLE_ACTION, IDE.SELECT_CELL_ACTION, IDE.SELECT_CONTAINER_ACTION, null, 
		IDE.INSERT_ROW_ACTION, IDE.INSERT_COLUMN_ACTION, null, 
		IDE.ADD_ROW_AFTER_ACTION, IDE.ADD_COLUMN_AFTER_ACTION, null, 
		IDE.REMOVE_ROW_ACTION, IDE.REMOVE_COLUMN_ACTION, null,
		IDE.MERGE_CELLS_ACTION, IDE.SPLIT_CELL_HORIZONTALLY_ACTION, IDE.SPLIT_CELL_VERTICALLY_ACTION, null, 
		IDE.INSERT_COMPONENT_ACTION
	};

	private static String [] textCommands = {
		IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, 
		null, 
		IDE.EDIT_TEXT_ACTION 
	};

	private static String [] cellCommands = {
		null, 
		IDE.SELECT_TABLE_ACTION, IDE.SELECT_CELL_ACTION, IDE.SELECT_CONTAINER_ACTION 
	};

	// Largest mouse movement that is treated as a jiggle
	private static final int JIGGLE = 10;

	// Drag threshold and allowed form sizes
	static final int THRESHOLD = 5, 
	    MIN_FORM_WIDTH = 20, 
	    MIN_FORM_HEIGHT = 20, 
	    MAX_FORM_WIDTH = 20000, 
	    MAX_FORM_HEIGHT = 20000;

	// Cached class object of this class, loaded on first use
	static Class contentPaneClass;

	/**
	 * Constructs the ContentPane and adds all of our listeners to it.
	 *
	 * @param layoutPanel The LayoutPanel that is creating us
	 */
	ContentPane(LayoutPanel layoutPanel)
	{	super();

		// Save the owner
		this.layoutPanel = layoutPanel;
		
		// set up us
		setLayout(null);
		setBackground(Color.white);
		addMouseListener(this);
		addFocusListener(this.layoutPanel);
		addMouseMotionListener(this);
		addKeyListener(this);
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);
		this.layoutPanel.addKeyListener(this);

		// Make sure that we get the actions created
		IDEActions.getActions();

		// Set the default border for this class to an etched border
		this.layoutPanel.setDefaultBorder(contentPaneClass == null ? 
			(contentPaneClass = loadClass("com.torrovo.nxj.ide.layout.ContentPane")) : contentPaneClass, new EtchedBorder());

		// Set the desktop UI
		setUI(new ContentPaneUI(this));
	} // ContentPane

	/*
	 * This method adds entries to the undo log for reshaping all of the selected components.  It goes through the selected
	 * components and classifies them.  TableCellPanels are put into a HashMap, whose key is the TablePanel that they belong to, and
	 * whose value is the table cell.  TablePanels are processed immediately.  If the top-level component itself is selected, the
	 * content pane is not recorded.  All other components are processed immediately.  Once that is done, we go through our set of
	 * TablePanels (whose cells are selected), and process them.  Finally the content pane itself is recorded if needed.
	 */
	private void addUndoLogEntriesForReshapingSelection()
	{	// Set up our small little data structures that are used to get the components processed in the correct order
		Set tables = new HashSet();
		HashMap map = new HashMap();
		boolean addContentPane = true;

		// Determine whether we are starting a new batch - we don't if we're already in one
		boolean wasInBatch = LayoutPanel.thePanel.undoLog.isInBatch();
		// Only the outermost caller opens and closes the batch, so a nested call adds its entries
		// to the batch that is already open instead of ending it early.
		if (!wasInBatch)
			LayoutPanel.thePanel.undoLog.startBatch();
			
		// The selection is sorted into three groups so that the undo log records plain components
		// and whole tables first, then cells through their table, and the content pane last.
		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			// Cell of a table
			if (component instanceof TableCellPanel)
			{	TablePanel table = (TablePanel)component.getParent();
			
				// Only one cell per table is kept. A later cell of the same table replaces an
				// earlier one, and the table receives just that cell.
				map.put(table, component);
				tables.add(table);	
			} // if
			else
			{	// If we have a TablePanel, we need to record the table contents (so that they can be undone), then complete the
				// rest of the processing of the component
				if (component instanceof TablePanel)
				{	TablePanel table = (TablePanel)component;

					// Save the complete contents of the table, for undo purposes
					String html = LayoutPanel.thePanel.getHTMLForClipboard(component);
					// The whole table is saved as HTML before its reshape is recorded, so undo can
					// rebuild the cell contents as well as the outer bounds.
					LayoutPanel.thePanel.undoLog.complexTableOperation(html, table, 0, 0);
				} // if

				// Other component
				LayoutPanel.thePanel.undoLog.reshapeField(component);

				// The top-level component is selected, so the content pane doesn't need to be recorded
				if (component == layoutPanel.topLevelComponent)
					addContentPane = false;
			} // else
		} // for

		// Add all of our TablePanels
		for (Iterator it = tables.iterator(); it.hasNext(); )
		{	TablePanel tbl = (TablePanel)it.next();

			// The table records the undo entries for its own cells, because cells are reshaped by
			// their table and not on their own.
			tbl.addUndoLogEntriesForReshapingSelection((TableCellPanel)map.get(tbl));
		}  // for

		// Add the ContentPane last
		if (addContentPane)
			LayoutPanel.thePanel.undoLog.reshapeField(this);

		// End the batch if we started it
		if (!wasInBatch)
			LayoutPanel.thePanel.undoLog.endBatch();

	} // addUndoLogEntriesForReshapingSelection


	/*
	 * Computes how much a child component has to be adjusted so that a percentage-based display attribute is honored.
	 *
	 * @param parent The parent of the subcomponent, whose children we are considering for adjustment
	 * @param component the component that will or will not be adjusted
	 * @param attr the display attribute to check
	 * @return the adjustment value, which is zero if no adjustment is needed
	 */
	private int adjustChild(JComponent parent, JComponent component, Object attr)
	{	// Get the component's attributes and see whether the attribute exists
		// Returns 0 when the attribute is missing, is not a percentage, or cannot be parsed, so
		// callers take any non-zero result as a real adjustment.
		NXJAttributeSet attrs = layoutPanel.getAttributes(component);
		String value = (String)attrs.getAttribute(attr);

		// No attribute, just return
		if (value == null)
			return 0;

		// The value of the attribute ends in %, indicating that it was a percentage
		if (value.toLowerCase().endsWith("%"))
			try 
			{	String startStr = "", widthStr = "";
				// Drops the trailing "%" before parsing. For example, "50%" gives 50, and "abc%"
				// throws NumberFormatException, which is caught below.
				int percent = Integer.parseInt(value.substring(0, value.length() - 1));

				// Determine what attributes to check based in the passed-in attribute
				if (attr.equals("displayleft"))
				{	startStr = "fieldleft";
					widthStr = "fieldwidth";
				} // if
				else if (attr.equals("displayheight"))
				{	startStr = "fieldheight";
					widthStr = "fieldheight";
				} // if
				else if (attr.equals("displaytop"))
				{	startStr = "fieldtop";
					widthStr = "fieldheight";
				} // if
				else if (attr.equals("displaywidth"))
				{	startStr = "fieldwidth";
					widthStr = "fieldwidth";
				} // if

				// A missing start attribute makes parseInt throw NumberFormatException, so a
				// component without field values gets no adjustment.
				int start = Integer.parseInt((String)attrs.getAttribute(startStr));

				// Compute the percentage relative to the parent, less the current value
				return Integer.parseInt((String)layoutPanel.getAttributes(parent).getAttribute(widthStr)) * percent / 100 - 
					start;
			} // try
			catch (NumberFormatException e)
			{	UDebug.log(e);

				return 0;
			}  // catch

		// Otherwise, no adjustment is needed
		return 0;
	}  // adjustChild


	/**
	 * Re-applies the percentage-based display attributes of the children of the given container, reshaping the children
	 * whose percentages no longer match their current position or size.  Notebooks are handled page by page.
	 */
	void adjustChildren(JComponent parent)
	{	// Special-case notebooks, which require us to recurse into their pages
		// A notebook's children are its pages, each wrapped in a Grabber. The pages are handled
		// one by one, and the notebook's own percentages are not checked here.
		if (parent instanceof JTabbedPane)
		{	JTabbedPane childTabbedPane = (JTabbedPane)parent;
			int tabs = childTabbedPane.getTabCount();
			// The notebook is validated first so that page.getSize() below gives the laid-out size
			// and not a stale one.
			childTabbedPane.validate();

			Component [] comps = new Component [tabs];

			// Process all pages of the notebook
			for (int i = 0; i < tabs; ++i)
			{	// Get the next notebook page
				NotebookPage page = (NotebookPage)((Grabber)childTabbedPane.getComponentAt(i)).getComponent();

				// Set the size attributes to the current size of the page
				NXJAttributeSet attrs = layoutPanel.getAttributes(page);
				Dimension contentPaneSize = page.getSize();
				// Each page's field size is refreshed before recursing, because adjustChild reads
				// the parent's fieldwidth and fieldheight as the 100% reference.
				attrs.addAttribute("fieldwidth", Integer.toString(contentPaneSize.width));
				attrs.addAttribute("fieldheight", Integer.toString(contentPaneSize.height));

				// Recurse to handle our children
				adjustChildren(page);
			} // for

			return;
		} // if

		// Get the components whose attributes must be checked
		Component [] components = parent instanceof RepeatingAreaPanel ? 
			((RepeatingAreaPanel)parent).getChildren() : parent.getComponents();

		// Only children wrapped in a Grabber carry attributes, so any other child is skipped.
		for (int i = 0; i < components.length; ++i)
			if (components[i] instanceof Grabber)
			{	JComponent component = ((Grabber)components[i]).getComponent();

				// Check the four display attributes for percentages.  A non-zero result is the needed adjustment
				int displayLeft = adjustChild(parent, component, "displayleft"),
					displayTop = adjustChild(parent, component, "displaytop"),
				    displayWidth = adjustChild(parent, component, "displaywidth"),
				    displayHeight = adjustChild(parent, component, "displayheight");

				// If we have to reshape the component to preserve everything, go ahead and do it
				if (displayLeft != 0 || displayTop != 0 || displayWidth != 0 || displayHeight != 0)
					doReshapeUnconditional(component, displayLeft, displayTop, displayWidth, displayHeight, false, false);
			} // for
	} // adjustChildren


	/**
	 * Adjusts the given rectangle's values by the specified deltas
	 */
	private static void adjustRect(Rectangle rectangle, int deltaLeft, int deltaTop, int deltaWidth, int deltaHeight)
	{	rectangle.x += deltaLeft;
		rectangle.y += deltaTop;
		rectangle.width += deltaWidth;
		rectangle.height += deltaHeight;
	}  // adjustRect


	/**
	 * Given a component whose size has changed by the given amounts, this method moves its inherited subcomponents that are
	 * anchored to the bottom or the right by the same amount.
	 */
	void adjustSubcomponentsForAnchors(JComponent parent, int parentWidth, int parentHeight)
	{	// Special-case notebooks, which require us to recurse into their pages
		// The same deltas are passed down to every page of a notebook, because all pages resize
		// along with the notebook.
		if (parent instanceof JTabbedPane)
		{	JTabbedPane childTabbedPane = (JTabbedPane)parent;
			int tabs = childTabbedPane.getTabCount();

			for (int i = 0; i < tabs; ++i)
			{	Grabber grabber = (Grabber)childTabbedPane.getComponentAt(i);

				adjustSubcomponentsForAnchors(grabber.getComponent(), parentWidth, parentHeight);
			}  // for

			return;
		} // if

		// Get the subcomponents
		Component [] components = parent.getComponents();

		// Loop through all of the children that are JComponents
		for (int i = 0; i < components.length; ++i)
			if (components[i] instanceof JComponent)
			{	JComponent childComponent = (JComponent)components[i];

				// If the component is a Grabber, process the component it contains
				if (childComponent instanceof Grabber)
					childComponent = ((Grabber)childComponent).getComponent();

				// Only inherited subcomponents are adjusted
				if (layoutPanel.isInheritedSubcomponent(childComponent))
				{	NXJAttributeSet attr = layoutPanel.getAttributes(childComponent);

					// Adjust the given component for vertical and/or horizontal anchors (it may have both)
					int offsetX = 0, offsetY = 0;
					String vertAnchor = (String)attr.getAttribute(XAttribute.VERTICAL_ANCHOR), 
				    horizAnchor = (String)attr.getAttribute(XAttribute.HORIZONTAL_ANCHOR);

					// A component anchored to the bottom is moved down by exactly the parent's
					// height change. For example, fieldtop 100 with a parent 30 taller becomes
					// 130.
					if ("bottom".equals(vertAnchor))
					{	int delta = parentHeight;
						String origYStr = (String)attr.getAttribute("fieldtop");

						try
						{	int origY = Integer.parseInt(origYStr);

							// Move the component down by the change in height
							layoutPanel.setComponentAttribute(childComponent, "fieldtop", Integer.toString(origY + delta));
						} // try
						catch (Exception e) { UDebug.log(e); }
					} // if

					// Horizontal and vertical anchors are independent, so a component may be moved
					// on both axes.
					if ("right".equals(horizAnchor))
					{	int delta = parentWidth;
						String origXStr = (String)attr.getAttribute("fieldleft");

						try
						{	int origX = Integer.parseInt(origXStr);

							// Move the component right by the change in width
							layoutPanel.setComponentAttribute(childComponent, "fieldleft", Integer.toString(origX + delta));
						} // try
						catch (Exception e) { UDebug.log(e); }
					} // if
				} // if
			} // if 
	} // adjustSubcomponentsForAnchors


	/**
	 * Updates isLeftVisible, etc. to record which sides of the dragged component are visible in the viewport.
	 */
	private void checkVisibility()
	{	// No component being dragged
		// Scroll state is only needed while a component is being dragged.
		if (dragComponent == null) return;

		// Locate our containing scroll pane
		if (scroller == null)
		{	Container parent = this;

			// Iterate up until we find one that's actually a scroller
			while (!(parent instanceof JScrollPane))
				parent = parent.getParent();

			scroller = (JScrollPane)parent;
			vbar = scroller.getVerticalScrollBar();
			hbar = scroller.getHorizontalScrollBar();
		}  // if

		// Get the size of the dragComponent and the screen's viewport
		Dimension size = dragComponent.getSize();
		// The edges are pulled in by THRESHOLD + 1 (6) pixels on each side, so a component with
		// only a thin sliver showing already counts as having that side out of view.
		int left = mouseDownX - mouseDownXOffset + THRESHOLD + 1,
		    right = left + size.width - 2 * (THRESHOLD + 1),
		    top = mouseDownY - mouseDownYOffset + THRESHOLD + 1,
		    bottom = top + size.height - 2 * (THRESHOLD + 1);
		Dimension visibleSize = scroller.getViewport().getSize();

		// Check horizontal dimensions
		isLeftVisible = left >= hbar.getValue();
		isRightVisible = right < hbar.getValue() + visibleSize.width;

		// Vertical
		isTopVisible = top >= vbar.getValue();
		isBottomVisible = bottom < vbar.getValue() + visibleSize.height;
	} // checkVisibility


	/**
	 * This routine adjusts the scroll bars to display the given component by scrolling the smallest amount possible, trying to
	 * keep a small margin around the component.
	 * <p/>
	 * This routine should be called AFTER changing a component's size or position.
	 */
	void adjustScrollbars(JComponent component)
	{	// Locate our containing scroll pane
		if (scroller == null)
		{	Container parent = this;

			// Iterate up until we find one that's actually a scroller
			while (!(parent instanceof JScrollPane))
				parent = parent.getParent();

			scroller = (JScrollPane)parent;
			vbar = scroller.getVerticalScrollBar();
			hbar = scroller.getHorizontalScrollBar();
		}  // if

		// Determine the extent of what we want to scroll to
		Point point = LayoutPanel.thePanel.getContentPanePoint(component);
		Dimension size = component.getSize();
		int left = point.x, right = left + size.width;
		int top = point.y, bottom = top + size.height;
		Dimension visibleSize = scroller.getViewport().getSize();

		// Calculate the dimensions of our current visible area
		int visibleLeft = hbar.getValue(), visibleRight = visibleLeft + visibleSize.width;
		int visibleTop = vbar.getValue(), visibleBottom = visibleTop + visibleSize.height;

		// Scroll horizontally by the smallest amount possible
		int scrollX = 0;

		// Scroll to a position where the component is left justified
		if (left < visibleLeft)
			scrollX = left - visibleLeft;

		// Component is off to the right - right justify it
		else if (right > visibleRight)
			scrollX = right - visibleRight;

		// Scroll by the smallest amount possible while trying to preserve a margin
		else if (left + THRESHOLD + 1 > visibleRight)
			scrollX = left + THRESHOLD + 1 - visibleRight;
		else if (right - (THRESHOLD + 1) < visibleLeft)
			scrollX = right - (THRESHOLD + 1) - visibleLeft;

		// Update values
		else
		{	isLeftVisible = left + THRESHOLD + 1 >= visibleLeft;
			isRightVisible = right - 2 * (THRESHOLD + 1) <= visibleRight;
		}  // else

		if (scrollX != 0)
			hbar.setValue(visibleLeft + scrollX);

		// Vertical scrolling
		int scrollY = 0;

		// Scroll to a position where the component is top justified
		if (top < visibleTop && top >= 0)
			scrollY = top - visibleTop;

		// Component is below the visible area - bottom justify it
		else if (bottom > visibleBottom)
			scrollY = bottom - visibleBottom;

		// Scroll by the smallest amount possible while trying to preserve a margin
		else if (top + THRESHOLD + 1 > visibleBottom)
			scrollY = top + THRESHOLD + 1 - visibleBottom;
		else if (bottom - (THRESHOLD + 1) < visibleTop)
			scrollY = bottom - (THRESHOLD + 1) - visibleTop;

		// Update values
		else
		{	isTopVisible = top + THRESHOLD + 1 >= visibleTop;
			isBottomVisible = bottom - 2 * (THRESHOLD + 1) <= visibleBottom;
		}  // else

		if (scrollY != 0)
			vbar.setValue(visibleTop + scrollY);
	} // adjustScrollbars


	/**
	 * This routine is called each time the dragged component is moved or resized.  The viewport is scrolled so that the edge of
	 * the component being dragged past the edge of the visible area becomes visible, depending on the kind of drag operation.
	 */
	private void adjustScrollbars(int currentX, int currentY)
	{	Dimension size = dragComponent.getSize();
		// The dragged component's top-left corner is taken as the mouse position minus the offset
		// into the component recorded at mouse press.
		int left = currentX - mouseDownXOffset, right = left + size.width;
		int top = currentY - mouseDownYOffset, bottom = top + size.height;
		Dimension visibleSize = scroller.getViewport().getSize();

		// Calculate the dimensions of our current visible area
		int visibleLeft = hbar.getValue(), visibleRight = visibleLeft + visibleSize.width;
		int visibleTop = vbar.getValue(), visibleBottom = visibleTop + visibleSize.height;

		// Scroll left when the left edge is dragged out of view
		if (currentX < lastMouseX && left < visibleLeft && left >= 0 && isLeftVisible &&
			(dragMode == MOVE || dragMode == RESIZE_NW || dragMode == RESIZE_W || dragMode == RESIZE_SW))
		{	scrollX = left - visibleLeft;
		} // if

		// Scroll right when the right edge is dragged out of view
		else if (right > visibleRight && isRightVisible && 
			(currentX > lastMouseX && dragMode == MOVE || currentX == mouseDownX && (
				dragMode == RESIZE_NE || dragMode == RESIZE_E || dragMode == RESIZE_SE)))
		{	scrollX = right - visibleRight;
		} // else if

		// The component is outside of the visible area
		else if (left + THRESHOLD + 1 > visibleRight)
			scrollX = left + THRESHOLD + 1 - visibleRight;
		else if (right - (THRESHOLD + 1) < visibleLeft)
			scrollX = right - (THRESHOLD + 1) - visibleLeft;

		// Nothing to scroll
		else
		{	isLeftVisible = left + THRESHOLD + 1 >= visibleLeft;
			isRightVisible = right - 2 * (THRESHOLD + 1) <= visibleRight;
			scrollX = 0;
		}  // else

		// If we need to scroll, do it
		if (scrollX != 0)
			hbar.setValue(visibleLeft + scrollX);

		// Scroll up when the top edge is dragged out of view
		if (currentY < lastMouseY && top < visibleTop && top >= 0 && isTopVisible &&
			(dragMode == MOVE || dragMode == RESIZE_NW || dragMode == RESIZE_N || dragMode == RESIZE_NE))
		{	scrollY = top - visibleTop;
		} // if

		// Scroll to a position where the bottom is visible
		else if (bottom > visibleBottom && isBottomVisible && 
			(currentY > lastMouseY && dragMode == MOVE || currentY == mouseDownY && (
				dragMode == RESIZE_SW || dragMode == RESIZE_S || dragMode == RESIZE_SE)))
		{	scrollY = bottom - visibleBottom;
		} // else if

		// The component is outside of the visible area
		else if (top + THRESHOLD + 1 > visibleBottom)
			scrollY = top + THRESHOLD + 1 - visibleBottom;
		else if (bottom - (THRESHOLD + 1) < visibleTop)
			scrollY = bottom - (THRESHOLD + 1) - visibleTop;

		// Update values
		else
		{	isTopVisible = top + THRESHOLD + 1 >= visibleTop;
			isBottomVisible = bottom - 2 * (THRESHOLD + 1) <= visibleBottom;
			scrollY = 0;
		}  // else

		if (scrollY != 0)
			vbar.setValue(visibleTop + scrollY);
	} // adjustScrollbars


	/**
	 * Returns true if the specified component is allowed to have its height manually controlled by the designer
	 */
	boolean canControlHeight(JComponent component)
	{	// Inherited subcomponents can't be controlled
		// Inherited subcomponents are fixed by their base class, so their height is never
		// resizable here, whatever their type.
		if (LayoutPanel.thePanel.isInheritedSubcomponent(component))
			return false;

		// These components can always have their height controlled
		if (component == this || component instanceof TextPane || component instanceof UnstyledTextPane ||
			component instanceof RichTextField || component instanceof RadioGroup)
		{	return true;
		} // if

		// Gather up data that pertains to this component
		AttributeSet currentAttributes = layoutPanel.getAttributes(component);
		Object tag = currentAttributes.getAttribute(StyleConstants.NameAttribute);

		// These tags can always have their height controlled
		if (tag == HTML.Tag.TEXTAREA || tag == HTML.Tag.TABLE || tag == HTML.Tag.IMG || tag == HTML.Tag.TD) 
			return true;

		// A scrolled select is resizable
		if (tag == HTML.Tag.SELECT && component instanceof JScrollPane)
			return true;

		// The top-level component of a type 37 layout is resizable
		if (component == layoutPanel.topLevelComponent && layoutPanel.type == 37)
			return true;

		// Tree can always be re-shaped
		if (component instanceof TreeControl)
			return true;

		// Menu can always be re-shaped
		if (component instanceof Menu) 
			return true;

		// Only some <div>-based components can control height
		if (tag == HTML.Tag.DIV)
		{	String kind = (String)currentAttributes.getAttribute(XAttribute.KIND);

			// A div with no kind attribute is not resizable.
			return kind != null && (kind.equals("notebook") || kind.equals("repeating_area") || 
				kind.equals("data_region") || kind.equals("javascript") || 
				kind.equals("javascript_field"));
		}  // if

		if (tag == HTML.Tag.INPUT)
		{	String type = (String)currentAttributes.getAttribute(HTML.Attribute.TYPE);

			// Only buttons and images are resizable
			return type.equals("button") || type.equals("image");
		}  // if

		// A field set always has a specific size
		if (tag != null && tag.toString().equals(HTMLParser.FIELDSET_TAG.toString()))
			return true;

		// An iframe always has a specific size
		if (tag != null && tag.toString().equals(HTMLParser.IFRAME_TAG.toString()))
			return true;

		// The form can always be re-sized
		if (tag == HTML.Tag.FORM) 
			return true;

		// All other components can't be resized
		return false;
	} // canControlHeight


	/**
	 * Returns true if the specified component is allowed to have its width manually controlled by the designer.  This relies on
	 * similar logic to canControlHeight()
	 */
	boolean canControlWidth(JComponent component)
	{	// Inherited subcomponents can't be controlled
		// The order of checks matters: the inherited test comes first, so no later rule can grant
		// width control to an inherited subcomponent.
		if (LayoutPanel.thePanel.isInheritedSubcomponent(component)) return false;

		// These components can always have their width controlled
		if (component == this || component instanceof TextPane || component instanceof Label || component instanceof UnstyledTextPane ||
			component instanceof TableCellPanel || component instanceof RadioGroup || component instanceof DatePicker ||
			component instanceof DialogField || component instanceof RichTextField || component instanceof FileField)
		{	return true;
		} // if

		// Gather up data that pertains to this component
		AttributeSet currentAttributes = layoutPanel.getAttributes(component);
		Object tag = currentAttributes.getAttribute(StyleConstants.NameAttribute);

		// These tags can always have their width controlled
		if (tag == HTML.Tag.TEXTAREA || tag == HTML.Tag.TABLE || tag == HTML.Tag.HR || tag == HTML.Tag.IMG || tag == HTML.Tag.SELECT)
			return true;

		if (tag == HTML.Tag.INPUT)
		{	String type = (String)currentAttributes.getAttribute(HTML.Attribute.TYPE);

			// Text and password inputs can change width but not height, because canControlHeight
			// accepts only button and image.
			return type.equals("text") || type.equals("password") || type.equals("button") || type.equals("image");
		}  // if

		// The top-level component of a type 37 layout is resizable
		if (component == layoutPanel.topLevelComponent && layoutPanel.type == 37)
			return true;

		// Tree can always be reshaped
		if (component instanceof TreeControl)
			return true;

		// Menu can always be re-shaped
		if (component instanceof Menu) 
			return true;

		// Only some <div>-based components can control width
		if (tag == HTML.Tag.DIV)
		{	String kind = (String)currentAttributes.getAttribute(XAttribute.KIND);

			// navigation_bar is accepted here and not in canControlHeight, so a navigation bar can
			// be stretched horizontally only.
			return kind != null && (kind.equals("notebook") || kind.equals("repeating_area") || 
				kind.equals("data_region") || kind.equals("javascript") || 
				kind.equals("navigation_bar") || kind.equals("javascript_field"));
		}  // if

		// A field set always has a specific size
		if (tag != null && tag.toString().equals(HTMLParser.FIELDSET_TAG.toString()))
			return true;

		// An iframe always has a specific size
		if (tag != null && tag.toString().equals(HTMLParser.IFRAME_TAG.toString()))
			return true;

		// The form can always be re-sized
		if (tag == HTML.Tag.FORM) 
			return true;

		// All other components can't be resized
		return false;
	} // canControlWidth


	/**
	 * Returns true if the specified component can be moved around by the designer.
	 */
	boolean canMove(JComponent component)
	{	// Top-level component
		// The top-level component defines the form's origin and is never dragged. Inherited
		// subcomponents also stay where their base class put them.
		if (component == layoutPanel.topLevelComponent) return false;

		// Inherited
		if (LayoutPanel.thePanel.isInheritedSubcomponent(component)) return false;

		// All other components can be moved
		return true;
	} // canMove


	/**
	 * Nulls out our pointer back to layoutPanel, so that our parent can be garbage collected
	 */
	void close()
	{	layoutPanel = null;
	} // close


	/* Does nothing yet */
	public void componentHidden(ComponentEvent event) { } 


	/* Does nothing yet */
	public void componentMoved(ComponentEvent event) { } 


	/* Does nothing yet */
	public void componentShown(ComponentEvent event) { } 


	/* We don't really care when the size of the contentPane changes */
	public void componentResized(ComponentEvent event)
	{	if (dragMode != NONE) return;

		event.getComponent();
	} // componentResized


	/**
	 * The method is called from our mouse listener when the mouse is pressed.  It handles "selecting" the specified component.
	 */
	public void componentSelected(JComponent component, int modifiers)
	{	// Components of a repeating row cannot be selected
		// Cells of a repeating row are display copies and can never be selected. A non-empty
		// REP_ROW marks them.
		String repRow = (String)LayoutPanel.thePanel.getAttributes(component).getAttribute(XAttribute.REP_ROW);

		if (repRow != null && repRow.length() != 0) return;

		// The top-level component cannot be toggled
		if ((modifiers & MouseEvent.CTRL_MASK) != 0 && component == layoutPanel.topLevelComponent) 
			return;

		// User held down CTRL key - toggle on this component
		if ((modifiers & MouseEvent.CTRL_MASK) != 0)
		{	// Get rid of the selection on the top-level component
			// The top-level component is dropped first, so a multi-selection never mixes it with
			// its own children.
			deselect(layoutPanel.topLevelComponent);

			if (!selection.contains(component)) select(component);
			else  // Component was already selected, so de-select it
			   deselect(component);
		}  // if

		// User held down SHIFT key - select the range up to this component
		else if ((modifiers & MouseEvent.SHIFT_MASK) != 0 && component != layoutPanel.topLevelComponent)
		{	int minRow = 10000, minCol = 10000;
			int maxRow = -10000, maxCol = -10000;
			JComponent leftComponent = null, rightComponent = null;
			boolean begun = false;

			// See if we can derive the bounding box for some already-selected components
			deselect(layoutPanel.topLevelComponent);

			for (Iterator it = selection.iterator(); it.hasNext(); )
			{	JComponent component2 = (JComponent)it.next();

				// The content pane is skipped, so a selection holding only it behaves as empty and
				// falls back to a single selection below.
				if (component2 == this) continue;      // Can't select the content pane

				begun = true;

				// Look for the first and the last component
				Point location = LayoutPanel.thePanel.getContentPanePoint(component2);

				if (location.y < minRow || location.y == minRow && location.x < minCol)
				{	minRow = location.y;
					minCol = location.x;
					leftComponent = component2;
				}  // if

				if (location.y > maxRow || location.y == maxRow && location.x > maxCol)
				{	maxRow = location.y;
					maxCol = location.x;
					rightComponent = component2;
				}  // if
			} // for

			// If we weren't able to find a rectangle to select within, just select the clicked-on component
			if (!begun)
			{	deselectAll();
				select(component);
				return;
			}  // if

			// The clicked-on component becomes one end of the range
			Point location = LayoutPanel.thePanel.getContentPanePoint(component);

			// The clicked component replaces whichever end of the range it lies beyond, using
			// top-to-bottom and then left-to-right order. Otherwise it becomes the right end.
			if (location.y < minRow || location.y == minRow && location.x < minCol)
				leftComponent = component;
			else
				rightComponent = component;

			UDebug.NXJAssert(leftComponent != null);
			UDebug.NXJAssert(rightComponent != null);

			// Get the maximum bounds of each component, and take the union of them
			Rectangle bounds = LayoutPanel.thePanel.getContentPaneBounds(leftComponent);
			bounds = bounds.union(LayoutPanel.thePanel.getContentPaneBounds(rightComponent));
			deselectAll();

			// Cover all the components in the table
			JComponent container = (JComponent)leftComponent.getParent();

			// When both ends are cells of the same table, only that table's cells are selected,
			// using bounds relative to the table. Otherwise the range is selected across the whole
			// content pane.
			if (leftComponent instanceof TableCellPanel && rightComponent instanceof TableCellPanel && 
				container == rightComponent.getParent())
			{	// Make bounds be relative to the parent container
				Component [] components = container.getComponents();
				location = LayoutPanel.thePanel.getContentPanePoint(container);
				bounds.x -= location.x;
				bounds.y -= location.y;

				for (int i = 0; i < components.length; ++i)
					if (bounds.contains(components[i].getBounds()))
						select((JComponent)components[i]);
			} // if

			else
				selectComponentsInRect(this, bounds, true, false);
		} // else if
		else if (!selection.contains(component))
		{	deselectAll();

			select(component);
		}  // else if

		IDE.theFrame.showPropertyTable();
	} // componentSelected


	/**
	 * This method reads through the selected components' attributes to determine whether they have any existing percent values.  We
	 * use the results of this method to compute the message that is displayed to the user to verify that they want to change all of
	 * the attributes to pixel values.  This way we only warn the user when we are actually changing a percentage value
	 * <p/>
	 * We will compute based on whether the width or height are going to be changing.  If neither is, we won't display anything.
	 *
	 * @param widthChanged True if the width is changing
	 * @param heightChanged True if the height is changing
	 */
	private void computeChangeToPixelsMessage(boolean widthChanged, boolean heightChanged)
	{	boolean foundPercentX = false, foundPercentY = false, allPixels = true;

		// Loop through all the selections in the selection set
		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			// Get the current attributes and look for percentages
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
			String widthAttr = (String)attrs.getAttribute("displaywidth");
			String heightAttr = (String)attrs.getAttribute("displayheight");

			if (widthAttr != null && widthAttr.endsWith("%")) foundPercentX = true;
			if (heightAttr != null && heightAttr.endsWith("%")) foundPercentY = true;
			// allPixels stays true only when every selected item is a table cell, and cells never
			// get the warning. An empty selection also gives no message.
			allPixels = allPixels && component instanceof TableCellPanel;
		}  // for

		// The combined message is used only when both axes change and both carry percentages.
		// Otherwise the first axis that changes and has a percentage decides.
		if (allPixels)
			changePixelsMessage = null;
		else if (widthChanged && foundPercentX && heightChanged && foundPercentY)
			changePixelsMessage = IDEMsg.getMessage("ChangeWidthAndHeightToPixels");
		else if (widthChanged && foundPercentX)
			changePixelsMessage = IDEMsg.getMessage("ChangeWidthToPixels");
		else if (heightChanged && foundPercentY)
			changePixelsMessage = IDEMsg.getMessage("ChangeHeightToPixels");
		else
			changePixelsMessage = null;
	}  // computeChangeToPixelsMessage


	/**
	 * Builds a popupMenu of the desired type (specified by commands), and returns it
	 */
	private static JPopupMenu createPopupMenu(String [] commands)
	{	return addItemsToPopupMenu(new UJPopupMenu(), commands);
	} // createPopupMenu
	
	
	/**
	 * Adds the items specified by commands to the given popup menu, and returns it
	 */
	private static JPopupMenu addItemsToPopupMenu(JPopupMenu menu, String [] commands)
	{	HashMap actions = IDEActions.getActions();

		// A null entry in a command array stands for a menu separator.
		for (int i = 0; i < commands.length; ++i)
			if (commands[i] == null)
				menu.addSeparator();
			else if (commands[i].equals(IDE.CHANGE_FIELD_ACTION))
			{	JMenu changeMenu = new JMenu(IDE.CHANGE_FIELD_ACTION);

				for (int j = 0; j < changeCommands.length; ++j)
					changeMenu.add((AbstractAction)actions.get(changeCommands[j]));

				menu.add(changeMenu);
			} // else if
			else if (commands[i].equals(IDE.ALIGN_ACTION))
			{	JMenu alignMenu = new JMenu(IDE.ALIGN_ACTION);

				for (int j = 0; j < alignCommands.length; ++j)
					alignMenu.add((AbstractAction)actions.get(alignCommands[j]));

				menu.add(alignMenu);
			} // else if
			else
				menu.add((AbstractAction)actions.get(commands[i]));

		return menu;
	} // addItemsToPopupMenu

	
	/**
	 * Removes comp from the selection, and repaints it
	 */
	void deselect(JComponent component)
	{	if (selection.contains(component))
		{	// Deselect the component
			Container grabber = component.getParent();

			// A selected component is marked either by its Grabber or, for table cells that have
			// no grabber, by the cell itself.
			if (grabber instanceof Grabber)
				((Grabber)grabber).deselect();
			else if (component instanceof TableCellPanel)
				((TableCellPanel)component).deselect();

			selection.remove(component);
			RepeatingAreaPanel.componentDeselected(component);

			// The property table is updated only when a frame exists. Without one, the property
			// sheet has no entry for this component.
			if (layoutPanel.frame != null)
				PropertyTable.thePropertyTable.removeComponent(component);

			selectionChanged();
		}  // if
	} // deselect


	/**
	 * Removes all components from the selection
	 */
	void deselectAll()
	{	// When nothing in the selection, there's nothing on the property sheet
		// The property sheet is cleared in one call, which is why the loop below does not remove
		// the components one by one.
		PropertyTable.thePropertyTable.clear();

		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();
			Container grabber = component.getParent();

			// Depopulate the set as we go
			it.remove();
			RepeatingAreaPanel.componentDeselected(component);

			if (grabber instanceof Grabber)
				((Grabber)grabber).deselect();
			else if (component instanceof TableCellPanel)
				((TableCellPanel)component).deselect();
		}  // for

		selectionChanged();
		repaint();
	} // deselectAll


	/**
	 * Removes all components from the selection except for one
	 */
	void deselectAllButOne(JComponent component)
	{	// Deselect everybody but the specified component
		// The kept component's grabber and property entry are left as they are. Only the others
		// are cleared.
		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent grabbedComponent = (JComponent)it.next();
			Container grabber = grabbedComponent.getParent();

			if (grabbedComponent != component)
			{	it.remove();
				RepeatingAreaPanel.componentDeselected(grabbedComponent);

				if (grabber instanceof Grabber)
					((Grabber)grabber).deselect();
				else if (grabbedComponent instanceof TableCellPanel)
					((TableCellPanel)grabbedComponent).deselect();

				if (layoutPanel.frame != null)
					PropertyTable.thePropertyTable.removeComponent(grabbedComponent);
			}  // if
		}  // for

		selectionChanged();
		repaint();
	} // deselectAllButOne


	/**
	 * Lays out the components: those with absolute bounds are placed at those bounds, and the rest are laid out row by row.
	 */
	public void doLayout()
	{	// Nothing to lay out without a layout panel
		// Layout is skipped until a LayoutPanel exists, because the children's attributes are not
		// available before that.
		if (LayoutPanel.thePanel == null) return;

		Dimension containerSize = getSize();
		Component [] components = getComponents();
		int y = 0, x = 0;
		int height = 0;

		for (int i = 0; i < components.length; ++i)
		{	JComponent component = (JComponent)components[i];

			// Retrieve the bounds from div's, and null otherwise
			Rectangle bounds = component instanceof DivPanel ? ((DivPanel)component).getAbsoluteBounds() : null;

			// No fixed bounds
			if (bounds == null)
			{	// Get the size of the component
				Dimension compoSize = component.getPreferredSize();
	
				// Wrap to a new line
				if (x + compoSize.width > containerSize.width)
				{	x = 0;
					y += height;
					height = 0;
				}  // if

				// Set the component's bounds
				component.setBounds(x, y, compoSize.width, compoSize.height);
				height = Math.max(height, compoSize.height);
				x += compoSize.width;
			} // if

			// Use the absolute bounds
			else
				component.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

			// Make sure the component lays out its children
			component.validate();
		}  // for
	} // doLayout


	/**
	 * Called when a component is dragged over us - keep track to see whether it is currently over something that can be dropped on
	 * or not.
	 */
	public void dragEnter(DropTargetDragEvent event)
	{	if (!isDropValid(event))
		{	event.rejectDrag();
			return;
		}  // if

		// Every accepted drag is treated as a copy. The browser nodes are added as new components
		// and are never moved.
		event.acceptDrag(DnDConstants.ACTION_COPY);
	} // dragEnter


	public void dragExit(DropTargetEvent event) { } // dragExit


	/**
	 * Called when a component is dragged over us - keep track to see whether it is currently over something that can be dropped on
	 * or not.
	 */
	public void dragOver(DropTargetDragEvent event)
	{	if (!isDropValid(event))
		{	event.rejectDrag();
			return;
		}  // if

		event.acceptDrag(DnDConstants.ACTION_COPY);
	} // dragOver


	/**
	 * Called when browser nodes are actually dropped on us.  Add a component for each of them at the drop location.
	 */
	public void drop(DropTargetDropEvent event)
	{	DropTargetContext context = event.getDropTargetContext();

		// The drop is accepted before the nodes are checked. Nodes that are not FormNodes are
		// skipped silently, and the drop is still reported complete.
		event.acceptDrop(DnDConstants.ACTION_COPY);

		JComponent component = (JComponent)context.getComponent();
		Point location = event.getLocation();
		// The drop point is converted from the target component's coordinates to content pane
		// coordinates, which is what the palette expects.
		Point pt = LayoutPanel.thePanel.getContentPanePoint(component, location.x, location.y);
		BrowserNode [] dragNodes = Browser.theBrowser.getDragNodes();

		for (int i = 0; i < dragNodes.length; ++i)
			if (dragNodes[i] instanceof FormNode)
			{	FormNode node = (FormNode)dragNodes[i];

				Palette.thePalette.dropComponent(node.getRelativePath(), node.getType(), component, pt.x, pt.y);
			}  // if

		event.dropComplete(true);
	} // drop


	/**
	 * Accepts the new drop action
	 */
	public void dropActionChanged(DropTargetDragEvent event)
	{	event.acceptDrag(event.getDropAction());
	} // dropActionChanged


	/**
	 * This method ensures that the size of the top-level component is large enough to display all of the components inside of it.
	 */
	void enlargeToContainAll(boolean stashChange)
	{	// Be resilient
		// Enlarging is skipped while pasting, because sizes are still changing, and when there is
		// no top-level component.
		if (layoutPanel.parser.isPasting() || layoutPanel.topLevelComponent == null) return;

		// Only certain layout types are enlarged
		int type = layoutPanel.type;

		// Only the listed layout type codes grow to fit their contents. Other types keep their
		// stored size.
		if (type != 0 && type != 47 && type != 35 && type != 36 && type != 38)
		{	return;
		} // if

		JComponent contentPane = layoutPanel.topLevelComponent;
		Dimension size = getContentSize(contentPane), contentPaneSize = contentPane.getSize();

		// Leave a small margin, within the maximum form size
		size.width = Math.min(size.width + THRESHOLD + 1, MAX_FORM_WIDTH);
		size.height = Math.min(size.height + THRESHOLD + 1, MAX_FORM_HEIGHT);

		if (size.width > contentPaneSize.width || size.height > contentPaneSize.height)
		{	int deltaX = size.width > contentPaneSize.width ? size.width - contentPaneSize.width : 0;
			int deltaY = size.height > contentPaneSize.height ? size.height - contentPaneSize.height : 0;

			// Stash as an undo operation
			if (stashChange)
			{	LayoutPanel.thePanel.undoLog.combineBatch();
				LayoutPanel.thePanel.undoLog.reshapeField(contentPane);
			}  // if

			doReshapeUnconditional(contentPane, 0, 0, deltaX, deltaY);
		} // if
	} // enlargeToContainAll


	/**
	 * Resizes all of the selected components by the specified amount.
	 */
	void doReshape(int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	// Keep track of which components we've already reshaped - in MOVE mode, we move the table panel, which in turn
		// moves everything inside of it
		HashSet done = new HashSet(selection.size());

		// The done set keeps a table from being moved more than once when several of its cells are
		// selected in MOVE mode.
		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			// Get rid of the cell - in MOVE mode we move the containing table
			if (component instanceof TableCellPanel && dragMode == MOVE)
				component = (JComponent)component.getParent();

			// Already did this component
			if (done.contains(component)) continue;

			done.add(component);

			// The top-level component has to be handled specially
			if (component == layoutPanel.topLevelComponent) 
				doReshape(component, 0, 0, deltaWidth, deltaHeight);
			else
				doReshape(component, deltaX, deltaY, deltaWidth, deltaHeight);
		}  // for

		// Something was reshaped, so tell the LayoutPanel to do whatever's necessary
		layoutPanel.setModified();
	}  // doReshape


	/**
	 * Resizes the specified component.
	 * <p/>
	 * When called with a tableCellPanel, the table panel reshapes the cell.<p>
	 */
	void doReshape(JComponent component, int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	// Table cells are reshaped by their table
		// Cells are reshaped by their table, using the row and column recorded when the drag
		// started. Cells of an inherited table are left unchanged.
		if (component instanceof TableCellPanel)
		{	TablePanel table = (TablePanel)((TableCellPanel)component).getParent();

			// Inherited tables can't be changed
			if (!layoutPanel.isInheritedSubcomponent(table))
				table.doReshape(component, deltaX, deltaY, deltaWidth, deltaHeight, dragRow, dragCol);

			return;
		} // if

		if (component.getParent() instanceof DivPanel)
		{	// Don't change the width of a component whose width can't be controlled
			// If a side cannot be resized, its size delta is zeroed. During a resize the opposite
			// edge is also pinned, so a west or north drag does not turn into a move.
			if (!canControlWidth(component))
			{	deltaWidth = 0;

				// When resizing, don't move the left edge either
				if (dragMode >= RESIZE_NW && dragMode <= RESIZE_W)
					deltaX = 0;
			}  // if

			if (!canControlHeight(component))
			{	deltaHeight = 0;
	
				// When resizing, don't move the top edge either
				if (dragMode >= RESIZE_NW && dragMode <= RESIZE_W)
					deltaY = 0;
			}  // if

			// If we are a table object or a repeating area, be sure that the width and height remain at least the minimum size
			if (component instanceof TablePanel || component instanceof RepeatingAreaPanel)
			{	Dimension size = component.getSize();
				Dimension minSize = component.getMinimumSize();
	
				// A shrink that would go below the minimum size is dropped entirely rather than
				// clamped. Growth is never blocked.
				if (deltaWidth < 0 && size.width + deltaWidth < minSize.width)
					deltaWidth = 0;
				if (deltaHeight < 0 && size.height + deltaHeight < minSize.height)
					deltaHeight = 0;
			} // if
		} // if

		// If we're a bordered base panel, do not allow the panel to be shrunk if one of its subcomponents would end up outside
		if (component instanceof BorderedBasePanel)
		{	Dimension size = component.getSize();
			Insets insets = component.getInsets();
			Component [] components = component.getComponents();
			// The new inner edge leaves out the right and bottom insets, so children may not
			// extend under the border.
			int newWidth = size.width + deltaWidth - insets.right;
			int newHeight = size.height + deltaHeight - insets.bottom;

			for (int i = 0; i < components.length; ++i)
			{	// Get the component's boundary in component coordinates
				Rectangle bounds = components[i].getBounds();
				int subcomponentRight = bounds.x + bounds.width - 1;
				int subcomponentBottom = bounds.y + bounds.height - 1;

				// Any single child that would end up past the new edge cancels the shrink on that
				// axis for the whole panel.
				if (size.width > newWidth && subcomponentRight > newWidth)
					deltaWidth = 0;
				if (size.height > newHeight && subcomponentBottom > newHeight)
					deltaHeight = 0;
			} // for
		} // if

		// Set everything
		doReshapeUnconditional(component, deltaX, deltaY, deltaWidth, deltaHeight);
	}  // doReshape


	/**
	 * Changes the shape of all of the selected components if and only if they stay inside of the content pane
	 *
	 * @return True if the resize was performed, or false otherwise
	 */
	boolean doReshapeIfInContentPane(int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	if (isReshapeInContentPane(deltaX, deltaY, deltaWidth, deltaHeight))
		{	doReshape(deltaX, deltaY, deltaWidth, deltaHeight);

			return true;
		}  // if

		return false;
	}  // doReshapeIfInContentPane


	/**
	 * Changes the shape of all of the selected components if and only if the reshape operation is valid.
	 *
	 * @return True if the resize was performed, or false otherwise
	 */
	boolean doReshapeIfValid(int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	// If the current shape is already invalid, the reshape is always done
		// The current shape is checked first. If it is already invalid, any change is allowed, so
		// the user can drag a component out of an overlap.
		if (isReshapeValid(0, 0, 0, 0) && !isReshapeValid(deltaX, deltaY, deltaWidth, deltaHeight))
			return false;

		doReshape(deltaX, deltaY, deltaWidth, deltaHeight);

		return true;
	} // doReshapeIfValid


	/**
	 * Changes the shape of the specified component.  Does not do any verification.
	 */
	void doReshapeUnconditional(JComponent component, int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	doReshapeUnconditional(component, deltaX, deltaY, deltaWidth, deltaHeight, true, true);
	} // doReshapeUnconditional


	/**
	 * Changes the shape of the specified component.
	 */
	void doReshapeUnconditional(JComponent component, int deltaX, int deltaY, int deltaWidth, int deltaHeight, 
		boolean updateDisplay, boolean dynamicResize)
	{	Container parent = component.getParent();

		// A component inside a DivPanel is positioned by absolute bounds. The other branches
		// handle the content pane itself, a plain Grabber, and components with no wrapper.
		if (parent instanceof DivPanel)
		{	// Get the div panel's location
			DivPanel divPanel = (DivPanel)component.getParent();
			Rectangle divBounds = divPanel.getAbsoluteBounds();
			NXJAttributeSet currentAttributes = layoutPanel.getAttributes(divPanel);
			Rectangle compBounds = divPanel.getNormalBounds();
			JComponent contentPane = layoutPanel.topLevelComponent;

			// Use the absolute bounds if the component hasn't been laid out yet
			if (!component.isValid())
				compBounds = divPanel.getAbsoluteBounds();

			// If we are resizing the top-level component itself, resize the content pane too
			if (component == contentPane)
				doReshapeUnconditional(this, 0, 0, deltaWidth, deltaHeight);

			// When the component grows outside of the top-level component, the top-level component may have to grow
			else if (contentPane != null && !layoutPanel.loading)
			{	Rectangle contentPaneBounds = contentPane.getBounds();
				Point innerComponentLocation = IDE.theFrame.translatePoint(component, 0, 0, contentPane);
				// The proposed bounds use a width and height of at least 1, so a degenerate
				// rectangle never passes the containment test.
				Rectangle newBounds = new Rectangle(innerComponentLocation.x + deltaX, innerComponentLocation.y + deltaY, 
					Math.max(1, compBounds.width + deltaWidth), Math.max(1, compBounds.height + deltaHeight));

				// A zero-size top-level component has not been laid out and is skipped. Children
				// of a RepeatingAreaGrid are never allowed to grow the form.
				if (contentPaneBounds.width != 0 && contentPaneBounds.height != 0 && !contentPaneBounds.contains(newBounds) && 
					!(parent.getParent() instanceof RepeatingAreaGrid))
				{	// Calculate how much we would have to grow to fit the whole component in
					// The needed growth is how far the new right or bottom edge passes the current
					// size. A negative value, meaning the component already fits, is raised to 0
					// below.
					int justNeededWidth = newBounds.x + newBounds.width - contentPaneBounds.width,
					    justNeededHeight = newBounds.y + newBounds.height - contentPaneBounds.height;
					boolean reshapeX = true, reshapeY = true;

					// Don't grow beyond the maximum size, or if we cannot control the width of the top-level component
					if (contentPaneBounds.width + justNeededWidth <= MAX_FORM_WIDTH &&
					    canControlWidth(LayoutPanel.thePanel.topLevelComponent))
					{	if (justNeededWidth < 0) justNeededWidth = 0;
					} // if
					else
					{	justNeededWidth = 0;
						reshapeX = false;
					}  // else

					// Don't grow beyond the maximum size, or if we cannot control the height of the top-level component
					if (contentPaneBounds.height + justNeededHeight <= MAX_FORM_HEIGHT &&
					    canControlHeight(LayoutPanel.thePanel.topLevelComponent))
					{	if (justNeededHeight < 0) justNeededHeight = 0;
					} // if
					else
					{	justNeededHeight = 0;
						reshapeY = false;
					}  // else

					// The top-level component cannot resize - nothing else to do
					if (!reshapeX && !reshapeY) return;

					// Combine into the last batch, update the log, and end the batch
					if (dynamicResize && (justNeededWidth != 0 || justNeededHeight != 0))
					{	if (layoutPanel.undoLog.combineBatch())
						{	// Record the top-level component as having its dimensions changed
							layoutPanel.undoLog.reshapeField(contentPane);
							layoutPanel.undoLog.endBatch();
						} // if

						// Resize the top-level component to be just big enough to hold the component
						doReshapeUnconditional(contentPane, 0, 0, justNeededWidth, justNeededHeight);
					} // if
				}  // if
			} // else if

			// Move the absolute bounds
			adjustRect(divBounds, deltaX, deltaY, deltaWidth, deltaHeight);

			// Repeating areas adjust the positions of their masters
			if (component instanceof RepeatingAreaPanel)
				((RepeatingAreaPanel)component).adjustMasterPositions(deltaWidth, deltaHeight);

			// A base panel holding a single repeating area keeps the repeating area inside of its bounds
			else if (component instanceof BasePanel && component.getComponentCount() == 1)
			{	JComponent child = (JComponent)component.getComponent(0);

				if (child instanceof DivPanel)
				{	DivPanel childDiv = (DivPanel)child;
					Rectangle childBounds = childDiv.getAbsoluteBounds();
					JComponent comp = childDiv.getComponent();

					if (comp instanceof RepeatingAreaPanel)
					{	RepeatingAreaPanel rep = (RepeatingAreaPanel)comp;
						int paren_rParentSide = childBounds.x + childBounds.width - 1, 
						    paren_bParentSide = childBounds.y + childBounds.height - 1;

						// Shrink the repeating area by however much it sticks out
						int parentDeltaWidth = 0, parentDeltaHeight = 0;

						// The overhang uses the inclusive right edge. For example, a child at x 10
						// with width 200 has its right side at 209, and a panel width of 150 gives
						// a shrink of 150 - 209 = -59.
						if (paren_rParentSide > divBounds.width)
							parentDeltaWidth = divBounds.width - paren_rParentSide;
						if (paren_bParentSide > divBounds.height)
							parentDeltaHeight = divBounds.height - paren_bParentSide;

						doReshapeUnconditional(rep, 0, 0, parentDeltaWidth, parentDeltaHeight);
					} // if
				} // if
			} // else if

			// Save the absolute changes
			currentAttributes.addAttribute("bounds", new Rectangle(divBounds));

			divPanel.setBounds(divBounds);

			// Move subcomponents that are anchored to the right or bottom of the component
			adjustSubcomponentsForAnchors(component, deltaWidth, deltaHeight);

			// Our size has changed, so adjust the table's cells
			if (component instanceof TablePanel && isShowing())
			{	Rectangle normalBounds = divPanel.getNormalBounds();

				((TablePanel)component).adjustCellSizes(normalBounds.width, normalBounds.height);
			} // if

			// Pass down the change
			if (deltaWidth != 0 || deltaHeight != 0)
			{	divPanel.validate();

				// An image is given its new pixel size after validation, so it scales to the
				// resized div.
				if (component instanceof ImageObject)
				{	Dimension size = divPanel.getNormalSize();
					ImageObject image = (ImageObject)component;

					image.setWidth(size.width);
					image.setHeight(size.height);
				}  // if
			} // if

			// Update the component's bounds
			NXJAttributeSet attrs = layoutPanel.getAttributes(component);
			String width = Integer.toString(divBounds.width), height = Integer.toString(divBounds.height);

			// Save out the boundaries
			attrs.addAttribute("fieldleft", Integer.toString(divBounds.x));
			attrs.addAttribute("fieldtop", Integer.toString(divBounds.y));
			attrs.addAttribute("fieldwidth", width);
			attrs.addAttribute("fieldheight", height);

			// Save out any display attributes
			if (updateDisplay)
			{	if (deltaX != 0) attrs.addAttribute("displayleft", Integer.toString(divBounds.x));
				if (deltaY != 0) attrs.addAttribute("displaytop", Integer.toString(divBounds.y));
				if (deltaWidth != 0) attrs.addAttribute("displaywidth", width);
				if (deltaHeight != 0) attrs.addAttribute("displayheight", height);
			}  // if

			// The width and height are also saved in the instance, so inherited forms see the
			// change.
			if (deltaWidth != 0)
			{	LayoutPanel.thePanel.saveAttributeInInstance(component, "fieldwidth", width);

				if (updateDisplay)
					LayoutPanel.thePanel.saveAttributeInInstance(component, "displaywidth", width);
			}  // if

			if (deltaHeight != 0)
			{	LayoutPanel.thePanel.saveAttributeInInstance(component, "fieldheight", height);

				if (updateDisplay)
					LayoutPanel.thePanel.saveAttributeInInstance(component, "displayheight", height);
			}  // if

			// Once we update the attributes, update the current repeating area panel
			RepeatingAreaPanel.componentAttributesChanged(component, attrs);

			RepeatingAreaPanel.componentReshaped(component);
		} // if

		else if (component == this)
		{	// Get the new size of the object
			Dimension size = getSize();
			NXJAttributeSet attr = layoutPanel.getAttributes(this);
			String width = Integer.toString(size.width + deltaWidth), height = Integer.toString(size.height + deltaHeight);

			// The form size is written only while showing. Before the pane is shown, getSize() can
			// still be 0 and would store a bogus size.
			if (isShowing())
			{	// Update the form size (the layout panel will adjust)
				attr.addAttribute(XAttribute.FORM_WIDTH, width);
				attr.addAttribute(XAttribute.FORM_HEIGHT, height);

				// Update width/height as well
				attr.addAttribute("fieldwidth", width);
				attr.addAttribute("fieldheight", height);
			}  // if

			layoutPanel.revalidate();
		} // if

		else if (parent instanceof Grabber)
		{	// Change the size of the component
			Dimension size = component.getSize();
			Grabber grabber = (Grabber)parent;
			JComponent c = (JComponent)grabber.getParent();
			int width = size.width + deltaWidth, height = size.height + deltaHeight;

			grabber.setNormalSize(width, height);

			// Record the change in the component's attributes
			NXJAttributeSet attrs = layoutPanel.getAttributes(component);

			attrs.addAttribute("fieldwidth", Integer.toString(width));

			// Instances keep their own copy of the size, so the base definition is not
			// overwritten.
			if (LayoutPanel.thePanel.isInstance(component))
				attrs.addAttribute("instancewidth", Integer.toString(width));

			attrs.addAttribute("fieldheight", Integer.toString(height));

			if (LayoutPanel.thePanel.isInstance(component))
				attrs.addAttribute("instanceheight", Integer.toString(height));

			if (updateDisplay)
			{	if (deltaWidth != 0)
					attrs.addAttribute("displaywidth", Integer.toString(width));
				if (deltaHeight != 0)
					attrs.addAttribute("displayheight", Integer.toString(height));
			}  // if

			// Update the layoutPanel
			LayoutPanel.thePanel.setAttributesFromHeight(component, height);
			LayoutPanel.thePanel.setAttributesFromWidth(component, width);

			// Unstyled text panes are sized directly
			if (component instanceof UnstyledTextPane)
				component.setSize(width, height);

			// Resizing the size of a table panel needs to affect its cells
			if (component instanceof TablePanel)
				((TablePanel)component).adjustCellSizes(width, height);

			// Inside of a table cell, the cell lays us out
			if (c instanceof TableCellPanel)
				c.doLayout();
			else
				grabber.doLayout();
		}  // else if

		// Normal component
		else
		{	Dimension size = component.getSize();

			layoutPanel.setComponentSize(component, size.width + deltaWidth, size.height + deltaHeight);

			// Move subcomponents that are anchored to the right or bottom of the component
			adjustSubcomponentsForAnchors(component, deltaWidth, deltaHeight);

			revalidate();
		}  // else

		// A reshape can change the values of percentage-based attributes of the children
		adjustChildren(component);
	}  // doReshapeUnconditional


	/**
	 * Gets the innermost container (the content pane, a table cell, a base panel, or a notebook) at the specified point, which
	 * must be relative to the contentPane.
	 *
	 * @param limitToParentComponent True if a notebook may also be returned
	 * @return The container that the point is over
	 */
	JComponent getContainerAtPoint(int mouseX, int mouseY, boolean limitToParentComponent)
	{	int currentX = mouseX, currentY = mouseY;
		JComponent container = this;

		// Iterate through all levels until we get to the very lowest level component
		for (;;)
		{	// Recurse into the selected page of a notebook
			// Only the selected page of a notebook is searched. The mouse cannot reach hidden
			// pages.
			if ((container instanceof Notebook))
			{	Notebook childTabbedPane = (Notebook)container;

				// Get the selected child in the notebook.  This can be null if no pages have been added to the notebook yet
				JComponent c = (JComponent)childTabbedPane.getSelectedComponent();

				if (c != null)
				{	Rectangle rect = c.getBounds();

					// If the point is inside of the page, recurse into it
					if (currentX >= rect.x && currentY >= rect.y && currentX < rect.x + rect.width && 
						currentY < rect.y + rect.height)
					{	currentX -= rect.x;
						currentY -= rect.y;
						container = c;
					}  // if

					// Didn't recurse because the point's not valid
					else
						break;
				}  // if

				// Can't recurse into a null component, so just get out
				else
					break;
			}  // if

			// The container in question is a table panel - recurse into the cell at the point
			else if (container instanceof TablePanel)
			{	TablePanel tablePanel = (TablePanel)container;
				// getCellAtPoint takes coordinates relative to the table. When no cell is hit, the
				// table itself is the result.
				container = tablePanel.getCellAtPoint(new Point(currentX, currentY));

				// Not over anything, stop here
				if (container == null)
				{	container = tablePanel;
					break;
				}  // if

				Point location = container.getLocation();

				// Coordinates are now in the space of the cell
				currentX -= location.x;
				currentY -= location.y;
			}  // else if

			// Otherwise, look for a child container at the point
			else
			{	JComponent newComponent = null;
				int count = container.getComponentCount();

				for (int i = 0; i < count; ++i)
				{	JComponent component = (JComponent)container.getComponent(i);
	
					Rectangle bounds = component.getBounds();
					// The first child that contains the point wins. Lower indexes are painted on
					// top in AWT, so this finds the topmost child.
					boolean containsPoint = bounds.contains(currentX, currentY);
	
					if (containsPoint)
					{	// Get the component inside of a grabber
						JComponent testComponent = component instanceof Grabber ? ((Grabber)component).getComponent() : component;
	
						AttributeSet attrs = LayoutPanel.thePanel.getAttributes(testComponent);
						Object tag = attrs.getAttribute(StyleConstants.NameAttribute);
	
						// Don't recurse into the contents of an iframe
						if (HTMLParser.IFRAME_TAG.equals(tag))
							continue;
	
						// A component of interest
						if (testComponent instanceof TableCellPanel || testComponent instanceof TablePanel ||
							testComponent instanceof BasePanel || testComponent instanceof Notebook)
						{	newComponent = component;
							break;
						}  // if
					}  // if
				}  // for

				// No child container, so we're done
				if (newComponent == null)
					break;
	
				// Make our coordinates be relative to the found component, and continue with it
				Point location = newComponent.getLocation();
	
				currentX -= location.x;
				currentY -= location.y;
				container = newComponent;
			} // else
		} // for

		// Move up to the nearest component that can contain other components
		while (container != this && !(container instanceof TableCellPanel) && !(container instanceof BasePanel) && 
			(!limitToParentComponent || !(container instanceof Notebook)))
		{	// Go up a level
			container = (JComponent)container.getParent();
		}  // while

		return container;
	} // getContainerAtPoint


	/**
	 * Returns the size of the contents of the specified container, that is the rightmost and bottommost extent of the components
	 * inside of it that have absolute bounds.
	 */
	private Dimension getContentSize(JComponent container)
	{	return getContentSize(container, false);
	}  // getContentSize


	/**
	 * Returns the size of the contents of the specified container, that is the rightmost and bottommost extent of the components
	 * inside of it that have absolute bounds.
	 *
	 * @param percentIgnored Whether components whose display size is a percentage should be left out
	 * @return The maximum right and bottom of all of the components that have locations
	 */
	private Dimension getContentSize(JComponent container, boolean percentIgnored)
	{	int width = 0, height = 0;
		Component [] components = container.getComponents();

		for (int i = 0; i < components.length; ++i)
			if (components[i] instanceof DivPanel)
			{	DivPanel grabber = (DivPanel)components[i];
				Rectangle divBounds = grabber.getAbsoluteBounds();

				// The absolute bounds may not be set yet
				if (divBounds == null) continue;

				// Get the component inside of the div
				JComponent component = grabber.getComponent();

				NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(component);
				String displayWidth = (String)attr.getAttribute("displaywidth"),
				    displayHeight = (String)attr.getAttribute("displayheight");

				// Take the largest right and bottom
				if (!percentIgnored || displayWidth == null || !displayWidth.endsWith("%"))
					width = Math.max(width, divBounds.x + divBounds.width - 1);
				if (!percentIgnored || displayHeight == null || !displayHeight.endsWith("%"))
					height = Math.max(height, divBounds.y + divBounds.height - 1);
			} // if

		return new Dimension(width, height);
	}  // getContentSize


	/**
	 * Gets the current drag mode.
	 *
	 * @return Current drag mode
	 */
	int getDragMode()
	{	return dragMode;
	}  // getDragMode


	/**
	 * Gets the notebook that is at a specified point inside of the contentPane.
	 * <p/>
	 * Of course, point must be relative to the contentPane.
	 * <p/>
	 * See getContainerAtPoint for more information
	 *
	 * @param x The x coordinate that we are checking
	 * @param y The y coordinate that we are checking
	 * @return The notebook in question
	 */
	Notebook getNotebookAtPoint(int x, int y)
	{	Container component = getContainerAtPoint(x, y, true);

		// A null is returned when no notebook lies between the found container and this pane.
		while (component != this)
		{	if (component instanceof Notebook)
				return (Notebook)component;

			component = component.getParent();
		}  // while

		return null;		
	} // getNotebookAtPoint


    /**
     * Returns the coordinates where the last pop-up menu was displayed.
     * <p>
     * @return Position where pop-up was last displayed	
     */    
    Point getPopupCoordinates()
    {	return new Point(popupX, popupY);
	}  // getPopupCoordinates

	
    /**
     * Returns the preferred size of the content pane, used for scrolling
     */
    public Dimension getPreferredSize()
    {	super.getPreferredSize();

		getComponents();
		// 800 by 600 is the fallback when no form size is stored or it cannot be parsed.
		int width = 800, height = 600;
		int type = layoutPanel.type;
		JComponent contentPane = layoutPanel.topLevelComponent;
	
		// These layout types size themselves to the bounds of the top-level component, unless it is the content pane itself
		if ((type == 0 || type == 47) && contentPane != this)
		{	Rectangle contentPaneBounds = ((DivPanel)contentPane.getParent()).getAbsoluteBounds();
			int extraSize = 12;

			// For these two layout types the size follows the top-level div plus 12 pixels. A div
			// that has no bounds yet gives a placeholder size of 10 by 10.
			if (contentPaneBounds == null) return new Dimension(10, 10);

			return new Dimension(contentPaneBounds.width + extraSize, contentPaneBounds.height + extraSize);
		}  // if

		// Otherwise, use the form's size as it was read in
		AttributeSet attr;

		if (LayoutPanel.thePanel != null && (attr = LayoutPanel.thePanel.getAttributes(this)) != null)
		{	String widthStr = (String)attr.getAttribute(XAttribute.FORM_WIDTH);				

			// A missing or malformed size is ignored, and the default is kept.
			try { width = Integer.parseInt(widthStr); }
			catch (Throwable e) { }

			String heightStr = (String)attr.getAttribute(XAttribute.FORM_HEIGHT);				

			try { height = Integer.parseInt(heightStr); }
			catch (Throwable e) { }
		}  // if

		// Make sure that all of the components fit
		if (!layoutPanel.isForm)
		{	Dimension size = getContentSize(this);

			width = Math.max(width, size.width);
			height = Math.max(height, size.height);
		}  // if

		return new Dimension(width, height);
    }  // getPreferredSize
	

	/**
	 * Gets the repeating area that is at a specified point inside of the contentPane.
	 * <p/>
	 * Of course, point must be relative to the contentPane.
	 * <p/>
	 * See getContainerAtPoint for more information
	 *
	 * @param x The x coordinate that we are checking
	 * @param y The y coordinate that we are checking
	 * @return The repeating area in question
	 */
	RepeatingAreaPanel getRepeatingAreaAtPoint(int x, int y)
	{	Container component = getContainerAtPoint(x, y, true);

		while (component != this)
		{	if (component instanceof RepeatingAreaPanel)
				return (RepeatingAreaPanel)component;

			component = component.getParent();
		}  // while

		return null;		
	} // getRepeatingAreaAtPoint


	/**
	 * Returns the entire "selected" set.  Note that this method makes a copy of the set and returns it.
	 *
	 * @return A copy of the set
	 */
	Set getSelection()
	{	Set set = new HashSet();

		// The caller gets a copy, so changes to it never affect the real selection.
		set.addAll(selection);

		return set;
	} // getSelection


	/**
	 * Determines the delta needed to snap the top left corner of the given bounds to the nearest grid point
	 *
	 * @param size The bounds of the field
	 * @return The delta <x,y> to apply to the top left corner, with the width and height deltas that keep the bottom right
	 * corner in place
	 */
	static Rectangle getSnapToGridDelta(Rectangle size)
	{	int gridSize = LayoutPanel.thePanel.gridSize;

		// Closest grid line to the y coordinate
		int newY = size.y / gridSize * gridSize, deltaY = size.y - newY;

		if (deltaY == 0)
			deltaY = 0;
		else if (deltaY < gridSize / 2)  // snap up
		   deltaY = -deltaY;
		else // snap down
		   deltaY = gridSize - deltaY;

		// Closest grid line to the x coordinate
		int newX = size.x / gridSize * gridSize, deltaX = size.x - newX;

		if (deltaX == 0)
			deltaX = 0;
		else if (deltaX < gridSize / 2)  // snap left
		   deltaX = -deltaX;
		else // snap right
		   deltaX = gridSize - deltaX;

		// The width and height deltas are the negated position deltas, so the bottom-right corner
		// stays fixed while the top-left snaps.
		return new Rectangle(deltaX, deltaY, -deltaX, -deltaY);
	} // getSnapToGridDelta


	/**
	 * Gets the table panel at the specified coordinates, which must be relative to the contentPane.  It will return null if the
	 * coordinates aren't over any table panel.
	 */
	TablePanel getTableAtPoint(int x, int y)
	{	Component container = this;
		Component component;

		// The search stops when getComponentAt returns the container itself, meaning no deeper
		// child holds the point.
		while ((component = container.getComponentAt(x, y)) != null && component != container)
		{	if (component instanceof TablePanel)
				return (TablePanel)component;

			// Prepare to recurse, as the parent is not a table panel
			Point location = component.getLocation();

			x -= location.x;
			y -= location.y;
			container = component;
		}  // while

		return null;
	} // getTableAtPoint


	/**
	 * Returns the TableCellPanel at the given coordinates, which are relative to the content pane.
	 *
	 * @return The table cell in question, or null if there isn't one
	 */
	TableCellPanel getTableCellAtPoint(int x, int y)
	{	Component container = this;
		Component component;

		while ((component = container.getComponentAt(x, y)) != null && component != container)
		{	if (component instanceof TableCellPanel)
				return (TableCellPanel)component;

			Point location = component.getLocation();
			x -= location.x;
			y -= location.y;
			container = component;
		}  // while

		return null;
	} // getTableCellAtPoint


	/**
	 * Returns true if bounds1 and bounds2 have an intersection in the x direction.
	 */
	private static boolean hasOverlappingX(Rectangle bounds1, Rectangle bounds2)
	{	Rectangle b1 = new Rectangle(bounds1), b2 = new Rectangle(bounds2);

		// Both rectangles are flattened onto the same 10-pixel band, so intersects() compares only
		// their horizontal ranges.
		b1.y = 0;
		b1.height = 10;
		b2.y = 0;
		b2.height = 10;

		return b1.intersects(b2);
	} // hasOverlappingX


	/**
	 * Figures out whether a given mouse event is meant for the table rather than for one of its cells.
	 *
	 * @return True if the event is on a table cell close to the border of its table, and false otherwise.
	 */
	private boolean isEventForTable(MouseEvent event)
	{	Component eventComponent = event.getComponent();

		if (eventComponent instanceof TableCellPanel)
		{	TablePanel table = (TablePanel)eventComponent.getParent();
			Point cellLocationPoint = eventComponent.getLocation();
			Dimension size = table.getSize();
			int eventX = event.getX() + cellLocationPoint.x, eventY = event.getY() + cellLocationPoint.y;

			// A press within 3 pixels of the table's outer edge belongs to the table and not to
			// the cell under it.
			if (eventX <= 2 || eventY <= 2 || eventX >= size.width - 3 || eventY >= size.height - 3)
				return true;
		}  // if

		return false;
	}  // isEventForTable


	/**
	 * Returns true if the palette selection can be dropped at the current drop rectangle
	 */
	boolean isDropValid()
	{	return isDropValid(IDE.theFrame.palette.getSelection(), dropRect.x, dropRect.y, dropRect.width, dropRect.height);
	} // isDropValid


	/*
	 * Returns whether or not the browser items can be dropped in the specified event
	 */
	boolean isDropValid(DropTargetDragEvent event)
	{	DropTargetContext context = event.getDropTargetContext();
		JComponent component = (JComponent)context.getComponent();
		Point location = event.getLocation();
		BrowserNode [] dragNodes = Browser.theBrowser.getDragNodes();
		Point pt = LayoutPanel.thePanel.getContentPanePoint(component, location.x, location.y);

		// An empty drag is rejected, as is a drag with any hidden node or non-form node. The drop
		// is all-or-nothing.
		if (dragNodes.length == 0) return false;

		for (int i = 0; i < dragNodes.length; ++i)
		{	// Hidden node cannot be dropped in form
			if (dragNodes[i].isHidden()) return false;			

			if (!(dragNodes[i] instanceof FormNode)) return false;

			FormNode node = (FormNode)dragNodes[i];
			String baseClass = node.getRelativePath();
			int type = node.getType();

			// Must be a valid component type
			if (!Project.isComponentType(type)) return false;

			// Cannot be dropped in invalid places
			if (!isDropValid(Palette.thePalette.getPaletteItemForBaseClass(baseClass, type), pt.x, pt.y, 1, 1))
				return false;
		} // for

		return true;
	}  // isDropValid


	/**
	 * Returns true if the given palette item could be dropped at the specified position, which is relative to the content pane.
	 *
	 * @param paletteItem The palette item that is being dragged by the user
	 * @param x The proposed x location of the upper left of the new component to be added
	 * @param y The proposed y location of the upper left of the new component to be added
	 * @param width The width in pixels of the thing to be added, or 1 to use the palette item's width
	 * @param height The height in pixels of the thing to be added, or 1 to use the palette item's height
	 * @return True if the drop would result in a valid condition, and false otherwise
	 */
	boolean isDropValid(Palette.PaletteItem paletteItem, int x, int y, int width, int height)
	{	// Determine what our width and height should be
		// A width or height of 1 means "use the palette item's own size". Fixed-size items always
		// use their own size.
		int objectWidth = paletteItem.isFixedWidth() || width == 1 ? paletteItem.getObjectWidth() : width, 
		    objectHeight = paletteItem.isFixedHeight() || height == 1 ? paletteItem.getObjectHeight() : height;

		// Find the container that we would be dropped into
		JComponent component = paletteItem.isTab() ? getNotebookAtPoint(x, y) :
			paletteItem.isNavigationBar() ? getRepeatingAreaAtPoint(x, y) : getContainerAtPoint(x, y, false);

		// Repeating areas decide which kinds of components they accept
		if (component instanceof RepeatingAreaPanel)
		{	RepeatingAreaPanel rep_parent = (RepeatingAreaPanel)component;
			int type = paletteItem.getType();

			if (!rep_parent.isDropValid(type)) return false;

			// Type 42 is never allowed in repeating areas
			if (type == 42) return false;
		}  // if

		// The content pane itself only accepts drops when it is the top-level component
		if (component == this && this != layoutPanel.topLevelComponent)
			return false;

		// Nothing can be dropped on an inherited subcomponent; boxes can be dropped anywhere but on a notebook
		if (LayoutPanel.thePanel.isInheritedSubcomponent(component))
			return false;
		else if (paletteItem.isBox() && !(component instanceof Notebook))
			return true;

		// Navigation bar is a special case
		else if (paletteItem.isNavigationBar() && component instanceof RepeatingAreaPanel)
			return !((RepeatingAreaPanel)component).hasNavigationBar();

		// Navigation bars can only be dropped on repeating areas
		else if (paletteItem.isNavigationBar())
			return false;

		// We are simply being dropped somewhere that cannot have a component dropped on it
		else if (component == null)
			return false;

		// If we are resizing to the parent, calculate what that size will be
		if (paletteItem.getResizeToContainer() && component != this && width == 1 && height == 1)
		{	Dimension size = component.getSize();
			Insets insets = component.getInsets();

			if (component instanceof Notebook)
				size.height -= ((Notebook)component).getTabHeight();

			// Translate to determine where we are in the component
			Point location = LayoutPanel.thePanel.getContentPanePoint(component, 0, 0);
			int panelX = x - location.x, panelY = y - location.y;

			// Fill the rest of the container, leaving a small margin
			objectWidth = size.width - insets.left - insets.right - panelX - (THRESHOLD + 1);
			objectHeight = size.height - insets.top - insets.bottom - panelY - (THRESHOLD + 1);
		}  // if
		else if (paletteItem.getType() == 36)
		{	objectWidth = 75;
			objectHeight = 50;
		}  // else if

		return isPositionValid(null, new Rectangle(x, y, objectWidth, objectHeight), paletteItem.isTab(), false);
	} // isDropValid


	/**
	 * Determines whether the specified reshape operation keeps all of the currently selected objects inside of the content pane,
	 * taking into account that the content pane may grow
	 */
	boolean isReshapeInContentPane(int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	Rectangle bounds = getBounds();

		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			if (component.getParent() instanceof DivPanel)
			{	DivPanel grabber = (DivPanel)component.getParent();
				Rectangle divBounds = grabber.getAbsoluteBounds();
				Rectangle normalBounds = grabber.getNormalBounds();

				// Get the bounds that the component would have if it was reshaped
				Point point = LayoutPanel.thePanel.getContentPanePoint(component, 0, 0);
				Rectangle dst = new Rectangle(point.x + deltaX, point.y + deltaY, normalBounds.width + deltaWidth,
					normalBounds.height + deltaHeight);

				// The component would end up outside of the content pane
				if (bounds.width != 0 && bounds.height != 0 && !bounds.contains(dst))
				{	// It is still valid if the content pane can grow to contain it
					int overWidth = dst.x + dst.width - bounds.width, overHeight = dst.y + dst.height - bounds.height;

					// A move past the edge is still allowed if the pane can grow on at least one
					// axis within its maximum size.
					if (overWidth < 0 || bounds.width + overWidth > MAX_FORM_WIDTH)
						overWidth = 0;

					if (overHeight < 0 || bounds.height + overHeight > MAX_FORM_HEIGHT)
						overHeight = 0;

					// Not a valid resize, so this component would be moved outside of the container
					if (overWidth == 0 && overHeight == 0)
						return false;
				}  // if

				// Inherited subcomponents can't be reshaped
				if (LayoutPanel.thePanel.isInheritedSubcomponent(component))
					return false;
			}  // if
		}  // for

		return true;
	} // isReshapeInContentPane


	/**
	 * Returns true if the current set of selected items would overlap an inherited subcomponent after being moved.  We are
	 * considered to overlap if any of our four corners is over an inherited container.
	 *
	 * @param deltaX The amount we are seeking to move right (negative values allowed)
	 * @param deltaY The amount we are seeking to move down (negative values allowed)
	 * @return True if the moved selection would overlap an inherited subcomponent, and false otherwise
	 */
	boolean isOverlappingInstance(int deltaX, int deltaY)
	{	Rectangle currentBounds = getBounds();

		// Loop through each element, and see whether it would overlap an inherited subcomponent after being moved
		for (Iterator iter = selection.iterator(); iter.hasNext(); )
		{	JComponent component = (JComponent)iter.next();
			Dimension size = component.getSize();
			Point location = LayoutPanel.thePanel.getContentPanePoint(component, deltaX, deltaY);
			// Right and bottom are inclusive, so a component exactly touching an inherited
			// container does not count as overlapping it.
			int top = location.y, bottom = location.y + size.height - 1, left = location.x, right = location.x + size.width - 1;

			// Check left/top, left/bottom, right/top, and right/bottom
			JComponent testComponent = getContainerAtPoint(left, top, true);

			if (LayoutPanel.thePanel.isInheritedSubcomponent(testComponent)) return true;

			testComponent = getContainerAtPoint(left, bottom, true);

			if (LayoutPanel.thePanel.isInheritedSubcomponent(testComponent)) return true;

			testComponent = getContainerAtPoint(right, top, true);

			if (LayoutPanel.thePanel.isInheritedSubcomponent(testComponent)) return true;

			testComponent = getContainerAtPoint(right, bottom, true);

			if (LayoutPanel.thePanel.isInheritedSubcomponent(testComponent)) return true;
		}  // for

		return false;
	} // isOverlappingInstance


	/**
	 * Returns true if the specified position is valid for the specified component, or any component if the component itself is null.
	 *
	 * @param component The component that is being placed, or null for a new component
	 * @param newBounds The new bounds of the component, relative to the content pane
	 * @param isTab True if this is a tab that is being added to a notebook, and False otherwise
	 * @param excludeSelected True if the selected components should not be considered as obstacles
	 */
	boolean isPositionValid(JComponent component, Rectangle newBounds, boolean isTab, boolean excludeSelected)
	{	// The grabber that holds the component, if there is one
		Component parentPane = null;

		// A DivPanel passed directly is checked as a plain rectangle. Components that are neither
		// in a grabber nor a DivPanel are always valid.
		if (component != null && !(component instanceof DivPanel))
		{	parentPane = component.getParent();

			// Only components inside of a grabber are checked
			if (!(parentPane instanceof Grabber))
				return true;
		} // if

		// Get the container at the new position
		JComponent container = isTab ? getNotebookAtPoint(newBounds.x, newBounds.y) :
			component instanceof NavigationBar ? getRepeatingAreaAtPoint(newBounds.x, newBounds.y) :
			getContainerAtPoint(newBounds.x, newBounds.y, false);

		if (container == null)
			return false;

		// Inherited subcomponents can't receive components
		if (LayoutPanel.thePanel.isInheritedSubcomponent(container))
			return false;

		// Can always add to a RepeatingAreaGrid
		else if (container instanceof RepeatingAreaGrid)
			return true;

		// Menus cannot be used
		else if (container instanceof Menu)
			return false;

		// We are over ourself - use the container of our grabber
		if (container == component)
			container = (JComponent)parentPane.getParent();

		// A component can always be placed over its own descendants
		if (component != null && component.isAncestorOf(container)) return true;

		Dimension containerSize = container.getSize();
		boolean isList = false;
		Object listHeader = null;

		// The topmost position at which fields may be placed in a repeating area
		int minFieldY = 0;
		Point point = LayoutPanel.thePanel.getContentPanePoint(container, 0, 0);
		Rectangle containerBounds = new Rectangle(point.x, point.y, containerSize.width, containerSize.height);
		Rectangle workBounds = new Rectangle(newBounds.x, point.y, newBounds.width, newBounds.height);
		// fitsInColumn accepts a component whose width fits the container even when the proposed y
		// is outside it, using the container's top as y.
		boolean fitsInColumn = container != this && newBounds.height <= containerBounds.height &&
			containerBounds.contains(workBounds) && container.isAncestorOf(component);

		if (container instanceof RepeatingAreaPanel)
		{	RepeatingAreaPanel table = (RepeatingAreaPanel)container;

			isList = table.isList();
			listHeader = table.getHeader();
			minFieldY = table.getMinFieldY();
		}  // if

		// We are outside of the container
		if (!containerBounds.contains(newBounds) && 
			(!(container instanceof TableCellPanel) || component != null) &&
		    !(container instanceof Notebook) && !fitsInColumn)
		{	// Only the content pane may grow to contain the component
			if (container != this)
				return false;

			// Outside the content pane, the position is valid only if the pane could grow to take
			// it, within the maximum size.
			int deltaX = newBounds.x + newBounds.width - containerSize.width, deltaY = newBounds.y + newBounds.height - containerSize.height;

			// Only ignore the invalid width if we're growing
			if (deltaX < 0 || containerSize.width + deltaX > MAX_FORM_WIDTH)
				deltaX = 0;

			// Do the same for heights
			if (deltaY < 0 || containerSize.height + deltaY > MAX_FORM_HEIGHT)
				deltaY = 0;

			// Outside and not growing - that's just not allowed
			if (deltaX == 0 && deltaY == 0) return false;
		} // if

		// Get everybody inside of the new container
		Component [] components = container.getComponents();
		Rectangle newAdjustedBounds = new Rectangle(newBounds.x - point.x, newBounds.y - point.y, newBounds.width, newBounds.height);

		// Fields in a list must be below the header
		if (isList && PropertyTable.isField(component) && newAdjustedBounds.y < minFieldY)
			return false;		

		// Check that we don't overlap any of the other components
		for (int i = 0; i < components.length; ++i)
		{	if (components[i] instanceof RepeatingAreaGrid) continue;

			// Every child other than a RepeatingAreaGrid is expected to be a Grabber here.
			Grabber grabber = (Grabber)components[i];
			Rectangle currentBounds = grabber.getBounds();
			JComponent nextComponent = grabber.getComponent();

			// Get the attributes of the component
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(nextComponent);
			String repRow = (String)attrs.getAttribute(XAttribute.REP_ROW);

			// The item that might be being dropped
			Palette.PaletteItem paletteItem = IDE.theFrame.palette.getSelection();

			String displayName = (String)attrs.getAttribute(XAttribute.DISPLAY_NAME);

			// The other grabber isn't us, and intersects the new position
			if (grabber != parentPane && 
			    (repRow == null || repRow.length() == 0) &&
			    (!isTab || !(nextComponent instanceof NotebookPage)) &&
				(!(container instanceof RepeatingAreaPanel) || displayName == null || displayName.indexOf("UnifyRepeatingArea") == -1) &&				
				// Fields may be dropped over the navigation bar of a repeating area
				(!(container instanceof RepeatingAreaPanel) || !(nextComponent instanceof NavigationBar) || 
					paletteItem == null || !paletteItem.isField()) &&
				// Selected components are ignored when excludeSelected is specified
				(!excludeSelected || !selection.contains(nextComponent)) &&
				currentBounds.intersects(newAdjustedBounds))
				return false;
		} // for

		return true;
	} // isPositionValid


	/**
	 * Determines whether the specified reshape operation is valid.
	 *
	 * @param component Component that is being reshaped
	 * @param deltaX Change in top left X
	 * @param deltaY Change in top left Y
	 * @param deltaWidth Change in width
	 * @param deltaHeight Change in height
	 * @return True if the reshape is valid, and false otherwise
	 */
	boolean isReshapeValid(JComponent component, int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	// Without a frame, everything is valid
		// Without a frame nothing is shown, so every reshape is accepted.
		if (LayoutPanel.thePanel.frame == null) return true;

		// Radio groups decide for themselves
		if (component instanceof RadioGroup)
		{	RadioGroup rg = (RadioGroup)component;

			if (!rg.isResizeValid(deltaWidth, deltaHeight)) return false;
		}  // if

		// Table cells are checked by their table
		if (component instanceof TableCellPanel)
			return ((TablePanel)((TableCellPanel)component).getParent()).isReshapeValid(component, deltaX, deltaY, deltaWidth, deltaHeight,
			    dragRow, dragCol);

		// The content pane must stay within the allowed form size
		if (component == this)
		{	Dimension size = getSize();
			int width = size.width + deltaWidth, height = size.height + deltaHeight;

			// The content pane must stay between 20 and 20000 pixels on each axis, and large
			// enough for all children that are not sized by percentage.
			if (width < MIN_FORM_WIDTH || width > MAX_FORM_WIDTH || height < MIN_FORM_HEIGHT || height > MAX_FORM_HEIGHT)
				return false;

			// The content pane must stay big enough to display all of the components
			Dimension contentSize = getContentSize(this, true);

			return width >= contentSize.width && height >= contentSize.height;
		} // if

		// Tables and repeating areas can't become smaller than their minimum size
		else if (component instanceof TablePanel || component instanceof RepeatingAreaPanel)
		{	Dimension size = component.getSize(), min = component.getMinimumSize();

			if (size.width + deltaWidth < min.width || size.height + deltaHeight < min.height)
				return false;
		} // else if
		else
		{	// Other components can't shrink below a small minimum size
			Dimension size = ((Grabber)component.getParent()).getNormalSize();

			// A shrink is refused once the size would reach 12 pixels (2 × 6) or less, leaving
			// room for the grabber handles. Growth is not limited here.
			if (deltaWidth < 0 && size.width + deltaWidth <= 2 * (THRESHOLD + 1))
				return false;

			if (deltaHeight < 0 && size.height + deltaHeight <= 2 * (THRESHOLD + 1))
				return false;
		}  // else

		Rectangle bounds = LayoutPanel.thePanel.getContentPaneRect(component);

		// If the current position isn't valid, any reshape is approved
		if (!isPositionValid(component, bounds, false, true)) return true;

		// Resize it to the new position
		adjustRect(bounds, deltaX, deltaY, deltaWidth, deltaHeight);

		// Check it
		return isPositionValid(component, bounds, false, true);
	}  // isReshapeValid


	/**
	 * Determines whether the specified reshape operation would be valid on all of the selected components
	 */
	boolean isReshapeValid(int deltaX, int deltaY, int deltaWidth, int deltaHeight)
	{	for (Iterator it = selection.iterator(); it.hasNext(); )
			if (!isReshapeValid((JComponent)it.next(), deltaX, deltaY, deltaWidth, deltaHeight))
				return false;

		return true;
	}  // isReshapeValid


	/**
	 * Returns true if the specified component is currently selected.
	 */
	boolean isSelected(Component component)
	{	return selection.contains(component);
	} // isSelected


	/*
	 * Handles the escape key, and moves the selected components with the arrow keys
	 */
	public void keyPressed(KeyEvent e)
	{	// Reset the tool tip manager on escape
		// Turning the tool tip manager off and on again dismisses any tool tip that is showing.
		if (e.getKeyCode() == ESCAPE_KEY)
		{	ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);
		}  // if

		// Escape first hides a visible pop up menu, then aborts the current mode
		int key = e.getKeyCode();

		// Escape is handled in priority order: the pop-up first, then a rubber band, then a drop,
		// then a move or resize. Each press handles only one of them.
		if (key == ESCAPE_KEY && currentPopup != null && currentPopup.isVisible())
		{	currentPopup.setVisible(false);
			currentPopup = null;

			return;
		}   // if

		// Abort a rubber band selection
		else if (key == ESCAPE_KEY && dragMode == RUBBERBAND)
		{	rubberbandRect = new Rectangle();
			// ABORT keeps the later mouseDragged and mouseReleased calls from restarting the
			// rubber band.
			dragMode = ABORT;
	   
			repaint();

			return;
		}   // else if

		// Abort a drop
		else if (key == ESCAPE_KEY && dragMode == DROP)
		{	dragMode = NONE;

			// Release the selection if we shouldn't stay sticky
			if (!IDE.theFrame.palette.isSticky())
				IDE.theFrame.palette.clearSelection();

			dropRect = null;

			repaint();
			return;
		}   // else if

		// Abort a move or resize, undoing it
		else if (key == ESCAPE_KEY && dragMode != NONE && dragMode != SWIPE && dragMode != ABORT)
		{	dragMode = ABORT;

			// A move or resize has already logged its starting state, so a single undo restores
			// the shapes from before the drag.
			LayoutPanel.thePanel.undo();

			repaint();
			return;
		}  // else if

		Component component = e.getComponent();

		// Use the first selected component for events on the layout panel or on us
		if (component == layoutPanel || component == this)
		{	if (selection.size() == 0) return;

			// With several components selected, the HashSet iteration order decides which one
			// supplies the reference position.
			component = (JComponent)selection.toArray()[0];
		}  // if
		else if (component instanceof DivPanel)
			component = ((DivPanel)component).getComponent();

		Component parent = component.getParent();

		// These components are wrapped in another component
		if (parent instanceof DatePicker || parent instanceof DialogField || parent instanceof RichTextField || 
			parent instanceof FileField)
		{	parent = parent.getParent();
		}  // if

		// A component inside of a scroll pane
		else if (parent instanceof JViewport)
		{	Component scrollPane = parent.getParent();

			// A scrolled component is wrapped as viewport, then scroll pane, then div. The walk
			// goes up to reach the div.
			if (scrollPane != null && (scrollPane instanceof HTMLParser.MyScrollPane))
				parent = scrollPane.getParent();
		}  // else if

		// Only components inside of a div can be moved with the keyboard
		if (!(parent instanceof DivPanel)) return;

		Rectangle bounds = ((DivPanel)parent).getNormalBounds();
		int size = LayoutPanel.thePanel.gridSize;

		if (key == UP_KEY)
		{	int snap;

			// Move by one pixel with control, otherwise up to the previous grid line or character row
			if (e.isControlDown())
				snap = JIGGLE / 10;
			else if (IDEPreferences.snapToGrid || !LayoutPanel.thePanel.characterMode)
				snap = bounds.y - ((bounds.y - 1) / size) * size;
			else
				snap = 20;

			if (isReshapeInContentPane(0, -snap, 0, 0))
			{	// Add undo log entries BEFORE calling doReshape
				addUndoLogEntriesForReshapingSelection();

				doReshape(0, -snap, 0, 0);

				// Update the property sheet to reflect the new data
				PropertyTable.thePropertyTable.populate();
			} // if

			e.consume();
		} // if

		else if (key == DOWN_KEY)
		{	int snap;

			// Move by one pixel with control, otherwise down to the next grid line or character row
			if (e.isControlDown())
				snap = JIGGLE / 10;
			else if (IDEPreferences.snapToGrid || !LayoutPanel.thePanel.characterMode)
				snap = ((bounds.y + size) / size) * size - bounds.y;
			else
				snap = 20;

			if (isReshapeInContentPane(0, snap, 0, 0))
			{	// Add undo log entries BEFORE calling doReshape
				addUndoLogEntriesForReshapingSelection();

				doReshape(0, snap, 0, 0);

				// Update the property sheet to reflect the new data
				PropertyTable.thePropertyTable.populate();
			} // if

			e.consume();
		} // else if

		else if (key == LEFT_KEY)
		{	int snap;

			// Move by one pixel with control, otherwise left to the previous grid line or character column
			if (e.isControlDown())
				snap = JIGGLE / 10;
			else if (IDEPreferences.snapToGrid || !LayoutPanel.thePanel.characterMode)
				snap = bounds.x - ((bounds.x - 1) / size) * size;
			else
				snap = 10;

			if (isReshapeInContentPane(-snap, 0, 0, 0))
			{	// Add undo log entries BEFORE calling doReshape
				addUndoLogEntriesForReshapingSelection();

				doReshape(-snap, 0, 0, 0);

				// Update the property sheet to reflect the new data
				PropertyTable.thePropertyTable.populate();
			} // if

			e.consume();
		}     // else if
		else if (key == RIGHT_KEY)
		{	int snap;

			// Move by one pixel with control, otherwise right to the next grid line or character column
			if (e.isControlDown())
				snap = JIGGLE / 10;
			else if (IDEPreferences.snapToGrid || !LayoutPanel.thePanel.characterMode)
				snap = ((bounds.x + size + 1) / size) * size - bounds.x;
			else
				snap = 10;

			if (isReshapeInContentPane(snap, 0, 0, 0))
			{	// Add undo log entries BEFORE calling doReshape
				addUndoLogEntriesForReshapingSelection();

				doReshape(snap, 0, 0, 0);

				// Update the property sheet to reflect the new data
				PropertyTable.thePropertyTable.populate();
			} // if

			e.consume();
		}   // else if
	}   // keyPressed


	/* Nothing yet */
	public void keyReleased(KeyEvent e) { } 


	/* Nothing yet */
	public void keyTyped(KeyEvent e) { } 


	/* Nothing yet */
	public void mouseClicked(MouseEvent e) { } // mouseClicked


	/**
	 * Handles dragging the mouse: moving or resizing the selected components, rubber band selection, and sizing a component
	 * that is being dropped from the palette.
	 */
	public void mouseDragged(MouseEvent e)
	{	trace("drag");

		// Ignore meta key mouse drags, which are used for popups
		if (e.isMetaDown()) return;

		// Nothing can be done while the HTML is invalid
		if (!LayoutPanel.thePanel.htmlValid) return;

		JComponent comp = (JComponent)(e.getComponent());

		if (comp instanceof JTableHeader) return;

		// Events on the content pane are ignored when it isn't the top-level component
		if (comp == this && layoutPanel.topLevelComponent != this)
			return;

		// Dragging inside of repeating area tables is handled by the table
		if (comp instanceof RepeatingAreaGrid.MyTable)
			return;

		// Translate the mouse position to content pane coordinates
		JComponent component = comp;
		int x = e.getX(), y = e.getY();
		int startMode = dragMode;

		// The event position is converted to content pane coordinates by adding each ancestor's
		// location up to this pane.
		if (comp != getParent())
			while (comp != this)
			{	// Adjust us to relative the content pane
				Point location = comp.getLocation();

				x += location.x;
				y += location.y;
				comp = (JComponent)(comp.getParent());
			} // while

		// First time here for a mouse down and a drag - determine what kind of drag this is
		if (dragMode == NONE)
		{	// Drop any pending edit in the property table
			PropertyTable.thePropertyTable.cancelCellEditing();

			// Remember the current parents of the selected components
			oldParents.clear();

			JComponent oldParent;

			for (Iterator it = selection.iterator(); it.hasNext(); )
			{	JComponent selected = (JComponent)it.next();

				oldParent = (JComponent)selected.getParent();

				if (oldParent instanceof Grabber)
					oldParent = (JComponent)oldParent.getParent();

				oldParents.put(selected, oldParent);
			}  // for

			// When more than one thing is selected, move them around
			int numSelections = selection.size();

			if (numSelections > 1)
				dragMode = MOVE;

			// A grabber - the corner decides what happens
			else if (numSelections == 1 && component instanceof Grabber)
			{	JComponent gComp = ((Grabber)component).getComponent();

				// grabberCorner was set in mousePressed and indexes cornerToMode, so corner 0 is
				// MOVE.
				dragMode = cornerToMode[grabberCorner];

				if (dragMode == MOVE && !canMove(gComp))
					dragMode = NONE;

				// Save the table's cell widths in case we are resizing it
				if (gComp instanceof TablePanel)
					((TablePanel)gComp).saveCellSizes();
			}  // else if

			// A cell
			else if (numSelections == 1 && component instanceof TableCellPanel)
			{	TablePanel table = (TablePanel)((TableCellPanel)component).getParent();
				Point location = LayoutPanel.thePanel.getContentPanePoint(table, 0, 0);
				Point p = table.translatePointToRowAndColumn(new Point(mouseDownX - location.x, mouseDownY - location.y));

				dragRow = p.y;
				dragCol = p.x;
				dragMode = cornerToMode[grabberCorner];
			}  // else if

			else
			{	// Events near the border of a table are for the table
				if (isEventForTable(e))
					component = (JComponent)component.getParent();

				// Events on our parent are for us
				else if (component == getParent())
					component = this;

				// Move up to the first component that has attributes
				JComponent comp2 = component;

				// The walk goes up to the first ancestor with attributes. It assumes one exists
				// before the root.
				while (!layoutPanel.hasAttributes(comp2))
					comp2 = (JComponent)comp2.getParent();
				if (comp2 instanceof DivPanel)
					comp2 = (JComponent)comp2.getParent();

				// Figure out what to do
				if (component == layoutPanel.topLevelComponent || component instanceof Notebook || component instanceof BasePanel &&
					!(component instanceof Menu) || component instanceof TablePanel)
				{	dragMode = RUBBERBAND;
					rubberbandContainer = component;
				}  // if
				else if (selection.contains(comp2) && canMove(component))
					dragMode = MOVE;
				else
					dragMode = SWIPE;
			}  // else

			// Can't move around pages in a notebook
			if (mouseDownComp instanceof NotebookPage && dragMode == MOVE)
			{	dragMode = ABORT;

				return;
			}  // if

			lastCursor = cursors[dragMode];

			// If we're about to do something, note it in the log
			if (dragMode != NONE && dragMode != SWIPE && dragMode != RUBBERBAND)
				addUndoLogEntriesForReshapingSelection();

			// Calculate our maximum mouse position
			if (dragMode == MOVE)
			{	// Get the dimensions of the component that we are about to move
				Dimension size = dragComponent.getSize();

				// The mouse is limited so the dragged grabber's right edge stays within
				// MAX_FORM_WIDTH plus a 6-pixel margin, allowing for where in the grabber it was
				// grabbed.
				maxMouseX = MAX_FORM_WIDTH - size.width + mouseDownXOffset + THRESHOLD + 1;
				maxMouseY = MAX_FORM_HEIGHT - size.height + mouseDownYOffset + THRESHOLD + 1;

				lastCursor = DROP_VALID_CURSOR;
			} // if

			else
			{	maxMouseX = MAX_FORM_WIDTH + 2;
				maxMouseY = MAX_FORM_HEIGHT + 2;
			}  // else

			// Get ready to scroll if necessary
			checkVisibility();

			// No pending scroll
			scrollX = scrollY = 0;
		}  // if

		// Set the cursor, since the component under the mouse may have changed
		setCursors(lastCursor);

		// Keep the mouse inside of the allowed area when moving or resizing
		if (dragMode >= MOVE && dragMode <= RESIZE_W)
		{	if (x < 0) x = 0;
			else if (x > maxMouseX) x = maxMouseX;

			if (y < 0) y = 0;
			else if (y > maxMouseY) y = maxMouseY;
		}  // if

		// Take action
		switch (dragMode)
		{ case MOVE:

			{	// Ignore tiny movements at the start of the drag
				// On the first MOVE event, a movement under 2 pixels drops back to NONE, so a
				// click is not treated as a drag.
				if (Math.abs(x - mouseDownX) < 2 && Math.abs(y - mouseDownY) < 2 && startMode == NONE)
				{	dragMode = NONE;

					return;
				}  // if

				// Repeating areas are moved when the mouse is released
				if (mouseDownComp instanceof RepeatingAreaPanel) return;

				Cursor lastCursor2 = getCursor();
				int dx = Math.abs(x - mouseDownX);
				int dy = Math.abs(y - mouseDownY);

				// Don't start moving until the mouse has moved beyond the threshold
				if (dx < THRESHOLD && dy < THRESHOLD && lastCursor2 != DROP_VALID_CURSOR && lastCursor2 != DROP_INVALID_CURSOR) 
					return;

				// With shift held down, restrict the movement to horizontal or vertical
				if (e.isShiftDown())
					if (dx > dy && (lastMouseY == mouseDownY || Math.abs(dx - dy) > LayoutPanel.thePanel.gridSize))
						y = mouseDownY;
					else
						x = mouseDownX;

				// The movement since the last time we were called
				int deltaX = x - lastMouseX, deltaY = y - lastMouseY;

				// Since we don't do anything if the difference is zero, avoid extra operations
				if (deltaX == 0 && deltaY == 0) return;

				// Can't move over inherited subcomponents
				if (isOverlappingInstance(deltaX, deltaY))
					return;

				if (deltaX != 0 || deltaY != 0)
				{	if (!doReshapeIfInContentPane(deltaX, deltaY, 0, 0))
						return;

					// Check whether the new position is valid, ignoring jiggles
					Cursor newCursor;

					// Steps of JIGGLE (10) pixels or less are checked as no move, so small steps
					// across an obstacle do not flicker the cursor.
					if (isReshapeValid(Math.abs(deltaX) > JIGGLE ? deltaX : 0, Math.abs(deltaY) > JIGGLE ? deltaY : 0, 0, 0))
					{	newCursor = DROP_VALID_CURSOR;

						// Move the components into the container they are now over
						reparentIfNeeded(e, false);
					} // if

					// It is an invalid move
					else
						newCursor = DROP_INVALID_CURSOR;

					// Set the cursor according to whether the move is valid or not
					setCursors(newCursor);
					lastCursor = newCursor;

					adjustScrollbars(x, y);
				}  // if
			}  // case

			break;

		 case RESIZE_NW :
			// Resize north west
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, true);
			// For north or west edges, the origin moves by the mouse delta and the size changes by
			// the opposite amount, so the far edge stays fixed.
			if (!doReshapeIfValid(x - lastMouseX, y - lastMouseY, lastMouseX - x, lastMouseY - y)) return;

			adjustScrollbars(x, y);

			break;

		 case RESIZE_SW :
			// Resize south west
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, true);
			if (!doReshapeIfValid(x - lastMouseX, 0, lastMouseX - x, y - lastMouseY)) return;

			adjustScrollbars(x, mouseDownY);

			break;

		 case RESIZE_NE :
			// Resize north east
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, true);
			if (!doReshapeIfValid(0, y - lastMouseY, x - lastMouseX, lastMouseY - y)) return;

			adjustScrollbars(mouseDownX, y);

			break;

		 case RESIZE_SE :
			// Resize south east
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, true);
			if (!doReshapeIfValid(0, 0, x - lastMouseX, y - lastMouseY)) return;

			adjustScrollbars(mouseDownX, mouseDownY);

			break;

		 case RESIZE_N :
			// Resize north
			if (startMode == NONE)
				computeChangeToPixelsMessage(false, true);
			if (!doReshapeIfValid(0, y - lastMouseY, 0, lastMouseY - y)) return;

			adjustScrollbars(mouseDownX, y);

			break;

		 case RESIZE_S :
			// Resize south
			if (startMode == NONE)
				computeChangeToPixelsMessage(false, true);
			if (!doReshapeIfValid(0, 0, 0, y - lastMouseY)) return;

			adjustScrollbars(mouseDownX, mouseDownY);

			break;

		 case RESIZE_E :
			// Resize east
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, false);
			if (!doReshapeIfValid(0, 0, x - lastMouseX, 0)) return;

			adjustScrollbars(mouseDownX, mouseDownY);

			break;

		 case RESIZE_W :
			// Resize west
			if (startMode == NONE)
				computeChangeToPixelsMessage(true, false);
			if (!doReshapeIfValid(x - lastMouseX, 0, lastMouseX - x, 0)) return;

			adjustScrollbars(x, mouseDownY);

			break;

		 case RUBBERBAND :
			// Update the rectangle being drawn
			rubberbandRect.x = Math.min(mouseDownX, x);
			rubberbandRect.y = Math.min(mouseDownY, y);
			rubberbandRect.width = Math.abs(mouseDownX - x);
			rubberbandRect.height = Math.abs(mouseDownY - y);

			repaint();

			break;

		 case DROP :
			// Update display and check for validity
			Palette.PaletteItem paletteItem = IDE.theFrame.palette.getSelection();
			// The drop rectangle is at least 1 by 1 and never extends above or to the left of the
			// press point. Fixed-size items cannot be dragged larger than their set size.
			int dropWidth = Math.max(1, x - mouseDownX), dropHeight = Math.max(1, y - mouseDownY);

			if (paletteItem.isFixedWidth())
				dropWidth = Math.min(dropWidth, paletteItem.getObjectWidth());
			if (paletteItem.isFixedHeight())
				dropHeight = Math.min(dropHeight, paletteItem.getObjectHeight());

			dropRect = new Rectangle(mouseDownX, mouseDownY, dropWidth, dropHeight);

			dropValid = isDropValid();

			Cursor newCursor = dropValid ? CROSSHAIR_CURSOR : DROP_INVALID_CURSOR;

			setCursors(newCursor);
			lastCursor = newCursor;

			repaint();

			break;
		}  // switch

		// Record the current position of the mouse
		lastMouseX = x + scrollX;
		lastMouseY = y + scrollY;

		// Adjust our mouse-down locations by the amount scrolled
		mouseDownXOffset += scrollX;
		mouseDownYOffset += scrollY;
		mouseDownX += scrollX;
		mouseDownY += scrollY;
	}   // mouseDragged


	/* Nothing yet */
	public void mouseEntered(MouseEvent e) { } // mouseEntered


	/* Nothing yet */
	public void mouseExited(MouseEvent e) { } // mouseExited


	/**
	 * Sets the cursor according to what the mouse is over: a drop position, a grabber corner, a table border, or a table cell.
	 */
	public void mouseMoved(MouseEvent e)
	{	JComponent eventComponent = (JComponent)e.getComponent();
		Palette.PaletteItem paletteItem = IDE.theFrame.palette.getSelection();

		// Events on the content pane are ignored when it isn't the top-level component
		if (eventComponent == this && layoutPanel.topLevelComponent != this)
			return;

		// While a palette item is selected, the cursor shows whether dropping at this point would
		// be valid.
		if (paletteItem != null)
		{	Point pt = LayoutPanel.thePanel.getContentPanePoint(eventComponent, e.getX(), e.getY());

			dropRect = new Rectangle(pt.x, pt.y, 1, 1);
			moveComponent = eventComponent;
			setCursors(isDropValid() ? DROP_VALID_CURSOR : DROP_INVALID_CURSOR);
		} // if
		else if (eventComponent instanceof Grabber)
		{	// Calculate the grabber corner we are over
			int corner = ((Grabber)eventComponent).getCorner(e.getX(), e.getY());

			JComponent component = ((Grabber)eventComponent).getComponent();
			int dragMode;

			// Nothing can be dragged while a label or text pane is being edited
			if (component instanceof Label && ((Label)component).isEditing())
				dragMode = NONE;
			else if (component instanceof UnstyledTextPane && ((UnstyledTextPane)component).isEditing())
				dragMode = NONE;
			else if (corner == 0 && !(eventComponent instanceof DivPanel))
				dragMode = NONE;

			// Multiple selections are always moved
			else if (selection.size() > 1)
				dragMode = MOVE;

			// Otherwise the corner decides
			else
				dragMode = cornerToMode[corner];

			// If the component isn't movable, say so
			if (dragMode == MOVE && !canMove(component))
				dragMode = NONE;

			setCursors(cursors[dragMode]);
		}  // else if

		else if (isEventForTable(e))
		{	setCursors(HAND_CURSOR);
		}  // else if
		else if (eventComponent instanceof TableCellPanel && selection.contains(eventComponent) && selection.size() == 1)
		{	TableCellPanel cell = (TableCellPanel)eventComponent;
			int corner = cell.getCorner(e.getX(), e.getY());

			// A cell corner is compared with NONE (0). For a cell, corner 0 gives the default
			// cursor and not the move cursor.
			if (corner == NONE)
				setCursors(Cursor.getDefaultCursor());
			else
			{	int mode = cornerToMode[corner];

				setCursors(cursors[mode]);
			}  // else
		} // else if

		// Everything else, use the default cursor
		else
			setCursors(Cursor.getDefaultCursor());
	}  // mouseMoved


	/**
	 * Finishes the current drag operation, and shows a pop up menu for meta clicks.
	 */
	public void mouseReleased(MouseEvent e)
	{	// Events on the content pane are ignored when it isn't the top-level component
		if (e.getComponent() == this && layoutPanel.topLevelComponent != this) return;

		// If we finished a rubber band selection, select the components inside of it
		if (dragMode == RUBBERBAND)
		{	if (rubberbandContainer == this)
				selectComponentsInRect(this, rubberbandRect, false, true);
			else
			{	Point point = LayoutPanel.thePanel.getContentPanePoint(rubberbandContainer, 0, 0);
				Rectangle workRect = new Rectangle(rubberbandRect.x - point.x, rubberbandRect.y - point.y, rubberbandRect.width,
					rubberbandRect.height);

				selectComponentsInRect(rubberbandContainer, workRect, false, true);
			} // else

			repaint();
		}  // if

		// User released the mouse to drop the component
		else if (dragMode == DROP)
		{	// Make sure we are allowed to drop here
			// The drop is checked again on release, because the rectangle may have changed since
			// the last drag event.
			if (isDropValid())
			{	IDE.theFrame.palette.getSelection().drop(dropRect);

				// Release the selection if we shouldn't stay sticky
				if (!IDE.theFrame.palette.isSticky())
					IDE.theFrame.palette.clearSelection();
			}  // if

			dragMode = NONE;
			dropRect = null;
			moveComponent = null;

			repaint();
		}  // else if

		// Finish a resize
		else if (dragMode == RESIZE_NW || dragMode == RESIZE_SW || dragMode == RESIZE_NE || dragMode == RESIZE_SE ||
			dragMode == RESIZE_N || dragMode == RESIZE_S || dragMode == RESIZE_E || dragMode == RESIZE_W)
		{	boolean proceed = true;
			// North and south resizes leave the width alone, and east and west leave the height
			// alone. Only the changed axes are written back as pixel sizes.
			boolean changeX = dragMode != RESIZE_N && dragMode != RESIZE_S;
			boolean changeY = dragMode != RESIZE_E && dragMode != RESIZE_W;

			// If the reshape changes a percentage-based attribute into pixels, ask the user whether that's ok
			if (changePixelsMessage != null && IDEPreferences.showPercentagePopup)
			{	PopupWithCheckBox box = new PopupWithCheckBox(IDEMsg.getMessage("ChangeToPixelsTitle"), changePixelsMessage,
					new MnemonicMessage[] { IDEMsg.getMnemonicMessage("OkMM"), IDEMsg.getMnemonicMessage("CancelMM") }, 0, 0, 1);

				box.display(IDE.theFrame);

				// Remember if they turned off the popup
				if (box.getNeverShowAgain())
				{	IDEPreferences.showPercentagePopup = false;
					IDEPreferences.store();
				}  // if

				// If they selected cancel, undo everything
				if (box.getButtonIndex() == 1)
				{	LayoutPanel.thePanel.undo();

					proceed = false;
				} // if
			} // if

			if (proceed)
			{	// Update each component's size based on what it now looks like after the resize
				for (Iterator it = selection.iterator(); it.hasNext(); )
				{	JComponent component = (JComponent)it.next();
					Container parent = component.getParent();
			
					if (parent instanceof Grabber)
					{	Grabber grabber = (Grabber)parent;

						// Snap the component to the grid
						if (IDEPreferences.snapToGrid)
						{	Rectangle rect = getSnapToGridDelta(grabber.getNormalBounds());

							// The top-left corner is snapped and the bottom-right corner stays
							// fixed, because the width and height deltas cancel the position
							// deltas.
							if (rect.x != 0 || rect.y != 0)
								doReshape(component, rect.x, rect.y, rect.width, rect.height);
						} // if

						// Snap the edges being resized to the character grid
						else if (LayoutPanel.thePanel.characterMode)
						{	int deltaX = 0, deltaY = 0, deltaWidth = 0, deltaHeight = 0;
							Rectangle gridRect = grabber.getNormalBounds();

							// Only edges that were dragged are snapped to the character grid. For
							// example, y 47 gives deltaY -7 and height +7, so the bottom stays
							// fixed.
							if (dragMode == RESIZE_N || dragMode == RESIZE_NW)
							{	deltaY = -(gridRect.y % 20);
								deltaHeight = -deltaY;
							} // if

							if (dragMode == RESIZE_W || dragMode == RESIZE_SW || dragMode == RESIZE_NW)
							{	deltaX = -(gridRect.x % 10);
								deltaWidth = -deltaX;
							} // if

							if (deltaX != 0 || deltaY != 0)
								doReshape(component, deltaX, deltaY, deltaWidth, deltaHeight);
						} // else

						Rectangle bounds = grabber.getNormalBounds();

						// For a toolbar's content pane, both axes are always written, whatever the
						// resize direction.
						if (component == layoutPanel.contentPane && layoutPanel.isToolBar)
							changeX = changeY = true;

						layoutPanel.setComponentSize(component, bounds.width, bounds.height, changeX, changeY);
					}  // if

					if (component instanceof TablePanel)
						((TablePanel)component).clearCellSizes();

					// Set the size in the property table
					PropertyTable.thePropertyTable.populate();
				}  // for
			} // if
		}  // else if

		// Finish a move
		else if (dragMode == MOVE)
		{	JComponent component = (JComponent)(e.getComponent());
			// The final reparent runs with continuousDrag true, so a grid may accept the component
			// now.
			reparentIfNeeded(e, true);

			// Repeating areas are moved now
			if (mouseDownComp instanceof RepeatingAreaPanel)
			{	// Get the mouse location relative to the content pane
				// A repeating area is moved now by the total offset from the press point, clamped
				// like the drag was.
				int x = e.getX(), y = e.getY();

				if (component != getParent ())
					while (component != this)
					{	Point location = component.getLocation();

						x += location.x;
						y += location.y;
						component = (JComponent)component.getParent();
					} // while

				// Keep the mouse inside of the allowed area
				if (x < 0)
					x = 0;
				else if (x > maxMouseX)
					x = maxMouseX;

				if (y < 0)
					y = 0;
				else if (y > maxMouseY)
					y = maxMouseY;

				int deltaX = x - mouseDownX, deltaY = y - mouseDownY;

				if (!doReshapeIfInContentPane(deltaX, deltaY, 0, 0))
				{	dragMode = NONE;
					
					setCursors(cursors[dragMode]);
					dragComponent = null;

					return;
				} // if
			}  // if
			else
				for (Iterator it = selection.iterator(); it.hasNext(); )
				{	JComponent c = (JComponent)it.next();

					// Names, keys and outline entries are fixed only once the drop is final.
					cleanupReparenting(c);
				}  // for

			// The snap delta, computed from the first component and applied to all of them
			Rectangle snapBounds = null;

			for (Iterator it = selection.iterator(); it.hasNext(); )
			{	JComponent c = (JComponent)it.next();
				Container container = c.getParent();

				if (container instanceof DivPanel)
				{	DivPanel grabber = (DivPanel)container;

					if (IDEPreferences.snapToGrid)
					{	// Nudge the component onto the grid
						// The snap is worked out from the first component and applied to all, so
						// the group keeps its layout.
						if (snapBounds == null)
							snapBounds = getSnapToGridDelta(grabber.getNormalBounds());

						if (snapBounds.x != 0 || snapBounds.y != 0)
							doReshape(c, snapBounds.x, snapBounds.y, 0, 0);
					} // if

					// Snap to the character grid
					else if (LayoutPanel.thePanel.characterMode)
					{	Rectangle gridRect = grabber.getAbsoluteBounds();
						// Position is snapped down to the character grid with the size grown to
						// match. For example, x 23 gives deltaX -3 and width +3.
						int deltaY = -(gridRect.y % 20), deltaHeight = -deltaY;
						int deltaX = -(gridRect.x % 10), deltaWidth = -deltaX;

						if (deltaX != 0 || deltaY != 0)
							doReshape(c, deltaX, deltaY, deltaWidth, deltaHeight);
					} // if

					// Record the new position
					Rectangle bounds = grabber.getAbsoluteBounds();
					NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(c);

					attr.addAttribute("fieldleft", Integer.toString(bounds.x));
					attr.addAttribute("fieldtop", Integer.toString(bounds.y));
				}  // if
			}  // for

			// If the new position isn't valid, try to undo a small movement
			if (!isReshapeValid(0, 0, 0, 0))
			{	component = (JComponent)e.getComponent();

				Point p = LayoutPanel.thePanel.getContentPanePoint(component, e.getX(), e.getY());
				int deltaX = p.x - mouseDownX, deltaY = p.y - mouseDownY;

				// Only movements within the jiggle distance are undone
				if (Math.abs(deltaX) > JIGGLE) deltaX = 0;
				if (Math.abs(deltaY) > JIGGLE) deltaY = 0;

				// Do the reverse of the reshape
				if (isReshapeValid(-deltaX, -deltaY, 0, 0))
					doReshape(-deltaX, -deltaY, 0, 0);
			}  // if

			PropertyTable.thePropertyTable.populate();		
		}  // else if

		// Reset all modes
		dragMode = NONE;

		// Reset cursors for all components in the container, and no drag component
		setCursors(cursors[dragMode]);
		dragComponent = null;

		// If they meta-clicked, we need to bring up the popup menu
		if (e.isMetaDown())
		{	// Re-create the popup menus
			// The menus are rebuilt on every pop-up, so they reflect the current actions and the
			// reporting system property.
			normalPopupMenu = createPopupMenu(normalCommands);
			multiSelectionPopupMenu = createPopupMenu(multiSelectionCommands);
			dataRegionPopupMenu = createPopupMenu(dataRegionCommands);

			activityFormPopupMenu = createPopupMenu(activityFormCommands);
			notebookPopupMenu = createPopupMenu(notebookCommands);
			notebookPagePopupMenu = createPopupMenu(notebookPageCommands);
			tablePopupMenu = createPopupMenu(tableCommands);
			textPopupMenu = createPopupMenu(textCommands);
			containerPopupMenu = createPopupMenu(containerCommands);
			menuPopupMenu = createPopupMenu(menuCommands);
			treePopupMenu = createPopupMenu(treeCommands);

			// Recreate all of the table popup menus from the base menu
			normalPopupMenu2 = addItemsToPopupMenu(createPopupMenu(normalCommands), cellCommands);
			dataRegionPopupMenu2 = addItemsToPopupMenu(createPopupMenu(dataRegionCommands), cellCommands);
			activityFormPopupMenu2 = addItemsToPopupMenu(createPopupMenu(activityFormCommands), cellCommands);
			notebookPagePopupMenu2 = addItemsToPopupMenu(createPopupMenu(notebookPageCommands), cellCommands);
			notebookPopupMenu2 = addItemsToPopupMenu(createPopupMenu(notebookCommands), cellCommands);
			textPopupMenu2 = addItemsToPopupMenu(createPopupMenu(textCommands), cellCommands);
			containerPopupMenu2 = addItemsToPopupMenu(createPopupMenu(containerCommands), cellCommands);
			menuPopupMenu2 = addItemsToPopupMenu(createPopupMenu(menuCommands), cellCommands);
			treePopupMenu2 = addItemsToPopupMenu(createPopupMenu(treeCommands), cellCommands);

			JComponent eventComponent = (JComponent)e.getComponent();

			// Get the component that we're actually over
			JComponent component = eventComponent, comp2 = component;

			while (comp2 instanceof DivPanel || !layoutPanel.hasAttributes(comp2))
				comp2 = (JComponent)comp2.getParent();

			// Use the component inside of a grabber
			if (component instanceof Grabber)
				component = ((Grabber)component).getComponent();

			// If the user clicked on a tab of a notebook, use the page
			if (component instanceof Notebook)
			{	Notebook notebook = (Notebook)component;
				int tab = notebook.tabForCoordinate(e.getX(), e.getY());

				// Clicking a notebook tab targets that page. An elevator notebook keeps the
				// notebook itself.
				if (!notebook.isElevator() && tab != -1)
					component = ((Grabber)notebook.getComponentAt(tab)).getComponent();
			} // if

			// Select a pop up menu - with a selected table, the menus include the table items
			JPopupMenu popupMenu;			

			// While a table is selected, the "2" menus are used, which add the cell items. A cell
			// itself gets the full table menu.
			if (LayoutPanel.thePanel.selectedTable != null)
			{	// We are over a table cell, select the table menu
				if (component instanceof TableCellPanel)
					popupMenu = tablePopupMenu;

				// Text components use the text menu
				else if (component instanceof TextPane || component instanceof Label || component instanceof UnstyledTextPane)
					popupMenu = textPopupMenu2;

				else if (component instanceof ContentPane)
					popupMenu = LayoutPanel.thePanel.type == 47 ? activityFormPopupMenu : dataRegionPopupMenu;

				// The top-level component of these layout types
				else if (component == layoutPanel.topLevelComponent && (layoutPanel.type == 0 || layoutPanel.type == 47))
					popupMenu = LayoutPanel.thePanel.type == 47 ? activityFormPopupMenu2 : dataRegionPopupMenu2;

				else if (component instanceof Menu)
					popupMenu = menuPopupMenu2;

				else if (component instanceof TreeControl.MyTree)
					popupMenu = treePopupMenu2;

				// Otherwise the kind of the component decides
				else
				{	String kind = (String)LayoutPanel.thePanel.getAttributes(component).getAttribute(XAttribute.KIND);

					if ("data_region".equals(kind))
						popupMenu = dataRegionPopupMenu2;
					else if ("notebook_page".equals(kind))
						popupMenu = notebookPagePopupMenu2;
					else if ("notebook".equals(kind))
						popupMenu = notebookPopupMenu2;
					else if (layoutPanel.canInsertComponents(component))
						popupMenu = containerPopupMenu2;
					else
						popupMenu = normalPopupMenu2;
				}  // else
			}  // if

			// Multiple components are selected, so pop up a menu for them
			else if (selection.size() > 1)
				popupMenu = multiSelectionPopupMenu;

			// We are over text, so use the text popup menu
			else if (component instanceof TextPane || component instanceof Label || component instanceof UnstyledTextPane)
				popupMenu = textPopupMenu;

			else if (component instanceof ContentPane)
				popupMenu = LayoutPanel.thePanel.type == 47 ? activityFormPopupMenu : dataRegionPopupMenu;

			// The top-level component of these layout types
			else if (component == layoutPanel.topLevelComponent && (layoutPanel.type == 0 || layoutPanel.type == 47))
				popupMenu = LayoutPanel.thePanel.type == 47 ? activityFormPopupMenu : dataRegionPopupMenu;

			else if (component instanceof Menu)
				popupMenu = menuPopupMenu;

			else if (component instanceof TreeControl.MyTree)
				popupMenu = treePopupMenu;

			// A repeating area showing a grid uses the grid's popup
			else if (component instanceof RepeatingAreaPanel && component.getComponentCount() == 1 && component.getComponent(0) instanceof RepeatingAreaGrid)
				popupMenu = ((RepeatingAreaGrid)component.getComponent(0)).getPopup();

			// Otherwise the kind of the component decides
			else
			{	String kind = (String)LayoutPanel.thePanel.getAttributes(component).getAttribute(XAttribute.KIND);

				if ("data_region".equals(kind))
					popupMenu = dataRegionPopupMenu;
				else if ("notebook_page".equals(kind))
					popupMenu = notebookPagePopupMenu;
				else if ("notebook".equals(kind))
					popupMenu = notebookPopupMenu;
				else if (layoutPanel.canInsertComponents(component))
					popupMenu = containerPopupMenu;
				else
					popupMenu = normalPopupMenu;
			}  // else

			// Display whatever menu is selected
			popupX = e.getX();
			popupY = e.getY();

			currentPopup = popupMenu;
			// currentPopup is kept so Escape can hide it.
			popupMenu.show(e.getComponent(), popupX, popupY);
		} // if

		// Reset values to no scrolling
		scrollX = scrollY = 0;
	} // mouseReleased


	/**
	 * Handles the mouse being pressed over a component: remembers where the press happened, and updates the selection.  If a
	 * palette item is selected, a drop is started.
	 *
	 * @param event The mouse event
	 */
	public void mousePressed(MouseEvent event)
	{	JComponent comp = (JComponent)event.getComponent();
		int tab = -1;

		// The user may have clicked on the tabs of a notebook
		if (comp instanceof Notebook)
		{	Notebook notebook = (Notebook)comp;
				
			tab = notebook.tabForCoordinate(event.getX(), event.getY());
		}  // if

		// Finish editing in the property table - do nothing if that fails
		if (!PropertyTable.thePropertyTable.stopCellEditing())
			return;

		// Ignore the click if the user is in the middle of some mode
		if (dragMode != NONE && dragMode != ABORT) return;

		// Set the focus to the layout panel, which will get us our keyboard events later
		LayoutPanel.thePanel.requestFocus ();

		// Events on the content pane are ignored when it isn't the top-level component
		if (comp == this && layoutPanel.topLevelComponent != this) return;

		// Save the position of the mouse inside of the component
		mouseDownXOffset = event.getX();
		mouseDownYOffset = event.getY();

		// Events near the border of a table are for the table
		if (isEventForTable(event))
		{	Point location = comp.getLocation();

			mouseDownXOffset += location.x;
			mouseDownYOffset += location.y;

			comp = (JComponent)comp.getParent();
		}  // if

		// Don't select anything if the user clicked on a notebook's elevator buttons
		boolean stopProcessing = false;

		if (comp instanceof Notebook)
		{	Notebook notebook = (Notebook)comp;
			
			// A press consumed by a notebook's elevator buttons must not change the selection.
			if (notebook.isElevator() && event.isConsumed())
				stopProcessing = true;
			else if (tab != -1)
				comp = ((Grabber)notebook.getComponentAt(tab)).getComponent();
		}  // if

		// No mode of any kind - we're just handling a click
		dragMode = NONE;
		mouseDownComp = comp;
		dragComponent = comp;
	
		// The grabber that will be dragged
		while (!(dragComponent instanceof Grabber))
		{	Point location = dragComponent.getLocation();

			mouseDownXOffset += location.x;
			mouseDownYOffset += location.y;
			dragComponent = (JComponent)dragComponent.getParent();
		} // while

		if (mouseDownComp instanceof Grabber)
		{	mouseDownComp = ((Grabber)mouseDownComp).getComponent();

			// An empty grabber can't be selected
			if (mouseDownComp == null)
			{	mouseDownComp = comp;
				dragComponent = comp;
	
				return;
			}  // if
		}  // if

		// Move up to the first component with attributes that isn't a div
		if (mouseDownComp != getParent())
			while (mouseDownComp instanceof DivPanel || !layoutPanel.hasAttributes(mouseDownComp))
				mouseDownComp = (JComponent)mouseDownComp.getParent();

		comp.requestFocus();

		// Get the location of the mouse in our coordinates
		lastMouseX = event.getX();
		lastMouseY = event.getY ();

		Component eventComponent = event.getComponent();

		if (eventComponent != getParent ())
			while (eventComponent != this)
			{	// Adjust us to relative the content pane
				Point location = eventComponent.getLocation();

				lastMouseX += location.x;
				lastMouseY += location.y;
				eventComponent = eventComponent.getParent();
			} // while

		// Save where the mouse was initially pressed
		mouseDownX = lastMouseX;
		mouseDownY = lastMouseY;

		LayoutPanel.thePanel.pasteNearMouse = true;

		// Over a selected grabber, don't change the selection - the user might drag it
		if (comp instanceof Grabber && ((Grabber)comp).isSelected())
		{	grabberCorner = ((Grabber)comp).getCorner(event.getX(), event.getY());

			return;
		}  // if
		else if (comp instanceof TableCellPanel)
			grabberCorner = ((TableCellPanel)comp).getCorner(event.getX(), event.getY());

		// Get the component with attributes that we're actually over
		JComponent component = comp;

		while (component instanceof DivPanel || !layoutPanel.hasAttributes(component))
			component = (JComponent)component.getParent();

		if (!stopProcessing)
			componentSelected(component, event.getModifiers());

		// With a palette item selected, start a drop
		if (IDE.theFrame.palette.getSelection() != null)
		{	dropRect = new Rectangle(mouseDownX, mouseDownY, 1, 1);
			dropValid = isDropValid();
			dragMode = DROP;

			setCursors(dropValid ? CROSSHAIR_CURSOR : DROP_INVALID_CURSOR);
		} // if
	}   // mousePressed


	/**
	 * Paints the contentPane, then the grid, the rubber band, and the drop rectangle on top of it
	 */
	public void paint(Graphics g)
	{	Dimension size = getSize();

		super.paint(g);

		// Show the form's grid
		if (IDEPreferences.showGrid)
		{	Graphics2D g2 = (Graphics2D)g;
			Stroke oldStroke = g2.getStroke();
			int gridSize = LayoutPanel.thePanel.gridSize;

			// The dash is 0.5 on and gridSize - 0.5 off, so each line shows as dots at the grid
			// intersections.
			g2.setStroke(new BasicStroke((float)0.5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, 
				new float [] { (float)0.5, gridSize - (float)0.5 }, 0));

			// Vertical lines
			for (int i = 0; i < size.width; i += gridSize)
				g2.drawLine(i, 0, i, size.height - 1);

			// Horizontal lines
			for (int i = 0; i < size.height; i += gridSize)
				g2.drawLine(0, i, size.width - 1, i);

			g2.setStroke(oldStroke);
		}  // if

		// Paint the rubber band if we're doing that
		if (dragMode == RUBBERBAND)
		{	Color oldColor = g.getColor();

			g.setColor(Color.red);
			g.drawRect(rubberbandRect.x, rubberbandRect.y, rubberbandRect.width, rubberbandRect.height);
			g.setColor(oldColor);
		}  // if

		// We're dropping a selection on you
		if (dropRect != null && dragMode == DROP)
		{	// Draw our current rectangle in black if it is valid and gray otherwise
			Color oldColor = g.getColor();

			g.setColor(dropValid ? Color.black : Color.lightGray);
			g.drawRect(dropRect.x, dropRect.y, dropRect.width, dropRect.height);
			g.setColor(oldColor);
		}  // if
	} // paint


	/**
	 * Passes key presses to keyPressed, and keeps the arrow keys from being processed any further.
	 */
	protected void processKeyEvent(KeyEvent event)
	{	if (event.getID() == KeyEvent.KEY_PRESSED)
			keyPressed(event);

		// The arrow keys are handled by us alone
		int key = event.getKeyCode();

		// Arrow keys stop here, so scroll panes and focus traversal do not act on them as well.
		if (key != UP_KEY && key != DOWN_KEY && key != LEFT_KEY && key != RIGHT_KEY)
			super.processKeyEvent(event);
	} // processKeyEvent


	/**
	 * Moves each selected component into the container that it is now over, if needed.
	 */
	private void reparentIfNeeded(MouseEvent event, boolean continuousDrag)
	{	int x = event.getX(), y = event.getY();

		// Reparent every selected component - notebook pages can't be reparented
		for (Iterator it = selection.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			// Notebook pages always stay in their notebook.
			if (component instanceof NotebookPage) continue;
			reparentIfNeeded(component, x, y, continuousDrag);
		}  // for
	} // reparentIfNeeded


	/**
	 * Called when a specific component is moved, to see if it needs to be moved into another container.
	 * <p/>
	 * After all reparent operations have happened, cleanupReparenting has to be called to fix up the attributes of the component.
	 *
	 * @param continuousDrag True when called as the drag finishes, and false while the drag is in progress
	 * @return True if the reparenting operation was actually performed, and false otherwise
	 */
	private boolean reparentIfNeeded(JComponent component, int x, int y, boolean continuousDrag)
	{	JComponent parent = (JComponent)component.getParent();

		// Must be inside a grabber in order to be reparented
		if (!(parent instanceof Grabber))
			return false;

		// Get who we were inside of just a second ago - this is our old parent
		Grabber grabber = (Grabber)parent;
		JComponent parent2 = (JComponent)grabber.getParent();
		Rectangle bounds;
		Point point;

		if (grabber instanceof DivPanel)
		{	// Get our boundaries
			bounds = grabber.getNormalBounds();

			// Get our coordinates in the content pane
			if (parent2 == this)
			{	Insets insets = getInsets();

				point = LayoutPanel.thePanel.getContentPanePoint(parent2, bounds.x + insets.left, bounds.y + insets.top);
			}  // if
			else
				point = LayoutPanel.thePanel.getContentPanePoint(parent2, bounds.x, bounds.y);
		}  // if

		// Otherwise use the mouse position
		else
		{	Dimension size = component.getSize();

			point = LayoutPanel.thePanel.getContentPanePoint(component, x, y);
			bounds = new Rectangle(point.x, point.y, size.width, size.height);
		}  // else

		// The container that we are now over
		JComponent newContainer = getContainerAtPoint(point.x, point.y, false);

		// Nothing to do if we are still in the same container, or over ourself
		if (newContainer == parent2 || newContainer == component || component.isAncestorOf(newContainer)) return false;

		// A box that still overlaps its old parent stays where it is
		if (newContainer.isAncestorOf(parent2) && grabber instanceof DivPanel && parent2.getBounds().intersects(bounds))
			return false;

		if (newContainer instanceof RepeatingAreaPanel)
		{	// Grids only accept components when the drag finishes
			// Grids accept new components only on release, not while the drag is in progress.
			if (((RepeatingAreaPanel)newContainer).isGrid() && !continuousDrag) return false;

			// File fields can't go into repeating areas
			if (component instanceof FileField) return false;
		}  // if

		// Calculate where the new container is
		Point containerPoint = LayoutPanel.thePanel.getContentPanePoint(newContainer, 0, 0);
		Rectangle curBounds = new Rectangle(point.x, point.y, bounds.width, bounds.height);
		Container newContainerParent = newContainer.getParent();
		Rectangle parent2Bounds;

		if (newContainer == this)
			parent2Bounds = getBounds();
		else if (newContainer instanceof TableCellPanel)
		{	Dimension parent2Size = newContainer.getSize();

			parent2Bounds = new Rectangle(containerPoint.x, containerPoint.y, parent2Size.width, parent2Size.height);
		}  // else if
		else
		{	Rectangle normalBounds = ((Grabber)newContainerParent).getNormalBounds();

			parent2Bounds = new Rectangle(containerPoint.x, containerPoint.y, normalBounds.width, normalBounds.height);
		}  // else

		// A box must fit completely inside of its new container
		if (!parent2Bounds.contains(curBounds) && grabber instanceof DivPanel)
			return false;

		// Make the absolute bounds relative to the new container
		if (grabber instanceof DivPanel)
		{	DivPanel divPanel = (DivPanel)grabber;
			Rectangle divBounds = new Rectangle(divPanel.getAbsoluteBounds());

			// Absolute bounds are made relative to the new container's origin.
			divBounds.x = point.x - containerPoint.x;
			divBounds.y = point.y - containerPoint.y;
			divPanel.setAbsoluteBounds(divBounds);
		}  // if

		// Make the script refer to the new location
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
		String newScript = LayoutPanel.thePanel.getScriptFromOutline(component);

		attrs.addAttribute(XAttribute.SCRIPT, newScript);

		// Components leaving a table cell need bounds relative to the new container
		Rectangle newBounds;

		// When leaving a table cell, the new bounds are needed to build the DivPanel that
		// doReparenting creates.
		if (parent2 instanceof TableCellPanel)
		{	Dimension size = component.getSize();

			newBounds = new Rectangle(point.x - containerPoint.x, point.y - containerPoint.y, size.width, size.height);
		}  // if
		else
			newBounds = null;

		doReparenting(component, parent2, newContainer, newBounds);

		revalidate();
		repaint();

		return true;
	} // reparentIfNeeded


	/**
	 * Moves the components inside of box that lie completely inside of the given container (but whose parent doesn't) into that
	 * container.
	 */
	void reparentForBox(JComponent box, JComponent container)
	{	HashSet changeComponents = new HashSet();
		Rectangle bounds = LayoutPanel.thePanel.getContentPaneBounds(container);

		// Get all of the components available in our layout panel
		Collection components = LayoutPanel.thePanel.getAllElements();

		// The old parents are reset for this operation only. cleanupReparenting reads them at the
		// end of this method.
		oldParents.clear();

		for (Iterator it = components.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();
			Rectangle bounds2 = LayoutPanel.thePanel.getContentPaneBounds(component);
			JComponent parent2 = (JComponent)component.getParent();

			// The div holding the component, if there is one
			DivPanel grabber = null;

			if (parent2 instanceof DivPanel)
				grabber = (DivPanel)parent2;

			if (parent2 instanceof Grabber)
				parent2 = (JComponent)parent2.getParent();

			if (parent2 == null) continue;

			Rectangle bounds3 = LayoutPanel.thePanel.getContentPaneBounds(parent2);

			// Only direct children of the box that lie inside of the container
			if (parent2 != box || component == container || component instanceof Grabber || !bounds.contains(bounds2)) continue;

			// Skip components whose parent lies inside of the container
			if (bounds.contains(bounds3)) continue;
			
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
			String oldName = (String)attrs.getAttribute(XAttribute.DISPLAY_NAME);

			// Change the script reference to the new location
			String newScript = LayoutPanel.thePanel.getScriptFromOutline(component);

			attrs.addAttribute(XAttribute.SCRIPT, newScript);

			// Record the reparenting in the undo log
			LayoutPanel.thePanel.undoLog.reparent(component);

			// Make the bounds relative to the container
			Rectangle newBounds = new Rectangle(bounds2.x - bounds.x, bounds2.y - bounds.y, bounds2.width, bounds2.height);

			if (grabber != null)
				grabber.setAbsoluteBounds(newBounds);

			attrs.addAttribute("fieldleft", Integer.toString(newBounds.x));
			attrs.addAttribute("fieldtop", Integer.toString(newBounds.y));
			attrs.addAttribute("displayleft", Integer.toString(newBounds.x));
			attrs.addAttribute("displaytop", Integer.toString(newBounds.y));

			doReparenting(component, parent2, container, newBounds);

			// Remember the old parent for cleanupReparenting
			oldParents.put(component, parent2);
			changeComponents.add(component);
		} // for

		// Update cross references and attribute sets to point to the new parents
		for (Iterator it = changeComponents.iterator(); it.hasNext(); )
		{	JComponent component = (JComponent)it.next();

			cleanupReparenting(component);
		}  // for
	} // reparentForBox


	/**
	 * Reparents a component as part of an undo operation.
	 */
	void reparentForUndo(JComponent sub, JComponent oldParent, JComponent newParent, Rectangle newBounds)
	{	oldParents.put(sub, oldParent);

		doReparenting(sub, oldParent, newParent, newBounds);

		cleanupReparenting(sub);
	}  // reparentForUndo


	/**
	 * When re-parenting component from oldParent to newParent, this method does the work necessary that changes the actual location
	 * in the component hierarchy.
	 */
	void doReparenting(JComponent component, JComponent oldParent, JComponent newParent, Rectangle newBounds)
	{	// The component leaves its outline entry if the outline component changes
		// The outline entry is removed before the move and put back in cleanupReparenting when the
		// outline component changes.
		if (layoutPanel.getOutlineComponent(oldParent) != layoutPanel.getOutlineComponent(newParent))
			LayoutPanel.thePanel.deleteComponentFromOutline(component);

		Grabber dropGrabber = (Grabber)component.getParent();

		RepeatingAreaPanel.componentRemoved(component);
		TablePanel.componentRemoved(component);

		// Repeating area grids don't hold the grabber
		if (!(oldParent instanceof RepeatingAreaGrid))
			oldParent.remove(dropGrabber);

		// Table cells hold plain grabbers
		if (newParent instanceof TableCellPanel)
		{	Dimension size = component.getSize();

			// Inside a table cell, a plain Grabber replaces the div. It gets the same listeners
			// the pane puts on every grabber.
			dropGrabber = new Grabber(component);
			dropGrabber.setNormalSize(size.width, size.height);
			dropGrabber.addMouseListener(this);
			dropGrabber.addMouseMotionListener(this);
			dropGrabber.addFocusListener(layoutPanel);
			newParent.add(dropGrabber);

			dropGrabber.select();
		}  // if

		// Leaving a table cell, the component gets a div
		else if (oldParent instanceof TableCellPanel)
		{	DivPanel divPanel = new DivPanel(component);

			SimpleAttributeSet grabberAttrs = new SimpleAttributeSet();

			if (newBounds != null)
				grabberAttrs.addAttribute("bounds", newBounds);
			grabberAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);

			LayoutPanel.thePanel.parser.addComponent(newParent, divPanel, grabberAttrs, false);

			// Set the display values from the new bounds
			NXJAttributeSet compAttrs = layoutPanel.getAttributes(component);
			// newBounds must not be null on this path. reparentIfNeeded always supplies it when
			// the old parent is a cell.
			Point point = newBounds.getLocation();

			compAttrs.addAttribute("displayleft", Integer.toString(point.x));
			compAttrs.addAttribute("displaytop", Integer.toString(point.y));
			compAttrs.addAttribute("displaywidth", Integer.toString(newBounds.width));
			compAttrs.addAttribute("displayheight", Integer.toString(newBounds.height));

			divPanel.select ();
		}  // else if
		else if (newParent instanceof RepeatingAreaPanel && ((RepeatingAreaPanel)newParent).isGrid())
			((RepeatingAreaPanel)newParent).addComponent(dropGrabber, layoutPanel.getAttributes(dropGrabber), true);
		else
		{	// Add us into the new container
			newParent.add(dropGrabber);

			NXJAttributeSet compAttrs = layoutPanel.getAttributes(component);
			DivPanel b = (DivPanel)dropGrabber;
		}  // else

		// Components that aren't instances inherit their attributes from the new parent
		if (!LayoutPanel.thePanel.isInstance(component))
		{	NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
			AttributeSet parentAttributes = LayoutPanel.thePanel.parser.createResolveParent(component, newParent);

			attrs.getHTMLAttributes().setResolveParent(parentAttributes);
			LayoutPanel.thePanel.setComponentAttributes(component, attrs);
		}  // if

		RepeatingAreaPanel.componentAdded(component, true);
		TablePanel.componentAdded(component, true);
	} // doReparenting


	/**
	 * After a component has been reparented, fixes up its display name, keys, target field and outline entry, recording the
	 * changes in the undo log.
	 *
	 * @param component The component that has just been reparented
	 */
	void cleanupReparenting(JComponent component)
	{	JComponent oldParent = (JComponent)oldParents.get(component), newParent = (JComponent)component.getParent();

		// Use the container of the grabber
		if (newParent instanceof Grabber)
			newParent = (JComponent)newParent.getParent();

		// If they are the same, nothing changed
		if (oldParent == newParent) return;

		// cleanupReparenting requires that the old parent was recorded in oldParents before the
		// move.
		UDebug.NXJAssert(oldParent != null);

		UndoLog undoLog = LayoutPanel.thePanel.undoLog;

		// Update the undo batch
		boolean wasBatched = undoLog.isInBatch();

		// An existing batch is continued, the previous one is reopened, or a new one is started,
		// so the rename joins the move in one undo step.
		if (!wasBatched && !undoLog.combineBatch())
			undoLog.startBatch();

		// Get the qualifiers of the old and new parents
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
		String oldScript = LayoutPanel.thePanel.getQualifier(oldParent), newScript = LayoutPanel.thePanel.getQualifier(newParent);

		// Make sure that the component doesn't have the same name as anyone else that's in the new parent
		String displayName = (String)attrs.getAttribute(XAttribute.DISPLAY_NAME);
		String keyValue = (String)attrs.getAttribute(HTMLParser.getAttributeForKey(attrs.getAttribute(StyleConstants.NameAttribute)));
		String realQualifiedName = newScript + displayName;

		JComponent conflictComponent = LayoutPanel.thePanel.getNamedComponent(realQualifiedName);

		// A name already used in the new parent is replaced by a unique one. The old name is
		// logged so undo can restore it.
		if (conflictComponent != null && conflictComponent != component)
		{	String uniqueName = layoutPanel.generateUniqueDisplayName(newParent, displayName, false);

			LayoutPanel.thePanel.setComponentAttribute(component, XAttribute.DISPLAY_NAME, uniqueName);
			realQualifiedName = newScript + uniqueName;			
			undoLog.changeAttribute(component, XAttribute.DISPLAY_NAME, displayName);
		}  // if
		else
		{	LayoutPanel.thePanel.fieldRenamed(component);
			LayoutPanel.thePanel.populatePropertyPanelComboBox();
		}  // else

		undoLog.renameKeys(keyValue, realQualifiedName);

		// The data region may have changed
		Component liveOldParent = PropertyTable.getDataRegion(oldParent);
		Component liveNewParent = PropertyTable.getDataRegion(newParent);

		// Moving to another data region clears the target field, unless the name is also a target
		// field there. The old value is logged first.
		if (liveNewParent != liveOldParent)
		{	String currentName = (String)attrs.getAttribute(XAttribute.DISPLAY_NAME);

			// Keep the target field only if the name is a target field in the new data region
			String newDataName;

			if (PropertyTable.isTargetField(component, currentName))
				newDataName = currentName;
			else
				newDataName = "";

			// Record the previous value of the target field
			undoLog.changeAttribute(component, XAttribute.TARGET_FIELD, attrs.getAttribute(XAttribute.TARGET_FIELD));

			LayoutPanel.thePanel.setComponentAttribute(component, XAttribute.TARGET_FIELD, newDataName);
		}  // if

		// Put the component back into the outline if its outline component changed
		if (layoutPanel.getOutlineComponent(oldParent) != layoutPanel.getOutlineComponent(newParent))
			LayoutPanel.thePanel.insertComponentInOutline(component);

		PropertyTable.setDatabaseAttributes(component, XAttribute.DISPLAY_NAME, displayName);

		PropertyTable.thePropertyTable.populate();

		// End the batch if we started it
		if (!wasBatched)
			undoLog.endBatch();
	}  // cleanupReparenting


	/**
	 * Adds the specified component to the selection set - if the component is already in the selection set, do nothing.
	 * <p/>
	 * The newly selected component is added to the PropertyTable.
	 *
	 * @param component Component to be selected
	 */
	void select(JComponent component)
	{	// If the component is already in the selection set, we're fine
		if (selection.contains(component)) return;

		// Components of a repeating row cannot be selected
		String repRow = (String)LayoutPanel.thePanel.getAttributes(component).getAttribute(XAttribute.REP_ROW);

		// Repeating-row copies are never added to the selection.
		if (repRow != null && repRow.length() != 0) return;

		selection.add(component);

		RepeatingAreaPanel.componentSelected(component);

		// Draw the grabbers
		Container parent = component.getParent();

		if (parent instanceof Grabber)
		{	Grabber grabber = (Grabber)parent;
			JComponent container = (JComponent)grabber.getParent();

			grabber.select();

			// Bring a div that is behind another intersecting component to the front, so that its grabbers can be used
			boolean wasBehindSomething = false;

			if (parent instanceof DivPanel && container != null)
			{	Component [] components2 = container.getComponents();
				Rectangle bounds = grabber.getBounds();

				// Only children before the grabber in z-order are on top of it. The scan stops
				// when it reaches the grabber.
				for (int i = 0; i < components2.length; ++i)
				{	// Only the components in front of us count
					if (components2[i] == grabber)
						break;
					if (components2[i].getBounds().intersects(bounds))
					{	wasBehindSomething = true;

						break;
					}  // if
				} // for

				if (wasBehindSomething)
				{	container.remove(grabber);
					// Index 0 is painted last and on top, so the selected div's handles can be
					// reached.
					container.add(grabber, 0);
				}  // if
			}   // if
		}  // if
		else if (component instanceof TableCellPanel)
			((TableCellPanel)component).select();

		if (layoutPanel.frame != null)
			PropertyTable.thePropertyTable.addComponent(component);

		selectionChanged();
	}  // select


	/**
	 * Called each time the selection set changes.
	 */
	private void selectionChanged()
	{	// The style bar follows the selection while we're showing
		// The style bar follows the selection only while the pane is showing.
		if (isShowing())
			StyleBar.theStyleBar.setSelection(selection);

		// Tell the layoutPanel that the selection has changed
		layoutPanel.selectionChanged(selection);

		// Stop any editing in progress
		TextPane.stopEditingCurrentTextPane();
		UnstyledTextPane.stopEditingCurrentTextPane();
		Label.stopEditingCurrentLabel();
	}   // selectionChanged


	/**
	 * Selects the components inside of the given container that lie in (or, with partialMatch, intersect) the given rectangle,
	 * recursing into grabbers, base panels, and the selected page of notebooks.
	 *
	 * @param container Container we're looking through
	 * @param rect Rectangle of interest
	 * @param anySelected Indication on whether something has already been selected
	 * @param partialMatch Specifies whether components that partially overlap the rectangle should be selected
	 * @return True if anything has been selected, and false otherwise
	 */
	boolean selectComponentsInRect(JComponent container, Rectangle rect, boolean anySelected, boolean partialMatch)
	{	Component [] components = container.getComponents();

		for (int i = 0; i < components.length; ++i)
		{	JComponent component = (JComponent)components[i];
			Rectangle bounds = component.getBounds();

			// The component is inside of the rectangle
			if ((partialMatch ? rect.intersects(bounds) : rect.contains(bounds)) && !(component instanceof Grabber))
			{	if (LayoutPanel.thePanel.hasAttributes(component))
				{	if (!anySelected)
					{	deselectAll();
						anySelected = true;
					}  // if

					select(component);
				}  // if
			}  // if

			// Recurse into grabbers and base panels
			else if (component instanceof Grabber || component instanceof BasePanel)
				anySelected |= selectComponentsInRect(component, new Rectangle(rect.x - bounds.x, rect.y - bounds.y, rect.width, rect.height),
					anySelected, partialMatch);

			// Recurse into the selected page of a notebook
			else if (component instanceof Notebook && i == ((Notebook)component).getSelectedIndex())
				anySelected |= selectComponentsInRect(component, new Rectangle(rect.x - bounds.x, rect.y - bounds.y, rect.width, rect.height),
					anySelected, partialMatch);
		} // for

		return anySelected;
	} // selectComponentsInRect


	/**
	 * If only one component is selected and it's a text pane, sets the attribute on it.
	 *
	 * @param attrName Attribute name
	 * @param attrValue Actual value for attribute
	 */
	void setAttribute(Object attrName, Object attrValue)
	{	if (selection.size() == 1)
		{	JComponent component = (JComponent)selection.toArray()[0];

			if (component instanceof TextPane)
				((TextPane)component).setAttribute(attrName, attrValue);
		}  // if
	} // setAttribute


	////////////////////////////////////////////////////////////////////////////
	// Utility methods
	//
	/**
	 * Sets the cursor on our parent, on us, and on all of our descendants
	 */
	void setCursors(Cursor newCursor)
	{	// Nothing to do if the cursor is already set
		// The same Cursor object is skipped, which avoids walking the whole component tree on
		// every mouse move.
		if (newCursor == getCursor()) return;

		getParent ().setCursor(newCursor);

		setCursors(this, newCursor);
	}   // setCursors


	// Recursive helper
	private static void setCursors(JComponent component, Cursor newCursor)
	{	// Table headers keep their own cursors
		// Table headers keep their resize cursors, and the walk does not go into them.
		if (component instanceof JTableHeader)
			return;
		component.setCursor(newCursor);

		Component [] components = component.getComponents();

		for (int i = 0; i < components.length; ++i)
		{	Component comp = components[i];

			if (comp instanceof JComponent)
				setCursors((JComponent)comp, newCursor);
		}  // for
	}   // setCursors


	/**
	 * Updates the current drop location and whether or not it is a valid drop location, then calls repaint.
	 */
	void setDropRect(Rectangle rect, boolean valid)
	{	dropRect = rect;
		dropValid = valid;

		repaint();
	}   // setDropRect


	/**
	 * Sets the wallpaper image (if there is one)
	 */
	void setWallpaper(ImageIcon wallpaper)
	{	this.wallpaper = wallpaper;
		repaint();
	} // setWallpaper


	/* Used when debugging */
	static void trace(Object obj)
	{	
	} // trace


	/**
	 * Loads the specified class
	 */
	static Class loadClass(String name)
	{	try
		{	return Class.forName(name);
		}  // try
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}  // loadClass


	/**
	 * UI that paints the background or the tiled wallpaper of the content pane
	 */
	static class ContentPaneUI extends BasicPanelUI
	{	private final ContentPane contentPane;

		/*
		 * Constructs the UI and registers the ContentPane instance
		 */
		ContentPaneUI(ContentPane contentPane)
		{	this.contentPane = contentPane;
		} // ContentPaneUI
		
		
		/*
		 * Paints the background or the wallpaper, then the component
		 */
		public void update(Graphics g, JComponent c)
		{	ImageIcon img = contentPane.wallpaper;

			// Clear out the background if there's no wallpaper and we're opaque
			if (img == null && c.isOpaque())
			{	g.setColor(c.getBackground());
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}  // if

			Dimension size = contentPane.getSize();

			// Draw the wallpaper
			if (img != null)
			{	int width = img.getIconWidth(),
				   height = img.getIconHeight();
				// One extra tile is added so partial tiles reach the edge. For example, height 250
				// with 100-pixel tiles gives 350 / 100 = 3 rows covering 300 pixels. A 0-size
				// image would divide by zero.
				int rows = (size.height + height) / height,
				    columns = (size.width + width) / width;
				Image image = img.getImage();
	
				for (int i = 0; i < rows; ++i)
					for (int j = 0; j < columns; ++j)
						g.drawImage(image, j * width, i * height, contentPane);
			}  // if

			// Paint the components themselves
			paint(g, c);
		}   // update
	}   // ContentPaneUI
}
