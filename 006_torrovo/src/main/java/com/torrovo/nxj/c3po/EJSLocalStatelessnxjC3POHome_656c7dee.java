/*
 * Local home wrapper for the stateless C3PO bean. Each call borrows an EJSDeployedSupport from the
 * container and calls preInvoke with the method's index to get the home bean, then delegates to
 * it. Any exception is recorded on the support object. postInvoke then runs with the same index,
 * and the support object goes back to the container. create returns the local C3PO object built by
 * the home bean's create_Local, and remove forwards the key to the home bean.
 */
package com.torrovo.nxj.c3po;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

public class EJSLocalStatelessnxjC3POHome_656c7dee
    extends EJSLocalWrapper
    implements C3POHome
{

    public C3PO create()
        throws CreateException
    {
        // The support object carries the state of this one call from preInvoke through postInvoke.
        // It must be handed back with putEJSDeployedSupport, and the nested finally makes sure of
        // this even when postInvoke throws.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        C3PO _EJB_return = null;
        try
        {
            // Index 0 must match the postInvoke call below so the container pairs the two; the
            // object it returns is cast to the home bean class.
            EJSStatelessnxjC3POHomeBean_656c7dee beanRef = (EJSStatelessnxjC3POHomeBean_656c7dee)container.preInvoke(this, 0, s);
            _EJB_return = beanRef.create_Local();
        }
        catch(CreateException ex)
        {
            // CreateException is the declared checked exception, so it is recorded as checked and
            // rethrown unchanged; every other throwable is only recorded as unchecked here.
            s.setCheckedException(ex);
            throw ex;
        }
        catch(RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch(Throwable ex)
        {
            s.setUncheckedLocalException(ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 0, s);
            }
            catch(RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJB_return;
    }

    public void remove(Object primaryKey)
        throws RemoveException, EJBException
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Index 1 identifies remove(Object) to both preInvoke and postInvoke.
            EJSStatelessnxjC3POHomeBean_656c7dee beanRef = (EJSStatelessnxjC3POHomeBean_656c7dee)container.preInvoke(this, 1, s);
            beanRef.remove(primaryKey);
        }
        catch(RemoveException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch(EJBException ex)
        {
            // EJBException is unchecked, so it is recorded the same way as any other throwable
            // instead of being rethrown as a checked one.
            s.setUncheckedLocalException(ex);
        }
        catch(RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch(Throwable ex)
        {
            s.setUncheckedLocalException(ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 1, s);
            }
            catch(RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    public EJSLocalStatelessnxjC3POHome_656c7dee()
    {
    }
}

    /*for method switching var:
    0 : create()
1 : remove(Object): Ljavax/ejb/RemoveException;Ljavax/ejb/EJBException;
     */
