package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJB.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {

    // Lazily resolved class literals
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    /**
     * Cached class literals are filled on first use by class$, which is not shown here; each cache
     * starts null, and a lost race between threads only resolves the same class twice.
     */
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

    /**
     * Remote calls marshal the session id and read back a DisplayResponse; local calls go straight
     * to the servant and copy the result so the caller never shares state with it.
     */
    public DisplayResponse getDisplayMenuList(java.lang.String sesssionId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this
                            ._request("getDisplayMenuList", true);
                    // Arguments must be written in the same order the skeleton reads them;
                    // reordering these writes would misalign every later value on the wire.
                    out.write_value(sesssionId, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                    // The reply is read with the expected class so the ORB can unmarshal the value
                    // type; a reply of another type fails the cast.
                    return (DisplayResponse) in.read_value(
                            (class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
                            : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                } catch (ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // An application exception starts with its repository id, which must be read
                    // before the exception body so the stream is positioned at the value.
                    String _id = in.read_string();
                    // Each id is matched exactly, including the ":1.0" suffix; an id that matches
                    // none of these falls through to UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    // Any declared-but-unlisted or unknown id ends here, so adding a checked
                    // exception to the interface also needs a branch above.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // A remarshal request means the ORB wants the whole call resent, so the method
                    // recurses and redoes locality check, marshalling and reply handling.
                    return getDisplayMenuList(sesssionId);
                } finally {
                    // The reply is released on every path, including after a throw; in stays null
                    // when _invoke itself failed, and the release is still called.
                    this._releaseReply(in);
                }
            } catch (SystemException ex) {
                // CORBA system exceptions are turned into the matching RemoteException subclass so
                // callers only see RMI types.
                throw Util.mapSystemException(ex);
            }
        } else {
            // Preinvoke returns null when the servant cannot be used in-process, for example if it
            // moved; the call then restarts and may go remote.
            ServantObject so = this._servant_preinvoke("getDisplayMenuList",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return getDisplayMenuList(sesssionId);
            }
            try {
                // The return value is copied through the ORB so local calls keep pass-by-value
                // semantics, the same as a remote call.
                return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayMenuList(sesssionId),
                        this._orb());
            } catch (Throwable ex) {
                // The exception is copied for the same reason before being rethrown; branches are
                // ordered so a subclass listed later is still caught by an earlier supertype test
                // if one applies.
                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if (exCopy instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException) exCopy;
                }

                // Anything not declared by the method, including runtime errors from the servant,
                // is wrapped into a RemoteException or rethrown as an unchecked error.
                throw Util.wrapException(exCopy);
            } finally {
                // Postinvoke must pair with every successful preinvoke; it runs on return and on
                // throw.
                this._servant_postinvoke(so);
            }
        }
    }

    /**
     * Same pattern as getDisplayMenuList, with three string arguments and two extra declared
     * exceptions.
     */
    public DisplayResponse getDisplayPackageDeploymentOptions(java.lang.String adapter, java.lang.String type, java.lang.String sessionId) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this
                            ._request("getDisplayPackageDeploymentOptions", true);
                    // Write order adapter, type, sessionId must match the server side; all three
                    // share the one cached String class.
                    out.write_value(adapter, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(type, (class$java$lang$String != null) ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(sessionId, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                    return (DisplayResponse) in.read_value(
                            (class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
                            : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                } catch (ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // Ids for the two extra exceptions are checked between the general and
                    // lock-timeout cases; order among distinct exact ids does not change the
                    // outcome.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (ControlCenterValidationException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    // Unknown repository ids still end here, as for the other method.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // Resending after remarshal passes the same three arguments unchanged.
                    return getDisplayPackageDeploymentOptions(adapter, type, sessionId);
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = this._servant_preinvoke("getDisplayPackageDeploymentOptions",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object again falls back to a fresh call, which rechecks locality.
            if (so == null) {
                return getDisplayPackageDeploymentOptions(adapter, type, sessionId);
            }
            try {
                // The servant's result is copied before return so the caller cannot change the
                // servant's copy.
                return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant)
                        .getDisplayPackageDeploymentOptions(adapter, type, sessionId), this._orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                // ControlCenterException is tested first; if the more specific exceptions extend
                // it, they are rethrown from this branch with their real type kept.
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                    throw (ControlCenterResourceAlreadyExistsException) exCopy;
                }
                if (exCopy instanceof ControlCenterValidationException) {
                    throw (ControlCenterValidationException) exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if (exCopy instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException) exCopy;
                }

                // Undeclared throwables are handed to wrapException, which never returns normally.
                throw Util.wrapException(exCopy);
            } finally {
                this._servant_postinvoke(so);
            }
        }
    }
}
