/*
 * Deploys, removes and inspects applications on a local application server by running its dcmctl
 * tool as a child process, reading each server's data-sources.xml with JDOM, and opening JNDI
 * contexts over ORMI. getOPMNStatusInfo supplies the server list and ports. Running dcmctl
 * listApplications on each server finds which server holds a given application. The control-center
 * server found this way, or set by a control-center deploy, is cached in a field. Credentials from
 * setCredentials feed both JNDI context builders, and a credential change drops the cached
 * context. Deploys first rewrite the ear through an inner transformer that maps data-source names
 * to their JNDI locations.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.impl.WaspConfig;
import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.FileHandler;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoPermissionException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class OracleJASLayerOEM extends OracleJASLayer {
    /**
     * Login name for JNDI contexts; together with credentials it must be non-null and non-empty
     * before getJndiContext will build a new context.
     */
    private String username;
    /**
     * Password text given to JNDI; setCredentials turns a null char array into an empty string, so
     * areCredentialsSet then reports false.
     */
    private String credentials;
    /**
     * Lazily built, logged-in context reused by getJndiContext; set back to null whenever
     * credentials change or building it fails.
     */
    private Context jndiContext;
    /**
     * Control-center server name, filled by getControlCenterServer's search or by a control-center
     * deploy; once set, later lookups skip the dcmctl search.
     */
    private String cachedControlCenterServer;

    /**
     * Chooses how runDcmctlCmd starts the tool: the dcmctl script elsewhere, or dcm.jar run
     * through the install's JVM on Windows.
     */
    private static final boolean isWindows;

    static {
        String os = System.getProperty("os.name");
        isWindows = os != null && os.startsWith("Windows");
    }


    public OracleJASLayerOEM(String prefix, String jasHome, String unifyHome,
                             Properties unifyProps,
                             Locale clientLocale)
        throws Exception {
        super(prefix, jasHome, unifyHome, unifyProps, clientLocale);
    }


    /**
     * Only single-target deploys are handled: the EJB-jar target must equal the WAR target,
     * otherwise IllegalStateException is thrown after the transformer has been built.
     */
    protected void oracleDeploy(DeployData deployData,
                                boolean purgeOldWars)
        throws Exception {
        String appPrefix = deployData.appPrefix;
        JASLayerDeploymentOptions opts = deployData.jasOptions;
        HashMap moduleNameMap = deployData.moduleNameMap;
        Locale clientLocale = deployData.locale;
        String appName = JASLayerUtil.getAppName(appPrefix);
        String oracleTarget = opts.getWarTargetServer();
        // A null EJB-jar target server would throw here, before any deploy work starts.
        boolean singleTarget = opts.getEjbJarTargetServer().equals(oracleTarget);
        // Caching the target now means later control-center lookups return this server without
        // scanning servers with dcmctl.
        if (deployData.deployingControlCenter) {
            this.cachedControlCenterServer = oracleTarget;
        }

        OracleEarTransformer earTransformer = new OracleEarTransformerOEM(deployData);
        // The transformer's maps must be initialised before transformEar runs.
        earTransformer.initTransformerMaps();
        String earFileName = getAppFileName(appName, clientLocale);
        // For a control-center deploy, the ear's directory under the control-center app dir is
        // passed to transformEar before the deploy, and it is purged only after the dcmctl deploy
        // returns.
        if (singleTarget) {
            File controlCenterDirToPurge;
            if (deployData.deployingControlCenter) {
                File controlCenterAppDir = new File(getControlCenterAppDir(clientLocale));
                controlCenterDirToPurge = new File(controlCenterAppDir, JASLayerUtil.getEarName(appPrefix));
            } else {
                controlCenterDirToPurge = null;  // skip it
            }

            earTransformer.transformEar(new File(earFileName), controlCenterDirToPurge, false, false);
            oracleDeploy(appName, earFileName, oracleTarget, clientLocale);

            // Empties and deletes the directory, then sets the WASP release list file's
            // modification time to now.
            if (controlCenterDirToPurge != null) {
                FileHandler.purgeDirectory(controlCenterDirToPurge);
                controlCenterDirToPurge.delete();
                JASLayerUtil.getWaspReleaseLstFile(controlCenterDirToPurge).
                    setLastModified(System.currentTimeMillis());
            }

            return;
        }

        throw new IllegalStateException("Do not support distributed deploys");
    }


    /**
     * Removes an application by undeploying it from the control-center server and deleting its
     * local ear file.
     */
    protected void jasRemove(String appNameOrPrefix,
                             boolean alreadyUndeployed,
                             Locale clientLocale)
        throws Exception {
        String appName = JASLayerUtil.getAppName(appNameOrPrefix);
        // The save must happen before the undeploy, because once the control center is gone its
        // data can no longer be read.
        if (appName.equals(getControlCenterAppName())) {
            // about to remove the control center - save meaningful info for later
            saveControlCenterApplicationData(clientLocale);
        }

        String server;
        try {
            // Every application is removed from the control-center server, whichever server it was
            // deployed to.
            server = getControlCenterServer(clientLocale);
        } catch (JASLayerNotFoundException e) {
            // If no server holds the control center and the control center itself is being
            // removed, there is nothing to undeploy, so the method returns quietly. For any other
            // application the not-found error propagates.
            if (appName.equals(getControlCenterAppName())) {
                return;
            }
            throw e;
        }

        oracleRemove(appName, server, clientLocale);
        String earFileName = getAppFileName(appName, clientLocale);
        // The local ear file is deleted even when oracleRemove skipped the undeploy because the
        // server was down or did not list the app.
        new File(earFileName).delete();  // ignore result
    }


    /**
     * True only when both username and credentials are non-null and non-empty.
     */
    private boolean areCredentialsSet() {
        if (username == null || "".equals(username) || credentials == null || "".equals(credentials)) {
            return false;
        }
        return true;
    }

    public void setCredentials(String username, char[] credentials, String realmName) {
        this.username = username;
        this.credentials = credentials == null ? "" : new String(credentials);
        // Drops the cached context so the next getJndiContext logs in again with these values.
        jndiContext = null;
    }


    public void clearCredentials() {
        username = null;
        credentials = null;
        jndiContext = null;
    }


    /**
     * Runs dcmctl with no arguments (on Windows these become "help") and returns true once the
     * command returns. Any JASLayerException raised while running it propagates instead.
     */
    public boolean canCallerManageDeployments(Locale clientLocale)
        throws JASLayerException {
        ArrayList output = new ArrayList(64);
        ArrayList errOutput = new ArrayList(64);
        runDcmctlCmd(new String[0], output, errOutput, clientLocale);
        return true;
    }


    public final boolean isServerRunning(String server, Locale clientLocale)
        throws JASLayerException {
        // A null server means the server holding the control center's EJB component; it is located
        // by scanning every server with dcmctl. Any failure there is wrapped as JASLayerException.
        if (server == null) {
            try {
                String componentName = JASLayerUtil.getControlCenterEjbAppName(getControlCenterName());
                server = getControlCenterTargetServer(componentName, clientLocale);
            } catch (Exception e) {
                throw new JASLayerException("", e, clientLocale);
            }
        }
        return getOPMNStatusInfo(clientLocale).isServerRunning(server);
    }

    
    public String[] getServerList(Locale clientLocale)
        throws JASLayerException {
        return getOPMNStatusInfo(clientLocale).getServerList();
    }


    /**
     * Returns the same list as getServerList.
     */
    public String[] getLocalServerList(Locale clientLocale)
        throws JASLayerException {
        return getOPMNStatusInfo(clientLocale).getServerList();
    }


    /**
     * Reads the control-center server's data-sources.xml and returns the name attribute of each
     * data-source child of the root, in document order. A child without a name yields a null
     * entry.
     */
    public final String[] getDataSourceNames(Locale clientLocale)
        throws JASLayerException {
        try {
            Document doc = getDataSourceDocument(clientLocale);
            Element dsListEl = doc.getRootElement();
            List children = dsListEl.getChildren("data-source");
            ArrayList names = new ArrayList();
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                Element dsEl = (Element) it.next();
                String name = dsEl.getAttributeValue("name");
                names.add(name);
            }
            return (String[]) names.toArray(new String[names.size()]);
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }


    public DataSourceDescriptor getDataSource(String dataSourceName, Locale clientLocale)
        throws JASLayerException {
        return getDataSource(null, dataSourceName, clientLocale);
    }

 
    /**
     * @param server null means the control center server
     * @param dataSourceName 
     * @param clientLocale
     */
    protected DataSourceDescriptor getDataSource(String server,
                                                 String dataSourceName,
                                                 Locale clientLocale)
        throws JASLayerException {
        try {
            Document doc = server == null ? getDataSourceDocument(clientLocale)
                                          : getDataSourceDocument(server);
            // An unknown name is reported as JASLayerNotFoundException with a localised message.
            // The JASLayerException catch below passes it on unchanged, while parse and I/O errors
            // get wrapped.
            Element dsEl = getDataSourceElement(doc, dataSourceName);
            if (dsEl == null) {
                String msg = JASLayerMsg.getMessage(clientLocale, "dataSourceNotFound",
                    new Object[] { dataSourceName });
                throw new JASLayerNotFoundException(msg);
            }

            return DataSourceDescriptor.create(dataSourceName,
                                               dsEl.getAttributeValue("connection-driver"),
                                               dsEl.getAttributeValue("url"),
                                               dsEl.getAttributeValue("username"),
                                               dsEl.getAttributeValue("password"));

        } catch (JASLayerException e) {
            throw e;
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }


    protected Document getDataSourceDocument(Locale clientLocale) throws Exception {
        return getJDomDocument(getDataSourceXmlFile(clientLocale));
    }

    protected Document getDataSourceDocument(String server) throws Exception {
        return getJDomDocument(getDataSourceXmlFile(server));
    }
    

    /**
     * Returns the first data-source child whose name attribute equals dataSourceName, or null; if
     * names repeat, later entries are never reached.
     */
    protected Element getDataSourceElement(Document doc, String dataSourceName) {
        Element dsListEl = doc.getRootElement();
        for (Iterator it = dsListEl.getChildren("data-source").iterator(); it.hasNext(); ) {
            Element dsEl = (Element) it.next();
            String name = dsEl.getAttributeValue("name");
            if (dataSourceName.equals(name)){
                return dsEl;
            }
        }
        return null;
    }


    /**
     * Reads the file through DocTypeFilterReader, sized from the file length plus one, and parses
     * it with a default SAXBuilder.
     */
    private Document getJDomDocument(File xmlFile) throws Exception {
        DocTypeFilterReader reader = new DocTypeFilterReader(xmlFile, (int) xmlFile.length() + 1);
        SAXBuilder builder = new SAXBuilder();
        return builder.build(reader);
    }
    

    /**
     * Resolving the control-center server here may run dcmctl on every server the first time,
     * until the result is cached.
     */
    protected File getDataSourceXmlFile(Locale clientLocale) throws Exception {
        String server = getControlCenterServer(clientLocale);
        return getDataSourceXmlFile(server);
    }

    /**
     * Builds <install>/j2ee/<server>/config/data-sources.xml; for server "home" that is
     * <install>/j2ee/home/config/data-sources.xml.
     */
    protected File getDataSourceXmlFile(String server) throws Exception {
        String dataSourceXmlFileName =
            oracleInstallDir + File.separator +
            "j2ee" + File.separator +
            server + File.separator +
            "config" + File.separator +
            "data-sources.xml";
        return new File(dataSourceXmlFileName);
    }

    protected String getDefaultWebServerURL(String host,
                                            Locale clientLocale)
        throws JASLayerException {
        // todo: utilise host
        return getOPMNStatusInfo(clientLocale).getDefaultWebServerURL();
    }

    public String getJASInfo(Locale clientLocale)
        throws JASLayerException {
        return OracleJASLayerMsg.getMessage(clientLocale, "jasInfoOEM");
    }


    /**
     * Same server scan as getControlCenterServer but for the application behind an EJB component
     * name, and the result is not cached: each call runs dcmctl once per server until a match.
     */
    protected String getControlCenterTargetServer(String controlledEjbAppName,
                                                  Locale clientLocale)
        throws Exception {
        String appName = JASLayerUtil.componentNameToAppName(controlledEjbAppName);
        String[] allServers = getOPMNStatusInfo(clientLocale).getServerList();
        for (int i = 0; i < allServers.length; i++) {
            if (serverContainsApp(allServers[i], appName, clientLocale)) {
                return allServers[i];
            }
        }
        String msg = OracleJASLayerMsg.getMessage(clientLocale, "cantFindComponent",
                                    new Object[] { appName });
        throw new JASLayerNotFoundException(msg);
    }
    

    /**
     * Scans servers in the order given by getOPMNStatusInfo and keeps the first one whose
     * application list includes the control-center app.
     */
    public String getControlCenterServer(Locale clientLocale)
        throws JASLayerException {
        if (this.cachedControlCenterServer != null) {
            return this.cachedControlCenterServer; // found earlier or set by a deploy
        }

        String appName = getControlCenterAppName();
        String[] allServers = getOPMNStatusInfo(clientLocale).getServerList();
        for (int i = 0; i < allServers.length; i++) {
            if (serverContainsApp(allServers[i], appName, clientLocale)) {
                this.cachedControlCenterServer = allServers[i];
                return this.cachedControlCenterServer;
            }
        }

        String msg = OracleJASLayerMsg.getMessage(clientLocale, "cantFindComponent",
                                                  new Object[] { appName });
        throw new JASLayerNotFoundException(msg);
    }


    /**
     * Runs dcmctl listApplications for one server and checks its stdout for an exact application
     * name match. Empty output yields false.
     */
    private boolean serverContainsApp(String server, String appName, Locale clientLocale)
        throws JASLayerException {
        ArrayList output = new ArrayList(64);
        ArrayList errOutput = new ArrayList(64);
        runDcmctlCmd(new String[] { "listApplications", "-co", server }, output, errOutput, clientLocale);

        // the listApplications output comes in one of two layouts; the first line decides which
        boolean oneLinePerApp = true;
        // One-line layout is kept only when the first line has a space and the text after it,
        // trimmed, parses as an int. For example, "a 12" stays one-line, while "a b" (parse fails)
        // and "a" (no space) switch to blocks.
        if (output.size() > 0) {
            String firstLine = (String) output.get(0);
            int spaceIdx = firstLine.indexOf(' ');
            if (spaceIdx < 0) {
                oneLinePerApp = false;
            } else {
                String restOfLine = firstLine.substring(spaceIdx).trim();
                try {
                    Integer.parseInt(restOfLine);
                    int oneOutIdx = spaceIdx + 1;
                    while (oneOutIdx < firstLine.length() && firstLine.charAt(oneOutIdx) == ' ') {
                        oneOutIdx++;
                    }
                    // Reached only when the rest of the line parsed, so non-space text follows the
                    // first space and this test does not change the layout here.
                    if (oneOutIdx == firstLine.length()) {
                        oneLinePerApp = false;
                    }
                } catch (Throwable t) {
                    oneLinePerApp = false;
                }
            }
        }

        if (oneLinePerApp) { // one line per application, the name follows the first run of spaces
            for (String line : (ArrayList<String>) output) {
                // Skips to the first space after index 0, then past the run of spaces; the rest of
                // the line is the name. For "1 myApp" x ends at 2 and the name is "myApp".
                int x = 0;
                while (line.charAt(++x) != ' ') {}
                while (line.charAt(++x) == ' ') {}
                String listedAppName = line.substring(x);
                if (appName.equals(listedAppName)) {
                    return true;
                }
            }
        } else { // blocks of lines, the application name follows a colon
            for (Iterator it = output.iterator(); it.hasNext(); ) {
                String line = (String) it.next();
                // Lines with a colon are passed over until a line without one, which is taken as a
                // block header.
                if (line.indexOf(':') >= 0) {
                    continue;
                }
                // The line after the header must hold "label: name"; the four lines after it are
                // skipped to reach the next block. For "Name: myApp" the compared name is "myApp".
                line = (String) it.next();
                it.next();
                it.next();
                it.next();
                it.next();
                int lineIdx = line.indexOf(':');
                if (lineIdx < 0) {
                    throw new IllegalStateException();
                }
                String listedAppName = line.substring(lineIdx + 1).trim();
                if (appName.equals(listedAppName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the cached context, or logs in anew using the current credentials; without a cached
     * context and without credentials it fails with an access exception.
     */
    protected Context getJndiContext(Locale clientLocale)
        throws JASLayerException {

        try {
            // Checks credentials only when a context must be built; an existing context is reused
            // even after credentials become unset, until setCredentials or clearCredentials drops
            // it.
            if (this.jndiContext == null && !areCredentialsSet()) {
                String msg = OracleJASLayerMsg.getMessage(clientLocale, "accessViolation");
                throw new JASLayerAccessException(msg);
            }

            if (this.jndiContext == null) {
                Hashtable hashTable = new Hashtable();
                hashTable.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
                hashTable.put(Context.PROVIDER_URL, getControlCenterJndiUrl(clientLocale));
                hashTable.put(Context.SECURITY_AUTHENTICATION, "simple");
                hashTable.put(Context.SECURITY_PRINCIPAL, this.username);
                hashTable.put(Context.SECURITY_CREDENTIALS, this.credentials);
                // Asks for a dedicated, uncached connection, so each context logs in with its own
                // credentials.
                hashTable.put("dedicated.connection", "true");  // no connection caching
                this.jndiContext = new InitialContext(hashTable);
                // The lookup result is discarded; it makes bad credentials fail here rather than
                // on the caller's first use.
                this.jndiContext.lookup(getControlCenterJndiName());  // force log-in
            }
            return this.jndiContext;
        } catch (Exception e) {
            // Closes and drops a half-built context so the next call starts again; close errors
            // are ignored so the original exception is the one mapped below.
            if (this.jndiContext != null) {
                try {
                    this.jndiContext.close();
                } catch (Throwable t) {}
                this.jndiContext = null;
            }

            // Security failures become JASLayerAccessException: the access exception thrown above,
            // NamingSecurityException, and NamingException whose root cause is
            // AuthenticationException or NoPermissionException. Everything else is wrapped as
            // JASLayerException.
            if (e instanceof JASLayerAccessException) {
                throw (JASLayerAccessException) e;
            } else if (e instanceof NamingSecurityException) {
                throw new JASLayerAccessException("", e, clientLocale);
            } else if (e instanceof NamingException) {
                NamingException ne = (NamingException) e;
                Throwable rootCause = ne.getRootCause();
                if (rootCause instanceof AuthenticationException ||
                    rootCause instanceof NoPermissionException) {
                    throw new JASLayerAccessException("", e, clientLocale);
                }
            }

            throw new JASLayerException("", e, clientLocale);
        }
    }


    /**
     * Builds a fresh context on every call for the named package's ear, with the current
     * credentials. It does no credential check, no test lookup, no caching and no
     * dedicated-connection flag.
     */
    public Context getJndiContextForPackage(String appPrefix,
                                            Locale clientLocale)
        throws JASLayerException {

        try {
            String controlCenterJndiUrl = getControlCenterJndiUrl(clientLocale);

            String jndiUrl =
                controlCenterJndiUrl.substring(0, controlCenterJndiUrl.length() - 3) +
                "_" + appPrefix + "EAR";

            Hashtable hashTable = new Hashtable();
            hashTable.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
            hashTable.put(Context.PROVIDER_URL, jndiUrl);
            hashTable.put(Context.SECURITY_AUTHENTICATION, "simple");
            hashTable.put(Context.SECURITY_PRINCIPAL, this.username);
            hashTable.put(Context.SECURITY_CREDENTIALS, this.credentials);
            return new InitialContext(hashTable);
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }
    

    public String getControlCenterJndiUrl(Locale clientLocale)
        throws JASLayerException {
        try {
            String controlCenterName = getControlCenterName();
            String server = getControlCenterServer(clientLocale);
            return "ormi://localhost:" +
                   getOPMNStatusInfo(clientLocale).getRmiPort(server) +
                   '/' +
                   JASLayerUtil.getControlCenterAppName(controlCenterName);
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }


    protected String getJndiProviderUrl(String jndiName) {
        throw new UnsupportedOperationException("TODO: mdm: implement me!");
    }


    public String getDefaultUsername() {
        return "";
    }

    public char[] getDefaultPassword() {
        return new char[0];
    }

    protected String getUsername() {
        return this.username;
    }

    protected String getCredentials() {
        return this.credentials;
    }


    /**
     * On non-Windows the arguments go straight to <install>/dcm/bin/dcmctl.
     */
    protected void runDcmctlCmd(String[] dcmctlArgs,
                                List stdoutBuf,
                                List stderrBuf,
                                Locale clientLocale)
        throws JASLayerException {
        if (!isWindows) {
            String[] args = new String[dcmctlArgs.length + 1];
            args[0] = oracleInstallDir + File.separator +
                      "dcm" + File.separator +
                      "bin" + File.separator +
                      "dcmctl";
            System.arraycopy(dcmctlArgs, 0, args, 1, dcmctlArgs.length);
            execAndWait(args, stdoutBuf, stderrBuf, clientLocale);
            return;
        }

        // On Windows the install's JVM runs dcm.jar with IPv4 preferred, the given arguments, then
        // "-o <install>". For {"listApplications","-co","s1"} the array has 3 + 6 = 9 entries,
        // with the arguments at indexes 4 to 6.
        if (dcmctlArgs.length == 0) {
            dcmctlArgs = new String[] { "help" };
        }
        String[] args = new String[dcmctlArgs.length + 6];
        args[0] =  oracleInstallDir + File.separator +
                  "jdk" + File.separator +
                  "bin" + File.separator +
                  "java";
        args[1] = "-Djava.net.preferIPv4Stack=true";
        args[2] = "-jar";
        args[3] = oracleInstallDir + File.separator +
                  "dcm" + File.separator +
                  "lib" + File.separator +
                  "dcm.jar";
        System.arraycopy(dcmctlArgs, 0, args, 4, dcmctlArgs.length);
        args[args.length - 2] = "-o";
        args[args.length - 1] = oracleInstallDir;
        execAndWait(args, stdoutBuf, stderrBuf, clientLocale);
    }


    /**
     * Deploys the ear under appName to one server; both output lists are filled but not examined
     * here.
     */
    private void oracleDeploy(String appName, String earFileName, String server, Locale clientLocale)
        throws JASLayerException {
        ArrayList output = new ArrayList(64);
        ArrayList errOutput = new ArrayList(64);
        runDcmctlCmd(new String[] { "deployApplication", "-f", earFileName, "-a", appName, "-co", server }, output, errOutput, clientLocale);
    }


    /**
     * Skips the undeploy when the server is not running or does not list the application, so
     * removing an absent app is not an error.
     */
    private void oracleRemove(String appName, String server, Locale clientLocale)
        throws JASLayerException {
        if (!getOPMNStatusInfo(clientLocale).isServerRunning(server)) {
            return;
        }

        if (!serverContainsApp(server, appName, clientLocale)) {
            return;
        }

        ArrayList output = new ArrayList(64);
        ArrayList errOutput = new ArrayList(64);
        runDcmctlCmd(new String[] { "undeployApplication", "-a", appName, "-co", server }, output, errOutput, clientLocale);
    }


    /**
     * Clears the inherited opmnStatusInfo reference held by this layer.
     */
    public void threadCleanup() {
        this.opmnStatusInfo = null;
    }


    public VendorVersionInfo getVendorVersionInfo(Locale clientLocale)
        throws JASLayerException {

        try {
            // Picks the first local server whose j2ee/<server>/oc4j.jar exists. An empty server
            // list yields an empty version.
            String[] allServers = getLocalServerList(clientLocale);
            if (allServers.length == 0) {
                return new VendorVersionInfo(new int[0]);
            }
            String oc4jJar = null;
            for (int i = 0; i < allServers.length; i++) {
                String server = allServers[i];
                oc4jJar = this.oracleInstallDir + File.separator +
                          "j2ee" + File.separator +
                          server + File.separator +
                          "oc4j.jar";
                if (new File(oc4jJar).exists()) {
                    break;
                }
            }
            if (oc4jJar == null) {
                return new VendorVersionInfo(new int[0]);
            }

            ArrayList output = new ArrayList();
            ArrayList errOutput = new ArrayList();
            String java = getUnifyHome() + File.separator +
                          "j2sdk" + File.separator +
                          "bin" + File.separator +
                          "java";
            // The version is read with the JVM under the unify home, not the server's own JVM.
            execAndWait(new String[] { java, "-jar", oc4jJar, "-version" }, output, errOutput, clientLocale);
            // Takes the text between the first '(' and the next ')' of the first stdout line,
            // provided the line starts with the expected vendor prefix. For "Vendor (x) y" the
            // string "x" is passed to VendorVersionInfo; any other shape gives an empty version.
            String line = (String) output.get(0);
            int openParen = line.indexOf('(');
            if (line.startsWith("Oracle") && openParen > 0) {
                int closeParen = line.indexOf(')', openParen + 1);
                if (closeParen > 0) {
                    line = line.substring(openParen + 1, closeParen);
                    return new VendorVersionInfo(line);
                }
            }
            return new VendorVersionInfo(new int[0]);
        } catch (JASLayerException e) {
            throw e;
        } catch (Exception e) {
            throw new JASLayerException("", e, clientLocale);
        }
    }


    /**
     * Returns a WaspConfig with no values and a single text message.
     */
    public JASLayerWaspConfig getWaspConfig(String waspEjbJar, Locale clientLocale)
        throws JASLayerException {
        ArrayList msgs = new ArrayList();
        msgs.add("TODO: mdm: add Oracle Enterprise Manager config steps for wasp, see bug 102228");
        return new WaspConfig(null, null, msgs);
    }


    protected WaspWarGenerator getWaspWarGenerator(String sessionEjbJarFile,
                                                   Locale clientLocale)
        throws JASLayerException {
        // The HTTP server port reported by the status info is handed to the WAR generator together
        // with the unify home and work directories.
        String httpd_port = getOPMNStatusInfo(clientLocale).getHttpServerPort();

        return new OracleWaspWarGenerator(getUnifyHome(), getUnifyWork(), httpd_port, null, clientLocale);
    }


    /**
     * Ear transformer that resolves data-source names against the EJB-jar target server's
     * data-sources.xml, and sets dedicated JNDI connections and a transaction-manager lookup class
     * for the generated configuration.
     */
    class OracleEarTransformerOEM extends OracleEarTransformer {
        /**
         * Data-source name to location map, built once per transformer on first use.
         */
        private HashMap dataSourceToJndiMap = null;

        OracleEarTransformerOEM(DeployData deployData) throws Exception {
            super(deployData);

        }

        /**
         * Reads the data-source children of the EJB-jar target server's file and maps each name
         * attribute to its location attribute; if names repeat, the last entry wins.
         */
        private HashMap getDataSourceToJndiMap() throws Exception {
            if (this.dataSourceToJndiMap == null) {
                HashMap mappings = new HashMap(89);
                String ejbJarTargetServer = this.deployData.jasOptions.getEjbJarTargetServer();
                Document doc = OracleJASLayerOEM.this.getDataSourceDocument(ejbJarTargetServer);
                Element dsListEl = doc.getRootElement();
                List children = dsListEl.getChildren("data-source");
                for (Iterator it = children.iterator(); it.hasNext(); ) {
                    Element dsEl = (Element) it.next();
                    String name = dsEl.getAttributeValue("name");
                    String location = dsEl.getAttributeValue("location");  // lookupable name
                    mappings.put(name, location);
                }
                this.dataSourceToJndiMap = mappings;
            }
            return this.dataSourceToJndiMap;
        }

        /**
         * Returns null for a data-source name that the target server does not define.
         */
        String getJndiNameForDataSource(String unifyDataSource) throws Exception {
            return (String) getDataSourceToJndiMap().get(unifyDataSource);
        }


        /**
         * Appends the dedicated-connection setting to the parent's properties, matching what
         * getJndiContext asks for.
         */
        public String getExtraJndiProps() {
            return super.getExtraJndiProps() +
                "dedicated.connection=true\n";
        }

        /**
         * Gives the Hibernate lookup class for this server's transaction manager.
         */
        public String getHibernateTransactionManagerLookupClass() {
            return "net.sf.hibernate.transaction.OC4JTransactionManagerLookup";
        }
    }
}
