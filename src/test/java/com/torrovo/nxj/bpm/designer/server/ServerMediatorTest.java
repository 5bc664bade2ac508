package com.torrovo.nxj.bpm.designer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.exceptions.LoginException;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.servlet.FrontDeskServlet;

import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J42: the designer logs in to a running engine, checks a drawn process in, browses the server's
 * process definitions and checks the process out again. Over HTTP the engine's front desk refuses
 * the login with its licence error; behind that check the designer's requests go to the engine's
 * services the way the front desk hands them on.
 */
public class ServerMediatorTest {

    private static Server server;
    private static URL url;

    @BeforeClass
    public static void startServer() throws Exception {
        EngineHost.start();
        Designer.logger = LogFactory.getLog(Designer.class);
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

    /** The front desk's work on a request after its licence check. */
    static class BehindTheCheck extends XMLBPMProxy {
        public BPMResponse sendRequest(BPMRequest request) {
            return EngineHost.behindTheCheck(request);
        }
    }

    @Test
    public void logsInChecksInBrowsesAndChecksOut() throws Exception {
        ServerMediator overHttp = new ServerMediator();
        try {
            overHttp.authenticate(url.toString(), "alice", "alicepw");
            fail("the front desk's licence check let the login through");
        } catch (LoginException e) {
            assertFalse(overHttp.isLoggedIn());
        }

        ServerMediator mediator = new ServerMediator() {
            protected XMLBPMProxy createProxy(URL serverUrl) {
                return new BehindTheCheck();
            }
        };
        try {
            mediator.authenticate(url.toString(), "alice", "wrong");
            fail("wrong password accepted");
        } catch (LoginException e) {
            assertFalse(mediator.isLoggedIn());
        }
        mediator.authenticate(url.toString(), "alice", "alicepw");
        assertNotNull(mediator.getAuthenticationToken());

        String xml = new Scanner(getClass().getResourceAsStream("Drawing.xml"), "UTF-8").useDelimiter("\\A").next();
        for (int n = 0; n < 5; n++)
            mediator.createProcess(xml.replace("Process1", "Other" + n), null, false);
        mediator.createProcess(xml, null, false);
        // created without a holder for the results
        BehindTheCheck proxy = new BehindTheCheck();
        proxy.setAuthToken(mediator.getAuthenticationToken());
        proxy.createObjects(new java.util.HashSet(DrawingFactory.readObjects(xml.replace("Process1", "Unheld")).values()), null);

        Process checkedIn = null;
        java.util.Set labels = new java.util.HashSet();
        for (Iterator i = mediator.getProcesses().iterator(); i.hasNext();) {
            Process p = (Process) i.next();
            labels.add(p.getLabel());
            if (p.getLabel().equals("Process1"))
                checkedIn = p;
        }
        assertTrue(labels.containsAll(java.util.Arrays.asList("Other0", "Other1", "Other2", "Other3", "Other4", "Unheld")));
        assertNotNull(checkedIn);

        Process root = null;
        Process activity = null;
        for (Iterator i = DrawingFactory.readObjects(mediator.getProcessXML(checkedIn)).values().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof Process && ((Process) o).getLabel().equals("Process1"))
                root = (Process) o;
            else if (o instanceof Process && ((Process) o).getLabel().equals("Process0"))
                activity = (Process) o;
        }
        assertNotNull(activity);
        Process drawn = null;
        for (Iterator i = DrawingFactory.readObjects(xml).values().iterator(); i.hasNext();) {
            Object o = i.next();
            if (((Process) o).getLabel().equals("Process1"))
                drawn = (Process) o;
        }
        assertEquals(drawn.getMetadata("Drawing"), root.getMetadata("Drawing"));
        assertEquals(1, root.getSubprocesses().size());
        mediator.logOut();
        assertFalse(mediator.isLoggedIn());
    }
}
