/*
 * Holds the settings for one JAS layer deployment, mostly in final fields, plus two fields set
 * later: the JAS specific Wasp war directory and the Control Center data source descriptor. The
 * conflict list exists only for a Control Center deployment and holds File entries.
 * waspWarReleaseConflictCheck reads that list and, when jasSpecificWaspWarDir is set, maps each
 * entry into that directory.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerReleaseFileConflictWarningException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DeployData {

   public final String controlCenterName;
   public final String appPrefix;
   public final String packageName;
   public final File ear;
   public final JASLayerDeploymentOptions jasOptions;
   public final HashMap moduleNameMap;
   public final String unifyHome;
   public final Locale locale;
   public final String unifyWork;
   public final boolean deployingControlCenter;

   // The JAS specific Wasp war directory and Wasp war file
   public final File waspWarFile;
   public File jasSpecificWaspWarDir = null;
   
   // Control Center DataSource descriptor
   public DataSourceDescriptor ccDataSourceDescriptor = null;

   // Used to collect list of wasp.war files that differ from the release in the Wasp war
   public final ArrayList waspWarReleaseConflictList;
   
   public final int securityProvider;

   /**
    * Always throws UnsupportedOperationException; the assignments exist only because final fields
    * must be assigned in every constructor.
    */
   protected DeployData()  {
      this.controlCenterName = null;
      this.appPrefix = null;
      this.packageName = null;
      this.ear = null;
      this.jasOptions = null;
      this.moduleNameMap = null;
      this.locale = null;
      this.unifyWork = null;
      this.deployingControlCenter = false;
      this.waspWarReleaseConflictList = null;
      this.waspWarFile = null;
      
      throw new UnsupportedOperationException();
   }

   public DeployData(
      String controlCenterName,
      String appPrefix,
      String packageName,
      File ear,
      JASLayerDeploymentOptions jasOptions,
      HashMap moduleNameMap,
      String unifyHome,
      String unifyWork,
      boolean deployingControlCenter,
      File waspWarFile,
      Locale locale,
      int securityProvider) {
      this.controlCenterName = controlCenterName;
      this.appPrefix = appPrefix;
      this.packageName = packageName;
      this.ear = ear;
      this.jasOptions = jasOptions;
      this.moduleNameMap = moduleNameMap;
      this.deployingControlCenter = deployingControlCenter;
      this.unifyHome = unifyHome;
      this.unifyWork = unifyWork;
      this.waspWarFile = waspWarFile;
      this.locale = locale;
      this.securityProvider = securityProvider;
      
      // A null list makes waspWarReleaseConflictCheck return at once, so only Control Center
      // deployments can report conflicts.
      if (deployingControlCenter) {
         waspWarReleaseConflictList = new ArrayList();
      }
      else {
         waspWarReleaseConflictList = null;
      }
   }
   
   public void waspWarReleaseConflictCheck()
   throws JASLayerReleaseFileConflictWarningException
   {
      // Returns normally when there is nothing to report; otherwise the method always ends by
      // throwing.
      if (waspWarReleaseConflictList==null || waspWarReleaseConflictList.size()==0)
         return;
      int prefixLength = 0;
      File waspWarDir = jasSpecificWaspWarDir;
      if (waspWarDir != null) 
      {
         // The prefix is measured on the first entry only, so each entry is expected to share that
         // path up to the war name. For appPrefix "ab" and path "/w/abWasp.war/x/y.jsp" the index
         // is 3 and prefixLength is 3 + 10 + 1 = 14, leaving "x/y.jsp".
         File f = (File)waspWarReleaseConflictList.get(0);
         String waspWar = appPrefix+"Wasp.war";
         int waspWarIndex = f.toString().indexOf(waspWar);
         prefixLength = waspWarIndex + waspWar.length() + 1;
      }
      StringBuffer sb = new StringBuffer(waspWarReleaseConflictList.size() * 64);
      // Every listed file gets the same modification time, two seconds ahead of now.
      long currentTimeMillis = System.currentTimeMillis()+2000; // two seconds in the future
      Iterator conflicts = waspWarReleaseConflictList.iterator();
      while (conflicts.hasNext())
      {
         File fec = (File)conflicts.next();
         if (waspWarDir != null)
         {
            String rfs = fec.toString().substring(prefixLength);
            // Moves the entry to the same relative path under the JAS specific directory.
            fec = new File(waspWarDir, rfs);
         }
         fec.setLastModified(currentTimeMillis);
         sb.append("\n  ").append(fec);
      }
      // The message lists each file on its own indented line.
      throw new JASLayerReleaseFileConflictWarningException(sb.toString());
   }
}
