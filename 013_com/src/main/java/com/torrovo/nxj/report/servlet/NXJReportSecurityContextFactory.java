package com.torrovo.nxj.report.servlet;

import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;

import java.util.Locale;

import jet.server.api.SecurityContext;
import jet.server.api.SecurityContextFactory;

public final class NXJReportSecurityContextFactory implements SecurityContextFactory {
    /**
     * Takes the package from the resource path: "/packages/sales/reports/a.cls" and
     * "/packages/sales" both give "sales". Other paths use the control center package. A null
     * resource throws NullPointerException.
     */
    public SecurityContext getSecurityContext(String userName, String cookieSource, String resource,
                                              int permissionState) {
        String packageName;
        if (resource.startsWith(NXJReportUserAuthenticator.PACKAGES_PREFIX)) {
            int firstSlashIndex = NXJReportUserAuthenticator.PACKAGES_PREFIX.length();
            int nextSlashIndex = resource.indexOf('/', firstSlashIndex);
            if (nextSlashIndex < 0) {
                // the entire string after the prefix is the package name
                packageName = resource.substring(firstSlashIndex);
            } else {
                // the substring between the prefix and the next slash is the package name
                packageName = resource.substring(firstSlashIndex, nextSlashIndex);
            }
        } else {
            // the resource is not associated with a package so we assign the package for control
            // center as the package.
            packageName = "UnifyControlCenter";
        }
        // extract the SSO cookie from the cookie string and send it to the security context factory
        String jnxskey = NXJReportAuthFilter.getSSOCookie(cookieSource);
        NXJSecurityContext securityContext;
        try {
            // The context is looked up by SSO cookie and package, and uses the server's default
            // locale rather than the requester's.
            securityContext = NXJSecurityContextFactory.findOrCreate(jnxskey, packageName, Locale.getDefault());
        } catch (NXJSecurityException nxje) {
            // This method declares no checked exceptions, so the security failure is passed on
            // unchecked.
            throw new RuntimeException(nxje);
        }
        return new NXJReportSecurityContext(securityContext);
    }
}
