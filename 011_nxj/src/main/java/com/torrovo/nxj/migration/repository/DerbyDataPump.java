/*
 * Copies the rows of each table in the Derby target's APP schema from a same-named table in the
 * source database, inside one target transaction. pump reads target metadata into a DBTable of
 * columns and foreign keys. pumpTable then selects the source rows and inserts them one at a time
 * through pumpRecord, and handleLob moves large values through temp files. A table's foreign keys
 * are dropped just before its first insert and recorded in droppedForeignKeys. They are recreated
 * only after every table is copied, so the order in which parent and child tables load does not
 * matter, and a single commit at the end makes the work permanent.
 */
package com.torrovo.nxj.migration.repository;

import com.torrovo.util.NewLogger;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Migrates legacy data sitting in the pointbase repository database
 * to the new Derby repository database.
 */
public class DerbyDataPump {

    private static final String PB_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";

    private static final String PB_USER_PASS = "PBPUBLIC"; // default user name & password

    private static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    private static final String DERBY_USER_PASS = "APP"; // default user name & password

    /**
     * Type names, as reported in the TYPE_NAME metadata column, whose values go through handleLob
     * instead of getObject/setObject. Matching is exact and case-sensitive.
     */
    private static final HashSet lobTypes;
    static {
        lobTypes = new HashSet();
        lobTypes.add("BLOB");
        lobTypes.add("CLOB");
        lobTypes.add("BINARY");
    }

    /**
     * Foreign keys removed from target tables during the run. The list grows across all tables and
     * is never cleared, and addDroppedForeignKeys replays it before the commit.
     */
    private ArrayList droppedForeignKeys = new ArrayList();

    /**
     * Temp-file streams bound to the insert of the current row. pumpRecord closes and empties this
     * list after every row, whether the insert succeeded or not.
     */
    private ArrayList lobStreams = new ArrayList();

    private static final Logger log = Logger.getLogger(DerbyDataPump.class);

    public DerbyDataPump() {
        NewLogger.init();
    }

    /**
     * Any failure in pump prints the stack trace and ends the JVM with status 1. On success main
     * simply returns.
     */
    public static void main(String[] args) {
        DerbyDataPump obj = new DerbyDataPump();
        try {
            obj.pump();
        }
        catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public void pump() throws Exception {

        // Steps run in a fixed order: connect to the source, connect to the target with autocommit
        // off, then for each table read metadata and pump rows, then re-add the dropped keys and
        // commit. Any failure before the commit leaves the target transaction without a commit.
        Connection fromCon = null, toCon = null;
        ResultSet rs1 = null;
        log.info("*** Migrating Pointbase data to Derby ***");
        // The two repositories are settings of this machine (source, then target).
        String url = System.getProperty("datapump.source", "jdbc:pointbase:embedded:repository;database.home=/opt/share/tmp/pb_test");

        // establish source database connection
        try {
            fromCon = getConnection(PB_DRIVER, url, PB_USER_PASS, PB_USER_PASS);
            // The same url variable is reused for the target, and it is read only after the source
            // connection has succeeded.
            url = System.getProperty("datapump.target", "jdbc:derby:cloudscape/repository");
        }
        catch(SQLException e) {
            log.error(e);
            throw new Exception("Unable to establish connection with source database", e);
        }
        // establish target database connection
        try {
            toCon = getConnection(DERBY_DRIVER, url, DERBY_USER_PASS, DERBY_USER_PASS);
            // With autocommit off, every insert and constraint change waits for the one commit at
            // the end of pump.
            toCon.setAutoCommit(false);
        }
        catch(Exception e) {
            log.error(e);
            throw new Exception("Unable to establish connection with target database", e);
        }

        try {
            // iterate target database tables
            DatabaseMetaData meta = toCon.getMetaData();
            // Tables are found from the target side, limited to schema APP and type TABLE. The
            // source is only probed per table, so source tables with no target counterpart are
            // never read.
            ResultSet rs = meta.getTables(null, DERBY_USER_PASS, "%", new String[] { "TABLE" });
            while (rs.next()) {

                DBTable table = new DBTable(rs.getString("TABLE_NAME"));

                // does table exist in source database
                if(!tableExists(table, fromCon)) {
                    log.debug(table.name + " does not exist in source database");
                    continue;
                }

                // get table columns
                rs1 = meta.getColumns(null, null, table.name, "%");
                // The order of the columns here is the order used for both the SELECT list and the
                // INSERT placeholders, so the parameter positions in pumpRecord line up with the
                // insert columns.
                while(rs1.next()) {
                    // DATA_TYPE is a java.sql.Types code, kept as javaType for setNull. TYPE_NAME
                    // is the database type name, checked against lobTypes.
                    table.addColumn(new DBColumn(rs1.getString("COLUMN_NAME"), Integer.parseInt(rs1
                            .getString("DATA_TYPE")), rs1.getString("TYPE_NAME")));
                }
                rs1.close();
                rs1 = null;

                // get table's foreign keys if any
                rs1 = meta.getImportedKeys(null, null, table.name);
                // getImportedKeys returns one row per column of each foreign key. A key on two
                // columns arrives as two rows with the same FK_NAME, and DBTable.addForeignKey
                // merges them into one key with columns [A, B].
                while(rs1.next()) {
                    table.addForeignKey(new DBForeignKey(rs1.getString("FK_NAME"), table.name, rs1
                            .getString("FKCOLUMN_NAME"), rs1.getString("PKTABLE_NAME"), rs1
                            .getString("PKCOLUMN_NAME")));
                }
                rs1.close();
                rs1 = null;

                if(log.isDebugEnabled()) {
                    log.debug(table);
                }

                pumpTable(table, fromCon, toCon);
            }

            // Keys come back only after every table is loaded, so child rows inserted before their
            // parent rows are accepted. If the loaded rows break a constraint, its ALTER TABLE
            // fails and pump throws before the commit.
            addDroppedForeignKeys(toCon);

            // commit changes
            toCon.commit();

        }
        catch(SQLException e) {
            log.error(e);
            throw new Exception("An error occured while migrating data", e);
        }
        finally {
            try {
                fromCon.close();
                toCon.close();
            }
            catch(SQLException sqle) {}
        }
        log.info("*** Migration complete ***");
    }

    // ******************* PRIVATE METHODS *******************//

    private void pumpTable(DBTable table, Connection fromCon, Connection toCon)
            throws Exception {

        // Builds the SELECT from the target's column list and runs it on the source. Only when the
        // source has at least one row does it prepare the INSERT and drop the table's foreign
        // keys, so an empty table keeps its keys. A SQLException is rethrown with the table name,
        // and the result set and statement are closed in every case.
        Statement stmt = null;
        PreparedStatement ps = null;
        ResultSet rs0 = null;

        // build select statement
        String selectStmt = buildSelectStatement(table);
        log.debug(selectStmt);

        try {

            // execute select statement (scrollable, so the first row can be peeked at)
            stmt = fromCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs0 = stmt.executeQuery(selectStmt);

            // initialize ps and drop foreign keys
            if(rs0.next()) {
                // next() used up the first row only to test for emptiness. previous() moves the
                // cursor back before that row, so the loop below starts from row one.
                rs0.previous();
                String insertStmt = buildInsertStatement(table);
                log.debug(insertStmt);
                ps = toCon.prepareStatement(insertStmt);
                // drop table's foreign keys if any
                dropForeignKeys(table, toCon);
            }

            // iterate table records and perform insert
            int count = 0;
            // Each source row causes one insert attempt. count includes rows that pumpRecord
            // skipped as duplicates.
            while(rs0.next()) {
                count++;
                pumpRecord(ps, rs0, table);
            }
            log.debug(count + " records migrated");

            // clean up
            if(ps != null) {
                ps.close();
                ps = null;
            }
        }
        catch(SQLException e) {
            log.error(e);
            throw new Exception("Unable to migrate table: " + table.name, e);
        }
        finally {
            try {
                if(rs0 != null) {
                    rs0.close();
                    rs0 = null;
                }
                if(stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch(SQLException sqle) {}
        }
        return;
    }

    private void pumpRecord(PreparedStatement ps, ResultSet rs0, DBTable table)
            throws Exception {

        // Binds each column of the current source row to the insert by position, starting at 1, in
        // column-list order, then executes the insert. A null in a non-LOB column is bound with
        // setNull and the column's java.sql.Types code. SQLState 23505, a unique-key violation
        // under the standard SQLSTATE classes, is logged and the row is skipped. Any other
        // SQLException stops the whole run.
        try {
            // iterate table columns for current table record
            // and populate insert statement
            Iterator it = table.getColumns().iterator();
            int index = 0;
            while (it.hasNext()) {
                index++;
                DBColumn column = (DBColumn) it.next();
                if (isLobColumn(column)) {
                    handleLob(ps, rs0, column, index);
                } else {
                    // Values are read by column name, so the source must use the same column names
                    // as the target. The source driver decides which Java type is passed on to
                    // setObject.
                    Object obj = rs0.getObject(column.name);
                    if (obj == null) {
                        ps.setNull(index, column.javaType);
                    } else {
                        ps.setObject(index, obj);
                    }
                }
            }
            // attempt to execute insert statement
            ps.execute();
        }
        // primary key violation
        catch(SQLException sqle) {
            if("23505".equals(sqle.getSQLState())) {
                log.debug("PK Violation");
            }
            else {
                log.error(sqle);
                throw new Exception("Insert failed", sqle);
            }
        }
        finally {
            // the LOB streams are read by the insert, so they are closed only after it
            Iterator it = lobStreams.iterator();
            while(it.hasNext()) {
                ((InputStream) it.next()).close();
            }
            lobStreams.clear();
        }
    }

    private void handleLob(PreparedStatement ps, ResultSet rs0, DBColumn column, int index)
            throws Exception {
        // CLOB data is moved as a character string. BLOB and BINARY data are moved as raw bytes.
        boolean isClob = column.dbType.equals("CLOB");

        // CLOB values are copied as a String. BLOB and BINARY values are first copied from the
        // source stream into a temp file, then bound as a stream over that file with its length.
        // That stream is added to lobStreams so pumpRecord can close it after the insert has read
        // it. Each non-null binary value in each row makes its own temp file, kept until the JVM
        // exits, so 3 rows with one BLOB column leave 3 files. Any exception is logged and
        // wrapped.
        try {
            if (isClob) {
                String text = rs0.getString(column.name);
                if (text == null) {
                    ps.setNull(index, column.javaType);
                } else {
                    ps.setString(index, text);
                }
                return;
            }
            // The prefix is the column name and the suffix is the parameter index. The fixed
            // "lobData_" start meets the three-character minimum that createTempFile requires of a
            // prefix.
            File f = File.createTempFile("lobData_" + column.name, String.valueOf(index));
            f.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(f);
            FileInputStream fis = null;
            InputStream is = null;

            // get binary stream
            is = rs0.getBinaryStream(column.name);

            // if stream is null then no need to progress further
            if (is == null) {
                fos.close();
                ps.setNull(index, column.javaType);
                return;
            }

            // write bytes to temp file
            byte[] buf = new byte[4096];
            int len = 0;
            // Copies in 4 KB chunks until read returns -1 at end of stream. Only len bytes of each
            // chunk are written.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            // close streams
            is.close();
            fos.close();

            // open input stream on temp file for transfer
            fis = new FileInputStream(f);
            lobStreams.add(fis);
            // The length is narrowed to int because setBinaryStream(int, InputStream, int) takes
            // an int byte count.
            int fileSize = (int) f.length();

            // populate insert statement with stream data
            ps.setBinaryStream(index, fis, fileSize);
        } catch (Exception e) {
            log.error(e);
            throw new Exception("Could not migrate LOB dataype", e);
        }
    }

    private void addDroppedForeignKeys(Connection toCon) throws Exception {
        // Re-adds the keys in the order they were dropped. The first failure stops the loop and
        // throws, so later keys are not attempted.
        Iterator it = droppedForeignKeys.iterator();
        while(it.hasNext()) {
            addForeignKey((DBForeignKey) it.next(), toCon);
        }
    }

    private void dropForeignKeys(DBTable table, Connection toCon) throws Exception {
        Statement stmt = null;
        // Each key is added to droppedForeignKeys before its ALTER TABLE ... DROP CONSTRAINT runs.
        // pumpTable calls this at most once per table, and only when the source table has rows.
        try {
            stmt = toCon.createStatement();
            Iterator it = table.getForeignKeys().iterator();
            while(it.hasNext()) {
                DBForeignKey key = (DBForeignKey) it.next();
                droppedForeignKeys.add(key);
                String dropStmnt = " ALTER TABLE " + table.name + " DROP CONSTRAINT " + key.name;
                log.debug(dropStmnt);
                stmt.execute(dropStmnt);
            }
        }
        catch(SQLException e) {
            log.error(e);
            throw new Exception("Could not drop foreign keys for table: " + table.name, e);
        }
        finally {
            try {
                if(stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch(SQLException sqle) {}
        }
    }

    private void addForeignKey(DBForeignKey key, Connection toCon) throws Exception {
        Statement stmt = null;
        try {
            stmt = toCon.createStatement();

            // Builds e.g. "ALTER TABLE ORDERS ADD CONSTRAINT FK1 FOREIGN KEY ( CUST_ID) REFERENCES
            // CUSTOMER (ID)". Child and parent columns are paired by their position in the two
            // lists, as DBTable.addForeignKey filled them.
            StringBuilder sb = new StringBuilder(128);
            sb.append("ALTER TABLE ").append(key.table).append(" ADD CONSTRAINT ").append(
                    key.name).append(" FOREIGN KEY ( ");

            Iterator it = key.getColumns().iterator();
            while(it.hasNext()) {
                sb.append(it.next());
                if(it.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(") ").append("REFERENCES ").append(key.parentName).append(" (");

            it = key.getParentColumns().iterator();
            while(it.hasNext()) {
                sb.append(it.next());
                if(it.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(")");
            log.debug(sb);
            stmt.execute(sb.toString());
        }
        catch(SQLException e) {
            log.error(e);
            throw new Exception("Could not add foreign key: " + key.name, e);
        }
        finally {
            try {
                if(stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch(SQLException sqle) {}
        }
    }

    private boolean tableExists(DBTable table, Connection fromCon) {

        // Probes the table with a query whose WHERE 1 = 2 returns no rows, so no data is read. Any
        // SQLException, an unknown table among them, counts as "absent". The name is added
        // unquoted, so the source database's own identifier rules apply.
        PreparedStatement ps = null;
        try {
            ps = fromCon.prepareStatement(" SELECT 1 " + " FROM " + table.name + " WHERE 1 = 2");
            ps.execute();
        }
        catch(SQLException sqle) {
            return false;
        }
        finally {
            try {
                if(ps != null) {
                    ps.close();
                    ps = null;
                }
            }
            catch(SQLException sqle) {}
        }
        return true;
    }

    private boolean isLobColumn(DBColumn column) {
        // Only the exact type names in lobTypes count as LOBs, so other large types go through
        // getObject/setObject.
        return lobTypes.contains(column.dbType);
    }

    private String buildSelectStatement(DBTable table) {
        // For columns ID and DATA of table T this gives "SELECT ID, DATA FROM T". The space after
        // the last column separates it from FROM.
        String tableName = table.name;
        List columns = table.getColumns();
        StringBuilder stmt = new StringBuilder(128);
        Iterator it;
        stmt.append("SELECT ");
        // iterate table's columns contructing select statement
        it = columns.iterator();
        while(it.hasNext()) {
            stmt.append(((DBColumn) it.next()).name);
            if(it.hasNext()) {
                stmt.append(", ");
            }
            else {
                stmt.append(" ");
            }
        }
        stmt.append("FROM ").append(tableName);
        return stmt.toString();
    }

    private String buildInsertStatement(DBTable table) {
        // For columns ID and DATA of table T this gives "INSERT INTO T ( ID, DATA) VALUES (?, ?)".
        // There is one placeholder per column, in the same order as the SELECT list.
        String tableName = table.name;
        List columns = table.getColumns();
        StringBuilder stmt = new StringBuilder(128);
        Iterator it;
        stmt.append("INSERT INTO ").append(tableName).append(" ( ");
        // iterate table's columns contructing insert statement
        it = columns.iterator();
        while(it.hasNext()) {
            stmt.append(((DBColumn) it.next()).name);
            if(it.hasNext()) {
                stmt.append(", ");
            }
            else {
                stmt.append(") ");
            }
        }

        stmt.append("VALUES (");
        // now iterate the columns for ? place holders
        for(int i = 0; i < columns.size(); ++i) {
            if(i > 0) {
                stmt.append(", ");
            }
            stmt.append("?");
        }
        stmt.append(")");
        return stmt.toString();
    }

    private Connection getConnection(String dbDriver, String url, String user, String pass)
            throws SQLException, ClassNotFoundException {
        try {
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested. Both catch blocks rethrow the exception unchanged.
            Class.forName(dbDriver);
            return DriverManager.getConnection(url, user, pass);
        }
        catch(SQLException e) {
            throw e;
        }
        catch(ClassNotFoundException e) {
            throw e;
        }
    }

    // *** private inner classes *** //

    private class DBTable {
        /**
         * Metadata for one target table gathered in pump: the columns in metadata order, and the
         * foreign keys keyed by constraint name.
         */
        private String name;
        private ArrayList columns;
        private HashMap foreignKeys;

        private DBTable(String name) {
            this.name = name;
            columns = new ArrayList(8);
            foreignKeys = new HashMap(UMath.calculateHashCapacity(5));
        }

        private void addColumn(DBColumn column) {
            columns.add(column);
        }

        private List getColumns() {
            return columns;
        }

        private void addForeignKey(DBForeignKey key) {
            // When another metadata row carries a key name already seen, the first column and
            // parent column of the incoming key are appended to the stored key, and the incoming
            // object is discarded. The column lists ignore a name they already hold.
            if(foreignKeys.containsKey(key.name)) {
                DBForeignKey tmp = (DBForeignKey) foreignKeys.get(key.name);
                tmp.addColumn((String) key.getColumns().get(0));
                tmp.addParentColumn((String) key.getParentColumns().get(0));
            }
            else {
                foreignKeys.put(key.name, key);
            }
        }

        private Collection getForeignKeys() {
            // This is the HashMap's values view, so keys are dropped, and later re-added, in no
            // defined order.
            return foreignKeys.values();
        }

        /**
         * Used only for the debug log in pump. It lists column names with their type names, then
         * the key names.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder(64);
            sb.append("\nTABLE: ").append(name).append("\n");
            sb.append("\tCOLUMNS:\n");
            Iterator it = getColumns().iterator();
            while(it.hasNext()) {
                DBColumn col = (DBColumn) it.next();
                sb.append("\t\t").append(col.name).append(" (").append(col.dbType).append(")")
                        .append("\n");
            }
            sb.append("\tFOREIGN KEYS:\n");
            it = getForeignKeys().iterator();
            while(it.hasNext()) {
                sb.append("\t\t").append(((DBForeignKey) it.next()).name).append("\n");
            }
            return sb.toString();
        }
    }

    private class DBColumn {
        /**
         * dbType holds TYPE_NAME, used for LOB detection. javaType holds the java.sql.Types code,
         * used for setNull.
         */
        private String name;
        private String dbType;
        private int javaType;

        private DBColumn(String name, int javaType, String dbType) {
            this.name = name;
            this.javaType = javaType;
            this.dbType = dbType;
        }
    }

    private class DBForeignKey {
        /**
         * One named constraint. columns.get(i) references parentColumns.get(i) in table
         * parentName.
         */
        private String name;
        private String table;
        private ArrayList columns;
        private String parentName;
        private ArrayList parentColumns;

        private DBForeignKey(String name, String table, String column, String parentName,
                String parentColumn) {
            this.name = name;
            this.table = table;
            this.parentName = parentName;
            columns = new ArrayList(2);
            columns.add(column);
            parentColumns = new ArrayList(2);
            parentColumns.add(parentColumn);
        }

        private void addColumn(String column) {
            // A column already in the list is not added again, so repeated metadata rows do not
            // grow the key.
            if(!columns.contains(column)) {
                columns.add(column);
            }
        }

        private void addParentColumn(String parentColumn) {
            if(!parentColumns.contains(parentColumn)) {
                parentColumns.add(parentColumn);
            }
        }

        private ArrayList getColumns() {
            return columns;
        }

        private ArrayList getParentColumns() {
            return parentColumns;
        }

        public boolean equals(Object obj) {
            if(!(obj instanceof DBForeignKey)) {
                return false;
            }
            // Two keys are equal when their names match, whatever their tables or columns.
            return this.name.equals(((DBForeignKey) obj).name);
        }
    }
}
