/*
 * Serves static files from a per-control-center directory under a work directory, whose parts come
 * from two JNDI environment entries read once in the constructor. handleGet maps the request's
 * path info onto that directory and refuses paths that resolve outside it. It answers
 * If-Modified-Since with 304 where it applies; otherwise it streams the file with Last-Modified
 * and a public cache header.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Trace;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Node handling servlet responsible for getting files from the UNIFY_WORK/controlCenters/[cc_name] directory
 */
class NXJClientJSHandler
    extends NodeHandler
{
    private String unifyWork; // from ControlCenter ENV
    private String ccName;
    private final int BUFFER_SIZE = 4096;
    
    protected NXJClientJSHandler()
        throws ServletException
        {
        super(Node.nxjclientjs);
        Context initCtx;
        try
            {
            // Any naming failure, including a missing entry, is wrapped in ServletException, so
            // the handler cannot be created without both entries.
            initCtx  = new InitialContext();
            unifyWork = (String)initCtx.lookup("java:comp/env/UNIFY_WORK");
            ccName = (String)initCtx.lookup("java:comp/env/unify/ccContextPath");
            }
        catch (Exception e)
            {
            throw new ServletException(e);
            }
        }
    
    protected final void
    handleGet (HttpServletRequest request, HttpServletResponse response)
      throws Exception
        {
        ServletContext context = getServletContext();
              
        String jsFileName = getNodeInfo(request);         
        // Path info that is just the node name, with no file after it, gets 404.
        if (jsFileName.length() == 0)
            {
            ControlCenterServlet.sendError (response, HttpServletResponse.SC_NOT_FOUND);
            return;
            }
            
        String pathInfo = Util.getPathInfo (request);
        // The MIME type comes from the container's mapping of the file name.
        response.setContentType (context.getMimeType (jsFileName));
        
        // The whole path info, node name included, is appended: "/nxjclientjs/a.js" resolves to
        // baseDir + "/nxjclientjs/a.js". ccName is joined to "controlCenters" without a separator
        // of its own.
        String baseDir = unifyWork + File.separator + "controlCenters" + ccName;
        String realPath = baseDir + pathInfo;
        if (Trace.isTraceEnabled ((short) 26, 8))
            Trace.trace ((short) 26, 8, "\n*** NXJClientJSHandler.handleGet(): realPath=" + realPath);
        
        File file = new File(realPath);
        // Canonical paths resolve "." and ".." segments, so a request that climbs out of baseDir
        // fails the prefix test and gets 404. The trailing separator stops a sibling like
        // ".../cc2" from passing for base ".../cc".
        String basePath = new File(baseDir).getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath))
            {
            ControlCenterServlet.sendError (response, HttpServletResponse.SC_NOT_FOUND);
            return;
            }
        
        URL url = file.toURL();
        if (url == null)
            {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
            }
            
        URLConnection urlConnection = url.openConnection();
        urlConnection.connect();

        // getContentLength returns -1 when the length is unknown, and then no length is set.
        int contentLen = urlConnection.getContentLength();
        if (contentLen >= 0)
            response.setContentLength(contentLen);

        long lastModified = urlConnection.getLastModified();

        long now = System.currentTimeMillis();

        // If not a byte-range, handle if-modified-since.
        if (request.getHeader("Range") == null) {
            long ifModifiedSince = request.getDateHeader("If-Modified-Since");
            // A missing If-Modified-Since reads as -1, so the file is sent; a header dated in the
            // future is ignored. The file must be strictly older than the header date to get 304.
            if (lastModified < ifModifiedSince && ifModifiedSince <= now) {
                // Send 304 Not Modified. Browser will get the content from its cache.
                response.setContentLength(0);
                response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                // The connection's stream is closed even though nothing is read from it.
                urlConnection.getInputStream().close();
                return;
            }
        }

        response.setDateHeader("DATE", now);
        response.setDateHeader("LAST-MODIFIED", lastModified);
        // Cache files for a day.
        response.addHeader("Cache-control", "max-age=86400, public");

        InputStream inputStream = urlConnection.getInputStream();
        try
            {
            OutputStream outputStream = response.getOutputStream();

            byte[] buf = new byte[BUFFER_SIZE];
            int nRead;
            // Copies in 4096-byte chunks until read returns -1 at end of file; the response's
            // output stream is not closed here.
            while ((nRead = inputStream.read(buf, 0, BUFFER_SIZE)) > 0)
                outputStream.write(buf, 0, nRead);
            }
        finally
            {
            // The file stream is closed whether or not the copy throws.
            inputStream.close();
            }
        }
}
