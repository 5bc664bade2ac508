package com.torrovo.util;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * This class holds the name of the message resource bundle and the message names used to
 * look up messages in that bundle.
 */
public final class UtilMsg
{
  ///////////////////////////
  // RESOURCE BUNDLE KEYS  //
  ///////////////////////////
  public static final String INIT_LOGGER_WORK = "INIT_LOGGER_WORK";
  public static final String LICENSE_KEY_EXPIRED = "LICENSE_KEY_EXPIRED";
  public static final String INVALID_VARIABLE_NAME = "INVALID_VARIABLE_NAME";
  public static final String MORE_DETAILS_MM = "MORE_DETAILS_MM";
  public static final String ARGUMENT_NULL_ERROR = "ARGUMENT_NULL_ERROR";
  public static final String INIT_LOGGER_DIR = "INIT_LOGGER_DIR";
  public static final String CAUSED_BY = "CAUSED_BY";
  public static final String OK_MM = "OK_MM";
  public static final String VARIABLE_NAME_MISSING = "VARIABLE_NAME_MISSING";
  public static final String TOO_MANY_CPUS = "TOO_MANY_CPUS";
  public static final String LICENSE_REPORT_FAILED = "LICENSE_REPORT_FAILED";
  public static final String STDERR_EXCEPTION = "STDERR_EXCEPTION";
  public static final String LICENSE_KEY_INVALID = "LICENSE_KEY_INVALID";
  public static final String LICENSE_FILE_NOT_FOUND = "LICENSE_FILE_NOT_FOUND";
  public static final String LICENSE_INSTALL_EXPIRED = "LICENSE_INSTALL_EXPIRED";
  public static final String UNIFY_HOME_NOT_FOUND = "UNIFY_HOME_NOT_FOUND";
  public static final String LICENSE_CANNOT_LOAD = "LICENSE_CANNOT_LOAD";
  public static final String UNSUPPORTED_JAVA_VERSION = "UNSUPPORTED_JAVA_VERSION";
  public static final String ExceptionMessage = "ExceptionMessage";
  public static final String LICENSE_KEY_NOT_FOUND = "LICENSE_KEY_NOT_FOUND";
  public static final String INVALID_VIEW_PREFIX = "INVALID_VIEW_PREFIX";
  public static final String COMMAND_EXCEPTION = "COMMAND_EXCEPTION";
  public static final String INIT_LOGGER_HOME = "INIT_LOGGER_HOME";
  public static final String CANT_XFORM_JAR = "CANT_XFORM_JAR";
  public static final String LICENSE_INVALID_HOST = "LICENSE_INVALID_HOST";
  public static final String UNIFY_HOME_NOT_SPECIFIED = "UNIFY_HOME_NOT_SPECIFIED";
  public static final String UNKNOWN_CPU_COUNT = "UNKNOWN_CPU_COUNT";
  public static final String UNIFY_WORK_NOT_FOUND = "UNIFY_WORK_NOT_FOUND";
  public static final String NXJ_NOT_LICENSED = "NXJ_NOT_LICENSED";
  public static final String INVALID_COMPONENT_NAME = "INVALID_COMPONENT_NAME";
  public static final String couldNotCreateDirectory = "couldNotCreateDirectory";
  public static final String LICENSE_CANNOT_EXECUTE = "LICENSE_CANNOT_EXECUTE";
  public static final String noCurrentZipEntry = "noCurrentZipEntry";
  public static final String HIDE_DETAILS_MM = "HIDE_DETAILS_MM";
  public static final String directoryNotFound = "directoryNotFound";
  public static final String STDOUT_EXCEPTION = "STDOUT_EXCEPTION";
  public static final String LICENSE_NOT_INITIALIZED = "LICENSE_NOT_INITIALIZED";
  public static final String UNABLE_TO_DETERMINE_HOSTNAME = "UNABLE_TO_DETERMINE_HOSTNAME";
  public static final String LICENSE_CPU_VALIDATION_ERROR = "LICENSE_CPU_VALIDATION_ERROR";
     
  //////////////////////
  // PRIVATE FIELDS   //
  //////////////////////
  private static MultiLocaleMessageResourceBundle resourceBundle = null;
  
  //////////////////////
  // STATIC METHODS   //
  //////////////////////

  /**
   * Gets the specified message.
   *
   * @param locale The specified Locale.
   * @param messageName The key to the message.
   * @return the message
   */
  public static String getMessage( final Locale locale, final String messageName )
  {
    // Double-checked lazy creation of the shared bundle under the class lock. The field is not
    // volatile, so another thread could in principle see a partly built bundle.
    if ( resourceBundle == null )
    {
      synchronized( UtilMsg.class )
      {
        if ( resourceBundle == null )
        {
          // The bundle base name "com.torrovo.util.Util" is loaded with this class's loader, so the
          // properties files must be visible to that loader.
          resourceBundle =
            new MultiLocaleMessageResourceBundle
                ( "com.torrovo.util.Util", UtilMsg.class.getClassLoader() );
        }
      }
    }
    return resourceBundle.getMessage( locale, messageName );
  }


  /**
   * Gets the specified message.
   *
   * @param locale The specified Locale.
   * @param messageName The key to the message.
   * @param messageData The data for the parameters in the message.
   *
   * @return The message.
   */
  public static String getMessage( final Locale locale, final String messageName, final Object[] messageData )
  {
    if ( resourceBundle == null )
    {
      synchronized( UtilMsg.class )
      {
        if ( resourceBundle == null )
        {
          resourceBundle =
            new MultiLocaleMessageResourceBundle
                ( "com.torrovo.util.Util", UtilMsg.class.getClassLoader() );
        }
      }
    }
    return resourceBundle.getMessage( locale, messageName, messageData );
  }

  /**
   * Gets the specified MnemonicMessage.
   *
   * @param locale The specified Locale.
   * @param messageName The key to the message.
   *
   * @return the mnemonic message.
   */
  public static MnemonicMessage getMnemonicMessage( final Locale locale, final String messageName )
  {
    if ( resourceBundle == null )
    {
      synchronized( UtilMsg.class )
      {
        if ( resourceBundle == null )
        {
          resourceBundle =
            new MultiLocaleMessageResourceBundle
                ( "com.torrovo.util.Util", UtilMsg.class.getClassLoader() );
        }
      }
    }
    // The message is looked up without arguments and then wrapped, so mnemonic markers in the text
    // are left for MnemonicMessage to interpret.
    return new MnemonicMessage( resourceBundle.getMessage( locale, messageName ) );
  }
}
