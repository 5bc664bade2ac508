package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub: each method sends a CORBA request when the target is remote, or calls the
 * servant directly when it is colocated in the same ORB.
 */
public class _ControlCenterEJBRemote_Stub extends Stub
    implements ControlCenterEJBRemote
{
    /**
     * Class objects are resolved lazily on first use and cached in these fields; a race only
     * repeats the same lookup.
     */
    static Class class$javax$ejb$EJBObject;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

    public boolean isIdentical(EJBObject object)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA.portable.InputStream inputstream = null;
                    try
                    {
                        org.omg.CORBA.portable.OutputStream outputstream = _request("isIdentical", true);
                        // The EJBObject goes out as a remote reference, not by value, so the
                        // server compares object identity.
                        Util.writeRemoteObject(outputstream, object);
                        inputstream = _invoke(outputstream);
                        boolean result = inputstream.read_boolean();
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // The reply stream starts with the repository ID of the exception the
                        // server raised; this method declares none, so every ID is unexpected.
                        inputstream = applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // the request has to be sent again
                        boolean result = isIdentical(object);
                        // A RemarshalException asks for the request to be sent again, so the whole
                        // method is called anew and may take the local or remote path.
                        return result;
                    }
                    finally
                    {
                        // The reply stream is released on every exit path, including exceptions
                        // and retries; it stays null when _request or _invoke failed before a
                        // reply.
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    // ORB system exceptions are mapped to RemoteException subclasses so callers
                    // only see RMI types.
                    throw Util.mapSystemException(systemexception);
                }
            }
            // Colocated path: ask the ORB for the local servant, typed by the interface that
            // declares the method.
            ServantObject servantobject = _servant_preinvoke("isIdentical", class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject);
            // A null servant means the local call cannot proceed here, so the whole method is
            // retried and may take the remote path this time.
            if(servantobject == null)
                return isIdentical(object);
            try
            {
                // The argument is copied through the ORB so the local call keeps pass-by-value
                // semantics and the servant cannot change the caller's object.
                EJBObject ejbobject = (EJBObject)Util.copyObject(object, _orb());
                boolean result = ((EJBObject)servantobject.servant).isIdentical(ejbobject);
                return result;
            }
            catch(Throwable throwable)
            {
                // The exception is also copied before it is wrapped, so the caller never shares
                // the servant's instance.
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            // Any Throwable not already matching the throws clause is converted by rethrow$, so no
            // undeclared checked exception escapes.
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerFileAccessible(String path)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("isServerFileAccessible", true);
                        // The path is written as a value type, so a null String can be sent.
                        outputstream.write_value(path, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                        inputstream = (InputStream)_invoke(outputstream);
                        boolean result = inputstream.read_boolean();
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        boolean result = isServerFileAccessible(path);
                        return result;
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerFileAccessible", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
                return isServerFileAccessible(path);
            try
            {
                boolean result = ((ControlCenterEJB)servantobject.servant).isServerFileAccessible(path);
                return result;
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerRunning()
        throws ControlCenterException, RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        // There are no arguments, so the request goes straight to invoke.
                        inputstream = (InputStream)_invoke(_request("isServerRunning", true));
                        boolean result = inputstream.read_boolean();
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        // This repository ID marks the declared ControlCenterException; its value
                        // follows in the stream and is thrown as is. Any other ID becomes an
                        // UnexpectedException.
                        if(s.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        boolean result = isServerRunning();
                        return result;
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerRunning", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
                return isServerRunning();
            try
            {
                boolean result = ((ControlCenterEJB)servantobject.servant).isServerRunning();
                return result;
            }
            catch(Throwable throwable)
            {
                // The copy happens first so the declared ControlCenterException reaching the
                // caller is a copy, not the servant's own object.
                Throwable copied = (Throwable)Util.copyObject(throwable, _orb());
                // Only the declared checked exception is rethrown as is; anything else is wrapped
                // as a RemoteException.
                if(copied instanceof ControlCenterException)
                    throw (ControlCenterException)copied;
                throw Util.wrapException(copied);
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public void logout(String id)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("logout", true);
                        outputstream.write_value(id, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                        // The reply carries no result; a normal return only confirms that the call
                        // completed.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        logout(id);
                        return;
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("logout", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
            {
                logout(id);
                return;
            }
            try
            {
                ((ControlCenterEJB)servantobject.servant).logout(id);
                return;
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }
}
