/*
 * Models a repeating area in the layout editor. Its style is one of FIELDS, LIST, GRID or VIEW. In
 * FIELDS style each master field gets a list of disabled clone rows, stacked below it at a fixed
 * pitch. In LIST style the masters define the columns of a JTable preview inside a scroll pane.
 * GRID and VIEW hand most work to a RepeatingAreaGrid. Static hooks such as componentAdded and
 * componentRemoved use findRepeatingArea to locate the owning panel, then dispatch to internal
 * handlers that keep the clone maps, the label set and the header, table, scroller and
 * navigation-bar references up to date. doLayout and calculatePositions recompute geometry and
 * write it back into the attribute sets held by LayoutPanel.thePanel, which the preview-HTML and
 * GridDescriptor generators later read.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * In the non-grid styles doLayout casts every direct child to DivPanel, so each component must be
 * added here wrapped in its own DivPanel.
 */
class RepeatingAreaPanel extends BasePanel {
	/**
	 * NONE is only the starting value of style, so the constructor's setStyle(FIELDS) is not
	 * skipped as a no-op.
	 */
	static final int NONE = -1;
    /**
     * LIST through VIEW double as indexes into styleNames, which setStyle(String) relies on.
     */
    static final int LIST = 0;
    static final int FIELDS = 1;
    static final int GRID = 2;
    static final int VIEW = 3;
    /**
     * The order must match the constants above: position i names style i.
     */
    private static final String[] styleNames = { "list", "fields", "grid",
    		"view" };
    
    /**
     * Each panel takes the next value of the class-wide counter nextobjid, starting at 0.
     */
    int		objid;
    static int nextobjid = 0;
    
    /**
     * Almost every handler branches on this value. GRID and VIEW route work to grid; LIST and
     * FIELDS use the maps below.
     */
    private int style = NONE;
	/**
	 * Holds the JTable that previews a LIST area. It is found in componentAddedInternal by its
	 * JScrollPane type and a display name containing LIST_PREFIX.
	 */
	private JScrollPane scroller;
	private BorderedBasePanel header;
	/**
	 * Until setInitialized runs, addClones creates nothing, and label/partner pairing is skipped.
	 */
	private boolean initialized;
	/**
	 * Pairs a master with its label. Entries are stored in both directions, which is why
	 * removePartner deletes both keys.
	 */
	private HashMap partners = new HashMap();
	/**
	 * Set while partner pairing, reshaping or removal is in progress, so the events these cause
	 * don't start another round.
	 */
	private boolean handlingPartner;
	/**
	 * The border last requested through setBorder. It is kept so it can be restored when leaving
	 * GRID or VIEW, which show DEFAULT_BORDER instead.
	 */
	private Border	border;
	private JTable jtable;
	/**
	 * Created only by addGrid. Every GRID and VIEW path dereferences it, so addGrid must be called
	 * before switching to those styles.
	 */
	private RepeatingAreaGrid grid;
    private TableCellRenderer cellRenderer = new MyTableCellRenderer();
	/**
	 * Maps a master's display name to its clone list. The same ArrayList object is the master's
	 * value in mastersToClones, and renames rely on that identity to move the entry.
	 */
	private HashMap namesToClones = new HashMap();
	/**
	 * Keys are the master field components. Index i of the value list is the clone shown in row i
	 * + 1.
	 */
	private HashMap mastersToClones = new HashMap();
	/**
	 * Text panes and labels directly inside the area. They are kept apart from masters and used
	 * for header height and column titles.
	 */
	private HashSet labels = new HashSet();
    private TablePanel table;
    private NavigationBar navigationBar;
	/**
	 * Number of clone rows per master. The area shows nclones + 1 occurrences, the masters being
	 * the first.
	 */
	private int nclones = 0;
	/**
	 * Vertical spacing added between rows when computing the row pitch.
	 */
	private int gap = 2;
	/**
	 * Horizontal margin between the panel edge and the list box. Master x positions are shifted
	 * left by this amount when building list columns.
	 */
	static final int LISTBOX_GAP = 10;
	/**
	 * Vertical margin kept above and below the list box and around the table.
	 */
	static final int TABLE_INSET = 10;
	static final int MIN_LISTBOX_HEIGHT = 50;
	static final int MIN_LISTBOX_WIDTH = 50;
	/**
	 * True while setCloneLists or addClones is adding or removing clones. doLayout returns at once
	 * while it is set.
	 */
	private boolean settingClones = false;
	/**
	 * Orders components by the x of their DivPanel; used to line up labels with masters and list
	 * columns left to right.
	 */
	private static final Comparator POSITION_COMPARATOR =
		new PositionComparator();
	/**
	 * Orders components by the index of their DivPanel in the panel's child list; used when
	 * creating clones.
	 */
	private static final Comparator STACKING_ORDER_COMPARATOR =
		 new StackingOrderComparator();
	static final String LIST_FONT_FAMILY = "Courier New";
	static final int LIST_FONT_SIZE = 8;
	/**
	 * Font family and size applied to the scroll pane created for LIST style.
	 */
	private static final Font LIST_FONT =
		new Font(LIST_FONT_FAMILY, Font.PLAIN, LIST_FONT_SIZE);
	/**
	 * Row height assumed when sizing the list box before any JTable exists.
	 */
	private static final int LIST_FONT_HEIGHT = 14;
    private static final boolean PARTNER_TRACE = false;
    private static final boolean PARTNERS = false;
    /**
     * Minimum height reserved for the list box; see getMinFieldY.
     */
    private static final int MIN_LIST_HEIGHT = 60;
    /**
     * Number of rows written by getPreviewHTMLForGrid, and the row count passed in the
     * GridDescriptor source.
     */
    private static final int PREVIEW_ROWS = 50;
	private static final String GRID_SUFFIX = ".grid";
	/**
	 * Part of the list box display name, and the marker componentAddedInternal uses to recognise
	 * the list scroll pane.
	 */
	static final String LIST_PREFIX = "UnifyRepeatingArea";
	private static final Border DEFAULT_BORDER =
		new LineBorder(Color.lightGray, 1);

	/**
	 * Children are positioned by hand in doLayout from their absolute bounds, hence the null
	 * layout manager.
	 */
	RepeatingAreaPanel() {
	    // Takes the current counter value, then advances it.
	    objid = nextobjid++;
		setLayout(null);
		setOpaque(true);
		super.setBorder(DEFAULT_BORDER);
		setStyle(FIELDS);
	}

	/**
	 * Listeners already registered on this panel are not copied to the new grid. Only listeners
	 * added afterwards are forwarded.
	 */
	void addGrid() {
		grid = new RepeatingAreaGrid();
	}

	/**
	 * Creates clone rows lowest through highest for one master, each clone wrapped in its own
	 * DivPanel. It does nothing before setInitialized.
	 */
	private void addClones(JComponent master, int lowest, int highest) {
	    if (! initialized) return;
        // The master's display name and key are the bases for per-row names.
        NXJAttributeSet masterAttributeSet =
			LayoutPanel.thePanel.getAttributes(master);
		String name = (String) masterAttributeSet.getAttribute(
			XAttribute.DISPLAY_NAME);
		Object nameAttr = masterAttributeSet.getAttribute(StyleConstants.NameAttribute);
		Object keyAttr = HTMLParser.getAttributeForKey(nameAttr);
		String key = (String) masterAttributeSet.getAttribute(keyAttr);
		// Rows already in this list are not created again.
		ArrayList clones = (ArrayList) mastersToClones.get(master);
		AttributeSet cloneAttributes;
		// Inside an instance the flattened set is copied, so inherited values reach each clone.
		// Otherwise the master's own set is copied.
		if (LayoutPanel.thePanel.isInstance(this)
		   || LayoutPanel.thePanel.isInsideInstance(this)
		)
			cloneAttributes = masterAttributeSet.getFlattenedAttributes();
		else cloneAttributes = masterAttributeSet;
		// The parser's loading flag is raised while clones are created and restored to its
		// previous value afterwards.
		boolean oldLoading = LayoutPanel.thePanel.loading;
		LayoutPanel.thePanel.loading = true;
	
		// Starting at max(lowest, clones.size()) skips rows that exist. With 3 clones, lowest 0
		// and highest 4, only rows 3 and 4 are built.
		for (int i = Math.max(lowest, clones.size()); i <= highest; ++ i) {
			SimpleAttributeSet cloneAttributeSet = new SimpleAttributeSet();
			String si = Integer.toString(i);
			String cloneName = name + '.' + si;
			String cloneKey = key + si;
			Enumeration e = cloneAttributes.getAttributeNames();
			while(e.hasMoreElements()) {
				Object nameObj = e.nextElement();
				Object value = cloneAttributes.getAttribute(nameObj);
				// XAttribute keys are copied under their string names, except KIND, which keeps
				// its enum key.
				if (nameObj instanceof XAttribute && nameObj != XAttribute.KIND)
					nameObj = nameObj.toString();
				cloneAttributeSet.addAttribute(nameObj, value);
			}
			// REP_ROW marks the component as a clone. componentAddedInternal uses it to file the
			// component into its name's list at that row rather than treating it as a new master.
			cloneAttributeSet.addAttribute(XAttribute.REP_ROW, si);
			// The row number is appended to the master's key, so key "qty" becomes "qty2" in row
			// 2. It is stored under both the tag's key attribute and KEY.
			cloneAttributeSet.addAttribute(keyAttr, cloneKey);
			cloneAttributeSet.addAttribute(XAttribute.KEY.toString(), cloneKey);
	
			JComponent clone =
				LayoutPanel.thePanel.parser.createComponent(
					nameAttr, cloneAttributeSet, true);
			// Clones mirror the master and are disabled so they can't be edited on their own.
			clone.setEnabled(false);
			DivPanel divPanel = new DivPanel();
			SimpleAttributeSet divAttributeSet = new SimpleAttributeSet();
			divAttributeSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
			// The DivPanel starts with empty bounds. calculatePositions later writes each clone
			// div's real "bounds" attribute.
			divAttributeSet.addAttribute("bounds", new Rectangle());
			LayoutPanel.thePanel.parser.addComponent(this, divPanel, divAttributeSet, true);
			LayoutPanel.thePanel.parser.addComponent(divPanel, clone, cloneAttributeSet, true);
		}

		LayoutPanel.thePanel.loading = oldLoading;
	}

	/**
	 * In GRID and VIEW, components go into the grid unless marked as the navigation bar container,
	 * which stays a direct child of this panel.
	 */
	void addComponent(JComponent component, NXJAttributeSet attributeSet, boolean recordThisAction) {
		if ((style == RepeatingAreaPanel.GRID || style == RepeatingAreaPanel.VIEW)
		    && ! "true".equals(
		            (String) attributeSet.getAttribute("navbarcontainer"))
		)
			grid.addComponent(component, attributeSet, recordThisAction);
		else this.add(component);
	}

	/**
	 * Writes one absolutely positioned div. The class attribute is added only when className is
	 * non-blank, and a null content leaves the body empty.
	 */
	private void addDiv(StringBuilder buf, int left, int top, int width,
		int height, String className, String content, String id)
	{
		// For example, (0, 14, 30, 14, "ROW", "", "a.1.0") yields a div with id a.1.0, style top
		// 14, left 0, width 30, height 14, and class ROW.
		boolean gotClass = className != null && className.trim().length() != 0;
		buf.append("<div id=\"");
		buf.append(id);
		buf.append('\"');
		buf.append(" style=\"position: absolute; top: ");
		buf.append(top);
		buf.append("; left: ");
		buf.append(left);
		buf.append("; width: ");
		buf.append(width);
		buf.append("; height: ");
		buf.append(height);
		buf.append("\" ");
		if (gotClass) {
			buf.append("class=\"");
			buf.append(className);
			buf.append("\"");
		}
		buf.append(">");
		if (content != null)
			buf.append(content);
		buf.append("</div>\n");
	}

	/**
	 * @see java.awt.Component#addFocusListener(java.awt.event.FocusListener)
	 */
	public void addFocusListener(FocusListener x) {
		// Listeners are forwarded to the grid when it exists, so mouse and focus handling also
		// works over the grid in GRID and VIEW.
		super.addFocusListener(x);
		if (grid != null)
			grid.addFocusListener(x);
	}

	/**
	 * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
	 */
	public void addMouseListener(MouseListener x) {
		super.addMouseListener(x);
		if (grid != null)
			grid.addMouseListener(x);
	}

	/**
	 * @see java.awt.Component#addMouseMotionListener(java.awt.event.MouseMotionListener)
	 */
	public void addMouseMotionListener(MouseMotionListener x) {
		super.addMouseMotionListener(x);
		if (grid != null)
			grid.addMouseMotionListener(x);
	}
    private void addPartner(JComponent node) {
	}
    private void addPartner(JComponent node, JComponent partner) {
    }

	/**
	 * Shifts the LIST masters, or the table and navigation bar, vertically by delta. A zero delta
	 * does nothing.
	 */
	void adjustMasterPositions(int offset, int delta) {
		if (delta == 0) return;
		// In LIST style every master's div and the navigation bar's div move by delta, and each
		// new top is recorded as "displaytop".
		if (style == LIST) {
			Iterator it = mastersToClones.keySet().iterator();
			while (it.hasNext()) {
			    JComponent master = (JComponent) it.next();
				DivPanel divPanel = (DivPanel) master.getParent();
				Rectangle rect = divPanel.getAbsoluteBounds();
                NXJAttributeSet attributeSet =
                    LayoutPanel.thePanel.getAttributes(master);
			    // For example, a master at y 195 with delta -5 is moved to 190, and displaytop
			    // becomes "190".
			    rect.y += delta;
			    attributeSet.addAttribute("displaytop",
			        Integer.toString(rect.y));
				divPanel.setAbsoluteBounds(rect);
			}
			if (navigationBar != null) {
				DivPanel divPanel = (DivPanel) navigationBar.getParent();
				Rectangle rect = divPanel.getAbsoluteBounds();
				rect.y += delta;
                NXJAttributeSet attributeSet =
                    LayoutPanel.thePanel.getAttributes(navigationBar);
                attributeSet.addAttribute("displaytop", Integer.toString(rect.y));
				divPanel.setAbsoluteBounds(rect);
			}
			revalidate();
		} else {
		    boolean didRevalidate = false;
			// Outside LIST, the table is resized by delta through the content pane, but not while
			// a document is loading or the table is being resized by the user.
			if (table != null
				&& ! LayoutPanel.thePanel.loading
				&& ! table.isResizing()
			) {
				LayoutPanel.thePanel.contentPane.doReshapeUnconditional(
					(JComponent) table,
					0, 0, 0, delta);
				didRevalidate = true;
			}
			if (navigationBar != null) {
			    // The navigation bar moves only if the table was reshaped or there is no table.
			    if (didRevalidate || table == null) {
					DivPanel divPanel = (DivPanel) navigationBar.getParent();
					Rectangle rect = divPanel.getAbsoluteBounds();
					rect.y += delta;
                    NXJAttributeSet attributeSet =
                        LayoutPanel.thePanel.getAttributes(navigationBar);
					attributeSet.addAttribute("displaytop", Integer.toString(rect.y));
					divPanel.setAbsoluteBounds(rect);
					didRevalidate = true;
			    }
			}
			if (didRevalidate) revalidate();
		}
	}
	
	/**
	 * Recomputes derived geometry. In LIST style it rebuilds the list box bounds, its column spec
	 * and the JTable model. In other styles it fixes the clone count and every clone's bounds.
	 */
	private void calculatePositions() {
		Rectangle panelRect;
		Container parent = getParent();
		// The panel rectangle comes from the enclosing DivPanel's absolute bounds, or from the
		// preferred size when the panel is not wrapped.
		if (parent != null && parent instanceof DivPanel)
			panelRect = ((DivPanel) parent).getAbsoluteBounds();
		else {
			Dimension panelSize = getPreferredSize();
			panelRect = new Rectangle(0, 0, panelSize.width, panelSize.height);
		}
		// After the loop panelHeight holds the topmost master (or navigation bar) y, and
		// maxMasterY the lowest master bottom.
		int panelHeight = panelRect.height;
		int maxMasterY = 0;
		int rightMost = 0;
	    JComponent[] masters = new JComponent[mastersToClones.size()];
	    int masterCount = 0;
		for (Iterator it = mastersToClones.keySet().iterator(); it.hasNext();) {
		    JComponent master = (JComponent) it.next();
			Rectangle masterRect =
				((DivPanel) master.getParent()).getAbsoluteBounds();
			panelHeight = Math.min(panelHeight, masterRect.y);
			maxMasterY = Math.max(maxMasterY, masterRect.y + masterRect.height);
			masters[masterCount++] = master;
		}
        int rectY1 = maxMasterY;
		// Without a navigation bar the free space for clones runs to the panel bottom.
		int navigationBarY = panelRect.height;
		if (navigationBar != null) {
			Rectangle navigationBarRect =
				((DivPanel) navigationBar.getParent()).getAbsoluteBounds();
			panelHeight = Math.min(panelHeight, navigationBarRect.y);
			rightMost = Math.max(maxMasterY, 
				navigationBarRect.y + navigationBarRect.height);
			navigationBarY = navigationBarRect.y;
		}

        if (style == LIST) {
            int headerMaxY = 0;
            // The header band ends at the lowest label bottom, or at the bottom of the header
            // panel when there is one.
            if (header == null) {
                for (Iterator it = labels.iterator(); it.hasNext();) {
                    JComponent label = (JComponent) it.next();
                    Rectangle labelRect =
                        ((DivPanel) label.getParent()).getAbsoluteBounds();
                    if (labelRect != null)
                        headerMaxY = Math.max(headerMaxY, labelRect.y + labelRect.height);
                }
            } else {
                Rectangle parentRect =
    				((DivPanel) header.getParent()).getAbsoluteBounds();
                headerMaxY = parentRect.y + parentRect.height;
            }
            // The list box sits between the header and the masters, inset by the margins. For a
            // 400 x 300 panel, header bottom 20 and masters at y 250, it is (10, 30, 380, 210).
            Rectangle divR = new Rectangle(LISTBOX_GAP, headerMaxY + TABLE_INSET,
                panelRect.width - 2 * LISTBOX_GAP,
				panelHeight - headerMaxY - 2 * TABLE_INSET);
            DivPanel divPanel = (DivPanel) scroller.getParent();
            Rectangle scrollerBounds = new Rectangle(
				divR.x, divR.y, divR.width, divR.height);
			NXJAttributeSet attributeSet =
				LayoutPanel.thePanel.getAttributes(scroller);
            divPanel.setAbsoluteBounds(scrollerBounds);
			String width     = Integer.toString(scrollerBounds.width);
			String height    = Integer.toString(scrollerBounds.height);
			String posx      = Integer.toString(scrollerBounds.x);
			String posy      = Integer.toString(scrollerBounds.y);
			// The list box geometry is recorded twice, as field* and display* attributes, in
			// pixels.
			attributeSet.addAttribute("fieldleft", posx);
			attributeSet.addAttribute("fieldtop", posy);
			attributeSet.addAttribute("fieldwidth", width);
			attributeSet.addAttribute("fieldheight", height);
			attributeSet.addAttribute("displayleft", posx);
			attributeSet.addAttribute("displaytop", posy);
			attributeSet.addAttribute("displaywidth", width);
			attributeSet.addAttribute("displayheight", height);
			// The SIZE attribute is the number of whole rows that fit. A 210-pixel box with
			// 14-pixel rows gives 15.
			int rowHeight = LIST_FONT_HEIGHT;
            if (jtable != null) {
    			rowHeight = jtable.getRowHeight(0);
            }
			String size = Integer.toString(scrollerBounds.height / rowHeight);
			attributeSet.addAttribute(HTML.Attribute.SIZE, size);
			updateOccurrencesProperty();
			// Once initialized, the header is widened or narrowed to match the list box width,
			// unless a layout pass is running.
			if (header != null && initialized) {
			    Rectangle headerRect =
    				((DivPanel) header.getParent()).getAbsoluteBounds();
    			if (headerRect != null) {
    			    int widthAdjustment = panelRect.width - LISTBOX_GAP * 2
            				- headerRect.width;
    			    if (widthAdjustment != 0
    			        && ! LayoutPanel.thePanel.isDoingLayout()
    			    )
    			        LayoutPanel.thePanel.contentPane.doReshapeUnconditional(
    			            header, 0, 0, widthAdjustment, 0);
    			}
			}

			// Columns are built left to right by master x. Master rects are shifted by
			// LISTBOX_GAP, so x is relative to the list box.
			Arrays.sort(masters, POSITION_COMPARATOR);
			StringBuilder buf = new StringBuilder();
			int previousLeft = 0;
			ArrayList columnWidths = new ArrayList();
			ArrayList columnContents = new ArrayList();
			// right edge of the previous column, -1 before the first one
			int nextX = -1;
			for (int i = 0; i < masters.length; ++ i) {
			    JComponent master = masters[i];
				DivPanel masterDivPanel = (DivPanel) master.getParent();
				Rectangle masterRect = masterDivPanel.getAbsoluteBounds();
                NXJAttributeSet masterAttributeSet =
    				LayoutPanel.thePanel.getAttributes(master);
    			Object nameObj = masterAttributeSet.getAttribute(XAttribute.KEY);
				String name = (String) nameObj;
				String key = LayoutPanel.buildRuntimeId(name);
				masterRect.x -= LISTBOX_GAP;
				buf.append(key);
				buf.append(masterRect.x);
				buf.append(':');
				if (i < masters.length - 1) buf.append(masterRect.width);
				else buf.append(scrollerBounds.width - LISTBOX_GAP * 2
            		- masterRect.x);
				if (i < masters.length - 1) buf.append(';');
				// Any horizontal gap before a master becomes a blank spacer column. Masters at
				// relative x 0 (width 50) and 70 (width 40) give widths 50, 21 and 40.
				if (masterRect.x != nextX + 1) {
				    columnWidths.add(new Integer(masterRect.x - nextX));
				    columnContents.add(" ");
				}
				columnWidths.add(new Integer(masterRect.width));
				columnContents.add("abc");
				nextX = masterRect.x + masterRect.width - 1;
			}
			// A trailing spacer fills out to the list width. In the example above, with a
			// 400-pixel panel, it is 380 - 109 = 271.
			int listRight = panelRect.width - 2 * LISTBOX_GAP;
			if (nextX != listRight) {
			    columnWidths.add(new Integer(listRight - nextX));
				columnContents.add(" ");
			}
	        int nColumns = columnWidths.size();
			LayoutPanel.thePanel.getAttributes(this).addAttribute(
				XAttribute.LIST_COLUMNS, buf.toString());
            String[] columnNames = new String[nColumns];
            String[] contents = new String[nColumns];
            for (int i = 0; i < nColumns; ++i) {
                columnNames[i] = "c" + i;
                contents[i] = (String) columnContents.get(i);
            }
            // The preview model holds 1000 identical rows: "abc" in master columns, a blank in
            // spacer columns.
            DefaultTableModel model = new DefaultTableModel(columnNames, 0);
            for (int i = 0; i < 1000; ++i) {
                model.addRow(contents);
	        }
            jtable.setModel(model);
            TableColumnModel columnModel = jtable.getColumnModel();
            for (int i = 0; i < nColumns; ++i) {
                TableColumn column = columnModel.getColumn(i);
                int w = ((Integer) columnWidths.get(i)).intValue();
                // Setting min, max and preferred width to the same value keeps JTable from
                // redistributing space between columns.
                column.setMinWidth(w);
                column.setMaxWidth(w);
                column.setPreferredWidth(w);
                column.setCellRenderer(cellRenderer);
            }
            jtable.setShowGrid(false);
            jtable.setIntercellSpacing(new Dimension(0,0));
            jtable.setTableHeader(null);
            jtable.setBackground(Color.white);
            jtable.setForeground(getForeground());
            jtable.setTableHeader(null);
            jtable.setFont(getFont());
		} else {
		    // The pitch is the height of the master band plus gap. Masters spanning y 40 to 60
		    // with gap 2 give 22.
		    int pitch = rectY1 - panelHeight + gap;
		    // The clone count is as many pitches as fit between the masters' bottom and the
		    // navigation bar. With the bar at 200 that is (200 - 60) / 22 = 6.
		    int nCells = (navigationBarY - rectY1) / pitch;
		    if (nCells > 0 && nCells != nclones) setCloneLists(nCells);
			for (int i = 0; i < masters.length; ++ i) {
			    JComponent master = masters[i];
				Rectangle masterRect =
					((DivPanel) master.getParent()).getAbsoluteBounds();
				ArrayList clones = (ArrayList) mastersToClones.get(master);
	            int nc = clones.size();
	            for (int j = 0; j < nc; ++ j) {
	                Component clone = (Component) clones.get(j);
	                DivPanel cloneDivPanel = (DivPanel) clone.getParent();
	                NXJAttributeSet attributeSet =
	    				LayoutPanel.thePanel.getAttributes(cloneDivPanel);

					// Clone j is placed one pitch per row below its master: y 62, 84, … in the
					// example. Its position is written as the clone div's "bounds".
					attributeSet.addAttribute("bounds",
	                    new Rectangle(masterRect.x, masterRect.y + (j + 1) * pitch,
	                        masterRect.width, masterRect.height));
	            }
			}
	        if (style == GRID || style == VIEW) grid.updateListColumns();
		}
	}
	
	/**
	 * Every master must be one of the listed field types. An ImageObject whose tag is INPUT is
	 * refused. With no masters the answer is true.
	 */
	boolean canChangeStyleToGrid() {
    	if (style == GRID)
    		return true;
	    for (Iterator it = mastersToClones.keySet().iterator();
	        it.hasNext();
	    ) {
    		JComponent comp = (JComponent) it.next();
    		if (! ((comp instanceof HTMLLink)
    			|| (comp instanceof SizeableTextField)
    			|| (comp instanceof JCheckBox)
    			|| (comp instanceof DatePicker)
    			|| (comp instanceof Label)
    			|| (comp instanceof SizeableComboBox)
    			|| (comp instanceof ImageObject)))
    			return false;
            if (comp instanceof ImageObject
                && LayoutPanel.thePanel.getAttributes(comp).getAttribute(
                    StyleConstants.NameAttribute) == HTML.Tag.INPUT)
                return false;
	    }
		return true;
	}

	/**
	 * VIEW accepts only SizeableTextField masters. An empty area qualifies.
	 */
	boolean canChangeStyleToView() {
    	if (style == VIEW)
    		return true;
	    for (Iterator it = mastersToClones.keySet().iterator();
	        it.hasNext();
	    ) {
    		JComponent comp = (JComponent) it.next();
    		if (! (comp instanceof SizeableTextField))
    			return false;
	    }
		return true;
	}

	/**
	 * Sets nclones from the clone list of whichever master the HashMap yields first. With no
	 * masters nclones is left as it is.
	 */
	void cleanupRepeatingAreaForInstance() {
	    Iterator it = mastersToClones.keySet().iterator();
	    if (! it.hasNext()) return;
	    JComponent key = (JComponent) it.next();
        nclones = ((ArrayList) mastersToClones.get(key)).size();
	}

	/**
	 * Any display* value ending in "%" is replaced by the pixel value of the matching field*
	 * attribute, for example displaywidth "50%" with fieldwidth "120" becomes "120".
	 */
	private void changeAttributesToPixels(NXJAttributeSet attributeSet) {
		String displayValue;
		final String[] percentAttributesWidth =
			{ "displaywidth", "displayheight", "displayleft", "displaytop" };
		final String[] pixelAttributesWidth =
			{ "fieldwidth",		"fieldheight",		"fieldleft",		"fieldtop" };
	
		for (int i = 0; i < percentAttributesWidth.length; ++ i) {
			String attr = percentAttributesWidth[i];
			displayValue = (String) attributeSet.getAttribute(attr);
			if (displayValue.endsWith("%"))
				attributeSet.addAttribute(attr,
					attributeSet.getAttribute(pixelAttributesWidth[i]));
		}
	}

    /**
     * Static entry points find the owning panel first and do nothing for components that are not
     * inside a repeating area.
     */
    static void componentAdded(JComponent component, boolean recordThisAction) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null) 
            rap.componentAddedInternal(component, recordThisAction);
    }
    
	/**
	 * Classifies a newly added child by type, in a fixed order: labels, table, navigation bar,
	 * header, list scroll pane, then clone or master field.
	 */
	private void componentAddedInternal(JComponent component, boolean recordThisAction) {
		if (style == GRID || style == VIEW) {
			if (component instanceof NavigationBar) {
				navigationBar = (NavigationBar) component;
				revalidate();
			} else
				grid.componentAdded(component);
			return;
		}
        // Labels are only recorded, and paired with a master once the panel is initialized.
        if (component instanceof TextPane || component instanceof Label
        	|| (component instanceof UnstyledTextPane)) {
            labels.add(component);
            JComponent panel = (JComponent) component.getParent().getParent();
	        if (initialized && ! handlingPartner) {
    		    handlingPartner = true;
                addPartner(component);
        		handlingPartner = false;
    	    }
            return;
        }
        if (component instanceof TablePanel) {
        	table = (TablePanel) component;
        	return;
        }
        // In LIST style, fields that reach into the band above a new navigation bar are moved up.
        // A lowest master bottom of 195 and a bar at 200 give a top of 190 and a delta of -5.
        if (component instanceof NavigationBar) {
			if (style == RepeatingAreaPanel.LIST) {
    			// If the existing fields occupy space where the navigation
    			// bar would be, move them up a bit.
    			int y = 0;
    			Iterator it = mastersToClones.keySet().iterator();
    			while (it.hasNext()) {
    			    JComponent comp = (JComponent) it.next();
    				Rectangle r =
    					((DivPanel) comp.getParent()).getAbsoluteBounds();
                    if (r != null)
    					y = Math.max(y, r.y + r.height - 1);
    			}
				Rectangle r =
					((DivPanel) component.getParent()).getAbsoluteBounds();
                if (r != null) {
                    // Leave a gap between the controls and the bottom of the
                    // listbox.
                    int topOfNavigationBar = r.y - TABLE_INSET;
                    if (y > topOfNavigationBar) {
                        // Adjust masters
                        int delta = (topOfNavigationBar - y);
                        adjustMasterPositions(0, delta);
                        revalidate();
                    }
                } 
    		}
	        // The table, if any, is refitted only when the panel is showing.
	        navigationBar = (NavigationBar) component;
	        if (table != null && isShowing()) {
				reshapeTable();
				revalidate();
	        }
			return;
    	}
        if (component instanceof BorderedBasePanel) {
        	header = (BorderedBasePanel) component;
        	return;
        }
		NXJAttributeSet masterAttributeSet =
			LayoutPanel.thePanel.getAttributes(component);
		AttributeSet attributeSet = masterAttributeSet.getFlattenedAttributes();
		String name = (String) 
		    masterAttributeSet.getAttribute(XAttribute.DISPLAY_NAME);
		String rep_row = (String) attributeSet.getAttribute(XAttribute.REP_ROW);
		// The list scroll pane is recognised by type and by its display name containing the
		// prefix. Its name is normalised to exactly LIST_PREFIX.
		if (component instanceof JScrollPane 
		    && name.indexOf(LIST_PREFIX) != -1
		) {
            LayoutPanel.thePanel.setComponentAttribute(
        		component, XAttribute.DISPLAY_NAME, LIST_PREFIX);
    		// A different scroll pane already in place is replaced, and its wrapping div is
    		// removed from this panel.
    		if (scroller != null && scroller != component) {
    			Container parent = scroller.getParent();
    			if (parent != null)
    				remove(parent);
    		}
    		scroller = (JScrollPane) component;
			// The JTable is taken as the first component of the viewport.
			jtable = (JTable) scroller.getViewport().getComponent(0);
			scroller.getViewport().setBackground(Color.white);
	        jtable.setBackground(Color.white);
	        jtable.setForeground(getForeground());
	        jtable.setTableHeader(null);
	        jtable.setFont(getFont());
			scroller.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			return;
        } 
		// The clone list is created lazily and shared between the name map and, for a master,
		// mastersToClones.
		ArrayList clones = (ArrayList) namesToClones.get(name);
		if (clones == null) {
			clones = new ArrayList(0);
			namesToClones.put(name, clones);
		}
		// A clone goes into its name's list at its REP_ROW index, with nulls filling any gap. Row
		// "3" in a list of size 1 pads to size 4 and sets index 3. A non-numeric row is ignored.
		if (rep_row != null && rep_row.length() != 0) {
			try {
				int row = Integer.parseInt(rep_row);
				while (row >= clones.size())
					clones.add(null);
				JComponent oldClone = (JComponent) clones.get(row);
				clones.set(row, component);
				component.setEnabled(false);
			} catch (NumberFormatException nfe) {
			}
            
		} else {
			// A new master gets the current number of clone rows at once, but only when the action
			// is recorded. settingClones keeps doLayout out while they are created.
			mastersToClones.put(component, clones);
			if (recordThisAction && nclones != 0) {
				settingClones = true;
				addClones(component, 0, nclones - 1);
				settingClones = false;
			}
			if (initialized && ! handlingPartner) {
			    handlingPartner = true;
                addPartner(component);
        		handlingPartner = false;
			}
            revalidate();
		}
	}
    
    /**
     * TablePanel attribute changes are not propagated.
     */
    static void componentAttributesChanged(JComponent component,
        NXJAttributeSet attributeSet) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null && ! (component instanceof TablePanel))
            rap.componentAttributesChangedInternal(component, attributeSet);
    }
    
	private void componentAttributesChangedInternal(JComponent component,
		NXJAttributeSet attributeSet) {
		// In GRID and VIEW, changes go to the grid, except for the navigation bar.
		if (style == GRID || style == VIEW) {
			if (! (component instanceof NavigationBar))
				grid.componentAttributesChanged(component, attributeSet);
			return;
		}
		if (! isVisible()) return;
        if (component instanceof TextPane || component instanceof Label
        	|| (component instanceof UnstyledTextPane))
            return;
		String name = (String) 
		    attributeSet.getAttribute(XAttribute.DISPLAY_NAME);
		String rep_row = (String) attributeSet.getAttribute(XAttribute.REP_ROW);
		Object nameAttr = attributeSet.getAttribute(StyleConstants.NameAttribute);
		Object keyAttr = HTMLParser.getAttributeForKey(nameAttr);
		String key = (String) attributeSet.getAttribute(keyAttr);
		// Only master changes are propagated. Clones, labels and unknown components stop here.
		if (rep_row != null && rep_row.length() != 0)
			return;
	    ArrayList clones = (ArrayList) mastersToClones.get(component);
		if (clones == null)
            return;
		// A rename moves the shared clone list to its new key. The list is found by object
		// identity, not by the old name.
		for (Iterator it = namesToClones.keySet().iterator();
			it.hasNext();) {
		    String item = (String) it.next();
			ArrayList itemClones = (ArrayList) namesToClones.get(item);
            UDebug.NXJAssert(item != null);
			if (itemClones == clones && ! item.equals(name)) {
				namesToClones.remove(item);
				namesToClones.put(name, clones);
				break;
			}
		}
		String parentQualifier = LayoutPanel.thePanel.getParentQualifier(component);
		int nc = clones.size();
		// Each clone gets a fresh copy of the master's attributes with its own row, row-suffixed
		// key and original KEY. When that KEY differs from the computed one, the form info renames
		// the field.
		for (int i = 0; i < nc; ++ i) {
			JComponent clone = (JComponent) clones.get(i);
			String si = Integer.toString(i);
			String cloneName = name + '.' + si;
			String cloneKey = key + si;
            NXJAttributeSet cloneAttributeSet =
				LayoutPanel.thePanel.getAttributes(clone);
			String cloneActualKey = (String) cloneAttributeSet.getAttribute(XAttribute.KEY);
            NXJAttributeSet copy = (NXJAttributeSet) attributeSet.copyAttributes();
            copy.addAttribute(keyAttr, cloneKey);
			copy.addAttribute(XAttribute.REP_ROW, si);
            copy.addAttribute(XAttribute.KEY, cloneActualKey);
            if (! cloneActualKey.equals(cloneKey))
                LayoutPanel.thePanel.formInfo.renameField(copy, parentQualifier);
			LayoutPanel.thePanel.setComponentAttributes(clone, copy);
		}
        // A master with a paired label re-centres the label under it.
        JComponent partner = (JComponent) partners.get(component);
        if (partner != null && ! handlingPartner)
            reshapePartner(component, partner);
		revalidate();
	}

    /**
     * Selection and deselection matter only to the grid, and only for components other than the
     * navigation bar.
     */
    static void componentDeselected(JComponent component) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null
			&& (rap.style == GRID || rap.style == VIEW)
			&& ! (component instanceof NavigationBar)
        )
            rap.grid.componentDeselected(component);
    }
    
    void componentWillChange(int action) {
        if (style == GRID || style == VIEW)
			grid.componentWillChange(action); 
    }
    
    /**
     * Containers are also cleared child by child, unwrapping Grabber handles. Each child is
     * dispatched to whatever repeating area encloses it.
     */
    static void componentRemoved(JComponent component) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null) {
            rap.componentRemovedInternal(component);
            if (component instanceof BasePanel
            	||	component instanceof Notebook
                || component instanceof NotebookPage
            ) {
                Component[] children = component.getComponents();
                for (int i = 0; i < children.length; ++ i) {
                    if (children[i] instanceof JComponent) {
                        JComponent child = (JComponent) children[i];
                        if (child instanceof Grabber) {
                            child = ((Grabber) child).getComponent();
                        }
                        componentRemoved(child);
                    }
                }
            }
        }
    }
    
	/**
	 * Removal mirrors componentAddedInternal: special children only clear their reference, and a
	 * master takes its clones and partner with it.
	 */
	private void componentRemovedInternal(JComponent component) {
		if ((style == GRID || style == VIEW)
			&& ! (component instanceof NavigationBar)) {
			grid.removeComponent(component);
			return;
		}
		if (component == scroller) return;
		if (labels.contains(component)) {
		    labels.remove(component);
		    return;
		}
		if (component == header) {
			header = null;
			return;
		}
		if (component == table) {
			table = null;
			return;
		}
		// In LIST style, when the masters all sit above the removed bar, they move down so their
		// bottom lines up with where the bar's bottom was. Masters ending at 150 and a bar at y
		// 190 of height 20 give a delta of 59.
		if (component == navigationBar) {
			navigationBar = null;
			if (style == RepeatingAreaPanel.LIST) {
				// If the existing fields occupy space where the navigation
				// bar was, move them down a bit.
				int y = 0;
				Iterator it = mastersToClones.keySet().iterator();
				while (it.hasNext()) {
				    JComponent comp = (JComponent) it.next();
					Rectangle r =
						((DivPanel) comp.getParent()).getAbsoluteBounds();
					y = Math.max(y, r.y + r.height - 1);
				}
				Rectangle r =
					((DivPanel) component.getParent()).getAbsoluteBounds();
				int desiredY = r.y + r.height - 1;
				if (y <= r.y) {
					// Adjust masters
					int delta = desiredY - y;
					adjustMasterPositions(0, delta);
					revalidate();
				}
			}
			if (table != null) {
				reshapeTable();
			}
			return;
		}
		NXJAttributeSet attributeSet =
			LayoutPanel.thePanel.getAttributes(component);
		String name = (String) attributeSet.getAttribute(XAttribute.DISPLAY_NAME);
		String rep_row = (String) attributeSet.getAttribute(XAttribute.REP_ROW);
		if (rep_row != null && rep_row.length() > 1) return;
		// handlingPartner stays set while the partner is removed, so that removal doesn't start a
		// second partner round.
		handlingPartner = true;
        removePartner(component);
		handlingPartner = false;
		ArrayList clones = (ArrayList) mastersToClones.get(component);
		for (int i = 0; i < nclones; ++ i)
			removeComponent((JComponent) clones.get(i));
		// Both map entries are dropped, so later layouts no longer produce clones for this name.
		namesToClones.remove(name);
		mastersToClones.remove(component);
        revalidate();
	}
    
    static void componentReshaped(JComponent component) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null && ! (component instanceof TablePanel))
            rap.componentReshapedInternal(component);
    }
    
	/**
	 * Reshaping a master re-centres its label. Reshaping the navigation bar also refits the table.
	 */
	private void componentReshapedInternal(JComponent component) {
		if ((style == GRID || style == VIEW)
		    && ! (component instanceof NavigationBar)
		) {
			grid.componentReshaped(component);
			return;
		}
        JComponent partner = (JComponent) partners.get(component);
        if (partner != null && ! handlingPartner)
            reshapePartner(component, partner);
        
		if (component == navigationBar && table != null)
            reshapeTable();
        revalidate();
        repaint();
	}

    static void componentSelected(JComponent component) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap != null
			&& (rap.style == GRID || rap.style == VIEW)
			&& ! (component instanceof NavigationBar)
        )
            rap.grid.componentSelected(component);
    }
    
	/**
	 * In GRID and VIEW the grid fills the panel width, down to the navigation bar's top when there
	 * is one, and that height is recorded as the grid's fieldheight.
	 */
	public void doLayout() {
		if (style == GRID || style == VIEW) {
			Dimension dim = getSize();
			int height = dim.height;
			NXJAttributeSet attributeSet =
				LayoutPanel.thePanel.getAttributes(grid);
			if (navigationBar != null) {
				DivPanel parent =
					(DivPanel) navigationBar.getParent();
				Rectangle bounds = parent.getAbsoluteBounds();
				parent.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
				height = bounds.y;
			}
			grid.setBounds(0, 0, dim.width, height);
			if (attributeSet != null)
				attributeSet.addAttribute("fieldheight",
					Integer.toString(height));
			grid.updateListColumns();
	        return;
		}
		// Clone creation and removal trigger layouts of their own. Those are skipped until
		// setCloneLists finishes.
		if (settingClones) return;
		calculatePositions();
		getSize();
		Component[] children = getComponents();
		// Child bounds come from each DivPanel's absolute bounds, which calculatePositions has
		// just refreshed.
		for (int i = 0; i < children.length; ++ i) {
			DivPanel child = (DivPanel) children[i];
			child.setBounds(child.getAbsoluteBounds());
			child.validate();
		}
		if (table != null) {
			reshapeTable();
		}
		// Navigation bars are repainted starting from the enclosing data region.
		repaintNavigationBars(PropertyTable.getDataRegion(this));
	}

	/**
	 * Labels are matched against masters and masters against labels, in x order. The first
	 * candidate whose horizontal span equals, contains or lies within the component's span wins.
	 */
	private JComponent findPartner(JComponent component) {
        Rectangle rect = getRelativeRect(component);
        JComponent[] candidates;
        if (component instanceof Label
        	|| (component instanceof UnstyledTextPane)
        ) {
            candidates = getSortedMasters();
        } else {
            candidates = getSortedLabels();
        }
        for (int i = 0; i < candidates.length; ++ i) {
            Rectangle r2 = getRelativeRect(candidates[i]);
            if (r2.equals(rect) || r2.contains(rect) || rect.contains(r2)) {
                return candidates[i];
            }
        }
        return null;
	}

    private void findPartners() {
        JComponent[] masters = getSortedMasters();
        JComponent[] labels = getSortedLabels();
        for (int i = 0; i < masters.length; ++ i) {
            JComponent partner = findPartner(masters[i]);
            if (partner != null) {
                addPartner(masters[i], partner);
            }
        }
    }
    
    /**
     * Fields sit inside a DivPanel whose parent is either this panel or the grid; in the grid case
     * the grid's parent is the panel. Labels inside a header panel are resolved through the
     * header.
     */
    static RepeatingAreaPanel findRepeatingArea(JComponent component) {
        // A DivPanel wrapper itself never counts as belonging to an area.
        if (component instanceof DivPanel) {
            return null;
        }
        Container c;
        if ((c = component.getParent()) == null)
            return null;
        Container g = c.getParent();
        if (g instanceof RepeatingAreaPanel) {
            return (RepeatingAreaPanel) g;
        }
        if (g instanceof RepeatingAreaGrid) {
            return (RepeatingAreaPanel) g.getParent();
		}
		if ((component instanceof Label
			|| (component instanceof UnstyledTextPane))
			&& (g instanceof BorderedBasePanel))
			return findRepeatingArea((JComponent) g);
        return null;
    }
    
	/**
	 * Tries prefix + "." first, then prefix + "2.", prefix + "3." and so on, returning the first
	 * key the form info reports as unique.
	 */
	private static String generateUniqueName(String prefix) {
		if (LayoutPanel.thePanel.formInfo.isKeyUnique(prefix + '.'))
			return prefix + '.';
		int i = 1;
		while (true) {
			String memberName = prefix + (++i) + '.';
			if (LayoutPanel.thePanel.formInfo
				.isKeyUnique(memberName))
				return memberName;
		}
	}
	
	/**
	 * For GRID and VIEW, the grid's components are listed in sorted order, followed by the
	 * navigation bar itself.
	 */
	Component[] getChildren() {
		if (style != GRID && style != VIEW)
			return getComponents();
		if (navigationBar == null)
			return grid.getSortedComponents();
		JComponent[] children = grid.getSortedComponents();
		Component[] nbChildren = new Component[children.length + 1];
		System.arraycopy(children, 0, nbChildren, 0, children.length);
		nbChildren[children.length] = navigationBar;
		return nbChildren;
	}

	Component[] getChildrenToClone() {
	    if (style == GRID || style == VIEW) {
			if (navigationBar == null)
				return grid.getSortedComponents();
	    	// Include the navigation bar's container so that it is cloned
	    	// along with the grid components.
			Component[] children = grid.getSortedComponents();
			Component[] result = new Component[children.length + 1];
			System.arraycopy(children, 0, result, 0, children.length);
			result[children.length] = navigationBar.getParent();
			return result;
		}
	    return getComponents();
	}
	
	/**
	 * Builds source text that constructs a GridDescriptor, only for LIST style, or before any
	 * style is set. The local style here holds the selected-row class name and shadows the field.
	 */
	String getGridDescriptor() {
		if (style == FIELDS || style == GRID || style == VIEW) return null;
        NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(this);
		String key = LayoutPanel.thePanel.getQualifier(this) + LIST_PREFIX;
		String style = (String) attributeSet.getAttribute(XAttribute.SELECTED_ROW_CLASS);
		if (style == null || style.trim().length() == 0)
		    style = "UNIFY_DEFAULT_SELECTED_ROW";
		String listBoxColumns = (String) attributeSet.getAttribute(XAttribute.LIST_COLUMNS);
		StringTokenizer tokenizer = new StringTokenizer(listBoxColumns, ";");
		int nColumns = tokenizer.countTokens();
		int nActualColumns;
		boolean leftAdjust;
		// An empty LIST_COLUMNS counts as a single left-adjusted column.
		if (nColumns == 0) { 
			leftAdjust = true;
			nActualColumns = 1;
		} else {
			// The first column's x is read between its last '.' and last ':'. If it is not 0, a
			// leading spacer column is counted and leftAdjust is true. Columns at 0 and 70 give 2
			// columns and false.
			String firstColumn = tokenizer.nextToken();
			String xPosition = firstColumn.substring(
				firstColumn.lastIndexOf('.') + 1, firstColumn.lastIndexOf(':'));
			int x = 0;
			try {
				x = Integer.parseInt(xPosition);
			} catch (NumberFormatException e) {
			    UDebug.printStackTrace();
			}
			if (x == 0) {
				leftAdjust = false;
				nActualColumns = nColumns;
			} else {
				leftAdjust = true;
				nActualColumns = nColumns + 1;
			}
		}
		return "new GridDescriptor(\"" + key + "\", " + PREVIEW_ROWS
			+ ", " + nActualColumns + ", " + (leftAdjust ? "true" : "false") + ", \"" + style + "\")";
	}

	JComponent getHeader() {
	    return header;
	}

	/**
	 * Falls back to 25 with no masters. Otherwise it uses whichever master the HashMap lists
	 * first.
	 */
	int getMasterHeight() {
		if (mastersToClones.size() == 0) return 25;
	    JComponent master = (JComponent) mastersToClones.keySet().toArray()[0];
		DivPanel divPanel =
			(DivPanel) master.getParent();
		return divPanel.getAbsoluteBounds().height;
	}
	
	/**
	 * In LIST style fields may not rise above the list box top plus MIN_LIST_HEIGHT.
	 */
	int getMinFieldY() {
		if (style != LIST) return 0;
		return ((DivPanel) scroller.getParent()).getAbsoluteBounds().y + MIN_LIST_HEIGHT;
	}
	
	int getMasterY() {
		// With no masters the default row top is 35 pixels above the panel bottom.
		if (mastersToClones.size() == 0) return this.getSize().height - 35;
	    JComponent master = (JComponent) mastersToClones.keySet().toArray()[0];
		DivPanel divPanel =
			(DivPanel) master.getParent();
		return divPanel.getAbsoluteBounds().y;
	}
	
	/**
	 * The minimum size is derived from the label and master extents plus room for the navigation
	 * bar, with a separate formula for each of LIST, table and FIELDS.
	 */
	public Dimension getMinimumSize() {
	    int labelY2 = 0;
		int labelX2 = 0;
		int minMasterY = 99999;
	    int maxMasterY = 0;
		int maxMasterX = 0;
		for (Iterator it = labels.iterator(); 
			it.hasNext();
		) {
		    JComponent comp = (JComponent) it.next();
			DivPanel divPanel =
				(DivPanel) comp.getParent();
			Rectangle labelRect = divPanel.getAbsoluteBounds();
			labelY2 = Math.max(labelY2, labelRect.y + labelRect.height);
			labelX2 = Math.max(labelY2, labelRect.x + labelRect.width);
		}
		for (Iterator it = mastersToClones.keySet().iterator();
			it.hasNext();
		) {
		    JComponent comp = (JComponent) it.next();
			DivPanel divPanel =
				(DivPanel) comp.getParent();
			Rectangle masterRect = divPanel.getAbsoluteBounds();
			minMasterY = Math.min(minMasterY, masterRect.y);
			maxMasterY = Math.max(maxMasterY, masterRect.y + masterRect.height);
			maxMasterX = Math.max(maxMasterY, masterRect.x + masterRect.width);
		}
		int maxX = Math.max(labelX2, maxMasterX);
		// The pitch is the height of the master band plus gap, as in calculatePositions.
		int pitch = maxMasterY - minMasterY + gap;
		int minWidth = 0;
		int visibleNavigationBar = 0;
		if (navigationBar != null) {
			Dimension ourSize = getSize();
			DivPanel parent =
				(DivPanel) navigationBar.getParent();
			Rectangle bounds = parent.getAbsoluteBounds();
			// Only the part of the navigation bar below its top inside this panel is counted.
			visibleNavigationBar = ourSize.height - bounds.y;
		}
		if (style == LIST) {
			// A LIST area's minimum width never exceeds 70. Its height is header + one pitch + the
			// list box minimum + 30 + the bar.
			maxX = Math.max(minWidth, Math.min(70, maxX));
			return new Dimension(maxX, labelY2 + pitch + MIN_LISTBOX_HEIGHT + 30
				+ visibleNavigationBar);
		}
		if (table != null) {
			Dimension d = table.getMinimumSize();
			int minX = Math.max(d.width + TABLE_INSET * 2, minWidth);
			int minY = d.height + TABLE_INSET * 2 + visibleNavigationBar;
			return new Dimension(minX, minY);
		}
		if (visibleNavigationBar > 0) visibleNavigationBar += TABLE_INSET * 2;
		// FIELDS needs the top of the masters plus two pitches. Masters spanning 40 to 60 with gap
		// 2 give 40 + 44 = 84.
		return new Dimension(Math.max(maxX, minWidth), minMasterY + pitch * 2 + visibleNavigationBar);
	}

	/**
	 * The partner lookup goes through the enclosing area. A component outside any area has none.
	 */
	static JComponent getPartner(JComponent component) {
        RepeatingAreaPanel rap = findRepeatingArea(component);
        if (rap == null)
            return null;
        return (JComponent) rap.partners.get(component);
	}
	
	/**
	 * The table may extend to the navigation bar's top, less its own offset and one inset. A 400 x
	 * 300 preferred size, bar at 260 and table at (10, 10) give 380 x 240.
	 */
	Dimension getPreferredTableSize(int xOffset, int yOffset) {
		Dimension ourSize = this.getPreferredSize();
		if (navigationBar != null) {
			DivPanel parent =
				(DivPanel) navigationBar.getParent();
			Rectangle bounds = parent.getAbsoluteBounds();
			ourSize.height = bounds.y;
		}
		ourSize.width -= (xOffset + TABLE_INSET);
		ourSize.height -= (yOffset + TABLE_INSET);
		return ourSize;
	}
	
	/**
	 * At least 150 x 150, grown to fieldwidth and fieldheight when they are set. Unparsable values
	 * are ignored.
	 */
	public Dimension getPreferredSize() {
	    Dimension d = new Dimension(150, 150);
		NXJAttributeSet attributeSet =
			LayoutPanel.thePanel.getAttributes(this);
		if (attributeSet != null) {
		    try {
    			String sx = (String) attributeSet.getAttribute("fieldwidth");
    			String sy = (String) attributeSet.getAttribute("fieldheight");
    			if (attributeSet.isDefinedOrInherited("fieldwidth")) {
    			    d.width = Math.max(d.width, Integer.parseInt(sx));
    			}
    			if (attributeSet.isDefinedOrInherited("fieldheight")) {
    			    d.height = Math.max(d.height, Integer.parseInt(sy));
    			}
    		} catch (Throwable x) { }
		}
		return d;
    }
	/**
	 * Appends Java statements that set the list box's class, id, size, cell height and position on
	 * panelName. Each statement starts with indent.
	 */
	void appendAttributeSetters(StringBuilder buf, String indent, AttributeSet attributeSet, String panelName, Rectangle panelRect) {
		String displayName = LayoutPanel.thePanel.getQualifier(this) + LIST_PREFIX;
		if (attributeSet.isDefined(HTML.Attribute.CLASS)) {
			buf.append(indent);
			buf.append(panelName);
			buf.append(".setClass(\"");
			buf.append((String) attributeSet.getAttribute(HTML.Attribute.CLASS));
			buf.append("\");\n");
		}
		buf.append(indent);
		buf.append(panelName);
		buf.append(".addAttribute(\"id\",\"");
		buf.append(LayoutPanel.buildRuntimeId(displayName));
		buf.append("\");\n");

		// Inherited subcomponents get only class and id. size is the number of rows that fit, so a
		// 210-pixel area with 14-pixel rows gets 15.
		if (! LayoutPanel.thePanel.isInheritedSubcomponent(this)) {
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addAttribute(\"size\",");
			buf.append(panelRect.height / jtable.getRowHeight(0));
			buf.append(");\n");
	
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addAttribute(\"cellHeight\",");
			buf.append(jtable.getRowHeight(0));
			buf.append(");\n");
		}

		if (! LayoutPanel.thePanel.isInheritedSubcomponent(this)) {
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addStyle(\"top\",\"");
			buf.append(0);
			buf.append("\");\n");
	
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addStyle(\"left\",\"");
			buf.append(0);
			buf.append("\");\n");
	
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addStyle(\"width\",\"");
			buf.append(panelRect.width);
			buf.append("\");\n");
	
			buf.append(indent);
			buf.append(panelName);
			buf.append(".addStyle(\"height\",\"");
			buf.append(panelRect.height);
			buf.append("\");\n");
		}
	
	}
	
	/**
	 * Only the LIST style builds markup here; for GRID or VIEW the grid gives its own.
	 */
	String getPreviewHTMLForGrid(boolean physicalArea, Rectangle bounds) {
		// The id and size/cellHeight attributes come from the list box name, the bounds height and
		// the JTable row height.
		if (style == GRID || style == VIEW)
			return grid.getRuntimeHTML(physicalArea, bounds.getSize());
		StringBuilder buf = new StringBuilder();
		String qualifier = LayoutPanel.thePanel.getQualifier(this);
		String displayName = qualifier + LIST_PREFIX;
        NXJAttributeSet composedAttributeSet =
			LayoutPanel.thePanel.getAttributes(this);
		buf.append("<div id=\"");
    	buf.append(displayName);
    	buf.append("\" size=");
    	buf.append(bounds.height / jtable.getRowHeight(0));
    	buf.append(" cellHeight=");
    	buf.append(jtable.getRowHeight(0));
		// For a non-physical area only row-style hints are written, and the div is hidden.
		if (! physicalArea) {
    		buf.append(" rowStyle=\"");
    		buf.append(getStyleNameForRow(0));
    		buf.append("\" altRowStyle=\"");
    		buf.append(getStyleNameForRow(1));
    		buf.append("\" selRowStyle=\"");
			String style = (String) composedAttributeSet.getAttribute(XAttribute.SELECTED_ROW_CLASS);
			if (style == null || style.trim().length() == 0)
			    style = "UNIFY_DEFAULT_SELECTED_ROW " + getStyleNameForRow(0);
			buf.append(style);
			buf.append("\"");
    	}
    	buf.append(" style=\"position: absolute; top: ");
    	buf.append(0);
    	buf.append("\n\t; left: ");
    	buf.append(0);
    	buf.append("\n\t; width: ");
    	buf.append(bounds.width);
    	buf.append("\n\t; height: ");
    	buf.append(bounds.height);
    	buf.append("\n\t; border-style: solid");
    	buf.append("\n\t; border-width: 1");
    	buf.append("\n\t; border-color: gray;");
		if (! physicalArea)
    		buf.append("display:none;");
    	buf.append(" overflow-y: scroll;overflow-x:hidden;white-space:nowrap");
    	buf.append("\n\t;scrollbar-3dlight-color: threedhighlight");
    	buf.append("\n\t;scrollbar-darkshadow-color: threedshadow");
    	buf.append("\n\t;scrollbar-highlight-color: buttonface");
    	buf.append("\n\t;scrollbar-shadow-color: buttonface");

		// default to a white background unless the style class sets one
		findBackground: {
			// If the panel's style class sets background-color, the labelled break skips the white
			// default.
			String className = (String) composedAttributeSet.getAttribute(HTML.Attribute.CLASS);
			if (className != null && className.length() > 0) {
				AttributeSet classAttributeSet = LayoutPanel.thePanel.getStyleAttributes(className, this);
				if (classAttributeSet != null) {
					Enumeration e = classAttributeSet.getAttributeNames();
					while (e.hasMoreElements()) {
						Object attrName = e.nextElement();
						String key = attrName.toString();
						if (key.equals("background-color"))
							break findBackground;
					}
				}
			}
			buf.append("\n\t;background-color:white");
		}

    	buf.append("\n\t\">\n\t");

		// A non-physical area ends here with an empty div. Rows are written only for the physical
		// area.
		if (! physicalArea) {
			buf.append("\n</div>\n");
			return buf.toString();
		}

		String listBoxColumns = (String) composedAttributeSet.getAttribute(XAttribute.LIST_COLUMNS);
		StringTokenizer tokenizer = new StringTokenizer(listBoxColumns, ";");
		int nActualColumns = tokenizer.countTokens();
		int[] columnX = new int[nActualColumns];
		// Each column's x is parsed from LIST_COLUMNS. An unparsable entry logs and leaves 0.
		for (int i = 0; i < nActualColumns; ++ i) {
			String columnSpec = tokenizer.nextToken();
			String columnSpecX =
				columnSpec.substring(columnSpec.lastIndexOf('.') + 1,
					columnSpec.lastIndexOf(':'));

			try {
				columnX[i] = Integer.parseInt(columnSpecX);
			} catch (NumberFormatException e) {
				UDebug.printStackTrace();
			}
		}
		
		int y = 0;
		int rowHeight = jtable.getRowHeight(0);
		int width = jtable.getWidth();
		String even = getStyleNameForRow(0);
		String odd  = getStyleNameForRow(1);
		String[] rowStyles = { even, odd };
		// Rows alternate the even and odd row classes. Each cell id is displayName.row.cell.
		for (int row = 0; row < PREVIEW_ROWS; ++ row) {
			String className = rowStyles[row % 2];
			if (nActualColumns == 0)
	    		addDiv(buf, 0, y, width, rowHeight, className, null, displayName + "." + row + ".0");
			else {
				int cellNumber = 0;
				for (int j = 0; j < nActualColumns; ++ j) {
					// A first column that does not start at 0 gets a blank cell covering the space
					// before it.
					if (j == 0 && columnX[0] != 0) {
			    		addDiv(buf, 0, y, columnX[0] - 1, rowHeight, className, "", displayName + "." + row + "." + cellNumber ++);
					}
					int cellWidth;
					// Each cell runs to the next column's x. The last runs to the table width, so
					// columns at 0 and 70 in a 380-wide table give widths 70 and 310.
					if (j == nActualColumns - 1)
						cellWidth = width - columnX[j];
					else cellWidth = columnX[j + 1] - columnX[j];
			    	addDiv(buf, columnX[j], y, cellWidth, rowHeight, className, "" + row, displayName + "." + row + "." + cellNumber ++);
				}
			}
			y += rowHeight;
		}
		buf.append("\n</div>\n");
		return buf.toString();
	}
	
	/**
	 * The y and height are fixed at 0 and 10, so comparisons by findPartner depend only on
	 * horizontal position and width.
	 */
	private Rectangle getRelativeRect(Component component) {
		Rectangle boundsRect =
			((DivPanel) component.getParent()).getAbsoluteBounds();
		return new Rectangle(getRelativeX(component), 0, boundsRect.width, 10);
	}

	/**
	 * Lays the panel out first so the translated x reflects current positions.
	 */
	private int getRelativeX(Component component) {
	    doLayout();
	    return IDE.theFrame.translatePoint(component, 0, 0, this).x;
	}

	/**
	 * LIST reports four times the JTable row count. GRID and VIEW ask the grid. FIELDS reads
	 * OCCURRENCES, falling back to 1 when it is missing or not a number.
	 */
	int getRepeatCount() {
		if (style == LIST) {
			return jtable.getRowCount() * 4;
		}
		if (style == GRID || style == VIEW)
			return grid.getRepeatCount();
		NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(this);
		String occurrencesStr = (String) attributeSet.getAttribute(XAttribute.OCCURRENCES);
		try {
			return Integer.parseInt(occurrencesStr);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private JComponent[] getSortedLabels() {
	    JComponent[] result =
	        (JComponent[]) labels.toArray(new JComponent[labels.size()]);
		Arrays.sort(result, POSITION_COMPARATOR);
		return result;
	}

	private JComponent[] getSortedMasters() {
		Set masters = mastersToClones.keySet();
	    JComponent[] result =
	        (JComponent[]) masters.toArray(new JComponent[masters.size()]);
		Arrays.sort(result, POSITION_COMPARATOR);
		return result;
	}

	/**
	 * Collects field components in order. Grid children are unwrapped from their DivPanels, and in
	 * other styles the masters are followed by fields from nested tables.
	 */
	void getSortedFields(ArrayList fields, Comparator comparator) {
		if (style == GRID || style == VIEW) {
			JComponent[] children = grid.getSortedComponents();
			for (int i = 0; i < children.length; ++ i) {
			    JComponent clone = children[i];
                if (clone instanceof DivPanel)
                    clone = ((DivPanel) clone).getComponent();
				if (PropertyTable.isField(clone))
					fields.add(clone);
			}
			return;
		}
		Object[] keys = mastersToClones.keySet().toArray();
		// Masters are ordered by the caller's comparator, not by position.
		Arrays.sort(keys, comparator);
		for (int i = 0; i < keys.length; ++ i) {
			JComponent key = (JComponent) keys[i];
			if (key == null) continue;
            NXJAttributeSet attributeSet =
				LayoutPanel.thePanel.getAttributes(key);
			Object nameAttr = attributeSet.getAttribute(StyleConstants.NameAttribute);
			if (PropertyTable.isField(key)) {
				fields.add(key);
			}
		}
		Component[] children = getComponents();
		for (int i = 0; i < children.length; ++ i) {
		    JComponent comp = ((DivPanel) children[i]).getComponent();
			if (comp != null && comp instanceof TablePanel) {
				((TablePanel) comp).getSortedFields(fields, comparator);
			}
		}
	}

	int getStyle() {
		return style;
	}
	
	/**
	 * Even rows use ROW_CLASS and odd rows ALTERNATE_ROW_CLASS, defaulting to "REPEATING_AREA"
	 * when unset or empty.
	 */
	private String getStyleNameForRow(int i) {
		XAttribute a = ((i % 2) == 0) ? XAttribute.ROW_CLASS
		    : XAttribute.ALTERNATE_ROW_CLASS;
		NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(this);
		String s = (String) attributeSet.getAttribute(a);
		if (s == null || s.length() == 0)
			s = "REPEATING_AREA";
		return s;
	}

	private boolean isStyleOverriddenForRow(int i) {
		XAttribute a = ((i % 2) == 0) ? XAttribute.ROW_CLASS
		    : XAttribute.ALTERNATE_ROW_CLASS;
		NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(this);
		// isDefined, unlike isDefinedOrInherited, reports only a class set on this panel's own
		// attributes.
		return attributeSet.isDefined(a);
	}

	TablePanel getTable() { 
		return table; 
    }

	boolean isDropValid(int id) {
	    // only these drag element ids may be dropped into a grid or a view
	    if (style == GRID 
	        && id != 21
	        && id != 22
	        && id != 23
	        && id != 25
	        && id != 49
	        && id != 19
	        && id != 27
	        && id != 32
	        && id != 41
    	) return false;
	    if (style == VIEW
	        && id != 22
	    ) return false;
	    // LIST and FIELDS accept any drag id.
	    return true;
	}
	
    boolean isGrid() {
    	return style == GRID || style == VIEW;
    }

	boolean hasNavigationBar() {
		return navigationBar != null;
	}

	boolean isList() {
	    return style == LIST;
	}
	
	boolean isTable() {
		return table != null;
	}
	
	/**
	 * Drops the wrapping DivPanel from its container and forgets the attributes of both wrapper
	 * and component.
	 */
	private void removeComponent(JComponent component) {
		DivPanel parent = (DivPanel) component.getParent();
		Container parent2 = parent.getParent();
		parent2.remove(parent);
		LayoutPanel.thePanel.removeAttributes(parent);
		LayoutPanel.thePanel.removeAttributes(component);
	}
	
	/**
	 * Both map entries are cleared before the partner is removed. When componentRemovedInternal
	 * reaches removePartner for the partner, it finds nothing and does not recurse.
	 */
	private void removePartner(JComponent component) {
        JComponent partner = (JComponent) partners.get(component);
        if (partner != null) {
            partners.remove(component);
            partners.remove(partner);
    	    removeComponent(partner);
    	    componentRemovedInternal(partner);
        }
	}
	
	/**
	 * Walks JComponent children depth first and repaints each NavigationBar it reaches. Components
	 * with no tag name are not descended into.
	 */
	private void repaintNavigationBars(JComponent component) {
		if (component instanceof NavigationBar) {
		    component.repaint();
		    return;
		}
        NXJAttributeSet attributeSet =
            LayoutPanel.thePanel.getAttributes(component);
		Object nameAttr =
			attributeSet.getAttribute(StyleConstants.NameAttribute);
        String kind = (String) attributeSet.getAttribute(XAttribute.KIND);
		if (nameAttr == null || kind == "data_region")
		    return;
		Component[] children = component.getComponents();
		for (int i = 0; i < children.length; ++ i) {
		    if (children[i] instanceof JComponent)
			    repaintNavigationBars((JComponent) children[i]);
		}
	}
	
	/**
	 * @see java.awt.Component#removeFocusListener(java.awt.event.FocusListener)
	 */
	public void removeFocusListener(FocusListener x) {
		super.removeFocusListener(x);
		if (grid != null)
			grid.removeFocusListener(x);
	}

	/**
	 * @see java.awt.Component#removeMouseListener(java.awt.event.MouseListener)
	 */
	public void removeMouseListener(MouseListener x) {
		super.removeMouseListener(x);
		if (grid != null)
			grid.removeMouseListener(x);
	}

	/**
	 * @see java.awt.Component#removeMouseMotionListener(java.awt.event.MouseMotionListener)
	 */
	public void removeMouseMotionListener(MouseMotionListener x) {
		super.removeMouseMotionListener(x);
		if (grid != null)
			grid.removeMouseMotionListener(x);
	}

	/**
	 * Moves the partner so its centre lines up with the node's centre. A node at 100 of width 60
	 * and a partner at 90 of width 40 give a shift of 100 + 30 - 20 - 90 = 20.
	 */
	private void reshapePartner(JComponent node, JComponent partner) {
	    // The flag makes the reshape events caused by this move skip partner handling.
	    handlingPartner = true;
	    int x = getRelativeX(node);
	    int px = getRelativeX(partner);
	    x = x + node.getSize().width / 2 - partner.getSize().width / 2 - px;
	    LayoutPanel.thePanel.contentPane.doReshapeUnconditional(partner, x, 0, 0, 0);
	    handlingPartner = false;
	}
	
    /**
     * Keeps the table's div at its position, resizes it to the space getPreferredTableSize allows,
     * then has the table refit its cells.
     */
    private void reshapeTable() {
		DivPanel parent =
			(DivPanel) table.getParent();
		Rectangle bounds = parent.getAbsoluteBounds();
			Dimension tableSize =
			getPreferredTableSize(bounds.x, bounds.y);
		parent.setAbsoluteBounds(
			new Rectangle(bounds.x, bounds.y, tableSize.width,
				tableSize.height));
		table.adjustCellSizes(tableSize.width, tableSize.height);
    }
	
    /**
     * Colours and fonts are passed on to the JTable and grid when they exist, so all styles share
     * the panel's look.
     */
    public void setBackground(Color c) {
    	super.setBackground(c);
    	if (jtable != null)
    		jtable.setBackground(c);
        if (grid != null)
            grid.setBackground(c);
    }
    
    /**
     * The border is always stored. It is shown only outside GRID and VIEW, where DEFAULT_BORDER is
     * used instead.
     */
    public void setBorder(Border b) {
        border = b;
    	if (style == GRID || style == VIEW)
    		return;
    	super.setBorder(b);
	}
    
    /**
     * A width of 0 shows a 1-pixel red outline. Any other width shows a black line of that width.
     * The stored border field is left unchanged.
     */
    void setBorderWidth(int w) {
        if (w == 0)
            super.setBorder(new LineBorder(Color.red, 1));
        else
            super.setBorder(new LineBorder(Color.black, w));
    }
    
	/**
	 * Grows or shrinks every master's clone list to howMany rows and records OCCURRENCES as
	 * howMany + 1. Going from 3 to 5 builds rows 3 and 4 per master and stores "6".
	 */
	void setCloneLists(int howMany) {
	    if (howMany == nclones) return;
		settingClones = true;
		boolean oldLoading = LayoutPanel.thePanel.loading;
		LayoutPanel.thePanel.loading = true;
		if (howMany < nclones) {
			for (Iterator it = mastersToClones.keySet().iterator(); 
				it.hasNext();
			) {
			    JComponent master = (JComponent) it.next();
				ArrayList clones = (ArrayList) mastersToClones.get(master);
				// Clones are removed from the end down to index howMany. Null placeholders are
				// simply dropped.
				for (int i = clones.size() - 1; i >= howMany; -- i) {
					JComponent comp = (JComponent) clones.remove(i);
					if (comp != null) {
						removeComponent(comp);
					}
				}
			}
		} else {
			ArrayList masterList = new ArrayList();
			for (Object master : mastersToClones.keySet())
			    masterList.add(master);
			JComponent[] masters = (JComponent[]) masterList.toArray(
			    new JComponent[masterList.size()]);
		    // New clones are created per master in child-list order.
		    Arrays.sort(masters, STACKING_ORDER_COMPARATOR);
			for (int i = 0; i < masters.length; ++ i) {
			    JComponent master = masters[i];
				addClones(master, nclones, howMany - 1);
			}
		}
		LayoutPanel.thePanel.loading = oldLoading;
		// The count is updated even before initialization, when addClones creates nothing.
		// setInitialized depends on that recorded count.
		nclones = howMany;
		LayoutPanel.thePanel.getAttributes(this).addAttribute(
		    XAttribute.OCCURRENCES, Integer.toString(howMany + 1));
		settingClones = false;
	}

    /**
     * Column widths apply only to grid columns, never to the navigation bar.
     */
    public void setColumnWidth(JComponent component, int w) {
		if (style != GRID && style != VIEW)
    		return;
		if (component instanceof NavigationBar)
			return;
        grid.setColumnWidth(component, w);
    }

	public void setFont(Font x) {
        super.setFont(x);
        if (jtable != null)
        	jtable.setFont(x);
        if (grid != null)
            grid.setFont(x);
    }

    public void setForeground(Color c) {
    	super.setForeground(c);
    	if (jtable != null)
    		jtable.setForeground(c);
        if (grid != null)
            grid.setForeground(c);
    }
    
	void setGap(int value) {
		if (value == gap) return;
		gap = value;
		revalidate();
	}

	/**
	 * Clones recorded before initialization may not exist as components. Dropping to 0 and back to
	 * the saved count rebuilds rows 0 to n-1 from the current masters.
	 */
	void setInitialized() {
		if (! initialized) {
			initialized = true;
			int nclones = this.nclones;
			setCloneLists(0);
			setCloneLists(nclones);
			doLayout();
			if (header != null)
				header.doLayout();
		}
	}
	
	/**
	 * Matching is case-insensitive, so "Grid" selects GRID. An unknown name falls back to LIST.
	 */
	void setStyle(String style) {
		int value = LIST;

		for (int i = 0; i < styleNames.length; ++ i) {
			if (styleNames[i].equalsIgnoreCase(style)) {
				value = i;
				break;
			}
		}
		setStyle(value);
	}

	/**
	 * Switching styles restructures the children. Leaving GRID or VIEW rebuilds the header and
	 * fields, then the branch for the target style builds a list box, moves masters into the grid,
	 * or restores stacked fields.
	 */
	void setStyle(int value) {
		if (value == style) return;
		// Before entering a grid style, each master takes the title of the label in the same x
		// position as its header title. Missing titles become Column1, Column2 and so on, numbered
		// across all masters.
		if (value == GRID || value == VIEW) {
		    JComponent[] oldLabels = getSortedLabels();
		    JComponent[] masters = getSortedMasters();
		    int n = Math.min(oldLabels.length, masters.length);
		    int labelNumber = 1;
			for (int i = 0; i < n; ++ i) {
		        NXJAttributeSet labelAttributeSet = LayoutPanel.thePanel.getAttributes(oldLabels[i]);
		        NXJAttributeSet masterAttributeSet = LayoutPanel.thePanel.getAttributes(masters[i]);
		        String labelTitle = (String) labelAttributeSet.getAttribute("labeltitle");
		        if (labelTitle == null || labelTitle.length() == 0)
                    labelTitle = "Column" + labelNumber ++;
		        masterAttributeSet.addAttribute("headertitle", labelTitle);
		    }
		    for (int i = n; i < masters.length; ++ i) {
				LayoutPanel.thePanel.getAttributes(masters[i]).addAttribute(
      	            "headertitle", "Column" + labelNumber ++);
		    }
		}
		// Leaving FIELDS turns percentage display geometry into pixels, as the other styles place
		// fields by pixels.
		if (style == FIELDS
			&& (value == GRID || value == VIEW || value == LIST)) {
			JComponent[] masters = getSortedMasters();
			for (int i = 0; i < masters.length; ++i) {
                changeAttributesToPixels(
                    LayoutPanel.thePanel.getAttributes(masters[i]));
            }
		}
		// Leaving a grid style rebuilds a header panel one label high. Each old grid column gets a
		// centred label and its field in its own div below it.
		if (style == GRID || style == VIEW) {
            JComponent[] oldComponents = grid.getSortedComponents();
            if (grid != null)
				remove(grid);
			style = FIELDS; // so addComponent() won't delegate to the grid
                				// we're removing
            Label label = new Label(LayoutPanel.thePanel);
            Font font = label.getFont();
            label.setText("label");
            label.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
            // The header height h is the preferred height of a bold "label" text.
            int h = label.getPreferredSize().height;
            BorderedBasePanel panel = new BorderedBasePanel();
            DivPanel divPanel = new DivPanel();
            SimpleAttributeSet divAttributeSet = new SimpleAttributeSet();
            SimpleAttributeSet panelAttributeSet = new SimpleAttributeSet();
            Rectangle panelRect = new Rectangle(LISTBOX_GAP, 0, getWidth(), h);
            divAttributeSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
            divAttributeSet.addAttribute("bounds", panelRect);
            panelAttributeSet.addAttribute(StyleConstants.NameAttribute, HTMLParser.FIELDSET_TAG);
			panelAttributeSet.addAttribute(HTML.Attribute.CLASS, "HEADER");
			panelAttributeSet.addAttribute("border-style", "none");
			panelAttributeSet.addAttribute("displaytop", Integer.toString(panelRect.y));
			panelAttributeSet.addAttribute("displaywidth", Integer.toString(panelRect.width));
			panelAttributeSet.addAttribute("displayheight", Integer.toString(panelRect.height));
			panelAttributeSet.addAttribute(HTML.Attribute.ID, generateUniqueName("Label"));
			panelAttributeSet.addAttribute(HTML.Attribute.ID, generateUniqueName("Box"));
            LayoutPanel.thePanel.parser.addComponent(this, divPanel, divAttributeSet, true);
            LayoutPanel.thePanel.parser.addComponent(divPanel, panel, panelAttributeSet, true);
			LayoutPanel.thePanel.insertComponentInOutline(panel);
            for (int i = 0; i < oldComponents.length; ++ i) {
                JComponent fieldComponent = oldComponents[i];
                fieldComponent = ((DivPanel) fieldComponent).getComponent();
                int labelLeft = 0;
                int columnWidth = 0;
                int boxHeight = 20;
				NXJAttributeSet oldFieldAttrs = LayoutPanel.thePanel.getAttributes(fieldComponent);
				NXJAttributeSet oldFieldAttrs2 = LayoutPanel.thePanel.getAttributes(fieldComponent);
                SimpleAttributeSet newLabelAttributeSet = new SimpleAttributeSet();
                SimpleAttributeSet newFieldAttributeSet = new SimpleAttributeSet();
                String labelTitle = (String) oldFieldAttrs.getAttribute("headertitle");
				String fieldLeft = (String) oldFieldAttrs2.getAttribute("fieldleft");
                String fieldWidth = (String) oldFieldAttrs2.getAttribute("fieldwidth");
                String fieldHeight = (String) oldFieldAttrs2.getAttribute("fieldheight");
                // A failed parse is logged and the remaining defaults are kept, such as a 20-pixel
                // field height.
                try {
                    labelLeft = Integer.parseInt(fieldLeft);
                    columnWidth = Integer.parseInt(fieldWidth);
                    boxHeight = Integer.parseInt(fieldHeight);
                } catch (Exception e) {
                    UDebug.log(e);
                }
				DivPanel divPanel2 = new DivPanel();
				SimpleAttributeSet divAttributeSet2 = new SimpleAttributeSet();
				Rectangle labelRect = new Rectangle(labelLeft + LISTBOX_GAP, 0, columnWidth, h);
				divAttributeSet2.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
				divAttributeSet2.addAttribute("bounds", labelRect);

                newLabelAttributeSet.addAttribute(StyleConstants.NameAttribute, HTMLParser.LABEL_TAG);
                newLabelAttributeSet.addAttribute("labeltitle", labelTitle);
                newLabelAttributeSet.addAttribute("labelalign", "center");
                newLabelAttributeSet.addAttribute("fieldwidth", Integer.toString(columnWidth));
				newLabelAttributeSet.addAttribute("displayleft", Integer.toString(labelRect.x));
				newLabelAttributeSet.addAttribute("displaytop", Integer.toString(labelRect.y));
				newLabelAttributeSet.addAttribute("displaywidth", Integer.toString(labelRect.width));
				newLabelAttributeSet.addAttribute("displayheight", Integer.toString(labelRect.height));
				newLabelAttributeSet.addAttribute(HTML.Attribute.ID, generateUniqueName("Label"));
				LayoutPanel.thePanel.parser.addComponent(panel, divPanel2, divAttributeSet2, true);
                LayoutPanel.thePanel.parser.addComponent(
                    divPanel2, new Label(LayoutPanel.thePanel), newLabelAttributeSet, true);

				Enumeration e2 = oldFieldAttrs2.getAttributeNames();
				while (e2.hasMoreElements()) {
					Object nameObj = e2.nextElement();
					Object attrValue = oldFieldAttrs2.getAttribute(nameObj);
					if (nameObj instanceof XAttribute)
						nameObj = nameObj.toString();
					newFieldAttributeSet.addAttribute(nameObj, attrValue);
				}
                newFieldAttributeSet.addAttribute("fieldleft", 
                    Integer.toString(labelLeft));
				DivPanel divPanel3 = new DivPanel();
				SimpleAttributeSet newDivAttributeSet = new SimpleAttributeSet();
				// Fields sit 6 pixels below the header. They keep their old left position shifted
				// by LISTBOX_GAP.
				Rectangle fieldRect = new Rectangle(
					labelLeft + LISTBOX_GAP, h + 6, columnWidth, boxHeight);
			    newFieldAttributeSet.addAttribute("displayleft", Integer.toString(fieldRect.x));
			    newFieldAttributeSet.addAttribute("displaytop", Integer.toString(fieldRect.y));
			    newFieldAttributeSet.addAttribute("displaywidth", Integer.toString(fieldRect.width));
			    newFieldAttributeSet.addAttribute("displayheight", Integer.toString(fieldRect.height));
				newDivAttributeSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
				newDivAttributeSet.addAttribute("bounds", fieldRect);
				LayoutPanel.thePanel.parser.addComponent(this, divPanel3, newDivAttributeSet, true);
				LayoutPanel.thePanel.parser.addComponent(divPanel3, fieldComponent, newFieldAttributeSet, true);
            }
			grid.reinitialize();
            revalidate();
    	    // The target FIELDS is already in effect, so nothing further is needed.
    	    if (value == FIELDS)
    	        return;
		}
        style = value;
        // A hidden panel only records the new style, without building its children.
        if (! isVisible()) return;
		if (style == LIST) {
		    // An existing list box means LIST is already set up.
		    if (scroller != null)
		        return;
			// LIST shows no clones. The masters move to just above the navigation bar: with the
			// bar at 260 and the tallest master 20 high, to y 230.
			setCloneLists(0); 
			Iterator it = mastersToClones.keySet().iterator();
			int maxHeight = 0;
			while (it.hasNext()) {
			    JComponent comp = (JComponent) it.next();
				maxHeight =
					Math.max(
						maxHeight,
						((DivPanel) comp.getParent()).getAbsoluteBounds().height);
			}
			int navigationBarY = getSize().height;
			if (navigationBar != null) {
				DivPanel parent =
					(DivPanel) navigationBar.getParent();
				Rectangle bounds = parent.getAbsoluteBounds();
				navigationBarY = bounds.y;
			}
			int fieldY = navigationBarY - maxHeight - TABLE_INSET;
			it = mastersToClones.keySet().iterator();
			while (it.hasNext()) {
			    JComponent comp = (JComponent) it.next();
				DivPanel parent =
					(DivPanel) comp.getParent();
				NXJAttributeSet attributeSet =
					LayoutPanel.thePanel.getAttributes(comp);
				Rectangle rect = parent.getAbsoluteBounds();
				rect.y = fieldY;
				parent.setAbsoluteBounds(rect);
				attributeSet.addAttribute("displaytop", Integer.toString(fieldY));
			}
            SimpleAttributeSet divAttributeSet = new SimpleAttributeSet();
			SimpleAttributeSet scrollerAttributeSet = new SimpleAttributeSet();
			HTMLParser p = LayoutPanel.thePanel.parser;
			DivPanel divPanel = new DivPanel();
			// The list box is created through the parser as a DIV of kind "grid", with the list
			// font, and the result is used as a JScrollPane.
			String displayName = LayoutPanel.thePanel.getParentQualifier(this)
			    + LIST_PREFIX;
			divAttributeSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
			divAttributeSet.addAttribute(HTML.Attribute.SIZE, "2");
			divAttributeSet.addAttribute(HTML.Attribute.ID, displayName);
		    divAttributeSet.addAttribute(XAttribute.KIND, "grid");
		    divAttributeSet.addAttribute(XAttribute.KIND.toString(), "grid");
			StyleConstants.setFontFamily(divAttributeSet, LIST_FONT.getFamily());
			StyleConstants.setFontSize(divAttributeSet, LIST_FONT.getSize());
			scroller =
				(JScrollPane) p.createComponent(HTML.Tag.DIV, divAttributeSet, true);
			scroller.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrollerAttributeSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
			scrollerAttributeSet.addAttribute("bounds", new Rectangle());
			p.addComponent(this, divPanel, scrollerAttributeSet, true);
			p.addComponent(divPanel, scroller, divAttributeSet, true);
			if (grid != null)
				remove(grid);
		} else if (style == GRID || style == VIEW) {
			// Entering a grid style removes every child except the grid and the navigation bar's
			// div. The header is also dropped from the outline.
			if (grid != null)
				add(grid);
		    JComponent[] oldLabels = getSortedLabels();
		    JComponent[] masters = getSortedMasters();
			Component[] children = getComponents();
			for (int i = 0; i < children.length; ++ i) {
				Component child = children[i];
				if (child == grid
					|| (navigationBar != null
						&& child == navigationBar.getParent()))
					continue;
                if (header != null && child == header.getParent()) {
                    LayoutPanel.thePanel.deleteComponentFromOutline(header);
					removeComponent(header);
					continue;
				}
				remove(child);
			}
			// All FIELDS and LIST bookkeeping is cleared, since the grid owns the fields from here
			// on.
			scroller = null;
			namesToClones.clear();
			mastersToClones.clear();
			labels.clear();
			header = null;
			for (int i = 0; i < masters.length; ++ i) {
                JComponent master = masters[i];
                DivPanel panel = (DivPanel) master.getParent();
				NXJAttributeSet masterAttributeSet = LayoutPanel.thePanel.getAttributes(master);
				NXJAttributeSet masterAttributeSet2 = LayoutPanel.thePanel.getAttributes(master);
				String label;
				// Each master's column label is the text of the label in the same x order, or else
				// its headertitle.
				if (i < oldLabels.length) {
					Label labelComponent = (Label) oldLabels[i];
					label = labelComponent.getText();
				} else {
					label = (String) masterAttributeSet.getAttribute("headertitle");
				}
                grid.addComponent(panel, masterAttributeSet2, false, label);
                grid.componentAttributesChanged(master, masterAttributeSet);
                grid.componentAdded(master);
			}											
		} else {
			// Returning to FIELDS discards the list box and moves the masters up to sit gap pixels
			// below the labels or header.
			if (scroller != null) {
				removeComponent(scroller);
				scroller = null;
			}
			int y1 = 0;
			if (header == null) {
				for (Iterator it = labels.iterator(); it.hasNext();) {
				    JComponent comp = (JComponent) it.next();
					Rectangle r =
						((DivPanel) comp.getParent()).getAbsoluteBounds();
					y1 = Math.max(y1, r.y + r.height);
				}
			} else {
				Rectangle rect =
					((DivPanel) header.getParent()).getAbsoluteBounds();
				y1 = rect.y + rect.height;
			}
			int minMasterY = 5000;
			for (Iterator it = mastersToClones.keySet().iterator();
				it.hasNext();
			) {
			    JComponent comp = (JComponent) it.next();
				DivPanel divPanel =
					(DivPanel) comp.getParent();
				Rectangle masterRect = divPanel.getAbsoluteBounds();
				minMasterY = Math.min(minMasterY, masterRect.y);
			}
			// With the header ending at 20, masters at 60 and gap 2, the displacement is 38. It is
			// passed negated to the reshape.
			int displacement = minMasterY - y1 - gap;
			for (Iterator it = mastersToClones.keySet().iterator(); it.hasNext();) {
			    JComponent comp = (JComponent) it.next();
				DivPanel parent =
					(DivPanel) comp.getParent();
				Rectangle bounds = parent.getAbsoluteBounds();
                LayoutPanel.thePanel.contentPane.doReshapeUnconditional(
					comp,
					0,
					- displacement, 0, 0);
			}
			if (grid != null)
				remove(grid);
		}
    	// GRID and VIEW always show DEFAULT_BORDER. Other styles show the border stored by
    	// setBorder.
    	super.setBorder((style == GRID || style == VIEW) ? DEFAULT_BORDER : border);
		revalidate();
	}
	
	/**
	 * Records how many occurrences the area shows, each style computing it differently.
	 */
	void updateOccurrencesProperty() {
	    if (style == GRID || style == VIEW) {
        	grid.updateOccurrencesProperty();
        	return;
        }
		if (style == LIST) {
			JComponent dataRegion = PropertyTable.getDataRegion(this);
			int nItems = 0;
			NXJAttributeSet dataRegionAttributeSet = LayoutPanel.thePanel.getAttributes(dataRegion);
            NXJAttributeSet myAttributeSet = LayoutPanel.thePanel.getAttributes(this);
			// LIST uses the data region's FIND_COUNT when it parses to a non-zero number.
			// Otherwise it uses the rows that fit: 210 pixels at 14 per row gives 15.
			String findCountStr =
				(String) dataRegionAttributeSet.getAttribute(XAttribute.FIND_COUNT);
            try {
				nItems = Integer.parseInt(findCountStr);
            } catch (Exception e) {
            }
			int height = jtable.getHeight();
			// Before the table has been laid out its height is 0, so the list box div's height is
			// used.
			if (height == 0)
				height = ((DivPanel) scroller.getParent()).getAbsoluteBounds().height;
            int n = nItems == 0 ? height / jtable.getRowHeight() : nItems;
            myAttributeSet.addAttribute(XAttribute.OCCURRENCES, Integer.toString(n));
        } else
            LayoutPanel.thePanel.getAttributes(this).addAttribute(
			    XAttribute.OCCURRENCES, Integer.toString(nclones + 1));
	}
	
	/**
	 * A JTable with no header whose cells can never be edited.
	 */
	static class MyJTable extends JTable {
		public MyJTable() {
			setTableHeader(null);
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Renders every list cell with the panel's colours and font, then overrides them from the
	 * row's style class. Selection and focus are ignored, since false is passed for both.
	 */
	class MyTableCellRenderer extends DefaultTableCellRenderer {
	    public boolean xisOpaque() {
	        return true;
	    }

		public Component getTableCellRendererComponent(JTable table,
			Object o, boolean isSelected, boolean cellHasFocus, int row,
			int column) {
		    super.getTableCellRendererComponent(table, o, false, false, row, column);
			setForeground(RepeatingAreaPanel.this.getForeground());
			setBackground(RepeatingAreaPanel.this.getBackground());
			setFont(RepeatingAreaPanel.this.getFont());
			NXJAttributeSet attributeSet =
				LayoutPanel.thePanel.getAttributes(RepeatingAreaPanel.this);
			String className = getStyleNameForRow(row);
			if (className != null && className.length() != 0) {
				AttributeSet classAttributeSet =
					LayoutPanel.thePanel.getStyleAttributes(className, RepeatingAreaPanel.this);
				if (classAttributeSet != null) {
					Font f = getFont();
					Enumeration e = classAttributeSet.getAttributeNames();
					while (e.hasMoreElements()) {
						Object attrName = e.nextElement();
						String attr = attrName.toString();
						Object valueObj = classAttributeSet.getAttribute(attrName);
						String value = valueObj.toString();
						// Recognised properties are background-color, color, font-family,
						// font-weight (bold or italic) and font-size. A "pt" suffix is stripped,
						// so "10pt" becomes 10, and an unparsable size is ignored.
						if (attr.equals("background-color")) {
						    setBackground(ColorChooser.stringToColor(value));
						} else if (attr.equals("color")) {
						    setForeground(ColorChooser.stringToColor(value));
						} else if (attr.equals("font-family")) {
							f = new Font(value, f.getStyle(), f.getSize());
						} else if (attr.equals("font-weight")) {
							if (value.equals("bold"))
								f = f.deriveFont(Font.BOLD);
							if (value.equals("italic"))
								f = f.deriveFont(Font.ITALIC);
						} else if (attr.equals("font-size")) {
							if (value.endsWith("pt"))
								value = value.substring(0, value.length() - 2);
							int fontSize;
							try {
								fontSize = Integer.parseInt(value);
								f = new Font(f.getFamily(), f.getStyle(), fontSize);
							} catch (NumberFormatException e2) {
							}
						}
					}
					setFont(f);
				}
			}
			setBorder(null);
			setOpaque(true);
			return this;
		}
	}

    /**
     * Compares two components by the position of their DivPanels in the panel's child list; the
     * earlier one sorts first. Both must be in the same repeating area.
     */
    static class StackingOrderComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 == o2)
                return 0;
            JComponent j1 = (JComponent) o1;
            JComponent j2 = (JComponent) o2;
            DivPanel p1 = (DivPanel) j1.getParent();
			DivPanel p2 = (DivPanel) j2.getParent();
			RepeatingAreaPanel repeatingAreaPanel = (RepeatingAreaPanel) p1.getParent();
			Component[] components = repeatingAreaPanel.getComponents();
			for (int i = 0; i < components.length; ++ i) {
				if (components[i] == p1)
					return -1;
				if (components[i] == p2)
					return 1;
			}
			// When neither DivPanel is found the two compare as equal, after logging.
			UDebug.log("oops");
            return 0;
        }

        public boolean equals(Object o1, Object o2) {
            return compare(o1, o2) == 0;
        }
    }

	/**
	 * Compares only the x of each DivPanel's absolute bounds, so components in the same column
	 * compare as equal.
	 */
	static class PositionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            JComponent j1 = (JComponent) o1;
            JComponent j2 = (JComponent) o2;
            DivPanel p1 = (DivPanel) j1.getParent();
			DivPanel p2 = (DivPanel) j2.getParent();
			Rectangle r1 = p1.getAbsoluteBounds();
			Rectangle r2 = p2.getAbsoluteBounds();
			return r1.x - r2.x;
        }

        public boolean equals(Object o1, Object o2) {
            return compare(o1, o2) == 0;
        }
    }

}
