package com.torrovo.nxj.controlcenter.ejb;

import java.util.HashSet;
import java.util.Locale;

/**
 * One sign-on of a browser user, shared by the HTTP sessions the user has with the web modules
 * of the control center (each known by its context path and session id).
 */
class ControlCenterSignonSession {

    private final String signonSessionID;
    /**
     * A raw set of HTTP session context ids, guarded by this object's lock, which all its
     * accessors take.
     */
    private final HashSet httpSessionContextIDs = new HashSet();

    ControlCenterSignonSession(String signonSessionID) {
        this.signonSessionID = signonSessionID;
    }

    String getSignonSessionID() {
        return signonSessionID;
    }

    /** Adds an HTTP session; false when it was there already. */
    synchronized boolean addHttpSessionContextID(Locale locale, String httpSessionContextID) {
        return httpSessionContextIDs.add(httpSessionContextID);
    }

    /** Removes an HTTP session; false when it was not there. */
    synchronized boolean removeHttpSessionContextID(Locale locale, String httpSessionContextID) {
        return httpSessionContextIDs.remove(httpSessionContextID);
    }

    /**
     * True when no HTTP session is left, which includes right after construction.
     */
    synchronized boolean isEmpty() {
        return httpSessionContextIDs.isEmpty();
    }
}
