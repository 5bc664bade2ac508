/*
 * Finds server directories under the installation's j2ee folder and builds an OracleServer for
 * each one from its config/server.xml and the files that server.xml names. findOracleServers keeps
 * each subdirectory that has config/server.xml and fills serverHash through getServerInfo.
 * getServerInfo returns a cached entry when there is one. Otherwise it drives one shared XMLParser
 * through rounds of registering the element/attribute pairs it wants, parsing one file, reading
 * the collected lists and clearing them with reset before the next file. The OPMN request port is
 * read once from opmn.xml and cached per instance.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.util.DocTypeFilterReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Finds the Oracle servers in the installation directory and allows access to
 * their configuration information.
 */

public class OracleServerInfoParser {
	/**
	 * Static, so constructing any instance replaces the directory that findOracleServers,
	 * getOpmnPort and getXmlPath use in every instance.
	 */
	private static String installDir;
	/**
	 * Maps server ID to OracleServer; only findOracleServers adds entries, and getServerInfo
	 * returns a cached entry without parsing again.
	 */
	private HashMap serverHash;
	private XMLParser xmlParser;
	/**
	 * Null until the first getOpmnPort call, then holds the value read from opmn.xml or the
	 * default.
	 */
	private String opmnPort;

	// Constructor.

	public OracleServerInfoParser(String installDir) {
		OracleServerInfoParser.installDir = installDir;
		serverHash = new HashMap();
		xmlParser = new XMLParser();
	}

	// Returns the server installation directory.

	static String getServerDirectory(String serverID) {
		// Built from OracleDomain.installDir() rather than the installDir field; for example, ID
		// "home" gives that directory plus /j2ee/home.
		return OracleDomain.installDir() + File.separator + "j2ee"
				+ File.separator + serverID;
	}

	// Returns the server configuration directory, which has the server.xml
	// file.

	static String getServerConfigDirectory(String serverID) {
		return getServerDirectory(serverID) + File.separator + "config";
	}

	// Resolves the specified path relative to the server's configuration
	// directory.

	static String makeServerDir(String serverID, String subDir) {
		String path = null;
		String configDir = getServerConfigDirectory(serverID);

		// An absolute subDir ignores the config directory, and a relative one is resolved against
		// it. For example, "../applications" for server "home" canonicalizes to
		// .../j2ee/home/applications. If canonicalizing throws IOException, the absolute but
		// uncollapsed path is used instead.
		if (new File(subDir).isAbsolute() == true) {
			try {
				path = new File(subDir).getCanonicalPath();
			} catch (IOException e) {
				path = new File(subDir).getAbsolutePath();
			}
		}

		else {
			File parentPath = new File(configDir);

			try {
				path = new File(parentPath, subDir).getCanonicalPath();
			} catch (IOException e) {
				path = new File(parentPath, subDir).getAbsolutePath();
			}
		}

		return path;
	}

	// Finds the available servers within the installation directory.

	public HashMap findOracleServers() throws Exception {
		ArrayList list = new ArrayList();
		String serverDir = installDir + File.separator + "j2ee";
		// Only immediate subdirectories of j2ee are checked, and a directory without
		// config/server.xml is skipped silently.
		File[] fi = new File(serverDir).listFiles();
		for (int i = 0, n = fi.length; i < n; ++i) {
			if (fi[i].isDirectory() == true) {
				File configDir = new File(fi[i], "config");
				if ((configDir.isDirectory() == true)
						&& (new File(configDir, "server.xml").exists() == true)) {
					list.add(fi[i].getName());
				}
			}
		}

		// Build the initial server hash.

		String[] serverID = new String[list.size()];
		list.toArray(serverID);
		// An exception from getServerInfo stops the loop, and entries added before it stay in
		// serverHash.
		for (int i = 0, n = serverID.length; i < n; ++i) {
			serverHash.put(serverID[i], getServerInfo(serverID[i]));
		}

		return serverHash;
	}

	// Gets information about a server with the specified ID and creates an
	// OracleServer object for it.

	OracleServer getServerInfo(String serverID) throws Exception {
		OracleServer server = (OracleServer) serverHash.get(serverID);
		if (server != null)
			return server;

		String configDir = getServerConfigDirectory(serverID);
		File file = new File(configDir);

		// Throws an IOException with no message when the config directory or server.xml is
		// missing.
		if ((file.isDirectory() == false)
				|| (new File(file, "server.xml").exists() == false))
			throw new IOException();

		// Registration must come before parse: only registered pairs get value lists, and
		// attrValueList returns null for any other pair.
		xmlParser.findAttrValueFor("application-server",
				"application-directory");
		xmlParser.findAttrValueFor("application-server",
				"deployment-directory");
		xmlParser.findAttrValueFor("rmi-config", "path");
		xmlParser.findAttrValueFor("jms-config", "path");
		xmlParser.findAttrValueFor("web-site", "path");
		xmlParser.findAttrValueFor("application", "name");
		xmlParser.findAttrValueFor("application", "path");
		xmlParser.findAttrValueFor("global-application", "name");
		xmlParser.findAttrValueFor("global-application", "path");

		xmlParser.parse(getXmlPath(serverID, "server.xml"));
		// application-directory, deployment-directory and the web-site path come from their first
		// occurrence and must be present; rmi-config and jms-config are optional, and their paths
		// stay null when absent.
		String appDir = ((AttrValue) xmlParser.attrValueList(
				"application-server", "application-directory").get(0))
				.getAttrValue();
		String deployDir = ((AttrValue) xmlParser.attrValueList(
				"application-server", "deployment-directory").get(0))
				.getAttrValue();
		String rmiPath = null;
		ArrayList t = xmlParser.attrValueList("rmi-config", "path");
		if (t.size() > 0)
			rmiPath = ((AttrValue) t.get(0)).getAttrValue();
		String jmsPath = null;
		t = xmlParser.attrValueList("jms-config", "path");
		if (t.size() > 0)
			jmsPath = ((AttrValue) t.get(0)).getAttrValue();
		String webSitePath = ((AttrValue) xmlParser.attrValueList("web-site",
				"path").get(0)).getAttrValue();
		String[] appName = AttrValue.values(xmlParser.attrValueList(
				"application", "name"));
		String[] appPath = AttrValue.values(xmlParser.attrValueList(
				"application", "path"));
		String[] globalName = AttrValue.values(xmlParser.attrValueList(
				"global-application", "name"));
		String[] globalPath = AttrValue.values(xmlParser.attrValueList(
				"global-application", "path"));
		// Clears every registration and collected list, so the next file needs fresh
		// findAttrValueFor calls.
		xmlParser.reset();

		// If there is a global application, find its data sources location.

		String dsPath = "data-sources.xml";
		// Only the first global-application entry is used. Its path is resolved under the server
		// config directory, and the data-sources path found there replaces the default
		// data-sources.xml.
		if (globalName.length > 0) {
			xmlParser.findAttrValueFor("data-sources", "path");
			String filePath = globalPath[0];
			xmlParser.parse(getXmlPath(serverID, filePath));
			dsPath = ((AttrValue) xmlParser.attrValueList("data-sources",
					"path").get(0)).getAttrValue();
			xmlParser.reset();
		}

		// Get the http port assignments.

		int httpPort = 8888;
		if (webSitePath != null) {
			xmlParser.findAttrValueFor("web-site", "port");
			xmlParser.parse(getXmlPath(serverID, webSitePath));
			// The port attribute text goes through Integer.parseInt, so a non-numeric value raises
			// NumberFormatException.
			httpPort = Integer.parseInt(((AttrValue) xmlParser.attrValueList(
					"web-site", "port").get(0)).getAttrValue());
			xmlParser.reset();
		}

		// Get the port assignments.

		int rmiPort = 23791;
		// Each optional sub-file overrides its default port only when server.xml names it; for
		// example, with no rmi-config element rmiPort stays 23791.
		if (rmiPath != null) {
			xmlParser.findAttrValueFor("rmi-server", "port");
			xmlParser.parse(getXmlPath(serverID, rmiPath));
			rmiPort = Integer.parseInt(((AttrValue) xmlParser.attrValueList(
					"rmi-server", "port").get(0)).getAttrValue());
			xmlParser.reset();
		}

		int jmsPort = 9127;
		if (jmsPath != null) {
			xmlParser.findAttrValueFor("jms-server", "port");
			xmlParser.parse(getXmlPath(serverID, jmsPath));
			jmsPort = Integer.parseInt(((AttrValue) xmlParser.attrValueList(
					"jms-server", "port").get(0)).getAttrValue());
			xmlParser.reset();
		}

		// The OPMN port string, whether read or defaulted, must parse as an int.
		int opmnRequest = Integer.parseInt(getOpmnPort());
		OracleServer serverInfo = null;

		serverInfo = new OracleServer(serverID, rmiPort, opmnRequest, httpPort,
				jmsPort);
		serverInfo.setAppDir(appDir);
		serverInfo.setDeployDir(deployDir);
		serverInfo.setDeployedApps(appName, appPath);
		// Set only when server.xml has a global-application entry.
		if (globalName.length > 0)
			serverInfo.setGlobalApp(globalName[0], globalPath[0]);
		serverInfo.setGlobalDSXMLFileName(dsPath);
		serverInfo.setWebSite(webSitePath);
		xmlParser.reset();

		return serverInfo;
	}

	private String getOpmnPort() throws IOException, JDOMException {
		if (opmnPort == null) {
			// A non-validating JDOM builder; when opmn.xml is absent, the default is used and
			// nothing is parsed.
			SAXBuilder builder = new SAXBuilder(false);
			File f = new File(installDir + File.separator + "opmn"
					+ File.separator + "conf", "opmn.xml");
			if (f.exists() == true) {
				Document doc = builder.build(new DocTypeFilterReader(f));
				Namespace ns = Namespace
						.getNamespace("http://www.oracle.com/ias-instance");
				// Walks from the root to notification-server, then port, and reads the request
				// attribute, all in the instance namespace; each of these levels must exist.
				opmnPort = doc.getRootElement()
						.getChild("notification-server", ns)
						.getChild("port", ns).getAttributeValue("request");
			} else
				opmnPort = "6003";
		}

		return opmnPort;
	}

	// Returns the path to an XML file.

	private String getXmlPath(String serverID, String path) {
		// Always appends path under the config directory; for example, ("home", "server.xml")
		// gives <installDir>/j2ee/home/config/server.xml. Unlike makeServerDir, it neither handles
		// absolute paths nor canonicalizes.
		return installDir + File.separator + "j2ee" + File.separator
				+ serverID + File.separator + "config" + File.separator + path;
	}

	/**
	 * SAX1 handler whose elementHash uses three key forms. An element name maps to its CDATA value
	 * list, name+"+" maps to the attribute names wanted, and name+"+"+attribute maps to the
	 * collected values. For example, registering ("web-site","path") creates "web-site+" → [path]
	 * and "web-site+path" → [].
	 */
	static class XMLParser extends HandlerBase {
		private SAXParser saxParser;
		private HashMap elementHash;
		/**
		 * Shared text buffer: characters appends all text, and the buffer is cleared only when a
		 * CDATA-tracked element starts.
		 */
		private StringBuffer sbuff = new StringBuffer();

		// Constructor.

		public XMLParser() {
			elementHash = new HashMap();
		}

		// Indicates that an XML element's CDATA value should be saved when
		// parsing.

		void findCdataFor(String elem) {
			elementHash.put(elem, new ArrayList());
		}

		// Indicates that the specified attribute value of the specified
		// element should be saved when parsing.

		void findAttrValueFor(String elem, String attr) {
			ArrayList list = null;

			// Several attributes of one element share the "elem+" name list; each call appends to
			// that list and starts an empty value list.
			if ((list = (ArrayList) elementHash.get(elem + "+")) == null) {
				list = new ArrayList();
				elementHash.put(elem + "+", list);
			}

			list.add(attr);
			elementHash.put(elem + "+" + attr, new ArrayList());
		}

		// Resets the caches.

		void reset() {
			elementHash.clear();
		}

		// Returns the value list for the specified element's attribute.

		ArrayList attrValueList(String elem, String attr) {
			return (ArrayList) elementHash.get(elem + "+" + attr);
		}

		// Returns the CDATA list for the specified element.

		ArrayList cdataValueList(String elem) {
			return (ArrayList) elementHash.get(elem);
		}

		// Sets an element's attribute values.

		void setAttrValues(String elem, ArrayList alist, AttributeList atts) {
			for (int i = 0, n = alist.size(); i < n; ++i) {
				AttrValue av = null;
				String attrName = (String) alist.get(i);
				String value = atts.getValue(attrName);
				ArrayList list = (ArrayList) elementHash.get(elem + "+"
						+ attrName);
				// A null is added when the attribute is absent, so each list keeps one entry per
				// element occurrence, in document order.
				if (value != null) {
					av = new AttrValue(elem, attrName);
					av.setValue(value);
				}

				list.add(av);
			}
		}

		// Parses the specified file.

		void parse(String filename) throws SAXException, IOException {
			// Created lazily on the first parse, non-validating, and reused for later files.
			if (saxParser == null) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setValidating(false);
					saxParser = factory.newSAXParser();
				} catch (ParserConfigurationException e) {
					throw new SAXException(e);
				}
			}

			DocTypeFilterReader reader = new DocTypeFilterReader(new File(filename));
			saxParser.parse(new InputSource(reader), this);
		}

		// -- Overridden DocumentHandler Methods --

		public void startElement(String name, AttributeList atts)
				throws SAXException {

			// A CDATA-tracked element only resets the buffer, so its attributes are not collected
			// even if they are also registered.
			if (elementHash.get(name) != null) {
				sbuff.setLength(0);
				return;
			}

			ArrayList alist = null;
			if ((alist = (ArrayList) elementHash.get(name + "+")) != null)
				setAttrValues(name, alist, atts);
		}

		public void endElement(String name) throws SAXException {
			ArrayList list = (ArrayList) elementHash.get(name);
			// The recorded value is all text since the tracked element started, including text
			// inside nested elements.
			if (elementHash.get(name) != null) {
				CdataValue cval = new CdataValue(name);
				cval.setValue(sbuff.toString());
				list.add(cval);
			}
		}

		public void characters(char[] buff, int offset, int length)
				throws SAXException {
			sbuff.append(buff, offset, length);
		}
	}

	// Holds an XML element's CDATA value.

	static class CdataValue {
		String elemName;
		String cdataValue;

		// Constructor.

		CdataValue(String name) {
			elemName = name;
		}

		// Sets the CDATA value.

		void setValue(String value) {
			cdataValue = value;
		}

		// Returns the ElemName.

		String getElemName() {
			return elemName;
		}

		// Returns the CDATA value.

		String getCdataValue() {
			return cdataValue;
		}

		// Returns an ArrayList of values in an array.

		static String[] values(ArrayList list) {
			int size = list.size();
			String[] values = new String[size];

			for (int i = 0; i < size; ++i)
				values[i] = ((AttrValue) list.get(i)).getAttrValue();

			return values;
		}
	}

	// Holds an XML element's attribute name and its value.

	static class AttrValue {
		String elemName;
		String attrName;
		String attrValue;

		// Constructor.

		AttrValue(String name, String attrName) {
			this.elemName = name;
			this.attrName = attrName;
		}

		// Sets the value.

		void setValue(String value) {
			attrValue = value;
		}

		// Returns the ElemName.

		String getElemName() {
			return elemName;
		}

		// Returns the attribute name.

		String getAttrName() {
			return attrName;
		}

		// Returns the attribute value.

		String getAttrValue() {
			return attrValue;
		}

		// Returns an ArrayList of values in an array.

		static String[] values(ArrayList list) {
			// Copies getAttrValue of each entry, so the result follows the document order of the
			// collected elements.
			int size = list.size();
			String[] values = new String[size];

			for (int i = 0; i < size; ++i)
				values[i] = ((AttrValue) list.get(i)).getAttrValue();

			return values;
		}
	}
}
