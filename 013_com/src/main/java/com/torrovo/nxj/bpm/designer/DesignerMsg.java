package com.torrovo.nxj.bpm.designer;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Messages of the process designer, read from the bundle
 * com.torrovo.nxj.bpm.designer.Designer in the current Locale. A key
 * the bundle lacks comes back unchanged.
 */
public final class DesignerMsg
{
  private static MultiLocaleMessageResourceBundle resourceBundle = null;

  /**
   * Created on first use; the lock keeps concurrent first calls from creating two bundles.
   */
  private static synchronized MultiLocaleMessageResourceBundle bundle()
  {
    if ( resourceBundle == null )
    {
      resourceBundle =
        new MultiLocaleMessageResourceBundle
            ( "com.torrovo.nxj.bpm.designer.Designer", DesignerMsg.class.getClassLoader() );
    }
    return resourceBundle;
  }

  public static String getMessage( final String messageName )
  {
    // The default locale is read on each call, so a changed default applies to the next message;
    // each locale's bundle is cached.
    return bundle().getMessage( Locale.getDefault(), messageName );
  }

  public static String getMessage( final String messageName, final Object[] messageData )
  {
    return bundle().getMessage( Locale.getDefault(), messageName, messageData );
  }

  public static MnemonicMessage getMnemonicMessage( final String messageName )
  {
    return new MnemonicMessage( bundle().getMessage( Locale.getDefault(), messageName ) );
  }
}
