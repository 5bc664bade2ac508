package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskWrapper;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;

/**
 * The AbstractBPMProxy for use with an EJB-based BPMEngine.
 */
public class EJBBPMProxy extends AbstractBPMProxy {
    /**
     * Shared by every proxy in the JVM, so the first successful lookup serves all later instances.
     */
    private static EJBFrontDeskWrapper frontDesk = null;

    /**
     * Create a new EJBBPMProxy.
     */
    public EJBBPMProxy() {
        super();
        initFrontDesk();
    }

    /**
     * Create a new EJBBPMProxy.
     *
     * @param   authToken           Default authetication token to use with
     *                              this proxy (must be visible to the remote
     *                              BPMEngine.)
     */
    public EJBBPMProxy(String authToken) {
        super();
        initFrontDesk();
        // Set after initFrontDesk, overriding whatever value super() left.
        this.authToken = authToken;
    }

    /**
     * Sends the given BPMRequest to the remote or local EJB-based BPMEngine.
     *
     * @param   request             The BPMRequest to send to the remote
     *                              BPMEngine
     * @return  the BPMResponse sent back from the remote BPMEngine
     */
    protected BPMResponse sendRequest(BPMRequest request) 
                    throws BPMProxyException
    {    
        if ( request == null ) throw new BPMProxyException( "request was null" );
        return request.send(frontDesk);
    }

    /*
     * Creates the shared front desk wrapper once; it stays null if the
     * lookup fails.
     */
    private void initFrontDesk() {
        if (frontDesk == null) {
            try {
                // A failed lookup leaves frontDesk null, and the next constructor tries again.
                // Requests sent while it is null pass null to request.send.
                frontDesk = new EJBFrontDeskWrapper();
            } catch (ServiceLookupException exc) {
                frontDesk = null;
            }
        }
    }
}
