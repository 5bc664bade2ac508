package com.torrovo.util.jar;

import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Rewrites one entry of a jar while the jar is copied.
 */
public interface FileTransformer
{
    /**
     * Writes the entry of jarFile to out, changed as this transformer does.
     *
     * @return true when the entry is dealt with (written, or left out on purpose); false to have
     *         the caller copy it unchanged.
     */
    boolean transformFile(JarFile jarFile, JarEntry entry, JarOutputStream out) throws Exception;
}
