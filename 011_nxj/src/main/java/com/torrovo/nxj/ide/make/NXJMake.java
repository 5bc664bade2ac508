/*
 * Builds a project's deployable output. makeFile copies or generates each project file's runtime
 * files into the output, web-app and war directories, and records the jbiz and generated Java
 * sources of each source directory in srcDir2JbizFilesMap. doMake then compiles those sources,
 * writes deployment descriptors and property files, and packs the app classes jar, EJB jar, WAR
 * and EAR. Every write and copy helper ORs a CB_ bit into changeBits, and outOfDate tests those
 * bits (or makeAll), so each archive step rebuilds only what changed. doStopMake is the shared
 * cancel flag that errors, stop and failed steps set and every stage checks; the IDE runs doMake
 * on a background thread through go, SwingWorker and MakeTask, while main and inprocessBuild call
 * it directly after parsing a command line.
 */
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
import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.compiler.NXJCompilerSwitch;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.CompilerErrorList;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.NXJConverter;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.ServletEntry;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.nxj.security.xml.NxjAppSecurityMapFactory;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.UBase64;
import com.torrovo.util.UClassLoader;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import javax.servlet.Servlet;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import com.torrovo.util.VersionInfo;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.util.javac.JavaCompiler;
import java.io.CharArrayWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import javax.swing.text.AttributeSet;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import org.idoox.wasp.tools.java2wsdl.Java2WSDL;
import org.idoox.wasp.tools.java2wsdl.Java2WSDLFactory;
import com.torrovo.nxj.ide.TargetDescriptor;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;
import com.torrovo.util.Debug;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.StringTokenizer;
import com.torrovo.nxj.ide.MultilineNoticeBox;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.PropertyTable;
import java.io.DataInputStream;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Make (build container to be deployed) a Project as it appears in the NXJBrowser
 */
public class NXJMake {

	/**
	 * Path of the project file; doMake appends ".prj" when it is missing and throws if the
	 * resulting file does not exist.
	 */
	private String projectPath = null;
	
	/**
	 * The project file name before its last dot, set by doMake; it locates the EAR that is removed
	 * when archives are not generated.
	 */
	private String projectAppName = null;
	
	/**
	 * When set, doMake makes only this file, or everything under it if it is a directory, instead
	 * of the whole project; only a null value lets the migrate flag be deleted at the end of a
	 * successful make.
	 */
	private String formPath = null;	

	/**
	 * Set by -pizzadoc; main then writes javadoc from topDir into docDir and exits without making
	 * anything.
	 */
	private boolean pizzadoc;

	/**
	 * Directory given by -top, read only for the -pizzadoc run.
	 */
	private String topDir;

	private String docDir;

	// primitive type -> source text that boxes a value of that type
	private static final HashMap boxers = new HashMap<>();

	// primitive type -> name of its wrapper class
	private static final HashMap boxedTypes;

	// primitive type -> source text that unboxes a wrapper of that type
	private static final HashMap unboxers;

    	/**
    	 * When true every file is regenerated regardless of time stamps, and outOfDate reports
    	 * every mask as stale; when false, time stamps and changeBits decide. A full project make
    	 * that is not a selected make also purges the output directory unless migrate.flag exists.
    	 */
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

	/**
	 * Holds Project.currentProject as it was when doMake started; the end of doMake and stop both
	 * restore it and clear this field, so the restore happens once.
	 */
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
 
    /**
     * Connection name to password, filled by -conn; when present doMake applies these passwords to
     * the connections instead of binding the connections to this make.
     */
    private Hashtable dbconnUserPassMap = null;

    private String loginDialogTitle = "";

    /**
     * Set by main and inprocessBuild; makes doMake load a fresh Project from projectPath rather
     * than reuse Project.currentProject.
     */
    private boolean isCmdline = false;

	/**
	 * Passed to NXJConverter.projectVersionCheck whenever doMake loads the project from disk; set
	 * by -autoMigrate.
	 */
	private boolean autoMigrate = false;

	/**
	 * Set when any compile pass fails; getStatus then returns 1 and the compiled classes are not
	 * copied into the archive content directories.
	 */
	private boolean sawCompileErrors = false;

	/**
	 * getStatus returns 3 when this is false and no error or cancel was recorded, and the deploy
	 * step then shows runtimeErrorMessage.
	 */
	public boolean areRuntimeConnectionsValid = true;

	private String runtimeErrorMessage = IDEMsg.getMessage("DeployStatus_UnmappedRuntimeDataSource");

	//check for errors other than compile
	private boolean sawSevereError = false;

	/**
	 * Makes makeFile treat every compiled source as out of date even when its class file is newer
	 * than the source.
	 */
	private boolean forceRecompile = false;

	/**
	 * When false no archives are built, and after a successful make without a deploy task any
	 * archive whose change mask is stale is deleted so none outlives its inputs.
	 */
	private boolean generateJars = true;

	/**
	 * Limits a project make to files selected in the browser or lying under a selection; it also
	 * skips web-app files, the Bloom filter pass, servlet checks, process lists, background tasks,
	 * the make hook and all archive steps.
	 */
	private boolean makeSelected = false;
   
	/**
	 * True for IDE use; when false, getLoginFromUser reads user and password from standard input
	 * and connections are not bound to this make.
	 */
	private boolean gui = true;

	/**
	 * Set in main when the unify.wasp.override system property exists; generateServiceEJBs then
	 * returns at once and ejb-jar.xml always declares the service wrapper bean.
	 */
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

	/**
	 * Each CB_ value is one bit naming one kind of output; copy and write helpers OR their bit
	 * into changeBits and outOfDate tests a single bit or a mask. Bits 0 to 14 and 16 to 18 are
	 * defined.
	 */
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
	
	public final static int CB_CLIENT_JS = 1 << 16;
	
	public final static int CB_PORTLET_WAR = 1 << 17;
	
	public final static int CB_SCHEDULER_EJB = 1 << 18;

	/**
	 * -1 has every bit set, so outOfDate(CM_PACKAGE) is true as soon as any bit at all has been
	 * set.
	 */
	public final static int CM_PACKAGE = -1;

	/**
	 * CM_ masks combine the bits that invalidate one output. CM_DEPLOY_EAR is 2|1024|8192 = 9218
	 * and CM_DEPLOY_BPM is 128|2048 = 2176, the values doMake passes to updateTimeStamp.
	 */
	public final static int CM_DEPLOY_EAR = CB_EAR | CB_DEPLOY_EAR | CB_SECURITY_XML;

	public final static int CM_DEPLOY_BPM = CB_PROCESS | CB_DEPLOY_BPM;

	/**
	 * CM_EAR is 2|4|8|16|32 = 62: a change to EAR content, app classes, EJB content, WAR or class
	 * path forces the EAR to be rebuilt. doMake and generateJavaJars pass 62 as a plain number.
	 */
	public final static int CM_EAR = CB_EAR | CB_APP_CLASSES | 
									 CB_EJB | CB_WAR |
									 CB_CLASSPATH;

	public final static int CM_APP_CLASSES = CB_APP_CLASSES;

	/**
	 * CM_EJB is 4|8|32 = 44 and CM_WAR (next) is 16|32 = 48; these are the literal masks used for
	 * the EJB jar, the WAR and runtime JSP regeneration.
	 */
	public final static int CM_EJB = CB_APP_CLASSES |
									 CB_EJB | CB_CLASSPATH;

	public final static int CM_WAR = CB_WAR | CB_CLASSPATH;

	public final static int CM_JAS_XML = CB_JAS_XML;

	public final static int CM_PROCESS = CB_PROCESS;

	public final static int CM_REPORT = CB_REPORT;

	public final static int CM_DEPLOY_OPT = CB_DEPLOY_OPT;

	public final static int CM_DEPLOY_RPT = CB_DEPLOY_RPT;

	/**
	 * Kinds of make held in makeTargetType; doMake itself stores 0, 1 or 2 for a single file, a
	 * directory or the whole project.
	 */
	final static int SINGLE_FORM_TARGET = 0;

	final static int DIRECTORY_TARGET = 1;

	final static int PROJECT_TARGET = 2;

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

	private static final String HOME_SUFFIX = "$us$home";

	private static final String EJB_SUFFIX = "$us$ejb";

	private static final String BEAN_SUFFIX = "$us$bean";

	private static final String SERVICE_SUFFIX = "";

	private static final String CLIENT_COMMONS_JS = "ClientCommon.js";

	private static final String DEPLOY_OPT_STR = "deploy.opt";	
	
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
	 * Servlet names written to web.xml, indexed by the *_SERVLET constants; getWebXml registers
	 * all nine, and user servlets must not reuse them if their mappings are to stay distinct.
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

	/**
	 * Jars, relative to UNIFY_HOME, copied into WASP-INF of each service package by
	 * generateServiceEJBs; the same relative path is used inside WASP-INF.
	 */
	private static final String[] serviceSystemJars;

	/**
	 * Forward-slash, project-relative paths of files made in this run; makeRequiredBaseClasses
	 * checks it so a base class already made is not made again.
	 */
	private HashSet madeFiles = new HashSet<>();

	/**
	 * CLASSES_STR-relative .fx paths of container layouts regenerated in this run; doMake puts
	 * them into a BloomFilter to find other containers whose recorded filter overlaps.
	 */
	private HashSet changedFiles = new HashSet<>();

	/**
	 * Class names imported by generated layout attribute sources; makeRequiredBaseClasses turns
	 * each into a .fx path and makes it after the main passes.
	 */
	private HashSet requiredBaseClasses = new HashSet<>();

	/**
	 * Finds bloom_filter = "..." in a generated .jsp, allowing spaces around the '=', and captures
	 * the text between the quotes as group 1.
	 */
	private static final Pattern bloomFilterPattern;

	private static boolean createDeployTask;

	/**
	 * Set by the process step of doMake: every process file, the relative process files to deploy,
	 * and the process names to remove.
	 */
	private String[] processFileList;

	private String[] bpmProcessesToDeploy;

	private String[] bpmProcessesToRemove;

	private static final String UNIFY_HOME;

	/**
	 * The background job started by go; stop interrupts its thread.
	 */
	SwingWorker worker;

	static {
		// Lookup tables for generateServiceEJBs: boxers gives the source that wraps a primitive
		// argument (int arg0 becomes "new Integer(arg0)"), boxedTypes the wrapper cast for a
		// primitive result and unboxers the call that unwraps it (".intValue()"). Types without an
		// entry are written as they are.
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
		unboxers.put(int.class, ".intValue()");
		unboxers.put(boolean.class, ".booleanValue()");
		unboxers.put(short.class, ".shortValue()");
		unboxers.put(long.class, ".longValue()");
		unboxers.put(double.class, ".doubleValue()");
		unboxers.put(float.class, ".floatValue()");
		NXJServletNames = new String[] { "webTierEntryPoint", "ajspHandler", "imageHandler", "textBinaryHandler",
				"fileUploadHandler", "errorPageHandler", "ajaxHandler", "scheduleManager", "waspLookupHandler" };
		WASP_TYPES = new int[] { 9, 50, 6 };
		serviceSystemJars = new String[] { "lib/nxjmgr.jar", "lib/nxjutil.jar" };
		bloomFilterPattern = Pattern.compile("bloom_filter\\s*=\\s*\"([^\"]+)\"");
		createDeployTask = false;
		UNIFY_HOME = System.getProperty("unify.home");
	}

	/**
	 * Used by main and inprocessBuild, which fill the fields from the command line before calling
	 * doMake.
	 */
	public NXJMake() {
	}
	
	/**
	 * Makes one file; doMake switches to a directory make when formPath turns out to be a
	 * directory.
	 */
	public NXJMake(String projPath, String formPath) {
		projectPath = projPath;
		this.formPath = formPath;
		this.makeTargetType = SINGLE_FORM_TARGET;
	}
	
	/**
	 * Same as the single-file constructor; doGenerate false skips building the archives.
	 */
	public NXJMake(String projPath, String formPath, boolean doGenerate) {
		projectPath = projPath;
		this.formPath = formPath;
		this.makeTargetType = SINGLE_FORM_TARGET;
		generateJars = doGenerate;
	}	

	/**
	 * Project make; isTotal true rebuilds everything, false makes only what is out of date.
	 */
	public NXJMake(String projPath, boolean isTotal) {
		projectPath = projPath;
		makeAll = isTotal;
		this.makeTargetType = PROJECT_TARGET;
	}

	/**
	 * Changes-only project make followed by the given deploy task, which doMake runs only when the
	 * make ends with status 0.
	 */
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
	 * handleFrom selects the make: 0 changes only without archives, 1 a full make for the current
	 * target (makeForTarget), 2 changes only, 3 full, 4 changes to a single file, 5 and 6 selected
	 * files only (changes or all) without archives; any other value is a full make.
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

			case 4:
				makeAll = false;
				makeTargetType = SINGLE_FORM_TARGET;

				break;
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
	 * True when everything is being rebuilt or any bit of the mask has been set in this run.
	 * Example: if only app classes content changed, changeBits is 4, so outOfDate(44) is true (44
	 * & 4 = 4) while outOfDate(48) is false.
	 */
	private final boolean outOfDate(int bit) {
            return makeAll || (changeBits & bit) != 0;
	}
	
	/**
	 * The instance getters only build paths from outputDir, which doMake sets from the project;
	 * before that the paths would begin with "null".
	 */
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

	/**
	 * All archive content lives under outputDir/webnxj/ear-contents; the jar, war and app classes
	 * content directories sit inside it and end in "-contents", which PrjEarFilter leaves out of
	 * the EAR.
	 */
	public final static String getEarContentsDir(String outputDir) {
		return outputDir + File.separator + "webnxj" + File.separator + EAR_CONTENTS_STR;
	}

	public final String getEarContentsDir() {
		return getEarContentsDir(outputDir);		
	}

	public final static String getJarContentsDir(String outputDir) {
                return getEarContentsDir(outputDir) + File.separator + JAR_CONTENTS_STR;
	}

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

	/**
	 * Compiler output goes to outputDir/webnxj/compilation, outside the EAR content tree, so
	 * intermediate classes never enter the EAR directly.
	 */
	public static final String getCompilationDir(String outputDir) {
		return outputDir + File.separator + "webnxj" + File.separator + COMPILATION_STR;
	}

	private final String getCompilationDir() {
		return getCompilationDir(outputDir);
	}

	/**
	 * Uses Project.currentProject rather than any make's project field, so it names the right EAR
	 * only while the project being made is current.
	 */
	public static final String getArchiveLocation() {
		return getJavaArchiveLocation(Project.currentProject.getOutputDir(), Project.currentProject.getName());
	}

	/**
	 * Example: outputDir /out and project Shop give /out/Shop.ear.
	 */
	public static final String getJavaArchiveLocation(String outputDir, String projectName) {
		return outputDir + File.separator + projectName + ".ear";
	}

	/**
	 * Remove content from output corresponding to the deleted file
	 */
	public static void removeFromOutputDir(int type, String outputDir, String file, int business) {
        //remove extension
        int stop = file.lastIndexOf(".");

        // A name without a dot has no extension, so nothing in the output directory is removed for
        // it.
        if(stop == -1){
            return;
        }
        // For type 50 the packaged service jar is deleted first. Example: X/pkg/Svc.fx drops the
        // first path segment and the extension to give pkg/Svc, so pkg_Svc.jar under
        // WASP_PACKAGE_CONTENTS is removed, the name generateServiceEJBs gives it.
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
        // extension keeps its dot, for example ".fx", and decides below which outputs belong to
        // the file.
        String extension = file.substring(stop);

		if (extension == null) {
			return;
		}

		try {

			// For forms and Java sources the CLASSES_STR prefix is removed, so CLASSES_STR/a/B.fx
			// maps to a/B, and the generated a/B.java, a/B.smap and a/B.class with its inner
			// classes are removed from the compilation directory.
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

                    // Java sources then lose their classes in the app classes content; forms
                    // instead lose their EJB jar classes, the .jsp and .fx copies in the war's JSP
                    // directory, and the generated nxjLayout attribute source and classes.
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
					// Look-and-feel files under Browser.subdirNames[2] map to laf<name>.properties
					// in the war, the name createLAFFiles writes. Example: <lafdir>/Blue.laf
					// removes lafBlue.properties.
					String warFile = getWarContentsDir(outputDir);
					String lafFileName = file.substring(Browser.subdirNames[2].length() + 1);
					String fileName = lafFileName.substring(0, lafFileName.lastIndexOf("."));
					File compilationFile = new File(warFile + File.separator + "laf" + fileName +
						 ".properties");

				if (compilationFile.exists()) {
					compilationFile.delete();
				}
			} else if (file.startsWith(STATIC_CONTENT_STR)) { //is this file a static content file?
				// Static content is mirrored in the war content under the same relative path, so
				// the same path locates the copy to delete.
				String warFile = getWarContentsDir(outputDir);

				//delete the file
				File compilationFile = new File(warFile + File.separator + file);

				if (compilationFile.exists()) {
					compilationFile.delete();
				}

				//if it's a property file we need to remove the resource bundle
				if (extension.equals(".properties")) {
					// A removed .properties file also loses the resource bundle makePropertyFiles
					// built from it, found with the same naming rule.
					File bundle = getResourceBundleFileFromStaticContentPropertyFile(getAppClassesContentsDir(outputDir), compilationFile);
					bundle.delete();
				}
			} else if (file.startsWith(PROCESS_STR)) { //does this file belong to process directory
				// Process files map into the process contents by replacing the PROCESS_STR prefix
				// and keeping the separator after it, so PROCESS_STR/x/p.ext becomes <process
				// contents>/x/p.ext.
				String procDir = getProcessContentsDir(outputDir);

				File compilationFile = new File(procDir + file.substring(PROCESS_STR.length()));

				//delete the file
				compilationFile.delete();
			} else if (file.startsWith(REPORTS_STR)) { //does this file belong to reports directory 
				// Report files are removed from the report contents the same way, and then from
				// the web-app copy that makeFile uses as its time stamp.
				String rptDir = getReportContentsDir(outputDir);

				File compilationFile = new File(rptDir + file.substring(REPORTS_STR.length()));

				//delete the file
				compilationFile.delete();		
				
				//remove from web-app as well
				compilationFile = new File(outputDir + File.separator + webAppDir + File.separator + file);
				// For type 51 every plain file in that web-app directory is removed,
				// subdirectories are kept; other report files remove only their own copy.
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
				// Any other XML file maps into the EJB jar content with CLASSES_STR removed and
				// its extension kept.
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
	 * Deletes dirStr/name and every .class file beside it whose name starts with the base name
	 * plus '$'. Example: a/B.class removes a/B.class, a/B$1.class and a/B$Inner.class but keeps
	 * a/BB.class.
	 */
	private static void removeClassesFromDir(String dirStr, String name) {
		File removeClass = new File(dirStr, name);

		if (removeClass.exists()) {
			removeClass.delete();
		}

		//see if we have any inner classes of the class in hand...
		File parent = removeClass.getParentFile();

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
	 * Chooses the title by priority: a full project make, then a single file or directory, then a
	 * deploy, otherwise a changes-only make.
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
		// Compile or severe errors win over a cancel, and a cancel wins over invalid runtime
		// connections.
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


   public void doMake() throws Exception
   {
      // Remembered so that the end of doMake, or stop, can put back the IDE's current project
      // after a command line make replaced it.
      saveProject = Project.currentProject;

      if (OutputPanel.theOutputPanel != null)
      {
         OutputPanel.theOutputPanel.clearErrors();
         OutputPanel.theOutputPanel.activateCompilerPanel();
      }

      // Example: "Shop" becomes "Shop.prj"; that file must exist or doMake throws before touching
      // any output.
      if (!projectPath.endsWith(".prj"))
      {
         projectPath = projectPath + ".prj";
      }

      File project_file = new File(projectPath);
      if (!project_file.isAbsolute())
      {
         project_file.getAbsolutePath();
         project_file = new File(projectPath);
      }
      if (!project_file.exists())
      {
         throw new IOException(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] {projectPath}));
      }

      // Example: Shop.prj gives projectAppName Shop.
      projectAppName = project_file.getName();
      int periodPos = projectAppName.lastIndexOf(".");
      projectAppName = projectAppName.substring(0, periodPos);

      // The IDE reuses its open project; command line makes, or a make with no open project, load
      // the project file and run the version check, which can migrate the project when autoMigrate
      // is set.
      if (Project.currentProject != null && !isCmdline)
         project = Project.currentProject;
      else
      {
         project = new Project(projectPath);
         NXJConverter.projectVersionCheck(project, autoMigrate);
      }
      if (Project.currentProject == null)
      {
         Project.currentProject = project;
      }

      // Container types are made in a second pass after all non-container types; with compiler
      // reuse enabled both lists include more type codes.
      containerTypes = Project.currentProject.isCompilerReuseEnabled() ?
            new int[] {0, 47, 33, 34, 35, 36, 37, 38} :
            new int[] {0};
      nonContainerTypes = Project.currentProject.isCompilerReuseEnabled() ?
            new int[] {1, 51, 3, 6, 7, 8, 9, 10, 11, 14, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 39, 40, 41, 42, 43, 44, 45, 50, 49, 52, 53} :
            new int[] {1, 51, 3, 6, 7, 8, 9, 10, 11, 14, 15, 17, 18};

      // Records the project being made as the current one in the preferences.
      if (!IDEPreferences.currentProject.equals(projectPath))
         IDEPreferences.currentProject = projectPath;
      outputDir = project.getOutputDir();

      // In command line mode -deploy creates the deploy task here, so it runs after the build
      // succeeds.
      if (IDE.commandLineMode && createDeployTask)
         deployTask = new NXJDeploy(project.getName(), null, false);

      // An earlier EAR is deleted up front, so a make that stops early leaves no EAR behind, and
      // generateJavaJars always rebuilds it when it reaches its last step.
      File earFile = new File(outputDir, Project.currentProject.getName() + ".ear");
      if (earFile.exists())
         earFile.delete();

      String sourceDir = project.getSourceDir().replace('\\', '/');  // Forward slash
      String srcDirs[] = project.getSourceDirectoriesInOrder();
      int f;

      // Each source directory gets its own set of sources to compile, keyed with forward slashes
      // because makeFile looks sets up by sourcePath with backslashes replaced.
      for (f = 0; f < srcDirs.length; f++)
      {
         //make sure "/" is always used.
         srcDirs[f] = srcDirs[f].replace('\\', '/');

         srcDir2JbizFilesMap.put(srcDirs[f], new HashSet(89));
      }

      HashSet tmpHashSet = new HashSet(89);
      // Generated Java, such as layout attribute sources, is registered under the compilation
      // directory's key and compiled in a separate Java-only pass into the app classes content.
      srcDir2JbizFilesMap.put(getCompilationDir().replace('\\', '/'), tmpHashSet);

      String compDir = getCompilationDir();
      // A missing compilation directory means no usable earlier output: the whole output directory
      // is purged, so every destination is missing and makeFile regenerates every file.
      if (!new File(compDir).exists())
      {
         JarHandler.purgeDirectory(new File(outputDir));
         new File(compDir).mkdirs();
      }

      if (formPath != null)            // make a single form or directory, otherwise the whole project
      {
         File form = new File(formPath);
         if (form.isDirectory())
         {
            // 1 and 0 are DIRECTORY_TARGET and SINGLE_FORM_TARGET.
            makeTargetType = 1;
            makeDirectory(form, sourceDir);
         }

         else
         {
            makeTargetType = 0;
            int type;
            // A single file is made from the source directory that holds it; madeFiles records it
            // relative to the project source directory, e.g. /src/a/B.fx becomes a/B.fx.
            Project.FileDescriptor fileDescriptor = project.getProject(formPath).getFile(formPath);
            if (fileDescriptor != null)
            {
               type = fileDescriptor.getType();
               makeFile(formPath, Project.currentProject.getSourceDir(formPath), isContainer(fileDescriptor), type);
               String tmp = formPath.replace('\\', '/');  // Forward slash
               if (tmp.startsWith(sourceDir.replace('\\', '/')))
                  tmp = tmp.substring(sourceDir.length() + 1);
               madeFiles.add(tmp);
            }
            else
            {
               displayError(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] {formPath}));
            }
         }
      }
      else
      {
         // 2 is PROJECT_TARGET. Library projects are loaded first when a master project path is
         // set, and the master's source directory is then used.
         makeTargetType = 2;

         if (project.masterProjectPath != null && project.masterProjectPath.length() > 0 && project.masterProject == null)
            project.ensureLibrariesLoaded();

         if (project.masterProject != null)
            sourceDir = project.masterProject.getSourceDir().replace('\\', '/'); // Forward slash

         // Only a warning: a project without a type 0 entry point, in itself or any library, still
         // builds.
         if (!project.hasEntryPoint(0))
         {
            boolean hasEntryPoint = false;
            Project[] libs = project.getLibraries();
            for (int i = 0; i < libs.length; i++)
            {
               if (libs[i].hasEntryPoint(0))
               {
                  hasEntryPoint = true;
                  break;
               }
            }
            if (!hasEntryPoint)
            {
               displayWarning(IDEMsg.getMessage("MakeMsg_NoEntryPointForm"));
            }
         }

         // Purge the output directory for a full make unless migrate.flag exists
         if (makeAll && !makeSelected && !new File(outputDir, "migrate.flag").exists())
            FileHandler.purgeDirectory(new File(outputDir));

         // Runtime jars are copied into nxjlib of the EAR content only when missing or older than
         // the installed copy; copyNxjJarIfNecessary sends nxjapplets.jar to the war's lib
         // instead.
         copyNxjJarIfNecessary("nxjmgr.jar");
         copyNxjJarIfNecessary("nxjmgri.jar");
         copyNxjJarIfNecessary("nxjsecProviders.jar");
         copyNxjJarIfNecessary("nxjutil.jar");
         copyNxjJarIfNecessary("nxjccutil.jar");
         copyNxjJarIfNecessary("nxjweb.jar");
         copyNxjJarIfNecessary("nxjapplets.jar");
         copyJavaJarIfNecessary("jcifs-1.2.13.jar");
         copyJavaJarIfNecessary("jdom.jar");
         // log4j.jar is added only for target makes whose app server type is not the one excluded
         // here.
         if (makeForTarget && !"JBoss".equals(IDEPreferences.appServerType))
            copyJavaJarIfNecessary("log4j.jar");
         // Projects with background descriptors also get the quartz jar from UNIFY_HOME/BPM/lib,
         // marked with CB_EAR.
         if (project.backgroundDescriptors.size() > 0)
            copyIfNecessary(new File(UNIFY_HOME + File.separator + "BPM" + File.separator + "lib" + File.separator + "quartz-all-1.5.2.jar"),
                            new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + "quartz-all-1.5.2.jar"), 2);


         // These refresh the .modified trigger files in the compilation directory so their time
         // stamps follow the installed tool jars.
         nxjJarModificationCheck("nxjtools.jar");
         nxjJarModificationCheck("nxjPizzaCompiler.jar");

         String[] fileList;
         int i;

         // Make non-container files first
         for (int type = 0; type < nonContainerTypes.length && !doStopMake; type++)
         {
            f = nonContainerTypes[type];

            fileList = project.getAllFiles(f, false);

            //make all files

            for (i = 0; i < fileList.length && !doStopMake; i++)
            {
               // A file present both in the project and in a library is first made from the
               // library, then again below from the project, so the project's version is written
               // last.
               if (project.isFileInProject(fileList[i]) && project.isFileInLibrary(fileList[i]))
               {
                  if (IDEPreferences.nameConflictWarnings)
                     displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {fileList[i]}));
                  Project[] libs = project.getLibraries();
                  for (int l = 0; l < libs.length; l++)
                  {
                     if (libs[l].isFileInProject(fileList[i]))
                     {
                        // The library's source directory is the absolute path minus "/" plus the
                        // relative name: /lib/src/a/B.fx minus /a/B.fx gives /lib/src.
                        String workDir = libs[l].getAbsolutePath(fileList[i]).replaceFirst("/" + fileList[i], "");  // Forward slash
                        makeFile(fileList[i], workDir, true, f);
                        break;
                     }
                  }
               }
               String fileName = project.getAbsolutePath(fileList[i]);
               String workDir = project.getProject(fileList[i]).getSourceDir();
               // In a selected make, files whose browser node is missing or neither selected nor
               // under a selection are skipped.
               if (makeSelected)
               {
                  BrowserNode node = Browser.theBrowser.findNode(fileName);
                  if (node == null ||
                      (!Browser.theBrowser.isSelected(node) && !Browser.theBrowser.isUnderSelection(node)))
                     continue;
               }

               makeFile(fileList[i], workDir, false, f);
               madeFiles.add(fileList[i].replace('\\', '/'));
            }
         }

         // Property files are merged across all source directories between the two passes.
         makePropertyFiles(srcDirs);

         // Now make container files.
         for (int type = 0; type < containerTypes.length && !doStopMake; type++)
         {
            f = containerTypes[type];

            fileList = project.getAllFiles(f, false);

            for (i = 0; i < fileList.length && !doStopMake; i++)
            {
               if (project.isFileInProject(fileList[i]) && project.isFileInLibrary(fileList[i]))
               {
                  if (IDEPreferences.nameConflictWarnings)
                     displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {fileList[i]}));
                  Project[] libs = project.getLibraries();
                  for (int l = 0; l < libs.length; l++)
                  {
                     if (libs[l].isFileInProject(fileList[i]))
                     {
                        String workDir = libs[l].getAbsolutePath(fileList[i]).replaceFirst("/" + fileList[i], "");  // Forward slash
                        makeFile(fileList[i], workDir, true, f);
                        break;
                     }
                  }
               }
               String fileName = project.getAbsolutePath(fileList[i]);
               // Container work directories come from the absolute path, as in the library case,
               // rather than from getProject().getSourceDir().
               String workDir = fileName.replaceFirst("/" + fileList[i], ""); // Forward slash

               if (makeSelected)
               {
                  BrowserNode node = Browser.theBrowser.findNode(fileName);
                  if (node == null ||
                      (!Browser.theBrowser.isSelected(node) && !Browser.theBrowser.isUnderSelection(node)))
                     continue;
               }
               makeFile(fileList[i], workDir, true, f);
               madeFiles.add(fileList[i].replace('\\', '/'));
            }
         }
      }
      System.gc();
      System.gc();

      // Make any required base classes
      if (!doStopMake && !requiredBaseClasses.isEmpty())
      {
         // Base classes imported by generated layouts are made with makeAll off, so only stale
         // ones are remade; the flag is restored afterwards.
         boolean tempMakeAll = makeAll;
         makeAll = false;
         makeRequiredBaseClasses();
         makeAll = tempMakeAll;
      }

      // Containers not regenerated in this run are checked against a Bloom filter of the changed
      // containers; makeAll is forced on so makeFile regenerates every affected one
      // unconditionally. Skipped for selected makes and for single-file makes without archives.
      if (!doStopMake && !makeSelected && (makeTargetType != 0 || generateJars))
      {
         BitSet filter = new BitSet();
         for (int containerType = 0; containerType < containerTypes.length; containerType++)
            filter.set(containerTypes[containerType]);
         String[] files = project.getFiles(filter);
         boolean savedMakeAll = makeAll;
         makeAll = true;
         BloomFilter changedFilesFilter = new BloomFilter();
         for (Iterator it = changedFiles.iterator(); it.hasNext(); )
            changedFilesFilter.set(it.next());
         for (int i = 0; i < files.length; i++)
         {
            String fileName = files[i].replace('\\', '/');
            if (!changedFiles.contains(fileName))
               makeIfAffected(fileName, changedFilesFilter);
         }
         makeAll = savedMakeAll;
      }

      // Servlets from the project and its libraries; the list feeds both web.xml and the load
      // check further down.
      ArrayList servletList = new ArrayList();
      project.buildMergedServletList(servletList, new HashSet(), new HashSet());

      if (!doStopMake)
         copyWebAppFiles(servletList);

      int i;

      // Now create and update any data sources required.
      DatabaseConnection[] connections = getConnections();
      if (!doStopMake)
      {
         HashMap connectionMap = new HashMap();
         // Connections are handled up to the first one with an empty name; the later loops over
         // connections stop at the same place.
         for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
         {
            //retrieve password passed for cmdline mode to use
            if (dbconnUserPassMap != null)
            {
               // A -conn password for this connection name replaces the stored one; without -conn,
               // in GUI mode, the connection is bound to this make so it can call back into it.
               String password = (String)dbconnUserPassMap.get(connections[i].name);
               if (password != null && password.length() > 0)
                  connections[i].setUser_Password(password);
            }
            else if (gui)
               connections[i].setMake(this);
            connectionMap.put(connections[i].name, connections[i]);
            // The data source is named after the connection unless the connection names its own
            // datasource.
            String dataSourceName = connections[i].datasource == null || connections[i].datasource.length() == 0 ?
                                    connections[i].name : connections[i].datasource;
            connections[i].createUpdateDataSource(dataSourceName);
         }
         // A BPM pseudo-connection is always added to the map handed to each jbiz compiler.
         connectionMap.put("NXJBPMConnection", new BPMProcess());

         // Collect the source files to compile

         HashSet jbizFiles = new HashSet(89);

         // Only sources registered under real source directories are gathered here; generated Java
         // under the compilation key is compiled separately below.
         for (i = 0; i < srcDirs.length; i++)
         {
            jbizFiles.addAll((HashSet)srcDir2JbizFilesMap.get(srcDirs[i].replace('\\', '/')));
         }

         StringBuilder strBuffer = new StringBuilder();

         String[] sourceFiles = (String[])jbizFiles.toArray(new String[jbizFiles.size()]);

         if (!jbizFiles.isEmpty())
         {
            int numFiles = jbizFiles.size();
            String tempStr;
            // More than five files are reported as a count; up to five are listed by name after
            // the compiling message.
            if (numFiles > 5)
            {
               tempStr = IDEMsg.getMessage("MakeMsg_Compiling_n_files", new Object[]{Integer.toString(numFiles)});
            }
            else
            {
               StringBuilder buf = new StringBuilder(numFiles * 32);
               buf.append(IDEMsg.getMessage("MakeMsg_Compiling")).append(':');
               for (i = 0; i < sourceFiles.length; i++)
               {
                  buf.append(' ').append(sourceFiles[i]);
               }
               tempStr = buf.toString();
            }

            setStatus(tempStr);

            // The class path string is the expanded class path with a path separator after each
            // entry; the Java-only pass later appends nxjweb.jar to the same builder, and
            // generateServiceEJBs receives the result.
            ClassPathEntry[] classPath = getClassPath();

            for (i = 0; i < classPath.length; i++)
            {
               strBuffer.append(classPath[i].getClassPath());
               strBuffer.append(File.pathSeparator);
            }

            // Compiler switches follow the IDE preferences; every pass writes debug information
            // and reads sources as UTF8.
            HashMap switchMap = new HashMap();
            if (IDEPreferences.maxErrors != -1)
            {
               switchMap.put("-maxErrors", Integer.toString(IDEPreferences.maxErrors));
            }
            if (!IDEPreferences.showWarnings)
               switchMap.put("-nowarn", "");
            if (IDEPreferences.showDeprecated)
               switchMap.put("-deprecation", "");
            if (IDEPreferences.emitComments)
               switchMap.put("-emitComments", "");
            if (project.lotusDataModel)
               switchMap.put("-lotusDataModel", "");

            if (IDEPreferences.enableJDK1_5)
            {
               switchMap.put("-enablejdk1_5", "");
            }
            // -d sends these passes' classes to the compilation directory; the Java-only pass
            // changes it to the app classes content.
            switchMap.put("-d", compDir);
            switchMap.put("-g", "");
            switchMap.put("-encoding", "UTF8");
            if (strBuffer.length() > 0)
               switchMap.put("-classpath", strBuffer.toString());

            // Source directories are compiled from last to first, each with a compiler rooted at
            // its own CLASSES_STR directory.
            for (i = srcDirs.length - 1; i >= 0; i--)
            {
               HashSet filesSet = (HashSet)srcDir2JbizFilesMap.get(srcDirs[i].replace('\\', '/'));
               String[] files = (String[])filesSet.toArray(new String[filesSet.size()]);

               if (files.length > 0)
               {
                  NXJCompilerSwitch compiler = NXJCompilerSwitch.createNXJCompiler(switchMap, connectionMap,
                        srcDirs[i] + File.separator + CLASSES_STR,
                        OutputPanel.theOutputPanel);
                  compiler.setBPMImports(project.includeBPMJars);
                  compiler.setWASPImports(project.includeWASPJars);
                  compiler.setNotesImports(IDE.allowLotus);
               
                  // With the JDK 1.5 option, plain .java files in the set are compiled first, and
                  // only if that succeeds are the remaining files compiled next.
                  if (IDEPreferences.enableJDK1_5)
                  {
                     //files will contain both jbiz and java files that are mixed together
                     //sort out the java files and compile them first
                     ArrayList javaFiles = new ArrayList();
                     ArrayList nonJavaFiles = new ArrayList();
                     for (int j = 0; j < files.length; j++)
                     {
                        if (files[j].endsWith(".java"))
                        {
                           javaFiles.add(files[j]);
                        }
                        else
                        {
                           nonJavaFiles.add(files[j]);
                        }
                     }
                  
                     //compile the java files first.
                     if (javaFiles.size() > 0)
                     {
                        // A failure stops the make unless a deploy task is attached; the remaining
                        // steps then run and the deploy is refused because getStatus returns 1.
                        if (!compiler.compile((String[]) javaFiles.toArray(new String[javaFiles.size()])))
                        {
                           sawCompileErrors = true;
                           if (deployTask == null)
                              doStopMake = true;
                        }
                        else
                        {
                           files = (String[]) nonJavaFiles.toArray(new String[nonJavaFiles.size()]);
                        }
                     }
                  }
               
                  // Once errors were seen, or when nothing is left to compile, the compile call is
                  // skipped and only the temp cleanup runs.
                  if (sawCompileErrors || files.length <= 0 || (files.length > 0 && compiler.compile(files)))
                  {
                     // Delete .class files in temp that are older than the
                     // ones just written to the compilation directory.
                     String tempDir = project.rootDir + "/temp";

                     // Class files under the project's temp directory are deleted with their inner
                     // classes when the freshly compiled copy is newer. Example: a/B.fj compiled
                     // to compilation/a/B.class newer than temp/a/B.class removes temp/a/B.class
                     // and temp/a/B$*.class.
                     for (int j = 0; j < files.length; j++)
                     {
                        String tempStr1 = files[j];
                        int extIndex = tempStr1.lastIndexOf(".");

                        tempStr1 = tempStr1.substring(0, extIndex) + ".class";

                        File tempClassFileName = new File(tempDir + "/" + tempStr1);

                        if (tempClassFileName.exists())
                        {
                           File classFileName = new File(getCompilationDir() + "/"
                                                         + tempStr1);
                           if (classFileName.exists()
                               && classFileName.lastModified() > tempClassFileName.lastModified())
                              removeClassesFromDir(tempDir, tempStr1);
                        }
                     }
                  }
                  else
                  {
                     sawCompileErrors = true;
                     if (deployTask == null)
                        doStopMake = true;
                  }
               }
            }

            // Compile the files collected under the compilation directory
            HashSet fileList = (HashSet)srcDir2JbizFilesMap.get(getCompilationDir().replace('\\', '/'));
            // Generated Java registered under the compilation key, such as nxjLayout attribute
            // sources, is compiled as plain Java into the app classes content with nxjweb.jar
            // added to the class path.
            String[] files = (String[])fileList.toArray(new String[fileList.size()]);

            if (files.length > 0)
            {
               String appClassesContentsDir = getAppClassesContentsDir();
               new File(appClassesContentsDir).mkdirs();
               switchMap.put("-d", appClassesContentsDir);
               strBuffer.append(UNIFY_HOME).append(File.separator).append("lib").append(File.separator).append("nxjweb.jar");
               switchMap.put("-classpath", strBuffer.toString());
               switchMap.put("-justjava", "true");

               NXJCompilerSwitch compiler = NXJCompilerSwitch.createNXJCompiler(switchMap, new HashMap(),
                  compDir, OutputPanel.theOutputPanel);
               if (!compiler.compile(files))
               {
                  sawCompileErrors = true;
                  if (deployTask == null)
                     doStopMake = true;
               }
            }

         }

         // With layout reuse, every layout or layout template whose attribute class exists is
         // loaded, and when its form has a JSP the runtime JSP is regenerated into the war's JSP
         // directory. 44 is the CM_EJB mask.
         if (!doStopMake && outOfDate(44) && project.reuseEnabled)   // regenerate runtime JSPs for layouts
         {
            // The loader reads the app classes content, where the Java-only pass placed the
            // attribute classes.
            UClassLoader classLoader = new UClassLoader(new URL[] {new URL("file", null, getAppClassesContentsDir() + "/")});
            String[] layouts = project.getAllFiles(0, false);
            String[] layoutTemplates = project.getAllFiles(47, false);
            String[] allLayouts = new String[layouts.length + layoutTemplates.length];
            System.arraycopy(layouts, 0, allLayouts, 0, layouts.length);
            System.arraycopy(layoutTemplates, 0, allLayouts, layouts.length, layoutTemplates.length);

            for (i = 0; i < allLayouts.length && !doStopMake; i++)
            {
               String layoutName = allLayouts[i];
               // Example: CLASSES_STR/a/B.fx gives class a/B and attribute class
               // nxjLayout/a/B_nxjLayoutAttr, loaded as nxjLayout.a.B_nxjLayoutAttr.
               String className = removeClassesDirFromString(layoutName.substring(0, layoutName.lastIndexOf(".")));
               String attrName = ("nxjLayout/" + className + "_nxjLayoutAttr").replace('\\', '/'); // Forward slash
               if (new File(getAppClassesContentsDir() + "/" + attrName + ".class").exists())
               {
                  attrName = attrName.replace('/', '.');    // loadClass() needs class names in packageName.className format
                  FormWidget form = null;
                  try
                  {
                     // A class that is not a FormWidget only produces a warning; a class that
                     // cannot be found makes doMake throw.
                     form = (FormWidget)classLoader.loadClass(attrName).newInstance();
                  }
                  catch (ClassCastException e)
                  {
                     StringBuilder buf = new StringBuilder();
                     buf.append(IDEMsg.getMessage("ErrorLoadingClass", new Object[] {className}));
                     buf.append("  ").append(IDEMsg.getMessage("MakeMsg_VerifyBaseClass"));
                     displayWarning(buf.toString());
                  }

                  if (form != null && form.hasJSP())
                  {
                     String javaCode;
                     LayoutPanel panel = LayoutPanel.getLayoutPanel(allLayouts[i]);
                     javaCode = panel.getRuntimeJSPForClass(attrName, form);
                     String jspName = getWarContentsDir() + File.separator + "JSP" + File.separator +
                           className + ".jsp";
                     File file = new File(jspName);
                     // The time stamp is refreshed even when writeStringToFile found the content
                     // unchanged.
                     writeStringToFile(javaCode, file, project.runtimeCharacterSet, 16);
                     file.setLastModified(System.currentTimeMillis());
                  }
               }
            }
         }

         // Write the runtime security XML file and the security maps
         if (!doStopMake && project.enableSecurity &&
             (makeTargetType != 0 || generateJars))
         {
            // The security XML is built in memory; only when writeStringToFile actually writes it
            // (content changed or CB_SECURITY_XML stale) are the security maps regenerated from
            // that same text into SECURITY_MAPS.
            File file = new File(getPackageContentsDir() + File.separator + "nxj-app-security.xml");
            String nxjAppSecurityXML = null;
            try
            {
               StringWriter writer = new StringWriter(32000);
               com.torrovo.nxj.ide.SecurityManager.buildRuntimeXMLFile(writer);
               nxjAppSecurityXML = writer.toString();
               if (writeStringToFile(nxjAppSecurityXML, file, "UTF8", 8192))
               {
                  //create the map file from the file
                  StringBuilder errors = new StringBuilder();
                  NxjAppSecurityMapFactory app = NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new StringReader(nxjAppSecurityXML), errors);
                  if (errors.length() != 0)
                  {
                     UDebug.log("*** Errors parsing file: " + file);
                     UDebug.log(errors.toString());
                  }
                  File securityDir = new File(outputDir + File.separator + CCMakeConstants.SECURITY_MAPS);
                  securityDir.mkdirs();
                  app.writeSecurityMaps(securityDir);
               }
            }
            catch (Exception e)
            {
               // A failure deletes the partial XML so the next make writes and parses it again,
               // and reports a severe error.
               file.delete();
               if (nxjAppSecurityXML != null)
                  UDebug.log(nxjAppSecurityXML);
               displayError(IDEMsg.getMessage("ErrorCreatingSecurityDatabase"));
               UDebug.log(e);
            }
         }

         // write property files for the datasources to be used at runtime
         if (!doStopMake)
         {
            // Connections of type "Custom Data Source" get a properties file naming their Java
            // class data source; the BPM connection file is always written.
            for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
            {
               DatabaseConnection connection = connections[i];
               if ("Custom Data Source".equals(connection.type))
               {
                  writeConnectionPropertiesFile(connection);
               }
            }

            writeBPMConnectionPropertiesFile();
         }

         // Load the servlets to catch problems early
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            // Each user servlet is instantiated through the project's servlet class loader, so a
            // duplicate servlet name, a missing class or an unusable class fails the make before
            // any archive is built.
            int cnt = servletList.size();
            if (cnt > 0)
            {
               URLClassLoader classLoader = null;
               try
               {
                  classLoader = project.createServletClassLoader();
               }
               catch (MalformedURLException e)
               {
                  displayError(com.torrovo.nxj.ide.IDEMsg.getMessage("InvalidClassPath"));
                  doStopMake = true;
               }
               if (!doStopMake)
               {
                  HashMap servletNameHash = new HashMap();
                  for (i = 0; i < cnt; i++)
                  {
                     ServletEntry entry = (ServletEntry)servletList.get(i);
                     String servletName = entry.getName();
                     if (servletNameHash.get(servletName) != null)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_DUPLICATE_NAME_ERROR", new Object[] {servletName}));
                        doStopMake = true;
                        break;
                     }
                     servletNameHash.put(servletName, servletName);
                     String className = entry.getClassName();

                     try
                     {
                        // The instance is discarded; only a successful load and instantiation
                        // matters.
                        Servlet servlet = (Servlet)classLoader.loadClass(className).newInstance();
                     }
                     catch (ClassNotFoundException e)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_CLASS_NOT_FOUND_ERROR", new Object[] {className}));
                        doStopMake = true;
                     }
                     catch (Exception e)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_INVALID_CLASS_ERROR", new Object[] {className}));
                        doStopMake = true;
                     }
                  }
               }
            }
         }

         // Determine the BPM processes to deploy and to remove
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            // Read the process names written by the previous make
            HashSet deletedProcesses = new HashSet();
            // The list file holds one process name per line from the previous make; names left in
            // the set after matching the current processes are the ones to remove.
            File file = new File(outputDir + File.separator + CCMakeConstants.PROCESS_LIST_FILE);
            if (file.exists())
            {
               try
               {
                  BufferedReader r = new BufferedReader(new FileReader(file));
                  try
                  {
                     while (true)
                     {
                        String line = r.readLine();
                        if (line != null)
                           deletedProcesses.add(line);
                        else
                           break;
                     }
                  }
                  finally
                  {
                     try
                     {
                        r.close();
                     }
                     catch (Throwable ignore)
                     {}
                  }
               }
               catch (IOException e)
               {
                  displayWarning(IDEMsg.getMessage("IOErrorReadingFile", new Object[] {file.getPath()}));
                  UDebug.log(e);
               }
            }

            // lastModified of a missing stamp is 0, so before any BPM deploy every process counts
            // as changed.
            long lastDeployTime = new File(outputDir + File.separator + "webnxj" + File.separator + "bpmDeploy.stamp").lastModified();
            ArrayList bpmProcessesToDeployList = new ArrayList();

            // Get the array of BPM project files and the names of the corresponding processes
            String propsDir = getProcessContentsDir();
            String[] processFiles = project.getAllFiles(48, false);
            int numberOfProcesses = processFiles.length;
            String[] processes = new String[numberOfProcesses];
            StringBuilder processList = new StringBuilder(numberOfProcesses*64);
            int processDirLength = PROCESS_STR.length()+1;
            for (i = 0; i < numberOfProcesses; i++)
            {
               String processFile = processFiles[i];
               if (IDEPreferences.nameConflictWarnings &&
                   project.isFileInProject(processFile) && project.isFileInLibrary(processFile))
               {
                  displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {processFile}));
               }
               File source = new File(project.getAbsolutePath(processFile));
               File destination = new File(propsDir + processFile.substring(PROCESS_STR.length()));
               // Process files are copied into the process contents with PROCESS_STR replaced, the
               // same mapping removeFromOutputDir uses.
               copyIfNecessary(source, destination, makeAll, 128);
               String process = BPMProcess.findOrCreateProcess(project.getAbsolutePath(processFile)).getBPMProcessName();
               processes[i] = process;
               // processDirLength covers PROCESS_STR and its separator, so PROCESS_STR/x/p.ext
               // enters the deploy list as x/p.ext.
               processFile = processFile.substring(processDirLength);   // remove leading process directory and separator

               // Add the name of the current process to the processList
               processList.append(process).append('\n');

               // If the process is newer than the lastDeployTime or if it wasn't in the list
               // read from the file above, add it to the list for deployment.
               if (source.lastModified() > lastDeployTime ||
                   !deletedProcesses.remove(process)) // what stays in the set is no longer in the project
                  bpmProcessesToDeployList.add(processFile);
            }

            // Save the list of BPM processes
            File aFile = new File(outputDir + File.separator + CCMakeConstants.PROCESS_LIST_FILE);
            // The current list replaces the previous one for the next make's comparison, marked
            // with CB_PROCESS (128).
            writeStringToFile(processList.toString(), aFile, 128);

            // Get the list of processes to deploy
            processFileList = processFiles;
            bpmProcessesToDeploy = (String[])bpmProcessesToDeployList.toArray(new String[bpmProcessesToDeployList.size()]);
            bpmProcessesToRemove = makeAll ? processes : // on a full make remove all processes, else those no longer in the project
                                   (String[])deletedProcesses.toArray(new String[deletedProcesses.size()]);
         }

         // Create background-tasks.xml
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            // Builds background-tasks.xml with one task per background descriptor; backslashes in
            // the service path become dots, so a\b\Svc is written as a.b.Svc.
            ArrayList bgDscs = project.backgroundDescriptors;
            int cnt = bgDscs.size();
            if (cnt > 0)
            {
               StringBuilder taskBuf = new StringBuilder(128);
               taskBuf.append("<background-tasks>\n");
               for (Iterator it = bgDscs.iterator();
                    it.hasNext(); )
               {
                  Project.BackgroundDescriptor d = (Project.BackgroundDescriptor)it.next();
                  taskBuf.append("  <task>\n")
                     .append("    <service>").append(d.service.replace('\\', '.')).append("</service>\n")
                     .append("    <method>").append(d.method).append("</method>\n")
                     .append("    <run-as-role>").append(d.role).append("</run-as-role>\n")
                     .append("    <run-as-user>").append(d.roleUser).append("</run-as-user>\n")
                     .append("    <ical-expression>").append(d.interval.iCalExpression).append("</ical-expression>\n")
                     .append("    <cron-expression>").append(d.interval.cronExpression).append("</cron-expression>\n")
                     .append("  </task>\n");
               }
               // JNDI properties are added only for target makes; the credentials property is
               // replaced by its encrypted form, Base64 encoded.
               Properties extProperties = IDEPreferences.appServerProperties;
               if (extProperties != null && makeForTarget)
               {
                  taskBuf.append("  <jndi-props>\n");
                  for (Iterator it = extProperties.entrySet().iterator(); it.hasNext(); )
                  {
                     Map.Entry entry = (java.util.Map.Entry)it.next();
                     String key = (String)entry.getKey();
                     String val = (String)entry.getValue();
                     if (key.equals("java.naming.security.credentials"))
                     {
                        EncryptedPassword tmpEP = new EncryptedPassword(null, val.toCharArray());
                        val = UBase64.encode(new String(tmpEP.getEncryptedPassword()).getBytes());
                     }
                     taskBuf.append("    <prop name=\"").append(key).append("\" value=\"").append(val).append("\"/>\n");
                  }
                  taskBuf.append("  </jndi-props>\n");
               }
               taskBuf.append("</background-tasks>\n");
               File bgTasks = new File(getAppClassesContentsDir() + File.separator + "background-tasks.xml");

               // Change bit 0 means the file is rewritten only when its text differs, unless
               // makeAll is set.
               writeStringToFile(taskBuf.toString(), bgTasks, "UTF8", 0);
            }
         }

         // Run optional MakeHook
         if (!doStopMake && !makeSelected)
         {
            // The optional make hook class is loaded from the project's hook class path and called
            // with the EAR content directory, its properties and a callback to this make; any
            // failure, including one thrown by the hook, stops the make.
            String hookClassName = project.getMakeHookClassName();
            if (hookClassName != null && hookClassName.length() > 0)
            {
               NXJMakeHook hook = null;

               URLClassLoader classLoader = null;
               try
               {
                  classLoader = project.createMakeHookClassLoader();
               }
               catch (MalformedURLException e)
               {
                  displayError(IDEMsg.getMessage("InvalidClassPath"));
                  doStopMake = true;
               }
               if (!doStopMake)
               {
                  Throwable classLoadException = null;
                  try
                  {
                     hook = (NXJMakeHook)classLoader.loadClass(hookClassName).newInstance();
                  }
                  catch (ClassNotFoundException e)
                  {
                     displayError(IDEMsg.getMessage("MAKE_HOOK_CLASS_NOT_FOUND_ERROR", new Object[] {hookClassName}));
                     doStopMake = true;
                  }
                  catch (Exception e)
                  {
                     displayError(IDEMsg.getMessage("MAKE_HOOK_INVALID_CLASS_ERROR", new Object[] {hookClassName}));
                     doStopMake = true;
                  }
               }
               if (!doStopMake)
               {
                  try
                  {
                     hook.makeHook(new File(getEarContentsDir()),
                                   project.getMakeHookProperties(),
                                   new NXJMakeHookCallbackImpl(this));
                  }
                  catch (Exception e)
                  {
                     String errMsg;
                     String internalMsg = e.getMessage();
                     if (internalMsg == null)
                        errMsg = IDEMsg.getMessage("MAKE_HOOK_GENERIC_EXCEPTION_MSG", new Object[] {hookClassName, e});
                     else
                        errMsg = IDEMsg.getMessage("MAKE_HOOK_EXCEPTION_OCCURED", new Object[] {hookClassName, e.getMessage()});
                     displayError(errMsg);
                     doStopMake = true;
                  }
               }
            }
         }

         // copy compiled .class files into the archive content directories
         if (!doStopMake && !makeSelected)
         {
            // Compiled classes are copied out of the compilation directory: those of .java sources
            // into the app classes content, all others into the EJB jar content. Nothing is copied
            // after compile errors.
            if (!jbizFiles.isEmpty() && !sawCompileErrors)
            {
               // .java files go to the app classes dir, the rest to the jar contents dir
               String webClientDirStr = getAppClassesContentsDir();
               String ejbDirStr = getJarContentsDir();

               // collect the inner class name patterns per source directory
               HashMap wcFilters = new HashMap(11);
               HashMap bizFilters = new HashMap(11);

               for (int fileNum = 0;
                    fileNum < sourceFiles.length;
                    fileNum++)
               {
                  String filename = sourceFiles[fileNum];
                  int extIndex = filename.lastIndexOf(".");
                  String suffix = filename.substring(extIndex);
                  String name = filename.substring(0, extIndex);
                  String classFileName = name + ".class";

                  File src = new File(compDir + File.separator + classFileName);

                  File dest;
                  boolean isJava = suffix.equalsIgnoreCase(".java");

                  HashMap targetFilters = isJava ? wcFilters : bizFilters;

                  if (isJava)
                     dest = new File(webClientDirStr + File.separator + classFileName);
                  else
                     dest = new File(ejbDirStr + File.separator + classFileName);

                  copyFile(src, dest, isJava ? 4 : 8);

                  // Per compilation subdirectory the base names plus '$' are collected, so inner
                  // classes are found with one listing per directory instead of one per class.
                  File key = src.getParentFile();
                  HashSet targetFilter = (HashSet)targetFilters.get(key);
                  if (targetFilter == null)
                  {
                     targetFilter = new HashSet(89);
                     targetFilters.put(key, targetFilter);
                  }

                  String baseName = src.getName();
                  // Example: B.class gives the pattern "B$", which InnerClassFilter matches
                  // against B$1.class and B$Inner$2.class.
                  String pattern =
                     baseName.substring(0, baseName.length() - 6) + '$';

                  targetFilter.add(pattern);
               }

               // copy the inner classes matching the collected patterns
               HashMap[] allFilters = new HashMap[] {wcFilters, bizFilters};
               String[] targetDirs = new String[] {webClientDirStr, ejbDirStr};

               for (int inc = 0; inc < allFilters.length; inc++)
               {
                  HashMap targetFilter = allFilters[inc];

                  if (targetFilter.size() > 0)
                  {
                     String targetDir = targetDirs[inc];

                     InnerClassFilter fileFilter = new InnerClassFilter();

                     for (Iterator iter = targetFilter.entrySet().iterator();
                          iter.hasNext(); )
                     {
                        Map.Entry entry = (Map.Entry)iter.next();

                        File key = (File)entry.getKey();
                        HashSet pSet = (HashSet)entry.getValue();

                        String path = key.getPath();
                        int len = compDir.length();

                        // the part of the path below the compilation
                        // directory, including the leading separator,
                        // or "" for the compilation directory itself
                        String relativePart = (path.length() == len) ? "" : path.substring(len);

                        fileFilter.setPatternSet(pSet);
                        File[] list = key.listFiles(fileFilter);

                        int max = list.length;
                        for (int j = 0; j < max; j++)
                        {
                           File parent = list[j];

                           copyFile(parent, new File(targetDir + relativePart + File.separator + parent.getName()), 0);

                        }
                     }
                  }
               }
            }

            // Now create jars
            createAppClassesJar();

            // Archives are built in order: app classes jar, then service wrappers (which copy that
            // jar into each service package), then EJB jar, WAR and EAR. The compile class path
            // built above is passed on for WSDL generation; 44 is CM_EJB.
            if (!doStopMake && outOfDate(44) && !generateServiceEJBs(strBuffer.toString()))
               displayError(IDEMsg.getMessage("ErrorCreatingServiceWrapper"));

            generateJavaJars();
         }

         // Unbinds the connections from this make once the build steps are done.
         for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
         {
            connections[i].setMake(null);
         }
      }
      // show the first compiler error in the output panel
      if (sawCompileErrors && OutputPanel.theOutputPanel != null)
         CompilerErrorList.theList.firstMessage();

      // After a successful project make the migrate flag is removed, so the next full make purges
      // the output directory again.
      if (!doStopMake)
      {
         if (formPath == null)
            new File(outputDir, "migrate.flag").delete();
         // outOfDate(-1) is true when anything at all changed, which selects the finished message
         // over the no-changes message.
         String archiveFile = generateJars ? getArchiveLocation() : "";
         setStatus(outOfDate(-1) ? IDEMsg.getMessage("MakeMsg_MakeFinished", new Object[] {archiveFile}) : IDEMsg.getMessage("MakeMsg_MakeFinishedNoChanges"));
         if (deployTask == null)
         {
            displayWarning(statusMessage);
            // Without archive generation, archives whose inputs changed are deleted rather than
            // left stale; each mask is the CM_ value for that archive: -1 for the project EAR, 128
            // CB_PROCESS, 256 CB_REPORT, 62 CM_EAR, 48 CM_EJB|CB_WAR... specifically 44 CM_EJB for
            // the WAR check and 48 CM_WAR for the EJB check as written, and 4 CB_APP_CLASSES.
            if (!generateJars)
            {
               removeIfOutOfDate(getJavaArchiveLocation(outputDir, projectAppName), -1);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjBPM.zip", 128);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjReport.zip", 256);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjForm.ear", 62);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getEjbJarName(), 48);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getWarName(), 44);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getAppClassesJarName(), 4);
            }
         }
      }
      // Close all open connections
      for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
      {
         // Connections are closed even after an early stop.
         if (connections[i].isOpen())
            connections[i].close();
      }

      // Puts back the project that was current before doMake; stop does the same and clears
      // saveProject, so it happens once.
      if (saveProject != null)
      {
         Project.currentProject = saveProject;
         saveProject = null;
      }

      if (OutputPanel.theOutputPanel != null)
         OutputPanel.theOutputPanel.dumpMessages();

      // After a make with status 0 the deploy task runs. Each archive newer than its stamp first
      // sets its deploy bit; e.g. NxjForm.ear newer than appDeploy.stamp sets 1024 =
      // CB_DEPLOY_EAR.
      if (deployTask != null)
      {
         boolean makeOK = false;
         int status = getStatus();
         if (status == 0)
         {
            doingDeploy = true;
            // mark the archives changed since their last deploy

            File ub = new File(outputDir + File.separator + "webnxj");
            File pd = new File(getPackageContentsDir());
            File far = new File(pd, "NxjForm.ear");
            File fft = new File(ub, "appDeploy.stamp");
            File bpmp = new File(pd, "NxjBPM.zip");
            File bft = new File(ub, "bpmDeploy.stamp");
            File rpr = new File(pd, "NxjReport.zip");
            File rft = new File(ub, "rptDeploy.stamp");
            File opf = new File(pd, "deploy.opt");
            File oft = new File(ub, "optDeploy.stamp");
            setChangeBitIfModified(far, fft, 1024);
            setChangeBitIfModified(bpmp, bft, 2048);
            setChangeBitIfModified(rpr, rft, 16384);
            setChangeBitIfModified(opf, oft, 512);
            // The deploy runs on this thread; its exception, errorMessage and status message
            // report the outcome.
            deployTask.run();
            Throwable exception = deployTask.exception;
            String msg = deployTask.errorMessage;
            if (msg != null && exception != null)
            {
               makeOK = false;
               if (exception != null)
                  UDebug.log(exception);
               displayWarning(msg);
            }
            else if (loginDialogCanceled)
               stop();
            else
            {
               displayWarning(deployTask.getStatusMessage());
               makeOK = true;
            }

            //update file stamps
            if (makeOK)
            {
               // Stamps are touched only for stale masks: 9218 = CM_DEPLOY_EAR, 2176 =
               // CM_DEPLOY_BPM, 16384 = CB_DEPLOY_RPT and 512 = CB_DEPLOY_OPT, so the next deploy
               // compares the archives with these times.
               updateTimeStamp(9218, fft);
               updateTimeStamp(2176, bft);
               updateTimeStamp(16384, rft);
               updateTimeStamp(512, oft);
            }
         }
         else if (status == 1)
         {
            makeOK = false;
            displayWarning(IDEMsg.getMessage("DeployStatus_MakeFailed"));
         }
         else if (status == 3)
         {
            makeOK = false;
            displayWarning(runtimeErrorMessage);
         }
      }
      // Every make ends with doStopMake set, so helpers still called on this instance return
      // early; go clears it before a new run.
      doStopMake = true;
      LayoutPanel.clearCache();
      System.gc();
      System.gc();
    }

   /**
    * This filter accepts report catalog files (.cat) and ignores case.
    */
   static class ReportCatalogFilter implements FilenameFilter {

      /**
       * Example: Sales.cat and SALES.CAT are accepted; sales.catx and a name without a dot are
       * not.
       */
      public ReportCatalogFilter() {
      }

      public boolean accept(File dir, String name) {
         int i = name.lastIndexOf(".");
         if (i != -1 && name.substring(i).equalsIgnoreCase(".cat")) {
            return true;
         }
         return false;
      }
   }

   /**
    * This filter accepts the .fml, .pre and _stl.xml members of a report
    * catalog and ignores case.
    */
   static class ReportCatalogMemberFilter implements FilenameFilter {
      String catalog;

      public ReportCatalogMemberFilter(String catalog) {
         // The catalog name is lowercased once so accept compares without case. Example: catalog
         // "Sales" accepts SALES_1.FML and sales_stl.xml, but not sales.cat.
         this.catalog = catalog.toLowerCase();
      }

      public boolean accept(File dir, String name) {
         name = name.toLowerCase();
         if (name.startsWith(catalog) &&
                 (name.endsWith(".fml") || name.endsWith(".pre") || name.endsWith("_stl.xml"))) {
            return true;
         }
         return false;
      }
   }

   /**
    * Deletes the file only when its mask is stale, so an archive whose inputs did not change
    * survives a make that builds no archives.
    */
   private void removeIfOutOfDate(String fileName, int type) {
      if (outOfDate(type)) {
         File file = new File(fileName);
         if (file.exists()) {
             file.delete();
         }
     }
   }

   /**
    * A missing stamp has time 0, so any existing archive sets the bit; a missing archive also has
    * time 0 and never sets it.
    */
   private void setChangeBitIfModified(File source, File dest, int bit) {
      if (dest.lastModified() < source.lastModified()) {
         changeBits |= bit;
      }
   }

   /**
    * Touches or creates the stamp only when the mask is stale, recording when that output was
    * deployed.
    */
   private void updateTimeStamp(int type, File file) throws IOException {
      if (outOfDate(type)) {
         if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
         } else {
            file.createNewFile();
         }
      }
   }

   /**
    * Makes the .fx file of each required base class not yet made, from the project or else from
    * the master project's sources; class a.b.C maps to CLASSES_STR/a/b/C.fx. Making these can add
    * imports, so the method recurses while the set keeps growing; a class found in neither project
    * is skipped and does not grow the set.
    */
   private void makeRequiredBaseClasses() throws Exception {
      int size = requiredBaseClasses.size();
      String[] keys = (String[]) requiredBaseClasses.toArray(new String[size]);
      if (project.masterProjectPath != null &&
              project.masterProjectPath.length() > 0 &&
              project.masterProject == null) {
         project.ensureLibrariesLoaded();
      }
      for (int i = 0; i < size; i++) {
         if (doStopMake) {
            /* Get out fast and clean. */
            break;
         }
         /* Create a file path from dot separated name. Try the project fx
          * file in the classes directory first.
          */
          String relativeBasePath = keys[i].replace('.','/');
          String fxPath = CLASSES_STR+"/"+relativeBasePath+".fx";
          if (!madeFiles.contains(fxPath)) {
              Project.FileDescriptor file;
              if ((file =  project.getFile(fxPath)) != null) {
                  makeFile(fxPath, project.getSourceDir(), isContainer(file), file.getType());
                  madeFiles.add(fxPath);
              } else if (project.masterProject != null) {
                  /* Otherwise make it from the master project's sources. */
                  String path = project.getAbsolutePath(fxPath);
                  makeFile(fxPath,
                          path.replaceFirst("/"+fxPath,""),
                          false,
                          project.getType(path));
                  madeFiles.add(fxPath);
              }
          }
      }
      /* Making these may have required further base classes. */
      if (!doStopMake && requiredBaseClasses.size() > size) {
         makeRequiredBaseClasses();
      }
   }

   /* Returns true if the type of the file is one of the container types. */
    private boolean isContainer(Project.FileDescriptor file) {
       // A file is a container when its type code appears in containerTypes, which doMake fills.
       boolean isContainer = false;
       for (int i = 0; i < containerTypes.length; i++) {
          if (file.getType() == containerTypes[i]) {
             isContainer = true;
             break;
          }
       }
       return isContainer;
    }

    /**
     * Makes the file again if the bloom filter recorded in its .jsp
     * intersects the filter of changed files.
     */
   private void makeIfAffected(String file, BloomFilter changedFilter)
   throws Exception {
       // Reads the .jsp beside the .fx in the project source directory; only the first
       // bloom_filter attribute found counts.
       String jspPath = (project.getSourceDir() + "/" + file).replaceFirst("\\.fx", ".jsp");
       File src = new File(jspPath);
       String contents = readStringFromFile(src, null);
       if (contents != null) {
           Matcher m = bloomFilterPattern.matcher(contents);
           if (m.find()) {
               /* Found one change bloom tag filter */
               String filterCsvFile = m.group(1);
               if (filterCsvFile != null) {
                  BloomFilter filter = new BloomFilter(filterCsvFile);
                  // AND keeps only bits also set for the changed files; any common bit triggers
                  // the make, so a Bloom filter false positive only costs an extra make.
                  filter.and(changedFilter);
                  int type = project.getType(jspPath);
                  if (!filter.isEmpty()) {
                     makeFile(file, project.getSourceDir(), false, type);
                     madeFiles.add(file);
                  }
               }
           }
       }
   }
   
   
   
   /**
    * Traverse the directory calling makeFile for all files.
    */
   public void makeDirectory(File dir, String sourcePath)
   throws IOException, SAXException, ParserConfigurationException {
      // Files the project does not know are skipped; subdirectories are made depth first with the
      // same source path.
      File[] files = dir.listFiles();
      for (int ii = 0; ii < files.length; ii++) {
         if (files[ii].isDirectory()) {
            makeDirectory(files[ii], sourcePath);
         } else {
        	 String path = files[ii].getPath();
        	 Project.FileDescriptor file = project.getFile(path);
        	 if ( file != null) {
        		 makeFile(path, sourcePath, isContainer(file), file.getType());
        	 }
         }
         if (doStopMake) {
            /* Get out fast and clean. */
            break;
         }
      }
   }

   /**
    * Makes one source file of the project: its runtime outputs are generated
    * or copied into the output and war directories when they are out of date,
    * and its jbiz sources are registered for compilation.
    */
   public void makeFile(String fileName, String sourcePath, boolean isContainer, int fileTypeCode)
   throws IOException, SAXException, ParserConfigurationException {
      // isFx is true only for a layout made through its .jsp; it selects the JSP destination and
      // the layout generation below.
      boolean isFx = true;
      String ext = "";

      File file;
      String coreNameFull;
      // A name without an extension is treated as a .jsp and ignored when that file does not
      // exist.
      int indexDot = fileName.lastIndexOf(".");
      if (indexDot == -1) {
         /* Without an extension the file is taken as a .jsp file. */
         fileName = fileName + ".jsp";
         file = new File(fileName);
         if (!file.exists()) {
            /* Ignore these. */
            return;
         }
      } else {
         /* File name without its extension. */
         coreNameFull = fileName.substring(0,indexDot);
         ext = fileName.substring(indexDot);
         // A .fx layout is made through its generated page: type 50 uses the .fj and is not
         // treated as a form, other types use the .jsp. Example: a/B.fx becomes a/B.jsp with isFx
         // true.
         if (ext.equalsIgnoreCase(".fx")) {
             if (fileTypeCode == 50) {
                 fileName = coreNameFull + ".fj";
                 isFx = false;
             } else {
                 fileName = coreNameFull + ".jsp";
             }
             file = new File(fileName);
         } else if (ext.equalsIgnoreCase(".fc")) {
             return;
         } else {
            /* Look to see if this file is one we will build from .fx so we
             * can skip it.
             */
            isFx = false;
            // A .jsp, .fs or .fj with a sibling .fx is skipped, because making the .fx produces
            // it.
            if (ext.equalsIgnoreCase(".jsp") ||
            ext.equalsIgnoreCase(".fs") || ext.equalsIgnoreCase(".fj") ) {
                if (new File(coreNameFull + ".fx").exists()) {
                return;
            }
            }
            file = new File(fileName);
         }
      }
      
      int indexDot2 = fileName.lastIndexOf('.');
      String fileNameWithoutExt = indexDot2 == -1 ? fileName : fileName.substring(0,indexDot2);

      /* The path to the .fx layout file. */
      String fxPath = fileNameWithoutExt + ".fx";
      /* Make the path of the file absolute. */
      if (!file.isAbsolute()) {
         // Relative names are resolved against sourcePath; .mnu and .cn files may be missing,
         // every other file must exist.
         fileName = sourcePath + File.separator + fileName;
         file = new File(fileName);
      }
      if (!file.exists() && !ext.equals(".mnu") && !ext.equals(".cn")) {
         throw new IOException(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] { fileName }));
      }
      /* Path to file relative to source folder. */
      String fileRelativeName = fileName.substring(sourcePath.length() + 1);
      /* Extension of source file; .jsp, .fj, .fx ... */
      int coreNameBaseTmp1 = fileRelativeName.lastIndexOf(".");
      // Example: sourcePath /src and /src/CLASSES_STR/a/B.jsp give relative name
      // CLASSES_STR/a/B.jsp, extension .jsp and coreNameRelative a/B.
      String coreNameBaseTmp2 = fileRelativeName.substring(coreNameBaseTmp1);
      /* Relative path without extensions .jsp, .fx, .java, ... */
      String coreNameRelative = removeClassesDirFromString(fileRelativeName.substring(0,coreNameBaseTmp1));

      // This copy serves as the time stamp: .fs and .h go under accell, forms under web-app/JSP,
      // everything else under web-app, each keeping the relative path and extension.
      String destName = (coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".h"))
         ? outputDir + File.separator + "accell" + File.separator + coreNameRelative + coreNameBaseTmp2
         : isFx
          ? outputDir + File.separator + "web-app" + File.separator + "JSP" + File.separator + coreNameRelative + coreNameBaseTmp2
          : outputDir + File.separator + "web-app" + File.separator + coreNameRelative + coreNameBaseTmp2;
      File dest = new File(destName);
      boolean missingDestFile = !dest.exists();
      boolean outOfDate = false;

      // Compiled sources are also stale when the class in the compilation directory is missing or
      // older than the source; with compiler reuse a form whose class is current is still stale
      // when its attribute source is missing or older.
      if (isFx ||
              coreNameBaseTmp2.equalsIgnoreCase(".fs") ||
              coreNameBaseTmp2.equalsIgnoreCase(".fj") ||
              coreNameBaseTmp2.equalsIgnoreCase(".java")) {
         /* Compare the compiled class with the source file. */
         String compiledFile = getCompilationDir() + File.separator + coreNameRelative + ".class";
         File compiledFileFile = new File(compiledFile);
         outOfDate = !compiledFileFile.exists() || compiledFileFile.lastModified() < file.lastModified();
         if (forceRecompile) {
            outOfDate = true;
         }
          if (isFx && !outOfDate ) {
              if (Project.currentProject.isCompilerReuseEnabled()) {
                  String compiledAttrFile = getCompilationDir() + File.separator + "nxjLayout" + File.separator + coreNameRelative + "_nxjLayoutAttr" + ".java";
                  File compiledAttrFileFile = new File(compiledAttrFile);
                  outOfDate =  !compiledAttrFileFile.exists() ||
                          compiledAttrFileFile.lastModified() < file.lastModified();
              }
          }
      }
      // Work is done when making everything, when the time stamp copy is missing or older than the
      // source, or when compilation output is stale.
      if (makeAll ||
              missingDestFile ||
              dest.lastModified() < file.lastModified() ||
              outOfDate) {
         
         // The jbiz source lives in CLASSES_STR beside the layout; for a .jsp it is the .fj if
         // present, else the .fs, and it is registered only if it exists. Example: a/B.jsp
         // registers a/B.fj under the key /src.
         if (isFx || coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".fj") || coreNameBaseTmp2.equalsIgnoreCase(".java")) {
            /* Register the jbiz source of this file, if there is one, for compilation. */
            String sourceBase = sourcePath + File.separator + CLASSES_STR + File.separator + coreNameRelative;
            String javaExt = coreNameBaseTmp2;
            if (coreNameBaseTmp2.equalsIgnoreCase(".jsp")) {
               javaExt = ".fj";
               if (!new File(sourceBase+javaExt).exists()) {
                  javaExt = ".fs";
               }
            }
            String jbizFilePath = sourceBase + javaExt;
            if (new File(jbizFilePath).exists()) {
               HashSet filesFc = (HashSet)srcDir2JbizFilesMap.get(sourcePath.replace('\\', '/'));
               if (filesFc == null) {
                  UDebug.log("no files for " + sourcePath + " in " + srcDir2JbizFilesMap.keySet());
               }
               filesFc.add(coreNameRelative + javaExt);
            }
         }
         /* Sources that are compiled later are copied to the output directory
          * as they are.
          */
         if (coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".fj")
                 || coreNameBaseTmp2.equalsIgnoreCase(".java") || coreNameBaseTmp2.equalsIgnoreCase(".h")) {
            copyFile(file, dest, 0);
         } else if (isFx) {
            // With compiler reuse the layout's runtime Java becomes
            // nxjLayout/<name>_nxjLayoutAttr.java in the compilation directory and is registered
            // for the Java-only compile; an invalid layout aborts this file with an IOException.
            if (Project.currentProject.isCompilerReuseEnabled()) {
               LayoutPanel layout = LayoutPanel.getLayoutPanel(fxPath);
               String runtimeJava = layout.getRuntimeJava(makeAll);
               if (!layout.htmlValid) {
                  StringBuilder b = new StringBuilder(IDEMsg.getMessage("IOParseError"));
                  b.append(" ");
                  b.append(fileName);
                  throw new IOException(b.toString());
               }
               /* Always rewrite the layout attribute source. */
               String destAttrName = getCompilationDir() + File.separator + "nxjLayout" + File.separator + coreNameRelative + "_nxjLayoutAttr" + ".java";
               File destAttrFile = new File(destAttrName);
               // Deleting first makes writeStringToFile always write and set CB_APP_CLASSES (4),
               // even when the text is unchanged.
               destAttrFile.delete();
               writeStringToFile(runtimeJava, destAttrFile, "UTF8", 4);
               ((HashSet)srcDir2JbizFilesMap.get(getCompilationDir().replace('\\', '/'))).add("nxjLayout"+File.separator+coreNameRelative + "_nxjLayoutAttr" + ".java");
               /* Record containers as changed files. */
               if (isContainer) {
                  changedFiles.add(CLASSES_STR + "/" + coreNameRelative.replace('\\', '/') + ".fx");
               }
               /* Generate any needed base classes as support for the generated
               * attributes file.
               */
               Iterator it = layout.getImportClasses().iterator();
               while (it.hasNext()) {
                  requiredBaseClasses.add(it.next());
               }
               /* Copy the page's JS file for these layout types. */
               if (layout.type == 40
                       || layout.type == 43) {
                  // Layouts of type 40 or 43 copy the .js file found beside the .jsp into the
                  // war's js directory, marked with CB_WAR.
                  String dest2Name = getWarContentsDir() + File.separator + "js" + File.separator + coreNameRelative + ".js";
                  String jsSrcName = fileName.replaceFirst("\\" + coreNameBaseTmp2, ".js");
                  File jsSrcFile = new File(jsSrcName);
                  File dest2File = new File(dest2Name);
                  copyFile(jsSrcFile, dest2File, 16);
               }
               /* Touch the dest just so it can be checked to see if it has been
                * updated relative to the source files.
                */
               writeStringToFile("", dest, project.runtimeCharacterSet, 0);
               // The empty marker takes the source's time, so the next make compares times, not
               // content.
               dest.setLastModified(file.lastModified());
            } else {
               /* Without compiler reuse, generate the runtime JSP. */
               String runtimeJSP = LayoutPanel.getRuntimeJSP(fileName);
               /* Write the JSP file into the exploded content directory */
               writeStringToFile(runtimeJSP, dest, project.runtimeCharacterSet, 0);
               dest.setLastModified(file.lastModified());
               /* Write the JSP file into the war directory */
               String warDestName = getWarContentsDir() + File.separator + "JSP" + File.separator + coreNameRelative + ".jsp";
               File warDestFile = new File(warDestName);
               writeStringToFile(runtimeJSP, warDestFile, project.runtimeCharacterSet, 16);
               warDestFile.setLastModified(file.lastModified());
            }
         } else if (fileTypeCode != 51 && fileTypeCode != 3) {
            // Other files except types 51 and 3 are published: files under REPORTS_STR go to the
            // report contents, XML outside static content into the EJB jar content, .tbr files
            // become .jsp pages with a contentType header, the rest into the war; .mnu and .cn are
            // not published.
            if (coreNameRelative.startsWith(REPORTS_STR)) {
               coreNameRelative = coreNameRelative.substring(REPORTS_STR.length());
               destName = getReportContentsDir() + File.separator + coreNameRelative + coreNameBaseTmp2;
               File inWarFile = new File(destName);
               copyFile(file, inWarFile, 256);
            } else
            if (!coreNameBaseTmp2.equals(".mnu") &&
                    !coreNameBaseTmp2.equals(".cn")) {
               destName = getWarContentsDir() + File.separator + coreNameRelative + (coreNameBaseTmp2.equalsIgnoreCase(".tbr") ? ".jsp" : coreNameBaseTmp2);
               File warFile = new File(destName);
               /* XML files outside the static content go into the jar. */
               if (coreNameBaseTmp2.equalsIgnoreCase(".xml")
                && !coreNameRelative.startsWith(STATIC_CONTENT_STR)) {
                  File jarDestFile = new File(getJarContentsDir() + File.separator + coreNameRelative + ".xml");
                  copyFile(file, jarDestFile, 8);
               } else if (coreNameBaseTmp2.equalsIgnoreCase(".tbr")) {
                  String content = readStringFromFile(file, "UTF8");
                  // Example: runtime character set UTF-8 gives a page starting with <%@ page
                  // contentType="text/html; charset=UTF-8" %>.
                  writeStringToFile("<%@ page contentType=\"text/html; charset=" + project.runtimeCharacterSet + "\" %>\n" +
                          content,
                          warFile,
                          project.runtimeCharacterSet,
                          16);
               } else {
                  copyFile(file, warFile, 16);
               }
               /* Copy the source to the output directory so its time stamp
                * can be compared with the source.
                */
               copyFile(file, dest, 0);
            }
         } else {
            // Types 51 and 3 must lie under REPORTS_STR; they are copied into the report contents
            // with the prefix removed, and to the time stamp copy.
            UDebug.NXJAssert(coreNameRelative.startsWith(REPORTS_STR));
            coreNameRelative = coreNameRelative.substring(REPORTS_STR.length());
            destName = getReportContentsDir() + File.separator + coreNameRelative + coreNameBaseTmp2;
            File inWarFile = new File(destName);
            copyFile(file, inWarFile, 256);
            copyFile(file, dest, 0);
            // For type 3 the report directory must already hold a .cat catalog; when it does not,
            // a directory or project make fails with an error while a single-file make only warns.
            if (fileTypeCode == 3) {
               File catalog = inWarFile.getParentFile();
               File[] catalogFiles = catalog.listFiles(new ReportCatalogFilter());
               if (catalogFiles == null || catalogFiles.length == 0) {
                  String msg = IDEMsg.getMessage("MakeMsg_ReportCatalogMissing", new Object[] {coreNameRelative.substring(1)});
                  if (makeTargetType != 0) {
                     displayError(msg);
                     /* Don't try to make anything else. */
                     return;
                  } else {
                     displayWarning(msg);
                  }
               }
            } else {
               /* Copy the catalog member files into the report directory. */
               File releaseDir = new File(getReportContentsDir());
               File relativeTo = file.getParentFile();
               String catalogMinusExtension = file.getName();
               catalogMinusExtension = catalogMinusExtension.substring(0,
                       catalogMinusExtension.length()-4); // strip the extension
               String[] meFiles = relativeTo.list(new ReportCatalogMemberFilter(catalogMinusExtension));
               if (meFiles != null) {
                  for (int i = 0; i < meFiles.length; i++) {
                     copyFile(relativeTo, meFiles[i], releaseDir);
                  }
               }
            }
         }
      }
            
      // After a form or .fj is made, a non-empty .fj beside it is copied to web-app and, if
      // copied, registered for compilation; then the .fx is copied to web-app/JSP and, when that
      // copy happens, into the war's JSP directory.
      if (isFx || coreNameBaseTmp2.equalsIgnoreCase(".fj")) {
         if (doStopMake) {
            return;
         }
         /* If there is a non-empty .fj file for this page, copy it to the
          * output directory and register it for compilation.
          */
         int indexDot3 = fileName.lastIndexOf(".");
         String fxCore = fileName.substring(0, indexDot3);
         fileName = fxCore + ".fj";
         file = new File(fileName);
         if (file.exists() && file.length() > 0) {
            destName = outputDir + File.separator + "web-app" + File.separator + coreNameRelative + ".fj";
            dest = new File(destName);
            if (copyIfNecessary(file, dest, makeAll, 0)) {
               ((HashSet)srcDir2JbizFilesMap.get(sourcePath.replace('\\', '/'))).add(coreNameRelative + ".fj");
            }
         }

           if (doStopMake) {
               return;
           }
           /* Copy the .fx file of the page to the output and war directories. */
           String fx2Core = fileName.substring(0, indexDot3);
           fileName = fx2Core + ".fx";
           file = new File(fileName);
           destName = outputDir + File.separator + "web-app" + File.separator + "JSP" + File.separator + coreNameRelative + ".fx";
           dest = new File(destName);
           if (copyIfNecessary(file, dest, makeAll, 0)) {
           String warDestName = getWarContentsDir() + File.separator + "JSP" + File.separator + coreNameRelative + ".fx";
           File warDestFile = new File(warDestName);
               copyFile(file, warDestFile, 16);
           }
      }

   }

   /**
    * The class path including platform entries, cached for the rest of the make.
    */
   private ClassPathEntry[] getClassPath() {
      return getClassPath(true);
   }

   /**
    * Results are cached per flag for the life of this make. With a master project the project's
    * own entries come first and the master's after them, so a class present in both is found in
    * the project's copy first.
    */
   private ClassPathEntry[] getClassPath(boolean includePlatform) {
      if (includePlatform && projectClassPath != null) {
         return projectClassPath;
      }
      if (!includePlatform && projectClassPathNoEx != null) {
         return projectClassPathNoEx;
      }
      ClassPathEntry[] ret;
      if (project.masterProject != null) {
         /* The project's own class path comes first, followed by the master
          * project's class path.
          */
         ClassPathEntry[] masterProjectClassPath = project.masterProject.getExpandedClasspath(includePlatform);
         ClassPathEntry[] inherits = project.getExpandedClasspath(includePlatform);
         ret = new ClassPathEntry[masterProjectClassPath.length+inherits.length];
         System.arraycopy(inherits, 0, ret, 0, inherits.length);
         System.arraycopy(masterProjectClassPath, 0, ret, inherits.length, masterProjectClassPath.length);
      } else {
         /* If no master is present
          */
         ret = project.getExpandedClasspath(includePlatform);
      }
      if (includePlatform) {
         projectClassPath = ret;
      } else {
         projectClassPathNoEx = ret;
      }
      return ret;
   }

   private void makePropertyFiles(String[] sourcePath)
   throws IOException {
      /* Each property file is merged from all source paths. It is rebuilt if
       * a source is newer than the list file in the output directory or if
       * the list of merged sources has changed.
       */
      ArrayList list = new ArrayList(sourcePath.length);
      // Property files are the type 13 files; each is identified by its path relative to a source
      // directory.
      String [] propertyFiles = project.getAllFiles(13,false);
      for(int j = 0; j < propertyFiles.length; j++) {
          String fileName = propertyFiles[j];
          File out = new File(outputDir + File.separator + "web-app" + File.separator + fileName );
          File dest2 = new File(getWarContentsDir() + File.separator + fileName );
          // Without makeAll, a file whose war copy and list file both exist starts as current; a
          // source newer than the list file, or a change in the list of sources, forces a rebuild.
          boolean doIt = !makeAll && dest2.exists() && out.exists() ? false : true;
          list.clear();
          long outTime = out.lastModified();
          // Sources are listed from the last source directory to the first and merged in that
          // order, so a key in the first directory wins. Example: msgs.properties in /a and /b
          // with source path [/a, /b] lists /b then /a, and /a's values win.
          for(int i = sourcePath.length -1; i >= 0; --i) {
              String path = sourcePath[i];
              String fullPath = path + "/" + fileName;
              File propertyFile = new File(fullPath);
              if(propertyFile.exists()) {
                  if (outTime < propertyFile.lastModified()) {
                      doIt = true;
                  }
                  list.add(fullPath);
              }
          }
          // The list's text, e.g. "[/b/msgs.properties, /a/msgs.properties]", is stored in the
          // web-app file and compared on the next make.
          String all = list.toString();
          if (!doIt) {
             String existing = readStringFromFile(out, null);
             doIt = !all.equals(existing);
          }
          if(doIt) {
              Properties props = new Properties();
              Iterator it = list.iterator();
              while(it.hasNext()) {
                  String fullPath =(String) it.next();
                  mergeProperties(props,fullPath);
              }
              dest2.getParentFile().mkdirs();
              FileHandler.writeProperties(dest2,props, "Merged property file: " + all);

			  // The merged file is also copied into the app classes content as a resource bundle,
			  // marked with CB_APP_CLASSES.
			  File resourceBundleFile = getResourceBundleFileFromStaticContentPropertyFile(dest2);
			  copyFile(dest2, resourceBundleFile, 4);
              out.getParentFile().mkdirs();
              writeStringToFile(all, out, 16);
          }
      }
   }

   private void mergeProperties(Properties props,String fullPath) throws IOException {
       // Adds every entry of the file to props, replacing earlier values; with name conflict
       // warnings on, each replaced key is reported with the file name.
       File f = new File(fullPath);
       Properties new_props = FileHandler.readProperties(f);
       boolean warnings = IDEPreferences.nameConflictWarnings;
       for(final Iterator<Map.Entry<Object, Object>> it2 = new_props.entrySet().iterator(); it2.hasNext();) {
           Map.Entry<Object, Object> entry = it2.next();
           String key = entry.getKey().toString();
           if(warnings && props.getProperty(key) != null) {
             displayWarning(IDEMsg.getMessage("NameConflictTagWarning",new Object[] {key,f.getName()}));
          }
          props.setProperty(key, entry.getValue().toString() );
       }
   }
   
   /**
    * Get the resource bundle file in the application classes directory for a
    * static content property file.
    */
   private File getResourceBundleFileFromStaticContentPropertyFile(File propertyFile) {
	   return getResourceBundleFileFromStaticContentPropertyFile(
			   getAppClassesContentsDir(), propertyFile);
   }
   
   /**
    * Get the resource bundle file in the given classes directory for a static
    * content property file. The names of the directories between the static
    * content directory and the file are appended to the file name, each
    * preceded by an underscore.
    */
   private static File getResourceBundleFileFromStaticContentPropertyFile(String classesDir, File propertyFile) {
	  // Walks up from the file, prefixing each directory name with '_' until STATIC_CONTENT_STR.
	  // Example: STATIC/a/b/msgs.properties gives msgs_a_b.properties; STATIC/msgs.properties
	  // gives msgs.properties. Without that directory the walk reaches the root and adds every
	  // name.
	  File canonicalFile = propertyFile.getParentFile();
	  String resouceBundleSuffix = "";
      for( ; canonicalFile != null; canonicalFile = canonicalFile.getParentFile()) {
    	  String parentName = canonicalFile.getName();
    	  if (parentName.equals(STATIC_CONTENT_STR)) {
    		  break;
    	  }
    	  resouceBundleSuffix = "_" + parentName + resouceBundleSuffix;
      }
      String propertyFileName = propertyFile.getName();
      propertyFileName = propertyFileName.substring(0,propertyFileName.lastIndexOf("."));
      return new File(classesDir + File.separator + propertyFileName + resouceBundleSuffix + ".properties");
   }

    /**
     * Used to filter out directories created by the make procedure. To
     * minimize maintenance, any directory created by the make should be ended
     * by "-contents".
     */
    class PrjEarFilter implements FilenameFilter {

        public PrjEarFilter() {
        }

        public boolean accept(File dir, String name) {
            // Example: war-contents and jar-contents are left out of the EAR, while NxjWebApp.war
            // and META-INF are packed.
            if (name.endsWith("-contents")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Used to filter out files that should not be contained in a jar file.
     * We filter out:
     * . *.java
     * . *.modified, because this is a flag file.
     * . *.jar
     */
    static class PrjEjbJarFilter implements FilenameFilter {

        public PrjEjbJarFilter() {
        }

        public boolean accept(File dir, String name) {

            // Compare the extension without regard for case.
            int lastDot = name.lastIndexOf(".");
            if (lastDot != -1) {
                String extension = name.substring(lastDot);
                if (extension.equalsIgnoreCase(".java") || extension.equalsIgnoreCase(".modified") || extension.equalsIgnoreCase(".jar")) {
                    return false;
                }
            }
            return true;
        }
    }

    private void copyWebAppFiles(ArrayList includedObjects) throws IOException {

        if (makeSelected || (makeTargetType == 0 && !generateJars)) {
            // Developers who don't make the whole project, should not
            // get the web-app files (which includes ClientCommon.js) overwritten
            // by versions from the Unify disk.
            return;
        }
        System.getProperty("unify.home", "c:/Unify/NXJ");
        // The installed web-app directory under UNIFY_HOME must exist; otherwise a severe error
        // stops the make and nothing else is done here.
        String sourceWebApp = UNIFY_HOME + File.separator
                + "web-app";

        File sourceWebAppDir = new File(sourceWebApp);
        if (!sourceWebAppDir.exists()) {
            displayError(IDEMsg.getMessage("MakeMsg_DirNotFound", new Object[]{sourceWebApp}));
            return;
        }

        if (!doStopMake) {
            String warContentsDir = getWarContentsDir();
            File targetWarDir = new File(warContentsDir);
            // With WAR generation on, the installed web-app tree is mirrored into the war content
            // and the runtime files and deployment descriptors are written; each write compares
            // content first and sets its bits only when something changed.
            if (IDEPreferences.generateWAR && generateJars) {
                copyDirectory(sourceWebAppDir, targetWarDir, 16);

                createCharsetFile(warContentsDir);
                createJavaAccellProperties(warContentsDir);
                createLAFFiles(warContentsDir);

                {
                    // web.xml uses 80 = CB_JAS_XML|CB_WAR, ejb-jar.xml 72 = CB_JAS_XML|CB_EJB and
                    // application.xml 66 = CB_JAS_XML|CB_EAR, so a changed descriptor invalidates
                    // both the descriptor set and its archive.
                    writeStringToFile(getWebXml(includedObjects), getJavaWebXmlFile(), "UTF8", 80);
                    String portletXml = getPortletXml();
                    File javaPortletXmlFile = getJavaPortletXmlFile();
                    // Without portlets an old portlet.xml is deleted and CB_WAR (0x10) set, so the
                    // WAR is rebuilt without it.
                    if (portletXml == null) {
                        if (javaPortletXmlFile.exists()) {
                            changeBits |= 0x10;
                            javaPortletXmlFile.delete();
                        }
                    } else {
                        writeStringToFile(portletXml, javaPortletXmlFile, "UTF8", 16);
                    }
                    makePortletWar(portletXml);
                    writeStringToFile(getEjbJarXml(), getJavaEjbJarXmlFile(), "UTF8",
                            72);
                    writeStringToFile(getApplicationXml(), getJavaApplicationXmlFile(), "UTF8",
                            66);
                }
                // 64 is CB_JAS_XML, which any changed descriptor above sets.
                if (outOfDate(64)) {
                    NXJExtensionProvider.generateExtensionFiles(this);
                }
            }
        }
        // These two property files are written even when WAR generation is off.
        createEntryPointMapProperties();
        createActivityFormProperties();

        HashSet<File> includedFiles = new HashSet<File>();
        String earLibDir = getEarContentsDir() + File.separator + "lib";
        ClassPathEntry[] classPath = getClassPath();
        // Class path entries flagged for inclusion are copied into the EAR's lib directory,
        // walking the class path backwards; directories are mirrored and files copied when newer,
        // with CB_CLASSPATH.
        for (int idx = classPath.length - 1; idx >= 0; idx--) {
            if (doStopMake) {
                return;
            }
            // Only copy class path entries that are marked for inclusion.
            if (classPath[idx].getIncludeFlag()) {
                File classPathItem = new File(classPath[idx].getClassPath());
                File targetLibFile = new File(earLibDir + File.separator
                        + classPathItem.getName());

                if (classPathItem.isDirectory()) {
                    copyDirectory(classPathItem, targetLibFile, 32);
                } else {
                    copyIfNecessary(classPathItem, targetLibFile, 32);
                }
                includedFiles.add(targetLibFile);
            }
        }

        // Finally, delete any excess files.
        File libDir = new File(earLibDir);
        // Anything in lib not produced above is deleted and CB_CLASSPATH (0x20) set, so dropping a
        // class path entry rebuilds the archives whose manifests list lib entries.
        File libDirFiles[] = libDir.listFiles();
        if (libDirFiles != null) {
            for (int i = 0; i < libDirFiles.length; i++) {
                if (!includedFiles.contains(libDirFiles[i])) {
                    changeBits |= 0x20;
                    deleteFileOrDirectory(libDirFiles[i]);
                }
            }
        }
    }

    /**
     * Without portlets the portlet WAR beside the EAR is deleted; otherwise portlet.xml and
     * nxjweb.jar go into WEB-INF of portlet-war-contents and the WAR is rebuilt when
     * CB_PORTLET_WAR (131072) is stale or the file is missing.
     */
    private void makePortletWar(String portletXml) throws IOException {

        String portletWarFile = outputDir + File.separator + Project.currentProject.getName() + "-portlet.war";
        File portletWarFileFile = new File(portletWarFile);
        if (portletXml == null) {
            if (portletWarFileFile.exists()) {
                portletWarFileFile.delete();
            }
            return;
        }

        String warContentsDir = outputDir + File.separator + "webnxj" + File.separator + "portlet-war-contents";
        String dirs = warContentsDir + File.separator + "WEB-INF" + File.separator;

        writeStringToFile(portletXml, new File(dirs + "portlet.xml"), "UTF8", 131072);
        copyIfNecessary(new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + "nxjweb.jar"),
                new File(dirs + "lib" + File.separator + "nxjweb.jar"), 131072);

        if (outOfDate(131072) || !portletWarFileFile.exists()) {
            JarHandler.buildJar(portletWarFile, warContentsDir, null, null);
        }
    }


    private void listFiles(File dir, StringBuilder sb, String name) {
        File files[] = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                listFiles(files[i], sb, name);
            } else {
                String namex = files[i].toString().replace('\\', '/');
                int pos = namex.indexOf(name + "/");
                if (pos != -1) {
                    sb.append(namex.substring(pos)).append(";");
                }
            }
        }
    }

    private String getClientJSVersion(String webDir) throws IOException {
        File jsFile = new File(webDir, "ClientCommon.js");

        String versionString = VersionInfo.getVersion(2) + "_" + jsFile.lastModified();

        return versionString;
    }

    /**
     * Builds AppClasses.jar from the app classes content when CB_APP_CLASSES is stale or the jar
     * is missing, leaving out .java, .jar and .modified files; its manifest Class-Path lists
     * nxjlib jars. Setting bit 4 again makes the later EJB, WAR and EAR masks, which all contain
     * 4, see a change.
     */
    private void createAppClassesJar() throws IOException {
        if (!IDEPreferences.generateWAR || !generateJars || doStopMake) {
            return;
        }
        String appClassesContentsDir = getAppClassesContentsDir();

        String appClassesJarFile = getEarContentsDir() + File.separator + getAppClassesJarName();
        File appClassesJarFileFile = new File(appClassesJarFile);
        if (outOfDate(4) || !appClassesJarFileFile.exists()) {
            changeBits |= 4;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{appClassesJarFileFile.getName()}));

            Manifest usedManifest = new Manifest();
            Attributes attr = usedManifest.getMainAttributes();
            StringBuilder usedClassPath = new StringBuilder(128);
            usedClassPath.append("nxjlib/nxjweb.jar").append(" nxjlib/nxjutil.jar").append(" nxjlib/nxjmgri.jar")
                    .append(" nxjlib/nxjccutil.jar").append(" nxjlib/log4j.jar").append(" nxjlib/jdom.jar");
            attr.putValue("Class-Path", usedClassPath.toString());
            JarHandler.buildJar(appClassesJarFile, appClassesContentsDir, usedManifest, new PrjEjbJarFilter());
        }
    }

    // Builds the EJB jar, the optional scheduler EJB jar, the WAR and the deployment archive.
    private void generateJavaJars() throws IOException {
        if (!IDEPreferences.generateWAR || !generateJars || doStopMake) {
            return;
        }
        String ejbJarContentsDir = getJarContentsDir();
        String ejbJarFile = getEarContentsDir() + File.separator + getEjbJarName();
        File ejbJarFileFile = new File(ejbJarFile);
        // 44 = CM_EJB. The manifest lists AppClasses.jar, securityMap.jar, nxjlib jars and
        // lib/<name> for each included class path entry, where copyWebAppFiles places them;
        // setting CB_EJB makes the EAR mask 62 see the new jar.
        if (outOfDate(44) || !ejbJarFileFile.exists()) {
            changeBits |= 8;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{ejbJarFileFile.getName()}));

            ClassPathEntry[] classPath = getClassPath();  // allocate classPath only if we make the ejb-jar.
            StringBuilder usedClassPath = new StringBuilder((classPath.length + 8) * 32);
            usedClassPath.append(getAppClassesJarName());
            usedClassPath.append(" securityMap.jar");
            usedClassPath.append(" nxjlib/nxjutil.jar");
            usedClassPath.append(" nxjlib/nxjsecProviders.jar");
            usedClassPath.append(" nxjlib/nxjmgr.jar");
            usedClassPath.append(" nxjlib/nxjmgri.jar");
            usedClassPath.append(" nxjlib/nxjccutil.jar");
            usedClassPath.append(" nxjlib/log4j.jar");
            usedClassPath.append(" nxjlib/jdom.jar");
            for (int i = 0; i < classPath.length; i++) {
                if (classPath[i].getIncludeFlag()) {
                    File extension = new File(classPath[i].getClassPath());
                    usedClassPath.append(" lib/").append(extension.getName());
                }
            }
            Manifest usedManifest = new Manifest();
            usedManifest.getMainAttributes().putValue("Class-Path", usedClassPath.toString());
            JarHandler.buildJar(ejbJarFile, ejbJarContentsDir, usedManifest, new PrjEjbJarFilter());
        }
        // A scheduler EJB jar is built only for target makes with background descriptors and the
        // matching app server type, from two descriptors copied out of UNIFY_HOME;
        // CB_SCHEDULER_EJB (262144) decides the rebuild, and getApplicationXml lists the jar under
        // the same condition.
        if (makeForTarget && project.backgroundDescriptors.size() > 0
                && "Oracle".equals(IDEPreferences.appServerType)) {
            File schedulerConfigDir = new File(UNIFY_HOME + File.separator + "lib" + File.separator + "oracle" + File.separator + "scheduler");
            File schedulerContentDir = new File(getEarContentsDir() + File.separator + "scheduler-ejb-contents");
            schedulerContentDir.mkdir();
            File schedulerMetaInfDir = new File(schedulerContentDir, "META-INF");
            schedulerMetaInfDir.mkdir();
            copyIfNecessary(new File(schedulerConfigDir, "ejb-jar.xml"),
                    new File(schedulerMetaInfDir, "ejb-jar.xml"), 262144);
            copyIfNecessary(new File(schedulerConfigDir, "orion-ejb-jar.xml"),
                    new File(schedulerMetaInfDir, "orion-ejb-jar.xml"), 262144);
            if (outOfDate(262144)) {
                Manifest schedulerJarManifest = new Manifest();
                schedulerJarManifest.getMainAttributes().putValue("Class-Path", "nxjlib/nxjweb.jar");
                String schedulerJarFile = getEarContentsDir() + File.separator + "scheduler-ejb.jar";
                JarHandler.buildJar(schedulerJarFile, schedulerContentDir.getPath(), schedulerJarManifest, null);
            }
        }

        if (doStopMake) {
            return;
        }

        String warContentsDir = getWarContentsDir();
        String warFile = getEarContentsDir() + File.separator + getWarName();
        File warFileFile = new File(warFile);
        // 48 = CM_WAR; a rebuilt WAR sets CB_WAR (0x10) so the EAR check sees it.
        if (outOfDate(48) || !warFileFile.exists()) {
            changeBits |= 0x10;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{warFileFile.getName()}));

            ClassPathEntry[] classPath = getClassPath(); // allocate classPath only if we make the war file.
            StringBuilder usedClassPath = new StringBuilder((classPath.length + 9) * 32);
            usedClassPath
                    .append(getAppClassesJarName())
                    .append(" nxjlib/nxjweb.jar").append(" nxjlib/nxjmgri.jar")
                    .append(" nxjlib/nxjutil.jar")
                    .append(" nxjlib/nxjccutil.jar").append(" nxjlib/log4j.jar")
                    .append(" nxjlib/quartz-all-1.5.2.jar").append(" nxjlib/jdom.jar")
                    .append(" nxjlib/jcifs-1.2.13.jar");
            for (int i = 0; i < classPath.length; i++) {
                if (classPath[i].getIncludeFlag()) {
                    File extension = new File(classPath[i].getClassPath());
                    usedClassPath.append(" lib/").append(extension.getName());
                }
            }
            Manifest usedManifest = new Manifest();
            usedManifest.getMainAttributes().putValue("Class-Path", usedClassPath.toString());

            JarHandler.buildJar(warFile, warContentsDir, usedManifest, null);
        }
        if (doStopMake) {
            return;
        }

        getPackageContentsDir();
        String packageFile = getArchiveLocation();
        File packageFileFile = new File(packageFile);
        // 62 = CM_EAR. The EAR is packed from the whole EAR content directory, and PrjEarFilter
        // keeps the *-contents staging directories out of it.
        if (outOfDate(62) || !packageFileFile.exists()) {
            packageFileFile.getParentFile().mkdirs();
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{packageFileFile.getName()}));
            JarHandler.buildJar(packageFile, getEarContentsDir(), null, new PrjEarFilter());
        }
    }



    /**
     * Generate the EJBs used to call the generated service classes.
     *
     * @throws IOException
     */
    private boolean generateServiceEJBs(String wspLibs)
        throws IOException
        {
        // The override skips wrapper generation and reports success.
        if ( doWaspOverride == true )
            return ( true );

        String[]          flowNames;

        // Candidates are all type 50 files; a file not published as a web service has its slot set
        // to null so the packaging loop skips it.
        flowNames = Project.currentProject.getAllFiles(50, false);

        if ( flowNames.length == 0 )
            return ( true );

        ArrayList            javaFiles = new ArrayList();
        ArrayList            serviceClassNames = new ArrayList();
        ArrayList            wsdlFiles = new ArrayList();
        ArrayList            ignorePushedValues = new ArrayList();
        ArrayList            shareInstancesValues = new ArrayList();
        String          classesFile;
        String          classesDir = this.getAppClassesContentsDir() + "/";
        String          javaDir;
        ClassLoader           classLoader;
        int             ix;
        Writer                w;
        StringBuffer          sb;
        // When set, the generated wrapper sources are removed on exit.
        boolean         deleteJavaFiles = false;


        w = null;
        // Compiled classes are read from the compilation directory, replacing the app classes
        // value above; wrapper sources go to webnxj/compilation_services.
        classesDir = this.getCompilationDir() + "/";
        javaDir = outputDir + File.separator + "webnxj" + File.separator + "compilation_services";

        new File(javaDir).mkdir();

        classLoader = new UClassLoader(
                new URL[] { new URL("file", null, classesDir) }
                );

        boolean [] usesParams = new boolean[flowNames.length]; 
        
        sb = new StringBuffer();

        try
            {
            for ( ix = 0 ; ix < flowNames.length && !doStopMake ; ix++ )
                {
                String projectName;
                String projectRoot;
                String  javaPackageName;
                String  simpleClassName;
                String  protectedClassName;
                File f1;
                String f                         = flowNames[ix].replace('\\','/');
                // Example: X/a/b/Svc.fx gives className1 a/b/Svc, classnameIndex at the last
                // slash, and classFile compilation/a/b/Svc.class.
                String className1                = f.substring(f.indexOf('/')+1, f.lastIndexOf('.')) + "";
                int    classnameIndex             = className1.lastIndexOf('/');
                File   classFile                  = new File(classesDir + className1 + ".class");
                String projectPath                = Project.currentProject.path.replace('\\', '/');
                
                // Example: project path /p/Shop.prj gives projectName Shop, which the generated
                // constructor passes to EJBHomeFinder.
                projectName                         = projectPath.substring(projectPath.lastIndexOf('/')+1, projectPath.lastIndexOf('.'));
                projectRoot                         = Project.currentProject.getProject(f).getAbsolutePath(f);
                
                FormInfo formInfo = new FormInfo(projectRoot);
                usesParams[ix] = false;
                try {
                    formInfo.load();
                } catch(Exception e) {
                    throw new IOException(e.getMessage());
                }
                AttributeSet as;                
                as = formInfo.getFormAttributes();
                
                // Only an attribute equal to "true", ignoring case, publishes the file.
                if(!(""+true).equalsIgnoreCase((String)as.getAttribute(XAttribute.PUBLISH_AS_WEB_SERVICE)))
                {
                    flowNames[ix] = null;
                    continue;                    
                }

                // These lists are filled only for published services, in the same order as
                // serviceClassNames and wsdlFiles, so the packaging loop reads them with one
                // counter.
                ignorePushedValues.add(as.getAttribute(XAttribute.IGNORE_PUSHED));
                shareInstancesValues.add(as.getAttribute(XAttribute.SHARE_INSTANCES));                

                // A missing compiled class stops the make and reports failure.
                if ( classFile.exists() == false )
                    {
                    UDebug.log("Service class does not exist: " + classFile.getPath());
                    doStopMake = true;
                    return ( false );
                    }

                f = javaDir + "/" + className1 + ".java";
                f1 = new File(f);

                if ( makeAll == false && f1.exists() &&
                     f1.lastModified() > classFile.lastModified() )
                    {
                    // The wrapper is regenerated even when it is up to date.
                    }

                // Do a little parsing to get the class name.
                // classnameIndex gets us past the package name.
                if ( classnameIndex == -1 )
                    {
                    // Example: a/b/Svc gives simple name Svc, package line "package a.b;" and full
                    // name a.b.Svc; a name without a slash uses itself for both names and an empty
                    // package line.
                    javaPackageName = "";
                    simpleClassName = className1;
                    protectedClassName = className1;
                    }
                else
                    {
                    simpleClassName = className1.substring(classnameIndex + 1);
                    javaPackageName      = className1.replace('/', '.');
                    protectedClassName = javaPackageName;
                    javaPackageName      = "package " + javaPackageName.substring(0, classnameIndex) + ";\n\n";

                    f1.getParentFile().mkdirs();
                    }

                if ( sb.length() != 0 )
                    sb.append(";");

                // sb collects slash-separated class names joined by ';', e.g. "a/b/Svc;c/Other",
                // later written to serviceList.txt in the war.
                sb.append(protectedClassName.replace('.','/'));
                
                Class clazz;
                try 
                    {
                    clazz = classLoader.loadClass(protectedClassName);
                } catch (ClassNotFoundException e) 
                    {
                    UDebug.log("class "+protectedClassName+" not found.");
                    UDebug.log(e);
                    doStopMake = true;
                    return ( false );
                    }
                
                // Only declared methods are wrapped; inherited public methods get no wrapper
                // method.
                Method [] methods = clazz.getDeclaredMethods();

                f1 = new File(javaDir + "/" + className1 + ".java");

                // The wrapper has the service's name and package and forwards each call through a
                // ServiceWrapperEJB created for the full class name.
                w = new OutputStreamWriter(new FileOutputStream(f1), "UTF8");

                w.write(javaPackageName);
                w.write("import java.util.Hashtable;\n");
                w.write("import com.torrovo.util.EJBHomeFinder;\n");
                w.write("import com.torrovo.util.ServiceWrapperEJB;\n");
                w.write("import com.torrovo.util.ServiceWrapperException;\n");
                w.write("import com.torrovo.util.ServiceWrapperHome;\n");
                w.write("\n");

                w.write("public class ");
                w.write(simpleClassName);
                w.write("");
                w.write("\n");
                w.write("{\n");

                w.write("  private ServiceWrapperEJB   ejb;\n\n");

                w.write("  public ");
                w.write(simpleClassName);
                w.write("");
                w.write("() throws javax.ejb.CreateException,\n");
                w.write("          java.rmi.RemoteException,\n");
                w.write("          javax.naming.NamingException\n");
                w.write("  {\n");

                // For target makes the app server JNDI properties are written into the generated
                // constructor as string literals; otherwise null is passed to the home finder.
                Properties props = IDEPreferences.appServerProperties;
                if ( props != null && makeForTarget )
                	{
                	w.write("\tHashtable <String, String>jndiProps = new Hashtable<String, String>();\n");
                	
                	for ( Map.Entry e : props.entrySet() )
                		{
                		w.write("\tjndiProps.put(\"");
                		w.write((String)e.getKey());
                		w.write("\",\"");
                		w.write((String)e.getValue());
                		w.write("\");\n");
                		}
                	}
                else
                	{
                	w.write("\tHashtable jndiProps = null;\n");
                	}

                w.write("      ServiceWrapperHome    home = EJBHomeFinder.");
                w.write("findServiceWrapperHome(\"");
                w.write(projectName);
                w.write("\", jndiProps);\n");
                
                w.write("      this.ejb = home.create(\"");
                w.write(protectedClassName);
                w.write("\");\n");
                w.write("  }\n\n");

                for ( int m = 0 ; m < methods.length; m++ )
                    {
                    int                   mods;
                    Class               rt;
                    Class               et[];    // Exception types
                    Class               pt[];    // Parameter types
                    String              rts;     // Exception type string
                    String              paramBoxer;
                    mods = methods[m].getModifiers();

                    // Only public instance methods are wrapped.
                    if ( Modifier.isStatic(mods) || !Modifier.isPublic(mods) )
                        continue;

                    rt = methods[m].getReturnType();
                    pt = methods[m].getParameterTypes();
                    et = methods[m].getExceptionTypes();

                    // Services with any parameterized method need nxjmgr.jar in their package; see
                    // the system jar loop below.
                    if ( pt.length > 0 )
                        usesParams[ix] = true;

                    w.write("  public ");
                    w.write(typeToString(rt));
                    w.write(" ");
                    w.write(methods[m].getName());
                    w.write("  (");

                    // Parameters are named arg0, arg1, ... and keep their declared types, so each
                    // wrapper method has the service method's signature and throws clause.
                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        w.write("\n        ");
                        w.write(typeToString(pt[pix]));
                        w.write("\t\targ");
                        w.write(Integer.toString(pix));

                        if ( pix < pt.length - 1 )
                            w.write(",");
                        }

                    w.write("  )\n");

                    if ( et.length > 0 )
                        {
                        w.write("    throws ");
                        w.write(typeToString(et[0]));

                        for ( int eix = 1 ; eix < et.length ; eix++ )
                            {
                            w.write(",\n           ");
                            w.write(typeToString(et[eix]));
                            }
                        }

                    w.write("\n  {\n");
                    
                    // Create the parameter array and the array of
                    // parameter types so that we can
                    // invoke the method.

                    w.write("    String    ssoCookie = null;\n");
                    w.write("    Object    args[] = new Object[");
                    w.write(Integer.toString(pt.length));
                    w.write("];\n");

                    w.write("    Class     types[] = new Class[");
                    w.write(Integer.toString(pt.length));
                    w.write("];\n");

                    // Primitive arguments are boxed into args: an int second parameter yields
                    // args[1] = new Integer(arg1);, while objects are stored as they are.
                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        paramBoxer = (String)boxers.get(pt[pix]);

                        w.write("    args[");
                        w.write(Integer.toString(pix));
                        w.write("] = ");

                        if ( paramBoxer == null )
                            {
                            w.write("arg");
                            w.write(Integer.toString(pix));
                            }
                        else
                            {
                            w.write(paramBoxer);
                            w.write("arg");
                            w.write(Integer.toString(pix));
                            w.write(")");
                            }

                        w.write(";\n");
                        }

                    w.write("\n");

                    // types[] holds the declared parameter classes, e.g. int.class, which the EJB
                    // receives together with args.
                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        w.write("    types[");
                        w.write(Integer.toString(pix));
                        w.write("] = ");
                        w.write(typeToString(pt[pix]));
                        w.write(".class;\n");
                        }

                    w.write("    try \n");
                    w.write("      {\n");

                    // void methods call invokeVoidMethod; primitive results are cast to their
                    // wrapper and unboxed (an int method writes Integer result = (Integer)...;
                    // return result.intValue();), and other results are cast directly.
                    if ( rt == void.class )
                        {
                        w.write("      this.ejb.invokeVoidMethod(\"");
                        w.write(methods[m].getName());
                        w.write("\", args, types, ssoCookie);\n");
                        }
                    else
                        {
                        // Static initializers create the boxed/unboxers HashMap's
                        // for easy access here.
                        String boxer = (String)boxedTypes.get(rt);
                        String unboxer = (String)unboxers.get(rt);

                        if ( boxer == null )
                            {
                            w.write("      return (");
                            w.write(typeToString(rt));
                            w.write(")this.ejb.invokeMethod(\"");
                            w.write(methods[m].getName());
                            w.write("\", args, types, ssoCookie);\n");
                            }
                        else
                            {
                            w.write("      ");
                            w.write(boxer);
                            w.write("\tresult;\n\n");

                            w.write("      result =  (");
                            w.write(boxer);
                            w.write(")this.ejb.invokeMethod(\"");
                            w.write(methods[m].getName());
                            w.write("\", args, types, ssoCookie);\n\n");

                            w.write("      return result");
                            w.write(unboxer);
                            w.write(";\n");
                            }
                        }

                    w.write("      }\n");
                    // The generated catch rethrows the cause of a ServiceWrapperException if it is
                    // a RuntimeException or one of the method's declared exceptions, wraps any
                    // other cause in a RuntimeException, and wraps a RemoteException the same way.
                    w.write("    catch ( ServiceWrapperException ex )\n");
                    w.write("      {\n");
                    w.write("      Throwable cause = ex.getCause();\n");
                    w.write("      if ( cause instanceof RuntimeException )\n");
                    w.write("        {\n");
                    w.write("        throw (RuntimeException)cause;\n");
                    w.write("        }\n");

                    for ( int eix = 0 ; eix < et.length ; eix++ )
                        {
                        rts = typeToString(et[eix]);
                       
                        w.write("      else if ( cause instanceof ");
                        w.write(rts);
                        w.write(" )\n");
                        w.write("        {\n");
                        w.write("        throw (");
                        w.write(rts);
                        w.write(")cause;\n");
                        w.write("        }\n");
                        }

                    w.write("      else\n");
                    w.write("        {\n");
                    w.write("        // Should never happen.\n");
                    w.write("        throw new RuntimeException(cause);\n");
                    w.write("        }\n");
                    w.write("      }\n");
                    w.write("    catch ( java.rmi.RemoteException ex )\n");
                    w.write("      {\n");
                    w.write("      throw new RuntimeException(ex);\n");
                    w.write("      }\n");

                    w.write("\n\n  }\n");
                    }

                w.write("}\n");
                w.close();

                javaFiles.add(javaDir + "/" + className1 + ".java");
                serviceClassNames.add(protectedClassName + "");
                wsdlFiles.add(javaDir + "/" + className1 + ".wsdl");
                }

            // When no file was published there is nothing to compile or package.
            if ( javaFiles.size() == 0 )
                return ( true );

            // Record the generated service classes in serviceList.txt.
            if(sb.length() > 0)
                {
                String warDir = getWarContentsDir();
                File file = new File(warDir+"/serviceList.txt");
                writeStringToFile(sb.toString(), file,"UTF8",80);
                }
            
            String[]                outFiles;
            HashMap options = new HashMap();
            CharArrayWriter caw = new CharArrayWriter();
            PrintWriter compileOut = new PrintWriter(caw);


            outFiles = (String[])javaFiles.toArray(new String[javaFiles.size()]);


            // The wrappers are compiled into their own source directory against the compiled
            // application classes and the installed runtime and WASP jars; any compiler output at
            // all counts as failure and stops the make.
            options.put("-d", javaDir);
            options.put("-v", "true");
            options.put("-encoding", "UTF8");


            for ( int i = 0 ; i < outFiles.length ; i++ )
                (new File(outFiles[i])).getParentFile().mkdirs();

            // Classpath for compiling the service wrappers.
            StringBuilder sb3 = new StringBuilder();
            String sep = System.getProperty("path.separator");
            sb3.append(classesDir); sb3.append(sep);
            sb3.append(javaDir); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjmgr.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjmgri.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjutil.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjwaspjaas.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("java");sb3.append(File.separator);sb3.append("ejb.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/wasp.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/security-ng.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/security2-ng.jar");

            JavaCompiler compiler = JavaCompiler.createCompiler(options,sb3.toString(),compileOut);
			
			try
				{
            	if ( compiler.compile(outFiles) == false || caw.toString().length() != 0 )
                    {
                    UDebug.log("compile failed \n" + caw);
                    sawCompileErrors = true;
                    doStopMake = true;
                    deleteJavaFiles = false;
                    return ( false );
                    }
				}
			catch ( Throwable e )
				{
				UDebug.log(e);
				throw new IOException(e.getMessage());
	            }
            }
        finally
            {
            try {w.close();} catch ( Throwable ex ) {}

            if ( deleteJavaFiles == true )
                {
                int compiledCount = javaFiles.size();

                for ( int i = 0 ; i < compiledCount ; i++ )
                    {
                    String fn = (String)javaFiles.get(i);

                    (new File(fn)).delete();
                    }
                }
            }

        // WSDL is generated from each compiled wrapper through a loader over the wrapper directory
        // whose parent is the compilation directory loader; NXJService is excluded from the
        // generated types.
        Java2WSDL toWSDL                = Java2WSDLFactory.newJava2WSDL();
        Definition[]                        definitions;
        WSDLWriter                          writer;
        FileOutputStream                    fo;
        ClassLoader                         classLoader2;
        int                                 count;

        // Prevent NXJService from being included.
        toWSDL.getExcludedClasses().add("com.torrovo.nxj.mgr.datatypes.NXJService");

        classLoader2 = new URLClassLoader(
                new URL[] { new URL("file",null,javaDir) },
                classLoader);



        toWSDL.setClasspath(wspLibs);
        toWSDL.setClassloader(classLoader2);

        for ( ix = 0, count = serviceClassNames.size() ; ix < count ; ix++ )
            {
            String className = (String)serviceClassNames.get(ix);
            String wfp = (String)wsdlFiles.get(ix);

            try
                {
                Class c = classLoader2.loadClass(className);

                Class [] clazz = new Class[] { c };

                writer      = WSDLFactory.newInstance().newWSDLWriter();
                definitions = toWSDL.generateDefinitions(clazz);
                fo          = new FileOutputStream(wfp);
                Writer w2   = new OutputStreamWriter(fo, "UTF8");
                // Only the first generated definition is written, followed by a newline, to the
                // .wsdl path recorded for the service.
                writer.writeWSDL(definitions[0], w2);
                w2.write('\n');
                w2.close();
                }
            catch ( Exception ex )
                {
                UDebug.log(ex);

                doStopMake = true;
                return ( false );
                }
            }

        // Time to put the wsdl files into the flow contents directory.
        //
        String [] listOfWSDLTypeFiles;
        count = 0;

        // Each published service is staged under webnxj/wasp-contents/<name with '/' replaced by
        // '_'>, e.g. a/b/Svc becomes a_b_Svc, and jarred into WASP_PACKAGE_CONTENTS/a_b_Svc.jar,
        // the jar removeFromOutputDir deletes.
        for ( int i = 0 ; i < flowNames.length ; i++ )
            {
            if ( flowNames[i] == null )
                continue;

            classesFile     = flowNames[i].replace('\\', '/');
            String className1      = classesFile.substring(classesFile.indexOf('/') + 1, classesFile.lastIndexOf('.')) + "";
            String className_uscore = className1.replace('/','_');

            classesFile = Project.currentProject.getOutputDir() + File.separator + "webnxj" + "/wasp-contents/" + className_uscore;

            (new File(classesFile)).mkdirs();
            
            try
                {
                // Compiled classes of every type 9 file, with their inner classes, are copied from
                // the wrapper directory into WASP-INF/classes of each package.
                listOfWSDLTypeFiles = Project.currentProject.getAllFiles(9, false);
                
                for ( int j = 0; j < listOfWSDLTypeFiles.length ; j++ )
                    copyToWASPContents(listOfWSDLTypeFiles[j], classesFile, 9, false, javaDir);

                // serviceSystemJars are copied into WASP-INF under their lib/ paths, marked with
                // CB_SERVICES (4096).
                for ( int j = 0; j < serviceSystemJars.length; j++ )
                    {
                    String systemJar = UNIFY_HOME + "/" + serviceSystemJars[j];
                    File systemJarFile = new File(systemJar);
                    String waspTarget = classesFile + "/WASP-INF/" + serviceSystemJars[j];
                    File systemJarWaspFile = new File(waspTarget);
                    if ( usesParams[i] == false && "lib/nxjmgr.jar".equals(serviceSystemJars[j]) )
                        {
                        // nxjmgr.jar is only copied for services with methods that take parameters.
                        }
                    else
                        copyFile(systemJarFile, systemJarWaspFile, 4096);
                    }

                // Copy the included class path entries into WASP-INF/lib.
                ClassPathEntry[] classPath = getClassPath(false);

                // Included class path entries, without platform entries, go into WASP-INF/lib with
                // ':', '/' and '\' replaced by '_'; e.g. C:\libs\x.jar becomes C__libs_x.jar.
                for ( int j = 0; j < classPath.length; j++ )
                    {
                    ClassPathEntry entry = classPath[j];
                    if ( entry.getIncludeFlag() )
                        {
                        String entryPath = entry.getClassPath();
                        File entryFile = new File(entryPath);
                        String libTarget = classesFile + "/WASP-INF/lib/"
                                + entryPath.replace(':', '_').replace('/', '_').replace('\\', '_');
                        copyFile(entryFile, new File(libTarget), 4096);
                        }
                    }

                String appClassesJar = this.getEarContentsDir() + File.separator + this.getAppClassesJarName();
                copyIfNecessary(new File(appClassesJar), new File(classesFile + "/WASP-INF/lib/" + this.getAppClassesJarName()),
                        4096);

                // The wrapper class itself is copied without inner classes (purge true).
                copyToWASPContents("classes/" + className1 + ".class", classesFile, 9, true, javaDir);

                // Now copy the wsdl.
                String wsdlSourcePath = ((String)wsdlFiles.get(count)).replace('\\','/');
                String wsdlFileName      = wsdlSourcePath.substring(wsdlSourcePath.lastIndexOf('/') + 1);

                File f = new File(wsdlSourcePath);
                File file1 = new File(classesFile + "/WASP-INF/wsdl/" + wsdlFileName);

                copyFile(f, file1, 4096);

                String[] valueArray = new String[8];                
                
                // count advances only for published services, matching the order in which the
                // per-service lists were filled.
                String shareInstances = (String)shareInstancesValues.get(count);
                String ignorePushed = (String)ignorePushedValues.get(count++);
                int index          = className1.lastIndexOf('/');
                String flow,srvEndPt,packagePath;
                // Example: a/b/Svc gives endpoint name Svc and package path /a/b; a name without a
                // slash gives an empty package path.
                if( index != -1)
                {
                    flow          = className1.substring(index+1);
                    srvEndPt = className1.substring(0, index);
                    packagePath = '/'+srvEndPt;
                }
                else
                {
                    flow          = className1;
                    srvEndPt = "";
                    packagePath = "";
                }
                valueArray[0] = className_uscore;
                valueArray[1] = packagePath;//service end pt
                valueArray[2] = className1;                    
                valueArray[3] = flow ;
                valueArray[4] = wsdlFileName;                    
                valueArray[5] = className1.replace('/','.');

                // shareInstances "true", any case, selects shared instantiation; anything else
                // per-client.
                valueArray[6] = "true".equalsIgnoreCase(shareInstances)?"shared":"per-client";
                // This value fills the processing element's ignore-pushed attribute ({7}) and is
                // derived from the ignorePushed value read above.
                valueArray[7] = "true".equalsIgnoreCase(ignorePushed)?"true":"false";                    
                
                // MessageFormat fills {0} with a_b_Svc, {1} with /a/b, {2} with a/b/Svc, {3} with
                // Svc, {5} with a.b.Svc, {6} with the instantiation method and {7} with
                // ignore-pushed; {4} does not appear in this template.
                String pckgXML = MessageFormat.format(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
                        "<package client-package=\"false\" library=\"false\" name=\"{0}\"\n"+
                        "targetNamespace=\"http://systinet.com/wsdl{1}\"\n"+
                        "version=\"1.0\" xmlns=\"http://systinet.com/wasp/package/1.3\"\n"+
                        "xmlns:ns0=\"http://systinet.com/wsdl{1}\"\n"+
                        "xmlns:tns=\"http://systinet.com/wsdl{1}\"\n"+
                        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"+
                        "xsi:schemaLocation=\"http://systinet.com/wasp/package/1.3 http://systinet.com/wasp/package/1.3\">\n"+
                        "<service-endpoint name=\"{3}\" path=\"/{2}\"\n"+
                        "  processing=\"tns:{3}_processing\"\n"+
                        "  service-instance=\"tns:{3}_inst\"\n"+
                        "  >\n"+ 
                        "</service-endpoint>\n"+                          
                        "<service-instance\n"+
                        "implementation-class=\"{5}\"\n"+
                        "instantiation-method=\"{6}\" name=\"{3}_inst\" preload=\"false\"/>\n"+
                        "<processing ignore-pushed=\"{7}\" name=\"{3}_processing\"/>\n"+
                        "</package>\n", valueArray);

                Writer w2 = null;
                try
                    {
                    w2 = new FileWriter(classesFile + "/WASP-INF/package.xml");
                    w2.write(pckgXML);
                    w2.close();
                    }
                catch ( Throwable ex )
                    {
                    UDebug.log(ex);
                    }
                finally
                    {
                    try {w2.close();} catch ( Throwable e ) {}
                    }

                String flowDir = Project.currentProject.getOutputDir() + File.separator + CCMakeConstants.WASP_PACKAGE_CONTENTS + "/" + className1.replace('/','_');
                
                
                String file = flowDir+ ".jar";
                File fjar = new File(file);
                fjar.getParentFile().mkdirs();

                // The staging directory is jarred as it is; a failure anywhere in this service's
                // packaging stops the make and returns false.
                JarHandler.buildJar(file, classesFile, null, null);
                } catch ( Throwable ex ) {
                    UDebug.log("Generating WSDL file failed: " + ex);
                    UDebug.log(ex);

                    doStopMake = true;
                    return ( false );
                }
            }

        return ( true );
        }
		  
      
    /**
	 * Copies a library file, or the compiled class files of an object (including its inner classes
	 * unless purging), into the WASP-INF/classes directory under the given war directory.
	 */
    private void copyToWASPContents(String pathName, String warName, int fileType, boolean purge, String outputDirectory) throws IOException {
        File s, d;
        // Type 6 files are copied from their source directory unchanged, with CB_SERVICES.
        if (fileType == 6) {
            String sourceDir = Project.currentProject.getProject(pathName).getSourceDir(pathName);
            s = new File(sourceDir + "/" + pathName);
            d = new File(warName + "/WASP-INF/classes/" + pathName);
            copyFile(s, d, 0x1000); // always copy a library
            return;
        }
        pathName = pathName.replace('\\','/');
        // Example: X/a/b/Svc.ext drops the first segment and extension to give a/b/Svc, so
        // a/b/Svc.class and, unless purge is set, a/b/Svc$*.class are copied from
        // outputDirectory/a/b.
        String className = pathName.substring(pathName.indexOf('/') + 1,pathName.lastIndexOf('.'));

        // split the class name into directory path and file name
        //
        String subPackage;
        String fileName;
        int i = className.lastIndexOf('/');
        if (i == -1) { // no subpackage?
            subPackage = "";
            fileName = className;
        } else {
            subPackage = className.substring(0, i);
            fileName = className.substring(i + 1);
        }

        // copy the ".class" file for this object
        s = new File(outputDirectory + "/" + subPackage);
        d = new File(warName + "/WASP-INF/classes/" + subPackage);

        // get a list of all class files
        //
        String pathOfClassFileName = fileName + ".class";
        String innerClassName = fileName + "$";
        // copy all related files that match the current object name
        String[] l = s.list();
        if (l == null) { // the directory does not exist
            return;
        }
        for (i = 0; i < l.length; ++i) {
            String n = l[i];
            if (n.equals(pathOfClassFileName) || (n.startsWith(innerClassName) && n.endsWith(".class") && !purge))
                copyFile(new File(s, n), new File(d, n), 0x1000);
        }
        
    }//end copyToWASPContents
    
    
    /**
     * Convert a Java Class to its source-style type name (nested classes with '.',
     * arrays with "[]").
     */
    private static String typeToString(Class c) {
        // Example: String[][] gives java.lang.String[][], nested class a.B$C gives a.B.C, and int
        // gives int.
        Class<?> elementClass = c.getComponentType();
        return (elementClass == null) ?
                c.getName().replace('$', '.')
              : typeToString(elementClass) + "[]";
    } //end typeToString

    /**
     * Build a jar at 'file' that includes the files in 'fileList' which are
     * relative to 'dir'. Each path in fileList has 'prefixLength' characters
     * stripped from the left to form the entry name.
     * @param file file to create
     * @param dir base directory
     * @param fileList list of files (relative to the base)
     * @param prefixLength characters to drop from each path in file list
     * @param manifest or null
     */
    private void buildJarFromList(final File file, final File dir, final String[] fileList, final int prefixLength, final Manifest manifest) throws IOException {
        final byte[] buffer = new byte[4098];
        final OutputStream dest = new BufferedOutputStream(new FileOutputStream(file));
        try {
            final JarOutputStream jout = (manifest == null) ? new JarOutputStream(dest) : new JarOutputStream(dest, manifest);

            for (int i = 0; i < fileList.length; i++) {
                // create new JarEntry (strip off the prefix)
                final String path = fileList[i].substring(prefixLength);
                final JarEntry entry = new JarEntry(path);
                jout.putNextEntry(entry);
                // copy the files into the archive
                FileHandler.copyFromFile(new File(dir, path), jout, buffer);
            }

            jout.finish();

        } finally {
            dest.close();
        }
    } //end buildJarFromList

    /**
     * Returns the name of the NXJ web archive.
     */
    private final String getWarName() {
        return "NxjWebApp.war";
    } //end getWarName

    /**
     * Returns the name of the NXJ EJB JAR file
     */
    private final String getEjbJarName() {
        return "NxjEjb.jar";
    } //end getEjbJarName

    /**
     * Returns the name of the NXJ AppClassesJAR file
     */
    private final String getAppClassesJarName() {
        return "AppClasses.jar";
    } //end getAppClassesJarName

    /**
     * Returns the connection to use for this deployment
     */
    DatabaseConnection[] getConnections() {
        // Fetched once per make and cached, so every loop and descriptor sees the same array.
        if (connections == null)
            connections = project.getAllConnections();
        return connections;
    } //end getConnections
    
    /**
     * @return the project App Name
     */
    public String getProjectAppName() {
    	return projectAppName;
    }

    /**
     * Returns the abstract File for the application.xml
     */
    public File getJavaApplicationXmlFile() {
        String filePath = getEarContentsDir() + File.separator + "META-INF" + File.separator + "application.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the ejb-jar.xml
     */
    public File getJavaEjbJarXmlFile() {
        String filePath = getJarContentsDir() + File.separator + "META-INF" + File.separator + "ejb-jar.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the web.xml
     */
    public File getJavaWebXmlFile() {
        String filePath = getWarContentsDir() + File.separator + "WEB-INF" + File.separator + "web.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the portlet.xml
     */
    public File getJavaPortletXmlFile() {
        String filePath = getWarContentsDir() + File.separator + "WEB-INF" + File.separator + "portlet.xml";
        return new File(filePath);
    }
    
    /**
     * Check to see if it is necessary to copy a specified jar file from the "lib" directory to the nxjlib
     * directory of the ear contents (nxjapplets.jar goes to the lib directory of the war contents). If the
     * destination file exists and is not older, it is not copied again.
     */
    private void copyNxjJarIfNecessary(String jarName) throws IOException {
        File nxjJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + jarName);
        File destFile = new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + jarName);
        if ("nxjapplets.jar".equals(jarName)) {
            if (copyIfNecessary(nxjJar, new File(getWarContentsDir() + File.separator + "lib" + File.separator + jarName), 16)) {
            } //end if
            return;
        }
        if (copyIfNecessary(nxjJar, destFile, 2)) {
        } //end if
    } //end copyNxjJarIfNecessary

    /**
     * Check to see if it is necessary to copy a specified jar file from the "lib/java" directory to the nxjlib
     * directory of the ear contents. If the nxjlib version of the file exists and is not older, it is not
     * copied again.
     */
    private void copyJavaJarIfNecessary(String jarName) throws IOException {
        File nxjLibJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + "java" + File.separator + jarName);
        File destFile = new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + jarName);
        if (copyIfNecessary(nxjLibJar, destFile, 2)) {
        } //end if
    } //end copyJavaJarIfNecessary

    /**
     * Check to see if one of the NXJ jar files in the lib dir has been modified by comparing the jar date with the
     * .modified file date. If the .modified file does not exist, create it and set the file date for .modified file.
     */
    private void nxjJarModificationCheck(String jarName) throws IOException {
        final File nxjLibJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + jarName);
        final File trigger = new File(getCompilationDir() + File.separator + jarName + ".modified");
        // The trigger's time only moves forward: it takes the jar's time when created or when the
        // jar becomes newer.
        if (!trigger.exists()) {
            trigger.getParentFile().mkdirs(); // make dir if necessary
            trigger.createNewFile();
            trigger.setLastModified(nxjLibJar.lastModified());
        } else {
            if (trigger.lastModified() < nxjLibJar.lastModified())
                trigger.setLastModified(nxjLibJar.lastModified());
        }
    } //end nxjJarModificationCheck

    /** Create the laf.properties and keymap.properties files. */
    private void createLAFFiles(String jarDir) {
        File datFile = new File(jarDir + File.separator + "laf.properties");
        File kmapFile = new File(jarDir + File.separator + "keymap.properties");
        String lafName = project.currentLF + ".laf";
        String libDir = project.getSourceDir();
        // Maps each look-and-feel file's relative name to its source directory, derived as the
        // library work directories are in doMake.
        Map<String, String> lafs = new HashMap<String, String>(89);
        final String[] lafFiles = project.getAllFiles(4, false);
        for (int i = 0; i < lafFiles.length; i++) {
            if (IDEPreferences.nameConflictWarnings && project.isFileInProject(lafFiles[i])
                    && project.isFileInLibrary(lafFiles[i])) {
                displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] { lafFiles[i] }));
            }
            String absPath = project.getAbsolutePath(lafFiles[i]);
            lafs.put(lafFiles[i], absPath.replaceFirst("/" + lafFiles[i], ""));
        }
        boolean currentFound = false;
        for (Iterator<Map.Entry<String, String>> it = lafs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> nxt = it.next();
            if (nxt.getKey().equals(lafName)) {
                currentFound = true;
                break;
            }
        }
        if (!currentFound) // not among the project files; add it with the source directory
            lafs.put(lafName, libDir);

        // Static directory names are compared without case on Windows.
        boolean isWin = System.getProperty("os.name").startsWith("Windows");
        String defStaticDir = Browser.subdirNames[3];

        final String staticTag = "STATIC_CONTENT_DIR=";
        // loop through all of the lookandfeel files
        for (Iterator<Map.Entry<String, String>> it = lafs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> nxt = it.next();
            String key = nxt.getKey();
            String basePath = nxt.getValue();
            // strip the 'lookandfeel' from the name (and the leading /)
            String ename = key.substring(Browser.subdirNames[2].length() + 1);
            // Example: <lafdir>/Blue.laf gives ename Blue and the files lafBlue.properties and
            // keymapBlue.properties.
            ename = ename.substring(0, ename.lastIndexOf("."));
            // laf and keymap property files for this look and feel
            final File datEntry = new File(jarDir + File.separator + "laf" + ename + ".properties");
            final File kmapEntry = new File(jarDir + File.separator + "keymap" + ename + ".properties");
            String dat = Project.getLafPropsAsString(basePath + "/" + key);
            if (dat == null)
                dat = "";
 
            /*
             * Look for a STATIC_CONTENT_DIR entry in the laf. If it names a non-default directory that
             * exists, write a .nxj marker file into that directory of the war contents.
             */
            int t = dat.indexOf(staticTag);
            // Example: a line STATIC_CONTENT_DIR=blue selects blue; the value is read only when a
            // newline follows it.
            if (t != -1) { // a definition for a static content file
                String b = dat.substring(t + staticTag.length());
                int eon = b.indexOf('\n');
                if (eon != -1) {
                    String staticDir = b.substring(0, eon);
                    if (isWin ? !defStaticDir.equalsIgnoreCase(staticDir) : !defStaticDir.equals(staticDir)) {
                        // not the default. look for a directory in the laf subdir
                        String source = basePath + File.separator + defStaticDir + File.separator + staticDir;
                        if (!(new File(source).exists())) {
                            displayWarning(ename + " " + IDEMsg.getMessage("LAFStaticContentDirLabel")
                                    + " " + IDEMsg.getMessage("MakeMsg_DirNotFound", new Object[] {staticDir}));
                        } else { // write the marker file
                            String marker = getWarContentsDir() + File.separator + defStaticDir +
                                            File.separator + staticDir + File.separator + ".nxj";
                            File md = new File(marker);
                            try {
                                writeStringToFile(".nxj", md, 16);
                            } catch (Exception e) {
                                displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { marker }));
                            }
                        }
                    }
                }
            }

            String map = Project.getKeyMapAsString(basePath + "/" + key);
            if (map == null)
                map = "";
            try {
                writeStringToPropFile(dat, datEntry, 16);
                writeStringToPropFile(map, kmapEntry, 16);
                if (key.equals(lafName)) { // also write to laf.properties and keymap.properties
                    writeStringToPropFile(dat, datFile, 16);
                    writeStringToPropFile(map, kmapFile, 16);
                }
            } catch (Exception e) {
                displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { datEntry.getName() }));
                UDebug.log(e);
            }
        }
    } //end createLAFFiles

    /**
     * Creates the accell.properties file in the given directory.
     */
    private void createJavaAccellProperties(String jarDir) {
        // Written with writeStringToPropFile, so only when the text changed or CB_WAR is stale.
        // Optional keys appear only when set: a non-empty logout URL, a delay of zero or more, and
        // non-empty pages and forms.
        File datFile = new File(jarDir + File.separator + "accell.properties");
        try {
            final StringBuilder buf = new StringBuilder(256);
            buf.append("unify.nxj.mgrConnector.className=com.torrovo.nxj.mgrConnector.jmgr.JavaRuntime\n");
            buf.append("Accell.ExitURL=");
            buf.append(project.exitURL);
            buf.append("\n");
            if (project.logoutURL != null && !"".equals(project.logoutURL)) {
                buf.append("Accell.LogoutURL=");
                buf.append(project.logoutURL);
                buf.append("\n");
            }
            buf.append("Accell.CharEncoding=");
            buf.append(project.runtimeCharacterSet);
            buf.append("\n");
            if (project.progressDialogDelay >= 0) {
                buf.append("Accell.ProgressDialogDelay=");
                buf.append(project.progressDialogDelay);
                buf.append("\n");
            }

            if (!"".equals(project.timeoutPage)) {
                buf.append("unify.nxj.timeoutPage");
                buf.append('=');
                buf.append(project.timeoutPage);
                buf.append("\n");
            }
            if (!"".equals(project.startupErrorPage)) {
                buf.append("unify.nxj.startupErrorPage");
                buf.append('=');
                buf.append(project.startupErrorPage);
                buf.append("\n");
            }
            if (!"".equals(project.servletErrorPage)) {
                buf.append("unify.nxj.awebErrorPage");
                buf.append('=');
                buf.append(project.servletErrorPage);
                buf.append("\n");
            }
            if (!"".equals(project.loginForm)) {
                buf.append("unify.nxj.loginForm");
                buf.append('=');
                buf.append(project.loginForm);
                buf.append("\n");
            }
            if (!"".equals(project.notAuthorizedForm)) {
                buf.append("unify.nxj.notAuthorizedForm");
                buf.append('=');
                buf.append(project.notAuthorizedForm);
                buf.append("\n");
            }

            writeStringToPropFile(buf.toString(), datFile, 16);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { datFile.getPath() }));
        }
    } //end createJavaAccellProperties
    
    /** Writes entryPointMap.properties mapping each entry point name to its form class. */
    private void createEntryPointMapProperties() {    	
    	// Each line maps an entry point name to a dotted class name, with '@' in front for hidden
    	// entry points. Example: P/a/Main.fx under source prefix P gives a.Main, so the line reads
    	// <entry point name>=a.Main. Library entry points follow the project's.
    	StringBuilder buf = new StringBuilder();
    	
    	String[] entryFormFileNames = project.getPathsForEntryPoints(0);
    	Project[] libraryProjects = project.getLibraries();
    	if (libraryProjects.length > 0) {
	    	ArrayList list = new ArrayList();
	    	for (int i = 0; i < entryFormFileNames.length; i++) {
	    		list.add(entryFormFileNames[i]);
	    	}
    		for (int i = 0; i < libraryProjects.length; i++) {
	    		String[] fileNames = libraryProjects[i].getPathsForEntryPoints(0);
	    		for (int j = 0; j < fileNames.length; j++) {
	    			list.add(fileNames[j]);
	    		}
	    	}
    		// merge the library entry points with the project's
    		entryFormFileNames = (String[]) list.toArray(new String[list.size()]); 
	    }
    	
    	int entryFormFilesCount = entryFormFileNames.length;
		for (int i = 0; i < entryFormFilesCount; i++) {
			String fileName = entryFormFileNames[i];
			String prefix = Browser.getSourcePrefix(0);
			Debug.NXJAssert(fileName.startsWith(prefix));
			Debug.NXJAssert(fileName.endsWith(".fx"));
			String javaClassName = fileName.substring(prefix.length() + 1, fileName.length() - ".fx".length());
			javaClassName = javaClassName.replace('/', '.').replace('\\', '.'); // unix, wind style
			TargetDescriptor td = project.getTargetDescriptor(fileName);
			if (td == null) {
				for (int j = 0; j < libraryProjects.length; j++) {
					td = libraryProjects[j].getTargetDescriptor(fileName);
					if (td != null) {
						break;
					}
				}
			}
			Debug.NXJAssert(td != null);
			Debug.NXJAssert(td.getType() == 0);
			if (td.hideEntryPoint)
				buf.append('@');
			buf.append(td.getEntryPointName());
			buf.append('=');
			buf.append(javaClassName);
			buf.append('\n');
		}
		
		File entryPointMapPropertiesFile = new File(getAppClassesContentsDir() + File.separator + "entryPointMap.properties");
        try {
            // Bit 4 is CB_APP_CLASSES, so a changed map rebuilds AppClasses.jar.
            writeStringToPropFile(buf.toString(), entryPointMapPropertiesFile, 4);
        } catch (IOException e) {
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { entryPointMapPropertiesFile.getPath() }));
            UDebug.log(e);
        }
    }
    
    /** Writes activityFormMap.properties, adding the BPM process name for start activity forms. */
    private void createActivityFormProperties() {    	
    	// For each type 47 file one line label=label is written; when its layout's activity
    	// attribute is "<Start>", ';' and the process name for that start are appended. Layouts
    	// that cannot be read are written without a process.
    	StringBuilder buf = new StringBuilder();
    	
		Project.FileDescriptor[] descriptors = project.getFileDescriptors(47);
		for (Project.FileDescriptor descriptor : descriptors) {
			TargetDescriptor td = new TargetDescriptor(descriptor);
			String fileName = descriptor.toString();
			String startString = null;
			boolean isStart = false;
    		try {
    			LayoutPanel panel = LayoutPanel.getLayoutPanel(fileName);
    			NXJAttributeSet attrs = panel.getAttributes(panel.contentPane);
    			String activity = (String) attrs.getAttribute(XAttribute.ACTIVITY);
    			startString = (String) attrs.getAttribute(XAttribute.PROCESS);
    			isStart = "<Start>".equals(activity);
    		} catch (Exception ex) {
    			
    		}
			buf.append(td.defaultLabel);
			buf.append('=');
			buf.append(td.defaultLabel);
			if (isStart) {
				BPMProcess bpmProcess = new BPMProcess();
				String processName = bpmProcess.getBPMProcessName(startString, "<Start>");
				if (processName != null) {
					buf.append(';');
					buf.append(processName);
				}
			}
			buf.append('\n');
		}
		
		File activityFormMapPropertiesFile = new File(getAppClassesContentsDir() + File.separator + "activityFormMap.properties");
        try {
            writeStringToPropFile(buf.toString(), activityFormMapPropertiesFile, 4);
        } catch (IOException e) {
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { activityFormMapPropertiesFile.getPath() }));
            UDebug.log(e);
        }
    }

    /** Write a connection properties file for the connection. */
    private void writeConnectionPropertiesFile(DatabaseConnection dbc) {
        // The connection URL minus a leading "custom:" names the Java class data source. Example:
        // custom:a.b.MyDS gives unify.nxj.javaClassDataSource=a.b.MyDS in
        // connections/<name>.properties of the EJB jar content, marked with CB_EJB.
        String className = dbc.url;
        final String adapterTag = "custom:";
        if (className.startsWith(adapterTag))
            className = className.substring(adapterTag.length());

        StringBuilder sb = new StringBuilder();

        sb.append("unify.nxj.dataSourceFactoryClass");
        sb.append('=');
        sb.append("com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassDataSourceAdapter");
        sb.append('\n');

        sb.append("unify.nxj.javaClassDataSource");
        sb.append('=');
        sb.append(className);
        sb.append('\n');
        
        final File f = new File(getJarContentsDir() + File.separator + "connections" + File.separator + dbc.name + ".properties");

        try {
            writeStringToPropFile(sb.toString(), f, 8);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { f.getPath() }));
        }
    } //end writeConnectionPropertiesFile

    /** Write the connection properties file for the BPM connection. */
    private void writeBPMConnectionPropertiesFile() {
        StringBuilder sb = new StringBuilder();

        sb.append("unify.nxj.dataSourceFactoryClass");
        sb.append("=com.torrovo.nxj.mgr.dataConnection.bpm.BPMDataSource\n");

        sb.append("unify.nxj.javaClassDataSource");
        sb.append("=NXJBPMConnection\n");
        
        final File f = new File(getJarContentsDir() + File.separator + "connections" + File.separator + "NXJBPMConnection.properties");

        try {
            writeStringToPropFile(sb.toString(), f, 8);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { f.getPath() }));
        }
    } //end writeBPMConnectionPropertiesFile

    /**
     * Given a string and a string to find, replace the rest of the line after findString with the
     * third string; if findString is not found, append it with the third string on a new line.
     */
    private String insertString(String base, String findString, String insertString) {
        String str = null;
        int i = base.indexOf(findString);
        if (i != -1) { // insert it there
            String s = base.substring(0, i);
            final int eon = base.indexOf("\n", i);
            String s2;
            if (eon == -1) {
                s2 = base.substring(base.length());
            } else {
                // extract the remainder after the line
                s2 = base.substring(eon);
            }
            // Insert it there
            str = s + findString + insertString + s2;
        } else { // just add it to the end of the file
            str = base + "\n" + findString + insertString + "\n";
        }
        return str;
    } //end insertString

    //
    // File Sync/copy utilities
    //

    /**
     * Copy all files/directories under 'src' dir to 'dst'. If necessary update the changeBits to indicate
     * rebuild.
     */
    private void copyDirectory(File src, File dst, int changeType) throws IOException {
        // copy everything in the source directory to the destination directory

        File[] files = src.listFiles();
        // Recurses depth first; each file is copied only when newer, and changeType is marked on
        // every copy.
        for (int i = 0; i < files.length; i++) {
            File f = new File(dst.getPath() + File.separator + files[i].getName());
            if (files[i].isDirectory()) {
                copyDirectory(files[i], f, changeType);
            } else {
                copyIfNecessary(files[i], f, changeType);
            }
        }
    } //end copyDirectory

    /**
     * Recursively delete all files under source directory and the directory itself (i.e. rm -r)
     */
    private void deleteFileOrDirectory(File src) throws IOException {
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFileOrDirectory(files[i]);
            }
        }
        src.delete();
    } //end deleteFileOrDirectory

    /**
     * Copy file based on <lastModified> from src to dst. if (dst is missing or dst.lastModified < src.lastModified)
     * then (copy src to dst).
     */
    private final boolean copyIfNecessary(File src, File dst, int changeType) throws IOException {
        return copyIfNecessary(src, dst, false, changeType);
    }

    /**
     * Copy file based on <lastModified> from src to dst. if (forceFlag) then (copy src to dst). elseif
     * (dst.exists and dst.lastModified >= src.lastModified) then (return without copying) else (copy)
     */
    private final boolean copyIfNecessary(File src, File dst, boolean forceFlag, int changeType) throws IOException {
        // Example: dst at 100 and src at 90 returns false; src at 110, or a missing dst, copies
        // and returns true.
        if (!forceFlag && dst.exists() && dst.lastModified() >= src.lastModified())
            return false; // file on disk is not older
        copyFile(src, dst, changeType);
        return true;
    }

    private void copyFile(File src, File dst, int changeType) throws IOException {
        // Creates the parent directories, copies in 64 KiB blocks, then gives dst the source's
        // time so a later copyIfNecessary sees them as equal. The change bit is set only when the
        // copy completed; a failure is logged and reported as a warning, not an error, so the make
        // continues.
        setStatus(IDEMsg.getMessage("MakeMsg_CopyFile", new Object[] { src.getName() }));
        try { // Make sure the destination directory and file exist
            (new File(dst.getParent())).mkdirs();

            InputStream in = new BufferedInputStream(new FileInputStream(src));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[65536];
            int len = 0;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.close();
            dst.setLastModified(src.lastModified());
            changeBits |= changeType;
        } catch (Exception e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOError_copying", new Object[] { src.getName() }));
        }
    } //end copyFile

    /*
     * copy just one filename from the source path to the destination path. path
     * will be appended to the source path and to the destination path
     */
    private void copyFile(File srcPath, String path, File dstPath) throws IOException {
        // Copies srcPath/path to dstPath/path only if the source exists; unlike the other copyFile
        // it sets no change bit.
        File src = new File(srcPath, path);
        File dst = new File(dstPath, path);
        if (!src.exists())
            return;
        try { // Make sure the destination directory and file exist
            dstPath.mkdirs();

            InputStream in = new BufferedInputStream(new FileInputStream(src));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[65536];
            int len = 0;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.close();
            dst.setLastModified(src.lastModified());
        } catch (Exception e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOError_copying", new Object[] { src.getName() }));
        }
    } //end copyFile

    /** Create the charset.jsp file (which contains the output encoding). */
    private void createCharsetFile(String jarDir) throws IOException {
        // An empty or missing runtime character set defaults to iso-8859-1; the file is rewritten
        // on every call, in the platform default encoding, and sets no change bit.
        String charEncoding = project.runtimeCharacterSet;

        if (charEncoding == null || charEncoding.equals(""))
            charEncoding = "iso-8859-1";

        String filePath = jarDir + File.separator + "charset.jsp";

        FileOutputStream fos = new FileOutputStream(new File(filePath));
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        osw.write("<%@ page contentType=\"text/html; charset=");
        osw.write(charEncoding);
        osw.write("\" %>");
        osw.close();
    } //end createCharsetFile

	/** Caches the string to disk (if necessary) and flags changes. */
	private void writeStringToPropFile(String outstr, File file, int changeBit) throws IOException {
		//first compare results with the current file if the change bit isn't set and the destination file exists
		if(!outOfDate(changeBit) && file.exists()) {
			setStatus(IDEMsg.getMessage("MakeMsg_CheckingFile", new Object[] { file.getName() }));
			String instr = readStringFromFile(file, null);
			if(instr.compareTo(outstr) == 0) {
				return;
			}
		}
		file.getParentFile().mkdirs();
		changeBits |= changeBit; //note the change
		setStatus(IDEMsg.getMessage("MakeMsg_WriteFile", new Object[] { file.getName() }));
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		Writer osw = new OutputStreamWriter(bos);
		//characters above Latin-1 are written as \\uXXXX escapes
		for(int i = 0; i < outstr.length(); i++) {
			char c = outstr.charAt(i);
			if(c > 0xff) {
				osw.write("\\u");
				osw.write(Character.forDigit((c >> 12) % 16, 16));
				osw.write(Character.forDigit((c >> 8) % 16, 16));
				osw.write(Character.forDigit((c >> 4) % 16, 16));
				osw.write(Character.forDigit(c % 16, 16));
			} else
				osw.write(c);
		}
		osw.close();
	}

	/** Caches the string to disk (if necessary) and flags changes. */
	private void writeStringToFile(String outstr, File file, int changeBit) throws IOException {
		writeStringToFile(outstr, file, null, changeBit);
	}

	/** Caches the string to disk (if necessary) and flags changes. */
	boolean writeStringToFile(String outstr, File file, String encoding, int changeBit) throws IOException {
		//first compare results with the current file if the change bit isn't set and the destination file exists
		if(!outOfDate(changeBit) && file.exists()) {
			String instr;
			setStatus(IDEMsg.getMessage("MakeMsg_CheckingFile", new Object[] { file.getName() }));
			instr = readStringFromFile(file, encoding);
			// Returns false when the file already holds exactly this text, leaving its time and
			// the change bits untouched; callers such as the security step act only on true.
			if(instr.compareTo(outstr) == 0) {
				return false;
			}
		}

		changeBits |= changeBit; //note the change
		//changed contents or input file doesn't exist
		file.getParentFile().mkdirs();
		setStatus(IDEMsg.getMessage("MakeMsg_WriteFile", new Object[] { file.getName() }));
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		Writer writer;
		if(encoding != null)
			writer = new OutputStreamWriter(bos, encoding);
		else
			writer = new OutputStreamWriter(bos);
		writer.write(outstr);
		writer.close();
		return true;
	}
	/** Reads from a file into a String */
	private String readStringFromFile(File file, String encoding) throws IOException {
		// Reads the whole file in blocks until end of file; a missing file throws
		// FileNotFoundException.
		FileInputStream fis = new FileInputStream(file);
		Reader reader;
		if(encoding != null)
			reader = new BufferedReader(new InputStreamReader(fis, encoding));
		else
			reader = new BufferedReader(new InputStreamReader(fis));

		final int blocksize = 65336; //number of chars read at a time
		char[] cbuf = new char[blocksize];
		StringBuilder sb = new StringBuilder();
		int n;
		while((n = reader.read(cbuf, 0, blocksize)) != -1)
			sb.append(cbuf, 0, n);
		reader.close();
		return sb.toString();
	}

	private void setStatus(String s) {
		// Only stores the text; getStatusMessage returns it unless a deploy is running.
		statusMessage = s;
	}

	public void displayMessage(String msg) {
		displayWarning(msg);
	}

	public void displayError(String msg) {
		// Every error marks the make as failed (getStatus 1) and stops it; without an output panel
		// it goes to standard error.
		sawSevereError = true;
		if(OutputPanel.theOutputPanel != null) {
			OutputPanel.theOutputPanel.addError("", 0, false, msg);
		} else {
			System.err.println(msg);
		}
		doStopMake = true;
	}

	public void displayWarning(String msg) {
		// Multi-line messages are added to the output panel one line per entry and empty messages
		// are dropped; warnings never stop the make.
		if(msg.length() > 0) {
			StringTokenizer st = new StringTokenizer(msg, "\n");
			if(OutputPanel.theOutputPanel != null) {
				boolean first = true;
				while(st.hasMoreTokens()) {
					String s = st.nextToken();
					OutputPanel.theOutputPanel.addError("", 0, first, s);
				}
			} else {
				System.err.println(msg);
			}
		}
	}

	private static String removeClassesDirFromString(String s) {
		// Removes CLASSES_STR and the separator after it, checked at index 7 and removing eight
		// characters, when the path starts with CLASSES_STR; other paths come back unchanged.
		String cp = s;
		if(Project.pathStartsWith(cp, CLASSES_STR) && (cp.charAt(7) == File.separatorChar || cp.charAt(7) == '/'))
			cp = cp.substring(8);
		return cp;
	}

	private String getApplicationXml() {
		// Lists NxjEjb.jar, the scheduler EJB jar under the same condition generateJavaJars builds
		// it, and the WAR with the project name as context root, e.g. /Shop.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		sb.append("<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN' 'http://java.sun.com/dtd/application_1_3.dtd'>").append("\n\n");
		sb.append("<application id='nxjApplication'>\n");
		sb.append("  <display-name>").append(Project.currentProject.getName()).append("</display-name>\n");
		sb.append("  <module id='nxjEjbModule'>\n");
			sb.append("    <ejb>").append(getEjbJarName()).append("</ejb>\n");
		sb.append("  </module>\n");
		if(makeForTarget && project.backgroundDescriptors.size() > 0 && "Oracle".equals(IDEPreferences.appServerType)) {
			sb.append("  <module id='oc4jScheduler'>\n");
				sb.append("    <ejb>scheduler-ejb.jar</ejb>\n");
			sb.append("  </module>\n");
		}
		sb.append("  <module id='nxjWebModule'>\n");
		sb.append("    <web>\n");
			sb.append("      <web-uri>").append(getWarName()).append("</web-uri>\n");
			sb.append("      <context-root>/").append(Project.currentProject.getName()).append("</context-root>\n");
		sb.append("    </web>\n");
		sb.append("  </module>\n");
		
		sb.append("</application>\n");
		return sb.toString();
	}

	/**
	 * Adds general (NXJ specific) ejb env entry settings.
	 */
	private void appendGeneralEnvEntries(StringBuilder sb) {
		// Env entries shared by the beans: the first default connection, currency settings, the
		// package name and the home directory.
		DatabaseConnection[] theConnections = getConnections();
	    
	    //get the name of default connection
		int defConVal = -1;
		for(int i = 0; i < theConnections.length; i++) {
			if(theConnections[i].isDefault) {
				defConVal = i;
				break;
			}
		}
		if(defConVal != -1) {
			sb.append("      <env-entry>\n");
			sb.append("        <description>This entry provides the name of the default connection.  The default connection name is used by entry forms that are configured to inherit their connection name.\n");
			sb.append("        </description>\n");
			sb.append("        <env-entry-name>unify/defaultConnectionName</env-entry-name>\n");
			sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
			sb.append("        <env-entry-value>");
			sb.append(theConnections[defConVal].name);
			sb.append("</env-entry-value>\n");
			sb.append("      </env-entry>\n");
		}
		
		// useSpecifiedCurrencyValues is the inverse of using the server locale, and currencySymbol
		// is written only when it is true.
		boolean customCurrency = !project.useCurrencyFromServerLocale; 

		//current currency scale and symbol to be used for display of AMOUNT fields
		sb.append("      <env-entry>\n");
		sb.append("        <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT. Specifying true for this property will imply that the property, unify/currencySymbol is also defined.\n");
		sb.append("        </description>\n");
		sb.append("        <env-entry-name>unify/useSpecifiedCurrencyValues</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>");
		sb.append(customCurrency);
		sb.append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

		if(customCurrency) {
			sb.append("      <env-entry>\n");
			sb.append("        <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT.\n");
			sb.append("        </description>\n");
			sb.append("        <env-entry-name>unify/currencySymbol</env-entry-name>\n");
			sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
			sb.append("        <env-entry-value>");
			sb.append(project.currencySymbol);
			sb.append("</env-entry-value>\n");
			sb.append("      </env-entry>\n");
		}
			
		sb.append("      <env-entry>\n");
		sb.append("        <description>This entry provides the scale to be used while displaying values of type AMOUNT.\n");
		sb.append("        </description>\n");
		sb.append("        <env-entry-name>unify/currencyScale</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>");
		sb.append(project.currencyScale);
		sb.append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

		sb.append("      <env-entry>\n");
		sb.append("        <description>The name of the application package.</description>\n");
		sb.append("        <env-entry-name>unify/appPackageName</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>").append(Project.currentProject.getName()).append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");
		
		//write special env stuff used for lookups
		String UNIFYHOME = System.getProperty("unify.home", "c:/Unify/NXJ");
		// The home directory defaults to the unify.home property, or the literal fallback, but a
		// project environment property named unify_home, any case, overrides it.
		Project.EnvironmentProperty[] env = Project.currentProject.getAllEnvironmentProperties();
		for(int i = 0; i < env.length; ++i)
			if(env[i].toString().equalsIgnoreCase("unify_home")) {
				UNIFYHOME = env[i].getDefaultValue();
				break;
		}
		sb.append("      <env-entry>\n");
		sb.append("        <description>The location of the unify home directory.</description>\n");
		sb.append("        <env-entry-name>unify/home</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>").append(UNIFYHOME).append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

	}

	private String getEjbJarXml() {
		// Declares the field manager, C3PO, security and policy wrapper session beans, plus the
		// service wrapper when the project has background descriptors, includes wasp.jar, or the
		// override is set; the beans other than C3PO and SecurityEJB get the shared env entries,
		// BPM and security refs, and connection resource refs.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		sb.append("<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>").append("\n\n");
		sb.append("<ejb-jar id='EjbJar_ID'>\n");
			sb.append("  <enterprise-beans>\n");
			sb.append("    <session id='").append("nxjFieldManager").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjFieldManager").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.mgrejb.NXJFieldManagerHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.mgrejb.NXJFieldManager").append("</local>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.mgrejb.NXJFieldManagerBean").append("</ejb-class>\n");
			sb.append("      <session-type>Stateful</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			appendGeneralEnvEntries(sb);
			appendLafEnvEntry(sb, true);
                       
			appendBPMEjbRef(sb, "nxjFieldManager");
			 appendSecurityEjbRef(sb, "nxjFieldManager");
			 appendC3POEjbRef(sb, true);
			 
			 xmlAppendResourceRefsForConnections(sb, true, "nxjFieldManager");
			sb.append("    </session>\n");

			sb.append("    <session id='").append("nxjC3PO").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjC3PO").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.c3po.C3POHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.c3po.C3PO").append("</local>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.c3po.C3POBean").append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			sb.append("    </session>\n");
			
			
			String secBeanClass = (Project.currentProject.enableSecurity) ? // using externally defined security
				"com.torrovo.nxj.security.external.SecurityBean" : "com.torrovo.nxj.security.ejb.NoSecurityBean";
			sb.append("    <session id='").append("SecurityEJB").append("_ID'>\n");
			sb.append("      <ejb-name>").append("SecurityEJB").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.security.ejb.SecurityLocalHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.security.ejb.SecurityLocal").append("</local>\n");
			sb.append("      <ejb-class>").append(secBeanClass).append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Container</transaction-type>\n");
			
			//adding resource ref for using the NXJDS data source
			sb.append("      <resource-ref id=\"SecurityHelperDS_ID\">\n");
			sb.append("        <description/>\n");
			sb.append("        <res-ref-name>jdbc/NXJDS</res-ref-name>\n");
			sb.append("        <res-type>javax.sql.DataSource</res-type>\n");
			sb.append("        <res-auth>Container</res-auth>\n");
			sb.append("        <res-sharing-scope>Shareable</res-sharing-scope>\n");
			sb.append("      </resource-ref>\n");
			sb.append("    </session>\n");


			boolean isWaspScheduler = false;
			//background descriptors mean the wasp scheduler is used
			if(project.backgroundDescriptors.size() > 0) {
				isWaspScheduler = true;
			}
			else { //otherwise look for an included wasp.jar on the classpath
				ClassPathEntry[] classPath = getClassPath();
				for(int i = 0; i < classPath.length; i++) {
					// Only included entries count, compared by file name, so /x/wasp.jar matches.
					String s = classPath[i].getIncludeFlag() ? new File(classPath[i].getClassPath()).getName() : null;
					if(s != null)
						s = new File(s).getName();
					if("wasp.jar".equals(s)) {
						isWaspScheduler = true;
						break;
					}
				}
			}
			if(isWaspScheduler || doWaspOverride) { //include service wrapper bean
				sb.append("    <session id='").append("nxjServiceWrapper").append("_ID'>\n");
				sb.append("      <ejb-name>").append("nxjServiceWrapper").append("</ejb-name>\n");
				sb.append("      <home>").append("com.torrovo.util.ServiceWrapperHome").append("</home>\n");
				sb.append("      <remote>").append("com.torrovo.util.ServiceWrapperEJB").append("</remote>\n");
				sb.append("      <ejb-class>").append("com.torrovo.nxj.mgr.ServiceWrapperImpl").append("</ejb-class>\n");
				sb.append("      <session-type>Stateful</session-type>\n");
				sb.append("      <transaction-type>Bean</transaction-type>\n");
				appendGeneralEnvEntries(sb);
			
				appendBPMEjbRef(sb, "nxjServiceWrapper");
				appendSecurityEjbRef(sb, "nxjServiceWrapper");

				xmlAppendResourceRefsForConnections(sb, true, "nxjServiceWrapper");
				sb.append("    </session>\n");
			}

			sb.append("    <session id='").append("nxjPolicyWrapper").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjPolicyWrapper").append("</ejb-name>\n");
			sb.append("      <home>").append("com.torrovo.util.PolicyWrapperHome").append("</home>\n");
			sb.append("      <remote>").append("com.torrovo.util.PolicyWrapperEJB").append("</remote>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.mgr.PolicyWrapperImpl").append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			appendGeneralEnvEntries(sb);
        	
			appendBPMEjbRef(sb, "nxjPolicyWrapper");
			appendSecurityEjbRef(sb, "nxjPolicyWrapper");
			
			xmlAppendResourceRefsForConnections(sb, true, "nxjPolicyWrapper");
			sb.append("    </session>\n");
			sb.append("  </enterprise-beans>\n");

			//assembly descriptor
			sb.append("  <assembly-descriptor>\n");
			// Permissions are unchecked for all methods of the listed beans; the policy wrapper
			// gets none, and the service wrapper one only when found by the check above, not
			// through the override alone.
			appendMethodPermission(sb, "nxjFieldManager");
			appendMethodPermission(sb, "nxjC3PO");
			appendMethodPermission(sb, "SecurityEJB");
			if(isWaspScheduler)
				appendMethodPermission(sb, "nxjServiceWrapper");

			// Every SecurityEJB method runs in a new container transaction.
			sb.append("    <container-transaction>\n");
			sb.append("      <method>\n");
			sb.append("        <ejb-name>").append("SecurityEJB").append("</ejb-name>\n");
			sb.append("        <method-name>*</method-name>\n");
			sb.append("      </method>\n");
			sb.append("      <trans-attribute>RequiresNew</trans-attribute>\n");
			sb.append("    </container-transaction>\n");
			sb.append("  </assembly-descriptor>\n");

			sb.append("</ejb-jar>\n");
			return sb.toString();
	}

	/**
	 * Appends xml for all jdbc connections as resource refs.
	 * 
	 * @param sb
	 * @param isEjb if true, a comment naming the datasource jndi name is added for each connection
	 * @param beanName a servlet or ejb name
	 */
	private void xmlAppendResourceRefsForConnections(StringBuilder sb, boolean isEjb, String beanName) {
		// Each non-custom connection gets jdbc/application/<name> with application auth and
		// jdbc/container/<name> with container auth. Example: connection orders and bean
		// nxjPolicyWrapper give ids ResourceRef_Application_nxjPolicyWrapperorders_ID and
		// ResourceRef_Container_nxjPolicyWrapperorders_ID. jdbc/NXJDS is always added.
		final String service = "application";
		DatabaseConnection[] theConnections = getConnections();
		for(int i = 0; i < theConnections.length; i++) {
			DatabaseConnection dc = theConnections[i];
			String name = dc.name;
			if(!"Custom Data Source".equals(dc.type)) {
				if(isEjb) { //record the datasource jndi name as a comment
					String jndi = dc.datasource;
					if(jndi != null && jndi.length() > 0)
						sb.append("    <!-- ds jndi:" + jndi + " -->\n");
				}
				sb.append("      <resource-ref id='ResourceRef_Application_").append(beanName).append(name).append("_ID'>\n");
				sb.append("          <res-ref-name>jdbc/").append(service).append('/').append(name).append("</res-ref-name>\n");
				sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
				sb.append("          <res-auth>Application</res-auth>\n");
				sb.append("      </resource-ref>\n");
				sb.append("      <resource-ref id='ResourceRef_Container_").append(beanName).append(name).append("_ID'>\n");
				sb.append("          <res-ref-name>jdbc/container/").append(name).append("</res-ref-name>\n");
				sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
				sb.append("          <res-auth>Container</res-auth>\n");
				sb.append("      </resource-ref>\n");
			}
		}

		//always add the NXJDS resource ref
		sb.append("      <resource-ref id='ResourceRef_Application_").append(beanName).append("NXJDS").append("_ID'>\n");
		sb.append("          <res-ref-name>jdbc/").append("NXJDS").append("</res-ref-name>\n");
		sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
		sb.append("          <res-auth>Container</res-auth>\n");
		sb.append("      </resource-ref>\n");
		
	}

	private void webXmlAppendServlet(StringBuilder sb, String name, String classname) {
		// Servlets added this way have load-on-startup 0 and no init parameters.
		webXmlAppendServlet(sb, name, classname, null, "0");
	}
	/**
	 * initParamList is a ';'-separated list of name=value pairs split at the first '=':
	 * "a=1;b=x=y" gives a=1 and b with value x=y. A pair without '=' throws
	 * StringIndexOutOfBoundsException.
	 */
	private void webXmlAppendServlet(StringBuilder sb, String name, String classname, String initParamList, String loadOnStart) {
		sb.append("  <servlet>\n")
		.append("    <servlet-name>").append(name).append("</servlet-name>\n")
		.append("    <servlet-class>").append(classname).append("</servlet-class>\n");
		if(initParamList!=null && initParamList.length()>0){
			//parse the ;-separated list and append to xml
			StringTokenizer initst = new StringTokenizer( initParamList, ";");
			while(initst.hasMoreTokens()){
				String nameValueStr = initst.nextToken();
				int index = nameValueStr.indexOf("=");
				String paramName = nameValueStr.substring(0, index);
				String paramValueStr = nameValueStr.substring(index+1);
				sb.append("    ")
				.append("<init-param>\n")
				.append("      <param-name>").append( paramName ).append("</param-name>\n")
				.append("      <param-value>").append( paramValueStr ).append("</param-value>\n")
				.append("    ").append("</init-param>\n");
			}
		}
		sb.append("    <load-on-startup>").append(loadOnStart).append("</load-on-startup>\n")
		.append("  </servlet>\n");
	}
	private void webXmlAppendServletMapping(StringBuilder sb, String name, String spec) {
		sb.append("  <servlet-mapping>\n")
		.append("    <servlet-name>").append(name).append("</servlet-name>\n")
		.append("    <url-pattern>");
		char c = spec.charAt(0);
		if(c != '*' && c != '/')
			sb.append('/');
		sb.append(spec).append("</url-pattern>\n");
		sb.append("  </servlet-mapping>\n");
	}
	private void webXmlAppendErrorPageException(StringBuilder sb, String exception, String error) {
		sb.append("  <error-page>\n")
		.append("    <exception-type>").append(exception).append("</exception-type>\n")
		.append("    <location>").append(error).append("</location>\n")
		.append("  </error-page>\n");
	}

	/**
	 * Appends a reference for BPM specific EJB - BPMEJBFrontDesk
	 * 
	 * @param sb
	 * @param appBeanName is stuff like nxjPolicyWrapper.
	 */
	private void appendBPMEjbRef(StringBuilder sb, String appBeanName){

		//return empty if the project doesn't use BPM
		if( ! project.includeBPMJars ) return;

		// The id joins the fixed prefix, "_ID" and the bean name, e.g.
		// BPMEJBFrontDesk_IDnxjPolicyWrapper, so each bean's reference id is distinct.
		String idStr = "BPMEJBFrontDesk";
		String description = "This ejb-ref needs to point to the BPM EJBFrontDesk that is deployed as part of the "
			+ "NXJBPM.ear. ";
		String fullCardQualifiedName="com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome";
		String fullInterfaceQualifiedName = "com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk";

		sb.append("   <ejb-ref id=\'").append(idStr + "_ID" ).append( appBeanName ).append("\'>\n")
		.append("     <description>").append(description).append("</description>\n")
		.append("     <ejb-ref-name>").append("BPMEJBFrontDesk").append("</ejb-ref-name>\n")
		.append("     <ejb-ref-type>Session</ejb-ref-type>\n")
		.append("     <home>").append(fullCardQualifiedName).append("</home>\n")
		.append("     <remote>").append(fullInterfaceQualifiedName ).append("</remote>\n")
		.append("   </ejb-ref>\n")
		;
	}

	/**
	 * Generates the security EJB references for web.xml and ejb-jar.xml
	 *    It also generates SecurityRemoteRef only if project.enableSSOSecurity is true
	 *    
	 * @param buff The StringBuilder to be appended to.
	 * @param idSuffix Text appended to the reference names in the id attributes
	 */
	private void appendSecurityEjbRef(StringBuilder buff, String idSuffix) {
		// Example: suffix nxjFieldManager gives id SecurityLocalRefnxjFieldManager_ID; web.xml
		// passes an empty suffix, giving SecurityLocalRef_ID.
		buff.append("   <ejb-local-ref id='").append("SecurityLocalRef")
				.append(idSuffix).append("_ID'>\n");
		buff.append("     <ejb-ref-name>").append("SecurityLocalRef").append("</ejb-ref-name>\n");
		buff.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
		buff.append("     <local-home>com.torrovo.nxj.security.ejb.SecurityLocalHome</local-home>\n");
		buff.append("     <local>com.torrovo.nxj.security.ejb.SecurityLocal</local>\n");
		buff.append("     <ejb-link>SecurityEJB</ejb-link>\n");
		buff.append("   </ejb-local-ref>\n");
		
		if (project.enableSSOSecurity) {
			buff.append("   <ejb-ref id='").append("SecurityRemoteRef")
					.append(idSuffix).append("_ID'>\n");
			buff.append("     <ejb-ref-name>").append("SecurityRemoteRef").append("</ejb-ref-name>\n");
			buff.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
			buff.append("     <home>com.torrovo.nxj.security.ejb.SecurityRemoteHome</home>\n");
			buff.append("     <remote>com.torrovo.nxj.security.ejb.SecurityRemote</remote>\n");
			buff.append("   </ejb-ref>\n");
		}
	}
	
	/**
	 * Appends an unchecked <method-permission> element covering all methods of an ejb
	 *     to an ejb-jar stringBuffer
	 *     
	 * @param buff The StringBuilder to be appended to.
	 * @param ejbName The name of the ejb
	 */
	private void appendMethodPermission(StringBuilder buff, String ejbName) {
		buff.append("    <method-permission>\n");
		buff.append("      <unchecked/>\n");
		buff.append("      <method>\n");
		buff.append("        <ejb-name>").append(ejbName).append("</ejb-name>\n");
		buff.append("        <method-name>*</method-name>\n");
		buff.append("      </method>\n");		
		buff.append("    </method-permission>\n");
	}
	
	/**
	 * Appends a Look and Feel env-entry to a web.xml stringBuffer.
	 *     
	 * @param buff The StringBuilder to be appended to.
	 * @param hasType true if the <env-entry-type> element preceeds the <env-entry-value> element
	 */
	private void appendLafEnvEntry(StringBuilder buff, boolean hasType) {
		// The name drops the Browser.subdirNames[2] prefix and its separator: currentLF
		// <lafdir>/Blue gives Blue. ejb-jar.xml passes hasType true, web.xml false.
		String baseLF = project.currentLF.substring(Browser.subdirNames[2].length()+1);
		buff.append("   <env-entry>\n");
		buff.append("     <description>This entry provides the name of the default look and feel.\n");
		buff.append("     </description>\n");
		buff.append("     <env-entry-name>unify/lookAndFeel</env-entry-name>\n");
		if (hasType) {
			buff.append("     <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("     <env-entry-value>").append(baseLF).append("</env-entry-value>\n");
		} else {
			buff.append("     <env-entry-value>").append(baseLF).append("</env-entry-value>\n");
			buff.append("     <env-entry-type>java.lang.String</env-entry-type>\n");
		}
		buff.append("   </env-entry>\n");
	}
	
	/**
	 * Gets a portlet.xml, host-independent file
	 *     
	 * @return   A String containing the portlet.xml file content, or null if there are no portlets
	 * in the app 
	 */
	private String getPortletXml() {
		// Returns null with no portlets, which makes copyWebAppFiles delete the old portlet.xml
		// and makePortletWar delete the portlet WAR; start activity forms become portlets only
		// when at least one portlet exists.
		String[] portlets = project.getPortlets();
		if (portlets.length == 0) return null;
		String appPackageUrl = "to/be/specified";
		StringBuilder buff = new StringBuilder(4096);
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		buff.append("<portlet-app xmlns='http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd' version='1.0'\n");
		buff.append("  xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n");
		buff.append("  xsi:schemaLocation='http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd\n");
		buff.append("  http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd'>\n\n");
		for (int i=0; i<portlets.length; i++) {
			appendPortletEntry(buff, appPackageUrl, portlets[i]);
		}
		
		String activityStartForms[] = getActivityStartForms();
		for (int i=0; i<activityStartForms.length; i++) {
			appendPortletEntry(buff, appPackageUrl, activityStartForms[i]);
		}
			
		buff.append("</portlet-app>");
		return buff.toString();
	}
	
	private void appendPortletEntry(StringBuilder buff, String appPackageUrl, String name) {
		buff.append("<portlet>\n");
		buff.append("  <portlet-name>").append(name).append("</portlet-name>\n");
		buff.append("  <portlet-class>com.torrovo.nxj.awebServlet.EntryPointPortlet</portlet-class>\n");
  	    buff.append("  <init-param>\n");
  	    buff.append("    <name>appPackageName</name>\n");
  	    buff.append("    <value>").append(Project.currentProject.getName()).append("</value>\n");
  	    buff.append("  </init-param>\n");
  	    buff.append("  <init-param>\n");
  	    buff.append("    <name>appPackageUrl</name>\n");
  	    buff.append("    <value>").append(appPackageUrl).append("</value>\n");
  	    buff.append("  </init-param>\n");
  	    buff.append("  <expiration-cache>30</expiration-cache>\n");
  	    buff.append("  <supports>\n");
  	    buff.append("    <mime-type>text/html</mime-type>\n");
  	    buff.append("    <portlet-mode>help</portlet-mode>\n");
  	    buff.append("  </supports>\n");
  	    buff.append("  <portlet-info>\n");
  	    buff.append("    <title>").append(name).append("</title>\n");
  	    buff.append("  </portlet-info>\n");
		buff.append("</portlet>\n");
	}
	
	private String[] getActivityStartForms() {
		// Labels of type 47 layouts whose activity attribute is "<Start>"; layouts that cannot be
		// read are left out.
		ArrayList<String> startFormsList = new ArrayList<String>();		
		Project.FileDescriptor jsps[] = project.getFileDescriptors(47);
		for (int i=0; i<jsps.length; i++) {
			Project.FileDescriptor fd = jsps[i];			
			TargetDescriptor td = new TargetDescriptor(fd);
			String name = fd.toString();
			try {
				LayoutPanel p = LayoutPanel.getLayoutPanel(name);
				String activity = (String) p.getAttributes(p.contentPane).getAttribute(XAttribute.ACTIVITY);
				if ("<Start>".equals(activity)) {
					startFormsList.add(td.defaultLabel);
				}
			}  catch (Exception e) {
            	//Just ignore it
            }
		}
		return startFormsList.toArray(new String[startFormsList.size()]);
	}

	/**
	 * Gets a web.xml file
	 * @param servletList A list of user servlet entries (ServletEntry)
	 * @return The contents of the web.xml file.
	 */
	private String getWebXml(ArrayList servletList) {
		// Writes the filters, the nine fixed servlets, user servlets, mappings, error pages,
		// connection resource refs, login config, env entries and EJB refs; every fixed and user
		// servlet name must be distinct, as doMake checks for user servlets.
		StringBuilder buff = new StringBuilder(4096);
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buff.append("<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>");
		buff.append("\n\n");
		buff.append("<web-app id='WebApp'>\n");
		buff.append("<filter>\n");
		buff.append("  <filter-name>NXJNtlmHttpFilter</filter-name>\n");
		buff.append("  <filter-class>com.torrovo.nxj.security.NXJNtlmHttpFilter</filter-class>\n");
		buff.append("</filter>\n");
		buff.append("<filter>\n");
		buff.append("  <filter-name>AccellFilter</filter-name>\n");
		buff.append("  <filter-class>com.torrovo.nxj.awebServlet.AccellFilter</filter-class>\n");
		buff.append("</filter>\n");
		buff.append("<filter-mapping>\n");
		buff.append("  <filter-name>NXJNtlmHttpFilter</filter-name>\n");
		buff.append("  <url-pattern>/*</url-pattern>\n");
		buff.append("</filter-mapping>\n");
		buff.append("<filter-mapping>\n");
		buff.append("  <filter-name>AccellFilter</filter-name>\n");
		buff.append("  <url-pattern>/*</url-pattern>\n");
		buff.append("</filter-mapping>\n");

		webXmlAppendServlet(buff, NXJServletNames[ENTRY_POINT_SERVLET], "com.torrovo.nxj.awebServlet.AccellJsp");
		webXmlAppendServlet(buff, NXJServletNames[AJSP_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.AccellJsp");
		webXmlAppendServlet(buff, NXJServletNames[IMAGE_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.ImageHandler");
		webXmlAppendServlet(buff, NXJServletNames[TEXT_BINARY_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.TextBinaryHandler");
		webXmlAppendServlet(buff, NXJServletNames[FILE_UPLOAD_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.FileUploadHandler");
		webXmlAppendServlet(buff, NXJServletNames[ERROR_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.ErrorPageHandler");
		webXmlAppendServlet(buff, NXJServletNames[AJAX_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.AjaxHandler");
		webXmlAppendServlet(buff, NXJServletNames[SCHEDULE_MANAGER_SERVLET], "com.torrovo.nxj.awebServlet.ScheduleManager");

		// A project environment property named waspport, any case, becomes the init parameter
		// waspport=<default value> of the WASP lookup servlet, which loads at startup order 1.
		String waspPortValue = null;
		Project.EnvironmentProperty[] eps = Project.currentProject.getAllEnvironmentProperties();
		for (int i=0; i<eps.length; i++) {
			Project.EnvironmentProperty ep = eps[i];
			String epName = ep.toString();
			if (epName.equalsIgnoreCase("waspport")) {
				char c = '=';
				waspPortValue = "waspport"+c+ep.getDefaultValue();
				break;
			}
		}

		webXmlAppendServlet(buff, NXJServletNames[WASP_LOOKUP_HANDLER_SERVLET], "com.torrovo.nxj.awebServlet.WaspLookupHandler", waspPortValue, "1");

		for (int i=0; i<servletList.size(); i++) {
			ServletEntry servletEntry = (ServletEntry) servletList.get(i);
			String name = servletEntry.getName();
			String params = servletEntry.getInitialParameters();
			String loadOnStartup = servletEntry.getLoadOnStartup();
			webXmlAppendServlet(buff, name, servletEntry.getClassName(), params, loadOnStartup);
		}

		// All type 0 entry points (getAllEntryPoints) and the project's type 47 entry points map
		// to webTierEntryPoint.
		String entryPoints[] = project.getAllEntryPoints(0);
		for (int i=0; i<entryPoints.length; i++) {
			webXmlAppendServletMapping(buff, "webTierEntryPoint", entryPoints[i]);
		}

		entryPoints = project.getEntryPoints(47);
		for (int i=0; i<entryPoints.length; i++) {
			webXmlAppendServletMapping(buff, "webTierEntryPoint", entryPoints[i]);
		}

		webXmlAppendServletMapping(buff, "ajspHandler", "/UnifyNXJ.jsp");
		webXmlAppendServletMapping(buff, "ajspHandler", "*.nxj");
		webXmlAppendServletMapping(buff, "ajspHandler", "*.nxj2");
        webXmlAppendServletMapping(buff, "ajspHandler", "/topcorner.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/header.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/blank.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/bottomcorner.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/footer.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/command1.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/command2.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/prompt.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/prompt1.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/UploadDialog.jsp");        
        webXmlAppendServletMapping(buff, "ajspHandler", "/UploadChooser.jsp");        
        webXmlAppendServletMapping(buff, "ajspHandler", "/InfoIcon.jsp");
                       
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJTimeout");
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJStartupError");
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJAwebError");
		webXmlAppendServletMapping(buff, "textBinaryHandler", "/TextBinaryHandler/*");
		webXmlAppendServletMapping(buff, "textBinaryHandler", "JSP/TextBinaryHandler/*");
		webXmlAppendServletMapping(buff, "fileUploadHandler", "/FileUploadHandler/*");
		
		webXmlAppendServletMapping(buff, "imageHandler", "*.gif");
		webXmlAppendServletMapping(buff, "imageHandler", "*.GIF");
		webXmlAppendServletMapping(buff, "imageHandler", "*.jpg");
		webXmlAppendServletMapping(buff, "imageHandler", "*.JPG");
		webXmlAppendServletMapping(buff, "imageHandler", "*.png");
		webXmlAppendServletMapping(buff, "imageHandler", "*.PNG");
		webXmlAppendServletMapping(buff, "imageHandler", "*.bmp");
		webXmlAppendServletMapping(buff, "imageHandler", "*.BMP");
		webXmlAppendServletMapping(buff, "imageHandler", "*.tif");
		webXmlAppendServletMapping(buff, "imageHandler", "*.TIF");
		webXmlAppendServletMapping(buff, "imageHandler", "*.htm");
		webXmlAppendServletMapping(buff, "imageHandler", "*.html");
		webXmlAppendServletMapping(buff, "imageHandler", "*.js");
		webXmlAppendServletMapping(buff, "imageHandler", "/");

		webXmlAppendServletMapping(buff, "ajaxHandler", "/nxjAjax");
		webXmlAppendServletMapping(buff, "scheduleManager", "/nxjScheduler");
		
		for (int i=0; i<servletList.size(); i++) {
			ServletEntry servletEntry = (ServletEntry) servletList.get(i);
			String urls = servletEntry.getURLs();
			String name = servletEntry.getName();
			StringTokenizer st = new StringTokenizer(urls, ";");
			while (st.hasMoreTokens()) {			
				webXmlAppendServletMapping(buff, name, st.nextToken());
			}
		}

		buff.append("  <welcome-file-list>\n");
		buff.append("    <welcome-file>index.html</welcome-file>\n");
		buff.append("  </welcome-file-list>\n");

		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.AccellWebException", "/NXJAwebError");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.StartupException", "/NXJStartupError");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.TimeoutException", "/NXJTimeout");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.LoginException", "/relogin.jsp");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.InvalidSessionException", "/invalidSession.jsp");

		// web.xml passes an empty bean name, so ids read ResourceRef_Application_<connection>_ID.
		xmlAppendResourceRefsForConnections(buff, false, "");
		buff.append("  <login-config>\n");
		buff.append("    <auth-method>FORM</auth-method>\n");
		buff.append("    <form-login-config>\n");
		buff.append("      <form-login-page>/formbasedlogin</form-login-page>\n");
		buff.append("      <form-error-page>/formbasedloginerror</form-error-page>\n");
		buff.append("    </form-login-config>\n");
		buff.append("  </login-config>\n");

		appendLafEnvEntry(buff, false);
		// The QA entry appears only when the unify.QA system property is "true", any case.
		if ("true".equalsIgnoreCase(System.getProperty("unify.QA"))) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>QA testing.</description>\n");
			buff.append("    <env-entry-name>unify/QA</env-entry-name>\n");
			buff.append("    <env-entry-value>true</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		int defaultConnectionIndex = -1;
		DatabaseConnection dcs[] = getConnections();
		for (int i=0; i<dcs.length; i++) {
			if (dcs[i].isDefault) {
				defaultConnectionIndex = i;
				break;
			}
		}
		
		if (defaultConnectionIndex != -1) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>This entry provides the name of the default connection.  The default connection name is used by entry forms that are configured to inherit their connection name.\n");
			buff.append("    </description>\n");
			buff.append("    <env-entry-name>unify/defaultConnectionName</env-entry-name>\n");
			buff.append("    <env-entry-value>").append(dcs[defaultConnectionIndex].name).append("</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		
		boolean useSpecifiedCurrencySymbol = !project.useCurrencyFromServerLocale;
		buff.append("  <env-entry>\n");
		buff.append("    <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT. Specifying true for this property will imply that the property, unify/currencySymbol is also defined.\n");
		buff.append("    </description>\n");
		buff.append("    <env-entry-name>unify/useSpecifiedCurrencyValues</env-entry-name>\n");
		buff.append("    <env-entry-value>").append(useSpecifiedCurrencySymbol).append("</env-entry-value>\n");
		buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");
		
		if (useSpecifiedCurrencySymbol) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT.\n");
			buff.append("    </description>\n");
			buff.append("    <env-entry-name>unify/currencySymbol</env-entry-name>\n");
			buff.append("    <env-entry-value>").append(project.currencySymbol).append("</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		
		buff.append("  <env-entry>\n");
		buff.append("    <description>This entry provides the scale to be used while displaying values of type AMOUNT.\n");
		buff.append("    </description>\n");
		buff.append("    <env-entry-name>unify/currencyScale</env-entry-name>\n");
		buff.append("    <env-entry-value>").append(project.currencyScale).append("</env-entry-value>\n");
		buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");
		
		buff.append("   <env-entry>\n");
		buff.append("      <description>The name of the application package.</description>\n");
		buff.append("      <env-entry-name>unify/appPackageName</env-entry-name>\n");
		buff.append("      <env-entry-value>").append(Project.currentProject.getName()).append("</env-entry-value>\n");
		buff.append("      <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");

		appendSecurityEjbRef(buff, "");
		
		buff.append("  <ejb-local-ref id='").append("nxjFieldMgr").append("_ID'>\n");
		buff.append("    <ejb-ref-name>").append("nxjFieldMgr").append("</ejb-ref-name>\n");
		buff.append("    <ejb-ref-type>Session</ejb-ref-type>\n");
		buff.append("    <local-home>com.torrovo.nxj.mgrejb.NXJFieldManagerHome</local-home>\n");
		buff.append("    <local>com.torrovo.nxj.mgrejb.NXJFieldManager</local>\n");
		// The link uses jar#bean form, NxjEjb.jar#nxjFieldManager, because the bean lives in the
		// EJB module, not the WAR.
		buff.append("    <ejb-link>").append(getEjbJarName()).append('#').append("nxjFieldManager").append("</ejb-link>\n");
		buff.append("  </ejb-local-ref>\n");
		
		appendC3POEjbRef(buff, false);
				
		if (makeForTarget && project.backgroundDescriptors.size() > 0 && "Oracle".equals(IDEPreferences.appServerType)) {			
			buff.append("  <ejb-ref>\n").append("    <ejb-ref-name>");
			buff.append("ejb/scheduler</ejb-ref-name>\n");
			buff.append("    <ejb-ref-type>Session</ejb-ref-type>\n");
			buff.append("    <home>oracle.ias.scheduler.SchedulerHome</home>\n");
			buff.append("    <remote>oracle.ias.scheduler.SchedulerRemote</remote>\n");
			buff.append("    <ejb-link>scheduler-ejb.jar#scheduler</ejb-link>\n");
			buff.append("  </ejb-ref>\n");
		}
		buff.append("</web-app>\n");
		return buff.toString();
	}


	/**
	 * Appends to a StringBuilder an <ejb-local-ref> element for the c3po bean
	 *
	 * @param builder
	 * @param protocolToC3PO If true, the ejb-link holds only the bean name; else it is prefixed
	 *        with the ejb jar name
	 */
	private void appendC3POEjbRef(StringBuilder builder, boolean protocolToC3PO) {
		builder.append("   <ejb-local-ref id='").append("nxjC3PORef").append("_ID'>\n");
		builder.append("     <ejb-ref-name>").append("nxjC3PORef").append("</ejb-ref-name>\n");
		builder.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
		builder.append("     <local-home>com.torrovo.nxj.c3po.C3POHome</local-home>\n");
		builder.append("     <local>com.torrovo.nxj.c3po.C3PO</local>\n");
		if (protocolToC3PO) {
			builder.append("     <ejb-link>").append("nxjC3PO").append("</ejb-link>\n");
		} else {
			builder.append("     <ejb-link>").append(getEjbJarName()).append('#').append("nxjC3PO").append("</ejb-link>\n");
		}
		builder.append("   </ejb-local-ref>\n");
	}
	
	/**
	 * Creates a migrate flag file in the project's output directory, if that directory exists
	 * 
	 * @param project
	 */
	public static void setMigrateFlag(Project project) {
		// The flag keeps the next full make from purging the output directory; doMake deletes it
		// after a successful project make. Creation failures are ignored.
		File output = new File(project.getOutputDir());
		if (output.exists()) {
			File flag = new File(output, "migrate.flag");
			try {
				flag.createNewFile();
			} catch (IOException ioe) {}	
		}
	}
	
	
	/**
	 * Same as getLoginFromUser(null).
	 * 
	 * @return the result of getLoginFromUser(null)
	 */
	public boolean getLoginFromUser() {
		return getLoginFromUser(null);
	}
    /**
     * True once MakeTask's finally block has run.
     */
    public boolean done() { return finallyDone; }

    /**
     * In GUI mode the calling thread sets needLogin and polls every 100 ms until setUserPass marks
     * a user or the thread is interrupted. Without a GUI the prompts are printed with a leading
     * '&' removed and user and password are read as lines from standard input; that path always
     * returns true.
     */
    public boolean getLoginFromUser(String realm) {
        this.realm = realm;
        user = "";
        pass = "";

        if (gui) {
            needLogin = true;
            gotUser = false;
            while (true)
                try { Thread.sleep(100); if (gotUser) break; }
                catch (InterruptedException e) { break; }
            // Success needs a user and no cancel; an interrupt before setUserPass returns false.
            return (gotUser && !loginDialogCanceled) ? true : false;
        } else {
            DataInputStream d = new DataInputStream(System.in);
            BufferedReader in = new BufferedReader(new InputStreamReader(d));

            String prompt;
            prompt = IDEMsg.getMessage("LOGIN_LABEL_USER");
            if (prompt.startsWith("&")) prompt = prompt.substring(1);
            System.out.println(prompt);
            System.out.flush();
            user = "";
            pass = "";

            try { user = in.readLine(); }
            catch (IOException e) {}

            prompt = IDEMsg.getMessage("LOGIN_LABEL_PASSWORD");
            if (prompt.startsWith("&")) prompt = prompt.substring(1);
            System.out.println(prompt);
            System.out.flush();
            try { pass = in.readLine(); }
            catch (IOException e) {}
        }
        return true;
    }

    /**
     * Whether an external login dialog is used.
     *
     * @return always false
     */
    public boolean needLoginDialog() { return false; }

    /**
     * Completes a pending getLoginFromUser by setting gotUser.
     */
    public void setUserPass(String user, String pass) {
        this.user = user;
        this.pass = pass;
        gotUser = true;
    }

    public void setRealm(String realm) { this.realm = realm; }

    /**
     * Publishes the message in loginPrompt and waits, polling every 100 ms, until another thread
     * sets loginPrompt back to null or this thread is interrupted.
     */
    public void loginFailedPrompt(String flp) {
        loginPrompt = flp;
        while (true) {
            try { Thread.sleep(100); }
            catch (InterruptedException e) { break; }
            if (loginPrompt == null)
                break;
        }
    }

    public String getLoginDialogTitle() { return loginDialogTitle; }

    // users can set the title of the login dialog
    public void setLoginDialogTitle(String title) {
        loginDialogTitle = title;
    }

    public void setLoginText(String text) { loginDialogText = text; }

    public String getUser()  { return user;  }
    public String getPass()  { return pass;  }
    public String getRealm() { return realm; }

    // the project's build host, or an empty string if none is set
    //
    public String getBuildHostname() {
        String host = "";
        if (project.buildHost != null) host = project.buildHost;
        return host;
    }

    /**
     * Starts doMake on a daemon thread: the SwingWorker's construct creates a MakeTask whose
     * constructor runs the make. doStopMake is cleared first because a finished make leaves it
     * set.
     */
    public void go() {
        doStopMake = false;
        worker = new SwingWorker() {
            public Object construct() { return new MakeTask(); }
        };
        worker.start();
    }

    /**
     * Sets doStopMake so loops and stages end early, marks makeCanceled for getStatus 2, restores
     * the saved project and interrupts the worker thread, ending a wait in sleep or join.
     */
    public void stop() {
        String msg = IDEMsg.getMessage("MakeMsg_MakeCanceled");
        if (deployTask != null) msg = IDEMsg.getMessage("DeployCanceled");

        setStatus(msg);
        displayWarning(msg);

        doStopMake = true;
        makeCanceled = true;
        if (saveProject != null) {
            Project.currentProject = saveProject;
            saveProject = null;
        }

        if (worker != null) worker.interrupt();
    }

    /**
     * While a deploy runs, the deploy task's message replaces the make's.
     */
    public String getStatusMessage() {
        if (deployTask != null && doingDeploy)
            return deployTask.getStatusMessage();
        return statusMessage;
    }

    /**
     * Runs doMake after a 100 ms pause unless already stopped. An interrupt only warns; any other
     * throwable is logged and reported as two errors. In every case the current layout panel is
     * restored and finallyDone set, which done() reports.
     */
    class MakeTask {
        MakeTask() {
            LayoutPanel savePanel = LayoutPanel.thePanel;
            try {
                Thread.sleep(100);
                if (!doStopMake) doMake();
            } catch (InterruptedException e) {
                displayWarning(IDEMsg.getMessage("MakeMsg_MakeInterrupted"));
                return;
            } catch(Throwable e) {
                UDebug.log(e);
                String text = e.getMessage();
                if (text == null) text = e.toString();
                displayError(text);
                displayError(IDEMsg.getMessage("DeployStatus_MakeFailed"));
                return;
            } finally {
                LayoutPanel curPanel = IDE.theFrame.getCurrentLayoutPanel();
                LayoutPanel.thePanel = (curPanel != null) ? curPanel : savePanel;
                System.gc();
                doStopMake = true;
                finallyDone = true;
            }
        }
    }

    /**
     * Holds the worker thread under a lock so interrupt, get and the finishing thread agree
     * whether work is still running; clear sets it to null.
     */
    private static class ThreadVar {
        private Thread thread;
        ThreadVar(Thread t) { thread = t; }
        synchronized Thread get() { return thread; }
        synchronized void clear() { thread = null; }
    }

    /**
     * Runs construct() once on its own thread, stores the result, clears the thread reference and
     * then schedules finished() on the Swing event thread. start does nothing once the reference
     * has been cleared by completion or by interrupt().
     */
    public abstract class SwingWorker {
        private Object value;  // see getValue(), setValue()
        
        private Thread thread;
        private ThreadVar threadVar;
        
        protected synchronized Object getValue() { return value; }
        
        private synchronized void setValue(Object x) {
            value = x;
        }
        public abstract Object construct();
        public void finished() {} 
        
        public void interrupt() {
            Thread t = threadVar.get();
            if (t != null) {
                t.interrupt();
            }
            threadVar.clear();
        }
        
        /**
         * Joins until the thread reference is cleared, then returns the stored value; if the
         * caller is interrupted it restores its interrupt flag and returns null.
         */
        public Object get() {
            while (true) {  
                Thread t = threadVar.get();
                if (t == null) {
                    return getValue();
                }
                try {
                    t.join();
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        
        public SwingWorker() {
            final Runnable doFinished = new Runnable() {
                    public void run() { finished(); }
                };

            Runnable doConstruct = new Runnable() { 
                public void run() {
                    try {
                        // Clearing in finally marks the work done even when construct throws, so
                        // get() stops waiting.
                        setValue(construct());
                    }
                    finally {
                        
                        threadVar.clear();
                    }

                    SwingUtilities.invokeLater(doFinished);
                }
            };
            
            Thread t = new Thread(doConstruct);
            threadVar = new ThreadVar(t);
        }
        
        public void start() {
            Thread t = threadVar.get();
            if (t != null) {
                // Daemon, so a running make does not keep the JVM alive.
                t.setDaemon(true);
                t.start();
            }
        }
    }

    /**
     * Options that take a value read the next argument and fail with a message when none is left;
     * -help, the two characters \? and any unknown argument print the usage and return false.
     */
    private boolean parseCommandLine(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-pizzadoc")) {
                pizzadoc = true;
            } else if (arg.equals("-top")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MissingTop"));
                    return false;
                }
                topDir = args[i];
            } else if (arg.equals("-doc")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MissingDoc"));
                    return false;
                }
                docDir = args[i];
            } else if (arg.equals("-p")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MakeMsg_MissingProjectName"));
                    return false;
                }
                projectPath = args[i];
            } else if (arg.equals("-all")) {
                makeAll = true;
            } else if (args[i].equals("-deploy")) {
                createDeployTask = true;
            } else if (arg.equals("-gui")) {
                gui = true;
            } else if (arg.equals("-conn")) {
                if (++i >= args.length) {
                    System.out.println(usage);
                    return false;
                } else {
                    String userPass = args[i];
                    // The value is split at the first '/', so "orders/scott/tiger" maps connection
                    // "orders" to its "user/password" "scott/tiger"; a repeated name replaces it.
                    int indx = userPass.indexOf("/");
                    if (indx == -1) {
                        System.out.println(usage);
                        return false;
                    }
                    if (dbconnUserPassMap == null)
                        dbconnUserPassMap = new Hashtable();
                    String pass = userPass.substring(indx+1);
                    String user = userPass.substring(0, indx);
                    dbconnUserPassMap.put(user, pass);
                }
            } else if (args[i].equals("-autoMigrate")) {
                autoMigrate = true;
            } else if (args[i].equals("-f")) {
                if (++i >= args.length) {
                    System.out.println(IDEMsg.getMessage("MakeMsg_MissingFormName"));
                    return false;
                }
                formPath = args[i];
            } else if (args[i].equals("-debug")) {
                // command line debug arg
            } else if (args[i].equals("-help") || args[i].equals("\\?")) {
                System.out.println(usage);
                return false;
            } else {
                System.out.println(IDEMsg.getMessage("InvalidArg") + " - " + args[i]);
                System.out.println(usage);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a make in the current JVM without GUI; returns 1 for argument errors, a missing or
     * non-.prj -p value, or an exception from doMake, otherwise getStatus.
     */
    public static int inprocessBuild(String[] args) {
        new PropertyTable();
        NXJMake make = new NXJMake();
        make.gui = false;
        make.makeAll = false;  // default
        make.isCmdline = true;
        createDeployTask = false; // static: a -deploy of an earlier build in this JVM must not carry over

        // load the ide preferences
        // 
        try {
            IDEPreferences.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!make.parseCommandLine(args)) {
            return 1;
        }

        if (make.projectPath == null) {
            System.out.println("NXJMake: missing -p <projectFile>");
            return 1;
        }
        else if (!make.projectPath.endsWith(".prj")) {
            System.out.println("NXJMake: argument to '-p' must be the project (prj) file.");
            return 1;
        }

        try {
            make.doMake();
        }
        catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        return make.getStatus();
    }

    /**
     * Command line entry: sets the look and feel and the IDE in command line mode, parses the
     * arguments, then either writes docs for -pizzadoc or makes the project, directly or through
     * MakeProjectDialog with -gui. It exits 1 on errors and 0 otherwise, whatever getStatus
     * reports.
     */
    public static void main(String[] args) {
        try {
            new PropertyTable();
            try {
                if (IDE.isWindows) {
                    UIManager.put("Button.showMnemonics", new Boolean(true));
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // initialize the IDE in command line mode
            // 
            new IDE();
            IDE.commandLineMode = true;
            IDE.initBufferFlags();
            OutputPanel.theOutputPanel = null;

            NXJMake make = new NXJMake();
            make.gui = false;
            make.makeAll = false;  // default
            make.isCmdline = true;
            // Any value of the property, even an empty one, enables the override.
            make.doWaspOverride = System.getProperty("unify.wasp.override") != null;

            // load the ide preferences
            //
            try {
                IDEPreferences.load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!make.parseCommandLine(args))
                System.exit(1);

            if (make.pizzadoc) {
                OutlineTree.theTree.createJavadocForFoundationClasses(make.topDir, make.docDir);
                System.exit(0);
            }

            UDebug.initialize(UDebug.LEVEL_NO_LOGGING);

            // Without -p the current directory must hold exactly one .prj file, which is then
            // made.
            if (make.projectPath == null) {
                String currentDir = System.getProperty("user.dir");
                File test = new File(currentDir);
                File[] files = test.listFiles(new PrjFilter());
                if (files.length != 1) {
                    String msg = IDEMsg.getMessage("MakeMsg_MissingProjectName") + "\n\n" + usage;
                    if (make.gui)
                        MultilineNoticeBox.display(IDEMsg.getMessage("Error"), IDEMsg.getMessage("Error"), msg);
                    else
                        System.out.println(msg);
                    System.exit(1);
                }
                make.projectPath = files[0].getAbsolutePath();
            }

            if (!make.gui) {
                make.doMake();
            }
            else {
                try {
                    if (System.getProperty("os.name").startsWith("Windows"))
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    else
                        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JDialog diag = new MakeProjectDialog(make);
                diag.pack();
                diag.setVisible(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }

        System.exit(0);
    }

    static class PrjFilter implements FilenameFilter {
        public PrjFilter() { }

        /**
         * Accepts names ending in .prj or .PRJ, not mixed case such as .Prj.
         */
        public boolean accept(File dir, String name) {
            if (!name.endsWith(".prj") && !name.endsWith(".PRJ")) return false;
            return true;
        }
    }

    static class PrjZipFilter implements FilenameFilter {
        public PrjZipFilter() { }

        /**
         * Accepts .war and .jar files in any case, and deploy.opt in any case.
         */
        public boolean accept(File dir, String name) {
            int pos = name.lastIndexOf(".");
            if (pos != -1) {
                String ext = name.substring(pos);
                if (ext.equalsIgnoreCase(".war") || ext.equalsIgnoreCase(".jar"))
                    return true;
            }
            if (name.equalsIgnoreCase("deploy.opt"))
                return true;
            return false;
        }
    }
    
    /**
     * Two modes: a single prefix a .class name must start with, or a set of "Base$" prefixes
     * tested at every '$' in the name. Example: with the set {B$}, B$1.class and B$1$2.class pass
     * while C$1.class, B.class and B$1.txt do not. Built with no argument, it needs setPattern or
     * setPatternSet before use.
     */
    static class InnerClassFilter implements FilenameFilter {
        private String basePattern;
        private HashSet basePatternSet;
            
        public InnerClassFilter() { }
            
        public InnerClassFilter(String pattern) {
            basePattern = pattern;
        }
            
        public InnerClassFilter(HashSet patterns) {
            basePatternSet = patterns;
        }
            
        public void setPattern(String pattern) {
            basePattern = pattern;
            basePatternSet = null;
        }
            
        public void setPatternSet(HashSet patterns) {
            basePattern = null;
            basePatternSet = patterns;
        }
            
        public boolean accept(File dir, String fileName) {
            if (fileName.lastIndexOf(".") != -1) {
                int pos = fileName.lastIndexOf(".");
                if (fileName.substring(pos).equalsIgnoreCase(".class")) {
                    if (basePattern != null) {
                        return (fileName.startsWith(basePattern));
                    } else {
                        int dollar = fileName.indexOf('$');
                            
                        while (dollar >= 0) {
                            if (basePatternSet.contains(fileName.substring(0, dollar+1))) {
                                return true;
                            }
                            dollar = fileName.indexOf('$', dollar+1);
                        }
                    }
                }
            }
            return false;
        }
    }

}
