package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Designer-side table panel: a sparse row/column grid of TableCellPanel cells laid out by hand
 * (null layout), with row/column selection through a Grabber and, inside a repeating area, master
 * rows whose cells are cloned into the rows below.
 */
class TablePanel extends JPanel implements KeyListener {
    // the LayoutPanel is useful here
    private LayoutPanel layoutPanel;

    // the cell components
    private CellMatrix cells = new CellMatrix();

    // the width of each column
    // the height of each row
    private int[] columnWidths = new int[0];
    private int[] rowHeights = new int[0];

    // the minimum width/height of each column/row
    private int[] minWidths = new int[0];
    private int[] minHeights = new int[0];

    // a dummy panel we use to mark the slots covered by cells with column and
    // row spans greater than 1
    static private final TableCellPanel dummyCell = new TableCellPanel();

    // the attributes for each row
    private ArrayList rowAttributes = new ArrayList();

    // the default cell border
    static final Border DEFAULT_BORDER = new DashedBorder();
    private Border cellBorder = DEFAULT_BORDER;

    // for addCell() and addRow()
    private int addCol = 0;
    private int addRow = -1;

    // the number of columns and the number of rows we have
    private int ncols = 0;
    private int nrows = 0;

    // the first row in the master section
    private int firstMasterRow = -1;

    // the last row in the master section
    private int lastMasterRow = -1;

    // the first clone row
    private int firstCloneRow = -1;

    // the grabber for layout
    private Grabber grabber;

    // constants for selection mode
    static final int NONE = -1;
    private static final int NO_SELECTION = -1;
    private static final int ROW_SELECTION = 0;
    private static final int COL_SELECTION = 1;

    // the current selection mode
    private static int selectionMode = NO_SELECTION;

    // we're fully initialized
    private boolean initialized;

    // the background wallpaper for this table
    private ImageIcon wallpaper;

    // we're currently resizing ourselves/children
    private boolean resizing;

    // the selected row
    private int selectedRow = -1;

    // we're currently building clones
    private boolean buildingClones;

    // the component being removed, if any
    private Component componentBeingRemoved;

    // a map of Components and their clones
    private HashMap mastersToClones = new HashMap();

    // we're adjusting the table layout
    private boolean adjustingLayout;

    // the saved cell sizes
    private int[] savedColumnWidths;
    private int[] savedRowHeights;
    private int savedWidth;
    private int savedHeight;

    // some table attributes
    private int borderThickness = 0;
    private int cellPadding = 0;
    private int cellSpacing = 0;

    // for addCell(), the layout of the row being added: true for each column
    // that gets a cell of its own
    private boolean[] rowLayout;

    // the selected col
    private int selectedCol = -1;

    // the grabber border
    private GrabberBorder grabberBorder = new GrabberBorder();

    // types of drag operations
    static final int NO_DRAG = 0;

    static final int RESIZE_NW = 1;
    static final int RESIZE_SW = 2;
    static final int RESIZE_NE = 3;
    static final int RESIZE_SE = 4;
    static final int RESIZE_N = 5;
    static final int RESIZE_S = 6;
    static final int RESIZE_E = 7;
    static final int RESIZE_W = 8;
    static final int RUBBERBAND = 9;


    // map of grabber corners to drag modes
    static final int[] cornerToMode = new int[] {
            NO_DRAG, RESIZE_NW, RESIZE_SW, RESIZE_NE, RESIZE_SE, RESIZE_N,
            RESIZE_S, RESIZE_E, RESIZE_W
    };

    // for debugging messages
    private static final String[] dragModes = {
            "NO_DRAG", "RESIZE_NW", "RESIZE_SW", "RESIZE_NE", "RESIZE_SE",
            "RESIZE_N", "RESIZE_S", "RESIZE_E", "RESIZE_W"
    };

    // map of drag mode to cursor
    private static final Cursor cursors[] = {
            Cursor.getDefaultCursor(), new Cursor(Cursor.NW_RESIZE_CURSOR),
            new Cursor(Cursor.SW_RESIZE_CURSOR),
            new Cursor(Cursor.NE_RESIZE_CURSOR),
            new Cursor(Cursor.SE_RESIZE_CURSOR),
            new Cursor(Cursor.N_RESIZE_CURSOR),
            new Cursor(Cursor.S_RESIZE_CURSOR),
            new Cursor(Cursor.E_RESIZE_CURSOR),
            new Cursor(Cursor.W_RESIZE_CURSOR)
    };

    // the drag mode currently in effect
    private int dragMode = NO_DRAG;

    // for drags
    private int lastMouseX;
    private int lastMouseY;

    // the corner we are dragging
    private int grabberCorner;

    // the minimum height and width of a shape
    static final int MIN_HEIGHT = 4;
    static final int MIN_WIDTH = 4;

    // for keyPressed()
    private static final int ESCAPE_KEY = 27;


    /**
     * the commands for the table popup menu
     */
    private static String[] commands = {
            IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION, null,
            IDE.SELECT_TABLE_ACTION, IDE.SELECT_CELL_ACTION, null,
            IDE.INSERT_ROW_ACTION, IDE.INSERT_COLUMN_ACTION, null,
            IDE.MERGE_CELLS_ACTION, IDE.SPLIT_CELL_HORIZONTALLY_ACTION,
            IDE.SPLIT_CELL_VERTICALLY_ACTION
    };

    // the default width for a split cell
    private static final int DEFAULT_SPLIT_WIDTH = 25;

    private static final int DEFAULT_SPLIT_HEIGHT = 10;

    // for debugging
    private static final boolean TRACE_LAYOUT = false;


    /**
     * the constructor
     *
     * @param lp the LayoutPanel we belong to
     */
    TablePanel(LayoutPanel lp) {
        setLayout(null);

        layoutPanel = lp;

        grabber = new Grabber(new JLabel());
        grabber.addKeyListener(this);
        setUI(new TablePanelUI(this));
    }


    // increase the rowspan on the cell whose column span includes this col as
    // part of it's colspan. return the column number for the new row.
    // each column is zero origin.
    private int increaseRowspan(int row, int col) {
        while (row >= 0) {
            TableCellPanel tcp = cells.getCellAt(row, col);
            // Walks upward until a real cell is found in this column; it must be the one whose
            // rowspan reaches down into the skipped slot.
            if (tcp != null) {
                NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);
                int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);

                a.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(rowSpan + 1));
                // The returned column skips the whole colspan of that cell. For example col 2 with
                // colspan 3 returns 5.
                return col + colSpan;
            }

            --row;
        }

        // the input has TDs whose colspans and rowspans conflict. treat it as
        // a TD element with no ROWSPAN attribute
        return col + 1;
    }


    /**
     * add a cell to the table
     *
     * @param cell the cell so add
     * @param a the attributes for the cell
     *
     * <p>
     * The slots covered by a cell's rowspan/colspan in the following rows are
     * marked with a dummy cell.
     */
    void addCell(TableCellPanel cell, NXJAttributeSet a) {
        // attach the correct resolver to the cell
        AttributeSet orig = a.getResolveParent();
        CellAttributeResolver resolver = new CellAttributeResolver(this,
                cell);
        resolver.setResolveParent(orig);
        a.setResolveParent(resolver);

        if (resolver.isDefined(HTML.Attribute.CLASS)) {
            LayoutPanel.thePanel.setComponentAttributes(cell, a);
        }

        // put it in the table
        add(cell);

        // get the spans and the size
        int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
        int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);
        int width = HTML.getIntegerAttributeValue(a, HTML.Attribute.WIDTH, 1);
        int height = HTML.getIntegerAttributeValue(a, HTML.Attribute.HEIGHT, 1);

        // check for OK min sizes
        if (colSpan < 1) {
            colSpan = 1;
            a.addAttribute(HTML.Attribute.COLSPAN, Integer.toString(colSpan));
        }

        if (rowSpan < 1) {
            rowSpan = 1;
            a.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(rowSpan));
        }

        if (width < 1) {
            width = 1;
            a.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
        }

        if (height < 1) {
            height = 1;
            a.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));
        }

        cell.setSize(width, height);

        // place the cell
        if (rowLayout != null) {
            // if that column is covered by a cell from a row above, skip it
            while (rowLayout[addCol] == false) {
                // we skip that cell and increase the prev cell's rowspan
                cells.setCellAt(addRow, addCol, null);
                // increaseRowspan returns the column after the covering cell's colspan, so one
                // step skips every column that cell covers.
                addCol = increaseRowspan(addRow - 1, addCol);
            }
        }
        cells.setCellAt(addRow, addCol, cell);

        if (colSpan > 1 || rowSpan > 1) {
            int endCol = addCol + colSpan;
            int endRow = addRow + rowSpan;

            // if we're destructively merging cells, remove those entries which
            // are about to be overwritten
            for (int col = addCol; col < endCol; col++) {
                for (int row = addRow; row < endRow; row++) {
                    if (col != addCol || row != addRow) {
                        TableCellPanel coveredCell = cells.getCellAt(row, col);
                        if (coveredCell != null) {
                            // A span can run over cells already placed; those cells are deleted
                            // together with their contents and attributes.
                            removeCellContents(coveredCell);
                            remove(coveredCell);
                            LayoutPanel.thePanel.removeAttributes(coveredCell);
                            cells.setCellAt(row, col, null);
                        }
                    }

                    if (row != addRow) {
                        // Later rows under the span are marked with dummyCell, so addRow and the
                        // end-of-row skip see them as taken. The cell's own row keeps null in
                        // those slots.
                        cells.setCellAt(row, col, dummyCell);
                    }
                }
            }
        }

        // move our insertion pointer/coord
        addCol += colSpan;

        if (rowLayout != null) {
            // if our next column position is filled with a rowspan'd cell, we
            // skip it with an empty slot
            while (addCol < ncols && rowLayout[addCol] == false) {
                // we skip that cell and increase the prev cell's rowspan
                cells.setCellAt(addRow, addCol, null);
                addCol = increaseRowspan(addRow - 1, addCol);
            }
        } else {
            TableCellPanel tcp = cells.getCellAt(addRow, addCol);
            // Without a row layout, dummy slots left by rowspans from above are turned back into
            // nulls and skipped, so the next cell lands in a free column.
            while (tcp == dummyCell) {
                cells.setCellAt(addRow, addCol, null);
                ++addCol;
                tcp = cells.getCellAt(addRow, addCol);
            }
        }

        // this is the max number of cols for this table
        ncols = Math.max(ncols, addCol);
    }


    /**
     * add a row to the table
     *
     * @param a the AttributeSet for the row
     */
    void addRow(AttributeSet a) {
        int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);

        // row with no columns?
        addCol = 0;
        if (ncols != 0) {
            int addColSaved = -1;

            // Repeats until addCol stops moving: skipping one spanning cell can land on another
            // span that also reaches down into the new row.
            search: while (addColSaved != addCol) {
                // save our present column
                addColSaved = addCol;

                for (int row = addRow; row >= 0; --row) {
                    for (int col = addCol; col < ncols; ++col) {
                        TableCellPanel tcp = cells.getCellAt(row, col);
                        if (tcp == null) {
                            continue;
                        }

                        if (tcp == dummyCell) {
                            // this happens when we have a multi-span column or
                            // row
                            continue;
                        }

                        NXJAttributeSet cellAttrs = LayoutPanel.thePanel
                                .getAttributes(tcp);
                        int rs = HTML.getIntegerAttributeValue(cellAttrs,
                                HTML.Attribute.ROWSPAN, 1);
                        int cs = HTML.getIntegerAttributeValue(cellAttrs,
                                HTML.Attribute.COLSPAN, 1);

                        // if the end row > the current main row and our end
                        // column >= to the current check column and we end
                        // after the addCol (i.e. +1) then we must move our
                        // insertion position
                        if ((row + rs) - 1 > addRow
                                && (addCol + colSpan) - 1 >= col
                                && col + cs > addCol) {
                            // cols are zero based
                            addCol = col + cs;
                            continue search;
                        }

                        // break out of the inner test loop and look for an
                        // intersecting cell for this row
                        break;
                    }
                }
            }
        }

        // find the row to insert at
        ++addRow;
        // Appending at the end needs no shifting of cells or attributes.
        if (addRow == nrows) {
            rowAttributes.add(new SimpleAttributeSet(a));
            ++nrows;
            return;
        }

        // insert a row at addRow by shifting each row at or below addRow down
        // by one
        for (int row = nrows - 1; row >= addRow; --row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                cells.setValueAt(row + 1, col, tcp);
            }
        }

        // if we've finished initializing, clear the new row and extend the
        // row spans of the cells above its empty slots
        if (initialized) {
            for (int col = 0; col < ncols;) {
                TableCellPanel tcp = cells.getCellAt(addRow, col);
                if (tcp != null) {
                    cells.setValueAt(addRow, col, null);
                    col += HTML.getIntegerAttributeValue(LayoutPanel.thePanel
                            .getAttributes(tcp), HTML.Attribute.COLSPAN, 1);
                } else {
                    col = increaseRowspan(addRow - 1, col);
                }
            }
        }

        rowAttributes.add(null);
        for (int n = nrows - 1; n >= addRow; --n) {
            rowAttributes.set(n + 1, rowAttributes.get(n));
        }
        rowAttributes.set(addRow, new SimpleAttributeSet(a));

        ++nrows;
    }


    /**
     * add undo log entries for all table cells if we are reshaping a row or a
     * column
     * 
     * @param tcp the selected cell
     */
    void addUndoLogEntriesForReshapingSelection(TableCellPanel tcp) {
        String html = LayoutPanel.thePanel.getHTMLForClipboard(this);
        Point p = getCellCoordinates(tcp);

        // log it
        LayoutPanel.thePanel.undoLog.complexTableOperation(html, this, p.y, p.x);
    }


    /**
     * adjust cell sizes proportionally when table size changes
     * 
     * @param width the new width
     * @param height the new height
     */
    void adjustCellSizes(int width, int height) {
        if (resizing) {
            // we're being called recursively
            return;
        }

        // calculate the minimum column widths and row heights
        calculateSizes(false);

        UDebug.NXJAssert(nrows == rowHeights.length);
        UDebug.NXJAssert(ncols == columnWidths.length);

        // be explicit for clarity
        Dimension d;
        int[] colWidths;
        int[] rowHeightCopy;
        if (savedColumnWidths != null) {
            // start from the saved width/height settings
            d = new Dimension(savedWidth, savedHeight);

            // Working from a copy of the saved widths means repeated drags scale from the sizes at
            // drag start rather than piling up rounding.
            colWidths = new int[ncols];
            rowHeightCopy = null;
            
            // copy the saved widths in
            System.arraycopy(savedColumnWidths, 0, colWidths, 0, ncols);
        }
        else {
            // use our current widths
            d = getSize();
            
            // Without a saved state, the live arrays are changed in place.
            colWidths = columnWidths;
            rowHeightCopy = rowHeights;
        }

        // adjust column widths
        int deltaWidth = width - d.width;
        if (deltaWidth > 0) {

            // distribute the extra width evenly to all columns
            int div = deltaWidth / ncols;
            int remainder = deltaWidth - (div * ncols);
            for (int i = 0; i < ncols; ++i) {
                int deltaW = div;
                if(remainder > 0) {
                    ++deltaW;
                    --remainder;
                }
                
                colWidths[i] += deltaW;
            }
        }
        else if (deltaWidth < 0) {

            // scale down all columns evenly
            int spaceToGain = -deltaWidth;
            int last = -1;
            int count = 0;
            for (int i = 0; i < ncols; ++i) {
                if (colWidths[i] > minWidths[i]) {
                    last = i;
                    ++count;
                }
            }

            // prevent a div by 0 error
            if(count == 0) {
                count = 1;
            }

            int div = spaceToGain / count;
            // Shrinking spreads spaceToGain over the columns still above their minimum. Example:
            // 10 over 3 columns takes 4, 3, 3, and any column that cannot give its share passes
            // the rest on through remainder.
            int remainder = spaceToGain % count;  // for accuracy
            int previousSpaceToGain = 0;

            // while we have space left to shrink, reap equally from cells
            while (spaceToGain > 0 && previousSpaceToGain != spaceToGain) {
                previousSpaceToGain = spaceToGain;
                for (int i = 0; i <= last && spaceToGain > 0; ++i) {
                    if (colWidths[i] > minWidths[i]) {
                        // how much to shrink
                        int gain = div;
                        
                        // how much can we shrink ?
                        int maxShrink = colWidths[i] - minWidths[i];

                        if (remainder > 0) {
                            ++gain;
                            --remainder;
                        }
                        
                        if(gain > maxShrink) {
                            // pass what this column cannot give on to the
                            // following columns
                            remainder += gain - maxShrink;
                            gain = maxShrink;
                        }

                        colWidths[i] -= gain;
                        spaceToGain -= gain;
                    }
                }

                // prevent looping
                div = 0;
            }

        }

        // A repeating-area table keeps the column changes; its height is met by rebuilding clones,
        // not by scaling rows.
        if (isInRepeatingArea()) {
            // adjust the height of the repeating area
            if(height != getHeight()) {
                setSize(width, height);
                // this adjusts all the row heights based on the new height 
                buildClones();
            }
            setCellSize(colWidths, null);
            repositionGrabber();
            return;
        }

        // get the row heights we need to change
        if (savedColumnWidths != null) {
            rowHeightCopy = new int[nrows];
            System.arraycopy(savedRowHeights, 0, rowHeightCopy, 0, nrows);
        }

        // adjust row heights
        int deltaHeight = height - d.height;
        if (deltaHeight > 0) {
            // scale up evenly all rows
            int div = deltaHeight / nrows;
            int remainder = deltaHeight - (div * nrows);
            for (int i = 0; i < nrows; ++i) {
                int deltaH = div;
                if(remainder > 0) {
                    ++deltaH;
                    --remainder;
                }
                rowHeightCopy[i] += deltaH;
            }
        }
        else if (deltaHeight < 0) {

            // scale down all cells
            int spaceToGain = -deltaHeight;
            int last = -1;
            int count = 0;
            for (int i = 0; i < nrows; ++i) {
                if (rowHeightCopy[i] > minHeights[i]) {
                    last = i;
                    ++count;
                }
            }
            // prevent a div by 0 error
            if(count == 0) {
                count = 1;
            }

            int div = spaceToGain / count;
            int remainder = spaceToGain - (div * count); // for accuracy
            int previousSpaceToGain = 0;

            // while we have space to gain, reap equally from cells
            while (spaceToGain > 0 && previousSpaceToGain != spaceToGain) {
                previousSpaceToGain = spaceToGain;
                for (int i = 0; i <= last && spaceToGain > 0; ++i) {
                    
                    if (rowHeightCopy[i] > minHeights[i]) {
                        // how much to shrink
                        int gain = div;
                        
                        // how much can we shrink ?
                        int maxShrink = rowHeightCopy[i] - minHeights[i];

                        if (remainder > 0) {
                            ++gain;
                            --remainder;
                        }
                        
                        if(gain > maxShrink) {
                            // pass what this row cannot give on to the
                            // following rows
                            remainder += gain - maxShrink;
                            gain = maxShrink;
                        }

                        rowHeightCopy[i] -= gain;
                        spaceToGain -= gain;
                    }
                }

                // prevent looping
                div = 0;
            }
        }

        setCellSize(colWidths, rowHeightCopy);
        repositionGrabber();
    }


    /**
     * make clones of all cells in our master row to fill the first repeating
     * table
     */
    void buildClones() {
        buildClones(true);
    }


    /**
     * make clones of all cells in our master row to fill the first repeating
     * table
     */
    void buildClones(boolean findMasterRow) {
        if (!isInRepeatingArea()) {
            return; // not in a repeating area
        }

        // Re-entry guard: cloneRow calls addRow and parser.addComponent, which can reach
        // buildClones again through componentAdded.
        if (buildingClones) {
            return;
        }
        else {
            buildingClones = true;
        }

        mastersToClones.clear();

        if (findMasterRow) {
            // determine which rows if any are the master rows and which is the
            // first row of clones
            firstMasterRow = -1;
            lastMasterRow = -1;
            firstCloneRow = -1;

            int headerRow = -1;

            for (int row = 0; row < nrows; ++row) {
                // for each row, determine if the row has clones, and if the row
                // has any masters
                boolean hasMaster = false;
                boolean hasClones = false;

                for (int col = 0; col < ncols; ++col) {
                    TableCellPanel tcp = cells.getCellAt(row, col);

                    if (tcp == null) {
                        continue;
                    }

                    hasMaster |= hasMasters(tcp);
                    hasClones |= hasClones(tcp);
                }

                if (hasMaster) {
                    if (firstMasterRow == -1) {
                        firstMasterRow = row;
                    }
                    lastMasterRow = row;
                }
                // this row contains a label
                else if (isHeaderRow(row)) {
                    headerRow = row;
                }
                // we are a clone row
                else if (hasClones) {
                    lastMasterRow = row - 1;
                    firstCloneRow = row;
                    break;
                }
            }

            // Same header and master bounds as calculateSizes, worked out again here because
            // buildClones(true) can run before sizes exist.
            firstMasterRow = Math.max(headerRow + 1, firstMasterRow);
            lastMasterRow = Math.max(firstMasterRow, lastMasterRow);

            int rowSpan = 1;
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(lastMasterRow, col);
                if (tcp != null) {
                    AttributeSet a = layoutPanel.getAttributes(tcp);
                    rowSpan = Math.max(rowSpan, HTML.getIntegerAttributeValue(a,
                            HTML.Attribute.ROWSPAN, 1));
                }
            }

            // Stretch the master block so it covers the bottom of any cell in its last row that
            // spans further down.
            lastMasterRow += rowSpan - 1;
        }

        // our height and the master rows' height
        int masterHeight = getMasterHeight();
        int headerHeight = getHeaderHeight();
        int myHeight = getSize().height;
        int nmasterRows = lastMasterRow - firstMasterRow + 1;

        // A zero height would divide by zero below and would give no room to repeat into;
        // buildingClones is reset so a later call can go on.
        if (masterHeight == 0 || myHeight == 0) {
            // chicken and egg problem: if we're called too early, our height
            // is 0 so set our size before making clones
            buildingClones = false;
            return;
        }

        // the number of clone sets that fit below the header and the masters
        int rowCount = Math.max(0, (myHeight - (masterHeight + headerHeight))
                / masterHeight);
        // The rows needed are one master set plus rowCount clones, plus the header rows when there
        // is a header; rows after that are dropped.
        int nRows = ((rowCount + 1) * nmasterRows)
                + (headerHeight > 0 ? firstMasterRow : 0);

        // if we have too many rows then remove the excess rows at the end
        if (nRows < nrows) {
            removeRestOfRowsFrom(nRows);
        }

        // for sanity, clear out the existing clones and create clones of the
        // master row in the cloned rows
        clearClones();

        // Clone rows start right after the masters; cloneRow adds rows past nrows as needed.
        int row = lastMasterRow + 1;

        for (int rowRep = 0; rowRep < rowCount; ++rowRep) {
            for (int r = firstMasterRow; r <= lastMasterRow; ++r) {
                cloneRow(row++, r, rowRep);
            }
        }

        // record the repetition count
        RepeatingAreaPanel rap = getRepeatingArea();
        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(rap);
        // OCCURRENCES counts the master set as well, so it is rowCount + 1.
        a.addAttribute(XAttribute.OCCURRENCES, Integer.toString(rowCount + 1));

        buildingClones = false;

        revalidate();
    }


    /**
     * calculate the width of each column and the height of each row
     * 
     * returns true if the clones were rebuilt because master row heights
     * changed
     */
    boolean calculateSizes(boolean resize) {
        if (resizing) {
            // we're being called recursively
            return false;
        }

        boolean sizeChanged = false;

        firstMasterRow = -1;
        firstCloneRow = -1;
        
        if (columnWidths.length != ncols) {
            columnWidths = new int[ncols];
        }

        for (int col = 0; col < ncols; ++col) {
            columnWidths[col] = 0;
        }

        if (rowHeights.length != nrows) {
            rowHeights = new int[nrows];
        }

        for (int row = 0; row < nrows; ++row) {
            rowHeights[row] = 0;
        }

        if (minWidths.length != ncols) {
            minWidths = new int[ncols];
        }

        for (int col = 0; col < ncols; ++col) {
            minWidths[col] = MIN_WIDTH;
        }

        if (minHeights.length != nrows) {
            minHeights = new int[nrows];
        }

        for (int row = 0; row < nrows; ++row) {
            minHeights[row] = MIN_HEIGHT;
        }


        boolean inRepeatingArea = isInRepeatingArea();

        int headerRow = -1;
        int masterRows = 1;

        // the smallest col/row span in each row/col
        int[] minColSpan = new int[ncols];
        int[] minRowSpan = new int[nrows];

        // the smallest col/row spans in each row/col
        for (int row = 0; row < nrows; ++row) {
            // 10000 marks "no cell seen yet"; it is mapped back to 1 after the scan, so any real
            // span must stay below it.
            minRowSpan[row] = 10000;
        }

        for (int col = 0; col < ncols; ++col) {
            minColSpan[col] = 10000;
        }

        // determine the smallest spans and the master rows
        for (int row = 0; row < nrows; ++row) {
            boolean hasMasters = false;
            boolean hasClones = false;
            int maxRowSpan = 1;

            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    if (tcp == dummyCell) {
                        // we're post spanning cell
                        cells.setCellAt(row, col, null);

                        continue;
                    }

                    NXJAttributeSet a = layoutPanel.getAttributes(tcp);

                    int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
                    int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);

                    if (inRepeatingArea) {
                        // do we have master cells ?
                        // i.e. is this the master row ?
                        hasMasters |= hasMasters(tcp);
                        hasClones |= hasClones(tcp);
                    }

                    // don't exceed our bounds in col/row span for width
                    // calculation, this is done because of the use of dummy
                    // panels
                    if (col + colSpan > ncols) {
                        colSpan = ncols - col;
                        a.addAttribute(HTML.Attribute.COLSPAN, Integer.toString(colSpan));
                    }

                    if (row + rowSpan > nrows) {
                        rowSpan = nrows - row;
                        a.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(rowSpan));
                    }

                    // get the smallest row span in this row
                    minRowSpan[row] = Math.min(rowSpan, minRowSpan[row]);

                    // get the smallest col span in this col
                    minColSpan[col] = Math.min(colSpan, minColSpan[col]);

                    // the max row spanning
                    maxRowSpan = Math.max(rowSpan, maxRowSpan);
                }
            }

            if (inRepeatingArea) {
                // set the firstMasterRow and lastMasterRow
                if (hasMasters) {
                    if (firstMasterRow == -1) {
                        firstMasterRow = row;
                    }

                    // The master block ends at the bottom of the tallest rowspan in this row, not
                    // at the row itself.
                    lastMasterRow = row + maxRowSpan - 1;
                }
                else if (isHeaderRow(row)) {
                    headerRow = row;
                }
                else if (hasClones) {
                    // The first row that holds clones ends the scan, so rows past it are never
                    // counted as masters or headers.
                    lastMasterRow = row - 1;
                    firstCloneRow = row;
                    break;
                }
            }
        }

        // 
        // the clone rows in the repeating area get the minimum spans of the
        // master rows
        //

        if (inRepeatingArea) {
            // set our master rows
            firstMasterRow = Math.max(headerRow + 1, firstMasterRow);
            lastMasterRow = Math.max(firstMasterRow, lastMasterRow);
            masterRows = lastMasterRow - firstMasterRow + 1;

            if (lastMasterRow >= 0) {
                // Clone rows repeat the master block every masterRows rows. This assumes nrows -
                // lastMasterRow - 1 is a multiple of masterRows, since row + r is used as an index
                // without a bound check.
                for (int row = lastMasterRow + 1; row < nrows; row += masterRows) {
                    for (int r = 0; r < masterRows; ++r) {
                        minRowSpan[row + r] = minRowSpan[firstMasterRow + r];
                    }
                }
            }
        }

        // a missing span cell is a normal span cell
        for (int row = 0; row < nrows; ++row) {
            minRowSpan[row] = (minRowSpan[row] == 10000) ? 1 : minRowSpan[row];
        }

        for (int col = 0; col < ncols; ++col) {
            minColSpan[col] = (minColSpan[col] == 10000) ? 1 : minColSpan[col];
        }

        int lastRow = inRepeatingArea ? lastMasterRow : nrows - 1;

        // process the rows including the master row. This gets the absolute
        // minimum
        for (int row = 0; row <= lastRow; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {

                    AttributeSet a = layoutPanel.getAttributes(tcp);
                    int width = HTML.getIntegerAttributeValue(a, HTML.Attribute.WIDTH, 1);
                    int height = HTML.getIntegerAttributeValue(a, HTML.Attribute.HEIGHT, 1);
                    int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
                    int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);

                    // get the greatest width and height of the cells with the
                    // smallest span
                    if (colSpan == minColSpan[col]) {
                        columnWidths[col] = Math.max(width, columnWidths[col]);
                    }

                    if (rowSpan == minRowSpan[row]) {
                        rowHeights[row] = Math.max(height, rowHeights[row]);
                    }
                }
            }
        }

        // adjust for any column/row spans
        for (int col = ncols - 2; col >= 0; --col) {
            if (minColSpan[col] > 1) {
                int colWidthSum = 0;
                // The widest minimum-span cell set columnWidths[col] to its whole width; taking
                // off the widths of the other spanned columns leaves only its own share. Going
                // right to left means those columns are already final.
                int count = minColSpan[col] - 1;
                while (count != 0) {
                    colWidthSum += columnWidths[col + count];
                    --count;
                }

                // 'spread' this cell across the columns spanned
                columnWidths[col] -= colWidthSum;
            }
        }

        // ditto for rows
        for (int row = lastRow - 1; row >= 0; --row) {
            if (minRowSpan[row] > 1) {
                int rowHeightSum = 0;
                int count = minRowSpan[row] - 1;
                while (count != 0) {
                    rowHeightSum += rowHeights[row + count];
                    --count;
                }

                // 'spread' this cell across the rows spanned
                rowHeights[row] -= rowHeightSum;
            }
        }

        // now add in cell paddings
        if (cellPadding != 0) {
            // the columns
            for (int col = 0; col < ncols; ++col) {
                columnWidths[col] += cellPadding;
            }
            // the rows
            for (int row = 0; row < nrows; ++row) {
                rowHeights[row] += cellPadding;
            }
        }

        if (lastRow >= 0) {
            // adjust row heights for clone rows to match master rows
            for (int row = lastRow + 1; row < nrows; row += masterRows) {
                for (int r = 0; r < masterRows; ++r) {
                    rowHeights[row + r] = rowHeights[firstMasterRow + r];
                }
            }
        }

        boolean changedColumnWidths = false;
        boolean changedRowHeights = false;
        int tableShapeWidthChange = 0;
        int tableShapeHeightChange = 0;

        for (int col = 0; col < ncols; ++col) {
            for (int row = 0; row <= lastRow; ++row) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {

                    AttributeSet attrs = layoutPanel.getAttributes(tcp);
                    int colSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.COLSPAN, 1);

                    int curTotalWidth = 0;
                    int preferredWidth = tcp.getPreferredSize().width;

                    // The preferred width is split over the spanned columns as their minimums.
                    // Example: 101 over colSpan 2 gives 51 and 50, each plus cellPadding.
                    int evenDiv = preferredWidth / colSpan;
                    int remainder = preferredWidth % colSpan;

                    for (int i = 0; i < colSpan; ++i) {
                        if (col + i < ncols) {
                            // Padding is taken off because the comparison is against the cell's
                            // preferred content width.
                            curTotalWidth += columnWidths[col + i]
                                    - cellPadding;

                            // spread the preferred width evenly amongst the
                            // spanned columns for their minimum widths
                            int basew = evenDiv;
                            if (remainder > 0) {
                                ++basew;
                                --remainder;
                            }

                            minWidths[col + i] = Math.max(minWidths[col + i],
                                    basew
                                            + cellPadding);
                        }
                    }

                    // if we got preferred width bigger than the current width
                    if (preferredWidth > curTotalWidth) {
                        // adjust the width of our column to accomodate the
                        // preferred width

                        int toGain = preferredWidth - curTotalWidth;

                        // take space from the cells to the right of the present
                        // column tcp
                        int toColumn = col + colSpan;
                        
                        columnWidths[col] += toGain;

                        // while we have space to gain, take space from columns
                        // to the right
                        while (toGain != 0 && toColumn < ncols) {
                            // Strictly greater than MIN_WIDTH, so a neighbour is never shrunk to
                            // exactly MIN_WIDTH by this branch; when it cannot cover everything,
                            // the else takes it down to MIN_WIDTH and carries the rest on.
                            if (columnWidths[toColumn] - toGain > MIN_WIDTH) {
                                columnWidths[toColumn] -= toGain;
                                toGain = 0;
                            }
                            else {
                                toGain -= (columnWidths[toColumn] - MIN_WIDTH);
                                columnWidths[toColumn] = MIN_WIDTH;
                            }
                            ++toColumn;
                        }
                        
                        changedColumnWidths = true;

                        // record the amount we changed the table shape to
                        // fullfill the preferred cell size
                        tableShapeWidthChange += toGain;
                    }
                }
            }
        }

        for (int row = 0; row <= lastRow; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    AttributeSet attrs = layoutPanel.getAttributes(tcp);
                    int rowSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.ROWSPAN, 1);

                    int spacePerRow = 0;
                    int preferredHeight = tcp.getPreferredSize().height;

                    int evenDiv = preferredHeight / rowSpan;
                    int remainder = preferredHeight % rowSpan;

                    for (int i = 0; i < rowSpan; ++i) {
                        if (row + i < nrows) {
                            spacePerRow += rowHeights[row + i] - cellPadding;

                            // spread the preferred height evenly amongst the
                            // spanned rows for their minimum heights
                            int baseh = evenDiv;
                            if (remainder > 0) {
                                ++baseh;
                                --remainder;
                            }

                            // Unlike minWidths, minHeights does not add cellPadding.
                            minHeights[row + i] = Math.max(minHeights[row + i],
                                    baseh);
                        }
                    }

                    // if we got preferred height
                    if (preferredHeight > spacePerRow) {
                        // take space from rows below

                        int toGain = preferredHeight - spacePerRow;
                        int toRow = row + rowSpan;

                        rowHeights[row] += toGain;

                        // while we have space to gain, take space from rows to
                        // the bottom
                        while (toGain != 0 && toRow < nrows) {
                            // Same rule as the columns: only space above MIN_HEIGHT is taken, and
                            // the rest becomes table growth.
                            if (rowHeights[toRow] - toGain > MIN_HEIGHT) {
                                rowHeights[toRow++] -= toGain;
                                toGain = 0;
                            }
                            else {
                                toGain -= (rowHeights[toRow] - MIN_HEIGHT);
                                rowHeights[toRow++] = MIN_HEIGHT;
                            }
                        }

                        changedRowHeights = true;

                        // record the amount we changed the table shape to
                        // fullfill the preferred cell size
                        tableShapeHeightChange += toGain;
                    }
                }
            }
        }

        // setup mininums for clone rows
        if (lastRow >= 0) {
            for (int row = lastRow + 1; row < nrows; row += masterRows) {
                for (int i = 0; i < masterRows; ++i) {
                    minHeights[row + i] = minHeights[firstMasterRow + i];
                }
            }
        }

        // store the changed sizes in the cells
        if (changedColumnWidths || changedRowHeights) {
            
            setCellSize(changedColumnWidths ? columnWidths : null,
                    changedRowHeights ? rowHeights : null);

            // rebuild the clones so that they get the new master row heights
            if (changedRowHeights && inRepeatingArea) {
                buildClones(false);

                // After rebuilding clones the height shortfall is covered by the clone rows, so
                // the table is not reshaped for height.
                tableShapeHeightChange = 0;
                sizeChanged = true;
            }
        }

        // expand the table if the cells didn't fit
        if (isValid()
                && ((tableShapeWidthChange != 0) || (tableShapeHeightChange != 0))) {
            // resizing guards against the reshape calling back into calculateSizes or
            // adjustCellSizes, which return early while it is set.
            resizing = true;
            LayoutPanel.thePanel.contentPane.doReshapeUnconditional(this, 0, 0,
                    tableShapeWidthChange, tableShapeHeightChange);
            resizing = false;
        }

        return sizeChanged;
    }


    boolean canMergeCells(Set cellComponents) {
        ArrayList cellPanels = new ArrayList();

        Iterator iter = cellComponents.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();

            if (obj instanceof TableCellPanel) {
                cellPanels.add(obj);
            }
        }

        int size = cellPanels.size();
        if (size < 2) {
            return false;
        }

        TableCellPanel first = (TableCellPanel) cellPanels.get(0);
        Point p = getCellCoordinates(first);
        int row = p.y;
        int col = p.x;

        // are all cells in the same row? Are all cells in the same column?
        boolean sameRow = true;
        boolean sameColumn = true;
        HashMap hash = new HashMap();
        hash.put(first, p);

        for (int i = 1; i < size; ++i) {
            TableCellPanel tcp = (TableCellPanel) cellPanels.get(i);
            p = getCellCoordinates(tcp);

            sameRow = sameRow && p.y == row;
            sameColumn = sameColumn && p.x == col;
            hash.put(tcp, p);

        }

        // if the cells are all in the same row and go from left to right without
        // gaps, we merge horizontally
        if (sameRow) {
            int[] cols = new int[size];
            for (int i = 0; i < size; ++i) {
                p = (Point) hash.get(cellPanels.get(i));
                cols[i] = p.x;
            }

            Arrays.sort(cols);
            // Cells are taken by sorted column, so the selection order does not matter.
            TableCellPanel cell = cells.getCellAt(row, cols[0]);
            if (cell == null) {
                return false;
            }

            AttributeSet a = LayoutPanel.thePanel.getAttributes(cell);
            int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);
            Rectangle b = cell.getBounds();
            // The next cell has to start exactly one cellSpacing after this one ends; any gap
            // means the cells are not next to each other.
            int x = b.x + b.width + cellSpacing;

            // try each cell for contiguity and that all packed cells have the
            // same rowSpan dimension
            for (int i = 1; i < cols.length; i++) {
                cell = cells.getCellAt(row, cols[i]);
                a = LayoutPanel.thePanel.getAttributes(cell);
                b = cell.getBounds();
                int rSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);
                if (rowSpan != rSpan) {
                    // mismatched rowSpans
                    return false;
                }

                if (b.x != x) {
                    return false;
                }

                x = b.x + b.width + cellSpacing;
            }

            return true;
        }

        // if the cells are all in the same column and from the top down without
        // gaps on each non-spanned cell, we merge vertically
        if (sameColumn) {
            int[] rows = new int[size];
            for (int i = 0; i < size; ++i) {
                p = (Point) hash.get(cellPanels.get(i));
                rows[i] = p.y;
            }

            Arrays.sort(rows);
            TableCellPanel cell = cells.getCellAt(rows[0], col);
            if (cell == null) {
                return false;
            }

            AttributeSet a = LayoutPanel.thePanel.getAttributes(cell);
            int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
            Rectangle b = cell.getBounds();
            int y = b.y + b.height + cellSpacing;

            // try each cell for contiguity and that all packed cells have the
            // same colSpan dimension
            for (int i = 1; i < rows.length; i++) {
                cell = cells.getCellAt(rows[i], col);
                a = LayoutPanel.thePanel.getAttributes(cell);
                b = cell.getBounds();
                int cSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
                if (colSpan != cSpan) {
                    // mismatched colSpans
                    return false;
                }

                if (b.y != y) {
                    return false;
                }

                y = b.y + b.height + cellSpacing;
            }

            return true;
        }

        return false;
    }


    // clear the saved sizes
    void clearCellSizes() {
        savedColumnWidths = null;
        savedRowHeights = null;
    }


    /**
     * clear the cloned cells from the table
     */
    private void clearClones() {
        // The bound is nrows inclusive, one past the last row; CellMatrix returns null past its
        // end, so the extra row is only an empty probe.
        for (int row = 0; row <= nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    Component[] comps = tcp.getComponents();
                    for (int i = 0; i < comps.length; ++i) {
                        Grabber grabber = (Grabber) comps[i];
                        JComponent child = grabber.getComponent();
                        AttributeSet a = LayoutPanel.thePanel
                                .getAttributes(child);
                        String repRow = (String) a
                                .getAttribute(XAttribute.REP_ROW);

                        if (repRow != null && repRow.length() != 0) {
                            LayoutPanel.thePanel.contentPane.deselect(child);
                            LayoutPanel.thePanel.removeAttributes(child);
                            tcp.remove(grabber);
                        }

                    }
                }
            }
        }
    }


    /**
     * remove the selection grabber
     */
    void clearSelection() {
        if (selectionMode != NO_SELECTION) {
            remove(grabber);
            grabber.deselect();
            selectionMode = NO_SELECTION;
            repaint(); // refresh so we deselect the selected row/column
        }
    }


    /**
     * clone a row for repeating tables
     * 
     * @param row the cloned row
     * @param rowMaster the master row that we are cloning
     * @param count the number of times we have cloned this row, i.e. the first
     * cloned row is 0
     */
    private void cloneRow(int row, int rowMaster, int count) {
        // Sets addRow one before the target so that addRow(), which pre-increments, appends
        // exactly at row.
        if (row >= nrows) {
            // row doesn't exist, add it in
            AttributeSet a = (AttributeSet) rowAttributes.get(rowMaster);
            addRow = row - 1;
            addRow(new SimpleAttributeSet(a));
        }

        for (int col = 0; col < ncols; ++col) {
            TableCellPanel tcp = cells.getCellAt(rowMaster, col);
            TableCellPanel cloneTcp = cells.getCellAt(row, col);

            if (tcp == null) {
                if (cloneTcp != null) {
                    // remove the clone
                    remove(cloneTcp);
                    cells.setCellAt(row, col, null);
                    LayoutPanel.thePanel.contentPane.deselect(cloneTcp);
                    LayoutPanel.thePanel.removeAttributes(cloneTcp);
                }

                continue;
            }

            if (cloneTcp == null) {
                NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                SimpleAttributeSet aa = (SimpleAttributeSet) a
                        .getHTMLAttributes().copyAttributes();
                String origId = (String) a.getAttribute(HTML.Attribute.ID);

                // A clone's ID is the master's ID with the repetition index added, and REP_ROW
                // holds that same index. This is what hasClones and clearClones use to tell clones
                // from masters.
                aa.addAttribute(XAttribute.REP_ROW, Integer.toString(count));
                aa.addAttribute(HTML.Attribute.ID, origId + count);

                cloneTcp = (TableCellPanel) LayoutPanel.thePanel.parser
                        .createComponent(HTML.Tag.TD, aa, true);

                // the cell parent is always us
                addRow = row;
                addCol = col;
                LayoutPanel.thePanel.parser.addComponent(this, cloneTcp, aa,
                        true);
            }
            else {
                NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                NXJAttributeSet aa = (NXJAttributeSet) a.copyAttributes();
                String origId = (String) a.getAttribute(HTML.Attribute.ID);

                aa.addAttribute(XAttribute.REP_ROW, Integer.toString(count));
                aa.addAttribute(HTML.Attribute.ID, origId + count);
                aa.addAttribute(XAttribute.KEY, origId + count);

                CellAttributeResolver resolver = new CellAttributeResolver(this,
                        cloneTcp);
                AttributeSet resolveParent = a.getInheritedAttributes();
                if (resolveParent == null) {
                    resolveParent = LayoutPanel.thePanel.parser
                            .createResolveParent(cloneTcp, HTML.Tag.TD, "",
                                    this);
                }

                resolver.setResolveParent(resolveParent);
                aa.setResolveParent(resolver);

                LayoutPanel.thePanel.setComponentAttributes(cloneTcp, aa);
                // The reused clone cell is emptied; its children are built again from the master
                // below.
                cloneTcp.removeAll();
            }

            // disable the clones
            cloneTcp.setEnabled(false);

            // now clone this cell's components
            Component[] comps = tcp.getComponents();

            for (int i = 0; i < comps.length; ++i) {

                Grabber grabber = (Grabber) comps[i];
                JComponent source = grabber.getComponent();
                // componentRemovedInternal sets this so the component being deleted does not come
                // back as a clone.
                if (source == componentBeingRemoved) {
                    // we don't clone the component we're removing
                    continue;
                }

                // get the attributes set from the real component and add our
                // REP_ROW attribute
                AttributeSet a = LayoutPanel.thePanel.getAttributes(source);
                // Inside an instance, the inherited attributes are flattened so the clone carries
                // the effective values and not a resolve chain.
                if (LayoutPanel.thePanel.isInstance(this)
                        || LayoutPanel.thePanel.isInsideInstance(this)) {
                    a = ((NXJAttributeSet) a).getFlattenedAttributes();
                }
                
                // get the name
                Object name = a.getAttribute(StyleConstants.NameAttribute);
                Object key = HTMLParser.getAttributeForKey(name);

                SimpleAttributeSet set = new SimpleAttributeSet();

                Enumeration keys = a.getAttributeNames();
                while (keys.hasMoreElements()) {
                    Object aname = keys.nextElement();
                    Object valu = a.getAttribute(aname);

                    if (aname instanceof XAttribute) {
                        // XAttribute keys are copied under their string names, so the clone's
                        // plain SimpleAttributeSet does not keep the XAttribute objects.
                        aname = aname.toString();
                    }

                    set.addAttribute(aname, valu);
                }

                String sCount = Integer.toString(count);
                set.addAttribute(XAttribute.REP_ROW, sCount);
                // The field's key attribute (taken from the tag name) and KEY both get the
                // repetition index added, so each clone keeps a distinct name.
                set.addAttribute(key, (String) a.getAttribute(key) + sCount);
                set.addAttribute(XAttribute.KEY,
                        (String) a.getAttribute(XAttribute.KEY) + sCount);

                // copy the position of the source component
                Point p = grabber.getLocation();
                
                // create the clone component, disabled
                JComponent target = LayoutPanel.thePanel.parser.createComponent(
                        name, set, true);
                target.setEnabled(false);
                
                UDebug.NXJAssert(cloneTcp != null);
                LayoutPanel.thePanel.parser.addComponent(cloneTcp, target, set,
                        true /* we need to create a grabber for this */, p.x,
                        p.y);

                // set the normal size of the grabber
                Grabber targetGrabber = (Grabber) target.getParent();
                Dimension d = grabber.getNormalSize();
                targetGrabber.setNormalSize(d.width, d.height);

                // get target's attributes into the attribute cache
                LayoutPanel.thePanel.getAttributes(target);
                // Records master -> clones in row order, so componentAttributesChangedInternal can
                // use list position i as the REP_ROW index.
                ArrayList clones = (ArrayList) mastersToClones.get(source);
                if (clones == null) {
                    clones = new ArrayList();
                    mastersToClones.put(source, clones);
                }

                clones.add(target);
            }
        }
    }


    /**
     * a component has been added to the table, adjust table widths if needed
     */
    static void componentAdded(JComponent component, boolean recordThisAction) {
        TablePanel table = findTable(component);

        if (table != null && table.isInRepeatingArea()) {
            table.componentAddedInternal(component, recordThisAction);
            table.resizeToPreferredSize();
        }
    }


    /**
     * a component has been added to the table, adjust table widths if needed
     */
    private void componentAddedInternal(JComponent component, boolean recordThisAction) {
        AttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        String repRow = (String) a.getAttribute(XAttribute.REP_ROW);

        if (repRow == null || repRow.length() == 0) {
            // this will add this component to all clones
            buildClones();
        }
    }


    /**
     * a component's attributes have changed, adjust table widths if needed
     */
    static void componentAttributesChanged(JComponent component,
            NXJAttributeSet a) {
        TablePanel table = findTable(component);

        if (table != null && table.isInRepeatingArea()) {
            table.componentAttributesChangedInternal(component, a);
        }
    }


    /**
     * a component's attributes have changed, adjust table widths if needed
     */
    private void componentAttributesChangedInternal(JComponent component,
            NXJAttributeSet a) {
        String repRow = (String) a.getAttribute(XAttribute.REP_ROW);

        if (repRow == null || repRow.length() == 0) {

            // if we don't have any change in size, update the clones of the
            // component
            if (!calculateSizes(false)) {
                ArrayList c = (ArrayList) mastersToClones.get(component);
                // With no clones recorded yet, a full rebuild is needed; buildClones(false) keeps
                // the master rows from the last scan.
                if (c == null || c.size() == 0) {
                    // no clones yet, build them
                    buildClones(false);
                    revalidate();
                    return;
                }

                // update the clones to match the masters data

                // the master
                Object key = a.getAttribute(XAttribute.KEY);
                Object name = HTMLParser.getAttributeForKey(a
                        .getAttribute(StyleConstants.NameAttribute));
                String value = (String) a.getAttribute(name);

                int size = c.size();
                for (int i = 0; i < size; ++i) {
                    JComponent clone = (JComponent) c.get(i);
                    String sIdx = Integer.toString(i);

                    // Each clone gets a fresh copy of the master's new attributes, with its index
                    // i added to the name and KEY, which matches what cloneRow assigns.
                    NXJAttributeSet cloneAttrs = (NXJAttributeSet) a
                            .copyAttributes();
                    cloneAttrs.addAttribute(XAttribute.REP_ROW, sIdx);
                    cloneAttrs.addAttribute(name, value + sIdx);
                    cloneAttrs.addAttribute(XAttribute.KEY, key + sIdx);

                    LayoutPanel.thePanel.setComponentAttributes(clone,
                            cloneAttrs);
                }
            }

            revalidate();
        }
    }


    /**
     * a component has been removed from the table, adjust table widths if needed
     */
    static void componentRemoved(JComponent component) {
        TablePanel table = findTable(component);

        if (table != null && table.isInRepeatingArea()) {
            table.componentRemovedInternal(component);
        }
    }


    /**
     * a component has been removed from the table, adjust table widths if needed
     */
    private void componentRemovedInternal(JComponent component) {
        AttributeSet a = LayoutPanel.thePanel.getAttributes(component);
        String repRow = (String) a.getAttribute(XAttribute.REP_ROW);

        if (repRow == null || repRow.length() == 0) {
            // remember the component being removed so that buildClones()
            // doesn't clone it again
            componentBeingRemoved = component;
            buildClones();
            componentBeingRemoved = null;
        }
    }


    /**
     * copy the currently selected row/column to the clipboard
     */
    void copy() {
        String text;

        if (selectionMode == ROW_SELECTION) {
            HTMLParser parser = LayoutPanel.thePanel.parser;
            text = "row:" + parser.getTextForTableRow(this, selectedRow);
            
            LayoutPanel.thePanel.setClipboardContents(text);
        }
        else {
            HTMLParser parser = LayoutPanel.thePanel.parser;

            // use getText() to bring in the grabber formated text 
            ArrayList l = new ArrayList();
            for (int row = 0; row < nrows; row++) {
                TableCellPanel tcp = cells.getCellAt(row, selectedCol);
                if (tcp != null) {
                    l.add(tcp);
                }
            }
            text = "col:" + parser.getText(l, true, false);
        }

        // save the data
        LayoutPanel.thePanel.setClipboardContents(text);
    }


    /**
     * cut the currently selected row/column to the clipboard
     */
    void cut() {
        String text;

        if (selectionMode == ROW_SELECTION) {
            HTMLParser parser = LayoutPanel.thePanel.parser;
            int savedRow = selectedRow;
            text = "row:" + parser.getTextForTableRow(this, selectedRow);
            
            LayoutPanel.thePanel.setClipboardContents(text);
            			
            // log it
        	LayoutPanel.thePanel.undoLog.deleteRow(text, this, selectedRow, selectedCol);
            
            removeSelectedRow();
            
            // select the next row
            selectRow(Math.min(savedRow, nrows-1), selectedCol);
        }
        else {
            HTMLParser parser = LayoutPanel.thePanel.parser;

            // use getText() to bring in the grabber formated text            
            ArrayList l = new ArrayList();
            int savedCol = selectedCol;
            for (int row = 0; row < nrows; row++) {
                TableCellPanel tcp = cells.getCellAt(row, selectedCol);
                if (tcp != null) {
                    l.add(tcp);
                }
            }
            text = "col:" + parser.getText(l, true, false);

            // save the data
            LayoutPanel.thePanel.setClipboardContents(text);
            
            // get the undo state
        	String table = LayoutPanel.thePanel.getHTMLForClipboard(this);            	            	
            
        	// log it
        	LayoutPanel.thePanel.undoLog.complexTableOperation(table, this, selectedRow, selectedCol);
        	
            removeSelectedColumn();
            
            // select the next column
            selectColumn(selectedRow, Math.min(savedCol, ncols-1));
        }
    	LayoutPanel.thePanel.setModified();
    }


    /**
     * do our layout
     */
    public void doLayout() {
        // when we're constructing we can get called here -- just return -- we
        // call doLayout() after we're fully initialized
        if (!initialized) {
            return;
        }

        calculateSizes(false);

        // for each row for the col count, layout the row
        // for each component, set it's size to be the size of the column
        int startX = cellSpacing + borderThickness;
        int initialStartX = startX;

        int startY = cellSpacing + borderThickness;
        int tableWidth = 0;

        for (int col = 0; col < ncols; ++col) {
            tableWidth += columnWidths[col];
        }

        // There is one spacing before each column and one after the last.
        tableWidth += cellSpacing * (ncols + 1);

        for (int y = 0; y < nrows; ++y) {
            for (int x = 0; x < ncols; ++x) {
                TableCellPanel tcp = cells.getCellAt(y, x);
                if (tcp == null) {
                    // An empty slot, whether covered by a span or blank, still moves the x
                    // position by its column.
                    startX += columnWidths[x] + cellSpacing;
                }
                else {
                    AttributeSet a = layoutPanel.getAttributes(tcp);
                    int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
                    int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);

                    int width = 0;
                    int height = 0;

                    // the width of the spanned columns
                    for (int i = 0; i < colSpan; ++i) {
                        if ((i + x) < ncols) {
                            width += columnWidths[i + x];
                        }
                    }

                    // A spanning cell also covers the spacing gaps between the columns it spans.
                    // Example: two columns of 50 with spacing 2 give a width of 102.
                    width += (cellSpacing * (colSpan - 1));

                    // ditto for row span
                    for (int i = 0; i < rowSpan; ++i) {
                        if ((i + y) < nrows) {
                            height += rowHeights[i + y];
                        }
                    }

                    height += (cellSpacing * (rowSpan - 1));

                    tcp.setBounds(startX, startY, width, height);
                    tcp.validate();

                    startX += columnWidths[x] + cellSpacing;
                }
            }

            // go to the next row
            startX = initialStartX;
            startY += rowHeights[y] + cellSpacing;
        }

        if (selectionMode != NO_SELECTION) {
            // update the grabber
            grabber.validate();
        }
    }


    /**
     * given a row and column, is the drag happening in terms of row or column
     * selection? Returns: true if valid false if invalid
     */
    boolean isReshapeValid(JComponent origin, int directionX, int directionY,
            int dW, int dH, int x, int y) {
        // Any vertical motion turns the drag into a row resize; otherwise it is a column resize.
        // The row check runs on the cell at x,y.
        if (directionY == 0 && dH == 0) {
            selectColumn(x, y);
            return isReshapeValid(origin, directionX, 0, dW, 0);
        }

        selectRow(x, y);
        return isReshapeValid(origin, 0, directionY, 0, dH);
    }


    /**
     * is the drag direction valid for the selected area?
     */
    boolean isReshapeValid(JComponent origin, int directionX, int directionY,
            int dW, int dH) {
        if (selectedRow < 0 || selectedCol < 0) {
            // no selected row/col ?
            return false;
        }

        // if a row is selected
        if (selectionMode == ROW_SELECTION) {
            // trying to move top row up?
            if (directionY != 0 && selectedRow == 0) {
                return false;
            }

            boolean inRepeatingArea = isInRepeatingArea();
            int lastRow = inRepeatingArea ? lastMasterRow : nrows - 1;

            if (directionY < 0 || (directionY == 0 && dH < 0)) {
                // the row above (when moving the top edge) or the selected
                // row is trying to shrink
                int checkRow;
                int d;
                if (directionY < 0) {
                    checkRow = selectedRow - 1;
                    d = directionY;
                }
                else {
                    checkRow = selectedRow;
                    d = dH;
                }

                // if any cell in the row with a rowspan of 1 is brought to
                // less than its preferred height, or any cell to less than
                // min. cell height, stop the drag
                for (int i = 0; i < ncols; ++i) {
                    TableCellPanel tcp = cells.getCellAt(checkRow, i);
                    if (tcp == null) {
                        continue;
                    }

                    AttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                    int rowSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);

                    Dimension size = tcp.getSize();
                    Dimension minSize = tcp.getPreferredSize();

                    int newH = size.height + d;
                    // Cells spanning more rows can go below their preferred height here, since the
                    // other rows still give them room; every cell must stay at least MIN_HEIGHT.
                    if ((rowSpan == 1 && newH < minSize.height)
                            || newH < MIN_HEIGHT) {
                        return false;
                    }
                }
            }
            else if (directionY > 0 || (dH > 0 && selectedRow != lastRow)) {
                // the selected row (when moving the top edge) or the row below
                // is trying to shrink
                int checkRow;
                int d;
                if (directionY > 0) {
                    checkRow = selectedRow;
                    d = directionY;
                }
                else {
                    checkRow = selectedRow + 1;
                    d = dH;
                }

                // if any cell in the row is brought to less than min. stop the
                // drag
                for (int i = 0; i < ncols; ++i) {
                    TableCellPanel tcp = cells.getCellAt(checkRow, i);
                    if (tcp == null) {
                        continue;
                    }

                    Dimension size = tcp.getSize();
                    Dimension minSize = tcp.getPreferredSize();

                    int newH = size.height - d;
                    if (newH < minSize.height || newH < MIN_HEIGHT) {
                        return false;
                    }
                }
            }

            if (inRepeatingArea) {
                // determine the new heights of the header and the master rows
                int tableHeight = getSize().height;
                int height = 0;
                int headerHeight = 0;

                int row = 0;
                for (; row < firstMasterRow; ++row) {
                    if (row < rowHeights.length) {
                        headerHeight += rowHeights[row];
                        if (row == selectedRow) {
                            headerHeight += dH;
                        }
                    }
                }

                for (; row <= lastMasterRow; ++row) {
                    if (row < rowHeights.length) {
                        height += rowHeights[row];
                        if (row == selectedRow) {
                            height += dH;
                        }
                    }
                }

                // The remaining height must still hold at least one more copy of the (resized)
                // master block. This assumes the master height is nonzero.
                int count = ((tableHeight - (headerHeight + height)) / height);

                // refuse the reshape if the height cannot contain at least one
                // repeatable area
                if (count < 1) {
                    return false;
                }
            }
        }
        else if (selectionMode == COL_SELECTION) {
            if (directionX != 0 && selectedCol == 0) {
                // moving first col left?
                return false;
            }

            if (directionX < 0 || (directionX == 0 && dW < 0)) {
                // the column to the left (when moving the left edge) or the
                // selected column is trying to shrink
                int checkCol;
                int d;
                if (directionX < 0) {
                    checkCol = selectedCol - 1;
                    d = directionX;
                }
                else {
                    checkCol = selectedCol;
                    d = dW;
                }

                // if any cell in the column with a colspan of 1 is brought to
                // less than its preferred width, or any cell to less than min.
                // cell width, stop the drag
                for (int i = 0; i < nrows; ++i) {
                    TableCellPanel tcp = cells.getCellAt(i, checkCol);
                    if (tcp == null) {
                        continue;
                    }

                    AttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                    int colSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);

                    Dimension size = tcp.getSize();
                    Dimension minSize = tcp.getPreferredSize();

                    int newW = size.width + d;
                    if ((colSpan == 1 && newW < minSize.width)
                            || newW < MIN_WIDTH) {
                        return false;
                    }
                }
            }
            else if (directionX > 0 || (dW > 0 && selectedCol != ncols - 1)) {
                // the selected column (when moving the left edge) or the
                // column to the right is trying to shrink
                int checkCol;
                int d;
                if (directionX > 0) {
                    checkCol = selectedCol;
                    d = directionX;
                }
                else {
                    checkCol = selectedCol + 1;
                    d = dW;
                }

                // if any cell in the column is brought to less than min. stop
                // the drag
                for (int i = 0; i < nrows; ++i) {
                    TableCellPanel tcp = cells.getCellAt(i, checkCol);
                    if (tcp == null) {
                        continue;
                    }

                    Dimension size = tcp.getSize();
                    Dimension minSize = tcp.getPreferredSize();

                    int newW = size.width - d;
                    if (newW < minSize.width || newW < MIN_WIDTH) {
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     * row/column drag code First check isReshapeValid(), if it worked, we call
     * this.
     */
    void doReshape(JComponent source, int directionX, int directionY, int dw,
            int dh, int x, int y) {
        // x is the row, y the column
        if (y < 0 || y >= ncols || x < 0 || x >= nrows) {
            return;
        }

        // if a row is selected
        if (directionY != 0 || dh != 0) {
            selectRow(x, y);
            doReshape(source, 0, directionY, 0, dh);
        }
        else {
            selectColumn(x, y);
            doReshape(source, directionX, 0, dw, 0);
        }
    }


    /**
     * row/column drag code First check isReshapeValid(), if it worked, we call
     * this.
     */
    void doReshape(JComponent source, int directionX, int directionY, int dw,
            int dh) {
        if (selectionMode == ROW_SELECTION) {
            rowHeights[selectedRow] += dh;

            // A top-edge drag moves space between this row and the one above; a bottom-edge drag
            // moves it to the row below. The last row just grows and the table follows.
            if (directionY != 0) {
                // top edge moved, the row above gives up the space
                rowHeights[selectedRow - 1] -= dh;
            }
            else if (selectedRow == nrows - 1) {
                // last row, nothing below to adjust
            }
            else {
                // the row below gives up the space
                rowHeights[selectedRow + 1] -= dh;
            }

            setCellSize(null, rowHeights);
            positionGrabberForSelectedRow();
        }
        else if (selectionMode == COL_SELECTION) {
            columnWidths[selectedCol] += dw;

            if (directionX != 0) {
                // left edge moved, the column to the left gives up the space
                columnWidths[selectedCol - 1] -= dw;
            }
            else if (selectedCol == ncols - 1) {
                // last column, nothing to the right to adjust
            }
            else {
                // the column to the right gives up the space
                columnWidths[selectedCol + 1] -= dw;
            }

            setCellSize(columnWidths, null);
            positionGrabberForSelectedColumn();
        }
    	LayoutPanel.thePanel.setModified();

        // A repeating-area table keeps its size; the change shows up through buildClones.
        if (!isInRepeatingArea()) {
            // reshape us only if we're not in a repeating area
            resizeToPreferredSize();
        }

        buildClones();
    }


    /**
     * dump the Components of the layout (for debuging)
     */
    void dump(String from) {
        UDebug.log("\n" + from + "\n");

        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                if (getCellAt(row, col) == null) {
                    UDebug.log("row = " + row + " col = " + col + " empty");
                }
                else {
                    UDebug.log("row = " + row + " col = " + col + " cell");
                }
            }
        }
    }


    // get the table that a component in a cell is in
    static TablePanel findTable(JComponent tableCell) {
        // The expected nesting is component -> Grabber -> TableCellPanel -> TablePanel; anything
        // else gives null.
        JComponent parent = (JComponent) tableCell.getParent();
        if (parent == null) {
            return null;
        }

        parent = (JComponent) parent.getParent();
        if (parent != null && parent instanceof TableCellPanel) {
            // This assumes a TableCellPanel's parent is always a TablePanel.
            return (TablePanel) parent.getParent();
        }

        return null;
    }


    /**
     * add the components of every cell to values
     */
    void getCellComponents(ArrayList values) {
        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp == null) {
                    continue;
                }

                Component[] comps = tcp.getComponents();
                for (int i = 0; i < comps.length; ++i) {
                    values.add(comps[i]);
                }
            }
        }
    }

    
    /**
     * @return the cell coordinates of tcp
     */
    Point getCellCoordinates(TableCellPanel tcp) {
        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                if (tcp == cells.getCellAt(row, col)) {
                    // Point.x is the column and Point.y is the row, the reverse of the (row, col)
                    // argument order used elsewhere. This returns null for dummy or unknown cells.
                    return new Point(col, row);
                }
            }
        }

        return null;
    }


    /**
     * @return our default border
     */
    public javax.swing.border.Border getCellBorder() {
        return cellBorder;
    }


    /**
     * get the TableCellPanel at x,y
     *
     * @param x the row in the table
     * @param y the col in the table
     */
    TableCellPanel getCellAt(int x, int y) {
        return cells.getCellAt(x, y);
    }


    /**
     * get the cell at a given point
     *
     * This is non-optimal
     */
    TableCellPanel getCellAtPoint(Point p) {
        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp == null) {
                    continue;
                }

                if (tcp.getBounds().contains(p)) {
                    return tcp;
                }
            }
        }

        return null;
    }


    /**
     * @return the zero origin column that child is in
     */
    int getColumn(JComponent child) {
        // find the panel if any
        JComponent c = child;
        while (c != null) {
            if (c instanceof TableCellPanel) {
                break;
            }
            else {
                c = (JComponent) c.getParent();
            }
        }

        if (c == null) {
            return -1;
        }

        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                if (cells.getCellAt(row, col) == c) {
                    return col;
                }
            }
        }

        return -1;
    }


    /**
     * given a set of children, find the starting column of the table they are
     * in -- return -1 if they live nowhere
     */
    int getColumn(Set panels) {

        boolean found = false;
        // 9999999 stands for "none found yet"; found tells it apart from a real result.
        int leastColumn = 9999999;

        Iterator iter = panels.iterator();
        while (iter.hasNext()) {
            JComponent child = (JComponent) iter.next();
            int column = getColumn(child);

            if (column != -1) {
                leastColumn = Math.min(leastColumn, column);
                found = true;
            }
        }

        return found ? leastColumn : -1;
    }


    /**
     * @return the number of cols in the table
     */
    int getColumnCount() {
        return ncols;
    }


    /**
     * the default border for this table
     * 
     * @return our default border
     */
    Border getDefaultCellBorder() {
        return cellBorder;
    }


    // get the dragMode for the corner
    private int getDragMode(int corner) {
        // Edges with no neighbouring row or column to trade space with cannot be dragged.
        if (selectionMode == ROW_SELECTION && selectedRow == 0) {
            if (corner == RESIZE_NW || corner == RESIZE_N || corner == RESIZE_NE) {
                return NO_DRAG;
            }
        }

        if (selectionMode == ROW_SELECTION && selectedRow == nrows - 1) {
            if (corner == RESIZE_SW || corner == RESIZE_S || corner == RESIZE_SE) {
                return NO_DRAG;
            }
        }

        if (selectionMode == COL_SELECTION && selectedCol == 0) {
            if (corner == RESIZE_NW || corner == RESIZE_W || corner == RESIZE_SW) {
                return NO_DRAG;
            }
        }

        if (selectionMode == COL_SELECTION && selectedCol == ncols - 1) {
            if (corner == RESIZE_NE || corner == RESIZE_E || corner == RESIZE_SE) {
                return NO_DRAG;
            }
        }

        // new drag mode
        return cornerToMode[corner];
    }


    /**
     * @return the total height of the header rows above the masters
     */
    private int getHeaderHeight() {
        int height = 0;
        for (int row = 0; row < firstMasterRow; ++row) {
            if (row < rowHeights.length) {
                height += rowHeights[row];
            }
        }

        return height;
    }


    /**
     * @return the total height of the table masters rows
     */
    private int getMasterHeight() {
        int height = 0;
        // With no masters found (-1), row 0 is counted as the master.
        int row = Math.max(0, firstMasterRow);
        int lastRow = Math.max(0, lastMasterRow);

        while (row <= lastRow) {
            if (row < rowHeights.length) {
                height += rowHeights[row];
            }

            ++row;
        }

        return height;
    }


    /**
     * @return the maximum size of this table -- returns the preferred size
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }


    /**
     * the min size of our panels
     */
    public Dimension getMinimumSize() {
        int height = 0;
        int width = 0;

        int lastRow;

        if (isInRepeatingArea()) {
            lastRow = Math.max(0, lastMasterRow);
        }
        else {
            lastRow = nrows - 1;
        }

        for (int row = 0; row <= lastRow; ++row) {
            height += minHeights[row];
        }

        for (int col = 0; col < ncols; ++col) {
            width += minWidths[col];
        }

        // The minimum is never below 25 by 25 before the border is added, so an empty table can
        // still be grabbed.
        height = Math.max(height, 25);
        width = Math.max(width, 25);

        // add in the border thickness
        height += 2 * borderThickness;
        width += 2 * borderThickness;

        return new Dimension(width, height);
    }


    /**
     * get the preferred size of this table
     */
    public Dimension getPreferredSize() {
        if (!initialized) {
            // A fixed placeholder size is used while cells are still being parsed.
            return new Dimension(10, 10);
        }

        // work out the widths/heights of the columns/rows
        calculateSizes(true);

        int width = cellSpacing + (2 * borderThickness);
        int height = cellSpacing + (2 * borderThickness);

        // get the total widths for each column
        for (int col = 0; col < ncols; ++col) {
            width += columnWidths[col] + cellSpacing;
        }

        // now for rows
        for (int row = 0; row < nrows; ++row) {
            height += rowHeights[row] + cellSpacing;
        }

        return new Dimension(width, height);
    }


    /**
     * find the RepeatingAreaPanel for this table if any
     */
    private RepeatingAreaPanel getRepeatingArea() {
        JComponent parent = null;

        JComponent jc = this;
        while (jc != null
               && (parent = (JComponent) jc.getParent()) != null
               && !(parent instanceof RepeatingAreaPanel)
               && !(parent instanceof ContentPane)) {
            jc = parent;
        }

        // did we find a repeating area ?
        if (parent != null && !(parent instanceof ContentPane)) {
            return (RepeatingAreaPanel) parent;
        }

        return null;
    }


    /**
     * @return the zero origin row that child is in
     */
    int getRow(JComponent child) {
        // find the panel if any
        JComponent c = child;
        while (c != null) {
            if (c instanceof TableCellPanel) {
                break;
            }
            else {
                c = (JComponent) c.getParent();
            }
        }

        if (c == null) {
            return -1;
        }

        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                if (cells.getCellAt(row, col) == c) {
                    return row;
                }
            }
        }

        return -1;
    }


    /**
     * given a set of children, find the starting row of the table they are in --
     * return -1 if they live nowhere
     */
    int getRow(Set panels) {
        boolean found = false;
        int leastRow = 9999999;

        Iterator iter = panels.iterator();
        while (iter.hasNext()) {
            JComponent child = (JComponent) iter.next();
            int row = getRow(child);

            if (row != -1) {
                leastRow = Math.min(leastRow, row);
                found = true;
            }
        }

        return found ? leastRow : -1;
    }


    /**
     * get the cells of a row
     */
    TableCellPanel[] getRowAt(int row) {
        ArrayList children = new ArrayList();

        for (int col = 0; col < ncols; ++col) {
            TableCellPanel cell = cells.getCellAt(row, col);
            if (cell != null) {
                children.add(cell);
            }
        }

        return (TableCellPanel[]) children.toArray(new TableCellPanel[children
                .size()]);
    }


    /**
     * get the layout of a row
     */
    boolean[] getRowLayout(int row) {
        boolean[] layout = new boolean[ncols];

        for (int col = 0; col < ncols; ++col) {
            layout[col] = cells.getCellAt(row, col) != null;
        }

        return layout;
    }


    /**
     * set the layout of the row being added
     */
    void setRowLayout(boolean[] layout) {
        rowLayout = layout;
    }


    /**
     * get the attributes for a row, with the alternating row class applied if
     * needed
     */
    AttributeSet getRowAttributes(int i) {
        // process alternating row classes if needed
        AttributeSet as = LayoutPanel.thePanel.getAttributes(this);

        AttributeSet a = (AttributeSet) rowAttributes.get(i);

        String rowClass = (String) as.getAttribute(XAttribute.ROW_CLASS);
        String alternateRowClass = (String) as
                .getAttribute(XAttribute.ALTERNATE_ROW_CLASS);
        String groupSize = (String) as.getAttribute(XAttribute.GROUP_SIZE);

        boolean hasRowClass = rowClass != null && rowClass.length() != 0;
        boolean hasAlternateRowClass = alternateRowClass != null
                && alternateRowClass.length() != 0;

        int rowGroupSize = 0;
        try {
            // A missing or non-numeric GROUP_SIZE counts as groups of 1, and sizes below 1 are
            // raised to 1.
            rowGroupSize = Math.max(1, Integer.parseInt(groupSize));
        }
        catch (Throwable t) {
            rowGroupSize = 1;
        }

        // in a repeating area, count from the first master row
        if (isInRepeatingArea()) {
            // Alternation counts from the first master row, so header rows do not shift the
            // pattern; header rows get negative indexes.
            i -= firstMasterRow;
        }

        // e.g. groupSize=2 => even:: i=0,1 odd::i=2,3 even i=4,5 ...
        boolean even = ((i / rowGroupSize) & 1) == 0;

        if (hasAlternateRowClass || hasRowClass) {
            SimpleAttributeSet saved = new SimpleAttributeSet();
            saved.addAttributes(a);

            if (even && hasRowClass) {
                saved.addAttribute(HTML.Attribute.CLASS, rowClass);
            }
            else if (!even && hasAlternateRowClass) {
                saved.addAttribute(HTML.Attribute.CLASS, alternateRowClass);
            }

            return saved;
        }

        return a;
    }


    /**
     * get the number of rows in the table
     */
    int getRowCount() {
        return nrows;
    }


    /**
     * get the sorted fields
     */
    void getSortedFields(ArrayList values, Comparator comparator) {
        int firstRow;
        int lastRow;

        if (isInRepeatingArea()) {
            if (firstMasterRow == -1) {
                return;
            }

            // get the master fields
            firstRow = firstMasterRow;
            lastRow = lastMasterRow;
        }
        else {
            // include all fields
            firstRow = 0;
            lastRow = nrows - 1;
        }

        for (int row = firstRow; row <= lastRow; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    tcp.getSortedFields(values, comparator);
                }
            }
        }
    }


    /**
     * get the sorted field weights
     */
    void getSortedFieldsByWeight(ArrayList values, Comparator comparator) {
        int firstRow;
        int lastRow;

        if (isInRepeatingArea()) {
            if (firstMasterRow == -1) {
                return;
            }

            // get the master fields
            firstRow = firstMasterRow;
            lastRow = lastMasterRow;
        }
        else {
            // include all fields
            firstRow = 0;
            lastRow = nrows - 1;
        }

        ArrayList list = new ArrayList();
        for (int row = firstRow; row <= lastRow; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    Component[] comps = tcp.getComponents();
                    for (int i = 0; i < comps.length; ++i) {
                        Grabber grabber = (Grabber) comps[i];
                        JComponent child = grabber.getComponent();
                        // Only fields and containers take part in weight ordering; containers are
                        // added and then their own fields are added after them.
                        if (child != null
                                && (PropertyTable.isField(child)
                                        || child instanceof RepeatingAreaPanel
                                        || child instanceof TablePanel
                                        || child instanceof NotebookPage
                                        || child instanceof BasePanel
                                        || child instanceof Notebook)) {
                            list.add(child);
                        }
                    }
                }
            }
        }

        // get all the fields that are weighted in the set and sort them
        Component[] comps = (Component[]) list.toArray(new Component[list.size()]);
        Arrays.sort(comps, comparator);

        for (int i = 0; i < comps.length; ++i) {
            JComponent child = (JComponent) comps[i];
            if (child == null) {
                continue;
            }

            if (PropertyTable.isField(child)) {
                values.add(child);
            }
            else if (child instanceof RepeatingAreaPanel) {
                // add the child to the table for tracking
                values.add(child);

                // sort it's fields recursively
                ((RepeatingAreaPanel) child).getSortedFields(values, comparator);
            }
            else if (child instanceof TablePanel) {
                // add the child table tracking
                values.add(child);

                // let the table handle getting the fields sorted by zorder
                ((TablePanel) child).getSortedFieldsByWeight(values, comparator);
            }
            else if (child instanceof NotebookPage || child instanceof BasePanel) {
            	// exclude the script components, except repeating area grids
            	if ((!(child instanceof InternalJavaScriptObject) ||
            		child instanceof RepeatingAreaGrid) &&
            		!(child instanceof JavaScriptComponent)) {
	            	AttributeSet a = LayoutPanel.thePanel.getAttributes(child);
	            	Object name = a.getAttribute(StyleConstants.NameAttribute);
	            	// iframes are excluded too
	            	if (!name.equals(HTMLParser.IFRAME_TAG)) {
		                // add the child table tracking
		                values.add(child);
	
		                // sort it's fields recursively
	    	            LayoutPanel.thePanel.getSortedFieldsByWeight(values, child,
	        	                comparator);
	            	}
				}
            }
            else if (child instanceof Notebook) {
                // add the child table tracking
                values.add(child);

                // for each page, add the fields
                Component[] cc = child.getComponents();

                for (int i1 = 0; i1 < cc.length; ++i1) {
                    LayoutPanel.thePanel.getSortedFieldsByWeight(values,
                            (JComponent) cc[i1], comparator);
                }
            }
        }
    }

    
    /**
     * get the clipboard text for the designated column
     */
    String getClipboadTextForColumn(int col) {
        ArrayList l = new ArrayList();
        
        for (int row = 0; row < nrows; row++) {
            TableCellPanel tcp = cells.getCellAt(row, col);
            if (tcp != null) {
                l.add(tcp);
            }
        }
        
        return "col:" + LayoutPanel.thePanel.parser
                .getText(l, true, false);
    }


    /**
     * does this panel have a cell components for a repeating row
     */
    private boolean hasClones(TableCellPanel tcp) {
        Component[] comps = tcp.getComponents();
        for (int i = 0; i < comps.length; ++i) {
            JComponent child = (JComponent) comps[i];
            if (child instanceof Grabber) {
                child = ((Grabber) child).getComponent();
                // if a cell has a text label, it doesn't have
                // a child, so we must have a non-null client
                // to go any further
                if (child == null) {
                    continue;
                }
            }

            AttributeSet a = LayoutPanel.thePanel.getAttributes(child);
            String repRow = (String) a.getAttribute(XAttribute.REP_ROW);

            if (repRow != null && repRow.length() != 0) {
                return true;
            }
        }

        return false;
    }


    /**
     * does this panel have a master cell components for a row
     */
    private boolean hasMasters(TableCellPanel tcp) {
        Component[] comps = tcp.getComponents();
        for (int i = 0; i < comps.length; ++i) {
            JComponent child = (JComponent) comps[i];
            if (child instanceof Grabber) {
                child = ((Grabber) child).getComponent();
                // don't process header cells without a child
                if (child == null /* no child can't be a master */
                        || child instanceof TextPane
                        || child instanceof Label
                        || child instanceof UnstyledTextPane) {
                    continue;
                }
            }

            AttributeSet a = LayoutPanel.thePanel.getAttributes(child);
            String repRow = (String) a.getAttribute(XAttribute.REP_ROW);

            if (repRow == null || repRow.length() == 0) {
                return true;
            }
        }

        return false;
    }


    // generate a unique cell id of the form cell<n>. or <table>_cell<n>. if
    // the table id contains a '.'
    private String generateUniqueCellId() {
        HashSet set = new HashSet();
        for (int row = 0; row < nrows; ++row) {
            int totalWidth = 0;
            int colSpan = 0;

            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp != null) {
                    AttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);

                    String id = (String) a.getAttribute(HTML.Attribute.ID);
                    set.add(id);
                }
            }
        }

        NXJAttributeSet al = LayoutPanel.thePanel.getAttributes(this);
        String id = (String) al.getAttribute(HTML.Attribute.ID);
        String base;
        // The prefix before the first '.' in the table ID becomes part of the cell base name. IDs
        // end in '.' to match the pattern cells get in setInitialSize.
        int start = id.indexOf('.');
        if (start == -1) {
            base = "cell";
        }
        else {
            base = id.substring(0, start) + "_cell";
        }

        // The search starts after the current cell count and goes up until the name is free.
        start = set.size() + 1;
        while (set.contains(base + start + ".")) {
            ++start;
        }

        return base + start + ".";
    }


    /**
     * get all cells
     */
    TableCellPanel[] getAllCells() {
        int firstRow = 0;
        int lastRow = nrows - 1;
        ArrayList cellList = new ArrayList();
        
        if(isInRepeatingArea()) {
            // only get the master cells if we are in a repeating area
            firstRow = Math.max(0, firstMasterRow);
            lastRow = Math.max(0, lastMasterRow);
        }
        
        for (int row = firstRow; row <= lastRow; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);

                if (tcp != null) {
                	cellList.add(tcp);
                }
            }
        }
        
        return (TableCellPanel[])cellList.toArray(new TableCellPanel[cellList.size()]);
    }


    /**
     * insert an empty column
     */
    void insertEmptyColumn() {
        // Columns are shifted right from the last one down so that nothing is overwritten; this
        // does not change cell spans.
        for (int col = ncols -1; col >= selectedCol; --col) {
            for (int row = 0; row < nrows; ++row) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                cells.setValueAt(row, col + 1, tcp);
            }
        }

        for (int row = 0; row < nrows; ++row) {
            cells.setValueAt(row, selectedCol, null);
        }
        ++ncols;
    }


    // insert an empty cell at a column for each row
    private void insertCellsAtCol (int col) {
        if(col == ncols) {
            // create an empty set of cells
            for (int row = 0; row < nrows; ++row) {
                cells.setValueAt(row, col, null);
            }
        }
        else {
            for (int cidx = ncols -1; cidx >= col; --cidx) {
                for (int row = 0; row < nrows; ++row) {
                    TableCellPanel tcp = cells.getCellAt(row, cidx);
                    
                    if(tcp != null) {
                        // copy over the cell from the previous index
                        cells.setValueAt(row, cidx + 1, tcp);

                    }
                    else {
                        // use an empty cell rep
                        cells.setValueAt(row, cidx + 1, null);

                    }

                    // Once the shift reaches col, the slot it vacated is cleared for the new
                    // column.
                    if (cidx == col) {
                        cells.setValueAt(row, cidx, null);
                    }
                }
            }
        }

        ++ncols;
    }


    // add a clone cell at col, row of rowSpan rows
    private void addCloneCellAtCol (NXJAttributeSet attrs,
            int row, int col, int rowSpan, int width) {
        // sum the total row heights

        int totalHeight = 0;
        for (int i = 0; i < rowSpan; ++i) {
            totalHeight += rowHeights[row + i];
        }

        // the cell attributes
        SimpleAttributeSet cellAttributes = (SimpleAttributeSet) attrs
                .getHTMLAttributes().copyAttributes();

        // A new cell takes its style from its neighbour but gets its own ID, colspan 1, and a
        // height that covers every row its neighbour spans.
        cellAttributes.addAttribute(HTML.Attribute.ID, generateUniqueCellId());
        cellAttributes.addAttribute(HTML.Attribute.COLSPAN, "1");
        cellAttributes.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));
        cellAttributes.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(rowSpan));
        cellAttributes.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(totalHeight));

        addRow = row;
        addCol = col;
        TableCellPanel tcp = new TableCellPanel();
        LayoutPanel.thePanel.parser.addComponent(this, tcp, cellAttributes, true);
    }


    /**
     * insert a new column before or after the selected cell
     */
    void insertColumn(String cmd) {
        boolean inRepeatingArea = isInRepeatingArea();
        int lastRow = inRepeatingArea ? lastMasterRow : nrows - 1;

        LayoutPanel.thePanel.undoLog.startBatch();

        // this is the inserted column
        int newCol;
        if (cmd.equals(IDE.INSERT_COLUMN_ACTION)) {
            // this is where the cells shift to
            int copyCol = selectedCol + 1;

            // The new column copies the selected column's content width (without padding).
            int widthChange = columnWidths[selectedCol] - cellPadding;

            // the undo stuff
            newCol = selectedCol;
            LayoutPanel.thePanel.undoLog.insertColumn(this, selectedRow,
                    newCol, cmd);

            // INSERT_COLUMN_ACTION inserts before the selected column, which moves to copyCol.
            insertCellsAtCol(newCol);

            int rowSpan;
            for (int row = 0; row <= lastRow; row += rowSpan) {
                TableCellPanel tcp = cells.getCellAt(row, copyCol);
                if (tcp != null) {
                    NXJAttributeSet attrs = LayoutPanel.thePanel
                            .getAttributes(tcp);
                    rowSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.ROWSPAN, 1);

                    addCloneCellAtCol (
                            attrs,
                            row,
                            newCol,
                            rowSpan, widthChange);
                }
                else {
                    // look for the spanning cell
                    int colSpan = 1;
                    rowSpan = 1;

                    for (int colCursor = 0; colCursor < selectedCol; colCursor
                            += colSpan) {
                        tcp = cells.getCellAt(row, colCursor);
                        if (tcp != null) {
                            NXJAttributeSet attrs = LayoutPanel.thePanel
                                    .getAttributes(tcp);
                            colSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.COLSPAN, 1);
                            rowSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.ROWSPAN, 1);

                            // Where a cell to the left spans over the insertion point, its colspan
                            // and width grow; it gets no new cell beside it.
                            if (colCursor + colSpan > selectedCol) {
                                // this cell spans that column space, we just
                                // need to increase the colspan
                                int w = HTML
                                        .getIntegerAttributeValue(
                                                attrs,
                                                HTML.Attribute.WIDTH,
                                                1)
                                        + widthChange;

                                attrs.addAttribute(HTML.Attribute.COLSPAN,
                                        Integer
                                                .toString(colSpan
                                                        + 1));
                                attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                                        .toString(w));
                            }
                        }
                        else {
                            colSpan = 1;
                            rowSpan = 1;
                        }
                    }
                }
            }
        }
        else {
            // get the spanned position of the column insertion
            TableCellPanel tcp = cells.getCellAt(selectedRow, selectedCol);
            NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);

            int colSpan = HTML.getIntegerAttributeValue(attrs,
                    HTML.Attribute.COLSPAN, 1);

            // this is the last col for the cell
            int copyCol = selectedCol + colSpan - 1;
            int widthChange = columnWidths[copyCol] - cellPadding;

            // this is the insertion col
            newCol = selectedCol + colSpan;

            // the undo stuff 
            LayoutPanel.thePanel.undoLog.insertColumn(this, selectedRow,
                    newCol, cmd);

            insertCellsAtCol(newCol);

            int rowSpan;
            for (int row = 0; row <= lastRow; row += rowSpan) {
                tcp = cells.getCellAt(row, copyCol);
                if (tcp != null) {
                    attrs = LayoutPanel.thePanel.getAttributes(tcp);

                    colSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.COLSPAN, 1);
                    rowSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.ROWSPAN, 1);

                    if (colSpan > 1) {
                        // just increase the colspan
                        int w = HTML.getIntegerAttributeValue(attrs,
                                HTML.Attribute.WIDTH, 1);

                        attrs.addAttribute(HTML.Attribute.COLSPAN,
                                Integer
                                        .toString(colSpan + 1));
                        attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                                .toString(w + widthChange));
                    }
                    else {
                        // this we can clone...
                        addCloneCellAtCol (attrs, row, newCol,
                                rowSpan, widthChange);
                    }
                }
                else {
                    // look for the spanning cell
                    int colSpan2 = 1;
                    rowSpan = 1;

                    for (int colCursor = 0; colCursor < copyCol; colCursor
                            += colSpan2) {
                        boolean shiftAfterTCP = true;

                        tcp = cells.getCellAt(row, colCursor);
                        if (tcp != null) {
                            attrs = LayoutPanel.thePanel.getAttributes(tcp);
                            colSpan2 = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.COLSPAN, 1);
                            rowSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.ROWSPAN, 1);

                            if (colCursor + colSpan2 - 1 > copyCol) {
                                // this cell spans that column space, we just
                                // need to increase the colspan
                                int w = HTML
                                        .getIntegerAttributeValue(
                                                attrs,
                                                HTML.Attribute.WIDTH,
                                                1)
                                        + widthChange;

                                attrs.addAttribute(HTML.Attribute.COLSPAN,
                                        Integer
                                                .toString(colSpan2
                                                        + 1));
                                attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                                        .toString(w));
                            }
                            else if (colCursor + colSpan2 - 1 == copyCol) {
                                // we found our spanning cell, clone it
                                addCloneCellAtCol (attrs,
                                                row, newCol,
                                                rowSpan, widthChange);
                            }
                        }
                        else {
                            colSpan2 = 1;
                            rowSpan = 1;
                        }
                    }
                }
            }
        }

        if (inRepeatingArea) {
            RepeatingAreaPanel rap = getRepeatingArea();

            Grabber grabber = (Grabber) rap.getParent();
            Dimension normalSize = grabber.getNormalSize();
            Dimension prefSize = getPreferredSize();

            resizing = true;

            // the repeating area reshape undo state
            LayoutPanel.thePanel.undoLog.reshapeField(rap);

            // widen the repeating area to the table's width plus some room
            LayoutPanel.thePanel.contentPane.doReshapeUnconditional(rap,
                    0, 0, prefSize.width + 20 - normalSize.width, 0);

            resizing = false;
        }

        // end the undo state
        LayoutPanel.thePanel.undoLog.endBatch();

        // build the clones
        buildClones();
 
        resizeToPreferredSize();

        LayoutPanel.thePanel.setModified();

        // select the cell in the new column
        TableCellPanel c = getCellAt(selectedRow, newCol);

        LayoutPanel.thePanel.contentPane.deselectAll();
        if(c != null) {
            LayoutPanel.thePanel.contentPane.select(c);
            c.requestFocus();
        }
        
        // This assumes the parent is a Grabber. A nested table also makes its outer table fit
        // again.
        JComponent tableCell = (JComponent) ((Grabber) getParent()).getParent();
        if(tableCell instanceof TableCellPanel) {
            TablePanel tp = (TablePanel)((JComponent)tableCell.getParent());
            tp.resizeToPreferredSize();
        }
        
        return;
    }


    // insert an empty cell at a row for each column
    private void insertCellsAtRow (int row) {
        rowAttributes.add(null);

        if(row == nrows) {
            // create an empty set of cells
            for (int colIdx = 0; colIdx < ncols; ++colIdx) {
                cells.setValueAt(row, colIdx, null);
            }
            
            AttributeSet as = (AttributeSet)rowAttributes.get(row - 1);
            rowAttributes.set(row, new SimpleAttributeSet(as));
        }
        else {
            for (int rowIdx = nrows -1; rowIdx >= row; --rowIdx) {
                for (int col = 0; col < ncols; ++col) {
                    TableCellPanel tcp = cells.getCellAt(rowIdx, col);
                    
                    if(tcp != null) {
                        // copy over the cell from the previous index
                        cells.setValueAt(rowIdx + 1, col, tcp);
                    }
                    else {
                        // use an empty cell rep
                        cells.setValueAt(rowIdx + 1, col, null);
                    }

                    if (rowIdx == row) {
                        cells.setValueAt(rowIdx, col, null);
                    }
                }
                
                // ripple the row insert
                rowAttributes.set(rowIdx + 1, rowAttributes.get(rowIdx));
            }
            
            // In the middle of the table the new row takes the selected row's attributes; at the
            // end it copies the last row's.
            AttributeSet as = (AttributeSet)rowAttributes.get(selectedRow);
            rowAttributes.set(row, new SimpleAttributeSet(as));
        }

        ++nrows;
    }


    // add a clone cell at row, col of colSpan cols. height is the cell height
    private void addCloneCellAtRow (NXJAttributeSet attrs,
            int row, int col, int colSpan, int height) {
        // sum the total column widths

        int totalWidth = 0;
        for (int i = 0; i < colSpan; ++i) {
            totalWidth += columnWidths[col + i];
        }

        // the cell attributes
        SimpleAttributeSet cellAttributes = (SimpleAttributeSet) attrs
                .getHTMLAttributes().copyAttributes();

        cellAttributes.addAttribute(HTML.Attribute.ID, generateUniqueCellId());
        cellAttributes.addAttribute(HTML.Attribute.COLSPAN, Integer.toString(colSpan));
        cellAttributes.addAttribute(HTML.Attribute.WIDTH, Integer.toString(totalWidth));
        cellAttributes.addAttribute(HTML.Attribute.ROWSPAN, "1");
        cellAttributes.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));

        addRow = row;
        addCol = col;
        TableCellPanel tcp = new TableCellPanel();
        LayoutPanel.thePanel.parser.addComponent(this, tcp, cellAttributes, true);
    }


    /**
     * insert a new row above or below the selected cell
     */
    void insertRow(String cmd) {
        LayoutPanel.thePanel.undoLog.startBatch();

        // this is the inserted row
        int newRow;
        if (cmd.equals(IDE.INSERT_ROW_ACTION)) {
            // this is where the cells shift down to
            int copyRow = selectedRow + 1;

            // The new row copies the selected row's content height.
            int heightChange = rowHeights[selectedRow] - cellPadding;

            // the undo stuff
            newRow = selectedRow;
            LayoutPanel.thePanel.undoLog.insertRow(this, newRow,
                    selectedCol, cmd);

            insertCellsAtRow(newRow);

            int colSpan;
            for (int col = 0; col < ncols; col += colSpan) {
                TableCellPanel tcp = cells.getCellAt(copyRow, col);
                if (tcp != null) {
                    NXJAttributeSet attrs = LayoutPanel.thePanel
                            .getAttributes(tcp);
                    colSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.COLSPAN, 1);

                    addCloneCellAtRow (attrs,
                            newRow,
                            col, colSpan, heightChange);
                }
                else {
                    // look for the spanning cell
                    colSpan = 1;
                    int rowSpan = 1;

                    // Where a cell above spans through the insertion point, its rowspan and height
                    // grow and no cell is added.
                    for (int rowCursor = 0; rowCursor < selectedRow; rowCursor
                            += rowSpan) {
                        tcp = cells.getCellAt(rowCursor, col);
                        if (tcp != null) {
                            NXJAttributeSet attrs = LayoutPanel.thePanel
                                    .getAttributes(tcp);
                            colSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.COLSPAN, 1);
                            rowSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.ROWSPAN, 1);

                            if (rowCursor + rowSpan > selectedRow) {
                                // this cell spans that row space, we just
                                // need to increase the rowspan
                                int h = HTML
                                        .getIntegerAttributeValue(
                                                attrs,
                                                HTML.Attribute.HEIGHT,
                                                1)
                                        + heightChange;

                                attrs.addAttribute(HTML.Attribute.ROWSPAN,
                                        Integer
                                                .toString(rowSpan
                                                        + 1));
                                attrs.addAttribute(HTML.Attribute.HEIGHT, Integer
                                        .toString(h));
                            }
                        }
                        else {
                            colSpan = 1;
                            rowSpan = 1;
                        }
                    }
                }
            }
        }
        else {
            // get the spanning position of the row insertion
            TableCellPanel tcp = cells.getCellAt(selectedRow, selectedCol);
            NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);

            int rowSpan = HTML.getIntegerAttributeValue(attrs,
                    HTML.Attribute.ROWSPAN, 1);

            // this is the last row for the cell
            int copyRow = selectedRow + rowSpan - 1;
            int heightChange = rowHeights[copyRow] - cellPadding;

            // this is the insertion row
            newRow = selectedRow + rowSpan;

            // the undo stuff 
            LayoutPanel.thePanel.undoLog.insertRow(this,
                    newRow, selectedCol, cmd);

            insertCellsAtRow(newRow);

            int colSpan;
            for (int col = 0; col < ncols; col += colSpan) {
                tcp = cells.getCellAt(copyRow, col);
                if (tcp != null) {
                    attrs = LayoutPanel.thePanel.getAttributes(tcp);

                    colSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.COLSPAN, 1);
                    rowSpan = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.ROWSPAN, 1);

                    if (rowSpan > 1) {
                        // just increase the rowspan
                        int h = HTML.getIntegerAttributeValue(attrs,
                                HTML.Attribute.HEIGHT, 1);

                        attrs.addAttribute(HTML.Attribute.ROWSPAN,
                                Integer
                                        .toString(rowSpan + 1));
                        attrs.addAttribute(HTML.Attribute.HEIGHT, Integer
                                .toString(h + heightChange));
                    }
                    else {
                        // this we can clone...
                        addCloneCellAtRow (attrs,
                                newRow,
                                        col, colSpan, heightChange);
                    }
                }
                else {
                    // look for the spanning cell
                    colSpan = 1;
                    int rowSpan2 = 1;

                    for (int rowCursor = 0; rowCursor < copyRow; rowCursor
                            += rowSpan2) {
                        tcp = cells.getCellAt(rowCursor, col);
                        if (tcp != null) {
                            attrs = LayoutPanel.thePanel.getAttributes(tcp);
                            colSpan = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.COLSPAN, 1);
                            rowSpan2 = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.ROWSPAN, 1);

                            if (rowCursor + rowSpan2 - 1 > copyRow) {
                                // this cell spans that row space, we just
                                // need to increase the rowspan
                                int h = HTML
                                        .getIntegerAttributeValue(
                                                attrs,
                                                HTML.Attribute.HEIGHT,
                                                1)
                                        + heightChange;

                                attrs.addAttribute(HTML.Attribute.ROWSPAN,
                                        Integer
                                                .toString(rowSpan2
                                                        + 1));
                                attrs
                                        .addAttribute(HTML.Attribute.HEIGHT,
                                                Integer
                                                        .toString(h));
                            }
                            else if (rowCursor + rowSpan2 - 1 == copyRow) {
                                // we found our spanning cell, clone it
                                addCloneCellAtRow (attrs,
                                                newRow,
                                                col, colSpan, heightChange);
                            }
                        }
                        else {
                            colSpan = 1;
                            rowSpan2 = 1;
                        }
                    }
                }
            }
        }

        // end the undo state
        LayoutPanel.thePanel.undoLog.endBatch();

        // build the clones
        buildClones();
        
        resizeToPreferredSize();

        LayoutPanel.thePanel.setModified();

        // select the cell in the new row
        TableCellPanel c = getCellAt(newRow, selectedCol);

        LayoutPanel.thePanel.contentPane.deselectAll();
        if(c != null) {
            LayoutPanel.thePanel.contentPane.select(c);
            c.requestFocus();
        }
        
        JComponent tableCell = (JComponent) ((Grabber) getParent()).getParent();
        if(tableCell instanceof TableCellPanel) {
            TablePanel tp = (TablePanel)((JComponent)tableCell.getParent());
            tp.resizeToPreferredSize();
        }
        
        return;
    }


    /**
     * is the cell part of the left-most col (including spans)
     */
    boolean isLeftCell(TableCellPanel tcp) {
        Rectangle r = tcp.getBounds();
        // These are the cell's right and bottom edge pixels, inclusive.
        int x = r.x + r.width - 1;
        int y = r.y + r.height - 1;

        // the offset border applied to all cells in the layout
        if (r.x == borderThickness) {
            return true;
        }

        // iterate over all other cells, if a cell to our left overlaps us
        // vertically then we ain't no left cell
        
        for (int col = 0; col < ncols; ++col) {
            for (int row = 0; row < nrows; ++row) {
                TableCellPanel t = cells.getCellAt(row, col);
                if (t == null) {
                    continue;
                }

                // skip our cell
                if (t != tcp) {
                    Rectangle rr = t.getBounds();
                    int xx = rr.x;
                    int yy = rr.y + rr.height - 1;

                    // Scanning by column, reaching a cell that starts at or after this cell's
                    // right edge means no earlier column held a cell that overlaps vertically.
                    if (xx >= x) {
                        return true;
                    }
                    else if (rr.y <= y && yy >= r.y) {
                        return false;
                    }
                }
            }
        }

        return true;
    }


    private boolean isHeaderRow(int row) {
        boolean found = false;

        for (int col = 0; col < ncols; ++col) {
            TableCellPanel tcp = cells.getCellAt(row, col);
            if (tcp != null) {
                Component[] comps = tcp.getComponents();
                for (int i = 0; i < comps.length; ++i) {
                    JComponent comp = (JComponent) comps[i];
                    if (comp instanceof Grabber) {
                        comp = ((Grabber) comp).getComponent();
                        if (comp != null) {
                            // A row counts as a header only if it has at least one child and every
                            // child is text or a label.
                            if (!(comp instanceof TextPane
                                    || comp instanceof Label || comp instanceof UnstyledTextPane)) {
                                return false;
                            }
                            else {
                                found = true;
                            }
                        }
                    }
                }
            }
        }

        return found;
    }


    /**
     * return true if this table is in a repeating area
     */
    boolean isInRepeatingArea() {
        return getRepeatingArea() != null;
    }


    boolean isResizing() {
        return resizing;
    }


    // returns true if this row can be selected
    // clones cannot be selected
    boolean isRowSelectable(int row /* table relative */) {
        // Before clones are found, every row can be selected.
        if (firstCloneRow == -1) {
            return true;
        }

        return row < firstCloneRow;
    }


    /**
     * is the cell part of the topmost row (including spans)
     */
    boolean isTopCell(TableCellPanel tcp) {
        Rectangle r = tcp.getBounds();
        int x = r.x + r.width - 1;
        int y = r.y + r.height - 1;

        // are we in the first row?
        if (r.y == borderThickness) {
            return true;
        }

        // iterate over all other cells, if a cell above us overlaps us
        // horizontally then we ain't no top cell

        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel t = cells.getCellAt(row, col);
                if (t == null) {
                    continue;
                }

                // skip our cell
                if (t != tcp) {
                    Rectangle rr = t.getBounds();
                    int xx = rr.x + rr.width - 1;
                    int yy = rr.y;

                    if (yy >= y) {
                        return true;
                    }
                    else if (rr.x <= x && xx >= r.x) {
                        // we overlap the other cell horizontally
                        return false;
                    }
                }
            }
        }

        return true;
    }


    public void keyPressed(KeyEvent ev) {
        Component c = ev.getComponent();

        switch (ev.getKeyCode()) {
            // Escape during a drag cancels it by undoing, which assumes the drag logged one undo
            // entry.
            case ESCAPE_KEY:
                if (dragMode != NO_DRAG) {
                    // clear the drag
                    dragMode = NO_DRAG;

                    // undo what we've done
                    LayoutPanel.thePanel.undo();
                    repaint();
                }

                break;
        }
    }


    public void keyReleased(KeyEvent ev) {
    }


    public void keyTyped(KeyEvent ev) {
    }


    /**
     * build a series of rowspans and colspans to merge the selected cells
     */
    void mergeCells(Set cellComponents) {
        ArrayList cellPanels = new ArrayList();

        Iterator iter = cellComponents.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();

            if (obj instanceof TableCellPanel) {
                cellPanels.add(obj);
            }
        }

        // This assumes the set passed canMergeCells; it is not checked again here.
        int size = cellPanels.size();

        TableCellPanel first = (TableCellPanel) cellPanels.get(0);
        Point p = getCellCoordinates(first);
        int row = p.y;
        int col = p.x;

        // are all cells in the same row? Are all cells in the same column?
        boolean sameRow = true;
        boolean sameColumn = true;
        HashMap hash = new HashMap();
        hash.put(first, p);

        for (int i = 1; i < size; ++i) {
            TableCellPanel tcp = (TableCellPanel) cellPanels.get(i);
            p = getCellCoordinates(tcp);

            sameRow = sameRow && p.y == row;
            sameColumn = sameColumn && p.x == col;
            hash.put(tcp, p);
        }

        // get the pre-merge state
        String table = LayoutPanel.thePanel.getHTMLForClipboard(this);

        Grabber tableGrabber = (Grabber) getParent();

        // The coordinates follow HashMap order, not the order the cells were selected in.
        Point[] coords = (Point[]) hash.values().toArray(new Point[size]);

        // the merge cells undoState
        LayoutPanel.thePanel.undoLog.mergeCells(this, (JComponent) tableGrabber
                .getParent(), table, coords);

        // if the cells are all in the same row we merge horizontally
        if (sameRow) {
            mergeCellsHorizontally(cellPanels, hash);
        }
        else {
            mergeCellsVertically(cellPanels, hash);
        }
    }


    // merge the cells in cellPanels which is a collection of TableCellPanel
    // horizontally
    private void mergeCellsHorizontally(ArrayList cellPanels, HashMap hash) {
        Point p = (Point) hash.get((TableCellPanel) cellPanels.get(0));
        int row = p.y;

        int size = cellPanels.size();
        int[] cols = new int[size];
        for (int i = 0; i < size; ++i) {
            p = (Point) hash.get(cellPanels.get(i));
            cols[i] = p.x;
        }

        Arrays.sort(cols);

        int firstCol = cols[0];
        int width = 0;
        int colSpan = 0;

        for (int i = 0; i < size; ++i) {
            int col = cols[i];
            TableCellPanel tcp = cells.getCellAt(row, col);

            AttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
            int cSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.COLSPAN, 1);
            int w = HTML.getIntegerAttributeValue(a, HTML.Attribute.WIDTH, 1);

            colSpan += cSpan;
            width += w;
        }

        // try to maintain the width of columns as added, be sure
        // we account for the border
        width += (cellPadding + cellSpacing) * (size - 1);

        TableCellPanel tcp = cells.getCellAt(row, firstCol);

        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
        a.addAttribute(HTML.Attribute.COLSPAN, Integer.toString(colSpan));
        a.addAttribute(HTML.Attribute.WIDTH, Integer.toString(width));

        // copy over the components
        for (int i = 1; i < size; ++i) {
            int col = cols[i];

            TableCellPanel t = cells.getCellAt(row, col);

            Component[] comps = t.getComponents();
            for (int j = 0; j < comps.length; ++j) {
                Component c = comps[j];

                // Children (Grabbers) move to the surviving cell with their positions unchanged.
                t.remove(c);
                tcp.add(c);
            }

            cells.setCellAt(row, col, null);
            LayoutPanel.thePanel.contentPane.deselect(t);

            LayoutPanel.thePanel.removeAttributes(t);

            remove(t);
        }

        // look for blank columns in the merged columns and delete them
        for (int col = firstCol + 1; col < firstCol + colSpan; ++col) {
            int r = 0;
            while (r < nrows && cells.getCellAt(r, col) == null) {
                ++r;
            }

            // A column left empty after merging is dropped. Any cell that spans through it loses
            // one from its colspan first, so the spans still match after removal.
            if (r == nrows) { // blank col
                // decrement colSpans on all cells to the left of the blank
                // column that use this column
                for (int rowCursor = 0; rowCursor < nrows; ++rowCursor) {
                    int cSpan;
                    for (int colCursor = 0; colCursor < col; colCursor
                            += cSpan) {
                        TableCellPanel t = cells.getCellAt(rowCursor, colCursor);
                        if (t != null) {
                            NXJAttributeSet ta = LayoutPanel.thePanel.getAttributes(t);
                            cSpan = HTML.getIntegerAttributeValue(ta, HTML.Attribute.COLSPAN,
                                    1);

                            if (colCursor + cSpan > col) {
                                ta.addAttribute(HTML.Attribute.COLSPAN, Integer
                                        .toString(cSpan - 1));
                            }
                        }
                        else {
                            cSpan = 1;
                        }
                    }
                }

                removeColumn(col);
                // The removed column moves the next column into col, so col is checked again, and
                // the merged span is one less.
                --col;
                --colSpan;
            }
        }

        revalidate();
        buildClones();
        repaint(); // otherwise, the bgImage is not updated and it keeps the
                   // image of a selection

        // because of the removed components
        LayoutPanel.thePanel.setModified();

        LayoutPanel.thePanel.contentPane.deselectAll();
        LayoutPanel.thePanel.contentPane.select(tcp);
        tcp.requestFocus();
    }


    // merge the cells in cellPanels which is a collection of TableCellPanel
    // vertically
    private void mergeCellsVertically(ArrayList cellPanels, HashMap hash) {
        Point p = (Point) hash.get((TableCellPanel) cellPanels.get(0));
        int col = p.x;

        int size = cellPanels.size();
        int[] rows = new int[size];
        for (int i = 0; i < size; ++i) {
            p = (Point) hash.get(cellPanels.get(i));
            rows[i] = p.y;
        }

        Arrays.sort(rows);

        int firstRow = rows[0];
        int height = 0;
        int rowSpan = 0;

        for (int i = 0; i < size; ++i) {
            int row = rows[i];
            TableCellPanel tcp = cells.getCellAt(row, col);

            AttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
            int rSpan = HTML.getIntegerAttributeValue(a, HTML.Attribute.ROWSPAN, 1);
            int h = HTML.getIntegerAttributeValue(a, HTML.Attribute.HEIGHT, 1);

            rowSpan += rSpan;
            height += h;
        }

        // try to maintain the height of rows as added, be sure we 
        // account for the border
        height += (cellPadding + cellSpacing) * (size - 1);

        TableCellPanel tcp = cells.getCellAt(firstRow, col);

        NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
        a.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(rowSpan));
        a.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(height));

        // copy over the components
        for (int i = 1; i < size; ++i) {
            int row = rows[i];

            TableCellPanel t = cells.getCellAt(row, col);

            Component[] comps = t.getComponents();
            for (int j = 0; j < comps.length; ++j) {
                Component c = comps[j];

                t.remove(c);
                tcp.add(c);
            }

            cells.setCellAt(row, col, null);
            LayoutPanel.thePanel.contentPane.deselect(t);

            LayoutPanel.thePanel.removeAttributes(t);

            remove(t);
        }

        // look for blank rows in the merged rows and delete them
        for (int row = firstRow + 1; row < firstRow + rowSpan; ++row) {
            int c = 0;
            while (c < ncols && cells.getCellAt(row, c) == null) {
                ++c;
            }

            if (c == ncols) { // blank row
                // decrement rowSpans on all cells above the blank row that
                // use this row
                for (int colCursor = 0; colCursor < ncols; ++colCursor) {
                    int rSpan;
                    for (int rowCursor = 0; rowCursor < row; rowCursor
                            += rSpan) {
                        TableCellPanel t = cells.getCellAt(rowCursor, colCursor);
                        if (t != null) {
                            NXJAttributeSet ta = LayoutPanel.thePanel.getAttributes(t);
                            rSpan = HTML.getIntegerAttributeValue(ta, HTML.Attribute.ROWSPAN,
                                    1);

                            if (rowCursor + rSpan > row) {
                                ta.addAttribute(HTML.Attribute.ROWSPAN, Integer
                                        .toString(rSpan - 1));
                            }
                        }
                        else {
                            rSpan = 1;
                        }
                    }
                }

                removeRow(row);
                --row;
                --rowSpan;
            }
        }

        validate();
        buildClones();
        repaint(); // otherwise, the bgImage is not updated and it keeps the
                   // image of a selection

        // because of the removed components
        LayoutPanel.thePanel.setModified();

        LayoutPanel.thePanel.contentPane.deselectAll();
        LayoutPanel.thePanel.contentPane.select(tcp);
        tcp.requestFocus();
    }


    /**
     * move the grabber into place for the selected column
     */
    private void positionGrabberForSelectedColumn() {
        if (0 <= selectedCol && selectedCol < ncols) {
            int x = cellSpacing + borderThickness;
            Dimension size = getSize();

            for (int i = 0; i < selectedCol; ++i) {
                x += columnWidths[i] + cellSpacing;
            }

            // The grabber is drawn 5 pixels inside the column on each side.
            grabber.setBounds(x + 5, borderThickness + 5,
                    columnWidths[selectedCol] - 10, size.height
                            - (2 * borderThickness) - 10);
        }
        else {
            UDebug.log("selectedCol: " + selectedCol + " does not exist.");
        }
    }


    /**
     * move the grabber into place for the selected row
     */
    private void positionGrabberForSelectedRow() {
        if (0 <= selectedRow && selectedRow < nrows) {
            int y = cellSpacing + borderThickness;
            Dimension size = getSize();

            for (int i = 0; i < selectedRow; ++i) {
                y += rowHeights[i] + cellSpacing;
            }

            grabber.setBounds(borderThickness + 5, y + 5, size.width
                    - (2 * borderThickness) - 10, rowHeights[selectedRow] - 10);
        }
        else {
            UDebug.log("selectedRow: " + selectedRow + " does not exist.");
        }
    }


    /**
     * subtract 1 from each col index in row including col x
     * 
     * zero-based col and row
     */
    private void removeColumn(int col) {
        // move each cell from col+1 to the right, to just col
        for (int row = 0; row < nrows; ++row) {
            // Shifts cells only; spans that cross the column are fixed by the caller.
            for (int i = col; i < ncols - 1; ++i) {
                cells.setCellAt(row, i, cells.getCellAt(row, i + 1));
            }
        }

        for (int row = 0; row < nrows; ++row) {
            cells.setCellAt(row, ncols - 1, null);
        }

        --ncols;
    }


    /**
     * subtract 1 from each row index starting from row to the end
     * 
     * zero-based row and col
     */
    private void removeRow(int row) {
        // move each cell below row up by one
        for (int col = 0; col < ncols; ++col) {
            for (int i = row; i < nrows - 1; ++i) {
                cells.setCellAt(i, col, cells.getCellAt(i + 1, col));
            }
        }

        for (int col = 0; col < ncols; ++col) {
            cells.setCellAt(nrows - 1, col, null);
        }

        for (int i = row; i < nrows - 1; ++i) {
            rowAttributes.set(i, rowAttributes.get(i + 1));
        }

        rowAttributes.remove(nrows - 1);

        --nrows;
    }


    /**
     * remove the rows from row n to the end
     */
    private void removeRestOfRowsFrom(int n) {
        // Drops the cells and row attributes at and after row n; addRow is left at the last row so
        // later adds append.
        for (int row = n; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                TableCellPanel tcp = cells.getCellAt(row, col);

                if (tcp != null) {
                    remove(tcp);
                    cells.setCellAt(row, col, null);
                    LayoutPanel.thePanel.contentPane.deselect(tcp);
                    LayoutPanel.thePanel.removeAttributes(tcp);
                }
            }
        }

        for (int i = rowAttributes.size() - 1; i >= n; --i) {
            rowAttributes.remove(i);
        }

        nrows = n;
        addRow = nrows - 1;

        if (selectionMode == ROW_SELECTION) {
            // row selection
            selectedRow = Math.min(selectedRow, nrows - 1);
            repositionGrabber();
        }

    }


    /**
     * remove a cell
     */
    void removeCell(TableCellPanel tcp, String colSpan) {
        remove(tcp);

        // remove this cell from it's row and increase the colSpan of a
        // neighbouring cell

        for (int row = 0; row < nrows; ++row) {
            for (int col = 0; col < ncols; ++col) {
                if (tcp == cells.getCellAt(row, col)) {
                    // remove
                    cells.setCellAt(row, col, null);

                    // The removed cell's colspan goes to the nearest cell on the left, or else the
                    // nearest on the right, which moves over to fill the gap. A span that cannot
                    // be parsed is left as it was.
                    int i = col - 1;
                    while (i >= 0) {
                        TableCellPanel t = cells.getCellAt(row, i);
                        if (t != null) {
                            NXJAttributeSet attrs = LayoutPanel.thePanel
                                    .getAttributes(t);

                            String s = (String) attrs
                                    .getAttribute(HTML.Attribute.COLSPAN);
                            try {
                                s = Integer.toString(Integer.parseInt(colSpan)
                                        + Integer.parseInt(s));
                                attrs.addAttribute(HTML.Attribute.COLSPAN, s);
                            }
                            catch (NumberFormatException nfe) {
                            }

                            resizeToPreferredSize();
                            return;
                        }

                        --i;
                    }

                    // we didn't find a cell to our left, so use the one to our
                    // right
                    i = col + 1;
                    while (i < ncols) {
                        TableCellPanel t = cells.getCellAt(row, i);
                        if (t != null) {
                            NXJAttributeSet attrs = LayoutPanel.thePanel
                                    .getAttributes(t);

                            String s = (String) attrs
                                    .getAttribute(HTML.Attribute.COLSPAN);
                            try {
                                s = Integer.toString(Integer.parseInt(colSpan)
                                        + Integer.parseInt(s));
                                attrs.addAttribute(HTML.Attribute.COLSPAN, s);
                            }
                            catch (NumberFormatException nfe) {
                            }

                            // move t to fill our space
                            cells.setCellAt(row, col, t);
                            cells.setCellAt(row, i, null);

                            resizeToPreferredSize();
                            return;
                        }

                        ++i;
                    }
                }
            }
        }

        UDebug.log("cant find cell");
    }


    /**
     * remove the cell's components
     */
    void removeCellContents(TableCellPanel tcp) {
        // remove and deselect all first
        Component[] comps = tcp.getComponents();

        for (int i = 0; i < comps.length; ++i) {
            Grabber grabber = (Grabber) comps[i];
            JComponent c = grabber.getComponent();

            LayoutPanel.thePanel.contentPane.deselect(c);
            LayoutPanel.thePanel.deleteComponentFromOutline(c);

            LayoutPanel.thePanel.removeAttributes(c);

            tcp.remove(grabber);
        }
    }


    /**
     * remove the selected column from this table
     */
    void removeSelectedColumn() {
        int colSpan = 1;

        // col offset of the cell
        int copyCol;

        // widthChange is the column's content width; it comes off every cell that spans over the
        // column.
        int widthChange = columnWidths[selectedCol] - cellPadding;

        // we find the rows and then use their widths
        int lastRow = isInRepeatingArea() ? lastMasterRow : nrows - 1;

        // In a repeating area only header and master rows are edited; buildClones copies the
        // result to the clones.
        for (int row = 0; row <= lastRow; ++row) {

            TableCellPanel tcp = cells.getCellAt(row, selectedCol);

            copyCol = selectedCol;

            if (tcp != null) {
                NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);
                colSpan = HTML.getIntegerAttributeValue(attrs,
                        HTML.Attribute.COLSPAN, 1);

                if (colSpan == 1) {

                    // remove this cell from the table
                    removeCellContents(tcp);

                    remove(tcp);
                    LayoutPanel.thePanel.removeAttributes(tcp);
                    cells.setCellAt(row, selectedCol, null);
                }
                else {
                    // decrease the cell width and the colSpan
                    int w = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.WIDTH, 1);

                    attrs.addAttribute(HTML.Attribute.COLSPAN, Integer
                            .toString(colSpan - 1));
                    attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                            .toString(w - widthChange));

                    // shift from the last column the cell spans
                    copyCol += colSpan - 1;
                }
            }
            else {
                // shrink the cell with a colSpan that spans this col
                colSpan = 1;

                for (int colCursor = 0; colCursor < selectedCol; colCursor
                        += colSpan) {
                    tcp = cells.getCellAt(row, colCursor);
                    if (tcp != null) {
                        NXJAttributeSet attrs = LayoutPanel.thePanel
                                .getAttributes(tcp);
                        colSpan = HTML.getIntegerAttributeValue(attrs,
                                HTML.Attribute.COLSPAN, 1);

                        if (colCursor + colSpan > selectedCol) {
                            // this cell spans that column space, we just
                            // need to decrease the colspan
                            int w = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.WIDTH, 1);

                            attrs.addAttribute(HTML.Attribute.COLSPAN,
                                    Integer.toString(colSpan - 1));
                            attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                                    .toString(w - widthChange));

                            // shift from the last column the cell spans
                            copyCol = colCursor + colSpan - 1;
                        }
                    }
                    else {
                        colSpan = 1;
                    }
                }
            }

            // move the cells to the right of copyCol to the left
            for (int cc = copyCol; cc < ncols - 1; ++cc) {
                cells.setCellAt(row, cc, cells.getCellAt(row, cc + 1));
            }

            cells.setCellAt(row, ncols - 1, null);
        }

        --ncols;

        selectedCol = Math.min(ncols - 1, selectedCol);
        reselectSelectedCell();
        buildClones();
        resizeToPreferredSize();
        
        repaint();
    }


    /**
     * remove the selected row from this table
     */
    void removeSelectedRow() {
        int rowSpan;

        // row offset of the cell
        int copyRow;

        // heightChange is the removed row's content height; it comes off every cell that spans
        // over the row.
        int heightChange = rowHeights[selectedRow] - cellPadding;

        for (int col = 0; col < ncols; ++col) {
            TableCellPanel tcp = cells.getCellAt(selectedRow, col);

            copyRow = selectedRow;

            if (tcp != null) {
                NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);
                rowSpan = HTML.getIntegerAttributeValue(attrs,
                        HTML.Attribute.ROWSPAN, 1);

                if (rowSpan == 1) {

                    // remove this cell from the table
                    removeCellContents(tcp);

                    remove(tcp);
                    LayoutPanel.thePanel.removeAttributes(tcp);
                    cells.setCellAt(selectedRow, col, null);
                }
                else {
                    // decrease the cell height and the rowSpan
                    int h = HTML.getIntegerAttributeValue(attrs,
                            HTML.Attribute.HEIGHT, 1);

                    attrs.addAttribute(HTML.Attribute.ROWSPAN, Integer
                            .toString(rowSpan - 1));
                    attrs.addAttribute(HTML.Attribute.HEIGHT, Integer
                            .toString(h - heightChange));

                    // shift from the last row the cell spans
                    copyRow += rowSpan - 1;
                }
            }
            else {
                // shrink the cell with a rowSpan that spans this row
                rowSpan = 1;

                for (int rowCursor = 0; rowCursor < selectedRow; rowCursor
                        += rowSpan) {
                    tcp = cells.getCellAt(rowCursor, col);
                    if (tcp != null) {
                        NXJAttributeSet attrs = LayoutPanel.thePanel
                                .getAttributes(tcp);
                        rowSpan = HTML.getIntegerAttributeValue(attrs,
                                HTML.Attribute.ROWSPAN, 1);

                        if (rowCursor + rowSpan > selectedRow) {
                            // this cell spans that row space, we just
                            // need to decrease the rowspan
                            int h = HTML.getIntegerAttributeValue(attrs,
                                    HTML.Attribute.HEIGHT, 1);

                            attrs.addAttribute(HTML.Attribute.ROWSPAN,
                                    Integer.toString(rowSpan - 1));
                            attrs.addAttribute(HTML.Attribute.HEIGHT, Integer
                                    .toString(h - heightChange));

                            // shift from the last row the cell spans
                            copyRow = rowCursor + rowSpan - 1;
                        }
                    }
                    else {
                        rowSpan = 1;
                    }
                }
            }

            // move the cells below copyRow up
            for (int rc = copyRow; rc < nrows - 1; ++rc) {
                tcp = cells.getCellAt(rc + 1, col);
                cells.setCellAt(rc, col, tcp);
            }

            cells.setCellAt(nrows - 1, col, null);
        }

        for (int cc = selectedRow; cc < nrows - 1; ++cc) {
            rowAttributes.set(cc, rowAttributes.get(cc + 1));
        }

        rowAttributes.remove(nrows - 1);

        --nrows;

        selectedRow = Math.min(nrows - 1, selectedRow);
        reselectSelectedCell();

        buildClones();
        resizeToPreferredSize();

        repaint();
    }


    /**
     * move the selection grabber's rect for the current selection mode
     */
    void repositionGrabber() {
        if (selectionMode == ROW_SELECTION) {
            positionGrabberForSelectedRow();
        }
        else if (selectionMode == COL_SELECTION) {
            positionGrabberForSelectedColumn();
        }
    }


    /**
     * select the first cell found scanning from selectedRow,selectedCol to the
     * right and downwards, wrapping around
     */
    void reselectSelectedCell() {
        int row = selectedRow;
        int col = selectedCol;

        // Scans from the selected cell to the right and then down, wrapping at the end. It stops
        // after a full lap without finding anything, leaving the selection as it was.
        while (true) {
            TableCellPanel tcp = cells.getCellAt(row, col);
            if (tcp != null) {
                // found the new cell at our row,col
                LayoutPanel.thePanel.contentPane.deselectAll();
                LayoutPanel.thePanel.contentPane.select(tcp);
                tcp.requestFocus();
                return;
            }

            if (col < ncols - 1) {
                ++col;
                continue;
            }

            col = 0; // reset to left edge

            if (row < nrows - 1) {
                ++row;
                // The full lap is only noticed when moving down a row; with a single row the loop
                // can keep running.
                if (row == selectedRow) {
                    // we've checked all rows
                    return;
                }

                continue;
            }

            row = 0; // reset to top row
        }
    }


    /**
     * resize the table in a repeating area for the given repeat count
     */
    void resizeFromRepeatCount(int cr) {
        if (buildingClones) {
            return;
        }

        JComponent root = (JComponent) getParent();

        if (root instanceof DivPanel) {
            calculateSizes(false);

            DivPanel divPanel = (DivPanel) root;
            NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(divPanel);
            Rectangle r = divPanel.getAbsoluteBounds();

            // set our size accounting for the cr cloned rows
            r.width = getPreferredSize().width;
            // The height holds the header plus cr + 1 master blocks, one for the masters and cr
            // for clones.
            r.height = getHeaderHeight() + ((cr + 1) * getMasterHeight());

            a.addAttribute("bounds", r);
            divPanel.setBounds(r);
            setSize(r.width, r.height);

            buildClones(false);

            divPanel.revalidate();
        }
    }


    /**
     * make us just big enough to contain our components
     */
    void resizeToPreferredSize() {
        if (buildingClones) {
            return;
        }

        // Split operations set adjustingLayout so that add calls made in the middle do not resize
        // the table.
        if (adjustingLayout) {
            return;
        }

        if (!initialized) {
            return;
        }

        // our parent could be a DivPanel or a Grabber
        JComponent root = (JComponent) getParent();

        Dimension d = getPreferredSize();

        if (root instanceof DivPanel) {
            DivPanel divPanel = (DivPanel) root;
            NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(divPanel);
            Rectangle r = divPanel.getAbsoluteBounds();

            int dw = d.width - r.width;
            int dh = d.height - r.height;

            r.width = d.width;
            r.height = d.height;

            a.addAttribute("bounds", r);

            LayoutPanel.thePanel.setComponentSize(this, d.width, d.height,
                    dw != 0, dh != 0);

            divPanel.setSize(d);

            // resizing keeps divPanel.doLayout and the content reshape from coming back into
            // calculateSizes.
            resizing = true;

            divPanel.doLayout();
            if (layoutPanel.topLevelComponent == this) {
                // use our new size
                layoutPanel.contentPane.doReshapeUnconditional(layoutPanel.contentPane, 0, 0,
                        dw, dh);
            }

            resizing = false;
        }
        else if (root instanceof Grabber) {
            // update the grabber's normalSize too
            ((Grabber) root).setNormalSize(d.width, d.height);
            LayoutPanel.thePanel.setComponentSize(this, d.width, d.height);

            revalidate();
        }
        else {
            revalidate();
        }
    }


    /**
     * save each column width and row height
     */
    void saveCellSizes() {
        Dimension d = getSize();

        savedColumnWidths = new int[ncols];
        savedRowHeights = new int[nrows];

        savedWidth = d.width;
        savedHeight = d.height;

        System.arraycopy(columnWidths, 0, savedColumnWidths, 0, ncols);
        System.arraycopy(rowHeights, 0, savedRowHeights, 0, nrows);
    }


    /**
     * select a column region
     */
    void selectColumn(int row, int col) {
        clearSelection();

        selectionMode = COL_SELECTION;
        selectedRow = row;
        selectedCol = col;

        positionGrabberForSelectedColumn();
        add(grabber, 0);
        grabber.select();
    }


    /**
     * select a row region
     */
    void selectRow(int row, int col) {
        clearSelection();

        selectionMode = ROW_SELECTION;
        selectedRow = row;
        selectedCol = col;
        
        // the next addRow() inserts at the selected row
        addRow = selectedRow - 1;

        positionGrabberForSelectedRow();
        add(grabber, 0);
        grabber.select();
    }


    /**
     * set the border
     */
    public void setBorder(Border b /* the border */) {
        // The selection border is shown as-is and leaves cellBorder unchanged.
        if (b == BasePanel.SELECTED_BORDER) {
            super.setBorder(b);
            return;
        }

        cellBorder = (b == null) ? DEFAULT_BORDER : b;

        super.setBorder(cellBorder);

        Grabber grabber = (Grabber) getParent();
        if (grabber != null) {
            grabber.setComponentBorder(b);
        }

        repaint();
    }


    void setBorderWidth(int w) {
        borderThickness = w;
    }


    /**
     * put a cell into the table at row and the selected column
     */
    public void setCell(TableCellPanel child, NXJAttributeSet attrs, int row) {
        // set in the currently selected col
        setCell(child, attrs, row, selectedCol);
    }


    /**
     * put a cell into the table at row, col, replacing the cell there
     */
    public void setCell(TableCellPanel child, NXJAttributeSet attrs, int row,
            int col) {
        TableCellPanel cellPanel = cells.getCellAt(row, col);
        if (cellPanel != null) {
            remove(cellPanel);
            LayoutPanel.thePanel.contentPane.deselect(cellPanel);
        }

        CellAttributeResolver resolver = new CellAttributeResolver(this, child);

        AttributeSet orig = attrs.getResolveParent();
        resolver.setResolveParent(orig);
        attrs.setResolveParent(resolver);

        add(child);

        cells.setCellAt(row, col, child);

        // The grid size only grows; putting a cell past the edge extends ncols/nrows.
        ncols = Math.max(ncols, col + 1);
        nrows = Math.max(nrows, row + 1);

        repositionGrabber();
    }


    /**
     * set the height of a cell
     */
    void setCellHeight(TableCellPanel tcp, int h) {
        // The selection is saved and restored because doReshape works on the current selection.
        int function = selectionMode;
        int row = selectedRow;
        int col = selectedCol;

        Point p1 = getCellCoordinates(tcp);

        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);
        int currentHeight = HTML.getIntegerAttributeValue(attrs,
                HTML.Attribute.HEIGHT, 1);

        // set the height
        int dh = h - currentHeight;

        if (dh != 0) {
            // select the row
            selectRow(p1.y, p1.x);
            doReshape(tcp, 0, 0, 0, dh);

            // restore the row, col and function
            if (function == ROW_SELECTION) {
                selectRow(row, col);
            }
            else if (function == COL_SELECTION) {
                selectColumn(row, col);
            }
            else { // no selection
                clearSelection();
            }
        }
    }


    /**
     * set the width of a cell
     */
    void setCellWidth(TableCellPanel tcp, int w) {
        int function = selectionMode;
        int row = selectedRow;
        int col = selectedCol;

        Point p1 = getCellCoordinates(tcp);

        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);
        int currentWidth = HTML.getIntegerAttributeValue(attrs,
                HTML.Attribute.WIDTH, 1);

        // set the width
        int dw = w - currentWidth;

        if (dw != 0) {
            // select the column
            selectColumn(p1.y, p1.x);
            doReshape(tcp, 0, 0, dw, 0);

            // restore the row, col and function
            if (function == ROW_SELECTION) {
                selectRow(row, col);
            }
            else if (function == COL_SELECTION) {
                selectColumn(row, col);
            }
            else { // no selection
                clearSelection();
            }
        }
    }


    /**
     * set the size for each cell
     */
    private void setCellSize(int[] cols, int[] rows) {
        // set the size for each cell
        for (int row = 0; row < nrows; ++row) {
            int col = 0;
            while (col < ncols) {
                TableCellPanel tcp = cells.getCellAt(row, col);
                if (tcp == null) {
                    ++col;
                    continue;
                }

                NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(tcp);
                int colSpan = HTML.getIntegerAttributeValue(attrs,
                        HTML.Attribute.COLSPAN, 1);
                int rowSpan = HTML.getIntegerAttributeValue(attrs,
                        HTML.Attribute.ROWSPAN, 1);

                int w = 0;
                int h = 0;

                // 
                // set the total width for each column for the cell's width
                // 

                if (cols != null) {
                    // The width is summed over the spanned columns, up to the last one; padding is
                    // taken off because WIDTH holds the content width.
                    for (; colSpan != 0; --colSpan) {
                        if (col < ncols) {
                            w += cols[col++];
                        }
                    }

                    attrs.addAttribute(HTML.Attribute.WIDTH,
                            Integer.toString(w - cellPadding));
                }
                else {
                    // Even when widths are left alone, col skips the cell's span so the same cell
                    // is not visited again.
                    col += colSpan;
                }

                // 
                // set the height
                // 

                if (rows != null) {
                    for (; rowSpan != 0; --rowSpan) {
                        // This sums the rows the cell spans, counting down from the last; rows
                        // past the table are skipped.
                        if (row + rowSpan - 1 < nrows) {
                            h += rows[row + rowSpan - 1];
                        }
                    }

                    attrs.addAttribute(HTML.Attribute.HEIGHT,
                            Integer.toString(h - cellPadding));
                }
            }
        }
    }


    /**
     * give the header cells of a repeating area the header attributes
     */
    void setDefaultLabelAttributes(TableCellPanel tcp) {
        if (isInRepeatingArea()) {
            int row = getRow(tcp);

            buildClones(); // build master and clones if needed

            // cells above the master rows are header cells
            if (row < firstMasterRow) {
                NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(tcp);
                a.addAttribute(HTML.Attribute.CLASS, "HEADER");
                a.addAttribute(HTML.Attribute.ALIGN, "CENTER");

                LayoutPanel.thePanel.setComponentAttributes(tcp, a);
            }
        }
    }


    /**
     * set the size of the table
     */
    void setInitialSize(int nRows, int nCols) {
        NXJAttributeSet al = LayoutPanel.thePanel.getAttributes(this);
        String tableName = (String) al.getAttribute(XAttribute.DISPLAY_NAME);

        int count = 0;

        for (int row = 0; row < nRows; ++row) {
            addRow(new NXJAttributeSet());

            for (int col = 0; col < nCols; ++col) {
                TableCellPanel tcp = new TableCellPanel();
                SimpleAttributeSet attrs = new SimpleAttributeSet();

                // IDs follow tableName_cell<n>. counting from 1, the same pattern
                // generateUniqueCellId looks for.
                String id = tableName + "_cell" + (++count) + ".";

                attrs.addAttribute(HTML.Attribute.COLSPAN, "1");
                attrs.addAttribute(HTML.Attribute.HEIGHT, "25");
                attrs.addAttribute(HTML.Attribute.ROWSPAN, "1");
                attrs.addAttribute(HTML.Attribute.WIDTH, "100");
                attrs.addAttribute(HTML.Attribute.ID, id);
                attrs.addAttribute(StyleConstants.NameAttribute,
                        HTML.Tag.TD);

                LayoutPanel.thePanel.parser.addComponent(this, tcp, attrs, true);
            }
        }

        setInitialized();
    }


    /**
     * we are completely created
     */
    void setInitialized() {
        initialized = true;
        doLayout();
    }


    void setWallpaper(ImageIcon b) {
        wallpaper = b;
        repaint();
    }


    ImageIcon getWallpaper() {
        return wallpaper;
    }


    void splitCellHorizontally(int row, int col) {
    	// The undo entry named for the other direction is logged here, and the reverse in
    	// splitCellVertically.
    	LayoutPanel.thePanel.undoLog.splitCellVertically(this, row, col);
        adjustingLayout = true;

        TableCellPanel t = cells.getCellAt(row, col);
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(t);

        int h = 0;
        int rowSpan = HTML.getIntegerAttributeValue(attrs,
                HTML.Attribute.ROWSPAN, 1);
        int newRow;

        if (rowSpan == 1) {
            // A single-row cell is split in half. Its height defaults to 2 when unset, so each
            // half gets at least 1.
            h = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.HEIGHT, 2) / 2;
            
            // shift the cells by rows starting at bottom-most row down to
            // the row below the cell
            
            for (int colCursor = 0; colCursor < ncols; ++colCursor) {
                // Rows under the cell move down one to make a new row right below it.
                for (int rowCursor = nrows - 1; rowCursor >= row + 1; --rowCursor) {
                    cells.setCellAt(rowCursor + 1, colCursor, cells.getCellAt(rowCursor, colCursor));
                    cells.setCellAt(rowCursor, colCursor, null);
                }
            }
            
            // adjust row attributes

            rowAttributes.add(null);
            for (int rowCursor = nrows - 1; rowCursor > row; --rowCursor) {
                rowAttributes.set(rowCursor + 1, rowAttributes.get(rowCursor));
            }
            
            AttributeSet as = (AttributeSet)rowAttributes.get(row);
            as = as.copyAttributes();
            rowAttributes.set(row + 1, as);

            newRow = row + 1;
            ++nrows;
        }
        else {
            int lastRow = Math.min(nrows - 1, row + rowSpan - 1);
            // A spanning cell gives up its last row, and the new cell takes that row's content
            // height.
            h = rowHeights[lastRow] - cellPadding;

            newRow = row + rowSpan - 1;
        }

        addRow = newRow;
        addCol = col;

        TableCellPanel newCell = new TableCellPanel();

        SimpleAttributeSet copy = (SimpleAttributeSet) attrs
                .getHTMLAttributes().copyAttributes();
        int height = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.HEIGHT,
                0);
        // The original keeps whatever height is left after the new cell's share.
        if (height > h) {
            attrs.addAttribute(HTML.Attribute.HEIGHT, Integer
                    .toString(height - h));
        }

        copy.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(h));
        copy.addAttribute(HTML.Attribute.ROWSPAN, "1");
        copy.addAttribute(HTML.Attribute.ID, generateUniqueCellId());
        LayoutPanel.thePanel.parser.addComponent(this, newCell, copy, true);

        rowSpan = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.ROWSPAN, 0);

        if (rowSpan > 1) {
            attrs.addAttribute(HTML.Attribute.ROWSPAN, Integer
                    .toString(rowSpan - 1));
        } else { // new row
        	// increase rowspan for the cells in columns other than col that
        	// reach down to row
        	
        	for (int colCursor = 0; colCursor < ncols; ++colCursor) {
        		if (colCursor != col) {
        			for (int rowCursor = 0; rowCursor <= row; ++rowCursor) {
        				TableCellPanel tmCell = cells.getCellAt(rowCursor, colCursor);
        				if (tmCell != null) {
        					
        					// get that rowSpan
        					attrs = LayoutPanel.thePanel.getAttributes(tmCell);
        					int tmH = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.HEIGHT, 0);
        					int tmRowSpan = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.ROWSPAN, 1);
        					// Cells in other columns that reach down to the split row get one more
        					// row of span to cover the new row.
        					if (rowCursor + tmRowSpan <= row) {
        						// doesn't reach row; continue
        						continue;
        					}
        					
        					attrs.addAttribute(HTML.Attribute.ROWSPAN, Integer.toString(tmRowSpan + 1));
        				}
        			}
        		}
        	}
        }
        
        adjustingLayout = false;
       
        // re layout
        doLayout();
        
        // rebuild the clones
        buildClones();
    
        // locate the selection to the new component
        repositionGrabber();
        
        repaint();

        // make the new component selected
        LayoutPanel.thePanel.contentPane.deselectAll();
        LayoutPanel.thePanel.contentPane.select(newCell);
        newCell.requestFocus();
        
        // do this after all redisplays
        resizeToPreferredSize();
    }


    void splitCellVertically(int row, int col) {

        Dimension dim = getSize();
    	
    	LayoutPanel.thePanel.undoLog.splitCellHorizontally(this, row, col);
        adjustingLayout = true;

        TableCellPanel t = cells.getCellAt(row, col);
        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(t);

        int w = 0;
        int colSpan = HTML.getIntegerAttributeValue(attrs,
                HTML.Attribute.COLSPAN, 1);
        int newCol;

        if (colSpan == 1) {
            // A single-column cell is split in half, with width 2 when unset.
            w = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.WIDTH, 2) / 2;

            // shift the cells by columns starting at the right-most
            // column to the column to the right of the cell

            for (int rowCursor = 0; rowCursor < nrows; ++rowCursor) {
                for (int colCursor = ncols - 1; colCursor >= col + 1; --colCursor) {
                    cells.setCellAt(rowCursor, colCursor + 1, cells.getCellAt(rowCursor, colCursor));
                    cells.setCellAt(rowCursor, colCursor, null);
                }
            }
            
            ++ncols;
        }
        else {
            int lastCol = Math.min(ncols - 1, col + colSpan - 1);
            w = columnWidths[lastCol] - cellPadding;
        }

        addRow = row;
        newCol = colSpan == 1 ? col + 1 : col + colSpan - 1;
        addCol = newCol;

        TableCellPanel newCell = new TableCellPanel();

        SimpleAttributeSet copy = (SimpleAttributeSet) attrs
                .getHTMLAttributes().copyAttributes();
        int width = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.WIDTH, 0);
        if (width > w) {
            attrs.addAttribute(HTML.Attribute.WIDTH, Integer
                    .toString(width - w));
        }

        copy.addAttribute(HTML.Attribute.WIDTH, Integer.toString(w));
        copy.addAttribute(HTML.Attribute.COLSPAN, "1");
        copy.addAttribute(HTML.Attribute.ID, generateUniqueCellId());
        LayoutPanel.thePanel.parser.addComponent(this, newCell, copy, true);

        colSpan = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.COLSPAN, 1);

        if (colSpan > 1) {
            attrs.addAttribute(HTML.Attribute.COLSPAN, Integer
                    .toString(colSpan - 1));
        } else { // new col
        	// increase colspan for the cell covering col in the rows other
        	// than row
        	
        	for (int rowCursor = 0; rowCursor < nrows; ++rowCursor) {
        		if (rowCursor != row) {
        			for (int colCursor = 0; colCursor <= col; ++colCursor) {
        				TableCellPanel tmCell = cells.getCellAt(rowCursor, colCursor);
        				if (tmCell != null) {
        					
        					// get that colSpan
        					attrs = LayoutPanel.thePanel.getAttributes(tmCell);
        					int tmW = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.WIDTH, 0);
        					int tmColSpan = HTML.getIntegerAttributeValue(attrs, HTML.Attribute.COLSPAN, 1);
        					// In each other row, the cell covering col grows by one column to fill
        					// the new column; break stops after the first one found.
        					if (colCursor + tmColSpan <= col) {
        						// not spanned; continue
        						continue;
        					}
        					
        					attrs.addAttribute(HTML.Attribute.COLSPAN, Integer.toString(tmColSpan + 1));
        					break;
        				}
        			}
        		}
        	}
        }
        
        adjustingLayout = false;
       
        // re layout
        doLayout();
        
        // rebuild the clones
        buildClones();

        // locate the selection to the new component
        repositionGrabber();
        
        repaint();

        // make the new component selected
        LayoutPanel.thePanel.contentPane.deselectAll();
        LayoutPanel.thePanel.contentPane.select(newCell);
        newCell.requestFocus();
        
        // do this after all redisplays
        resizeToPreferredSize();
    }


    /**
     * translate a point to a row and col
     */
    Point translatePointToRowAndColumn(Point p) {
        int x = cellSpacing + borderThickness;
        int y = cellSpacing + borderThickness;

        int col = -1;
        int row = -1;

        for (int i = 0; i < ncols; ++i) {
            // The boundaries are strict, so a point on a spacing gap or an edge gives -1 for that
            // axis.
            if (p.x > x && p.x < (x + columnWidths[i])) {
                col = i;
                break;
            }

            x += columnWidths[i] + cellSpacing;
        }

        for (int i = 0; i < nrows; ++i) {
            if (p.y > y && p.y < (y + rowHeights[i])) {
                row = i;
                break;
            }

            y += rowHeights[i] + cellSpacing;
        }

        return new Point(col, row);
    }


    /**
     * set the cell padding
     *
     * @param cpa the requested cell padding
     */
    void setCellPadding(String cpa) {
        int cp = 0;
        // An empty value resets padding to 0; a value that does not parse leaves the current
        // padding unchanged.
        if (cpa != null && cpa.length() != 0) {
            try {
                cp = Integer.parseInt(cpa);
            }
            catch (Exception ex) {
                // not a number, ignore it
                return;
            }
        }

        setCellPadding(cp);
    }


    void setCellPadding(int cp) {
    	// since we add the cellPadding twice during calculateSizes()
        cp = 2 * cp;

    	if(cellPadding == cp){
    		return;
    	}
        
        cellPadding = cp;

        // update all components layouts
        buildClones();
    }


    /**
     * get the cell padding
     *
     * @return the requested cell padding
     */
    int getCellPadding() {
        // since we add the cellPadding twice during calculateSizes()
        return (cellPadding / 2);
    }


    /**
     * set the cell spacing
     *
     * @param s the requested cell spacing
     */
    void setCellSpacing(String s) {
        int cellSpacing = 0;
        // An empty value sets spacing to 0; a value that does not parse is ignored.
        if (s != null && s.length() != 0) {
            try {
                cellSpacing = Integer.parseInt(s);
            }
            catch (Exception ex) {
                // not a number, ignore it
                return;
            }
        }

        setCellSpacing(cellSpacing);
    }


    void setCellSpacing(int cs) {
    	if(cellSpacing == cs){
    		return;
    	}
    	
        cellSpacing = cs;
        
        // update all components layouts
        buildClones();
    }


    /**
     * get the cell spacing
     *
     * @return the cell spacing
     */
    int getCellSpacing() {
        return cellSpacing;
    }


    /**
     * a matrix for keeping track of the contents of each row/col
     */
    static class Matrix {
        private ArrayList rows = new ArrayList();


        /**
         * get the value at row,col, or null if the matrix doesn't reach that
         * far
         *
         * @param row the row
         * @param col the column
         *
         * @return the object at row,col
         */
        Object getValueAt(int row, int col) {
            if (row >= rows.size()) {
                return null;
            }

            ArrayList c = (ArrayList) rows.get(row);
            // Reading past the end of a row or the matrix gives null, so callers can probe beyond
            // ncols/nrows without errors.
            if (col >= c.size()) {
                return null;
            }

            return c.get(col);
        }


        /**
         * set the value at row,col, growing the matrix as needed
         *
         * @param row the row
         * @param col the column
         * @param value the value to store
         */
        void setValueAt(int row, int col, Object value) {
            int i = rows.size();
            // Writing past the end adds empty rows and null columns as needed; rows are ragged and
            // only as long as their last write.
            while (i <= row) {
                rows.add(new ArrayList());
                ++i;
            }

            ArrayList c = (ArrayList) rows.get(row);

            i = c.size();
            while (i <= col) {
                c.add(null);
                ++i;
            }

            c.set(col, value);
        }
    }


    /**
     * a matrix of table cells
     */
    static class CellMatrix extends Matrix {
        /**
         * This list shadows Matrix.rows and is never read; every get and set goes through Matrix's
         * own list.
         */
        private ArrayList rows = new ArrayList();


        /**
         * get the cell at row,col
         *
         * @param row the row
         * @param col the column
         *
         * @return the cell at row,col
         */
        TableCellPanel getCellAt(int row, int col) {
            return (TableCellPanel) getValueAt(row, col);
        }


        /**
         * set the cell at row,col
         *
         * @param row the row
         * @param col the column
         * @param tcp the cell
         */
        void setCellAt(int row, int col, TableCellPanel tcp) {
            setValueAt(row, col, tcp);
        }

    }


    /**
     * a combiner for child attributes and CLASS attribute overrides for
     * alternating row classes
     */
    static class CellAttributeResolver extends SimpleAttributeSet {
        private TableCellPanel cell;
        private final TablePanel table;


        /**
         * Only the (table, cell) constructor can be used; these two throw so a resolver is never
         * built without a cell to find the row of.
         */
        CellAttributeResolver(TablePanel t) {
            table = t;
            // we cannot be an empty instantiator !
            throw new IllegalStateException();
        }


        CellAttributeResolver(TablePanel t, AttributeSet parentSet) {
            table = t;
            // we cannot be a parent instantiator !
            throw new IllegalStateException();
        }


        CellAttributeResolver(TablePanel t, TableCellPanel tcp) {
            table = t;
            cell = tcp;
        }


        public Object getAttribute(Object key) {
            // Keys are compared by identity, which is enough for the shared HTML.Attribute
            // constants.
            if (key != HTML.Attribute.CLASS) {
                // we only process CLASS, since that's what alternating rows uses
                return super.getAttribute(key);
            }

            AttributeSet as = LayoutPanel.thePanel.getAttributes(table);

            String rowClass = (String) as.getAttribute(XAttribute.ROW_CLASS);
            String alternateRowClass = (String) as
                    .getAttribute(XAttribute.ALTERNATE_ROW_CLASS);
            String groupSize = (String) as.getAttribute(XAttribute.GROUP_SIZE);

            boolean hasRowClass = rowClass != null && rowClass.length() != 0;
            boolean hasAlternateRowClass = alternateRowClass != null
                    && alternateRowClass.length() != 0;

            int rowGroupSize = 0;
            try {
                rowGroupSize = Math.max(1, Integer.parseInt(groupSize));
            }
            catch (Throwable t) {
                rowGroupSize = 1;
            }

            // The row is looked up again on every read, so the class follows the cell when rows
            // are inserted or removed.
            int row = table.getRow(cell);

            // in a repeating area, count from the first master row
            if (table.isInRepeatingArea()) {
                row -= table.firstMasterRow;
            }

            // e.g. groupSize=2 => even:: row=0,1 odd::row=2,3 even row=4,5 ...
            boolean even = ((row / rowGroupSize) & 1) == 0;

            if (even && hasRowClass) {
                return rowClass;
            }
            else if (!even && hasAlternateRowClass) {
                return alternateRowClass;
            }

            // When no alternating class applies to this parity, the cell's own CLASS is used.
            return super.getAttribute(HTML.Attribute.CLASS);
        }


        public boolean isDefined(Object key) {
            if (key != HTML.Attribute.CLASS) {
                // we only process CLASS, since that's what alternating rows uses
                return super.isDefined(key);
            }

            AttributeSet as = LayoutPanel.thePanel.getAttributes(table);

            // CLASS counts as defined whenever the table has a ROW_CLASS, so addCell applies the
            // cell's attributes and the row class shows.
            return as.isDefined(XAttribute.ROW_CLASS);
        }

    }


    /**
     * a panel UI that paints the table's wallpaper
     */
    static class TablePanelUI extends BasicPanelUI {
        private final TablePanel table;


        TablePanelUI(TablePanel t) {
            table = t;
        }


        public void update(java.awt.Graphics g, JComponent a) {
            // get the wallpaper
            ImageIcon b = table.wallpaper;

            int w = table.getSize().width;
            int h = table.getSize().height;

            if (b != null) {
                int bw = b.getIconWidth();
                int bh = b.getIconHeight();
                // Tiles are counted to cover the table plus one extra. Example: width 100 with a
                // 30-pixel tile gives (100 + 30) / 30 = 4 tiles.
                int innerHeight = (h + bh) / bh;
                int innerWidth = (w + bw) / bw;

                // tile the wallpaper over the table
                Image img = b.getImage();
                for (int row = 0; row < innerHeight; ++row) {
                    for (int col = 0; col < innerWidth; ++col) {
                        g.drawImage(img, col * bw, row * bh, table);
                    }
                }
            }

            // The wallpaper is drawn before paint(), so it sits behind the panel's own painting.
            paint(g, a);
        }
    }

}
