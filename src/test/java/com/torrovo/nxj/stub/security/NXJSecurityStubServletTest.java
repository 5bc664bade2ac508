package com.torrovo.nxj.stub.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.report.stub.NXJReportStubServlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J37: the placeholder servlets of security administration and of the report server on embedded
 * Jetty answer with their page; with no licence key in the product home (bin/NXJLicense.key) it
 * is the licence page.
 */
public class NXJSecurityStubServletTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // The naming factory must be set before the first InitialContext is made.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        java.io.File home = Files.createTempDirectory("unifyhome").toFile();
        // bin exists but holds no NXJLicense.key, which is what leads to the licence page.
        new java.io.File(home, "bin").mkdirs();
        // The home is bound before the server starts.
        new InitialContext().rebind("java:comp/env/unify/home", home.getPath());
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 takes a free port, and base is built from the actual port after start.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/cc1");
        context.addServlet(new ServletHolder(new NXJSecurityStubServlet()), "/security/*");
        context.addServlet(new ServletHolder(new NXJReportStubServlet()), "/jreport/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/cc1";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Fails unless the answer is 200 and text/html. The body is decoded as ISO-8859-1.
     */
    private static String page(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = c.getInputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toString("ISO-8859-1");
    }

    @Test
    public void withoutKeyTheyShowTheLicencePage() throws Exception {
        // The security page must match this exact markup, with the localized message inside h2.
        assertEquals("<html><title>Unify NXJ</title><h2>"
            + NXJSecurityStubServletMsg.getMessage(java.util.Locale.ENGLISH, NXJSecurityStubServletMsg.LicenseFileNotFound)
            + "</h2></html>", page("/security/users"));
        String report = page("/jreport/run");
        // The report page is checked only for this fragment of its text.
        assertTrue(report, report.contains("licence file was not found; the report server"));
    }
}
