package com.torrovo.nxj.jaslayer.websphere;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;

import java.util.Set;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * AdminProxy is a wrapper class around an AdminClient or AdminService instance.
 */
public class AdminProxy {

   private final AdminClient adminClient;
   private final AdminService adminService;
   private ConfigService cachedConfigService;
   private AppManagement cachedAppManagement;

   public AdminProxy(AdminClient adminClient) {
      this(adminClient, null);
   }

   public AdminProxy(AdminService adminService) {
      this(null, adminService);
   }

   /**
    * Exactly one of the two handles is non-null; every method below picks the client when present
    * and otherwise the service, so passing neither is refused here.
    */
   private AdminProxy(AdminClient adminClient, AdminService adminService) {
      if (adminClient == null && adminService == null) {
         throw new IllegalStateException();
      }
      this.adminClient = adminClient;
      this.adminService = adminService;
   }

   /**
    * @return a ConfigService proxy (that is, not an instance of ManagedProxy) that will execute
    *         ConfigService commands wherever the code is being run (that is, either on
    *         the remote client or within the server code within the server)
    */
   public ConfigService getConfigService() throws Exception {
      // Only the client-backed proxy is cached; without a client a fresh ConfigService is taken
      // from the factory on each call.
      if (adminClient != null) {
         if (cachedConfigService == null) {
            cachedConfigService = new ConfigServiceProxy(adminClient);
         }
         return cachedConfigService;
      }
      return ConfigServiceFactory.getConfigService();
   }

   /**
    * @return an AppManagement proxy (that is, not an instance of ManagedProxy) that will execute
    *         AppManagement commands wherever the code is being run (that is, either on the
    *         remote client or within the server code within the server)
    */
   public AppManagement getAppManagement() throws Exception {
      // As with the config service, only the client-backed proxy is cached and the server proxy is
      // fetched again on every call.
      if (adminClient != null) {
         if (cachedAppManagement == null) {
            cachedAppManagement = AppManagementProxy.getJMXProxyForClient(adminClient);
         }
         return cachedAppManagement;
      }
      return AppManagementProxy.getJMXProxyForServer();
   }

   /**
    * Invokes a generic MBean method using adminClient.queryNames() or
    * adminService.queryNames()
    */
   public Set queryNames(ObjectName objname) throws Exception {
      return queryNames(objname, null);
   }

   /**
    * Invokes a generic MBean method using adminClient.queryNames() or
    * adminService.queryNames()
    */
   public Set queryNames(ObjectName objname, QueryExp queryexp) throws Exception {
      // A null QueryExp applies no extra filter, so the one-argument overload matches on the name
      // pattern alone.
      if (adminClient != null) {
         return adminClient.queryNames(objname, queryexp);
      }
      return adminService.queryNames(objname, queryexp);
   }

   /**
    * Invokes a generic MBean method using adminClient.addNotificationListener() or
    * adminService.addNotificationListener
    */
   public void addNotificationListener(ObjectName objname, NotificationListener listener, NotificationFilter filter, Object handBack) throws Exception {
      if (adminClient != null) {
         adminClient.addNotificationListener(objname, listener, filter, handBack);
      } else {
         adminService.addNotificationListener(objname, listener, filter, handBack);
      }
   }

   /**
    * Invokes a generic MBean method using adminClient.invoke() or adminService.invoke()
    */
   public Object invoke(ObjectName objname, String operationName, Object params[], String signature[]) throws Exception {
      if (adminClient != null) {
         return adminClient.invoke(objname, operationName, params, signature);
      }
      return adminService.invoke(objname, operationName, params, signature);
   }

   /**
    * Invokes a generic MBean method using adminClient.getAttribute() or adminService.getAttribute()
    */
   public Object getAttribute(ObjectName objname, String attributeName) throws Exception {
      if (adminClient != null) {
         return adminClient.getAttribute(objname, attributeName);
      }
      return adminService.getAttribute(objname, attributeName);
   }

   /**
    * Invokes a generic MBean method using adminClient.removeNotificationListener() or
    * adminService.removeNotificationListener()
    */
   public void removeNotificationListener(ObjectName objname, NotificationListener listener) throws Exception {
      if (adminClient != null) {
         adminClient.removeNotificationListener(objname, listener);
      } else {
         adminService.removeNotificationListener(objname, listener);
      }
   }

   /**
    * @return an ObjectName for the MBean for the local server
    */
   public ObjectName getServerMBean() throws Exception {
      // The two handles name this differently: the client reports the server it is connected to,
      // the service reports the local server.
      if (adminClient != null) {
         return adminClient.getServerMBean();
      }
      return adminService.getLocalServer();
   }

}
