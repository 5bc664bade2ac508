package com.torrovo.nxj.bpm.engine.services.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.security.Principal;

import javax.security.auth.Subject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J40 behind the front desk's licence check: the front desk's requests to the authentication
 * service log a user in (CSV login module), tell who holds the token, and log out; a wrong
 * password is refused.
 */
public class AuthenticationServiceTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        EngineHost.start();
    }

    private static ServiceResponseObj login(String user, String password) {
        // No user is logged in yet, so the login request is sent without a user name.
        ServiceRequestObj request = new ServiceRequestObj("authentication_login", null);
        request.setParameter("login", new LoginAttempt(user, password));
        return request.send("AuthenticationService");
    }

    private static ServiceResponseObj loginInfo(String token) {
        ServiceRequestObj request = new ServiceRequestObj("authentication_get_login_info", null);
        request.setParameter("authentication_token", token);
        return request.send("AuthenticationService");
    }

    @Test
    public void loginTellsUserAndLogoutEndsToken() {
        ServiceResponseObj response = login("alice", "alicepw");
        assertFalse(response.toString(), response.failed());
        // The token is what later requests pass to name this login.
        String token = (String) response.getReturnValue("authentication_token", String.class);
        assertNotNull(token);

        ServiceResponseObj info = loginInfo(token);
        assertFalse(info.toString(), info.failed());
        Subject subject = (Subject) info.getReturnValue("subject", Subject.class);
        // The subject's user principal carries the name that logged in.
        Principal user = (Principal) subject.getPrincipals(UserPrincipal.class).iterator().next();
        assertEquals("alice", user.getName());

        // Logout is sent as the logged-in user, with the token it ends.
        ServiceRequestObj logout = new ServiceRequestObj("authentication_logout", "alice");
        logout.setParameter("authentication_token", token);
        ServiceResponseObj out = logout.send("AuthenticationService");
        assertFalse(out.toString(), out.failed());
        // After logout the token no longer resolves, so the info request fails.
        assertTrue(loginInfo(token).failed());
    }

    @Test
    public void wrongPasswordIsRefused() {
        ServiceResponseObj response = login("alice", "wrong");
        // A wrong password fails and hands out no token.
        assertTrue(response.failed());
        assertEquals(null, response.getReturnValue("authentication_token", String.class));
    }
}
