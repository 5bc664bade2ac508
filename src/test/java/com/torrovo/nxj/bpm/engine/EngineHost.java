package com.torrovo.nxj.bpm.engine;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.container.EJSHome;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome;
import com.torrovo.nxj.bpm.engine.frontDesk.FrontDeskRequestHandler;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.SystemPrincipal;
import com.torrovo.nxj.bpm.engine.services.authentication.UserPrincipal;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.sql.DataSource;

import javax.naming.InitialContext;
import javax.naming.NamingException;


/**
 * Test host of the BPM engine, in the part of the application server: JNDI (the WebSphere naming
 * stand-in),
 * the NXJDS data source on an embedded Derby database made from Cloudscape/bpm-schema.sql, and the
 * engine's session beans deployed on the EJB container stand-in under java:comp/env/&lt;name&gt;
 * (the PolicyExecutionService bean, which has no generated container code, by its local home).
 */
public final class EngineHost {

    private static boolean started;

    private EngineHost() {
    }

    public static synchronized void start() throws Exception {
        System.setProperty("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
        if (started)
            return;
        File home = new File(System.getProperty("java.io.tmpdir"), "bpm-engine-" + System.nanoTime());
        new File(home, "work").mkdirs();
        System.setProperty("unify.home", home.getPath());
        System.setProperty("unify.work", new File(home, "work").getPath());
        bind("java:comp/env/UNIFY_HOME", home.getPath());
        bind("java:comp/env/UNIFY_WORK", new File(home, "work").getPath());
        bind("java:comp/env/CONTROL_CENTER_NAME", "UnifyControlCenter");

        System.setProperty("derby.stream.error.file", new File(home, "derby.log").getPath());
        DerbyDataSource ds = new DerbyDataSource("jdbc:derby:" + new File(home, "bpmdb").getPath());
        DriverManager.getConnection(ds.url + ";create=true").close();
        runSchema(ds);
        bind("java:comp/env/jdbc/NXJDS", ds);
        bind("java:comp/env/jdbc/NXJCCDS", ds);

        EJSContainer container = EJSContainer.getDefaultContainer();
        String s = "com.torrovo.nxj.bpm.engine.services.";
        deploy(container, "ProcessObjectService", s + "processObject.ProcessObjectServiceBean",
               s + "processObject.EJSStatelessProcessObjectServiceHomeBean_8c1b53cd");
        deploy(container, "ProcessCommandService", s + "processCommand.ProcessCommandServiceBean",
               s + "processCommand.EJSStatelessProcessCommandServiceHomeBean_aa3b17bd");
        deploy(container, "AuthenticationService", s + "authentication.AuthenticationServiceBean",
               s + "authentication.EJSStatelessAuthenticationServiceHomeBean_8c90cc84");
        deploy(container, "DirectoryService", s + "directory.DirectoryServiceBean",
               s + "directory.EJSStatelessDirectoryServiceHomeBean_2f036e6c");
        deploy(container, "TimerService", s + "timer.TimerServiceBean",
               s + "timer.EJSStatelessTimerServiceHomeBean_c9debc00");
        deploy(container, "AdminService", s + "admin.AdminServiceBean",
               s + "admin.EJSStatelessAdminServiceHomeBean_ead9ddfd");
        EJSHome frontDesk = container.installBean("BPMEJBFrontDesk",
            Class.forName("com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskBean"),
            Class.forName("com.torrovo.nxj.bpm.engine.frontDesk.EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06"), null);
        bind("java:comp/env/BPMEJBFrontDesk", frontDesk.getRemoteHome());
        deploy(container, "PolicyExecutionService", s + "policyExecution.PolicyExecutionServiceBean",
               s + "policyExecution.PolicyExecutionServiceHome");
        started = true;
    }

    /**
     * What the engine's front desk does with a request once its licence check has passed: the
     * service the request type belongs to answers it for the user of the request's token.
     */
    public static BPMResponse behindTheCheck(BPMRequest request) {
        String type = request.getRequestType();
        String user = null;
        if (!type.equals("authentication_login")) {
            ServiceRequestObj info = new ServiceRequestObj("authentication_get_login_info", null);
            info.setParameter("authentication_token", request.getAuthToken());
            Subject subject = (Subject) info.send("AuthenticationService").getReturnValue("subject", Subject.class);
            Set users = subject.getPrincipals(UserPrincipal.class);
            // a policy's requests carry the engine's system token
            if (users.isEmpty())
                users = subject.getPrincipals(SystemPrincipal.class);
            user = ((Principal) users.iterator().next()).getName();
        }
        ServiceRequestObj service = new ServiceRequestObj(type, user);
        for (Iterator i = request.getParameterNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            service.setParameter(name, request.getParameter(name));
        }
        String serviceName = type.startsWith("authentication_") ? "AuthenticationService"
            : type.startsWith("process_command_") ? "ProcessCommandService" : "ProcessObjectService";
        return Desk.respond(request, service.send(serviceName));
    }

    private static final class Desk extends FrontDeskRequestHandler {
        static BPMResponse respond(BPMRequest request, ServiceResponseObj response) {
            BPMResponse r = new Desk().createResponse(request, response.getCodeNumber(), response.getDebugInfo());
            r.setReturnValues(response.getReturnValues());
            return r;
        }
    }

    /** Binds the front desk bean (java:comp/env/BPMEJBFrontDesk) to one that works behind the licence check. */
    public static void bindFrontDeskBehindTheCheck() throws NamingException {
        final EJBFrontDesk desk = (EJBFrontDesk) Proxy.newProxyInstance(EngineHost.class.getClassLoader(),
            new Class[] { EJBFrontDesk.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (!method.getName().equals("handleRequest"))
                        throw new UnsupportedOperationException(method.getName());
                    return behindTheCheck((BPMRequest) args[0]);
                }
            });
        bind("java:comp/env/BPMEJBFrontDesk", Proxy.newProxyInstance(EngineHost.class.getClassLoader(),
            new Class[] { EJBFrontDeskHome.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (!method.getName().equals("create"))
                        throw new UnsupportedOperationException(method.getName());
                    return desk;
                }
            }));
    }

    /** Binds a name of the server's name space. */
    public static void bind(String name, Object value) throws NamingException {
        new InitialContext().rebind(name, value);
    }

    private static void deploy(EJSContainer container, String name, String beanClass, String homeBeanClass)
        throws Exception {
        EJSHome home = container.installBean(name, Class.forName(beanClass), Class.forName(homeBeanClass), null);
        bind("java:comp/env/" + name, home.getLocalHome());
    }

    private static void runSchema(DataSource ds) throws Exception {
        InputStream in = EngineHost.class.getClassLoader().getResourceAsStream("Cloudscape/bpm-schema.sql");
        String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        Connection c = ds.getConnection();
        try {
            Statement st = c.createStatement();
            for (String part : sql.split(";")) {
                StringBuilder b = new StringBuilder();
                for (String line : part.split("\n"))
                    if (!line.trim().startsWith("--"))
                        b.append(line).append('\n');
                if (b.toString().trim().length() > 0)
                    st.execute(b.toString());
            }
            st.close();
        } finally {
            c.close();
        }
    }

    /** The NXJDS data source: connections to the embedded Derby database. */
    static final class DerbyDataSource implements DataSource {
        final String url;

        DerbyDataSource(String url) {
            this.url = url;
        }

        public Connection getConnection() throws SQLException {
            return DriverManager.getConnection(url);
        }

        public Connection getConnection(String user, String password) throws SQLException {
            return DriverManager.getConnection(url, user, password);
        }

        public PrintWriter getLogWriter() {
            return null;
        }

        public void setLogWriter(PrintWriter out) {
        }

        public void setLoginTimeout(int seconds) {
        }

        public int getLoginTimeout() {
            return 0;
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            throw new SQLFeatureNotSupportedException();
        }

        public <T> T unwrap(Class<T> iface) throws SQLException {
            throw new SQLException("not a wrapper");
        }

        public boolean isWrapperFor(Class<?> iface) {
            return false;
        }
    }
}
