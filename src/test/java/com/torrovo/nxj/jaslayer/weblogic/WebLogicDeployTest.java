package com.torrovo.nxj.jaslayer.weblogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbBeanOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.jaslayer.impl.DeployData;
import com.torrovo.nxj.jaslayer.wl7.WL7JASLayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * J34 against the WebLogic 8.1 domain stand-in (myserver of this JVM's domain, t3 on port 7001): the
 * control center and a package are transformed and deployed from where WebLogic deploys them, and
 * removing them undeploys them and takes their files away.
 */
public class WebLogicDeployTest {

    @Test
    public void controlCenterAndPackageAreInstalledAndRemoved() throws Exception {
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
        File cc = new File(work, "controlCenters/ccl");
        cc.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cc, "connection.properties"))) {
            props.store(out, null);
        }
        System.setProperty("unify.work", work.getPath());
        System.setProperty("unify.home", home.getPath());

        // deployControlCenter behind its licence check: the options and module names it takes from JASLayerUtil
        String target = "myserver";
        WebLogicJASLayer layer = new WL7JASLayer("ccl", home.getPath(), work.getPath(), props, Locale.getDefault());
        String prefix = JASLayerUtil.getControlCenterPrefix("ccl");
        NameTypeValueTuple[] ds = { new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", JASLayerUtil.NXJCCDS) };
        JASLayerDeploymentOptions ccOptions = new JASLayerDeploymentOptions(JASLayerUtil.getAppName(prefix),
            new JASLayerEjbJarOptions[] { new JASLayerEjbJarOptions(JASLayerUtil.ccEjbJarBuildName,
                JASLayerUtil.getControlCenterJndiPrefix("ccl"), new JASLayerEjbBeanOptions[] {
                    new JASLayerEjbBeanOptions(JASLayerUtil.ccEjbName, ds, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap) },
                new JASLayerRoleMapEntry[0]) },
            "1", new JASLayerWarOptions[] { new JASLayerWarOptions(JASLayerUtil.ccWarBuildName, new JASLayerRoleMapEntry[0],
                ds, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/ccl") }, null);
        ccOptions.setEjbJarTargetServer(target);
        ccOptions.setWarTargetServer(target);
        HashMap modules = new HashMap();
        modules.put(JASLayerUtil.ccEjbJarBuildName, JASLayerUtil.getEjbJarName(prefix));
        modules.put(JASLayerUtil.ccWarBuildName, JASLayerUtil.getWarName(prefix));
        DeployData data = new DeployData("ccl", prefix, null, new File(home, "lib/ControlCenter.ear"), ccOptions, modules,
            home.getPath(), work.getPath(), true, null, Locale.getDefault(), 0);
        data.ccDataSourceDescriptor = DataSourceDescriptor.create(JASLayerUtil.NXJCCDS, "org.apache.derby.jdbc.EmbeddedDriver",
            "jdbc:derby:memory:j34l;create=true", "app", "app");
        layer.jasDeploy(data);
        File ccEar = new File(cc, "app/UnifycclEAR.ear");
        assertTrue(new File(ccEar, "META-INF/application.xml").isFile());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));

        JASLayer jaslayer = JASLayerFactory.getJASLayer("ccl");
        File pkg = new File(work, "orders.ear");
        ear(pkg, "NxjEjb.jar", "NxjWebApp.war", "/orders");
        JASLayerDeploymentOptions pkgOptions = new JASLayerDeploymentOptions("orders", null, "1",
            new JASLayerWarOptions[] { new JASLayerWarOptions("NxjWebApp.war", new JASLayerRoleMapEntry[0], new NameTypeValueTuple[0],
                JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/ccl/packages/orders") }, null);
        pkgOptions.setEjbJarTargetServer("");
        jaslayer.deployPackage("orders", pkg, pkgOptions, Locale.getDefault());
        File pkgEar = new File(work, "controlCenters/ccl/generatedcode/jasApps/Unifyccl_ordersEAR.ear");
        assertTrue(pkgEar.isFile());
        assertFalse(layer.isPackageNameAvail("orders", Locale.getDefault()));

        jaslayer.removePackage("orders", true);
        assertFalse(pkgEar.exists());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));
        jaslayer.removeControlCenter();
        assertFalse(new File(ccEar, "META-INF/application.xml").exists());
    }

    private static void ear(File file, String ejbJar, String war, String contextRoot) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            put(out, "META-INF/application.xml", "<application><display-name>a</display-name>"
                + "<module><ejb>" + ejbJar + "</ejb></module>"
                + "<module><web><web-uri>" + war + "</web-uri><context-root>" + contextRoot + "</context-root></web></module>"
                + "</application>");
            out.putNextEntry(new ZipEntry(ejbJar));
            out.write(jar("META-INF/ejb-jar.xml", "<ejb-jar><enterprise-beans><session><ejb-name>ControlCenterEJB</ejb-name>"
                + "</session></enterprise-beans></ejb-jar>"));
            out.putNextEntry(new ZipEntry(war));
            out.write(jar("WEB-INF/web.xml", "<web-app><display-name>w</display-name></web-app>"));
        }
    }

    private static byte[] jar(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            put(out, name, text);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
    }
}
