/*
 * Supplies the Derby version of the JDBC target connection. Construction is left to the parent
 * class, and reads that lock rows get a trailing FOR UPDATE. The identifier of a newly inserted
 * row is built from the values held by the primary-key column variables, not fetched back from the
 * database. It reads the inherited pkFieldList and targetVariableList, so both must be filled
 * before an insert.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.derby;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;

public class DerbyJdbcTargetConnection extends JdbcTargetConnection
{

    /**
     * @param aParentDataConnection
     * @param aTargetName
     * @param aTargetInspector
     * @throws NXJDataConnectionException
     */
    public DerbyJdbcTargetConnection(   DerbyJdbcDataConnection aParentDataConnection, 
                                        String aTargetName, 
                                        NXJTargetColumnInspector aTargetInspector) 
                                            throws NXJDataConnectionException
    {
        super(aParentDataConnection, aTargetName, aTargetInspector);

    } // constructor



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#modifyStatementForUpdate(java.lang.StringBuffer)
     */
    public void modifyStatementForUpdate(StringBuffer aStatementBuffer) 
    {
        // A space comes before the keyword so it does not join onto the last token already in the
        // buffer.
        aStatementBuffer.append(" FOR UPDATE");
        
    } // modifyStatementForUpdate
    
    
    
    /**
     * @return the row identifier built from the primary key column values
     */
    public NXJTargetRowIdentifier obtainRowIdAfterInsert() throws NXJDataConnectionException
    {
        final int targetVariableCount = targetVariableList.length;
        final int pkFieldListCount = pkFieldList.length;
        int variableNumber = 0;
                
        // The identifier is sized to the number of key columns and filled in pkFieldList order.
        // For example, with keys {"ID","REGION"} and variables [REGION="EU", ID=12], slot 0 holds
        // 12 and slot 1 holds "EU".
        JdbcRowIdentifier returnValue = new JdbcRowIdentifier(pkFieldListCount);
        
        for (int i = 0 ; i < pkFieldListCount ; i++)
        {
            for (int j = 0 ; j < targetVariableCount ; j++)
            {
                NXJTargetVariable variable = targetVariableList[j];
                
                // Column names must match exactly, and the inner loop stops at the first hit. A
                // key column that no variable carries is skipped without using a slot, so every
                // later key shifts one slot down.
                if (variable.getTargetColumnName().equals(pkFieldList[i]))
                {                   
                    Object rowIdentifier = variable.getValueAsObject();
                    
                    returnValue.setRowIdentifier(variableNumber++, rowIdentifier);
                    
                    break;
                } // if
            } // targetVariableList for loop
        } // pkFieldList for loop
        
        return returnValue;
    } // obtainRowIdAfterInsert
    
} // DerbyJdbcTargetConnection
