package com.torrovo.nxj.bpm.portal;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.torrovo.nxj.bpm.attachments.Attachment;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.portal.util.AttachmentUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Encapsulates and centralizes incoming/outgoing objects, such as
 * the HTTP request and response objects and the Servlet context.
 * 
 * One of the intents of this class is to provide a common place to 
 * access the form parameters, whether those are encoded 
 * using the typical encoding, or a multi-part MIME encoding. Note
 * that at this time the getRequestParameter(name) will only
 * return the parameter value for standard encodings, and *not*
 * for multi-part MIME encodings.
 * 
 * This class is intended to be used to access the parameters
 * for requests. See parseParameters().
 */
public class ServletFacade {
    // incoming stuff

    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected ServletContext      context;
    protected HttpSession         session;

    protected Locale              requestLocale;
    public final static String LOCALE_KEY = "Locale";

    public ServletFacade() {

    }

    public ServletFacade(HttpServletRequest req, HttpServletResponse res, ServletContext ctx) {
        this.request  = req;
        this.response = res;
        this.context  = ctx;
        // False means no session is created here; session stays null until createSession or
        // setSessionAttribute.
        this.session  = request.getSession(false);

        processLocale();
    }

    public Locale getLocale() {
        return requestLocale;
    }

    protected void processLocale() {
        requestLocale = request.getLocale();
        // Unknown request locales are registered with Localizer before any lookup uses them.
        if (!Localizer.containsLocale(requestLocale)) {
            Localizer.addLocale(requestLocale);
        }
    }

    // getters and setters for the incoming HttpRequest

    public Enumeration requestParameterNames() {
        return request.getParameterNames();
    }

    public String getRequestParameter(String name) {
        return request.getParameter(name);
    }

    public String getRequestContentType() {
        return request.getContentType();
    }

    public void setRequestAttribute(String name, Object value) {
        request.setAttribute(name, value);
    }

    public Object getRequestAttribute(String name) {
        return request.getAttribute(name);
    }

    // getters and setters for the HttpSession

    public boolean hasSession() {
        return session != null;
    }

    /**
     * gets the current session, creating a new one if there is none
     */
    public void createSession() {
        this.session = request.getSession(true);
    }

    public Object getSessionAttribute(String name) {
        if (session == null) { return null; }
        return session.getAttribute(name);
    }

    public void setSessionAttribute(String name, Object value) {
        // Setting an attribute creates a session if there is none; reading one never does.
        if (session == null) { createSession(); }
        session.setAttribute(name, value);
    }

    // getters and setters for the HttpResponse

    public void setResponseContentType(String type) {
        response.setContentType(type);
    }

    public void setResponseHeader(String type, String name) {
        response.setHeader(type, name);
    }

    public void setResponseContentLength(int length) {
        response.setContentLength(length);
    }

    public OutputStream getResponseOutputStream() throws IOException {
        return response.getOutputStream();
    }

    public void sendRedirect(String url) throws IOException {
        response.sendRedirect(url);
    }
    
    // forwarding

    public void forward(String url) throws IOException, ServletException {
        RequestDispatcher rd = context.getRequestDispatcher(url);
        if (rd == null) {
            throw new ServletException("Could not get RequestDispatcher for " + url);
        }
        forward(request,response,rd,url);
    }

    public final static void forward(HttpServletRequest request, HttpServletResponse response, String url) throws IOException, ServletException {
        RequestDispatcher rd = request.getRequestDispatcher(url);
        if (rd == null) {
            throw new ServletException("Could not get RequestDispatcher for " + url);
        }
        forward(request,response,rd,url);
    }

    /*
     * If the url is "/Login", the client is redirected to it; otherwise the
     * request is included (when already inside an include) or forwarded.
     */
    private final static void forward(HttpServletRequest request, HttpServletResponse response, RequestDispatcher rd, String url) throws IOException, ServletException {
        // "/Login" is redirected rather than dispatched, so the browser shows the login URL; the
        // full current URL with its query string is saved in the session under login.redirect.
        if ("/Login".equals(url)) {
            /*
             * Stash any information necessary to restore any things to the
             * correct state following authentication. If we are here, the
             * user is not authenticated. LoginServlet will need to read this
             * URL and perform a redirect to it. 
             */
            StringBuffer sbuf = request.getRequestURL();
            String query = request.getQueryString();
            if (query != null) { sbuf.append('?').append(query); }
            request.getSession().setAttribute("login.redirect", sbuf.toString());

            response.sendRedirect(request.getContextPath()+url);
        } else if (request.getAttribute("javax.servlet.include.request_uri") != null) {
            rd.include(request,response);
        } else {
            rd.forward(request,response);
        }
    }

    // utility methods (related to the 'guts' of this class)

    /**
     * Is the request a multi-part form? If no, this must be a normal form
     * (encoded in the usual fashion).
     */
    public boolean isMultipartForm() {
        String contentType = getRequestContentType();
        if (contentType == null) {
            return false;
        } else if (contentType.toLowerCase().indexOf("multipart/form-data") == -1) {
            return false;
        }
        return true;
    }

    protected void processMultipartForm(Map parameters) throws IOException {
        File dir = AttachmentUtils.getAttachmentTempDir();
        int fileSizeLimit = AttachmentUtils.getAttachmentSizeLimit();

        MultipartParser parser = new MultipartParser(request,fileSizeLimit);

        File saveFile;

        String origName, name, value;

        // Reads the body in a single pass; plain fields and uploaded files arrive in form order.
        for (Part p = parser.readNextPart(); p != null; p = parser.readNextPart()) {

            if (p.isParam()) {
                ParamPart pp = (ParamPart)p;
                name = pp.getName();

                if (parameters.containsKey(name)) {
                    // A repeated field name is joined with commas. Example: a=1 and a=2 give
                    // "1,2".
                    value = ( (String) parameters.get(name) ) + ',' + pp.getStringValue();
                    parameters.put(name, value);
                } else {
                    parameters.put(name, pp.getStringValue());
                }

            } else if (p.isFile()) {

                // Without a temp directory, uploaded files are skipped and only plain fields are
                // kept.
                if (dir==null) { continue; }

                FilePart fp = (FilePart)p;

                origName = fp.getFileName();
                // A file part with an empty name means no file was chosen in that form field.
                if ((origName == null) || (origName.length() <= 0)) { continue; }

                // The temp file keeps the upload's extension so its type can be told from the
                // stored name.
                saveFile = File.createTempFile("file", getFilenameExtension(origName), dir);
                long size = fp.writeTo(saveFile);

                Attachment attachment = new Attachment();
                attachment.setTitle(fp.getFileName());
                attachment.setSize(size);
                attachment.setFilename(saveFile.getName());
                attachment.setContentType(fp.getContentType());

                // The attachment is stored under the form field name, replacing any earlier value
                // for it.
                parameters.put(fp.getName(), attachment);

            }
        }
    }

    /**
     * NOTE: it is only necessary to call this method with multi-part form
     * postings. See isMultipartForm()
     */
    public Map parseParameters() throws IOException {
        Map parameters = new HashMap();

        if (isMultipartForm()) {

            processMultipartForm(parameters);

        } else {

            Enumeration names = requestParameterNames();
            String name, value;

            while (names.hasMoreElements()) {
                name  = (String) names.nextElement();
                value = getRequestParameter(name);
                parameters.put(name, value);
            }
        }

        return parameters;
    }
    
    /**
     * Returns the extension with its dot, or ".bin". Example: "report.pdf" gives ".pdf"; "notes."
     * and "README" give ".bin".
     */
    protected String getFilenameExtension (String filename) {
        String defaultExt = ".bin";
        if ((filename == null) || (filename.length() <= 0)) { return defaultExt; }

        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex == -1) {
            return defaultExt;
        } else if ((dotIndex+1) >= filename.length()) {
            return defaultExt;
        }

        return filename.substring(dotIndex);
    }


}
