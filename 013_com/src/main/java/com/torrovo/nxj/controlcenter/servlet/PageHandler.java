package com.torrovo.nxj.controlcenter.servlet;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract page request handler.  Builds from RequestHandler.
 * <p>
 * The getPageName() and getURL() methods are used for path forms
 * like this (for example):
 * <br>
 * /admin/general
 */

public abstract class
PageHandler
    extends RequestHandler
{
    private final String pageName;


    /**
     * Subclasses must pass a page name; this constructor throws.
     */
    protected
    PageHandler ()
        {
        pageName = null;
        throw new IllegalStateException ();
        }


    protected
    PageHandler (String pageName)
        {
        this.pageName = pageName;
        }


    public final String
    getPageName ()
        {
        return pageName;
        }


    /**
     * Returns this page's full URL.
     */

    protected final String
    getURL (HttpServletRequest request)
        {
        return Util.getURL (request, pageName);
        }

    /**
     * Returns the given page's full URL.
     */

    protected final String
    getURL (HttpServletRequest request, String page)
        {
        // Builds the URL of any page, not only the one this handler serves.
        return Util.getURL (request, page);
        }
}
