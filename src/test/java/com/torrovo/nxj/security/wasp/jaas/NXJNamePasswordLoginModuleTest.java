package com.torrovo.nxj.security.wasp.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.wasp.NXJUserStore;

import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.idoox.security.jaas.UserStoreCallback;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J36: the JAAS login module logs a user in against the WASP user store of the control center,
 * which asks the security bean (here over the JDBC user table of J35).
 */
public class NXJNamePasswordLoginModuleTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ControlCenterHost.start();
        // This replaces the JVM-wide JAAS configuration. Every name, "wasp" included, yields the
        // one REQUIRED login module with no options.
        Configuration.setConfiguration(new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] {
                    new AppConfigurationEntry(NXJNamePasswordLoginModule.class.getName(),
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new java.util.HashMap())
                };
            }
        });
    }

    private static LoginContext login(final String user, final String password) throws Exception {
        // Each login gets a fresh user store, which reaches the module through its
        // UserStoreCallback.
        final NXJUserStore store = new NXJUserStore(new Properties());
        return new LoginContext("wasp", new Subject(), new CallbackHandler() {
            public void handle(Callback[] callbacks) {
                // Callbacks of other kinds are left unanswered, without an error.
                for (int i = 0; i < callbacks.length; i++) {
                    if (callbacks[i] instanceof NameCallback) ((NameCallback) callbacks[i]).setName(user);
                    if (callbacks[i] instanceof PasswordCallback) ((PasswordCallback) callbacks[i]).setPassword(password.toCharArray());
                    if (callbacks[i] instanceof UserStoreCallback) ((UserStoreCallback) callbacks[i]).setUserStore(store);
                }
            }
        });
    }

    @Test
    public void userLogsInWithSsoCookieAndWrongPasswordFails() throws Exception {
        LoginContext lc = login("alice", "s3cret");
        lc.login();
        Subject s = lc.getSubject();
        // The first principal is the qualified name, user@default.
        assertEquals("alice@default", s.getPrincipals().iterator().next().getName());
        // The first private credential is expected to carry the security bean's cookie.
        NXJCookieCredential cred = (NXJCookieCredential) s.getPrivateCredentials().iterator().next();
        assertTrue(SecurityProxy.isCookieValid(cred.getCookie()));
        // Logout removes the principals it added, leaving none.
        lc.logout();
        assertEquals(0, s.getPrincipals().size());

        // A REQUIRED module that rejects the password makes login throw FailedLoginException.
        try {
            login("alice", "wrong").login();
            fail("wrong password accepted");
        }
        catch (FailedLoginException expected) {
        }
    }
}
