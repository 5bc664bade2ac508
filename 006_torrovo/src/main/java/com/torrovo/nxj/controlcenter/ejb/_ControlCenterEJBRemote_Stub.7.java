package com.torrovo.nxj.controlcenter.ejb;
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
 * Client-side RMI-IIOP stub for ControlCenterEJBRemote. Each method either marshals the call over
 * IIOP, or calls a servant in the same ORB directly when Util.isLocal reports one.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    // Lazily resolved classes used for marshalling values and exceptions
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    
    public java.lang.String createPackageDeploymentResource(java.lang.String packageName, java.util.Locale locale) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    // The operation name encodes the parameter types, and this is what separates
                    // the two overloads. It must match the name the server side dispatches on. The
                    // second argument asks for a reply.
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale", true);
                    // Arguments are written in declaration order, and the server reads them back
                    // in that same order. Reordering these writes breaks the call.
                    $out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    java.lang.String $result_1_3371019148 = (java.lang.String) $in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    return $result_1_3371019148;
                } catch (ApplicationException $ex) {
                    // A user-exception reply starts with the exception's repository ID, followed
                    // by the exception value.
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // These IDs map each wire exception back to its declared Java exception class.
                    // Each ID must agree with the one the server writes.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        // If the ID matches none of the declared exceptions, it is reported as an
                        // UnexpectedException carrying that ID.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException $rm) {
                    // The ORB throws RemarshalException when the request must be sent again, for
                    // example after a location forward. The whole call is rebuilt from scratch by
                    // re-entering this method, so the retry also re-checks whether the target is
                    // local.
                    return createPackageDeploymentResource(packageName, locale);
                } finally {
                    // The reply is released on every exit path. $in is still null if the failure
                    // came before _invoke returned.
                    _releaseReply($in);
                }
            } catch (SystemException $ex) {
                // CORBA system exceptions are turned into java.rmi.RemoteException subclasses, so
                // callers only see the declared RMI exception types.
                throw Util.mapSystemException($ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                // A null ServantObject means the local servant cannot take the call now.
                // Re-entering the method lets it fall back to the remote path if isLocal has
                // changed.
                return createPackageDeploymentResource(packageName, locale);
            }
            try {
                // The arguments are copied in one call so the servant sees pass-by-value
                // semantics, as a remote caller would. Because they are copied together,
                // references shared between arguments stay shared in the copies.
                Object args[] = Util.copyObjects(new Object[]{packageName, locale}, _orb());
                packageName = (java.lang.String) args[0];
                locale = (java.util.Locale) args[1];
                java.lang.String $result_2528424495 = ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(packageName, locale);
                return $result_2528424495;
            } catch (Throwable $ex) {
                // The exception is copied as well, so the caller never holds the servant's own
                // instance. Only the copy is tested and rethrown.
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $exCopy;
                }
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) $exCopy;
                }
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $exCopy;
                }
                // Any throwable that is not one of the declared checked exceptions is wrapped by
                // Util.wrapException rather than thrown as is.
                throw Util.wrapException($exCopy);
            } finally {
                // Every successful _servant_preinvoke is paired with this call, including when the
                // servant throws.
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * This overload adds fileType and can also report ControlCenterValidationException. The rest
     * of its flow is the same as the two-argument version.
     */
    public java.lang.String createPackageDeploymentResource(java.lang.String packageName, java.util.Locale locale, java.lang.String fileType) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream $in = null;
                try {
                    // Only the trailing type suffix on the operation name differs from the
                    // two-argument overload.
                    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue", true);
                    $out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $out.write_value(fileType, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                    java.lang.String $result_2134541186 = (java.lang.String) $in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    return $result_2134541186;
                } catch (ApplicationException $ex) {
                    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    // The repository ID is read first and decides which exception type is read
                    // next.
                    String _id = $in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        // Reply IDs that this overload does not declare end up here.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException $rm) {
                    // The retry resends all three arguments exactly as the caller passed them.
                    return createPackageDeploymentResource(packageName, locale, fileType);
                } finally {
                    _releaseReply($in);
                }
            } catch (SystemException $ex) {
                throw Util.mapSystemException($ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                // The local fallback re-enters with the caller's original arguments, which have
                // not been copied yet.
                return createPackageDeploymentResource(packageName, locale, fileType);
            }
            try {
                // All three arguments are copied together so aliasing between them is kept in the
                // copies.
                Object args[] = Util.copyObjects(new Object[]{packageName, locale, fileType}, _orb());
                packageName = (java.lang.String) args[0];
                locale = (java.util.Locale) args[1];
                fileType = (java.lang.String) args[2];
                java.lang.String $result_2528424495 = ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(packageName, locale, fileType);
                return $result_2528424495;
            } catch (Throwable $ex) {
                // The copy decides the exception type; the original exception is not rethrown.
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $exCopy;
                }
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException) $exCopy;
                }
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) $exCopy;
                }
                if ($exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $exCopy;
                }
                throw Util.wrapException($exCopy);
            } finally {
                // The servant is released whether the call returns normally or throws.
                _servant_postinvoke(_so);
            }
        }
    }

}
