package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for the front desk EJB.
 */
public interface EJBFrontDesk extends EJBObject, Remote {
	/**
	 * Handles a request and returns a BPMResponse.
	 */
	public BPMResponse handleRequest(BPMRequest req) throws RemoteException;
}
