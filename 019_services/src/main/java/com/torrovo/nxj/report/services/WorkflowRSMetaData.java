/*
 * Answers JDBC metadata questions from an array of column descriptions built by WorkflowDS, in the
 * name-sorted order that WorkflowDS gives them. Column arguments are 1-based and index the array
 * at position minus one, while the descriptive flags are constants.
 */
package com.torrovo.nxj.report.services;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.datasource.JRColDesc;

public class WorkflowRSMetaData
    implements ResultSetMetaData
{

    JRColDesc colDescs[];

    public WorkflowRSMetaData(JRColDesc colDescs[])
    {
        this.colDescs = colDescs;
    }

    public int getColumnCount()
    {
        // A null array counts as zero columns; the per-column methods have no such check.
        if(colDescs != null)
            return colDescs.length;
        else
            return 0;
    }

    public String getColumnName(int index)
        throws SQLException
    {
        return colDescs[index - 1].getColName();
    }

    public int getColumnType(int index)
        throws SQLException
    {
        return colDescs[index - 1].getSqlType();
    }

    /**
     * The argument is matched as a type code, not a column position: 91, 12, 4 and 3 are the codes
     * WorkflowDS assigns, and any other value gives Unknown.
     */
    public String getColumnTypeName(int type)
    {
        switch(type)
        {
        default:
            break;

        case 91:
            return "Date";

        case 12:
            return "String";

        case 4:
            return "Integer";

        case 3:
            return "Decimal";
        }
        return "Unknown";
    }

    public int getPrecision(int col)
    {
        return colDescs[col - 1].getPrecision();
    }

    /**
     * Display width equals precision, e.g. 1024 for a text column and 5 for a checkbox.
     */
    public int getColumnDisplaySize(int col)
    {
        return colDescs[col - 1].getPrecision();
    }

    public int getScale(int col)
    {
        return colDescs[col - 1].getScale();
    }

    public String getColumnLabel(int index)
    {
        return null;
    }

    public boolean isSigned(int col)
    {
        return false;
    }

    public String getSchemaName(int index)
    {
        return null;
    }

    public String getTableName(int index)
    {
        return null;
    }

    public String getCatalogName(int index)
    {
        return null;
    }

    public boolean isReadOnly(int param)
    {
        return false;
    }

    public boolean isWritable(int param)
    {
        return false;
    }

    public boolean isDefinitelyWritable(int param)
    {
        return false;
    }

    /**
     * WorkflowDS sets 1 on every column it builds, so this returns 1 for those columns.
     */
    public int isNullable(int col)
    {
        return colDescs[col - 1].getNullable();
    }

    public boolean isAutoIncrement(int param)
    {
        return false;
    }

    public boolean isCaseSensitive(int param)
    {
        return false;
    }

    public boolean isSearchable(int param)
    {
        return false;
    }

    public boolean isCurrency(int param)
    {
        return false;
    }

    public String getColumnClassName(int param)
    {
        return null;
    }

    /**
     * Not a wrapper for any interface, so unwrap always throws and isWrapperFor answers false.
     */
    public Object unwrap(Class iface) throws SQLException
    {
        throw new SQLException("not a wrapper");
    }

    public boolean isWrapperFor(Class iface)
    {
        return false;
    }
}
