/*
 * Extends the transport servlet so that at startup it builds a dynamic SecurityRemote proxy backed
 * by SecurityRemoteInvocationHandler and probes it with supportsSecurity. If the probe succeeds,
 * SecurityProxy.isCookieValid("") is called at once. Otherwise a background thread repeats the
 * probe and makes that call when it stops retrying. The Class objects needed for the proxy are
 * loaded on first use and cached in static fields.
 */
package com.torrovo.nxj.wasp.servlet;

import com.systinet.transport.servlet.server.Servlet;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.nxj.security.ejb.SecurityRemote;
import com.torrovo.nxj.security.ejb.SecurityRemoteInvocationHandler;

import java.lang.reflect.Proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class NXJWaspServlet extends Servlet {

    public void init(ServletConfig servletConfig) throws ServletException {
        // The base servlet is set up first, and the security check that follows never makes init
        // fail.
        super.init(servletConfig);

        // The loader of this servlet class defines the proxy, so SecurityRemote must be visible
        // from it.
        SecurityRemote proxy =
            (SecurityRemote)Proxy.newProxyInstance(
                (nxjWaspServletClass == null ? (nxjWaspServletClass = classForName("com.torrovo.nxj.wasp.servlet.NXJWaspServlet")) : nxjWaspServletClass).getClassLoader(),
                new Class[] {
                    securityRemoteClass == null ? (securityRemoteClass = classForName("com.torrovo.nxj.security.ejb.SecurityRemote")) : securityRemoteClass,
                    },
                new SecurityRemoteInvocationHandler()
                );

        // Check whether the security service is reachable; if not, keep
        // pinging it in the background until it is.

        boolean up = false;

        // Any Throwable, Errors included, counts as the service being unreachable.
        try
        {
            proxy.supportsSecurity();
            up = true;
        }
        catch (Throwable e)
        {
        }

        if (up)
        {
            SecurityProxy.isCookieValid("");
        }
        else
        {
            // init returns without waiting, so startup finishes while the thread keeps probing.
            new PingSecurityThread(this, proxy).start();
        }
    }

    private static class PingSecurityThread extends Thread {

        private SecurityRemote proxy;
        private final NXJWaspServlet servlet;

        public PingSecurityThread(NXJWaspServlet servlet, SecurityRemote proxy) {
            super();
            this.servlet = servlet;
            this.proxy = proxy;
        }

        public void run() {

            boolean bad = true;
            int max = 20;
            int count = 0;
            // The thread sleeps one second before each probe, and count runs from 1 to 21, so
            // there are at most 21 probes over roughly 21 seconds.
            do
            {
                try
                {
                    sleep(1000);
                    proxy.supportsSecurity();
                    bad = false;
                }
                catch (Throwable e)
                {
                }
                count += 1;
            }
            while (count <= max && bad);

            // This runs whether or not a probe succeeded, so the call is still made after the
            // retries run out.
            SecurityProxy.isCookieValid("");
        }
    }

    /**
     * Filled by classForName the first time init needs them, then reused.
     */
    static Class nxjWaspServletClass;
    static Class securityRemoteClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an
     * Error instead of a checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
