package com.torrovo.nxj.jaslayer.nxj;

import com.torrovo.nxj.jaslayer.impl.ServletJASLayerImpl;

/**
 * The console's adapter for the product's own servlet host: the default servlet behaviour
 * (sessions ended by invalidating them, entry points under the context path, server groups).
 */
public class NXJServletJASLayer extends ServletJASLayerImpl
{
   public String getJASLayerImplementationID()
   {
      // A fixed tag; every other behaviour comes from ServletJASLayerImpl.
      return "NXJ";
   }
}
