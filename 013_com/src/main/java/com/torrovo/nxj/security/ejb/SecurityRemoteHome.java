package com.torrovo.nxj.security.ejb;

/**
 * Remote home of the security bean.
 */
public interface SecurityRemoteHome extends javax.ejb.EJBHome {

    /**
     * Throws RemoteException as well as CreateException, as a remote home must.
     */
    public SecurityRemote create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
