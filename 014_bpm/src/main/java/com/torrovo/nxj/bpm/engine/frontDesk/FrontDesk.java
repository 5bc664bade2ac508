/*
 * Common contract for handing a BPMRequest to a front desk and getting a BPMResponse back,
 * possibly failing with lookup or remote errors.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;

import java.rmi.RemoteException;

/**
 * Internal interface for front desk
 */
public interface FrontDesk {
    public BPMResponse handleRequest(BPMRequest req) throws ServiceLookupException, RemoteException;
}
