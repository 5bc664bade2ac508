package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * The version of the layout of the control center's data directory, kept in a file of its own
 * so that an older layout can be recognised and upgraded.
 */
public class ControlCenterVersion implements Serializable {

    private int version;

    public ControlCenterVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Equal by version number alone. The hash is the number itself, so version 3 hashes to 3.
     */
    public boolean equals(Object o) {
        return o instanceof ControlCenterVersion && ((ControlCenterVersion) o).version == version;
    }

    public int hashCode() {
        return version;
    }
}
