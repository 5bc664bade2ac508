package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerException;

import java.io.IOException;
import java.util.Locale;

/**
 * Callback through which {@link JBossDeployer} obtains server configuration
 * and settings from its JAS layer.
 */
public interface JBossDeployerCallback {
   /**
    * The returned config supplies the deploy dir, server dir and JNDI URL used for the named
    * server; lookup errors surface as JASLayerException.
    */
   JBossSansConfig getJBossSansConfig(String serverCollectionName, Locale locale)
   throws JASLayerException;

   String getUnifyWork();
   String getUnifyHome();

   /**
    * Get a directory into which the JAS layer should put application assembly
    * files before they are moved into the deploy directory of the application
    * server. If null, the files are written directly into the deploy directory.
    *
    * @param locale Locale for error messages.
    */
   String getDeployTempDir(Locale locale) throws IOException;

   /**
    * Get the BPM front desk URL.
    */
   String getBPMFrontDeskURL(Locale locale) throws JASLayerException;
}
