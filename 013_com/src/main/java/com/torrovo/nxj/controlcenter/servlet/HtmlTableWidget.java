/*
 * Builds an HTML table whose children are rows: each row is a CompoundWidget rendered as <tr>, and
 * its cells are emitted through one shared CellWidgetEmitter. The CSS class of a row is fixed when
 * it is added, from the header count, the alternate-row settings and the row's position. Each
 * cell's emitter is built at emit time by layering, in order, the default emitter, the row
 * emitter, the column emitter, the per-cell emitter and button-row borders. When a form is
 * attached, emitHtml and toStringWorker delegate to the form, which contains the table. A
 * recursion counter makes the nested call render the table itself.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HtmlTableWidget extends CompoundWidget {
    private HtmlFormWidget htmlFormWidget;
    private CellEmitter defaultCellEmitter;
    private CellEmitter[] columnCellEmitters;
    private ArrayList rowCellEmitters;
    private HashMap cellEmitterMap;
    private int alternateRowInterval = 0;
    private String headerRowClassName = null;
    private String rowClassName = null;
    private String alternateRowClassName = null;
    private int headerRowCount = 0;
    private CellWidgetEmitter cellWidgetEmitter = new CellWidgetEmitter();
    /**
     * Nonzero while the table is being emitted or dumped through its form, so the inner call
     * renders the table instead of looping back to the form.
     */
    private int emitHtmlRecursionCount = 0;
    private boolean emitScrollDiv;

    /**
     * Uses the shared generic cell emitter as the base for every cell.
     */
    HtmlTableWidget() {
        this(genericCellEmitter);
    }

    HtmlTableWidget(CellEmitter defaultCellEmitter) {
        super();
        super.setTag("table");
        setNewlineMask(3);
        this.defaultCellEmitter = defaultCellEmitter;
    }

    public void emitHtml(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        PrintWriter pw = resp.getWriter();
        // With no form, or when already inside the form's emission, the table is written directly,
        // optionally wrapped in a full-width scroll div.
        if (htmlFormWidget == null || emitHtmlRecursionCount > 0) {
           if(emitScrollDiv) {
              pw.println("<div id='ScrollDiv' style='width: 100%'>");
           }
           super.emitHtml(req, resp);
           if(emitScrollDiv) {
              pw.println("</div>");
           }
        } else {
           emitHtmlRecursionCount++;
           htmlFormWidget.emitHtml(req, resp);
           emitHtmlRecursionCount--;
        }
    }

    public HtmlFormWidget getHtmlFormWidget() {
   	return htmlFormWidget;
    }

    /**
     * Each call appends the table to the given form's children, so the form's emitBody is what
     * renders the table.
     */
    public HtmlTableWidget setHtmlFormWidget(HtmlFormWidget htmlFormWidget) {
        this.htmlFormWidget = htmlFormWidget;
        this.htmlFormWidget.add(this);
        return this;
    }

    public HtmlTableWidget setScrollDiv(boolean b) {
       emitScrollDiv = b;
       return this;
    }


    public final HtmlTableWidget addRow(CompoundWidget row) {
        return addRow(row, null);
    }

    public final HtmlTableWidget addRow(Widget[] widgets) {
        return addRow(widgets, null);
    }

    public final HtmlTableWidget addRow(Widget[] widgets, CellEmitter rowCellEmitter) {
        return addRow(new CompoundWidget(widgets), rowCellEmitter);
    }

    /**
     * Row classes are chosen now and never recomputed, so changing class settings affects only
     * rows added later. For example, with one header row and an interval of 2, rows 1 and 2 get
     * the alternate class, rows 3 and 4 the normal class, and so on.
     */
    public final HtmlTableWidget addRow(CompoundWidget row, CellEmitter rowCellEmitter) {
        int rowIdx = size();
        if (rowCellEmitter != null) setRowCellEmitter(rowIdx, rowCellEmitter);
        String className = null;
        // A negative value means the row is within the header rows.
        int evenOdd = rowIdx - headerRowCount;
        if (evenOdd < 0) {
            className = headerRowClassName;
        } else if (alternateRowClassName != null && alternateRowInterval != 0) {
            evenOdd = evenOdd / alternateRowInterval;
            className = ((evenOdd % 2) == 0) ? alternateRowClassName : rowClassName;
        } else {
            className = rowClassName;
        }

        row.setTag("tr");
        if (className != null) row.addClass(className);
        row.setNewlineMask(3);
        row.setWidgetEmitter(cellWidgetEmitter);
        add(row);
        return this;
    }

    public HtmlTableWidget addButton(Widget addOn)
    {
        if (htmlFormWidget == null) throw new IllegalStateException();
        htmlFormWidget.addButton(addOn);
        return this;
    }

    /**
     * Only one button row is allowed. Its column count and index drive the border framing in
     * CellWidgetEmitter, and alternating is switched off for it and for any later rows.
     */
    public HtmlTableWidget addButtonRow(Widget[] buttonWidgets, String cellClass)
    {
        addStyle("border-style", "none");
        if (cellWidgetEmitter.buttonRowColumnCount != 0) {
            throw new IllegalStateException("Multiple button rows not supported");
        }
        cellWidgetEmitter.buttonRowColumnCount = buttonWidgets.length;
        cellWidgetEmitter.buttonRowIdx = size();
        cellWidgetEmitter.outerCellClass = cellClass;
        setAlternateRowInterval(0);
        addRow(buttonWidgets);
        return this;
    }

    public final HtmlTableWidget addHiddenWidget(String inputName, String inputValue) {
        if (htmlFormWidget == null) throw new IllegalStateException();
        htmlFormWidget.addHiddenWidget(inputName, inputValue);
        return this;
    }

    public final HtmlTableWidget addStateWidget(StateWidget widget) {
        if (htmlFormWidget == null) throw new IllegalStateException();
        htmlFormWidget.addStateWidget(widget);
        return this;
    }

    public final HtmlTableWidget setDefaultCellEmitter(CellEmitter cellEmitter) {
        defaultCellEmitter = cellEmitter;
        return this;
    }

    /**
     * The key is the row and column index; this emitter is merged last, after the row and column
     * emitters.
     */
    public final HtmlTableWidget setCellEmitter(int row, int col, CellEmitter cellEmitter) {
        if (cellEmitterMap == null) {
            cellEmitterMap = new HashMap();
        }
        cellEmitterMap.put(new CellKey(row, col), cellEmitter);
        return this;
    }

    public final HtmlTableWidget setColumnCellEmitters(CellEmitter[] ces) {
        columnCellEmitters = ces;
        return this;
    }

    /**
     * The list is padded with nulls up to rowId. For example, on an empty list rowId 3 adds three
     * nulls and then the emitter at index 3. The initial capacity is max(10, rowId*2).
     */
    public final HtmlTableWidget setRowCellEmitter(int rowId, CellEmitter cellEmitter) {
        ArrayList list = rowCellEmitters;
        if (list == null) {
            rowCellEmitters = list = new ArrayList(Math.max(10, rowId * 2));
        }
        int len = list.size();
        if (rowId < len) {
            list.set(rowId, cellEmitter);
        } else {
            for (; len < rowId; len++)
                list.add(null);
            list.add(cellEmitter);
        }
        return this;
    }

    /**
     * addRow reads the header count when it picks the class, so it must be set before any row is
     * added.
     */
    public final HtmlTableWidget setHeaderRowCount(int headerRow) {
        if (size() > 0) {
            throw new IllegalStateException("Can't call this method after adding rows");
        }
        headerRowCount = headerRow; return this;
    }

    public final HtmlTableWidget setHeaderRowClassName(String className) {
        if (size() > 0) {
            throw new IllegalStateException("Can't call this method after adding rows");
        }
        headerRowClassName = className; return this;
    }

    public final HtmlTableWidget setRowClassName(String className) {
        rowClassName = className; return this;
    }

    public final HtmlTableWidget setAlternateRowClassName(String className) {
        alternateRowClassName = className; return this;
    }

    public final HtmlTableWidget setAlternateRowInterval(int interval) {
        alternateRowInterval = interval; return this;
    }

    public void emitWidget(HttpServletRequest req, HttpServletResponse resp,
            Widget widget, int rowIdx, int rowCount)
            throws IOException {
        // each child widget of the table is a row
        cellWidgetEmitter.row = rowIdx;
        widget.emitHtml(req, resp);
    }

    public void toStringWorker(StringBuffer buffer, int level) {
        // Dumps the enclosing form instead when one is attached, guarding against recursion as
        // emitHtml does.
        if (htmlFormWidget != null && emitHtmlRecursionCount == 0) {
            emitHtmlRecursionCount++;
            htmlFormWidget.toStringWorker(buffer, level);
            emitHtmlRecursionCount--;
        } else {
            super.toStringWorker(buffer, level);
        }
    }

    private static final CellEmitter genericCellEmitter = new CellEmitter();

    private static final class CellKey {
        private int row;
        private int column;

        public CellKey() {}

        public CellKey(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public boolean equals(Object obj) {
            if (this == obj) return true;
            else if (obj == null || !(obj instanceof CellKey)) return false;
            CellKey otherObj = (CellKey)obj;
            return (row == otherObj.row && column == otherObj.column);
        }

        public int hashCode() {
            // Shifting row by 16 bits keeps keys distinct while the column stays below 65536.
            return (row << 16) + column;
        }
    }

    /**
     * One key shared by all tables and reused for lookups under a lock on itself, so no key is
     * allocated per cell.
     */
    private static final CellKey staticCellKey = new CellKey();

    /**
     * One instance per table, holding a single reusable CellEmitter that is re-initialised for
     * every cell. It depends on row being set by the table before each row's cells are emitted.
     */
    private final class CellWidgetEmitter implements WidgetEmitter {
        private CellEmitter cellEmitter = new CellEmitter();
        private int row;

        private int buttonRowColumnCount = 0;
        private int buttonRowIdx = 0;
        private String outerCellClass = null;
        private int logicalColumnCount = 0;

        CellWidgetEmitter() {}

        public void emitWidget(HttpServletRequest req, HttpServletResponse resp,
                Widget widget, int colIndex, int colCount)
                throws IOException {
            CellEmitter nextCellEmitter = cellEmitter;
            int idx = row;
            boolean skipColumn = false;

            // Resets the reused emitter from the default, so nothing carries over from the
            // previous cell.
            nextCellEmitter.init(defaultCellEmitter);
            ArrayList list = rowCellEmitters;
            if (list != null && idx < list.size()) {
                Object obj = list.get(idx);
                if (obj != null) {
                    CellEmitter rowCellEmitter = (CellEmitter) obj;

                    // The row emitter's tag replaces the default tag, for example so that a header
                    // row can use a different cell tag.
                    nextCellEmitter.setTag(rowCellEmitter.getTag());
                    nextCellEmitter.merge(rowCellEmitter);
                    // A row emitter can ask that column emitters be skipped for its cells.
                    skipColumn = rowCellEmitter.ignoreColumnCellEmitter();
                }
            }
            if (!skipColumn) {
                CellEmitter[] ces = HtmlTableWidget.this.columnCellEmitters;
                if (ces != null && colIndex < ces.length && ces[colIndex] != null) {
                    nextCellEmitter.merge(ces[colIndex]);
                }
            }

            if (HtmlTableWidget.this.cellEmitterMap != null) {
                Object obj;
                CellKey key = staticCellKey;
                synchronized (key) {
                    key.row = idx;
                    key.column = colIndex;
                    obj = HtmlTableWidget.this.cellEmitterMap.get(key);
                }
                if (obj != null) {
                    nextCellEmitter.merge((CellEmitter) obj);
                }
            }
            boolean isOuterCell = false;
            // Frames the table when a button row exists: top borders on row 0, a top border and
            // padding on the button row, a left border on column 0, and a right border where the
            // cumulative colspan reaches the button count. For example, with three buttons, cells
            // with colspans 1 and 2 reach 3 at the second cell.
            if (buttonRowColumnCount > 0) {
                if (idx == 0) {
                    isOuterCell = true;
                    nextCellEmitter.addStyle("border-top-style", "solid");
                }
                if (idx == buttonRowIdx) {
                    isOuterCell = true;
                    nextCellEmitter.addStyle("border-top-style", "solid");
                    nextCellEmitter.addStyle("padding-top", "4pt");
                } else {
                    if (colIndex == 0) {
                        isOuterCell = true;
                        logicalColumnCount = 0;
                        nextCellEmitter.addStyle("border-left-style", "solid");
                    }
                    logicalColumnCount += nextCellEmitter.getColspan();
                    if (logicalColumnCount == buttonRowColumnCount) {
                        isOuterCell = true;
                        nextCellEmitter.addStyle("border-right-style", "solid");
                    }
                }
                // Framed cells also receive the class passed to addButtonRow.
                if (isOuterCell)
                    nextCellEmitter.addClass(outerCellClass);
            }
            nextCellEmitter.emitCell(req, resp, widget);
        }
    }


}
