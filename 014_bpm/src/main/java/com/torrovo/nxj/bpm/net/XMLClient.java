package com.torrovo.nxj.bpm.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts one XML document to a URL over HTTP and reads the XML document sent back. A redirect
 * (HTTP 3xx) is reported as an XMLRedirectException carrying the new location.
 */
public class XMLClient
{
    private URL url;

    private String response;

    public XMLClient(URL url)
    {
        this.url = url;
    }

    /**
     * Sends the request (UTF-8, text/xml) and keeps the reply for getResponse.
     */
    public void sendRequest(String request) throws IOException
    {
        URLConnection connection = url.openConnection();
        // On an HTTP connection, writing output sends the request as a POST.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // Redirects are not followed, so a 3xx status reaches the check below instead of being
        // resent to the new location.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        }
        OutputStream out = connection.getOutputStream();
        try {
            // This encoding matches the charset declared in Content-Type.
            out.write(request.getBytes("UTF-8"));
        }
        finally {
            out.close();
        }

        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            // Status checks only apply to HTTP. Other connection types go straight to reading the
            // body.
            int code = http.getResponseCode();
            // A 3xx reply without a Location header is not thrown. Its body is read as the
            // response.
            if (code >= 300 && code < 400) {
                String location = http.getHeaderField("Location");
                if (location != null) {
                    throw new XMLRedirectException(location);
                }
            }
            // 4xx and 5xx replies throw before the body is read, so response keeps the reply to
            // the previous request.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + http.getResponseMessage() + " from " + url);
            }
        }

        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) != -1) {
                body.write(buf, 0, count);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares. It is stored
            // only after the whole body is read.
            response = new String(body.toByteArray(), "UTF-8");
        }
        finally {
            in.close();
        }
    }

    /**
     * The reply to the last request, null before one was sent.
     */
    public String getResponse()
    {
        return response;
    }
}
