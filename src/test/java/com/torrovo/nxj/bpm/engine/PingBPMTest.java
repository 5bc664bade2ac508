package com.torrovo.nxj.bpm.engine;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J39: the engine's services are deployed and PingBPM's admin_ping_all is answered by every one.
 */
public class PingBPMTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        // Starts the engine once for the class, so its services are deployed before the first
        // ping.
        EngineHost.start();
    }

    @Test
    public void pingAllServicesAnswers() {
        PingBPM ping = new PingBPM();
        ping.setVerbose(true);
        assertTrue(ping.ping());
    }
}
