package com.torrovo.nxj.controlcenter.ejb;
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

public class _ControlCenterEJBRemote_Stub
    extends Stub
    implements ControlCenterEJBRemote
{
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;


    /**
     * Remote form of the deployment-permission check: it runs on the servant when it is co-located
     * and sends an IIOP request otherwise. Success returns nothing, and denial or failure is
     * reported only through the declared exceptions.
     */
    public void callerCanManageDeployments(
            String name)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException, RemoteException
    {
        if (Util.isLocal(this)) {
            // Looks up a co-located servant for this operation, checked against the
            // ControlCenterEJB interface; the class object is cached in a static field on first
            // use.
            ServantObject _so = _servant_preinvoke("callerCanManageDeployments__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"):class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            // A null servant means the local call cannot be dispatched directly, for example
            // because the target is no longer local; calling this method again re-enters through
            // Util.isLocal and may then take the remote path.
            if (_so == null) {
                callerCanManageDeployments(name);
                return;
            }
            try {
                ((ControlCenterEJB)_so.servant).callerCanManageDeployments(name);
            } catch (Throwable ex) {
                // The servant's exception is copied through the ORB before rethrowing, so the
                // caller never holds the object the servant threw, matching the by-value semantics
                // of a remote call.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                // Order matters only if these exception types are related by inheritance;
                // ControlCenterException is tested last so a more specific type that extends it is
                // rethrown as itself rather than as the general type.
                if (exCopy instanceof ControlCenterAuthorizationException) {
                    throw (ControlCenterAuthorizationException)exCopy;
                } else if (exCopy instanceof ControlCenterInvalidJASCredentialsException) {
                    throw (ControlCenterInvalidJASCredentialsException)exCopy;
                } else if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                } else if (exCopy instanceof ControlCenterConfigurationException) {
                    throw (ControlCenterConfigurationException)exCopy;
                } else if (exCopy instanceof ControlCenterLicenseException) {
                    throw (ControlCenterLicenseException)exCopy;
                } else if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                } else {
                    // Any throwable not declared by the interface, including runtime exceptions
                    // and errors, is turned into a RemoteException or unchecked exception by the
                    // ORB utility instead of escaping undeclared.
                    throw Util.wrapException(exCopy);
                }
            }  finally {
                // Always hands the servant back to the ORB, whether the call returned or threw, so
                // a local dispatch is never left open.
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                // Starts true so that the outer finally releases the reply when no application
                // exception was handled; it is cleared only on the path that releases the stream
                // itself.
                boolean _releaseEx = true;
                try {
                    // The operation name must match the name the skeleton dispatches on, including
                    // the parameter-type suffix that tells this overload apart from the Locale
                    // one.
                    OutputStream _out = (OutputStream)_request("callerCanManageDeployments__CORBA_WStringValue", true);
                    // The String is written as a value type under its class, matching the
                    // WStringValue in the operation name; the skeleton must read it the same way.
                    _out.write_value(name, class$java$lang$String == null?class$java$lang$String = class$("java.lang.String"):class$java$lang$String);
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream)_ex.getInputStream();
                    // The repository id written ahead of the exception value selects which
                    // declared exception type is read next; an id matching none of them is
                    // reported as UnexpectedException carrying the id.
                    String _id = _in.read_string();
                    try {
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (ControlCenterAuthorizationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
                        } else {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidJASCredentialsEx:1.0")) {
                                throw (ControlCenterInvalidJASCredentialsException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidJASCredentialsException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException);
                            } else {
                                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                    throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                                } else {
                                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0")) {
                                        throw (ControlCenterConfigurationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException);
                                    } else {
                                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                                            throw (ControlCenterLicenseException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException);
                                        } else {
                                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                                                throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                                            } else {
                                                throw new UnexpectedException(_id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        // Clearing the flag first keeps the outer finally from releasing the same
                        // reply stream a second time after it is released here.
                        _releaseEx = false;
                        _releaseReply(_in);
                    }
                } catch (RemarshalException _rm) {
                    // The ORB asks for the request to be marshalled again, for example after a
                    // location forward, so the whole call is retried from the start; repeated
                    // remarshals recurse without limit.
                    callerCanManageDeployments(name);
                } finally {
                    if (_releaseEx) {
                        _releaseReply(_in);
                    }
                }
            } catch (SystemException ex) {
                // CORBA system exceptions from the transport are mapped to their RMI equivalents
                // so callers see only RemoteException or unchecked exceptions.
                throw Util.mapSystemException(ex);
            }
        }
    }

    /**
     * Overload that also carries the caller's locale. It follows the same local and remote paths
     * as the single-argument form under its own operation name, so both ends must agree on that
     * name and on the argument order.
     */
    public void callerCanManageDeployments(
            String name, Locale userLocale)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException, RemoteException
    {
        if (Util.isLocal(this)) {
            ServantObject _so = _servant_preinvoke("callerCanManageDeployments__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"):class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
                callerCanManageDeployments(name, userLocale);
                return;
            }
            try {
                // Unlike the single-argument form, both arguments are copied before the local
                // call, so the servant works on copies and the caller's locale object is not
                // shared with it.
                Object[] _args = new Object[]{ name, userLocale };
                Object[] _copies;
                _copies = Util.copyObjects(_args, _orb());
                // Copies are returned in the same order as the argument array, so index 0 is the
                // name and index 1 is the locale.
                name = (String)_copies[ 0 ];
                userLocale = (Locale)_copies[ 1 ];
                ((ControlCenterEJB)_so.servant).callerCanManageDeployments(name, userLocale);
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterAuthorizationException) {
                    throw (ControlCenterAuthorizationException)exCopy;
                } else if (exCopy instanceof ControlCenterInvalidJASCredentialsException) {
                    throw (ControlCenterInvalidJASCredentialsException)exCopy;
                } else if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                } else if (exCopy instanceof ControlCenterConfigurationException) {
                    throw (ControlCenterConfigurationException)exCopy;
                } else if (exCopy instanceof ControlCenterLicenseException) {
                    throw (ControlCenterLicenseException)exCopy;
                } else if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                } else {
                    throw Util.wrapException(exCopy);
                }
            }  finally {
                _servant_postinvoke(_so);
            }
        } else {
            try {
                InputStream _in = null;
                boolean _releaseEx = true;
                try {
                    OutputStream _out = (OutputStream)_request("callerCanManageDeployments__CORBA_WStringValue__java_util_Locale", true);
                    _out.write_value(name, class$java$lang$String == null?class$java$lang$String = class$("java.lang.String"):class$java$lang$String);
                    // The locale is written after the name, and the receiving side must read them
                    // in that same order.
                    _out.write_value(userLocale, class$java$util$Locale == null?class$java$util$Locale = class$("java.util.Locale"):class$java$util$Locale);
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    try {
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (ControlCenterAuthorizationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
                        } else {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidJASCredentialsEx:1.0")) {
                                throw (ControlCenterInvalidJASCredentialsException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidJASCredentialsException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException);
                            } else {
                                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                    throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                                } else {
                                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0")) {
                                        throw (ControlCenterConfigurationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException);
                                    } else {
                                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                                            throw (ControlCenterLicenseException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException);
                                        } else {
                                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                                                throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"):class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                                            } else {
                                                throw new UnexpectedException(_id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        _releaseEx = false;
                        _releaseReply(_in);
                    }
                } catch (RemarshalException _rm) {
                    // Retries with the same name and locale after a remarshal request; no state
                    // from the failed attempt is carried over.
                    callerCanManageDeployments(name, userLocale);
                } finally {
                    if (_releaseEx) {
                        _releaseReply(_in);
                    }
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
    }
}
