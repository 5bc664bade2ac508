package com.torrovo.nxj.jasxform;

/**
 * Xalan extension class for WebSphere.
 * 
 */
public class WebSphereXalanExtension extends XalanExtension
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
    // Adds the "jdbc/" prefix, e.g. "a/Foo" gives "jdbc/Foo".
    return "jdbc/" + options.getDataSourceName(logicalName);
  }
}
