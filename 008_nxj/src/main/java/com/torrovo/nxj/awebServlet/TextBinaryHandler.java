package com.torrovo.nxj.awebServlet;

import com.torrovo.nxj.mgrConnector.NXJRuntimeException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands a file attached to a rich-text field, as the runtime links it into the field's text
 * (NXJDataView): TextBinaryHandler/&lt;qualified field&gt;?managerId=..&amp;filename=.. gives
 * the file of that name of the field, from the user's running application.
 */
public class TextBinaryHandler extends HttpServlet
{
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        AccellManager manager = AccellManager.findManager(req);
        // No manager for the request, or no running application: nothing to serve.
        if (manager == null || manager.runtime == null)
            throw new AccellWebException("TextBinaryHandler");
        // The path info without its leading slash is the qualified field; with no path the field
        // is "".
        String field = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
        String file = req.getParameter("filename");
        byte[] value;
        String type;
        try
        {
            value = manager.runtime.getValueToByteArray(field, field, file);
            type = manager.runtime.getValueMimeType(field, field, file);
        }
        catch (NXJRuntimeException e)
        {
            throw new ServletException(e.getMessage(), e);
        }
        // When the runtime gives no type, one is taken from the file name, and octet-stream is
        // used when there is no file name.
        if (type == null || type.length() == 0)
            type = file != null ? ImageHandler.contentType(file) : "application/octet-stream";
        resp.setContentType(type);
        // The length is set from the byte count before the bytes are written.
        resp.setContentLength(value.length);
        resp.getOutputStream().write(value);
    }
}
