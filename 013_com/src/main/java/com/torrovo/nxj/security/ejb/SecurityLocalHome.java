package com.torrovo.nxj.security.ejb;

/**
 * Local home of the security bean.
 */
public interface SecurityLocalHome extends javax.ejb.EJBLocalHome {

    /**
     * Each call gives a bean instance; SecurityProxy asks for a new one on every call.
     */
    public SecurityLocal create() throws javax.ejb.CreateException;
}
