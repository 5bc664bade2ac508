package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implementation of WaspWarGenerator for JBoss.  The biggest difference
 * between this and the base class is the use of a JBossSansConfig object.
 */
public final class JBossWaspWarGenerator extends WaspWarGenerator
{
   // server configuration supplying the HTTP and HTTPS ports
   private final JBossSansConfig jbossConfig;
   
   // disable default constructor
   protected JBossWaspWarGenerator()
   {
      // The final field must be assigned before throwing for the constructor to compile;
      // construction always fails.
      this.jbossConfig = null;
      throw new IllegalStateException();
   }
   
   JBossWaspWarGenerator(JBossSansConfig jbossConfig,
      String unifyHome, String unifyWork, Locale locale)
   {
      super(unifyHome, unifyWork, locale);
      this.jbossConfig = jbossConfig;
   }
   
   protected void appendJ2eeIntegratorArgs(ArrayList args)
   {
      // Both ports are read from the server's JBoss config, so the WAR matches the server it is
      // built for.
      args.add("--installation-type=jboss3");
      args.add("--http-port=" + jbossConfig.getHttpPort());
      args.add("--https-port=" + jbossConfig.getHttpsPort());
   }
   
   protected File getWaspWarFile()
   {
      // File name is "jboss" plus WASP_FILE plus ".war" inside waspPortingDir.
      return new File(waspPortingDir, "jboss" + WASP_FILE + ".war");
   }
}
