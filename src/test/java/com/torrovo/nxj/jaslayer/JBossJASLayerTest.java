package com.torrovo.nxj.jaslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;


import java.io.File;
import java.io.FileNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J34: the adapter of a control center configured for JBoss (server folders made by JBossHost) is made
 * from the control center's connection settings; a control center that is not configured gets
 * its own error.
 */
public class JBossJASLayerTest {

    /**
     * Starts the host only if no other class has; it also resets unify.work and unify.home to the
     * host's folders.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        JBossHost.start();
    }

    @Test
    public void adapterIsMadeFromTheControlCenterConnectionSettings() throws Exception {
        JASLayer jaslayer = JASLayerFactory.getJASLayer("cc34");
        assertEquals("JBoss", jaslayer.getJASLayerImplementationID());
        assertEquals("cc34", jaslayer.getControlCenterName());
        // the naming port of the server's bindings (the JBoss configuration's jboss-bindings.xml)
        assertEquals(String.valueOf(JBossHost.namingPort()), jaslayer.getServerProperties("default").getProperty("jboss.service.naming.port"));
    }

    @Test
    public void controlCenterNotConfiguredIsItsOwnError() throws Exception {
        // The factory must throw FileNotFoundException for a control center without connection
        // settings. It must also leave no folder behind for it.
        try {
            JASLayerFactory.getJASLayer("nosuchcc");
            fail("adapter made for a missing control center");
        }
        catch (FileNotFoundException expected) {
        }
        assertFalse(new File(JBossHost.work(), "controlCenters/nosuchcc").exists());
    }
}
