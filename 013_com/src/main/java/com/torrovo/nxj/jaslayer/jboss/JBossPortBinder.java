package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerValidationException;
import com.torrovo.util.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes JBoss port bindings in jboss-bindings.xml and validates new bindings. One
 * instance per JVM, tied to a single bindings file.
 */
public class JBossPortBinder {
    /**
     * JBoss service names as they appear in the "name" attribute of the service-config elements.
     */
    private final static String JBOSS_NAMING_SERVICE = "jboss:service=Naming";
    private final static String JBOSS_WEBSERVER_SERVICE = "jboss.web:service=WebServer";
    private final static String JBOSS_UIL2_INVOCATION_SERVICE = "jboss.mq:service=InvocationLayer,type=UIL2";
    private final static String JBOSS_WEBSERVICE_SERVICE = "jboss:service=WebService";
    private final static String JBOSS_JRMP_INVOKER_SERVICE = "jboss:service=invoker,type=jrmp";
    private static JBossPortBinder portBinder;
    /**
     * A map of JBoss service names to ServicePortBinder objects. ServicePortBinders know how to extract the relevant ports for a particular JBoss service and how to set the ports for that JBoss service. For example, the
     * ServicePortBinder corresponding to the web service knows which element in "jboss-bindings.xml" contains its port number and how to set that port number.
     */
    private final static HashMap serviceBinderMap = new HashMap(11);
    static {
        serviceBinderMap.put(JBOSS_NAMING_SERVICE, new ServicePortBinder("jboss.service.naming.port"));
        serviceBinderMap.put(JBOSS_UIL2_INVOCATION_SERVICE, new ServicePortBinder("jboss.service.uil2.invocation.port"));
        serviceBinderMap.put(JBOSS_JRMP_INVOKER_SERVICE, new ServicePortBinder("jboss.service.jrmp.invoker.port"));
        serviceBinderMap.put(JBOSS_WEBSERVICE_SERVICE, new ServicePortBinder("jboss.service.webservice.port"));
        serviceBinderMap.put(JBOSS_WEBSERVER_SERVICE, new WebServerPortBinder());
    }
    /**
     * JBoss bindings XML file.
     */
    private File bindingsXMLFile;

    /**
     * A helper class for getting and setting port bindings for a particular JBoss service.
     */
    private static class ServicePortBinder {
        /**
         * The equivalent JAS Layer property corresponding to the port for this JBoss service. For example, "jboss.service.webserver.http.port"
         */
        private String jaslayerPropName;

        ServicePortBinder(String jaslayerPropName) {
            this.jaslayerPropName = jaslayerPropName;
        }

        /**
         * Find single port binding for the particular JBoss service and add it to the specified Property object. The JAS Layer Property name of the port binding must already have been specified in the
         * ServicePortBinder constructor.
         */
        protected void getPorts(Element serviceElement, Properties props) {
            // Throws NullPointerException if the service has no binding child. The port is copied
            // as text and never parsed here.
            String propValue = serviceElement.getChild("binding").getAttributeValue("port");
            props.setProperty(jaslayerPropName, propValue);
        }

        /**
         * Set all the port bindings for this JBoss service according to the bindings in the specified Property object.
         */
        protected void setPorts(Element serviceElement, Properties props) {
            // A missing property gives null, which goes to setAttribute unchanged.
            serviceElement.getChild("binding").setAttribute("port", props.getProperty(jaslayerPropName));
        }
    }

    private static class WebServerPortBinder extends ServicePortBinder {
        WebServerPortBinder() {
            // The http port is taken from the binding element; "getPorts()"
            // finds the rest of the ports in the xslt-param elements.
            super("jboss.service.webserver.http.port");
        }

        /**
         * Find all port bindings associated with Jboss's web server.
         */
        protected void getPorts(Element serviceElement, Properties props) {
            // The http port comes from the binding element, the AJP and
            // https ports from the xslt-param elements.
            super.getPorts(serviceElement, props);
            Element delegateConfig = serviceElement.getChild("delegate-config");
            // Throws NullPointerException if delegate-config is missing. Params other than portAJP
            // and portHttps are ignored.
            Iterator paramIter = delegateConfig.getChildren("xslt-param").iterator();
            while (paramIter.hasNext()) {
                Element param = (Element) paramIter.next();
                String paramName = param.getAttributeValue("name");
                if ("portAJP".equals(paramName))
                    props.setProperty("jboss.service.webserver.ajp.port", param.getTextTrim());
                else if ("portHttps".equals(paramName))
                    props.setProperty("jboss.service.webserver.https.port", param.getTextTrim());
            }
        }

        /**
         * Set all the port bindings that JBoss's web server service cares about according to the bindings in the specified Property object.
         */
        protected void setPorts(Element serviceElement, Properties props) {
            // The http port goes into the binding element, the AJP and
            // https ports into the xslt-param elements.
            super.setPorts(serviceElement, props);
            // Both may be null if props lacks them, and that null is then written as the element
            // text.
            String https = props.getProperty("jboss.service.webserver.https.port");
            String ajp = props.getProperty("jboss.service.webserver.ajp.port");

            Element delegateConfig = serviceElement.getChild("delegate-config");
            Iterator paramIter = delegateConfig.getChildren("xslt-param").iterator();
            while (paramIter.hasNext()) {
                Element param = (Element) paramIter.next();
                String paramName = param.getAttributeValue("name");
                if ("portAJP".equals(paramName))
                    param.setText(ajp);
                else if ("portHttps".equals(paramName))
                    param.setText(https);
                // The "redirectPort" is probably associated with the https port
                // so we set that here as well.
                else if ("redirectPort".equals(paramName))
                    param.setText(https);
            }
        }
    }

    /**
     * Private constructor. The static factory method getJBossPortBinder mediates instantiation of this class.
     */
    private JBossPortBinder(File bindingsXMLFile) {
        this.bindingsXMLFile = bindingsXMLFile;
    }

    /**
     * Returns the singleton. A later call naming a different config directory throws
     * IllegalStateException, because the instance is bound to the first file.
     */
    static JBossPortBinder getJBossPortBinder(File jbossConfigDir) {
        File bindingsXMLFile = new File(jbossConfigDir, "jboss-bindings.xml");
        if (portBinder == null)
            synchronized (portBinderClass == null ? (portBinderClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossPortBinder")) : portBinderClass) {
                if (portBinder == null)
                    portBinder = new JBossPortBinder(bindingsXMLFile);
                else if (!bindingsXMLFile.equals(portBinder.bindingsXMLFile))
                    throw new IllegalStateException();
            }
        return portBinder;
    }

    void setBindingsXMLFile(File bindingsXMLFile) {
        // The bound file can only be changed while it does not yet exist on disk. After that,
        // passing any other file throws IllegalStateException.
        if (!portBinder.bindingsXMLFile.exists())
            portBinder.bindingsXMLFile = bindingsXMLFile;
        else if (!bindingsXMLFile.equals(portBinder.bindingsXMLFile))
            throw new IllegalStateException();
    }

    /**
     * Returns names in document order. A server element without a name attribute gives a null
     * entry.
     */
    String[] getConfiguredServerNames() throws JDOMException, IOException {
        List serverElemList = readBindingsXML().getRootElement().getChildren("server");
        String[] configuredServers = new String[serverElemList.size()];
        Iterator iter = serverElemList.iterator();
        for (int i = 0; i < configuredServers.length; i++)
            configuredServers[i] = ((Element) iter.next()).getAttributeValue("name");
        return configuredServers;
    }

    Properties getServerBindings(String serverName, Locale clientLocale) throws JDOMException, JASLayerException, IOException {
        // For "default", the hardcoded bindings act as a base, and ports found in the XML
        // overwrite them. For any other server, only the XML ports are returned.
        return getServerBindings(getServerElement(readBindingsXML(), serverName, clientLocale), getDefaultBindings(serverName));
    }

    /**
     * Adds the port bindings of the given server element to props, creating props if it is null.
     */
    private Properties getServerBindings(Element serverElement, Properties props) throws JDOMException, JASLayerException {
        if (props == null)
            props = new Properties();
        Iterator iter = serverElement.getChildren("service-config").iterator();
        while (iter.hasNext()) {
            Element serviceElement = (Element) iter.next();
            String serviceName = serviceElement.getAttributeValue("name");
            ServicePortBinder binder = (ServicePortBinder) serviceBinderMap.get(serviceName);
            if (binder == null)
                continue;
            binder.getPorts(serviceElement, props);
        }
        return props;
    }

    /**
     * Read, modify, write, with no locking. Two concurrent callers can lose each other's changes.
     */
    void setServerBindings(String serverName, Properties props, Locale clientLocale) throws FileNotFoundException, IOException, JDOMException, JASLayerException {
        Document doc = readBindingsXML();
        setServerBindings(getServerElement(doc, serverName, clientLocale), props);
        writeBindingsXML(doc);
    }

    private void setServerBindings(Element serverElement, Properties props) throws JDOMException, JASLayerException {
        Iterator iter = serverElement.getChildren("service-config").iterator();
        while (iter.hasNext()) {
            Element serviceElement = (Element) iter.next();
            String serviceName = serviceElement.getAttributeValue("name");
            ServicePortBinder binder = (ServicePortBinder) serviceBinderMap.get(serviceName);
            if (binder == null)
                continue;
            binder.setPorts(serviceElement, props);
        }
    }

    /**
     * Check whether any of the port numbers in newPortBindings is used twice.
     */
    private void checkForDuplicatePortNumbers(Properties newPortBindings, Locale clientLocale) throws JASLayerValidationException {
        // Keyed by port text, so "080" and "80" are not treated as the same port.
        HashMap ports = new HashMap();
        for (Enumeration propNames = newPortBindings.propertyNames(); propNames.hasMoreElements();) {
            String jaslayerPropName = (String) propNames.nextElement();
            String jbossPropName = null;
            // Uses get(), not getProperty(), so entries that exist only in the defaults of the
            // Properties object are not checked here.
            String portNumber = (String) newPortBindings.get(jaslayerPropName);
            if (ports.get(portNumber) != null)
                throw new JASLayerValidationException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.duplicatePortNumber), jaslayerPropName, portNumber);
            else
                ports.put(portNumber, portNumber);
        }
    }

    /**
     * Check whether any of the port numbers in newBindings are already used in oldBindings.
     */
    private void checkForPortNumberCollisions(Properties newBindings, Properties oldBindings, Locale clientLocale) throws JASLayerValidationException {
        for (Iterator iter = newBindings.entrySet().iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry) iter.next();
            // Compares raw string values. A port equal to any port of another server is rejected,
            // whichever service uses it.
            if (oldBindings.containsValue(e.getValue()))
                throw new JASLayerValidationException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.portNumberCollision), e.getKey().toString(), e.getValue().toString());
        }
    }

    /**
     * Check whether any of the newly defined port bindings are already in use by another process.
     */
    private void checkForPortNumberInUse(Properties newPortBindings, Locale clientLocale) throws NumberFormatException, JASLayerValidationException {
        // Probes each port on this host. An unparsable port shows up as NumberFormatException and
        // is reported as invalidPortNumber.
        String jaslayerPropName;
        for (Enumeration propNames = newPortBindings.propertyNames(); propNames.hasMoreElements();) {
            jaslayerPropName = (String) propNames.nextElement();
            String portNumber = newPortBindings.getProperty(jaslayerPropName);
            try {
                if (PropertyHelper.isPortInUse(portNumber))
                    throw new JASLayerValidationException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.portNumberInUse), jaslayerPropName, portNumber);
            } catch (NumberFormatException e) {
                throw new JASLayerValidationException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.invalidPortNumber), jaslayerPropName, portNumber);
            }
        }
    }

    /**
     * Advances the shared iterator. After a match, the caller's iterator points just past that
     * server.
     */
    private Element getServerElement(ListIterator listIter, String serverName, Locale clientLocale) throws JASLayerException {
        while (listIter.hasNext()) {
            Element serverElement = (Element) listIter.next();
            String elemServerName = serverElement.getAttributeValue("name");
            if (serverName.equals(elemServerName))
                return serverElement;
        }
        throw new JASLayerException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.noSuchServer, new Object[] { serverName }));
    }

    public void validateBindings(String serverName, Properties newBindings, boolean isNewNode, Locale clientLocale) throws JASLayerException {
        try {
            checkForDuplicatePortNumbers(newBindings, clientLocale);
            // A new node is not probed for ports in use, presumably because it is not the local
            // host.
            if (!isNewNode)
                checkForPortNumberInUse(newBindings, clientLocale);
            List serverList = readBindingsXML().getRootElement().getChildren("server");
            // Throws noSuchServer if serverName is absent. Every other server is then compared,
            // starting again from the first one.
            Element serverElement = getServerElement(serverList.listIterator(), serverName, clientLocale);
            ListIterator listIter = serverList.listIterator();
            while (listIter.hasNext()) {
                serverElement = (Element) listIter.next();
                String elemServerName = serverElement.getAttributeValue("name");
                if (!serverName.equals(elemServerName)) {
                    Properties oldServerBindings = getServerBindings(serverElement, null);
                    checkForPortNumberCollisions(newBindings, oldServerBindings, clientLocale);
                }
            }
        } catch (JASLayerException e) {
            throw e;
        } catch (Exception e) {
            // Wraps parse and IO failures. Validation exceptions pass through above unchanged.
            throw new JASLayerException("", e, clientLocale);
        }
    }

    private Document readBindingsXML() throws JDOMException, IOException {
        final SAXBuilder docBuilder = new SAXBuilder(false);
        // Do not resolve external entities.
        docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        // Until the file exists, the copy bundled with this class is read instead. Saving always
        // writes to bindingsXMLFile.
        if (bindingsXMLFile.exists())
            doc = docBuilder.build(bindingsXMLFile);
        else
            doc = docBuilder.build((portBinderClass == null ? (portBinderClass = classForName("com.torrovo.nxj.jaslayer.jboss.JBossPortBinder")) : portBinderClass).getResourceAsStream("jboss-bindings.xml"));
        return doc;
    }

    private void writeBindingsXML(Document doc) throws IOException {
        // The stream is not closed if output throws. The file is truncated as soon as it is
        // opened.
        OutputStream out = new FileOutputStream(bindingsXMLFile);
        XMLOutputter xmlOut = new XMLOutputter();
        xmlOut.output(doc, out);
        out.close();
    }

    private Element getServerElement(Document doc, String serverName, Locale clientLocale) throws JASLayerException {
        ListIterator listIter = doc.getRootElement().getChildren("server").listIterator();
        return getServerElement(listIter, serverName, clientLocale);
    }

    void cloneServer(String serverDirName, String newServerName, Properties ports, Locale clientLocale) throws IOException, JDOMException, JASLayerException {
        File serverDir = new File(serverDirName);
        if (!serverDir.exists())
            throw new JASLayerException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.noServerDirectory, new Object[] { serverDirName }));

        // The new server goes in the same parent config directory as the source, for example
        // .../server/default becomes .../server/newName.
        File newServerDir = siblingDirectory(serverDir, newServerName);
        if (newServerDir.exists())
            throw new JASLayerException(JBossJASLayerMsg.getMessage(clientLocale, JBossJASLayerMsg.serverAlreadyPresent, new Object[] { newServerName }));

        // Copy the entire directory except for those subdirectories that are
        // specifically excluded here.
        String[] excludeSubDirs = {
                serverDirName + File.separator + "db", serverDirName + File.separator + "log", serverDirName + File.separator + "tmp"
        };
        copyRecursively(serverDir, newServerDir, excludeSubDirs);

        // Update the jboss-bindings.xml file with port bindings for this new
        // server.
        String serverName = serverDir.getName();
        Document doc = readBindingsXML();
        Element existingServer = getServerElement(doc, serverName, clientLocale);
        // The clone takes every service-config of the source, and then only the mapped ports are
        // overwritten.
        Element newServer = (Element) existingServer.clone();
        newServer.setAttribute("name", newServerName);
        setServerBindings(newServer, ports);
        doc.getRootElement().addContent(newServer);
        writeBindingsXML(doc);
    }

    static String[] getDefaultConfiguredServers() {
        return new String[] { "default" };
    }

    private static void copyRecursively(File from, File to, String[] excludeSubDirs) throws IOException {
        HashMap excludeSubDirsMap = new HashMap();
        if (excludeSubDirs != null) {
            for (int i = 0, last = excludeSubDirs.length; i < last; i++)
                excludeSubDirsMap.put(excludeSubDirs[i], excludeSubDirs[i]);
        }

        // One 32 KB buffer is shared across the whole recursion.
        copyRecursively(new byte[32 * 1024], from, to, excludeSubDirsMap);
    }

    private static void copyRecursively(byte[] buf, File from, File to, HashMap excludeSubDirs) throws IOException {
        if (excludeSubDirs.get(from.getPath()) != null)
            return;

        if (from.isDirectory()) {
            to.mkdir();
            // list() returns null on an IO error, and that null would throw NullPointerException
            // at the length check.
            String[] list = from.list();
            for (int i = 0; i < list.length; i++)
                copyRecursively(buf, new File(from, list[i]), new File(to, list[i]), excludeSubDirs);
        } else {
            FileInputStream in = new FileInputStream(from);
            FileOutputStream out = new FileOutputStream(to);
            int n;
            // read returns -1 at end of stream, and a buffer of nonzero size never returns 0, so
            // "> 0" stops the loop correctly.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            out.close();
        }
    }

    private static File siblingDirectory(File dir, String siblingName) {
        File containingDir = dir.getParentFile();
        return new File(containingDir, siblingName);
    }

    /**
     * Returns a fresh copy of the hardcoded default port bindings for the "default" server, null for any other server.
     */
    private Properties getDefaultBindings(String serverName) {
        if ("default".equals(serverName)) {
            // These match the bindings.xml defaults for the stock server.
            Properties defaultConfigBindings = new Properties();
            defaultConfigBindings.setProperty("jboss.service.naming.port", "1099");
            defaultConfigBindings.setProperty("jboss.service.webserver.http.port", "8080");// web server http port
            defaultConfigBindings.setProperty("jboss.service.webserver.https.port", "8443");// web server https port
            defaultConfigBindings.setProperty("jboss.service.webserver.ajp.port", "8009");
            defaultConfigBindings.setProperty("jboss.service.uil2.invocation.port", "8093");
            defaultConfigBindings.setProperty("jboss.service.jrmp.invoker.port", "4445");
            defaultConfigBindings.setProperty("jboss.service.webservice.port", "8083");// web service port
            return defaultConfigBindings;
        }
        return null;
    }

    static Class portBinderClass;

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
