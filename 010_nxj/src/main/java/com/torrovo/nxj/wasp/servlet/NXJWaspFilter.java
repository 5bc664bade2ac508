/*
 * Wraps each request that arrives without an Authorization header so that code further down the
 * chain sees BASIC credentials for the user guest with an empty password. Requests that already
 * carry the header pass through unchanged. The wrapper overrides getHeader, getHeaders and
 * getHeaderNames together, so the added header shows up through every lookup path.
 */
package com.torrovo.nxj.wasp.servlet;

import com.torrovo.util.UBase64;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public final class NXJWaspFilter implements Filter {

    /**
     * Request filter: requests without an Authorization header are passed
     * on with guest BASIC credentials.
     */

    private FilterConfig filterConfig = null;

    public NXJWaspFilter() {}

    public void init(FilterConfig filterConfig)
        throws ServletException
    {
        this.filterConfig = filterConfig;
    }

    public void destroy() {
        filterConfig = null;
    }


    public void doFilter(ServletRequest servletRequest, ServletResponse response,
        FilterChain chain)
        throws IOException, ServletException
    {

        HttpServletRequest req = (HttpServletRequest)servletRequest;

        // Only the presence of the header is checked, not its scheme, so any existing
        // Authorization value is forwarded as it is.
        if ( req.getHeader("Authorization") != null )
        {
            chain.doFilter(req, response);
        }
        else
        {
            servletRequest = new NXJRequest(req);
            chain.doFilter(servletRequest, response);
        }
    }

    private static class NXJRequest extends HttpServletRequestWrapper {

        NXJRequest(HttpServletRequest servletRequest) {
            super(servletRequest);
        }

        public String getHeader(String name) {
            if ("Authorization".equals(name))
            {
                // "guest:" is the BASIC user:password form with user guest and an empty password,
                // encoded with UBase64.
                return "Basic " + UBase64.encodeObject("guest:");
            }
            else
            {
                return super.getHeader(name);
            }
        }

        public Enumeration getHeaderNames() {
            return new NamesEnum(super.getHeaderNames());
        }

        public Enumeration getHeaders(String name) {

            if ("Authorization".equals(name))
            {
                Vector v = new Vector();
                // A new one-element Vector is built on every call, so each caller gets its own
                // enumeration.
                v.add("Basic " + UBase64.encodeObject("guest:"));
                return v.elements();
            }
            else
            {
                return super.getHeaders(name);
            }
        }

    }

    /**
     * Yields "Authorization" first and then the original names; the name cannot appear twice,
     * because the wrapper is only applied when the request lacks that header.
     */
    private static class NamesEnum implements Enumeration {
        private Enumeration orig;
        private boolean firstTime = true;

        NamesEnum(Enumeration orig) {
            this.orig = orig;
        }

        public boolean hasMoreElements() {
            // Before the first nextElement call there is always one element, even when the
            // original enumeration is empty.
            return firstTime ? true : orig.hasMoreElements();
        }

        public Object nextElement() {
            if (firstTime) {
                firstTime = false;
                return "Authorization";
            }
            else
                return orig.nextElement();
        }
    }
}
