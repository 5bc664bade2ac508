/*
 * Builds a tree of grid rows from request field values, emits the JavaScript that creates the
 * client-side grid, and then answers that grid's AJAX calls with JSON. getJSInitializationCall
 * turns the area's list_columns attribute into Column objects, reads one value array per column
 * and links rows into a tree under rootNode: responses go under their parent by parentId,
 * categorized top-level rows go under synthetic CategoryRows, and the rest go directly under the
 * root. handleRequest then picks an ActionHandler by the "action" parameter, and each handler
 * reads, reorders or prunes that same tree. Row.insert keeps children ordered through
 * Row.compareTo, which in turn uses ColumnComparator to parse numbers and date strings. The
 * handlers depend on the columns, the tree and the mode flag left in the instance by the last
 * initialization call, so that call has to come first.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.awebServlet.Runtime;
import com.torrovo.util.JSONArray;
import com.torrovo.util.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Grid widget holding per-instance state: a column list and a row tree built during rendering,
 * then served piecewise to the client through handleRequest.
 */
public class RepeatingViewGridWidget extends RepeatingGridWidget implements AjaxWidget {
    /**
     * Column objects in list_columns order, after skipping missing and hidden fields. Index i here
     * matches index i in every Row's rowValues and in the totals array, and Row.compareTo and
     * updateTotals rely on that alignment.
     */
    private List columns;
    /**
     * Root of the row tree. It is replaced on each getJSInitializationCall, and every handler
     * works on whichever tree was built last.
     */
    private Row rootNode = null;
    /**
     * Maps a bare field name to its widget. It is filled lazily on the first initialization call
     * and kept for later calls.
     */
    private Map gridFieldMap;
    /**
     * Read again on each initialization call and used by ColumnComparator's 'y' parsing to place
     * two-digit years in a century.
     */
    private int centuryCutOff = 0;
    /**
     * Id of the nearest DataViewWidget ancestor, looked up lazily by getDataViewName; it stays
     * null when there is no such ancestor.
     */
    private String dataViewName = null;
    /**
     * When true, Row.buildJSON sends an empty children array for any non-root row that has
     * children, unless the current request is an expand_node request.
     */
    private boolean openCollapsed = false;
    /**
     * Next id for a new CategoryRow. It is set to the data row count before rows are built, so
     * category ids continue after the data row indexes 0..n-1 and never equal one.
     */
    private int catRows = 0;

    private static final Logger log = Logger.getLogger(RepeatingViewGridWidget.class);

    /**
     * Values of mode. MODE_EXPAND_NODE makes Row.buildJSON emit the full subtree even when
     * openCollapsed is set.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_EXPAND_NODE = 1;

    /**
     * Values of the "action" request parameter used as keys into actionHandlers; refresh is used
     * when the parameter is absent.
     */
    private static final String ACTION_REFRESH = "refresh";
    private static final String ACTION_EXPAND = "expand_node";
    private static final String ACTION_GET_FORM = "get_form_name";
    private static final String ACTION_DELETE = "delete_node";
    private static final String ACTION_SEARCH = "search";

    /**
     * Set by ExpandNodeHandler for the length of one request and reset by handleRequest
     * afterwards. Because it lives on the widget, it affects every Row.buildJSON call made during
     * that request.
     */
    private int mode = MODE_NONE;

    /**
     * Shared by all instances. The handlers keep no state of their own; each receives the owning
     * widget as an argument.
     */
    private static final Map actionHandlers = new HashMap();

    static
    {
        // Handlers are registered once per class load; a put with a key that is already present
        // replaces the earlier handler.
        actionHandlers.put(ACTION_SEARCH, new SearchHandler());
        actionHandlers.put(ACTION_EXPAND, new ExpandNodeHandler());
        actionHandlers.put(ACTION_GET_FORM, new GetFormNameHandler());
        actionHandlers.put(ACTION_DELETE, new DeleteNodeHandler());
        actionHandlers.put(ACTION_SEARCH, new SearchHandler());
        actionHandlers.put(ACTION_REFRESH, new RefreshHandler());
    }

    /**
     * The column list starts empty and is refilled on each render. If parentWidget is already set,
     * the constructor marks the nearest DivPanelWidget ancestor with suppressOverflow.
     */
    public RepeatingViewGridWidget()
    {
        columns = new ArrayList();
        Widget parent = this.parentWidget;
        if (parent != null)
        {
            // Climbs the parent chain until it reaches a DivPanelWidget, so suppressOverflow is
            // set on that panel rather than on a nearer wrapper.
            while (!(parent instanceof DivPanelWidget))
            {
                parent = parent.parentWidget;
            }
            parent.suppressOverflow = true;
        }
    }

    /**
     * Entry point for the client's AJAX calls. It looks up the handler for the action, delegates
     * the whole response to it, and then clears the expand mode.
     */
    public void handleRequest(HttpServletRequest req, HttpServletResponse res, AccellManager manager) throws
            ServletException, IOException
    {
        // An absent action is treated as refresh, so a bare request returns the full tree.
        String action = req.getParameter("action");
        if (action == null)
        {
            action = ACTION_REFRESH;
        }

        // Any action name not in actionHandlers gets a 400 response and is logged; no handler
        // runs.
        ActionHandler handler = (ActionHandler) actionHandlers.get(action);
        if (handler == null)
        {
            sendError(res, "Invalid action: " + action);
            return;
        }

        handler.handleAction(this, req, res);
        // Resetting here limits MODE_EXPAND_NODE to the request that set it. Without the reset, a
        // later refresh would ignore openCollapsed.
        mode = MODE_NONE;
    }

    /**
     * Sends a 400 with the message and logs it at error level. Callers return right after it
     * because the error response has already been sent.
     */
    private static void sendError(HttpServletResponse response, String message) throws IOException
    {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, message);
        log.error(message);
    }

    /**
     * Runs when the grid is rendered. It rebuilds the columns and the row tree from the current
     * request, computes column totals, and returns a script that creates the client-side
     * NXJViewGrid once per grid id. The same script is also stored in the "jsinit" attribute.
     */
    protected String getJSInitializationCall(ServletRequest req)
    {
        AccellManager manager = AccellManager.findManager(req);
        if (manager != null)
        {
            // Registers this widget under its id so that later AJAX requests for this grid reach
            // handleRequest.
            manager.registerAjaxControlHandler(getId(), this);
        }

        // Clearing is needed because this method runs on every render; otherwise columns from
        // earlier renders would pile up and misalign with the value arrays.
        columns.clear();
        if (gridFieldMap == null)
        {
            gridFieldMap = getGridFieldMap();
        }

        if (dataViewName == null)
        {
            dataViewName = getDataViewName();
        }

        // Refreshed on every call, unlike gridFieldMap and dataViewName, so a change in the cutoff
        // takes effect on the next render.
        centuryCutOff = getCenturyCutOff();

        StringBuffer jsStr = new StringBuffer(1024);

        HttpServletRequest httpReq = (HttpServletRequest) req;
        // The direct parent is expected to be a RepeatingAreaWidget; with any other parent the
        // cast throws ClassCastException.
        RepeatingAreaWidget area = (RepeatingAreaWidget) parentWidget;
        String imgRoot = getViewImageBaseUrl(httpReq);
        String gridHandle = getAttributeAsString("id");
        String fullGridHandle = area.getAttributeAsString("id");
        // Only the exact string "true" turns collapsed mode on; null or any other value leaves it
        // off.
        openCollapsed = "true".equals(area.getAttributeAsString("open_collapsed"));


        // Semicolon-separated column entries. StringTokenizer skips empty entries, so "A;;B"
        // yields two columns.
        String columnList = area.getAttributeAsString("list_columns");
        StringTokenizer toks = new StringTokenizer(columnList, ";");
        ColumnFactory factory = new ColumnFactory();
        boolean hasTotals = false;
        int hasCategories = 0;

        // Skip fields that don't exist or are hidden
        // and create columns for the rest.
        int count = 0;
        while (toks.hasMoreTokens())
        {
            // Each entry is reduced to a bare field name. For example, "area:Price.1" loses ".1"
            // in the next step and then "area:" in the step after, leaving "Price".
            String colStr = toks.nextToken().trim();

            // Drops everything from the last '.' onward, so a suffix such as ".1" does not take
            // part in the lookup.
            int idx = colStr.lastIndexOf(".");
            if (idx != -1)
            {
                colStr = colStr.substring(0, idx);
            }

            // Drops everything up to and including the last ':', removing any namespace prefix.
            idx = colStr.lastIndexOf(":");
            if (idx != -1)
            {
                colStr = colStr.substring(idx + 1);
            }

            // Entries whose field has no widget in gridFieldMap get no column, so their values are
            // never read.
            Widget gridWidget = (Widget) gridFieldMap.get(colStr);
            if (gridWidget == null)
            {
                continue;
            }
            // Columns marked hide_column="true" are skipped entirely. They add no column, no
            // values and no totals, so later indexes shift down.
            if ("true".equals(gridWidget.getAttributeAsString("hide_column")))
            {
                continue;
            }

            // The factory decides the Column subclass and flags. Category and totals flags are
            // counted here because tree building below depends on them.
            Column col = factory.createColumn(gridWidget);
            if (col.isCategory())
            {
                hasCategories++;
            }
            if (col.showTotals())
            {
                hasTotals = true;
            }
            columns.add(col);
        }

        // colVals[c][r] is the value of column c in row r; rows are the second index.
        String[][] colVals = new String[columns.size()][];
        for (int i = 0; i < columns.size(); ++i)
        {
            // Reads every value the request holds for this column's field name, giving one entry
            // per row.
            colVals[i] = Runtime.getAllValues(((Column) columns.get(i)).getFieldName(), httpReq, true);
        }

        // Build up the JS array of columns
        StringBuffer arrayStr = new StringBuffer(1024);
        // Joins each column's JS constructor call with ", " to form the arguments of a JS Array.
        Iterator iter = columns.iterator();
        while (iter.hasNext())
        {
            ((Column) iter.next()).appendJSInitCall(arrayStr);
            if (iter.hasNext())
            {
                arrayStr.append(", ");
            }
        }

        // Default names of the per-row bookkeeping fields. When the area id has a namespace they
        // get the same prefix, e.g. id "form:grid" gives "form:notesId", "form:parentId" and so
        // on.
        String fqNotesId = "notesId";
        String fqFormName = "formName";
        String fqParentId = "parentId";
        String fqCreatedTime = "createdTime";
        // colonIndex is reused later to compute strippedHandle.
        int colonIndex = fullGridHandle.lastIndexOf(":");
        if (colonIndex != -1)
        {
            String prefix = fullGridHandle.substring(0, colonIndex + 1);
            fqNotesId = prefix + fqNotesId;
            fqParentId = prefix + fqParentId;
            fqCreatedTime = prefix + fqCreatedTime;
            fqFormName = prefix + fqFormName;
        }

        // Now for each row just put together the list of values needed
        // for each column.
        String[] notesIds = Runtime.getAllValues(fqNotesId, httpReq, true);
        // These arrays are read with the same row index i as colVals, so each must have at least
        // as many entries as the first column has values.
        String[] formNames = Runtime.getAllValues(fqFormName, httpReq, true);
        String[] parentIds = Runtime.getAllValues(fqParentId, httpReq, true);
        String[] createdTime = Runtime.getAllValues(fqCreatedTime, httpReq, true);

        // lists maps a parentId to the responses waiting for that parent. nodes maps every row id
        // to its Row, so both responses and top-level rows can be found as parents in the second
        // pass.
        HashMap lists = new HashMap();
        Map nodes = new HashMap();
        // A fresh root replaces any earlier tree. Its categoryMap holds the first level of
        // category rows.
        rootNode = new Row();
        rootNode.categoryMap = new HashMap();
        // Stays true only if no row is top-level. In that case orphaned responses are promoted to
        // the root further down, so the grid is not empty.
        boolean hasFauxRoot = true;

        // Totals
        int[] totals = new int[columns.size()];
        // The first column's value count defines the row count. It also becomes the first
        // CategoryRow id, which keeps category ids clear of data row indexes.
        catRows = colVals[0].length;

        // First pass: build a Row for each request row and place top-level rows right away.
        // Responses are only queued, because their parent may appear later in the arrays.
        for (int i = 0; i < colVals[0].length; ++i)
        {
            String[] vals = new String[colVals.length];

            for (int col = 0; col < columns.size(); ++col)
            {
                // Non-category values with ';' become "<br>"-joined text for display. Category
                // values keep their ';' because addCategorizedRow splits them.
                vals[col] = prepareValue(colVals[col][i], (Column) columns.get(col));
            }

            String id = notesIds[i];
            String parentId = parentIds[i];
            String formName = formNames[i];
            String formCreatedTime = createdTime[i];

            // mgrRowId is the row's position i in the request arrays; the client later sends it
            // back to find, expand or delete the row.
            Row node = new Row(id, i, parentId, formName, getCreatedTime(formCreatedTime), vals);
            // isNull decides whether the row has a parent. Rows with a parent are treated as
            // responses and held until the second pass.
            if (!isNull(parentId, httpReq))
            {
                // Response rows are left out of totals and get "isResponse" in their JSON.
                node.setResponse(true);

                // Hook the node to its parent if we can. Note that there is no
                // guarantee that the parent node exists yet. Notes can reply to
                // docs that haven't been written yet.
                nodes.put(id, node);
                // Groups responses by parentId so the second pass can attach each group under one
                // parent lookup.
                List list = (List) lists.get(parentId);
                if (list == null)
                {
                    list = new ArrayList();
                    lists.put(parentId, list);
                }
                list.add(node);
            }
            else if (hasCategories > 0)
            {
                // Categorized top-level rows are added to nodes, so responses to them are
                // reattached to them.
                nodes.put(id, node);
                // Registered in nodes first so responses can still attach to it, then placed under
                // one CategoryRow path per category value, nested hasCategories levels deep.
                addCategorizedRow(node, rootNode, 0, hasCategories);

                hasFauxRoot = false;
            }
            else
            {
                nodes.put(id, node);
                // Sorted insert into the root's children using Row.compareTo.
                rootNode.insert(node);

                hasFauxRoot = false;
            }

            // Handle column totals calculation
            if (hasTotals)
            {
                // Adds this row's numeric values to the running column totals; updateTotals skips
                // response rows.
                node.updateTotals(totals);
            }
        }

        // iterate through remaining note nodes. There will be some orphans.
        Set set = lists.entrySet();
        // Second pass: attach each group of queued responses to its parent. A parent found in
        // nodes may itself be a response, so reply chains nest to any depth.
        Iterator iter2 = set.iterator();
        while (iter2.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter2.next();
            String pId = (String) entry.getKey();
            List list = (List) entry.getValue();

            // A null result means the parent id matched no row in this request.
            Row cn = (Row) nodes.get(pId);
            for (int i = 0; i < list.size(); ++i)
            {
                Row child = (Row) list.get(i);
                // With a parent, each child is inserted in sort order. Without one, the child is
                // promoted to the root only when there is no real top-level row; otherwise it is
                // left out of the tree.
                if (cn != null)
                {
                    cn.insert(child);
                }
                else if (hasFauxRoot)
                {
                    // Promoted orphans lose the response mark, so they are counted like top-level
                    // rows in the JSON and sorting.
                    child.setResponse(false);

                    rootNode.insert(child);
                }
            }
        }

        // URL the client grid uses for its AJAX calls, built from the web application's context
        // path.
        String ajaxRoot = httpReq.getContextPath() + "/nxjAjax";
        // The area id without its last ":" segment, or empty when it has no namespace; the client
        // receives it as its second constructor argument.
        String strippedHandle = "";
        if (colonIndex > -1)
        {
            strippedHandle = fullGridHandle.substring(0, colonIndex);
        }

        // Subtotals are never shown with categories. Otherwise they are shown only when every row
        // ended up at top level: 5 rows with 5 root children gives true, while a single nested
        // response gives 4 against 5 and so false.
        boolean showSubTotals = (hasCategories > 0) ? false : (notesIds.length == rootNode.children.size());

        // The literal JS null is passed when no column has totals.
        String totalString = "null";
        if (hasTotals)
        {
            // Builds a JS array literal from the totals; for totals {10, 0, 3} the result is "new
            // Array(10,0,3)".
            StringBuffer b = new StringBuffer();
            b.append("new Array(");
            for (int i = 0; i < totals.length; ++i)
            {
                if (i > 0)
                {
                    b.append(",");
                }
                b.append(String.valueOf(totals[i]));
            }
            b.append(")");
            totalString = b.toString();
        }

        // The guard on window.namesToComponents creates the NXJViewGrid only once per grid id on
        // the page. Its arguments are the grid id, stripped handle, row count, showSubTotals,
        // column array, AJAX root and totals.
        jsStr.append(";\n")
                .append("VIEW_GRID_IMAGE_BASE = '").append(imgRoot).append("';\n")
                .append("if (!window.namesToComponents[\"").append(gridHandle).append("\"])\n    {\n")
                .append("    window.namesToComponents[\"").append(gridHandle).append("\"] = new ")
                .append("NXJViewGrid").append("(\"").append(gridHandle).append("\",\n'")
                .append(strippedHandle).append("',\n")
                .append(notesIds.length).append(",\n")
                .append(showSubTotals).append(",\n")
                .append("new Array(").append(arrayStr).append("),\n'")
                .append(ajaxRoot).append("'\n,")
                .append(totalString)
                .append(");\n");
        jsStr.append("}\n");

        // The script is stored as the "jsinit" attribute and also returned to the caller.
        addAttribute("jsinit", jsStr.toString());
        return jsStr.toString();
    }

    /**
     * Places a data row under its category path. It finds the first category column at or after
     * fromCol, splits that column's value at ';', and gets or creates a CategoryRow for each part
     * under parent. For each part it then recurses with one less depth, or inserts the row once
     * depth reaches zero. With two category columns whose values are "East" and "Q1;Q2", the same
     * row ends up under root→East→Q1 and root→East→Q2.
     */
    private void addCategorizedRow(Row row, Row parent, int fromCol, int depth)
    {
        for (int i = fromCol; i < columns.size(); i++)
        {
            Column column = (Column) columns.get(i);

            if (column.isCategory())
            {
                String catValue = row.rowValues[i];
                StringTokenizer toks = new StringTokenizer(catValue, ";");
                // Decremented once per category column used, before the loop, so every value of
                // this column recurses with the same remaining depth.
                depth--;
                // Moves past this category column so the recursive call looks only at later
                // columns; the CategoryRow therefore records i - 1 as its own column.
                i++;

                while (toks.hasMoreTokens())
                {
                    String category = (String) toks.nextToken();
                    // Reuses the category row already created for this value under this parent, so
                    // rows with the same value share one branch.
                    Row child = (Row) parent.categoryMap.get(category);

                    // Create our new category
                    if (child == null)
                    {
                        // Category rows take ids from the running catRows counter, which starts
                        // after the data row indexes, so they do not collide with data rows.
                        child = (Row) new CategoryRow(category, columns, catRows++, i - 1);

                        // Stored in the map so later rows reuse it, and inserted in sort order
                        // among the parent's children.
                        parent.categoryMap.put(category, child);
                        parent.insert(child);
                    }

                    // More category columns remain, so the row goes one level deeper under this
                    // category.
                    if (depth > 0)
                    {
                        addCategorizedRow(row, child, i, depth);
                    }
                    else
                    {
                        // Last category level: the data row itself is inserted here in sort order.
                        child.insert(row);
                    }
                }
                // Only the first category column is handled at this level; later category columns
                // are handled by the recursion.
                return;
            }
        }

        // Reached only when no category column remains from fromCol; the row is then not attached
        // anywhere.
        return;
    }

    /**
     * Category values are returned untouched. Other values have ';' replaced by "<br>", e.g.
     * "a;b;;c" gives "a<br>b<br>c" because StringTokenizer skips the empty part.
     */
    private String prepareValue(String value, Column column)
    {
        if (column.isCategory())
        {
            return value;
        }

        // Values without ';' are returned as they are, with no copy.
        int idx = value.indexOf(";");
        if (idx != -1)
        {
            // Emits a "<br>" only between tokens, so there is none at the end.
            StringTokenizer toks = new StringTokenizer(value, ";");
            StringBuffer buf = new StringBuffer();
            while (toks.hasMoreTokens())
            {
                buf.append(toks.nextToken());
                if (toks.hasMoreTokens())
                {
                    buf.append("<br>");
                }
            }
            return buf.toString();
        }
        else
        {
            return value;
        }
    }


    /**
     * Walks up the parent chain to the nearest DataViewWidget and returns its id, or null when
     * there is none.
     */
    private String getDataViewName()
    {
        Widget widget = parentWidget;
        while (widget != null && !(widget instanceof DataViewWidget))
        {
            widget = widget.parentWidget;
        }

        if (widget != null)
        {
            return widget.getId();
        }

        return null;
    }

    /**
     * Lets the static handler classes read the owner's tree.
     */
    private Row getRootNode()
    {
        return rootNode;
    }

    /**
     * Lets the static handler classes read the owner's columns, e.g. to check a sort column index.
     */
    private List getColumns()
    {
        return columns;
    }

    /**
     * Base class for handlers that answer with a text body; each subclass implements handleAction
     * and writes its JSON through sendResponse.
     */
    private abstract static class BaseActionHandler implements ActionHandler
    {
        public abstract void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException;

        /**
         * Sets text/plain and writes the string; the body is JSON text produced by
         * JSONObject.toString.
         */
        protected void sendResponse(HttpServletResponse res, String str) throws IOException
        {
            res.setContentType("text/plain");
            res.getWriter().write(str);
        }
    }

    /**
     * An inner class so it can see the widget's columns list, which hasTwistieColumn needs while
     * columns are still being added.
     */
    private class ColumnFactory
    {
        /**
         * Turns the grid field widget's attributes into a flag bitmask, then picks the Column
         * subclass from those flags. The order of precedence is image, then twistie, then
         * response, then plain.
         */
        private Column createColumn(Widget gridWidget)
        {
            String sort = gridWidget.getAttributeAsString("sort_order");
            String aType = gridWidget.getAttributeAsString("accell_type");
            String justify = gridWidget.getAttributeAsString("display_justify");

            // Each boolean attribute sets one bit. Most need the exact value "true"; totals is
            // matched case-insensitively against "total".
            int flags = 0;
            if ("true".equals(gridWidget.getAttributeAsString("category")))
            {
                flags |= Column.COL_CATEGORY;
            }
            if ("total".equalsIgnoreCase(gridWidget.getAttributeAsString("totals")))
            {
                flags |= Column.COL_TOTALS;
            }
            // Sortable unless the attribute is exactly "false", so a missing attribute leaves the
            // column sortable.
            if (!"false".equals(gridWidget.getAttributeAsString("sortable")))
            {
                flags |= Column.COL_SORTABLE;
            }
            if ("true".equals(gridWidget.getAttributeAsString("show_expand_collapse_icon")))
            {
                flags |= Column.COL_TWISTIE;
            }
            if ("true".equals(gridWidget.getAttributeAsString("show_as_icon")))
            {
                flags |= Column.COL_IMAGE;
            }
            if ("true".equals(gridWidget.getAttributeAsString("responses_only")))
            {
                flags |= Column.COL_RESPONSE;
            }

            // Sorted columns are flagged COL_SORTED, ascending ones
            // additionally COL_ASCENDING.
            if ("Ascending".equalsIgnoreCase(sort))
            {
                // Descending is expressed only by COL_SORTED without COL_ASCENDING. Row.compareTo
                // negates the column's result when COL_ASCENDING is missing.
                flags |= Column.COL_ASCENDING | Column.COL_SORTED;
            }
            else if ("Descending".equalsIgnoreCase(sort))
            {
                flags |= Column.COL_SORTED;
            }

            // Justification defaults to COL_LEFT, so exactly one of the three justify bits is
            // always set.
            if ("Center".equalsIgnoreCase(justify))
            {
                flags |= Column.COL_CENTER;
            }
            else if ("Right".equalsIgnoreCase(justify))
            {
                flags |= Column.COL_RIGHT;
            }
            else
            {
                flags |= Column.COL_LEFT;
            }

            // A column that is a category and also has the twistie flag becomes a TwistieColumn
            // even when one already exists. A non-category twistie column becomes one only if none
            // exists yet; later ones fall through to ResponseColumn or plain Column.
            Column column = null;
            // The image flag wins over every other kind.
            if ((flags & Column.COL_IMAGE) != 0)
            {
                column = new ImageColumn(gridWidget, flags);
            }
            else if ((flags & Column.COL_TWISTIE) != 0 && (((flags & Column.COL_CATEGORY) != 0) || !hasTwistieColumn(columns)))
            {
                // For example, two non-category columns both with show_expand_collapse_icon: the
                // first becomes a TwistieColumn and the second does not.
                column = new TwistieColumn(gridWidget, flags);
            }
            else if ((flags & Column.COL_RESPONSE) != 0)
            {
                column = new ResponseColumn(gridWidget, flags);
            }
            else
            {
                column = new Column(gridWidget, flags);
            }

            return column;
        }

        /**
         * Scans the given list for any TwistieColumn, so only the columns created earlier in the
         * current pass count.
         */
        private boolean hasTwistieColumn(List columns)
        {
            Iterator iter = columns.iterator();
            while (iter.hasNext())
            {
                Column column = (Column) iter.next();
                if (column instanceof TwistieColumn)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Describes one grid column: its display style, its value type and a flag bitmask that is sent
     * to the client as a plain integer. A category, sortable, ascending, left-justified column has
     * flags 0x1 + 0x4 + 0x2 + 0x20 + 0x80 = 167.
     */
    private class Column
    {
        /**
         * Sort modes used by ColumnComparator and RefreshHandler. ColumnComparator returns its raw
         * result only for ASCENDING and negates it for any other mode.
         */
        private static final int HIERARCHICAL = 0;
        private static final int ASCENDING = 1;
        private static final int DESCENDING = 2;

        /**
         * Single-bit flags combined with bitwise OR in ColumnFactory and tested with bitwise AND;
         * the client receives the combined value.
         */
        private static final int COL_CATEGORY = 0x0001;
        private static final int COL_ASCENDING = 0x0002;
        private static final int COL_SORTABLE = 0x0004;
        private static final int COL_RESPONSE = 0x0008;
        private static final int COL_TWISTIE = 0x0010;
        private static final int COL_SORTED = 0x0020;
        private static final int COL_IMAGE = 0x0040;
        private static final int COL_LEFT = 0x0080;
        private static final int COL_RIGHT = 0x0100;
        private static final int COL_CENTER = 0x0200;
        private static final int COL_TOTALS = 0x0800;

        /**
         * Value types that decide how ColumnComparator compares values: numbers, date strings, or
         * plain strings.
         */
        public static final int STRING = 0;
        public static final int INT = 1;
        public static final int DATE = 2;

        private String fieldName;
        protected String columnTitle;
        private String xpos;
        protected String width;
        protected String color;
        protected String family;
        protected String size;
        protected String weight;
        protected String style;
        private String sort;
        private String aType;
        private String justify;

        /**
         * Fixed pattern that ColumnComparator uses to parse DATE values; it is not read from any
         * widget attribute.
         */
        private String displayFormat = "MM/dd/yyyy HH:mm:ss.S";
        
        protected int flags;

        /**
         * Derived from accell_type: "Numeric" gives INT, "DateTime" or "Date" gives DATE, and
         * anything else gives STRING.
         */
        protected int type;
        private boolean showTotals;

        private Column()
        {
        }

        /**
         * Copies position, width and font style from the grid field widget. Two named colors are
         * mapped to CSS names, and the title falls back to the field name when headertitle is
         * missing or empty.
         */
        private Column(Widget gridWidget, int flags)
        {
            xpos = gridWidget.getAttributeAsString("displayleft");
            width = gridWidget.getAttributeAsString("displaywidth");
            color = gridWidget.getStyleAsString("color");
            // Maps these two names to "darkblue" and "darkgray"; all other color values pass
            // through unchanged.
            if ("Navy".equals(color))
            {
                color = "darkblue";
            }
            else if ("Gray".equals(color))
            {
                color = "darkgray";
            }

            family = gridWidget.getStyleAsString("font-family");
            size = gridWidget.getStyleAsString("font-size");
            weight = gridWidget.getStyleAsString("font-weight");
            style = gridWidget.getStyleAsString("font-style");

            sort = gridWidget.getAttributeAsString("sort_order");
            aType = gridWidget.getAttributeAsString("accell_type");
            justify = gridWidget.getAttributeAsString("display_justify");
            type = "Numeric".equals(aType) ? INT : ("DateTime".equals(aType) || "Date".equals(aType)) ? DATE : STRING;

            this.flags = flags;

            fieldName = gridWidget.getAttributeAsString("name");
            columnTitle = gridWidget.getAttributeAsString("headertitle");
            // The fallback title is the field name up to its last '.', e.g. "Price.1" gives
            // "Price".
            if (columnTitle == null || "".equals(columnTitle))
            {
                int idx = fieldName.lastIndexOf(".");
                columnTitle = (idx != -1) ? fieldName.substring(0, idx) : fieldName;
            }

            // Cached from the flags because updateTotals checks it for every row and column.
            showTotals = (this.flags & COL_TOTALS) != 0;
        }

        private boolean isCategory()
        {
            return (flags & Column.COL_CATEGORY) != 0;
        }

        private boolean showTotals()
        {
            return showTotals;
        }

        /**
         * Appends a JS "new Column(...)" call with the title, type, flags, width and five style
         * strings. Null style values become empty strings. The width is appended unquoted, so it
         * reaches the script as a bare expression.
         */
        public void appendJSInitCall(StringBuffer buffer)
        {
            buffer.append("new Column(\"").append(columnTitle).append("\", ")
                    .append(type).append(", ").append(flags).append(", ")
                    .append(width).append(", \"")
                    .append((color == null) ? "" : color).append("\", \"")
                    .append((family == null) ? "" : family).append("\", \"")
                    .append((size == null) ? "" : size).append("\", \"")
                    .append((weight == null) ? "" : weight).append("\", \"")
                    .append((style == null) ? "" : style).append("\")");
        }

        private String getFieldName()
        {
            return fieldName;
        }
    }

    /**
     * Same data as Column, but emitted as a client-side ImageColumn.
     */
    private class ImageColumn extends Column
    {
        private ImageColumn(Widget gridWidget, int flags)
        {
            super(gridWidget, flags);
        }

        public void appendJSInitCall(StringBuffer buffer)
        {
            // Same argument order as Column.appendJSInitCall, but the strings are quoted with
            // single quotes.
            buffer.append("new ImageColumn('").append(columnTitle).append("', ")
                    .append(type).append(", ").append(flags).append(", ")
                    .append(width).append(", '")
                    .append((color == null) ? "" : color).append("', '")
                    .append((family == null) ? "" : family).append("', '")
                    .append((size == null) ? "" : size).append("', '")
                    .append((weight == null) ? "" : weight).append("', '")
                    .append((style == null) ? "" : style).append("')");
        }
    }

    /**
     * Column that the client builds as a TwistieColumn; ColumnFactory creates it only for the
     * twistie flag under the rules in createColumn.
     */
    private class TwistieColumn extends Column
    {
        private TwistieColumn(Widget gridWidget, int flags)
        {
            super(gridWidget, flags);
        }

        public void appendJSInitCall(StringBuffer buffer)
        {
            buffer.append("new TwistieColumn('").append(columnTitle).append("', ")
                    .append(type).append(", ").append(flags).append(", ")
                    .append(width).append(", '")
                    .append((color == null) ? "" : color).append("', '")
                    .append((family == null) ? "" : family).append("', '")
                    .append((size == null) ? "" : size).append("', '")
                    .append((weight == null) ? "" : weight).append("', '")
                    .append((style == null) ? "" : style).append("')");
        }
    }

    /**
     * Column created for the responses_only flag; it is emitted as a client-side ResponseColumn
     * with the same argument order.
     */
    private class ResponseColumn extends Column
    {
        private ResponseColumn(Widget gridWidget, int flags)
        {
            super(gridWidget, flags);
        }

        public void appendJSInitCall(StringBuffer buffer)
        {
            buffer.append("new ResponseColumn('").append(columnTitle).append("', ")
                    .append(type).append(", ").append(flags).append(", ")
                    .append(width).append(", '")
                    .append((color == null) ? "" : color).append("', '")
                    .append((family == null) ? "" : family).append("', '")
                    .append((size == null) ? "" : size).append("', '")
                    .append((weight == null) ? "" : weight).append("', '")
                    .append((style == null) ? "" : style).append("')");
        }
    }

    /**
     * One node of the grid tree: a data row, a CategoryRow, or the root. Children are kept sorted
     * by compareTo on insert, and buildJSON, find and delete all recurse through them.
     */
    private class Row implements Comparable
    {
        /**
         * The request's notesIds value; responses name their parent with this id.
         */
        private String rowId;
        private String parentId;
        private String formName;
        /**
         * One value per column, aligned with the widget's columns list. The root has an empty
         * array, and CategoryRows have blanks except in their own column.
         */
        protected String[] rowValues;
        private boolean isResponse = false;
        private boolean isRoot = false;
        /**
         * The row's index in the request arrays for data rows, a number counted up from the data
         * row count for CategoryRows, and -1 for the root. The client uses it to name rows in its
         * requests.
         */
        private int mgrRowId;
        /**
         * Used as the last tie-breaker in compareTo, so older rows come first among rows that are
         * otherwise equal.
         */
        private long createdTime;
        private ArrayList children;
        /**
         * Category value to CategoryRow. Only the root and CategoryRows create one;
         * addCategorizedRow reads it from whichever parent it is at.
         */
        protected Map categoryMap;

        /**
         * Set by addChild. A row inserted under several categories keeps only the last parent it
         * was added to.
         */
        private Row parent;

        /**
         * Root constructor. isRoot makes buildJSON always expand it, even in collapsed mode.
         */
        private Row()
        {
            this(null, -1, null, null, -1, new String[0]);
            isRoot = true;
        }

        private Row(String rowId, int mgrRowId, String parentId, String formName, long createdTime, String[] rowValues)
        {
            this.rowId = rowId;
            this.mgrRowId = mgrRowId;
            this.parentId = parentId;
            this.formName = formName;
            this.createdTime = createdTime;
            this.rowValues = rowValues;

            children = new ArrayList();
        }

        private String getRowId()
        {
            return rowId;
        }

        private int getMgrRowId()
        {
            return mgrRowId;
        }

        /**
         * Binary search for the insertion point among the sorted children. For children [1, 3, 5]
         * and a new row 4, the search moves left to 2, then right to 1, and ends with idx = 2,
         * giving [1, 3, 4, 5]. An empty list gives idx 0.
         */
        private void insert(Row row)
        {
            int left = 0;
            int right = children.size() - 1;
            // right / 2 is 0 when right is -1, so an empty list starts at index 0 and the loop
            // body is skipped.
            int idx = right / 2;

            // Ends when the range is empty. The last bisection then leaves idx equal to left,
            // because (right - left) / 2 is (-1) / 2, which Java truncates to 0.
            while (left <= right)
            {
                Row child = (Row) children.get(idx);

                // Ordering comes from Row.compareTo, i.e. the sorted columns, then value count,
                // then creation time.
                int result = row.compareTo(child);
                if (result < 0)
                {
                    // Adjust for new bounds
                    right = idx - 1;
                }
                else if (result > 0)
                {
                    // Adjust for new bounds
                    left = idx + 1;
                }
                else
                {
                    // On an equal child, the new row is inserted at that child's position, just
                    // before it.
                    break;
                }

                // Bisect again
                idx = left + ((right - left) / 2);
            }

            // Sets the child's parent link as well as adding it to the list.
            addChild(idx, row);
        }

        /**
         * Adds at the given index without checking order, so callers must pass a sorted position.
         */
        private void addChild(int idx, Row row)
        {
            children.add(idx, row);
            row.parent = this;
        }

        private void setResponse(boolean value)
        {
            this.isResponse = value;
        }

        /**
         * Adds each totals column's integer value into totals[i]; response rows add nothing. A
         * value such as "1,200" fails Integer.parseInt, is logged at debug level and counts as 0.
         */
        private void updateTotals(int[] totals)
        {
            // Responses are excluded, so the totals cover only top-level rows and category
            // members.
            if (!isResponse)
            {
                List columns = RepeatingViewGridWidget.this.columns;
                for (int i = 0; i < columns.size(); i++)
                {
                    Column column = (Column) columns.get(i);
                    if (column.showTotals())
                    {
                        int value = 0;

                        String rowValue = rowValues[i];
                        try
                        {
                            // Only plain integers are counted; decimals or grouped digits fall
                            // into the catch.
                            value = Integer.parseInt(rowValue);
                        }
                        catch (NumberFormatException e)
                        {
                            log.debug("", e);
                        }
                        totals[i] += value;
                    }
                }
            }
        }

        /**
         * Appends this row as a JSON object with mgrRowId (as a string), id, an optional
         * isResponse, values and an optional children array. It then recurses into the children,
         * subject to the collapsed rule below.
         */
        public void buildJSON(JSONArray jsonArray)
        {
            JSONObject object = new JSONObject();

            // Sent as a string; the handlers parse it back with Integer.parseInt when the client
            // returns it.
            object.put("mgrRowId", String.valueOf(mgrRowId));
            object.put("id", rowId);

            // The isResponse key is present only for responses; the client sees no key for other
            // rows.
            if (isResponse)
            {
                object.put("isResponse", new Boolean(true));
            }

            // Values are copied into the JSON array one by one in column order.
            JSONArray values = new JSONArray(rowValues.length);
            for (int i = 0; i < rowValues.length; ++i)
            {
                values.add(rowValues[i]);
            }
            object.put("values", values);

            // In collapsed mode a non-root row with children sends an empty children array, which
            // marks it as expandable; the client then asks expand_node for the subtree. Expand
            // mode and the root always get their full subtree.
            if (mode != MODE_EXPAND_NODE && !isRoot && openCollapsed && children.size() > 0)
            {
                object.put("children", new JSONArray(0));
            }
            else
            {
                // Leaf rows get no children key at all, unlike collapsed rows, which get an empty
                // array.
                if (children.size() > 0)
                {
                    JSONArray childList = null;

                    childList = new JSONArray(children.size());
                    Iterator iter = children.iterator();
                    while (iter.hasNext())
                    {
                        Row row = (Row) iter.next();
                        row.buildJSON(childList);
                    }
                    object.put("children", childList);
                }
            }

            // This row's own object is added to the array after its children have gone into their
            // own nested array; CategoryRow.buildJSON depends on this.
            jsonArray.add(object);
        }

        /**
         * Emits one wrapper object whose children are a page of this row's children, [offset,
         * offset + pageSize). With 25 children, pageSize 10 and offset 20, the page is clamped to
         * 5 and children 20 to 24 are sent.
         */
        public void buildJSON(JSONArray jsonArray, int pageSize, int offset)
        {
            // An offset equal to the child count is allowed and gives an empty page; anything
            // larger throws IllegalStateException.
            if (offset > children.size())
            {
                throw new IllegalStateException("Offset out of bounds: " + offset);
            }

            // Shrinks the last page so the loop never reads past the end of children.
            if (offset + pageSize > children.size())
            {
                pageSize = children.size() - offset;
            }

            // The wrapper carries only children, with no id or values of its own.
            JSONObject object = new JSONObject();

            JSONArray childList = new JSONArray(pageSize);
            // Each child on the page is built with the one-argument buildJSON, so the collapsed
            // rule still applies to its own children.
            int max = pageSize + offset;
            for (int i = offset; i < max; i++)
            {
                Row row = (Row) children.get(i);
                row.buildJSON(childList);
            }
            object.put("children", childList);

            jsonArray.add(object);
        }

        /**
         * Depth-first search that adds, as a flat list into jsonArray, every row that has a value
         * containing the search text. Row values are lowercased before comparing, and
         * SearchHandler lowercases the search text, so the match ignores case. Children are
         * searched whether or not this row matched.
         */
        public void buildJSON(JSONArray jsonArray, String search)
        {
            JSONObject object = new JSONObject();
            JSONArray values = new JSONArray();

            // Ensures a row is added at most once, even if several of its values match.
            boolean added = false;
            for (int i = 0; i < rowValues.length; ++i)
            {
                values.add(rowValues[i]);
                // The root has no values, so it never matches itself.
                if (!added && rowValues[i].toLowerCase().indexOf(search) != -1)
                {
                    added = true;
                    object.put("values", values);
                    object.put("mgrRowId", String.valueOf(mgrRowId));
                    object.put("id", rowId);

                    // A matching response also carries its whole subtree, built with the normal
                    // buildJSON rules.
                    if (isResponse)
                    {
                        object.put("isResponse", new Boolean(true));

                        if (children.size() > 0)
                        {
                            JSONArray childList = new JSONArray();
                            for (int j = 0; j < children.size(); ++j)
                            {
                                Row child = (Row) children.get(j);
                                child.buildJSON(childList);
                            }
                            object.put("children", childList);
                        }
                    }

                    jsonArray.add(object);
                }
            }

            // Recursion continues into all children, so matches nested under non-matching rows are
            // still found.
            Iterator iter = children.iterator();
            while (iter.hasNext())
            {
                Row child = (Row) iter.next();
                child.buildJSON(jsonArray, search);
            }
        }

        /**
         * Returns four non-breaking-space entities per level, e.g. eight for level 2.
         */
        private String indent(int level)
        {
            StringBuffer buffer = new StringBuffer(level * 32);
            for (int i = 0; i < level; ++i)
            {
                buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            return buffer.toString();
        }

        /**
         * Preorder depth-first search for the first row with this mgrRowId; returns null if none
         * matches. The row it is called on is not checked itself.
         */
        public Row findChildWithMgrRowId(int mgrRowId)
        {
            Row result = null;

            Iterator iter = children.iterator();
            while (iter.hasNext())
            {
                Row row = (Row) iter.next();
                // A row that sits under several categories is found on the first path the search
                // reaches.
                if (mgrRowId == row.getMgrRowId())
                {
                    result = row;
                    break;
                }
                else
                {
                    // Descends only into rows that have children and stops as soon as the subtree
                    // returns a match.
                    if (row.children.size() > 0)
                    {
                        result = row.findChildWithMgrRowId(mgrRowId);
                        if (result != null)
                        {
                            break;
                        }
                    }
                }
            }

            return result;
        }

        /**
         * Removes the first row with this mgrRowId found depth-first, together with its whole
         * subtree. Returns true if a row was removed.
         */
        public boolean deleteChildWithMgrRowId(int mgrRowId)
        {
            Iterator iter = children.iterator();
            int idx = 0;

            while (iter.hasNext())
            {
                Row row = (Row) iter.next();
                // CategoryRows have mgrRowIds too, so a whole category branch can be removed this
                // way.
                if (mgrRowId == row.mgrRowId)
                {
                    // Removal goes through the iterator so the list can change during the loop. A
                    // row placed under several categories is removed only from the first.
                    iter.remove();
                    return true;
                }
                else
                {
                    // Descends into non-empty subtrees and returns as soon as a nested delete
                    // succeeds.
                    if (row.children.size() > 0 && row.deleteChildWithMgrRowId(mgrRowId))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Orders rows by each COL_SORTED column in turn. Null values sort first, and the sign is
         * then flipped for descending columns. For example, with a descending numeric column and
         * values "5" and "9", the comparator gives 5 - 9 = -4, which is flipped to 4, so 9 sorts
         * before 5.
         */
        public int compareTo(Object o)
        {
            Row node = (Row) o;

            // Order by the sorted columns first, then by the number of values
            // and finally by creation time.
            int length = Math.min(this.rowValues.length, node.rowValues.length);
            // Only the columns both rows have are compared. The root's empty array therefore
            // compares no columns and falls through to the length rule.
            for (int i = 0; i < length; ++i)
            {
                // Looks up the column by index, which works because rowValues is aligned with the
                // columns list.
                Column column = (Column) RepeatingViewGridWidget.this.columns.get(i);

                String myVal = this.rowValues[i];
                String otherVal = node.rowValues[i];
                int result = 0;

                // Columns without COL_SORTED leave result at 0, so the loop moves on to the next
                // column.
                if ((column.flags & Column.COL_SORTED) == 0)
                {
                    // Unsorted columns don't take part in the ordering
                }
                else
                {
                    // The nulls are ordered here, before the direction flip below, so a descending
                    // column puts null values last.
                    if (myVal == null && otherVal == null)
                    {
                        result = 0;
                    }
                    else if (myVal == null)
                    {
                        result = -1;
                    }
                    else if (otherVal == null)
                    {
                        result = 1;
                    }
                    else
                    {
                        // Always built with ASCENDING so it returns the raw comparison; the
                        // column's own COL_ASCENDING flag sets the direction below.
                        result = new ColumnComparator(RepeatingViewGridWidget.this, i, Column.ASCENDING, column).compare(this, node);
                    }
                }
                // The first sorted column with a difference decides the order.
                if (result != 0)
                {
                    // A column without COL_ASCENDING, i.e. Descending, reverses the result.
                    return ((column.flags & Column.COL_ASCENDING) != 0) ? result : -result;
                }
            }

            // A shorter value array sorts first, which puts the root before every other row.
            if (this.rowValues.length != node.rowValues.length)
            {
                return this.rowValues.length - node.rowValues.length;
            }
            else if (createdTime - node.createdTime > 0)
            {
                return 1;
            }
            else if (createdTime - node.createdTime < 0)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
            // Two rows are equal only when they have the same mgrRowId. Category ids start after
            // the data row indexes, so a category row never equals a data row.
            if (!(obj instanceof RepeatingViewGridWidget.Row))
            {
                return false;
            }

            RepeatingViewGridWidget.Row row = (Row) obj;
            // Neither the values nor the position in the tree take part in equality.
            return mgrRowId == row.mgrRowId;
        }
    }

    /**
     * Synthetic grouping row for one value of one category column. Its id is taken from catRows,
     * its values are blank except in that column, and it has its own categoryMap for any deeper
     * category levels.
     */
    private class CategoryRow extends Row
    {
        /**
         * The column this category belongs to; the client receives it as "categoryIdx".
         */
        private int categoryColumnIdx;

        /**
         * idx becomes both rowId (as a string) and mgrRowId. The creation time is 0, so ties
         * between category rows are settled only by insert position.
         */
        public CategoryRow(String categoryValue, List columns, int idx, int categoryIdx)
        {
            // The value array is sized to the column count, so these rows compare over the same
            // columns as data rows.
            super(String.valueOf(idx), idx, null, null, 0, new String[columns.size()]);

            categoryColumnIdx = categoryIdx;
            // Fills every slot, so no value is null; compareTo and the search never meet null in
            // category rows.
            for (int i = 0; i < rowValues.length; i++)
            {
                if (i == categoryColumnIdx)
                {
                    rowValues[i] = categoryValue;
                }
                else
                {
                    rowValues[i] = "";
                }
            }

            // Allows further category levels to be attached under this row.
            this.categoryMap = new HashMap();
        }

        /**
         * Builds the normal row object and then tags it with categoryRow and categoryIdx so the
         * client can render it as a group header.
         */
        public void buildJSON(JSONArray arr)
        {
            super.buildJSON(arr);

            // The last element is this row's own object, because Row.buildJSON puts the children
            // in a nested array and appends this row's object at the end.
            JSONObject obj = (JSONObject) arr.get(arr.size() - 1);
            obj.put("categoryRow", "1");
            obj.put("categoryIdx", String.valueOf(categoryColumnIdx));
        }
    }

    /**
     * Returns one row with its full subtree. It switches the owner into expand mode so the
     * collapsed rule does not cut the subtree off.
     */
    private static class ExpandNodeHandler extends BaseActionHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException
        {
            // Set before validation; handleRequest resets it even when this method returns early
            // with an error.
            owner.mode = MODE_EXPAND_NODE;

            // The parentId parameter carries a mgrRowId, not a notes id. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException out of handleRequest.
            String mgrRowIdStr = req.getParameter("parentId");
            if (mgrRowIdStr == null)
            {
                sendError(res, "No parentId given");
                return;
            }

            // Searches the whole tree below the root, so rows at any depth can be expanded.
            Row row = owner.getRootNode().findChildWithMgrRowId(Integer.parseInt(mgrRowIdStr));
            if (row == null)
            {
                sendError(res, "Unable to find parentNode with id " + mgrRowIdStr);
                return;
            }

            JSONObject resObj = new JSONObject();

            // The reply has the form {"root": [row object], "parentId": given id}.
            JSONArray rootNode = new JSONArray();
            row.buildJSON(rootNode);
            resObj.put("root", rootNode);

            resObj.put("parentId", mgrRowIdStr);
            sendResponse(res, resObj.toString());
        }
    }

    /**
     * Looks up a row by mgrRowId and returns its formName and notes id, so the client can tell
     * which form the row comes from.
     */
    private static class GetFormNameHandler extends BaseActionHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException
        {
            // The parameter is required; without it the request gets a 400.
            String mgrRowIdStr = req.getParameter("mgrRowId");
            if (mgrRowIdStr == null)
            {
                sendError(res, "Row id required for delete action");
                return;
            }

            // A non-numeric value throws NumberFormatException here.
            int mgrRowId = Integer.parseInt(mgrRowIdStr);
            Row row = owner.getRootNode().findChildWithMgrRowId(mgrRowId);
            if (row == null)
            {
                sendError(res, "Unable to locate record with id " + mgrRowId);
                return;
            }

            JSONObject resObj = new JSONObject();
            // For CategoryRows formName is null and rowId is the category id.
            resObj.put("formName", row.formName);
            resObj.put("rowId", row.rowId);

            sendResponse(res, resObj.toString());
        }
    }

    /**
     * Removes a row and its subtree from the server-side tree. It writes no body, and a missing
     * row is only logged as a warning, so the client gets no error status.
     */
    private static class DeleteNodeHandler implements ActionHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException
        {
            String mgrRowIdStr = req.getParameter("mgrRowId");
            if (mgrRowIdStr == null)
            {
                sendError(res, "Row id required for delete action");
                return;
            }

            int mgrRowId = Integer.parseInt(mgrRowIdStr);
            // Later refresh, expand and search requests no longer see the removed subtree; the
            // request-derived data is rebuilt only on the next render.
            boolean removed = owner.getRootNode().deleteChildWithMgrRowId(mgrRowId);
            if (!removed)
            {
                log.warn("Unable to delete record with id " + mgrRowId);
            }
        }
    }

    /**
     * Serves the tree: it may first re-sort the root's direct children and then writes the search
     * result, the full tree, or one page, depending on the parameters.
     */
    private static class RefreshHandler extends BaseActionHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException
        {
            // Passing null for the search text selects the full-tree or paged output.
            handleAction(owner, req, res, null);
        }

        /**
         * Shared by refresh and search. sort_col and sort_dir choose an optional re-sort;
         * search_string, page_size and offset choose the output shape.
         */
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res, String searchString) throws
                ServletException, IOException
        {
            Row rootNode = owner.getRootNode();

            // Column index as sent by the client; parsing a non-numeric value throws
            // NumberFormatException.
            String sortCol = req.getParameter("sort_col");
            String pageSizeStr = req.getParameter("page_size");
            // Stays null unless a valid column and the direction asc or desc are given.
            ColumnComparator compartor = null;

            if (sortCol != null)
            {
                int idx = Integer.parseInt(sortCol);
                // An out-of-range index is logged and ignored, and the output keeps its current
                // order.
                if (idx < 0 || idx >= owner.getColumns().size())
                {
                    log.error("Invalide sort column");
                }
                else
                {
                    String sortDirection = req.getParameter("sort_dir");
                    // -1 marks an unknown direction; both it and HIERARCHICAL skip the re-sort.
                    int direction = -1;
                    if ("asc".equalsIgnoreCase(sortDirection))
                    {
                        direction = Column.ASCENDING;
                    }
                    else if ("desc".equalsIgnoreCase(sortDirection))
                    {
                        direction = Column.DESCENDING;
                    }
                    else if ("hierarchical".equalsIgnoreCase(sortDirection))
                    {
                        direction = Column.HIERARCHICAL;
                    }

                    // Unknown and hierarchical directions keep the existing order
                    if (direction != -1 && direction != Column.HIERARCHICAL)
                    {
                        // The column gives the comparator the value type used for parsing.
                        Column column = (Column) owner.getColumns().get(idx);
                        compartor = new ColumnComparator(owner, idx, direction, column);
                    }
                }
            }

            // Only the root's direct children are re-sorted, and the new order stays in the tree
            // for later requests. Collections.sort is stable, so rows that compare equal keep
            // their order.
            if (compartor != null)
            {
                // sort this list
                Collections.sort(rootNode.children, compartor);
            }

            JSONObject resObj = new JSONObject();
            JSONArray arr = new JSONArray();

            // Search output has the shape {"root": [{"children": [flat list of matches]}]}.
            if (searchString != null)
            {
                // The wrapper object mirrors the paged shape, so the client reads matches from
                // root[0].children.
                JSONObject childArr = new JSONObject();
                JSONArray children = new JSONArray();
                childArr.put("children", children);

                rootNode.buildJSON(children, searchString);
                arr.add(childArr);
            }
            else if (pageSizeStr == null || pageSizeStr.length() == 0)
            {
                // With no page size, the whole tree is sent, starting with the root object, which
                // has empty values.
                rootNode.buildJSON(arr);
            }
            else
            {
                // Paged output; a non-numeric page size or offset throws NumberFormatException.
                int pageSize = Integer.parseInt(pageSizeStr);
                int offset = 0;
                String offsetStr = req.getParameter("offset");
                if (offsetStr != null && offsetStr.length() != 0)
                {
                    offset = Integer.parseInt(offsetStr);
                }
                // An offset past the end throws IllegalStateException from Row.buildJSON.
                rootNode.buildJSON(arr, pageSize, offset);
            }

            resObj.put("root", arr);
            sendResponse(res, resObj.toString());
        }
    }

    /**
     * Refresh limited to rows matching search_string; the sort parameters still apply first.
     */
    private static class SearchHandler extends RefreshHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException
        {
            String searchString = req.getParameter("search_string");
            if (searchString == null)
            {
                sendError(res, "No search string specified");
                return;
            }

            // The text is lowercased here because Row.buildJSON(JSONArray, String) compares it
            // with lowercased row values, which makes the match ignore case.
            handleAction(owner, req, res, searchString.toLowerCase());
        }
    }

    /**
     * Contract for the objects in actionHandlers; each writes its own response or error.
     */
    private interface ActionHandler
    {
        public void handleAction(RepeatingViewGridWidget owner, HttpServletRequest req, HttpServletResponse res) throws
                ServletException, IOException;
    }

    /**
     * Compares two rows by one column, according to the column's type: INT values as numbers after
     * parseNumber, DATE values parsed with displayFormat, and anything else as strings. Null
     * values sort first. The result is negated unless sortMode is ASCENDING.
     */
    private static class ColumnComparator implements Comparator
    {
        private int col;
        private int sortMode;
        private int flags;
        private Column column;

        /**
         * Gives the date parser access to the owner's centuryCutOff.
         */
        RepeatingViewGridWidget widget;

        private ColumnComparator(RepeatingViewGridWidget widget, int col, int sortMode, Column column)
        {
            this.widget = widget;
            this.col = col;
            this.sortMode = sortMode;
            this.flags = column.flags;
            this.column = column;
        }

        /**
         * Reads the same column index from both rows and compares the values by type.
         */
        public int compare(Object o1, Object o2)
        {
            Row r1 = (Row) o1;
            Row r2 = (Row) o2;

            String val1 = r1.rowValues[col];
            String val2 = r2.rowValues[col];

            int result = 0;
            // Null handling happens before the direction flip at the end, so descending order puts
            // null values last.
            if (val1 == null && val2 == null)
            {
                result = 0;
            }
            else if (val1 == null)
            {
                result = -1;
            }
            else if (val2 == null)
            {
                result = 1;
            }
            else
            {
                // Numeric comparison by subtraction. For example, "1,200" becomes 1200 and "(50)"
                // becomes -50, giving 1250, so the first value sorts after the second.
                if (column.type == Column.INT)
                {
                    int x = parseNumber(val1);
                    int y = parseNumber(val2);

                    result = x - y;
                }
                else if (column.type == Column.DATE)
                {
                    // Values that fail to parse give null, which sorts before every value that
                    // parses.
                    String format = column.displayFormat;
                    Calendar x = parseDateTimeString(val1, format);
                    Calendar y = parseDateTimeString(val2, format);

                    if (x == null && y == null)
                    {
                        result = 0;
                    }
                    else if (x == null)
                    {
                        result = -1;
                    }
                    else if (y == null)
                    {
                        result = 1;
                    }
                    else if (x.before(y))
                    {
                        result = -1;
                    }
                    else if (x.after(y))
                    {
                        result = 1;
                    }
                    else
                    {
                        result = 0;
                    }
                }
                else
                {
                    // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoo"
                    // sorts before "apple".
                    result = val1.compareTo(val2);
                }
            }

            // Only ASCENDING keeps the natural order; DESCENDING and HIERARCHICAL both reverse it.
            return (sortMode == Column.ASCENDING) ? result : -result;
        }

        /**
         * The pattern letters for numeric fields. A numeric field directly followed by one of them
         * gets a fixed maximum width; for "HHmm" with "0930", H takes "09" and leaves "30" for the
         * minutes.
         */
        private boolean isIntFormatMetaChar(int code)
        {
            return "yMdhHmsS".indexOf(code) >= 0;
        }

        /**
         * Walks the pattern and the value together. Each run of one pattern letter consumes the
         * matching characters of the value and sets that Calendar field. Any other pattern
         * character skips all non-alphanumeric characters in the value. Any exception gives null.
         */
        private Calendar parseDateTimeString(String valString, String format)
        {
            int patternIdx = 0;
            int datevalIdx = 0;

            int min = 0;
            int hr24 = 0;

            // Starts from the current time, so fields missing from the pattern keep today's
            // values.
            Calendar result = new GregorianCalendar();

            int patternLen = format.length();
            int datevalLen = valString.length();

            // The default locale is used to match month names spelled out in the value.
            Locale locale = Locale.getDefault();

            // consume any leading whitespace
            while (datevalIdx < datevalLen && Character.isWhitespace(valString.charAt(datevalIdx)))
            {
                // Leading whitespace in the value is skipped before the pattern is walked.
                ++datevalIdx;
            }
            // scan for datetime formats

            try
            {
                // Each case advances patternIdx past its run of letters, so the loop always makes
                // progress through the pattern.
                while (patternIdx < patternLen)
                {
                    // Dispatches on the current pattern letter; each case handles a full run of
                    // that letter.
                    switch (format.charAt(patternIdx))
                    {
                    // Day-of-week letters are consumed from the value and otherwise ignored; they
                    // set no Calendar field.
                    case 'E':
                        int begin;
                        {
                            // consume any day of week characters
                            do
                            {
                                ++patternIdx;
                            }
                            while (patternIdx < patternLen && format.charAt(patternIdx) == 'E');

                            // prepare for a day of week
                            begin = datevalIdx;

                            // consume day of week characters
                            while (datevalIdx < datevalLen && Character.isLetter(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }
                        }
                        break;
                    // Month, either as digits or as a name. Numeric months are stored minus one
                    // because Calendar months start at 0.
                    case 'M':
                        {
                            // count number of M's
                            do
                            {
                                ++patternIdx;
                            }
                            while (patternIdx < patternLen && format.charAt(patternIdx) == 'M');

                            // prepare for a month value
                            begin = datevalIdx;

                            // Reading past the end of the value throws
                            // StringIndexOutOfBoundsException here, which ends in the null result.
                            if (Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                int length;
                                // The month takes at most two digits when another numeric field
                                // follows directly; otherwise it takes every digit that follows.
                                if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                                {
                                    length = datevalIdx + 2;
                                    if (length > datevalLen)
                                    {
                                        length = datevalLen;
                                    }
                                }
                                else
                                {
                                    length = datevalLen;
                                }

                                // consume a 1 or 2 digit month number
                                while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                                {
                                    ++datevalIdx;
                                }

                                // For example, "3" is stored as Calendar month 2.
                                result.set(Calendar.MONTH, Integer.parseInt(valString.substring(begin, datevalIdx)) - 1);
                            }
                            else
                            {
                                // Month names match when a full locale month name starts with the
                                // letters read, e.g. "Mar" matches "March" in an English locale.
                                // If that fails, abbreviated names are tried.
                                boolean found = false;

                                // consume all month characters
                                while (datevalIdx < datevalLen && Character.isLetter(valString.charAt(datevalIdx)))
                                {
                                    ++datevalIdx;
                                }

                                String value = valString.substring(begin, datevalIdx);

                                // find month by matching all characters
                                Calendar cal = Calendar.getInstance(locale);
                                // Formats the first day of each month in a fixed year with
                                // "MMMMM", which gives the full month name.
                                SimpleDateFormat monthfmt = new SimpleDateFormat("MMMMM", locale);
                                for (int i = 0; i < 12; i++)
                                {
                                    cal.set(2000, i, 1);
                                    if (monthfmt.format(cal.getTime()).startsWith(value))
                                    {
                                        found = true;
                                        result.set(Calendar.MONTH, i);
                                        break;
                                    }
                                }

                                // find month by matching abbreviated characters
                                if (!found)
                                {
                                    // consume a '.' if present
                                    if (valString.charAt(datevalIdx) == '.')
                                    {
                                        // A trailing '.' is included in the text compared with the
                                        // abbreviated names, e.g. "Sept.".
                                        ++datevalIdx;
                                    }

                                    value = valString.substring(begin, datevalIdx);

                                    // "MMM" gives the locale's abbreviated month names for the
                                    // second attempt.
                                    monthfmt = new SimpleDateFormat("MMM", locale);
                                    for (int i = 0; i < 12; i++)
                                    {
                                        cal.set(2000, i, 1);
                                        if (monthfmt.format(cal.getTime()).startsWith(value))
                                        {
                                            found = true;
                                            result.set(Calendar.MONTH, i);
                                            break;
                                        }
                                    }
                                }

                                // not a valid month character
                                if (!found)
                                {
                                    // The exception ends in the catch below, so a value with an
                                    // unknown month parses to null.
                                    throw new IllegalArgumentException("");
                                }
                            }
                        }
                        break;

                    // Day of month, one or two digits when another numeric field follows directly.
                    // No digits at all makes Integer.parseInt throw, which gives null.
                    case 'd':
                        {
                            // count number of d's
                            do
                            {
                                ++patternIdx;
                            }
                            while (patternIdx < patternLen && format.charAt(patternIdx) == 'd');

                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                length = datevalIdx + 2;
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for a day value
                            begin = datevalIdx;

                            // consume a 1 or 2 digit day number
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            // Calendar.DATE is the day of the month.
                            result.set(Calendar.DATE, Integer.parseInt(valString.substring(begin, datevalIdx)));
                        }
                        break;

                    // Fractional seconds, at most three digits when another numeric field follows
                    // directly.
                    case 'S':
                        // count number of S's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && format.charAt(patternIdx) == 'S');

                        {
                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                length = datevalIdx + 3;
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for a fractional second value
                            begin = datevalIdx;

                            // consume the fractional second digits
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            // With no digits, the milliseconds are reset to 0 instead of keeping
                            // the current time's value.
                            result.set(Calendar.MILLISECOND, 0);
                            if (datevalIdx != begin)
                            {
                                StringBuffer buf = new StringBuffer();
                                buf.append(valString.substring(begin, datevalIdx));
                                // append zeros until value is 9 digits long
                                while (buf.length() < 9)
                                {
                                    buf.append("0");
                                }
                                // The digits are padded to nanoseconds and divided down to
                                // milliseconds, e.g. "5" becomes 500000000 and then 500.
                                result.set(Calendar.MILLISECOND, (int) Long.parseLong(buf.toString()) / 1000000);
                            }
                        }
                        break;

                    // Year, at most 2 digits for "y" or "yy" and 4 for longer runs when another
                    // numeric field follows directly.
                    case 'y':
                        {
                            // count number of y's
                            int size = 0;
                            do
                            {
                                ++patternIdx;
                                ++size;
                            }
                            while (patternIdx < patternLen && format.charAt(patternIdx) == 'y');

                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                // size counts the letters in the run, so "yyyy" allows four digits
                                // here.
                                length = datevalIdx + ((size <= 2) ? 2 : 4);
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for a year value
                            begin = datevalIdx;

                            // consume the year digits
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            int yearValue = Integer.parseInt(valString.substring(begin, datevalIdx));
                            // Two-digit years are placed in a century around centuryCutOff. With a
                            // cutoff of 1950, "73" becomes 1973, while "12" falls below 50 and
                            // becomes 2012.
                            if (yearValue < 100)
                            {
                                // pivot the century to the current century setting
                                int century = widget.centuryCutOff / 100;
                                // Values at or above the cutoff's last two digits stay in the
                                // cutoff's century; smaller ones move to the next century.
                                if (yearValue >= (widget.centuryCutOff % 100))
                                {
                                    yearValue += century * 100;
                                }
                                else
                                {
                                    yearValue += (century * 100) + 100;
                                }
                            }
                            // Years with three or more digits are used as they are.
                            result.set(Calendar.YEAR, yearValue);
                        }
                        break;

                    // Consumes letters and sets AM_PM from the first letter only: a/A gives AM and
                    // p/P gives PM. Any other text leaves AM_PM unchanged.
                    case 'a':
                        // count number of a's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && format.charAt(patternIdx) == 'a');

                        // prepare for an am/pm indicator
                        begin = datevalIdx;

                        // consume am/pm characters
                        while (datevalIdx < datevalLen && Character.isLetter(valString.charAt(datevalIdx)))
                        {
                            ++datevalIdx;
                        }

                        {
                            String substr = valString.substring(begin, datevalIdx);
                            if (substr.startsWith("a") || substr.startsWith("A"))
                            {
                                result.set(Calendar.AM_PM, Calendar.AM);
                            }
                            else if (substr.startsWith("p") || substr.startsWith("P"))
                            {
                                result.set(Calendar.AM_PM, Calendar.PM);
                            }
                        }
                        break;
                    // 'h' and 'H' letters are counted as one run. The first letter decides whether
                    // HOUR (12-hour) or HOUR_OF_DAY is set.
                    case 'h':
                    case 'H':
                        // 'h' is the hour in am/pm, 'H' the hour of the day
                        boolean amPmHour = format.charAt(patternIdx) == 'h';
                        // count number of h's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && (format.charAt(patternIdx) == 'h' || format.charAt(patternIdx) == 'H'));

                        {
                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                length = datevalIdx + 2;
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for an hour value
                            begin = datevalIdx;

                            // consume a 1 or 2 digit hour number
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            // No digits makes Integer.parseInt throw, so the whole value parses to
                            // null.
                            result.set(amPmHour ? Calendar.HOUR : Calendar.HOUR_OF_DAY, Integer.parseInt(valString.substring(begin, datevalIdx)));
                        }
                        break;
                    // Minutes, at most two digits when another numeric field follows directly.
                    case 'm':
                        // count number of m's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && format.charAt(patternIdx) == 'm');

                        {
                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                length = datevalIdx + 2;
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for a minutes value
                            begin = datevalIdx;

                            // consume a 1 or 2 digit minute number
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            result.set(Calendar.MINUTE, Integer.parseInt(valString.substring(begin, datevalIdx)));
                        }
                        break;
                    // Seconds, at most two digits when another numeric field follows directly.
                    // Unlike minutes, a missing seconds value becomes 0 and does not fail the
                    // parse.
                    case 's':
                        // count number of s's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && format.charAt(patternIdx) == 's');

                        {
                            int length;
                            if (patternIdx < patternLen && isIntFormatMetaChar(format.charAt(patternIdx)))
                            {
                                length = datevalIdx + 2;
                                if (length > datevalLen)
                                {
                                    length = datevalLen;
                                }
                            }
                            else
                            {
                                length = datevalLen;
                            }

                            // prepare for a seconds value
                            begin = datevalIdx;

                            // consume a 1 or 2 digit second number
                            while (datevalIdx < length && Character.isDigit(valString.charAt(datevalIdx)))
                            {
                                ++datevalIdx;
                            }

                            // An empty run is allowed, so values that end before the seconds still
                            // parse.
                            if (datevalIdx != begin)
                            {
                                result.set(Calendar.SECOND, Integer.parseInt(valString.substring(begin, datevalIdx)));
                            }
                            else
                            {
                                result.set(Calendar.SECOND, 0);
                            }
                        }
                        break;

                    // Time zone letters are consumed so the walk stays aligned, but no zone is
                    // applied to the result.
                    case 'z':
                        // count number of z's
                        do
                        {
                            ++patternIdx;
                        }
                        while (patternIdx < patternLen && format.charAt(patternIdx) == 'z');

                        // prepare for a timezone value
                        begin = datevalIdx;

                        // consume timezone characters
                        while (datevalIdx < datevalLen && Character.isLetter(valString.charAt(datevalIdx)))
                        {
                            ++datevalIdx;
                        }

                        break;

                    // One literal pattern character skips every non-alphanumeric character at this
                    // point of the value, so "/" in the pattern also passes over "/ " or "-".
                    default:
                        // consume the leading delimiters
                        ++patternIdx;
                        while (datevalIdx < datevalLen && !Character.isLetterOrDigit(valString.charAt(datevalIdx)))
                        {
                            ++datevalIdx;
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                // Every failure, including a bad month name or missing digits, prints the
                // exception and returns null, which compare treats as the smallest value.
                System.out.println(t);
                return null;
            }

            return result;
        }

        /**
         * Turns display numbers into an int. A value in parentheses becomes negative, then every
         * '.' and ',' is removed: "(1.234,5)" becomes "-12345" and "12.50" becomes 1250. Any other
         * failure gives -1.
         */
        private int parseNumber(String val1)
        {
            StringBuffer buf = new StringBuffer(val1.length());
            // Strips the first and last character of a value starting with "(" and prefixes "-",
            // so "(50)" becomes "-50".
            if (val1.startsWith("("))
            {
                val1 = "-" + val1.substring(1, val1.length() - 1);
            }

            // Dropping both separators turns any decimal part into extra digits; the values are
            // compared as whole numbers.
            char[] values = val1.toCharArray();
            for (int i = 0; i < values.length; i++)
            {
                char value = values[i];
                if (value != '.' && value != ',')
                {
                    buf.append(value);
                }
            }

            try
            {
                // Text that is still not an integer, e.g. "abc", or one beyond int range, prints a
                // stack trace and returns -1, so it sorts the same as a real -1.
                return Integer.parseInt(buf.toString());
            }
            catch (Throwable t)
            {
                t.printStackTrace(System.out);
                return -1;
            }
        }
    }
}
