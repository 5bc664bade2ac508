package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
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
 * RMI-IIOP client stub for ControlCenterEJB: each call either runs on a co-located servant through
 * copied arguments, or marshals a CORBA request. Operation names and the argument and result write
 * order must match the server tie exactly.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * Lazily filled Class caches read by the null-check ternaries below. They are not
     * synchronized, so two threads may both resolve the same class, and each stores the same
     * value.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

    @Override
    public ControlCenterPackage createPackageRedeploymentOptions(String packageName, Locale locale, String optionName, String option) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
            if (Util.isLocal(this)) {
                // The operation name here is plain. The overloaded createUserControlCenterProfile
                // below carries a mangled suffix, so the two names are not interchangeable.
                ServantObject servantObject = _servant_preinvoke("createPackageRedeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                // A null servant means the local dispatch can't be used for this call, so the
                // method starts over. Util.isLocal is asked again, and the call may take the
                // remote path.
                if (servantObject == null) {
                    return createPackageRedeploymentOptions(packageName, locale, optionName, option);
                }
                try {
                    // Arguments are copied as one array so that shared references among them keep
                    // their identity. The servant can then mutate them without touching the
                    // caller's objects, matching pass-by-value semantics over the wire.
                    Object[] objectArray = Util.copyObjects(new Object[]{packageName, locale, optionName, option}, _orb());
                    String string = (String) objectArray[0];
                    Locale locale2 = (Locale) objectArray[1];
                    String string2 = (String) objectArray[2];
                    String string3 = (String) objectArray[3];
                    ControlCenterPackage controlCenterPackage = ((ControlCenterEJB) servantObject.servant).createPackageRedeploymentOptions(string, locale2, string2, string3);
                    // The result is copied back for the same reason, so the caller never shares
                    // state with the servant.
                    return (ControlCenterPackage) Util.copyObject(controlCenterPackage, _orb());
                } catch (Throwable throwable) {
                    // The thrown exception is copied before it is classified, so the caller never
                    // receives the servant's own instance.
                    Throwable throwable2 = (Throwable) Util.copyObject(throwable, _orb());
                    if (throwable2 instanceof ControlCenterException) {
                        throw (ControlCenterException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterResourceNotFoundException) {
                        throw (ControlCenterResourceNotFoundException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException) throwable2;
                    }
                    // Any other throwable, checked or runtime, is turned into a RemoteException or
                    // rethrown by Util.wrapException.
                    throw Util.wrapException(throwable2);
                } finally {
                    // Always paired with the successful _servant_preinvoke, including when an
                    // exception is thrown.
                    _servant_postinvoke(servantObject);
                }
            }
            try {
                InputStream inputStream = null;
                try {
                    // The true flag asks for a reply, so _invoke blocks until the server answers
                    // or throws.
                    OutputStream outputStream = (OutputStream) _request("createPackageRedeploymentOptions", true);
                    // Arguments are written as valuetypes in declared order: packageName, locale,
                    // optionName, option. The server reads them in the same order, so changing the
                    // order silently corrupts the call.
                    outputStream.write_value(packageName, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(locale, (class$java$util$Locale == null ? (class$java$util$Locale = _ControlCenterEJB_Stub.class$("java.util.Locale")) : class$java$util$Locale));
                    outputStream.write_value(optionName, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(option, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    // inputStream is set here so that the finally block releases the reply stream.
                    // It stays null when _invoke throws before returning.
                    inputStream = (InputStream) _invoke(outputStream);
                    return (ControlCenterPackage) inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                } catch (ApplicationException applicationException) {
                    // The reply carries a remote exception identified by its repository id
                    inputStream = (InputStream) applicationException.getInputStream();
                    // The first item in an application-exception reply is the repository id
                    // string. The exception value follows it and is only read once the id is
                    // matched.
                    String id = inputStream.read_string();
                    // Repository ids use the "Ex" form of the class names. They must match the ids
                    // the server writes exactly, or the exception falls through to
                    // UnexpectedException.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // An id not declared by this operation becomes UnexpectedException, a
                    // RemoteException subtype, carrying the raw id.
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // RemarshalException means the ORB wants the request sent again, for example
                    // after a location forward. The whole call is re-entered, local check
                    // included.
                    return createPackageRedeploymentOptions(packageName, locale, optionName, option);
                } finally {
                    // _releaseReply accepts null, which covers the paths where no reply stream was
                    // obtained.
                    _releaseReply(inputStream);
                }
            } catch (SystemException systemException) {
                // CORBA system exceptions are mapped to their RMI equivalents, such as
                // RemoteException subtypes.
                throw Util.mapSystemException(systemException);
            }
        } catch (Throwable undeclared$) {
            // Last-resort handler. rethrow$ is expected to pass on the declared exceptions and
            // wrap anything else. Everything thrown above, including the declared exceptions,
            // passes through here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same two-path structure as above, with a void result and AlreadyExists in place of NotFound.
     */
    @Override
    public void createUserControlCenterProfile(String userPrincipal, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (Util.isLocal(this)) {
                // The mangled name encodes the parameter types because the operation is
                // overloaded. Local preinvoke and the remote request must use the same string.
                ServantObject servantObject = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                if (servantObject == null) {
                    // The method restarts when no local servant is available, as in the first
                    // method.
                    createUserControlCenterProfile(userPrincipal, profile);
                    return;
                }
                try {
                    // userPrincipal and profile are copied together so that references shared
                    // between them keep their identity.
                    Object[] objectArray = Util.copyObjects(new Object[]{userPrincipal, profile}, _orb());
                    String string = (String) objectArray[0];
                    ControlCenterProfile controlCenterProfile = (ControlCenterProfile) objectArray[1];
                    ((ControlCenterEJB) servantObject.servant).createUserControlCenterProfile(string, controlCenterProfile);
                    return;
                } catch (Throwable throwable) {
                    Throwable throwable2 = (Throwable) Util.copyObject(throwable, _orb());
                    if (throwable2 instanceof ControlCenterException) {
                        throw (ControlCenterException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException) throwable2;
                    }
                    throw Util.wrapException(throwable2);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
            try {
                InputStream inputStream = null;
                try {
                    OutputStream outputStream = (OutputStream) _request("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                    outputStream.write_value(userPrincipal, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(profile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")) : class$com$unify$nxj$controlcenter$data$ControlCenterProfile));
                    // The void reply is not read. inputStream stays null, so the finally block
                    // releases nothing on success.
                    _invoke(outputStream);
                } catch (ApplicationException applicationException) {
                    // The reply carries a remote exception identified by its repository id
                    inputStream = (InputStream) applicationException.getInputStream();
                    String id = inputStream.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // This operation declares AlreadyExists rather than NotFound. Its id list must
                    // track the method's throws clause.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // The request is re-sent in full after a remarshal.
                    createUserControlCenterProfile(userPrincipal, profile);
                    return;
                } finally {
                    _releaseReply(inputStream);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
