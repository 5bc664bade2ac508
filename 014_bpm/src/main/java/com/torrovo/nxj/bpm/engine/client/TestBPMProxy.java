package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.LoginResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows the developer to send pre-posioned responses
 * to requests and test all of the response processing without actually
 * connecting to a BPM Engine.
 */
public class TestBPMProxy extends AbstractBPMProxy {

    protected boolean debug = false;
    /**
     * These two lists run in parallel: index i of requestQueue is the request type expected to
     * receive response i. Both are consumed from index 0, so responses come out in the order
     * added.
     */
    protected List requestQueue = new ArrayList();
    protected List responseQueue = new ArrayList();
    protected String authToken;

    public TestBPMProxy() {
        super();
        setDebug(false);
    }

    public TestBPMProxy(boolean debugFlag) {
        super();
        setDebug(debugFlag);
    }

    public void setDebug(boolean debugFlag) {
        debug = debugFlag;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Warning: requests are checked by type only.  No assumptions
     * are made about any values in the request.  If simulating a
     * mutlithreaded environment, it is possible for one thread
     * to steal a response meant to be used by another.
     */
    public void addRequest(Class requestClass, BPMResponse response) {
        // Both lists must always be appended together, or the pairing by index is lost.
        requestQueue.add(requestClass);
        responseQueue.add(response);
    }

    protected void log(BPMRequest request) {
        System.err.println(request.toString());
    }

    protected void log(BPMResponse response) {
        System.err.println(response.toString());
    }

    protected String shortName(Class c) {
        // The package is dropped for messages; "a.b.LoginRequest" becomes "LoginRequest". A name
        // with no dot stays whole, because lastIndexOf returns -1 and -1 + 1 is 0.
        String s = c.getName();
        return s.substring((s.lastIndexOf('.') + 1));
    }

    protected BPMResponse sendRequest(BPMRequest request) {

        if (debug)
            log(request);

        String actualType = shortName(request.getClass());
        BPMResponse response = null;

        // 500: internal server error
        if (requestQueue.size() == 0) {
            // An empty queue yields a status-500 response instead of throwing, so tests see the
            // failure as an ordinary response.
            return new LoginResponse(500,
                                "Got " + actualType + ", " +
                                "not expecting any requests", null);
        }

        // The expected type is consumed whether or not it matches.
        Class requestClass = (Class)requestQueue.remove(0);
        String expectedType = shortName(requestClass);

        // The check uses isInstance, so a subclass of the queued type also matches.
        if (requestClass.isInstance(request))
            response = (BPMResponse)responseQueue.remove(0);
        else {
            // On a mismatch only the expected type was removed; the queued response stays at the
            // head of responseQueue.
            response = new LoginResponse(500,
                "Got " + actualType + ", " +
                "expecting " + expectedType, null);
        }

        if (debug)
            log(response);

        return response;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
