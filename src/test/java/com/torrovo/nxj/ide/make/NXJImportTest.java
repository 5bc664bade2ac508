package com.torrovo.nxj.ide.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.Project;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import mdmn.MdmnDaemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J14: an ACCELL application is imported from the build host (the MDMN stand-in serving the files
 * in src/test/resources/.../mdmn) into the open project: the converter runs on the host and its
 * forms, scripts and headers land in the project's sources.
 */
public class NXJImportTest {

    private MdmnDaemon daemon;

    @Before
    public void setUp() throws Exception {
        File host = new File(getClass().getResource("mdmn/replies.properties").toURI()).getParentFile();
        Properties replies = new Properties();
        FileInputStream in = new FileInputStream(new File(host, "replies.properties"));
        replies.load(in);
        in.close();
        daemon = new MdmnDaemon(0, host, replies, null);
        new Thread(daemon).start();
        System.setProperty("mdmn.port", Integer.toString(daemon.getPort()));
        IdeFixture.newProject("orders");
    }

    @After
    public void tearDown() throws Exception {
        daemon.close();
        System.clearProperty("mdmn.port");
    }

    @Test
    public void applicationIsImportedIntoTheProject() throws Exception {
        NXJImport importer = new NXJImport("localhost", ".", "", "orders.al", "", false, false);
        assertTrue(importer.verifyConnected());
        assertTrue(importer.doUnresolvedForms());
        assertTrue(importer.reqProjectList.isEmpty());

        importer.doImport();

        String src = Project.currentProject.getSourceDir();
        assertEquals("<form name=\"orders\" is_maf=\"false\">\n</form>\n",
                new String(Files.readAllBytes(new File(src, "orders.fx").toPath()), "UTF-8"));
        assertTrue(new File(src, "orders.jsp").isFile());
        assertTrue(new File(src, "orders.fs").isFile());
        assertTrue(new File(src, "orders.h").isFile());
        assertNotNull(Project.currentProject.getFile("orders.fx"));
    }

    @Test
    public void failedConversionReportsTheHostsOutput() throws Exception {
        // the host knows no converter for this application: its output is the error shown
        NXJImport importer = new NXJImport("localhost", ".", "", "other.al", "", false, false);
        try {
            importer.doImport();
            assertTrue("the import passed", false);
        } catch (java.io.IOException e) {
            assertEquals("APP2SPR: command not found\n", e.getMessage());
        }
        assertFalse(new File(Project.currentProject.getSourceDir(), "orders.fx").exists());
    }
}
