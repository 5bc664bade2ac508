package com.torrovo.nxj.security.ejb;

/**
 * The session-bean side of the security bean, which {@link SecurityProxy} reaches through the
 * container.
 */
public interface SecurityBeanProxy extends javax.ejb.SessionBean {
}
