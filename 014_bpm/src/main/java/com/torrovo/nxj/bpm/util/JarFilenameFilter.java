package com.torrovo.nxj.bpm.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts all files that end with .jar
 */
public class JarFilenameFilter 
    implements FilenameFilter
{
    public boolean accept(File dir, String name) {
        // Matching is case-sensitive, so a name ending in ".JAR" is rejected.
        return name.endsWith(".jar");
    }
}
