/*
 * Abstract base for deploying applications to an application server managed by the opmnctl tool,
 * whose install directory comes from a required property. The constructor checks that directory,
 * stores the lower-cased host name in the static HOST_NAME and builds a transformer factory that
 * forces Xerces and Xalan through temporary system properties. jasDeploy adjusts control center
 * options, calls the subclass's oracleDeploy and may run a second archive deployment for the Wasp
 * web app; OracleEarTransformer adds the orion-*.xml descriptors through XSL stylesheets.
 * getOPMNStatusInfo runs "opmnctl status", parses its table into running state and RMI ports per
 * OC4J process plus a web port, and caches the result in opmnStatusInfo.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerRereadAndVerifyException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.EarTransformer;
import com.torrovo.nxj.jaslayer.impl.JASLayerImpl;
import com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory;
import com.torrovo.nxj.jaslayer.impl.XSLTransformer;
import com.torrovo.util.FileHandler;
import com.torrovo.util.RuntimeHelper;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

/**
 * Common code for the Oracle JAS layer implementations.
 */
public abstract class OracleJASLayer extends JASLayerImpl {
    
    /**
     * Root install directory; the constructor guarantees it is non-null and holds a "j2ee"
     * subdirectory, and later paths under j2ee/home/applications and opmn/bin are built from it.
     */
    protected final String oracleInstallDir;
    
    public OracleJASLayer(String jasLayerId, String jasLayerTypeId, 
    String bpmInstallDir, Properties args, Locale locale) throws Exception {
        super(jasLayerId, jasLayerTypeId, bpmInstallDir, args);
        // The install directory is mandatory: a missing property fails construction with a
        // localized JASLayerException naming the property and the layer id.
        this.oracleInstallDir = args.getProperty("unify.nxj.jaslayer.oracle.install.dir");
        if (this.oracleInstallDir == null) {
            final String msg = JASLayerMsg.getMessage
                (locale, "jasPropertyNotFound", 
                 new Object[] { "unify.nxj.jaslayer.oracle.install.dir", 
                                jasLayerId });
            throw new JASLayerException(msg);
        }
        // Only the presence of a j2ee subdirectory is checked; its contents are not inspected.
        if (! new File(this.oracleInstallDir, "j2ee").isDirectory()) {
            final String msg;
            msg = OracleJASLayerMsg.getMessage
                (locale, "jasPropertyInvalidInstallDir", 
                 new Object[] { "unify.nxj.jaslayer.oracle.install.dir", 
                                jasLayerId });
            throw new JASLayerException(msg);
        }
        // HOST_NAME is static, so every construction overwrites the value seen by all instances,
        // including OPMNStatusInfo.getDefaultWebServerURL.
        HOST_NAME = getLocalHostName();
        // Built after the superclass constructor and the install checks; OracleEarTransformer
        // reads this field in its constructor, so no transformer can be made before this line
        // runs.
        this.transformerFactory = new OracleTransformerFactory(this);
    }
    
    // Lower-cased local host name, used to build web server URLs.
    public static String HOST_NAME;
    /**
     * Lower-cases the name so URLs built from it are consistent; if the local host cannot be
     * resolved, "localhost" is returned instead of failing.
     */
    public static String getLocalHostName() { 
        String localHostName;
        try {
            localHostName = InetAddress.getLocalHost().getHostName();
            if (localHostName != null) {
                localHostName = localHostName.toLowerCase();
            }
        } catch (UnknownHostException x) {
            localHostName = "localhost";
        }
        return localHostName;
    }
    
    /**
     * Check whether the UOne app/package name proposed by the engineering
     * process can be used.  The name is only mapped to its app name; it is
     * always reported as available.
     */
    public boolean isPackageNameAvail(String proposedName, Locale locale)
    throws JASLayerException {
        // The mapped app name is discarded; the method returns true whenever this call returns
        // normally.
        getPackageAppName(proposedName);
        return true;
    }
    
    /**
     * Server property reading, writing and validation are not supported here; all three methods
     * throw UnsupportedOperationException whatever the arguments.
     */
    public Properties getServerProperties(String serverName, Locale locale)
    throws JASLayerException {
        throw new UnsupportedOperationException();
    }
    
    public void setServerProperties
    (String serverName, Properties initPropValues, Properties props, 
     Locale locale) throws JASLayerException, JASLayerRereadAndVerifyException {
        throw new UnsupportedOperationException();
    }
    
    public void validateServerProperties
    (String serverName, Properties props, Locale locale)
    throws JASLayerException {
        throw new UnsupportedOperationException();
    }
    
    public int getDeployTargetFormat() {
        return 2;
    }
    
    /**
     * Return a flag that indicates if this JAS Layer supports roles mapping
     * to users and not just groups.
     */
    public boolean rolesCanMapToUsers() {
        return false; // override as needed
    }
    
    public String getJASLayerImplementationID() { return "Oracle"; }
    
    /**
     * Builds <jasAppsDir><separator><name>.ear; for example, name "Orders" becomes
     * ".../Orders.ear" under the directory returned for the locale.
     */
    protected String getAppFileName(String jasAppName, Locale locale) 
    throws IOException {
        final StringBuffer retval = new StringBuffer();
        retval.append(getJasAppsDir(locale))
              .append(File.separator)
              .append(jasAppName)
              .append(".ear");
        return retval.toString();
    }
    
    /**
     * The nested try/finally blocks close the output first and then the input; if opening the
     * output fails, the input is still closed.
     */
    protected void copyBytes(String fromName, String toName) throws IOException {
        final InputStream in = new FileInputStream(fromName);
        try {
            final OutputStream out = new FileOutputStream(toName);
            try {
                final byte[] byteBuf = new byte[4096];
                copyBytes(in, out, byteBuf);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    
    
    /**
     * read may fill only part of the buffer, so exactly bytesRead bytes are written each round;
     * the loop ends at end of stream (-1) and neither stream is closed here.
     */
    protected void copyBytes(InputStream in, OutputStream out, byte[] byteBuf) 
    throws IOException {
        for (;;) {
            int bytesRead = in.read(byteBuf); 
            if (bytesRead == -1) return;
            out.write(byteBuf, 0, bytesRead);
        }
    }
    
    /** 
     * Do any values encoded into the proposed name NXJ's control 
     * center make it illegal for this app server OEM vendor?
     */
    public void validateProposedControlCenterName(String proposedCcName, Locale locale)
    throws JASLayerException { /* default is no-op */ }
    
    protected abstract String getJndiProviderUrl(String serverName);
    
    protected abstract String getControlCenterJndiUrl(Locale locale)
    throws JASLayerException;
    
    /**
     * The parameter only picks the server whose provider URL is used; the app name after the '/'
     * comes from getControlCenterName().
     */
    public String getControlCenterJndiProviderUrl
    (String controlCenterName, Locale locale) throws JASLayerException {
        return getJndiProviderUrl(controlCenterName) + '/'
             + JASLayerUtil.getControlCenterAppName(getControlCenterName());
    }
    
    /**
     * Runs external commands for execAndWait, which feeds getOPMNStatusInfo.
     */
    protected final RuntimeHelper runtimeHelper = new RuntimeHelper();
    
    /**
     * Capability flags: no default realm, login without a realm, management credentials and data
     * source descriptors supported, security database queries not.
     */
    public String getDefaultRealm() { return ""; }
    public boolean loginRequiresRealm() { return false; }
    public boolean supportsManagementCredentials() { return true; }
    public boolean supportsSecurityDatabaseQueries() { return false; }
    public boolean supportsDataSourceDescriptors() { return true; }
    
    protected abstract String getUsername();
    protected abstract String getCredentials();
    
    /**
     * Copies the deployed Wasp web-app directory from j2ee/home/applications back into the control
     * center app directory, under the EAR name for the prefix, so edits made on the server are
     * kept. For example, prefix "CC" reads ".../CCWasp" and writes into "<ear dir>/CCWasp.war".
     */
    protected void saveControlCenterApplicationData(Locale locale) 
    throws IOException {
        final String ccName = getControlCenterName();
        final String ccPrefix = JASLayerUtil.getControlCenterPrefix(ccName);
        final String classicWaspName = ccPrefix + "Wasp";
        final String waspAppDirName = classicWaspName + ".war";
        final File dataToSave = new File
            (oracleInstallDir + File.separator + "j2ee" + File.separator + "home" + File.separator 
             + "applications" + File.separator + getControlCenterAppName() 
             + File.separator + classicWaspName);
        // If the server has no such directory there is nothing to copy, and the method returns
        // without touching the target.
        if (! dataToSave.isDirectory()) return; // nothing to save
        final File ccAppDir = new File(getControlCenterAppDir(locale), 
                                       JASLayerUtil.getEarName(ccPrefix));
        final File waspAppDir = new File(ccAppDir, waspAppDirName);
        FileHandler.copyDirectory(dataToSave, waspAppDir, true, locale);
        // Remove the control center release files from the saved data...
        JASLayerUtil.purgeControlCenterReleaseFiles(ccName, ccAppDir);
        // Remove the jsp cache area...
        final File jspCacheDir = new File(waspAppDir, "WEB-INF" + File.separator + "cache");  
        // The cache directory is emptied before delete because File.delete fails on a non-empty
        // directory.
        if (jspCacheDir.exists()) {
            FileHandler.purgeDirectory(jspCacheDir);
            jspCacheDir.delete();
        }
    }
    
    /**
     * Entry names of the three runtime descriptors; they are the keys under which
     * OracleEarTransformer registers its XSL transformers.
     */
    private static final String ORION_APPLICATION_XML_ENTRY = "META-INF/orion-application.xml";
    private static final String ORION_EJB_JAR_XML_ENTRY     = "META-INF/orion-ejb-jar.xml";
    private static final String ORION_WEB_XML_ENTRY         = "WEB-INF/orion-web.xml";
    
    /**
     * For control center deployments the Wasp web-app directory and the BPMServer.war resource
     * mapping are set before the main deployment, because oracleDeploy reads these DeployData
     * values.
     */
    protected void jasDeploy(DeployData dd) throws Exception {
        if (dd.deployingControlCenter) {
            dd.jasSpecificWaspWarDir = new File
                (oracleInstallDir + File.separator + "j2ee" + File.separator + "home" 
                 + File.separator + "applications" + File.separator 
                 + getControlCenterAppName() + File.separator + dd.appPrefix+"Wasp");
            // Point the BPM events connection factory at the queue connection factory.
            final NameTypeValueTuple[] refMap 
                = dd.jasOptions.getWarOptions("BPMServer.war").getResourceRefMap();
            // Only the first entry named jms/BPMEventsConnectionFactory is remapped; if none
            // exists the mapping is left unchanged.
            for (int i = 0; i < refMap.length; i++) {
                if (refMap[i].getName().equals("jms/BPMEventsConnectionFactory")) {
                    refMap[i].setValue("jms/QueueConnectionFactory");
                    break;
                }
            }
        }
        // The main application is deployed first with archive set to false; the Wasp deployment
        // below runs only after it returns normally.
        oracleDeploy(dd, false);
        // When a Wasp war is present, a second DeployData is built for ControlCenterWasp.ear in
        // <unifyHome>/lib, reusing the options, module map, locale and security provider of the
        // first, and deployed with archive set to true.
        if (dd.waspWarFile != null) {
            final StringBuffer sb = new StringBuffer();
            sb.append(getUnifyHome()).append(File.separator)
              .append("lib").append(File.separator);
            final File controlCenterEarToDeploy = new File(sb.append("ControlCenterWasp.ear").toString());
            final DeployData waspDd = new DeployData
                (JASLayerUtil.getAppName(dd.appPrefix), 
                 JASLayerUtil.getWaspPrefix(dd.controlCenterName), null, 
                 controlCenterEarToDeploy, dd.jasOptions, dd.moduleNameMap,
                 dd.unifyHome, dd.unifyWork, true, dd.waspWarFile, 
                 dd.locale, dd.securityProvider);
            // The NXJCCDS data source is looked up on the EJB jar target server before the second
            // deployment so it can be written into that deployment.
            waspDd.ccDataSourceDescriptor = getDataSource
                (waspDd.jasOptions.getEjbJarTargetServer(), 
                 "NXJCCDS", waspDd.locale);
            oracleDeploy(waspDd, true);
        }
    }
    
    protected abstract void oracleDeploy(DeployData dd, boolean archive) 
    throws Exception;
    
    /**
     * EAR transformer that adds the Orion deployment descriptors and the
     * Oracle specific settings.
     */
    class OracleEarTransformer extends EarTransformer {
        
        /**
         * Uses the outer layer's transformerFactory, which the OracleJASLayer constructor sets as
         * its last step.
         */
        OracleEarTransformer(DeployData deployData) throws Exception {
            super(deployData, OracleJASLayer.this.transformerFactory);
        }
        
        /**
         * The superclass fills its maps first; then one stylesheet is added per descriptor, keyed
         * by entry name in the EAR, EJB jar and WAR maps, with a DOCTYPE declaration passed
         * alongside each stylesheet.
         */
        protected void initTransformerMaps() throws Exception {
            super.initTransformerMaps();
            XSLTransformer xslt; // reusable variable name
            // The class argument is resolved once through classForName and cached in the static
            // oracleJASLayerClass; the two later registrations reuse the cached value.
            xslt = new XSLTransformer
                (this, oracleJASLayerClass == null 
                 ? (oracleJASLayerClass = classForName
                    ("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer"))
                 : oracleJASLayerClass, "orion-application.xsl", 
                 "<!DOCTYPE orion-application PUBLIC '-//Evermind//DTD J2EE Application runtime 1.3//EN' 'http://xmlns.oracle.com/ias/dtds/orion-application.dtd'>");
            xformEarMap.put(ORION_APPLICATION_XML_ENTRY, xslt);
            xslt = new XSLTransformer
                (this, oracleJASLayerClass == null 
                 ? (oracleJASLayerClass = classForName
                    ("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer"))
                 : oracleJASLayerClass, "orion-ejb-jar.xsl", 
                 "<!DOCTYPE orion-ejb-jar PUBLIC '-//Evermind//DTD Enterprise JavaBeans 2.0 runtime//EN' 'http://xmlns.oracle.com/ias/dtds/orion-ejb-jar.dtd'>");
            xformEjbMap.put(ORION_EJB_JAR_XML_ENTRY, xslt);
            xslt = new XSLTransformer
                (this, oracleJASLayerClass == null 
                 ? (oracleJASLayerClass = classForName
                    ("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer"))
                 : oracleJASLayerClass, "orion-web.xsl", 
                 "<!DOCTYPE orion-web-app PUBLIC '-//Evermind//DTD Orion Web Application 2.3//EN' 'http://xmlns.oracle.com/ias/dtds/orion-web.dtd'>");
            xformWarMap.put(ORION_WEB_XML_ENTRY, xslt);
        }
        
        protected void processEarEntry
        (JarFile srcEar, JarEntry entry, JarOutputStream targetEar) 
        throws Exception {
            // The superclass handles the entry itself; the extra jars below are added only after
            // it, so they follow lib/jdom.jar in the target EAR.
            super.processEarEntry(srcEar, entry, targetEar);
            if (isControlCenterDeploy()) {
                // lib/jdom.jar acts as the trigger: only control center EARs that contain it get
                // the extra jar, and it is added once per such entry.
                if ("lib/jdom.jar".equals(entry.getName())) {
                    // Each name is read from <unifyHome>/lib/<ORACLE_262>/ and written as
                    // lib/<name>; the source EAR must not already hold that entry, since
                    // JarOutputStream rejects duplicate entry names with a ZipException.
                    final String[] names = { "xalan.jar" };
                    for (int i = 0; i < names.length; i++) {
                        final String name = names[i];
                        final StringBuffer sb = new StringBuffer();
                        sb.append(OracleJASLayer.this.getUnifyHome()).append(File.separator)
                            .append("lib").append(File.separator)
                            .append(ORACLE_262).append(File.separator).append(name);
                        final File src = new File(sb.toString());
                        final JarEntry newEntry = new JarEntry("lib/" + name);
                        // The entry has to be opened before copyFile so that the copied bytes land
                        // inside lib/<name>.
                        targetEar.putNextEntry(newEntry);
                        copyFile(src, targetEar);
                    }
                }
            }
        }
        
        /**
         * Only control center deployments are changed; the three XML jars are appended to the
         * existing Class-Path, so "a.jar" becomes "a.jar lib/xalan.jar lib/xercesImpl.jar
         * lib/xml-apis.jar".
         */
        protected void updateEjbJarManifest(Manifest mf) { 
            if (! isControlCenterDeploy()) return;
            final Attributes mainAttrs = mf.getMainAttributes();
            String cp = mainAttrs.getValue(Attributes.Name.CLASS_PATH);
            StringBuffer sb = new StringBuffer();
            sb.append(cp).append(" lib/xalan.jar lib/xercesImpl.jar lib/xml-apis.jar");
            mainAttrs.put(Attributes.Name.CLASS_PATH, sb.toString());
        }
        
        public final boolean usePlanTwo() { return true; }
        
        /**
         * The EJB server's JNDI URL is the provider URL of the EJB jar target server plus '/' and
         * the app name derived from the prefix.
         */
        public String getEjbServerJndiUrl() throws Exception {
            return OracleJASLayer.this.getJndiProviderUrl(getEjbJarTargetServer()) + '/'
                 + JASLayerUtil.getAppName(getAppPrefix());
        }
        
        public String getControlCenterJndiUrl() throws Exception {
            // Uses the JVM default locale rather than the deployment's locale, unlike
            // getBPMFrontDeskURL below.
            return OracleJASLayer.this.getControlCenterJndiUrl(Locale.getDefault());
        }
        
        public String getBPMFrontDeskURL() throws Exception {
            return OracleJASLayer.this.getBPMFrontDeskURL(getLocale());
        }
        
        /**
         * The front desk URL is emitted for ordinary application deployments but not for the
         * control center itself.
         */
        public boolean emitBPMFrontDeskURL() throws Exception {
            return ! isControlCenterDeploy();
        }
        
        public String getJndiFactory() {
            return INITIAL_CONTEXT_FACTORY;
        }
        
        public boolean needsExtraJndiProps() { return true; }
        
        /**
         * Returns newline-terminated key=value lines for the JNDI principal and credentials, taken
         * from the subclass's getUsername and getCredentials.
         */
        public String getExtraJndiProps() {
            final String username = OracleJASLayer.this.getUsername();
            final String credentials = OracleJASLayer.this.getCredentials();
            final StringBuffer sb = new StringBuffer();
            sb.append("java.naming.security.principal=").append(username).append('\n')
              .append("java.naming.security.credentials").append('=').append(credentials).append('\n');
            return sb.toString();
        }
        
        /**
         * Data source names are used unchanged as JNDI names.
         */
        String getJndiNameForDataSource(String dsName) throws Exception {
            return dsName;
        }
        
        protected String getWaspServletConfXmlName() {
            return "conf/oracle-servletconf.xml";
        }
        
        /**
         * The transaction factory and lookup class names are handed to Hibernate configuration so
         * it joins the server's JTA transactions.
         */
        public String getHibernateTransactionFactoryClass() {
            return "net.sf.hibernate.transaction.JTATransactionFactory";
        }
        
        public String getHibernateTransactionManagerLookupClass() {
            return "net.sf.hibernate.transaction.OrionTransactionManagerLookup";
        }
    }
    
    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError with the same
     * message, so the caller's conditional expressions need no try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    
    /**
     * Capacity is estimated at 64 chars per line plus one. For origStr "X", stdout ["a"] and empty
     * stderr the result is "X\n**** stdout:\na\n**** stderr:\n****".
     */
    static String appendOutputLines(String origStr, List stdoutLines, List stderrLines) {
        final StringBuffer sb = new StringBuffer((stdoutLines.size() + stderrLines.size() + 1) * 64);
        sb.append(origStr);
        sb.append("\n**** stdout:");
        for (Iterator it = stdoutLines.iterator(); it.hasNext(); ) {
            sb.append('\n').append(it.next());
        }
        sb.append("\n**** stderr:");
        for (Iterator it = stderrLines.iterator(); it.hasNext(); ) {
            sb.append('\n').append(it.next());
        }
        sb.append("\n****");
        return sb.toString();
    }
    
    /**
     * The first call that parses successfully stores its result; later calls return it without
     * rerunning opmnctl, and a failed call stores nothing, so the next call tries again.
     */
    protected OPMNStatusInfo getOPMNStatusInfo(Locale locale) throws JASLayerException {
        if (this.opmnStatusInfo != null) return this.opmnStatusInfo;
        final ArrayList stdoutLines = new ArrayList(64);
        final ArrayList stderrLines = new ArrayList(64);
        final String opmnCtlPath = oracleInstallDir + File.separator + "opmn"    + File.separator 
                                 + "bin" + File.separator + "opmnctl";  
        // The -fmt argument asks for four columns: component type, process name, status and ports,
        // which the parser below splits on '|'.
        String[] opmnCtlCmd = new String[] {
            opmnCtlPath, 
            "status", 
            "-fmt", 
            "%cmp15%prt15%sta8%por"
        }; 
        execAndWait(opmnCtlCmd, stdoutLines, stderrLines, locale);
        final Iterator it = stdoutLines.iterator();
        // Lines are skipped until the first one starting with "----"; running out of lines before
        // then raises JASLayerException with the captured output.
        String line = (String)it.next();
        while (! line.startsWith("----")) {
            if (! it.hasNext()) throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale));
            line = (String)it.next();
        }
        // After that first separator exactly one header line is expected, then a second "----"
        // line; any other layout is rejected as unexpected output.
        if (! it.hasNext()) throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale));
        line = (String)it.next();
        if (! it.hasNext()) throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale));
        line = (String)it.next();
        if (! line.startsWith("----")) throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale));
        // Maps each OC4J process name to its running state and RMI port; a repeated name replaces
        // the earlier entry.
        final HashMap oc4jInfoMap = new HashMap(23);
        String serverURL = null;
        String httpPort = null;
        while (it.hasNext()) {
            line = (String)it.next();
            // Blank rows are skipped; a row with fewer than four '|' fields throws
            // NoSuchElementException, converted to JASLayerException at the catch below.
            if (line.length() == 0) continue;
            // Columns follow the format "%cmp15%prt15%sta8%por"
            final StringTokenizer st = new StringTokenizer(line, "|");
            try {
                final String procType = st.nextToken().trim();
                final String procNm   = st.nextToken().trim();
                final String status   = st.nextToken().trim();
                final String portInfo = st.nextToken().trim();
                // For OC4J rows the port column is a comma list; for example "rmi:12401,http:7777"
                // gives rmiPort "12401" and sets serverURL to "7777".
                if (procType.startsWith("OC4J")) {
                    String rmiPort = null;
                    final StringTokenizer portST = new StringTokenizer(portInfo, ",");
                    while (portST.hasMoreTokens()) {
                        final String token = portST.nextToken().trim();
                        if (token.startsWith("rmi:")) {
                            rmiPort = token.substring("rmi:".length());
                        } else if (token.startsWith("http:")) {
                            serverURL = token.substring("http:".length());
                        }
                    }
                    // Only the exact status "Alive" counts as running; a running process must
                    // report an rmi port, while a stopped one may have none.
                    final boolean isRunning = status.equals("Alive");
                    if (isRunning && rmiPort == null) {
                        throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale));
                    }
                    oc4jInfoMap.put(procNm, new OPMNStatusOc4jInfo(isRunning, rmiPort));
                } else {
                    // For the HTTP server the first "http1:" token supplies the fallback port.
                    if (procType.equals("HTTP_Server")) {
                        final StringTokenizer portST = new StringTokenizer(portInfo, ",");
                        while (portST.hasMoreTokens()) {
                            final String token = portST.nextToken().trim();
                            if (token.startsWith("http1:")) {
                                httpPort = token.substring("http1:".length());
                                break;
                            }
                        }
                    } else {
                        // A WebCache row whose process is also named WebCache sets serverURL from
                        // its first "http:" token; between this and an OC4J http token, the row
                        // read later wins.
                        if (procType.equals("WebCache")) {
                            if (procNm.equals("WebCache")) {
                                final StringTokenizer portST = new StringTokenizer(portInfo, ",");
                                while (portST.hasMoreTokens()) {
                                    final String token = portST.nextToken().trim();
                                    if (token.startsWith("http:")) {
                                        serverURL = token.substring("http:".length());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (NoSuchElementException x) {
                throw new JASLayerException(buildUnexpectedOutputMsg(opmnCtlCmd, stdoutLines, stderrLines, locale), x, locale);
            }
        }
        // serverURL is preferred and the HTTP server port is used only if neither WebCache nor any
        // OC4J row gave one; the value stored is the text after the prefix, not a full URL.
        if (serverURL == null) serverURL = httpPort;
        this.opmnStatusInfo = new OPMNStatusInfo(serverURL, oc4jInfoMap);
        return this.opmnStatusInfo;
    }
    
    /**
     * Runs the command, filling both lists, and traces command, exit code and output when tracing
     * is enabled; any exit code other than 0 becomes a JASLayerException whose message includes
     * the captured output.
     */
    protected void execAndWait
    (final String[] cmd, final List stdoutLines, final List stderrLines, 
     Locale locale) throws JASLayerException {
        int rslt = -1;
        try {
            rslt = this.runtimeHelper.execAndWait(cmd, null, stdoutLines, stderrLines, locale);
            if (Trace.isTraceEnabled((short) 29, 8)) {
                final String cmdStr = RuntimeHelper.cmdArrayToString(cmd);
                final String rsltMsg = appendOutputLines("", stdoutLines, stderrLines);
                Trace.trace((short) 29, 8,
                            "OracleJASLayerOEM::execAndWait(): \n**** cmd : " + cmdStr + "\n**** rslt: " + rslt + rsltMsg);
            }
            if (rslt != 0) {
                final String msg = OracleJASLayerMsg.getMessage
                    (locale, "commandFailed",
                     new Object[] { new Integer(rslt), RuntimeHelper.cmdArrayToString(cmd) });
                throw new JASLayerException(appendOutputLines(msg, stdoutLines, stderrLines));
            }
        } catch (IOException x) {
            // I/O failures starting or reading the process are wrapped with an empty message and
            // the original exception kept as the cause.
            throw new JASLayerException("", x , locale);
        }
    }
    
    /**
     * Builds the localized unexpected-output message for the command and appends all captured
     * stdout and stderr lines for diagnosis.
     */
    private String buildUnexpectedOutputMsg(String[] opmnCtlCmd, ArrayList stdoutLines, ArrayList stderrLines, Locale locale) {
        final String msg = OracleJASLayerMsg.getMessage(locale, 
            "unexpectedCommandOutput", 
            new Object[] { RuntimeHelper.cmdArrayToString(opmnCtlCmd) });
        return appendOutputLines(msg, stdoutLines, stderrLines);
    }
    
    /**
     * One OC4J row from the status table: whether it was Alive and its RMI port, which may be null
     * when it is not running.
     */
    protected static class OPMNStatusOc4jInfo {
        private final boolean isRunning;
        private final String rmiPort;
        
        public OPMNStatusOc4jInfo(boolean isRunning, String rmiPort) {
            this.isRunning = isRunning;
            this.rmiPort   = rmiPort;
        }
    }
    
    /**
     * Snapshot of one opmnctl status run; its values do not change after construction, and the
     * object is created only by getOPMNStatusInfo.
     */
    protected class OPMNStatusInfo {
        private final HashMap oc4jMap;
        private final String  httpServerPort;
        
        public OPMNStatusInfo(String httpServerPort, HashMap oc4jMap) {
            this.oc4jMap = oc4jMap;
            this.httpServerPort = httpServerPort;
        }
        
        /**
         * Returns names of running processes only; their order follows HashMap iteration and is
         * not defined.
         */
        String[] getServerList() {
            final ArrayList alist = new ArrayList(this.oc4jMap.size());
            for (Iterator it = oc4jMap.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry e = (Map.Entry)it.next();
                final OPMNStatusOc4jInfo info = (OPMNStatusOc4jInfo)e.getValue();
                if (info.isRunning) {
                    alist.add(e.getKey());
                }
            }
            return (String[])alist.toArray(new String[alist.size()]);
        }
        
        String getDefaultWebServerURL() {
            if (this.httpServerPort == null) return null;
            final StringBuffer sb = new StringBuffer();
            sb.append("http://").append(OracleJASLayer.HOST_NAME).append(':').append(this.httpServerPort);
            return sb.toString();
        }
        
        String getHttpServerPort() {
            return this.httpServerPort;
        }
        
        /**
         * Unknown process names count as not running.
         */
        boolean isServerRunning(String serverNm) {
            final Object val = this.oc4jMap.get(serverNm);
            if (val == null) return false;
            return ((OPMNStatusOc4jInfo)val).isRunning;
        }
        
        /**
         * Returns null both for unknown names and for known processes that reported no rmi port.
         */
        String getRmiPort(String serverNm) {
            final Object val = this.oc4jMap.get(serverNm);
            if (val == null) return null;
            return ((OPMNStatusOc4jInfo)val).rmiPort;
        }
    }
    
    private static final String ORACLE_262 = "oracle";
    /**
     * JAXP system property names and implementation classes forced while the transformer factory
     * is created.
     */
    protected static final String XML_PARSER_PROPERTY_NAME    = "javax.xml.parsers.SAXParserFactory";
    protected static final String XML_PARSER_PROPERTY_VALUE   = "org.apache.xerces.jaxp.SAXParserFactoryImpl";
    protected static final String XALAN_TXFORMER_PROPERTY_NAME  = "javax.xml.transform.TransformerFactory";
    protected static final String XALAN_TXFORMER_PROPERTY_VALUE = "org.apache.xalan.processor.TransformerFactoryImpl";
    
    protected static final String INITIAL_CONTEXT_FACTORY = "oracle.j2ee.rmi.RMIInitialContextFactory";
    
    class OracleTransformerFactory extends JASLayerTransformerFactory {
        /** Just pass owner. */
        public OracleTransformerFactory(Object owner) { super(owner); }
        
        protected TransformerFactory createTransformerFactory() 
            throws TransformerException {
            // A full copy of the system properties is taken first so that the finally block can
            // put them all back, removing the forced settings even if creation fails.
            final Properties before = (Properties)System.getProperties().clone();
            try {
                // Force the Xerces SAX parser factory.
                System.setProperty(XML_PARSER_PROPERTY_NAME, XML_PARSER_PROPERTY_VALUE);
                // Force the Xalan transformer factory.
                System.setProperty(XALAN_TXFORMER_PROPERTY_NAME, 
                                   XALAN_TXFORMER_PROPERTY_VALUE);
                // The properties are set before the superclass call so that any JAXP factory
                // lookup it performs sees the Xerces and Xalan classes.
                return super.createTransformerFactory();
            } finally {
                // Restore the original system properties.
                System.setProperties(before);
            }
        }
    }
    
    protected JASLayerTransformerFactory transformerFactory;
    /**
     * Cache filled by getOPMNStatusInfo; once set, that method returns it without rerunning
     * opmnctl.
     */
    protected OPMNStatusInfo opmnStatusInfo = null;
    /**
     * Filled on first use by OracleEarTransformer.initTransformerMaps and shared by all instances,
     * since it is static.
     */
    static Class oracleJASLayerClass;
}
