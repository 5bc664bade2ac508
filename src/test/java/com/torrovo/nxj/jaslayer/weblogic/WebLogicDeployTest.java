package com.torrovo.nxj.jaslayer.weblogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.jaslayer.DeployFixture;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.wl7.WL7JASLayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * J34 against the WebLogic 8.1 domain stand-in (myserver of this JVM's domain, t3 on port 7001): the
 * control center and a package are transformed and deployed from where WebLogic deploys them, and
 * removing them undeploys them and takes their files away.
 */
public class WebLogicDeployTest {

    @Test
    public void controlCenterAndPackageAreInstalledAndRemoved() throws Exception {
        // Every path the layer writes to lies under this fresh temporary directory, so runs do not
        // see each other's files.
        File work = Files.createTempDirectory("j34wl").toFile();
        // the installation the build lays out: the release's control center EAR
        File home = new File("target/unify/home").getAbsoluteFile();
        Properties props = new Properties();
        props.setProperty("unify.nxj.jaslayer.className", JASLayerFactory.WL7_JASLAYER_CLASS);
        props.setProperty(JASLayerFactory.WL7_PRODUCT_DIR, new File(work, "wl/weblogic81").getPath());
        props.setProperty("unify.nxj.jaslayer.classpath", new File(work, "wl/lib").getPath());
        props.setProperty("unify.nxj.jaslayer.weblogic.domain.dir", new File(work, "wl/mydomain").getPath());
        props.setProperty("unify.nxj.jaslayer.weblogic.admin.host", "localhost");
        props.setProperty("unify.nxj.jaslayer.weblogic.admin.port", "7001");
        props.setProperty("unify.nxj.jaslayer.weblogic.admin.useSSL", "false");
        File cc = DeployFixture.install("ccl", home, work, props);

        // This layer is built directly so package names can be checked, while the factory's layer
        // for the same "ccl" deploys and removes.
        WebLogicJASLayer layer = new WL7JASLayer("ccl", home.getPath(), work.getPath(), props, Locale.getDefault());
        layer.jasDeploy(DeployFixture.controlCenter("ccl", home, work, "myserver", new JASLayerWarOptions[0]));
        File ccEar = new File(cc, "app/UnifycclEAR.ear");
        assertTrue(new File(ccEar, "META-INF/application.xml").isFile());
        // Before any package is deployed, the name "orders" is still free.
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));

        JASLayer jaslayer = JASLayerFactory.getJASLayer("ccl");
        jaslayer.deployPackage("orders", new File(work, "orders.ear"), DeployFixture.orders("ccl", work), Locale.getDefault());
        File pkgEar = new File(work, "controlCenters/ccl/generatedcode/jasApps/Unifyccl_ordersEAR.ear");
        // WebLogic gets the package EAR as a single file under jasApps.
        assertTrue(pkgEar.isFile());
        // A deployed package holds its name until it is removed.
        assertFalse(layer.isPackageNameAvail("orders", Locale.getDefault()));

        // Removal deletes the EAR and frees the name again.
        jaslayer.removePackage("orders", true);
        assertFalse(pkgEar.exists());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));
        jaslayer.removeControlCenter();
        // Removing the control center also takes away the files of its exploded EAR.
        assertFalse(new File(ccEar, "META-INF/application.xml").exists());
    }
}
