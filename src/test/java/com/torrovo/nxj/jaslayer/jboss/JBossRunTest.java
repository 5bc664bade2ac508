package com.torrovo.nxj.jaslayer.jboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.util.PolicyWrapperHome;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.NameNotFoundException;
import javax.rmi.PortableRemoteObject;

import org.junit.Test;

/**
 * The bundled JBoss as its own program (jboss/bin/run.sh of the installation, on a server folder with free ports):
 * the adapter in this JVM sees it running, and it runs the EAR its deploy folder gets (a bean reached from here by
 * its jboss.xml JNDI name, a web module answering on the web port) until the EAR goes.
 */
public class JBossRunTest {

    @Test
    public void runShRunsWhatItsDeployFolderHolds() throws Exception {
        File jboss = Files.createTempDirectory("jboss").toFile();
        File server = new File(jboss, "server/default");
        new File(server, "deploy").mkdirs();
        new File(jboss, "bin").mkdirs();
        Files.copy(Paths.get("target/unify/home/jboss/bin/run.sh"), new File(jboss, "bin/run.sh").toPath());
        Files.createSymbolicLink(new File(jboss, "lib").toPath(), Paths.get("target/unify/home/jboss/lib").toAbsolutePath());
        int naming = freePort(), web = freePort();
        Files.write(new File(jboss, "server/jboss-bindings.xml").toPath(), new String(JBossRunTest.class.getResourceAsStream(
            "jboss-bindings.xml").readAllBytes(), "UTF-8").replace("\"1099\"", "\"" + naming + "\"").replace("\"8080\"", "\"" + web + "\"").getBytes("UTF-8"));
        Process process = new ProcessBuilder(new File(jboss, "bin/run.sh").getPath()).redirectErrorStream(true)
            .redirectOutput(new File(jboss, "server.log")).start();
        try {
            JBossConfig config = new JBossConfig(server.getPath(), new File(server, "deploy").getPath(), Locale.getDefault());
            for (int i = 0; i < 120 && !config.isServerRunning(Locale.getDefault()); i++) Thread.sleep(500);
            assertTrue(config.isServerRunning(Locale.getDefault()));

            File ear = new File(server, "deploy/app.ear");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ear))) {
                put(out, "META-INF/application.xml", "<application><module><ejb>app.jar</ejb></module>"
                    + "<module><web><web-uri>app.war</web-uri><context-root>/app</context-root></web></module></application>");
                put(out, "app.jar/META-INF/ejb-jar.xml", "<ejb-jar><enterprise-beans><session><ejb-name>nxjPolicyWrapper</ejb-name>"
                    + "<home>com.torrovo.util.PolicyWrapperHome</home><remote>com.torrovo.util.PolicyWrapperEJB</remote>"
                    + "<ejb-class>com.torrovo.nxj.mgr.PolicyWrapperImpl</ejb-class><session-type>Stateless</session-type>"
                    + "</session></enterprise-beans></ejb-jar>");
                put(out, "app.jar/META-INF/jboss.xml", "<jboss><enterprise-beans><session><ejb-name>nxjPolicyWrapper</ejb-name>"
                    + "<jndi-name>app/policies</jndi-name></session></enterprise-beans></jboss>");
                put(out, "app.war/WEB-INF/web.xml", "<web-app/>");
                put(out, "app.war/index.html", "the app");
            }
            String page = null;
            for (int i = 0; i < 60 && page == null; i++) {
                try {
                    page = new String(new URL("http://localhost:" + web + "/app/index.html").openStream().readAllBytes(), "UTF-8");
                } catch (java.io.IOException notYet) {
                    Thread.sleep(500);
                }
            }
            assertEquals("the app", page);
            Object home = config.getInitialContext(Locale.getDefault()).lookup("app/policies");
            assertNotNull(((PolicyWrapperHome) PortableRemoteObject.narrow(home, PolicyWrapperHome.class)).create());

            ear.delete();
            Thread.sleep(6000);
            try {
                config.getInitialContext(Locale.getDefault()).lookup("app/policies");
                assertFalse("still bound", true);
            } catch (NameNotFoundException undeployed) {
            }
        } finally {
            process.destroy();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
    }
}
