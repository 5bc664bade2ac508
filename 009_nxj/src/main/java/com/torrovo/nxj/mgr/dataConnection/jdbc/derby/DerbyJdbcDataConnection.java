/*
 * Turns Derby SQLExceptions into the program's numeric status codes and creates Derby target
 * connections. The mapping uses the SQLState text of the exception, not the vendor error number.
 * It looks that text up in a fixed table that is filled once, when the class is initialised. Any
 * state not in the table gets -46.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.derby;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.util.UMath;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

public class DerbyJdbcDataConnection extends JdbcDataConnection
{
    /**
     * This is a raw map from SQLState String to Integer status code. Nothing outside the static
     * block writes to it, so mapToStatusCode only ever reads it.
     */
    private static final HashMap sqlStateToStatusCodeMap;

    static
    {
        // Initialize initial capacity of the HashMap to avoid rehashing.
        sqlStateToStatusCodeMap = new HashMap(UMath.calculateHashCapacity(5));

        // Keys are exact, case-sensitive SQLState strings. A second put with the same key would
        // replace the earlier code.
        sqlStateToStatusCodeMap.put("23505", new Integer(-4)); // Duplicate key
        sqlStateToStatusCodeMap.put("22012", new Integer(-115)); // divide by 0;
        sqlStateToStatusCodeMap.put("23502", new Integer(-79)); // Non-null
        sqlStateToStatusCodeMap.put("40001", new Integer(-105)); // Deadlock
        sqlStateToStatusCodeMap.put("40XL1", new Integer(-45));
    } // static initializer



    /**
     * @param aName
     * @param aDataSource
     * @param aJdbcConnection
     * @param aTracingId
     * @throws NXJDataConnectionException
     */
    public DerbyJdbcDataConnection( String aName, 
                                    DataSource aDataSource, 
                                    Connection aJdbcConnection,
                                    String aTracingId)
                                        throws NXJDataConnectionException
    {
        super(aName, aDataSource, aJdbcConnection, aTracingId);

    } // constructor



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.NXJDataConnection#createTargetConnection(java.lang.String, 
     *      com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector)
     */
    public NXJTargetConnection createTargetConnection(String aTargetName,
                                                      NXJTargetColumnInspector aColumnInspector)
                                                          throws NXJDataConnectionException
    {
        // Each call returns a new target connection, with this data connection passed as its
        // parent.
        return new DerbyJdbcTargetConnection(this, aTargetName, aColumnInspector);

    } // createTargetConnection



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection#mapToStatusCode(java.sql.SQLException)
     */
    public int mapToStatusCode(SQLException aSQLException)
    {
        // The cast holds because every value put in the map is an Integer. HashMap accepts a null
        // key, so a null SQLState simply finds no entry.
        final Integer value = (Integer) sqlStateToStatusCodeMap.get(
                aSQLException.getSQLState());

        // For example, SQLState "23505" yields -4. A state missing from the table, or a null
        // state, yields -46.
        return ((value == null) ? -46 : value.intValue());

    } // mapToStatusCode

} // DerbyJdbcDataConnection
