package com.torrovo.nxj.awebServlet;

import com.torrovo.util.FileHandler;
import com.torrovo.util.MimeTypes;

import java.io.IOException;
import java.io.InputStream;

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
        // A path ending in '/' names a directory and gets a 404; a file that is not there gives
        // null and a 404 too.
        InputStream in = path.endsWith("/") ? null : getServletContext().getResourceAsStream(path);
        if (in == null)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, path);
            return;
        }
        // The type is set before any byte is written, because it cannot change once output starts.
        resp.setContentType(contentType(path));
        try
        {
            FileHandler.copyBytes(in, resp.getOutputStream(), new byte[8192]);
        }
        finally
        {
            // The stream is closed even when the copy fails partway.
            in.close();
        }
    }

    /** The MIME type of a file name's extension (in any case); application/octet-stream for one not known. */
    static String contentType(String name)
    {
        // This takes the text after the last '.'; a name without one is looked up whole, e.g.
        // "README" as "readme".
        String type = MimeTypes.getMimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
