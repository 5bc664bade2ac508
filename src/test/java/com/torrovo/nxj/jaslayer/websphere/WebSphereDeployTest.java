package com.torrovo.nxj.jaslayer.websphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.management.LocalServer;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * J34 against the WebSphere server stand-in (server1 of this JVM, SOAP connector on a free port): the
 * control center and a package are transformed and installed where WebSphere installs them, the server
 * runs and takes a data source from its JDBC provider template, and removing them uninstalls them and
 * takes their files away.
 */
public class WebSphereDeployTest {

    @Test
    public void controlCenterAndPackageAreInstalledAndRemoved() throws Exception {
        File work = Files.createTempDirectory("j34was").toFile();
        // the installation the build lays out: the release's control center EAR and EJB stubs for WebSphere
        File home = new File("target/unify/home").getAbsoluteFile();
        Properties props = new Properties();
        props.setProperty("unify.nxj.jaslayer.className", JASLayerFactory.WEBSPHERE_JASLAYER_CLASS);
        props.setProperty("unify.nxj.jaslayer.classpath", new File(work, "was/lib").getPath());
        props.setProperty(JASLayerFactory.WEBSPHERE_ADMIN_HOST, "localhost");
        System.setProperty("was.soap.port", "0"); // the server's SOAP connector on a free port
        props.setProperty(JASLayerFactory.WEBSPHERE_ADMIN_SOAP_PORT, String.valueOf(LocalServer.soapPort()));
        props.setProperty(JASLayerFactory.COMPONENT_CLASS_NAME_PROP, JASLayerFactory.WEBSPHERE_COMPONENT_JASLAYER_CLASS);
        props.setProperty(JASLayerFactory.WEBSPHERE_VIRTUAL_HOST, "default_host");
        props.setProperty(JASLayerFactory.WEBSPHERE_APPSERVER_HOME, new File(work, "was").getPath());
        File cc = DeployFixture.install("ccw", home, work, props);

        WebSphereJASLayer layer = new WebSphereJASLayer("ccw", home.getPath(), work.getPath(), props, Locale.getDefault());
        layer.jasDeploy(DeployFixture.controlCenter("ccw", home, work, "Cell=localhostNode01Cell:Node=localhostNode01:Server=server1",
            new JASLayerWarOptions[0]));
        File ccEar = new File(cc, "app/UnifyccwEAR.ear");
        assertTrue(new File(ccEar, "META-INF/application.xml").isFile());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));
        assertTrue(layer.isServerRunning(null, Locale.getDefault()));
        // a Control Center name proposed for another one is checked itself: the installed one collides
        JASLayerFactory.getJASLayer("ccw").validateProposedControlCenterName("ccw", "ccfree");
        try {
            JASLayerFactory.getJASLayer("ccw").validateProposedControlCenterName("ccother", "ccw");
            fail("the installed name was accepted");
        } catch (JASLayerNameSpaceCollisionException expected) {
        }

        // a data source made from the server's JDBC provider template (WebSphere asks for a restart)
        try {
            JASLayerFactory.getComponentJASLayer("ccw", home.getPath(), work.getPath(), Locale.getDefault()).createDataSource(
                DataSourceDescriptor.create("OrdersDS", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@localhost:1521:orders",
                                            "scott", "tiger"), Locale.getDefault());
            fail("no restart asked for");
        } catch (JASLayerRestartException expected) {
        }
        DataSourceDescriptor ordersDS = layer.getDataSource("OrdersDS", Locale.getDefault());
        assertEquals("jdbc:oracle:thin:@localhost:1521:orders", ordersDS.getUrl());
        assertEquals("scott", ordersDS.getUser());

        JASLayer jaslayer = JASLayerFactory.getJASLayer("ccw");
        jaslayer.deployPackage("orders", new File(work, "orders.ear"), DeployFixture.orders("ccw", work), Locale.getDefault());
        File pkgEar = new File(work, "controlCenters/ccw/generatedcode/installDir/Unifyccw_ordersEAR.ear");
        assertTrue(new File(pkgEar, "Unifyccw_ordersWAR.war").exists());
        // the web module's bindings, written after its web.xml, bound to the virtual host
        String bnd = new String(Files.readAllBytes(new File(pkgEar, "Unifyccw_ordersWAR.war/WEB-INF/ibm-web-bnd.xmi").toPath()), "UTF-8");
        assertTrue(bnd, bnd.contains("virtualHostName=\"default_host\""));
        assertFalse(layer.isPackageNameAvail("orders", Locale.getDefault()));

        jaslayer.removePackage("orders", true);
        assertFalse(pkgEar.exists());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));
        jaslayer.removeControlCenter();
        assertFalse(new File(ccEar, "META-INF/application.xml").exists());
    }
}
