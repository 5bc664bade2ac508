package com.torrovo.nxj.security;

import java.io.Serializable;

/**
 * Marks a user property the user store has no value for (a map cannot tell a missing key from a
 * null value across the wire).
 */
public final class NullValue implements Serializable {

    public static final NullValue NULL = new NullValue();

    private NullValue() {
    }

    /**
     * Deserialization would otherwise create a second instance; this keeps NULL the only one, so
     * == NULL checks still hold.
     */
    private Object readResolve() {
        return NULL;
    }

    public String toString() {
        return "<null>";
    }
}
