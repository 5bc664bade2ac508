/*
 * Writes extension files for only two of the three J2EE descriptors, passing each reader to
 * transformXml with a fixed stylesheet, output name and DOCTYPE line. The static generate methods
 * in JASExtensionProvider call these overrides in the all-providers loop or when the target server
 * equals this provider's name. The application override writes nothing, yet in the loop the caller
 * still resets the reader after it, so later providers are unaffected.
 */
package com.torrovo.nxj.jasxform;

import com.torrovo.util.DocTypeFilterReader;

import java.io.File;
import java.io.IOException;

/**
 * Generator of the Weblogic specific developer descriptor extension files.
 * 
 */
public class WebLogicExtensionProvider extends JASExtensionProvider
{
  /**
   * The supported external name for this provider.
   */
  private static final String WEBLOGIC_PROVIDER = "Weblogic";

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torrovo.nxj.jasxform.JASExtensionProvider#generateApplicationXmlExtensions(com.torrovo.nxj.jasxform.XformOptions,
   * java.io.File, com.torrovo.util.DocTypeFilterReader)
   */
  @Override
  protected void generateApplicationXmlExtensions(XformOptions options, File outputDir, DocTypeFilterReader appXmlReader)
      throws IOException
  {
    // Nothing to do for WebLogic.
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torrovo.nxj.jasxform.JASExtensionProvider#generateEjbJarXmlExtensions(com.torrovo.nxj.jasxform.XformOptions,
   * java.io.File, com.torrovo.util.DocTypeFilterReader)
   */
  @Override
  protected void generateEjbJarXmlExtensions(XformOptions options, File outputDir, DocTypeFilterReader ejbJarXmlReader)
      throws IOException
  {
    // The result goes to outputDir, which the caller defaults to the descriptor's parent directory
    // when no directory is given.
    File output = new File(outputDir, "weblogic-ejb-jar.xml");
    transformXml("weblogic-ejb-jar.xsl", ejbJarXmlReader, output, options,
        "<!DOCTYPE weblogic-ejb-jar PUBLIC '-//BEA Systems, Inc.//DTD WebLogic 8.1.0 EJB//EN' 'http://www.bea.com/servers/wls810/dtd/weblogic-ejb-jar.dtd'>");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torrovo.nxj.jasxform.JASExtensionProvider#generateWebXmlExtensions(com.torrovo.nxj.jasxform.XformOptions,
   * java.io.File, com.torrovo.util.DocTypeFilterReader)
   */
  @Override
  protected void generateWebXmlExtensions(XformOptions options, File outputDir, DocTypeFilterReader webXmlReader)
      throws IOException
  {
    // A transform failure surfaces as an IOException naming this output file.
    File output = new File(outputDir, "weblogic.xml");
    transformXml("weblogic.xsl", webXmlReader, output, options,
        "<!DOCTYPE weblogic-web-app PUBLIC '-//BEA Systems, Inc.//DTD Web Application 7.0//EN' 'http://www.bea.com/servers/wls700/dtd/weblogic700-web-jar.dtd'>");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torrovo.nxj.jasxform.JASExtensionProvider#getProviderName()
   */
  @Override
  protected String getProviderName()
  {
    // A target server name must match this value exactly under String.equals, so a spelling with a
    // capital L is rejected with an IllegalStateException.
    return WEBLOGIC_PROVIDER;
  }
}
