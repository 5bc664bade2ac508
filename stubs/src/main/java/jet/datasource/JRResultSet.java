// Stand-in for JReport's jet.datasource.JRResultSet: base of the result sets a user data source hands the report
// engine: a forward-only, read-only java.sql.ResultSet. A subclass gives the rows (next, the getters by column
// number, getMetaData, close); the getters by column name go through findColumn, getObject through the column's
// SQL type, and what a read-only forward result cannot do is refused.
package jet.datasource;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public abstract class JRResultSet implements ResultSet {

    public abstract boolean next() throws SQLException;

    public abstract void close() throws SQLException;

    public abstract boolean wasNull() throws SQLException;

    public abstract String getString(int a0) throws SQLException;

    public abstract boolean getBoolean(int a0) throws SQLException;

    public abstract byte getByte(int a0) throws SQLException;

    public abstract short getShort(int a0) throws SQLException;

    public abstract int getInt(int a0) throws SQLException;

    public abstract long getLong(int a0) throws SQLException;

    public abstract float getFloat(int a0) throws SQLException;

    public abstract double getDouble(int a0) throws SQLException;

    public abstract BigDecimal getBigDecimal(int a0, int a1) throws SQLException;

    public byte[] getBytes(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBytes is not supported by a report result set");
    }

    public abstract Date getDate(int a0) throws SQLException;

    public abstract Time getTime(int a0) throws SQLException;

    public abstract Timestamp getTimestamp(int a0) throws SQLException;

    public InputStream getAsciiStream(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getAsciiStream is not supported by a report result set");
    }

    public InputStream getUnicodeStream(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream is not supported by a report result set");
    }

    public abstract InputStream getBinaryStream(int a0) throws SQLException;

    public String getString(String a0) throws SQLException {
        return getString(findColumn(a0));
    }

    public boolean getBoolean(String a0) throws SQLException {
        return getBoolean(findColumn(a0));
    }

    public byte getByte(String a0) throws SQLException {
        return getByte(findColumn(a0));
    }

    public short getShort(String a0) throws SQLException {
        return getShort(findColumn(a0));
    }

    public int getInt(String a0) throws SQLException {
        return getInt(findColumn(a0));
    }

    public long getLong(String a0) throws SQLException {
        return getLong(findColumn(a0));
    }

    public float getFloat(String a0) throws SQLException {
        return getFloat(findColumn(a0));
    }

    public double getDouble(String a0) throws SQLException {
        return getDouble(findColumn(a0));
    }

    public BigDecimal getBigDecimal(String a0, int a1) throws SQLException {
        return getBigDecimal(findColumn(a0), a1);
    }

    public byte[] getBytes(String a0) throws SQLException {
        return getBytes(findColumn(a0));
    }

    public Date getDate(String a0) throws SQLException {
        return getDate(findColumn(a0));
    }

    public Time getTime(String a0) throws SQLException {
        return getTime(findColumn(a0));
    }

    public Timestamp getTimestamp(String a0) throws SQLException {
        return getTimestamp(findColumn(a0));
    }

    public InputStream getAsciiStream(String a0) throws SQLException {
        return getAsciiStream(findColumn(a0));
    }

    public InputStream getUnicodeStream(String a0) throws SQLException {
        return getUnicodeStream(findColumn(a0));
    }

    public InputStream getBinaryStream(String a0) throws SQLException {
        return getBinaryStream(findColumn(a0));
    }

    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
        throw new SQLFeatureNotSupportedException("getCursorName is not supported by a report result set");
    }

    public abstract ResultSetMetaData getMetaData() throws SQLException;

    public Object getObject(int a0) throws SQLException {
        switch (getMetaData().getColumnType(a0)) {
        case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: { int v = getInt(a0); return wasNull() ? null : new Integer(v); }
        case Types.BIGINT: { long v = getLong(a0); return wasNull() ? null : new Long(v); }
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE: { double v = getDouble(a0); return wasNull() ? null : new Double(v); }
        case Types.DECIMAL: case Types.NUMERIC: return getBigDecimal(a0);
        case Types.BIT: case Types.BOOLEAN: { boolean v = getBoolean(a0); return wasNull() ? null : Boolean.valueOf(v); }
        case Types.DATE: return getDate(a0);
        case Types.TIME: return getTime(a0);
        case Types.TIMESTAMP: return getTimestamp(a0);
        default: return getString(a0);
        }
    }

    public Object getObject(String a0) throws SQLException {
        return getObject(findColumn(a0));
    }

    public int findColumn(String a0) throws SQLException {
        ResultSetMetaData md = getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
            if (md.getColumnName(i).equalsIgnoreCase(a0))
                return i;
        throw new JRResultSetException("no column " + a0);
    }

    public Reader getCharacterStream(int a0) throws SQLException {
        String s = getString(a0);
        return s == null ? null : new java.io.StringReader(s);
    }

    public Reader getCharacterStream(String a0) throws SQLException {
        return getCharacterStream(findColumn(a0));
    }

    public BigDecimal getBigDecimal(int a0) throws SQLException {
        String s = getString(a0);
        return s == null ? null : new BigDecimal(s.trim());
    }

    public BigDecimal getBigDecimal(String a0) throws SQLException {
        return getBigDecimal(findColumn(a0));
    }

    public boolean isBeforeFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("isBeforeFirst is not supported by a report result set");
    }

    public boolean isAfterLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("isAfterLast is not supported by a report result set");
    }

    public boolean isFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("isFirst is not supported by a report result set");
    }

    public boolean isLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("isLast is not supported by a report result set");
    }

    public void beforeFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("beforeFirst is not supported by a report result set");
    }

    public void afterLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("afterLast is not supported by a report result set");
    }

    public boolean first() throws SQLException {
        throw new SQLFeatureNotSupportedException("first is not supported by a report result set");
    }

    public boolean last() throws SQLException {
        throw new SQLFeatureNotSupportedException("last is not supported by a report result set");
    }

    public int getRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("getRow is not supported by a report result set");
    }

    public boolean absolute(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("absolute is not supported by a report result set");
    }

    public boolean relative(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("relative is not supported by a report result set");
    }

    public boolean previous() throws SQLException {
        throw new SQLFeatureNotSupportedException("previous is not supported by a report result set");
    }

    public void setFetchDirection(int a0) throws SQLException {
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    public void setFetchSize(int a0) throws SQLException {
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public boolean rowUpdated() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowUpdated is not supported by a report result set");
    }

    public boolean rowInserted() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowInserted is not supported by a report result set");
    }

    public boolean rowDeleted() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowDeleted is not supported by a report result set");
    }

    public void updateNull(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull is not supported by a report result set");
    }

    public void updateBoolean(int a0, boolean a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean is not supported by a report result set");
    }

    public void updateByte(int a0, byte a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte is not supported by a report result set");
    }

    public void updateShort(int a0, short a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort is not supported by a report result set");
    }

    public void updateInt(int a0, int a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt is not supported by a report result set");
    }

    public void updateLong(int a0, long a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong is not supported by a report result set");
    }

    public void updateFloat(int a0, float a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat is not supported by a report result set");
    }

    public void updateDouble(int a0, double a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble is not supported by a report result set");
    }

    public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported by a report result set");
    }

    public void updateString(int a0, String a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString is not supported by a report result set");
    }

    public void updateBytes(int a0, byte[] a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes is not supported by a report result set");
    }

    public void updateDate(int a0, Date a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate is not supported by a report result set");
    }

    public void updateTime(int a0, Time a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime is not supported by a report result set");
    }

    public void updateTimestamp(int a0, Timestamp a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp is not supported by a report result set");
    }

    public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateObject(int a0, Object a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported by a report result set");
    }

    public void updateObject(int a0, Object a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported by a report result set");
    }

    public void updateNull(String a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull is not supported by a report result set");
    }

    public void updateBoolean(String a0, boolean a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean is not supported by a report result set");
    }

    public void updateByte(String a0, byte a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte is not supported by a report result set");
    }

    public void updateShort(String a0, short a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort is not supported by a report result set");
    }

    public void updateInt(String a0, int a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt is not supported by a report result set");
    }

    public void updateLong(String a0, long a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong is not supported by a report result set");
    }

    public void updateFloat(String a0, float a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat is not supported by a report result set");
    }

    public void updateDouble(String a0, double a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble is not supported by a report result set");
    }

    public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported by a report result set");
    }

    public void updateString(String a0, String a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString is not supported by a report result set");
    }

    public void updateBytes(String a0, byte[] a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes is not supported by a report result set");
    }

    public void updateDate(String a0, Date a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate is not supported by a report result set");
    }

    public void updateTime(String a0, Time a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime is not supported by a report result set");
    }

    public void updateTimestamp(String a0, Timestamp a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp is not supported by a report result set");
    }

    public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateObject(String a0, Object a1, int a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported by a report result set");
    }

    public void updateObject(String a0, Object a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported by a report result set");
    }

    public void insertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("insertRow is not supported by a report result set");
    }

    public void updateRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRow is not supported by a report result set");
    }

    public void deleteRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("deleteRow is not supported by a report result set");
    }

    public void refreshRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("refreshRow is not supported by a report result set");
    }

    public void cancelRowUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancelRowUpdates is not supported by a report result set");
    }

    public void moveToInsertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToInsertRow is not supported by a report result set");
    }

    public void moveToCurrentRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToCurrentRow is not supported by a report result set");
    }

    public Statement getStatement() throws SQLException {
        return null;
    }

    public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject is not supported by a report result set");
    }

    public Ref getRef(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef is not supported by a report result set");
    }

    public Blob getBlob(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBlob is not supported by a report result set");
    }

    public Clob getClob(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getClob is not supported by a report result set");
    }

    public Array getArray(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray is not supported by a report result set");
    }

    public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException {
        return getObject(findColumn(a0), a1);
    }

    public Ref getRef(String a0) throws SQLException {
        return getRef(findColumn(a0));
    }

    public Blob getBlob(String a0) throws SQLException {
        return getBlob(findColumn(a0));
    }

    public Clob getClob(String a0) throws SQLException {
        return getClob(findColumn(a0));
    }

    public Array getArray(String a0) throws SQLException {
        return getArray(findColumn(a0));
    }

    public Date getDate(int a0, Calendar a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getDate is not supported by a report result set");
    }

    public Date getDate(String a0, Calendar a1) throws SQLException {
        return getDate(findColumn(a0), a1);
    }

    public Time getTime(int a0, Calendar a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTime is not supported by a report result set");
    }

    public Time getTime(String a0, Calendar a1) throws SQLException {
        return getTime(findColumn(a0), a1);
    }

    public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTimestamp is not supported by a report result set");
    }

    public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException {
        return getTimestamp(findColumn(a0), a1);
    }

    public URL getURL(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getURL is not supported by a report result set");
    }

    public URL getURL(String a0) throws SQLException {
        return getURL(findColumn(a0));
    }

    public void updateRef(int a0, Ref a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef is not supported by a report result set");
    }

    public void updateRef(String a0, Ref a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef is not supported by a report result set");
    }

    public void updateBlob(int a0, Blob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateBlob(String a0, Blob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateClob(int a0, Clob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateClob(String a0, Clob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateArray(int a0, Array a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray is not supported by a report result set");
    }

    public void updateArray(String a0, Array a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray is not supported by a report result set");
    }

    public RowId getRowId(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId is not supported by a report result set");
    }

    public RowId getRowId(String a0) throws SQLException {
        return getRowId(findColumn(a0));
    }

    public void updateRowId(int a0, RowId a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported by a report result set");
    }

    public void updateRowId(String a0, RowId a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported by a report result set");
    }

    public int getHoldability() throws SQLException {
        return CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isClosed() throws SQLException {
        throw new SQLFeatureNotSupportedException("isClosed is not supported by a report result set");
    }

    public void updateNString(int a0, String a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported by a report result set");
    }

    public void updateNString(String a0, String a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported by a report result set");
    }

    public void updateNClob(int a0, NClob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public void updateNClob(String a0, NClob a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public NClob getNClob(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob is not supported by a report result set");
    }

    public NClob getNClob(String a0) throws SQLException {
        return getNClob(findColumn(a0));
    }

    public SQLXML getSQLXML(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML is not supported by a report result set");
    }

    public SQLXML getSQLXML(String a0) throws SQLException {
        return getSQLXML(findColumn(a0));
    }

    public void updateSQLXML(int a0, SQLXML a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported by a report result set");
    }

    public void updateSQLXML(String a0, SQLXML a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported by a report result set");
    }

    public String getNString(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNString is not supported by a report result set");
    }

    public String getNString(String a0) throws SQLException {
        return getNString(findColumn(a0));
    }

    public Reader getNCharacterStream(int a0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported by a report result set");
    }

    public Reader getNCharacterStream(String a0) throws SQLException {
        return getNCharacterStream(findColumn(a0));
    }

    public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by a report result set");
    }

    public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by a report result set");
    }

    public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateBlob(int a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateBlob(String a0, InputStream a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateClob(int a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateClob(String a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateNClob(int a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public void updateNClob(String a0, Reader a1, long a2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public void updateNCharacterStream(int a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by a report result set");
    }

    public void updateNCharacterStream(String a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported by a report result set");
    }

    public void updateAsciiStream(int a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(int a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(int a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateAsciiStream(String a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported by a report result set");
    }

    public void updateBinaryStream(String a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported by a report result set");
    }

    public void updateCharacterStream(String a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported by a report result set");
    }

    public void updateBlob(int a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateBlob(String a0, InputStream a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported by a report result set");
    }

    public void updateClob(int a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateClob(String a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported by a report result set");
    }

    public void updateNClob(int a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public void updateNClob(String a0, Reader a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported by a report result set");
    }

    public <T> T getObject(int a0, Class<T> a1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject is not supported by a report result set");
    }

    public <T> T getObject(String a0, Class<T> a1) throws SQLException {
        return getObject(findColumn(a0), a1);
    }

    public <T> T unwrap(Class<T> a0) throws SQLException {
        if (a0.isInstance(this))
            return a0.cast(this);
        throw new SQLException(getClass().getName() + " is not a " + a0.getName());
    }

    public boolean isWrapperFor(Class a0) throws SQLException {
        return a0.isInstance(this);
    }
}
