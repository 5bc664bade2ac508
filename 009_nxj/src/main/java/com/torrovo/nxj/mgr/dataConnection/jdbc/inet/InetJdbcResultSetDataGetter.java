package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataGetter;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class InetJdbcResultSetDataGetter extends JdbcResultSetDataGetter {

    /**
     * Constructor.
     */
    public InetJdbcResultSetDataGetter(ResultSet resultSet) {
        super(resultSet);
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

        double dVal;
        try {
            // The value is read through getDouble().
            dVal = getDouble();
            return (BigDecimal.valueOf(dVal));
        } catch (Exception e) {
            throw composeDataGetterException("getBigDecimal", e);
        }
    }
}
