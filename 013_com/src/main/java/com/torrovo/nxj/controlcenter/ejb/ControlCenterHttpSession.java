package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * A console HTTP session registered with the bean: its key within the sign-on session, the
 * sign-on session, the SSO cookie of the user logged in on it (null before login) and the
 * browser's locale.
 */
class ControlCenterHttpSession {

    private final String httpSessionContextID;
    private final ControlCenterSignonSession signonSession;
    /**
     * The only field that may change after construction, so its accessors are synchronized. The
     * other fields are final and need no lock.
     */
    private String ssoCookie;
    private final Locale locale;

    ControlCenterHttpSession(String httpSessionContextID, ControlCenterSignonSession signonSession,
                             String ssoCookie, Locale locale) {
        this.httpSessionContextID = httpSessionContextID;
        this.signonSession = signonSession;
        this.ssoCookie = ssoCookie;
        this.locale = locale;
    }

    /**
     * The key this session has in its sign-on session's set of HTTP session ids.
     */
    String getHttpSessionContextID() {
        return httpSessionContextID;
    }

    ControlCenterSignonSession getSignonSession() {
        return signonSession;
    }

    synchronized String getSSOCookie() {
        return ssoCookie;
    }

    synchronized void setSSOCookie(String ssoCookie) {
        this.ssoCookie = ssoCookie;
    }

    Locale getLocale() {
        return locale;
    }
}
