package com.torrovo.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of one resource bundle in the default locale. A key the bundle lacks comes back as
 * the key itself, so a missing text shows up without failing the caller.
 */
public class MessageResourceBundle
{
    private final String baseName;
    private final ClassLoader loader;
    private ResourceBundle bundle;

    public MessageResourceBundle(String baseName)
    {
        this(baseName, MessageResourceBundle.class.getClassLoader());
    }

    public MessageResourceBundle(String baseName, ClassLoader loader)
    {
        this.baseName = baseName;
        this.loader = loader;
    }

    private synchronized ResourceBundle getBundle()
    {
        // The bundle is loaded once, on first use, under the method lock. The default locale is
        // read then, so a later change of locale does not reload it.
        if (bundle == null)
        {
            // A missing bundle throws MissingResourceException. getMessage catches it and returns
            // the key, and bundle stays null, so the next call tries to load it again.
            bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
        }
        return bundle;
    }

    public String getMessage(String key)
    {
        try
        {
            return getBundle().getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /**
     * The message is a java.text.MessageFormat pattern; args fill its {0}, {1} ... places.
     */
    public String getMessage(String key, Object[] args)
    {
        return format(getMessage(key), args, Locale.getDefault());
    }

    static String format(String pattern, Object[] args, Locale locale)
    {
        // Without args the pattern is returned unformatted, so quotes and "{0}" stay as written.
        if (args == null)
        {
            return pattern;
        }
        try
        {
            return new MessageFormat(pattern, locale).format(args);
        }
        catch (IllegalArgumentException e)
        {
            // A malformed pattern, or an argument its format cannot take, gives back the raw
            // pattern instead of an exception.
            return pattern;
        }
    }
}
