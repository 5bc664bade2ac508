package com.torrovo.nxj.controlcenter.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J32: the console servlet on embedded Jetty, as its web module maps it (context /cc1, all paths),
 * over the Control Center bean (J33): the login page, a refused and an accepted login, the general
 * page reached with the SSO cookie and saved, the deployers page; a menu made and filled through the menu pages (its
 * properties page titled from the console's messages, a name with '/' refused with its own message; the Edit menu's
 * items leading to its edit pages), and the package
 * pages refused by the licence check (no licence key is installed).
 */
public class ControlCenterServletTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        ControlCenterHost.start();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/cc1");
        context.addServlet(new ServletHolder(new ControlCenterServlet()), "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/cc1";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection open(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static HttpURLConnection post(String path, String form, String cookie) throws Exception {
        HttpURLConnection c = open(path, cookie);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return c;
    }

    private static String sessionCookie(HttpURLConnection c) {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            if (c.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                String v = c.getHeaderField(i);
                v = v.substring(0, v.indexOf(';') < 0 ? v.length() : v.indexOf(';'));
                if (v.endsWith("=")) continue;
                if (sb.length() > 0) sb.append("; ");
                sb.append(v);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    @Test
    public void loginThenAdminPage() throws Exception {
        HttpURLConnection page = open("/login", null);
        assertEquals(200, page.getResponseCode());
        String session = sessionCookie(page);
        String html = body(page);
        assertTrue(html, html.contains("name=\"uname\""));

        HttpURLConnection refused = post("/login", "org=default&uname=alice&pword=wrong", session);
        assertEquals(200, refused.getResponseCode());
        assertTrue(body(refused).contains("ErrorMessage"));

        HttpURLConnection login = post("/login", "org=default&uname=alice&pword=s3cret", session);
        assertEquals(302, login.getResponseCode());
        String cookies = sessionCookie(login);
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("JNXSKEY="));

        HttpURLConnection general = open("/admin/general", session + "; " + cookies);
        String generalHtml = body(general);
        assertEquals(generalHtml, 200, general.getResponseCode());
        assertTrue(generalHtml, generalHtml.contains("name=\"defaultOrganization\""));
        Matcher state = Pattern.compile("name=\"sw\\.AdminGeneral\\.\" value=\"([^\"]*)\"").matcher(generalHtml);
        assertTrue(generalHtml, state.find());
        String saved = body(post("/admin/general", "_submitValue=submit&sw.AdminGeneral.=" + state.group(1) + "&defaultOrganization=default"
            + "&anonymousUsername=guest&anonymousOrganization=default&systemUsername=nxjsystem&systemOrganization=default",
            session + "; " + cookies));
        assertTrue(saved, saved.contains("Restart the control center"));

        String deployers = body(open("/admin/deployers", session + "; " + cookies));
        assertTrue(deployers, deployers.contains("name=\"roleRuleMatchValues0\""));

        // Ok on the logging page with no logger rows leaves for the home page
        assertEquals(302, post("/admin/logging", "_submitValue=doOk", session + "; " + cookies).getResponseCode());
    }

    /** A new control center's home page leads by their labels to the admin pages (its starting data, then its upgrade). */
    @Test
    public void homePageLeadsToTheAdminPagesByTheirLabels() throws Exception {
        String cookies = login();
        String home = body(open("/menu/main", cookies));
        assertTrue(home, home.contains("<title>Main Menu</title>"));
        String[] pages = { "menu/admin\">Administration", "admin/packages\">Packages", "admin/menus\">Menus",
            "menu/properties\">Properties", "admin/locales\">Locales", "admin/license\">License Key",
            "admin/administrators\">Administrators", "admin/general\">General", "components/report/server\">Report Viewer" };
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i] + " in " + home, home.contains("href=\"/cc1/" + pages[i] + "</a>"));
        }
        assertFalse(home, home.contains("&nbsp;</a>") || home.contains("/components/ReportServer"));
    }

    @Test
    public void menuMadeOverHttpWhilePackagePagesShowTheLicenceError() throws Exception {
        String cookies = login();

        String packages = body(open("/admin/packages", cookies));
        assertTrue(packages, packages.contains("The product licence is not valid."));
        assertTrue(packages, !packages.contains("/admin/packageDeploy"));

        HttpURLConnection create = post("/admin/menuCreate", "_submitValue=submit&menuName=sales&menuDefaultLabel=Sales"
            + "&menuDefaultShortLabel=S&menuItemColumns=&menuRegionColumns=3&menuItemMaxDisplay=&menuDescription=Sales", cookies);
        assertEquals(302, create.getResponseCode());
        assertTrue(create.getHeaderField("Location").endsWith("/admin/menuEditMenuItems?qMenu=sales"));
        String refused = body(post("/admin/menuCreate", "_submitValue=submit&menuName=a/b&menuDefaultLabel=AB&menuDefaultShortLabel="
            + "&menuItemColumns=&menuRegionColumns=&menuItemMaxDisplay=&menuDescription=", cookies));
        assertTrue(refused, refused.contains("A menu name may not contain ; / ? or #."));
        assertTrue(body(open("/menu/editMenu", cookies)).contains("<title>Edit Menu</title>"));
        String items = body(open("/admin/menuEditMenuItems?qMenu=sales", cookies));
        Matcher state = Pattern.compile("name=\"sw\\.AdminMenuEditMenuItems\\.\" value=\"([^\"]*)\"").matcher(items);
        assertTrue(items, state.find());
        HttpURLConnection add = post("/admin/menuEditMenuItems?qMenu=sales",
            "_submitValue=submit&sw.AdminMenuEditMenuItems.=" + state.group(1) + "&resourcePath=admin/general", cookies);
        assertEquals(200, add.getResponseCode());
        body(add);
        // the bean keeps the menu as a file of its data directory
        ControlCenterMenu menu;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(ControlCenterHost.dataDir(), "menu/sales.dat")))) {
            menu = (ControlCenterMenu) in.readObject();
        }
        assertEquals(Arrays.asList("/admin/general"), Arrays.asList(menu.getItems()));
        assertEquals(3, menu.getRegionColumns());
        String properties = body(open("/admin/menuEditProperties?qMenu=sales", cookies));
        assertTrue(properties, properties.contains("<td id=ContentTitle>Edit menu properties"));
    }

    /** The Edit menu of a menu's edit pages (its title link) leads to those pages for that menu. */
    @Test
    public void editMenuItemsOpenTheMenusEditPages() throws Exception {
        String cookies = login();
        assertEquals(302, post("/admin/menuCreate", "_submitValue=submit&menuName=west&menuDefaultLabel=West&menuDefaultShortLabel="
            + "&menuItemColumns=&menuRegionColumns=&menuItemMaxDisplay=&menuDescription=", cookies).getResponseCode());
        String edit = body(open("/menu/editMenu?qMenu=west", cookies));
        String[] pages = { "menuEditProperties", "menuEditMenuItems", "menuEditLocalization" };
        for (int i = 0; i < pages.length; i++) {
            String link = "/admin/" + pages[i] + "?qMenu=west";
            assertTrue(link + " in " + edit, edit.contains("href=\"/cc1" + link + "\""));
            // the quick menu's too
            assertFalse(link + " without its query in " + edit, edit.contains("href=\"/cc1/admin/" + pages[i] + "\""));
            assertEquals(link, 200, open(link, cookies).getResponseCode());
        }
    }

    /** Logs alice in; the session's cookies. */
    private static String login() throws Exception {
        HttpURLConnection page = open("/login", null);
        body(page);
        String session = sessionCookie(page);
        return session + "; " + sessionCookie(post("/login", "org=default&uname=alice&pword=s3cret", session));
    }

    /** The administrators page's chooser popup, asked for with a stale page state, titles itself with the rule name as text. */
    @Test
    public void chooserPopupTitleShowsTheRuleNameAsText() throws Exception {
        String cookies = login();
        String popup = body(open("/admin/administrators?chooser=R%26D&sw.AdminAdministrators.=old", cookies));
        assertTrue(popup, popup.contains("Choose values for R&amp;D"));
        assertFalse(popup, popup.contains("R&D"));
    }

    /** With the SSO cookie in the session, /sso follows a target on this server and sends one elsewhere to the home page. */
    @Test
    public void ssoFollowsOnlyATargetOnThisServer() throws Exception {
        String cookies = login();
        HttpURLConnection local = open("/sso?nxjTarget=" + java.net.URLEncoder.encode(base + "/admin/general", "UTF-8"), cookies);
        assertEquals(302, local.getResponseCode());
        assertEquals(base + "/admin/general", local.getHeaderField("Location"));
        HttpURLConnection other = open("/sso?nxjTarget=" + java.net.URLEncoder.encode("http://other.example/page", "UTF-8"), cookies);
        assertEquals(302, other.getResponseCode());
        assertEquals(base + "/", other.getHeaderField("Location"));
    }
}
