package com.torrovo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Product name, version and copyright notices, read from the resource
 * com/torrovo/util/Version.properties. Callers name the product by number (2 is the NXJ
 * platform); its entries are product.N.name, product.N.version and product.N.copyright.1, .2 ...
 * An installation may carry its own version.properties (same keys) in its home directory, which
 * the forms taking a home directory read first.
 */
public final class VersionInfo
{
    private static final String RESOURCE = "com/torrovo/util/Version.properties";
    private static Properties builtIn;

    private VersionInfo()
    {
    }

    /**
     * Loaded once and kept. Synchronized so that concurrent first calls do not load twice. A
     * missing or unreadable resource leaves the properties empty or partial, and the load is never
     * retried because builtIn is already set.
     */
    private static synchronized Properties getBuiltIn()
    {
        if (builtIn == null)
        {
            builtIn = new Properties();
            InputStream in = VersionInfo.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in != null)
            {
                try
                {
                    builtIn.load(in);
                    in.close();
                }
                catch (IOException e)
                {
                    Trace.trace((short) 10, 1, "VersionInfo: cannot read " + RESOURCE, e);
                }
            }
        }
        return builtIn;
    }

    private static String get(int product, String item)
    {
        // A missing entry gives "", never null.
        return getBuiltIn().getProperty("product." + product + "." + item, "");
    }

    public static String getVersion(int product)
    {
        return get(product, "version");
    }

    /**
     * The version of the installation in homeDir (its version.properties), or of these classes
     * when the installation has none.
     */
    public static String getVersion(int product, String homeDir)
    {
        if (homeDir != null)
        {
            File file = new File(homeDir, "version.properties");
            if (file.isFile())
            {
                try
                {
                    Properties props = FileHandler.readProperties(file);
                    // The home file wins only when it has this product's version. Otherwise, or
                    // when it cannot be read, the built-in version is used.
                    String version = props.getProperty("product." + product + ".version");
                    if (version != null)
                    {
                        return version;
                    }
                }
                catch (IOException e)
                {
                    Trace.trace((short) 10, 1, "VersionInfo: cannot read " + file, e);
                }
            }
        }
        return getVersion(product);
    }

    /**
     * @return the product name and version, e.g. "NXJ 12.0".
     */
    public static String getProductAndVersion(int product)
    {
        // Only the built-in entries are used. With no name entry the result starts with a space.
        return get(product, "name") + " " + getVersion(product);
    }

    public static String[] getCopyrights(int product)
    {
        ArrayList list = new ArrayList();
        // Numbering must run without gaps from 1: with only .1 and .3 present, only .1 is
        // returned. With none present, the array is empty.
        for (int i = 1; ; i++)
        {
            String text = getBuiltIn().getProperty("product." + product + ".copyright." + i);
            if (text == null)
            {
                break;
            }
            list.add(text);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}
