package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.io.File;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class determines the classpath and directory settings for BSF
 * based on system properties and configuration settings.
 * Other classes in the policyexecution package can use this class as the
 * single source of BSF properties, without worrying about how the
 * various settings interact with each other.
 */
public class BsfProperties {

  /**
   * Create a BsfProperties object, fetching the needed settings from the
   * system properties, Portal.properties and the JNDI environment.
   */
  public BsfProperties() {
    // Lookup order is the unify.home system property (set by the field initializer), then
    // Portal.properties, then the JNDI entry; the first non-null value wins.
    if (unifyHome == null) unifyHome = unifyHomeProp;
    if (unifyHome == null) {
      try {
        // The context is kept in a field so the UNIFY_WORK lookup below can reuse it.
        context = new InitialContext();
        unifyHome = (String) context.lookup("java:comp/env/UNIFY_HOME");
      }
      catch (NamingException namingEx) {
        log.error("Unable to get the Environment entry for UNIFY_HOME.",
                  namingEx);
      };
    };
    if (unifyHome != null) {
      // Forward slashes here let the token substitution in initClasspath work the same way on
      // every platform before separators are converted.
      unifyHome = unifyHome.replace('\\', '/'); // always use Java-style slashes
    }

    unifyWork = System.getProperty("unify.work");
    if (unifyWork == null) unifyWork = unifyWorkProp;
    if (unifyWork == null) {
      try {
        // Reuses the context only if the UNIFY_HOME lookup had to create one.
        if (context == null) {
          context = new InitialContext();
        }
        unifyWork = (String) context.lookup("java:comp/env/UNIFY_WORK");
      }
      catch (NamingException namingEx) {
        log.error("Unable to get the Environment entry for UNIFY_WORK.",
                namingEx);
      };
    };
    if (unifyWork != null) {
      unifyWork = unifyWork.replace('\\', '/'); // always use Java-style slashes
    }

    try {
      if (context == null) {
        context = new InitialContext();
      }
      controlCenterName = (String) context.lookup("java:comp/env/CONTROL_CENTER_NAME");
    }
    catch (NamingException namingEx) {
      log.error("Unable to get the Environment entry for CONTROL_CENTER_NAME.",
              namingEx);
    };

    // Init the first BSF property
    this.directory = initDirectory();

    // Init the rest of the BSF properties
    this.classpath = initClasspath(this.directory);

    // Check that properties are not empty
    if (this.classpath == null || this.classpath.length() == 0) {
      // A classpath of "." (unify home unknown) is not empty, so it does not trigger this warning.
      log.warn("No jar files detected in BSF classpath.  " +
               "BSF may not be configured correctly.");
    }
    log.debug("Setting BSF classpath to " + this.classpath);
    log.debug("Setting BSF temporary directory to " + this.directory);
  }

  /**
   * Return the base directory set up for BSF temporary use.
   *
   * @return the temporary directory
   */
  public String getBaseDirectory() {
    return this.directory;
  }


  /**
   * Return the classpath setting for BSF.
   *
   * @return the classpath that will set up BSF with both NXJ and custom jars
   */
  public String getClasspath() {
    return this.classpath;
  }


  /** 
   * Initialize the directory based on the unify.work setting and the
   * control center name.  If either of these is missing, it falls back
   * to using the current working directory.
   *
   * @return the directory that the BSF temporary files are kept in
   */
  protected String initDirectory() {
    String result = null;

    if (unifyWork != null && controlCenterName != null) {
      result = unifyWork + File.separator +
               "controlCenters" + File.separator + controlCenterName + File.separator +
               "BPM" + File.separator + "BSF";
    }

    // fall back
    if (result == null) {
      log.warn("Using current directory for BSF path.");
      result = ".";
    }
    // For example, "C:/work" and "cc" become "C:\work\controlCenters\cc\BPM\BSF" on Windows.
    return result.replace('/', File.separatorChar);
  }

  /**
   * Initialize the classpath from the initialBSFClasspath property in
   * PolicyExecutionService.properties, followed by the NXJ jars below
   * the unify home directory.
   *
   * The initial classpath is normalized first (path separators, the
   * UNIFY_HOME and UNIFY_WORK tokens and file separators), and then the
   * NXJ entries are appended.
   *
   * @param theDirectory the temporary directory that this process will use
   * @return the classpath, or "." if the unify home directory is unknown
   */
  protected String initClasspath(String theDirectory) {
    StringBuffer classpathBuf = new StringBuffer();
    boolean pathNeeded = false;

    // look up initial classpath
    Properties bpmproperties = BPMProperties.getProperties(
                                    "PolicyExecutionService.properties");
    if (bpmproperties == null) {
      log.error("Unable to find the PolicyExecutionService.properties file.");
    }
    else {
      String theInitialCP = bpmproperties.getProperty("initialBSFClasspath");
      if (theInitialCP != null && theInitialCP.length() > 0) {
        // The property uses ';' as its list separator; on Unix it becomes ':'.
        theInitialCP = 
            theInitialCP.replace(';', File.pathSeparatorChar);

        // fix the known tokens 
        if (unifyHome != null) {
          // The bare token is replaced before the braced one, so "${UNIFY_HOME}" loses its
          // "$UNIFY_HOME" part first and "{" plus the home path plus "}" is left behind.
          theInitialCP = replaceAll(theInitialCP, "$UNIFY_HOME", unifyHome);
          theInitialCP = replaceAll(theInitialCP, "${UNIFY_HOME}", unifyHome);
        }
        if (unifyWork != null) {
          theInitialCP = replaceAll(theInitialCP, "$UNIFY_WORK", unifyWork);
          theInitialCP = replaceAll(theInitialCP, "${UNIFY_WORK}", unifyWork);
        }

        // slashes can come from $VARS or from UNIFY_*
        theInitialCP = theInitialCP.replace('/', File.separatorChar);
        // Both slash kinds are mapped, because values from the property file may use either.
        theInitialCP = theInitialCP.replace('\\', File.separatorChar);
 
        log.debug("Initial BSF classpath is \"" + theInitialCP + "\"");
        classpathBuf.append(theInitialCP);
        pathNeeded = true;
      }
    }

    String[] BSFjars = {"BPMBSF.jar", "BPMCommon.jar",
            "BPMPortalFramework.jar", "bsf.jar", "quartz.jar", };
    String[] JAVAjars = {"jdom.jar", "mail.jar"};

    // Without unify home the initial classpath built above is discarded and only "." is returned.
    if (unifyHome == null) {
      log.error("Unable to set the BSF classpath element.");
      return ".";
    }

    // pathNeeded makes sure a separator goes in only between entries, never at the front.
    for (int inx = 0; inx < BSFjars.length; inx++) {
      if (pathNeeded) {
        classpathBuf.append(File.pathSeparator);
      }
      else {
        pathNeeded = true;
      };

      classpathBuf.append(unifyHome);
      classpathBuf.append(File.separator);
      classpathBuf.append("BPM");
      classpathBuf.append(File.separator);
      classpathBuf.append("lib");
      classpathBuf.append(File.separator);
      classpathBuf.append(BSFjars[inx]);
    }

    // put in some shared jars
    for (int inx = 0; inx < JAVAjars.length; inx++) {
      if (pathNeeded) {
        classpathBuf.append(File.pathSeparator);
      }
      else {
        pathNeeded = true;
      };

      classpathBuf.append(unifyHome);
      classpathBuf.append(File.separator);
      classpathBuf.append("lib");
      classpathBuf.append(File.separator);
      classpathBuf.append("java");
      classpathBuf.append(File.separator);
      classpathBuf.append(JAVAjars[inx]);
    }

    String classpath = classpathBuf.toString();
    classpath = classpath.replace('/', File.separatorChar);
    return classpath;
  }

  /**
   * Replaces all instances of a substring in a string sequence with 
   * a replacement string.
   *
   * @param str -- String sequence to replace the substring
   * @param substr -- Substring that you wish to replace
   * @param replacement -- this String will replace the substr inside str
   */
  private static String replaceAll(String str, String substr, 
				   String replacement) {

    // end immediately if no replacement desired
    int replacePos = str.indexOf(substr);
    // An empty substr would loop forever, since indexOf finds it at every start position; callers
    // pass fixed non-empty tokens.
    if (replacePos < 0) return str;

    // do all replacements in bulk, using String Buffer
    int startPos = 0;
    StringBuffer sbuf = new StringBuffer(str.length() + 10);
    while (replacePos >= 0) {
      sbuf.append(str.substring(startPos, replacePos));
      sbuf.append(replacement);

      // The search resumes after the replaced text, so a replacement that contains substr is not
      // replaced again.
      startPos = replacePos + substr.length();
      replacePos = str.indexOf(substr, startPos);
    };

    // clean up 
    sbuf.append(str.substring(startPos));

    return sbuf.toString();
  }

  // resolves a class by name, reporting a missing class as an error
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // values read from Portal.properties
  private static String unifyHomeProp = null;
  private static String unifyWorkProp = null;
  static {
    // Runs once per class load; if the properties file cannot be found, this call has no null
    // check and class initialisation fails.
    Properties bpmproperties = BPMProperties.getProperties(
                                    "Portal.properties");
    unifyHomeProp = bpmproperties.getProperty("unify.home", null);
    unifyWorkProp = bpmproperties.getProperty("unify.work", null);
  };

  private InitialContext context;
  private String unifyWork;
  /**
   * Field initializers run before the constructor body, so the system property is read first.
   */
  private String unifyHome = System.getProperty("unify.home");
  private String controlCenterName;

  private static Log log = LogFactory.getLog(
    (BsfProperties.bsfPropertiesClass == null ? (BsfProperties.bsfPropertiesClass = classForName("com.torrovo.nxj.bpm.engine.services.policyExecution.BsfProperties")) : BsfProperties.bsfPropertiesClass)
  );

  protected String directory;
  protected String classpath;
  static Class bsfPropertiesClass;

}
