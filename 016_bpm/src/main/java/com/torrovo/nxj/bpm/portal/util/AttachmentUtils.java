package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.attachments.AttachmentException;
import com.torrovo.nxj.bpm.attachments.AttachmentModule;
import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.portal.PortalException;

import java.io.File;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * AttachmentUtils provides utility methods for calling operations on the AttachmentModule.
 * See <code>AttachmentModule</code> for more information.<br>The module class is
 * configured by its fully qualified class name in Portal.properties.
 *
 */
public class AttachmentUtils {
  public AttachmentUtils() {
  }

  /**
   * Returns the instantiated AttachmentModule
   * @return com.torrovo.nxj.bpm.attachments.AttachmentModule
   */
  public static AttachmentModule getAttachmentModule() throws PortalException {
    String moduleName = getAttachmentModuleName();
    if (moduleName == null) {
      throw new PortalException("Attachments module was not configured");
    }

    AttachmentModule module;
    try {
      module = (AttachmentModule) createObject(moduleName);
      module.init();
    }
    catch (AttachmentException e) {
      System.err.println("Attachment Module initialization failed: " + e.getMessage());
      if (e.getRootCause() != null) {
        e.getRootCause().printStackTrace();
      }
      throw new PortalException("Error getting attachment module: " + e.getMessage(), e);
    }
    return module;
  }

  /**
   * Instantiates the requested class and returns the object instance.  The ClassName
   * should always be full qualified
   * @param classname String
   * @return Object
   */
  public static Object createObject(String classname)
      throws PortalException {
    Object obj = null;
    Class objClass = null;

    try {
      // Class.forName uses this class's loader, so the module class must be visible to it.
      objClass = Class.forName(classname);
    }
    catch (ClassNotFoundException e) {
      throw new PortalException("class not found: " + classname);
    }

    try {
      obj = objClass.newInstance();
    }
    catch (IllegalAccessException e) {
      throw new PortalException("object constructor not available: " + classname, e);
    }
    catch (InstantiationException e) {
      throw new PortalException("object constructor failed: " + classname, e);
    }

    // newInstance does not return null, so this check never fires.
    if (obj == null) {
      throw new PortalException("object constructor returned null: " + classname);
    }

    return obj;
  }

  public static String getAttachmentModuleName() {
    String classname = null;

    String propertyName = "attachments.module";
    Properties p = BPMProperties.getProperties("Portal.properties");
    // A missing or empty Portal.properties is only logged, and the method then returns null.
    if (p == null || p.size() <= 0) {
      System.err.println("Portal.properties was not found or malformatted.");
    }

    if (p != null) {
      classname = p.getProperty(propertyName);
    }
    if (classname == null) {
      System.err.println("Could not find " + propertyName + " in Portal.properties");
    }
    return classname;
  }

  /**
   * Attachments get stored in a unique directory based on an AttachmentModule interface
   * See AttachmentModule and its implementation.<br>
   * The system property <b>unify.work</b>, or else the environment entry UNIFY_WORK,
   * determines where this directory is rooted
   * @return String The filesystem root path to the directory where attachments are stored
   */
  public static String getAttachmentDir() {
    String tempDirname;
    String unifyWork;
    InitialContext context;

    // first, try Java system parameter
    unifyWork = System.getProperty("unify.work");
    if (unifyWork==null) {

    // second, try J2EE enterprise name context
      try {
        context = new InitialContext();
        try {
          unifyWork = (String) context.lookup("java:comp/env/UNIFY_WORK");
        }
        catch (NamingException namingException) {
          System.err.println("Unable to get the UNIFY_WORK environment property: " + namingException.getMessage());
        }
      }
      catch (NamingException nEx) {
        System.err.println("Unable to access the EJB Environment properties: " + nEx.getMessage());
      }

    }

    if (unifyWork != null) {
      tempDirname = unifyWork + File.separator + "BPM" + File.separator +
          "attachments" + File.separator;
    }
    else {
      // With neither source set, attachments fall back to the current working directory.
      tempDirname = "." + File.separator;
    }
    return tempDirname;
  }

  public static File getAttachmentTempDir() {
    String dirName = getAttachmentDir();
    // The directory path already ends with a separator, so "temp" becomes a subdirectory.
    File dir = new File(dirName + "temp");
    dir.mkdirs();
    return dir;
  }

  /**
   * Returns the maximum size of an attachment file (in bytes) that is allowed to be uploaded
   * @return int The maximum size of an attachment file (in bytes) that is allowed to be uploaded
   */
  public static int getAttachmentSizeLimit() {

    // 10485760 bytes is 10 * 1024 * 1024.
    int limit = 10485760; // default limit to 10MB
    String propertyName = "attachments.file.size.limit";
    Properties p = BPMProperties.getProperties("Portal.properties");
    if (p == null || p.size() <= 0) {
      System.err.println("Portal.properties was not found or malformatted.");
    }

    String limitString = p != null ? p.getProperty(propertyName) : null;
    if (limitString == null) {
      System.err.println("Could not find " + propertyName +
                         " in Portal.properties, using default value");
      return limit;
    }
    try{
      // An unparsable value falls back to the default; zero or negative values are accepted as
      // given.
      limit = Integer.parseInt(limitString.trim());
    }catch(NumberFormatException e){
      System.err.println("Could not parse " + propertyName +
                         " in Portal.properties, using default value");
    }
    return limit;
  }


}
