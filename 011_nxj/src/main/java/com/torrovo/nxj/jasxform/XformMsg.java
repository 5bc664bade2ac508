package com.torrovo.nxj.jasxform;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * All error related messages that can be seen and parsed programatically.
 * 
 */
public final class XformMsg
{
  /**
   * The message bundle.
   */
  private static MultiLocaleMessageResourceBundle resourceBundle = null;

  /**
   * Message ID for a file that cannot be created; takes the file name as its parameter.
   */
  public static final String CantCreateFile = "CantCreateFile";
  
  /**
   * Return the requested error message for locale.
   * 
   * @param locale The locale of interest.
   * @param messageId The message to format, fast path, without parameters.
   * 
   * @return The formatted message string.
   */
  public static String getMessage(Locale  locale, String messageId)
  {
    // The bundle is created lazily with double-checked locking. The field is not volatile, so the
    // check relies on the construction being published correctly.
    if (resourceBundle == null) 
    {
      synchronized (XformMsg.class)
      {
        if (resourceBundle == null)
        {
          resourceBundle = new MultiLocaleMessageResourceBundle(
              "com.torrovo.nxj.jasxform.Xform",
              XformMsg.class.getClassLoader());
        }
      }
    }

    // Fast path with no format arguments.
    return resourceBundle.getMessage( locale, messageId);
  }
  
  /**
   * Return the requested error message for locale.
   * 
   * @param locale The locale of interest.
   * @param messageId The message to format.
   * @param args The optional arguments of the locale-specific format string.
   * 
   * @return The formatted message string.
   */
  public static String getMessage(Locale  locale, String messageId, Object[] args)
  {
    // Same lazy bundle creation as the other accessors; all three must load the same base name.
    if (resourceBundle == null) 
    {
      synchronized (XformMsg.class)
      {
        if (resourceBundle == null)
        {
          resourceBundle = new MultiLocaleMessageResourceBundle(
              "com.torrovo.nxj.jasxform.Xform",
              XformMsg.class.getClassLoader());
        }
      }
    }

    // The args fill the placeholders of the locale format string, e.g. the file name for
    // CantCreateFile.
    return resourceBundle.getMessage( locale, messageId, args);
  }
  
  /**
   * Return the message formatted for the locale as a mnemonic string.
   * 
   * @param locale The locale of interest.
   * @param messageId  The message to format.
   * 
   * @return The mnemonic message string.
   */
  public static MnemonicMessage getMnemonicMessage(Locale locale,
      String messageId)
  {
    if (resourceBundle == null) 
    {
      synchronized (XformMsg.class) 
      {
        if (resourceBundle == null)
        {
          resourceBundle = new MultiLocaleMessageResourceBundle(
                                 "com.torrovo.nxj.jasxform.Xform",
                                 XformMsg.class.getClassLoader());
        }
      }
    }
    
    // Wraps the unparameterized message text.
    return new MnemonicMessage(resourceBundle.getMessage(locale, messageId));
  }
}
