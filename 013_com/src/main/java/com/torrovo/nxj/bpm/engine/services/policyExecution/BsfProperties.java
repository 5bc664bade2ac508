package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.io.File;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A set of methods which can be used to provide the BSF properties that can be provided
 * to the BSF manager to define the context of operation of BSF.
 * <p>
 * <li>The classpath that will be used for the BSF manager.  An initial classpath can be
 * 	given by the initialBSFClasspath property in PolicyExecutionService.properties; the
 * 	BPM jars located under UNIFY_HOME are appended to it.</li>
 * <li>The temporary directory that is used by BSF.  This will default to 
 *    [UNIFY_WORK]/controlCenters/[controlCenterName]/BPM/BSF.  If those settings
 *    are not available, the ./ directory will be used.</li>
 */
public class BsfProperties {
    // Holds the logger object for this class.
    private static Log log = LogFactory.getLog(com.torrovo.nxj.bpm.engine.services.policyExecution.BsfProperties.bsfPropertiesClass == null ? (com.torrovo.nxj.bpm.engine.services.policyExecution.BsfProperties.bsfPropertiesClass = BsfProperties.loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.BsfProperties")) : com.torrovo.nxj.bpm.engine.services.policyExecution.BsfProperties.bsfPropertiesClass );
    // Holds the directory used for BSF temporary space.
    protected String directory;
    // Holds the classpath used to run BSF.
    protected String classpath;
    
    private InitialContext context;
    // Holds the value of the unifyWork setting.
    private String unifyWork;
    // Holds the value of the unifyHome setting.
    private String unifyHome;
    // Holds the value of the controlCenterName setting.
    private String controlCenterName;
    static Class bsfPropertiesClass;
    
    /**
     * BsfProperties default constructor.
     */
    public BsfProperties() {
        // Lookup the Environment entries.
        try {
            // Each entry is looked up separately so one missing entry leaves the others usable; a
            // missing entry stays null.
            context = new InitialContext();
            try {
            	unifyHome = (String) context.lookup("java:comp/env/UNIFY_HOME");
            	// Backslashes become forward slashes so later path building and replacement work
            	// on one separator style.
            	unifyHome = unifyHome.replace('\\', '/');
            }
            catch (NamingException namingEx) {
                log.error("Unable to get the Environment entry for UNIFY_HOME.", namingEx);
            }
            try {
	            unifyWork = (String) context.lookup("java:comp/env/UNIFY_WORK");
	            unifyWork = unifyWork.replace('\\', '/');
            } catch (NamingException namingEx) {
                log.error("Unable to get the Environment entry for UNIFY_WORK.", namingEx);	            	
            }
            try {
	            controlCenterName = (String) context.lookup("java:comp/env/CONTROL_CENTER_NAME");
            } catch (NamingException namingEx) {
                log.error("Unable to get the Environment entry for CONTROL_CENTER_NAME.", namingEx);	            	
            }
        }
        catch (NamingException nEx) {
            log.error("Unable to get the BSF Environment entries.", nEx);
        }

        // The directory must be set before the classpath, which receives it as an argument.
        directory = initDirectory();
        classpath = initClasspath(directory);
        if (classpath == null || classpath.length() == 0)
        	log.warn("No jar files detected in BSF classpath.  BSF may not be configured correctly.");            
        log.debug("Setting BSF classpath to " + classpath);
        log.debug("Setting BSF temporary directory to " + directory);
    }

    /**         This attribute defines the directory
     * which is used for BSF's temporary files.  If no value is
     * available, the current directory is used.
     *
     * @return value
     */
    public String getBaseDirectory() {
        return directory;
    }
    
    /**         This attribute defines the classpath
     * which is used for BSF's runtime classes.
     *
     * @return value
     */
    public String getClasspath() {
    	return classpath;
    }
    
    /**
     * Initialize the directory path for BSF jars and files.
     */
    protected String initDirectory() {
        String baseDir = null;
        
        // Both settings are needed; with either missing the path falls back to the current
        // directory.
        if (unifyWork != null  &&  controlCenterName != null) {
	        // Create an appropriate directory specification
	        // based on UNIFY_WORK and CONTROL_CENTER_NAME properties.
	        baseDir = unifyWork + File.separator + "controlCenters" 
					+ File.separator + controlCenterName
					+ File.separator + "BPM" + File.separator + "BSF";
        }
        
        if (baseDir == null) {
            log.warn("Using current directory for BSF path.");
        	baseDir = ".";
        }
        
        // For example, with UNIFY_WORK "/w" and control center "cc" on Unix the result is
        // "/w/controlCenters/cc/BPM/BSF".
        return baseDir.replace('/', File.separatorChar);
    }
    
    /**
     * Initialize the classpath used to run BSF.
     */
    protected String initClasspath(String baseDir) {
    	StringBuffer buf = new StringBuffer();
    	boolean pathSepNeeded = false;
        Properties props = BPMProperties.getProperties("PolicyExecutionService.properties");
        if (props == null) {
            log.error("Unable to find the PolicyExecutionService.properties file.");
        } else {
	        String initialCP = props.getProperty("initialBSFClasspath");
	        // Entries in initialBSFClasspath are written with ';' and converted to the platform
	        // path separator, so ';' works on any platform.
	        if (initialCP != null  &&  initialCP.length() > 0) {
	        	// Replace specified separators with appropriate path separator.
	        	initialCP = initialCP.replace(';', File.pathSeparatorChar);
	        	// Replace $UNIFY_HOME marker in path.
				if (unifyHome != null) {
					// Both the $NAME and ${NAME} marker forms are replaced; markers stay literal
					// when the setting is unavailable.
					initialCP = replaceAll(initialCP, "$UNIFY_HOME", unifyHome);
					initialCP = replaceAll(initialCP, "${UNIFY_HOME}", unifyHome);
				}
	        	// Replace $UNIFY_WORK marker in path.
				if (unifyWork != null) {
					initialCP = replaceAll(initialCP, "$UNIFY_WORK", unifyWork);
					initialCP = replaceAll(initialCP, "${UNIFY_WORK}", unifyWork);
				}
	        	// Replace '/' or '\' separators with appropriate file separator.
				initialCP = initialCP.replace('/', File.separatorChar);
	        	initialCP = initialCP.replace('\\', File.separatorChar);
	            log.debug("Initial BSF classpath is \"" + initialCP + "\""); 
	        	buf.append(initialCP);
	        	// Marks that the next jar entry needs a leading path separator.
	        	pathSepNeeded = true;
	        }
        }
        
        // Append all the expected BSF jars specification.
        String[] bsfJars = {"BPMBSF.jar", "BPMCommon.jar", "BPMPortalFramework.jar", "bsf.jar", "quartz.jar"};
        String[] javaJars = {"jdom.jar", "mail.jar"};
        
        // Without UNIFY_HOME the whole classpath, including any initial entries, is dropped and
        // "." returned.
        if (unifyHome == null) {
        	log.error("Unable to set the BSF classpath element.");
        	return ".";
        }
        
        // Each BSF jar is added as UNIFY_HOME/BPM/lib/<jar>, e.g. "/u/BPM/lib/bsf.jar".
        for (int inx = 0;  inx < bsfJars.length;  inx++) {
        	if (pathSepNeeded)
        		buf.append(File.pathSeparator);
        	else
        		pathSepNeeded = true;
        	buf.append(unifyHome);
        	buf.append(File.separator);
        	buf.append("BPM");
        	buf.append(File.separator);
        	buf.append("lib");
        	buf.append(File.separator);
        	buf.append(bsfJars[inx]);        		
        }
        
        // Java jars come from UNIFY_HOME/lib/java, e.g. "/u/lib/java/mail.jar".
        for (int inx = 0;  inx < javaJars.length;  inx++) {
        	if (pathSepNeeded)
        		buf.append(File.pathSeparator);
        	else
        		pathSepNeeded = true;
        	buf.append(unifyHome);
        	buf.append(File.separator);
        	buf.append("lib");
        	buf.append(File.separator);
        	buf.append("java");
        	buf.append(File.separator);
        	buf.append(javaJars[inx]);        		
        }
        
        return buf.toString().replace('/', File.separatorChar);
    }

    /**
     * String utility with similar functionality to the JDK 1.4
     * String replaceAll method, using a literal pattern.
     */
    private static String replaceAll(String str, String pattern,
    		                       String replacement) {
    	// Literal match with no regex handling, so "$" and "{" in patterns need no escaping.
    	int pos = str.indexOf(pattern);
		
    	if (pos < 0)
    		return str;
    	
    	int startPos = 0;
    	StringBuffer sbuf = new StringBuffer(str.length() + 10);
    	while (pos >= 0) {
    		sbuf.append(str.substring(startPos, pos));
    		sbuf.append(replacement);
    		// Scanning resumes after the replaced text, so a replacement containing the pattern is
    		// not replaced again.
    		startPos = pos + pattern.length();
    		pos = str.indexOf(pattern, startPos);
    	}
    	sbuf.append(str.substring(startPos));
    	return sbuf.toString();
    }

    /**
     * Helper method provides the functionality of
     * <code>Class.forName(className)</code>, but throws an
     * <code>NoClassDefFoundError</code> instead of a
     * <code>ClassNotFoundException</code> if the class can't be found.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }   catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
