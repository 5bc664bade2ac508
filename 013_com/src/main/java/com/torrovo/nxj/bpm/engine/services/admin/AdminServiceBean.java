/*
 * Serves the admin requests: ping, ping every peer service, start the server, and check or refresh
 * the license. On start it reads the product version, deletes cached generated script sources,
 * checks that the database schema has a required column, pings each peer service, starts the timer
 * service, and adds or removes audit policies to match a properties file, then checks the license
 * file. Any step that throws FailedRequestException stops the rest, and handleRequest turns that
 * exception into the response. The static versionString is set before the schema check because
 * that check's error message uses it.
 */
package com.torrovo.nxj.bpm.engine.services.admin;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.license.FailedLicenseException;
import com.torrovo.nxj.bpm.util.license.LicenseDecoder;
import com.torrovo.nxj.bpm.util.license.UnifyLicenseDecoder;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.VersionInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean implementation class for Enterprise Bean: AdminService
 */
public class AdminServiceBean extends UnifyServiceBean {

	/**
	 * One logger, shared by all instances and by the inner LicenseMaster.
	 */
	private final static Log log = LogFactory.getLog(AdminServiceBean.class);

	//=========================================================================
	// state
	//=========================================================================
	
	private static int licenseStatus = LicenseMaster.LICENSE_OK;
	/**
	 * Both license fields are static, so every bean instance in the JVM shares them. A null
	 * licenseMaster tells checkLicense that no license has been loaded yet.
	 */
	private static LicenseMaster licenseMaster = null;

	/**
	 * Parallel lists. The prefix at index n plus "ping" gives the request type sent to the service
	 * at index n, e.g. "timer_" + "ping" = "timer_ping" goes to TimerService.
	 */
	private static List serviceNames = new ArrayList();
	private static List serviceCommandPrefixes;
	static {
		// The order of these adds must match the order of the prefixes below, because pingAll
		// pairs the two lists by position.
		serviceNames.add("AuthenticationService");
		serviceNames.add("DirectoryService");
		serviceNames.add("ProcessCommandService");
		serviceNames.add("ProcessObjectService");
		serviceNames.add("TimerService");
		
		// This list must hold the same number of entries, in the same order, as serviceNames,
		// since pingAll advances both iterators together.
		serviceCommandPrefixes = new ArrayList();
		serviceCommandPrefixes.add("authentication_");
		serviceCommandPrefixes.add("directory_");
		serviceCommandPrefixes.add("process_command_");
		serviceCommandPrefixes.add("process_object_");
		serviceCommandPrefixes.add("timer_");
	}
	
	/**
	 * Null until startServer runs, and "???" if the version lookup fails. checkDatabaseSchema puts
	 * it in its out-of-date message.
	 */
	private static String versionString;
	
	// ========================================================================
	// construction
	// ========================================================================

	/**
	 * ejbCreate method. Logs creation in server log.
	 */
	public void ejbCreate() {
		if (log.isDebugEnabled())
			log.debug("AdminServiceBean Created");
	}

	/**
	 * Return EJB name
	 */
	public String getName() {
		return "AdminService";
	}

	// ========================================================================
	// methods
	// ========================================================================

	public ServiceResponseObj handleRequest(ServiceRequestObj request) {

		// A null type throws NullPointerException at the first equals, inside the inner try. The
		// outer catch turns it into a 500 response.
		String requestType = request.getType();
		ServiceResponseObj response;
		try {
			// The inner catch keeps the code and message carried by a FailedRequestException. The
			// outer catch wraps any other exception as a 500.
			try {
				if (requestType.equals("admin_ping")) {
					response = new ServiceResponseObj(200);
				} else if (requestType.equals("admin_ping_all")) {
					response = pingAll(request);
				} else if (requestType.equals("admin_start_server")) {
					response = startServer(request);
				} else if (requestType.equals("admin_refresh_license")) {
					// Both license request types return here directly, so their responses skip the
					// setEJBRollback call below.
					return unifyRefreshLicense();
				} else if (requestType.equals("admin_check_license")) {
					return unifyRefreshLicense();
				} else {
					response = new ServiceResponseObj(405,
							"Unrecognized request type '" + requestType + "'");
				}
			} catch (FailedRequestException e) {
				// Only the exception's text is logged; the stack trace is not.
				log.error(e.toString()); // we don't send stack info to the server log!
				response = e.getResponseObj(); // package the response....
			}
		} catch (Exception e) {
			response = new ServiceResponseObj(500, e);
		}
		// Every other path passes its response to the inherited setEJBRollback before returning
		// it.
		setEJBRollback(response);
		return response;

	} // handleRequest

	/**
	 * Start the BPM Engine server.
	 */
	protected ServiceResponseObj startServer(ServiceRequestObj request) throws FailedRequestException {

		String version;
		try {
			// A failed JNDI lookup does not stop startup; it only logs a warning and leaves the
			// version as "???".
			Context context = new InitialContext();
			String unifyHome = (String)context.lookup("java:comp/env/UNIFY_HOME");
			version = VersionInfo.getVersion(2,unifyHome);
			log.info("Starting BPM version " + version);
		} catch (javax.naming.NamingException nEx){
			log.warn("Unable to determine NXJ Product version");
			version = "???";
		}
		// Stored statically so that checkDatabaseSchema, called next, can report the version.
		versionString = version;
		
		// cleanup unused BSF classes
		cleanupBSFCache();

		// verify the database schema is up to date
		checkDatabaseSchema();
		
		// ping all services
		String userID = request.getUserID();
		// The steps run in order and any of them may throw. Later steps, including the license
		// check, then never run, and handleRequest reports that step's error.
		pingAll(userID);

		// start the timer
		startTimer(userID);

		// configure Audit module
		configureAuditModule(userID);

		// check the license
		return unifyCheckLicense();

	} // startServer

	/**
	 * Removes all cached *.java and *.class files from the BSF (bean scripting framework) directory of the
	 * control center.
	 */
	private void cleanupBSFCache() {
		// NamingException is swallowed, so a missing entry leaves its variable null. The null
		// check below then skips the cleanup with a warning instead of failing startup.
		String unifyWork = null, ccName = null;
		try {
			Context context = new InitialContext();
			unifyWork = (String)context.lookup("java:comp/env/UNIFY_WORK"); 
			ccName = (String)context.lookup("java:comp/env/CONTROL_CENTER_NAME");
		} catch (javax.naming.NamingException nEx){}

		if ((unifyWork == null) || (ccName == null)) {
			log.warn("AdminServiceBean.cleanupBSFCache() - Unable to determine the path to the Control Center data directory");
			return;
		}

		// get the directory path
		String nameBSFDir = unifyWork + File.separator + "controlCenters" + File.separator
			+ ccName + File.separator + "BPM" + File.separator + "BSF";
		// The path is <work dir>/controlCenters/<control center name>/BPM/BSF.
		File fileBSFDir =  new File(nameBSFDir) ;

		if (!fileBSFDir.exists()) {
			log.warn("AdminServiceBean.cleanupBSFCache() - Unable to locate the BSF directory");
			return;
		}
		
		// scan the files in this directory, ignoring all properties and other non-class files
		String[] strList = fileBSFDir.list();
		// File.list returns null when the path is not a directory or cannot be read. Both that
		// case and an empty directory end the cleanup quietly.
		if ((strList == null) || (strList.length <= 0))
			return;
		for (int inx = 0; inx < strList.length; inx++) {
			String strName = strList[inx];
			// Only .java and .class files are removed. The result of delete is ignored, so a file
			// that cannot be deleted stays without any log entry.
			if (strName.endsWith(".class") || strName.endsWith(".java")) { 
				File fileEntry = new File (fileBSFDir, strName);
				fileEntry.delete();
			} // class file
		}  // for each file entry
		
	}

	/**
	 * The request is built with the fixed id "startup", not the userID argument. A failed response
	 * is rethrown with the timer service's own code and debug info.
	 */
	protected void startTimer(String userID) throws FailedRequestException {

		log.info("Admin service starting timer service");

		ServiceRequestObj request = new ServiceRequestObj("timer_start", "startup");
		request.setParameter("sendExpiredTimers", Boolean.TRUE);
		ServiceResponseObj response = request.send("TimerService");
		if (response.failed())
			throw new FailedRequestException(response.getCodeNumber(), response.getDebugInfo());
		log.info("Timer started");

	}

	/**
	 * Turns a failed pingAll into its carried response, so admin_ping_all reports the first
	 * failure as a response instead of an exception.
	 */
	protected ServiceResponseObj pingAll(ServiceRequestObj request) {
		try {
			pingAll(request.getUserID());
		} catch (FailedRequestException e) {
			return e.getResponseObj();
		}
		return new ServiceResponseObj(200, "All pingable services returned OK.");
	}

	/**
	 * Pings the services one at a time and stops at the first one that fails, throwing a 502.
	 * Services after it are not pinged.
	 */
	protected void pingAll(String userID) throws FailedRequestException {

		Iterator i = serviceNames.iterator();
		Iterator j = serviceCommandPrefixes.iterator();
		while (i.hasNext()) {

			// j.next runs before i.next within the same loop turn, so both lists must have the
			// same length to stay paired.
			ServiceRequestObj request = new ServiceRequestObj(((String) j.next()) + "ping", userID);
			String name = (String) i.next();
			ServiceResponseObj response = request.send(name);

			if (response.failed()) {
				int code = response.getCodeNumber();
				String userMsg = response.getMessage();
				String debugInfo = response.getDebugInfo();
				// The format arguments are the service name, its code as text, its user message
				// and its debug info.
				String message = EngineMsg.getMessage("error_startupPingFailure_fmt", new Object[] { name, "" + code, userMsg,
						debugInfo });
				log.error(message);
				throw new FailedRequestException(502, message);
			}
		}

	} // pingAll

	//=========================================================================
	// license verification
	//=========================================================================
	
	protected ServiceResponseObj checkLicense() throws FailedRequestException {
		
		// Loads the license only on the first call. Later calls reuse the cached licenseStatus
		// until refreshLicense runs again.
		if (licenseMaster == null)
			refreshLicense();
		String msg = null;

		// Maps the status to a response: LICENSE_OK gives 200, and the four failure statuses give
		// 430 with a short reason.
		switch (licenseStatus) {
			case LicenseMaster.LICENSE_OK :
				return new ServiceResponseObj(200);
			case LicenseMaster.LICENSE_EXPIRED :
				msg = "License has expired.";
				break;
			case LicenseMaster.USER_LIMIT_FAILED :
				msg = "License user limit check has failed.";
				break;
			case LicenseMaster.HOST_LIMIT_FAILED :
				msg = "License doesn't authorize running BPM server on this host.";
				break;
			case LicenseMaster.INVALID_LICENSE :
				msg = "Invalid license";
				break;
			default :
				// Reached only for a status outside the five LicenseMaster constants.
				Assert.fail("Improperly initialized license status in AdminServiceBean");
		}
		return new ServiceResponseObj(430, msg);

	}

	/**
	 * loadConfig comes from the superclass and must run before getConfig reads the "license"
	 * entry. A null key is only logged here; verifyLicense then throws a 500 for it.
	 */
	protected void refreshLicense() throws FailedRequestException {
		
		loadConfig();

		String license = getConfig("license");
		if (license == null)
			log.warn("Unable to determine license key");
		else
			log.info("License key found");

		// set the properties
		licenseStatus  = LicenseMaster.INVALID_LICENSE;
		// The status is set to INVALID_LICENSE just above, so if creating the master or verifying
		// throws, the status stays invalid. The first call builds the master; later calls reuse it
		// and swap in the new key.
		if (licenseMaster == null) {
			licenseMaster = new LicenseMaster(license);
		}
		else {
			licenseMaster.setLicense(license);
		}

		// verify them
		licenseStatus = licenseMaster.verifyLicense();

	} // refreshLicense
	
	/**
	 * Returns 430 when the JNDI lookup fails or the key file is missing ("License file not
	 * found"). It also returns 430, with an empty message, when the file exists but the buffer
	 * check fails. Only a present file that passes the check gives 200.
	 */
	protected ServiceResponseObj unifyCheckLicense()
	{
		boolean isOK = false;
		boolean found = false;
		File lFile = null;
		String unifyHome = null;
		try {
			Context ctx = new InitialContext();
			unifyHome = (String)ctx.lookup("java:comp/env/UNIFY_HOME");
		} catch (Exception e) {
			return new ServiceResponseObj(430,
				"UNIFY_HOME not set");
		}

		if (unifyHome != null)
		{
			lFile = new File(
				unifyHome+File.separator+"bin"+File.separator+"NXJLicense.key");
			if (lFile.exists()) {
				found = true;
				// The buffer must be initialized from the key file's path before enumGlobalBuffer
				// is queried.
				CacheBuffer.initialize(lFile.getPath());

				/* check the license through the NXJ global buffer */
				if (CacheBuffer.enumGlobalBuffer(19))
					isOK = true;
			}
		}

		if (!found)
			return new ServiceResponseObj(430,
				"License file not found");

		if (isOK == false)
			return new ServiceResponseObj(430,
				"");

		return new ServiceResponseObj(200);
	}
	
	/**
	 * Resets the buffer so the check that follows starts fresh. Both admin_refresh_license and
	 * admin_check_license come here.
	 */
	protected ServiceResponseObj unifyRefreshLicense()
	{
		CacheBuffer.resetBuffer();
		return unifyCheckLicense();
	}

	/**
	 * An inner class holding the current key string, its decoder and the list of decoded values.
	 * verifyLicense turns these into one of the status constants below.
	 */
	class LicenseMaster {

		//--------------------------------------------------
		// state
		//--------------------------------------------------

		private static final int NUM_KEYS = 6;

		private String license;
		private String msg = null;
		/**
		 * After a successful decode this holds exactly NUM_KEYS strings. Index 0 is read as an
		 * expiry date, 1 as a user limit and 4 as a host name.
		 */
		private List values = null;
		private LicenseDecoder decoder;
		
		/**
		 * These status codes are stored in the outer licenseStatus and mapped to responses in
		 * checkLicense.
		 */
		static final int LICENSE_OK = 1;
		static final int LICENSE_EXPIRED = 2;
		static final int USER_LIMIT_FAILED = 3;
		static final int HOST_LIMIT_FAILED = 4;
		static final int INVALID_LICENSE = 5;

		//--------------------------------------------------
		// methods
		//--------------------------------------------------

		/**
		 * Constructor
		 * 
		 * @param  license	String
		 */
		 LicenseMaster(String license) throws FailedRequestException {

			this.license = license;

			try {
	
				// A decoder that cannot be created becomes a 500 FailedRequestException.
				decoder = new UnifyLicenseDecoder();	
			} catch (Exception fe) {
				log.error(fe.toString());
				throw new FailedRequestException(500, msg+" : "+fe);
			}
			
		}  // LicenseMaster	

		//--------------------------------------------------

		protected void setLicense(String newLicense) {
			license = newLicense;
		}

		/**
		 * Decodes the license and returns its status.
		 */
		protected int verifyLicense() throws FailedRequestException {

			// A missing key throws a 500 instead of returning a status, so the caller keeps
			// INVALID_LICENSE.
			if (license == null)
			{
				msg = EngineMsg.getMessage("error_nolicense_txt");
				log.error(msg);
				throw new FailedRequestException(500, msg);
			}

			// parse license to get code and keys
			int delimIndex = license.indexOf('#'); // assumed license is <code>#<key>
			// The key is split at the first '#', e.g. "AB#CD#E" gives code "AB" and key "CD#E". A
			// key without any '#' returns INVALID_LICENSE without decoding.
			if (delimIndex < 0) {
				log.error(EngineMsg.getMessage("error_invalidLicense_txt"));
				return INVALID_LICENSE;
			}
			String code = license.substring(0, delimIndex);
			String key = license.substring(delimIndex + 1);

			// decode the license and get a list of license values
			try {
				// A decode failure throws a 430, so the stored status stays INVALID_LICENSE.
				values = decoder.decode(code, key);
			} catch (FailedLicenseException e) {
				throw new FailedRequestException(430, "Exception decoding the license", e);
			}

			// Anything other than exactly six decoded values throws a 500 before any value is
			// checked.
			if ((values == null) || (values.size() != NUM_KEYS)) {
				msg = EngineMsg.getMessage("error_getLicenseValues_txt");
				log.error(msg);
				throw new FailedRequestException(500, msg);
			}

			//--------------------	
			// verify keys
			//--------------------	

			if (isExpiredLicense((String)values.get(0))) {
				// The checks run in order (expiry, then user limit, then host), and the first one
				// that fails sets the status.
				log.error(EngineMsg.getMessage("error_licenseExpired_txt"));
				return LICENSE_EXPIRED;
			} 

			else if (exceedsUserLimit((String)values.get(1))) {
				log.error(EngineMsg.getMessage("error_licenseLimit_txt"));
				return USER_LIMIT_FAILED;
			}

			else if (isUnlicensedHost((String)values.get(4))) {
				log.error("LicenseMaster: illegal host for server install.");
				return HOST_LIMIT_FAILED;
			}

			else
				return LICENSE_OK;
		
		} // verifyLicense

		//--------------------------------------------------
		// private methods
		//--------------------------------------------------

		private boolean isExpiredLicense(String dateString) {
			// Date.valueOf requires yyyy-[m]m-[d]d text and throws IllegalArgumentException
			// otherwise, which propagates out of verifyLicense. The date is midnight at its start
			// in local time, so the license counts as expired from the first moment of its expiry
			// day.
			java.sql.Date exp = java.sql.Date.valueOf(dateString);
			java.util.Date cur = new java.util.Date();
			if (exp.after(cur))
				return false;
			else
				return true;
		}
		
		private boolean exceedsUserLimit(String limitString) {
			// Always false, so the user-limit value (index 1) never fails the license.
			return false; // the user limit is not checked
		}

		/**
		 * Returns true is the license host is specified, but it doesn't match the local host.
		 * 
		 * Key 4 is the license host. A '*' value indicates no host limit.
		 */
		private boolean isUnlicensedHost(String hostString) {

			// return if there is no host limit
			if (hostString.equals("*"))
				return false;

			// try to get the license host
			InetAddress licHost = null;
			// A license host name that cannot be resolved is logged but returns false, so that
			// license passes the host check.
			try {
				licHost = InetAddress.getByName(hostString);
			} catch (UnknownHostException e) {
				log.error(EngineMsg.getMessage("error_licenseHostResolve_fmt", new Object[] { hostString }));
				return false;
			}

			// try to get the local host 
			InetAddress localHost = null;
			try {
				// If the local host cannot be resolved, the host check also passes. Otherwise
				// InetAddress.equals compares the resolved addresses, so any mismatch returns
				// true.
				localHost = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				log.error(EngineMsg.getMessage("error_licenseLocalHostResolve_txt"));
				return false;
			}

			// return true if license and local hosts don't match
			if (!licHost.equals(localHost))
				return true;
			else
				return false;

		} // isUnlicensedHost

	} // class LicenseMaster

	// ========================================================================
	// database verification
	// ========================================================================

	private void checkDatabaseSchema() throws FailedRequestException {
		
		// Stays true unless the metadata query finds no PROCESS.APPPACKAGE column.
		boolean schemaOk = true;

		try {
			Context nameContext = new InitialContext();
			DataSource dataSrc = (DataSource) nameContext.lookup("java:comp/env/jdbc/NXJCCDS");
			// The finally block below closes this connection whether or not the metadata query
			// throws.
			Connection jdbcConn = dataSrc.getConnection();
	
			try {
				DatabaseMetaData dbMD = jdbcConn.getMetaData();
	
				// we must match a column that should be in the schema for this version...
				ResultSet matchingColumns = dbMD.getColumns((String)null, (String)null, "PROCESS", "APPPACKAGE");
				// A null result set or one with no rows means the column is absent, and the check
				// reports the schema as out of date.
				if (matchingColumns == null)
					schemaOk = false;
				else if (matchingColumns.next() == false)
					schemaOk = false;
	
				matchingColumns.close();
	
			} finally {
				jdbcConn.close();
				jdbcConn = null;
			}
		} catch (Exception exc) {
			// Any failure here, whether the JNDI lookup, getting the connection or an SQL error,
			// becomes a 500 "check failed" error, not an "out of date" error.
			String message = EngineMsg.getMessage("error_database_schema_check_failed") +
				"; " + exc.toString();
			log.error(message);
			throw new FailedRequestException(500, message);
		}
		
		if (schemaOk == false) {
			// Includes the version that startServer stored just before calling this method.
			String message = EngineMsg.getMessage("error_database_schema_out_of_date", new Object[] {versionString});
			log.error(message);
			throw new FailedRequestException(500, message);
		}
	}
	
	// ========================================================================
	// audit configuration
	// ========================================================================

	private void configureAuditModule(String userID) throws FailedRequestException {

		// load properties file, or fail if it doesn't exist!
		Properties props = BPMProperties.getProperties("AuditTrail.properties");
		// A missing or empty properties file fails startup with a 500 before any policy is
		// changed.
		if ((props == null) || (props.size() <= 0)) {
			throw new FailedRequestException(500,
				"AuditTrail.properties was not found or malformatted.");
		}
		
		// check each property
		processAuditProperty(userID, props.getProperty("audit.process.started"),
			"BPM Audit Process Started",
			"com.torrovo.nxj.bpm.audit.AuditProcessStarted",
			"ProcessStarted");

		// Each property controls one audit policy. The calls run in order, so an exception in one
		// leaves the later policies unchanged.
		processAuditProperty(userID, props.getProperty("audit.process.stopped"),
			"BPM Audit Process Stopped",
			"com.torrovo.nxj.bpm.audit.AuditProcessStopped",
			"ProcessFinished");
		
		processAuditProperty(userID, props.getProperty("audit.status.added"),
			"BPM Audit Status Added",
			"com.torrovo.nxj.bpm.audit.AuditStatusAdded",
			"StatusAddition");
		
		processAuditProperty(userID, props.getProperty("audit.status.removed"),
			"BPM Audit Status Removed",
			"com.torrovo.nxj.bpm.audit.AuditStatusRemoved",
			"StatusRemoval");
		
		processAuditProperty(userID, props.getProperty("audit.policy.executed"),
			"BPM Audit Policy Executed",
			"com.torrovo.nxj.bpm.audit.AuditPolicyExecuted",
			"PolicyExecuted");
		
		processAuditProperty(userID, props.getProperty("audit.operand.updated"),
			"BPM Audit Operand Updated",
			"com.torrovo.nxj.bpm.audit.AuditOperandUpdated",
			"OperandUpdated");
		
		processAuditProperty(userID, props.getProperty("audit.acl.updated"),
			"BPM Audit ACL Updated",
			"com.torrovo.nxj.bpm.audit.AuditAclUpdated",
			"AclUpdated");

	} // configureAuditModule

	private void processAuditProperty(String userID, String policyPropValue, String policyLabel, String policyClass, String event)
		throws FailedRequestException {

		// Only the value "true" (ignoring case and surrounding whitespace) adds the policy. An
		// absent property or any other value removes it.
		if ((policyPropValue != null) && (policyPropValue.trim().equalsIgnoreCase("true")))
		// add the policy
			setPolicy(userID, policyLabel, policyClass, event);

		else
		// remove the policy
			removePolicy(userID, policyLabel, event);

	} // processAuditProperty

	private static void removePolicy(String userID, String label, String event) throws FailedRequestException {
		
		// delete the object specified by its label
		ServiceRequestObj request = new ServiceRequestObj("process_command_delete", userID);
		// Uses the same label path as setPolicy's lookup, so adding and removing act on the same
		// object.
		request.setParameter("labelPath", new LabelPath(6, null, label));
		request.setParameter("type", Policy.class);
		ServiceResponseObj response = request.send("ProcessCommandService");
		if (response.failed()) {
			// Code 420 is treated as "already absent", which makes removal idempotent. Any other
			// failure becomes a 500.
			if (response.getCodeNumber() == 420)
				return; // ok, it was just never added
			int code = response.getCodeNumber();
			String userMsg = response.getMessage();
			String debugInfo = response.getDebugInfo();
			String message = "Remove policy failed for " + event + " event: " + 
				code + " " + userMsg + " (" + debugInfo + ")";
			log.error(message);
			throw new FailedRequestException(500, message);
		}
	
		log.debug("Removed audit policy for event: " + event);
	
	} // removePolicy

	/**
	 * Looks the policy up by label first. It returns without change when an object is found,
	 * creates the policy when the lookup gives 420 or a null object, and throws a 500 for any
	 * other lookup failure.
	 */
	private static void setPolicy(String userID, String label, String classname, String event)
		throws FailedRequestException {

		ServiceRequestObj request;
		ServiceResponseObj response;

		// verify the policy doesn't already exist
		request = new ServiceRequestObj("process_object_get", userID);
		request.setParameter("labelPath", new LabelPath(6, null, label));
		request.setParameter("type", ProcessMediationObject.class);
		response = request.send("ProcessObjectService");
		if (response.failed()) {

			if (response.getCodeNumber() == 420)
			// ok, it doesn't exist, so fall through to create it in the code below
				;

			else {
				int code = response.getCodeNumber();
				String userMsg = response.getMessage();
				String debugInfo = response.getDebugInfo();
				String message = "Add policy failed for " + event + " event: " + 
					code + " " + userMsg + " (" + debugInfo + ")";
				log.error(message);
				throw new FailedRequestException(500, message);
			}

			// continue below....

		} else { // succeeded, so the policy already exists
			ProcessMediationObject pmo = (ProcessMediationObject) response.getReturnValue("object",
						ProcessMediationObject.class);
			if (pmo != null) {
				return;
			}
		}

		// if we get here, we need to add the new policy.
		Policy policy = new Policy();
		// The policy has no event source, java as its language, and the audit class name as its
		// source code.
		policy.setLabel(label);
		policy.setEventSource(null);
		policy.setEventName(event);
		policy.setLanguage("java");
		policy.setSourceCodeType(1);
		policy.setSourceCode(classname);

		Set set = new HashSet();
		set.add(policy);

		// The command takes a set of objects, so the single policy is wrapped in a one-element
		// set.
		request = new ServiceRequestObj("process_command_set", userID);
		request.setParameter("objects", set);
		response = request.send("ProcessCommandService");
		// A failed create throws a 500. Policies handled earlier in configureAuditModule keep
		// their changes.
		if (response.failed()) {
			int code = response.getCodeNumber();
			String userMsg = response.getMessage();
			String debugInfo = response.getDebugInfo();
			String message = "Add policy failed for " + event + " event: " + 
				code + " " + userMsg + " (" + debugInfo + ")";
			log.error(message);
			throw new FailedRequestException(500, message);
		}

		log.debug("Added audit policy for event: " + event);

	} // setPolicy

}
