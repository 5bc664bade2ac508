package com.torrovo.nxj.bpm.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.client.AbstractBPMProxy;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.LoginResponse;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import javax.servlet.ServletConfig;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * J55: a page opened without an engine login sends the browser to /Login, which saved the page; a
 * wrong password shows the login again with the engine's refusal, the right one keeps the login in
 * the session and goes back to the page.
 */
public class LoginTest {

    /**
     * The login page on an engine proxy that hands the login to the authentication service the way
     * the front desk does once its licence check has passed.
     */
    public static class EngineLogin extends LoginServlet {
        /**
         * Gives the login page a proxy that hands the login to AuthenticationService in this JVM,
         * in place of whatever the base init sets up.
         */
        protected void initWithEJB(ServletConfig config) {
            engineProxy = new AbstractBPMProxy() {
                protected BPMResponse sendRequest(BPMRequest request) {
                    // No user on the request; the credentials travel in the copied parameters.
                    ServiceRequestObj login = new ServiceRequestObj(request.getRequestType(), null);
                    for (Iterator i = request.getParameterNames().iterator(); i.hasNext();) {
                        String name = (String) i.next();
                        login.setParameter(name, request.getParameter(name));
                    }
                    ServiceResponseObj answer = login.send("AuthenticationService");
                    // Code and debug info are carried into the LoginResponse, and the return
                    // values are copied separately so the servlet can read what the service
                    // returned.
                    LoginResponse response = new LoginResponse(answer.getCodeNumber(), answer.getDebugInfo());
                    response.setReturnValues(answer.getReturnValues());
                    return response;
                }
            };
        }
    }

    private static HttpURLConnection open(String url, String cookie, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so the 302 and its Location header can be checked.
        c.setInstanceFollowRedirects(false);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (form != null) {
            // Writing a body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return c;
    }

    @Test
    public void loginGoesBackToThePage() throws Exception {
        EngineHost.start();
        // Port 0 lets Jetty pick a free port, read back below through getURI().
        Server server = new Server(0);
        // Sessions are needed: the saved page and the login live in the session across the three
        // requests.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/BPMPortal");
        context.addServlet(ShowPersonalGroupServlet.class, "/ShowPersonalGroup");
        context.addServlet(EngineLogin.class, "/Login");
        server.setHandler(context);
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getURI().getPort() + "/BPMPortal";
            HttpURLConnection page = open(base + "/ShowPersonalGroup?list=1", null, null);
            assertEquals(302, page.getResponseCode());
            assertEquals(base + "/Login", page.getHeaderField("Location"));
            // Only the name=value part before the first ";" is sent back as the session cookie.
            String cookie = page.getHeaderField("Set-Cookie").split(";")[0];

            // A wrong password answers 200 with the form again rather than a redirect.
            HttpURLConnection wrong = open(base + "/Login", cookie, "user=alice&password=wrong");
            assertEquals(200, wrong.getResponseCode());
            InputStream in = wrong.getInputStream();
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(text, text.indexOf("Login failed") >= 0 && text.indexOf("name=\"password\"") >= 0);

            HttpURLConnection right = open(base + "/Login", cookie, "user=alice&password=alicepw");
            // The right password redirects to the saved page, query string included.
            assertEquals(302, right.getResponseCode());
            assertEquals(base + "/ShowPersonalGroup?list=1", right.getHeaderField("Location"));
        } finally {
            // Stopped in finally so the server goes away even when an assertion fails.
            server.stop();
        }
    }
}
