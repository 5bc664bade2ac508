/*
 * Maps rows of one or more relational tables onto instances of a result class, writing each column
 * value into a reflection field chosen by name; the table string in the descriptor may list
 * several tables separated by ';', and each gets its own target connection and its own array of
 * column variables. find walks those tables in order, converts fetched values to the field types,
 * and records row identifiers, primary keys and per-table start positions. For each master row it
 * also queries any detail tables, and it can follow parentId links through a Response helper.
 * Later insert, update, delete and refreshRow calls name a row with a path such as
 * "orders[1]/items[3]", resolved against the state left by the last find, so they must follow a
 * find on the same instance.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJMasterRelationshipExpression;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.NXJUserErrorException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/*
 * Table connection used by the data service binder to access relational
 * tables for Notes applications
 */

public class NXJServiceTableConnection implements NXJTargetColumnInspector {

    private NXJServiceTableDescriptor desc; // table properties
    /**
     * Indexed by column position; an entry stays null unless some detail descriptor's
     * masterKeyName equals that column's name, in which case it holds the Detail objects for that
     * column in descriptor order.
     */
    private List[] details; // details tables, column detected
    private final int ncols; // the number of columns
    /**
     * Null entries mark result fields that no table column matched in inspectColumn; find,
     * switchTargetConnection and the constructor repoint this field at the array of whichever
     * table is current.
     */
    private TargetVariable[] targetVariables; // as many as ncols
    private final JdbcDataConnection parentDC; // provided by the caller
    private JdbcTargetConnection[] targetConnections; // as many as table
    // mappings
    private JdbcTargetConnection targetConnection; // one of the above
    /**
     * Example: two tables returning 3 and 2 rows give {0, 3}; entry 0 is always 0.
     */
    private int[] positions; // starting positions of the rows of each table
    /**
     * Holds one TargetVariable[] per table, in the same order as targetConnections, so index i in
     * both refers to the same table.
     */
    private ArrayList targetVarList = new ArrayList(); // as many as
    // targetConnection
    private final NXJSession session;
    /**
     * Replaced by each find; for a detail connection, pathToConnection overwrites it with the copy
     * saved for one master row before any change is made.
     */
    private ArrayList rowIds; // ArrayList of row keys - caller's rows[i]
    private ArrayList primaryKeys; // ArrayList of primary keys -
    // rows[i]
    private ArrayList childRowIds; // ArrayList of arrays of row keys for
    // details
    private ArrayList childPriKeys; // ArrayList of arrays of primary keys
    // for details
    private boolean hasDetails; // true if this table has detail tables
    private String[] notesTables; // Notes forms
    private ClassLoader loader;
    /**
     * Accumulates every notesId seen during a chain of parentId lookups, so a later generation
     * never collects an id twice; Response.find resets it to null on its nested connection at the
     * start of each chain.
     */
    private HashSet allNotesIds;
    /**
     * Created on the first find that asks for child or descendant rows and reused by later ones;
     * close releases it.
     */
    private Response responseConn;

    /**
     * Holds one column's metadata and the value passed between the target connection and the row
     * object: filled by the fetch during find, and filled from the row object before insert and
     * update.
     */
    class TargetVariable implements NXJTargetVariable {

        private String columnName;
        private String sqlTypeName;
        private short nxjType;
        private int dbType;
        private NXJSearchRange[] searchRangeArray;
        private Object value;
        private boolean isPartOfPrimaryKey;
        private boolean isModified;

        private TargetVariable(final String cName, final String sqlTypeName, final short nxjType, final int dbType, final boolean
            isPartOfPriKey) {
            this.columnName = cName;
            this.sqlTypeName = sqlTypeName;
            this.dbType = dbType;
            this.nxjType = nxjType;
            isPartOfPrimaryKey = isPartOfPriKey;
            // A column reported with the generic OTHER code but named BLOB or CLOB is given the
            // standard BLOB or CLOB code, which getSQLType then reports.
            if (dbType == java.sql.Types.OTHER) {
                if ("BLOB".equals(sqlTypeName)) {
                    this.dbType = java.sql.Types.BLOB;
                }
                else if ("CLOB".equals(sqlTypeName)) {
                    this.dbType = java.sql.Types.CLOB;
                }
            }
        }

        public String getTargetColumnName() {
            return columnName;
        }

        public String getSQLTypeName() {
            return sqlTypeName;
        }

        public short getNXJType() {
            return nxjType;
        }

        public boolean isValueRetrievedDuringFetch() {
            return true;
        }

        /**
         * Search SQL comes from whichever table is current, so this is only meaningful while
         * targetConnection is the table that created this variable.
         */
        public String getColumnCondition(final ArrayList sqlParameters) {
            return targetConnection.generateSearchCondition(this, searchRangeArray, sqlParameters);
        }

        public NXJColumnSearchRange[] getSearchRangeArray() {
            return searchRangeArray;
        }

        public void setValue(final Object va) {
            value = va;
        }

        public void setModified(final boolean isMod) {
            isModified = isMod;
        }

        public void setSearchRangeArray(final NXJSearchRange[] saRange) {
            this.searchRangeArray = saRange;
        }

        /**
         * DATE columns are read through getTimestamp only when nxjType is 12 and through getObject
         * otherwise; TIMESTAMP columns always go through getTimestamp, and every other type
         * through getObject.
         */
        public void us$setFetchValue(final NXJDataGetter m) throws NXJDataConnectionException {

            switch (dbType) {
                case java.sql.Types.DATE:
                    if (nxjType == 12) {
                        value = m.getTimestamp();
                    }
                    else {
                        value = m.getObject();
                    }
                    break;
                case java.sql.Types.TIMESTAMP:
                    value = m.getTimestamp();
                    break;
                default:
                    value = m.getObject();
                    break;
            }
        }

        /**
         * A null value goes out through setNull and a Double through setDouble; every other type
         * is handed to setObject unchanged.
         */
        public void us$getDataValue(final NXJDataSetter m) throws NXJDataConnectionException {
            if (value == null) {
                m.setNull();
            }
            else if (value instanceof Double) {
                m.setDouble(((Double)value).doubleValue());
            }
            else {
                m.setObject(value);
            }
        }

        public void us$setSqlParameterValue(final PreparedStatement parentStatement, final int posInStatement) throws SQLException {
            parentStatement.setObject(posInStatement, value);
        }

        public int getDbType() {
            return nxjType;
        }

        public int getSQLType() {
            return dbType;
        }

        public boolean isNull() throws NXJManagerRuntimeException {
            return value == null;
        }

        public boolean isPartOfPrimaryKey() {
            return isPartOfPrimaryKey;
        }

        public Object getValueAsObject() {
            return value;
        }

        public boolean isModified() {
            return isModified;
        }

        public String getExplicitSearchMode() {
            return "default";
        }
    }

    /**
     * Links one master column to one detail table: for each master row, find queries the detail
     * table for rows whose detailKeyName equals the master's value and stores the resulting array
     * in resultField of the master row.
     */
    class Detail {

        private String masterKeyName; // column name (field name)
        private Field masterKeyField; // in master object
        private NXJServiceTableConnection detailTable; // detail table
        private Field resultField; // in master object, corresponding to
        // detail table
        private NXJServiceDetailDescriptor desc;

        public Detail(final String colName, final Field keyField, final Field resultField, final
            NXJServiceDetailDescriptor desc, final NXJSession session, final JdbcDataConnection parentDC, final ClassLoader loader)
            throws
            NXJDataConnectionException {
            masterKeyName = colName;
            masterKeyField = keyField;
            this.resultField = resultField;
            this.desc = desc;
            // each detail table has its own instance of the
            // NXJServiceTableConnection
            detailTable = new NXJServiceTableConnection(session, desc.detailTable, parentDC, loader);
        }

        /**
         * Populates the detail field of the master row with the found rows
         *
         * @param row the master row is provided by the caller
         * @param masterKey the key value of the master row
         * @throws SQLException
         * @throws NXJUserErrorException
         * @throws NXJDataConnectionException
         */
        public void find(final Object row, final Object masterKey) throws SQLException, NXJUserErrorException,
            NXJDataConnectionException {

            // Any failure below, including a null key making toString throw or resultField.set
            // rejecting the array, is traced and rethrown as an SQLException that keeps only the
            // message.
            try {
                // create search criteria that matches the foreign key from the
                // master record
                // with this detail table virtual key column name
                NXJPortableColumnSearchCriteria[] criteria = null;
                // With null criteria the detail find sets no search ranges on any of its columns.
                if (masterKey.toString().length() == 0) { // in case of empty
                    // key
                    criteria = null;
                }
                else {
                    NXJPortableSearchRange[] range = new NXJPortableSearchRange[1];
                    // The key becomes the single range on the detail descriptor's detailKeyName
                    // column.
                    range[0] = new NXJPortableSearchRange(-1, masterKey, null);
                    criteria = new NXJPortableColumnSearchCriteria[1];
                    criteria[0] = new NXJPortableColumnSearchCriteria(desc.detailKeyName, range);
                }
                // This call also replaces the detail connection's rowIds and primaryKeys, which
                // getRowIds and getPKeys then copy for this master row.
                Object[] details = detailTable.find(criteria, null, null);
                resultField.set(row, details);
            }
            catch (Exception e) {
                Trace.trace((short) 33, 1, "NXJServiceTableConnection.Detail", e);
                throw new SQLException(e.getMessage());
            }
        }

        /**
         * A shallow copy is taken because the next master row's find replaces this list; the row
         * identifiers themselves stay shared, and pathToConnection later installs the copy back as
         * the detail's rowIds.
         */
        public ArrayList getRowIds() {
            return (ArrayList)detailTable.rowIds.clone();
        }

        public ArrayList getPKeys() {
            return (ArrayList)detailTable.primaryKeys.clone();
        }

        void close() throws NXJDataConnectionException {
            detailTable.close();
        }
    }

    /**
     * Finds rows whose parentId is among a set of notesId values, generation after generation, and
     * keeps each generation's positions and row identifiers so a delete by overall index can reach
     * the right stored rows.
     */
    class Response {
        private NXJServiceTableConnection response;
        private ArrayList nextNotesIds;
        private ArrayList posList = new ArrayList();
        private ArrayList rowIdList = new ArrayList();
        private int[] positions;

        Response(final NXJServiceTableDescriptor descriptor, final NXJSession session, final JdbcDataConnection parentDC, final
            ClassLoader loader) throws
            NXJDataConnectionException {
            response = new NXJServiceTableConnection(session, descriptor, parentDC, loader);
        }

        /**
         * Starts a new chain by clearing saved generations; the nested find builds its parentId
         * condition from notesIds and gathers the notesId values of the rows it returns into
         * newNotesIds for the next generation.
         */
        Object[] find(final ArrayList notesIds) throws NXJDataConnectionException {
            final ArrayList newNotesIds = new ArrayList();
            posList.clear();
            rowIdList.clear();
            positions = null;
            // Setting this to null makes the nested find create a fresh set, so ids from an
            // earlier chain do not suppress this one.
            response.allNotesIds = null;
            final Object[] result = response.find(null, null, null, 0, notesIds, newNotesIds);
            nextNotesIds = newNotesIds;
            posList.add(response.positions);
            rowIdList.add(response.rowIds);
            return result;
        }

        /**
         * Returns null once the previous generation produced no new ids, so a caller loops until
         * null.
         */
        Object[] findNext() throws NXJDataConnectionException {
            if (nextNotesIds.size() == 0) {
                return null;
            }
            final ArrayList newNotesIds = new ArrayList();
            final Object[] result = response.find(null, null, null, 0, nextNotesIds, newNotesIds);
            nextNotesIds = newNotesIds;
            // While new ids keep appearing, the generation's state is saved; when none appear,
            // start offsets of the saved generations are computed. Example: saved generations of 3
            // and 2 rows give positions {0, 3}.
            if (newNotesIds.size() != 0) {
                posList.add(response.positions);
                rowIdList.add(response.rowIds);
            }
            else {
                final int buff = rowIdList.size();
                positions = new int[buff];
                positions[0] = 0;
                for (int i = 1; i < buff; ++i) {
                    final ArrayList rows = (ArrayList)rowIdList.get(i - 1);
                    positions[i] = positions[i - 1] + rows.size();
                }
            }
            return result;
        }

        /**
         * Until findNext has computed positions, the index goes straight to the nested connection,
         * whose rowIds belong to its most recent query.
         */
        void delete(final int row) throws NXJDataConnectionException {
            if (positions == null) {
                response.delete(row);
                return;
            }
            int rowIndex = row;
            int i = positions.length;
            if (i > 0) {
                // Scans from the last generation down for the first start at or below the row,
                // installs that generation's positions and rowIds on the nested connection and
                // makes the index relative. Example: positions {0, 3} and row 4 select generation
                // 1, local index 1.
                while (true) {
                    i--;
                    if (i < 0) {
                        break;
                    }
                    if (positions[i] <= row) {
                        response.positions = (int[])posList.get(i);
                        response.rowIds = (ArrayList)rowIdList.get(i);
                        rowIndex -= positions[i];
                        break;
                    }
                }
            }
            response.delete(rowIndex);
            // One row is gone, so every later generation now starts one place earlier.
            for (i = 1; i < positions.length; ++i) {
                if (positions[i] > row) {
                    positions[i]--;
                }
            }
        }

        void close() throws NXJDataConnectionException {
            response.close();
            posList.clear();
            rowIdList.clear();
            positions = null;
            nextNotesIds = null;
        }
    }

    /**
     * Takes the data connection named by desc.connectionName from the given session, or from
     * us$findSession() when session is null.
     */
    public NXJServiceTableConnection(final NXJSession session, final NXJServiceTableDescriptor desc, final ClassLoader loader) throws
        NXJDataConnectionException {
        this(session, desc, (JdbcDataConnection)(session == null ? NXJSession.us$findSession().us$findOrCreateConnection(desc
            .connectionName) : session.us$findOrCreateConnection(desc.connectionName)), loader);
    }

    public NXJServiceTableConnection(final NXJSession session, final NXJServiceTableDescriptor desc, final JdbcDataConnection parentDC,
        final ClassLoader loader) throws NXJDataConnectionException {
        ncols = desc.columnNames.length;
        this.session = session;
        this.desc = desc;
        this.parentDC = parentDC;
        details = new List[ncols];
        this.loader = loader;
        // The descriptor is initialized with the session and loader before its details, columns
        // and types are used below.
        this.desc.initialize(session, loader);
        hasDetails = desc.details.length > 0;
        // For each detail descriptor, the reflection fields of its master key column and result
        // column are looked up by name; a name matching no column leaves that field null.
        for (int i = 0; i < desc.details.length; i++) {
            final NXJServiceDetailDescriptor detail = desc.details[i];
            final String masterKeyName = detail.masterKeyName;
            final String resultFieldName = detail.resultFieldName;
            Field keyField = null;
            Field resField = null;
            for (int j = 0; j < ncols; ++j) {
                if (desc.columnNames[j].equals(masterKeyName)) {
                    keyField = desc.columns[j];
                    break;
                }
            }
            for (int j = 0; j < ncols; ++j) {
                if (desc.columnNames[j].equals(resultFieldName)) {
                    resField = desc.columns[j];
                    break;
                }
            }
            boolean found = false;
            // The Detail is attached to every column named masterKeyName; if none matches, the
            // detail descriptor is not used, and each new Detail builds its own nested connection,
            // so detail tables of detail tables are set up recursively.
            for (int j = 0; j < ncols; ++j) {
                if (desc.columnNames[j].equals(masterKeyName)) {
                    // one column might have details from multiple other tables
                    // therefore, multiple details are organized into a list
                    List fkList = details[j];
                    if (fkList == null) {
                        fkList = new ArrayList();
                    }
                    fkList.add(new Detail(masterKeyName, keyField, resField, detail, session, parentDC, loader));
                    details[j] = fkList;
                    found = true;
                }
            }
        }
        final ArrayList tableNames = new ArrayList();
        // Each ';'-separated name is trimmed; for example "A; B" yields the tables A and B.
        final StringTokenizer tokens = new StringTokenizer(this.desc.table, ";");
        while (tokens.hasMoreTokens()) {
            tableNames.add(tokens.nextToken().trim());
        }
        final int tSize = tableNames.size();
        targetConnections = new JdbcTargetConnection[tSize];
        for (int i = 0; i < tSize; ++i) {
            // The connection receives this object as its column inspector, and inspectColumn
            // writes into the array held by targetVariables at that moment, so a fresh array is
            // made before each table; after the loop both fields refer to the last table.
            targetVariables = new TargetVariable[ncols];
            targetConnection = (JdbcTargetConnection)parentDC.createTargetConnection((String)tableNames.get(i), this);
            targetConnections[i] = targetConnection;
            targetVarList.add(targetVariables);
        }
    }

    /**
     * Closes the parent data connection, drops all row state from the last find, then closes the
     * nested connection of every Detail and the response helper.
     */
    public void close() throws NXJDataConnectionException {
        parentDC.close();
        if (rowIds != null) {
            rowIds.clear();
            rowIds = null;
        }
        if (primaryKeys != null) {
            primaryKeys.clear();
            primaryKeys = null;
        }
        if (childRowIds != null) {
            childRowIds.clear();
            childRowIds = null;
        }
        if (childPriKeys != null) {
            childPriKeys.clear();
            childPriKeys = null;
        }
        for (int i = 0; i < details.length; ++i) {
            if (details[i] != null) {
                for (final Iterator iter = details[i].iterator(); iter.hasNext();) {
                    final Detail d = (Detail)iter.next();
                    d.close();
                }
            }
        }
        if (responseConn != null) {
            responseConn.close();
            responseConn = null;
        }
    }

    /**
     * Runs the full find with no path suffix, no row limit and no parentId lookup.
     */
    public Object[] find(final NXJPortableColumnSearchCriteria[] scArray, final NXJColumnSortCriteria[] oByColumns) throws
        NXJDataConnectionException {
        return find(scArray, oByColumns, null, 0, null, null);
    }

    /**
     * Runs the full find with no row limit and no parentId lookup.
     */
    public Object[] find(final NXJPortableColumnSearchCriteria[] scArray, final NXJColumnSortCriteria[] oByColumns, String orderByXP)
        throws
        NXJDataConnectionException {
        return find(scArray, oByColumns, orderByXP, 0, null, null);
    }

    /**
     * Returns rows of all mapped tables in table order, followed by any child or descendant rows;
     * a positive maxRows caps the table rows, while zero or less means no limit.
     */
    public Object[] find(final NXJPortableColumnSearchCriteria[] scArray, final NXJColumnSortCriteria[] oByColumns, String orderByXP,
        int maxRows,
        final ArrayList notesIds, ArrayList newNotesIds) throws NXJDataConnectionException {

        Trace.trace((short) 33, 4, "got real call");
        // Sort criteria are refused when more than one table is mapped.
        if (targetConnections.length > 1 && oByColumns != null) {
            throw new NXJDataConnectionException(
                "Sort criteria cannot be used for the data service binding to multiple tables.", null);
        }

        boolean getResponses = false;
        boolean getDescendants = false;
        // Text before '|' (or before '@' when there is no '|') is passed on as orderByXP; an
        // "@allChildren" or "@allDescendants" marker after it asks for response rows. Example:
        // "x|@allDescendants" gives uQuote 1, atSign 2, getDescendants true and orderByXP "x". A
        // marker at position 0 sets no flag.
        if (orderByXP != null) {
            final int uQuote = orderByXP.indexOf('|');
            final int atSign = orderByXP.indexOf('@', uQuote + 1);
            if (atSign > 0) {
                if (orderByXP.startsWith("@allChildren", atSign)) {
                    getResponses = true;
                }
                else if (orderByXP.startsWith("@allDescendants", atSign)) {
                    getDescendants = true;
                }
                // The list is created so the notesId values of this query's rows are collected for
                // the response lookup.
                if ((getResponses || getDescendants) && newNotesIds == null) {
                    newNotesIds = new ArrayList();
                }
            }
            if (uQuote >= 0 || atSign >= 0) {
                orderByXP = orderByXP.substring(0, uQuote >= 0 ? uQuote : atSign);
            }
        }

        // When ids are given, orderByXP is replaced by a parentId condition. Example: ids a and
        // O'X with the quote string " give "parentId" IN ('a', 'O''X').
        if (notesIds != null) {
            // Kept across calls in a chain, so later generations skip ids already collected.
            if (allNotesIds == null) {
                allNotesIds = new HashSet();
            }
            final StringBuffer bX = new StringBuffer();
            final int s = notesIds.size();
            final String qs = parentDC.getIdentifierQuoteString();
            bX.append(qs).append("parentId").append(qs).append(" IN (");
            for (int i = 0; i < s; ++i) {
                if (i > 0) {
                    bX.append(", ");
                }
                bX.append('\'');
                // quotes inside the id are doubled to keep the literal intact
                final String id = (String)notesIds.get(i);
                bX.append(id == null ? id : id.replace("'", "''"));
                bX.append('\'');
            }
            bX.append(')');
            orderByXP = bX.toString();
        }

        String orderBy = null;
        // Example: criteria (name, ascending) and (age, descending) build "name asc ,age desc ".
        if (oByColumns != null) {
            final StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < oByColumns.length; i++) {
                if (i != 0) buffer.append(",");
                buffer.append(oByColumns[i].column);
                buffer.append(oByColumns[i].descending ? " desc " : " asc ");
            }

            orderBy = buffer.toString();
        }

        final ArrayList rows = new ArrayList();
        // A positive maxRows is decremented once per row and shared across all tables, so later
        // tables get only what earlier ones left.
        final boolean noLimit = maxRows <= 0;
        Object row;
        // All per-find state is replaced here, so row indices from any earlier find no longer
        // apply.
        positions = new int[targetConnections.length];
        rowIds = new ArrayList();
        primaryKeys = new ArrayList();
        childRowIds = new ArrayList();
        childPriKeys = new ArrayList();

        if (trace_SelectedSet_Info) {
            Trace.trace((short) 33, 4, "NXJServiceTableConnection.find " + desc.getRowClassName());
        }

        for (int i = 0; i < targetConnections.length; i++) {
            targetVariables = (TargetVariable[])targetVarList.get(i);
            targetConnection = targetConnections[i];
            // Ranges from the previous find are cleared so only the current criteria constrain
            // this table.
            for (int j = 0; j < ncols; ++j) {
                if (targetVariables[j] != null) {
                    targetVariables[j].setSearchRangeArray(null);
                }
            }
            if (scArray != null) {
                // One pool per table is shared by the range conversions of all its columns.
                final RegisterPool rPool = new RegisterPool();
                for (int j = 0; j < ncols; ++j) {
                    final TargetVariable variable = targetVariables[j];
                    if (variable != null) {
                        // here is the loop looking for a column in sc var
                        NXJPortableSearchRange p[] = null;
                        boolean mentioned = false;
                        // The first criterion whose columnName equals the variable's name wins;
                        // columns named in no criterion keep null ranges.
                        for (int k = 0; k < scArray.length; k++) {
                            final NXJPortableColumnSearchCriteria sc = scArray[k];
                            if (sc != null && sc.columnName.equals(variable.columnName)) {
                                p = sc.ranges;
                                mentioned = true;
                                break;
                            }
                        }
                        if (mentioned) {
                            // our column is mentioned in sc; transform its ranges
                            final NXJSearchRange[] rarray = new NXJSearchRange[p.length];
                            for (int r = 0; r < rarray.length; ++r) {
                                rarray[r] = p[r].getSearchRange(rPool);
                            }
                            variable.setSearchRangeArray(rarray);
                        }
                    }
                }
            }
            // here we supply nulls instead of three column arrays because
            // the matters are done by the individual column mappings
            final NXJTargetCursor activeCursor =
                targetConnection.find(null, null, new NXJMasterRelationshipExpression[0], orderByXP, orderBy);
            // This table's rows start at the current count of collected rows.
            positions[i] = rows.size();
            ArrayList[] detailsRowIds = null;
            ArrayList[] detailsPKeys = null;
            try {
                while (activeCursor.hasNextRow() && (noLimit || maxRows > 0)) {
                    // The values read from the target variables below are those the fetch stored
                    // during this call.
                    final NXJTargetRowIdentifier rowId = activeCursor.fetchNextRow();
                    row = desc.resultClass.newInstance();
                    // Per-row arrays indexed by column are appended before the columns are filled,
                    // so childRowIds and childPriKeys stay index-aligned with rowIds.
                    if (hasDetails) {
                        detailsRowIds = new ArrayList[ncols];
                        detailsPKeys = new ArrayList[ncols];
                        childRowIds.add(detailsRowIds);
                        childPriKeys.add(detailsPKeys);
                    }
                    rowIds.add(rowId);
                    rows.add(row);
                    for (int j = 0; j < ncols; ++j) {
                        if (targetVariables[j] != null) {
                            Object value = targetVariables[j].getValueAsObject();
                            // A value whose class differs from the field type is converted; this
                            // includes primitive fields, since an Integer never equals int.class.
                            // A null becomes 0 or false for primitive fields and stays null
                            // otherwise.
                            if (value != null && desc.types[j] != value.getClass()) {
                                value = convert(value, desc.types[j]);
                            }
                            else if (value == null) {
                                value = getDefaultValue(desc.types[j]);
                            }
                            if (trace_SelectedSet_Info) {
                                Trace.trace((short) 33, 4,
                                    "NXJServiceTableConnection.find:\n" + desc.fieldNames[j] + '[' + j + "]: " + value);
                            }
                            desc.columns[j].set(row, value);
                            // Without a chain set, every notesId is collected, duplicates
                            // included; within a chain only ids not seen before are collected and
                            // recorded.
                            if (newNotesIds != null && desc.fieldNames[j].equals("notesId")) {
                                if (allNotesIds == null) {
                                    newNotesIds.add(value);
                                }
                                else if (!allNotesIds.contains(value)) {
                                    newNotesIds.add(value);
                                    allNotesIds.add(value);
                                }
                            }
                            // Detail lookups use the converted value as key; each Detail's row ids
                            // and keys are added in list order, and pathToConnection later finds
                            // them by that same position.
                            if (details[j] != null) {
                                detailsRowIds[j] = new ArrayList(details[j].size());
                                detailsPKeys[j] = new ArrayList(details[j].size());
                                for (final Iterator it = details[j].iterator(); it.hasNext();) {
                                    final Detail c = (Detail)it.next();
                                    c.find(row, value);
                                    detailsRowIds[j].add(c.getRowIds());
                                    detailsPKeys[j].add(c.getPKeys());
                                }
                            }
                        }
                    }
                    // The key is read from the finished row object, so it reflects converted
                    // values.
                    primaryKeys.add(getPrimaryKey(row));
                    maxRows--;
                }
            }
            catch (final Exception ex) {
                Trace.trace((short) 33, 1, "NXJServiceTableConnection.find", ex);
                throw new NXJDataConnectionException(ex.getMessage(), ex);
            }
            finally {
                try {
                    activeCursor.close();
                }
                catch (final NXJDataConnectionException ignore) {
                    Trace.trace((short) 33, 2,
                        "NXJServiceTableConnection.find: ignoreing ex from acriveCursor.close()", ignore);
                }
            }
            // When the limit is reached, the remaining tables get a start equal to the row count,
            // meaning they hold no rows, and the loop stops.
            if (!noLimit && maxRows <= 0) {
                for (int k = i + 1; k < positions.length; ++k) {
                    positions[k] = rows.size();
                }
                break;
            }
        }

        if (getResponses || getDescendants) {
            // The helper is built once, for the form named by the NotesForms message, reusing this
            // descriptor's connection, class, columns, fields and details.
            if (responseConn == null) {
                final String form = (session == null ? NXJSession.us$findSession() : session).getMessage("NotesForms");
                if (form == null) {
                    throw new NXJDataConnectionException("NotesForms property is not defined in application.properties file.",
                        null);
                }
                final NXJServiceTableDescriptor descriptor =
                    new NXJServiceTableDescriptor(desc.connectionName, form, desc.className, desc.columnNames,
                        desc.fieldNames, desc.details);
                responseConn = new Response(descriptor, session, parentDC, loader);
            }
            // Child rows are appended after this connection's own rows, which is why delete treats
            // an index of rowIds.size() or more as a response row.
            final Object[] response = responseConn.find(newNotesIds);
            for (int i = 0; i < response.length; ++i) {
                rows.add(response[i]);
            }
            // Each findNext returns the next generation until one produces no new notesId.
            if (getDescendants) {
                while (true) {
                    final Object[] descendants = responseConn.findNext();
                    if (descendants == null) {
                        break;
                    }
                    for (int i = 0; i < descendants.length; ++i) {
                        rows.add(descendants[i]);
                    }
                }
            }
        }
        // The array's runtime type is the descriptor's result class, not Object[].
        return rows.toArray((Object[])Array.newInstance(desc.resultClass, rows.size()));
    }

    /**
     * Called for each column of a table; the column is matched against field names, not column
     * names, and the first matching field's slot in the current targetVariables gets the new
     * variable. With no match null is returned, and that column is not mapped.
     */
    public NXJTargetVariable inspectColumn(final String name, final String sqlType, final short nType, final int sType, final int t,
        final boolean p,
        final boolean ignoreCase) {
        // implementation of the NXJTargetColumnInspector interface:
        // match the column against the field names
        for (int i = 0; i < desc.fieldNames.length; ++i) {
            if (ignoreCase ? desc.fieldNames[i].equalsIgnoreCase(name) : desc.fieldNames[i].equals(name)) {
                targetVariables[i] = new TargetVariable(name, sqlType, nType, sType, p);
                return targetVariables[i];
            }
        }
        return null;
    }

    /**
     * Example: "orders[1]/items[3]" deletes row 3 among the items saved for master row 1; a path
     * with one step deletes from this table.
     */
    public void delete(final String xpath) throws NXJDataConnectionException {
        final int index = pathToIndex(xpath);
        final NXJServiceTableConnection conn = pathToConnection(xpath);
        conn.delete(index);
    }

    /*
     * Support for multiple target tables mapping to one Notes form - switch
     * targetConnection and targetVariables from the first to the latter if
     * necessary (set index is larger than positions[n])
     */
    private void switchTargetConnection(final int index) {
        // switch targetVariables and targetConnection
        int i = positions.length;
        if (i == 1) {
            return;
        }
        // Picks the last table whose start is at or below the index. Example: positions {0, 3, 3}
        // and index 3 select table 2, since table 1 holds no rows.
        while (true) {
            i--;
            if (i < 0) {
                break;
            }
            if (positions[i] <= index) {
                targetVariables = (TargetVariable[])targetVarList.get(i);
                targetConnection = targetConnections[i];
                break;
            }
        }
    }

    void delete(final int index) throws NXJDataConnectionException {
        // Rows past this table's own rows were appended from the response helper; example: with 5
        // own rows, index 7 is response row 2.
        if (responseConn != null && index >= rowIds.size()) {
            final int newIndex = index - rowIds.size();
            responseConn.delete(newIndex);
        }
        else {
            switchTargetConnection(index);
            // The row is deleted by its stored identifier, then the parallel lists drop the same
            // index so they stay aligned.
            targetConnection.delete(null, null, (NXJTargetRowIdentifier)rowIds.get(index));
            rowIds.remove(index);
            primaryKeys.remove(index);
            if (hasDetails) {
                childRowIds.remove(index);
                childPriKeys.remove(index);
            }
            // Later tables now start one row earlier; entry 0 stays 0.
            for (int i = 1; i < positions.length; ++i) {
                if (positions[i] > index) {
                    positions[i]--;
                }
            }
        }
    }

    /**
     * Field.set cannot store null into a primitive field, so those get a zero or false value;
     * every other type gets null.
     */
    private Object getDefaultValue(final Class klass) {
        if (klass == Integer.TYPE) {
            return new Integer(0);
        }
        else if (klass == Long.TYPE) {
            return new Long(0);
        }
        else if (klass == Double.TYPE) {
            return new Double(0);
        }
        else if (klass == Float.TYPE) {
            return new Float(0);
        }
        else if (klass == Short.TYPE) {
            return new Short((short)0);
        }
        else if (klass == Byte.TYPE) {
            return new Byte((byte)0);
        }
        else if (klass == Boolean.TYPE) {
            return Boolean.FALSE;
        }
        else {
            return null;
        }
    }

    /**
     * Collects the values of key columns of the current table in column order; with no key columns
     * the result is an empty array, so the correct table must be selected before this call.
     */
    private Object[] getPrimaryKey(final Object obj) throws NXJDataConnectionException {
        final ArrayList list = new ArrayList();
        try {
            for (int i = 0; i < targetVariables.length; ++i) {
                final TargetVariable var = targetVariables[i];
                if (var != null && var.isPartOfPrimaryKey) {
                    list.add(desc.columns[i].get(obj));
                }
            }
        }
        catch (final IllegalAccessException e) {
            throw new NXJDataConnectionException(e.getMessage(), e);
        }
        return list.toArray();
    }

    public Object insert(final String xpath, final Object row) throws NXJDataConnectionException {
        final NXJServiceTableConnection conn = pathToConnection(xpath);
        return conn.insert(row);
    }

    /**
     * Insert is refused when more than one table is mapped.
     */
    private Object insert(final Object row) throws NXJDataConnectionException {
        // inserting is not supported for forms mapped to multiple tables
        if (targetConnections.length > 1) {
            throw new NXJDataConnectionException(
                "INSERT operation is not allowed for the data service binding to multiple tables.", null);
        }

        // Every mapped column is marked modified so all of its values are written.
        for (int i = 0; i < targetVariables.length; ++i) {
            final TargetVariable var = targetVariables[i];
            if (var != null) {
                var.setModified(true);
            }
        }
        setTargetVariables(row);
        rowIds.add(targetConnection.insert(null, null));
        primaryKeys.add(getPrimaryKey(row));
        for (int i = 1; i < positions.length; ++i) {
            positions[i]++;
        }
        // Each Detail of each column gets an empty list, so a later path into the new row's
        // details resolves.
        if (hasDetails) {
            final ArrayList[] rIds = new ArrayList[targetVariables.length];
            final ArrayList[] prKeys = new ArrayList[targetVariables.length];
            for (int i = 0; i < targetVariables.length; ++i) {
                if (targetVariables[i] != null && details[i] != null) {
                    rIds[i] = new ArrayList();
                    prKeys[i] = new ArrayList();
                    for (int j = 0; j < details[i].size(); ++j) {
                        rIds[i].add(new ArrayList());
                        prKeys[i].add(new ArrayList());
                    }
                }
            }
            childRowIds.add(rIds);
            childPriKeys.add(prKeys);
        }
        // The new row is re-read by its identifier and returned as a fresh object.
        return refreshRow(rowIds.size() - 1, false);
    }

    /**
     * Example: "orders[1]/items[0]/notes[2]" uses index 1 to pick master row 1's saved detail
     * lists, matches "items" against the result field names of the Details, and installs that
     * row's saved ids and keys on the items connection; the step repeats for notes. The last index
     * is left for pathToIndex, and a one-step path returns this.
     */
    private NXJServiceTableConnection pathToConnection(final String xpath) throws NXJDataConnectionException {
        StringTokenizer tokens = new StringTokenizer(xpath, "/");
        String requestName = tokens.nextToken();
        NXJServiceTableConnection conn = this;
        while (tokens.hasMoreTokens()) {
            final int followingIndex = requestName.indexOf('[');
            final int endIndex = requestName.indexOf(']');
            int index;
            try {
                index = Integer.parseInt(requestName.substring(followingIndex + 1, endIndex));
            }
            catch (final NumberFormatException ex) {
                throw new NXJDataConnectionException("Invalid index in xpath expression", ex);
            }
            final ArrayList[] detailsRowIds = (ArrayList[])conn.childRowIds.get(index);
            final ArrayList[] detailsPKeys = (ArrayList[])conn.childPriKeys.get(index);
            requestName = tokens.nextToken();
            final String nextName = requestName.substring(0, requestName.indexOf('['));
            boolean found = false;
            // The column index i and the position j within its Detail list must match the order in
            // which find stored the child lists.
            for (int i = 0; i < conn.details.length && !found; ++i) {
                final List list = conn.details[i];
                if (list == null) {
                    continue;
                }
                int j = 0;
                for (final Iterator it = list.iterator(); it.hasNext();) {
                    final Detail detail = (Detail)it.next();
                    if (detail.resultField.getName().equals(nextName)) {
                        conn = detail.detailTable;
                        conn.rowIds = (ArrayList)detailsRowIds[i].get(j);
                        conn.primaryKeys = (ArrayList)detailsPKeys[i].get(j);
                        found = true;
                        break;
                    }
                    j++;
                }
            }
            if (!found) {
                throw new NXJDataConnectionException("Illegal property in xpath " + xpath, null);
            }
        }
        return conn;
    }

    /**
     * Reads the number between the last '[' and the last ']'; for "a[1]/b[12]" the result is 12,
     * and a missing or non-numeric index raises an NXJDataConnectionException.
     */
    private int pathToIndex(final String xpath) throws NXJDataConnectionException {
        final int followingIndex = xpath.lastIndexOf('[');
        final int endIndex = xpath.lastIndexOf(']');
        int index;
        if (followingIndex == -1 || endIndex == -1 || followingIndex > endIndex) {
            throw new NXJDataConnectionException("No row index in xpath expression", null);
        }
        try {
            index = Integer.parseInt(xpath.substring(followingIndex + 1, endIndex));
        }
        catch (final NumberFormatException ex) {
            throw new NXJDataConnectionException("Invalid index inl xpath expression", null);
        }
        return index;
    }

    public Object refreshRow(final String xpath, final boolean getLock) throws NXJDataConnectionException {
        final NXJServiceTableConnection conn = pathToConnection(xpath);
        final int index = pathToIndex(xpath);
        return conn.refreshRow(index, getLock);
    }

    /**
     * The stored identifier is replaced with the one the refresh returns, and a new row object is
     * built from the refreshed values.
     */
    private Object refreshRow(final int index, final boolean getLock) throws NXJDataConnectionException {
        switchTargetConnection(index);
        final NXJTargetRowIdentifier rowId =
            targetConnection.refreshRow(null, null, (NXJTargetRowIdentifier)rowIds.get(index), getLock);
        rowIds.set(index, rowId);
        Object row;
        try {
            row = desc.resultClass.newInstance();
            for (int j = 0; j < targetVariables.length; ++j) {
                if (targetVariables[j] != null) {
                    Object value = targetVariables[j].getValueAsObject();
                    if (value != null && desc.types[j] != value.getClass()) {
                        value = convert(value, desc.types[j]);
                    }
                    desc.columns[j].set(row, value);
                }
            }
            return row;
        }
        catch (final Exception ex) {
            throw new NXJDataConnectionException(ex.getMessage(), ex);
        }
    }

    /**
     * Copies each mapped field of the row into its variable for the current table only.
     */
    private void setTargetVariables(final Object row) throws NXJDataConnectionException {
        try {
            for (int j = 0; j < targetVariables.length; ++j) {
                final TargetVariable variable = targetVariables[j];
                if (variable != null) {
                    final Object value = desc.columns[j].get(row);
                    variable.setValue(value);
                }
            }
        }
        catch (final IllegalAccessException e) {
            Trace.trace((short) 33, 1,
                "NXJServiceTableConnection.setTargetVariables IllegalAccessException", e);
            throw new NXJDataConnectionException(e.getMessage(), e);
        }
    }

    public void update(final String xpath, final Object row) throws NXJDataConnectionException {
        final NXJServiceTableConnection conn = pathToConnection(xpath);
        final int index = pathToIndex(xpath);
        conn.update(index, row);
    }

    /**
     * Key columns count as modified only when their value differs from the key saved at fetch
     * time, compared pairwise in column order; other mapped columns are always modified. Example:
     * an unchanged key 10 leaves the key column unmodified.
     */
    private void update(final int index, final Object row) throws NXJDataConnectionException {
        switchTargetConnection(index);
        final Object[] old = (Object[])primaryKeys.get(index);
        final Object[] newKey = getPrimaryKey(row);
        for (int j = 0, k = 0; j < targetVariables.length; ++j) {
            final TargetVariable var = targetVariables[j];
            if (var != null) {
                boolean isModified = true;
                if (var.isPartOfPrimaryKey) {
                    isModified = !old[k].equals(newKey[k]);
                    ++k;
                }
                var.setModified(isModified);
            }
        }
        setTargetVariables(row);
        // The row is located by the identifier stored during find or refresh.
        targetConnection.update(null, null, (NXJTargetRowIdentifier)rowIds.get(index));
    }

    /**
     * Dispatches on the source class; the Class objects compared against are looked up once and
     * cached in the static fields. A pair not handled below is traced and the value returned
     * unchanged.
     */
    private Object convert(Object v, final Class to) throws Exception {
        // Any value other than a byte array can become a String through toString, so that target
        // is checked before the source class.
        if (to == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) && !(v instanceof byte[])) {
            return v.toString();
        }
        final Class fromClass = v.getClass();
        if (fromClass == (notesTimestampClass == null ? (notesTimestampClass =
            classForName("com.torrovo.nxj.mgr.datatypes.NXJTimestamp")) : notesTimestampClass)) {
            final NXJTimestamp nts = (NXJTimestamp)v;
            if (to == (sqlDateClass == null ? (sqlDateClass = classForName("java.sql.Date")) : sqlDateClass)) {
                return nts.getValueAsDate();
            }
            if (to == (sqlTimeClass == null ? (sqlTimeClass = classForName("java.sql.Time")) : sqlTimeClass)) {
                return nts.getValueAsTime();
            }
            if (to == (sqlTimestampClass == null ? (sqlTimestampClass = classForName("java.sql.Timestamp")) : sqlTimestampClass)) {
                return nts.getValueAsTimestamp();
            }
        }
        else if (v instanceof java.util.Date) {
            final long time = ((java.util.Date)v).getTime();
            if (to == (sqlTimeClass == null ? (sqlTimeClass = classForName("java.sql.Time")) : sqlTimeClass)) {
                return new java.sql.Time(time);
            }
            if (to == (sqlTimestampClass == null ? (sqlTimestampClass = classForName("java.sql.Timestamp")) : sqlTimestampClass)) {
                return new java.sql.Timestamp(time);
            }
            if (to == (sqlDateClass == null ? (sqlDateClass = classForName("java.sql.Date")) : sqlDateClass)) {
                return new java.sql.Date(time);
            }
        }
        else if (v instanceof Number) {
            // Number targets narrow through Number's methods; for example a Long 300 converted to
            // Byte gives 44.
            final Number n = (Number)v;
            if (to == (longClass == null ? (longClass = classForName("java.lang.Long")) : longClass) || to == Long.TYPE) {
                return new Long(n.longValue());
            }
            else if (to == (integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass) || to == Integer.TYPE) {
                return new Integer(n.intValue());
            }
            else if (to == (shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass) || to == Short.TYPE) {
                return new Short(n.shortValue());
            }
            else if (to == (byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass) || to == Byte.TYPE) {
                return new Byte(n.byteValue());
            }
            else if (to == (doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass) || to == Double.TYPE) {
                return new Double(n.doubleValue());
            }
            else if (to == (floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass) || to == Float.TYPE) {
                return new Float(n.floatValue());
            }
            else if (to == (bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass)) {
                if (fromClass == (doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass)
                    || fromClass == (floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass)) {
                    return new BigDecimal(n.doubleValue());
                }
                else if (fromClass == (bigIntegerClass == null ? (bigIntegerClass = classForName("java.math.BigInteger")) : bigIntegerClass)) {
                    return new BigDecimal((BigInteger)n);
                }
                else {
                    return BigDecimal.valueOf(n.longValue());
                }
            }
            else if (to == (bigIntegerClass == null ? (bigIntegerClass = classForName("java.math.BigInteger")) : bigIntegerClass)) {
                return BigInteger.valueOf(n.longValue());
            }
        }
        else if (fromClass == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
            final String str = (String)v;
            if (to == (longClass == null ? (longClass = classForName("java.lang.Long")) : longClass) || to == Long.TYPE) {
                return Long.valueOf(str);
            }
            else if (to == (integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass) || to == Integer.TYPE) {
                return Integer.valueOf(str);
            }
            else if (to == (shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass) || to == Short.TYPE) {
                return Short.valueOf(str);
            }
            else if (to == (byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass) || to == Byte.TYPE) {
                return Byte.valueOf(str);
            }
            else if (to == (doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass) || to == Double.TYPE) {
                return Double.valueOf(str);
            }
            else if (to == (floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass) || to == Float.TYPE) {
                return Float.valueOf(str);
            }
            else if (to == (sqlDateClass == null ? (sqlDateClass = classForName("java.sql.Date")) : sqlDateClass)) {
                java.sql.Date out;
                try {
                    out = java.sql.Date.valueOf(str);
                }
                catch (final Exception ex) {
                    try {
                        out = new java.sql.Date(java.sql.Timestamp.valueOf(str).getTime());
                    }
                    catch (final Exception t) {
                        out = NXJDate.parseValueFromString(str, null).getValueAsDate();
                    }
                }
                return out;
            }
            else if (to == (sqlTimeClass == null ? (sqlTimeClass = classForName("java.sql.Time")) : sqlTimeClass)) {
                java.sql.Time out;
                try {
                    out = java.sql.Time.valueOf(str);
                }
                catch (final Exception ex) {
                    try {
                        out = new java.sql.Time(java.sql.Timestamp.valueOf(str).getTime());
                    }
                    catch (final Exception t) {
                        out = NXJTime.parseValueFromString(str, null).getValueAsTime();
                    }
                }
                return out;
            }
            else if (to == (sqlTimestampClass == null ? (sqlTimestampClass = classForName("java.sql.Timestamp")) : sqlTimestampClass)) {
                java.sql.Timestamp out;
                try {
                    out = java.sql.Timestamp.valueOf(str);
                }
                catch (final Exception ex) {
                    out = NXJDateTime.parseValueFromString(str, null).getValueAsTimestamp();
                }
                return out;
            }
            else if (to == (bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass)) {
                return new BigDecimal(str);
            }
            else if (to == (bigIntegerClass == null ? (bigIntegerClass = classForName("java.math.BigInteger")) : bigIntegerClass)) {
                return new BigInteger(str);
            }
        }
        else if (fromClass == (new byte[0]).getClass()) {
            if (to == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
                return new String((byte[])v);
            }
        }
        else if (v instanceof Blob) {
            // The whole BLOB is read into a byte array, whatever the target type.
            final Blob blob = (Blob)v;
            final long length = blob.length();
            final InputStream in = blob.getBinaryStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // buffer no larger than the value, capped at 0xffff bytes
            final int INPUTSTREAM_BUFSIZE = length > 0 && length < 0xffff ? (int)length : 0xffff;
            final byte[] byteBuff = new byte[INPUTSTREAM_BUFSIZE];
            int bytesRead;
            while ((bytesRead = in.read(byteBuff, 0, INPUTSTREAM_BUFSIZE)) != -1) {
                out.write(byteBuff, 0, bytesRead);
            }
            in.close();
            out.flush();
            final byte[] value = out.toByteArray();
            out.close();
            return value;
        }
        Trace.trace((short) 33, 1, "NXJServiceTableConnection.convert: cannot convert " +
            fromClass.getName() +
            " to " + to.getName());
        return v;
    }

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError rather than a checked
     * exception.
     */
    static Class classForName(final String classname) {
        try {
            return Class.forName(classname);
        }
        catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Read once at class load, so a later change of trace level does not affect it.
     */
    private static final boolean trace_SelectedSet_Info = Trace.isTraceEnabled((short) 33, 4);

    /**
     * Filled on first use by convert and then reused.
     */
    static Class stringClass;
    static Class notesTimestampClass;
    static Class sqlDateClass;
    static Class sqlTimeClass;
    static Class sqlTimestampClass;
    static Class longClass;
    static Class integerClass;
    static Class shortClass;
    static Class byteClass;
    static Class doubleClass;
    static Class floatClass;
    static Class bigDecimalClass;
    static Class bigIntegerClass;
}
