package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;

import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJB that forwards each call either remotely or to a
 * local servant.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    
    // Class objects, loaded lazily through class$ on first use
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException;
    static Class class$java$io$IOException;

    /**
     * Sends both the original and the updated profile; any of the four declared exceptions may
     * come back.
     */
    public void updateGroupControlCenterProfile(String userName, String password, ControlCenterProfile originalProfile, ControlCenterProfile updatedProfile) throws
            java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
            ControlCenterRereadAndVerifyException {
        // Chooses between marshalling over IIOP and calling a servant in the same process.
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("updateGroupControlCenterProfile", true);
                    // Each parameter is written with its declared class, and the order must match
                    // the skeleton's reading order on the server.
                    out.write_value(userName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(password, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(originalProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    out.write_value(updatedProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));

                    _invoke(out);
                } catch(ApplicationException ex) {
                    in = (InputStream) ex.getInputStream ();
                    // The reply body of a user exception starts with its repository id, which
                    // selects which declared exception to unmarshal from the rest of the stream.
                    String _id = in.read_string ();
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                         throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                         throw (ControlCenterRereadAndVerifyException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException);
                    }

                    // Reached only when the id matches none of the declared exceptions; the id is
                    // kept as the message so the caller can see what the server sent.
                    throw new UnexpectedException(_id);
                } catch(RemarshalException ex) {
                    // A RemarshalException means the ORB wants the request sent again, so the
                    // whole call is retried from the start with the same arguments, building a
                    // fresh request.
                    updateGroupControlCenterProfile(userName, password, originalProfile, updatedProfile);
                } finally {
                    // Frees the reply stream on every exit. The stream is null unless an
                    // application exception was read.
                    this._releaseReply(in);
                }
            } catch(SystemException ex) {
                // CORBA system exceptions are turned into their RMI counterparts, such as
                // RemoteException subclasses, so callers only deal with the declared interface.
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("updateGroupControlCenterProfile", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                // A null servant means the local fast path is unavailable, so the call re-enters
                // this method and is tried again from the top.
                updateGroupControlCenterProfile(userName, password, originalProfile, updatedProfile);
                return;
            }
            try {
                // Arguments are copied through the ORB so the servant gets the same by-value
                // semantics as a remote call and cannot alter the caller's profiles.
                Object args[] = Util.copyObjects(new Object[]{userName, password, originalProfile, updatedProfile}, this._orb());
                ((ControlCenterEJB) so.servant).updateGroupControlCenterProfile((String) args[0], (String) args[1], (ControlCenterProfile) args[2], (ControlCenterProfile) args[3]);
                return;
            } catch (ControlCenterException ex1) {
                // Exceptions are copied as well, so the caller never shares an object with the
                // servant side.
                throw (ControlCenterException) Util.copyObject(ex1, this._orb());
            } catch (ControlCenterResourceNotFoundException ex1) {
                throw (ControlCenterResourceNotFoundException) Util.copyObject(ex1, this._orb());
            } catch (ControlCenterLockTimeoutException ex1) {
                throw (ControlCenterLockTimeoutException) Util.copyObject(ex1, this._orb());
            } catch (ControlCenterRereadAndVerifyException ex1) {
                throw (ControlCenterRereadAndVerifyException) Util.copyObject(ex1, this._orb());
            } catch (Throwable ex2) {
                // Any undeclared failure, including runtime errors, is copied and then wrapped, so
                // the caller sees the same mapped form as on the remote path.
                throw Util.wrapException((Throwable) Util.copyObject(ex2, this._orb()));
            } finally {
                // Runs on every exit, including a return or a throw, so each successful preinvoke
                // is paired with exactly one postinvoke.
                _servant_postinvoke(so);
            }
        }
    }
    
    
    /**
     * Same remote and local dispatch as the profile update, with a Locale argument and IOException
     * among the declared failures.
     */
    public void updateProductLicense(String productName, Locale locale, String licenseKey, String userName) throws
            java.rmi.RemoteException, ControlCenterException, ControlCenterValidationException,
            ControlCenterInvalidLicenseException, java.io.IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("updateProductLicense", true);
                    out.write_value(productName,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    out.write_value(locale,  (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))
);
                    out.write_value(licenseKey,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    out.write_value(userName,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    _invoke(out);
                } catch(ApplicationException ex) {
                    in = (InputStream) ex.getInputStream ();
                    String _id = in.read_string ();
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (ControlCenterValidationException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException);
                    }
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidLicenseEx:1.0")) {
                         throw (ControlCenterInvalidLicenseException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidLicenseException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException);
                    }
                    // IOException travels under its own IDL id and is read back as a value like
                    // the other declared exceptions.
                    if (_id.equals( "IDL:java/io/IOEx:1.0")) {
                         throw (java.io.IOException) in.read_value(class$java$io$IOException == null
                                ? (class$java$io$IOException = class$("java.io.IOException"))
                                : class$java$io$IOException);
                    }
                    throw new UnexpectedException(_id);
                } catch(RemarshalException ex) {
                    // Retries the whole request after the ORB asks for remarshalling.
                    updateProductLicense(productName, locale, licenseKey, userName);
                } finally {
                    this._releaseReply(in);
                }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("updateProductLicense",  (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))
);
            if (so == null) {
                // Falls back to re-entering the method when no local servant was obtained.
                updateProductLicense(productName, locale, licenseKey, userName);
                return;
            }
            try {
                // Copies the product name, locale, key and user name so the servant works on its
                // own instances.
                Object args[] = Util.copyObjects(new Object[]{productName, locale, licenseKey, userName}, this._orb());
                ((ControlCenterEJB) so.servant).updateProductLicense((String) args[0], (Locale) args[1], (String) args[2], (String) args[3]);
                return;
            } catch (ControlCenterException ex1) {
                throw (ControlCenterException) Util.copyObject(ex1, this._orb());
            } catch (ControlCenterValidationException ex1) {
                throw (ControlCenterValidationException) Util.copyObject(ex1, this._orb());
            }catch (ControlCenterInvalidLicenseException ex1) {
                throw (ControlCenterInvalidLicenseException) Util.copyObject(ex1, this._orb());
            } catch (java.io.IOException ex1) {
                // IOException is copied before it is rethrown, as the application exceptions are.
                throw (java.io.IOException) Util.copyObject(ex1, this._orb());
            } catch (Throwable ex2) {
                throw Util.wrapException((Throwable) Util.copyObject(ex2, this._orb()));
            } finally {
                // Always releases the servant obtained by preinvoke.
                _servant_postinvoke(so);
            }
        }
    }

}
