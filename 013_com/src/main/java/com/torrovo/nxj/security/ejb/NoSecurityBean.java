package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.security.BPMPrincipal;
import com.torrovo.nxj.security.NXJSecurityException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import javax.security.auth.Subject;

/**
 * The security bean of a control center deployed without a security provider: any user name is
 * accepted without a password check, and every user has every role a package checks.
 */
public class NoSecurityBean extends AbstractSecurityBean {

    private static final SecureRandom random = new SecureRandom();

    public String authenticate(String organization, String username, String password, Locale locale)
        throws NXJSecurityException {
        // No password check: a null organization falls back to defaultOrganization, and a cookie
        // is issued for any user name.
        return createCookie(organization == null ? defaultOrganization : organization, username, locale);
    }

    /** Without a user store no user is known to have a role. */
    public List getUsersInRole(String appName, String roleName, String filterName, String filterValue) {
        return new ArrayList();
    }

    public boolean supportsSecurity() {
        return false;
    }

    protected AuthToken createToken(String organization, String username, Locale locale) {
        return new Token(organization, username);
    }

    protected AuthToken createToken(String organization, Locale locale) {
        // Anonymous logins get the NXJGUEST user name.
        return new Token(organization, NXJGUEST);
    }

    protected void invalidateToken(AuthToken token) {
        // nothing is held for a token
    }

    /** A login of the bean: organization and user name, and a random cookie. */
    static final class Token extends AuthToken {

        private final String organization;
        private final String username;
        private final String cookie;

        Token(String organization, String username) {
            this.organization = organization;
            this.username = username;
            // Random part and nanoTime, both in hex: 31 and 169 give "1f" + "a9" = "1fa9". Length
            // varies because leading zeros are dropped.
            this.cookie = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        }

        /**
         * Equality and hashing rest on the cookie alone, so two logins of the same user are
         * distinct tokens.
         */
        public boolean equals(Object obj) {
            return obj instanceof Token && ((Token) obj).cookie.equals(cookie);
        }

        public int hashCode() {
            return cookie.hashCode();
        }

        public Subject getBPMSubject() {
            // A read-only subject holding only the BPM principal; both credential sets are empty.
            return new Subject(true, Collections.singleton(new BPMPrincipal(getCanonicalUsername())),
                               new HashSet(), new HashSet());
        }

        public String getCanonicalUsername() {
            return getQualifiedUsername();
        }

        public String getCookie() {
            return cookie;
        }

        public String getPassword() {
            // No password is kept; callers get an empty string, not null.
            return "";
        }

        public String getUsername() {
            return username;
        }

        public String getOrganization() {
            return organization;
        }
    }
}
