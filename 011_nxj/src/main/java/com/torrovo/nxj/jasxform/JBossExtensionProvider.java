/*
 * Writes this server's extension descriptors by handing each J2EE descriptor reader to
 * transformXml with a fixed stylesheet, output file name and DOCTYPE line. The static generate
 * methods of JASExtensionProvider call these overrides either for every provider in turn,
 * resetting the shared reader between calls, or only for the provider whose name matches the
 * target server. The caller owns the reader, so these overrides never reset or close it.
 */
package com.torrovo.nxj.jasxform;

import com.torrovo.util.DocTypeFilterReader;

import java.io.File;
import java.io.IOException;

/**
 * Generator of the JBoss specific developer descriptor extension files.
 * 
 */
public class JBossExtensionProvider extends JASExtensionProvider
{
  /**
   * The supported external name for this provider.
   */
  private static final String JBOSS_PROVIDER = "JBoss";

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
    // outputDir is never null here, because the static caller has already replaced a null
    // directory with the source descriptor's parent directory.
    File output = new File(outputDir, "jboss-app.xml");
    // The stylesheet name has no leading slash, so getResourceAsStream on JASExtensionProvider
    // looks it up in this package; transformXml appends a newline to the DOCTYPE before passing it
    // as the doc-type parameter.
    transformXml("jboss-app.xsl", appXmlReader, output, options,
        "<!DOCTYPE jboss-app PUBLIC '-//JBoss//DTD J2EE Application 1.3V2//EN' 'http://www.jboss.org/j2ee/dtd/jboss-app_3_2.dtd'>");
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torrovo.nxj.jasxform.JASExtensionProvider#generateEjbJarXmlExtensions(com.torrovo.nxj.jasxform.XformOptions,
   * java.io.File, com.torrovo.util.DocTypeFilterReader)
   */
  @Override
  protected void generateEjbJarXmlExtensions(XformOptions options, File outputDir,
      DocTypeFilterReader ejbJarXmlReader) throws IOException
  {
    File output = new File(outputDir, "jboss.xml");
    transformXml("jboss.xsl", ejbJarXmlReader, output, options,
        "<!DOCTYPE jboss PUBLIC '-//JBoss//DTD JBOSS 3.2//EN' 'http://www.jboss.org/j2ee/dtd/jboss_3_2.dtd'>");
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
    File output = new File(outputDir, "jboss-web.xml");
    transformXml("jboss-web.xsl", webXmlReader, output, options,
        "<!DOCTYPE jboss-web PUBLIC '-//JBoss//DTD Web Application 2.3V2//EN' 'http://www.jboss.org/j2ee/dtd/jboss-web_3_2.dtd'>");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torrovo.nxj.jasxform.JASExtensionProvider#getProviderName()
   */
  @Override
  protected String getProviderName()
  {
    // getProviderForTargetServer compares this value with String.equals, so a target server name
    // must match its case exactly.
    return JBOSS_PROVIDER;
  }
}
