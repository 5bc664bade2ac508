/*
 * Binds values into the prepared statement held by the base setter, at its current colIndex, with
 * ELS-specific handling. For the listed SQL types, a null is bound as a zero, empty or earliest
 * value instead of SQL NULL; only other types reach setNull. Times are bound truncated to whole
 * minutes.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.els;

import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataSetter;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class ELSJdbcResultSetDataSetter extends JdbcResultSetDataSetter {

    /**
     * Constructor.
     */
    public ELSJdbcResultSetDataSetter(NXJSessionContext session) {
        super(session);
    }

    /**
      * Set the null value.
      *
      * @exception NXJDataSetterException
      */
    public void setNull() throws NXJDataSetterException {
        try {

            // The type comes from the current targetVar; if it is missing, the resulting exception
            // is wrapped like any other failure.
            int sqlType = targetVar.getSQLType();

            switch (sqlType) {
              case Types.LONGVARCHAR:
              case Types.CLOB:
                  // Long text types get an empty string instead of null.
                  prepStmt.setString(colIndex, "");
                  break;
              case Types.DECIMAL:
                  // 0.0 is exactly representable as a double, so this yields an exact zero.
                  prepStmt.setBigDecimal(colIndex, new BigDecimal(0.0));
                  break;
              case Types.BIT:
              case Types.TINYINT:
              case Types.SMALLINT:
              case Types.INTEGER:
              case Types.BIGINT:
              case Types.NUMERIC:
                  // NUMERIC goes through setInt here, unlike DECIMAL, so it is bound as the
                  // integer 0.
                  prepStmt.setInt(colIndex, 0);
                  break;
              case Types.REAL:
              case Types.FLOAT:
              case Types.DOUBLE:
                  prepStmt.setDouble(colIndex, 0.0);
                  break;
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:
              case Types.BLOB:
                // Binary columns receive a zero-length array.
                prepStmt.setBytes(colIndex, new byte[0]);
                break;
              case Types.TIMESTAMP:
                // Timestamp(0) is zero milliseconds from the epoch.
                prepStmt.setTimestamp(colIndex, new Timestamp(0));
                break;
              case Types.TIME:
                prepStmt.setTime(colIndex, Time.valueOf("00:00:00"));
                break;
              default:
                  // Types not listed above, such as VARCHAR, CHAR or DATE, are bound as a real SQL
                  // NULL of that type.
                  prepStmt.setNull(colIndex, sqlType);
                  break;
            }
        } catch (Exception e) {
            // Every failure, including a driver SQLException, is rethrown tagged with the method
            // name.
            throw composeDataSetterException("setNull", e);
        }
    }

    /**
     *  Set the time value.
     *
     *  @param t - java.sql.Time value to set.
     *
     * @exception NXJDataSetterException
     */
    public void setTime(Time t) throws NXJDataSetterException {

        // Example: 45,296,789 ms divided by 60000 gives 754 by integer division, and 754 times
        // 60000 is 45,240,000 ms, which drops 56.789 seconds. A null t throws here and is wrapped
        // below.
        try {
            // Truncate to whole minutes, dropping seconds and milliseconds.
            Time jt = new Time((t.getTime() / 60000) * 60000);

            prepStmt.setTime(colIndex, jt);

        } catch (Exception e) {

            throw composeDataSetterException("setTime", e);

        }
    }
}
