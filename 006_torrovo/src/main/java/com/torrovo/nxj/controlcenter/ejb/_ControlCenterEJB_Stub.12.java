package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.pub.NameValuePair;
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
 * RMI-IIOP client stub for ControlCenterEJB. Each method first tries a remote call through the
 * ORB; when the target lives in the same ORB it calls the servant directly, copying arguments,
 * results and exceptions so that by-value semantics match the remote path.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    /**
     * Lazily filled Class caches; each is set on first use by class$ and reused after, so a null
     * value only means "not looked up yet".
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class array$Lcom$unify$pub$NameValuePair;
    static Class class$com$unify$nxj$controlcenter$pub$NXJRole;

    /**
     * Sends applicationModule and locale in that order; the server reads them in the same order,
     * so swapping the two write_value calls would corrupt the request.
     */
    @Override
    public NameValuePair[] getControlCenterMenuList(final String applicationModule,
        final Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        try {
            // Not local: marshal over the wire. Local: fall through to the servant path below.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The second argument asks for a reply, so _invoke waits for the result or
                        // an exception.
                        final OutputStream out = (OutputStream)this._request("getControlCenterMenuList", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale,
                            _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        // The reply is read as a NameValuePair array; a null array written by the
                        // server comes back as null.
                        return (NameValuePair[])in.read_value(_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair != null ? _ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair : (_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        // A user exception reply starts with its repository id; the value that
                        // follows can only be read once the id tells which class to read it as.
                        final String id = in.read_string();
                        // Ids are compared exactly, including the ":1.0" suffix; an id with
                        // another version is not matched and ends as UnexpectedException.
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            // Any id not declared by this method is surfaced as
                            // UnexpectedException carrying the id, never as a checked exception.
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterMenuList(applicationModule, locale);
                    }
                    finally {
                        // Runs on every exit, including the remarshal retry and thrown exceptions;
                        // in stays null when _request or _invoke fails, and the release still
                        // runs.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    // ORB system exceptions become their RemoteException form so callers only see
                    // the declared RMI types.
                    throw Util.mapSystemException(sysEx);
                }
            }
            // Null means the ORB will not allow a direct local call at this moment; the method
            // then calls itself again, which re-checks isLocal and may take the remote path.
            final ServantObject so = this._servant_preinvoke("getControlCenterMenuList", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterMenuList(applicationModule, locale);
            }
            try {
                // Arguments are copied together in one call so that shared references among them
                // stay shared in the copies, and the servant can't alter the caller's objects.
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, locale }, this._orb());
                return (NameValuePair[])Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterMenuList((String)value[0], (Locale)value[1]), this._orb());
            }
            catch (Throwable thrown) {
                // The exception is copied first so the caller gets no object shared with the
                // servant; the instanceof checks then test the copy.
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                if (copied instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)copied;
                }
                // Undeclared exceptions, including unchecked ones, are wrapped or mapped by the
                // ORB utility before leaving.
                throw Util.wrapException(copied);
            }
            finally {
                // Must pair with every successful _servant_preinvoke, or the ORB keeps the servant
                // reserved.
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // Last catch for any Throwable; rethrow$ passes it on, so checked exceptions declared
            // above still reach the caller unchanged.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same call pattern as getControlCenterMenuList, with ControlCenterLicenseException as an
     * extra declared outcome.
     */
    @Override
    public NameValuePair[] getControlCenterPackageList(final String applicationModule,
        final Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        final OutputStream out = (OutputStream)this._request("getControlCenterPackageList", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale,
                            _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        return (NameValuePair[])in.read_value(_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair != null ? _ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair : (_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        final String id = in.read_string();
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            // License and lock-timeout ids are tested separately; an id matching
                            // neither falls through to UnexpectedException.
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                                throw (ControlCenterLicenseException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                            }
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterPackageList(applicationModule, locale);
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            final ServantObject so = this._servant_preinvoke("getControlCenterPackageList", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterPackageList(applicationModule, locale);
            }
            try {
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, locale }, this._orb());
                return (NameValuePair[])Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterPackageList((String)value[0], (Locale)value[1]), this._orb());
            }
            catch (Throwable thrown) {
                // The copied exception is tested in the declared order; a subclass of
                // ControlCenterException, if any, is thrown by the first check.
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                if (copied instanceof ControlCenterLicenseException) {
                    throw (ControlCenterLicenseException)copied;
                }
                if (copied instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)copied;
                }
                throw Util.wrapException(copied);
            }
            finally {
                // Releases the servant reserved by the preinvoke above, also when the call threw.
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Three arguments written in order applicationModule, nxjUserIdentity, locale; both strings
     * use the same cached String class.
     */
    @Override
    public NXJRole getControlCenterRole(final String applicationModule, final String nxjUserIdentity,
        final Locale locale) throws RemoteException, ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        final OutputStream out = (OutputStream)this._request("getControlCenterRole", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(nxjUserIdentity,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        return (NXJRole)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        final String id = in.read_string();
                        // Only ControlCenterException is declared here, so every other user
                        // exception id becomes UnexpectedException.
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterRole(applicationModule, nxjUserIdentity, locale);
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            // Null again leads to a fresh call of this method, which chooses between remote and
            // local anew.
            final ServantObject so = this._servant_preinvoke("getControlCenterRole", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterRole(applicationModule, nxjUserIdentity, locale);
            }
            try {
                // Copying the three arguments in one array keeps aliasing between the two strings
                // and the locale as the caller had it.
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, nxjUserIdentity, locale }, this._orb());
                return (NXJRole)Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterRole((String)value[0], (String)value[1], (Locale)value[2]), this._orb());
            }
            catch (Throwable thrown) {
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                // Anything but ControlCenterException leaves through the ORB wrapping rather than
                // as itself.
                throw Util.wrapException(copied);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
