package com.torrovo.nxj.awebServlet;

import com.ibm.ejs.container.EJSContainer;
import com.torrovo.nxj.c3po.C3POBean;
import com.torrovo.nxj.c3po.EJSStatelessnxjC3POHomeBean_656c7dee;
import com.torrovo.nxj.mgrejb.EJSStatefulnxjFieldManagerHomeBean_51d08112;
import com.torrovo.nxj.mgrejb.NXJFieldManagerBean;
import com.torrovo.nxj.controlcenter.ControlCenterHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.ExecutorThreadPool;

/**
 * Test host of the browser client: AccellJsp, FileUploadHandler, ImageHandler, ErrorPageHandler,
 * TextBinaryHandler and AjaxHandler mapped as in the client's web.xml (008_nxj/src/main/webapp),
 * which are the made web.xml's mappings (NXJMake), in an embedded Jetty on a free port, with the sample
 * application (nxjsample) and the beans the runtime reaches through the web application's
 * references (field manager, C3PO) deployed on the EJB container stand-in and bound in the
 * WebSphere name space beside the test control center (ControlCenterHost). Started once a JVM.
 */
final class ClientHost
{
    static final String FORM = "application/x-www-form-urlencoded";
    private static String base;

    private ClientHost()
    {
    }

    /**
     * Synchronized, so concurrent callers start only one server. The beans are rebound on every
     * call, but the server starts only once.
     */
    static synchronized void start() throws Exception
    {
        // Must be set before the InitialContext is created, so that names go to the WebSphere name
        // space.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        EJSContainer container = EJSContainer.getDefaultContainer();
        InitialContext names = new InitialContext();
        // rebind replaces an earlier binding, so a second start does not fail.
        names.rebind("java:comp/env/nxjFieldMgr", container.installBean("nxjFieldManager",
            NXJFieldManagerBean.class, EJSStatefulnxjFieldManagerHomeBean_51d08112.class, new Properties()).getLocalHome());
        names.rebind("java:comp/env/nxjC3PORef", container.installBean("nxjC3PO",
            C3POBean.class, EJSStatelessnxjC3POHomeBean_656c7dee.class, new Properties()).getLocalHome());
        // Everything below runs only once per JVM.
        if (base != null)
            return;
        // the control center the runtime asks for the user's security context (SecurityLocalRef)
        ControlCenterHost.start();

        // Keeps the session cookie across requests, since every request opens a new connection.
        CookieHandler.setDefault(new CookieManager());
        // every request (each on a connection of its own) on a new thread, as a server's pool may hand
        // any of its threads to a request
        Server server = new Server(new ExecutorThreadPool(
            new ThreadPoolExecutor(0, 200, 0, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()), 0));
        ServerConnector connector = new ServerConnector(server);
        // Port 0 picks a free port; the actual port is read after the server starts.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.setContextPath("/app");
        ctx.setInitParameter("appPackageName", "nxjsample");
        // A relative path, so the tests must run from the project root.
        ctx.setResourceBase(new File("008_nxj/src/main/webapp").getAbsolutePath());
        ServletHolder jsp = new ServletHolder(AccellJsp.class);
        // One holder for every mapping, so a single AccellJsp instance serves all these pages.
        String[] pages = { "/Orders.jsp", "/UnifyNXJ.jsp", "*.nxj", "*.nxj2", "/topcorner.jsp", "/header.jsp",
            "/blank.jsp", "/bottomcorner.jsp", "/footer.jsp", "/command1.jsp", "/command2.jsp", "/prompt.jsp",
            "/prompt1.jsp", "/UploadDialog.jsp", "/UploadChooser.jsp", "/InfoIcon.jsp" };
        for (int i = 0; i < pages.length; i++)
            ctx.addServlet(jsp, pages[i]);
        ctx.addServlet(FileUploadHandler.class, "/FileUploadHandler");
        ServletHolder files = new ServletHolder(ImageHandler.class);
        // "/" makes ImageHandler the default servlet for every path not mapped elsewhere.
        String[] types = { "*.gif", "*.GIF", "*.jpg", "*.JPG", "*.png", "*.PNG", "*.bmp", "*.BMP", "*.tif", "*.TIF",
            "*.htm", "*.html", "*.js", "/" };
        for (int i = 0; i < types.length; i++)
            ctx.addServlet(files, types[i]);
        ServletHolder errors = new ServletHolder(ErrorPageHandler.class);
        ctx.addServlet(errors, "/NXJTimeout");
        ctx.addServlet(errors, "/NXJStartupError");
        ctx.addServlet(errors, "/NXJAwebError");
        ctx.addServlet(TextBinaryHandler.class, "/TextBinaryHandler/*");
        ctx.addServlet(AjaxHandler.class, "/nxjAjax");
        ErrorPageErrorHandler errorPages = new ErrorPageErrorHandler();
        errorPages.addErrorPage(AccellWebException.class, "/NXJAwebError");
        ctx.setErrorHandler(errorPages);
        server.setHandler(ctx);
        server.start();
        // Set last: a non-null base marks the server as started, so a failed start is tried again
        // on the next call.
        base = "http://localhost:" + connector.getLocalPort() + "/app";
    }

    static String command(String mgr, String name, String values) throws Exception
    {
        // values must begin with "&" and be already URL-encoded.
        return post("/UnifyNXJ.jsp", FORM, ("managerId=" + mgr + "&commandName=" + name + values).getBytes("UTF-8"));
    }

    /**
     * Posts a page's form as a browser does: every input it shows, with its value or the one the
     * user typed (name, value pairs), and the command.
     */
    static String submit(String page, String name, String... typed) throws Exception
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        // Only the hidden and text inputs of the NXJForm form are posted; an input without a value
        // attribute is posted as "".
        Matcher input = Pattern.compile("<input type=\"(?:hidden|text)\"[^>]*>").matcher(between(page, "name=\"NXJForm\"", "</form>"));
        while (input.find())
        {
            String tag = input.group();
            values.put(between(tag, " name=\"", "\""), tag.indexOf(" value=\"") == -1 ? "" : between(tag, " value=\"", "\""));
        }
        // The command and the typed values are put last, so they override the page's values while
        // the LinkedHashMap keeps the page's order.
        values.put("commandName", name);
        // typed must hold name, value pairs, so its length must be even.
        for (int i = 0; i < typed.length; i += 2)
            values.put(typed[i], typed[i + 1]);
        StringBuffer body = new StringBuffer();
        for (Map.Entry<String, String> v : values.entrySet())
            body.append('&').append(URLEncoder.encode(v.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v.getValue(), "UTF-8"));
        // substring(1) drops the leading "&".
        return post("/UnifyNXJ.jsp", FORM, body.substring(1).getBytes("UTF-8"));
    }

    /** A multipart upload as the client's file chooser form posts it. */
    static String upload(String mgr, String control, String file, String type, String text) throws Exception
    {
        // The header names the boundary without the "--" that starts each part's line.
        String boundary = "----nxjtest";
        String body = "--" + boundary + "\r\n"
            + "Content-Disposition: form-data; name=\"controlName\"\r\n\r\n" + control + "\r\n"
            + "--" + boundary + "\r\n"
            + "Content-Disposition: form-data; name=\"managerId\"\r\n\r\n" + mgr + "\r\n"
            + "--" + boundary + "\r\n"
            + "Content-Disposition: form-data; name=\"NXJChooser\"; filename=\"" + file + "\"\r\n"
            + "Content-Type: " + type + "\r\n\r\n" + text + "\r\n"
            + "--" + boundary + "--\r\n";
        return post("/FileUploadHandler", "multipart/form-data; boundary=" + boundary, body.getBytes("ISO-8859-1"));
    }

    static String between(String s, String start, String end)
    {
        // Returns the text between the first start and the next end after it: between("v=\"x\"",
        // "v=\"", "\"") is x.
        int i = s.indexOf(start) + start.length();
        return s.substring(i, s.indexOf(end, i));
    }

    static int status(String path) throws Exception
    {
        // Only the status is read, not the body.
        return ((HttpURLConnection)new URL(base + path).openConnection()).getResponseCode();
    }

    static String contentType(String path) throws Exception
    {
        return new URL(base + path).openConnection().getContentType();
    }

    static String post(String path, String contentType, byte[] body) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection)new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", contentType);
        // Asks the server to close after the reply, so every request uses a connection of its own.
        c.setRequestProperty("Connection", "close");
        OutputStream os = c.getOutputStream();
        os.write(body);
        os.close();
        return read(c);
    }

    static String get(String path) throws Exception
    {
        return read((HttpURLConnection)new URL(base + path).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception
    {
        // An error response's body comes from the error stream, which may be null; the result is
        // then "".
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (in != null && (n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
