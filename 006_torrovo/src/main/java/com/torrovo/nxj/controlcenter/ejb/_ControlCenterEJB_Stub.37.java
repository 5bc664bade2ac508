package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.rmi.RemoteException;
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
 * Client-side stub for ControlCenterEJB. Each call goes over IIOP when the target is remote and
 * straight to the servant when it is in the same ORB.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * These Class fields are filled on first use and then reused. A racing first call at worst
     * resolves the same class twice.
     */
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;

    public void updateUserControlCenterProfile(String user, ControlCenterProfile profile, ControlCenterProfile profile1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
            if(!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        // The operation name is the overloaded Java name mangled with its
                        // parameter types. It must match the name the server side dispatches on
                        // exactly, or the call fails. The true flag asks for a reply, so server
                        // exceptions come back as ApplicationException.
                        OutputStream out = (OutputStream)this._request("updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                        // Arguments are written in parameter order, and the receiving side reads
                        // them back in that same order. Reordering these writes breaks the call.
                        out.write_value(user, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        out.write_value(profile1, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appException) {
                        // Map the repository id of the remote exception to the declared exception
                        in = (InputStream)appException.getInputStream();
                        // The reply stream starts with the repository id of the thrown exception.
                        // The value that follows is read only after an id below matches.
                        String id = in.read_string();
                        // Ids are compared as exact strings, version suffix included. Any id not
                        // listed here ends in UnexpectedException.
                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        }

                        // Nothing has been read past the id at this point, so the unknown
                        // exception's body is dropped.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalException) {
                        // The ORB asked for the request to be sent again
                        this.updateUserControlCenterProfile(user, profile, profile1);
                        // The return is needed so that the retry's result stands and nothing falls
                        // through to the exception mapping.
                        return;
                    } finally {
                        // This runs after a normal return, a mapped throw and a remarshal alike.
                        // The in stream is still null unless an ApplicationException was caught.
                        this._releaseReply(in);
                    }
                } catch (SystemException systemException) {
                    // CORBA system exceptions reach the caller as RemoteException subclasses, not
                    // as CORBA types.
                    throw Util.mapSystemException(systemException);
                }
            } else {
                // A null result means the servant cannot be used locally after all, for example
                // because it moved. The call is then redone from the top and goes remote.
                ServantObject servantObject = this._servant_preinvoke("updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if(servantObject == null) {
                    this.updateUserControlCenterProfile(user, profile, profile1);
                    return;
                }

                try {
                    try {
                        // The arguments are copied together in one call, so a profile passed
                        // twice, or shared parts of both profiles, stay shared in the copies. The
                        // servant gets value semantics as it would over the wire, and changes it
                        // makes never reach the caller's objects.
                        Object[] copies = Util.copyObjects(new Object[]{user, profile, profile1}, this._orb());
                        String userCopy = (String)copies[0];
                        ControlCenterProfile profileCopy = (ControlCenterProfile)copies[1];
                        ControlCenterProfile profile1Copy = (ControlCenterProfile)copies[2];
                        ((ControlCenterEJB)servantObject.servant).updateUserControlCenterProfile(userCopy, profileCopy, profile1Copy);
                        return;
                    } catch (Throwable thrown) {
                        // The exception is copied as well, so the caller never holds an object the
                        // servant still references.
                        Throwable thrownCopy = (Throwable)Util.copyObject(thrown, this._orb());
                        // The first matching test wins. If one of these exceptions extends
                        // another, the subclass test has to come before its superclass test, or it
                        // is thrown as the wider type.
                        if(thrownCopy instanceof ControlCenterException) {
                            throw (ControlCenterException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterResourceNotFoundException) {
                            throw (ControlCenterResourceNotFoundException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterRereadAndVerifyException) {
                            throw (ControlCenterRereadAndVerifyException)thrownCopy;
                        } else {
                            // Anything not declared is wrapped, so runtime errors surface as
                            // RemoteException or unchecked exceptions as over the wire.
                            throw Util.wrapException(thrownCopy);
                        }
                    }
                } finally {
                    // This pairs with _servant_preinvoke on every path that got a servant,
                    // including thrown exceptions. It must not run when preinvoke returned null,
                    // which the early return above ensures.
                    this._servant_postinvoke(servantObject);
                }
            }
        } catch (Throwable undeclared$) {
            // This is the last catch-all around the whole call. Declared exceptions and mapped
            // RemoteExceptions thrown above pass through here as well.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is the overload with an extra name argument. It follows the same remote and local flow
     * as the three-argument form, but it is a separate operation with its own mangled name.
     */
    public void updateUserControlCenterProfile(String user, String name, ControlCenterProfile profile, ControlCenterProfile profile1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
            if(!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        // The two CORBA_WStringValue parts stand for user and name in that order.
                        // They must stay in step with the writes below.
                        OutputStream out = (OutputStream)this._request("updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                        out.write_value(user, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        // Both Strings are sent as boxed wide-string values, so null is allowed on
                        // the wire.
                        out.write_value(name, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        out.write_value(profile1, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appException) {
                        // Map the repository id of the remote exception to the declared exception
                        in = (InputStream)appException.getInputStream();
                        // The id checks below use the same exception set and order as the
                        // three-argument overload. Keep both lists in step when an exception is
                        // added to the interface.
                        String id = in.read_string();
                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        }

                        throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalException) {
                        // The ORB asked for the request to be sent again
                        this.updateUserControlCenterProfile(user, name, profile, profile1);
                        return;
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                }
            } else {
                // The name given here must equal the remote operation name above, so that local
                // and remote dispatch reach the same method.
                ServantObject servantObject = this._servant_preinvoke("updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if(servantObject == null) {
                    this.updateUserControlCenterProfile(user, name, profile, profile1);
                    return;
                }

                try {
                    try {
                        // Array positions 0 to 3 follow the parameter order, and the casts below
                        // rely on it.
                        Object[] copies = Util.copyObjects(new Object[]{user, name, profile, profile1}, this._orb());
                        String userCopy = (String)copies[0];
                        String nameCopy = (String)copies[1];
                        ControlCenterProfile profileCopy = (ControlCenterProfile)copies[2];
                        ControlCenterProfile profile1Copy = (ControlCenterProfile)copies[3];
                        ((ControlCenterEJB)servantObject.servant).updateUserControlCenterProfile(userCopy, nameCopy, profileCopy, profile1Copy);
                        return;
                    } catch (Throwable thrown) {
                        Throwable thrownCopy = (Throwable)Util.copyObject(thrown, this._orb());
                        // The order of the tests matters here in the same way as in the
                        // three-argument overload.
                        if(thrownCopy instanceof ControlCenterException) {
                            throw (ControlCenterException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterResourceNotFoundException) {
                            throw (ControlCenterResourceNotFoundException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterRereadAndVerifyException) {
                            throw (ControlCenterRereadAndVerifyException)thrownCopy;
                        } else {
                            throw Util.wrapException(thrownCopy);
                        }
                    }
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
