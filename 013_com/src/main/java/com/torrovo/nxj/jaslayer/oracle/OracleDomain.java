package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * View of a Oracle domain. This, in turn, knows about each server in this
 * domain.
 */
public class OracleDomain {
	private static String WEB_SITE_XML_DOCTYPE =
		"<!DOCTYPE web-site PUBLIC 'Orion Web-site' 'http://xmlns.oracle.com/ias/dtds/web-site.dtd'>";
	private static String RML_XML_DOCTYPE =
		"<!DOCTYPE rmi-server PUBLIC 'Orion RMI-server' 'http://xmlns.oracle.com/ias/dtds/rmi-server.dtd'>";
	private static String JMS_XML_DOCTYPE =
		"<!DOCTYPE jms-server PUBLIC 'Orion JMS server' 'http://xmlns.oracle.com/ias/dtds/jms-server.dtd'>";
	private static String SERVER_XML_DOCTYPE =
		"<!DOCTYPE application-server"
			+ " PUBLIC '-//Evermind//DTD Orion Application-server//EN'"
			+ " 'http://xmlns.oracle.com/ias/dtds/application-server.dtd'>";

	/**
	 * Only the first getDomain call builds this domain; later calls with a different installDir or
	 * factory get the same existing domain back.
	 */
	private static OracleDomain domain;
	private static OracleServerInfoParser parser;

	/**
	 * The Oracle installation directory.
	 */
	private String installDir;

	/**
	 * Maps server names to OracleServer instances.
	 */
	private HashMap serverHash;
	private JASLayerTransformerFactory transformerFactory;

	private OracleDomain() {
	}

	private OracleDomain(
		String installDir,
		JASLayerTransformerFactory transformerFactory)
		throws SAXException, IOException
	{
		this.installDir = installDir;
		this.transformerFactory = transformerFactory;

	}

	public static synchronized OracleDomain getDomain(
		String installDir,
		JASLayerTransformerFactory transformerFactory)
		throws Exception {
		if (domain == null) {
			domain = new OracleDomain(installDir, transformerFactory);

			// Server discovery happens once, when the domain is first created; afterwards only
			// isServerUp adds newly parsed servers.
			parser = new OracleServerInfoParser(installDir);
			domain.serverHash = parser.findOracleServers();
		}
		return domain;
	}

	public static synchronized OracleDomain getDomain() {
		return domain;
	}

	// Stand-alone when there is no opmn/bin directory under the install directory
	public boolean isStandAlone(){
		File standAlone = new File(installDir + File.separator + "opmn" + 
			File.separator + "bin"
		);
		return !standAlone.isDirectory();		
	}

	/**
	 * Throws NullPointerException if called before getDomain(installDir, factory) has created the
	 * domain.
	 */
	public static String installDir() {
		return domain.installDir;
	}

	/**
	 * Gets the names of all the Oracle severs currently running.
	 */
	public String[] getServerList(String username, String password)
		throws Exception {
		ArrayList servers = new ArrayList();
		Iterator it = serverHash.keySet().iterator();
		while (it.hasNext()) {
			String servername = (String) it.next();
			OracleServer server = getServerInfo(servername);
			if (server.isRunning(username, password))
				servers.add(servername);
		}
		return (String[]) servers.toArray(new String[servers.size()]);
	}

	/**
	 * Checks whether the named server is running, parsing and caching its
	 * info if it is not yet known. Returns false on any error.
	 */
	boolean isServerUp(String serverName, String username, String password) {
		try {
			OracleServer server = (OracleServer) serverHash.get(serverName);
			if (server == null) {
				server = parser.getServerInfo(serverName);
				serverHash.put(serverName, server);
			}
			return server.isRunning(username, password);
		} catch (Exception e) {
			return false;
		}
	}

	public OracleServer getServerInfo(String name) {
		return (OracleServer) serverHash.get(name);
	}

	/**
	 * Returns the first server found that has the application deployed; HashMap order is
	 * unspecified when several servers have it. The locale is not used.
	 */
	public OracleServer getTargetServer(String appName, Locale locale) {
		Iterator it = this.serverHash.values().iterator();
		while (it.hasNext()) {
			OracleServer server = (OracleServer) it.next();
			if (server.hasDeployed(appName))
				return server;
		}

		// No such application deployed
		return null;
	}
}
