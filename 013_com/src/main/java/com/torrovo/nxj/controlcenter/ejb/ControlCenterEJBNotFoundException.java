package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;

/**
 * The Control Center bean could not be found through JNDI (or its home failed to create one);
 * a remote failure for the console, which shows its own page for it.
 */
public class ControlCenterEJBNotFoundException extends RemoteException {

    public ControlCenterEJBNotFoundException(String jndiName, Throwable cause) {
        // The message names the JNDI name, and the cause (a failed lookup or create) is kept.
        super("Control Center bean not found: " + jndiName, cause);
    }
}
