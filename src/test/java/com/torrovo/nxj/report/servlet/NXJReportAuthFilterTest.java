package com.torrovo.nxj.report.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.EnumSet;
import java.util.Locale;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J37: the report server's auth filter on embedded Jetty in front of a report page, over the
 * security bean of the control center host: it lets through the SSO cookie of a logged-in user
 * and basic credentials (after its challenge), and answers 401 to no or wrong credentials.
 */
public class NXJReportAuthFilterTest {

    /**
     * One server serves every test in this class and is stopped once after all of them.
     */
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        ControlCenterHost.start();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 takes a free port, and base is built from the actual port after start.
        connector.setPort(0);
        server.addConnector(connector);
        // Sessions are enabled because the second test carries the JSESSIONID of the 401 response
        // into its later requests.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/jreport");
        // The filter covers every path, and only for REQUEST dispatch.
        context.addFilter(new FilterHolder(new NXJReportAuthFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(new ServletHolder(new HttpServlet() { // the report page: names the user the filter set
            protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
                res.getWriter().print("user=" + req.getAttribute(NXJReportAuthFilter.NXJ_AUTH_ATTR));
            }
        }), "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/jreport/report";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * The cookie header is sent as given. Basic credentials are "user:password", Base64-encoded
     * from UTF-8.
     */
    private static HttpURLConnection get(String cookie, String basic) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base).openConnection();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (basic != null)
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(basic.getBytes("UTF-8")));
        return c;
    }

    /**
     * HttpURLConnection throws on getInputStream for error statuses, so this is only called after
     * a 200.
     */
    private static String body(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = c.getInputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at end of stream, so the loop stops there.
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Header index 0 is the status line, so the scan starts at 1. The result is "name=value" with
     * attributes cut at the first ';', or null if no cookie has that name.
     */
    private static String cookie(HttpURLConnection c, String name) {
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            String v = c.getHeaderField(i);
            if (c.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie") && v.startsWith(name + "="))
                return v.substring(0, v.indexOf(';') < 0 ? v.length() : v.indexOf(';'));
        }
        return null;
    }

    @Test
    public void ssoCookiePasses() throws Exception {
        // The cookie comes straight from the security bean and is sent under the name JNXSKEY.
        String sso = SecurityProxy.authenticate(null, "alice", "s3cret", Locale.ENGLISH);
        HttpURLConnection c = get("JNXSKEY=" + sso, null);
        assertEquals(200, c.getResponseCode());
        // The filter sets the attribute to the qualified name, user@default.
        assertEquals("user=alice@default", body(c));
    }

    @Test
    public void basicCredentialsPassAfterChallengeAndWrongOnesGet401() throws Exception {
        // With no credentials the filter answers 401 with a Basic challenge and opens a session.
        HttpURLConnection none = get(null, null);
        assertEquals(401, none.getResponseCode());
        assertTrue(none.getHeaderField("WWW-Authenticate").startsWith("Basic realm="));
        String session = cookie(none, "JSESSIONID");
        assertNotNull(session);

        // Wrong credentials on the same session still get 401.
        HttpURLConnection wrong = get(session, "alice:wrong");
        assertEquals(401, wrong.getResponseCode());

        HttpURLConnection right = get(session, "alice:s3cret");
        assertEquals(200, right.getResponseCode());
        assertEquals("user=alice@default", body(right));
        // A successful basic login also issues a JNXSKEY cookie that the security bean accepts.
        String sso = cookie(right, "JNXSKEY");
        assertNotNull(sso);
        assertTrue(SecurityProxy.isCookieValid(sso.substring("JNXSKEY=".length())));
    }
}
