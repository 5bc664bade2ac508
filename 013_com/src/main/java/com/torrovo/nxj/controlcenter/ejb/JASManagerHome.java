package com.torrovo.nxj.controlcenter.ejb;

/**
 * Local home of the JAS manager bean (JASManagerEJB).
 */
public interface JASManagerHome extends javax.ejb.EJBLocalHome {

    /**
     * Creation failures surface either as CreateException or as ControlCenterException.
     */
    public JASManagerLocal create() throws javax.ejb.CreateException, ControlCenterException;
}
