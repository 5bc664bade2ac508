package com.torrovo.nxj.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The NTLM sign-on filter the web module of every application a make builds maps to all its
 * paths. The control center's external authentication settings, extAuth.properties on the class
 * path (the jcifs.* settings of the domain), turn it on: requests then negotiate NTLM through
 * jcifs. Without them each request passes on unchanged.
 */
public class NXJNtlmHttpFilter extends jcifs.http.NtlmHttpFilter {

    private boolean enabled;

    public void init(FilterConfig config) throws ServletException {
        InputStream stream = NXJNtlmHttpFilter.class.getClassLoader().getResourceAsStream("extAuth.properties");
        // Without the settings file, super.init is never called and enabled stays false, so
        // doFilter only passes requests on.
        if (stream == null) {
            return;
        }
        Properties props = new Properties();
        try {
            // The stream is closed even when load fails. An IOException from either step becomes a
            // ServletException and fails the filter's start.
            try {
                props.load(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            throw new ServletException(e);
        }
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // jcifs.Config is static, so these settings apply to every use of jcifs in this class
            // loader.
            jcifs.Config.setProperty((String) e.getKey(), (String) e.getValue());
        }
        // The settings are copied before super.init so that the jcifs filter starts with them.
        enabled = true;
        super.init(config);
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        if (enabled) {
            super.doFilter(request, response, chain);
        } else {
            chain.doFilter(request, response);
        }
    }
}
