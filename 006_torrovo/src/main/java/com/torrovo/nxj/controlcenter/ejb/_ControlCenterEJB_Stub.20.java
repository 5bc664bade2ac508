package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each method either marshals a request to the
 * remote bean or, when the target lives in the same ORB, calls the servant directly.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

    /**
     * Class objects are resolved by name the first time they are needed and cached in these
     * fields. A racing first use only repeats the lookup.
     */
    static Class class$javax$ejb$EJBHome;
    static Class class$javax$ejb$EJBObject;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

    public DisplayResponse getDisplayState(String argResourceId)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        try {
            // The remote path is taken whenever the object is not co-located. The local path skips
            // marshalling but still copies arguments' results.
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        // The operation name carries the parameter types so the server can tell
                        // the overloads apart. It must stay identical to the name the server side
                        // dispatches on.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDisplayState__CORBA_WStringValue", true);
                        // Strings are sent as value types (CORBA WStringValue), which lets a null
                        // argResourceId travel as a null reference.
                        _out.write_value(argResourceId, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (DisplayResponse)_in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse == null ? (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")) : class$com$unify$nxj$controlcenter$ejb$DisplayResponse));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)e.getInputStream();
                        String _id = _in.read_string();
                        // The reply body starts with a repository id string, and the exception
                        // value follows it. The id must be read first, or read_value would decode
                        // the wrong bytes. Each id has to match exactly what the server writes for
                        // that exception type.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) throw (ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) throw (ControlCenterResourceNotFoundException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) throw (ControlCenterLockTimeoutException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) throw (ControlCenterInvalidSessionException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException));
                        // An id that matches none of the declared exceptions is reported to the
                        // caller as a RemoteException subtype carrying that id.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        // A RemarshalException means the ORB wants the request sent again, for
                        // example after a location forward. The method calls itself with the same
                        // arguments, so a fresh request is built and the whole local/remote
                        // decision is made again.
                        return getDisplayState(argResourceId);
                    } finally {
                        // The reply is released on every exit: normal return, a thrown application
                        // exception, or a retry. _in can still be null here when the failure came
                        // before _invoke returned.
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    // CORBA system exceptions are unchecked. They are turned into RemoteException
                    // subtypes so callers only see the checked types this interface declares.
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayState__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
                if (_so == null) {
                    // A null ServantObject means the servant cannot be called in-process right
                    // now. Re-entering the method re-checks Util.isLocal, so the call may go out
                    // over the remote path instead.
                    return getDisplayState(argResourceId);
                }
                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayState(argResourceId);
                    // Copying through the ORB keeps remote pass-by-value rules even when the bean
                    // shares this JVM. The caller never gets the servant's own DisplayResponse
                    // instance, so changes on either side do not leak to the other.
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Exceptions are copied for the same reason as results. Only the copy is
                    // inspected and rethrown.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) throw (ControlCenterException)exCopy;
                    if (exCopy instanceof ControlCenterResourceNotFoundException) throw (ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof ControlCenterLockTimeoutException) throw (ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof ControlCenterInvalidSessionException) throw (ControlCenterInvalidSessionException)exCopy;
                    // Anything not declared by getDisplayState, such as a runtime exception or an
                    // error from the bean, is wrapped instead of rethrown as-is.
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // rethrown unchanged, without wrapping
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayState(String argResourceId, String argFormattedDetails)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        // The second overload adds one more WStringValue to the name. The two
                        // arguments are written in declaration order, and the server reads them in
                        // that same order.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDisplayState__CORBA_WStringValue__CORBA_WStringValue", true);
                        _out.write_value(argResourceId, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _out.write_value(argFormattedDetails, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (DisplayResponse)_in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse == null ? (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")) : class$com$unify$nxj$controlcenter$ejb$DisplayResponse));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)e.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) throw (ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) throw (ControlCenterResourceNotFoundException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) throw (ControlCenterLockTimeoutException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) throw (ControlCenterInvalidSessionException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException));
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        // Retries the two-argument overload with both original arguments. Calling
                        // the one-argument form here would send a different operation.
                        return getDisplayState(argResourceId, argFormattedDetails);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayState__CORBA_WStringValue__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
                if (_so == null) {
                    // Same fallback as the single-argument overload: recheck locality and try
                    // again.
                    return getDisplayState(argResourceId, argFormattedDetails);
                }
                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayState(argResourceId, argFormattedDetails);
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) throw (ControlCenterException)exCopy;
                    if (exCopy instanceof ControlCenterResourceNotFoundException) throw (ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof ControlCenterLockTimeoutException) throw (ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof ControlCenterInvalidSessionException) throw (ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Attribute getter inherited from EJBObject. Its only possible failures are system or
     * undeclared exceptions, since it declares no application exceptions.
     */
    public EJBHome getEJBHome() throws RemoteException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA.portable.InputStream _in = null;
                    try {
                        // "_get_" plus the attribute name is the IDL accessor form, so no
                        // arguments are marshalled.
                        _in = _invoke(_request("_get_EJBHome", true));
                        // The home is a remote reference, not a value. read_Object yields a stub
                        // narrowed to EJBHome.
                        return (EJBHome)_in.read_Object((class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = _ControlCenterEJB_Stub.class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = e.getInputStream();
                        String _id = _in.read_string();
                        // No application exceptions are declared for this call, so any id arriving
                        // here is unexpected.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        return getEJBHome();
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                // The servant is looked up by the EJBObject interface, because getEJBHome is
                // declared there rather than on ControlCenterEJB.
                ServantObject _so = _servant_preinvoke("_get_EJBHome", (class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = _ControlCenterEJB_Stub.class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject));
                if (_so == null) {
                    return getEJBHome();
                }
                try {
                    EJBHome _result = ((EJBObject)_so.servant).getEJBHome();
                    return (EJBHome)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
