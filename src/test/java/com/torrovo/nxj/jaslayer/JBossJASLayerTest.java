package com.torrovo.nxj.jaslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;


import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J34: the adapter of a control center configured for JBoss (server folders made here) is made
 * from the control center's connection settings; a control center that is not configured gets
 * its own error.
 */
public class JBossJASLayerTest {

    private static File work;
    private static File deployDir;

    @BeforeClass
    public static void setUp() throws Exception {
        work = Files.createTempDirectory("j34work").toFile();
        File home = Files.createTempDirectory("j34home").toFile();
        File serverDir = new File(work, "jboss/server/default");
        deployDir = new File(serverDir, "deploy");
        deployDir.mkdirs();
        File cc = new File(work, "controlCenters/cc34");
        cc.mkdirs();
        Files.write(new File(cc, "connection.properties").toPath(), (
            "unify.nxj.jaslayer.className=com.torrovo.nxj.jaslayer.jboss.JBossJASLayer\n"
            + "unify.nxj.jaslayer.classpath=" + new File(work, "jboss/lib").getPath().replace('\\', '/') + "\n"
            + "unify.nxj.jaslayer.jboss.server.dir=" + serverDir.getPath().replace('\\', '/') + "\n"
            + "unify.nxj.jaslayer.jboss.deploy.dir=" + deployDir.getPath().replace('\\', '/') + "\n").getBytes("ISO-8859-1"));
        System.setProperty("unify.work", work.getPath());
        System.setProperty("unify.home", home.getPath());
    }

    @Test
    public void adapterIsMadeFromTheControlCenterConnectionSettings() throws Exception {
        JASLayer jaslayer = JASLayerFactory.getJASLayer("cc34");
        assertEquals("JBoss", jaslayer.getJASLayerImplementationID());
        assertEquals("cc34", jaslayer.getControlCenterName());
        // the naming port of the server's bindings (the JBoss configuration's jboss-bindings.xml)
        assertEquals("1099", jaslayer.getServerProperties("default").getProperty("jboss.service.naming.port"));
    }

    @Test
    public void controlCenterNotConfiguredIsItsOwnError() throws Exception {
        try {
            JASLayerFactory.getJASLayer("nosuchcc");
            fail("adapter made for a missing control center");
        }
        catch (FileNotFoundException expected) {
        }
        assertFalse(new File(work, "controlCenters/nosuchcc").exists());
    }
}
