package com.torrovo.nxj.bpm.portal.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt;
import com.torrovo.nxj.bpm.portal.Authentication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J55/J56: the portal module (portal/WEB-INF: web.xml, struts-config.xml) on embedded Jetty with
 * Struts' ActionServlet. A request without an engine login is sent to the login; a logged-in
 * user's DisplayChart draws the activity chart from the engine's process counts.
 */
public class PortalStrutsTest {

    private static Server server;
    private static String base;

    /** Stands in for the portal's login page: an engine login kept in the session. */
    public static class LoginStandIn extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response) {
            ServiceRequestObj login = new ServiceRequestObj("authentication_login", null);
            login.setParameter("login", new LoginAttempt(request.getParameter("user"), request.getParameter("password")));
            ServiceResponseObj answer = login.send("AuthenticationService");
            assertFalse(answer.toString(), answer.failed());
            request.getSession().setAttribute("engine.authentication", new Authentication(request.getParameter("user"),
                (String) answer.getReturnValue("authentication_token", String.class)));
        }
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        EngineHost.start();
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setResourceBase(PortalStrutsTest.class.getClassLoader().getResource("portal").toExternalForm());
        ServletHolder action = context.addServlet(ActionServlet.class, "*.do");
        action.setInitParameter("config", "/WEB-INF/struts-config.xml");
        action.setInitOrder(1);
        context.addServlet(LoginStandIn.class, "/test-login");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + server.getURI().getPort();
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        server.stop();
    }

    private static HttpURLConnection get(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        return c;
    }

    @Test
    public void requestWithoutLoginGoesToLogin() throws Exception {
        HttpURLConnection c = get("/RemovePolicy.do?process=1&policy=2", null);
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").startsWith(base + "/Login"));
    }

    @Test
    public void chartIsDrawnForLoggedInUser() throws Exception {
        HttpURLConnection login = get("/test-login?user=alice&password=alicepw", null);
        assertEquals(200, login.getResponseCode());
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection c = get("/DisplayChart.do?report=date", cookie);
        assertEquals(200, c.getResponseCode());
        assertEquals("image/pjpeg", c.getContentType());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            image.write(buf, 0, n);
        byte[] bytes = image.toByteArray();
        assertTrue(bytes.length > 1000);
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
    }
}
