package com.torrovo.nxj.bpm.designer.server;

import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.exceptions.LoginException;
import com.torrovo.nxj.bpm.designer.exceptions.ProcessCreateException;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The designer's connection to a BPM server's XML front desk: log in and out, send requests,
 * create (check in) a process from the designer's XML, and list the process definitions.
 */
public class ServerMediator {

	private XMLBPMProxy proxy;
	private URL url;
	private String username;

	public ServerMediator() {
	}

	/** Logs in to the server at the URL. */
	public void authenticate(String serverUrl, String user, String password) throws LoginException {
		try {
			url = new URL(serverUrl);
			// The proxy is set before login, so every failure path resets it; otherwise isLoggedIn
			// would report true.
			proxy = createProxy(url);
			if (proxy.login(user, password) == null)
				throw new LoginException(user);
			// Set only after a successful login.
			username = user;
		} catch (LoginException e) {
			proxy = null;
			throw e;
		} catch (Exception e) {
			proxy = null;
			// Any other failure, such as a malformed URL or a network error, becomes a
			// LoginException. An exception with no message is described by its toString.
			throw new LoginException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	/** The proxy that sends the designer's requests to the server at the URL. */
	protected XMLBPMProxy createProxy(URL serverUrl) {
		return new XMLBPMProxy(serverUrl);
	}

	public boolean isLoggedIn() {
		return proxy != null;
	}

	public String getAuthenticationToken() {
		return proxy == null ? null : proxy.getAuthToken();
	}

	public String getUsername() {
		return username;
	}

	public void logOut() {
		if (proxy != null) {
			try {
				proxy.logout();
			} catch (Exception e) {
				// the session ends on the server by itself
			}
		}
		// Cleared even when logout failed, so the mediator is logged out locally either way.
		proxy = null;
		username = null;
	}

	/** Posts an XML request to the server and returns its answer. */
	public String sendRequest(String xmlRequest) throws java.io.IOException {
		// Posts to the URL given to authenticate. No token or other header is added besides
		// Content-Type.
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(xmlRequest.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Stops at end of stream, where read gives -1.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		// The answer is decoded as UTF-8, whatever charset the server declares.
		return buf.toString("UTF-8");
	}

	/** Creates on the server all objects of a designer process XML. */
	public void createProcess(String xml, String appPackage, boolean useIds) throws ProcessCreateException {
		if (proxy == null)
			throw new ProcessCreateException("not logged in");
		try {
			Map objects = DrawingFactory.readObjects(xml);
			// All objects of the XML are sent in one createObjects call. Any failure, parsing
			// included, becomes a ProcessCreateException.
			proxy.createObjects(new HashSet(objects.values()));
		} catch (Exception e) {
			throw new ProcessCreateException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	/** The designer XML of a process definition on the server, with all objects below it. */
	public String getProcessXML(com.torrovo.nxj.bpm.engine.processMediation.Process process) throws Exception {
		QueryCriteria criteria = new QueryCriteria();
		criteria.setProcessId(new com.torrovo.nxj.bpm.engine.BPMObjectId(process.getId()));
		criteria.setDepth(-1);
		// Operands, statuses and policies are queried along with the processes, so the XML carries
		// them too.
		criteria.setIncludeOperands(true);
		criteria.setIncludeStatuses(true);
		criteria.setIncludePolicies(true);
		BPMObjects result = proxy.query(criteria, new BPMObjects());
		Map map = new java.util.HashMap();
		for (java.util.Iterator i = result.getObjects().iterator(); i.hasNext();) {
			com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject pmo = (com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject) i.next();
			map.put(new com.torrovo.nxj.bpm.engine.BPMObjectId(pmo.getId()), pmo);
		}
		return com.torrovo.nxj.bpm.designer.DrawingMediator.toXML(process, map, false);
	}

	/** Deletes the object of the given type ("process", "status", "operand", "policy") by id. */
	public void deleteObject(String id, String type) throws ProcessCreateException {
		try {
			proxy.delete(new com.torrovo.nxj.bpm.engine.BPMObjectId(id), classOf(type));
		} catch (Exception e) {
			throw new ProcessCreateException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	/** Deletes the object of the given type by label path. */
	public void deleteObject(com.torrovo.nxj.bpm.engine.LabelPath labelPath, String type) throws ProcessCreateException {
		try {
			proxy.delete(labelPath, classOf(type));
		} catch (Exception e) {
			throw new ProcessCreateException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	private static Class classOf(String type) {
		if ("status".equals(type))
			return com.torrovo.nxj.bpm.engine.processMediation.Status.class;
		if ("operand".equals(type))
			return com.torrovo.nxj.bpm.engine.processMediation.Operand.class;
		if ("policy".equals(type))
			return com.torrovo.nxj.bpm.engine.processMediation.Policy.class;
		// Any other type, null included, is taken as a process.
		return com.torrovo.nxj.bpm.engine.processMediation.Process.class;
	}

	/** The process definitions on the server (their root processes). */
	public Collection getProcesses() {
		// Not logged in or a failed query both give an empty set, never null; a query failure is
		// only logged.
		if (proxy == null)
			return new HashSet();
		QueryCriteria criteria = new QueryCriteria();
		criteria.setMustBeDefinition(true);
		criteria.setMustBeRoot(true);
		criteria.setMaxItems(0);
		try {
			BPMObjects result = proxy.query(criteria, new BPMObjects());
			Set roots = result.getRootProcesses();
			return roots == null ? new HashSet() : roots;
		} catch (Exception e) {
			com.torrovo.nxj.bpm.designer.Designer.logger.error(e.getMessage(), e);
			return new HashSet();
		}
	}
}
