package com.torrovo.nxj.security;

import com.torrovo.nxj.security.ejb.SecurityProxy;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Single sign-on over HTTP: the security bean's cookie of a logged-in user travels as the
 * browser cookie JNXSKEY, shared by the console, the report server and the applications of the
 * control center (path "/").
 */
public final class NXJHttpAuthenticator {

    public static final String SSO_COOKIE_NAME = "JNXSKEY";

    private NXJHttpAuthenticator() {
    }

    /**
     * The SSO cookie the request carries when the security bean still knows it, else null; a
     * cookie the bean no longer knows is taken off the browser.
     */
    public static String authenticate(HttpServletRequest request, HttpServletResponse response) {
        Cookie[] cookies = request.getCookies();
        // getCookies gives null when the request carries no cookies.
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (SSO_COOKIE_NAME.equals(cookies[i].getName())) {
                String value = cookies[i].getValue();
                // An empty value, or one the bean no longer knows, is deleted. The loop then goes
                // on, so a later JNXSKEY cookie may still be accepted.
                if (value != null && value.length() > 0 && SecurityProxy.isCookieValid(value)) {
                    return value;
                }
                removeSSOCookie(response);
            }
        }
        return null;
    }

    /** Gives the browser the SSO cookie of a user who has logged in. */
    public static void addSSOCookie(HttpServletResponse response, String cookie) {
        // Without a cookie nothing is set, and the response is left unchanged.
        if (cookie == null) {
            return;
        }
        Cookie c = new Cookie(SSO_COOKIE_NAME, cookie);
        // Path "/" makes every application on the host receive the cookie. Removal must use the
        // same path, or the browser keeps it.
        c.setPath("/");
        response.addCookie(c);
    }

    /** Ends the login in the security bean and takes the cookie off the browser. */
    public static void logout(HttpServletResponse response, String cookie) {
        // Without a cookie the bean is not called, but the browser cookie is still deleted.
        if (cookie != null) {
            SecurityProxy.logout(cookie);
        }
        removeSSOCookie(response);
    }

    private static void removeSSOCookie(HttpServletResponse response) {
        Cookie c = new Cookie(SSO_COOKIE_NAME, "");
        c.setPath("/");
        // A max age of 0 makes the browser delete the cookie at once.
        c.setMaxAge(0);
        response.addCookie(c);
    }
}
