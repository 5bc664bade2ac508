package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.NXJDeploy;
import com.torrovo.nxj.ide.Project;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Make (build container to be deployed) a Project as it appears in the NXJBrowser
 */
public class NXJMake {

	private String projectPath = null;
	
	private String projectAppName = null;
	
	private String formPath = null;	

	private boolean pizzadoc;

	private String topDir;

	private String docDir;

	// primitive type -> source text that boxes a value of that type
	private static final HashMap boxers = new HashMap<>();

	// primitive type -> name of its wrapper class
	private static final HashMap boxedTypes;

	// primitive type -> source text that unboxes a wrapper of that type
	private static final HashMap unboxers;

    	private boolean makeAll = true;
    	// for the currently selected target
    	boolean makeForTarget = false;

	/**
	 * Project as it appears in the NXJBrowser
	 */
	private Project project;

	/**
	 * All of the class path components for the project - no exclusions
	 */
	private ClassPathEntry[] projectClassPath = null;

	/**
	 * All of the class path components for the project - with exclusions
	 * applied
	 */
	private ClassPathEntry[] projectClassPathNoEx = null;

	/**
	 * where we'll put output, generally build
	 */
	private String outputDir;

	/**
	 * The current make status message
	 * visible to anyone wondering how the make is progressing
	 */
	private String statusMessage = "";

	/**
	 * If we click the Stop Make button
	 */
	private boolean doStopMake = false;

	//indicates whether make is completely finished, even the finally block
	private boolean finallyDone = false;

	/**
	 * If the user clicks the Stop Make button
	 */
	private boolean makeCanceled = false;

	// for system user names and passwords in memory
	private String user = null;
	private String pass = null;
	
	private String realm = null;

	private boolean gotUser = false;

	// are we currently prompting for a user name and password?
	private boolean needLogin = false;

	private Project saveProject = null;

	//file types for the containers
	private int [] containerTypes = new int [0];

	//and non main containers
	private int [] nonContainerTypes = new int [0];

	/**
	 * Source directory to List of filenames map
	 * for multiple jbiz files in the same directory
	 */
	private HashMap srcDir2JbizFilesMap = new HashMap(89);
 
	// JDBC connections
	private DatabaseConnection[] connections = null;
 
    private Hashtable dbconnUserPassMap = null;

    private String loginDialogTitle = "";

    private boolean isCmdline = false;

	private boolean autoMigrate = false;

	private boolean sawCompileErrors = false;

	public boolean areRuntimeConnectionsValid = true;

	private String runtimeErrorMessage = IDEMsg.getMessage("DeployStatus_UnmappedRuntimeDataSource");

	//check for errors other than compile
	private boolean sawSevereError = false;

	private boolean forceRecompile = false;

	private boolean generateJars = true;

	private boolean makeSelected = false;
   
	private boolean gui = true;

	private boolean doWaspOverride = false;

    // indicates if a deploy will be done as part of the make
    // some processing for deploy needs to be done during make
	private boolean doingDeploy = false;

    //structs performing deploy functionality
	private NXJDeploy deployTask = null;

	public String loginPrompt;

	public boolean loginDialogCanceled;

	public String loginDialogText;
    
	//flags marking content that is out of date and must
    //be generated again
	private int changeBits = CB_NONE;

	public final static int CB_NONE = 0;

	public final static int CB_PACKAGE = 1;

	public final static int CB_EAR = 1 << 1;

	public final static int CB_APP_CLASSES = 1 << 2;

	public final static int CB_EJB = 1 << 3;

	public final static int CB_WAR = 1 << 4;

	public final static int CB_CLASSPATH = 1 << 5;

	public final static int CB_JAS_XML = 1 << 6;

	public final static int CB_PROCESS = 1 << 7;
	
	public final static int CB_REPORT = 1 << 8;
	
	public final static int CB_DEPLOY_OPT = 1 << 9;
	
	public final static int CB_DEPLOY_EAR = 1 << 10;
	
	public final static int CB_DEPLOY_BPM = 1 << 11;

	public final static int CB_SERVICES = 1 << 12;

	public final static int CB_SECURITY_XML = 1 << 13;
	
	public final static int CB_DEPLOY_RPT = 1 << 14;
	
	/**
	 * Bit 15 is left unused.
	 */
	public final static int CB_CLIENT_JS = 1 << 16;
	
	public final static int CB_PORTLET_WAR = 1 << 17;
	
	public final static int CB_SCHEDULER_EJB = 1 << 18;

	/**
	 * All bits set, so every change flag, including ones added later, is included.
	 */
	public final static int CM_PACKAGE = -1;

	/**
	 * Deploying the ear needs the ear rebuilt and the security descriptor regenerated along with
	 * the deploy step.
	 */
	public final static int CM_DEPLOY_EAR = CB_EAR | CB_DEPLOY_EAR | CB_SECURITY_XML;

	public final static int CM_DEPLOY_BPM = CB_PROCESS | CB_DEPLOY_BPM;

	/**
	 * Rebuilding the ear implies rebuilding everything packed in it: application classes, EJB jar,
	 * war and class path.
	 */
	public final static int CM_EAR = CB_EAR | CB_APP_CLASSES | 
									 CB_EJB | CB_WAR |
									 CB_CLASSPATH;

	public final static int CM_APP_CLASSES = CB_APP_CLASSES;

	public final static int CM_EJB = CB_APP_CLASSES |
									 CB_EJB | CB_CLASSPATH;

	public final static int CM_WAR = CB_WAR | CB_CLASSPATH;

	public final static int CM_JAS_XML = CB_JAS_XML;

	public final static int CM_PROCESS = CB_PROCESS;

	public final static int CM_REPORT = CB_REPORT;

	public final static int CM_DEPLOY_OPT = CB_DEPLOY_OPT;

	public final static int CM_DEPLOY_RPT = CB_DEPLOY_RPT;

	final static int SINGLE_FORM_TARGET = 0;

	final static int DIRECTORY_TARGET = 1;

	final static int PROJECT_TARGET = 2;

	/**
	 * Message format pattern; placeholders 4 is never used, and the others are substituted for the
	 * package name, namespace suffix, path, service name, implementation class, instantiation
	 * method and ignore-pushed flag.
	 */
	private static final String packageXMLTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<package client-package=\"false\" library=\"false\" name=\"{0}\"\ntargetNamespace=\"http://systinet.com/wsdl{1}\"\nversion=\"1.0\" xmlns=\"http://systinet.com/wasp/package/1.3\"\nxmlns:ns0=\"http://systinet.com/wsdl{1}\"\nxmlns:tns=\"http://systinet.com/wsdl{1}\"\nxmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\nxsi:schemaLocation=\"http://systinet.com/wasp/package/1.3 http://systinet.com/wasp/package/1.3\">\n<service-endpoint name=\"{3}\" path=\"/{2}\"\n  processing=\"tns:{3}_processing\"\n  service-instance=\"tns:{3}_inst\"\n  >\n</service-endpoint>\n<service-instance\nimplementation-class=\"{5}\"\ninstantiation-method=\"{6}\" name=\"{3}_inst\" preload=\"false\"/>\n<processing ignore-pushed=\"{7}\" name=\"{3}_processing\"/>\n</package>\n";

	int makeTargetType = PROJECT_TARGET;

	private static final String usage = IDEMsg.getMessage("MAKE_USAGE");

	private static final String accellDir = "accell";
	
	private static final String webAccellDir = "webaccell";

	private static final String webAppDir = "web-app";	

	private static final String EAR_CONTENTS_STR = "ear-contents";

	private static final String WAR_CONTENTS_STR = "war-contents";

	private static final String JAR_CONTENTS_STR = "jar-contents";
	
	private static final String PORTLET_WAR_CONTENTS_STR = "portlet-war-contents";

	private static final String APPCLASSES_CONTENTS_STR = "appClasses-contents";

	private static final String COMPILATION_STR = "compilation";

	/**
	 * Name of the manifest dir
	 */
	private static final String META_INF_STR = "META-INF";

	private static final String WEB_INF_STR = "WEB-INF";

	/**
	 * Name of the app xml deployment descriptor
	 */
	private static final String APP_XML_STR = "application.xml";

	/**
	 * Name of the web xml deployment descriptor
	 */
	private static final String WEB_XML_STR = "web.xml";
	
	private static final String PORTLET_XML_STR = "portlet.xml";

	/**
	 * Name of the generic ejb jar xml deployment descriptor
	 */
	private static final String EJB_JAR_XML_STR = "ejb-jar.xml";

	/**
	 * Name of the web app server jar file
	 */
	private static final String NXJWEBJAR_STR = "nxjweb.jar";

	/**
	 * Name of the Accell applets jar file
	 */
	private static final String NXJAPPLETSJAR_STR = "nxjapplets.jar";

	/**
	 * Name of the nxjccutil jar file
	 */
	@SuppressWarnings("unused")
	private static final String NXJCCUTILJAR_STR = "nxjccutil.jar";

	/**
	 * Name of the nxjutil jar file
	 */
	private static final String NXJUTILJAR_STR = "nxjutil.jar";

	/**
	 * Name of the nxjmgri.jar
	 */
	@SuppressWarnings("unused")
	private static final String NXJMGRIJAR_STR = "nxjmgri.jar";
	
	/**
	 * Name of the nxjmgr.jar
	 */
	private static final String NXJMGRJAR_STR = "nxjmgr.jar";

	/**
	 * Name of the security providers jar file
	 */
	private static final String NXJSECPROVIDERJAR_STR = "nxjsecProviders.jar";

	/**
	 * Name of the Accell tools jar file
	 */
	private static final String NXJTOOLSJAR_STR = "nxjtools.jar";
	
	/**
	 * Name of the pizza compiler
	 */
	private static final String NXJPIZZAJAR_STR = "nxjPizzaCompiler.jar";

	/**
	 * Suffixes appended to generated EJB class names to tell home, remote and bean classes apart.
	 */
	private static final String HOME_SUFFIX = "$us$home";

	private static final String EJB_SUFFIX = "$us$ejb";

	private static final String BEAN_SUFFIX = "$us$bean";

	private static final String SERVICE_SUFFIX = "";

	private static final String CLIENT_COMMONS_JS = "ClientCommon.js";

	private static final String DEPLOY_OPT_STR = "deploy.opt";	
	
	/**
	 * These depend on the order of Browser.subdirNames; reordering that array changes which
	 * directory each name means.
	 */
	private static final String CLASSES_STR = Browser.subdirNames[0];

	private static final String PROCESS_STR = Browser.subdirNames[5];

	private static final String STATIC_CONTENT_STR = Browser.subdirNames[3];
	
	private static final String REPORTS_STR = Browser.subdirNames[6];

	private static final String JSP_DIR_STR = "JSP";

	private static final String MIGRATE_FLAG = "migrate.flag";

	private static final String LAST_APP_DEPLOY = "appDeploy.stamp";
	
	private static final String LAST_BPM_DEPLOY = "bpmDeploy.stamp";	
	
	private static final String LAST_RPT_DEPLOY = "rptDeploy.stamp";
	
	private static final String LAST_OPT_DEPLOY = "optDeploy.stamp";
	
	private static final String WASP_OVERRIDE_KEY = "unify.wasp.override";

	public static final String NXJ_FIELD_MANAGER = "nxjFieldManager";

	public static final String NXJ_FIELD_MANAGER_REF = "nxjFieldMgr";

	public static final String NXJ_C3PO = "nxjC3PO";

	public static final String NXJ_C3PO_REF = "nxjC3PORef";

	public static final String NXJ_SECURITY_EJB = "SecurityEJB";

	public static final String NXJ_CC_REF = "ControlCenterEJB";

        public static final String NXJ_SEC_REF = "SecurityLocalRef";

	public static final String NXJ_SEC_REMOTE_REF = "SecurityRemoteRef";
        
	public static final String NXJ_BPM_REF = "BPMEJBFrontDesk";
        
    /*
     * used by client side web startup code to initialize Accell with the url
     * to exit app - system web container mode only
     *
     */
    private static final String ACLENV_EXIT_URL_STR = "Accell.ExitURL=";
    
    /*
     * used to store the logout URL
     */
    private static final String ACLENV_LOGOUT_URL_STR = "Accell.LogoutURL=";
    
    /*
     * used to store the character encoding for web client
     */
    private static final String ACLENV_CHAR_ENCODING_STR = "Accell.CharEncoding=";

    /*
     * used to specify the progress dialog delay value
     */
    private static final String ACLENV_PROGRESS_DIALOG_DELAY_STR = "Accell.ProgressDialogDelay=";

	// indices into NXJServletNames
	public static final int ENTRY_POINT_SERVLET = 0;

	public static final int AJSP_HANDLER_SERVLET = 1;

	public static final int IMAGE_HANDLER_SERVLET = 2;

	public static final int TEXT_BINARY_HANDLER_SERVLET = 3;

	public static final int FILE_UPLOAD_HANDLER_SERVLET = 4;

	public static final int ERROR_HANDLER_SERVLET = 5;

	public static final int AJAX_HANDLER_SERVLET = 6;

	public static final int SCHEDULE_MANAGER_SERVLET = 7;

	public static final int WASP_LOOKUP_HANDLER_SERVLET = 8;

	/**
	 * Entries follow the order of the servlet index constants above, so both must change together.
	 */
	public static final String[] NXJServletNames;

	private static int[] WASP_TYPES;

	private static final String SERVELT_START_TAG = "<servlet>";

	private static final String SERVELT_END_TAG = "</servlet>";

	private static final String SERVELT_MAPPING_START_TAG = "<servlet-mapping>";

	private static final String SERVELT_MAPPING_END_TAG = "</servlet-mapping>";

	private static final String INIT_PARAM_START_TAG = "<init-param>\n";

	private static final String INIT_PARAM_END_TAG = "</init-param>\n";

	private static final String SEMICOLON = ";";

	private static final String[] serviceSystemJars;

	private HashSet madeFiles = new HashSet<>();

	private HashSet changedFiles = new HashSet<>();

	private HashSet requiredBaseClasses = new HashSet<>();

	private static final Pattern bloomFilterPattern;

	private static boolean createDeployTask;

	private String[] processFileList;

	private String[] bpmProcessesToDeploy;

	private String[] bpmProcessesToRemove;

	private static final String UNIFY_HOME;

	SwingWorker worker;

	static {
		// Each boxer text leaves the call open, so the generated code must supply the value and
		// the closing parenthesis.
		boxers.put(int.class, "new Integer(");
		boxers.put(boolean.class, "new Boolean(");
		boxers.put(short.class, "new Short(");
		boxers.put(long.class, "new Long(");
		boxers.put(double.class, "new Double(");
		boxers.put(float.class, "new Float(");
		boxedTypes = new HashMap<>();
		boxedTypes.put(int.class, "Integer");
		boxedTypes.put(boolean.class, "Boolean");
		boxedTypes.put(short.class, "Short");
		boxedTypes.put(long.class, "Long");
		boxedTypes.put(double.class, "Double");
		boxedTypes.put(float.class, "Float");
		unboxers = new HashMap<>();
		// Unboxer texts begin with a dot and are appended to a wrapper expression.
		unboxers.put(int.class, ".intValue()");
		unboxers.put(boolean.class, ".booleanValue()");
		unboxers.put(short.class, ".shortValue()");
		unboxers.put(long.class, ".longValue()");
		unboxers.put(double.class, ".doubleValue()");
		unboxers.put(float.class, ".floatValue()");
		NXJServletNames = new String[] { "webTierEntryPoint", "ajspHandler", "imageHandler", "textBinaryHandler",
				"fileUploadHandler", "errorPageHandler", "ajaxHandler", "scheduleManager", "waspLookupHandler" };
		// Type codes that have web service output; 50 is also the code that triggers package jar
		// removal on delete.
		WASP_TYPES = new int[] { 9, 50, 6 };
		serviceSystemJars = new String[] { "lib/nxjmgr.jar", "lib/nxjutil.jar" };
		// Captures the quoted value of a bloom_filter attribute, allowing spaces around the equals
		// sign; e.g. bloom_filter = "abc" yields abc.
		bloomFilterPattern = Pattern.compile("bloom_filter\\s*=\\s*\"([^\"]+)\"");
		createDeployTask = false;
		// Null when the unify.home system property is not set.
		UNIFY_HOME = System.getProperty("unify.home");
	}

	public NXJMake() {
	}
	
	public NXJMake(String projPath, String formPath) {
		projectPath = projPath;
		this.formPath = formPath;
		this.makeTargetType = SINGLE_FORM_TARGET;
	}
	
	public NXJMake(String projPath, String formPath, boolean doGenerate) {
		projectPath = projPath;
		this.formPath = formPath;
		this.makeTargetType = SINGLE_FORM_TARGET;
		generateJars = doGenerate;
	}	

	public NXJMake(String projPath, boolean isTotal) {
		projectPath = projPath;
		makeAll = isTotal;
		this.makeTargetType = PROJECT_TARGET;
	}

	public NXJMake(String projPath, NXJDeploy deployTask) {
		projectPath = projPath;
		this.makeTargetType = PROJECT_TARGET;
		makeAll = false;
		this.deployTask = deployTask;
	}	

	public NXJMake(String projPath) {
		projectPath = projPath;
		this.makeTargetType = PROJECT_TARGET;
	}

	/**
	 * handleFrom picks the make flavour; values outside 0 to 6 fall back to a full make of the
	 * project.
	 */
	public NXJMake(String projPath, String formPath, int handleFrom) {
		this.projectPath = projPath;
		this.formPath = formPath;
		this.makeTargetType = PROJECT_TARGET;

		// handleFrom selects the kind of make requested
		switch (handleFrom) {
			case 0:
				generateJars = false;
				makeAll = false;

				break;

			case 1:
				makeAll = true;
				makeForTarget = true; 
				break;

			case 2:
				makeAll = false;

				break;

			case 3:
				makeAll = true;

				break;

			// Case 4 is the only case here that narrows the target to a single form.
			case 4:
				makeAll = false;
				makeTargetType = SINGLE_FORM_TARGET;

				break;
			// Cases 5 and 6 make only the selection without generating jars; they differ only in
			// whether every part counts as out of date.
			case 5:
				generateJars = false;
				makeSelected = true;
				makeAll = false;
				break;
			case 6:
				generateJars = false;
				makeSelected = true;
				makeAll = true;
				break;
			default:
				makeAll = true;
		}
	}        	

	/**
	 * A bit counts as out of date whenever makeAll is set, so a full make rebuilds every part
	 * whatever changeBits holds.
	 */
	private final boolean outOfDate(int bit) {
            return makeAll || (changeBits & bit) != 0;
	}
	
	public final String getPackageContentsDir() {
		return outputDir + File.separator + CCMakeConstants.PACKAGE_CONTENTS;
	}

	public final String getClientJSContentsDir() {
		return outputDir + File.separator + CCMakeConstants.CLIENT_JS_CONTENTS;
	}

	private static final String getProcessContentsDir(String outputDir) {
		return outputDir + File.separator + CCMakeConstants.PROCESS_CONTENTS;
	}
	
	public final String getReportContentsDir() {
		return outputDir + File.separator + CCMakeConstants.REPORTS_CONTENTS;
	}
	private static final String getReportContentsDir(String outputDir) {
		return outputDir + File.separator + CCMakeConstants.REPORTS_CONTENTS;
	}
	
	public final String getProcessContentsDir() {
		return getProcessContentsDir(outputDir);
	}

	public final static String getEarContentsDir(String outputDir) {
		return outputDir + File.separator + "webnxj" + File.separator + EAR_CONTENTS_STR;
	}

	public final String getEarContentsDir() {
		return getEarContentsDir(outputDir);		
	}

	public final static String getJarContentsDir(String outputDir) {
                return getEarContentsDir(outputDir) + File.separator + JAR_CONTENTS_STR;
	}

	/**
	 * Jar contents, war contents and application classes all sit inside the ear contents
	 * directory, so removing that directory removes them all.
	 */
	private final String getJarContentsDir() {
		return getJarContentsDir(outputDir);
	}

	private static final String getWarContentsDir(String outputDir) {
		return getEarContentsDir(outputDir) + File.separator + WAR_CONTENTS_STR;
	}

	private final String getWarContentsDir() {
		return getWarContentsDir(outputDir);
	}

	private final static String getAppClassesContentsDir(String outputDir) {
		return getEarContentsDir(outputDir) +
				File.separator + APPCLASSES_CONTENTS_STR;
	}

	private final String getAppClassesContentsDir() {
		return getAppClassesContentsDir(outputDir);
	}

	public static final String getCompilationDir(String outputDir) {
		return outputDir + File.separator + "webnxj" + File.separator + COMPILATION_STR;
	}

	private final String getCompilationDir() {
		return getCompilationDir(outputDir);
	}

	/**
	 * Relies on the current project being set; the archive is always named after the project with
	 * an ".ear" extension.
	 */
	public static final String getArchiveLocation() {
		return getJavaArchiveLocation(Project.currentProject.getOutputDir(), Project.currentProject.getName());
	}

	public static final String getJavaArchiveLocation(String outputDir, String projectName) {
		return outputDir + File.separator + projectName + ".ear";
	}

	/**
	 * Remove content from output corresponding to the deleted file
	 */
	public static void removeFromOutputDir(int type, String outputDir, String file, int business) {
        //remove extension
        int stop = file.lastIndexOf(".");

        // A name with no dot has no extension to dispatch on, so nothing is removed.
        if(stop == -1){
            return;
        }
        // Type 50 entries also own a generated package jar named from the path after its first
        // segment, with slashes turned into underscores; e.g. "svc/a/B.java" gives "a_B.jar". It
        // is removed before the extension checks so it goes even when nothing else matches.
        if(business == 50) {
            // remove the generated WASP package jar
            String workFile = file.replace('\\','/'); 
            workFile = workFile.substring(workFile.indexOf('/') + 1, stop);
            String waspPkgDir = Project.currentProject.getOutputDir() + File.separator +
                                        CCMakeConstants.WASP_PACKAGE_CONTENTS + "/" +
                                        workFile.replace('/','_') + ".jar";
            File ondisk;
            if((ondisk = new File(waspPkgDir)).exists()) {
                ondisk.delete();
            }
        }
        String extension = file.substring(stop);

		// substring never returns null, so this check never returns; the extension always holds at
		// least the dot.
		if (extension == null) {
			return;
		}

		// Every removal below is best effort; any exception, e.g. from a missing parent directory,
		// ends the cleanup silently and leaves the remaining output in place.
		try {

			if (extension.equalsIgnoreCase(".fx") ||
				extension.equalsIgnoreCase(".java")) {
                                
                                String jbizFile = NXJMake.removeClassesDirFromString(file);
                                
                                String classesDir = jbizFile.substring(0, jbizFile.lastIndexOf("."));

				File compilationFile = new File(getCompilationDir(outputDir) + 
						File.separator + classesDir + ".java");

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//smap file
				compilationFile = new File(getCompilationDir(outputDir) +
						File.separator + classesDir + ".smap");

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				String name = classesDir + ".class";

				removeClassesFromDir(getCompilationDir(outputDir), name);

                    // Plain Java sources only produce application classes; forms also leave a jar
                    // class, a JSP, a form copy and layout attribute classes that must go too.
                    if( extension.equalsIgnoreCase(".java"))
                        removeClassesFromDir(getAppClassesContentsDir(outputDir), name);
                    else
                    {
                        removeClassesFromDir(getJarContentsDir(outputDir), name);

				String warDir = getWarContentsDir(outputDir);
				String jspName = warDir + File.separator + JSP_DIR_STR +
						 File.separator + classesDir + ".jsp";
				compilationFile = new File(jspName);

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//the form copy in the JSP dir
				jspName = warDir + File.separator + JSP_DIR_STR +
						 File.separator + classesDir + ".fx";
				compilationFile = new File(jspName);

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//generated layout attribute source
				jspName = getCompilationDir(outputDir) + File.separator +
                                     "nxjLayout" + File.separator + classesDir +
						"_nxjLayoutAttr" + 
						".java";
				compilationFile = new File(jspName);

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//Web presentation layer classes
				removeClassesFromDir(getAppClassesContentsDir(outputDir) +
						File.separator + "nxjLayout",
						classesDir + "_nxjLayoutAttr" + 
						".class");
                    } //else
			} else if (extension.equalsIgnoreCase(".laf") && file.startsWith(Browser.subdirNames[2])) { //laf file
					String warFile = getWarContentsDir(outputDir);
					String lafFileName = file.substring(Browser.subdirNames[2].length() + 1);
					String fileName = lafFileName.substring(0, lafFileName.lastIndexOf("."));
					File compilationFile = new File(warFile + File.separator + "laf" + fileName +
						 ".properties");

				if (compilationFile.exists()) {
					compilationFile.delete();
				}
			} else if (file.startsWith(STATIC_CONTENT_STR)) { //is this file a static content file?
				String warFile = getWarContentsDir(outputDir);

				//delete the file
				File compilationFile = new File(warFile + File.separator + file);

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//if it's a property file we need to remove the resource bundle
				if (extension.equals(".properties")) {
					File bundle = getResourceBundleFileFromStaticContentPropertyFile(getAppClassesContentsDir(outputDir), compilationFile);
					bundle.delete();
				}
			} else if (file.startsWith(PROCESS_STR)) { //does this file belong to process directory
				String procDir = getProcessContentsDir(outputDir);

				// The process directory prefix is cut off so the rest of the path, including its
				// leading separator, lands under the process contents directory.
				File compilationFile = new File(procDir + file.substring(PROCESS_STR.length()));

				//delete the file
				compilationFile.delete();
			} else if (file.startsWith(REPORTS_STR)) { //does this file belong to reports directory 
				String rptDir = getReportContentsDir(outputDir);

				File compilationFile = new File(rptDir + file.substring(REPORTS_STR.length()));

				//delete the file
				compilationFile.delete();		
				
				//remove from web-app as well
				compilationFile = new File(outputDir + File.separator + webAppDir + File.separator + file);
				// For type 51 every plain file beside the report in web-app is deleted, not just
				// the report itself; subdirectories are kept.
				if (business == 51) {
					//Delete the whole folder contents
					File[] listFiles = compilationFile.getParentFile().listFiles();
					for (int i = 0; i < listFiles.length; i++) {
						if (!listFiles[i].isDirectory()) {
							listFiles[i].delete();
						}
					}
				} else {
					//delete the file
					compilationFile.delete();	
				}

			} else if (extension.equalsIgnoreCase(".xml")) { //is this file an XML file?
				String xmlFile = removeClassesDirFromString(file);
				File compilationFile = new File(getJarContentsDir(outputDir) +
					File.separator + xmlFile.substring( 0,
						 xmlFile.lastIndexOf(".")) + extension);
				compilationFile.delete();
			}
		} catch (Exception ex) {
			//if we cant remove the content - well something went very wrong...
		}
	}

	/**
	 * Deletes the class file and every file in the same directory whose name starts with the class
	 * name followed by "$", so inner and anonymous classes go with it; e.g. "Foo.class" also
	 * removes "Foo$1.class".
	 */
	private static void removeClassesFromDir(String dirStr, String name) {
		File removeClass = new File(dirStr, name);

		if (removeClass.exists()) {
			removeClass.delete();
		}

		//see if we have any inner classes of the class in hand...
		File parent = removeClass.getParentFile();

		// A bare name with no directory has no parent to scan for inner classes.
		if (parent == null) {
			return;
		}

		if (parent.exists()) { //this is where the classes should be alright...
			String classFile = removeClass.getName();

			//cut off the extension
			int dotPos = classFile.lastIndexOf(".");

			//inner classes will contain a $ sign after the name before the extensions dot...
			classFile = classFile.substring(0, dotPos) + "$";

			File[] innerClasses = parent.listFiles(new InnerClassFilter(classFile));

			for (int idx = 0; idx < innerClasses.length; ++idx) {
				innerClasses[idx].delete();
			}
		}
	}

	/**
	 * A full project make takes precedence over a form path, which takes precedence over a deploy
	 * task; anything else counts as a make of changes only.
	 */
	public String getMakeTitle() {
		if (makeTargetType == PROJECT_TARGET && makeAll) {
			return IDEMsg.getMessage("MakeMsg_MakeProject");
		}

		if (formPath != null) {
			return IDEMsg.getMessage("MakeMsg_MakeFile");
		}

		if(deployTask != null) {
			return IDEMsg.getMessage("DeployStatusTitle");
		}

		return IDEMsg.getMessage("MakeMsg_MakeChanges");
	}
	// GetStatus 0 passed 1 failed 2 canceled 3 runtime errors
	public int getStatus() {
		// Errors win over cancellation, and cancellation over invalid runtime connections, so only
		// the highest-priority state is reported.
		if (sawCompileErrors || sawSevereError) {
				return 1;
		}
		if (makeCanceled) {
				return 2;
		}
		if (!areRuntimeConnectionsValid) {
				return 3;
		}
		return 0;
	}

}
