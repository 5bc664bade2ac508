package com.torrovo.nxj.bpm.portal.struts.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.attachments.Attachment;
import com.torrovo.nxj.bpm.attachments.AttachmentHandle;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.portal.util.AttachmentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletContainerInitializer;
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
 * Struts' ActionServlet, its engine behind the licence check. A request without an engine login is
 * sent to the login; a logged-in user's changes to a process go back to the process's page in the
 * portal, an uploaded file becomes the attachment an operand holds; DisplayChart draws the
 * activity chart from the engine's process counts; a process page of an id the engine does not know
 * shows the error page, as the actions do.
 */
public class PortalStrutsTest {

    private static Server server;
    private static String base;
    private static EJBBPMProxy engine;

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
        EngineHost.bindFrontDeskBehindTheCheck();
        ServiceRequestObj login = new ServiceRequestObj("authentication_login", null);
        login.setParameter("login", new LoginAttempt("alice", "alicepw"));
        engine = new EJBBPMProxy((String) login.send("AuthenticationService").getReturnValue("authentication_token", String.class));
        engine.deploy(null, new File(PortalStrutsTest.class.getResource("Claim.xml").toURI()).getParent(), new String[] { "Claim.xml" });
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/BPMPortal");
        context.setResourceBase(PortalStrutsTest.class.getClassLoader().getResource("portal").toExternalForm());
        ServletHolder action = context.addServlet(ActionServlet.class, "*.do");
        action.setInitParameter("config", "/WEB-INF/struts-config.xml");
        action.setInitOrder(1);
        context.addServlet(LoginStandIn.class, "/test-login");
        // the pages, compiled by the JSP engine of jetty-runner, which the README's start serves them with (the build
        // copies it to target/jetty-runner), without its jndi.properties: the naming stand-in stays
        ClassLoader jsp = new URLClassLoader(new URL[] { new File("target/jetty-runner/jetty-runner.jar").toURI().toURL() },
            PortalStrutsTest.class.getClassLoader()) {
            public URL findResource(String name) {
                return name.equals("jndi.properties") ? null : super.findResource(name);
            }

            public Enumeration<URL> findResources(String name) throws IOException {
                return name.equals("jndi.properties") ? Collections.<URL>emptyEnumeration() : super.findResources(name);
            }
        };
        context.setClassLoader(jsp);
        context.setAttribute("org.apache.tomcat.InstanceManager", jsp.loadClass("org.apache.tomcat.SimpleInstanceManager").newInstance());
        ServletHolder pages = context.addServlet(jsp.loadClass("org.eclipse.jetty.jsp.JettyJspServlet").asSubclass(Servlet.class), "*.jsp");
        pages.setInitParameter("scratchdir", Files.createTempDirectory("portal-jsp").toString());
        server.setHandler(context);
        server.start();
        ((ServletContainerInitializer) jsp.loadClass("org.eclipse.jetty.apache.jsp.JettyJasperInitializer").newInstance())
            .onStartup(null, context.getServletContext());
        base = "http://127.0.0.1:" + server.getURI().getPort() + "/BPMPortal";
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

    private static String login() throws Exception {
        HttpURLConnection login = get("/test-login?user=alice&password=alicepw", null);
        assertEquals(200, login.getResponseCode());
        return login.getHeaderField("Set-Cookie").split(";")[0];
    }

    /** A new instance of the Claim definition. */
    private static Process claim() throws Exception {
        Process definition = (Process) engine.get(new LabelPath(null, "Claim", LabelPath.DEFINITION_TYPE));
        return (Process) engine.get(engine.cloneInstance(new BPMObjectId(definition.getId())));
    }

    private static ProcessMediationObject child(Set ids, String label) throws Exception {
        for (Iterator i = ids.iterator(); i.hasNext();) {
            ProcessMediationObject o = engine.get((BPMObjectId) i.next());
            if (o.getLabel().equals(label))
                return o;
        }
        return null;
    }

    @Test
    public void changesGoBackToTheProcessPage() throws Exception {
        String cookie = login();
        Process instance = claim();
        String note = child(instance.getOperands(), "Note").getId();
        HttpURLConnection c = get("/RemoveOperand.do?view=instance&process=" + instance.getId() + "&operand=" + note, cookie);
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "/ProcessDetail.jsp?id=" + instance.getId(), c.getHeaderField("Location"));
        instance = (Process) engine.get(new BPMObjectId(instance.getId()));
        assertNull(child(instance.getOperands(), "Note"));

        Process definition = (Process) engine.get(new LabelPath(null, "Claim", LabelPath.DEFINITION_TYPE));
        String policy = child(definition.getPolicies(), "OnStart").getId();
        c = get("/UpdatePolicy.do?label=OnStart&value=ProcessStarted&process=" + definition.getId() + "&policy=" + policy, cookie);
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "/ProcessDetail.jsp?id=" + definition.getId(), c.getHeaderField("Location"));
    }

    @Test
    public void uploadedFileBecomesTheOperandsAttachment() throws Exception {
        Process instance = claim();
        String receipt = child(instance.getOperands(), "Receipt").getId();
        // a new work folder, as each start of the portal makes
        System.setProperty("unify.work", Files.createTempDirectory("portal-work").toString());
        HttpURLConnection c = get("/UpdateOperand.do", login());
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=PART");
        OutputStream out = c.getOutputStream();
        out.write(("--PART\r\nContent-Disposition: form-data; name=\"processId\"\r\n\r\n" + instance.getId()
            + "\r\n--PART\r\nContent-Disposition: form-data; name=\"operand:" + receipt + "\"; filename=\"receipt.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\nreceipt 42 EUR\r\n--PART--\r\n").getBytes("UTF-8"));
        out.close();
        assertEquals(302, c.getResponseCode());
        assertEquals(base + "/ProcessDetail.jsp?id=" + instance.getId(), c.getHeaderField("Location"));
        Operand operand = (Operand) engine.get(new BPMObjectId(receipt));
        Attachment attachment = AttachmentUtils.getAttachmentModule().getAttachment(new AttachmentHandle(operand.getText()));
        assertEquals("receipt.txt", attachment.getTitle());
        assertEquals(14, attachment.getSize());
    }

    @Test
    public void unknownProcessPageShowsTheErrorPage() throws Exception {
        HttpURLConnection c = get("/ProcessDetail.jsp?id=no-such-process", login());
        assertEquals(200, c.getResponseCode());
        String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.indexOf("<h2>Error</h2>") >= 0 && page.indexOf("Could not get the process no-such-process.") >= 0);
    }

    @Test
    public void requestWithoutLoginGoesToLogin() throws Exception {
        HttpURLConnection c = get("/RemovePolicy.do?process=1&policy=2", null);
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").startsWith(base + "/Login"));
    }

    @Test
    public void chartIsDrawnForLoggedInUser() throws Exception {
        byte[] bytes = chart("date");
        assertTrue(bytes.length > 1000);
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        // the summary, the default report, draws the same activity under its own title
        assertArrayEquals(bytes, chart("summary&title=System+Activity+By+Date"));
    }

    private static byte[] chart(String report) throws Exception {
        HttpURLConnection c = get("/DisplayChart.do?report=" + report, login());
        assertEquals(200, c.getResponseCode());
        assertEquals("image/pjpeg", c.getContentType());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            image.write(buf, 0, n);
        return image.toByteArray();
    }
}
