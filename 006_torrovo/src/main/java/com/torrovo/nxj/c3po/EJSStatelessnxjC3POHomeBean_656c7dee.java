/*
 * Home bean that builds local C3PO objects. create_Local asks EJSHome for a local wrapper, and if
 * anything throws, it reports the failure through createFailure before the exception propagates.
 */
package com.torrovo.nxj.c3po;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatelessnxjC3POHomeBean_656c7dee
    extends EJSHome
{

    public EJSStatelessnxjC3POHomeBean_656c7dee()
        throws RemoteException
    {
    }

    public C3PO create_Local()
        throws CreateException, RemoteException
    {
        BeanO beanO = null;
        // set when creation throws, so the container can clean up
        boolean failed = false;
        try
        {
                // Passes null to createWrapper_Local and casts the resulting wrapper to the local
                // C3PO interface.
                return (com.torrovo.nxj.c3po.C3PO)super.createWrapper_Local(null);
            
        }
        catch(CreateException e)
        {
            failed = true;
            throw e;
        }
        catch(RemoteException e)
        {
            failed = true;
            throw e;
        }
        catch(Throwable e)
        {
            failed = true;
            // Any other throwable, runtime errors included, is wrapped in CreateFailureException
            // so the caller sees a creation failure.
            throw new CreateFailureException(e);
        }
        finally
        {
            // beanO is only ever null in this method, so createFailure always receives null here.
            if(failed)
                super.createFailure(beanO);
        }
    }
}
