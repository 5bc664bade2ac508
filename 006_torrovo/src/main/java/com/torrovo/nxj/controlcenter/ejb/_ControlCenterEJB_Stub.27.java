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
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each method makes a GIOP request when the target
 * is remote, or calls the servant directly when the ORB finds it in the same process.
 */
public class _ControlCenterEJB_Stub extends Stub
    implements ControlCenterEJB
{

    public boolean isIdentical(EJBObject ejbobject)
        throws RemoteException
    {
        try
        {
            // Remote path: arguments are marshalled, the request is sent, and the reply is read.
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA.portable.InputStream inputstream = null;
                    try
                    {
                        // The true flag asks for a reply; the boolean result is read from it.
                        org.omg.CORBA.portable.OutputStream outputstream = _request("isIdentical", true);
                        Util.writeRemoteObject(outputstream, ejbobject);
                        inputstream = _invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // A user exception came back. This method declares none, so its repository
                        // ID only becomes the message of an UnexpectedException.
                        inputstream = applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // the request has to be sent again
                        return isIdentical(ejbobject);
                    }
                    finally
                    {
                        // The reply stream is released on every exit: normal return, application
                        // exception or remarshal. Otherwise the ORB keeps the reply buffer.
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    // ORB system exceptions are turned into the matching RemoteException subtypes
                    // so callers see only the RMI exception model.
                    throw Util.mapSystemException(systemexception);
                }
            }
            // Local path: the servant is called in the same JVM. The class passed must be one the
            // servant implements, or the ORB refuses the local dispatch.
            ServantObject servantobject = _servant_preinvoke("isIdentical",
                    class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject
                    : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
            // The ORB returned no local servant, so the call starts over; the repeat may take the
            // remote branch.
            if(servantobject == null)
                return isIdentical(ejbobject);
            try
            {
                // The argument is copied through the ORB before the local call, so the servant
                // never shares the caller's object, as it would not across a real remote call.
                EJBObject ejbobject1 = (EJBObject)Util.copyObject(ejbobject, _orb());
                return ((EJBObject) servantobject.servant).isIdentical(ejbobject1);
            }
            catch(Throwable throwable)
            {
                // Exceptions from the local servant are copied and wrapped the same way a remote
                // fault would be, so callers see one behaviour whether the bean is local or
                // remote.
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            // Last catch for anything the branches above did not map, so no throwable leaves this
            // method unhandled.
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerFileAccessible(String s)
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
                        // The String is written as a value type with its class, so a null argument
                        // can be sent too.
                        outputstream.write_value(s,
                                class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        inputstream = (InputStream)_invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
                        throw new UnexpectedException(s1);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // Remarshal means the ORB asks for the request to be sent again, for
                        // example after a forward; the call repeats with the same argument.
                        return isServerFileAccessible(s);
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
            ServantObject servantobject = _servant_preinvoke("isServerFileAccessible",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
                return isServerFileAccessible(s);
            try
            {
                // Strings are immutable, so the argument goes to the servant without a copy.
                return ((ControlCenterEJB) servantobject.servant).isServerFileAccessible(s);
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
                        // No arguments, so the request is sent at once.
                        inputstream = (InputStream)_invoke(_request("isServerRunning", true));
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        // The reply names the exception by its repository ID. Only this ID is
                        // decoded into a ControlCenterException; any other ID becomes an
                        // UnexpectedException carrying that ID.
                        if(s.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)inputstream.read_value(
                                    class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
                                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        return isServerRunning();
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
            ServantObject servantobject = _servant_preinvoke("isServerRunning",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
                return isServerRunning();
            try
            {
                return ((ControlCenterEJB) servantobject.servant).isServerRunning();
            }
            catch(Throwable throwable1)
            {
                // The exception is copied first so the caller never gets the servant's own object.
                // Only ControlCenterException is rethrown as itself; anything else is wrapped for
                // the caller.
                Throwable throwable2 = (Throwable)Util.copyObject(throwable1, _orb());
                if(throwable2 instanceof ControlCenterException)
                    throw (ControlCenterException)throwable2;
                throw Util.wrapException(throwable2);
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

    public void logout(String s)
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
                        outputstream.write_value(s,
                                class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        // The reply carries no result; completing the invocation is all a void
                        // method needs.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
                        throw new UnexpectedException(s1);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // The request is sent again; logout returns nothing, so it just returns
                        // once the repeat finishes.
                        logout(s);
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
            ServantObject servantobject = _servant_preinvoke("logout",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
            {
                logout(s);
                return;
            }
            try
            {
                ((ControlCenterEJB) servantobject.servant).logout(s);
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

    /**
     * Class objects are looked up by name on first use and cached in these fields; each lookup
     * checks for null first.
     */
    static Class class$javax$ejb$EJBObject;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
}
