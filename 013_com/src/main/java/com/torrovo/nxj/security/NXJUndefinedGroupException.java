package com.torrovo.nxj.security;

/**
 * A group named in a security query is not defined in the user store.
 */
public class NXJUndefinedGroupException extends NXJSecurityException {

    public NXJUndefinedGroupException(String msg) {
        super(msg);
    }
}
