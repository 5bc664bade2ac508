package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJB. Each method either marshals the call through the ORB
 * when the target is remote, or calls the servant directly in the same process, copying values so
 * both paths behave the same to the caller.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

    public DisplayResponse getDisplayEntryPointResourcePath(String session, java.lang.String entryPointServiceMethod1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        // The request name has to match the operation name on the server. Passing
                        // true means a reply is expected.
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayEntryPointResourcePath", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(entryPointServiceMethod1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        // Arguments are written in the same order the server reads them, session
                        // first. Changing that order breaks the call on the wire.
                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);

                        DisplayResponse _result;

                        // The reply body is a single value of the declared result type. A null
                        // result comes back as null.
                        _result = (DisplayResponse) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));

                        return _result;
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) ((org.omg.CORBA.portable.ApplicationException) _ex).getInputStream();

                        // The reply stream starts with the repository id of the exception the
                        // server raised. The id has to be read before the exception value, and it
                        // decides which type is read next.
                        String _id = _in.read_string();

                        // These id strings must match the ids the server writes for each
                        // exception. If the text differs, the exception arrives as an
                        // UnexpectedException instead.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                        }

                        // Any id not listed here is reported as an UnexpectedException carrying
                        // that id. It is not cast to a declared type.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        // A RemarshalException means the ORB wants the request sent again, for
                        // example after a location forward. Retrying by recursion starts a fresh
                        // request; there is no retry limit here.
                        return getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // CORBA system failures such as communication errors are mapped to RMI
                    // exceptions. This keeps the remote path inside the method's RemoteException
                    // contract.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // The interface class is passed so the ORB can check that the local servant
                // implements the expected type before handing it out.
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayEntryPointResourcePath", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                // A null servant means the local object can no longer be invoked directly. Calling
                // the method again re-checks Util.isLocal, so the call can take the remote path
                // instead.
                if (_so == null) {
                    return getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);

                    // The result is copied through the ORB so the caller never shares mutable
                    // state with the servant, giving the same by-value semantics as the remote
                    // path.
                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    // The thrown exception is copied for the same reason before it is dispatched
                    // by type. The copy, not the original, is what reaches the caller.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // Only the checked exceptions declared by this method are rethrown as they
                    // are. Anything else goes through Util.wrapException, so the caller sees the
                    // same kinds of failure as on the remote path.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // This catch sits outside both paths, so it sees every exception the method throws,
            // including declared ones. rethrow$ has to pass declared types through and deal with
            // anything else.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method declares only ControlCenterException, so it checks for just that one repository
     * id on the wire and just that one type on the local path.
     */
    public DisplayResponse getDisplayGeneralProperties(String session) throws ControlCenterException, java.rmi.RemoteException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayGeneralProperties", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        // The single session argument is marshalled before invoking. The server
                        // must read exactly one value for this operation.
                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);

                        DisplayResponse _result;

                        _result = (DisplayResponse) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));

                        return _result;
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) ((org.omg.CORBA.portable.ApplicationException) _ex).getInputStream();

                        String _id = _in.read_string();

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        // This is the remarshal retry, the same as in the other methods. It sends
                        // a new request with the same session argument.
                        return getDisplayGeneralProperties(session);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayGeneralProperties", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                if (_so == null) {
                    // No servant was obtained, so the method is called again to re-evaluate
                    // whether the target is local or remote.
                    return getDisplayGeneralProperties(session);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayGeneralProperties(session);

                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // ControlCenterException is the only declared checked type here. Every other
                    // throwable is wrapped.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method declares ControlCenterException and ControlCenterInvalidSessionException. The
     * remote id checks and the local instanceof checks cover exactly these two.
     */
    public DisplayResponse getDisplayLicenseInfo(String session) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayLicenseInfo", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);

                        DisplayResponse _result;

                        // The reply is read as a DisplayResponse value, the same as in the other
                        // display methods.
                        _result = (DisplayResponse) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));

                        return _result;
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) ((org.omg.CORBA.portable.ApplicationException) _ex).getInputStream();

                        String _id = _in.read_string();

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        // The InvalidSession id is only accepted because this method declares that
                        // exception. Adding a new declared exception needs a matching id check
                        // here and an instanceof check below.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) ((org.omg.CORBA_2_3.portable.InputStream) _in).read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }

                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        return getDisplayLicenseInfo(session);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayLicenseInfo", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                if (_so == null) {
                    return getDisplayLicenseInfo(session);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayLicenseInfo(session);

                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // The checks run in this order. A subclass of an earlier-listed type would
                    // match the earlier branch first, so it is thrown under that type.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Class objects are looked up lazily on first use and kept here. Each use site checks for null
     * and only calls class$ when the field is still empty, so a repeated lookup is harmless.
     */
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;
}
