/*
 * Serves web-application resources for GET requests on one node, streaming the resource named by
 * the request's path info with a fixed or guessed content type.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class StaticContentHandler extends NodeHandler
{
    private final String mimeType;

    protected StaticContentHandler() {mimeType = null; throw new UnsupportedOperationException ();}

    protected StaticContentHandler(String path, String mimeType)
    {
        super(path);
        this.mimeType = mimeType;
    }

    protected final void handleGet(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        final ServletContext context = getServletContext();

        final String nodeInfo = getNodeInfo(request);
        // An empty node info means no file was named, which is answered with 404.
        if (nodeInfo.length() == 0) {
            ControlCenterServlet.sendError (response, response.SC_NOT_FOUND);
            return;
        }

        // A fixed mimeType wins; otherwise the servlet context guesses one from the node info's
        // file name.
        response.setContentType (mimeType != null ? mimeType : context.getMimeType(nodeInfo));

        final InputStream stream = context.getResourceAsStream (Util.getPathInfo(request));
        if (stream == null) {
            ControlCenterServlet.sendError (response, response.SC_NOT_FOUND);
            return;
        }

        try {
            final OutputStream out = response.getOutputStream ();
            final byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read stops returning data. The finally block closes
            // the input even if writing fails.
            for (int len; (len = stream.read(buf, 0, buf.length)) > 0; )
                out.write(buf, 0, len);
        } finally {
            stream.close ();
        }
    }
}
