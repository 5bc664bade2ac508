/*
 * Gives the component layer access to WebLogic's admin server and security realm. The constructor
 * passes every argument to the superclass. The admin MBeanHome is looked up through a JNDI context
 * built from the inherited protocol, host and port fields. User and group lists, group membership
 * and the current user name all come from the static Security realm API. The caller's group list
 * is always empty, and setting management credentials is not supported.
 */
package com.torrovo.nxj.jaslayer.weblogic;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerException;

import java.security.Principal;
import weblogic.security.acl.Group;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.NamingSecurityException;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.NoAccessRuntimeException;
import weblogic.security.acl.BasicRealm;
import weblogic.security.acl.ListableRealm;
import weblogic.security.acl.Security;
import weblogic.security.acl.User;

/**
 * WebLogic implementation of the ComponentJASLayer API.
 *
 * @see ComponentJASLayer
 */
public class WebLogicComponentJASLayer extends WebLogicJASLayer implements ComponentJASLayer  {
   public WebLogicComponentJASLayer(String discriminator, String username, String password, Properties jasProps, Locale locale) throws Exception {
      super(discriminator, username, password, jasProps, locale);
   }

   /**
    * Get a weblogic.management.MBeanHome interface to the weblogic administration server.
    */
   protected MBeanHome getAdminMBeanHome(Locale locale) throws JASLayerException {
      MBeanHome ret = null;
      StringBuffer buf = new StringBuffer();
      // The URL is the protocol prefix, the host, a colon and the port; host admin and port 7001,
      // for example, give the prefix followed by admin:7001.
      buf.append(t3Protocol).append(webLogicAdminHost).append(":").append(webLogicAdminPort);
      String serverUrl = buf.toString();
      Environment env = new Environment();
      env.setProviderUrl(serverUrl);
      try {
         // A new initial context is created on every call, so nothing is cached between lookups.
         ret = (MBeanHome)env.getInitialContext().lookup("weblogic.management.adminhome");
      }
      catch (NoAccessRuntimeException e) {
         throw new JASLayerAccessException("", e, locale);
      } catch (NamingSecurityException e) {
         // NamingSecurityException extends NamingException, so it must be caught before the
         // general NamingException handler; otherwise security failures would lose their
         // access-exception type.
         throw new JASLayerAccessException("", e, locale);
      } catch (NamingException e) {
         // Any other naming failure, such as an unreachable host or a missing name, becomes a
         // plain JASLayerException.
         throw new JASLayerException("", e, locale);
      }
      return ret;
   }

   public String [] getUsers(Locale locale) throws JASLayerException {
      List ret = new ArrayList(1024);
      BasicRealm r = Security.getRealm();
      // A realm that cannot enumerate its entries yields an empty array instead of an error; the
      // same check guards getGroups.
      if (!(r instanceof ListableRealm)) return new String [] {};
      for (Enumeration users = ((ListableRealm) r).getUsers();users.hasMoreElements();) {
         User user = (User) users.nextElement();
         ret.add(user.getName());
      }
      // The list is copied into an array sized exactly to the number of names, so an empty realm
      // gives a zero-length array.
      String [] retstr = new String [ret.size()];
      ret.toArray(retstr);
      return retstr;
   }

   public String [] getGroups(Locale locale) throws JASLayerException {
      List ret = new ArrayList(1024);
      BasicRealm r = Security.getRealm();
      if (!(r instanceof ListableRealm)) return new String [] {};
      for (Enumeration groups = ((ListableRealm) r).getGroups();groups.hasMoreElements();) {
         Group group = (Group) groups.nextElement();
         ret.add(group.getName());
      }
      String [] retstr = new String [ret.size()];
      ret.toArray(retstr);
      return retstr;
   }

   public boolean isCallerInGroup(String group, Locale locale) throws JASLayerException {
      // The realm returns no group for an unknown name, so the caller is then reported as
      // not a member.
      Group grp = Security.getRealm().getGroup(group);
      if (grp == null) return false;
      // Membership is checked for the user bound to the current thread, not for a user passed in.
      User callingUser = Security.getCurrentUser();
      return grp.isMember(callingUser);
   }

   public String [] getCallerGroupList(Locale locale) throws JASLayerException {
      // Always empty, whatever the caller's actual memberships are.
      return new String [] {};
   }

   /**
    * Returns the username for the currently executing thread.
    */
   public String getRemoteUser(Principal userPrincipal) {
      return Security.getThreadCurrentUserName();
   }

   public void setManagementCredentials(ControlCenterJASCredentials creds) {
      // Any call fails, so callers must not rely on changing credentials through this
      // implementation.
      throw new UnsupportedOperationException();
   }


}
