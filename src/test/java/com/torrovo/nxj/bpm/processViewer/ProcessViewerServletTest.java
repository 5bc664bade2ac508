package com.torrovo.nxj.bpm.processViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.GetResponse;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt;
import com.torrovo.nxj.bpm.engine.services.authentication.UserPrincipal;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.processViewer.graphics.ProcessViewerApplet;
import com.torrovo.nxj.bpm.servlet.FrontDeskServlet;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Principal;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.security.auth.Subject;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J52: an Order definition whose "Drawing" metadata holds its map is deployed, an instance is
 * cloned and started, and ProcessViewerServlet on embedded Jetty returns the instance's map as a
 * PNG, and the applet in test mode shows it from the XML front desk. The engine is reached behind
 * the front desk's licence check: the front desk's JNDI entry hands Get requests to the
 * ProcessObjectService the way the front desk does after its checks.
 */
public class ProcessViewerServletTest {

    private static final String DRAWING =
        "<drawing><nodes>"
        + "<process_node><label_path><label>Order</label><label>Approve</label></label_path>"
        + "<position><point x=\"60\" y=\"40\"/></position><size width=\"140\" height=\"70\"/>"
        + "<connections><connection to=\"terminator\" id=\"1\" srcPort=\"2\" destPort=\"3\"><points>"
        + "<point x=\"200\" y=\"75\"/><point x=\"300\" y=\"175\"/></points></connection></connections></process_node>"
        + "<stop_node><id>0</id><label>Done</label><position><point x=\"300\" y=\"60\"/></position></stop_node>"
        + "<activityTerminator_node id=\"1\"><position><point x=\"300\" y=\"160\"/></position></activityTerminator_node>"
        + "</nodes></drawing>";

    private static ServiceResponseObj send(String type, String service, String name, Object value) {
        ServiceRequestObj request = new ServiceRequestObj(type, "admin");
        request.setParameter(name, value);
        ServiceResponseObj response = request.send(service);
        assertFalse(response.toString(), response.failed());
        return response;
    }

    private static String startInstance() throws Exception {
        InputStream in = ProcessViewerServletTest.class.getResourceAsStream(
            "/com/torrovo/nxj/bpm/engine/services/processCommand/OrderProcess.xml");
        Element root = new XMLObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toElement();
        ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.setMapper(mapper);
        OperandBuilder operandBuilder = new OperandBuilder();
        operandBuilder.setMapper(mapper);
        StatusBuilder statusBuilder = new StatusBuilder();
        statusBuilder.setMapper(mapper);
        Set objects = new HashSet();
        String definitionId = null;
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            if (e.getName().equals("process")) {
                Process p = processBuilder.build(e);
                p.putAttribute("Type", "process"); // as the designer saves a process
                if (p.getLabel().equals("Order")) {
                    p.putMetadata("Drawing", DRAWING);
                }
                objects.add(p);
            } else if (e.getName().equals("operand"))
                objects.add(operandBuilder.build(e));
            else if (e.getName().equals("status"))
                objects.add(statusBuilder.build(e));
        }
        send("process_command_set", "ProcessCommandService", "objects", objects);
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("labelPath", new LabelPath(3, null, "Order"));
        get.setParameter("type", Process.class);
        definitionId = ((Process) get.send("ProcessObjectService").getReturnValue("object", Process.class)).getId();
        String instanceId = (String) send("process_command_clone_instance", "ProcessCommandService", "id",
            new BPMObjectId(definitionId)).getReturnValue("cloneId", String.class);
        send("process_command_start", "ProcessCommandService", "id", new BPMObjectId(instanceId));
        return instanceId;
    }

    /**
     * The front desk's EJB home: a Get request goes to the ProcessObjectService as the user its
     * token was given to.
     */
    private static Object frontDeskHome() {
        final ClassLoader cl = ProcessViewerServletTest.class.getClassLoader();
        final Object desk = Proxy.newProxyInstance(cl, new Class[] { EJBFrontDesk.class }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (!m.getName().equals("handleRequest"))
                    throw new UnsupportedOperationException(m.getName());
                BPMRequest original = (BPMRequest) a[0];
                ServiceRequestObj info = new ServiceRequestObj("authentication_get_login_info", null);
                info.setParameter("authentication_token", original.getAuthToken());
                ServiceResponseObj response = info.send("AuthenticationService");
                if (!response.failed()) {
                    Subject subject = (Subject) response.getReturnValue("subject", Subject.class);
                    String user = ((Principal) subject.getPrincipals(UserPrincipal.class).iterator().next()).getName();
                    ServiceRequestObj request = new ServiceRequestObj(original.getRequestType(), user);
                    for (Iterator i = original.getParameterNames().iterator(); i.hasNext();) {
                        String name = (String) i.next();
                        request.setParameter(name, original.getParameter(name));
                    }
                    response = request.send("ProcessObjectService");
                }
                GetResponse r = new GetResponse(response.getCodeNumber(), response.getDebugInfo());
                r.setReturnValues(response.getReturnValues());
                return r;
            }
        });
        return Proxy.newProxyInstance(cl, new Class[] { EJBFrontDeskHome.class }, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (!m.getName().equals("create"))
                    throw new UnsupportedOperationException(m.getName());
                return desk;
            }
        });
    }

    private static Server server;
    private static String instanceId;
    private static String token;

    @BeforeClass
    public static void startServer() throws Exception {
        EngineHost.start();
        File designerHome = new File(System.getProperty("unify.home"), "BPM/designer");
        new File(designerHome, "conf").mkdirs();
        EngineHost.bind("java:comp/env/BPMEJBFrontDesk", frontDeskHome());
        instanceId = startInstance();
        ServiceRequestObj login = new ServiceRequestObj("authentication_login", null);
        login.setParameter("login", new LoginAttempt("admin", "admin"));
        token = (String) login.send("AuthenticationService").getReturnValue("authentication_token", String.class);

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(ProcessViewerServlet.class, "/processViewer");
        context.addServlet(FrontDeskServlet.class, "/FrontDesk");
        // the portal's login puts the authentication into the session (not for user=none)
        context.addFilter(new FilterHolder(new Filter() {
            public void init(FilterConfig c) {
            }
            public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws java.io.IOException, javax.servlet.ServletException {
                if (!"none".equals(req.getParameter("user")))
                    ((HttpServletRequest) req).getSession(true).setAttribute("engine.authentication",
                        new Authentication("admin", token));
                chain.doFilter(req, res);
            }
            public void destroy() {
            }
        }), "/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(context);
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static HttpURLConnection open(String query) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/processViewer?" + query).openConnection();
    }

    /** The PNG answer to the query; the started activity is filled with the legend's "started" colour. */
    private static void assertMapOfStartedInstance(String query) throws Exception {
        HttpURLConnection c = open(query);
        assertEquals(200, c.getResponseCode());
        assertEquals("image/png", c.getContentType());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = c.getInputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            bytes.write(buf, 0, n);
        byte[] png = bytes.toByteArray();
        assertEquals(c.getContentLength(), png.length);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);
        assertEquals('G', png[3]);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        boolean started = false;
        for (int x = 0; x < image.getWidth() && !started; x++)
            for (int y = 0; y < image.getHeight() && !started; y++)
                started = (image.getRGB(x, y) & 0xffffff) == (BPMServerMediator.COLOR_STARTED.getRGB() & 0xffffff);
        assertTrue(started);
    }

    @Test
    public void servletDrawsARunningInstanceAsPng() throws Exception {
        assertMapOfStartedInstance("id=" + instanceId);
    }

    @Test
    public void activityIdShowsTheMapOfItsProcess() throws Exception {
        ServiceRequestObj get = new ServiceRequestObj("process_object_get", "admin");
        get.setParameter("id", instanceId);
        get.setParameter("type", Process.class);
        Process instance = (Process) get.send("ProcessObjectService").getReturnValue("object", Process.class);
        String activityId = ((BPMObjectId) instance.getSubprocesses().iterator().next()).getId();
        assertMapOfStartedInstance("id=" + activityId);
    }

    /** The applet in test mode (its README start) reads the instance with the token it is given. */
    @Test
    public void appletInTestModeShowsTheInstance() throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        System.setProperty("testingOnly", "true");
        System.setProperty("frontDeskURL", "http://127.0.0.1:" + port + "/FrontDesk");
        System.setProperty("processId", instanceId);
        System.setProperty("authenToken", token);
        ProcessViewerApplet.main(new String[0]);
        for (long end = System.currentTimeMillis() + 20000; ProcessViewerApplet.PROGRESS < 100
            && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        assertEquals(100, ProcessViewerApplet.PROGRESS);
        assertTrue(ProcessViewerApplet.noError);
    }

    /** The map built as the servlet builds it has the saved terminator, with the link to it. */
    @Test
    public void linkToATerminatorIsDrawn() throws Exception {
        BPMServerMediator serverMediator = new BPMServerMediator();
        serverMediator.authenticateUser(token);
        Process instance = serverMediator.getProcess(new BPMObjectId(instanceId));
        Map pmos = serverMediator.getBPMObjectsForProcess(instance);
        serverMediator.getProcessMediationObjects(instance, pmos);
        DrawingMediator drawingMediator = new DrawingMediator();
        DrawingPanel drawingPanel = drawingMediator.createNewDrawingPanel(instance, instance.getMetadata("Drawing") == null
            ? serverMediator.getCorrespondingDefinition(instance) : instance, pmos, new XMLDrawingManager(drawingMediator));
        FigActivityTerminator terminator = null;
        for (Enumeration e = drawingPanel.getEditor().figs(); e.hasMoreElements();) {
            Object fig = e.nextElement();
            if (fig instanceof FigActivityTerminator)
                terminator = (FigActivityTerminator) fig;
        }
        assertTrue(terminator != null);
        assertEquals(1, terminator.getFigEdges().size());
    }

    @Test
    public void withoutLoginTheMapIsRefused() throws Exception {
        assertEquals(401, open("user=none&id=" + instanceId).getResponseCode());
    }
}
