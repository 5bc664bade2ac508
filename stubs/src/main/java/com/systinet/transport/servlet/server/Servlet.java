// Stand-in for Systinet WASP's com.systinet.transport.servlet.server.Servlet: the servlet that hosts the WASP server in a web
// application. Its configuration is the web application's conf/servletconf.xml (the user store class in
// <pstoreInitParams><property name="userstore.impl" value=.../>, and per deployed web service a
// <service path="/Name" class=.../>) and conf/jaas.config (the JAAS login entry "HttpBasic"). Each request's HTTP Basic
// credentials go through that JAAS login, whose callbacks hand out the name, the password and the user store; a
// refused login is answered 401. A SOAP 1.1 rpc/literal call (POST) to a service's path then runs, as the logged-in
// subject, the public method of the service class named as the body's element, with the element's children as its
// arguments (an array takes the run of children of one name); the answer holds the return value, a SoapFaultException
// or other failure comes back as a SOAP fault.
package com.systinet.transport.servlet.server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.URIParameter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.idoox.security.jaas.UserStoreCallback;
import org.idoox.security.pstore.UserStore;
import org.idoox.wasp.SoapFaultException;
import org.systinet.wasp.webservice.SoapClient;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Servlet extends HttpServlet {

    private static final String LOGIN = "HttpBasic";

    private Configuration jaas;
    private UserStore userStore;
    /** path -> service class, and path -> its instance once called */
    private final Map services = new HashMap();
    private final Map instances = new HashMap();

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            URL jaasConfig = config.getServletContext().getResource("/conf/jaas.config");
            jaas = Configuration.getInstance("JavaLoginConfig", new URIParameter(jaasConfig.toURI()));
            InputStream in = config.getServletContext().getResourceAsStream("/conf/servletconf.xml");
            Element conf;
            try {
                conf = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            NodeList properties = conf.getElementsByTagName("property");
            for (int i = 0; i < properties.getLength(); i++) {
                Element p = (Element) properties.item(i);
                if ("userstore.impl".equals(p.getAttribute("name")))
                    userStore = (UserStore) Class.forName(p.getAttribute("value")).getDeclaredConstructor().newInstance();
            }
            NodeList deployed = conf.getElementsByTagName("service");
            for (int i = 0; i < deployed.getLength(); i++) {
                Element s = (Element) deployed.item(i);
                services.put(s.getAttribute("path"), Class.forName(s.getAttribute("class")));
            }
        } catch (Exception e) {
            throw new ServletException("cannot read the WASP server's configuration (conf/servletconf.xml, conf/jaas.config)", e);
        }
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Subject subject = login(req.getHeader("Authorization"));
        if (subject == null) {
            resp.setHeader("WWW-Authenticate", "Basic realm=\"WASP\"");
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "the credentials were refused");
            return;
        }
        String path = req.getPathInfo() == null ? req.getServletPath() : req.getPathInfo();
        Class service = (Class) services.get(path);
        if (service == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no web service is deployed at " + req.getRequestURI());
            return;
        }
        if (!"POST".equals(req.getMethod())) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "a SOAP call is sent by POST");
            return;
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"")
            .append(SoapClient.ENV).append("\"><soapenv:Body>");
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element envelope = f.newDocumentBuilder().parse(req.getInputStream()).getDocumentElement();
            Element call = SoapClient.firstElement(SoapClient.firstElement(envelope, "Body"), null);
            final Object target = instance(path, service);
            final Method method = method(service, call);
            final Object[] args = arguments(method, call);
            Object result = Subject.doAs(subject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return method.invoke(target, args);
                }
            });
            String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            b.append("<m:").append(method.getName()).append("Response xmlns:m=\"");
            SoapClient.escape(b, ns);
            b.append("\">");
            if (method.getReturnType() != Void.TYPE)
                SoapClient.write(b, "response", result);
            b.append("</m:").append(method.getName()).append("Response>");
        } catch (Exception e) {
            Throwable failure = e instanceof PrivilegedActionException ? e.getCause() : e;
            if (failure instanceof InvocationTargetException)
                failure = failure.getCause();
            b.setLength(b.indexOf("<soapenv:Body>") + "<soapenv:Body>".length());
            fault(b, failure);
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        b.append("</soapenv:Body></soapenv:Envelope>");
        resp.setContentType("text/xml; charset=utf-8");
        resp.getOutputStream().write(b.toString().getBytes("UTF-8"));
    }

    /** The subject of the JAAS login with the request's Basic credentials, null when refused. */
    private Subject login(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6))
            return null;
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                                 java.nio.charset.StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        final String name = colon < 0 ? pair : pair.substring(0, colon);
        final char[] password = (colon < 0 ? "" : pair.substring(colon + 1)).toCharArray();
        try {
            LoginContext lc = new LoginContext(LOGIN, new Subject(), new CallbackHandler() {
                public void handle(Callback[] callbacks) {
                    for (int i = 0; i < callbacks.length; i++) {
                        if (callbacks[i] instanceof NameCallback)
                            ((NameCallback) callbacks[i]).setName(name);
                        else if (callbacks[i] instanceof PasswordCallback)
                            ((PasswordCallback) callbacks[i]).setPassword(password);
                        else if (callbacks[i] instanceof UserStoreCallback)
                            ((UserStoreCallback) callbacks[i]).setUserStore(userStore);
                    }
                }
            }, jaas);
            lc.login();
            return lc.getSubject();
        } catch (LoginException e) {
            log("WASP login of " + name + " refused: " + e.getMessage());
            return null;
        }
    }

    private synchronized Object instance(String path, Class service) throws Exception {
        Object o = instances.get(path);
        if (o == null) {
            o = service.getDeclaredConstructor().newInstance();
            instances.put(path, o);
        }
        return o;
    }

    /** The public method named as the call's element, taking as many arguments as the call gives (arrays count once). */
    private static Method method(Class service, Element call) throws NoSuchMethodException {
        int given = groups(call).size();
        Method[] methods = service.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(call.getLocalName()) && methods[i].getDeclaringClass() != Object.class
                && methods[i].getParameterTypes().length == given)
                return methods[i];
        }
        throw new NoSuchMethodException("no operation " + call.getLocalName() + " with " + given + " arguments in " + service.getName());
    }

    /** The call's child elements in runs of one name (one argument each). */
    private static List groups(Element call) {
        List groups = new ArrayList();
        List run = null;
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            if (run == null || !SoapClient.localName(n).equals(SoapClient.localName((Node) run.get(0)))) {
                run = new ArrayList();
                groups.add(run);
            }
            run.add(n);
        }
        return groups;
    }

    private static Object[] arguments(Method method, Element call) throws Exception {
        Class[] types = method.getParameterTypes();
        List groups = groups(call);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            List run = (List) groups.get(i);
            if (types[i].isArray() && types[i] != byte[].class) {
                args[i] = Array.newInstance(types[i].getComponentType(), run.size());
                for (int j = 0; j < run.size(); j++)
                    Array.set(args[i], j, SoapClient.read((Element) run.get(j), types[i].getComponentType()));
            } else {
                args[i] = SoapClient.read((Element) run.get(0), types[i]);
            }
        }
        return args;
    }

    /** A SOAP fault: a SoapFaultException's code and string, else a server fault naming the failure. */
    private static void fault(StringBuilder b, Throwable failure) {
        b.append("<soapenv:Fault>");
        if (failure instanceof SoapFaultException && ((SoapFaultException) failure).getFaultCode() != null) {
            SoapFaultException f = (SoapFaultException) failure;
            b.append("<faultcode xmlns:f=\"");
            SoapClient.escape(b, f.getFaultCode().getNamespaceURI());
            b.append("\">f:").append(f.getFaultCode().getLocalPart()).append("</faultcode><faultstring>");
            SoapClient.escape(b, String.valueOf(f.getFaultString()));
        } else {
            b.append("<faultcode>soapenv:Server</faultcode><faultstring>");
            SoapClient.escape(b, String.valueOf(failure));
        }
        b.append("</faultstring></soapenv:Fault>");
    }
}
