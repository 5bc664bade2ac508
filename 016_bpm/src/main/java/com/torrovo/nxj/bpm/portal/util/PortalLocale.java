package com.torrovo.nxj.bpm.portal.util;

import java.util.Locale;

/**
 * The locale of the portal's messages: the locale of the portal's JVM.
 */
public final class PortalLocale
{
    private PortalLocale()
    {
    }

    public static Locale getInstance()
    {
        // Changing the JVM default locale changes the locale of every portal message.
        return Locale.getDefault();
    }
}
