// Stand-in for a stand-alone Oracle OC4J server (Oracle Application Server's J2EE container, a host not rebuilt here),
// the Main-Class of $ORACLE/j2ee/home/oc4j.jar. Started in j2ee/home ("java -jar oc4j.jar", or with "-config FILE"
// naming its server.xml) it listens on the ORMI port of its rmi.xml for its administration client (Admin) and keeps
// what the client does in its configuration files, where they are read back: -deploy copies the EAR into the
// application directory and names it in server.xml (<application name path>), -bindWebApp names a web module of the
// application in the web site's file (<web-app application name root>), -undeploy takes both away, -installDataSource and
// -removeDataSource change the global application's data-sources.xml. The users allowed are the user=password lines
// of config/admin.properties. "java -jar oc4j.jar -version" prints the release.
package oc4j;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Server {

    public static final String VERSION = "Oracle Containers for J2EE 10g (10.1.3.0.0) stand-in";

    private final File serverXml;
    private final File configDir;

    /** @param serverXml the server's config/server.xml */
    public Server(File serverXml) {
        this.serverXml = serverXml.getAbsoluteFile();
        this.configDir = this.serverXml.getParentFile();
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("-version")) {
            System.out.println(VERSION);
            return;
        }
        Server server = new Server(new File(args.length > 1 && args[0].equals("-config") ? args[1] : "config/server.xml"));
        System.out.println(VERSION + " listening for ORMI on port " + server.start(false));
    }

    /** Listens on the ORMI port of rmi.xml (a daemon listener or not); returns the port. */
    public int start(boolean daemon) throws Exception {
        Element rmi = load(file(attribute(load(serverXml), "rmi-config", "path"))).getDocumentElement();
        final ServerSocket socket = new ServerSocket(Integer.parseInt(rmi.getAttribute("port")), 50,
                                                     InetAddress.getByName("localhost"));
        Thread listener = new Thread("ORMI " + socket.getLocalPort()) {
            public void run() {
                while (true) {
                    try {
                        Socket s = socket.accept();
                        try {
                            answer(s);
                        } finally {
                            s.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        listener.setDaemon(daemon);
        listener.start();
        return socket.getLocalPort();
    }

    private void answer(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The stub reads the plain count-and-UTF request of the Admin stub, not ORMI as OC4J does.
        String[] args = new String[in.readInt()];
        for (int i = 0; i < args.length; i++)
            args[i] = in.readUTF();
        StringBuilder out = new StringBuilder();
        int code;
        String err = "";
        try {
            code = execute(args, out);
        } catch (Exception e) {
            code = 1;
            err = e + System.lineSeparator();
        }
        DataOutputStream o = new DataOutputStream(s.getOutputStream());
        o.writeInt(code);
        o.writeUTF(out.toString());
        o.writeUTF(err);
        o.flush();
    }

    /** Runs one administration command: args are the user, the password, the command and its options. */
    synchronized int execute(String[] args, StringBuilder out) throws Exception {
        Properties admins = new Properties();
        InputStream in = new FileInputStream(new File(configDir, "admin.properties"));
        try {
            admins.load(in);
        } finally {
            in.close();
        }
        if (args.length < 3 || !args[1].equals(admins.getProperty(args[0])))
            throw new SecurityException("javax.naming.AuthenticationException: invalid user name or password for "
                                        + (args.length > 0 ? args[0] : ""));
        Map o = options(args);
        String command = args[2];
        Document server = load(serverXml);
        if (command.equals("-listSharedLibraries")) {
            NodeList libs = server.getElementsByTagName("shared-library");
            for (int i = 0; i < libs.getLength(); i++)
                out.append(((Element) libs.item(i)).getAttribute("name")).append(System.lineSeparator());
        } else if (command.equals("-deploy")) {
            String name = (String) o.get("-deploymentName");
            String dir = o.containsKey("-targetPath") ? (String) o.get("-targetPath")
                : server.getDocumentElement().getAttribute("application-directory");
            String path = dir + "/" + name + ".ear";
            Files.copy(new File((String) o.get("-file")).toPath(), file(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            remove(server, "application", "name", name);
            Element app = server.createElement("application");
            app.setAttribute("name", name);
            app.setAttribute("path", path);
            server.getDocumentElement().appendChild(app);
            save(server, serverXml);
            out.append("Deployed ").append(name).append(System.lineSeparator());
        } else if (command.equals("-bindWebApp")) {
            if (!webModules(server, args[3]).contains(args[4] + ".war"))
                throw new IllegalArgumentException("application " + args[3] + " has no web module " + args[4]);
            File siteXml = webSite(server, args[5]);
            Document site = load(siteXml);
            NodeList apps = site.getElementsByTagName("web-app");
            for (int i = apps.getLength() - 1; i >= 0; i--) {
                Element e = (Element) apps.item(i);
                if (e.getAttribute("application").equals(args[3]) && e.getAttribute("name").equals(args[4]))
                    e.getParentNode().removeChild(e);
            }
            Element webApp = site.createElement("web-app");
            webApp.setAttribute("application", args[3]);
            webApp.setAttribute("name", args[4]);
            webApp.setAttribute("root", args[6]);
            site.getDocumentElement().appendChild(webApp);
            save(site, siteXml);
        } else if (command.equals("-undeploy")) {
            String path = remove(server, "application", "name", args[3]);
            if (path == null)
                throw new IllegalArgumentException("no application " + args[3] + " is deployed");
            save(server, serverXml);
            NodeList sites = server.getElementsByTagName("web-site");
            for (int i = 0; i < sites.getLength(); i++) {
                File siteXml = file(((Element) sites.item(i)).getAttribute("path"));
                Document site = load(siteXml);
                remove(site, "web-app", "application", args[3]);
                save(site, siteXml);
            }
            file(path).delete();
            out.append("Undeployed ").append(args[3]).append(System.lineSeparator());
        } else if (command.equals("-application")) {
            // Only the global application takes data sources in this stub; OC4J's admin client
            // also installs them into other deployed applications.
            if (!args[3].equals("default"))
                throw new IllegalArgumentException("data sources are kept for the global application \"default\" only");
            String global = attribute(server, "global-application", "path");
            File dsXml = new File(file(global).getParentFile(), attribute(load(file(global)), "data-sources", "path"));
            Document ds = load(dsXml);
            remove(ds, "data-source", "location", (String) o.get("-location"));
            if (args[4].equals("-installDataSource")) {
                Element e = ds.createElement("data-source");
                String[][] attributes = { {"class", "-className"}, {"name", "-location"}, {"location", "-location"},
                    {"xa-location", "-xaLocation"}, {"ejb-location", "-ejbLocation"}, {"pooled-location", "-pooledLocation"},
                    {"connection-driver", "-connectionDriver"}, {"username", "-username"}, {"password", "-password"},
                    {"url", "-url"} };
                for (int i = 0; i < attributes.length; i++)
                    e.setAttribute(attributes[i][0], (String) o.get(attributes[i][1]));
                ds.getDocumentElement().appendChild(e);
            } else if (!args[4].equals("-removeDataSource")) {
                throw new IllegalArgumentException("unknown command " + args[4]);
            }
            save(ds, dsXml);
        } else {
            throw new IllegalArgumentException("unknown command " + command);
        }
        return 0;
    }

    /** The -option value pairs after the command. */
    private static Map options(String[] args) {
        Map o = new HashMap();
        for (int i = 3; i < args.length; i++) {
            if (args[i].startsWith("-"))
                o.put(args[i], i + 1 < args.length && !args[i + 1].startsWith("-") ? args[i + 1] : "");
        }
        return o;
    }

    /** The web modules (web-uri) of a deployed application's EAR. */
    private List webModules(Document server, String app) throws Exception {
        NodeList apps = server.getElementsByTagName("application");
        for (int i = 0; i < apps.getLength(); i++) {
            Element e = (Element) apps.item(i);
            if (!e.getAttribute("name").equals(app))
                continue;
            ZipFile ear = new ZipFile(file(e.getAttribute("path")));
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                NodeList uris = f.newDocumentBuilder().parse(ear.getInputStream(ear.getEntry("META-INF/application.xml")))
                    .getElementsByTagName("web-uri");
                List l = new ArrayList();
                for (int j = 0; j < uris.getLength(); j++)
                    l.add(uris.item(j).getTextContent().trim());
                return l;
            } finally {
                ear.close();
            }
        }
        throw new IllegalArgumentException("no application " + app + " is deployed");
    }

    /** The file of a web site (default-web-site: default-web-site.xml) of server.xml's web-site entries. */
    private File webSite(Document server, String site) {
        NodeList sites = server.getElementsByTagName("web-site");
        for (int i = 0; i < sites.getLength(); i++) {
            File f = file(((Element) sites.item(i)).getAttribute("path"));
            if (f.getName().equals(site + ".xml"))
                return f;
        }
        throw new IllegalArgumentException("no web site " + site);
    }

    /** Removes the elements whose attribute has the value; returns the path attribute of the last one removed. */
    private static String remove(Document doc, String element, String attribute, String value) {
        String path = null;
        NodeList l = doc.getElementsByTagName(element);
        for (int i = l.getLength() - 1; i >= 0; i--) {
            Element e = (Element) l.item(i);
            if (e.getAttribute(attribute).equals(value)) {
                path = e.getAttribute("path");
                e.getParentNode().removeChild(e);
            }
        }
        return path;
    }

    private static String attribute(Document doc, String element, String attribute) {
        return ((Element) doc.getElementsByTagName(element).item(0)).getAttribute(attribute);
    }

    /** A path of the configuration: relative ones to the configuration folder. */
    private File file(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(configDir, path);
    }

    private static Document load(File f) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
    }

    private static void save(Document doc, File f) throws Exception {
        // the writer indents the elements again
        NodeList kids = doc.getDocumentElement().getChildNodes();
        for (int i = kids.getLength() - 1; i >= 0; i--) {
            if (kids.item(i).getNodeType() == Node.TEXT_NODE && kids.item(i).getTextContent().trim().length() == 0)
                doc.getDocumentElement().removeChild(kids.item(i));
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(f));
    }
}
