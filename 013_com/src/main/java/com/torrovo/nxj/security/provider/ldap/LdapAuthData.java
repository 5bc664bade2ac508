package com.torrovo.nxj.security.provider.ldap;

import com.torrovo.nxj.security.provider.AuthData;

/**
 * A user of the LDAP directory: besides the names, the DN of the user's entry.
 */
public class LdapAuthData extends AuthData {

    /**
     * The DN of the user's entry, kept alongside the two names.
     */
    private final String dn;

    public LdapAuthData(String username, String canonicalUsername, String dn) {
        super(username, canonicalUsername);
        this.dn = dn;
    }

    public String getDn() {
        return dn;
    }
}
