package com.torrovo.nxj.awebServlet;

import com.torrovo.util.MimeTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The default servlet of an application's web module (web.xml maps it to "/" and to the image,
 * html and script files): hands the web application's file the request names with the MIME type
 * of its extension.
 */
public class ImageHandler extends HttpServlet
{
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
    {
        String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
        InputStream in = path.endsWith("/") ? null : getServletContext().getResourceAsStream(path);
        if (in == null)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, path);
            return;
        }
        String type = MimeTypes.getMimeType(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        resp.setContentType(type == null ? "application/octet-stream" : type);
        OutputStream out = resp.getOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try
        {
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        }
        finally
        {
            in.close();
        }
    }
}
