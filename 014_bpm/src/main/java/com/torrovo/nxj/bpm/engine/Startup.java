package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.event.jgroups.JGroupsConfigurator;
import com.torrovo.nxj.bpm.engine.requests.ServiceRequestTransformer;
import com.torrovo.nxj.bpm.engine.services.RetryingServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The start() method of this class should be called to jump start a server
 * being used for BPM work.
 */
public class Startup {

  /****************************************************************************
   * Static variables:
   ****************************************************************************/
  /** The logging interface. */
  protected static Log     logger;

  /**
   * This is cached so the static block resolves the class only once. It is null when the block
   * first runs, so loadClass is always called there.
   */
  static Class             startupClass;

  /** Sets up the Logging interface. */
  static {
    // The logger has to exist before start() or getLogger() is used. A missing class is rethrown
    // as NoClassDefFoundError and fails class initialization.
    logger = LogFactory.getLog(
        startupClass == null 
        ? 
        startupClass = Startup.loadClass("com.torrovo.nxj.bpm.engine.Startup")
        :
        startupClass);
  }

  /**
   * @return The current logging interface
   */
  public static Log getLogger() {

    return Startup.logger;
  }

  /**
   * Sets the logging interface.
   * 
   * @param log The (preconfigured) logging interface to use
   */
  public static void setLogger(Log log) {

    // Replaces the logger for all later static calls. A null here makes the logging calls in
    // start() throw NullPointerException.
    Startup.logger = log;
  }

  /****************************************************************************
   * Start method: This should be called by anything seeking access to the engine
   * functionality.
   * It will get the admin service running to assure that everyone can log in.
   ****************************************************************************/

  /**
   * Start up the server.</br> By default this sends an &quot;AdminService&quot;
   * &quot;admin_start_server&quot; request.</br>
   * In addition to starting the AdminService, it will configure the cluster server (if
   * enabled in configuration) and the local server transformer to be configured for the
   * local node. If maintaining a cluster, every client must call this method before
   * working.
   * To change the default, one may isolate and copy the remaining (unmodified) code here
   * within their own userdefined method.
   * 
   * @throws StartupException If something goes wrong
   */
  public static void start() throws StartupException {
    
    // Clustering is optional. Failures while configuring the cluster or the transformer are logged
    // as fatal but are not thrown, so the AdminService request below is still sent.
    String errStrHeader = "Problem configuring/starting the cluster aspects of the local node";
    // Initialize the per-request retries
    RetryingServiceWrapper.initializePerRequestRetries();
    // Get the BPM server properties to check for clustering support
    Properties BPMProps = BPMProperties.getProperties("BPMServices.properties");
    String clusterEnabled;
    // Boolean.valueOf treats a missing property or any text other than "true" (case-insensitive)
    // as false, so the cluster setup is skipped.
    if (Boolean.valueOf(clusterEnabled = BPMProps.getProperty("local-node.cluster-enabled"))) {
      Startup.getLogger().info("Configuring local node within defined cluster");
      try {
        JGroupsConfigurator jc = new JGroupsConfigurator();
        jc.configure(BPMProps);
        Startup.getLogger().info("Local node configured within defined cluster");
        // configure must run before startup. The log line between them records that configuration
        // succeeded, even if startup then fails.
        jc.startup();
        Startup.getLogger().info("Local node started within defined cluster");
      } 
      catch (Exception e) {
        Startup.getLogger().fatal(errStrHeader, e);
      }
      Startup.getLogger().info("Configuring service request transformer for re-distributions");
      try {
        ServiceRequestTransformer.initialize(BPMProps.getProperty("local-node.cluster-admin.username"),
            BPMProps.getProperty("local-node.cluster-admin.password"));
        Startup.getLogger().info("Service request transformer configured");
      } 
      catch (Exception e) {
        Startup.getLogger().fatal("Problem configuring service request transformer", e);
      }
    }
    // This is the only failure in start() that is thrown. A failed AdminService response is turned
    // into a StartupException carrying its code, message and debug info.
    ServiceRequestObj tmpReq = new ServiceRequestObj("admin_start_server", "Startup");
    ServiceResponseObj resp = tmpReq.send("AdminService");
    if (resp.failed()) {
      StringBuffer errBuff = new StringBuffer();
      errBuff.append("AdminService");
      errBuff.append(" failed to start: ");
      errBuff.append(resp.getCodeNumber());
      errBuff.append(" ");
      errBuff.append(resp.getMessage());
      errBuff.append(":");
      errBuff.append(com.torrovo.nxj.bpm.engine.Constants.LINESEP);
      errBuff.append(resp.getDebugInfo());
      throw (new StartupException(errBuff.toString()));
    }
  }

  /**
   * A utility method.  This is used within the static block
   * to get the class.
   * 
   * @param className String containing the qualified name of the class to load.
   * @return Class containing the loaded class.
   */ 
  static Class loadClass(String className) {
    
    try {
      return Class.forName(className);
    } 
    catch (ClassNotFoundException e) {
      // The checked exception becomes an Error so it can be thrown from the static initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
