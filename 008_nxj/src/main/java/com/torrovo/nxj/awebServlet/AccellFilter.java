package com.torrovo.nxj.awebServlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The filter every web.xml the make writes maps on /* (NXJMake.getWebXml). Nothing in the code
 * says more of it than its name and that mapping, so this is its plainest working form: each
 * request of the web application passes through it unchanged.
 */
public class AccellFilter implements Filter
{
    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        // Passing the request and response on unchanged is what lets every request reach its
        // servlet; without this call the chain stops and no page is written.
        chain.doFilter(request, response);
    }

    public void destroy()
    {
    }
}
