/*
 * Rewrites an application EAR for deployment by copying, transforming, expanding or dropping each
 * of its entries into a new EAR file, an exploded directory, or both. initTransformerMaps fills
 * three name-keyed maps of FileTransformer objects for EAR, EJB-jar and WAR entries. transformEar
 * walks the source EAR and hands each entry to processEarEntry, which chooses between a map
 * transformer, a nested EJB jar or WAR rewritten by transformEjbJar or transformWebApp, a jar
 * expanded into the EAR, or a plain copy. While an entry is processed, per-module state (current
 * options, the id-to-name map, the current explode directory) is held in fields, and transformXml
 * passes this object to every stylesheet as the "ear-transformer" parameter so stylesheet code can
 * reach the public accessors that read that state. A nested output stream handles the Wasp.war
 * module, keeping files that already exist in the exploded directory and writing a release list
 * with checksums.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.util.BitBucketOutputStream;
import com.torrovo.util.ExplodingJarOutputStream;
import com.torrovo.util.jar.FileTransformer;
import com.torrovo.util.jar.JarTransformer;
import com.torrovo.util.jar.LiteralTransformer;
import com.torrovo.util.jar.PropertiesTransformer;
import com.torrovo.util.jar.SkipTransformer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Subclasses supply the server-specific parts: the Wasp servlet config entry name, the Hibernate
 * transaction classes, and optional overrides of the hooks and defaults below.
 */
public abstract class EarTransformer
{
    
    /* not supported */
    protected EarTransformer() {
        // Every final field has to be definitely assigned even though this constructor always
        // throws, so each one is given a placeholder value first.
        deployData = null;
        transformerFactory = null;
        supportsExplodedEar = false;
        throw new UnsupportedOperationException();
    }
    
    protected EarTransformer(final DeployData deployData, final JASLayerTransformerFactory transformerFactory) throws Exception {
        // Exploded output is supported unless a subclass passes false to the three-argument
        // constructor.
        this(deployData, transformerFactory, true);
    }
    
    protected EarTransformer(final DeployData deployData, final JASLayerTransformerFactory transformerFactory, final boolean supportsExplodedEar) throws Exception {
        this.deployData = deployData;
        this.transformerFactory = transformerFactory;
        this.supportsExplodedEar = supportsExplodedEar;
    }
    
    /**
     * The constructors don't call this, so all three maps stay empty until it runs; it has to run
     * before transformEar, because processEarEntry, processEjbJarEntry and processWebAppEntry only
     * consult the maps.
     */
    protected void initTransformerMaps() throws Exception {
        xformEarMap.put(MANIFEST_ENTRY, SkipTransformer.singleton);
        // earTransformerClass is looked up once and cached in the static field; every later
        // XSLTransformer here reuses the cached Class.
        xformEarMap.put(APPLICATION_XML_ENTRY, new XSLTransformer(this, earTransformerClass != null?earTransformerClass:(earTransformerClass =classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "application.xsl", "<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN' 'http://java.sun.com/dtd/application_1_3.dtd'>"));
        xformEjbMap.put(MANIFEST_ENTRY, SkipTransformer.singleton);
        xformEjbMap.put(EJB_JAR_XML_ENTRY, new XSLTransformer(this, earTransformerClass != null?earTransformerClass:(earTransformerClass =classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "ejb-jar.xsl", "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>"));
        xformWarMap.put(MANIFEST_ENTRY, SkipTransformer.singleton);
        xformWarMap.put(WEB_XML_ENTRY, new XSLTransformer(this, earTransformerClass != null?earTransformerClass:(earTransformerClass =classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "web.xsl", "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>"));
        xformWarMap.put(PORTLET_XML_ENTRY, new XSLTransformer(this, earTransformerClass != null?earTransformerClass:(earTransformerClass =classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "portlet.xsl", null));
        // Everything up to the else branch is for a control center deploy; useNxjSecurity is read
        // once because several settings below switch on it.
        if (isControlCenterDeploy()) {
            final DataSourceDescriptor ccDataSourceDescriptor = deployData.ccDataSourceDescriptor;
            final boolean useNxjSecurity = useNxjSecurity();
            {
                /* ==== NXJCCConfig.jar ==== */
                final HashMap ccJarEntries = new HashMap();
                final HashMap quartzSettings = new HashMap();
                final HashMap auditSettings = new HashMap();
                // ccJarEntries is registered here and filled afterwards; the JarTransformer holds
                // the same map object, so the later puts still reach it.
                xformEarMap.put("NXJCCConfig.jar", new JarTransformer(ccJarEntries));
                // A generic lock query used unless the driver switch below replaces it; the Oracle
                // case deletes the property and the SQL Server case swaps in its own query.
                quartzSettings.put("org.quartz.jobStore.selectWithLockSQL", "SELECT * FROM {0}LOCKS WHERE LOCK_NAME = ?");
                quartzSettings.put("org.quartz.dataSource.NXJCCDS.jndiURL", getJndiNameForNXJCCDS());
                quartzSettings.put("org.quartz.dataSource.NXJCCDSUnmanaged.driver", ccDataSourceDescriptor.getDriverClassName());
                quartzSettings.put("org.quartz.dataSource.NXJCCDSUnmanaged.URL", ccDataSourceDescriptor.getUrl());
                quartzSettings.put("org.quartz.dataSource.NXJCCDSUnmanaged.user", ccDataSourceDescriptor.getUser());
                quartzSettings.put("org.quartz.dataSource.NXJCCDSUnmanaged.password", ccDataSourceDescriptor.getPassword());
                ccJarEntries.put("quartz.properties", new PropertiesTransformer(quartzSettings));
                // Reset before the switch so that a provider class can only come from the driver
                // ID 6 case.
                hibernateConnectionProviderClass = null;
                // The driver ID picks the Hibernate dialect, the prefix used by
                // getHibernateMappingResourceFile and the Quartz delegate; IDs not listed fall to
                // the default case and stop the deploy.
                switch (ccDataSourceDescriptor.getDriverID()) {
                    case 2:
                    case 3: {
                        hibernateDialect = "Oracle9Dialect";
                        hibernateDbMappingPrefix = "Oracle";
                        auditSettings.put("audit.storage.class", "com.torrovo.nxj.bpm.audit.OracleAuditStorage");
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", getQuartzOracleDelegate());
                        // DELETE_KEY makes PropertiesTransformer remove the key, so the default
                        // query set above does not reach quartz.properties for these drivers.
                        quartzSettings.put("org.quartz.jobStore.selectWithLockSQL", PropertiesTransformer.DELETE_KEY); /* use quartz default */
                        quartzSettings.put("org.quartz.dataSource.NXJCCDSUnmanaged.validationQuery", "select 0 from dual");
                        break;
                    }
                    case 5:
                    case 6: {
                        hibernateDialect = "SQLServerDialect";
                        hibernateDbMappingPrefix = "MSSQLServer";
                        // IDs 5 and 6 share the dialect and Quartz settings; only ID 6 also sets a
                        // Hibernate connection provider, so with ID 5
                        // needsHibernateConnectionProviderClass returns false.
                        if (ccDataSourceDescriptor.getDriverID() == 6) {
                            hibernateConnectionProviderClass = "com.peldetia.msjdbcproxy.HibernateProvider";
                        }
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.MSSQLDelegate");
                        quartzSettings.put("org.quartz.jobStore.selectWithLockSQL", "SELECT * FROM [dbo].[{0}LOCKS] UPDLOCK WHERE LOCK_NAME = ?");
                        break;
                    }
                    case 8: {
                        hibernateDialect = "InformixDialect";
                        hibernateDbMappingPrefix = "Informix";
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.InformixDelegate");
                        break;
                    }
                    case 9:
                    case 13: {
                        hibernateDialect = "DB2Dialect";
                        hibernateDbMappingPrefix = "DB2";
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.DB2v7Delegate");
                        break;
                    }
                    case 10:
                    case 11: {
                        hibernateDialect = "DerbyDialect";
                        hibernateDbMappingPrefix = "Cloudscape";
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.CloudscapeDelegate");
                        break;
                    }
                    case 14: {
                        hibernateDialect = "SQLBaseDialect";
                        hibernateDbMappingPrefix = "SQLBase";
                        // Driver ID 14 is the only case that turns off scrollable result sets;
                        // every other case keeps the field's initial true.
                        scrollableResultSet = false;
                        quartzSettings.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.StdJDBCDelegate");
                        break;
                    }
                    default: {
                        // The message names the data source class on a JDBC 2 app server and the
                        // driver class otherwise, matching whatever the user set for that server
                        // kind.
                        throw new JASLayerException(JASLayerMsg.getMessage(getLocale(), "ccUnsupportedJdbcDriver", new Object[]{isJdbc2AppServer()?ccDataSourceDescriptor.getDataSourceClassName():ccDataSourceDescriptor.getDriverClassName()}));
                    }
                }
                // Whether BPMServer.war is mapped to a module name decides whether the BPM config
                // jars are dropped from the EAR or rebuilt with the settings below.
                if (mapModuleName("BPMServer.war") == null) {
                    /* exclude the BPM JAR files */
                    xformEarMap.put("BPMConfig.jar", SkipTransformer.singleton);
                    xformEarMap.put("BPMPortalConfig.jar", SkipTransformer.singleton);
                } else {
                    final HashMap jndiSettings = new HashMap();
                    /* ==== BPMPortalConfig.jar ==== */
                    {
                        final HashMap portalJarEntries = new HashMap();
                        final HashMap portalSettings = new HashMap();
                        // The portal's security flag and attachment data source follow the same
                        // useNxjSecurity value and JNDI name used elsewhere in this method.
                        portalSettings.put("use.nxj.security", useNxjSecurity?"true":"false");
                        portalSettings.put("attachments.ds.name", getJndiNameForNXJCCDS());
                        portalJarEntries.put("Portal.properties", new PropertiesTransformer(portalSettings));
                        xformEarMap.put("BPMPortalConfig.jar", new JarTransformer(portalJarEntries));
                    }
                    /* ==== BPMConfig.jar ==== */
                    final HashMap bpmConfigEntries = new HashMap();
                    // auditSettings may already hold the Oracle storage class from the switch
                    // above; it is kept, and the property is deleted only when none was set.
                    auditSettings.put("audit.ds.name", getJndiNameForNXJCCDS());
                    if (!auditSettings.containsKey("audit.storage.class")) {
                        auditSettings.put("audit.storage.class", PropertiesTransformer.DELETE_KEY);
                    }
                    bpmConfigEntries.put("AuditTrail.properties", new PropertiesTransformer(auditSettings));
                    // Subclasses can fill the JNDI properties through populateBPMJndiMap; the
                    // default deletes both keys from jndi.properties.
                    populateBPMJndiMap(jndiSettings);
                    bpmConfigEntries.put("jndi.properties", new PropertiesTransformer(jndiSettings));
                    bpmConfigEntries.put("hibernate.cfg.xml", new XSLTransformer(this, earTransformerClass != null?earTransformerClass:(earTransformerClass =classForName("com.torrovo.nxj.jaslayer.impl.EarTransformer")), "hibernate.cfg.xsl", "<!DOCTYPE hibernate-configuration PUBLIC '-//Hibernate/Hibernate Configuration DTD 2.0//EN' 'http://hibernate.sourceforge.net/hibernate-configuration-2.0.dtd'>"));
                    final HashMap loginSettings = new HashMap();
                    // The second map passed to PropertiesTransformer always names the NXJ choices,
                    // while the first map switches to the CSV login module and eval directory
                    // module when NXJ security is off.
                    loginSettings.put("login.module", useNxjSecurity?"NXJ":"CSV");
                    final HashMap defaultLoginSettings = new HashMap();
                    defaultLoginSettings.put("login.module", "NXJ");
                    bpmConfigEntries.put("AuthenticationService.properties", new PropertiesTransformer(loginSettings, defaultLoginSettings));
                    /* NXJ or eval directory module */
                    final String nxjDirectoryModule = "com.torrovo.nxj.bpm.engine.services.directory.NxjDirectoryModuleImpl";
                    final String evalDirectoryModule = "com.torrovo.nxj.bpm.engine.services.directory.EvalDirectoryModule";
                    final HashMap directorySettings = new HashMap();
                    directorySettings.put("moduleClass", useNxjSecurity?nxjDirectoryModule:evalDirectoryModule);
                    directorySettings.put("directory.config", useNxjSecurity?"NxjDirectoryModule.properties":"EvalDirectoryModule.properties");
                    final HashMap defaultDirectorySettings = new HashMap();
                    defaultDirectorySettings.put("moduleClass", nxjDirectoryModule);
                    defaultDirectorySettings.put("directory.config", "NxjDirectoryModule.properties");
                    bpmConfigEntries.put("DirectoryService.properties", new PropertiesTransformer(directorySettings, defaultDirectorySettings));
                    xformEarMap.put("BPMConfig.jar", new JarTransformer(bpmConfigEntries));
                }
            }
            // These keys go into xformWarMap, which processWebAppEntry consults for every WAR, so
            // any WAR with an entry of the same name gets the same literal replacement.
            if (useNxjSecurity && mapModuleName("Wasp.war") != null) {
                xformWarMap.put("conf/wasp.policy", new LiteralTransformer("\"admin\"", "\"admin@default\""));
                xformWarMap.put(getWaspServletConfXmlName(), new LiteralTransformer("<pstoreInitParams/>", "<pstoreInitParams><property name=\"userstore.impl\" value=\"com.torrovo.nxj.security.wasp.NXJUserStore\"/></pstoreInitParams>"));
                xformWarMap.put("conf/jaas.config", new LiteralTransformer("com.idoox.security.jaas.NamePasswordLoginModule ", "com.torrovo.nxj.security.wasp.jaas.NXJNamePasswordLoginModule "));
            }
            // With any securityProvider value other than 2, each listed library jar is mapped to
            // SkipTransformer and so left out of the EAR.
            if (deployData.securityProvider != 2) {
                /* exclude the JAR files for NXJ security */
                xformEarMap.put("lib/castor-0.9.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-beanutils.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-digester.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-fileupload.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-httpclient.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-lang.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-resources.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/commons-validator.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/cos.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/dsml.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/dsmltools.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/ftp.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/jakarta-oro.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/jsse.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/ldapbp.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/ldapjdk.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/log4j.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/opensaml.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/pivotpath.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/pkeytool.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/providerutil.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/qname.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/quartz.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/resources.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/struts-legacy.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/struts.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/sunjce_provider.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/wsdl4j.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/xercesImpl.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/xmlParserAPIs.jar", SkipTransformer.singleton);
                xformEarMap.put("lib/xmlsec-1.0.5.jar", SkipTransformer.singleton);
            }
        } else {
            // Outside a control center deploy these two jars follow the skip flags given to
            // transformEar: the transformer returns true to drop the entry, and false lets
            // processEarEntry copy it unchanged.
            xformEarMap.put("nxjlib/nxjweb.jar", new SkipIfSkippingWar());
            xformEarMap.put("nxjlib/nxjmgr.jar", new SkipIfSkippingEjb());
        }
    }
    
    /* Access methods for subclasses ================================================================ */
    public final String getEjbJarTargetServer() {
        return deployData.jasOptions.getEjbJarTargetServer();
    }
    
    public final String getWarTargetServer() {
        return deployData.jasOptions.getWarTargetServer();
    }
    
    /**
     * The field is set by processEarEntry for every EAR entry, so outside one entry's processing
     * it holds whatever the last entry left.
     */
    public final JASLayerEjbJarOptions getEjbJarOptions() {
        /* only call from transformEjbJar() or processEjbJarEntry() */
        return currentEjbJarOptions;
    }
    
    public final JASLayerWarOptions getWarOptions() {
        /* only call from transformWebApp() or processWebAppEntry() */
        return currentWarOptions;
    }
    
    /**
     * WAR options win when both are set; returns null when the current EAR entry is neither a WAR
     * nor an EJB module.
     */
    public final String getCurrentModuleName() {
        /* only call during transformation of individual ear members */
        if (currentWarOptions != null) {
            return currentWarOptions.getName();
        } else if (currentEjbJarOptions != null) {
            return currentEjbJarOptions.getName();
        } else {
            return null;
        }
    }
    
    public final JASLayerWarOptions getWarOptions(final String zipEntryName) {
        return deployData.jasOptions.getWarOptions(zipEntryName);
    }
    
    /**
     * A null result means the archive has no module name and is left out: processEarEntry drops
     * EJB jars, WARs and jar-jars whose name maps to null.
     */
    public final String mapModuleName(final String zipEntryName) {
        return (String)deployData.moduleNameMap.get(zipEntryName);
    }
    
    public final boolean isControlCenterDeploy() {
        return deployData.deployingControlCenter;
    }
    
    public final String getAppPrefix() {
        return deployData.appPrefix;
    }
    
    public final String getControlCenterName() {
        return deployData.controlCenterName;
    }
    
    public final Locale getLocale() {
        return deployData.locale;
    }
    
    /**
     * True only for a control center deploy whose securityProvider is not 0.
     */
    public final boolean useNxjSecurity() {
        return isControlCenterDeploy() && deployData.securityProvider != 0;
    }
    
    /* name of Wasp servlet conf.xml config file */
    protected abstract String getWaspServletConfXmlName();
    
    /**
     * Falls back to defaultRoot only when the WAR has no options; options that exist but carry a
     * null context path give null.
     */
    public String getContextRoot(final String warFile, final String defaultRoot) {
        final JASLayerWarOptions options = getWarOptions(warFile);
        return options != null?options.getContextPath():defaultRoot;
    }
    
    /**
     * Returns false when EJB archives are skipped, true for any entry that is not an EJB module,
     * and otherwise true only when the EJB module is mapped to a name.
     */
    public final boolean emitEjbArchive(final String entryName) {
        if (skipEjbArchives) {
            return false;
        }
        if (deployData.jasOptions.getEjbJarOptions(entryName) == null) {
            return true;
        }
        return deployData.moduleNameMap.get(entryName) != null;
    }
    
    /**
     * Same rule as emitEjbArchive but for WAR options and the WAR skip flag.
     */
    public final boolean emitWarArchive(final String entryName) {
        if (skipWarArchives) {
            return false;
        }
        if (deployData.jasOptions.getWarOptions(entryName) == null) {
            return true;
        }
        return deployData.moduleNameMap.get(entryName) != null;
    }
    
    public boolean skipWarArchives() {
        return skipWarArchives;
    }
    
    public boolean skipEjbArchives() {
        return skipEjbArchives;
    }
    
    public String getApplicationXmlDocType() {
        return "<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN' 'http://java.sun.com/dtd/application_1_3.dtd'>";
    }
    
    public String getEjbJarXmlDocType() {
        return "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>";
    }
    
    public String getWebXmlDocType() {
        return "<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>";
    }
    
    /**
     * Maps "SERVLET" to "Application" and "CONTAINER" to "Container"; any other value, null
     * included, comes back unchanged.
     */
    public String getWebXmlResAuth(final String resAuth) {
        if ("SERVLET".equals(resAuth)) {
            return "Application";
        } else if ("CONTAINER".equals(resAuth)) {
            return "Container";
        } else {
            return resAuth;
        }
    }
    
    /**
     * Empty ids are ignored and never recorded, so getNameFromId can never find one.
     */
    public final void registerId(final String id, final String name) {
        if (id.length() == 0) {
            return;
        }
        // The map is created on first use and set back to null when transformEjbJar or
        // transformWebApp finishes, so ids only clash within one module.
        HashMap map = idToNameMap;
        if (map == null) {
            idToNameMap = map = new HashMap(89);
        }
        // put returns the previous value, so a second registration of the same id in a module
        // throws; the message names the module through getCurrentModuleName.
        if (map.put(id, name) != null) {
            throw new IllegalStateException("XML file contains two elements with the same id: " + id + ", module: " + getCurrentModuleName());
        }
    }
    
    /**
     * Looks up an id registered by registerId while the current module is transformed; an id that
     * was never registered throws IllegalStateException.
     */
    public String getNameFromId(final String id) {
        final Object name = idToNameMap.get(id);
        if (name == null) {
            throw new IllegalStateException("id not found: " + id);
        }
        return (String)name;
    }
    
    /* Plan 2 support =============================================================================== */
    public boolean usePlanTwo() {
        // Plan 2 is off by default; the accessors in this group either return false or throw
        // UnsupportedOperationException, so a subclass that enables it has to override the ones
        // its stylesheets use.
        return false;
    }
    
    public String getBPMFrontDeskURL() throws Exception {
        throw new UnsupportedOperationException();
    }
    
    public boolean emitBPMFrontDeskURL() throws Exception {
        return false;
    }
    
    public String getEjbServerJndiUrl() throws Exception {
        throw new UnsupportedOperationException();
    }
    
    public String getJndiFactory() {
        throw new UnsupportedOperationException();
    }
    
    public String getControlCenterJndiUrl() throws Exception {
        throw new UnsupportedOperationException();
    }
    
    public boolean needsExtraJndiProps() {
        return false;
    }
    
    public String getExtraJndiProps() {
        throw new UnsupportedOperationException();
    }
    
    public boolean needsControlCenterAuthConstraints() {
        return false;
    }
    
    /* Transformation of ear, ejb-jar and web application ============================================ */
    public void transformEar(final File destinationEar, final File explodeDir, final boolean skipEjbArchives, final boolean skipWarArchives) throws Exception {
        // At least one target is needed: a destination EAR, or an explode directory on a
        // transformer that supports exploding.
        if (destinationEar == null && (explodeDir == null || !supportsExplodedEar)) {
            throw new IllegalStateException();
        }
        // A control center deploy needs an explode directory, since the Wasp.war release list is
        // written there.
        if (explodeDir == null && isControlCenterDeploy()) {
            throw new IllegalStateException();
        }
        JarFile ear = null;
        JarOutputStream earOut = null;
        // These fields are stored before any entry is read because processEarEntry, the output
        // stream factories and SkipIfSkippingWar/SkipIfSkippingEjb read them while the loop runs.
        this.skipEjbArchives = skipEjbArchives;
        this.skipWarArchives = skipWarArchives;
        this.explodeDir = explodeDir;
        this.destinationEar = destinationEar;
        try {
            ear = new JarFile(deployData.ear);
            // The source manifest is handed to the output stream factory, so it is written once
            // there; processEarEntry sees the manifest entry again, and the MANIFEST_ENTRY key in
            // xformEarMap maps it to SkipTransformer.
            earOut = getEarOutputStream(ear.getManifest());
            final Enumeration enumeration = ear.entries();
            while (enumeration.hasMoreElements()) {
                final JarEntry entry = (JarEntry)enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                // skipFileInEar is a subclass hook; the base version keeps every entry.
                if (skipFileInEar(entry.getName())) {
                    continue;
                }
                processEarEntry(ear, entry, earOut);
            }
            /* workflow data source */
            if (isControlCenterDeploy() && mapModuleName("Report.war") != null && deployData.waspWarFile == null) {
                addFile(earOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("lib").append(File.separator).append("nxjworkflowDS.jar").toString()), "lib/");
            }
            /* app server specific additions */
            addAppServerSpecificEarFiles(earOut);
            // finish writes the archive trailer; errors from close in the finally block are
            // swallowed so they can't hide an exception from the loop.
            earOut.finish();
        } finally {
            if (ear != null) {
                try {
                    ear.close();
                } catch (final java.io.IOException ioe) {
                }
            }
            if (earOut != null) {
                try {
                    earOut.close();
                } catch (final java.io.IOException ioe) {
                }
            }
        }
    }
    
    /**
     * Hook called after all source entries are written and before the EAR is finished; the base
     * version adds nothing.
     */
    protected void addAppServerSpecificEarFiles(final JarOutputStream out) throws Exception {
    }
    
    /**
     * Same kind of hook for each WAR, called just before the WAR stream is finished.
     */
    protected void addAppServerSpecificWarFiles(final JarOutputStream out) throws Exception {
    }
    
    /**
     * Writes the rewritten jar straight into out, which is the EAR stream at the module's entry;
     * finish rather than close is used so that out stays open for the next EAR entry.
     */
    protected void transformEjbJar(final File ejbJar, final OutputStream out) throws Exception {
        final JarFile jar = new JarFile(ejbJar);
        try {
            JarOutputStream jarOut;
            final Manifest manifest = jar.getManifest();
            // The manifest is passed to the JarOutputStream constructor, which writes it first;
            // updateEjbJarManifest gets to change it before that happens.
            if (manifest == null) {
                jarOut = new JarOutputStream(out);
            } else {
                updateEjbJarManifest(manifest);
                jarOut = new JarOutputStream(out, manifest);
            }
            final Enumeration enumeration = jar.entries();
            while (enumeration.hasMoreElements()) {
                final JarEntry entry = (JarEntry)enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (MANIFEST_ENTRY.equalsIgnoreCase(entry.getName())) {
                    continue; /* already handled */
                }
                processEjbJarEntry(jar, entry, jarOut);
            }
            jarOut.finish();
        } finally {
            // The id map is cleared even on failure so ids from this module can't clash with those
            // of the next one.
            idToNameMap = null;
            jar.close();
        }
    }
    
    /**
     * Unlike transformEjbJar, the manifest is written as an explicit entry because the stream may
     * be a WaspWarOutputStream or an ExplodingJarOutputStream made without a manifest.
     */
    protected void transformWebApp(final File warFile, final OutputStream out) throws Exception {
        final JarFile war = new JarFile(warFile);
        JarOutputStream warOut = null;
        try {
            warOut = getWarOutputStream(out);
            // processingWaspWar was set by processEarEntry for this entry; the wrapper sends all
            // data to the real WAR stream and records release files.
            if (processingWaspWar) {
                warOut = new WaspWarOutputStream(this, warOut);
            }
            final Manifest manifest = war.getManifest();
            if (manifest != null) {
                updateWebAppManifest(manifest);
                warOut.putNextEntry(new JarEntry(MANIFEST_ENTRY));
                manifest.write(warOut);
                warOut.closeEntry();
            }
            final Enumeration enumeration = war.entries();
            while (enumeration.hasMoreElements()) {
                final JarEntry entry = (JarEntry)enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (MANIFEST_ENTRY.equalsIgnoreCase(entry.getName())) {
                    continue; /* already handled */
                }
                processWebAppEntry(war, entry, warOut);
            }
            // currentWarOptions is non-null here because processEarEntry only calls this method
            // for entries with WAR options.
            if ("Wasp.war".equals(currentWarOptions.getName())) {
                /* add nxjutil.jar to wasp */
                addFile(warOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("lib").append(File.separator).append("nxjutil.jar").toString()), "WEB-INF/lib/");
                // nxjwasp.jar is unpacked under WEB-INF/classes/ rather than added as a jar; see
                // expandJar for how the names are built.
                expandJar(warOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("lib").append(File.separator).append("nxjwasp.jar").toString()), "WEB-INF/classes/");
                /* add bpmWaspWebService.jar */
                if (mapModuleName("BPMServer.war") != null) {
                    addFile(warOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("lib").append(File.separator).append("bpmWaspWebService.jar").toString()), "app/");
                    addFile(warOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("BPM").append(File.separator).append("lib").append(File.separator).append("BPMCommon.jar").toString()), "WEB-INF/lib/");
                    addFile(warOut, new File(new StringBuffer().append(deployData.unifyHome).append(File.separator).append("lib").append(File.separator).append("java").append(File.separator).append("jdom.jar").toString()), "WEB-INF/lib/");
                }
            }
            // Without exploded-EAR support the files already in the module's explode directory are
            // appended; with the overwrite flag set, putNextEntry writes them without recording or
            // renaming them.
            if (processingWaspWar && !supportsExplodedEar) {
                /* add the files from the previous Wasp.war */
                ((WaspWarOutputStream)warOut).setOverwriteFlag(true);
                addDirectory(warOut, currentWarExplodeDir);
            }
            addAppServerSpecificWarFiles(warOut);
            warOut.finish();
            // Clearing the reference after a successful finish stops the finally block from
            // closing the stream, which would also close the EAR stream underneath; close is
            // reached only when an exception left warOut set.
            warOut = null;
        } finally {
            if (warOut != null) {
                try {
                    warOut.close();
                } catch (final java.io.IOException ioe) {
                }
            }
            idToNameMap = null;
            war.close();
        }
    }
    
    /**
     * The entry name is dir plus the file's simple name, e.g. "WEB-INF/lib/" and nxjutil.jar give
     * "WEB-INF/lib/nxjutil.jar"; the entry is left open and is closed by the next putNextEntry or
     * by finish.
     */
    protected void addFile(final JarOutputStream out, final File file, final String dir) throws IOException {
        final JarEntry entry = new JarEntry(new StringBuffer().append(dir).append(file.getName()).toString());
        final long length = file.length();
        entry.setSize(length > 0L?length:0);
        out.putNextEntry(entry);
        copyFile(file, out);
    }
    
    /**
     * Adds the tree under dir with names relative to dir, so dir/conf/a.xml becomes the entry
     * "conf/a.xml".
     */
    private void addDirectory(final JarOutputStream out, final File dir) throws IOException {
        addDirectory(out, dir, "");
    }
    
    private void addDirectory(final JarOutputStream out, final File dir, final String prefix) throws IOException {
        final File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or can't be read; nothing is added
        // then.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; ++i) {
            final File file = files[i];
            if (file.isDirectory()) {
                addDirectory(out, file, new StringBuffer().append(prefix).append(file.getName()).append("/").toString());
            } else {
                addFile(out, file, prefix);
            }
        }
    }
    
    /**
     * Copies every file entry of jar into out under prefix, e.g. "com/a/B.class" with
     * "WEB-INF/classes/" becomes "WEB-INF/classes/com/a/B.class"; directories and the manifest are
     * dropped.
     */
    protected void expandJar(final JarOutputStream out, final File jar, final String prefix) throws IOException {
        final JarFile jarFile = new JarFile(jar);
        try {
            final Enumeration enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                final JarEntry entry = (JarEntry)enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                final String name = entry.getName();
                if (MANIFEST_ENTRY.equalsIgnoreCase(name)) {
                    continue;
                }
                out.putNextEntry(new JarEntry(new StringBuffer().append(prefix).append(name).toString()));
                copyBytes(jarFile.getInputStream(entry), out);
            }
        } finally {
            jarFile.close();
        }
    }
    
    /**
     * Unpacks a nested jar into the EAR root under its own entry names, applying the same
     * skipFileInEar filter as top-level entries; the nested manifest is dropped so it can't clash
     * with the EAR's.
     */
    protected void expandJarIntoEar(final File jar, final JarOutputStream out) throws IOException {
        final JarFile jarFile = new JarFile(jar);
        try {
            final Enumeration enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                final JarEntry entry = (JarEntry)enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                final String name = entry.getName();
                if (MANIFEST_ENTRY.equalsIgnoreCase(name)) {
                    continue;
                }
                if (skipFileInEar(name)) {
                    continue;
                }
                out.putNextEntry(new JarEntry(name));
                copyBytes(jarFile.getInputStream(entry), out);
            }
        } finally {
            jarFile.close();
        }
    }
    
    protected boolean skipFileInEar(final String name) {
        return false;
    }
    
    /* utility methods for implementation classes =================================================== */
    private JarOutputStream getEarOutputStream(final Manifest manifest) throws IOException {
        // With no destination EAR the file stream stays null and only the exploding stream is
        // used.
        final OutputStream fileStream = destinationEar == null?null:new BufferedOutputStream(new FileOutputStream(destinationEar), 4096);
        JarOutputStream result = null;
        try {
            if (explodeDir != null && supportsExplodedEar) {
                // Exploding mode writes to the explode directory, and to the EAR file as well when
                // one was given; otherwise a plain jar stream is built, with the manifest when the
                // source had one.
                result = fileStream == null?new ExplodingJarOutputStream(explodeDir, manifest, getLocale()):new ExplodingJarOutputStream(fileStream, explodeDir, manifest, getLocale());
            } else {
                result = manifest == null?new JarOutputStream(fileStream):new JarOutputStream(fileStream, manifest);
            }
        } finally {
            // result is null only when a constructor threw, and then the file opened above would
            // otherwise stay open.
            if (result == null) {
                /* close the file */
                try {
                    fileStream.close();
                } catch (final Exception ignore) {
                }
            }
        }
        return result;
    }
    
    /**
     * currentWarExplodeDir has to be set before this is called; processEarEntry does that for each
     * WAR.
     */
    private JarOutputStream getWarOutputStream(final OutputStream out) throws IOException {
        JarOutputStream result;
        if (explodeDir != null && supportsExplodedEar) {
            // In exploding mode with a destination EAR, the WAR bytes also go to out, the EAR
            // stream, which processEarEntry has told through its skip flag not to explode them
            // itself.
            result = (destinationEar == null?new ExplodingJarOutputStream(currentWarExplodeDir, getLocale()):new ExplodingJarOutputStream(out, currentWarExplodeDir, getLocale()));
        } else {
            result = new JarOutputStream(out);
        }
        return result;
    }
    
    /**
     * Uses the shared 4096-byte buffer of this instance, so calls on one instance must not
     * overlap; neither stream is closed, callers own both.
     */
    public final void copyBytes(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buf = this.buf;
        for (; ; ) {
            final int len = in.read(buf);
            if (len == -1) {
                break;
            }
            out.write(buf, 0, len);
        }
    }
    
    /**
     * Extracts one jar entry to a file; the file stream is closed here, while the entry's input
     * stream is left to the JarFile, which callers close.
     */
    public void copyEntry(final JarFile jar, final JarEntry entry, final File target) throws IOException {
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(target);
            copyBytes(jar.getInputStream(entry), fileOut);
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (final IOException ioe) {
                }
            }
        }
    }
    
    protected void copyFile(final File file, final OutputStream out) throws IOException {
        final FileInputStream fileIn = new FileInputStream(file);
        try {
            copyBytes(fileIn, out);
        } finally {
            try {
                fileIn.close();
            } catch (final IOException ioe) {
            }
        }
    }
    
    /**
     * The stylesheet gets this object as "ear-transformer" and the doc type with a newline
     * appended as "doc-type"; output is written to output without closing it.
     */
    public void transformXml(final InputStream stylesheet, final Reader input, final OutputStream output, final String docType) throws TransformerException {
        final Transformer transformer = transformerFactory.getTransformer(stylesheet);
        transformer.setParameter("ear-transformer", this);
        transformer.setParameter("doc-type", new StringBuffer().append(docType).append("\n").toString());
        transformer.transform(new StreamSource(input), new StreamResult(output));
    }
    
    /**
     * Chooses one path per entry in this order: a transformer from xformEarMap, an EJB module, a
     * WAR module, a jar-jar, and finally a verbatim copy at the end of the method.
     */
    protected void processEarEntry(final JarFile earFile, final JarEntry entry, final JarOutputStream earOut) throws Exception {
        final String name = entry.getName();
        final JASLayerDeploymentOptions jasOptions = deployData.jasOptions;
        Object transformer;
        // Both options are set for every entry, including plain files, so getCurrentModuleName and
        // the option getters reflect the entry being processed.
        currentEjbJarOptions = jasOptions.getEjbJarOptions(name);
        currentWarOptions = jasOptions.getWarOptions(name);
        if ((transformer = xformEarMap.get(name)) != null) {
            // A true result means the transformer handled the entry (wrote or dropped it); false
            // skips the else-if branches and ends in the verbatim copy below.
            if (((FileTransformer)transformer).transformFile(earFile, entry, earOut)) {
                /* skip */
                return;
            }
        } else if (currentEjbJarOptions != null) {
            if (skipEjbArchives) {
                return;
            }
            final String moduleName;
            if ((moduleName = mapModuleName(name)) == null) {
                /* skip this file */
                return;
            }
            // The nested jar is copied to a temporary file because JarFile needs a file; the
            // module goes into the EAR under its mapped name, not its source name.
            File tempFile = File.createTempFile("ejb", ".jar");
            try {
                copyEntry(earFile, entry, tempFile);
                earOut.putNextEntry(new JarEntry(moduleName));
                transformEjbJar(tempFile, earOut);
            } finally {
                tempFile.delete();
            }
            return;
        } else if (currentWarOptions != null) {
            if (skipWarArchives) {
                return;
            }
            // Only in a control center deploy do Wasp.war and NXJWasp.war get the
            // WaspWarOutputStream wrapper; for every other WAR the flag is cleared so it can't
            // carry over from a previous entry.
            if (isControlCenterDeploy() && (name.equals("Wasp.war") || name.equals("NXJWasp.war"))) {
                processingWaspWar = true;
            } else {
                processingWaspWar = false;
            }
            final String moduleName;
            if ((moduleName = mapModuleName(name)) == null) {
                /* skip the file */
                return;
            }
            // Each WAR is exploded into a subdirectory named after its module, e.g. module
            // "Report.war" under explodeDir gives explodeDir/Report.war.
            currentWarExplodeDir = new File(explodeDir, moduleName);
            final File tempFile = File.createTempFile("war", ".war");
            try {
                if (earOut instanceof ExplodingJarOutputStream) {
                    ((ExplodingJarOutputStream)earOut).setSkipFlag(true); /* don't write the transformed file, but record it properly */
                }
                final File waspWarFile;
                // A separately supplied waspWarFile replaces the EAR's own Wasp.war: a file named
                // systinet.war is used directly, otherwise the systinet_module.war entry inside it
                // is extracted to the temp file.
                if (deployData.waspWarFile != null && name.equals("Wasp.war")) {
                    if (deployData.waspWarFile.getName().equals("systinet.war")) {
                        waspWarFile = deployData.waspWarFile;
                    } else {
                        File foundWar = null;
                        JarFile waspWarJar = null;
                        try {
                            waspWarJar = new JarFile(deployData.waspWarFile);
                            final Enumeration enumeration = waspWarJar.entries();
                            while (enumeration.hasMoreElements()) {
                                final JarEntry waspEntry = (JarEntry)enumeration.nextElement();
                                if ("systinet_module.war".equals(waspEntry.getName())) {
                                    copyEntry(waspWarJar, waspEntry, tempFile);
                                    foundWar = tempFile;
                                    break;
                                }
                            }
                            // The supplied archive must contain systinet_module.war; otherwise
                            // processing of this EAR stops with an exception.
                            if (foundWar == null) {
                                throw new IllegalStateException("Can't find systinet_module.war in " + deployData.waspWarFile);
                            }
                        } finally {
                            if (waspWarJar != null) {
                                try {
                                    waspWarJar.close();
                                } catch (final IOException ioe) {
                                }
                            }
                        }
                        waspWarFile = foundWar;
                    }
                } else {
                    copyEntry(earFile, entry, tempFile);
                    waspWarFile = tempFile;
                }
                earOut.putNextEntry(new JarEntry(moduleName));
                transformWebApp(waspWarFile, earOut);
            } finally {
                // The skip flag is restored even on failure so later EAR entries are written to
                // the explode directory again.
                if (earOut instanceof ExplodingJarOutputStream) {
                    ((ExplodingJarOutputStream)earOut).setSkipFlag(false); /* restore */
                }
                tempFile.delete();
            }
            return;
        } else if (jasOptions.isJarJar(name)) {
            if (mapModuleName(name) == null) {
                /* skip this file */
                return;
            }
            File tempFile = File.createTempFile("jar", ".jar");
            try {
                copyEntry(earFile, entry, tempFile);
                expandJarIntoEar(tempFile, earOut);
            } finally {
                tempFile.delete();
            }
            return;
        }
        // The original entry, with its recorded sizes, is reused for the copy; the input stream is
        // read to its end.
        earOut.putNextEntry(entry);
        copyBytes(earFile.getInputStream(entry), earOut);
    }
    
    /**
     * A transformer returning true has handled the entry; no transformer, or one that returns
     * false, means the entry is copied unchanged.
     */
    protected void processEjbJarEntry(final JarFile jar, final JarEntry entry, final JarOutputStream out) throws Exception {
        final String name = entry.getName();
        final Object transformer = xformEjbMap.get(name);
        if (transformer == null || !((FileTransformer)transformer).transformFile(jar, entry, out)) {
            out.putNextEntry(entry);
            copyBytes(jar.getInputStream(entry), out);
        }
    }
    
    /**
     * Same dispatch as processEjbJarEntry, using xformWarMap, which holds the same keys for every
     * WAR.
     */
    protected void processWebAppEntry(final JarFile war, final JarEntry entry, final JarOutputStream out) throws Exception {
        final String name = entry.getName();
        final Object transformer = xformWarMap.get(name);
        if (transformer == null || !((FileTransformer)transformer).transformFile(war, entry, out)) {
            out.putNextEntry(entry);
            copyBytes(war.getInputStream(entry), out);
        }
    }
    
    protected String getAppPackageName() {
        return deployData.packageName;
    }
    
    /* allows incremental configuration of manifest for updated ejb-jar */
    protected void updateEjbJarManifest(final Manifest manifest) {
    }
    
    /* allows incremental configuration of manifest for updated web app */
    protected void updateWebAppManifest(final Manifest manifest) {
    }
    
    /* allows control center-specific overrides of ejb reference resolution ========================== */
    public boolean emitEjbRef(final String ejbName, final String refName) {
        // In a control center deploy, every reference is emitted when securityProvider is 2;
        // otherwise all except "ejb/FacadeHomeFactory" are.
        if (isControlCenterDeploy()) {
            return deployData.securityProvider == 2 || ! refName.equals("ejb/FacadeHomeFactory");
        } else if (! refName.equals("BPMEJBFrontDesk")) {
            /* outside the control center, BPMEJBFrontDesk is emitted only if BPM_STATE is Available */
            return true;
        }
        // The BPM_STATE lookup runs in the JVM doing the deploy; any value other than the string
        // "Available", null included, suppresses the reference.
        try {
            final InitialContext ctx = new InitialContext();
            final Object bpmState = ctx.lookup("java:comp/env/BPM_STATE");
            return "Available".equals(bpmState);
        } catch (final NamingException ne) {
            // RuntimeException has no cause constructor here, so the cause is attached with
            // initCause to keep the NamingException.
            final RuntimeException re = new RuntimeException();
            re.initCause(ne);
            throw re;
        }
    }
    
    public boolean emitResourceRef(final String refName) {
        // Resource references under "jdbc/container/" are left out and all others are emitted.
        return ! refName.startsWith("jdbc/container/");
    }
    
    public String emitSecurityProviderClass(final String nxjFacadeHomeClass) {
        // JASLayerUtil picks a class for the configured securityProvider; when it gives none, the
        // stylesheet's own facade home class is kept.
        final String result = JASLayerUtil.getSecurityProviderClass(deployData.securityProvider);
        if (result != null) {
            return result;
        }
        return nxjFacadeHomeClass;
    }
    
    /* replaces the first occurrence of oldString on each line */
    protected void transformLiteral(final InputStream in, final OutputStream out, final String oldString, final String newString) throws Exception {
        // Uses the platform default charset for both reading and writing, and println ends each
        // line with the platform line separator; e.g. oldString "ab" and newString "X" turn "abab"
        // into "Xab".
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));
        try {
            for (; ; ) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                final int index = line.indexOf(oldString);
                if (index >= 0) {
                    line = new StringBuffer().append(line.substring(0, index)).append(newString).append(line.substring(index + oldString.length())).toString();
                }
                writer.println(line);
            }
        } finally {
            // The writer is only flushed, never closed, so out (usually a jar stream) stays open
            // for further entries.
            writer.flush();
        }
    }
    
    /* JDBC support ================================================================================= */
    public boolean isJdbc2AppServer() {
        return false;
    }
    
    /* Hibernate support ============================================================================ */
    public String getJndiNameForNXJCCDS() {
        return "NXJCCDS";
    }
    
    public String getHibernateDialect() {
        // hibernateDialect is set only by initTransformerMaps for a control center deploy, e.g.
        // driver ID 8 yields "net.sf.hibernate.dialect.InformixDialect".
        return new StringBuffer().append("net.sf.hibernate.dialect.").append(hibernateDialect).toString();
    }
    
    public boolean needsHibernateConnectionProviderClass() {
        return hibernateConnectionProviderClass != null;
    }
    
    public String getHibernateConnectionProviderClass() {
        return hibernateConnectionProviderClass;
    }
    
    /**
     * Replaces everything before the first "/" with the driver's prefix, e.g.
     * "Generic/com/a.hbm.xml" with prefix "Oracle" yields "Oracle/com/a.hbm.xml"; a path without
     * "/" makes substring(-1) throw StringIndexOutOfBoundsException.
     */
    public String getHibernateMappingResourceFile(final String javaFileResourcePath) {
        final int index = javaFileResourcePath.indexOf("/");
        return new StringBuffer().append(hibernateDbMappingPrefix).append(javaFileResourcePath.substring(index)).toString();
    }
    
    public abstract String getHibernateTransactionFactoryClass();
    
    public abstract String getHibernateTransactionManagerLookupClass();
    
    /**
     * False only after initTransformerMaps met driver ID 14; true otherwise.
     */
    public boolean supportsScrollableResultSet() {
        return scrollableResultSet;
    }
    
    /**
     * DELETE_KEY removes both naming keys from jndi.properties; subclasses override this to put
     * their own values.
     */
    public void populateBPMJndiMap(final HashMap props) throws Exception {
        props.put("java.naming.factory.initial", PropertiesTransformer.DELETE_KEY);
        props.put("java.naming.provider.url", PropertiesTransformer.DELETE_KEY);
    }
    
    /**
     * Subclasses can swap the Oracle delegate; it is used for driver IDs 2 and 3.
     */
    protected String getQuartzOracleDelegate() {
        return "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, an Error, so callers need not declare or catch
     * ClassNotFoundException.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    protected final DeployData deployData;
    protected final JASLayerTransformerFactory transformerFactory;
    protected final boolean supportsExplodedEar;
    /**
     * Shared copy buffer of copyBytes; its size sets the read chunk.
     */
    protected final byte[] buf = new byte[4096];
    /**
     * Entry name to FileTransformer for top-level EAR entries; the keys are full entry paths and
     * must match exactly.
     */
    protected final HashMap xformEarMap = new HashMap();
    protected final HashMap xformEjbMap = new HashMap();
    protected final HashMap xformWarMap = new HashMap();
    /**
     * The two skip flags and the two target files are set by transformEar for one run and read by
     * the callbacks during it.
     */
    protected boolean skipEjbArchives;
    protected boolean skipWarArchives;
    protected File destinationEar;
    protected File explodeDir;
    /**
     * The explode directory of the WAR being processed, set by processEarEntry before
     * transformWebApp runs.
     */
    protected File currentWarExplodeDir;
    private JASLayerEjbJarOptions currentEjbJarOptions;
    protected JASLayerWarOptions currentWarOptions;
    private boolean processingWaspWar;
    /**
     * Non-null only between registerId calls and the end of the current module's transformation.
     */
    protected HashMap idToNameMap = null;
    private boolean scrollableResultSet = true;
    private String hibernateDialect;
    private String hibernateConnectionProviderClass;
    private String hibernateDbMappingPrefix;
    public static final String APPLICATION_XML_ENTRY = "META-INF/application.xml";
    public static final String EJB_JAR_XML_ENTRY = "META-INF/ejb-jar.xml";
    public static final String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";
    public static final String WEB_XML_ENTRY = "WEB-INF/web.xml";
    public static final String PORTLET_XML_ENTRY = "WEB-INF/portlet.xml";
    /**
     * The superclass writes into a bit bucket, so the overridden methods send all real output to
     * warOut; for each release entry it writes a line "name crc" to a list file in the explode
     * directory.
     */
    private static final class WaspWarOutputStream extends JarOutputStream
    {
        
        private WaspWarOutputStream(final EarTransformer transformer, final JarOutputStream warOut) throws IOException {
            super(new BitBucketOutputStream());
            this.transformer = transformer;
            // The release list is opened at construction and closed by finish, so one wrapper
            // covers one WAR.
            final PrintWriter waspWarReleaseLstWriter = new PrintWriter(new BufferedWriter(new FileWriter(JASLayerUtil.getWaspReleaseLstFile(transformer.explodeDir))));
            waspWarReleaseLstWriter.println(new StringBuffer().append("# Generated by ccmanage on ").append(new Date()).toString());
            waspWarReleaseLstWriter.print("# Version ");
            waspWarReleaseLstWriter.println(1);
            // With an exploding WAR stream the CRC is computed here from the bytes written;
            // otherwise closeEntry takes the CRC stored in the entry.
            final Checksum checksum = ((warOut instanceof ExplodingJarOutputStream)?new CRC32():null);
            this.warOut = warOut;
            this.waspWarReleaseLstWriter = waspWarReleaseLstWriter;
            currentWarExplodeDir = transformer.currentWarExplodeDir;
            this.checksum = checksum;
        }
        
        private void setOverwriteFlag(final boolean flag) {
            this.overwriteFlag = flag;
        }
        
        private boolean isWaspReleaseFile(final String name) {
            // Every name counts as a release file, so without the overwrite flag each entry is
            // recorded and any file already at its path is renamed away.
            return true;
        }
        
        /**
         * Finds the first unused backup name: with "a.xml.sav" taken, "a.xml" is renamed to
         * "a.xml.sav1"; the renamed file is added to deployData's conflict list.
         */
        private void saveWaspWarReleaseFile(final File file, final String name) throws IOException {
            int index = 0;
            while (true) {
                final String newName = new StringBuffer().append(name).append(".sav").append(index == 0?"":Integer.toString(index)).toString();
                final File newFile = new File(currentWarExplodeDir, newName);
                if (newFile.exists()) {
                    ++index;
                    continue;
                }
                // A failed rename stops the WAR with a localized IOException naming both files.
                if (! file.renameTo(newFile)) {
                    throw new IOException(JASLayerMsg.getMessage(transformer.getLocale(), "cantRename", new Object[]{file, newFile}));
                }
                transformer.deployData.waspWarReleaseConflictList.add(newFile);
                break;
            }
        }
        
        public void close() throws IOException {
            // An entry still open at close counts as incomplete, so its exploded file is deleted
            // and no list line is written for it.
            if (isReleaseFile) {
                new File(currentWarExplodeDir, currentEntry.getName()).delete();
                isReleaseFile = false; /* deleted, so don't record it */
            }
            finish();
            warOut.close();
        }
        
        /**
         * Closes any open entry first so its list line is written before the list file is closed.
         */
        public void finish() throws IOException {
            if (currentEntry != null) {
                closeEntry();
            }
            waspWarReleaseLstWriter.close();
            warOut.finish();
        }
        
        public void closeEntry() throws IOException {
            warOut.closeEntry();
            if (isReleaseFile) {
                waspWarReleaseLstWriter.print(currentEntry.getName());
                waspWarReleaseLstWriter.print(' ');
                // The checksum value covers only the current entry because putNextEntry resets it
                // for each release file.
                final long crc = checksum == null?currentEntry.getCrc():checksum.getValue();
                waspWarReleaseLstWriter.println(crc);
                isReleaseFile = false;
            }
            currentEntry = null;
        }
        
        public void putNextEntry(final ZipEntry entry) throws IOException {
            // An entry left open is closed first, as the superclass does, so its list line is
            // written.
            if (currentEntry != null) {
                closeEntry();
            }
            currentEntry = entry;
            final String name = entry.getName();
            final File file = new File(currentWarExplodeDir, name);
            // The overwrite flag, set for the directory pass in transformWebApp, writes every
            // entry without renaming or recording it.
            if (overwriteFlag) {
                skipEntry = false;
            } else if (isWaspReleaseFile(name)) {
                isReleaseFile = true;
                if (checksum != null) {
                    checksum.reset();
                }
                skipEntry = false;
                // An existing exploded file is renamed before warOut creates the new one at that
                // path.
                if (file.exists()) {
                    saveWaspWarReleaseFile(file, name);
                }
            } else {
                /* keep files that already exist */
                skipEntry = file.exists();
                if (skipEntry) {
                    /* don't put this entry */
                    currentEntry = null;
                    return;
                }
            }
            warOut.putNextEntry(entry);
        }
        
        public void write(final int b) throws IOException {
            // Bytes for a skipped entry are dropped; for release files the same bytes also update
            // the checksum.
            if (skipEntry) {
                return;
            }
            warOut.write(b);
            if (checksum != null && isReleaseFile) {
                checksum.update(b);
            }
        }
        
        public void write(final byte[] bytes) throws IOException {
            if (skipEntry) {
                return;
            }
            // Goes through the three-argument write of this class, so skipping and checksum
            // handling stay in one place.
            write(bytes, 0, bytes.length);
        }
        
        public void write(final byte[] bytes, final int off, final int len) throws IOException {
            if (skipEntry) {
                return;
            }
            warOut.write(bytes, off, len);
            if (checksum != null && isReleaseFile) {
                checksum.update(bytes, off, len);
            }
        }
        
        /**
         * Forwarded because settings on the superclass would only affect the discarded bit-bucket
         * stream.
         */
        public void setComment(final String comment) {
            warOut.setComment(comment);
        }
        
        public void setLevel(final int level) {
            warOut.setLevel(level);
        }
        
        public void setMethod(final int method) {
            warOut.setMethod(method);
        }
        
        private final JarOutputStream warOut;
        private final File currentWarExplodeDir;
        private final PrintWriter waspWarReleaseLstWriter;
        private final Checksum checksum;
        private ZipEntry currentEntry;
        private boolean isReleaseFile;
        private boolean skipEntry;
        private boolean overwriteFlag;
        private final EarTransformer transformer;
    }
    /**
     * Returning true drops the entry; false lets processEarEntry copy it unchanged, so the jar
     * follows the WAR skip flag of the current transformEar run.
     */
    private class SkipIfSkippingWar implements FileTransformer
    {
        
        public boolean transformFile(final JarFile jarFile, final JarEntry entry, final JarOutputStream out) throws Exception {
            return skipWarArchives();
        }
        
    }
    /**
     * Same as SkipIfSkippingWar but follows the EJB skip flag.
     */
    private class SkipIfSkippingEjb implements FileTransformer
    {
        
        public boolean transformFile(final JarFile jarFile, final JarEntry entry, final JarOutputStream out) throws Exception {
            return skipEjbArchives();
        }
        
    }
    /**
     * Cached Class passed to each XSLTransformer; filled lazily by initTransformerMaps through
     * classForName.
     */
    static Class earTransformerClass;
}
