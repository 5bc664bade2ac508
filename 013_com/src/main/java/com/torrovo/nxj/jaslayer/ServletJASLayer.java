package com.torrovo.nxj.jaslayer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The adapter as the console servlet uses it: the server's way of ending sessions, of naming
 * entry-point URLs, and of logging off.
 */
public interface ServletJASLayer {

    /**
     * A short tag for the implementation, for example "NXJ" from NXJServletJASLayer.
     */
    String getJASLayerImplementationID();

    void invalidateAllSessions(HttpServletRequest request);

    boolean supportsGroups();

    String getEntryPointUrl(HttpServletRequest request, String entryPoint);

    boolean supportsLogoffForm();

    void emitLogoffForm(HttpServletRequest req, HttpServletResponse res, String action) throws IOException;
}
