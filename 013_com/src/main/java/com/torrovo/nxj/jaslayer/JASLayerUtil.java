/*
 * Builds the archive names, JNDI names and deployment descriptor model for one control center's
 * server applications, and deletes a control center's release files from disk. Small string
 * builders join a control center name with fixed prefixes and suffixes.
 * getControlCenterDeploymentOptions combines them into EJB jar and WAR option objects that
 * reference one another by JNDI name. getControlCenterModuleNameMap maps each build archive name
 * to a per-center archive name, using the same CacheBuffer index and feature tests that set the
 * state entries in the options. foregoBPMDeploy then edits both results to drop BPM, and both
 * builders call CacheBuffer.initialize before querying it.
 */
package com.torrovo.nxj.jaslayer;

import com.torrovo.pub.NameValuePair;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.FileHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Static helper functions for the JASLayer.
 */
public class JASLayerUtil {
    /**
     * Bean name of the control center EJB. It is also the base of ccEjbJarBuildName, the last
     * segment of getControlCenterJndiName, and the bean that foregoBPMDeploy looks up.
     */
    public final static String ccEjbName = "ControlCenterEJB";

    /**
     * Values written to the BPM_STATE, REPORT_STATE and WASP_STATE environment entries;
     * foregoBPMDeploy overwrites BPM_STATE with STATE_NOT_AVAILABLE after the fact.
     */
    public final static String STATE_AVAILABLE = "Available";
    public final static String STATE_NOT_AVAILABLE = "NotAvailable";

    /**
     * Name of the BPM front desk bean. It serves as the EJB reference name and as the last JNDI
     * segment under the bpm prefix, in both remote and local forms.
     */
    public final static String bpmFrontDeskEjb = "BPMEJBFrontDesk";
    // EJBs and MDBs of the BPM EJB jar; the EJBs get local references
    // by these names.
    public final static String bpmAdminServiceEjb = "AdminService";
    public final static String bpmAuthenticationServiceEjb = "AuthenticationService";
    public final static String bpmDirectoryServiceEjb = "DirectoryService";
    public final static String bpmProcessObjectServiceEjb = "ProcessObjectService";
    public final static String bpmProcessCommandServiceEjb = "ProcessCommandService";
    public final static String bpmTimerServiceEjb = "TimerService";
    /**
     * Message bean of the BPM jar. Unlike the session beans above, the options builder gives it a
     * destination queue, a listener port and an activation spec JNDI name.
     */
    public final static String bpmPolicyExecutionMessageBean = "PolicyExecutionMessageBean";

    /**
     * Build-time archive names. These are the keys of the map returned by
     * getControlCenterModuleNameMap; for example ControlCenterEJB.jar maps to the per-center EJB
     * jar name.
     */
    public final static String ccEjbJarBuildName = ccEjbName + ".jar";
    public final static String ccWarBuildName = "ControlCenterWar.war";
    public final static String reportWarBuildName = "Report.war";
    /**
     * Each NXJ-prefixed archive pairs with a plain one. The two share a context root in the
     * deployment options, and the name map chooses the NXJ one when the matching feature test
     * fails.
     */
    public final static String nxjReportWarBuildName = "NXJReport.war";

    public final static String bpmEjbJarBuildName = "BPMEJB.jar";
    public final static String bpmServerWarBuildName = "BPMServer.war";
    public final static String bpmPortalWarBuildName = "BPMPortal.war";
    public final static String bpmAdminWarBuildName = "BPMAdmin.war";
    public final static String nxjBpmServerWarBuildName = "NXJBPMServer.war";
    public final static String nxjBpmAdminWarBuildName = "NXJBPMAdmin.war";
    /**
     * The pivotpath archives enter the name map only when CacheBuffer index 31 passes and the
     * PIVOTPATH security provider is selected.
     */
    public final static String pivotpathEjbJarBuildName = "pivotpathEJB.jar";
    public final static String pivotpathWarBuildName = "pivotpath.war";
    public final static String soapWarBuildName = "soap.war";
    public final static String nxjSecurityWarBuildName = "NXJSecurity.war";
    public final static String waspWarBuildName = "Wasp.war";
    public final static String nxjWaspWarBuildName = "NXJWasp.war";

    /**
     * Listed as the extra archive of the deployment options, and mapped to itself in the name map
     * when BPM is enabled.
     */
    public final static String bpmJarJar = "BPMJarOfJars.jar";

    /**
     * Release list file that sits beside the release directory, as built by getWaspReleaseLstFile.
     * Its header must hold a line '# Version n' with n from 1 to waspReleaseLstVersion, or purging
     * throws.
     */
    public final static String waspReleaseLst = "waspRelease.lst";
    public final static String waspReleaseLstVersionPrefix = "# Version ";
    /**
     * Highest list version the purge parser accepts, so a header of '# Version 2' is rejected.
     */
    public final static int waspReleaseLstVersion = 1;

    /**
     * Feature names tested with features.contains. Each pairs with a CacheBuffer index in both
     * builders: reporting with 18, BPM with 19 and SOA with 21. NXJ_SECURITY is not tested
     * anywhere in this class.
     */
    public final static String NXJ_REPORTING = "NXJ ActiveReporting";
    public final static String NXJ_BPM = "NXJ ActiveWorkflow";
    public final static String NXJ_WASP = "NXJ ActiveSOA";
    public final static String NXJ_SECURITY = "NXJ ActiveSecurity";
    /**
     * Default data source name. It becomes the install type when none is given, and it is the
     * value of every jdbc/NXJCCDS reference and of the pivotpath data source reference.
     */
    public final static String NXJCCDS = "NXJCCDS";

    /**
     * Shared zero-length arrays, passed wherever a bean or war has no entries of that kind.
     */
    public final static NameValuePair[] emptyMap = new NameValuePair[0];
    private final static NameTypeValueTuple[] emptyTypeMap = new NameTypeValueTuple[0];

    /**
     * Type names of resource references. They match the literals written inline in the
     * NameTypeValueTuple entries of the options builder.
     */
    public final static String typeDataSource = "javax.sql.DataSource";
    public final static String typeQueue = "javax.jms.Queue";
    public final static String typeQueueConnectionFactory = "javax.jms.QueueConnectionFactory";
    
    /**
     * Security provider codes. getSecurityProviderClass maps each code to one of the class names
     * below, and any other int to null.
     */
    public final static int  NO_SECURITY_PROVIDER = 0;
    public final static int  EXTERNAL_SECURITY_PROVIDER = 1;
    public final static int  PIVOTPATH_SECURITY_PROVIDER = 2;
    
    private static final String NO_SECURITY_PROVIDER_CLASS = "com.torrovo.nxj.security.ejb.NoSecurityBean";
    private static final String EXTERNAL_SECURITY_PROVIDER_CLASS = "com.torrovo.nxj.security.external.SecurityBean";
    private static final String PIVOTPATH_SECURITY_PROVIDER_CLASS = "com.torrovo.nxj.security.pivotpath.SecurityBean";    

    //
    // Beans of the pivotpath EJB jar.
    //
    public final static String [] ppEjbBeanNames = {
        "AnnouncementFacade",
        "APIController",
        "AssertionConsumerFacade",
        "AttributePolicyFacade",
        "BrokerMessageBean",
        "BulkLoadAddUser",
        "BulkLoadAddUserCI",
        "BulkLoadCompanyOperations",
        "BulkLoadFacade",
        "BulkLoadProvisionService",
        "BulkLoadUpdateUser",
        "BundleFacade",
        "CatalogNotificationFacade",
        "CompanyFacade",
        "CompanyProvisionFacade",
        "ContentFacade",
        "FacadeHomeFactory",
        "JCInfoBrokerEJB",
        "ListenerMessageBean",
        "MonitoringFacade",
        "NotificationForUsersFacade",
        "OrderFacade",
        "PapTimeFacade",
        "PassThroughWorkflowMessageBean",
        "PdpFacade",
        "PropagationConfigFacade",
        "ProvisionRulesFacade",
        "ReportingFacade",
        "SecurityFacade",
        "ServiceCatalogFacade",
        "ServiceConfigFacade",
        "ServiceFacade",
        "ServiceProvisionFacade",
        "SISPFacade",
        "TaskSchedulingFacade",
        "TimePolicyFacade",
        "UserFacade",
        "UserProvisionFacade",
        "UtilFacade",
        "WorkflowFacade",
        "WorkflowMessageBean",
        "WorkflowProcessorFacade",
        "WorklistFacade",
    };
    //
    // Prevent instantiation.
    //
    protected JASLayerUtil() {
        // Always throws. This blocks instantiation of this class and of any subclass, because
        // every subclass constructor must call this one.
        throw new UnsupportedOperationException();
    }
    /**
     * Returns the remote JNDI name corresponding to a namespace & component.
     * @param namespace the namespace (e.g. Unify/myControlCenter)
     * @param component the component (e.g. ControlCenterEJB)
     * @return the JNDI name (e.g. Unify/myControlCenter/ControlCenterEJB)
     */
    public final static String getRemoteJndiName(String namespace, String component) {
        // Joins the two parts with a single slash, e.g. ("a/b", "X") gives "a/b/X". StringBuffer
        // appends a null argument as the text null.
        return new StringBuffer().append(namespace).append("/").append(component).toString();
    }
    /**
     * Returns the local JNDI name corresponding to a namespace & component.
     * @param namespace the namespace (e.g. Unify/myControlCenter)
     * @param component the component (e.g. ControlCenterEJB)
     * @return the JNDI name (e.g. Unify/myControlCenter/ControlCenterEJB_local)
     */
    public final static String getLocalJndiName(String namespace, String component) {
        // Same join as getRemoteJndiName plus the _local suffix, e.g. ("a/bpm", "TimerService")
        // gives "a/bpm/TimerService_local". All local reference maps in the options builder are
        // built with it.
        return new StringBuffer().append(namespace).append("/").append(component).append("_local").toString();
    }

    /**
     * Returns the prefix for the namespace used by the specified
     * NXJ control center.
     * @param name the name of the control center (e.g. myCC)
     * @return the prefix (e.g. unify/nxj/controlCenters/myCC)
     */
    public final static String getControlCenterJndiPrefix(String name) {
        // Root of all of a center's JNDI names. The package, control center, BPM (root plus /bpm)
        // and pivotpath (root plus /security) names all start with it.
        return new StringBuffer().append("unify/nxj/controlCenters/").append(name).toString();
    }
    /**
     * Returns the JNDI name corresponding to the CC and field package name.
     * @param name the name of the control center (e.g. myCC)
     * @param packageName the field package name (e.g. myPackage)
     * @return the JNDI name of the NXJFieldManager metadata ejb
     *         (e.g. unify/nxj/controlCenters/myCC/packages/myPackage/nxjFieldManager)
     */
    public final static String getPackageJndiName(String name, String packageName) {
        // Package names nest under the center's prefix, so two centers that use the same package
        // name still get distinct JNDI names.
        return new StringBuffer().append(getControlCenterJndiPrefix(name))
                                 .append("/packages/")
                                 .append(packageName)
                                 .append("/nxjFieldManager")
                                 .toString();
    }
    /**
     * Returns the JNDI name corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the JNDI name of the CC's control center itself
     *         (e.g. unify/nxj/controlCenters/myCC/ControlCenterEJB)
     */
    public final static String getControlCenterJndiName(String name) {
        // The value of every ControlCenterEJB reference in the deployment options is also built
        // here.
        return new StringBuffer().append(getControlCenterJndiPrefix(name))
                                 .append("/")
                                 .append(ccEjbName)
                                 .toString();
    }
    /**
     * Returns the prefix of the application names corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the prefix (e.g. UnifymyCC)
     */
    public final static String getControlCenterPrefix(String name) {
        // Base of the WAR, EJB, EAR and WASP names below, and of the WASP war directory name
        // matched by purgeControlCenterReleaseFiles.
        return new StringBuffer().append("Unify").append(name).toString();
    }
    /**
     * Returns the unqualified name of the webapp corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the webapp name (e.g. UnifymyCCWAR)
     */
    public final static String getControlCenterWebAppName(String name) {
        return getWebAppName(getControlCenterPrefix(name));
    }
    /**
     * Returns the unqualified name of the JAS EJB jar corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the JAS EJB jar name (e.g. UnifymyCCEJB)
     */
    public final static String getControlCenterEjbAppName(String name) {
        return getEjbAppName(getControlCenterPrefix(name));
    }
    /**
     * Returns the unqualified name of the EAR corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the EAR name (e.g. UnifymyCCEAR)
     */
    public final static String getControlCenterAppName(String name) {
        return getAppName(getControlCenterPrefix(name));
    }
    /**
     * Returns the prefix of the WASP application names corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the prefix (e.g. UnifymyCCWasp)
     */
    public final static String getWaspPrefix(String name) {
        // Inserts Wasp between the center prefix and any suffix. getWaspAppName then adds EAR,
        // while the purge routine adds Wasp.war to the plain prefix instead.
        return new StringBuffer().append(getControlCenterPrefix(name))
                                 .append("Wasp")
                                 .toString();
    }
    /**
     * Returns the unqualified name of the WASP EAR corresponding to the CC.
     * @param name the name of the control center (e.g. myCC)
     * @return the EAR name (e.g. UnifymyCCWaspEAR)
     */
    public final static String getWaspAppName(String name) {
        return getAppName(getWaspPrefix(name));
    }
    /**
     * Appends (WAR) to the text.
     */
    public final static String getWebAppName(String text) {
        return new StringBuffer().append(text).append("WAR").toString();
    }
    /**
     * Appends (EJB) to the text.
     */
    public final static String getEjbAppName(String text) {
        return new StringBuffer().append(text).append("EJB").toString();
    }
    /**
     * Appends (EAR) to the text.
     */
    public final static String getAppName(String text) {
        return new StringBuffer().append(text).append("EAR").toString();
    }
    /**
     * Converts a JAS name to the application name corresponding to itself.
     * JAS names are stored with an extraneous 3 characters at the end
     * (e.g. XYZEAR); these are replaced by EAR.
     * @param component the JAS name to be converted (e.g. UnifyMyCCEAR)
     * @return the converted name (e.g. UnifyMyCCEAR)
     */
    public final static String componentNameToAppName(String component) {
        // Drops exactly the last three characters, whatever they are, so FooWAR and FooEJB both
        // become FooEAR. A name shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        return new StringBuffer().append(component.substring(0, component.length() - 3))
                                 .append("EAR")
                                 .toString();
    }
    /**
     * Converts a JAS name to the EAR archive name corresponding to itself.
     * JAS names are stored with an extraneous 3 characters at the end
     * (e.g. XYZEAR); these are replaced by EAR.ear.
     * @param component the JAS name to be converted (e.g. UnifyMyCCEAR)
     * @return the EAR archive name (e.g. UnifyMyCCEAR.ear)
     */
    public final static String componentNameToEarName(String component) {
        // Same trimming as componentNameToAppName, with .ear added, e.g. FooWAR gives FooEAR.ear.
        return new StringBuffer().append(component.substring(0, component.length() - 3))
                                 .append("EAR.ear")
                                 .toString();
    }
    /**
     * Appends WAR.war to the text.
     */
    public final static String getWarName(String text) {
        // Reuses getWebAppName, so the archive name is the app name plus an extension, e.g. Acme
        // gives AcmeWAR.war. The name map uses this method and getEjbJarName for the two control
        // center archives.
        return new StringBuffer().append(getWebAppName(text)).append(".war").toString();
    }
    /**
     * Appends EJB.jar to the text.
     */
    public final static String getEjbJarName(String text) {
        return new StringBuffer().append(getEjbAppName(text)).append(".jar").toString();
    }
    /**
     * Appends EAR.ear to the text.
     */
    public final static String getEarName(String text) {
        return new StringBuffer().append(getAppName(text)).append(".ear").toString();
    }

    /**
     * Prepares a deployment descriptor model object which describes the
     * JAS deployment layout for the specified control center.
     * @param ccName the name of the CC
     * @param unifyHome the fully qualified nxj home directory
     * @param unifyWork the fully qualified nxj work directory
     * @param appName the name of the application (the namespace)
     * @param deployVersion the version to use to tag the deployment
     * @param features the set of NXJ features available to JAS
     * @param pivotpathUrl unused
     * @param controlCenterHostName the host name passed to the WASP webapp
     * @param securityProvider the security provider to use
     * @param installType the data source of the JDBC provider (NXJCCDS if empty)
     * @return the model deployment options
     */
    public final static JASLayerDeploymentOptions
    getControlCenterDeploymentOptions(String ccName,
                                          String unifyHome,
                                          String unifyWork,
                                          String appName,
                                          String deployVersion,
                                          Set features,
                                          String pivotpathUrl,
                                          String controlCenterHostName,
                                          int securityProvider,
                                          String installType) {
                                              
        // Loads CacheBuffer from bin/NXJLicense.key under the home directory before any
        // enumGlobalBuffer query below. getControlCenterModuleNameMap does the same, so both
        // builders query the same source.
        CacheBuffer.initialize(unifyHome + File.separator + "bin" + File.separator + "NXJLicense.key");
        
        // A null or empty install type both fall back to NXJCCDS, which then becomes the value of
        // the jdbc/JdbcProviderDS reference.
        if ((installType == null) || (installType.length() == 0)) {                                          
            installType = NXJCCDS;
        }

        // A state is Available only when both the CacheBuffer check at its index and the feature
        // name pass. With NXJ_REPORTING in features but index 18 false, REPORT_STATE is
        // NotAvailable. The same index and name pairs choose archives in
        // getControlCenterModuleNameMap.
        String reportWar = (CacheBuffer.enumGlobalBuffer(18) &&
                          (features.contains(NXJ_REPORTING))) ?
                            STATE_AVAILABLE :
                            STATE_NOT_AVAILABLE;
        String bpmState =  (CacheBuffer.enumGlobalBuffer(19) &&
                          (features.contains(NXJ_BPM))) ?
                            STATE_AVAILABLE :
                            STATE_NOT_AVAILABLE;
        String waspState = (CacheBuffer.enumGlobalBuffer(21) &&
                          (features.contains(NXJ_WASP))) ?
                            STATE_AVAILABLE :
                            STATE_NOT_AVAILABLE;
        final String ccEjbBeanName   = ccEjbName;
        // The control center jar is deployed under this JNDI root. The BPM jar goes under root/bpm
        // and the pivotpath jar under root/security.
        final String jndiNamespace   = getControlCenterJndiPrefix(ccName);
        final String exposedCcEjb    = getControlCenterJndiName(ccName);
        // Per-center work folder, e.g. unifyWork /w and ccName myCC give /w/controlCenters/myCC
        // with a slash separator. The security and reporting homes are subfolders of it.
        final String ccHome          = unifyWork + File.separator + "controlCenters" + File.separator + ccName;

        final JASLayerRoleMapEntry [] ejbJarRoleMaps = {
            new JASLayerRoleMapEntry("Control Center Administrator", new String[0], new String[0]),
        };
        final String ppSecurityHome  = ccHome + File.separator + "security";
        // An unknown provider code returns null here, and null is then stored as the
        // SECURITY_PROVIDER value.
        final String securityProviderClass = getSecurityProviderClass(securityProvider);
        // The same array is passed to all four beans of the control center jar. foregoBPMDeploy
        // later finds BPM_STATE among the control center bean's env entries by name.
        final NameValuePair [] ejbJarEnvMap = {
            new NameValuePair("CONTROL_CENTER_NAME", ccName),
            new NameValuePair("UNIFY_HOME", unifyHome),
            new NameValuePair("UNIFY_WORK", unifyWork),
            new NameValuePair("BPM_STATE", bpmState),
            new NameValuePair("REPORT_STATE", reportWar),
            new NameValuePair("WASP_STATE", waspState),
            new NameValuePair("PP_CONFIG_HOME", ppSecurityHome),
            new NameValuePair("SECURITY_PROVIDER", securityProviderClass),
        };

        final JASLayerRoleMapEntry [] warRoleMaps = {
            new JASLayerRoleMapEntry("DoNotMap", new String[0], new String[0]),
        };

        final String warReportHome   = ccHome + File.separator + "reporting";
        // Context root of the control center war. Every other war's context is this root plus a
        // suffix, e.g. /myCC/report, and the root is also published through the ccContextPath env
        // entry.
        final String warContext      = "/" + ccName;
        final String ccContextPath   = "unify/ccContextPath";
        final NameValuePair [] warEnvMap = {
            new NameValuePair("CONTROL_CENTER_NAME", ccName),
            new NameValuePair("UNIFY_WORK", unifyWork),
            new NameValuePair(ccContextPath, warContext),
            new NameValuePair("jreport.rpthome", warReportHome),
        };
        // The control center war only references the control center EJB remotely; the reporting
        // map below also adds the BPM front desk's remote name.
        final NameValuePair [] warEjbRefMapForCC = {
            new NameValuePair("ControlCenterEJB", exposedCcEjb),
        };

        // Root of the BPM jar. Every BPM remote and local name, and the JNDI_PREFIX entry of the
        // BPM env map, starts with it.
        final String bpmJndiPrefix = jndiNamespace + "/bpm";
        final NameValuePair [] warEjbRefMapForReporting = {
            new NameValuePair(bpmFrontDeskEjb, getRemoteJndiName(bpmJndiPrefix, bpmFrontDeskEjb)),
            new NameValuePair("ControlCenterEJB", exposedCcEjb),
        };
        final String securityEjbName = "SecurityEJB";
        // Local references shared by the control center and security beans and by the control
        // center and report wars. Each local name is root/<bean>_local, except the
        // FacadeHomeFactory entry, whose value is a class name.
        final NameValuePair [] warEjbLocalRefMap = {
            new NameValuePair("SecurityLocalRef", getLocalJndiName(jndiNamespace, securityEjbName)),
            new NameValuePair("JASManagerLocalRef", getLocalJndiName(jndiNamespace, "JASManagerEJB")),
            new NameValuePair("JdbcProviderLocalRef", getLocalJndiName(jndiNamespace, "JdbcProviderEJB")),
            new NameValuePair("ejb/FacadeHomeFactory","com.jamcracker.jcri.FacadeHomeFactory")
        };

        // Two data source references. Only jdbc/JdbcProviderDS follows installType; jdbc/NXJCCDS
        // always points to NXJCCDS. JASManagerEJB is given emptyTypeMap instead of this map.
        final NameTypeValueTuple [] resourceEnvRefMap = {
            new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", NXJCCDS),
            new NameTypeValueTuple("jdbc/JdbcProviderDS", "javax.sql.DataSource", installType),
        };

        // Order matters here: the next two lines set local references on index 0 (control center)
        // and index 1 (security), so reordering this array changes which beans get them.
        final JASLayerEjbBeanOptions [] ejbJarBeans = {
            new JASLayerEjbBeanOptions(ccEjbBeanName, resourceEnvRefMap, ejbJarEnvMap, warEjbRefMapForReporting),
            new JASLayerEjbBeanOptions(securityEjbName, resourceEnvRefMap, ejbJarEnvMap, warEjbRefMapForReporting),
            new JASLayerEjbBeanOptions("JASManagerEJB", emptyTypeMap, ejbJarEnvMap, emptyMap),
            new JASLayerEjbBeanOptions("JdbcProviderEJB", resourceEnvRefMap, ejbJarEnvMap, emptyMap)
        };
        ejbJarBeans[0].setEjbLocalRefMap(warEjbLocalRefMap);
        ejbJarBeans[1].setEjbLocalRefMap(warEjbLocalRefMap);
        final JASLayerEjbJarOptions ejbJar = new JASLayerEjbJarOptions(ccEjbJarBuildName,
                                                                           jndiNamespace,
                                                                           ejbJarBeans,
                                                                           ejbJarRoleMaps);
        final NameTypeValueTuple [] ccWarResourceEnvRefMap = {
            new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", NXJCCDS),
        };
        // The control center war gets only the NXJCCDS data source, not the JdbcProviderDS
        // reference that the beans get.
        final JASLayerWarOptions ccWar = new JASLayerWarOptions(ccWarBuildName,
                                                                    warRoleMaps,
                                                                    ccWarResourceEnvRefMap,
                                                                    warEnvMap,
                                                                    warEjbRefMapForCC,
                                                                    emptyMap,
                                                                    warContext);
        // The control center war and the report war share the beans' local reference map, so they
        // see the same SecurityLocalRef, JASManagerLocalRef and JdbcProviderLocalRef names.
        ccWar.setEjbLocalRefMap(warEjbLocalRefMap);
        final NameTypeValueTuple [] reportWarResourceEnvRefMap = {
            new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", NXJCCDS),
        };
        // The plain report war carries the BPM front desk reference plus an extra entry pointing
        // reporthome at ccHome/reporting, the same folder as jreport.rpthome in warEnvMap.
        final JASLayerWarOptions ccReport = new JASLayerWarOptions(reportWarBuildName,
                                                                       new JASLayerRoleMapEntry[0],
                                                                       reportWarResourceEnvRefMap,
                                                                       warEnvMap,
                                                                       warEjbRefMapForReporting,
                                                                       new NameValuePair[] {
                                                                          new NameValuePair("reporthome", ccHome + File.separator + "reporting"),
                                                                       },
                                                                       warContext + "/report");
        ccReport.setEjbLocalRefMap(warEjbLocalRefMap);
        
        // Path-only env map reused by the NXJ report, NXJ security, both WASP and both NXJ BPM
        // wars. It gives home and work twice, under slash-style names and under upper-case names.
        final NameValuePair [] nxjReportEnvMap = {
            new NameValuePair("CONTROL_CENTER_NAME", ccName),
            new NameValuePair("unify/home", unifyHome),
            new NameValuePair("unify/work", unifyWork),
            new NameValuePair("UNIFY_HOME", unifyHome),
            new NameValuePair("UNIFY_WORK", unifyWork),
        };

        // Shares the /report context with the plain report war, but carries only path entries and
        // no references.
        final JASLayerWarOptions nxjCcReport = new JASLayerWarOptions(nxjReportWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              emptyTypeMap,
                                                                              nxjReportEnvMap,
                                                                              emptyMap,
                                                                              emptyMap,
                                                                              warContext + "/report");
         // Env entries used by the pivotpath war and by every pivotpath bean.
         final NameValuePair [] pivotEnvMap = {
            new NameValuePair("PP_CONFIG_HOME", ppSecurityHome),
            new NameValuePair("UNIFY_HOME", unifyHome)
        };

        // nxjSecurity and pivotSecurity share the /securityAdmin context, and the name map always
        // includes exactly one of the two war names.
        final JASLayerWarOptions nxjSecurity  = new JASLayerWarOptions(nxjSecurityWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              emptyTypeMap,
                                                                              nxjReportEnvMap,
                                                                              emptyMap,
                                                                              emptyMap,
                                                                              warContext + "/securityAdmin");

        final JASLayerWarOptions pivotSecurity = new JASLayerWarOptions(pivotpathWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              emptyTypeMap,
                                                                              pivotEnvMap,
                                                                              emptyMap,
                                                                              emptyMap,
                                                                              warContext + "/securityAdmin");
                                                                              
        
        // The soap war has no entries at all; only its context, root plus /soap, is set.
        final JASLayerWarOptions pivotSoap = new JASLayerWarOptions(soapWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              emptyTypeMap,
                                                                              emptyMap,
                                                                              emptyMap,
                                                                              emptyMap,
                                                                              warContext + "/soap");
                                                                              
                                                                              
                                                                              
         final NameTypeValueTuple [] ppEjbResourceEnvRefMap = {
             new NameTypeValueTuple("pivotpathDatasource", "javax.sql.DataSource", NXJCCDS)                                                                          
         };

         // One bean option per name in ppEjbBeanNames, all built with the same resource and env
         // arrays and with no EJB references. Adding a name to that array adds a bean here with no
         // other change.
         JASLayerEjbBeanOptions ppEjbBeans [] = new JASLayerEjbBeanOptions[ppEjbBeanNames.length];
         for (int i = 0; i < ppEjbBeanNames.length; i++) {
             ppEjbBeans[i] = new JASLayerEjbBeanOptions(ppEjbBeanNames[i],
                                                            ppEjbResourceEnvRefMap,
                                                            pivotEnvMap,
                                                            emptyMap);
         }
         // The pivotpath jar is deployed under root/security and has no role mappings.
         final JASLayerEjbJarOptions ppEjbJar = new JASLayerEjbJarOptions(pivotpathEjbJarBuildName,
                                                                              jndiNamespace+"/security",
                                                                              ppEjbBeans,
                                                                              new JASLayerRoleMapEntry[0]);

        // Env map of the BPM beans and BPM wars. It carries the root/bpm prefix as JNDI_PREFIX,
        // next to the home, work and security config paths.
        final NameValuePair [] ccWaspEnvMap = {
            new NameValuePair("CONTROL_CENTER_NAME", ccName),
            new NameValuePair("JNDI_PREFIX", bpmJndiPrefix),
            new NameValuePair("UNIFY_HOME", unifyHome),
            new NameValuePair("UNIFY_WORK", unifyWork),
            new NameValuePair("PP_CONFIG_HOME", ppSecurityHome)
        };
        // The WASP war reaches the security bean and the BPM front desk through remote names,
        // whereas the control center war reaches security through a local reference.
        final NameValuePair [] warEjbRefMapForWasp = {
            new NameValuePair("SecurityRemoteRef", getRemoteJndiName(jndiNamespace, securityEjbName)),
            new NameValuePair("BPMEJBFrontDesk", getRemoteJndiName(bpmJndiPrefix, bpmFrontDeskEjb)),
        };

        final String waspContext = warContext + "/wasp";
        final JASLayerWarOptions wasp = new JASLayerWarOptions(waspWarBuildName,
                                                                   new JASLayerRoleMapEntry[0],
                                                                   emptyTypeMap,
                                                                   nxjReportEnvMap,
                                                                   warEjbRefMapForWasp,
                                                                   emptyMap,
                                                                   waspContext);
        // The leading slash of the context is cut, so /myCC/wasp becomes myCC/wasp. The host name
        // is passed through exactly as given, including null.
        wasp.setContextParamMap(new NameValuePair [] {
                new NameValuePair("wasp.servlet.context", waspContext.substring(1)),
                new NameValuePair("wasp.servlet.hostname", controlCenterHostName)
            });
        // nxjWasp shares the /wasp context with the WASP war, and the name map keeps only one of
        // the two.
        final JASLayerWarOptions nxjWasp = new JASLayerWarOptions(nxjWaspWarBuildName,
                                                                          new JASLayerRoleMapEntry[0],
                                                                          emptyTypeMap,
                                                                          nxjReportEnvMap,
                                                                          emptyMap,
                                                                          emptyMap,
                                                                          warContext + "/wasp");
        
        // Every BPM bean and BPM war gets this connection factory and data source map in its
        // constructor, and the queue map through setResourceEnvRefMap.
        final NameTypeValueTuple [] bpmEjbResourceEnvRefMap = {
            new NameTypeValueTuple("jms/BPMEventsConnectionFactory", "javax.jms.QueueConnectionFactory", "ConnectionFactory"),
            new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", NXJCCDS),
        };
        final NameTypeValueTuple [] bpmEjbResourceEnvRefMap2 = {
            new NameTypeValueTuple("jms/BPMEventsDestination", "javax.jms.Queue", "queue/BPMEvents"),
        };
        // Remote front desk reference shared by all BPM beans and wars. The local map below lists
        // every BPM session bean plus the security bean's local name.
        final NameValuePair [] bpmEjbRefMap = {
            new NameValuePair(bpmFrontDeskEjb, getRemoteJndiName(bpmJndiPrefix, bpmFrontDeskEjb)),
        };
        // Example: with root R, the timer entry maps TimerService to R/bpm/TimerService_local,
        // while SecurityLocalRef points outside the bpm prefix, to R/SecurityEJB_local.
        final NameValuePair [] bpmEjbLocalRefMap = {
            new NameValuePair(bpmFrontDeskEjb, getLocalJndiName(bpmJndiPrefix, bpmFrontDeskEjb)),
            new NameValuePair(bpmAdminServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmAdminServiceEjb)),
            new NameValuePair(bpmAuthenticationServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmAuthenticationServiceEjb)),
            new NameValuePair(bpmDirectoryServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmDirectoryServiceEjb)),
            new NameValuePair(bpmProcessObjectServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmProcessObjectServiceEjb)),
            new NameValuePair(bpmProcessCommandServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmProcessCommandServiceEjb)),
            new NameValuePair(bpmTimerServiceEjb, getLocalJndiName(bpmJndiPrefix, bpmTimerServiceEjb)),
            new NameValuePair("ejb/FacadeHomeFactory","com.jamcracker.jcri.FacadeHomeFactory"),
            new NameValuePair("SecurityLocalRef", getLocalJndiName(jndiNamespace, securityEjbName))
        };
        // All beans of BPMEJB share the same resource and reference maps.
        final JASLayerEjbBeanOptions frontDeskEjbBean =
            new JASLayerEjbBeanOptions(bpmFrontDeskEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        frontDeskEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        frontDeskEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions adminServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmAdminServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        adminServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        adminServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions authenticationServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmAuthenticationServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        authenticationServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        authenticationServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions directoryServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmDirectoryServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        directoryServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        directoryServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions processObjectServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmProcessObjectServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        processObjectServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        processObjectServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions processCommandServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmProcessCommandServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        processCommandServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        processCommandServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions timerServiceEjbBean =
            new JASLayerEjbBeanOptions(bpmTimerServiceEjb, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        timerServiceEjbBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        timerServiceEjbBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        
        final JASLayerEjbBeanOptions policyExecutionMessageBean =
            new JASLayerEjbBeanOptions(bpmPolicyExecutionMessageBean, bpmEjbResourceEnvRefMap, ccWaspEnvMap, bpmEjbRefMap);
        // Only the message bean is bound to a destination. It uses the same queue/BPMEvents name
        // as the jms/BPMEventsDestination reference, and only it gets the listener port and
        // activation spec names.
        policyExecutionMessageBean.setDestinationJndiName("queue/BPMEvents");
        policyExecutionMessageBean.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        policyExecutionMessageBean.setEjbLocalRefMap(bpmEjbLocalRefMap);
        policyExecutionMessageBean.setWebsphereListenerPort("BPMQueueListenerPort");
        policyExecutionMessageBean.setWebsphereActivationSpecJndiName("eis/BPMActivationSpec");
        // The eight BPM beans are listed in the order of their constants above. The jar is rooted
        // at root/bpm, which matches the names in bpmEjbRefMap and bpmEjbLocalRefMap.
        final JASLayerEjbJarOptions bpmEjbJarOptions = new JASLayerEjbJarOptions(bpmEjbJarBuildName,
                                                                                     bpmJndiPrefix,
                                                                                     new JASLayerEjbBeanOptions []
                                                                                         { frontDeskEjbBean,
                                                                                           adminServiceEjbBean,
                                                                                           authenticationServiceEjbBean,
                                                                                           directoryServiceEjbBean,
                                                                                           processObjectServiceEjbBean,
                                                                                           processCommandServiceEjbBean,
                                                                                           timerServiceEjbBean,
                                                                                           policyExecutionMessageBean },
                                                                                     new JASLayerRoleMapEntry[0]);
        // The BPM server, portal and admin wars repeat the bean setup: the same constructor maps,
        // then the queue map and the local references.
        final JASLayerWarOptions bpmServerWebApp = new JASLayerWarOptions(bpmServerWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              bpmEjbResourceEnvRefMap,
                                                                              ccWaspEnvMap,
                                                                              bpmEjbRefMap,
                                                                              emptyMap,
                                                                              warContext + "/BPMServer");
        bpmServerWebApp.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        bpmServerWebApp.setEjbLocalRefMap(bpmEjbLocalRefMap);

        final JASLayerWarOptions bpmPortalWebApp = new JASLayerWarOptions(bpmPortalWarBuildName,
                                                                              new JASLayerRoleMapEntry[0],
                                                                              bpmEjbResourceEnvRefMap,
                                                                              ccWaspEnvMap,
                                                                              bpmEjbRefMap,
                                                                              emptyMap,
                                                                              warContext + "/BPMPortal");
        bpmPortalWebApp.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        bpmPortalWebApp.setEjbLocalRefMap(bpmEjbLocalRefMap);

        final JASLayerWarOptions bpmAdminWebApp = new JASLayerWarOptions(bpmAdminWarBuildName,
                                                                             new JASLayerRoleMapEntry[0],
                                                                             bpmEjbResourceEnvRefMap,
                                                                             ccWaspEnvMap,
                                                                             bpmEjbRefMap,
                                                                             emptyMap,
                                                                             warContext + "/BPMAdmin");
        bpmAdminWebApp.setResourceEnvRefMap(bpmEjbResourceEnvRefMap2);
        bpmAdminWebApp.setEjbLocalRefMap(bpmEjbLocalRefMap);

        // The NXJ BPM wars reuse the server and admin context roots and carry only path entries.
        final JASLayerWarOptions nxjBpmServerWebApp = new JASLayerWarOptions(nxjBpmServerWarBuildName,
                                                                                     new JASLayerRoleMapEntry[0],
                                                                                     emptyTypeMap,
                                                                                     nxjReportEnvMap,
                                                                                     emptyMap,
                                                                                     emptyMap,
                                                                                     warContext + "/BPMServer");

        final JASLayerWarOptions nxjBpmAdminWebApp = new JASLayerWarOptions(nxjBpmAdminWarBuildName,
                                                                                    new JASLayerRoleMapEntry[0],
                                                                                    emptyTypeMap,
                                                                                    nxjReportEnvMap,
                                                                                    emptyMap,
                                                                                    emptyMap,
                                                                                    warContext + "/BPMAdmin");
        // Every archive is listed whatever the features: three EJB jars, thirteen wars and the BPM
        // jar of jars. The features only change the state entries set above; the name map decides
        // which build names get a target.
        return new JASLayerDeploymentOptions(appName,
                                                 new JASLayerEjbJarOptions[] { ejbJar, bpmEjbJarOptions, ppEjbJar },
                                                 deployVersion,
                                                 new JASLayerWarOptions[] { ccWar, ccReport, nxjCcReport, bpmServerWebApp, bpmPortalWebApp,
                                                                                bpmAdminWebApp, nxjBpmServerWebApp,
                                                                                nxjBpmAdminWebApp, wasp, nxjWasp, nxjSecurity,
                                                                                pivotSecurity, pivotSoap
                                                                               },
                                                 new String[] { bpmJarJar });
    }

    // make sure to update the number of entries when a new release component is added
    static public final HashMap getControlCenterModuleNameMap(String controlCenterName, 
                                                               String unifyHome,
                                                               Set features, 
                                                               int securityProvider) { 
       // Keys are build archive names and values are per-center names. The map gets two fixed
       // entries, plus 3 or 1 for security, 1 for reporting, 2, 4 or 5 for BPM and 1 for WASP, so
       // at most twelve.
       HashMap moduleNameMap = new HashMap(13);
       // The control center archives use getEjbJarName and getWarName on the plain center name,
       // e.g. Acme gives AcmeEJB.jar and AcmeWAR.war. All other values below just append a fixed
       // suffix to that name.
       moduleNameMap.put(ccEjbJarBuildName, getEjbJarName(controlCenterName));
       moduleNameMap.put(ccWarBuildName, getWarName(controlCenterName));
        
       CacheBuffer.initialize(unifyHome + File.separator + "bin" + File.separator + "NXJLicense.key");
      
       // The pivotpath archives need both the index 31 check and PIVOTPATH_SECURITY_PROVIDER.
       // Otherwise only the NXJ security war is mapped, to the same SecurityAdmin.war name, so one
       // war carries that name in either case.
       if (CacheBuffer.enumGlobalBuffer(31) && ((securityProvider == PIVOTPATH_SECURITY_PROVIDER))) {
           moduleNameMap.put(pivotpathWarBuildName, new StringBuffer().append(controlCenterName).append("SecurityAdmin.war").toString());
           moduleNameMap.put(soapWarBuildName, new StringBuffer().append(controlCenterName).append("Soap.war").toString());              
           moduleNameMap.put(pivotpathEjbJarBuildName, new StringBuffer().append(controlCenterName).append("Security.jar").toString());               
       } else {
           moduleNameMap.put(nxjSecurityWarBuildName, new StringBuffer().append(controlCenterName).append("SecurityAdmin.war").toString());
       }
       
        String reportWar = new StringBuffer().append(controlCenterName)
                                              .append("Report.war")
                                              .toString();

        // Exactly one of the two report build names is mapped, always to the same target, e.g.
        // AcmeReport.war.
        if (CacheBuffer.enumGlobalBuffer(18) && features.contains(NXJ_REPORTING)) {
            moduleNameMap.put(reportWarBuildName, reportWar);
        } else {
            moduleNameMap.put(nxjReportWarBuildName, reportWar);
        }

        String bpmEjbJar = new StringBuffer().append(controlCenterName)
                                              .append("BPMEJB.jar")
                                              .toString();
        String bpmServerWar = new StringBuffer().append(controlCenterName)
                                                 .append("BPMServer.war")
                                                 .toString();
        String bpmPortalWar = new StringBuffer().append(controlCenterName)
                                                 .append("BPMPortal.war")
                                                 .toString();
        String bpmAdminWar = new StringBuffer().append(controlCenterName)
                                                 .append("BPMAdmin.war")
                                                 .toString();

        // With BPM enabled, four entries are added, plus the portal war only when the system
        // property read here equals true ignoring case. A missing property counts as false, since
        // equalsIgnoreCase(null) returns false. Otherwise the NXJ server and admin wars get the
        // same target names.
        if (CacheBuffer.enumGlobalBuffer(19) && features.contains(NXJ_BPM)) {
            moduleNameMap.put(bpmEjbJarBuildName, bpmEjbJar);
            moduleNameMap.put(bpmServerWarBuildName, bpmServerWar);
            moduleNameMap.put(bpmAdminWarBuildName, bpmAdminWar);
            moduleNameMap.put(bpmJarJar, bpmJarJar);
            if ("true".equalsIgnoreCase(System.getProperty("unify.BPMPortal"))) {
                moduleNameMap.put(bpmPortalWarBuildName, bpmPortalWar);
            }
        } else {
            moduleNameMap.put(nxjBpmServerWarBuildName, bpmServerWar);
            moduleNameMap.put(nxjBpmAdminWarBuildName, bpmAdminWar);
        }

        String wasp = new StringBuffer().append(controlCenterName)
                                        .append("Wasp.war")
                                        .toString();

        // The WASP choice follows index 21 and NXJ_WASP; both branches map to the same name, e.g.
        // AcmeWasp.war.
        if (CacheBuffer.enumGlobalBuffer(21) && features.contains(NXJ_WASP)) {
            moduleNameMap.put(waspWarBuildName, wasp);
        } else {
            moduleNameMap.put(nxjWaspWarBuildName, wasp);
        }

         return moduleNameMap;
     }

    /**
     * Adjusts a deployment descriptor to disable usage of the BPM subsystem.
     * BPM_STATE is set to not available, the BPM EJB jar, jar of jars and portal
     * are removed from the name map, and the BPM server and admin webapps are
     * replaced by their NXJ counterparts.
     */
    public final static void foregoBPMDeploy(JASLayerDeploymentOptions deployment, HashMap moduleNameMap) {

        // Expects a deployment built by getControlCenterDeploymentOptions. It finds the control
        // center jar by build name and the control center bean in it, then changes that bean's env
        // entries.
        JASLayerEjbJarOptions ejbJarOptions = deployment.getEjbJarOptions(ccEjbJarBuildName);
        // Mark BPM_STATE as not available to make it clear we're not using BPM
        JASLayerEjbBeanOptions cc = ejbJarOptions.findBeanOptions(ccEjbName);
        NameValuePair[] props = cc.getEnvEntryMap();
        // Stops at the first BPM_STATE entry. No setter is called on the bean; the value is
        // changed on the NameValuePair returned by getEnvEntryMap.
        for (int i = 0; i < props.length; i++) {
            if ("BPM_STATE".equals(props[i].getName())) {
                props[i].setValue(STATE_NOT_AVAILABLE);
                break;
            }
        }

        // Clean the name map
        moduleNameMap.remove(bpmEjbJarBuildName);
        // Removing a key that is absent does nothing, so the map may come from either branch of
        // getControlCenterModuleNameMap.
        moduleNameMap.remove(bpmJarJar);
        // The removed server and admin names move to the NXJ keys, e.g. AcmeBPMServer.war now sits
        // under NXJBPMServer.war. If the map already used the NXJ keys, remove returns null and
        // those entries stay as they are.
        String bpmServerName = (String)moduleNameMap.remove(bpmServerWarBuildName);
        String bpmAdminName = (String)moduleNameMap.remove(bpmAdminWarBuildName);
        
        if (bpmServerName != null) {
            moduleNameMap.put(nxjBpmServerWarBuildName, bpmServerName);
        }
        if (bpmAdminName != null) {
            moduleNameMap.put(nxjBpmAdminWarBuildName, bpmAdminName);
        }
        // The portal war is dropped with no replacement, since there is no NXJ portal build name.
        moduleNameMap.remove(bpmPortalWarBuildName);
    }

    /**
     * Returns a DocTypeFilterReader for a nonbinary file.
     * @param jar the jarfile containing the file to be read
     * @param jarEntry the entry to be read
     * @return an appropriate DocTypeFilterReader for the jarEntry
     */
    static public final DocTypeFilterReader getXmlReader(JarFile jar, JarEntry jarEntry)
    throws IOException {
        // Entries over 32000 bytes, and entries of unknown size (getSize returns -1), use the
        // constructor without a size. Other entries pass their exact size, e.g. a 1200-byte entry
        // passes 1200.
        int sz = (jarEntry.getSize() > 32000) ? -1 : (int)jarEntry.getSize();
        return (sz < 0) ?
            new DocTypeFilterReader(jar.getInputStream(jarEntry)) :
            new DocTypeFilterReader(jar.getInputStream(jarEntry), sz);
    }
    /**
     * Get File object representing waspRelease.lst file.
     *
     * @param waspDir folder that contains WASP related application files.
     *
     * @return File associated with waspRelease.lst file for the waspDir folder.
     */
    final static public File getWaspReleaseLstFile(File waspDir) {
        // The list lives in the parent of waspDir, not inside it. If waspDir has no parent, the
        // null parent makes the File resolve against the current directory.
        return new File(waspDir.getParent(), waspReleaseLst);
    }
    /**
     * Purges the release files of the specified control center from the
     * specified release folder.
     * Files of the WASP war directory listed in waspRelease.lst are deleted
     * only when their checksum matches; all other entries are deleted.
     * @param ccName the control center name
     * @param dir the directory which contains the release files
     *            (it is deleted if it cannot be listed, and empty
     *            directories under it are purged)
     */
    static public final void purgeControlCenterReleaseFiles(String ccName,
                                                             File dir)
    throws IOException {
        // listFiles returns null when dir is not a directory or cannot be read.
        File [] dirContents = dir.listFiles();
        if (dirContents == null) {
            // Not a directory, or it could not be listed.
            dir.delete();
            return;
        }
        // Name of the WASP war directory: the center prefix plus Wasp.war. Only this entry is
        // purged selectively; every other entry is removed outright.
        String waspWar = new StringBuffer().append(getControlCenterPrefix(ccName))
                                             .append("Wasp.war")
                                             .toString();
        for (int i = 0; i < dirContents.length; ++i) {
            File wasp = dirContents[i];
            // For the WASP war, only files named in the release list with a matching checksum are
            // deleted. The war directory itself is left for the empty-directory purge at the end.
            if (wasp.getName().equals(waspWar)) {
                File waspWarDir = new File(dir, waspWar);                 
                // The release list is looked for beside dir, which is where getWaspReleaseLstFile
                // places it.
                File waspRelLst = getWaspReleaseLstFile(dir);
                // Without a list, nothing inside the WASP war directory is deleted, but removal of
                // the list file is still attempted.
                if (waspRelLst.exists()) {
                    BufferedReader in = new BufferedReader(new FileReader(waspRelLst));
                    try {
                        //
                        // Parse file header, looking for version line within file.
                        // The header ends at the first line that is neither
                        // blank nor a comment.
                        //
                        int version = 0;
                        String line = null;
                        // Reads lines until it finds a parsable '# Version n' line or reaches the
                        // first line that is neither blank nor a comment. A comment line whose
                        // number will not parse is skipped, and the scan goes on.
                        while ((line = in.readLine()) != null) {
                            line = line.trim();
                            if (line.length() != 0 && !line.startsWith("#")) {
                                break;
                            }
                            if (!line.startsWith(waspReleaseLstVersionPrefix)) {
                                continue;
                            }
                            try {
                                version = Integer.parseInt(line.substring(waspReleaseLstVersionPrefix.length()));
                            } catch (Exception e) {
                                continue;
                            }
                            break;
                        }
                        
                        // A missing version line leaves version at 0. Version 0, or any version
                        // above 1, throws before any file has been deleted.
                        if (version == 0 || version > waspReleaseLstVersion) {
                            throw new IllegalStateException("Invalid version: " + version
                                                            + "\nin file: " + waspRelLst);
                        }
                        
                        // One CRC32 and one buffer are reused for all files. The reset after each
                        // computation keeps one file's bytes out of the next file's checksum.
                        Checksum checksum = new CRC32();
                        long currentChecksum = 0;
                        long expectedChecksum = 0;
                        byte[] buf = new byte[8196];
                        // Each remaining line that is not blank or a comment holds a path relative
                        // to the WASP war directory, followed by a space and a decimal checksum.
                        while ((line = in.readLine()) != null) {
                            line = line.trim();
                            if (line.length() == 0 || line.startsWith("#")) {
                                continue;
                            }
                            //
                            // The last space character on the line is 
                            // followed by the checksum number.
                            //
                            int checksumIndex = line.lastIndexOf(' '); 
                            // Splitting at the last space lets paths contain spaces, e.g. 'lib/a
                            // b.jar 12345' gives path lib/a b.jar and checksum 12345. A line with
                            // no space (index -1), or with an unparsable number, throws; files
                            // already handled stay deleted.
                            if (checksumIndex > 0) {
                                try {
                                    expectedChecksum = Long.parseLong(line.substring(checksumIndex + 1).trim());
                                } catch (NumberFormatException fe) {
                                    checksumIndex = 0;
                                }
                            }
                            if (checksumIndex <= 0) {
                                throw new IllegalStateException("Invalid line: " + line
                                                                + "\nin file: " + waspRelLst);
                            }
                            //
                            // Strip out the checksum to get the file name and
                            // then delete the file.
                            //
                            line = line.substring(0, checksumIndex).trim();
                            final File fileToDelete = new File(waspWarDir, line);
                            //
                            // File required to exist so we can proceed with removal.
                            //
                            if (fileToDelete.exists()) {
                                currentChecksum = FileHandler.computeChecksum(checksum,
                                                                              fileToDelete,
                                                                              buf);
                                checksum.reset();
                                if (expectedChecksum == currentChecksum) {
                                    fileToDelete.delete();
                                }
                            }
                        }
                    } finally {
                        // Closed in finally, so the reader is released even when a version error
                        // or a line error throws.
                        in.close();
                    }
                }
                //
                // Delete the WASP release list.
                //
                waspRelLst.delete();
            } else {
                // Directories are emptied by purgeDirectory first, because File.delete only
                // removes empty directories.
                if (wasp.isDirectory()) {
                    FileHandler.purgeDirectory(wasp);
                }
                wasp.delete();
            }    
        }
        // Lastly, purge any empty directories that may be under dir.
        FileHandler.purgeEmptyDirectories(dir);
    }

    /**
     * Builds <work>/controlCenters/<cc>/generatedcode/jasApps and creates any missing folders.
     */
    static public final String getJasAppsDir(String unifyWork, String ccName, Locale locale) throws IOException {		
        String jasAppsDir = unifyWork + File.separator
                      + "controlCenters" + File.separator
                      + ccName + File.separator
                      + "generatedcode" + File.separator 
                      + "jasApps";  
        File dir = new File(jasAppsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The result of mkdirs is not checked directly. This test catches both a failed mkdirs and
        // a path already taken by a plain file, and it throws with a message localized for the
        // given locale.
        if (!dir.isDirectory()) {
            throw new IOException(JASLayerMsg.getMessage(locale, "couldNotCreateDirectory", new Object[]{jasAppsDir}));			
        }	
        return jasAppsDir;
    }  
    
    /**
     * Returns the class of the security provider valid for the specified case.
     * <p>The following values are supported:
     * <li>{@link #NO_SECURITY_PROVIDER}
     * <li>{@link #EXTERNAL_SECURITY_PROVIDER}
     * <li>{@link #PIVOTPATH_SECURITY_PROVIDER}
     * <p>If the specified case does not match any of the above, 
     * the return value is 'null'
     * @param securityProvider the security provider to return
     * @return String the class name of the desired security provider.
     */
    static public final String getSecurityProviderClass(int securityProvider) {
        String securityProviderClass;
        // Maps the three provider constants to class names, e.g. 2 gives the pivotpath
        // SecurityBean class. Any other value, such as 3 or -1, gives null, which the deployment
        // options then carry as SECURITY_PROVIDER.
        switch(securityProvider) {
            case NO_SECURITY_PROVIDER:
                securityProviderClass = NO_SECURITY_PROVIDER_CLASS;
                break;
            case EXTERNAL_SECURITY_PROVIDER:
                securityProviderClass = EXTERNAL_SECURITY_PROVIDER_CLASS;
                break;
            case PIVOTPATH_SECURITY_PROVIDER:
                securityProviderClass = PIVOTPATH_SECURITY_PROVIDER_CLASS;
                break;
           default:
               securityProviderClass = null;
               break;
        }
        return securityProviderClass;
    }

}
