package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetCursor;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InetJdbcTargetCursor extends JdbcTargetCursor {

    /**
     * Constructor.
     *
     * @param jdbcTargetConn - parent data connection.
     * @param s - a <code>Statement</code> instance to use for this cursor.
     * @param rs - JDBC <code>ResultSet</code> instance.
     * @param targetVarList - array of target variables.
     *
     * @exception SQLException describes a problem detected using the JDBC
     *            driver.
     */
    public InetJdbcTargetCursor(
      JdbcTargetConnection jdbcTargetConn,
      Statement s,
      ResultSet rs,
      NXJTargetVariable[] targetVarList) throws SQLException {

        super(jdbcTargetConn, s, rs, targetVarList);
    }

    /**
     * Get the JDBC <code>java.math.BigDecimal</code> value identified by
     * this data getter.
     *
     * @return Value from the result set
     * @exception <code>NXJDataGetterException</code> reports a problem
     * retrieving the value.
     */
    public BigDecimal getBigDecimal()
    throws NXJDataGetterException {

        double dVal = getDouble();
        return (BigDecimal.valueOf(dVal));
    }
}
