package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataSetter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class InetJdbcTargetConnection extends JdbcTargetConnection {

    /**
     * Constructor.
     *
     * @param dataConn parent data connection.
     * @param connectionName name of this connection.
     * @param targetColInspector target column definition source.
     */
    public InetJdbcTargetConnection(InetJdbcDataConnection dataConn,
      String connectionName, NXJTargetColumnInspector targetColInspector)
      throws NXJDataConnectionException {

        super(dataConn, connectionName, targetColInspector);
        Trace.trace((short) 23, 4, "InetJdbcTargetConnection()");

    }

    /**
     * Calculate and set the best (probably a primary key or unique) column
     * set in this table. These column(s) are used for searching
     * (update and delete) rows.
     *
     * @exception NXJDataConnectionException if a non-recoverable error occurs.
     */
    protected void calculateBestRowIdentifier(Connection jdbcConnection,
      DatabaseMetaData metaData, JdbcTargetName gxTargetName)
      throws NXJDataConnectionException, SQLException {

        // Use every target column as part of the row identifier.
        ArrayList nameList = new ArrayList();

        // Every target column becomes part of the key, so a table without a unique key is matched
        // on all of its values; targetVariableList must already be built.
        for (int i = 0; i < targetVariableList.length; i++) {
            String colName = targetVariableList[i].getTargetColumnName();
            nameList.add(targetVariableList[i].getTargetColumnName());
            Trace.trace((short) 23, 4,
              "Adding column to row id column list: " +
              colName);
        }

        this.pkFieldList = (String[])nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Create a new Inet Jdbc data setter.
     */
    protected JdbcResultSetDataSetter createDataSetter() {

        return new InetJdbcResultSetDataSetter(NXJSession.us$findSession());
    }

    /**
     * Create a new Jdbc target cursor.
     *
     * @param s JDBC statement
     * @param rs result set
     * @param targetVars array of target variables.
     * @return a new JdbcTargetCursor instance.
     */
    protected JdbcTargetCursor createTargetCursor(Statement s, ResultSet rs,
      NXJTargetVariable[] targetVars) throws SQLException  {

        return new InetJdbcTargetCursor(this, s, rs, targetVars);
    }

    /**
     * Append the specified dynamic parameter to the <code>StringBuffer</code>
     * being composed for the variable/column being updated in the
     * current SQL "where" clause.
     *
     * Null values are compared as "x = NULL" rather than "x IS NULL".
     *
     * @param wherePredicateTxt text so far.
     * @param targetVariable variable/column being updated.
     */
    protected void appendWhereDynamicParameter(StringBuffer wherePredicateTxt,
      NXJTargetVariable targetVariable ) {

        // A null column adds no placeholder, so a caller that binds parameters must skip null
        // variables to keep positions aligned.
        if(targetVariable.isNull()) {
            wherePredicateTxt.append(" = ");
            wherePredicateTxt.append("NULL");
        } else {
            wherePredicateTxt.append(" = ");
            wherePredicateTxt.append("?");
        }
    }
}
