package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One OC4J server of an Oracle installation, as read from its server.xml (ports, application
 * and deployment folders, deployed applications, global application, data sources file, web
 * site), and managed through the OC4J administration client (j2ee/home/admin.jar, spoken to
 * over ORMI): deploy, undeploy, data sources, version.
 */
public class OracleServer {

    /** The oldest OC4J release this adapter can deploy to. */
    private static final int[] MIN_VERSION = { 9, 0, 4 };

    private final String name;
    private final int rmiPort;
    private final int opmnRequestPort;
    private final int httpPort;
    private final int jmsPort;

    private String appDir;
    private String deployDir;
    /** The deployed applications: name -> the names of their modules (archive names without .jar/.war). */
    private final HashMap deployedApps = new HashMap();
    private String globalAppName;
    private String globalAppPath;
    private String globalDSXMLFileName;
    private String webSite;

    public OracleServer(String name, int rmiPort, int opmnRequestPort, int httpPort, int jmsPort) {
        this.name = name;
        this.rmiPort = rmiPort;
        this.opmnRequestPort = opmnRequestPort;
        this.httpPort = httpPort;
        this.jmsPort = jmsPort;
    }

    public String getName() { return name; }
    public int getRmiPort() { return rmiPort; }
    public int getOpmnRequestPort() { return opmnRequestPort; }
    public int getHttpPort() { return httpPort; }

    public void setAppDir(String appDir) { this.appDir = appDir; }
    public void setDeployDir(String deployDir) { this.deployDir = deployDir; }
    public void setGlobalDSXMLFileName(String fileName) { this.globalDSXMLFileName = fileName; }
    public void setWebSite(String webSite) { this.webSite = webSite; }

    /**
     * Replaces the whole map. paths[i] belongs to names[i], so paths needs at least as many
     * entries as names. Each EAR is opened and parsed, so an unreadable one throws and leaves only
     * the applications before it in the map.
     */
    public void setDeployedApps(String[] names, String[] paths) throws Exception {
        deployedApps.clear();
        for (int i = 0; names != null && i < names.length; i++) {
            deployedApps.put(names[i], modules(OracleServerInfoParser.makeServerDir(name, paths[i])));
        }
    }

    /** The module names of an EAR (an archive or a folder) as its META-INF/application.xml lists them. */
    private static HashSet modules(String ear) throws Exception {
        // A folder is taken as an exploded EAR; anything else is opened as a jar.
        File f = new File(ear);
        Document doc;
        if (f.isDirectory()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new InputSource(new DocTypeFilterReader(new File(f, "META-INF/application.xml"))));
        }
        else {
            JarFile jar = new JarFile(f);
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new InputSource(JASLayerUtil.getXmlReader(jar, jar.getJarEntry("META-INF/application.xml"))));
            }
            finally {
                // Closed even when parsing throws.
                jar.close();
            }
        }
        HashSet modules = new HashSet();
        // ejb holds an EJB jar's path and web-uri a web module's path. Context roots are not
        // collected.
        String[] tags = { "ejb", "web-uri" };
        for (int t = 0; t < tags.length; t++) {
            NodeList l = doc.getElementsByTagName(tags[t]);
            for (int i = 0; i < l.getLength(); i++) {
                // Only a trailing .jar or .war is removed and folders are kept: "lib/orders.jar"
                // gives "lib/orders", "site.war" gives "site".
                modules.add(l.item(i).getTextContent().trim().replaceFirst("\\.(jar|war)$", ""));
            }
        }
        return modules;
    }

    public void setGlobalApp(String name, String path) {
        this.globalAppName = name;
        this.globalAppPath = path;
    }

    /** Whether an application, or a module of one, of this name is deployed. */
    public boolean hasDeployed(String appName) {
        // Application names are checked first, then every module of every application, so a module
        // name taken by another application counts as deployed too.
        if (deployedApps.containsKey(appName)) {
            return true;
        }
        for (Iterator it = deployedApps.values().iterator(); it.hasNext();) {
            if (((HashSet) it.next()).contains(appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always localhost, so this manages only a server on the same host.
     */
    public String getOrmiUrl() {
        return "ormi://localhost:" + rmiPort;
    }

    public String getDefaultWebServerURL() {
        return "http://localhost:" + httpPort;
    }

    private static String adminJar() {
        return OracleDomain.installDir() + File.separator + "j2ee" + File.separator + "home" + File.separator + "admin.jar";
    }

    /**
     * Runs an administration command on this server; args are the user, the password and the
     * command with its options. Output lines containing a lookFor text are collected.
     */
    public int execute(String[] args, ArrayList lookForOut, ArrayList lookForErr, ArrayList outLinesFound,
                       ArrayList errLinesFound, Locale locale) throws Exception {
        // The admin jar and this server's ORMI URL are added here. The lookFor and found lists may
        // be null when no output is wanted.
        return OC4JCommandExecutor.getInstance().runCommand(adminJar(), getOrmiUrl(), args, lookForOut, lookForErr,
                                                            outLinesFound, errLinesFound, locale);
    }

    /**
     * Puts the credentials in front: {"-undeploy", "app"} becomes {user, password, "-undeploy",
     * "app"}.
     */
    private String[] cmd(String user, String password, String[] command) {
        String[] args = new String[command.length + 2];
        args[0] = user;
        args[1] = password;
        System.arraycopy(command, 0, args, 2, command.length);
        return args;
    }

    /** Whether the server answers its administration port with these credentials. */
    public boolean isRunning(String user, String password) {
        try {
            // The output is not examined; only whether the call throws matters. Wrong credentials
            // and a stopped server both give false.
            execute(cmd(user, password, new String[] { "-listSharedLibraries" }), null, null, null, null, Locale.getDefault());
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Deploys the EAR under the application name and binds its web modules (at their context
     * paths) to the server's web site; targetMap maps a module's build name to its name in the EAR
     * (a module it does not map is not in the EAR).
     */
    public void deploy(String appName, String earName, JASLayerDeploymentOptions options, HashMap targetMap, String user,
                       String password, boolean bindWebApps, boolean deferDeploy, Locale locale) throws Exception {
        ArrayList command = new ArrayList();
        command.add("-deploy");
        command.add("-file");
        command.add(earName);
        command.add("-deploymentName");
        command.add(appName);
        // -targetPath is passed only when an application folder was set.
        if (appDir != null) {
            command.add("-targetPath");
            command.add(appDir);
        }
        if (deferDeploy) {
            command.add("-deferDeploy");
        }
        execute(cmd(user, password, (String[]) command.toArray(new String[command.size()])), null, null, null, null, locale);
        if (bindWebApps) {
            // server.xml names the web site by its file (webSite); the admin client takes the file's name without ".xml".
            String site = webSite == null ? "default-web-site" : new File(webSite).getName().replaceFirst("\\.xml$", "");
            JASLayerWarOptions[] wars = options.getWarOptionsArray();
            for (int i = 0; i < wars.length; i++) {
                // Without a targetMap, the name in the options is also the name in the EAR.
                String module = targetMap == null ? wars[i].getName() : (String) targetMap.get(wars[i].getName());
                if (module == null) {
                    continue;
                }
                // Binding uses the module name without ".war": "console.war" gives "console".
                if (module.endsWith(".war")) {
                    module = module.substring(0, module.length() - 4);
                }
                execute(cmd(user, password, new String[] { "-bindWebApp", appName, module, site, wars[i].getContextPath() }),
                        null, null, null, null, locale);
            }
        }
        // Recorded only after the deploy and every binding returned without throwing. Modules are
        // read from the EAR just deployed, so hasDeployed sees them at once.
        deployedApps.put(appName, modules(earName));
    }

    public void remove(String appName, String user, String password, Locale locale) throws Exception {
        execute(cmd(user, password, new String[] { "-undeploy", appName }), null, null, null, null, locale);
        // Dropped from the map only after -undeploy returns without throwing.
        deployedApps.remove(appName);
    }

    public void createDataSource(String user, String password, String dsName, String connectionFactoryClass,
                                 String driverClass, String url, String dsUser, String dsPassword, Locale locale)
        throws Exception {
        // Installed in the "default" application under several locations derived from one name:
        // "orders" gives jdbc/orders, jdbc/xa/orders and jdbc/pool/orders, and the EJB location is
        // the same as the plain one. A null user or password is sent as an empty string.
        execute(cmd(user, password, new String[] {
            "-application", "default", "-installDataSource",
            "-jar", "", "-url", url, "-connectionDriver", driverClass, "-location", "jdbc/" + dsName,
            "-xaLocation", "jdbc/xa/" + dsName, "-ejbLocation", "jdbc/" + dsName, "-pooledLocation", "jdbc/pool/" + dsName,
            "-username", dsUser == null ? "" : dsUser, "-password", dsPassword == null ? "" : dsPassword,
            "-className", connectionFactoryClass }), null, null, null, null, locale);
    }

    /** A data source is changed by removing it and installing it again with the new settings. */
    public void updateDataSource(String user, String password, String dsName, String connectionFactoryClass,
                                 String driverClass, String url, String dsUser, String dsPassword, Locale locale)
        throws Exception {
        // Removed by the plain location that createDataSource sets. If reinstalling then throws,
        // the old data source is already gone.
        execute(cmd(user, password, new String[] { "-application", "default", "-removeDataSource", "-location", "jdbc/" + dsName }),
                null, null, null, null, locale);
        createDataSource(user, password, dsName, connectionFactoryClass, driverClass, url, dsUser, dsPassword, locale);
    }

    /** The data-source elements of the server's global data sources file. */
    private NodeList dataSources() throws Exception {
        // Null when no data sources file was set; the callers treat that as no data sources.
        if (globalDSXMLFileName == null) {
            return null;
        }
        File f = new File(globalDSXMLFileName);
        // A relative name is resolved against the parent folder of the global application's path.
        // Without that path, it stays relative to the working directory.
        if (!f.isAbsolute() && globalAppPath != null) {
            f = new File(new File(OracleServerInfoParser.makeServerDir(name, globalAppPath)).getParentFile(), globalDSXMLFileName);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
        return doc.getElementsByTagName("data-source");
    }

    public String[] getDataSourceNames(Locale locale) throws Exception {
        NodeList list = dataSources();
        ArrayList names = new ArrayList();
        for (int i = 0; list != null && i < list.getLength(); i++) {
            String location = ((Element) list.item(i)).getAttribute("location");
            // Only the leading "jdbc/" is removed: "jdbc/orders" lists as "orders", and
            // "jdbc/xa/orders" as "xa/orders".
            names.add(location.startsWith("jdbc/") ? location.substring(5) : location);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public DataSourceDescriptor getDataSource(String user, String password, String dsName, Locale locale) throws Exception {
        NodeList list = dataSources();
        for (int i = 0; list != null && i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            String location = e.getAttribute("location");
            // Accepts both jdbc/<name> and a bare location, so every name that getDataSourceNames
            // returns is found. The first match wins.
            if (location.equals("jdbc/" + dsName) || location.equals(dsName)) {
                return DataSourceDescriptor.create(dsName, e.getAttribute("connection-driver"), e.getAttribute("url"),
                                                   e.getAttribute("username"), e.getAttribute("password"));
            }
        }
        // No matching entry, or no data sources file at all, throws rather than returning null.
        throw new JASLayerNotFoundException(com.torrovo.nxj.jaslayer.JASLayerMsg.getMessage(locale, "dataSourceNotFound", new Object[] { dsName }));
    }

    /** The OC4J release line the server reports (its "-version" output). */
    public String getVersionString(Locale locale) throws Exception {
        ArrayList look = new ArrayList();
        look.add("Oracle");
        ArrayList found = new ArrayList();
        // Runs oc4j.jar rather than admin.jar, with no ORMI URL and no credentials.
        OC4JCommandExecutor.getInstance().runCommand(
            OracleDomain.installDir() + File.separator + "j2ee" + File.separator + "home" + File.separator + "oc4j.jar",
            null, new String[] { "-version" }, look, null, found, null, locale);
        // Only output lines containing "Oracle" are collected, and the first one is used. With
        // none, the result is empty, which versionNumbers turns into an empty array.
        return found.isEmpty() ? "" : ((String) found.get(0)).trim();
    }

    public VendorVersionInfo getVendorVersionInfo(Locale locale) throws Exception {
        return new VendorVersionInfo(versionNumbers(getVersionString(locale)));
    }

    /** The numbers of the first dotted version in the text ("Oracle ... (10.1.2.0.0)" gives 10,1,2,0,0). */
    private static int[] versionNumbers(String text) {
        // Spaces and parentheses split the tokens, so "(10.1.2.0.0)" yields the token
        // "10.1.2.0.0".
        StringTokenizer st = new StringTokenizer(text, " ()");
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            // The first token that starts with a digit and holds a dot is used; any later ones are
            // ignored.
            if (t.length() > 0 && Character.isDigit(t.charAt(0)) && t.indexOf('.') > 0) {
                String[] parts = t.split("\\.");
                List nums = new ArrayList();
                for (int i = 0; i < parts.length; i++) {
                    try {
                        nums.add(Integer.valueOf(parts[i]));
                    }
                    catch (NumberFormatException e) {
                        // Parsing stops at the first part that is not a number: "10.1.3a.0" gives
                        // 10,1.
                        break;
                    }
                }
                int[] v = new int[nums.size()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = ((Integer) nums.get(i)).intValue();
                }
                return v;
            }
        }
        return new int[0];
    }

    /**
     * Compared part by part with 9.0.4. A missing part counts as 0, and parts after the third are
     * ignored. 10.1.2 passes at the first part, 9.0.3 fails at the third, 9.0 compares as 9.0.0
     * and fails, and no version at all fails.
     */
    public boolean isSupportedOc4jVersion(Locale locale) throws Exception {
        int[] v = versionNumbers(getVersionString(locale));
        for (int i = 0; i < MIN_VERSION.length; i++) {
            int part = i < v.length ? v[i] : 0;
            if (part != MIN_VERSION[i]) {
                return part > MIN_VERSION[i];
            }
        }
        return true;
    }
}
