/*
 * Local business wrapper for the C3PO bean, with five messaging operations: receive, send, end a
 * session, register a key and unregister a key. Each runs the same sequence: get an
 * EJSDeployedSupport and call preInvoke with the operation's index to get a C3POBean. It then
 * delegates with the arguments unchanged and records any exception on the support object. Finally
 * it calls postInvoke with the same index and returns the support object. Only sendMessage
 * declares a checked exception, C3POTimeoutException, which is recorded as checked and rethrown;
 * every other failure is recorded as an unchecked local exception.
 */
package com.torrovo.nxj.c3po;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

public class EJSLocalStatelessnxjC3PO_656c7dee
    extends EJSLocalWrapper
    implements C3PO
{

    public C3POMessage receiveMessage(String key, int sessionId, C3POMessage message, int timeout)
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // Stays null unless the bean call completes and assigns its reply.
        C3POMessage _EJB_return = null;
        try
        {
            // preInvoke with index 0 yields the bean instance for this call; postInvoke must
            // receive the same index so the container can pair the two.
            C3POBean beanRef = (C3POBean)container.preInvoke(this, 0, s);
            _EJB_return = beanRef.receiveMessage(key, sessionId, message, timeout);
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
                // postInvoke runs on success and failure alike, after any exception has been
                // recorded on s, so the container sees how the call ended.
                container.postInvoke(this, 0, s);
            }
            catch(RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                // Returning s in an inner finally keeps it from leaking when postInvoke itself
                // throws RemoteException.
                container.putEJSDeployedSupport(s);
            }
        }
        return _EJB_return;
    }

    public C3POMessage sendMessage(String key, int receiverObjectId, C3POMessage message, int timeout)
        throws C3POTimeoutException
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        C3POMessage _EJB_return = null;
        try
        {
            C3POBean beanRef = (C3POBean)container.preInvoke(this, 1, s);
            // The bean's reply becomes the return value; key, receiver id, message and timeout
            // pass through untouched.
            _EJB_return = beanRef.sendMessage(key, receiverObjectId, message, timeout);
        }
        catch(C3POTimeoutException ex)
        {
            // C3POTimeoutException is the only checked exception declared here, so it is recorded
            // as checked and reaches the caller as is.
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
        return _EJB_return;
    }

    public void endMessageSession(String key, int messageId)
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Index 2 selects endMessageSession; nothing is returned, so only exceptions need
            // handling.
            C3POBean beanRef = (C3POBean)container.preInvoke(this, 2, s);
            beanRef.endMessageSession(key, messageId);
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
                container.postInvoke(this, 2, s);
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

    public void registerKey(String key)
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Index 3 selects registerKey, following the same pre/post pairing as the other
            // operations.
            C3POBean beanRef = (C3POBean)container.preInvoke(this, 3, s);
            beanRef.registerKey(key);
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
                container.postInvoke(this, 3, s);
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

    public void unregisterKey(String key)
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Index 4 selects unregisterKey; it must stay distinct from the other indices so
            // postInvoke matches this call.
            C3POBean beanRef = (C3POBean)container.preInvoke(this, 4, s);
            beanRef.unregisterKey(key);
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
                container.postInvoke(this, 4, s);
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

    public EJSLocalStatelessnxjC3PO_656c7dee()
    {
    }
}
    /* method switching key:
 * 0 : receiveMessage(String, int, C3POMessage, int).
 * 1 : sendMessage(String, int, C3POMessage, int).
 * 2 : endMessageSession(String, int).
 * 3 : registerKey(String).
 * 4 : unregisterKey(String).
 * */
