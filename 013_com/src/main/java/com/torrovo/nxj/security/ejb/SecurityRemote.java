package com.torrovo.nxj.security.ejb;

/**
 * Remote interface of the security bean.
 */
public interface SecurityRemote extends javax.ejb.EJBObject, SecurityRemoteApi {
}
