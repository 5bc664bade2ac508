package com.torrovo.nxj.security.provider.ldap;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Gives the LDAP provider directory contexts made with the configured connection settings (URL,
 * the provider's own bind DN and password), and checks users' passwords by binding as them.
 */
public class LdapContextManager {

    /**
     * Held, not copied, so changes the caller makes later show up in contexts made afterwards.
     */
    private final Hashtable environment;

    public LdapContextManager(Hashtable environment) {
        this.environment = environment;
    }

    public DirContext getContext() throws NamingException {
        // Each context gets its own copy of the settings.
        return new InitialDirContext((Hashtable) environment.clone());
    }

    /** Closes a context taken with getContext; ok tells whether the work on it succeeded. */
    public void releaseContext(DirContext ctx, boolean ok) {
        try {
            ctx.close();
        }
        catch (NamingException e) {
            // the connection is gone either way
        }
    }

    /** Whether the directory accepts the password for the entry. */
    public boolean authenticate(String dn, String password) throws NamingException {
        // An empty password would make a simple bind unauthenticated, which directories commonly
        // accept, so it is refused before any bind.
        if (password == null || password.length() == 0) {
            return false;
        }
        // Copied so the user's DN and password never reach the shared settings or later contexts.
        Hashtable env = (Hashtable) environment.clone();
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, dn);
        env.put(Context.SECURITY_CREDENTIALS, password);
        try {
            // Only whether the bind succeeds matters, so the context is closed at once.
            new InitialDirContext(env).close();
            return true;
        }
        catch (AuthenticationException e) {
            return false;
        }
    }
}
