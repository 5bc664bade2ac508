package com.torrovo.util;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the service wrapper bean; a bean is created for one service name.
 */
public interface ServiceWrapperHome extends EJBHome
{
    /**
     * serviceName chooses the service that the created bean wraps.
     */
    ServiceWrapperEJB create(String serviceName) throws CreateException, RemoteException;
}
