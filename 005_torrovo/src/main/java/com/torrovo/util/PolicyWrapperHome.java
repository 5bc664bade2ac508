package com.torrovo.util;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home of the nxjPolicyWrapper bean an application package deploys to run its BPM
 * policies (EJBHomeFinder looks it up per package).
 */
public interface PolicyWrapperHome extends EJBHome {

    /**
     * The bean is stateless, so create takes no arguments and the bean holds no state.
     */
    PolicyWrapperEJB create() throws CreateException, RemoteException;

}
