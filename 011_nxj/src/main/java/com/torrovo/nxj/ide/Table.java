/*
 * Extends JTable with per-cell editing styles, header-click sorting and style-aware rendering for
 * the IDE's tool tables. Subclasses override hooks such as getStyle, getDisplayValue, doAction,
 * getComboValues and isCellValid. An edit starts in editCellAt, which JTable forwards to
 * CellEditor.getTableCellEditorComponent; that method picks one reused component per style.
 * CellEditor.stopCellEditing reads that component back, writes a changed value into the model and
 * notifies listeners. A header click copies the model into row arrays, quicksorts them on one
 * column and installs a new model. The flags ignoreNextFocusEvent, processingTab, removingEditor,
 * displayingChooser and processingKeyEvent are shared state that stops focus, key and editor
 * events from restarting or ending edits.
 */
package com.torrovo.nxj.ide;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;
import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.ColorChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyEditor;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/*
   Super class for the tables used in the programming tools.

   Table encapsulates sorting, editing, and rendering.
 */
public class Table extends JTable
    implements MouseListener, FocusListener {
    /**
     * True on any system whose os.name does not start with "Windows"; the check box editor keeps
     * its platform icon there instead of drawing CheckBoxIcon.
     */
    private final static boolean isUnix = !System.getProperty("os.name").
        startsWith("Windows");

    /**
     * Focus borders are drawn only around non-editable cells: black on an unselected cell, white
     * on a selected one.
     */
    private static Border focusBorder = new LineBorder(Color.black, 1);
    private static Border selectedFocusBorder = new LineBorder(Color.white, 1);
    /**
     * Cells without focus get an empty border with 1 pixel top and bottom and 2 pixels left and
     * right.
     */
    private static Border nonFocusBorder = new EmptyBorder(1, 2, 1, 2);
    /**
     * Shared by all tables and created lazily by Renderer.setValue the first time a Boolean is
     * drawn; it stays null, and is tried again, while the table cannot create an image.
     */
    private static ImageIcon checkIcon;
    /**
     * Set in addNotify and read by Renderer.setValue to decide whether a cell's text is too wide
     * for its column.
     */
    private FontMetrics metrics;
    /**
     * When true, tabbing past the last row, or focus arriving from the header of an empty table,
     * appends a row and starts editing it.
     */
    private boolean autoInsert;
    /**
     * Set when an edit ends or a dialog opens, so that the focusGained which follows does not
     * start editing again; focusGained clears it after skipping one event.
     */
    protected boolean ignoreNextFocusEvent;
    private static final int NO_COLUMN = -1;
    private static final int NOT_SORTED = -1;
    protected DefaultTableModel model;
    /**
     * True while focusGained or processTab call editCellAt; CellEditor.stopCellEditing then leaves
     * the row selection alone.
     */
    private boolean processingTab;
    /**
     * One renderer and one editor instance serve every column, so per-cell behaviour is chosen by
     * getStyle on each call.
     */
    private TableCellRenderer renderer = new Renderer();
    protected CellEditor editor = new CellEditor();
    /**
     * True while CellEditor notifies its listeners, which is when JTable removes the editor
     * component and focus can move; focusGained does not start an edit then.
     */
    private boolean removingEditor;
    /**
     * Both are reset to NO_COLUMN whenever an editor component is built.
     */
    private int nextRowToEdit = NO_COLUMN;
    private int nextColumnToEdit = NO_COLUMN;
    /**
     * Model column of the last sort, or NOT_SORTED. A second click on the same column reverses the
     * direction, and cellsToRow is rebuilt only when the column changes.
     */
    private int keycol = NOT_SORTED;
    protected boolean ascending;
    private JTableHeader header;
    /**
     * Used to rebuild the model after sorting and to size the empty row that insertRow() appends.
     */
    private String[] columnNames;
    private TableEditorHook editorHook;
    private ActionListener doubleClickHandler;
    /**
     * Maps each row array to its position when its column was first sorted; Object[] uses identity
     * for equals and hashCode, so lookups match only the same array instance.
     */
    private HashMap cellsToRow = new HashMap();
    private boolean sortingEnabled = true;
    private int[] columnWidths;
    private boolean editable = true;
    /**
     * True while a floating cell's dialog is open; editCellAt refuses to start an edit during that
     * time.
     */
    protected boolean displayingChooser;
    /**
     * True while a combo or text editor passes a key to Swing; CellEditor.actionPerformed then
     * ignores action events from an open combo popup.
     */
    private boolean processingKeyEvent;
    /**
     * Values returned by getStyle that select the editor component and the rendering of a cell;
     * STYLE_LAST equals the highest value.
     */
    public static final int STYLE_NONE = -1;
    public static final int STYLE_STRING = 0;
    public static final int STYLE_CHECKBOX = 2;
    public static final int STYLE_COMBO = 3;
    public static final int STYLE_ACTION_TEXT = 4;
    public static final int STYLE_COMBOBOX = 5;
    public static final int STYLE_COLOR = 6;
    public static final int STYLE_NUMBER = 7;
    public static final int STYLE_UP_DOWN_GLYPH = 8;
    public static final int STYLE_KEYSTROKE = 9;
    public static final int STYLE_FLOATING = 10;
    public static final int STYLE_TEXT = 11;
    public static final int STYLE_PROPERTY_EDITOR = 12;
    public static final int STYLE_ROLE = 13;
    public static final int STYLE_ROLE_PROPERTY = 14;
    public static final int STYLE_MULTIROLE_PROPERTY = 15;
    public static final int STYLE_LAST = 15;
    /**
     * Indexed by the Integer value of a STYLE_UP_DOWN_GLYPH cell: 0 picks the first image and 1
     * the second, matching the 0/1 toggle in editCellAt.
     */
    private static ImageIcon[] upDownIcons = {
        new ImageIcon(com.torrovo.nxj.ide.Table.class.
                      getResource("images/ascending.gif")),
        new ImageIcon(com.torrovo.nxj.ide.Table.class.
                      getResource("images/descending.gif"))
    };
    public static final boolean isWindows = System.getProperty("os.name").
        startsWith("Windows");

    /**
     * @param columnNames
     * @param columnWidths
     */
    public Table(String[] columnNames, int[] columnWidths) {
        // Starts with no rows; rows are added later through insertRow once
        // setModel(DefaultTableModel) has supplied the model field.
        super(new Object[][] {}, columnNames);
        DefaultTableColumnModel dtcm;

        dtcm = (DefaultTableColumnModel)getColumnModel();
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            // Every column gets the shared Renderer.
            this.columnModel.getColumn(i).setCellRenderer(this.renderer);
            // A model built from arrays reports Object for each column class, so this loop
            // registers the shared editor for that one class.
            setDefaultEditor(getColumnClass(i), this.editor);
        }
        this.header = getTableHeader();
        this.columnNames = columnNames;
        this.columnWidths = columnWidths;
        // The table listens to its own and its header's mouse and focus events; header clicks
        // drive sorting in mouseClicked, and header focus reaches focusGained.
        addMouseListener(this);
        addFocusListener(this);
        this.header.addMouseListener(this);
        this.header.addFocusListener(this);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows are made one pixel taller everywhere except on Windows when IDE.getXPThemeName
        // returns a theme name.
        if (isWindows && IDE.getXPThemeName() == null) {
            setRowHeight(getRowHeight() + 1);
        } else if (!isWindows) {
            setRowHeight(getRowHeight() + 1);
        }
    }

    /**
     * This is called when the AWT peer for this component is created.
     */
    public void addNotify() {
        Font f;

        super.addNotify();
        f = getFont();
        // Font metrics are taken here because they depend on the font the component has once it is
        // part of a displayed hierarchy.
        this.metrics = getFontMetrics(f);
    }

    /**
     * Cancel cell editing.
     *
     * @see TableCellEditor#cancelCellEditing
     */
    public void cancelCellEditing() {
        // Delegates to the shared CellEditor, which fires editingCanceled without writing any
        // value.
        this.editor.cancelCellEditing();
    }

    /**
     * A column change ends the current edit.
     */
    public void columnMarginChanged(ChangeEvent e) {
        super.columnMarginChanged(e);
        // Clears the flag directly without firing listeners or storing the value, so a later
        // stopCellEditing returns true without writing the edited text.
        this.editor.editing = false;
    }

    /**
     * A column change ends the current edit.
     */
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        this.editor.editing = false;
    }

    /**
     * Compare Integers as Integers, everything else as strings.
     */
    int compare(Object[][] cells, int column, int row1, int row2,
                boolean ascending) {
        // Delegates with the two row arrays, so the row indexes only reach getSortKey.
        return compare(cells[row1], cells[row2], row1, row2, column, ascending);
    }

    /**
     * Compare two rows based on the contents of one column in each row.
     */
    int compare(Object[] cells1, Object[] cells2, int row1, int row2, int col,
                boolean ascending) {
        Object object1;
        Object object2;
        int result;
        Integer n1;
        Integer n2;

        // Sort keys come from getSortKey. Identical references, including two nulls, are equal,
        // and null sorts before any value when ascending. Two Integers compare numerically;
        // anything else compares by toString, so as strings "10" comes before "9".
        object1 = getSortKey(cells1[col], row1, col);
        object2 = getSortKey(cells2[col], row2, col);
        if (object1 ==
            object2) {
            result = 0;
        } else if (object1 == null) {
            result = -1;
        } else if (object2 == null) {
            result = 1;
        } else if (object1 instanceof Integer && object2 instanceof Integer) {
            result = ( (Integer)object1).intValue() - ( (Integer)object2).intValue();
        } else {
            result = object1.toString().compareTo(object2.toString());
        }

        // use row order for rows that are otherwise the same
        if (result == 0) {
            // Ties are broken by the recorded starting positions, and this return skips the
            // ascending flag, so tied rows keep their recorded order in both directions. Example:
            // tied rows recorded at 3 and 5 give -2, and row 3 stays first. A row that is absent
            // from the map sorts after the recorded ones.
            n1 = (Integer)this.cellsToRow.get(cells1);
            n2 = (Integer)this.cellsToRow.get(cells2);
            if (n1 == null && n2 == null) {
                return 0;
            } else if (n1 == null) {
                return 1;
            } else if (n2 == null) {
                return -1;
            } else {
                return n1.intValue() - n2.intValue();
            }
        }
        // A descending sort negates the result, so nulls then come last.
        return ascending ?
            result : -result;
    }

    /**
     * Hook called last by the renderer with the component it returns, after colors, border and
     * tooltip have been set.
     */
    protected void configureCellRenderer(Component component, Object value,
                                         int row, int column, boolean flag) {
    }

    /**
     * Hook called with the parsed color and its text just before the color editor is returned.
     */
    protected void configureColorChooser(ColorActionTextField cf, Color color,
                                         String str, int row, int column) {
    }

    /**
     * Hook called after the editor component has its value, selection and tooltip, just before
     * JTable installs it.
     */
    protected void configureEditor(Component component, Object object, int row,
                                   int column) {
    }

    /**
     * Builds a MyTableHeader over the current column model, whose header renderer left-aligns
     * text.
     */
    protected JTableHeader xcreateDefaultTableHeader() {
        return new MyTableHeader(columnModel);
    }

    /**
     * Hook for the "..." button of action-text and role editors: a non-null result is written to
     * the model and ends editing, while null leaves the edit open.
     */
    protected Object doAction(Object value, int row, int column) {
        return null;
    }

    /**
     * Hook run on a mouse press in a STYLE_FLOATING cell; a non-null result is stored with
     * setValueAt, and null leaves the cell unchanged.
     */
    protected Object doFloatingDialog(Object value, int row, int col) {
        return null;
    }

    /**
     * Returning true consumes the key; the table and the combo editor ask this before passing a
     * key to Swing.
     */
    protected boolean doHandleKeyEvent(KeyEvent event) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JTable#editCellAt(int, int, java.util.EventObject)
     */
    public boolean editCellAt(int row, int col, EventObject object) {
        int mcol;
        boolean started;

        // Refuses while the table is read-only, while a floating dialog is open, or for a row past
        // the last one.
        if (this.editable && !this.displayingChooser && row < getRowCount()) {
            int style = getStyle(row, col);
            mcol = getModelColumn(col);
            // Text cells are edited in a modal TextBox instead of inline; false is returned, so
            // JTable shows no editor component.
            if (this.editable && style == STYLE_TEXT) {
                if (stopCellEditing()) {
                    selectCell(row, col);
                    // A dialog which will allow the user to enter large amounts of text
                    Component parent = getParent();
                    // TextBox centers on a Frame and reads its bounds, so the table must have a
                    // Frame among its ancestors.
                    while (parent != null && ! (parent instanceof Frame)) {
                        parent = parent.getParent();
                    }
                    TextBox tb = new TextBox( (Frame)parent, row, col, mcol);
                    // The cell value must be a String or null here.
                    tb.setText( (String)getValueAt(row, col));
                    tb.validate();
                    tb.setVisible(true);
                }
                return false;
            } else {
                // An open edit must commit first; if its value fails validation, the new edit does
                // not start.
                if (this.editor.isEditing() &&
                    !stopCellEditing()) {
                    return false;
                }
                // JTable calls CellEditor.getTableCellEditorComponent, which loads the value into
                // the component for this style.
                started = super.editCellAt(row, col, object);
                if (started && this.editor.editor != null) {
                    this.editor.editor.requestFocus();
                }
                // An up/down glyph cell toggles without an editor: the edit just started is
                // committed, the Integer becomes (v + 1) % 2, so 0 becomes 1 and 1 becomes 0, and
                // false is returned.
                if (isCellEditable(row, col) && style == STYLE_UP_DOWN_GLYPH) {
                    if (!stopCellEditing()) {
                        return false;
                    }
                    Integer value = (Integer)getValueAt(row, col);
                    if (value != null) {
                        setValueAt(new Integer( (value.intValue() + 1) % 2), row, col);
                    }
                    started = false;
                }
                return started;
            }
        }
        return false;
    }

    public void editUnchanged(int row, int col, Object value) {
    }


    /**
     * When focus arrives, start editing the selected cell if it is
     * editable.
     */
    public void focusGained(FocusEvent fe) {
        int row;
        int col;
        int mcol;
        int rows = getRowCount();
        int columns = getColumnCount();

        row = getSelectedRow();
        col = getSelectedColumn();
        mcol = getModelColumn(col);
        // The flag is consumed even when this event would not have started an edit.
        if (this.ignoreNextFocusEvent) {
            this.ignoreNextFocusEvent = false;
            return;
        }
        if (fe.getSource() == this.header) {
            // On an empty table with autoInsert, rows is 0, so the appended row is row 0 and
            // editing starts in its first column.
            if (rows == 0 && this.autoInsert) {
                insertRow();
                editCellAt(rows, 0);
            }
            // Focus goes back to the table so keys keep reaching processKeyEvent rather than the
            // header.
            requestFocus();
        } else if (row != Table.NO_COLUMN &&
                   col != Table.NO_COLUMN &&
                   row < rows &&
                   col < columns &&
                   !this.removingEditor &&
                   isCellEditable(row, col) &&
                   !this.editor.isEditing() &&
                   getStyle(row, col) != STYLE_FLOATING &&
                   getStyle(row, col) != STYLE_TEXT) {
            // This call to editCellAt will select the requested column and row.
            this.processingTab = true;
            // Floating and text cells are left out here because they open dialogs and start only
            // from a click or editCellAt.
            editCellAt(row, col);
            this.processingTab = false;
        } else if (this.editor.isEditing()) {
        }
    }

    public void focusLost(FocusEvent fe) {
    }

    /**
     * Hook turning a stored value into what is shown; the renderer and both combo styles use it to
     * pick the visible or selected item.
     */
    protected Object getDisplayValue(Object value, int row, int column) {
        return value;
    }

    /**
     * Hook turning a model value into what the editor component starts with.
     */
    protected Object getEditorDisplayValue(Object value, int row, int column) {
        return value;
    }

    /**
     * Convert a row column index to an actual column in the database.
     * The table may have columns in different orders.
     *
     */
    public int getModelColumn(int column) {
        TableColumnModel tcm;

        tcm = getColumnModel();
        // View indexes outside the columns, such as -1 for no selection, are returned unchanged,
        // so getModelColumn(-1) is -1.
        return (column < 0 ||
                column > getColumnCount() - 1) ?
            column : tcm.getColumn(column).getModelIndex();
    }

    /**
     * Hook for the right-button menu; null means no menu is shown.
     */
    protected JPopupMenu getPopupMenu(int row, int column) {
        return null;
    }

    /**
     * Must return a non-null editor for STYLE_PROPERTY_EDITOR cells, because the editor component
     * is taken from its getCustomEditor.
     */
    protected PropertyEditor getPropertyEditor(int row, int column) {
        return null;
    }

    /**
     * Return the value that should be used as a sort key.  The
     * default is to use the contents of the cell.
     */
    protected Object getSortKey(Object cell, int row, int column) {
        return cell;
    }

    /**
     * Choices for STYLE_COMBO and STYLE_COMBOBOX cells; the default empty array leaves the list
     * empty.
     */
    protected Object[] getComboValues(int row, int column) {
        return new Object[] {};
    }

    protected String getTextBoxTitle(int row, int column) {
        return "";
    }

    /**
     * Return the tooltip text for a specified table cell.
     */
    protected String getToolTipText(int row, int col) {
        // A null result lets the renderer show the cell text as a tooltip when it is too wide for
        // its column.
        return null;
    }

    /**
     * Return the value of a combo box choice.
     *
     */
    protected Object getValueFromCombo(Object value, int row, int column) {
        // Hook converting the combo's selected item or typed text back into the value stored in
        // the model.
        return value;
    }

    /**
     * With the default STYLE_STRING for every cell, editing uses the plain text editor.
     */
    protected int getStyle(int row, int column) {
        return STYLE_STRING;
    }

    public void ignoreNextFocusEvent() {
        this.ignoreNextFocusEvent = true;
    }

    /**
     * Add an empty row at the end of the table.
     *
     */
    public void insertRow() {
        // The new row has one empty string per column name.
        Object[] newrow = new Object[this.columnNames.length];
        for (int i = 0; i < newrow.length; i++) {
            newrow[i] = "";
        }
        insertRow(newrow);
    }

    /**
     * These overloads write through the model field, so setModel(DefaultTableModel) must have been
     * called first.
     */
    public void insertRow(Vector vector) {
        insertRow(getRowCount(), vector);
    }

    public void insertRow(int row, Vector vector) {
        this.model.insertRow(row, vector);
    }

    public void insertRow(int row, Object[] objects) {
        this.model.insertRow(row, objects);
    }

    public void insertRow(Object[] objects) {
        insertRow(getRowCount(), objects);
    }

    /**
     * Hook checked before a changed, non-null value is stored; false keeps the editor open.
     */
    public boolean isCellValid(Object value, int row, int column) {
        return true;
    }

    /**
     * If the header has been clicked, then sort the entire table.
     *
     */
    public void mouseClicked(MouseEvent me) {
        int row;
        int col;
        int cols;
        int rows;
        int mcol;
        TableModel tableModel;
        Object[][] cells;
        boolean ascending;
        Point point;
        Rectangle cell;

        // Only header clicks sort, and only while sorting is enabled; clicks in the body are
        // ignored here.
        if (me.getSource() == this.header && this.sortingEnabled) {
            point = new Point(me.getX(), me.getY());
            col = this.header.columnAtPoint(point);
            mcol = getModelColumn(col);
            rows = getRowCount();
            cols = getColumnCount();
            cells = new Object[rows][];
            tableModel = getModel();
            // Clicking the same column again reverses the direction, while a new column starts
            // ascending. Example: column 2 sorts ascending, column 2 again sorts descending, then
            // column 0 sorts ascending.
            ascending = (mcol == this.keycol) ? !this.ascending : true;
            // Duplicate contents of JTable into cells[][]
            for (row = 0; row < rows; row++) {
                cells[row] = new Object[cols];
                for (col = 0; col < cols; col++) {
                    cells[row][col] = tableModel.getValueAt(row, col);
                }
            }
            // Sort based on a particular column in table,
            // and find the previously selected cell.
            point = quicksort(cells, mcol, ascending);

            // Put the sorted table into the JTable
            setModel(new DefaultTableModel(cells, this.columnNames));

            // Reselect the previously selected cell
            // and scroll it into the visible range.
            if (point.y != NOT_SORTED) {
                // getCellRect takes the row first, so the Point's y is passed as the row.
                cell = getCellRect(point.y, point.x, false);
                selectCell(point.y, point.x);
                if (cell != null) {
                    scrollRectToVisible(cell);
                }
            }
        }
    }

    /**
     * Locate the cell under the mouse.
     *
     */
    public void mouseEntered(MouseEvent me) {
        int row;
        int col;
        Point point;

        point = new Point(me.getX(), me.getY());
        row = rowAtPoint(point);
        col = columnAtPoint(point);
    }

    public void mouseExited(MouseEvent me) {
    }

    /**
     * Create popup menus triggered by the popup trigger,
     * and open the floating dialog of floating cells.
     *
     */
    public void processMouseEvent(MouseEvent me) {
        JPopupMenu popup;
        Point point;
        int mouseX;
        int mouseY;
        int column;
        int row;

        // isMetaDown is true for right-button mouse events, so this branch handles popup menus.
        if (me.isMetaDown()) {
            mouseX = me.getX();
            mouseY = me.getY();
            point = new Point(mouseX, mouseY);
            row = rowAtPoint(point);
            column = columnAtPoint(point);
            // popup shows on mouse release
            if ( (me.getID() == MouseEvent.MOUSE_RELEASED) &&
                (popup = getPopupMenu(row, column)) != null) {
                // Any edit is dropped unsaved and the clicked cell is selected before the menu
                // appears; row or column can be -1 when the click misses a cell.
                cancelCellEditing();
                selectCell(row, column);
                popup.show(this, mouseX, mouseY);
            }
        } else {
            point = new Point(me.getX(), me.getY());
            row = rowAtPoint(point);
            column = columnAtPoint(point);
            // Mouse events on an editable floating cell are never passed to JTable or its mouse
            // listeners, so no inline editor starts there; only the press acts.
            if (row >= 0 && column >= 0 && row < getRowCount() &&
                column < getColumnCount() && isCellEditable(row, column) &&
                getStyle(row, column) == STYLE_FLOATING) {
                if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                    if (!stopCellEditing()) {
                        return;
                    }
                    // displayingChooser blocks editCellAt while the dialog runs, and
                    // ignoreNextFocusEvent stops the focus returning from the dialog from starting
                    // an edit.
                    this.displayingChooser = true;
                    this.ignoreNextFocusEvent = true;
                    selectCell(row, column);
                    Object value = doFloatingDialog(getValueAt(row, column), row,
                        column);
                    this.displayingChooser = false;
                    if (value != null) {
                        setValueAt(value, row, column);
                    }
                }
            } else {
                super.processMouseEvent(me);
            }
        }
    }

    /**
     * Handle double click.
     *
     */
    public void mousePressed(MouseEvent me) {
        int row;
        int column;
        Point point;

        // Only a double-click on a non-editable cell runs the handler, which receives a null
        // event; on an editable cell the click belongs to editing.
        if (me.getClickCount() == 2 && this.doubleClickHandler != null) {
            point = new Point(me.getX(), me.getY());
            row = rowAtPoint(point);
            column = columnAtPoint(point);
            if (row >= 0 && column >= 0 && row < getRowCount() &&
                !isCellEditable(row, column)) {
                this.doubleClickHandler.actionPerformed(null);
            }
        }
    }

    /**
     * Do nothing.  This method is just implemented to follow
     * the listener model.
     *
     */
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Process a tab by moving to the next editable field.
     *
     */
    public void processTab(int row, int col, boolean forward) {
        ListSelectionModel selectionModel;
        ListSelectionModel selectedColumns;
        FocusManager focusManager;
        int newcol;
        int newrow;
        int rows = getRowCount();
        int columns = getColumnCount();

        selectionModel = getSelectionModel();
        selectedColumns = getColumnModel().getSelectionModel();
        focusManager = FocusManager.getCurrentManager();
        // The current edit is committed first; if validation fails, the caret stays in the cell.
        if (!stopCellEditing()) {
            return;
        }
        // The target wraps across rows. Example with 3 columns: Tab at (2, 2) gives column 3,
        // which equals the count, so (3, 0); Shift-Tab at (2, 0) gives (1, 2).
        newcol = forward ?
            col + 1 : col - 1;
        if (newcol < 0) {
            newrow = row - 1;
            newcol = columns - 1;
        } else if (newcol == getColumnCount()) {
            newrow = row + 1;
            newcol = 0;
        } else {
            newrow = row;
        }
        // A forward tab leaves the row negative only when no row was selected, and focus then
        // moves out of the table.
        if (newrow < 0 && forward) {
            focusManager.focusNextComponent(this);
        } else if (newrow < 0) {
            // Tabbing back above the first row selects the last cell before focus moves to the
            // previous component.
            if (rows != 0 && columns != 0) {
                selectedColumns.setSelectionInterval(columns - 1, columns - 1);
                selectionModel.setSelectionInterval(rows - 1, rows - 1);
            }
            focusManager.focusPreviousComponent(this);
        } else if (newrow > rows - 1 &&
                   this.autoInsert) {
            // With autoInsert, tabbing past the last row appends one and edits its first column;
            // rows is the old count, which is the new row's index.
            this.insertRow();
            this.editCellAt(rows, 0);
        } else if (newrow > rows - 1) {
            // Without autoInsert the selection wraps to the first cell before focus moves to the
            // next component.
            if (rows != 0 && columns != 0) {
                selectedColumns.setSelectionInterval(0, 0);
                selectionModel.setSelectionInterval(0, 0);
            }
            focusManager.focusNextComponent(this);
        } else if (isCellEditable(newrow, newcol) &&
                   getStyle(newrow, newcol) != STYLE_TEXT) {
            // Editable cells other than text cells are selected and edited; text cells open a
            // dialog and are never opened by Tab.
            selectedColumns.setSelectionInterval(newcol, newcol);
            selectionModel.setSelectionInterval(newrow, newrow);
            UDebug.NXJAssert(getSelectedRow() == newrow);
            UDebug.NXJAssert(getSelectedColumn() == newcol);
            this.processingTab = true;
            editCellAt(newrow, newcol);
            this.processingTab = false;
        } else {
            // Non-editable and text cells are only selected.
            selectedColumns.setSelectionInterval(newcol, newcol);
            selectionModel.setSelectionInterval(newrow, newrow);
        }
    }

    /**
     * Handle registered key presses.
     *
     */
    public void processKeyEvent(KeyEvent ke) {
        int row;
        int col;
        int mcol;
        int style;

        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Disabling and re-enabling the shared ToolTipManager hides any tooltip that is
            // showing when Escape is pressed.
            ToolTipManager tm = ToolTipManager.sharedInstance();
            tm.setEnabled(false);
            tm.setEnabled(true);
        }

        row = getSelectedRow();
        col = getSelectedColumn();
        mcol = getModelColumn(col);
        // A style is looked up only when both a row and a column are selected.
        style = (row >= 0 && col >= 0) ?
            getStyle(row, col) : STYLE_STRING;
        // While editing, Enter commits and Escape cancels, and both are consumed before JTable's
        // own key bindings can act.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && this.editor.isEditing()) {
            stopCellEditing();
            ke.consume();
        } else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE &&
                   this.editor.isEditing()) {
            cancelCellEditing();
            ke.consume();
        } else if ( (ke.getKeyChar() == ' ') &&
                   (ke.getID() == KeyEvent.KEY_PRESSED) && (row >= 0) &&
                   (col >= 0) && (style == STYLE_CHECKBOX)) {
            // Space on a check box cell starts its editor with the current value; the key is
            // consumed.
            editCellAt(row, col); // edit and return focus to the cell
            ke.consume();
        } else if ( (ke.getKeyChar() == '\t') &&
                   (ke.getID() == KeyEvent.KEY_PRESSED)) {
            // Shift reverses direction; the Tab press is consumed so Swing's focus traversal never
            // sees it.
            processTab(row, col, !ke.isShiftDown());
            ke.consume();
        } else if (ke.getKeyCode() == 0) {
        // KEY_TYPED events carry key code 0, so every typed character stops here and never reaches
        // JTable's typing-starts-editing behaviour.
        ke.consume();
        } else if (ke.getKeyCode() == KeyEvent.VK_A && ke.isControlDown()) {
            // Ctrl+A reaches JTable only when rows exist and multiple-interval selection is on;
            // otherwise it is dropped without being consumed.
            if (getRowCount() != 0&&
                getSelectionModel().getSelectionMode() ==
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                super.processKeyEvent(ke);
            }
        } else if (doHandleKeyEvent(ke)) {
            ke.consume();
        } else {
            super.processKeyEvent(ke);
        }
    }

    /**
     * Recursive quicksort implementation.
     *
     */
    void quicksort(Object[][] cells, int column, int start, int end,
                   boolean ascending) {
        int i;
        int last;

        // One row or an empty range is already sorted.
        if (start >= end) {
            return;
        }
        // The middle row is swapped to the start as the pivot. Rows comparing below it are
        // gathered just after the start, with last marking the end of that group. The pivot is
        // then swapped to last, and each side is sorted recursively.
        swap(cells, start, (start + end) / 2);
        last = start;
        for (i = start + 1; i <= end; i++) {
            if (compare(cells, column, i, start, ascending) < 0) {
                last++;
                swap(cells, last, i);
            }
        }
        swap(cells, start, last);
        quicksort(cells, column, start, last - 1, ascending);
        quicksort(cells, column, last + 1, end, ascending);
    }

    /**
     * Return the row and column to select after sorting is finished.
     *
     */
    Point quicksort(Object[][] cells, int column, boolean ascending) {
        int row;
        Object[] key;

        // Starting positions are recorded only when the sort column changes, so repeated clicks on
        // one column break ties by the order before its first sort.
        if (column != this.keycol) {
            this.cellsToRow = new HashMap();
            for (int i = 0; i < cells.length; i++) {
                this.cellsToRow.put(cells[i], new Integer(i));
            }
        }
        row = getSelectedRow();
        // The selected row array is remembered by reference and found again after sorting; row
        // stays -1 when nothing was selected.
        key = (row == -1) ?
            null : cells[row];
        // The direction is stored before sorting so the next click on this column can reverse it.
        this.ascending = ascending;
        quicksort(cells, column, 0, cells.length - 1, ascending);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == key) {
                row = i;
                break;
            }
        }
        this.keycol = column;
        return new Point(getSelectedColumn(), row);
    }

    public void removeRow(int row) {
        // Uses the model field, which setModel(DefaultTableModel) must have set; removing the
        // edited row itself leaves savedRow unchanged.
        this.model.removeRow(row);
        // The editor's saved row moves down by one when a row before it is removed.
        if (this.editor.savedRow != NO_COLUMN && row < this.editor.savedRow) {
            this.editor.savedRow--;
        }
    }

    /**
     * Select the cell at the intersection of a row and column.
     */
    public void selectCell(int row, int column) {
        ListSelectionModel selectionModel;
        ListSelectionModel selectedColumns;

        selectionModel = getSelectionModel();
        selectedColumns = getColumnModel().getSelectionModel();
        // Setting both intervals to one index selects exactly one cell.
        selectedColumns.setSelectionInterval(column, column);
        selectionModel.setSelectionInterval(row, row);
    }

    /**
     * Set whether tabbing past the last row adds a new row.
     */
    public void setAutoInsert(boolean autoInsert) {
        this.autoInsert = autoInsert;
    }

    /**
     * Set the action to execute when a double-click is
     * done.
     *
     */
    public void setDoubleClickHandler(ActionListener doubleClickHandler) {
        this.doubleClickHandler = doubleClickHandler;
    }

    /**
     * Set whether or not this table is editable.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off cancels any open edit without storing it.
        if (!this.editable) {
            cancelCellEditing();
        }
    }

    /**
     * The model field is assigned only here. JTable's constructor installs its model through
     * setModel(TableModel), so this overload must be called before insertRow, removeRow or
     * editing.
     */
    public void setModel(DefaultTableModel model) {
        DefaultTableColumnModel dtcm;

        this.model = model;
        super.setModel(model);
        dtcm = (DefaultTableColumnModel)getColumnModel();
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            // The shared renderer is attached again because the column objects may have been
            // rebuilt for the new model.
            dtcm.getColumn(i).setCellRenderer(this.renderer);
        }
    }

    /**
     * Enable or disable the sorting of the table.
     */
    public void setSortingEnabled(boolean enabled) {
        this.sortingEnabled = enabled;
    }

    /**
     * Swap two rows in the table.
     *
     */
    static void swap(Object[][] cells, int row1, int row2) {
        // Only row references move; the cell values inside each array stay together.
        Object[] temp;

        temp = cells[row1];
        cells[row1] = cells[row2];
        cells[row2] = temp;
    }

    /**
     * Stop cell editing.
     *
     * @see TableCellEditor#stopCellEditing
     */
    public boolean stopCellEditing() {
        return this.editor.stopCellEditing();
    }

//
// INNER CLASS CellEditor
//
/**
 * My cell editor.
 *
 *
 */
class CellEditor
    implements TableCellEditor, ActionListener{
        /**
         * View row and column of the cell being edited; modelCol is the matching model column used
         * for every model read and write.
         */
        private int savedRow = NO_COLUMN;
        private int savedCol = NO_COLUMN;
        private int modelCol = NO_COLUMN;
        private boolean editing = false;
        /**
         * The component returned for the current edit; stopCellEditing compares it with the text
         * editors to choose how to read the value.
         */
        private Component editor;
        private int count;
        /**
         * Listeners registered by JTable; they are notified when editing stops or is cancelled.
         */
        private Vector listeners = new Vector();
        /**
         * Each style reuses one component for every cell, so a component's state carries over
         * until the next edit loads a new value.
         */
        private JTextField textEditor = new TextEditor();
        private RoleField rolePropertyEditor = new RoleField(SecurityManager.
            NOT_SPECIFIED);
        private UActionTextField multiRolePropertyEditor = new UActionTextField(new
            RoleField(SecurityManager.NOT_SPECIFIED));
        private UActionTextField roleEditor = new UActionTextField(new RoleField(
            SecurityDatabase.EMPTY_DISPLAY_NAME));
        private KeyStrokeEditor keyStrokeEditor = new KeyStrokeEditor();
        private JTextField numericTextEditor = new NumericTextEditor();
        private ComboBoxEditor comboEditor = new ComboBoxEditor();
        private ComboBoxEditor comboBoxEditor = new ComboBoxEditor();
        private JCheckBox checkBoxEditor = new CheckBoxEditor();
        private UActionTextField actionTextEditor = new UActionTextField(new
            TextEditor());
        private ColorActionTextField colorEditor = new ColorActionTextField(new
            TextEditor());
        private PropertyEditor propertyEditor;

        CellEditor() {
            // Enter in a text field, a combo action, a check box toggle or a "..." button click
            // all reach actionPerformed, which ends the edit.
            this.textEditor.addActionListener(this);
            this.numericTextEditor.addActionListener(this);
            this.comboEditor.addActionListener(this);
            this.comboBoxEditor.addActionListener(this);
            this.checkBoxEditor.addActionListener(this);
            this.actionTextEditor.getButton().addActionListener(this);
            this.roleEditor.getButton().addActionListener(this);
            this.multiRolePropertyEditor.getButton().addActionListener(this);
            this.checkBoxEditor.setHorizontalAlignment(JCheckBox.
                LEFT);
            // Escape on key release cancels the edit from inside these fields.
            this.actionTextEditor.getTextField().
                registerKeyboardAction(new CancelAction(),
                                       "", KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, true), JComponent.WHEN_FOCUSED);
            this.roleEditor.getTextField().
                registerKeyboardAction(new CancelAction(),
                                       "", KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, true), JComponent.WHEN_FOCUSED);
            this.roleEditor.getTextField().
                registerKeyboardAction(new CancelAction(),
                                       "", KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, true), JComponent.WHEN_FOCUSED);
            this.multiRolePropertyEditor.getTextField().
                registerKeyboardAction(new CancelAction(),
                                       "", KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, true), JComponent.WHEN_FOCUSED);
            this.multiRolePropertyEditor.
                registerKeyboardAction(new CancelAction(),
                                       "", KeyStroke.getKeyStroke(KeyEvent.
                VK_ESCAPE, 0, true), JComponent.WHEN_FOCUSED);
            this.textEditor.registerKeyboardAction(new CancelAction(),
                "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                JComponent.WHEN_FOCUSED);
            this.numericTextEditor.registerKeyboardAction(new CancelAction(), "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                JComponent.WHEN_FOCUSED);
            // The editable combo lets the user type a value that is not among the choices.
            this.comboBoxEditor.setEditable(true);
            // The custom UI exposes the popup list so its row heights can be replaced by
            // MyBasicListUI.
            MyBasicComboBoxUI ui = new MyBasicComboBoxUI();
            this.comboEditor.setUI(ui);
            ui.getList().setUI(new MyBasicListUI());
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            Object result;
            Object value;
            Object eventSource = event.getSource();
            // Moving through an open combo popup with keys fires action events; ignoring them
            // during key processing stops each move from ending the edit.
            if (eventSource instanceof ComboBoxEditor &&
                ((ComboBoxEditor)eventSource).isPopupVisible() &&
                Table.this.processingKeyEvent) {
                // ignore events from the open popup while a key is being processed
                return;
            }

            // The "..." button passes the model value to doAction. A non-null result is written to
            // the model before stopCellEditing reads the same text back, so that call takes its
            // unchanged path and fires editingCanceled.
            if (event.getSource() == this.actionTextEditor.getButton()) {
                // Get the string which is followed by "..."
                value = Table.this.model.getValueAt(this.savedRow, this.modelCol);
                // Use the value to open the dialog and get a new value
                result = Table.this.doAction(value, this.savedRow, this.savedCol);
                if (result != null) {
                    Table.this.model.setValueAt(result, this.savedRow,
                        this.modelCol);
                    this.actionTextEditor.setText(result.toString());
                    this.actionTextEditor.setVisible(false);
                    Table.this.ignoreNextFocusEvent = true;
                    stopCellEditing();
                }
                return;
            } else if (event.getSource() == this.roleEditor.getButton()) {
                // Get the string which is followed by "..."
                value = Table.this.model.getValueAt(this.savedRow, this.modelCol);
                // Use the value to open the dialog and get a new value
                result = Table.this.doAction(value, this.savedRow, this.savedCol);
                if (result != null) {
                    Table.this.model.setValueAt(result, this.savedRow,
                        this.modelCol);
                    this.roleEditor.setText(result.toString());
                    this.roleEditor.setVisible(false);
                    Table.this.ignoreNextFocusEvent = true;
                    stopCellEditing();
                }
                return;
            } else if (event.getSource() ==
                this.multiRolePropertyEditor.getButton()) {
                // Get the string which is followed by "..."
                value = Table.this.model.getValueAt(this.savedRow, this.modelCol);
                // Use the value to open the dialog and get a new value
                result = Table.this.doAction(value, this.savedRow, this.savedCol);
                if (result != null) {
                    Table.this.model.setValueAt(result, this.savedRow,
                        this.modelCol);
                    this.multiRolePropertyEditor.setText(result.toString());
                    this.multiRolePropertyEditor.setVisible(false);
                    Table.this.ignoreNextFocusEvent = true;
                    stopCellEditing();
                }
                return;
            }
            // Every other action source commits the edit.
            stopCellEditing();

        }

        public JTextField getActionTextField() {
            return this.actionTextEditor.getTextField();
        }

        public void addCellEditorListener(CellEditorListener cel) {
            this.listeners.addElement(cel);
        }

        public void cancelCellEditing() {
            this.editing = false;
            Table.this.ignoreNextFocusEvent = true;
            fireEditingCanceled();
        }

        protected void fireEditingCanceled() {
            ChangeEvent ce;
            CellEditorListener[] l;

            ce = new ChangeEvent(this);
            // The listeners are copied before notifying, so a listener can remove itself during
            // the call, as JTable does when removing the editor.
            l = new CellEditorListener[this.listeners.size()];
            Table.this.removingEditor = true;
            this.listeners.copyInto(l);
            for (int i = 0; i < l.length; i++) {
                l[i].editingCanceled(ce);
            }
            Table.this.removingEditor = false;
        }

        protected void fireEditingStopped() {
            ChangeEvent ce;
            CellEditorListener[] l;

            ce = new ChangeEvent(this);
            l = new CellEditorListener[this.listeners.size()];
            Table.this.removingEditor = true;
            this.listeners.copyInto(l);
            for (int i = 0; i < l.length; i++) {
                l[i].editingStopped(ce);
            }
            Table.this.removingEditor = false;
        }

        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int col) {

            boolean checked;
            String s;
            Object[] selections;
            Object selected;
            Boolean ob;
            String tip;
            Color currentColor;
            ListSelectionModel selectionModel;
            ListSelectionModel selectedColumns;
            TableModel tableModel;

            tableModel = table.getModel();
            selectionModel = Table.this.getSelectionModel();
            selectedColumns = Table.this.getColumnModel().
                getSelectionModel();
            // Any earlier edit is committed before the saved position is overwritten.
            stopCellEditing();
            this.savedRow = row;
            this.savedCol = col;
            this.modelCol = Table.this.getModelColumn(col);
            int style;
            style = Table.this.getStyle(row,
                col);

            // The value JTable passed in is replaced by a fresh model read at the model column,
            // then passed through getEditorDisplayValue.
            value = Table.this.model.getValueAt(row, this.modelCol);
            value = Table.this.getEditorDisplayValue(value,
                row, col);
            // The selection is cleared while the component is prepared and set back to the saved
            // cell below.
            Table.this.clearSelection();
            Table.this.nextRowToEdit = Table.NO_COLUMN;
            Table.this.nextColumnToEdit = Table.NO_COLUMN;
            if (style == STYLE_CHECKBOX) {
                // A Boolean is used directly; otherwise the text "true" in any case, or exactly
                // "#DEFAULT", counts as checked.
                if (value instanceof Boolean) {
                    checked = ( (Boolean)value).booleanValue();
                } else {
                    checked = ((value != null) &&
                               value.toString().equalsIgnoreCase(
                "true")) ||
                              "#DEFAULT".equals(value);
                }
                this.editor = this.checkBoxEditor;
                if (Table.this.processingTab) {
                    this.checkBoxEditor.setSelected(checked);
                } else {
                    ob = new Boolean(checked);
                    s = ob.toString();
                    ob = new Boolean(!checked);
                    s = ob.toString();
                    this.checkBoxEditor.setSelected(checked);
                    }
                this.checkBoxEditor.setHorizontalAlignment(JCheckBox.LEFT);
                this.checkBoxEditor.setForeground(Table.this.getSelectionForeground());
                this.checkBoxEditor.setBackground(Table.this.
                    getSelectionBackground());
            } else if (style == STYLE_ACTION_TEXT) { // Text field with button
                // These styles cast the value, so it must be a String or null.
                this.actionTextEditor.setText( (String)value);
                this.editor = this.actionTextEditor;
            } else if (style == STYLE_ROLE) {
                this.roleEditor.setText( (String)value);
                this.editor = this.roleEditor;
            } else if (style == STYLE_ROLE_PROPERTY) {
                this.rolePropertyEditor.setText( (String)value);
                this.editor = this.rolePropertyEditor;
            } else if (style == STYLE_MULTIROLE_PROPERTY) { // Text field with button
                this.multiRolePropertyEditor.setText( (String)value);
                this.editor = this.multiRolePropertyEditor;
            } else if (style == STYLE_KEYSTROKE) {
                // The value must be a KeyStroke or null.
                this.keyStrokeEditor.setKeyStroke( (KeyStroke)value);
                this.editor = this.keyStrokeEditor;
            } else if (style == STYLE_COLOR) { // Text field with Color Chooser
                tip = "";
                currentColor = null;
                // A Color is used as is and its text becomes the tip. For a String, blank text
                // means no color; otherwise only the text before the first space is parsed, so for
                // "a b" only "a" is parsed while the tip keeps "a b".
                if (value != null && value instanceof Color) {
                    currentColor = (Color)value;
                    tip = ColorChooser.colorToString(currentColor);
                } else if (value != null && value instanceof String) {
                    s = ( (String)value).trim();
                    if (s.length() == 0) {
                        currentColor = null;
                    } else {
                        int index;

                        if ( (index = s.indexOf( ' ')) == -1) {
                            currentColor = ColorChooser.stringToColor(
                                s);
                        } else {
                            currentColor = ColorChooser.stringToColor(
                                s.substring(0, index));
                        }
                    }
                    tip = s;
                }
                Table.this.configureColorChooser(this.colorEditor, currentColor, tip, this.savedRow, this.savedCol);
                this.editor = this.colorEditor;
            } else if (style == STYLE_COMBO) { // Combo box
                // The list is rebuilt for each edit from getComboValues; ArrayComboBoxModel clears
                // the selection when the display value is not one of the choices.
                selections = Table.this.getComboValues(row,
                    col);
                selected = Table.this.getDisplayValue(value, row, col);
                this.editor = this.comboEditor;
                this.comboEditor.setModel(new ArrayComboBoxModel(selections));
                this.comboEditor.setLightWeightPopupEnabled(true);
                this.comboEditor.setSelectedItem(selected);
                } else if (style == STYLE_COMBOBOX) { // Combo box editing an item
                selections = Table.this.getComboValues(row,
                    col);
                selected = Table.this.getDisplayValue(value, row, col);
                this.editor = this.comboBoxEditor;
                this.comboBoxEditor.setModel(new ArrayComboBoxModel(selections));
                this.comboBoxEditor.setLightWeightPopupEnabled(true);
                // Use item so that the new value can be added if it is not
                // in the choice list.
                this.comboBoxEditor.setSelectedItem(selected);
                this.comboBoxEditor.setItem(value);
                this.comboBoxEditor.selectAll();
            } else if (style == STYLE_NUMBER) {
                this.editor = this.numericTextEditor;
                this.numericTextEditor.setText(value == null ?
                    "" : value.toString());
            } else if (style == STYLE_PROPERTY_EDITOR) { // User defines
                this.propertyEditor = Table.this.getPropertyEditor(row,
                    col);
                this.editor = (JComponent)this.propertyEditor.getCustomEditor();
                this.propertyEditor.setValue(value);
            } else {
                this.editor = this.textEditor;
                this.textEditor.setText(value == null ?
                    "" : value.toString());
            }
            // editing is set before focus moves, because focus events can reach focusGained and
            // stopCellEditing.
            this.editing = true;
            this.editor.setVisible(true);
            // Reselect this cell.
            selectedColumns.setSelectionInterval(this.savedCol, this.savedCol);
            selectionModel.setSelectionInterval(this.savedRow, this.savedRow);
            this.editor.requestFocus();
            // The cast requires every editor component, including a custom property editor, to be
            // a JComponent.
            s = Table.this.getToolTipText(row, col);
            ( (JComponent)this.editor).setToolTipText(s);
            Table.this.configureEditor(this.editor, value, row, col);
            return this.editor;
        }

        private boolean isEditing() {
            return this.editing;
        }

        /**
         * Returns the model value rather than the component's value; stopCellEditing has already
         * stored the new value, so JTable's editingStopped writes that same value again.
         */
        public Object getCellEditorValue() {
            return Table.this.model.getValueAt(this.savedRow, this.modelCol);
        }

        public boolean isCellEditable(EventObject event) {
            return true;
        }

        public boolean shouldSelectCell(EventObject event) {
            return false;
        }

        public boolean stopCellEditing() {
            Object ob;
            String text;
            Object result = null;
            int rows = Table.this.getRowCount();

            // Returns true when no edit is open, so callers can always commit before starting
            // something new.
            if (!this.editing) {
                return true;
            }
            int style;
            style = Table.this.getStyle(this.savedRow,
                this.savedCol);

            ob = Table.this.model.getValueAt(this.savedRow, this.modelCol);
            // Depending on which type of editor was used,
            // get the value that was entered from the appropriate editor.
            if (this.editor == this.textEditor) {
                text = this.textEditor.getText();
                if (ob instanceof Integer) {
                    if (text == null || text.trim().length() == 0) {
                        result = null;
                    } else {
                        try {
                            result = Integer.valueOf(text);
                        } catch (Exception e) {
                            return false;
                        }
                    }
                } else {
                    result = text.trim();
                }
            } else if (this.editor == this.numericTextEditor) {
                text = this.numericTextEditor.getText();
                if (ob instanceof Integer) {
                    if (text == null || text.length() == 0) {
                        result = null;
                    } else {
                        try {
                            result = Integer.valueOf(text);
                        } catch (Exception e) {
                            return false;
                        }
                    }
                } else {
                    result = text.trim();
                }
            } else if (style == STYLE_CHECKBOX) {
                result = new Boolean(this.checkBoxEditor.isSelected());
            } else if (style == STYLE_ACTION_TEXT) { // Text field with button
                result = this.actionTextEditor.getText();
            } else if (style == STYLE_ROLE) {
                result = this.roleEditor.getText();
            } else if (style == STYLE_ROLE_PROPERTY) {
                result = this.rolePropertyEditor.getRole();
            } else if (style == STYLE_MULTIROLE_PROPERTY) { // Text field with button
                result = ( (RoleField)this.multiRolePropertyEditor.getTextField()).
                    getRole();
            } else if (style == STYLE_KEYSTROKE) {
                result = this.keyStrokeEditor.getKeyStroke();
            } else if (style == STYLE_COLOR) { // Text field with Color Chooser
                // An invalid color keeps the edit open; with a list the text is stored, otherwise
                // the Color.
                if (!this.colorEditor.validateColor()) {
                    return false;
                }
                if (this.colorEditor.hasList()) {
                    result = this.colorEditor.getText();
                } else {
                    result = this.colorEditor.getColor();
                }
            } else if (style == STYLE_COMBO) {
                result = Table.this.getValueFromCombo(this.
                                                      comboEditor.getSelectedItem(), this.savedRow, this.savedCol);
            } else if (style == STYLE_COMBOBOX) {
                result = Table.this.getValueFromCombo(this.comboBoxEditor.getItem(),
                    this.savedRow, this.savedCol);
            } else if (style == STYLE_PROPERTY_EDITOR) { // User defines
                result = this.propertyEditor.getValue();
            } else {
                // Styles without a reading here, such as floating or up/down glyph cells, store an
                // empty string.
                UDebug.log("cant get value");
                result = "";
            }

            // If the value changed, then set it.
            if (ob != result &&
                (ob == null || !ob.equals(result)) &&
                (result != null || ob == null || ob.toString().length() != 0) &&
                ( (style != STYLE_ROLE || result == null ||
                   !"".equals(ob) ||
                   !SecurityDatabase.EMPTY_DISPLAY_NAME.equals(result)))) {
                // Validation runs only on changed, non-null values; false keeps the edit open and
                // stores nothing.
                if (result != null && ! Table.this.isCellValid(result, this.savedRow, this.savedCol)) {
                  return false;
                }
                Table.this.model.setValueAt(result, this.savedRow, this.modelCol);
                fireEditingStopped();
            } else {
                // Unchanged values are reported to editUnchanged and end the edit as a cancel, and
                // the next focus event is ignored.
                Table.this.editUnchanged(this.savedRow, this.savedCol, result);
                fireEditingCanceled();
                Table.this.ignoreNextFocusEvent = true;
            }
            this.editing = false;
            // Selection model changes focus, so ...
            if (! Table.this.processingTab && this.savedRow < Table.this.getRowCount()) {
                Table.this.setRowSelectionInterval(this.savedRow,
                    this.savedRow);
            }
            return true;
        }

        public void removeCellEditorListener(CellEditorListener cel) {
            this.listeners.removeElement(cel);
        }

        //
        // INNER CLASS CancelAction
        //
        /**
         * Action performed when ESC is pressed on a text field.
         *
         */
        class CancelAction
            extends AbstractAction {
            public void actionPerformed(ActionEvent event) {
                CellEditor.this.cancelCellEditing();
            }
        }

        /**
         * Wants to get the tab event directly
         */

        class CheckBoxEditor
            extends JCheckBox {

            CheckBoxEditor() {
                super();
                // Outside Unix the check box draws CheckBoxIcon instead of the look and feel's
                // icon.
                if (!isUnix) {
                    setIcon(new CheckBoxIcon());
                }
                setHorizontalAlignment(LEFT);
            }

            public void processMouseEvent(MouseEvent me) {
                // The state is read before Swing handles the event, and on release it is set to
                // the opposite, so one release toggles the box once whether or not the button
                // model fired.
                boolean selected = isSelected();
                super.processMouseEvent(me);
                if (me.getID() == me.MOUSE_RELEASED) {
                    setSelected(! selected);
                }
            }

            public void processKeyEvent(KeyEvent event) {
            int row;
            int col;

                if (event.getKeyChar() == '\t') {
                    if (event.getID() == KeyEvent.KEY_PRESSED) {
                        // Tab from the cell being edited, or else from the selected cell.
                        if (CellEditor.this.editing) {
                            // Tab moves from the cell being edited, or from the selected cell when
                            // no edit is open; every Tab event is consumed.
                            row = CellEditor.this.savedRow;
                            col = CellEditor.this.savedCol;
                        } else {
                            row = Table.this.getSelectedRow();
                            col = Table.this.getSelectedColumn();
                        }
                        Table.this.processTab(row, col, !event.isShiftDown());
                    }
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    Table.this.cancelCellEditing();
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    Table.this.stopCellEditing();
                    event.consume();
                } else {
                    super.processKeyEvent(event);
                }
            }

            private class CheckBoxIcon
                implements Icon {
                /**
                 * The icon is a fixed 13 by 13 pixel square, as its width and height report.
                 */
                int csize = 13;

                public void paintIcon(Component c, Graphics g, int x, int
                    y) {
                    ButtonModel bm;

                    bm = ( (AbstractButton)c).getModel();
                    // The horizontal position is forced to 1 whatever x Swing passes. The box is
                    // layered as background, a shadow inset by 1 and a highlight inset by 2, then
                    // the check mark.
                    x = 1;
                    g.setColor(UIManager.getColor("CheckBox.background"));

                    g.fill3DRect(x + 0, y, this.csize, this.csize, false);
                    g.setColor(UIManager.getColor("CheckBox.shadow"));

                    g.fill3DRect(x + 1, y + 1, this.csize - 2, this.csize - 2, false);
                    g.setColor(UIManager.getColor("CheckBox.highlight"));
                    g.fillRect(x + 2, y + 2, this.csize - 4, this.csize - 4);

                    if (bm.isEnabled()) {
                        // The mark is drawn in the dark shadow color when enabled and the plain
                        // shadow color when disabled.
                        g.setColor(UIManager.getColor("CheckBox.darkShadow"));
                    }
                    else {
                        g.setColor(UIManager.getColor("CheckBox.shadow"));
                    }
                    if (bm.isSelected()) {
                        // Draw the check mark.
                        g.drawLine(x + 9, y + 3, x + 9, y + 3);
                        g.drawLine(x + 8, y + 4, x + 9, y + 4);
                        g.drawLine(x + 7, y + 5, x + 9, y + 5);
                        g.drawLine(x + 6, y + 6, x + 8, y + 6);

                        g.drawLine(x + 3, y + 7, x + 7, y + 7);
                        g.drawLine(x + 4, y + 8, x + 6, y + 8);
                        g.drawLine(x + 5, y + 9, x + 5, y + 9);

                        g.drawLine(x + 3, y + 5, x + 3, y + 5);
                        g.drawLine(x + 3, y + 6, x + 4, y + 6);
                        }
                    }

                    public int getIconWidth() {
                        return csize;
                    }

                    public int getIconHeight() {
                        return csize;
                    }
                }
        }

        /**
         * A combo box that redirects certain keys to the table
         */
        class ComboBoxEditor
            extends JComboBox {

            public ComboBoxEditor() {
                super();
                // The edit field is a TextEditor, so the combo's text gets the same Tab, Enter,
                // Escape and clipboard keys as plain text cells.
                setEditor(new MyComboBoxEditor());
            }

            /**
             * Overrides JComboBox.actionPerformed, which would otherwise take the typed text as
             * the selected item on Enter; the typed text is read through getItem instead.
             */
            public void actionPerformed(ActionEvent ae) {
            }

            /**
             * Returns the text in the edit field, which can differ from the selected item.
             */
            public Object getItem() {
                return getEditor().getItem();
            }

            public void processKeyEvent(KeyEvent event) {
                if (event.getKeyChar() == '\t') {
                    if (event.getID() == KeyEvent.KEY_PRESSED) {
                        // Tab moves from the saved edit position and is consumed on every event
                        // type.
                        Table.this.processTab(CellEditor.this.savedRow, CellEditor.this.savedCol, !event.isShiftDown());
                        }
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    Table.this.cancelCellEditing();
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    Table.this.stopCellEditing();
                    event.consume();
                    } else if (!doHandleKeyEvent(event)){
                    // Mark the key processing so that popup actions are ignored meanwhile
                    Table.this.processingKeyEvent = true;
                    super.processKeyEvent(event);
                    Table.this.processingKeyEvent = false;
                    }
                }

            public void setItem(Object value) {
                getEditor().setItem(value);
            }

            void selectAll() {
                getEditor().selectAll();
            }

            /**
             * An editor for the combo box that uses a TextEditor
             */
            class MyComboBoxEditor
                implements javax.swing.ComboBoxEditor {
                private TextEditor editor;

                public MyComboBoxEditor() {
                    super();

                    this.editor = new TextEditor();
                    this.editor.setBorder(null);
                }

                public void addActionListener(ActionListener l) {
                    this.editor.addActionListener(l);
                }

                public java.awt.Component getEditorComponent() {
                    return this.editor;
                }

                public Object getItem() {
                    return this.editor.getText();
                }

                public void removeActionListener(ActionListener l) {
                    this.editor.removeActionListener(l);
                }

                public void selectAll() {
                    // Selecting and focusing together lets the next typed key replace the whole
                    // value.
                    this.editor.selectAll();
                    this.editor.requestFocus();
                }

                public void setItem(Object value) {
                    // A null item shows as an empty field.
                    if (value != null) {
                        this.editor.setText(value.toString());
                    } else {
                        this.editor.setText("");
                    }
                }
            }
        }

    class TextEditor
        extends JTextField
        implements MouseListener {

        /**
         * Whether Alt was down on the last key event this field processed.
         */
        private transient boolean wasAlt = false;
        private HashMap keyMap;

        public TextEditor() {
            super();
            addMouseListener(this);
            // Insets of 1, 2, 2 and 4 pixels give the text room inside the cell border.
            setMargin(new Insets(1, 2, 2, 4));
        }

        // map the IDE's clipboard keys to the text actions
        public void initKeyMap() {
            KeyStroke key;
            String name;
            Object value;
            Action[] actions;
            Action a;

            // The map links the keystrokes the IDE preferences assign to copy, cut and paste to
            // this field's own clipboard actions; actions with no keystroke set are left out.
            this.keyMap = new HashMap();
            actions = getActions();
            for (int i = 0; i < actions.length; i++) {
                a = actions[i];
                value = a.getValue(Action.NAME);
                key = null;
                if (value.equals("copy-to-clipboard")) {
                    name = IDE.COPY_ACTION;
                } else if (value.equals("cut-to-clipboard")) {
                    name = IDE.CUT_ACTION;
                } else if (value.equals("paste-from-clipboard")) {
                    name = IDE.PASTE_ACTION;
                } else {
                    continue;
                }
                key = IDEPreferences.getKeyStroke(name);
                if (key != null) {
                    this.keyMap.put(key, a);
                }
            }
        }

        public void mouseClicked(MouseEvent me) {
        }

        public void mouseEntered(MouseEvent me) {
        }

        public void mouseExited(MouseEvent me) {
        }

        public void mousePressed(MouseEvent me) {
        }

        public void mouseReleased(MouseEvent me) {
        }

        public void processComponentKeyEvent(KeyEvent ke) {
            super.processComponentKeyEvent(ke);
            // Recorded after normal handling so that processInputMethodEvent can see whether Alt
            // was held.
            this.wasAlt = ke.isAltDown();
        }

        public void processInputMethodEvent(InputMethodEvent event) {
            // disable generation of input methods by
            // pressing the alt key
            if (this.wasAlt) {
                event.consume();
            }
            super.processInputMethodEvent(event);
        }

        public void processKeyEvent(KeyEvent event) {
            KeyStroke key;

            if (this.keyMap == null) {
                // The map is built on the first key event, so preference changes made after that
                // do not reach this field.
                initKeyMap();
            }
            // Lookup uses key code and modifiers, so typed events with code 0 do not match; a
            // mapped key runs only on press, and all its events are consumed.
            key = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers());
            AbstractAction a;
            a = (AbstractAction)this.keyMap.get(key);
            if (a != null) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    a.actionPerformed(new ActionEvent(this, 0, ""));
                }
                event.consume();
                return;
            }
            if (event.getKeyChar() == '\t') {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    // Tab moves from the saved edit position, on press only, and every Tab event
                    // is consumed.
                    Table.this.processTab(CellEditor.this.savedRow, CellEditor.this.savedCol,
                                          !event.isShiftDown());
                    }
                event.consume();
            } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    // Enter commits on press and ignores the focus event that follows, so the cell
                    // is not reopened.
                    Table.this.ignoreNextFocusEvent = true;
                    Table.this.stopCellEditing();
                }
                event.consume();
            } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                Table.this.cancelCellEditing();
                event.consume();
            } else {
                // Mark the key processing so that popup actions are ignored meanwhile
                Table.this.processingKeyEvent = true;
                super.processKeyEvent(event);
                Table.this.processingKeyEvent = false;
                }
            }
    }

        class KeyStrokeEditor
            extends JTextField {
            /**
             * Holds the captured key combination; the field text only shows it and is never parsed
             * back.
             */
            KeyStroke stroke;

            public KeyStrokeEditor() {
                super();
            }

            public boolean isFocusTraversable() {
                return true;
            }

            public KeyStroke getKeyStroke() {
                return this.stroke;
            }

            public void processKeyEvent(KeyEvent event) {
                int code = event.getKeyCode();
                int modifiers = event.getModifiers();

                // Enter commits only when a stroke is shown; in an empty field Enter falls through
                // and is captured as the stroke.
                if (getText().length() > 0 &&
                    event.getKeyCode() == KeyEvent.VK_ENTER) {
                    Table.this.stopCellEditing();
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    Table.this.cancelCellEditing();
                    event.consume();
                } else if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    // Backspace clears the stroke.
                    setKeyStroke(null);
                } else if (event.getID() == KeyEvent.KEY_PRESSED &&
                           code != KeyEvent.VK_SHIFT &&
                           code != KeyEvent.VK_ALT &&
                           code != KeyEvent.VK_CONTROL) {
                    setKeyStroke(KeyStroke.getKeyStroke(code, modifiers));
                }
            }

            public void setKeyStroke(KeyStroke stroke) {
                int modifiers;
                int code;
                StringBuilder b;

                this.stroke = stroke;
                if (stroke == null) {
                    setText("");
                    return;
                }
                modifiers = stroke.getModifiers();
                code = stroke.getKeyCode();

                // Modifiers are always written in the order Ctrl, Shift, Alt, then the key name
                // from KeyEvent.getKeyText; Ctrl+Shift+F5 shows as "Ctrl-Shift-F5".
                b = new StringBuilder();
                if ( (modifiers & KeyEvent.CTRL_MASK) != 0) {
                    b.append("Ctrl-");
                }
                if ( (modifiers & KeyEvent.SHIFT_MASK) != 0) {
                    b.append("Shift-");
                }
                if ( (modifiers & KeyEvent.ALT_MASK) != 0) {
                    b.append("Alt-");
                }
                b.append(KeyEvent.getKeyText(code));
                setText(b.toString());

            }
        }

        /**
         * Editor for numeric fields that allows digits, but
         * does not allow alphabetic and other characters.
         */
        class NumericTextEditor
            extends TextEditor {

            NumericTextEditor() {
                super();
            }

            public void replaceSelection(String string) {
                int length;
                int i;
                char c;
                String str;
                String selection;
                int textLength;
                boolean allowNegatives;

                if (string != null) {
                    length = string.length();
                    str = getText();
                    selection = getSelectedText();
                    textLength = (str == null) ? 0 : str.length();
                    // A minus sign is accepted only when the selection covers the whole text,
                    // which includes an empty field. Example: with "12" fully selected "-" is
                    // accepted, with the caret at the end it beeps; pasting "1a" is rejected as a
                    // whole.
                    allowNegatives = (textLength ==
                                      ( (selection == null) ? 0 : selection.length()));
                    for (i = 0; i < length; i++) {
                        c = string.charAt(i);
                        // allow the user to enter a negative sign if the whole
                        // field is selected.
                        if (! (allowNegatives && c == '-') &&
                            !Character.isDigit(c)) {
                            Toolkit.getDefaultToolkit().beep();
                            return;
                        }
                    }
                }
                // A null string is passed straight through.
                super.replaceSelection(string);
            }
        }

        class RoleField
            extends JTextField {
            boolean clearedOnPress;
            /**
             * Placeholder text shown for an empty role; getRole reports it as "".
             */
            String keyword;

            RoleField(String keyword) {
                super();
                this.keyword = keyword;
            }

            public String getRole() {
                String str;

                str = getText();
                return str.equals(this.keyword) ?
                    "" : str;
            }

            public void replaceSelection(String s) {
                // Typing over the placeholder replaces it as a whole; the comparison trims spaces.
                if (getText().trim().equals(this.keyword)) {
                    selectAll();
                }
                super.replaceSelection(s);
            }

            /* (non-Javadoc)
             * @see javax.swing.text.JTextComponent#processKeyEvent(java.awt.event.KeyEvent)
             */
            public void processKeyEvent(KeyEvent event) {
                int key;
                int id;

                key = event.getKeyCode();
                id = event.getID();
                // Escape cancels the edit.
                if (key == KeyEvent.VK_ESCAPE) {
                    Table.this.cancelCellEditing();
                    event.consume();
                } else if ( (key == KeyEvent.VK_DELETE ||
                            key == KeyEvent.VK_BACK_SPACE) &&
                          getText().trim().equals(this.keyword) &&
                          (id == KeyEvent.KEY_PRESSED)) {
                    setText("");
                    this.clearedOnPress = true;
                    event.consume();
                } else if (this.clearedOnPress) {
                    event.consume();
                    if (id == KeyEvent.KEY_RELEASED) {
                        this.clearedOnPress = false;
                    }
                } else {
                    super.processKeyEvent(event);
                }
            }
        }

    }


private class MyBasicComboBoxUI extends WindowsComboBoxUI {
    public JList getList() {
        // Exposes the popup list so CellEditor can replace that list's UI.
        return this.popup.getList();
    }
};

private class MyBasicListUI extends BasicListUI {
    public int getRowHeight(int row) {
        int height;

        height = super.getRowHeight(row);
        // A computed row height of 2 is replaced by 18 pixels, and also stored in the cached
        // heights when the row is within that cache.
        if (height == 2) {
            if (this.cellHeights != null && row < this.cellHeights.length) {
                this.cellHeights[row] = 18;
            }
            height = 18;
        }
        return height;
    }
}
;

//
// INNER CLASS Renderer
//
/**
 * @exclude Renderer definition.
 *
 *
 */
class Renderer extends DefaultTableCellRenderer {
    /**
     * Row and column of the cell being drawn are kept because setValue, called from the
     * superclass, gets only the value.
     */
    private int row;
    int col;
    int modelCol;
    /**
     * Returned instead of this label for check box cells.
     */
    private JCheckBox checkbox = new JCheckBox();
    /**
     * The component last returned, so setValue can put its tooltip on the check box too.
     */
    private JComponent rendererComp;

    /**
     * @exclude
     */
    private ImageIcon createCheckIcon() {
        Image image;
        Graphics g;

        // With no image available, because the component has no peer yet, no icon is made.
        image = Table.this.createImage(10, 10);
        if (image == null) {
            return null;
        }
        g = image.getGraphics();
        // Draws a red circle outline on a white 10 by 10 pixel square.
        g.setColor(Color.white);
        g.fillRect(0, 0, 10, 10);
        g.setColor(Color.red);
        g.drawOval(2, 2, 8, 8);
        g.dispose();
        return new ImageIcon(image);
    }

    /**
     * Gets the component to use as a renderer.
     *
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean focus, int row,
                                                   int col) {

        boolean selected;
        int style;
        JComponent renderComp;
        Object old;
        String tip;

        // only non-editable cells show the focus border
        focus = focus && !Table.this.isCellEditable(row, col);

        style = Table.this.getStyle(row, col);
        old = value;
        this.row = row;
        this.col = col;
        this.modelCol = Table.this.getModelColumn(col);
        // Arrays are shown as their elements joined with ";"; {"a", "b"} shows as "a;b".
        if (value instanceof Object[]) {
            StringBuilder s = new StringBuilder();
            Object[] names = (Object[])value;
            for (int i = 0; i < names.length; i++) {
                if (i > 0) {
                    s.append(";");
                }
                s.append(names[i].toString());
            }
            value = s.toString();
        }
        // The getDisplayValue hook sees the joined text, not the array.
        value = Table.this.getDisplayValue(value, row,
                                           col);
        if (style == STYLE_CHECKBOX) {
            // Same checked rule as the editor: a Boolean, the text "true" in any case, or
            // "#DEFAULT".
            if (value == null) {
                selected = false;
            } else if (value instanceof Boolean) {
                selected = ( (Boolean)value).booleanValue();
            } else {
                selected = (value.toString().equalsIgnoreCase(
                   "true")) || value.equals("#DEFAULT");
            }
            // Make the checkbox the renderComp that is returned.
            renderComp = this.checkbox;
            this.checkbox.setSelected(selected);
            this.checkbox.setBackground(isSelected ?
                                        Table.this.getSelectionBackground() : Table.this.getBackground());
            this.checkbox.setHorizontalAlignment(LEFT);
            tip = Table.this.getToolTipText(row, col);
            // Set the tooltip on both this label and the checkbox.
            setToolTipText(tip);
            this.checkbox.setToolTipText(tip);
        } else {
            renderComp = this;
            // The superclass sets colors and font and then calls setValue below with this value.
            super.
                getTableCellRendererComponent(table, value, isSelected, focus,
                                              row, col);
        }
        // Set this color property icon.
        if (old instanceof Color) {
            setIcon(IconFactory.createIcon( ( (Color)old)));
        }

        // Selected cells use the white focus border so it stands out against the selection
        // background.
        if (focus) {
            renderComp.setBorder(isSelected ?
                                 selectedFocusBorder : focusBorder);
        } else {
            renderComp.setBorder(nonFocusBorder);
        }
        // The foreground is set on this label even when the check box is returned.
        if (isSelected) {
            setForeground(Color.white);
        } else {
            setForeground(Color.black);
        }

        // Allow users of this component to make some configuration before the return.
        Table.this.configureCellRenderer(renderComp, value, row, col, isSelected);

        // Remember the returned component so that setValue can set its tooltip.
        this.rendererComp = renderComp;

        return renderComp;
    }

    /**
     * Set the text, icon, and tooltip of this label.
     *
     */
    protected void setValue(Object value) {
        int style;
        Icon icon = null;
        int alignment = JLabel.LEFT;
        String tip;
        String txt;

        style = Table.this.getStyle(this.row, this.col);

        TableColumnModel columnModel = Table.this.getColumnModel();
        // Booleans draw a centered check icon when true and nothing when false; null draws
        // nothing.
        if (value instanceof Boolean) {
            if (checkIcon == null) {
                checkIcon = createCheckIcon();
            }
            txt = "";
            alignment = JLabel.CENTER;
            icon = ( (Boolean)value).booleanValue() ?
                checkIcon : null;
        } else if (value == null) {
            txt = "";
        } else if (value instanceof Icon) {
            icon = (Icon)value;
            txt = "";
        } else if (style == STYLE_UP_DOWN_GLYPH) {
            // Make an up icon or a down icon based on the value.
            if (value != null) {
                // The Integer must be 0 or 1 to index the two glyph images.
                icon = upDownIcons[ ( (Integer)value).intValue()];
            }
            txt = "";
        } else {
            txt = value.toString();
        }
        // Without a hook tooltip, the text becomes its own tooltip only when it, plus two spaces,
        // is wider than the column. Example: a 90-pixel string in an 80-pixel column gets a
        // tooltip. Newlines are replaced by spaces in the shown text too.
        tip = Table.this.getToolTipText(this.row, this.col);
        if (tip == null) {
            if (txt == null) {
                tip = null;
            } else {
                txt = txt.replace('\n', ' ');
                TableColumn tc = columnModel.getColumn(col);
                tip = (Table.this.metrics.stringWidth(txt + "  ") > tc.getWidth()) ?
                    txt : null;
            }
        }
        setText(txt);
        setIcon(icon);
        setToolTipText(tip);
        // Set the tool tip on the rendering component as well.
        if (this.rendererComp != null) {
            this.rendererComp.setToolTipText(tip);
        }
        setHorizontalAlignment(alignment);
    }
}

class MyTableHeader
    extends JTableHeader {
    public MyTableHeader(TableColumnModel tcm) {
        super(tcm);
    }

    /**
     * The superclass's default header renderer is a JLabel, so the cast holds.
     */
    protected TableCellRenderer createDefaultRenderer() {
        TableCellRenderer renderer = super.createDefaultRenderer();
        // Headers are left justified
        ((JLabel)renderer).setHorizontalAlignment(JLabel.LEFT);
        return renderer;
    }
}

//
// INNER CLASS ArrayComboBoxModel
//
/**
 * A model for a combo box that iterates over
 * some objects.
 *
 *
 */
class ArrayComboBoxModel
    extends AbstractListModel
    implements ComboBoxModel {
    private Object[] items;
    private Object selectedItem;

    ArrayComboBoxModel(Object[] items) {
        // The array is used as given and read on every call.
        this.items = items;
    }

    /* (non-Javadoc)
     * @see javax.swing.ListModel#getSize()
     */
    public int getSize() {
        return this.items.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        return this.items[index];
    }

    /* (non-Javadoc)
     * @see javax.swing.ComboBoxModel#getSelectedItem()
     */
    public Object getSelectedItem() {
        return this.selectedItem;
    }

    /* (non-Javadoc)
     * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
     */
    public void setSelectedItem(Object object) {
        // Only an item equal to one of the choices becomes the selection; anything else clears it
        // to null. Listeners are notified either way with -1, -1.
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].equals(object)) {
                this.selectedItem = object;
                fireContentsChanged(this, -1, -1);
                return;
            }
        }
        this.selectedItem = null;
        fireContentsChanged(this, -1, -1);
    }
}

//
// INNER CLASS TextBox
//
/**
 * A dialog for showing large amounts of text.
 *
 */
class TextBox
    extends JDialog {
    JTextArea text;
    JScrollPane scroller;
    JButton okButton = new UJButton();
    JButton closeButton = new UJButton();
    JButton cancelButton = new UJButton();
    /**
     * One cancel action is shared by the Cancel button, Escape in the scroll pane and Escape in
     * the text area.
     */
    CancelAction cancelAction = new CancelAction();
    int row;
    int col;
    int modelCol;
    boolean readOnly;

    /**
     * Make a dialog for showing large amounts of text.
     *
     * @param frame the frame to center over.
     * @param row the row of the cell clicked on.
     * @param col the column of the cell clicked on.
     * @param modelCol the model column of the cell clicked on.
     */
    public TextBox(Frame frame, int row, int col, int modelCol) {
        // The dialog is modal, so editCellAt waits until it closes.
        super(frame, true);
        JPanel panel;

        // Center this frame over the given frame,
        Rectangle bounds = frame.getBounds();
        panel = new InnerPanel();
        this.row = row;
        this.col = col;
        this.modelCol = modelCol;
        this.readOnly = readOnly;
        BoxLayout bl = new BoxLayout(getContentPane(),
                                     BoxLayout.Y_AXIS);
        getContentPane().add(panel);
        getContentPane().setLayout(bl);
        // Centers a 300 by 240 pixel box over the frame, clamped at 0; a frame at (100, 50) of 800
        // by 600 gives (350, 230). pack() at the end keeps this location but sizes the dialog to
        // InnerPanel's preferred size.
        setBounds(Math.max(0, bounds.x + (bounds.width - 300) / 2),
                  Math.max(0, bounds.y + (bounds.height - 240) / 2), 300, 240);
        setTitle(Table.this.getTextBoxTitle(row, col));
        this.text = new MyTextArea();
        this.scroller = new JScrollPane(this.text,
                                        JScrollPane.
                                        VERTICAL_SCROLLBAR_ALWAYS,
                                        JScrollPane.
                                        HORIZONTAL_SCROLLBAR_NEVER);
        // These bounds, and those of the buttons below, are replaced by InnerPanel.doLayout.
        this.scroller.setBounds(10, 10, 260, 140);
        panel.add(this.scroller);
        this.text.setFont(new JTextField().getFont());
        this.text.setLineWrap(true);
        this.text.setWrapStyleWord(true);
        MnemonicMessage mm;
        // readOnly chooses a single Close button instead of OK and Cancel; button texts and
        // mnemonics come from IDE message keys.
        if (this.readOnly) {
            mm = IDEMsg.getMnemonicMessage("CloseMM");
            this.closeButton.setText(mm.getText());
            this.closeButton.setMnemonic(mm.getMnemonic());
            this.closeButton.setBounds(105, 160, 90, 30);
            this.closeButton.addActionListener(new CancelAction());
            panel.add(this.closeButton);
        } else {
            mm = IDEMsg.getMnemonicMessage("OkMM");
            this.okButton.setText(mm.getText());
            this.okButton.setMnemonic(mm.getMnemonic());
            this.okButton.setBounds(50, 160, 90, 30);
            this.okButton.addActionListener(new OKAction());
            panel.add(this.okButton);
            mm = IDEMsg.getMnemonicMessage("CancelMM");
            this.cancelButton.setText(mm.getText());
            this.cancelButton.setMnemonic(mm.getMnemonic());
            this.cancelButton.setBounds(160, 160, 90, 30);
            this.cancelButton.addActionListener(this.cancelAction);
            panel.add(this.cancelButton);
            }
        // Escape anywhere inside the scroll pane cancels through the shared action.
        this.scroller.registerKeyboardAction(new EscapeAction(), "",
                                             KeyStroke.getKeyStroke(KeyEvent.
            VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pack();
    }
    public String getText() {
        return this.text.getText();
    }
    public void setText(String s) {
        this.text.setText(s);
    }

    private class InnerPanel
        extends JPanel {
        private InnerPanel() {
            super();
            // A null layout leaves all placement to doLayout.
            setLayout(null);
        }

        public Dimension getPreferredSize() {
            return new Dimension(400, 200);
        }

        public void doLayout() {
            int buttonsWidth;
            int x;
            int y;

            Dimension d = getSize();
            Dimension closePreferredSize = closeButton.getPreferredSize();
            Dimension okPreferredSize = okButton.getPreferredSize();
            Dimension cancelPreferredSize = cancelButton.getPreferredSize();
            // The scroll pane fills the width less 10-pixel margins, and the buttons sit 10 pixels
            // below it and 10 above the bottom edge. Example: 400 by 200 with 26-pixel buttons
            // gives a 380 by 144 scroll pane at (10, 10) and buttons at y 164.
            int size = d.height - 30 - okPreferredSize.height;
            int buttonY = size + 20;
            scroller.setBounds(10, 10, d.width - 20, size);
            if (readOnly) {
                x = (d.width - closePreferredSize.width) / 2;
                closeButton.setBounds(x, buttonY, closePreferredSize.width, closePreferredSize.height);
            } else {
                // OK and Cancel are centered as one group with 20 pixels between them, and Cancel
                // takes OK's height.
                buttonsWidth = (okPreferredSize.width + cancelPreferredSize.width +
                                20);

                x = (d.width - buttonsWidth) / 2;
                int okX = x;
                x += okPreferredSize.width + 20;
                int cancelX = x;
                y = size + 20;
                okButton.setBounds(okX, buttonY, okPreferredSize.width, okPreferredSize.height);
                cancelButton.setBounds(cancelX, buttonY, cancelPreferredSize.width, okPreferredSize.height);
                }
            }
        }
    class EscapeAction
        extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            cancelAction.actionPerformed(ae);
        }
    }
    class OKAction
        extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            // The text goes straight into the table model at the model column, without isCellValid
            // or the CellEditor, then the cell is reselected before closing.
            Table.this.getModel().setValueAt(getText(), row, modelCol);
            Table.this.setRowSelectionInterval(row, row);
            Table.this.setColumnSelectionInterval(col, col);
            setVisible(false);
            dispose();
        }
    }

    class CancelAction
        extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            // Closes without storing and reselects the cell that opened the dialog.
            Table.this.setRowSelectionInterval(row, row);
            Table.this.setColumnSelectionInterval(col, col);
            setVisible(false);
            dispose();
        }
    }

    class MyTextArea
        extends JTextArea {
        private HashMap keyMap;

        public void initKeyMap() {
            KeyStroke key;
            String name;
            Object value;
            Action[] actions;
            Action a;

            // Like TextEditor, maps the IDE's clipboard keystrokes to this area's own copy, cut
            // and paste actions, built on the first key event.
            this.keyMap = new HashMap();
            actions = getActions();
            for (int i = 0; i < actions.length; i++) {
                a = actions[i];
                value = a.getValue(Action.NAME);
                key = null;
                if (value.equals("copy-to-clipboard")) {
                    name = IDE.COPY_ACTION;
                } else if (value.equals("cut-to-clipboard")) {
                    name = IDE.CUT_ACTION;
                } else if (value.equals("paste-from-clipboard")) {
                    name = IDE.PASTE_ACTION;
                } else {
                    continue;
                }
                key = IDEPreferences.getKeyStroke(name);
                if (key != null) {
                    this.keyMap.put(key, a);
                }
            }
        }

        public void processKeyEvent(KeyEvent event) {
            KeyStroke key;

            if (this.keyMap == null) {
                initKeyMap();
            }
            key = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers());
            AbstractAction a = (AbstractAction)this.keyMap.get(key);
            if (a != null) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    a.actionPerformed(new ActionEvent(this, 0, ""));
                }
                event.consume();
                return;
            }
            // Escape cancels on press, and every Escape event is consumed; other keys edit the
            // text normally.
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    cancelAction.actionPerformed(null);
                }
                event.consume();
            } else {
                super.processKeyEvent(event);
            }
        }
    }
}
}
