package com.torrovo.nxj.jasxform;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.Test;

/**
 * J23: JASExtensionProvider web.xml writes the server descriptors through the stylesheets (needs Xalan on the
 * class path, as the stylesheets call the Xalan extension classes with the options object).
 */
public class JASExtensionProviderTest
{
  @Test
  public void webXmlGivesServerDescriptors() throws Exception
  {
    File dir = Files.createTempDirectory("jasxform").toFile();
    File web = new File(dir, "web.xml");
    try (Writer w = new OutputStreamWriter(new FileOutputStream(web), "UTF-8"))
    {
      // The id ResourceRef_1 must match the reference the WebSphere bindings point to
      // (web.xml#ResourceRef_1). The resource name jdbc/OrdersDS becomes java:/OrdersDS for JBoss
      // and stays jdbc/OrdersDS for WebSphere.
      w.write("<?xml version=\"1.0\"?>\n<web-app id=\"WebApp_ID\"><display-name>Orders</display-name>"
          + "<resource-ref id=\"ResourceRef_1\"><res-ref-name>jdbc/OrdersDS</res-ref-name>"
          + "<res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth></resource-ref>"
          + "<ejb-ref id=\"EjbRef_1\"><ejb-ref-name>BPMEJBFrontDesk</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
          + "<home>a.Home</home><remote>a.Remote</remote></ejb-ref></web-app>\n");
    }
    File out = new File(dir, "out");
    // The output directory is taken from this JVM-wide system property, which stays set after the
    // test.
    System.setProperty("jasxform.outdir", out.getPath());
    JASExtensionProvider.mainRunner(new String[] { web.getPath() });

    String jboss = new String(Files.readAllBytes(new File(out, "jboss-web.xml").toPath()), "UTF-8");
    assertTrue(jboss, jboss.contains("<!DOCTYPE jboss-web"));
    assertTrue(jboss, jboss.contains("<jndi-name>java:/OrdersDS</jndi-name>"));
    assertTrue(jboss, jboss.contains("<context-root>/unify/nxj</context-root>"));
    String wl = new String(Files.readAllBytes(new File(out, "weblogic.xml").toPath()), "UTF-8");
    // The EJB reference gets its JNDI name under unify/nxj/.
    assertTrue(wl, wl.contains("<jndi-name>unify/nxj/BPMEJBFrontDesk</jndi-name>"));
    String was = new String(Files.readAllBytes(new File(out, "ibm-web-bnd.xmi").toPath()), "UTF-8");
    assertTrue(was, was.contains("jndiName=\"jdbc/OrdersDS\"") && was.contains("WEB-INF/web.xml#ResourceRef_1"));
    // For orion-web.xml, only that it is non-empty is checked.
    assertTrue(new File(out, "orion-web.xml").length() > 0);
  }
}
