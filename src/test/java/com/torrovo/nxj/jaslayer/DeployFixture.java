package com.torrovo.nxj.jaslayer;

import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.pub.NameValuePair;
import com.torrovo.nxj.jaslayer.impl.DeployData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the deploy tests of the application-server adapters hand them: the control center's deployment as
 * deployControlCenter makes it behind its licence check, the package "orders", and EARs of one EJB jar and
 * web modules with their descriptors.
 */
public final class DeployFixture {

    /**
     * Static helpers only; no instances.
     */
    private DeployFixture() {
    }

    /**
     * The Unify work folder of control center cc set up for the adapter the connection settings name;
     * returns the control center's folder.
     */
    public static File install(String cc, File home, File work, Properties connection) throws Exception {
        File dir = new File(work, "controlCenters/" + cc);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "connection.properties"))) {
            // With a null comment, store writes only its date line before the settings.
            connection.store(out, null);
        }
        // Sets both JVM-wide without keeping the previous values; callers that need them must save
        // them.
        System.setProperty("unify.work", work.getPath());
        System.setProperty("unify.home", home.getPath());
        return dir;
    }

    /**
     * The control center's deployment of home/lib/ControlCenter.ear on the target server (its bean and web
     * module with the options and module names deployControlCenter takes from JASLayerUtil), with further
     * web modules the EAR leaves out; its data source is a Derby one.
     */
    public static DeployData controlCenter(String cc, File home, File work, String target, JASLayerWarOptions[] moreWars) {
        String prefix = JASLayerUtil.getControlCenterPrefix(cc);
        NameTypeValueTuple[] ds = { new NameTypeValueTuple("jdbc/NXJCCDS", "javax.sql.DataSource", JASLayerUtil.NXJCCDS) };
        // wars[0] is the control center's module; moreWars follow it in their given order.
        JASLayerWarOptions[] wars = new JASLayerWarOptions[moreWars.length + 1];
        wars[0] = new JASLayerWarOptions(JASLayerUtil.ccWarBuildName, new JASLayerRoleMapEntry[0], ds, new NameValuePair[] {
            new NameValuePair("CONTROL_CENTER_NAME", cc), new NameValuePair("UNIFY_WORK", work.getPath()), new NameValuePair("unify/ccContextPath", "/" + cc) },
            new NameValuePair[] { new NameValuePair("ControlCenterEJB", JASLayerUtil.getControlCenterJndiName(cc)) }, JASLayerUtil.emptyMap, "/" + cc);
        System.arraycopy(moreWars, 0, wars, 1, moreWars.length);
        String jndi = JASLayerUtil.getControlCenterJndiPrefix(cc);
        NameValuePair[] env = { new NameValuePair("CONTROL_CENTER_NAME", cc), new NameValuePair("UNIFY_HOME", home.getPath()),
            new NameValuePair("UNIFY_WORK", work.getPath()) };
        wars[0].setEjbLocalRefMap(new NameValuePair[] { new NameValuePair("SecurityLocalRef", JASLayerUtil.getLocalJndiName(jndi, "SecurityEJB")),
            new NameValuePair("JASManagerLocalRef", JASLayerUtil.getLocalJndiName(jndi, "JASManagerEJB")) });
        // The four beans share the data source, environment and map. names must hold one name per
        // bean.
        JASLayerEjbBeanOptions[] beans = new JASLayerEjbBeanOptions[4];
        String[] names = { JASLayerUtil.ccEjbName, "SecurityEJB", "JASManagerEJB", "JdbcProviderEJB" };
        for (int i = 0; i < beans.length; i++) beans[i] = new JASLayerEjbBeanOptions(names[i], ds, env, JASLayerUtil.emptyMap);
        JASLayerDeploymentOptions options = new JASLayerDeploymentOptions(JASLayerUtil.getAppName(prefix),
            new JASLayerEjbJarOptions[] { new JASLayerEjbJarOptions(JASLayerUtil.ccEjbJarBuildName, jndi, beans, new JASLayerRoleMapEntry[0]) },
            "1", wars, null);
        options.setEjbJarTargetServer(target);
        options.setWarTargetServer(target);
        HashMap modules = new HashMap();
        modules.put(JASLayerUtil.ccEjbJarBuildName, JASLayerUtil.getEjbJarName(prefix));
        modules.put(JASLayerUtil.ccWarBuildName, JASLayerUtil.getWarName(prefix));
        DeployData data = new DeployData(cc, prefix, null, new File(home, "lib/ControlCenter.ear"), options, modules,
            home.getPath(), work.getPath(), true, null, Locale.getDefault(), 0);
        // The in-memory database is named after cc, so each control center gets its own.
        data.ccDataSourceDescriptor = DataSourceDescriptor.create(JASLayerUtil.NXJCCDS, "org.apache.derby.jdbc.EmbeddedDriver",
            "jdbc:derby:memory:" + cc + ";create=true", "app", "app");
        return data;
    }

    /** The package "orders" (work/orders.ear) and its deployment options: its web module under the control center's path. */
    public static JASLayerDeploymentOptions orders(String cc, File work) throws Exception {
        // Written into work, replacing any orders.ear already there.
        ear(new File(work, "orders.ear"), "NxjEjb.jar", new String[] { "NxjWebApp.war" });
        JASLayerDeploymentOptions options = new JASLayerDeploymentOptions("orders", null, "1",
            new JASLayerWarOptions[] { new JASLayerWarOptions("NxjWebApp.war", new JASLayerRoleMapEntry[0], new NameTypeValueTuple[0],
                JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, "/" + cc + "/packages/orders") }, null);
        // The EJB jar target is the empty string; only the web module's options are given.
        options.setEjbJarTargetServer("");
        return options;
    }

    /**
     * An EAR of one EJB jar and web modules, each with its descriptor; the application's OC4J descriptor and
     * the web modules' WebSphere bindings as a build writes them beside those (jasxform).
     */
    public static void ear(File file, String ejbJar, String[] wars) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Web modules get the context roots /0, /1 ... by their index in wars.
            StringBuilder app = new StringBuilder("<application><display-name>a</display-name><module><ejb>" + ejbJar + "</ejb></module>");
            for (int i = 0; i < wars.length; i++)
                app.append("<module><web><web-uri>" + wars[i] + "</web-uri><context-root>/" + i + "</context-root></web></module>");
            put(out, "META-INF/application.xml", app.append("</application>").toString());
            put(out, "META-INF/orion-application.xml", "<orion-application/>");
            // The EJB jar and each web module are stored as nested jars.
            out.putNextEntry(new ZipEntry(ejbJar));
            out.write(jar("META-INF/ejb-jar.xml", "<ejb-jar><enterprise-beans><session><ejb-name>ControlCenterEJB</ejb-name>"
                + "</session></enterprise-beans></ejb-jar>"));
            for (int i = 0; i < wars.length; i++) {
                out.putNextEntry(new ZipEntry(wars[i]));
                out.write(jar("WEB-INF/web.xml", "<web-app id=\"WebApp_ID\"><display-name>w</display-name></web-app>",
                    "WEB-INF/ibm-web-bnd.xmi", "<webappbnd:WebAppBinding xmlns:webappbnd=\"webappbnd.xmi\" virtualHostName=\"\">"
                    + "<webapp href=\"WEB-INF/web.xml#WebApp_ID\"/></webappbnd:WebAppBinding>"));
            }
        }
    }

    /** A jar of the entries given as name, text, name, text ... */
    public static byte[] jar(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Entries come in name and text pairs. An odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2)
                put(out, entries[i], entries[i + 1]);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        // The entry is left open; the next putNextEntry or the stream's close ends it.
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
    }
}
