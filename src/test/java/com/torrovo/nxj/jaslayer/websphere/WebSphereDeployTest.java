package com.torrovo.nxj.jaslayer.websphere;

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
 * J34 against the WebSphere server stand-in (server1 of this JVM, SOAP connector): the control
 * center and a package are transformed and installed where WebSphere installs them, and removing
 * them uninstalls them and takes their files away.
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
        props.setProperty(JASLayerFactory.WEBSPHERE_ADMIN_SOAP_PORT, "8880");
        props.setProperty(JASLayerFactory.WEBSPHERE_VIRTUAL_HOST, "default_host");
        props.setProperty(JASLayerFactory.WEBSPHERE_APPSERVER_HOME, new File(work, "was").getPath());
        File cc = new File(work, "controlCenters/ccw");
        cc.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cc, "connection.properties"))) {
            props.store(out, null);
        }
        System.setProperty("unify.work", work.getPath());
        System.setProperty("unify.home", home.getPath());

        // deployControlCenter behind its licence check: the options and module names it takes from JASLayerUtil
        String target = "Cell=localhostNode01Cell:Node=localhostNode01:Server=server1";
        WebSphereJASLayer layer = new WebSphereJASLayer("ccw", home.getPath(), work.getPath(), props, Locale.getDefault());
        String prefix = JASLayerUtil.getControlCenterPrefix("ccw");
        NameTypeValueTuple[] ds = { new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", JASLayerUtil.NXJCCDS) };
        JASLayerDeploymentOptions ccOptions = new JASLayerDeploymentOptions(JASLayerUtil.getAppName(prefix),
            new JASLayerEjbJarOptions[] { new JASLayerEjbJarOptions(JASLayerUtil.ccEjbJarBuildName,
                JASLayerUtil.getControlCenterJndiPrefix("ccw"), new JASLayerEjbBeanOptions[] {
                    new JASLayerEjbBeanOptions(JASLayerUtil.ccEjbName, ds, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap) },
                new JASLayerRoleMapEntry[0]) },
            "1", new JASLayerWarOptions[] { new JASLayerWarOptions(JASLayerUtil.ccWarBuildName, new JASLayerRoleMapEntry[0],
                ds, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/ccw") }, null);
        ccOptions.setEjbJarTargetServer(target);
        ccOptions.setWarTargetServer(target);
        HashMap modules = new HashMap();
        modules.put(JASLayerUtil.ccEjbJarBuildName, JASLayerUtil.getEjbJarName(prefix));
        modules.put(JASLayerUtil.ccWarBuildName, JASLayerUtil.getWarName(prefix));
        DeployData data = new DeployData("ccw", prefix, null, new File(home, "lib/ControlCenter.ear"), ccOptions, modules,
            home.getPath(), work.getPath(), true, null, Locale.getDefault(), 0);
        data.ccDataSourceDescriptor = DataSourceDescriptor.create(JASLayerUtil.NXJCCDS, "org.apache.derby.jdbc.EmbeddedDriver",
            "jdbc:derby:memory:j34w;create=true", "app", "app");
        layer.jasDeploy(data);
        File ccEar = new File(cc, "app/UnifyccwEAR.ear");
        assertTrue(new File(ccEar, "META-INF/application.xml").isFile());
        assertTrue(layer.isPackageNameAvail("orders", Locale.getDefault()));

        JASLayer jaslayer = JASLayerFactory.getJASLayer("ccw");
        File pkg = new File(work, "orders.ear");
        ear(pkg, "NxjEjb.jar", "NxjWebApp.war", "/orders");
        JASLayerDeploymentOptions pkgOptions = new JASLayerDeploymentOptions("orders", null, "1",
            new JASLayerWarOptions[] { new JASLayerWarOptions("NxjWebApp.war", new JASLayerRoleMapEntry[0], new NameTypeValueTuple[0],
                JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/ccw/packages/orders") }, null);
        pkgOptions.setEjbJarTargetServer("");
        jaslayer.deployPackage("orders", pkg, pkgOptions, Locale.getDefault());
        File pkgEar = new File(work, "controlCenters/ccw/generatedcode/installDir/Unifyccw_ordersEAR.ear");
        assertTrue(new File(pkgEar, "Unifyccw_ordersWAR.war").exists());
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
