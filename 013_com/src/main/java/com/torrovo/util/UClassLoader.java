package com.torrovo.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The product's class loader: loads classes from the given URLs (none by default), after its
 * parent, the loader of this class.
 */
public class UClassLoader extends URLClassLoader
{
    public UClassLoader()
    {
        this(new URL[0]);
    }

    public UClassLoader(URL[] urls)
    {
        // The parent is the loader of this class, not the thread's context loader. It is asked
        // first.
        super(urls, UClassLoader.class.getClassLoader());
    }
}
