package com.torrovo.nxj.controlcenter.ejb;

/**
 * Home interface for Enterprise Bean: ControlCenterEJB
 */
public interface ControlCenterEJBHome extends javax.ejb.EJBHome {
	

/**
 * Creates a default instance of Session Bean: ControlCenterEJB
 */
public com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException;




}
