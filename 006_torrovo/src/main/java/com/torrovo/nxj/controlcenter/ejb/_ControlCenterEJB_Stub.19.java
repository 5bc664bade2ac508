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
 * RMI-IIOP client stub for ControlCenterEJB. Each method either marshals the call over IIOP when
 * the target is remote, or calls the servant directly in the same ORB when it is local, copying
 * values so that callers keep pass-by-value semantics either way.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * Class objects are cached lazily in these static fields through the class$ helper. A null
     * field means the class has not been looked up yet, so the first use in each method fills it
     * and later uses reuse it.
     */
    static Class class$java$lang$String;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;

    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;

    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

    /**
     * Only ControlCenterException, ControlCenterLicenseException and
     * ControlCenterLockTimeoutException may reach the caller as themselves. Any other application
     * error id becomes an UnexpectedException carrying that id.
     */
    public DisplayResponse getDisplayPackageList(String packageManifestNumber) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            // The local branch avoids marshalling but still deep-copies results and exceptions, so
            // the callee and caller never share mutable objects.
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayPackageList", true);
                        // Arguments must be written in the same order and with the same declared
                        // types that the server skeleton reads them. Reordering these writes
                        // breaks the wire contract.
                        out.write_value(packageManifestNumber, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        DisplayResponse result = (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        return result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // A user exception reply starts with its repository id string, which
                        // selects the exception type to read next. The ids must match those the
                        // server writes exactly, including the ":1.0" suffix.
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
                            throw (ControlCenterLicenseException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // A RemarshalException asks the ORB client to resend the request, for
                        // example after a location forward. The call is repeated with the same
                        // arguments, and the finally block still releases the earlier reply first.
                        return getDisplayPackageList(packageManifestNumber);
                    } finally {
                        // The reply stream is released on every path, including when in is still
                        // null because _invoke threw before any reply arrived.
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    // CORBA system exceptions are turned into the matching
                    // java.rmi.RemoteException subclass for RMI callers.
                    throw Util.mapSystemException(ex);
                }
            } else {
                // _servant_preinvoke returns null when the servant cannot be used locally. In that
                // case the method calls itself again, which re-checks Util.isLocal and may take
                // the remote path.
                ServantObject so = _servant_preinvoke("getDisplayPackageList", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayPackageList(packageManifestNumber);
                try {
                    // The result is copied through the ORB so the caller gets its own copy of the
                    // DisplayResponse, as it would over the wire.
                    DisplayResponse result = (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayPackageList(packageManifestNumber), _orb());
                    return result;
                } catch (Throwable ex) {
                    // The exception is copied for the same reason as the result. The type checks
                    // below run on the copy, so declared types are rethrown unchanged and
                    // everything else is wrapped by Util.wrapException.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)
                        throw (ControlCenterLicenseException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (ControlCenterLockTimeoutException) exCopy;
                    // Util.wrapException turns runtime exceptions and errors into something the
                    // caller can receive, and wraps other undeclared checked exceptions as remote
                    // exceptions.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Every successful _servant_preinvoke must be paired with _servant_postinvoke,
                    // even when the servant throws.
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // This outer catch lets declared exceptions pass through rethrow$ and still satisfies
            // the method's throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method takes three String arguments sent in declaration order. It may raise five
     * declared ControlCenter exceptions, and any other id becomes an UnexpectedException.
     */
    public DisplayResponse getDisplayPackageRedeploymentOptions(String currentPackageManifestNumber, String organizationCode, String sessionID) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayPackageRedeploymentOptions", true);
                        out.write_value(currentPackageManifestNumber, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(organizationCode, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(sessionID, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        DisplayResponse result = (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        return result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // The branches compare each id against a fixed repository id string. One
                        // that matches none of them is reported as UnexpectedException, not as a
                        // generic ControlCenterException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                            throw (ControlCenterResourceNotFoundException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                            throw (ControlCenterValidationException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                            throw (ControlCenterInvalidSessionException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // This resends the request with the same three arguments after a remarshal
                        // request from the ORB.
                        return getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID);
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            } else {
                // The local path applies the same copy semantics as getDisplayPackageList, with
                // this method's own set of declared exception types.
                ServantObject so = _servant_preinvoke("getDisplayPackageRedeploymentOptions", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID);
                try {
                    DisplayResponse result = (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID), _orb());
                    return result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
                        throw (ControlCenterResourceNotFoundException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)
                        throw (ControlCenterValidationException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (ControlCenterLockTimeoutException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
                        throw (ControlCenterInvalidSessionException) exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Both parameters are marshalled as separate values in declaration order, even though their
     * names differ only in letter case. Swapping them changes which value the server receives
     * first.
     */
    public DisplayResponse getDisplayRole(String sessionID, String sessionId) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayRole", true);
                        out.write_value(sessionID, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(sessionId, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        DisplayResponse result = (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        return result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // Only ControlCenterException is declared for this method, so any other
                        // application error id is reported as UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return getDisplayRole(sessionID, sessionId);
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            } else {
                ServantObject so = _servant_preinvoke("getDisplayRole", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayRole(sessionID, sessionId);
                try {
                    DisplayResponse result = (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayRole(sessionID, sessionId), _orb());
                    return result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // Any exception other than ControlCenterException from the local servant is
                    // passed to Util.wrapException.
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
