package com.torrovo.nxj.jaslayer.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * J34 against the OC4J server stand-in (server "home" of an Oracle folder, spoken to through its admin.jar
 * over ORMI on a free port): the control center is deployed on it (its web module bound to the web site),
 * a data source installed and a package deployed (its OC4J descriptor written for the deployment), which the
 * server keeps in its configuration; removing the package undeploys it.
 */
public class OracleDeployTest {

    @Test
    public void controlCenterAndPackageAreDeployedAndThePackageRemoved() throws Exception {
        File work = Files.createTempDirectory("j34oc4j").toFile();
        File home = new File("target/unify/home").getAbsoluteFile();
        File oracle = new File(work, "oracle");
        File config = new File(oracle, "j2ee/home/config");
        // The server must be running before the control center is installed and deployed.
        startServer(config);
        Properties props = new Properties();
        props.setProperty("unify.nxj.jaslayer.className", JASLayerFactory.ORACLE_JASLAYER_CLASS);
        props.setProperty("unify.nxj.jaslayer.classpath", new File(work, "oracle/lib").getPath());
        props.setProperty(JASLayerFactory.ORACLE_INSTALL_DIR, oracle.getPath());
        DeployFixture.install("cco", home, work, props);

        OracleJASLayerOC4J layer = new OracleJASLayerOC4J("cco", home.getPath(), work.getPath(), props, Locale.getDefault());
        // Every call that talks to the server needs the administrator's credentials, so they are
        // set first.
        layer.setCredentials("oc4jadmin", "welcome".toCharArray(), null);
        // The BPM server war gets its own context root under the control center's.
        layer.jasDeploy(DeployFixture.controlCenter("cco", home, work, "home", new JASLayerWarOptions[] {
            new JASLayerWarOptions(JASLayerUtil.bpmServerWarBuildName, new JASLayerRoleMapEntry[0], new NameTypeValueTuple[0],
                JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/cco/BPMServer") }));
        // The server keeps deployed applications in its configuration, and the web module is bound
        // to the web site.
        assertTrue(read(new File(config, "server.xml")).contains("name=\"UnifyccoEAR\""));
        String site = read(new File(config, "default-web-site.xml"));
        assertTrue(site, site.contains("name=\"UnifyccoWAR\" root=\"/cco\""));
        assertTrue(layer.isServerRunning(null, Locale.getDefault()));

        // a data source installed on the control center's server (OC4J asks for a restart)
        OracleComponentJASLayer component = new OracleComponentJASLayer("cco", home.getPath(), work.getPath(), props, Locale.getDefault());
        component.setCredentials("oc4jadmin", "welcome".toCharArray(), null);
        // OC4J asks for a restart even when the data source was installed; the lookups below check
        // it was kept.
        try {
            component.createDataSource(DataSourceDescriptor.create("OrdersDS", "org.apache.derby.jdbc.EmbeddedDriver",
                "jdbc:derby:memory:orders;create=true", "app", "app"), Locale.getDefault());
            fail("no restart asked for");
        } catch (JASLayerRestartException expected) {
        }
        assertTrue(Arrays.asList(layer.getDataSourceNames(Locale.getDefault())).contains("OrdersDS"));
        DataSourceDescriptor orders = layer.getDataSource("OrdersDS", Locale.getDefault());
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", orders.getDriverClassName());
        assertEquals("jdbc:derby:memory:orders;create=true", orders.getUrl());

        // The factory's adapter also needs its own credentials.
        JASLayer jaslayer = JASLayerFactory.getJASLayer("cco");
        jaslayer.setCredentials("oc4jadmin", "welcome".toCharArray(), null);
        jaslayer.deployPackage("orders", new File(work, "orders.ear"), DeployFixture.orders("cco", work), Locale.getDefault());
        File pkgEar = new File(oracle, "j2ee/home/applications/Unifycco_ordersEAR.ear");
        assertTrue(pkgEar.isFile());
        // The descriptor must carry its DOCTYPE and a log path named for the package's deployment.
        try (ZipFile ear = new ZipFile(pkgEar)) { // the OC4J descriptor as the adapter's stylesheet writes it
            String orion = new String(readAll(ear.getInputStream(ear.getEntry("META-INF/orion-application.xml"))), "UTF-8");
            assertTrue(orion, orion.contains("<!DOCTYPE orion-application") && orion.contains("<file path=\"../log/Unifycco_orders.log\"/>"));
        }
        assertTrue(read(new File(config, "server.xml")).contains("Unifycco_ordersEAR"));

        // Removal must delete the EAR and drop it from server.xml.
        jaslayer.removePackage("orders", true);
        assertFalse(pkgEar.exists());
        assertFalse(read(new File(config, "server.xml")).contains("Unifycco_ordersEAR"));
    }

    /**
     * The OC4J server stand-in as the README lays out its folder: its configuration (with a free ORMI port),
     * admin.jar and oc4j.jar made of its classes, and the server running.
     */
    private static void startServer(File config) throws Exception {
        config.mkdirs();
        // Applications sit beside the config folder, under j2ee/home.
        new File(config, "../applications").mkdirs();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] files = { "server.xml", "rmi.xml", "default-web-site.xml", "application.xml", "data-sources.xml", "admin.properties" };
        for (int i = 0; i < files.length; i++) {
            try (InputStream in = oc4j.Server.class.getResourceAsStream("config/" + files[i])) {
                // Only the exact ORMI port attribute is rewritten; a config file without it is
                // written unchanged.
                String text = new String(readAll(in), "UTF-8").replace("port=\"23791\"", "port=\"" + port + "\"");
                Files.write(new File(config, files[i]).toPath(), text.getBytes("UTF-8"));
            }
        }
        // admin.jar and oc4j.jar hold the same classes of package oc4j and differ only in their
        // Main-Class.
        String[][] jars = { { "admin.jar", "oc4j.Admin" }, { "oc4j.jar", "oc4j.Server" } };
        for (int j = 0; j < jars.length; j++) {
            Manifest mf = new Manifest();
            mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, jars[j][1]);
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(config, "../" + jars[j][0])), mf)) {
                // The classes are listed from a folder on disk, so they must not be loaded from a
                // jar.
                File[] classes = new File(oc4j.Server.class.getResource("Server.class").toURI()).getParentFile().listFiles();
                for (int i = 0; i < classes.length; i++) {
                    if (classes[i].getName().endsWith(".class")) {
                        out.putNextEntry(new ZipEntry("oc4j/" + classes[i].getName()));
                        out.write(Files.readAllBytes(classes[i].toPath()));
                    }
                }
            }
        }
        new oc4j.Server(new File(config, "server.xml")).start(true);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream returns -1; the whole content is kept in memory.
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
