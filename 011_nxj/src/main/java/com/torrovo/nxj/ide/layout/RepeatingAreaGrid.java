/*
 * Shows a repeating area in the layout designer as a Swing JTable, with one column per designer
 * component and rows of placeholder text, and writes the HTML, script or applet markup that builds
 * the grid at runtime. The shared state is `columns`, a list of ColumnDescriptor indexed by
 * table-model column, while the TableColumnModel holds view order, so most methods map a view
 * index to a model index and then to a descriptor. Adding or removing a component rebuilds the
 * table model through setTableModel, which replaces `columns`; until the first component arrives,
 * a one-column dummy model is shown and `hasDummyColumn` is set. Column drags, moves and header
 * renames are written back into attribute sets through LayoutPanel.thePanel. Cell "editing" is
 * selection state kept in editRow and editColumns, which the renderer paints with a red border.
 * The generator methods read those attribute sets, walking the columns in view order, except the
 * applet markup, which walks them in model order.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.applets.ViewApplet;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.UJPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Listens to its own header, header editor and column model. The mouse, focus, key, document and
 * column-model callbacks keep the designer attributes in step with what the user does to the
 * table.
 */
class RepeatingAreaGrid extends JPanel
		implements MouseListener, FocusListener, KeyListener, DocumentListener, TableColumnModelListener,
		InternalJavaScriptObject, PropertyChangeListener {
	/**
	 * One descriptor per table-model column. `comp` always holds the DivPanel wrapping the
	 * designer component, since every use casts it to DivPanel; `name` is the unlocalized header
	 * title.
	 */
	class ColumnDescriptor {
		JComponent comp;
		String name;
		/**
		 * Left pixel offset of the column. addComponent refreshes it from the header only while
		 * the grid is showing, and removeComponent recomputes it after a deletion; the applet
		 * markup emits it as is.
		 */
		int xpos;
		int width;
		/**
		 * Set by componentAdded for button, link, image, label and HTML text-pane renderers.
		 */
		boolean isTrim;
		/**
		 * Prototype component that paints this column's cells. It stays null until componentAdded
		 * creates it, and calculateRowHeight skips columns where it is still null.
		 */
		JComponent renderer;
		TableColumn column;
	}

	private MyTable table = new MyTable();
	private JTableHeader header;
	private JScrollPane scroller;
	private JViewport viewport;
	/**
	 * Created only when the header style class names a background image. doLayout places it at the
	 * top right, above the vertical scrollbar, so the header image seems to run the full width.
	 */
	private JLabel tile;
	private ImageIcon headerIcon;
	private Font headerFont;
	/**
	 * Preferred width of a vertical scrollbar, recorded only when the tile exists and 0 otherwise;
	 * resizeToFit adds it to the table width.
	 */
	private int tileWidth;
	private DefaultTableModel model;
	private DefaultTableColumnModel columnModel;
	/**
	 * Number of placeholder rows in the model; calculateNRows caps it at the number of rows that
	 * fit on the screen.
	 */
	private int nrows;
	private MyTableCellRenderer renderer = new MyTableCellRenderer();
	/**
	 * Text field laid over one header cell for in-place renaming; it stays hidden except while
	 * editHeaderCol is set.
	 */
	private JTextField headerEditor = new JTextField();
	/**
	 * Indexed by model column, never by view column. setTableModel replaces the whole list, so
	 * code must not keep a reference to the old list across a rebuild.
	 */
	private ArrayList columns = new ArrayList();
	/**
	 * Row of the selected cells, or -1 when nothing is selected; every selected column shares this
	 * one row.
	 */
	private int editRow = -1;
	/**
	 * Model column indexes, boxed as Integer, that are selected in editRow; the renderer tests
	 * membership for each cell it paints.
	 */
	private HashSet editColumns = new HashSet();
	private boolean hasDummyColumn;

	/**
	 * Set on the first margin change of a header drag when auto-resize is off; mouseReleased
	 * clears it and calls resizeToFit so the containers widen once per drag.
	 */
	private boolean columnResized;
	/**
	 * Armed on each header mouse press and cleared after the first resize event, so a whole drag
	 * records one undo step.
	 */
	private boolean logBeforeResize;
	/**
	 * View position where the next addComponent inserts its column in place of the one being
	 * replaced; -1 means no replacement is pending.
	 */
	private int changeToColumn = -1;
	private UJPopupMenu popup;
	private int popupRow, popupCol, popupX, popupY;
	/**
	 * View index of the header being renamed, or -1. stopEditingHeader resets it only after
	 * resizeHeaderEditColumn has used it.
	 */
	private int editHeaderCol = -1;
	private static final String SELECT_REPEATING_AREA_ACTION = IDEMsg.getMessage("SelectRepeatingArea");
	private static final String GRID_HEADER_CLASS = "GRID_HEADER";
	/**
	 * Entries in popup order; each null becomes a separator and CHANGE_FIELD_ACTION becomes a
	 * submenu built from changeCommands.
	 */
	private static String[] commands = {IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
			IDE.SELECT_CELL_ACTION, SELECT_REPEATING_AREA_ACTION, null, IDE.INSERT_COMPONENT_ACTION, null,
			IDE.CHANGE_FIELD_ACTION};
	/**
	 * Compared with indexOf results to mean "not found".
	 */
	private static final int NONE = -1;
	private static final int PADDING = -1;
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	/**
	 * Cell-type codes, written as the second argument of each generated column constructor; which
	 * branch of getInitializationCall runs picks the code.
	 */
	private static final String GRID_LABEL = "0";
	private static final String GRID_TEXTFIELD = "1";
	private static final String GRID_CHECKBOX = "2";
	private static final String GRID_COMBO = "3";
	private static final String GRID_LINK = "4";
	private static final String GRID_IMAGE = "5";
	private static final String GRID_IMAGE_BUTTON = "6";
	private static final String GRID_BUTTON = "7";
	private static final String GRID_EDITABLE_COMBO = "8";
	private static final String GRID_DATE_PICKER = "9";
	private static final String GRID_TEXTAREA = "10";
	private static final String GRID_PASSWORD = "11";
	/**
	 * Data-type codes, written as the third constructor argument. They share values with the
	 * cell-type codes, so the argument position alone tells them apart.
	 */
	private static final String GRID_INT = "0";
	private static final String GRID_STRING = "1";
	private static final String GRID_DATE = "2";
	private static final String GRID_FLOAT = "3";
	private static final String GRID_AMOUNT = "4";
	private static final int ESCAPE_KEY = 27;
	private static final int ENTER_KEY = 10;
	/**
	 * Row colors used when the panel defines no row class or that class sets no color; even rows
	 * get the first, odd rows the second.
	 */
	private static final Color DEFAULT_ROW_COLOR = new Color(230, 235, 239);
	private static final Color DEFAULT_ALTERNATE_ROW_COLOR = new Color(148, 170, 189);
	/**
	 * Separator between fields and between records in the applet's columns and values parameters.
	 */
	private static final String APPLET_DELIMITER = "&pi;";
	private static String COMPONENTS_DIR;
	private static final String JS_FILE = "NXJGrid.js";
	private static final String GRID_CLASS = "NXJGrid";
	private static final String MONTHS = "January,February,March,April,May,June,July,August,September,October,November,December";
	private static final String DAYS = "S,M,T,W,T,F,S";
	static final String GRID_SUFFIX = "FXGRID";
	static {
		String home = System.getProperty("unify.maint");
		if (home == null)
			COMPONENTS_DIR = System.getProperty("unify.home").replace('\\', '/') + "/web-app/unify";
		else
			COMPONENTS_DIR = home.replace('\\', '/') + "/sierra/web-app/unify";
	}
	private static final String[] changeCommands = {IDE.CHANGE_TO_CHECKBOX_ACTION, IDE.CHANGE_TO_DATEPICKER_ACTION,
			IDE.CHANGE_TO_DROPDOWN_ACTION, IDE.CHANGE_TO_TEXTFIELD_ACTION};
	private static final boolean TRACE_PROPERTIES = false;

	/**
	 * Assumes the header, scroller and viewport exist before the listener overrides run, so this
	 * order of steps matters.
	 */
	RepeatingAreaGrid() {
		super();

		model = new DefaultTableModel(new String[0], 0);
		header = table.getTableHeader();
		// The horizontal scrollbar is never shown because column widths, not scrolling, set the
		// grid width.
		scroller = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		viewport = scroller.getViewport();

		String imageURL = getBackgroundImageFromStyleSheet();
		if (imageURL != null) {
			this.headerIcon = LayoutPanel.getIcon(imageURL);

			tile = new JLabel();
			tile.setIcon(this.headerIcon);
			// A scrollbar is created only to measure its preferred width, which sizes the tile.
			tileWidth = new JScrollBar(SwingConstants.VERTICAL).getPreferredSize().width;
			add(tile);
		}

		// Swing paints components added earlier on top, so the header editor, and the tile before
		// it, sit above the scroller.
		add(headerEditor);
		add(scroller);
		headerFont = getFontFromStyleSheet(GRID_HEADER_CLASS);
		String borderColor = (String) getAttributeFromStyleSheet("REPEATING_AREA", "border-color");
		if (borderColor != null)
			table.setGridColor(ColorChooser.stringToColor(borderColor));

		table.setModel(model);
		if (IDEPreferences.autoResizeColumns)
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		else
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Header clicks start renames, and presses and releases bracket column-resize drags.
		header.addMouseListener(this);
		header.setDefaultRenderer(new MyHeaderRenderer());
		headerEditor.setVisible(false);
		headerEditor.setHorizontalAlignment(SwingConstants.LEFT);
		headerEditor.addFocusListener(this);
		headerEditor.addKeyListener(this);
		// Document changes widen the column as the header text grows.
		headerEditor.getDocument().addDocumentListener(this);

		columnModel = (DefaultTableColumnModel) table.getColumnModel();
		columnModel.addColumnModelListener(this);
		// Starting row count from screen height; addDummyColumn recomputes it at once from the
		// field height.
		nrows = Toolkit.getDefaultToolkit().getScreenSize().height / table.getRowHeight();
		addDummyColumn();
		// With no layout manager, doLayout places the tile and scroller by hand.
		setLayout(null);
	}

	/**
	 * Builds the context menu once; later calls return at once while `popup` is non-null, and
	 * removeFocusListener discards it so it can be rebuilt.
	 */
	void setPopup() {
		if (popup != null)
			return;
		popup = new UJPopupMenu();
		HashMap actions = IDEActions.getActions();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i] == null)
				popup.addSeparator();
			else if (commands[i].equals(IDE.SELECT_CELL_ACTION))
				popup.add(new SelectCellAction());
			else if (commands[i].equals(SELECT_REPEATING_AREA_ACTION))
				popup.add(new SelectRepeatingAreaAction());
			else if (commands[i].equals(IDE.CHANGE_FIELD_ACTION)) {
				JMenu changeMenu = new JMenu(IDE.CHANGE_FIELD_ACTION);
				for (int j = 0; j < changeCommands.length; j++)
					changeMenu.add((AbstractAction) actions.get(changeCommands[j]));
				popup.add(changeMenu);
			} else {
				AbstractAction action = (AbstractAction) actions.get(commands[i]);
				popup.add(action);
			}

		}
	}

	/**
	 * Names the new column one past the highest numeric suffix of existing "Column" names. With
	 * Column1, Column4 and ColumnX, the suffix X fails to parse and is logged, so the result is
	 * Column5; with no matching names it is Column1.
	 */
	void addComponent(JComponent comp, NXJAttributeSet attrs, boolean updateColumns) {
		int max = 0;
		String prefix = "Column";
		int len = prefix.length();

		int ncols = columns.size();
		for (int i = 0; i < ncols; i++) {
			ColumnDescriptor x = (ColumnDescriptor) columns.get(i);
			if (x.name.startsWith(prefix) && x.name.length() > len) {
				String substr = x.name.substring(len);
				try {
					int n = Integer.parseInt(substr);
					max = Math.max(max, n);
				} catch (NumberFormatException e) {
					UDebug.log("bad " + substr);
				}
			}
		}
		addComponent(comp, attrs, updateColumns, prefix + (max + 1));
	}

	/**
	 * Inserts a column for `comp`, either where componentWillChange asked, at the drop position,
	 * or at the end. It then rebuilds the model and, when columns are updated and auto-resize is
	 * off, widens every enclosing container by the new width.
	 */
	void addComponent(JComponent comp, NXJAttributeSet attrs, boolean updateColumns, String name) {
		// Selection and header editing use column indexes that the model rebuild below
		// invalidates, so both end first.
		stopEditingCells();
		stopEditingHeader();
		// The real component stays hidden as a child of this panel; the table only paints its look
		// through the renderer.
		comp.setVisible(false);
		add(comp);

		// The first real column replaces the placeholder model with an empty one, so the dummy
		// column is not carried into newcols.
		if (hasDummyColumn) {
			model = new DefaultTableModel(new String[0], 0);
			table.setModel(model);
			DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();
			hasDummyColumn = false;
		}
		int ncolumns;
		ArrayList newcols = new ArrayList();
		// Collects descriptors in current view order, so any drag-reordering the user did becomes
		// the model order of the rebuilt table.
		ncolumns = columnModel.getColumnCount();
		for (int i = 0; i < ncolumns; i++) {
			int mcol = columnModel.getColumn(i).getModelIndex();
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
			if (isShowing())
				x.xpos = header.getHeaderRect(i).x;
			newcols.add(x);
		}

		Rectangle r = (Rectangle) attrs.getAttribute("bounds");
		ColumnDescriptor x = new ColumnDescriptor();
		x.comp = comp;
		x.name = name;
		r.y = 0;
		x.xpos = r.x;
		x.width = r.width;
		Grabber g = (Grabber) comp;
		boolean added = false;

		// A pending replacement goes back into the replaced column's view slot and clears the
		// request, so it is used once.
		if (changeToColumn != -1) {
			newcols.add(changeToColumn, x);
			changeToColumn = -1;
			added = true;
		} else if (updateColumns) {
			for (int i = 1; i < ncolumns; i++) {
				ColumnDescriptor otherColumn = (ColumnDescriptor) newcols.get(i);
				if (r.x < otherColumn.xpos) {
					newcols.add(i, x);
					added = true;
					break;
				}
			}
		}
		if (!added)
			newcols.add(x);
		// When loading rather than editing, `changeOnReplace` is true, so stored widths are forced
		// onto the columns even under auto-resize.
		setTableModel(newcols, !updateColumns);

		// With fixed-width columns the grid grows by the new column's width. A 300-pixel panel
		// gaining an 80-pixel column becomes 380, and the same amount is added to the container
		// bounds and the panel fieldwidth.
		if (updateColumns && !IDEPreferences.autoResizeColumns) {
			RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
			Dimension panelSize = panel.getSize();
			int oldsize = panelSize.width;
			panelSize.width = panelSize.width + x.width;
			Grabber dp = (Grabber) panel.getParent();
			NXJAttributeSet panelAttrs = LayoutPanel.thePanel.getAttributes(dp);
			if (panelAttrs != null) {
				Rectangle bounds = (Rectangle) panelAttrs.getAttribute("bounds");
				if (bounds != null)
					bounds.width = bounds.width + x.width;
			}
			panelAttrs = LayoutPanel.thePanel.getAttributes(panel);
			panelAttrs.addAttribute("fieldwidth", Integer.toString(panelSize.width));
			JComponent useHome = PropertyTable.getDataRegion(this);
			if (useHome != null) {
				attrs = LayoutPanel.thePanel.getAttributes(useHome);
				String size = (String) attrs.getAttribute("displaywidth");
				// The data region's displaywidth follows only when it was a plain number equal to
				// the old panel width; percentages and other values are left alone.
				if (size != null && size.indexOf('%') == NONE && Integer.parseInt(size) == oldsize) {
					attrs.addAttribute("displaywidth", Integer.toString(panelSize.width));
					Grabber dtp = (Grabber) useHome.getParent();
					if (dtp != null) {
						r = (Rectangle) LayoutPanel.thePanel.getAttributes(dtp).getAttribute("bounds");
						r.width = r.width + x.width;
					}
				}
			}
		}
	}

	/**
	 * Shows a single blank column while the grid has no components. `columns` is empty then, so
	 * the renderer takes its out-of-range branch and paints only alternating row colors.
	 */
	private void addDummyColumn() {
		calculateNRows(true);
		Object data[][];
		String[] headings;
		// The row array holds 1000 entries, but only the first nrows get a blank cell.
		data = new Object[1000][];
		headings = new String[] {" "};
		for (int i = 0; i < nrows; i++)
			data[i] = new String[] {" "};
		DefaultTableModel dummy = new DefaultTableModel(data, headings);
		table.setModel(dummy);
		model = dummy;
		columnModel.getColumn(0).setCellRenderer(renderer);
		hasDummyColumn = true;
	}

	/**
	 * Also registers the listener on the table, viewport and header, so focus inside any part of
	 * the grid reaches the designer. The fields are assigned in the constructor, and the null
	 * checks cover calls made before then.
	 */
	public void addFocusListener(FocusListener listener) {
		super.addFocusListener(listener);
		if (table != null)
			table.addFocusListener(listener);
		if (viewport != null)
			viewport.addFocusListener(listener);
		if (header != null)
			header.addFocusListener(listener);
		// Registering a focus listener is also where the context menu gets built.
		setPopup();
	}

	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);

		if (table != null)
			table.addMouseListener(listener);
		if (viewport != null)
			viewport.addMouseListener(listener);
		if (header != null)
			header.addMouseListener(listener);
	}

	public void addMouseMotionListener(MouseMotionListener listener) {
		super.addMouseMotionListener(listener);
		if (table != null)
			table.addMouseMotionListener(listener);
		if (header != null)
			header.addMouseMotionListener(listener);
		if (viewport != null)
			viewport.addMouseMotionListener(listener);
	}

	/**
	 * Joins CSS declarations: the first gets a leading space and later ones a "; " separator.
	 * Adding "text-align: left" and then "font-weight: bold" yields " text-align: left;
	 * font-weight: bold".
	 */
	static void addStyleToBuffer(StringBuilder buf, String str, boolean needSemicolon) {
		if (needSemicolon) {
			buf.append(";");
			buf.append(" ");
		} else
			buf.append(" ");
		buf.append(str);
	}

	/**
	 * Rows needed to fill the height plus one partial row, capped by screen rows. A row height of
	 * 16 with fieldheight "100" gives 100/16+1 = 7.
	 */
	private void calculateNRows(boolean useFieldHeight) {
		int max = Toolkit.getDefaultToolkit().getScreenSize().height / table.getRowHeight();
		int h = getHeight();
		if (useFieldHeight) {
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes((JComponent) getParent());
			String v = (String) attrs.getAttribute("fieldheight");
			// A missing or non-numeric fieldheight throws, which is swallowed, and the current
			// component height is kept.
			try {
				h = Integer.parseInt(v);
			} catch (Throwable t) {
			}
		}
		nrows = Math.min(max, h / table.getRowHeight() + 1);
	}

	/**
	 * Sets the table row height to the tallest sample cell over all columns that have a renderer,
	 * with a floor of 16 pixels. The dummy model is left untouched.
	 */
	void calculateRowHeight() {
		if (hasDummyColumn)
			return;

		int h = 16;
		int n = columns.size();
		for (int i = 0; i < n; i++) {
			ColumnDescriptor x = (ColumnDescriptor) columns.get(i);
			if (x.renderer == null)
				continue;
			JComponent comp = ((DivPanel) x.comp).getComponent();
			int nextH = renderer.getPreferredHeight(table, i);
			// Combo boxes and date pickers need at least 22 pixels whatever their renderer
			// reports.
			if (comp instanceof JComboBox || comp instanceof DatePicker)
				nextH = Math.max(nextH, 22);
			h = Math.max(h, nextH);
		}
		table.setRowHeight(h);
	}

	/**
	 * Hides the editor without writing its text back, unlike stopEditingHeader, so Escape discards
	 * the typed name.
	 */
	private void cancelEditingHeader() {
		if (editHeaderCol != -1) {
			editHeaderCol = -1;
			headerEditor.setVisible(false);
		}
	}

	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Rebuilds the model from the current descriptors with their stored widths. For an instance or
	 * inherited subcomponent the header is then locked against reordering and resizing.
	 */
	void cleanupRepeatingAreaForInstance() {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();

		setTableModel(columns, true);
		if (LayoutPanel.thePanel.isInstance(panel) || LayoutPanel.thePanel.isInheritedSubcomponent(panel)) {
			header.setReorderingAllowed(false);
			header.setResizingAllowed(false);
		}

	}

	public void columnAdded(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	/**
	 * A drag-reorder changes the column order written into LIST_COLUMNS, so it is rebuilt and the
	 * page is marked modified.
	 */
	public void columnMoved(TableColumnModelEvent e) {
		LayoutPanel.thePanel.setModified();
		updateListColumns();
	}

	/**
	 * Copies every header rectangle back into the DivPanel bounds and the component's fieldleft
	 * and fieldwidth attributes. Margin changes from sizeColumnsToFit are ignored.
	 */
	public void columnMarginChanged(ChangeEvent e) {
		if (table.sizingColumnsToFit)
			return;
		TableColumn column = header.getResizingColumn();
		// Only the first event of a visible header drag records the pre-resize shape for undo, and
		// only fixed-width mode flags the drag for resizeToFit.
		if (isShowing() && column != null && logBeforeResize) {
			int mcol = column.getModelIndex();
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
			JComponent comp = ((DivPanel) x.comp).getComponent();

			LayoutPanel.thePanel.undoLog.reshapeField(comp);
			logBeforeResize = false;
			if (!IDEPreferences.autoResizeColumns)
				columnResized = true;
		}

		int n = columnModel.getColumnCount();
		for (int i = 0; i < n; i++) {
			int index = columnModel.getColumn(i).getModelIndex();
			// Skips view columns that have no descriptor, such as the dummy column.
			if (index >= columns.size())
				continue;
			ColumnDescriptor x = (ColumnDescriptor) columns.get(index);
			Rectangle r = header.getHeaderRect(i);
			DivPanel dp = (DivPanel) x.comp;
			JComponent comp = dp.getComponent();
			NXJAttributeSet attrs;
			Rectangle bounds = (Rectangle) LayoutPanel.thePanel.getAttributes(dp).getAttribute("bounds");
			if (bounds != null) {
				bounds.x = r.x;
				bounds.width = r.width;
			}
			if (comp != null) {
				attrs = LayoutPanel.thePanel.getAttributes(comp);
				attrs.addAttribute("fieldleft", Integer.toString(r.x));
				attrs.addAttribute("fieldwidth", Integer.toString(r.width));
			}
		}
		// Changes caused by the table's own layout pass do not mark the page modified.
		if (!table.layoutInProgress)
			LayoutPanel.thePanel.setModified();
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	/**
	 * Finds the column whose DivPanel holds `comp`, records the column name as its headertitle,
	 * and creates the per-column renderer prototype. It then updates row height and the
	 * list-columns attribute.
	 */
	void componentAdded(JComponent comp) {
		DivPanel panel = (DivPanel) comp.getParent();
		panel.getNormalBounds();

		int i = 0;
		int n = columns.size();
		for (i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			ColumnDescriptor x = (ColumnDescriptor) columns.get(i);
			if (x.comp != panel)
				continue;
			LayoutPanel.thePanel.getAttributes(comp).addAttribute("headertitle", x.name);
			try {
				Class w = comp.getClass();
				// Scroll panes, except SizeableList, render through an HTML text pane rather than
				// a copy of themselves.
				if (comp instanceof JScrollPane && !(comp instanceof SizeableList)) {
					Class v = ((JScrollPane) comp).getViewport().getView().getClass();
					StyledEditorKit b = new HTMLEditorKit();
					Document doc = b.createDefaultDocument();
					JTextPane pane = new JTextPane();
					pane.setEditorKit(b);
					pane.setDocument(doc);
					x.renderer = pane;
					x.isTrim = true;
				} else {
					// Other components get a fresh instance of their own class, which needs a
					// public no-argument constructor; any failure is logged and the renderer stays
					// null.
					x.renderer = (JComponent) w.newInstance();
					x.isTrim = (x.renderer instanceof JButton || x.renderer instanceof HTMLLink
							|| x.renderer instanceof ImageObject || x.renderer instanceof Label);
				}
			} catch (Exception e) {
				UDebug.log(e);
			}
			break;
		}
		calculateRowHeight();
		updateListColumns();
	}

	/**
	 * Writes LIST_COLUMNS as "id" + x + ":" + width for each column in view order, joined by ";",
	 * with x the running sum of widths. Two columns a and b of widths 100 and 50 give
	 * "a0:100;b100:50".
	 */
	void updateListColumns() {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		NXJAttributeSet panelAttrs = LayoutPanel.thePanel.getAttributes(panel);

		// An instance or inherited panel whose inherited repeat style is grid or view gets no
		// LIST_COLUMNS at all.
		if (LayoutPanel.thePanel.isInstance(panel) || LayoutPanel.thePanel.isInheritedSubcomponent(panel)) {
			String style = (String) panelAttrs.getInheritedAttributes().getAttribute(XAttribute.REPEAT_STYLE);
			if ("grid".equalsIgnoreCase(style) || "view".equalsIgnoreCase(style)) {
				panelAttrs.removeAttribute(XAttribute.LIST_COLUMNS);
				return;
			}
		}

		StringBuilder value = new StringBuilder();
		int xpos = 0;
		int n = columns.size();
		for (int i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			int mcol = column.getModelIndex();
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
			DivPanel div = ((DivPanel) x.comp);
			JComponent comp = div.getComponent();
			// A column without a component is skipped and does not advance the running x.
			if (comp == null)
				continue;
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
			String varname = (String) attrs.getAttribute(HTMLParser.getAttributeForKey(attrs.getAttribute(StyleConstants.NameAttribute)));
			String id = LayoutPanel.buildRuntimeId(varname);

			if (value.length() != 0)
				value.append(";");
			value.append(id);
			value.append(xpos);
			value.append(":");
			value.append(x.width);
			xpos += x.width;
		}
		panelAttrs.addAttribute(XAttribute.LIST_COLUMNS, value.toString());
	}

	/**
	 * Syncs the column name and header with a changed headertitle, then recomputes the row height
	 * and repaints, since style changes can alter cell height.
	 */
	void componentAttributesChanged(JComponent source, NXJAttributeSet attrs) {
		DivPanel pcomp = (DivPanel) source.getParent();
		int col = columnModel.getColumnIndex(pcomp);
		TableColumn column = columnModel.getColumn(col);

		int mcol = column.getModelIndex();
		ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);

		String name = (String) attrs.getAttribute("headertitle");
		// only an explicitly set title replaces the column name
		if (name != null && !name.equals(x.name) && attrs.isDefined("headertitle")) {
			x.name = name;
			column.setHeaderValue((String) TagManager.getLocalizedAttributeValue(null, "headertitle", name));
		}

		calculateRowHeight();
		repaint();
	}

	/**
	 * Drops only this column from the selection and does not reselect the panel, unlike a
	 * Ctrl-click on the last selected column.
	 */
	void componentDeselected(JComponent comp) {
		JComponent pcomp = (JComponent) comp.getParent();
		int col = columnModel.getColumnIndex(pcomp);
		TableColumn column = columnModel.getColumn(col);
		int mcol = column.getModelIndex();

		stopEditingCell(mcol, false);
	}

	/**
	 * Sets the column width from the DivPanel's absolute bounds, and does nothing when those
	 * bounds are null.
	 */
	void componentReshaped(JComponent source) {
		int col = columnModel.getColumnIndex(source.getParent());
		TableColumn column = columnModel.getColumn(col);
		int width = source.getWidth();

		Rectangle r = ((DivPanel) source.getParent()).getAbsoluteBounds();
		if (r == null)
			return;
		width = r.width;

		column.setWidth(r.width);
		column.setPreferredWidth(width);
	}

	/**
	 * Reflects a designer selection into the grid by marking row 0 of the column. `select` is
	 * false so the designer is not notified back, and an already marked column is left as is.
	 */
	void componentSelected(JComponent comp) {
		JComponent pcomp = (JComponent) comp.getParent();
		int col = columnModel.getColumnIndex(pcomp);
		TableColumn column = columnModel.getColumn(col);
		int mcol = column.getModelIndex();

		if (editColumns.contains(new Integer(mcol)))
			return;

		startEditingCell(0, mcol, 0, false);
	}

	void componentWillChange(int mcol) {
		changeToColumn = mcol;
	}

	/**
	 * Stores a view index; addComponent uses it as an insert position in view-ordered newcols.
	 */
	void componentWillChange(JComponent comp) {
		DivPanel pcomp = (DivPanel) comp.getParent();
		changeToColumn = columnModel.getColumnIndex(pcomp);
	}

	/**
	 * Refreshes the occurrences attribute on every layout pass, then places the tile over the
	 * right end of the header, 2 pixels in, and fits the scroller to the insets.
	 */
	public void doLayout() {
		Dimension d = getSize();
		Insets insets = getInsets();
		RepeatingAreaPanel repPanel = (RepeatingAreaPanel) getParent();
		LayoutPanel.thePanel.getAttributes(repPanel);

		// set the occurrences property
		updateOccurrencesProperty();

		if (tile != null) {
			Dimension sz = header.getPreferredSize();

			tile.setBounds(d.width - tileWidth - 2, 0, tileWidth, sz.height);
		}
		scroller.setBounds(insets.left, insets.top, d.width - insets.left - insets.right, d.height - insets.top
				- insets.bottom);
	}

	public void dumpCols(String msg) {
		UDebug.log(msg);
		int ncols = columns.size();
		for (int i = 0; i < ncols; i++) {
			ColumnDescriptor x = (ColumnDescriptor) columns.get(i);
			Rectangle r = header.getHeaderRect(i);
			UDebug.log("\t" + i + ".\t" + x.name + " x = " + x.xpos + " hdr x = " + r.x);
		}
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving the header editor commits its text, just as Enter does.
	 */
	public void focusLost(FocusEvent e) {
		stopEditingHeader();
	}

	/**
	 * Scans every attribute of the named style class and compares names as strings. It returns the
	 * value's string form, or null when the class is unknown or lacks the attribute.
	 */
	private Object getAttributeFromStyleSheet(String classname, String attributename) {
		AttributeSet set = LayoutPanel.thePanel.getStyleAttributes(classname, this);
		if (set == null)
			return null;

		Enumeration names = set.getAttributeNames();
		while (names.hasMoreElements()) {
			Object nameObject = names.nextElement();
			String attrName = nameObject.toString();
			String attrValue = set.getAttribute(nameObject).toString();
			if (attrName.equals(attributename))
				return attrValue;
		}
		return null;
	}

	/**
	 * Strips a url(...) wrapper: "url(img/h.gif)" gives "img/h.gif", "none" gives null, and any
	 * other value is returned unchanged.
	 */
	private String getBackgroundImageFromStyleSheet() {
		String imageURL = (String) getAttributeFromStyleSheet(GRID_HEADER_CLASS, "background-image");
		if (imageURL == null)
			return null;

		int lparenIndex = imageURL.indexOf((int) '(');
		int rparenIndex = imageURL.indexOf((int) ')');

		if (lparenIndex != -1 && rparenIndex != -1 && lparenIndex < rparenIndex) {
			imageURL = imageURL.substring(lparenIndex + 1, rparenIndex);
		} else if (imageURL.equalsIgnoreCase("none")) {
			return null;
		}
		return imageURL;
	}

	private String getBackgroundColorFromStyleSheet(String classname) {
		return (String) getAttributeFromStyleSheet(classname, "background-color");
	}

	int getColumnForComponent(JComponent comp) {
		DivPanel pcomp = (DivPanel) comp.getParent();
		return columnModel.getColumnIndex(pcomp);
	}

	/**
	 * Starts from this component's font and overrides family, size, bold and italic from the style
	 * class.
	 */
	private Font getFontFromStyleSheet(String classname) {
		Font fontDefault = getFont();
		int fontSize = fontDefault.getSize();
		int fontStyle = fontDefault.getStyle();
		String fontFamily = (String) getAttributeFromStyleSheet(classname, "font-family");
		String fontWeight = (String) getAttributeFromStyleSheet(classname, "font-weight");
		String fontSizeStr = (String) getAttributeFromStyleSheet(classname, "font-size");
		String fontStyleStr = (String) getAttributeFromStyleSheet(classname, "font-style");

		if (fontFamily == null)
			fontFamily = fontDefault.getFamily();

		// Only a bare integer size parses; "12px" or "12pt" throws and the default size is kept.
		if (fontSizeStr != null) {
			try {
				fontSize = Integer.parseInt(fontSizeStr);
			} catch (NumberFormatException e) {
				// ignore parse error - already initialized default size
			}
		}

		if ("bold".equals(fontWeight)) {
			fontStyle |= Font.BOLD;
		}
		if ("oblique".equals(fontStyleStr) || "italic".equals(fontStyleStr)) {
			fontStyle |= Font.ITALIC;
		}

		return new Font(fontFamily, fontStyle, fontSize);
	}

	/**
	 * Formats a font as family, "-", optional "italic " and "bold", "-", size; for example
	 * "Dialog-italic bold-12". This is the form sent to the applet.
	 */
	private String getFontStringFromStyleSheet(String classname) {
		Font font = getFontFromStyleSheet(classname);

		if (font == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(font.getFamily());
		sb.append("-");

		if (font.isItalic()) {
			sb.append("italic ");
		}
		if (font.isBold()) {
			sb.append("bold");
		}

		sb.append("-");
		sb.append(font.getSize());

		return sb.toString();
	}

	private String getForegroundColorFromStyleSheet(String classname) {
		return (String) getAttributeFromStyleSheet(classname, "color");
	}

	/**
	 * Returns the script tags for the combo, grid and date-picker scripts, in that order. Preview
	 * points at local file URLs, and runtime at a JSP expression the server expands; panel style 3
	 * gets none.
	 */
	public String getIncludes(boolean forPreview) {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		if (panel.getStyle() == 3)
			return "";
		String serverComponents = "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify";
		String combo = forPreview ? "file:///" + COMPONENTS_DIR + "/NXJCombo.js" : serverComponents + "/NXJCombo.js";
		String grid = forPreview ? "file:///" + COMPONENTS_DIR + "/" + JS_FILE : serverComponents + "/" + JS_FILE;
		String datePicker = forPreview ? "file:///" + COMPONENTS_DIR + "/NXJDatePicker.js" : serverComponents
				+ "/NXJDatePicker.js";
		return "<script language=\"javascript\" src=\"" + combo + "\"> </script>\n"
				+ "<script language=\"javascript\" src=\"" + grid + "\"> </script>\n"
				+ "<script language=\"javascript\" src=\"" + datePicker + "\"> </script>\n";
	}

	/*
	 * Builds the script that defines the grid columns and creates the client
	 * side grid control.
	 */
	public String getInitializationCall(boolean includePath) {
		// Panel style 3 uses the applet markup instead and gets no initialization script.
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		if (panel.getStyle() == 3)
			return "";
		String directory = "file:///" + COMPONENTS_DIR;
		String staticContentURL = getStaticContentURL();
		String days = LayoutPanel.thePanel.localized ? TagManager.getLocalizedString("_NXJDays", "") : "";
		String months = LayoutPanel.thePanel.localized ? TagManager.getLocalizedString("_NXJMonths", "") : "";

		// build the variable name to hold the grid control column definitions
		NXJAttributeSet panelAttrs = LayoutPanel.thePanel.getAttributes(panel);
		String id = LayoutPanel.buildRuntimeId(((String) panelAttrs.getAttribute(HTML.Attribute.ID)));
		// Turns the panel's runtime id into a script variable name by mapping '.' and ':' to '_':
		// "f:g.x" becomes "f_g_x_FXColumns".
		String definitionVarName = id.replace('.', '_').replace(':', '_') + "_FXColumns";
		StringBuilder definitionBuf = new StringBuilder();
		definitionBuf.append("\n\nvar ");
		definitionBuf.append(definitionVarName);
		definitionBuf.append(" = ");
		definitionBuf.append("[");
		StringBuilder dataSetBuf = new StringBuilder();
		int totalColumns = columnModel.getColumnCount();

		if (!hasDummyColumn) {

			// Emits one column constructor per view column, so the runtime grid keeps the order
			// the user arranged.
			for (int i = 0; i < totalColumns; i++) {
				int column = columnModel.getColumn(i).getModelIndex();

				ColumnDescriptor cd = (ColumnDescriptor) columns.get(column);
				String align = null;
				String headerForeground = "";
				String headerBackground = "";
				DivPanel dp = (DivPanel) cd.comp;
				JComponent comp = dp.getComponent();
				NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
				AttributeSet styleAttrs = attrs.getFlattenedAttributes();

				// A missing title is concatenated as the text "null" inside the quotes.
				String title = "\"" + attrs.getAttribute(HTML.Attribute.TITLE) + "\"";
				String visible = (String) attrs.getAttribute(XAttribute.VISIBLE);
				Object nameObject = attrs.getAttribute(StyleConstants.NameAttribute);
				String runtimeId = LayoutPanel.buildRuntimeId((String) attrs.getAttribute(HTMLParser.getAttributeForKey(nameObject)));
				String metadata = cd.name;

				String attr = (String) styleAttrs.getAttribute(HTML.Attribute.CLASS);
				// An empty or missing class becomes the script literal null rather than an empty
				// string.
				if (attr == null || attr.length() == 0)
					attr = "null";
				else
					attr = "\"" + attr + "\"";

				String primaryDataType;
				String accellType = (String) styleAttrs.getAttribute(XAttribute.ACCELL_TYPE);
				// Maps the type attribute case-insensitively; a missing or unknown type is treated
				// as a string column.
				if (accellType == null)
					primaryDataType = GRID_STRING;
				else if (accellType.equalsIgnoreCase("Numeric"))
					primaryDataType = GRID_INT;
				else if (accellType.equalsIgnoreCase("Float"))
					primaryDataType = GRID_FLOAT;
				else if (accellType.equalsIgnoreCase("Date"))
					primaryDataType = GRID_DATE;
				else if (accellType.equalsIgnoreCase("Amount"))
					primaryDataType = GRID_AMOUNT;
				else
					primaryDataType = GRID_STRING;

				String cellType;
				String dataSet;
				String initialValue;
				String isText;
				// The type tests run in this order, so a component matching several tests gets the
				// first one's codes. Scroll panes and text areas fall through to the text-area
				// code.
				if (comp instanceof Label) {
					Label label = (Label) comp;
					cellType = GRID_LABEL;
					dataSet = "new Array()";
					initialValue = "\"" + label.getText() + "\"";
					isText = "false";
					align = (String) styleAttrs.getAttribute("labelalign");
				} else if (comp instanceof JCheckBox) {
					cellType = GRID_CHECKBOX;
					dataSet = "new Array()";
					initialValue = "\"" + "false" + "\"";
					isText = "true";
				} else if (comp instanceof JComboBox) {
					String isEditable = (String) styleAttrs.getAttribute(XAttribute.EDITABLE);
					String options = (String) styleAttrs.getAttribute(XAttribute.OPTIONS);
					// Options such as "a=1;b=2" yield the data-set array ["a", "b"], keeping the
					// text before '='. The first value becomes the initial value, and the array is
					// named "combo" plus the view index.
					StringTokenizer tokens = new StringTokenizer(options, ";");
					initialValue = null;
					dataSetBuf.append("var combo");
					dataSetBuf.append(i);
					dataSetBuf.append(" = [");
					while (tokens.hasMoreTokens()) {
						String token = tokens.nextToken();
						int eq = token.indexOf('=');
						String val = eq == -1 ? token : token.substring(0, eq);
						dataSetBuf.append("\"");
						dataSetBuf.append(val);
						dataSetBuf.append("\"");
						if (tokens.hasMoreTokens())
							dataSetBuf.append(", ");
						if (initialValue == null)
							initialValue = "\"" + val + "\"";
					}
					dataSetBuf.append("];\n");
					cellType = "true".equalsIgnoreCase(isEditable) ? GRID_EDITABLE_COMBO : GRID_COMBO;
					dataSet = "combo" + i;
					isText = "true";
				} else if (comp instanceof ImageObject) {
					String imageSrc = (String) styleAttrs.getAttribute(HTML.Attribute.SRC);
					String previewSrc = (imageSrc != null && imageSrc.length() != 0) ? HTMLParser
							.getPreviewURL(imageSrc) : "";
					// An IMG tag gives an image cell; any other ImageObject gives an image button.
					cellType = (nameObject == HTML.Tag.IMG) ? GRID_IMAGE : GRID_IMAGE_BUTTON;
					dataSet = "new Array()";
					initialValue = "\"" + previewSrc + "\"";
					isText = "false";
				} else if (comp instanceof JButton) {
					String val = (String) styleAttrs.getAttribute(HTML.Attribute.VALUE);
					cellType = GRID_BUTTON;
					dataSet = "new Array()";
					initialValue = "\"" + val + "\"";
					isText = "false";
				} else if (comp instanceof HTMLLink) {
					String target = (String) attrs.getAttribute(HTML.Attribute.TARGET);
					String href = (String) attrs.getAttribute(HTML.Attribute.HREF);
					String src = (String) attrs.getAttribute(HTML.Attribute.SRC);
					String text = (String) attrs.getAttribute("linktext");
					if (src == null)
						src = "";
					if (href == null)
						href = "#";
					String previewSrc = includePath ? src : HTMLParser.getPreviewURL(src);
					cellType = GRID_LINK;
					dataSet = "new Array()";
					// Packs the link into one single-quoted string of target, href, source and
					// text joined by '?'. An empty href becomes "#", and the source is a preview
					// URL unless includePath is set.
					initialValue = "'" + target + "?" + href + "?" + previewSrc + "?" + text + "'";
					isText = "false";
				} else if (comp instanceof DatePicker) {
					Color headbg = (Color) attrs.getAttribute(XAttribute.HEADER_BACKGROUND);
					Color headfg = (Color) attrs.getAttribute(XAttribute.HEADER_FOREGROUND);
					cellType = GRID_DATE_PICKER;
					dataSet = "new Array()";
					initialValue = "null";
					isText = "true";
					// A date picker always reports the date data type, whatever its type attribute
					// says.
					primaryDataType = GRID_DATE;
					headerForeground = (headfg == null) ? "" : ColorChooser.colorToString(headfg);
					headerBackground = (headbg == null) ? "" : ColorChooser.colorToString(headbg);
				} else if (!(comp instanceof JScrollPane) && !(comp instanceof JTextArea)) {
					cellType = "true".equalsIgnoreCase((String) attrs.getAttribute(XAttribute.PASSWORD)) ? GRID_PASSWORD
							: GRID_TEXTFIELD;
					dataSet = "new Array()";
					initialValue = "null";
					isText = "true";
					align = (String) styleAttrs.getAttribute(XAttribute.DISPLAY_JUSTIFY);
				} else {
					cellType = GRID_TEXTAREA;
					dataSet = "new Array()";
					initialValue = "null";
					isText = "true";
				}

				// An unset fieldwidth is written as the text "null".
				String width = (String) styleAttrs.getAttribute("fieldwidth");

				// Apply styles
				StringBuilder styleBuf = new StringBuilder();
				boolean hasStyle = false;
				String style;

				// Each style that is present is appended through addStyleToBuffer, so declarations
				// are joined with "; ".
				if (align != null && align.length() != 0) {
					addStyleToBuffer(styleBuf, "text-align: " + align, hasStyle);
					hasStyle = true;
				}

				if (StyleConstants.isBold(styleAttrs)) {
					style = "font-weight: bold";
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}

				if (StyleConstants.isItalic(styleAttrs)) {
					style = "font-style: italic";
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}

				String family = (String) styleAttrs.getAttribute(StyleConstants.FontFamily);
				if (family != null) {
					style = "font-family: " + HTMLParser.mapFontFamilyToHTML(family);
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}

				Integer fsize = (Integer) styleAttrs.getAttribute(StyleConstants.FontSize);
				String n = (String) styleAttrs.getAttribute(HTML.Attribute.SIZE);
				// A numeric font size is written in px; otherwise a CSS font-size is copied with
				// its own unit.
				if (fsize != null) {
					style = "font-size: " + fsize.toString() + "px";
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				} else if (styleAttrs.isDefined(CSS.Attribute.FONT_SIZE)) {
					style = "font-size: " + attrs.getAttribute(CSS.Attribute.FONT_SIZE);
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}

				Color bg = (Color) styleAttrs.getAttribute(StyleConstants.Background);
				// A fully transparent background is treated as unset and emits no
				// background-color.
				if (null != bg && !bg.equals(TRANSPARENT)) {
					style = "background-color: " + ColorChooser.colorToString(bg);
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}
				Color fgcolor = (Color) styleAttrs.getAttribute(StyleConstants.Foreground);
				if (fgcolor != null) {
					style = "color: " + ColorChooser.colorToString(fgcolor);
					addStyleToBuffer(styleBuf, style, hasStyle);
					hasStyle = true;
				}

				// Constructor arguments in order: name, cell type, data type, width, style, data
				// set, initial value, class, isText, visible, title, runtime id, header
				// foreground, header background.
				definitionBuf.append("new " + GRID_CLASS + "Column(\n");
				definitionBuf.append("\t\"");
				definitionBuf.append(metadata);
				definitionBuf.append("\",\n\t\"");
				definitionBuf.append(cellType);
				definitionBuf.append("\",\n\t\"");
				definitionBuf.append(primaryDataType);
				definitionBuf.append("\",\n\t\"");
				definitionBuf.append(width);
				definitionBuf.append("\",\n\t\"");
				definitionBuf.append(styleBuf);
				definitionBuf.append("\",\n\t");
				definitionBuf.append(dataSet);
				definitionBuf.append(",\n\t");
				definitionBuf.append(initialValue);
				definitionBuf.append(",\n\t");
				definitionBuf.append(attr);
				definitionBuf.append(",\n\t");
				definitionBuf.append(isText);
				definitionBuf.append(",\n\t");
				definitionBuf.append(visible);
				definitionBuf.append(",\n\t");
				definitionBuf.append(title);
				definitionBuf.append(", \"");
				definitionBuf.append(runtimeId);
				definitionBuf.append("\", \"");
				definitionBuf.append(headerForeground);
				definitionBuf.append("\", \"");
				definitionBuf.append(headerBackground);
				definitionBuf.append("\")");
				// A comma follows every definition except the last.
				if (i == totalColumns - 1)
					definitionBuf.append("\n");
				else
					definitionBuf.append(",\n");
			}
		} else {
			// With no real columns, a single blank text column spans the panel width. It has
			// twelve arguments and omits the two header colors.
			definitionBuf.append("new " + GRID_CLASS + "Column(\n");
			definitionBuf.append("\t\"");
			definitionBuf.append("\",\n\t\"");
			definitionBuf.append(GRID_TEXTFIELD);
			definitionBuf.append("\",\n\t\"");
			definitionBuf.append(GRID_STRING);
			definitionBuf.append("\",\n\t\"");
			definitionBuf.append(getWidth());
			definitionBuf.append("\",\n\t\"");
			definitionBuf.append("");
			definitionBuf.append("\",\n\t");
			definitionBuf.append("new Array()");
			definitionBuf.append(",\n\t");
			definitionBuf.append("null");
			definitionBuf.append(",\n\t");
			definitionBuf.append("null");
			definitionBuf.append(",\n\t");
			definitionBuf.append(false);
			definitionBuf.append(",\n\t");
			definitionBuf.append(true);
			definitionBuf.append(",\n\t");
			definitionBuf.append("\"\"");
			definitionBuf.append(", \"");
			definitionBuf.append("abc");
			definitionBuf.append("\")");
		}
		definitionBuf.append("];\n");

		StringBuilder buf = new StringBuilder();
		String varname = LayoutPanel.buildRuntimeId(getRuntimeGridName());

		// Combo data-set arrays come before the column definitions that name them.
		buf.append(dataSetBuf);
		buf.append("\n");
		buf.append(definitionBuf);

		String editcellforeground;
		// Edit-cell colors are passed as quoted strings when defined on the panel, or as the
		// literal null.
		if (panelAttrs.isDefined("editcellforeground")) {
			Color fgColor = (Color) panelAttrs.getAttribute("editcellforeground");
			editcellforeground = "\"" + ColorChooser.colorToString(fgColor) + "\"";
		} else
			editcellforeground = null;

		String editcellbackground;
		if (panelAttrs.isDefined("editcellbackground")) {
			panelAttrs.getAttribute("editcellbackground");
			Color bgColor = (Color) panelAttrs.getAttribute("editcellbackground");
			editcellbackground = "\"" + ColorChooser.colorToString(bgColor) + "\"";
		} else
			editcellbackground = null;

		// Preview uses the local directory, compiler reuse uses a context-path token, and
		// otherwise JSP expressions rebuild scheme, host, port and context path.
		String imgPath;
		if (includePath)
			imgPath = "file:///" + COMPONENTS_DIR;
		else if (Project.currentProject.isCompilerReuseEnabled())
			imgPath = "__NXJ_CONTEXT_PATH__" + "/unify";
		else
			imgPath = ("<%=request.getScheme()%>://" + "<%=((HttpServletRequest)request).getServerName()%>:"
					+ "<%=((HttpServletRequest)request). getServerPort()%>"
					+ "<%=((HttpServletRequest)request).getContextPath()%>" + "/unify");

		buf.append(";\n");
		// The grid object is created only if the window has none under this name, so running the
		// script twice keeps the first instance.
		buf.append("if (!window.namesToComponents[\"");
		buf.append(varname);
		buf.append("\"])\n    {\n");
		buf.append("    window.namesToComponents[\"");
		buf.append(varname);
		buf.append("\"] = new ").append(GRID_CLASS).append("(");
		buf.append("\"");
		buf.append(varname);
		buf.append("\", ");
		buf.append(definitionVarName);
		buf.append(", ");
		buf.append(table.getRowHeight());
		buf.append(", ");
		buf.append(editcellforeground);
		buf.append(", ");
		buf.append(editcellbackground);
		buf.append(", \"");
		buf.append(imgPath);
		buf.append("\", \"");
		buf.append(days);
		buf.append("\", \"");
		buf.append(months);
		buf.append("\", \"");
		buf.append(directory);
		buf.append("\", \"");
		buf.append(staticContentURL);
		buf.append("\");\n    }\n");
		// Only preview output fills the grid with sample rows at once.
		if (includePath)
			buf.append("window.namesToComponents[\"").append(varname).append("\"].populate();");

		return buf.toString();
	}

	/**
	 * Returns the grid style sheet link, as a local file URL for preview or a server-expanded URL
	 * otherwise; panel style 3 gets none.
	 */
	public String getLinks(boolean forPreview) {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		if (panel.getStyle() == 3)
			return "";
		String baseref = forPreview ? "file:///" + COMPONENTS_DIR + "/" + "NXJGrid.css" : "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/"
				+ "NXJGrid.css";
		return "<link href=\"" + baseref + "\" rel=\"stylesheet\" type=\"text/css\">\n";
	}

	private int getModelColumn(int col) {
		TableColumn column = columnModel.getColumn(col);
		return column.getModelIndex();
	}

	JPopupMenu getPopup() {
		if (popup == null)
			setPopup();
		return popup;
	}

	Point getPopupCoordinates() {
		return new Point(popupX, popupY);
	}

	/**
	 * Counts placeholder rows, not runtime occurrences.
	 */
	int getRepeatCount() {
		return table.getRowCount();
	}

	/**
	 * Inside a data region with a non-empty qualifier, the name is the qualifier without a
	 * trailing ':' plus "_FXGRID", so "order:" gives "order_FXGRID". Otherwise it is the page
	 * file's base name, so "/a/cust.form" gives "cust_FXGRID".
	 */
	public String getRuntimeGridName() {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		JComponent useHome = PropertyTable.getDataRegion(panel);
		String parentName = LayoutPanel.thePanel.getQualifier(this);
		String name = null;
		if (!(useHome instanceof ContentPane) && !"".equals(parentName)) {
			if (parentName.endsWith(":"))
				parentName = parentName.substring(0, parentName.length() - 1);
			name = parentName + "_" + GRID_SUFFIX;
		} else {
			// remove root name
			String pathWithName = LayoutPanel.thePanel.path.replace('\\', '/');
			int start = pathWithName.lastIndexOf('/');
			int end = pathWithName.lastIndexOf('.');
			name = pathWithName.substring(start + 1, end) + "_" + GRID_SUFFIX;
		}
		return name;
	}

	/*
	 * Appends the runtime attribute setters for the grid: its id, its position
	 * and size styles, the script and style sheet it needs, and its
	 * initialization call.
	 */
	public void appendAttributeSetters(StringBuilder ob, String gap, AttributeSet attrs, String newAttrib,
			Dimension r) {
		// The grid gets the runtime grid name as its id, not the panel's own id.
		String name = getRuntimeGridName();
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();

		ob.append(gap);
		ob.append(newAttrib);
		ob.append(".addAttribute(\"id\",\"" + LayoutPanel.buildRuntimeId(name) + "\");\n");

		// Inherited subcomponents skip the position, size, overflow and include setters and get
		// only the id and init script.
		if (!attrs.isDefined(XAttribute.IS_INHERITED_SUB_COMPONENT)) {
			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"top\",\"0\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"left\",\"0\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"width\",\"");
			ob.append(r.width);
			ob.append("\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"height\",\"");
			ob.append(r.height);
			ob.append("\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"overflow-x\",\"hidden\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addStyle(\"overflow-y\",\"hidden\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			ob.append(".addAttribute(\"jsinclude\",\"");
			// Panel style 3 includes the view-grid script instead of the grid script.
			if (panel.getStyle() == 3)
				ob.append("NXJViewGrid.js");
			else
				ob.append(JS_FILE);
			ob.append("\");\n");

			ob.append(gap);
			ob.append(newAttrib);
			// The style sheet name comes from the script name with ".js" replaced by ".css".
			ob.append(".addAttribute(\"jslinks\",\"" + JS_FILE.replace(".js", ".css") + "\");\n");
		}

		String call = getInitializationCall(false);

		ob.append(gap);
		ob.append(newAttrib);
		ob.append(".addAttribute(\"jsinit\",\"");
		// Double quotes become single quotes and newlines become spaces, so the whole script fits
		// on one line inside the double-quoted literal being generated.
		ob.append(call.replace('"', '\'').replace('\n', ' '));
		ob.append("\");\n");

	}

	/**
	 * Panel style 3 yields an applet tag whose parameters describe columns, sample rows and row
	 * styles. Any other style yields an empty absolutely positioned div that the grid script
	 * fills.
	 */
	public String getRuntimeHTML(boolean fdiv, Dimension rel) {
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();

		if (panel.getStyle() == 3) {
			StringBuilder buf = new StringBuilder();
			buf.append("<applet name=\"");
			buf.append(LayoutPanel.thePanel.getDisplayName(panel));
			buf.append("\" width=\"");
			buf.append(rel.width);
			buf.append("\" height=\"");
			buf.append(rel.height);
			buf.append("\" code=\"");
			buf.append(ViewApplet.class.getName().replace('.', '/'));
			buf.append(".class\"");

			// With the debug-applets property set, classes load from that directory as codebase;
			// otherwise from the applet jar under the home directory.
			String debugDirectory = System.getProperty("unify.debugApplets");
			if (debugDirectory == null) {
				String archive = System.getProperty("unify.home") + "/lib/nxjapplets.jar";
				buf.append(" archive=\"file:///");
				buf.append(archive);
				buf.append("\"");
			} else {
				buf.append(" codebase=\"file:///");
				buf.append(debugDirectory);
				buf.append("\"");
			}
			buf.append(">");

			ViewApplet.Column[] columns = new ViewApplet.Column[this.columns.size()];
			ColumnDescriptor cd;

			StringBuilder value = new StringBuilder();
			// The columns value starts with two "t" fields, then eleven delimited fields per
			// column. Columns are taken in model order, not view order.
			value.append("t");
			value.append(APPLET_DELIMITER);
			value.append("t");
			value.append(APPLET_DELIMITER);

			for (int i = 0; i < columns.length; i++) {
				cd = (ColumnDescriptor) this.columns.get(i);
				DivPanel container = (DivPanel) cd.comp;
				JComponent comp = container.getComponent();
				NXJAttributeSet values = LayoutPanel.thePanel.getAttributes(comp);

				// Flag bits are ORed from the column attributes. A sortable, right-justified
				// column gives 0x4 | 0x100 = 0x104; justification defaults to 0x80 when neither
				// center nor right.
				int flags = 0;
				String sortOrder = (String) values.getAttribute(XAttribute.SORT_ORDER);
				String accellType = (String) values.getAttribute(XAttribute.ACCELL_TYPE);
				String justify = (String) values.getAttribute(XAttribute.DISPLAY_JUSTIFY);
				String totals = (String) values.getAttribute(XAttribute.TOTALS);
				if ("true".equals(values.getAttribute(XAttribute.CATEGORY)))
					flags |= 0x1; // category
				if ("totals".equalsIgnoreCase(totals))
					flags |= 0x400; // totals

				if ("true".equals(values.getAttribute(XAttribute.SORTABLE)))
					flags |= 0x4; // sort icon
				if ("true".equals(values.getAttribute(XAttribute.SHOW_EXPAND_COLLAPSE_ICON)))
					flags |= 0x10; // expand/collapse icon
				if ("true".equals(values.getAttribute(XAttribute.SHOW_AS_ICON)))
					flags |= 0x40; // show as icon

				if ("Ascending".equals(sortOrder))
					flags |= 0x22;
				else if ("Descending".equals(sortOrder))
					flags |= 0x20;

				if ("Center".equalsIgnoreCase(justify))
					flags |= 0x200;
				else if ("Right".equalsIgnoreCase(justify))
					flags |= 0x100;
				else
					flags |= 0x80;

				// Numeric maps to 1, the date and time spellings to 2, and everything else to 0.
				int dataType;
				if ("numeric".equalsIgnoreCase(accellType))
					dataType = 1;
				else if ("date".equalsIgnoreCase(accellType) || "time".equalsIgnoreCase(accellType)
						|| "datatime".equalsIgnoreCase(accellType))
					dataType = 2;
				else
					dataType = 0;

				String foreground;
				if (values.isDefinedOrInherited(StyleConstants.Foreground)) {
					Color color = (Color) values.getAttribute(StyleConstants.Foreground);
					foreground = ColorChooser.colorToString(color);
				} else
					foreground = "";

				String family;
				if (values.isDefinedOrInherited(StyleConstants.FontFamily)) {
					family = (String) values.getAttribute(StyleConstants.FontFamily);
				} else
					family = "";

				values.getAttribute(StyleConstants.FontSize);
				String size;
				if (values.isDefinedOrInherited(StyleConstants.FontSize)) {
					size = ((Integer) values.getAttribute(StyleConstants.FontSize)).toString();
				} else
					size = "";

				String bold;
				// Bold and italic count only when set directly on the component, while color,
				// family and size also count when inherited.
				if (values.isDefined(StyleConstants.Bold) && StyleConstants.isBold(values))
					bold = "bold";
				else
					bold = "";
				String italic;
				if (values.isDefined(StyleConstants.Italic) && StyleConstants.isItalic(values))
					italic = "italic";
				else
					italic = "";
				if (i > 0)
					value.append(APPLET_DELIMITER);
				value.append(cd.name);
				value.append(APPLET_DELIMITER);
				value.append(cd.xpos);
				value.append(APPLET_DELIMITER);
				value.append(cd.width);
				value.append(APPLET_DELIMITER);
				value.append(flags);
				value.append(APPLET_DELIMITER);
				value.append(dataType);
				value.append(APPLET_DELIMITER);
				value.append(foreground);
				value.append(APPLET_DELIMITER);
				value.append(family);
				value.append(APPLET_DELIMITER);
				value.append(size);
				value.append(APPLET_DELIMITER);
				value.append(bold);
				value.append(APPLET_DELIMITER);
				value.append(italic);
				value.append(APPLET_DELIMITER);
				value.append("");
			}
			buf.append("<param name=\"columns\" value=\"");
			buf.append(value);
			buf.append("\">");

			value.setLength(0);
			// Emits 100 sample rows. Each has "Row" plus its index, "-", two empty fields and "t",
			// then one sample per column: "1" for numeric, a fixed date for date types, otherwise
			// "value.row.column".
			int sz = 100;
			for (int i = 0; i < sz; i++) {
				if (i > 0)
					value.append(APPLET_DELIMITER);
				value.append("Row");
				value.append(i);
				value.append(APPLET_DELIMITER);
				value.append('-');
				value.append(APPLET_DELIMITER);
				value.append("");
				value.append(APPLET_DELIMITER);
				value.append("");
				value.append(APPLET_DELIMITER);
				value.append("t");
				value.append(APPLET_DELIMITER);
				for (int j = 0; j < this.columns.size(); j++) {
					DivPanel container = (DivPanel) ((ColumnDescriptor) this.columns.get(j)).comp;
					JComponent comp = container.getComponent();
					NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
					String attr = (String) attrs.getAttribute(XAttribute.ACCELL_TYPE);
					if (j > 0)
						value.append(APPLET_DELIMITER);
					if ("numeric".equalsIgnoreCase(attr))
						attr = "1";
					else if ("date".equalsIgnoreCase(attr) || "time".equalsIgnoreCase(attr)
							|| "datatime".equalsIgnoreCase(attr))
						attr = "1/1/2006";
					else
						attr = "value." + i + "." + j;
					value.append(attr);
				}
			}
			buf.append("<param name=\"values\" value=\"");
			buf.append(value);
			buf.append("\">");

			// Row, alternate, selected and hover colors and the fonts come from style classes;
			// each parameter is written only when its value was found.
			String rowStyle0 = getStyleNameForRow(0);
			String rowStyle1 = getStyleNameForRow(1);
			String bgColor = getBackgroundColorFromStyleSheet(rowStyle0);
			String fgColor = getForegroundColorFromStyleSheet(rowStyle0);
			String bgColorAlt = getBackgroundColorFromStyleSheet(rowStyle1);
			String fgColorAlt = getForegroundColorFromStyleSheet(rowStyle1);
			String bgColorSelected = getBackgroundColorFromStyleSheet("selected_row");
			String fgColorSelected = getForegroundColorFromStyleSheet("selected_row");
			String bgColorHover = getBackgroundColorFromStyleSheet("hover_row");
			String fgColorHover = getForegroundColorFromStyleSheet("hover_row");
			String fontStringForRow = getFontStringFromStyleSheet("repeating_area");
			String fontStringForHeader = getFontStringFromStyleSheet(GRID_HEADER_CLASS);

			if (bgColor != null) {
				buf.append("<param name=\"row_bg\" value=\"");
				buf.append(bgColor);
				buf.append("\">");
			}

			if (fgColor != null) {
				buf.append("<param name=\"row_fg\" value=\"");
				buf.append(fgColor);
				buf.append("\">");
			}

			if (bgColorAlt != null) {
				buf.append("<param name=\"alternate_row_bg\" value=\"");
				buf.append(bgColorAlt);
				buf.append("\">");
			}

			if (fgColorAlt != null) {
				buf.append("<param name=\"alternate_row_fg\" value=\"");
				buf.append(fgColorAlt);
				buf.append("\">");
			}

			if (bgColorSelected != null) {
				buf.append("<param name=\"selected_row_bg\" value=\"");
				buf.append(bgColorSelected);
				buf.append("\">");
			}

			if (fgColorSelected != null) {
				buf.append("<param name=\"selected_row_fg\" value=\"");
				buf.append(fgColorSelected);
				buf.append("\">");
			}

			if (bgColorHover != null) {
				buf.append("<param name=\"hover_row_bg\" value=\"");
				buf.append(bgColorHover);
				buf.append("\">");
			}

			if (fgColorHover != null) {
				buf.append("<param name=\"hover_row_fg\" value=\"");
				buf.append(fgColorHover);
				buf.append("\">");
			}

			if (fontStringForRow != null) {
				buf.append("<param name=\"font\" value=\"");
				buf.append(fontStringForRow);
				buf.append("\">");
				buf.append("<param name=\"unread_font\" value=\"");
				buf.append(fontStringForRow);
				buf.append("\">");
			}

			if (fontStringForHeader != null) {
				buf.append("<param name=\"header_font\" value=\"");
				buf.append(fontStringForHeader);
				buf.append("\">");
			}

			NXJAttributeSet panelAttrs = LayoutPanel.thePanel.getAttributes(panel);
			String maximum_lines = (String) panelAttrs.getAttribute(XAttribute.MAXIMUM_LINES);
			String boolean_shrink = (String) panelAttrs.getAttribute(XAttribute.SHRINK_ROWS_TO_FIT);

			if (maximum_lines != null) {
				buf.append("<param name=\"rows_in_line\" value=\"");
				buf.append(maximum_lines);
				buf.append("\">");
			}

			// Written as true or false; any value other than "true" gives false.
			if (boolean_shrink != null) {
				buf.append("<param name=\"shrink_to_fit\" value=\"");
				buf.append("true".equals(boolean_shrink));
				buf.append("\">");
			}

			buf.append("</applet>");

			return buf.toString();
		} else {
			int w = 0;
			int sz = columns.size();
			for (int i = 0; i < sz; i++) {
				ColumnDescriptor x = (ColumnDescriptor) columns.get(i);
				w = w + x.width;
			}
			StringBuilder buf = new StringBuilder();
			String id = LayoutPanel.buildRuntimeId(getRuntimeGridName());

			NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(panel);
			String attrId = (String) attr.getAttribute(HTML.Attribute.ID);

			buf.append("<div id=\"");
			buf.append(id);
			buf.append("\" ");
			// Row style attributes are written only when fdiv is false. Without a selected-row
			// class, the default selected class is followed by the even-row class.
			if (!fdiv) {
				buf.append(" rowStyle=\"");
				buf.append(getStyleNameForRow(0));
				buf.append("\" altRowStyle=\"");
				buf.append(getStyleNameForRow(1));
				buf.append("\" selRowStyle=\"");
				String selectedClass = (String) attr.getAttribute(XAttribute.SELECTED_ROW_CLASS);
				if (selectedClass == null || selectedClass.trim().length() == 0)
					selectedClass = "UNIFY_DEFAULT_SELECTED_ROW" + " " + getStyleNameForRow(0);
				buf.append(selectedClass);
				buf.append("\"");
			}

			String width = HTMLParser.getMeasurement(attr, "displaywidth");
			String height = HTMLParser.getMeasurement(attr, "displayheight");

			buf.append(" style=\"position: absolute; top: ");
			buf.append(0);
			buf.append("\n\t; left: ");
			buf.append(0);
			buf.append("\n\t; width: ");
			buf.append(width);
			buf.append("\n\t; height: ");
			buf.append(height);
			buf.append("; overflow-y: hidden;overflow-x:hidden\">");
			buf.append(" </div>");

			return buf.toString();
		}
	}

	/**
	 * Returns the DivPanels in view order. Where the header shows something other than the column
	 * name, the name is stored as headertitle and the header is reset to its localized form. The
	 * dummy model yields an empty array.
	 */
	JComponent[] getSortedComponents() {
		if (hasDummyColumn)
			return new JComponent[0];

		int n = columnModel.getColumnCount();
		JComponent comps[] = new JComponent[n];
		for (int i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			int mcol = column.getModelIndex();
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
			DivPanel dp = (DivPanel) x.comp;
			JComponent comp = dp.getComponent();

			comps[i] = dp;
			String newName = (String) column.getHeaderValue();
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
			if (!x.name.equals(newName))
				attrs.addAttribute("headertitle", x.name);
			column.setHeaderValue(TagManager.getLocalizedAttributeValue(null, "headertitle", x.name));
		}
		return comps;
	}

	/**
	 * Returns the DivPanels in view order and pulls names the other way, from each component's
	 * headertitle into the descriptor and header. Empty titles are skipped.
	 */
	JComponent[] getSortedComponentsAndSetTitles() {
		if (hasDummyColumn)
			return new JComponent[0];

		int n = columnModel.getColumnCount();
		JComponent comps[] = new JComponent[n];
		for (int i = 0; i < n; i++) {
			TableColumn column = columnModel.getColumn(i);
			int mcol = column.getModelIndex();
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
			DivPanel dp = (DivPanel) x.comp;
			JComponent comp = dp.getComponent();

			comps[i] = dp;
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
			String newName = (String) attrs.getAttribute("headertitle");
			if (newName == null || newName.length() == 0)
				continue;
			String s = (String) TagManager.getLocalizedAttributeValue(null, "headertitle", newName);
			x.name = newName;
			column.setHeaderValue(s);
		}
		return comps;
	}

	/**
	 * Points to the pages folder under the page's source directory, using the ".fx" path, or the
	 * page's own path for a toolbar. The path must contain '.', and a URL failure is logged and
	 * returns "".
	 */
	private String getStaticContentURL() {
		String path = LayoutPanel.thePanel.path;
		int dotIndex = path.lastIndexOf('.');
		String fxPath = path.substring(0, dotIndex) + ".fx";

		// a toolbar uses its own path, anything else the .fx path
		path = LayoutPanel.thePanel.isToolBar ? path : fxPath;

		String srcFolder = Project.currentProject.getSourceDir(path);
		String pagesFolder = srcFolder;
		pagesFolder += "/" + Browser.getSourcePrefix(6);
		File pagesDir = new File(pagesFolder);
		try {
			return pagesDir.toURL().toString();
		} catch (Exception e) {
			UDebug.log(e);
		}
		return "";
	}

	/**
	 * Even rows use the panel's row class and odd rows its alternate class; row 3, for example,
	 * uses the alternate class. The result is null when that attribute is unset.
	 */
	private String getStyleNameForRow(int row) {
		XAttribute styleName;
		if (row % 2 == 0) {
			styleName = XAttribute.ROW_CLASS;
		} else {
			styleName = XAttribute.ALTERNATE_ROW_CLASS;
		}

		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(panel);
		return (String) attributeSet.getAttribute(styleName);
	}

	private boolean isEditingModelColumn(int mcol) {
		return editColumns.contains(new Integer(mcol));
	}

	private boolean isEditingViewColumn(int col) {
		if (col < 0 || col > columns.size())
			return false;
		int mcol = getModelColumn(col);
		return isEditingModelColumn(mcol);
	}

	/**
	 * True only when the row class is defined directly on the panel, not inherited.
	 */
	private boolean isStyleOverriddenForRow(int row) {
		XAttribute styleName;

		if (row % 2 == 0)
			styleName = XAttribute.ROW_CLASS;
		else
			styleName = XAttribute.ALTERNATE_ROW_CLASS;
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(panel);
		return attributeSet.isDefined(styleName);
	}

	/**
	 * Growing text can widen the column; removeUpdate does nothing, so deleting text never narrows
	 * it.
	 */
	public void insertUpdate(DocumentEvent e) {
		resizeHeaderEditColumn();
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();

		// Key codes 10 and 27 are the Enter and Escape virtual keys: Enter commits and Escape
		// discards.
		if (keyCode == ENTER_KEY) {
			stopEditingHeader();
		} else if (keyCode == ESCAPE_KEY) {
			cancelEditingHeader();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Any header click commits a pending rename; a double click on a real column opens the editor
	 * for that column.
	 */
	public void mouseClicked(MouseEvent e) {
		stopEditingHeader();
		if (e.getClickCount() != 2 || hasDummyColumn)
			return;
		Point p = new Point(e.getX(), e.getY());
		int col = header.columnAtPoint(p);
		startEditingHeader(col);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Re-applies the auto-resize preference on each press, so a changed preference takes effect on
	 * the next drag.
	 */
	public void mousePressed(MouseEvent e) {
		logBeforeResize = true;
		if (IDEPreferences.autoResizeColumns)
			table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		else
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	}

	public void mouseReleased(MouseEvent e) {
		if (columnResized) {
			columnResized = false;
			resizeToFit();
		}
	}

	/**
	 * Sets the container width and the panel fieldwidth to the table width plus the tile width.
	 * The data region's displaywidth follows only when it equaled the old container width; a
	 * percentage or unset width is left alone.
	 */
	public void resizeToFit() {

		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		// The target width is the table width plus the tile width; a 400-pixel table with a
		// 15-pixel tile gives 415.
		int screen_width = table.getSize().width + tileWidth;
		int data_width = 0;
		Grabber container = (Grabber) panel.getParent();
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(container);

		// With no container attributes, data_width stays 0, so displaywidth below changes only if
		// it was "0".
		if (attrs != null) {
			Rectangle r = (Rectangle) attrs.getAttribute("bounds");
			data_width = r.width;
			r.width = screen_width;
		}

		attrs = LayoutPanel.thePanel.getAttributes(panel);
		attrs.addAttribute("fieldwidth", Integer.toString(screen_width));

		JComponent useHome = PropertyTable.getDataRegion(this);
		// Without a data region, only the relayout is needed.
		if (useHome == null) {
			revalidate();
			repaint();
			return;
		}

		attrs = LayoutPanel.thePanel.getAttributes(useHome);
		String data = (String) attrs.getAttribute("displaywidth");

		if (data != null && data.indexOf('%') == NONE && Integer.parseInt(data) == data_width) {
			attrs.addAttribute("displaywidth", Integer.toString(screen_width));
			container = (Grabber) useHome.getParent();
			if (container != null) {
				Rectangle r = (Rectangle) LayoutPanel.thePanel.getAttributes(container).getAttribute("bounds");
				r.width = screen_width;
			}
		}

		revalidate();
		repaint();
	}

	/**
	 * Logs column property changes; the source is cast to TableColumn, so it serves only as a
	 * column listener.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		TableColumn column = (TableColumn) e.getSource();
		Object value = e.getNewValue();
		if (value instanceof Component)
			value = "comp";
		UDebug.log(column.hashCode() + " " + e.getPropertyName() + " old = " + e.getOldValue() + " new = " + value
				+ " w = " + column.getWidth());
	}

	void reinitialize() {
		addDummyColumn();
	}

	/**
	 * Deleting the last column returns to the dummy model; otherwise the model is rebuilt without
	 * it and with stored widths forced.
	 */
	void removeComponent(JComponent comp) {
		DivPanel pcomp = (DivPanel) comp.getParent();
		int col = columnModel.getColumnIndex(pcomp);

		if (columns.size() == 1) {
			columns.clear();
			addDummyColumn(); // deleting the last column
		} else {
			ArrayList newcols = new ArrayList();
			int totalColumns = columnModel.getColumnCount();
			int xpos = 0;

			// Each kept column's xpos becomes the right edge of the previous kept column. With
			// widths 100, 50 and 80, removing the middle one gives the third column xpos 100.
			for (int i = 0; i < totalColumns; i++) {
				TableColumn column = columnModel.getColumn(i);
				int mcol = column.getModelIndex();
				Rectangle r = header.getHeaderRect(i);
				ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
				x.xpos = xpos;
				if (i != col) {
					newcols.add(x);
					xpos = r.x + r.width;
				}
			}
			boolean changeOnReplace = true;
			setTableModel(newcols, changeOnReplace);
		}
		calculateRowHeight();
		remove(comp);
		pcomp.setVisible(true);
	}

	/**
	 * Discards the popup, which the next addFocusListener or getPopup rebuilds.
	 */
	public void removeFocusListener(FocusListener listener) {
		super.removeFocusListener(listener);
		table.removeFocusListener(listener);
		viewport.removeFocusListener(listener);
		header.removeFocusListener(listener);
		if (popup != null) {
			popup.clear();
			popup = null;
		}
	}

	public void removeMouseListener(MouseListener listener) {
		super.removeMouseListener(listener);
		table.removeMouseListener(listener);
		viewport.removeMouseListener(listener);
		header.removeMouseListener(listener);
	}

	public void removeMouseMotionListener(MouseMotionListener listener) {
		super.removeMouseMotionListener(listener);
		table.removeMouseMotionListener(listener);
		header.removeMouseMotionListener(listener);
		viewport.removeMouseMotionListener(listener);
	}

	public void removeUpdate(DocumentEvent e) {
	}

	/**
	 * Measures the localized header text in the header font plus 6 pixels, and widens the column
	 * only if that exceeds the editor's width. A 94-pixel label gives 100, which replaces an
	 * 80-pixel editor width.
	 */
	private void resizeHeaderEditColumn() {
		String text = headerEditor.getText();
		text = (String) TagManager.getLocalizedAttributeValue(null, "headertitle", text);
		TableColumn column = this.columnModel.getColumn(editHeaderCol);
		JLabel label = new JLabel(text);
		label.setFont(header.getFont());

		int labelWidth = label.getPreferredSize().width;
		labelWidth += 6;
		if (labelWidth <= headerEditor.getWidth())
			return;

		// Marking the column as resizing lets the table's auto-resize keep this width while
		// adjusting the others.
		header.setResizingColumn(column);
		column.setPreferredWidth(labelWidth);
		column.setWidth(labelWidth);
		headerEditor.setBounds(header.getHeaderRect(editHeaderCol));

		table.revalidate();
		table.repaint();
	}

	/**
	 * When the grid grows taller, rows are appended up to the new nrows with "abc.row.column"
	 * placeholders. Shrinking leaves extra rows in place.
	 */
	public void reshape(int x, int y, int w, int h) {
		int oldsize = nrows;
		super.reshape(x, y, w, h);

		// The real height is used here, not the fieldheight attribute.
		calculateNRows(false);
		if (nrows > oldsize) // repopulate missing parts
		{
			int ncols = columns.size();
			for (int i = oldsize; i < nrows; i++) {
				Object objects[] = new Object[ncols];
				for (int j = 0; j < ncols; j++)
					objects[j] = "abc." + i + "." + j;
				model.addRow(objects);
			}
		}
	}

	public void setBackground(Color c) {
		super.setBackground(c);
	}

	/**
	 * Applies a width to the caller's column, making it the resizing column first so auto-resize
	 * adjusts the others.
	 */
	public void setColumnWidth(JComponent caller, int width) {
		DivPanel panel = (DivPanel) caller.getParent();
		int col = columnModel.getColumnIndex(panel);

		TableColumn column = columnModel.getColumn(col);
		int mcol = column.getModelIndex();
		ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);

		header.setResizingColumn(column);
		column.setPreferredWidth(width);
		column.setWidth(width);

		table.revalidate();
		table.repaint();
	}

	public void setFont(Font f) {
		super.setFont(f);
		if (table != null)
			table.setFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (table != null)
			table.setForeground(c);
	}

	/**
	 * Replaces model and descriptor list together, with placeholder cells and localized headings.
	 * Descriptor i must match model column i afterwards.
	 */
	private void setTableModel(ArrayList newcols, boolean changeOnReplace) {
		Object objects[][];
		int ncols;
		String headings[];
		calculateNRows(true);

		ncols = newcols.size();
		objects = new Object[nrows][];
		for (int i = 0; i < nrows; i++) {
			objects[i] = new Object[ncols];
			for (int j = 0; j < ncols; j++)
				objects[i][j] = "abc." + i + "." + j;
		}
		headings = new String[ncols];
		for (int i = 0; i < ncols; i++) {
			ColumnDescriptor x = (ColumnDescriptor) newcols.get(i);
			headings[i] = (String) TagManager.getLocalizedAttributeValue(null, "headertitle", x.name);
		}

		DefaultTableModel m = new DefaultTableModel(objects, headings);
		table.setModel(m);
		columns = newcols;
		model = m;

		for (int i = 0; i < ncols; i++) {
			TableColumn column = columnModel.getColumn(i);
			ColumnDescriptor x = (ColumnDescriptor) newcols.get(i);
			column.setCellRenderer(renderer);
			// The DivPanel becomes the column identifier; columnModel.getColumnIndex(DivPanel)
			// depends on this throughout the class.
			column.setIdentifier(x.comp);
			// Stored widths are applied when forced or when columns have fixed widths; otherwise
			// auto-resize decides.
			if (changeOnReplace || !IDEPreferences.autoResizeColumns) {
				header.setResizingColumn(column);
				column.setWidth(x.width);
				column.setPreferredWidth(x.width);
			}
		}
	}

	/**
	 * Adds the column to the selection in `row`. When `select` is set, it ends property-table
	 * editing and selects the component in the designer before repainting.
	 */
	private void startEditingCell(int row, int mcol, int keyModifiers, boolean select) {
		stopEditingHeader();
		ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
		JComponent comp = x.comp;
		if (comp instanceof Grabber)
			comp = ((Grabber) comp).getComponent();

		if (select) {
			PropertyTable.thePropertyTable.stopCellEditing();
			LayoutPanel.thePanel.contentPane.componentSelected(comp, keyModifiers);
		}
		editRow = row;
		editColumns.add(new Integer(mcol));
		table.repaint();
	}

	/**
	 * Does nothing unless a selection exists that includes the column. Unselecting clears
	 * everything and selects the panel; otherwise only this column is dropped and editRow stays.
	 */
	private void stopEditingCell(int mcol, boolean unselect) {
		Integer c = new Integer(mcol);
		if (editRow == -1 || !editColumns.contains(c))
			return;
		if (unselect) {
			RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
			editRow = -1;
			editColumns.clear();
			LayoutPanel.thePanel.contentPane.componentSelected(panel, 0);
		} else
			editColumns.remove(c);
	}

	/**
	 * Clears the whole selection and hands designer selection back to the panel; it does nothing
	 * when nothing is selected.
	 */
	private void stopEditingCells() {
		if (editRow == -1 || editColumns.size() == 0)
			return;
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		editColumns.clear();
		editRow = -1;
		LayoutPanel.thePanel.contentPane.componentSelected(panel, 0);
	}

	/**
	 * Ignores indexes outside the table. A localized headertitle opens the tag editor, and a
	 * non-null result is committed at once without the in-place editor.
	 */
	private void startEditingHeader(int col) {
		if (col < 0 || col >= table.getColumnCount())
			return;
		Rectangle r = header.getHeaderRect(col);

		TableColumn column = columnModel.getColumn(col);
		Object headerValue = column.getHeaderValue();
		String text = (String) headerValue;
		int mcol = column.getModelIndex();
		ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
		JComponent comp = ((DivPanel) x.comp).getComponent();
		stopEditingCells();

		if (TagManager.isLocalizedAttribute(comp, "headertitle")) {
			String originalValue = x.name;
			NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
			if (attrs.isDefined("headertitle")) {
				originalValue = (String) attrs.getAttribute("headertitle");
				text = originalValue;
			}
			String newValue = TagEditor.display(comp, "headertitle", originalValue, false);
			if (newValue != null) {
				editHeaderCol = col;
				headerEditor.setText(newValue);
				stopEditingHeader(newValue);
				return;
			}
		}

		// Otherwise the text field is laid over the header cell with its text selected and
		// focused.
		editHeaderCol = col;
		repaint();
		headerEditor.setBounds(r);
		headerEditor.setText(text);
		headerEditor.setVisible(true);
		headerEditor.selectAll();
		headerEditor.requestFocus();
	}

	private void stopEditingHeader() {
		stopEditingHeader(headerEditor.getText());
	}

	/**
	 * Writes the name to the header in localized form, to the descriptor and to the headertitle
	 * attribute. Undo records the old name only when it differs.
	 */
	private void stopEditingHeader(String newName) {
		if (editHeaderCol == -1)
			return;

		TableColumn column = columnModel.getColumn(editHeaderCol);
		int mcol = columnModel.getColumn(editHeaderCol).getModelIndex();
		ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);
		JComponent comp = ((DivPanel) x.comp).getComponent();
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(comp);
		String oldName = x.name;
		column.setHeaderValue((String) TagManager.getLocalizedAttributeValue(null, "headertitle", newName));
		x.name = newName;
		if (oldName != null && !oldName.equals(newName))
			LayoutPanel.thePanel.undoLog.changeAttribute(comp, "headertitle", oldName);
		attrs.addAttribute("headertitle", newName);

		headerEditor.setVisible(false);
		// Must run before editHeaderCol is reset, since it looks up the column by that index.
		resizeHeaderEditColumn();
		editHeaderCol = -1;

		LayoutPanel.thePanel.setModified();
	}

	/**
	 * Sets OCCURRENCES from the data region's find count. A missing, non-numeric or zero count is
	 * replaced by the rows that fit: 200 pixels with 16-pixel rows gives 12.
	 */
	void updateOccurrencesProperty() {

		JComponent clientContentPane = PropertyTable.getDataRegion(this);
		RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
		NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(clientContentPane);
		NXJAttributeSet panelAttrs = LayoutPanel.thePanel.getAttributes(panel);

		// without a find count, use the number of rows that fit in the grid
		String occurrences = (String) attrs.getAttribute(XAttribute.FIND_COUNT);
		int occRepeats;
		try {
			occRepeats = Integer.parseInt(occurrences);
		} catch (Exception e) {
			occRepeats = 0;
		}
		if (occRepeats == 0) {
			int nRowsInGrid = getHeight();
			occRepeats = nRowsInGrid / table.getRowHeight();
		}

		panelAttrs.addAttribute(XAttribute.OCCURRENCES, Integer.toString(occRepeats));
	}

	/**
	 * One renderer shared by all columns. It paints text-like cells itself and, for other types or
	 * selected cells, returns the column's prototype with borders and colors set for this cell.
	 */
	class MyTableCellRenderer extends DefaultTableCellRenderer {
		private final Border SELECTED_LINE_BORDER = new LineBorder(Color.red);
		private final Border SELECTED_BEVEL_BORDER = new BevelBorder(BevelBorder.LOWERED);
		private ButtonHolder buttonHolder = new ButtonHolder();
		private Font defaultFont;

		MyTableCellRenderer() {
			super();
			defaultFont = this.getFont();
		}

		/**
		 * Style starts plain and is not taken from the default font. Trailing ".bold" or ".italic"
		 * is cut from the family, and a family list such as "Arial, sans-serif" gives "Arial".
		 */
		private Font buildFont(NXJAttributeSet styleAttrs, Font fontDefault) {
			int fontStyle = 0;
			String fontFamily = fontDefault.getFamily();
			int fontSize = fontDefault.getSize();

			if (fontFamily.toLowerCase().endsWith(".bold")) {
				fontFamily = fontFamily.substring(0, fontFamily.length() - (".bold".length()));
			}

			if (fontFamily.toLowerCase().endsWith(".italic")) {
				fontFamily = fontFamily.substring(0, fontFamily.length() - (".italic".length()));
			}

			if (StyleConstants.isBold(styleAttrs) && styleAttrs.isDefinedOrInherited(StyleConstants.Bold)) {
				fontStyle = fontStyle | Font.BOLD;
			}

			if (StyleConstants.isItalic(styleAttrs) && styleAttrs.isDefinedOrInherited(StyleConstants.Italic)) {
				fontStyle = fontStyle | Font.ITALIC;
			}

			String fontFamilyString = (String) styleAttrs.getAttribute(StyleConstants.FontFamily);
			if (fontFamilyString != null && styleAttrs.isDefinedOrInherited(StyleConstants.FontFamily)) {
				int indexOfComma = fontFamilyString.indexOf(',');
				if (indexOfComma == NONE) {
					fontFamily = fontFamilyString;
				} else {
					fontFamily = fontFamilyString.substring(0, indexOfComma);
				}
			}

			Integer fontSizeInteger = (Integer) styleAttrs.getAttribute(StyleConstants.FontSize);
			if (fontSizeInteger != null && styleAttrs.isDefinedOrInherited(StyleConstants.FontSize)) {
				fontSize = fontSizeInteger;
			}

			return new Font(fontFamily, fontStyle, fontSize);
		}

		private int getPreferredHeight(JTable table, int col) {
			return getTableCellRendererComponent(table, "abc", false, false, 0, col).getPreferredSize().height;
		}

		/**
		 * Looks up the row's style class and returns a color as soon as the requested property's
		 * entry is met. The font builds up over all entries and is returned only for "font"; when
		 * nothing applies, the default is returned.
		 */
		private Object getStylePropertyForRow(int row, String property, Object defaultObject) {
			String str = getStyleNameForRow(row);

			if (str == null || str.length() == 0) {
				return defaultObject;
			} else {
				AttributeSet styleSheetAttributes = LayoutPanel.thePanel.getStyleAttributes(str, RepeatingAreaGrid.this);
				if (styleSheetAttributes != null) {
					// Background and foreground colors from style sheet take
					// precedence over any other color.
					Font font = defaultFont;

					Enumeration names = styleSheetAttributes.getAttributeNames();
					while (names.hasMoreElements()) {
						Object nameObject = names.nextElement();
						String attrName = nameObject.toString();
						String attrValue = styleSheetAttributes.getAttribute(nameObject).toString();
						if (attrName.equals("background-color")) {
							if (attrName.equals(property)) {
								return ColorChooser.stringToColor(attrValue);
							}
						} else if (attrName.equals(CSS.Attribute.COLOR.toString())) {
							if (attrName.equals(property)) {
								return ColorChooser.stringToColor(attrValue);
							}
						} else if (attrName.equals("font-family")) {
							font = new Font(attrValue, font.getStyle(), font.getSize());
						} else if (attrName.equals("font-weight")) {
							if (attrValue.equals("bold")) {
								font = font.deriveFont(Font.BOLD);
							}
							if (attrValue.equals("italic")) {
								font = font.deriveFont(Font.ITALIC);
							}
						} else if (attrName.equals("font-size")) {
							// "12pt" gives 12; other units fail to parse and leave the font
							// unchanged.
							if (attrValue.endsWith("pt")) {
								attrValue = attrValue.substring(0, attrValue.length() - 2);
							}
							try {
								int fontSize = Integer.parseInt(attrValue);
								font = new Font(font.getFamily(), font.getStyle(), fontSize);
							} catch (NumberFormatException e) {
								// just catch and ignore this
							}
						}
					}

					if (property.equals("font")) {
						return font;
					}
				}
			}
			return defaultObject;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {

			int ncols = columns.size();
			// Row color, text color and font are looked up for every cell painted.
			Color bgColor = (Color) getStylePropertyForRow(row, "background-color", (row % 2 == 0 ? DEFAULT_ROW_COLOR
					: DEFAULT_ALTERNATE_ROW_COLOR));
			Color fgColor = (Color) getStylePropertyForRow(row, CSS.Attribute.COLOR.toString(), getForeground());

			Font fontDefault = (Font) getStylePropertyForRow(row, "font", getFont());

			// Cells outside the descriptor list, such as the dummy column, get only row colors.
			if (col < 0 || col >= ncols) {
				super.getTableCellRendererComponent(table, value, false, false, row, col);
				this.setBackground(bgColor);
				this.setForeground(fgColor);
				return this;
			}

			int mcol = getModelColumn(col);
			ColumnDescriptor x = (ColumnDescriptor) columns.get(mcol);

			boolean editing = (row == editRow && editColumns.contains(new Integer(mcol)));
			JComponent comp = x.comp;
			JComponent result;

			if (comp instanceof Grabber)
				comp = ((Grabber) comp).getComponent();

			NXJAttributeSet attributeSet = LayoutPanel.thePanel.getAttributes(comp);

			Color bgColor_ = (Color) attributeSet.getAttribute(StyleConstants.Background);
			boolean isPasswordField = "true".equalsIgnoreCase((String) attributeSet.getAttribute(XAttribute.PASSWORD));

			// The component's own background wins unless it is transparent or only inherited.
			if (TRANSPARENT.equals(bgColor_) || !attributeSet.isDefined(StyleConstants.Background)) {
				bgColor_ = bgColor;
			}

			Font fontDefault_ = buildFont(attributeSet, fontDefault);

			// Password fields show seven asterisks unless selected; unselected text fields, combos
			// and date pickers paint through this label. Everything else uses the prototype.
			if (comp instanceof SizeableTextField && isPasswordField && !editing) {
				super.getTableCellRendererComponent(table, "*******", false, false, row, col);
				result = this;
			} else if ((comp instanceof SizeableTextField || comp instanceof SizeableComboBox) && !editing) {
				super.getTableCellRendererComponent(table, value, false, false, row, col);
				result = this;
			} else if (comp instanceof DatePicker && !editing) {
				String dateStr = "1/1/04";
				super.getTableCellRendererComponent(table, dateStr, false, false, row, col);
				result = this;
			} else if (isPasswordField) {
				// non editable and non selectable cell renderer for password
				// fields
				result = new SizeablePasswordField();
			} else
				result = x.renderer;

			result.setFont(fontDefault_);

			// Checkboxes use row colors, centered, with a red border only while selected.
			if (result instanceof JCheckBox) {
				JCheckBox aCheckBox = (JCheckBox) result;
				aCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
				result.setForeground(fgColor);
				result.setBackground(bgColor);
				result.setOpaque(true);
				aCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
				if (editing) {
					aCheckBox.setBorderPainted(true);
					aCheckBox.setBorder(SELECTED_LINE_BORDER);
				} else {
					aCheckBox.setBorderPainted(false);
					aCheckBox.setBorder(null);
				}
			} else if (result == this) {
				result.setBackground(bgColor_);
				result.setForeground(fgColor);
				result.setOpaque(true);
				String justify = (String) attributeSet.getAttribute(XAttribute.DISPLAY_JUSTIFY);
				int alignment;
				if ("center".equalsIgnoreCase(justify))
					alignment = SwingConstants.CENTER;
				else if ("right".equalsIgnoreCase(justify))
					alignment = SwingConstants.RIGHT;
				else
					alignment = SwingConstants.LEFT;
				this.setHorizontalAlignment(alignment);
				if (editing)
					result.setBorder(SELECTED_LINE_BORDER);
			} else {
				// Prototypes copy the designer component's foreground, border and opacity, then
				// take content by type.
				result.setForeground(comp.getForeground());
				result.setBackground(bgColor_);
				result.setBorder(comp.getBorder());
				result.setOpaque(comp.isOpaque());
				// Buttons are drawn by a shared holder so the button keeps its preferred size
				// inside the cell.
				if (result instanceof JButton) {
					JButton button = (JButton) comp;
					String buttonText = (String) attributeSet.getAttribute(HTML.Attribute.VALUE);
					buttonHolder.button.setForeground(comp.getForeground());
					buttonHolder.button.setBackground(bgColor_);
					buttonHolder.button.setFont(fontDefault_);
					buttonHolder.button.setText(buttonText);
					buttonHolder.button.setIcon(button.getIcon());
					buttonHolder.setBorder(null);
					result = buttonHolder;
				} else if (result instanceof ImageObject) {
					// A new label is built per cell; a missing or unloadable image source shows
					// the default image icon.
					JLabel label = new JLabel();
					String imageSrc = (String) attributeSet.getAttribute(HTML.Attribute.SRC);
					ImageIcon icon = null;
					if (imageSrc != null && imageSrc.length() != 0) {
						icon = LayoutPanel.getIcon(imageSrc);
						if (icon == null) {
							icon = IconFactory.loadIcon("images/image.gif");
						}
					} else {
						icon = IconFactory.loadIcon("images/image.gif");
					}
					label.setIcon(icon);
					label.setOpaque(true);
					label.setBackground(bgColor_);
					result = label;
				} else if (result instanceof HTMLLink) {
					HTMLLink label = (HTMLLink) result;
					label.setIcon(((HTMLLink) comp).getIcon());
					label.setText(((HTMLLink) comp).getText());
					label.setOpaque(true);
					label.setHorizontalAlignment(((HTMLLink) comp).getHorizontalAlignment());
				} else if (result instanceof Label) {
					Label label = (Label) result;
					label.setText(((Label) comp).getText());
					label.setHorizontalAlignment(((Label) comp).getHorizontalAlignment());
				} else if (result instanceof JTextField) {
					JTextField field = (JTextField) result;
					field.setText((String) value);

					String justify = (String) attributeSet.getAttribute(XAttribute.DISPLAY_JUSTIFY);
					int alignment;
					if ("center".equalsIgnoreCase(justify))
						alignment = SwingConstants.CENTER;
					else if ("right".equalsIgnoreCase(justify))
						alignment = SwingConstants.RIGHT;
					else
						alignment = SwingConstants.LEFT;
					field.setHorizontalAlignment(alignment);
				} else if (result instanceof JTextPane) {
					JTextPane field = (JTextPane) result;
					field.setText("<b>abc</b>" + row + "." + col);
				} else if (result instanceof JComboBox) {
					// The combo holds just the cell value as its single selected item.
					JComboBox combo = (JComboBox) result;
					combo.removeAllItems();
					combo.addItem(value);
					combo.setSelectedItem(value);
				} else if (result instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) result;
					datePicker.setText((String) value);
				}

				if (editing) {
					result.setBorder(SELECTED_LINE_BORDER);
				}
			}
			UDebug.NXJAssert(result != null);
			return result;
		}

		/**
		 * Pads the button 2 pixels on the top and left at its preferred size; its preferred size
		 * adds 4 pixels to each dimension.
		 */
		class ButtonHolder extends JPanel {
			JButton button;

			ButtonHolder() {
				super();
				button = new JButton();
				add(button);
				setOpaque(false);
			}

			public void doLayout() {
				Dimension d = getSize();
				Dimension p = button.getPreferredSize();
				int pad = 2;

				button.setBounds(pad, pad, p.width, p.height);
			}

			public Dimension getPreferredSize() {
				Dimension d = button.getPreferredSize();
				int pad = 2 * 2;

				d.width += pad;
				d.height += pad;
				return d;
			}
		}
	}

	class MyTable extends JTable {
		private boolean sizingColumnsToFit;
		/**
		 * Read by columnMarginChanged so layout-driven width changes do not mark the page
		 * modified.
		 */
		private boolean layoutInProgress;

		public void doLayout() {
			layoutInProgress = true;
			super.doLayout();
			layoutInProgress = false;
		}

		/**
		 * The table never opens its own editors; clicks become designer selection in
		 * processMouseEvent.
		 */
		public boolean isCellEditable(int rowIndex, int mColIndex) {
			return false;
		}

		/**
		 * Turns clicks into designer actions. The dummy model and a pending palette placement fall
		 * through to default handling, a right release opens the popup, and a left press changes
		 * the selection.
		 */
		public void processMouseEvent(MouseEvent e) {
			repaint();

			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x, y);
			int row = rowAtPoint(p);
			int col = columnAtPoint(p);
			int ncols = getColumnCount();
			Palette.PaletteItem item = IDE.theFrame.palette.getSelection();
			RepeatingAreaGrid parent = RepeatingAreaGrid.this;

			if (hasDummyColumn) // has no real columns
			{
				super.processMouseEvent(e);
				return;
			}

			// only cancel table edit if a component is currently selected
			if (item != null && e.getID() != MouseEvent.MOUSE_ENTERED && e.getID() != MouseEvent.MOUSE_EXITED) {
				parent.stopEditingHeader();
				parent.stopEditingCells();
				super.processMouseEvent(e);
				return;
			}

			// right button
			if (e.getID() == MouseEvent.MOUSE_RELEASED && e.isMetaDown() && row >= 0 && col >= 0
					&& row < getRowCount() && col < ncols) {
				parent.popupRow = row;
				parent.popupCol = col;
				parent.popupX = x;
				parent.popupY = y;
				parent.popup.show(this, x, y);
				return;
			}

			// left button
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				parent.stopEditingHeader();
				// A press outside the cells clears the selection unless that position is already
				// selected.
				if (row < 0 || col < 0 || row >= getRowCount() || col >= ncols || parent.hasDummyColumn) {
					if (row != parent.editRow || !parent.isEditingViewColumn(col)) {
						parent.stopEditingCells();
					}
					return;
				}
				int mcol = parent.getModelColumn(col);
				boolean wasEditing = parent.isEditingModelColumn(mcol);

				// Shift extends the selection over the range of view columns spanning every
				// selected column and the clicked one. With view column 1 selected, a click on
				// column 4 adds 2, 3 and 4 in the clicked row.
				if (e.isShiftDown()) {
					int c1 = col;
					int c2 = col;
					int i;
					for (i = 0; i < parent.columns.size(); i++) {
						if (!parent.isEditingViewColumn(i))
							continue;
						c1 = Math.min(c1, i);
						c2 = Math.max(c2, i);
					}
					for (i = c1; i <= c2; i++) {
						if (parent.isEditingViewColumn(i))
							continue;
						parent.startEditingCell(row, parent.getModelColumn(i), 2, true);
					}
					return;
				} else if (e.isControlDown() && wasEditing) // deselect column
				{
					// Ctrl-clicking the only selected column clears everything and selects the
					// panel.
					boolean unselect = (parent.editColumns.size() == 1);
					parent.stopEditingCell(mcol, unselect);
					return;
				} else if (e.isControlDown()) {
					parent.startEditingCell(row, mcol, e.getModifiers(), true);
					return;
				}
				// A plain click replaces the selection with the clicked cell.
				parent.stopEditingCells();
				parent.startEditingCell(row, mcol, e.getModifiers(), true);

				return;
			}

			super.processMouseEvent(e);
		}

		/**
		 * Flags the call so columnMarginChanged ignores the resulting margin events.
		 */
		@Override
		public void sizeColumnsToFit(int resizingColumn) {
			sizingColumnsToFit = true;
			super.sizeColumnsToFit(resizingColumn);
			sizingColumnsToFit = false;
		}
	}

	class SelectCellAction extends AbstractAction {
		private JCheckBox checkbox;

		SelectCellAction() {
			super(IDE.SELECT_CELL_ACTION);
			checkbox = new JCheckBox();
		}

		public void actionPerformed(ActionEvent e) {
			startEditingCell(popupRow, getModelColumn(popupCol), e.getModifiers(), true);
		}
	}

	class SelectRepeatingAreaAction extends AbstractAction {
		SelectRepeatingAreaAction() {
			super(SELECT_REPEATING_AREA_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			RepeatingAreaPanel panel = (RepeatingAreaPanel) getParent();
			LayoutPanel.thePanel.contentPane.componentSelected(panel, 0);

		}
	}

	/**
	 * Header cells are left-aligned and painted by a UI that first stretches the header image, if
	 * any, over the cell.
	 */
	class MyHeaderRenderer extends DefaultTableCellRenderer {
		MyHeaderRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.LEFT);
			setUI(new MyUI());
		}

		class MyUI extends BasicLabelUI {
			public void paint(Graphics g, JComponent c) {

				ImageIcon i = headerIcon;

				if (i != null) {
					Dimension sz = c.getSize();

					g.drawImage(i.getImage(), 0, 0, sz.width, sz.height, c);
				}

				// The style-sheet header font is set on the graphics before the label UI paints
				// the text.
				g.setFont(headerFont);
				super.paint(g, c);
			}
		}
	}
}
