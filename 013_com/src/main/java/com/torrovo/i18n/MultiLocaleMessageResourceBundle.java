package com.torrovo.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of one resource bundle in any locale a caller asks for (a server answers each
 * request in the request's locale). Each locale's bundle is loaded once; a null locale means the
 * default locale. A key the bundle lacks comes back as the key itself.
 */
public class MultiLocaleMessageResourceBundle
{
    private final String baseName;
    private final ClassLoader loader;
    private final Map bundles = new HashMap();

    public MultiLocaleMessageResourceBundle(String baseName, ClassLoader loader)
    {
        this.baseName = baseName;
        // A null loader falls back to the system class loader.
        this.loader = loader == null ? ClassLoader.getSystemClassLoader() : loader;
    }

    private ResourceBundle getBundle(Locale locale)
    {
        if (locale == null)
        {
            locale = Locale.getDefault();
        }
        // The cache is shared by all callers, so lookup and insert happen under one lock; each
        // locale's bundle is then loaded at most once.
        synchronized (bundles)
        {
            ResourceBundle bundle = (ResourceBundle) bundles.get(locale);
            if (bundle == null)
            {
                // getBundle throws MissingResourceException when no bundle is found; nothing is
                // cached, and getMessage answers with the key.
                bundle = ResourceBundle.getBundle(baseName, locale, loader);
                bundles.put(locale, bundle);
            }
            return bundle;
        }
    }

    public String getMessage(Locale locale, String key)
    {
        try
        {
            return getBundle(locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /**
     * The message is a java.text.MessageFormat pattern; args fill its {0}, {1} ... places.
     */
    public String getMessage(Locale locale, String key, Object[] args)
    {
        // A null locale formats in the default locale, the same one the message was looked up in.
        return MessageResourceBundle.format(getMessage(locale, key), args,
                locale == null ? Locale.getDefault() : locale);
    }
}
