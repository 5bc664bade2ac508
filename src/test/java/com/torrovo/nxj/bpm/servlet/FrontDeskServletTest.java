package com.torrovo.nxj.bpm.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.engine.requests.Login;
import com.torrovo.nxj.bpm.engine.requests.QueryProcessTree;

import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J53: the XML front desk on Jetty. A client's request goes as XML over HTTP (XMLBPMProxy,
 * XMLClient), the servlet reads it into its request, hands it to the front desk and writes the
 * response back; without a licence the front desk answers every request with its licence error.
 */
public class FrontDeskServletTest {

    private static Server server;
    private static URL url;

    @BeforeClass
    public static void startServer() throws Exception {
        EngineHost.start();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/BPMServer");
        context.addServlet(FrontDeskServlet.class, "/frontdesk");
        server.setHandler(context);
        server.start();
        url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/BPMServer/frontdesk");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void loginOverHttpGetsTheLicenceError() throws BPMProxyException {
        Login login = new Login();
        login.setUsername("alice");
        login.setPassword("alicepw");
        BPMResponse response = new XMLBPMProxy(url, null).sendRequest(login);
        assertEquals(502, response.getCodeNumber());
        assertTrue(response.getDebugInfo(), response.getDebugInfo().indexOf("License file not found") >= 0);
    }

    /** J47: a process tree query that asks for instances too is read by the front desk as such. */
    @Test
    public void processTreeQueryKeepsItsDefinitionOnlyFlag() throws Exception {
        QueryProcessTree sent = new QueryProcessTree("token");
        sent.setId(new BPMObjectId("4711"));
        sent.setDefinitionTreeOnly(false);
        QueryProcessTree read = new QueryProcessTree();
        read.configureFromXML(sent.toXML());
        assertFalse(read.getDefinitionTreeOnly());
    }
}
