package com.torrovo.nxj.jasxform;

import java.io.File;
import java.io.IOException;

/**
 * Transformation options used by the supplemental xml descriptor generation.
 */
public interface XformOptions
{
  /**
   * Return the data in the original J2EE supplimental xml that indicates which datasource is
   * to be used for entity bean ejb-jar.xml persistence.
   * 
   * @param logicalName
   *          The resource-ref-name value.
   * @return The datasource name to resolve for data access.
   */
  public String getDataSourceName(String logicalName);

  /**
   * Get the context path for the application.
   * 
   * @return The context path.
   */
  public String getContextPath();

  /**
   * Return the JNDI name assigned to the ejb (home interface).
   * 
   * @param beanClass
   *          The bean class name value.
   * 
   * @return The JNDI name
   */
  public String getEjbJndiName(String beanClass);

  /**
   * Return the JNDI name assigned to the ejb (local home interface).
   * 
   * @param ejbName
   *          The ejb-ref-name value
   * 
   * @return The JNDI name
   */
  public String getEjbLocalJndiName(String ejbName);

  /**
   * Return the JNDI name used for an ejb-ref.
   * 
   * @param currentApp
   * @param home
   * 
   * @return The JNDI name
   */
  public String getJndiNameForEjbRef(String currentApp, String home);

  /**
   * Return the JNDI name used for an ejb-local-ref.
   * 
   * @param currentApp
   * @param localHome
   * 
   * @return The JNDI name
   */
  public String getJndiNameForEjbLocalRef(String currentApp, String localHome);

  /**
   * Return the JNDI name that will be used to access the resource-env-ref.
   * 
   * @param currentApp
   * @param logicalName
   * 
   * @return The resource-env-ref JNDI name.
   */
  public String getJndiNameForResourceEnvRef(String currentApp, String logicalName);

  /**
   * Return the value of the installed Unify home.
   * 
   * @return The value of the installed Unify home.
   */
  public String getUnifyHome();

  /**
   * Write out the string as the contents of the specified file, using the specifed encoding.
   * 
   * @param result
   *          The string to (over)write to the file.
   * @param file
   *          The file.
   * @param encoding
   *          The encoding to use.
   * 
   * @throws IOException
   */
  public void writeStringToFile(String result, File file, String encoding) throws IOException;

  /**
   * Determine the target server type for extension file generation.
   * 
   * @return The external name of the server, or null if all types are needed.
   */
  public String getTargetServer();
}
