package com.torrovo.nxj.compiler;

import java.sql.SQLException;

/**
 * Column description returned by the connection's column metadata iterator.
 */
public interface CompileTimeColumnMetaData
{
   /** Get the column name */
   public String getName() throws SQLException;
   /** Get the database independent type */
   public short getNXJType() throws SQLException;
   /** Get the display size */
   public int getDisplaySize() throws SQLException;
}
