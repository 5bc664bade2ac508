package com.torrovo.nxj.jasxform;

import com.torrovo.util.Debug;
import com.torrovo.util.DocTypeFilterReader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Server specific implementation which provides server specific J2EE descriptor
 * extension documents.
 * 
 */
public abstract class JASExtensionProvider
{
  /**
   * The transformer factory.
   */
  private static TransformerFactory transformerFactory = null;

  /**
   * Our list of providers.
   */
  private static final JASExtensionProvider[] providers = { new JBossExtensionProvider(),
                                                           new OracleExtensionProvider(),
                                                           new WebLogicExtensionProvider(),
                                                           new WebSphereExtensionProvider() };

  /**
   * Shared scratch buffer for every provider's transform output and the WebSphere policy text.
   * Each use resets it first, so only one generation may run at a time; two concurrent transforms
   * would mix their bytes.
   */
  protected static final ByteArrayOutputStream baos = new ByteArrayOutputStream(8096);

  /**
   * Return the provider for the external name of the target server.
   * 
   * @param value
   * 
   * @return The provider.
   */
  private static JASExtensionProvider getProviderForTargetServer(String value)
  {
    // Linear match on the exact, case-sensitive provider name, e.g. "Weblogic" matches but
    // "WebLogic" does not.
    for (int i = 0; i < providers.length; i++)
    {
      if (value.equals(providers[i].getProviderName()))
        return providers[i];
    }

    // An unknown name fails the whole generation instead of silently producing no files.
    throw new IllegalStateException(value + " is not a supported target server");
  }

  /**
   * Generate the required JAS specific J2EE application.xml extension files.
   * 
   * @param appXml
   *          The Unify J2EE application.xml file to transform.
   * @param options
   *          The options to use in the transformation.
   * 
   * @throws IOException
   */
  public final static void generateApplicationExtensionFiles(File appXml, XformOptions options) throws IOException
  {
    generateApplicationExtensionFiles(appXml, options, null);
  }

  /**
   * Generate the required JAS specific J2EE application.xml extension files.
   * 
   * @param appXml
   *          The Unify J2EE application.xml file to transform.
   * @param options
   *          The options to use in the transformation.
   * @param outputDirectory
   *          The location to place the extension file(s), or null to use the same parent directory as appXml.
   * 
   * @throws IOException
   */
  public final static void generateApplicationExtensionFiles(File appXml, XformOptions options,
      File outputDirectory) throws IOException
  {
    DocTypeFilterReader appXmlReader = null;

    try
    {
      if (outputDirectory == null)
        outputDirectory = appXml.getParentFile();

      // The buffer is sized one char larger than the file so the whole document fits and the
      // reader can be rewound. A file over 2 GB would overflow the int cast.
      appXmlReader = new DocTypeFilterReader(appXml, (int) appXml.length() + 1);
      // Every provider reads the same source, and WebSphere reads it twice, so the reader must
      // support rewinding.
      Debug.NXJAssert(appXmlReader.resetReaderSupported());

      String targetServer = options.getTargetServer();

      if (targetServer == null)
      {
        // With no target server, every provider runs in array order, each starting from a rewound
        // reader.
        for (int i = 0; i < providers.length; i++)
        {
          providers[i].generateApplicationXmlExtensions(options, outputDirectory, appXmlReader);

          // Reset for next reading.
          appXmlReader.resetReader();
        }
      }
      else
      {
        // Dump out for only the specified target server.
        JASExtensionProvider provider = getProviderForTargetServer(targetServer);
        provider.generateApplicationXmlExtensions(options, outputDirectory, appXmlReader);
      }

      // Closed here and again in finally, so the close must tolerate a second call.
      appXmlReader.close();
    }
    finally
    {
      // Also covers failures in a provider or in the constructor, where the reader stays null.
      if (appXmlReader != null)
        appXmlReader.close();
    }
  }

  /**
   * Generate the required JAS specific J2EE ejb-jar.xml extension files.
   * 
   * @param ejbJarXml
   *          The Unify J2EE ejb-jar.xml to transform.
   * @param options
   *          The options to use in the transformation.
   * @throws IOException
   */
  public final static void generateEjbJarExtensionFiles(File ejbJarXml, XformOptions options) throws IOException
  {
    generateEjbJarExtensionFiles(ejbJarXml, options, null);
  }

  /**
   * Generate the required JAS specific J2EE ejb-jar.xml extension files.
   * 
   * @param ejbJarXml
   *          The Unify J2EE ejb-jar.xml to transform.
   * @param options
   *          The options to use in the transformation.
   * @param outputDirectory
   *          The location to place the extension file(s), or null to use the same parent directory as ejbJarXml.
   * @throws IOException
   */
  public final static void generateEjbJarExtensionFiles(File ejbJarXml, XformOptions options, File outputDirectory)
      throws IOException
  {
    DocTypeFilterReader ejbJarXmlReader = null;

    try
    {
      if (outputDirectory == null)
        outputDirectory = ejbJarXml.getParentFile();

      // Same one-char-larger buffer rule as the application.xml path, so the reader can rewind
      // over the whole file.
      ejbJarXmlReader = new DocTypeFilterReader(ejbJarXml, (int) ejbJarXml.length() + 1);
      Debug.NXJAssert(ejbJarXmlReader.resetReaderSupported());

      String targetServer = options.getTargetServer();

      if (targetServer == null)
      {
        // Each provider gets the reader rewound by the one before it.
        for (int i = 0; i < providers.length; i++)
        {
          providers[i].generateEjbJarXmlExtensions(options, outputDirectory, ejbJarXmlReader);

          // Reset
          ejbJarXmlReader.resetReader();
        }
      }
      else
      {
        // Dump out for only the specified target server.
        JASExtensionProvider provider = getProviderForTargetServer(targetServer);
        provider.generateEjbJarXmlExtensions(options, outputDirectory, ejbJarXmlReader);
      }

      ejbJarXmlReader.close();
    }
    finally
    {
      if (ejbJarXmlReader != null)
        ejbJarXmlReader.close();
    }
  }

  /**
   * Generate the required JAS specific J2EE web.xml extension files.
   * 
   * @param webXml
   *          The Unify J2EE web.xml to transform.
   * @param options
   *          The options to use in the transformation.
   * @throws IOException
   */
  public final static void generateWebExtensionFiles(File webXml, XformOptions options) throws IOException
  {
    generateWebExtensionFiles(webXml, options, null);
  }

  /**
   * Generate the required JAS specific J2EE web.xml extension files.
   * 
   * @param webXml
   *          The Unify J2EE web.xml to transform.
   * @param options
   *          The options to use in the transformation.
   * @param outputDirectory
   *          The location to place the extension file(s), or null to use the same parent directory as webXml.
   * @throws IOException
   */
  public final static void generateWebExtensionFiles(File webXml, XformOptions options, File outputDirectory)
      throws IOException
  {
    DocTypeFilterReader webXmlReader = null;

    try
    {
      if (outputDirectory == null)
        outputDirectory = webXml.getParentFile();

      // Same one-char-larger buffer rule as the application.xml path.
      webXmlReader = new DocTypeFilterReader(webXml, (int) webXml.length() + 1);
      Debug.NXJAssert(webXmlReader.resetReaderSupported());

      String targetServer = options.getTargetServer();

      if (targetServer == null)
      {
        // Each provider gets the reader rewound by the one before it.
        for (int i = 0; i < providers.length; i++)
        {
          providers[i].generateWebXmlExtensions(options, outputDirectory, webXmlReader);

          // Reset
          webXmlReader.resetReader();
        }
      }
      else
      {
        // Dump out for only the specified target server.
        JASExtensionProvider provider = getProviderForTargetServer(targetServer);
        provider.generateWebXmlExtensions(options, outputDirectory, webXmlReader);
      }

      webXmlReader.close();
    }
    finally
    {
      if (webXmlReader != null)
        webXmlReader.close();
    }
  }

  /**
   * Generate the application.xml extension file for the particular vendor.
   * 
   * @param options
   *          The options to be used in the transformation.
   * @param outputDir
   *          Where to output the extension xml document.
   * @param appXmlReader
   *          The source J2EE application.xml document.
   * @throws IOException
   */
  protected abstract void generateApplicationXmlExtensions(XformOptions options, File outputDir,
      DocTypeFilterReader appXmlReader) throws IOException;

  /**
   * Generate the ejb-jar.xml extension file for the particular vendor.
   * 
   * @param options
   *          The options to be used in the transformation.
   * @param outputDir
   *          Where to output the extension xml document.
   * @param ejbJarXmlReader
   *          The source J2EE ejb-jar.xml document.
   * @throws IOException
   */
  protected abstract void generateEjbJarXmlExtensions(XformOptions options, File outputDir,
      DocTypeFilterReader ejbJarXmlReader) throws IOException;

  /**
   * Generate the web.xml extension file for the particular vendor.
   * 
   * @param options
   *          The options to be used in the transformation.
   * @param outputDir
   *          Where to output the extension xml document.
   * @param webXmlReader
   *          The source J2EE web.xml document.
   * @throws IOException
   */
  protected abstract void generateWebXmlExtensions(XformOptions options, File outputDir,
      DocTypeFilterReader webXmlReader) throws IOException;

  /**
   * Return the external name for the provider.
   * 
   * @return The external name.
   */
  protected abstract String getProviderName();

  /**
   * Return a transformer that can convert J2EE deployment descriptors to JAS J2EE descriptor extensions.
   * 
   * @param is
   *          Source of xsl transformer stylesheet.
   * 
   * @return The transformer.
   * 
   * @throws TransformerConfigurationException
   */
  public final Transformer getTransformer(InputStream is) throws TransformerConfigurationException
  {
    Transformer t = null;

    // The factory is created lazily and shared. Both creation and newTransformer run under the
    // class lock because a TransformerFactory is not guaranteed to be thread-safe.
    synchronized (JASExtensionProvider.class)
    {
      if (transformerFactory == null)
        transformerFactory = TransformerFactory.newInstance();

      // A null stream, as from a stylesheet missing from the classpath, reaches the factory as is.
      t = transformerFactory.newTransformer(new StreamSource(is));
    }

    return t;
  }

  /**
   * Transform the document.
   * 
   * @param xslFile
   *          The XSLT transform file to obtain from the classpath.
   * @param reader
   *          The input reader.
   * @param output
   *          The output file.
   * @param options
   *          The transform options.
   * @param docType
   *          The value of a doc-type parameter.
   */
  protected void transformXml(String xslFile, Reader reader, File output, XformOptions options,
      String docType) throws IOException
  {
    InputStream xsl = null;

    try
    {
      // Drops output left from an earlier transform or policy, because the buffer is shared.
      baos.reset();

      // Resolved relative to this class's package unless the name starts with '/'.
      xsl = JASExtensionProvider.class.getResourceAsStream(xslFile);

      Transformer xformer = getTransformer(xsl);
      // The options object itself is passed, so the stylesheets can call back into it.
      xformer.setParameter("options", options);
      // A trailing newline keeps the DOCTYPE on its own line. A null docType becomes the text
      // "null\n", which is what WebSphere passes.
      xformer.setParameter("doc-type", docType + '\n');
      xformer.transform(new StreamSource(reader), new StreamResult(baos));

      // The result is buffered fully before writing, so a failed transform never truncates an
      // existing output file.
      options.writeStringToFile(baos.toString("UTF8"), output, "UTF8");
    }
    catch (TransformerException te)
    {
      // Transform failures are rethrown as IOException with a localized message, and the original
      // failure is kept as the cause.
      IOException ioe = new IOException(XformMsg.getMessage(Locale.getDefault(),
          XformMsg.CantCreateFile, new Object[] { output.toString() }));

      ioe.initCause(te);

      throw ioe;
    }
    finally
    {
      try
      {
        // The stylesheet stream is closed quietly so a close error cannot hide the real outcome.
        if (xsl != null)
          xsl.close();
      }
      catch (IOException ioe)
      {
        // Ignore
      }
    }
  }

  /**
   * The main class.
   * 
   * @param args
   * 
   * @throws Exception
   */
  public static void main(String[] args) throws Exception
  {
    try
    {
      mainRunner(args);
    }
    catch (Exception e)
    {
      // Any failure ends the process with exit status 1, for use in scripts.
      e.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Supports throwing of exceptions.
   * 
   * @param args
   * 
   * @throws Exception
   */
  public static void mainRunner(String[] args) throws Exception
  {
    // First off setup anything to avoid doing again.
    ControlCenterXformOptions options = new ControlCenterXformOptions();

    // One or more of application.xml, ejb-jar.xml or web.xml may be given.
    String helpMessage = "Usage: java com.torrovo.nxj.jasxform.JASExtensionProvider xmlFile";

    // Should we override the output directory.
    String outdir = System.getProperty("jasxform.outdir");
    File outdirFile = null;

    if (outdir != null)
    {
      outdirFile = new File(outdir);
      // The mkdirs result is ignored. A directory that cannot be created surfaces later as an
      // IOException on write.
      outdirFile.mkdirs();
    }

    // Argument check
    if (args.length == 0)
    {
      System.out.println(helpMessage);
      System.exit(1);
    }

    // Parse the arguments

    boolean doExit = false;

    // Missing or directory arguments are reported and skipped, and the exit is deferred until
    // every other file has been processed.
    for (int i = 0; i < args.length; i++)
    {
      File xml = new File(args[i]);

      if (!xml.exists())
      {
        System.out.println("Error: File does not exists: " + xml);
        doExit = true;
        continue;
      }

      if (xml.isDirectory())
      {
        System.out.println("Error: File is a directory, not an xml file: " + xml);
        doExit = true;
        continue;
      }

      String fileName = xml.getName();

      if ("application.xml".equals(fileName))
      {
        JASExtensionProvider.generateApplicationExtensionFiles(xml, options, outdirFile);
      }
      else if ("ejb-jar.xml".equals(fileName))
      {
        JASExtensionProvider.generateEjbJarExtensionFiles(xml, options, outdirFile);
      }
      else if ("web.xml".equals(fileName))
      {
        JASExtensionProvider.generateWebExtensionFiles(xml, options, outdirFile);
      }
      else
      {
        // An unrecognized name is reported but does not set the failure exit status.
        System.out.println("Error: unrecognized xml file name: " + xml);
      }
    }

    if (doExit)
      System.exit(1);
  }

  /**
   * Transform options implementation for the Control Center.
   * 
   */
  static final class ControlCenterXformOptions implements XformOptions
  {
    /**
     * A private constructor, so only the nested code can create these; WebSphere's instanceof
     * check relies on that to emit the Control Center policy.
     */
    private ControlCenterXformOptions()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getContextPath()
     */
    @Override
    public String getContextPath()
    {
      return "/unify/nxj";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getDataSourceName(java.lang.String)
     */
    @Override
    public String getDataSourceName(String jndiName)
    {
      // Only the last path segment is kept, e.g. "jdbc/BPMEventsConnectionFactory" gives
      // "BPMEventsConnectionFactory".
      int idx = jndiName.lastIndexOf('/');

      if (idx != -1)
        jndiName = jndiName.substring(idx + 1);

      // This one name is mapped to "ConnectionFactory"; every other name passes through after the
      // prefix is stripped.
      if ("BPMEventsConnectionFactory".equals(jndiName))
        jndiName = "ConnectionFactory";

      return jndiName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getEjbJndiName(java.lang.String)
     */
    @Override
    public String getEjbJndiName(String beanClass)
    {
      return "unify/nxj/" + beanClass;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getEjbLocalJndiName(java.lang.String)
     */
    @Override
    public String getEjbLocalJndiName(String ejbName)
    {
      return "unify/nxj/" + ejbName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getJndiNameForEjbRef(java.lang.String, java.lang.String)
     */
    @Override
    public String getJndiNameForEjbRef(String appName, String home)
    {
      return "unify/nxj/" + home;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getJndiNameForEjbLocalRef(java.lang.String, java.lang.String)
     */
    @Override
    public String getJndiNameForEjbLocalRef(String appName, String localHome)
    {
      return "unify/nxj/" + localHome;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getJndiNameForResourceEnvRef(java.lang.String, java.lang.String)
     */
    @Override
    public String getJndiNameForResourceEnvRef(String appName, String logicalName)
    {
      // Prefix stripping works the same way as in getDataSourceName.
      int idx = logicalName.lastIndexOf('/');

      if (idx != -1)
        logicalName = logicalName.substring(idx + 1);

      // Maps the events destination to "queue/BPMEvents"; other names keep their last segment.
      if ("BPMEventsDestination".equals(logicalName))
        return "queue/BPMEvents";

      return logicalName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#getUnifyHome()
     */
    @Override
    public String getUnifyHome()
    {
      // A literal placeholder, not a resolved path, so it comes out unchanged in the generated
      // policy.
      return "${unify.home}";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torrovo.nxj.jasxform.XformOptions#writeStringToFile(java.lang.String, java.io.File, java.lang.String)
     */
    @Override
    public void writeStringToFile(String value, File file, String encoding) throws IOException
    {
      FileOutputStream fos = null;
      BufferedOutputStream bos = null;
      Writer w = null;

      try
      {
        // Overwrites any existing file.
        fos = new FileOutputStream(file);
        bos = new BufferedOutputStream(fos);

        // A null encoding falls back to the platform default charset.
        if (encoding != null)
          w = new OutputStreamWriter(bos, encoding);
        else
          w = new OutputStreamWriter(bos);

        w.write(value);
      }
      finally
      {
        // Closing the writer flushes and closes the buffered and file streams beneath it. If the
        // writer was never created, fos stays open.
        if (w != null)
          w.close();
      }
    }

    @Override
    public String getTargetServer()
    {
      // Null means every provider runs.
      return null;
    }
  }
}
