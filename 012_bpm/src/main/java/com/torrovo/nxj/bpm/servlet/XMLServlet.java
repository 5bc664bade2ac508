package com.torrovo.nxj.bpm.servlet;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.client.AbstractBPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract servlet that acts as a base class for all servlets which perform BPM server side
 * processing.
 */
public abstract class XMLServlet extends HttpServlet {

    /**
     * UNIFY_HOME location read from Portal.properties in case no system property is set.
     */
    private static String unifyHomeProp;

    static {
        // Runs once at class load. A null result means init falls back to JNDI.
        Properties props = BPMProperties.getProperties("Portal.properties");
        unifyHomeProp = props.getProperty("unify.home", null);
    }

    /**
     * Initialize the servlet
     */
    public void init(ServletConfig config)
            throws ServletException {
        super.init(config);
        // Deploys the example processes once, at servlet startup, and only while the flag file is
        // present. Deleting the flag afterwards keeps later startups from deploying again.
        try {
            // deploy examples, if not done already
            String unifyHome = System.getProperty("unify.home");
            if (unifyHome == null) {
                // System property not set: try Portal.properties
                unifyHome = unifyHomeProp;
            }
            if (unifyHome == null) {
                // Portal.properties gave no value: try UNIFY_HOME from the JNDI environment
                Context ctx = new InitialContext();
                unifyHome = (String) ctx.lookup("java:comp/env/UNIFY_HOME");
            }
            File examplesDir = new File(unifyHome + File.separator + "BPM" + File.separator + "designer" + File.separator + "examples");
            File deployFlag = new File(examplesDir, "deployExamples.flag");
            if (!deployFlag.exists()) {
                return;
            }
            // listFiles returns null if the directory is missing or unreadable. The loop then
            // throws, and the catch block below wraps that failure.
            File[] processDefs = examplesDir.listFiles();
            ArrayList names = new ArrayList();
            for (int idx = 0; idx < processDefs.length; idx++) {
                File processXML = processDefs[idx];
                String fileName = processXML.getName();
                if (fileName.endsWith(".xml")) {
                    names.add(fileName);
                }
            }
            // Only file names ending in ".xml" are passed, and they are resolved against
            // examplesDir by deploy.
            String[] processNames = (String[]) names.toArray(new String[names.size()]);

            // obtain system authentication token
            ServiceRequestObj request = new ServiceRequestObj("authentication_get_system_token", null);
            ServiceResponseObj response = request.send("AuthenticationService");
            if (response.failed()) {
                throw new IllegalStateException("Unable to deploy example BPM processes (response code=" + response.getCodeNumber() + ")");
            }
            String authToken = (String) response.getReturnValue("authentication_token", String.class);
            if (authToken == null) {
                throw new IllegalStateException("Unable to obtain system token");
            }

            // deploy examples
            EJBBPMProxy bpmProxy = new EJBBPMProxy();
            bpmProxy.setAuthToken(authToken);
            // The system token must be set before deploy. Both failure checks above throw before
            // deploy is reached.
            bpmProxy.deploy(null, examplesDir.getPath(), processNames);

            // remove flag file
            if (!deployFlag.delete()) {
                // don't let startup continue
                throw new IllegalStateException("Unable to remove file: " + deployFlag.getPath());
            }
        }
        catch (Exception exc) {
            // wrap every failure in an unchecked exception
            IllegalStateException illExc = new IllegalStateException("Unable to deploy example BPM processes");
            // Any failure, including the IllegalStateExceptions thrown above, is rethrown wrapped,
            // which makes servlet init fail.
            illExc.initCause(exc);
            throw illExc;
        }
    }

    /** Services HTTP GET requests.
     *  @param request - the request passed to the servlet
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // A GET carries no body, so handleXMLRequest receives null and implementations must accept
        // it.
        String responseString = handleXMLRequest(null);

        response.setContentType("text/xml; charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.print(responseString);
    }

    /**
     * Services HTTP POST requests.
     * @param request - the request passed to the servlet
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // The whole body is read into memory in 4096-byte chunks and always decoded as UTF-8,
        // whatever charset the request declares.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = request.getInputStream();
        byte[] buf = new byte[4096];
        int count;
        while ((count = in.read(buf)) != -1) {
            body.write(buf, 0, count);
        }
        String requestString = new String(body.toByteArray(), "UTF8");
        String responseString = handleXMLRequest(requestString);

        response.setContentType("text/xml; charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.print(responseString);
    }

    /** Called by doGet and doPost. This is the method to be implemented by
     *  the servlet, which handles the actual XML request.
     *  @param requestString - request message as a string
     *  @return responseString - response message as a string
     */
    public abstract String handleXMLRequest(String requestString);

}
