package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client stub for the remote control center interface. Invokes the bean remotely or
 * locally and maps failures back to their declared exception types.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements
        ControlCenterEJBRemote {

    /**
     * Class objects are looked up on first use and cached in these fields; a null field just means
     * the lookup has not happened yet.
     */
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;

    public java.lang.String getEntryPointResourcePath(java.lang.String arg0,
            java.lang.String arg1) throws java.rmi.RemoteException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The operation name must match the name the server-side skeleton dispatches
                    // on; the true flag requests a reply.
                    OutputStream $out = (OutputStream) _request(
                            "getEntryPointResourcePath", true);
                    // Arguments are written in declaration order, and the server reads them back
                    // in that same order, so the write order must not change.
                    $out.write_value(arg0,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(arg1,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    // Sends the request and blocks for the reply; a user exception arrives as
                    // ApplicationException, a retry request as RemarshalException.
                    $in = (InputStream) _invoke($out);
                    return (java.lang.String) $in
                            .read_value((class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));

                } catch (ApplicationException $ex) {
                    // The reply body of a user exception starts with its repository id string,
                    // which must be read before the exception value itself.
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // Repository ids are matched exactly; an id that matches none of the declared
                    // exceptions falls through to UnexpectedException carrying that id.
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                    }
                    // Reached only for a user exception this method does not declare, so the
                    // caller sees it as a RemoteException subtype rather than a checked type it
                    // cannot catch.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward, so the whole call is re-marshalled from scratch by recursing with
                    // the same arguments.
                    return getEntryPointResourcePath(arg0, arg1);
                } finally {
                    // Runs on success, on mapped exceptions and on retry; $in may still be null if
                    // the failure came before a reply was read.
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                // CORBA system exceptions are translated into the corresponding
                // java.rmi.RemoteException so callers only deal with RMI exception types.
                throw Util.mapSystemException($sysEx);
            }
        } else {
            // Passing the bean interface lets the ORB check that the local servant can be invoked
            // through ControlCenterEJB before the cast below.
            ServantObject $so = _servant_preinvoke(
                    "getEntryPointResourcePath",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant means the local fast path is unavailable for this call, so the method
            // re-enters itself and Util.isLocal is evaluated again, which may route it over the
            // remote path.
            if ($so == null) {
                return getEntryPointResourcePath(arg0, arg1);
            }
            try {
                // The String result is returned without Util.copyObject; Strings are immutable, so
                // sharing the instance cannot expose bean state the way a mutable result would.
                java.lang.String $result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                        .getEntryPointResourcePath(arg0, arg1);
                return $result;
            } catch (Throwable $ex) {
                // The exception is copied before rethrowing so the caller gets the same by-value
                // copy it would receive over the wire, not the servant's own instance.
                $ex = (Throwable) Util.copyObject($ex, _orb());
                // The first matching instanceof branch wins, so if any of these types extend
                // another, the more specific one must be tested before its supertype.
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) $ex;
                } else {
                    // Anything not declared, including runtime exceptions and errors, is wrapped
                    // so the local path fails with the same exception types as the remote path.
                    throw Util.wrapException($ex);
                }
            } finally {
                // Always paired with _servant_preinvoke once a servant was obtained, even when the
                // bean call throws.
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Same remote/local dispatch as getEntryPointResourcePath, with no arguments and
     * ControlCenterException as the only declared application exception.
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties getGeneralProperties()
            throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            java.rmi.RemoteException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // With no arguments to write, the request is invoked directly without keeping
                    // a reference to the output stream.
                    $in = (InputStream) _invoke(_request("getGeneralProperties",
                            true));
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) $in
                            .read_value((class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                                    : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                } catch (ApplicationException $ex) {
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // Any user exception other than ControlCenterException ends up here as
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries the whole call after a remarshal request from the ORB.
                    return getGeneralProperties();
                } finally {
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                throw Util.mapSystemException($sysEx);
            }
        } else {
            ServantObject $so = _servant_preinvoke(
                    "getGeneralProperties",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // No local servant was available, so the call re-enters itself and is dispatched
                // again.
                return getGeneralProperties();
            }
            try {
                // The servant's result is copied through the ORB so a local caller cannot mutate
                // objects the bean still holds, matching remote pass-by-value semantics.
                com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties $result = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) Util
                        .copyObject(
                                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                                        .getGeneralProperties(), _orb());
                return $result;
            } catch (Throwable $ex) {
                $ex = (Throwable) Util.copyObject($ex, _orb());
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else {
                    throw Util.wrapException($ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Same remote/local dispatch as getEntryPointResourcePath, but declares only the general,
     * lock-timeout and not-found application exceptions.
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterProfile getGroupControlCenterProfile(
            java.lang.String arg0, java.lang.String arg1)
            throws java.rmi.RemoteException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    OutputStream $out = (OutputStream) _request(
                            "getGroupControlCenterProfile", true);
                    // Both String arguments go out in declaration order to match the server-side
                    // read order.
                    $out.write_value(arg0,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(arg1,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $in = (InputStream) _invoke($out);
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) $in
                            .read_value((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                                    : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException $ex) {
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    }
                    // Session and authorization exceptions are not declared here, so their ids
                    // also end up as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    return getGroupControlCenterProfile(arg0, arg1);
                } finally {
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                throw Util.mapSystemException($sysEx);
            }
        } else {
            ServantObject $so = _servant_preinvoke(
                    "getGroupControlCenterProfile",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                return getGroupControlCenterProfile(arg0, arg1);
            }
            try {
                // The returned profile is copied so a local caller gets its own instance, as it
                // would over the remote path.
                com.torrovo.nxj.controlcenter.data.ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) Util
                        .copyObject(
                                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                                        .getGroupControlCenterProfile(arg0,
                                                arg1), _orb());
                return $result;
            } catch (Throwable $ex) {
                // The exception is copied before it is classified, so the caller never holds the
                // servant's own instance.
                $ex = (Throwable) Util.copyObject($ex, _orb());
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $ex;
                } else {
                    throw Util.wrapException($ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

}
