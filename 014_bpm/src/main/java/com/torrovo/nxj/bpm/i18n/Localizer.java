package com.torrovo.nxj.bpm.i18n;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Looks up localized texts by resource name and key. A resource name is registered with the base
 * name of its bundle (addResource); a name never registered is read from the bundle of that name
 * in this package (BPMErrors -> com.torrovo.nxj.bpm.i18n.BPMErrors). Keys ending in ".fmt" are
 * MessageFormat patterns filled by localizeWithParams.
 */
public final class Localizer {

    private static final String PACKAGE = "com.torrovo.nxj.bpm.i18n.";

    /**
     * Maps a resource name to the base name of its bundle. It is only touched under the class
     * lock.
     */
    private static final Map resources = new HashMap();

    private static final Set locales = new HashSet();

    private static Locale currentLocale = Locale.getDefault();

    private Localizer() {
    }

    public static synchronized void addResource(String name, String baseName) {
        resources.put(name, baseName);
    }

    /**
     * True when the argument is a registered resource name or the base name of one.
     */
    public static synchronized boolean containsResource(String name) {
        // containsValue scans every entry, so the cost grows with the number of registered
        // resources.
        return resources.containsKey(name) || resources.containsValue(name);
    }

    public static synchronized void addLocale(Locale locale) {
        locales.add(locale);
    }

    public static synchronized boolean containsLocale(Locale locale) {
        return locales.contains(locale);
    }

    public static synchronized void switchCurrentLocale(Locale locale) {
        // The new locale is also registered, so containsLocale reports it from now on.
        addLocale(locale);
        currentLocale = locale;
    }

    public static String localize(String resource, String key) {
        return localize(currentLocale, resource, key);
    }

    /**
     * A key missing from the bundle (or a missing bundle) gives the key itself.
     */
    public static String localize(Locale locale, String resource, String key) {
        String baseName;
        // Only the map lookup is locked. Loading the bundle runs outside the lock, so slow loads
        // do not block other callers.
        synchronized (Localizer.class) {
            baseName = (String) resources.get(resource);
        }
        if (baseName == null) {
            baseName = PACKAGE + resource;
        }
        try {
            return ResourceBundle.getBundle(baseName, locale, Localizer.class.getClassLoader()).getString(key);
        }
        catch (MissingResourceException e) {
            // ResourceBundle throws this both for a missing bundle and for a missing key, so both
            // cases fall back to the key.
            return key;
        }
    }

    public static String localizeWithParams(String resource, String key, Object... params) {
        return localizeWithParams(currentLocale, resource, key, params);
    }

    public static String localizeWithParams(Locale locale, String resource, String key, Object... params) {
        // A missing key becomes the pattern itself, so "a.fmt" formats to "a.fmt". A pattern such
        // as "{0} of {1}" with params 3 and 5 gives "3 of 5". A literal single quote in a pattern
        // must be doubled.
        MessageFormat format = new MessageFormat(localize(locale, resource, key), locale);
        return format.format(params);
    }
}
