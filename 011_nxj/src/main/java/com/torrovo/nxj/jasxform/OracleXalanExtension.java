package com.torrovo.nxj.jasxform;

/**
 * Xalan extension class for Oracle.
 * 
 */
public class OracleXalanExtension extends XalanExtension
{
  /*
   * (non-Javadoc)
   * 
   * @see com.torrovo.nxj.jasxform.XalanExtension#getJndiNameForResourceRef(com.torrovo.nxj.jasxform.XformOptions,
   * java.lang.String, java.lang.String)
   */
  @Override
  public String getJndiNameForResourceRef(XformOptions options, String appName, String logicalName)
  {
    // Returns the bare data source name with no prefix, e.g. "jdbc/Foo" gives "Foo".
    return options.getDataSourceName(logicalName);
  }
}
