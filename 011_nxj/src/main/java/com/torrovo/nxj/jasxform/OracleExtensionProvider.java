/*
 * Maps this server's three J2EE descriptors to extension files, each written to outputDir by
 * transformXml from a fixed stylesheet resource, with a DOCTYPE handed to the transform as a
 * parameter. The static generate methods in JASExtensionProvider reach these overrides either
 * through the loop over all providers or when the target server equals this provider's name. The
 * shared reader is read once per call, and resetting it between providers is left to the caller.
 */
package com.torrovo.nxj.jasxform;

import com.torrovo.util.DocTypeFilterReader;

import java.io.File;
import java.io.IOException;

/**
 * Generator of the Oracle specific developer descriptor extension files.
 * 
 */
public class OracleExtensionProvider extends JASExtensionProvider
{
  /**
   * The supported external name for this provider.
   */
  private static final String ORACLE_PROVIDER = "Oracle";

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
    // The output file sits in outputDir, which the caller defaults to the source file's parent
    // directory when null, so an existing file of this name is overwritten by writeStringToFile.
    File output = new File(outputDir, "orion-application.xml");
    // A TransformerException raised during this transform reaches the caller as an IOException
    // whose message names the output file and whose cause is the original exception.
    transformXml("orion-application.xsl", appXmlReader, output, options,
        "<!DOCTYPE orion-application PUBLIC '-//Evermind//DTD J2EE Application runtime 1.3//EN' 'http://xmlns.oracle.com/ias/dtds/orion-application.dtd'>");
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
    File output = new File(outputDir, "orion-ejb-jar.xml");
    transformXml("orion-ejb-jar.xsl", ejbJarXmlReader, output, options,
        "<!DOCTYPE orion-ejb-jar PUBLIC '-//Evermind//DTD Enterprise JavaBeans 2.0 runtime//EN' 'http://xmlns.oracle.com/ias/dtds/orion-ejb-jar.dtd'>");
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
    File output = new File(outputDir, "orion-web.xml");
    // Unlike the other two outputs here, the DOCTYPE root name differs from the output file's base
    // name.
    transformXml("orion-web.xsl", webXmlReader, output, options,
        "<!DOCTYPE orion-web-app PUBLIC '-//Evermind//DTD Orion Web Application 2.3//EN' 'http://xmlns.oracle.com/ias/dtds/orion-web.dtd'>");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torrovo.nxj.jasxform.JASExtensionProvider#getProviderName()
   */
  @Override
  protected String getProviderName()
  {
    // Matched with case-sensitive String.equals against the target server from the options.
    return ORACLE_PROVIDER;
  }
}
