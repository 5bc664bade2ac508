package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataIterator;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableByReference;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InetJdbcResultSetDataIterator extends JdbcResultSetDataIterator {

    /**
     * Constructor.
     */
    public InetJdbcResultSetDataIterator(ResultSet rs) {
        super(rs);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * <code>ResultSet</code> object as a BigDecimal.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return The column value retrieved.
     * @exception SQLException Failed retrieving the value.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // The value is read through getDouble().
        double dVal = getDouble(columnIndex);
        return (BigDecimal.valueOf(dVal));
    }

    /**
     * Assign the value contained in the <code>NXJData</code> entry to an
     * NXJVariable value. Should throw an exception, if it is impossible to
     * convert or store the value.
     *
     * @param exportVar variable to receive the data.
     * @param columnIndex position in the data list for the target of interest.
     * @exception NXJDataConnectionException reports a problem during
     * assignment.  The exception includes details of the assignment operation
     * that failed.
     */
    public void assignValueToVariable(NullableByReference exportVar,
      int columnIndex) throws NXJDataConnectionException {

        // Using the Inet getter makes BigDecimal values read in this path go through getDouble.
        InetJdbcResultSetDataGetter dataGetter =
            (InetJdbcResultSetDataGetter)this.dataGetter;

        // The getter is created lazily on first use and then reused for later columns; the cast
        // requires any getter already stored in this.dataGetter to be an Inet getter.
        if (dataGetter == null) {
            dataGetter = new InetJdbcResultSetDataGetter(this.resultSet);
            this.dataGetter = dataGetter;
        }

        dataGetter.assignValueToVariable((Nullable)exportVar, columnIndex);
    }
}
