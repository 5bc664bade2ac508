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
 * RMI-IIOP client stub for ControlCenterEJB. Each method takes one of two paths: when the target
 * is in another process it marshals the call over IIOP, and when it is in the same ORB it calls
 * the servant directly but copies arguments, results and exceptions so the caller keeps
 * pass-by-value semantics.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * Class literals are cached lazily in these fields and filled on first use through
     * class$(name). A race between threads only repeats the lookup, and both threads end up
     * storing the same Class object.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

    public void createDefaultControlCenterProfile(String username, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createDefaultControlCenterProfile", true);
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    this._invoke(out);
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    // The reply body starts with the repository id of the thrown exception, and
                    // the value read next must match that id. Each id string must stay in step
                    // with the server side, because an id that matches no branch becomes an
                    // UnexpectedException carrying the id as its message.
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // A RemarshalException means the ORB wants the request sent again, for example
                    // after a location forward. The method calls itself recursively with the
                    // original arguments, so each repeated remarshal adds one stack frame.
                    this.createDefaultControlCenterProfile(username, profile);
                } finally {
                    // Runs on every exit path, including the remarshal retry. When no reply stream
                    // was obtained, in is still null at this point.
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                // CORBA system exceptions never reach the caller as they are. They are converted
                // into the matching java.rmi RemoteException subtype.
                throw Util.mapSystemException(systemException);
            }

        } else {
            // The servant preinvoke call returns null when a local servant cannot be used for this
            // call. The method then calls itself again so that Util.isLocal decides the path anew.
            ServantObject _so = this._servant_preinvoke("createDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                this.createDefaultControlCenterProfile(username, profile);
            } else {
                try {
                    // Arguments are copied as a group through the ORB so the servant cannot alias
                    // or change the caller's objects. Copying them together keeps shared
                    // references between the arguments, so if username and profile point into the
                    // same graph they stay linked in the copy.
                    Object[] _args = Util.copyObjects(new Object[]{username, profile}, this._orb());
                    String username2 = (String)_args[0];
                    ControlCenterProfile profile2 = (ControlCenterProfile)_args[1];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    localServant.createDefaultControlCenterProfile(username2, profile2);
                } catch (Throwable thrown) {
                    // The thrown exception is copied too, so the caller receives its own instance
                    // and not the servant's object.
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    // Declared application exceptions are rethrown as checked types. The order of
                    // these tests matters only if one of the types is a subclass of another,
                    // because the first matching test wins.
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    if (ex instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException)ex;
                    }

                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    // Anything not declared, including runtime exceptions and errors, is wrapped
                    // by Util.wrapException into a RemoteException or the form that Util chooses.
                    throw Util.wrapException(ex);
                } finally {
                    // Releases the servant after every local call, whether it succeeds or fails.
                    // Every successful preinvoke must be paired with exactly one postinvoke.
                    this._servant_postinvoke(_so);
                }

            }
        }
    }

    /**
     * Same two-path structure as createDefaultControlCenterProfile, with groupName marshalled as
     * an extra String placed between username and profile.
     */
    public void createGroupControlCenterProfile(String username, String groupName, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createGroupControlCenterProfile", true);
                    // Arguments are written in the order the server reads them. Reordering these
                    // writes breaks the wire format.
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    this._invoke(out);
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // Retries the whole remote call after a remarshal request.
                    this.createGroupControlCenterProfile(username, groupName, profile);
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }

        } else {
            ServantObject _so = this._servant_preinvoke("createGroupControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                this.createGroupControlCenterProfile(username, groupName, profile);
            } else {
                try {
                    // The index order in the copied array follows the parameter order: 0 is
                    // username, 1 is groupName and 2 is profile.
                    Object[] _args = Util.copyObjects(new Object[]{username, groupName, profile}, this._orb());
                    String username2 = (String)_args[0];
                    String groupName2 = (String)_args[1];
                    ControlCenterProfile profile2 = (ControlCenterProfile)_args[2];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    localServant.createGroupControlCenterProfile(username2, groupName2, profile2);
                } catch (Throwable thrown) {
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    if (ex instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException)ex;
                    }

                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    throw Util.wrapException(ex);
                } finally {
                    this._servant_postinvoke(_so);
                }

            }
        }
    }

    /**
     * Returns a ControlCenterPackage. Only ControlCenterException and
     * ControlCenterLockTimeoutException are declared for this method, so an already-exists id from
     * the server falls through to UnexpectedException.
     */
    public ControlCenterPackage createPackageDeploymentOptions(String username, Locale locale, String packageName, String packageVersion) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createPackageDeploymentOptions", true);
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // The Locale is sent as a value type, so it goes across the wire as a
                    // serialized object and is not passed by reference.
                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(packageVersion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    // The result is read from the same reply stream that the finally block
                    // releases. It must be fully read before the method returns.
                    ControlCenterPackage result = (ControlCenterPackage)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                    return result;
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // On remarshal, the result of the retried call is returned directly.
                    ControlCenterPackage result = this.createPackageDeploymentOptions(username, locale, packageName, packageVersion);
                    return result;
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }
        } else {
            ServantObject _so = this._servant_preinvoke("createPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                // Falls back to a fresh dispatch when the local servant is unavailable.
                return this.createPackageDeploymentOptions(username, locale, packageName, packageVersion);
            } else {
                try {
                    Object[] _args = Util.copyObjects(new Object[]{username, locale, packageName, packageVersion}, this._orb());
                    String username2 = (String)_args[0];
                    Locale locale2 = (Locale)_args[1];
                    String packageName2 = (String)_args[2];
                    String packageVersion2 = (String)_args[3];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    // The servant's return value is copied before it is handed back, so the caller
                    // cannot change the servant's state through the returned package.
                    ControlCenterPackage result = (ControlCenterPackage)Util.copyObject(localServant.createPackageDeploymentOptions(username2, locale2, packageName2, packageVersion2), this._orb());
                    return result;
                } catch (Throwable thrown) {
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    // Only the two declared exception types are rethrown as checked exceptions.
                    // Everything else is wrapped on the following line.
                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    throw Util.wrapException(ex);
                } finally {
                    this._servant_postinvoke(_so);
                }

            }
        }
    }
}
