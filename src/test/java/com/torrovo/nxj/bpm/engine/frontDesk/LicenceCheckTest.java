package com.torrovo.nxj.bpm.engine.frontDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.requests.Login;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The front desk starts the server on its first request; without a licence key (NXJLicense.key)
 * the start fails, and every request, a login included, is answered with the licence error.
 */
public class LicenceCheckTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        EngineHost.start();
    }

    @Test
    public void loginWithoutLicenceIsRefused() {
        // A login is refused like any other request, so no request gets past the licence check.
        Login login = new Login();
        login.setUsername("alice");
        login.setPassword("alicepw");
        BPMResponse response = login.send();
        // 502 is the front desk's answer when the server cannot start. The debug info carries the
        // cause.
        assertEquals(502, response.getCodeNumber());
        assertTrue(response.getDebugInfo(), response.getDebugInfo().indexOf("License file not found") >= 0);
    }
}
