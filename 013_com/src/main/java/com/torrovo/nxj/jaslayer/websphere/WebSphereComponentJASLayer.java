/*
 * Gives WebSphere-hosted components access to the server's user registry and lets them create,
 * replace and reload JDBC data sources in the server configuration. User and group queries look up
 * the registry over JNDI, cache it and turn registry unique names into display names; caller
 * checks first map the caller principal to a unique name. Data source changes run in one
 * ConfigService session: check the descriptor's class, find or create a JDBC provider from a
 * template, create an authentication alias and the data source, rebuild its properties, check the
 * provider classpath, then save and reload through the DataSourceCfgHelper MBean. The public
 * create and update methods end with a JASLayerRestartException even when they succeed, so callers
 * must treat it as a warning. The admin proxy and user registry are cached per instance after the
 * first successful lookup.
 */
package com.torrovo.nxj.jaslayer.websphere;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.auth.WSSubject;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.UMath;

import java.io.File;
import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.rmi.PortableRemoteObject;

public class WebSphereComponentJASLayer extends WebSphereJASLayer implements ComponentJASLayer {

   /**
    * Template names are compared with the display names of provider templates and existing
    * providers, and become the name of any provider created from a template.
    */
   private static final String JDBC_TEMPLATE_ORACLE = "Oracle JDBC Driver";
   private static final String JDBC_TEMPLATE_SYBASE = "Sybase 12.0 JDBC Driver";
   private static final String JDBC_TEMPLATE_DB2 = "DB2 JDBC Provider";

   // Cached Remote Objects
   private UserRegistry cachedUserRegistry;

   // Data source class name -> JDBC provider template name
   private static final HashMap dataSourceClassMap;

   static {
      // Only these three pool data source classes are supported; a descriptor with any other class
      // is rejected before any configuration is touched.
      HashMap map = new HashMap(89);
      map.put("COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource", JDBC_TEMPLATE_DB2);
      map.put("oracle.jdbc.pool.OracleConnectionPoolDataSource", JDBC_TEMPLATE_ORACLE);
      map.put("com.sybase.jdbc2.jdbc.SybConnectionPoolDataSource", JDBC_TEMPLATE_SYBASE);

      // Copy into a map sized for its contents
      dataSourceClassMap = new HashMap(UMath.calculateHashCapacity(map.size()));
      // The map is filled only here and is only read afterwards.
      dataSourceClassMap.putAll(map);
   }

   public WebSphereComponentJASLayer(String host, String user, String pass, Properties settings, java.util.Locale locale) throws Exception {
      super(host, user, pass, settings, locale);
   }

   /**
    * Returns the cached proxy, building it on first use from the local AdminService of the running
    * process.
    */
   protected AdminProxy getAdminProxy(Locale locale) throws JASLayerException {
      if (cachedAdminProxy == null) {
         AdminService adminService = AdminServiceFactory.getAdminService();
         // In a ManagedProcess the superclass builds the proxy and this method stores nothing
         // itself, so the process type is checked again on each call until cachedAdminProxy is
         // set.
         if ("ManagedProcess".equals(adminService.getProcessType())) {
            return super.getAdminProxy(locale);
         }
         // The proxy is cached before the cell name is set up, so later calls reuse it without
         // running that set-up again.
         cachedAdminProxy = new AdminProxy(adminService);
         initializeCellName(cachedAdminProxy, locale);
      }
      return cachedAdminProxy;
   }

   /**
    * Looks up the registry under the JNDI name "UserRegistry" and narrows the remote stub to
    * UserRegistry. A missing name returns null without caching, so the lookup is retried on the
    * next call; any other lookup error is wrapped in a JASLayerException.
    */
   protected UserRegistry getUserRegistry(java.util.Locale locale) throws JASLayerException {
      if (cachedUserRegistry == null) {
         try {
            cachedUserRegistry = (UserRegistry) PortableRemoteObject.narrow(new InitialContext().lookup("UserRegistry"), UserRegistry.class);
         }
         catch (NameNotFoundException e) {
            return null;
         }
         catch (Exception e) {
            throw new JASLayerException("", e, locale);
         }
      }
      return cachedUserRegistry;
   }

   public String[] getUsers(java.util.Locale locale) throws JASLayerException {
      UserRegistry userRegistry = getUserRegistry(locale);
      // With no registry bound, the layer reports no users instead of failing.
      if (userRegistry == null) {
         return new String[0];
      }
      try {
         // The pattern "*" asks the registry for all users; the list holds unique names, not
         // display names.
         List users = userRegistry.getUsers("*", 0).getList();
         int numUsers = users.size();
         String[] usersArray = new String[numUsers];
         Iterator iter = users.iterator();
         // The array size is fixed from the list first, and each unique name costs one more
         // registry call to fetch its display name, in list order.
         for (int i = 0; i < numUsers; i++) {
            usersArray[i] = userRegistry.getUserDisplayName((String) iter.next());
         }
         return usersArray;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }
   }

   public String[] getGroups(java.util.Locale locale) throws JASLayerException {
      UserRegistry userRegistry = getUserRegistry(locale);
      if (userRegistry == null) {
         return new String[0];
      }
      try {
         // Same pattern as getUsers, but for groups, with each unique group name turned into its
         // display name.
         List groups = userRegistry.getGroups("*", 0).getList();
         int numGroups = groups.size();
         String[] groupsArray = new String[numGroups];
         Iterator iter = groups.iterator();
         for (int i = 0; i < numGroups; i++) {
            groupsArray[i] = userRegistry.getGroupDisplayName((String) iter.next());
         }
         return groupsArray;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }
   }

   public boolean isCallerInGroup(String groupName, java.util.Locale locale) throws JASLayerException {
      getAdminProxy(locale); // force to initialize if necessary
      UserRegistry userRegistry = getUserRegistry(locale);
      if (userRegistry == null) {
         return false;
      }
      try {
         // Null means there is no caller principal or no registry user whose display name equals
         // it, and then the caller is in no group.
         String uniqueUserName = getUserSecurityName(userRegistry);
         if (uniqueUserName == null) {
            return false;
         }
         Iterator iter = userRegistry.getGroupsForUser(uniqueUserName).iterator();
         while (iter.hasNext()) {
            // The given name is compared exactly, case included, with each group's display name,
            // not with its unique name.
            if (groupName.equals(userRegistry.getGroupDisplayName((String) iter.next()))) {
               return true;
            }
         }
         return false;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }
   }

   public String[] getCallerGroupList(java.util.Locale locale) throws JASLayerException {
      getAdminProxy(locale); // force to initialize if necessary
      UserRegistry userRegistry = getUserRegistry(locale);
      if (userRegistry == null) {
         return new String[0];
      }
      try {
         // As in isCallerInGroup, an unknown caller gives an empty list instead of an error.
         String uniqueUserName = getUserSecurityName(userRegistry);
         if (uniqueUserName == null) {
            return new String[0];
         }
         List groups = userRegistry.getGroupsForUser(uniqueUserName);
         int numGroups = groups.size();
         String[] groupsArray = new String[numGroups];
         Iterator iter = groups.iterator();
         for (int i = 0; i < numGroups; i++) {
            groupsArray[i] = userRegistry.getGroupDisplayName((String) iter.next());
         }
         return groupsArray;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }
   }

   /**
    * Maps the caller principal to a registry unique name by matching display names. For caller
    * "jsmith" the first pass asks for "*jsmith*" and checks each returned user's display name for
    * exact equality; only when none matches does a second pass scan every user. Returns null if
    * there is no caller principal or no user matches.
    */
   public String getUserSecurityName(UserRegistry userRegistry) throws Exception {
      String user = WSSubject.getCallerPrincipal();
      if (user == null) {
         return null;
      }
      // Test for a partial search string first to reduce the number of iterations
      Iterator iter = userRegistry.getUsers("*" + user + "*", 0).getList().iterator();
      while (iter.hasNext()) {
         String uniqueName = (String) iter.next();
         if (user.equals(userRegistry.getUserDisplayName(uniqueName))) {
            return uniqueName;
         }
      }
      // The full scan checks again the users seen in the first pass; it runs only when the
      // narrowed search found no exact match.
      iter = userRegistry.getUsers("*", 0).getList().iterator();
      while (iter.hasNext()) {
         String uniqueName = (String) iter.next();
         if (user.equals(userRegistry.getUserDisplayName(uniqueName))) {
            return uniqueName;
         }
      }
      return null;
   }

   /**
    * The result comes from the thread's WebSphere caller subject, not from the principal passed
    * in.
    */
   public String getRemoteUser(Principal p) {
      return WSSubject.getCallerPrincipal();
   }

   public void setManagementCredentials(ControlCenterJASCredentials credentials) {
      final String u = credentials.getUsername();
      final EncryptedPassword enc = credentials.getPassword();
      final String realm = "";
      // Credentials change only when both username and password are present; otherwise the earlier
      // ones stay in place.
      if (u != null && enc != null) {
         // The stored password is decrypted using the username, so both must belong to the same
         // account.
         setCredentials(u, enc.getPassword(u), realm);
      }
   }

   ////////////////////////////////////////////////////////////////
   // Data sources
   ////////////////////////////////////////////////////////////////

   private void validateDataSourceDescriptor(DataSourceDescriptor dataSourceDescriptor, java.util.Locale locale) throws JASLayerException {
      // Uses the same class-to-template map as the private createDataSource, so a descriptor that
      // passes here always finds its template name there.
      String templateName = (String) dataSourceClassMap.get(dataSourceDescriptor.getDataSourceClassName());
      if (templateName == null) {
         throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "dbTypeNotSupported", new Object[] { dataSourceDescriptor.getDatabaseTitle() }));
      }
   }

   /**
    * Fails with JASLayerDuplicateException if a data source of that name already exists; otherwise
    * creates, saves and reloads it, then throws JASLayerRestartException to report that a server
    * restart is needed.
    */
   public void createDataSource(DataSourceDescriptor dataSourceDescriptor, java.util.Locale locale) throws JASLayerException {

      validateDataSourceDescriptor(dataSourceDescriptor, locale);

      ConfigService configService = getConfigService(locale);
      Session session = getSession();

      // See if a data source with this name already exists
      try {
         ObjectName dataSourceObjectName = findDataSourceObjectName(configService, session, dataSourceDescriptor.getName(), locale);
         if (dataSourceObjectName != null) {
            throw new JASLayerDuplicateException(JASLayerMsg.getMessage(locale, "duplicateDataSource", new Object[] { dataSourceDescriptor.getName() }));
         }
         createSaveAndReloadDataSource(configService, session, dataSourceDescriptor, locale);
      }
      catch (JASLayerException e) {
         throw e;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }

      // Reached only when nothing above threw; a restart warning raised during creation arrives
      // instead with its own message.
      throw new JASLayerRestartException(WebSphereJASLayerMsg.getMessage(locale, "createDataSourceRestartWarning", new Object[] { dataSourceDescriptor.getName() }));
   }

   /**
    * Replaces a data source by deleting the old one and creating a new one from the descriptor; a
    * missing name gives JASLayerNotFoundException, and success also ends in a restart warning.
    */
   public void updateDataSource(DataSourceDescriptor dataSourceDescriptor, java.util.Locale locale) throws JASLayerException {

      validateDataSourceDescriptor(dataSourceDescriptor, locale);
      Session session = getSession();
      ConfigService configService = getConfigService(locale);

      // Delete any existing data source with this name and create a new one
      try {
         ObjectName dataSourceObjectName = findDataSourceObjectName(configService, session, dataSourceDescriptor.getName(), locale);
         if (dataSourceObjectName == null) {
            throw new JASLayerNotFoundException(JASLayerMsg.getMessage(locale, "dataSourceNotFound", new Object[] { dataSourceDescriptor.getName() }));
         }
         else {
            // The delete and the create share one session, so the single save in
            // createSaveAndReloadDataSource writes both changes together.
            deleteDataSource(configService, session, dataSourceObjectName);
            createSaveAndReloadDataSource(configService, session, dataSourceDescriptor, locale);
         }
      }
      catch (JASLayerException e) {
         throw e;
      }
      catch (Exception e) {
         throw new JASLayerException("", e, locale);
      }

      throw new JASLayerRestartException(WebSphereJASLayerMsg.getMessage(locale, "updateDataSource", new Object[] { dataSourceDescriptor.getName() }));
   }

   /**
    * Adds the data source to the session, saves it and asks the server to reload data sources. A
    * restart warning from the inner step comes after the provider, alias and data source are
    * already in the session, so they are saved and reloaded before it is rethrown; any other
    * exception skips the save.
    */
   private void createSaveAndReloadDataSource(ConfigService configService, Session session, DataSourceDescriptor dataSourceDescriptor, java.util.Locale locale) throws Exception {
      try {
         createDataSource(configService, session, dataSourceDescriptor, locale);
         configService.save(session, false);
         reloadDataSources(configService, session, locale);
      }
      catch (JASLayerRestartException e) {
         // Save and reload the config changes, then pass on the restart warning
         configService.save(session, false);
         reloadDataSources(configService, session, locale);
         throw e;
      }
   }

   private void createDataSource(ConfigService configService, Session session, DataSourceDescriptor dataSourceDescriptor, java.util.Locale locale) throws Exception {

      // Verify template
      String templateName = (String) dataSourceClassMap.get(dataSourceDescriptor.getDataSourceClassName());
      if (templateName == null) {
         // Should not get here if validateDataSourceDescriptor() was called
         throw new IllegalStateException("Invalidate data source descriptor");
      }

      // Get node ObjectName
      ObjectName nodeObjectName = configService.resolve(session, getNodeContainmentPath(locale))[0];

      // Look for a JDBCProvider with the given name
      ObjectName[] jdbcProviders = configService.getRelationship(session, nodeObjectName, "JDBCProvider");
      // Null means no provider on the node carries the template's display name, so one is created
      // from the template below.
      ObjectName jdbcProviderObjectName = null;
      for (int i = 0; i < jdbcProviders.length; i++) {
         if (templateName.equals(ConfigServiceHelper.getDisplayName(jdbcProviders[i]))) {
            jdbcProviderObjectName = jdbcProviders[i];
            break;
         }
      }

      // Get the JDBCProvider template and DataSource template within it
      AttributeList attributeList = new AttributeList();
      ObjectName jdbcProviderTemplate = null;
      // The first JDBCProvider template whose display name equals the template name is used; with
      // none, creation stops before anything is added to the session.
      ObjectName[] templateObjectNames = configService.queryTemplates(session, "JDBCProvider");
      for (int i = 0; i < templateObjectNames.length; i++) {
         if (templateName.equals(ConfigServiceHelper.getDisplayName(templateObjectNames[i]))) {
            jdbcProviderTemplate = templateObjectNames[i];
            break;
         }
      }
      if (jdbcProviderTemplate == null) {
         throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "jdbcProviderTemplateNotFound", new Object[] { templateName }));
      }
      ObjectName[] dataSourceObjectNames = configService.getRelationship(session, jdbcProviderTemplate, "DataSource");
      if (dataSourceObjectNames.length == 0) {
         // DataSource template is missing from the JDBCProvider template
         throw new JASLayerException(WebSphereJASLayerMsg.getMessage(locale, "noDataSourceInJdbcProviderTemplate", new Object[] { templateName }));
      }
      // Only the first DataSource of the provider template is used as the template for the new
      // data source.
      ObjectName dataSourceTemplate = dataSourceObjectNames[0];

      // If there is not JDBC provider created, then create one
      if (jdbcProviderObjectName == null) {
         // Create the JDBC driver
         ConfigServiceHelper.setAttributeValue(attributeList, "name", templateName);
         // The new provider is created under the node, named after the template.
         jdbcProviderObjectName = configService.createConfigDataByTemplate(
               session,
               nodeObjectName,
               "JDBCProvider",
               attributeList,
               jdbcProviderTemplate);

         // Delete the default data sources created along with the provider
         attributeList.clear();
         // Each relationship is read after the provider is created, and only its first element is
         // deleted.
         ObjectName[] oldDataSourceObjectNames = configService.getRelationship(session, jdbcProviderObjectName, "DataSource");
         if (oldDataSourceObjectNames.length > 0) {
            configService.deleteConfigData(session, oldDataSourceObjectNames[0]);
         }
         oldDataSourceObjectNames = configService.getRelationship(session, jdbcProviderObjectName, "WAS40DataSource");
         if (oldDataSourceObjectNames.length > 0) {
            configService.deleteConfigData(session, oldDataSourceObjectNames[0]);
         }
      }

      // Create authorization alias
      final String name = dataSourceDescriptor.getName();
      // The alias is a fixed prefix followed by the data source name; deleteDataSource removes
      // only aliases that carry this prefix.
      final String jaasName = new StringBuffer(64).append("UnifyNXJ/").append(name).toString();
      // createAlias first removes any alias of the same name, so a recreated data source gets the
      // descriptor's current user and password.
      createAlias(configService, session, jaasName,
                  dataSourceDescriptor.getUser(),
                  dataSourceDescriptor.getPassword(),
                  WebSphereJASLayerMsg.getMessage(locale, "aliasDescription", new Object[] { name }));

      // Create the data source
      ConfigServiceHelper.setAttributeValue(attributeList, "name", name);
      // The JNDI name is a fixed jdbc prefix followed by the data source name, so a data source
      // named "orders" gets a JNDI name ending in "/orders".
      ConfigServiceHelper.setAttributeValue(attributeList, "jndiName", new StringBuffer(64).append("jdbc/unify/nxj/").append(name).toString());
      ConfigServiceHelper.setAttributeValue(attributeList, "authDataAlias", jaasName);
      // The attribute list is empty at this point whether or not a provider was created, so it
      // carries only the three data source attributes.
      ObjectName dataSourceObjectName = configService.createConfigDataByTemplate(
            session,
            jdbcProviderObjectName,
            "DataSource",
            attributeList,
            dataSourceTemplate);

      // Set/add custom properties from the descriptor
      final Map propertyMap = dataSourceDescriptor.getPropertyMap();
      // The template's property set is read before it is deleted because its resourceProperties
      // list decides which properties the new set gets.
      final AttributeList existingPropertySet = (AttributeList) configService.getAttribute(session, dataSourceObjectName, "propertySet");

      // Remove the existing property set
      configService.deleteConfigData(session, ConfigServiceHelper.createObjectName(existingPropertySet));
      // Create a new, empty property set
      final ObjectName propertySetObjectName = configService.createConfigData(session, dataSourceObjectName, "propertySet", "",  new AttributeList());

      // Copy each property of the old set into the new one, taking values from the descriptor where present
      final List existingPropertySetValue = (List) ConfigServiceHelper.getAttributeValue(existingPropertySet, "resourceProperties");
      // Each template property is copied in order into the new set: URL, matched without regard to
      // case, takes the descriptor's URL, others take the map value for the exact name, and a null
      // value keeps the template value. Map keys the template lacks are not added; for example,
      // with template properties URL and portNumber and a map {portNumber=5000}, the set gets the
      // descriptor URL and portNumber "5000".
      for (final Iterator propertySetIter = existingPropertySetValue.iterator(); propertySetIter.hasNext();) {
         final AttributeList setAttributeList = (AttributeList)propertySetIter.next();
         final String name2 = (String)ConfigServiceHelper.getAttributeValue(setAttributeList, "name");
         final Object value2;
         // The URL comes from the descriptor rather than the property map
         if ("URL".equalsIgnoreCase(name2)) {
            value2 = dataSourceDescriptor.getUrl();
         }
         else {
            value2 = propertyMap.get(name2);
         }
         if (value2 != null) {
            ConfigServiceHelper.setAttributeValue(setAttributeList, "value", value2.toString());
         }
         configService.addElement(session, propertySetObjectName, "resourceProperties", setAttributeList, -1);
      }

      // Verify the classpath: it is valid once any of its entries exists
      boolean isClasspathOk = false;
      boolean isSecurityExceptionThrownForFileExists = false;

      // Each classpath entry is expanded through the AdminOperations MBean before the file check,
      // so entries built from WebSphere variables are checked at their resolved paths.
      AdminProxy adminProxy = getAdminProxy(locale);
      ObjectName adminOperations = getMBeanByType(adminProxy, "AdminOperations", locale);
      List classpath = (List) configService.getAttribute(session, jdbcProviderObjectName, "classpath");
      for (Iterator classpathIter = classpath.iterator(); classpathIter.hasNext();) {
         String classpathEntry = (String) classpathIter.next();
         String expandedClasspathEntry = expandVariable(adminProxy, adminOperations, classpathEntry);
         try {
            // The first entry that exists on disk ends the check as valid.
            if (new File(expandedClasspathEntry).exists()) {
                isClasspathOk = true;
                break;
            }
         }
         catch(SecurityException se) {
            // The files cannot be checked; assume the classpath is valid
            isSecurityExceptionThrownForFileExists = true;
            break;
         }
      }
      // When no entry exists, the first variable-based entry whose variable can be filled from the
      // descriptor's driver jar ends creation with a restart warning; later entries are not looked
      // at.
      if (!isClasspathOk) {
         // Look for classpath defined by WebSphere variables and set them if undefined
         for (Iterator iter = classpath.iterator(); iter.hasNext();) {
            String classpathEntry = (String) iter.next();
            if (classpathEntry.startsWith("${")) {
               int index = classpathEntry.indexOf('}');
               if (index >= 0) {
                  // The variable name lies between "${" and the first "}", so "${FOO}/a.jar" gives
                  // "FOO".
                  String name2 = classpathEntry.substring(2, index);
                  if (assignVarIfEmpty(configService, session, nodeObjectName, name2, dataSourceDescriptor)) {
                     throw new JASLayerRestartException(WebSphereJASLayerMsg.getMessage(locale, "updatedWebSphereVariable", new Object[] { dataSourceDescriptor.getName(), templateName, name2 }));
                  }
               }
            }
         }
      }
      // A SecurityException skips this warning, because the files could not be checked.
      if (! isClasspathOk && ! isSecurityExceptionThrownForFileExists) {
         // The classpath is still not valid. We cannot set WAS variable to fix this.
         throw new JASLayerRestartException(WebSphereJASLayerMsg.getMessage(locale, "invalidJdbcProviderClasspath", new Object[] { dataSourceDescriptor.getName(), templateName }));
      }
   }

   /**
    * Assign the driver jar location to a WebSphere variable if the variable has not be previously set
    */
   private boolean assignVarIfEmpty(ConfigService configService, Session session, ObjectName rootObjectName, String name, DataSourceDescriptor dataSourceDescriptor) throws Exception {

      // Sets the named variable to the directory of the descriptor's driver jar if the variable
      // exists and is empty. Returns false if the jar name is null, the file is absent or has no
      // parent directory, the variable is not found, or it already has a value.
      String driverLocation = null;
      String driverJarName = dataSourceDescriptor.getDriverJarName();
      if (driverJarName != null) {
         File driverJarFile = new File(driverJarName);
         try {
            // A SecurityException here does not stop the method; the jar's parent directory is
            // used without the existence check.
            if (! driverJarFile.exists()) {
               return false;
            }
         }
         catch (SecurityException se) {
            // Ignore and use simple logic
         }
         driverLocation = driverJarFile.getParent();
      }
      if (driverLocation == null) {
         return false;
      }

      // Get the variables
      ObjectName variableMapObjectName = configService.getRelationship(session, rootObjectName, "VariableMap")[0];
      // The entries list is edited in place and then written back whole, so every other variable
      // keeps its value.
      List entries = (List) configService.getAttribute(session, variableMapObjectName, "entries");
      for (Iterator iter = entries.iterator(); iter.hasNext();) {
         AttributeList attributeList = (AttributeList) iter.next();
         String symbolicName = (String) ConfigServiceHelper.getAttributeValue(attributeList, "symbolicName");
         // Only the first entry with a matching symbolic name is looked at; a filled value ends
         // the search without a change.
         if (symbolicName.equals(name)) {
            String value = (String) ConfigServiceHelper.getAttributeValue(attributeList, "value");
            if (value == null || value.length() == 0) {
               // The value is not set; set it
               ConfigServiceHelper.setAttributeValue(attributeList, "value", driverLocation);
               AttributeList driverAttributes = new AttributeList();
               driverAttributes.add(new Attribute("entries", entries));
               configService.setAttributes(session, variableMapObjectName, driverAttributes);
               return true;
            }
            break;
         }
      }
      return false;
   }

   /**
    * Removes the data source's alias and then the data source itself, both in the given session.
    */
   private void deleteDataSource(ConfigService configService, Session session, ObjectName dataSourceObjectName) throws Exception {

      // Delete authorization alias
      final String jaasName = (String) configService.getAttribute(session, dataSourceObjectName, "authDataAlias");
      // Only aliases carrying the prefix used by createDataSource are deleted; aliases from
      // elsewhere stay.
      if (jaasName != null && jaasName.startsWith("UnifyNXJ/")) {
         deleteAlias(configService, session, jaasName);
      }

      // Delete the data source
      configService.deleteConfigData(session, dataSourceObjectName);
   }

   /**
    * The config service and session are not used; the reload goes through an MBean via the
    * AdminProxy overload.
    */
   public void reloadDataSources(ConfigService configService, Session session, java.util.Locale locale) throws Exception {
      AdminProxy adminProxy = getAdminProxy(locale);
      reloadDataSources(adminProxy, locale);
   }

   public void reloadDataSources(AdminProxy adminProxy, java.util.Locale locale) throws Exception {
      // Queries all DataSourceCfgHelper MBeans in the WebSphere domain and calls reload, with no
      // arguments, only on the first one the set's iterator returns; with none, it throws
      // JASLayerNotFoundException.
      final Set dataSourceCfgHelperObjectNames = adminProxy.queryNames(new ObjectName("WebSphere:*,type=DataSourceCfgHelper"), null);
      final Iterator iter = dataSourceCfgHelperObjectNames.iterator();
      if (iter.hasNext()) {
         adminProxy.invoke((ObjectName)iter.next(), "reload", new Object[0], new String[0]);
      }
      else {
         throw new JASLayerNotFoundException(WebSphereJASLayerMsg.getMessage(locale, "mbeanNotFound", new Object[] { "DataSourceCfgHelper" }));
      }
   }

   /**
    * Deleting first leaves at most one entry with this alias, so the new entry replaces any older
    * one.
    */
   private void createAlias(ConfigService configService, Session session, String alias, String user, String pass, String description) throws Exception {
      // Delete it if exists
      deleteAlias(configService, session, alias);
      // The cell's Security object is the first element of its relationship; the new entry with
      // alias, description, user and password is added to its authDataEntries.
      final ObjectName cellObjectName = configService.resolve(session, getCellContainmentPath())[0];
      final ObjectName securityObjectName = configService.getRelationship(session, cellObjectName, "Security")[0];
      AttributeList attributes = new AttributeList();
      attributes.add(new Attribute("alias", alias));
      attributes.add(new Attribute("description", description));
      attributes.add(new Attribute("userId", user));
      attributes.add(new Attribute("password", pass));
      configService.addElement(session, securityObjectName, "authDataEntries", attributes, -1);
   }

   /**
    * Removes the first auth data entry with the given alias by editing the list and writing it
    * back whole; with no match nothing is written.
    */
   private void deleteAlias(ConfigService configService, Session session, String alias) throws Exception {
      final ObjectName cellObjectName = configService.resolve(session, getCellContainmentPath())[0];
      final ObjectName securityObjectName = configService.getRelationship(session, cellObjectName, "Security")[0];
      final List entryList = (List)configService.getAttribute(session, securityObjectName, "authDataEntries");

      // Remove the matching entry from the list and write the whole list back
      for (final Iterator iter = entryList.iterator(); iter.hasNext();) {
         AttributeList authDataEntry = (AttributeList) iter.next();
         final String aliasName = (String) ConfigServiceHelper.getAttributeValue(authDataEntry, "alias");
         if (alias.equals(aliasName)) {
            // Remove the entry directly from the list
            iter.remove();
            // Save the config by sending back the whole list with the value removed
            final AttributeList list = new AttributeList();
            list.add(new Attribute("authDataEntries", entryList));
            configService.setAttributes(session, securityObjectName, list);
            // The loop ends after the first match because the list has just been written back; any
            // later duplicate of the alias stays.
            break;
         }
      }
   }

}
