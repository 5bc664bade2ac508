package com.torrovo.nxj.ide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.jaslayer.JASLayerUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.jnp.server.Main;
import org.junit.Test;

/**
 * J9: the IDE deploys a project's archive through the control center it is set to (cc34, on the
 * JBoss server), the way ControlCenter.deploy hands it to the make task, and the package is then
 * the control center's.
 */
public class ControlCenterDeployTest {

    @Test
    public void projectArchiveIsDeployedThroughTheControlCenter() throws Exception {
        IdeFixture.ide();
        JBossHost.start();
        ControlCenterHost.start();
        // the control center deployed on the server: its EJB under the name the IDE looks it up by
        Main.getServer(JBossHost.namingPort()).bind(JASLayerUtil.getControlCenterJndiName("cc34"), ControlCenterHost.controlCenterHome());
        IDEPreferences.controlCenter = "cc34";
        IDEPreferences.controlCenterRealm = "default";
        IDEPreferences.controlCenterUserName = "alice";
        IDEPreferences.controlCenterPassword = "s3cret";
        // behind the licence check of the login (ControlCenter.canTalkToJavaApplicationServer): alice's session
        ControlCenter.setSSOCookie(ControlCenter.getControlCenterInstance(Locale.getDefault()).authenticate("default", "alice", "s3cret", Locale.getDefault()));

        File out = Files.createTempDirectory("j9out").toFile();
        // The archive goes where NXJMake puts a project's archive under the output folder, so
        // NXJDeploy finds it from the same folder and project name.
        File ear = new File(NXJMake.getJavaArchiveLocation(out.getPath(), "j9orders"));
        // These 22 bytes are the project's archive; the server's copy is compared with them byte
        // for byte at the end.
        Files.write(ear.toPath(), new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // Reset first because the flag is static: an earlier deploy in this JVM could have left it
        // true, and the assertion below would then pass without this deploy.
        ControlCenter.deployFinished = false;
        NXJDeploy deploy = new NXJDeploy(out.getPath(), "j9orders", IDEPreferences.getControlCenterName(), null, false);
        deploy.run();

        // The message is the exception's text, so a failed deploy shows its cause.
        assertNull(String.valueOf(deploy.exception), deploy.exception);
        assertTrue(ControlCenter.deployFinished);
        assertEquals(IDEMsg.getMessage("DeployStatusFinished"), deploy.getStatusMessage());
        // the control center keeps the package, and its server has the project's ear
        assertTrue(new File(ControlCenterHost.dataDir(), "packages/j9orders.dat").exists());
        // The server's ear must equal the archive written above, byte for byte.
        assertArrayEquals(Files.readAllBytes(ear.toPath()), Files.readAllBytes(new File(ControlCenterHost.deployDir(), "j9orders.ear").toPath()));
    }
}
