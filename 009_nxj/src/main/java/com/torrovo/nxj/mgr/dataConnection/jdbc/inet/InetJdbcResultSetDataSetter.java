/*
 * Makes the INET setter bind BigDecimal parameters as doubles. Each value is converted with
 * doubleValue() and set at the base setter's colIndex, so digits beyond double precision are lost.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataSetter;

import java.math.BigDecimal;

public class InetJdbcResultSetDataSetter extends JdbcResultSetDataSetter {

    /**
     * Constructor.
     */
    public InetJdbcResultSetDataSetter(NXJSessionContext session) {
        super(session);
    }

    /**
     * Set the big decimal value.
     *
     * @param v value to set.
     *
     * @exception NXJDataSetterException
     */
    public void setBigDecimal(BigDecimal v)
    throws NXJDataSetterException {

        try {
            // A null v throws here and, like driver errors, is rethrown through
            // composeDataSetterException.
            prepStmt.setDouble(colIndex, v.doubleValue());

        } catch (Exception e) {
            throw composeDataSetterException("setBigDecimal", e);
        }
    }
}
