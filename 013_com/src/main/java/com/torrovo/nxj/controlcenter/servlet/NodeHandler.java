package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract Node request handler.  Builds from RequestHandler.
 * <p>
 * The getNodeName() and getNodeInfo() method are used for path forms
 * like this (for example):
 * <br>
 * /node/info
 * <p>
 * getNodeName() returns "/node".
 * <p>
 * getNodeInfo() returns "info".
 */

public abstract class
NodeHandler
    extends RequestHandler
{
    private final String nodeName;


    /**
     * Subclasses must pass a node name; this constructor throws.
     */
    protected
    NodeHandler ()
        {
        nodeName = null;
        throw new IllegalStateException ();
        }


    protected
    NodeHandler (String nodename)
        {
        nodeName = nodename;
        }


    public final String
    getNodeName ()
        {
        return nodeName;
        }


    /**
     * Extracts and returns information that follows nodeName in request.
     */

    public final String
    getNodeInfo (HttpServletRequest request)
        {
        // Assumes the path starts with nodeName. For "/menu", "/menu/main" gives "main" and
        // "/menu" gives "".
        String pathInfo = Util.getPathInfo (request);
        int nodeNameLen = nodeName.length();
        if (pathInfo.length() == nodeNameLen)
            return "";

        return pathInfo.substring (nodeNameLen + 1);
        }
}
