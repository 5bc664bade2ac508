/*
 * Declares what a database-specific adapter must provide to migrate a repository schema: database
 * connections, a default driver name, a pre-migration check, conversion of existing tables, and
 * the addition of new columns and tables.
 */
package com.torrovo.nxj.migration.repository.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface DatabaseAdapter
{
    /**
     * Named integer codes for false, true and null. As interface fields they are implicitly
     * public, static and final, so implementations can use them unqualified.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int NULL = -1;
    public static final String REV_STR = "(rev";
    
    public Connection getConnection() throws SQLException;
    
    public String getDefaultDriver();
    
    public void preMigrationCheck(boolean apply) throws DatabaseAdapterException;
    
    public void convertProcessTable() throws DatabaseAdapterException;
    
    public void convertProcessAttributesTable() throws DatabaseAdapterException;
    
    public void convertPolicyTable() throws DatabaseAdapterException;
    
    public void convertOperandTable() throws DatabaseAdapterException;
    
    public void convertOperandUpdatedTable() throws DatabaseAdapterException;
    
    public void convertOperandValuesTable() throws DatabaseAdapterException;
    
    public void convertConditionalChangeTable() throws DatabaseAdapterException;
    
    public void addACEFilterColumns() throws DatabaseAdapterException;
    public void addNewBPMTables() throws DatabaseAdapterException;
}
