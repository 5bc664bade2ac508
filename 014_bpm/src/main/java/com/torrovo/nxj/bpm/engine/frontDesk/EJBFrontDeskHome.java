/*
 * Creates remote front desk beans; create() may fail with CreateException or RemoteException.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EJBFrontDeskHome extends EJBHome {

    public EJBFrontDesk create() throws CreateException, RemoteException;

}
