package com.torrovo.nxj.jaslayer.weblogic;

import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.XSLTExtension;
import com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer.WebLogicEarTransformer;

import javax.management.InstanceNotFoundException;

import weblogic.management.configuration.JDBCTxDataSourceMBean;

public class XalanExtension extends XSLTExtension {
   public String getCookieName(WebLogicEarTransformer tx) {
      return tx.getCookieName();
   }

   /**
    * Falls back to defaultResRid when no tuple matches the reference.
    */
   public String getResourceRefTarget(WebLogicEarTransformer tx, String targetType, String resRefVal, String defaultResRid)
         throws InstanceNotFoundException {
      String ret = defaultResRid;
      NameTypeValueTuple tuple = getResourceRefTuple(tx, targetType, resRefVal);
      // without a tuple the default resource is used, no additional action required
      if (tuple != null) {
         if ("javax.sql.DataSource".equals(tuple.getType())) {
            // data source ref ... de-reference name to its JNDI name
            WebLogicEarTransformer wltx = tx;
            // A data source value is an admin server MBean name, not a JNDI name; an unknown name
            // raises InstanceNotFoundException.
            JDBCTxDataSourceMBean mbean = (JDBCTxDataSourceMBean)
                     wltx.getAdminMBeanHome().getMBean(tuple.getValue(), "JDBCTxDataSource");
            ret = mbean.getJNDIName();
         }
         else {
            ret = tuple.getValue();
         }
      }
      return ret;
   }

   // return <principal-name> deploy elements for the groups and users mapped to this ejb role
   public String getEjbPrincipalsForRole(WebLogicEarTransformer tx, String roleName) {
      // find the ejb role in the configured deploy options to get corresponding groups and names
      JASLayerRoleMapEntry [] ejbRoleEntries = tx.getEjbJarOptions().getRoleMap();
      int r = 0;
      // Linear search for the first entry whose role name matches; r ends at the length when
      // nothing matches.
      for (;r<ejbRoleEntries.length && !ejbRoleEntries[r].getRoleName().equals(roleName);r++);
      if (r == ejbRoleEntries.length) throw new IllegalArgumentException("INTERNAL ERROR: No ejb role named '"+roleName+"' in ejb jar deploy options");
      JASLayerRoleMapEntry tuple = ejbRoleEntries[r];
      String [] groups = tuple.getGroupNames();
      String [] users = tuple.getUserNames();
      int size = groups.length + users.length;
      // a role without groups or users gets a dummy principal-name
      if (size == 0) return "\n<principal-name>UnifyDummyPrincipal</principal-name>\n";
      // Sized at about 64 chars per principal, for example 2 groups and 1 user give 192.
      StringBuffer buf = new StringBuffer(size*64);
      buf.append("\n");
      // Groups are written before users; r is reused as the loop index.
      for (r=0;r<groups.length;r++) {
         buf.append("<principal-name>").append(groups[r]).append("</principal-name>\n");
      }
      for (r=0;r<users.length;r++) {
         buf.append("<principal-name>").append(users[r]).append("</principal-name>\n");
      }
      return buf.toString();
   }
   
   public String getJndiNameForEjbRef(EarTransformer tx, String refType, String targetType, String ejbType) throws Exception {
      WebLogicEarTransformer wtx = (WebLogicEarTransformer) tx;
      // try local ejb ...
      String jndiName = super.getJndiNameForEjbRef(wtx, refType, targetType, ejbType);
      boolean isBpmWebEar = false;
      // with a ref type or a shared target server the local name is used, except for BPMEJBFrontDesk refs
      if (refType.length() > 0 || wtx.getEjbJarTargetServer().equals(wtx.getWarTargetServer())) {
         if ("BPMEJBFrontDesk".equals(targetType)) {
            isBpmWebEar = true;
         }
         else {
            return jndiName;
         }
      }

      // prefix the name with the provider url of the target server
      String serverName = isBpmWebEar ? wtx.getWarTargetServer() : wtx.getEjbJarTargetServer();

      WebLogicJASLayer jl = wtx.getJasLayer();
      // Result has the form "<provider url>/<jndi name>".
      return jl.getJndiProviderUrl(serverName, wtx.getAdminMBeanHome())+"/"+jndiName;
   }
}
