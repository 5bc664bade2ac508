package com.torrovo.nxj.jaslayer.jboss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JBossHost;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.DeployData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J34 against the JBoss server stand-in: the control center's EAR lands (exploded, with its
 * descriptors rewritten) in the server's deploy directory, a package's EAR beside it with its
 * modules renamed for the control center, and removing them takes them away; a package of a
 * control center the server has not deployed is refused.
 */
public class JBossDeployTest {

    /**
     * The web module refers to jdbc/NXJCCDS, the name that the package's war options bind to
     * OrdersDS.
     */
    private static final String WEB_XML = "<web-app><display-name>w</display-name>"
        + "<resource-ref><res-ref-name>jdbc/NXJCCDS</res-ref-name><res-type>javax.sql.DataSource</res-type>"
        + "<res-auth>Container</res-auth></resource-ref></web-app>";
    /**
     * Maps the reference to java:/DefaultDS, so a deployment that leaves it unchanged would be
     * visible.
     */
    private static final String JBOSS_WEB_XML = "<jboss-web><resource-ref><res-ref-name>jdbc/NXJCCDS</res-ref-name>"
        + "<res-type>javax.sql.DataSource</res-type><jndi-name>java:/DefaultDS</jndi-name></resource-ref></jboss-web>";
    private static final String EJB_JAR_XML = "<ejb-jar><enterprise-beans><session><ejb-name>ControlCenterEJB</ejb-name>"
        + "</session></enterprise-beans></ejb-jar>";

    @BeforeClass
    public static void setUp() throws Exception {
        // The control center's data source is written into the deploy folder before any test. It
        // must survive removeControlCenter.
        JBossHost.start();
        // the control center's data source as the JBoss administrator set it up
        Files.write(new File(JBossHost.deployDir(), "nxjcc-ds.xml").toPath(), ("<datasources><local-tx-datasource>"
            + "<jndi-name>NXJCCDS</jndi-name><connection-url>jdbc:derby:memory:j34;create=true</connection-url>"
            + "<driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class><user-name>app</user-name>"
            + "<password>app</password></local-tx-datasource></datasources>").getBytes("UTF-8"));
    }

    @Test
    public void controlCenterAndPackageAreDeployedWhereJBossDeploysAndRemoved() throws Exception {
        String work = JBossHost.work().getPath();
        // deployControlCenter behind its licence check, of the release's control center EAR laid out by the build
        JBossJASLayer layer = layer();
        // Reads the control center EAR from target/unify/home, so the build must have laid that
        // folder out first.
        DeployData cc = DeployFixture.controlCenter("cc34", new File("target/unify/home"), JBossHost.work(), "default", new JASLayerWarOptions[0]);
        // Taken from the nxjcc-ds.xml written in setUp.
        cc.ccDataSourceDescriptor = layer.getDataSource(JASLayerUtil.NXJCCDS, Locale.getDefault());
        layer.jasDeploy(cc);

        // The control center lands exploded, as a folder named Unify<name>EAR.ear.
        File ccDir = new File(JBossHost.deployDir(), "Unifycc34EAR.ear");
        String app = read(new File(ccDir, "META-INF/application.xml"));
        assertTrue(app, app.contains("<web-uri>Unifycc34WAR.war</web-uri>"));
        assertTrue(app, app.contains("<context-root>/cc34</context-root>"));
        assertTrue(app, app.contains("<ejb>Unifycc34EJB.jar</ejb>"));
        // The war inside the exploded EAR may itself be a folder or an archive; entry() reads
        // either.
        String jbossWeb = entry(new File(ccDir, "Unifycc34WAR.war"), "WEB-INF/jboss-web.xml");
        // Its data source reference must point at the control center's own data source, not the
        // one the descriptor shipped with.
        assertTrue(jbossWeb, jbossWeb.contains("<jndi-name>java:/NXJCCDS</jndi-name>"));
        assertTrue(layer.isServerRunning(null, Locale.getDefault()));

        // a package, through the adapter the factory makes for the control center
        JASLayer jaslayer = JASLayerFactory.getJASLayer("cc34");
        File pkg = new File(work, "orders.ear");
        ear(pkg, "NxjEjb.jar", "NxjWebApp.war", "/orders");
        JASLayerDeploymentOptions pkgOptions = new JASLayerDeploymentOptions("orders", null, "1",
            new JASLayerWarOptions[] { new JASLayerWarOptions("NxjWebApp.war", new JASLayerRoleMapEntry[0],
                new NameTypeValueTuple[] { new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", "OrdersDS") },
                JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/cc34/packages/orders") }, null);
        // An empty target server is set on purpose instead of leaving the option unset.
        pkgOptions.setEjbJarTargetServer("");
        jaslayer.deployPackage("orders", pkg, pkgOptions, Locale.getDefault());
        // The package EAR is one archive beside the control center's. Its modules are renamed
        // Unify<cc>_<package>, for example NxjWebApp.war becoming Unifycc34_ordersWAR.war.
        File pkgEar = new File(JBossHost.deployDir(), "Unifycc34_ordersEAR.ear");
        String pkgApp = entry(pkgEar, "META-INF/application.xml");
        assertTrue(pkgApp, pkgApp.contains("<web-uri>Unifycc34_ordersWAR.war</web-uri>"));
        assertTrue(pkgApp, pkgApp.contains("<context-root>/cc34/packages/orders</context-root>"));
        // Once deployed, the package name is taken.
        assertFalse(layer.isPackageNameAvail("orders", Locale.getDefault()));

        jaslayer.removePackage("orders", true);
        assertFalse(pkgEar.exists());
        jaslayer.removeControlCenter();
        assertFalse(ccDir.exists());
        // Removing the control center must not remove data sources that others put in the deploy
        // folder.
        assertTrue(new File(JBossHost.deployDir(), "nxjcc-ds.xml").exists());
    }

    @Test
    public void packageOfAControlCenterNotDeployedIsNotDeployed() throws Exception {
        JBossJASLayer layer = layer();
        // The server scans its deploy folder first, so its view of what is deployed matches the
        // folder before the package is refused.
        layer.jbossConfig.runDeploymentScanner(Locale.getDefault());
        File pkg = new File(JBossHost.work(), "lonely.ear");
        ear(pkg, "NxjEjb.jar", "NxjWebApp.war", "/lonely");
        JASLayerDeploymentOptions options = new JASLayerDeploymentOptions("lonely", null, "1", null, null);
        options.setEjbJarTargetServer("");
        try {
            layer.deployPackage("lonely", pkg, options, Locale.getDefault());
            fail("package deployed without its control center");
        }
        catch (JASLayerNotFoundException expected) {
            // The refusal names the control center's web module that the server lacks.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Unifycc34WAR.war"));
        }
        // A refused package leaves nothing in the deploy folder.
        assertFalse(new File(JBossHost.deployDir(), "Unifycc34_lonelyEAR.ear").exists());
    }

    @Test
    public void dataSourceCreatedBesideOthersInItsFileKeepsThem() throws Exception {
        // the deploy file named for OrdersDS already holds another data source
        File file = new File(JBossHost.deployDir(), "UnifyNXJ-OrdersDS-ds.xml");
        Files.write(file.toPath(), ("<datasources><local-tx-datasource><jndi-name>LegacyDS</jndi-name>"
            + "<connection-url>jdbc:derby:memory:legacy;create=true</connection-url>"
            + "<driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class></local-tx-datasource></datasources>").getBytes("UTF-8"));
        JBossJASLayer layer = layer();
        // Writes OrdersDS into the file named for it, which must keep the data source already
        // there.
        layer.dataSourceHandler.createDataSource(DataSourceDescriptor.create("OrdersDS", "org.apache.derby.jdbc.EmbeddedDriver",
            "jdbc:derby:memory:orders;create=true", "app", "app"), Locale.getDefault());
        List names = Arrays.asList(layer.getDataSourceNames(Locale.getDefault()));
        // The file is deleted before the assertion, so it goes away whether or not the check
        // passes.
        file.delete();
        assertTrue(names.toString(), names.contains("OrdersDS") && names.contains("LegacyDS"));
    }

    /** The JBoss layer as the factory makes it from the control center's connection settings. */
    private static JBossJASLayer layer() throws Exception {
        // Returns the concrete class rather than JASLayer, so the tests reach jbossConfig and
        // dataSourceHandler.
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(JBossHost.work(), "controlCenters/cc34/connection.properties"))) {
            props.load(in);
        }
        return new JBossJASLayer("cc34", JBossHost.home().getPath(), JBossHost.work().getPath(), props, Locale.getDefault());
    }

    /** An EAR of one EJB jar and one web module (with their descriptors). */
    private static void ear(File file, String ejbJar, String war, String contextRoot) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            put(out, "META-INF/application.xml", "<application><display-name>a</display-name>"
                + "<module><ejb>" + ejbJar + "</ejb></module>"
                + "<module><web><web-uri>" + war + "</web-uri><context-root>" + contextRoot + "</context-root></web></module>"
                + "</application>");
            // Each module is written as a nested archive: its bytes are the entry's content.
            out.putNextEntry(new ZipEntry(ejbJar));
            out.write(jar(new String[][] { { "META-INF/ejb-jar.xml", EJB_JAR_XML } }));
            out.putNextEntry(new ZipEntry(war));
            out.write(jar(new String[][] { { "WEB-INF/web.xml", WEB_XML }, { "WEB-INF/jboss-web.xml", JBOSS_WEB_XML } }));
        }
    }

    private static byte[] jar(String[][] entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i++) put(out, entries[i][0], entries[i][1]);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
    }

    private static String read(File f) throws Exception {
        // Whitespace between tags is dropped, so "<a>\n  <b>" reads as "<a><b>" and the contains
        // checks do not depend on layout.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll(">\\s+<", "><");
    }

    /** An entry of an archive, or of a module archive inside an exploded folder. */
    private static String entry(File archive, String name) throws Exception {
        // An exploded module is a folder, so its descriptor is read as a plain file.
        if (archive.isDirectory()) return read(new File(archive, name));
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry e = zip.getEntry(name);
            // The entry is read through the same tag-joining as read(), so both paths compare
            // alike.
            try (InputStream in = zip.getInputStream(e)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
                return out.toString("UTF-8").replaceAll(">\\s+<", "><");
            }
        }
    }
}
