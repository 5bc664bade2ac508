package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerAbstractBeanOptions;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.XSLTExtension;
import com.torrovo.pub.NameValuePair;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XSLT extension used when transforming deployment descriptors
 * for JBoss.
 *<p>
 * XalanExtension is designed to be called from xslt transformations.
 * The xslt will call the getResourceRefTarget() method to obtain
 * jndi names for defined resource references.</p>
 */
public class XalanExtension extends XSLTExtension
{
   /**
    * Returns the JNDI name ("java:/" plus the mapped value) for the
    * specified resource reference, or the given target if no mapping
    * exists.
    */
   public String getResourceRefTarget(EarTransformer transformer,
      String refName, String refType, String target)
   {
      NameTypeValueTuple tuple = getResourceRefTuple(transformer, refName, refType);
      // With no mapping the XSLT's own target passes through unchanged.
      if (tuple == null)
      {
         return target;
      }
      // Mapped names are bound under JBoss's "java:/" namespace, e.g. value "NXJCCDS" gives
      // "java:/NXJCCDS".
      return "java:/" + tuple.getValue();
   }

   /**
    * The environment entries the deployment options give a bean (an empty name: the web module),
    * as an element holding an entry element (attributes name and value) per entry.
    */
   public Element getEnvEntries(EarTransformer transformer, String beanName)
      throws ParserConfigurationException
   {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element entries = doc.createElement("entries");
      JASLayerAbstractBeanOptions options = beanName.length() == 0 ? (JASLayerAbstractBeanOptions) transformer.getWarOptions()
         : transformer.getEjbJarOptions().findBeanOptions(beanName);
      NameValuePair[] env = options == null ? null : options.getEnvEntryMap();
      for (int i = 0; env != null && i < env.length; i++)
      {
         Element entry = (Element) entries.appendChild(doc.createElement("entry"));
         entry.setAttribute("name", env[i].getName());
         entry.setAttribute("value", env[i].getValue());
      }
      return entries;
   }
}
