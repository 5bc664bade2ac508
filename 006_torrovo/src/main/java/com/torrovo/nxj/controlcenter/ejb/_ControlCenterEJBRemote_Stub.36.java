package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;

import java.io.IOException;
import java.rmi.RemoteException;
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
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method first tries a colocated servant and
 * otherwise sends a GIOP request. Reply exceptions are mapped back to the declared Java exceptions
 * by repository id.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
    /**
     * These fields cache Class objects looked up by name on first use. Each is set once and
     * reused, and a race only repeats the lookup.
     */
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
     * Sends a group profile update together with the pristine profile it was based on. Both are
     * passed by value.
     */
    @Override
    public void updateGroupControlCenterProfile(final String ifCode,
                                                final String groupName,
                                                final ControlCenterProfile profile,
                                                final ControlCenterProfile pristineProfile) throws RemoteException,
                                                                                   ControlCenterException,
                                                                                   ControlCenterResourceNotFoundException,
                                                                                   ControlCenterLockTimeoutException,
                                                                                   ControlCenterRereadAndVerifyException {
                // The local fast path skips marshalling, but it still copies values so callers see
                // the same semantics as a remote call.
                if (Util.isLocal(this)) {
                    // Colocated servant: invoke it directly on copies of the arguments.
                    final ServantObject servantObject = _servant_preinvoke("updateGroupControlCenterProfile", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJBRemote_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                    // A null servant means the colocated object cannot be used for this call right
                    // now. Calling the method again re-checks Util.isLocal and may take the remote
                    // path. The repeat is unbounded for as long as the servant stays unavailable.
                    if (servantObject == null) {
                        this.updateGroupControlCenterProfile(ifCode, groupName, profile, pristineProfile);
                        return;
                    }
                    try {
                        // Arguments are copied in one call so that objects shared between them
                        // stay shared in the copies. If profile and pristineProfile are the same
                        // object, the servant also receives one object twice. Without the copy,
                        // the servant could change the caller's profile objects, which would break
                        // pass-by-value.
                        final Object[] copies = Util.copyObjects(new Object[]{ifCode, groupName, profile, pristineProfile}, this._orb());
                        final String copiedIfCode = (String)copies[0];
                        final String copiedGroupName = (String)copies[1];
                        final ControlCenterProfile copiedProfile = (ControlCenterProfile)copies[2];
                        final ControlCenterProfile copiedPristineProfile = (ControlCenterProfile)copies[3];
                        ((ControlCenterEJB)servantObject.servant).updateGroupControlCenterProfile(copiedIfCode, copiedGroupName, copiedProfile, copiedPristineProfile);
                        return;
                        }
                    catch (Throwable ex) {
                        // The exception is copied through the ORB before it is inspected, so the
                        // caller never holds the object the servant threw. This matches the copy
                        // semantics applied to the arguments.
                        Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        // The checks run in declaration order and the first instanceof match wins.
                        // If one of these exception types extends another, moving a check changes
                        // which cast is taken.
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException)exCopy;
                        }
                        if (exCopy instanceof ControlCenterResourceNotFoundException) {
                            throw (ControlCenterResourceNotFoundException)exCopy;
                        }
                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException)exCopy;
                        }
                        if (exCopy instanceof ControlCenterRereadAndVerifyException) {
                            throw (ControlCenterRereadAndVerifyException)exCopy;
                        }
                        // Anything not declared, including runtime errors from the servant, is
                        // turned into a RemoteException form by wrapException.
                        throw Util.wrapException(exCopy);
                        }
                    finally {
                        // Postinvoke must pair with every successful preinvoke, whether the
                        // servant returns or throws. Skipping it would leave the ORB's
                        // colocated-call state open.
                        this._servant_postinvoke(servantObject);
                        }
                    }
                try {
                    InputStream _in = null;
                    try {
                        // The second argument asks for a reply. Without it the call would be
                        // one-way, and application exceptions could not come back.
                        final org.omg.CORBA.portable.OutputStream _request = this._request("updateGroupControlCenterProfile", true);
                        ((OutputStream)_request).write_value((java.io.Serializable)ifCode, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                        ((OutputStream)_request).write_value((java.io.Serializable)groupName, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                        ((OutputStream)_request).write_value((java.io.Serializable)profile, (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        ((OutputStream)_request).write_value((java.io.Serializable)pristineProfile, (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(_request);
                    }
                    catch (ApplicationException ex2) {
                        _in = (InputStream)ex2.getInputStream();
                        // The reply stream starts with the repository id of the thrown exception.
                        // The value is read only after the id matches, and the stream must be read
                        // in that order.
                        final String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                            throw (ControlCenterRereadAndVerifyException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        }
                        // An id outside the declared exceptions ends in an UnexpectedException
                        // carrying that id. The server's exception is not unmarshalled.
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException ex3) {
                        // The ORB asked for the request to be sent again, for example after a
                        // forward. The whole call is repeated, and the repeat marshals from the
                        // original arguments. The finally block still releases the reply first.
                        this.updateGroupControlCenterProfile(ifCode, groupName, profile, pristineProfile);
                        }
                    finally {
                        // This runs on every path. On success _in is still null here, and the ORB
                        // is told there is no reply stream to hold.
                        this._releaseReply(_in);
                        }
                }
                catch (SystemException ex) {
                    // CORBA system exceptions from marshalling or the transport surface as
                    // RemoteException subtypes, as the RMI interface declares.
                    throw Util.mapSystemException(ex);
                }
                }
        
        /**
         * Sends a product license update. It follows the same local-then-remote pattern, with
         * IOException among the declared outcomes.
         */
        @Override
        public void updateProductLicense(final String productCode, final Locale locale, final String licenseKey, final String licenseXML) throws RemoteException,
                                                                                                                   ControlCenterException,
                                                                                                                   ControlCenterValidationException,
                                                                                                                   ControlCenterInvalidLicenseException,
                                                                                                                   IOException {
                        if (Util.isLocal(this)) {
                            // Colocated servant: invoke it directly on copies of the arguments.
                            final ServantObject servantObject = _servant_preinvoke("updateProductLicense", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJBRemote_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                            // With no servant available, the call is retried through the same
                            // method, which re-checks locality.
                            if (servantObject == null) {
                                this.updateProductLicense(productCode, locale, licenseKey, licenseXML);
                                return;
                            }
                            try {
                                // All four arguments are copied together. The Locale copy is
                                // passed to the servant, not the caller's instance.
                                final Object[] copies = Util.copyObjects(new Object[]{productCode, locale, licenseKey, licenseXML}, this._orb());
                                final String copiedProductCode = (String)copies[0];
                                final Locale copiedLocale = (Locale)copies[1];
                                final String copiedLicenseKey = (String)copies[2];
                                final String copiedLicenseXML = (String)copies[3];
                                ((ControlCenterEJB)servantObject.servant).updateProductLicense(copiedProductCode, copiedLocale, copiedLicenseKey, copiedLicenseXML);
                                return;
                                }
                            catch (Throwable ex) {
                                // As in the other method, the exception copy is made through the
                                // ORB before its type is tested.
                                Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                                if (exCopy instanceof ControlCenterException) {
                                    throw (ControlCenterException)exCopy;
                                }
                                if (exCopy instanceof ControlCenterValidationException) {
                                    throw (ControlCenterValidationException)exCopy;
                                }
                                if (exCopy instanceof ControlCenterInvalidLicenseException) {
                                    throw (ControlCenterInvalidLicenseException)exCopy;
                                }
                                // IOException is declared by this method, so the colocated path
                                // rethrows it unchanged instead of wrapping it.
                                if (exCopy instanceof IOException) {
                                    throw (IOException)exCopy;
                                }
                                throw Util.wrapException(exCopy);
                                }
                            finally {
                                // Paired with the preinvoke above, and required even when the
                                // servant throws.
                                this._servant_postinvoke(servantObject);
                                }
                            }
                        try {
                            InputStream _in = null;
                            try {
                            // A reply is requested so that declared exceptions such as
                            // ControlCenterInvalidLicenseException can reach the caller.
                            final org.omg.CORBA.portable.OutputStream _request = this._request("updateProductLicense", true);
                            ((OutputStream)_request).write_value((java.io.Serializable)productCode, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                                ((OutputStream)_request).write_value((java.io.Serializable)locale, (_ControlCenterEJBRemote_Stub.class$java$util$Locale != null) ? _ControlCenterEJBRemote_Stub.class$java$util$Locale : (_ControlCenterEJBRemote_Stub.class$java$util$Locale = class$("java.util.Locale")));
                                ((OutputStream)_request).write_value((java.io.Serializable)licenseKey, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                                ((OutputStream)_request).write_value((java.io.Serializable)licenseXML, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                                // Declared exceptions thrown by the server arrive as an
                                // ApplicationException from this call.
                                this._invoke(_request);
                            }
                            catch (ApplicationException ex2) {
                                _in = (InputStream)ex2.getInputStream();
                                // The repository id is read before the exception value. The value
                                // reader used depends on which id matched.
                                final String _id = _in.read_string();
                                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                                    throw (ControlCenterException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                                }
                                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                                    throw (ControlCenterValidationException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                                }
                                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidLicenseEx:1.0")) {
                                    throw (ControlCenterInvalidLicenseException)_in.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidLicenseException")));
                                }
                                // IOException travels under its own IDL id, which is distinct from
                                // the application exception ids.
                                if (_id.equals("IDL:java/io/IOEx:1.0")) {
                                    throw (IOException)_in.read_value((_ControlCenterEJBRemote_Stub.class$java$io$IOException != null) ? _ControlCenterEJBRemote_Stub.class$java$io$IOException : (_ControlCenterEJBRemote_Stub.class$java$io$IOException = class$("java.io.IOException")));
                                }
                                // Unknown ids become an UnexpectedException naming the id.
                                throw new UnexpectedException(_id);
                            }
                            catch (RemarshalException ex3) {
                                // On a remarshal request the call is repeated from the start with
                                // the original arguments.
                                this.updateProductLicense(productCode, locale, licenseKey, licenseXML);
                                }
                            finally {
                                // The reply stream is released on every exit, and it is still null
                                // after a normal return.
                                this._releaseReply(_in);
                                }
                        }
                        catch (SystemException ex) {
                            // ORB system exceptions are mapped to RemoteException subtypes for the
                            // caller.
                            throw Util.mapSystemException(ex);
                        }
                        }
}
