package com.torrovo.util;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the service wrapper bean (ejb-name nxjServiceWrapper): calls a method of a
 * class of the deployed application inside the EJB tier.
 */
public interface ServiceWrapperEJB extends EJBObject
{
    void invokeBackgroundTaskMethod(String className, String methodName)
        throws RemoteException, ServiceWrapperException;

    /**
     * paramTypes picks the overload by position; params gives the arguments in the same order.
     */
    Object invokeMethod(String className, Object[] params, Class[] paramTypes, String methodName)
        throws RemoteException, ServiceWrapperException;

    /**
     * Like invokeMethod, but no result comes back.
     */
    void invokeVoidMethod(String className, Object[] params, Class[] paramTypes, String methodName)
        throws RemoteException, ServiceWrapperException;
}
