package com.torrovo.util.jar;

import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Leaves the entry out of the copy.
 */
public final class SkipTransformer implements FileTransformer
{
    /**
     * Holds no state, so a single shared instance serves every entry.
     */
    public static final SkipTransformer singleton = new SkipTransformer();

    private SkipTransformer()
    {
    }

    public boolean transformFile(JarFile jarFile, JarEntry entry, JarOutputStream out)
    {
        // Returning true without writing tells the caller the entry is handled, so nothing is
        // copied.
        return true;
    }
}
