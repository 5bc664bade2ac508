/*
 * Reads, lists, creates and updates JDBC data source definitions kept as XML files of a JBoss
 * deploy folder, where each definition is a local-tx-datasource or xa-datasource element under a
 * datasources root and is identified by its trimmed jndi-name text. Lookups parse files through a
 * builder whose factory yields MyDocument objects that remember their source file, so an element
 * found by a lookup can be edited in memory and written back to the file it came from by
 * deployDocument. After a write, when the config is a JBossConfig, the deployment scanner is run
 * and restartCheck tests whether the driver class loads in this JVM. Data source names map to file
 * names by percent-hex escaping, which getDsNameFromFileName reverses.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.StringHelper;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.DefaultJDOMFactory;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
* A utility class for executing JAS Layer JDBC data source methods targeted
* for <b>JBoss</b> application servers.
*/

public class JBossDataSourceHandler
  {
  /**
   * Supplies the deploy folder, the Unify home deploy folder and server details; when it is a
   * JBossConfig, writes also run its deployment scanner and restartCheck applies.
   */
  private final JBossSansConfig jbossConfig;
  
  /**
   * Prefix and suffix used to build and parse file names; only the suffix is used by the listing
   * filter.
   */
  static final String NXJ_DS_XML_PREFIX = "UnifyNXJ-";
  static final String NXJ_DS_XML_SUFFIX = "-ds.xml";
  private static final String CONNECTION_URL = "connection-url";
  private static final String DATASOURCES = "datasources";
  private static final String DRIVER_CLASS = "driver-class";
  private static final String JNDI_NAME = "jndi-name";
  private static final String LOCAL_TX_DATASOURCE = "local-tx-datasource";
  private static final String PASSWORD = "password";
  private static final String USER_NAME = "user-name";
  private static final String TRANSACTION_ISOLATION = "transaction-isolation";
  private static final String XA_DATASOURCE = "xa-datasource";
  private static final String XA_DATASOURCE_CLASS = "xa-datasource-class";
  private static final String XA_DATASOURCE_PROPERTY = "xa-datasource-property";
  private static final String TRANSACTION_READ_COMMITTED =
    "TRANSACTION_READ_COMMITTED";
  /**
   * Accepts any name ending in -ds.xml, so files without the UnifyNXJ- prefix in the same folder
   * are also listed and searched.
   */
  private static final FilenameFilter dsXmlFilter = new FilenameFilter()
    {
    public boolean accept(File dir, String name)
      {
      return name.endsWith(NXJ_DS_XML_SUFFIX);
      }
    };

  public JBossDataSourceHandler(JBossSansConfig jbossConfig)
    {
    this.jbossConfig = jbossConfig;
    }

  /**
   * Collects jndi-name values from every matching file in the deploy folder only, with local-tx
   * entries before xa entries within a file; the Unify home deploy folder is not listed, and names
   * found in several files are not de-duplicated.
   */
  String[] getDataSourceNames(Locale locale) throws JASLayerException
    {
    ArrayList<String> names = new ArrayList<String>(128);
    try
      {
      String deployDir = jbossConfig.getDeployDir(locale);
      File[] dsXmlFiles = new File(deployDir).listFiles(dsXmlFilter);
      for (int i = 0; i < dsXmlFiles.length; i++)
        {
        addDataSourceNames(dsXmlFiles[i], names);
        }
      }
    catch (JASLayerException expected)
      {
      // Rethrowing first keeps the specific type of domain exceptions; otherwise the generic catch
      // below would wrap them.
      throw expected;
      }
    catch (Exception e)
      {
      throw new JASLayerException("", e, locale);
      }
    return names.toArray(new String[names.size()]);
    }

  /**
   * Adds a new local-tx-datasource for the descriptor, writes its file and then checks the driver
   * class. A name already present anywhere, including the read-only Unify home folder, gives
   * JASLayerDuplicateException; other failures are wrapped in JASLayerException with an empty
   * message.
   */
  public void createDataSource(DataSourceDescriptor descriptor, Locale locale)
    throws JASLayerException
    {
    Trace.trace((short)29, 16, "JBossDataSourceHandler::createDataSource()");
    // Set only after every step succeeds, so the exit trace in the finally block tells a normal
    // return from an exception.
    boolean exitedNormally = false;
    try
      {
      Element dsElement = getDataSourceElement(descriptor.getName(), locale);
      if (dsElement != null)
        {
        String msg = JASLayerMsg.getMessage(locale,
          "duplicateDataSource", new Object[]{descriptor.getName()});
        throw new JASLayerDuplicateException(msg);
        }
      
      String deployDir = jbossConfig.getDeployDir(locale);
      File documentFile = new File(deployDir,
        getDsXmlFileName(descriptor.getName()));
      // A new file holds only this data source. Because of the duplicate check above, an existing
      // file with the same name can only hold data sources with other names, and this one is
      // added to that file.
      MyDocument document;
      if (documentFile.exists())
        {
        SAXBuilder builder = new SAXBuilder();
        // The factory makes the builder return a MyDocument bound to this file, which is what
        // makes the cast below succeed.
        builder.setFactory(new MyJDomFactory(documentFile));
        FileReader reader = new FileReader(documentFile);
        try
          {
          document = (MyDocument)builder.build(reader);
          }
        finally
          {
          reader.close();
          }
        }
      else
        {
        document = new MyDocument(new Element(
          JBossDataSourceHandler.DATASOURCES), documentFile);
        }
      Element dataSourceElement = createDataSourceElement(descriptor);
      // Appends after any existing data sources, so earlier entries in the file keep their order.
      document.getRootElement().getChildren().add(dataSourceElement);
      deployDocument(document, locale);
      // Runs after the file is written, so a JASLayerRestartException still leaves the new
      // definition on disk.
      restartCheck(descriptor, locale);
      exitedNormally = true;
      }
    catch (JASLayerException expected)
      {
      throw expected;
      }
    catch (Exception e)
      {
      throw new JASLayerException("", e, locale);
      }
    finally
      {
      Trace.trace((short)29, exitedNormally ? 32 : 64,
        "JBossDataSourceHandler::createDataSource()");
      }
    }

  /**
  * Get the named data source and return a DataSourceDescriptor that represents
  * the values contained therein.  Note that this method returns a
  * DataSourceDescriptor instead of a DataSource.
  *
  * @param dataSourceName the name of the data source to get.
  * @return the descriptor representing the named data source, never null.
  * @throws JASLayerNotFoundException when the named data source is not found.
  * @throws JASLayerException
  */

  public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale)
    throws JASLayerException
    {
    Trace.trace((short)29, 16, "JBossDataSourceHandler::getDataSource()");
    boolean exitedNormally = false;
    try
      {
      Element dataSourceElement = getDataSourceElement(dataSourceName, locale);
      if (dataSourceElement == null)
        {
        String msg = JASLayerMsg.getMessage(locale,
          "dataSourceNotFound", new Object[]{dataSourceName});
        throw new JASLayerNotFoundException(msg);
        }
      DataSourceDescriptor descriptor;
      // getDataSourceElement only returns elements of these two names; the branch picks the
      // converter that matches the element's layout.
      if (LOCAL_TX_DATASOURCE.equals(dataSourceElement.getName()))
        {
        descriptor = localTxDataSourceToDescriptor(dataSourceElement, locale);
        }
      else if (XA_DATASOURCE.equals(dataSourceElement.getName()))
        {
        descriptor = xaTxDataSourceToDescriptor(dataSourceElement, locale);
        }
      else
        {
        // Being an unchecked exception, this is wrapped in a JASLayerException by the generic
        // catch below.
        throw new IllegalStateException("Unexpected element: " +
          dataSourceElement.getName());
        }
      exitedNormally = true;
      return descriptor;
      }
    catch (JASLayerException expected)
      {
      throw expected;
      }
    catch (Exception e)
      {
      throw new JASLayerException("", e, locale);
      }
    finally
      {
      Trace.trace((short)29, exitedNormally ? 32 : 64,
        "JBossDataSourceHandler::getDataSource()");
      }
    }

  /**
   * Rewrites an existing definition in the file where it was found, which may be a file other than
   * the one named after the data source. Missing names give JASLayerNotFoundException and entries
   * from the Unify home folder are refused before anything is written.
   */
  public void updateDataSource(DataSourceDescriptor descriptor, Locale locale)
    throws JASLayerException
    {
    Trace.trace((short)29, 16, "JBossDataSourceHandler::updateDataSource()");
    boolean exitedNormally = false;
    try
      {
      Element dsElement = getDataSourceElement(descriptor.getName(), locale);
      if (dsElement == null)
        {
        String msg = JASLayerMsg.getMessage(locale,
          "dataSourceNotFound", new Object[]{descriptor.getName()});
        throw new JASLayerNotFoundException(msg);
        }
      // Data sources found in the Unify home deploy folder are read only.
      if (dsElement.getAttributeValue("nxjReadOnly") != null)
        {
        // The nxjReadOnly attribute is set only in memory by the lookup, and this early exit means
        // it is never written to disk.
        String msg = JBossJASLayerMsg.getMessage(locale,
          "dataSourceIsReadOnly", new Object[]{descriptor.getName()});
        throw new JASLayerException(msg);
        }
      updateDataSourceElement(dsElement, descriptor);
      // The element's document is the MyDocument created by the factory, so this writes back to
      // the file the element was parsed from.
      deployDocument((MyDocument)dsElement.getDocument(), locale);
      restartCheck(descriptor, locale);
      exitedNormally = true;
      }
    catch (JASLayerException expected)
      {
      throw expected;
      }
    catch (Exception e)
      {
      throw new JASLayerException("", e, locale);
      }
    finally
      {
      Trace.trace((short)29, exitedNormally ? 32 : 64,
        "JBossDataSourceHandler::updateDataSource()");
      }
    }

  /**
   * For a local-tx-datasource, only children that already exist are overwritten, so a missing
   * user-name, password or similar child stays missing, while transaction-isolation is always
   * forced to TRANSACTION_READ_COMMITTED and appended if absent. Any other element (an
   * xa-datasource) is renamed and rebuilt from scratch.
   */
  private void updateDataSourceElement(Element dataSourceElement,
    DataSourceDescriptor descriptor)
    {
    // JAS Layer upgrades legacy data sources to local-tx-datasource
    // when someone calls updateDataSource.
    if (LOCAL_TX_DATASOURCE.equals(dataSourceElement.getName()))
      {
      // Tracks whether a transaction-isolation child was seen, so it is added only once.
      boolean gotIsolation = false;
      for (Element dataSourceChild : (List<Element>)
        dataSourceElement.getChildren())
        {
        String elementName = dataSourceChild.getName();
        if (JNDI_NAME.equals(elementName))
          {
          dataSourceChild.setText(descriptor.getName());
          }
        else if (CONNECTION_URL.equals(elementName))
          {
          dataSourceChild.setText(descriptor.getUrl());
          }
        else if (DRIVER_CLASS.equals(elementName))
          {
          dataSourceChild.setText(descriptor.getDriverClassName());
          }
        else if (USER_NAME.equals(elementName))
          {
          dataSourceChild.setText(descriptor.getUser());
          }
        else if (PASSWORD.equals(elementName))
          {
          dataSourceChild.setText(descriptor.getPassword());
          }
        else if (TRANSACTION_ISOLATION.equals(elementName))
          {
          dataSourceChild.setText(TRANSACTION_READ_COMMITTED);
          gotIsolation = true;
          }
        }
      if (!gotIsolation)
        {
        Element isolationElement = new Element(TRANSACTION_ISOLATION);
        isolationElement.addContent(TRANSACTION_READ_COMMITTED);
        dataSourceElement.addContent(isolationElement);
        }
      }
    else
      {
      // Upgrade found data source element to local-tx-datasource.
      dataSourceElement.setName(LOCAL_TX_DATASOURCE);
      // Clearing the content drops all previous children, including any xa-datasource-property
      // entries, before the standard children are written.
      dataSourceElement.getContent().clear();
      addDataSourceContent(dataSourceElement, descriptor);
      }
    }

  private Element createDataSourceElement(DataSourceDescriptor descriptor)
    {
    Element dataSourceElement = new Element(LOCAL_TX_DATASOURCE);
    addDataSourceContent(dataSourceElement, descriptor);
    return dataSourceElement;
    }

  /**
   * Appends children in a fixed order: jndi-name, connection-url, driver-class, user-name,
   * password, transaction-isolation, the last always TRANSACTION_READ_COMMITTED.
   */
  private void addDataSourceContent(Element dataSourceElement,
    DataSourceDescriptor descriptor)
    {
    Element jndiElement = new Element(JNDI_NAME);
    jndiElement.addContent(descriptor.getName());
    dataSourceElement.addContent(jndiElement);

    Element urlElement = new Element(CONNECTION_URL);
    urlElement.addContent(descriptor.getUrl());
    dataSourceElement.addContent(urlElement);

    Element driverClassElement = new Element(DRIVER_CLASS);
    driverClassElement.addContent(descriptor.getDriverClassName());
    dataSourceElement.addContent(driverClassElement);

    Element userElement = new Element(USER_NAME);
    userElement.addContent(descriptor.getUser());
    dataSourceElement.addContent(userElement);

    Element passwordElement = new Element(PASSWORD);
    passwordElement.addContent(descriptor.getPassword());
    dataSourceElement.addContent(passwordElement);

    Element isolationElement = new Element(TRANSACTION_ISOLATION);
    isolationElement.addContent(TRANSACTION_READ_COMMITTED);
    dataSourceElement.addContent(isolationElement);
    }

  /**
   * Finds a data source by name, first in the file whose name is derived from the data source
   * name, then in every other -ds.xml file of the deploy folder, then in the Unify home deploy
   * folder. The first match wins and null means none. Every call parses the files again, so the
   * element returned is a fresh tree that does not change disk until deployDocument writes it.
   */
  private Element getDataSourceElement(String dataSourceName, Locale locale)
    throws Exception
    {
    // Look in deploy folder first.
    String deployDir = jbossConfig.getDeployDir(locale);
    String dsXmlFileName = getDsXmlFileName(dataSourceName);
    File dsXmlFile = new File(deployDir, dsXmlFileName);
    // The derived file is checked first because createDataSource places new definitions there,
    // which often avoids scanning the whole folder.
    if (dsXmlFile.exists())
      {
      Element dataSourceElement = getDataSourceElement(dsXmlFile,
        dataSourceName);
      if (dataSourceElement != null)
        {
        return dataSourceElement;
        }
      }
    // Search all data source xml files in deploy folder.
    File[] dsXmlFiles = new File(deployDir).listFiles(dsXmlFilter);
    for (int i = 0; i < dsXmlFiles.length; i++)
      {
      dsXmlFile = dsXmlFiles[i];
      // Skips the derived file, already searched above, by comparing only the file name.
      if (dsXmlFileName.equals(dsXmlFile.getName()))
        {
        // Already did this one.
        continue;
        }
      Element dataSourceElement = getDataSourceElement(dsXmlFile,
        dataSourceName);
      if (dataSourceElement != null)
        {
        return dataSourceElement;
        }
      }
    String unifyHomeDeployDir = jbossConfig.getUnifyHomeDeployDir();
    dsXmlFiles = new File(unifyHomeDeployDir).listFiles(dsXmlFilter);
    for (int i = 0; i < dsXmlFiles.length; i++)
      {
      dsXmlFile = dsXmlFiles[i];
      // No file is skipped here, because the derived name was checked only in the deploy folder.
      Element dataSourceElement = getDataSourceElement(dsXmlFile,
        dataSourceName);
      if (dataSourceElement != null)
        {
        // Mark this as read only.
        dataSourceElement.setAttribute("nxjReadOnly", "true");
        // The attribute returned with the element is what updateDataSource uses to refuse changes.
        return dataSourceElement;
        }
      }
    return null;
    }

  /**
   * Looks only at direct children of the root, local-tx-datasource before xa-datasource, and
   * returns the first whose trimmed jndi-name equals the name exactly, with case counting.
   */
  private Element getDataSourceElement(File dsXmlFile, String dataSourceName)
    throws Exception
    {
    SAXBuilder builder = new SAXBuilder();
    builder.setFactory(new MyJDomFactory(dsXmlFile));
    FileReader reader = new FileReader(dsXmlFile);
    // The factory makes this a MyDocument, so getDocument on a returned element gives back the
    // file for a later write.
    Document document = builder.build(reader);
    Element rootElement = document.getRootElement();
    List<Element> dsElements = (List<Element>)rootElement.getChildren(
      LOCAL_TX_DATASOURCE);
    for (Element dataSourceElement : dsElements)
      {
      if (dataSourceName.equals(
        dataSourceElement.getChildTextTrim(JNDI_NAME)))
        {
        return dataSourceElement;
        }
      }
    dsElements = rootElement.getChildren(XA_DATASOURCE);
    for (Element dataSourceElement : dsElements)
      {
      if (dataSourceName.equals(
        dataSourceElement.getChildTextTrim(JNDI_NAME)))
        {
        return dataSourceElement;
        }
      }
    return null;
    }

  private void addDataSourceNames(File dsXmlFile, ArrayList names)
    throws Exception
    {
    SAXBuilder builder = new SAXBuilder();
    builder.setFactory(new MyJDomFactory(dsXmlFile));
    FileReader reader = new FileReader(dsXmlFile);
    Document document = builder.build(reader);
    Element rootElement = document.getRootElement();
    List<Element> dsElements = (List<Element>)rootElement.getChildren(
      LOCAL_TX_DATASOURCE);
    for (Element dataSourceElement : dsElements)
      {
      // Order in the list follows the file: all local-tx entries, then all xa entries.
      names.add(dataSourceElement.getChildTextTrim(JNDI_NAME));
      }
    dsElements = rootElement.getChildren(XA_DATASOURCE);
    for (Element dataSourceElement : dsElements)
      {
      names.add(dataSourceElement.getChildTextTrim(JNDI_NAME));
      }
    }

  /**
   * Reads the children into a descriptor; if a child repeats, the last one wins, and
   * transaction-isolation is ignored. A missing jndi-name is an error, a missing connection-url
   * becomes an empty string, and driver class, user and password stay null when absent.
   */
  private DataSourceDescriptor localTxDataSourceToDescriptor(
    Element dataSourceElement, Locale locale) throws JASLayerException
    {
    String dsName = null;
    String dsUrl = null;
    String dsDriverClassName = null;
    String dsUserName = null;
    String dsPassword = null;
    for (Element dataSourceChild : (List<Element>)
      dataSourceElement.getChildren())
      {
      String elementName = dataSourceChild.getName();
      if (JNDI_NAME.equals(elementName))
        {
        dsName = dataSourceChild.getTextTrim();
        }
      else if (CONNECTION_URL.equals(elementName))
        {
        dsUrl = dataSourceChild.getTextTrim();
        }
      else if (DRIVER_CLASS.equals(elementName))
        {
        dsDriverClassName = dataSourceChild.getTextTrim();
        }
      else if (USER_NAME.equals(elementName))
        {
        dsUserName = dataSourceChild.getTextTrim();
        }
      else if (PASSWORD.equals(elementName))
        {
        dsPassword = dataSourceChild.getTextTrim();
        }
      }
    if (dsName == null)
      {
      String msg = JBossJASLayerMsg.getMessage(locale,
        "requiredChildElementNotFound", new Object[]{JNDI_NAME,
        LOCAL_TX_DATASOURCE});
      throw new JASLayerException(msg);
      }
    if (dsUrl == null)
      {
      dsUrl = "";
      }
    return DataSourceDescriptor.create(dsName, dsDriverClassName,
      dsUrl, dsUserName, dsPassword);
    }

  /**
   * Builds a descriptor from an xa-datasource: xa-datasource-class fills the driver class name and
   * each xa-datasource-property becomes a map entry keyed by its name attribute. Only jndi-name is
   * required.
   */
  private DataSourceDescriptor xaTxDataSourceToDescriptor(
    Element dataSourceElement, Locale locale) throws JASLayerException
    {
    final String name = "name";
    String dsName = null;
    String dsDriverClassName = null;
    HashMap<String, String> props = new HashMap<String, String>(11);
    for (Element dataSourceChild : (List<Element>)
      dataSourceElement.getChildren())
      {
      String elementName = dataSourceChild.getName();
      if (JNDI_NAME.equals(elementName))
        {
        dsName = dataSourceChild.getTextTrim();
        continue;
        }
      if (XA_DATASOURCE_CLASS.equals(elementName))
        {
        dsDriverClassName = dataSourceChild.getTextTrim();
        continue;
        }
      if (XA_DATASOURCE_PROPERTY.equals(elementName))
        {
        // Properties without a name attribute are skipped; a repeated name keeps the last value.
        Attribute childAttrib = dataSourceChild.getAttribute(name);
        if (childAttrib != null)
          {
          // The value uses untrimmed text, unlike the other fields, so surrounding whitespace in
          // the file is kept.
          props.put(childAttrib.getValue(), dataSourceChild.getText());
          }
        continue;
        }
      }
    if (dsName == null)
      {
      String msg = JBossJASLayerMsg.getMessage(locale,
        "requiredChildElementNotFound", new Object[]{JNDI_NAME,
        XA_DATASOURCE});
      throw new JASLayerException(msg);
      }
    // Uses the property-map form of create, so no URL, user or password is set here.
    return DataSourceDescriptor.create(dsName, dsDriverClassName, props);
    }

  /**
   * Overwrites the document's own file in compact format, closing the stream even when output
   * fails, and then runs the deployment scanner for a JBossConfig. Any exception in the block,
   * including one from the scanner, is wrapped in a JASLayerException with an empty message.
   */
  private void deployDocument(MyDocument document, Locale locale)
    throws JASLayerException
    {
    try
      {
      XMLOutputter xmlOutputter = new XMLOutputter(Format.getCompactFormat());
      File docFile = document.getDocumentFile();
      FileOutputStream outStream = new FileOutputStream(docFile);
      try
        {
        xmlOutputter.output(document, outStream);
        }
      finally
        {
        outStream.close();
        }
      if (jbossConfig instanceof JBossConfig)
        {
        ((JBossConfig)jbossConfig).runDeploymentScanner(locale);
        }
      }
    catch (Exception e)
      {
      throw new JASLayerException("", e, locale);
      }
    }

  /**
   * Turns a data source name into a file name, replacing each slash, backslash or percent sign
   * (the delimiters passed to StringHelper.indexOfDelimiter) with a percent sign and its hex code.
   * For example "jdbc/Orders" gives "UnifyNXJ-jdbc%2fOrders-ds.xml", and "a%b" gives
   * "UnifyNXJ-a%25b-ds.xml".
   */
  private String getDsXmlFileName(String dataSourceName)
    {
    final String specialChars = "/\\%";
    int charIndex = StringHelper.indexOfDelimiter(dataSourceName,
      specialChars);
    // With none of the special characters, the name is used as it is between prefix and suffix.
    if (charIndex < 0)
      {
      return NXJ_DS_XML_PREFIX + dataSourceName + NXJ_DS_XML_SUFFIX;
      }
    // The extra 10 chars of capacity leave room for the escapes, each of which adds two
    // characters.
    StringBuffer fileName = new StringBuffer(
      dataSourceName.length() + NXJ_DS_XML_PREFIX.length() +
      NXJ_DS_XML_SUFFIX.length() + 10);
    fileName.append(NXJ_DS_XML_PREFIX);
    int nextIndex = 0;
    do
      {
      fileName.append(
        dataSourceName.substring(nextIndex, charIndex));
      fileName.append('%');
      char specialChar = dataSourceName.charAt(charIndex);
      // For these three characters the hex code is always two digits (2f, 5c, 25), which the
      // two-digit decoding in getDsNameFromFileName relies on.
      fileName.append(Integer.toString(specialChar, 16));

      nextIndex = charIndex + 1;
      charIndex = StringHelper.indexOfDelimiter(dataSourceName,
        specialChars, nextIndex);
      }
    while (charIndex >= 0);

    // Copies the text after the last escaped character.
    fileName.append(dataSourceName.substring(nextIndex));
    fileName.append(NXJ_DS_XML_SUFFIX);
    return fileName.toString();
    }

  /**
   * Reverses getDsXmlFileName: for example "UnifyNXJ-jdbc%2fOrders-ds.xml" gives "jdbc/Orders". It
   * returns null when the prefix or suffix is missing or when the two characters after a percent
   * sign are not hex.
   */
  String getDsNameFromFileName(String fileName)
    {
    String dsName;
    if (fileName.startsWith(NXJ_DS_XML_PREFIX)
      && fileName.endsWith(NXJ_DS_XML_SUFFIX))
      {
      dsName = fileName.substring(NXJ_DS_XML_PREFIX.length(),
        fileName.length() - NXJ_DS_XML_SUFFIX.length());
      // With no percent sign nothing was escaped, so the middle part is already the name.
      int charIndex = dsName.indexOf('%');
      if (charIndex < 0)
        {
        return dsName;
        }

      StringBuffer dataSourceName = new StringBuffer(dsName.length());
      int nextIndex = 0;
      while (charIndex >= 0)
        {
        dataSourceName.append(
          dsName.substring(nextIndex, charIndex));
        try
          {
          // Special characters are encoded as two hex digits.
          char specialChar = (char)Integer.parseInt(
            dsName.substring(charIndex + 1, charIndex + 3), 16);
          dataSourceName.append(specialChar);
          }
        catch (NumberFormatException ignored)
          {
          return null;
          }
        // Skips the percent sign and its two hex digits; the search then continues from there.
        nextIndex = charIndex + 3;
        charIndex = dsName.indexOf('%', nextIndex);
        }
      dataSourceName.append(dsName.substring(nextIndex));
      return dataSourceName.toString();
      }
    return null;
    }

  /**
   * Applies only to a JBossConfig: it tries to load the driver class in this JVM and, if that
   * fails, raises JASLayerRestartException. The message names the data source, the server, the
   * driver class, its jar (or a localized "unknown") and the server's lib folder.
   */
  private void restartCheck(DataSourceDescriptor descriptor, Locale locale)
    throws JASLayerException
    {
    if (!(jbossConfig instanceof JBossConfig))
      {
      return;
      }
    try
      {
      // Loading also initializes the class, so errors thrown by its static initializer land in the
      // Throwable catch as well.
      Class.forName(descriptor.getDriverClassName());
      }
    catch (Throwable e)
      {
      String driverJarName = descriptor.getDriverJarName();
      if (driverJarName == null)
        {
        driverJarName = JASLayerMsg.getMessage(locale, "unknown");
        }
      String msg = JBossJASLayerMsg.getMessage(locale,
        "jdbcDriverNotOnServerClassPath", new Object[]{
        descriptor.getName(), jbossConfig.getJASInfo(locale),
        descriptor.getDriverClassName(), driverJarName,
        jbossConfig.getServerDir() + File.separator + "lib"});
      // Callers reach this after the definition has already been written and deployed.
      throw new JASLayerRestartException(msg);
      }
    }

  /**
  * JDOM factory that creates documents associated with the File object
  * representing the XML file being parsed.
  */

  private static class MyJDomFactory extends DefaultJDOMFactory
    {
    /**
     * The file whose parse this factory serves; every document it creates carries this file.
     */
    private File xmlFile;

    public MyJDomFactory(File xmlFile)
      {
      this.xmlFile = xmlFile;
      }

    /**
     * The builder creates its document through these methods, so each parsed tree is a MyDocument
     * tied to the file being read.
     */
    public Document document(Element rootElement)
      {
      return new MyDocument(rootElement, xmlFile);
      }

    public Document document(Element rootElement, DocType docType)
      {
      return new MyDocument(rootElement, docType, xmlFile);
      }
    }

  /**
  * Utility class used to associate a File object representing the XML file
  * where document content is stored with a JDOM XML Document object.
  */

  private static class MyDocument extends Document
    {
    /**
     * Target file for deployDocument; it is set when the document is built or created and read
     * back through getDocumentFile.
     */
    private File xmlFile;

    public MyDocument(Element rootElement, File xmlFile)
      {
      super(rootElement);
      this.xmlFile = xmlFile;
      }

    public MyDocument(Element rootElement, DocType docType, File xmlFile)
      {
      super(rootElement, docType);
      this.xmlFile = xmlFile;
      }

    public File getDocumentFile()
      {
      return xmlFile;
      }
    }
  }
