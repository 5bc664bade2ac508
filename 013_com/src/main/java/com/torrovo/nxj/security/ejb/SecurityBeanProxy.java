package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.security.NXJSecurityException;

import java.util.List;

/**
 * The session-bean side of the security bean, which {@link SecurityProxy} reaches through the
 * container; each kind of bean answers the user queries from its own user store.
 */
public interface SecurityBeanProxy extends javax.ejb.SessionBean {

    /** The users who have the role of the application, within the organization (any when null). */
    List getUsersInRole(String appName, String roleName, String filterName, String filterValue)
        throws NXJSecurityException;
}
