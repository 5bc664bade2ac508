package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterVersion;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import javax.ejb.SessionBean;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class ControlCenterEJBImp implements SessionBean {
  
  static final String[] topDataDirs = { 
    "system", "external", "local", "menu", "tcds", "profile", "packages", "entry"};
  
  static final String[] systemDataDirs = { "deployment"};
  
  static final String[] profileDataDirs = { "user", "group", "package" };
  
  static final String[] tcdsDataDirs = { "admin", "dynamic", "external", "local", "menu", "packages", "system",
      "components"};
  
  private static final HashMap coreNameToPropertyName = new HashMap( 8 );
  
  private static HashSet resourceLockSet = new HashSet();

  private static String serverStartTime = null;
  
  private static int sessionCounter;
  
  private static Object serverStartTimeLock  = new Object();

  //
  // EJB specific fields and methods
  //
  
  private static InitialContext p_initialContext = null;
  private static String p_unifyHomeDir = null;
  private static String p_unifyWorkDir = null;
  private static String p_controlCenterName = null;
  private static String p_dataDir = null;
  private static File p_fileDataDir = null;
  private static JASManagerLocal p_jasManager = null;
  private static String p_jaslayerImplID = null;
  private static boolean p_jaslayerIsBundled = false;
  private static boolean p_supportsManagementCredentials = false;
  
  // Default organization, read in initializeControlCenterEJB.
  static String p_defaultOrganization;
  
  // Set of booleans to record buffers availability.
  static boolean p_bpmAvail = false;
  static boolean p_reportAvail = false;
  static boolean p_webServicesAvail = false;
  static boolean p_nxjComposer = false;
  
  // Password required for Control Center maintenance functions.
  static String adminPW;
  
  /**
   * Initializes this ControlCenter EJB. Reads the UNIFY_HOME, UNIFY_WORK and
   * CONTROL_CENTER_NAME environment entries, validates the control center
   * data directory, creates any subdirectories required, reads the admin
   * password and initializes the JASManager.
   * 
   * @throws ControlCenterException - an exception occurred while initializing the 
   *         control center ejb.
   */
  private void initializeControlCenterEJB() throws ControlCenterException, 
          NamingException 
  {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::initializeControlCenterEJB()");
    Locale unused_locale = null;
    unused_locale = Locale.getDefault();
    
    synchronized (serverStartTimeLock) {  // Synchronize this code.
      // serverStartTime doubles as the "already initialized" flag. It is assigned only after every
      // earlier step has succeeded, so a failed initialization leaves it null and the next bean
      // instance retries the whole sequence. Holding the same lock as generateSessionKey keeps
      // keys from being built before the start time exists.
      if (serverStartTime == null) {
        p_initialContext = new InitialContext();
        String unifyHome = (String)p_initialContext.lookup(
            "java:comp/env/UNIFY_HOME");
        if (unifyHome != null) {
          p_unifyHomeDir = unifyHome.trim();
        }
        // A lookup returning null and a value that is blank after trimming are rejected alike.
        if ((p_unifyHomeDir == null) || (p_unifyHomeDir.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(
                  unused_locale, "unsetEnvEntry"), "UNIFY_HOME");
        }
        
        //
        // Check UNIFY_HOME for existence and canonical form.
        //
        
        File temp = new File(p_unifyHomeDir);
        
        // Check if directory exists.
        
        if (!temp.exists()) {
          Object[] arguments = {p_unifyHomeDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_HOME");
        }
        if (!temp.isDirectory()) {
          Object[] arguments = {p_unifyHomeDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_HOME");
        }
        // The canonical path replaces the configured value, so later prefix arithmetic works on
        // the resolved form.
        try {
          p_unifyHomeDir = temp.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - UNIFY_HOME final directory: ")
              .append(p_unifyHomeDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        } 
        
        //
        // Check UNIFY_WORK for existence and canonical form.
        //
        
        String workDir = (String)p_initialContext.lookup(
            "java:comp/env/UNIFY_WORK");
        if (workDir != null) {
          p_unifyWorkDir = workDir.trim();
        }
        if ((p_unifyWorkDir == null) || (p_unifyWorkDir.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(
                  unused_locale, "unsetEnvEntry"), "UNIFY_WORK");
        }
        
        // Check if directory exists.
        
        File workTemp = new File(p_unifyWorkDir);
        if (!workTemp.exists()) {
          Object[] arguments = {p_unifyWorkDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_WORK");
        }
        if (!workTemp.isDirectory()) {
          Object[] arguments = {p_unifyWorkDir};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
              arguments), "UNIFY_WORK");
        }
        try {
          p_unifyWorkDir = workTemp.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - UNIFY_WORK final directory: ")
              .append(p_unifyWorkDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        } 
        
        //
        // Get CONTROL_CENTER_NAME env var.
        //
        
        String ccName = (String)p_initialContext.lookup(
            "java:comp/env/CONTROL_CENTER_NAME");
        if (ccName != null) {
          p_controlCenterName = ccName.trim();
        }
        if ((p_controlCenterName == null) || (p_controlCenterName.length() == 0)) { 
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "unsetEnvEntry"), 
            "CONTROL_CENTER_NAME");
        }
        
        /* Cannot create Control Center with slash ('/') or backslash ('\') in name */
        char separators[] = {'/', '\\'};
        // Both separators are rejected because the name becomes a single path component under
        // controlCenters. A separator would let it point into a different directory.
        for (int loop = 0; loop < separators.length; loop++) {
          if (p_controlCenterName.indexOf(separators[loop]) > -1) {
            Object[] arguments = {new String(separators, loop, 1)};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "invalidControlCenterName", arguments), 
                      "CONTROL_CENTER_NAME");
          }
        }
        
        //
        // Check the Control Center Data directory for existence and canonical form.
        //

        p_dataDir = new StringBuffer().append(p_unifyWorkDir.trim()).append(File.separator)
                            .append( "controlCenters" ).append( File.separator )
                            .append( p_controlCenterName ).toString();          
        p_fileDataDir = new File( p_dataDir );
        
        // Check if directory exists.
        
        if ( !p_fileDataDir.exists() ) {
          Object[] arguments = {p_dataDir};
          Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()" );
          throw new ControlCenterValidationException(
            ejbMsg.getMessage( unused_locale, "nonExistantDirectory", arguments ),
            "Data Directory" );
        }
        if ( !p_fileDataDir.isDirectory() ) {
          Object[] arguments = {p_dataDir};
          Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()" );
          throw new ControlCenterValidationException(
            ejbMsg.getMessage( unused_locale, "nonExistantDirectory", arguments ),
            "Data Directory" );
        }
        try {
          p_dataDir = p_fileDataDir.getCanonicalPath();
          Trace.trace((short) 27, 8, 
              new StringBuffer().append("initializeControlCenterEJB - Final Control Center Data Directory: ")
              .append(p_dataDir).toString());
        } catch (IOException caught_exception) {
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception);
          throw new ControlCenterConfigurationException(
              "ControlCenterEJBImp::initializeControlCenterEJB()", 
              caught_exception, unused_locale);
        }
        
        // Check that directory name matches control center name.
        
        String remainder = p_dataDir.substring(p_unifyWorkDir.length() +
                "controlCenters".length() + 2);
        if (!remainder.equals(p_controlCenterName)) {
          Object[] arguments = {p_controlCenterName, remainder};
          Trace.trace((short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()");
          throw new ControlCenterValidationException(
          ejbMsg.getMessage(unused_locale, "badDataDirectoryName", 
              arguments));
        }
        
        // Check that top level control center directories exist.
        
        String[] dataDirs = {"system", "external", "local", 
                             "menu", "tcds", "profile", "packages"};
        for (int loop = 0; loop < dataDirs.length; loop++) {
          String tempDir = new StringBuffer(p_dataDir).append(File.separator)
                      .append(dataDirs[loop]).toString();
          temp = new File(tempDir);
          if (!temp.exists()) {
            Object[] arguments = {tempDir};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
                arguments), "Data Directory");
          }
          if (!temp.isDirectory()) {
            Object[] arguments = {tempDir};
            Trace.trace((short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()");
            throw new ControlCenterValidationException(
            ejbMsg.getMessage(unused_locale, "nonExistantDirectory",
                arguments), "Data Directory");
          }
        }// end check for top level directories
        
        // Create all the directories needed for the data files.
        createRequiredDataDirectories(p_dataDir, unused_locale);
        
        // Check data version and perform any needed updates.
        upgradeControlCenterData(p_dataDir, unused_locale);
        
        // Read the admin password; it defaults to "admin" if no password file exists.
        
        temp = new File(new StringBuffer(p_dataDir).append(File.separator)
                .append("system").append(File.separator)
                .append("admin.dat").toString());
        // When admin.dat is absent, the password defaults to "admin". Any failure while reading or
        // decrypting the file aborts initialization.
        if (!temp.exists()) {
          adminPW = "admin";
        } else {
          try {
            EncryptedPassword ecp = (EncryptedPassword) FileHandler
                    .readObjectFromFile(temp);
            adminPW = new String(ecp.decrypt("PLACEHOLDER_KEY"));
          } catch (Exception caught_exception) {
            throw new ControlCenterException("", caught_exception, 
                unused_locale);
          }
        }
        
        //
        // Initialize the JASLayer.
        //
        
        try {
          // Failure to look up or create the JAS manager is reported as a configuration error,
          // wrapping the cause.
          try {
            Object jasMgrRef = new InitialContext().lookup(
                "java:comp/env/JASManagerLocalRef");
            
            JASManagerHome jasMgrHome = (JASManagerHome)PortableRemoteObject
                    .narrow(jasMgrRef, JASManagerHome.class);
            
            p_jasManager = jasMgrHome.create();
          } catch ( Exception caught_exception ) {
            throw new ControlCenterConfigurationException( 
              ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ),
              caught_exception, unused_locale );
          }

          // The assignment inside the condition stores whether the JAS layer supports management
          // credentials, and credentials are fetched and passed on only when it does.
          if ( // Check if JASLayer needs security credentials
              ( p_supportsManagementCredentials = 
                  p_jasManager.supportsManagementCredentials() ) == true ) {
            ControlCenterJASCredentials active_credentials = 
              JASCredentialsManager.getControlCenterJASCredentialsInternal( this, unused_locale );
            p_jasManager.setManagementCredentials( active_credentials );
          }
          
          p_jaslayerImplID = p_jasManager.getJASLayerImplementationID();
          p_jaslayerIsBundled = p_jasManager.isBundled();
          
          // A license failure is swallowed on purpose, so initialization still completes. In that
          // case cacheBufferChecks is skipped and every availability flag keeps its default of
          // false.
          try {
            validateLicense( unused_locale );            
            
            //Provide system with the enumeration of cache buffers if license is valid.           
            cacheBufferChecks();
            
          } catch ( ControlCenterLicenseException caught_exception ) { 
            // License errors are ignored here.
          }
        } catch ( JASLayerException caught_exception ) {
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( 
           ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ), 
            caught_exception, unused_locale );
        } catch ( ControlCenterLockTimeoutException caught_exception ) {
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( 
            ejbMsg.getMessage( unused_locale, "unableToInitializeJASLayer" ), 
            caught_exception, unused_locale );
        }
        
        // Initialize the server start time.
       
        serverStartTime = Long.toString(new Date().getTime(), 36);
        
        /*
         * This ThreadContext.put, and subsequent remove call in the finally 
         * block, is to satisfy the call to getControlCenterGeneralProperties().
         */
        
        ThreadContext.put( ControlCenterEJBImp.this, null, unused_locale );
        try {
          p_defaultOrganization = GeneralPropertiesManager
             .getControlCenterGeneralProperties( ControlCenterEJBImp.this )
                                              .getDefaultOrganization();
        } catch( Exception caught_exception ) {
          Trace.trace( (short) 27, 64, 
                "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
          throw new ControlCenterConfigurationException( "", 
                caught_exception, unused_locale );          
        } finally {       
          ThreadContext.remove();
        }
        
        sessionCounter = 0;
        Trace.trace((short) 27, 8,
            new StringBuffer().append("initializeControlCenterEJB() - serverStartTime is: ")
            .append(serverStartTime).toString());
      } // end if serverStartTime == null
    } // end synchronized
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::initializeControlCenterEJB()");
  } // end initializeControlCenterEJB method
  
  /**
   * Removes the application packages known to security that the
   * Control Center does not know.
   * 
   * @throws ControlCenterException
   */
  public void cleanupStrandedPackages() throws ControlCenterException {
    // Cleanup is skipped entirely for the "Oracle" JAS layer implementation.
    if ( "Oracle".equals( p_jaslayerImplID ) ) return;
    
    // Map core names to property names when pivot paths are supported.
    if (SecurityProxy.supportsPivotPath) {
      coreNameToPropertyName.put( "Group", "departmentName" );
      coreNameToPropertyName.put( "UserName", "loginName" );
      coreNameToPropertyName.put( "UserTitle", "userTitle" );
      coreNameToPropertyName.put( "UserType", "userType" );
    }
    Locale unused_locale = Locale.getDefault();
    HashSet ctlCtrList = new HashSet();

    // Collect the Control Center's package names in system context.
    
    ThreadContext.put( ControlCenterEJBImp.this, null, unused_locale );
    try {
      String[] packages = PackageManager
                  .getControlCenterPackageListInternal( this, unused_locale );
      for (int i = 0; i < packages.length; i++)
        ctlCtrList.add( packages[i] );
    } finally {       
      ThreadContext.remove();
    }
    
    // Drop the packages the Control Center knows from the security package list.
    ArrayList packageList;
    try {
      packageList = SecurityProxy.getApplicationPackages();
    } catch (Exception caught_exception) {
      Trace.trace( (short) 27, 64, 
            "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
      throw new ControlCenterConfigurationException( "", 
            caught_exception, unused_locale );          
    }
    // Removing through the iterator is what allows entries to be dropped while walking the list.
    // What remains are packages that security knows and the Control Center does not.
    Iterator it = packageList.iterator();
    while (it.hasNext()) {
      if (ctlCtrList.contains( (String) it.next() )) it.remove();
    }
    if (packageList.size() > 0) {
      // Remove the remaining packages; failures are logged as warnings.
      String adminPassword;
      try {
        adminPassword = SecurityProxy
                      .getControlCenterAdminCookie();
      } catch (Exception caught_exception) {
        Trace.trace( (short) 27, 64, 
              "ControlCenterEJBImp::initializeControlCenterEJB()", caught_exception );
        throw new ControlCenterConfigurationException( "", caught_exception, 
            unused_locale );          
      }
      // Removal runs with the admin cookie installed as the thread context. One package failing to
      // remove is logged as a warning and the loop goes on with the rest.
      ThreadContext.put( ControlCenterEJBImp.this, adminPassword, unused_locale );
      try {
        Iterator iter = packageList.iterator();
        while (iter.hasNext()) {
          String pkgName = (String)iter.next();
          try {
            PackageManager.doRemove( this, pkgName, false );
          } catch( Exception e ) {
            Trace.trace( (short) 27, 2, 
              "ControlCenterEJBImp::initializeControlCenterEJB(): " + 
              "failed to completely remove package " + pkgName, e );
          }
        }
      } finally {       
        ThreadContext.remove();
      }      
    }
  }
  
  private static final void cacheBufferChecks() {
    // Each feature counts as available only when its environment entry is exactly "Available" and
    // the matching global cache buffer enumerates. A missing entry reads as null and so counts as
    // not available.
    p_bpmAvail = "Available".equals(getEnvVar("BPM_STATE"))
    && CacheBuffer.enumGlobalBuffer(19);
    
    p_reportAvail = "Available".equals(getEnvVar("REPORT_STATE"))
    && CacheBuffer.enumGlobalBuffer(18);
    
    String wasp = getEnvVar("WASP_STATE");
    // Web services are also available whenever the JAS layer supports them directly, whatever
    // WASP_STATE says.
    p_webServicesAvail =  p_jasManager.supportsWS4J2EE() ||
        ("Available".equals(wasp) && CacheBuffer.enumGlobalBuffer(21));
    
    p_nxjComposer = CacheBuffer.enumGlobalBuffer(32);
  }
  
  private static final String getEnvVar(String envVar) {
    try {
      // A failed lookup is traced and returns null, so callers see an absent entry rather than an
      // exception.
      return (String)p_initialContext.lookup("java:comp/env/" + envVar);
    } catch (NamingException caught_exception) {
      Trace.trace((short) 27, 2,
          "ControlCenterEJBImp::getEnvVar(): " + envVar);
      return null;
    }
  }
  
  // Generate and return a new session key using the server start time and 
  // an incrementing session counter.
  private String generateSessionKey() {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::generateSessionKey()");

    String sessionCounterStr = null;
    String sessionKey = null;
    synchronized (serverStartTimeLock) {
      // The counter is incremented and read under the same lock that guards serverStartTime, so no
      // two sessions in one server run get the same key. For example, start time "abc" with
      // counters 1 and 36 gives keys "abc1" and "abc10". The counter is reset to zero only during
      // initialization.
      sessionCounterStr = Long.toString(++sessionCounter, 36);
      sessionKey = new StringBuffer().append(serverStartTime).append(
          sessionCounterStr).toString();
    }
    
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::generateSessionKey()");
    return sessionKey;
  }
  
  /**
   * Locks the specified resource, retrying for a limited time.
   * 
   * @param resourceName the string defining the resource to be locked.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterLockTimeoutException the resource lock could not
   * be acquired in time.
   */
  public void lockResource(String resourceName, Locale locale)
        throws ControlCenterLockTimeoutException {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::lockResource()");
    boolean didLock = false;
    // A lock attempt retries 100 times, sleeping 100 ms between tries, so a caller waits roughly
    // 10 seconds before ControlCenterLockTimeoutException is thrown. An interrupt only shortens
    // one sleep and does not end the wait.
    final int sleepDuration = 100;  // 100 mSecs
    final int loopCount = 100;      // 100 loops
    for ( int loop = 0; loop < loopCount; loop++ ) {
      
      // HashSet.add returns false when the name is already present, which makes the set act as a
      // set of held locks. Locks are keyed by name only, so any caller can release a lock that
      // another caller took.
      synchronized (resourceLockSet) {
        didLock = resourceLockSet.add(resourceName);
      }
      
      if (!didLock) {
        try {
          Thread.sleep(sleepDuration);
        } catch (InterruptedException IEexp) {
          // Do nothing
        }
      }
      else { // did successfully lock the resource
        Trace.trace((short) 27, 32, 
            "ControlCenterEJBImp::lockResource()");
        return;
      }
    }
    Object[] arguments = {resourceName};
    Trace.trace((short) 27, 64, 
        "ControlCenterEJBImp::lockResource()");
    throw new ControlCenterLockTimeoutException(
    ejbMsg.getMessage( locale, "unableToLockResource", arguments));
  }
  
  /** 
   * Unlocks the specified resource.
   * 
   * @param resourceName the string representing the resource to be unlocked.
   */
  public void unlockResource(String resourceName) {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::unlockResource()");
    boolean unlocked;
    synchronized (resourceLockSet) {
      // Releasing a name that is not held is traced but not treated as an error.
      unlocked = resourceLockSet.remove(resourceName);
    }
    if (!unlocked) {
      trace("Unlock did not find lock for resource: " + resourceName);
    }
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::unlockResource()");
  }
  
  /**
   * Create the specified directory. If the directory already exists,
   * it must be a directory.
   *
   * @param dir the directory to create.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterConfigurationException the directory could not be
   * created, or the specified file exists and is not a directory.
   */
  private static void createDataDirectory(File dir, Locale locale) 
      throws ControlCenterConfigurationException {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::createDataDirectory()");
    // mkdir creates only the last path element. A directory that already exists is accepted, but
    // an existing plain file with that name fails.
    if (!dir.exists()) {
      if (!dir.mkdir()) {
        Object[] arguments = {dir.getPath()};
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::createDataDirectory()");
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "dataDirectoryCannotCreate", 
            arguments));
      }
    }
    else {  // already exists, check that it is a directory
      if (!dir.isDirectory()) {
        Object[] arguments = {dir.getPath()};
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::createDataDirectory()");
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "dataDirectoryNotADirectory", arguments));    
      }
    }
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::createDataDirectory()");
  }
  
  /**
   * Creates all the required data directories for the specified Control Center
   * data directory. 
   * If a directory already exists, but is not a directory, an exception is
   * thrown.
   * 
   * @param dataDir the Control Center data directory.
   * @param locale the locale to use for error messages.
   * 
   * @throws ControlCenterConfigurationException creation of any required 
   * directory failed.
   */
  public static void createRequiredDataDirectories(String dataDir, 
              Locale locale) throws ControlCenterConfigurationException {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::createRequiredDataDirectories()");    

    // The top-level directories are created first, because the system, profile and tcds
    // subdirectories below depend on their parents. mkdir does not create missing parents.
    for (int loop = 0; loop < topDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append(topDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < systemDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("system").append(File.separator)
                    .append(systemDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < profileDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("profile").append(File.separator)
                    .append(profileDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    for (int loop = 0; loop < tcdsDataDirs.length; loop++) {
      String newDir = new StringBuffer().append(dataDir).append(File.separator)
                    .append("tcds").append(File.separator)
                    .append(tcdsDataDirs[loop]).toString();
      createDataDirectory(new File(newDir), locale);
    }
    
    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::createRequiredDataDirectories()");    
  }
  
  /**
   * Reads the data version of the control center. If the file
   * system/version.dat does not exist, a value of zero is returned.
   *
   * @param locale the locale to use for error messages.
   */
  private int readControlCenterDataVersion(Locale locale) throws ControlCenterConfigurationException {
    Trace.trace((short) 27, 16, 
        "ControlCenterEJBImp::readControlCenterDataVersion()");
    String xmlFileName = new StringBuffer("system").append(
      File.separator).append("version").append(".dat").toString();
    ControlCenterVersion version = null;
    int ver = 0;
    // A missing version file, or one that disappears between the existence check and the read,
    // yields version 0. A lock timeout, however, fails initialization.
    if ( doesControlCenterDataFileExist(xmlFileName, false, locale ) ) {
      try {
        version = (ControlCenterVersion)getControlCenterDataFile(
            xmlFileName, locale, false);
        ver = version.getVersion();
      } catch (ControlCenterLockTimeoutException caught_exception) {
        Trace.trace((short) 27, 64, 
            "ControlCenterEJBImp::readControlCenterDataVersion()", caught_exception);
        throw new ControlCenterConfigurationException(
        ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            caught_exception, locale);
      } catch (ControlCenterResourceNotFoundException caught_exception) {
        // Do nothing.  The file is missing, so version == 0.  
      }
    }
    Trace.trace((short) 27, 8, 
        new StringBuffer().append("ControlCenterEJBImp.readControlCenterDataVersion() - The Control Center data version is ")
        .append(ver).toString());

    Trace.trace((short) 27, 32, 
        "ControlCenterEJBImp::readControlCenterDataVersion()");

    return ver;
  }

} // end class ControlCenterEJBImp
