package com.torrovo.nxj.bpm.engine.services.authentication;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Home interface to {@link AuthenticationServiceBean}.
 */
public interface AuthenticationServiceHome extends EJBLocalHome {

    /**
     * Makes a local Authentication service bean; throws CreateException when the container cannot.
     */
    AuthenticationService create() throws CreateException;

}
