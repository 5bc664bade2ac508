/*
 * Handles administrative requests for the engine: pings, server startup and license checks.
 * handleRequest dispatches on the request type and turns failures into response codes. startServer
 * runs an ordered startup sequence: it resolves the product version, clears cached script files,
 * verifies the database schema, pings each listed service, starts the timer service, syncs audit
 * policies with AuditTrail.properties and ends with the license check. The home and work
 * directories are resolved the same way in several places: system property first, then the value
 * read from Portal.properties at class load, then a JNDI environment entry. Other services are
 * reached only through ServiceRequestObj.send with a service name.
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
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.VersionInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdminServiceBean extends UnifyServiceBean {
    
    private static Log log =
        LogFactory.getLog(AdminServiceBean.class);
        
    /**
     * serviceNames and serviceCommandPrefixes are parallel lists. The prefix at each index builds
     * the ping command for the service at the same index, so entries must be added to both lists
     * in the same order.
     */
    private static List serviceNames = new ArrayList();
    private static List serviceCommandPrefixes;
    
    
    static {
        serviceNames.add("AuthenticationService");
        serviceNames.add("DirectoryService");
        serviceNames.add("ProcessCommandService");
        serviceNames.add("ProcessObjectService");
        serviceNames.add("TimerService");
        serviceCommandPrefixes = new ArrayList();
        serviceCommandPrefixes.add("authentication_");
        serviceCommandPrefixes.add("directory_");
        serviceCommandPrefixes.add("process_command_");
        serviceCommandPrefixes.add("process_object_");
        serviceCommandPrefixes.add("timer_");

        // Runs once at class load and fills the unifyHomeProp and unifyWorkProp fields declared
        // further down. They act as the second fallback after the system properties, and either
        // stays null if its key is absent.
        Properties props = BPMProperties.getProperties("Portal.properties");
        unifyHomeProp = props.getProperty("unify.home", null);
        unifyWorkProp = props.getProperty("unify.work", null);
    }

    public void ejbCreate() {
        if (log.isDebugEnabled()) {
            log.debug("AdminServiceBean Created");
        }
    }
    
    public String getName() {
        return "AdminService";
    }

    /**
     * Dispatches on the request type string, and an unknown type gives 405. A
     * FailedRequestException carries its own response object, which is returned as is. Any other
     * exception becomes a 500 response wrapping that exception.
     */
    public ServiceResponseObj handleRequest(ServiceRequestObj request) {
        String requestType = request.getType();
        ServiceResponseObj response;
        try {
            try {
                if (requestType.equals("admin_ping")) {
                    response = new ServiceResponseObj(200);
                } else if (requestType.equals("admin_ping_all")) {
                    response = pingAll(request);
                } else if (requestType.equals("admin_start_server")) {
                    response = startServer(request);
                } else if (requestType.equals("admin_refresh_license")) {
                    // Both license request types reset the license buffer and then run the same
                    // check used at startup.
                    return unifyRefreshLicense();
                } else if (requestType.equals("admin_check_license")) {
                    return unifyRefreshLicense();
                } else {
                    response = new ServiceResponseObj(405, 
                                "Unrecognized request type '" + requestType + "'"
                    );
                }
            } catch (FailedRequestException e) {
                log.error(e.toString());
                response = e.getResponseObj();
            }
        } catch (Exception e) {
            response = new ServiceResponseObj(500, e);
        }
        setEJBRollback(response);
        return response;
    }

    /**
     * Performs the following startup actions:
     * <ul>
     * <li>Removes cached BSF class and source files
     * <li>Data base schema version check
     * <li>Does "ping" request to all local services (See pingAll() for a list of 
     * services)
     * <li>Starts persistent timer service
     * <li>Configures Audit Module
     * <li>Checks license
     * </ul>
     * @param request A ServiceRequestObj object. The object must contain a userID
     * field.
     * @return A ServiceResponseObj object.
     */
    protected ServiceResponseObj startServer(ServiceRequestObj request) 
                throws FailedRequestException {
        // The home directory is looked up in order: the unify.home system property, then the
        // Portal.properties value, then the java:comp/env/UNIFY_HOME JNDI entry. If every source
        // fails, unifyHome stays null and is passed to VersionInfo as is.
        String unifyHome = System.getProperty("unify.home");
        if( unifyHome == null )
            unifyHome = unifyHomeProp;
        if( unifyHome == null )
        {
            try
            {
                Context context = new InitialContext();
                unifyHome = (String) context.lookup("java:comp/env/UNIFY_HOME");
            }
            catch(NamingException nEx )
            {
                log.warn("Unable to determine NXJ Product version");
                String unknownHome = "???";
            }
        }
        
        String version = VersionInfo.getVersion( 2, unifyHome );
            
        log.info("Starting BPM version " + version);
        // versionString must be set before checkDatabaseSchema runs, because that method puts it
        // into the out-of-date schema message.
        versionString = version;
        cleanupBSFCache();
        // The steps run in this order. Each of checkDatabaseSchema, pingAll, startTimer and
        // configureAuditModule throws FailedRequestException on failure. A failed step therefore
        // skips every later step, and handleRequest returns that exception's response.
        checkDatabaseSchema();
        String userID = request.getUserID();
        pingAll(userID);
        startTimer( userID );
        configureAuditModule( userID );
        
        // the result of the Unify license check is the startup response
        return unifyCheckLicense();
    }

    /**
     * Deletes cached .class and .java files from <work>/BPM/BSF. The work directory is resolved
     * like the home directory: the unify.work property, then Portal.properties, then
     * java:comp/env/UNIFY_WORK. A missing work directory or BSF directory only logs a warning, so
     * startup continues.
     */
    private void cleanupBSFCache() {
        String unifyWork = System.getProperty( "unify.work" );
        if( unifyWork == null )
            unifyWork = unifyWorkProp;
        
        if( unifyWork == null ) {
            try {
                Context context = new InitialContext();
                unifyWork = (String) context.lookup("java:comp/env/UNIFY_WORK");
            }
            catch( NamingException nEx ) {
                // handled by the null check below
            }
        }
        
        if( unifyWork == null ) {
            log.warn( "AdminServiceBean.cleanupBSFCache() - Unable to determine the path to the Control Center data directory" );
            return;
        }
        
        // For example, with unify.work set to /opt/work and '/' as the separator, this gives
        // /opt/work/BPM/BSF.
        String nameBSFDir = 
            unifyWork + File.separator +
            "BPM" + File.separator +
            "BSF";
        File    fileBSFDir = new File( nameBSFDir );
        
        if( !fileBSFDir.exists() ) {
            log.warn( "AdminServiceBean.cleanupBSFCache() - Unable to locate the BSF directory"  );
            return;
        }
            
        // File.list returns null if the path is not a directory or cannot be read. Only direct
        // entries are scanned, so files in subdirectories are kept. The result of delete is not
        // checked.
        String[] strList = fileBSFDir.list();
        if( strList != null && strList.length > 0 ) {
            for( int inx = 0; inx < strList.length; inx++ ) {
                String strName = strList[inx];
                if( strName.endsWith( ".class" ) || 
                    strName.endsWith( ".java" )) {
                    File fileEntry = new File( fileBSFDir, strName );
                    fileEntry.delete();
                }
            }
        }
    }
    
    
    
    /**
     * Starts persistent timer service. 
     * 
     * @param userID
     * @throws FailedRequestException
     */
    protected void startTimer(String userID)  throws FailedRequestException {
        log.info("Admin service starting timer service");
        // The timer start request is sent under the user "startup" with sendExpiredTimers set. A
        // failed response is rethrown with the same code and debug info.
        ServiceRequestObj request = new ServiceRequestObj("timer_start", "startup");
        request.setParameter("sendExpiredTimers", Boolean.TRUE);
        ServiceResponseObj response = request.send("TimerService");
        if (response.failed()) {
            throw new FailedRequestException(response.getCodeNumber(), response.getDebugInfo());
        }
        log.info("Timer started");
    }

    /**
     * Sends "ping" request to all services.
     * 
     * @param request Request whose userID field is used for the pings
     * @return Response object with ping results
     */
    protected ServiceResponseObj pingAll(ServiceRequestObj request) {
        // Wraps the throwing variant for the admin_ping_all request. A failed ping returns the
        // exception's response (502); otherwise the result is a 200 with a summary message.
        try {
            pingAll(request.getUserID());
        } catch (FailedRequestException e) {
            return e.getResponseObj();
        }
        return new ServiceResponseObj(200, "All pingable services returned OK.");
    }

    /**
     * Sends a "ping" request to each service, failing on the first service
     * that does not answer successfully.
     * 
     * @param userID
     */
    protected void pingAll(String userID) throws FailedRequestException {
        // Walks both lists together; at index 0, for example, it sends "authentication_ping" to
        // AuthenticationService. It stops at the first failed response, logs a formatted message
        // with the service name, code, message and debug info, and throws 502 (bad gateway).
        Iterator i = serviceNames.iterator();
        Iterator j = serviceCommandPrefixes.iterator();
        while (i.hasNext()) {
            ServiceRequestObj request = new ServiceRequestObj(((String)j.next())+"ping", userID);
            String name = (String)i.next();
            ServiceResponseObj response = request.send(name);
            if (response.failed()) {
                int code = response.getCodeNumber();
                String userMsg = response.getMessage();
                String debugInfo = response.getDebugInfo();
                String message = EngineMsg.getMessage("error_startupPingFailure_fmt", 
                                    new Object[] {name, code + "", userMsg,  debugInfo}
                                 );
                log.error(message);
                throw new FailedRequestException(HttpURLConnection.HTTP_BAD_GATEWAY, message);
            }
        }
    }
    


    protected ServiceResponseObj unifyCheckLicense()
    {
        // found records that the key file exists, and isOK records that the buffer check passed.
        boolean isOK = false;
        boolean found = false;
        String unifyHome = null;

		unifyHome = System.getProperty("unify.home");
		if( unifyHome == null )
			unifyHome = unifyHomeProp;
        // Uses the same home resolution as startServer, except that a JNDI failure returns 430
        // "UNIFY_HOME not set" at once. If the lookup succeeds but yields null, the key file is
        // reported as not found.
        if( unifyHome == null )
        {
            try {
                Context ctx = new InitialContext();
                unifyHome = (String)ctx.lookup("java:comp/env/UNIFY_HOME");
            }
            catch(Exception e)
            {
                return new ServiceResponseObj(430,
				                              "UNIFY_HOME not set" );
            }
        }
        if( unifyHome != null )
        {
            // The key file is expected at <home>/bin/NXJLicense.key. The buffer is initialized
            // from that file before it is checked.
            File lFile = new File(unifyHome+File.separator+"bin"+File.separator+"NXJLicense.key");
            if( lFile.exists() )
            {
                found = true;
                CacheBuffer.initialize( lFile.getPath() );
                if( CacheBuffer.enumGlobalBuffer(19) )
                    isOK = true;
            }
        }
        // A missing key file gives 430 "License file not found" and a failed buffer check gives
        // 430; otherwise the result is 200.
        if( !found )
            return new ServiceResponseObj(430,
			                              "License file not found" );
        if( !isOK )
            return new ServiceResponseObj(430, "" );
        return new ServiceResponseObj(HttpURLConnection.HTTP_OK);
    }

    protected ServiceResponseObj unifyRefreshLicense()
    {
        // Clears the buffer state first, then runs the normal check, which initializes the buffer
        // again from the key file.
        CacheBuffer.resetBuffer();
        return unifyCheckLicense();
    }


    /**
     * The two property fields are set once in the static initializer from Portal.properties.
     * versionString is static and set by startServer, so all bean instances share it.
     */
    private static String unifyHomeProp;
    private static String unifyWorkProp;
    private static String versionString;

    /**
     * Verify that the BPM data base has the correct schema.
     */
    private void checkDatabaseSchema() throws FailedRequestException {
        // Any exception from the JNDI lookup of java:comp/env/jdbc/NXJDS, from getting the
        // connection or from reading metadata becomes a 500 FailedRequestException with the
        // schema-check-failed message. An out-of-date schema is reported separately below.
        Connection      jdbcConn  = null;
        boolean         schemaOk  = true;

        try {
            Context nameContext = new InitialContext();
            DataSource dataSrc = (DataSource)nameContext.lookup(
                "java:comp/env/jdbc/NXJDS"
            );

            jdbcConn = dataSrc.getConnection();

            try {
                DatabaseMetaData dbMD = jdbcConn.getMetaData();
                // Asks for the APPPACKAGE column of the PROCESS table with no catalog or schema
                // filter. The names are matched against identifiers as the database metadata
                // stores them.
                ResultSet matchingColumns = dbMD.getColumns(
                    null,
                    null,
                    "PROCESS",
                    "APPPACKAGE"
                );

                // The schema is current only if the PROCESS table has an
                // APPPACKAGE column
                if (matchingColumns == null) {
                    schemaOk = false;
                }
                else {
                    if (!matchingColumns.next()) {
                        schemaOk = false;
                    }
                }

                matchingColumns.close();
            }
            finally {
                // The connection is closed whether or not the metadata query succeeds, and the
                // variable is then cleared to mark it released.
                jdbcConn.close();
                jdbcConn = null;
            }
        }
        catch (Exception exc) {
            String message = EngineMsg.getMessage("error_database_schema_check_failed")
                             + "; " + exc.toString();

            log.error(message);
            throw new FailedRequestException(
                HttpURLConnection.HTTP_INTERNAL_ERROR,
                message
            );
        }

        // An empty column result means an older schema. The message includes the version string
        // that startServer stored earlier.
        if (!schemaOk) {
            String message = EngineMsg.getMessage(
                "error_database_schema_out_of_date",
                new Object[] { versionString }
            );

            log.error(message);
            throw new FailedRequestException(
                HttpURLConnection.HTTP_INTERNAL_ERROR,
                message
            );
        }
    }

    /**
     * Configure the Audit Module by noting the state of the <code>AuditTrail.properties</code>
     * file and adjusting those (and only those) BPM System Event Policies.
     *
     * The disabled policies are removed, and enabled ones
     * created if they don't exist yet.
     *
     * @param userID
     * @throws FailedRequestException
     */
    private void configureAuditModule(String userID) throws FailedRequestException {
        // A missing or empty AuditTrail.properties aborts startup with 500 before any policy is
        // changed.
        Properties props = BPMProperties.getProperties("AuditTrail.properties");

        if (props == null || props.size() <= 0) {
            throw new FailedRequestException(
                HttpURLConnection.HTTP_INTERNAL_ERROR,
                "AuditTrail.properties was not found or malformatted."
            );
        }

        // Each of the seven audit events is handled on its own, in this order. If one call throws,
        // the events after it are left unchanged.
        processAuditProperty(
            userID,
            props.getProperty("audit.process.started"),
            "BPM Audit Process Started",
            "com.torrovo.nxj.bpm.audit.AuditProcessStarted",
            "ProcessStarted"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.process.stopped"),
            "BPM Audit Process Stopped",
            "com.torrovo.nxj.bpm.audit.AuditProcessStopped",
            "ProcessFinished"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.status.added"),
            "BPM Audit Status Added",
            "com.torrovo.nxj.bpm.audit.AuditStatusAdded",
            "StatusAddition"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.status.removed"),
            "BPM Audit Status Removed",
            "com.torrovo.nxj.bpm.audit.AuditStatusRemoved",
            "StatusRemoval"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.policy.executed"),
            "BPM Audit Policy Executed",
            "com.torrovo.nxj.bpm.audit.AuditPolicyExecuted",
            "PolicyExecuted"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.operand.updated"),
            "BPM Audit Operand Updated",
            "com.torrovo.nxj.bpm.audit.AuditOperandUpdated",
            "OperandUpdated"
        );

        processAuditProperty(
            userID,
            props.getProperty("audit.acl.updated"),
            "BPM Audit ACL Updated",
            "com.torrovo.nxj.bpm.audit.AuditAclUpdated",
            "AclUpdated"
        );
    }

    private void processAuditProperty(String userID,
                                      String   policyPropValue,
                                      String   policyLabel,
                                      String   policyClass,
                                      String   event)
          throws FailedRequestException {
        // Only the value "true" (trimmed, any case) enables the policy. A missing key or any other
        // value, such as "yes", removes it.
        if (policyPropValue != null && policyPropValue.trim().equalsIgnoreCase("true")) {
            setPolicy(userID, policyLabel, policyClass, event);
        }
        else {
            removePolicy(userID, policyLabel, event);
        }
    }

    private static void removePolicy(
        String userID, String label, String event
      )
      throws FailedRequestException {
        // Deletes the policy addressed by its label. Code 420 from the service counts as success
        // because the policy is already absent, so removal can safely repeat at each startup. Any
        // other failure becomes a 500.
        ServiceRequestObj request = new ServiceRequestObj(
            "process_command_delete", userID
        );
        request.setParameter(
            "labelPath",
            new LabelPath(6, null, label)
        );
        request.setParameter("type", Policy.class);
        ServiceResponseObj response = request.send("ProcessCommandService");
        if (response.failed()) {
            if( response.getCodeNumber() ==  420 ) {
                // The desired result exists, so
                // don't whine about that
                return;
            }
            int code = response.getCodeNumber();
            String userMsg = response.getMessage();
            String debugInfo = response.getDebugInfo();
            String message = "Remove policy failed for " + event + " event: "
                             + code + " " + userMsg + " (" + debugInfo + ")";
            log.error(message);
            throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, message);
        }
        log.debug("Removed audit policy for event: " + event);
    }

    private static void setPolicy(
        String userID, String label, String classname, String event
      )
      throws FailedRequestException {
        // Looks up the policy by label first so that an existing one is left untouched. A 420
        // failure means it does not exist yet, so creation goes ahead; any other failure throws
        // 500. A success that returns a null object also goes ahead to creation.
        ServiceRequestObj request = new ServiceRequestObj(
            "process_object_get", userID
        );
        request.setParameter(
            "labelPath",
            new LabelPath(6, null, label)
        );
        request.setParameter("type", ProcessMediationObject.class);
        ServiceResponseObj response = request.send("ProcessObjectService");
        if (response.failed()) {
            if( response.getCodeNumber() !=  420 ) {
                // The failure is not an indication that
                // we don't yet have the desired entry
                int code = response.getCodeNumber();
                String userMsg = response.getMessage();
                String debugInfo = response.getDebugInfo();
                String message =
                    "Add policy failed for " + event + " event: "
                    +
                    code + " " + userMsg + " (" + debugInfo + ")";
                log.error(message);
                throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, message);
            }
        }
        else {
            ProcessMediationObject pmo = (ProcessMediationObject) response.getReturnValue(
                "object", ProcessMediationObject.class
            );
            if (pmo != null) {
                // The desired result exists, so
                // don't mess around anymore...
                return;
            }
        }

        // The new policy has no event source and listens for the given event name. It stores the
        // audit class name as Java source code and is sent as a one-element set to the
        // process_command_set command.
        Policy policy = new Policy();
        policy.setLabel(label);
        policy.setEventSource(null);
        policy.setEventName(event);
        policy.setLanguage("java");
        policy.setSourceCodeType(1);
        policy.setSourceCode(classname);
        Set set = new HashSet();
        set.add(policy);
        request = new ServiceRequestObj("process_command_set", userID);
        request.setParameter("objects", set);
        response = request.send("ProcessCommandService");
        if (response.failed()) {
            int code = response.getCodeNumber();
            String userMsg = response.getMessage();
            String debugInfo = response.getDebugInfo();
            String message = "Add policy failed for " + event + " event: "
                             + code + " " + userMsg + " (" + debugInfo + ")";
            log.error(message);
            throw new FailedRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, message);
        }
        log.debug("Added audit policy for event: " + event);
    }
    

}
