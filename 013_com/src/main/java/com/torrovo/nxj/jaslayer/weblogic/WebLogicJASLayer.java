package com.torrovo.nxj.jaslayer.weblogic;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerReleaseFileConflictWarningException;
import com.torrovo.nxj.jaslayer.JASLayerRereadAndVerifyException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.JASLayerImpl;
import com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.nxj.jaslayer.impl.XSLTransformer;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarOutputStream;

import javax.management.InstanceNotFoundException;
import javax.management.ReflectionException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import weblogic.jndi.Environment;
import weblogic.management.DistributedManagementException;
import weblogic.management.MBeanHome;
import weblogic.management.NoAccessRuntimeException;
import weblogic.management.WebLogicObjectName;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.DeploymentMBean;
import weblogic.management.configuration.JDBCConnectionPoolMBean;
import weblogic.management.configuration.JDBCTxDataSourceMBean;
import weblogic.management.configuration.SSLMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * JAS Layer implementation for WebLogic
 * <p>Configurable properties for weblogic:
 * <table border="1" width="100%"><tr><th width="33%">name</th>
 * <th width="33%">default</th> <th>description</th></tr>
 * <tr><td>unify.nxj.jaslayer.weblogic.domain.dir</td>
 * <td>(required)</td>
 * <td>The name of the directory on the server where the domain lives</td></tr>
 * <tr><td>unify.nxj.jaslayer.weblogic.admin.host</td>
 * <td>(required)</td>
 * <td>The host (on which the admin server lives) used for T3 connections (n.b. Not necessarily the same as the host used for HTTP connections)</td></tr>
 * <tr><td>unify.nxj.jaslayer.weblogic.admin.port</td>
 * <td>(required)</td>
 * <td>The port (on which the admin server lives) used for T3 connections (n.b. Not necessarily the same as the port used for HTTP connections)</td></tr>
 * <tr><td>unify.nxj.jaslayer.weblogic.admin.useSSL</td>
 * <td>(required)</td>
 * <td>If true, use "t3s:" and "https:" to contact WebLogic, otherwise use "t3:" and "http:"</td></tr>
 * </table>
 */
public class WebLogicJASLayer extends JASLayerImpl {
    
    protected final String webLogicDomainDir;
    protected final String webLogicAdminHost;
    protected final int webLogicAdminPort;
    
    protected final String httpProtocol;
    protected final String t3Protocol;
    protected final boolean useSSL;
    
    
    private MBeanHome adminMBeanHome;
    private javax.xml.transform.TransformerFactory transformerFactory;
    private String username;
    private String credentials;
    
    private static final String BEA_HOME_TAG = "<!bea_home_tag!>";
    private static final String DOMAIN_DIR_TAG = "<!domain_dir_tag!>";
    private static final String DOMAIN_TAG = "<!domain_tag!>";
    private static final String JAVA_HOME_TAG = "<!java_home_tag!>";
    private static final String WL_HOME_TAG = "<!wl_home_tag!>";
    private static final String WEBLOGIC_EJB_JAR_XML_ENTRY = "META-INF/weblogic-ejb-jar.xml";
    private static final String WEBLOGIC_XML_ENTRY = "WEB-INF/weblogic.xml";
    
    /** Cached class object of this class, loaded lazily by name */
    static Class weblogicJASLayerClass;
    
    /**
     * Construct an implementation that understands how to deploy to and administer
     * Control Centers running in a WebLogic domain (or domains).
     * 
     * @param controlCenterName Name of the Control Center loading this JASLayer
     * @param unifyHome Full path to Unify Home
     * @param unifyWork Full path to Unify Work
     * @param jasProperties Property map containing the generic and weblogic-specific
     *          properties for this Control Center
     * @param messageLocale Locale to be used for any error messages or other text
     * @throws JASLayerException for invalid properties
     * @throws TransformerException
     */
    public WebLogicJASLayer( String controlCenterName, String unifyHome, String unifyWork,
                             Properties jasProperties, Locale messageLocale )
                               throws JASLayerException, TransformerException {
        super( controlCenterName, unifyHome, unifyWork, jasProperties );
        
        String weblogicDomainDir = jasProperties.getProperty( "unify.nxj.jaslayer.weblogic.domain.dir" );
        if (weblogicDomainDir == null) {
            String msg = JASLayerMsg.getMessage(messageLocale, "jasPropertyNotFound",
                new Object[] { "unify.nxj.jaslayer.weblogic.domain.dir",
                               controlCenterName } );
            throw new JASLayerException(msg);
        }
        
        String weblogicAdminHost = jasProperties.getProperty( "unify.nxj.jaslayer.weblogic.admin.host" );
        if (weblogicAdminHost == null) {
            String msg = JASLayerMsg.getMessage(messageLocale, "jasPropertyNotFound",
                new Object[] { "unify.nxj.jaslayer.weblogic.admin.host",
                               controlCenterName } );
            throw new JASLayerException(msg);
        }
        
        String weblogicAdminPortN = jasProperties.getProperty( "unify.nxj.jaslayer.weblogic.admin.port" );
        if (weblogicAdminPortN == null) {
            String msg = JASLayerMsg.getMessage(messageLocale, "jasPropertyNotFound",
                new Object[] { "unify.nxj.jaslayer.weblogic.admin.port",
                               controlCenterName });
            throw new JASLayerException(msg);
        }
        int weblogicAdminPort;
        try {
            // A non-numeric port maps to -1 rather than escaping as NumberFormatException, so
            // every bad port takes the same error path below.
            weblogicAdminPort = Integer.parseInt( weblogicAdminPortN );
        } catch (NumberFormatException npe) {
            weblogicAdminPort = -1;
        }
        // Rejects ports outside 1..65535; an unparseable value was turned into -1 above so it
        // fails here too, and the message quotes the raw property text.
        if (weblogicAdminPort <= 0 || weblogicAdminPort > 65535) {
            String msg = WebLogicJASLayerMsg.getMessage(messageLocale, "jasPropertyInvalidPort",
                new Object[] { "unify.nxj.jaslayer.weblogic.admin.port",
                               controlCenterName, weblogicAdminPortN } );
            throw new JASLayerException(msg);
        }
        
        String weblogicUseSSLB = jasProperties.getProperty( "unify.nxj.jaslayer.weblogic.admin.useSSL" );
        if (weblogicUseSSLB == null) {
            String msg = JASLayerMsg.getMessage(messageLocale, "jasPropertyNotFound",
                new Object[] { "unify.nxj.jaslayer.weblogic.admin.useSSL",
                               controlCenterName });
            throw new JASLayerException(msg);
        }
        // Any value other than "true" (ignoring case) means false; only absence of the property is
        // an error.
        boolean weblogicUseSSL = Boolean.valueOf( weblogicUseSSLB ).booleanValue();
        
        String httpProt;
        String t3Prot;
        if (weblogicUseSSL) {
            httpProt = "https";
            t3Prot   = "t3s";
        } else {
            httpProt = "http";
            t3Prot   = "t3";
        }
        
        httpProt =  new StringBuffer().append( httpProt ).append( "://" ).toString();
        t3Prot   =  new StringBuffer().append( t3Prot   ).append( "://" ).toString();
        
        this.webLogicDomainDir = weblogicDomainDir;
        
        this.webLogicAdminHost = weblogicAdminHost;
        this.webLogicAdminPort = weblogicAdminPort;
        
        this.httpProtocol = httpProt;
        this.t3Protocol   =   t3Prot;
        this.useSSL        = weblogicUseSSL;
        
        // The component subclass builds its factory with whatever context loader is current; every
        // other instance swaps the loader first.
        if (this instanceof WebLogicComponentJASLayer) {
            transformerFactory = javax.xml.transform.TransformerFactory.newInstance();
        } else {
        
            // alter thread's context classloader so that appropriate default xml parser is found:
            ClassLoader ctxLoader = Thread.currentThread().getContextClassLoader();
            try {
                // The context class loader is switched to the one that loaded this class so
                // TransformerFactory.newInstance() finds the XML implementation visible to this
                // JAS layer instead of the caller's.
                Thread.currentThread().setContextClassLoader(
                    (weblogicJASLayerClass == null ?
                        ( weblogicJASLayerClass = classForName("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer") ) :
                        weblogicJASLayerClass ).getClassLoader() );
                transformerFactory = javax.xml.transform.TransformerFactory.newInstance();
            } finally {
                // Restores the caller's loader even when the factory lookup throws; a null
                // original loader is left replaced.
                if (ctxLoader != null) Thread.currentThread().setContextClassLoader(ctxLoader);
            }

        }
    }
    
    
    private String getAppFileName( String fullAppName, Locale messageLocale ) throws IOException {
        return new StringBuffer().append( getJasAppsDir( messageLocale ) ).append(File.separatorChar)
                    .append( fullAppName ).append( ".ear" ).toString();
    }
    
    
    private String getHostAndPortString( String serverName, MBeanHome mbh )
        throws javax.management.InstanceNotFoundException {
        
        // Only running servers have a ServerRuntime MBean, so a configured but stopped server is
        // not found and ends in the IllegalArgumentException below.
        Set servers = mbh.getMBeansByType("ServerRuntime");
        for (Iterator it = servers.iterator(); it.hasNext();) {
            ServerRuntimeMBean server = (ServerRuntimeMBean) it.next();
            String sn = server.getName();
            if (sn.equals( serverName ) ) {
                int port = -1;
                // With SSL on, the SSL listen port is preferred when the server's SSL is enabled;
                // otherwise port stays -1 and falls back to the plain listen port.
                if (useSSL) {
                    SSLMBean serverSSLbean = ((ServerMBean) mbh.getMBean( sn, mTypeServer ) ).getSSL();
                    if (serverSSLbean.isEnabled()) port = serverSSLbean.getListenPort();
                }
                if (port < 0) port = server.getListenPort();
                
                String addr = server.getListenAddress();
                // A server with no explicit listen address is reached through the configured admin host.
                if (addr == null) addr = webLogicAdminHost;
                int slash = addr.indexOf('/');
                if (slash > 0) addr = addr.substring(0,slash);
                return new StringBuffer().append( addr.toLowerCase() ).append( ':' ).append( port ).toString();
            }
        }
        // Reached only when no running server has the given name.
        throw new IllegalArgumentException( new StringBuffer("INTERNAL ERROR: target server not found: ").append(serverName).toString() );
    }
    
    
    String getJndiProviderUrl( String serverName, MBeanHome mbh )
        throws javax.management.InstanceNotFoundException {
        
        return new StringBuffer().append( t3Protocol ).append( getHostAndPortString(serverName, mbh) ).toString();
    }
    
    
    protected MBeanHome getAdminMBeanHome( Locale msgLocale ) throws JASLayerException {
        // The admin connection is cached until setCredentials or clearCredentials resets it, so
        // changed credentials only take effect through those calls.
        if (adminMBeanHome != null) return adminMBeanHome;
        
        String adminJNDIProviderUrl =
            new StringBuffer().append( t3Protocol ).append( webLogicAdminHost ).append( ':' ).append( webLogicAdminPort ).toString();
        
        Environment env = new weblogic.jndi.Environment();
        env.setProviderUrl( adminJNDIProviderUrl );
        // Without a username the lookup runs with no principal; credentials are only sent together
        // with a username.
        if (username != null) {
            env.setSecurityPrincipal( username );
            env.setSecurityCredentials( credentials );
        }
        
        try {
            Context ic = env.getInitialContext();
            // A NoAccessRuntimeException or NamingSecurityException becomes a
            // JASLayerAccessException so callers can tell a permission failure from any other
            // naming failure.
            adminMBeanHome = (MBeanHome) ic.lookup( MBeanHome.ADMIN_JNDI_NAME );
        } catch (NoAccessRuntimeException e) {
            throw new JASLayerAccessException("", e, msgLocale);
        } catch (NamingSecurityException e) {
            throw new JASLayerAccessException("", e, msgLocale);
        } catch (NamingException e) {
            throw new JASLayerException("", e, msgLocale);
        }
        return adminMBeanHome;
    }
    
    
    /** Name of the WebLogic MBean type "Application" */
    public static final String mTypeApplication = "Application";
    /** Name of the WebLogic MBean type "EJBComponent" */
    public static final String mTypeEJBComponent = "EJBComponent";
    /** Name of the WebLogic MBean type "JDBCConnectionPool" */
    public static final String mTypeJDBCConnectionPool = "JDBCConnectionPool";
    /** Name of the WebLogic MBean type "JDBCTxDataSource" */
    public static final String mTypeJDBCTxDataSource = "JDBCTxDataSource";
    /** Name of the WebLogic MBean type "Server" */
    public static final String mTypeServer = "Server";
    /** Name of the WebLogic MBean type "ServerRuntime" */
    public static final String mTypeServerRuntime = "ServerRuntime";
    /** Name of the WebLogic MBean type "WebAppComponent" */
    public static final String mTypeWebAppComponent = "WebAppComponent";
    
    /**
     * Returns a list of all the WebLogic server names for this instance of the Control Center
     * @see #getLocalServerList
     */
    public String[] getServerList(Locale messageLocale) throws JASLayerException {
        MBeanHome mbh = getAdminMBeanHome(messageLocale);
        try {
            Set servers = mbh.getMBeansByType( mTypeServer );
            // The array is sized from the set, so every Server MBean fills exactly one slot.
            String[] serverList = new String[servers.size()];
            int nms = 0;
            for (Iterator it = servers.iterator(); it.hasNext();) {
                ServerMBean server = (ServerMBean) it.next();
                serverList[nms++] = server.getName();
            }
            return serverList;
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    /**
     * Returns a list of the running servers that listen on the same
     * host as this Control Center.
     * @see #getServerList
     */
    public String[] getLocalServerList( Locale messageLocale ) throws JASLayerException {
        MBeanHome mbh = getAdminMBeanHome(messageLocale);
        try {
            Set servers = mbh.getMBeansByType( mTypeServerRuntime );
            String localHostName = InetAddress.getLocalHost().getHostName();
            ArrayList runningServers = new ArrayList( servers.size() );
            for (Iterator it = servers.iterator(); it.hasNext();) {
                ServerRuntimeMBean server = (ServerRuntimeMBean) it.next();
                String addr = server.getListenAddress();
                // Servers with no listen address cannot be matched to a host and are skipped.
                if (addr == null) continue;
                
                int slash = addr.indexOf('/');
                if (slash > 0) addr = addr.substring(0,slash);
                // A server counts as local when its address equals this machine's host name or
                // "localhost", ignoring case; an address given as an IP does not match the host
                // name.
                if ( !localHostName.equalsIgnoreCase( addr ) &&
                     !"localhost".equalsIgnoreCase( addr ) )
                    continue;
                
                runningServers.add( server.getName() );
            }
            return (String[]) runningServers.toArray( new String[runningServers.size()] );
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    
    /** Sets the credentials for the caller to be used in future JMX calls.
      * Pass in null username and credential to disable use of credentials.
      * This call will invalidate any cached connection.
      */
    public void setCredentials( String username, char[] credentials, String realm ) {
        this.username = username;
        // A null credential array is stored as "" rather than null, so a username set here always
        // goes with a non-null credential string.
        this.credentials = ( (credentials == null) ? "" : new String(credentials) );
        // Drops the cached admin connection so the next call reconnects with the new identity.
        adminMBeanHome = null;
    }
    
    /** Clears the credentials for the caller to be used in future JMX calls
      * This call will invalidate any cached connection.
      */
    public void clearCredentials() {
        this.username    = null;
        this.credentials = null;
        adminMBeanHome   = null;
    }
    
    
    /**
     * Determine whether the current caller can deploy a Control Center from this machine
     * 
     * @param messageLocale Locale for any messages that might be generated
     * @return true if it is possible to deploy Control Centers from this JVM;
     *              false if the current caller does not have sufficient deployment privileges
     * @see #getDeployTargetFormat
     * @see #getVendorVersionInfo
     */
    public boolean canCallerManageDeployments( Locale messageLocale ) throws JASLayerException {

        try {
            MBeanHome mbh = getAdminMBeanHome(messageLocale);
            // This call is the access check; a non-admin caller is reported as false rather than
            // as an error.
            mbh.getMBeanServer(); // will throw NoAccessRuntimeException if caller is not admin
            mbh.getDomainName();
            return true;
            
        } catch (NoAccessRuntimeException nae) {
            return false;
        } catch (JASLayerAccessException ae) {
            // Access failures while connecting also mean false; any other JASLayerException still
            // propagates.
            return false;
        }
    }
    
    /**
     * Returns the format of the deploy targets used by this JAS layer.
     * 
     * @see #canCallerManageDeployments
     */
    public int getDeployTargetFormat() {
        return 2;
    }
    
    
    /**
     * Returns a JNDI Context that reaches the server for which this Control Center is installed.
     * The server is found by examining the targets for the deployed Control Center ear.
     * If the Control Center is running on a WebLogic cluster, only one server will be returned.
     * 
     * @param messageLocale Locale used for texts of any exceptions
     */
    protected Context getJndiContext( Locale messageLocale ) throws JASLayerException {
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            // The JNDI target is the first server the Control Center EJB component is deployed to,
            // so on a cluster only that one server is reached.
            String serviceName = getControlCenterTargetServer( mbh,
                                    JASLayerUtil.getControlCenterEjbAppName(getControlCenterName()),
                                    messageLocale );
            String url = getJndiProviderUrl( serviceName, mbh );
            Environment env = new weblogic.jndi.Environment();
            env.setProviderUrl( url );
            if (username != null) {
                env.setSecurityPrincipal( username );
                env.setSecurityCredentials( credentials );
            }
            
            return env.getInitialContext();

        } catch (JASLayerException ae) {
            // JASLayerExceptions pass through unchanged; anything else is wrapped.
            throw ae;
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    
    // puts the JNDI environment reaching the given server into the BPM name map:
    private void populateBPMJndiMap( HashMap nameMap, String serviceName ) throws Exception {
        // Uses the default locale because no message locale is passed in here.
        String url = getJndiProviderUrl( serviceName, getAdminMBeanHome(Locale.getDefault()) );
        nameMap.put( Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory" );
        nameMap.put( Context.PROVIDER_URL, url );
    }
    
    /** @see com.torrovo.nxj.jaslayer.JASLayer#rolesCanMapToUsers */
    public boolean rolesCanMapToUsers() { return true; }
    
    
    /* given existing WebLogic objects, creates application deployment of an ear.
     * @param forWasp If true, then the app being deployed is the temporary Wasp ear
     */
    protected void weblogicDeploy( MBeanHome mbh, String appName, String earAbsPathName,
                                   JASLayerDeploymentOptions jasOptions,
                                   HashMap duplicateNameMap,
                                   Locale messageLocale,
                                   boolean forWasp ) throws Exception {
        
        // Creating the Application MBean registers the ear path before loading; load errors
        // surface through getLoadError and are rethrown as-is.
        ApplicationMBean app = (ApplicationMBean) mbh.createAdminMBean(appName, mTypeApplication);
        app.setPath( earAbsPathName );
        
        app.load( true );
        
        Exception load_exception = app.getLoadError();
        if (load_exception != null) throw load_exception;
        
        
        // set deploy targets for all of the new app's components:
        ComponentMBean[] ac = app.getComponents();
        // Every component must be an EJB or web app module; any other type aborts the deploy
        // before setDeployed is reached.
        for (int n = 0; n < ac.length; n++) {
            String targetSvrName;
            String type = ac[n].getType();
            if (type.equals(mTypeEJBComponent)) {
                targetSvrName = jasOptions.getEjbJarTargetServer();
            } else if (type.equals(mTypeWebAppComponent)) {
                targetSvrName = jasOptions.getWarTargetServer();
            } else {
                throw new IllegalStateException( new StringBuffer("Unknown component in ").append(appName).
                                                    append(": ").
                                                    append(ac[n].getObjectName()).toString() );
            }
            // EJB jars go to the EJB target server and wars to the war target server named in the
            // deployment options.
            ServerMBean tsm = (ServerMBean) mbh.getMBean(targetSvrName, mTypeServer);
            ac[n].addTarget( tsm );
        }
        
        
        // Deployment is switched on only after every component has its target.
        app.setDeployed(true);
    }
    
    
    /** 
     * Deploy an .ear file verbatim to the Java Application Server.
     * WebLogic only allows us to deploy from an ear.
     */
    protected void jasDeploy( DeployData deployData ) throws Exception {
        String appPrefix                = deployData.appPrefix;
        JASLayerDeploymentOptions jasOptions = deployData.jasOptions;
        HashMap jasModuleMap            = deployData.moduleNameMap;
        Locale messageLocale            = deployData.locale;
        
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        
        // Deployment needs the local domain directory; without it the call fails before anything
        // is changed.
        if (webLogicDomainDir == null) {
            throw new IllegalStateException( new StringBuffer( "TODO: implement remote deploy.\n" ).
                                                append( "Until then, please specify unify.nxj.jaslayer.weblogic.domain.dir " ).
                                                append( "in the connection.properties for the  Control Center named: " ).
                                                append( getControlCenterName() ).toString() );
        }
        WebLogicEarTransformer earXf = new WebLogicEarTransformer( deployData, mbh );
        earXf.initTransformerMaps();
        
        
        // ROLE MAPPING FOR CONTROL CENTER:
        // when deploying the Control Center with a known username, that user is
        // additionally mapped to the cc_deployer role of the Control Center EJB jar.
        if ( earXf.isControlCenterDeploy() && username != null) {
            JASLayerEjbJarOptions ejbJarOptions =
                jasOptions.getEjbJarOptions( "ControlCenterEJB.jar" );
            JASLayerRoleMapEntry[] oldRoleMap = ejbJarOptions.getRoleMap();
            JASLayerRoleMapEntry[] newRoleMap = new JASLayerRoleMapEntry[oldRoleMap.length + 1];
            
            System.arraycopy( oldRoleMap, 0, newRoleMap, 0, oldRoleMap.length );
            newRoleMap[ oldRoleMap.length ] = new JASLayerRoleMapEntry( "cc_deployer",
                                                                        new String[0],
                                                                        new String[] { username } );
            ejbJarOptions.setRoleMap( newRoleMap );
        }
        
        String appName = JASLayerUtil.getAppName( appPrefix );
        boolean needsMerge = prepareFormsApp();
        String earFileName;
        File srcOfControlCenterEAR;
        File dstEarFile;
        // A Control Center deploy writes a new ear to the Control Center directory; other deploys
        // transform the existing ear file in place.
        if ( deployData.deployingControlCenter )
        {
        	earFileName = getControlCenterAppEarDir( messageLocale );
        	srcOfControlCenterEAR = null;
        	dstEarFile = new File( earFileName );
        }
        else
        {
        	if ( needsMerge )
        	{
        		earFileName = getPreparedAppFileName( appName, messageLocale );
        		srcOfControlCenterEAR = new File( earFileName );
        		dstEarFile = null;
        	}
        	else
        	{
        		earFileName = getAppFileName( appName, messageLocale );
        		srcOfControlCenterEAR = new File( earFileName );
        		dstEarFile = null;
        	}
        }
        // The ear is transformed before any WebLogic deploy, so a transform failure leaves nothing
        // deployed.
        earXf.transformEar( srcOfControlCenterEAR, dstEarFile, false, false );

        if ( needsMerge ) return; // a prepared app is only transformed, not deployed
    
        try {
            weblogicDeploy( mbh, appName, earFileName, jasOptions, jasModuleMap, messageLocale, false );
        } catch (JASLayerReleaseFileConflictWarningException ef) {
            throw ef;
        } catch (Exception e) {
            // On any other failure the partial deploy and its ear file are removed, ignoring
            // errors from the cleanup so the original exception is what gets thrown.
            try { jasRemove( appPrefix, true, messageLocale ); } catch (Exception ee) {}
            throw e;
        }
        
        
        // deploy the Wasp ear as a second application:
        if (deployData.waspWarFile != null) {
            String libDir = new StringBuffer().append(getUnifyHome()).
                                             append(File.separator).append("lib").
                                             append(File.separator).toString();
            String waspAppName = JASLayerUtil.getWaspAppName( deployData.controlCenterName );
            File waspEarFile = new File( new StringBuffer().append(libDir).append("ControlCenterWasp.ear").toString() );
            
            earFileName = new StringBuffer().append( getControlCenterAppDir( messageLocale ) ).
                                             append(File.separator).append(waspAppName).append( ".ear" ).toString();
            
            // create a temporary DeployData for deploying the Wasp ear
            DeployData waspDeployData = new DeployData( appName, waspAppName, null, waspEarFile,
                                                        jasOptions, jasModuleMap,
                                                        getUnifyHome(), getUnifyWork(),
                                                        true, deployData.waspWarFile, Locale.getDefault(), deployData.securityProvider );
            // the Wasp ear uses the Control Center's data source descriptor
            waspDeployData.ccDataSourceDescriptor = deployData.ccDataSourceDescriptor;
            
            WebLogicEarTransformer waspXf = new WebLogicEarTransformer( waspDeployData, mbh );
            waspXf.initTransformerMaps();
            waspXf.transformEar( null, new File(earFileName), false, false );
            
            // perform second deploy:
            try {
                weblogicDeploy( mbh, waspAppName, earFileName, jasOptions, jasModuleMap, messageLocale, true );
            } catch (Throwable e) {
                // If the Wasp deploy fails, Control Center release files are purged; the main
                // application deployed above is not removed here.
                try { purgeControlCenterReleaseFiles( messageLocale ); } catch (Throwable ee) {}
                throw new JASLayerException( JASLayerMsg.getMessage( Locale.getDefault(), "deployControlCenterFailed",
                                                                     new Object[] { appName } ),
                                             e, Locale.getDefault() );
            }
        }
    }
    
    
    /** 
     * Given existing WebLogic objects,
     * removes deployment for the specified app.
     */
    protected void weblogicRemove( MBeanHome mbh, String appName, Locale messageLocale ) throws Exception {
        try {
            // A missing application is not an error, so removal can run again after a partial
            // failure and still delete the leftover files.
            mbh.deleteMBean( (ApplicationMBean) mbh.getMBean( appName, mTypeApplication ) );
        } catch (InstanceNotFoundException ie) {
            // if already gone, then we may proceed to delete whatever files remain
        }
    }
        
    /**
     * @see com.torrovo.nxj.jaslayer.JASLayer#jasRemove
     */
    protected void jasRemove( String appPrefix, boolean deleteAppFile, Locale messageLocale ) throws Exception {
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        String appName = JASLayerUtil.getAppName( appPrefix );

        weblogicRemove( mbh, appName, messageLocale );
        
        String eaFileName = getAppFileName( appName, messageLocale );
        // The result of the file delete is ignored; a missing file is fine.
        new File( eaFileName ).delete();
        
        // if deleting the control center, also purge its release files:
        if ( appName.equals( getControlCenterAppName() ) ) {
            purgeControlCenterReleaseFiles( messageLocale );
        }
    }
    
    
    /**
     * Obtains a list of the names of all the packages which reference the
     * Unify release file directory as their Unify Directory.
     */
    public String[] getPackagesDependentOnCCDirectory( Locale messageLocale ) throws JASLayerException {
        String packageComponentPrefix = getPackageComponentPrefix();
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            
            Set applications = mbh.getMBeansByType( mTypeApplication );
            ArrayList deployedPackages = new ArrayList( 32 );

            for (Iterator it = applications.iterator(); it.hasNext();) {
                ApplicationMBean app = (ApplicationMBean) it.next();
                String appName = app.getName();

                // only consider package applications:
                if ( ! appName.startsWith( packageComponentPrefix) ) continue;

                // extract package name from application name:
                String packageName = appName.substring( packageComponentPrefix.length(), appName.length() - 3 );
                deployedPackages.add( packageName );
            }

            return (String[]) deployedPackages.toArray( new String[ deployedPackages.size() ] );

        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
        
    }
    
    /**
     * Check whether the proposed name of the Control Center is acceptable.
     *
     * @param proposedControlCenterName new name of the Control Center
     * @param messageLocale Locale used for texts of any exceptions
     * @throws JASLayerNameSpaceCollisionException if the name is unacceptible
     */
    public void validateProposedControlCenterName( String proposedControlCenterName, Locale messageLocale )
                throws JASLayerException {

        String proposedName = JASLayerUtil.getControlCenterPrefix( proposedControlCenterName );
        String earAppName = JASLayerUtil.getEarName( proposedName );
        
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            // Finding the application means the name is taken; only InstanceNotFoundException
            // counts as the name being free.
            ApplicationMBean earApp = (ApplicationMBean) mbh.getMBean( earAppName, mTypeApplication );
            throw new JASLayerNameSpaceCollisionException(
                            WebLogicJASLayerMsg.getMessage( messageLocale, "controlCenterCollision", new Object[] { earAppName } ) );
        } catch (InstanceNotFoundException e) {
            // expected result
        }
    }
    
    
    /**
     * Obtains a list of all of the data sources defined in this Java Application Server
     * 
     * @see #getDataSource
     * @see #createDataSource
     * @see #updateDataSource
     */
    public final String[] getDataSourceNames( Locale messageLocale ) throws JASLayerException {
        Set dataSources = getAdminMBeanHome( messageLocale ).getMBeansByType(mTypeJDBCTxDataSource);
        String[] dataSourceList = new String[ dataSources.size() ];
        int nds = 0;
        for (Iterator it= dataSources.iterator(); it.hasNext();) {
            JDBCTxDataSourceMBean jdts = (JDBCTxDataSourceMBean) it.next();
            dataSourceList[nds++] = jdts.getName();
        }
        return dataSourceList;
    }
    
    /**
     * Get the default URL to which web requests can be directed to a specific server without
     * restricting which web application is referenced
     * @param serverName Name of the server
     * @param messageLocale Locale used for texts of any exceptions
     * @return URL of the server, made of protocol, host and port
     */
    protected String getDefaultWebServerURL( String serverName, Locale messageLocale )
                    throws JASLayerException {

        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            return new StringBuffer().append( httpProtocol ).append( getHostAndPortString( serverName, mbh ) ).toString();
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    /**
     * Get a list of properties which are defining the characteristics of the specified server.
     * Not supported by this JAS layer.
     */
    public Properties getServerProperties(String serverName, Locale messageLocale)
            throws JASLayerException {
        
        throw new UnsupportedOperationException();
    }
    
    /**
     * Set a list of properties to define the characteristics of the specified server.
     * Not supported by this JAS layer.
     * 
     * @param propertiesToSet Only these properties are to be set.
     * @param props The properties which are to be actually set
     */
    public void setServerProperties(String name, Properties propertiesToSet, Properties props, Locale messageLocale) throws JASLayerException, JASLayerRereadAndVerifyException {

        throw new UnsupportedOperationException();
    }

    /**
     * Ask if props are valid for the specified server.
     * Not supported by this JAS layer.
     */
    public void validateServerProperties(String serverName, Properties props, Locale messageLocale) throws JASLayerException {
        
        throw new UnsupportedOperationException();
    }

    
    /**
     * Test whether the specified package can be deployed from Mocha.
     * 
     * @param packageName Name of the package, ASCII only, no trailing ".ear", no embedded ":"
     * @param messageLocale Locale used for texts of exceptions
     * @return true if OK to proceed with deployment, false if this name is in use
     */
    public boolean isPackageNameAvail( String packageName, Locale messageLocale) throws JASLayerException {
        String appName = getPackageAppName( packageName );
    
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            // Any existing Application MBean under the package's app name makes the name
            // unavailable.
            ApplicationMBean app = (ApplicationMBean) mbh.getMBean( appName, mTypeApplication );
            return false;
        } catch (InstanceNotFoundException e) {
            return true;
        }
    }
    
    /**
     * Return a specific target that the given web application is running on.
     * 
     * @param componentName Name of the war or ejb file component
     * @param messageLocale Locale used for texts of any exceptions
     */
    protected String getControlCenterTargetServer( String componentName, Locale messageLocale )
                throws Exception {

        return getControlCenterTargetServer( getAdminMBeanHome( messageLocale ), componentName, messageLocale );
    }

    /**
     * Return a specific target that the given web application is running on.
     * 
     * @param mbh Admin server MBeanHome
     * @param componentName Name of the war or ejb file component
     * @param messageLocale Locale used for texts of any exceptions
     */
    protected String getControlCenterTargetServer(  MBeanHome mbh,
                                                    String componentName, Locale messageLocale )
                throws Exception {

        String appName = JASLayerUtil.componentNameToAppName( componentName );
        String compType;
        
        // look up the component mbean within the Control Center application
        // and return the first of its targets:
        if ( componentName.endsWith("EJB") ) {
            compType = mTypeEJBComponent;
            if ( jasUsesExtensionInComponentName(mbh) ) componentName = new StringBuffer().append(componentName).append(".jar").toString();
        } else {
            compType = mTypeWebAppComponent;
            if ( useContextPathForWebModule(mbh) ) {
                // With context paths in use, the web module is named after the Control Center,
                // with a leading slash unless the subclass says otherwise.
                if ( useLeadingSlashForWebModule(mbh) ) componentName = new StringBuffer("/").append(getControlCenterName()).toString();
                else componentName = getControlCenterName();
            } else
            if ( jasUsesExtensionInComponentName(mbh) ) componentName = new StringBuffer().append(componentName).append(".war").toString();
        }
        
        String domainName = null;
        try {
            domainName = mbh.getDomainName();
            // The component MBean is named under its parent Application MBean in the current
            // domain.
            WebLogicObjectName compONR = new WebLogicObjectName( appName, mTypeApplication, domainName );
            DeploymentMBean app = (DeploymentMBean)
                mbh.getMBean( new WebLogicObjectName( componentName, compType, domainName, compONR ) );
            
            TargetMBean[] targets = app.getTargets();
            // A deployed component with no targets is an error rather than an empty result.
            if (targets.length == 0) {
                throw new JASLayerException(
                    WebLogicJASLayerMsg.getMessage(
                        messageLocale, "noTargetsForComponent",
                        new Object[] { componentName } ) );
            }
            
            // Only the first target is returned, even when there are several.
            return targets[0].getName();
            
        } catch (NoAccessRuntimeException na) {
            throw new JASLayerAccessException("", na, messageLocale);
        } catch (InstanceNotFoundException ne) {
            throw new JASLayerNotFoundException(
                WebLogicJASLayerMsg.getMessage(
                    messageLocale, "cantFindComponent", new Object[] { componentName, domainName } ) );
        }
    }
    
    /**
     * Get some configuration information from the Java Application Server.
     * 
     * @return String with configuration info compatible with the JAS but suitable to display to the user
     */
    public String getJASInfo( Locale messageLocale ) throws JASLayerException {
        return WebLogicJASLayerMsg.getMessage( messageLocale, "jasInfo",
                                               new Object[] { new StringBuffer().append( webLogicAdminHost )
                                                      .append( ':' ).append( webLogicAdminPort ).toString() } );
    }

    /**
     * Get an ID unique to this JASLayer implementation.
     * By convention, this string is a shorthand terse name (e.g. "WebLogic"), and is used in NXJ property names
     */
    public String getJASLayerImplementationID() {
        return "WebLogic";
    }

    
    /**
     * Infer whether this JAS uses component names having a file name extension
     * @param mbh The admin server's home service
     * @return true if and only if the JAS expects component names to always have ".war" or ".jar" extension
     */
    protected boolean jasUsesExtensionInComponentName( MBeanHome mbh ) throws Exception {
        // Hooks for subclasses: this base class uses bare component names without context paths.
        return false;
    }
    
    /**
     * Infer whether this JAS uses a context path that is different than the control center name for the control center
     * @param mbh The admin server's home service
     * @return true if and only if the JAS requires paths to always differ from the control center web module name
     */
    protected boolean useContextPathForWebModule( MBeanHome mbh ) throws Exception {
        return false;
    }
    
    /**
     * Infer whether this JAS uses a leading slash character for the context path that is different than
     * the control center name for the control center.
     * <p>This method is only called when {@link #useContextPathForWebModule} returns true
     * @param mbh The admin server's home service
     * @return true if and only if the JAS expects a leading slash character for explicit context paths
     */
    protected boolean useLeadingSlashForWebModule( MBeanHome mbh ) throws Exception {
        return true;
    }
    
    
    /**
     * WebLogic JAS Layers support dynamic {@linkplain com.torrovo.nxj.datasource.DataSourceDescriptor data source descriptors}
     * @see #getDataSource
     */
    public boolean supportsDataSourceDescriptors() {
        return true;
    }
    
    /**
     *  Create a new data source.
     *  <p>For WebLogic, use JDBCTxDataSource, not plain JDBCDataSource.
     * @see #getDataSource
     * @see #updateDataSource
     * @see #getDataSourceNames
     * @param dataSourceDescriptor Data source description
     * @param messageLocale Locale used for texts of exceptions
     */
    public void createDataSource( DataSourceDescriptor dataSourceDescriptor, Locale messageLocale) throws JASLayerException {
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        
        String dataSourceName = dataSourceDescriptor.getName();
        // Pools are named after the data source with suffix "Pool", then "Pool1", "Pool2" and so
        // on, e.g. "SalesPool", "SalesPool1".
        String connectionPoolName = new StringBuffer().append(dataSourceName).append("Pool").toString();
        try {
            JDBCTxDataSourceMBean dataSourceMBean = (JDBCTxDataSourceMBean) mbh.getAdminMBean(dataSourceName, mTypeJDBCTxDataSource);
            
            // Descriptor already exists!
            throw new JASLayerDuplicateException(JASLayerMsg.getMessage( messageLocale, "duplicateDataSource", new Object[]{dataSourceName} ));
            
        } catch (InstanceNotFoundException ixcp) {
            // Expected since we are creating a new data source.
            
            
            // Find an existing connection pool that matches the specified descriptor.
            int i = 0;
            JDBCConnectionPoolMBean connectionPoolMBean;
            // Walks the pool names in order and reuses the first existing pool whose user,
            // password, URL and driver match; a name that is taken but does not match moves on to
            // the next suffix.
            for ( ;; ) {
                
                try {
                    connectionPoolMBean = (JDBCConnectionPoolMBean) mbh.getAdminMBean(connectionPoolName, mTypeJDBCConnectionPool);
                    
                    if (connectionPropertiesMatch(connectionPoolMBean, dataSourceDescriptor)) {
                        break;
                    }
                } catch (InstanceNotFoundException e1) {
                    
                    // No matching connection pool: create a new one under the first free name.
                    try {
                        // The first free name gets a new pool, so the loop always ends with either
                        // a match or a new pool.
                        connectionPoolMBean = (JDBCConnectionPoolMBean) mbh.createAdminMBean(connectionPoolName, mTypeJDBCConnectionPool);
                        break;
                    } catch (Exception e) {
                        throw new JASLayerException("", e, messageLocale);
                    }
                    
                } catch (NoAccessRuntimeException na) {
                    throw new JASLayerAccessException("", na, messageLocale);
                } catch (Exception e) {
                    throw new JASLayerException("", e, messageLocale);
                }
                
                // On to the next name
                ++i;
                connectionPoolName = new StringBuffer().append(dataSourceName).append("Pool").append(i).toString();
            }
            // Pool properties are written even for a reused matching pool, which also raises its
            // capacity to at least 15.
            setConnectionPoolProperties(connectionPoolMBean, dataSourceDescriptor, messageLocale);
            
            // Connection Pool targets:
            TargetMBean[] targets = getDataSourceTargets(mbh, messageLocale);
            
            // Servers that reject the pool are collected rather than failing at once, so the data
            // source can still be targeted before the restart error is raised.
            Set failedTargetNames = setConnectionPoolTargets(mbh, connectionPoolMBean, targets, messageLocale);
            
            try {
                JDBCTxDataSourceMBean dataSourceMBean = (JDBCTxDataSourceMBean) mbh.createAdminMBean(dataSourceName, mTypeJDBCTxDataSource);
                // The data source is bound to the pool name chosen by the loop, which may have a
                // numeric suffix.
                dataSourceMBean.setPoolName(connectionPoolName);
                // The JNDI name is "jdbc.unify.nxj." plus the data source name, e.g.
                // "jdbc.unify.nxj.Sales".
                dataSourceMBean.setJNDIName(new StringBuffer("jdbc.unify.nxj.").append(dataSourceName).toString());
                setDataSourceTargets(mbh, dataSourceMBean, targets, dataSourceDescriptor, failedTargetNames, messageLocale);
                
            } catch (JASLayerException ae) {
                throw ae;
            } catch (NoAccessRuntimeException na) {
                throw new JASLayerAccessException("", na, messageLocale);
            } catch (Exception e) {
                throw new JASLayerException("", e, messageLocale);
            }
        } catch (JASLayerDuplicateException de) {
            throw de;
        } catch (NoAccessRuntimeException na) {
            throw new JASLayerAccessException("", na, messageLocale);
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    
    /**
     * Get a data source descriptor.
     * This is the type of data source that the current Java Application Server Layer
     * created from our interface.
     *
     * @see #createDataSource
     * @see #updateDataSource
     * @see #getDataSourceNames
     * @see #supportsDataSourceDescriptors
     * @param dataSourceName Name of the data source to find
     * @param messageLocale Locale used for texts of exceptions
     */
    public DataSourceDescriptor getDataSource( String dataSourceName, Locale messageLocale) throws JASLayerException {
        
        try {
            MBeanHome mbh = getAdminMBeanHome( messageLocale );
            JDBCTxDataSourceMBean dataSourceMBean = (JDBCTxDataSourceMBean) mbh.getAdminMBean(dataSourceName, mTypeJDBCTxDataSource);
        
            JDBCConnectionPoolMBean connectionPoolMBean =
                (JDBCConnectionPoolMBean) mbh.getAdminMBean( dataSourceMBean.getPoolName(), mTypeJDBCConnectionPool);
            
            return
                DataSourceDescriptor.create( dataSourceName,
                                             connectionPoolMBean.getDriverName(),
                                             connectionPoolMBean.getURL(),
                                             getPoolUser(connectionPoolMBean),
                                             getPoolPassword(connectionPoolMBean) );
            
        } catch (JASLayerException ae) {
            throw ae;
        } catch (InstanceNotFoundException ix) {
            throw new JASLayerNotFoundException( JASLayerMsg.getMessage( messageLocale, "dataSourceNotFound", new Object[]{dataSourceName} ), ix, messageLocale );
        } catch (NoAccessRuntimeException na) {
            throw new JASLayerAccessException("", na, messageLocale);
        }
    }
    
    /** The DNS name is not used for WebLogic */
    protected DataSourceDescriptor getDataSource( String fullDnsName, String dataSourceName, Locale messageLocale)
                    throws JASLayerException {
        
        return getDataSource( dataSourceName, messageLocale );
        
    }
    
    
    /**
     * Modify a data source.
     * @see #getDataSource
     * @see #createDataSource
     * @see #getDataSourceNames
     * @param dataSourceDescriptor Data source description
     * @param messageLocale Locale used for texts of exceptions
     */
    public void updateDataSource( DataSourceDescriptor dataSourceDescriptor, Locale messageLocale) throws JASLayerException {
        
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        String dataSourceName = dataSourceDescriptor.getName();
        
        JDBCTxDataSourceMBean dataSourceMBean;
        try {
            dataSourceMBean = (JDBCTxDataSourceMBean) mbh.getAdminMBean( dataSourceName, mTypeJDBCTxDataSource);
        } catch (InstanceNotFoundException ix) {
            throw new JASLayerNotFoundException( JASLayerMsg.getMessage( messageLocale, "dataSourceNotFound", new Object[]{dataSourceName} ), ix, messageLocale );
        } catch (NoAccessRuntimeException na) {
            throw new JASLayerAccessException("", na, messageLocale);
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
        
        JDBCConnectionPoolMBean connectionPoolMBean;
        try {
            connectionPoolMBean =
                (JDBCConnectionPoolMBean) mbh.getAdminMBean( dataSourceMBean.getPoolName(), mTypeJDBCConnectionPool);
        } catch (NoAccessRuntimeException na) {
            throw new JASLayerAccessException("", na, messageLocale);
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
        
        // Updating rewrites the pool in place, so every data source sharing this pool sees the new
        // settings.
        setConnectionPoolProperties(connectionPoolMBean, dataSourceDescriptor, messageLocale);
        
        // Connection Pool targets:
        TargetMBean[] targets = getDataSourceTargets(mbh, messageLocale);
        
        Set failedTargetNames = setConnectionPoolTargets(mbh, connectionPoolMBean, targets, messageLocale);
        
        setDataSourceTargets(mbh, dataSourceMBean, targets, dataSourceDescriptor, failedTargetNames, messageLocale);
    }
    
    private final String getPoolPassword( JDBCConnectionPoolMBean jcpm ) {
        String password = jcpm.getPassword();
        // The password attribute is checked first, then the "password" connection property as a
        // fallback.
        if (password == null) {
            Properties conProps = jcpm.getProperties();
            if (conProps != null) {
                password = conProps.getProperty("password");
            }
        }
        return password;
    }
    
    private final String getPoolUser( JDBCConnectionPoolMBean jcpm ) {
        Properties conProps = jcpm.getProperties();
        if (conProps == null)
            return null;
        return conProps.getProperty("user");
    }
    
    /**
     * Two nulls count as equal for user and password; URL and driver must match exactly and are
     * assumed non-null in the descriptor.
     */
    private final boolean connectionPropertiesMatch( JDBCConnectionPoolMBean connectionPoolMBean, DataSourceDescriptor dsd ) {
        
        String existingUser = getPoolUser(connectionPoolMBean);
        if (existingUser == null) {
            if (dsd.getUser() != null) return false;
        } else {
            if (! existingUser.equals( dsd.getUser() ) ) return false;
        }
        
        String existingPassword = getPoolPassword(connectionPoolMBean);
        if (existingPassword == null) {
            if (dsd.getPassword() != null) return false;
        } else {
            if (! existingPassword.equals( dsd.getPassword() ) ) return false;
        }
        
        if (!dsd.getUrl().equals( connectionPoolMBean.getURL() )) return false;
        if (!dsd.getDriverClassName().equals( connectionPoolMBean.getDriverName() )) return false;
        
        return true;
    }
    
    private final void setConnectionPoolProperties( JDBCConnectionPoolMBean connectionPoolMBean, DataSourceDescriptor dsd, Locale messageLocale )
                                                    throws JASLayerException {
        
        try {
            Properties conProps = connectionPoolMBean.getProperties();
            if (conProps == null) {
                conProps = new Properties();
            } else {
                // The pool's properties are cloned before changing them, so the MBean only sees
                // the change through setProperties.
                conProps = (Properties) conProps.clone();
            }
            if (dsd.getUser() != null) {
                conProps.setProperty("user", dsd.getUser());
            } else {
                // A descriptor with no user removes any old "user" property rather than keeping
                // it.
                conProps.remove("user");
            }
            connectionPoolMBean.setProperties(conProps);
            
            connectionPoolMBean.setPassword(dsd.getPassword());
            
            connectionPoolMBean.setDriverName(dsd.getDriverClassName());
            connectionPoolMBean.setURL(dsd.getUrl());
            // Pool capacity is raised to at least 15 and never lowered.
            if (connectionPoolMBean.getMaxCapacity() < 15) connectionPoolMBean.setMaxCapacity(15);
            
            
            if (dsd.getDriverClassName().equals( "simba.jdbc.SimbaDriver" )) {
                // prepared statement caching is switched off for the Simba driver
                if (connectionPoolMBean.getPreparedStatementCacheSize() != 0) {
                    connectionPoolMBean.setPreparedStatementCacheSize(0);
                }
            }
        } catch (Exception e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }
    
    private final Set setConnectionPoolTargets( MBeanHome mbh, JDBCConnectionPoolMBean connectionPoolMBean, TargetMBean[] targets, Locale messageLocale ) throws JASLayerException {
        
        // A TreeSet keeps the failed names sorted for the message.
        TreeSet failedTargetNames = new TreeSet();

        for (int n = 0; n < targets.length; n++) {
            // remove the target first so that it is not added twice:
            try {
                // Removing first keeps a target that is already set from being added twice; a
                // failed remove is ignored.
                connectionPoolMBean.removeTarget(targets[n]);
            } catch (Exception x) {
                // ignore
            }
            try {
                connectionPoolMBean.addTarget(targets[n]);
            } catch (DistributedManagementException dme) {
                failedTargetNames.add( targets[n].getName() );
                
            } catch (UndeclaredThrowableException ute) {
                Throwable e = ute.getUndeclaredThrowable();
                // The same rejection may arrive wrapped as a ReflectionException inside an
                // UndeclaredThrowableException; any other wrapped cause is fatal.
                if (!(e instanceof ReflectionException)
                        || !(((ReflectionException) e).getTargetException() instanceof DistributedManagementException)) {
                    throw new JASLayerException("", ute, messageLocale);
                }
                failedTargetNames.add( targets[n].getName() );
            } catch (Exception e2) {
                e2.printStackTrace();
                throw new JASLayerException("", e2, messageLocale);
            }
        }
        
        return failedTargetNames;
    }
    
    private final void setDataSourceTargets( MBeanHome mbh, JDBCTxDataSourceMBean dataSourceMBean, TargetMBean[] targets,
                                             DataSourceDescriptor dataSourceDescriptor, Set failedTargetNames, Locale messageLocale)
            throws JASLayerException {
        
        try {
            dataSourceMBean.setTargets(targets);
        } catch (DistributedManagementException e) {
            // If no servers were rejected, rethrow the exception
            if (failedTargetNames.size() == 0) {
                throw new JASLayerException("", e, messageLocale);
            }
        } catch (Exception e2) {
            throw new JASLayerException("", e2, messageLocale);
        }
        
        // Any server that rejected the pool causes a JASLayerRestartException listing those
        // servers, one per indented line, even though the data source exists.
        if (failedTargetNames.size() > 0) {
            StringBuffer failedMsg = new StringBuffer(32 * failedTargetNames.size());
            for (Iterator it = failedTargetNames.iterator(); it.hasNext();) {
                failedMsg.append("    ").append(it.next()).append("\n");
            }
            
            String driverJar = dataSourceDescriptor.getDriverJarName();
            if (driverJar == null) {
                driverJar = JASLayerMsg.getMessage( messageLocale, "unknown" );
            }
            String jarMsg = getRestartExceptionMessage(mbh);
            throw new JASLayerRestartException(
                WebLogicJASLayerMsg.getMessage( messageLocale, jarMsg,
                    new Object[] { dataSourceDescriptor.getName(), getJASInfo( messageLocale ),
                                   dataSourceDescriptor.getDriverClassName(), driverJar,
                                   failedMsg.toString() } ) );
          
        }
    }
    
    /**
     * Get the name of the resource key to be used in looking up the error message to give to the user
     * when we cannot add a JDBC connection pool to some of the target servers.
     */
    protected String getRestartExceptionMessage( MBeanHome mbh ) {
        return "restartServerDriverNotFound";
    }
    
    
    
    
    private TargetMBean[] getDataSourceTargets( MBeanHome mbh, Locale messageLocale )
                                                throws JASLayerException {
        try {
            // A set merges the web and EJB target servers, so one server hosting both gives a
            // single target.
            HashSet targetNames = new HashSet(11);
            String controlCenterName = getControlCenterName();
            String ccWebAppName = JASLayerUtil.getControlCenterWebAppName( controlCenterName );
            String ccEjbAppName = JASLayerUtil.getControlCenterEjbAppName( controlCenterName );

            String ccWebServer = getControlCenterTargetServer( mbh, ccWebAppName, messageLocale );
            String ccEjbServer = getControlCenterTargetServer( mbh, ccEjbAppName, messageLocale );

            targetNames.add( ccWebServer );
            targetNames.add( ccEjbServer );

            TargetMBean[] targets = new TargetMBean[ targetNames.size() ];
            int nt=0;
            for (Iterator it = targetNames.iterator(); it.hasNext();) {
                String server = (String) it.next();
                ServerMBean serverMBean = (ServerMBean) mbh.getMBean( server, mTypeServer);
                targets[nt++] = serverMBean;
            }
            
            return targets;
            
        }  catch (JASLayerException ae) {
            throw ae;
        } catch (Exception e3) {
            throw new JASLayerException("", e3, messageLocale);
        }
    }
    
    
    /**
     * Get some of the internal version information for the JAS layer implementation, the J2EE architecture support and the vendor version.
     * @param messageLocale Locale used to localize any exception messages
     * @return VendorVersionInfo The internal and vendor version information that is relevant to this JAS layer.
     */
    public VendorVersionInfo getVendorVersionInfo(Locale messageLocale) throws JASLayerException {
        
        throw new UnsupportedOperationException("TODO: implement me!");
    }
    
    
    public JASLayerWaspConfig getWaspConfig(String controlCenterName, Locale lcl) throws JASLayerException {
        throw new UnsupportedOperationException();
    }
    
    
    /**
     * Get a JavaTransformer that can convert a Java jar into a Wasp war
     */
    protected WaspWarGenerator getWaspWarGenerator( String controlCenterName, Locale messageLocale )
                                                         throws JASLayerException {
        throw new UnsupportedOperationException( "TODO: implement me!" );
    }
    
    
    public String getControlCenterJndiProviderUrl( String targetName, Locale messageLocale )
                    throws JASLayerException {
        
        MBeanHome mbh = getAdminMBeanHome( messageLocale );
        try {
            return getJndiProviderUrl( targetName, mbh );
        } catch (InstanceNotFoundException e) {
            throw new JASLayerException("", e, messageLocale);
        }
    }

    
    static Class classForName( String s ) {
        try {
            return Class.forName( s );
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, matching a failed class literal.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    /**
     * Adds WebLogic deployment descriptor transforms and WebLogic-specific settings to the generic
     * ear transform.
     */
    class WebLogicEarTransformer extends EarTransformer {
        
        private MBeanHome adminMBeanHome;
        
        WebLogicEarTransformer( DeployData _deployData, MBeanHome _mbh ) throws Exception {
            super( _deployData, new JASLayerTransformerFactory( WebLogicJASLayer.this ) );
            adminMBeanHome = _mbh;
        }
        
        // adds the transforms for the two WebLogic deployment descriptors:
        protected void initTransformerMaps() throws Exception {
            super.initTransformerMaps();
            
            
            // WebLogic ear transforms
            String weblogicDocType = "<!DOCTYPE weblogic-ejb-jar PUBLIC '-//BEA Systems, Inc.//DTD WebLogic 7.0.0 EJB//EN' 'http://www.bea.com/servers/wls700/dtd/weblogic-ejb-jar.dtd'>";


            // weblogic-ejb-jar.xml in EJB jars and weblogic.xml in wars are rewritten with
            // stylesheets loaded through this class, each written with its fixed DOCTYPE.
            xformEjbMap.put( WEBLOGIC_EJB_JAR_XML_ENTRY, new XSLTransformer( this,
                                    (weblogicJASLayerClass == null ?
                                        ( weblogicJASLayerClass = classForName("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer") ) :
                                        weblogicJASLayerClass),
                                    "weblogic-ejb-jar.xsl", weblogicDocType ) );
            
            
            weblogicDocType = "<!DOCTYPE weblogic-web-app PUBLIC '-//BEA Systems, Inc.//DTD Web Application 7.0//EN' 'http://www.bea.com/servers/wls700/dtd/weblogic700-web-jar.dtd'>";
            xformWarMap.put( WEBLOGIC_XML_ENTRY, new XSLTransformer( this,
                                    (weblogicJASLayerClass == null ?
                                        ( weblogicJASLayerClass = classForName("com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer") ) :
                                        weblogicJASLayerClass),
                                    "weblogic.xsl", weblogicDocType ) );
        }
        
        WebLogicJASLayer getJasLayer() {
            return WebLogicJASLayer.this;
        }
        
        MBeanHome getAdminMBeanHome() {
            return adminMBeanHome;
        }
        
        String getCookieName() {
            // The session cookie is named after the Control Center so several Control Centers on
            // one server keep separate sessions.
            return new StringBuffer().append( WebLogicJASLayer.this.getControlCenterName() ).append("JSESSIONID").toString();
        }
        
        protected String getWaspServletConfXmlName() { return "conf/wl-servletconf.xml"; }
        
        public String getHibernateTransactionFactoryClass() { return "net.sf.hibernate.transaction.JDBCTransactionFactory"; }
        public String getHibernateTransactionManagerLookupClass() { return "net.sf.hibernate.transaction.WeblogicTransactionManagerLookup"; }
        
        public void populateBPMJndiMap( HashMap nameMap ) throws Exception {
            WebLogicJASLayer.this.populateBPMJndiMap( nameMap, getEjbJarTargetServer() );
        }
        
        protected String getQuartzOracleDelegate() {
            return "org.quartz.impl.jdbcjobstore.oracle.weblogic.WebLogicOracleDelegate";
        }
         
        
        protected void addAppServerSpecificWarFiles( JarOutputStream warStream ) throws Exception {
            super.addAppServerSpecificWarFiles( warStream );
            // for Forms client distribution, no need to add the following files:
            if ( ! isControlCenterDeploy() ) return;
            
            
            // when BPMServer.war is part of the deploy, the Wasp war also gets commons-logging.jar:
            if ( !"Wasp.war".equals( currentWarOptions.getName() ) ) return;
            
            String insertLib;
            if (mapModuleName("BPMServer.war") != null) {
                insertLib = new StringBuffer().append( deployData.unifyHome ).
                                append( File.separator ).append("BPM").append( File.separator ).
                                append("lib").append( File.separator ).
                                append("commons-logging.jar").toString();
                addFile( warStream, new File(insertLib), "WEB-INF/lib/" );
            }
        }
            
        
    }
    
}
