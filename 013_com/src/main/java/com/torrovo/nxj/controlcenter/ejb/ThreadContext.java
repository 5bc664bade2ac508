package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;

import java.util.Locale;

/**
 * The caller of the bean method running on this thread: each public method of the Control Center
 * bean puts it before its work and removes it in its finally block, so that the managers can ask
 * who calls (security context, roles) and in which locale. The caller is named by the key the
 * method was given: the key of a registered console HTTP session, or an SSO cookie.
 */
final class ThreadContext {

    /** The control center's own application package, whose roles the console checks. */
    static final String CONTROL_CENTER_PACKAGE = "UnifyControlCenter";

    /**
     * One caller per thread. A thread that is reused would keep the previous caller unless
     * remove() runs.
     */
    private static final ThreadLocal current = new ThreadLocal();

    private final ControlCenterEJBImp ejb;
    private final String ssoCookie;
    private final Locale locale;
    private NXJSecurityContext securityContext;

    private ThreadContext(ControlCenterEJBImp ejb, String ssoCookie, Locale locale) {
        this.ejb = ejb;
        this.ssoCookie = ssoCookie;
        this.locale = locale;
    }

    static void put(ControlCenterEJBImp ejb, String key) {
        put(ejb, key, null);
    }

    static void put(ControlCenterEJBImp ejb, String key, Locale locale) {
        // The key is tried as a session key first. When no session has it, the key itself is taken
        // as the SSO cookie.
        String cookie = key;
        if (key != null) {
            try {
                ControlCenterHttpSession session = ejb.getHttpSession(key);
                cookie = session.getSSOCookie();
                // A locale passed in wins over the session's locale.
                if (locale == null) {
                    locale = session.getLocale();
                }
            }
            catch (ControlCenterInvalidSessionException e) {
                // not a session key: the caller gave its SSO cookie
            }
        }
        // A null key leaves the cookie null, so every security lookup later fails with "not logged
        // in".
        current.set(new ThreadContext(ejb, cookie, locale == null ? Locale.getDefault() : locale));
    }

    static ThreadContext get() {
        ThreadContext tc = (ThreadContext) current.get();
        if (tc == null) {
            // Fails at once when a manager runs outside a bean method that called put.
            throw new IllegalStateException("no Control Center caller on this thread");
        }
        return tc;
    }

    static void remove() {
        current.set(null);
    }

    ControlCenterEJBImp getEJB() {
        return ejb;
    }

    String getSSOCookie() {
        return ssoCookie;
    }

    Locale getLocale() {
        return locale;
    }

    /** The caller's security context in the control center package (made on first use). */
    NXJSecurityContext getSecurityContext() throws ControlCenterAuthorizationException {
        // Cached for the length of one call. Contexts of other packages are looked up anew each
        // time.
        if (securityContext == null) {
            securityContext = getSecurityContext(CONTROL_CENTER_PACKAGE);
        }
        return securityContext;
    }

    /** The caller's security context in an application package (whose roles its entry points name). */
    NXJSecurityContext getSecurityContext(String packageName) throws ControlCenterAuthorizationException {
        if (ssoCookie == null) {
            throw new ControlCenterAuthorizationException("not logged in");
        }
        try {
            return NXJSecurityContextFactory.findOrCreate(ssoCookie, packageName, locale);
        }
        catch (NXJSecurityException e) {
            // NXJSecurityException is turned into the console's authorization exception, keeping
            // the cause and the locale.
            throw new ControlCenterAuthorizationException(e.getMessage(), e, locale);
        }
    }

    boolean callerIsAdministrator() throws ControlCenterAuthorizationException {
        return getSecurityContext().securityCheck(CCSecurityConstants.ADMINISTRATOR);
    }
}
