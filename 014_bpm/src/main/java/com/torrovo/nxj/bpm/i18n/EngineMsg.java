package com.torrovo.nxj.bpm.i18n;

import com.torrovo.i18n.MessageResourceBundle;

/**
 * Description: A static class for reading messages from the message bundle of the BPM engine.
 */
public final class EngineMsg {

  private static MessageResourceBundle resourceBundle = null;

  /**
   * The bundle is built once, on first use. The second null test inside the lock keeps two threads
   * that both saw null from building two bundles.
   */
  private static MessageResourceBundle getBundle() {
    if (resourceBundle == null) {
      synchronized (EngineMsg.class) {
        if (resourceBundle == null) {
          // This class's own loader is used, so the bundle is found beside the engine classes.
          resourceBundle = new MessageResourceBundle("com.torrovo.nxj.bpm.i18n.Engine", EngineMsg.class.getClassLoader());
        }
      }
    }
    return resourceBundle;
  }

  public static String getMessage(String key) {
    return getBundle().getMessage(key);
  }

  public static String getMessage(String key, Object[] params) {
    return getBundle().getMessage(key, params);
  }
}
