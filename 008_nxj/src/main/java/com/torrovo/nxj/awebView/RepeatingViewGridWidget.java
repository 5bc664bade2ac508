/*
 * Turns a data view's records into a JavaScript call that builds a client-side ViewGrid, then
 * answers that grid's AJAX requests from the same server-side state. getJSInitializationCall reads
 * the column list from the parent repeating-area widget and builds one Column per visible entry.
 * It then pulls record values page by page from the AccellManager and arranges them into a tree of
 * Row objects: responses sit under their parent records, or records sit under CategoryRow nodes
 * when category columns are present. Totals can be added. handleRequest then passes the "action"
 * parameter to a shared static handler. That handler reads the tree, idToRowMap, columns and
 * catRows that the last initialization left on this instance and writes JSON back, so
 * initialization must run before any action is served.
 */
package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;
import com.torrovo.nxj.model.ContainerModel;
import com.torrovo.nxj.model.DataViewModel;
import com.torrovo.nxj.model.FieldModel;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.util.JSONArray;
import com.torrovo.util.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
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
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Implements AjaxWidget so that getJSInitializationCall can register this instance with the
 * manager, which then routes the grid's client requests to handleRequest.
 */
public class RepeatingViewGridWidget extends RepeatingGridWidget implements AjaxWidget {
	
	/** columns contains objects of type Column. */
	private List columns;
	/**
	 * Root of the row tree, replaced on each initialization. Its children are top-level records,
	 * or CategoryRow nodes when the grid is categorized.
	 */
	private Row rootNode = null;
	/**
	 * Maps a short column name to its column widget. It is fetched once and reused on later
	 * renders.
	 */
	private Map gridFieldMap;
	/**
	 * Cut-off used to widen two-digit years when sorting dates. With 1950, century is 19 and the
	 * pivot is 50, so "75" becomes 1975 and "20" becomes 2020.
	 */
	private int centuryCutOff = 0;
	/**
	 * Resolved lazily from the widget tree. It is "" when the enclosing data view widget is a
	 * form, and a trailing "." is stripped before it is used as a data view key.
	 */
	private String dataViewName = null;
	private boolean openCollapsed = false;
	private boolean showMargin = false;
	private String altRowClass = null;
	private Properties formatProps = null;
	/**
	 * Counter that gives each CategoryRow its id. A value above zero also tells the expand handler
	 * and Row.buildJSON that the tree is categorized.
	 */
	private int catRows = 0;
	private static final Logger log = Logger.getLogger(RepeatingViewGridWidget.class);
	private static final int MODE_NONE = 0;
	private static final int MODE_EXPAND_NODE = 1;
	private static final String ACTION_REFRESH = "refresh";
	private static final String ACTION_EXPAND = "expand_node";
	private static final String ACTION_GET_FORM = "get_form_name";
	private static final String ACTION_DELETE = "delete_node";
	private static final String ACTION_SEARCH = "search";
	private static final String ACTION_REFRESH_CHECKED = "refreshchecked";
	/**
	 * Set to MODE_EXPAND_NODE while an expand request builds JSON, so that Row.buildJSON does not
	 * defer children, and set back to MODE_NONE after each dispatched action.
	 */
	private int mode = MODE_NONE;
	/**
	 * Handlers are stateless singletons shared by all grids; each receives the grid it works on as
	 * an argument.
	 */
	private static final Map actionHandlers;
	/**
	 * Short names of the visible columns, index-aligned with columns and with the value arrays
	 * returned by getSelectedSetValues.
	 */
	private List columnNames;
	/**
	 * Maps a record's notesId to its Row. It is used to attach responses to parents and by the
	 * refresh-checked action to update cached values.
	 */
	HashMap idToRowMap;
	/**
	 * Read from the maximum_lines attribute, falling back to 1 when it does not parse, and handed
	 * to each StringFormatter.
	 */
	private int maximumLines = 1;
	static {
		actionHandlers = new HashMap();
		actionHandlers.put(ACTION_SEARCH, new SearchHandler());
		actionHandlers.put(ACTION_EXPAND, new ExpandNodeHandler());
		actionHandlers.put(ACTION_GET_FORM, new GetFormNameHandler());
		actionHandlers.put(ACTION_DELETE, new DeleteNodeHandler());
		actionHandlers.put(ACTION_SEARCH, new SearchHandler());
		actionHandlers.put(ACTION_REFRESH, new RefreshHandler());
		actionHandlers.put(ACTION_REFRESH_CHECKED, new RefreshCheckedHandler());
	}
	
	/**
	 * When a parent is already set, the constructor walks up to the nearest DivPanelWidget and
	 * turns on its suppressOverflow flag.
	 */
	public RepeatingViewGridWidget() {
		super();
		idToRowMap = new HashMap();
		// innerHTML is placed in the suppressed attribute set because appendBody writes it as body
		// content.
		suppressAttrSet.add("innerHTML");
		columns = new ArrayList();
		if (parentWidget != null) {
			Widget w = this.parentWidget;
			while (!(w instanceof DivPanelWidget)) {
				w = w.parentWidget;
			}
			w.suppressOverflow = true;
		}
	}

	/**
	 * A request without an action is treated as a refresh. An unknown action gets a 400 error and
	 * returns before mode is reset.
	 */
	public void handleRequest(HttpServletRequest req, HttpServletResponse resp, AccellManager manager) throws ServletException, IOException {
		String action = req.getParameter("action");
		if (null == action) {
			action = ACTION_REFRESH;
		}
		ActionHandler ah = (ActionHandler) actionHandlers.get(action);
		if (null == ah) {
			sendError(resp, "Invalid action: " + action);
			return;
		} else {
			ah.handleAction(this, req, resp);
		}
		mode = MODE_NONE;
	}
	
	/**
	 * Answers with HTTP 400 carrying the message and logs the same text.
	 */
	private static void sendError(HttpServletResponse response, String message) throws IOException {
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, message);
		log.error(message);
	}

	/**
	 * Rebuilds every piece of per-render state, namely columns, the row tree, idToRowMap, catRows
	 * and totals, and returns the script that creates the client grid.
	 */
	protected String getJSInitializationCall(ServletRequest request) {
		AccellManager mgr = AccellManager.findManager(request);
		// Registration lets later AJAX requests for this id reach handleRequest. formatProps must
		// be read before columns are built, because AmountFormatter captures it in the Column
		// constructor.
		if (mgr != null) {
			mgr.registerAjaxControlHandler(this.getId(), this);
			formatProps = mgr.getFormatProperties();
		}
		// Clearing columns and the category counter keeps a second render from appending duplicate
		// columns or continuing old category ids.
		this.columns.clear();
		catRows = 0;
		if (this.gridFieldMap == null) {
			this.gridFieldMap = this.getGridFieldMap();
		}
		if (dataViewName == null) {
			dataViewName = getDataViewName();
		}
		boolean viewGrid = true;
		FormModel formModel = null;
		if (this.formObj != null) {
			formModel = (FormModel) formObj.getContainerModel();
			// viewGrid stays true when there is no form model. Otherwise it is true only for form
			// names starting with "ViewForms.". It decides whether a single category column
			// categorizes the tree.
			if (formModel != null) {
				viewGrid = formModel.getFormName().startsWith("ViewForms.");
			}
		}
		this.centuryCutOff = getCenturyCutOff();
		StringBuilder sb = new StringBuilder(1024);
		HttpServletRequest hsr = (HttpServletRequest) request;
		// The parent must be a RepeatingAreaWidget, because the grid's display options are read
		// from its attributes.
		RepeatingAreaWidget rawGrid = (RepeatingAreaWidget) this.parentWidget;
		String controlId = getAttributeAsString("id");
		String rawId = rawGrid.getAttributeAsString("id");
		openCollapsed = "true".equals(rawGrid.getAttributeAsString("open_collapsed"));
		showMargin = "true".equals(rawGrid.getAttributeAsString("showmargin"));
		altRowClass = rawGrid.getAttributeAsString("altRowClass");
		if (altRowClass == null) {
			altRowClass = "";
		}
		// maximum_lines has to be parsed before any Column is created, since each Column reads
		// maximumLines in its constructor.
		String maxLinesStr = rawGrid.getAttributeAsString("maximum_lines");
		if (null != maxLinesStr) {
			try {
				this.maximumLines = Integer.parseInt(maxLinesStr);
			} catch (NumberFormatException e) {
				this.maximumLines = 1;
			}
		}
		// list_columns is a semicolon-separated list. Each entry is trimmed, cut at its last dot
		// and then after its last colon, so "dv:Amount.desc" becomes "Amount".
		String columnList = rawGrid.getAttributeAsString("list_columns");
		StringTokenizer st = new StringTokenizer(columnList, ";");
		columnNames = new ArrayList();
		
		
		ColumnFactory cf = new ColumnFactory();
		
		ContainerModel contModel = findContainerModel();
		boolean showTotals = false;
		int numCat = 0;
		int numCol = 0;
		int multipleColIdx = -1;
		while (st.hasMoreTokens()) {
			String columnName = st.nextToken().trim();
			int lastDot = columnName.lastIndexOf(".");
			if (-1 != lastDot) {
				columnName = columnName.substring(0, lastDot);
			}
			int lastColon = columnName.lastIndexOf(":");
			if (-1 != lastColon) {
				columnName = columnName.substring(lastColon+1);
			}
			Widget column = (Widget) gridFieldMap.get(columnName);
			// Columns missing from the field map or marked hide_column are skipped, so columns and
			// columnNames hold only the visible ones, in list order.
			if (column != null && !"true".equals(column.getAttributeAsString("hide_column"))) {
				Column col = cf.createColumn(column, contModel.findField(column.getAttributeAsString("name")));
				if (col.isCategory()) {
					numCat++;
				}
				if (col.showTotals()) {
					showTotals = true;
				}
				// If several columns show multiple values separately, the last one's index wins.
				if (col.isShowMultipleAsSeparate()) {
					multipleColIdx = this.columns.size();
				}
				this.columnNames.add(columnName);
				this.columns.add(col);
			}
		}
		String dvName = dataViewName;
		if (dvName.endsWith(".")) {
			dvName = dvName.substring(0, dvName.length() - 1);
		}
		StringBuilder colsSb = new StringBuilder(1024);
		// Produces the comma-separated list of ViewGridColumn constructors placed inside "new
		// Array(...)" in the script.
		for (Iterator ci = columns.iterator(); ci.hasNext();) {
			((Column) ci.next()).appendJSInitCall(colsSb);
			if (ci.hasNext()) {
				colsSb.append(", ");
			}
		}
		HashMap responseMap = new HashMap();
		boolean parentsOnly = true;
		int rows = 0;
		DataViewModel dvModel = null;
		Totals totals = null;
		if (formModel != null) {
			dvModel = formModel.getDataView(dvName);
		}
		// A records-in-memory value of zero means one page holding every record. With 250 records
		// and 100 per page, the loop fetches pages 0, 100 and 200. With no data view model or no
		// records, the loop does not run.
		int pageSize = (dvModel != null) ? dvModel.getRecordsInMemory() : 0;
		int recordCount = (dvModel != null) ? dvModel.getRecordCount() : 0;

		if (pageSize == 0) {
			pageSize = recordCount;
		}
		idToRowMap = new HashMap();
		rootNode = new Row();
		rootNode.categoryMap = new HashMap();
		if (showTotals) {
			totals = new Totals(columns, mgr);
		}
		for (int page = 0; page < recordCount; page += pageSize) {
			// Values for the visible columns of this page. The second fetch below must return the
			// same rows in the same order, since both arrays are read with the same index.
			String[][] values = mgr.getSelectedSetValues(hsr, dvName, columnNames, page);
			String notesIdColName = "notesId";
			String parentIdColName = "parentId";
			String createdTimeColName = "createdTime";
			String formNameColName = "formName";
			// When the grid sits inside a named data view, the key columns are qualified as
			// "view:notesId" and so on.
			if (!"".equals(dataViewName)) {
				String dataViewPrefix = dvName + ":";
				notesIdColName = dataViewPrefix + notesIdColName;
				parentIdColName = dataViewPrefix + parentIdColName;
				createdTimeColName = dataViewPrefix + createdTimeColName;
				formNameColName = dataViewPrefix + formNameColName;
			}
			List cols = new ArrayList();
			cols.add(notesIdColName);
			cols.add(parentIdColName);
			cols.add(formNameColName);
			cols.add(createdTimeColName);
			String[][] resp = mgr.getSelectedSetValues(hsr, dvName, cols, page);
			// The row map, tree and totals are built once before the loop and collect every page,
			// and rows keeps counting all pages; a row's mgrRowId is its index over all pages.
			rows += values.length;
			for (int ii = 0; ii < values.length; ii++) {
				String[] rowVals = values[ii];
				String notesId = resp[ii][0];
				String parentId = resp[ii][1];
				String formName = resp[ii][2];
				String createdTimeStr = resp[ii][3];
				// mgrRowId is page + ii, the record's position across all pages. The client uses
				// it to name rows in later requests.
				Row newRow = new Row(notesId, page + ii, parentId, formName, getCreatedTime(createdTimeStr), rowVals, multipleColIdx);
				// The tree is flat or parent/response when there are no category columns, or
				// exactly one category column outside a view grid. Otherwise records go under
				// category rows.
				if (!(numCat > 0 && viewGrid || numCat > 1)) {
					// A row with no parent goes straight into the root, split into one copy per
					// value when a column shows multiple values separately.
					if (isNull(parentId, hsr)) {
						idToRowMap.put(notesId, newRow);
						if (multipleColIdx != -1) {
							rootNode.insertMultiValuedRow(newRow);
						} else {
							rootNode.insert(newRow);
						}
						// if this row does not have a parent then we know that all parentId refs to this node are
						// invalid
						parentsOnly = false;
					} else {
						// Responses wait in responseMap, keyed by parent id, until every page has
						// been read, because a parent can arrive on a later page than its
						// response.
						newRow.setResponse(true);
						idToRowMap.put(notesId, newRow);
						ArrayList respList = (ArrayList) responseMap.get(parentId);
						if (respList == null) {
							respList = new ArrayList();
							responseMap.put(parentId, respList);
						}
						respList.add(newRow);
					}
				} else {
					idToRowMap.put(notesId, newRow);
					addCategorizedRow(newRow, rootNode, 0, numCat, mgr);
					parentsOnly = false;
				}
				// Totals.update skips rows flagged as responses, so only top-level records and
				// categorized records add to the grand totals.
				if (showTotals) {
					totals.update(newRow);
				}
			}
		}
		// A response whose parent was found is inserted in sorted order under that parent. When
		// the parent is missing, it is promoted to a top-level row only if no top-level record was
		// seen at all; otherwise it is left out of the tree.
		for (Iterator ri = responseMap.entrySet().iterator(); ri.hasNext();) {
			Map.Entry entry = (Map.Entry) ri.next();
			String parentId = (String) entry.getKey();
			ArrayList responses = (ArrayList) entry.getValue();
			Row parentRow = (Row) idToRowMap.get(parentId);
			for (int ii = 0; ii < responses.size(); ii++) {
				Row rspRow = (Row) responses.get(ii);
				if (parentRow != null) {
					parentRow.insert(rspRow);
				} else if (parentsOnly) {
					rspRow.setResponse(false);
					rootNode.insert(rspRow);
				}
			}
		}
		// allParents is true only for an uncategorized grid in which every fetched record ended up
		// directly under the root.
		boolean allParents = (numCat > 0) ? false : rows == rootNode.children.size();
		String totalsStr = "null";
		if (showTotals) {
			JSONArray tot = totals.getTotals();
			totalsStr = tot.toString();
			// Category subtotals are computed bottom-up from each top-level category row. Casting
			// every root child is valid here because a categorized tree places only CategoryRow
			// nodes under the root.
			if (numCat > 0 && viewGrid || numCat > 1) {
				for (Iterator ci = rootNode.children.iterator(); ci.hasNext();) {
					CategoryRow row = (CategoryRow) ci.next();
					row.calcTotals(null);
				}
			}
		}
		// The script looks up any existing component by control id. It builds a ViewGrid only when
		// none exists or the existing one has no outerDiv. It runs at once when the name is
		// undefined and otherwise after 200 ms.
		sb.append("var comp = window.namesToComponents[\"").append(controlId).append("\"];\n");
		sb.append("var initFunc = function(){\n");
		sb.append("if (" + "!comp" + " || comp.outerDiv == null").append(")\n    {\n");
		sb.append("    window.namesToComponents[\"").append(controlId).append("\"] = new ").append("composer.factory.ViewGrid").append("(\"").append(controlId).append("\",\n'")
				.append(dataViewName).append("',\n").append(rows).append(",\n").append(allParents).append(",\n")
				.append("new Array(").append(colsSb).append("),\n").append(totalsStr)
				.append(",\n").append(showMargin).append(",\n").append("\"").append(altRowClass).append("\"").append(",\n").append(viewGrid).append(");\n");
		sb.append("}\n");
		sb.append("};\n");
		sb.append("if (typeof(comp)=='undefined'){").append("initFunc();}\n")
			.append("else {window.setTimeout(initFunc, 200);}");
		// The script is stored as the jsinit attribute as well as returned.
		addAttribute("jsinit", sb.toString());
		return sb.toString();
	}
	
	/**
	 * Finds the next category column at or after col and splits the record's value there on ";".
	 * The record is filed under every named category, creating any category row it lacks.
	 * levelsLeft counts the category columns still to descend through. Example with categories in
	 * columns 0 and 2: values "A;B" and "X" put the same Row under A/X and under B/X. The break
	 * handles only one category column per call.
	 */
	private void addCategorizedRow(Row row, Row parentRow, int col, int levelsLeft, AccellManager manager) {
		while (col < this.columns.size()) {
			Column column = (Column) this.columns.get(col);
			if (!column.isCategory()) {
				col++;
				continue;
			}
			String value = row.rowValues[col];
			// Empty or null category values are grouped under "(Not Categorized)".
			if (value == null || value.length() == 0) {
				value = "(Not Categorized)";
			}
			StringTokenizer st = new StringTokenizer(value, ";");
			levelsLeft--;
			col++;
			while (st.hasMoreTokens()) {
				String categoryName = st.nextToken();
				Row categoryRow = (Row) parentRow.categoryMap.get(categoryName);
				if (categoryRow == null) {
					// The new category row gets the next catRows id and records the index of the
					// category column it stands for, which is col - 1 after the increment above.
					categoryRow = new CategoryRow(categoryName, this.columns, catRows++, col - 1, manager);
					parentRow.categoryMap.put(categoryName, categoryRow);
					parentRow.insert(categoryRow);
				}
				if (levelsLeft > 0) {
					addCategorizedRow(row, categoryRow, col, levelsLeft, manager);
				} else {
					categoryRow.insert(row);
				}
			}
			break;
		}
	}
	
	/**
	 * Returns the id of the nearest DataViewWidget ancestor, "" when that ancestor is also a
	 * FormWidget, or null when there is no such ancestor.
	 */
	private String getDataViewName() {
		Widget parent = this.parentWidget;
		while (parent != null) {
			if (parent instanceof DataViewWidget) {
				break;
			}
			parent = parent.parentWidget;
		}
		if (parent != null) {
			if (parent instanceof FormWidget) {
				return "";
			}
			return parent.getId();
		}
		return null;
	}
	
	/**
	 * Uses the nearest ContainerWidget ancestor that has a model. A column's FieldModel is looked
	 * up there by the column's name. Throws when no ancestor qualifies.
	 */
	private ContainerModel findContainerModel() {
		Widget widget = this.parentWidget;
		while (widget != null) {
			if (widget instanceof ContainerWidget) {
				ContainerWidget cWidget = (ContainerWidget) widget;
				if (cWidget.getContainerModel() != null) {
					return cWidget.getContainerModel();
				}
			}
			widget = widget.parentWidget;
		}
		throw new IllegalStateException("could not find container model");
	}
	
	private Row getRootNode() {
		return this.rootNode;
	}
	
	private List getColumns() {
		return this.columns;
	}
	
	/**
	 * Running total for one column. add(String) folds in a row's cell and add(Total) merges
	 * another Total of the same kind, which must be the same class because implementations cast
	 * it.
	 */
	private interface Total {
		void add(String val);
		
		void add(Total total);
	}
	
	/**
	 * Turns a raw cell value into display text; each Column owns one.
	 */
	private interface DisplayFormatter {
		String format(String value);
	}
	
	private interface ActionHandler {
		void handleAction(RepeatingViewGridWidget viewGrid, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
	}
	
	/**
	 * Writes the JSON as text/plain to the response writer without closing it.
	 */
	private static abstract class BaseActionHandler implements ActionHandler {
		protected void sendResponse(HttpServletResponse response, String content) throws IOException {
			response.setContentType("text/plain");
			PrintWriter pw = response.getWriter();
			pw.write(content);
		}
	}

	/**
	 * Returns the subtree under one node so the client can expand it lazily.
	 */
	private static class ExpandNodeHandler extends BaseActionHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			grid.mode = MODE_EXPAND_NODE;
			String nodeId = request.getParameter("parentId");
			if (null == nodeId) {
				sendError(response, "No parentId given");
			} else {
				Row parentRow = null;
				// Categorized grids name nodes by category id, the catRows counter. Other grids
				// name nodes by mgrRowId, which must parse as an int.
				if (grid.catRows > 0) {
					parentRow = grid.getRootNode().getCategory(nodeId);
				} else {
					int rowId = Integer.parseInt(nodeId);
					parentRow = grid.getRootNode().findChildWithMgrRowId(rowId);
				}
				if (null == parentRow) {
					sendError(response, "Unable to find node with id: " + nodeId);
				} else {
					// only include top level collapsed rows in the result
					JSONObject root = new JSONObject();
					JSONArray values = new JSONArray();
					// Mode 1 with limit 2 emits the node and its direct children. Grandchildren
					// come back as empty "c" arrays, so each expand request returns exactly one
					// more level.
					parentRow.buildJSON(values, MODE_EXPAND_NODE, MODE_EXPAND_NODE + 1);
					root.put("root", values);
					root.put("parentId", nodeId);
					sendResponse(response, root.toString());
				}
			}
		}
	}
	
	/**
	 * Looks up a record by mgrRowId and returns its form name and notesId.
	 */
	private static class GetFormNameHandler extends BaseActionHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			String rowId = request.getParameter("mgrRowId");
			if (null == rowId) {
				sendError(response, "Row id required for delete action");
			} else {
				int nodeRowId = Integer.parseInt(rowId);
				Row node = grid.getRootNode().findChildWithMgrRowId(nodeRowId);
				if (null == node) {
					sendError(response, "Unable to locate record with id " + nodeRowId);
				} else {
					JSONObject root = new JSONObject();
					root.put("formName", node.formName);
					root.put("rowId", node.rowId);
					sendResponse(response, root.toString());
				}
			}
		}
	}
	
	/**
	 * Removes the first node with the given mgrRowId from the tree, together with its subtree.
	 * Success writes nothing to the response; a miss is only logged.
	 */
	private static class DeleteNodeHandler implements ActionHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			String rowId = request.getParameter("mgrRowId");
			if (null == rowId) {
				sendError(response, "Row id required for delete action");
			} else {
				int nodeRowId = Integer.parseInt(rowId);
				if (!(grid.getRootNode().deleteChildWithMgrRowId(nodeRowId))) {
					
					log.warn("Unable to delete record with id " + nodeRowId);
					
				}
			}
		}
	}
	
	private static class RefreshHandler extends BaseActionHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			handleAction(grid, request, response, null);
		}
		
		/**
		 * Optionally sorts, then serializes the tree as search matches, as one page, or whole.
		 * Sorting without flattening reorders the widget's own root children, so the order
		 * persists into later requests.
		 */
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response, String searchString) throws ServletException, IOException {
			Row root = grid.getRootNode();
			String sortColumnStr = request.getParameter("sort_col");
			String pageSize = request.getParameter("page_size");
			ColumnComparator comparator = null;
			if (null != sortColumnStr) {
				int sortColumn = Integer.parseInt(sortColumnStr);
				// Only "asc" and "desc" produce a comparator. "hierarchical" and any other value
				// keep the tree's insertion order.
				int sortOrder = -1;
				if (sortColumn >= 0 && sortColumn < grid.getColumns().size()) {
					String sortOrderStr = request.getParameter("sort_dir");
					if ("asc".equalsIgnoreCase(sortOrderStr)) {
						sortOrder = Column.ASCENDING;
					} else if ("desc".equalsIgnoreCase(sortOrderStr)) {
						sortOrder = Column.DESCENDING;
					} else if ("hierarchical".equalsIgnoreCase(sortOrderStr)) {
						sortOrder = Column.HIERARCHICAL;
					}
					if (-1 != sortOrder && sortOrder != Column.HIERARCHICAL) {
						Column column = (Column) grid.getColumns().get(sortColumn);
						comparator = new ColumnComparator(grid, sortColumn, sortOrder, column);
					}
				}
				else{
					log.error("Invalide sort column");
				}
				
			}
			if (null != comparator) {
				Row firstRow = null;
				if (root.children.size() > 0) {
					firstRow = (Row) root.children.get(0);
				}
				// Sorting a categorized grid on a non-category column sorts a flat list of every
				// record instead. The categories are dropped from that response, and rows are
				// split per value if the sort column shows multiple values separately.
				if (firstRow instanceof CategoryRow && !(comparator.column.isCategory())) {
					// if the data is categorized but the column to be sorted is not a category then
					// we want to sort all the rows that are under the categories in a flat array. So
					// flatten them out.
					boolean showMultiAsSep = comparator.column.isShowMultipleAsSeparate();
					Row newRoot = grid.new Row();
					newRoot.populateWithNonCategoryRows(root, showMultiAsSep);
					root = newRoot;
				} else if (comparator.column.isShowMultipleAsSeparate()) {
					// sort down by columns that are multi-value and should be shown in separate rows
					Row newRoot = grid.new Row();
					newRoot.populateWithMultiValueRows(root);
					root = newRoot;
				}
				Collections.sort(root.children, comparator);
			}
			JSONObject dataSet = new JSONObject();
			JSONArray values = new JSONArray();
			// A search wraps its flat list of matches in a single object under "c".
			if (null != searchString) {
				JSONObject searchRoot = new JSONObject();
				JSONArray matches = new JSONArray();
				searchRoot.put("c", matches);
				root.buildJSON(matches, searchString);
				values.add(searchRoot);
			} else if (null != pageSize && pageSize.length() != 0) {
				int ps = Integer.parseInt(pageSize);
				int offset = 0;
				String offsetStr = request.getParameter("offset");
				if (null != offsetStr && offsetStr.length() != 0) {
					offset = Integer.parseInt(offsetStr);
				}
				root.buildPagedJSON(values, ps, offset);
			} else {
				root.buildJSON(values, 0, 0);
			}
			dataSet.put("root", values);
			sendResponse(response, dataSet.toString());
		}
	}
	
	/**
	 * Rereads the visible values of every record and overwrites the cached rowValues of rows found
	 * by notesId. Tree shape and order stay as they were, and it then returns the whole tree.
	 * Without a manager it returns an empty root array.
	 */
	private static class RefreshCheckedHandler extends RefreshHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			Row root = grid.getRootNode();
			JSONObject dataSet = new JSONObject();
			JSONArray values = new JSONArray();
			AccellManager mgr = AccellManager.findManager(request);
			if (null != mgr) {
				String dvName = grid.dataViewName;
				if (dvName.endsWith(".")) {
					dvName = dvName.substring(0, dvName.length() - 1);
				}
				String[][] data = mgr.getSelectedSetValues(request, dvName, grid.columnNames);
				// update the row cache values
				ArrayList columns = new ArrayList();
				columns.add("notesId");
				// The ids are fetched under the unqualified column name, and data and rowIds are
				// read with the same index.
				String[][] rowIds = mgr.getSelectedSetValues(request, dvName, columns);
				for (int ii = 0; ii < data.length; ii++) {
					String[] rowData = data[ii];
					String rowId = rowIds[ii][0];
					Row row = (Row) grid.idToRowMap.get(rowId);
					if(row != null ){
						row.rowValues = rowData;
					}
				}
				root.buildJSON(values, 0, 0);
			}
			dataSet.put("root", values);
			sendResponse(response, dataSet.toString());
		}
	}
	
	/**
	 * The search string is lower-cased here, and Row.buildJSON lower-cases each value before
	 * comparing, so matching ignores case.
	 */
	private static class SearchHandler extends RefreshHandler {
		public void handleAction(RepeatingViewGridWidget grid, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {
			String searchString = request.getParameter("search_string");
			if (null != searchString) {
				handleAction(grid, request, response, searchString.toLowerCase());
			} else {
				sendError(response, "No search string specified");
			}
		}
	}
	
	/**
	 * Holds one Total per column, in column order, so update(Row) adds rowValues[ii] to the ii-th
	 * total.
	 */
	private static class Totals {
		private List totals = new ArrayList();
		private List vals;
		
		private Totals(List columns, AccellManager manager) {
			Total colTotal;
			for (Iterator i = columns.iterator(); i.hasNext();) {
				Column col = (Column) i.next();
				colTotal = null;
				if (col.showTotals()) {
					// STRING columns sum numbers, including semicolon lists, and format them with
					// a default DecimalFormat. INT, AMOUNT and FLOAT get their own totals. Any
					// other type, such as DATE, is reported through the manager. It throws when
					// there is no manager or the manager does not handle the message.
					switch (col.type) {
						case Column.STRING:
							colTotal = new StringTotal(new FloatFormatter(null));
							break;
						case Column.INT:
							colTotal = new IntegerTotal();
							break;
						case Column.AMOUNT:
							colTotal = new AmountTotal(col.getDisplayFormatter());
							break;
						case Column.FLOAT:
							colTotal = new FloatTotal(col.getDisplayFormatter());
							break;
						default:
							boolean handled = false;
							String message = "total not supported for type: " + col.type + " for column:" + col.fieldName;
							if (manager != null) {
								colTotal = new NoTotal();
								handled = manager.displayClientMessage(message);
							}
							if (!handled) {
								throw new IllegalStateException(message);
							}
							break;
					}
				} else {
					colTotal = new NoTotal();
				}
				totals.add(colTotal);
			}
		}
		
		/**
		 * Response rows are left out of every total.
		 */
		private void update(Row row) {
			if (!row.isResponse) {
				for (int ii = 0; ii < this.totals.size(); ii++) {
					Total total = (Total) this.totals.get(ii);
					total.add(row.rowValues[ii]);
				}
			}
			
		}
		
		/**
		 * Merges a child's totals into these. Both objects must have been built from the same
		 * column list so that each index holds the same Total class.
		 */
		private void update(Totals total) {
			for (int ii = 0; ii < this.totals.size(); ii++) {
				Total curTotal = (Total) this.totals.get(ii);
				curTotal.add((Total) total.totals.get(ii));
			}
		}
		
		/**
		 * Each element is the Total object itself, whose toString gives a quoted value or "null".
		 */
		private JSONArray getTotals() {
			JSONArray json = new JSONArray(totals.size());
			for (Iterator i = totals.iterator(); i.hasNext();) {
				json.add(i.next());
			}
			return json;
		}
	}
	
	private static class NoTotal implements Total {
		public void add(String val) {
		}
		
		public void add(Total total) {
		}
		
		public String toString() {
			return "null";
		}
	}
	
	/**
	 * A null cell counts as 0. A value that does not parse is logged and skipped.
	 */
	private static class IntegerTotal implements Total {
		private int value;
		
		public void add(String val) {
			try {
				if (val == null) {
					val = "0";
				}
				value += Integer.parseInt(val);
			} catch (NumberFormatException e) {
				log.warn(e.getMessage());
			}
		}
		
		public void add(Total total) {
			value += ((IntegerTotal) total).value;
		}
		
		public String toString() {
			return "'" + String.valueOf(value) + "'";
		}
	}
	
	/**
	 * Sums in BigDecimal so decimal cells add exactly; null counts as 0. The column's formatter is
	 * applied only when the total is printed.
	 */
	private static class FloatTotal implements Total {
		private BigDecimal value = new BigDecimal(0);
		private DisplayFormatter formatter;
		
		private FloatTotal(DisplayFormatter formatter) {
			this.formatter = formatter;
		}
		
		public void add(String val) {
			try {
				if (val == null) {
					val = "0.0";
				}
				value = value.add(new BigDecimal(val));
			} catch (Exception e) {
				log.warn(e.getMessage());
			}
		}
		
		public void add(Total total) {
			value = value.add(((FloatTotal) total).value);
		}
		
		public String toString() {
			return "'" + formatter.format(value.toString()) + "'";
		}
	}
	/**
	 * Same arithmetic as FloatTotal. Only the formatter differs, since AMOUNT columns carry an
	 * AmountFormatter.
	 */
	private static class AmountTotal extends FloatTotal {
		private AmountTotal(DisplayFormatter formatter) {
			super(formatter);
		}
	}
	
	private static class StringTotal implements Total {
		private BigDecimal value = new BigDecimal(0);
		private DisplayFormatter formatter;
		
		private StringTotal(DisplayFormatter formatter) {
			this.formatter = formatter;
		}
		
		/**
		 * Adds each number of a semicolon list, so "1.5;2" adds 3.5. A bad part ends the loop, so
		 * "1;x;2" adds only 1.
		 */
		public void add(String val) {
			try {
				if (val == null) {
					val = "0.0";
				}
				if (val.indexOf(";") != -1) {
					String[] vals = val.split(";");
					for (int ii = 0; ii < vals.length; ii++) {
						value = value.add(new BigDecimal(vals[ii]));
					}
				} else {
					value = value.add(new BigDecimal(val));
				}
			} catch (Exception e) {
				log.warn(e.getMessage());
			}
		}
		
		public void add(Total total) {
			value = value.add(((StringTotal) total).value);
		}
		
		public String toString() {
			return "'" + formatter.format(value.toString()) + "'";
		}
	}
	
	/**
	 * Category node whose only value is its category name. It keeps subtotals for the records
	 * beneath it.
	 */
	private class CategoryRow extends Row {
		private int categoryColumnIdx;
		private Totals categoryTotals;
		
		public CategoryRow(String categoryName, List columns, int id, int categoryColumnIdx, AccellManager manager) {
			super(new String[] {categoryName});
			categoryTotals = new Totals(columns, manager);
			// a category row only shows its own category column
			List cc = new ArrayList();
			cc.add(this.columns.get(categoryColumnIdx));
			this.columns = cc;
			rowId = String.valueOf(id);
			formName = "";
			this.categoryColumnIdx = categoryColumnIdx;
		}
		
		/**
		 * The last element is this node's own object, because Row.buildJSON places children in a
		 * nested array and a category row has no multi-value split. The object is marked with cr,
		 * the category column index ci and subtotals t.
		 */
		public void buildJSON(JSONArray results, int mode, int maxExpandLevel) {
			super.buildJSON(results, mode, maxExpandLevel);
			JSONObject json = (JSONObject) results.get(results.size() - 1);
			json.put("cr", "1");
			json.put("ci", String.valueOf(categoryColumnIdx));
			json.put("t", categoryTotals.getTotals());
		}
		
		/**
		 * Recurses into sub-categories first, adds leaf records to this node's totals and then
		 * merges the result into the parent's. A record filed under several categories counts in
		 * each of them.
		 */
		private void calcTotals(Totals parent) {
			for (Iterator i = children.iterator(); i.hasNext();) {
				Object child = i.next();
				if (child instanceof CategoryRow) {
					((CategoryRow) child).calcTotals(categoryTotals);
				} else {
					Row row = (Row) child;
					categoryTotals.update(row);
				}
			}
			if (parent != null) {
				parent.update(categoryTotals);
			}
		}
	}
	
	/**
	 * Subclasses differ only in the client column class name that appendJSInitCall writes.
	 */
	private class TwistieColumn extends Column {
		private TwistieColumn(Widget colWidget, FieldModel fieldModel, int flags) {
			super(colWidget, fieldModel, flags);
		}
		
		protected String getWidgetType() {
			return "NotesTwistieViewColumn";
		}
	}
	
	private class ResponseColumn extends Column {
		private ResponseColumn(Widget colWidget, FieldModel fieldModel, int flags) {
			super(colWidget, fieldModel, flags);
		}
		
		protected String getWidgetType() {
			return "NotesResponseViewColumn";
		}
	}
	
	private class ImageColumn extends Column {
		private ImageColumn(Widget colWidget, FieldModel fieldModel, int flags) {
			super(colWidget, fieldModel, flags);
		}
		
		protected String getWidgetType() {
			return "NotesImageViewColumn";
		}
	}
	
	private class Column {
		/**
		 * Sort modes for ColumnComparator, kept apart from the flag bits below.
		 */
		private static final int HIERARCHICAL = 0;
		private static final int ASCENDING = 1;
		private static final int DESCENDING = 2;
		/**
		 * Bit flags sent to the client as one integer in appendJSInitCall and tested on the server
		 * for category, totals, sorting and multi-value splitting.
		 */
		private static final int COL_CATEGORY = 1;
		private static final int COL_ASCENDING = 2;
		private static final int COL_SORTABLE = 4;
		private static final int COL_RESPONSE = 8;
		private static final int COL_TWISTIE = 16;
		private static final int COL_SORTED = 32;
		private static final int COL_IMAGE = 64;
		private static final int COL_LEFT = 128;
		private static final int COL_RIGHT = 256;
		private static final int COL_CENTER = 512;
		private static final int COL_TOTALS = 2048;
		private static final int COL_SHOW_MULT_AS_SEPARATE = 4096;
		
		// column value types
		public static final int STRING = 0;
		public static final int INT = 1;
		public static final int DATE = 2;
		public static final int AMOUNT = 3;
		private static final int FLOAT = 4;
		// member attributes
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
		 * Mask that ColumnComparator uses to parse DATE cells.
		 */
		private String displayFormat = "MM/dd/yyyy HH:mm:ss.S";
		private DisplayFormatter displayFormatter;
		protected int flags;
		protected int type;
		private boolean showTotals;
		private String listSeparator;
		
		private Column() {
		}
		
		private Column(Widget colWidget, FieldModel fieldModel, int flags) {
			xpos = colWidget.getAttributeAsString("displayleft");
			width = colWidget.getAttributeAsString("displaywidth");
			color = colWidget.getStyleAsString("color");
			// Two named colors are replaced with other names before being sent to the client.
			if ("Navy".equals(color)) {
				color = "darkblue";
			} else if ("Gray".equals(color)) {
				color = "darkgray";
			}
			family = colWidget.getStyleAsString("font-family");
			size = colWidget.getStyleAsString("font-size");
			weight = colWidget.getStyleAsString("font-weight");
			style = colWidget.getStyleAsString("font-style");
			sort = colWidget.getAttributeAsString("sort_order");
			aType = colWidget.getAttributeAsString("accell_type");
			justify = colWidget.getAttributeAsString("display_justify");
			this.flags = flags;
			listSeparator = colWidget.getAttributeAsString("list_separator");
			fieldName = colWidget.getAttributeAsString("name");
			columnTitle = colWidget.getAttributeAsString("headertitle");
			// With no header title, the field name up to its last dot is used, so "Amount.desc"
			// shows as "Amount".
			if (columnTitle == null || "".equals(columnTitle)) {
				int indexOfDesc = fieldName.lastIndexOf(".");
				columnTitle = (indexOfDesc != -1) ? (fieldName.substring(0, indexOfDesc)) : fieldName;
			}
			this.showTotals = (this.flags & COL_TOTALS) != 0;
			
			// The field model's display format is passed as the pattern for the Amount and Float
			// formatters.
			String dateFormat = null;
			if (fieldModel !=null){
				dateFormat = fieldModel.getDisplayFormat();
			}
			// Reads the outer widget's maximumLines at construction time, so that field must be
			// set before columns are created.
			int maxLines = maximumLines;
			if ("Amount".equals(aType)) {
				type = AMOUNT;
				displayFormatter = new AmountFormatter(formatProps, dateFormat);
			} else if ("Float".equals(aType)) {
				type = FLOAT;
				displayFormatter = new FloatFormatter(dateFormat);
			} else if ("Numeric".equals(aType)) {
				type = INT;
				displayFormatter = new StringFormatter(listSeparator, maxLines);
			} else if ("DateTime".equals(aType) || "Date".equals(aType)) {
				type = DATE;
				displayFormatter = new StringFormatter(listSeparator, maxLines);
			} else {
				type = STRING;
				displayFormatter = new StringFormatter(listSeparator, maxLines);
			}
		}
		
		private boolean isCategory() {
			return (this.flags & COL_CATEGORY) != 0;
		}
		
		private boolean showTotals() {
			return showTotals;
		}
		
		/**
		 * Strings are written quoted, with null replaced by "", while flags and width are written
		 * bare.
		 */
		public void appendJSInitCall(StringBuilder sb) {
			sb.append("new composer.factory.ViewGridColumn(");
			sb.append("\"").append(getWidgetType()).append("\",");
			sb.append("\"").append(this.columnTitle).append("\",");
			sb.append(flags).append(",");
			sb.append(width).append(",");
			sb.append("\"").append(color == null ? "" : color).append("\",");
			sb.append("\"").append(family == null ? "" : family).append("\",");
			sb.append("\"").append(size == null ? "" : size).append("\",");
			sb.append("\"").append(weight == null ? "" : weight).append("\",");
			sb.append("\"").append(style == null ? "" : style).append("\"");
			sb.append(")");
		}
		
		protected String getWidgetType() {
			return "NotesViewColumn";
		}
		
		private String getFieldName() {
			return fieldName;
		}
		
		private String prepareValue(String value) {
			return displayFormatter.format(value);
		}
		
		private DisplayFormatter getDisplayFormatter() {
			return displayFormatter;
		}
		
		private boolean isShowMultipleAsSeparate() {
			return (flags & COL_SHOW_MULT_AS_SEPARATE) != 0;
		}
	}
	
	/**
	 * Returns the value unchanged.
	 */
	private static class NoFormatter implements DisplayFormatter {
		public String format(String val) {
			return val;
		}
	}
	
	/**
	 * Renders a cell as HTML-escaped text, joining semicolon lists with the configured separator.
	 */
	private static class StringFormatter implements DisplayFormatter {
		private String separatorStr;
		private boolean newLineSep = false;
		private int maxLines;
		
		public StringFormatter(String separator, int maxLines) {
			this.maxLines = maxLines;
			// A missing, empty or "newline" separator becomes a raw <br> tag that is not escaped.
			// The named ones map to punctuation, and any other text is used literally and escaped
			// on output.
			if (separator == null || "newline".equals(separator) || "".equals(separator)) {
				separatorStr = "<br>";
				newLineSep = true;
			} else if ("comma".equals(separator)) {
				separatorStr = ",";
			} else if ("semicolon".equals(separator)) {
				separatorStr = ";";
			} else if ("space".equals(separator)) {
				separatorStr = " ";
			} else if ("none".equals(separator)) {
				separatorStr = "";
			} else {
				this.separatorStr = separator;
			}
		}
		
		public String format(String val) {
			StringBuilder sb;
			String retval = "";
			if (val == null) {
				return retval;
			}
			sb = new StringBuilder(val.length() + 16);
			// StringTokenizer drops empty parts, so with "comma" the value "a;;b<c" becomes
			// "a,b&lt;c".
			if (val.indexOf(";") != -1) {
				StringTokenizer st = new StringTokenizer(val, ";");
				while (st.hasMoreTokens()) {
					appendEscaped(sb, st.nextToken());
					if (st.hasMoreTokens()) {
						if (newLineSep) {
							sb.append(separatorStr);
						} else {
							appendEscaped(sb, separatorStr);
						}
					}
				}
			} else {
				appendEscaped(sb, val);
			}
			retval = sb.toString();
			return retval;
		}
		
		/**
		 * Escapes the five HTML-special characters and turns line feeds into <br>.
		 */
		private static void appendEscaped(StringBuilder sb, String val) {
			for (int ii = 0; ii < val.length(); ii++) {
				char ch = val.charAt(ii);
				switch (ch) {
					case '&':
						sb.append("&amp;");
						break;
					case '<':
						sb.append("&lt;");
						break;
					case '>':
						sb.append("&gt;");
						break;
					case '"':
						sb.append("&quot;");
						break;
					case '\'':
						sb.append("&#39;");
						break;
					case '\n':
						sb.append("<br>");
						break;
					default:
						sb.append(ch);
				}
			}
		}
	}
	
	private static class AmountFormatter implements DisplayFormatter {
		private com.torrovo.util.AmountFormatter aFormatter;
		private String formatMask;
		
		public AmountFormatter(Properties props, String formatMask) {
			this.aFormatter = new com.torrovo.util.AmountFormatter(props);
			this.formatMask = formatMask;
		}
		
		/**
		 * Converts the decimal to a whole count of hundredths, rounding half up, before
		 * formatting: "12.345" gives 1234.5 and then 1235. Null formats as 0, and unparsable input
		 * is returned as it came.
		 */
		public String format(String val) {
			try {
				if (val == null) {
					return aFormatter.format(formatMask, 0L);
				}
				return aFormatter.format(formatMask, (new BigDecimal(val)).movePointRight(2).setScale(0,
						BigDecimal.ROUND_HALF_UP).longValue());
			} catch (ParseException e) {
				log.warn(e.getMessage());
				return val;
			} catch (NumberFormatException e) {
				log.warn(e.getMessage());
				return val;
			}
		}
	}
	
	private static class FloatFormatter implements DisplayFormatter {
		private DecimalFormat formatter;
		
		private FloatFormatter(String pattern) {
			// Without a pattern DecimalFormat uses the default locale's number format.
			if (pattern == null) {
				formatter = new DecimalFormat();
			} else {
				formatter = new DecimalFormat(pattern);
			}
		}
		
		/**
		 * Null shows as "0". Text that is not a number is logged and returned unchanged.
		 */
		public String format(String val) {
			String retval = val;
			if (val == null) {
				return "0";
			}
			try {
				retval = formatter.format(Double.parseDouble(val));
			} catch (NumberFormatException e) {
				log.warn(e.getMessage());
			}
			return retval;
		}
	}
	
	/**
	 * Orders rows by one column's cell. Category columns read index 0, because a CategoryRow holds
	 * its name there. Nulls come first in ascending order, and descending negates the result.
	 */
	private static class ColumnComparator implements Comparator {
		private int col;
		private int sortMode;
		private int flags;
		private Column column;
		
		RepeatingViewGridWidget widget;
		
		private ColumnComparator(RepeatingViewGridWidget widget, int col, int sortMode, Column column) {
			this.widget = widget;
			this.col = col;
			this.sortMode = sortMode;
			this.flags = column.flags;
			this.column = column;
		}
		
		public int compare(Object val1, Object val2) {
			Row obj1 = (Row) val1;
			Row obj2 = (Row) val2;
			String objVal1 = column.isCategory() ? obj1.rowValues[0] : obj1.rowValues[col];
			String objVal2 = column.isCategory() ? obj2.rowValues[0] : obj2.rowValues[col];
			int retval = 0;
			if (objVal1 == null && objVal2 == null) {
				retval = 0;
			} else if (objVal1 == null) {
				retval = -1;
			} else if (objVal2 == null) {
				retval = 1;
			} else if (column.type == Column.INT) {
				retval = parseNumber(objVal1) - parseNumber(objVal2);
			} else if (column.type == Column.DATE) {
				String dateFormatMask = column.displayFormat;
				Calendar cal1 = parseDateTimeString(objVal1, dateFormatMask);
				Calendar cal2 = parseDateTimeString(objVal2, dateFormatMask);
				if (cal1 == null || cal2 == null) {
					retval = (cal1 == null) ? ((cal2 == null) ? 0 : -1) : 1;
				} else if (cal1.before(cal2)) {
					retval = -1;
				} else if (cal1.after(cal2)) {
					retval = 1;
				} else {
					retval = 0;
				}
			} else {
				retval = objVal1.compareTo(objVal2);
			}
			if (sortMode == Column.ASCENDING) {
				return retval;
			} else {
				return -retval;
			}
		}
		
		/**
		 * Format letters for numeric fields. When one directly follows another numeric field, the
		 * earlier field is limited to a fixed width.
		 */
		private boolean isIntFormatMetaChar(int ch) {
			return ("yMdhHmsS".indexOf(ch) >= 0);
		}
		
		/**
		 * Walks the format string and consumes matching parts of the value, starting from the
		 * current date and time so fields absent from the format keep today's values. Example with
		 * the default mask: "03/15/2024 10:05:30.5" sets month index 2, day 15, year 2024, HOUR
		 * 10, minute 5, second 30 and 500 ms. Any exception prints and yields null.
		 */
		private Calendar parseDateTimeString(String valueStr, String formatStr) {
			int formatPos = 0;
			int valuePos = 0;
			int ch;
			int tempStart, tempEnd;
			Calendar dateTime = new GregorianCalendar(); // start with current date and time
			int formatLen = formatStr.length();
			int valueLen = valueStr.length();
			Locale locale = Locale.getDefault(); // assume default locale
			// Skip leading whitespace characters
			while (valuePos < valueLen && Character.isWhitespace(valueStr.charAt(valuePos))) {
				valuePos++;
			}
			try {
				// Process the format string, and extract as much data from the value string as we can
				while (formatPos < formatLen) {
					ch = formatStr.charAt(formatPos);
					switch (ch) {
						case 'a': // AM/PM marker
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'a') {
								formatPos++;
							}
							tempStart = valuePos;
							while (valuePos < valueLen && Character.isLetter(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							tempEnd = valuePos;
							String ampm = valueStr.substring(tempStart, tempEnd);
							if (ampm.startsWith("a") || ampm.startsWith("A")) {
								// AM
								dateTime.set(Calendar.AM_PM, Calendar.AM);
							} else if (ampm.startsWith("p") || ampm.startsWith("P")) {
								// PM
								dateTime.set(Calendar.AM_PM, Calendar.PM);
							}
							break;
						case 'd': // day in month
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'd') {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + 2;
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							dateTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(valueStr.substring(
									tempStart, valuePos)));
							break;
						case 'E': // Day of week, e.g. 'Monday'
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'E') {
								formatPos++;
							}
							// Value string must contain letters
							tempStart = valuePos;
							while (valuePos < valueLen && Character.isLetter(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							tempEnd = valuePos;
							break;
						case 'h': // Hour 1-12: Handled same as 'H'
						case 'H': // Hour 0-23
							// Skip duplicate tokens
							while (formatPos < formatLen
									&& (formatStr.charAt(formatPos) == 'H'
											|| formatStr.charAt(formatPos) == 'h')) {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + 2;
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							// A missing hour keeps the current value instead of failing.
							if (valuePos != tempStart) {
								dateTime.set(Calendar.HOUR, Integer.parseInt(valueStr.substring(
										tempStart, valuePos)));
							}
							break;
						case 'm': // Minute
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'm') {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + 2;
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							if (valuePos != tempStart) {
								dateTime.set(Calendar.MINUTE, Integer.parseInt(valueStr.substring(tempStart,
										valuePos)));
							}
							break;
						case 'M': // Month in year
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'M') {
								formatPos++;
							}
							// tempStart is a pointer to the month name string
							tempStart = valuePos;
							// Numeric months are stored one lower, since Calendar counts January
							// as 0.
							if (Character.isDigit(valueStr.charAt(valuePos))) {
								// Handle numeric months 1 - 12
								// Limit field width for numeric fields followed by a literal field
								if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
									tempEnd = valuePos + 2;
									if (tempEnd > valueLen) {
										tempEnd = valueLen;
									}
								} else {
									tempEnd = valueLen;
								}
								while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
									valuePos++;
								}
								// Jan = 0, Feb = 1, ...
								dateTime.set(Calendar.MONTH, Integer.parseInt(
										valueStr.substring(tempStart, valuePos)) - 1);
							} else {
								boolean goodDate = false;
								// Handle symbolic month names: Jan, Feb, ...
								// Consume the letters of the month name
								while (valuePos < valueLen && Character.isLetter(valueStr.charAt(valuePos))) {
									valuePos++;
								}
								// tempEnd is a pointer to the character immediately following the month name
								tempEnd = valuePos;
								String monthStr = valueStr.substring(tempStart, tempEnd);
								// Try a full month name first; e.g. "January" before "Jan"
								Calendar cal = Calendar.getInstance(locale);
								SimpleDateFormat sdf = new SimpleDateFormat("MMMMM", locale);
								for (int mm = 0; mm < 12; mm++) {
									// Cycle through the months
									cal.set(2000, mm, 1);
									String monthName = sdf.format(cal.getTime());
									if (monthName.startsWith(monthStr)) {
										dateTime.set(Calendar.MONTH, mm);
										goodDate = true;
										break;
									}
								}
								// Try a 3 letter abbreviation; e.g. "Jan"
								if (!goodDate) {
									// The abbreviation pass runs only if no full name matched,
									// after skipping a trailing period as in "Jan.".
									if (valueStr.charAt(valuePos) == '.') {
										// Skip the period in "Jan."
										valuePos++;
									}
									tempEnd = valuePos;
									monthStr = valueStr.substring(tempStart, tempEnd);
									sdf = new SimpleDateFormat("MMM", locale);
									for (int mm = 0; mm < 12; mm++) {
										// Cycle through the months
										cal.set(2000, mm, 1);
										String monthName = sdf.format(cal.getTime());
										if (monthName.startsWith(monthStr)) {
											dateTime.set(Calendar.MONTH, mm);
											goodDate = true;
											break;
										}
									}
								}
								if (!goodDate) {
									throw new IllegalArgumentException("");
								}
							}
							break;
						case 'S': // Fractional seconds
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'S') {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + 3;
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							dateTime.set(Calendar.MILLISECOND, 0);
							if (valuePos != tempStart) {
								StringBuilder timeStr = new StringBuilder();
								timeStr.append(valueStr.substring(tempStart, valuePos));
								// The digits are padded to nine and divided by a million, so "5"
								// gives 500 ms and "123" gives 123 ms.
								while (timeStr.length() < 9) {
									// pad the string out to 9 digits
									timeStr.append("0");
								}
								// drop the last 6 digits to get milliseconds
								dateTime.set(Calendar.MILLISECOND, (int) Long.parseLong(
										timeStr.toString()) / 1000000);
							}
							break;
						case 's': // Seconds
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 's') {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + 2;
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							if (valuePos != tempStart) {
								dateTime.set(Calendar.SECOND, Integer.parseInt(valueStr.substring(tempStart,
										valuePos)));
							} else {
								dateTime.set(Calendar.SECOND, 0);
							}
							break;
						case 'y': // Year
							// tempStart briefly counts the y letters: four or more allow four
							// digits, fewer allow two.
							tempStart = formatPos;
							formatPos++;
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'y') {
								formatPos++;
							}
							// Limit field width for numeric fields followed by literal field
							if (formatPos < formatLen && isIntFormatMetaChar(formatStr.charAt(formatPos))) {
								tempEnd = valuePos + ((formatPos - tempStart) > 2 ? 4 : 2);
								if (tempEnd > valueLen) {
									tempEnd = valueLen;
								}
							} else {
								tempEnd = valueLen;
							}
							// convert first part of year to century year, i.e. 1900, 2000. Based on 19 or 20
							// part of the year specified in centuryCutOff
							tempStart = valuePos;
							while (valuePos < tempEnd && Character.isDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							int year = Integer.parseInt(valueStr.substring(tempStart, valuePos));
							// Two-digit years are placed around centuryCutOff as in the example at
							// that field.
							if (year < 100) {
								int century =  widget.centuryCutOff / 100;
								if (year >= widget.centuryCutOff % 100) {
									year += century * 100;
								} else {
									year += (century * 100) + 100;
								}
							}
							dateTime.set(Calendar.YEAR, year);
							break;
						case 'z': // Time zone name
							// Skip duplicate tokens
							while (formatPos < formatLen && formatStr.charAt(formatPos) == 'z') {
								formatPos++;
							}
							// tempStart is pointer to first character in time zone name
							tempStart = valuePos;
							// Consume the letters of the time zone name
							while (valuePos < valueLen && Character.isLetter(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							tempEnd = valuePos;
							break;
						// Any other format character is skipped together with every
						// non-alphanumeric character at the value's current position, so
						// separators are not matched exactly.
						default: // Skip other characters
							formatPos++;
							while (valuePos < valueLen && !Character.isLetterOrDigit(valueStr.charAt(valuePos))) {
								valuePos++;
							}
							break;
					}
				}
				// Return Calendar
				return dateTime;
			} catch (Throwable t) {
				System.out.println(t);
				return null;
			}
		}
		
		/**
		 * Drops dots and commas and reads a parenthesized value as negative: "(1,234)" becomes
		 * "-1,234" and then -1234. Returns -1 when the result does not parse.
		 */
		private int parseNumber(String value) {
			// grouping and decimal separators are dropped before parsing
			StringBuilder sb = new StringBuilder(value.length());
			if (value.startsWith("(")) {
				// handle negative amounts.
				value = "-" + value.substring(1, value.length() - 1);
			}
			char[] chars = value.toCharArray();
			for (int ii = 0; ii < chars.length; ii++) {
				char ch = chars[ii];
				if (ch == '.' || ch == ',') {
					continue;
				}
				sb.append(ch);
			}
			try {
				return Integer.parseInt(sb.toString());
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
			return -1;
		}
	}
	
	/**
	 * One node of the grid tree: the root, a category, or a record holding its formatted cell
	 * values and its responses or sub-records as children.
	 */
	private class Row implements Comparable {
		protected String rowId;
		protected String parentId;
		protected String formName;
		protected String[] rowValues;
		private boolean isResponse = false;
		private boolean isRoot = false;
		/**
		 * Position across all fetched pages, used as the client's row handle. It is -1 for the
		 * root and for category rows.
		 */
		private int mgrRowId;
		private long createdTime;
		protected ArrayList children;
		protected List columns;
		protected Map categoryMap;
		private Row parent;
		/**
		 * Index of the column whose semicolon list is emitted as separate rows, or -1 for none.
		 */
		private int showMultipleColIdx;
		
		private Row() {
			this(null, -1, null, null, -1l, new String[0], -1);
			isRoot = true;
		}
		
		private Row(String values[]) {
			this(null, -1, null, null, -1l, values, -1);
			categoryMap = new HashMap();
		}
		
		private Row(String rowId, int mgrRowId, String parentId, String formName, long createdTime, String[] rowValues, int showMultipleColIdx) {
			this.rowId = rowId;
			this.mgrRowId = mgrRowId;
			this.parentId = parentId;
			this.formName = formName;
			this.createdTime = createdTime;
			this.rowValues = rowValues;
			children = new ArrayList();
			this.columns = RepeatingViewGridWidget.this.columns;
			this.showMultipleColIdx = showMultipleColIdx;
		}
		
		private String getRowId() {
			return rowId;
		}
		
		private int getMgrRowId() {
			return mgrRowId;
		}
		
		/**
		 * Binary search by compareTo for a position that keeps children sorted; an equal row goes
		 * at the matching index. Inserting b into [a, c]: mid 0 goes right, mid 1 goes left, and b
		 * lands at 1. An empty list gives index 0.
		 */
		private void insert(Row newRow) {
			int first = 0;
			int last = children.size()-1;
			int mid = last / 2;
			while (first <= last) {
				int compared = newRow.compareTo(children.get(mid));
				if (compared < 0) {
					last = mid - 1;
				} else	if (compared > 0) {
					first = mid + 1;
				} else {
					break;
				}
				mid = first + ((last-first)/2);
			}
			addChild(mid, newRow);
		}
		
		private void addChild(int index, Row child) {
			children.add(index, child);
			child.parent = this;
		}
		
		private void setResponse(boolean isResponse) {
			this.isResponse = isResponse;
		}
		
		private void updateTotals(int[] totals) {
			if (!this.isResponse) {
				for (int ii = 0; ii < columns.size(); ii++) {
					Column col = (Column) columns.get(ii);
					if (col.showTotals()) {
						String valStr = this.rowValues[ii];
						int val = 0;
						try {
							val = Integer.parseInt(valStr);
						} catch (NumberFormatException e) {
							if( log.isDebugEnabled()){
								log.debug("", e);}
						}
						totals[ii] += val;
					}
				}
			}
		}
		
		/**
		 * Emits this row, and recursively its children, as objects with mgrRowId, r, optional rsp,
		 * formatted values v and children c. A multi-value cell such as "A;B" gives one object per
		 * value, each repeating the children. maxExpandLevel 0 means unlimited depth.
		 */
		public void buildJSON(JSONArray results, int mode, int maxExpandLevel) {			
			int level = 1;
			String[] rowValues=null;
			if (showMultipleColIdx != -1 && this.rowValues.length > showMultipleColIdx) {
				if (this.rowValues[showMultipleColIdx] != null && this.rowValues[showMultipleColIdx].indexOf(';') != -1) {
					rowValues = this.rowValues[showMultipleColIdx].split(";");
					level = rowValues.length;
				}
			}
			for (int ii = 0; ii < level; ii++) {
				JSONObject json = new JSONObject();
				json.put("mgrRowId", String.valueOf(mgrRowId));
				json.put("r", rowId);
				if (isResponse) {
					json.put("rsp", new Boolean(true));
				}
				JSONArray jsonRowValues = new JSONArray(this.rowValues.length);
				for (int vv = 0; vv < this.rowValues.length; vv++) {
					String value = this.rowValues[vv];
					Column col = (Column) columns.get(vv);
					if (rowValues != null && vv == showMultipleColIdx) {
						value = rowValues[ii];
					}
					jsonRowValues.add(col.prepareValue(value));
				}
				json.put("v", jsonRowValues);
				// Outside an expand request, a categorized grid sends every non-root node that has
				// children with an empty "c". A full refresh therefore returns only the top-level
				// categories, and the client fetches each deeper level through expand_node.
				if (RepeatingViewGridWidget.this.mode != MODE_EXPAND_NODE && !isRoot && catRows > 0 && children.size() > 0) {
					json.put("c", new JSONArray(0)); // defer expansion of leaf children
				} else if (children.size() > 0) {
					if (maxExpandLevel > 0 && mode == maxExpandLevel) {
						json.put("c", new JSONArray(0));
					} else {
						mode++;
						JSONArray children = new JSONArray(this.children.size());
						for (Iterator i = this.children.iterator(); i.hasNext();) {
							Row child = (Row) i.next();
							child.buildJSON(children, mode, maxExpandLevel);
						}
						json.put("c", children);
					}
				}
				results.add(json);
			}
		}
		
		/**
		 * Emits one object whose "c" holds top-level children from offset on. With 25 children,
		 * size 10 and offset 20, rows 20 to 24 are sent. An offset beyond the list throws.
		 */
		public void buildPagedJSON(JSONArray results, int rowCount, int offset) {
			if (offset > children.size()) {
				throw new IllegalStateException("Offset out of bounds: " + offset);
			}
			if (offset + rowCount > children.size()) {
				rowCount = children.size() - offset;
			}
			JSONObject json = new JSONObject();
			JSONArray children = new JSONArray(rowCount);
			int max = rowCount + offset;
			int ii = offset;
			while (ii < max) {
				Row child = (Row) this.children.get(ii);
				child.buildJSON(children, 0, 0);
				ii++;
			}
			json.put("c", children);
			results.add(json);
		}
		
		/**
		 * Adds to one flat results list every row, at any depth, that has a cell containing the
		 * search text, emitted once at its first matching cell. Matching responses also carry
		 * their fully built children. The children of every row are searched on their own.
		 */
		public void buildJSON(JSONArray results, String searchString) {
			int level = 1;
			String[] rowValues=null;
			if (showMultipleColIdx != -1 && this.rowValues.length > showMultipleColIdx) {
				if (this.rowValues[showMultipleColIdx] != null && this.rowValues[showMultipleColIdx].indexOf(';') != -1) {
					rowValues = this.rowValues[showMultipleColIdx].split(";");
					level = rowValues.length;
				}
			}
			for (int ii = 0; ii < level; ii++) {
				JSONObject json = null;
				JSONArray jsonRowValues = new JSONArray();
				// we want to return the child nodes of any matching record at any depth
				boolean match = false;
				for (int cc = 0; cc < this.rowValues.length; cc++) {
					String value = this.rowValues[cc];
					if (null != rowValues && cc == showMultipleColIdx) {
						// use the exploded rows for any multi-value columns
						value = rowValues[ii];
					}
					jsonRowValues.add(((Column) columns.get(cc)).prepareValue(value));
					if (false == match) {
						if (value != null && value.toLowerCase().indexOf(searchString) != -1) {
							match = true;
							// found a match in one of the columns of the child record
							json = new JSONObject();
							json.put("v", jsonRowValues);
							json.put("mgrRowId", String.valueOf(mgrRowId));
							json.put("r", rowId);
							if (isResponse) {
								json.put("rsp", new Boolean(true));
								if (children.size() > 0) {
									JSONArray vArray = new JSONArray();
									// return the children of any response
									for (int rr = 0; rr < children.size(); rr++) {
										Row row = (Row) children.get(rr);
										row.buildJSON(vArray, 0, 0);
									}
									json.put("c", vArray);
								}
							}
							results.add(json);
							json = null;
						}
					}
				}
				// continue checking down the hierarchy
				for (Iterator i = children.iterator(); i.hasNext();) {
					Row child = (Row) i.next();
					child.buildJSON(results, searchString);
				}
			}
		}
		
		private String indent(int level) {
			StringBuilder sb = new StringBuilder(level*32);
			for (int ii = 0; ii < level; ii++) {
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			return sb.toString();
		}
		
		/**
		 * Depth-first search of category rows for the one whose id equals categoryStr. At the
		 * deepest category level the children are records, so the scan stops at the first
		 * non-category child.
		 */
		private Row getCategory(String categoryStr) {
			Row row = null;
			if (categoryStr.equals(rowId)) {
				row = this;
			} else {
				for (Iterator i = children.iterator(); i.hasNext();) {
					Row kid = (Row) i.next();
					if (kid instanceof CategoryRow) {
						Row test = kid.getCategory(categoryStr);
						if (test != null) {
							row = test;
							break;
						}
					} else {
						break;
					}
				}
			}
			return row;
		}
		
		/**
		 * Collects every record under the category tree in tree order into this node, split per
		 * value when clip is set.
		 */
		private void populateWithNonCategoryRows(Row from, boolean clip) {
			for (Iterator i = from.children.iterator(); i.hasNext();) {
				Row kid = (Row) i.next();
				if (kid instanceof CategoryRow) {
					populateWithNonCategoryRows(kid, clip);
				} else {
					if (clip) {
						addMultiValuedRow(kid);
					} else {
						this.children.add(kid);
					}
				}
			}
		}
		
		private void populateWithMultiValueRows(Row from) {
			for (Iterator i = from.children.iterator(); i.hasNext();) {
				Row kid = (Row) i.next();
				addMultiValuedRow(kid);
			}
		}
		
		private void insertMultiValuedRow(Row row) {
			addMultiValuedRow(row, true);
		}
		
		private void addMultiValuedRow(Row row) {
			addMultiValuedRow(row, false);
		}
		
		/**
		 * A record whose multi-value cell holds "A;B" becomes two child-less copies with A and B.
		 * They share rowId and mgrRowId and have showMultipleColIdx -1, so they are not split
		 * again. insert keeps the list sorted; otherwise rows are appended for a later sort.
		 */
		private void addMultiValuedRow(Row row, boolean insert) {
			String[] multiValues = null;
			int rows = 1;
			if (row.showMultipleColIdx != -1 && row.rowValues.length > row.showMultipleColIdx) {
				if (row.rowValues[row.showMultipleColIdx] != null && row.rowValues[row.showMultipleColIdx].indexOf(';') != -1) {
					multiValues = row.rowValues[row.showMultipleColIdx].split(";");
					rows = multiValues.length;
				}
			}
			if (rows == 1) {
				if (insert) {
					this.insert(row);
				} else {
					children.add(row);
				}
			} else {
				for (int ii = 0; ii < rows; ii++) {
					String[] vals = new String[row.rowValues.length];
					for (int vv = 0; vv < row.rowValues.length; vv++) {
						if (vv != row.showMultipleColIdx) {
							vals[vv] = row.rowValues[vv];
						} else {
							vals[vv] = multiValues[ii];
						}
					}
					Row newRow = new Row(row.rowId, row.mgrRowId, row.parentId, row.formName, row.createdTime, vals, -1);
					if (insert) {
						this.insert(newRow);
					} else {
						children.add(newRow);
					}
				}
			}
		}
		
		/**
		 * Depth-first; the first match wins, which is the first copy when split rows share an
		 * mgrRowId.
		 */
		public Row findChildWithMgrRowId(int id) {
			Row child = null;
			for (Iterator i = children.iterator(); i.hasNext();) {
				Row kid = (Row) i.next();
				if (id == kid.getMgrRowId()) {
					child = kid;
					break;
				} else if (kid.children.size() > 0) {
					child = kid.findChildWithMgrRowId(id);
					if (null != child) {
						break;
					}
				}
			}
			return child;
		}
		
		/**
		 * Removing through the iterator drops the node and its whole subtree from its parent's
		 * list.
		 */
		public boolean deleteChildWithMgrRowId(int id) {
			boolean retval = false;
			for (Iterator i = children.iterator(); i.hasNext();) {
				Row kid = (Row) i.next();
				if (id == kid.mgrRowId) {
					i.remove();
					return true;
				} else if (kid.children.size() > 0) {
					retval = kid.deleteChildWithMgrRowId(id);
					if (retval) {
						break;
					}
				}
			}
			return retval;
		}
		
		/**
		 * Compares only columns flagged COL_SORTED, in column order, nulls first, and reverses
		 * columns that are not flagged ascending. Ties go to the row with fewer values and then to
		 * the older createdTime, so unsorted grids keep creation order.
		 */
		public int compareTo(Object o) {
			Row row = (Row) o;
			int columns = Math.min(this.rowValues.length, row.rowValues.length);
			for (int ii = 0; ii < columns; ii++) {
				Column col = (Column) this.columns.get(ii);
				String val1 = this.rowValues[ii];
				String val2 = row.rowValues[ii];
				int result = 0;
				if ((col.flags & Column.COL_SORTED) != 0) {
					if (val1 == null && val2 == null) {
						result = 0;
					} else if (val1 == null) {
						result = -1;
					} else if (val2 == null) {
						result = 1;
					} else {
						ColumnComparator cc = new ColumnComparator(RepeatingViewGridWidget.this, ii, Column.ASCENDING, col);
						result = cc.compare(this, row);
					}
				}
				if (result != 0) {
					return (col.flags & Column.COL_ASCENDING) != 0 ? result : -result;
				}
			}
			if (this.rowValues.length != row.rowValues.length) {
				return this.rowValues.length - row.rowValues.length;
			}
			if (this.createdTime - row.createdTime > 0) {
				return 1;
			} else if (this.createdTime - row.createdTime < 0) {
				return -1;
			}
			return 0;
		}
		
		/**
		 * Two rows are equal when they share an mgrRowId.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof Row)) {
				return false;
			}
			Row row = (Row) o;
			return this.mgrRowId == row.mgrRowId;
		}
	}
	
	private class ColumnFactory {
		/**
		 * Turns column attributes into flags and picks a Column subclass. Sortable is on unless
		 * "false", and justification defaults to left.
		 */
		private Column createColumn(Widget colWidget, FieldModel fieldModel) {
			String sortOrder = colWidget.getAttributeAsString("sort_order");
			String accellType = colWidget.getAttributeAsString("accell_type");
			String justify = colWidget.getAttributeAsString("display_justify");
			String showMultiAsSep = colWidget.getAttributeAsString("show_mult_as_separate");
			int flags = 0;
			if ("true".equals(colWidget.getAttributeAsString("category"))) {
				flags |= Column.COL_CATEGORY;
			}
			if ("total".equalsIgnoreCase(colWidget.getAttributeAsString("totals"))) {
				flags |= Column.COL_TOTALS;
			}
			if (!("false".equals(colWidget.getAttributeAsString("sortable")))) {
				flags |= Column.COL_SORTABLE;
			} else {
				flags &= ~Column.COL_SORTABLE;
			}
			if ("true".equals(colWidget.getAttributeAsString("show_expand_collapse_icon"))) {
				flags |= Column.COL_TWISTIE;
			} else {
				flags &= ~Column.COL_TWISTIE;
			}
			if ("true".equals(colWidget.getAttributeAsString("show_as_icon"))) {
				flags |= Column.COL_IMAGE;
			} else {
				flags &= ~Column.COL_IMAGE;
			}
			if ("true".equals(colWidget.getAttributeAsString("responses_only"))) {
				flags |= Column.COL_RESPONSE;
			} else {
				flags &= ~Column.COL_RESPONSE;
			}
			
			if ("true".equals(showMultiAsSep)) {
				flags |= Column.COL_SHOW_MULT_AS_SEPARATE;
			}else {
				flags &= ~Column.COL_SHOW_MULT_AS_SEPARATE;
			}
			
			if ("Ascending".equalsIgnoreCase(sortOrder)) {
				flags |= Column.COL_SORTED | Column.COL_ASCENDING;
			} else if ("Descending".equalsIgnoreCase(sortOrder)) {
				flags |= Column.COL_SORTED;
				flags &= ~Column.COL_ASCENDING;
			}
			
			if ("Center".equalsIgnoreCase(justify)) {
				flags |= Column.COL_CENTER;
			} else if ("Right".equalsIgnoreCase(justify)) {
				flags |= Column.COL_RIGHT;
			} else {
				flags |= Column.COL_LEFT;
			}
			
			Column column = null;
			// Precedence is image, then twistie, then response-only, then plain. A twistie that is
			// not response-only becomes a TwistieColumn only if it is a category or the grid has
			// no twistie column yet.
			if ((flags & Column.COL_IMAGE) != 0) {
				column = new ImageColumn(colWidget, fieldModel, flags);
			} else if ((flags & Column.COL_TWISTIE) != 0 && (flags & Column.COL_RESPONSE) == 0
					&& ((flags & Column.COL_CATEGORY) != 0 || !hasTwistieColumn(columns))) {
				column = new TwistieColumn(colWidget, fieldModel, flags);
			} else if ((flags & Column.COL_RESPONSE) != 0) {
				column = new ResponseColumn(colWidget, fieldModel, flags);
			} else {
				column = new Column(colWidget, fieldModel, flags);
			}
			return column;
		}
		
		/**
		 * Checks the columns built so far for this render, which is why the order of list_columns
		 * matters.
		 */
		private boolean hasTwistieColumn(List columns) {
			for (Iterator i = columns.iterator(); i.hasNext();) {
				if (i.next() instanceof TwistieColumn) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Writes the innerHTML attribute's text ahead of whatever the parent class adds to the body.
	 */
	protected void appendBody(StringBuilder sb, boolean openTag, ServletRequest req, ServletResponse res) {
		String innerHTML = getAttributeAsString("innerHTML");
		if (innerHTML != null && !"".equals(innerHTML)) {
			sb.append(innerHTML);
		}
		
		super.appendBody(sb, openTag, req, res);
	}

}
