package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * An application the IDE deploys straight from a build: its package name and the bytes of the
 * package archive.
 */
public class IDEDeployData implements Serializable {

    private final String packageName;
    /**
     * Holds the whole archive in memory. The array is the caller's own, not a copy, and is
     * returned as it is.
     */
    private final byte[] archive;

    public IDEDeployData(String packageName, byte[] archive) {
        this.packageName = packageName;
        this.archive = archive;
    }

    public String getPackageName() {
        return packageName;
    }

    public byte[] getArchive() {
        return archive;
    }
}
