package com.torrovo.nxj.security.provider;

import java.io.Serializable;

/**
 * An authenticated user of a provider: the name the user logged in with and the canonical name
 * the store knows the user by (e.g. an LDAP DN-based name).
 */
public class AuthData implements Serializable {

    private final String username;
    private final String canonicalUsername;

    /**
     * Both names are fixed at construction. They may differ, for example a login name and a
     * DN-based store name.
     */
    public AuthData(String username, String canonicalUsername) {
        this.username = username;
        this.canonicalUsername = canonicalUsername;
    }

    public String getUsername() {
        return username;
    }

    public String getCanonicalUsername() {
        return canonicalUsername;
    }

    /**
     * Prints the login name, not the canonical one.
     */
    public String toString() {
        return username;
    }
}
