package com.torrovo.nxj.jasxform;

/**
 * Xalan extension class for JBoss.
 * 
 */
public class JBossXalanExtension extends XalanExtension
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
    // Reduces the name to its data source form first, e.g. "jdbc/Foo" gives "Foo", then
    // "java:/Foo".
    String name = options.getDataSourceName(logicalName);
    return "java:/" + name;
  }
}
