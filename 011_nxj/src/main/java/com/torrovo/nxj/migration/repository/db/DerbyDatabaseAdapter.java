package com.torrovo.nxj.migration.repository.db;

/**
 * Database adapter for a repository kept in Apache Derby (the database that took PointBase's place):
 * the generic migration with Derby's types and functions.
 */
public class DerbyDatabaseAdapter extends GenericDatabaseAdapter
{
  /** The embedded driver of derby.jar (registers itself; org.apache.derby.jdbc.EmbeddedDriver is in derbytools). */
  private static final String JDBC_DRIVER = "org.apache.derby.iapi.jdbc.AutoloadedDriver";

  public DerbyDatabaseAdapter(String url, String user, String password)
  {
    super(url, user, password);
  }

  @Override
  protected String getSQLType(short type)
  {
    switch (type)
    {
      case TYPE_VARCHAR_4000:
        return "VARCHAR(4000)";
      case TYPE_VARCHAR_255:
        return "VARCHAR(255)";
      case TYPE_VARCHAR_255_NULL:
        // Used for primary key columns, which Derby wants declared NOT NULL.
        return "VARCHAR(255) NOT NULL";
      case TYPE_CLOB:
        return "CLOB(128K)";
      case TYPE_LONG:
        return "BIGINT";
      case TYPE_SHORT:
        return "SMALLINT";
      default:
        // Types without a Derby mapping fail at once instead of producing bad DDL.
        throw new IllegalStateException(type + " not defined");
    }
  }

  @Override
  protected String getSQLFunction(short function)
  {
    switch (function)
    {
      case FUNCTION_SUBSTR:
        // SUBSTR fails when the text is shorter than the length asked for, so the first 4000
        // characters are taken with a cast, which cuts longer text (the pre-migration check warns).
        return "CAST(? AS VARCHAR(4000))";
      case FUNCTION_LENGTH:
        return "LENGTH";
      case FUNCTION_RENAME:
        // Returns the whole clause, not just a function name.
        return "RENAME COLUMN operand.value TO indexValue";
      default:
        throw new IllegalStateException(function + " not defined");
    }
  }

  @Override
  public String getDefaultDriver()
  {
    return JDBC_DRIVER;
  }

  /**
   * LOCATE finds the first '/', so "a/b/c.jsp" becomes "b/c.jsp". The "> 1" condition leaves
   * values without a slash or starting with one unchanged.
   */
  @Override
  protected String getConvertActivityJspSQL()
  {
    // Drops the folder in front of the activity JSP name, as in "portal/task.jsp" giving "task.jsp".
    return "UPDATE processAttributes SET value = SUBSTR(value, LOCATE('/', value) + 1) "
        + "WHERE name = 'Portal: Activity JSP' AND LOCATE('/', value) > 1";
  }
}
