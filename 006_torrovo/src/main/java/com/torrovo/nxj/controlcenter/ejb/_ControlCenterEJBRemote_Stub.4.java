package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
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
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method either calls a colocated servant
 * directly, passing copies, or marshals a CORBA request. Checked exceptions come back as one of
 * three declared types. Anything else is wrapped or mapped to a RemoteException.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    /**
     * Lazily cached Class objects. Each use site loads the class by name through class$ only while
     * the field is still null, so a repeated load is harmless.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
    static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;

    public void createControlCenterDefaults(String str, Locale locale, ControlCenterDefaults controlCenterDefaults) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (Util.isLocal(this)) {
            // The operation name must match the skeleton's name exactly. This method is not
            // overloaded, so it uses the plain name.
            ServantObject servantObjectPreinvoke = _servant_preinvoke("createControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant means the local call cannot go ahead, for example because the ORB
            // refused it. Calling this method again repeats the isLocal check and may take the
            // remote branch instead.
            if (servantObjectPreinvoke == null) {
                createControlCenterDefaults(str, locale, controlCenterDefaults);
                return;
            }
            try {
                try {
                    // Arguments are copied through the ORB so the servant never shares mutable
                    // state with the caller. This keeps pass-by-value semantics the same as in a
                    // real remote call.
                    Object[] objectsCopyObjects = Util.copyObjects(new Object[]{str, locale, controlCenterDefaults}, _orb());
                    ((ControlCenterEJB) servantObjectPreinvoke.servant).createControlCenterDefaults((String) objectsCopyObjects[0], (Locale) objectsCopyObjects[1], (ControlCenterDefaults) objectsCopyObjects[2]);
                } catch (Throwable th) {
                    // The thrown object is copied too, so the caller gets its own instance.
                    Throwable th2 = (Throwable) Util.copyObject(th, _orb());
                    // The order of checks matters only if these exception types are subclasses of
                    // each other. The first match wins.
                    if (th2 instanceof ControlCenterException) {
                        throw ((ControlCenterException) th2);
                    }
                    if (th2 instanceof ControlCenterResourceAlreadyExistsException) {
                        throw ((ControlCenterResourceAlreadyExistsException) th2);
                    }
                    if (th2 instanceof ControlCenterLockTimeoutException) {
                        throw ((ControlCenterLockTimeoutException) th2);
                    }
                    // Any throwable not declared by the interface becomes a RemoteException or an
                    // unchecked exception through wrapException.
                    throw Util.wrapException(th2);
                }
            } finally {
                // Must run on every path, including thrown exceptions, to release the servant
                // obtained by _servant_preinvoke.
                _servant_postinvoke(servantObjectPreinvoke);
            }
        } else {
            try {
                // Stays null unless an ApplicationException supplies a reply stream. _releaseReply
                // is then called with null on the normal and remarshal paths.
                InputStream input = null;
                try {
                    try {
                        // The true flag requests a response, so that exceptions and completion are
                        // reported back.
                        OutputStream outputStream_request = (OutputStream) _request("createControlCenterDefaults", true);
                        // The write order here must match the order the server reads the
                        // arguments. Each value is written with its declared class.
                        outputStream_request.write_value(str, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        outputStream_request.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        outputStream_request.write_value(controlCenterDefaults, class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
                        _invoke(outputStream_request);
                    } catch (ApplicationException e) {
                        input = (InputStream) e.getInputStream();
                        // The reply starts with the repository ID of the exception. The value that
                        // follows is read with the matching Java class.
                        String str2 = input.read_string();
                        if (str2.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw ((ControlCenterException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                        }
                        if (str2.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw ((ControlCenterResourceAlreadyExistsException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException"))));
                        }
                        if (str2.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw ((ControlCenterLockTimeoutException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                        }
                        // An ID not declared for this operation is reported as UnexpectedException
                        // carrying that ID.
                        throw new UnexpectedException(str2);
                    } catch (RemarshalException e2) {
                        // The ORB asked for the request to be resent, for example after a forward.
                        // The whole call is retried recursively, and this repeats for as long as
                        // remarshalling is requested.
                        createControlCenterDefaults(str, locale, controlCenterDefaults);
                        return;
                    }
                } finally {
                    // Frees the reply stream on every exit path. It also runs after a declared
                    // exception has been rethrown.
                    _releaseReply(input);
                }
            } catch (SystemException e3) {
                // CORBA system exceptions are translated into the matching java.rmi exceptions for
                // the caller.
                throw Util.mapSystemException(e3);
            }
        }
    }

    public void createControlCenterMenu(String str, Locale locale, String str2, ControlCenterMenu controlCenterMenu, TargetControlDescriptor targetControlDescriptor) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (Util.isLocal(this)) {
            // The operation name is mangled with all parameter types, which marks
            // createControlCenterMenu as overloaded in the remote interface. This name and the one
            // used in _request must stay identical.
            ServantObject servantObjectPreinvoke = _servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant leads to a fresh attempt through the same method, which can then take
            // the remote path.
            if (servantObjectPreinvoke == null) {
                createControlCenterMenu(str, locale, str2, controlCenterMenu, targetControlDescriptor);
                return;
            }
            try {
                try {
                    // The five arguments are copied together in a single call. Repeated references
                    // among them therefore keep their identity in the copies.
                    Object[] objectsCopyObjects = Util.copyObjects(new Object[]{str, locale, str2, controlCenterMenu, targetControlDescriptor}, _orb());
                    ((ControlCenterEJB) servantObjectPreinvoke.servant).createControlCenterMenu((String) objectsCopyObjects[0], (Locale) objectsCopyObjects[1], (String) objectsCopyObjects[2], (ControlCenterMenu) objectsCopyObjects[3], (TargetControlDescriptor) objectsCopyObjects[4]);
                } catch (Throwable th) {
                    // Copied for the same reason as the arguments.
                    Throwable th2 = (Throwable) Util.copyObject(th, _orb());
                    if (th2 instanceof ControlCenterException) {
                        throw ((ControlCenterException) th2);
                    }
                    if (th2 instanceof ControlCenterResourceAlreadyExistsException) {
                        throw ((ControlCenterResourceAlreadyExistsException) th2);
                    }
                    if (th2 instanceof ControlCenterLockTimeoutException) {
                        throw ((ControlCenterLockTimeoutException) th2);
                    }
                    // Undeclared throwables are wrapped and not rethrown as they are.
                    throw Util.wrapException(th2);
                }
            } finally {
                // Always pairs with _servant_preinvoke, even when the servant throws.
                _servant_postinvoke(servantObjectPreinvoke);
            }
        } else {
            try {
                InputStream input = null;
                try {
                    try {
                        // Arguments are written in parameter order. The two String parameters are
                        // both marshalled as values of the String class.
                        OutputStream outputStream_request = (OutputStream) _request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                        outputStream_request.write_value(str, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        outputStream_request.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        outputStream_request.write_value(str2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        outputStream_request.write_value(controlCenterMenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        outputStream_request.write_value(targetControlDescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                        _invoke(outputStream_request);
                    } catch (ApplicationException e) {
                        input = (InputStream) e.getInputStream();
                        // The repository ID is read first and decides which exception class is
                        // read next.
                        String strRead_string = input.read_string();
                        if (strRead_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw ((ControlCenterException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                        }
                        if (strRead_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw ((ControlCenterResourceAlreadyExistsException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException"))));
                        }
                        if (strRead_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw ((ControlCenterLockTimeoutException) input.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                        }
                        // The unknown ID is kept in the message to aid diagnosis.
                        throw new UnexpectedException(strRead_string);
                    } catch (RemarshalException e2) {
                        // The retry uses the same unchanged arguments.
                        createControlCenterMenu(str, locale, str2, controlCenterMenu, targetControlDescriptor);
                        return;
                    }
                } finally {
                    // Runs whether the call returned, threw, or was remarshalled.
                    _releaseReply(input);
                }
            } catch (SystemException e3) {
                // A CORBA SystemException is turned into a RemoteException subclass.
                throw Util.mapSystemException(e3);
            }
        }
    }
}
