package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.XSLTExtension;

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
   
}
