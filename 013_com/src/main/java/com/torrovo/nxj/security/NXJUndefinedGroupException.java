package com.torrovo.nxj.security;

/**
 * A group named in a security query is not defined in the user store. Unchecked: the group
 * queries of a security context declare no exception.
 */
public class NXJUndefinedGroupException extends RuntimeException {

    /**
     * Carries only a message; no cause is kept.
     */
    public NXJUndefinedGroupException(String msg) {
        super(msg);
    }
}
