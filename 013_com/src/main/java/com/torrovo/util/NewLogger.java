package com.torrovo.util;

import java.io.File;
import java.util.Locale;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Initializes the configuration for the logging subsystem log4J.  
 * USAGE:
 * 
 * //configure log4J 
 * NewLogger.init();
 * //configure a Logger object
 * Logger logger = Logger.getLogger("event.controller");
 * 
 * //use the logger
 * logger.error("home folder not found!");
 * 
 */
public class NewLogger {
  
  /** Stores the initialization status. */
  private static boolean initialized = false;
    
  /**
   * Initializes the configuration for the logging subsystem log4J
   * using the default log4j.xml configuration file.
   * @return true if initialization is successful
   */
  public static boolean init() {
    return init(false);
  }
  
  /**
   * Initializes the configuration for the logging subsystem log4J
   * using the default log4j.xml configuration file.
   * @param console logs to the console if true
   * @return true if initialization is successful
   */
  public static boolean init(boolean console) {
    // The configuration is applied only once per class loader. A failed attempt leaves initialized
    // false, so a later call retries all the checks.
    if (!initialized) {
      //get the home folder
      String home = System.getProperty("unify.home");
      //get the work folder
      String work = System.getProperty("unify.work");
      //check the home folder is set
      if (home == null){
        System.err.println(UtilMsg.getMessage(Locale.getDefault(), "INIT_LOGGER_HOME"));
        return false;
      }
      //check the work folder is set
      if (work == null){
        System.err.println(UtilMsg.getMessage(Locale.getDefault(), "INIT_LOGGER_WORK"));
        return false;
      }
      //get the log folder
      File logDir = new File(work + File.separator + "log");
      //check and create the log folder
      if (!logDir.exists()){
        // mkdir creates only the last directory, so the work folder itself must already exist.
        if (!logDir.mkdir()){
          System.err.println(UtilMsg.getMessage(Locale.getDefault(), "INIT_LOGGER_WORK", new Object[] {logDir.getPath()}));
          return false;
        }
      }
      //get the configuration file
      File conf = new File(home + File.separator + "conf", "log4j.xml");
      //exit if configuration file not found
      if (!conf.exists())
        return false;
      //initialize the logging framework for auto reconfigure
      DOMConfigurator.configureAndWatch(conf.getPath());
      //check if console logging is needed
      if (console){
        //configure the console appender
        ConsoleAppender cap = new ConsoleAppender(new PatternLayout(), "System.out");
        //set the name of the console appender
        cap.setName("CONSOLE");
        //add this appender to the root logger
        Logger.getRootLogger().addAppender(cap);
      }
      //the system is now initialized
      initialized = true;
    }
    return initialized;
  }
}
