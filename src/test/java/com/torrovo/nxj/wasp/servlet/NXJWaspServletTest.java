package com.torrovo.nxj.wasp.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.controlcenter.ControlCenterHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.EnumSet;
import java.util.Scanner;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J36, J54: the NXJWasp web module on embedded Jetty as its web.xml maps it (the WASP server servlet behind
 * its filter, its conf/ from the module's folder): a SOAP call of BPMWebService with good credentials passes
 * the JAAS login against the control center's users and reaches the engine (which, without a licence,
 * answers with its fault), with a wrong password it is refused.
 */
public class NXJWaspServletTest {

    /**
     * The server, its URL and the hosts it needs are set up once and shared by every test in the
     * class.
     */
    private static Server server;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        // Both hosts are started before Jetty: the JAAS login checks the control center's users,
        // and a passed call goes on to the engine.
        EngineHost.start();
        ControlCenterHost.start();
        // Port 0 lets the system pick a free port, and the port actually bound is read back below.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/NXJWasp");
        // A relative path, so the test must run from the folder that holds 010_nxj.
        context.setResourceBase("010_nxj/src/main/resources/nxjwasp");
        context.addFilter(NXJWaspFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        // With an init order the servlet starts, and reads its conf/, inside server.start() rather
        // than on the first request.
        context.addServlet(NXJWaspServlet.class, "/*").setInitOrder(1);
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/NXJWasp/BPMWebService";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection login(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // Only this Basic header decides the login. The username and password in the SOAP body
        // below are the same for every call.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<m:login xmlns:m=\"http://systinet.com/wsdl/com/torrovo/nxj/bpm/webservice/\">"
                + "<username>alice</username><password>alicepw</password></m:login></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
        }
        return c;
    }

    @Test
    public void callWithGoodCredentialsReachesTheServiceAndWithBadOnesIsRefused() throws Exception {
        HttpURLConnection good = login("alice", "s3cret");
        // A SOAP fault comes back with HTTP 500, so the error stream is read instead of the input
        // stream.
        assertEquals(500, good.getResponseCode());
        // The "\A" delimiter makes the whole response a single token.
        String fault = new Scanner(good.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(fault, fault.contains(">f:E502</faultcode>"));

        assertEquals(401, login("alice", "wrong").getResponseCode());
    }
}
