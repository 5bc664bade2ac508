/*
 * Servlet JAS layer variant that reports the implementation ID "Oracle" and no group support.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.impl.ServletJASLayerImpl;

public class OracleServletJASLayer extends ServletJASLayerImpl {
  public String getJASLayerImplementationID() {
    return "Oracle";
  }

  public boolean supportsGroups() {
    return false;
  }
}
