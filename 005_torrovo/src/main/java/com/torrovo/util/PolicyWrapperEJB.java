package com.torrovo.util;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the nxjPolicyWrapper bean: runs the named policy class of the application
 * package with the event and policy that fired it, under the given authentication token.
 */
public interface PolicyWrapperEJB extends EJBObject {

    /**
     * A policy that cannot be created, or that fails while running, comes back as
     * ServiceWrapperException.
     */
    void runBPMPolicy(String policyName, Serializable input, Serializable params, String requestID)
        throws RemoteException, ServiceWrapperException;

}
