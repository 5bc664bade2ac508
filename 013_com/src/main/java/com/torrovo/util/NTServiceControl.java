package com.torrovo.util;

import java.io.File;

/** utility class for determining service status and asking service to start or stop
  */
public final class NTServiceControl {

	// The following constants correspond to the service states in winsvc.h

	/** service stopped */	
	public static final int SERVICE_STOPPED          = 1;
	/** service starting.     */	
	public static final int SERVICE_START_PENDING    = 2;
	/** service stopping (or transitioning). */	
	public static final int SERVICE_STOP_PENDING     = 3;
	/** service running */	
	public static final int SERVICE_RUNNING          = 4;
	/** service continuing */	
	public static final int SERVICE_CONTINUE_PENDING = 5;
	/** service pausing */	
	public static final int SERVICE_PAUSE_PENDING    = 6;
	/** service paused */	
	public static final int SERVICE_PAUSED 		 	 = 7;

	/** an error occurred.      */	
	public static final int ERROR_OCCURED = -1;
	/** return 1 for "yes". */	
	public static final int YES = 1;
	/** return code 0 for "no". */	
	public static final int NO = 0;
				
	// The following error codes were taken from WinError.h
	
	
	/** "Access is denied." */
	public static final int ERROR_ACCESS_DENIED              = 5;

	/** "The handle is invalid." */
	public static final int ERROR_INVALID_HANDLE             = 6;

	/** "The filename, directory name, or volume label syntax is incorrect." */
	public static final int ERROR_INVALID_NAME               = 123;

	/** "does not exist as an installed service" */
	public static final int ERROR_SERVICE_DOES_NOT_EXIST     = 1060;
	
	// Returned by NXJService.exe if it was called incorrectly
	
	public static final int INVALID_ARGUMENTS_TO_SERVICE_CONTROL = 500;

	/** name of the native library. */
    private static String MYDLLNAME = "NXJService";
    
    
    /**
     * Used to build the default path in getNTServiceControl when no path is given.
     */
    public final static String SERVICE_EXENAME = "NXJService.exe";

    public static final String jbossDefaultServiceName = "Unify NXJ Development Server";
    
    /**
     * Created once per class loader, which also loads the native library only once.
     */
    private static NTServiceControl singletonRef;
	
	// error state of the last call; the native methods set it through the setters
	public int errorCode = 0;
	/**
	 * errorCode and errorMessage describe only the most recent query. The public query methods
	 * reset them before they run.
	 */
	public String errorMessage = "";
	/**
	 * Set only by the first getNTServiceControl call that finds no instance. Commands built later
	 * by canUserInstallService use this value.
	 */
	public String NXJExePath = "";
	/**
	 * Both values are computed once, when the instance is first set up, and then returned from
	 * cache. If rights change later, they are not seen.
	 */
	private static int canCurrentUserInstallService;
	private static int canCurrentUserExecuteService;
    
    private NTServiceControl() 
    {
        
        try {
            // A failed load is logged and then rethrown. As a result no instance is stored, and
            // the next call tries to load again.
            System.loadLibrary(MYDLLNAME);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.err.println ("Failed to loadLibrary() "+MYDLLNAME);
            throw e;
        }
    }

	/** get singleton instance of this object
	 *  @param NXJExePath_ Full path name of NXJService, or null for the default location.
	 *	 The path is stored in a field for later use.
	 */
	public static synchronized NTServiceControl getNTServiceControl(String NXJExePath_) {
		// The path argument has an effect only on a call that finds no instance yet. Every later
		// call returns the existing instance and ignores its argument.
		if (singletonRef == null) {
			
			Class lockClass;
			
			// The class object serves as the lock, and it is found by name and cached. Locking on
			// it excludes other code that synchronizes on NTServiceControl.class.
			if (ntServiceControlClass == null)
				lockClass = ntServiceControlClass = loadClassByName("com.torrovo.util.NTServiceControl");
			else
				lockClass = ntServiceControlClass;

			synchronized (lockClass) {
				// The check is repeated inside the lock, because another thread may have created
				// the instance while this one waited.
				if (singletonRef == null) { // recheck cond inside sync block, since we may have blocked waiting for lock
					singletonRef = new NTServiceControl();
				}
			}
	        String NXJExePath = NXJExePath_; 
			// The default resolves against the current working directory. For example, run from
			// C:\app it becomes C:\app\install\NXJService.exe.
			if (NXJExePath == null )
			{
				// default: install directory below the current working directory
				NXJExePath = "."+File.separator+"install"+File.separator+SERVICE_EXENAME;
			}
			// The path is made absolute, so a later change of working directory does not alter it.
			// A path containing spaces is placed unquoted into the command string.
			singletonRef.NXJExePath =    new File(NXJExePath).getAbsolutePath(); 
			String cmdStr = singletonRef.NXJExePath + " -canCreate";
			
            // Runs the executable with "-canCreate" as the current user. The result is kept in the
            // static flag that canCurrentUserInstallService returns.
            canCurrentUserInstallService = NTServiceControl.callNXJExe(singletonRef.NXJExePath,cmdStr,singletonRef);
            canCurrentUserExecuteService = NTServiceControl.canCurrentUserExecuteService(singletonRef);
		}
		
		
		return singletonRef;
	}

	/** get singleton instance of this object */
	public static NTServiceControl getNTServiceControl() {
		return getNTServiceControl(null);
	}
	
	public boolean isServiceStopped(String serviceName) {
		// Errors are cleared first, so after the query they reflect only this call. Any error code
		// from queryServiceState gives false, the same as any state other than SERVICE_STOPPED.
		errorCode = 0;
		errorMessage = "";
		final int serviceState = queryServiceState(serviceName);
		return (serviceState == SERVICE_STOPPED);
	}
	
	
	/** set error code to be returned in subsequent queries. For JNI method building. */
	public void setErrorCode(int error) {
		// Called from native code to report the failure of the current call.
		errorCode = error;
	}
	
	/** set error message to be returned in subsequent queries. For JNI method building. */
	public void setErrorMessage(String errorMessage_) {
		errorMessage = errorMessage_;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	
	public int queryService(String serviceName) {
		errorCode = 0;
		errorMessage = "";
		return queryServiceState(serviceName);
	}

    /**
     * Returns the result cached during setup, as YES, NO or ERROR_OCCURED. It clears the error
     * fields but does not run any query.
     */
    public int canCurrentUserInstallService() {
		errorCode = 0;
		errorMessage = "";
    	return canCurrentUserInstallService;
    }

    /** Tells whether userName can install services, by running NXJService.exe as that user.
     */
    public int canUserInstallService(String userName, char[] password, String domain) {
		// Unlike the current-user check, this runs the executable every time, as the given user.
		// Nothing is cached.
		errorCode = 0;
		errorMessage = "";
		String cmdStr = NXJExePath + " -canCreate";
    	return NTServiceControl.callNXJExeAsUser(NXJExePath,cmdStr,userName,password,domain,this);
    }
    
    public int canCurrentUserExecuteService() {
		errorMessage = "";
		errorCode = 0;
    	return canCurrentUserExecuteService;
    }
    
	
	//----------- static methods and members -------------------------
	
    /** queries the status of the named service.
      * @param serviceName name of service which you want to query
      * @return service state code (1-7) or an error code
      */
    static public native int queryServiceState(String serviceName);

	/** check if the service is installed.  May fail because user lacks permission to access service manager. 
	 */
    static public native int isServiceInstalled(String serviceName, Object serviceHandle);
    
    /**
     * Get the path of the program run by the service.
     * @param serviceName same name as passed to isServiceInstalled()
     * @param execName_ name of program is copied to this parameter.
     */
    public static native int getServiceExePath(String serviceName, StringBuffer execName_, Object HandlePointereLong);

    /**
     * The same name as the instance method above, but this static native overload takes a handle
     * object. It is called once, during setup.
     */
    public static native int canCurrentUserExecuteService(Object HandlePointerLong);

    public static native int callNXJExe(String exePath, String cmdStr, Object HandleAndEvents);

    public static native int callNXJExeAsUser(String exePath, String cmdStr, String userName, char[] password, String domain, Object HandleAndEvents);

	static Class ntServiceControlClass;
    
    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, so callers need no
     * checked-exception handling. Since the name is this class's own, the lookup finds an already
     * loaded class.
     */
    static Class loadClassByName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
} // NTServiceControl
