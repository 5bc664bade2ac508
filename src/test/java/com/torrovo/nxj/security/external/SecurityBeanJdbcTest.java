package com.torrovo.nxj.security.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.ejb.SecurityLocal;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J35: users log in through the security bean, which asks the JDBC provider bean to check them
 * against a user table (Derby); both beans run in the container stand-in, found through JNDI as
 * the control center's deployment binds them.
 */
public class SecurityBeanJdbcTest {

    /**
     * One bean serves both tests.
     */
    private static SecurityLocal bean;

    @BeforeClass
    public static void setUp() throws Exception {
        ControlCenterHost.start();
        bean = ControlCenterHost.securityHome().create();
    }

    @Test
    public void userFromTableLogsInAndWrongPasswordIsRefused() throws Exception {
        String cookie = bean.authenticate(null, "alice", "s3cret", Locale.ENGLISH);
        assertNotNull(cookie);
        assertTrue(bean.isCookieValid(cookie));
        assertEquals("alice@default", bean.getQualifiedUsername(cookie));

        // A wrong password and an unknown user both give null, not an exception.
        assertNull(bean.authenticate(null, "alice", "wrong", Locale.ENGLISH));
        assertNull(bean.authenticate(null, "nobody", "s3cret", Locale.ENGLISH));
        // a stored password without a digest is compared as it stands
        assertNotNull(bean.authenticate(null, "bob", "plain", Locale.ENGLISH));

        // After logout the same cookie is no longer valid.
        bean.logout(cookie);
        assertFalse(bean.isCookieValid(cookie));
    }

    @Test
    public void groupsAndRuleFieldsComeFromTheTables() throws Exception {
        // Exactly one user of the Managers group is expected.
        List users = bean.getUsersInOrgGroup("Managers", null, null);
        assertEquals(1, users.size());
        // The values are split at ';', and only the ones not found come back: "alice;zed" gives
        // ["zed"].
        String[] bad = bean.validateRuleFieldValues("default", "UserName", "alice;zed");
        assertEquals(Arrays.asList("zed"), Arrays.asList(bad));
    }
}
