/*
 * Servlet-side server layer that identifies itself as JBoss and reports no support for groups.
 */
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.impl.ServletJASLayerImpl;

public class JBossServletJASLayer extends ServletJASLayerImpl
{

   public boolean supportsGroups()
   {
      return false;
   }

   public String getJASLayerImplementationID()
   {
      return "JBoss";
   }

}
